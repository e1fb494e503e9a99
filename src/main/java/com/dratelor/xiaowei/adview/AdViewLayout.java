package com.dratelor.xiaowei.adview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.xiaowei.adview.manager.AdViewManager;
import com.dratelor.xiaowei.adview.util.obj.Ration;

/**
 * The view a banner placement shows its ad in. It remembers the network entry whose ad it shows
 * and, when the config allows it, carries a close button that hides the banner.
 */
public class AdViewLayout extends RelativeLayout {
    private final AdViewManager adViewManager;
    private Ration activeRation;
    private TextView closeBtn;

    public AdViewLayout(Context context, AdViewManager adViewManager) {
        super(context);
        this.adViewManager = adViewManager;
    }

    public void setCloceBtn(boolean show) {
        if (show && closeBtn == null) {
            closeBtn = new TextView(getContext());
            closeBtn.setText("\u00d7");
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(View.GONE);
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_TOP);
            lp.addRule(ALIGN_PARENT_RIGHT);
            addView(closeBtn, lp);
        } else if (!show && closeBtn != null) {
            removeView(closeBtn);
            closeBtn = null;
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // the close button stays on top of whatever ad comes next
        if (closeBtn != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_TOP);
            lp.addRule(ALIGN_PARENT_RIGHT);
            addView(closeBtn, lp);
        }
    }

    /** The network entry whose ad is now shown. */
    public void updateRation(Ration ration) {
        activeRation = ration;
    }
}
