/*
 * Walks the pages reached from links of the weekend topic page: the New Year card flow from image
 * to text to contacts, social sharing and SMS, and the lottery; the detail panel and category
 * chooser of the image page; an uploaded gallery image; the nearby map; and a status picture shown
 * full screen and saved. fromWeekendPage() reboots the app and follows 专题 to that page each time,
 * and start() builds started pages from their captured intents. The contacts provider below
 * supplies the phone's address book once registered.
 */
package avatar.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import avatar.movie.R;
import avatar.movie.activity.map.MapNearbyActivity;
import avatar.movie.activity.map.MapUtils;
import avatar.movie.activity.newyear.ChooseContacts;
import avatar.movie.activity.newyear.ChooseImg;
import avatar.movie.activity.newyear.ChooseText;
import avatar.movie.activity.newyear.LotteryDraw;
import avatar.movie.activity.newyear.NYUtils;
import avatar.movie.activity.newyear.PicOperation;
import avatar.movie.model.MActivity;
import avatar.movie.model.Status;
import avatar.movie.model.Topic;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.AsyncImageView;
import avatar.phone.Phone;
import avatar.server.Server;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

/** New Year cards and the nearby map (both named by links of the weekend topic page), and a picture full screen. */
@RunWith(RobolectricTestRunner.class)
public class GreetingsTest {
	@BeforeClass
	public static void server() {
		Server.start();
	}

	/** The phone's contacts. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the query and always returns the same three numbers and names, in this order.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME });
			c.addRow(new Object[] { "13800000001", "张伟" });
			c.addRow(new Object[] { "13900000002", "李娜" });
			c.addRow(new Object[] { "13700000003", "王芳" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static View withText(View v, String text) {
		// Depth-first search over the view tree: the first text view whose full text matches is
		// returned, else null; leaves that are not view groups end the recursion.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = withText(((ViewGroup) v).getChildAt(i), text);
			if (r != null)
				return r;
		}
		return null;
	}

	static View withText(Activity a, String text) {
		return withText(a.getWindow().getDecorView(), text);
	}

	/** Clicks the first list item the test accepts, once the list shows one. */
	static void clickItem(AdapterView<?> list, java.util.function.Predicate<Object> which) throws Exception {
		// A one-element array, so the lambda can record the matching position; -1 means not yet
		// found.
		int[] at = { -1 };
		assertTrue(Phone.runUntil(() -> {
			// The loop stops at the first match, so the earliest accepted item is clicked.
			for (int i = 0; i < list.getCount() && at[0] < 0; i++)
				if (which.test(list.getItemAtPosition(i)))
					at[0] = i;
			return at[0] >= 0;
		}, 15000));
		// The position found during polling is used after the wait has asserted a match.
		list.performItemClick(null, at[0], 0);
	}

	/** 专题 -> the weekend topic's page -> its link with this text: the screen the link starts. */
	static Activity fromWeekendPage(String link) throws Exception {
		Activity tab = Phone.boot();
		// The 专题 tab can take a while to show; this wait is not asserted, and the click follows
		// anyway.
		Phone.runUntil(() -> tab.findViewById(R.id.tv_5).getVisibility() == View.VISIBLE, 20000);
		tab.findViewById(R.id.tv_5).performClick();
		Activity topics = Phone.startNext(tab, 5000);
		// Picked by the topic link ending in weekend.xml, not by its title or row.
		clickItem(topics.findViewById(R.id.listview), t -> t instanceof Topic && ((Topic) t).getLink().endsWith("weekend.xml"));
		Activity page = Phone.startNext(topics, 5000);
		// Waits for the link text to appear on the page before clicking it.
		assertTrue(Phone.runUntil(() -> withText(page, link) != null, 10000));
		withText(page, link).performClick();
		return Phone.startNext(page, 5000);
	}

	static Activity start(Intent i) throws Exception {
		// The class is loaded from the intent's component name, so any started page can be built
		// with its intent extras.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	@Test
	public void greetingCardIsWrittenSharedAndTexted() throws Exception {
		// Outside the holiday dates the card entry on the home tab is hidden, yet the card flow is
		// still reached through the weekend page.
		assertFalse("outside its dates", NYUtils.isNYVisible());
		assertEquals(View.GONE, Phone.boot().findViewById(R.id.ll_6).getVisibility());
		Activity img = fromWeekendPage("新春贺卡");
		assertEquals(ChooseImg.class, img.getClass());
		AdapterView<?> grid = img.findViewById(R.id.gridview);
		assertTrue(Phone.runUntil(() -> grid.getCount() > 0, 10000));
		assertEquals(NYUtils.getCurNYType(), ((TextView) img.findViewById(R.id.bt_type)).getText().toString());
		grid.performItemClick(null, 0, 0);
		Activity pic = Phone.startNext(img, 5000);
		String url = pic.getIntent().getStringExtra(PicOperation.EXTRA_URL);
		// The picture page receives the full image, not the thumbnail ending in _s.jpg.
		assertTrue(url, url.startsWith("http://server.example/img/greeting/") && !url.endsWith("_s.jpg"));
		withText(pic, "选择").performClick();

		ChooseText text = (ChooseText) Phone.startNext(pic, 5000);
		text.findViewById(R.id.bt_type).performClick();
		Intent type = Phone.waitForStart(text, 2000);
		Activity types = start(type);
		ExpandableListView groups = types.findViewById(R.id.ex_listview);
		groups.expandGroup(0);
		// With group 0 expanded, flat position 2 is its second child, shown as 春节 客户.
		groups.performItemClick(null, 2, 0);
		shadowOf(text).receiveResult(type, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("春节 客户", ((TextView) text.findViewById(R.id.bt_type)).getText().toString());
		ListView texts = text.findViewById(R.id.listview);
		assertEquals(2, texts.getCount());
		String greeting = (String) texts.getItemAtPosition(0);
		assertEquals("感谢您一年来的信任与支持，恭祝新春愉快，生意兴隆！", greeting);
		texts.performItemClick(null, 0, 0);

		ChooseContacts contacts = (ChooseContacts) Phone.startNext(text, 5000);
		TextView content = contacts.findViewById(R.id.et_content);
		assertTrue(Phone.runUntil(() -> content.getText().length() > 0, 5000));
		// The content is the picture's short link, a newline, and the chosen text.
		assertTrue(content.getText().toString(), content.getText().toString().matches("祝福图片:http://avatar-server\\.example/s/\\w+\n" + greeting));

		// Registering the provider makes the contact picker read the three rows above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		contacts.findViewById(R.id.ib_contact).performClick();
		Intent pick = Phone.waitForStart(contacts, 2000);
		Activity selector = start(pick);
		ListView people = selector.findViewById(R.id.listview);
		assertTrue(Phone.runUntil(() -> people.getChildCount() == 3, 5000));
		// The selector's first row is not the provider's first, so the order is the selector's
		// own.
		assertEquals("李娜\n13900000002", ((TextView) people.getChildAt(0)).getText().toString());
		((TextView) selector.findViewById(R.id.et_search)).setText("zw");
		// Typing a search narrows the list to one person.
		assertTrue(Phone.runUntil(() -> people.getChildCount() == 1, 5000));
		people.getChildAt(0).performClick();
		selector.findViewById(R.id.bt_confirm).performClick();
		shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
		// Picked names are joined with a semicolon after each.
		assertEquals("张伟;", ((TextView) contacts.findViewById(R.id.et_contact)).getText().toString());

		ListView sns = contacts.findViewById(R.id.lv_sns);
		// Four social networks are listed; the first one's box asks for an account before it can
		// be ticked.
		assertTrue(Phone.runUntil(() -> sns.getChildCount() == 4, 3000));
		CheckBox sina = sns.getChildAt(0).findViewById(R.id.cb_1);
		sina.performClick();
		AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) bind.findViewById(R.id.et_email)).setText("xiaoming@example.com");
		((TextView) bind.findViewById(R.id.et_password)).setText("secret");
		MessagesTest.confirm();
		assertTrue("bound, then ticked", Phone.runUntil(() -> sina.isChecked(), 10000));

		String sent = content.getText().toString();
		contacts.findViewById(R.id.bt_send).performClick();
		// The SMS page starts first and the lottery page after it, so the order of the two waits
		// matters.
		Intent sms = Phone.waitForStart(contacts, 10000), lottery = Phone.waitForStart(contacts, 1000);
		assertEquals("分享成功", MessagesTest.toast());
		// The share record on the server holds the text, the picture URL and the bound network.
		assertTrue(MessagesTest.post("/avatarsns/getshare", "key", MessagesTest.me(), "isowner", "1", "page", "1", "pagecount", "10")
				.matches(".*\"desc\":\"" + greeting + "\",\"url\":\"" + url + "\".*\"sns\":\"\\[\\{type:'sn'\\}\\]\".*"));
		assertEquals("smsto:13800000001;", sms.getDataString());
		assertEquals(sent, sms.getStringExtra("sms_body"));

		assertEquals(LotteryDraw.class.getName(), lottery.getComponent().getClassName());
		Activity draw = start(lottery);
		// Outside the dates the lottery shows its closed panel, and its draw button is disabled.
		assertFalse("outside its dates", NYUtils.isNYAvailable());
		assertEquals(View.VISIBLE, draw.findViewById(R.id.ll_2).getVisibility());
		assertFalse(draw.findViewById(R.id.bt_ok).isEnabled());
	}

	@Test
	public void cardDetailsReopenWhileClosing() throws Exception {
		Activity img = fromWeekendPage("新春贺卡");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		img.findViewById(R.id.tv_title).performClick();
		// The first back closes the details and is consumed; the second tap must show them again,
		// which the second consumed back proves.
		assertTrue("closes the details", img.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		img.findViewById(R.id.tv_title).performClick();
		assertTrue("shown again", img.onKeyDown(KeyEvent.KEYCODE_BACK, back));
	}

	@Test
	public void categoryPickedWhileTheImagesLoadIsShown() throws Exception {
		Phone.boot();
		// Tasks are held so the category is picked before the image list arrives.
		Runnable release = StatusTest.holdTasks(); // the image list is still loading
		Activity img = Robolectric.buildActivity(ChooseImg.class).setup().get();
		img.findViewById(R.id.bt_type).performClick();
		Intent type = Phone.waitForStart(img, 2000);
		Activity types = start(type);
		((ExpandableListView) types.findViewById(R.id.ex_listview)).performItemClick(null, 1, 0);
		shadowOf(img).receiveResult(type, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		release.run();
		AdapterView<?> grid = img.findViewById(R.id.gridview);
		assertTrue(Phone.runUntil(() -> grid.getCount() > 0, 10000));
		assertEquals("情人节", ((TextView) img.findViewById(R.id.bt_type)).getText().toString());
		// After release, the grid shows the picked category and its two images, not the list that
		// was loading.
		assertEquals(2, grid.getCount());
	}

	@Test
	public void galleryImageIsUploadedForTheCard() throws Exception {
		Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xFFCC3333);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The content resolver serves the encoded 64 by 48 PNG for this URI each time it is
		// opened.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(photo,
				() -> new ByteArrayInputStream(png.toByteArray()));

		Activity img = fromWeekendPage("新春贺卡");
		img.findViewById(R.id.bt_img).performClick();
		Intent chooser = Phone.waitForStart(img, 2000);
		// The image button asks through a system chooser, whose result carries the picture URI.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(img).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		Activity pic = Phone.startNext(img, 5000);
		// The picture page opens the local file at IMG_FILEPATH rather than the content URI.
		assertEquals(ChooseImg.IMG_FILEPATH, pic.getIntent().getStringExtra(PicOperation.EXTRA_URL));
		withText(pic, "选择").performClick();

		Intent text = Phone.waitForStart(pic, 10000);
		assertEquals("上传成功", MessagesTest.toast());
		String url = text.getStringExtra(ChooseText.EXTRA_URL);
		assertTrue(url, url.startsWith("http://server.example/upload/"));
		int n = 0;
		// Counts the bytes served at the returned URL.
		try (InputStream in = new URL(url).openStream()) {
			while (in.read() >= 0)
				n++;
		}
		// The uploaded file keeps every byte, so the served size equals the local file's size.
		assertEquals("the stand-in keeps it", new File(ChooseImg.IMG_FILEPATH).length(), n);
	}

	@Test
	public void nearbyMapShowsCachedMoviesAndOpensOne() throws Exception {
		Activity tab = Phone.boot();
		tab.findViewById(R.id.tv_0).performClick();
		Phone.startNext(tab, 5000);
		// Opening 电影 fills the shared movie cache, which the map draws from.
		assertTrue(Phone.runUntil(() -> GlobalValue.getMMovies().size() > 0, 20000));
		List<? extends MActivity> movies = GlobalValue.getMMovies();

		Activity map = fromWeekendPage("身边地图");
		assertEquals(MapNearbyActivity.class, map.getClass());
		MapView view = map.findViewById(R.id.map_view);
		// Two overlays: one marker per cached movie, and one for the phone's position.
		assertEquals(2, view.getOverlays().size());
		assertEquals(movies.size(), ((ItemizedOverlay<?>) view.getOverlays().get(0)).size());
		assertEquals("my position", 1, ((ItemizedOverlay<?>) view.getOverlays().get(1)).size());

		// the topmost marker at the point of the movies (none has a place before its details load)
		MActivity top = movies.get(movies.size() - 1);
		Point p = view.getProjection().toPixels(MapUtils.getGeoPoint(top.getLocation()), null);
		// Down and up at the same point and time form a tap, two pixels above the projected point.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
		Intent detail = Phone.waitForStart(map, 2000);
		assertEquals(SlideMTimeActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the id of the last, topmost movie.
		assertEquals(top.getId(), detail.getIntExtra(SlideBaseMActivity.EXTRA_ID, 0));
	}

	@Test
	public void pictureIsShownFullScreenAndSaved() throws Exception {
		Activity tab = Phone.boot();
		tab.findViewById(R.id.rb_nearby).performClick();
		Activity nearby = Phone.startNext(tab, 5000);
		// Only a status with an image URL can open the picture page.
		clickItem(nearby.findViewById(R.id.listview), s -> s instanceof Status && ((Status) s).getImageUrl().length() > 0);
		Activity status = Phone.startNext(nearby, 5000);
		status.findViewById(R.id.async_iv_status).performClick();
		// Built through a controller, so the same instance serves the menu and the finish check.
		ActivityController<PictureOperateActivity> pc = Robolectric.buildActivity(PictureOperateActivity.class,
				Phone.waitForStart(status, 3000)).setup();
		AsyncImageView iv = pc.get().findViewById(R.id.async_iv);
		// shown once the loaded picture is posted to the view
		assertTrue(Phone.runUntil(() -> iv.isImgLoaded() && ((ImageView) iv.findViewById(R.id.iv_1)).getDrawable() != null, 10000));
		MessagesTest.menu(pc.get(), "保存");
		String toast = MessagesTest.toast();
		assertTrue(toast, toast.startsWith("图片已添加至 "));
		// The toast starts with a seven-character prefix, 图片已添加至 and a space, so substring(7) is
		// the saved file's path.
		assertTrue(new File(toast.substring(7)).length() > 0);
		iv.performClick();
		// Tapping the picture closes the page.
		assertTrue(pc.get().isFinishing());
	}
}
