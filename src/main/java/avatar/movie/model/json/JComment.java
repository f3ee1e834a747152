/*
 * User comment with an author profile and a creation Date; the sub_id and sub_profile pair is
 * @Optional.
 */
package avatar.movie.model.json;

import java.util.Date;

public class JComment {
	public String _id;
	public JBaseProfile profile;
	public Date ctime;
	public String comment;
	@Optional
	public String sub_id;
	@Optional
	public JBasicProfile sub_profile;
}
