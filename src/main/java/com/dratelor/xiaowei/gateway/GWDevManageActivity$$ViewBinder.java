/*
 * Wires the device management screen's views and clicks. bind looks up the list and the
 * empty-state layout by id and stores them on the target, then attaches debounced click listeners
 * that call the target's two add handlers. unbind clears only the two view fields and leaves the
 * listeners on the views.
 */
package com.dratelor.xiaowei.gateway;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.xiaowei.R;

public class GWDevManageActivity$$ViewBinder<T extends GWDevManageActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
        view = (View) finder.findRequiredView(source, R.id.gw_list_empty, "field 'mEmpty'");
        target.mEmpty = finder.castView(view, R.id.gw_list_empty, "field 'mEmpty'");
        // Both add buttons are required views; onAddNowClick on the target forwards to onAddClick,
        // so either button opens the same add screen.
        view = (View) finder.findRequiredView(source, R.id.device_add, "method 'onAddClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.device_none_add, "method 'onAddNowClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddNowClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
        target.mEmpty = null;
    }
}
