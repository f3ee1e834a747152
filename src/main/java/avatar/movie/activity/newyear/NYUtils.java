/*
 * Holds the event calendar. A static block parses the availability and visibility windows, and the
 * checks compare the current time against them. getCurNYType picks a festival from today's date,
 * and getNYTypeIndex turns a festival name into its position.
 */
package avatar.movie.activity.newyear;

import avatar.movie.util.DateUtil;

import java.text.ParseException;
import java.util.Date;

public class NYUtils {
    public static final String SpringFestival = "春节";
    public static final String Valentine = "情人节";
    public static final String Lantern = "元宵节";

    private static long startAvailable, endAvailable, startVisible, endVisible;
    static {
	try {
	    startAvailable = DateUtil.yyyyMMdd.parse("20110201").getTime();
	    endAvailable = DateUtil.yyyyMMdd.parse("20110218").getTime();

	    startVisible = DateUtil.yyyyMMdd.parse("20110124").getTime();
	    endVisible = DateUtil.yyyyMMdd.parse("20110218").getTime();
	} catch (ParseException e) {
	}
    }

    public static boolean isNYAvailable() {
	long cur = System.currentTimeMillis();
	// Both comparisons are strict, so the exact bound instants are excluded from the window.
	return cur > startAvailable && cur < endAvailable;
    }

    public static boolean isNYVisible() {
	long cur = System.currentTimeMillis();
	return cur > startVisible && cur < endVisible;
    }

    public static String getCurNYType() {
	Date date = new Date();
	String type = SpringFestival;
	// getMonth() counts from zero, so 1 is the second month. Days 13 and 14 give Valentine, later
	// days give Lantern, and everything else falls back to SpringFestival.
	if (date.getMonth() == 1) {
	    switch (date.getDate()) {
	    case 13:
	    case 14:
		type = Valentine;
		break;
	    default: {
		if (date.getDate() > 14) {
		    type = Lantern;
		}
		break;
	    }
	    }
	}

	return type;
    }

    public static int getNYTypeIndex(String nyType) {
	// Unknown names map to 0, the same index as SpringFestival.
	return nyType.equals(SpringFestival) ? 0 : (nyType.equals(Valentine) ? 1 : (nyType.equals(Lantern) ? 2 : 0));
    }
}
