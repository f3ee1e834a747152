/*
 * Serializable district with an id, a name, coordinates and an integer weight; held in
 * JArea.districts.
 */
package avatar.movie.model.json;

import java.io.Serializable;

public class JDistrict implements Serializable {
	public int id;
	public String name;
	public double latitude;
	public double longitude;
	public int weight;
}
