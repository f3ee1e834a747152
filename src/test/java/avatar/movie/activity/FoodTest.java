/*
 * Drives the food section from tab 0 on the helpers of BrowseBase: browsing the nearby list with
 * the area, cuisine and order choosers; the five-question guess that opens a gallery of shops; and
 * keyword or area search. The choosers are separate activities, so choose() builds each one from
 * its captured intent, clicks a flat position and hands the result back to the caller by hand.
 */
package avatar.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import avatar.movie.R;
import avatar.movie.model.DianpinActivity;
import avatar.movie.model.enumeration.DianpinCategory;
import avatar.movie.property.PropertyArray;
import avatar.movie.util.GlobalValue;
import avatar.phone.Phone;

/** Food: browse, guess and search, from tab 0; browse runs first, as the first load of the nearby list. */
@Config(shadows = FoodTest.RealSwitcher.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FoodTest extends BrowseBase {
	/** Switchers as on a phone: Robolectric's own shadow keeps a second child index, so TextSwitcher wrote into the hidden child. */
	@Implements(ViewAnimator.class)
	public static class RealSwitcher extends ShadowViewGroup {
	}

	@Test
	public void browse() throws Exception {
		Activity tab = open(R.id.tv_2, 0);
		ListView lv = rows(tab, 1);
		// The area button starts on the nearby walking distance.
		assertEquals("步行10分钟", text(tab, R.id.bt_area));
		assertTrue(row(lv, 0).startsWith("金炉烤鸭店(王府井店)|人均:150元  2"));
		// Loading the list also stores Beijing's districts in the monthly preferences.
		assertTrue(PropertyArray.readPreferenceMonthly("pre_key_city_area_district_北京").contains("三里屯"));

		// Group 2 of the returned list is 朝阳区, and its child 0 is 国贸, which the button then shows.
		assertEquals("附近,东城区,朝阳区,海淀区,西城区,", choose(tab, tab.findViewById(R.id.bt_area), 2, 0));
		assertEquals("国贸", text(tab, R.id.bt_area));
		assertTrue(row(rows(tab, 1), 0).startsWith("银座日本料理|"));
		// c = -1 picks group 5 itself, 韩国料理, rather than one of its children.
		choose(tab, tab.findViewById(R.id.bt_cookstyle), 5, -1);
		assertEquals("韩国料理", text(tab, R.id.bt_cookstyle));
		assertTrue(row(rows(tab, 1), 0).startsWith("首尔烤肉|"));
		choose(tab, tab.findViewById(R.id.bt_orderby), 1, 4);
		assertEquals("200以上", text(tab, R.id.bt_orderby));
		rows(tab, 0);
	}

	@Test
	public void guess() throws Exception {
		Activity tab = open(R.id.tv_2, 2);
		ViewGroup qs = (ViewGroup) tab.findViewById(R.id.ll_questions);
		// The five question switchers are added once loading ends.
		assertTrue(Phone.runUntil(() -> qs.getChildCount() == 5, 10000));
		TextView[] q = new TextView[5];
		for (int i = 0; i < 5; i++)
			q[i] = (TextView) ((TextSwitcher) qs.getChildAt(i)).getCurrentView();
		assertEquals("在王府井", q[1].getText().toString());
		assertEquals("想吃点什么？", q[2].getText().toString());
		tab.findViewById(R.id.bt_find).performClick();
		// Asking with questions unanswered only shows a toast.
		assertEquals("把问题填完哦", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		choose(tab, qs.getChildAt(2), 2, -1);
		choose(tab, qs.getChildAt(3), 0, -1);
		// 200元以上 belongs only to the other companions
		assertEquals("50元以下,50到100元,100到200元,", choose(tab, qs.getChildAt(4), 0, -1));
		// Re-read after the answer, because the switcher shows the new text in its other child.
		q[2] = (TextView) ((TextSwitcher) qs.getChildAt(2)).getCurrentView();
		assertEquals("吃西餐", q[2].getText().toString());
		tab.findViewById(R.id.bt_find).performClick();
		Activity gallery = Phone.startNext(tab, 10000);
		assertEquals(ShopGallery.class, gallery.getClass());
		Gallery g = (Gallery) gallery.findViewById(R.id.gallery);
		// Taken now so the shop id can be compared after paging.
		List<DianpinActivity> shops = GlobalValue.getMShops(DianpinCategory.Guess);
		// Two shops match these answers; row 1 is the second.
		assertEquals(2, g.getAdapter().getCount());
		assertTrue(texts(g.getAdapter().getView(1, null, g), new StringBuilder()).toString().startsWith("胡同涮肉|"));

		// a swipe past the last guessed shop leaves the page usable
		g.performItemClick(null, 1, 0);
		Activity d = Phone.startNext(gallery, 5000);
		assertTrue(Phone.runUntil(() -> ((TextView) d.findViewById(R.id.tv_desc)).length() > 0, 10000));
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } })
			d.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 300, 0));
		assertEquals(null, shadowOf(d).getNextStartedActivity());
		d.findViewById(R.id.bt_last).performClick();
		// The previous button still works and opens the first guessed shop.
		assertEquals(shops.get(0).getId(), shadowOf(d).getNextStartedActivity().getIntExtra("extra_id", 0));
	}

	@Test
	public void search() throws Exception {
		Activity tab = open(R.id.tv_2, 1);
		ViewGroup left = (ViewGroup) tab.findViewById(R.id.ll_area_left), right = (ViewGroup) tab.findViewById(R.id.ll_area_right);
		// The right column fills with three areas when the area data arrive.
		assertTrue(Phone.runUntil(() -> right.getChildCount() == 3, 10000));
		assertEquals("王府井", ((TextView) left.getChildAt(0)).getText().toString());

		TextView et = (TextView) tab.findViewById(R.id.et_search);
		et.setText("烤");
		int[] searches = { 0 };
		// Every task run goes through this executor, which counts it and runs it at once, so the
		// count below is the number of searches.
		ShadowPausedAsyncTask.overrideExecutor(r -> { searches[0]++; r.run(); });
		// Enter, pressed once: one search
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The down and up of Enter give one search, not two.
		assertEquals(1, searches[0]);
		// The area panel hides while results show.
		assertEquals(View.GONE, tab.findViewById(R.id.ll_area).getVisibility());
		assertTrue(row(rows(tab, 1), 0).startsWith("金炉烤鸭店(王府井店)|"));
		// Back clears the query and brings the area panel back.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("", text(tab, R.id.et_search));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_area).getVisibility());

		right.getChildAt(0).performClick();
		// An area tapped on the right becomes the query and searches at once.
		assertEquals("国贸", text(tab, R.id.et_search));
		assertTrue(row(rows(tab, 1), 0).startsWith("银座日本料理|"));
	}

	/** Taps the view, picks group g, child c (-1: the group) in the chooser it opens and hands the choice back; returns the chooser's groups. */
	static String choose(Activity a, View tap, int g, int c) throws Exception {
		tap.performClick();
		// Waits up to three seconds for the chooser intent.
		Intent it = Phone.waitForStart(a, 3000);
		Activity ch = Robolectric.buildActivity(ExpandListChoiceActivity.class, it).setup().get();
		ExpandableListView ex = (ExpandableListView) ch.findViewById(R.id.ex_listview);
		ExpandableListAdapter ad = ex.getExpandableListAdapter();
		StringBuilder groups = new StringBuilder();
		// Group labels are collected before any click, so the caller sees every group offered.
		for (int i = 0; i < ad.getGroupCount(); i++)
			groups.append(ad.getGroup(i)).append(',');
		ex.expandGroup(g);
		// Flat position with only group g open: the groups before it take 0 to g - 1, g itself
		// sits at g, and its children follow, so g = 2, c = 0 clicks 3, and c = -1 clicks the
		// group row.
		ex.performItemClick(null, g + 1 + c, 0);
		// The chooser's result code and intent reach the caller's onActivityResult through the
		// shadow.
		shadowOf(a).receiveResult(it, shadowOf(ch).getResultCode(), shadowOf(ch).getResultIntent());
		return groups.toString();
	}
}
