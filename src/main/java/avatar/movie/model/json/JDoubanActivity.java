/*
 * Full event record that extends the event summary with posters, area, introduction, coordinates
 * and counts; price and tel are @Optional.
 */
package avatar.movie.model.json;

public class JDoubanActivity extends JBaseDoubanActivity {
	
	public String lposter_url;
	public String poster_url;
	public String area_name;
	public String introduction;
	public double latitude;
	public double longitude;
	@Optional
	public String price;
	public int interestedcount;
	public int attendeecount;
	public int done;
	public int todo;
	@Optional
	public String tel;
	public int comment_count;
	
	public JDoubanActivity(){
		
	}
	
	/**
	 * Copies the eight summary fields; the two Dates are shared by reference, not duplicated, and
	 * every detail field stays null or 0.
	 */
	public JDoubanActivity(JBaseDoubanActivity ma){		
		source = ma.source;
		event_type = ma.event_type;
		event_id = ma.event_id;
		endtime = ma.endtime;
		starttime = ma.starttime;
		sposter_url = ma.sposter_url;
		address = ma.address;
		event_name = ma.event_name;
	}
}
