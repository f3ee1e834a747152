/*
 * Movie summary as a JMActivity; JMTimeActivity and JMTimeCurShowingMovie extend it, and
 * JMTimeActivity's constructors copy these fields from either.
 */
package avatar.movie.model.json;

import java.util.Date;

/**
 * Json简化类（电影时间)
 */
public class JBaseMTimeActivity extends JMActivity {

	public String source;
	public int movie_id;
	public String movie_name;
	public String simage_url;
	public String type;
	public String[] actor;
	public String[] director;
	public double douban_score;
	public int flag;
	public Date issue_time;
}
