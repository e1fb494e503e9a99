/*
 * Plays back recordings stored on a remote device's card. It asks the device which days, and which
 * time segments of a chosen day, hold recordings, shows them on a calendar and a time ruler, and
 * starts or seeks playback at a chosen time. Device and stream callbacks reach onNotify, which
 * reposts them to handler so that onHandler processes every event in one switch; that switch
 * updates the file list, the ruler, the connection view and the download dialog. videoList and
 * timeList are filled together from the day-search reply and kept in the same order, so one index
 * addresses both. Ruler moves go through numberListener, which turns manual drags into a delayed
 * seek message, while I-frame timestamps move the ruler back when the user is not dragging.
 */
package com.dratelor.xiaowei.play;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.timeline.ScaleView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.SdCard;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MobileUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.common.utils.ToastUtil;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JVRemoteLinePlayActivity extends PlayActivity {
    private static final String TAG = "JVRemoteLinePlayActivity";

    private Device connectDevice;               // 正在连接和已经连接成功的实体
    private int deviceType = 0;                 // 设备型号
    /**
     * Sent with every play request and written as two digits into each RemoteVideo's
     * remoteChannel. When the activity starts unconnected, initUi replaces it with the first
     * channel's channel number.
     */
    private int channelIndex = 0;               // 通道号
    private boolean isJFH = false;
    /**
     * Read from the intent only when the caller already holds a connection. When true, initUi
     * starts with the horizontal layout and requests landscape orientation.
     */
    private boolean horizon = false;            // 是否水平显示
    /**
     * Title resource for both title bars. initSettings overwrites it with the "titleStrId" extra,
     * which falls back to 0, not to this default, whenever an intent is present.
     */
    private int titleStrId = R.string.remote_play;

    /**
     * Comes from the "hasCard" extra, which defaults to true. If the activity starts connected and
     * this is false, no search is sent and the failure view is shown at once.
     */
    private boolean hasCard = false;

    // 控件
    private RelativeLayout remotePlayLayout;
    private LinearLayout remoteFileListLayout;
    private LinearLayout scrollTimeLineLayout;
    private ScaleView scrollTimeLineView;
    private CustomDialog timerSelectorDialog = null;
    private TextView selectTimeTV;                 //选择的时间显示文本框
    private MaterialCalendarView newCalendarView;
    private ImageView coverImg;
    private ImageView moreDateImg;  //选择日期图标
    private EditText selectDateET;    //选择的日期显示文本框

    /**
     * Position the ruler shows at start-up and again whenever a day-search reply contains no
     * segments.
     */
    private String rulerDefaultPos = "00:00:00";
    /**
     * Captured once when the activity is created and not updated when another day is picked in the
     * calendar. numberListener builds the play time it posts from this value.
     */
    private String currentDate = ConfigUtil.getCurrentDate();
    /**
     * Date of the day being searched. month is 1-based, unlike CalendarDay, so each value handed
     * to the calendar subtracts 1 and each value read from it adds 1.
     */
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    private RelativeLayout calendarLayout;
    private TextView rulerSelectTV;

    private ListView remoteLV;
    private RemoteVideoAdapter remoteVideoAdapter;
    private ArrayList<RemoteVideo> videoList;
    /**
     * Segments of the searched day, each stored as {start "HH:mm:ss", end "HH:mm:ss",
     * one-character type}. After sorting it is parallel to videoList index for index, so
     * getVideoIndex's result also addresses a RemoteVideo.
     */
    private ArrayList<String[]> timeList = new ArrayList<String[]>();//文件内的时间段

    //----下载
    private SeekBar downloadProgressBar = null;
    private TextView downloadProgressTV = null;
    private TextView downloadSizeTV = null;
    private CustomDialog downloadDialog;
    /**
     * Byte counts. hasDownLoadSize accumulates each progress message's "size", and
     * downLoadFileSize holds the latest reported "length". Both are reset to 0 when a download
     * starts or is cancelled from the dialog.
     */
    private int hasDownLoadSize = 0;
    private int downLoadFileSize = 0;
    /**
     * Gates the progress and finish download callbacks: they do nothing unless it is set. It is
     * cleared by finish, failure, cancel and a failed space check.
     */
    private boolean downloading = false;
    /**
     * Local target path handed to startRemoteDownload. It is made of the download folder, a folder
     * for the current date and an HH-mm-ss.mp4 file name.
     */
    private String downFileFullName = "";

    /**
     * Set by stopRemotePlay and cleared by playRemoteAtTime. While it is set, a pause tap or a tap
     * on the play area restarts playback at the time shown in selectTimeTV instead of toggling
     * pause.
     */
    boolean stopFilePlay = false;           //停止点播

    //---变量
    private String scrollTime = "";     //点播时间
    /**
     * Start of the first segment in the day-search reply, in the order the items were received. An
     * empty string means no segment has been read yet.
     */
    private String playStartTime = "";//回放的开始时间
    /**
     * Set when a new picture arrives or when a seek lands outside every segment; cleared when the
     * user drags the ruler. I-frame timestamps move the ruler only while it is set, so frames from
     * the old position do not fight a drag in progress.
     */
    private boolean newPictureFlag = false;        //是否已收到新图片

    private int scrolledIndex;
    /**
     * Records that the user had already paused before onPause, so that surfaceCreated keeps the
     * pause instead of resuming playback.
     */
    boolean isManuPausedBeforeOnPause = false;


    /**
     * Reads the launch extras and resolves the Device and channel to play. When no device is found
     * for the number, the activity shows a play-failed toast and finishes.
     */
    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        if (intent != null) {
            titleStrId = intent.getIntExtra("titleStrId", 0);
            connected = getIntent().getBooleanExtra("connected", false);
            connectIndex = intent.getIntExtra("connectIndex", 0);
            channelIndex = intent.getIntExtra("channelIndex", 0);
            isApConnect = getIntent().getBooleanExtra("isApConnect",
                    false);
            hasCard = getIntent().getBooleanExtra("hasCard", true);
            deviceId = getIntent().getStringExtra("devFullNo");
            // In AP mode with an existing connection, no stored device is looked up; a new Device
            // is wrapped around a JVDevice built from the device number.
            if (isApConnect && connected) {
                connectDevice = new Device(new JVDevice(deviceId, "admin",
                        "", 1));
            } else {
                connectDevice = PlayUtil.getDeviceByNum(deviceId);
            }

            // A null lookup result means there is no device to play, so the activity ends.
            if (connectDevice == null) {
                ToastUtil.show(JVRemoteLinePlayActivity.this,
                        R.string.play_failed);
                finish();
            } else {
                // Only the first channel is used for playback, so getChannelList() must not be
                // empty at this point.
                connectChannel = connectDevice.getChannelList().get(0);
                // Layout and type hints are taken from the intent only for a launch that is
                // already connected. Otherwise the normal-data message supplies the type and the
                // JFH flag later.
                if (connected) {
                    horizon = intent.getBooleanExtra("horizon", false);
                    deviceType = intent.getIntExtra("type", 0);
                    isJFH = intent.getBooleanExtra("isJFH", false);
                }
            }
        }
    }

    /**
     * Builds the playback screen and wires its listeners, then sets up the ruler and the calendar.
     * It starts either the card search (when already connected) or a connection attempt.
     */
    @Override
    protected void initUi() {
        // Marks the inherited player state as remote playback and picks the vertical or horizontal
        // layout from horizon. Both are decided before super.initUi() runs.
        remotePlay = true;

        if (horizon) {
            isScreenVertical = false;
        } else {
            isScreenVertical = true;
        }

        super.initUi();

        //加载布局
        remotePlayLayout = (RelativeLayout) findViewById(R.id.remoteplay_layout);
        remoteFileListLayout = (LinearLayout) findViewById(R.id.remotelist_layout);
        scrollTimeLineLayout = (LinearLayout) findViewById(R.id.time_scale_view_layout);
        scrollTimeLineView = (ScaleView) findViewById(R.id.scaleview);
        selectTimeTV = (TextView) findViewById(R.id.select_time);
        scrollTimeLineLayout.setVisibility(View.VISIBLE);
        // The ruler starts with 80 blocks, centre second 0, scrolled to midnight, and stays there
        // until a day-search reply supplies segments.
        scrollTimeLineView.setAllBlockNum(80);
        scrollTimeLineView.setCenterSecond(0);
        scrollTimeLineView.scrollToTime(rulerDefaultPos);
        MyLog.e(TAG, "initUI,scrollToTime=" + rulerDefaultPos);
        //--日历
        newCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        calendarLayout = (RelativeLayout) findViewById(R.id.calendar_layout);
        coverImg = (ImageView) findViewById(R.id.cover_img);

        // The file list starts hidden. The top bar's right button shows it; backMethod or a tap on
        // a list item hides it again.
        remoteFileListLayout.setVisibility(View.GONE);

        // 日期选择控件
        selectDateET = (EditText) findViewById(R.id.date_text);
        moreDateImg = (ImageView) findViewById(R.id.dateselect_img);
        progressBarV = (SeekBar) findViewById(R.id.playback_vseekback);
        progressBarH = (SeekBar) findViewById(R.id.playback_hseekback);

        coverImg.setOnClickListener(mOnClickListener);
        captureVBtn.setOnClickListener(mOnClickListener);
        audioVBtn.setOnClickListener(mOnClickListener);
        recordVBtn.setOnClickListener(mOnClickListener);
        fullScreenVBtn.setOnClickListener(mOnClickListener);

        leftHBtn.setOnClickListener(mOnClickListener);
        rightHImg.setOnClickListener(mOnClickListener);
        captureHBtn.setOnClickListener(mOnClickListener);
        audioHBtn.setOnClickListener(mOnClickListener);
        recordHBtn.setOnClickListener(mOnClickListener);
        fullScreenHBtn.setOnClickListener(mOnClickListener);
        connectView.mTouchArea.setOnClickListener(mOnClickListener);
        shareImg.setOnClickListener(mOnClickListener);

        remoteLV = (ListView) findViewById(R.id.videolist);
        remoteVideoAdapter = new RemoteVideoAdapter(
                JVRemoteLinePlayActivity.this);

        remoteLV.setOnItemClickListener(onItemClickListener);

        // Every touch on the video surface is passed to dispatcher together with the AP flag and
        // is consumed here.
        playSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dispatcher.motion(event, isApConnect);
                return true;
            }
        });

        pauseVBtn.setOnClickListener(mOnClickListener);
        // TYPE_NULL stops the soft keyboard from opening, so the date can only change through the
        // calendar.
        selectDateET.setInputType(InputType.TYPE_NULL);

        titleHTV.setText(titleStrId);
        mTopBarView.setTopBar(R.drawable.icon_back,
                R.drawable.ic_remote_list, titleStrId, mOnClickListener);
        mTopBarView.setCenterRightButtonRes(R.drawable.ic_remote_triangle);

        // Both date displays start at today's date and are later set from the calendar in
        // yyyy-MM-dd form. selectDateET's text is the date part of every play and seek request.
        selectDateET.setText(currentDate);
        mTopBarView.setTitle(currentDate);
        rulerSelectTV = (TextView) findViewById(R.id.rulerselectvalue_textview);
        rulerSelectTV.setVisibility(View.GONE);
        // With an existing connection and a card, the month's recorded days and the day's segments
        // are requested at once; onHandler handles the replies. Without a card, remote play is
        // still enabled, and the failure view is shown.
        if (connected) {
            if (hasCard) {//有卡的情况
                PlayUtil.preciseCheckRemoteFileDate(connectIndex, year, month);
                searchRemoteData(year, month, day);//进行检查并添加时间
            } else {
                PlayUtil.enableRemotePlay(connectIndex, true);
                showRemotePlayFailed();
                connectView.setConnectState(ConnectView.connectFailed,
                        R.string.play_failed);
            }
        } else {
            // Not connected yet: the index and channel come from the first channel, and a
            // connection is opened. The card search then follows the SD-card state reply handled
            // in onHandler.
            if (!connected) {
                connectIndex = connectDevice.getChannelList().get(0)
                        .getIndex();
                channelIndex = connectDevice.getChannelList().get(0)
                        .getChannel();
                connectView.setConnectState(ConnectView.connecting, 0);
                PlayUtil.connectDevice(connectIndex, connectDevice);
            }
        }
        // The holder is kept in surfaceholder because the play, seek and resume calls all need its
        // Surface. surfaceCreated replaces it whenever the surface is rebuilt.
        surfaceholder = playSurface.getHolder();
        surfaceholder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // On a new surface with a live connection, the state left by onPause decides what
                // happens. A manual pause is kept, with the connect view set to state 38. An
                // automatic pause is resumed on the new surface with goonPlay, and the pause
                // buttons get their pause icons back.
                surfaceholder = holder;
                if (connectView.isConnected()) {
                    if (isManuPausedBeforeOnPause) {
                        isManuPausedBeforeOnPause = false;
                        connectView
                                .setConnectState(
                                        38, 0);
                    } else {
                        //接着暂停之前的状态点
                        if (isRemotePaused) {
                            PlayUtil.goonPlay(connectIndex, surfaceholder
                                    .getSurface());
                            isRemotePaused = false;

                            connectView
                                    .setConnectState(
                                            35, 0);
                            pauseHBtn
                                    .setBackgroundResource(R.drawable.pause_white_selector);
                            pauseVBtn
                                    .setBackgroundResource(R.drawable.pause_selector);
                        }
                    }
                } else {
                    // Without a live connection view, a launch that arrived connected only
                    // re-enables remote play. Playback itself starts later, from a search reply or
                    // a tap.
                    if (connected) {
                        PlayUtil.enableRemotePlay(connectIndex, true);
                    }
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }
        });

        pauseHBtn.setOnClickListener(mOnClickListener);
        captureImg.setOnClickListener(mOnClickListener);
        // Passes -1 for both dimensions at start-up. The real width and height are applied later
        // from frame messages and from onConfigurationChanged.
        setPlayViewWH(-1, -1, false);

        progressBarH.setVisibility(View.GONE);
        progressBarV.setVisibility(View.GONE);

        if (horizon) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        progressBarV.setVisibility(View.GONE);
        progressBarH.setVisibility(View.GONE);

        // Picking a day converts CalendarDay's zero-based month to 1-based; for example, month
        // index 4 is shown as "-05-". It then requests that day's segments, closes the calendar
        // and stops current playback; the search reply starts playback again.
        newCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                year = date.getYear();
                month = date.getMonth() + 1;
                day = date.getDay();
                selectDateET.setText(String.format("%04d-%02d-%02d", year, month, day));
                mTopBarView.setTitle(String.format("%04d-%02d-%02d", year, month, day));
                searchRemoteData(year, month, day);
                calendarLayout.setVisibility(View.GONE);
                stopRemotePlay();
                connectView.setConnectState(ConnectView.connecting, 0);

            }
        });

        // Moving to another month requests that month's recorded days so their dots can be drawn.
        // The +1 converts the calendar's zero-based month.
        newCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                PlayUtil.preciseCheckRemoteFileDate(connectIndex, date.getYear(), date.getMonth() + 1);
            }
        });

        // Calendar limits: month mode only, no swipe paging, weeks starting on Sunday, and the
        // creation-time date as the latest selectable day, so future days cannot be picked.
        newCalendarView.setShowOtherDates(2);

        newCalendarView.setArrowColor(JVRemoteLinePlayActivity.this.getResources().getColor(R.color.main_color));
        newCalendarView.setLeftArrowMask(JVRemoteLinePlayActivity.this.getResources().getDrawable(R.drawable.ic_calendar_arrow_left));
        newCalendarView.setRightArrowMask(JVRemoteLinePlayActivity.this.getResources().getDrawable(R.drawable.ic_calendar_arrow_right));
        newCalendarView.setSelectionColor(JVRemoteLinePlayActivity.this.getResources().getColor(R.color.main_color));
        newCalendarView.setHeaderTextAppearance(R.style.TextAppearance_AppCompat_Small);
        newCalendarView.setWeekDayTextAppearance(R.style.TextAppearance_AppCompat_Small);
        newCalendarView.setTitleFormatter(new MonthArrayTitleFormatter(JVRemoteLinePlayActivity.this.getResources().getTextArray(R.array.array_calendar_month)));
        newCalendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(JVRemoteLinePlayActivity.this.getResources().getTextArray(R.array.array_calendar_week)));
        newCalendarView.setSelectionMode(1);
        // month - 1 converts back to the zero-based month that CalendarDay.from expects.
        CalendarDay today = CalendarDay.from(year, month - 1, day);
        newCalendarView.setCurrentDate(today);
        newCalendarView.setSelectedDate(today);
        newCalendarView.setPagingEnabled(false);
        newCalendarView.state().edit()
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setMaximumDate(CalendarDay.from(year, month - 1, day))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();

    }

    /**
     * Reposts each callback unchanged to handler, so onHandler processes all events one at a time
     * on that handler's thread rather than on the caller's.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Central dispatcher keyed on what, with arg2 often choosing the sub-case. It handles
     * connection changes, search replies, text replies, frame events, download progress and UI
     * messages posted by this class.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 161: {// 连接状态消息的特殊处理
                // When PlayCallBack.connectChangeCallBack returns false, any download is cancelled
                // and remote functions are stopped. For arg2 6 or 7, a launch that arrived
                // connected returns SelfConsts.WHAT_SET_RESULT_CODE to its caller and closes.
                if (!PlayCallBack.connectChangeCallBack(arg1,
                        JVRemoteLinePlayActivity.this, arg2, obj, connectView)) {
                    cancelDownload();
                    stopRemote3Func();
                    MyLog.e(TAG, "stopRemote3Func-1");
                    if (arg2 == 6
                            || arg2 == 7) {
                        if (connected) {
                            setResult(SelfConsts.WHAT_SET_RESULT_CODE);
                            finish();
                        }
                    }
                }
                break;
            }
            case JVStreamConst.WHAT_CALL_NORMAL_DATA:
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(JVRemoteLinePlayActivity.this, "normal-O");
                }
                // The reply is JSON with device_type, is_jfh, width and height. The size is stored
                // on connectChannel for later resizing. A missing width or height throws before
                // the size is set, but the text-chat request below is still sent.
                if (obj != null) {
                    dismissDialog(); // 取消连接弹窗
                    try {
                        JSONObject jObj = new JSONObject(obj.toString());
                        int type = jObj.optInt("device_type");
                        if (jObj != null) {
                            deviceType = type;
                            isJFH = jObj.optBoolean("is_jfh");
                            connectChannel.setWidth(jObj.getInt("width"));
                            connectChannel.setHeight(jObj.getInt("height"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PlayUtil.requestTextChat(connectIndex);
                }

                break;
            case 163: {//搜索远程数据的回调
                // The search reply arrives as the bytes of a JSON text with count and list. Both
                // lists are emptied first so that entries from an earlier day cannot survive into
                // the new reply.
                byte[] pBuffer = (byte[]) obj;
                String textString1 = new String(pBuffer);
                MyLog.e(TAG, "ceshi_searchRemoteData_Result；obj="
                        + textString1);
                try {
                    if (videoList != null) {
                        videoList.clear();
                    } else {
                        videoList = new ArrayList<RemoteVideo>();
                    }

                    if (timeList != null) {
                        timeList.clear();
                    } else {
                        timeList = new ArrayList<String[]>();
                    }

                    // Reset here so that the first item of this reply becomes the start time.
                    playStartTime = "";
                    MyLog.e(TAG, "PLAY_AT_INDEX-2=");
                    //首先处理获取到的消息，即生成时间戳等等

                    if (textString1 != null
                            && !"".equalsIgnoreCase(textString1)) {
                        JSONObject resJson = new JSONObject(textString1);

                        // Each list item supplies date, an optional disk (0 when absent), file,
                        // start and end in HHmmss form, and an optional numeric type.
                        if (resJson.getInt("count") > 0) {//远程数据不为空
                            String dateStr = String.format("%04d%02d%02d",
                                    year, month, day);//手机里选择的时间
                            for (Object object : JSON.parseArray(resJson.getString("list"))) {
                                com.alibaba.fastjson.JSONObject item = (com.alibaba.fastjson.JSONObject) object;


                                String date = item.getString("date");
                                int diskTemp = item.containsKey("disk") ? item
                                        .getIntValue("disk") : 0;
                                String fileName = item.getString("file");
                                String start = item.getString("start");

                                // Only the first item in reply order sets playStartTime. The sort
                                // below does not change it, so playback starts at that item
                                // whatever the sorted order.
                                if ("".equalsIgnoreCase(playStartTime)) {
                                    playStartTime = formatTimeByAddDivider(start);
                                    MyLog.e(TAG, "playStartTime=" + playStartTime);
                                }

                                String end = item.getString("end");

                                // Ends at or beyond 240000 are clamped so a segment stays within
                                // the day; for example, "243000" becomes "240000", shown as
                                // 24:00:00.
                                if (Integer.parseInt(end) >= 240000) {
                                    MyLog.e(TAG, "endTime=" + end + ";endTime >= 240000,endTime=240000");
                                    end = "240000";
                                }
                                // The numeric type has no comma in its decimal text, so
                                // asciiToString turns it into a single character; for example, 65
                                // becomes "A". An absent type gives the character with code 0.
                                String type = asciiToString(String.valueOf(item.containsKey("type") ? item.getIntValue("type") : 0));

                                String[] timeArray = new String[3];
                                timeArray[0] = formatTimeByAddDivider(start);
                                timeArray[1] = formatTimeByAddDivider(end);
                                timeArray[2] = type;
                                timeList.add(timeArray);

                                // rv.kind and rv.remoteKind both take the first character of the
                                // file name, and disk is narrowed to a byte. remoteDate repeats
                                // the formatted start and is the sort key below.
                                RemoteVideo rv = new RemoteVideo();
                                rv.disk = (byte) diskTemp;
                                rv.remoteStartTime = formatTimeByAddDivider(start);
                                rv.remoteEndTime = formatTimeByAddDivider(end);
                                rv.kind = (byte) fileName.charAt(0);
                                rv.remoteKind = String.valueOf(fileName.charAt(0));
                                rv.remoteChannel = (String.format("%02d",
                                        channelIndex));
                                rv.fileName = fileName;
                                rv.remoteDate = formatTimeByAddDivider(start);
                                videoList.add(rv);
                            }

                        } else {
                            // When count is 0 or less, the connect view shows the no-data message,
                            // and the empty-list branch below resets the ruler.
                            connectView
                                    .setConnectState(
                                            36,
                                            R.string.video_nodata_failed);
                        }

                        // Exchange sort by start time that swaps videoList and timeList together,
                        // so index i means the same segment in both lists. For example, starts
                        // 10:00:00 and 08:30:00 compare as 100000 > 83000 and are swapped.
                        if (videoList != null && videoList.size() != 0) {
                            int size = videoList.size();
                            for (int i = 0; i < size; i++) {
                                for (int j = i + 1; j < size; j++) {

                                    int timeI = Integer.parseInt(videoList
                                            .get(i).remoteDate
                                            .replace(":", ""));
                                    int timeJ = Integer.parseInt(videoList
                                            .get(j).remoteDate
                                            .replace(":", ""));

                                    RemoteVideo rvTemp = videoList.get(i);
                                    String[] timeTemp = timeList.get(i);

                                    if (timeI > timeJ) {
                                        videoList.set(i, videoList.get(j));
                                        videoList.set(j, rvTemp);
                                        timeList.set(i, timeList.get(j));
                                        timeList.set(j, timeTemp);
                                    }
                                }
                            }
                        }

                        // When segments exist, the ruler receives them, playback starts at
                        // playStartTime and the list adapter is attached. numberListener is
                        // registered only at this point, so ruler changes before any data arrives
                        // reach no listener from this path.
                        if (timeList != null && timeList.size() != 0) {
                            scrollTimeLineView.setTimeList(timeList);
                            playRemoteAtTime(playStartTime);
                            selectTimeTV.setText(playStartTime);
                            MyLog.e(TAG, "check success,scrollToTime=" + playStartTime);
                            remoteVideoAdapter.setData(videoList, true);
                            remoteLV.setAdapter(remoteVideoAdapter);
                            remoteVideoAdapter.notifyDataSetChanged();
                            setNumberListener();
                        } else {
                            // No segments: the adapter is refreshed with the empty list, the ruler
                            // returns to the default position, and no playback is started.
                            remoteVideoAdapter.setData(videoList, true);
                            remoteVideoAdapter.notifyDataSetChanged();
                            scrollTimeLineView.scrollToTime(rulerDefaultPos);//无时间段，将标尺置为默认时间
                            MyLog.e(TAG, "check failed,scrollToTime=" + rulerDefaultPos);
                        }

                    } else {
                        // An empty reply text is treated as a connection failure and shows the
                        // no-data message.
                        connectView
                                .setConnectState(ConnectView.connectFailed,
                                        R.string.video_nodata_failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            }
            case 165: {// 各个消息的内容
                // In this text message, arg2 82 makes the activity ask the device for its card
                // state. arg2 81 carries a JSON reply whose flag field chooses the content; flag 7
                // holds card data.
                switch (arg2) {
                    case 82:
                        PlayUtil.requestSDCardState(connectIndex);
                        break;
                    case 81: {// 消息的返回
                        String allStr = obj.toString();

                        MyLog.e("LOOOG_CAT", getLocalClassName()
                                + "--JVN_RSP_TEXTDATA=" + allStr);

                        try {
                            JSONObject dataObj = new JSONObject(allStr);
                            switch (dataObj.getInt("flag")) {
                                case 7: {// sd卡

                                    SdCard device = PlayCallBack.sdCardData(dataObj
                                            .getString("msg"));

                                    // Remote play is enabled in both branches. When getnStorage()
                                    // is 1, the day search and the month check are sent. Any other
                                    // value shows the failure view with the play-failed message.
                                    if (1 == device.getnStorage()) {// 有sd卡
                                        PlayUtil.enableRemotePlay(
                                                connectIndex, true);
                                        searchRemoteData(year, month, day);
                                        PlayUtil.preciseCheckRemoteFileDate(
                                                connectIndex, year, month);
                                    } else {// 无sd卡
                                        PlayUtil.enableRemotePlay(
                                                connectIndex, true);
                                        showRemotePlayFailed();
                                        connectView
                                                .setConnectState(
                                                        36,
                                                        R.string.play_failed);
                                    }

                                    break;
                                }
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 185:
                // Reply to the month check. Each item's date is yyyyMMdd and is split by substring
                // into year, month and day, with the month made zero-based for CalendarDay; for
                // example, characters 4–5 "03" give month index 2.
                byte[] pBuffer = (byte[]) obj;
                String textString1 = new String(pBuffer);
                MyLog.e(TAG, "checkRemoteFileDate-Result；obj="
                        + textString1);
                try {
                    JSONObject resJson = new JSONObject(textString1);

                    int count = resJson.getInt("count");
                    HashSet<CalendarDay> dates = new HashSet<CalendarDay>();
                    if (count > 0) {
                        for (Object object : JSON.parseArray(resJson.getString("list"))) {
                            com.alibaba.fastjson.JSONObject item = (com.alibaba.fastjson.JSONObject) object;

                            String date = item.getString("date");
                            int yearTemp = Integer.parseInt(date.substring(0, 4));
                            int monthTemp = Integer.parseInt(date.substring(4, 6));
                            int dayTemp = Integer.parseInt(date.substring(6, 8));

                            CalendarDay hasVideoDate = CalendarDay.from(yearTemp, monthTemp - 1, dayTemp);
                            MyLog.e(TAG, "CalendarDay-hasVideo:yearTemp=" + yearTemp + ";monthTemp=" + monthTemp + ";dayTemp=" + dayTemp);
                            dates.add(hasVideoDate);
                        }
                    }
                    // New decorators are added on every reply without removing earlier ones, so
                    // days marked for a month viewed before stay marked. An empty set marks
                    // nothing.
                    newCalendarView.addDecorators(new MySelectorDecorator(this),
                            new EventDecorator(getResources().getColor(R.color.result_corner), dates));

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            case JVStreamConst.WHAT_CALL_PLAY_DATA:// 帧消息
                switch (arg2) {
                    // arg2 1 carries an I-frame JSON with a "time" value. It is used only when a
                    // new picture has arrived since the last manual drag.
                    case 1:
                        MyLog.e(TAG, "Frame-I:newPictureFlag="
                                + newPictureFlag);
                        if (newPictureFlag) {

                            // The manual flag is cleared first, so the check below passes unless
                            // the ruler sets it again in between, and the ruler follows playback.
                            scrollTimeLineView.setManuScroll(false);
                            MyLog.e(TAG, "ppppp3_setManuScroll=false");
                            try {
                                JSONObject jObj = new JSONObject(obj.toString());
                                MyLog.e("LOOOG_CAT", getLocalClassName()
                                        + "--IFrame = " + obj.toString());
                                String time;
                                if (jObj != null) {
                                    time = jObj.getString("time");
                                    // Left-pads the time to six digits, so "930" becomes "000930"
                                    // and then "00:09:30". A value of six or more digits is left
                                    // unchanged.
                                    if (time.length() == 1) {
                                        time = "00000" + time;
                                    } else if (time.length() == 2) {
                                        time = "0000" + time;
                                    } else if (time.length() == 3) {
                                        time = "000" + time;
                                    } else if (time.length() == 4) {
                                        time = "00" + time;
                                    } else if (time.length() == 5) {
                                        time = "0" + time;
                                    }
                                    time = formatTimeByAddDivider(time);
                                    MyLog.e(TAG, "nTimestamp-newTime=" + time);
                                    if (!scrollTimeLineView.isManuScroll()) {
                                        connectView.setConnectState(ConnectView.connected, 0);
                                        scrollTimeLineView.scrollToTime(time);
                                        MyLog.e(TAG, "I frame,scrollToTime=" + time);
                                        selectTimeTV.setText(time);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                        break;
                    case 2:
                        MyLog.e("LOOOG_CAT", getLocalClassName()
                                + "--BFrame = " + obj.toString());
                        break;
                    case 3:
                        MyLog.e("LOOOG_CAT", getLocalClassName()
                                + "--PFrame = " + obj.toString());
                        break;
                    // arg2 8 reports the stream's width and height. The connect view moves to
                    // connected or buffering, and the play view is resized. If either field is
                    // missing, the JSON exception skips the resize.
                    case 8: {
                        MyLog.e(TAG, "buffering-----------0,state=" + connectView.isConnected());
                        if (connectView.isConnected()) {
                            connectView.setConnectState(ConnectView.connected, 0);
                        } else {
                            connectView.setConnectState(ConnectView.buffering1, 0);
                            MyLog.e(TAG, "buffering-----------1");
                        }
                        int newWidth = 0;
                        int newHeight = 0;
                        try {
                            JSONObject jObj = new JSONObject(obj.toString());
                            MyLog.e("LOOOG_CAT", getLocalClassName()
                                    + "--OFrame = " + obj.toString());

                            if (jObj != null) {

                                newWidth = jObj.getInt("width");
                                newHeight = jObj.getInt("height");

                            }
                            setPlayViewWH(newWidth, newHeight, false);
                            progressBarH.setVisibility(View.GONE);
                            progressBarV.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // arg2 50, 57 and 119 each pause the surface and show an end message: play
                    // over, play failed or connect failed. Only 50 also stops remote functions.
                    case 50:
                        PlayUtil.pauseSurface(connectIndex);
                        MyLog.e(TAG, "stopRemote3Func-3");
                        stopRemote3Func();

                        connectView.setConnectState(
                                36,
                                R.string.play_over);
                        break;
                    case 57:
                        PlayUtil.pauseSurface(connectIndex);
                        connectView.setConnectState(
                                36,
                                R.string.play_failed);
                        break;
                    case 119:
                        PlayUtil.pauseSurface(connectIndex);
                        connectView.setConnectState(
                                36,
                                R.string.connect_failed);
                        break;
                    default:
                        break;
                }
                break;


            case JVStreamConst.WHAT_CALL_DOWNLOAD: // 下载结果的回调
                // Download messages for any other connection index are ignored.
                if (arg1 == connectIndex) {

                    switch (arg2) {
                        // Progress step. The file length is converted to whole megabytes for the
                        // space check; for example, 5,242,880 bytes gives 5. If the check fails,
                        // the download is cancelled, its dialog is closed, and break leaves the
                        // switch before any progress is added.
                        case 33: {// 更新进度条
                            if (downloading) {
                                String downRes;
                                if (obj != null) {
                                    downRes = obj.toString();
                                    if (downRes != null
                                            && !"".equalsIgnoreCase(downRes)) {
                                        try {
                                            JSONObject resObj = new JSONObject(
                                                    downRes);
                                            int size = resObj
                                                    .getInt("size");

                                            int length = resObj
                                                    .getInt("length");

                                            if (!hasSDCard(length / 1024 / 1024, true)) {
                                                dismissDialog();
                                                ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.sdcard_notenough);
                                                downloading = false;
                                                PlayUtil.cancelRemoteDownload(connectIndex);
                                                if (downloadDialog != null) {
                                                    downloadDialog.dismiss();
                                                    downloadDialog = null;
                                                }
                                                break;
                                            }

                                            // size is added to the running total, while length
                                            // replaces the stored total.
                                            hasDownLoadSize = hasDownLoadSize + size;
                                            downLoadFileSize = length;

                                        } catch (JSONException e) {

                                            e.printStackTrace();
                                        }
                                    }
                                    MyLog.v("LOOOG_CAT", getLocalClassName()
                                            + "--obj=" + obj.toString());
                                    MyLog.v("LOOOG_CAT", getLocalClassName()
                                            + "--current-process"
                                            + hasDownLoadSize);

                                }

                                // An open dialog is updated with the running progress. Otherwise a
                                // new one is created showing 0, and the waiting dialog from the
                                // download request is dismissed first.
                                if (downloadDialog != null
                                        && downloadDialog.isShowing()) {
                                    createDownloadProDialog(downLoadFileSize,
                                            hasDownLoadSize);

                                } else {
                                    dismissDialog();
                                    createDownloadProDialog(downLoadFileSize,
                                            0);
                                }

                            }
                            break;
                        }
                        // Finish and failure both close the progress dialog and clear downloading.
                        // Failure also dismisses the waiting dialog even when no download was
                        // marked active.
                        case 34: {// 下载结束
                            if (downloading) {
                                if (downloadDialog != null
                                        && downloadDialog.isShowing()) {
                                    downloadDialog.dismiss();
                                    downloadDialog = null;
                                }
                                ToastUtil
                                        .show(JVRemoteLinePlayActivity.this,
                                                R.string.video_download_success);
                                downloading = false;
                            }
                            break;
                        }
                        case 35: {// 下载失败
                            dismissDialog();
                            if (downloading) {
                                if (downloadDialog != null
                                        && downloadDialog.isShowing()) {
                                    downloadDialog.dismiss();
                                    downloadDialog = null;
                                }
                                ToastUtil
                                        .show(JVRemoteLinePlayActivity.this,
                                                R.string.video_download_failed);
                                downloading = false;
                            }

                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            case JVStreamConst.WHAT_CALL_NEW_PICTURE: {
                // A new picture re-enables I-frame time tracking and marks the view connected.
                newPictureFlag = true;
                MyLog.e(TAG, "New-picture:newPictureFlag="
                        + newPictureFlag);
                connectView.setConnectState(ConnectView.connected, 0);

                break;
            }
            // 开始下载远程录像文件
            case SelfConsts.WHAT_REMOTE_DOWNLOAD_FILE: {
                // Download request: remote functions stop, and if the space check passes, playback
                // is stopped and the paused state cleared before the download starts on the same
                // connectIndex. arg1 is used as an index into videoList, so the list must already
                // be filled.
                MyLog.e(TAG, "stopRemote3Func-2");
                stopRemote3Func();
                createDialog("", true);
                if (hasSDCard(0, true)) {
                    stopRemotePlay();
                    isRemotePaused = false;
                    connectView.setConnectState(ConnectView.disconnected, R.string.click_to_connect);
                    pauseHBtn.setBackgroundResource(R.drawable.icon_goon_selected);
                    pauseVBtn.setBackgroundResource(R.drawable.icon_goon_selected);
                    hasDownLoadSize = 0;
                    downLoadFileSize = 0;
                    RemoteVideo videoBean = videoList.get(arg1);
                    // Device-side path: ./rec/, then the disk as two digits, the searched day as
                    // yyyyMMdd, then the file name. For example, disk 1 and file name F give
                    // ./rec/01/<yyyyMMdd>/F.
                    String acBuffStr = String.format("./rec/%02d/%04d%02d%02d/" + videoBean.fileName,
                            videoBean.disk, year, month, day);
                    MyLog.v(TAG, "acBuffStr:" + acBuffStr);
                    byte[] dataByte = acBuffStr.getBytes();
                    // Local file: the download folder, a folder for the current date, and the
                    // current HH-mm-ss time with .mp4 added.
                    String downLoadPath = AppConsts.DOWNLOAD_VIDEO_PATH
                            + ConfigUtil.getCurrentDate() + File.separator;
                    String fileName = DateFormat.format("HH-mm-ss",
                            Calendar.getInstance(Locale.CHINA)) + ".mp4";
                    downFileFullName = downLoadPath + fileName;
                    // The folder is created before the download starts so that the target path
                    // exists.
                    MobileUtil.createDirectory(downLoadPath);
                    PlayUtil.startRemoteDownload(connectIndex, dataByte, downFileFullName);
                    downloading = true;
                } else {
                    dismissDialog();
                }
                break;
            }
            // 点播回调滚动时间轴
            case SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX: {
                // Delayed seek, posted by numberListener 100 ms after the last manual ruler move.
                // The manual flag is cleared so that later frame timestamps can move the ruler
                // again.
                scrollTimeLineView.setManuScroll(false);
                MyLog.e(TAG, "ppppp2_setManuScroll=false");
                if (videoList != null && videoList.size() != 0) {
                    if (AppConsts.DEBUG_STATE) {

                        ToastUtil.show(
                                JVRemoteLinePlayActivity.this,
                                "playAt="
                                        + selectDateET.getText()
                                        .toString() + " " + scrollTime
                                        + ";fileIndex=" + arg1);
                    }

                    //防止出现暂停状态，而又能滑动拖动点播的情况
                    if (isRemotePaused) {
                        pauseOrGoonPlay();
                    }
                    // With a live stream, the seek happens in place: the surface is paused, the
                    // device seeks to the date text plus scrollTime, and the surface resumes.
                    // Otherwise a full play request starts at scrollTime.
                    if (connectView.isConnected()) {
                        connectView.setConnectState(ConnectView.buffering1, 0);//显示缓冲

                        MyLog.e(TAG, "buffering-----------2");
                        PlayUtil.pauseSurface(connectIndex);
                        PlayUtil.preciseRemoteSeek(connectIndex, selectDateET.getText().toString() + " " + scrollTime);
                        PlayUtil.resumeSurface(connectIndex, surfaceholder.getSurface());


                    } else {
                        playRemoteAtTime(scrollTime);
                    }
                    // A negative index means the chosen time lies outside every segment.
                    // newPictureFlag is set so that I-frame timestamps can move the ruler again.
                    if (arg1 < 0) {//超出可点播的时间段
                        newPictureFlag = true;
                    }

                }
                break;
            }

            case SelfConsts.WHAT_PLAY_SINGLE_CLICK: {
                // 手势操作回调
                int x = arg1;
                int y = arg2;

                Point departCurrPos = new Point();
                Point middle = new Point();
                middle.set(x, y);

                boolean originSize = false;
                if (connectChannel.getLastPortWidth() == playSurface.getWidth()) {
                    originSize = true;
                }
                // Single tap. In landscape, when no double-click check is pending, it shows or
                // hides the horizontal control bar; lastClickTime is reset to 0 either way.
                lastClickTime = 0;
                if (!isDoubleClickCheck) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (playHorBar.getVisibility() == View.VISIBLE) {
                            playHorBar.setVisibility(View.GONE);
                        } else {
                            playHorBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }

            // 录像回调
            case SelfConsts.WHAT_PLAY_UPDATE_RECORDING:
                updateRecordCount(arg1);
                break;

            // 停止录像回调
            case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT:
                dismissCaptureWindow();
                break;
            case SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT:
                resizeRecordWindow();
                break;
            case JVStreamConst.WHAT_CALL_STAT_REPORT:
                MyLog.e("LOOOG_CAT", getLocalClassName()
                        + "--Remote-CALL_STAT_REPORT: " + what + ", " + arg1
                        + ", " + arg2 + ", " + obj);
                // Stat report JSON array: the first element's kbps and audio_network_fps are shown
                // with one decimal on both speed labels. For example, 512.34 and 25 give
                // "512.3k/25.0k".
                if (obj != null) {
                    JSONArray array;
                    try {
                        array = new JSONArray(obj.toString());
                        if (array.length() > 0) {
                            JSONObject object = array.getJSONObject(0);
                            String linkParam = String.format("%.1fk/%.1fk",
                                    object.getDouble("kbps"),
                                    object.getDouble("audio_network_fps"));
                            linkSpeedHTV.setText(linkParam);
                            linkSpeedVTV.setText(linkParam);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 在时间上追加毫秒数，返回新的时间
     *
     * @param time       HH:mm:ss格式的时间
     * @param nTimestamp 追加的毫秒数
     * @return HH:mm:ss格式的新时间
     */
    public String getSecondsByTime(String time, int nTimestamp) {
        // Converts the time to seconds since midnight and adds the whole seconds in nTimestamp.
        // For example, "01:59:30" plus 45000 ms gives 7170 + 45 = 7215 seconds, which is
        // "02:00:15". Fractions are dropped, so 1999 ms adds 1 second.
        String[] dateStrArray = time.split(":");
        int dataTime = Integer.parseInt(dateStrArray[0]) * 3600
                + Integer.parseInt(dateStrArray[1]) * 60
                + Integer.parseInt(dateStrArray[2]);

        dataTime = dataTime + nTimestamp / 1000;

        // The result does not wrap at midnight: 86401 seconds is formatted as "24:00:01".
        time = String.format("%02d:%02d:%02d", dataTime / 3600, dataTime % 3600
                / 60, dataTime % 60);

        return time;
    }


    /**
     * Registers numberListener on the ruler. It is called from the search-reply handling once
     * segments exist.
     */
    public void setNumberListener() {
        scrollTimeLineView.setNumberListener(numberListener);
    }

    /**
     * Handles ruler changes. It mirrors the time into selectTimeTV and, for manual scrolls, looks
     * up the segment and schedules a delayed seek through handler.
     */
    ScaleView.NumberListener numberListener = new ScaleView.NumberListener() {

        @Override
        public void onChanged(String mCurrentNum, boolean isAutoScrolling) {

            MyLog.e(TAG, "setNumberListener,mCurrentNum="
                    + mCurrentNum + ",tvNumber="
                    + selectTimeTV.getText().toString()
                    + ",isAutoScrolling=" + isAutoScrolling);

            if (videoList != null && videoList.size() != 0) {

                // Work is done only when the time differs from the label or the stream is not
                // connected. Ruler positions that I-frames already wrote into the label therefore
                // do not trigger a seek.
                if (!mCurrentNum
                        .equalsIgnoreCase(selectTimeTV.getText()
                                .toString())
                        || !connectView.isConnected()) {

                    selectTimeTV.setText(mCurrentNum);

                    int timeIndex = -1;
                    // The segment lookup runs only for manual scrolls; automatic changes keep the
                    // index at -1.
                    if (scrollTimeLineView.isManuScroll()) {
                        String[] dateStrArray = mCurrentNum.split(":");
                        timeIndex = getVideoIndex(
                                Integer.parseInt(dateStrArray[0]),
                                Integer.parseInt(dateStrArray[1]),
                                Integer.parseInt(dateStrArray[2]));
                        MyLog.e(TAG,
                                "NumberListener-mCurrentNum=" + mCurrentNum
                                        + ";timeIndex=" + timeIndex);
                    }
                    MyLog.e(TAG,
                            "scaleView--onChanged-scaleView.isAutoScrolling()="
                                    + isAutoScrolling);

                    final String playTime = currentDate + " "
                            + mCurrentNum;
                    scrollTime = mCurrentNum;

                    MyLog.e(TAG,
                            "scaleView--onChanged-scaleView.isScrolling()="
                                    + scrollTimeLineView.isScrolling());

                    // Pending seek messages are removed before a new one is posted, which
                    // debounces a drag: only a position held for 100 ms produces a seek. Automatic
                    // changes cancel pending seeks without posting a new one.
                    handler.removeMessages(SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX);
                    if (scrollTimeLineView.isManuScroll()) {
                        newPictureFlag = false;
                        MyLog.e(TAG,
                                "manuScroll:newPictureFlag=" + newPictureFlag);
                        handler.sendMessageDelayed(
                                handler.obtainMessage(
                                        SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX,
                                        timeIndex, 0, playTime),
                                100);
                    }

                }
            } else {
                // With no segments, the label simply follows the ruler.
                selectTimeTV.setText(mCurrentNum);
            }

        }
    };


    /**
     * Tapping a file closes the list, shows the player and scrolls the ruler to the file's start.
     * Manual scroll is switched on so that numberListener treats the resulting change as a user
     * seek.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
                                long arg3) {
            scrollTimeLineView.setAutoScrolling(false);
            scrollTimeLineView.setManuScroll(true);
            MyLog.e(TAG, "ppppp1_setManuScroll=true");
            remotePlayLayout.setVisibility(View.VISIBLE);
            remoteFileListLayout.setVisibility(View.GONE);
            mTopBarView.setRightButtonRes(
                    R.drawable.ic_remote_list);

            scrollTimeLineView
                    .scrollToTime(videoList.get(arg2).remoteStartTime);
            MyLog.e(TAG, "OnItemClickListener,scrollToTime="
                    + videoList.get(arg2).remoteStartTime);
        }
    };


    /**
     * Single click handler for the top bar, the playback buttons in both orientations, the capture
     * preview, share and the play area, chosen by view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // right_btn opens the file list. The calendar is hidden, any recording in progress
                // is stopped, and the right button is removed (-1) until the list closes.
                case R.id.right_btn:
                    if (calendarLayout.getVisibility() == View.VISIBLE) {
                        calendarLayout.setVisibility(View.GONE);
                    }
                    if (isRecoding) {
                        record();
                    }
                    remoteFileListLayout.setVisibility(View.VISIBLE);
                    remotePlayLayout.setVisibility(View.GONE);
                    mTopBarView.setRightButtonRes(-1);
                    break;
                // center_title shows or hides the calendar overlay.
                case R.id.center_title:
                    if (calendarLayout.getVisibility() == View.VISIBLE) {
                        calendarLayout.setVisibility(View.GONE);
                    } else {
                        calendarLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.left_btn:
                    backMethod();
                    break;
                case R.id.pause_vbtn://图片-暂停按钮
                case R.id.pause_hbtn:
                    // After stopRemotePlay, pause means replay from the label's time. Otherwise it
                    // toggles pause when the inherited allowThisFucIfConnected() permits, ending
                    // any recording first.
                    if (stopFilePlay) {// 停止后暂停就是复播
                        pauseHBtn
                                .setBackgroundResource(R.drawable.pause_white_selector);
                        pauseVBtn
                                .setBackgroundResource(R.drawable.pause_selector);
                        playRemoteAtTime(selectTimeTV.getText().toString());
                    } else {
                        if (allowThisFucIfConnected()) {
                            if (isRecoding) {
                                record();
                            }

                            pauseOrGoonPlay();
                        }
                    }
                    AnalysisUtil.analysisClickEvent(JVRemoteLinePlayActivity.this, "RemotePlayPause", "RemotePlayPause");

                    break;
                // left_hbtn and fullscreen_hbtn leave landscape, and fullscreen_vbtn enters it;
                // onConfigurationChanged then resizes the view.
                case R.id.left_hbtn:
                case R.id.fullscreen_hbtn:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case R.id.fullscreen_vbtn:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case R.id.audio_vbtn:
                case R.id.audio_hbtn:
                    AnalysisUtil.analysisClickEvent(JVRemoteLinePlayActivity.this, "RemotePlaySound", "RemotePlaySound");
                    // Audio, capture and record are refused with a wait message while playback is
                    // paused.
                    if (isRemotePaused) {
                        ToastUtil.show(JVRemoteLinePlayActivity.this,
                                R.string.pause_wait_connect);
                    } else {
                        audioRemote();
                    }


                    break;
                case R.id.capture_vbtn:
                case R.id.capture_hbtn:
                    AnalysisUtil.analysisClickEvent(JVRemoteLinePlayActivity.this, "RemotePlayCapture", "RemotePlayCapture");
                    if (isRemotePaused) {
                        ToastUtil.show(JVRemoteLinePlayActivity.this,
                                R.string.pause_wait_connect);
                    } else {
                        capture();
                    }
                    break;
                case R.id.record_vbtn:
                case R.id.record_hbtn:
                    AnalysisUtil.analysisClickEvent(JVRemoteLinePlayActivity.this, "RemotePlayRecord", "RemotePlayRecord");
                    if (isRemotePaused) {
                        ToastUtil.show(JVRemoteLinePlayActivity.this,
                                R.string.pause_wait_connect);
                    } else {
                        record();
                    }

                    break;
                case R.id.capture_img: {
                    AnalysisUtil.analysisClickEvent(JVRemoteLinePlayActivity.this, "RemotePlayShowBigImage", "RemotePlayShowBigImage");
                    // The last capture's path is kept as captureTV's tag. An empty path only logs;
                    // otherwise the image opens in JVImageViewActivity as a local file.
                    String path = captureTV.getTag().toString();
                    if (path == null || "".equalsIgnoreCase(path)) {
                        MyLog.e("LOOOG_CAT", getLocalClassName()
                                + "--showPhoto-url=null");
                    } else {
                        Intent bigImageIntent = new Intent();
                        bigImageIntent.setClass(JVRemoteLinePlayActivity.this,
                                JVImageViewActivity.class);
                        bigImageIntent.putExtra("fromNet", false);
                        bigImageIntent.putExtra("imageUrl", path);
                        startActivity(bigImageIntent);
                    }

                    break;
                }
                case R.id.share_img:
                    // Sharing is refused in AP mode.
                    if (isApConnect) {
                        ToastUtil.show(JVRemoteLinePlayActivity.this,
                                getString(R.string.is_ap_connect));
                    } else {
                        AnalysisUtil.analysisClickEvent(JVRemoteLinePlayActivity.this, "RemotePlayShareImage", "RemotePlayShareImage");
                        CommonUtil.shareSingleImage(captureTV.getTag().toString(), JVRemoteLinePlayActivity.this);
                    }
                    break;
                // default comes before link_play_area here. Java matches case labels by value, so
                // link_play_area still reaches its own case.
                default:
                    break;
                // Tap on the play area. For a launch that arrived connected, or once the
                // connection is real, it replays after a stop or toggles pause, and asks the user
                // to wait while no segments exist. Without a real connection it reconnects
                // instead.
                case R.id.link_play_area:
                    if (connected) {
                        if (isRecoding) {
                            record();
                        }


                        if (videoList == null || videoList.size() == 0) {
                            ToastUtil.show(JVRemoteLinePlayActivity.this,
                                    getString(R.string.wait_connect));
                        } else //关闭状态点播
                        {
                            if (stopFilePlay) {// 停止后暂停就是复播
                                pauseHBtn
                                        .setBackgroundResource(R.drawable.pause_white_selector);
                                pauseVBtn
                                        .setBackgroundResource(R.drawable.pause_selector);
                                playRemoteAtTime(selectTimeTV.getText().toString());
                            } else {
                                pauseOrGoonPlay();
                            }
                        }
                    } else {
                        if (!connectView.isRealConnected()) {
                            connectView.setConnectState(ConnectView.connecting, 0);
                            PlayUtil.connectDevice(connectIndex, connectDevice);
                        } else {
                            if (videoList == null || videoList.size() == 0) {
                                ToastUtil.show(JVRemoteLinePlayActivity.this,
                                        getString(R.string.wait_connect));
                            } else //关闭状态点播
                            {
                                if (stopFilePlay) {// 停止后暂停就是复播
                                    pauseHBtn
                                            .setBackgroundResource(R.drawable.pause_white_selector);
                                    pauseVBtn
                                            .setBackgroundResource(R.drawable.pause_selector);
                                    playRemoteAtTime(selectTimeTV.getText().toString());
                                } else {
                                    pauseOrGoonPlay();
                                }
                            }
                        }
                    }
                    break;

            }
        }
    };

    /**
     * 取消下载
     */
    private void cancelDownload() {
        // Acts only on an active download. If the dialog is already null, the NullPointerException
        // is caught, so the flag and the device-side cancel still take effect.
        if (downloading) {
            downloading = false;
            PlayUtil.cancelRemoteDownload(connectIndex);
            try {
                downloadDialog.dismiss();
                downloadDialog = null;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从指定时间点播远程回放
     *
     * @param playTime HH:mm:ss格式的时间
     */
    private void playRemoteAtTime(String playTime) {

        // Null or empty times are ignored, such as playStartTime after an empty reply. Otherwise
        // remote functions stop, the ruler jumps to the time, the surface resumes, and a play
        // request is sent as the date text plus the time, for example "<yyyy-MM-dd> 08:30:00".
        // stopFilePlay is cleared so the next tap pauses instead of replaying.
        if (playTime != null && !"".equalsIgnoreCase(playTime)) {
            MyLog.e(TAG, "stopRemote3Func-4");
            stopRemote3Func();
            connectView.setConnectState(ConnectView.connecting, 0);
            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(JVRemoteLinePlayActivity.this,
                        "playTime=" + playTime);
            }
            scrollTimeLineView.scrollToTime(playTime);
            MyLog.e(TAG, "playRemoteAtTime,scrollToTime=" + playTime);
            PlayUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
            stopFilePlay = false;
            PlayUtil.precisePlayRemoteByTime(connectIndex, channelIndex,
                    selectDateET.getText().toString() + " "
                            + playTime);
        }

    }


    /**
     * Back steps through the layers in order: close the calendar, then the file list, then leave
     * landscape. Only in portrait does it tear down and finish.
     */
    public void backMethod() {
        if (calendarLayout.getVisibility() == View.VISIBLE) {
            calendarLayout.setVisibility(View.GONE);
        } else {
            if (remoteFileListLayout.getVisibility() == View.VISIBLE) {
                remoteFileListLayout.setVisibility(View.GONE);
                remotePlayLayout.setVisibility(View.VISIBLE);
                mTopBarView.setRightButtonRes(
                        R.drawable.ic_remote_list);
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    // Teardown stops remote functions and disables remote play first. A launch
                    // that arrived connected keeps its connection and only stops playback;
                    // otherwise the window connection is closed.
                    stopRemote3Func();
                    PlayUtil.enableRemotePlay(connectIndex, false);
                    if (connected) {
                        stopRemotePlay();
                    } else {
                        PlayUtil.disConnectWindow(connectIndex);
                    }
                    finish();
                }
            }
        }
    }

    /**
     * While connected, remote functions are stopped and playback is paused unless the user had
     * already paused it. surfaceCreated later uses isRemotePaused and isManuPausedBeforeOnPause to
     * decide what to resume.
     */
    @Override
    protected void onPause() {
        if (connectView.isConnected()) {
            MyLog.e(TAG, "stopRemote3Func-2-1");
            stopRemote2Func();
            //如果是手动点击的暂停，不进行关闭状态的暂停
            if (isRemotePaused) {
                isManuPausedBeforeOnPause = true;
            } else {
                pauseOrGoonPlay();
            }
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        super.freeMe();
    }

    /**
     * On rotation the view is resized from the size last stored on connectChannel. The record
     * overlay is resized 200 ms later through the handler.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setPlayViewWH(connectChannel.getWidth(),
                connectChannel.getHeight(), false);
        progressBarH.setVisibility(View.GONE);
        progressBarV.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT, 200);
    }

    /**
     * Clears timeList before asking for the day's segments, so getVideoIndex finds nothing until
     * the reply refills it.
     */
    public void searchRemoteData(int y, int m, int d) {
        timeList.clear();
        PlayUtil.preciseCheckRemoteData(connectIndex, y, m, d);
    }

    // 停止远程播放
    public void stopRemotePlay() {
        // Acts only when connectView.needDisconnect() returns true. It sets stopFilePlay so that a
        // later pause or play-area tap restarts through playRemoteAtTime, and leaves the connect
        // view disconnected.
        if (connectView != null && connectView.needDisconnect()) {
            stopFilePlay = true;
            PlayUtil.preciseStopRemotePlay(connectIndex);
            PlayUtil.pauseSurface(connectIndex);
            connectView.setConnectState(ConnectView.disconnected, 0);
        }

    }

    // 正在下载滚动条
    private void createDownloadProDialog(int max, int progress) {
        // progress and max are in bytes. The percentage uses float division, and the bar and
        // labels use KB; for example, 524,288 of 2,097,152 bytes gives 25% and 512KB/2048KB. With
        // both at 0 the division is NaN, which casts to 0.
        int percentage1 = (int) ((float) progress / (float) max * 100);
        final int myMax = max / 1024;// 最大值
        final int myProgress = progress / 1024;// 当前进度
        // The dialog is built once and reused. The bar's maximum is set only when the dialog is
        // built, so later calls change only the progress and the labels.
        if (downloadDialog == null) {

            CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(
                    this);

            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout progessLayout = (RelativeLayout) inflater
                    .inflate(R.layout.dialog_progress, null);
            downloadSizeTV = (TextView) progessLayout
                    .findViewById(R.id.tip_textview);
            downloadProgressBar = (SeekBar) progessLayout
                    .findViewById(R.id.seekbar);
            downloadProgressBar.setOnSeekBarChangeListener(null);
            downloadProgressBar.setEnabled(false);
            downloadProgressTV = (TextView) progessLayout
                    .findViewById(R.id.progress_textview);

            dialogBuilder.setTitle(R.string.dev_update_downloading);
            dialogBuilder.setContentView(progessLayout);

            // Cancel stops the device download, clears the flag and counters, and drops the dialog
            // so that a later download builds a new one.
            dialogBuilder.setNegativeButton(R.string.cancel,
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            downloading = false;
                            MyLog.e("LOOOG_CAT", getLocalClassName()
                                    + "--Cancel Download");
                            PlayUtil.cancelRemoteDownload(connectIndex);
                            dialog.dismiss();
                            downloadDialog = null;
                            hasDownLoadSize = 0;
                            downLoadFileSize = 0;
                        }
                    });
            downloadDialog = dialogBuilder.create();
            // Not cancelable by back or outside touch; only the cancel button or a download
            // callback closes it.
            downloadDialog.setCancelable(false);
            downloadProgressBar.setMax(myMax);
        }

        downloadProgressBar.setProgress(myProgress);
        downloadProgressTV.setText(percentage1 + "%");
        downloadSizeTV.setText(myProgress + "KB/" + myMax + "KB");
        downloadDialog.show();
    }


    /**
     * Returns the index of the first timeList segment, in sorted order, that contains the given
     * hour, minute and second, or -1 if none does.
     */
    private int getVideoIndex(int VHour, int VMin, int VTime) {

        int index = -1;

        MyLog.e("LOOOG_CAT", getLocalClassName() + "--查找时间=" + VHour + ":" + VMin + ":"
                + VTime);

        if (timeList != null && timeList.size() != 0) {
            for (int i = 0; i < timeList.size(); i++) {

                if (timeList.get(i) != null) {
                    String[] timeArray = timeList.get(i);


                    String[] dateStrArrayStart = timeArray[0].split(":");
                    int hourStart = Integer
                            .parseInt(dateStrArrayStart[0]);// 小时
                    int minStart = Integer
                            .parseInt(dateStrArrayStart[1]);// 分钟
                    int timeStart = Integer
                            .parseInt(dateStrArrayStart[2]);// 秒

                    String[] dateStrArrayEnd = timeArray[1].split(":");
                    int hourEnd = Integer.parseInt(dateStrArrayEnd[0]);// 小时
                    int minEnd = Integer.parseInt(dateStrArrayEnd[1]);// 分钟
                    int timeEnd = Integer.parseInt(dateStrArrayEnd[2]);// 秒
                    MyLog.e("LOOOG_CAT", getLocalClassName()
                            + "--列表Index=" + i
                            + ";时间是:" + timeArray[0] + "到"
                            + timeArray[1]);

                    // Start and end in the same hour: a time matches if its minute lies between
                    // them, or equals the start minute at or after the start second. For example,
                    // 10:15:00–10:40:00 matches 10:20:05. In the end minute the second must be
                    // before the end second, so 10:40:05 does not match.
                    if (VHour == hourStart && VHour == hourEnd) {
                        if ((VMin > minStart || (VMin == minStart && VTime >= timeStart)) && VMin < minEnd) {

                            index = i;

                            MyLog.e("LOOOG_CAT", getLocalClassName()
                                    + "--列表Index=" + i
                                    + ";时间是:" + timeArray[0] + "到"
                                    + timeArray[1] + "找到了相等的分");

                            break;
                        } else {
                            if (VMin == minEnd && (VTime < timeEnd) && (minStart < minEnd || VTime >= timeStart)) {
                                index = i;
                                MyLog.e("LOOOG_CAT", getLocalClassName()
                                        + "--列表Index=" + i
                                        + ";时间是:" + timeArray[0] + "到"
                                        + timeArray[1] + "找到了秒");
                                break;
                            }
                        }
                    } else if ((VHour > hourStart) && (VHour < hourEnd)) {
                        // An hour strictly between the start and end hours matches whatever the
                        // minute; for example, 09:50:00–11:10:00 matches 10:05:00.
                        index = i;
                        break;
                    } else if ((VHour == hourEnd) && (VHour > hourStart)) {
                        // In the end hour only minutes before the end minute match, without
                        // checking seconds. 11:05:00 matches the segment above; 11:10:00 and later
                        // do not.
                        if (VMin < minEnd) {
                            index = i;
                            MyLog.e("LOOOG_CAT", getLocalClassName()
                                    + "-- 列表Index=" + i
                                    + ";时间是:" + timeArray[0] + "到"
                                    + timeArray[1] + "找到了结束的分");
                            break;
                        }
                    } else if ((VHour == hourStart) && (VHour < hourEnd)) {
                        // In the start hour a later minute matches. In the start minute itself the
                        // second must be strictly after the start second, whereas the same-hour
                        // case also accepts an equal second.
                        if (VMin > minStart) {
                            index = i;
                            MyLog.e("LOOOG_CAT", getLocalClassName()
                                    + "--列表Index=" + i
                                    + ";时间是:" + timeArray[0] + "到"
                                    + timeArray[1] + "找到了开始的分");
                            break;
                        } else {
                            if (VMin == minStart && (VTime > timeStart)) {
                                index = i;
                                MyLog.e("LOOOG_CAT", getLocalClassName()
                                        + "--列表Index=" + i
                                        + ";时间是:" + timeArray[0] + "到"
                                        + timeArray[1] + "找到了开始的秒");
                                break;
                            }
                        }
                    }
                }

            }
        }
        MyLog.e("LOOOG_CAT", getLocalClassName() + "--最终index="
                + index);

        return index;
    }

    /**
     * Splits the text on commas and turns each decimal code into a char; for example, "72,105"
     * gives "Hi". Text without a comma yields one character, and a part that is not a number
     * throws NumberFormatException.
     */
    public static String asciiToString(String value) {
        StringBuffer sbu = new StringBuffer();
        String[] chars = value.split(",");
        for (int i = 0; i < chars.length; i++) {
            sbu.append((char) Integer.parseInt(chars[i]));
        }

        return sbu.toString();
    }

    // 转化字符串为十进制ascii
    public static String stringToAscii(String value) {
        // Reverse of asciiToString: each char becomes its decimal code, separated by commas with
        // none after the last. For example, "Hi" gives "72,105", and an empty string gives "".
        StringBuffer sbu = new StringBuffer();
        char[] chars = value.toCharArray(); // 将字符串转为字符数组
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
     * Inserts a colon after the second and the fourth character, so "083015" becomes "08:30:15".
     * The input needs at least four characters, and the digits themselves are not checked.
     */
    public String formatTimeByAddDivider(String originTime) {
        String divider = ":";
        StringBuilder sb = new StringBuilder(originTime);
        sb.insert(2, divider);
        sb.insert(5, divider);
        return sb.toString();
    }

    /**
     * Gives Saturdays and Sundays a background. Each day is copied into one reused Calendar to
     * read its DAY_OF_WEEK.
     */
    public class HighlightWeekendsDecorator implements DayViewDecorator {

        private final Calendar calendar = Calendar.getInstance();
        private final int color = Color.parseColor("#228BC34A");//周末的背景色
        private final Drawable highlightDrawable = new ColorDrawable(color);

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            day.copyTo(calendar);
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(highlightDrawable);
        }
    }

    /**
     * Applies calendar_date_selector as the selection background to every day, because
     * shouldDecorate always returns true. A new instance is added with each month-check reply.
     */
    public class MySelectorDecorator implements DayViewDecorator {
        private final Drawable drawable;

        public MySelectorDecorator(Activity context) {
            //选中日期的背景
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
     * Draws a dot of the given colour, radius 7, under each day in its own copy of the dates, so
     * later changes to the caller's collection do not affect it.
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
     * Shows one day in bold at three times the normal size. It starts at today, and setDate
     * replaces that day.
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

        public void setDate(Date date) {
            this.date = CalendarDay.from(date);
        }
    }
}
