package com.dratelor.soovvi.adview.sub.video.vast.activity;

import com.dratelor.soovvi.adview.sub.video.vast.model.VASTClicks;
import com.dratelor.soovvi.adview.sub.video.vast.model.VASTCompanionAd;

/**
 * Web client of a companion ad's view: a link followed in its content calls the click tracking URLs and
 * opens the page in AdviewWebView instead of inside the small view.
 */
class CompanionWebViewClient extends ClickWebViewClient {
    private final VASTCompanionAd companionAd;

    CompanionWebViewClient(VASTAdActivity activity, VASTCompanionAd companionAd) {
        super(activity);
        this.companionAd = companionAd;
    }

    @Override
    VASTClicks getClicks() {
        return companionAd.getCompanionClicks();
    }
}
