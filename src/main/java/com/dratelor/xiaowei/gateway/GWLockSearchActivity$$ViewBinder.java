/*
 * Connects the lock search screen's views to its activity. bind finds the failure tip, the finish
 * button and the more-tips view in the source, stores the failure tip in mFail, and gives all
 * three debouncing click listeners that call onFailedClick, onFinishClick and onMoreClick. unbind
 * clears mFail again.
 */
package com.dratelor.xiaowei.gateway;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.xiaowei.R;

public class GWLockSearchActivity$$ViewBinder<T extends GWLockSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when an id is missing, so the bound layout
    // must contain all three ids.
    view = finder.findRequiredView(source, R.id.gw_lock_search_fail, "field 'mFail' and method 'onFailedClick'");
    target.mFail = finder.castView(view, R.id.gw_lock_search_fail, "field 'mFail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFailedClick();
      }
    });
    view = finder.findRequiredView(source, R.id.gw_lock_search_next, "method 'onFinishClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFinishClick();
      }
    });
    view = finder.findRequiredView(source, R.id.gw_lock_tip_more, "method 'onMoreClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMoreClick();
      }
    });
  }

  /**
   * Only the mFail reference is cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.mFail = null;
  }
}
