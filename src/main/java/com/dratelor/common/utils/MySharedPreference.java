package com.dratelor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings, one SharedPreferences file ("JVCONFIG", or "ZNHCONFIG" for OEM
 * builds, the name given to init). init must run before any get/put (MainApplication and the
 * alarm service do it at start).
 */
public class MySharedPreference {
	private static SharedPreferences sp;

	public static void init(Context context, String name) {
		sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return sp.getString(key, "");
	}

	public static void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public static int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}
}
