/*
 * Static helpers that turn dates, distances and string arrays into display text for the model
 * classes. Only getPastStringFromDate reads the current clock; the rest depend only on their
 * arguments and the DateUtil formatters.
 */
package avatar.movie.model;

import avatar.movie.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class ModelUtil
{
	public static String getMMddWeekDayHHmm(Date d)
	{
		String res;
		if (d == null)
		{
			res = null;
		}
		else
		{
			res = DateUtil.MMdd.format(d) + " " + DateUtil.getWeekDay(d)
					+ " " + DateUtil.HHmm.format(d);
		}
		return res;
	}

	public static String getMMddWeekDay(Date d)
	{
		String res;
		if (d == null)
		{
			res = null;
		}
		else
		{
			res = DateUtil.MMdd.format(d) + " " + DateUtil.getWeekDay(d);
		}
		return res;
	}

	/**
	 * Picks the first bucket that fits: under 60 s gives seconds, under 60 min gives minutes, then
	 * today or yesterday with the time, then month-day-time within this year, else the full date.
	 * Example: a date 150 s ago gives 150 / 60 = 2 minutes. A null date gives "", and a future
	 * date counts as 0 seconds.
	 */
	public static String getPastStringFromDate(Date d)
	{
		String s;
		if (d == null)
		{
			s = "";
		}
		else
		{
			Date today = new Date();
			long diff = (today.getTime() - d.getTime()) / 1000;
			if (diff < 0)
			{
				diff = 0;
			}
			if (diff < 60)
			{
				s = diff + "秒前";
			}
			else
			{
				diff = diff / 60;
				if (diff < 60)
				{
					s = diff + "分钟前";
				}
				else if (DateUtil.isSameDay(today, d))
				{
					s = "今天" + DateUtil.HHmm.format(d);
				}
				else
				{
					Calendar c = Calendar.getInstance();
					// Yesterday is found by stepping a calendar back one day from now, so the
					// check follows calendar days, not 24-hour spans.
					c.add(Calendar.DAY_OF_MONTH, -1);
					Date yesterday = c.getTime();
					if (DateUtil.isSameDay(yesterday, d))
					{
						s = "昨天" + DateUtil.HHmm.format(d);
					}
					else if (DateUtil.isSameYear(today, d))
					{
						s = DateUtil.MMddHHmm.format(d);
					}
					else
					{
						s = DateUtil.yyyyMMddHHmm.format(d);
					}
				}
			}
		}
		return s;
	}

	public static String getStringFromArray(String[] strs, String breaker)
	{
		return getStringFromArray(strs, breaker, 10000);
	}

	/**
	 * Appends each of at most maxArrayCount items followed by the breaker, then cuts one trailing
	 * character. A null array or zero items give "".
	 */
	public static String getStringFromArray(String[] strs, String breaker,
			int maxArrayCount)
	{
		String res = "";
		if (strs != null)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < strs.length && i < maxArrayCount; i++)
			{
				sb.append(strs[i] + breaker);
			}
			if (sb.length() > 0)
				res = sb.substring(0, sb.length() - 1);
		}
		return res;
	}

	/**
	 * Below 1000 it rounds to whole metres and shows anything under 100 as a fixed label. Below
	 * 1,000,000 it shows kilometres, e.g. 1234 gives 1234 / 100 + 0.5 = 12.84, truncated to 12,
	 * shown as 1.2. Anything larger, including Double.MAX_VALUE, gives "".
	 */
	public static String getDistanceStr(double dis)
	{
		String res;
		if (dis < 1000)
		{
			int disInt = (int)(dis + 0.5);
			if (disInt < 100)
			{
				res = "<100米";
			}
			else
			{
				String s = String.valueOf(disInt);
				res = s + "米";
			}
		}
		else if (dis < 1000000)
		{
			// 精确到0.1千米
			int disInt = (int)(dis / 100 + 0.5);
			String s = String.valueOf(disInt / 10f);
			res = s + "千米";
		}
		else
		{
			res = "";
		}
		return res;
	}

}
