/*
 * Loads one page of group-buy activities and stores it in the global activity store, all in the
 * background. The endpoint is chosen by category: Local, List with its type and order parameters,
 * or Recommend. Unlike the Douban task, the append through addMActivities happens in
 * doInBackground, and that call's return value is the task result.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.CustomException;
import avatar.movie.model.MActivity;
import avatar.movie.model.enumeration.GroupOnCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.List;

public class GetGroupOnListTask extends HandlerMessageTask {

	private GroupOnCategory category;
	private List<MActivity> list;

	public GetGroupOnListTask(BaseActivity context, GroupOnCategory category) {
		this(context, category, false);
	}

	public GetGroupOnListTask(BaseActivity context, GroupOnCategory category,
			boolean showProcess) {
		super(context);
		// Whether a progress dialog is shown; it defaults to false through the short constructor.
		this.showDialog = showProcess;

		this.category = category;
	}

	@Override
	protected Object doInBackground(Void... params) {
		String result = null;
		int page = GlobalValue.getPageNum(MAType.GroupOn, category);
		// For any category other than these three, result stays null and is passed to the parser
		// as is.
		if (category == GroupOnCategory.Local)
			result = HttpsManager.getLocalGroup(page);
		else if (category == GroupOnCategory.List) {
			// This cast relies on the List category carrying a ListParams instance.
			GroupOnCategory.ListParams param = (GroupOnCategory.ListParams) category.getParams();
			result = HttpsManager.getGroupIntroList(param.type, param.order,
					page);
		} else if (category == GroupOnCategory.Recommend)
			result = HttpsManager.getGroupRecommendList(page);

		// Checked after the network call but before parsing, so an interrupted task stores nothing
		// and returns -100.
		if (isInterrupt())
			return -100;

		try {
			list = JSONParser.parse(ServerApi.GetGroupOnList, result);
			return GlobalValue.addMActivities(list, MAType.GroupOn, category);
		} catch (CustomException e) {
			return e;
		}
	}
}
