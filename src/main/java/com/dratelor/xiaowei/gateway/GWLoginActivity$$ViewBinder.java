/*
 * Connects the login screen's views to its activity. bind finds the account field, the password
 * field and the next button, and stores them in mAccountEt, mPwdEt and mNextBtn. A debounced click
 * on the button calls onLoginClick. unbind clears all three fields.
 */
package com.dratelor.xiaowei.gateway;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.xiaowei.R;

public class GWLoginActivity$$ViewBinder<T extends GWLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when an id is missing from the layout.
    view = finder.findRequiredView(source, R.id.gw_login_account, "field 'mAccountEt'");
    target.mAccountEt = finder.castView(view, R.id.gw_login_account, "field 'mAccountEt'");
    view = finder.findRequiredView(source, R.id.gw_login_pwd, "field 'mPwdEt'");
    target.mPwdEt = finder.castView(view, R.id.gw_login_pwd, "field 'mPwdEt'");
    view = finder.findRequiredView(source, R.id.gw_login_next, "field 'mNextBtn' and method 'onLoginClick'");
    target.mNextBtn = finder.castView(view, R.id.gw_login_next, "field 'mNextBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLoginClick();
      }
    });
  }

  /**
   * Clears the view references set in bind; the listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.mAccountEt = null;
    target.mPwdEt = null;
    target.mNextBtn = null;
  }
}
