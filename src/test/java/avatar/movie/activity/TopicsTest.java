/*
 * Tests the topic pages and the alliance list under Robolectric, against the backend that server()
 * starts. The first test goes from the category tab to the topic list and opens a page built from
 * a server XML file. It then follows the banner to a second page, checks its text styling, opens
 * the shop its link names and closes the page. The second test fills the tab's options menu
 * itself, opens the alliance dialog and checks the browser intent of its second entry.
 */
package avatar.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import avatar.movie.R;
import avatar.movie.activity.custom.CustomActivity;
import avatar.movie.property.PropertyArray;
import avatar.movie.view.AsyncImageView;
import avatar.phone.Phone;
import avatar.server.Server;

/** Topics and the server-built pages they open; the alliance list of the tab screens. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
	@BeforeClass
	public static void server() {
		Server.start();
	}

	@Test
	public void topicOpensItsServerBuiltPageWhoseLinksOpenTheScreensTheyName() throws Exception {
		Activity types = Phone.boot();
		types.findViewById(R.id.tv_5).performClick();
		Activity topics = Phone.startNext(types, 5000);
		ListView lv = (ListView) topics.findViewById(R.id.listview);
		// The topic list loads over the network, so the test waits up to 10 s.
		assertTrue(Phone.runUntil(() -> DetailTest.rows(lv).contains("胡同美食地图，老北京的味道"), 10000));
		lv.performItemClick(null, 0, 0);
		Activity page = Phone.startNext(topics, 5000);
		assertEquals("http://server.example/topics/weekend.xml", page.getIntent().getStringExtra(CustomActivity.EXTRA_URL));
		View root = page.getWindow().getDecorView();
		assertTrue(Phone.runUntil(() -> DetailTest.texts(root).contains("天气转暖，十个适合周末的好去处"), 10000));
		assertTrue(DetailTest.texts(root).contains("周末去哪儿"));
		// The banner is the first AsyncImageView in depth-first order; once its picture has
		// loaded, it shows in the banner's iv_1.
		View banner = find(root, v -> v instanceof AsyncImageView);
		assertTrue(Phone.runUntil(() -> ((ImageView) banner.findViewById(R.id.iv_1)).getDrawable() != null, 10000));

		banner.performClick();
		Activity linked = Phone.startNext(page, 5000);
		assertEquals("http://server.example/topics/hutong.xml", linked.getIntent().getStringExtra(CustomActivity.EXTRA_URL));
		View root2 = linked.getWindow().getDecorView();
		assertTrue(Phone.runUntil(() -> DetailTest.texts(root2).contains("从王府井出发，一碗炸酱面"), 10000));
		TextView body = (TextView) find(root2, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("从王府井"));
		// #333333 has no alpha, so the colour read back has full alpha: 0xFF333333.
		assertEquals("#333333 is opaque", 0xFF333333, body.getCurrentTextColor());
		TextView link = (TextView) find(root2, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("老字号铜锅涮肉"));
		assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, link.getGravity());
		link.performClick();
		Intent shop = Phone.waitForStart(linked, 3000);
		assertEquals(SlideDianpinActivity.class.getName(), shop.getComponent().getClassName());
		// The shop screen is built from the recorded intent here instead of by Phone.startNext.
		Activity d = DetailTest.shown(Robolectric.buildActivity(SlideDianpinActivity.class, shop).setup()).get();
		assertEquals("胡同涮肉", DetailTest.title(d));
		linked.findViewById(R.id.bt_custom_back).performClick();
		assertTrue(linked.isFinishing());
	}

	@Test
	public void allianceListFromTheTabMenuOpensInTheBrowser() throws Exception {
		Activity tab = Phone.boot();
		// The alliance list is loaded in the background into PropertyArray; the menu is used only
		// after both entries are there.
		assertTrue(Phone.runUntil(() -> PropertyArray.getAlliances().size() == 2, 10000));
		RoboMenu menu = new RoboMenu(tab);
		// The options menu is filled into a RoboMenu directly, without opening the panel.
		tab.onCreateOptionsMenu(menu);
		MenuItem more = menu.getItem(1);
		assertEquals("更多精彩", more.getTitle().toString());
		// Clears earlier dialogs, so the latest one is the list opened here.
		ShadowAlertDialog.reset();
		tab.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, more);
		assertTrue(Phone.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2000团购导航\n祝福贺卡\n", DetailTest.rows(list.getListView()));
		// Position 1 is the second entry, 祝福贺卡.
		list.getListView().performItemClick(null, 1, 1);
		Intent web = Phone.waitForStart(tab, 3000);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://app.example/matrix/sns/greeting.jsp", web.getDataString());
	}

	/**
	 * Searches pre-order and depth first: v is tested before its children, the first match is
	 * returned, and null means nothing matched. A leaf skips the loop because the instanceof test
	 * fails at once.
	 */
	static View find(View v, Predicate<View> p) {
		if (p.test(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View t = find(((ViewGroup) v).getChildAt(i), p);
			if (t != null)
				return t;
		}
		return null;
	}
}
