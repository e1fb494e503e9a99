/* Stand-in for the Tencent MTA analytics / crash-reporting SDK (com.tencent.stat, not served by any registry): plain, called members only; nothing is sent anywhere. */
package com.tencent.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Settings of the analytics SDK. */
public class StatConfig {
    private static boolean debugEnable;
    private static boolean autoExceptionCaught = true;
    private static final Map<String, String> crashKeyValues = new HashMap<String, String>();

    /** The id of this installation: made once and kept in the app's preferences. */
    public static synchronized String getMid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("stat_config", Context.MODE_PRIVATE);
        String mid = sp.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("mid", mid).apply();
        }
        return mid;
    }

    /** Custom properties come from the analytics console online; there is none here, so there are none. */
    public static String getCustomProperty(String key) {
        return null;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setAutoExceptionCaught(boolean enable) {
        autoExceptionCaught = enable;
    }

    public static void setCrashKeyValue(String key, String value) {
        crashKeyValues.put(key, value);
    }
}
