/*
 * Holds one instance that stores an Activity. init must run first, or getSingleInstance returns
 * null. Each download call starts a new background thread. That thread copies the market's content
 * stream for the given app id into the download folder under a fixed file name, then starts a view
 * intent that opens the installer on that file. Any exception on that thread is only logged, so
 * the caller learns nothing of a failure.
 */
package avatar.movie.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import avatar.movie.file.FileManager;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;

import com.evnelia.market.update.Market;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads an APK from the market server in the background and opens the installer.
 */
public class YYHUpdateApk {
	/** Market ids of this app and of the market app. */
	static final int AVATAR_APP_ID = 1;
	static final int MARKET_APP_ID = 2;

	private static YYHUpdateApk instance;
	private Activity context;

	/**
	 * Replaces any earlier instance, so the Activity from the latest call is the one later
	 * downloads use.
	 */
	public static void init(Activity context) {
		instance = new YYHUpdateApk();
		instance.context = context;
	}

	public static YYHUpdateApk getSingleInstance() {
		return instance;
	}

	public void downloadAvatarApk() {
		download(AVATAR_APP_ID, "avatar.apk");
	}

	public void downloadYYHMarketApk() {
		download(MARKET_APP_ID, "evnelia.apk");
	}

	/**
	 * appId and fileName are final because the anonymous thread reads them after this method has
	 * returned.
	 */
	private void download(final int appId, final String fileName) {
		new Thread() {
			public void run() {
				try {
					InputStream is = Market.getAppContentStream(context, appId, false);
					File file = new File(FileManager.DownloadFolder, fileName);
					OutputStream os = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int len;
					// read returns -1 at end of stream, so the copy stops there or at any read
					// that yields no bytes.
					while ((len = is.read(buffer)) > 0)
						os.write(buffer, 0, len);
					os.close();
					is.close();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The installer is started only after both streams are closed, so it sees the
					// complete file.
					context.startActivity(intent);
				} catch (Exception e) {
					LogUtils.Loge(LogTag.THREAD, "Download " + fileName + " failed: " + e);
				}
			}
		}.start();
	}
}
