/*
 * Connects one alarm-playback screen's layout to its activity. It stores each needed view in a
 * field of the activity and sends the clicks of many views to one onViewClick handler, which tells
 * them apart by the View passed in. bind must run before the activity reads any of these fields.
 * unbind sets each field that bind assigned back to null.
 */
package com.dratelor.xiaowei.doorbell;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dratelor.xiaowei.R;

/**
 * Type parameter T lets the same binder also serve subclasses of the activity, since it only
 * touches fields and the method declared on JVDoorbellAlarmActivity.
 */
public class JVDoorbellAlarmActivity$$ViewBinder<T extends JVDoorbellAlarmActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the Finder searches for ids, such as the activity itself. Any id missing
   * from the layout makes findRequiredView throw at once, and the quoted description names the
   * field or method in that error. That stops a missing view from surfacing later as a
   * NullPointerException.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // castView checks the found view against the field's declared type, so a layout that uses a
    // different widget class for an id fails here. The error message reuses the same description.
    target.mIvImage = finder.castView((View) finder.findRequiredView(source, R.id.iv_image, "field 'mIvImage'"), R.id.iv_image, "field 'mIvImage'");
    target.mIvBattery = finder.castView((View) finder.findRequiredView(source, R.id.iv_battery, "field 'mIvBattery'"), R.id.iv_battery, "field 'mIvBattery'");
    target.mSvPlay = finder.castView((View) finder.findRequiredView(source, R.id.play_scrollview, "field 'mSvPlay'"), R.id.play_scrollview, "field 'mSvPlay'");
    target.mRlPlay = finder.castView((View) finder.findRequiredView(source, R.id.play_layout, "field 'mRlPlay'"), R.id.play_layout, "field 'mRlPlay'");
    target.mPlaySurface = finder.castView((View) finder.findRequiredView(source, R.id.playsurface, "field 'mPlaySurface'"), R.id.playsurface, "field 'mPlaySurface'");
    target.mConnectView = finder.castView((View) finder.findRequiredView(source, R.id.connectview, "field 'mConnectView'"), R.id.connectview, "field 'mConnectView'");
    target.mLlFunctions = finder.castView((View) finder.findRequiredView(source, R.id.layout_function, "field 'mLlFunctions'"), R.id.layout_function, "field 'mLlFunctions'");
    // The local view is kept so that the same found view both fills the field and gets the
    // listener. The id is only looked up once, and the description mentions both uses, so the
    // error names both if the id is absent.
    View view = (View) finder.findRequiredView(source, R.id.btn_play_pause, "field 'mBtnPlayPause' and method 'onViewClick'");
    target.mBtnPlayPause = finder.castView(view, R.id.btn_play_pause, "field 'mBtnPlayPause'");
    // ButterKnife's DebouncingOnClickListener turns clicks off for all such listeners until the
    // main thread next runs its re-enable post. A fast double tap, or taps on two bound views in
    // the same frame, reach onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Fields with no click handler use the plain one-line pattern of find, then cast, then assign.
    target.mTvCurrentTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_current_time, "field 'mTvCurrentTime'"), R.id.tv_current_time, "field 'mTvCurrentTime'");
    target.mProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.sb_progress, "field 'mProgressBar'"), R.id.sb_progress, "field 'mProgressBar'");
    target.mTvTotalTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_total_time, "field 'mTvTotalTime'"), R.id.tv_total_time, "field 'mTvTotalTime'");
    // view is reused for each later clickable id. Each listener's closure captures target, not
    // view, so reusing the variable does not change which handler runs.
    view = (View) finder.findRequiredView(source, R.id.btn_audio, "field 'mBtnAudio' and method 'onViewClick'");
    target.mBtnAudio = finder.castView(view, R.id.btn_audio, "field 'mBtnAudio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_download, "field 'mBtnDownload' and method 'onViewClick'");
    target.mBtnDownload = finder.castView(view, R.id.btn_download, "field 'mBtnDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_fullscreen, "field 'mBtnFullscreen' and method 'onViewClick'");
    target.mBtnFullscreen = finder.castView(view, R.id.btn_fullscreen, "field 'mBtnFullscreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // These counters and containers are only stored. Any behaviour on them belongs to the
    // activity.
    target.mFlLandList = finder.castView((View) finder.findRequiredView(source, R.id.land_list_fragment_container, "field 'mFlLandList'"), R.id.land_list_fragment_container, "field 'mFlLandList'");
    target.mLlContent = finder.castView((View) finder.findRequiredView(source, R.id.ll_content, "field 'mLlContent'"), R.id.ll_content, "field 'mLlContent'");
    target.mTvOverviewCount = finder.castView((View) finder.findRequiredView(source, R.id.overview_count, "field 'mTvOverviewCount'"), R.id.overview_count, "field 'mTvOverviewCount'");
    target.mTvStayCount = finder.castView((View) finder.findRequiredView(source, R.id.stay_long_time_count, "field 'mTvStayCount'"), R.id.stay_long_time_count, "field 'mTvStayCount'");
    target.mTvBellCount = finder.castView((View) finder.findRequiredView(source, R.id.ring_the_bell_count, "field 'mTvBellCount'"), R.id.ring_the_bell_count, "field 'mTvBellCount'");
    target.mTvAntiCount = finder.castView((View) finder.findRequiredView(source, R.id.anti_dismounting_count, "field 'mTvAntiCount'"), R.id.anti_dismounting_count, "field 'mTvAntiCount'");
    target.mIvIndicator = finder.castView((View) finder.findRequiredView(source, R.id.tv_indicator, "field 'mIvIndicator'"), R.id.tv_indicator, "field 'mIvIndicator'");
    target.mViewPager = finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'");
    // The last view that is both a field and clickable. The ids after it are only clickable.
    view = (View) finder.findRequiredView(source, R.id.tv_goto_play, "field 'mTvGotoPlay' and method 'onViewClick'");
    target.mTvGotoPlay = finder.castView(view, R.id.tv_goto_play, "field 'mTvGotoPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mDeleteLayout = finder.castView((View) finder.findRequiredView(source, R.id.layout_delete, "field 'mDeleteLayout'"), R.id.layout_delete, "field 'mDeleteLayout'");
    target.mCalendarLayout = finder.castView((View) finder.findRequiredView(source, R.id.calendar_layout, "field 'mCalendarLayout'"), R.id.calendar_layout, "field 'mCalendarLayout'");
    target.mCalendarView = finder.castView((View) finder.findRequiredView(source, R.id.calendarView, "field 'mCalendarView'"), R.id.calendarView, "field 'mCalendarView'");
    // Views with only a click binding are looked up just to attach the listener. No reference is
    // kept, so unbind has nothing to clear for them. If the id is absent, bind still throws.
    view = (View) finder.findRequiredView(source, R.id.iv_back_hor, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_list_hor, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.bg_hor, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The container ids (layout_btns, overview_layout and the three after it) also get the shared
    // handler. onViewClick gets the container itself, not a child that was touched.
    view = (View) finder.findRequiredView(source, R.id.layout_btns, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.overview_layout, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.stay_long_time_layout, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ring_the_bell_layout, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.anti_dismounting_layout, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_share_hor, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // iv_share and iv_share_hor are separate ids with the same handler. onViewClick has to tell
    // them apart by the view's id if the two should act differently.
    view = (View) finder.findRequiredView(source, R.id.iv_share, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_delete, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // cover_img is the last of the 17 views whose clicks go to onViewClick.
    view = (View) finder.findRequiredView(source, R.id.cover_img, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The list keeps argument order: overview, stay_long_time, ring_the_bell, anti_dismounting.
    // Code that indexes mTextViews depends on that order, for example index 2 is ring_the_bell.
    // Every entry is a required view, so any missing one aborts the bind.
    target.mTextViews = ButterKnife.Finder.listOf(
        finder.<TextView>findRequiredView(source, R.id.overview, "field 'mTextViews'"), 
        finder.<TextView>findRequiredView(source, R.id.stay_long_time, "field 'mTextViews'"), 
        finder.<TextView>findRequiredView(source, R.id.ring_the_bell, "field 'mTextViews'"), 
        finder.<TextView>findRequiredView(source, R.id.anti_dismounting, "field 'mTextViews'"));
  }

  /**
   * Clears the 27 references that bind assigned, so the activity stops holding views of a layout
   * that may be torn down. Any new field added to bind needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    // Nulling is done field by field. Code in the activity that runs after unbind must check for
    // null before using these fields.
    target.mIvImage = null;
    target.mIvBattery = null;
    target.mSvPlay = null;
    target.mRlPlay = null;
    target.mPlaySurface = null;
    target.mConnectView = null;
    target.mLlFunctions = null;
    target.mBtnPlayPause = null;
    target.mTvCurrentTime = null;
    target.mProgressBar = null;
    target.mTvTotalTime = null;
    target.mBtnAudio = null;
    target.mBtnDownload = null;
    target.mBtnFullscreen = null;
    target.mFlLandList = null;
    target.mLlContent = null;
    target.mTvOverviewCount = null;
    target.mTvStayCount = null;
    target.mTvBellCount = null;
    target.mTvAntiCount = null;
    target.mIvIndicator = null;
    target.mViewPager = null;
    target.mTvGotoPlay = null;
    target.mDeleteLayout = null;
    target.mCalendarLayout = null;
    target.mCalendarView = null;
    // The whole list is dropped rather than emptied. The four TextViews are released together with
    // the other fields.
    target.mTextViews = null;
  }
}
