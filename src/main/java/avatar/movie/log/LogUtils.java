/*
 * Thin wrappers over android.util.Log, one per level, each passing the tag and message through
 * unchanged.
 */
package avatar.movie.log;

import android.util.Log;

/**
 * Console log for debugging; see LogManager for the log sent to the server.
 */
public class LogUtils {

	public static void Logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void Loge(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void Logi(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void Logv(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void Logw(String tag, String msg) {
		Log.w(tag, msg);
	}
}
