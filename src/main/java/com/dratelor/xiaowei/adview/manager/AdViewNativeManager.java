package com.dratelor.xiaowei.adview.manager;

import android.content.Context;

/**
 * The manager kind of native placements. AdViewManager tells its callbacks apart by this type;
 * this app has no native manager of its own.
 */
public abstract class AdViewNativeManager extends AdViewManager {

    protected AdViewNativeManager(Context context) {
        super(context);
    }
}
