/*
 * Looks up the group name field and device grid by id in the bound view source, failing if either
 * is missing, and casts and stores them in the activity's fields.
 */
package com.dratelor.xiaowei.mydevice;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class JVGroupAddActivity$$ViewBinder<T extends JVGroupAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_add_name, "field 'mNameEt'");
    target.mNameEt = finder.castView(view, R.id.group_add_name, "field 'mNameEt'");
    view = finder.findRequiredView(source, R.id.group_add_grid, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.group_add_grid, "field 'mGridView'");
  }

  /**
   * Clears both references so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.mNameEt = null;
    target.mGridView = null;
  }
}
