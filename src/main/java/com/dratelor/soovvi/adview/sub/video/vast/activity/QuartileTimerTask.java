package com.dratelor.soovvi.adview.sub.video.vast.activity;

import android.view.View;
import android.widget.TextView;

import java.util.TimerTask;

/**
 * Runs every 250 ms while a video plays: keeps the played seconds and the duration, and counts
 * down the skip button until the skip offset is reached, then makes the ad skippable.
 */
class QuartileTimerTask extends TimerTask {
    /** The skip button and its text (VASTAdActivity's S_ID and S_ID_TEXTVIEW). */
    private static final int SKIP_ID = 10001;
    private static final int SKIP_TEXT_ID = 10002;

    private final VASTAdActivity activity;
    private final int skipoffset;

    QuartileTimerTask(VASTAdActivity activity, int skipoffset) {
        this.activity = activity;
        this.skipoffset = skipoffset;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.videoView == null || !activity.videoView.isPlaying()) {
                    return;
                }
                activity.elapsedSeconds = activity.videoView.getCurrentPosition() / 1000;
                activity.videoDuration = activity.videoView.getDuration();
                if (skipoffset <= 0 || activity.skippable || activity.rootLayout == null) {
                    return;
                }
                TextView text = (TextView) activity.rootLayout.findViewById(SKIP_TEXT_ID);
                View skip = activity.rootLayout.findViewById(SKIP_ID);
                int remain = skipoffset - activity.elapsedSeconds;
                if (remain <= 0) {
                    activity.skippable = true;
                    if (text != null) {
                        text.setText("");
                    }
                    if (skip != null) {
                        skip.setVisibility(View.VISIBLE);
                    }
                } else if (text != null) {
                    text.setText(String.valueOf(remain));
                }
            }
        });
    }
}
