/* Stand-in for the YD ad-aggregation SDK (com.yd.base / com.yd.config / com.yd.common, obfuscated names, no artifact): plain, called members only; its ad server is not reached, so requests end with "no ad". */
package com.yd.base.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.config.a.g;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

/** Base of a native-ad adapter: the request it serves and the listener its ads go to. */
public abstract class d {
    public String key;
    public String uuid;
    public Object ration;
    public boolean isTimeout;
    public int adCount = 1;
    public WeakReference<Activity> activityRef;
    public AdPlace adPlace;
    public AdViewNativeListener listener;

    /** True when the adapter has an activity and a complete ad place to request from. */
    public boolean isConfigDataReady() {
        return activityRef != null && activityRef.get() != null && adPlace != null
                && !TextUtils.isEmpty(adPlace.appId) && !TextUtils.isEmpty(adPlace.adPlaceId);
    }

    public void handle(AdViewNativeListener listener) {
        this.listener = listener;
        handle();
    }

    public abstract void handle();

    protected void disposeError(YdError error) {
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    public void onSuccess() {
        g.c("native success " + key);
    }

    public void destroy() {
        listener = null;
    }

    public void resume() {
    }

    public void requestTimeout() {
        isTimeout = true;
    }
}
