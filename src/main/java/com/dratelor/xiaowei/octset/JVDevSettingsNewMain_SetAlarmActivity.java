/*
 * Shows a device's motion-detection alarm options as a switch-and-value list and keeps it in step
 * with the device through OctUtil requests whose replies arrive in onHandler. initSettings builds
 * one Setting row per entry of a string array, and initUi attaches the list and sends the get
 * requests. Replies of type 225 are routed by their "method" string; each updates the row flags or
 * the stored models and then calls setData, which rewrites every row and re-attaches the adapter.
 * Clicks either flip a flag and push a set request, or open the area and time screens, whose
 * results make the activity fetch the motion-detection settings again.
 */
package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.DevInfo_Alarm;
import com.dratelor.xiaowei.bean.OCTAlarmTaskBean;
import com.dratelor.xiaowei.bean.OCTDevInfo;
import com.dratelor.xiaowei.bean.OCTDevTime;
import com.dratelor.xiaowei.bean.OCTMotionDetectionAlarm;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initUi sends its requests with lastClickIndex, which initSettings reads from the intent, so
 * initSettings has to run before initUi.
 */
public class JVDevSettingsNewMain_SetAlarmActivity extends DevSettingsBaseActivity implements View.OnClickListener {
    public static final String TAG = "devSettingsMainActivity";
    public static final int DEFAULT_ALARM_MOVE_SENSITIVE = 100;

    RelativeLayout devset_alarmarea;    //移动侦测区域设置
    private TopBarLayout topBarLayout;
    private TextView sw;
    /**
     * Starts at 1 and is replaced by the device's sensitivity in DataChange; the sensitivity
     * dialog writes it, and setDetect then sends it.
     */
    private int moveSensitive = 1;    // 报警移动侦测灵敏度
    private String OSDName = "";
    private String[] mTimeZone;

    /**
     * Holds the last dialog built by setSensityDialog.
     */
    CustomDialog sensityDialog;

    private Drawable mChecked, mUnchecked;

    private int deviceIndex;
    private ListView setLV;
    private SettingAdapter settingAdapter;
    private String[] setStrArray;

    public static boolean isHomeUse = true;
    public static boolean isMixed = true;
    boolean isSettimeByHand = false;

    /**
     * Row switch states: isSetydzcbj is row 0 and also controls whether rows 1 to 5 can be seen;
     * isSetsbsybj is row 4, isSetgxbj row 5, isSetqyrq row 6 and isSetzdbjtx row 7.
     */
    private boolean isSetydzcbj = false, isSetqyrq = false, isSetzdbjtx = false
            , isSetxxmdr = false, isSetsbsybj = false, isSetgxbj = false;
    private ArrayList<Setting> settingList = new ArrayList<Setting>();
    /**
     * Capability flags that start true, so rows 5 to 7 can appear before any reply arrives;
     * isqyrqEnable and iszdbjEnable are only ever set to false, never back to true.
     */
    private boolean isqyrqEnable = true, iszdbjEnable = true, isgxbjEnable = true;
    JSONObject ivp_rl_result = new JSONObject();
    JSONObject ivp_hide_result = new JSONObject();
    /**
     * Indexed by row position in getSettingList, so it needs at least as many entries as
     * array_octalarm_setting has strings.
     */
    private int[] imgId = {
            R.drawable.icon_set_detection
            , R.drawable.icon_set_time1
            , R.drawable.icon_detection_sensity
            , R.drawable.icon_set_safeguardtime
            , R.drawable.icon_set_timezone
            , R.drawable.icon_set_alarmlight
            , R.drawable.icon_set_timezone
            , R.drawable.icon_set_timezone
    };

    @Override
    public void onHandler(int arg0, int arg1, int arg2, Object obj) {
        super.onHandler(arg0, arg1, arg2, obj);
        // arg0 picks the message type; 174 and 228 are only logged, and 225 carries a JSON reply
        // whose "method" field decides which branch below handles it.
        switch (arg0) {
            case 174:
                if (obj != null) {
                    MyLog.e(TAG, "octSearchDevice_callback:what=" + arg0 + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
                }
                break;
            case 228:
                MyLog.e(TAG, "OCT_GET_DEV_INFO_BY_SERV:what=" + arg0 + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj.toString());
                break;
            case 225:
                try {
                    JSONObject info = new JSONObject(obj.toString());
                    // Each branch tests the method on its own, so one reply runs only the branch
                    // whose name matches.
                    if (info.optString("method").equals("dev_gtime")) {
                        OCTDevTime devTime = JSON.parseObject(obj.toString(), OCTDevTime.class);
                        String tz = devTime.getResult().getTz();
                        // Strips "+" and ":00" from the zone text and parses the rest as an hour;
                        // for "+8:00" mm is 8 and the label comes from mTimeZone[4], and for
                        // "-5:00" mm is -5 and the index is 17.
                        int mm = Integer.parseInt(tz.replace("+", "").replace(":00", ""));
                        MyLog.e(mm + "");
                        tz = mTimeZone[12 - mm];
                        TextView time_tv = (TextView) findViewById(R.id.time_zone_tv);
                        time_tv.setText(tz);
                    }

                    if (info.optString("method").equals("chnosd_get_param")) {
                        JSONObject jsonObject = info.getJSONObject("result");
                        String timeFormatt = jsonObject.getString("timeFormat");
                        TextView time_format_tv = (TextView) findViewById(R.id.time_format_tv);
                        time_format_tv.setText(timeFormatt);
                    }
                    if (info.optString("method").equals("dev_get_hwinfo")) {
                        OCTDevInfo devInfo = JSON.parseObject(obj.toString(), OCTDevInfo.class);
                        // Row 5 can only be shown when the hardware info reports dual-light
                        // support.
                        isgxbjEnable = devInfo.getResult().isBDualLightSupport();
                        setData();
                    }
                    if (info.optString("method").equals("alarmin_get_param")) {
                        // The alarm-input model is stored, but on a zero error code DataChange
                        // still reads its values from devinfo_detect.
                        devinfo_alarm = JSON.parseObject(obj.toString(), DevInfo_Alarm.class);
                        int code = devinfo_alarm.getError().getErrorcode();
                        if (0 == code) {
                            DataChange();
                        }
                    }
                    if (info.optString("method").equals("mdetect_get_param")) {
                        // Closes the progress dialog that getDetect opened; this is the only
                        // branch here that dismisses it.
                        dismissDialog();
                        JSONObject result = info.getJSONObject("result");
                        // This parsed model is the one setDetect later edits and sends back, so
                        // every motion-detection change depends on this reply having arrived.
                        devinfo_detect = JSON.parseObject(obj.toString(), OCTMotionDetectionAlarm.class);
                        int code = devinfo_detect.getError().getErrorcode();
                        if (0 == code) {
                            DataChange();
                        }
                    }
                    if (info.optString("method").equals("ivp_rl_get_param")) {
                        JSONObject result = info.getJSONObject("result");
                        // ivp_rl_result holds the last ivp_rl result. setIPV_RL sends this same
                        // object with only bEnable changed.
                        ivp_rl_result = result;
                        isSetqyrq = ivp_rl_result.getBoolean("bEnable");
                        setData();
                    }
                    if (info.optString("method").equals("ivp_rl_set_param")) {
                        // After the set reply the other intrusion setting is fetched again, so a
                        // successful RL change is followed by a hide query.
                        int code = info.getJSONObject("error").getInt("errorcode");
                        if (code == 0) {
                            ToastUtil.show(this, R.string.devset_dev_success);
                        } else {
                            ToastUtil.show(this, R.string.delete_failed);
                        }
                        getIPV_Hide();
                    }
                    if (info.optString("method").equals("mdetect_set_param")) {
                        // On a non-zero error code the settings are fetched again so the rows go
                        // back to the device's values; setData runs in both cases and shows the
                        // current flags.
                        int code = info.getJSONObject("error").getInt("errorcode");
                        if (code == 0) {
                            ToastUtil.show(this, R.string.devset_dev_success);
                        } else {
                            ToastUtil.show(this, R.string.delete_failed);
                            getDetect();
                        }
                        setData();
                    }
                    if (info.optString("method").equals("ivp_hide_get_param")) {
                        JSONObject result = info.getJSONObject("result");
                        ivp_hide_result = result;
                        isSetzdbjtx = ivp_hide_result.getBoolean("bEnable");
                        setData();
                    }
                    // Mirrors the RL branch: a toast on the result, then the RL setting is fetched
                    // again.
                    if (info.optString("method").equals("ivp_hide_set_param")) {
                        int code = info.getJSONObject("error").getInt("errorcode");
                        if (code == 0) {
                            ToastUtil.show(this, R.string.devset_dev_success);
                        } else {
                            ToastUtil.show(this, R.string.delete_failed);
                        }
                        getIPV_RL();

                    }
                    // This reply clears the support flags and calls setData, so rows 6 and 7
                    // change visibility at once.
                    if (info.optString("method").equals("ivp_support_get")) {
                        // Both capability keys are read with getBoolean, so a reply missing one of
                        // them throws and ends up in the catch below.
                        boolean isRLSupport = info.getJSONObject("result").getBoolean("bRLSupport");
                        if (!isRLSupport) {
                            isqyrqEnable = false;
                        }
                        boolean isHideSupport = info.getJSONObject("result").getBoolean("bHideSupport");
                        if (!isHideSupport) {
                            iszdbjEnable = false;
                        }
                        setData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void initSettings() {
        // Defaults to 0 when the "id" extra is missing; the get requests use this index, while
        // setDetect sends on the "channelid" extra.
        lastClickIndex = getIntent().getIntExtra("id", 0);
        mTimeZone = getResources().getStringArray(R.array.array_time_zone);
        mChecked = getResources().getDrawable(R.drawable.ic_set_btn_on);
        mUnchecked = getResources().getDrawable(R.drawable.ic_set_btn_off);
        setStrArray = getResources().getStringArray(R.array.array_octalarm_setting);
        // Rows are built only after setStrArray is loaded, because getSettingList makes one row
        // per string.
        getSettingList();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_main_setalarm);

        this.topBarLayout = getTopBarView();
        if (null != topBarLayout) {

            topBarLayout.setTopBar(R.drawable.icon_back, -1,
                    getString(R.string.devset_dev_title), JVDevSettingsNewMain_SetAlarmActivity.this);
        }
        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(this, true);
        // Shows the rows with their default flags before any reply; the requests below are
        // answered later through onHandler, which calls setData again.
        setData();
        setLV.setOnItemClickListener(mOnItemClickListener);

        // getDetect and getSupport both open the progress dialog, which is closed when the
        // mdetect_get_param reply arrives.
        getDetect();
        getIPV_RL();
        getIPV_Hide();
        dev_get_hwinfo();
        getSupport();
    }

    public void setData() {
        // Before getSettingList has filled the list there is nothing to update, so the adapter is
        // left untouched.
        if (settingList == null || settingList.size() == 0) {
            return;
        }
        for (int i = 0; i < settingList.size(); i++) {
            // Rows are matched by position; switch rows get kind 1 and a switch state, and the
            // sensitivity and time rows get kind 0 with a string value.
            if (i == 0) {
                settingList.get(i).setSwitchState(isSetydzcbj);
                settingList.get(i).setShowGray(false);
                settingList.get(i).setKind(1);
            } else if (1 == i) {
                settingList.get(i).setKind(2);
                // Rows 1 to 4 are hidden while the row 0 switch is off.
                settingList.get(i).setHide(!isSetydzcbj);
            } else if (2 == i) {
                settingList.get(i).setKind(0);
                settingList.get(i).setStringValue("" + moveSensitive);
                settingList.get(i).setHide(!isSetydzcbj);
            } else if (3 == i) {
                settingList.get(i).setKind(0);
                settingList.get(i).setStringValue("" + alarmTime);
                settingList.get(i).setHide(!isSetydzcbj);
            } else if (4 == i) {
                settingList.get(i).setKind(1);
                settingList.get(i).setSwitchState(isSetsbsybj);
                settingList.get(i).setHide(!isSetydzcbj);
            } else if (5 == i) {
                settingList.get(i).setKind(1);
                settingList.get(i).setSwitchState(isSetgxbj);
                settingList.get(i).setUseable(isSetydzcbj);
                // Row 5 needs both hardware support and the row 0 switch, and its usable state
                // follows the switch too.
                settingList.get(i).setHide(!isgxbjEnable || !isSetydzcbj);
            } else if (6 == i) {
                // Rows 6 and 7 follow only the support reply, not the row 0 switch.
                settingList.get(i).setHide(!isqyrqEnable);
                settingList.get(i).setKind(1);
                settingList.get(i).setSwitchState(isSetqyrq);
            } else if (7 == i) {
                settingList.get(i).setHide(!iszdbjEnable);
                settingList.get(i).setKind(1);
                settingList.get(i).setSwitchState(isSetzdbjtx);
            }
        }
        // The adapter is set again on each call, so the whole list is redrawn after every reply.
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
    }

    private void getSettingList() {
        if (settingList == null) {
            settingList = new ArrayList<Setting>();
        }
        // Clearing first means a second call rebuilds the rows instead of adding to them.
        settingList.clear();
        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }
        for (int i = 0; i < setStrArray.length; i++) {
            // The loop index serves both as the row's id and as the icon index, so row order
            // matches the order of the string array.
            Setting setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", imgId[i]);
            settingList.add(setting);
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // The click position is used directly as the row index from setData.
            switch (position) {
                case 0:
                    try {
                        // The flag is flipped before setDetect reads it; if setDetect throws, for
                        // example because devinfo_detect has not been filled yet, the flip is
                        // undone so the row still matches the device.
                        isSetydzcbj = !isSetydzcbj;
                        setDetect();

                    } catch (Exception e) {
                        isSetydzcbj = !isSetydzcbj;
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    try {
                        //设置区域
                        intent.setClass(JVDevSettingsNewMain_SetAlarmActivity.this, JVDevSettingsNewMain_AlarmAreaActivity.class);

                        // The area screen gets the caller's image path, credentials and the
                        // current motion-detection model; a result of 200 for request 400 causes a
                        // refresh in onActivityResult.
                        String imgpath = getIntent().getExtras().getString("imgpath");
                        intent.putExtra("imgpath", imgpath);
                        String user = getIntent().getStringExtra("user");
                        intent.putExtra("user", user);
                        String pwd = getIntent().getStringExtra("pwd");
                        intent.putExtra("pwd", pwd);
                        intent.putExtra("data", devinfo_detect);
                        startActivityForResult(intent, 400);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    try {
                        // Opens the dialog with the row 2 name as title; on save it writes
                        // moveSensitive and sends it.
                        setSensityDialog(moveSensitive, settingList.get(2).getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    try {
                        intent.setClass(JVDevSettingsNewMain_SetAlarmActivity.this, JVDevSettingsAlarmTimeNewActivity.class);
                        intent.putExtra("name", getResources().getString(R.string.devset_dev_alarm_time));
                        // The time screen gets the "channelid" extra as connectIndex, the
                        // credentials and the current model, with request code 200.
                        intent.putExtra("connectIndex", getIntent().getExtras().getInt("channelid"));
                        String user = getIntent().getStringExtra("user");
                        intent.putExtra("user", user);
                        String pwd = getIntent().getStringExtra("pwd");
                        intent.putExtra("pwd", pwd);
                        intent.putExtra("data", devinfo_detect);
                        startActivityForResult(intent, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 4:
                    try {
                        // Same flip-then-send pattern as row 0, with the flag restored if sending
                        // fails.
                        isSetsbsybj = !isSetsbsybj;
                        setDetect();
                    } catch (Exception e) {
                        isSetsbsybj = !isSetsbsybj;
                        e.printStackTrace();
                    }
                    break;

                case 5:
                    try {
                        isSetgxbj = !isSetgxbj;
                        setDetect();
                    } catch (Exception e) {
                        isSetgxbj = !isSetgxbj;
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        // Unlike rows 0, 4 and 5, the flag stays flipped even if the call throws.
                        isSetqyrq = !isSetqyrq;
                        setIPV_RL();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        isSetzdbjtx = !isSetzdbjtx;
                        setIPV_Hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private DevInfo_Alarm devinfo_alarm;
    private OCTMotionDetectionAlarm devinfo_detect;
    protected int lastClickIndex;
    /**
     * 是否全天报警
     */
    private boolean isAllDay = false;
    private String alarmTime = "";

    void getSupport() {
        createDialog("", true);
        OctUtil.getSupportAlarm(lastClickIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd"));
    }


    void DataChange() {

        // Reads every row 0 to 5 value from the last motion-detection reply, so this runs only
        // after devinfo_detect is set.
        isAllDay = devinfo_detect.getResult().getTask().isBAllTime();
        isSetydzcbj = devinfo_detect.getResult().isBEnable();

        isSetsbsybj = devinfo_detect.getResult().isBBuzzing();
        isSetgxbj = devinfo_detect.getResult().getWhiteLight().isBEnable();
        moveSensitive = devinfo_detect.getResult().getSensitivity();
        // The all-day label is kept when the task has no time slots or when bAllTime is true.
        alarmTime = getResources().getString(R.string.all_day);
        if (devinfo_detect.getResult().getTask().getTime() != null && devinfo_detect.getResult().getTask().getTime().size() > 0) {
            // Only the first time slot is shown; begin 8:5 and end 18:30 give "08:05-18:30".
            String beginHour = ((OCTAlarmTaskBean.TimeBean) devinfo_detect.getResult().getTask().getTime().get(0)).getBegin_hour() + "";
            String beginMin = ((OCTAlarmTaskBean.TimeBean) devinfo_detect.getResult().getTask().getTime().get(0)).getBegin_min() + "";
            String endHour = ((OCTAlarmTaskBean.TimeBean) devinfo_detect.getResult().getTask().getTime().get(0)).getEnd_hour() + "";
            String endMin = ((OCTAlarmTaskBean.TimeBean) devinfo_detect.getResult().getTask().getTime().get(0)).getEnd_min() + "";
            if (!isAllDay) {
                alarmTime = AddZero(beginHour) + ":" + AddZero(beginMin) + "-" + AddZero(endHour) + ":" + AddZero(endMin);
            }
        }
        setData();
    }

    private String AddZero(String i) {
        // Parses the text back to an int and pads it to two digits, so "7" becomes "07" and "12"
        // stays "12"; text that is not a number throws NumberFormatException.
        return String.format("%02d", Integer.parseInt(i));
    }

    void getDetect() {
        // Opens a progress dialog before sending; the mdetect_get_param branch of onHandler closes
        // it.
        createDialog("", true);
        OctUtil.getMotionDetectionAlarm(lastClickIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd"));
    }

    void getIPV_RL() {
        OctUtil.getInvadeAlarm(lastClickIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd"));
    }

    void setIPV_RL() {
        try {
            // Before the first ivp_rl_get_param reply the object is still the empty one made at
            // field setup, so only bEnable is sent.
            ivp_rl_result.put("bEnable", isSetqyrq);
            OctUtil.setInvadeAlarm(lastClickIndex, ivp_rl_result.toString(), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void getIPV_Hide() {
        OctUtil.getHideAlarm(lastClickIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd"));
    }

    void dev_get_hwinfo() {
        OctUtil.getDeviceInfo(lastClickIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd"));
    }

    void setIPV_Hide() {
        try {
            // Like setIPV_RL, this writes into the last hide reply, or into the empty initial
            // object if none has arrived.
            ivp_hide_result.put("bEnable", isSetzdbjtx);
            OctUtil.setHideAlarm(lastClickIndex, ivp_hide_result.toString(), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void setDetect() {
        // Copies the current flags and the sensitivity into the stored model, so the sent JSON
        // also keeps every other field of the last reply.
        devinfo_detect.getResult().setBEnable(isSetydzcbj);
        if (isSetydzcbj) {
            // Turning detection on also turns on record; turning it off leaves record as it was,
            // while BOutClient ends up equal to the row 0 switch.
            devinfo_detect.getResult().setBEnableRecord(true);
            devinfo_detect.getResult().setBOutClient(true);
        }
        devinfo_detect.getResult().setBOutClient(isSetydzcbj);
        devinfo_detect.getResult().setSensitivity(moveSensitive);
        devinfo_detect.getResult().setBBuzzing(isSetsbsybj);
        devinfo_detect.getResult().getWhiteLight().setBEnable(isSetgxbj);

        // Only the result part of the model is serialized with fastjson and sent; the
        // mdetect_set_param reply then redraws the rows.
        String json = JSON.toJSONString(devinfo_detect.getResult());
        OctUtil.setMotionDetectionAlarm(getIntent().getExtras().getInt("channelid"), json, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd"));
    }

    private void sensitivityOnClick() {
        CustomDialog.Builder builder = new CustomDialog.Builder(JVDevSettingsNewMain_SetAlarmActivity.this);
        View view = LayoutInflater.from(JVDevSettingsNewMain_SetAlarmActivity.this).inflate(
                R.layout.dialog_devset_alarm_sensitive, null);
        final SeekBar seekBar = (SeekBar) view
                .findViewById(R.id.devset_sensity_seek);
        final TextView textView = (TextView) view
                .findViewById(R.id.devset_sensity_progress);
        seekBar.setProgress(moveSensitive);
        textView.setText("" + moveSensitive);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1,
                                          boolean arg2) {
                textView.setText(arg1 + "");
            }
        });
        builder.setTitle(getResources().getStringArray(R.array.array_devset_alarm)[3])
                .setContentView(view)
                .setPositiveButton(getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                moveSensitive = seekBar.getProgress();
                                setDetect();
                                devinfo_detect.getResult().setSensitivity(moveSensitive);
                                DataChange();
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The top bar's back button closes the screen.
        if (vId == R.id.left_btn) {
            finish();
        } else if (vId == R.id.right_btn) {
            if (OSDName.length() == 0) {
                ToastUtil.show(this, R.string.devset_dev_name_notice_empty);
                return;
            }
        }
    }


    public void setSensityDialog(int sense, String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.dialog_progress, null);

        TextView tip_tv = (TextView) layout.findViewById(R.id.tip_textview);
        tip_tv.setVisibility(View.GONE);

        final SeekBar progress_sb = (SeekBar) layout.findViewById(R.id.seekbar);
        final TextView progress_tv = (TextView) layout
                .findViewById(R.id.progress_textview);
        // Progress is set before the max; the SeekBar's default max is also 100, so a value up to
        // 100 shows at its true position.
        progress_sb.setProgress(moveSensitive);
        progress_sb.setMax(100);
        progress_tv.setText("" + moveSensitive);
        progress_sb
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                        progress_tv.setText(arg0.getProgress() + "");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int arg1,
                                                  boolean arg2) {
                        // The label shows the bar's value while it is dragged and again when the
                        // touch ends.
                        progress_tv.setText(arg0.getProgress() + "");
                    }
                });

        builder.setTitle(title);
        builder.setContentView(layout);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog, so moveSensitive keeps its previous
                        // value.
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.save,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new value is stored and sent at once; row 2 shows it when the
                        // mdetect_set_param reply calls setData.
                        moveSensitive = progress_sb.getProgress();
                        setDetect();
                        dialog.dismiss();
                    }
                });
        sensityDialog = builder.create();
        sensityDialog.show();
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    protected void saveSettings() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The area screen's result 200 causes an immediate refresh of the motion-detection
        // settings.
        if (requestCode == 400) {
            if (resultCode == 200) {
                getDetect();
            }
        }
        // A result of 201 from any screen, including the time screen, fetches the settings again
        // 300 ms later through a Handler made on this thread.
        if (resultCode == 201) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    getDetect();
                }
            }, 300);
        }
    }
}
