/* Stand-in for the YD ad-aggregation SDK (com.yd.base / com.yd.config / com.yd.common, obfuscated names, no artifact): plain, called members only; its ad server is not reached, so requests end with "no ad". */
package com.yd.config.a;

import android.util.Log;

/** The SDK's log. */
public class g {
    public static void c(String message) {
        Log.d("YdSdk", message);
    }
}
