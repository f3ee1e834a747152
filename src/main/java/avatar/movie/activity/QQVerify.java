/*
 * Runs a two-round OAuth bind against Tencent Weibo on a background task. Round one has no
 * verifier: it fetches a request token, keeps it in static fields and sends the browser to the
 * consent page. Round two runs when the callback URI brings an oauth_verifier: it swaps the
 * request token for an access token and stores the token, secret and name. The activity can be
 * launched fresh or re-entered through onNewIntent, and both paths end in the same task. The
 * static listener is told once binding succeeds.
 */
package avatar.movie.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import avatar.movie.property.PropertyArray;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.MyToast;

import com.jaltavia.qweibo.api.QWeiboSyncApi;

/**
 * Binds a QQ (Tencent Weibo) account by OAuth: request token, consent in the browser, then the
 * access token once the browser calls back to CALLBACK, which the manifest routes here
 * (singleTask, so onNewIntent). The tokens and name go to the preferences StatusUploadTask and
 * SNSProfile read.
 */
public class QQVerify extends Activity {
	private static final String CUSTOM_KEY = "YOUR_QQ_APP_KEY";
	private static final String CUSTOM_SECRET = "YOUR_QQ_APP_SECRET";
	private static final String CALLBACK = "avatar://qqverify";
	private static final String AUTHORIZE_URL = "http://open.t.qq.com/cgi-bin/authorize?oauth_token=";

	/**
	 * Static, so a caller can register it before launching; nothing here clears it, so it outlives
	 * the activity that set it.
	 */
	private static OnVerifySuccessListener listener;
	// Static, as the callback may reach a new instance.
	private static String requestToken, requestTokenSecret;
	private TextView tvMessage;

	public interface OnVerifySuccessListener {
		void onVerifySuccess();
	}

	public static void setVerifySuccessListener(OnVerifySuccessListener l) {
		listener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvMessage = new TextView(this);
		tvMessage.setText("正在连接腾讯微博…");
		setContentView(tvMessage);
		// A launch without data starts round one; a launch that already carries the callback URI
		// goes straight to round two.
		if (getIntent().getData() == null)
			new VerifyTask().execute((String) null);
		else
			onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri data = intent.getData();
		if (data != null)
			new VerifyTask().execute(data.getQueryParameter("oauth_verifier"));
	}

	/**
	 * Without a verifier: request token, then the browser. With one: access token, then bind.
	 */
	private class VerifyTask extends AsyncTask<String, Void, Uri> {
		private String verifier;

		@Override
		protected Uri doInBackground(String... params) {
			verifier = params[0];
			QWeiboSyncApi api = new QWeiboSyncApi();
			// A null reply from either call becomes a null Uri, which onPostExecute reports as a
			// failed bind.
			String res = verifier == null ? api.getRequestToken(CUSTOM_KEY, CUSTOM_SECRET, CALLBACK)
					: api.getAccessToken(CUSTOM_KEY, CUSTOM_SECRET, requestToken, requestTokenSecret, verifier);
			// The reply is a query string: oauth_token=..&oauth_token_secret=..(&name=..)
			return res == null ? null : Uri.parse(CALLBACK + "?" + res);
		}

		@Override
		protected void onPostExecute(Uri res) {
			String token = res == null ? null : res.getQueryParameter("oauth_token");
			String secret = res == null ? null : res.getQueryParameter("oauth_token_secret");
			// A missing oauth_token in either round counts as failure and closes the screen.
			if (token == null) {
				MyToast.makeText(QQVerify.this, "绑定失败").show();
				finish();
			} else if (verifier == null) {
				// Kept for round two, which passes both the token and its secret to
				// getAccessToken.
				requestToken = token;
				requestTokenSecret = secret;
				tvMessage.setText("请在浏览器中登录并授权");
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AUTHORIZE_URL + token)));
			} else {
				PropertyArray.writePreference(PropertyArray.PRE_KEY_QQ_TOKEN, token);
				PropertyArray.writePreference(PropertyArray.PRE_KEY_QQ_TOKEN_SECKET, secret);
				PropertyArray.writePreference(PropertyArray.PRE_KEY_QQ_NAME, res.getQueryParameter("name"));
				GlobalValue.getSNSProfile().addQQAccount();
				if (listener != null)
					listener.onVerifySuccess();
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
