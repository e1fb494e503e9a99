package com.dratelor.soovvi.adview.sub.video.vast.model;

import java.io.Serializable;

/**
 * A companion ad shown beside the video: its size and its content (HTML, an iframe URL or a
 * static image URL), with its click settings.
 */
public class VASTCompanionAd implements Serializable {
    private final int width;
    private final int height;
    private final String htmlValue;
    private final String iFrameValue;
    private final String staticValue;
    private final VASTClicks companionClicks;

    public VASTCompanionAd(int width, int height, String htmlValue, String iFrameValue, String staticValue,
                           VASTClicks companionClicks) {
        this.width = width;
        this.height = height;
        this.htmlValue = htmlValue;
        this.iFrameValue = iFrameValue;
        this.staticValue = staticValue;
        this.companionClicks = companionClicks;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getHtmlValue() {
        return htmlValue;
    }

    public String getiFrameValue() {
        return iFrameValue;
    }

    public String getStaticValue() {
        return staticValue;
    }

    public VASTClicks getCompanionClicks() {
        return companionClicks;
    }
}
