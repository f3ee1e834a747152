/*
 * Holds what the browsing tests share: one server start per class, a page size of one item, and
 * helpers that boot the app, tap a category on the first screen, switch tabs in the tabbed host it
 * opens and read list rows as text. host must run before tab, which only reads the activity of the
 * tab just selected. Row helpers build fresh row views from the adapter and flatten them to
 * '|'-joined text, so tests compare rows by prefix or substring.
 */
package avatar.movie.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import avatar.movie.R;
import avatar.movie.util.GlobalValue;
import avatar.phone.Phone;
import avatar.server.Server;

/** What the browsing tests share: the stand-in, and opening, reading and choosing on the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowseBase {
	@BeforeClass
	public static void server() {
		// Runs once per test class, before any boot, so every test of a subclass talks to the same
		// running server.
		Server.start();
		// one item a page, so the stand-in's few items fill several pages
		GlobalValue.defaultPageCount = 1;
	}

	/** Taps a category on tab 0 and shows tab i of the host it opens. */
	static Activity open(int item, int i) throws Exception {
		return tab(host(item), i);
	}

	static TabActivity host(int item) throws Exception {
		Activity menu = Phone.boot();
		// The list tasks add to the shown lists in the background and tell the lists on return; a
		// phone lays out between frames in no time, while Robolectric's slow layout passes can run
		// in between and throw, so here the tasks' background part runs when they are started.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		menu.findViewById(item).performClick();
		// Every category opens a tabbed host, so the started activity is cast to TabActivity;
		// startNext waits up to 5 s for it.
		return (TabActivity) Phone.startNext(menu, 5000);
	}

	static Activity tab(TabActivity host, int i) {
		// The tab must be selected first: getCurrentActivity returns the activity of the selected
		// tab only.
		host.getTabHost().setCurrentTab(i);
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/** Waits until the list shows n rows besides its footer. */
	static ListView rows(Activity a, int n) throws Exception {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// getCount includes the footer row, so rows(a, 2) waits for a count of 3; the message
		// names n when the 10 s wait fails.
		assertTrue("rows " + n, Phone.runUntil(() -> lv.getCount() == n + 1, 10000));
		return lv;
	}

	/** The texts of row i as the list shows it. */
	static String row(ListView lv, int i) {
		// A null convertView makes the adapter build a new row view, which can be read even when
		// no layout pass has run.
		return texts(lv.getAdapter().getView(i, null, lv), new StringBuilder()).toString();
	}

	/**
	 * Appends each TextView's text followed by '|', depth-first in child order; a row with a title
	 * and an address view yields "title|address|".
	 */
	static StringBuilder texts(View v, StringBuilder sb) {
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('|');
		// The instanceof test in the loop condition stops at once for views that are not groups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i), sb);
		return sb;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
