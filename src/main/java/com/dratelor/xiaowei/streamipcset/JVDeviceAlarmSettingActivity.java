/*
 * Shows a camera's alarm settings as a list of Setting rows and sends each change to the device as
 * the user makes it. Device values come from the shared stream JSON held by StreamBean: parseJson
 * copies them into int fields, using -1 when a key is absent, and refreshList turns those fields
 * into row states and writes them back. Taps build "key=value;" commands for StreamPlayUtils,
 * either over the open connection slot (connectIndex) or directly by device number with the
 * credentials kept in JVDeviceSettingActivity. Replies come back through onNotify, are posted to
 * the handler, and pass through onHandler into parseData, which updates the fields and refreshes
 * the list. Motion detection and motion tracking are kept mutually exclusive, both in parseData
 * and in the alarm-mode row.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.octset.JVCloudStorageFreeBuyActivity;
import com.dratelor.xiaowei.octset.JVCloudStorageUserCenterActivity;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.streamcatset.StreamBean;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备报警设置(新版)
 *
 */
public class JVDeviceAlarmSettingActivity extends BaseActivity {
    /**
     * log标志
     */
    private final String TAG = getClass().getName();
    /**
     * 顶部栏
     */
    private TopBarLayout mTopBarView;
    /**
     * 窗口标题
     */
    private String title;
    /**
     * listView
     */
    private ListView setLV;
    /**
     * 子项值名称
     */
    private String[] setStrArray;
    /**
     * 子项说明
     */
    private String[] setTipsArray;
    /**
     * 跟踪复位时间选项
     */
    private String[] trackSecondsArrayStr;
    /**
     * 子项图标id
     */
    private int[] imgId;
    /**
     * Adapter bound to settingList in initUi; rows are changed in place and then shown by calling
     * notifyDataSetChanged.
     */
    private SettingAdapter settingAdapter;
    /**
     * 打开窗口时，是否已经建立了连接
     */
    private boolean connected;
    /**
     * Device number used for direct commands, for both cloud web requests and for the
     * "new_cloud_storage" preference key that controls the row-0 badge.
     */
    private String devFullNo;
    /**
     * Connection slot that commands use when connected is true; it is also forwarded to every
     * child screen.
     */
    private int connectIndex = 0;
    /**
     * Shared device parameters from StreamBean. parseJson reads them, and parseData and
     * refreshList write them back. If this is null, onResume closes the screen.
     */
    private JSONObject streamJson;
    /**
     * Device flags as 1 (on) or 0 (off), or -1 when the device did not report the key; mNightColor
     * stays -1 unless red/white control is supported.
     */
    private int mAlarmLight, mAlarmSound, mNightColor;
    /**
     * mMDSensitiveTemp holds the sensitivity sent from the dialog until a reply with packet type 8
     * copies it into mMDSensitive.
     */
    private int mMDEnable, mMDSensitive, mMDSensitiveTemp;
    /**
     * Tracking values use the same -1 convention; mTrackSensitiveTemp waits for a confirmed reply
     * just as mMDSensitiveTemp does.
     */
    private int mTrackEnable, mTrackSensitive, mTrackSensitiveTemp, mTrackSeconds,
            mTrackRecordEnable;
    /**
     * Alarm period as "HH:mm:ss-HH:mm:ss"; it defaults to the whole day when the device omits
     * alarmTime0SE.
     */
    private String mAlarmPeriod;
    /**
     * 1 on, 0 off, -1 unknown; the toggle code treats -1 as off.
     */
    private int mAlarmEnable;
    /**
     * Set only when bSupportMTrack equals 1; it decides whether tracking appears in the alarm-kind
     * lists and the mode row.
     */
    private boolean supportMTrack;
    private boolean supportWhiteRed;
    /**
     * supportCloudAlarm comes from bSupportXWCloud == 1 and decides whether row 0 is shown;
     * supportThirdAlarmDev comes from the launching intent.
     */
    private boolean supportCloudAlarm,supportThirdAlarmDev;
    private String deviceType;
    /**
     * One row per title in setStrArray, added in title order, so list position equals the row's
     * index; showDetectAlarmMode and dismissAllAlarmFunc depend on this when they address
     * positions 4 to 8 directly.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();
    /**
     * Only sensityDialog is assigned here, by both sensitivity dialogs.
     */
    private CustomDialog alarmTimeDialog = null, sensityDialog = null;
    /**
     * Two-digit hour labels "00" to "23", rebuilt by initTimerContent.
     */
    public static String[] hourContent;
    /**
     * Two-digit minute labels "00" to "59".
     */
    public static String[] minuteContent;
    /**
     * Position in arrayKindList: 0 is motion detection, and 1 is tracking when tracking is
     * supported.
     */
    private int alarmKindTempIndex = 0;
    private int alarmKindSelectIndex = 0;
    /**
     * Raw resource arrays; getSupportAlarmKind copies only the supported entries into the two
     * lists below, keeping them in the same order.
     */
    private String[] alarmKindArray;
    private String[] alarmKindTitleArray;
    private ArrayList<String> arrayKindList = new ArrayList<String>();
    private ArrayList<String> arrayKindTitleList = new ArrayList<String>();
    /**
     * Position in trackSecondsArrayStr; getIndexByInterval and the reset-time picker set it, and
     * refreshList uses it to label row 8.
     */
    private int trackSecondTempIndex = 0;
    private int trackSecondsSelectIndex = 0;

    /**
     * URL returned by the cloud web request when the free-offer page is to be shown.
     */
    private String linkUrl = "";

    @Override
    protected void initSettings() {
        // Can be null, in which case parsing is skipped here and onResume then closes the screen.
        streamJson = StreamBean.getStreamData();
        alarmKindArray = getResources().getStringArray(R.array.alarm_kind_list);
        alarmKindTitleArray = getResources().getStringArray(R.array.alarm_kind_list_title);
        setStrArray = getResources().getStringArray(R.array.array_device_setting_stream_alarm_new);
        setTipsArray = getResources().getStringArray(R.array.array_device_setting_stream_alarm_tips_new);
        trackSecondsArrayStr = getResources().getStringArray(R.array.array_track_seconds);
        imgId = new int[]{
                R.drawable.icon_set_cloud_storage,
                R.drawable.icon_set_safeguardtime,
                R.drawable.icon_third_alarm_dev,
                R.drawable.set_day_night_mode,
                R.drawable.icon_set_safeguard,
                R.drawable.icon_set_detection,
                R.drawable.icon_detection_sensity,
                R.drawable.icon_set_alarmlight,
                R.drawable.icon_set_alarmsound,
                R.drawable.icon_set_track,
                R.drawable.icon_set_track_record,
                R.drawable.icon_set_track_sensity,
                R.drawable.icon_set_track_reset_time};
        // connected selects which of the two command paths every setter uses.
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        connected = getIntent().getBooleanExtra("connected", false);
        title = getIntent().getStringExtra("title");
        devFullNo = getIntent().getStringExtra("devFullNo");
        supportThirdAlarmDev = getIntent().getBooleanExtra("supportThirdAlarmDev", false);
        deviceType = getIntent().getStringExtra("deviceType");
        // parseJson must run before getSupportAlarmKind, which reads supportMTrack, and before
        // initSettingList, which reads mAlarmPeriod and supportCloudAlarm.
        if (streamJson != null) {
            parseJson();
        }
        getSupportAlarmKind();
        initSettingList();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        // Fills the static hour and minute label arrays before any dialog could use them.
        initTimerContent();
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

        setLV = (ListView) findViewById(R.id.devsetting_listview);
        // The adapter receives the same settingList instance, so later edits to rows need only a
        // notify to show.
        settingAdapter = new SettingAdapter(this, true);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Asks the web API whether the cloud offer should be shown. When isShow is 1 it opens the
     * free-offer screen with the returned url; otherwise it opens the cloud user centre. Both use
     * request code 4612 so that onActivityResult handles their results, and the waiting dialog is
     * dismissed in both callbacks.
     */
    public void getLinkUrl(final String devFullNo, final String deviceType){
        this.createDialog("", false);
        WebApiImpl.getInstance().getCsShowBall(devFullNo,
                new ResponseListener<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject obj) {
                        dismissDialog();
                        int isShow = obj.getInteger("isShow");

                        // Any value other than 1 goes to the user centre branch.
                        if (1 == isShow){
                            linkUrl = obj.getString("url");

                            Intent intent = new Intent(
                                    JVDeviceAlarmSettingActivity.this,
                                    JVCloudStorageFreeBuyActivity.class);
                            intent.putExtra("title",
                                    getResources().getString(
                                            R.string.cloud_get_programme));
                            intent.putExtra("devFullNo", devFullNo);
                            intent.putExtra("deviceType",deviceType);
                            intent.putExtra("linkUrl",linkUrl);

                            startActivityForResult(intent, 4612);

                        } else {
                            // 个人中心
                            Intent intent = new Intent();
                            intent.setClass(
                                    JVDeviceAlarmSettingActivity.this,
                                    JVCloudStorageUserCenterActivity.class);
                            intent.putExtra("title",
                                    getResources()
                                            .getString(
                                                    R.string.alarm_list_type_cloud));
                            intent.putExtra("devFullNo", devFullNo);
                            intent.putExtra("deviceType",deviceType);
                            startActivityForResult(intent, 4612);
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        dismissDialog();
                    }
                });
    }

    /**
     * Only the top bar's left button is handled; it leaves the screen the same way as the back
     * key.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    backMethod();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Not reassigned anywhere in this class, so getSupportAlarmKind always puts motion detection
     * first in the alarm-kind lists.
     */
    private boolean supportMDetect = true;//默认支持移动侦测

    /**
     * 子项(报警时间、移动侦测、声音报警……)点击监听
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

            // Set by the three toggles so that a waiting dialog opens after the command is sent;
            // onHandler dismisses it when reply codes 214 or 220 arrive.
            boolean needRefresh = false;
            Setting setting = settingList.get(index);
            switch (setting.getIndex()) {
                case 0://云存储
                    // refreshList reads this key with a default of true, so the row's "new" badge
                    // shows until the first tap stores false.
                    MySharedPreference.putBoolean("new_cloud_storage"+devFullNo,false);
                    refreshList();
                    // Takes the device number and type from the intent extras again; these are the
                    // same extras that initSettings copied into the fields.
                    getLinkUrl(getIntent().getExtras().getString("devFullNo"),
                            getIntent().getExtras().getString("deviceType"));

                    break;
                case 1://报警开关
                    AnalysisUtil.analysisClickEvent(JVDeviceAlarmSettingActivity.this,"IpcSetAlarmSwitch", "IpcSetAlarmSwitch");
                    needRefresh = true;
                    // This sends the opposite of the current state: (0+1)%2 = 1 and (1+1)%2 = 0;
                    // an unknown -1 counts as off and sends 1. The flip itself happens when the
                    // device reply reaches parseData.
                    mAlarmEnable = Math.max(mAlarmEnable, 0);
                    // With a live connection the command goes through the slot; otherwise it is
                    // sent directly by device number with the stored user name and password.
                    if (connected) {
                        StreamPlayUtils.setStreamAlarmEnable(connectIndex,
                                String.format(Locale.CHINA, "bAlarmEnable=%d;", (mAlarmEnable + 1) % 2));
                    } else {
                        StreamPlayUtils.setStreamAlarmEnableDirect(devFullNo,
                                String.format(Locale.CHINA, "bAlarmEnable=%d;", (mAlarmEnable + 1) % 2),
                                JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                    }
                    break;
                case 2://布防时间
                    AnalysisUtil.analysisClickEvent(JVDeviceAlarmSettingActivity.this,"IpcSetAlarmTime", "IpcSetAlarmTime");
                    // The alarm time screen gets the current period and the shared JSON; its
                    // result returns through onActivityResult with request code 4612.
                    Intent intent = new Intent();
                    intent.setClass(JVDeviceAlarmSettingActivity.this,
                            JVDeviceAlarmTimeActivity.class);
                    intent.putExtra("connectIndex", connectIndex);
                    intent.putExtra("streamJSON", streamJson);
                    intent.putExtra("title", setting.getName());
                    intent.putExtra("alarmTime", mAlarmPeriod);
                    intent.putExtra("connected", connected);
                    startActivityForResult(intent, 4612);
                    break;
                case 3://报警模式
                    // Opens the picker that switches between detection and tracking mode.
                    alarmModeDialog();
                    break;
                case 4://移动侦测
                    needRefresh = true;
                    // Same toggle pattern as the alarm switch: for example, mMDEnable 1 sends
                    // bMDEnable=0 and 0 sends bMDEnable=1. The field changes only when the reply's
                    // packet type 5 reaches parseData.
                    mMDEnable = Math.max(mMDEnable, 0);
                    if (connected) {
                        StreamPlayUtils.setStreamAlarmMdetectSwicth(connectIndex,
                                String.format(Locale.CHINA, "bMDEnable=%d;", (mMDEnable + 1) % 2));
                    } else {
                        StreamPlayUtils.setStreamAlarmMdetectSwicthDirect(devFullNo,
                                String.format(Locale.CHINA, "bMDEnable=%d;", (mMDEnable + 1) % 2),
                                JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                    }
                    break;
                case 5://移动侦测灵敏度
                    AnalysisUtil.analysisClickEvent(JVDeviceAlarmSettingActivity.this,"IpcSetAlarmSensity", "IpcSetAlarmSensity");
                    // The row's int value was set from mMDSensitive by refreshList.
                    setSensityDialog(setting.getIntValue(), setting.getName());
                    break;
                case 6:
                    needRefresh = true;
                    // Tracking toggle; when the reply arrives (command 22, packet 7), parseData
                    // flips mTrackEnable and turns mMDEnable off if both would be on.
                    mTrackEnable = Math.max(mTrackEnable, 0);
                    if (connected) {
                        StreamPlayUtils.setStreamMTrackSwitch(connectIndex,
                                String.format(Locale.CHINA, "bMoveTrackEn=%d;", (mTrackEnable + 1) % 2));
                    } else {
                        StreamPlayUtils.setStreamMTrackSwitchDirect(devFullNo,
                                String.format(Locale.CHINA, "bMoveTrackEn=%d;", (mTrackEnable + 1) % 2),
                                JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                    }
                    break;
                case 7://智能跟踪灵敏度
                    setTrackSensitiveDialog(setting.getIntValue(), setting.getName());
                    break;
                case 8://复位时间
                    // The picker preselects trackSecondsSelectIndex.
                    trackTimeDialog(setting.getName());
                    break;
                case 9://智能设置
                    intent = new Intent();
                    intent.setClass(JVDeviceAlarmSettingActivity.this, JVDeviceAlarmIntelligenceSettingActivity.class);
                    intent.putExtra("connectIndex", connectIndex);
                    intent.putExtra("title", setting.getName());
                    intent.putExtra("devFullNo", devFullNo);
                    intent.putExtra("connected", connected);
                    startActivityForResult(intent, 4612);
                    break;
                case 10:
                    intent = new Intent();
                    intent.setClass(JVDeviceAlarmSettingActivity.this, JVThirdAlarmDeviceActivity.class);
                    // Defaults to 0 when the device did not report bDoorAPreset.
                    int bDoorAPreset = 0;
                    if (streamJson.containsKey("bDoorAPreset")) {
                        bDoorAPreset = streamJson.getInteger("bDoorAPreset");
                    }
                    intent.putExtra("connectIndex", connectIndex);
                    intent.putExtra("title", setting.getName());
                    intent.putExtra("devFullNo", devFullNo);
                    intent.putExtra("bDoorAPreset", bDoorAPreset);
                    intent.putExtra("connected", connected);
                    startActivityForResult(intent, 4612);
                    break;

            }
            // Only the toggles need this, because the dialogs and child screens manage their own
            // waiting state.
            if (needRefresh){
                if (connected){
                    createDialog("", true);
                } else {
                    createDialog("", false);
                }
            }

        }
    };

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        MyLog.e("streamNormal", getLocalClassName() + "what = " + what + "; arg1 = " + arg1 + "; arg2 = " + arg2 + " obj = " + obj);
        switch (what) {
            case 211:
                PlayCallBack.streamDevConnectRes(connectIndex, arg2, this, null, null);
                // Connection results 6 and 13 close this screen with result 4613, the same code
                // this screen passes up when a child returns it.
                if (arg2 == 6 || arg2 == 13) {
                    setResult(4613);
                    finish();
                }
                break;

            case 214:
            case 220:
                dismissDialog();
                // arg2 values 11 to 14 each have their own error text, any other value above 10
                // gets a generic message, and 10 or below is treated as a reply whose obj is JSON
                // text.
                switch (arg2) {
                    case 11:
                        ToastUtil.show(JVDeviceAlarmSettingActivity.this, getString(R.string.ipc_transmit_direct_err_11), 1);
                        break;
                    case 12:
                        ToastUtil.show(JVDeviceAlarmSettingActivity.this, getString(R.string.ipc_transmit_direct_err_12), 1);
                        break;
                    case 13:
                        ToastUtil.show(JVDeviceAlarmSettingActivity.this, getString(R.string.ipc_transmit_direct_err_13), 1);
                        break;
                    case 14:
                        ToastUtil.show(JVDeviceAlarmSettingActivity.this, getString(R.string.ipc_transmit_direct_err_14), 1);
                        break;
                    default:
                        if (arg2 > 10) {
                            ToastUtil.show(JVDeviceAlarmSettingActivity.this, getString(R.string.ipc_transmit_direct_err_default), 1);
                        } else {
                            // A parse failure is only logged; fields that parseData had already
                            // set before the exception keep their new values.
                            try {
                                parseData(obj.toString());
                            } catch (Exception e) {
                                MyLog.e("LOOOG_STREAM_NORMAL", getLocalClassName() + e.toString());
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Converts the reset time in seconds to a picker position: 5→0, 10→1, 20→2, 30→3 and 60→4. Any
     * other value, including -1 for a missing key, gives 0, so refreshList then labels row 8 with
     * the first entry of array_track_seconds.
     */
    private int getIndexByInterval(int interval) {
        MyLog.e("LOOOG_CAT", "==interval:" + interval);
        int temp = 0;
        switch (interval) {
            case 5:
                temp = 0;
                break;
            case 10:
                temp = 1;
                break;
            case 20:
                temp = 2;
                break;
            case 30:
                temp = 3;
                break;
            case 60:
                temp = 4;
                break;
        }
        MyLog.e("LOOOG_CAT", getLocalClassName() + "--temp:" + temp);
        return temp;
    }

    /**
     * Reads nCmd, nPacketType, result, reason and data from a device reply. Command 8 covers alarm
     * and motion-detection packets, and command 22 covers tracking packets. It then copies the
     * current fields into streamJson, stores it in StreamBean and refreshes the list.
     */
    private void parseData(String arg) {
        MyLog.e("streamNormal-parseData", "data = " + arg);
        JSONObject json = JSON.parseObject(arg);
        int cmd = json.getInteger("nCmd");
        int packetType = json.getInteger("nPacketType");
        int result = json.getInteger("result");
        String reason = json.getString("reason");
        String data = json.getString("data");
        JSONObject dataJson = JSON.parseObject(data);
        // A result of 0 shows the device's reason and returns before any field or the shared JSON
        // changes.
        if (result == 0) {
            ToastUtil.show(this, reason, 1);
            return;
        }
        switch (cmd) {
            case 8:// 报警信息命令集
                switch (packetType) {
                    // A full alarm-info reply resets every alarm field to its missing-key default
                    // before reading, so a key the device stops sending goes back to -1.
                    case 1:// 获取报警信息数据包
                        dismissDialog();
                        mAlarmPeriod = "00:00:00-23:59:59";
                        if (dataJson.containsKey("alarmTime0SE")) {
                            mAlarmPeriod = dataJson.getString("alarmTime0SE");
                        }
                        mAlarmEnable = -1;
                        if (dataJson.containsKey("bAlarmEnable")) {
                            mAlarmEnable = dataJson.getInteger("bAlarmEnable");
                        }
                        mAlarmSound = -1;
                        if (dataJson.containsKey("bAlarmSound")) {
                            mAlarmSound = dataJson.getInteger("bAlarmSound");
                        }
                        mAlarmLight = -1;
                        if (dataJson.containsKey("bAlarmLight")) {
                            mAlarmLight = dataJson.getInteger("bAlarmLight");
                        }
                        mMDEnable = -1;
                        if (dataJson.containsKey("bMDEnable")) {
                            mMDEnable = dataJson.getInteger("bMDEnable");
                        }
                        mMDSensitive = -1;
                        if (dataJson.containsKey("nMDSensitivity")) {
                            mMDSensitive = dataJson.getInteger("nMDSensitivity");
                        }
                        supportWhiteRed = false;
                        if (dataJson.containsKey("bSupportRedWhiteCtrl")) {
                            supportWhiteRed = dataJson.getIntValue("bSupportRedWhiteCtrl") == 1;
                        }
                        if (supportWhiteRed) {
                            mNightColor = -1;
                            if (dataJson.containsKey("bRedWhiteCtrlEnabled")) {
                                mNightColor = dataJson.getInteger("bRedWhiteCtrlEnabled");
                            }
                        } else {
                            mNightColor = -1;
                        }
                        break;
                    case 9:// 设置本地报警开关
                        // Toggle replies add result to the old state; with result 1, a field of 0
                        // becomes 1 and a field of 1 becomes 0, which matches the opposite value
                        // the toggle sent.
                        mAlarmEnable = (mAlarmEnable + result) % 2;
                        break;
                    case 10:// 设置本地报警声音开关
                        mAlarmSound = (mAlarmSound + result) % 2;
                        break;
                    case 14:
                        if (result == 1) {
                            // Night colour flips only on an explicit result of 1.
                            mNightColor = mNightColor == 1 ? 0 : 1;
                        }
                        break;
                    case 15:// 设置本地报警灯开关
                        mAlarmLight = (mAlarmLight + result) % 2;
                        break;
                    case 5:// 设置移动侦测开关
                        mMDEnable = (mMDEnable + result) % 2;
                        // Turning detection on also marks tracking off locally, because the two
                        // modes are exclusive.
                        if (mMDEnable == 1 && mTrackEnable == 1) {
                            mTrackEnable = 0;
                        }
                        refreshList();
                        break;
                    case 8:// 设置移动侦测灵敏度
                        // Copies the value that setSensityDialog sent.
                        mMDSensitive = mMDSensitiveTemp;
                        break;
                }
                break;
            case 22:
                switch (packetType){
                    case 7:
                        // The mirror of the detection case: tracking on forces mMDEnable to 0.
                        mTrackEnable = (mTrackEnable + result) % 2;
                        if (mTrackEnable == 1 && mMDEnable == 1) {
                            mMDEnable = 0;
                        }
                        refreshList();
                        break;
                    case 8:// 设置智能跟踪灵敏度
                        if (result == 1) {
                            mTrackSensitive = mTrackSensitiveTemp;
                        }
                        break;
                    case 10:
                        mTrackRecordEnable = (mTrackRecordEnable + result) % 2;
                        break;
                    case 15:// 获取移动追踪相关参数
                        // Reloads the tracking parameters together with the detection switch and
                        // converts the reset seconds into a picker position.
                        mMDEnable = dataJson.containsKey("bMDEnable") ? dataJson.getInteger("bMDEnable") : -1;
                        mTrackEnable = dataJson.containsKey("bMoveTrackEn") ? dataJson.getIntValue("bMoveTrackEn") : -1;
                        mTrackSensitive = dataJson.containsKey("mtrack_sens") ? dataJson.getIntValue("mtrack_sens") : -1;
                        mTrackSeconds = dataJson.containsKey("mtrack_track_sec") ? dataJson.getIntValue("mtrack_track_sec") : -1;
                        trackSecondsSelectIndex = getIndexByInterval(mTrackSeconds);
                        mTrackRecordEnable = dataJson.containsKey("mtrack_record_en") ? dataJson.getIntValue("mtrack_record_en") : -1;
                        MyLog.e("supportMTrack-param", "mMDEnable" + mMDEnable + "supportMTrack" + supportMTrack + "\nmTrackEnable=" + mTrackEnable + "\nmTrackSensitive=" + mTrackSensitive + "\nmTrackSeconds=" + mTrackSeconds + "\nmTrackRecordEnable=" + mTrackRecordEnable);
                        refreshList();
                        break;
                }
                break;
            default:
                break;
        }

        // Sound, light and night-colour keys are written only if already present, so a key the
        // device never reported stays absent. refreshList below writes the enable,
        // detection-sensitivity and tracking keys whether or not they were present.
        if (streamJson.containsKey("bAlarmEnable")) {
            streamJson.put("bAlarmEnable", mAlarmEnable);
        }
        if (streamJson.containsKey("bMoveTrackEn")) {
            streamJson.put("bMoveTrackEn", mTrackEnable);
        }

        if (streamJson.containsKey("bAlarmSound")) {
            streamJson.put("bAlarmSound", mAlarmSound);
        }
        if (streamJson.containsKey("bAlarmLight")) {
            streamJson.put("bAlarmLight", mAlarmLight);
        }
        if (streamJson.containsKey("bRedWhiteCtrlEnabled")) {
            streamJson.put("bRedWhiteCtrlEnabled", mNightColor);
        }
        if (streamJson.containsKey("bMDEnable")) {
            streamJson.put("bMDEnable", mMDEnable);
        }
        if (streamJson.containsKey("nMDSensitivity")) {
            streamJson.put("nMDSensitivity", mMDSensitive);
        }
        // Publishes the updated object so that other screens reading StreamBean see the same
        // values.
        StreamBean.setStreamData(streamJson);
        refreshList();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Does not act on the notification itself; it queues it so that onHandler runs from the
        // handler's message loop.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * 解析设备推送的json信息
     */
    private void parseJson() {
        // Called from initSettings and again on every onResume, so the fields always reflect the
        // current contents of streamJson.
        int isSupportCloud = -1;
        if (streamJson.containsKey("bSupportXWCloud")) {
            isSupportCloud = streamJson.getInteger("bSupportXWCloud");
        }
        // Only an explicit 1 enables cloud support; a missing key leaves it off.
        supportCloudAlarm = isSupportCloud == 1;
        mAlarmPeriod = "00:00:00-23:59:59";
        if (streamJson.containsKey("alarmTime0SE")) {
            mAlarmPeriod = streamJson.getString("alarmTime0SE");
        }
        mAlarmEnable = -1;
        if (streamJson.containsKey("bAlarmEnable")) {
            mAlarmEnable = streamJson.getInteger("bAlarmEnable");
        }

        supportMTrack = false;
        if (streamJson.containsKey("bSupportMTrack")) {
            supportMTrack = streamJson.getIntValue("bSupportMTrack") == 1;
        }
        // Tracking values are read only when tracking is supported; without support mTrackEnable
        // becomes -1 and the other tracking fields keep their previous values.
        if (supportMTrack) {
            mTrackEnable = streamJson.containsKey("bMoveTrackEn") ? streamJson.getIntValue("bMoveTrackEn") : -1;
            mTrackSensitive = streamJson.containsKey("mtrack_sens") ? streamJson.getIntValue("mtrack_sens") : -1;
            mTrackSeconds = streamJson.containsKey("mtrack_track_sec") ? streamJson.getIntValue("mtrack_track_sec") : -1;
            trackSecondsSelectIndex = getIndexByInterval(mTrackSeconds);
            mTrackRecordEnable = streamJson.containsKey("mtrack_record_en") ? streamJson.getIntValue("mtrack_record_en") : -1;
            MyLog.e("supportMTrack", "supportMTrack" + supportMTrack + "\nmTrackEnable=" + mTrackEnable + "\nmTrackSensitive=" + mTrackSensitive + "\nmTrackSeconds=" + mTrackSeconds + "\nmTrackRecordEnable=" + mTrackRecordEnable);
        } else {
            mTrackEnable = -1;
        }
        supportWhiteRed = false;
        if (streamJson.containsKey("bSupportRedWhiteCtrl")) {
            supportWhiteRed = streamJson.getIntValue("bSupportRedWhiteCtrl") == 1;
        }
        if (supportWhiteRed) {
            mNightColor = -1;
            if (streamJson.containsKey("bRedWhiteCtrlEnabled")) {
                mNightColor = streamJson.getInteger("bRedWhiteCtrlEnabled");
            }
        } else {
            mNightColor = -1;
        }

        mAlarmSound = -1;
        if (streamJson.containsKey("bAlarmSound")) {
            mAlarmSound = streamJson.getInteger("bAlarmSound");
        }

        mMDEnable = -1;
        if (streamJson.containsKey("bMDEnable")) {
            mMDEnable = streamJson.getInteger("bMDEnable");
        }

        mMDSensitive = -1;
        if (streamJson.containsKey("nMDSensitivity")) {
            mMDSensitive = streamJson.getInteger("nMDSensitivity");
        }

        mAlarmLight = -1;
        if (streamJson.containsKey("bAlarmLight")) {
            mAlarmLight = streamJson.getInteger("bAlarmLight");
        }

        mNightColor = -1;
        if (streamJson.containsKey("bRedWhiteCtrlEnabled")) {
            mNightColor = streamJson.getInteger("bRedWhiteCtrlEnabled");
        }
    }

    /**
     * 初始化设置项列表
     */
    private void initSettingList() {
        // Rebuilds the rows from scratch; an empty or missing title array leaves the list empty
        // and skips the cloud check.
        if (settingList == null) {
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();

        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }

        Setting setting = null;
        for (int i = 0; i < setStrArray.length; i++) {
            switch (i) {
                // The fourth constructor argument is 1 only for rows 1, 4 and 6, the rows that the
                // click listener toggles.
                case 0:
                    setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
                    break;
                case 1:
                    setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
                    break;
                case 2:
                    // Row 2 starts with the shortened period, for example "08:00:00-18:30:00"
                    // shown as "08:00-18:30".
                    setting = new Setting(i, setStrArray[i], "", 0, false, 0, formatAlarmPeriod(mAlarmPeriod), -1);
                    setting.setShowGray(true);
                    break;
                case 3:
                    setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
                    break;
                case 4:
                    setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
                    break;
                case 5:
                    setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
                    break;
                case 6:
                    setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
                    break;
                case 7:
                    setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
                    break;
                case 8:
                    setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
                    break;
                case 9:
                    setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
                    // Row 9 is shown grayed when a third-party alarm device is supported.
                    if (supportThirdAlarmDev){
                        setting.setShowGray(true);
                    }
                    break;
                case 10:
                    setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
                    // Row 10, for third-party alarm devices, is hidden unless the launching intent
                    // enabled support for it.
                    if (!supportThirdAlarmDev){
                        setting.setHide(true);
                    }
                    break;
                default:
                    break;
            }
            // setTipsArray must have at least as many entries as setStrArray, because tips are
            // taken by the same index.
            setting.setStringTips(setTipsArray[i]);
            settingList.add(setting);
        }

        // Without cloud support row 0 is hidden; otherwise the cloud status request fills in its
        // text.
        if (!supportCloudAlarm){
            settingList.get(0).setHide(true);
        } else {
            getDevCloudDetail();
        }
    }

    /**
     * 刷新子项列表的内容
     */
    private void refreshList() {
        // Puts the current field values into each row by the row's index, writes several of them
        // into streamJson, publishes it to StreamBean and redraws the list.
        boolean newFlag = false;
        for (int i = 0; i < settingList.size(); i++) {
            switch (settingList.get(i).getIndex()) {
                case 0:
                    // The "new" badge shows until a tap on row 0 stores false for this device.
                    newFlag = MySharedPreference.getBoolean("new_cloud_storage"+devFullNo,true);
                    settingList.get(i).setNewFlag(newFlag);
                    break;
                case 1:
                    settingList.get(i).setSwitchState(mAlarmEnable == 1);
                    streamJson.put("bAlarmEnable", mAlarmEnable);
                    break;
                case 2:
                    // All three forms of a full-day period, and "-", display as the all-day label
                    // instead of a time range.
                    if (mAlarmPeriod.equals("-") || mAlarmPeriod.equals("00:00:00-23:59:59") || mAlarmPeriod.equals("00:00-23:59")) {
                        settingList.get(i).setStringValue(getString(R.string.all_day));
                    } else {
                        settingList.get(i).setStringValue(formatAlarmPeriod(mAlarmPeriod));
                    }
                    break;
                case 3://移动侦测与智能跟踪是互斥的（只能选择其中一个）
                    //智能跟踪开
                    if (supportMTrack && mTrackEnable == 1) {
                        showTrackAlarmMode();
                        alarmKindSelectIndex = 1;
                        if (settingList != null && settingList.size() > 0){
                            settingList.get(i).setStringValue(arrayKindTitleList.get(alarmKindSelectIndex));
                        }
                        settingList.get(i).setStringTips(getResources().getString(R.string.alarm_detect_detail));

                        //移动侦测开
                    } else if (mMDEnable == 1) {
                        showDetectAlarmMode();
                        alarmKindSelectIndex = 0;
                        if (settingList != null && settingList.size() > 0){
                            settingList.get(i).setStringValue(arrayKindTitleList.get(alarmKindSelectIndex));
                        }
                        settingList.get(i).setStringTips(getResources().getString(R.string.alarm_detect_detail));
                    } else {
                        settingList.get(i).setStringValue("");
                        settingList.get(i).setStringTips(setTipsArray[i]);
                        dismissAllAlarmFunc();
                    }
                    break;
                case 4:
                    settingList.get(i).setSwitchState(mMDEnable == 1);
                    streamJson.put("bMDEnable", mMDEnable);
                    break;
                case 5:
                    // A missing value shows as "-1", because the field is printed as it stands.
                    settingList.get(i).setStringValue(mMDSensitive + "");
                    settingList.get(i).setIntValue(mMDSensitive);
                    streamJson.put("nMDSensitivity", mMDSensitive);
                    break;
                case 6:
                    settingList.get(i).setSwitchState(mTrackEnable == 1);
                    streamJson.put("bMoveTrackEn", mTrackEnable);
                    break;
                case 7:
                    settingList.get(i).setStringValue(mTrackSensitive + "");
                    settingList.get(i).setIntValue(mTrackSensitive);
                    streamJson.put("mtrack_sens", mTrackSensitive);
                    break;
                case 8:
                    // trackSecondsSelectIndex must stay within trackSecondsArrayStr;
                    // getIndexByInterval returns only positions 0 to 4.
                    settingList.get(i).setStringValue(trackSecondsArrayStr[trackSecondsSelectIndex] + getResources().getString(R.string.second_short));
                    streamJson.put("mtrack_track_sec", trackSecondsArrayStr[trackSecondsSelectIndex]);
                    break;
            }
        }
        StreamBean.setStreamData(streamJson);
        settingAdapter.setData(settingList);
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化时间
     */
    @Override
    protected void initTimerContent() {
        // Labels are zero-padded, for example 7 becomes "07".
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4612) {
            switch (resultCode) {
                case 4613:
                    setResult(4613);
                    finish();
                    break;
                case 5145:
                    // Reading the extra assumes the child sent back an Intent with result 5145.
                    String cloudState = data.getStringExtra("cloudState");

                    if (!supportCloudAlarm){
                        settingList.get(0).setHide(true);
                    } else {
                        settingList.get(0).setStringValue(cloudState);
                    }

                    settingAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    /**
     * 点击返回按钮的代理操作
     */
    private void backMethod() {
        // Finishes without setting a result, so the caller receives the default result.
        finish();
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void freeMe() {
    }

    /**
     * Shows a seek bar for detection sensitivity on a 3 to 100 scale, stored as progress 0 to 97
     * plus 3. For example, p = 50 starts the bar at 47, and any p below 3, including -1, starts it
     * at 0 while the label still shows p. Save sends nMDSensitivity and keeps the value in
     * mMDSensitiveTemp until the reply confirms it.
     */
    public void setSensityDialog(int p, String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_progress, null);
        TextView tipTV = (TextView) layout.findViewById(R.id.tip_textview);
        tipTV.setVisibility(View.GONE);
        final SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
        final TextView progressTV = (TextView) layout.findViewById(R.id.progress_textview);
        progressTV.setText(p + "");
        p = p - 3;
        if (p < 0) {
            p = 0;
        }
        seekBar.setProgress(p);

        seekBar.setMax(97);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // 进度条停止拖动
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

                // The label adds the offset back, so the maximum progress of 97 reads as 100.
                progressTV.setText(arg0.getProgress() + 3 + "");
            }

            // 进度条开始拖动
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            // 进度条进度改变
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                progressTV.setText(arg0.getProgress() + 3 + "");
            }
        });

        builder.setTitle(title);
        builder.setContentView(layout);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The seek bar's progress plus the same offset of 3 gives the device value, for
                // example progress 47 sends 50.
                mMDSensitiveTemp = seekBar.getProgress() + 3;
                if (connected) {
                    createDialog("", true);
                    StreamPlayUtils.setStreamAlarmMDSens(connectIndex,
                            String.format("nMDSensitivity=%d;", mMDSensitiveTemp));
                } else {
                    createDialog("", false);
                    StreamPlayUtils.setStreamAlarmMDSensDirect(devFullNo,
                            String.format( "nMDSensitivity=%d;", mMDSensitiveTemp),
                            JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                }
                dialog.dismiss();
            }
        });
        sensityDialog = builder.create();
        sensityDialog.show();

    }

    /**
     * Same 3 to 100 scale as setSensityDialog, but it sends mtrack_sens and keeps the value in
     * mTrackSensitiveTemp; parseData copies it into mTrackSensitive only when command 22, packet 8
     * returns result 1.
     */
    public void setTrackSensitiveDialog(int p, String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_progress, null);
        TextView tipTV = (TextView) layout.findViewById(R.id.tip_textview);
        tipTV.setVisibility(View.GONE);
        final SeekBar seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
        final TextView progressTV = (TextView) layout.findViewById(R.id.progress_textview);
        progressTV.setText(p + "");
        p = p - 3;
        if (p < 0) {
            p = 0;
        }
        seekBar.setProgress(p);

        seekBar.setMax(97);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // 进度条停止拖动
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

                progressTV.setText(arg0.getProgress() + 3 + "");
            }

            // 进度条开始拖动
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            // 进度条进度改变
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                progressTV.setText(arg0.getProgress() + 3 + "");
            }
        });

        builder.setTitle(title);
        builder.setContentView(layout);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Waits in mTrackSensitiveTemp; the label in row 7 changes only after the
                // confirmed reply.
                mTrackSensitiveTemp = seekBar.getProgress() + 3;
                if (connected) {
                    createDialog("", true);
                    StreamPlayUtils.setStreamMTrackSensity(connectIndex,
                            String.format(Locale.CHINA, "mtrack_sens=%d;", mTrackSensitiveTemp));
                } else {
                    createDialog("", false);
                    StreamPlayUtils.setStreamMTrackSensityDirect(devFullNo,
                            String.format(Locale.CHINA, "mtrack_sens=%d;", mTrackSensitiveTemp),
                            JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                }
                dialog.dismiss();
            }
        });
        sensityDialog = builder.create();
        sensityDialog.show();

    }

    @Override
    protected void onResume() {
        // Without stream data the screen cannot show anything, so it closes; otherwise it
        // re-parses and refreshes on every resume.
        if (streamJson == null) {
            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(this, "发请求，获取配置信息");
            }
            finish();
        } else {
            parseJson();
            refreshList();
        }

        // The cloud status is requested again on each resume whenever cloud support is on.
        if (!supportCloudAlarm){
            settingList.get(0).setHide(true);
        } else {
            getDevCloudDetail();
        }

        super.onResume();
    }


    /**
     * 智能跟踪复位时间选择
     */
    public void trackTimeDialog(String title) {


        OptionsPickerView trackTimePV = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                trackSecondTempIndex = options1;
                // Updating the selection here means the next picker opens on this choice even
                // before the reply arrives.
                trackSecondsSelectIndex = trackSecondTempIndex;

                if (connected) {
                    createDialog("", true);
                    StreamPlayUtils.setStreamMTrackResetTime(connectIndex,
                            String.format(Locale.CHINA, "mtrack_track_sec=%d;", Integer.parseInt(trackSecondsArrayStr[trackSecondTempIndex])));
                } else {
                    createDialog("", false);
                    StreamPlayUtils.setStreamMTrackResetTimeDirect(devFullNo,
                            String.format(Locale.CHINA, "mtrack_track_sec=%d;", Integer.parseInt(trackSecondsArrayStr[trackSecondTempIndex])),
                            JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                }
            }
        })
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(trackSecondsSelectIndex)//设置默认选中项
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        // Picker labels follow trackSecondsArrayStr order, so the picker's position equals the
        // array index used above.
        List<String> optionsItems = new ArrayList<String>();
        for (int i = 0; i < trackSecondsArrayStr.length; i++) {
            optionsItems.add(trackSecondsArrayStr[i] + getResources().getString(R.string.second_short));
        }
        trackTimePV.setPicker(optionsItems);
        trackTimePV.show();
    }

    /**
     * 报警模式
     */
    public void alarmModeDialog() {


        OptionsPickerView alarmModePV = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                alarmKindTempIndex = options1;
                alarmKindSelectIndex = alarmKindTempIndex;


                // Position 0 is detection, because supportMDetect is always true here; the
                // tracking fallback inside this branch is taken only if detection were
                // unsupported.
                if (alarmKindTempIndex == 0){
                    if (supportMDetect){
                        showDetectAlarmMode();
                        mDetectSwitch();
                        if (mAlarmEnable%2 != 1){
                            showEnableAlarmPushDialog();
                        }
                    } else if (supportMTrack){
                        showTrackAlarmMode();
                        mTrackSwitch();
                        if (mAlarmEnable%2 != 1){
                            showEnableAlarmPushDialog();
                        }
                    }
                } else if (1 == alarmKindTempIndex && supportMTrack){
                    showTrackAlarmMode();
                    mTrackSwitch();

                    if (mAlarmEnable%2 != 1){
                        showEnableAlarmPushDialog();
                    }
                }
            }
        })
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(alarmKindSelectIndex)//设置默认选中项
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        List<String> optionsItems = new ArrayList<String>();
        for (int i = 0; i < arrayKindList.size(); i++) {
            optionsItems.add(arrayKindList.get(i));
        }
        alarmModePV.setPicker(optionsItems);
        alarmModePV.show();
    }

    /**
     * 根据设备支持情况生成报警方式列表
     */
    public void getSupportAlarmKind(){
        // The picker labels and the row-3 titles are built in parallel, so the same index picks
        // the matching entry from each. With both kinds supported both lists hold [detection,
        // tracking].
        if (arrayKindList == null){
            arrayKindList = new ArrayList<String>();
        } else {
            arrayKindList.clear();
        }
        if (arrayKindTitleList == null){
            arrayKindTitleList = new ArrayList<String>();
        } else {
            arrayKindTitleList.clear();
        }
        if (supportMDetect){
            arrayKindList.add(alarmKindArray[0]);
            arrayKindTitleList.add(alarmKindTitleArray[0]);
        }
        if (supportMTrack){
            arrayKindList.add(alarmKindArray[1]);
            arrayKindTitleList.add(alarmKindTitleArray[1]);
        }
    }


    public void showDetectAlarmMode(){
        // Hides all mode rows first, so only detection rows 4 and 5 remain visible.
        dismissAllAlarmFunc();
        settingList.get(4).setHide(false);  //移动侦测开关
        settingList.get(5).setHide(false);  //移动侦测灵敏度
        settingAdapter.notifyDataSetChanged();
    }
    public void showTrackAlarmMode(){
        // Shows tracking rows 6, 7 and 8 after hiding the detection rows.
        dismissAllAlarmFunc();
        settingList.get(6).setHide(false);  //智能移动侦测开关
        settingList.get(7).setHide(false);  //智能移动侦测灵敏度
        settingList.get(8).setHide(false);  //智能移动侦测复位时间
        settingAdapter.notifyDataSetChanged();
    }
    /**
     * Hides rows 4 to 8 without notifying the adapter; the calling code notifies afterwards.
     */
    public void dismissAllAlarmFunc(){
        settingList.get(4).setHide(true);
        settingList.get(5).setHide(true);
        settingList.get(6).setHide(true);
        settingList.get(7).setHide(true);
        settingList.get(8).setHide(true);
    }
    /**
     * Only ever switches detection on: it returns if it is already 1; otherwise it treats the
     * state as 0 and sends (0+1)%2 = 1. The reply flips mMDEnable to 1 in parseData and clears
     * tracking there.
     */
    public void mDetectSwitch(){
        if (mMDEnable == 1){
            return;
        }
        mMDEnable = 0;
        if (connected) {
            StreamPlayUtils.setStreamAlarmMdetectSwicth(connectIndex,
                    String.format(Locale.CHINA, "bMDEnable=%d;", (mMDEnable + 1) % 2));
        } else {
            StreamPlayUtils.setStreamAlarmMdetectSwicthDirect(devFullNo,
                    String.format(Locale.CHINA, "bMDEnable=%d;", (mMDEnable + 1) % 2),
                    JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
        }
    }
    /**
     * Switch-on counterpart for tracking; it sends bMoveTrackEn=1 unless tracking is already on.
     */
    public void mTrackSwitch(){
        if (mTrackEnable == 1){
            return;
        }
        mTrackEnable = 0;
        if (connected) {
            StreamPlayUtils.setStreamMTrackSwitch(connectIndex,
                    String.format(Locale.CHINA, "bMoveTrackEn=%d;", (mTrackEnable + 1) % 2));
        } else {
            StreamPlayUtils.setStreamMTrackSwitchDirect(devFullNo,
                    String.format(Locale.CHINA, "bMoveTrackEn=%d;", (mTrackEnable + 1) % 2),
                    JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
        }
    }


    /**
     * Last status code returned by the cloud detail request, or -1 before any success.
     */
    int cloudStatus = -1;
    /**
     * 获取当前云存储的状态
     */
    public void getDevCloudDetail() {
        createDialog("", true);
        WebApiImpl.getInstance().getCsDetail(devFullNo,
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        dismissDialog();
                        cloudStatus = obj.getIntValue("status");
                        switch (cloudStatus) {
                            case 0://未启用
                                settingList.get(0).setStringValue(getResources().getString(R.string.devset_cloud_status_0));
                                break;
                            case 1://启用未使用
                                settingList.get(0).setStringValue(getResources().getString(R.string.devset_cloud_status_1));
                                break;
                            case 2://使用中
                                settingList.get(0).setStringValue(getResources().getString(R.string.devset_cloud_status_2));
                                break;
                            case 3://到期
                                settingList.get(0).setStringValue(getResources().getString(R.string.devset_cloud_status_3));
                                break;
                            default:
                                break;
                        }
                        settingAdapter.setData(settingList);
                        settingAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RequestError error) {
                        dismissDialog();
                        ToastUtil.show(JVDeviceAlarmSettingActivity.this, R.string.error_customize_server);
                        MyLog.e(TAG, "getCsDetail," + "errorcode=" + error.errcode + ",errormsg=" + error.errmsg);
                    }
                });
    }
    /**
     * 格式化报警时间段
     */
    public String formatAlarmPeriod(String time) {
        // Keeps the first five characters of each side of the dash: "08:00:00-18:30:00" becomes
        // "08:00-18:30". Null, empty or dash-free input returns "". A side shorter than five
        // characters throws inside the try, so result is never assigned and "" is returned.
        String result = "";
        try {
            if (time != null && !"".equalsIgnoreCase(time)) {
                if (time.contains("-")){
                    String[] timeArray = time.split("-");
                    result = timeArray[0].substring(0, 5) + "-" + timeArray[1].substring(0, 5);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 启用报警推送弹窗(关)
     */
    private void showEnableAlarmPushDialog() {
        // Does nothing when the alarm is already on (1). States 0 and -1 both go on to the prompt.
        if (mAlarmEnable%2 == 1) {
            return;
        }
        String message = getResources()
                .getString(R.string.enable_alarm_push);
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.newwind_turnon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Forcing mAlarmEnable to 0 makes the command bAlarmEnable=1; the reply
                        // with packet type 9 then flips the field to 1.
                        createDialog("", connected);
                        mAlarmEnable = 0;
                        if (connected) {
                            StreamPlayUtils.setStreamAlarmEnable(connectIndex,
                                    String.format(Locale.CHINA, "bAlarmEnable=%d;", (mAlarmEnable + 1) % 2));
                        } else {
                            StreamPlayUtils.setStreamAlarmEnableDirect(devFullNo,
                                    String.format(Locale.CHINA, "bAlarmEnable=%d;", (mAlarmEnable + 1) % 2),
                                    JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }
}
