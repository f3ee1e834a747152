/*
 * Drives a first start of the app against the local Server while the server announces a newer app
 * version. It accepts the update dialog and checks that the install intent carries an APK of this
 * package. It then waits for two tips views in turn, closing the first and following the second
 * into the preferences. The private helpers poll Robolectric's record of shown dialogs and of the
 * views added to the activity's window manager, and return null until their popup is up, so
 * Phone.runUntil can poll them.
 */
package avatar.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.TextView;

import java.util.Scanner;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import avatar.movie.activity.PreferencesActivity;
import avatar.movie.service.QueryNewMessageService;
import avatar.movie.view.Tips;
import avatar.phone.Phone;
import avatar.server.Server;

/** The timer popups of a first start: its own JVM, since the version check runs once at start-up. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@BeforeClass
	public static void server() {
		Server.start();
	}

	@Test
	public void newVersionDownloadsThenTipsShowOnceEach() throws Exception {
		Activity tab;
		// Raised before Phone.boot, since the version check runs during boot; a later raise would
		// go unseen.
		Server.appVersion(1, 2);
		try {
			tab = Phone.boot();
			// The check answers over the network, so the dialog appears only after some
			// main-looper work; this polls up to 15 s.
			assertTrue(Phone.runUntil(() -> newVersion() != null, 15000));
			newVersion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} finally {
			// Put back in finally, so the server announces the old version again even when the
			// dialog never appeared.
			Server.appVersion(1, 1);
		}
		// Accepting the update downloads the package and then starts the installer; this waits up
		// to 15 s for that intent.
		Intent install = Phone.waitForStart(tab, 15000);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file path comes from the intent's data URI, and reading its manifest entry proves a
		// real archive was saved, not just that an intent went out.
		try (ZipFile apk = new ZipFile(install.getData().getPath());
				Scanner s = new Scanner(apk.getInputStream(apk.getEntry("META-INF/MANIFEST.MF")), "UTF-8")) {
			// The "\\A" delimiter matches only at the input's start, so next() returns the whole
			// manifest as one token.
			assertTrue(s.useDelimiter("\\A").next().contains("Name: avatar.movie"));
		}

		Tips newYear = tip(tab);
		assertTrue(text(newYear).contains("迎新年"));
		// Closing the first tip is needed before the next is looked for, because showing() returns
		// the first Tips still showing.
		newYear.findViewById(R.id.ib_close).performClick();
		assertFalse(newYear.isShowing());
		Tips images = tip(tab); // not on Wi-Fi
		assertTrue(text(images).contains("图片服务"));
		// Tapping the tips view itself, not its close button, opens the settings.
		images.performClick();
		Intent prefs = Phone.waitForStart(tab, 5000);
		assertEquals(PreferencesActivity.class.getName(), prefs.getComponent().getClassName());
		// a setting changed after a garbage collection still takes effect
		PreferenceActivity settings = Robolectric.buildActivity(PreferencesActivity.class, prefs).setup().get();
		// Runs between building the settings screen and changing the checkbox.
		System.gc();
		((CheckBoxPreference) settings.findPreference("preference_new_msg_service")).setChecked(false);
		// Unchecking the box must stop the message service, which the shadow records as the next
		// stopped service.
		assertEquals(QueryNewMessageService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
		// A further 7 s without any tips view proves each tip is shown only once.
		assertFalse(Phone.runUntil(() -> showing(tab) != null, 7000));
	}

	/**
	 * Only a showing AlertDialog whose message ends with the update question counts;
	 * String.valueOf keeps a null message from throwing.
	 */
	private static AlertDialog newVersion() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).endsWith("有新版本，是否下载？"))
				return (AlertDialog) d;
		return null;
	}

	/**
	 * Fails the test when no tips view shows within 15 s, so callers never get null.
	 */
	private static Tips tip(Activity a) throws Exception {
		assertTrue(Phone.runUntil(() -> showing(a) != null, 15000));
		return showing(a);
	}

	private static Tips showing(Activity a) {
		// The views are those the shadow window manager of this activity holds; the first one that
		// is a showing Tips wins.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews())
			if (v instanceof Tips && ((Tips) v).isShowing())
				return (Tips) v;
		return null;
	}

	private static String text(Tips t) {
		return ((TextView) t.findViewById(R.id.tv_content)).getText().toString();
	}
}
