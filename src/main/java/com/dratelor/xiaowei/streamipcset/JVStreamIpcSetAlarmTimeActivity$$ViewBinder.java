/*
 * Binds the all-day, start-time and end-time OptionItemView fields of
 * JVStreamIpcSetAlarmTimeActivity by view id, with findRequiredView raising an error if any of the
 * three views is absent. On unbind it nulls all three, so the activity keeps no references to the
 * views.
 */
package com.dratelor.xiaowei.streamipcset;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;

public class JVStreamIpcSetAlarmTimeActivity$$ViewBinder<T extends com.dratelor.xiaowei.streamipcset.JVStreamIpcSetAlarmTimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.all_day, "field 'mOivAllDay'");
    target.mOivAllDay = (OptionItemView) finder.castView(view, R.id.all_day, "field 'mOivAllDay'");
    view = finder.findRequiredView(source, R.id.start_time, "field 'mOivStartTime'");
    target.mOivStartTime = (OptionItemView) finder.castView(view, R.id.start_time, "field 'mOivStartTime'");
    view = finder.findRequiredView(source, R.id.end_time, "field 'mOivEndTime'");
    target.mOivEndTime = (OptionItemView) finder.castView(view, R.id.end_time, "field 'mOivEndTime'");
  }

  @Override
  public void unbind(T target) {
    target.mOivAllDay = null;
    target.mOivStartTime = null;
    target.mOivEndTime = null;
  }
}
