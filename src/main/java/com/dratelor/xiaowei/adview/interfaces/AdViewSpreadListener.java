package com.dratelor.xiaowei.adview.interfaces;

import android.view.ViewGroup;

/*
 * The app's listener for one kind of ad. AdViewManager calls its methods by name
 * (notifyInterface), with the placement key first.
 */
public interface AdViewSpreadListener {
    void onAdRecieved(String key);

    void onAdDisplay(String key);

    void onAdClick(String key);

    void onAdClose(String key);

    void onAdFailed(String key);

    void onAdSpreadNotifyCallback(String key, ViewGroup viewGroup, int clickType, int adDataType);
}
