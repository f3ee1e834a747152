/*
 * Shop summary as a JMActivity; JSimpleDianpinActivity and JDianpinActivity extend it, and
 * JDianpinActivity's constructors copy these fields.
 */
package avatar.movie.model.json;

public class JBaseDianpinActivity extends JMActivity {
	public String source;
	public int shop_id;
	public String name;
	public String image_url;
	public String tags;
	public int starlevel;
	public int averagecost;
	public double longitude;
	public double latitude;
}
