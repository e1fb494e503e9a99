package com.dratelor.xiaowei.adview.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Shared settings and helpers of the ad SDK: how a network entry is picked (dispatchMode 0 =
 * by weight, otherwise in list order), the fill-in counters for banners, logging, the network
 * check and the screen width.
 */
public class AdViewUtil {
    private static final String TAG = "AdView SDK";

    /** 0: pick a network entry at random by weight; otherwise take them in list order. */
    public static int dispatchMode = 0;
    /** Banner requests served by the fill-in entry so far. */
    public static int adfill_count_banner = 0;
    /** Banner requests served by the other entries so far. */
    public static int common_count_banner = 0;
    /** The share of banner requests above which the fill-in entry goes to the end of the list. */
    public static double adfill_precent_banner = 0.0;

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logWarn(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static boolean isConnectInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Calls a static method by class and method name; the reflection errors are thrown on. */
    public static Object invokeMethod(String className, String methodName, Class[] paramTypes, Object[] args)
            throws Exception {
        Method method = Class.forName(className).getMethod(methodName, paramTypes);
        return method.invoke(null, args);
    }
}
