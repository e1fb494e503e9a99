/* Stand-in for the YD ad-aggregation SDK (com.yd.base / com.yd.config / com.yd.common, obfuscated names, no artifact): plain, called members only; its ad server is not reached, so requests end with "no ad". */
package com.yd.base.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yd.base.interfaces.AdViewIconListener;
import com.yd.config.a.e;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

/** Requests an icon ad of the given size. The SDK's server is not reachable here, so each request tells the listener there is no ad. */
public class c {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdViewIconListener listener;

    public void a(WeakReference<Context> contextRef, String key, int width, int height, int timeoutSeconds, final AdViewIconListener listener) {
        this.listener = listener;
        e.a(contextRef.get());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (c.this.listener != null) {
                    c.this.listener.onAdFailed(new YdError(YdError.NO_AD, "no ad"));
                }
            }
        });
    }

    /** Ends the request. */
    public void a() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
