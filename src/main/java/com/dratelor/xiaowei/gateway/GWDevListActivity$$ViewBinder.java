/*
 * Wires GWDevListActivity's list and empty-state fields to views in its inflated layout. bind
 * looks up each view by id, requiring it to exist and to cast to the field's type, and unbind
 * clears both fields.
 */
package com.dratelor.xiaowei.gateway;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.listview.MeiTuanListView;

public class GWDevListActivity$$ViewBinder<T extends com.dratelor.xiaowei.gateway.GWDevListActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mListView = (MeiTuanListView) finder.castView((View) finder.findRequiredView(source, R.id.listview,
                "field 'mListView'"), R.id.listview, "field 'mListView'");
        target.mEmpty = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.gw_empty,
                "field 'mEmpty'"), R.id.gw_empty, "field 'mEmpty'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the references lets the views be released once the activity unbinds.
        target.mListView = null;
        target.mEmpty = null;
    }
}
