/*
 * Topic card with an image URL, intro text and a link.
 */
package avatar.movie.model.json;

public class JTopic {
	public String image_url;
	public String intro;
	public String link;
}
