package com.dratelor.soovvi.adview.sub.video.vast;

import android.util.Log;

/**
 * The running VAST ad as the player screen sees it: the orientation to play in, whether the ad
 * has been played to its end, and the player's reports (paused for a click, done, closed, error).
 * The controller that starts an ad is the current one until the player closes.
 */
public class VastAdController {
    private static final String TAG = "VastAdController";

    public static VastAdController instance;

    /** Orientation code for the player: 0 landscape, 1 portrait, 7 sensor portrait, -1 the device's. */
    private final int orientation;
    private boolean adComplete;
    private boolean paused;

    public VastAdController(int orientation) {
        this.orientation = orientation;
        instance = this;
    }

    public int getOrientation() {
        return orientation;
    }

    /** Whether the ad has been played to its end. */
    public boolean isAdComplete() {
        return adComplete;
    }

    /** The player left the video for a click-through page. */
    public void pausePlayback() {
        paused = true;
    }

    /** The player has played the last video to its end. */
    public void onActivityDone() {
        adComplete = true;
    }

    /** The player screen closed: this ad is over. */
    public void onActivityClosed() {
        if (instance == this) {
            instance = null;
        }
    }

    public void reportError(int what) {
        Log.w(TAG, "player error " + what);
    }
}
