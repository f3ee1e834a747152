/*
 * Stand-in for the phone: the start command's launcher. It starts the backend stand-in, runs the
 * app's launcher activity avatar.movie.Main under Robolectric (through JUnitCore and
 * RobolectricTestRunner), lets its looper run until the first tab opens, and prints the screen
 * reached: the activity class and the texts of its visible views.
 */
package avatar.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import avatar.movie.Main;
import avatar.server.Server;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	public static void main(String[] args) {
		Server.start();
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		Server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity tab = startApp(new Intent());
		System.out.println("Screen reached: " + tab.getClass().getName());
		printTexts(tab.getWindow().getDecorView());
	}

	private static Intent firstTab;

	/**
	 * The first tab of the app, booted through Main once per process (the app keeps its state in
	 * statics, and Main ends the process when it resumes again); later calls start that tab anew.
	 */
	public static Activity boot() throws Exception {
		if (firstTab == null)
			firstTab = waitForStart(launch(new Intent()), 60000);
		Class<? extends Activity> c = Class.forName(firstTab.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, new Intent(firstTab)).setup().get();
	}

	/** Runs the main looper and the background work until the condition holds; false after the timeout. */
	public static boolean runUntil(BooleanSupplier condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			// Each pass moves the looper's clock 100 ms while the wall clock moves about 20 ms
			// plus the work done, so simulated time runs ahead of the wall-clock timeout.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return true;
	}

	/** Starts Main as the launcher does and returns the first tab it opens, started in turn. */
	public static Activity startApp(Intent intent) throws Exception {
		return startNext(launch(intent), 60000);
	}

	/** Starts Main on a phone with its SD card in. */
	private static Activity launch(Intent intent) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(Main.class, intent).setup().get();
	}

	/** Runs the main looper and the background work until the activity starts another one; starts that one. */
	public static Activity startNext(Activity from, long timeoutMs) throws Exception {
		Intent next = waitForStart(from, timeoutMs);
		if (next == null)
			throw new AssertionError(from.getClass().getName() + " started nothing");
		Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, next).setup().get();
	}

	/** The next intent the activity starts, running the looper meanwhile; null after the timeout. */
	public static Intent waitForStart(Activity from, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return next;
	}

	/** Prints the text of every visible TextView under v, in layout order. */
	public static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
