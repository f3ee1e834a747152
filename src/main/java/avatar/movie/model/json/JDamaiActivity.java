package avatar.movie.model.json;

/**
 * Full ticket record; price and tel are written as JSON string arrays.
 */
public class JDamaiActivity extends JBaseDamaiActivity {
	public String city;
	public String type;
	public String address;
	public String poster_url;
	public String[] price;
	public String[] tel;
	public String seat_map_url;
	public String show_description;
	public int done;
	public int todo;
	public int comment_count;

}
