/*
 * Full user profile that extends JBaseProfile with age, xingzuo, city, status, location, counters
 * and an SNS binding; most of these extras are @Optional.
 */
package avatar.movie.model.json;

/**
 * Json简化类（用户)
 */
public class JProfile extends JBaseProfile {

	public String age;
	public String xingzuo;
	public String city;
	public String status;
	@Optional
	public double longitude;
	@Optional
	public double latitude;
	@Optional
	public String interval;
	/**
	 * Starts at -1 rather than Java's default of 0.
	 */
	public int relationship = -1;
	
	@Optional
	public int feed_count;
	@Optional
	public int followed_count;
	@Optional
	public int follow_count;
	@Optional
	public int comment_count;
	
	@Optional
	public int followed_new_count;
	
	@Optional
	public JSNSProfile sns_binding;
	
	/**
	 * Both coordinates start at -1 instead of 0, so an untouched profile is written out by
	 * JSONUtils with -1 for each.
	 */
	public JProfile() {
		longitude  = -1d;
		latitude = -1d;
	}
}
