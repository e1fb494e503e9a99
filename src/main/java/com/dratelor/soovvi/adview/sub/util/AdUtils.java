package com.dratelor.soovvi.adview.sub.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Helpers of the video-ad player: a device id and position for the tracking macros, the screen
 * size, a rounded background and logging.
 */
public class AdUtils {
    private static final String TAG = "AdView VAST";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    /** The device id put into tracking URLs ({UUID}): the Android id. */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** {latitude, longitude} of the last known position, or null when location is not allowed or unknown. */
    public static String[] getLocation(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        try {
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best == null ? null : new String[]{String.valueOf(best.getLatitude()), String.valueOf(best.getLongitude())};
        } catch (SecurityException e) {
            return null;
        }
    }

    /** A rounded rectangle of the colour ("#AARRGGBB"; empty: translucent black) with the corner radius in pixels. */
    public static Drawable getRoundedBackground(String color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(TextUtils.isEmpty(color) ? Color.argb(0x80, 0, 0, 0) : Color.parseColor(color));
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** {width, height} of the screen in pixels; realSize includes the system bars. */
    public static int[] getScreenSize(Activity activity, boolean realSize) {
        DisplayMetrics dm = new DisplayMetrics();
        if (realSize) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
