/* Stand-in for the YD ad-aggregation SDK (com.yd.base / com.yd.config / com.yd.common, obfuscated names, no artifact): plain, called members only; its ad server is not reached, so requests end with "no ad". */
package com.yd.base.interfaces;

/** Listener of an interstitial request (the callers use the type only). */
public interface AdViewInterstitialListener {
}
