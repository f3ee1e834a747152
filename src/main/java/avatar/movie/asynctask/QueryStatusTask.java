/*
 * Fetches one status by the id given at construction, parses it into a StatusWithProfile and adds
 * it to GlobalValue. The result is 1, or the caught exception.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.CustomException;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

/*
 * Search feed info by status_id
 */
public class QueryStatusTask extends HandlerMessageTask {
	private String statusId;
	/**
	 * Holds the parsed status after a successful run.
	 */
	private StatusWithProfile status;

	public QueryStatusTask(BaseActivity context, String statusId) {
		super(context);
		showDialog = true;
		this.statusId = statusId;
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object o = null;
		String result;
		result = HttpsManager.queryStatus(statusId);
		try {
			// This task catches CustomException, not JSONParseException, and returns it as the
			// result.
			status = JSONParser.parseWithCodeMessage(ServerApi.QueryStatus, result);
			GlobalValue.addStatus(status);
			o = 1;
		} catch (CustomException e) {
			o = e;
		}
		return o;
	}

}
