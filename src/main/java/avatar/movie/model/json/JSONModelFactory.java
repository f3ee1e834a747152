/*
 * Maps string labels to model classes and builds instances of them by reflection. The labels are
 * either source values (activity, movie, ticket, shop) or simple class names for nested entries,
 * and the static block registers them once when the class loads. getClassByLabel logs an error
 * when a lookup misses, and buildInstanceByLabel instantiates the found class.
 */
package avatar.movie.model.json;

import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取 JSON Model 的类名，对象等
 */
public class JSONModelFactory {

	/**
	 * Matches the source field name in the activity models and is not itself a key in
	 * labelToClass.
	 */
	public static final String JSON_SOURCE = "source";
	public static final String JSON_DOUBAN = "activity";
	public static final String JSON_MTIME = "movie";
	public static final String JSON_DAMAI = "ticket";
	public static final String JSON_DIANPIN = "shop";
	/**
	 * No class is registered under this label, so lookups with it return null and log an error.
	 */
	public static final String JSON_GROUPON = "groupon";
	public static final String LABEL_COMMENT = "JDianpinComment";
	public static final String LABEL_CURSHOWING = "JMTimeCurShowingMovie";
	public static final String LABEL_DAYTIME = "JDayTimeFee";
	public static final String LABEL_CINEMA_SCHEDULE = "JMTimeCinemaSchedule";
	public static final String LABEL_GROUP_LOC = "JGroupLoc";
	public static final String LABEL_DISTRICTS = "JDistrict";
	public static final String LABEL_SNS_PROFILE = "JSNSProfile";
	public static final String LABEL_MTIME_TIMEFEE = "JTimeFee";

	/**
	 * Raw Class values keyed by label; the map is public and mutable, so entries that other code
	 * puts here are found by the lookups too.
	 */
	public static final Map<String, Class> labelToClass = new HashMap<String, Class>();

	static {
		labelToClass.put(JSON_DOUBAN, JDoubanActivity.class);
		labelToClass.put(JSON_MTIME, JMTimeActivity.class);
		labelToClass.put(JSON_DAMAI, JDamaiActivity.class);
		labelToClass.put(JSON_DIANPIN, JDianpinActivity.class);
		labelToClass.put(LABEL_COMMENT, JDianpinComment.class);
		labelToClass.put(LABEL_CURSHOWING, JMTimeCurShowingMovie.class);
		labelToClass.put(LABEL_DAYTIME, JDayTimeFee.class);
		labelToClass.put(LABEL_CINEMA_SCHEDULE, JMTimeCinemaSchedule.class);
		labelToClass.put(LABEL_GROUP_LOC, JGroupLoc.class);
		labelToClass.put(LABEL_DISTRICTS, JDistrict.class);
		labelToClass.put(LABEL_SNS_PROFILE, JSNSProfile.class);
		labelToClass.put(LABEL_MTIME_TIMEFEE, JTimeFee.class);

	}

	public static Class getClassByLabel(String label) {
		Class result = labelToClass.get(label);
		if (result == null) {
			LogUtils.Loge(LogTag.JSONPARSER, "Label: " + label
			      + " is not correct");
		}
		return result;
	}

	/**
	 * Each registered class has a public no-argument constructor, declared or default, so
	 * newInstance can build it. An unknown or null label returns null instead of throwing, while
	 * constructor failures propagate as the declared exceptions.
	 */
	public static Object buildInstanceByLabel(String label)
	      throws IllegalAccessException, InstantiationException {
		Class aClass = getClassByLabel(label);
		return aClass == null ? null : aClass.newInstance();
	}
}
