/*
 * Fetches the list of profiles the user can switch to and keeps it for the caller. Success returns
 * 1 and the caller then reads the profiles through getProfiles; a parse failure returns the
 * exception.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Profile;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;

import java.util.List;

public class GetSwitchUserListTask extends HandlerMessageTask {

	private List<Profile> profiles;

	public GetSwitchUserListTask(BaseActivity context) {
		super(context);
		
		this.showDialog = true;
	}

	@Override
	protected Object doInBackground(Void... params) {
		String result = HttpsManager.getSwitchUserList();

		try {
			profiles = JSONParser.parseWithCodeMessage(
					ServerApi.GetSwitchUserList, result);
			
			return 1;
		} catch (JSONParseException e) {
			return e;
		}
	}

	/**
	 * Null until a run has parsed successfully.
	 */
	public List<Profile> getProfiles() {
		return profiles;
	}
}
