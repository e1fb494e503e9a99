/*
 * Fills the alarm settings screen's view fields from its layout and clears them again. bind looks
 * up each of eleven views by resource id, casts it to the field's declared type and stores it on
 * the target. unbind sets the same eleven fields back to null. The activity's ButterKnife.bind
 * call depends on this class, so a field given a binding annotation needs a matching pair of lines
 * here in both methods.
 */
package com.dratelor.xiaowei.streamipcset;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;

public class JVStreamIpcSetAlarmActivity$$ViewBinder<T extends JVStreamIpcSetAlarmActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Every lookup goes through findRequiredView, which fails when the id is absent from the
        // source. The quoted field name only labels that failure. castView then checks the view
        // against the field's type before assignment, so a layout that swaps an OptionItemView for
        // another widget fails here rather than later.
        View view;
        view = finder.findRequiredView(source, R.id.oiv_cloud_storage, "field 'mOivCloudStorage'");
        target.mOivCloudStorage = (OptionItemView) finder.castView(view, R.id.oiv_cloud_storage, "field 'mOivCloudStorage'");
        view = finder.findRequiredView(source, R.id.oiv_alarm_push, "field 'mOivAlarmPush'");
        target.mOivAlarmPush = (OptionItemView) finder.castView(view, R.id.oiv_alarm_push, "field 'mOivAlarmPush'");
        view = finder.findRequiredView(source, R.id.oiv_alarm_time, "field 'mOivAlarmTime'");
        target.mOivAlarmTime = (OptionItemView) finder.castView(view, R.id.oiv_alarm_time, "field 'mOivAlarmTime'");
        view = finder.findRequiredView(source, R.id.oiv_select_alarm_mode, "field 'mOivSelectAlarmMode'");
        target.mOivSelectAlarmMode = (OptionItemView) finder.castView(view, R.id.oiv_select_alarm_mode, "field 'mOivSelectAlarmMode'");
        // The two LinearLayout containers are bound along with their child rows, so a whole detect
        // or track section can be hidden at once.
        view = finder.findRequiredView(source, R.id.ll_alarm_detect, "field 'mLayoutDetectAlarm'");
        target.mLayoutDetectAlarm = (LinearLayout) finder.castView(view, R.id.ll_alarm_detect, "field 'mLayoutDetectAlarm'");
        view = finder.findRequiredView(source, R.id.oiv_detect_switch, "field 'mOivDetectSwitch'");
        target.mOivDetectSwitch = (OptionItemView) finder.castView(view, R.id.oiv_detect_switch, "field 'mOivDetectSwitch'");
        view = finder.findRequiredView(source, R.id.oiv_detect_sensitivity, "field 'mOivDetectSensitivity'");
        target.mOivDetectSensitivity = (OptionItemView) finder.castView(view, R.id.oiv_detect_sensitivity, "field 'mOivDetectSensitivity'");
        view = finder.findRequiredView(source, R.id.ll_alarm_track, "field 'mLayoutTrackAlarm'");
        target.mLayoutTrackAlarm = (LinearLayout) finder.castView(view, R.id.ll_alarm_track, "field 'mLayoutTrackAlarm'");
        view = finder.findRequiredView(source, R.id.oiv_track_switch, "field 'mOivTrackSwitch'");
        target.mOivTrackSwitch = (OptionItemView) finder.castView(view, R.id.oiv_track_switch, "field 'mOivTrackSwitch'");
        view = finder.findRequiredView(source, R.id.oiv_track_sensitivity, "field 'mOivTrackSensitivity'");
        target.mOivTrackSensitivity = (OptionItemView) finder.castView(view, R.id.oiv_track_sensitivity, "field 'mOivTrackSensitivity'");
        view = finder.findRequiredView(source, R.id.oiv_track_duration, "field 'mOivTrackDuration'");
        target.mOivTrackDuration = (OptionItemView) finder.castView(view, R.id.oiv_track_duration, "field 'mOivTrackDuration'");
    }

    @Override
    public void unbind(T target) {
        // Drops each view reference. Any access to these fields after unbind sees null.
        target.mOivCloudStorage = null;
        target.mOivAlarmPush = null;
        target.mOivAlarmTime = null;
        target.mOivSelectAlarmMode = null;
        target.mLayoutDetectAlarm = null;
        target.mOivDetectSwitch = null;
        target.mOivDetectSensitivity = null;
        target.mLayoutTrackAlarm = null;
        target.mOivTrackSwitch = null;
        target.mOivTrackSensitivity = null;
        target.mOivTrackDuration = null;
    }
}
