/* Stand-in for the Tencent MTA analytics / crash-reporting SDK (com.tencent.stat, not served by any registry): plain, called members only; nothing is sent anywhere. */
package com.tencent.stat;

import android.util.Log;

/** Trail lines that would go with a crash report: written to the log. */
public class StatTrackLog {
    public static void log(String message) {
        Log.d("StatTrackLog", message);
    }
}
