package com.dratelor.xiaowei.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.dratelor.xiaowei.MainApplication;

import java.util.List;

/**
 * App component state.
 */
public class ComponentUtil {

	/** Whether the app's process is in the foreground (a screen of it is visible). */
	public static boolean isAppOnForeground() {
		Context context = MainApplication.getInstance();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(packageName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
