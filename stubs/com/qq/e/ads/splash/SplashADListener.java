/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): plain, called members only; no ad network is reached. */
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADClicked();

    void onADDismissed();

    void onADPresent();

    void onNoAD(int errorCode);
}
