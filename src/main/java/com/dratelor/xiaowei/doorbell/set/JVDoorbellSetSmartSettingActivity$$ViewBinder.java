/*
 * Binds the smart-setting screen's two fields to the first two rows of the shared main settings
 * layout, found by the doorbell-setting and alarm-setting ids. unbind clears both fields.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;

public class JVDoorbellSetSmartSettingActivity$$ViewBinder<T extends JVDoorbellSetSmartSettingActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws if either id is missing from the inflated layout.
    target.mOivWidthDynamic = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_doorbell_setting, "field 'mOivWidthDynamic'"), R.id.oiv_doorbell_setting, "field 'mOivWidthDynamic'");
    target.mOivNightVision = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_alarm_setting, "field 'mOivNightVision'"), R.id.oiv_alarm_setting, "field 'mOivNightVision'");
  }

  @Override
  public void unbind(T target) {
    target.mOivWidthDynamic = null;
    target.mOivNightVision = null;
  }
}
