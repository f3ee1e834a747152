/*
 * Fetches the movies of the Now time type, parses them with the ActivityRecommend format, and
 * stores them under MTime with a null category. There is no paging and no interrupt check, so the
 * result is always either the stored list or the parse exception.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.CustomException;
import avatar.movie.model.MActivity;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.List;

public class GetMTimeListTask extends HandlerMessageTask {

	private List<MActivity> list;

	public GetMTimeListTask(BaseActivity context, boolean showProcessBar) {
		super(context);

		this.showDialog = showProcessBar;
	}

	@Override
	protected Object doInBackground(Void... params) {
		String result = HttpsManager.queryMovies(TaskParam.TimeType.Now.value());

		try {
			list = JSONParser.parseWithCodeMessage(ServerApi.ActivityRecommend,
					result);
			return GlobalValue.addMActivities(list, MAType.MTime, null);
		} catch (CustomException e) {
			return e;
		}
	}
}
