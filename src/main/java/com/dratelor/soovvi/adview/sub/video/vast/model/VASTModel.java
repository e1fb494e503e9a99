package com.dratelor.soovvi.adview.sub.video.vast.model;

import java.io.Serializable;
import java.util.List;

/**
 * One VAST ad as the player gets it (it is passed to VASTAdActivity in the "vastModels" list):
 * the media file to play and its size, the creative, and the impression and error URLs.
 */
public class VASTModel implements Serializable {
    private final String pickedMediaFileURL;
    private final int videoWidth;
    private final int videoHeight;
    private final VASTCreative creative;
    private final List<String> impressions;
    private final List<String> errorUrl;

    public VASTModel(String pickedMediaFileURL, int videoWidth, int videoHeight, VASTCreative creative,
                     List<String> impressions, List<String> errorUrl) {
        this.pickedMediaFileURL = pickedMediaFileURL;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.creative = creative;
        this.impressions = impressions;
        this.errorUrl = errorUrl;
    }

    public String getPickedMediaFileURL() {
        return pickedMediaFileURL;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public VASTCreative getAppropriateCreative() {
        return creative;
    }

    /** The companion ad to show: the first of the creative's, or null when it has none. */
    public VASTCompanionAd getAppropriateCompanionAd() {
        if (creative == null || creative.getVastCompanionAds() == null || creative.getVastCompanionAds().isEmpty()) {
            return null;
        }
        return creative.getVastCompanionAds().get(0);
    }

    public List<String> getImpressions() {
        return impressions;
    }

    public List<String> getErrorUrl() {
        return errorUrl;
    }
}
