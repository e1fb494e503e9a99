/*
 * Shows a device's alarm settings as a list built from a settings string passed in the launching
 * Intent, and sends each tap to a direct device command, a sensitivity dialog or a child settings
 * screen. Device commands go through PlayUtil with connectIndex, and after a direct command the
 * screen asks for all setting data again. The reply arrives in onNotify, is reposted to the
 * handler, and in onHandler rebuilds settingList through PlayCallBack.alarmData and refreshes the
 * adapter. initSettings must run before initUi, because the adapter is fed the list built there.
 * Child screens are started with request code 0x1204, and a 0x1205 result from them, or a lost
 * connection, is passed up and closes this screen as well.
 */
package com.dratelor.xiaowei.devsetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description: 报警设置
 */
public class JVDeviceAlarmSettingActivity extends BaseActivity {
    /**
     * Static arrays shared by every instance, filled by initTimerContent with zero-padded labels
     * and read by the wheels in timePickerDialog; index i holds the text for value i.
     */
    public static String[] hourContent = null;
    public static String[] minuteContent = null;
    private final String TAG = this.getClass().getName();
    private TopBarLayout mTopBarView;
    /**
     * Only the top bar's left button is handled; it closes the screen without setting a result.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    backMethod();
                    break;
            }
        }
    };
    private ListView setLV;
    private int connectIndex = 0;
    private String devType = "";
    /**
     * Settings string for the device: it comes from the Intent, is replaced on each flag-80 reply,
     * is passed to child screens as "streamJSON", and its emptiness decides whether onResume
     * requests a refresh.
     */
    private String settingJson = "";
    /**
     * The ListView's position is used directly as an index into this list, so the adapter must
     * always be given this same list.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();
    private String title;
    private String devFullNo;
    private boolean supportThirdAlarmDev;
    private String deviceType;
    private SettingAdapter settingAdapter;
    private EditText startTimeET;
    private EditText endTimeET;
    /**
     * Built once by alarmTimeDialog and reused; timePickerDialog hides it and re-shows it, so that
     * method needs this dialog to exist already.
     */
    private CustomDialog alarmTimeDialog = null;
    private CustomDialog sensityDialog = null;
    private boolean supportCloudAlarm;
    /**
     * Rows are matched on their func tag, ignoring case. result stays true for rows that send a
     * command, so a full settings request follows; rows that open another screen set it false.
     * Toggle rows open a progress dialog through createDialog, which the flag-80 reply in
     * onHandler dismisses. The sensitivity row also leaves result true, so a refresh request goes
     * out as soon as its dialog opens, before any value is saved.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Setting setting = settingList.get(position);
            boolean result = true;
            // Rows marked not useable ignore taps entirely: no analytics event, no command and no
            // refresh request.
            if (!setting.isUseable()) {
                return;
            } else if ("alarmTime0".equalsIgnoreCase(setting.getFuncTag())) {
                AnalysisUtil.analysisClickEvent(JVDeviceAlarmSettingActivity.this, "IpcSetAlarmTime", "IpcSetAlarmTime");
                Intent setAlarmEmailIntent = new Intent();
                setAlarmEmailIntent.setClass(JVDeviceAlarmSettingActivity.this, JVDeviceAlarmTimeActivity.class);
                setAlarmEmailIntent.putExtra("connectIndex", connectIndex);
                setAlarmEmailIntent.putExtra("streamJSON", settingJson);
                setAlarmEmailIntent.putExtra("title", setting.getName());
                // The row's current period string is handed on so the child screen can start from
                // it.
                setAlarmEmailIntent.putExtra("alarmTime", setting.getStringValue());
                startActivityForResult(setAlarmEmailIntent, 0x1204);
                result = false;
            } else if ("bAlarmEnable".equalsIgnoreCase(setting.getFuncTag())) {
                AnalysisUtil.analysisClickEvent(JVDeviceAlarmSettingActivity.this, "IpcSetAlarmSwitch", "IpcSetAlarmSwitch");
                createDialog("", true);
                // The value sent is derived from the row's current int value by
                // getIntParamsByIntState; the same pattern is used by the motion detection, alarm
                // sound and e-mail rows below.
                PlayUtil.setDevSafeState(connectIndex, PlayUtil.getIntParamsByIntState(setting.getIntValue()));
            } else if ("bMDEnable".equalsIgnoreCase(setting.getFuncTag())) {
                AnalysisUtil.analysisClickEvent(JVDeviceAlarmSettingActivity.this, "IpcSetDetectionSwitch", "IpcSetDetectionSwitch");
                createDialog("", true);
                PlayUtil.setMotionDetection(connectIndex, PlayUtil.getIntParamsByIntState(setting.getIntValue()));
            } else if ("nMDSensitivity".equalsIgnoreCase(setting.getFuncTag())) {
                AnalysisUtil.analysisClickEvent(JVDeviceAlarmSettingActivity.this, "IpcSetAlarmSensity", "IpcSetAlarmSensity");
                // The row's string value must parse as an int, or Integer.parseInt throws
                // NumberFormatException, which is not caught here.
                setSensityDialog(Integer.parseInt(setting.getStringValue()), setting.getName());
            } else if ("bAlarmSound".equalsIgnoreCase(setting.getFuncTag())) {
                AnalysisUtil.analysisClickEvent(JVDeviceAlarmSettingActivity.this, "IpcSetAlarmSound", "IpcSetAlarmSound");
                createDialog("", true);
                PlayUtil.setDevAlarmSound(connectIndex, PlayUtil.getIntParamsByIntState(setting.getIntValue()));
            } else if ("nMDOutEMail".equalsIgnoreCase(setting.getFuncTag())) {
                createDialog("", true);
                PlayUtil.setAlaramEmailState(connectIndex, PlayUtil.getIntParamsByIntState(setting.getIntValue()));
            } else if ("paramAlarmEMail".equalsIgnoreCase(setting.getFuncTag())) {
                Intent setAlarmEmailIntent = new Intent();
                setAlarmEmailIntent.setClass(JVDeviceAlarmSettingActivity.this, JVSetAlarmEmailParamActivity.class);
                setAlarmEmailIntent.putExtra("connectIndex", connectIndex);
                setAlarmEmailIntent.putExtra("streamJSON", settingJson);
                setAlarmEmailIntent.putExtra("title", setting.getName());
                startActivityForResult(setAlarmEmailIntent, 0x1204);
                result = false;
            } else if ("addThirdAlarmDev".equalsIgnoreCase(setting.getFuncTag())) {
                Intent thirdAlarmDevIntent = new Intent();
                thirdAlarmDevIntent.setClass(JVDeviceAlarmSettingActivity.this, JVThirdAlarmDeviceActivity.class);
                // bDoorAPreset is read from settingJson at tap time, so it reflects the most
                // recent refreshed settings string.
                int DoorAPreset = PlayUtil.genIntValueByKey(PlayUtil.genMsgMap(settingJson), "bDoorAPreset");
                thirdAlarmDevIntent.putExtra("connectIndex", connectIndex);
                thirdAlarmDevIntent.putExtra("title", setting.getName());
                thirdAlarmDevIntent.putExtra("devFullNo", devFullNo);
                thirdAlarmDevIntent.putExtra("bDoorAPreset", DoorAPreset);
                startActivityForResult(thirdAlarmDevIntent, 0x1204);
                result = false;
            } else if ("cloudAlarm".equalsIgnoreCase(setting.getFuncTag())) {
                // Clears the "cloud_storage" preference flag before the cloud storage screen
                // opens.
                MySharedPreference.putBoolean("cloud_storage", false);
                Intent cloudIntent = new Intent();
                cloudIntent.setClass(JVDeviceAlarmSettingActivity.this, JVCloudStorageActivity.class);
                cloudIntent.putExtra("title", setting.getName());
                cloudIntent.putExtra("devFullNo", devFullNo);
                cloudIntent.putExtra("deviceType", deviceType);

                startActivityForResult(cloudIntent, 0x1204);
                result = false;

            }
            // Only rows that sent a command, plus the sensitivity row, reach this request; its
            // reply rebuilds the list in onHandler.
            if (result) {
                PlayUtil.requesAllSettingData(connectIndex);
            }

        }
    };

    @Override
    protected void initSettings() {
        // A missing connectIndex extra defaults to 0, and a missing supportThirdAlarmDev extra
        // defaults to true.
        settingJson = getIntent().getStringExtra("streamJSON");
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        title = getIntent().getStringExtra("title");
        devFullNo = getIntent().getStringExtra("devFullNo");
        supportThirdAlarmDev = getIntent().getBooleanExtra("supportThirdAlarmDev", true);
        deviceType = getIntent().getStringExtra("deviceType");

        HashMap<String, String> elments = PlayUtil.genMsgMap(settingJson);
        // 是否支持云存储
        Log.e("cloud", "cloudEnable = " + settingJson);
        // Only a CloudSupport value of exactly 1 enables the cloud row; every other value gives
        // false. The flag is fixed here and is not recomputed when settingJson is refreshed.
        int cloudSupport = PlayUtil.genIntValueByKey(elments, "CloudSupport");
        if (cloudSupport == 1) {
            supportCloudAlarm = true;
        } else {
            supportCloudAlarm = false;
        }
        // The device looked up by devFullNo is used without a null check; devType is only logged
        // in this class.
        devType = PlayUtil.getDeviceByNum(devFullNo).getDeviceType();
        MyLog.e("devType", "devType=" + devType);
        // This list is the one initUi gives to the adapter, so initSettings has to run first.
        settingList = PlayCallBack.alarmData(JVDeviceAlarmSettingActivity.this, settingJson, supportThirdAlarmDev, supportCloudAlarm);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);

        // Fills the static hour and minute arrays before any time picker can read them.
        initTimerContent();

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
                mOnClickListener);

        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(JVDeviceAlarmSettingActivity.this, true);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void initTimerContent() {
        // Each entry is the two-digit form of its index: hourContent[7] is "07", and
        // minuteContent[5] is "05".
        hourContent = new String[24];
        for (int i = 0; i < 24; i++) {
            hourContent[i] = String.format("%02d", i);
        }
        minuteContent = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteContent[i] = String.format("%02d", i);
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Forwards the callback unchanged as a Message on the activity's handler, which leads to
        // onHandler with the same what, arg1, arg2 and obj.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // Logged as CALL_TEXT_DATA; arg2 picks the kind of text data received.
            case 165:
                Log.i(TAG, "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2 + ", " + obj);
                switch (arg2) {
                    case 81:
                        //每次获取完所有数据进行刷新界面
                        String allStr = obj.toString();
                        try {
                            // obj is parsed as JSON with an int "flag". A parse error or missing
                            // key is caught and only printed, which leaves the list and any open
                            // progress dialog as they were.
                            JSONObject dataObj = new JSONObject(allStr);
                            switch (dataObj.getInt("flag")) {

                                case 80:
                                    if (AppConsts.DEBUG_STATE) {
                                        ToastUtil.show(this, "配置信息全的回调");
                                    }
                                    // For flag 80, "msg" becomes the new settingJson. The list is
                                    // rebuilt with the support flags from initSettings, and the
                                    // adapter is refreshed and set again before the progress
                                    // dialog is dismissed.
                                    settingJson = dataObj.getString("msg");
                                    settingList = PlayCallBack.alarmData(JVDeviceAlarmSettingActivity.this, settingJson, supportThirdAlarmDev, supportCloudAlarm);
                                    settingAdapter.setData(settingList);
                                    settingAdapter.notifyDataSetChanged();
                                    setLV.setAdapter(settingAdapter);
                                    dismissDialog();
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 82:
                        //发送请求配置信息，转发服务器设置回调
                        PlayUtil.requesAllSettingData(connectIndex);
                        break;
                    default:
                        break;
                }
                break;
            case 161:
                // If connectChangeCallBack returns false, result 0x1205 is set before finishing,
                // so a parent that handles it the way onActivityResult here does will close too.
                if (!PlayCallBack.connectChangeCallBack(this, arg2, obj, null)) {
                    JVDeviceAlarmSettingActivity.this.setResult(0x1205);
                    JVDeviceAlarmSettingActivity.this.finish();
                }
                break;
            case 162:

                // Sends requestTextChat on the same connection index.
                PlayUtil.requestTextChat(connectIndex);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x1204:
                switch (resultCode) {
                    case 0x1205:
                        setResult(0x1205);
                        JVDeviceAlarmSettingActivity.this.finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * No result is set here, so the caller gets the default result rather than 0x1205.
     */
    private void backMethod() {
        JVDeviceAlarmSettingActivity.this.finish();
    }

    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void onResume() {

        // A null or empty settingJson skips the refresh request, but the adapter is still notified
        // below.
        if (settingJson == null || "".equalsIgnoreCase(settingJson)) {

        } else {
            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(this, "发请求，获取配置信息");
            }
            PlayUtil.requesAllSettingData(connectIndex);
        }

        // settingAdapter is created in initUi, so this relies on initUi having run before the
        // first onResume.
        settingAdapter.notifyDataSetChanged();

        super.onResume();

    }

    @SuppressLint("InflateParams")
    public void alarmTimeDialog(String content) {
        if (alarmTimeDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(
                    JVDeviceAlarmSettingActivity.this);
            // 设置布局
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout recordLayout = (LinearLayout) inflater.inflate(
                    R.layout.dialog_twoline_edit, null);
            TextView startTV = (TextView) recordLayout
                    .findViewById(R.id.textview1);
            TextView endTV = (TextView) recordLayout
                    .findViewById(R.id.textview2);
            startTV.setText(R.string.alarm_start_time);
            endTV.setText(R.string.alarm_end_time);
            startTimeET = (EditText) recordLayout.findViewById(R.id.edittext1);
            endTimeET = (EditText) recordLayout.findViewById(R.id.edittext2);
            // Removing the key listeners stops keyboard entry, so the times change only through
            // the picker or the all-day button.
            startTimeET.setKeyListener(null);
            endTimeET.setKeyListener(null);

            if (content.contains("-")) {
                String[] contentArray = content.split("-");
                if (contentArray.length >= 2) {
                    startTimeET.setText(contentArray[0].substring(0, 5));
                    endTimeET.setText(contentArray[1].substring(0, 5));
                }
            }

            View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog(startTimeET, R.string.alarm_start_time);
                }
            };
            startTimeET.setOnClickListener(dialogOnClickListener);
            View.OnClickListener endTimerDialogOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog(endTimeET, R.string.alarm_end_time);
                }
            };
            endTimeET.setOnClickListener(endTimerDialogOnClickListener);

            builder.setTitle(R.string.set_alarm_time);
            builder.setContentView(recordLayout);

            builder.setNegativeButton(R.string.all_day,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The all-day button fills the fields with the full-day period, sends
                            // it, and requests fresh settings.
                            startTimeET.setText("00:00");
                            endTimeET.setText("23:59");
                            PlayUtil.setAlarmTime(connectIndex, "00:00",
                                    "23:59");
                            PlayUtil.requesAllSettingData(connectIndex);
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.save,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 设置布防时段
                            PlayUtil.setAlarmTime(connectIndex,
                                    startTimeET.getText().toString(), endTimeET
                                            .getText().toString());
                            PlayUtil.requesAllSettingData(connectIndex);
                            dialog.dismiss();
                        }
                    });

            alarmTimeDialog = builder.create();
        }
        alarmTimeDialog.show();
    }

    public void timePickerDialog(final EditText alterEditText, int titleId) {
        // The field text is split on ":": "08:30" gives ["08", "30"], which selects hour 8 and
        // minute 30. An empty field or one with no colon makes the parse or the index below throw.
        String[] tempString = alterEditText.getText().toString().split(":");

        CustomDialog.Builder builder = new CustomDialog.Builder(
                this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout recordLayout = (LinearLayout) inflater.inflate(
                R.layout.time_pick, null);

        final WheelView hourWheel = (WheelView) recordLayout
                .findViewById(R.id.hourwheel);
        hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
        // This works only because hourContent's index equals the hour value, and the same holds
        // for minutes below.
        hourWheel.setCurrentItem(Integer.parseInt(tempString[0]));
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.setLabel(this.getResources().getString(R.string.hour));
        hourWheel.setCyclic(true);

        final WheelView minuteWheel = (WheelView) recordLayout
                .findViewById(R.id.minutewheel);
        minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
        minuteWheel.setCurrentItem(Integer.parseInt(tempString[1]));
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.setLabel(getResources().getString(R.string.minute));
        minuteWheel.setCyclic(true);

        builder.setTitle(titleId);
        builder.setContentView(recordLayout);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismisses the picker and re-shows the alarm time dialog, which was
                        // hidden when the picker opened.
                        alarmTimeDialog.show();
                    }
                });
        builder.setPositiveButton(R.string.sure,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The wheel values are the zero-padded labels, so hour 7 and minute 5 give
                        // "07:05", which the next split and parse read back correctly.
                        alterEditText.setText(hourWheel.getCurrentItemValue()
                                + ":" + minuteWheel.getCurrentItemValue());
                        dialog.dismiss();
                        alarmTimeDialog.show();
                    }
                });
        builder.create().show();
        // The alarm time dialog is hidden while the picker is open; both picker buttons show it
        // again.
        alarmTimeDialog.dismiss();

    }

    /**
     * Builds a new dialog on every call and overwrites sensityDialog. The seek bar starts at
     * currentProgress, which SeekBar clamps to its 0 to max range from the layout.
     */
    public void setSensityDialog(int currentProgress, String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                JVDeviceAlarmSettingActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout recordLayout = (RelativeLayout) inflater.inflate(
                R.layout.dialog_progress, null);
        TextView tipTV = (TextView) recordLayout.findViewById(R.id.tip_textview);
        tipTV.setVisibility(View.GONE);
        final SeekBar seekBar = (SeekBar) recordLayout.findViewById(R.id.seekbar);
        final TextView progressTV = (TextView) recordLayout.findViewById(R.id.progress_textview);
        seekBar.setProgress(currentProgress);
        progressTV.setText("" + currentProgress);
        // The number label follows the bar both while it is dragged and when the drag stops.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressTV.setText("" + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                progressTV.setText("" + seekBar.getProgress());
            }
        });

        builder.setTitle(title);
        builder.setContentView(recordLayout);

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel sends nothing to the device.
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.save,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the chosen value and then requests all settings, so the row
                        // updates when the flag-80 reply comes back.
                        PlayUtil.setMDSensitivity(connectIndex, seekBar.getProgress());
                        PlayUtil.requesAllSettingData(connectIndex);
                        dialog.dismiss();
                    }
                });

        sensityDialog = builder.create();
        sensityDialog.show();
    }
}
