// Plain stand-in for the usage-analytics SDK (com.mobclick.android), which no registry serves: records nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}
}
