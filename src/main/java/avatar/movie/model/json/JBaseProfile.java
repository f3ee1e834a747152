/*
 * Adds sex and an image URL to JBasicProfile's user id and display name.
 */
package avatar.movie.model.json;

public class JBaseProfile extends JBasicProfile {

	public String sex;
	public String image_url;
}
