package com.dratelor.soovvi.adview.sub;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dratelor.soovvi.adview.sub.listener.AdViewBannerListener;

/**
 * A banner ad view that tells its listener what happens to it.
 */
public class AdViewBannerView extends RelativeLayout {
    protected AdViewBannerListener listener;

    public AdViewBannerView(Context context) {
        super(context);
    }

    public AdViewBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(AdViewBannerListener listener) {
        this.listener = listener;
    }

    /** Ends the loading state once the ad is in: the view lays its content out for showing. */
    public void finishLoading() {
        requestLayout();
    }
}
