/* Stand-in for the Youzan shop SDK, X5 variant (com.youzan.*, not served by any registry): plain, called members only. */
package com.youzan.androidsdk;

import android.content.Context;

/** Holds the shop login of the app: set by sync, cleared by userLogout. */
public class YouzanSDK {
    private static YouzanToken token;

    public static synchronized void sync(Context context, YouzanToken youzanToken) {
        token = youzanToken;
    }

    public static synchronized void userLogout(Context context) {
        token = null;
    }
}
