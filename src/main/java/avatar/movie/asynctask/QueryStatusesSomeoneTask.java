/*
 * Fetches one user's status timeline between sinceTime and maxTime and pairs each parsed JStatus
 * with the Profile given at construction. The list is added to GlobalValue in onPostExecute, on
 * the UI thread. Results are 1 with data, 15 for an empty list, -1 for a null parse result, or the
 * JSONParseException.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Profile;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.model.json.JSONParser;
import avatar.movie.model.json.JStatus;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Retrieve someone's status
 */
public class QueryStatusesSomeoneTask extends HandlerMessageTask {
	public static final Date MAX_DATE = new Date(3000, 0, 0);

	private Date sinceTime, maxTime;
	private List<StatusWithProfile> status;
	/**
	 * Must be non-null, since its id is read in doInBackground; it is also attached to every built
	 * status.
	 */
	private Profile profile;

	public QueryStatusesSomeoneTask(BaseActivity context, Profile profile, Date sinceTime, Date maxTime) {
		super(context);
		this.profile = profile;
		this.sinceTime = sinceTime;
		this.maxTime = maxTime;
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object o = null;
		String result = HttpsManager.getStatusUserTimeLine(profile.getId(), sinceTime, maxTime);
		try {
			// The parser yields JStatus entries without profiles, so each one is wrapped with this
			// task's profile.
			List<JStatus> jstatus = JSONParser.parseWithCodeMessage(ServerApi.StatusUserTimeline, result);
			if (jstatus != null) {
				status = new ArrayList<StatusWithProfile> ();
				for (JStatus js : jstatus) {
					StatusWithProfile sp = new StatusWithProfile(js, profile);
					status.add(sp);
				}
				// For example, three parsed entries give a list of three and result 1, while zero
				// entries give 15.
				if (status.size() == 0) {
					// No data
					o = 15;
				} else {
					o = 1;
				}
			} else {
				// A null parse result gives -1 and leaves status null; onPostExecute then adds
				// nothing.
				o = -1;
			}
		} catch (JSONParseException e) {
			o = e;
		}
		
		return o;
	}

	/**
	 * Only result 1 adds the list; -1, 15 and exceptions leave GlobalValue unchanged. The add
	 * comes before super.onPostExecute so the shared list is updated before the base class handles
	 * the result.
	 */
	@Override
	protected void onPostExecute(Object result) {
		// The list a screen shows changes on the UI thread only, before the screen is told.
		if (Integer.valueOf(1).equals(result))
			GlobalValue.addStatusOfSomeOne(status);
		super.onPostExecute(result);
	}
}
