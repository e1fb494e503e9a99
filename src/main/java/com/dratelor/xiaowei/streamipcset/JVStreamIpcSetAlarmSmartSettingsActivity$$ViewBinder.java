/*
 * Binds the sound and light alarm OptionItemView fields of
 * JVStreamIpcSetAlarmSmartSettingsActivity by view id, with findRequiredView raising an error if
 * either view is absent, and clears both fields on unbind.
 */
package com.dratelor.xiaowei.streamipcset;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;

public class JVStreamIpcSetAlarmSmartSettingsActivity$$ViewBinder<T extends com.dratelor.xiaowei.streamipcset.JVStreamIpcSetAlarmSmartSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.oiv_sound_alarm, "field 'mOivSoundAlarm'");
    target.mOivSoundAlarm = (OptionItemView) finder.castView(view, R.id.oiv_sound_alarm, "field 'mOivSoundAlarm'");
    view = finder.findRequiredView(source, R.id.oiv_light_alarm, "field 'mOivLightAlarm'");
    target.mOivLightAlarm = (OptionItemView) finder.castView(view, R.id.oiv_light_alarm, "field 'mOivLightAlarm'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields leaves the activity holding no references to the bound views.
    target.mOivSoundAlarm = null;
    target.mOivLightAlarm = null;
  }
}
