/*
 * Sends a profile to the server and returns 1 only when the raw reply is exactly the string true,
 * otherwise -1; no JSON parsing happens here.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.model.Profile;
import avatar.movie.net.HttpsManager;

public class SetProfileTask extends HandlerMessageTask {
	private Profile profile;

	public SetProfileTask(BaseActivity context, Profile profile) {
		super(context);
		this.profile = profile;
		showDialog = true;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		String result = HttpsManager.setProfile(profile);
		Integer code = null;
		// A null reply counts as failure.
		if (result != null && result.equals("true")) {
			code = 1;
		} else
			code = -1;

		return code;
	}

}
