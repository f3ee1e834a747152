/*
 * One day's schedule: a Date plus its JTimeFee entries of time, edition and fee.
 */
package avatar.movie.model.json;

import java.util.Date;

public class JDayTimeFee {

	public Date day;
	public JTimeFee[] time_fee;
}
