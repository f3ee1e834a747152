/*
 * Drives the app shell end to end on one booted app: the category screen and its one-time prompt,
 * the bottom tabs, image loading under load, menus and settings, new-message signals, city
 * switching and quitting. Because tests run in name order, state such as the shown prompt, the
 * started services and the server's data carries from one test into the next. The helpers at the
 * end open activities from captured intents, press menu items by title and call the server's form
 * API over HTTP, including as another user's phone.
 */
package avatar.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Permission;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import avatar.movie.activity.AboutActivity;
import avatar.movie.activity.FrontDamaiTabHost;
import avatar.movie.activity.FrontDianpingTabHost;
import avatar.movie.activity.FrontDoubanTabHost;
import avatar.movie.activity.FrontGroupOnTabHost;
import avatar.movie.activity.FrontMTimeTabHost;
import avatar.movie.activity.FrontTopicsActivity;
import avatar.movie.activity.MATypesActivity;
import avatar.movie.activity.ProfileActivity;
import avatar.movie.activity.StatusFriendsActivity;
import avatar.movie.activity.StatusNearByActivity;
import avatar.movie.activity.SwitchCityActivity;
import avatar.movie.activity.TabEmptyActivity;
import avatar.movie.file.ImageBuffer;
import avatar.movie.model.UrlBitmap;
import avatar.movie.model.enumeration.MAType;
import avatar.movie.property.PropertyArray;
import avatar.movie.service.QueryNewMessageService;
import avatar.movie.service.QueryNewMessageThread;
import avatar.movie.util.GlobalValue;
import avatar.phone.Phone;
import avatar.server.Server;

/**
 * The app shell's jobs, on one app booted once for the class. Methods run by name: the first one
 * sees the first tab of the install (with its one-time prompt), the last one quits the app.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShellTest {
	/**
	 * A picture URL used to check that the image cache is filled and cleared from settings.
	 */
	private static final String IMG = "http://server.example/img/any.jpg";

	@BeforeClass
	public static void server() {
		Server.start();
	}

	@Test
	public void a_categoryMenuOpensPagesAndShowsEntriesByDate() throws Exception {
		// a phone that ran the app yesterday keeps the properties it fetched then
		RuntimeEnvironment.getApplication().getSharedPreferences("preference_name_propertyarray", Context.MODE_PRIVATE).edit()
				.putString("pre_key_properties", post("snsapi.GetProperties", "0_0", "{}")).commit();
		// The properties are written before boot, so start-up already finds them in the
		// preferences.
		Activity tab = Phone.boot();
		// The prompt appears asynchronously, so the test waits up to 5 s for any alert dialog.
		assertTrue(Phone.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().contains("示例生活"));
		// Accepting the prompt must open the download link through a view intent.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent web = Phone.waitForStart(tab, 5000);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://static.vendor.example/app.apk", web.getDataString());

		// topics: in the window of yesterday's properties; New Year: 2011 only
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_5).getVisibility());
		assertEquals("生活专题", ((TextView) tab.findViewById(R.id.tv_5)).getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.ll_6).getVisibility());
		// ids and pages are parallel arrays: clicking ids[i] must open pages[i], which must still
		// be alive after it starts.
		int[] ids = { R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5 };
		Class<?>[] pages = { FrontMTimeTabHost.class, FrontDamaiTabHost.class, FrontDianpingTabHost.class, FrontGroupOnTabHost.class,
				FrontDoubanTabHost.class, FrontTopicsActivity.class };
		for (int i = 0; i < ids.length; i++) {
			tab.findViewById(ids[i]).performClick();
			// startNext is called on the tab each time, so each page opens from the category
			// screen rather than from the previous page.
			Activity page = Phone.startNext(tab, 5000);
			assertEquals(pages[i], page.getClass());
			assertFalse(page.isFinishing());
		}

		Phone.boot(); // shown once only
		// Runs the looper for one second with a condition that never holds, giving a second prompt
		// time to appear if one would.
		Phone.runUntil(() -> false, 1000);
		// The latest dialog is still the first prompt, so booting again showed no new one.
		assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void bottomTabsSwitchAndRetryOpensTab() throws Exception {
		Activity a = Phone.boot();
		// rbs and tabs are parallel arrays. Each button must open its tab with REORDER_TO_FRONT,
		// and the opened tab must show the same button checked.
		int[] rbs = { R.id.rb_friend, R.id.rb_nearby, R.id.rb_profile, R.id.rb_matype };
		Class<?>[] tabs = { StatusFriendsActivity.class, StatusNearByActivity.class, ProfileActivity.class, MATypesActivity.class };
		for (int i = 0; i < rbs.length; i++) {
			a.findViewById(rbs[i]).performClick();
			Intent next = Phone.waitForStart(a, 5000);
			assertEquals(tabs[i].getName(), next.getComponent().getClassName());
			assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
			// The next click happens on the tab just opened, so every switch starts from a
			// different screen.
			a = start(next);
			assertTrue(((RadioButton) a.findViewById(rbs[i])).isChecked());
		}
		// the placeholder BottomTabs opens while the profile is not ready; the profile is ready now
		Activity empty = start(new Intent(a, TabEmptyActivity.class).putExtra(TabEmptyActivity.EXTRA_INDEX, R.id.rb_nearby));
		assertEquals("身边同趣", ((TextView) empty.findViewById(R.id.tv_title)).getText().toString());
		// Retry must now open the tab named by EXTRA_INDEX.
		empty.findViewById(R.id.bt_retry).performClick();
		assertEquals(StatusNearByActivity.class.getName(), Phone.waitForStart(empty, 5000).getComponent().getClassName());
	}

	@Test
	public void imageAskedAgainAfterABurstIsLoaded() throws Exception {
		Phone.boot();
		// twenty-one pictures on a slow screen: ten load, ten wait, and the oldest waiting one is dropped
		CountDownLatch slow = new CountDownLatch(1);
		for (int i = 0; i < 21; i++)
			ImageBuffer.readSameBitmapAsync("http://server.example/img/burst/" + i + ".jpg", ub -> {
				try {
					slow.await();
				} catch (InterruptedException e) {
				}
			});
		// Releasing the latch lets the held callbacks return.
		slow.countDown();
		UrlBitmap[] again = new UrlBitmap[1];
		// A new request for a picture from the burst must still deliver a non-null image within 10
		// s.
		ImageBuffer.readSameBitmapAsync("http://server.example/img/burst/5.jpg", ub -> again[0] = ub);
		assertTrue(Phone.runUntil(() -> again[0] != null && again[0].getImg() != null, 10000));
	}

	@Test
	public void menusOpenAboutAndSettingsThatTakeEffect() throws Exception {
		Activity tab = Phone.boot();
		// menu() fills a RoboMenu from the activity and selects the item with this exact title.
		menu(tab, "关于");
		Activity about = Phone.startNext(tab, 5000);
		assertEquals(AboutActivity.class, about.getClass());
		assertEquals("关于", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		Phone.runUntil(() -> !PropertyArray.getAlliances().isEmpty(), 20000); // loaded at start-up
		menu(tab, "更多精彩");
		// Waits up to 2 s for the alliance dialog; its two rows match the two alliances that
		// start-up loaded.
		Phone.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
		AlertDialog alliances = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, alliances.getListView().getAdapter().getCount());
		shadowOf(alliances).clickOnItem(0);
		// Picking the first row opens that alliance's web address.
		assertEquals("http://www.2000tuan.com/", Phone.waitForStart(tab, 5000).getDataString());

		menu(about, "设置");
		PreferenceActivity prefs = (PreferenceActivity) Phone.startNext(about, 5000);
		ListView list = prefs.getListView();
		Application app = RuntimeEnvironment.getApplication();
		// Row 0 toggles new-message polling: the first click stops QueryNewMessageService, and the
		// later click starts it again.
		list.performItemClick(null, 0, 0);
		assertEquals(QueryNewMessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Row 1 toggles whether ImageBuffer returns IMG: non-null after one click and null after
		// the next.
		list.performItemClick(null, 1, 1);
		assertNotNull(ImageBuffer.readImg(IMG));
		list.performItemClick(null, 1, 1);
		assertNull(ImageBuffer.readImg(IMG));
		list.performItemClick(null, 0, 0);
		assertEquals(QueryNewMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void newMessageShowsDotAndProfileBadge() throws Exception {
		Activity tab = Phone.boot();
		View dot = tab.findViewById(R.id.tv_new_msg);
		// Gives start-up 1.5 s; with nothing sent yet, the dot must stay hidden.
		Phone.runUntil(() -> false, 1500);
		assertEquals(View.GONE, dot.getVisibility());
		// a friend comments on a status this phone shared, and sends a message
		call("/avatarsns/share", "key=0_0&title=5ZGo5pyr");
		// The first status in the timeline of key 0_0 supplies the id that the friend comments on.
		String status = new JSONObject(post("snsapi.Statuses_user_timeline", "0_0", "{}")).getJSONArray("statuses").getJSONObject(0)
				.getJSONObject("feed").getString("_id");
		post("snsapi.Statuses_comment", "friend_phone", "{\"id\":\"" + status + "\",\"comment\":\"在哪家影院？\"}");
		send("晚上一起看电影吗");
		// Polling must pick up the new items and show the dot within 30 s.
		assertTrue(Phone.runUntil(() -> dot.getVisibility() == View.VISIBLE, 30000));

		tab.findViewById(R.id.rb_profile).performClick();
		Activity profile = Phone.startNext(tab, 5000);
		TextView badge = (TextView) profile.findViewById(R.id.tv_new_message_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge must show the same message count the server reports for this phone's key.
		assertEquals(String.valueOf(news("count")), badge.getText().toString());
		TextView comments = (TextView) profile.findViewById(R.id.tv_new_comment_count);
		// The comment count fills in later than the badge, so it is polled for up to 8 s and must
		// read 1.
		assertTrue(Phone.runUntil(() -> comments.getVisibility() == View.VISIBLE && comments.getText().toString().equals("1"), 8000));
	}

	@Test
	public void notificationWhileHiddenOpensProfileTab() throws Exception {
		Phone.boot();
		send("明天去吃火锅");
		// This activity is the one that later receives the start from the notification.
		ActivityController<MATypesActivity> shown = Robolectric.buildActivity(MATypesActivity.class).setup();
		shown.pause().stop(); // Home: the app is hidden

		Application app = RuntimeEnvironment.getApplication();
		// The broadcast must start QueryNewMessageService. Robolectric records the start without
		// running the service, so the test then creates and starts it by hand from the recorded
		// intent.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Phone.runUntil(() -> false, 200);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(QueryNewMessageService.class.getName(), service.getComponent().getClassName());
		ServiceController<QueryNewMessageService> polling = Robolectric.buildService(QueryNewMessageService.class, service).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Phone.runUntil(() -> shadowOf(nm).size() > 0, 10000));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The expected text adds the comment part only when the server reports comments; with 0
		// comments only the message part remains.
		int comments = news("new_comment_count");
		assertEquals("您有" + news("count") + "条新信息" + (comments > 0 ? ", " + comments + "条新评论" : ""),
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Firing the content intent must start ProfileActivity from the hidden activity, with the
		// profile button checked once it opens.
		n.contentIntent.send();
		Intent open = Phone.waitForStart(shown.get(), 5000);
		assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(((RadioButton) start(open).findViewById(R.id.rb_profile)).isChecked());

		polling.destroy(); // the service ends, and its polling with it
		// Waits up to 5 s until no QueryNewMessageThread is alive anywhere in the JVM.
		assertTrue(Phone.runUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof QueryNewMessageThread), 5000));
	}

	@Test
	public void switchCityFromListPageAndTabScreen() throws Exception {
		Activity tab = Phone.boot();
		// a list page asks for its own type: 广州 has no shows
		tab.findViewById(R.id.tv_1).performClick();
		// The page is a TabActivity, and the menu belongs to its current child activity.
		Activity page = ((TabActivity) Phone.startNext(tab, 5000)).getLocalActivityManager().getCurrentActivity();
		menu(page, "切换城市");
		Intent ask = Phone.waitForStart(page, 5000);
		// The child passes its own MAType, which limits the list to cities for that type.
		assertEquals(MAType.Damai, ask.getSerializableExtra(SwitchCityActivity.EXTRA_MATYPE));
		Activity cities = start(ask);
		// With the filter gz, the list shows one city.
		assertEquals("[广州(广东)]", rows(cities, "gz"));
		((ListView) cities.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		// Choosing a city that lacks the service shows a toast, keeps the list open and leaves the
		// selected city unchanged.
		assertEquals("该城市暂未开通此项服务", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertFalse(cities.isFinishing());
		assertEquals("北京", GlobalValue.getmSelectedCity().getCity());

		menu(tab, "切换城市");
		ask = Phone.waitForStart(tab, 5000);
		// From the tab screen no MAType is passed, so every city is listed.
		assertNull(ask.getSerializableExtra(SwitchCityActivity.EXTRA_MATYPE));
		cities = start(ask);
		assertEquals("北京", ((TextView) cities.findViewById(R.id.tv_located_city)).getText().toString());
		assertEquals("电影 演出 美食 团购 同城", ((TextView) cities.findViewById(R.id.tv_located_city_data)).getText().toString());
		assertEquals("[北京(北京), 上海(上海), 广州(广东)]", rows(cities, ""));
		// The filter matches both the pinyin spelling and the leading Chinese character of a city
		// name.
		assertEquals("[上海(上海)]", rows(cities, "shanghai"));
		assertEquals("[上海(上海)]", rows(cities, "上"));
		((ListView) cities.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		// A supported city becomes the selection, and the list finishes with RESULT_OK.
		assertEquals("上海", GlobalValue.getmSelectedCity().getCity());
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		assertTrue(cities.isFinishing());
	}

	@Test
	public void z_backConfirmsQuitAndMainEndsTheApp() throws Exception {
		Activity tab = Phone.boot();
		// Back on the tab screen must ask for confirmation instead of leaving.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent main = Phone.waitForStart(tab, 5000);
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// Main must be started with exactly CLEAR_TOP and NO_ANIMATION, so the activities above it
		// are cleared.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION, main.getFlags());

		// Main resumed again ends the app; the exit itself is stopped here
		final int[] exit = { -1 };
		// A SecurityManager that allows everything but turns System.exit into an exception after
		// recording the status, so the JVM running the tests survives.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		ActivityController<Main> again = Robolectric.buildActivity(Main.class, main);
		try {
			again.setup();
			// Reached only if setup returned without trying to exit.
			fail("Main resumed again did not end the app");
		} catch (SecurityException e) {
		} finally {
			// Removed in finally so that later code runs without the exit trap.
			System.setSecurityManager(null);
		}
		// Main must ask to exit with status 0 and be finishing.
		assertEquals(0, exit[0]);
		assertTrue(again.get().isFinishing());
	}

	/**
	 * Creates the activity named by the intent's component and runs it through setup() with that
	 * intent.
	 */
	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Calls onCreateOptionsMenu on a RoboMenu and selects the first item whose title matches
	 * exactly. The test fails if no item matches.
	 */
	private static void menu(Activity a, String title) {
		Menu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++)
			if (m.getItem(i).getTitle().toString().equals(title)) {
				a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.getItem(i));
				return;
			}
		fail("no menu item " + title);
	}

	/** Types the filter and returns the city rows shown. */
	private static String rows(Activity cities, String filter) {
		((TextView) cities.findViewById(R.id.et_1)).setText(filter);
		ListView list = (ListView) cities.findViewById(R.id.listview);
		StringBuilder sb = new StringBuilder();
		// Starts after the header views so that only city rows are read, each through getView and
		// the text of its tv_0.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
			sb.append(sb.length() == 0 ? "" : ", ").append(
					((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_0)).getText());
		return "[" + sb + "]";
	}

	/** Another user's phone sends this one's user a message through the stand-in. */
	private static void send(String text) throws Exception {
		// The receiver is this phone's own user id, and friend_phone is the sender's key.
		post("avatar.api.CreateMessage", "friend_phone",
				"{\"receiver\":[" + GlobalValue.getMyProfile().getId() + "],\"message\":\"" + text + "\"}");
	}

	/** A count the stand-in keeps for this phone: new messages or comments. */
	private static int news(String count) throws Exception {
		// The key is IMEI and IMSI joined by an underscore, the same form MainTest uses for its
		// profile key.
		return new JSONObject(post("avatar.api.HasMessage", GlobalValue.getIMEI() + "_" + GlobalValue.getIMSI(), "{\"id\":0}")).getInt(count);
	}

	private static String post(String api, String key, String param) throws Exception {
		// Only param is URL-encoded, so the quotes and braces in the JSON survive the form body;
		// api and key are sent as given.
		return call("/avatarsns/snsapi", "api=" + api + "&key=" + key + "&param=" + URLEncoder.encode(param, "UTF-8"));
	}

	private static String call(String path, String form) throws Exception {
		// Posts the form body to server.example and returns the whole reply as one string through
		// the \A delimiter. An error status makes getInputStream throw.
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}
}
