package com.dratelor.xiaowei.adview.interfaces;

/*
 * The app's listener for one kind of ad. AdViewManager calls its methods by name
 * (notifyInterface), with the placement key first.
 */
public interface AdViewVideoListener {
    void onAdRecieved(String key);

    void onAdReady(String key);

    void onAdPlayStart(String key);

    void onAdPlayEnd(String key, Boolean isComplete);

    void onAdClick(String key);

    void onAdClose(String key);

    void onAdFailed(String key);
}
