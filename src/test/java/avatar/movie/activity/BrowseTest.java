/*
 * Walks three categories of the first screen, events, group buying and shows, through their list
 * tabs. Each test opens a list, pages it with the footer row, opens a row's detail page and checks
 * the intents its links start. detail taps a row and waits until a chosen view on the new page has
 * text, as the sign that its data arrived. next taps a view and returns the started intent as
 * "action data", so one string compare checks both.
 */
package avatar.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import avatar.movie.R;
import avatar.movie.util.GlobalValue;
import avatar.phone.Phone;

/** Shows, city events and group buying, from tab 0. */
public class BrowseTest extends BrowseBase {
	@Test
	public void events() throws Exception {
		// Category tv_4, third tab.
		Activity tab = open(R.id.tv_4, 2);
		// With one item a page, the first load shows a single row.
		ListView lv = rows(tab, 1);
		assertTrue(row(lv, 0).startsWith("城市记忆老照片展|"));
		// Position 1 is the footer; tapping it fetches the next page, so the list grows to two
		// rows.
		lv.getAdapter().getView(1, null, lv).performClick();
		rows(tab, 2);
		assertTrue(row(lv, 1).startsWith("当代插画艺术展|朝阳区三里屯路11号|"));

		Activity d = detail(tab, lv, 1, R.id.tv_desc);
		assertEquals("当代插画艺术展", text(d, R.id.tv_title));
		assertEquals("40元", text(d, R.id.tv_price));
		// The phone link starts a dial intent rather than a call.
		assertEquals(Intent.ACTION_DIAL + " tel:01064161234", next(d, R.id.ll_tel));
	}

	@Test
	public void groupBuying() throws Exception {
		// One host is kept so the three tabs below are the same activity's children.
		TabActivity host = host(R.id.tv_3);
		// The texts come in the row's view order: source, title, prices and discount.
		assertTrue(row(rows(tab(host, 0), 1), 0).startsWith("团乐网|金炉烤鸭双人套餐，含烤鸭一只|￥168.0|￥298.0|5.6折|"));

		Activity list = tab(host, 1);
		assertTrue(row(rows(list, 1), 0).contains("|金炉烤鸭双人套餐，含烤鸭一只|"));
		// the same city chosen again, the filters at their first entries: the list loads again
		Menu m = new RoboMenu(list);
		list.onCreateOptionsMenu(m);
		list.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.getItem(0));
		// The options item starts another activity; answering it with RESULT_OK and an empty
		// intent runs the list's result path, which must load the list again.
		shadowOf(list).receiveResult(Phone.waitForStart(list, 5000), Activity.RESULT_OK, new Intent());
		assertTrue(row(rows(list, 1), 0).contains("|金炉烤鸭双人套餐，含烤鸭一只|"));
		((Spinner) list.findViewById(R.id.sp_sort)).setSelection(1);
		// Changing the sort reloads in the background, so the list view is found again and polled
		// for the new first row.
		assertTrue(Phone.runUntil(() -> row((ListView) list.findViewById(R.id.listview), 0).contains("|中关村干洗店衣物清洗3件|"), 10000));
		((Spinner) list.findViewById(R.id.sp_category)).setSelection(3);
		assertTrue(Phone.runUntil(() -> row((ListView) list.findViewById(R.id.listview), 0).contains("|三里屯美发工作室洗剪吹|"), 10000));

		Activity local = tab(host, 2);
		ListView lv = rows(local, 1);
		// Only rows of this tab show a distance, so it is checked along with the title.
		assertTrue(row(lv, 0).contains("|金炉烤鸭双人套餐，含烤鸭一只|") && row(lv, 0).contains("距离"));
		Activity d = detail(local, lv, 0, R.id.tv_desc);
		assertTrue(text(d, R.id.tv_desc).contains("无需预约"));
		assertEquals(Intent.ACTION_VIEW + " http://www.2000tuan.com/deal.php?id=1", next(d, R.id.ll_3));
		// a network fix near 中关村: the located city's deals, nearest to the fix first
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// The fix is built with the network provider, matching a network fix.
		fix.setLatitude(39.98);
		fix.setLongitude(116.32);
		// to the location manager that the app, booted in an earlier test, listens on
		shadowOf((LocationManager) GlobalValue.getContext().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling the main looper delivers the simulated fix to the app's listener before the list
		// loads again.
		shadowOf(Looper.getMainLooper()).idle();
		((FrontGroupOnTabActivity) local).initData();
		// After initData the first row must be the deal nearest the new fix.
		assertTrue(Phone.runUntil(() -> row(lv, 0).contains("|中关村干洗店衣物清洗3件|"), 10000));
	}

	@Test
	public void shows() throws Exception {
		Activity tab = open(R.id.tv_1, 0);
		ListView lv = rows(tab, 1);
		assertTrue(row(lv, 0).startsWith("星光之夜巡回演唱会|工人体育馆|"));
		// The footer view is kept so the same view can be tapped twice and its visibility watched.
		View more = lv.getAdapter().getView(1, null, lv);
		more.performClick();
		rows(tab, 2);
		assertTrue(row(lv, 1).startsWith("摇滚音乐节|奥林匹克公园|"));
		more.performClick();
		// Once no further page is left, the footer hides itself.
		assertTrue(Phone.runUntil(() -> more.getVisibility() == View.GONE, 10000));

		Activity d = detail(tab, lv, 0, R.id.tv_desc);
		assertEquals("星光之夜巡回演唱会", text(d, R.id.tv_title));
		assertEquals("工人体育馆", text(d, R.id.tv_address));
		assertTrue(text(d, R.id.tv_desc).contains("票价: 280 480 680 1080"));
		assertEquals(Intent.ACTION_VIEW + " http://ditu.google.cn/maps?hl=zh&mrt=loc&q=39.9306,116.447", next(d, R.id.ll_address));
		assertEquals(Intent.ACTION_DIAL + " tel:01065012345", next(d, R.id.ll_tel));
	}

	static Activity detail(Activity list, ListView lv, int i, int loadedId) throws Exception {
		// The shadow's performItemClick goes through the list's item click listener, as a tap on
		// row i would.
		shadowOf(lv).performItemClick(i);
		Activity d = Phone.startNext(list, 5000);
		// The detail page loads its data in the background, so text in loadedId is the sign it is
		// filled.
		assertTrue(Phone.runUntil(() -> ((TextView) d.findViewById(loadedId)).length() > 0, 10000));
		return d;
	}

	static String next(Activity a, int tap) {
		a.findViewById(tap).performClick();
		// getNextStartedActivity reads and removes the latest intent the activity started.
		Intent it = shadowOf(a).getNextStartedActivity();
		return it.getAction() + " " + it.getDataString();
	}
}
