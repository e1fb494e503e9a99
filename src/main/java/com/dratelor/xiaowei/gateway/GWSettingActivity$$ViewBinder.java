/*
 * Generated ButterKnife binder for GWSettingActivity: bind looks up the required
 * devsetting_listview view, failing if it is absent, and casts it into mListView; unbind sets that
 * field back to null.
 */
package com.dratelor.xiaowei.gateway;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class GWSettingActivity$$ViewBinder<T extends GWSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.devsetting_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.devsetting_listview, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
