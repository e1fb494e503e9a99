/*
 * Shows one device's alarm messages on two pages, ordinary alarms and cloud alarms (types 100 to
 * 199). Each page loads 20 messages at a time from WebApiImpl and can be filtered by a day picked
 * in a calendar that marks the days that have alarms. The screen also opens a device connection,
 * by a path chosen from the device kind, because non-cloud pictures and playback need it. Native
 * callbacks come in through onNotify and are handled in onHandler, which sets the connection
 * flags. Tapping a row opens a detail dialog that loads the picture, marks the message read and
 * can start playback. Edit mode deletes alarms or marks them read, then posts JVMessageEvent
 * updates on EventBus.
 */
package com.dratelor.xiaowei.alarm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.CloudCatUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVAlarmMsg;
import com.dratelor.xiaowei.cloudstorage.JVYunPlayActivity;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.BackgroundHandler;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;
import com.dratelor.xiaowei.utils.StreamPlayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The activity is its own click listener for the top bar, tabs, edit bar and detail dialog
 * buttons, and its own page listener. Nearly every action branches on mIndex, so the two pages
 * share one set of buttons and one no-data view.
 */
public class JVDevAlarmListActivity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Adapter for page 0, whose server requests use list type "0". mAdapterCloud on the next line
     * serves page 1 with type "1". Each adapter keeps its own message list, page number, delete
     * mode and check-all state.
     */
    private JVDevAlarmAdapter mAdapterNormal;
    private JVDevAlarmAdapter mAdapterCloud;
    /**
     * One listener is set on both list views. When scrolling stops it shows the edit bar again if
     * delete mode is on, and it refreshes the delete label.
     */
    private OnScrollDelBtnListener mScrollDelBtnListener;
    private TopBarLayout mTopBarView;
    private TextView mNormal;
    private TextView mCloud;
    private StickyListHeadersListView mNormalView;
    private StickyListHeadersListView mCloudView;
    private TextView mTime;
    private ImageView mLine;
    private ImageView mImage;
    private TextView mNoData;
    private ProgressBar mProgress;
    private Button mLookBtn;
    private LinearLayout editLayout;
    private LinearLayout deleteLayout;
    private LinearLayout readLayout;
    private TextView tvDelCount;
    private ViewPager mPager;
    private ArrayList<View> listViews;
    private AlarmPagerAdapter mPagerAdapter;
    /**
     * Title passed to both adapters. initSettings falls back to the device number when no nickname
     * was given.
     */
    private String mNickName;
    /**
     * Device number from the "devFullNo" extra. It keys every server request and filters pushed
     * alarm events in onEventMainThread.
     */
    private String mCloudNo;
    /**
     * From the "hasCard" extra, default true. jumpPlayBack checks it before opening playback of a
     * non-cloud alarm and shows the no_sdcard toast when it is false.
     */
    private Boolean hasSDCard;
    /**
     * Either "exclude" (check-all on) or "include" (check-all off), written only by setCheckAll.
     * delAlarms reads it, and switchDeleteMode calls setCheckAll(true), so it is always set before
     * a delete can run.
     */
    private String mDeleteMethod;
    /**
     * Current page: 0 for ordinary, 1 for cloud. initUi sets the starting value from the device's
     * cloud flags, onWindowFocusChanged moves the pager to it, and onPageSelected updates it after
     * every page change.
     */
    private int mIndex = 0;
    /**
     * Width of the current tab's text, measured in onWindowFocusChanged. It sizes the indicator
     * line and is the distance the line slides in onPageSelected.
     */
    private int mLineWidth;
    private int mOffset;
    public static final int REQUEST_DETAILS_CODE = 1;
    /**
     * Set by backToDevList. The connection callback (case 161) reads it to decide whether a failed
     * connection should also close the other screens.
     */
    private boolean backPressed = false;
    /**
     * Set when a tag-1 event marks an item read; onResume then redraws both lists once and clears
     * it.
     */
    private boolean isListRefresh;
    /**
     * Each of the two flags is set by its list's first response, success or error. The initial
     * loading dialog is dismissed only when both are true.
     */
    private boolean loadNormalListOver;
    private boolean loadCloudListOver;
    /**
     * Remember whether each page's last load came back empty. mNoData is shared by both pages, so
     * onPageSelected uses these flags to decide whether the no-data text or the list is shown
     * after a page change.
     */
    private boolean isNormalEmpty;
    private boolean isCloudEmpty;
    /**
     * Always the first channel of the device; the connection and playback only use this channel.
     */
    private Channel connectChannel = null;// device of current selected channel
    private Device connectDevice;
    /**
     * channelIndex is the first channel's channel number, passed to playback. connectIndex is its
     * index, the handle passed to every connect, disconnect, download and settings call and
     * compared with arg1 in connection callbacks.
     */
    private int channelIndex = 0;
    private int connectIndex = 0;
    /**
     * isConnected and isConnecting are the connection state shown in the detail dialog.
     * waitForConnect is set by showImage when a non-cloud picture must wait for the connection;
     * setConnected then starts the download or hides the progress bar, and hideDetail clears it.
     */
    private boolean isConnected = false;
    private boolean isConnecting = false;
    private boolean waitForConnect = false;
    /**
     * Built on the first showCloudStorageTip call and reused afterwards; freeMe drops it.
     */
    private CustomDialog cloudStorageTip = null;
    /**
     * True when the device permission is 1. In that case the edit button is not shown, so delete
     * and mark-read mode cannot be entered from the top bar.
     */
    private boolean isShared = false;
    private ImageView calendarIV;
    private CustomDialog alarmDetail = null;
    /**
     * Message shown in the detail dialog. The look button plays it back, and setConnected
     * downloads its picture when waitForConnect is set.
     */
    private JVAlarmMsg currentAlarmMsg;
    private final int MSG_ID = 0x7000;
    private final int CONNECT_FAILED = MSG_ID + 0x01;
    private final int CONNECT_SUCCESS = MSG_ID + 0x02;
    private final int DOWNLOAD_PIC_DISENABLE = MSG_ID + 0x03;
    /**
     * Equals MSG_ID + 4, that is 0x7004. Posting it to the handler hides the detail dialog's
     * progress bar; it is sent after every finished, failed or skipped picture load.
     */
    private final int CLOSE_PROGRESS = MSG_ID + 0x04;
    /**
     * Local path of the detail picture, set from the file the adapter passes to onItemClick, or
     * empty when it passes none. showImage, the device download, saveImg and case 4084 all read
     * it.
     */
    private String mImageSavePath;
    private String mImageName;
    /**
     * Timer and task that poll once a second until a cloud alarm's video may be played;
     * startCountDownTimer creates them and stopCountDownTimer cancels them.
     */
    private Timer countDownTimer;
    private TimerTask countDownTimerTask;
    private final static int MINIMUM_TIME = 15;// 15s 之内是不能观看云录像的
    /**
     * Shared scratch value. onEventMainThread and jumpPlayBack write it in "yyyy-MM-dd" form,
     * while createFileAndDownload writes a segment of the picture URL into it.
     */
    private String cloudAlarmDate = "";
    /**
     * Set to true when a picture has been fetched, by case 4084 or SetImageBitmap; SetImageBitmap
     * also clears it before checking its result.
     */
    private boolean isDownloadImage;

    protected RelativeLayout calendarLayout;

    /**
     * Calendar used as the date filter. The selected day sets CurrentDate and reloads both pages.
     */
    protected MaterialCalendarView newCalendarView;
    /**
     * month is stored 1-based, unlike Calendar.MONTH and CalendarDay, which are 0-based. Every
     * conversion therefore adds or subtracts 1: in March Calendar.MONTH is 2, month holds 3, and
     * CalendarDay.from(year, 2, day) is used.
     */
    protected int year = Calendar.getInstance().get(Calendar.YEAR);
    protected int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    protected int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    protected ImageView coverImg;
    /**
     * Date filter sent to getAlarms. Empty means all dates; after a day is picked it holds
     * "yyyy-MM-dd". Pushed alarms are added only when their date equals it or it is empty.
     */
    private String CurrentDate = "";
    /**
     * Footers for the two lists. Separate instances are needed because one View can only have one
     * parent.
     */
    protected View listViewNormalBottom;
    protected View listViewCloudBottom;
    /**
     * Hooks the adapters call. They recount selections, load the next page when the list nears its
     * end, open the detail dialog for a tapped row, and refresh the top bar labels after a check
     * change.
     */
    private JVDevAlarmAdapter.Callbacks callbacks = new JVDevAlarmAdapter.Callbacks() {
        @Override
        public void getRealCount(boolean selected) {
            getRealSelectedCount(selected);
        }

        @Override
        public void preLoad() {
            preloadMoreAlarmList();
        }

        @Override
        public void onItemClick(JVAlarmMsg msg, File file) {
            // The path is stored before showDetail runs, because showImage reads mImageSavePath to
            // decide between showing a local file and downloading.
            mImageSavePath = file == null ? "" : file.getPath();
            showDetail(msg);
        }

        @Override
        public void updateRightRes() {
            updateRightText();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the intent extras, finds the device by number and picks its first channel. initUi runs
     * with these fields, which decide sharing, the starting page and the connection. An unknown
     * device number shows a toast and leaves at once. Any exception is only printed, and the
     * fields keep their defaults.
     */
    @Override
    protected void initSettings() {
        instance = this;
        try {
            // Registered here and unregistered in freeMe. onEventMainThread receives pushed alarms
            // and read notices only while registered.
            EventBus.getDefault().register(this);
            mCloudNo = getIntent().getStringExtra("devFullNo");
            mNickName = getIntent().getStringExtra("devNickName");
            hasSDCard = getIntent().getBooleanExtra("hasCard", true);
            mNickName = TextUtils.isEmpty(mNickName) ? mCloudNo : mNickName;
            // Makes sure the ordinary alarm image directory exists before any picture is saved
            // into it.
            FileUtil.createDirectory(AppConsts.ALARM_IMAGE_PATH);
            connectDevice = DeviceListUtil.getDeviceByNum(mCloudNo);
            if (connectDevice == null) {
                ToastUtil.show(this, R.string.data_load_failed);
                backToDevList();
                return;
            }
            // Permission 1 marks the device as shared with this user, which initUi uses to hide
            // editing.
            isShared = connectDevice.getPermission() == 1 ? true : false;
            // connectIndex, channelIndex and connectChannel all come from the channel at position
            // 0 of the device's list.
            connectIndex = connectDevice.getChannelList().get(0).getIndex();
            channelIndex = connectDevice.getChannelList().get(0).getChannel();
            connectChannel = connectDevice.getChannelList().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_alarmlist);
        mTopBarView = getTopBarView();
        // A shared device gets no right icon, and the right button is narrowed to 1 pixel so it
        // takes up no visible room.
        if (isShared) {
            mTopBarView.setTopBar(R.drawable.icon_back, 0, R.string.alarm_msg,
                    this);
            mTopBarView.findViewById(R.id.right_btn).getLayoutParams().width = 1;
        } else {
            mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_edit,
                    R.string.alarm_msg, this);
        }

        // The top bar's extra right icon becomes the calendar toggle handled by the iv_right_more
        // case in onClick.
        calendarIV = (ImageView) mTopBarView.findViewById(R.id.iv_right_more);
        calendarIV.setVisibility(View.VISIBLE);
        calendarIV.setImageResource(R.drawable.icon_slide_menu1);
        calendarIV.setOnClickListener(JVDevAlarmListActivity.this);
        coverImg = (ImageView) findViewById(R.id.cover_img);
        coverImg.setOnClickListener(JVDevAlarmListActivity.this);
        newCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        calendarLayout = (RelativeLayout) findViewById(R.id.calendar_layout);
        mNoData = (TextView) findViewById(R.id.tv_no_data);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        readLayout = (LinearLayout) findViewById(R.id.read_layout);
        tvDelCount = (TextView) deleteLayout.findViewById(R.id.delete_count);
        deleteLayout.setOnClickListener(this);
        readLayout.setOnClickListener(this);

        mLine = (ImageView) findViewById(R.id.devlist_line);
        mScrollDelBtnListener = new OnScrollDelBtnListener(editLayout, false);
        mNormal = (TextView) findViewById(R.id.devlist_text_normal);
        mCloud = (TextView) findViewById(R.id.devlist_text_cloud);
        mNormal.setOnClickListener(this);
        mCloud.setOnClickListener(this);
        mPager = (ViewPager) findViewById(R.id.devlist_pager);
        listViews = new ArrayList<View>();
        // 将要分页显示的View装入数组中
        LayoutInflater mInflater = getLayoutInflater();
        // Both pages are list views inflated without a parent; the pager adapter places them.
        mNormalView = (StickyListHeadersListView) mInflater.inflate(
                R.layout.item_pager_alarm_normal, null);
        mCloudView = (StickyListHeadersListView) mInflater.inflate(
                R.layout.item_pager_alarm_cloud, null);
        mNormalView.setOnScrollListener(mScrollDelBtnListener);
        mCloudView.setOnScrollListener(mScrollDelBtnListener);
        // The third constructor argument gives the list kind, 0 for ordinary and 1 for cloud,
        // matching the request type each page uses.
        mAdapterNormal = new JVDevAlarmAdapter(this, mNickName,
                0, isShared, true);
        mAdapterCloud = new JVDevAlarmAdapter(this, mNickName,
                1, isShared, true);
        mNormalView.setAdapter(mAdapterNormal);
        mCloudView.setAdapter(mAdapterCloud);
        mAdapterNormal.setCallback(callbacks);
        mAdapterCloud.setCallback(callbacks);
        listViews.add(mNormalView);
        listViews.add(mCloudView);
        listViewNormalBottom = LayoutInflater.from(this).inflate(
                R.layout.view_alarm_bottom, null);
        listViewCloudBottom = LayoutInflater.from(this).inflate(
                R.layout.view_alarm_bottom, null);
        mNormalView.addFooterView(listViewNormalBottom);
        mCloudView.addFooterView(listViewCloudBottom);
        mPagerAdapter = new AlarmPagerAdapter(this, listViews);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
        // Devices with cloud storage both bought and enabled start on the cloud page. mIndex is
        // applied to the pager later, in onWindowFocusChanged, because the tab widths are not
        // known yet.
        if (connectDevice != null && 1 == connectDevice.getCloudStorage()
                && 1 == connectDevice.getCloudEnabled()) {
            mIndex = 1;
        } else {
            mIndex = 0;
        }
        // Opens the loading dialog that the two list responses dismiss once both have arrived.
        createDialog("", false);
        updateAlarmMsgList();
        updateCloudAlarmMsgList();
        startConnect();
        getAlarmTime();

        // Picking a day clears both pages, resets them to page 1 and reloads them with the new
        // date filter. The calendar is hidden at the same time.
        newCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                year = date.getYear();
                // CalendarDay months run 0 to 11, so one is added to get the 1-based month used in
                // CurrentDate.
                month = date.getMonth() + 1;
                day = date.getDay();
                calendarLayout.setVisibility(View.GONE);
                // Zero padding gives the "yyyy-MM-dd" form compared against pushed alarms: year,
                // month 3 and day 7 give year + "-03-07".
                CurrentDate = year + "-" + AddZeroMethod(month) + "-" + AddZeroMethod(day);

                ArrayList<JVAlarmMsg> alarmList = new ArrayList<JVAlarmMsg>();
                mAdapterNormal.setAlarmList(alarmList);
                mAdapterNormal.notifyDataSetChanged();
                // Pages restart at 1 so the reload below fetches the first 20 messages for the new
                // day instead of continuing the old paging.
                mAdapterNormal.setPage(1);
                mAdapterCloud.setAlarmList(alarmList);
                mAdapterCloud.notifyDataSetChanged();
                mAdapterCloud.setPage(1);

                updateAlarmMsgList();
                updateCloudAlarmMsgList();
            }
        });

        newCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {

            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
            }
        });
        //显示非当前月份的日期
        newCalendarView.setShowOtherDates(MaterialCalendarView.SHOW_OUT_OF_RANGE);
        //设置左右箭头的颜色
        newCalendarView.setArrowColor(getResources().getColor(R.color.main_color));
        //自定义左或右箭头的箭头样式
        newCalendarView.setLeftArrowMask(getResources().getDrawable(R.drawable.ic_calendar_arrow_left));
        newCalendarView.setRightArrowMask(getResources().getDrawable(R.drawable.ic_calendar_arrow_right));
        //设置选中日期的背景色
        newCalendarView.setSelectionColor(getResources().getColor(R.color.main_color));
        //设置header文本的样式
        newCalendarView.setHeaderTextAppearance(R.style.TextAppearance_AppCompat_Small);
        //设置顶部星期
        newCalendarView.setWeekDayTextAppearance(R.style.TextAppearance_AppCompat_Small);
        //自定义顶部标题月份
        newCalendarView.setTitleFormatter(new MonthArrayTitleFormatter(getResources().getTextArray(R.array.array_calendar_month)));
        newCalendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.array_calendar_week)));
        newCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        //当选定的日期
        CalendarDay sDate = CalendarDay.from(year, month - 1, day);
        newCalendarView.setCurrentDate(sDate);
        newCalendarView.setSelectedDate(sDate);
        //设置日历可以滚动
        newCalendarView.setPagingEnabled(true);

        // First day of week 1 is Calendar.SUNDAY. The maximum date is today, so days after today
        // cannot be picked.
        newCalendarView.state().edit()
                .setFirstDayOfWeek(1)
                .setMaximumDate(CalendarDay.from(year, month - 1, day))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mIndex == 0) {
            mLineWidth = mNormal.getWidth();
        } else if (mIndex == 1) {
            mLineWidth = mCloud.getWidth();
        }
        int mLineHeigth = mLine.getHeight();
        LinearLayout.LayoutParams vP = new LinearLayout.LayoutParams(
                mLineWidth, mLineHeigth);
        vP.setMargins(58, 0, 0, 0);
        mLine.setLayoutParams(vP);
        // When the page actually changes, this triggers onPageSelected, which slides the line,
        // updates mIndex and leaves delete mode.
        mPager.setCurrentItem(mIndex, true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set by a read notice while another screen may be in front, so the redraw
        // waits until this screen is visible again.
        if (isListRefresh) {
            mAdapterNormal.notifyDataSetChanged();
            mAdapterCloud.notifyDataSetChanged();
            isListRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel button of the detail dialog.
            case R.id.btn_cancel:
                hideDetail();
                break;
            // Look button of the detail dialog; plays back the message currently shown.
            case R.id.btn_look:
                jumpPlayBack(currentAlarmMsg);
                break;
            // The left button means back outside delete mode. In delete mode it flips check-all,
            // while the top bar labels it deselect_all or check_all. An empty list always goes
            // back.
            case R.id.left_btn:// 左上角按下
                if (mIndex == 0) {
                    if (mAdapterNormal.getAlarmList().size() == 0) {
                        backMethod();
                        return;
                    }
                    if (mAdapterNormal.isDeleteMode()) {
                        if (mAdapterNormal.isCheckAll()) {
                            setCheckAll(false);
                        } else {
                            setCheckAll(true);
                        }
                    } else {
                        backMethod();
                    }
                } else {
                    if (mAdapterCloud.getAlarmList().size() == 0) {
                        backMethod();
                        return;
                    }
                    if (mAdapterCloud.isDeleteMode()) {
                        if (mAdapterCloud.isCheckAll()) {
                            setCheckAll(false);
                        } else {
                            setCheckAll(true);
                        }
                    } else {
                        backMethod();
                    }
                }
                break;
            case R.id.right_btn:// 右上角按下
                // While the calendar is open, editing is refused with a toast.
                if (calendarLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(this, R.string.alarmlist_unwatch_tip);
                    return;
                }
                if (calendarLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(this, R.string.alarmlist_unwatch_tip);
                    return;
                }
                // The right button switches the current page between delete mode and normal mode.
                // It does nothing when that page's list is empty.
                if (mIndex == 0) {
                    if (mAdapterNormal.getAlarmList().size() == 0) {
                        return;
                    }
                    if (mAdapterNormal.isDeleteMode()) {
                        switchEditMode();
                    } else {
                        switchDeleteMode();
                    }
                } else {
                    if (mAdapterCloud.getAlarmList().size() == 0) {
                        return;
                    }
                    if (mAdapterCloud.isDeleteMode()) {
                        switchEditMode();
                    } else {
                        switchDeleteMode();
                    }
                }
                break;
            case R.id.devlist_text_normal:
                mPager.setCurrentItem(0, true);
                break;
            case R.id.devlist_text_cloud:
                mPager.setCurrentItem(1, true);
                break;
            // Both buttons go through delAlarmsCheck, with 1 for mark-all-read and 0 for delete.
            case R.id.read_layout:
                delAlarmsCheck(1);
                break;
            case R.id.delete_layout:
                delAlarmsCheck(0);
                break;
            case R.id.iv_right_more:
                // The calendar cannot be opened while either list is in delete mode, so a date
                // change cannot replace a list with checked items.
                if (mAdapterNormal.isDeleteMode() || mAdapterCloud.isDeleteMode()) {
                    ToastUtil.show(this, R.string.album_cannot_edite);
                    return;
                }
                if (calendarLayout.getVisibility() == View.VISIBLE) {
                    calendarLayout.setVisibility(View.GONE);
                } else {
                    calendarLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the cover behind the calendar closes the calendar without changing the date.
            case R.id.cover_img:
                calendarLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * In delete mode, back only returns the current page to normal mode; otherwise it leaves the
     * screen.
     */
    private void backMethod() {
        if (mIndex == 0) {
            if (mAdapterNormal.isDeleteMode()) {
                switchEditMode();
            } else {
                backToDevList();
            }
        } else {
            if (mAdapterCloud.isDeleteMode()) {
                switchEditMode();
            } else {
                backToDevList();
            }
        }
    }

    /**
     * Leaves the screen. It closes an open detail dialog and marks backPressed. If a connection
     * exists or is in progress, it shows the exiting dialog, disconnects and queues the dialog's
     * dismissal, which the handler performs 500 ms later. finish runs in every case.
     */
    private void backToDevList() {
        if (alarmDetail != null && alarmDetail.isShowing()) {
            alarmDetail.dismiss();
        }
        backPressed = true;
        if (isConnected || isConnecting) {
            createDialog(R.string.exiting, true);
            if (connectDevice != null) {
                FunctionUtil.disconnect(connectIndex);
            }
            handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
        }
        finish();
    }

    /**
     * Loads the ordinary page's current page of 20 messages for CurrentDate and replaces the
     * adapter's list. preloadMoreAlarmList appends instead.
     */
    public void updateAlarmMsgList() {
        MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----------1");
        int page = mAdapterNormal.getPage();
        WebApiImpl.getInstance().getAlarms(
                mCloudNo,
                20,
                page,
                "0",
                CurrentDate,
                new ResponseListener<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        // Parsed in the callback; all view and adapter changes are posted to the
                        // UI thread with runOnUiThread.
                        final List<JVAlarmMsg> listNormal = JSON.parseArray(jsonArray.toJSONString(), JVAlarmMsg.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadNormalListOver = true;
                                // The shared loading dialog closes only when the cloud load has
                                // also finished.
                                if (loadAlarmListOver()) {
                                    handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                                }
                                // Views are switched only when this page is on screen. The empty
                                // flag lets onPageSelected apply the result when the user later
                                // swipes to this page.
                                if (listNormal != null && listNormal.size() != 0) {
                                    isNormalEmpty = false;
                                    if (mIndex == 0) {
                                        mNoData.setVisibility(View.GONE);
                                        mNormalView.setVisibility(View.VISIBLE);
                                    }
                                    mAdapterNormal.setAlarmList(listNormal);
                                } else {
                                    if (mIndex == 0) {
                                        mNoData.setVisibility(View.VISIBLE);
                                        mNormalView.setVisibility(View.GONE);
                                    }
                                    isNormalEmpty = true;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(RequestError error) {
                        MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----9");
                        ToastUtil.show(JVDevAlarmListActivity.this, error.errmsg);
                        // An error still counts as finished, so the loading dialog closes once the
                        // other list returns.
                        loadNormalListOver = true;
                        if (loadAlarmListOver()) {
                            handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                        }
                    }
                }
        );
    }

    /**
     * Same as updateAlarmMsgList for the cloud page: request type "1" and views switched only when
     * mIndex is 1.
     */
    public void updateCloudAlarmMsgList() {
        int page = mAdapterCloud.getPage();
        WebApiImpl.getInstance().getAlarms(
                mCloudNo,
                20,
                page,
                "1",
                CurrentDate,
                new ResponseListener<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray jsonArray) {
                        MyLog.e("LOOOG_ALARM", TAG + "updateCloudAlarmMsgList onSuccess: json + " + jsonArray);
                        final List<JVAlarmMsg> listCloud = JSON.parseArray(jsonArray.toJSONString(), JVAlarmMsg.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadCloudListOver = true;
                                if (loadAlarmListOver()) {
                                    handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                                }
                                if (listCloud != null && listCloud.size() != 0) {
                                    isCloudEmpty = false;
                                    if (mIndex == 1) {
                                        mCloudView.setVisibility(View.VISIBLE);
                                        mNoData.setVisibility(View.GONE);
                                    }
                                    mAdapterCloud.setAlarmList(listCloud);
                                } else {
                                    if (mIndex == 1) {
                                        mCloudView.setVisibility(View.GONE);
                                        mNoData.setVisibility(View.VISIBLE);
                                    }
                                    isCloudEmpty = true;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(RequestError error) {
                        MyLog.e("LOOOG_ALARM", TAG + "updateCloudAlarmMsgList onError: error " + error);
                        loadCloudListOver = true;
                        if (loadAlarmListOver()) {
                            handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                        }
                        ToastUtil.show(JVDevAlarmListActivity.this, error.errmsg);
                    }
                }
        );
    }

    /**
     * Fetches the days that have alarms for this device and marks them with a dot. A failed
     * request only shows a toast, so the calendar works without dots.
     */
    public void getAlarmTime() {
        WebApiImpl.getInstance().getAlarmDate(mCloudNo, new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                MyLog.e("LOOOG_ALARM", TAG + "alarmtlist onSuccess: json + " + jsonArray);
                Collection<CalendarDay> HighlighedDates = new HashSet<CalendarDay>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    String StatusTime = jsonArray.getString(i);
                    // Each entry starts with eight digits "yyyyMMdd": characters 0–3 give the
                    // year, 4–5 the month and 6–7 the day. A month of 03 and a day of 15 become
                    // CalendarDay.from(y, 2, 15). Duplicate days collapse in the HashSet. An entry
                    // shorter than eight characters throws StringIndexOutOfBoundsException.
                    int y = Integer.parseInt(StatusTime.substring(0, 4));
                    int m = Integer.parseInt(StatusTime.substring(4, 6));
                    int d = Integer.parseInt(StatusTime.substring(6, 8));
                    HighlighedDates.add(CalendarDay.from(y, m - 1, d));
                }
                // The selector decorator applies to every day; the event decorator adds a dot only
                // to the returned days.
                newCalendarView.addDecorators(new MySelectorDecorator(JVDevAlarmListActivity.this),
                        new EventDecorator(getResources().getColor(R.color.result_corner), HighlighedDates));
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("LOOOG_ALARM", TAG + "alarmtlist onError: error " + error);
                ToastUtil.show(JVDevAlarmListActivity.this, error.errmsg);
            }
        });
    }

    /**
     * True only after both the ordinary and the cloud first load have answered.
     */
    private boolean loadAlarmListOver() {
        return loadNormalListOver && loadCloudListOver;
    }

    /**
     * Called by the adapter through preLoad. It requests the page number the adapter reports for
     * the current page and appends the result. On failure it calls updateLoadingTag on the
     * adapter. The load_more dialog is dismissed on both outcomes.
     */
    public void preloadMoreAlarmList() {
        MyLog.e("LOOOG_ALARM", TAG + "preloadMoreAlarmList window:" + mIndex);
        createDialog(R.string.load_more, true);
        if (mIndex == 0) {
            int page = mAdapterNormal.getPage();
            WebApiImpl.getInstance().getAlarms(
                    mCloudNo,
                    20,
                    page,
                    "0",
                    CurrentDate,
                    new ResponseListener<JSONArray>() {
                        @Override
                        public void onSuccess(JSONArray jsonArray) {
                            handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                            MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----12");
                            final List<JVAlarmMsg> listNormal = JSON.parseArray(jsonArray.toJSONString(), JVAlarmMsg.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapterNormal.add(listNormal);
                                }
                            });
                        }

                        @Override
                        public void onError(RequestError error) {
                            handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                            MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----13");
                            MyLog.e("LOOOG_ALARM", JVDevAlarmListActivity.this.getLocalClassName() + error.errmsg);
                            ToastUtil.show(JVDevAlarmListActivity.this, error.errmsg);
                            mAdapterNormal.updateLoadingTag();
                        }
                    }
            );
        } else {
            int page = mAdapterCloud.getPage();
            WebApiImpl.getInstance().getAlarms(
                    mCloudNo,
                    20,
                    page,
                    "1",
                    CurrentDate,
                    new ResponseListener<JSONArray>() {
                        @Override
                        public void onSuccess(JSONArray jsonArray) {
                            handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                            final List<JVAlarmMsg> listCloud = JSON.parseArray(jsonArray.toJSONString(), JVAlarmMsg.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapterCloud.add(listCloud);
                                }
                            });
                        }

                        @Override
                        public void onError(RequestError error) {
                            handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                            MyLog.e("LOOOG_ALARM", error.errmsg);
                            ToastUtil.show(JVDevAlarmListActivity.this, error.errmsg);
                            mAdapterCloud.updateLoadingTag();
                        }
                    }
            );
        }
    }

    /**
     * Returns both pages to normal mode. It restores the edit icon for devices the user owns,
     * hides the edit bar, shows the calendar icon again and puts the back arrow back in place of
     * the check-all text. It runs after page changes, deletes, mark-read and back presses.
     */
    private void switchEditMode() {
        mAdapterNormal.setDeleteMode(false);
        mAdapterCloud.setDeleteMode(false);
        if (!isShared) {
            mTopBarView.setRightButtonRes(R.drawable.icon_edit);
        }
        setDelBtnVisible(false);
        calendarIV.setVisibility(View.VISIBLE);
        mTopBarView.setLeftTextRes(-1);
        mTopBarView.setLeftButtonRes(R.drawable.icon_back);
    }

    /**
     * Only the page on screen enters delete mode. It starts with everything checked, which also
     * sets mDeleteMethod to "exclude" and the top bar labels. The calendar icon is hidden while
     * editing.
     */
    private void switchDeleteMode() {
        if (mIndex == 0) {
            mAdapterNormal.setDeleteMode(true);
        } else {
            mAdapterCloud.setDeleteMode(true);
        }
        setCheckAll(true);
        setDelBtnVisible(true);
        calendarIV.setVisibility(View.GONE);
    }

    /**
     * Maps check-all to the server delete method. With check-all on, unchecked items are the ones
     * listed ("exclude"); with it off, checked items are listed ("include").
     */
    private void setCheckAll(boolean checkall) {
        if (checkall) {
            mDeleteMethod = "exclude";
        } else {
            mDeleteMethod = "include";
        }
        if (mIndex == 0) {
            mAdapterNormal.setCheckAll(checkall);
        } else {
            mAdapterCloud.setCheckAll(checkall);
        }
        updateRightText();
    }

    /**
     * The scroll listener is told too, because it shows the edit bar again each time scrolling
     * stops and must not do so outside delete mode.
     */
    private void setDelBtnVisible(boolean visible) {
        if (visible) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }
        mScrollDelBtnListener.setDelBtnVisible(visible);// 处理滑动到顶端
    }

    /**
     * In delete mode the right button reads "finish", and the left text offers the opposite of the
     * current check-all state.
     */
    public void updateRightText() {
        if (mIndex == 0) {
            if (mAdapterNormal.isCheckAll()) {
                mTopBarView.setRightTextRes(R.string.finish);
                mTopBarView.setLeftTextRes(R.string.deselect_all);
            } else {
                mTopBarView.setRightTextRes(R.string.finish);
                mTopBarView.setLeftTextRes(R.string.check_all);
            }
        } else {
            if (mAdapterCloud.isCheckAll()) {
                mTopBarView.setRightTextRes(R.string.finish);
                mTopBarView.setLeftTextRes(R.string.deselect_all);
            } else {
                mTopBarView.setRightTextRes(R.string.finish);
                mTopBarView.setLeftTextRes(R.string.check_all);
            }
        }
    }

    //判断是已读还是删除是否有数据可以操作
    public void delAlarmsCheck(final int type) {
        // type 0 means delete and type 1 means mark all read. An empty list is refused with a
        // toast. A delete also needs at least one item flagged checked, while mark-all-read works
        // on the whole list with nothing checked. Both actions ask for confirmation before calling
        // delAlarms or readAlarms.
        final List<JVAlarmMsg> list;
        if (mIndex == 0) {
            list = mAdapterNormal.getAlarmList();
        } else {
            list = mAdapterCloud.getAlarmList();
        }
        if (list == null || list.size() < 1) {
            ToastUtil.show(this, R.string.alarm_del_no_data);
            return;
        }
        boolean isNotCheck = true;
        for (JVAlarmMsg msg : list) {
            if (msg.isChecked()) {
                isNotCheck = false;
                break;
            }
        }
        if (isNotCheck && type == 0) {
            ToastUtil.show(this, R.string.alarm_del_no_data_selected);
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            if (type == 0) {
                builder.setMessage(R.string.alarm_del_tips);
            } else if (type == 1) {
                builder.setMessage(R.string.alarm_read_tips);
            }
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (type == 0) {
                        delAlarms();
                    } else if (type == 1) {
                        readAlarms();
                    }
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

    //一键已读
    public void readAlarms() {
        // Marks every message of the current page read on the server, with type "1" for the cloud
        // page and "0" for the ordinary one. On success it posts a tag-5 event with an unread
        // count of 0, leaves delete mode and sets read=1 on each loaded item of that page.
        if (mIndex != 0) {
            WebApiImpl.getInstance().updateReadStateAll(mCloudNo, "1", new ResponseListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    ToastUtil.show(JVDevAlarmListActivity.this, R.string.alarm_read_success);
                    //发送已读成功的消息通知列表刷新
                    JVMessageEvent delEvent = new JVMessageEvent(5);
                    delEvent.setContent("");
                    delEvent.setMsgType(0);
                    delEvent.setUnReadNum(0);
                    delEvent.setCloudNo(mCloudNo);
                    EventBus.getDefault().post(delEvent);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switchEditMode();
                        }
                    });
                    handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                    List<JVAlarmMsg> listCloud = mAdapterCloud.getAlarmList();
                    if (listCloud != null && listCloud.size() > 0) {
                        for (JVAlarmMsg JVAlarmMsg : listCloud) {
                            JVAlarmMsg.setRead(1);
                        }
                        mAdapterCloud.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(RequestError error) {
                    handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                    ToastUtil.show(JVDevAlarmListActivity.this, error.errmsg);
                }
            });
        } else {
            // Ordinary-page branch; identical to the cloud branch except for type "0" and the
            // adapter it updates.
            WebApiImpl.getInstance().updateReadStateAll(mCloudNo, "0",
                    new ResponseListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            ToastUtil.show(JVDevAlarmListActivity.this, R.string.alarm_read_success);
                            //发送已读成功的消息通知列表刷新
                            JVMessageEvent delEvent = new JVMessageEvent(5);
                            delEvent.setContent("");
                            delEvent.setMsgType(0);
                            delEvent.setUnReadNum(0);
                            delEvent.setCloudNo(mCloudNo);
                            EventBus.getDefault().post(delEvent);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchEditMode();
                                }
                            });
                            handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                            List<JVAlarmMsg> listNormal = mAdapterNormal.getAlarmList();
                            if (listNormal != null && listNormal.size() > 0) {
                                for (JVAlarmMsg JVAlarmMsg : listNormal) {
                                    JVAlarmMsg.setRead(1);
                                }
                                mAdapterNormal.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(RequestError error) {
                            handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                            ToastUtil.show(JVDevAlarmListActivity.this, error.errmsg);
                        }
                    }
            );
        }
    }

    /**
     * Splits the current list into the entries sent to the server and the entries kept on screen,
     * following mDeleteMethod. In "exclude" mode each unchecked item is both sent and kept. In
     * "include" mode checked items are sent and unchecked ones kept. It then deletes on the server
     * and, on success, removes the matching local pictures and shows only the kept items.
     */
    private void delAlarms() {
        final List<JVAlarmMsg> oldList;
        if (mIndex == 0) {
            oldList = mAdapterNormal.getAlarmList();
        } else {
            oldList = mAdapterCloud.getAlarmList();
        }
        List<JVAlarmMsg> mUnCheckedList = new ArrayList<JVAlarmMsg>();
        List<JVAlarmMsg> mDelList = new ArrayList<JVAlarmMsg>();
        int unReadMsgNum = 0;
        for (int i = 0, j = oldList.size(); i < j; i++) {
            JVAlarmMsg message = oldList.get(i);
            if (mDeleteMethod.equals("exclude")) {
                if (!message.isChecked()) {
                    mUnCheckedList.add(message);
                    mDelList.add(message);
                    // unReadMsgNum counts read=0 entries among the ones sent and travels in the
                    // delete event; it is forced to 0 when the whole list is deleted.
                    if (message.getRead() == 0) {
                        unReadMsgNum++;
                    }
                }
            } else {
                if (message.isChecked()) {
                    mDelList.add(message);
                    if (message.getRead() == 0) {
                        unReadMsgNum++;
                    }
                } else {
                    mUnCheckedList.add(message);
                }
            }
        }
        int arrSize = mDelList.size();
        StringBuffer delInfoBuffer = new StringBuffer();
        final String[] delFileArr = new String[arrSize];
        String delType = mDeleteMethod;
        if (arrSize > 0) {
            for (int i = 0; i < arrSize; i++) {
                if (i > 0) {
                    delInfoBuffer.append(",");
                }
                // Entries are "msgID_read" joined by commas: message 12 unread and message 15 read
                // give "12_0,15_1".
                delInfoBuffer.append(mDelList.get(i).getMsgID()).append("_").append(mDelList.get(i).getRead());
                // The local picture names, taken from the last part of each picture URL, are used
                // after a successful delete to remove or keep the matching files.
                delFileArr[i] = FileUtil.getFileName(mDelList.get(i).getAlarmPicUrl());
            }
        } else {
            // Nothing to list, as when check-all is on and no item was unchecked, so the request
            // deletes the whole list and the unread count is cleared.
            delType = "all";
            unReadMsgNum = 0;
        }
        MyLog.v("LOOOG_ALARM", TAG + "delalarms--delType:" + delType + ", delInfo:" + delInfoBuffer.toString());
        createDialog(R.string.alarm_deleteing, true);
        final String fDelType = delType;
        final int fUnReadMsgNum = unReadMsgNum;
        final List<JVAlarmMsg> fSrcList = mUnCheckedList;
        // The fourth argument is mIndex as text, "0" or "1", matching the list type used when
        // loading.
        WebApiImpl.getInstance().delete(
                mCloudNo,
                delType,
                delInfoBuffer.toString(),
                "" + mIndex,
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        ToastUtil.show(JVDevAlarmListActivity.this, R.string.alarm_del_success);
                        // A tag-2 event carries the delete method, the unread count and the device
                        // number to any EventBus subscriber.
                        JVMessageEvent delEvent = new JVMessageEvent(2);
                        delEvent.setContent("");
                        delEvent.setMsgType(0);
                        delEvent.setDelMethod(fDelType);
                        delEvent.setUnReadNum(fUnReadMsgNum);
                        delEvent.setCloudNo(mCloudNo);
                        EventBus.getDefault().post(delEvent);
                        // Local pictures follow the server action: "all" empties the folder,
                        // "exclude" deletes every file but the listed ones, and "include" deletes
                        // only the listed ones. The cloud page uses CLOUD_IMAGE_PATH instead of
                        // ALARM_IMAGE_PATH.
                        if (fDelType.equals("all")) {
                            if (mIndex == 0) {
                                FileUtil.deleteFilesInDir(new File(
                                        AppConsts.ALARM_IMAGE_PATH));
                            } else {
                                FileUtil.deleteFilesInDir(new File(AppConsts.CLOUD_IMAGE_PATH));
                            }
                        } else if (fDelType.equals("exclude")) {
                            if (mIndex == 0) {
                                FileUtil.deleteFilesExceptTargetFiles(
                                        new File(AppConsts.ALARM_IMAGE_PATH),
                                        delFileArr);
                            } else {
                                FileUtil.deleteFilesExceptTargetFiles(
                                        new File(AppConsts.CLOUD_IMAGE_PATH),
                                        delFileArr);
                            }

                        } else if (fDelType.equals("include")) {
                            if (mIndex == 0) {
                                FileUtil.deleteTargetFiles(
                                        new File(AppConsts.ALARM_IMAGE_PATH),
                                        delFileArr);
                            } else {
                                FileUtil.deleteTargetFiles(
                                        new File(AppConsts.CLOUD_IMAGE_PATH),
                                        delFileArr);
                            }
                        }
                        // On the UI thread the adapter keeps only the unchecked list. A delete of
                        // everything, or an empty kept list, shows the no-data text and records
                        // the page as empty so onPageSelected shows it the same way.
                        JVDevAlarmListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mIndex == 0) {
                                    mAdapterNormal.resetAlarmListAfterDel(fSrcList);
                                } else {
                                    mAdapterCloud.resetAlarmListAfterDel(fSrcList);
                                }
                                if (fDelType.equals("all")) {
                                    mNoData.setVisibility(View.VISIBLE);
                                    if (mIndex == 0) {
                                        isNormalEmpty = true;
                                        mNormalView.setVisibility(View.GONE);
                                    } else {
                                        isCloudEmpty = true;
                                        mCloudView.setVisibility(View.GONE);
                                    }
                                    switchEditMode();
                                } else {
                                    if (fSrcList.size() == 0) {
                                        mNoData.setVisibility(View.VISIBLE);
                                        if (mIndex == 0) {
                                            isNormalEmpty = true;
                                            mNormalView.setVisibility(View.GONE);
                                        } else {
                                            isCloudEmpty = true;
                                            mCloudView.setVisibility(View.GONE);
                                        }
                                        switchEditMode();
                                    }
                                }
                            }
                        });
                        switchEditMode();
                        handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                    }

                    @Override
                    public void onError(RequestError error) {
                        switchEditMode();
                        handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
                        ToastUtil.show(JVDevAlarmListActivity.this, error.errmsg);
                    }
                }
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final JVMessageEvent msgEvent) {
        switch (msgEvent.getEventTag()) {
            case 0:
                if (msgEvent.getMsgType() == 0) {
                    JVAlarmMsg message = JSON.parseObject(msgEvent.getContent(), JVAlarmMsg.class);
                    if (mCloudNo.equals(message.getGuid())) {
                        // 与所选日期CurrentDate同一格式
                        cloudAlarmDate = DateUtil.string2String(message.getAlarmTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        if ((CurrentDate.equals(cloudAlarmDate) || CurrentDate.equals(""))) {
                            if (message.getAlarmType() >= 100 && message.getAlarmType() < 200) {
                                mAdapterCloud.add(message);
                                isCloudEmpty = false;
                                // The no-data text is hidden only if it is showing and the page
                                // that received the alarm is the one on screen.
                                if (mNoData.getVisibility() == View.VISIBLE) {
                                    if (mIndex == 1) {
                                        mNoData.setVisibility(View.GONE);
                                        mCloudView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                isNormalEmpty = false;
                                mAdapterNormal.add(message);
                                if (mNoData.getVisibility() == View.VISIBLE) {
                                    if (mIndex == 0) {
                                        mNoData.setVisibility(View.GONE);
                                        mNormalView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 1:
                // Set before the null check, so onResume redraws the lists even when no clicked
                // item is known.
                isListRefresh = true;
                if (mIndex == 0) {
                    if (mAdapterNormal.getClickedItem() == null) {
                        return;
                    }
                    mAdapterNormal.getClickedItem().setRead(1);
                } else {
                    if (mAdapterCloud.getClickedItem() == null) {
                        return;
                    }
                    mAdapterCloud.getClickedItem().setRead(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        if (mIndex == 0) {
            updateAlarmMsgList();
        } else {
            updateCloudAlarmMsgList();
        }
    }

    @Override
    protected void doWhenHome() {
        if (connectDevice.isCatDevice()) {
            backToDevList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.e("LOOOG_STREAM_CAT", TAG + "-onActivityResult-requestCode="
                + requestCode + ";resultCode=" + resultCode);
        switch (requestCode) {

            case REQUEST_DETAILS_CODE:// 点击查看后跳转回来
                switch (resultCode) {
                    case RESULT_OK:
                        if (data != null
                                && data.getBooleanExtra("isDownloadImage", false)) {
                            mAdapterNormal.notifyDataSetChanged();
                            mAdapterCloud.notifyDataSetChanged();
                        }
                        break;
                    case SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT: //播放界面异常断开连接
                        setResult(SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT);
                        MyLog.e("LOOOG_STREAM_CAT", this + "-onActivityResult-abNormalDisconnected");
                        setConnected(false);
                        backMethod();
                        break;
                    case SelfConsts.WHAT_ALARM_PLAY_ABNORMAL_DISCONNECT:// 返回后重置连接标志
                        isConnected = false;
                        isConnecting = false;
                        waitForConnect = false;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void startConnect() {
        // Starts the connection by device kind. Stream devices connect at once, and a result of 0
        // or less counts as failure. C2 devices connect on a new thread. Cat eyes with a known IP
        // are woken first. All others go through FunctionUtil. isConnecting is set first so
        // showDetail does not start a second attempt.
        isConnecting = true;
        MyLog.v("LOOOG_ALARM", TAG + "--start first connect.");
        if (connectDevice != null && connectDevice.isAllTurn()) {
            int connRes = StreamPlayUtils.streamCatConnect(connectChannel.getIndex(), null,
                    connectDevice.getFullNo(), "", connectDevice.getUser(), connectDevice.getPwd()
                    , false);
            if (connRes <= 0) {
                isConnecting = false;
                setConnected(false);
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(this, "流媒体连接返回-connRes=" + connRes);
                }
            }
            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--dev=" + connectDevice.getFullNo() + ";streamCatConnect=" + connRes);
        } else if (connectDevice != null && connectDevice.isOctDevice()) {
            // connectC2Device blocks, so it runs on its own thread and reports back through
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int connectRes = OctUtil.connectC2Device(connectIndex, connectDevice);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (connectRes > 255/* 返回值大于255表示连接成功 */) {
                                isConnecting = false;
                                setConnected(true);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(JVDevAlarmListActivity.this, R.string.main_menu_alarm_connect_fail);
                                    }
                                });
                                isConnecting = false;
                                setConnected(false);
                            }
                        }
                    });
                }
            }).start();
        } else if (connectDevice != null && connectDevice.isCatDevice()
                && !"".equalsIgnoreCase(connectDevice.getIp())) {
            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(this, "猫眼先唤醒设备");
            }
            MyLog.v("LOOOG_ALARM", TAG + "--猫眼先唤醒设备");
            // A 56-byte packet with only its first byte set is sent once to the device's IP on
            // port 9100. The connection is then started either by callback 183 or by the
            // WHAT_DELAY_5000 timeout 5000 ms later, whichever comes first; each cancels the
            // other.
            byte[] cmdData = new byte[56];
            cmdData[0] = (byte) 0x8C;
            CloudCatUtil.sendSelfDataOnceFromBC(cmdData, 56,
                    connectDevice.getIp(), 9100);
            handler.sendMessageDelayed(
                    handler.obtainMessage(SelfConsts.WHAT_DELAY_5000),
                    5000);
        } else {
            // The outcome of this path arrives later as callback 161.
            FunctionUtil.connectDevice(connectIndex, connectDevice);
        }
    }

    @Override
    public void onHandler(int what, final int arg1, final int arg2, Object obj) {
        switch (what) {
            case 161:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Callbacks for other connections are ignored by comparing arg1 with
                        // connectIndex.
                        if (connectIndex == arg1) {
                            isConnecting = false;
                            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--connectChange_arg1="
                                    + arg1 + ";arg2=" + arg2 + ";obj=" + (obj == null ? "null" : obj.toString()));
                            connectChannel.setPaused(false);
                            // CallBackSingleCase decides from the callback arguments whether the
                            // device is now connected. On success device info is requested. On
                            // failure after a back press, an arg2 of -3 closes every screen except
                            // JVMainActivity.
                            Boolean connResult = CallBackSingleCase.getInstance().connectChangeCallBackDevSet(JVDevAlarmListActivity.this, arg1, arg2, obj, null, true, null);
                            setConnected(connResult);
                            if (connResult) {
                                SettingsUtil.getDeviceInfo(connectIndex, 0, 1, null, null, null);
                            } else {
                                if (backPressed) {
                                    if (arg2 == -3) {
                                        MyActivityManager.getActivityManager()
                                                .popAllActivityExceptOneClass(
                                                        JVMainActivity.class);
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            case SelfConsts.WHAT_DISMISS_DIALOG:
                // The dismissal waits 500 ms, so a dialog shown just before is still closed after
                // it appears.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dismissDialog();
                    }
                }, 500);
                break;
            case 1327:
                SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
                break;
            case JVStreamConst.WHAT_CALL_NORMAL_DATA: {
                // obj holds JSON text with the stream's device and audio settings. They are copied
                // onto the channel and its device. Voice is turned off only when audio_bit is 8
                // and device_type is 1: bit 8 with type 1 gives false, while bit 16 with type 1
                // gives true.
                if (obj == null) {
                    break;
                }
                connectChannel.setPaused(false);
                try {
                    JSONObject json = JSON.parseObject(obj.toString());
                    if (json == null) {
                        break;
                    }
                    int devType = json.getInteger("device_type");
                    int width = 0;
                    int height = 0;
                    if (json != null) {
                        width = json.getInteger("width");
                        height = json.getInteger("height");
                        connectChannel.getParent().setType(devType);
                        connectChannel.getParent().setJFH(json.getBoolean("is_jfh"));
                        connectChannel.getParent().set05(json.getBoolean("is05"));
                        connectChannel.setAudioType(json.getInteger("audio_type"));
                        connectChannel.setAudioByte(json.getInteger("audio_bit"));
                        connectChannel.setAudioEncType(json.getInteger("audio_enc_type"));
                        if (8 == connectChannel.getAudioByte() && 1 == devType) {
                            connectChannel.setSupportVoice(false);
                        } else {
                            connectChannel.setSupportVoice(true);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Text chat is requested only for devices that are neither C2 nor stream devices.
                if (!connectDevice.isOctDevice() && !connectDevice.isAllTurn()) {
                    SettingsUtil.requestTextChat(connectIndex);
                }
                break;
            }
            case 3856:
                // Alarm settings arrive as a JSONObject for stream devices and as a HashMap of
                // strings for others. The cloud-storage tip appears only for devices with cloud
                // storage enabled whose alarm detection is off, unless the user ticked the box not
                // to be reminded again. Any exception while reading the settings is only printed.
                try {
                    Log.e("4storage", "dataStr=" + JSON.toJSONString(obj));
                    if (connectDevice != null && connectDevice.isAllTurn()) {
                        JSONObject jsonObject = (JSONObject) obj;
                        // Missing keys stay at -1 and never count as off. For a stream camera,
                        // bMDEnable 0 with IVPEnable missing gives no tip unless bAlarmEnable is
                        // 0.
                        int alarmEnable = -1;
                        int iMDEnable = -1;
                        int iIVPEnable = -1;
                        int iPirEnable = -1;
                        if (connectDevice != null && 1 == connectDevice.getCloudStorage() && 1 == connectDevice.getCloudEnabled()) {
                            if (connectDevice != null && connectDevice.isCatDevice()) {
                                if (jsonObject.containsKey("bPirEnable")) {
                                    iPirEnable = jsonObject.getInteger("bPirEnable");
                                }
                                if (iPirEnable == 0) {
                                    if (MySharedPreference.getBoolean("alarm_cloud_storage_help_cat", true)) {
                                        showCloudStorageTip(R.string.set_alarm_cloud_tip_cat_stream);
                                    }
                                }
                            } else {
                                if (jsonObject.containsKey("bAlarmEnable")) {
                                    alarmEnable = jsonObject.getInteger("bAlarmEnable");
                                }
                                if (jsonObject.containsKey("bMDEnable")) {
                                    iMDEnable = jsonObject.getInteger("bMDEnable");
                                }
                                if (jsonObject.containsKey("IVPEnable")) {
                                    iIVPEnable = jsonObject.getInteger("IVPEnable");
                                }
                                if (alarmEnable == 0 || (iMDEnable == 0 && iIVPEnable == 0)) {
                                    if (MySharedPreference.getBoolean("alarm_cloud_storage_help_ipc", true)) {
                                        showCloudStorageTip(R.string.set_alarm_cloud_tip_ipc_stream);
                                    }
                                }
                            }
                        }
                    } else {
                        // For other devices, either bAlarmEnable or bMDEnable being 0 is enough to
                        // show the tip.
                        HashMap<String, String> paramMap = (HashMap<String, String>) obj;
                        int alarmEnable = -1;
                        int iMDEnable = -1;
                        if (paramMap.containsKey("bAlarmEnable")) {
                            alarmEnable = Integer.parseInt(paramMap.get("bAlarmEnable"));
                        }
                        if (paramMap.containsKey("bMDEnable")) {
                            iMDEnable = Integer.parseInt(paramMap.get("bMDEnable"));
                        }

                        if (connectDevice != null && (alarmEnable == 0 || iMDEnable == 0) && 1 == connectDevice.getCloudStorage() && 1 == connectDevice.getCloudEnabled()) {
                            if (connectDevice != null && connectDevice.isCatDevice()) {
                                if (MySharedPreference.getBoolean("alarm_cloud_storage_help_cat", true)) {
                                    showCloudStorageTip(R.string.set_alarm_cloud_tip_cat);
                                }
                            } else {
                                if (MySharedPreference.getBoolean("alarm_cloud_storage_help_ipc", true)) {
                                    showCloudStorageTip(R.string.set_alarm_cloud_tip_ipc);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case JVStreamConst.WHAT_CALL_DOWNLOAD:
                MyLog.v("LOOOG_ALARM", "图片下载事件:" + arg2);
                break;
            case JVStreamConst.CALL_CATEYE_ONLINE:
                switch (arg2) {
                    case 0:// 离线
                        ToastUtil.show(this, R.string.stream_offline);
                        isConnecting = false;
                        setConnected(false);
                        break;
                    case 1:// 在线
                        // Cat eyes connect without user name and password; other stream devices
                        // pass their stored credentials. A result of 0 or less ends the attempt as
                        // failed.
                        int connRes = StreamPlayUtils.streamCatConnect(connectChannel.getIndex(), null,
                                connectDevice.getFullNo(), "", connectDevice.isCatDevice() ? null : connectDevice.getUser()
                                , connectDevice.isCatDevice() ? null : connectDevice.getPwd(), false);
                        if (connRes <= 0) {
                            isConnecting = false;
                            setConnected(false);
                            if (AppConsts.DEBUG_STATE) {
                                ToastUtil.show(this, "流媒体连接返回-1");
                            }
                        }
                        break;
                    case -1:// 建立通信服务器失败
                        ToastUtil.show(this, R.string.stream_online_comm_server_failed);
                        isConnecting = false;
                        setConnected(false);
                        break;
                    default:
                        break;
                }
                break;
            case 3908:
                // Only arg2 equal to 1 hides the progress bar; other values are ignored.
                if (arg2 == 1) {
                    handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
                }
                break;
            case SelfConsts.WHAT_ON_SCREEN_OFF:
                // When the screen turns off, cat-eye devices, or a missing device, leave this
                // screen.
                if (connectDevice == null || connectDevice.isCatDevice()) {
                    backToDevList();
                }
                break;
            case SelfConsts.ALARM_ITEM_READ:// 点击结果
                // arg1 is a position in the cloud adapter's list; that item is marked read and the
                // list redrawn.
                mAdapterCloud.getAlarmList()
                        .get(arg1).setRead(1);
                mAdapterCloud.notifyDataSetChanged();
                break;
            case 4084: {
                // Marks the picture as fetched and shows the file at mImageSavePath in the detail
                // image view, then ends the device download on connectIndex. Nothing is shown if
                // the file is missing.
                isDownloadImage = true;
                MyLog.d("LOOOG_ALARM", getResources().getString(R.string.alarm_image_download_success));
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
                File file = new File(mImageSavePath);
                if (file != null && file.exists()) {
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(file.getPath()), mImage);
                    mAdapterCloud.notifyDataSetChanged();
                }
                Jni.cancelDownload(connectIndex);
                break;
            }
            case 4085:
                // Hides the progress bar, shows the download_error toast and ends the device
                // download.
                MyLog.d("LOOOG_ALARM", getResources().getString(R.string.alarm_image_download_success));
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
                ToastUtil.show(this, getString(R.string.download_error));
                Jni.cancelDownload(connectIndex);
                break;
            case 183:
                // The wake-up timeout is cancelled so the device is connected only once.
                handler.removeMessages(SelfConsts.WHAT_DELAY_5000);
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(this, "猫眼唤醒有回调，马上连接");
                }
                MyLog.d("LOOOG_ALARM", getLocalClassName() + "--猫眼唤醒有回调，马上连接");
                FunctionUtil.connectDevice(connectIndex, connectDevice);
                break;
            case SelfConsts.WHAT_DELAY_5000:
                handler.removeMessages(183);
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(this, "唤醒超时，走云视通连接");
                }
                MyLog.d("LOOOG_ALARM", getLocalClassName() + "--唤醒超时，走云视通连接");
                // Clearing the IP makes later startConnect calls skip the wake-up branch, which
                // requires a non-empty IP.
                connectDevice.setIp("");
                FunctionUtil.connectDevice(connectIndex, connectDevice);
                break;

            case CLOSE_PROGRESS:
                MyLog.e("LOOOG_ALARM", "onhandler:CLOSE_PROGRESS");
                mProgress.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
        FunctionUtil.disconnect(connectIndex);
        cloudStorageTip = null;
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int arg0) {
        Animation mAnimation = null;
        switch (arg0) {
            case 0:
                mAnimation = new TranslateAnimation(mLineWidth,
                        0, 0, 0);
                mNormal.setTextColor(getResources().getColor(R.color.main_color));
                mCloud.setTextColor(getResources().getColor(R.color.tab_text_color));
                if (isNormalEmpty) {
                    mNoData.setVisibility(View.VISIBLE);
                    mNormalView.setVisibility(View.GONE);
                } else {
                    mNoData.setVisibility(View.GONE);
                    mNormalView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                mAnimation = new TranslateAnimation(0, mLineWidth, 0, 0);
                mNormal.setTextColor(getResources().getColor(R.color.tab_text_color));
                mCloud.setTextColor(getResources().getColor(R.color.main_color));
                if (isCloudEmpty) {
                    mNoData.setVisibility(View.VISIBLE);
                    mCloudView.setVisibility(View.GONE);
                } else {
                    mNoData.setVisibility(View.GONE);
                    mCloudView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        mAnimation.setDuration(300);
        // mIndex changes only after the views for the new page are set, and before switchEditMode,
        // which reads no page index.
        mIndex = arg0;
        mAnimation.setFillAfter(true);// True:图片停在动画结束位置
        mLine.startAnimation(mAnimation);
        switchEditMode();
    }

    /**
     * 刷新删除按钮文字
     */
    public void getRealSelectedCount(boolean real) {

        // Called by the adapter after a check change and by the scroll listener when scrolling
        // stops; it ends by setting the delete bar's label.
        switch (mIndex) {
            case 0:// 正常列表
                if (mAdapterNormal.isDeleteMode()) {
                    List<JVAlarmMsg> alarmList = mAdapterNormal.getAlarmList();
                    for (int i = 0; i < alarmList.size(); i++) {
                        alarmList.get(i).isChecked();
                    }
                }
                break;
            case 1:// 云存列表
                if (mAdapterCloud.isDeleteMode()) {
                    List<JVAlarmMsg> alarmList = mAdapterCloud.getAlarmList();
                    for (int i = 0; i < alarmList.size(); i++) {
                        alarmList.get(i).isChecked();
                    }
                }
                break;
        }
        tvDelCount.setText(getString(R.string.delete));
    }

    private void showCloudStorageTip(int msgID) {
        // The dialog is built once, with the message of the first call, and is reused afterwards.
        // It cannot be cancelled by a tap outside or by back; only its button closes it.
        if (cloudStorageTip == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            // 设置你的详细信息
            final LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) getSystemService(
                    LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.dialog_offline_alarm_tips, null);
            final CheckBox mCheck = (CheckBox) linearLayout
                    .findViewById(R.id.not_alert_checkbox);
            TextView mMsg = ((TextView) linearLayout
                    .findViewById(R.id.tips_content));
            mMsg.setText(msgID);
            builder.setViewStyle(2);
            builder.setTitle(R.string.tips_warmly)
                    .setPositiveButton(R.string.i_know,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    if (mCheck.isChecked()) {
                                        // Both cat messages write the cat key. Every other message
                                        // writes the camera key.
                                        if (msgID == R.string.set_alarm_cloud_tip_cat_stream
                                                || msgID == R.string.set_alarm_cloud_tip_cat) {
                                            MySharedPreference.putBoolean(
                                                    "alarm_cloud_storage_help_cat",
                                                    false);
                                        } else {
                                            /**IPC、摄像头流媒体同一标记**/
                                            MySharedPreference.putBoolean(
                                                    "alarm_cloud_storage_help_ipc",
                                                    false);
                                        }

                                    }
                                }
                            }).setContentView(linearLayout);
            cloudStorageTip = builder.create();
            // Without cancel by touch or back, the "not again" checkbox is always read through the
            // positive button.
            cloudStorageTip.setCanceledOnTouchOutside(false);
            cloudStorageTip.setCancelable(false);
        }
        cloudStorageTip.show();
    }

    /**
     * The alarm list screen last created. The alarm detail screen reads this screen's device and
     * connection through it.
     */
    private static JVDevAlarmListActivity instance;
    /**
     * Whether alarm pictures may be fetched over the connection, as last reported by the detail
     * screen.
     */
    private boolean isEnableLoadPic = false;

    /**
     * Returns the last instance set in initSettings, or null before any screen of this kind has
     * started.
     */
    public static JVDevAlarmListActivity getInstance() {
        return instance;
    }

    public Device getConnectDevice() {
        return connectDevice;
    }

    /**
     * Reports isConnected to the detail screen without triggering the side effects of
     * setConnected.
     */
    public boolean getEnableConnect() {
        return isConnected;
    }

    /**
     * Sets isConnected directly. Unlike setConnected, it does not touch the look button or a
     * waiting picture download.
     */
    public void resetConnectState(boolean state) {
        isConnected = state;
    }

    public boolean getEnableLoadPic() {
        return isEnableLoadPic;
    }

    public void resetLoadPicState(boolean state) {
        isEnableLoadPic = state;
    }

    private void setConnected(boolean isConnected) {
        // Besides storing the flag, it finishes work that waited for the connection. Callers clear
        // isConnecting themselves.
        this.isConnected = isConnected;
        if (isConnected) {
            // The look button is enabled only when the detail dialog is open and the current
            // message has a picture URL containing "/".
            if (alarmDetail != null && alarmDetail.isShowing() && !TextUtils.isEmpty(currentAlarmMsg.getAlarmPicUrl()) && currentAlarmMsg.getAlarmPicUrl().contains("/")) {
                mLookBtn.setEnabled(true);
            }
            if (waitForConnect) {
                // A picture that showImage postponed is now downloaded for the message still on
                // screen.
                createFileAndDownload(currentAlarmMsg);
            }
        } else {
            if (waitForConnect) {
                // A failed connection ends the wait by hiding the progress bar; the picture stays
                // at its default.
                handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
            }
        }
    }

    /**
     * 告警详情页
     *
     * @param alarmMsg
     */
    private void showDetail(JVAlarmMsg alarmMsg) {
        // The dialog and its views are built on first use and kept. mLookBtn, mImage, mTime and
        // mProgress are null until then, and other methods use them afterwards.
        if (alarmDetail == null) {
            // 创建自定义样式参数构造器
            CustomDialog.Builder myBuilder = new CustomDialog.Builder(this);
            // 获取布局
            View view = LayoutInflater.from(this).inflate(
                    R.layout.activity_alarm_details, null);
            mLookBtn = ((Button) view.findViewById(R.id.btn_look));
            mImage = (ImageView) view.findViewById(R.id.iv_alarm_img);
            mTime = (TextView) view.findViewById(R.id.tv_alarm_time);
            mProgress = (ProgressBar) view.findViewById(R.id.progress);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);
            mLookBtn.setOnClickListener(this);
            myBuilder.setContentView(view);
            alarmDetail = myBuilder.create();
            alarmDetail.setCanceledOnTouchOutside(false);
            alarmDetail.setCancelable(false);
        }
        // The look button depends on three cases. Without a video URL it is always disabled. A
        // cloud alarm is enabled only when at least MINIMUM_TIME seconds have passed since the
        // alarm, otherwise the count-down timer enables it later. Any other alarm is enabled only
        // while the device is connected.
        if (TextUtils.isEmpty(alarmMsg.getAlarmVideoUrl())) {
            // 无录像地址不可查看
            mLookBtn.setEnabled(false);
            mLookBtn.setTextColor(getResources().getColor(
                    R.color.popwindwow_text_content_color));
        } else {
            if (isCloudAlarm(alarmMsg.getAlarmType())) {// 云告警，需要判断时间
                if (isCloudVideoCanPlay(alarmMsg.getAlarmTime())) {
                    mLookBtn.setEnabled(true);
                    mLookBtn.setTextColor(getResources().getColorStateList(
                            R.color.alarmdialog_btn_font_green_selector));
                } else {
                    mLookBtn.setEnabled(false);
                    mLookBtn.setTextColor(getResources().getColor(
                            R.color.popwindwow_text_content_color));
                    startCountDownTimer(alarmMsg.getAlarmTime());
                }
            } else {// 非云告警，需要判断连接情况
                mLookBtn.setEnabled(isConnected);
                if (isConnected) {
                    mLookBtn.setTextColor(getResources().getColorStateList(
                            R.color.alarmdialog_btn_font_green_selector));
                } else {
                    mLookBtn.setTextColor(getResources().getColor(
                            R.color.popwindwow_text_content_color));
                }
            }
        }
        // 修改已读
        if (alarmMsg.getRead() == 0) {
            updateReadState(alarmMsg.getMsgID(), alarmMsg.getAlarmType(),
                    alarmMsg.getMsgType());
        }
        mTime.setText(alarmMsg.getAlarmTime());
        // 猫眼不判断
        if (!connectDevice.isCatDevice() && TextUtils.isEmpty(alarmMsg.getAlarmVideoUrl())) {
            showNoSDCardDialog();
        } else {
            alarmDetail.show();
        }
        // Must be set before showImage, because setConnected and the download it may start read
        // currentAlarmMsg.
        currentAlarmMsg = alarmMsg;
        showImage(alarmMsg);
        // 非云告警且未连接
        if (!isConnected && !isConnecting && !isCloudAlarm(alarmMsg.getAlarmType())) {
            startConnect();
        }
    }

    private void hideDetail() {
        // The image is reset before dismissing, so the next message does not briefly show the old
        // picture.
        if (alarmDetail != null && alarmDetail.isShowing()) {
            mImage.setImageResource(R.drawable.icon_alarmdetail_defaultpic);
            alarmDetail.dismiss();
        }
        // Clearing waitForConnect stops a later connection from downloading a picture for a closed
        // dialog. Any device download and the count-down are cancelled, and both lists are redrawn
        // to show read states.
        waitForConnect = false;
        Jni.cancelDownload(connectIndex);
        stopCountDownTimer();
        mAdapterNormal.notifyDataSetChanged();
        mAdapterCloud.notifyDataSetChanged();
    }

    /**
     * 显示无存储卡弹框
     */
    private void showNoSDCardDialog() {
        String msg = getResources().getString(R.string.alarm_no_sd_card);
        // Unlike the detail dialog, this notice can be closed by back or by a tap outside.
        CustomDialog dialog = new CustomDialog.Builder(this).setMessage(msg).setPositiveButton
                (R.string.i_know, new DialogInterface.OnClickListener() {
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
     * 开始检测
     *
     * @param alarmTime
     */
    private void startCountDownTimer(final String alarmTime) {
        // Any earlier timer is stopped first, so only one count-down runs. A fresh Timer is then
        // needed, because a cancelled java.util.Timer cannot schedule again.
        stopCountDownTimer();
        if (countDownTimer == null) {
            countDownTimer = new Timer();
        }
        // 1秒刷新一次
        if (countDownTimerTask == null) {
            countDownTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (isCloudVideoCanPlay(alarmTime)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLookBtn.setEnabled(true);
                                stopCountDownTimer();
                            }
                        });
                    }
                }
            };
        }
        // First check after 1000 ms, then every 1000 ms, on the timer thread. The button is
        // enabled on the UI thread, and the timer stops itself once playback is allowed.
        countDownTimer.schedule(countDownTimerTask, 1000, 1000);
    }

    private void stopCountDownTimer() {
        // Both are cancelled and set to null, so the next startCountDownTimer builds new ones.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimerTask != null) {
            countDownTimerTask.cancel();
            countDownTimerTask = null;
        }
    }

    private boolean isCloudVideoCanPlay(String alarmTime) {
        // Used by showDetail and by the count-down task to decide whether a cloud alarm's video
        // may be played yet.
        MyLog.e("LOOOG_ALARM", "currentTime = " + System.currentTimeMillis() + "; alarmtime = " + DateUtil.string2Millis(alarmTime, "yyyy-MM-dd HH:mm:ss"));
        // The span from DateUtil is negated, integer-divided by 1000, which truncates toward
        // zero, then cast to int. -14900 ms gives 14 and -15200 ms gives 15. Only results of
        // MINIMUM_TIME (15) or more allow playback.
        int pCurrentTimeSpanReal = (int) (-DateUtil.getTimeSpanByNow(alarmTime, "yyyy-MM-dd HH:mm:ss") / 1000);
        MyLog.e("LOOOG_ALARM", "已报警:" + pCurrentTimeSpanReal + "s");
        return pCurrentTimeSpanReal >= MINIMUM_TIME;
    }

    /**
     * @param msgID
     */
    public void updateReadState(String msgID, int alarmType, final int mMsgType) {
        // Alarm types 100 to 199 use request type "1" and all others "0": type 150 gives "1",
        // while 99 and 200 give "0". On success a tag-1 event is posted, which onEventMainThread
        // uses to mark the clicked item read.
        WebApiImpl.getInstance().updateReadState(msgID, mCloudNo, (alarmType < 100 || alarmType >= 200) ? "0" : "1",
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        MyLog.d("LOOOG_ALARM", "updateReadState success.");
                        JVMessageEvent readEvent = new JVMessageEvent(1);
                        readEvent.setContent("");
                        readEvent.setMsgType(mMsgType);
                        readEvent.setCloudNo(mCloudNo);
                        EventBus.getDefault().post(readEvent);
                    }

                    @Override
                    public void onError(RequestError error) {
                        MyLog.e("LOOOG_ALARM", "errorCode:" + error.errcode + ", errorMsg:" + error.errmsg);
                    }
                });
    }

    /**
     * 展示图
     *
     * @param message
     */
    private void showImage(JVAlarmMsg message) {
        // Tries in order: a local file already at mImageSavePath, loaded with Glide; then a
        // download when the picture URL contains "/". A cloud alarm downloads at once, and a
        // non-cloud alarm does so only if connected, otherwise it waits through waitForConnect. A
        // URL without "/" only hides the progress bar.
        mProgress.setVisibility(View.VISIBLE);
        File file = new File(mImageSavePath);
        Log.e(TAG, "showImage: imagePath = " + file.getPath());
        if (file.exists()) {
            Glide.with(this).load(file).into(mImage);
            handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
        } else {
            if (!TextUtils.isEmpty(message.getAlarmPicUrl()) && message.getAlarmPicUrl().contains("/")) {
                if (isConnected || isCloudAlarm(message.getAlarmType())) {
                    createFileAndDownload(message);
                } else {
                    waitForConnect = true;
                }
            } else {
                MyLog.e("LOOOG_ALARM", "image path error");
                handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
            }
        }
    }

    private void createFileAndDownload(JVAlarmMsg message) {
        // Creates the local folder before downloading. For a cloud URL the last three path parts
        // are the file name, a date part and a folder: ".../dirX/dateY/pic.jpg" gives mImageName
        // "pic.jpg", cloudAlarmDate "dateY" and folder CLOUD_IMAGE_PATH + "dirX/dateY". An
        // ordinary URL uses its second-to-last part, giving ALARM_IMAGE_PATH + mCloudNo + "_" +
        // that part.
        String dateDir;
        if (isCloudAlarm(message.getAlarmType())) {// 云告警，创建多一层目录
            MyLog.e("LOOOG_ALARM", "create cloud alarm file");
            String[] imagePathStrings = message.getAlarmPicUrl().split("/");
            int length = imagePathStrings.length;
            mImageName = imagePathStrings[length - 1];
            cloudAlarmDate = imagePathStrings[length - 2];
            MyLog.e("LOOOG_ALARM", getLocalClassName() + "--cloudalarmdate" + cloudAlarmDate);
            String dir = imagePathStrings[length - 3];
            FileUtil.createDirectory(AppConsts.CLOUD_IMAGE_PATH + (dir + File.separator + cloudAlarmDate));
        } else {// 非云告警
            MyLog.e("LOOOG_ALARM", "create normal alarm file");
            String[] imagePathStrings = message.getAlarmPicUrl().split("/");
            dateDir = imagePathStrings[imagePathStrings.length - 2];
            FileUtil.createDirectory(AppConsts.ALARM_IMAGE_PATH + (mCloudNo + "_" + dateDir
                    + File.separator));
        }
        downloadAlarmImage(message);
    }

    /**
     * Cloud pictures are fetched by URL through the web service. Non-cloud pictures are downloaded
     * from the device into mImageSavePath on a background thread, with mode 1 for stream devices,
     * 3 for C2 devices and 0 for others.
     */
    private void downloadAlarmImage(final JVAlarmMsg message) {
        MyLog.e("LOOOG_ALARM", getLocalClassName() + "--downloadAlarmImage");
        if (isCloudAlarm(message.getAlarmType())) {
            getAlarmPicPath(message.getAlarmPicUrl());
        } else {
            BackgroundHandler.execute(new Runnable() {
                @Override
                public void run() {
                    if (connectDevice != null) {
                        if (connectDevice.isAllTurn()) {
                            PlayBackUtil.startDownloadFile(connectIndex, message.getAlarmPicUrl(), mImageSavePath, 1);
                        } else if (connectDevice.isOctDevice()) {
                            PlayBackUtil.startDownloadFile(connectIndex, message.getAlarmPicUrl(), mImageSavePath, 3);
                        } else {
                            PlayBackUtil.startDownloadFile(connectIndex, message.getAlarmPicUrl(), mImageSavePath, 0);
                        }
                    }
                }
            });
        }
    }

    private void getAlarmPicPath(String alarmPath) {
        // A failed URL lookup only hides the progress bar, leaving the default picture.
        WebApiImpl.getInstance().getCsAlarmPicUrl(alarmPath, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SetImageBitmap setImageBitmap = new SetImageBitmap(mImage);
                // The service returns the picture URL as URL-safe Base64 in "info". The shared
                // AsyncTask thread pool runs the download.
                setImageBitmap.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parseJson(response));
            }

            @Override
            public void onError(RequestError error) {
                handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
            }
        });
    }

    /**
     * Downloads one cloud picture in the background. On the UI thread it then shows the picture,
     * saves it and hides the progress bar. The image view is the one passed in when the task was
     * created.
     */
    private class SetImageBitmap extends AsyncTask<String, Integer, Bitmap> {
        private ImageView imageView;

        public SetImageBitmap(ImageView imageView) {
            MyLog.e("LOOOG_ALARM", "SetImageBitmap: AsyncTask");
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            MyLog.e("LOOOG_ALARM", "onProgressUpdate: " + values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            MyLog.e("LOOOG_ALARM", "doInBackground: params = " + strings[0]);
            try {
                URL url = new URL(strings[0]);
                return getBitMapFromCloud(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            isDownloadImage = false;
            if (result != null) {
                imageView.setImageBitmap(result);
                saveImg(result);
                isDownloadImage = true;
            }
            handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
            super.onPostExecute(result);
        }
    }

    /**
     * Decodes the "info" field with ConfigUtil.safeUrlBase64Decode to get the picture URL.
     */
    private String parseJson(JSONObject json) {
        MyLog.e("LOOOG_ALARM", "parseJson: info = " + json);
        return ConfigUtil.safeUrlBase64Decode(json.getString("info"));
    }

    /**
     * Writes the picture as PNG to mImageSavePath only if no file is there yet. PNG compression is
     * lossless, so the quality value 80 has no effect. Write errors are only printed.
     */
    private void saveImg(Bitmap bitmap) {
        File file = new File(mImageSavePath);
        if (!file.exists()) {
            try {
                boolean createResult = file.createNewFile();
                if (createResult) {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain GET with 5000 ms connect and read timeouts. It returns null for a null URL or an I/O
     * error, and decodeStream also returns null when the data is not an image.
     */
    private Bitmap getBitMapFromCloud(URL url) {
        MyLog.e("LOOOG_ALARM", "getBitMapFromCloud: url = " + url);
        if (url == null) {
            return null;
        }
        Bitmap bitmap = null;
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * @param message
     */
    private void jumpPlayBack(JVAlarmMsg message) {
        // Builds the extras shared by all playback screens, then picks the screen. A cloud alarm
        // opens JVYunPlayActivity with the alarm date and the m3u8 name and folder. Any other
        // alarm needs hasSDCard and opens a device-specific screen for result, so onActivityResult
        // sees how it ended. Exceptions are printed, and hideDetail runs in every case.
        try {
            Intent intent = new Intent();
            intent.putExtra("titleStrId", R.string.video_alarm);
            intent.putExtra("devFullNo", connectDevice.getFullNo());
            intent.putExtra("connected", true);
            intent.putExtra("type", connectDevice.getType());

            intent.putExtra("connectIndex", connectIndex);
            intent.putExtra("channelIndex", channelIndex);
            intent.putExtra("isJFH", connectDevice.isJFH());
            intent.putExtra("alarm", true);
            intent.putExtra("connected", true);
            intent.putExtra("acBuffStr", message.getAlarmVideoUrl());// 报警视频路径
            intent.putExtra("alarmTime", message.getAlarmTime());
            intent.putExtra("alarmType", message.getAlarmType());
            if (isCloudAlarm(message.getAlarmType())) {// 云回放
                intent.setClass(this, JVYunPlayActivity.class);
                cloudAlarmDate = DateUtil.string2String(message.getAlarmTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                intent.putExtra("cloudAlarmDate", cloudAlarmDate);
                Log.e(TAG, "jumpPlayBack: cloudAlarmDate = " + cloudAlarmDate);
                if (message.getAlarmVideoUrl() != null && !"".equalsIgnoreCase(message.getAlarmVideoUrl())) {
                    // The video URL is split at its last "/" and last ".": "x/y/rec.m3u8" gives
                    // fileName "rec" and fileUrlPath "x/y".
                    String fileName = message.getAlarmVideoUrl().substring(message.getAlarmVideoUrl().lastIndexOf("/") + 1, message.getAlarmVideoUrl().lastIndexOf("."));
                    if (!TextUtils.isEmpty(fileName)) {
                        intent.putExtra("m3u8FileName", fileName);
                    }
                    String fileUrlPath = message.getAlarmVideoUrl().substring(0, message.getAlarmVideoUrl().lastIndexOf("/"));
                    if (!TextUtils.isEmpty(fileName)) {
                        intent.putExtra("fileUrlPath", fileUrlPath);
                    }
                }
                startActivity(intent);
            } else if (hasSDCard) {
                if (connectDevice != null) {
                    if (connectDevice.isAllTurn()) {
                        if (connectDevice.isCatDevice()) {//流媒体猫眼
                            intent.setClass(this, JVStreamAlarmPlayActivity.class);
                        } else {//流媒体摄像头
                            intent.setClass(this, JVStreamAlarmPlayActivity.class);
                        }
                        startActivityForResult(intent, REQUEST_DETAILS_CODE);
                    } else if (connectDevice.isOctDevice()) {//C2设备
                        intent.setClass(this, JVOctAlarmPlayActivity.class);
                        startActivityForResult(intent, REQUEST_DETAILS_CODE);
                    } else {//其他设备
                        intent.setClass(this, JVCloudAlarmPlayActivity.class);
                        startActivityForResult(intent, REQUEST_DETAILS_CODE);
                    }
                }
            } else {
                ToastUtil.show(this, R.string.no_sdcard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideDetail();
    }

    /**
     * Pads one-digit values for the date filter: 7 gives "07" and 12 gives "12".
     */
    private String AddZeroMethod(int num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return "" + num;
        }
    }


    /**
     * Cloud alarms are types 100 to 199, the same range used by onEventMainThread and
     * updateReadState.
     */
    private boolean isCloudAlarm(int type) {
        return type >= 100 && type < 200;
    }

    /**
     * Puts a dot of the given colour, with radius 7, under each listed day. The dates are copied
     * into the decorator's own HashSet, so later changes to the caller's collection do not affect
     * it.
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
    }//日历标记事件

    /**
     * Applies the calendar_date_selector drawable to every day, since shouldDecorate always
     * returns true.
     */
    public class MySelectorDecorator implements DayViewDecorator {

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
    }//日历选中样式

    /**
     * 滚动删除按钮监听器
     */
    class OnScrollDelBtnListener implements AbsListView.OnScrollListener {
        private boolean isVisible;
        private LinearLayout mDelLayout;
        private boolean mIsScrolling;

        public OnScrollDelBtnListener(LinearLayout delLayout, boolean isVisible) {
            this.mDelLayout = delLayout;
            this.isVisible = isVisible;
        }

        public void setDelBtnVisible(boolean isVisible) {
            this.isVisible = isVisible;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // When scrolling stops, the bar returns if delete mode is on and the delete label
                // is refreshed.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mIsScrolling = false;
                    if (isVisible) {
                        mDelLayout.setVisibility(View.VISIBLE);
                    }
                    getRealSelectedCount(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mIsScrolling = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    mIsScrolling = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    }
}
