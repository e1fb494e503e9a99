package com.dratelor.xiaowei.adview.util.obj;

import java.io.Serializable;

/**
 * One ad network entry of a placement's config: which network (type, name), its ids there (key,
 * key2), its share of the requests (weight, in percent), the placement it serves (parentKey, and
 * suffixKey = parentKey plus the ad-kind suffix such as "_banner") and a URL to call when the app
 * starts using it.
 */
public class Ration implements Serializable {
    public int type;
    public String name;
    public String key;
    public String key2;
    public double weight;
    public String parentKey;
    public String suffixKey;
    public String startReportUrl;
}
