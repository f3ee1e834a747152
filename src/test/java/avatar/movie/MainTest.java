/*
 * Boots the whole app with the server from server() running and checks a normal start-up: login,
 * the first tab, the profile kept by the server, the message service and the data loaded in the
 * background. Before start-up it sets the device and subscriber ids and caches a splash picture
 * from yesterday. It also sets a last known network location, so every start-up step that reads
 * these finds input.
 */
package avatar.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import avatar.movie.activity.MATypesActivity;
import avatar.movie.file.DownloadManager;
import avatar.movie.property.PropertyArray;
import avatar.movie.service.QueryNewMessageService;
import avatar.movie.util.GlobalValue;
import avatar.phone.Phone;
import avatar.server.Server;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@BeforeClass
	public static void server() {
		Server.start();
	}

	@Test
	public void startOpensFirstTabAfterLogin() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The profile key read later is these two ids joined by an underscore.
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSubscriberId("460011234567890");
		// kept from yesterday: one of the splash pictures, and the network's last fix
		DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyyMMdd");
		// The name carries a start day of yesterday and an end day thirty days ahead, both in
		// yyyyMMdd form, so the picture is still current today.
		String splash = "spring_" + LocalDate.now().minusDays(1).format(day) + "_" + LocalDate.now().plusDays(30).format(day) + ".jpg";
		// The test expects the app to find the picture under this name, which is the picture's URL
		// with "://" and "/" replaced by "_".
		File kept = new File(Environment.getExternalStorageDirectory(), ".budingdoyen/download/http_server.example_img_splash_" + splash);
		kept.getParentFile().mkdirs();
		try (InputStream in = new URL("http://server.example/img/splash/" + splash).openStream()) {
			// Files.copy without a replace option throws if the file already exists.
			Files.copy(in, kept.toPath());
		}
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// These coordinates are expected to resolve to the city checked at the end of the test.
		fix.setLatitude(39.92);
		fix.setLongitude(116.42);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// Starting with an empty intent means no first-tab extra is given.
		Activity tab = Phone.startApp(new Intent());
		assertEquals(MATypesActivity.class, tab.getClass());
		assertEquals("登录成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// A non-empty first row shows that the tab was filled from loaded data.
		assertTrue(((TextView) tab.findViewById(R.id.tv_0)).getText().length() > 0);

		// the stand-in keeps this phone's profile, bound accounts included
		JSONObject mine = new JSONObject(profileOf("356938035643809_460011234567890")).getJSONObject("profile");
		// The user id the app holds must match the one the server stores for this phone's key.
		assertEquals(GlobalValue.getMyProfile().getId(), mine.getInt("user_id"));
		assertTrue(mine.has("sns_binding"));
		// what start-up loads
		assertEquals(QueryNewMessageService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// These loads run in the background, so the test polls for up to 30 s until the alliances,
		// today's loading images and the stored properties are all present.
		assertTrue(Phone.runUntil(() -> PropertyArray.getAlliances().size() == 2 && DownloadManager.getLoadingImgsForToday().size() == 2
				&& PropertyArray.readPreference("pre_key_properties") != null, 30000));
		assertTrue(PropertyArray.readPreference("pre_key_properties").contains("topics_duration"));
		assertEquals(3, PropertyArray.getCoveredCityAreas().size());
		assertEquals("北京", GlobalValue.getmLocatedCity().getCity());
		// The latitude comes from the last known location set above, compared to within 1e-9.
		assertEquals(39.92, GlobalValue.getmLocation().getLatitude(), 1e-9);
	}

	/**
	 * Posts a GetProfile call for key straight to the server and returns the whole reply body. The
	 * \A delimiter makes Scanner return everything as one token.
	 */
	private static String profileOf(String key) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example/avatarsns/snsapi").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("api=snsapi.GetProfile&key=" + key + "&param=%7B%22user_id%22%3A0%7D").getBytes("UTF-8"));
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}
}
