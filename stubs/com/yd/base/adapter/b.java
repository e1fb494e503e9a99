/* Stand-in for the YD ad-aggregation SDK (com.yd.base / com.yd.config / com.yd.common, obfuscated names, no artifact): plain, called members only; its ad server is not reached, so requests end with "no ad". */
package com.yd.base.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.yd.config.a.g;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

/** Base of a banner adapter: the request it serves and what it reports back. */
public abstract class b {
    public String key;
    public String uuid;
    public Object ration;
    public boolean isTimeout;
    public WeakReference<Activity> activityRef;
    public AdPlace adPlace;
    protected View adView;

    /** True when the adapter has an activity and a complete ad place to request from. */
    public boolean isConfigDataReady() {
        return activityRef != null && activityRef.get() != null && adPlace != null
                && !TextUtils.isEmpty(adPlace.appId) && !TextUtils.isEmpty(adPlace.adPlaceId);
    }

    public abstract void handle();

    protected void disposeError(YdError error) {
        g.c("banner error " + error);
        onFailed();
    }

    /** The network delivered the banner view. */
    public void onYdAdSuccess(View view) {
        adView = view;
    }

    public void onYdAdClick() {
        g.c("banner click " + key);
    }

    public void onFailed() {
        adView = null;
    }

    public void destroy() {
        adView = null;
    }
}
