/*
 * Connects the twelve option rows of the doorbell alarm settings activity to their layout views
 * and releases them again. bind looks up each resource id in the source view tree and casts the
 * found view into the matching field of the target. unbind sets those same twelve fields back to
 * null.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;

/**
 * T is bounded by the activity type so the binder can write that activity's protected row fields
 * directly. ButterKnife.bind(this) in the activity is what reaches this binder.
 */
public class JVDoorbellSetAlarmActivity$$ViewBinder<T extends JVDoorbellSetAlarmActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines first requires the view, which fails with the given description naming the
   * field when the id is absent from the layout. It then casts the view to the field's type. The
   * id and description are repeated in the cast so that a type mismatch reports the same field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.oiv_alarm_push, "field 'mOivAlarmPush'");
    target.mOivAlarmPush = finder.castView(view, R.id.oiv_alarm_push, "field 'mOivAlarmPush'");
    view = finder.findRequiredView(source, R.id.oiv_cloud_storage, "field 'mOivCloudStorage'");
    target.mOivCloudStorage = finder.castView(view, R.id.oiv_cloud_storage, "field 'mOivCloudStorage'");
    view = finder.findRequiredView(source, R.id.oiv_sound_reply, "field 'mOivSoundReply'");
    target.mOivSoundReply = finder.castView(view, R.id.oiv_sound_reply, "field 'mOivSoundReply'");
    view = finder.findRequiredView(source, R.id.oiv_body_induction_alarm, "field 'mOivBodyInduction'");
    target.mOivBodyInduction = finder.castView(view, R.id.oiv_body_induction_alarm, "field 'mOivBodyInduction'");
    view = finder.findRequiredView(source, R.id.oiv_body_recognition_alarm, "field 'mOivBodyRecognition'");
    target.mOivBodyRecognition = finder.castView(view, R.id.oiv_body_recognition_alarm, "field 'mOivBodyRecognition'");
    view = finder.findRequiredView(source, R.id.oiv_power_save, "field 'mOivPowerSave'");
    target.mOivPowerSave = finder.castView(view, R.id.oiv_power_save, "field 'mOivPowerSave'");
    view = finder.findRequiredView(source, R.id.oiv_body_induction_condition, "field 'mOivInductionCondition'");
    target.mOivInductionCondition = finder.castView(view, R.id.oiv_body_induction_condition, "field 'mOivInductionCondition'");
    view = finder.findRequiredView(source, R.id.oiv_video_record_interval, "field 'mOivRecordInterval'");
    target.mOivRecordInterval = finder.castView(view, R.id.oiv_video_record_interval, "field 'mOivRecordInterval'");
    view = finder.findRequiredView(source, R.id.oiv_video_record_duration, "field 'mOivRecordDuration'");
    target.mOivRecordDuration = finder.castView(view, R.id.oiv_video_record_duration, "field 'mOivRecordDuration'");
    view = finder.findRequiredView(source, R.id.oiv_knock_message, "field 'mOivDoorbellKnockMessage'");
    target.mOivDoorbellKnockMessage = finder.castView(view, R.id.oiv_knock_message, "field 'mOivDoorbellKnockMessage'");
    view = finder.findRequiredView(source, R.id.oiv_forced_demolition_alarm, "field 'mOivForcedDemolition'");
    target.mOivForcedDemolition = finder.castView(view, R.id.oiv_forced_demolition_alarm, "field 'mOivForcedDemolition'");
    view = finder.findRequiredView(source, R.id.oiv_door_alarm_sound, "field 'mOivDoorAlarmSound'");
    target.mOivDoorAlarmSound = finder.castView(view, R.id.oiv_door_alarm_sound, "field 'mOivDoorAlarmSound'");
  }

  /**
   * Clears every field that bind assigned, field for field. Afterwards the target keeps no
   * reference to the old view tree, so any row added to bind must also be added here.
   */
  @Override
  public void unbind(T target) {
    target.mOivAlarmPush = null;
    target.mOivCloudStorage = null;
    target.mOivSoundReply = null;
    target.mOivBodyInduction = null;
    target.mOivBodyRecognition = null;
    target.mOivPowerSave = null;
    target.mOivInductionCondition = null;
    target.mOivRecordInterval = null;
    target.mOivRecordDuration = null;
    target.mOivDoorbellKnockMessage = null;
    target.mOivForcedDemolition = null;
    target.mOivDoorAlarmSound = null;
  }
}
