/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): plain, called members only; no ad network is reached. */
package com.qq.e.ads.nativ;

/** One self-rendered ad: its image and icon, and its life cycle. */
public interface NativeUnifiedADData {
    String getImgUrl();

    String getIconUrl();

    void destroy();

    void resume();
}
