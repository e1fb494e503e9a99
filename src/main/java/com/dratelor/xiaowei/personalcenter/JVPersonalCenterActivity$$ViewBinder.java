/*
 * Wires the views of JVPersonalCenterActivity's layout into its fields and clears them again. bind
 * looks up each view by resource id in source, casts it to the field's declared type and stores it
 * on the target. unbind nulls the same seventeen fields. The activity calls ButterKnife.bind right
 * after setContentView and ButterKnife.unbind in freeMe, so every field is usable only between
 * those two calls.
 */
package com.dratelor.xiaowei.personalcenter;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class JVPersonalCenterActivity$$ViewBinder<T extends JVPersonalCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup, each followed at once by the typed cast
    // into the target field.
    View view;
    // findRequiredView throws when the id is absent from source, and castView throws when the
    // view's type does not match the field; the quoted field text goes into that error message. A
    // layout missing any one id therefore aborts binding at that line, and later fields stay
    // unset.
    view = finder.findRequiredView(source, R.id.rlyt_head, "field 'mHeadFun'");
    target.mHeadFun = finder.castView(view, R.id.rlyt_head, "field 'mHeadFun'");
    view = finder.findRequiredView(source, R.id.rlyt_nickname, "field 'mNickFun'");
    target.mNickFun = finder.castView(view, R.id.rlyt_nickname, "field 'mNickFun'");
    view = finder.findRequiredView(source, R.id.rlyt_modifypwd, "field 'mPwdFun'");
    target.mPwdFun = finder.castView(view, R.id.rlyt_modifypwd, "field 'mPwdFun'");
    view = finder.findRequiredView(source, R.id.rlyt_bind, "field 'mBindFun'");
    target.mBindFun = finder.castView(view, R.id.rlyt_bind, "field 'mBindFun'");
    view = finder.findRequiredView(source, R.id.head_img, "field 'mHeadImg'");
    target.mHeadImg = finder.castView(view, R.id.head_img, "field 'mHeadImg'");
    view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'mNickname'");
    target.mNickname = finder.castView(view, R.id.tv_nick_name, "field 'mNickname'");
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'mLogout'");
    target.mLogout = finder.castView(view, R.id.btn_logout, "field 'mLogout'");
    view = finder.findRequiredView(source, R.id.line_top_bind, "field 'mBindBorder'");
    target.mBindBorder = finder.castView(view, R.id.line_top_bind, "field 'mBindBorder'");
    view = finder.findRequiredView(source, R.id.arrow_bind, "field 'mBindArrow'");
    target.mBindArrow = finder.castView(view, R.id.arrow_bind, "field 'mBindArrow'");
    view = finder.findRequiredView(source, R.id.type_bind, "field 'mBindType'");
    target.mBindType = finder.castView(view, R.id.type_bind, "field 'mBindType'");
    view = finder.findRequiredView(source, R.id.photochoice_layout, "field 'photoChoiceLayout'");
    target.photoChoiceLayout = finder.castView(view, R.id.photochoice_layout, "field 'photoChoiceLayout'");
    view = finder.findRequiredView(source, R.id.tv_type_account, "field 'tv_type_account'");
    target.tv_type_account = finder.castView(view, R.id.tv_type_account, "field 'tv_type_account'");
    view = finder.findRequiredView(source, R.id.tv_album, "field 'mAlbum'");
    target.mAlbum = finder.castView(view, R.id.tv_album, "field 'mAlbum'");
    view = finder.findRequiredView(source, R.id.tv_camera, "field 'mCamera'");
    target.mCamera = finder.castView(view, R.id.tv_camera, "field 'mCamera'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.tv_cancel, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.view_cancel, "field 'mCancelArea'");
    target.mCancelArea = finder.castView(view, R.id.view_cancel, "field 'mCancelArea'");
    view = finder.findRequiredView(source, R.id.tv_register_account, "field 'tv_register_account'");
    target.tv_register_account = finder.castView(view, R.id.tv_register_account, "field 'tv_register_account'");
  }

  /**
   * Clears every field assigned in bind, so the activity no longer references the view tree; any
   * use of these fields afterwards needs a fresh bind call first.
   */
  @Override
  public void unbind(T target) {
    target.mHeadFun = null;
    target.mNickFun = null;
    target.mPwdFun = null;
    target.mBindFun = null;
    target.mHeadImg = null;
    target.mNickname = null;
    target.mLogout = null;
    target.mBindBorder = null;
    target.mBindArrow = null;
    target.mBindType = null;
    target.photoChoiceLayout = null;
    target.tv_type_account = null;
    target.mAlbum = null;
    target.mCamera = null;
    target.mCancel = null;
    target.mCancelArea = null;
    target.tv_register_account = null;
  }
}
