/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): plain, called members only; no ad network is reached. */
package com.qq.e.ads.nativ;

/** One ad of the older native API. */
public interface NativeADDataRef {
    int getAdPatternType();
}
