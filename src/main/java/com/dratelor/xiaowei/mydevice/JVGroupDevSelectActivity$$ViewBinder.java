/*
 * Looks up the device list and its empty-state layout by id, failing if either is missing, and
 * casts and stores them in the selection activity's fields.
 */
package com.dratelor.xiaowei.mydevice;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class JVGroupDevSelectActivity$$ViewBinder<T extends JVGroupDevSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.list_empty, "field 'mListEmpty'");
    target.mListEmpty = finder.castView(view, R.id.list_empty, "field 'mListEmpty'");
  }

  /**
   * Drops both view references so the activity stops holding them after unbinding.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.mListEmpty = null;
  }
}
