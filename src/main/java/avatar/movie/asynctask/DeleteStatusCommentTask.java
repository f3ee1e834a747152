package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Status;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

public class DeleteStatusCommentTask extends HandlerMessageTask {

	private String commentId;
	private avatar.movie.model.Status status;

	public DeleteStatusCommentTask(BaseActivity context, avatar.movie.model.Status status,
			String commentId) {
		super(context);
		showDialog = true;
		this.status = status;
		this.commentId = commentId;
	}

	@Override
	protected Object doInBackground(Void... params) {
		String result = HttpsManager.deleteStatusComment(commentId);
		try {
			// Removes locally (in onPostExecute) only after the server confirms; -1 on refusal, the
			// exception on an unparsable reply.
			if (!JSONParser.parseOnlyCode(ServerApi.DeleteStatusComment, result))
				return -1;
		} catch (JSONParseException e) {
			return e;
		}
		return 1;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The shown list changes on the UI thread only, before the screen is told.
		if (Integer.valueOf(1).equals(result)) {
			GlobalValue.removeStatusComment(commentId);
			// status must not be null here; unlike the activity version, there is no check.
			status.addCommentCount(-1);
		}
		super.onPostExecute(result);
	}
}
