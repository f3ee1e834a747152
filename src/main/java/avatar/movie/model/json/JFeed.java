/*
 * Feed entry with a creation Date, title, description, link and the poster's JSNSProfile; aid
 * starts at 0.
 */
package avatar.movie.model.json;

import java.util.Date;

public class JFeed {

	public Date ctime;
	public String desc;
	public String url;
	public String title;
	public String sns;
	public String atype;
	public int aid = 0;
	public int user_id;
	public int status;
	public JSNSProfile profile;

}
