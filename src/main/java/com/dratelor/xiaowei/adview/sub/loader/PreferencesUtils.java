package com.dratelor.xiaowei.adview.sub.loader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept by the SDK loader in named SharedPreferences files. A value is stored with its own
 * type (int, long, boolean, float or text) and read back as that type.
 */
public class PreferencesUtils {

    public static void commitSharedPreferencesValue(Context context, String spName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.commit();
    }

    /** The stored value, or null when there is none. */
    public static Object getSharedPreferenceValue(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getAll().get(key);
    }

    public static void deleteSharedPreferencesValue(Context context, String spName, String key) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
