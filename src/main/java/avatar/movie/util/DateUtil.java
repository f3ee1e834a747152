/*
 * Shared SimpleDateFormat instances for the app's patterns, plus calendar-day comparisons. Each
 * format is a SyncFormat, which locks its instance around the two core format and parse methods.
 * DateFormat's convenience format(Date) and parse(String) delegate to those methods, so callers
 * that share one instance take turns. The day helpers build a fresh Calendar for each call in the
 * default time zone and treat null as never matching.
 */
package avatar.movie.util;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shared date formats (safe across threads) and calendar-day helpers.
 */
public class DateUtil {

	public static final SimpleDateFormat yyyyMMdd = new SyncFormat("yyyyMMdd");
	public static final SimpleDateFormat yyyyMMddHHmmssS = new SyncFormat("yyyy-MM-dd HH:mm:ss.S");
	public static final SimpleDateFormat yyyyMMddHHmmss = new SyncFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat yyyyMMddHHmmssSSS = new SyncFormat("yyyy-MM-dd HH:mm:ss.SSS");
	public static final SimpleDateFormat MMdd = new SyncFormat("MM-dd");
	public static final SimpleDateFormat HHmm = new SyncFormat("HH:mm");
	public static final SimpleDateFormat MMddHHmm = new SyncFormat("MM-dd HH:mm");
	public static final SimpleDateFormat yyyyMMddHHmm = new SyncFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat yyyy_MM_dd = new SyncFormat("yyyy-MM-dd");

	private static final String WEEK_DAYS = "日一二三四五六";

	private static class SyncFormat extends SimpleDateFormat {
		private static final long serialVersionUID = 1L;

		SyncFormat(String pattern) {
			super(pattern);
		}

		@Override
		public synchronized StringBuffer format(Date d, StringBuffer sb, FieldPosition pos) {
			return super.format(d, sb, pos);
		}

		@Override
		public synchronized Date parse(String s, ParsePosition pos) {
			return super.parse(s, pos);
		}
	}

	private static Calendar calendar(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c;
	}

	/**
	 * 周日 .. 周六
	 */
	public static String getWeekDay(Date d) {
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. Subtracting 1 therefore picks the
		// first of the seven characters for Sunday and the last for Saturday.
		return "周" + WEEK_DAYS.charAt(calendar(d).get(Calendar.DAY_OF_WEEK) - 1);
	}

	public static boolean isSameYear(Date d1, Date d2) {
		return d1 != null && d2 != null
				&& calendar(d1).get(Calendar.YEAR) == calendar(d2).get(Calendar.YEAR);
	}

	public static boolean isSameDay(Date d1, Date d2) {
		// The same year plus the same day-of-year means the same calendar day. Checking the year
		// first keeps a date from matching the same day a year apart.
		return isSameYear(d1, d2)
				&& calendar(d1).get(Calendar.DAY_OF_YEAR) == calendar(d2).get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isDayToday(Date d) {
		return isSameDay(d, new Date());
	}

	public static boolean isDayTomorrow(Date d) {
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over month and year ends, so on 31 December this yields 1
		// January of the next year.
		c.add(Calendar.DAY_OF_MONTH, 1);
		return isSameDay(d, c.getTime());
	}
}
