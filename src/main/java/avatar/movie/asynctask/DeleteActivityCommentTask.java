package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.MActivity;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

public class DeleteActivityCommentTask extends HandlerMessageTask {

	private String commentId;
	private MActivity ma;

	public DeleteActivityCommentTask(BaseActivity context, MActivity ma,
			String commentId) {
		super(context);
		showDialog = true;
		this.ma = ma;
		this.commentId = commentId;
	}

	@Override
	protected Object doInBackground(Void... params) {
		// commentId must be numeric. Integer.valueOf throws NumberFormatException otherwise, and
		// that is not caught here.
		String result = HttpsManager.deleteActivityComment(Integer
				.valueOf(commentId));
		try {
			// Local list and count change (in onPostExecute) only after the server confirms. A
			// refusal returns -1; an unparsable reply returns the exception.
			if (!JSONParser.parseOnlyCode(ServerApi.DeleteActivityComment,
					result))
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
			GlobalValue.removeActivityComment(commentId);
			if (ma != null)
				ma.addCommentCount(-1);
		}
		super.onPostExecute(result);
	}
}
