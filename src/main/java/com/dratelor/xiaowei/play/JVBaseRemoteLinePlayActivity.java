/*
 * Provides the shared screen for playing back recordings stored on a remote device, and leaves
 * searching, starting and stopping playback, and back navigation to subclasses through abstract
 * methods. initSettings reads the connection, the device and the orientation from the Intent.
 * initUi then builds the player surface, the time ruler, the calendar, the alarm and file lists,
 * the speed menus and the capture and recording popups, and routes their clicks to one click
 * listener and one list item listener. Touches on the surface go to a gesture dispatcher, which
 * pans or zooms a viewport kept on the channel and passes it to FunctionUtil.setViewPort. Dragging
 * the ruler posts a delayed play-at-index message carrying the record index that getVideoIndex
 * finds. The fields isRemotePaused, isRecoding, isRemoteLisening and currentSpeedIndex hold the
 * playback state that all these paths read and change.
 */
package com.dratelor.xiaowei.play;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bigkoo.pickerview.utils.NavigationBarTools;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.common.utils.StatesBarUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackPreciseUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.encodebean.RemoteRecord;
import com.dratelor.view.ConnectView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.MyHorizontalScrollView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.view.timeline.ScaleView;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.utils.AdUtils;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.web.JVImageViewActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply backMethod, playRemoteAtTime, searchRemoteData and stopRemotePlay. This class
 * calls stopRemotePlay and then searchRemoteData when a date with recordings is picked, and calls
 * playRemoteAtTime with the ruler's time when playback of a stopped file is restarted.
 */
public abstract class JVBaseRemoteLinePlayActivity extends BaseActivity {
    protected static final int FLAG_SEEKING_PROGRESS = 1314;
    boolean isManuPausedBeforeOnPause = false;
    /**
     * The ruler is scrolled to this "HH:MM:SS" position when initUi builds it, before any day's
     * recordings are known.
     */
    protected static final String rulerDefaultPos = "00:00:00";
    protected SurfaceHolder surfaceholder; // surface wrapper
    /**
     * Turns the dispatcher's gesture codes into viewport changes for the current channel. Codes 1
     * to 4 pan, 5 and 6 zoom around the pinch midpoint, and 7 is a tap that toggles the playback
     * controls. Any other code returns without touching the viewport.
     */
    public final MyGestureDispatcher dispatcher = new MyGestureDispatcher(new MyGestureDispatcher.OnGestureListener() {
        @Override
        public void onGesture(int gesture, int distance, Point vector, Point middle) {
            MyLog.e("MyGestureDispatcher", "onGesture: gesture = " + gesture + "; distance = " + distance + "; vector = " + vector + "; middle = " + middle);

            // Pan and zoom read and write the viewport stored on connectChannel, so nothing can be
            // done until initSettings has set it.
            if (connectChannel == null) {
                return;
            }

            int playWindowWidth = playSurface.getWidth();
            int playWindowHeight = playSurface.getHeight();


            // The viewport starts from the values stored by the previous gesture or by
            // setPlayViewWH. Each gesture therefore builds on the last one, and an orientation
            // change resets them.
            int viewPortLeft = connectChannel.getLastPortLeft();
            int viewPortBottom = connectChannel.getLastPortBottom();
            int viewPortWidth = connectChannel.getLastPortWidth();
            int viewPortHeight = connectChannel.getLastPortHeight();


            // Both pan groups add the drag vector to the left and bottom offsets. Whether the
            // picture can really move is settled by the clamp after the switch, which keeps the
            // viewport covering the whole window.
            switch (gesture) {
                case 1:
                case 3:
                    viewPortLeft += vector.x;
                    viewPortBottom += vector.y;
                    break;
                case 2:
                case 4:
                    viewPortLeft += vector.x;
                    viewPortBottom += vector.y;
                    break;


                case 5:
                case 6:
                    MyLog.e("sdgadlgjsdlfghs", "BIGGER_SMALLER");

                    // When the picture is already no wider than the window and the pinch is not
                    // spreading (distance <= 0), there is nothing to shrink, so the gesture is
                    // dropped before any arithmetic.
                    if (viewPortWidth <= playWindowWidth && distance <= 0) {
                        return;
                    }

                    // The drag is turned into a fraction of the window size. For example, a
                    // 1080x608 window with vector (108, 30) gives del_x = 0.1 and del_y ≈ 0.049.
                    float del_x = (float) vector.x / playWindowWidth;
                    float del_y = (float) vector.y / playWindowHeight;

                    // When spreading (distance > 0) the larger fraction is used, and when pinching
                    // in the smaller one is used. With del_x = 0.1 and del_y ≈ 0.049 a spread
                    // zooms by 1 + 0.1 = 1.1.
                    float del = ((distance > 0) ? (del_x > del_y) : (del_x < del_y)) ? del_x : del_y;

                    // These are the distances from the viewport's left edge and bottom edge to the
                    // pinch midpoint. Bottom is measured from the bottom of the window, so the
                    // touch y coordinate is flipped by subtracting it from the window height.
                    int origin_point_left_wide = middle.x - viewPortLeft;
                    int origin_point_bottom_tall = playWindowHeight - middle.y - viewPortBottom;

                    // Scaling both distances by (1 + del) keeps the point under the fingers fixed.
                    // With the 1080x608 window, a viewport of (0, 0, 1080, 608), midpoint (540,
                    // 304) and del 0.1: left = 540 - 594 = -54, bottom = 304 - 334 = -30.
                    viewPortLeft = middle.x - (int) ((float) origin_point_left_wide * (1 + del));
                    viewPortBottom = playWindowHeight - middle.y - (int) ((float) origin_point_bottom_tall * (1 + del));

                    // The compound assignment truncates to int. In the same example the width
                    // becomes 1188 and the height becomes (int)(608 * 1.1) = 668.
                    viewPortWidth *= (1 + del);
                    viewPortHeight *= (1 + del);

                    // If the zoom would leave the picture smaller than the window in either
                    // direction, the viewport snaps back to exactly fill the window. So shrinking
                    // to 1050 px wide on a 1080 px window gives (0, 0, 1080, 608).
                    if (viewPortWidth <= playWindowWidth || viewPortHeight < playWindowHeight) {
                        viewPortLeft = 0;
                        viewPortBottom = 0;
                        viewPortWidth = playWindowWidth;
                        viewPortHeight = playWindowHeight;
                    } else if (viewPortWidth > 4000 || viewPortHeight > 4000) {
                        // limit the enlarged view port to 4000 pixels on its longer side
                        int new_viewPortWidth;
                        // The cap rescales the stored pre-gesture size, not the just-multiplied
                        // one, so the longer side becomes exactly 4000 and the aspect ratio is
                        // kept.
                        int new_viewPortHeight;
                        float image_scale;
                        int imageWidth = connectChannel.getLastPortWidth();
                        int imageHeight = connectChannel.getLastPortHeight();
                        // Example for a wide image: a stored size of 3800x2138 gives a scale of
                        // 4000/3800 ≈ 1.0526 and a height of (int)(2138 * 1.0526) = 2250.
                        if (imageWidth > imageHeight) {
                            new_viewPortWidth = 4000;
                            image_scale = new_viewPortWidth / (float) imageWidth;
                            new_viewPortHeight = (int) (imageHeight * image_scale);
                        } else {
                            new_viewPortHeight = 4000;
                            image_scale = new_viewPortHeight / (float) imageHeight;
                            new_viewPortWidth = (int) (imageWidth * image_scale);
                        }
                        // The offsets are recomputed with the cap scale instead of (1 + del), so
                        // the pinch midpoint stays anchored under the capped size too.
                        viewPortLeft = middle.x - (int) ((float) origin_point_left_wide * image_scale);
                        viewPortBottom = playWindowHeight - middle.y - (int) ((float) origin_point_bottom_tall * image_scale);
                        viewPortWidth = new_viewPortWidth;
                        viewPortHeight = new_viewPortHeight;
                    }
                    break;
                case 7:
                    MyLog.e("sdgadlgjsdlfghs", "CLICK_EVENT");

                    // Taps toggle the controls only once allowThisFucIfConnected passes; otherwise a wait
                    // toast is shown.
                    if (allowThisFucIfConnected()) {
                        // In landscape, a tap first closes the speed list if it is open. Only
                        // otherwise does it toggle the horizontal bar, the pause button and the
                        // seek bar together.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                            if (speedLV.getVisibility() == View.VISIBLE) {
                                speedLV.setVisibility(View.GONE);
                            } else {
                                if (playHorBar.getVisibility() == View.VISIBLE) {
                                    // hide horizontal playback control bar
                                    handler.removeMessages(SelfConsts.WHAT_PLAY_DISPLAY_PAUSE_BTN);
                                    playHorBar.setVisibility(View.GONE);
                                    progressBarH.setVisibility(View.GONE);
                                    pauseBtn.setVisibility(View.GONE);
                                    speedLV.setVisibility(View.GONE);
                                } else {
                                    // show horizontal playback control bar
                                    playHorBar.setVisibility(View.VISIBLE);
                                    progressBarH.setVisibility(View.GONE);// seek bar tip
                                    pauseBtn.setVisibility(View.VISIBLE);
                                    // Auto-hide is scheduled only while playing. In a pause the
                                    // controls stay up so the play button remains reachable.
                                    if (!isRemotePaused) {
                                        handler.sendEmptyMessageDelayed(
                                                SelfConsts.WHAT_PLAY_DISPLAY_PAUSE_BTN,
                                                3000L);
                                    }
                                }
                            }

                        } else {
                            // In portrait only the centre play/pause button is toggled, because
                            // the vertical bar stays laid out below the video.
                            if (pauseBtn.getVisibility() == View.VISIBLE) {
                                // hide vertical play/pause button
                                handler.removeMessages(SelfConsts.WHAT_PLAY_DISPLAY_PAUSE_BTN);
                                pauseBtn.setVisibility(View.GONE);
                            } else {
                                // The connection overlay is hidden so it does not cover the centre
                                // button being shown.
                                connectView.setVisibility(View.GONE);

                                //show vertical play/pause button
                                pauseBtn.setVisibility(View.VISIBLE);
                                // The icon shows the action a press will take: a play icon while
                                // paused, a pause icon while playing.
                                if (isRemotePaused) {
                                    pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
                                } else {
                                    pauseBtn
                                            .setImageResource(R.drawable.remote_line_play_pause_selector);
                                }

                                if (!isRemotePaused) {
                                    handler.sendEmptyMessageDelayed(
                                            SelfConsts.WHAT_PLAY_DISPLAY_PAUSE_BTN,
                                            3000L);
                                }
                            }
                        }
                    }

                    // A tap returns here so it never reaches the clamp or the viewport update
                    // below. Taps cannot change the zoom.
                    return;

                default:
                    return;
            }

            // The clamp keeps the left offset between (window - viewport) and 0, so no empty band
            // appears. Example: window 1080, viewport width 1188 and left -200 gives -200 + 1188 =
            // 988 < 1080, so left becomes -108. A left of 20 becomes 0.
            if (viewPortLeft + viewPortWidth < playWindowWidth) {
                viewPortLeft = playWindowWidth - viewPortWidth;
            } else if (viewPortLeft > 0) {
                viewPortLeft = 0;
            }

            // The same clamp applies vertically to the bottom offset against the window height.
            if (viewPortBottom + viewPortHeight < playWindowHeight) {
                viewPortBottom = playWindowHeight - viewPortHeight;
            } else if (viewPortBottom > 0) {
                viewPortBottom = 0;
            }

            // The result is stored on the channel before it is sent to the player, so the next
            // gesture starts from it. setPlayViewWH later resets left and bottom to 0.
            connectChannel.setLastPortLeft(viewPortLeft);
            connectChannel.setLastPortBottom(viewPortBottom);
            connectChannel.setLastPortWidth(viewPortWidth);
            connectChannel.setLastPortHeight(viewPortHeight);
            FunctionUtil.setViewPort(connectIndex, viewPortLeft, viewPortBottom, viewPortWidth, viewPortHeight);
        }
    });
    protected LinearLayout scrollTimeLineLayout;
    protected RelativeLayout calendarLayout;
    protected LinearLayout alarmLinearLayout;
    protected TextView currentSpeedTV;
    protected TextView currentSpeedHorTV;
    protected RelativeLayout playLayout;
    protected FrameLayout mAdContainer;
    protected boolean hasCard = false;
    protected RelativeLayout playHorBar;
    UnifiedBannerView bv;
    protected LinearLayout remoteFileListLayout;
    protected LinearLayout changeSpeed;
    protected Button speedBtn1;
    protected Button speedBtn2;
    protected Button speedBtn3;
    protected Button speedBtn4;
    protected Button speedBtn5;
    protected Button speedBtn6;
    protected Button speedBtn7;
    /**
     * Holds the seven speed buttons in order. Button i stands for speedArray[i], so this list and
     * the three speed arrays must keep the same length and order.
     */
    protected ArrayList<Button> speedBtnArrayList = new ArrayList<>();
    protected ImageButton speedCloseBtn;
    protected boolean isApConnect;
    protected SeekBar progressBarV;
    protected SeekBar progressBarH;
    protected MyHorizontalScrollView playScrollview;
    protected SurfaceView playSurface;
    protected TopBarLayout mTopBarView;
    /**
     * These are the multipliers shown to the user. Index 2 (1x) is the starting value and the
     * value resetSpeed returns to.
     */
    protected float[] speedArray = new float[]{0.25f, 0.5f, 1f, 2f, 4f, 8f, 16f};
    /**
     * This is the speed parameter sent for protocol 1, by index. For example, 1x sends 0 and 8x
     * (index 5) sends 3.
     */
    protected int[] speedParamArrayStream = new int[]{-2, -1, 0, 1, 2, 3, 4}; // 用于传参
    /**
     * This is the speed parameter sent for protocol 3 by onItemClickEvent. pauseOrGoonPlay also
     * sends it on resume whatever the protocol. For example, 0.25x sends -4 and 8x sends 8.
     */
    protected int[] speedParamArrayOct = new int[]{-4, -2, 1, 2, 4, 8, 16}; // 用于传参
    /**
     * The portrait player height, read from a dimension in initUi. setPlayViewWH uses it for the
     * surface, the layout and the viewport.
     */
    protected int playSurfaceHeight = 0;
    protected boolean isRemoteLisening = false;
    protected boolean isRemotePaused = false;
    protected boolean isDoubleClickCheck; // 判断是否双击

    protected SeekBar downloadProgressBar = null;
    protected TextView downloadProgressTV = null;
    protected TextView downloadSizeTV = null;
    /**
     * The download cancel button resets this and downLoadFileSize to 0.
     */
    protected int hasDownLoadSize = 0;// 已下载文件的大小
    protected int downLoadFileSize = 0;// 下载文件的总大小
    protected CustomDialog downloadDialog;
    protected boolean downloading = false;
    /**
     * When the download dialog is cancelled, the file named by downFileFullName is deleted.
     */
    protected int downloadingIndex = -1;
    protected String downFileFullName = "";

    protected ListView remoteLV;
    protected RemoteRecordAdapter remoteVideoAdapter;
    /**
     * Holds the recordings of the day being shown. The alarm filter, the file list clicks and the
     * ruler listener all treat null or empty as "nothing to play".
     */
    protected ArrayList<RemoteRecord> videoList; // 回放列表视频文件
    protected SpeedAdapter speedAdapter;
    protected String deviceFullNo;
    protected String user;
    protected String password;
    protected Device connectDevice;
    protected Channel connectChannel;
    protected ConnectView connectView;
    /**
     * Identifies the connection passed to every FunctionUtil and PlayBackUtil call. It is read
     * from the Intent and defaults to 0.
     */
    protected int connectIndex = 0;
    /**
     * The channel index for date queries, except protocol 3, which queries with channel 1.
     */
    protected int channelIndex = 0;
    protected boolean horizon = false;
    protected boolean connected = false;
    /**
     * Rebuilt by getAlarmList. The alarm list view has a header row, so a row at position p is
     * alarmList.get(p - 1).
     */
    protected ArrayList<RemoteRecord> alarmList = new ArrayList<>(); // 告警视频文件

    protected RelativeLayout remotePlayLayout;
    protected RelativeLayout changeSpeedLayout;
    protected RelativeLayout playVerBar;
    protected RelativeLayout outLayout;
    protected MaterialCalendarView newCalendarView;
    protected ListView alarmLV;
    protected boolean isSupportRecordIndex = false;

    protected int videoEncType = 0;

    protected int recordedTime = 0;
    protected Timer recordingTimer = null;
    protected TimerTask recordingTask = null;
    protected long recordStartTime = 0;
    protected String recordingFileName = "";
    protected boolean isRecoding = false;
    protected long lastClickTime = 0;

    /**
     * Holds the days known to have recordings. onDateSelected accepts only these days and shows a
     * "no file" toast for any other day.
     */
    protected HashSet<CalendarDay> hasRecordDateSet = new HashSet<>();// 有回放的日期
    /**
     * The day shown in the title bar. The ruler listener also puts it in front of the time to
     * build the play-at-index string.
     */
    protected String currentDate = DateUtil.getCurrentDateSimple();

    protected ScaleView scrollTimeLineView;
    protected ListView speedLV;
    protected AlarmVideoAdapter alarmVideoAdapter;

    protected TextView selectTimeTV;

    /**
     * Index into speedArray and both parameter arrays. Valid values are 0 to 6, and it starts at 2
     * (1x).
     */
    protected int currentSpeedIndex = 2;
    /**
     * Set when a capture is opened full size or shared.
     */
    protected boolean paused4share = false;

    protected int year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * This month is 1-based (Calendar.MONTH + 1). Code that builds a CalendarDay passes month - 1,
     * and onDateSelected adds 1 back.
     */
    protected int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    protected int day = Calendar.getInstance().get(Calendar.DATE);

    /**
     * Each entry is a two-element array of start and end times as "HH:MM:SS". getVideoIndex splits
     * and parses them and skips null entries.
     */
    protected ArrayList<String[]> timeList = new ArrayList<String[]>();
    /**
     * Protocol values 1 and 3 choose their own playback and speed calls. Every other value is sent
     * to the utilities as code 0.
     */
    protected int connectProto = 0;

    /**
     * While stopFilePlay is set, the pause buttons and the play area restart playback at the
     * ruler's time instead of toggling pause.
     */
    protected boolean stopFilePlay = false, needTipPlayEnd = true;
    /**
     * Static, so it is shared by every instance. startAudio and stopAudio use it to avoid opening
     * or closing sound twice.
     */
    protected static boolean isPlayingAudio;

    protected boolean seekingProcess = false;

    protected int currentPlayIndex;

    /**
     * scrollTime is set to the latest ruler value each time the ruler listener handles a change.
     */
    protected String scrollTime = "", playStartTime = "";

    /**
     * Cleared whenever the ruler is scrolled by hand, before the delayed play-at-index message is
     * posted.
     */
    protected boolean newPictureFlag = false;


    protected ImageView captureImg;
    protected ImageView recordingImg;
    protected ImageButton captureVBtn;
    protected ImageButton audioVBtn;
    protected ImageButton fullScreenVBtn;
    protected ImageButton recordVBtn;
    protected ImageButton pauseBtn;

    protected ImageButton captureHBtn;
    protected ImageButton audioHBtn;
    protected ImageButton recordHBtn;

    protected ImageButton centerFuncVBtn;

    protected PopupWindow recordPopupWindow;
    protected PopupWindow capturePopupWindow;
    protected TextView titleHTV;
    protected TextView captureTV;
    protected TextView shareImg;
    protected TextView recordingTV;
    protected TextView linkSpeedVTV;
    protected TextView linkSpeedHTV;
    protected ImageView coverImg;
    protected Button leftHBtn;
    protected ImageView rightHImg;
    protected CustomDialog remotePlayFailedDialog;
    protected CustomDialog noAlarmFileDialog;

    @Override
    protected void initSettings() {

        Intent intent = getIntent();
        // Every field below comes from the launching Intent. Absent extras fall back to the
        // defaults given here; hasCard defaults to true, and deviceFullNo, user and password can
        // be null.
        if (null!=intent) {
            // 获取支持长连接功能
            connected = getIntent().getBooleanExtra("connected", false);
            // 连接索引
            connectIndex = intent.getIntExtra("connectIndex", 0);
            // 通道索引
            channelIndex = intent.getIntExtra("channelIndex", 0);
            //是否ApConnect
            isApConnect = getIntent().getBooleanExtra("isApConnect", false);

            hasCard = getIntent().getBooleanExtra("hasCard", true);
            // 获取设备全号
            deviceFullNo = getIntent().getStringExtra("devFullNo");
            // 是否支持录像序号回放
            isSupportRecordIndex = getIntent().getBooleanExtra("isSupportRecordIndex", false);
            // 获取用户名
            user = getIntent().getStringExtra("user");
            // 获取密码
            password = getIntent().getStringExtra("password");

            // 若为已连接的ap设备则创建一个虚拟设备，否则从设备列表中获取
            if (isApConnect && connected) {
                // A connected AP device is not looked up in the device list. A one-channel device
                // is built from the full number with a fixed account name instead.
                connectDevice = new Device(new JVDevice(deviceFullNo, "admin", "", 1));
            } else {
                connectDevice = DeviceListUtil.getDeviceByNum(deviceFullNo);
            }

            // When no device is found, a toast is shown and the activity finishes, because every
            // later step needs connectChannel.
            if (null == connectDevice) {
                ToastUtil.show(JVBaseRemoteLinePlayActivity.this, R.string.play_failed);
                finish();
                return;
            }

            // The first channel of the device always becomes connectChannel, whatever channelIndex
            // says. It carries the viewport state and the size used in onConfigurationChanged.
            connectChannel = connectDevice.getChannelList().get(0);
            // 若为长连接则获取方向，否则默认竖屏
            if (connected) {
                // Without a long connection, horizon stays false and initUi forces portrait.
                horizon = intent.getBooleanExtra("horizon", false);
            }
        }
    }

    @Override
    protected void initUi() {
        // FLAG_KEEP_SCREEN_ON stops the screen from sleeping during long playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.remote_layout_line);

        if (horizon) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The popups are built before the main views because they create captureImg, shareImg,
        // recordingImg and recordingTV. initUi attaches listeners to shareImg and captureImg
        // further down, so moving these calls after that point would leave those fields null.
        initRecordPopuptWindow();

        initCapturePopuptWindow();

        playSurfaceHeight = getResources().getDimensionPixelSize(
                R.dimen.multi_window_height);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.ic_remote_list, R.string.remote_play,
                mOnClickListener);
        mTopBarView.setCenterRightButtonRes(R.drawable.icon_album_arrow_down);
        mTopBarView.setTitle(currentDate);

        playScrollview = (MyHorizontalScrollView) this
                .findViewById(R.id.play_scrollview);
        playLayout = (RelativeLayout) findViewById(R.id.play_layout);
        playSurface = (SurfaceView) findViewById(R.id.playsurface);
        pauseBtn = (ImageButton) findViewById(R.id.play_pause_img);
        pauseBtn.setVisibility(View.GONE);
        captureVBtn = (ImageButton) findViewById(R.id.capture_vbtn);
        audioVBtn = (ImageButton) findViewById(R.id.audio_vbtn);
        recordVBtn = (ImageButton) findViewById(R.id.record_vbtn);
        fullScreenVBtn = (ImageButton) findViewById(R.id.fullscreen_vbtn);
        linkSpeedVTV = (TextView) findViewById(R.id.linkspeed_vtv);
        remotePlayLayout = (RelativeLayout) findViewById(R.id.remoteplay_layout_line);
        remoteFileListLayout = (LinearLayout) findViewById(R.id.remotelist_layout_line);

        //时间轴控件
        scrollTimeLineLayout = (LinearLayout) findViewById(R.id.time_scale_view_layout);
        scrollTimeLineView = (ScaleView) findViewById(R.id.scaleview);
        selectTimeTV = (TextView) findViewById(R.id.select_time);
        scrollTimeLineLayout.setVisibility(View.VISIBLE);

        // The ruler is set up empty and parked at "00:00:00" until searchRemoteData supplies the
        // day's data.
        scrollTimeLineView.setAllBlockNum(80);
        scrollTimeLineView.setCenterSecond(0);
        scrollTimeLineView.scrollToTime(rulerDefaultPos);


        newCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        calendarLayout = (RelativeLayout) findViewById(R.id.calendar_layout);
        coverImg = (ImageView) findViewById(R.id.cover_img);
        remoteFileListLayout.setVisibility(View.GONE);

        progressBarV = (SeekBar) findViewById(R.id.playback_vseekback);
        pauseBtn.setOnClickListener(mOnClickListener);
        coverImg.setOnClickListener(mOnClickListener);
        captureVBtn.setOnClickListener(mOnClickListener);
        audioVBtn.setOnClickListener(mOnClickListener);
        recordVBtn.setOnClickListener(mOnClickListener);
        fullScreenVBtn.setOnClickListener(mOnClickListener);

        connectView = (ConnectView) findViewById(R.id.connectview);

        playVerBar = (RelativeLayout) findViewById(R.id.remote_vertical_bar_line);

        centerFuncVBtn = (ImageButton) findViewById(R.id.center_func_vbtn);

        changeSpeedLayout = (RelativeLayout) findViewById(R.id.change_speed_layout);
        changeSpeed = (LinearLayout) findViewById(R.id.change_speed);
        changeSpeed.setOnClickListener(mOnClickListener);

        connectView.mTouchArea.setOnClickListener(mOnClickListener);

        // shareImg and captureImg come from the capture popup view, so these listeners only work
        // because initCapturePopuptWindow ran earlier.
        shareImg.setOnClickListener(mOnClickListener);

        remoteLV = (ListView) findViewById(R.id.videolist);

        remoteVideoAdapter = new RemoteRecordAdapter(this);

        // Every touch on the surface goes to the gesture dispatcher, together with whether this is
        // an AP connection. Returning true consumes the event, so the surface never gets its own
        // click handling.
        playSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dispatcher.motion(event, isApConnect);
                return true;
            }
        });

        centerFuncVBtn.setOnClickListener(mOnClickListener);

        captureImg.setOnClickListener(mOnClickListener);

        // 进度条默认隐藏
        progressBarV.setVisibility(View.GONE);

        outLayout = (RelativeLayout) findViewById(R.id.out_layout);

        outLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    }
                });

        speedBtn1 = (Button) findViewById(R.id.speed_btn_1);
        speedBtn2 = (Button) findViewById(R.id.speed_btn_2);
        speedBtn3 = (Button) findViewById(R.id.speed_btn_3);
        speedBtn4 = (Button) findViewById(R.id.speed_btn_4);
        speedBtn5 = (Button) findViewById(R.id.speed_btn_5);
        speedBtn6 = (Button) findViewById(R.id.speed_btn_6);
        speedBtn7 = (Button) findViewById(R.id.speed_btn_7);
        speedCloseBtn = (ImageButton) findViewById(R.id.close_speed_layout);
        speedCloseBtn.setOnClickListener(mOnClickListener);
        currentSpeedTV = (TextView) findViewById(R.id.current_speed);

        alarmLinearLayout = (LinearLayout) findViewById(R.id.alarm_listview_layout);
        alarmLV = (ListView) findViewById(R.id.alarm_listview);
        RelativeLayout headerView = (RelativeLayout) LayoutInflater.from(JVBaseRemoteLinePlayActivity.this).inflate(R.layout.header_remote_line_alarmlist, null);
        alarmLV.addHeaderView(headerView);

        alarmLinearLayout.setVisibility(View.GONE);

        alarmVideoAdapter = new AlarmVideoAdapter(this);

        speedBtnArrayList.add(speedBtn1);
        speedBtnArrayList.add(speedBtn2);
        speedBtnArrayList.add(speedBtn3);
        speedBtnArrayList.add(speedBtn4);
        speedBtnArrayList.add(speedBtn5);
        speedBtnArrayList.add(speedBtn6);
        speedBtnArrayList.add(speedBtn7);

        // finalI captures the loop index for the listener, so button i calls onItemClickEvent(i),
        // the same path as row i of the landscape speed list.
        for (int i = 0; i < speedBtnArrayList.size(); i++) {
            final int finalI = i;
            speedBtnArrayList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickEvent(finalI);
                }
            });
        }

        mAdContainer = (FrameLayout) findViewById(R.id.ad_container);

        if (AppConsts.AD_PLAY_SHOW) {
            // getBanner creates the banner only once and adds it to mAdContainer, so this call and
            // the one in setPlayViewWH share the same view.
            getBanner().loadAD();//加载广告
        }

        playHorBar = (RelativeLayout) findViewById(R.id.remote_horizon_bar_line);

        currentSpeedHorTV = (TextView) findViewById(R.id.current_speed_hor);
        currentSpeedHorTV.setOnClickListener(mOnClickListener);
        titleHTV = (TextView) findViewById(R.id.title_htextview);
        titleHTV.setText(R.string.remote_play);

        leftHBtn = (Button) findViewById(R.id.left_hbtn);
        rightHImg = (ImageView) findViewById(R.id.right_himg);
        captureHBtn = (ImageButton) findViewById(R.id.capture_hbtn);
        audioHBtn = (ImageButton) findViewById(R.id.audio_hbtn);
        recordHBtn = (ImageButton) findViewById(R.id.record_hbtn);
        linkSpeedHTV = (TextView) findViewById(R.id.linkspeed_htv);
        progressBarH = (SeekBar) findViewById(R.id.playback_hseekback);

        leftHBtn.setOnClickListener(mOnClickListener);
        rightHImg.setOnClickListener(mOnClickListener);
        captureHBtn.setOnClickListener(mOnClickListener);
        audioHBtn.setOnClickListener(mOnClickListener);
        recordHBtn.setOnClickListener(mOnClickListener);

        progressBarH.setVisibility(View.GONE);

        speedLV = (ListView) findViewById(R.id.speed_listview);

        speedAdapter = new SpeedAdapter(this);
        // Each speed row gets an equal share of the screen width, for example 1080 / 7 = 154 px
        // with integer division.
        speedAdapter.setData(speedArray, mScreenWidth / speedArray.length);
        speedLV.setAdapter(speedAdapter);

        speedLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                onItemClickEvent(position);

            }
        });

        remoteLV.setOnItemClickListener(onItemClickListener);
        alarmLV.setOnItemClickListener(onItemClickListener);

        // Both speed labels and the adapter start on currentSpeedIndex (1x) so the two
        // orientations agree.
        currentSpeedTV.setText(speedArray[currentSpeedIndex] + "X");
        currentSpeedHorTV.setText(speedArray[currentSpeedIndex] + "X");
        speedAdapter.setSelected(currentSpeedIndex);

        if (AppConsts.DEBUG_STATE) {
            linkSpeedVTV.setVisibility(View.VISIBLE);
            linkSpeedHTV.setVisibility(View.VISIBLE);
        } else {
            linkSpeedVTV.setVisibility(View.GONE);
            linkSpeedHTV.setVisibility(View.GONE);
        }

        surfaceholder = playSurface.getHolder();
        // The initial layout is chosen only by the current orientation. The -1 sizes do not affect
        // it.
        setPlayViewWH(-1, -1, false);

        newCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                CalendarDay calendarDay = CalendarDay.from(date.getYear(), date.getMonth(), date.getDay());
                // A new CalendarDay is built from the picked date so the lookup matches the
                // entries stored in hasRecordDateSet.
                if (hasRecordDateSet.contains(calendarDay)) {


                    year = date.getYear();
                    // The month from the CalendarDay is 0-based, so 1 is added to get the 1-based
                    // value that the title format and searchRemoteData receive.
                    month = date.getMonth() + 1;
                    day = date.getDay();

                    // Speed goes back to 1x before the new day loads, because a new search starts
                    // playback from scratch.
                    resetSpeed();

                    needTipPlayEnd = false;
                    mTopBarView.setTitle(String.format("%04d-%02d-%02d", year, month, day));
                    currentDate = mTopBarView.getTitle();

                    calendarLayout.setVisibility(View.GONE);
                    alarmLinearLayout.setVisibility(View.GONE);
                    scrollTimeLineLayout.setVisibility(View.VISIBLE);

                    pauseBtn.setVisibility(View.GONE);

                    // Recording, audio and pause are ended first, then the current stream is
                    // stopped, and only then is the new day searched. The connecting overlay then
                    // shows until the subclass reports progress.
                    stopRemote3Func();
                    stopRemotePlay();
                    searchRemoteData(year, month, day);
                    connectView.setConnectState(ConnectView.connecting, 0);
                } else {
                    ToastUtil.show(JVBaseRemoteLinePlayActivity.this, R.string.nofile);

                }

            }
        });

        newCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

                alarmLinearLayout.setVisibility(View.GONE);
                scrollTimeLineLayout.setVisibility(View.VISIBLE);
                // Changing the month asks the device which days of that month have recordings.
                // Protocol 1 and other protocols use channelIndex; protocol 3 uses channel 1 and
                // type 3. The month is sent 1-based.
                if (connectProto == 1) {
                    PlayBackPreciseUtil.preciseCheckDate(connectIndex, channelIndex,
                            date.getYear(), date.getMonth() + 1,
                            1);
                } else if (connectProto == 3) {
                    PlayBackPreciseUtil.preciseCheckDate(connectIndex, 1, date.getYear(),
                            date.getMonth() + 1, 3);
                } else {
                    PlayBackPreciseUtil.preciseCheckDate(connectIndex, channelIndex,
                            date.getYear(), date.getMonth() + 1,
                            0);
                }
            }
        });

        newCalendarView.setShowOtherDates(2);
        newCalendarView.setArrowColor(getResources().getColor(R.color.main_color));
        newCalendarView.setLeftArrowMask(getResources().getDrawable(R.drawable.ic_calendar_arrow_left));
        newCalendarView.setRightArrowMask(getResources().getDrawable(R.drawable.ic_calendar_arrow_right));
        newCalendarView.setSelectionColor(getResources().getColor(R.color.main_color));
        newCalendarView.setHeaderTextAppearance(R.style.TextAppearance_AppCompat_Small);
        newCalendarView.setWeekDayTextAppearance(R.style.TextAppearance_AppCompat_Small);
        newCalendarView.setTitleFormatter(new MonthArrayTitleFormatter(getResources().getTextArray(R.array.array_calendar_month)));
        newCalendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.array_calendar_week)));
        newCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        // today is built with month - 1 because CalendarDay takes a 0-based month.
        CalendarDay today = CalendarDay.from(year, month -1, day);
        newCalendarView.setCurrentDate(today);
        newCalendarView.setSelectedDate(today);
        newCalendarView.addDecorators(
                new MySelectorDecorator(this)
        );
        newCalendarView.setPagingEnabled(true);


        // The maximum date is today, so future days cannot be selected or paged to.
        newCalendarView.state().edit()
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setMaximumDate(CalendarDay.from(year, month - 1, day))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();

        // The navigation bar is hidden now, and the listener added next hides it again each time
        // the system shows it.
        hideBottomUIMenu();
        addHideBottomUIMenuListener();
    }

    /**
     * Marks each date in the given collection with a dot of radius 7 in the given colour. The
     * dates are copied into a private set, so later changes to the caller's collection have no
     * effect.
     */
    public class EventDecorator implements DayViewDecorator {

        private int color;
        private HashSet<CalendarDay> dates;

        public EventDecorator(int color, Collection<CalendarDay> dates) {
            this.color = color;
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new DotSpan(7, color));
        }
    }

    /**
     * Highlights one day, today by default, in bold at three times the normal text size. setDate
     * changes that day.
     */
    public class OneDayDecorator implements DayViewDecorator {

        private CalendarDay date;

        public OneDayDecorator() {
            date = CalendarDay.today();
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return date != null && day.equals(date);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new StyleSpan(Typeface.BOLD));
            view.addSpan(new RelativeSizeSpan(3f));
        }

        /**
         * Changes the date that is highlighted.
         *
         * @param date the date to highlight
         */
        public void setDate(Date date) {
            this.date = CalendarDay.from(date);
        }
    }

    @Override
    protected void hideBottomUIMenu() {
        // API 12–18 can only hide the navigation bar. From API 19 IMMERSIVE_STICKY is added so the
        // bar can reappear briefly on a swipe without clearing the flag. Below API 12 neither
        // branch runs.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions =  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // On every API level, the light status bar and full-screen layout flags are then ORed onto
        // whatever flags are already set, so the flags set just above are kept.
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * A visibility of 0 means the system bars have just been shown again, for example after a
     * swipe. hideBottomUIMenu is then reapplied, which keeps the player immersive.
     */
    private void addHideBottomUIMenuListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // hide the system bars again as soon as they become visible
                        if(visibility == 0){
                            hideBottomUIMenu();
                        }
                    }
                });
    }

    /**
     * Applies one selection drawable to every day (shouldDecorate is always true), so each date
     * uses the same selected look.
     */
    public class MySelectorDecorator implements DayViewDecorator {

        private final Drawable drawable;

        public MySelectorDecorator(Activity context) {
            drawable = context.getResources().getDrawable(R.drawable.calendar_date_selector);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(drawable);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return true;

        }
    }

    /**
     * Clears the highlight on the currently selected button, then moves the selection to index 2
     * (1x) in the adapter, both labels and the button. No speed command is sent to the device; the
     * new search that follows starts at normal speed.
     */
    public void resetSpeed() {
        speedBtnArrayList.get(currentSpeedIndex).setTextColor(getResources().getColor(R.color.menu_usable));
        speedBtnArrayList.get(currentSpeedIndex).setCompoundDrawables(null, null, null, null);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_select_arrow);
        // The arrow drawable needs bounds because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, does not size it.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        currentSpeedIndex = 2;
        speedAdapter.setSelected(currentSpeedIndex);
        speedAdapter.notifyDataSetChanged();

        float currentSpeed = speedArray[currentSpeedIndex];

        currentSpeedTV.setText(currentSpeed + "X");
        currentSpeedHorTV.setText(currentSpeed + "X");

        speedBtnArrayList.get(currentSpeedIndex).setTextColor(getResources().getColor(R.color.multi_select_txt));
        speedBtnArrayList.get(currentSpeedIndex).setCompoundDrawables(null, null, drawable, null);

    }

    /**
     * Handles speed choices from the portrait buttons and the landscape list. position must be 0
     * to 6, and it indexes speedArray and both parameter arrays. For example, position 4 shows
     * "4.0X" and sends 2 for protocol 1 or 4 for protocol 3.
     */
    public void onItemClickEvent(int position) {
        speedBtnArrayList.get(currentSpeedIndex).setTextColor(getResources().getColor(R.color.menu_usable));
        speedBtnArrayList.get(currentSpeedIndex).setCompoundDrawables(null, null, null, null);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_select_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        currentSpeedIndex = position;
        speedAdapter.setSelected(currentSpeedIndex);
        speedAdapter.notifyDataSetChanged();

        float currentSpeed = speedArray[currentSpeedIndex];

        currentSpeedTV.setText(currentSpeed + "X");
        currentSpeedHorTV.setText(currentSpeed + "X");

        speedBtnArrayList.get(position).setTextColor(getResources().getColor(R.color.multi_select_txt));
        speedBtnArrayList.get(position).setCompoundDrawables(null, null, drawable, null);

        // Only protocols 1 and 3 send a speed command here. For other protocols only the labels,
        // the highlight and the toast change.
        if (connectProto == 1) {
            PlayBackPreciseUtil.preciseChangeSpeed(connectIndex, speedParamArrayStream[currentSpeedIndex], 1);
        } else if (connectProto == 3) {
            PlayBackPreciseUtil.preciseChangeSpeed(connectIndex, speedParamArrayOct[currentSpeedIndex], 3);
        }

        ToastUtil.show(JVBaseRemoteLinePlayActivity.this, currentSpeed + getResources().getString(R.string.change_speed_play));

        // Both speed menus close after a choice, whichever of them was used.
        changeSpeedLayout.setVisibility(View.GONE);
        speedLV.setVisibility(View.GONE);
    }

    @Override
    protected void freeMe() {
        // The banner is removed from its container before it is destroyed.
        if (bv != null && mAdContainer != null) {
            mAdContainer.removeView(bv);
            bv.destroy();
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // The only message handled here is the resize message that onConfigurationChanged posts
        // after a 200 ms delay, so the popups move only after the new layout has been applied.
        switch (what) {
            case SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT:
                resizeRecordWindow();
                break;
        }
    }

    public void getAlarmList() {

        // The list is cleared first, so with no recordings it ends up empty and the button below
        // shows the unusable icon.
        alarmList.clear();
        if (null != videoList && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                // Only records whose type is 77, 65 or 73 go into the alarm list. Every other
                // record stays on the timeline only.
                if ((77 == videoList.get(i).getRecordType())
                        || (65 == videoList.get(i).getRecordType())
                        || (73 == videoList.get(i).getRecordType())) {
                    alarmList.add(videoList.get(i));
                }
            }
            // The adapter is attached only when videoList has entries. With an empty day the alarm
            // list view keeps its previous adapter.
            alarmVideoAdapter.setData(alarmList);
            alarmLV.setAdapter(alarmVideoAdapter);

        }

        if (null == alarmList || 0 == alarmList.size()) {
            centerFuncVBtn.setImageResource(R.drawable.ic_remote_line_remote_show_unuseable);
        } else {
            centerFuncVBtn.setImageResource(R.drawable.remote_line_alarm_show_selector);
        }
    }

    /**
     * Lays out the surface, the overlay and the viewport for the current orientation. A portrait
     * layout is used only when manu is false and the device is not in landscape, so manu = true
     * forces the full-screen layout. videoW and videoH do not affect the result. Any exception is
     * caught and printed.
     */
    public void setPlayViewWH(int videoW, int videoH, boolean manu) {
        try {
            if (connectChannel == null) {
                return;
            }
            // Left and bottom go back to 0, so any zoom or pan from the gesture dispatcher is
            // dropped on every relayout.
            connectChannel.setLastPortLeft(0);
            connectChannel.setLastPortBottom(0);

            if (!manu
                    && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {// 竖屏
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Portrait uses the full screen width and the fixed playSurfaceHeight for the
                // layout, the surface, the overlay and the player viewport, and shows the top bar,
                // the vertical bar and the banner.
                FrameLayout.LayoutParams playLayoutParams = new FrameLayout.LayoutParams(
                        mScreenWidth, playSurfaceHeight);
                playLayout.setLayoutParams(playLayoutParams);

                RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(
                        mScreenWidth, playSurfaceHeight);
                connectView.height = playSurfaceHeight;
                playSurface.setLayoutParams(surfaceParams);

                connectChannel.setLastPortWidth(mScreenWidth);
                connectChannel.setLastPortHeight(playSurfaceHeight);
                FunctionUtil.setViewPort(connectIndex, 0, 0, mScreenWidth,
                        playSurfaceHeight);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        mScreenWidth, playSurfaceHeight);

                connectView.setLayoutParams(layoutParams);

                mTopBarView.setVisibility(View.VISIBLE);
                playVerBar.setVisibility(View.VISIBLE);
                playHorBar.setVisibility(View.GONE);
                progressBarH.setVisibility(View.GONE);
                progressBarV.setVisibility(View.GONE);
                playScrollview.setScrollbarFadingEnabled(false);
                if (AppConsts.AD_PLAY_SHOW) {
                    if (mAdContainer != null) {
                        mAdContainer.setVisibility(View.VISIBLE);
                    }
                    getBanner().loadAD();//加载广告
                }
            } else {
                StatesBarUtil.setFitsSystemWindows(this, true);
                MyLog.e("sdhkfdgfsadkljf", "mScreenHeight2=" + mScreenHeight);

                // Landscape uses mScreenHeight as the width and mScreenWidth as the height for
                // every view and the viewport, and hides the top bar, the vertical bar and the
                // banner.
                FrameLayout.LayoutParams playLayoutParams = new FrameLayout.LayoutParams(
                        mScreenHeight, mScreenWidth);
                playLayout.setLayoutParams(playLayoutParams);

                RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(
                        mScreenHeight, mScreenWidth);
                playSurface.setLayoutParams(surfaceParams);
                connectView.setLayoutParams(surfaceParams);

                connectChannel.setLastPortWidth(mScreenHeight);
                connectChannel.setLastPortHeight(mScreenWidth);
                FunctionUtil.setViewPort(connectIndex, 0, 0, mScreenHeight,
                        mScreenWidth);

                mTopBarView.setVisibility(View.GONE);
                playVerBar.setVisibility(View.GONE);
                pauseBtn.setVisibility(View.VISIBLE);
                playHorBar.setVisibility(View.VISIBLE);
                progressBarH.setVisibility(View.GONE);
                progressBarV.setVisibility(View.GONE);
                playScrollview.setScrollbarFadingEnabled(true);

                if (mAdContainer != null) {
                    mAdContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the capture preview popup and assigns captureImg, captureTV and shareImg from its
     * view. The popup is not focusable. The touch interceptor returns false so touches still reach
     * the popup's own handling, and a background drawable is set so it can be dismissed from
     * outside.
     */
    protected void initCapturePopuptWindow() {

        View capturePopuptWindowView = LayoutInflater.from(this).inflate(
                R.layout.view_multi_capture, null);
        int captureHeight = getResources().getDimensionPixelSize(
                R.dimen.multi_capture_height);

        captureImg = (ImageView) capturePopuptWindowView
                .findViewById(R.id.iv_capture);
        captureTV = (TextView) capturePopuptWindowView
                .findViewById(R.id.capture_textview);
        shareImg = (TextView) capturePopuptWindowView.findViewById(R.id.share_img);

        // 创建PopupWindow实例,mScreenWidth和captureHeight分别是宽度和高度
        capturePopupWindow = new PopupWindow(capturePopuptWindowView,
                mScreenWidth, captureHeight, false);
        capturePopupWindow.setTouchable(true);
        capturePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });

        capturePopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.icon_transparent));

    }

    public void popCaptureWindow() {
        int captureHeight = getResources().getDimensionPixelSize(
                R.dimen.multi_capture_height);
        View parentView;
        // In landscape the popup is anchored to the horizontal speed label; in portrait it is
        // anchored to the link speed label.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            parentView = currentSpeedHorTV;
        } else {
            parentView = linkSpeedVTV;
        }

        // A popup already on screen, or an activity that is finishing, shows nothing new. The size
        // update below still runs.
        if (capturePopupWindow != null) {
            // 显示PopupWindow
            if (!capturePopupWindow.isShowing()
                    && !JVBaseRemoteLinePlayActivity.this.isFinishing()) {
                int[] location = new int[2];
                parentView.getLocationOnScreen(location);

                if (getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the popup starts at the left edge, level with the anchor. In
                    // portrait it sits captureHeight above the anchor.
                    capturePopupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, location[1]);
                } else {
                    capturePopupWindow.showAtLocation(parentView,
                            Gravity.NO_GRAVITY, location[0], location[1] - captureHeight);
                }
            }

        } else {
            // If the popup was never built, it is created here and shown. This path does not check
            // isShowing or isFinishing.
            initCapturePopuptWindow();
            // 显示PopupWindow
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);

            if (getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                capturePopupWindow.showAtLocation(parentView,
                        Gravity.NO_GRAVITY, location[0], location[1]);
            } else {
                capturePopupWindow.showAtLocation(parentView,
                        Gravity.NO_GRAVITY, location[0], location[1] - captureHeight);
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the width is the long screen side minus the navigation bar height. In
            // portrait it is the screen width. The height is always the capture dimension.
            capturePopupWindow.update(mScreenHeight - NavigationBarTools.getNavigationBarHeight(this), captureHeight);
        } else {
            capturePopupWindow.update(mScreenWidth, captureHeight);
        }

    }

    public void dismissCaptureWindow() {
        // A dismiss that fails, for example while the window is being torn down, is caught and
        // printed.
        try {
            // 关闭PopupWindow
            if (capturePopupWindow != null && capturePopupWindow.isShowing()) {
                capturePopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showRemotePlayFailed() {
        // Each dialog is built once and reused. Before it shows, the ruler is locked
        // (setCanScroll(false)) so no new play request starts behind it.
        if (null == remotePlayFailedDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.remote_play_failed_title)
                    .setMessage(R.string.remote_play_failed_content)
                    .setPositiveButton(R.string.i_know,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            remotePlayFailedDialog = builder.create();
        }

        scrollTimeLineView.setCanScroll(false);
        remotePlayFailedDialog.show();
    }

    protected void showNoAlarmFileDialog() {
        if (null == noAlarmFileDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.no_alarm_video_today)
                    .setMessage(R.string.no_alarm_video_today_help)
                    .setPositiveButton(R.string.i_know,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            noAlarmFileDialog = builder.create();
        }
        noAlarmFileDialog.show();
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.capture_vbtn:
                case R.id.capture_hbtn:// 快照
                    AnalysisUtil.analysisClickEvent(JVBaseRemoteLinePlayActivity.this, "RemotePlayCapture", "RemotePlayCapture");
                    // Capture, sound and record are refused while paused, with a wait toast. Each
                    // action needs live decoding.
                    if (isRemotePaused) {
                        ToastUtil.show(JVBaseRemoteLinePlayActivity.this, R.string.pause_wait_connect);
                        return;
                    }
                    capture();
                    break;
                case R.id.audio_vbtn:
                case R.id.audio_hbtn:// 监听
                    AnalysisUtil.analysisClickEvent(JVBaseRemoteLinePlayActivity.this, "RemotePlaySound", "RemotePlaySound");
                    if (isRemotePaused) {
                        ToastUtil.show(JVBaseRemoteLinePlayActivity.this, R.string.pause_wait_connect);
                        return;
                    }
                    audioRemote();
                    break;
                case R.id.record_vbtn:
                case R.id.record_hbtn: // 录像
                    AnalysisUtil.analysisClickEvent(JVBaseRemoteLinePlayActivity.this, "RemotePlayRecord", "RemotePlayRecord");

                    if (isRemotePaused) {
                        ToastUtil.show(JVBaseRemoteLinePlayActivity.this,
                                R.string.pause_wait_connect);
                        return;
                    }
                    record(true, isSupportRecordIndex);
                    break;
                case R.id.fullscreen_vbtn:
                    // Going full screen needs at least the isConnected state; returning to
                    // portrait does not.
                    if (!allowThisFucIfConnected()) {
                        return;
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case R.id.fullscreen_hbtn:// 全屏变竖屏
                case R.id.left_hbtn:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case R.id.center_func_vbtn:
                    // The alarm list is rebuilt on every press. With no alarm records the help
                    // dialog appears; otherwise the timeline and the alarm list swap places and
                    // the icon switches to the other view.
                    getAlarmList();
                    if (null == alarmList || alarmList.size() == 0) {
                        showNoAlarmFileDialog();

                    } else {
                        if (scrollTimeLineLayout.getVisibility() == View.VISIBLE) {
                            scrollTimeLineLayout.setVisibility(View.GONE);
                            alarmLinearLayout.setVisibility(View.VISIBLE);
                            centerFuncVBtn.setImageDrawable(getResources().getDrawable(R.drawable.remote_line_remote_show_selector));
                        } else {
                            scrollTimeLineLayout.setVisibility(View.VISIBLE);
                            alarmLinearLayout.setVisibility(View.GONE);
                            centerFuncVBtn.setImageDrawable(getResources().getDrawable(R.drawable.remote_line_alarm_show_selector));
                        }
                    }
                    break;
                case R.id.center_title:
                    // Without a card the title does not open the calendar. The calendar's
                    // visibility is toggled otherwise.
                    if (!hasCard) {
                        return;
                    }

                    if (calendarLayout.getVisibility() == View.VISIBLE) {
                        calendarLayout.setVisibility(View.GONE);
                        // A running recording's popup is hidden while the calendar covers the
                        // player and shown again when the calendar closes. isShowing is checked
                        // because popRecordWindow toggles the popup.
                        if (isRecoding && !recordPopupWindow.isShowing()) {
                            popRecordWindow();
                        }
                    } else {
                        calendarLayout.setVisibility(View.VISIBLE);
                        if (isRecoding && recordPopupWindow.isShowing()) {
                            recordPopupWindow.dismiss();
                        }
                    }

                    break;
                case R.id.right_btn: // 回放列表
                    // Opening the file list closes the calendar and the recording popup, swaps the
                    // player for the list and clears the right button. A list click in
                    // onItemClickListener swaps them back.
                    if (calendarLayout.getVisibility() == View.VISIBLE) {
                        calendarLayout.setVisibility(View.GONE);
                    }

                    if (isRecoding && recordPopupWindow.isShowing()) {
                        recordPopupWindow.dismiss();
                    }

                    remoteFileListLayout.setVisibility(View.VISIBLE);
                    remotePlayLayout.setVisibility(View.GONE);
                    mTopBarView.setRightButtonRes(-1);
                    break;
                case R.id.change_speed: // 无级变速
                    // The speed menus need a real connection (allowThisFuc) and are refused while
                    // paused.
                    if (isRemotePaused) {
                        ToastUtil.show(JVBaseRemoteLinePlayActivity.this,
                                R.string.pause_wait_connect);
                        return;
                    }

                    if (allowThisFuc()) {
                        if (changeSpeedLayout.getVisibility() == View.VISIBLE) {
                            changeSpeedLayout.setVisibility(View.GONE);
                        } else {
                            changeSpeedLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.current_speed_hor:
                    if (isRemotePaused) {
                        ToastUtil.show(JVBaseRemoteLinePlayActivity.this, R.string.pause_wait_connect);
                        return;
                    }

                    if (allowThisFuc()) {
                        if (speedLV.getVisibility() == View.VISIBLE) {
                            speedLV.setVisibility(View.GONE);
                        } else {
                            speedLV.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.close_speed_layout:
                    if (changeSpeedLayout.getVisibility() == View.VISIBLE) {
                        changeSpeedLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.left_btn:// 返回
                    backMethod();
                    break;
                case R.id.play_pause_img:// 暂停与恢复,竖屏下

                    MyLog.e("LOOOG_PLAY", getLocalClassName() + "单击：lastClickTime=" + lastClickTime);

                    // When file playback has stopped, the button restarts at the time shown under
                    // the ruler and schedules the auto-hide. Otherwise recording and audio are
                    // stopped before pause is toggled, and the icon is updated to match the new
                    // isRemotePaused.
                    if (stopFilePlay) {
                        playRemoteAtTime(selectTimeTV.getText().toString());

                        handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_DISPLAY_PAUSE_BTN,
                                3000L);
                    } else {
                        if (!allowThisFucIfConnected()) {
                            return;
                        }

                        stopRemote2Func();
                        pauseOrGoonPlay();
                        if (isRemotePaused) {
                            connectView.setVisibility(View.GONE);
                            pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
                        } else {
                            pauseBtn
                                    .setImageResource(R.drawable.remote_line_play_pause_selector);
                        }
                    }
                    break;
                case R.id.pause_hbtn:
                case R.id.pause_vbtn:// 暂停播放
                    // Unlike play_pause_img, these buttons do not stop recording or audio before
                    // toggling.
                    if (stopFilePlay) {
                        playRemoteAtTime(selectTimeTV.getText().toString());
                    } else {
                        if (allowThisFucIfConnected()) {
                            pauseOrGoonPlay();
                        }
                    }
                    AnalysisUtil.analysisClickEvent(JVBaseRemoteLinePlayActivity.this, "RemotePlayPause", "RemotePlayPause");

                    break;
                case R.id.link_play_area://连接区域点击事件
                    // With no recordings loaded, a tap on the connection area only toggles the
                    // landscape controls. In portrait it does nothing.
                    if (null == videoList || videoList.size() == 0) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                            if (speedLV.getVisibility() == View.VISIBLE) {
                                speedLV.setVisibility(View.GONE);
                            } else {
                                if (playHorBar.getVisibility() == View.VISIBLE) {
                                    // hide horizontal playback control bar
                                    handler.removeMessages(SelfConsts.WHAT_PLAY_DISPLAY_PAUSE_BTN);
                                    playHorBar.setVisibility(View.GONE);
                                    progressBarH.setVisibility(View.GONE);
                                    pauseBtn.setVisibility(View.GONE);
                                    speedLV.setVisibility(View.GONE);
                                } else {
                                    // show horizontal playback control bar
                                    playHorBar.setVisibility(View.VISIBLE);
                                    progressBarH.setVisibility(View.GONE);// seek bar tip
                                    pauseBtn.setVisibility(View.VISIBLE);
                                    if (!isRemotePaused) {
                                        handler.sendEmptyMessageDelayed(
                                                SelfConsts.WHAT_PLAY_DISPLAY_PAUSE_BTN,
                                                3000L);
                                    }
                                }
                            }
                        }
                        return;
                    }

                    if (connected) {
                        if (null == videoList || videoList.size() == 0) {
                            ToastUtil.show(JVBaseRemoteLinePlayActivity.this,
                                    JVBaseRemoteLinePlayActivity.this
                                            .getString(R.string.wait_connect));
                            return;
                        }
                        if (stopFilePlay) {
                            playRemoteAtTime(selectTimeTV.getText().toString());
                        } else {
                            pauseOrGoonPlay();
                        }
                    } else {
                        // Without a long connection, a tap on an overlay that is not really
                        // connected starts a new connection and returns. Play and pause only
                        // happen once connected.
                        if (!connectView.isRealConnected()) {
                            connectView.setConnectState(ConnectView.connecting, 0);
                            FunctionUtil.connectDevice(connectIndex, connectDevice);
                            return;
                        }
                        if (null == videoList || videoList.size() == 0) {
                            ToastUtil.show(JVBaseRemoteLinePlayActivity.this,
                                    JVBaseRemoteLinePlayActivity.this
                                            .getString(R.string.wait_connect));
                            return;
                        }
                        if (stopFilePlay) {
                            playRemoteAtTime(selectTimeTV.getText().toString());
                        } else {
                            pauseOrGoonPlay();
                        }
                    }
                    break;
                case R.id.iv_capture:// 大图显示
                    AnalysisUtil.analysisClickEvent(JVBaseRemoteLinePlayActivity.this, "RemotePlayShowBigImage", "RemotePlayShowBigImage");
                    // The file path was stored in captureTV's tag by showCaptureLayout. A ".jpg"
                    // opens in the in-app image viewer, and any other path opens in an external
                    // player as "video/mp4".
                    String url = captureTV.getTag().toString();
                    if (null != url && !"".equalsIgnoreCase(url)) {
                        paused4share = true;
                        stopRemote2Func();
                        if (url.endsWith(".jpg")) {
                            Intent intent = new Intent();
                            intent.setClass(JVBaseRemoteLinePlayActivity.this, JVImageViewActivity.class);
                            intent.putExtra("fromNet", false);// 是本地图片
                            intent.putExtra("imageUrl", url);// 图片路径
                            JVBaseRemoteLinePlayActivity.this.startActivity(intent);// 跳转至图片浏览器
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // 判断版本大于等于7.0
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // 生成 content:// URI
                                Uri contentUri = FileProvider.getUriForFile(JVBaseRemoteLinePlayActivity.this, "com.dratelor.xiaowei.FileProvider", new File(url));
                                MyLog.e("LOOOG_LOCAL", "FileProvider.getUriFromFile uri = " + contentUri);
                                intent.setDataAndType(contentUri, "video/mp4");
                            } else {
                                Uri uri = Uri.parse(url);
                                if (uri.getScheme() == null || uri.getScheme().isEmpty() || uri.getPath() == null || uri.getPath().isEmpty()) {
                                    uri = Uri.parse("file://" + url);
                                }
                                intent.setDataAndType(uri, "video/mp4");
                            }
                            JVBaseRemoteLinePlayActivity.this.startActivity(intent);
                        }
                    } else {
                        MyLog.e("LOOOG_CAT",
                                getLocalClassName() + "--showPhoto-url=null");
                    }
                    break;
                case R.id.share_img:// 分享大图
                    // Sharing is refused on an AP connection. Otherwise the play icon is shown and
                    // the stored path is passed to CommonUtil.shareSingleImage.
                    if (isApConnect) {
                        ToastUtil.show(JVBaseRemoteLinePlayActivity.this, getString(R.string.is_ap_connect));

                        return;
                    }

                    paused4share = true;
                    pauseBtn
                            .setImageResource(R.drawable.remote_line_play_selector);

                    AnalysisUtil.analysisClickEvent(JVBaseRemoteLinePlayActivity.this, "RemotePlayShareImage", "RemotePlayShareImage");

                    String imgPath = captureTV.getTag().toString();
                    CommonUtil.shareSingleImage(imgPath, JVBaseRemoteLinePlayActivity.this);

                    break;
                default:
                    break;
            }
        }
    };

    protected abstract void backMethod();

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // One listener serves both lists, and the view id tells them apart.
            switch (parent.getId()) {
                case R.id.videolist:
                    // Picking a file ends recording, audio and pause, switches the ruler to manual
                    // mode and scrolls it to the record's start. The ruler's NumberListener then
                    // posts the play-at-index message for that time.
                    stopRemote3Func();
                    scrollTimeLineView.setAutoScrolling(false);
                    scrollTimeLineView.setManuScroll(true);
                    MyLog.e(TAG, "ppppp1_setManuScroll=true");

                    remotePlayLayout.setVisibility(View.VISIBLE);
                    remoteFileListLayout.setVisibility(View.GONE);

                    alarmLinearLayout.setVisibility(View.GONE);
                    scrollTimeLineLayout.setVisibility(View.VISIBLE);

                    mTopBarView.setRightButtonRes(R.drawable.ic_remote_list);
                    scrollTimeLineView.scrollToTime(videoList.get(position).getStartTime());

                    if (AppConsts.DEBUG_STATE) {
                        ToastUtil.show(JVBaseRemoteLinePlayActivity.this, "N-scrollToTime=" + videoList.get(position).getStartTime());
                    }
                    MyLog.e(TAG, "OnItemClickListener-videoList,scrollToTime=" + videoList.get(position).getStartTime());
                    break;
                case R.id.alarm_listview:
                    // position 0 is the list header
                    if (position < 1) {
                        break;
                    }

                    if (null != alarmList && alarmList.size() != 0) {
                        // The row is marked read only when it maps inside alarmList. The scroll
                        // below still calls alarmList.get(position - 1) unguarded.
                        if ((position - 1) < alarmList.size()) {
                            alarmList.get(position - 1).setHasRead(true);
                        }
                    }

                    alarmVideoAdapter.notifyDataSetChanged();

                    stopRemote3Func();
                    scrollTimeLineView.setAutoScrolling(false);
                    scrollTimeLineView.setManuScroll(true);
                    scrollTimeLineView.scrollToTime(alarmList.get(position - 1).getStartTime());

                    if (AppConsts.DEBUG_STATE) {
                        ToastUtil.show(JVBaseRemoteLinePlayActivity.this, "A-scrollToTime=" + alarmList.get(position - 1).getStartTime());
                    }
                    MyLog.e(TAG, "OnItemClickListener-alarmList,scrollToTime=" + alarmList.get(position - 1).getStartTime());

                    break;
            }

        }
    };

    /**
     * 暂停、恢复
     */
    protected void pauseOrGoonPlay() {
        MyLog.e("play_dis_resume_pause_remote", "pauseOrGoonPlay: " + isRemotePaused);
        // Resume sets the overlay to connected, gives the surface back to the decoder and sends
        // goon with the protocol 3 speed value for the current index. It reopens sound if
        // listening was on (isRemoteLisening stays true) and schedules the button to hide in 3000
        // ms.
        if (isRemotePaused) {
            connectView.setConnectState(ConnectView.connected, 0);
            isRemotePaused = false;
            FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
            PlayBackUtil.goonRemotePlay(connectIndex, speedParamArrayOct[currentSpeedIndex],
                    connectProto);

            if (isRemoteLisening) {
                startAudio(connectIndex);
                isRemoteLisening = true;
                audioVBtn.setImageResource(R.drawable.remote_line_sound_on_selector);
            }
            handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_DISPLAY_PAUSE_BTN,
                    3000L);
        } else {
            // Pause cancels the pending auto-hide and leaves the play button visible. It then
            // pauses the surface and sends a pause with protocol code 1, 3 or 0 for any other
            // value.
            handler.removeMessages(SelfConsts.WHAT_PLAY_DISPLAY_PAUSE_BTN);

            // 暂停时显示播放按钮
            pauseBtn.setVisibility(View.VISIBLE);
            pauseBtn.setImageResource(R.drawable.remote_line_play_selector);

            connectView.setConnectState(ConnectView.paused, 0);
            connectView.setVisibility(View.GONE);
            isRemotePaused = true;
            if (connectProto == 1) {
                FunctionUtil.pauseSurface(connectIndex);
                PlayBackUtil.pauseRemotePlay(connectIndex,
                        1);
            } else if (connectProto == 3) {
                FunctionUtil.pauseSurface(connectIndex);
                PlayBackUtil.pauseRemotePlay(connectIndex,
                        3);
            } else {
                FunctionUtil.pauseSurface(connectIndex);
                PlayBackUtil.pauseRemotePlay(connectIndex,
                        0);
            }

        }
    }

    /**
     * 开始播放音频
     */
    public static boolean startAudio(int connectIndex) {
        // Opens sound only when it is not already open, and always returns true. The static flag
        // makes repeated calls from either orientation's button harmless.
        if (!isPlayingAudio) {
            FunctionUtil.openSound(connectIndex);
            isPlayingAudio = true;
        }
        return true;
    }

    /**
     * 停止播放音频
     */
    public static boolean stopAudio(int connectIndex) {
        // Closes sound only if it was opened, and always returns true.
        if (isPlayingAudio) {
            FunctionUtil.closeSound(connectIndex);
            isPlayingAudio = false;
        }
        return true;
    }

    /**
     * This check needs isRealConnected, while allowThisFucIfConnected below needs only isConnected. Both
     * show the wait toast and return false otherwise.
     */
    public boolean allowThisFuc() {
        if (connectView.isRealConnected()) {
            return true;
        } else {
            ToastUtil.show(JVBaseRemoteLinePlayActivity.this,
                    R.string.wait_connect);
            return false;
        }
    }

    public boolean allowThisFucIfConnected() {
        if (connectView.isConnected()) {
            return true;
        } else {
            ToastUtil.show(JVBaseRemoteLinePlayActivity.this,
                    R.string.wait_connect);
            return false;
        }
    }

    /**
     * 停止录像、暂停和声音三种操作
     */
    public void stopRemote3Func() {
        // Used before anything that starts a new play position. Besides dismissing the capture
        // popup, stopping recording (as non-manual) and turning audio off, it resumes a paused
        // stream, so the state after the call is playing, silent and not recording.
        dismissCaptureWindow();
        if (isRecoding) {
            record(false, isSupportRecordIndex);
        }
        if (isRemoteLisening) {
            audioRemote();
        }
        if (isRemotePaused) {

            MyLog.e(TAG, "stopRemote3Func-pause Or goon");
            pauseOrGoonPlay();
        }
    }

    /**
     * 停止录像、声音两种操作
     */
    public void stopRemote2Func() {
        // Unlike stopRemote3Func this leaves the pause state alone, so callers that are about to
        // toggle pause or leave for another screen can keep it.
        dismissCaptureWindow();
        if (isRecoding) {
            record(false, isSupportRecordIndex);
        }
        if (isRemoteLisening) {
            audioRemote();
        }
    }

    /**
     * Toggles listening only with a real connection, and keeps isRemoteLisening and both
     * orientations' sound icons in step with the sound state.
     */
    public void audioRemote() {
        // 是否播放中
        if (allowThisFuc()) {
            if (isRemoteLisening) {
                stopAudio(connectIndex);
                isRemoteLisening = false;
                audioVBtn.setImageResource(R.drawable.remote_line_sound_off_selector);
                audioHBtn.setImageResource(R.drawable.remote_line_hor_sound_off_selector);
            } else {
                startAudio(connectIndex);
                isRemoteLisening = true;
                audioVBtn.setImageResource(R.drawable.remote_line_sound_on_selector);
                audioHBtn.setImageResource(R.drawable.remote_line_hor_sound_on_selector);
            }
        }
    }

    public void capture() {
        // hasSDCard(5, true) is checked before the real connection is. Only a non-empty path from
        // FunctionUtil.capture counts as success; it removes any pending popup dismiss so the 4000
        // ms timer restarts with the new preview.
        if (hasSDCard(5, true)) {
            // 是否播放中
            if (allowThisFuc()) {
                String path = FunctionUtil.capture(connectIndex);
                if (null == path || "".equalsIgnoreCase(path)) {
                    ToastUtil.show(JVBaseRemoteLinePlayActivity.this,
                            R.string.capture_error);
                } else {
                    handler.removeMessages(SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT);
                    showCaptureLayout(path);
                    playCaptureSound(true);
                    MyLog.e("LOOOG_PLAY", getLocalClassName() + "success");
                }
            }
        }
    }

    public void showCaptureLayout(String pathString) {
        // An empty path, or an open file list, shows no preview.
        if (pathString == null || "".equalsIgnoreCase(pathString)) {
            return;
        }
        if (remoteFileListLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // JPEG captures can always be shared. MP4 recordings can be shared only when videoEncType
        // is 1 and both the duration and the file size are below the share limits. Any other
        // extension keeps the previous image and share state.
        if (pathString.endsWith(".jpg")) {
            Bitmap bitmap = BitmapCache.loadImageBitmap(pathString, -1);
            captureImg.setImageBitmap(bitmap);

            shareImg.setVisibility(View.VISIBLE);
        } else if (pathString.endsWith(".mp4")) {

            Bitmap bitmap = CommonUtil.getVideoThumbnail(pathString);
            captureImg.setImageBitmap(bitmap);

            int duration = CommonUtil.getVideoLongTime(pathString);
            long size = FileUtil.getFileSize(pathString);

            if ((1 == videoEncType) && (duration < AppConsts.SHARE_VIDEO_MAX_LENGTH) && (size < AppConsts.SHARE_VIDEO_MAX_SIZE)) {
                shareImg.setVisibility(View.VISIBLE);
            } else {
                shareImg.setVisibility(View.GONE);
            }

        }

        File file = new File(pathString);
        String name = file.getName();

        captureTV.setText(name);
        // The full path goes into the tag; the large-image and share clicks read it back from
        // there.
        captureTV.setTag(pathString);

        if (isFinishing()) {
            return;
        }
        popCaptureWindow();
        // The dismiss message is posted 4000 ms later, so the preview closes on its own unless a
        // new capture replaces the timer.
        handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT,
                4000L);

    }

    /**
     * 录像
     */
    public void record(boolean manual, boolean recordTypeIndex) {
        // 是否播放中
        if (allowThisFuc()) {
            // 若已在录像则结束
            if (isRecoding) {
                // Recording is a toggle that needs a real connection. Starting stores the file
                // name returned by FunctionUtil.startRecord and the start time, starts the
                // per-second counter and shows the popup. Stopping is passed on to stopRecord.
                stopRecord(manual);
                isRecoding = false;
            } else {
                recordingFileName = FunctionUtil.startRecord(connectIndex, recordTypeIndex);
                recordStartTime = System.currentTimeMillis();
                isRecoding = true;
                startRecordCount();
                popRecordWindow();
            }
        }
    }

    /**
     * 停录像
     */
    public void stopRecord(boolean manual) {
        if (recordPopupWindow != null && recordPopupWindow.isShowing()) {
            recordPopupWindow.dismiss();
        }
        // The elapsed time is in milliseconds since recording began and is measured before the
        // recorder is stopped.
        int duration = (int) (System.currentTimeMillis() - recordStartTime);
        FunctionUtil.stopRecord(connectIndex);
        isRecoding = false;
        stopRecordCount();
        recordVBtn.setImageResource(R.drawable.remote_line_record_selector);
        recordHBtn.setImageResource(R.drawable.remote_line_hor_record_selector);
        // 录像文件时长小于最短时长，录像失败并删除录像文件
        if (duration < AppConsts.RECORD_VIDEO_MIN_LENGTH) {
            ToastUtil.show(JVBaseRemoteLinePlayActivity.this,
                    R.string.record_short_failed);
            // A recording shorter than the minimum is reported as failed and its file is deleted,
            // if a name was returned.
            if (!"".equalsIgnoreCase(recordingFileName)) {
                // 删除小于标准时长的文件
                FileUtil.deleteDirOrFile(new File(recordingFileName));
            }

        } else {
            // A manual stop shows the recording in the preview popup. An automatic stop, such as
            // the one from stopRemote3Func, only shows a toast with the video folder.
            if (manual) {
                if (null == recordingFileName || "".equalsIgnoreCase(recordingFileName)) {
                    return;
                } else {
                    handler.removeMessages(SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT);
                    showCaptureLayout(recordingFileName);
                    MyLog.e("LOOOG_PLAY", getLocalClassName() + "success");
                }
            } else {
                ToastUtil.show(JVBaseRemoteLinePlayActivity.this,
                        getResources().getString(R.string.video_path)
                                + AppConsts.VIDEO_PATH);
            }
        }
    }

    public void stopRecordCount() {
        // The counter and its label go back to 0. Timer and task are both cancelled and nulled, so
        // a later call finds nothing to cancel.
        recordedTime = 0;
        recordingTV.setText("" + recordedTime);

        if (recordingTimer != null) {
            recordingTimer.cancel();
            recordingTimer = null;
        }
        if (recordingTask != null) {
            recordingTask.cancel();
            recordingTask = null;
        }
    }

    /** start time count */
    public void startRecordCount() {
        // Any earlier timer is cancelled first, so only one task ever increments recordedTime.
        stopRecordCount();
        recordingTask = new TimerTask() {
            @Override
            public void run() {
                // record time plus
                recordedTime += 1;
                // The task runs on the Timer's background thread. It only increments the count and
                // posts it as arg1 of a handler message; it does not touch views.
                handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_PLAY_UPDATE_RECORDING,
                        recordedTime, 0, null));
            }
        };

        recordingTimer = new Timer();
        // With no initial delay and a 1000 ms period, the first tick reports 1 at once, then 2, 3
        // and so on each second.
        recordingTimer.schedule(recordingTask, 0, 1000);
        recordVBtn.setImageResource(R.drawable.remote_line_recording_selector);
        recordHBtn
                .setImageResource(R.drawable.remote_line_hor_recording_selector);

    }

    public void updateRecordCount(int time) {
        // Odd seconds show the red dot and even seconds hide it, so the dot blinks with a
        // two-second period while the label shows the formatted elapsed time.
        if (time % 2 == 1) {
            recordingImg.setVisibility(View.VISIBLE);
        } else {
            recordingImg.setVisibility(View.INVISIBLE);
        }
        recordingTV.setText(DateUtil.getHoursAndSeconds(time));
    }

    /**
     * 下载进度框
     */
    protected void createDownloadProDialog(int maxProcess, int downProcess) {
        // The percentage is computed in float and truncated, while the sizes are integer
        // kilobytes. Example: 2,097,152 of which 524,288 are done gives 25%, max 2048 and process
        // 512.
        int progress = (int) (downProcess * 1.0f / maxProcess * 100);
        int max = maxProcess / 1024;
        int process = downProcess / 1024;
        MyLog.e(TAG, "sdgsdf--max=" + max + ";downProcess=" + process
                + ";progress=" + progress);
        // The dialog is built once per download. The seek bar's maximum is set only here, so later
        // calls update the progress but not the max.
        if (downloadDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout upgradeLayout = (RelativeLayout) inflater.inflate(
                    R.layout.dialog_progress_new, null);
            downloadSizeTV = (TextView) upgradeLayout
                    .findViewById(R.id.tip_textview);
            downloadProgressBar = (SeekBar) upgradeLayout
                    .findViewById(R.id.seekbar);
            downloadProgressBar.setOnSeekBarChangeListener(null);
            downloadProgressBar.setEnabled(false);
            downloadProgressTV = (TextView) upgradeLayout
                    .findViewById(R.id.progress_textview);
            builder.setTitle(R.string.dev_update_downloading);
            builder.setContentView(upgradeLayout);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel stops the download loop flag, deletes the partial file, cancels the
                    // download on the device and nulls the dialog. The next call then builds a
                    // fresh one with a new maximum.
                    downloading = false;
                    (new File(downFileFullName)).delete();
                    MyLog.e("LOOOG_CAT", getLocalClassName() + "--Cancel Download");
                    PlayBackUtil.cancelDownloadFile(connectIndex, connectProto);

                    dialog.dismiss();
                    downloadDialog = null;
                    hasDownLoadSize = 0;
                    downLoadFileSize = 0;
                }
            });
            downloadDialog = builder.create();
            downloadDialog.setCancelable(false);
            downloadProgressBar.setMax(max);
        }
        downloadProgressBar.setProgress(process);
        downloadProgressTV.setText(progress + "%");
        downloadSizeTV.setText(process + "KB/" + max + "KB");
        // The size text is filled in but kept hidden; only the bar and the percentage are visible.
        downloadSizeTV.setVisibility(View.GONE);
        downloadDialog.show();
    }

    /**
     * Turns a comma-separated list of character codes back into text, so "72,105" gives "Hi". A
     * part that is not an integer throws NumberFormatException.
     */
    public static String asciiToString(String value) {
        StringBuffer sbu = new StringBuffer();
        String[] chars = value.split(",");
        for (int i = 0; i < chars.length; i++) {
            sbu.append((char) Integer.parseInt(chars[i]));
        }
        return sbu.toString();
    }

    /**
     * Writes each UTF-16 char value of the text, comma-separated, with no trailing comma. "Hi"
     * gives "72,105", the inverse of asciiToString.
     */
    public static String stringToAscii(String value) {
        StringBuffer sbu = new StringBuffer();
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i != chars.length - 1) {
                sbu.append((int) chars[i]).append(",");
            } else {
                sbu.append((int) chars[i]);
            }
        }
        return sbu.toString();
    }

    /**
     * Returns the first timeList entry whose start and end times contain the given time, or -1
     * when none does or the list is null or empty. Every non-null entry must hold "HH:MM:SS"
     * strings, or parsing throws.
     */
    protected int getVideoIndex(int currentH, int currentM, int currentS) {

        int index = -1;
        MyLog.e("LOOOG_CAT", getLocalClassName() + "--查找时间=" + currentH + ":" + currentM + ":" + currentS);
        if (null == timeList || 0 == timeList.size()) {
            MyLog.e("LOOOG_CAT", getLocalClassName() + "--最终index=" + index);
            return index;
        }

        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i) == null) {
                continue;
            }
            String[] nowTime = timeList.get(i);
            String[] stime = nowTime[0].split(":");
            int startH = Integer.parseInt(stime[0]);
            int startM = Integer.parseInt(stime[1]);
            int startS = Integer.parseInt(stime[2]);

            String[] etime = nowTime[1].split(":");
            int endH = Integer.parseInt(etime[0]);
            int endM = Integer.parseInt(etime[1]);
            int endS = Integer.parseInt(etime[2]);

            MyLog.e("LOOOG_CAT", getLocalClassName() + "--列表Index=" + i
                    + ";时间是:" + nowTime[0] + "到" + nowTime[1]);

            // Start and end in the same hour: a minute from the start minute up to, but not
            // including, the end minute matches. The end minute itself matches only before the end
            // second. For 10:05:00–10:20:30, 10:12:00 and 10:20:10 match, but 10:20:45 does not.
            if (currentH == startH && currentH == endH) {// 同一个小时内
                if ((currentM >= startM) && (currentM < endM)) {// 相等的分
                    index = i;
                    MyLog.e("LOOOG_CAT", getLocalClassName() + "--列表Index="
                            + i + ";时间是:" + nowTime[0] + "到" + nowTime[1]
                            + "找到了相等的分");
                    break;
                } else if (currentM == endM && currentS < endS) {// 找到了结束的秒
                    index = i;
                    MyLog.e("LOOOG_CAT", getLocalClassName() + "--列表Index="
                            + i + ";时间是:" + nowTime[0] + "到" + nowTime[1]
                            + "找到了秒");
                    break;
                }
            } else if ((currentH == endH) && currentH > startH) {// 找到结束的小时的分
                if (currentM < endM) {
                    index = i;
                    MyLog.e("LOOOG_CAT", getLocalClassName() + "-- 列表Index="
                            + i + ";时间是:" + nowTime[0] + "到" + nowTime[1]
                            + "找到了结束的分");
                    break;
                }
            } else if ((currentH == startH) && currentH < endH) {// 找到开始的小时
                if (currentM > startM) {// 找到
                    index = i;
                    MyLog.e("LOOOG_CAT", getLocalClassName() + "--列表Index="
                            + i + ";时间是:" + nowTime[0] + "到" + nowTime[1]
                            + "找到了开始的分");
                    break;
                } else if (currentM == startM) {// 找到了开始的秒
                    if (currentS > startS) {
                        index = i;
                        MyLog.e("LOOOG_CAT", getLocalClassName()
                                + "--列表Index=" + i + ";时间是:" + nowTime[0]
                                + "到" + nowTime[1] + "找到了开始的秒");
                        break;
                    }
                }
            }
        }
        MyLog.e("LOOOG_CAT", getLocalClassName() + "--最终index=" + index);
        return index;
    }

    /**
     * 初始化录像popupWindow
     */
    protected void initRecordPopuptWindow() {
        // Builds the recording popup and assigns recordingImg and recordingTV, which the counter
        // methods update. It is a 90x24 dp, non-focusable popup whose interceptor passes touches
        // through and whose background allows outside dismissal.
        View recordPopuptWindowView = LayoutInflater.from(this).inflate(
                R.layout.recording_layout, null);
        recordingImg = (ImageView) recordPopuptWindowView.findViewById(R.id.recording_img);
        recordingImg.setVisibility(View.VISIBLE);
        recordingTV = (TextView) recordPopuptWindowView
                .findViewById(R.id.recording_textview);
        // 创建PopupWindow实例,90-24dp分别是宽度和高度
        recordPopupWindow = new PopupWindow(recordPopuptWindowView,
                LocalDisplay.dp2px(90), LocalDisplay.dp2px(24), false);
        recordPopupWindow.setTouchable(true);
        recordPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        recordPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.icon_transparent));

    }

    /**
     * Needs a real connection, and toggles. A showing popup is dismissed and both record icons go
     * back to idle. Otherwise the popup is centred horizontally over the connection view and both
     * icons show recording.
     */
    public void popRecordWindow() {
        View parentView = connectView;
        int recordHeight = getResources()
                .getDimensionPixelSize(R.dimen.margin_45)
                + getResources().getDimensionPixelSize(R.dimen.margin_15);

        if (allowThisFuc()) {
            if (recordPopupWindow != null) {
                // 显示PopupWindow
                if (recordPopupWindow.isShowing()) {
                    recordPopupWindow.dismiss();
                    recordHBtn
                            .setImageResource(R.drawable.remote_line_hor_record_selector);
                    recordVBtn
                            .setImageResource(R.drawable.remote_line_record_selector);
                } else {
                    int[] location = new int[2];
                    parentView.getLocationOnScreen(location);
                    if (getResources()
                            .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Horizontal centring: with a 1080 px wide screen and a 90 dp popup at
                        // density 3 (270 px), x = 540 - 135 = 405. In landscape the long side
                        // mScreenHeight is used and the popup is dropped by two margin dimensions;
                        // in portrait it is dropped by half its own height.
                        recordPopupWindow.showAtLocation(parentView,
                                Gravity.NO_GRAVITY,
                                (mScreenHeight / 2 - recordPopupWindow.getWidth() / 2), location[1] + recordHeight);

                    } else {
                        recordPopupWindow.showAtLocation(parentView,
                                Gravity.NO_GRAVITY,
                                (mScreenWidth / 2 - recordPopupWindow.getWidth() / 2), location[1] + recordPopupWindow.getHeight() / 2);
                    }
                    recordHBtn
                            .setImageResource(R.drawable.remote_line_hor_recording_selector);
                    recordVBtn
                            .setImageResource(R.drawable.remote_line_recording_selector);
                }

            } else {
                // If the popup was never built, it is created and shown without the toggle check.
                initRecordPopuptWindow();

                // 显示PopupWindow
                int[] location = new int[2];
                parentView.getLocationOnScreen(location);
                if (getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    recordPopupWindow.showAtLocation(parentView,
                            Gravity.NO_GRAVITY,
                            (mScreenHeight / 2 - recordPopupWindow.getWidth() / 2), location[1] + recordHeight);
                } else {
                    recordPopupWindow.showAtLocation(parentView,
                            Gravity.NO_GRAVITY,
                            (mScreenWidth / 2 - recordPopupWindow.getWidth() / 2), location[1] + recordPopupWindow.getHeight() / 2);
                }

                recordHBtn
                        .setImageResource(R.drawable.remote_line_hor_recording_selector);
                recordVBtn
                        .setImageResource(R.drawable.remote_line_recording_selector);
            }
        }
    }

    /**
     * Only popups already on screen are dismissed and shown again, so they get positions and sizes
     * for the new orientation. A hidden popup stays hidden.
     */
    public void resizeRecordWindow() {
        if (recordPopupWindow != null && recordPopupWindow.isShowing()) {
            recordPopupWindow.dismiss();
            popRecordWindow();
        }
        if (capturePopupWindow != null && capturePopupWindow.isShowing()) {
            capturePopupWindow.dismiss();
            popCaptureWindow();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is redone for the new orientation, which also resets any zoom. The popups are
        // moved later through the delayed resize message, and both speed menus are closed because
        // their anchors moved.
        setPlayViewWH(connectChannel.getWidth(), connectChannel.getHeight(), false);
        progressBarV.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT, 200);

        if (speedLV.getVisibility() == View.VISIBLE) {
            speedLV.setVisibility(View.GONE);
        }
        if (changeSpeedLayout.getVisibility() == View.VISIBLE) {
            changeSpeedLayout.setVisibility(View.GONE);
        }
        // While playing, the centre button hides itself again 3000 ms after the rotation.
        if(!isRemotePaused) {
            handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_DISPLAY_PAUSE_BTN,
                    3000L);
        }

    }

    protected abstract void playRemoteAtTime(String time);

    protected abstract void searchRemoteData(int searchYear, int searchMonth, int searchDay);

    /**
     * Adds offset milliseconds, truncated to whole seconds, to an "HH:MM:SS" time, then formats
     * the total with DateUtil.getHoursAndSeconds. For "01:02:03" and 5500 ms: 3723 + 5 = 3728
     * seconds. A negative offset truncates toward zero, so -1500 ms subtracts 1 second.
     */
    public String getSecondsByTime(String time, int offset) {
        String[] timeArray = time.split(":");
        int hour = Integer.parseInt(timeArray[0]);
        int minute = Integer.parseInt(timeArray[1]);
        int second = Integer.parseInt(timeArray[2]);
        int secondsAll = hour * 3600 + minute * 60 + second;
        secondsAll += offset / 1000;
        return DateUtil.getHoursAndSeconds(secondsAll);
    }

    public void setNumberListener() {
        // The ruler listener is attached only through this call, not in initUi, so ruler changes
        // have no effect until a subclass calls it.
        scrollTimeLineView.setNumberListener(numberListener);
    }

    public void getPlayIndex(String currentTime) {
        // The time must be "HH:MM:SS". The result can be -1, which is passed on unchanged in the
        // play-at-index message.
        String[] parms = currentTime.split(":");
        int currentHour = Integer.parseInt(parms[0]);
        int currentMin = Integer.parseInt(parms[1]);
        int currentSec = Integer.parseInt(parms[2]);
        currentPlayIndex = getVideoIndex(currentHour, currentMin, currentSec);
    }

    protected abstract void stopRemotePlay();

    ScaleView.NumberListener numberListener = new ScaleView.NumberListener() {
        @Override
        public void onChanged(String mCurrentNum, boolean isAutoScrolling) {
            MyLog.e(TAG, "setNumberListener,mCurrentNum=" + mCurrentNum + ",tvNumber=" + selectTimeTV.getText().toString() + ",isAutoScrolling=" + isAutoScrolling);
            MyLog.e(TAG, "StreamPlayUtils.precise-p1=" + "setNumberListener,mCurrentNum=" + mCurrentNum + ",tvNumber=" + selectTimeTV.getText().toString() + ",isAutoScrolling=" + isAutoScrolling);

            // Before any recordings load, the ruler only updates the label.
            if (videoList == null || videoList.size() == 0) {
                selectTimeTV.setText(mCurrentNum);

                MyLog.e(TAG, "StreamPlayUtils.precise-p2= ");
                return;
            }
            String currentTime = null;
            // A change to the time already shown is ignored while the overlay is connected, so
            // repeated callbacks for the same second do not restart playback.
            if (mCurrentNum.equalsIgnoreCase(selectTimeTV.getText().toString()) && connectView.isConnected()) {
                MyLog.e(TAG, "StreamPlayUtils.precise-p3= ");
                return;
            } else {
                selectTimeTV.setText(mCurrentNum);
                // Only manual scrolling recomputes currentPlayIndex and requests playback.
                // Automatic scrolling during playback only updates the label and scrollTime.
                if (scrollTimeLineView.isManuScroll()) {
                    MyLog.e(TAG, "StreamPlayUtils.precise-p4=");
                    getPlayIndex(mCurrentNum);
                }
                MyLog.e(TAG, "StreamPlayUtils.precise-p5=");
                MyLog.e(TAG, "scaleView--onChanged-scaleView.isAutoScrolling()=" + isAutoScrolling);
                currentTime = currentDate + " " + mCurrentNum;
                scrollTime = mCurrentNum;

                MyLog.e(TAG, "scaleView--onChanged-scaleView.isScrolling()=" + scrollTimeLineView.isScrolling());

                // Any pending request is removed before a new one is posted 100 ms later, so
                // during a fast drag only the last position is played. The message carries the
                // record index in arg1 and "date time" in obj.
                handler.removeMessages(SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX);

                MyLog.e(TAG, "manuScroll=" + scrollTimeLineView.isManuScroll());

                MyLog.e(TAG, "StreamPlayUtils.precise-p6=");
                if (scrollTimeLineView.isManuScroll()) {
                    newPictureFlag = false;
                    MyLog.e(TAG, "StreamPlayUtils.precise-p7=");
                    MyLog.e(TAG, "manuScroll:newPictureFlag=" + newPictureFlag);
                    handler.sendMessageDelayed(
                            handler.obtainMessage(SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX,
                                    currentPlayIndex, 0, currentTime),
                            100);
                }
            }
        }

    };

    private UnifiedBannerView getBanner() {
        // The banner is created once and added to mAdContainer when the container exists. Later
        // calls return the same view, so repeated loads in setPlayViewWH never add a second copy.
        if (bv != null) {
            return bv;
        }

        bv = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", AdUtils.mQQBottomNativeId2, new UnifiedBannerADListener() {

            // Each banner callback only logs; loading, failing and clicking have no other effect
            // on the player.
            @Override
            public void onNoAD(AdError adError) {
                MyLog.e(TAG, "onNoAD,adError=" + adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                MyLog.e(TAG, "onADReceive");
            }

            @Override
            public void onADExposure() {
                MyLog.e(TAG, "onADExposure");
            }

            @Override
            public void onADClosed() {
                MyLog.e(TAG, "onADClosed");

            }

            @Override
            public void onADClicked() {
                MyLog.e(TAG, "onADClicked");

            }

            @Override
            public void onADLeftApplication() {
                MyLog.e(TAG, "onADLeftApplication");

            }

            @Override
            public void onADOpenOverlay() {
                MyLog.e(TAG, "onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                MyLog.e(TAG, "onADCloseOverlay");
            }
        });

        // Adding the view is wrapped in a try block. If it throws, the exception is printed and
        // the banner is still returned, just not attached.
        try {
            if (mAdContainer != null) {
                mAdContainer.addView(bv, getUnifiedBannerLayoutParams());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bv;
    }
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner spans the full display width at a 6.4:1 ratio. A 1080 px width gives a height
        // of Math.round(168.75) = 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round((float) screenSize.x / 6.4f));
    }
}
