/*
 * Coordinate pair of lng and lat doubles, used as JStatus.loc.
 */
package avatar.movie.model.json;

public class JLoc {

	public double lng;
	public double lat;

}
