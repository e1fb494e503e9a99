/*
 * Binds the activity's mListView field to the devsetting_listview view found in the given source
 * when bind runs, throwing if that view is missing, and sets the field back to null in unbind.
 */
package com.dratelor.xiaowei.gateway;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class GWLockSettingActivity$$ViewBinder<T extends GWLockSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.devsetting_listview, "field 'mListView'");
        target.mListView = (ListView) finder.castView(view, R.id.devsetting_listview, "field 'mListView'");
    }

    @Override public void unbind(T target) {
        target.mListView = null;
    }
}
