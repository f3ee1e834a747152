/*
 * Deal record that adds a description and a JGroupLoc array of locations.
 */
package avatar.movie.model.json;

public class JGroupOnActivity extends JBaseGroupOnActivity {

	public JGroupLoc[] address;
	public String desc;

}
