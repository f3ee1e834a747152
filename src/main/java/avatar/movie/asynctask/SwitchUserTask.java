/*
 * Switches the server session to another user id, then clears the previous user's local data and
 * loads the new user's profile into preferences and GlobalValue. The result is 1 when both calls
 * succeed, -1 when the switch is refused or no profile is parsed, or the JSONParseException.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.db.DBAdapter;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Profile;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.property.PropertyArray;
import avatar.movie.util.GlobalValue;

public class SwitchUserTask extends HandlerMessageTask {
	private int userId;

	public SwitchUserTask(BaseActivity context, int userId) {
		super(context);
		this.userId = userId;
		showDialog = true;
		// Sets the text shown for result code 1.
		setCodeMsg(1, "账户切换成功");
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object o = null;
		String result = HttpsManager.switchUser(userId);
		try {
			boolean flag = JSONParser.parseWithCodeMessage(ServerApi.SwitchUser, result);
			if (flag) {
				// Local data is cleared only after the server agrees, and before the profile
				// fetch, so a failed fetch leaves the old data already cleared.
				clearCurProfile();
				result = HttpsManager.getProfile();
				Profile profile = JSONParser.parseWithCodeMessage(ServerApi.GetProfile, result);
				if (profile != null) {
					// The raw profile reply is written to preferences, and the parsed Profile is
					// set in GlobalValue.
					PropertyArray.writePreference("pre_key_my_profile", result);
					GlobalValue.setMyProfile(profile);
					o = 1;
				} else
					o = -1;
			} else
				o = -1;
		} catch (JSONParseException e) {
			o = e;
		}
		return o;
	}

	/**
	 * Empties the comments, profile list, friends' statuses, counters, conversations and message
	 * database so the next user starts with no cached data.
	 */
	private void clearCurProfile() {
		PropertyArray.removePreference("pre_key_my_profile");
		GlobalValue.getMyComments().clear();
		GlobalValue.getCurProfileList().clear();
		GlobalValue.getStatusesFriends().clear();
		GlobalValue.setNewCommentCount(0);
		GlobalValue.setNewMessageCount(0);
		GlobalValue.clearConversations();
		
		DBAdapter.getMsgDB().deleteData();
	}
}
