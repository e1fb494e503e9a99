/* Stand-in for the YD ad-aggregation SDK (com.yd.base / com.yd.config / com.yd.common, obfuscated names, no artifact): plain, called members only; its ad server is not reached, so requests end with "no ad". */
package com.yd.base.b;

import android.util.Log;

/** The SDK's reporter of requests, fills, errors, exposures and clicks; its server is not reached, so reports are only logged. */
public class b {
    private static final String TAG = "YdReport";
    private static b instance;

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /** A request for {@code count} ads. */
    public void a(String key, String uuid, Object ration, int count) {
        Log.d(TAG, "request " + key + " " + uuid + " count=" + count);
    }

    /** Ads received. */
    public void a(String key, String uuid, Object ration) {
        Log.d(TAG, "fill " + key + " " + uuid);
    }

    /** A failed request. */
    public void a(String key, String uuid, Object ration, String code, String msg) {
        Log.d(TAG, "error " + key + " " + uuid + " " + code + " " + msg);
    }

    /** An ad shown. */
    public void b(String key, String uuid, Object ration) {
        Log.d(TAG, "exposure " + key + " " + uuid);
    }

    /** An ad clicked. */
    public void c(String key, String uuid, Object ration) {
        Log.d(TAG, "click " + key + " " + uuid);
    }
}
