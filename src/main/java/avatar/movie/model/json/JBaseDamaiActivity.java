/*
 * Summary of a ticketed show as a JMActivity, extended by JDamaiActivity with address, price,
 * contact and description fields.
 */
package avatar.movie.model.json;

/**
 * Json简化类（票务）
 */
public class JBaseDamaiActivity extends JMActivity {

	public String source;
	public int ticket_id;
	public String show_name;
	public String category;
	public String place;
	public String small_poster_url;
	public String[] time;
	public double latitude;
	public double longitude;
}
