/*
 * Fixed tag strings for LogUtils calls, one for each area of the app, so console output can be
 * filtered by tag.
 */
package avatar.movie.log;

/**
 * Tags for LogUtils.
 */
public class LogTag {
	public static final String ACTIVITY = "Activity";
	public static final String CUSTOM = "Custom";
	public static final String DB = "DB";
	public static final String DEBUG = "Debug";
	public static final String GLOBALVALUE = "GlobalValue";
	public static final String HTTPMANAGER = "HttpManager";
	public static final String IO = "IO";
	public static final String JSONPARSER = "JSONParser";
	public static final String LOCATION = "Location";
	public static final String MESSAGE = "Message";
	public static final String SENSOR = "Sensor";
	public static final String SERVICE = "Service";
	public static final String THREAD = "Thread";
}
