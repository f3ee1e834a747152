/*
 * Models a movie from the listings as an MActivity that wraps a JMTimeActivity and links it to the
 * cinemas showing it. Cinemas are looked up in or registered into GlobalValue, and each one
 * receives this movie's schedules keyed by movie id, so the cinema list and the shared schedule
 * maps fill together. A movie built from a current-showing record gets its cinemas at once; one
 * built from an id gets them when init parses its raw data. The location and phone number come
 * from the first cinema in the list.
 */
package avatar.movie.model;

import avatar.movie.location.Location;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.model.enumeration.MovieType;
import avatar.movie.model.json.JBaseMTimeActivity;
import avatar.movie.model.json.JDayTimeFee;
import avatar.movie.model.json.JMActivity;
import avatar.movie.model.json.JMTimeActivity;
import avatar.movie.model.json.JMTimeCinemaSchedule;
import avatar.movie.model.json.JMTimeCurShowingMovie;
import avatar.movie.util.DateUtil;
import avatar.movie.util.GlobalValue;

import java.util.ArrayList;
import java.util.List;

public class MTimeActivity extends MActivity {

	private JMTimeActivity jmt;
	private MovieType movieType;
	private String summaryStr;
	private String issueTimeStr;
	private List<MTimeCinema> cinemas;

	/**
	 * Builds the cinemas straight from the record's schedule array.
	 */
	public MTimeActivity(JMTimeCurShowingMovie ma) {
		super(MAType.MTime);
		jmt = new JMTimeActivity(ma);
		initCinemas(jmt.cinema_schedule_new);
	}

	/**
	 * The only constructor that sets movieType, from the flag; otherwise getMovieType returns
	 * null. Cinemas stay null here until init.
	 */
	public MTimeActivity(JBaseMTimeActivity jbm) {
		super(MAType.MTime);
		jmt = new JMTimeActivity(jbm);
		movieType = MovieType.getType(jmt.flag);
	}

	public MTimeActivity(int id) {
		super(MAType.MTime);
		this.jmt = new JMTimeActivity();
		this.jmt.movie_id = id;
	}

	/**
	 * Cinemas are shared through GlobalValue by cinema id, so one MTimeCinema gathers the
	 * schedules of every movie. The list here is appended to on each call, skipping the cinemas it
	 * already holds.
	 */
	private void initCinemas(JMTimeCinemaSchedule[] schedule) {
		if (cinemas == null) {
			cinemas = new ArrayList<MTimeCinema>();
		}
		if (schedule != null) {
			for (JMTimeCinemaSchedule ms : schedule) {
				MTimeCinema cinema = GlobalValue.getMCinemaById(ms.cinema_info.cinema_id);
				if (cinema == null) {
					cinema = new MTimeCinema(ms.cinema_info);
					GlobalValue.addMCinema(cinema);
				}
				// Each day's schedule is added under this movie's id; the cinema skips one that
				// equals an existing schedule by day and time list.
				for (JDayTimeFee dt : ms.cinema_schedule) {
					cinema.addShedule(getMovieId(), new MTimeSchedule(
							dt));
				}
				// contains relies on MTimeCinema.equals, which compares cinema ids.
				if (!cinemas.contains(cinema))
					cinemas.add(cinema);
			}
		}
	}

	@Override
	public void init() {
		// super.init() must run first so the cinemas come from the freshly parsed model. It parses
		// only once; initCinemas runs on every call and skips the cinemas already listed.
		super.init();
		initCinemas(jmt.cinema_schedule_new);
	}

	@Override
	protected JMActivity getJSONModel() {
		return jmt;
	}

	@Override
	protected void setJSONModel(JMActivity jma) {
		jmt = (JMTimeActivity) jma;
	}

	@Override
	public Location getLocation() {
		// Falls back to Location.EMPTY_LOCATION, not null, when no cinema is known.
		return (cinemas == null || cinemas.size() <= 0) ? Location.EMPTY_LOCATION
				: (cinemas.get(0).getLocation());
	}

	@Override
	public boolean equals(Object o) {
		if (o.getClass() != getClass())
			return false;
		MTimeActivity m = (MTimeActivity) o;
		return m.getMovieId() == this.getMovieId();
	}

	@Override
	public String getPostUrl() {
		return jmt.simage_url;
	}

	@Override
	public int getId() {
		return getMovieId();
	}

	@Override
	public String getTelNo() {
		return (cinemas != null && cinemas.size() > 0) ? cinemas.get(0).getTel() : null;
	}

	@Override
	public String getName() {
		return getSimpleMovieName();
	}

	public MovieType getMovieType() {
		return movieType;
	}

	@Override
	public String getLargePostUrl() {
		return jmt.limage_url;
	}

	public String getPreviewUrl() {
		return jmt.preview_url;
	}

	public String getDirectorStr() {
		return ModelUtil.getStringFromArray(jmt.director, ",");
	}

	public String getActorStr() {
		return ModelUtil.getStringFromArray(jmt.actor, ",");
	}

	public List<MTimeCinema> getCinemaList() {
		return cinemas;
	}

	public String getMovieName() {
		return jmt.movie_name;
	}

	public String getSimpleMovieName() {
		// Keeps the part before the first slash, so "Alpha/Beta" gives "Alpha"; a name without a
		// slash is returned whole.
		int i = jmt.movie_name.indexOf('/');
		if (i < 0)
			i = jmt.movie_name.length();
		return jmt.movie_name.substring(0, i);
	}

	public int getMovieId() {
		return jmt.movie_id;
	}

	public String getEdition() {
		return jmt.edition;
	}

	public String getDescription() {
		return jmt.description;
	}

	public String[] getDirector() {
		return jmt.director;
	}

	public String[] getActor() {
		return jmt.actor;
	}

	public String getType() {
		return jmt.type;
	}

	public double getDoubanScore() {
		return jmt.douban_score;
	}

	public String getIssueTimeStr() {
		// Formatted once and cached; it stays null while issue_time is null and is tried again on
		// later calls.
		if (issueTimeStr == null && jmt.issue_time != null) {
			issueTimeStr = DateUtil.yyyy_MM_dd.format(jmt.issue_time);
		}
		return issueTimeStr;
	}

	public String getDuration() {
		return jmt.duration;
	}

	public int getInterestedCount() {
		return jmt.interested_count;
	}

	public int getCollectedCount() {
		return jmt.collected_count;
	}

	public String getGoodReviewTitle() {
		return jmt.douban_good_review_title;
	}

	public String getGoodReview() {
		return jmt.douban_good_review;
	}

	public String getBadReviewTitle() {
		return jmt.douban_bad_review_title;
	}

	public String getBadReview() {
		return jmt.douban_bad_review;
	}

	@Override
	public int getWillingDone() {
		return jmt.done;
	}

	@Override
	public int getWillingTodo() {
		return jmt.todo;
	}

	@Override
	public void addWillingNum(int status) {
		// Only the to-do and done statuses change a counter; any other status is ignored.
		switch (status) {
		case Feed.STATUS_TODO:
			jmt.todo++;
			break;
		case Feed.STATUS_DONE:
			jmt.done++;
			break;
		}
	}

	@Override
	public void addCommentCount(int count) {
		// Adds count as given, so a negative value lowers the total.
		jmt.comment_count += count;
	}
	
	@Override
	public int getCommentCount(){
		return jmt.comment_count;
	}

}
