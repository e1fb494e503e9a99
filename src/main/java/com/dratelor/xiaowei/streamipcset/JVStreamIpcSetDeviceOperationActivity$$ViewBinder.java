/*
 * ButterKnife binder for the device-operation screen. bind looks up the restart, reset and
 * password option rows by id, casts each to OptionItemView and stores it on the activity; unbind
 * clears the same three fields.
 */
package com.dratelor.xiaowei.streamipcset;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;

/**
 * 设备操作界面 View 绑定
 */

public class JVStreamIpcSetDeviceOperationActivity$$ViewBinder<T extends JVStreamIpcSetDeviceOperationActivity> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The description string names the target field in the error raised when a required view
        // is missing.
        target.mOivRestart = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_restart, "field 'mOivRestart'"),
                R.id.oiv_restart, "field 'mOivRestart'");
        target.mOivReset = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_reset, "field 'mOivReset'"),
                R.id.oiv_reset, "field 'mOivReset'");
        target.mOivUpdatePassword = (OptionItemView) finder.castView((View) finder.findRequiredView(source, R.id.oiv_update_password,"field 'mOivUpdatePassword'"),
                R.id.oiv_update_password, "field 'mOivUpdatePassword'");
    }

    @Override
    public void unbind(T target) {
        target.mOivRestart = null;
        target.mOivReset = null;
        target.mOivUpdatePassword = null;
    }

}
