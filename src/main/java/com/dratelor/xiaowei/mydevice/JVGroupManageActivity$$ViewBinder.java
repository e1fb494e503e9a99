/*
 * Butter Knife binder for the group-management screen: bind finds the list view and the no-device
 * layout in the source by id, failing if either is absent, and assigns them to the target's
 * fields; unbind sets both fields back to null.
 */
package com.dratelor.xiaowei.mydevice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class JVGroupManageActivity$$ViewBinder<T extends JVGroupManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.no_device_layout, "field 'noDevLayout'");
    target.noDevLayout = finder.castView(view, R.id.no_device_layout, "field 'noDevLayout'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.noDevLayout = null;
  }
}
