/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): plain, called members only; no ad network is reached. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.comm.util.AdError;

/** Loads self-rendered ads. The ad network is not reachable here: each load tells the listener there is no ad. */
public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int maxVideoDuration;
    private int videoPlayPolicy;
    private int videoADContainerRender;
    private BrowserType browserType;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    public void setVideoADContainerRender(int render) {
        videoADContainerRender = render;
    }

    public void setBrowserType(BrowserType browserType) {
        this.browserType = browserType;
    }

    public void loadData(int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
                }
            }
        });
    }
}
