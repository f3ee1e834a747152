/*
 * Fetches friends' statuses between sinceTime and maxTime, parsing them on the background thread.
 * The list is added to GlobalValue's friends statuses only in onPostExecute, on the UI thread.
 * Results are 1 when data arrived, 15 for an empty list, or the JSONParseException.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.Date;
import java.util.List;

/*
 * Retrieve friend's status
 */
public class QueryStatusesFriendsTask extends HandlerMessageTask {
	public static final Date MAX_DATE = new Date(3000, 0, 0);

	/**
	 * Passed unchanged to HttpsManager.statusesFriends as the time bounds.
	 */
	private Date sinceTime, maxTime;
	/**
	 * Carries the parsed list from doInBackground to onPostExecute.
	 */
	private List<StatusWithProfile> status;

	public QueryStatusesFriendsTask(BaseActivity context, Date sinceTime, Date maxTime) {
		super(context);
		this.sinceTime = sinceTime;
		this.maxTime = maxTime;
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object o = null;
		String result = HttpsManager.statusesFriends(sinceTime, maxTime);
		try {
			status = JSONParser.parseWithCodeMessage(ServerApi.StatusFriendsTimeline, result);
			// An empty list gives 15, which onPostExecute does not add.
			if (status.size() == 0) {
				// No data
				o = 15;
			} else {
				o = 1;
			}
		} catch (JSONParseException e) {
			o = e;
		}
		
		return o;
	}

	/**
	 * Only result 1 adds the list; 15 and exceptions leave GlobalValue unchanged. The add comes
	 * before super.onPostExecute so the shared list is updated before the base class handles the
	 * result.
	 */
	@Override
	protected void onPostExecute(Object result) {
		// The list a screen shows changes on the UI thread only, before the screen is told.
		if (Integer.valueOf(1).equals(result))
			GlobalValue.addStatusFriends(status);
		super.onPostExecute(result);
	}
}
