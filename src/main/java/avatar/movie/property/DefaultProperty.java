/*
 * Reads two on/off settings from the app's default shared preferences, with keys taken from string
 * resources; a setting the user never changed reads as true.
 */
package avatar.movie.property;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import avatar.movie.R;

/**
 * 用户设置中的开关
 * 
 */
public class DefaultProperty {

	/**
	 * 是否允许加载图片
	 */
	public static boolean getImageAccessFlag(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(context.getString(R.string.preference_image_access), true);
	}

	public static boolean getNewMsgServiceFlag(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(context.getString(R.string.preference_new_msg_service), true);
	}
}
