/*
 * Shows one cinema's details in three panels switched by radio buttons, where the cinema is looked
 * up by an integer id from the launching intent. onCreate picks the starting panel by simulating a
 * click on its radio button. It then fills the views through refreshContent: at once when the
 * cached cinema already has details, or after QueryCinemaTask succeeds, while a failed query
 * closes the screen. Clicks on the phone and address text hand off to IntentUtil, and tapping a
 * showing movie opens the schedule screen for that movie at this cinema.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.adapter.MTimeListAdapter;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.asynctask.QueryCinemaTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.MTimeCinema;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.util.Utils;

public class SlideMTimeCinema extends BaseActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Intent extra with the cinema id; callers must pass a non-negative value, since the -1
	 * default makes onCreate close the screen.
	 */
	public static final String EXTRA_CINEMA_ID = "extra_cinema_id";
	/**
	 * Intent extra choosing the first visible panel; one of the TAB_ constants, defaulting to
	 * TAB_MOVIE.
	 */
	public static final String EXTRA_START_TAB = "extra_start_tab";

	/**
	 * Tab values for EXTRA_START_TAB, matching the panels ll1, ll2 and ll3 that onClick shows for
	 * rbMovies, rbCinema and rbDiscount.
	 */
	public static final int TAB_MOVIE = 0;
	public static final int TAB_CINEMA = 1;
	public static final int TAB_DISCOUNT = 2;

	private TextView tvAddress, tvTel, tvDiscount, tvScore, tvDistance, tvRoute, tvBusinessHour;
	private LinearLayout ll1, ll2, ll3;
	private RadioButton rbMovies, rbCinema, rbDiscount;
	private ListView listview;
	private int cinemaId, startTab;
	/**
	 * Shared by refreshContent, onClick and onItemClick; set once in onCreate from the global
	 * cache.
	 */
	private MTimeCinema cinema = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cinemaId = getIntent().getIntExtra(EXTRA_CINEMA_ID, -1);
		// A missing extra yields -1 and ends the activity before any view is touched.
		if (cinemaId < 0) {
			finish();
		} else {
			startTab = getIntent().getIntExtra(EXTRA_START_TAB, TAB_MOVIE);
			// performClick runs onClick, so the radio button fields and listeners set in
			// initElement must already be in place here; a value outside the three tabs clicks
			// nothing and leaves every panel at its layout visibility.
			if (startTab == TAB_MOVIE) {
				rbMovies.performClick();
			} else if (startTab == TAB_CINEMA) {
				rbCinema.performClick();
			} else if (startTab == TAB_DISCOUNT) {
				rbDiscount.performClick();
			}

			cinema = GlobalValue.getMCinemaById(cinemaId);

			// Without details the views stay unfilled until the query's success handler calls
			// refreshContent; on failure the screen closes.
			if (!cinema.hasDetails()) {
				QueryCinemaTask queryTask = new QueryCinemaTask(this, cinemaId);
				queryTask.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
					@Override
					public void process(Object result) {
						refreshContent();
					}
				});
				queryTask.setOnExecuteFailHander(new MethodHandler<Object>() {
					
					@Override
					public void process(Object para) {
						finish();
					}
				});
				queryTask.execute();
			} else {
				refreshContent();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// Each tab shows its own panel and hides the other two, so exactly one panel is visible
		// after any tab click.
		if (v == rbMovies) {
			ll1.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.GONE);
			ll3.setVisibility(View.GONE);
		} else if (v == rbCinema) {
			ll2.setVisibility(View.VISIBLE);
			ll1.setVisibility(View.GONE);
			ll3.setVisibility(View.GONE);
		} else if (v == rbDiscount) {
			ll3.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.GONE);
			ll1.setVisibility(View.GONE);
		} else if (v == tvTel) {
			IntentUtil.startPhoneCall(this, cinema.getTel());
		} else if (v == tvAddress) {
			IntentUtil.startGoogleMap(this, cinema.getLocation());
		}
		
		// Every click is logged, including the simulated tab click from onCreate.
		LogManager.log(v);
	}

	@Override
	protected void initElement() {
		super.initElement();
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvTel = (TextView) findViewById(R.id.tv_tel);
		tvDiscount = (TextView) findViewById(R.id.tv_discount);
		tvScore = (TextView) findViewById(R.id.tv_score);
		tvDistance = (TextView) findViewById(R.id.tv_distance);
		tvRoute = (TextView) findViewById(R.id.tv_route);
		tvBusinessHour = (TextView) findViewById(R.id.tv_business_hour);

		ll1 = (LinearLayout) findViewById(R.id.ll_1);
		ll2 = (LinearLayout) findViewById(R.id.ll_2);
		ll3 = (LinearLayout) findViewById(R.id.ll_3);

		rbMovies = (RadioButton) findViewById(R.id.rb_movies);
		rbCinema = (RadioButton) findViewById(R.id.rb_cinema);
		rbDiscount = (RadioButton) findViewById(R.id.rb_discount);

		listview = (ListView) findViewById(R.id.listview);

		tvAddress.setOnClickListener(this);
		tvTel.setOnClickListener(this);

		rbMovies.setOnClickListener(this);
		rbCinema.setOnClickListener(this);
		rbDiscount.setOnClickListener(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.slide_mtime_cinema;
	}

	/**
	 * Hides each optional field whose value is missing: a score of 0 or less, or a null or empty
	 * distance, route or business hour; e.g. a score of 8 shows as the label followed by 8, while
	 * 0 hides the view. Views hidden here are never made visible again by this method.
	 */
	private void refreshContent() {
		if(cinema != null) {
			tvTitle.setText(cinema.getCinemaName());
			tvAddress.setText(cinema.getAddress());
			tvTel.setText(cinema.getTel());
			if(cinema.getScore() > 0) {
				tvScore.setText("评分：" + cinema.getScore());
			} else {
				tvScore.setVisibility(View.GONE);
			}
			
			if(cinema.getDistanceStr() == null || cinema.getDistanceStr().equals("")) {
				tvDistance.setVisibility(View.GONE);
			} else {
				tvDistance.setText("距离：" + cinema.getDistanceStr());
			}
			
			if(cinema.getRoute() == null || cinema.getRoute().equals("")) {
				tvRoute.setVisibility(View.GONE);
			} else {
				tvRoute.setText("行车路线：" + cinema.getRoute());
			}
			
			if(cinema.getBusinessHour() == null || cinema.getBusinessHour().equals("")) {
				tvBusinessHour.setVisibility(View.GONE);
			} else {
				tvBusinessHour.setText("营业时间：" + cinema.getBusinessHour());
			}
			
			String discount = cinema.getDiscount();
			// A null or empty discount falls back to the no_discount string, so the discount panel
			// always gets some text.
			if(discount == null || discount.length() == 0) {
				discount = getResources().getString(R.string.no_discount);
			}
			tvDiscount.setText(discount);
			
			BaseAdapter adapter = new MTimeListAdapter(this, cinema.getCurShowingMovies());
			// Utils.setListViewHeightBasedOnChildren runs after setAdapter so it works on the
			// adapter just attached.
			listview.setFocusable(false);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(this);
			Utils.setListViewHeightBasedOnChildren(listview);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list handed to the adapter.
		int movieId = cinema.getCurShowingMovies().get(position).getMovieId();
		int cinemaId = cinema.getCinemaId();
		
		// SOURCE_MOVIE makes the schedule screen offer a button to the movie page rather than back
		// to this cinema.
		Intent intent = new Intent(this, SlideMTimeSchedule.class);
		intent.putExtra(SlideMTimeSchedule.EXTRA_MOVIE_ID, movieId);
		intent.putExtra(SlideMTimeSchedule.EXTRA_CINEMA_ID, cinemaId);
		intent.putExtra(SlideMTimeSchedule.EXTRA_SOURCE, SlideMTimeSchedule.SOURCE_MOVIE);
			
		startActivity(intent);
	}
}
