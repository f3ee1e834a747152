/*
 * Exercises the films section: the showing and coming lists, a film's detail page with its paging,
 * trailer, favourite, wish and comments, the cinemas for a film or a city, a cinema's page, and a
 * showtime shared by SMS. Class setup starts the server and shifts the default time zone so the
 * phone clock reads about 22:00, which makes every session of the current day unavailable. Each
 * helper reboots the app through films(), so every test starts from tab 0 with a fresh host.
 * Activities started by intent are captured from the shadow and built by hand, and their results
 * are fed back with receiveResult.
 */
package avatar.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import avatar.movie.R;
import avatar.movie.db.DBAdapter;
import avatar.movie.model.ContactItem;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.property.PropertyArray;
import avatar.movie.sensor.GlobalSensor;
import avatar.movie.util.GlobalValue;
import avatar.phone.Phone;
import avatar.server.Server;

/** Films, cinemas and showtimes, from tab 0 → 电影. */
@RunWith(RobolectricTestRunner.class)
public class FilmsTest {
	@BeforeClass
	public static void server() {
		Server.start();
		// the phone's clock reads 22:xx: today's shows (the last at 21:50) are over
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is chosen so that UTC plus the offset lands on hour 22, wrapped into
		// -12..+11. At 10 UTC, floorMod(24, 24) - 12 = -12 gives GMT-12:00, and 10 - 12 wraps to
		// 22 of the previous day. At 20 UTC, 14 - 12 = 2 gives GMT+02:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", Math.floorMod(22 - utc + 12, 24) - 12)));
	}

	/**
	 * One sensor instance, shared so the events built in the paging test carry the same sensor
	 * that films() registers with the sensor manager.
	 */
	private static final Sensor ACC = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** Tab 0 → 电影, on a phone with an accelerometer and a network fix near 中关村. */
	private static FrontMTimeTabHost films() throws Exception {
		// Registered before boot, so the app sees an accelerometer from the start.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(ACC);
		Activity tab = Phone.boot();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(39.98);
		l.setLongitude(116.32);
		// The provider is enabled before the fix is simulated, so the network location reaches the
		// app.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
		tab.findViewById(R.id.tv_0).performClick();
		// Waits up to five seconds for the activity started by the 电影 tap and casts it to the tab
		// host.
		return (FrontMTimeTabHost) Phone.startNext(tab, 5000);
	}

	/** The film at the given row of the showing list, opened. */
	private static SlideMTimeActivity film(int row) throws Exception {
		// Goes through films() again on each call, so a finished film page can be reopened with a
		// new call.
		Activity movies = films().getLocalActivityManager().getCurrentActivity();
		ListView showing = (ListView) movies.findViewById(R.id.listview_showing);
		assertTrue(Phone.runUntil(() -> showing.getAdapter().getCount() > 0, 10000));
		// Position and id are both the row index; row 1 is 深海救援 and row 2 is 熊猫小厨, in the order
		// the list test checks.
		showing.performItemClick(null, row, row);
		SlideMTimeActivity film = (SlideMTimeActivity) Phone.startNext(movies, 5000);
		// The score arrives with the loaded details, so a non-empty score means the page is ready
		// for assertions.
		assertTrue(Phone.runUntil(() -> text(film, R.id.tv_score).length() > 0, 10000));
		return film;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** The texts of a list's rows (or of its groups), as the adapter draws them. */
	private static String rows(ListView lv, int id) {
		StringBuilder sb = new StringBuilder();
		// Each row is inflated fresh with a null convert view, so rows off screen are read as
		// well; four rows named a, b, c, d give "a;b;c;d;".
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			sb.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText()).append(";");
		return sb.toString();
	}

	private static String groups(ExpandableListView lv) {
		StringBuilder sb = new StringBuilder();
		// The same walk over group headers, read from the platform text1 view of each collapsed
		// group view.
		for (int i = 0; i < lv.getExpandableListAdapter().getGroupCount(); i++)
			sb.append(((TextView) lv.getExpandableListAdapter().getGroupView(i, false, null, lv).findViewById(android.R.id.text1)).getText()).append(";");
		return sb.toString();
	}

	@Test
	public void filmsListShowsShowingAndComingOneOpenAtATime() throws Exception {
		FrontMTimeTabHost host = films();
		Activity movies = host.getLocalActivityManager().getCurrentActivity();
		ListView showing = (ListView) movies.findViewById(R.id.listview_showing), coming = (ListView) movies.findViewById(R.id.listview_coming);
		assertTrue(Phone.runUntil(() -> showing.getAdapter().getCount() > 0, 10000));
		assertEquals("城南旧梦;深海救援;熊猫小厨;无声证词;", rows(showing, R.id.tv_name));
		assertEquals("星际归途;春日来信;", rows(coming, R.id.tv_name));
		assertEquals(View.VISIBLE, showing.getVisibility());
		assertEquals(View.GONE, coming.getVisibility());
		((ViewGroup) movies.findViewById(R.id.cl_coming)).getChildAt(0).performClick();
		// Tapping the coming header swaps the two lists, so exactly one is visible at a time.
		assertEquals(View.GONE, showing.getVisibility());
		assertEquals(View.VISIBLE, coming.getVisibility());

		// a city the stand-in has no films for, as a city switch leaves it
		GlobalValue.setmSelectedCity(PropertyArray.getCityArea("杭州"));
		// Drops the cached films so the newly selected city is loaded, not the Beijing list from
		// before.
		GlobalValue.clearAllMActivities();
		try {
			films();
			assertEquals("该城市暂未开通此项服务", toast());
		} finally {
			// The selected city is global state; restoring Beijing keeps later tests, which expect
			// the Beijing films, unaffected even when the assertion fails.
			GlobalValue.setmSelectedCity(PropertyArray.getCityArea("北京"));
		}
	}

	@Test
	public void filmDetailsPagesAndPlaysTheTrailer() throws Exception {
		SlideMTimeActivity film = film(1);
		assertEquals("深海救援", text(film, R.id.tv_title));
		assertEquals("7.1", text(film, R.id.tv_score));
		View best = film.findViewById(R.id.tv_best_comment);
		// The best comment starts collapsed, and its header's first child expands it.
		assertEquals(View.GONE, best.getVisibility());
		((ViewGroup) film.findViewById(R.id.cl_best_comment)).getChildAt(0).performClick();
		assertEquals(View.VISIBLE, best.getVisibility());
		assertEquals("特效震撼\n水下场面非常有沉浸感，3D值回票价。", text(film, R.id.tv_best_comment));

		film.findViewById(R.id.bt_next).performClick();
		// The opened film has id 2, as the cinema test confirms, so the next button asks for 3 and
		// finishes this page, while the tilt below asks for 1.
		assertEquals(3, shadowOf(film).getNextStartedActivity().getIntExtra("extra_id", 0));
		assertTrue(film.isFinishing());
		// a tilt to the left and back pages to the previous film
		film = film(1);
		// Eight level readings, one sideways reading of 6 on the x axis, then level again; the
		// detector turns that tilt and return into a page back.
		for (float x : new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0 })
			GlobalSensor.mDetector.onSensorChanged(SensorEventBuilder.newBuilder(ACC, new float[] { x, 0, 9.8f }).build());
		assertEquals(1, shadowOf(film).getNextStartedActivity().getIntExtra("extra_id", 0));

		film = film(1);
		film.findViewById(R.id.btn_preview).performClick();
		Intent play = shadowOf(film).getNextStartedActivity();
		assertEquals("http://server.example/video/movie2.mp4", play.getStringExtra("extra_url"));
		// Started activities are only recorded, so the player is built from the captured intent.
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		// The warning's never-again box is ticked by default, and confirming with it ticked is
		// what suppresses the warning next time.
		assertTrue(((CheckBox) warn.findViewById(R.id.cb_1)).isChecked());
		warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		VideoView vv = (VideoView) video.findViewById(R.id.videoview);
		// The result is not asserted; the wait only lets the dismissal run before the video URI is
		// read.
		Phone.runUntil(() -> !warn.isShowing(), 2000);
		assertEquals("http://server.example/video/movie2.mp4", shadowOf(vv).getVideoURIString());
		// Completion with a null player is enough to finish the player page.
		shadowOf(vv).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());

		// never again: the next trailer plays at once
		ShadowAlertDialog.reset();
		// Dialogs were reset first, so a null latest dialog proves no warning was shown this time.
		video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		vv = (VideoView) video.findViewById(R.id.videoview);
		assertEquals("http://server.example/video/movie2.mp4", shadowOf(vv).getVideoURIString());
		// An error closes the player too.
		shadowOf(vv).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(video.isFinishing());
	}

	@Test
	public void cinemasShowingAFilmByDistanceOrArea() throws Exception {
		SlideMTimeActivity film = film(1);
		film.findViewById(R.id.bt_cinemas).performClick();
		Activity cur = Phone.startNext(film, 5000);
		ListView lv = (ListView) cur.findViewById(R.id.listview);
		assertTrue(Phone.runUntil(() -> lv.getAdapter() != null, 5000));
		assertEquals("深海救援/Deep Rescue", text(cur, R.id.tv_title));
		// Distance order from the fix near 中关村 set in films(), so the 中关村 cinema comes first.
		assertEquals("中关村数码影城;王府井影城;国贸星光影院;", rows(lv, R.id.tv_name));
		((Spinner) cur.findViewById(R.id.sp_sort)).setSelection(1);
		// Sort position 1 switches to the area view; this wait is not asserted, but the visibility
		// check below is.
		Phone.runUntil(() -> lv.getVisibility() == View.GONE, 1000);
		ExpandableListView ex = (ExpandableListView) cur.findViewById(R.id.ex_listview);
		assertEquals(View.VISIBLE, ex.getVisibility());
		assertEquals("东城区;朝阳区;海淀区;", groups(ex));
		ex.expandGroup(2);
		// With only group 2 expanded, flat position 3 is that group's first child: the groups take
		// 0 to 2, and the children of group 2 start at 3.
		ex.performItemClick(null, 3, 0);
		Intent sch = shadowOf(cur).getNextStartedActivity();
		assertEquals(3, sch.getIntExtra("extra_cinema_id", 0));
		// The schedule intent carries both the cinema and the film, 2 being the opened film.
		assertEquals(2, sch.getIntExtra("extra_movie_id", 0));
	}

	@Test
	public void cinemasTabListsByDistanceOrAreaAndOpensACinema() throws Exception {
		FrontMTimeTabHost host = films();
		host.getTabHost().setCurrentTab(1);
		Activity tab = host.getLocalActivityManager().getCurrentActivity();
		ListView lv = (ListView) tab.findViewById(R.id.listview);
		assertTrue(Phone.runUntil(() -> lv.getAdapter().getCount() > 0, 10000));
		assertEquals("中关村数码影城;王府井影城;国贸星光影院;", rows(lv, R.id.tv_name));
		((Spinner) tab.findViewById(R.id.sp_sort)).setSelection(1);
		Phone.runUntil(() -> lv.getVisibility() == View.GONE, 1000);
		// The same grouping as in a film's cinema list, read from the tab's expandable list.
		assertEquals("东城区;朝阳区;海淀区;", groups((ExpandableListView) tab.findViewById(R.id.ex_listview)));
		((Spinner) tab.findViewById(R.id.sp_sort)).setSelection(0);
		// Back to distance order before opening a cinema from the flat list.
		Phone.runUntil(() -> lv.getVisibility() == View.VISIBLE, 1000);

		// Row 1 in distance order is 王府井影城.
		lv.performItemClick(null, 1, 1);
		Activity cinema = Phone.startNext(tab, 5000);
		// The route arrives with the cinema details, so the wait holds until it is filled.
		assertTrue(Phone.runUntil(() -> text(cinema, R.id.tv_route).length() > 0, 10000));
		assertEquals("王府井影城", text(cinema, R.id.tv_title));
		assertEquals("行车路线：地铁1号线王府井站C口", text(cinema, R.id.tv_route));
		assertEquals(4, ((ListView) cinema.findViewById(R.id.listview)).getAdapter().getCount());
		cinema.findViewById(R.id.rb_cinema).performClick();
		// Each of the three radio buttons shows one panel and hides the others.
		assertEquals(View.VISIBLE, cinema.findViewById(R.id.ll_2).getVisibility());
		assertEquals(View.GONE, cinema.findViewById(R.id.ll_1).getVisibility());
		cinema.findViewById(R.id.rb_discount).performClick();
		assertEquals(View.VISIBLE, cinema.findViewById(R.id.ll_3).getVisibility());
		assertEquals("周二全天半价", text(cinema, R.id.tv_discount));
		cinema.findViewById(R.id.tv_tel).performClick();
		Intent dial = shadowOf(cinema).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the digits without the dash that the SMS text shows below.
		assertEquals("tel:01065281234", dial.getDataString());
		cinema.findViewById(R.id.tv_address).performClick();
		// The address opens a map view intent built from the cinema's coordinates.
		assertEquals("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=39.9152,116.4112", shadowOf(cinema).getNextStartedActivity().getDataString());

		// a city switch empties the area groups too
		GlobalValue.clearAllMActivities();
		// Clearing the shared cache empties the groups of the tab already on screen, without
		// reloading it.
		assertEquals("", groups((ExpandableListView) tab.findViewById(R.id.ex_listview)));
	}

	@Test
	public void showtimesShareBySms() throws Exception {
		FrontMTimeTabHost host = films();
		host.getTabHost().setCurrentTab(1);
		Activity tab = host.getLocalActivityManager().getCurrentActivity();
		ListView lv = (ListView) tab.findViewById(R.id.listview);
		assertTrue(Phone.runUntil(() -> lv.getAdapter().getCount() > 0, 10000));
		lv.performItemClick(null, 1, 1);
		Activity cinema = Phone.startNext(tab, 5000);
		ListView films = (ListView) cinema.findViewById(R.id.listview);
		assertTrue(Phone.runUntil(() -> films.getAdapter() != null, 10000));
		films.performItemClick(null, 1, 1);
		Activity sch = Phone.startNext(cinema, 5000);
		assertEquals("深海救援/Deep Rescue", text(sch, R.id.tv_movie_name));
		// Today is chosen, but at the shifted 22:00 clock its first session is disabled, so
		// sharing is refused.
		assertTrue(((RadioButton) sch.findViewById(R.id.rb_day_1)).isChecked());
		assertFalse(sch.findViewById(R.id.rb_time_1).isEnabled());
		sch.findViewById(R.id.bt_share).performClick();
		assertEquals("请选择场次", toast());

		sch.findViewById(R.id.rb_day_2).performClick();
		// Choosing tomorrow selects its first session, 10:00, and fills in the fee and the format.
		RadioButton first = (RadioButton) sch.findViewById(R.id.rb_time_1);
		assertTrue(first.isChecked());
		assertEquals("10:00", first.getText().toString());
		assertEquals("票价：90元", text(sch, R.id.tv_fee));
		assertEquals("3D", text(sch, R.id.tv_duration));
		sch.findViewById(R.id.bt_share).performClick();
		// Waits up to ten seconds for the intent the share starts.
		Intent it = Phone.waitForStart(sch, 10000);
		assertEquals(SendSMS.class.getName(), it.getComponent().getClassName());
		// Tomorrow's date as month-day, in the default zone set in class setup, matching the date
		// in the message.
		String tomorrow = new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS));
		String msg = it.getStringExtra("extra_message");
		// The route token varies between runs, so it is matched by a word pattern.
		assertTrue(msg, msg.matches("深海救援/Deep Rescue\n影院:王府井影城\n地址:东城区王府井大街88号5层\n路线:http://avatar-server.example/s/\\w+\n场次:"
				+ tomorrow + " 10:00\n电话:010-65281234\n"));

		SendSMS sms = Robolectric.buildActivity(SendSMS.class, it).setup().get();
		assertEquals(msg, text(sms, R.id.et_content));
		sms.findViewById(R.id.ib_contact).performClick();
		Intent pick = shadowOf(sms).getNextStartedActivity();
		ArrayList<ContactItem> chosen = new ArrayList<ContactItem>();
		chosen.add(new ContactItem("小鱼", "13800000001"));
		chosen.add(new ContactItem("阿杰", "13800000002"));
		// The picker result is fed back by hand: two contacts in the extra the page reads.
		shadowOf(sms).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_data_selected", chosen));
		sms.findViewById(R.id.bt_send).performClick();
		Intent send = shadowOf(sms).getNextStartedActivity();
		// Each number is followed by a semicolon, the last one included.
		assertEquals("smsto:13800000001;13800000002;", send.getDataString());
		assertEquals(msg, send.getStringExtra("sms_body"));

		// back to today, whose sessions are all taken: no session is chosen any more
		sch.findViewById(R.id.rb_day_1).performClick();
		// Going back to today, whose sessions are all gone, clears the session and hides the fee.
		assertEquals(View.GONE, sch.findViewById(R.id.tv_fee).getVisibility());
		ShadowToast.reset();
		// Toasts were reset, so this assertion sees a new refusal, not the one from before.
		sch.findViewById(R.id.bt_share).performClick();
		assertEquals("请选择场次", toast());
	}

	@Test
	public void filmFavouritePosterWantAndComments() throws Exception {
		SlideMTimeActivity film = film(2);
		film.findViewById(R.id.bt_favor).performClick();
		assertEquals("已加入收藏", toast());
		// The favourite is stored under the MTime type index and film id 3, the id of row 2.
		assertTrue(DBAdapter.getFavDB().fetchData(MAType.MTime.getIndex(), 3).moveToFirst());
		film.findViewById(R.id.async_iv).performClick();
		assertEquals("http://server.example/img/movie/3_l.jpg", shadowOf(film).getNextStartedActivity().getStringExtra("extra_url"));

		film.findViewById(R.id.btn_todo).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// The wish dialog is prefilled with the film's name.
		assertEquals("我想看熊猫小厨...", ((TextView) share.findViewById(R.id.et_desc)).getText().toString());
		share.findViewById(R.id.btn_confirm).performClick();
		// The count on the button goes up before the share completes; the success toast arrives
		// later.
		assertEquals("我想看\n(1)", text(film, R.id.btn_todo));
		assertTrue(Phone.runUntil(() -> toast().equals("分享成功"), 10000));

		film.findViewById(R.id.bt_comment).performClick();
		Activity write = Phone.startNext(film, 5000);
		((TextView) write.findViewById(R.id.et_desc)).setText("熊猫太可爱了");
		write.findViewById(R.id.bt_comment).performClick();
		// The comment page finishes itself once the comment is accepted.
		assertTrue(Phone.runUntil(write::isFinishing, 10000));
		assertEquals("发送成功", toast());

		// A new page, so the label count is loaded again.
		film = film(2);
		CheckBox label = (CheckBox) film.findViewById(R.id.cb_comment_label);
		assertEquals("网友评论 (1)", label.getText().toString());
		label.setChecked(true);
		ListView lv = (ListView) film.findViewById(R.id.listview);
		// The wait holds until there are more than two rows before row 1 is read.
		assertTrue(Phone.runUntil(() -> lv.getAdapter().getCount() > 2, 10000));
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("熊猫太可爱了", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
		lv.performItemClick(row, 1, 0);
		// Delete is sent straight to onContextItemSelected, with no long press; the click on row 1
		// comes first, and the label dropping to (0) shows that the comment was removed.
		film.onContextItemSelected(new RoboMenuItem(SlideBaseMActivity.CONTEXT_MENU_DELETE));
		assertTrue(Phone.runUntil(() -> toast().equals("删除成功"), 10000));
		assertEquals("网友评论 (0)", label.getText().toString());
	}
}
