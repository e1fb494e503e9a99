/*
 * Edits a device's motion-detection alarm schedule as one daily time window. initSettings reads
 * the serialized OCTMotionDetectionAlarm and the connection extras from the intent, seeds the
 * begin and end strings from the first stored time entry, and builds three list rows from a
 * string-array resource. initUi shows those rows and relies on mName and isNeedShowTips already
 * being set. Tapping row 0 toggles all-day, and rows 1 and 2 open an hour/minute wheel dialog;
 * confirming a time or pressing the top-bar right button calls setDetect, which rewrites the
 * task's time list and sends it through OctUtil. The device's reply comes back through onHandler,
 * which shows a success or failure toast.
 */
package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.OCTAlarmTaskBean;
import com.dratelor.xiaowei.bean.OCTMotionDetectionAlarm;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JVDevSettingsAlarmTimeNewActivity extends DevSettingsBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private TopBarLayout topBarLayout;
    private LinearLayout bottomlistview_layout;
    private Button allDayBtn, saveBtn;
    private ListView listView;
    private SettingAdapter mAdapter;
    private String mName;
    private String[] mTitles, mTags;
    private int[] itemType;
    /**
     * Connection index from the intent (default 0), passed unchanged to
     * OctUtil.setMotionDetectionAlarm when saving.
     */
    private int connectIndex;
    /**
     * Current alarm configuration; setDetect serializes its result as the template for every
     * request, so it must be present for saving to work.
     */
    private OCTMotionDetectionAlarm devinfo_detect;
    /**
     * True when detection should run all day; setDetect also forces it to true whenever the window
     * equals 00:00–23:59.
     */
    private boolean isAllDay = false;

    /* 小时选择器的数据 */
    public String[] hourContent = null;
    /* 分钟选择器的数据 */
    public String[] minuteContent = null;
    public String[] secondContent = null;
    /**
     * Window bounds kept as unpadded or padded decimal strings; AddZero pads them for display and
     * Integer.parseInt turns them into wheel indexes and request values. The defaults describe the
     * full day.
     */
    String begin_hour = "0", begin_min = "0", end_hour = "23", end_min = "59";
    /**
     * Set when the stored schedule has seven entries whose getStr values are not all equal; initUi
     * then shows a notice dialog.
     */
    private boolean isNeedShowTips = false;

    /**
     * Rows shown in the list: index 0 is the all-day toggle, 1 the start time, 2 the end time;
     * setDetect and setAllDay address rows 1 and 2 directly.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();

    /**
     * One icon per row; getSettingList indexes this by row, so the title array may hold at most
     * three entries.
     */
    private int[] imgId = new int[]{R.drawable.icon_set_safeguardtime,R.drawable.icon_set_safeguardtime,R.drawable.icon_set_safeguardtime};

    @Override
    protected void initSettings() {
        mName = getIntent().getStringExtra("name");
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        Bundle bundle = getIntent().getExtras();
        devinfo_detect = (OCTMotionDetectionAlarm) bundle.getSerializable("data");
        if (devinfo_detect != null) {
            // Only the first time entry seeds the window; for example a stored begin hour of 8
            // becomes "8" here and is shown as "08".
            isAllDay = devinfo_detect.getResult().getTask().isBAllTime();
            if (devinfo_detect.getResult().getTask().getTime() != null && devinfo_detect.getResult().getTask().getTime().size() > 0) {
                begin_hour = devinfo_detect.getResult().getTask().getTime().get(0).getBegin_hour() + "";
                begin_min = devinfo_detect.getResult().getTask().getTime().get(0).getBegin_min() + "";
                end_hour = devinfo_detect.getResult().getTask().getTime().get(0).getEnd_hour() + "";
                end_min = devinfo_detect.getResult().getTask().getTime().get(0).getEnd_min() + "";
                if (!isAllDay) {
                    // The per-day comparison runs only with exactly seven entries; any entry whose
                    // getStr differs from the first sets the flag, while other counts leave it
                    // false.
                    if (devinfo_detect.getResult().getTask().getTime().size() != 7) {
                        isNeedShowTips = false;
                    } else {
                        String begin = devinfo_detect.getResult().getTask().getTime().get(0).getStr();
                        for (OCTAlarmTaskBean.TimeBean timeBean : devinfo_detect.getResult().getTask().getTime()) {
                            if (!timeBean.getStr().equals(begin)) {
                                isNeedShowTips = true;
                            }
                        }
                    }
                }
            }
        }
        // The length of this resource array decides how many rows are built.
        mTitles = getResources().getStringArray(R.array.array_dev_set_alarm_time_new);
        getSettingList();
        itemType = new int[]{2, 2, 2};
        mTags = new String[]{"alarm_guard_start", "alarm_guard_end"};
        mAdapter = new SettingAdapter(this, true);
        // Fills the wheel arrays so that any later picker dialog has its content.
        initTimerContent();
    }

    /*
     * 显示界面
     */
    public void setData() {
        // Nothing to show until getSettingList has built rows.
        if (settingList == null || settingList.size() == 0) {
            return;
        }

        // Row 0 gets the all-day hint text, and rows 1 and 2 get the current start and end times
        // formatted as HH:mm.
        for (int i=0;i<settingList.size();i++){
            if (i == 0){
                settingList.get(i).setKind(0);
                settingList.get(i).setStringTips(getResources().getString(R.string.device_allday_tip));
            }else if (1 == i){
                settingList.get(i).setKind(0);
                settingList.get(i).setStringValue(AddZero(begin_hour)+":"+AddZero(begin_min));
            }else if (2 == i){
                settingList.get(i).setKind(0);
                settingList.get(i).setStringValue(AddZero(end_hour)+":"+AddZero(end_min));
            }
        }
        mAdapter.setData(settingList);
        listView.setAdapter(mAdapter);
    }

    /**
     * 转化配置数据用于显示在界面上
     */
    private void getSettingList(){
        // Clearing first means that repeated calls rebuild the rows instead of appending
        // duplicates.
        if (settingList == null){
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();

        if (mTitles == null || mTitles.length == 0){
            return;
        }
        for (int i=0;i<mTitles.length;i++){
            // The loop index becomes the row id, matching the position values later received by
            // onItemClick.
            Setting set = new Setting(i, mTitles[i], "", 1, false, 0, "", imgId[i]);
            settingList.add(set);
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        bottomlistview_layout = (LinearLayout) this.findViewById(R.id.devsettings_listview_layout2);
        topBarLayout = getTopBarView();
        topBarLayout.setTopBar(R.drawable.icon_back, -1, mName, this);
        // The right-hand top-bar text acts as the save button, handled in onClick.
        findViewById(R.id.tv_right).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.devsetting_listview);
        if (isNeedShowTips) {
            showTips();

        }
        // Must run after listView is looked up, because setData attaches the adapter to it.
        setData();
        listView.setOnItemClickListener(this);
    }

    private void showTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(getString(R.string.devset_dev_timeset_tips));
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // btn_positive and tv_right both clear all-day and send the current window; btn_negative
        // only sets the flag without sending; left_btn closes the screen.
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.devset_zone_top:
            case R.id.deset_btn_pos:
                break;
            case R.id.btn_positive:
                isAllDay = false;
                setDetect();
                break;
            case R.id.btn_negative:
                isAllDay = true;
                break;
            case R.id.tv_right:
                isAllDay = false;
                setDetect();
                break;
        }
    }

    /**
     * When already all-day, this refreshes the list and sends again. Otherwise it sets the flag
     * and resets the window to 0:00–23:59, updating rows 1 and 2 to "00:00" and "23:59" without
     * sending; the change goes out on the next save.
     */
    private void setAllDay() {
        if (isAllDay) {
            for (int i = 0; i < mTitles.length; i++) {
            }
            mAdapter.notifyDataSetChanged();
            setDetect();
        } else {
            isAllDay = true;
            begin_hour = "0";
            begin_min = "0";
            end_hour = "23";
            end_min = "59";
            for (int i = 0; i < mTitles.length; i++) {
                if (i == 1) {
                    settingList.get(i).setStringValue(AddZero(begin_hour) + ":" + AddZero(begin_min));
                }
                if (i == 2) {
                    settingList.get(i).setStringValue(AddZero(end_hour) + ":" + AddZero(end_min));
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHandler(int arg0, int arg1, int arg2, Object obj) {
        // Every message is logged before dispatch.
        MyLog.e(getLocalClassName(), "onHandler: what = " + arg0 + " arg1 = " + arg1 + " arg2 = " + arg2 + " obj = " + obj);
        switch (arg0) {
            // Only this message code is handled here. The payload is parsed as JSON, and only
            // replies whose method is mdetect_set_param show a toast: errorcode 0 gives the
            // success text and any other value gives the failure text. A missing error object
            // throws a JSONException, which is caught and printed.
            case 225:
                if (obj == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (jsonObject.optString("method").equals("mdetect_set_param")) {
                        if (jsonObject.getJSONObject("error").getInt("errorcode") == 0) {
                            ToastUtil.show(this, R.string.devset_dev_success);
                        } else {
                            ToastUtil.show(this, R.string.main_menu_alarm_set_timeout);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // The base class still receives every message, including the ones handled above.
        super.onHandler(arg0, arg1, arg2, obj);
    }

    void setDetect() {
        // The result is serialized with fastjson and re-parsed with org.json so that its task
        // object can be edited in place.
        String param = JSON.toJSONString(devinfo_detect.getResult());
        JSONArray timeArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject(param);
            // The concatenation leaves out the colon between the two times: 0,0,23,59 gives
            // "00:00" + "23:59" = "00:0023:59". A window that covers the whole day is therefore
            // always sent as all-day.
            if ((AddZero(begin_hour) + ":" + AddZero(begin_min) + AddZero(end_hour) + ":" + AddZero(end_min)).equals("00:0023:59")) {
                isAllDay = true;
            }
            // All-day branch: resets the display and fields to the full day and sends a single
            // EveryDay entry with zero seconds and time_cnt 1.
            if (isAllDay) {
                jsonObject.getJSONObject("task").put("bAllTime", true);
                settingList.get(1).setStringValue("00:00");
                settingList.get(2).setStringValue("23:59");
                mAdapter.notifyDataSetChanged();
                begin_hour = "00";
                begin_min = "00";
                end_hour = "23";
                end_min = "59";
                JSONObject time = new JSONObject();
                time.put("week", "EveryDay");
                time.put("begin_hour", Integer.parseInt(begin_hour));
                time.put("begin_min", Integer.parseInt(begin_min));
                time.put("begin_sec", Integer.parseInt("00"));
                time.put("end_hour", Integer.parseInt(end_hour));
                time.put("end_min", Integer.parseInt(end_min));
                time.put("end_sec", Integer.parseInt("00"));
                timeArray.put(time);
                jsonObject.getJSONObject("task").put("bAllTime", isAllDay);
                jsonObject.getJSONObject("task").put("time_cnt", 1);
                jsonObject.getJSONObject("task").put("time", timeArray);
            } else {
                // Custom-window branch: sends the chosen start and end as a single entry with
                // bAllTime false.
                settingList.get(1).setStringValue(AddZero(begin_hour) + ":" + AddZero(begin_min));
                settingList.get(2).setStringValue(AddZero(end_hour) + ":" + AddZero(end_min));
                mAdapter.notifyDataSetChanged();
                String[] str = "Mon,Tues,Wed,Thur,Fri,Sat,Sun".split(",");
                JSONObject time = new JSONObject();
                try {
                    time.put("week", "EveryDay");
                    time.put("begin_hour", Integer.parseInt(begin_hour));
                    time.put("begin_min", Integer.parseInt(begin_min));
                    time.put("begin_sec", Integer.parseInt("00"));
                    time.put("end_hour", Integer.parseInt(end_hour));
                    time.put("end_min", Integer.parseInt(end_min));
                    time.put("end_sec", Integer.parseInt("00"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                timeArray.put(time);
                jsonObject.getJSONObject("task").put("bAllTime", false);
                jsonObject.getJSONObject("task").put("time_cnt", 1);
                jsonObject.getJSONObject("task").put("time", timeArray);
            }
            // Sends the edited configuration with the user and pwd intent extras; result code 201
            // is set at once, before any device reply arrives.
            OctUtil.setMotionDetectionAlarm(connectIndex, jsonObject.toString(), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd"));
            setResult(201);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 toggles all-day; rows 1 and 2 open the picker for that row.
        if (position == 0) {
            setAllDay();
            return;
        }
        timePickerDialog(position);
    }

    /**
     * Shows the hour/minute wheels for row index; index 1 edits the start time and any other index
     * edits the end time.
     */
    public void timePickerDialog(final int index) {
        String[] defaultValue;
        if (index == 1) {
            // parseInt turns these strings into wheel positions, for example "08" becomes item 8,
            // which is valid because each content array holds its own index padded to two digits.
            defaultValue = new String[]{begin_hour + "", begin_min + "", "00"};
        } else {
            defaultValue = new String[]{end_hour + "", end_min + "", "00"};
        }

        CustomDialog.Builder buider = new CustomDialog.Builder(JVDevSettingsAlarmTimeNewActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout timePickerLayout = (LinearLayout) layoutInflater.inflate(
                R.layout.dialog_devset_alarm_timepicker, null);

        /* 定义小时时间控件 */
        final WheelView hourWheel = (WheelView) timePickerLayout.findViewById(R.id.hourwheel);
        hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
        hourWheel.setCurrentItem(Integer.parseInt(defaultValue[0]));
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.setLabel(getResources().getString(R.string.hour));
        hourWheel.setCyclic(true);

        /* 定义分钟时间控件 */
        final WheelView minuteWheel = (WheelView) timePickerLayout.findViewById(R.id.minutewheel);
        minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
        minuteWheel.setCurrentItem(Integer.parseInt(defaultValue[1]));
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.setLabel(getResources().getString(R.string.minute));
        minuteWheel.setCyclic(true);

        /* 定义秒钟时间控件（隐藏） */
        final WheelView secondWheel = (WheelView) timePickerLayout.findViewById(R.id.secondwheel);
        secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
        secondWheel.setCurrentItem(Integer.parseInt(defaultValue[2]));
        secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
        secondWheel.setLabel(getResources().getString(R.string.second));
        secondWheel.setCyclic(true);
        // The seconds wheel is hidden, and its value is never read back.
        secondWheel.setVisibility(View.GONE);

        buider.setTitle(settingList.get(index).getName());
        buider.setContentView(timePickerLayout);
        buider.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        buider.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Wheel values are padded strings such as "07"; storing them back in the fields is
                // harmless, because AddZero("07") still gives "07".
                settingList.get(index).setStringValue(hourWheel.getCurrentItemValue()+":"+minuteWheel.getCurrentItemValue());
                dialog.dismiss();
                mAdapter.notifyDataSetChanged();
                if (index == 1) {
                    begin_hour = hourWheel.getCurrentItemValue();
                    begin_min = minuteWheel.getCurrentItemValue();
                } else {
                    end_hour = hourWheel.getCurrentItemValue();
                    end_min = minuteWheel.getCurrentItemValue();
                }
                // Confirming a time cancels all-day and saves at once; setDetect switches back to
                // all-day if the window becomes 00:00–23:59.
                isAllDay = false;
                setDetect();
            }
        });
        buider.create().show();
    }

    /**
     * Parses a decimal string and pads it to two digits, so "7" becomes "07" and "15" stays "15";
     * a non-numeric input throws NumberFormatException.
     */
    private String AddZero(String hour) {
        return String.format("%02d", Integer.valueOf(Integer.parseInt(hour)));
    }

    @Override
    protected void initTimerContent() {
        // Builds 24 hour, 60 minute and 60 second labels, where each array position equals its
        // value.
        hourContent = new String[24];
        for (int i = 0; i < 24; i++) {
            hourContent[i] = String.format("%02d", i);
        }

        minuteContent = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteContent[i] = String.format("%02d", i);
        }

        secondContent = new String[60];
        for (int i = 0; i < 60; i++) {
            secondContent[i] = String.format("%02d", i);
        }
    }

    /**
     * Saving does not use this hook; it happens through setDetect.
     */
    @Override
    protected void saveSettings() {
    }


    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {
    }
}
