/*
 * Compares the versionCode the market reports for AVATAR_APP_ID with this app's own code. It sets
 * the new-version flag in GlobalValue only when the market's code is strictly higher.
 */
package avatar.movie.update;

import avatar.movie.util.GlobalValue;

import com.evnelia.market.update.AssetDetail;
import com.evnelia.market.update.Market;

import java.net.SocketException;

/**
 * Asks the market server for the latest version of this app and flags a newer one in GlobalValue.
 */
public class CheckNewVersionThread extends Thread {
	@Override
	public void run() {
		try {
			AssetDetail app = Market.getAppDetail(GlobalValue.getContext(),
					YYHUpdateApk.AVATAR_APP_ID, GlobalValue.getIMEI());
			// A null reply, an equal code or a lower code leaves the flag as it was; this thread
			// never clears it.
			if (app != null && app.versionCode > GlobalValue.getVersionCode())
				GlobalValue.setHasNewVersion(true);
		} catch (SocketException e) {
		}
	}
}
