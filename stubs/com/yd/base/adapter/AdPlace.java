/* Stand-in for the YD ad-aggregation SDK (com.yd.base / com.yd.config / com.yd.common, obfuscated names, no artifact): plain, called members only; its ad server is not reached, so requests end with "no ad". */
package com.yd.base.adapter;

/** Where an adapter's ad comes from on its network: the network's app id and the ad place id. */
public class AdPlace {
    public String appId;
    public String adPlaceId;
}
