/*
 * Fetches the list of cinemas, sorts it with a distance comparison and hands it to
 * GlobalValue.addCurCinema. The result is 1, or the JSONParseException when the reply cannot be
 * parsed, in which case nothing is stored.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.math.MyMath;
import avatar.movie.model.MTimeCinema;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QueryCinemasTask extends HandlerMessageTask {
	private List<MTimeCinema> cinemas;

	public QueryCinemasTask(BaseActivity context) {
		super(context);
		showDialog = true;
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object o = null;
		String result = HttpsManager.queryCinemas();
		try {
			cinemas = JSONParser.parseWithCodeMessage(ServerApi.QueryCinemas, result);
			Collections.sort(cinemas, new Comparator<MTimeCinema>() {
				@Override
				public int compare(MTimeCinema object1, MTimeCinema object2) {
					// Subtracts object2's distance from object1's and lets MyMath.dcmp map that
					// difference to the comparison result.
					return MyMath.dcmp(object1.getDistance() - object2.getDistance());
				}
			});
			// Only the sorted list reaches GlobalValue, so its order is the comparator's order.
			GlobalValue.addCurCinema(cinemas);
			o = 1;
		} catch (JSONParseException e) {
			o = e;
		}
		
		return o;
	}

}
