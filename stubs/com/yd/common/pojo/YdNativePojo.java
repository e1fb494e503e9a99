/* Stand-in for the YD ad-aggregation SDK (com.yd.base / com.yd.config / com.yd.common, obfuscated names, no artifact): plain, called members only; its ad server is not reached, so requests end with "no ad". */
package com.yd.common.pojo;

/** One native ad as the SDK hands it to the app. */
public class YdNativePojo {
    public String uuid;
    public int position;
    public String imgUrl;
    public String iconUrl;
}
