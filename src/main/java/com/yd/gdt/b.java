package com.yd.gdt;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.yd.common.pojo.YdNativePojo;

/**
 * Turns a GDT native ad into the SDK's YdNativePojo, keeping its position in the loaded list.
 */
class b {

    YdNativePojo a(int position, NativeADDataRef ad, GdtNativeAdapter adapter) {
        YdNativePojo pojo = new YdNativePojo();
        pojo.position = position;
        return pojo;
    }

    YdNativePojo a(int position, NativeUnifiedADData ad, GdtNativeAdapter adapter) {
        YdNativePojo pojo = new YdNativePojo();
        pojo.position = position;
        pojo.imgUrl = ad.getImgUrl();
        pojo.iconUrl = ad.getIconUrl();
        return pojo;
    }
}
