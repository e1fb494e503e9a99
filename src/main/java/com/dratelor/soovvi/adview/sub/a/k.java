package com.dratelor.soovvi.adview.sub.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dratelor.soovvi.adview.sub.AdViewBannerView;

/**
 * The banner view of the ad platform's bidding network for one placement key, network type and
 * size code. That network's server is not named anywhere in this app, so once a listener is set
 * the view reports a failed connection.
 */
public class k extends AdViewBannerView {
    private final String key;
    private final int networkType;
    private final int sizeCode;
    private boolean autoRefresh;
    private int html5Enabled;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public k(Context context, String key, int networkType, int sizeCode) {
        super(context);
        this.key = key;
        this.networkType = networkType;
        this.sizeCode = sizeCode;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /** 1: HTML5 ads are accepted, 0: not. */
    public void setHtml5Enabled(int html5Enabled) {
        this.html5Enabled = html5Enabled;
    }

    @Override
    public void setListener(com.dratelor.soovvi.adview.sub.listener.AdViewBannerListener listener) {
        super.setListener(listener);
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (k.this.listener != null) {
                    k.this.listener.onConnectFailed(k.this, "no ad server for " + key + " (network " + networkType + ")");
                }
            }
        });
    }
}
