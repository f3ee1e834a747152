/*
 * Loads greeting image data, preferring a copy cached in preferences and falling back to the
 * network when that copy is missing or empty. After a successful parse the raw JSON is written
 * back to the cache; a parse failure removes it so the next run fetches again. Callers read the
 * parsed data through getImgs after success.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.activity.newyear.NewYearImgs;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.property.PropertyArray;

public class GetNewYearImgsTask extends HandlerMessageTask {

	private static final String PRE_KEY_NEW_YEAR_IMGS = "pre_key_new_year_imgs";
	private NewYearImgs nImgs;

	public GetNewYearImgsTask(BaseActivity context) {
		super(context);

		this.showDialog = true;
	}

	@Override
	protected Object doInBackground(Void... params) {
		String result = PropertyArray
				.readPreference(PRE_KEY_NEW_YEAR_IMGS);
		if (result == null || result.length() == 0)
			result = HttpsManager.getGreetingImgs();

		try {
			nImgs = JSONParser.parseWithCodeMessage(ServerApi.GetNewYearImgs,
					result);

			// Written only after parsing succeeds, so the cache holds only a payload that parsed.
			PropertyArray.writePreference(PRE_KEY_NEW_YEAR_IMGS, result);
			return 1;
		} catch (JSONParseException e) {
			// A bad cached or fetched payload is dropped here, which makes the next run go back to
			// the network.
			PropertyArray
					.removePreference(PRE_KEY_NEW_YEAR_IMGS);
			return e;
		}
	}

	/**
	 * Returns null until a run has parsed successfully.
	 */
	public NewYearImgs getImgs() {
		return nImgs;
	}
}
