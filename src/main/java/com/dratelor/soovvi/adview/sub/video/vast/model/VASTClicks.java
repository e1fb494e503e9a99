package com.dratelor.soovvi.adview.sub.video.vast.model;

import java.io.Serializable;
import java.util.List;

/**
 * The click settings of a video, companion ad or icon: the page a click opens, the URLs to call
 * on a click, and (companion ads) the URLs to call when it is shown.
 */
public class VASTClicks implements Serializable {
    private final String clickThrough;
    private final List<String> clickTracking;
    private final List<String> trackingEvent;

    public VASTClicks(String clickThrough, List<String> clickTracking, List<String> trackingEvent) {
        this.clickThrough = clickThrough;
        this.clickTracking = clickTracking;
        this.trackingEvent = trackingEvent;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public List<String> getClickTracking() {
        return clickTracking;
    }

    public List<String> getTrackingEvent() {
        return trackingEvent;
    }
}
