/*
 * Map marker with coordinates and a name, plus a source string and an id.
 */
package avatar.movie.model.json;

public class JMapItem {

	public double latitude;
	public double longitude;
	public String name;
	
	public String source;
	public int id;
}
