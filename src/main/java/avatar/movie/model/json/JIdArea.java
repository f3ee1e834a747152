/*
 * Bare id and name pair, without the districts that JArea carries.
 */
package avatar.movie.model.json;

public class JIdArea {
	public int id;
	public String name;
}
