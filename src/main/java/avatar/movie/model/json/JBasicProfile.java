/*
 * Minimal user reference of an id and a display name; base of JBaseProfile and the type of a
 * comment's sub_profile.
 */
package avatar.movie.model.json;

public class JBasicProfile {
	public int user_id;
	public String display_name;
}
