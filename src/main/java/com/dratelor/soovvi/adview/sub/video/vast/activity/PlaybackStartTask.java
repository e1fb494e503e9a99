package com.dratelor.soovvi.adview.sub.video.vast.activity;

/**
 * Run a moment after the video is prepared: from then on a touch on the video opens its
 * click-through page.
 */
class PlaybackStartTask implements Runnable {
    private final VASTAdActivity activity;

    PlaybackStartTask(VASTAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clickEnabled = true;
        activity.firstPlay = false;
    }
}
