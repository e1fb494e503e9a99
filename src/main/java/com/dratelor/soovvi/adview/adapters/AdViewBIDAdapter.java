/*
 * Connects one ad network's banner to the AdViewManager mediation flow. load registers this
 * adapter class only if class k can be loaded. initAdapter stores the context and key, and must
 * run before handle, which builds a k from the configured ad size, sets its html5 flag, turns off
 * auto refresh and registers this adapter as its listener. The listener callbacks then forward
 * each banner event to the base class's reporting methods, and on receipt add the banner to the
 * manager's layout.
 */
package com.dratelor.soovvi.adview.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.xiaowei.adview.InitConfiguration;
import com.dratelor.soovvi.adview.AdViewAdapterRegistry;
import com.dratelor.xiaowei.adview.AdViewLayout;
import com.dratelor.xiaowei.adview.adapters.AdViewAdapter;
import com.dratelor.xiaowei.adview.manager.AdViewManager;
import com.dratelor.soovvi.adview.sub.a.k;
import com.dratelor.soovvi.adview.sub.AdViewBannerView;
import com.dratelor.soovvi.adview.sub.listener.AdViewBannerListener;
import com.dratelor.xiaowei.adview.util.AdViewUtil;
import com.dratelor.xiaowei.adview.util.obj.Ration;

public class AdViewBIDAdapter extends AdViewAdapter implements AdViewBannerListener {
    /**
     * Stays null until handle runs, and each handle call replaces it with a new instance.
     */
    private k adViewBIDView = null;
    private String key;
    /**
     * Set in initAdapter; before that it is null and would be passed as null into k.
     */
    private Context activity;

    public AdViewBIDAdapter() {
        super();
    }

    public AdViewBIDAdapter(AdViewManager adViewManager, Ration ration) {
        super(adViewManager, ration);
    }

    /**
     * Registration happens only when the class loads; the key is networkType() with "_banner"
     * appended, giving "998_banner".
     */
    public static void load(AdViewAdapterRegistry registry) {
        try {
            Class<?> clazz = Class.forName("com.dratelor.soovvi.adview.sub.a.k");

            if (clazz != null) {
                registry.register(networkType() + "_banner", AdViewBIDAdapter.class);
            }
        } catch (ClassNotFoundException exc) {
            // BID banner view not available; adapter is not registered
        }
    }

    private static int networkType() {
        return 998;
    }

    @Override
    public void handle() {

    	AdViewUtil.logInfo("Into AdBid");

        // If the manager is no longer available, handle returns early and no k is created.
        AdViewManager adViewManager = adViewManagerReference.get();

        if (adViewManager == null) {
            return;
        }

        // Size code for k: auto fill gives 0, 480x75 gives 2, 728x90 gives 3 and smart gives 5;
        // any other size keeps 0.
        int i = 0;
        InitConfiguration.AdSize adSize = AdViewManager.getConfiguration().adSize;
        switch (adSize) {
        case BANNER_AUTO_FILL:
            i = 0;
            break;
        case BANNER_480X75:
            i = 2;
            break;
        case BANNER_728X90:
            i = 3;
            break;
        case BANNER_SMART:
            i = 5;
            break;
        default:
            break;
        }

        adViewBIDView = new k(this.activity, ration.parentKey, networkType(), i);
        // 设置是否接受html5广告（0 不接受，1 接受）
        InitConfiguration.Html5Switcher hml5Switcher = AdViewManager.getConfiguration().html5Switcher;
        // Only NONSUPPORT sends 0; any other value, including null, sends 1.
        adViewBIDView.setHtml5Enabled(hml5Switcher == InitConfiguration.Html5Switcher.NONSUPPORT ? 0 : 1);
        // 设置是否自动刷新
        adViewBIDView.setAutoRefresh(false);
        adViewBIDView.setListener(this);
    }

    @Override
    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // suffixKey is used for reporting and for the layout lookup, while parentKey is what k
        // receives.
        this.key = ration.suffixKey;
        this.activity = context;
    }

    @Override
    public void onAdClicked(AdViewBannerView banner) {
    	 try {
             // Exceptions from reporting are printed and swallowed, so they never propagate back
             // into the banner's callback.
             super.onAdClick(this.activity, this.key, ration);
         } catch (Exception e){
             e.printStackTrace();
         }
    }

    /**
     * Close events are ignored and nothing is reported for them.
     */
    @Override
    public void onAdClose(AdViewBannerView banner) {
    }

    @Override
    public void onAdClosedByUser(AdViewBannerView banner) {

    }

    @Override
    public void onAdNotifyCustomCallback(ViewGroup viewGroup, int width, int height) {
    }

    @Override
    public void onAdReady(AdViewBannerView banner) {
    	try {
            super.onAdReady(this.activity, this.key, ration);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectFailed(AdViewBannerView banner, String message) {
        try {
        	AdViewUtil.logInfo("AdBid failure, msg=" + message);
            super.onAdFailed(this.activity, this.key, ration);

            // Runs only after the failure report succeeds, and clears the banner's listener.
            banner.setListener((AdViewBannerListener) null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDisplayed(AdViewBannerView banner) {
    	 try {
             super.onAdDisplyed(this.activity, this.key, ration);
         } catch (Exception e){
             e.printStackTrace();
         }
    }

    @Override
    public void onReceivedAd(AdViewBannerView banner) {
        try {
        	AdViewUtil.logInfo("AdBid success");
            super.onAdRecieved(this.activity, this.key, ration);
            AdViewManager adViewManager =
                    adViewManagerReference.get();

            if (adViewManager != null) {
                // Receipt is reported first, even when the manager is gone; the banner is only
                // finished, animated and added to the layout found by key while the manager is
                // still available.
                banner.finishLoading();
                banner.startLayoutAnimation();

                AdViewLayout adView = adViewManager.getView(adViewManager, key);

                adViewManager.addSubView(adView, banner, key);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
