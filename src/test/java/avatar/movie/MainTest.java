package avatar.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import avatar.movie.activity.MATypesActivity;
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
		Activity tab = Phone.startApp(new Intent());
		assertEquals(MATypesActivity.class, tab.getClass());
		assertEquals("登录成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertTrue(((TextView) tab.findViewById(R.id.tv_0)).getText().length() > 0);
	}
}
