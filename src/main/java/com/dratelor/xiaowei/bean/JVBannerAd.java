/*
 * Banner ad entry holding an ad version, display order, link, picture URL and a flag for appending
 * a sid. It can also carry an express ad view and unified native ad data from the com.qq.e ad SDK.
 * It only stores these values: nothing here sorts by adOrder or changes adLink.
 */
package com.dratelor.xiaowei.bean;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

public class JVBannerAd {

    /**
     * Version and order both default to 0 until set.
     */
    private int adVersion;
    private int adOrder;
    private String adLink;
    private String adPicUrl;
    /**
     * Defaults to false, and getAdLink returns adLink unchanged whatever this flag holds.
     */
    private boolean appendSid;
    /**
     * Express ad view. It stays null unless set, as does gdtUnifiedAdData.
     */
    private NativeExpressADView gdtAdInfo;
    private NativeUnifiedADData gdtUnifiedAdData;

    public int getAdVersion() {
        return adVersion;
    }

    public void setAdVersion(int adVersion) {
        this.adVersion = adVersion;
    }

    public int getAdOrder() {
        return adOrder;
    }

    public void setAdOrder(int adOrder) {
        this.adOrder = adOrder;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getAdPicUrl() {
        return adPicUrl;
    }

    public void setAdPicUrl(String adPicUrl) {
        this.adPicUrl = adPicUrl;
    }

    public boolean isAppendSid() {
        return appendSid;
    }

    public void setAppendSid(boolean appendSid) {
        this.appendSid = appendSid;
    }

    public NativeExpressADView getGdtAdInfo() {
        return gdtAdInfo;
    }

    public void setGdtAdInfo(NativeExpressADView gdtAdInfo) {
        this.gdtAdInfo = gdtAdInfo;
    }

    public NativeUnifiedADData getGdtUnifiedAdData() {
        return gdtUnifiedAdData;
    }

    public void setGdtUnifiedAdData(NativeUnifiedADData gdtUnifiedAdData) {
        this.gdtUnifiedAdData = gdtUnifiedAdData;
    }
}
