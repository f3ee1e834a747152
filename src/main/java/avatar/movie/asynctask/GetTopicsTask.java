/*
 * Fetches one page of topics and appends it on the UI thread to the global topic list. The page
 * number is taken from that list in the background, and success is recognised in onPostExecute by
 * comparing the result with the parsed list.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Topic;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MList;

import java.util.List;

public class GetTopicsTask extends HandlerMessageTask {

	private List<Topic> themes;

	public GetTopicsTask(BaseActivity context) {
		super(context);
	}

	@Override
	protected Object doInBackground(Void... params) {
		MList<Topic> topics = GlobalValue.getMThemes();
		// The next page to request follows from how many pages the global list already holds.
		int page = topics.getPage();

		String result = HttpsManager.getThemeParas(page);
		
		try {
			themes = JSONParser
					.parseWithCodeMessage(ServerApi.GetTopics, result);

			// The page is appended in onPostExecute: the list backs the shown adapter.
			return themes;
		} catch (JSONParseException e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// Only the parsed list itself is appended; exceptions pass through, and what
		// addNewPageList returns becomes the result.
		super.onPostExecute(result == themes ? GlobalValue.getMThemes().addNewPageList(themes) : result);
	}
}
