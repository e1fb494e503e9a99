/*
 * Shows one device's alarm messages in two lists: index 0 holds the messages fetched with type "0"
 * and index 1 those fetched with type "1". Both lists load page by page from WebApiImpl.getAlarms
 * and can be narrowed to a single day chosen on a calendar. Days that have alarms get a dot from
 * getAlarmDate. mIndex picks which adapter the top-bar buttons, the delete/check-all mode and
 * mark-all-read act on. Network callbacks post DISS_DIALOG to the handler to close the progress
 * dialog, and EventBus events append new alarms or mark a clicked one read. initUi binds the
 * adapters built in initSettings, so initSettings has to run first.
 */
package com.dratelor.xiaowei.alarm;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVAlarmMsg;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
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
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * One onClick handles the top bar buttons, the calendar toggle and cover, the two tab titles and
 * the delete and read bars; the case is chosen by the view id.
 */
public class JVGWAlarmListActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private TextView mNormal;
    private TextView mCloud;
    private ImageView mLine;
    /**
     * Starting x offset of the tab underline; it is not written anywhere in this class.
     */
    private int mOffset;
    /**
     * Distance the tab underline slides in onPageSelected; it is not assigned here, so it keeps
     * its default of 0 unless set elsewhere.
     */
    private int mLineWidth;
    /**
     * Active tab, 0 for the list fetched with type "0" and 1 for the one fetched with type "1".
     * Nearly every action reads it to choose between mAdapterNormal and mAdapterCloud.
     */
    private int mIndex;
    private TopBarLayout mTopBarView;
    private TextView mNoData;
    private LinearLayout editLayout, deleteLayout, readLayout, titleTabLayout;
    private StickyListHeadersListView mNormalView;
    private StickyListHeadersListView mCloudView;
    private JVDevAlarmAdapter mAdapterNormal;
    private JVDevAlarmAdapter mAdapterCloud;
    private OnScrollDelBtnListener mScrollDelBtnListener;
    private AlarmPagerAdapter mPagerAdapter;
    private ArrayList<View> listViews;
    private ViewPager mPager;
    private String mNickName;
    private String mCloudNo;
    private String deviceType;
    /**
     * Set only by setCheckAll: "exclude" while check-all is on and "include" otherwise. delAlarms
     * reads it to decide which alarms go into the ID string sent to the server.
     */
    private String mDeleteMethod;
    private TextView tvDelCount;
    /**
     * Remembered per tab so onPageSelected can restore the no-data view without another request.
     */
    private boolean isNormalEmpty;
    private boolean isCloudEmpty;
    private Device connectDevice;
    /**
     * Passed to both adapters. When true, the top bar gets no edit icon, so delete mode cannot be
     * entered from the right button.
     */
    private boolean isShared = false;
    /**
     * Set when the type "0" request finishes, whether it succeeded or failed. Together with
     * loadCloudListOver it decides when the shared progress dialog may close.
     */
    private boolean loadNormalListOver;
    private boolean loadCloudListOver;

    protected MaterialCalendarView newCalendarView;
    private ImageView calendarIV;
    protected RelativeLayout calendarLayout;
    protected ImageView coverImg;
    /**
     * Holds today's date at first and is overwritten by the calendar selection. month is 1-based
     * because Calendar.MONTH counts from 0, so March gives 2 and is stored as 3.
     */
    protected int year = Calendar.getInstance().get(Calendar.YEAR);
    protected int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    protected int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    /**
     * Date filter passed to every getAlarms call, formatted "yyyy-MM-dd". It stays empty until a
     * day is picked, and the event handler treats empty as "accept any date".
     */
    private String CurrentDate = "";
    /**
     * Day of the most recent pushed alarm, reduced to "yyyy-MM-dd" so it can be compared with
     * CurrentDate.
     */
    private String cloudAlarmDate = "";

    protected View listViewNormalBottom;
    protected View listViewCloudBottom;
    /**
     * Set by a "read" event. onResume clears it after redrawing both lists, so the change shows
     * when the user comes back to this screen.
     */
    private boolean isListRefresh;

    @Override
    protected void initSettings() {
        try {
            EventBus.getDefault().register(this);
            mCloudNo = this.getIntent().getStringExtra("devFullNo");
            mNickName = this.getIntent().getStringExtra("devNickName");
            deviceType = getIntent().getStringExtra("deviceType");
            // A missing nickname, or one equal to the device number, is replaced by the
            // gw_name_lock string. For example, nickname "ABC123" with device number "ABC123"
            // shows the lock name instead.
            mNickName = TextUtils.isEmpty(mNickName) ?
                    getString(R.string.gw_name_lock) : (mNickName.equals(mCloudNo) ? getString(R.string.gw_name_lock) : mNickName);
            // connectDevice is null when the number is not in DeviceListUtil's list. initUi then
            // falls back to tab 0.
            connectDevice = DeviceListUtil.getDeviceByNum(mCloudNo);
            if (connectDevice == null) {
                isShared = false;
            }
            // The third argument is 0 for the normal adapter and 1 for the cloud adapter, matching
            // the mIndex values used throughout.
            mAdapterNormal = new JVDevAlarmAdapter(JVGWAlarmListActivity.this, mNickName, 0, isShared, false);
            mAdapterCloud = new JVDevAlarmAdapter(JVGWAlarmListActivity.this, mNickName, 1, isShared, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_alarmlist);
        mTopBarView = getTopBarView();
        // Shared devices get no right-hand edit icon (resource 0), which stops the right button
        // from offering delete mode.
        if (isShared) {
            mTopBarView.setTopBar(R.drawable.icon_back, 0, R.string.alarm_msg, this);
        } else {
            mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_edit, R.string.alarm_msg, this);
        }

        // The top bar's extra right image is used as the calendar toggle, handled as iv_right_more
        // in onClick.
        calendarIV = (ImageView) mTopBarView.findViewById(R.id.iv_right_more);

        calendarIV.setVisibility(View.VISIBLE);
        calendarIV.setImageResource(R.drawable.icon_slide_menu1);
        calendarIV.setOnClickListener(this);
        coverImg = (ImageView) findViewById(R.id.cover_img);
        coverImg.setOnClickListener(this);
        newCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        calendarLayout = (RelativeLayout) findViewById(R.id.calendar_layout);
        titleTabLayout = (LinearLayout) findViewById(R.id.tab_title);
        mNoData = (TextView) findViewById(R.id.tv_no_data);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        readLayout = (LinearLayout) findViewById(R.id.read_layout);
        tvDelCount = (TextView) deleteLayout.findViewById(R.id.delete_count);
        deleteLayout.setOnClickListener(this);
        readLayout.setOnClickListener(this);
        mLine = (ImageView) findViewById(R.id.devlist_line);
        // A single listener instance serves both lists. It starts with the delete bar marked
        // hidden, matching the initial non-delete mode.
        mScrollDelBtnListener = new OnScrollDelBtnListener(editLayout, false);
        mNormal = (TextView) findViewById(R.id.devlist_text_normal);
        mCloud = (TextView) findViewById(R.id.devlist_text_cloud);
        titleTabLayout.setVisibility(View.GONE);
        mNormal.setOnClickListener(this);
        mCloud.setOnClickListener(this);

        mPager = (ViewPager) findViewById(R.id.devlist_pager);
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        mNormalView = (StickyListHeadersListView) mInflater.inflate(
                R.layout.item_pager_alarm_normal, null);
        mCloudView = (StickyListHeadersListView) mInflater.inflate(R.layout.item_pager_alarm_cloud,
                null);

        listViewNormalBottom = LayoutInflater.from(this).inflate(R.layout.view_alarm_bottom, null);//底部留白
        listViewCloudBottom = LayoutInflater.from(this).inflate(R.layout.view_alarm_bottom, null);//底部留白

        mNormalView.addFooterView(listViewNormalBottom);
        mCloudView.addFooterView(listViewCloudBottom);

        mNormalView.setOnScrollListener(mScrollDelBtnListener);
        mCloudView.setOnScrollListener(mScrollDelBtnListener);
        mNormalView.setAdapter(mAdapterNormal);
        mCloudView.setAdapter(mAdapterCloud);
        // Both adapters report back through the same callbacks object, which always acts on the
        // tab chosen by mIndex.
        mAdapterNormal.setCallback(callbacks);
        mAdapterCloud.setCallback(callbacks);

        listViews.add(mNormalView);
        mPagerAdapter = new AlarmPagerAdapter(this, listViews);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(null);

        // Starts on tab 1 only when the device reports both cloud storage and cloud enabled as 1.
        // For example, storage 1 with enabled 0 gives tab 0, and so does an unknown device.
        if (null == connectDevice) {
            mIndex = 0;
        } else {
            if (1 == connectDevice.getCloudStorage() && 1 == connectDevice.getCloudEnabled()) {
                mIndex = 1;
            } else {
                mIndex = 0;
            }
        }

        // The dialog opened here is closed by whichever of the two list requests finishes second,
        // through loadAlarmListOver.
        createDialog("", true);
        updateAlarmMsgList();
        updateCloudAlarmMsgList();
        // Fetches the days that have alarms so the calendar can mark them. It runs once here and
        // is not repeated when the month changes.
        getAlarmTime();

        newCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            // Picking a day hides the calendar, rebuilds CurrentDate and reloads both tabs from
            // page 1 for that day. For example, a CalendarDay with month 2 and day 7 becomes month
            // 3 and gives "<year>-03-07".
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView materialCalendarView, @NonNull CalendarDay calendarDay, boolean b) {
                year = calendarDay.getYear();
                month = calendarDay.getMonth() + 1;
                day = calendarDay.getDay();
                calendarLayout.setVisibility(View.GONE);
                CurrentDate = year + "-" + AddZeroMethod(month) + "-" + AddZeroMethod(day);
                // Both adapters share this empty list while the new requests run, so old entries
                // vanish at once. The pages are reset to 1 so the reload starts from the top.
                ArrayList<JVAlarmMsg> alarmMsgs = new ArrayList<>();
                mAdapterNormal.setAlarmList(alarmMsgs);
                mAdapterNormal.notifyDataSetChanged();
                mAdapterNormal.setPage(1);
                mAdapterCloud.setAlarmList(alarmMsgs);
                mAdapterCloud.notifyDataSetChanged();
                mAdapterCloud.setPage(1);
                // Both flags are cleared before the two requests start, so the dialog stays up
                // until both new responses have arrived.
                loadNormalListOver = false;
                loadCloudListOver = false;
                createDialog("", true);
                updateAlarmMsgList();
                updateCloudAlarmMsgList();
            }
        });
        newCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
            }
        });
        newCalendarView.setShowOtherDates(2);
        newCalendarView.setArrowColor(getResources().getColor(R.color.main_color));
        newCalendarView.setLeftArrowMask(getResources().getDrawable(R.drawable.ic_calendar_arrow_left));
        newCalendarView.setRightArrowMask(getResources().getDrawable(R.drawable.ic_calendar_arrow_right));
        newCalendarView.setSelectionColor(getResources().getColor(R.color.main_color));
        newCalendarView.setHeaderTextAppearance(R.style.TextAppearance_AppCompat_Small);
        newCalendarView.setWeekDayTextAppearance(R.style.TextAppearance_AppCompat_Small);
        newCalendarView.setTitleFormatter(new MonthArrayTitleFormatter(getResources()
                .getTextArray(R.array.array_calendar_month)));
        newCalendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.array_calendar_week)));
        newCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        // CalendarDay.from takes a 0-based month here, the reverse of the +1 in onDateSelected, so
        // month - 1 turns the stored 1-based month back.
        final CalendarDay calendarDay = CalendarDay.from(year, month - 1, day);
        newCalendarView.setCurrentDate(calendarDay);
        newCalendarView.setSelectedDate(calendarDay);


        newCalendarView.setPagingEnabled(true);
        // The maximum date is today, so no later day can be picked. Weeks begin on Sunday, and the
        // view pages by month.
        newCalendarView.state().edit()
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setMaximumDate(CalendarDay.from(year, month - 1, day))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isListRefresh) {

            mAdapterNormal.notifyDataSetChanged();
            mAdapterCloud.notifyDataSetChanged();
            isListRefresh = false;
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_more:
                // While either adapter is in delete mode, the calendar cannot open, because a new
                // date would replace the list being selected from.
                if (mAdapterNormal.isDeleteMode() || mAdapterCloud.isDeleteMode()) {
                    ToastUtil.show(JVGWAlarmListActivity.this, R.string.album_cannot_edite);
                    return;
                }
                if (calendarLayout.getVisibility() == View.VISIBLE) {
                    calendarLayout.setVisibility(View.GONE);
                    break;
                } else {
                    calendarLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.left_btn:
                // The left button has two roles. In delete mode its label comes from
                // updateRightText and it flips check-all; otherwise it goes back. An empty list on
                // the active tab always goes back.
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
            case R.id.right_btn:
                // The right button toggles between browsing and delete mode for the active tab, is
                // refused while the calendar is shown, and does nothing when that tab's list is
                // empty.
                if (calendarLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(JVGWAlarmListActivity.this, R.string.alarmlist_unwatch_tip);
                    return;
                }
                if (calendarLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(JVGWAlarmListActivity.this, R.string.alarmlist_unwatch_tip);
                    return;
                }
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
            case R.id.cover_img:
                calendarLayout.setVisibility(View.GONE);
                break;
            case R.id.devlist_text_normal:
                mPager.setCurrentItem(0, true);
                break;
            case R.id.devlist_text_cloud:
                mPager.setCurrentItem(1, true);
                break;
            case R.id.delete_layout:
                // The argument 0 asks delAlarmsCheck for a delete and 1 for mark-all-read.
                delAlarmsCheck(0);
                break;
            case R.id.read_layout:
                delAlarmsCheck(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    private void backMethod() {
        // Back first leaves delete mode on the active tab. Only a second back, or a back outside
        // delete mode, finishes the activity.
        if (mIndex == 0) {
            if (mAdapterNormal.isDeleteMode()) {
                switchEditMode();
                return;
            }
        } else {
            if (mAdapterCloud.isDeleteMode()) {
                switchEditMode();
                return;
            }
        }
        back2DevList();
    }

    private void back2DevList() {
        this.finish();
    }

    public void updateAlarmMsgList() {
        // Requests the type "0" page the adapter is on, 20 per page, for CurrentDate, and replaces
        // the adapter's list with the result. JSON parsing happens in the callback and the view
        // work runs on the UI thread.
        MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----------1");
        int page = mAdapterNormal.getPage();
        WebApiImpl.getInstance().getAlarms(mCloudNo, 20, page, "0", CurrentDate, new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray json) {
                final List<JVAlarmMsg> alarmList = JSON.parseArray(json.toJSONString(), JVAlarmMsg.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set before the empty check so an empty result still counts
                        // as finished and can close the dialog.
                        loadNormalListOver = true;
                        if (loadAlarmListOver()) {
                            handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                        }
                        // An empty or missing page marks the tab empty and shows the no-data text
                        // in place of the list. This happens even when tab 1 is active.
                        if (alarmList == null || alarmList.size() == 0) {
                            if (mIndex == 0) {
                                mNoData.setVisibility(View.VISIBLE);
                                mNormalView.setVisibility(View.GONE);
                            }
                            isNormalEmpty = true;
                            mNoData.setVisibility(View.VISIBLE);
                            mNormalView.setVisibility(View.GONE);
                            return;
                        }
                        isNormalEmpty = false;
                        mNoData.setVisibility(View.GONE);
                        mNormalView.setVisibility(View.VISIBLE);
                        // setAlarmList replaces the adapter's contents, unlike
                        // preloadMoreAlarmList, which appends.
                        mAdapterNormal.setAlarmList(alarmList);
                    }
                });
            }

            @Override
            public void onError(RequestError error) {
                // Failures also set the flag, so a failed request still lets the dialog close once
                // the other request has finished.
                loadNormalListOver = true;
                if (loadAlarmListOver()) {
                    handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                }
                ToastUtil.show(JVGWAlarmListActivity.this, error.errmsg);
            }
        });
    }

    public void updateCloudAlarmMsgList() {
        // Same request as updateAlarmMsgList with type "1". On an empty page it changes the
        // no-data text and the shared list view only when tab 1 is active, and it otherwise just
        // records isCloudEmpty.
        int page = mAdapterCloud.getPage();
        WebApiImpl.getInstance().getAlarms(mCloudNo, 20, page, "1", CurrentDate, new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray json) {
                MyLog.e("LOOOG_ALARM", TAG + "updateCloudAlarmMsgList onSuccess: json + " + json);
                final List<JVAlarmMsg> alarmList = JSON.parseArray(json.toJSONString(), JVAlarmMsg.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadCloudListOver = true;
                        if (loadAlarmListOver()) {
                            handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                        }
                        if (alarmList == null || alarmList.size() == 0) {
                            if (mIndex == 1) {
                                mNoData.setVisibility(View.VISIBLE);
                                mNormalView.setVisibility(View.GONE);
                            }
                            isCloudEmpty = true;
                            return;
                        }
                        isCloudEmpty = false;
                        mAdapterCloud.setAlarmList(alarmList);
                    }
                });
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("LOOOG_ALARM", TAG + "updateCloudAlarmMsgList onError: error " + error);
                loadCloudListOver = true;
                if (loadAlarmListOver()) {
                    handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                }
                ToastUtil.show(JVGWAlarmListActivity.this, error.errmsg);
            }
        });
    }

    private boolean loadAlarmListOver() {
        // Both flags start false and are reset only when a day is picked. After the first pair of
        // loads they stay true, so a later single reload, such as the one after mark-all-read,
        // closes the dialog on its own.
        return loadNormalListOver && loadCloudListOver;
    }

    /**
     * The adapters call back through this object: preLoad asks for the next page, updateRightRes
     * refreshes the top bar labels, and getRealCount refreshes the delete label. Item clicks are
     * ignored here.
     */
    private JVDevAlarmAdapter.Callbacks callbacks = new JVDevAlarmAdapter.Callbacks() {
        @Override
        public void onItemClick(JVAlarmMsg item, File file) {
        }

        @Override
        public void getRealCount(boolean bRealTime) {
            JVGWAlarmListActivity.this.getRealSelectedCount(bRealTime);
        }

        @Override
        public void preLoad() {
            preloadMoreAlarmList();
        }

        @Override
        public void updateRightRes() {
            updateRightText();
        }
    };

    /**
     * Loads the next page for the current tab only. This request is limited to CurrentDate when
     * one is set, and results are appended to the adapter rather than replacing its list.
     */
    public void preloadMoreAlarmList() {
        // The page number comes from the adapter, which tracks paging itself. The dialog is closed
        // directly in each callback instead of waiting on the two load flags.
        MyLog.e("LOOOG_ALARM", TAG + "preloadMoreAlarmList window:" + mIndex);
        createDialog(R.string.load_more, true);
        if (mIndex == 0) {
            int page = mAdapterNormal.getPage();
            WebApiImpl.getInstance().getAlarms(mCloudNo, 20, page, "0", CurrentDate, new ResponseListener<JSONArray>() {
                @Override
                public void onSuccess(JSONArray json) {
                    // Parsing and the dismiss message happen on the callback thread; only
                    // adapter.add is moved onto the UI thread.
                    handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                    MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----12");
                    final List<JVAlarmMsg> alarmList = JSON.parseArray(json.toJSONString(), JVAlarmMsg.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapterNormal.add(alarmList);
                        }
                    });
                }

                @Override
                public void onError(RequestError error) {
                    handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                    MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----13");
                    MyLog.e("LOOOG_ALARM", getLocalClassName() + error.errmsg);
                    ToastUtil.show(JVGWAlarmListActivity.this, error.errmsg);
                    // After a failed page, updateLoadingTag is called on the adapter so its
                    // load-more state is updated before another preLoad.
                    mAdapterNormal.updateLoadingTag();
                }
            });
        } else {
            int page = mAdapterCloud.getPage();
            WebApiImpl.getInstance().getAlarms(mCloudNo, 20, page, "1", CurrentDate, new ResponseListener<JSONArray>() {
                @Override
                public void onSuccess(JSONArray json) {
                    handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                    MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----14");
                    final List<JVAlarmMsg> alarmList = JSON.parseArray(json.toJSONString(), JVAlarmMsg.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapterCloud.add(alarmList);
                        }
                    });
                }

                @Override
                public void onError(RequestError error) {
                    handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                    MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----15");
                    MyLog.e("LOOOG_ALARM", error.errmsg);
                    ToastUtil.show(JVGWAlarmListActivity.this, error.errmsg);
                    mAdapterCloud.updateLoadingTag();
                }
            });
        }
    }

    private void switchEditMode() {
        // Leaves delete mode on both adapters whatever the active tab, restores the edit and back
        // icons, hides the delete bar and shows the calendar toggle again. setLeftTextRes is
        // passed -1 before the back icon is set.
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

    private void switchDeleteMode() {
        // Only the active tab's adapter enters delete mode. Check-all starts on, which sets
        // mDeleteMethod to "exclude" before any delete can be confirmed.
        if (mIndex == 0) {
            mAdapterNormal.setDeleteMode(true);
        } else {
            mAdapterCloud.setDeleteMode(true);
        }

        setCheckAll(true);
        setDelBtnVisible(true);
        calendarIV.setVisibility(View.GONE);
    }

    private void setCheckAll(boolean checkAll) {
        // Maps the check-all flag to the delete method that delAlarms reads: true gives "exclude"
        // and false gives "include". It then refreshes the top bar labels for the active tab.
        if (checkAll) {
            mDeleteMethod = "exclude";
        } else {
            mDeleteMethod = "include";
        }
        if (mIndex == 0) {
            mAdapterNormal.setCheckAll(checkAll);
        } else {
            mAdapterCloud.setCheckAll(checkAll);
        }

        updateRightText();
    }

    private void setDelBtnVisible(boolean visible) {
        if (visible) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
        }

        // The scroll listener also needs the flag, because it shows the bar again when scrolling
        // stops but only while delete mode is on.
        mScrollDelBtnListener.setDelBtnVisible(visible);
    }

    public void updateRightText() {
        // In delete mode the right text is always "finish". The left text names the next action,
        // so it reads deselect_all while all are checked and check_all otherwise.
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

    public void delAlarmsCheck(final int type) {
        // type 0 confirms a delete and type 1 confirms mark-all-read on the active tab. An empty
        // list stops both with a toast.
        List<JVAlarmMsg> alarmList;
        if (mIndex == 0) {
            alarmList = mAdapterNormal.getAlarmList();
        } else {
            alarmList = mAdapterCloud.getAlarmList();
        }
        boolean noneChecked = true;
        if (alarmList == null || alarmList.size() < 1) {
            ToastUtil.show(JVGWAlarmListActivity.this, R.string.alarm_del_no_data);
            return;
        }
        int len = alarmList.size();
        for (int i = 0; i < len; i++) {
            JVAlarmMsg alarm = alarmList.get(i);
            if (alarm.isChecked()) {
                noneChecked = false;
                break;
            }
        }
        // Only deletes need at least one checked item; mark-all-read continues with nothing
        // checked because it applies to the whole tab.
        if (noneChecked && type == 0) {
            ToastUtil.show(JVGWAlarmListActivity.this, R.string.alarm_del_no_data_selected);
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(JVGWAlarmListActivity.this);
        if (type == 0) {
            builder.setMessage(R.string.alarm_del_tips);
        } else if (type == 1) {
            builder.setMessage(R.string.alarm_read_tips);
        }
        // The chosen action runs only after the user confirms in the dialog; cancel just closes
        // it.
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

    public void readAlarms() {
        // Marks every alarm on the active tab as read on the server, using type "0" or "1" from
        // mIndex, and then reloads that tab whether the call succeeded or failed.
        if (mIndex == 0) {
            WebApiImpl.getInstance().updateReadStateAll(mCloudNo, "0", new ResponseListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject json) {
                    ToastUtil.show(JVGWAlarmListActivity.this, R.string.alarm_read_success);

                    // Event tag 5 carries the device number and an unread count of 0 for other
                    // subscribers. This class's own handler acts only on tags 0 and 1, so it
                    // ignores this event.
                    JVMessageEvent event = new JVMessageEvent(5);
                    event.setContent("");
                    event.setMsgType(0);
                    event.setUnReadNum(0);
                    event.setCloudNo(mCloudNo);
                    EventBus.getDefault().post(event);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Leaving delete mode touches views, so it is posted to the UI thread
                            // from the network callback.
                            switchEditMode();
                        }
                    });
                    handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                    MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----18");
                    updateAlarmMsgList();
                }

                @Override
                public void onError(RequestError error) {
                    handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                    MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----19");
                    ToastUtil.show(JVGWAlarmListActivity.this, error.errmsg);
                    updateAlarmMsgList();
                }
            });

        } else {
            WebApiImpl.getInstance().updateReadStateAll(mCloudNo, "1", new ResponseListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject json) {
                    ToastUtil.show(JVGWAlarmListActivity.this, R.string.alarm_read_success);

                    JVMessageEvent event = new JVMessageEvent(5);
                    event.setContent("");
                    event.setMsgType(0);
                    event.setUnReadNum(0);
                    event.setCloudNo(mCloudNo);
                    EventBus.getDefault().post(event);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switchEditMode();
                        }
                    });
                    handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                    MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----16");
                    updateCloudAlarmMsgList();
                }

                @Override
                public void onError(RequestError error) {
                    handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                    MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----17");
                    ToastUtil.show(JVGWAlarmListActivity.this, error.errmsg);
                    updateCloudAlarmMsgList();
                }
            });
        }
    }

    private void delAlarms() {
        // Splits the active tab's alarms into a delete list and a kept list according to
        // mDeleteMethod, then sends the IDs to the server and updates local images and the list
        // after a success.
        List<JVAlarmMsg> alarmList;
        if (mIndex == 0) {
            alarmList = mAdapterNormal.getAlarmList();
        } else {
            alarmList = mAdapterCloud.getAlarmList();
        }
        final List<JVAlarmMsg> unCheckedList = new ArrayList<JVAlarmMsg>();
        final List<JVAlarmMsg> delList = new ArrayList<JVAlarmMsg>();
        int count = alarmList.size();
        int unReadMsgNum = 0;
        for (int i = 0; i < count; i++) {
            JVAlarmMsg alarm = alarmList.get(i);
            // In "exclude" mode each unchecked alarm goes into both lists. For example, A checked,
            // B unchecked and C checked sends only B and keeps [B]. In "include" mode the same
            // list sends A and C and keeps [B].
            if (mDeleteMethod.equals("exclude")) {
                if (!alarm.isChecked()) {
                    unCheckedList.add(alarm);
                    delList.add(alarm);
                    // Unread alarms in the sent list are counted here, where getRead() == 0 marks
                    // an alarm unread. The count travels with the delete event.
                    if (alarm.getRead() == 0) {
                        unReadMsgNum++;
                    }
                }
            } else {
                if (alarm.isChecked()) {
                    delList.add(alarm);
                    if (alarm.getRead() == 0) {
                        unReadMsgNum++;
                    }
                } else {
                    unCheckedList.add(alarm);
                }
            }
        }
        int delCount = delList.size();
        final String[] delFileArr = new String[delCount];
        String delType = mDeleteMethod;
        StringBuffer delIDs = new StringBuffer();
        if (delCount > 0) {
            // IDs are written as msgID_read and joined with commas. For example, alarm 12 unread
            // and alarm 15 read give "12_0,15_1".
            for (int j = 0; j < delCount; j++) {
                if (j > 0) {
                    delIDs.append(",");
                }
                delIDs.append(delList.get(j).getMsgID());
                delIDs.append("_");
                delIDs.append(delList.get(j).getRead());
                // File names of the sent alarms' pictures are kept for the local image cleanup
                // after the server confirms.
                delFileArr[j] = FileUtil.getFileName(delList.get(j).getAlarmPicUrl());
            }
        } else {
            delType = "all";
            unReadMsgNum = 0;
        }
        final String fDelType = delType;
        final int fUnReadMsgNum = unReadMsgNum;
        MyLog.v("LOOOG_ALARM", TAG + "delalarms--delType:" + delType + ", delInfo:" + delIDs.toString());
        createDialog(R.string.alarm_deleteing, true);
        // mIndex + "" sends "0" or "1" as the list type for the delete.
        WebApiImpl.getInstance().delete(mCloudNo, delType, delIDs.toString(), mIndex + "", new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                ToastUtil.show(JVGWAlarmListActivity.this, R.string.alarm_del_success);
                // Event tag 2 tells subscribers which delete method ran and how many unread alarms
                // went, together with the device number.
                JVMessageEvent event = new JVMessageEvent(2);
                event.setContent("");
                event.setMsgType(0);
                event.setDelMethod(fDelType);
                event.setUnReadNum(fUnReadMsgNum);
                event.setCloudNo(mCloudNo);
                EventBus.getDefault().post(event);
                // Local pictures follow the delete method. "all" empties the tab's image folder.
                // "exclude" deletes every file except the ones named in delFileArr. "include"
                // deletes only the named files. This runs on the callback thread, before the list
                // is updated.
                if (fDelType.equals("all")) {
                    if (mIndex == 0) {
                        FileUtil.deleteFilesInDir(new File(AppConsts.ALARM_IMAGE_PATH));
                    } else {
                        FileUtil.deleteFilesInDir(new File(AppConsts.CLOUD_IMAGE_PATH));
                    }
                } else if (fDelType.equals("exclude")) {
                    if (mIndex == 0) {
                        FileUtil.deleteFilesExceptTargetFiles(new File(AppConsts.ALARM_IMAGE_PATH), delFileArr);
                    } else {
                        FileUtil.deleteFilesExceptTargetFiles(new File(AppConsts.CLOUD_IMAGE_PATH), delFileArr);
                    }
                } else if (fDelType.equals("include")) {
                    if (mIndex == 0) {
                        FileUtil.deleteTargetFiles(new File(AppConsts.ALARM_IMAGE_PATH), delFileArr);
                    } else {
                        FileUtil.deleteTargetFiles(new File(AppConsts.CLOUD_IMAGE_PATH), delFileArr);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mIndex == 0) {
                            // Each adapter is reset to the kept list built above, so the server is
                            // not asked for the list again.
                            mAdapterNormal.resetAlarmListAfterDel(unCheckedList);
                        } else {
                            mAdapterCloud.resetAlarmListAfterDel(unCheckedList);
                        }

                        // When nothing is left, the no-data text replaces the list and delete mode
                        // ends. Otherwise the screen stays in delete mode with the remaining
                        // items.
                        if (fDelType.equals("all")) {
                            mNoData.setVisibility(View.VISIBLE);
                            mNormalView.setVisibility(View.GONE);
                            if (mIndex == 0) {
                                isNormalEmpty = true;
                                mNoData.setVisibility(View.VISIBLE);
                                mNormalView.setVisibility(View.GONE);
                            } else {
                                isCloudEmpty = true;
                            }
                            switchEditMode();
                        } else if (unCheckedList.size() == 0) {
                            mNoData.setVisibility(View.VISIBLE);
                            mNormalView.setVisibility(View.GONE);
                            if (mIndex == 0) {
                                isNormalEmpty = true;
                                mNoData.setVisibility(View.VISIBLE);
                                mNormalView.setVisibility(View.GONE);
                            } else {
                                isCloudEmpty = true;
                                mNoData.setVisibility(View.VISIBLE);
                                mNormalView.setVisibility(View.GONE);
                            }
                            switchEditMode();
                        }
                    }
                });
                handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
            }

            @Override
            public void onError(RequestError error) {
                handler.sendMessage(handler.obtainMessage(DISS_DIALOG));
                ToastUtil.show(JVGWAlarmListActivity.this, error.errmsg);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JVMessageEvent action) {
        switch (action.getEventTag()) {
            case 0:
                // 事件类型[0:新的告警消息, 1:设置已读]
                if (action.getMsgType() == 0) {
                    JVAlarmMsg alarmMsg = JSON.parseObject(action.getContent(), JVAlarmMsg.class);
                    // Alarms for other devices are ignored by comparing the message guid with this
                    // screen's device number.
                    if (mCloudNo.equals(alarmMsg.getGuid())) {
                        // Alarm types below 200 or from 300 upward are dropped. Any type that
                        // passes this check falls into the else branch below and is added to the
                        // normal list.
                        if (alarmMsg.getAlarmType() < 200 || alarmMsg.getAlarmType() >= 300) {
                            return;
                        }
                        // The alarm time is reduced to its date part, for example "<date>
                        // 10:15:00" becomes "<date>", so it can be compared with the chosen day.
                        cloudAlarmDate = (DateUtil.string2String(alarmMsg.getAlarmTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

                        // A new alarm is shown only when no day is chosen, or when it belongs to
                        // the chosen day; otherwise it would appear in a list filtered to another
                        // date.
                        if (CurrentDate.equals(cloudAlarmDate) || CurrentDate.equals("")) {
                            if (alarmMsg.getAlarmType() >= 100
                                    && alarmMsg.getAlarmType() < 200) {


                                mAdapterCloud.add(alarmMsg);
                                isCloudEmpty = false;
                                if (mNoData.getVisibility() == View.VISIBLE && mIndex == 1) {
                                    mNoData.setVisibility(View.GONE);
                                    mNormalView.setVisibility(View.VISIBLE);
                                }

                            } else {


                                isNormalEmpty = false;
                                mAdapterNormal.add(alarmMsg);
                                if (mNoData.getVisibility() == View.VISIBLE && mIndex == 0) {
                                    mNoData.setVisibility(View.GONE);
                                    mNormalView.setVisibility(View.VISIBLE);
                                }
                                mNoData.setVisibility(View.GONE);
                                mNormalView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
            case 1:
                // The read mark is applied to the item the active adapter recorded as clicked. The
                // redraw is left to onResume through isListRefresh.
                isListRefresh = true;
                if (mIndex == 0) {
                    mAdapterNormal.getClickedItem().setRead(1);
                } else {
                    mAdapterCloud.getClickedItem().setRead(1);
                }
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Handler message codes. REFRESH_ALARMLIST carries a cloud-list position in arg1, and
     * DISS_DIALOG closes the progress dialog.
     */
    private final int REFRESH_ALARMLIST = 4641;
    private final int DISS_DIALOG = 4098;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        Log.e(TAG, "alarm list what = " + what + "; arg1 = " + arg1 + ": arg2 = " + arg2 + "; obj = " + obj);
        switch (what) {
            case REFRESH_ALARMLIST:
                mAdapterCloud.getAlarmList().get(arg1).setRead(1);
                mAdapterCloud.notifyDataSetChanged();

                break;
            case DISS_DIALOG:
                dismissDialog();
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
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int arg0) {
        Animation animation = null;
        switch (arg0) {
            case 0:
                animation = new TranslateAnimation(mLineWidth, 0, 0, 0);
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
                animation = new TranslateAnimation(0, mLineWidth, 0, 0);
                mNormal.setTextColor(getResources().getColor(R.color.tab_text_color));
                mCloud.setTextColor(getResources().getColor(R.color.main_color));
                if (isCloudEmpty) {
                    mNoData.setVisibility(View.VISIBLE);
                    mNormalView.setVisibility(View.GONE);
                } else {
                    mNoData.setVisibility(View.GONE);
                    mNormalView.setVisibility(View.VISIBLE);
                }
                break;
        }
        animation.setDuration(300);
        mIndex = arg0;
        animation.setFillAfter(true);
        mLine.startAnimation(animation);
        switchEditMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void freeMe() {
    }

    /**
     * Shows the delete bar again when a list stops scrolling, but only while delete mode has
     * marked it visible, and refreshes the delete label at the same moment.
     */
    class OnScrollDelBtnListener implements AbsListView.OnScrollListener {

        private boolean isVisible;
        private boolean mIsScrolling;
        private LinearLayout mDelLayout;

        public OnScrollDelBtnListener(LinearLayout layout, boolean visible) {
            this.mDelLayout = layout;
            this.isVisible = visible;
        }

        /**
         * Kept in step with delete mode by setDelBtnVisible, so an idle scroll cannot bring the
         * bar back after delete mode ends.
         */
        public void setDelBtnVisible(boolean visible) {
            this.isVisible = visible;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Scrolling states only record mIsScrolling; the bar visibility and the label change
            // only when scrolling stops.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止滚动
                    mIsScrolling = false;
                    if (isVisible) {
                        mDelLayout.setVisibility(View.VISIBLE);
                    }
                    getRealSelectedCount(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 正在滚动
                    mIsScrolling = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 惯性滑动
                    mIsScrolling = true;
                    break;
            }
        }
    }

    public void getRealSelectedCount(boolean bRealTime) {
        // Called from the scroll listener and the adapter callback. Whatever the tab or mode, it
        // ends by setting tvDelCount to the plain delete label, without a number.
        List<JVAlarmMsg> alarms = null;
        switch (mIndex) {
            case 0:
                if (mAdapterNormal.isDeleteMode()) {
                    alarms = mAdapterNormal.getAlarmList();
                    for (int i = 0; i < alarms.size(); i++) {
                        alarms.get(i).isChecked();
                    }
                }
                break;

            case 1:
                if (mAdapterCloud.isDeleteMode()) {
                    alarms = mAdapterCloud.getAlarmList();
                    for (int i = 0; i < alarms.size(); i++) {
                        alarms.get(i).isChecked();
                    }
                }
                break;
        }
        alarms = null;
        tvDelCount.setText(getString(R.string.delete));
    }


    /**
     * 补零方法
     *
     * @param month
     */
    private String AddZeroMethod(int month) {
        // Pads one-digit values with a leading zero for the date string, so 7 gives "07" while 12
        // stays "12".
        if (month < 10) {
            return "0" + month;
        }
        return month + "";
    }


    public void getAlarmTime() {
        // Asks the server for the days that have alarms and marks them on the calendar. Each entry
        // is read as an eight-character yyyyMMdd string.
        WebApiImpl.getInstance().getAlarmDate(mCloudNo, new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray json) {
                MyLog.e("LOOOG_ALARM", TAG + "alarmtlist onSuccess: json + " + json);
                HashSet<CalendarDay> dates = new HashSet<>();
                for (int i = 0; i < json.size(); i++) {
                    String date = json.getString(i);
                    // Fixed substrings split each string into year, month and day, and the month
                    // is lowered by one for CalendarDay. For example, an entry ending "0307"
                    // becomes month index 2 and day 7. An entry shorter than eight characters
                    // would throw here.
                    dates.add(CalendarDay.from(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8))));
                }
                // Two decorators are added: the selector drawable for every day and a dot for each
                // date returned.
                newCalendarView.addDecorators(new MySelectorDecorator(JVGWAlarmListActivity.this), new EventDecorator(getResources().getColor(R.color.result_corner), dates));

            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("LOOOG_ALARM", TAG + "alarmtlist onError: error " + error);
                ToastUtil.show(JVGWAlarmListActivity.this, error.errmsg);
            }
        });
    }


    /**
     * Puts a coloured dot under each day contained in its own copy of the date set; 7 is the
     * DotSpan radius.
     */
    public class EventDecorator implements DayViewDecorator {
        private HashSet<CalendarDay> dates;
        private int color;

        public EventDecorator(int color, Collection<CalendarDay> dates) {
            this.color = color;
            // Copying into a new HashSet means later changes to the caller's collection do not
            // affect which days are dotted.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade facade) {
            facade.addSpan(new DotSpan(7, color));
        }
    }

    /**
     * 使用drawable作为选中效果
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
    }

}
