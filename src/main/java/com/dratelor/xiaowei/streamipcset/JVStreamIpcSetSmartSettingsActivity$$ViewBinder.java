/*
 * ButterKnife view binder for the smart settings screen. bind looks up three required views
 * through the Finder, casts them, and stores them in the activity's OptionItemView fields. unbind
 * clears those fields again.
 */
package com.dratelor.xiaowei.streamipcset;

import android.view.View;

import com.dratelor.xiaowei.R;

public class JVStreamIpcSetSmartSettingsActivity$$ViewBinder<T extends com.dratelor.xiaowei.streamipcset.JVStreamIpcSetSmartSettingsActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // mOivVideoDirection is bound to R.id.oiv_device_layout; findRequiredView fails with the
    // quoted field description if the layout lacks that id.
    target.mOivVideoDirection = finder.castView(
        (View) finder.findRequiredView(source, R.id.oiv_device_layout, "field 'mOivVideoDirection'"), R.id.oiv_device_layout, "field 'mOivVideoDirection'");
    target.mOivNightFullColor = finder.castView(
        (View) finder.findRequiredView(source, R.id.oiv_night_full_color, "field 'mOivNightFullColor'"), R.id.oiv_night_full_color, "field 'mOivNightFullColor'");
    target.mOivDistortionCorrection = finder.castView(
        (View) finder.findRequiredView(source, R.id.oiv_distortion_correction, "field 'mOivDistortionCorrection'"), R.id.oiv_distortion_correction, "field 'mOivDistortionCorrection'");
  }

  @Override
  public void unbind(T target) {
    // Clears the fields so the activity stops holding the views after unbinding.
    target.mOivVideoDirection = null;
    target.mOivNightFullColor = null;
    target.mOivDistortionCorrection = null;
  }
}
