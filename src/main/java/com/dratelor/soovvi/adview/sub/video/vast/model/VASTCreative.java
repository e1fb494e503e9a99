package com.dratelor.soovvi.adview.sub.video.vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The linear creative of a VAST ad: tracking URLs by playback event, companion ads, the video's
 * click settings, icons, and after how many seconds the ad may be skipped (0: not skippable).
 */
public class VASTCreative implements Serializable {
    private final HashMap<TRACKING_EVENTS_TYPE, List<String>> trackings;
    private final ArrayList<VASTCompanionAd> vastCompanionAds;
    private final VASTClicks videoClicks;
    private final ArrayList<VASTIcon> vastIcons;
    private final int skipoffset;

    public VASTCreative(HashMap<TRACKING_EVENTS_TYPE, List<String>> trackings, ArrayList<VASTCompanionAd> vastCompanionAds,
                        VASTClicks videoClicks, ArrayList<VASTIcon> vastIcons, int skipoffset) {
        this.trackings = trackings;
        this.vastCompanionAds = vastCompanionAds;
        this.videoClicks = videoClicks;
        this.vastIcons = vastIcons;
        this.skipoffset = skipoffset;
    }

    public HashMap<TRACKING_EVENTS_TYPE, List<String>> getTrackings() {
        return trackings;
    }

    public ArrayList<VASTCompanionAd> getVastCompanionAds() {
        return vastCompanionAds;
    }

    public VASTClicks getVideoClicks() {
        return videoClicks;
    }

    public ArrayList<VASTIcon> getVastIcons() {
        return vastIcons;
    }

    public int getSkipoffset() {
        return skipoffset;
    }
}
