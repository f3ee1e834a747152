/*
 * Loads the user's profile from the saved preference first and publishes it to GlobalValue and the
 * success handler, then refreshes it from the server. A null parse leads to a retry after a
 * doubling wait, for up to ten tries. A parsed profile is saved and published, and any exception
 * stops the retries.
 */
package avatar.movie.thread;

import avatar.movie.model.Profile;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.property.PropertyArray;
import avatar.movie.util.GlobalValue;

public class InitProfileThread extends ThreadWithHandler<Profile>{
	private static final int MAX_REPEAT_TIME = 10;
	private static int sleepTime = 2 * 1000;

	@Override
	public void run() {
		Profile profile = null;
		String result;
		try{
			result = PropertyArray.readPreference("pre_key_my_profile");
			if(result != null)
				profile = (Profile) JSONParser.parseWithCodeMessage(ServerApi.GetProfile, result);
			
			if(profile != null){
				GlobalValue.setMyProfile(profile);
				if(successHandler != null)
					successHandler.process(profile);
			}
		}  catch (Exception e) {
		}
		for(int i = 0; i < MAX_REPEAT_TIME; i++){
			try {
				result = HttpsManager.getProfile();
				profile = (Profile) JSONParser.parseWithCodeMessage(ServerApi.GetProfile, result);
				if(profile == null){
					Thread.sleep(sleepTime);
					// sleepTime is static, so the doubled wait (2 s, 4 s, 8 s, and so on) carries
					// over to later instances of this thread.
					sleepTime *= 2;
					continue;
				}

				PropertyArray.writePreference("pre_key_my_profile", result);
				GlobalValue.setMyProfile(profile);
				break;
			} catch (Exception e) {
				break;
			}
		}
	}
}
