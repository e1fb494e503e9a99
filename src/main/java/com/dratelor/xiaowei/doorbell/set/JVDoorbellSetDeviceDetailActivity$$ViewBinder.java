/*
 * Connects the eight OptionItemView fields of JVDoorbellSetDeviceDetailActivity to their views by
 * id and clears them again; the activity's ButterKnife.bind(this) call depends on this.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;

public class JVDoorbellSetDeviceDetailActivity$$ViewBinder<T extends JVDoorbellSetDeviceDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each pair looks up the view with the given id in source, failing with the quoted field
        // name if the layout lacks it, then casts it into the target field. These id and field
        // pairs match the activity's @Bind annotations exactly, so the two must change together.
        View view;
        view = finder.findRequiredView(source, R.id.oiv_doorbell_setting, "field 'mOivBattery'");
        target.mOivBattery = finder.castView(view, R.id.oiv_doorbell_setting, "field 'mOivBattery'");
        view = finder.findRequiredView(source, R.id.oiv_alarm_setting, "field 'mOivDeviceNo'");
        target.mOivDeviceNo = finder.castView(view, R.id.oiv_alarm_setting, "field 'mOivDeviceNo'");
        view = finder.findRequiredView(source, R.id.oiv_device_operation, "field 'mOivIP'");
        target.mOivIP = finder.castView(view, R.id.oiv_device_operation, "field 'mOivIP'");
        view = finder.findRequiredView(source, R.id.oiv_sound_reply, "field 'mOivNetworkQuality'");
        target.mOivNetworkQuality = finder.castView(view, R.id.oiv_sound_reply, "field 'mOivNetworkQuality'");
        view = finder.findRequiredView(source, R.id.oiv_device_detail, "field 'mOivGateway'");
        target.mOivGateway = finder.castView(view, R.id.oiv_device_detail, "field 'mOivGateway'");
        view = finder.findRequiredView(source, R.id.oiv_language_time_zone, "field 'mOivResolution'");
        target.mOivResolution = finder.castView(view, R.id.oiv_language_time_zone, "field 'mOivResolution'");
        view = finder.findRequiredView(source, R.id.oiv_smart_setting, "field 'mOivAutoUpdate'");
        target.mOivAutoUpdate = finder.castView(view, R.id.oiv_smart_setting, "field 'mOivAutoUpdate'");
        view = finder.findRequiredView(source, R.id.oiv_sensor_alarm_linkage, "field 'mOivDeviceVersion'");
        target.mOivDeviceVersion = finder.castView(view, R.id.oiv_sensor_alarm_linkage, "field 'mOivDeviceVersion'");
    }

    @Override
    public void unbind(T target) {
        // Every bound field is set to null so the views are no longer held, and the activity must
        // not use these fields after unbinding.
        target.mOivBattery = null;
        target.mOivDeviceNo = null;
        target.mOivIP = null;
        target.mOivNetworkQuality = null;
        target.mOivGateway = null;
        target.mOivResolution = null;
        target.mOivAutoUpdate = null;
        target.mOivDeviceVersion = null;
    }
}
