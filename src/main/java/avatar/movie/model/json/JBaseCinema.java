/*
 * Cinema summary fields, including score and coordinates, shared by JMTimeCinema and by the
 * cinema_info of each JMTimeCinemaSchedule.
 */
package avatar.movie.model.json;

/**
 * Json简化类（影院)
 */
public class JBaseCinema {
	public int cinema_id;
	public String cinema_name;
	public String address;
	public String business_hour;
	public String district;
	public double score;
	public double longitude;
	public double latitude;
}
