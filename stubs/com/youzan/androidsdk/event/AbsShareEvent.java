/* Stand-in for the Youzan shop SDK, X5 variant (com.youzan.*, not served by any registry): plain, called members only. */
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

/** The page (or sharePage) wants to be shared. */
public abstract class AbsShareEvent implements Event {
    public abstract void call(Context context, GoodsShareModel data);
}
