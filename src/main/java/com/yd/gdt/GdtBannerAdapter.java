/*
 * Loads one GDT unified banner for the adapter framework and passes its outcome on. handle builds
 * the banner view with an anonymous listener and starts the load. The listener's receive, click
 * and exposure callbacks each make a call on com.yd.base.b.b.a() with the shared key, uuid and
 * ration, then hand the view or the click to the base class. SDK errors go through disposeError,
 * which skips onFailed once isTimeout is set. load registers the class only when the banner SDK
 * class can be found.
 */
package com.yd.gdt;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.config.a.g;
import com.yd.config.exception.YdError;

public class GdtBannerAdapter extends com.yd.base.adapter.b {

    private UnifiedBannerView banner;

    @Override
    public void handle() {
        if (!isConfigDataReady()) {
            return;
        }
        // Made before the view exists, with 1 as the final argument.
        com.yd.base.b.b.a().a(key, uuid, ration, 1);
        banner = new UnifiedBannerView(activityRef.get(), adPlace.appId, adPlace.adPlaceId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                disposeError(new YdError(error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                // A load that arrives after the timeout flag is set is dropped, so no success is
                // passed on after a timeout.
                if (isTimeout) return;
                com.yd.base.b.b.a().a(key, uuid, ration);
                // banner is assigned only when the constructor returns, so this guards a callback
                // that fires before that.
                if (banner != null) {
                    onYdAdSuccess(banner);
                }
            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {
                com.yd.base.b.b.a().c(key, uuid, ration);
                onYdAdClick();
            }

            @Override
            public void onADExposure() {
                com.yd.base.b.b.a().b(key, uuid, ration);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // A refresh value of 0 is set before loading; the load starts last, so the listener and
        // settings are already in place.
        banner.setRefresh(0);
        banner.loadAD();
    }

    @Override
    protected void disposeError(YdError errorCode) {
        g.c("ms_banner-error-gdt == " + new YdError(errorCode.getCode(), errorCode.getMsg()));
        // This runs before the timeout check, so the call is made even for late errors; the code
        // gets a "201" prefix, e.g. SDK code 5004 is sent as "2015004".
        com.yd.base.b.b.a().a(key, uuid, ration, "201" + errorCode.getCode(), errorCode.getMsg());
        if (isTimeout) return;
        //失败
        onFailed();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (banner != null) {
            banner.destroy();
        }
    }

    private static int networkType() {
        return 1;
    }

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            Class<?> targetClass = Class.forName("com.qq.e.ads.banner2.UnifiedBannerView");
            if (targetClass != null) {
                // Registered under the name "广点通_1", built from networkType().
                adViewAdRegistry.registerClass("广点通_" + networkType(), GdtBannerAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            // 如果没有GDT_SDK则不进行注册
        }
    }

}
