/*
 * One showing within a day's schedule: time, edition and fee, all held as strings.
 */
package avatar.movie.model.json;

public class JTimeFee {

	public String time;
	public String edition;
	public String fee;
}
