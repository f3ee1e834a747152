package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

public class DeleteStatusTask extends HandlerMessageTask {

	private String statusId;

	public DeleteStatusTask(BaseActivity context, String statusId) {
		super(context);
		showDialog = true;

		this.statusId = statusId;
	}

	@Override
	protected Object doInBackground(Void... params) {
		String result = HttpsManager.deleteStatus(statusId);

		try {
			// The status leaves the local caches (in onPostExecute) only after the server confirms.
			// The result is -1 on refusal, the exception on a bad reply, and 1 on success.
			if (!JSONParser.parseOnlyCode(ServerApi.StatusDelete, result))
				return -1;
		} catch (JSONParseException e) {
			return e;
		}

		return 1;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The shown list changes on the UI thread only, before the screen is told.
		if (Integer.valueOf(1).equals(result))
			GlobalValue.removeStatusSomeone(statusId);
		super.onPostExecute(result);
	}
}
