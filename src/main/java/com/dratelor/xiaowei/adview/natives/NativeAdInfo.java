package com.dratelor.xiaowei.adview.natives;

import com.dratelor.xiaowei.adview.sub.loader.AdViewNativeManager;
import com.dratelor.xiaowei.adview.util.obj.Ration;

/**
 * One native ad as the app gets it: texts, image and icon with sizes, the network's ad flags,
 * and where it came from (the network entry and the loader that fetched it).
 */
public class NativeAdInfo {
    private String id;
    private String title;
    private String description;
    private String imageUrl;
    private Integer imageWidth;
    private Integer imageHeight;
    private String iconUrl;
    private Integer iconWidth;
    private Integer iconHeight;
    private String adIconFlag;
    private String adLogoFlag;
    private Ration ration;
    private AdViewNativeManager origin;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconWidth(Integer iconWidth) {
        this.iconWidth = iconWidth;
    }

    public void setIconHeight(Integer iconHeight) {
        this.iconHeight = iconHeight;
    }

    public void setAdIconFlag(String adIconFlag) {
        this.adIconFlag = adIconFlag;
    }

    public void setAdLogoFlag(String adLogoFlag) {
        this.adLogoFlag = adLogoFlag;
    }

    public void setRation(Ration ration) {
        this.ration = ration;
    }

    public void setOrigin(AdViewNativeManager origin) {
        this.origin = origin;
    }
}
