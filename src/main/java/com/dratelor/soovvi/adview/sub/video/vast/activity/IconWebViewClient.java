package com.dratelor.soovvi.adview.sub.video.vast.activity;

import com.dratelor.soovvi.adview.sub.video.vast.model.VASTClicks;
import com.dratelor.soovvi.adview.sub.video.vast.model.VASTIcon;

/**
 * Web client of an icon's view: a link followed in its content calls the click tracking URLs and
 * opens the page in AdviewWebView instead of inside the small view.
 */
class IconWebViewClient extends ClickWebViewClient {
    private final VASTIcon icon;

    IconWebViewClient(VASTAdActivity activity, VASTIcon icon) {
        super(activity);
        this.icon = icon;
    }

    @Override
    VASTClicks getClicks() {
        return icon.getIconClicks();
    }
}
