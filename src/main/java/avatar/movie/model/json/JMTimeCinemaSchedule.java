/*
 * Links one cinema to its schedule, which holds one JDayTimeFee per day.
 */
package avatar.movie.model.json;

public class JMTimeCinemaSchedule {

	public JBaseCinema cinema_info;
	public JDayTimeFee[] cinema_schedule;
}
