package com.dratelor.soovvi.adview.sub.video.vast.activity;

import android.view.View;

/**
 * The skip button: once the ad is skippable it goes on to the next video, and after the last one
 * it closes the ad.
 */
class SkipClickListener implements View.OnClickListener {
    private final VASTAdActivity activity;

    SkipClickListener(VASTAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.skippable) {
            return;
        }
        if (activity.lastVideoDone) {
            activity.finishAd();
        } else {
            activity.playNext(false);
        }
    }
}
