/*
 * Tests the status features of the app under Robolectric: opening a status from the nearby feed
 * with its comments, replies, picture and film, deleting one's own status, and posting a status
 * with a picture and a synced account. server() starts the backend once for the class, and each
 * test then starts from boot(). Screens opened with next() keep their controllers in the shared
 * screens map, so back() can restart them as a phone would. other(), sns() and post() act as
 * another phone by posting forms to the backend directly. texts(), row() and screen() flatten
 * views into "|"-joined strings that the assertions search.
 */
package avatar.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import avatar.movie.R;
import avatar.movie.view.AsyncImageView;
import avatar.phone.Phone;
import avatar.server.Server;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
	@BeforeClass
	public static void server() {
		// Runs once before any test of this class; other() posts to this backend.
		Server.start();
	}

	/** The first tab, with a network fix in Beijing (the phone's part). */
	static Activity boot() throws Exception {
		Activity tab = Phone.boot();
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(39.92);
		l.setLongitude(116.42);
		// The fix goes through the LocationManager shadow, which records it as the network
		// provider's last known location and passes it to registered listeners.
		shadowOf((LocationManager) tab.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		return tab;
	}

	/**
	 * Holds the controller of every screen built by next(), keyed by its activity, so a later
	 * next() can pause and stop it and back() can resume it. Entries are only ever added, and the
	 * map is static, so it lasts across all tests of the run.
	 */
	private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

	/** Starts the screen that from started, as a phone does: from is paused and stopped meanwhile. */
	static Activity next(Activity from) throws Exception {
		// Waits up to 5 s, running the looper, for the intent that from last started; that
		// intent's component names the class built below.
		Intent i = Phone.waitForStart(from, 5000);
		// Only screens built by next() are paused and stopped; a tab from boot() is not in the
		// map, so it stays resumed.
		if (screens.containsKey(from))
			screens.get(from).pause().stop();
		// setup() takes the new screen through create, start and resume with the started intent,
		// so its extras reach it.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
		screens.put(c.get(), c);
		return c.get();
	}

	/** Returns to a stopped screen. */
	static void back(Activity a) {
		// a must be a screen built by next(). Restart and resume is the lifecycle a phone runs
		// when the screen on top goes away.
		screens.get(a).restart().resume();
	}

	/** Writes text on the reply screen that from opened (its hint checked), sends it and returns to from. */
	static void reply(Activity from, String hint, String text) throws Exception {
		Activity reply = next(from);
		EditText et = (EditText) reply.findViewById(R.id.et_desc);
		// The hint shows what the reply is for; answering a comment by user 2002 gives "回复2002".
		assertEquals(hint, et.getHint().toString());
		et.setText(text);
		reply.findViewById(R.id.bt_comment).performClick();
		// The reply screen finishes itself once the send is done.
		assertTrue(Phone.runUntil(reply::isFinishing, 5000));
		assertEquals("发送成功", toast());
		// from must itself have been built by next(), or back() finds no controller.
		back(from);
	}

	/** Background tasks wait from here on; running the result lets them go, in order. */
	static Runnable holdTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		// From here on, each AsyncTask's work is added to held instead of running, so a test can
		// look at the screen while its loads are still pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return () -> {
			// The executor is restored before the held tasks run, so any task they start runs at
			// once instead of being held again.
			ShadowPausedAsyncTask.overrideExecutor(null);
			held.forEach(Runnable::run);
		};
	}

	static Activity click(Activity a, int id) throws Exception {
		// The clicked view must start a screen within the 5 s that next() waits.
		a.findViewById(id).performClick();
		return next(a);
	}

	static String toast() {
		// Gives "" when no toast has been shown yet. The latest toast may come from an earlier
		// step, so tests that expect a new one poll for its exact text.
		return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** The texts of a list row, joined by "|". */
	static String row(ListView lv, int pos) {
		StringBuilder sb = new StringBuilder();
		// getView with no view to reuse builds a fresh row from the adapter, so a row that is off
		// screen or not yet laid out can still be read.
		texts(lv.getAdapter().getView(pos, null, lv), sb);
		return sb.toString();
	}

	/** The visible texts of a screen, joined by "|". */
	static String screen(Activity a) {
		// The leading "|" puts bars around every text, so a search for "|城南旧梦|" matches a whole
		// text and not part of a longer one.
		StringBuilder sb = new StringBuilder("|");
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// An invisible or gone view hides its whole subtree, so none of its texts are added.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Buttons, EditTexts and CheckBoxes are TextViews too, so their texts count. Texts come in
		// depth-first layout order.
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		// The first view under v that has this id must be a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Another phone (key IMEI_IMSI) calls the stand-in, as the app does; returns the reply. */
	static String other(String key, String path, String... fields) throws Exception {
		// setDoOutput(true) makes the connection send a POST, with the form built below as its
		// body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example/" + path).openConnection();
		c.setDoOutput(true);
		StringBuilder body = new StringBuilder("key=" + key);
		// fields are read as name/value pairs. Only the values are URL-encoded as UTF-8; names and
		// key are sent as they are. Example: ("9_9", "p", "api", "a b") sends "key=9_9&api=a+b".
		for (int i = 0; i < fields.length; i += 2)
			body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// With "\\A" as the delimiter, the whole reply is read as one token.
		return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Another phone's call to the status API. */
	static String sns(String key, String api, String param) throws Exception {
		// param is a JSON object written as text and sent as one form value.
		return other(key, "avatarsns/snsapi", "api", api, "param", param);
	}

	/** Another phone posts a status, at a latitude and longitude if given. */
	static void post(String key, String desc, String... at) throws Exception {
		String d = Base64.getEncoder().encodeToString(desc.getBytes("UTF-8"));
		// at holds a latitude and then a longitude, and any further values are ignored. With no
		// values, the status is posted without a position.
		if (at.length == 0)
			other(key, "avatarsns/share", "id", "-1", "desc", d);
		else
			other(key, "avatarsns/share", "id", "-1", "desc", d, "latitude", at[0], "longitude", at[1]);
	}

	/** Runs the looper until the list has a row whose texts contain s; returns its position. */
	static int find(ListView lv, String s) throws Exception {
		// The one-element array lets the lambda hand back the position it found.
		int[] at = { -1 };
		Phone.runUntil(() -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++)
				if (row(lv, i).contains(s))
					return (at[0] = i) >= 0;
			return false;
		}, 5000);
		// Returns -1 when no row matched within 5 s; deleteOwnStatus uses this to show that a row
		// is gone, which costs the full wait.
		return at[0];
	}

	/** Opens 我的动态 from the profile tab; its footer brings what is newer than the rows kept from before. */
	static ListView myStatuses(Activity profile) throws Exception {
		ListView lv = (ListView) click(profile, R.id.tv_status).findViewById(R.id.listview);
		// The last adapter position is the footer. Its view is built once here and kept, so the
		// same object is clicked and polled.
		View more = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		// Being enabled is read as "no load running": this wait lets the opening load finish, and
		// the one after the click waits for the load the click starts.
		assertTrue(Phone.runUntil(more::isEnabled, 5000));
		more.performClick();
		assertTrue(Phone.runUntil(more::isEnabled, 5000));
		return lv;
	}

	/** Presses the dialog's positive button; the dialog passes the press on through the looper. */
	static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button hands the press to the dialog's handler through the main looper, and idling
		// runs that handler before ok() returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an item of the context menu the app shows (a list dialog). */
	static void menu(String item) throws Exception {
		// The latest dialog must be an AlertDialog with a list; find() polls up to 5 s for the
		// item's row.
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		items.performItemClick(null, find(items, item), 0);
	}

	@Test
	public void openStatus() throws Exception {
		Activity nearby = click(boot(), R.id.rb_nearby);
		ListView lv = (ListView) nearby.findViewById(R.id.listview);
		lv.performItemClick(null, find(lv, "城南旧梦"), 0);
		// The row click started the status screen synchronously, so a wait of 0 is enough. Only
		// the status id is read here; the screen itself is opened again after the refresh.
		String sid = Phone.waitForStart(nearby, 0).getStringExtra(StatusActivity.EXTRA_STATUS_ID);
		// another phone comments 11 times; a header refresh brings the count
		for (int i = 1; i <= 11; i++)
			sns("9_9", "snsapi.Statuses_comment", "{\"id\":\"" + sid + "\",\"comment\":\"第" + i + "条\"}");
		// Row 0 is the list header; clicking it reloads the feed so that the new comment count
		// shows.
		lv.getChildAt(0).performClick();
		lv.performItemClick(null, find(lv, "胡同。|电影|评论(11)"), 0);
		Activity st = next(nearby);
		ListView lc = (ListView) st.findViewById(R.id.listview);
		// Row 0 of the status screen is the status itself: writer 小鱼, user 1001, then its text.
		assertTrue(row(lc, 0), row(lc, 0).startsWith("小鱼|1001|看完《城南旧梦》，想起了小时候的胡同。|"));
		assertTrue(row(lc, 0).contains("|评论(11)|"));
		// 10 comments a page, the 11th from 更多
		find(lc, "第2条");
		// The status takes position 0 and the ten comments take 1 to 10, so position 11 is the 更多
		// footer.
		View more = lc.getAdapter().getView(11, null, lc);
		more.performClick();
		assertTrue(Phone.runUntil(() -> more.getVisibility() == View.GONE, 5000));
		// After the next page loads, the footer is gone and row 11 is the eleventh comment. Its
		// row starts with 2002, the user that 9_9 posts as, as the reply hint below confirms.
		assertEquals("2002|", row(lc, 11).substring(0, 5));
		// comment, then reply to a comment
		Activity c = click(st, R.id.bt_comment);
		((EditText) c.findViewById(R.id.et_desc)).setText("好看");
		c.findViewById(R.id.bt_comment).performClick();
		assertTrue(Phone.runUntil(c::isFinishing, 5000));
		back(st);
		// The new comment appears right under the status at row 1, and the count goes from 11 to
		// 12.
		assertTrue(row(lc, 1).endsWith("|好看|") && row(lc, 0).contains("|评论(12)|"));
		lc.performItemClick(null, find(lc, "第11条"), 0);
		menu("回复评论");
		reply(st, "回复2002", "同感");
		// The reply becomes the newest comment at row 1.
		assertTrue(row(lc, 1), row(lc, 1).endsWith("|回复2002:同感|"));
		assertTrue(sns("9_9", "snsapi.GetMyComments", "{}").contains("同感"));
		// delete the own comment
		lc.performItemClick(null, 1, 0);
		menu("删除评论");
		assertTrue(Phone.runUntil(() -> toast().equals("删除成功"), 5000));
		// After the delete, 好看 is at row 1 again and the header still counts 12: the 11 comments
		// from 9_9 plus 好看.
		assertTrue(row(lc, 1).endsWith("|好看|") && row(lc, 0).contains("|评论(12)|"));
		// the writer's profile
		st.findViewById(R.id.ll_profile).performClick();
		// The profile screen is only checked by the user id in its intent; it is not built.
		assertEquals(1001, Phone.waitForStart(st, 0).getIntExtra("extra_user_id", 0));
		// the picture full screen, saved
		st.findViewById(R.id.async_iv_status).performClick();
		Activity pic = next(st);
		assertTrue(Phone.runUntil(((AsyncImageView) pic.findViewById(R.id.async_iv))::isImgLoaded, 5000));
		pic.openOptionsMenu();
		Menu m = shadowOf(pic).getOptionsMenu();
		assertEquals("保存", m.getItem(0).getTitle());
		m.performIdentifierAction(m.getItem(0).getItemId(), 0);
		assertTrue(toast(), toast().matches("图片已添加至 .*/1001_\\d+\\.jpg"));
		// substring(7) drops "图片已添加至 " (six characters and a space) and leaves the path, which
		// must be a non-empty file.
		assertTrue(new File(toast().substring(7)).length() > 0);
		// Only st is resumed; the picture screen is left as it is.
		back(st);
		// the linked film
		assertEquals("电影详情", text(st, R.id.bt_details));
		Activity film = click(st, R.id.bt_details);
		assertTrue(Phone.runUntil(() -> screen(film).contains("|城南旧梦|"), 5000));
	}

	@Test
	public void deleteOwnStatus() throws Exception {
		// two statuses this phone posted before
		for (String d : new String[] { "第一条动态", "第二条动态" }) {
			// The posts are made a second apart so that the second is the newer one; the check at
			// at - 1 below needs it above the first.
			Thread.sleep(1000);
			post("0_0", d);
		}
		Activity profile = click(boot(), R.id.rb_profile);
		// Removes every non-digit from the label, so "我的动态(5)" gives 5.
		int count = Integer.parseInt(text(profile, R.id.tv_status).replaceAll("\\D", ""));
		ListView lv = myStatuses(profile);
		Activity mine = (Activity) lv.getContext();
		int at = find(lv, "第一条动态");
		assertTrue(row(lv, at - 1).contains("第二条动态"));
		lv.showContextMenuForChild(lv.getChildAt(at));
		menu("删除动态");
		assertTrue(Phone.runUntil(() -> toast().equals("删除成功"), 5000));
		assertEquals(-1, find(lv, "第一条动态"));
		String kept = sns("0_0", "snsapi.Statuses_user_timeline", "{\"user_id\":0}");
		assertTrue(kept.contains("第二条动态") && !kept.contains("第一条动态"));
		// finish() alone runs no lifecycle. back() then restarts profile, whose label must now
		// show one fewer status, e.g. 5 becomes "我的动态(4)".
		mine.finish();
		back(profile);
		assertEquals("我的动态(" + (count - 1) + ")", text(profile, R.id.tv_status));
	}

	@Test
	public void postStatusWithPicture() throws Exception {
		Activity friends = click(boot(), R.id.rb_friend);
		((BaseActivity) friends).btTitleRight.performClick();
		Activity upload = next(friends);
		EditText et = (EditText) upload.findViewById(R.id.et_desc);
		et.setText("x");
		upload.findViewById(R.id.btn_upload).performClick();
		// A single character is rejected with this toast.
		assertEquals("状态不能少于2个字", toast());
		et.setText("今天去看了场电影");
		// The counter counts down from 140, so the 8 characters typed leave 132.
		assertEquals("还可输入132个字", text(upload, R.id.tv_count));
		// a picture from the gallery: shown, removable, picked again
		File f = new File(upload.getCacheDir(), "photo.png");
		try (OutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		for (int i = 0; i < 2; i++) {
			upload.findViewById(R.id.btn_add_image).performClick();
			// The add button starts a chooser, which carries the GET_CONTENT request for images as
			// its EXTRA_INTENT.
			Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
			Intent get = pick.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
			assertEquals("image/*", get.getType());
			// The result is fed back as if the user had picked the file, with the file's URI as
			// data.
			shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
			assertEquals(View.VISIBLE, upload.findViewById(R.id.iv_img).getVisibility());
			assertEquals("删除图片", text(upload, R.id.btn_add_image));
			// On the first pass the same button, now labelled 删除图片, removes the picture; the
			// second pass picks it again and keeps it.
			if (i == 0) {
				upload.findViewById(R.id.btn_add_image).performClick();
				assertEquals(View.GONE, upload.findViewById(R.id.iv_img).getVisibility());
			}
		}
		// sync to 新浪: not bound yet, so ticking it asks for the account first
		CheckBox sina = (CheckBox) ((ListView) upload.findViewById(R.id.lv_sns)).getChildAt(0).findViewById(R.id.cb_1);
		sina.performClick();
		AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) bind.findViewById(R.id.et_email)).setText("xiaoming@example.com");
		((EditText) bind.findViewById(R.id.et_password)).setText("secret");
		ok(bind);
		// The box gets ticked only once binding has finished.
		assertTrue(Phone.runUntil(sina::isChecked, 5000));
		upload.findViewById(R.id.btn_upload).performClick();
		assertTrue(Phone.runUntil(upload::isFinishing, 10000));
		back(friends);
		assertEquals("发布成功", toast());
		// The server's record must hold the text, a picture URL under /upload/, and the 新浪 sync as
		// sns [{type:'sn'}].
		assertTrue(other("0_0", "avatarsns/getshare", "isowner", "1", "page", "1", "pagecount", "1").matches(".*\"desc\":\"今天去看了场电影\",\"url\":\"http://server.example/upload/.*\"sns\":\"\\[\\{type:'sn'\\}\\]\".*"));
		// it shows in the nearby feed, with its picture mark, and in 我的动态
		Activity nearby = click(friends, R.id.rb_nearby);
		ListView lv = (ListView) nearby.findViewById(R.id.listview);
		// Waits for the header row to be enabled before clicking it to reload the feed.
		assertTrue(Phone.runUntil(() -> lv.getChildAt(0).isEnabled(), 5000));
		lv.getChildAt(0).performClick();
		int at = find(lv, "今天去看了场电影");
		assertTrue(row(lv, at).startsWith("我|"));
		// iv_2 is a row's picture mark.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(at, null, lv).findViewById(R.id.iv_2).getVisibility());
		ListView lm = myStatuses(click(nearby, R.id.rb_profile));
		assertEquals(View.VISIBLE, lm.getAdapter().getView(find(lm, "今天去看了场电影"), null, lm).findViewById(R.id.iv_2).getVisibility());
	}
}
