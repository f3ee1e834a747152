/*
 * Models one cinema, shared across movies through GlobalValue, holding its JMTimeCinema data, the
 * movies it shows and a map from movie id to schedule list. MTimeActivity adds schedules through
 * addShedule. fillDetails later replaces the basic data with a detailed record and links the
 * movies being shown, reusing activities already registered globally. The getters read schedules
 * by movie id, today's showing or a text summary.
 */
package avatar.movie.model;

import avatar.movie.location.Location;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.json.JBaseCinema;
import avatar.movie.model.json.JMTimeCinema;
import avatar.movie.model.json.JMTimeCurShowingMovie;
import avatar.movie.util.DateUtil;
import avatar.movie.util.GlobalValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MTimeCinema implements Serializable {
	private static final long serialVersionUID = 2213245588927050422L;
	private JMTimeCinema jmt;
	private boolean detailed = false;
	private List<MTimeActivity> curShowingMovies = new ArrayList<MTimeActivity>();
	private Map<Integer, List<MTimeSchedule>> schedules = new HashMap<Integer, List<MTimeSchedule>>();

	public MTimeCinema(JBaseCinema jbc) {
		jmt = new JMTimeCinema(jbc);
	}

	public boolean hasDetails() {
		return detailed;
	}

	/**
	 * Each call replaces the model and appends to curShowingMovies without clearing it.
	 */
	public void fillDetails(JMTimeCinema jmt) {
		this.detailed = true;
		this.jmt = jmt;
		if (jmt.movies != null) {
			List<MActivity> newMovies = new ArrayList<MActivity>();
			for (JMTimeCurShowingMovie jm : jmt.movies) {
				// Building the activity already adds its schedules to the shared cinemas, even
				// when the existing instance is kept below.
				MTimeActivity ma = new MTimeActivity(jm);
				MTimeActivity mma = (MTimeActivity) GlobalValue
						.getMActivityById(MAType.MTime, ma.getId());
				if (mma == null) { // else use the mma
					curShowingMovies.add(ma);
					newMovies.add(ma);
				} else
					curShowingMovies.add(mma);
			}
			// Only activities not found in GlobalValue are registered.
			GlobalValue.addMActivities(newMovies, MAType.MTime, null);
		}
	}

	/**
	 * Parses the first run of digits in the text: in "RMB45/person" the digits sit at 3 to 4,
	 * giving 45. Text with no digits, or a run too large for an int, makes substring or valueOf
	 * throw, and the result is -1.
	 */
	public int getFeeInt(String fee) {
		int res = -1;
		int count = fee.length();
		char[] buffer = new char[count];
		fee.getChars(0, count, buffer, 0);
		int start = -1;
		int end = -1;
		for (int i = 0; i < count; i++) {
			if (buffer[i] >= '0' && buffer[i] <= '9') {
				if (start < 0)
					start = i;
				end = i;
			} else if (start >= 0 && end >= 0)
				break;
		}
		try {
			String s = fee.substring(start, end + 1);
			res = Integer.valueOf(s);
		} catch (Exception exp) {
			// parse error, return -1
		}
		return res;
	}

	public void addShedule(int movieId, MTimeSchedule she) {
		List<MTimeSchedule> list = schedules.get(movieId);
		if (list == null) {
			list = new ArrayList<MTimeSchedule>();
			schedules.put(movieId, list);
		}
		// Equal schedules, meaning the same day and the same time list, are stored once per movie.
		if (!list.contains(she))
			list.add(she);
	}

	public List<MTimeSchedule> getSchedule(int movieId) {
		return schedules.get(movieId);
	}

	/**
	 * Returns the first schedule whose day is today, or null when the movie has no schedules here
	 * or none falls today.
	 */
	public MTimeSchedule getTodaySchedule(int movieId) {
		List<MTimeSchedule> list = schedules.get(movieId);
		MTimeSchedule m = null;
		if (list == null)
			return m;
		for (MTimeSchedule ms : list) {
			if (ms.isDayToday()) {
				m = ms;
				break;
			}
		}
		return m;
	}

	/**
	 * Builds one line per schedule: the day formatted by DateUtil.MMdd, then ": ", then the
	 * bar-joined times. Returns null when the movie has no schedules here.
	 */
	public String getSheduleStr(int movieId) {
		List<MTimeSchedule> mSchedule = schedules.get(movieId);
		if (mSchedule != null) {
			StringBuffer sb = new StringBuffer();

			for (MTimeSchedule ms : mSchedule) {
				String days = DateUtil.MMdd.format(ms.getDay());
				sb.append(days + ": ");
				sb.append(ms.getTimeStr());
				sb.append("\n");
			}
			return sb.toString();
		} else
			return null;
	}

	public String getCinemaName() {
		return jmt.cinema_name;
	}

	public int getCinemaId() {
		return jmt.cinema_id;
	}

	public String getAreaName() {
		return jmt.district == null ? "" : jmt.district;
	}

	public Location getLocation() {
		return new Location(jmt.longitude, jmt.latitude);
	}

	public String getCondition() {
		return jmt.condition;
	}

	public String getTel() {
		return jmt.tel;
	}

	public String getAddress() {
		return jmt.address;
	}

	public String getArea() {
		return jmt.area;
	}

	public String getDiscount() {
		return jmt.discount;
	}

	public String getCinemaDescription() {
		return jmt.cinema_description;
	}

	public String getCimageUrl() {
		return jmt.image_url;
	}

	public double getScore() {
		return jmt.score;
	}

	public String getBusinessHour() {
		return jmt.business_hour;
	}

	public String getRoute() {
		return jmt.route;
	}

	public List<MTimeActivity> getCurShowingMovies() {
		return curShowingMovies;
	}

	public Map<Integer, List<MTimeSchedule>> getSchedules() {
		return schedules;
	}

	@Override
	public String toString() {
		return getCinemaId() + "," + getCinemaName();
	}

	@Override
	public boolean equals(Object o) {
		// Equality is by cinema id alone.
		if (o.getClass() != getClass())
			return false;
		MTimeCinema m = (MTimeCinema) o;
		return jmt.cinema_id == m.getCinemaId();
	}

	public double getDistance() {
		Location l = getLocation();
		Location ml = GlobalValue.getmLocation();
		// Returns Double.MAX_VALUE when either location is missing, as in MActivity.
		return (l == null || ml == null) ? Double.MAX_VALUE : l.distanceTo(ml);
	}

	public String getDistanceStr() {
		return ModelUtil.getDistanceStr(this.getDistance());
	}
}
