/*
 * Status entry with creation and last Dates, title, link, description, a JLoc and a thumbnail;
 * comment_count is @Optional and aid starts at 0.
 */
package avatar.movie.model.json;

import java.util.Date;

public class JStatus {
	public String _id;
	public String atype;
	public Date ctime;
	public Date lasttime;
	public String title;
	public String url;
	public String desc;
	public JLoc loc;
	@Optional
	public int comment_count;
	public int aid = 0;
	public String thumbnail_pic;
	
}
