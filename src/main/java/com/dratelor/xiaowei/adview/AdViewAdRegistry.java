package com.dratelor.xiaowei.adview;

import com.dratelor.xiaowei.adview.adapters.AdViewAdapter;

/**
 * The registry handed to native adapters' load(): it registers into the same adapter table as
 * AdapterRegistry.
 */
public class AdViewAdRegistry {

    public void registerClass(String key, Class<? extends AdViewAdapter> adapterClass) {
        new AdapterRegistry().register(key, adapterClass);
    }
}
