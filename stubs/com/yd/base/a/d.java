/* Stand-in for the YD ad-aggregation SDK (com.yd.base / com.yd.config / com.yd.common, obfuscated names, no artifact): plain, called members only; its ad server is not reached, so requests end with "no ad". */
package com.yd.base.a;

import android.content.Context;

import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.config.a.e;

import java.lang.ref.WeakReference;

/** Requests an interstitial. The SDK's server is not reachable here, so no interstitial ever becomes ready and show does nothing. */
public class d {
    private AdViewInterstitialListener listener;

    public void a(WeakReference<Context> contextRef, String key, int width, int height, AdViewInterstitialListener listener) {
        this.listener = listener;
        e.a(contextRef.get());
    }

    /** Whether an interstitial is loaded and can be shown: never, as none can be fetched. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded interstitial; there is none. */
    public void c() {
    }

    /** Ends the request. */
    public void a() {
        listener = null;
    }
}
