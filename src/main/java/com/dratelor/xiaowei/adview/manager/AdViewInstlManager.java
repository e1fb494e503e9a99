package com.dratelor.xiaowei.adview.manager;

import android.content.Context;

/**
 * The manager kind of interstitial placements. AdViewManager tells its callbacks apart by this type;
 * this app has no interstitial manager of its own.
 */
public abstract class AdViewInstlManager extends AdViewManager {

    protected AdViewInstlManager(Context context) {
        super(context);
    }
}
