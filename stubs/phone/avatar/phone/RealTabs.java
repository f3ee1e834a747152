/*
 * Part of the phone stand-in: tabs as a phone shows them. Robolectric's own shadows of TabActivity,
 * TabHost and TabSpec only record the tabs; the empty shadows here take their place, so the
 * platform's code runs and adds the indicators to the TabWidget. The platform starts each tab's
 * activity through LocalActivityManager, which needs the phone's activity thread: Manager starts
 * it through Robolectric instead and hands its window to the tab's content. Registered in
 * robolectric.properties.
 */
package avatar.phone;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

public class RealTabs {
	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		private final Map<String, android.app.Activity> started = new HashMap<String, android.app.Activity>();
		private android.app.Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// A known id returns the kept activity whatever the intent. The platform's manager
			// instead recreates the activity when it is started with a different intent.
			current = started.get(id);
			if (current == null) {
				Class<? extends android.app.Activity> c = Class.forName(intent.getComponent().getClassName())
						.asSubclass(android.app.Activity.class);
				current = Robolectric.buildActivity(c, intent).create().start().postCreate(null).resume().get();
				started.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected android.app.Activity getCurrentActivity() {
			return current;
		}
	}
}
