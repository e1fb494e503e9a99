package com.dratelor.soovvi.adview.sub.video.vast.model;

import java.io.Serializable;

/**
 * An icon shown over the video: its size, its place ("left"/"right", "top"/"bottom"), its content
 * (HTML, an iframe URL or a static image URL) and its click settings.
 */
public class VASTIcon implements Serializable {
    private final int width;
    private final int height;
    private final String xPosition;
    private final String yPosition;
    private final String htmlValue;
    private final String iFrameValue;
    private final String staticValue;
    private final VASTClicks iconClicks;

    public VASTIcon(int width, int height, String xPosition, String yPosition, String htmlValue,
                    String iFrameValue, String staticValue, VASTClicks iconClicks) {
        this.width = width;
        this.height = height;
        this.xPosition = xPosition;
        this.yPosition = yPosition;
        this.htmlValue = htmlValue;
        this.iFrameValue = iFrameValue;
        this.staticValue = staticValue;
        this.iconClicks = iconClicks;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getXPosition() {
        return xPosition;
    }

    public String getYPosition() {
        return yPosition;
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

    public VASTClicks getIconClicks() {
        return iconClicks;
    }
}
