/*
 * Fills the view fields of a JVDemoActivity, or a subclass of it, from its inflated layout, and
 * clears them again. bind looks up each of the 22 views by resource id in the source, casts it to
 * the field's declared type and stores it on the target. unbind sets the same 22 fields back to
 * null. Every lookup is required, so bind only works once the layout is in place: a missing id or
 * a view of the wrong type fails at bind time instead of leaving a null field behind.
 */
package com.dratelor.xiaowei.login;

import android.view.View;

import butterknife.ButterKnife;

import com.dratelor.xiaowei.R;

/**
 * The bound T extends JVDemoActivity, so subclasses reuse this binder; the target fields are
 * protected and reachable because this class sits in the same package.
 */
public class JVDemoActivity$$ViewBinder<T extends JVDemoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * finder decides how views are searched for in source, for example an Activity's content; the
   * single local view is reused for every lookup, which is safe because each result is stored on
   * the target before the next search.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is only used to build the error message when the id is missing
    // or the cast fails.
    view = finder.findRequiredView(source, R.id.fragment_videoview, "field 'mVideoView'");
    // castView converts to the field's declared type, here GLFrameSurface, so a layout whose
    // fragment_videoview is some other view class fails at this step.
    target.mVideoView = finder.castView(view, R.id.fragment_videoview, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.btn_fullscreen, "field 'fullScreenBtn'");
    target.fullScreenBtn = finder.castView(view, R.id.btn_fullscreen, "field 'fullScreenBtn'");
    view = finder.findRequiredView(source, R.id.lyt_portrait, "field 'verticalFunctionLayout'");
    target.verticalFunctionLayout = finder.castView(view, R.id.lyt_portrait, "field 'verticalFunctionLayout'");
    view = finder.findRequiredView(source, R.id.linkstate_textview, "field 'linkStateTV'");
    target.linkStateTV = finder.castView(view, R.id.linkstate_textview, "field 'linkStateTV'");
    view = finder.findRequiredView(source, R.id.topbar_land, "field 'horizonTopBarLayout'");
    target.horizonTopBarLayout = finder.castView(view, R.id.topbar_land, "field 'horizonTopBarLayout'");
    view = finder.findRequiredView(source, R.id.lyt_land, "field 'horizonFunctionLayout'");
    target.horizonFunctionLayout = finder.castView(view, R.id.lyt_land, "field 'horizonFunctionLayout'");
    view = finder.findRequiredView(source, R.id.btn_audio, "field 'mAudioBtn'");
    target.mAudioBtn = finder.castView(view, R.id.btn_audio, "field 'mAudioBtn'");
    // The btn_stream id is bound to a FrameLayout container, not a button; the text shown inside
    // it comes from the separate tv_stream view bound next.
    view = finder.findRequiredView(source, R.id.btn_stream, "field 'mStreamContainer'");
    target.mStreamContainer = finder.castView(view, R.id.btn_stream, "field 'mStreamContainer'");
    view = finder.findRequiredView(source, R.id.tv_stream, "field 'mStreamTxt'");
    target.mStreamTxt = finder.castView(view, R.id.tv_stream, "field 'mStreamTxt'");
    view = finder.findRequiredView(source, R.id.btn_setting, "field 'mSettingBtn'");
    target.mSettingBtn = finder.castView(view, R.id.btn_setting, "field 'mSettingBtn'");
    view = finder.findRequiredView(source, R.id.btn_capture, "field 'mCaptureBtn'");
    target.mCaptureBtn = finder.castView(view, R.id.btn_capture, "field 'mCaptureBtn'");
    view = finder.findRequiredView(source, R.id.btn_record, "field 'mRecordBtn'");
    target.mRecordBtn = finder.castView(view, R.id.btn_record, "field 'mRecordBtn'");
    view = finder.findRequiredView(source, R.id.btn_yt, "field 'mYtBtn'");
    target.mYtBtn = finder.castView(view, R.id.btn_yt, "field 'mYtBtn'");
    view = finder.findRequiredView(source, R.id.btn_call, "field 'mCallBtn'");
    target.mCallBtn = finder.castView(view, R.id.btn_call, "field 'mCallBtn'");
    view = finder.findRequiredView(source, R.id.btn_remote, "field 'mRemoteBtn'");
    target.mRemoteBtn = finder.castView(view, R.id.btn_remote, "field 'mRemoteBtn'");
    // The id btn_left is stored in mLanLeftBackBtn, the back button of the landscape top bar.
    view = finder.findRequiredView(source, R.id.btn_left, "field 'mLanLeftBackBtn'");
    target.mLanLeftBackBtn = finder.castView(view, R.id.btn_left, "field 'mLanLeftBackBtn'");
    view = finder.findRequiredView(source, R.id.btn_land_remote, "field 'mLandRemoteBtn'");
    target.mLandRemoteBtn = finder.castView(view, R.id.btn_land_remote, "field 'mLandRemoteBtn'");
    view = finder.findRequiredView(source, R.id.btn_land_audio, "field 'mLandAudioBtn'");
    target.mLandAudioBtn = finder.castView(view, R.id.btn_land_audio, "field 'mLandAudioBtn'");
    view = finder.findRequiredView(source, R.id.btn_land_record, "field 'mLandRecordBtn'");
    target.mLandRecordBtn = finder.castView(view, R.id.btn_land_record, "field 'mLandRecordBtn'");
    view = finder.findRequiredView(source, R.id.btn_land_capture, "field 'mLandCaptureBtn'");
    target.mLandCaptureBtn = finder.castView(view, R.id.btn_land_capture, "field 'mLandCaptureBtn'");
    view = finder.findRequiredView(source, R.id.btn_land_call, "field 'mLandCallBtn'");
    target.mLandCallBtn = finder.castView(view, R.id.btn_land_call, "field 'mLandCallBtn'");
    view = finder.findRequiredView(source, R.id.btn_land_stream, "field 'mLandStreamBtn'");
    target.mLandStreamBtn = finder.castView(view, R.id.btn_land_stream, "field 'mLandStreamBtn'");
  }

  /**
   * Must stay in step with bind: a field added there should be nulled here too, so the target no
   * longer holds views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.fullScreenBtn = null;
    target.verticalFunctionLayout = null;
    target.linkStateTV = null;
    target.horizonTopBarLayout = null;
    target.horizonFunctionLayout = null;
    target.mAudioBtn = null;
    target.mStreamContainer = null;
    target.mStreamTxt = null;
    target.mSettingBtn = null;
    target.mCaptureBtn = null;
    target.mRecordBtn = null;
    target.mYtBtn = null;
    target.mCallBtn = null;
    target.mRemoteBtn = null;
    target.mLanLeftBackBtn = null;
    target.mLandRemoteBtn = null;
    target.mLandAudioBtn = null;
    target.mLandRecordBtn = null;
    target.mLandCaptureBtn = null;
    target.mLandCallBtn = null;
    target.mLandStreamBtn = null;
  }
}
