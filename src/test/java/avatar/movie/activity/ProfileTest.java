/*
 * Robolectric tests of the profile hub, profile editing, another user's profile and account
 * switching. All run on one phone whose IMEI and IMSI are set to those in ME before boot. server()
 * seeds shared state once: accounts for three device keys, names for two of them, statuses, a
 * follow and a comment from FU, and a bound SNS account for ME. Tests both see and change that
 * state: otherUsersProfile expects FU with no fans because myProfileHub followed and then
 * unfollowed, so the methods run in name order. The screen helpers come statically from
 * StatusTest.
 */
package avatar.movie.activity;

import static avatar.movie.activity.StatusTest.back;
import static avatar.movie.activity.StatusTest.click;
import static avatar.movie.activity.StatusTest.find;
import static avatar.movie.activity.StatusTest.holdTasks;
import static avatar.movie.activity.StatusTest.menu;
import static avatar.movie.activity.StatusTest.next;
import static avatar.movie.activity.StatusTest.ok;
import static avatar.movie.activity.StatusTest.other;
import static avatar.movie.activity.StatusTest.post;
import static avatar.movie.activity.StatusTest.reply;
import static avatar.movie.activity.StatusTest.sns;
import static avatar.movie.activity.StatusTest.row;
import static avatar.movie.activity.StatusTest.screen;
import static avatar.movie.activity.StatusTest.text;
import static avatar.movie.activity.StatusTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import avatar.movie.R;
import avatar.phone.Phone;
import avatar.server.Server;

/** The tests share this phone's account, in name order: the hub first (its badges are new), the switch last. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileTest {
	/** This phone (IMEI_IMSI), the same phone with the SIM used before, and another phone. */
	static final String ME = "355000000000001_460001234567890", OLD_SIM = "355000000000001_460009999999999", FU = "9_9";
	/**
	 * User ids of the three keys, filled by server() and compared against ids the screens show.
	 */
	static int me, old, fu;

	/** Before the app starts: another phone (阿福) follows this phone's user and comments on its status. */
	@BeforeClass
	public static void server() throws Exception {
		Server.start();
		// Each first call creates that key's account. OLD_SIM shares ME's IMEI part and differs
		// only in the IMSI part.
		me = user(ME);
		old = user(OLD_SIM);
		fu = user(FU);
		name(OLD_SIM, "旧号");
		name(FU, "阿福");
		post(ME, "周末去爬山");
		// The leading ".*" is greedy, so the last _id in the reply wins; ME has a single status at
		// this point. If nothing matches, the whole reply is kept and later calls receive it as
		// the id.
		String sid = sns(ME, "snsapi.Statuses_user_timeline", "{\"user_id\":0}").replaceFirst(".*\"_id\":\"(\\w+)\".*", "$1");
		sns(FU, "snsapi.Friendships_create", "{\"user_id\":\"" + me + "\"}");
		sns(FU, "snsapi.Statuses_comment", "{\"id\":\"" + sid + "\",\"comment\":\"好风景\"}");
		post(FU, "阿福今天钓到一条大鱼");
		// Binds an SNS account to ME; setMyProfile later offers its name and head as choices.
		other(ME, "avatarsns/api", "api", "sns.AddAccount", "param", "{\"email\":\"xiaoming@example.com\",\"password\":\"pw\",\"type\":\"sn\"}");
	}

	/** The user of a phone, made on its first call. */
	static int user(String key) throws Exception {
		// The lazy ".*?" picks the first user_id. If there is none, replaceFirst returns the reply
		// unchanged and parseInt throws NumberFormatException.
		return Integer.parseInt(sns(key, "snsapi.GetProfile", "{\"user_id\":0}").replaceFirst(".*?\"user_id\":(\\d+).*", "$1"));
	}

	/**
	 * Profile fields are sent Base64-encoded from UTF-8 bytes.
	 */
	static String b64(String s) throws Exception {
		return Base64.getEncoder().encodeToString(s.getBytes("UTF-8"));
	}

	static void name(String key, String name) throws Exception {
		// All five fields are set together, so the named users show a sex, age and status on their
		// profiles.
		other(key, "matrix/SetProfileServletBAK", "display_name", b64(name), "sex", b64("男"), "age", b64("22-30岁"), "xingzuo", b64("白羊座"),
				"status", b64("单身"));
	}

	/** The profile tab of this phone. */
	static Activity profileTab() throws Exception {
		// The shadowed TelephonyManager must carry ME's ids before boot, or the app would derive a
		// different key and account.
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(ME.split("_")[0]);
		shadowOf(tm).setSubscriberId(ME.split("_")[1]);
		return click(Phone.boot(), R.id.rb_profile);
	}

	@Test
	public void myProfileHub() throws Exception {
		Activity profile = profileTab();
		assertEquals("" + me, text(profile, R.id.tv_id));
		// screen() joins the visible texts with '|'. The expected counts are 1 fan (FU), 0
		// follows, 1 status and 0 comments read.
		assertTrue(screen(profile).contains("|我的fans(1)|1|我的关注(0)|我的动态(1)|我的评论(0)|"));
		// The new-comment badge counts FU's comment, which has not been read yet.
		assertTrue(Phone.runUntil(() -> profile.findViewById(R.id.tv_new_comment_count).getVisibility() == View.VISIBLE, 5000));
		assertEquals("1", text(profile, R.id.tv_new_comment_count));
		// fans: follow back from the row
		Activity fans = click(profile, R.id.tv_fans);
		assertTrue(((BaseActivity) fans).tvTitle.getText().toString().endsWith("的粉丝"));
		ListView lv = (ListView) fans.findViewById(R.id.listview);
		View row = lv.getChildAt(find(lv, "阿福|"));
		assertEquals("加关注", text(row, R.id.cb_follow));
		row.findViewById(R.id.cb_follow).performClick();
		assertTrue(Phone.runUntil(() -> "取消关注".equals(text(row, R.id.cb_follow)), 5000));
		assertEquals("添加关注成功", toast());
		fans.finish();
		// Back on the hub the counts refresh: one follow now, and the new-fans badge is hidden
		// once the fans list has been seen.
		back(profile);
		assertEquals("我的关注(1)", text(profile, R.id.tv_follow));
		assertEquals(View.GONE, profile.findViewById(R.id.tv_new_fans_count).getVisibility());
		// follows: unfollow from the row; the row opens the profile
		Activity follows = click(profile, R.id.tv_follow);
		ListView lf = (ListView) follows.findViewById(R.id.listview);
		View frow = lf.getChildAt(find(lf, "阿福|"));
		frow.findViewById(R.id.cb_follow).performClick();
		assertTrue(Phone.runUntil(() -> "取消关注成功".equals(toast()), 5000));
		frow.performClick();
		// A timeout of 0 means the intent must already have been started by the click.
		assertEquals(fu, Phone.waitForStart(follows, 0).getIntExtra("extra_user_id", 0));
		follows.finish();
		back(profile);
		assertEquals("我的关注(0)", text(profile, R.id.tv_follow));
		// comment notifications
		Activity comments = click(profile, R.id.tv_comment);
		ListView lc = (ListView) comments.findViewById(R.id.listview);
		int at = find(lc, "阿福|");
		assertTrue(row(lc, at), row(lc, at).contains("|好风景|周末去爬山|"));
		// An item click opens the row's menu; each of the three entries is chosen in turn,
		// reopening the menu every time.
		lc.performItemClick(null, at, 0);
		menu("查看用户详情");
		assertEquals(fu, Phone.waitForStart(comments, 0).getIntExtra("extra_user_id", 0));
		lc.performItemClick(null, at, 0);
		menu("回复评论");
		reply(comments, "回复阿福", "一起去吧");
		assertTrue(sns(FU, "snsapi.GetMyComments", "{}").contains("\"comment\":\"一起去吧\""));
		lc.performItemClick(null, at, 0);
		// Background tasks are held so StatusActivity opens before its status loads, which shows
		// the comment button already works at that point; release lets the fetch finish.
		Runnable release = holdTasks(); // the status is fetched
		menu("查看原动态");
		Activity st = next(comments);
		st.findViewById(R.id.bt_comment).performClick(); // before the status is there
		assertEquals(CommentActivity.class.getName(), Phone.waitForStart(st, 0).getComponent().getClassName());
		release.run();
		assertTrue(Phone.runUntil(() -> screen(st).contains("|周末去爬山|"), 5000));
		// Two comments: FU's and the reply just sent.
		assertTrue(screen(st), screen(st).contains("|评论(2)|") && screen(st).contains("|回复阿福:一起去吧|"));
		// the one comment received, now read
		back(profile);
		assertEquals("我的评论(1)", text(profile, R.id.tv_comment));
	}

	@Test
	public void setMyProfile() throws Exception {
		Activity profile = profileTab();
		profile.findViewById(R.id.btn_editprofile).performClick();
		// The edit screen is started for a result. The intent is kept so the result can be handed
		// back to the hub by hand further down.
		Intent asked = shadowOf(profile).getNextStartedActivityForResult().intent;
		Activity edit = next(profile);
		assertEquals("" + me, text(edit, R.id.tv_id));
		assertEquals("未设置", text(edit, R.id.btn_name));
		edit.findViewById(R.id.btn_commit).performClick();
		assertEquals("请设置昵称", toast());
		// the name: too long when typed, then the bound account's
		edit.findViewById(R.id.btn_name).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_name)).setText("一二三四五六七八九十一");
		ok(d);
		assertEquals("昵称最多10个字符", toast());
		edit.findViewById(R.id.btn_name).performClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		ListView names = (ListView) d.findViewById(R.id.listview);
		Phone.runUntil(() -> names.getChildCount() > 0, 1000);
		// The name list is filled from the bound account; choosing its first entry copies that
		// name into et_name.
		names.getChildAt(0).findViewById(R.id.radiobutton).performClick();
		assertEquals("xiaoming", ((EditText) d.findViewById(R.id.et_name)).getText().toString());
		ok(d);
		assertEquals("xiaoming", text(edit, R.id.btn_name));
		// the head: the bound account's, then one from the gallery
		edit.findViewById(R.id.btn_head).performClick();
		// The first head choice, the bound account's head, starts no activity.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(null, Phone.waitForStart(edit, 0));
		edit.findViewById(R.id.btn_head).performClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		ListView heads = (ListView) d.findViewById(R.id.listview);
		assertTrue(Phone.runUntil(() -> heads.getChildCount() == 2, 1000));
		heads.getChildAt(1).findViewById(R.id.radiobutton).performClick();
		ok(d);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("image/*", ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// A 64x64 PNG in the cache stands in as the picked image; its width on iv_head shows the
		// picked file was loaded.
		File f = new File(edit.getCacheDir(), "head.png");
		try (OutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertEquals(64, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.iv_head)).getDrawable()).getBitmap().getWidth());
		// sex, status, constellation, age
		String[][] picks = { { "" + R.id.es_sex, "男" }, { "" + R.id.es_status, "恋爱中" }, { "" + R.id.es_constellation, "双鱼座" },
				{ "" + R.id.es_age, "22-30岁" } };
		for (String[] p : picks) {
			edit.findViewById(Integer.parseInt(p[0])).performClick();
			menu(p[1]);
			assertEquals(p[1], text(edit, Integer.parseInt(p[0])));
		}
		edit.findViewById(R.id.btn_commit).performClick();
		assertTrue(Phone.runUntil(edit::isFinishing, 5000));
		assertTrue(toast().startsWith("资料设置成功"));
		shadowOf(profile).receiveResult(asked, shadowOf(edit).getResultCode(), null);
		back(profile);
		assertEquals("xiaoming", text(profile, R.id.tv_name));
		String kept = sns(FU, "snsapi.GetProfile", "{\"user_id\":" + me + "}");
		// The server now holds an uploaded head under /upload/head_<digits>.jpg along with the
		// fields just chosen.
		assertTrue(kept, kept.matches(".*\"display_name\":\"xiaoming\",\"sex\":\"男\",\"image_url\":\"http://server.example/upload/head_\\d+.jpg\","
				+ "\"age\":\"22-30岁\",\"xingzuo\":\"双鱼座\",.*\"status\":\"恋爱中\".*"));
	}

	@Test
	public void otherUsersProfile() throws Exception {
		Activity fans = click(profileTab(), R.id.tv_fans);
		ListView lv = (ListView) fans.findViewById(R.id.listview);
		lv.getChildAt(find(lv, "阿福|")).performClick();
		Activity who = next(fans);
		assertTrue(Phone.runUntil(() -> screen(who).contains("|阿福的资料|"), 5000));
		// FU shows no fans here because myProfileHub left FU unfollowed.
		assertTrue(screen(who), screen(who).contains("|阿福|ID:  " + fu + "\n男 单身 22-30岁 |加关注|打个招呼|发私信|TA的fans(0)|TA的关注(1)|TA的动态(1)|"));
		// follow, unfollow
		CheckBox cb = (CheckBox) who.findViewById(R.id.cb_follow);
		cb.performClick();
		assertTrue(Phone.runUntil(() -> "取消关注".equals(cb.getText().toString()), 5000));
		assertEquals("添加关注成功", toast());
		assertEquals("TA的fans(1)", text(who, R.id.tv_fans));
		cb.performClick();
		assertTrue(Phone.runUntil(() -> "加关注".equals(cb.getText().toString()), 5000));
		assertEquals("取消关注成功", toast());
		assertEquals("TA的fans(0)", text(who, R.id.tv_fans));
		// say hello, send a message (2..300 characters)
		who.findViewById(R.id.btn_sayhello).performClick();
		assertTrue(Phone.runUntil(() -> "已向TA打了个招呼".equals(toast()), 5000));
		// The one-character message is rejected and the second one is sent.
		for (String m : new String[] { "好", "周末一起去钓鱼吗" }) {
			who.findViewById(R.id.btn_sendmessage).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0)).setText(m);
			ok(d);
			assertTrue(Phone.runUntil(() -> (m.length() < 2 ? "内容不能少于2个字" : "发送成功").equals(toast()), 5000));
		}
		String got = other(FU, "matrix/avatar", "api", "avatar.api.RetrieveMessage", "param", "{\"id\":0,\"flag\":1,\"page\":1,\"pagecount\":100}");
		// FU's inbox should hold messages from ME: the hello greeting, whose text starts "你好,我是",
		// and the sent message.
		assertTrue(got, got.contains("\"opposite_id\":" + me + ",") && got.contains("\"message\":\"你好,我是") && got.contains("\"message\":\"周末一起去钓鱼吗\""));
		// their statuses
		Activity feeds = click(who, R.id.tr_feeds);
		assertTrue(find((ListView) feeds.findViewById(R.id.listview), "|阿福今天钓到一条大鱼|") >= 0);
		assertEquals("阿福的动态", ((BaseActivity) feeds).tvTitle.getText().toString());
	}

	@Test
	public void switchAccount() throws Exception {
		Activity profile = profileTab();
		// to the account of the SIM used before, and back
		for (int[] ids : new int[][] { { me, old }, { old, me } }) {
			Activity sw = click(profile, R.id.tv_switch);
			ListView lv = (ListView) sw.findViewById(R.id.listview);
			assertTrue(Phone.runUntil(() -> lv.getChildCount() > 2, 5000));
			// this phone's accounts, the current one first
			assertEquals(3, lv.getAdapter().getCount());
			assertTrue(row(lv, 0), row(lv, 0).contains(ids[0] + "|当前账户|"));
			View row = lv.getChildAt(1);
			assertTrue(text(row, R.id.tv_0).equals("" + ids[1]) && text(row, R.id.bt_switch).equals("切换"));
			row.findViewById(R.id.bt_switch).performClick();
			ok(ShadowAlertDialog.getLatestAlertDialog());
			assertTrue(Phone.runUntil(sw::isFinishing, 5000));
			assertEquals("账户切换成功", toast());
			back(profile);
			assertEquals("" + ids[1], text(profile, R.id.tv_id));
			// On OLD_SIM's account the name set in server() shows, and the box is empty because
			// earlier messages belong to ME; an empty box hides its list.
			if (ids[1] == old) {
				assertEquals("旧号", text(profile, R.id.tv_name));
				// the messages sent before the switch are the first account's
				assertEquals("我的消息(0)", text(profile, R.id.tv_message));
				Activity box = click(profile, R.id.tv_message);
				assertTrue(Phone.runUntil(() -> box.findViewById(R.id.listview).getVisibility() == View.GONE, 5000));
				box.finish();
				back(profile);
			}
		}
	}
}
