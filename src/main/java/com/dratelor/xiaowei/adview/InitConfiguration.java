package com.dratelor.xiaowei.adview;

/**
 * How the app wants its ads: banner size, GDT banner size, whether a banner can be closed, when
 * the config is fetched again, and whether HTML5 ads are accepted.
 */
public class InitConfiguration {

    public enum AdSize {
        BANNER_AUTO_FILL, BANNER_480X75, BANNER_728X90, BANNER_SMART
    }

    public enum GdtAdSize {
        BANNER, BANNER_AUTO
    }

    public enum BannerSwitcher {
        /** The banner has no close button. */
        DEFAULT,
        /** The banner has a close button. */
        CANCLOSED
    }

    public enum UpdateMode {
        /** The config is fetched when the cached one is missing. */
        DEFAULT,
        /** The config is fetched on every start. */
        EVERYTIME
    }

    public enum Html5Switcher {
        SUPPORT, NONSUPPORT
    }

    public AdSize adSize = AdSize.BANNER_AUTO_FILL;
    public GdtAdSize adGdtSize = GdtAdSize.BANNER;
    public BannerSwitcher bannerSwitcher = BannerSwitcher.DEFAULT;
    public UpdateMode updateMode = UpdateMode.DEFAULT;
    public Html5Switcher html5Switcher = Html5Switcher.SUPPORT;
}
