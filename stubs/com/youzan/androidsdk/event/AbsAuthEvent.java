/* Stand-in for the Youzan shop SDK, X5 variant (com.youzan.*, not served by any registry): plain, called members only. */
package com.youzan.androidsdk.event;

import android.content.Context;

/** The page needs the user's shop login; isLogin tells whether it asks for a full login. */
public abstract class AbsAuthEvent implements Event {
    public abstract void call(Context context, boolean isLogin);
}
