/*
 * Reads the running app's own package info through the application context's PackageManager and
 * returns its version name or version code, falling back to a fixed value when the lookup throws.
 */
package com.dratelor.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

	public static String getVersionName(Context context) {
		// Returned unchanged if getPackageInfo throws, so a failed lookup yields an empty string
		// rather than an exception.
		String versionName = "";
		PackageManager pm = context.getApplicationContext().getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static int getVersionCode(Context context) {
		// -1 marks failure, because versionCode is assigned only after getPackageInfo succeeds.
		int versionCode = -1;
		PackageManager pm = context.getApplicationContext().getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}
