/*
 * On the first login only, fetches the switch-user list from the server and stores its size in
 * GlobalValue as the suspect user count. A reply that fails to parse leaves the count unset.
 */
package avatar.movie.thread;

import android.content.Context;

import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Profile;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.property.PropertyArray;
import avatar.movie.util.GlobalValue;

import java.util.List;

public class GetResourcesFirstTimeThread extends Thread{
	private Context mContext;

	public GetResourcesFirstTimeThread(Context context) {
		this.mContext = context;
	}

	@Override
	public void run() {
		if(PropertyArray.isFirstTimeLogin()){
			getSuspectUserCount();
		}
	}

	private void getSuspectUserCount() {
		String result = HttpsManager.getSwitchUserList();
		try {
			List<Profile> profiles = (List<Profile>) JSONParser.parseWithCodeMessage(ServerApi.GetSwitchUserList, result);
			// The profiles themselves are discarded, and only their number is kept.
			GlobalValue.setSuspectUserCount(profiles.size());
		} catch (JSONParseException e) {}
	}
}
