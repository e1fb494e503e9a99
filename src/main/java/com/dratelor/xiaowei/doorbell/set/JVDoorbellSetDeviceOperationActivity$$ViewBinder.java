/*
 * Connects three OptionItemView fields of the doorbell device operation activity to views in its
 * layout. bind fills all three fields, and unbind sets the same three to null so the activity
 * keeps no view references afterwards.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;

public class JVDoorbellSetDeviceOperationActivity$$ViewBinder<T extends JVDoorbellSetDeviceOperationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // Each lookup is required, so a layout without this id, or with a view of another type here,
    // makes bind fail rather than leave a null field. The description string names the field in
    // that failure.
    target.mOivRestart = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_doorbell_setting, "field 'mOivRestart'"), R.id.oiv_doorbell_setting, "field 'mOivRestart'");
    target.mOivReset = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_alarm_setting, "field 'mOivReset'"), R.id.oiv_alarm_setting, "field 'mOivReset'");
    target.mOivUpdatePassword = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_device_operation, "field 'mOivUpdatePassword'"), R.id.oiv_device_operation, "field 'mOivUpdatePassword'");
  }

  @Override public void unbind(T target) {
    target.mOivRestart = null;
    target.mOivReset = null;
    target.mOivUpdatePassword = null;
  }
}
