/*
 * Wires the detail screen's six option rows to the activity's fields and clears them again. bind
 * looks up each row by resource id in source and casts it to OptionItemView. findRequiredView is
 * used for every row, so each one must exist in the layout. unbind nulls the same six fields so
 * the views are not held after teardown.
 */
package com.dratelor.xiaowei.streamipcset;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;

public class JVStreamIpcSetDeviceDetailActivity$$ViewBinder<T extends JVStreamIpcSetDeviceDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes the field name, so a missing view reports which field it was meant for.
   * mOivDeviceVersion is bound from the firmware-version id.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mOivSDCard = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_sd_card, "field 'mOivSDCard'"), R.id.oiv_sd_card, "field 'mOivSDCard'");
    target.mOivDeviceCameraState = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_device_camera_state, "field 'mOivDeviceCameraState'"), R.id.oiv_device_camera_state, "field 'mOivDeviceCameraState'");
    target.mOivSDCardUsage = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_sd_card_usage, "field 'mOivSDCardUsage'"), R.id.oiv_sd_card_usage, "field 'mOivSDCardUsage'");
    target.mOivVideoMode = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_video_mode, "field 'mOivVideoMode'"), R.id.oiv_video_mode, "field 'mOivVideoMode'");
    target.mOivInterval = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_interval, "field 'mOivInterval'"), R.id.oiv_interval, "field 'mOivInterval'");
    target.mOivDeviceVersion = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_device_firmware_version, "field 'mOivDeviceVersion'"), R.id.oiv_device_firmware_version, "field 'mOivDeviceVersion'");
  }

  /**
   * Must clear exactly the fields set in bind. A field bound above but not cleared here would keep
   * its view reachable.
   */
  @Override
  public void unbind(T target) {
    target.mOivSDCard = null;
    target.mOivDeviceCameraState = null;
    target.mOivSDCardUsage = null;
    target.mOivVideoMode = null;
    target.mOivInterval = null;
    target.mOivDeviceVersion = null;
  }
}
