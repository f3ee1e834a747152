// Plain stand-in for the app store's statistics SDK (com.mappn.unify), which no registry serves: sends nothing.
package com.mappn.unify.bean;

import android.content.Context;

public class SDKInfomationStatictics {
	public static void init(Context appContext, Context context, String appId) {
	}

	public static void setAppStartTime() {
	}

	public static void setAppEndTime() {
	}

	public static void setCpid(String cpid) {
	}

	public static void sendMoblieInfo() {
	}

	public static void sendAppInfo() {
	}

	public static void destory() {
	}
}
