package com.dratelor.xiaowei.adview.sub.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dratelor.xiaowei.adview.sub.loader.loaderInterface.AdViewNativeListener;

/**
 * Fetches native ads of the ad platform's own network for one placement (app key and placement
 * key). That network's server is not named anywhere in this app, so each request ends with
 * onNativeAdReceiveFailed.
 */
public class AdViewNativeManager {
    private final String appKey;
    private final String posKey;
    private final AdViewNativeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdViewNativeManager(Activity activity, String appKey, String posKey, AdViewNativeListener listener) {
        this.appKey = appKey;
        this.posKey = posKey;
        this.listener = listener;
    }

    public void requestAd(int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdReceiveFailed("no ad server for " + appKey + "/" + posKey);
                }
            }
        });
    }
}
