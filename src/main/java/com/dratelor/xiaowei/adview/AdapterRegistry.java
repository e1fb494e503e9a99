package com.dratelor.xiaowei.adview;

import com.dratelor.xiaowei.adview.adapters.AdViewAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad-network adapters the SDK can use, by "networkType_suffix" (e.g. "6_spread"). Every
 * registry instance writes to the same table; AdViewAdapter.handleAd looks adapters up in it.
 */
public class AdapterRegistry {
    private static final Map<String, Class<? extends AdViewAdapter>> adapters =
            new HashMap<String, Class<? extends AdViewAdapter>>();

    public void register(String key, Class<? extends AdViewAdapter> adapterClass) {
        synchronized (adapters) {
            adapters.put(key, adapterClass);
        }
    }

    /** The adapter class registered under key, or null. */
    public static Class<? extends AdViewAdapter> getAdapterClass(String key) {
        synchronized (adapters) {
            return adapters.get(key);
        }
    }
}
