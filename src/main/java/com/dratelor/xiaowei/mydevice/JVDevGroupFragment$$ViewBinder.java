/*
 * Binds the nine widget fields of JVDevGroupFragment from its inflated layout and clears them
 * again. The fragment calls bind from onCreateView through ButterKnife.bind and unbind from
 * onDestroy, so the fields are valid only between those two calls.
 */
package com.dratelor.xiaowei.mydevice;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

/**
 * Generic over the fragment type, so subclasses of JVDevGroupFragment reuse the same binder and
 * the same field assignments.
 */
public class JVDevGroupFragment$$ViewBinder<T extends JVDevGroupFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each pair of calls looks the view up by id with findRequiredView, which fails with an
        // error naming the quoted field when the id is missing from the layout, and then casts it
        // to the field's declared widget type.
        View view;
        view = (View) finder.findRequiredView(source, R.id.group_list, "field 'mFuncListView'");
        target.mFuncListView = (ListView) finder.castView(view, R.id.group_list, "field 'mFuncListView'");
        view = (View) finder.findRequiredView(source, R.id.fail_mask, "field 'mMask'");
        target.mMask = (RelativeLayout) finder.castView(view, R.id.fail_mask, "field 'mMask'");
        view = (View) finder.findRequiredView(source, R.id.tap_fresh, "field 'mTapRefresh'");
        target.mTapRefresh = (TextView) finder.castView(view, R.id.tap_fresh, "field 'mTapRefresh'");
        view = (View) finder.findRequiredView(source, R.id.icon_fresh, "field 'mFreshing'");
        target.mFreshing = (ImageView) finder.castView(view, R.id.icon_fresh, "field 'mFreshing'");
        view = (View) finder.findRequiredView(source, R.id.icon_mode_iv, "field 'iconModeIV'");
        target.iconModeIV = (ImageView) finder.castView(view, R.id.icon_mode_iv, "field 'iconModeIV'");
        view = (View) finder.findRequiredView(source, R.id.array_manage_layout, "field 'arrayManageLayout'");
        target.arrayManageLayout = (RelativeLayout) finder.castView(view, R.id.array_manage_layout, "field 'arrayManageLayout'");
        view = (View) finder.findRequiredView(source, R.id.function_divider, "field 'functionDivider'");
        target.functionDivider = (ImageView) finder.castView(view, R.id.function_divider, "field 'functionDivider'");
        view = (View) finder.findRequiredView(source, R.id.group_manage, "field 'mManage'");
        target.mManage = (TextView) finder.castView(view, R.id.group_manage, "field 'mManage'");
        view = (View) finder.findRequiredView(source, R.id.list_change, "field 'mChangeMode'");
        target.mChangeMode = (TextView) finder.castView(view, R.id.list_change, "field 'mChangeMode'");
    }

    /**
     * Nulling the fields lets the fragment notice that its view is gone: its onGroupsResult
     * callback returns early once arrayManageLayout is null.
     */
    @Override
    public void unbind(T target) {
        target.mFuncListView = null;
        target.mMask = null;
        target.mTapRefresh = null;
        target.mFreshing = null;
        target.iconModeIV = null;
        target.arrayManageLayout = null;
        target.functionDivider = null;
        target.mManage = null;
        target.mChangeMode = null;
    }
}
