package com.dratelor.soovvi.adview.sub.listener;

import android.view.ViewGroup;

import com.dratelor.soovvi.adview.sub.AdViewBannerView;

/**
 * Told what happens to a banner view: received, ready, shown, clicked, closed, or failed to
 * connect.
 */
public interface AdViewBannerListener {
    void onReceivedAd(AdViewBannerView banner);

    void onAdReady(AdViewBannerView banner);

    void onDisplayed(AdViewBannerView banner);

    void onAdClicked(AdViewBannerView banner);

    void onAdClose(AdViewBannerView banner);

    void onAdClosedByUser(AdViewBannerView banner);

    void onConnectFailed(AdViewBannerView banner, String message);

    void onAdNotifyCustomCallback(ViewGroup viewGroup, int width, int height);
}
