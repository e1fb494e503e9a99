/*
 * Binds each annotated view field of the alarm playback activity to its view in the layout, and
 * clears those fields again. bind fetches every id through the ButterKnife Finder, which fails
 * with the quoted field description when a view is absent, then casts it to the field's declared
 * type. unbind nulls the same fields. bind needs the activity's content view to exist already,
 * which is why initUi calls ButterKnife.bind right after setContentView. After unbind, any access
 * to these fields throws a NullPointerException.
 */
package com.dratelor.xiaowei.alarm;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

/**
 * Generic over subclasses of the activity, so every concrete alarm player shares this one binder
 * for the protected fields it inherits.
 */
public class JVAlarmPlayActivity$$ViewBinder<T extends JVAlarmPlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is cast and stored before the next lookup
    // overwrites it.
    View view;
    // Portrait control bar and its buttons, seek bar and time labels come first; these are the
    // views setPlayViewWH shows in portrait.
    view = finder.findRequiredView(source, R.id.alarm_vertical_bar, "field 'mControlVer'");
    target.mControlVer = finder.castView(view, R.id.alarm_vertical_bar, "field 'mControlVer'");
    view = finder.findRequiredView(source, R.id.pause_vbtn, "field 'mPauseOrPlayVer'");
    target.mPauseOrPlayVer = finder.castView(view, R.id.pause_vbtn, "field 'mPauseOrPlayVer'");
    view = finder.findRequiredView(source, R.id.time_current, "field 'mProgressCurrentVer'");
    target.mProgressCurrentVer = finder.castView(view, R.id.time_current, "field 'mProgressCurrentVer'");
    view = finder.findRequiredView(source, R.id.playback_vseekback, "field 'mSeekBarVer'");
    target.mSeekBarVer = finder.castView(view, R.id.playback_vseekback, "field 'mSeekBarVer'");
    view = finder.findRequiredView(source, R.id.time_total, "field 'mProgressTotalVer'");
    target.mProgressTotalVer = finder.castView(view, R.id.time_total, "field 'mProgressTotalVer'");
    view = finder.findRequiredView(source, R.id.fullscreen_vbtn, "field 'mFullScreenVer'");
    target.mFullScreenVer = finder.castView(view, R.id.fullscreen_vbtn, "field 'mFullScreenVer'");
    view = finder.findRequiredView(source, R.id.audio_vbtn, "field 'mSoundVer'");
    target.mSoundVer = finder.castView(view, R.id.audio_vbtn, "field 'mSoundVer'");
    view = finder.findRequiredView(source, R.id.capture_vbtn, "field 'mCaptureVer'");
    target.mCaptureVer = finder.castView(view, R.id.capture_vbtn, "field 'mCaptureVer'");
    view = finder.findRequiredView(source, R.id.record_vbtn, "field 'mRecordVer'");
    target.mRecordVer = finder.castView(view, R.id.record_vbtn, "field 'mRecordVer'");
    // The download layout is bound as a container, separately from the download button and its
    // circular progress view inside it.
    view = finder.findRequiredView(source, R.id.download_layout, "field 'mDownloadLayout'");
    target.mDownloadLayout = finder.castView(view, R.id.download_layout, "field 'mDownloadLayout'");
    view = finder.findRequiredView(source, R.id.download_vbtn, "field 'mDownloadVer'");
    target.mDownloadVer = finder.castView(view, R.id.download_vbtn, "field 'mDownloadVer'");
    view = finder.findRequiredView(source, R.id.download_progress_v, "field 'mDownloadProgressVer'");
    target.mDownloadProgressVer = finder.castView(view, R.id.download_progress_v, "field 'mDownloadProgressVer'");
    view = finder.findRequiredView(source, R.id.linkspeed_vtv, "field 'mLinkSpeedVer'");
    target.mLinkSpeedVer = finder.castView(view, R.id.linkspeed_vtv, "field 'mLinkSpeedVer'");
    view = finder.findRequiredView(source, R.id.func_btns, "field 'mCtrlVer'");
    target.mCtrlVer = finder.castView(view, R.id.func_btns, "field 'mCtrlVer'");
    // Recording overlay; record() shows it, and updateRecordCount later blinks the image and
    // rewrites the text.
    view = finder.findRequiredView(source, R.id.alarm_recording_layout, "field 'mRecordingLayout'");
    target.mRecordingLayout = finder.castView(view, R.id.alarm_recording_layout, "field 'mRecordingLayout'");
    view = finder.findRequiredView(source, R.id.recording_img, "field 'recordingImg'");
    target.recordingImg = finder.castView(view, R.id.recording_img, "field 'recordingImg'");
    view = finder.findRequiredView(source, R.id.recording_textview, "field 'recordingTV'");
    target.recordingTV = finder.castView(view, R.id.recording_textview, "field 'recordingTV'");
    // The ad container is bound here, and freeMe and getBanner also null-check it, because it
    // stays null when initUi returns early.
    view = finder.findRequiredView(source, R.id.ad_container, "field 'mAdContainer'");
    target.mAdContainer = finder.castView(view, R.id.ad_container, "field 'mAdContainer'");
    // Landscape bar group: the same functions as the portrait group plus a back icon and title,
    // shown only in landscape layout.
    view = finder.findRequiredView(source, R.id.alarm_horizon_bar, "field 'mControlHor'");
    target.mControlHor = finder.castView(view, R.id.alarm_horizon_bar, "field 'mControlHor'");
    view = finder.findRequiredView(source, R.id.pause_hbtn, "field 'mPauseOrPlayHor'");
    target.mPauseOrPlayHor = finder.castView(view, R.id.pause_hbtn, "field 'mPauseOrPlayHor'");
    view = finder.findRequiredView(source, R.id.time_current_hor, "field 'mProgressCurrentHor'");
    target.mProgressCurrentHor = finder.castView(view, R.id.time_current_hor, "field 'mProgressCurrentHor'");
    view = finder.findRequiredView(source, R.id.time_total_hor, "field 'mProgressTotalHor'");
    target.mProgressTotalHor = finder.castView(view, R.id.time_total_hor, "field 'mProgressTotalHor'");
    view = finder.findRequiredView(source, R.id.playback_hseekback, "field 'mSeekBarHor'");
    target.mSeekBarHor = finder.castView(view, R.id.playback_hseekback, "field 'mSeekBarHor'");
    view = finder.findRequiredView(source, R.id.audio_hbtn, "field 'mSoundHor'");
    target.mSoundHor = finder.castView(view, R.id.audio_hbtn, "field 'mSoundHor'");
    view = finder.findRequiredView(source, R.id.capture_hbtn, "field 'mCaptureHor'");
    target.mCaptureHor = finder.castView(view, R.id.capture_hbtn, "field 'mCaptureHor'");
    view = finder.findRequiredView(source, R.id.record_hbtn, "field 'mRecordHor'");
    target.mRecordHor = finder.castView(view, R.id.record_hbtn, "field 'mRecordHor'");
    view = finder.findRequiredView(source, R.id.download_hbtn, "field 'mDownloadHor'");
    target.mDownloadHor = finder.castView(view, R.id.download_hbtn, "field 'mDownloadHor'");
    view = finder.findRequiredView(source, R.id.download_progress_h, "field 'mDownloadProgressHor'");
    target.mDownloadProgressHor = finder.castView(view, R.id.download_progress_h, "field 'mDownloadProgressHor'");
    view = finder.findRequiredView(source, R.id.left_hbtn, "field 'mBackIcon'");
    target.mBackIcon = finder.castView(view, R.id.left_hbtn, "field 'mBackIcon'");
    view = finder.findRequiredView(source, R.id.title_htextview, "field 'mTitleHor'");
    target.mTitleHor = finder.castView(view, R.id.title_htextview, "field 'mTitleHor'");
    view = finder.findRequiredView(source, R.id.linkspeed_htv, "field 'mLinkSpeedHor'");
    target.mLinkSpeedHor = finder.castView(view, R.id.linkspeed_htv, "field 'mLinkSpeedHor'");
    // The landscape bottom function row is bound last; its portrait counterpart func_btns is bound
    // earlier.
    view = finder.findRequiredView(source, R.id.func_hor_bottom, "field 'mCtrlHor'");
    target.mCtrlHor = finder.castView(view, R.id.func_hor_bottom, "field 'mCtrlHor'");
  }

  /**
   * Clears exactly the fields bind assigns. A field added to bind needs a matching null here, or
   * the activity keeps a reference to a view after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mControlVer = null;
    target.mPauseOrPlayVer = null;
    target.mProgressCurrentVer = null;
    target.mSeekBarVer = null;
    target.mProgressTotalVer = null;
    target.mFullScreenVer = null;
    target.mSoundVer = null;
    target.mCaptureVer = null;
    target.mRecordVer = null;
    target.mDownloadLayout = null;
    target.mDownloadVer = null;
    target.mDownloadProgressVer = null;
    target.mLinkSpeedVer = null;
    target.mCtrlVer = null;
    target.mRecordingLayout = null;
    target.recordingImg = null;
    target.recordingTV = null;
    target.mAdContainer = null;
    target.mControlHor = null;
    target.mPauseOrPlayHor = null;
    target.mProgressCurrentHor = null;
    target.mProgressTotalHor = null;
    target.mSeekBarHor = null;
    target.mSoundHor = null;
    target.mCaptureHor = null;
    target.mRecordHor = null;
    target.mDownloadHor = null;
    target.mDownloadProgressHor = null;
    target.mBackIcon = null;
    target.mTitleHor = null;
    target.mLinkSpeedHor = null;
    target.mCtrlHor = null;
  }
}
