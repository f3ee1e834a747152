/*
 * Loads one page of Douban activities for a category on a background thread and appends it to the
 * global activity store on the UI thread. The page number comes from GlobalValue, so each run
 * fetches the next page for that category. The parsed list is kept in a field so onPostExecute can
 * tell a successful result apart from an interrupt code or an exception.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.CustomException;
import avatar.movie.model.MActivity;
import avatar.movie.model.enumeration.DoubanCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.List;

public class GetDoubanListTask extends HandlerMessageTask {

	private DoubanCategory category;
	private List<MActivity> list;

	public GetDoubanListTask(BaseActivity context, DoubanCategory category) {
		this(context, category, false);
	}

	public GetDoubanListTask(BaseActivity context, DoubanCategory category,
			boolean showProgress) {
		super(context);

		this.category = category;
	}

	@Override
	protected Object doInBackground(Void... params) {
		// The page is read from GlobalValue before the request, so two tasks started together for
		// one category ask for the same page.
		int page = GlobalValue.getPageNum(MAType.Douban, category);
		String result = HttpsManager.queryCityActivities(page, category);

		try {
			list = JSONParser.parseWithCodeMessage(ServerApi.ActivityRecommend,
					result);

			// An interrupt after parsing returns -100 instead of the list, so nothing is appended.
			if (isInterrupt())
				return -100;

			// Appended in onPostExecute: the list backs the shown adapter.
			return list;
		} catch (CustomException e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// Appends only when the result is the same object as the list, which is the success path,
		// and interruption is checked again because it can happen after the background work ends;
		// -100 and exceptions pass through unchanged.
		super.onPostExecute(result == list && !isInterrupt() ? GlobalValue.addMActivities(list, MAType.Douban, category) : result);
	}
}
