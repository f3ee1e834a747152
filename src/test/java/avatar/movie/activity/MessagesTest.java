/*
 * Robolectric tests that drive the app's message box, message view, comment notice and SNS binding
 * screens while other phones act on the same server through form posts. The helpers fall into two
 * groups. post, call, user, send and allMessagesOf reach the server as a given device key
 * (IMEI_IMSI). find, row, contextMenu, menu, confirm and toast work on the activity under test.
 * Each test boots to the profile tab, seeds data from another device, then walks on by building
 * every next activity from the intent the previous one started. It checks both what the screen
 * shows and what the server now holds.
 */
package avatar.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import avatar.movie.R;
import avatar.movie.property.PropertyArray;
import avatar.movie.util.GlobalValue;
import avatar.phone.Phone;
import avatar.server.Server;

/** Messages, comment notices and SNS bindings, from 我 (the profile tab). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Runs once for the class, so the server is up before any test opens a connection through
	 * post.
	 */
	@BeforeClass
	public static void server() {
		Server.start();
	}

	/** Posts a form to the stand-in as a phone does; returns its reply. */
	static String post(String path, String... kv) throws Exception {
		// kv alternates field names and values: keys go in raw, values are URL-encoded as UTF-8,
		// and pairs are joined by '&'. For example ("api","x","key","a b") gives "api=x&key=a+b".
		// An odd count of arguments throws ArrayIndexOutOfBoundsException when kv[i + 1] is read.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example" + path).openConnection();
		// With output enabled, HttpURLConnection sends the body as a POST.
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(b.toString().getBytes("UTF-8"));
		}
		// The reply is collected byte by byte until -1 and decoded only at the end, so multibyte
		// characters are never split. An error status makes getInputStream throw, which fails the
		// calling test.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			for (int k; (k = in.read()) >= 0;)
				out.write(k);
		}
		return out.toString("UTF-8");
	}

	/** An api call from the phone whose device key (IMEI_IMSI) is given. */
	static String call(String device, String api, String param) throws Exception {
		// Names starting with "avatar.api." go to the /matrix/avatar endpoint and all others, the
		// snsapi ones, to /avatarsns/snsapi. param is a JSON string sent as one form field.
		return post(api.startsWith("avatar.api.") ? "/matrix/avatar" : "/avatarsns/snsapi", "api", api, "key", device, "param", param);
	}

	static String me() {
		// This phone's key in the same IMEI_IMSI form the other devices use, so a call made with
		// it acts as this phone's account.
		return GlobalValue.getIMEI() + "_" + GlobalValue.getIMSI();
	}

	/** The user of another phone, made by the stand-in on first contact; its id. */
	static int user(String device) throws Exception {
		// The first "user_id":<digits> in the reply is taken. If there is none, find() is false
		// and group(1) throws IllegalStateException.
		Matcher m = Pattern.compile("\"user_id\":(\\d+)").matcher(call(device, "snsapi.GetProfile", "{\"user_id\":0}"));
		m.find();
		return Integer.parseInt(m.group(1));
	}

	static void send(String from, int to, String text) throws Exception {
		// The text is spliced into the JSON unescaped, so it must not contain quotes or
		// backslashes.
		call(from, "avatar.api.CreateMessage", "{\"receiver\":[" + to + "],\"message\":\"" + text + "\"}");
	}

	static String allMessagesOf(String device) throws Exception {
		// The tests search the raw reply as text rather than parsing it, so checks for absence
		// look for distinctive strings.
		return call(device, "avatar.api.RetrieveMessage", "{\"flag\":1,\"id\":0,\"page\":1,\"pagecount\":300}");
	}

	static String toast() {
		// getLatestToast is null before any toast, so this throws NullPointerException if nothing
		// was shown yet.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The row shown whose title starts with the text, or null. */
	static View find(ListView list, String title) {
		// Only rows currently laid out as children are searched, not every adapter item. Matching
		// is by prefix of tv_1, so "5(" matches both "5(1)" and "5(2)", while "5(1)" does not
		// match "15(1)".
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i), R.id.tv_1).startsWith(title))
				return list.getChildAt(i);
		return null;
	}

	/** The row once the list shows it. */
	static View row(ListView list, String title) throws Exception {
		// The title doubles as the assertion message, so a timeout names the row that never
		// appeared.
		assertTrue(title, Phone.runUntil(() -> find(list, title) != null, 10000));
		return find(list, title);
	}

	/** Long-presses the row and picks the entry of the context menu that opens. */
	static void contextMenu(ListView list, View row, String entry) {
		// Under Robolectric the context menu opens as an AlertDialog whose list items are
		// MenuItems. Every item with the matching title is clicked, and an entry that is not there
		// clicks nothing and raises no error.
		list.showContextMenuForChild(row);
		ListView items = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++)
			if (((MenuItem) items.getItemAtPosition(i)).getTitle().equals(entry))
				items.performItemClick(null, i, 0);
	}

	/** Opens the options menu and picks the entry. */
	static void menu(Activity a, String entry) {
		// The options menu is read back from the shadow after opening it, and the matching item is
		// fired by its id.
		a.openOptionsMenu();
		Menu m = shadowOf(a).getOptionsMenu();
		for (int i = 0; i < m.size(); i++)
			if (m.getItem(i).getTitle().equals(entry))
				m.performIdentifierAction(m.getItem(i).getItemId(), 0);
	}

	static void confirm() {
		// Acts on the most recent dialog, so it must follow the click that opened the dialog it
		// means to accept.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static Activity profileTab() throws Exception {
		// Clicking rb_profile starts the profile screen; Phone.startNext turns that started intent
		// into the activity returned.
		Activity tab = Phone.boot();
		tab.findViewById(R.id.rb_profile).performClick();
		return Phone.startNext(tab, 5000);
	}

	static ActivityController<MessageBox> messageBox(Activity profile) throws Exception {
		profile.findViewById(R.id.tv_message).performClick();
		// setup() takes MessageBox through create, start and resume, so its list is loading by the
		// time the caller looks at it.
		return Robolectric.buildActivity(MessageBox.class, Phone.waitForStart(profile, 5000)).setup();
	}

	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> c) throws Exception {
		Intent i = Phone.waitForStart(from, 5000);
		// The class of the started intent is checked before building, so a wrong screen fails here
		// and not later at a cast.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	@Test
	public void newMessageIsReadAndAnswered() throws Exception {
		Activity profile = profileTab();
		String friend = "860000000000701_460000000000701";
		int id = user(friend);
		send(friend, GlobalValue.getMyProfile().getId(), "周末一起看电影吗");
		// The incoming message is found by the app's own polling, which is why the wait here is
		// the longest in the class.
		assertTrue("the poll sees it", Phone.runUntil(() -> GlobalValue.getNewMessageCount() > 0, 30000));

		ActivityController<MessageBox> box = messageBox(profile);
		ListView list = box.get().findViewById(R.id.listview);
		// The row title is the sender's id with the message count in brackets, and tv_0 carries
		// the unread badge, "1" here.
		View row = row(list, id + "(1)");
		assertEquals("周末一起看电影吗", text(row, R.id.tv_2));
		assertEquals("1", text(row, R.id.tv_0));
		list.performItemClick(row, list.indexOfChild(row), 0);
		// MessageBox is paused and stopped as when another activity covers it, and
		// restart().resume() later makes it reload with the new count.
		box.pause().stop();

		ActivityController<MessageView> view = next(box.get(), MessageView.class);
		ListView msgs = view.get().findViewById(R.id.listview);
		assertTrue(Phone.runUntil(() -> msgs.getChildCount() == 1, 5000));
		assertEquals("周末一起看电影吗", text(msgs.getChildAt(0), R.id.tv_1));
		TextView et = view.get().findViewById(R.id.et_1);
		View send = ((View) et.getParent()).findViewById(R.id.tv_1);
		et.setText("好");
		send.performClick();
		assertEquals("内容不能少于2个字", toast());
		// new char[301] holds 301 '\0' chars, so the replace gives 301 copies of 好, one over the
		// limit, while the single 好 above is one under.
		et.setText(new String(new char[301]).replace('\0', '好'));
		send.performClick();
		assertEquals("内容不能多于300字", toast());
		et.setText("好啊，几点？");
		send.performClick();
		// Two entries: the received message and the reply just sent.
		assertTrue(Phone.runUntil(() -> msgs.getCount() == 2, 10000));
		assertEquals("发送成功", toast());
		assertTrue(allMessagesOf(friend).contains("好啊，几点？"));

		view.pause().stop().destroy();
		box.restart().resume();
		row = row(list, id + "(2)");
		assertEquals("好啊，几点？", text(row, R.id.tv_2));
		// After the conversation has been opened, the unread badge is hidden.
		assertEquals("read", View.GONE, row.findViewById(R.id.tv_0).getVisibility());
	}

	@Test
	public void messagesAreDeletedAndResynced() throws Exception {
		Activity profile = profileTab();
		String b = "860000000000702_460000000000702", c = "860000000000703_460000000000703";
		int bId = user(b), cId = user(c), me = GlobalValue.getMyProfile().getId();
		send(b, me, "你好");
		send(b, me, "在吗");
		send(c, me, "新年快乐");

		ActivityController<MessageBox> box = messageBox(profile);
		ListView list = box.get().findViewById(R.id.listview);
		// The sync asks for confirmation. Afterwards b's two messages fold into one conversation
		// "(2)" and c's single one shows as "(1)".
		menu(box.get(), "同步私信");
		confirm();
		View rowB = row(list, bId + "(2)");
		row(list, cId + "(1)");

		list.performItemClick(rowB, list.indexOfChild(rowB), 0);
		box.pause().stop();
		ActivityController<MessageView> view = next(box.get(), MessageView.class);
		ListView msgs = view.get().findViewById(R.id.listview);
		assertTrue(Phone.runUntil(() -> msgs.getChildCount() == 2, 5000));
		String gone = text(msgs.getChildAt(0), R.id.tv_1);
		contextMenu(msgs, msgs.getChildAt(0), "删除消息");
		confirm();
		assertTrue(Phone.runUntil(() -> msgs.getCount() == 1, 10000));
		// The removed text is searched with its JSON quotes, so it only matches a whole message
		// value and not a substring of the other message.
		assertFalse(allMessagesOf(me()).contains("\"" + gone + "\""));
		view.pause().stop().destroy();
		box.restart().resume();

		// The prefix cId + "(" finds c's conversation whatever its count.
		contextMenu(list, row(list, cId + "("), "删除会话");
		confirm();
		assertTrue(Phone.runUntil(() -> find(list, cId + "(") == null, 10000));
		assertFalse(allMessagesOf(me()).contains("新年快乐"));

		menu(box.get(), "删除");
		box.pause().stop();
		ActivityController<MessageDelete> delete = next(box.get(), MessageDelete.class);
		ListView all = delete.get().findViewById(R.id.listview);
		// Waits until every adapter item is laid out as a child, because the loop below can click
		// only children; each click selects a row for deletion.
		assertTrue(Phone.runUntil(() -> all.getChildCount() == all.getCount(), 5000));
		for (int i = 0; i < all.getChildCount(); i++)
			all.getChildAt(i).performClick();
		delete.get().findViewById(R.id.bt_confirm).performClick();
		assertTrue(Phone.runUntil(() -> delete.get().isFinishing(), 10000));
		assertEquals("删除成功", toast());
		// An empty messages array shows the server side was cleared as well as the list.
		assertTrue(allMessagesOf(me()).contains("\"messages\":[]"));

		box.restart().resume();
		menu(box.get(), "同步私信");
		confirm();
		// Resyncing after everything was deleted yields the empty view and no items, so local and
		// server state agree.
		assertTrue(Phone.runUntil(() -> box.get().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE, 10000));
		assertEquals(0, list.getCount());
	}

	@Test
	public void commentNoticeOpensItsStatus() throws Exception {
		Activity profile = profileTab();
		String friend = "860000000000704_460000000000704";
		int id = user(friend);
		// Creates a status for this phone through the share form. The first _id in this phone's
		// timeline is then taken as that status, which holds as long as it is the only one or
		// comes first.
		post("/avatarsns/share", "key", me(), "desc", "6IOh5ZCM6YeM55qE54K46YWx6Z2i", "title", "", "type", "", "id", "-1", "status", "-1");
		Matcher m = Pattern.compile("\"_id\":\"(\\w+)\"").matcher(call(me(), "snsapi.Statuses_user_timeline", "{\"user_id\":0}"));
		m.find();
		// The friend's comment reaches this phone as a notice in the message box, filed under the
		// friend's id.
		call(friend, "snsapi.Statuses_comment", "{\"id\":\"" + m.group(1) + "\",\"comment\":\"看着就饿了\"}");
		assertTrue("the poll sees it", Phone.runUntil(() -> GlobalValue.getNewMessageCount() > 0, 30000));

		ActivityController<MessageBox> box = messageBox(profile);
		ListView list = box.get().findViewById(R.id.listview);
		View row = row(list, id + "(1)");
		list.performItemClick(row, list.indexOfChild(row), 0);
		ActivityController<MessageView> view = next(box.get(), MessageView.class);
		ListView msgs = view.get().findViewById(R.id.listview);
		assertTrue(Phone.runUntil(() -> msgs.getChildCount() == 1, 5000));
		assertEquals("看着就饿了", text(msgs.getChildAt(0), R.id.tv_1));
		msgs.performItemClick(msgs.getChildAt(0), 0, 0);

		ActivityController<StatusActivity> status = next(view.get(), StatusActivity.class);
		// Opening the notice passes the commented status's id as extra_status_id.
		assertEquals(m.group(1), status.getIntent().getStringExtra("extra_status_id"));
		assertTrue(Phone.runUntil(() -> text(status.get().getWindow().getDecorView(), R.id.tv_status).equals("胡同里的炸酱面"), 10000));
		assertEquals("the notice is used up", 0, msgs.getCount());
		// Deletion on the server is polled rather than asserted once. The lambda swallows
		// exceptions because the condition cannot throw checked ones.
		assertTrue(Phone.runUntil(() -> {
			try {
				return !allMessagesOf(me()).contains("看着就饿了");
			} catch (Exception e) {
				return false;
			}
		}, 5000));
	}

	@Test
	public void snsAccountsAreBoundAndUnbound() throws Exception {
		Activity profile = profileTab();
		profile.findViewById(R.id.tv_my_sns).performClick();
		Activity sns = Phone.startNext(profile, 5000);
		ListView list = sns.findViewById(R.id.lv_sns);
		// Four SNS rows are expected, with sina first and qq second.
		assertTrue(Phone.runUntil(() -> list.getChildCount() == 4, 3000));
		CheckBox sina = list.getChildAt(0).findViewById(R.id.cb_bind), qq = list.getChildAt(1).findViewById(R.id.cb_bind);
		assertEquals("绑定", sina.getText().toString());

		// Binding sina opens a dialog with email and password fields; on success the server
		// profile gains an sn_name.
		sina.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("绑定到新浪微博", shadowOf(d).getTitle().toString());
		((TextView) d.findViewById(R.id.et_email)).setText("xiaoming@example.com");
		((TextView) d.findViewById(R.id.et_password)).setText("secret");
		confirm();
		assertTrue(Phone.runUntil(() -> sina.getText().equals("取消绑定"), 10000));
		assertEquals("绑定成功", toast());
		assertTrue(call(me(), "snsapi.GetProfile", "{\"user_id\":0}").contains("\"sn_name\":\"xiaoming\""));

		// Binding qq starts QQVerify for a result. QQVerify opens a browser view intent, and the
		// callback arrives as a new intent carrying oauth_verifier, after which QQVerify finishes.
		// The names and tokens are kept in preferences.
		qq.performClick();
		confirm();
		Intent verify = shadowOf(sns).getNextStartedActivityForResult().intent;
		ActivityController<QQVerify> qc = Robolectric.buildActivity(QQVerify.class, verify).setup();
		Intent browser = Phone.waitForStart(qc.get(), 5000);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("http://open.t.qq.com/"));
		qc.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("avatar://qqverify?oauth_verifier=736211")));
		assertTrue(Phone.runUntil(() -> qc.get().isFinishing(), 5000));
		assertEquals("取消绑定", qq.getText().toString());
		assertEquals("绑定成功", toast());
		assertEquals("qq_user", PropertyArray.readPreference("pre_key_qq_name"));
		assertEquals("access_secret", PropertyArray.readPreference("pre_key_qq_token_secket"));

		// Unbinding also needs a confirmation. It removes sn_name on the server for sina and
		// empties the stored token for qq.
		sina.performClick();
		confirm();
		assertTrue(Phone.runUntil(() -> sina.getText().equals("绑定"), 10000));
		assertEquals("取消成功", toast());
		assertFalse(call(me(), "snsapi.GetProfile", "{\"user_id\":0}").contains("sn_name"));
		qq.performClick();
		confirm();
		assertTrue(Phone.runUntil(() -> qq.getText().equals("绑定"), 10000));
		assertEquals("", PropertyArray.readPreference("pre_key_qq_token"));
	}
}
