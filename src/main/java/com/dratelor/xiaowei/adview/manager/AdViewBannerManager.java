package com.dratelor.xiaowei.adview.manager;

import android.content.Context;

/**
 * The manager kind of banner placements. AdViewManager tells its callbacks apart by this type;
 * this app has no banner manager of its own.
 */
public abstract class AdViewBannerManager extends AdViewManager {

    protected AdViewBannerManager(Context context) {
        super(context);
    }
}
