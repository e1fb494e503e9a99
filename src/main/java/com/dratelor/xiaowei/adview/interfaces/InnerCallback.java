package com.dratelor.xiaowei.adview.interfaces;

import android.content.Context;
import android.view.ViewGroup;

import com.dratelor.xiaowei.adview.manager.AdViewManager;
import com.dratelor.xiaowei.adview.natives.NativeAdInfo;
import com.dratelor.xiaowei.adview.util.obj.Ration;

import java.util.List;

/**
 * What an ad-network adapter reports to its manager about one request.
 */
public interface InnerCallback {
    void onRequest(Context context, AdViewManager adViewManager, Ration ration, String parentKey);

    void onSuccesed(Context context, AdViewManager adViewManager, Ration ration, String parentKey);

    void onFailed(Context context, AdViewManager adViewManager, Ration ration, String parentKey);

    void onAdReady(Context context, AdViewManager adViewManager, Ration ration, String parentKey);

    void onImpression(Context context, AdViewManager adViewManager, Ration ration, String parentKey);

    void onClicked(Context context, AdViewManager adViewManager, Ration ration, String parentKey);

    void onClosed(Context context, AdViewManager adViewManager, Ration ration, String parentKey);

    void onRotated(Context context, AdViewManager adViewManager, Ration ration, String parentKey);

    void onReturn(Context context, AdViewManager adViewManager, Ration ration, String parentKey, List<NativeAdInfo> views);

    void onStatusChange(Context context, AdViewManager adViewManager, Ration ration, String key, int priority);

    void onAdSpreadNotifyCallback(Context context, AdViewManager adViewManager, Ration ration, String key,
                                  ViewGroup viewGroup, int clickType, int adDataType);

    void onAdStartPlay(Context context, AdViewManager adViewManager, Ration ration, String key);

    void onAdEndPlay(Context context, AdViewManager adViewManager, Ration ration, String key, Boolean isComplete);
}
