/* Stand-in for the Udesk customer-service SDK (cn.udesk, not served by any registry): plain, called members only; no chat service is reached. */
package cn.udesk;

import android.app.Activity;
import android.util.DisplayMetrics;

public class UdeskUtil {

    /** Width of the activity's display in pixels. */
    public static int getDisplayWidthPixels(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
