/*
 * Fetches one page of comment notifications for the current user and appends it on the UI thread
 * to the global list of the user's comments. While parsing, it raises the comment count of each
 * cached status that still shows zero, so that status reflects at least the new comment. The list
 * itself is kept in a field and the background result is only a code.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.CommentNotification;
import avatar.movie.model.StatusWithProfile;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MList;

import java.util.List;

public class GetMyCommentTask extends HandlerMessageTask {

	private List<CommentNotification> comms;

	public GetMyCommentTask(BaseActivity context) {
		super(context);
	}

	@Override
	protected Object doInBackground(Void... params) {
		MList<CommentNotification> comments = GlobalValue.getMyComments();
		int page = comments.getPage();

		String result = HttpsManager.getMyComment(page);
		
		try {
			comms = JSONParser
					.parseWithCodeMessage(ServerApi.GetMyComment, result);

			// A null parse result returns -1, and onPostExecute then appends nothing.
			if (comms == null)
				return -1;

			for (CommentNotification c : comms) {
				// Notifications without a command carry no status id and are skipped.
				if (c.getCommand() == null)
					continue;

				StatusWithProfile s = GlobalValue.getStatus(c.getCommand()
						.getStatusId());
				// Only counts of exactly 0 become 1; statuses with a nonzero count or not in the
				// cache are left alone.
				if (s != null && s.getCommentCount() == 0)
					s.addCommentCount(1);
			}
			return 1;
		} catch (JSONParseException e) {
			return e;
		}
	}

	/**
	 * Integer.valueOf(1).equals is used so that -1, null or an exception result compares false
	 * without unboxing.
	 */
	@Override
	protected void onPostExecute(Object result) {
		// The shown list takes the page on the UI thread.
		if (Integer.valueOf(1).equals(result))
			GlobalValue.getMyComments().addNewPageList(comms);
		super.onPostExecute(result);
	}
}
