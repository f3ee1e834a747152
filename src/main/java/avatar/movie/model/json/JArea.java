/*
 * Serializable area with an id, a name and a districts array, whose JDistrict elements are also
 * Serializable.
 */
package avatar.movie.model.json;

import java.io.Serializable;

public class JArea implements Serializable {
	public int id;
	public String name;
	public JDistrict[] districts;
}
