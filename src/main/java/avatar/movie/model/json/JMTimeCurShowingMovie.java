/*
 * Movie summary plus per-cinema schedules, which JMTimeActivity's constructor carries over into
 * cinema_schedule_new.
 */
package avatar.movie.model.json;

public class JMTimeCurShowingMovie extends JBaseMTimeActivity {

	public JMTimeCinemaSchedule[] schedule;
}
