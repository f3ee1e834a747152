/*
 * Shows the showtimes of one movie at one cinema, both found in the global cache by ids from the
 * launching intent, as a row of day radio buttons and a pool of time radio buttons. Each button
 * carries its data in its tag, a MTimeSchedule for days and a TimeFee for times, and
 * onCheckedChanged dispatches on that tag type. Checking a day refills the time buttons and checks
 * the first available time; checking a time records it and shows its fee and edition. The share
 * button needs a chosen time, fetches a short URL and opens SendSMS with a composed message, while
 * the movie and cinema buttons navigate to those pages.
 */
package avatar.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.asynctask.GetShortUrlTask;
import avatar.movie.model.MTimeActivity;
import avatar.movie.model.MTimeCinema;
import avatar.movie.model.MTimeSchedule;
import avatar.movie.model.MTimeSchedule.TimeFee;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.util.DateUtil;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.MyToast;

import java.util.ArrayList;
import java.util.List;

public class SlideMTimeSchedule extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static final String EXTRA_CINEMA_ID = "extra_cinema_id";
	public static final String EXTRA_MOVIE_ID = "extra_movie_id";
	/**
	 * Names the screen that launched this one; SOURCE_MOVIE shows the movie button and
	 * SOURCE_CINEMA the cinema button, and any other value leaves both at their layout visibility.
	 */
	public static final String EXTRA_SOURCE = "extra_source";
	
	public static final int SOURCE_MOVIE = 0;
	public static final int SOURCE_CINEMA = 1;

	private LinearLayout llDay, llTime;
	private Button btMovie, btCinema, btShare;
	private TextView tvMovieName, tvFee, tvDuration;
	private RadioButton rbToday, rbTomorrow;
	/**
	 * schedule and timeFee hold the current day and session; timeFee stays null until a time
	 * button is checked, which the share action relies on.
	 */
	private List<MTimeSchedule> schedules;
	private MTimeSchedule schedule;
	private List<TimeFee> timeFees;
	private TimeFee timeFee;
	/**
	 * Every RadioButton under llDay and llTime, in depth-first layout order; the time buttons are
	 * a fixed pool reused by index for each day.
	 */
	private List<RadioButton> rbDay = new ArrayList<RadioButton>(), rbTime = new ArrayList<RadioButton>();
	private MTimeActivity mMovie;
	private MTimeCinema mCinema;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int movieId = getIntent().getIntExtra(EXTRA_MOVIE_ID, 0);
		int cinemaId = getIntent().getIntExtra(EXTRA_CINEMA_ID, 0);

		mMovie = (MTimeActivity) GlobalValue.getMActivityById(MAType.MTime,	movieId);
		mCinema = GlobalValue.getMCinemaById(cinemaId);

		// Missing extras default to id 0; if either lookup returns null, the screen closes before
		// initContent.
		if (mMovie == null || mCinema == null) {
			finish();
		} else {
			int source = getIntent().getIntExtra(EXTRA_SOURCE, SOURCE_MOVIE);
			if (source == SOURCE_MOVIE) {
				btMovie.setVisibility(View.VISIBLE);
				btCinema.setVisibility(View.GONE);
			} else if (source == SOURCE_CINEMA) {
				btMovie.setVisibility(View.GONE);
				btCinema.setVisibility(View.VISIBLE);
			}
			
			schedules = mCinema.getSchedule(movieId);
			initContent();
		}
	}

	@Override
	protected void initElement() {
		super.initElement();

		btShare = (Button) findViewById(R.id.bt_share);
		btMovie = (Button) findViewById(R.id.bt_movie);
		btCinema = (Button) findViewById(R.id.bt_cinema);
		tvMovieName = (TextView) findViewById(R.id.tv_movie_name);
		tvFee = (TextView) findViewById(R.id.tv_fee);
		tvDuration = (TextView) findViewById(R.id.tv_duration);
		llDay = (LinearLayout) findViewById(R.id.ll_day);
		llTime = (LinearLayout) findViewById(R.id.ll_time);

		findAllRadioButton(llDay, rbDay);
		// The first two day buttons found are taken as today and tomorrow, so llDay must contain
		// at least two RadioButtons or get throws.
		rbToday = rbDay.get(0);
		rbTomorrow = rbDay.get(1);

		findAllRadioButton(llTime, rbTime);

		btMovie.setOnClickListener(this);
		btCinema.setOnClickListener(this);
		btShare.setOnClickListener(this);
	}

	/**
	 * Walks the view tree depth-first, collecting each RadioButton in child order and registering
	 * this activity as its check listener; views that are neither are ignored.
	 */
	private void findAllRadioButton(View v, List<RadioButton> list) {
		if (v instanceof RadioButton) {
			list.add((RadioButton) v);
			((RadioButton) v).setOnCheckedChangeListener(this);
		} else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				findAllRadioButton(vg.getChildAt(i), list);
			}
		}
	}

	private void initContent() {
		tvTitle.setText(mCinema.getCinemaName());
		tvMovieName.setText(mMovie.getMovieName());

		// Both days start disabled and are enabled only by a matching schedule.
		rbToday.setEnabled(false);
		rbTomorrow.setEnabled(false);
		
		int len = schedules.size(), len2 = rbDay.size();
		// Only the first rbDay.size() schedules are examined; e.g. with two day buttons and three
		// schedules, the third is never looked at. A later schedule for the same day replaces the
		// earlier tag.
		for (int i = 0; i < len && i < len2; i++) {
			MTimeSchedule sch = schedules.get(i);
			if (DateUtil.isDayToday(sch.getDay())) {
				rbToday.setEnabled(true);
				rbToday.setTag(sch);
			} else if (DateUtil.isDayTomorrow(sch.getDay())) {
				rbTomorrow.setEnabled(true);
				rbTomorrow.setTag(sch);
			}
		}

		// Checking a day fires onCheckedChanged, which fills the time buttons. Today wins when
		// both days are enabled; with neither enabled, no day is checked and timeFee stays null.
		if (rbToday.isEnabled()) {
			rbToday.setChecked(true);
		} else if (rbTomorrow.isEnabled()) {
			rbTomorrow.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		if (v == btMovie) {
			intent = new Intent(this, SlideMTimeActivity.class);
			intent.putExtra("extra_id", mMovie.getMovieId());
			intent.putExtra("extra_source", SlideBaseMActivity.SOURCE_CUSTOM);
		} else if(v == btCinema) {
			intent = new Intent(this, SlideMTimeCinema.class);
			intent.putExtra(SlideMTimeCinema.EXTRA_CINEMA_ID, mCinema.getCinemaId());
			intent.putExtra(SlideMTimeCinema.EXTRA_START_TAB, SlideMTimeCinema.TAB_CINEMA);
		} else if(v == btShare) {
			// timeFee is set only through a time button, and time buttons are tagged only after a
			// day's schedule is chosen, so passing this check also means schedule is set for
			// getToFriendMsg.
			if (timeFee == null) {
				 MyToast.makeText(this, "请选择场次").show();
				 return;
			}
			
			// E.g. movie 12 at cinema 34 gives id=12&type= followed by MAType.MTime.str() and
			// &host_id=34.
			String shortUrlPara = "id=" + mMovie.getMovieId()
					+ "&type=" + MAType.MTime.str()
					+ "&host_id=" + mCinema.getCinemaId();
			
			GetShortUrlTask task = new GetShortUrlTask(this, shortUrlPara);
			// The message activity starts from the task's success handler with its own intent, so
			// the outer intent stays null for share and nothing starts below.
			task.setOnExecuteSuccessHandler(new MethodHandler<String>() {
				@Override
				public void process(String para) {
					Intent intent = new Intent(SlideMTimeSchedule.this, SendSMS.class);
					intent.putExtra("extra_id", mMovie.getMovieId());
					intent.putExtra("extra_matype", mMovie.getSource());
					String message = getToFriendMsg(para);
					intent.putExtra("extra_message", message);
					startActivity(intent);
				}
			}).execute();
		}
		
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	/**
	 * Builds the SMS text line by line; the route and phone lines are added only when their value
	 * is non-empty, while the session line always uses the current schedule and timeFee.
	 */
	private String getToFriendMsg(String shortUrl) {
		StringBuffer sb = new StringBuffer();
		
		// 邀请信息
		sb.append(mMovie.getMovieName() + "\n");
		// 影院名称
		sb.append("影院:" + mCinema.getCinemaName() + "\n");
		// 地址
		sb.append("地址:" + mCinema.getAddress() + "\n");
		// 影院路线图短地址
		if (shortUrl != null && shortUrl.length() > 0) {
			sb.append("路线:" + shortUrl + "\n");
		}

		// 场次
		sb.append("场次:" + schedule.getDayStr() + " " + timeFee.getTime() + "\n");
		// 电话
		String tel = mCinema.getTel();
		if (tel != null && tel.length() > 0) {
			sb.append("电话:" + tel + "\n");
		}
		
		return sb.toString();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks also arrive here, including those this method triggers on other buttons, and
		// are ignored.
		if (isChecked) {
			Object o = buttonView.getTag();
			if (o instanceof MTimeSchedule) {
				schedule = (MTimeSchedule) o;
				timeFees = schedule.getTimeFees();
				// The new day starts with no session chosen, so checking its first free one below
				// always fires and a day without one leaves none.
				timeFee = null;
				tvFee.setVisibility(View.GONE);
				tvDuration.setVisibility(View.GONE);
				for (RadioButton b : rbTime) {
					b.setChecked(false);
				}
				boolean firstTime = true;
				// Fills buttons up to the shorter of timeFees and rbTime; unavailable sessions
				// stay visible but disabled. The first available session is checked, which
				// re-enters this method through the TimeFee branch; e.g. with three sessions whose
				// first is unavailable, the second button ends up checked.
				for (int i = 0, len = timeFees.size(), len2 = rbTime.size(); i < len && i < len2; i++) {
					TimeFee tf = timeFees.get(i);
					RadioButton rb = rbTime.get(i);

					rb.setTag(tf);
					rb.setVisibility(View.VISIBLE);
					rb.setEnabled(tf.isAvailable());
					rb.setText(tf.getTime());

					if (tf.isAvailable() && firstTime) {
						rb.setChecked(true);
						firstTime = false;
					}
				}
				// Buttons past the session count become INVISIBLE and keep their space; e.g. 3
				// sessions and 5 buttons hide buttons 3 and 4.
				for (int i = timeFees.size(); i < rbTime.size(); i++) {
					rbTime.get(i).setVisibility(View.INVISIBLE);
				}
			} else if (o instanceof TimeFee) {
				// Time buttons may sit in different parents, so only one stays checked because
				// this code unchecks every other time button by hand.
				for (RadioButton b : rbTime) {
					if (b != buttonView) {
						b.setChecked(false);
					}
				}

				timeFee = (TimeFee) o;
				String fee = timeFee.getFee();
				// A null or empty fee hides the fee view; otherwise it shows with its label.
				if (fee == null || fee.length() <= 0) {
					tvFee.setVisibility(View.GONE);
				} else {
					tvFee.setText("票价：" + fee);
					tvFee.setVisibility(View.VISIBLE);
				}
				
				// The edition text goes into tvDuration, which is hidden when the edition is null
				// or empty.
				String edition = timeFee.getEdtion();
				if (edition == null || edition.length() <= 0) {
					tvDuration.setVisibility(View.GONE);
				} else {
					tvDuration.setVisibility(View.VISIBLE);
					tvDuration.setText(timeFee.getEdtion());
				}
			}
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.slide_mtime_schedule;
	}
}
