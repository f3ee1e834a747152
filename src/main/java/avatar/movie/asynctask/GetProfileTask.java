/*
 * Fetches a user's profile and merges it into the global profile cache. If a profile for the id is
 * already cached, only the nested "profile" object is parsed and applied to that instance in
 * place, so existing references see the update; otherwise the whole response is parsed and added.
 * The result is 1, the parse exception, or -1.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Profile;
import avatar.movie.model.json.JProfile;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProfileTask extends HandlerMessageTask {

	private int userId;

	public GetProfileTask(BaseActivity context, int userId, boolean showProcessBar) {
		super(context);

		this.userId = userId;
		this.showDialog = showProcessBar;
	}

	@Override
	protected Object doInBackground(Void... params) {
		String result = HttpsManager.getProfile(userId);

		Profile profile = GlobalValue.getProfile(userId);
		try {
			if (profile != null) {
				// Parses only the "profile" object, without the code and message wrapper used in
				// the other branch.
				JProfile jp = JSONParser.parseByClass(JProfile.class, 
						new JSONObject(result).getJSONObject("profile"));
				profile.setProfile(jp);
			} else {
				profile = JSONParser.parseWithCodeMessage(
						ServerApi.GetProfile, result);
				GlobalValue.addProfile(profile);
			}
				
			return 1;
		} catch (JSONParseException e) {
			return e;
		} catch (JSONException e) {
			// Raised when the body is not JSON or has no "profile" key, which can only happen in
			// the cached branch.
			return -1;
		}
	}
}
