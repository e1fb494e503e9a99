/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): plain, called members only; no ad network is reached. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/** A splash ad, fetched as soon as it is made. The ad network is not reachable here: the listener is told there is no ad and the container stays as it was. */
public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, final SplashADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(AdError.NO_AD);
                }
            }
        });
    }
}
