/*
 * Fetches the next page of comments for one activity, using the page number held by the shared
 * current-activity comment list.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Comment;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MList;

import java.util.List;

public class GetActivityCommentsTask extends HandlerMessageTask {

	private MAType type;
	private int id;
	private List<Comment> comms;

	public GetActivityCommentsTask(BaseActivity context, MAType type, int id) {
		super(context);
		this.type = type;
		this.id = id;
	}

	@Override
	protected Object doInBackground(Void... params) {
		MList<Comment> comments = GlobalValue.getCurActivityComments();
		int page = comments.getPage();
		String result = HttpsManager.GetActivityComment(type, id, page);
		try {
			comms = JSONParser.parseWithCodeMessage(
					ServerApi.GetActivityComment, result);
			// Appended in onPostExecute: the list backs the shown adapter.
			return comms;
		} catch (JSONParseException e) {
			return e;
		}
		
	}

	@Override
	protected void onPostExecute(Object result) {
		// The identity check tells success from a returned exception. On success the page is
		// appended on the UI thread, and the value of addNewPageList is passed on in place of the
		// raw list.
		super.onPostExecute(result == comms ? GlobalValue.getCurActivityComments().addNewPageList(comms) : result);
	}
}
