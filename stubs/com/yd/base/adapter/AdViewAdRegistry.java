/* Stand-in for the YD ad-aggregation SDK (com.yd.base / com.yd.config / com.yd.common, obfuscated names, no artifact): plain, called members only; its ad server is not reached, so requests end with "no ad". */
package com.yd.base.adapter;

import java.util.HashMap;
import java.util.Map;

/** The ad-network adapters the SDK can use, by name ("network_type"). */
public class AdViewAdRegistry {
    private final Map<String, Class> adapters = new HashMap<String, Class>();

    public void registerClass(String name, Class adapterClass) {
        adapters.put(name, adapterClass);
    }
}
