/*
 * Shares a feed with the server. When the server accepts and the feed is marked for qq, it starts
 * a separate thread that publishes the description and an image through QWeiboSyncApi with the qq
 * tokens kept in preferences. The result is 1 on acceptance, -1 on a false reply, or the
 * JSONParseException. The QQ post is not awaited, and its response is only logged.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.file.ImageBuffer;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.Feed;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.property.PropertyArray;

import com.jaltavia.qweibo.api.QWeiboSyncApi;
import com.jaltavia.qweibo.api.QWeiboType;

import java.io.File;

public class StatusUploadTask extends HandlerMessageTask {
	private Feed feed;

	public StatusUploadTask(BaseActivity context, Feed feed) {
		super(context);
		this.feed = feed;
		showDialog = true;
		
		// Sets the text shown for result code -1.
		setCodeMsg(-1, "发布失败, 请稍候再试");
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object o = null;
		String result = HttpsManager.shareFeed(feed);
		try {
			boolean flag = JSONParser.parseWithCodeMessage(ServerApi.ShareFeed, result);
			if (flag) {
				// The QQ post is started only after the server has accepted the share.
				if (feed.isQq()) {
					String filePath = feed.getFilePath();
					String url = feed.getUrl();
					String lUrl = feed.getLUrl();

					// When url is set, a buffered file for lUrl is used first, then one for url,
					// and otherwise the feed's own file path stays. For example, if lUrl is not
					// buffered but url is, url's file is sent.
					if (url != null) {
						File lFile = ImageBuffer.getFile(lUrl);
						File file = ImageBuffer.getFile(url);
						if (lFile != null)
							filePath = lFile.getAbsolutePath();
						else if (file != null)
							filePath = file.getAbsolutePath();
					}

					// The thread is not joined, so the task returns 1 whatever the QQ call does.
					UploadQWeiboThread thread = new UploadQWeiboThread(feed.getDesc(), filePath);
					thread.start();
				}

				o = 1;
			} else
				o = -1;
		} catch (JSONParseException e) {
			o = e;
		}
		
		return o;
	}

	/**
	 * Reads the token preferences at construction, on the thread that creates it, before run
	 * starts.
	 */
	class UploadQWeiboThread extends Thread {
		private String customKey = null;
		private String customSecrect = null;
		private String tokenKey = null;
		private String tokenSecrect = null;
		private String msg = null;
		private String imgFile = null;

		public UploadQWeiboThread(String msg, String imgFile) {
			this.msg = msg;
			this.imgFile = imgFile;
			this.tokenKey = PropertyArray.readPreference("pre_key_qq_token");
			this.tokenSecrect = PropertyArray.readPreference("pre_key_qq_token_secket");

			this.customKey = "YOUR_QQ_APP_KEY";
			this.customSecrect = "YOUR_QQ_APP_SECRET";
		}

		@Override
		public void run() {
			// The response is only logged and does not affect the task's result.
			QWeiboSyncApi api = new QWeiboSyncApi();
			String response = api.publishMsg(customKey, customSecrect, tokenKey, tokenSecrect, msg, imgFile,
					QWeiboType.ResultType.ResultType_Json);
			LogUtils.Logd(LogTag.HTTPMANAGER, "QQWeibo response:" + response);
		}
	}
}
