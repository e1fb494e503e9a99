package com.dratelor.soovvi.adview.sub.video.web;

import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls a tracking URL (a plain GET on a background thread); the answer is not used.
 */
public class UrlTracker {

    public static void trackUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.getResponseCode();
                } catch (Exception e) {
                    Log.w("UrlTracker", "tracking failed: " + url, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "UrlTracker").start();
    }
}
