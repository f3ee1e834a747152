/*
 * Static front for the usage log, a LogBuffer kept in the log file; each log call builds one JSON
 * entry with time, type, name and data. Batches follow the same order as in DataLogManager:
 * getLog, then logSuccessMethod or logFailMethod on the same thread, then writeLogFile to keep
 * what remains.
 */
package avatar.movie.log;

import android.content.res.Resources;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端日志: usage and network timing entries, uploaded with requests (param2). Types: 1 user
 * action, 2 page or app event, 3 dialog shown, 4 network timing.
 */
public class LogManager {

	private static final LogBuffer buffer = new LogBuffer("log");

	public static void init() {
		buffer.load();
	}

	public static void log(int type, String name, String data) {
		JSONObject job = new JSONObject();
		try {
			job.put("time", System.currentTimeMillis());
			job.put("type", type);
			job.put("name", name);
			job.put("data", data);
		} catch (JSONException e) {
		}
		buffer.add(job.toString());
	}

	public static void log(int type, String name) {
		log(type, name, "");
	}

	/**
	 * A click: named by the screen's class and the view's id name.
	 */
	public static void log(View v) {
		if (v == null)
			return;
		// The numeric id is the fallback for views whose id has no resource name; e.g. a view with
		// no id logs -1.
		String id = String.valueOf(v.getId());
		try {
			id = v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
		}
		// A button with id bt_send on SendSMS logs SendSMS:bt_send, taking the class name from the
		// view's context.
		log(1, v.getContext().getClass().getSimpleName() + ":" + id, "");
	}

	public static void log(Class<?> c, String data) {
		log(2, c.getSimpleName(), data);
	}

	public static String getLog() {
		return buffer.getLog();
	}

	public static void logSuccessMethod() {
		buffer.success();
	}

	public static void logFailMethod() {
		buffer.fail();
	}

	public static void writeLogFile() {
		buffer.write();
	}
}
