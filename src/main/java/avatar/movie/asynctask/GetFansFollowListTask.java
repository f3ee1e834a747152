/*
 * Fetches one page of a user's fans or followed users, caches each profile globally, and appends
 * the page to the current profile list on the UI thread. The list is captured at the start of
 * doInBackground and reused in onPostExecute, so the page is added to the list it was numbered
 * from.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.ProfileWithStatus;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MList;

import java.util.List;

public class GetFansFollowListTask extends HandlerMessageTask {

	private int userId, fansOrFollow;
	private MList<ProfileWithStatus> profiles;
	private List<ProfileWithStatus> pros;

	public GetFansFollowListTask(BaseActivity context, int userId,
			int fansOrFollow) {
		super(context);

		this.userId = userId;
		this.fansOrFollow = fansOrFollow;
	}

	@Override
	protected Object doInBackground(Void... params) {
		// Kept in a field so onPostExecute appends to this same list even if GlobalValue later
		// holds a different current list.
		profiles = GlobalValue.getCurProfileList();
		int page = profiles.getPage();

		String result;
		// 0 selects fans; any other value selects followed users.
		if (fansOrFollow == 0)
			result = HttpsManager.getFansList(userId, page);
		else
			result = HttpsManager.getFollowList(userId, page);

		try {
			pros = JSONParser
					.parseWithCodeMessage(ServerApi.GetFollowList, result);
			// Each profile is registered in the global cache before the page is shown.
			for (ProfileWithStatus p : pros)
				GlobalValue.addProfile(p);

			return pros;
		} catch (JSONParseException e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// The shown list takes the page on the UI thread.
		if (result == pros)
			result = profiles.addNewPageList(pros);
		// On success the result passed on is whatever addNewPageList returns rather than the raw
		// list.
		super.onPostExecute(result);
	}
}
