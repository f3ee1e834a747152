package avatar.movie.model.json;

import java.util.Date;

/**
 * Registered as LABEL_COMMENT, so it can be built from its label.
 */
public class JDianpinComment {

	public Date time;
	public String comment;
}
