/*
 * Wraps one day's showings of a movie as TimeFee entries, each with a time, an edition and a fee.
 * getTimeFees recomputes availability against the current clock on every call. It returns the same
 * TimeFee objects each time, so callers share the flags.
 */
package avatar.movie.model;

import avatar.movie.model.json.JDayTimeFee;
import avatar.movie.model.json.JTimeFee;
import avatar.movie.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MTimeSchedule implements Serializable{
	private static final long serialVersionUID = 139612403454132289L;
	private JDayTimeFee daytime;
	private String timeStr;
	private List<TimeFee> timeFees = null;

	public MTimeSchedule(JDayTimeFee daytime) {
		this.daytime=daytime;
		timeFees=new ArrayList<MTimeSchedule.TimeFee>();
		if(daytime.time_fee!=null)
			for(JTimeFee jf:daytime.time_fee)
				timeFees.add(new TimeFee(jf));
	}

	public String getTimeStr() {
		if (timeStr == null) {
			// Times are joined with a trailing bar, as in "10:30|13:00|", and cached.
			StringBuffer sb = new StringBuffer();
			for (TimeFee tf : timeFees) {
				sb.append(tf.getTime() + "|");
			}
			timeStr = sb.toString();
		}
		return timeStr;
	}
	
	public List<TimeFee> getTimeFees(){
		int length=timeFees.size();
		boolean today=isDayToday();
		Date d=new Date();
		// Turns the clock time into an HHmm number, so 14:05 becomes 1405, to compare with
		// getTime.
		int curTime=d.getHours()*100+d.getMinutes();
		for(int i=0;i<length;i++){
			TimeFee tf=timeFees.get(i);
			// Only today's showings can be unavailable: at 14:05 a "13:30" showing gives 1330 <
			// 1405 and is marked unavailable, while on any other day every showing is available.
			if(today&&getTime(tf.getTime())<curTime)
				tf.setAvailable(false);
			else
				tf.setAvailable(true);
		}
		return timeFees;
	}

	public boolean isDayToday() {
		return DateUtil.isDayToday(daytime.day);
	}

	private int getTime(String time) {
		int i = 0;
		try {
			String[] md = time.split(":");
			// A time that fails to parse becomes 0, so on the current day it is marked unavailable
			// except at 00:00.
			i = Integer.valueOf(md[0]) * 100 + Integer.valueOf(md[1]);
		} catch (Exception exp) {
			i = 0;
		}
		return i;
	}

	public Date getDay() {
		return daytime.day;
	}

	public String getDayStr() {
		return DateUtil.MMdd.format(getDay());
	}

	@Override
	public boolean equals(Object o) {
		if (o.getClass() != getClass())
			return false;
		MTimeSchedule mo = (MTimeSchedule) o;
		// Equal when the day and the joined time string match; fees and editions are not compared.
		return mo.getDay().equals(daytime.day)
				&& mo.getTimeStr().equals(getTimeStr());
	}

	public static class TimeFee {
		private JTimeFee jt;
		private boolean available;

		public TimeFee(JTimeFee jf) {
			jt = jf;
		}

		public String getTime() {
			return jt.time;
		}

		public String getEdtion() {
			return jt.edition;
		}

		public String getFee() {
			return jt.fee;
		}

		public void setAvailable(boolean b) {
			available = b;
		}

		public boolean isAvailable() {
			return available;
		}
	}
}
