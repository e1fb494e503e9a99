/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): plain, called members only; no ad network is reached. */
package com.qq.e.ads.cfg;

/** Where a clicked ad's page opens. */
public enum BrowserType {
    Inner
}
