package com.dratelor.xiaowei.adview.interfaces;

import com.dratelor.xiaowei.adview.util.obj.AdRation;

import java.util.List;

/**
 * Told the placement configs once they are read from the cache or fetched, or why none could be had.
 */
public interface ConfigInterface {
    void onConfigLoadedFromCache(List<AdRation> configs);

    void onConfigLoadedFromInternet(List<AdRation> configs);

    void onConfigLoadedFialed(String msg);
}
