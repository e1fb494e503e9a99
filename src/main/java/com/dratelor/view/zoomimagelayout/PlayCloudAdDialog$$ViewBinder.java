/*
 * Binds the dialog's close button and its buy and try layouts from the inflated views into the
 * target's fields, and clears the same three fields on unbind.
 */
package com.dratelor.view.zoomimagelayout;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

public class PlayCloudAdDialog$$ViewBinder<T extends PlayCloudAdDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing one of these ids fails here instead of leaving
    // a null field; the quoted text names the field in that failure.
    view = finder.findRequiredView(source, R.id.update_close, "field 'mClose'");
    target.mClose = finder.castView(view, R.id.update_close, "field 'mClose'");
    view = finder.findRequiredView(source, R.id.cloud_buy_layout, "field 'buyLayout'");
    target.buyLayout = finder.castView(view, R.id.cloud_buy_layout, "field 'buyLayout'");
    view = finder.findRequiredView(source, R.id.cloud_try_layout, "field 'tryLayout'");
    target.tryLayout = finder.castView(view, R.id.cloud_try_layout, "field 'tryLayout'");
  }

  /**
   * Nulling the fields lets the dialog stop holding its views once they are unbound.
   */
  @Override public void unbind(T target) {
    target.mClose = null;
    target.buyLayout = null;
    target.tryLayout = null;
  }
}
