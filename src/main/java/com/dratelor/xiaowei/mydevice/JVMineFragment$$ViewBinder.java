/*
 * Binds the fragment's four view fields to the views found by id in the inflated layout, and
 * clears them again. bind requires each view to exist and casts it to the type of its field.
 * unbind sets every field back to null, so any code that reads these fields after unbinding must
 * check them for null first.
 */
package com.dratelor.xiaowei.mydevice;

import android.view.View;

import com.dratelor.xiaowei.R;

public class JVMineFragment$$ViewBinder<T extends com.dratelor.xiaowei.mydevice.JVMineFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_mine_user, "field 'mUserRlyt'");
    target.mUserRlyt = finder.castView(view, R.id.tab_mine_user, "field 'mUserRlyt'");
    view = finder.findRequiredView(source, R.id.nickname_textview, "field 'nicknameTV'");
    target.nicknameTV = finder.castView(view, R.id.nickname_textview, "field 'nicknameTV'");
    view = finder.findRequiredView(source, R.id.left_listview, "field 'itemListView'");
    target.itemListView = finder.castView(view, R.id.left_listview, "field 'itemListView'");
    view = finder.findRequiredView(source, R.id.userhead_img, "field 'mUserHead'");
    target.mUserHead = finder.castView(view, R.id.userhead_img, "field 'mUserHead'");
  }

  @Override public void unbind(T target) {
    target.mUserRlyt = null;
    target.nicknameTV = null;
    target.itemListView = null;
    target.mUserHead = null;
  }
}
