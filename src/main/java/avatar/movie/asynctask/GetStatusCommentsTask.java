/*
 * Fetches one page of comments for a status and appends it to the current status comment list on
 * the UI thread. The page number is read from that list in the background, and the parsed list is
 * kept in a field so onPostExecute can recognise success by identity.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Comment;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MList;

import java.util.List;

public class GetStatusCommentsTask extends HandlerMessageTask {

	private List<Comment> comms;
	private String statusId;

	public GetStatusCommentsTask(BaseActivity context, String statusId) {
		super(context);

		this.statusId = statusId;
	}

	@Override
	protected Object doInBackground(Void... params) {
		// The page comes from the current global comment list, so the request asks for the page
		// after those already loaded.
		MList<Comment> comments = GlobalValue.getCurStatusComments();
		int page = comments.getPage();

		String result = HttpsManager.queryStatusComment(statusId, page);
		
		try {
			comms = JSONParser.parseWithCodeMessage(ServerApi.GetStatusComments, result);
			return comms;
		} catch (JSONParseException e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// The shown list takes the page on the UI thread; what addNewPageList returns becomes the
		// task result.
		if (result == comms)
			result = GlobalValue.getCurStatusComments().addNewPageList(comms);
		super.onPostExecute(result);
	}
}
