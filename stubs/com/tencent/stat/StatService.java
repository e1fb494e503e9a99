/* Stand-in for the Tencent MTA analytics / crash-reporting SDK (com.tencent.stat, not served by any registry): plain, called members only; nothing is sent anywhere. */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

/** Page and custom-event tracking: each call is only written to the log. */
public class StatService {
    private static final String TAG = "StatService";
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        setContext(application);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "page resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "page pause " + context.getClass().getSimpleName());
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, "event " + eventId + " " + properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, "event begin " + eventId + " " + properties);
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, "event end " + eventId + " " + properties);
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        Log.d(TAG, "event " + eventId + " " + Arrays.toString(args));
    }
}
