/*
 * Full movie record that extends the movie summary with images, description, Douban reviews,
 * counts and per-cinema schedules. Two copying constructors promote a summary or a currently
 * showing movie into this type.
 */
package avatar.movie.model.json;

public class JMTimeActivity extends JBaseMTimeActivity {

	public String mimage_url;
	public String limage_url;
	public String edition;
	public String description;
	public String duration;
	public int interested_count;
	public int collected_count;
	public int comment_count;
	public String douban_bad_review;
	public String douban_bad_review_title;
	public String douban_good_review;
	public String douban_good_review_title;
	public int done;
	public int todo;
	@Optional
	public String preview_url;
	public JMTimeCinemaSchedule[] cinema_schedule_new;

	public JMTimeActivity() {

	}

	/**
	 * Copies the ten summary fields; actor, director and issue_time are shared by reference rather
	 * than duplicated, and all detail fields keep their defaults.
	 */
	public JMTimeActivity(JBaseMTimeActivity jbm) {
		actor = jbm.actor;
		director = jbm.director;
		douban_score = jbm.douban_score;
		flag = jbm.flag;
		issue_time = jbm.issue_time;
		movie_id = jbm.movie_id;
		movie_name = jbm.movie_name;
		simage_url = jbm.simage_url;
		source = jbm.source;
		type = jbm.type;
	}

	/**
	 * Copies the same ten fields from a currently showing movie, and also its schedule array, by
	 * reference, as cinema_schedule_new.
	 */
	public JMTimeActivity(JMTimeCurShowingMovie jm) {
		actor = jm.actor;
		director = jm.director;
		douban_score = jm.douban_score;
		flag = jm.flag;
		issue_time = jm.issue_time;
		movie_id = jm.movie_id;
		movie_name = jm.movie_name;
		simage_url = jm.simage_url;
		source = jm.source;
		type = jm.type;
		cinema_schedule_new = jm.schedule;
	}
}
