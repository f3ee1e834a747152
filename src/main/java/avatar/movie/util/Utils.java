/*
 * Small Android view and storage helpers, each independent of the others.
 */
package avatar.movie.util;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utils {

	/**
	 * External storage is mounted and writable.
	 */
	public static boolean checkSDCard() {
		// Both checks must pass: the storage must be mounted and the root directory must report
		// that it can be written.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	/**
	 * True when s is neither null nor empty.
	 */
	public static boolean notNullAndEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * Sizes a ListView inside a ScrollView to show all its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, and the height is left as it was.
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows. For example, three rows of 40 with a divider
		// of 2 give 120 + 4 = 124.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
