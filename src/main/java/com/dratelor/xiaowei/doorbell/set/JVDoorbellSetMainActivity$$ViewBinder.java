/*
 * Wires the seven settings rows of the main doorbell settings screen to the activity's fields, and
 * clears them again. ButterKnife.bind(this) in the activity's initUi reaches bind. bind looks each
 * view up by id in the source and casts it to OptionItemView. unbind sets the same fields back to
 * null, so the rows must not be touched after it runs.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;

public class JVDoorbellSetMainActivity$$ViewBinder<T extends JVDoorbellSetMainActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws if the id is absent from the inflated layout, and the quoted field
    // name appears in the error. Every one of these seven ids must therefore exist in the layout
    // set before bind runs.
    target.mOivDoorbellSetting = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_doorbell_setting, "field 'mOivDoorbellSetting'"), R.id.oiv_doorbell_setting, "field 'mOivDoorbellSetting'");
    target.mOivAlarmSetting = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_alarm_setting, "field 'mOivAlarmSetting'"), R.id.oiv_alarm_setting, "field 'mOivAlarmSetting'");
    target.mOivDeviceOperation = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_device_operation, "field 'mOivDeviceOperation'"), R.id.oiv_device_operation, "field 'mOivDeviceOperation'");
    target.mOivDeviceDetail = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_device_detail, "field 'mOivDeviceDetail'"), R.id.oiv_device_detail, "field 'mOivDeviceDetail'");
    target.mOivLanguageTimeZone = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_language_time_zone, "field 'mOivLanguageTimeZone'"), R.id.oiv_language_time_zone, "field 'mOivLanguageTimeZone'");
    target.mOivSmartSetting = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_smart_setting, "field 'mOivSmartSetting'"), R.id.oiv_smart_setting, "field 'mOivSmartSetting'");
    target.mOivSensorAlarmLinkage = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_sensor_alarm_linkage, "field 'mOivSensorAlarmLinkage'"), R.id.oiv_sensor_alarm_linkage, "field 'mOivSensorAlarmLinkage'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the row views be collected once the activity is gone. The
    // activity reads these fields without null checks.
    target.mOivDoorbellSetting = null;
    target.mOivAlarmSetting = null;
    target.mOivDeviceOperation = null;
    target.mOivDeviceDetail = null;
    target.mOivLanguageTimeZone = null;
    target.mOivSmartSetting = null;
    target.mOivSensorAlarmLinkage = null;
  }
}
