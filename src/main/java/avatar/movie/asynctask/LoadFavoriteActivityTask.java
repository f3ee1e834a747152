/*
 * Rebuilds the global favorites from the rows of the favorites database. Each row's "data" column
 * is parsed as JSON into one array, the array is parsed into activities, and each activity is
 * added to the favorites. An activity that already exists in memory is added instead of the new
 * copy, so favorites and other lists share one object. The result is 1 on success or -1 on a
 * failed list parse, and the matching handler runs afterwards.
 */
package avatar.movie.asynctask;

import android.database.Cursor;

import avatar.movie.activity.BaseActivity;
import avatar.movie.db.DBAdapter;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.MActivity;
import avatar.movie.model.json.JSONParser;
import avatar.movie.util.GlobalValue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadFavoriteActivityTask extends
		BackableHandlerTask<Void, Void, Integer> {

	private List<MActivity> mActivites;

	public LoadFavoriteActivityTask(BaseActivity context) {
		super(context);
		this.showDialog = true;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// The favorites are cleared first, so after a failed parse they stay empty rather than
		// mixing old and new entries.
		GlobalValue.clearFavoriteMActivities();

		Cursor cursor = DBAdapter.getFavDB().fetchAllData();
		// The column index is looked up once and reused for every row.
		int numData = cursor.getColumnIndex("data");

		JSONArray actis = new JSONArray();
		while (cursor.moveToNext()) {
			String data = cursor.getString(numData);

			JSONObject job = null;
			try {
				job = new JSONObject(data);
			} catch (JSONException e) {
				// A row that is not valid JSON is logged, and job stays null but is still put into
				// the array.
				LogUtils.Loge(LogTag.JSONPARSER, "Error in parsing. Error: "
						+ e.getMessage());
			}

			actis.put(job);
		}
		cursor.close();

		try {
			// Any exception from the list parse ends the task with -1; the favorites were already
			// cleared.
			mActivites = JSONParser.parseMActivityList(actis);
		} catch (Exception e) {
			LogUtils.Loge(LogTag.JSONPARSER,
					"Error in parsing. Error: " + e.getMessage());
			return -1;
		}

		int count = mActivites.size();
		for (int i = 0; i < count; i++) {
			MActivity ma = mActivites.get(i);
			// containMActivity returns the instance already held in memory for this activity, or
			// null if there is none.
			MActivity oldMa = GlobalValue.containMActivity(ma);
			if (oldMa != null)
				ma = oldMa;

			GlobalValue.addFavoriteMActivites(ma);
		}

		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The base onPostExecute runs before the handlers here, which is the reverse of
		// GetShortUrlTask.
		super.onPostExecute(result);

		if (1 == result) {
			if (successHandler != null)
				successHandler.process(result);
		} else if (failHandler != null)
			failHandler.process(result);
	}
}
