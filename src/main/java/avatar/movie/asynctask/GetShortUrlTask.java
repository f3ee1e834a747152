/*
 * Asks the server to shorten a URL suffix and returns the trimmed short URL, or null when the
 * input is empty or nothing comes back. onPostExecute sends a non-null result to the success
 * handler and null to the fail handler.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.net.HttpsManager;

public class GetShortUrlTask extends BackableHandlerTask<Void, Void, String> {

	private String shortUrlAppend;

	public GetShortUrlTask(BaseActivity currentActivity, String shortUrlAppend) {
		super(currentActivity);

		this.shortUrlAppend = shortUrlAppend;
		this.showDialog = true;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Empty or null input returns null without a network call, which is reported as a failure.
		if (shortUrlAppend == null || shortUrlAppend.length() == 0)
			return null;

		String url = HttpsManager.getShortUrl(shortUrlAppend);
		if (url == null)
			return null;

		return url.trim();
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			if (successHandler != null)
				successHandler.process(result);
		} else if (failHandler != null)
			failHandler.process(result);

		// The base onPostExecute runs after the handlers here, which is the reverse of
		// LoadFavoriteActivityTask.
		super.onPostExecute(result);
	}
}
