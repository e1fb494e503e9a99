package com.dratelor.xiaowei.adview.interfaces;

import java.util.List;

/*
 * The app's listener for one kind of ad. AdViewManager calls its methods by name
 * (notifyInterface), with the placement key first.
 */
public interface AdViewNativeListener {
    void onAdRecieved(String key, List nativeAdInfos);

    void onAdStatusChanged(String key, int status);

    void onAdDisplay(String key);

    void onAdClick(String key);

    void onAdFailed(String key);
}
