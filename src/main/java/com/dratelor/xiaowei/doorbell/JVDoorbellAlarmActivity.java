/*
 * Lists one doorbell device's alarm records for a chosen day and plays the picked record as a
 * cloud video or shows it as a still image. Four portrait list pages in a ViewPager are paired by
 * index with four landscape list fragments, and EventBus events from those lists drive selection,
 * deletion and the playing item. Picking an item goes through changePlayItem. It either shows an
 * image or posts a delayed handler message that prepares and starts the cloud stream on a worker
 * thread. Native callbacks come in through onNotify and are re-posted to the handler, where
 * onHandler updates progress, duration, completion and live alarm pushes. A calendar sets the day,
 * which resets the save paths, counts and lists, and a serial counter under the activity's monitor
 * lets closeYunPlay discard a prepare that is still running.
 */
package com.dratelor.xiaowei.doorbell;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.utils.NavigationBarTools;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.common.utils.StatesBarUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CloudStorageUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.MyHorizontalScrollView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.view.TouchImageView;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVAlarmMsg;
import com.dratelor.xiaowei.doorbell.set.JVDoorbellSetMainActivity;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.play.MyGestureDispatcher;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.NetWorkUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page changes move the tab indicator and switch the landscape list. Clicks from the top bar and
 * the connect view's touch area go to onClick, and the seek bar asks for a seek only when the
 * finger is released.
 */
public class JVDoorbellAlarmActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Intent extra giving the page to open on. With 0 the first page is used directly; any other
     * value goes to setCurrentItem after a delay. The field it fills is later reused to remember
     * the current page before lists reload.
     */
    public static final String FROM_TYPE = "from_type";
    /**
     * Delay in milliseconds between queuing WHAT_CLOUDPLAY_DELAY and the start of prepare. Where
     * removeMessages comes first, repeated taps inside this window collapse into one prepare.
     */
    private static final int PLAY_DELAY = 500;
    /**
     * Handler message code that starts prepare and play. It shares the switch in onHandler with
     * the native callback codes, so it must stay distinct from them.
     */
    private static final int WHAT_CLOUDPLAY_DELAY = 150;
    /**
     * Turns raw touches on the play surface into pan, zoom and tap callbacks; the listener is
     * built in initUi.
     */
    private MyGestureDispatcher mDispatcher;
    /**
     * Holder of the play surface. Its Surface is handed to yunPrepare, resumeSurface and yunGoon,
     * and becomes valid only after surfaceCreated.
     */
    private SurfaceHolder mSurfaceHolder;

    @Bind(R.id.ll_content)
    protected LinearLayout mLlContent;
    @Bind(R.id.iv_battery)
    protected ImageView mIvBattery;
    @Bind(R.id.tv_goto_play)
    protected TextView mTvGotoPlay;
    @Bind(R.id.connectview)
    protected ConnectView mConnectView;
    @Bind(R.id.play_scrollview)
    protected MyHorizontalScrollView mSvPlay;
    @Bind(R.id.playsurface)
    protected SurfaceView mPlaySurface;
    @Bind(R.id.tv_current_time)
    protected TextView mTvCurrentTime;
    @Bind(R.id.sb_progress)
    protected SeekBar mProgressBar;
    @Bind(R.id.tv_total_time)
    protected TextView mTvTotalTime;
    @Bind(R.id.btn_audio)
    protected ImageButton mBtnAudio;
    @Bind(R.id.btn_play_pause)
    protected ImageButton mBtnPlayPause;
    @Bind(R.id.btn_download)
    protected ImageButton mBtnDownload;
    @Bind(R.id.btn_fullscreen)
    protected ImageButton mBtnFullscreen;
    @Bind(R.id.iv_image)
    protected TouchImageView mIvImage;
    /**
     * Tab labels in page order 0 to 3. changeTab indexes this list by page number, and the
     * pre-draw listener centres the indicator under item 0.
     */
    @Bind({R.id.overview, R.id.stay_long_time, R.id.ring_the_bell, R.id.anti_dismounting})
    protected List<TextView> mTextViews;
    /**
     * Bar that slides under the selected tab label. Its x position is animated by changeTab.
     */
    @Bind(R.id.tv_indicator)
    protected TextView mIvIndicator;
    @Bind(R.id.view_pager)
    protected ViewPager mViewPager;
    /**
     * The four count texts also serve as state. Other methods parse them as integers to decide
     * whether a tab is empty and to adjust counts after deletes or pushes, so they must always
     * hold a plain number.
     */
    @Bind(R.id.overview_count)
    protected TextView mTvOverviewCount;
    @Bind(R.id.stay_long_time_count)
    protected TextView mTvStayCount;
    @Bind(R.id.ring_the_bell_count)
    protected TextView mTvBellCount;
    @Bind(R.id.anti_dismounting_count)
    protected TextView mTvAntiCount;
    @Bind(R.id.layout_delete)
    protected LinearLayout mDeleteLayout;
    @Bind(R.id.play_layout)
    protected RelativeLayout mRlPlay;
    @Bind(R.id.layout_function)
    protected LinearLayout mLlFunctions;
    @Bind(R.id.land_list_fragment_container)
    protected FrameLayout mFlLandList;
    @Bind(R.id.calendar_layout)
    protected RelativeLayout mCalendarLayout;
    @Bind(R.id.calendarView)
    protected MaterialCalendarView mCalendarView;

    private String tsSavePath = "";// ts文件保存地址
    private String downLoadSavePath;// 下载保存目录
    private String mVideoFilePath;// 当前播放视频的mp4保存路径
    /**
     * Set in changePlayItem from the last path segment of the video URL with its extension cut, so
     * ".../a/clip.m3u8" gives "clip". closeYunPlay empties it, and most play controls treat an
     * empty value as nothing to play.
     */
    private String m3u8FileName = "";// m3u8文件名，播放过程中标识是否已播放
    private String fileUrlPath = "";// 下载链接地址
    /**
     * Passed to yunPrepare with the file name. It goes back to -1 whenever closeYunPlay runs.
     */
    private int mAlarmType = -1;// 当前播放的警报类型
    private TopBarLayout mTopBarLayout;
    private Device mDevice;
    private String mDeviceNo;
    private String mDeviceName;
    /**
     * Selected item from the lists. A null value means nothing is chosen, and changePlayItem reads
     * it without a null check, so every caller sets it first.
     */
    private JVAlarmMsg mPlayingMsg = null;// 当前外面传进来的播放项（如果有）
    /**
     * First channel of the device. It stores the current viewport rectangle used by the zoom
     * gestures and setPlayViewWH, and it stays null when the device has no channels.
     */
    private Channel connectChannel;

    /**
     * Fixed at 1 in initSettings. Every native play, sound, viewport and surface call passes this
     * index.
     */
    private int mConnectIndex;// 连通通道
    private boolean isPlayComplete;// 播放是否完成
    private boolean isAudioOpening;// 声音播放是否开启
    private boolean isManualAudio;// 用户手动开启/关闭
    private boolean isManualPaused;// 播放是否暂停
    /**
     * Cleared when the prepare thread starts and set once its outcome is known, including when the
     * result is discarded. onBackPressed waits for it before calling yunClose.
     */
    private boolean hasPrepared = false;// 返回的时候，是否做过prepared操作
    /**
     * Written by the prepare thread and by closeYunPlay while holding the activity's monitor.
     * Prepare is skipped while it is true, so a replay after completion reuses the open stream.
     */
    private boolean hasConnected;// 是否已连通（成功播放）
    /**
     * Frame count from the native callback; it is also the seek bar's maximum, so progress and
     * seeks are in frames.
     */
    private int totalProgress;// 总帧数
    /**
     * Whole seconds rounded from milliseconds. Unless DEBUG_STATE is set it is capped at 15.
     */
    private int totalTime;// 播放时长,单位：秒
    private int currentProgress;// 当前播放进度
    /**
     * Set when entering delete mode stops a running video. If the same item is then selected
     * again, the flag makes the play-item event run changePlayItem from scratch instead of
     * replaying.
     */
    private boolean pause4delete;// 删除时是否先停止播放
    private int mSurfaceHeight;// 播放出画面的区域大小
    private int mIndicatorWidth;// indicator的初始宽度

    private int mFromType; // 上一个界面类型
    private JVDoorbellAlarmListFragment mCurrentFragment;
    private List<JVDoorbellAlarmListFragment> mFragments;// 需要变换和保存结果的Fragment集合
    private List<JVDoorbellAlarmListFragment> mLandFragments;// 横屏模式需要保存结果的Fragment集合
    private boolean mIsDelete;// 滚动列表是否是删除模式
    private int mDeleteCount = 0;// 删除的个数
    private int mYear, mMonth, mDay;
    private String mDateStr = "";
    private boolean download4share = false;// 判断此次下载/播放的视频是为分享而来
    private boolean mIsNetworkEnable = true;
    private IntentFilter mNetChangeFilter;
    private NetChangeReceiver mNetChangeReceiver;
    /**
     * The prepare thread copies this before calling yunPrepare and compares it afterwards. If
     * closeYunPlay has incremented it in between, the prepare result is dropped and hasConnected
     * stays false.
     */
    private int mPrepareSerial;// closeYunPlay增加，用于丢弃过期的prepare结果

    /**
     * Pager adapter over the prebuilt portrait fragment list. When no device was found that list
     * is empty and the pager shows no pages.
     */
    class DoorbellFragmentPageAdapter extends FragmentPagerAdapter {

        public DoorbellFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Reads the device number and name from the intent, looks up the device, builds the per-day
     * save paths and sets today's date. The device number has to be read before the paths are
     * built because both paths include it.
     */
    @Override
    protected void initSettings() {
        mSurfaceHeight = getResources().getDimensionPixelSize(R.dimen.multi_window_height);
        mDeviceNo = this.getIntent().getStringExtra("devFullNo");
        mDeviceName = this.getIntent().getStringExtra("devNickName");
        mFromType = this.getIntent().getIntExtra(FROM_TYPE, 0);
        this.mDevice = DeviceListUtil.getDeviceByNum(mDeviceNo);
        this.mConnectIndex = 1;
        // Only the first channel is used. With a missing device or empty channel list
        // connectChannel stays null, the gesture listener returns at once and setPlayViewWH skips
        // the viewport update.
        if (null != mDevice && null != mDevice.getChannelList() && mDevice.getChannelList().size() > 0) {
            connectChannel = mDevice.getChannelList().get(0);
        }

        mDateStr = DateUtil.getCurrentDateSimple();
        // The video cache path nests the device number and day under CLOUD_VIDEO_PATH, and
        // downloads go per day under DOWNLOAD_VIDEO_PATH. Both folders are created at once so
        // later native writes find them.
        tsSavePath = AppConsts.CLOUD_VIDEO_PATH + mDeviceNo + File.separator + mDateStr;
        downLoadSavePath = AppConsts.DOWNLOAD_VIDEO_PATH + mDateStr;
        FileUtil.createDirectory(tsSavePath);
        FileUtil.createDirectory(downLoadSavePath);

        mYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and is stored as 3. Every
        // CalendarDay.from call below subtracts the 1 again.
        mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Registration is needed for onEvent to receive list events. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the view tree and wires the gesture, surface, seek, pager and calendar parts.
     * ButterKnife.bind has to run right after setContentView, before any bound field is used.
     */
    @Override
    protected void initUi() {
        this.setContentView(R.layout.activity_doorbell_alarm);
        ButterKnife.bind(this);
        mTopBarLayout = this.getTopBarView();
        mTopBarLayout.setCenterRightButtonRes(R.drawable.icon_album_arrow_down);
        // The settings button appears only when the device permission is 0. Passing -1 draws the
        // top bar without a right button.
        if (mDevice != null && mDevice.getPermission() == 0) {
            mTopBarLayout.setTopBar(R.drawable.icon_back, R.drawable.selector_doorbell_alarm_settings, mDateStr, this);
        } else {
            mTopBarLayout.setTopBar(R.drawable.icon_back, -1, mDateStr, this);
        }

        // A missing device counts as battery 0. Thresholds pick the icon, so 30 falls in the 50
        // branch and shows level 2, and 10 or less shows level 0.
        int battery = 0;
        if (mDevice != null)
            battery = mDevice.getCatBattery();
        if (battery <= 10) {
            mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_0);
        } else if (battery <= 25) {
            mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_1);
        } else if (battery <= 50) {
            mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_2);
        } else if (battery <= 75) {
            mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_3);
        } else {
            mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_4);
        }
        if (AppConsts.DEBUG_STATE) {
            ToastUtil.show(this, "电量=" + battery);
        }
        mIvImage.setFitXY(true);
        // Sizes the play area for portrait and resets the native viewport to the full surface.
        setPlayViewWH(false);

        // The viewport is kept on the channel as left, bottom, width and height in surface pixels,
        // with y counted from the bottom edge. Actions 1 to 4 pan, 5 and 6 zoom around the touch
        // point, and 8 toggles play and pause; other actions do nothing.
        this.mDispatcher = new MyGestureDispatcher(new MyGestureDispatcher.OnGestureListener() {
            @Override
            public void onGesture(int action, int zoomFlag, Point delta, Point touchPoint) {

                if (connectChannel == null) {
                    return;
                }
                // While connected, a viewport as wide as the surface means the picture is not
                // zoomed, so panning is ignored because there is nothing outside the view to move
                // to.
                boolean isFullScreen = mConnectView.isConnected() && connectChannel.getLastPortWidth() == mPlaySurface.getWidth();
                boolean needSetViewport = false;
                int surfaceWidth = mPlaySurface.getWidth();
                int surfaceHeight = mPlaySurface.getHeight();
                int x = connectChannel.getLastPortLeft();
                int y = connectChannel.getLastPortBottom();
                int viewWidth = connectChannel.getLastPortWidth();
                int viewHeight = connectChannel.getLastPortHeight();

                switch (action) {
                    case 1:
                    case 3:
                        if (!isFullScreen) {
                            needSetViewport = true;
                            x += delta.x;
                            y += delta.y;
                        }
                        break;

                    case 2:
                    case 4:
                        if (!isFullScreen) {
                            needSetViewport = true;
                            x += delta.x;
                            y += delta.y;
                        }
                        break;

                    case 5:
                    case 6:
                        // 已是原始大小时不再缩小
                        if (viewWidth <= surfaceWidth && zoomFlag <= 0) {
                            break;
                        }

                        // The finger movement is turned into a ratio of the surface size. Zooming
                        // in takes the larger of the x and y ratios and zooming out the smaller,
                        // so one ratio scales both sides and the aspect ratio is kept.
                        float xRateD = (delta.x) * 1.0f / surfaceWidth;
                        float yRateD = (delta.y) * 1.0f / surfaceHeight;

                        float rateD = 0;
                        if (zoomFlag > 0) {
                            if (xRateD > yRateD) {
                                rateD = xRateD;
                            } else {
                                rateD = yRateD;
                            }
                        } else {
                            if (xRateD < yRateD) {
                                rateD = xRateD;
                            } else {
                                rateD = yRateD;
                            }
                        }

                        // Distances from the viewport's left and bottom edges to the finger. The
                        // touch y is flipped because touch y counts from the top while the
                        // viewport counts from the bottom.
                        int deltaX1 = touchPoint.x - x;
                        int deltaY1 = surfaceHeight - touchPoint.y - y;

                        // 1 + rateD
                        x = touchPoint.x - (int) (deltaX1 * (1 + rateD));
                        // Scaling about the finger keeps the point under it fixed. With a 1080 px
                        // surface, x 0, touch x 540 and rateD 0.1: deltaX1 is 540, x becomes 540 -
                        // 594 = -54 and width 1188, and -54 + 540 * 1.1 is still 540.
                        y = surfaceHeight - touchPoint.y - (int) (deltaY1 * (1 + rateD));

                        viewWidth = (int) (viewWidth * (1 + rateD));
                        viewHeight = (int) (viewHeight * (1 + rateD));

                        // A viewport bigger than the surface is kept, up to 4000 px on its longer
                        // side. Anything at or below surface size falls to the else branch, which
                        // snaps back to the whole surface at the origin.
                        if (viewWidth > surfaceWidth && viewHeight >= surfaceHeight) {
                            // 最大允许尺寸
                            int maxWidth = 4000;
                            if (viewWidth > maxWidth || viewHeight > maxWidth) {
                                viewWidth = connectChannel.getLastPortWidth();
                                viewHeight = connectChannel.getLastPortHeight();
                                if (viewWidth > viewHeight) {
                                    // Here rateD is a full scale factor from the last stored
                                    // viewport, not an increment, which is why x and y below
                                    // multiply by rateD and not 1 + rateD. For example, stored
                                    // 3600 x 2000 gives rateD 4000 / 3600, about 1.11, and a size
                                    // of 4000 x 2222.
                                    rateD = (float) maxWidth / viewWidth;
                                    viewWidth = maxWidth;
                                    viewHeight *= rateD;
                                } else {
                                    rateD = (float) maxWidth / viewHeight;
                                    viewWidth *= rateD;
                                    viewHeight = maxWidth;
                                }

                                x = touchPoint.x - (int) (deltaX1 * rateD);
                                y = surfaceHeight - touchPoint.y - (int) (deltaY1 * rateD);
                            }
                        } else {
                            viewWidth = surfaceWidth;
                            viewHeight = surfaceHeight;
                            x = 0;
                            y = 0;
                        }

                        needSetViewport = true;
                        break;
                    case 8:
                        // 触发播放/暂停按钮
                        mBtnPlayPause.performClick();
                        break;
                }
                // Clamps the viewport so it always covers the surface: the left edge is at most 0
                // and the right edge at least the surface width. With width 1188, surface 1080 and
                // x -200, the right edge 988 is short, so x becomes -108.
                if (needSetViewport) {
                    if (viewWidth + x < surfaceWidth) {
                        x = surfaceWidth - viewWidth;
                    } else {
                        if (x > 0) {
                            x = 0;
                        }
                    }

                    if (y + viewHeight < surfaceHeight) {
                        y = surfaceHeight - viewHeight;
                    } else {
                        if (y > 0) {
                            y = 0;
                        }
                    }

                    // Storing the new rectangle on the channel lets the next gesture start from
                    // it. setViewPort then applies it to the native renderer.
                    connectChannel.setLastPortLeft(x);
                    connectChannel.setLastPortBottom(y);
                    connectChannel.setLastPortWidth(viewWidth);
                    connectChannel.setLastPortHeight(viewHeight);
                    FunctionUtil.setViewPort(mConnectIndex, x, y, viewWidth, viewHeight);
                }
            }
        });
        // Returning true consumes every touch, so the move and up events that follow also reach
        // the dispatcher.
        mPlaySurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 设置mDispatcher
                mDispatcher.motion(event, false);
                return true;
            }
        });

        mSurfaceHolder = mPlaySurface.getHolder();
        // Pauses native rendering when the surface goes away and hands the new surface back only
        // if a stream was connected and the user had not paused it.
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                FunctionUtil.pauseSurface(mConnectIndex);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                MyLog.e(TAG, "surfaceCreated" + "-isManualPaused=" + isManualPaused + ";connectView.isConnected()=" + mConnectView.isConnected()
                        + ";connectView.isPaused()=" + mConnectView.isPaused());
                if (!isManualPaused) {
                    if (hasConnected) {
                        MyLog.e(TAG, "AboutYunPlay" + "111111111" + "-resumeSurface,connectIndex=" + mConnectIndex);
                        FunctionUtil.resumeSurface(mConnectIndex, mSurfaceHolder.getSurface());
                    } else {
                        MyLog.e(TAG, "surfaceCreated" + "-WHAT_DELAY_DEFAULT");
                    }
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });

        if (mConnectView != null) {
            mConnectView.mTouchArea.setOnClickListener(this);
            // Starts in the failed state with the empty-alarm text until an item is chosen.
            mConnectView.setConnectState(ConnectView.connectFailed, R.string.doorbell_alarm_empty);
        }

        mProgressBar.setOnSeekBarChangeListener(this);

        // Runs once, before the first draw, when the tab widths are known; it removes itself first
        // so it does not run on every frame. With tab 0 at x 0 and 200 px wide and an indicator 60
        // px wide, the indicator goes to 70.
        mIvIndicator.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mIvIndicator.getViewTreeObserver().removeOnPreDrawListener(this);
                mIndicatorWidth = mIvIndicator.getWidth();
                int[] location = new int[2];
                mTextViews.get(0).getLocationOnScreen(location);
                int initX = location[0] + ((mTextViews.get(0).getWidth() - mIndicatorWidth) / 2);
                mIvIndicator.setX(initX);
                return true;
            }
        });

        // Portrait pages use indices 0 to 3 and landscape lists 10 to 13. Position i in both lists
        // stands for the same category, which addNewAlarmMsg, changeLandFragment and the delete
        // handling rely on.
        mFragments = new ArrayList<>();
        if (mDevice != null) {
            mFragments.add(JVDoorbellAlarmListFragment.newInstance(0, mDeviceNo, mDevice.getDeviceType()));
            mFragments.add(JVDoorbellAlarmListFragment.newInstance(1, mDeviceNo, mDevice.getDeviceType()));
            mFragments.add(JVDoorbellAlarmListFragment.newInstance(2, mDeviceNo, mDevice.getDeviceType()));
            mFragments.add(JVDoorbellAlarmListFragment.newInstance(3, mDeviceNo, mDevice.getDeviceType()));
        }

        // Keeps all pages alive so each keeps its checked items and data while the user swipes
        // between tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new DoorbellFragmentPageAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(this);

        mLandFragments = new ArrayList<>();
        if (mDevice != null) {
            mLandFragments.add(JVDoorbellAlarmListFragment.newInstance(10, mDeviceNo, mDevice.getDeviceType()));
            mLandFragments.add(JVDoorbellAlarmListFragment.newInstance(11, mDeviceNo, mDevice.getDeviceType()));
            mLandFragments.add(JVDoorbellAlarmListFragment.newInstance(12, mDeviceNo, mDevice.getDeviceType()));
            mLandFragments.add(JVDoorbellAlarmListFragment.newInstance(13, mDeviceNo, mDevice.getDeviceType()));
        }
        // All landscape lists are added to one container at once, and changeLandFragment then
        // shows one and hides the rest. The container stays hidden until the landscape list button
        // opens it.
        for (JVDoorbellAlarmListFragment fragment : mLandFragments) {
            getSupportFragmentManager().beginTransaction().add(R.id.land_list_fragment_container, fragment).commitAllowingStateLoss();
        }
        mFlLandList.setVisibility(View.GONE);

        // The pager does not report its starting page, so for page 0 the current fragment and
        // landscape list are set here. Other pages are selected after 300 ms, and the
        // onPageSelected call that follows sets mCurrentFragment; until then it is null.
        if (mFromType == 0) {
            if (mFragments.size() > 0) {
                mCurrentFragment = mFragments.get(0);
            }
            changeLandFragment(0);
        } else {
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(mFromType);
                }
            }, 300);
        }

        if (mDevice != null) {
            mTvGotoPlay.setSelected(mDevice.isOnline());
            // The live view entry is marked selected when the device is online. If it is offline
            // and at 10 percent or less, the text changes to the low battery notice.
            if (battery <= 10 && !mDevice.isOnline()) {
                mTvGotoPlay.setText(R.string.doorbell_low_battery);
            }
        }

        // 设置日历相关
        this.createDialog("", false);
        initCalendarView();
        loadAlarmCount();
    }

    @Override
    protected void saveSettings() {
        // Unregisters the network receiver that onResume registers.
        unregisterReceiver(mNetChangeReceiver);
    }

    /**
     * Re-posts each native callback as a handler message, so onHandler does all UI work. The third
     * argument becomes arg2, which onHandler reads as progress, duration or frame count.
     */
    @Override
    public void onNotify(int sJniID, int sChnID, int sAudio, Object object) {
        handler.sendMessage(handler.obtainMessage(sJniID, sChnID, sAudio, object));
        if (sJniID == JVStreamConst.WHAT_CALL_NORMAL_DATA) {
            MyLog.e("xiaowei_activity_JVDoorbellAlarmActivity", "onNotify what: " + sJniID + ", " + sChnID + ", " + sAudio + ", " + object);
        }
    }

    /**
     * Handles the delayed prepare message, native playback callbacks and pushed alarm messages.
     * For native codes, arg2 carries the value.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (obj != null) {
            Log.e(TAG, "onHandler" + "-what:" + what + ";arg1:" + arg1 + ";arg2:" + arg2 + ";obj:" + obj);
        } else {
            Log.e(TAG, "onHandler" + "-what:" + what + ";arg1:" + arg1 + ";arg2:" + arg2);
        }
        switch (what) {
            case WHAT_CLOUDPLAY_DELAY: // 准备播放
                isPlayComplete = false;
                mConnectView.setConnectState(ConnectView.buffering2, 0);
                // The serial is read here, before the thread starts, so a closeYunPlay that runs
                // while yunPrepare is blocking can be detected afterwards.
                final int prepareSerial = mPrepareSerial;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        hasPrepared = false;
                        if (!hasConnected) {
                            // The prepare runs on its own thread because it blocks until the
                            // stream is ready or fails.
                            boolean prepared = CloudStorageUtil.yunPrepare(mConnectIndex, mSurfaceHolder.getSurface(), tsSavePath, fileUrlPath,
                                    m3u8FileName, mDeviceNo, mAlarmType);
                            synchronized (JVDoorbellAlarmActivity.this) {
                                if (prepareSerial != mPrepareSerial) {
                                    hasPrepared = true;
                                    return;
                                }
                                hasConnected = prepared;
                            }
                        }
                        hasPrepared = true;

                        MyLog.e(TAG, "AlarmVideoPlay: hasConnected=" + hasConnected + ", m3u8FileName=" + m3u8FileName);
                        // Sound follows isManualAudio, the user's last choice, on each new play
                        // rather than the previous play's sound state.
                        if (hasConnected) {
                            // 播放
                            CloudStorageUtil.yunPlay(mConnectIndex);
                            if (isManualAudio) {
                                isAudioOpening = true;
                                FunctionUtil.openSound(mConnectIndex);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBtnAudio.setSelected(true);
                                    }
                                });
                            } else {
                                isAudioOpening = false;
                                FunctionUtil.closeSound(mConnectIndex);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBtnAudio.setSelected(false);
                                    }
                                });
                            }
                        } else {
                            dismissDialog();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the message depends on the current tab's count
                                    // text: "0" shows the empty-alarm text and anything else the
                                    // play-failed text.
                                    boolean isEmpty = true;
                                    if (mViewPager.getCurrentItem() == 0) {
                                        isEmpty = TextUtils.equals(mTvOverviewCount.getText(), "0");
                                    } else if (mViewPager.getCurrentItem() == 1) {
                                        isEmpty = TextUtils.equals(mTvStayCount.getText(), "0");
                                    } else if (mViewPager.getCurrentItem() == 2) {
                                        isEmpty = TextUtils.equals(mTvBellCount.getText(), "0");
                                    } else if (mViewPager.getCurrentItem() == 3) {
                                        isEmpty = TextUtils.equals(mTvAntiCount.getText(), "0");
                                    }
                                    if (isEmpty) {
                                        mConnectView.setConnectState(ConnectView.connectFailed, R.string.doorbell_alarm_empty);
                                    } else {
                                        mConnectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
                                    }
                                    mProgressBar.setProgress(0);
                                    mTvCurrentTime.setText("00:00");
                                    mTvTotalTime.setText("00:00");
                                }
                            });
                        }
                    }
                }).start();
                break;
            case 199: // 进度变化
                // Progress callbacks are ignored when nothing is loaded.
                if (TextUtils.isEmpty(m3u8FileName)) {
                    return;
                } else {
                    currentProgress = arg2;
                    mProgressBar.setProgress(currentProgress);
                    if (totalTime == 0) {
                        mTvCurrentTime.setText("00:00");
                    } else {
                        // Elapsed seconds are scaled from frames. With totalTime 15, totalProgress
                        // 375 and progress 125, integer math gives 15 * 125 / 375 = 5 and the text
                        // "00:05".
                        mTvCurrentTime.setText(String.format("00:%02d", (int) Math.ceil(totalTime * currentProgress / totalProgress)));
                    }
                }
                break;
            case JVStreamConst.WHAT_CALL_NORMAL_DATA:
                MyLog.e(TAG, "AlarmVideoPlay: o帧, m3u8FileName=" + m3u8FileName);
                dismissDialog();
                // The first-frame callback is the point where the view counts as connected. From
                // then on seeking works and delete mode no longer restarts this item.
                mConnectView.setConnectState(ConnectView.connected, 0);
                mBtnPlayPause.setSelected(true);
                pause4delete = false;
                break;
            case 200: // 总时间
                MyLog.e(TAG, "AlarmVideoPlay: totalTime=" + arg2 + ", m3u8FileName=" + m3u8FileName);
                // Rounds milliseconds to seconds: 14600 has remainder 600 and gives 15, while
                // 14400 gives 14.
                if (arg2 % 1000 < 500) {
                    totalTime = arg2 / 1000;
                } else {
                    totalTime = arg2 / 1000 + 1;
                }
                if (!AppConsts.DEBUG_STATE) {
                    if (totalTime > 15) {
                        totalTime = 15;
                    }
                }
                mTvTotalTime.setText(String.format("00:%02d", totalTime));
                break;
            case 197: // 总帧数
                MyLog.e(TAG, "AlarmVideoPlay: totalFrame=" + arg2 + ", m3u8FileName=" + m3u8FileName);
                totalProgress = arg2;
                // The seek bar is enabled only once the frame count is known, and its range is
                // measured in frames.
                mProgressBar.setMax(totalProgress);
                mProgressBar.setEnabled(true);
                break;
            case 198: // 下载完成
                // A normal download shows a toast and marks the download button. A download made
                // for sharing only syncs the button with the file on disk, and the share flag is
                // cleared either way.
                if (!download4share) {
                    ToastUtil.show(this, getString(R.string.record_savedas) + mVideoFilePath);
                    mBtnDownload.setSelected(true);
                } else {
                    mBtnDownload.setSelected(mVideoFilePath != null && new File(mVideoFilePath).exists());
                }
                download4share = false;
                break;
            case 195: // 播放完成
                MyLog.e(TAG, "AlarmVideoPlay: 播放完成, m3u8FileName=" + m3u8FileName);
                mTvCurrentTime.setText(String.format("00:%02d", totalTime));
                mProgressBar.setProgress(totalProgress);
                mProgressBar.setEnabled(false);
                mConnectView.setConnectState(ConnectView.connectFailed, R.string.play_over);
                // Resets the pause and sound flags and marks completion, so the next play tap
                // queues a fresh prepare instead of resuming.
                isManualPaused = false;
                isPlayComplete = true;
                mBtnPlayPause.setSelected(false);
                isAudioOpening = false;
                mBtnAudio.setSelected(false);
                break;
            case 161:// 播放断开
                MyLog.e(TAG, "AlarmVideoPlay: disconnect=" + (arg2 == -3));
                break;
            case SelfConsts.WHAT_ALARM_MSG:
                try {
                    // Pushes for other devices are dropped. A parse error is caught and logged so
                    // one bad push cannot end the handler.
                    JVAlarmMsg alarmMsg = JSON.parseObject(obj.toString(), JVAlarmMsg.class);
                    if (!TextUtils.equals(mDeviceNo, alarmMsg.getGuid())) {
                        break;
                    }
                    int alarmType = alarmMsg.getAlarmType();
                    if (alarmType >= 300 && alarmType < 400) {
                        // For types 300 to 399 the tens digit selects the category, so 341 gives
                        // 41 / 10 = 4 and goes to page 1. Battery pushes go to the overview
                        // whatever day is shown; the others are added only while today's date is
                        // on screen.
                        int type = (alarmType % 100) / 10;
                        if (type == 5) {// 电量警报
                            addNewAlarmMsg(0, alarmMsg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTvGotoPlay.setText(R.string.doorbell_low_battery);
                                    mTvGotoPlay.setSelected(false);
                                }
                            });
                        } else if (TextUtils.equals(mDateStr, DateUtil.getCurrentDateSimple())) {
                            if (type == 4) {// 有人停留
                                addNewAlarmMsg(1, alarmMsg);
                            } else if (type == 1) {// 门铃
                                addNewAlarmMsg(2, alarmMsg);
                            } else if (type == 3) {// 防拆
                                addNewAlarmMsg(3, alarmMsg);
                            }
                            // Every typed push on today's view is also added to the overview,
                            // including tens digits that match no typed page.
                            addNewAlarmMsg(0, alarmMsg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTvGotoPlay.setText(R.string.enter_doorbell_play);
                                    mTvGotoPlay.setSelected(true);
                                }

                            });
                        }
                    } else if (alarmType == 999999) {// 门铃掉线、上线
                        // The text in the low field tells online from offline. The device record
                        // and group manager are updated only when the state really changes.
                        if (TextUtils.equals(alarmMsg.getLow(), "BellOnline")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTvGotoPlay.setText(R.string.enter_doorbell_play);
                                    mTvGotoPlay.setSelected(true);
                                }

                            });
                            if (!mDevice.isOnline()) {
                                mDevice.setOnline(true);
                                JVDeviceGroupManager.getInstance().updateDevice(mDevice);
                            }
                        } else if (TextUtils.equals(alarmMsg.getLow(), "BellOffline")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTvGotoPlay.setSelected(false);
                                }

                            });
                            if (mDevice.isOnline()) {
                                mDevice.setOnline(false);
                                JVDeviceGroupManager.getInstance().updateDevice(mDevice);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.e(TAG, "onHandler-parseAlarmMsg-error" + e.getMessage());
                }
                break;
        }
    }

    /**
     * In portrait with nothing loaded the activity just finishes. With a stream loaded it waits
     * for any prepare to settle, closes the stream, then finishes on the UI thread. In landscape
     * it first closes an open side list, and otherwise rotates back to portrait.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (TextUtils.isEmpty(m3u8FileName)) {
                this.finish();
                return;
            } else {
                createDialog("", false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 退出前等待prepared完成
                        MyLog.e(TAG, "hasPrepared1=" + hasPrepared);
                        // Polls once a second because hasPrepared is a plain flag set by the
                        // prepare thread.
                        while (!hasPrepared) {
                            MyLog.e(TAG, "hasPrepared2=" + hasPrepared);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (hasPrepared) {
                                MyLog.e(TAG, "hasPrepared3=" + hasPrepared);
                                break;
                            }
                        }
                        CloudStorageUtil.yunClose(mConnectIndex);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                finish();
                            }
                        });
                    }

                }).start();

            }
        } else if (mFlLandList.getVisibility() == View.VISIBLE) {
            findViewById(R.id.bg_hor).setVisibility(View.GONE);

            // Slides the list off by one screen width. It is hidden only when the animation ends,
            // so it stays visible while moving.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mFlLandList, "translationX", 0, mScreenWidth);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mFlLandList.setVisibility(View.GONE);
                }
            });
            animator.start();
        } else {
            if (mIvImage.getVisibility() == View.VISIBLE) {
                // Resetting the image clears its zoom before the layout changes orientation.
                mIvImage.reset();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // With an image on screen there is no stream to close. Otherwise playback is closed, so
        // coming back starts the item over instead of resuming it.
        if (mIvImage.getVisibility() == View.VISIBLE) {
            return;
        }
        // 关闭播放器
        dismissDialog();
        closeYunPlay();
        mProgressBar.setEnabled(false);
        mConnectView.setConnectState(ConnectView.connectFailed, R.string.play_over);
        isManualPaused = false;
        isPlayComplete = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter and receiver are built once and registered on each resume, paired with the
        // unregister in saveSettings.
        if (mNetChangeFilter == null) {
            mNetChangeFilter = new IntentFilter();
            mNetChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        if (mNetChangeReceiver == null) {
            mNetChangeReceiver = new NetChangeReceiver();
        }

        registerReceiver(mNetChangeReceiver, mNetChangeFilter);

        if (mDevice != null) {
            mTvGotoPlay.setSelected(mDevice.isOnline());
        }

        if (mIvImage.getVisibility() == View.VISIBLE) {
            return;
        }

        // Resumes only a connected stream that the view shows as paused and the user did not pause
        // by hand.
        if (mConnectView.isConnected() == false) {
            return;
        }

        if (isManualPaused) {
            return;
        }

        if (mConnectView.isPaused()) {
            goonYunPlay();
        }
    }

    @Override
    protected void doWhenHome() {
        return;
    }

    @Override
    protected void freeMe() {
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Portrait brings back the top bar, battery icon and lists at the portrait play height.
     * Landscape hides them, shows the landscape top row and fills the screen with the play area.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mTopBarLayout.setVisibility(View.VISIBLE);
            mIvBattery.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_top_hor).setVisibility(View.GONE);
            setPlayViewWH(false);
            mBtnFullscreen.setVisibility(View.VISIBLE);
            mLlContent.setVisibility(View.VISIBLE);
        } else {
            StatesBarUtil.setFitsSystemWindows(this, true);
            mTopBarLayout.setVisibility(View.GONE);
            mIvBattery.setVisibility(View.GONE);
            findViewById(R.id.layout_top_hor).setVisibility(View.VISIBLE);
            setPlayViewWH(true);
            mBtnFullscreen.setVisibility(View.GONE);
            mLlContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only while connected. The seek bar's progress is in frames, the same unit as the
        // progress callbacks.
        if (mConnectView.connectState == ConnectView.connected) {
            CloudStorageUtil.yunSeek(mConnectIndex, seekBar.getProgress());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Moves the tab indicator, switches the current fragment and shows the matching landscape
     * list. In delete mode it also updates the select-all label and the delete and share state for
     * the new page.
     */
    @Override
    public void onPageSelected(int position) {
        MyLog.e(TAG, "onPageSelected: " + position);
        changeTab(position);
        mCurrentFragment = mFragments.get(position);
        if (mIsDelete) {
            // All items count as checked only when at least one is checked and the checked count
            // equals the list size, so an empty list shows select all.
            if (mCurrentFragment.getCheckedCount() > 0 && mCurrentFragment.getCheckedCount() == mCurrentFragment.getData().size()) {
                mTopBarLayout.setRightTextRes(R.string.cancel_check_all);
            } else {
                mTopBarLayout.setRightTextRes(R.string.check_all);
            }
        }
        changeLandFragment(position);
        setDeleteView();
    }

    /**
     * Handles the top bar buttons and the connect view's touch area. The left and right buttons
     * act differently in delete mode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn: // 返回和取消删除
                if (mIsDelete) {
                    mIsDelete = false;
                    changeDeleteMode();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.center_title: // 显示/隐藏日历控件
                // The calendar opens only outside delete mode, but it can always be closed.
                if (mCalendarLayout.getVisibility() == View.GONE) {
                    if (!mIsDelete)
                        mCalendarLayout.setVisibility(View.VISIBLE);
                } else {
                    mCalendarLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.right_btn: // 设置和全选
                if (mIsDelete) {
                    if (mCurrentFragment.getCheckedCount() > 0 && mCurrentFragment.getCheckedCount() == mCurrentFragment.getData().size()) {
                        mCurrentFragment.setCheckAllOrNot(false);
                    } else {
                        mCurrentFragment.setCheckAllOrNot(true);
                    }
                } else {
                    // Settings open only while the network is reported available; the receiver
                    // keeps mIsNetworkEnable current.
                    if (mIsNetworkEnable) {
                        Intent intent = new Intent(this, JVDoorbellSetMainActivity.class);
                        intent.putExtra("user", mDevice.getUser());
                        intent.putExtra("pwd", mDevice.getPwd());
                        intent.putExtra("devFullNo", mDeviceNo);
                        intent.putExtra("deviceType", mDevice.getDeviceType());
                        intent.putExtra("connectIndex", 0);
                        intent.putExtra("is_online", mDevice.isOnline());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.link_play_area: // 播放和暂停
                if (mIsDelete) {
                    break;
                }
                // A tap on the video resumes a paused stream, replays a loaded one after the play
                // delay, or reloads the chosen item when nothing is loaded.
                if (isManualPaused) {
                    goonYunPlay();
                } else {
                    if (!TextUtils.isEmpty(m3u8FileName)) {
                        handler.removeMessages(WHAT_CLOUDPLAY_DELAY);
                        handler.sendMessageDelayed(handler.obtainMessage(WHAT_CLOUDPLAY_DELAY), PLAY_DELAY);
                    } else if (mPlayingMsg != null) {
                        changePlayItem();
                    }
                }
                break;
        }
    }

    /**
     * ButterKnife click handler for the tab headers, live view entry, share, delete, player
     * buttons and landscape controls.
     */
    @OnClick({R.id.left_btn, R.id.iv_back_hor, R.id.overview_layout, R.id.stay_long_time_layout, R.id.ring_the_bell_layout, R
            .id.anti_dismounting_layout, R.id.tv_goto_play, R.id.iv_share, R.id.iv_delete, R.id.btn_play_pause, R.id.btn_download, R.id.btn_fullscreen, R.id
            .btn_audio, R.id.iv_list_hor, R.id.iv_share_hor, R.id.cover_img, R.id.bg_hor})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.overview_layout:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.stay_long_time_layout:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.ring_the_bell_layout:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.anti_dismounting_layout:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.tv_goto_play:
                // The selected state reflects online status, so an offline device only gets a hint
                // toast.
                if (mTvGotoPlay.isSelected()) {
                    Intent intent = new Intent(this, JVDoorbellPlayActivity.class);
                    intent.putExtra("devFullNo", mDeviceNo);
                    intent.putExtra("devNickName", mDeviceName);
                    startActivity(intent);
                } else {
                    ToastUtil.show(this, R.string.enter_doorbell_play_tip);
                }
                break;
            case R.id.iv_share:
                // Takes the data of the first page, in order 0 to 3, that has anything checked,
                // then shares only the first checked message in it.
                List<JVAlarmMsg> allDoorbellMsg = new ArrayList<>();
                if (mFragments.get(0).getCheckedCount() > 0) {
                    allDoorbellMsg.addAll(mFragments.get(0).getData());
                } else if (mFragments.get(1).getCheckedCount() > 0) {
                    allDoorbellMsg.addAll(mFragments.get(1).getData());
                } else if (mFragments.get(2).getCheckedCount() > 0) {
                    allDoorbellMsg.addAll(mFragments.get(2).getData());
                } else if (mFragments.get(3).getCheckedCount() > 0) {
                    allDoorbellMsg.addAll(mFragments.get(3).getData());
                }
                for (JVAlarmMsg msg : allDoorbellMsg) {
                    if (msg.isChecked()) {
                        shareItem(msg);
                        break;
                    }
                }
                break;
            case R.id.iv_share_hor:
                // The landscape share button shares the item that is playing, if there is one.
                if (mPlayingMsg != null) {
                    shareItem(mPlayingMsg);
                }
                break;
            case R.id.iv_delete:
                doDelete();
                break;
            case R.id.btn_audio: // 音频开关
                // Sound cannot be changed while paused, finished or in delete mode. Otherwise the
                // stored choice flips first so later plays use it too.
                if (isManualPaused || isPlayComplete || mIsDelete) {
                    ToastUtil.show(JVDoorbellAlarmActivity.this, R.string.doorbell_alarm_loading_tip);
                    break;
                }
                // 切换音频状态
                isManualAudio = !isManualAudio;
                switchAudio();
                break;
            case R.id.btn_play_pause:// 播放暂停
                if (mIsDelete) {
                    ToastUtil.show(JVDoorbellAlarmActivity.this, R.string.doorbell_alarm_loading_tip);
                    break;
                }
                // After completion, a loaded stream is queued for replay and an unloaded item is
                // loaded again. While playing, the button toggles pause.
                if (isPlayComplete) {
                    if (TextUtils.isEmpty(m3u8FileName)) {
                        if (mPlayingMsg != null) {
                            changePlayItem();
                        }
                    } else {
                        handler.removeMessages(WHAT_CLOUDPLAY_DELAY);
                        handler.sendMessageDelayed(handler.obtainMessage(WHAT_CLOUDPLAY_DELAY), PLAY_DELAY);
                    }
                } else {
                    pauseOrGoonYunPlay();
                }
                break;
            case R.id.btn_download:
                // Downloads need a connected stream. A selected button means the mp4 already
                // exists, so the save is skipped.
                if (!hasConnected || mIsDelete) {
                    ToastUtil.show(this, R.string.cloud_download_not_available);
                    break;
                }
                if (mBtnDownload.isSelected()) {
                    break;
                }
                // The mp4 save blocks, so it runs on its own thread; the handler's 198 case then
                // reports completion.
                new Thread() {
                    @Override
                    public void run() {
                        CloudStorageUtil.yunSaveToMp4(mConnectIndex, mVideoFilePath);
                    }
                }.start();
                break;
            case R.id.btn_fullscreen:
                if (mIsDelete) {
                    ToastUtil.show(JVDoorbellAlarmActivity.this, R.string.doorbell_alarm_loading_tip);
                    break;
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait to landscape is refused while no video is running, unless an image
                    // is shown, since there is nothing to enlarge.
                    if ((isManualPaused || isPlayComplete || TextUtils.isEmpty(m3u8FileName)) && mIvImage.getVisibility() == View.GONE) {
                        ToastUtil.show(JVDoorbellAlarmActivity.this, R.string.doorbell_alarm_loading_tip);
                        break;
                    }
                    if (mIvImage.getVisibility() == View.VISIBLE) {
                        mIvImage.reset();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    if (mIvImage.getVisibility() == View.VISIBLE) {
                        mIvImage.reset();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.iv_list_hor:
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    break;
                }
                // Shows the container and the dim background first, then slides the list in from
                // the right edge over 300 ms.
                mFlLandList.setVisibility(View.VISIBLE);
                findViewById(R.id.bg_hor).setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(mFlLandList, "translationX", mScreenWidth, 0).setDuration(300).start();
                break;
            case R.id.bg_hor:
                // Tapping the dim background closes the side list with the same slide-out used by
                // onBackPressed.
                if (mFlLandList.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.bg_hor).setVisibility(View.GONE);

                    ObjectAnimator animator = ObjectAnimator.ofFloat(mFlLandList, "translationX", 0, mScreenWidth);
                    animator.setDuration(300);
                    animator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mFlLandList.setVisibility(View.GONE);
                        }
                    });
                    animator.start();
                }
                break;
            case R.id.cover_img:
                mCalendarLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_back_hor:
                onBackPressed();
                break;
        }
    }

    /**
     * Receives list events on the main thread; the tag selects the action. Events with other tags
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JVDoorbellEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getEventTag()) {
            case 7: // 进入删除模式
                mIsDelete = true;
                changeDeleteMode();
                // Starting delete mode stops a running video and sets pause4delete, so choosing
                // the same item again later reloads it.
                if (!isPlayComplete) {
                    closeYunPlay();
                    pause4delete = true;
                    mTvCurrentTime.setText("00:00");
                    mProgressBar.setProgress(0);
                    mProgressBar.setEnabled(false);
                    mConnectView.setConnectState(ConnectView.connectFailed, R.string.play_over);
                    isManualPaused = false;
                    isPlayComplete = true;
                    mBtnPlayPause.setSelected(false);
                    isAudioOpening = false;
                    mBtnAudio.setSelected(false);
                }
                break;
            case 2: // 选中数变化
                if (mIsDelete) {
                    // Copies the check state of the current page's items to all four portrait
                    // pages, so a message checked on one tab is checked on every tab that lists
                    // it.
                    List<JVAlarmMsg> currentData = mCurrentFragment.getData();
                    if (currentData != null && currentData.size() > 0) {
                        for (JVAlarmMsg msg : currentData) {
                            for (int i = 0; i < mFragments.size(); i++) {
                                mFragments.get(i).setItemSelected(msg);
                            }
                        }
                    }
                    if (mCurrentFragment.getCheckedCount() > 0 && mCurrentFragment.getCheckedCount() == mCurrentFragment.getData().size()) {
                        mTopBarLayout.setRightTextRes(R.string.cancel_check_all);
                    } else {
                        mTopBarLayout.setRightTextRes(R.string.check_all);
                    }
                }
                setDeleteView();
                break;
            case 1: // 播放项变化
                StringBuffer buffer = new StringBuffer();
                buffer.append("oldItem=");
                if (mPlayingMsg == null) {
                    buffer.append("null");
                } else {
                    buffer.append(mPlayingMsg.toString());
                }
                buffer.append(", newItem=");
                if (event.getObj() == null) {
                    buffer.append("null");
                } else {
                    buffer.append(event.getObj().toString());
                }
                MyLog.e(TAG, "onEvent_change_item: " + buffer.toString());

                JVAlarmMsg item = (JVAlarmMsg) event.getObj();
                if (mPlayingMsg != null) {
                    // Image types 1 and 6 are never stopped. For a video, the same message id
                    // keeps playing, replays if finished, or reloads if it was stopped for delete;
                    // a different id closes the old stream first.
                    int type = mPlayingMsg.getAlarmType();
                    if (type >= 300 && type < 400) {
                        // Only 300 to 399 codes shrink to their tens digit; other codes are
                        // compared as they are.
                        type = (type % 100) / 10;
                    }
                    if (type != 1 && type != 6) {
                        if (item != null && TextUtils.equals(mPlayingMsg.getMsgID(), item.getMsgID())) {
                            if (pause4delete) {
                                // 播放项不变时，如果删除，继续播放
                                pause4delete = false;
                                changePlayItem();
                            } else {
                                if (isPlayComplete) {
                                    handler.removeMessages(WHAT_CLOUDPLAY_DELAY);
                                    handler.sendMessageDelayed(handler.obtainMessage(WHAT_CLOUDPLAY_DELAY), PLAY_DELAY);
                                }
                            }
                            break;
                        }
                        closeYunPlay();
                    }
                }
                mPlayingMsg = item;
                // A null item clears the player: the video controls come back, the download mark
                // is cleared and the status text shows empty or failed based on the current list
                // size.
                if (mPlayingMsg == null) {
                    dismissDialog();
                    if (mIvImage.getVisibility() != View.GONE) {
                        mIvImage.setVisibility(View.GONE);
                    }
                    if (findViewById(R.id.layout_video_func).getVisibility() != View.VISIBLE) {
                        findViewById(R.id.layout_video_func).setVisibility(View.VISIBLE);
                    }
                    mBtnDownload.setSelected(false);
                    if (mCurrentFragment != null && mCurrentFragment.getData().size() == 0) {
                        mConnectView.setConnectState(ConnectView.connectFailed, R.string.doorbell_alarm_empty);
                    } else {
                        mConnectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
                    }
                } else {
                    changePlayItem();
                }
                break;
            case 3: // 列表删除
                mIsDelete = false;
                changeDeleteMode();
                // Leaves delete mode before applying the deletion, so the lists are no longer in
                // check mode.
                List<JVAlarmMsg> deleteItems = (List<JVAlarmMsg>) event.getObj();
                if (deleteItems == null || deleteItems.size() == 0) {
                    break;
                }
                // Deleting from the overview removes the items from every landscape list, and each
                // typed count drops by the number its portrait page actually removed. Deleting
                // from a typed page updates that page's landscape list, the overview and its own
                // count. All counts are clamped at 0.
                if (mViewPager.getCurrentItem() == 0) {
                    for (JVDoorbellAlarmListFragment fragment : mLandFragments) {
                        fragment.deleteItems(deleteItems);
                    }
                    int overviewCount = Integer.parseInt(mTvOverviewCount.getText().toString()) - deleteItems.size();
                    mTvOverviewCount.setText(String.valueOf(Math.max(overviewCount, 0)));

                    // deleteItems returns how many of the given items that page held, so it can be
                    // subtracted from the count.
                    int stayCount = Integer.parseInt(mTvStayCount.getText().toString()) - mFragments.get(1).deleteItems(deleteItems);
                    mTvStayCount.setText(String.valueOf(Math.max(stayCount, 0)));

                    int bellCount = Integer.parseInt(mTvBellCount.getText().toString()) - mFragments.get(2).deleteItems(deleteItems);
                    mTvBellCount.setText(String.valueOf(Math.max(bellCount, 0)));

                    int antiCount = Integer.parseInt(mTvAntiCount.getText().toString()) - mFragments.get(3).deleteItems(deleteItems);
                    mTvAntiCount.setText(String.valueOf(Math.max(antiCount, 0)));
                } else {
                    mLandFragments.get(mViewPager.getCurrentItem()).deleteItems(deleteItems);
                    int overviewCount = Integer.parseInt(mTvOverviewCount.getText().toString()) - mFragments.get(0).deleteItems(deleteItems);
                    mTvOverviewCount.setText(String.valueOf(Math.max(overviewCount, 0)));
                    if (mViewPager.getCurrentItem() == 1) {
                        int stayCount = Integer.parseInt(mTvStayCount.getText().toString()) - deleteItems.size();
                        mTvStayCount.setText(String.valueOf(Math.max(stayCount, 0)));
                    } else if (mViewPager.getCurrentItem() == 2) {
                        int bellCount = Integer.parseInt(mTvBellCount.getText().toString()) - deleteItems.size();
                        mTvBellCount.setText(String.valueOf(Math.max(bellCount, 0)));
                    } else if (mViewPager.getCurrentItem() == 3) {
                        int antiCount = Integer.parseInt(mTvAntiCount.getText().toString()) - deleteItems.size();
                        mTvAntiCount.setText(String.valueOf(Math.max(antiCount, 0)));
                    }
                }
                JVDeviceGroupManager.getInstance().refreshDevInfos(false, JVDeviceGroupManager.getInstance().getGroupId(mDeviceNo));
                break;
            case 6: // 列表项选中
                // A null item ends the method. Otherwise the check state goes to all eight lists
                // by index, so both lists at a position stay the same.
                JVAlarmMsg data = (JVAlarmMsg) event.getObj();
                if (data == null)
                    return;
                for (int i = 0; i < mFragments.size(); i++) {
                    mFragments.get(i).setItemSelected(data);
                    mLandFragments.get(i).setItemSelected(data);
                }
                if (mCurrentFragment.getCheckedCount() > 0 && mCurrentFragment.getCheckedCount() == mCurrentFragment.getData().size()) {
                    mTopBarLayout.setRightTextRes(R.string.cancel_check_all);
                } else {
                    mTopBarLayout.setRightTextRes(R.string.check_all);
                }
                setDeleteView();
                break;
            case 5: // 图片保存成功
                if (mPlayingMsg != null) {
                    MyLog.e(TAG, "onEvent: image_save_success " + mPlayingMsg.getImageFilePath());
                }
                // When a saved image arrives, the view reloads it from the playing item's path
                // after 300 ms if the image view is still shown.
                if (mIvImage.getVisibility() == View.VISIBLE) {
                    mIvImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayingMsg != null //
                                    && !TextUtils.isEmpty(mPlayingMsg.getImageFilePath()) //
                                    && new File(mPlayingMsg.getImageFilePath()).exists()) {
                                // If the file does not decode, the old picture stays; the tag
                                // still records the path.
                                Bitmap bitmap = BitmapFactory.decodeFile(mPlayingMsg.getImageFilePath());
                                if (bitmap != null) {
                                    mIvImage.setImageBitmap(bitmap);
                                }
                                mIvImage.setTag(mPlayingMsg.getImageFilePath());
                            } else {
                                mIvImage.setTag(null);
                            }
                        }
                    }, 300);
                }
                break;
        }
    }

    /**
     * In landscape the screen width and height fields are used swapped: the surface is as wide as
     * the screen height minus the navigation bar and as tall as the screen width. Either branch
     * resets the viewport to the whole surface and drops any zoom.
     */
    private void setPlayViewWH(boolean isLand) {
        if (isLand) {
            mSvPlay.getLayoutParams().height = mScreenWidth;
            mRlPlay.getLayoutParams().height = mScreenWidth;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScreenHeight - NavigationBarTools.getNavigationBarHeight(this),
                    mScreenWidth);

            mPlaySurface.setLayoutParams(params);
            mConnectView.setLayoutParams(params);

            if (null != connectChannel) {
                connectChannel.setLastPortWidth(mScreenHeight - NavigationBarTools.getNavigationBarHeight(this));
                connectChannel.setLastPortHeight(mScreenWidth);
            }

            FunctionUtil.setViewPort(mConnectIndex, 0, 0, mScreenHeight - NavigationBarTools.getNavigationBarHeight(this), mScreenWidth);

            // Landscape uses wider padding around the player buttons than portrait.
            mLlFunctions.setPadding(LocalDisplay.dp2px(18), 0, LocalDisplay.dp2px(20), LocalDisplay.dp2px(13));
        } else {
            mSvPlay.getLayoutParams().height = mSurfaceHeight;
            mRlPlay.getLayoutParams().height = mSurfaceHeight;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScreenWidth, mSurfaceHeight);

            mPlaySurface.setLayoutParams(params);
            mConnectView.setLayoutParams(params);

            if (null != connectChannel) {
                connectChannel.setLastPortWidth(mScreenWidth);
                connectChannel.setLastPortHeight(mSurfaceHeight);
            }

            FunctionUtil.setViewPort(mConnectIndex, 0, 0, mScreenWidth, mSurfaceHeight);
            mLlFunctions.setPadding(LocalDisplay.dp2px(8), 0, LocalDisplay.dp2px(10), LocalDisplay.dp2px(8));
        }
    }

    /**
     * Fetches the days that have alarms and marks them with dots. Each day string holds the year
     * in its first four characters, then two for the month and two for the day, and the month is
     * reduced by one for CalendarDay.
     */
    private void loadAlarmDate() {
        WebApiImpl.getInstance().getAlarmDate(mDeviceNo, new ResponseListener<JSONArray>() {

            @Override
            public void onSuccess(JSONArray json) {
                MyLog.e("LOOOG_ALARM", TAG + "alarmtlist onSuccess: json + " + json);
                HashSet<CalendarDay> dates = new HashSet<>();
                for (int i = 0; i < json.size(); i++) {
                    String date = json.getString(i);
                    dates.add(CalendarDay.from(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date
                            .substring(6, 8))));
                }
                // The selected day is set again and the decorators replaced, so dots from an
                // earlier load do not pile up.
                CalendarDay date = CalendarDay.from(mYear, mMonth - 1, mDay);
                mCalendarView.setCurrentDate(date);
                mCalendarView.setSelectedDate(date);
                mCalendarView.removeDecorators();
                mCalendarView.addDecorators(new MySelectorDecorator(JVDoorbellAlarmActivity.this), new EventDecorator(getResources().getColor(R.color
                        .result_corner), dates));
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("LOOOG_ALARM", TAG + "alarmtlist onError: error " + error);
                ToastUtil.show(JVDoorbellAlarmActivity.this, error.errmsg);
            }
        });
    }

    /**
     * Loads the per-type counts for the chosen day. All four counts reset to "0" first, so a
     * failed or partial reply still leaves numbers that can be parsed.
     */
    private void loadAlarmCount() {
        WebApiImpl.getInstance().getAlarmStatisByDate(mDeviceNo, mDateStr, new ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
                Log.e(TAG, "onSuccess: " + json.toJSONString());
                mTvOverviewCount.setText("0");
                mTvStayCount.setText("0");
                mTvBellCount.setText("0");
                mTvAntiCount.setText("0");
                try {
                    mTvOverviewCount.setText(String.valueOf(json.getInteger("alarm_total")));
                    JSONArray array = json.getJSONArray("alarm_detail");
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject detail = array.getJSONObject(i);
                        // Type 1 fills the bell count, 4 the stay count and 3 the anti-dismounting
                        // count; other types only add to the total.
                        int type = detail.getInteger("alarm_type");
                        int count = detail.getInteger("count");
                        if (type == 1) {
                            mTvBellCount.setText(String.valueOf(count));
                        } else if (type == 4) {
                            mTvStayCount.setText(String.valueOf(count));
                        } else if (type == 3) {
                            mTvAntiCount.setText(String.valueOf(count));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When a later page is showing, the indicator is moved after 200 ms to follow it.
                // The dialog is closed there only when the total is "0" and is left showing
                // otherwise.
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.equals(mTvOverviewCount.getText(), "0")) {
                                dismissDialog();
                            }

                            changeTab(mViewPager.getCurrentItem());
                        }
                    }, 200);
                } else {
                    dismissDialog();
                }
            }

            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "onError: " + error.errmsg + ", " + error.errcode);
                mTvOverviewCount.setText("0");
                mTvStayCount.setText("0");
                mTvBellCount.setText("0");
                mTvAntiCount.setText("0");

                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();

                            changeTab(mViewPager.getCurrentItem());
                        }
                    }, 200);
                } else {
                    dismissDialog();
                }
            }
        });
    }

    /**
     * Needs a non-null mPlayingMsg. Types 1 and 6 show an image, type 5 shows the low battery
     * dialog, and anything else loads a video unless the alarm is recent and the device is online,
     * in which case the live view opens.
     */
    private void changePlayItem() {
        mAlarmType = mPlayingMsg.getAlarmType();
        int type = mAlarmType;
        if (mAlarmType >= 300 && mAlarmType < 400) {
            type = (mAlarmType % 100) / 10;
        }
        if (type == 1 || type == 6) {
            dismissDialog();
            if (mIvImage.getVisibility() != View.VISIBLE) {
                mIvImage.setVisibility(View.VISIBLE);
            }
            if (findViewById(R.id.layout_video_func).getVisibility() != View.GONE) {
                findViewById(R.id.layout_video_func).setVisibility(View.GONE);
            }
            // Resets zoom and shows the placeholder, which stays when the image path is empty or
            // the file does not decode.
            mIvImage.reset();
            mIvImage.setImageResource(R.drawable.icon_doorbell_alarm_item_empty);
            if (!TextUtils.isEmpty(mPlayingMsg.getImageFilePath())) {
                Bitmap bitmap = BitmapFactory.decodeFile(mPlayingMsg.getImageFilePath());
                if (bitmap != null) {
                    mIvImage.setImageBitmap(bitmap);
                }
            }
        } else if (type == 5) {
            dismissDialog();

            if (mIvImage.getVisibility() != View.VISIBLE) {
                mIvImage.setVisibility(View.VISIBLE);
            }
            if (findViewById(R.id.layout_video_func).getVisibility() != View.GONE) {
                findViewById(R.id.layout_video_func).setVisibility(View.GONE);
            }
            mIvImage.setImageResource(R.drawable.icon_doorbell_alarm_item_empty);

            showLowBatteryDialog();
        } else {
            if (mIvImage.getVisibility() != View.GONE) {
                mIvImage.setVisibility(View.GONE);
            }
            if (findViewById(R.id.layout_video_func).getVisibility() != View.VISIBLE) {
                findViewById(R.id.layout_video_func).setVisibility(View.VISIBLE);
            }
            // Without a video URL nothing loads and only the status text changes. The early return
            // also skips the tag and list highlight below.
            if (TextUtils.isEmpty(mPlayingMsg.getAlarmVideoUrl())) {
                mBtnDownload.setSelected(false);
                if (mCurrentFragment != null && mCurrentFragment.getData().size() == 0) {
                    mConnectView.setConnectState(ConnectView.connectFailed, R.string.doorbell_alarm_empty);
                } else {
                    mConnectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
                }
                return;
            }
            // Splits the URL at the last slash: "a/b/clip.m3u8" gives file name "clip" and base
            // path "a/b". A leading semicolon is dropped from the base path.
            m3u8FileName = mPlayingMsg.getAlarmVideoUrl().substring(mPlayingMsg.getAlarmVideoUrl().lastIndexOf("/") + 1, mPlayingMsg.getAlarmVideoUrl
                    ().lastIndexOf("."));
            fileUrlPath = mPlayingMsg.getAlarmVideoUrl().substring(0, mPlayingMsg.getAlarmVideoUrl().lastIndexOf("/"));

            if (fileUrlPath.startsWith(";")) {
                fileUrlPath = fileUrlPath.substring(1);
            }
            // The local mp4 name joins the device number and file name. If that file already
            // exists, the download button shows as done.
            mVideoFilePath = downLoadSavePath + File.separator + mDeviceNo + "_" + m3u8FileName + ".mp4";
            mBtnDownload.setSelected(new File(mVideoFilePath).exists());

            // The span is negated and turned into seconds. At 15 or less with the device online,
            // the live view opens and mPlayingMsg is cleared instead of loading the recording.
            long delTime = -(DateUtil.getTimeSpanByNow(mPlayingMsg.getAlarmTime(), "yyyy-MM-dd HH:mm:ss") / 1000);
            if (delTime <= 15 && mDevice.isOnline()) {
                Intent intent = new Intent(this, JVDoorbellPlayActivity.class);
                intent.putExtra("devFullNo", mDeviceNo);
                intent.putExtra("devNickName", mDeviceName);
                startActivity(intent);
                mPlayingMsg = null;
                return;
            }
            createDialog("", false);
            // The prepare itself runs when onHandler gets this message.
            handler.sendMessageDelayed(handler.obtainMessage(WHAT_CLOUDPLAY_DELAY), PLAY_DELAY);
        }
        // The image view's tag holds the image path only when that file exists, and null
        // otherwise.
        if (!TextUtils.isEmpty(mPlayingMsg.getImageFilePath()) && new File(mPlayingMsg.getImageFilePath()).exists()) {
            mIvImage.setTag(mPlayingMsg.getImageFilePath());
        } else {
            mIvImage.setTag(null);
        }
        // Marks the playing message by id in all eight lists, or clears the mark when it was
        // cleared above.
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.get(i).setPlayItemFromId(mPlayingMsg == null ? null : mPlayingMsg.getMsgID());
            mLandFragments.get(i).setPlayItemFromId(mPlayingMsg == null ? null : mPlayingMsg.getMsgID());
        }
    }

    /**
     * Index 0 to 3 picks the category. The message goes to the top of both matching lists and the
     * count text goes up by one; a count that does not parse is left as it is.
     */
    private void addNewAlarmMsg(int index, JVAlarmMsg alarmMsg) {
        if (index >= mFragments.size()) {
            return;
        }
        mLandFragments.get(index).addFirstItemData(alarmMsg);
        mFragments.get(index).addFirstItemData(alarmMsg);
        TextView view = mTvOverviewCount;
        if (index == 1) {
            view = mTvStayCount;
        } else if (index == 2) {
            view = mTvBellCount;
        } else if (index == 3) {
            view = mTvAntiCount;
        }
        try {
            view.setText(String.valueOf(Integer.parseInt(view.getText().toString()) + 1));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void pauseOrGoonYunPlay() {
        // Does nothing while connecting or before a stream is connected. Resuming hands the
        // current surface back before continuing.
        if (!mConnectView.isConnecting() && hasConnected) {
            if (isManualPaused) {
                FunctionUtil.resumeSurface(mConnectIndex, mSurfaceHolder.getSurface());
                goonYunPlay();
            } else {
                pauseYunPlay();
            }
        }
    }

    /**
     * Pauses the native stream and records that the user paused it, which stops surfaceCreated and
     * onResume from resuming it.
     */
    private void pauseYunPlay() {
        MyLog.e(TAG, "pauseYunPlay");
        if (TextUtils.isEmpty(m3u8FileName)) {
            mConnectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
        } else {
            mConnectView.setConnectState(ConnectView.paused, 0);
            CloudStorageUtil.yunPause(mConnectIndex);
            isManualPaused = true;
            mBtnPlayPause.setSelected(false);
        }
    }

    private void goonYunPlay() {
        MyLog.e(TAG, "goonYunPlay");
        if (TextUtils.isEmpty(m3u8FileName)) {
            mConnectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
        } else {
            // Passes the current surface, since it may have been recreated while paused.
            CloudStorageUtil.yunGoon(mConnectIndex, mSurfaceHolder.getSurface());
            mBtnPlayPause.setSelected(true);
            mConnectView.setConnectState(ConnectView.connected, 0);
            isManualPaused = false;
        }
    }

    private void switchAudio() {
        if (TextUtils.isEmpty(m3u8FileName)) {
            mConnectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
        } else {
            // Sound toggles only once the connect view reports a real connection; before that the
            // user is asked to wait.
            if (mConnectView.isRealConnected()) {
                if (isAudioOpening) {
                    isAudioOpening = false;
                    FunctionUtil.closeSound(mConnectIndex);
                    mBtnAudio.setSelected(false);
                } else {
                    isAudioOpening = true;
                    FunctionUtil.openSound(mConnectIndex);
                    mBtnAudio.setSelected(true);
                }
            } else {
                ToastUtil.show(this, R.string.wait_connect);
            }
        }
    }

    /**
     * Stops and resets playback. Pending prepare messages are removed first so a queued one cannot
     * start after the close. The native close runs only when something was loaded, and the serial
     * is bumped under the monitor so a running prepare drops its result.
     */
    private void closeYunPlay() {
        MyLog.e(TAG, "closeYunPlay" + ", m3u8FileName=" + m3u8FileName);
        handler.removeMessages(WHAT_CLOUDPLAY_DELAY);

        if (!TextUtils.isEmpty(m3u8FileName)) {
            CloudStorageUtil.yunClose(mConnectIndex);
            mConnectView.setConnectState(ConnectView.disconnected, 0);
        }
        isAudioOpening = false;
        FunctionUtil.closeSound(mConnectIndex);
        mBtnAudio.setSelected(false);
        m3u8FileName = "";
        fileUrlPath = "";
        mAlarmType = -1;
        synchronized (this) {
            mPrepareSerial++;
            hasConnected = false;
        }
        mProgressBar.setProgress(0);
        mTvCurrentTime.setText("00:00");
        mBtnPlayPause.setSelected(false);
        mBtnAudio.setSelected(false);
    }

    /**
     * Animates translationX from the indicator's current x to the centre of the chosen tab and
     * colours only that label as selected. With the tab at 300, width 200 and indicator 60, the
     * target is 370.
     */
    private void changeTab(int index) {
        int from = (int) mIvIndicator.getX();
        int[] location = new int[2];
        mTextViews.get(index).getLocationOnScreen(location);
        int to = location[0] + ((mTextViews.get(index).getWidth() - mIndicatorWidth) / 2);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvIndicator, "translationX", from, to);
        animator.setDuration(300);
        animator.start();
        for (int i = 0; i < mTextViews.size(); i++) {
            if (i == index) {
                mTextViews.get(i).setTextColor(getResources().getColor(R.color.multi_title));
            } else {
                mTextViews.get(i).setTextColor(getResources().getColor(R.color.logintextcolor1));
            }
        }
    }

    private void changeLandFragment(int position) {
        // Positions outside the landscape list are ignored, which covers the empty lists when no
        // device was found.
        if (position < 0 || position >= mLandFragments.size()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mLandFragments.size(); i++) {
            if (position == i) {
                transaction.show(mLandFragments.get(i));
            } else {
                transaction.hide(mLandFragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Switches the top bar between delete controls and the normal back, date and settings layout,
     * hides the live view entry while deleting, and puts every portrait page in or out of check
     * mode.
     */
    private void changeDeleteMode() {
        if (mIsDelete) {
            mTopBarLayout.setLeftTextRes(R.string.cancel);
            mTopBarLayout.setRightTextRes(R.string.check_all);
            mTvGotoPlay.setVisibility(View.GONE);
            mDeleteLayout.setVisibility(View.VISIBLE);
            setDeleteView();
        } else {
            mTopBarLayout.setTopBar(R.drawable.icon_back, -1, mDateStr, this);
            mTopBarLayout.setCenterRightButtonRes(R.drawable.icon_album_arrow_down);
            if (mDevice != null && mDevice.getPermission() == 0) {
                mTopBarLayout.setTopBar(R.drawable.icon_back, R.drawable.selector_doorbell_alarm_settings, mDateStr, this);
            } else {
                mTopBarLayout.setTopBar(R.drawable.icon_back, -1, mDateStr, this);
            }
            mTvGotoPlay.setVisibility(View.VISIBLE);
            mDeleteLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.get(i).setDeleteMode(mIsDelete);
        }
    }

    private void setDeleteView() {
        if (mCurrentFragment != null && mIsDelete) {
            // The overview holds the same messages as the typed pages, so the delete count is the
            // larger of the overview's checks and the sum of the typed pages' checks, not their
            // total. With 3 checked on the overview and 1 each on stay and bell, the sum is 2 and
            // the count is 3.
            int deleteTotalCount = mFragments.get(1).getCheckedCount() + mFragments.get(2).getCheckedCount() + mFragments.get(3).getCheckedCount();
            mDeleteCount = Math.max(deleteTotalCount, mFragments.get(0).getCheckedCount());
            MyLog.e(TAG, "setDeleteView: currentDeleteCount=" + mDeleteCount + ", deleteTotalCount=" + deleteTotalCount);
            if (deleteTotalCount == 0) {
                // Share is enabled only when exactly one message is checked.
                findViewById(R.id.iv_share).setEnabled((mFragments.get(0).getCheckedCount() == 1));
            } else {
                findViewById(R.id.iv_share).setEnabled(deleteTotalCount == 1 && mFragments.get(0).getCheckedCount() <= 1);
            }
        }
    }

    /**
     * Images share their saved file. A video shares its downloaded mp4 when it exists; otherwise
     * it prepares the stream without a surface, saves it to mp4, shares it and closes it.
     */
    private void shareItem(final JVAlarmMsg data) {
        int type = data.getAlarmType();
        if (type >= 300 && type < 400) {
            type = (type % 100) / 10;
        }
        // 分享图片/视频功能
        if (type == 1 || type == 6) {
            if (TextUtils.isEmpty(data.getImageFilePath())) {
                ToastUtil.show(this, R.string.share_error);
            } else {
                CommonUtil.shareSingleImage(data.getImageFilePath(), this);
            }
        } else {
            if (!TextUtils.isEmpty(data.getAlarmVideoUrl())) {
                final String m3u8FileName = data.getAlarmVideoUrl().substring(data.getAlarmVideoUrl().lastIndexOf("/") + 1, data.getAlarmVideoUrl()
                        .lastIndexOf("."));
                String parent = data.getAlarmVideoUrl().substring(0, data.getAlarmVideoUrl().lastIndexOf("/"));

                final String finalFileUrlPath;
                if (parent.startsWith(";")) {
                    finalFileUrlPath = parent.substring(1);
                } else {
                    finalFileUrlPath = parent;
                }
                final String videoFilePath = downLoadSavePath + File.separator + mDeviceNo + "_" + m3u8FileName + ".mp4";
                if (new File(videoFilePath).exists()) {
                    shareVideo(videoFilePath);
                } else {
                    // The share prepare uses the same connect index as the player, so a video that
                    // is playing is closed first.
                    if (mIvImage.getVisibility() == View.GONE) {
                        closeYunPlay();
                        mConnectView.setConnectState(ConnectView.connectFailed, R.string.play_over);
                        isManualPaused = false;
                        isPlayComplete = true;
                    }
                    createDialog("", false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 准备
                            boolean connected = CloudStorageUtil.yunPrepare(mConnectIndex, null, tsSavePath, finalFileUrlPath, //
                                    m3u8FileName, mDeviceNo, data.getAlarmType());
                            MyLog.e(TAG, "AlarmVideoPlay: hasConnected=" + hasConnected + ", m3u8FileName=" + m3u8FileName);
                            if (connected) {
                                // Setting the flag before the save makes the handler's
                                // download-complete case skip its toast.
                                download4share = true;
                                CloudStorageUtil.yunSaveToMp4(mConnectIndex, videoFilePath);
                                shareVideo(videoFilePath);
                                CloudStorageUtil.yunClose(mConnectIndex);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        ToastUtil.show(JVDoorbellAlarmActivity.this, R.string.share_error);
                                    }
                                });
                            }
                        }
                    }).start();
                }
            } else {
                ToastUtil.show(this, R.string.share_error);
            }
        }
    }

    /**
     * Runs on the UI thread because it may be called from the share thread. It closes the dialog
     * and shares the file only if it exists.
     */
    private void shareVideo(final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                if (new File(filePath).exists()) {
                    CommonUtil.shareSingleImage(filePath, JVDoorbellAlarmActivity.this);
                } else {
                    ToastUtil.show(JVDoorbellAlarmActivity.this, R.string.share_error);
                }
            }
        });
    }

    private void doDelete() {
        // mDeleteCount comes from setDeleteView. At zero a toast is shown; otherwise a confirm
        // dialog runs the delete.
        if (mDeleteCount == 0) {
            ToastUtil.show(JVDoorbellAlarmActivity.this, R.string.alarm_del_no_data_selected);
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(JVDoorbellAlarmActivity.this);
            builder.setMessage(R.string.alarm_del_tips);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deleteChecked();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Collects every checked message from the four pages, drops duplicates by id, sends "id_read"
     * pairs joined by commas to the server, and after success deletes the cached images and
     * reloads everything.
     */
    private void deleteChecked() {
        List<JVAlarmMsg> originList = new ArrayList<>();
        final List<String> deleteFileList = new ArrayList<>();
        for (JVDoorbellAlarmListFragment listFragment : mFragments) {
            for (JVAlarmMsg alarmMsg : listFragment.getData()) {
                if (alarmMsg.isChecked()) {
                    originList.add(alarmMsg);
                }
            }
        }
        List<JVAlarmMsg> deleteList = new ArrayList<>();
        StringBuffer delUrls = new StringBuffer();
        int delSize = originList.size();
        StringBuffer tempBuffer = new StringBuffer();
        for (int i = 0; i < delSize; i++) {
            if (i > 0)
                tempBuffer.append(",");
            // Duplicate check on a comma-joined id string. With ids 7, 9, 7 the buffer grows to
            // "7,9," and ",7,9,," already contains ",7,", so the third entry is skipped.
            if (!("," + tempBuffer.toString() + ",").contains("," + originList.get(i).getMsgID() + ",")) {
                tempBuffer.append(originList.get(i).getMsgID());
                deleteList.add(originList.get(i));
            }
        }
        for (int i = 0; i < deleteList.size(); i++) {
            if (i > 0)
                delUrls.append(",");
            delUrls.append(deleteList.get(i).getMsgID()).append("_").append(deleteList.get(i).getRead());
            // Keeps only file names; after success they are matched against files under
            // CLOUD_IMAGE_PATH.
            deleteFileList.add(FileUtil.getFileName(deleteList.get(i).getImageFilePath()));
        }
        Log.e(TAG, "delete_list=" + deleteList.toString());
        WebApiImpl.getInstance().delete(mDeviceNo, "include", delUrls.toString(), "1", new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject json) {
                MyLog.e(TAG, "delete_onSuccess: " + json.toJSONString());
                // On success the local images are removed, delete mode ends, counts reload and
                // playback closes. The current page is stored in mFromType before all eight lists
                // reload.
                FileUtil.deleteTargetFiles(new File(AppConsts.CLOUD_IMAGE_PATH), deleteFileList.toArray(new String[deleteFileList.size()]));
                mIsDelete = false;
                changeDeleteMode();
                loadAlarmCount();
                closeYunPlay();
                mFromType = mViewPager.getCurrentItem();
                for (JVDoorbellAlarmListFragment fragment : mFragments) {
                    fragment.reloadData(mDateStr);
                }
                for (JVDoorbellAlarmListFragment fragment : mLandFragments) {
                    fragment.reloadData(mDateStr);
                }
                JVDeviceGroupManager.getInstance().refreshDevInfos(false, JVDeviceGroupManager.getInstance().getGroupId(mDeviceNo));
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e(TAG, "delete_onError: " + error.errmsg);
                ToastUtil.show(JVDoorbellAlarmActivity.this, R.string.delete_failed);
            }
        });
    }

    /**
     * The dialog closes on its button, a tap outside or back.
     */
    private void showLowBatteryDialog() {
        CustomDialog dialog = new CustomDialog.Builder(this).setMessage(R.string.doorbell_low_battery_tip).setPositiveButton(R.string.i_know, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Sets up the single-selection calendar: Sunday first, the month view, today as the latest
     * day, and a selector on every day. It then loads the days that have alarms.
     */
    private void initCalendarView() {
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // A new day reloads everything: title, counts, lists and per-day save paths.
                // Playback is closed first, so no stream from the old day keeps running.
                mYear = date.getYear();
                mMonth = date.getMonth() + 1;
                mDay = date.getDay();
                // Pads to four-two-two digits, so month 3 and day 7 become 03 and 07, in the same
                // form as the date used in the save paths and requests.
                mDateStr = String.format("%04d-%02d-%02d", mYear, mMonth, mDay);
                mTopBarLayout.setTitle(mDateStr);
                mCalendarLayout.setVisibility(View.GONE);
                loadAlarmCount();
                closeYunPlay();
                mFromType = mViewPager.getCurrentItem();

                tsSavePath = AppConsts.CLOUD_VIDEO_PATH + mDeviceNo + File.separator + mDateStr;
                downLoadSavePath = AppConsts.DOWNLOAD_VIDEO_PATH + mDateStr;
                FileUtil.createDirectory(tsSavePath);
                FileUtil.createDirectory(downLoadSavePath);

                for (JVDoorbellAlarmListFragment fragment : mFragments) {
                    fragment.reloadData(mDateStr);
                }
                for (JVDoorbellAlarmListFragment fragment : mLandFragments) {
                    fragment.reloadData(mDateStr);
                }
            }
        });
        mCalendarView.setShowOtherDates(MaterialCalendarView.SHOW_OUT_OF_RANGE);
        mCalendarView.setArrowColor(getResources().getColor(R.color.main_color));
        mCalendarView.setLeftArrowMask(getResources().getDrawable(R.drawable.ic_calendar_arrow_left));
        mCalendarView.setRightArrowMask(getResources().getDrawable(R.drawable.ic_calendar_arrow_right));
        mCalendarView.setSelectionColor(getResources().getColor(R.color.main_color));
        mCalendarView.setHeaderTextAppearance(R.style.TextAppearance_AppCompat_Small);
        mCalendarView.setWeekDayTextAppearance(R.style.TextAppearance_AppCompat_Small);
        mCalendarView.setTitleFormatter(new MonthArrayTitleFormatter(getResources().getTextArray(R.array.array_calendar_month)));
        mCalendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.array_calendar_week)));
        mCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        CalendarDay day = CalendarDay.from(mYear, mMonth - 1, mDay);
        mCalendarView.setCurrentDate(day);
        mCalendarView.setSelectedDate(day);
        mCalendarView.addDecorators(new MySelectorDecorator(this));
        mCalendarView.setPagingEnabled(true);
        mCalendarView.state().edit()//
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setMaximumDate(CalendarDay.from(mYear, mMonth - 1, mDay))
                .setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        loadAlarmDate();
    }

    /**
     * Acts only when network availability really changes. Regaining it reloads dates, counts and
     * lists; losing it leaves delete mode, stops playback and reloads counts and lists. Exceptions
     * are caught and logged.
     */
    private class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: data=" + NetWorkUtil.IsNetWorkEnable() + ", " + mIsNetworkEnable);
            if (mIsNetworkEnable == NetWorkUtil.IsNetWorkEnable()) {
                return;
            } else {
                try {
                    mIsNetworkEnable = NetWorkUtil.IsNetWorkEnable();
                    // The top bar's right icon follows network state, matching the check in
                    // onClick before settings open.
                    mTopBarLayout.findViewById(R.id.iv_right).setEnabled(mIsNetworkEnable);
                    if (mIsNetworkEnable) {
                        loadAlarmDate();
                        loadAlarmCount();
                        closeYunPlay();
                        mFromType = mViewPager.getCurrentItem();

                        tsSavePath = AppConsts.CLOUD_VIDEO_PATH + mDeviceNo + File.separator + mDateStr;
                        downLoadSavePath = AppConsts.DOWNLOAD_VIDEO_PATH + mDateStr;
                        FileUtil.createDirectory(tsSavePath);
                        FileUtil.createDirectory(downLoadSavePath);

                        for (JVDoorbellAlarmListFragment fragment : mFragments) {
                            fragment.reloadData(mDateStr);
                        }
                        for (JVDoorbellAlarmListFragment fragment : mLandFragments) {
                            fragment.reloadData(mDateStr);
                        }
                    } else {
                        mIsDelete = false;
                        changeDeleteMode();
                        mConnectView.setConnectState(ConnectView.connectFailed, R.string.doorbell_alarm_empty);
                        closeYunPlay();

                        loadAlarmCount();
                        for (JVDoorbellAlarmListFragment fragment : mFragments) {
                            fragment.reloadData(mDateStr);
                        }
                        for (JVDoorbellAlarmListFragment fragment : mLandFragments) {
                            fragment.reloadData(mDateStr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.e(TAG, "onReceive: error: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Uses the same selection drawable for every day.
     */
    class MySelectorDecorator implements DayViewDecorator {

        private final Drawable drawable;

        public MySelectorDecorator(Activity context) {
            drawable = context.getResources().getDrawable(R.drawable.calendar_date_selector);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(drawable);
        }
    }

    /**
     * Decorate several days with a dot
     */
    class EventDecorator implements DayViewDecorator {

        private int color;
        private HashSet<CalendarDay> dates;

        /**
         * Copies the dates into its own set, so later changes to the caller's collection do not
         * change which days get dots.
         */
        public EventDecorator(int color, Collection<CalendarDay> dates) {
            this.color = color;
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Days match by CalendarDay equality, so only days loaded from the server get a dot.
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Draws a dot of radius 7 in the given colour under each matching day.
            view.addSpan(new DotSpan(7, color));
        }
    }

    /**
     * Returns the FROM_TYPE extra, or the page that was current before the last reload.
     */
    public int getFromType() {
        return mFromType;
    }
}
