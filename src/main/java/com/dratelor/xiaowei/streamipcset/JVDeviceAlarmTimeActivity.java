/*
 * Lets the user view and change a device's alarm period as a start and end time, shown in rows 1
 * and 2 of a settings list below an all-day row 0. initSettings reads the connection index,
 * connection flag, title and current period from the launching intent and folds the all-day
 * spellings into one form. initUi then builds the rows from a string array and fills rows 1 and 2
 * from that period. Choosing all day, or confirming a time in the wheel dialog, sends an
 * alarmTime0SE=start-end string either over the open connection or directly with the device number
 * and credentials held by JVDeviceSettingActivity. Replies come in through onNotify, are queued to
 * the handler and handled in onHandler and parseData, which keep alarmTime as the last period the
 * device accepted and restore the rows from it on failure.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.streamcatset.StreamBean;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;

public class JVDeviceAlarmTimeActivity extends BaseActivity {
    private final String TAG = this.getClass().getName();
    /**
     * Index of the open stream connection, read from the intent; it is used only when connected is
     * true.
     */
    protected int connectIndex = 0;
    private TopBarLayout mTopBarView;
    private Button allDayBtn, saveBtn;
    private ListView setLV;
    private SettingAdapter settingAdapter;
    /**
     * Rows built by getSettingList: row 0 is the all-day entry and rows 1 and 2 hold start and end
     * as HH:MM. The code reads rows 0 to 2 by index, so the label array must give at least three
     * entries.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();
    /**
     * alarmTime holds the last period the device accepted, in start-end form, and is what a failed
     * write rolls rows 1 and 2 back to.
     */
    private String title, alarmTime;
    /**
     * Chooses the send path: true sends over connectIndex, false sends directly with
     * JVDeviceSettingActivity's device number, user name and password.
     */
    private boolean connected;
    /**
     * Static, so every instance of this screen shares the same arrays; initTimerContent fills
     * them.
     */
    public static String[] hourContent, minuteContent, secondContent;
    /**
     * Cached device settings from StreamBean; after a successful write, only an existing
     * alarmTime0SE key is overwritten.
     */
    private JSONObject streamJson;
    private String[] setStrArray;

    @Override
    protected void initTimerContent() { // 时间选择
        // Zero-padded labels make a wheel position equal its number, e.g. index 7 is "07";
        // timePickerDialog relies on this when it uses the parsed hour or minute as the current
        // item.
        hourContent = new String[24];
        for (int i = 0; i < 24; i++) {
            hourContent[i] = String.format("%02d", i);
        }
        minuteContent = new String[60];

        for (int i = 0; i < 60; i++) {
            minuteContent[i] = String.format("%02d", i);
        }
        // Same array object as minuteContent, not a copy, so seconds and minutes always show
        // identical labels.
        secondContent = minuteContent;
    }

    /**
     * Handles the top-bar back button and the two footer buttons; initUi sets the footer to GONE.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.btn_negative:
                MyLog.e("LOOOG_CAT", "starttime="
                        + settingList.get(0).getStringValue() + ";endtime="
                        + settingList.get(1).getStringValue());

                // The rows show 00:00 and 23:59 while the device is sent the form with seconds;
                // after a success parseData stores alarmTime as 00:00-23:59.
                settingList.get(1).setStringValue("00:00");
                settingList.get(2).setStringValue("23:59");

                if (connected) {
                    createDialog("", true);
                    StreamPlayUtils.setStreamAlarmTime(connectIndex,
                            String.format("alarmTime0SE=%s",
                                    "00:00:00-23:59:59"));
                } else {
                    // 如果离线，直连设置
                    createDialog("", false);
                    StreamPlayUtils.setStreamAlarmTimeDirect(
                            JVDeviceSettingActivity.devFullNo, String.format(
                                    "alarmTime0SE=%s", "00:00:00-23:59:59"),
                            JVDeviceSettingActivity.devUserName,
                            JVDeviceSettingActivity.devUserPwd);

                }

                break;
            case R.id.btn_positive:

                MyLog.e("LOOOG_CAT", "starttime="
                        + settingList.get(0).getStringValue() + ";endtime="
                        + settingList.get(1).getStringValue());

                // Same two send paths as the all-day case, with the period built from the stored
                // values of rows 0 and 1.
                if (connected) {
                    createDialog("", true);
                    StreamPlayUtils.setStreamAlarmTime(connectIndex,
                            String.format("alarmTime0SE=%s",
                                    settingList.get(0).getStringValue() + "-"
                                            + settingList.get(1)
                                                    .getStringValue()));
                } else {

                    createDialog("", false);
                    StreamPlayUtils.setStreamAlarmTimeDirect(
                            JVDeviceSettingActivity.devFullNo, String.format(
                                    "alarmTime0SE=%s", settingList.get(0)
                                            .getStringValue()
                                            + "-"
                                            + settingList.get(1)
                                                    .getStringValue()),
                            JVDeviceSettingActivity.devUserName,
                            JVDeviceSettingActivity.devUserPwd);
                }
                break;
            // Top-bar left button; closes the screen through backMethod, the same route as the
            // hardware back key.
            case R.id.left_btn:
                backMethod();
                break;
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                long id) {

            // Tapping row 0 sends the all-day period at once, with no confirmation, using the same
            // steps as the all-day footer button.
            if (position == 0) {
                MyLog.e("LOOOG_CAT", "starttime="
                        + settingList.get(0).getStringValue() + ";endtime="
                        + settingList.get(1).getStringValue());

                settingList.get(1).setStringValue("00:00");
                settingList.get(2).setStringValue("23:59");
                if (connected) {
                    createDialog("", true);
                    StreamPlayUtils.setStreamAlarmTime(connectIndex,
                            String.format("alarmTime0SE=%s",
                                    "00:00:00-23:59:59"));
                } else {
                    // 如果离线，直连设置
                    createDialog("", false);
                    StreamPlayUtils.setStreamAlarmTimeDirect(
                            JVDeviceSettingActivity.devFullNo, String.format(
                                    "alarmTime0SE=%s", "00:00:00-23:59:59"),
                            JVDeviceSettingActivity.devUserName,
                            JVDeviceSettingActivity.devUserPwd);

                }
            } else {
                // Any other row opens the picker, passing its position so the chosen time is
                // written back to that row.
                timePickerDialog(position);

            }
        }
    };

    /**
     * Shows an hour and minute wheel preset to the row's current value and, on confirm, stores
     * HH:MM in that row and sends rows 1 and 2 as the new period; cancel only closes the dialog.
     */
    public void timePickerDialog(final int index) {

        String tips = settingList.get(index).getStringValue();
        // A row with an empty or null value opens no dialog.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        // The value must be HH:MM: "08:30" splits into "08" and "30", which set the wheels to
        // positions 8 and 30. A value without a colon, or with non-digit parts, throws at the
        // parseInt calls below.
        String[] tipsNums = tips.split(":");

        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout timeView = (LinearLayout) layoutInflater.inflate(
                R.layout.time_pick, null);

        final WheelView hours = (WheelView) timeView
                .findViewById(R.id.hourwheel);
        hours.setAdapter(new StrericWheelAdapter(hourContent));
        hours.setCurrentItem(Integer.parseInt(tipsNums[0]));
        hours.setInterpolator(new AnticipateOvershootInterpolator());
        hours.setLabel(getResources().getString(R.string.hour));
        // Cyclic wheels wrap, so scrolling past 23 returns to 00 and past 59 to 00.
        hours.setCyclic(true);

        final WheelView mins = (WheelView) timeView
                .findViewById(R.id.minutewheel);
        mins.setAdapter(new StrericWheelAdapter(minuteContent));
        mins.setCurrentItem(Integer.parseInt(tipsNums[1]));
        mins.setInterpolator(new AnticipateOvershootInterpolator());
        mins.setLabel(getResources().getString(R.string.minute));
        mins.setCyclic(true);

        builder.setTitle(settingList.get(index).getName());
        builder.setContentView(timeView);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is updated before the device replies, so the list shows the new
                        // time at once; if the reply reports failure, parseData restores rows 1
                        // and 2 from alarmTime.
                        settingList.get(index).setStringValue(
                                hours.getCurrentItemValue()
                                        + ":"
                                        + mins.getCurrentItemValue());
                        dialog.dismiss();
                        // The adapter is reattached and notified so the edited row redraws with
                        // its new value.
                        settingAdapter.setData(settingList);
                        setLV.setAdapter(settingAdapter);
                        settingAdapter.notifyDataSetChanged();

                        MyLog.e("LOOOG_CAT", "starttime="
                                + settingList.get(1).getStringValue()
                                + ";endtime="
                                + settingList.get(2).getStringValue());

                        // Both ends are always sent together: with start 08:00 and end 18:30 the
                        // command is alarmTime0SE=08:00-18:30, whichever row was edited.
                        if (connected) {
                            createDialog("", true);
                            StreamPlayUtils.setStreamAlarmTime(connectIndex,
                                    String.format("alarmTime0SE=%s",
                                            settingList.get(1).getStringValue()
                                                    + "-"
                                                    + settingList.get(2)
                                                            .getStringValue()));
                        } else {
                            // 如果离线，直连设置
                            createDialog("", false);
                            StreamPlayUtils.setStreamAlarmTimeDirect(
                                    JVDeviceSettingActivity.devFullNo,
                                    String.format(
                                            "alarmTime0SE=%s",
                                            settingList.get(1)
                                                    .getStringValue()
                                                    + "-"
                                                    + settingList.get(2)
                                                            .getStringValue()),
                                    JVDeviceSettingActivity.devUserName,
                                    JVDeviceSettingActivity.devUserPwd);
                        }

                    }
                });
        builder.create().show();
    }

    /**
     * Runs for messages queued by onNotify; what selects the event and arg2 carries the status or
     * error code.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
        case 211: {
            // Connection-status events are handed to PlayCallBack with this activity and the
            // current connection index.
            PlayCallBack.streamDevConnectRes(connectIndex, arg2, this, null,
                    null);
            // For the two codes 6 and 13 the screen returns result 0x1205 to its caller and
            // closes.
            if (arg2 == 6 || arg2 == 13) {
                JVDeviceAlarmTimeActivity.this.setResult(0x1205);
                finish();
            }
            break;
        }
        // Both codes are treated as the reply to a write; the loading dialog is dismissed first so
        // it closes whatever the outcome.
        case 214:
        case 220: {

            dismissDialog();
            switch (arg2) {
            case 11:
                ToastUtil.show(JVDeviceAlarmTimeActivity.this,
                        getString(R.string.ipc_transmit_direct_err_11),
                        Toast.LENGTH_LONG);
                break;
            case 12:
                ToastUtil.show(JVDeviceAlarmTimeActivity.this,
                        getString(R.string.ipc_transmit_direct_err_12),
                        Toast.LENGTH_LONG);
                break;
            case 13:
                ToastUtil.show(JVDeviceAlarmTimeActivity.this,
                        getString(R.string.ipc_transmit_direct_err_13),
                        Toast.LENGTH_LONG);
                break;
            case 14:
                ToastUtil.show(JVDeviceAlarmTimeActivity.this,
                        getString(R.string.ipc_transmit_direct_err_14),
                        Toast.LENGTH_LONG);
                break;
            default:
                // 离线设置返回大于10的其他错误码
                if (arg2 > 10) {
                    ToastUtil.show(JVDeviceAlarmTimeActivity.this,
                            getString(R.string.ipc_transmit_direct_err_default),
                            Toast.LENGTH_LONG);
                    return;
                }
                // Parse failures, including a null obj or a missing integer field, are only
                // logged, and the rows keep the unconfirmed value.
                try {
                    parseData(obj.toString());
                } catch (Exception e) {
                    MyLog.e("LOOOG_STREAM_NORMAL", this.getLocalClassName()
                            + e.toString());
                }
            }

            break;
        }
        }
    }

    /**
     * Reads the JSON reply: a zero result restores the rows, a result for command 0x08 with packet
     * type 0x0b records the new period, and both non-failure paths redraw the list and close the
     * dialog.
     */
    private void parseData(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        // getInteger returns an Integer, so a missing key throws NullPointerException on unboxing,
        // which reaches the catch in onHandler.
        int nCmd = jsonObject.getInteger("nCmd");
        int nPacketType = jsonObject.getInteger("nPacketType");
        int status = jsonObject.getInteger("result");// 0,失败，1成功

        String fail = jsonObject.getString("reason");
        jsonObject.getString("data");

        // On failure it restores the last accepted period and returns early with the device's reason.
        if (status == 0) {
            refreshList(alarmTime);
            ToastUtil.show(JVDeviceAlarmTimeActivity.this,
                    getString(R.string.edit_failed) + ":" + fail,
                    Toast.LENGTH_LONG);
            return;

        } else if (nCmd == 0x08) {
            // 结果
            if (nPacketType == 0x0b) {
                // The accepted period is kept so that a later failed write restores this value,
                // not the one the screen opened with.
                alarmTime = settingList.get(1).getStringValue() + "-"
                        + settingList.get(2).getStringValue();

                // The cache is only changed when it already carries alarmTime0SE, so no key is
                // ever added here.
                if (streamJson.containsKey("alarmTime0SE")) {
                    streamJson.put("alarmTime0SE", settingList.get(1)
                            .getStringValue()
                            + "-"
                            + settingList.get(2).getStringValue());
                    StreamBean.setStreamData(streamJson);
                }

                ToastUtil.show(JVDeviceAlarmTimeActivity.this,
                        getString(R.string.edit_success), Toast.LENGTH_LONG);

            }
        }

        // Reached for every reply whose result is not zero, including commands other than 0x08,
        // which only redraw the list.
        settingAdapter.setData(settingList);
        settingAdapter.notifyDataSetChanged();
        dismissDialog();

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Passes the four values unchanged to the handler as one Message, so the reply is
        // processed by onHandler when the handler delivers it.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        // Defaults: index 0 and not connected when the extras are absent.
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        connected = getIntent().getBooleanExtra("connected", false);
        title = getIntent().getStringExtra("title");
        // This extra must be present: equals is called on it directly below, so a missing value
        // throws.
        alarmTime = getIntent().getStringExtra("alarmTime");
        // 全天的各种表示统一成 00:00:00-23:59:59
        if (alarmTime.equals("-") || alarmTime.equals("00:00:00-23:59:59")
                || alarmTime.equals("00:00-23:59")
                || alarmTime.equals(getString(R.string.all_day))) {
            alarmTime = "00:00:00-23:59:59";
        }
        streamJson = StreamBean.getStreamData();
        // Labels for the rows; their count sets how many rows getSettingList creates.
        setStrArray = getResources().getStringArray(
                R.array.array_dev_set_alarm_time_new);
    }

    /**
     * Cuts each side of a start-end period to five characters: "08:00:00-18:30:00" becomes
     * "08:00-18:30". Null, empty or dash-free input returns "". A side shorter than five
     * characters throws inside the try, and result stays "".
     */
    public String formatAlarmPeriod(String tempaladetailEach) {

        String result = "";
        try {

            if (tempaladetailEach != null
                    && !"".equalsIgnoreCase(tempaladetailEach)) {

                if (tempaladetailEach.contains("-")) {
                    String[] temparry = tempaladetailEach.split("-");
                    result = temparry[0].substring(0, 5) + "-"
                            + temparry[1].substring(0, 5);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);

        // The wheel arrays must exist before any picker opens, so they are filled before the list
        // is shown.
        initTimerContent();

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

        setLV = (ListView) findViewById(R.id.devsetting_listview);

        settingAdapter = new SettingAdapter(this, false);

        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);

        LayoutInflater mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout footer = (LinearLayout) mInflater.inflate(
                R.layout.bottom_button_layout, null);
        allDayBtn = (Button) footer.findViewById(R.id.btn_negative);
        saveBtn = (Button) footer.findViewById(R.id.btn_positive);
        // The footer is added but hidden, so its buttons take no space and cannot be tapped.
        footer.setVisibility(View.GONE);
        allDayBtn.setOnClickListener(mOnClickListener);
        saveBtn.setOnClickListener(mOnClickListener);

        allDayBtn.setText(R.string.all_day);
        saveBtn.setText(R.string.save);

        setLV.addFooterView(footer);

        // Rows are built first because refreshList writes into rows 1 and 2 by index.
        getSettingList();
        refreshList(alarmTime);
    }

    /**
     * Fills rows 1 and 2 from a start-end period, cutting each side to five characters:
     * "08:00:00-18:30:00" gives 08:00 and 18:30, while "08:00-18:30" is kept as is. Null or empty
     * input changes nothing and does not redraw. Input without a dash, or with fewer than two
     * parts, leaves the rows as they were but still redraws. Errors such as a list with too few
     * rows are printed and swallowed.
     */
    private void refreshList(String tempaladetailEach) {
        try {

            if (tempaladetailEach != null
                    && !"".equalsIgnoreCase(tempaladetailEach)) {

                if (tempaladetailEach.contains("-")) {
                    String[] temparry = tempaladetailEach.split("-");
                    if (temparry != null && temparry.length >= 2) {
                        if (temparry[0].length() > 5) {
                            settingList.get(1).setStringValue(
                                    temparry[0].substring(0, 5));
                        } else {
                            settingList.get(1).setStringValue(temparry[0]);
                        }

                        if (temparry[1].length() > 5) {
                            settingList.get(2).setStringValue(
                                    temparry[1].substring(0, 5));
                        } else {
                            settingList.get(2).setStringValue(temparry[1]);
                        }
                    }

                }

                settingAdapter.setData(settingList);
                setLV.setAdapter(settingAdapter);
                settingAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the rows from setStrArray, giving each its array index as id, so initSettings must
     * have loaded the labels first.
     */
    private void getSettingList() {
        if (settingList == null) {
            settingList = new ArrayList<Setting>();
        } else {
            settingList.clear();
        }
        // With no labels the list stays empty, and the later row lookups in refreshList throw and
        // are swallowed there.
        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }

        for (int i = 0; i < setStrArray.length; i++) {
            Setting setting = new Setting(i, setStrArray[i], "", 0, false, 0,
                    "", -1);

            // Only the all-day row gets a tip line under its label.
            if (i == 0) {
                setting.setStringTips(getResources().getString(
                        R.string.all_day_alarm_detail));
            }

            settingList.add(setting);
        }
    }

    @Override
    protected void doWhenHome() {
    }

    /**
     * Each change is sent to the device as soon as it is made, so no separate save step runs here.
     */
    @Override
    protected void saveSettings() {

    }

    /**
     * Closes without setting a result; only the connection-status path in onHandler sets one.
     */
    private void backMethod() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through backMethod, so it behaves the same as the top-bar
        // back button.
        backMethod();
    }

    @Override
    protected void freeMe() {

    }
}
