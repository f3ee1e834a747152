/*
 * Derives a topic name and a date window from server settings cached by PropertyArray, so init
 * must follow PropertyArray.init. Afterwards, isTopicsAvailable checks whether the current time
 * falls in the window, and getTopicsName falls back to a fixed default.
 */
package avatar.movie.property;

import avatar.movie.util.DateUtil;

import java.util.Date;

import org.json.JSONObject;

/**
 * 从网络中获得的信息，如DefaultProperty
 * 
 */
public class RemoteProperties {

	private static JSONObject job;
	private static boolean inited = false;
	// 专题介绍
	private static String KEY_TOPICS_NAME = "topics_name";
	private static String KEY_TOPICS_DURATION = "topics_duration";
	private static final String DEFAULT_TOPICS_NAME = "布丁专题";
	private static final boolean DEFAULT_TOPICS_AVAILABLE = false;
	private static String topicsName;
	private static Date topicsStartTime;
	private static Date topicsEndTime;
	private static boolean isPropertyLoaded = false;

	public static void init() {
		if (!inited) {
			// The stored "properties" field is itself JSON text, so it is parsed again. inited is
			// set only on success, so a later call can try again.
			String result = PropertyArray.readPreference(PropertyArray.PRE_KEY_PROPERTIES);
			if (result != null) {
				try {
					job = new JSONObject(result);
					job = new JSONObject(job.getString("properties"));
					parseTopics();
					inited = true;
					isPropertyLoaded = job.length() > 2;
				} catch (Exception e) {

				}
			}
		}
	}

	private static void parseTopics() {
		try {
			// A missing or unparsable duration throws before the name is read, leaving the name
			// unset too.
			String duration = job.getString(KEY_TOPICS_DURATION);
			if (duration != null && duration.length() > 0) {
				String[] items = duration.split("to");
				topicsStartTime = DateUtil.yyyyMMddHHmm.parse(items[0].trim());
				topicsEndTime = DateUtil.yyyyMMddHHmm.parse(items[1].trim());
			}
			String name = job.getString(KEY_TOPICS_NAME);
			if (name != null && name.length() > 0) {
				topicsName = name;
			}

		} catch (Exception e) {
		}
	}

	public static boolean isTopicsAvailable() {
		if (topicsStartTime == null || topicsEndTime == null) {
			return DEFAULT_TOPICS_AVAILABLE;
		} else {
			Date today = new Date();
			// Both window ends are inclusive.
			return today.compareTo(topicsStartTime) >= 0 && today.compareTo(topicsEndTime) <= 0;
		}
	}

	public static String getTopicsName() {
		return topicsName != null && topicsName.length() > 0 ? topicsName : DEFAULT_TOPICS_NAME;
	}

}
