/*
 * Connects GWDevSwitchActivity to its layout: bind looks up the list view and the empty-list
 * layout by id, stops with the given field description if either is missing, and casts them into
 * mListView and mEmpty; unbind clears both fields.
 */
package com.dratelor.xiaowei.gateway;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.listview.MeiTuanListView;

public class GWDevSwitchActivity$$ViewBinder<T extends GWDevSwitchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.gw_list_empty, "field 'mEmpty'");
    target.mEmpty = finder.castView(view, R.id.gw_list_empty, "field 'mEmpty'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mEmpty = null;
  }
}
