/*
 * One deal location: an address, a phone number, and the la and lo values.
 */
package avatar.movie.model.json;

public class JGroupLoc {
	public String address;
	public String tel;
	public double la;
	public double lo;
}
