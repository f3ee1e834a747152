/*
 * Public-field holder pairing a display name with an image URL and a link URL.
 */
package avatar.movie.model.json;

public class JAlliance {
	public String display_name;
	public String image_url;
	public String url;
}
