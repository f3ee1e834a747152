/*
 * Starts the app without calling Server.start() and with first-tab extra 4. It expects the
 * category tab and the failed-login toast. Pressing the profile button then opens TabEmptyActivity
 * instead of the profile, and that screen's retry button asks for the profile tab again.
 */
package avatar.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import avatar.movie.activity.MATypesActivity;
import avatar.movie.activity.TabEmptyActivity;
import avatar.phone.Phone;

/** Start-up with the stand-in stopped (its own JVM: Main runs once per process). */
@RunWith(RobolectricTestRunner.class)
public class MainOfflineTest {
	@Test
	public void startWithoutServerFailsLoginOpensFirstTabAndOtherTabsWait() throws Exception {
		Activity tab = Phone.startApp(new Intent().putExtra(Main.EXTRA_FIRST_TAB, 4));
		assertEquals(MATypesActivity.class, tab.getClass());
		assertEquals("登录失败", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		tab.findViewById(R.id.rb_profile).performClick();
		Intent wait = Phone.waitForStart(tab, 5000);
		assertEquals(TabEmptyActivity.class.getName(), wait.getComponent().getClassName());
		// NO_HISTORY keeps the placeholder out of the back stack once the user leaves it.
		assertTrue((wait.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
		Activity empty = Robolectric.buildActivity(TabEmptyActivity.class, wait).setup().get();
		// The placeholder's title names the tab that could not open.
		assertEquals("我的资料", ((TextView) empty.findViewById(R.id.tv_title)).getText().toString());
		empty.findViewById(R.id.bt_retry).performClick();
		// The extra defaults to 0 here, so a missing index fails the assertion instead of
		// matching.
		assertEquals(R.id.rb_profile, Phone.waitForStart(empty, 5000).getIntExtra(TabEmptyActivity.EXTRA_INDEX, 0));
	}
}
