/*
 * Uploads a file and keeps the short URL returned. The result is 1 when that URL is non-empty, or
 * -1 when it is null or empty.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.net.HttpsManager;

import java.io.File;

public class UploadPicTask extends HandlerMessageTask {
	private File file;
	private String shortUrl;

	public UploadPicTask(BaseActivity context, File file) {
		super(context);
		showDialog = true;
		this.file = file;

		// Sets the text shown for result code -1.
		setCodeMsg(-1, "上传失败, 请稍候再试");
	}

	@Override
	protected Object doInBackground(Void... params) {
		shortUrl = HttpsManager.uploadPic(file);
		return (shortUrl != null && shortUrl.length() > 0) ? 1 : -1;
	}

	/**
	 * Null until doInBackground has run; after a failed upload it may be null or empty.
	 */
	public String getShortUrl() {
		return shortUrl;
	}
}
