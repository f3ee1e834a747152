/*
 * Loads a page of Dianpin shops for a category, choosing the request by category. All uses a
 * filtered area query or a local query, Search uses a name search, and Guess sends a query built
 * from answers. The parsed shops are added to GlobalValue from the background thread and that
 * call's value is returned; failures return the CustomException.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.CustomException;
import avatar.movie.location.Location;
import avatar.movie.model.MActivity;
import avatar.movie.model.enumeration.DianpinCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.property.loc.Area;
import avatar.movie.property.loc.District;
import avatar.movie.util.GlobalValue;

import java.util.List;

public class GetDianpinListTask extends HandlerMessageTask {

	private List<MActivity> list;
	private DianpinCategory category;

	public GetDianpinListTask(BaseActivity context, DianpinCategory category) {
		this(context, category, false);
	}

	public GetDianpinListTask(BaseActivity context, DianpinCategory category,
			boolean showProgress) {
		super(context);
		this.category = category;
	}

	@Override
	protected Object doInBackground(Void... params) {
		int page = GlobalValue.getPageNum(MAType.Dianpin, category);

		try {
			String result = null;
			switch (category) {
			case All: {
				DianpinCategory.AllParams sp = (DianpinCategory.AllParams) category.getParams();
				String area = sp.area.getValue().toString();
				String cookstyle = sp.cookStyle.getValue().toString();
				// The order value must hold a ';' so the split gives two parts, passed as the last
				// two arguments: "x;y" becomes "x" and "y".
				String[] whereOrder = sp.orderBy.getValue().toString()
						.split(";");
				// A concrete Area or District queries that region; any other area value uses the
				// local query, which needs a known location.
				if (sp.area instanceof Area || sp.area instanceof District) {
					result = HttpsManager.queryAreaShops(page, area, cookstyle,
							whereOrder[0], whereOrder[1]);
				} else {
					// nearby search needs a known location
					if (GlobalValue.getmLocation() == Location.EMPTY_LOCATION)
						throw new CustomException(18);
					result = HttpsManager.queryLocalShops(page, area, cookstyle,
							whereOrder[0], whereOrder[1]);
				}
			}
				break;
			case Search: {
				DianpinCategory.SearchParams lp = (DianpinCategory.SearchParams) category.getParams();
				result = HttpsManager.searchShops(page, lp.name.toString());
			}
				break;
			case Guess: {
				DianpinCategory.GuessParams gp = (DianpinCategory.GuessParams) category.getParams();
				result = HttpsManager.guessShops(gp.getVersion(),
						gp.getAnswerList());
			}
				break;
			// Any other category leaves result null before parsing.
			default:
				break;
			}

			if (isInterrupt())
				return -100;
			list = JSONParser.parseWithCodeMessage(
					ServerApi.QueryShops, result);
			return GlobalValue.addMActivities(list, MAType.Dianpin,
					category);
		} catch (CustomException e) {
			return e;
		}
	}
}
