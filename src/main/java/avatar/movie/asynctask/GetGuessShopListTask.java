/*
 * Requests shop suggestions built from the stored answers of the Guess category, parses them, and
 * stores them under the Dianpin type with the Guess category. The short constructor shows a
 * progress dialog by default.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.CustomException;
import avatar.movie.model.MActivity;
import avatar.movie.model.enumeration.DianpinCategory;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.List;

public class GetGuessShopListTask extends HandlerMessageTask {

	private List<MActivity> list;

	public GetGuessShopListTask(BaseActivity context) {
		this(context, true);
	}

	public GetGuessShopListTask(BaseActivity context, boolean showProgress) {
		super(context);

		this.showDialog = showProgress;
	}

	@Override
	protected Object doInBackground(Void... params) {
		// The version and answer list sent to the server are read from the params attached to
		// DianpinCategory.Guess.
		DianpinCategory.GuessParams gp = (DianpinCategory.GuessParams) DianpinCategory.Guess.getParams();
		String result = HttpsManager
				.guessShops(gp.getVersion(), gp.getAnswerList());

		// An interrupt after the request returns -100, so nothing is parsed or stored.
		if (isInterrupt())
			return -100;

		try {
			list = JSONParser.parseWithCodeMessage(ServerApi.GuessShop, result);
			return GlobalValue.addMActivities(list, MAType.Dianpin,
					DianpinCategory.Guess);
		} catch (CustomException e) {
			return e;
		}
	}
}
