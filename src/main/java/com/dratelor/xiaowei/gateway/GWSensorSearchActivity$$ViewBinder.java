/*
 * Connects GWSensorSearchActivity to its layout. bind looks up two required text views into mSteps
 * and mFail, and sends clicks on the next button to onStartClick. unbind nulls both fields and
 * leaves the click listener in place.
 */
package com.dratelor.xiaowei.gateway;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.xiaowei.R;

public class GWSensorSearchActivity$$ViewBinder<T extends GWSensorSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gw_sensor_search, "field 'mSteps'");
    target.mSteps = finder.castView(view, R.id.gw_sensor_search, "field 'mSteps'");
    view = finder.findRequiredView(source, R.id.gw_sensor_search_fail, "field 'mFail'");
    target.mFail = finder.castView(view, R.id.gw_sensor_search_fail, "field 'mFail'");
    view = finder.findRequiredView(source, R.id.gw_sensor_search_next, "method 'onStartClick'");
    // The debouncing listener drops rapid repeat taps, so a double tap does not run onStartClick
    // twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mSteps = null;
    target.mFail = null;
  }
}
