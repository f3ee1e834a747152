/*
 * Wraps PackageManager lookups. getInfo turns a missing package into null, and the public methods
 * map that null to an empty version name, version code 0 or NOT_INSTALLED.
 */
package com.evnelia.market.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of this app and install state of other packages.
 */
public class PackageInstallInfo {
	public static final int NOT_INSTALLED = 0;
	public static final int INSTALLED = 1;
	public static final int OLDER_INSTALLED = 2;

	private static PackageInfo getInfo(Context ctx, String pkgName) {
		try {
			return ctx.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersionName(Context ctx) {
		PackageInfo info = getInfo(ctx, ctx.getPackageName());
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context ctx) {
		PackageInfo info = getInfo(ctx, ctx.getPackageName());
		return info == null ? 0 : info.versionCode;
	}

	public static int getPackageInstalledStatus(Context ctx, String pkgName, int versionCode) {
		PackageInfo info = getInfo(ctx, pkgName);
		if (info == null)
			return NOT_INSTALLED;
		// Only a strictly lower installed code counts as older. For example, with 7 wanted,
		// installed 5 gives OLDER_INSTALLED, while installed 7 or 9 gives INSTALLED.
		return info.versionCode < versionCode ? OLDER_INSTALLED : INSTALLED;
	}
}
