/*
 * Starts system activities from a given activity: a map at a location, the dialer, a browser, an
 * image viewer and an SMS composer. Each helper calls startActivity itself, except getSildeIntent,
 * which only builds the intent for the caller to start.
 */
package avatar.movie.activity.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import avatar.movie.activity.SlideDamaiActivity;
import avatar.movie.activity.SlideDianpinActivity;
import avatar.movie.activity.SlideDoubanActivity;
import avatar.movie.activity.SlideGroupOnActivity;
import avatar.movie.activity.SlideMTimeActivity;
import avatar.movie.location.Location;
import avatar.movie.model.enumeration.MAType;

import java.io.File;

public class IntentUtil {
	
	public static void startGoogleMap(Activity context, Location loc) {
		// A null location starts nothing.
		if (loc != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + loc.getLatitude() + "," + loc.getLongitude()));
			context.startActivity(intent);
		}
	}
	
	public static void startPhoneCall(Activity context, String tel) {
		// Example: " 010-1234 ext 5" trims to "010-1234 ext 5". The loop stops at the space at
		// index 8, which gives "010-1234", and removing the dashes leaves "0101234".
		if (tel != null && tel.length() != 0) {
			tel = tel.trim();
			int len = tel.length();
			char c;
			int i;
			// dial only the leading run of digits and dashes
			for (i=0; i<len; i++) {
				c = tel.charAt(i);
				if (c=='-' || (c>='0' && c<='9')) {
					continue;
				} else {
					break;
				}
			}
			// If every character is a digit or dash, i ends at len and the whole string is used.
			// If the first character is neither, the dialer gets an empty number.
			String firstTel = tel.substring(0, i);
			firstTel = firstTel.replace("-", "");
			Intent dialintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + firstTel));
			context.startActivity(dialintent);
		}
	}
	
	public static void startWeb(Activity context, String url) {
		if (url != null) {
			// Exceptions from parsing the URL or starting the activity are swallowed, so in those
			// cases the call silently does nothing.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
			}catch(Exception e){}
		}
	}
	
	public static void startImg(Activity context, File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		context.startActivity(intent);
	}
	
	public static void sendMessage(Activity context, String address, String content) {
		Uri uri = Uri.parse("smsto:" + address);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		// The message text is prefilled through the sms_body extra.
		it.putExtra("sms_body", content);
		context.startActivity(it);
	}
	
	public static Intent getSildeIntent(Activity context, MAType type) {
		Intent intent = null;
		// Returns null for a type that has no case.
		switch (type) {
		case MTime:
			intent = new Intent(context, SlideMTimeActivity.class);
			break;
		case Damai:
			intent = new Intent(context, SlideDamaiActivity.class);
			break;
		case Dianpin:
			intent = new Intent(context, SlideDianpinActivity.class);
			break;
		case GroupOn:
			intent = new Intent(context, SlideGroupOnActivity.class);
			break;
		case Douban:
			intent = new Intent(context, SlideDoubanActivity.class);
			break;
		default:
			break;
		}
		return intent;
	}

}
