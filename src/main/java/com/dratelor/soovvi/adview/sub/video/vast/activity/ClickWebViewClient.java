package com.dratelor.soovvi.adview.sub.video.vast.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratelor.soovvi.adview.AdviewWebView;
import com.dratelor.soovvi.adview.sub.video.vast.model.VASTClicks;
import com.dratelor.soovvi.adview.sub.video.web.UrlTracker;

import java.util.List;

/**
 * Web client of an ad's small view (companion ad, icon): a link followed in its content calls the click
 * tracking URLs and opens the page in AdviewWebView instead of inside the small view.
 */
abstract class ClickWebViewClient extends WebViewClient {
    private final VASTAdActivity activity;

    ClickWebViewClient(VASTAdActivity activity) {
        this.activity = activity;
    }

    /**
     * The clicks of the ad shown in the view.
     */
    abstract VASTClicks getClicks();

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        VASTClicks clicks = getClicks();
        if (clicks != null) {
            List<String> tracking = clicks.getClickTracking();
            if (tracking != null) {
                for (String trackingUrl : tracking) {
                    UrlTracker.trackUrl(trackingUrl);
                }
            }
        }
        Intent intent = new Intent(activity, AdviewWebView.class);
        intent.putExtra("adview_url", url);
        activity.startActivity(intent);
        return true;
    }
}
