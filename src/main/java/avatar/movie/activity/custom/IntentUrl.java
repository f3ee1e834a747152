/*
 * Parses a compact intent URL into an activity class and a list of typed extras. The part before
 * "?" names a class under the activity package, and the part after holds "#"-separated key=value
 * pairs. Any parse failure is logged and leaves intentClass null.
 */
package avatar.movie.activity.custom;

import android.app.Activity;

import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.property.MyPair;

import java.util.ArrayList;
import java.util.List;

public class IntentUrl {
	public static final String URL_BREAKER = "?";
	public static final String PARA_BREAKER = "#";
	// class names in intent urls are resolved inside "avatar.movie.activity."

	private Class<? extends Activity> intentClass;
	private List<MyPair<String, Object>> paras = new ArrayList<MyPair<String, Object>>();

	public IntentUrl(String url) {
		parseUrl(url);
	}

	@SuppressWarnings("unchecked")
	private void parseUrl(String url) {
		try {
			String className = null;
			int index = url.indexOf(URL_BREAKER);
			if (index < 0) {
				className = url;
			} else {
				className = url.substring(0, index);
				String tmp = url.substring(index + 1);
				// For example "Foo?a=1#b='x'#c=y" gives the pairs a→Integer 1, b→"x" and c→"y".
				String[] paraArr = tmp.split(PARA_BREAKER);
				for (String para : paraArr) {
					index = para.indexOf("=");
					// A pair without "=" throws here. Pairs parsed before it stay in paras, but
					// intentClass remains null.
					String key = para.substring(0, index);
					String v = para.substring(index + 1);
					Object value = null;
					// A lone "'" is not stripped. It fails the integer parse and is kept as the
					// string "'".
					if (v.startsWith("'") && v.endsWith("'") && v.length() > 1) {
						value = v.substring(1, v.length() - 1);
					} else {
						try {
							value = Integer.parseInt(v);
						} catch (Exception e) {
							value = v;
						}
					}
					paras.add(new MyPair<String, Object>(key, value));
				}
			}
			// Loads the class without running its static initialisers. A class that is not an
			// Activity subclass fails the asSubclass check and is logged.
			intentClass = Class.forName("avatar.movie.activity." + className, false, IntentUrl.class.getClassLoader())
					.asSubclass(Activity.class);
		} catch (Exception e) {
			LogUtils.Loge(LogTag.CUSTOM, "Error in parsing " + url + ", " + e.getClass().getName() + " "
					+ e.getMessage());
		}
	}

	public Class<? extends Activity> getIntentClass() {
		return intentClass;
	}

	public List<MyPair<String, Object>> getParas() {
		return paras;
	}
}
