package com.dratelor.xiaowei.utils;

import android.content.Context;
import android.content.res.Resources;

import com.dratelor.xiaowei.MainApplication;

/**
 * Looks resources up by name (e.g. "web_error_" + code), for texts chosen at run time. Uses the
 * context registered by the alarm service, or the application when none is registered.
 */
public class ResourcesUnusualUtil {
	private static Context sContext;

	public static void register(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void unregister() {
		sContext = null;
	}

	private static Context context() {
		return sContext != null ? sContext : MainApplication.getInstance();
	}

	private static int getId(String name, String type) {
		Context context = context();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** The string resource of that name; "" when there is none. */
	public static String getString(String name) {
		return getString(name, "");
	}

	/** The string resource of that name; the default when there is none. */
	public static String getString(String name, String defValue) {
		int id = getId(name, "string");
		if (id == 0) {
			return defValue;
		}
		try {
			return context().getString(id);
		} catch (Resources.NotFoundException e) {
			return defValue;
		}
	}

	/** The colour resource of that name; 0 (transparent) when there is none. */
	public static int getColor(String name) {
		int id = getId(name, "color");
		return id == 0 ? 0 : context().getResources().getColor(id);
	}

	/** The dimension resource of that name in pixels; 0 when there is none. */
	public static float getDimen(String name) {
		int id = getId(name, "dimen");
		return id == 0 ? 0 : context().getResources().getDimension(id);
	}
}
