package com.dratelor.xiaowei.adview.interfaces;

/*
 * The app's listener for one kind of ad. AdViewManager calls its methods by name
 * (notifyInterface), with the placement key first.
 */
public interface AdViewBannerListener {
    void onAdReady(String key);

    void onAdDisplay(String key);

    void onAdClick(String key);

    void onAdClose(String key);

    void onAdFailed(String key);
}
