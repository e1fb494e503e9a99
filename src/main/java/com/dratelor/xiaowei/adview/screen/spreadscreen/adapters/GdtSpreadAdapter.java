/*
 * Adapts the splash ad SDK's callbacks to the base adapter's spread-screen events. The static load
 * registers the class only when the SDK's SplashAD class is on the classpath. The base class calls
 * initAdapter first to store the ad key and the activity, then calls handle to request the ad. The
 * SDK later calls the listener methods, which pass the stored activity, key and ration on to the
 * base class's event methods.
 */
package com.dratelor.xiaowei.adview.screen.spreadscreen.adapters;

import android.app.Activity;
import android.content.Context;

import com.dratelor.xiaowei.adview.AdapterRegistry;
import com.dratelor.xiaowei.adview.adapters.AdViewAdapter;
import com.dratelor.xiaowei.adview.manager.AdViewManager;
import com.dratelor.xiaowei.adview.manager.AdViewSpreadManager;
import com.dratelor.xiaowei.adview.util.AdViewUtil;
import com.dratelor.xiaowei.adview.util.obj.AdRation;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

public class GdtSpreadAdapter extends AdViewAdapter implements SplashADListener {

    private String key;
    private Activity activity;
    private SplashAD splashAD;

    public static void load(AdapterRegistry adapterRegistry) {
        try {
            // If the class lookup fails, ClassNotFoundException leaves the adapter out of the
            // registry.
            Class gdt = Class.forName("com.qq.e.ads.splash.SplashAD");
            //如果找到了这个类，就注册
            if (gdt != null) {
                // The registry key is the network type plus a suffix, giving "6_spread".
                adapterRegistry.register(networkType() + "_spread", GdtSpreadAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            // SDK not on the classpath: the adapter is not registered
        }
    }

    private static int networkType() {
        return 6;
    }

    @Override
    public void handle() {
        super.handle();
        // Activity is still null if handle runs before initAdapter, so the ad is reported as
        // failed.
        if (activity == null) {
            super.onAdFailed(activity, key, ration);
        } else {
            // The base class's manager reference is cast to the spread manager, so its viewGroup
            // can serve as the splash container; this adapter is the listener.
            splashAD = new SplashAD(activity, ((AdViewSpreadManager) adViewManagerReference.get()).viewGroup, ration.key, ration.key2, this);
        }
    }

    @Override
    public void initAdapter(Context context, AdViewManager adViewManager, AdRation ration) {
        super.initAdapter(context, adViewManager, ration);
        key = ration.adKey;
        // The cast throws ClassCastException unless the context is an Activity.
        activity = (Activity) context;
    }


    @Override
    public void onADClicked() {
        AdViewUtil.logInfo("SplashADClicked");
        onAdClick(activity, key, ration);
    }

    @Override
    public void onADDismissed() {
        AdViewUtil.logInfo("onADDismissed");
        onAdClosed(activity, key, ration);
    }

    @Override
    public void onADPresent() {
        AdViewUtil.logInfo("onADPresent");
        // A shown ad reports received and then displayed, in that order.
        onAdRecieved(activity, key, ration);
        onAdDisplyed(activity, key, ration);
    }

    @Override
    public void onNoAD(int errorCode) {
        AdViewUtil.logInfo("onNoAD");
        // The SDK error code is dropped; only the failure is reported.
        onAdFailed(activity, key, ration);
    }
}
