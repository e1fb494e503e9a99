/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): plain, called members only; no ad network is reached. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** A template-rendered ad view. Nothing here makes one with content, so rendering leaves it empty. */
public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
        requestLayout();
    }
}
