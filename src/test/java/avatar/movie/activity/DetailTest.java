/*
 * Tests detail pages and favourites by booting the app, opening category lists and building each
 * started activity from its intent with Robolectric in next. shown then polls until the page has a
 * title. Before each test the page size is set to one item and an accelerometer is added, since
 * the app listens to one from its start. Some tests call the server directly through post, either
 * as another phone seeding comments or to read what the server stored. The helpers toast, texts
 * and rows turn the UI into plain strings that tests compare.
 */
package avatar.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import avatar.movie.R;
import avatar.movie.db.DBAdapter;
import avatar.movie.model.ContactItem;
import avatar.movie.sensor.GlobalSensor;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.AsyncImageView;
import avatar.phone.Phone;
import avatar.server.Server;

/** Detail pages (shows) and favourites. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	@BeforeClass
	public static void server() {
		// Once per class, before any boot, so the app finds a running server.
		Server.start();
	}

	/**
	 * Runs before each test because each one boots the app afresh and both settings must be in
	 * place first.
	 */
	@Before
	public void phone() {
		// one item a page, so paging shows with the few items of the stand-in's data
		GlobalValue.defaultPageCount = 1;
		// the phone has an accelerometer (the app listens to it from its start on)
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added to the application's sensor manager, the one the app gets when it
		// starts.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void pagesThroughTheListFetchingItsNextPageAtTheEnd() throws Exception {
		// Shows category, first tab, first row's detail.
		Activity first = openShow(0).get();
		String name = title(first);
		// next on the last item of the first page fetches the next page
		assertTrue(first.findViewById(R.id.bt_next).isEnabled());
		first.findViewById(R.id.bt_next).performClick();
		// The next page is a new activity and the old one finishes, so only one detail page stays
		// open.
		Activity second = shown(next(first)).get();
		assertTrue(first.isFinishing());
		assertNotEquals(name, title(second));
		// On the last item a left swipe cannot go further and only shows a toast, polled for up to
		// 10 s.
		swipeLeft(second);
		assertTrue(Phone.runUntil(() -> toast().equals("已经是最后一条了"), 10000));
		// bt_last leads back to the previous item, which is the first page's row.
		second.findViewById(R.id.bt_last).performClick();
		assertEquals(name, title(shown(next(second)).get()));
	}

	@Test
	public void tiltingThePhonePagesToo() throws Exception {
		Activity first = open(R.id.tv_4, 2).get();
		// Twelve x readings, still except one push of -5 at the tenth, each sent with gravity on
		// z.
		float[] tilt = { 0, 0, 0, 0, 0, 0, 0, 0, 0, -5, 0, 0 }; // to the right and back
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Readings go straight to GlobalSensor.mDetector, bypassing the sensor manager.
		for (float x : tilt) // as the phone's sensor service hands them to the listener the app registered
			GlobalSensor.mDetector.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0, 9.8f }).build());
		Intent next = Phone.waitForStart(first, 10000);
		// A tilt starts the same detail activity again, for another item.
		assertEquals(first.getClass().getName(), next.getComponent().getClassName());
		assertNotEquals(first.getIntent().getIntExtra("extra_id", 0), next.getIntExtra("extra_id", 0));
	}

	@Test
	public void commentsListMoreWriteReplyDeleteAndTheWriter() throws Exception {
		ActivityController<? extends Activity> c = openShow(1);
		Activity d = c.get();
		// The item's id, taken from the page's intent, is what both the comments and the server
		// calls refer to.
		int id = d.getIntent().getIntExtra("extra_id", 0);
		// Two comments posted as another phone before the comment list is opened; the second is
		// the newer one.
		post("avatar.api.AddComment", "{\"imei\":\"861\",\"imsi\":\"460\",\"type\":\"ticket\",\"id\":" + id + ",\"comment\":\"第一场很好\"}");
		post("avatar.api.AddComment", "{\"imei\":\"861\",\"imsi\":\"460\",\"type\":\"ticket\",\"id\":" + id + ",\"comment\":\"第二场更好\"}");
		ListView lv = (ListView) d.findViewById(R.id.listview);
		d.findViewById(R.id.cb_comment_label).performClick();
		// With one item a page, only the newest comment shows, followed by the footer text.
		assertTrue(Phone.runUntil(() -> rows(lv).contains("第二场更好") && rows(lv).endsWith("更多\n"), 10000));
		assertFalse(rows(lv).contains("第一场很好"));
		// The last row is the footer; tapping it fetches the older comment.
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick(); // 更多
		assertTrue(Phone.runUntil(() -> rows(lv).contains("第一场很好"), 10000));

		d.findViewById(R.id.bt_comment).performClick();
		ActivityController<? extends Activity> write = next(d);
		EditText et = (EditText) write.get().findViewById(R.id.et_desc);
		et.setText("好");
		write.get().findViewById(R.id.bt_comment).performClick();
		// A one-character comment is refused with a toast and nothing is sent.
		assertEquals("状态不能少于2个字", toast());
		et.setText("我也想去");
		write.get().findViewById(R.id.bt_comment).performClick();
		assertTrue(Phone.runUntil(() -> write.get().isFinishing(), 10000));
		assertEquals("发送成功", toast());
		// Cycling the lifecycle through the controller makes the page reload its comments, as on a
		// return from the writer.
		c.pause().stop().restart().start().resume();
		// The condition never holds, so this only lets 300 ms of pending work run.
		Phone.runUntil(() -> false, 300);
		assertTrue(texts(d.findViewById(R.id.cb_comment_label)).contains("(1)"));
		assertTrue(rows(lv).contains("我也想去"));

		// one's own comment can only be deleted
		assertEquals("删除评论", String.join(",", menuOf(lv, 1)));
		// performItemClick(null, 0, 0) chooses the menu's first entry, here the delete entry.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertTrue(Phone.runUntil(() -> toast().equals("删除成功"), 10000));
		assertFalse(rows(lv).contains("我也想去"));
		// Page 1 with ten a page, read straight from the server, so the check does not rest on the
		// app's list.
		String query = "{\"type\":\"ticket\",\"id\":" + id + ",\"page\":1,\"pagecount\":10}";
		assertFalse(post("avatar.api.GetComment", query).contains("我也想去"));

		// the other phone's comment: its writer, and a reply to it
		assertEquals("查看用户详情,回复评论", String.join(",", menuOf(lv, 1)));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent profile = Phone.waitForStart(d, 3000);
		assertEquals(FriendsProfileActivity.class.getName(), profile.getComponent().getClassName());
		// Opens the same row's menu again; entry 1 is the reply.
		menuOf(lv, 1);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Activity reply = next(d).get();
		EditText re = (EditText) reply.findViewById(R.id.et_desc);
		// The reply page's hint names the same user id the profile intent carried.
		assertEquals("回复" + profile.getIntExtra("extra_user_id", 0), re.getHint().toString());
		re.setText("同感");
		reply.findViewById(R.id.bt_comment).performClick();
		assertTrue(Phone.runUntil(reply::isFinishing, 10000));
		String kept = post("avatar.api.GetComment", query);
		// (?s) lets '.' match line breaks; the order required is the reply text, then a sub_id
		// field, then the comment it answers.
		assertTrue(kept, kept.matches("(?s).*同感.*\"sub_id\".*第二场更好.*"));
	}

	@Test
	public void wantSharedAsAStatusToldToFriendsBySmsAndPosterSaved() throws Exception {
		Activity d = openShow(2).get();
		String name = title(d);
		TextView todo = (TextView) d.findViewById(R.id.btn_todo);
		String before = todo.getText().toString();
		// The want button opens a share dialog rather than acting at once.
		todo.performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("我对这个活动感兴趣", texts(share.findViewById(R.id.tv_title)).trim());
		share.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Phone.runUntil(() -> toast().equals("分享成功"), 10000));
		assertNotEquals(before, todo.getText().toString());
		// Reads the user's timeline from the server to prove the status was kept with the item's
		// type.
		String kept = post("snsapi.Statuses_user_timeline", "{\"user_id\":" + GlobalValue.getMyProfile().getId() + "}");
		assertTrue(kept, kept.contains("我对" + name + "感兴趣") && kept.contains("\"atype\":\"ticket\""));

		d.findViewById(R.id.btn_tofriends).performClick();
		Activity sms = next(d).get();
		String text = ((EditText) sms.findViewById(R.id.et_content)).getText().toString();
		// The SMS text starts with the item name and carries a detail link.
		assertTrue(text, text.startsWith(name) && text.contains("详情:http://avatar-server.example/s/"));
		sms.findViewById(R.id.ib_contact).performClick();
		Intent pick = Phone.waitForStart(sms, 3000);
		ArrayList<ContactItem> friends = new ArrayList<ContactItem>(Arrays.asList(new ContactItem("小王", "13800000000")));
		// The contact picker's answer carries the chosen contacts as a list extra under
		// result_data_selected.
		shadowOf(sms).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_data_selected", friends));
		sms.findViewById(R.id.bt_send).performClick();
		Intent sent = Phone.waitForStart(sms, 3000);
		// Each recipient's number is followed by ';' in the smsto data.
		assertEquals("smsto:13800000000;", sent.getDataString());
		assertEquals(text, sent.getStringExtra("sms_body"));

		// Tapping the poster opens it full size in a new activity.
		d.findViewById(R.id.async_iv).performClick();
		Activity poster = next(d).get();
		AsyncImageView iv = (AsyncImageView) poster.findViewById(R.id.async_iv);
		// The image loads in the background; the inner iv_1 view has a drawable once it is there.
		assertTrue(Phone.runUntil(() -> ((ImageView) iv.findViewById(R.id.iv_1)).getDrawable() != null, 10000));
		RoboMenu menu = new RoboMenu(poster);
		poster.onCreateOptionsMenu(menu);
		// The save item is the menu item with id Menu.FIRST.
		MenuItem save = menu.findItem(Menu.FIRST);
		assertTrue(save.isEnabled());
		poster.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, save);
		assertTrue(toast().startsWith("图片已添加至 "));
		// The toast prefix is seven characters (six characters and a space), so substring(7) is
		// the saved file's path.
		assertTrue(new File(toast().substring(7)).length() > 0);
	}

	@Test
	public void favouritesOfMixedTypesOpenPageThroughAndDelete() throws Exception {
		// A show of the fourth tab, then an event, giving favourites of two types.
		Activity show = openShow(3).get();
		show.findViewById(R.id.bt_favor).performClick();
		assertEquals("已加入收藏", toast());
		Activity event = open(R.id.tv_4, 0).get();
		event.findViewById(R.id.bt_favor).performClick();

		// A new boot lands on the first screen again, from which the profile tab opens.
		Activity types = Phone.boot();
		types.findViewById(R.id.rb_profile).performClick();
		Activity profile = Phone.startNext(types, 5000);
		Runnable release = StatusTest.holdTasks(); // the favourites load waits
		profile.findViewById(R.id.tv_favor).performClick();
		Activity favor = Phone.startNext(profile, 5000);
		favor.findViewById(R.id.bt_title_right).performClick(); // edit before the list is there
		// Tapping edit before the list arrives leaves the label unchanged.
		assertEquals("编辑", texts(favor.findViewById(R.id.bt_title_right)).trim());
		release.run();
		ListView lv = (ListView) favor.findViewById(R.id.listview);
		assertTrue(Phone.runUntil(() -> lv.getCount() == 2, 10000));
		// Each row shows its type heading and title; the event, favoured last, comes first.
		assertEquals("同城: \n" + title(event) + "\n演出: \n" + title(show) + "\n", rows(lv));

		lv.getAdapter().getView(0, null, lv).performClick();
		// A favourite opens its own detail class, so the event opens the event page.
		Activity e = shown(next(favor)).get();
		assertEquals(SlideDoubanActivity.class, e.getClass());
		// On a page opened from favourites the favour button is disabled.
		assertFalse(e.findViewById(R.id.bt_favor).isEnabled());
		// Next pages through the favourites, not the category list, so it reaches the show.
		e.findViewById(R.id.bt_next).performClick();
		Activity s = shown(next(e)).get();
		assertEquals(title(show), title(s));
		// The show is the last favourite, so next is disabled there.
		assertFalse(s.findViewById(R.id.bt_next).isEnabled());

		// In edit mode the button's label turns to cancel and rows offer a delete button.
		favor.findViewById(R.id.bt_title_right).performClick();
		assertEquals("取消", texts(favor.findViewById(R.id.bt_title_right)).trim());
		// Deleting row 1 removes the show from the list at once.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.ib_1).performClick();
		assertEquals("同城: \n" + title(event) + "\n", rows(lv));
		// The database holds only the event afterwards, so the delete reached storage.
		Cursor stored = DBAdapter.getFavDB().fetchAllData();
		assertEquals(1, stored.getCount());
		stored.close();
	}

	static ActivityController<? extends Activity> openShow(int tab) throws Exception {
		// Every detail test that starts from shows uses category tv_1; tab picks which list.
		return open(R.id.tv_1, tab);
	}

	/** Opens a category of the first tab, one of its list tabs, and the first row's detail page. */
	static ActivityController<? extends Activity> open(int category, int tab) throws Exception {
		Activity types = Phone.boot();
		types.findViewById(category).performClick();
		TabActivity host = (TabActivity) Phone.startNext(types, 5000);
		host.getTabHost().setCurrentTab(tab);
		Activity list = host.getLocalActivityManager().getCurrentActivity();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// A count above 1 means at least one row besides the footer has loaded.
		assertTrue(Phone.runUntil(() -> lv.getCount() > 1, 10000));
		// This tap goes through the list view itself, at position 0.
		lv.performItemClick(null, 0, 0);
		return shown(next(list));
	}

	static ActivityController<? extends Activity> next(Activity from) throws Exception {
		Intent i = Phone.waitForStart(from, 10000);
		// The class is looked up by the intent's component name, and setup runs create, start and
		// resume.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
	}

	static ActivityController<? extends Activity> shown(ActivityController<? extends Activity> c) throws Exception {
		// An empty title means the detail data has not yet arrived; this waits up to 10 s.
		assertTrue(Phone.runUntil(() -> title(c.get()).length() > 0, 10000));
		return c;
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	/**
	 * Returns an empty string when no toast was shown, so equals checks inside polls never meet
	 * null.
	 */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? "" : ((TextView) t.getView()).getText().toString();
	}

	static void swipeLeft(Activity a) {
		long t = SystemClock.uptimeMillis();
		// A drag from x 300 to 200 at the same height within 100 ms, sent to the activity as down,
		// move and up.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 200, 0));
	}

	/** Taps a list row and returns the titles of the context menu it opens. */
	static String[] menuOf(ListView lv, int position) {
		// Clearing the shadow first makes the latest alert dialog the one this tap opens.
		ShadowAlertDialog.reset();
		lv.performItemClick(null, position, position);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The entries are read from the dialog's list adapter, in display order.
		String[] items = new String[menu.getListView().getAdapter().getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = menu.getListView().getAdapter().getItem(i).toString();
		return items;
	}

	/**
	 * A TextView gives its text and a newline; other views give the texts of their children, depth
	 * first.
	 */
	static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder b = new StringBuilder();
		// Groups that are not visible are skipped, so a hidden footer or panel adds nothing.
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** The texts of every row of the list, header and footer included. */
	static String rows(ListView lv) {
		// Rows are built fresh with a null convertView, in adapter order.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++)
			b.append(texts(lv.getAdapter().getView(i, null, lv)));
		return b.toString();
	}

	/** A call to the stand-in as another phone (or to read what it keeps). */
	static String post(String api, String param) throws Exception {
		// The request is a form post with two fields, the API name and its JSON parameters
		// URL-encoded.
		HttpURLConnection h = (HttpURLConnection) new URL("http://server.example/matrix/avatar").openConnection();
		h.setDoOutput(true);
		try (OutputStream o = h.getOutputStream()) {
			// Closing the output stream ends the request body before the response is read.
			o.write(("api=" + api + "&param=" + URLEncoder.encode(param, "UTF-8")).getBytes("UTF-8"));
		}
		try (Scanner s = new Scanner(h.getInputStream(), "UTF-8")) {
			// The "\\A" delimiter returns the whole response body as one string.
			return s.useDelimiter("\\A").next();
		}
	}
}
