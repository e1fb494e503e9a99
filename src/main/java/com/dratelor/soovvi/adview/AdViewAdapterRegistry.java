package com.dratelor.soovvi.adview;

import com.dratelor.xiaowei.adview.AdapterRegistry;

/**
 * The registry handed to this package's adapters' load(): the same adapter table as
 * com.dratelor.xiaowei.adview.AdapterRegistry.
 */
public class AdViewAdapterRegistry extends AdapterRegistry {
}
