/*
 * Drives the social feeds end to end on a booted app against a local server. A background thread,
 * started in class setup, posts twenty statuses from another account one second apart, and the
 * test joins it before making its own post so the friends feed has a fixed order. The test then
 * checks the empty friends tab, refreshes the nearby list from its header, follows a writer from a
 * status page, and pages the friends feed twenty at a time.
 */
package avatar.movie.activity;

import static avatar.movie.activity.StatusTest.back;
import static avatar.movie.activity.StatusTest.boot;
import static avatar.movie.activity.StatusTest.click;
import static avatar.movie.activity.StatusTest.find;
import static avatar.movie.activity.StatusTest.next;
import static avatar.movie.activity.StatusTest.post;
import static avatar.movie.activity.StatusTest.row;
import static avatar.movie.activity.StatusTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import avatar.movie.R;
import avatar.phone.Phone;
import avatar.server.Server;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	/**
	 * Shared between class setup and the test, which must join it before posting so every numbered
	 * post exists first.
	 */
	private static Thread poster;

	/** Another phone posts 20 statuses in Guangzhou, one a second, while the app boots. */
	@BeforeClass
	public static void server() {
		Server.start();
		poster = new Thread(() -> {
			try {
				for (int i = 1; i <= 20; i++) {
					post("8_8", "广州第" + i + "条", "23.13", "113.26");
					Thread.sleep(1000);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		poster.start();
	}

	@Test
	public void friendsAndNearbyFeeds() throws Exception {
		// no follows yet: the hint, whose button opens the nearby tab
		Activity friends = click(boot(), R.id.rb_friend);
		assertEquals(View.VISIBLE, friends.findViewById(R.id.ll_no_follow).getVisibility());
		assertEquals(View.GONE, friends.findViewById(R.id.listview).getVisibility());
		Activity nearby = click(friends, R.id.bt_1);
		assertEquals(StatusNearByActivity.class, nearby.getClass());
		ListView lv = (ListView) nearby.findViewById(R.id.listview);
		assertTrue(find(lv, "城南旧梦") > 0);
		// the other phone posts here; the header brings it
		poster.join();
		// Posted after the join, so it is the newest status and lands at row 1, just under the
		// header row at 0.
		post("8_8", "我在王府井", "39.91", "116.41");
		lv.getChildAt(0).performClick();
		assertTrue(Phone.runUntil(() -> row(lv, 1).contains("我在王府井"), 5000));
		// follow its writer
		lv.performItemClick(null, 1, 0);
		Activity st = next(nearby);
		Activity who = click(st, R.id.ll_profile);
		assertTrue(Phone.runUntil(() -> "加关注".equals(StatusTest.text(who, R.id.cb_follow)), 5000));
		who.findViewById(R.id.cb_follow).performClick();
		assertTrue(Phone.runUntil(() -> "添加关注成功".equals(toast()), 5000));
		who.finish();
		st.finish();
		back(nearby);
		// the friends feed: 20 a page, the older from 更多
		friends = click(nearby, R.id.rb_friend);
		ListView lf = (ListView) friends.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, lf.getVisibility());
		// Row 1 holds the newest post and rows 2 to 20 hold posts 20 down to 2, so a page of
		// twenty ends with post 2, and post 1 waits behind the more row at 21.
		assertTrue(find(lf, "广州第2条") == 20);
		assertTrue(row(lf, 1).contains("我在王府井"));
		View more = lf.getAdapter().getView(21, null, lf);
		more.performClick();
		assertTrue(find(lf, "广州第1条") == 21);
		more.performClick();
		// A second tap finds nothing older, and the more row hides itself.
		assertTrue(Phone.runUntil(() -> more.getVisibility() == View.GONE, 5000));
	}
}
