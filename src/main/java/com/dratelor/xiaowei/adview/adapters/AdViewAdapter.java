package com.dratelor.xiaowei.adview.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dratelor.xiaowei.adview.AdapterRegistry;
import com.dratelor.xiaowei.adview.interfaces.InnerCallback;
import com.dratelor.xiaowei.adview.manager.AdViewManager;
import com.dratelor.xiaowei.adview.natives.NativeAdInfo;
import com.dratelor.xiaowei.adview.util.AdViewUtil;
import com.dratelor.xiaowei.adview.util.obj.AdRation;
import com.dratelor.xiaowei.adview.util.obj.Ration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Base of an ad-network adapter: it serves one network entry (ration) of a placement for its
 * manager and reports what happens through the callback the manager sets.
 */
public abstract class AdViewAdapter {
    /** The adapters that can be registered; each has a static load(registry) that registers it when its network's SDK is present. */
    private static final String[] ADAPTER_CLASSES = {
            "com.dratelor.xiaowei.adview.screen.spreadscreen.adapters.GdtSpreadAdapter",
            "com.dratelor.xiaowei.adview.natives.adapters.AdViewBIDAdapter",
            "com.dratelor.soovvi.adview.adapters.AdViewBIDAdapter",
    };
    private static boolean adaptersLoaded;

    protected Ration ration;
    protected WeakReference<AdViewManager> adViewManagerReference;
    private InnerCallback adapterCallback;

    public AdViewAdapter() {
    }

    public AdViewAdapter(AdViewManager adViewManager, Ration ration) {
        this.adViewManagerReference = new WeakReference<AdViewManager>(adViewManager);
        this.ration = ration;
    }

    /**
     * Makes the adapter registered for the entry's network and ad kind ("type_suffix"), sets it
     * up and starts its request on the main thread (after the caller has set its callback).
     * Returns null when no adapter is registered for it.
     */
    public static AdViewAdapter handleAd(Context context, AdViewManager adViewManager, Ration ration) {
        loadAdapters();
        String suffix = ration.suffixKey.replace(ration.parentKey, "");
        Class<? extends AdViewAdapter> adapterClass = AdapterRegistry.getAdapterClass(ration.type + suffix);
        if (adapterClass == null) {
            AdViewUtil.logInfo("no adapter for " + ration.type + suffix);
            return null;
        }
        final AdViewAdapter adapter;
        try {
            adapter = adapterClass.newInstance();
        } catch (Exception e) {
            AdViewUtil.logWarn("cannot make adapter " + adapterClass.getName(), e);
            return null;
        }
        adapter.initAdapter(context, adViewManager, ration);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.handle();
            }
        });
        return adapter;
    }

    private static synchronized void loadAdapters() {
        if (adaptersLoaded) {
            return;
        }
        adaptersLoaded = true;
        for (String className : ADAPTER_CLASSES) {
            try {
                for (Method method : Class.forName(className).getMethods()) {
                    if (method.getName().equals("load") && method.getParameterTypes().length == 1) {
                        method.invoke(null, method.getParameterTypes()[0].newInstance());
                    }
                }
            } catch (Exception e) {
                AdViewUtil.logWarn("adapter not loaded: " + className, e);
            }
        }
    }

    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        this.adViewManagerReference = new WeakReference<AdViewManager>(adViewManager);
        this.ration = ration;
    }

    /** Sets the adapter up from the placement config: it serves the config's active entry. */
    public void initAdapter(Context context, AdViewManager adViewManager, AdRation adRation) {
        initAdapter(context, adViewManager, adRation.getActiveRation());
    }

    /** Starts the request to the network. */
    public void handle() {
        AdViewUtil.logInfo("handle " + (ration == null ? "" : ration.name));
    }

    public void setAdapterCallback(InnerCallback adapterCallback) {
        this.adapterCallback = adapterCallback;
    }

    /** Shows a splash ad that was loaded without showing (adapters whose network can do so override it). */
    public void maualSpread() {
    }

    /** Shows a loaded interstitial or video ad (adapters whose network can do so override it). */
    public void showInstl(Context context) {
    }

    /** Lets go of the ad and the callback. */
    public void clean() {
        adapterCallback = null;
    }

    private AdViewManager manager() {
        return adViewManagerReference == null ? null : adViewManagerReference.get();
    }

    public void onAdRecieved(Context context, String key, Ration ration) {
        if (adapterCallback != null) {
            adapterCallback.onSuccesed(context, manager(), ration, key);
        }
    }

    public void onAdFailed(Context context, String key, Ration ration) {
        if (adapterCallback != null) {
            adapterCallback.onFailed(context, manager(), ration, key);
        }
    }

    public void onAdReady(Context context, String key, Ration ration) {
        if (adapterCallback != null) {
            adapterCallback.onAdReady(context, manager(), ration, key);
        }
    }

    public void onAdDisplyed(Context context, String key, Ration ration) {
        if (adapterCallback != null) {
            adapterCallback.onImpression(context, manager(), ration, key);
        }
    }

    public void onAdClick(Context context, String key, Ration ration) {
        if (adapterCallback != null) {
            adapterCallback.onClicked(context, manager(), ration, key);
        }
    }

    public void onAdClosed(Context context, String key, Ration ration) {
        if (adapterCallback != null) {
            adapterCallback.onClosed(context, manager(), ration, key);
        }
    }

    public void onAdReturned(Context context, String key, Ration ration, List<NativeAdInfo> ads) {
        if (adapterCallback != null) {
            adapterCallback.onReturn(context, manager(), ration, key, ads);
        }
    }

    public void onAdStatusChange(Context context, String key, Ration ration, int status) {
        if (adapterCallback != null) {
            adapterCallback.onStatusChange(context, manager(), ration, key, status);
        }
    }
}
