/*
 * Shows and edits a camera's alarm settings as a list of rows: cloud storage state, alarm push,
 * alarm period, alarm mode, motion detection and its sensitivity, tracking rows, smart arming and
 * third-party alarm devices. The settings JSON from the previous screen is parsed into fields by
 * parseJson, and refreshList copies those fields into the Setting rows. Tapping a row sends a
 * SettingsUtil command or opens a sub-screen, then usually asks the device for its info again. The
 * device's reply comes back through onNotify and the handler into onHandler, which re-parses the
 * new JSON and redraws. Cloud storage rows are filled from WebApiImpl responses.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.octset.JVCloudStorageFreeBuyActivity;
import com.dratelor.xiaowei.octset.JVCloudStorageUserCenterActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JVDeviceAlarmSettingActivity extends BaseActivity {

    private final String TAG = getClass().getName();

    /**
     * Only the top bar's left button is handled; it leaves the screen through backMethod.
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

    private TopBarLayout mTopBarView;
    private ListView setLV;
    private EditText startTimeET, endTimeET;// 开始结束时间
    private SettingAdapter settingAdapter;// 设置列表适配器

    private int connectIndex = 0;// 连接索引
    private String title;// 页面标题
    private String devType = "";// 设备类型
    private String deviceType;// 设备类型
    private boolean supportMDetect = true;// 是否支持移动侦测动作
    private boolean supportMTrack = false;// 是否支持移动追踪
    private boolean supportThirdAlarmDev;//支持第三方外接设备报警

    private ArrayList<String> arrayKindList = new ArrayList<String>();//报警方式(移动侦测 移动追踪)内容
    private String[] alarmKindArray;//报警方式(移动侦测 移动追踪)内容
    private String[] alarmKindTitleArray;//报警方式(移动侦测 移动追踪)标题
    private String[] setStrArray;//设置项内容
    private String[] setTipsArray;//设置项备注内容

    private String settingJson = "";// 手机端ipc版本的配置信息json
    private String mAlarmPeriod = "";// 报警时间段

    /**
     * Each of these mirrors an integer flag or level from the settings JSON; the code treats
     * exactly 1 as on and any other value as off.
     */
    private int mAlarmEnable;// 开启报警推送
    private int bMDEnable;// 移动侦测
    private int mMDSensitive;// 移动侦测灵敏度
    private int mTrackEnable;// 移动跟踪
    private int mTrackSensitive;// 移动跟踪灵敏度

    /**
     * Rows are added in index order 0, 1, 2 and so on, so a row's list position equals its index;
     * the show and hide methods rely on this and address rows 4 to 8 by position.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();
    private ArrayList<String> arrayKindTitleList = new ArrayList<String>();

    /**
     * alarmTimeDialog is never built in this class; sensityDialog keeps the last sensitivity
     * dialog that was created.
     */
    private CustomDialog alarmTimeDialog = null;
    private CustomDialog sensityDialog = null;

    private String linkUrl = "";// 套餐购买的跳转链接

    /**
     * Static and public, so every call to initTimerContent overwrites the arrays shared with other
     * classes.
     */
    public static String[] hourContent;
    public static String[] minuteContent;

    // 设备完整编号
    private String devFullNo;

    /**
     * The temp index is the last picker choice; the select index decides which entry the picker
     * opens on and which alarm-mode title refreshList shows.
     */
    private int alarmKindTempIndex = 0;
    private int alarmKindSelectIndex = 0;

    /**
     * Looks up the tapped row and dispatches on the row's own index, so a row's action follows its
     * index, not its adapter position.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // Cases that open another screen set this to false; every other tap, including rows
            // with no case here, ends with a device info request.
            boolean needRefresh = true;

            Setting mSetting = settingList.get(position);

            int settingIndex = mSetting.getIndex();

            switch (settingIndex) {
                case 0:
                    // 跳转到云服务详情页
                    MySharedPreference.putBoolean("new_cloud_storage" + devFullNo, false);
                    // The preference was just set to false, so this re-read removes row 0's "new"
                    // mark before the cloud page opens.
                    refreshList();
                    // Reads devFullNo and deviceType from the launching intent again instead of
                    // using the fields, so it needs both extras to be present.
                    getLinkUrl(getIntent().getExtras().getString("devFullNo"), getIntent().getExtras().getString("deviceType"));
                    needRefresh = false;
                    break;
                case 1:
                    // The loading dialog shown here is dismissed once the refreshed configuration
                    // arrives in onHandler.
                    createDialog("", true);
                    // Sends the opposite of the current push state: with mAlarmEnable 1 this sends
                    // false, with any other value it sends true.
                    SettingsUtil.setAlarmPush(connectIndex, 0,
                            mAlarmEnable == 1 ? false : true, 0, null, null, null, null);
                    break;
                case 2:
                    // 报警时间段设置
                    AnalysisUtil.analysisClickEvent(JVDeviceAlarmSettingActivity.this, "IpcSetAlarmTime", "IpcSetAlarmTime");
                    Intent alarmTimeIntent = new Intent();
                    alarmTimeIntent.setClass(JVDeviceAlarmSettingActivity.this, JVDeviceAlarmTimeActivity.class);
                    alarmTimeIntent.putExtra("connectIndex", connectIndex);
                    alarmTimeIntent.putExtra("streamJSON", settingJson);
                    alarmTimeIntent.putExtra("title", mSetting.getName());
                    alarmTimeIntent.putExtra("alarmTime", mSetting.getStringValue());
                    // The alarm-time screen returns the new period through onActivityResult with
                    // WHAT_SET_RESULT_CODE_ALARM_TIME.
                    startActivityForResult(alarmTimeIntent, SelfConsts.WHAT_SET_REQUEST_CODE);
                    needRefresh = false;
                    break;
                case 3:
                    // 报警方式设置（移动侦测 移动追踪）
                    alarmModeDialog();
                    break;
                case 4:
                    // Toggles motion detection the same way as the push row. No loading dialog is
                    // shown for this row.
                    SettingsUtil.setMotionDetect(connectIndex, 0,
                            bMDEnable == 1 ? false : true, 0, null, null, null, null);
                    break;
                case 5:
                    AnalysisUtil.analysisClickEvent(JVDeviceAlarmSettingActivity.this, "IpcSetAlarmSensity", "IpcSetAlarmSensity");
                    // Uses mMDSensitive, which parseJson sets before the list is shown.
                    int sensityValue = mMDSensitive;
                    String sensityName = mSetting.getName();
                    // The dialog keeps its own seek bar state and only writes to the device when
                    // the user saves.
                    setSensityDialog(sensityValue, sensityName);
                    break;
                case 9:
                    // 智能布撤防设置
                    Intent intelligenceIntent = new Intent();
                    // The smart arming screen gets the full configuration JSON and the device
                    // number, and its result is handled in onActivityResult.
                    intelligenceIntent.setClass(JVDeviceAlarmSettingActivity.this, JVDeviceAlarmIntelligenceSettingActivity.class);
                    intelligenceIntent.putExtra("streamJSON", settingJson);
                    intelligenceIntent.putExtra("connectIndex", connectIndex);
                    intelligenceIntent.putExtra("title", mSetting.getName());
                    intelligenceIntent.putExtra("devFullNo", devFullNo);
                    startActivityForResult(intelligenceIntent, SelfConsts.WHAT_SET_REQUEST_CODE);
                    needRefresh = false;
                    break;
                case 10:
                    // 第三方外接设备
                    Intent thirdIntent = new Intent();
                    thirdIntent.setClass(JVDeviceAlarmSettingActivity.this, JVThirdAlarmDeviceActivity.class);
                    // bDoorAPreset is read from the configuration this screen currently holds, so
                    // it reflects the last parsed reply.
                    HashMap<String, String> mSettingMap = FunctionUtil.genMsgMap(settingJson);
                    int bDoorAPreset = FunctionUtil.genIntValueByKey(mSettingMap, "bDoorAPreset");
                    thirdIntent.putExtra("connectIndex", connectIndex);
                    thirdIntent.putExtra("title", mSetting.getName());
                    thirdIntent.putExtra("devFullNo", devFullNo);
                    thirdIntent.putExtra("bDoorAPreset", bDoorAPreset);
                    startActivityForResult(thirdIntent, SelfConsts.WHAT_SET_REQUEST_CODE);
                    needRefresh = false;
                    break;
            }

            if (needRefresh) {
                // The reply to this request is handled by the 3856 case in onHandler, which
                // reloads every row from the new JSON.
                SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
            }
        }
    };

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 161: {
                // If connectChangeCallBackDevSet returns false, every activity except
                // JVMainActivity is closed.
                if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
                        this, arg1, arg2, obj, null, true, null)) {
                    MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                }
            }
            break;
            case JVStreamConst.WHAT_CALL_NORMAL_DATA: {
                // For WHAT_CALL_NORMAL_DATA, asks for a text chat on the same connection.
                SettingsUtil.requestTextChat(connectIndex);
            }
            break;
            case 1327: {
                // For 1327, asks the device for its info again. The answer comes back as 3856.
                SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
            }
            break;
            case 3856: {// 请求设置返回成功
                try {

                    if (AppConsts.DEBUG_STATE) {
                        ToastUtil.show(JVDeviceAlarmSettingActivity.this, "配置信息全的回调");
                    }

                    // The payload must be a String-to-String map whose "cloudsee_hwinfo_obj" entry
                    // holds the new configuration JSON.
                    HashMap<String, String> obj2 = (HashMap<String, String>) obj;
                    //成功的回调
                    settingJson = obj2.get("cloudsee_hwinfo_obj");

                    // The fields must be parsed before the list is refreshed, or the rows would
                    // show the old values. The dialog is dismissed only after both steps finish.
                    parseJson();

                    refreshList();

                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Posts every notification to the activity's handler, so onHandler processes them one at a
        // time in message order.
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessage(msg);
    }

    @Override
    protected void initSettings() {

        // 报警方式(移动侦测、移动追踪)
        alarmKindArray = getResources().getStringArray(R.array.alarm_kind_list);
        // alarmKindArray and alarmKindTitleArray are used as a pair by index: 0 for motion
        // detection, 1 for tracking.
        alarmKindTitleArray = getResources().getStringArray(R.array.alarm_kind_list_title);

        // 设置和提示文案
        setStrArray = getResources().getStringArray(R.array.array_device_setting_stream_alarm_new);
        // setTipsArray must be at least as long as setStrArray, because initSettingList reads both
        // arrays with the same index.
        setTipsArray = getResources().getStringArray(R.array.array_device_setting_stream_alarm_tips_new);

        // 获取上一页数据
        settingJson = getIntent().getStringExtra("streamJSON");
        title = getIntent().getStringExtra("title");
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        devFullNo = getIntent().getStringExtra("devFullNo");
        // If the extra is missing, third-party alarm devices count as supported.
        supportThirdAlarmDev = getIntent().getBooleanExtra("supportThirdAlarmDev", true);
        deviceType = getIntent().getStringExtra("deviceType");

        // 解析配置json
        HashMap<String, String> mSettingMap = FunctionUtil.genMsgMap(settingJson);

        // Logs the raw configuration string under the "cloud" tag.
        MyLog.e("cloud", "cloudEnable = " + settingJson);

        // Only CloudSupport equal to 1 enables the cloud row. Any other value, including a missing
        // key, hides it later in initSettingList.
        int supportCloud = FunctionUtil.genIntValueByKey(mSettingMap, "CloudSupport");
        if (supportCloud == 1) {// 是否支持云服务
            supportCloudAlarm = true;
        } else {
            supportCloudAlarm = false;
        }

        // Must run before initSettingList, which needs mAlarmPeriod to build the alarm-period row.
        parseJson();

        // Builds the alarm-mode lists before the rows exist, so refreshList can look up mode
        // titles by index.
        getSupportAlarmKind();

        // 根据设备是否支持动作侦测和移动追踪初始化设置列表
        initSettingList();
    }

    /**
     * Set in initSettings from CloudSupport. It decides whether row 0 is hidden or filled from the
     * cloud detail request.
     */
    private boolean supportCloudAlarm;

    /**
     * Reads the alarm fields from settingJson and replaces missing or invalid values with
     * defaults. It only changes fields; the rows change when refreshList runs.
     */
    public void parseJson() {
        // 获取json里面的值
        HashMap<String, String> mSettingMap = FunctionUtil.genMsgMap(settingJson);

        mAlarmPeriod = FunctionUtil.genStringValueByKey(mSettingMap, "alarmTime0");
        // A missing alarmTime0 becomes the full-day range, which refreshList then shows as all
        // day.
        if ("".equalsIgnoreCase(mAlarmPeriod)) {
            mAlarmPeriod = "00:00:00-23:59:59";
        }
        mAlarmEnable = FunctionUtil.genIntValueByKey(mSettingMap, "bAlarmEnable");
        bMDEnable = FunctionUtil.genIntValueByKey(mSettingMap, "bMDEnable");
        mMDSensitive = FunctionUtil.genIntValueByKey(mSettingMap, "nMDSensitivity");
        // Zero, negative or missing sensitivity becomes 3. That is the lowest value the
        // sensitivity dialog can send.
        if (mMDSensitive <= 0) {
            mMDSensitive = 3;
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        // Fills the static hour and minute arrays before any picker can use them.
        initTimerContent();
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
                mOnClickListener);

        setLV = (ListView) findViewById(R.id.devsetting_listview);
        // The adapter gets the same list object that the rest of the class edits, so row changes
        // appear on the next notifyDataSetChanged.
        settingAdapter = new SettingAdapter(this, true);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * 生成针对不同设备的设置列表
     */
    private void initSettingList() {

        // Rebuilds the rows from the setting-name array. With a null or empty array the list stays
        // empty, and every method that reads rows by position would then fail.
        if (settingList == null) {
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();

        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }

        Setting mSetting = null;

        for (int i = 0; i < setStrArray.length; i++) {

            // Rows 1, 4 and 6 pass 1 as the fourth argument; these are the rows whose switch state
            // refreshList sets.
            switch (i) {
                case 0:
                    // 云服务开通状态
                    mSetting = new Setting(i, setStrArray[i], "", 0, false,
                            0, "", -1);
                    break;
                case 1:
                    // 是否开启报警推送
                    mSetting = new Setting(i, setStrArray[i], "", 1, false, 0,
                            "", -1);
                    break;
                case 2:
                    // 报警时间段
                    mSetting = new Setting(i, setStrArray[i], "", 0, false, 0, formatAlarmPeriod(mAlarmPeriod), -1);
                    // The period row is created already holding the formatted period, for example
                    // 06:00-18:00, before the first refresh.
                    mSetting.setShowGray(true);
                    break;
                case 3:
                    // 报警方式
                    mSetting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
                    break;
                case 4:
                    // 移动侦测
                    mSetting = new Setting(i, setStrArray[i], "", 1, false, 0,
                            "", -1);
                    break;
                case 5:
                    // 移动侦测灵敏度
                    mSetting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
                    break;
                case 6:
                    // 移动追踪开关
                    mSetting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
                    break;
                case 7:
                    // 移动追踪灵敏度
                    mSetting = new Setting(i, setStrArray[i], "", 0, false, 0,
                            "", -1);
                    break;
                case 8:
                    // 追踪范围
                    mSetting = new Setting(i, setStrArray[i], "", 0, false, 0,
                            "", -1);
                    break;
                case 9:
                    // 智能布撤防
                    mSetting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
                    // When third-party devices are supported, the smart arming row is grayed; when
                    // they are not, row 10 is hidden instead.
                    if (supportThirdAlarmDev) {
                        mSetting.setShowGray(true);
                    }
                    break;
                case 10:
                    // 第三方外接设备
                    mSetting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
                    if (!supportThirdAlarmDev) {
                        mSetting.setHide(true);
                    }
                    break;
            }
            // Every row starts with the tip at its own index. refreshList may later replace row
            // 3's tip.
            mSetting.setStringTips(setTipsArray[i]);
            settingList.add(mSetting);
        }

        // With cloud support, row 0 stays visible and gets its status text from the server;
        // without it, row 0 is hidden.
        if (supportCloudAlarm) {
            // 请求设备开通状态
            getDevCloudDetail();
        } else {
            settingList.get(0).setHide(true);
        }
    }

    @Override
    protected void initTimerContent() {
        // Builds two-digit strings: hours "00" to "23" and minutes "00" to "59".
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

        // Every sub-screen here is started with WHAT_SET_REQUEST_CODE; the result code says which
        // kind of change came back.
        if (requestCode == SelfConsts.WHAT_SET_REQUEST_CODE) {
            switch (resultCode) {
                case SelfConsts.WHAT_SET_RESULT_CODE_ALARM_TIME:
                    // 报警时间段设置返回的数据
                    String alarmTime = data.getStringExtra("alarmTime");
                    // A null or empty period is ignored. Otherwise only the local period and its
                    // row change; nothing is sent to the device here.
                    if (alarmTime != null && !"".equalsIgnoreCase(alarmTime)) {
                        mAlarmPeriod = alarmTime;

                        refreshList();
                    }
                    break;
                case SelfConsts.WHAT_SET_RESULT_CODE_CLOUD_STATE:
                    // 去开通、续费、购买流量返回的结果，云储存状态
                    String cloudState = data.getStringExtra("cloudState");
                    // Row 0 stays hidden without cloud support; otherwise it shows the state
                    // string the sub-screen returned.
                    if (!supportCloudAlarm) {
                        settingList.get(0).setHide(true);
                    } else {
                        settingList.get(0).setStringValue(cloudState);
                    }
                    settingAdapter.notifyDataSetChanged();

                    break;
                case SelfConsts.WHAT_SET_RESULT_CODE:
                    // Passes the plain result code on to this screen's caller and closes this
                    // screen as well.
                    setResult(SelfConsts.WHAT_SET_RESULT_CODE);
                    finish();

                    break;
            }
        }
    }

    /**
     * Leaving only finishes the screen. Changes were already sent to the device when each row was
     * used.
     */
    private void backMethod() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    public void setSensityDialog(int progress, String title) {
        CustomDialog.Builder mDialog = new CustomDialog.Builder(this);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout mReView = (RelativeLayout) mInflater.inflate(
                R.layout.dialog_progress, null);
        TextView topTV = (TextView) mReView.findViewById(R.id.tip_textview);
        topTV.setVisibility(View.GONE);

        final SeekBar seekBar = (SeekBar) mReView.findViewById(R.id.seekbar);

        final TextView progressTV = (TextView) mReView.findViewById(R.id.progress_textview);

        // The seek bar runs from 0 to 97 and the device level runs from 3 to 100, so the bar is
        // offset by 3. For example, level 50 puts the bar at 47, and saving at 47 sends 50. Levels
        // below 3 put the bar at 0.
        int progress2 = progress - 3;
        seekBar.setProgress(progress2 < 0 ? 0 : progress2);// 设备界面要加上3获得具体灵敏度
        seekBar.setMax(97);
        progressTV.setText("" + progress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // +3显示具体灵敏度
                progressTV.setText(seekBar.getProgress() + 3 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // +3显示具体灵敏度
                progressTV.setText(seekBar.getProgress() + 3 + "");
            }
        });

        mDialog.setTitle(title);
        mDialog.setContentView(mReView);

        mDialog.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mDialog.setPositiveButton(R.string.save,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts the bar position back to a device level, sends it, then asks
                        // for device info so the row shows the value the device reports.
                        int sensitive = seekBar.getProgress() + 3;
                        SettingsUtil.setMotionDetectSensitivity(connectIndex, 0, sensitive, 0, null, null, null, null);

                        SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
                        dialog.dismiss();
                    }
                });
        // The dialog is stored in a field but created again on every call.
        sensityDialog = mDialog.create();
        sensityDialog.show();
    }

    @Override
    protected void onResume() {

        // Device info is requested only when a configuration is held.
        if (settingJson != null && !"".equalsIgnoreCase(settingJson)) {

            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(JVDeviceAlarmSettingActivity.this, "发请求，获取配置信息");
            }

            // Asked again on every resume, so changes made on sub-screens come back through the
            // 3856 reply and are shown on return.
            SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
        }

        // Uses settingAdapter, so initUi must have run before the first resume.
        settingAdapter.notifyDataSetChanged();

        // Runs on every resume, so the cloud row's state is fetched again each time the screen
        // comes back into view.
        if (!supportCloudAlarm) {
            settingList.get(0).setHide(true);
        } else {
            // 请求设备开通状态
            getDevCloudDetail();
        }

        super.onResume();
    }

// 报警方式选择器
    public void alarmModeDialog() {

        // The picker lists only the modes in arrayKindList and opens on alarmKindSelectIndex, the
        // current mode.
        OptionsPickerView alarmKindView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                alarmKindTempIndex = options1;
                alarmKindSelectIndex = alarmKindTempIndex;

                // Option 0 means motion detection only when detection is supported.
                // getSupportAlarmKind adds detection first only in that case, so otherwise option
                // 0 is tracking.
                if (alarmKindTempIndex == 0) {
                    // 移动侦测
                    if (supportMDetect) {
                        showDetectAlarmMode();
                        // Turns detection on if it is off. If push is also off, the user is then
                        // asked whether to turn push on.
                        mDetectSwitch();

                        // 关闭报警推送，则开启并选择报警方式，弹出是否开启报警推送的对话框
                        if (mAlarmEnable != 1) {
                            showEnableAlarmPushDialog();
                        }
                    } else {
                        if (supportMTrack) {
                            showTrackAlarmMode();
                        }
                    }

                } else if (1 == alarmKindTempIndex) {
                    // 移动追踪
                    if (supportMTrack) {
                        showTrackAlarmMode();
                    }
                }
            }
        }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(alarmKindSelectIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                }).build();

        // Copies the mode names into a new list for the picker.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < arrayKindList.size(); i++) {
            list.add(arrayKindList.get(i));
        }
        alarmKindView.setPicker(list);

        alarmKindView.show();
    }

    public void getSupportAlarmKind() {

        // Rebuilds the mode names and titles as two lists with matching indices. Detection, if
        // supported, is always added before tracking.
        if (arrayKindList == null) {
            arrayKindList = new ArrayList<String>();
        } else {
            arrayKindList.clear();
        }
        if (arrayKindTitleList == null) {
            arrayKindTitleList = new ArrayList<String>();
        } else {
            arrayKindTitleList.clear();
        }

        // When only tracking is supported, tracking sits at index 0. A title lookup at index 1
        // then needs both modes to be supported.
        if (supportMDetect) {
            arrayKindList.add(alarmKindArray[0]);
            arrayKindTitleList.add(alarmKindTitleArray[0]);
        }
        if (supportMTrack) {
            arrayKindList.add(alarmKindArray[1]);
            arrayKindTitleList.add(alarmKindTitleArray[1]);
        }

    }

    public void showDetectAlarmMode() {

        // Hides all five mode rows first, so only the chosen mode's rows are shown afterwards.
        dismissAllAlarmFunc();

        settingList.get(4).setHide(false);
        settingList.get(5).setHide(false);

        settingAdapter.notifyDataSetChanged();
    }

    public void showTrackAlarmMode() {

        dismissAllAlarmFunc();

        // Tracking shows rows 6, 7 and 8: switch, sensitivity and range.
        settingList.get(6).setHide(false);
        settingList.get(7).setHide(false);
        settingList.get(8).setHide(false);

        settingAdapter.notifyDataSetChanged();

    }

    public void dismissAllAlarmFunc() {

        // Rows 4 to 8 hold the detection and tracking controls. They are addressed by position, so
        // the list must have at least nine rows.
        settingList.get(4).setHide(true);
        settingList.get(5).setHide(true);
        settingList.get(6).setHide(true);
        settingList.get(7).setHide(true);
        settingList.get(8).setHide(true);

    }

    public void mDetectSwitch() {

        // Only acts when detection is off, so picking the detection mode never turns it off.
        if (bMDEnable == 1) {
            return;
        }

        createDialog("", true);

        // Because of the early return, bMDEnable is never 1 here, so this always sends true. The
        // device info request then refreshes the rows.
        SettingsUtil.setMotionDetect(connectIndex, 0,
                bMDEnable == 1 ? false : true, 0, null, null, null, null);

        SettingsUtil.getDeviceInfo(connectIndex, 0, 0,
                null, null, null);
    }

    // 设备云储存状态
    int cloudStatus = -1;

    public void getDevCloudDetail() {
        // Shows a loading dialog and asks the server for this device's cloud storage detail. The
        // loading dialog closes on both success and error.
        createDialog("", true);

        WebApiImpl.getInstance().getCsDetail(devFullNo, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissDialog();
                // Status 0 to 3 each map to a string for row 0. Any other status leaves the row's
                // previous text.
                cloudStatus = response.getIntValue("status");
                switch (cloudStatus) {
                    case 0: {// 未开通
                        settingList.get(0).setStringValue(getResources().getString(R.string.devset_cloud_status_0));
                    }
                    break;
                    case 1: {// 已开通
                        settingList.get(0).setStringValue(getResources().getString(R.string.devset_cloud_status_1));
                    }
                    break;
                    case 2: {// 已过期
                        settingList.get(0).setStringValue(getResources().getString(R.string.devset_cloud_status_2));

                    }
                    break;
                    case 3: {// 录像已关闭
                        settingList.get(0).setStringValue(getResources().getString(R.string.devset_cloud_status_3));

                    }
                    break;

                }

                // Gives the adapter the same list again and redraws, so the status text appears.
                settingAdapter.setData(settingList);
                settingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RequestError requestError) {
                dismissDialog();
                ToastUtil.show(JVDeviceAlarmSettingActivity.this, R.string.error_customize_server);
                MyLog.e(TAG, "getCsDetail,errorcode=" + requestError.errcode + ",errormsg=" + requestError.errmsg);
            }
        });
    }

    public void getLinkUrl(final String devFullNo, final String deviceType) {
        // Unlike the other requests, this one passes false to createDialog.
        createDialog("", false);

        WebApiImpl.getInstance().getCsShowBall(devFullNo, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissDialog();
                int isShow = response.getInteger("isShow");
                // With isShow equal to 1, the free or buy page opens with the URL from the server;
                // any other value opens the cloud storage user center. Both return through
                // onActivityResult.
                if (1 == isShow) {
                    JVDeviceAlarmSettingActivity.this.linkUrl = response.getString("url");
                    Intent intentCloud = new Intent(JVDeviceAlarmSettingActivity.this, JVCloudStorageFreeBuyActivity.class);
                    intentCloud.putExtra("title", getResources().getString(R.string.cloud_get_programme));
                    intentCloud.putExtra("devFullNo", devFullNo);
                    intentCloud.putExtra("linkUrl", linkUrl);
                    intentCloud.putExtra("deviceType", deviceType);
                    startActivityForResult(intentCloud, SelfConsts.WHAT_SET_REQUEST_CODE);
                } else {
                    Intent intentCloud = new Intent();
                    intentCloud.setClass(JVDeviceAlarmSettingActivity.this, JVCloudStorageUserCenterActivity.class);
                    intentCloud.putExtra("title", getResources().getString(R.string.alarm_list_type_cloud));
                    intentCloud.putExtra("devFullNo", devFullNo);
                    intentCloud.putExtra("deviceType", deviceType);
                    startActivityForResult(intentCloud, SelfConsts.WHAT_SET_REQUEST_CODE);
                }

            }

            @Override
            public void onError(RequestError requestError) {
                dismissDialog();
            }
        });
    }

    /**
     * 格式化报警时间段
     *
     * @param mAlarmPeriod: 06:00:00-18:00:00
     * @return 06:00-18:00
     */
    public String formatAlarmPeriod(String mAlarmPeriod) {
        String period = "";

        try {
            // Input without "-" gives an empty string. For "06:00:00-18:00:00", the split gives
            // "06:00:00" and "18:00:00", and the first five characters of each give "06:00-18:00".
            if (mAlarmPeriod != null && !"".equalsIgnoreCase(mAlarmPeriod) && mAlarmPeriod.contains("-")) {
                String[] periods = mAlarmPeriod.split("-");
                String before = periods[0];
                String after = periods[1];

                period = before.substring(0, 5) + "-" + after.substring(0, 5);
            }
        } catch (Exception e) {
            // A part shorter than five characters makes substring throw. The exception is printed
            // and the empty string is returned.
            e.printStackTrace();
        }

        return period;
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {

    }

    /**
     * 刷新列表
     */
    private void refreshList() {

        // Copies the parsed fields into each row by the row's index, then redraws. Rows 8 to 10
        // have no case and keep their state.
        for (int i = 0; i < settingList.size(); i++) {

            int settingIndex = settingList.get(i).getIndex();

            switch (settingIndex) {
                case 0: {
                    // If this device has no stored flag, row 0 counts as new until its row is
                    // tapped.
                    boolean newFlag = MySharedPreference.getBoolean("new_cloud_storage" + devFullNo, true);
                    settingList.get(i).setNewFlag(newFlag);
                }
                break;
                case 1:
                    settingList.get(i).setSwitchState(mAlarmEnable == 1 ? true
                            : false);
                    break;
                case 2:
                    // "-" and both full-day forms show the all-day text; any other period is shown
                    // shortened, for example "06:00-18:00".
                    if (!(mAlarmPeriod.equals("-")) && !(mAlarmPeriod
                            .equals("00:00:00-23:59:59")) && !(mAlarmPeriod
                            .equals("00:00-23:59"))) {
                        settingList.get(i).setStringValue(formatAlarmPeriod(mAlarmPeriod));
                    } else {
                        settingList.get(i).setStringValue(getString(R.string.all_day));
                    }
                    break;
                case 3:
                    // Tracking wins only when it is both supported and on. The break below leaves
                    // the whole switch, so the detection check is skipped in that case.
                    if (supportMTrack) {
                        if (mTrackEnable == 1) {
                            showTrackAlarmMode();
                            alarmKindSelectIndex = 1;
                            if (settingList != null && settingList.size() > 0) {
                                settingList.get(i).setStringValue(arrayKindTitleList.get(alarmKindSelectIndex));
                            }
                            settingList.get(i).setStringTips(getResources().getString(R.string.alarm_detect_detail));

                            break;
                        }
                    }
                    if (bMDEnable == 1) {
                        showDetectAlarmMode();
                        alarmKindSelectIndex = 0;
                        if (settingList != null && settingList.size() > 0) {
                            settingList.get(i).setStringValue(arrayKindTitleList.get(alarmKindSelectIndex));
                        }
                        settingList.get(i).setStringTips(getResources().getString(R.string.alarm_detect_detail));

                    } else {
                        // With neither mode on, the mode row is cleared, its default tip comes
                        // back, and all detection and tracking rows are hidden.
                        settingList.get(i).setStringValue("");
                        settingList.get(i).setStringTips(setTipsArray[i]);

                        dismissAllAlarmFunc();

                    }
                    break;
                case 4:
                    settingList.get(i).setSwitchState(bMDEnable == 1 ? true
                            : false);
                    break;
                case 5:
                    // The same level is stored as text for display and as an int.
                    settingList.get(i).setStringValue(mMDSensitive + "");
                    settingList.get(i).setIntValue(mMDSensitive);
                    break;
                case 6:
                    settingList.get(i).setSwitchState(mTrackEnable == 1 ? true
                            : false);
                    break;
                case 7:
                    settingList.get(i).setStringValue(mTrackSensitive + "");
                    settingList.get(i).setIntValue(mTrackSensitive);
                    break;
            }
        }

        settingAdapter.setData(settingList);
        settingAdapter.notifyDataSetChanged();
    }

    // 提示开启报警推送
    private void showEnableAlarmPushDialog() {

        // Called after detection is chosen. Nothing is shown if push is already on.
        if (mAlarmEnable == 1) {
            return;
        }

        String toastStr = getResources().getString(R.string.enable_alarm_push);

        CustomDialog.Builder mDialog = new CustomDialog.Builder(this);
        mDialog.setMessage(toastStr);
        mDialog.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The positive button turns push on.
        mDialog.setPositiveButton(R.string.newwind_turnon,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Turns push on, then asks for device info so the push row's switch
                        // updates from the reply.
                        SettingsUtil.setAlarmPush(connectIndex, 0, true, 0, null, null, null, null);

                        SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
                    }
                });
        CustomDialog mCustomDialog = mDialog.create();
        // Tapping outside or pressing back closes the prompt without a change, just like Cancel.
        mCustomDialog.setCanceledOnTouchOutside(true);
        mCustomDialog.setCancelable(true);
        mCustomDialog.show();
    }
}
