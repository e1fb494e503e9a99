/*
 * Looks up the listview view in the source layout through ButterKnife's Finder and assigns it to
 * the fragment's mListView, failing with a message naming that field if the view is absent; unbind
 * sets the field back to null.
 */
package com.dratelor.xiaowei.doorbell;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class JVDoorbellAlarmListFragment$$ViewBinder <T extends com.dratelor.xiaowei.doorbell.JVDoorbellAlarmListFragment>
    implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mListView =
            finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview,
                "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
    }
}
