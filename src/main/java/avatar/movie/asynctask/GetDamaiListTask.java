/*
 * Loads the next page of Damai activities for one category, with the time filter fixed to now and
 * the page number taken from GlobalValue.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.CustomException;
import avatar.movie.model.MActivity;
import avatar.movie.model.enumeration.DamaiCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.List;

public class GetDamaiListTask extends HandlerMessageTask {

	private List<MActivity> list;
	private DamaiCategory category;

	public GetDamaiListTask(BaseActivity context, DamaiCategory category) {
		this(context, category, false);
	}

	public GetDamaiListTask(BaseActivity context, DamaiCategory category,
			boolean showProgress) {
		super(context);
		this.category = category;
	}

	@Override
	protected Object doInBackground(Void... params) {
		int page = GlobalValue.getPageNum(MAType.Damai, category);

		TaskParam.TimeType timeType = TaskParam.TimeType.Now;

		String result = HttpsManager.queryTicket(category, timeType.value(),
				page);
		// A task interrupted during the request returns -100 and skips parsing.
		if (isInterrupt())
			return -100;
		try {
			list = JSONParser.parseWithCodeMessage(
					ServerApi.ActivityRecommend, result);
			// Appended in onPostExecute: the list backs the shown adapter.
			return list;
		} catch (CustomException e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// The list is added to GlobalValue on the UI thread only when parsing succeeded and the
		// task was not interrupted meanwhile; otherwise the result passes through unchanged.
		super.onPostExecute(result == list && !isInterrupt() ? GlobalValue.addMActivities(list, MAType.Damai, category) : result);
	}
}
