/*
 * ButterKnife binder for JVDevShareActivity: bind looks up the three required views in the source
 * by id and casts them into the activity's mManage, mInvite and mCount fields, and unbind nulls
 * those same fields again.
 */
package com.dratelor.xiaowei.share;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class JVDevShareActivity$$ViewBinder<T extends JVDevShareActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is missing, so
        // a layout without share_manage cannot bind silently.
        view = finder.findRequiredView(source, R.id.share_manage, "field 'mManage'");
        target.mManage = (LinearLayout) finder.castView(view, R.id.share_manage, "field 'mManage'");
        view = finder.findRequiredView(source, R.id.share_invite, "field 'mInvite'");
        target.mInvite = (LinearLayout) finder.castView(view, R.id.share_invite, "field 'mInvite'");
        view = finder.findRequiredView(source, R.id.share_count, "field 'mCount'");
        target.mCount = (TextView) finder.castView(view, R.id.share_count, "field 'mCount'");
    }

    /**
     * Reached through ButterKnife.unbind in the activity's freeMe, so the views are not held after
     * teardown.
     */
    @Override public void unbind(T target) {
        target.mManage = null;
        target.mInvite = null;
        target.mCount = null;
    }
}
