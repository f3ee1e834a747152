/*
 * Makes sure an activity has raw detail data and then initialises it. Activities that already have
 * raw data go straight to init. Group-buy activities store the group detail response directly; all
 * other types are parsed through QueryActivity, and the raw data is copied over when the parser
 * returns a different instance. The result is 1 if init succeeds, or -1 or the parse exception
 * otherwise.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.MActivity;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;

import org.json.JSONObject;

/**
 * Fetches the details of an activity that has no raw data yet, then initialises it.
 */
public class PrepareActivityTask extends HandlerMessageTask {
	private MActivity ma;

	public PrepareActivityTask(BaseActivity context, MActivity ma) {
		super(context);
		this.ma = ma;
		showDialog = true;
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			if (!ma.hasRawData()) {
				if (ma.getSource() == MAType.GroupOn) {
					// The group detail response is stored as raw JSON without the code and message
					// parsing used in the other branch.
					ma.setRawData(new JSONObject(HttpsManager.getGroupDetail(ma.getId())));
				} else {
					// The parser stores the details on the instance GlobalValue holds for this id.
					MActivity held = JSONParser.parseWithCodeMessage(ServerApi.QueryActivity,
							HttpsManager.queryActivity(ma.getSource(), ma.getId()));
					// When the parser returns ma itself its details are already set; otherwise
					// they are copied through the raw JSON string.
					if (held != ma)
						ma.setRawData(new JSONObject(held.getRawDataString()));
				}
			}
		} catch (JSONParseException e) {
			LogUtils.Loge(LogTag.JSONPARSER, "Prepare activity: " + e.getMessage());
			return e;
		} catch (Exception e) {
			LogUtils.Loge(LogTag.JSONPARSER, "Prepare activity: " + e);
			return -1;
		}
		ma.init();
		// init runs even when raw data already existed, and isInited decides between 1 and -1.
		return ma.isInited() ? 1 : -1;
	}
}
