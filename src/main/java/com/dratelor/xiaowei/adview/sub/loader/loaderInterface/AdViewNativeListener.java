package com.dratelor.xiaowei.adview.sub.loader.loaderInterface;

import android.content.Context;

import com.dratelor.xiaowei.adview.manager.AdViewManager;
import com.dratelor.xiaowei.adview.util.obj.Ration;

import java.util.List;

/**
 * Told the result of a native-ad request made through the native loader: the ads (one map of
 * fields per ad), the failure, or a change of an ad's download status.
 */
public interface AdViewNativeListener {
    void initAdapter(Context context, AdViewManager adViewManager, Ration ration);

    void handle();

    void onNativeAdReceived(List nativeDatas);

    void onNativeAdReceiveFailed(String errorCode);

    void onDownloadStatusChange(int status);
}
