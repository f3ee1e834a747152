/*
 * Detailed cinema that adds a description, route, phone, image, discount, area, condition and the
 * movies it shows.
 */
package avatar.movie.model.json;

public class JMTimeCinema extends JBaseCinema {
	public String cinema_description;
	public String route;
	public String tel;
	public String image_url;
	public String discount;
	public String area;
	public String condition;
	public JMTimeCurShowingMovie[] movies;

	public JMTimeCinema() {

	}

	/**
	 * Promotes a cinema summary by copying all eight of its fields; the detail fields and movies
	 * stay null.
	 */
	public JMTimeCinema(JBaseCinema cinema) {
		cinema_name = cinema.cinema_name;
		cinema_id = cinema.cinema_id;
		address = cinema.address;
		longitude = cinema.longitude;
		latitude = cinema.latitude;
		score = cinema.score;
		business_hour = cinema.business_hour;
		district = cinema.district;
	}
}
