/*
 * Connects an activity's layout to its code: bind looks up each view by resource id in the given
 * source through a ButterKnife Finder, casts it to the type of the matching field on the target
 * and stores it. For the clickable ones it installs a debouncing listener that forwards the
 * clicked View to target.onViewClick. unbind later sets every stored field back to null. bind must
 * run after the layout holding these ids is present in source, and unbind undoes only the field
 * assignments, not the listeners.
 */
package com.dratelor.xiaowei.doorbell;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.xiaowei.R;

/**
 * Implements ButterKnife.ViewBinder for JVDoorbellPlayActivity and its subclasses, so T supplies
 * the static field types to castView; the target's fields are written directly from this class, so
 * they cannot be private.
 */
public class JVDoorbellPlayActivity$$ViewBinder<T extends JVDoorbellPlayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs the lookups strictly in order; if a required id is absent the Finder throws at that
   * point, so fields earlier in the sequence are already set and later ones stay untouched. Every
   * listener calls the same target.onViewClick, which must tell the buttons apart by the id of the
   * View it receives.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; the anonymous listeners read target, not view, so reassigning view
    // does not affect listeners already attached.
    View view;
    // The text only describes the field in the exception ButterKnife raises when
    // R.id.layout_play_root is not found in source; it has no effect when the view exists.
    view = finder.findRequiredView(source, R.id.layout_play_root, "field 'mPlayRootLayout'");
    // castView casts to the type of mPlayRootLayout inferred from T; a view of a different class
    // fails here with an exception naming this field.
    target.mPlayRootLayout = finder.castView(view, R.id.layout_play_root, "field 'mPlayRootLayout'");
    view = finder.findRequiredView(source, R.id.layout_play, "field 'mPlayLayout'");
    target.mPlayLayout = finder.castView(view, R.id.layout_play, "field 'mPlayLayout'");
    view = finder.findRequiredView(source, R.id.playsurface, "field 'mSurfaceView'");
    target.mSurfaceView = finder.castView(view, R.id.playsurface, "field 'mSurfaceView'");
    view = finder.findRequiredView(source, R.id.tv_device_nickname, "field 'mTvDevName'");
    target.mTvDevName = finder.castView(view, R.id.tv_device_nickname, "field 'mTvDevName'");
    view = finder.findRequiredView(source, R.id.caption, "field 'mMultiFunctionBar'");
    target.mMultiFunctionBar = finder.castView(view, R.id.caption, "field 'mMultiFunctionBar'");
    view = finder.findRequiredView(source, R.id.hollow_view, "field 'mHollowView'");
    target.mHollowView = finder.castView(view, R.id.hollow_view, "field 'mHollowView'");
    view = finder.findRequiredView(source, R.id.iv_battery, "field 'mIvBattery'");
    target.mIvBattery = finder.castView(view, R.id.iv_battery, "field 'mIvBattery'");
    // The description names both the field and onViewClick because this view is stored and also
    // made clickable; the settings layout gets a listener, while the mode layout bound next does
    // not.
    view = finder.findRequiredView(source, R.id.layout_play_setting, "field 'mPlaySettingLayout' and method 'onViewClick'");
    target.mPlaySettingLayout = finder.castView(view, R.id.layout_play_setting, "field 'mPlaySettingLayout'");
    // ButterKnife's debouncing listener calls doClick only while its shared enabled flag is set
    // and re-enables it by posting to the view, so a second tap that lands before that post runs,
    // on this or any other bound button, is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, here the one with R.id.layout_play_setting, which is how
        // onViewClick tells this source apart from the other buttons.
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_day_night_mode, "field 'mInfraredModeLayout'");
    target.mInfraredModeLayout = finder.castView(view, R.id.layout_day_night_mode, "field 'mInfraredModeLayout'");
    // Auto, day and night are three separate clickable views that each forward to onViewClick;
    // nothing here links them as a group.
    view = finder.findRequiredView(source, R.id.tv_auto, "field 'mTvAuto' and method 'onViewClick'");
    target.mTvAuto = finder.castView(view, R.id.tv_auto, "field 'mTvAuto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_day, "field 'mTvDay' and method 'onViewClick'");
    target.mTvDay = finder.castView(view, R.id.tv_day, "field 'mTvDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_night, "field 'mTvNight' and method 'onViewClick'");
    target.mTvNight = finder.castView(view, R.id.tv_night, "field 'mTvNight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_width_dynamic, "field 'mWidthDynamicLayout' and method 'onViewClick'");
    target.mWidthDynamicLayout = finder.castView(view, R.id.layout_width_dynamic, "field 'mWidthDynamicLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The switch itself gets no listener; taps reach onViewClick only through
    // layout_width_dynamic, bound just above, with R.id.layout_width_dynamic as the id.
    view = finder.findRequiredView(source, R.id.switch_width_dynamic, "field 'mWidthDynamicSwitch'");
    target.mWidthDynamicSwitch = finder.castView(view, R.id.switch_width_dynamic, "field 'mWidthDynamicSwitch'");
    // Low and high definition stream choices, like the mode options, are bound as independent
    // buttons forwarding to the same handler.
    view = finder.findRequiredView(source, R.id.tv_ld, "field 'mTvLDStream' and method 'onViewClick'");
    target.mTvLDStream = finder.castView(view, R.id.tv_ld, "field 'mTvLDStream'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hd, "field 'mTvHDStream' and method 'onViewClick'");
    target.mTvHDStream = finder.castView(view, R.id.tv_hd, "field 'mTvHDStream'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mute_answer_btn, "field 'mMuteAnswerBtn' and method 'onViewClick'");
    target.mMuteAnswerBtn = finder.castView(view, R.id.mute_answer_btn, "field 'mMuteAnswerBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_func, "field 'mLlFunc'");
    target.mLlFunc = finder.castView(view, R.id.layout_func, "field 'mLlFunc'");
    // Capture, record, audio, fast reply, alarm sound and voice change each have a counterpart
    // under a btn_land_ id further down; both ids route to onViewClick, so a change to one
    // action's handling has to cover both ids.
    view = finder.findRequiredView(source, R.id.capture_btn, "field 'mCaptureBtn' and method 'onViewClick'");
    target.mCaptureBtn = finder.castView(view, R.id.capture_btn, "field 'mCaptureBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.record_btn, "field 'mRecordBtn' and method 'onViewClick'");
    target.mRecordBtn = finder.castView(view, R.id.record_btn, "field 'mRecordBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.audio_btn, "field 'mAudioBtn' and method 'onViewClick'");
    target.mAudioBtn = finder.castView(view, R.id.audio_btn, "field 'mAudioBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fast_reply_btn, "field 'mFastReplyBtn' and method 'onViewClick'");
    target.mFastReplyBtn = finder.castView(view, R.id.fast_reply_btn, "field 'mFastReplyBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.alarm_sound_btn, "field 'mAlarmSoundBtn' and method 'onViewClick'");
    target.mAlarmSoundBtn = finder.castView(view, R.id.alarm_sound_btn, "field 'mAlarmSoundBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Alarm sound and voice change also exist in an _answered variant with its own id and field,
    // separate from the plain button bound just above; onViewClick receives a different id for
    // each.
    view = finder.findRequiredView(source, R.id.alarm_sound_btn_answered, "field 'mAlarmSoundBtnAnswered' and method 'onViewClick'");
    target.mAlarmSoundBtnAnswered = finder.castView(view, R.id.alarm_sound_btn_answered, "field 'mAlarmSoundBtnAnswered'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_voice_btn, "field 'mChangeVoiceBtn' and method 'onViewClick'");
    target.mChangeVoiceBtn = finder.castView(view, R.id.change_voice_btn, "field 'mChangeVoiceBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_voice_btn_answered, "field 'mChangeVoiceBtnAnswered' and method 'onViewClick'");
    target.mChangeVoiceBtnAnswered = finder.castView(view, R.id.change_voice_btn_answered, "field 'mChangeVoiceBtnAnswered'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The double-call button, its animation and its label are bound only as fields; the clickable
    // view for that feature is R.id.layout_double_call, registered near the end.
    view = finder.findRequiredView(source, R.id.double_call_btn, "field 'mCallBtn'");
    target.mCallBtn = finder.castView(view, R.id.double_call_btn, "field 'mCallBtn'");
    view = finder.findRequiredView(source, R.id.anim_double_call, "field 'mCallAnim'");
    target.mCallAnim = finder.castView(view, R.id.anim_double_call, "field 'mCallAnim'");
    view = finder.findRequiredView(source, R.id.tv_double_call, "field 'mTvCall'");
    target.mTvCall = finder.castView(view, R.id.tv_double_call, "field 'mTvCall'");
    view = finder.findRequiredView(source, R.id.hang_up_btn_answered, "field 'mHangUpBtnAnswered' and method 'onViewClick'");
    target.mHangUpBtnAnswered = finder.castView(view, R.id.hang_up_btn_answered, "field 'mHangUpBtnAnswered'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The landscape bottom bar and its inner layout are plain fields with no listener; the
    // btn_land_ controls from here on are all clickable and forward to onViewClick.
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'mLandBottomLayout'");
    target.mLandBottomLayout = finder.castView(view, R.id.bottom_bar, "field 'mLandBottomLayout'");
    view = finder.findRequiredView(source, R.id.bottom_bar_inner, "field 'mLandBottomInnerLayout'");
    target.mLandBottomInnerLayout = finder.castView(view, R.id.bottom_bar_inner, "field 'mLandBottomInnerLayout'");
    view = finder.findRequiredView(source, R.id.btn_land_hide_bottombar, "field 'mLandLayoutBtn' and method 'onViewClick'");
    target.mLandLayoutBtn = finder.castView(view, R.id.btn_land_hide_bottombar, "field 'mLandLayoutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_land_capture, "field 'mLandCaptureBtn' and method 'onViewClick'");
    target.mLandCaptureBtn = finder.castView(view, R.id.btn_land_capture, "field 'mLandCaptureBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_land_record, "field 'mLandRecordBtn' and method 'onViewClick'");
    target.mLandRecordBtn = finder.castView(view, R.id.btn_land_record, "field 'mLandRecordBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_land_audio, "field 'mLandAudioBtn' and method 'onViewClick'");
    target.mLandAudioBtn = finder.castView(view, R.id.btn_land_audio, "field 'mLandAudioBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_land_fast_reply, "field 'mLandFastReplyBtn' and method 'onViewClick'");
    target.mLandFastReplyBtn = finder.castView(view, R.id.btn_land_fast_reply, "field 'mLandFastReplyBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_land_alarm_sound, "field 'mLandAlarmSoundBtn' and method 'onViewClick'");
    target.mLandAlarmSoundBtn = finder.castView(view, R.id.btn_land_alarm_sound, "field 'mLandAlarmSoundBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_land_change_voice, "field 'mLandChangeVoiceBtn' and method 'onViewClick'");
    target.mLandChangeVoiceBtn = finder.castView(view, R.id.btn_land_change_voice, "field 'mLandChangeVoiceBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_land_call, "field 'mLandCallBtn' and method 'onViewClick'");
    target.mLandCallBtn = finder.castView(view, R.id.btn_land_call, "field 'mLandCallBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // From here on, views are looked up only to attach a click listener and are never stored, so
    // the target has no field for them and unbind has nothing to clear; they are still required,
    // so a missing id throws just like the field lookups.
    view = finder.findRequiredView(source, R.id.fullscreen_btn, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The _called hang-up and fast-reply buttons and the answer button are distinct from their
    // _answered and plain counterparts, so each press reaches onViewClick with its own id.
    view = finder.findRequiredView(source, R.id.hang_up_btn_called, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.answer_btn, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fast_reply_btn_called, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_double_call, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // This is the last required lookup; reaching the end of bind means every id above was present
    // and castable.
    view = finder.findRequiredView(source, R.id.btn_land_back, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Nulls the fields that bind assigned, in the same order, so the target stops referencing those
   * views; any use of these fields after this sees null until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.mPlayRootLayout = null;
    target.mPlayLayout = null;
    target.mSurfaceView = null;
    target.mTvDevName = null;
    target.mMultiFunctionBar = null;
    target.mHollowView = null;
    target.mIvBattery = null;
    // Clickable views are cleared like the rest, but the views themselves keep the debouncing
    // listeners from bind, and those listeners still hold a reference to target.
    target.mPlaySettingLayout = null;
    target.mInfraredModeLayout = null;
    target.mTvAuto = null;
    target.mTvDay = null;
    target.mTvNight = null;
    target.mWidthDynamicLayout = null;
    target.mWidthDynamicSwitch = null;
    target.mTvLDStream = null;
    target.mTvHDStream = null;
    target.mMuteAnswerBtn = null;
    target.mLlFunc = null;
    target.mCaptureBtn = null;
    target.mRecordBtn = null;
    target.mAudioBtn = null;
    target.mFastReplyBtn = null;
    target.mAlarmSoundBtn = null;
    target.mAlarmSoundBtnAnswered = null;
    target.mChangeVoiceBtn = null;
    target.mChangeVoiceBtnAnswered = null;
    target.mCallBtn = null;
    target.mCallAnim = null;
    target.mTvCall = null;
    target.mHangUpBtnAnswered = null;
    target.mLandBottomLayout = null;
    target.mLandBottomInnerLayout = null;
    target.mLandLayoutBtn = null;
    target.mLandCaptureBtn = null;
    target.mLandRecordBtn = null;
    target.mLandAudioBtn = null;
    target.mLandFastReplyBtn = null;
    target.mLandAlarmSoundBtn = null;
    target.mLandChangeVoiceBtn = null;
    // This is the last of the stored fields; the six click-only views at the end of bind have no
    // field and so no entry here.
    target.mLandCallBtn = null;
  }
}
