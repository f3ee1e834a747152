/*
 * Event summary as a JMActivity with start and end Dates; JDoubanActivity extends it and can be
 * built from one.
 */
package avatar.movie.model.json;

import java.util.Date;

/**
 * Json简化类（豆瓣）
 */
public class JBaseDoubanActivity extends JMActivity {
	public String source;
	public int event_id;
	
	public String event_type;
	public String event_name;
	public String address;

	public String sposter_url;
	public Date endtime;
	public Date starttime;
}
