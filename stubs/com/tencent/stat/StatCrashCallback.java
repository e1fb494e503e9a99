/* Stand-in for the Tencent MTA analytics / crash-reporting SDK (com.tencent.stat, not served by any registry): plain, called members only; nothing is sent anywhere. */
package com.tencent.stat;

/** Told of crashes the crash reporter catches. */
public interface StatCrashCallback {
    void onJniNativeCrash(String errorInfo);

    void onJavaCrash(Thread thread, Throwable throwable);
}
