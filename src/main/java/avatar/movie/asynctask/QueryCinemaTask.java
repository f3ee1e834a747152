/*
 * Makes sure the cinema with the given id in GlobalValue has its details, asking the server only
 * when they are missing. The result is 1 on success, the JSONParseException on a bad reply, or
 * null when the id is not in GlobalValue.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.MTimeCinema;
import avatar.movie.model.json.JMTimeCinema;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

public class QueryCinemaTask extends HandlerMessageTask {
	private int cinemaId;

	public QueryCinemaTask(BaseActivity context, int id) {
		super(context);
		cinemaId = id;
		showDialog = true;
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object o = null;
		MTimeCinema cinema = GlobalValue.getMCinemaById(cinemaId);
		// An unknown id is only logged, so o stays null and that null becomes the result.
		if (cinema == null) {
			LogUtils.Loge(LogTag.GLOBALVALUE, "Error in get cinema. CinemaId: " + cinemaId);
		} else if (cinema.hasDetails()) {
			o = 1;
		} else {
			String result = HttpsManager.queryCinema(cinemaId);
			try {
				JMTimeCinema jm = JSONParser.parseWithCodeMessage(ServerApi.QueryCinema, result);
				// Details are written into the object GlobalValue returned, not into a new one.
				cinema.fillDetails(jm);
				o = 1;
			} catch (JSONParseException e) {
				o = e;
			}
		}
		
		return o;
	}

}
