package com.dratelor.soovvi.adview.sub.video.vast.model;

/**
 * The playback events a VAST creative can give tracking URLs for.
 */
public enum TRACKING_EVENTS_TYPE {
    pause, resume, complete
}
