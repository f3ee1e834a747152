/*
 * JSONObject marked Serializable whose only constructor parses the given JSON text and throws
 * JSONException when the text is malformed.
 */
package avatar.movie.model.json;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MJSONObject extends JSONObject implements Serializable {

	public MJSONObject(String job) throws JSONException {
		super(job);
	}
}
