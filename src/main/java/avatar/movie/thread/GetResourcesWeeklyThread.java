/*
 * Once a week, after a 5 second delay, refreshes the question set and the alliance list, then
 * writes a date-stamped flag so that later runs find it set and skip. getQuestionSet sends the
 * cached set's version and stores the raw reply only when its decoded payload is non-empty.
 * getAlliance prefers the week's cached reply and falls back to the server.
 */
package avatar.movie.thread;

import android.content.Context;

import avatar.movie.exception.JSONParseException;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.NetUtil;
import avatar.movie.net.ServerApi;
import avatar.movie.property.Alliance;
import avatar.movie.property.PropertyArray;
import avatar.movie.property.dianping.qa.QuestionSet;

import java.util.List;

public class GetResourcesWeeklyThread extends Thread{
	private static final String PRE_KEY_GET_RESOURCES_WEEKLY = "pre_key_get_resources_weekly";
	public static final int ConnectTimeOutTime = 10 * 1000;
	private Context mContext;

	public GetResourcesWeeklyThread(Context context) {
		this.mContext = context;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(5 * 1000);
		} catch (InterruptedException e) {}
		
		String flag = PropertyArray.readPreferenceWeekly(PRE_KEY_GET_RESOURCES_WEEKLY);
		
		if(flag == null || flag.length() <= 0){
			getQuestionSet();
			getAlliance();
			
			PropertyArray.writePreferenceWithDate(PRE_KEY_GET_RESOURCES_WEEKLY, "{}");
		}
	}

	private void getQuestionSet() {
		QuestionSet set = PropertyArray.getQuesiontSet();
		String version;
		if(set == null)
			version = "";
		else
			version = set.getVersion();
		String result = HttpsManager.getQuestionSet(version);
		
		try {
			String deResult = NetUtil.decodePostApi(result);
			String data = (String) JSONParser.parseWithCodeMessage(ServerApi.GetQuestionSet, deResult);
			if(data != null && data.length() > 0){
				// The raw, still-encoded reply is stored rather than deResult, so the saved value
				// keeps the same encoded form the server sent.
				PropertyArray.writePreference("pre_key_question_set", result);
			}
		} catch (JSONParseException e) {
		}
	}

	private void getAlliance() {
		// first pass uses the cached weekly value, second pass fetches from the server
		for(int i = 0; i < 2; i++){
			String result;
			if(i == 0){
				result = PropertyArray.readPreferenceWeekly("pre_key_alliance");
				if(result == null || result.length() == 0)
					continue;
			}else
				result = HttpsManager.getAlliances();
			
			try {
				List<Alliance> array = (List<Alliance>) JSONParser.parseWithCodeMessage(ServerApi.GetAlliance, result);
				// A null parse result falls through to the next pass, the same way a parse error
				// does.
				if(array != null){
					// Only the server reply from the second pass is saved, because the first pass
					// was read from this same key.
					if(i > 0)
						PropertyArray.writePreferenceWithDate("pre_key_alliance", result);
					PropertyArray.initAlliances(array);
					return;
				}
			} catch (JSONParseException e) {}
		}
	}
}
