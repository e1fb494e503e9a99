/*
 * Shows the cat-eye alarm settings of one connected device as a list and changes them on the
 * device through StreamCatUtil. initSettings reads the cached device JSON from StreamBean into int
 * fields and builds the rows. initUi binds the rows to a SettingAdapter, and setData fills in
 * their values. A tap or a picker choice sends a request using the connectIndex from the intent,
 * but local state does not change until the device replies through onNotify/onHandler. On a
 * success reply, onHandler updates the field, writes the device-form value back into the shared
 * JSON, re-saves it in StreamBean and redraws the list.
 */
package com.dratelor.xiaowei.streamcatset;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.StreamCatUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.cloudipcset.TimeZoneAdapter;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.server.AccountServiceImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * Each int field below holds the value the device reported, or -1 when its key was absent from the
 * JSON. For a -1 value, getSettingList hides the matching row.
 */
public class JVStreamIntelligenceSettingActivity extends StreamBaseActivity {
    private final String TAG = getClass().getName();

    /**
     * Read from bGsensorEnable and flipped by reply 51. No row in setData shows it.
     */
    private int mGSensor;

    private int mMDetect;

    /**
     * Holds a position in pirTimeArray, not the raw device PirTime value. initSettings and the
     * reply handler convert between the two with a shift of 3 modulo the array length.
     */
    private int mPirTime;

    private int mAlarmType;

    private int mPirEnable;

    private int mCoverAlarmEnable;

    private int mFriendAlarmEnable;

    /**
     * Only the top bar's left button is wired here, and it closes the screen through backMethod.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.left_btn) {
                backMethod();
            }

        }
    };

    private TopBarLayout mTopBarView;

    private JSONObject jsonData;

    private int[] imgId = {R.drawable.icon_alarm_kind,
            R.drawable.icon_door, R.drawable.icon_pir,
            R.drawable.icon_pir_delay, R.drawable.icon_set_detection,
            R.drawable.app_icon_alarm_cover, R.drawable.icon_door_alarm};

    /**
     * Keeps the picker choice while the request is pending, so that reply 49 can copy it into
     * mAlarmType.
     */
    private int alarmKindTempIndex; // 存储Alarm Kind临时下标

    /**
     * Set by chooseAlarmModeDialog only for the picker preselection and the request. Reply 9 flips
     * mMDetect instead of reading this field.
     */
    private int alarmModeTempIndex; // 存储alarm mode监测临时下标

    /**
     * Keeps the pending pir time position, which reply 8 copies into mPirTime.
     */
    private int pirtimeTempIndex; // 存储pir time临时下标


    /**
     * Identifies the device connection in every StreamCatUtil call. It defaults to 0 when the
     * intent has no "connectIndex".
     */
    private int connectIndex = 0;

    /**
     * Row order equals each Setting's index, because getSettingList adds rows in index order. The
     * fixed get(0..5) calls and settingList.get(ftype) depend on that.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();

    private String[] alarmFileKindArray; // alarm kind源数据
    private String[] pirTimeArray; // pir time源数据
    private String[] setStrArray; // 设置项名称
    private String [] setTipsStrArray; // 设置项提示
    private String[] alarmModeArray; // 报警模式数据

    private ListView alarmFileKindListView = null;
    private ListView pirTimeListView = null;
    private TimeZoneAdapter alarmFileKindAdapter = null;
    private TimeZoneAdapter pirTimeAdapter = null;

    private CustomDialog alarmFileKindDialog = null;
    private CustomDialog pirTimeDialog = null;


    private ListView alarmModeListView = null;
    private TimeZoneAdapter alarmModeAdapter = null;
    private CustomDialog alarmModeDialog = null;


    private String title;
    private String devFullNo;
    private String deviceType;
    private String currVersion;
    /**
     * Firmware at or below this version string gets the three-entry pir time list. The comparison
     * is String.compareTo, which compares character by character and not numerically.
     */
    private final String oldPirTime="V2.3.5294";

    /**
     * Posting through handler queues the message instead of handling it inside the notifying call,
     * so onHandler processes it later.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // 直接透传
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Each handled code carries a device reply, where arg2 == 0 means success and obj carries the
     * error text otherwise. Every path dismisses the progress dialog and still passes the message
     * to the base class.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        MyLog.e("LOOOG_STREAM_CAT",getLocalClassName()+":"+obj);
        switch (what) {
            // For a flipped switch, (v + 1) % 2 turns 0 into 1 and 1 into 0. A -1 value would
            // become 0.
            case 11:
                if (arg2 == 0) {
                    mFriendAlarmEnable = (mFriendAlarmEnable + 1) % 2;
                    // The local flag changes even when jsonData is null; only the cache update is
                    // skipped.
                    if (jsonData != null) {
                        jsonData.put("bFriendAlarmEnable", mFriendAlarmEnable);
                        StreamBean.setStreamData(jsonData);
                    }
                    setData();
                } else {
                    ToastUtil.show(this, getString(R.string.stream_set_error, obj.toString()));
                }
                dismissDialog();
                super.onHandler(what, arg1, arg2, obj);
                break;
            case 49:
                if (arg2 == 0) {
                    // Takes the value the picker stored before sending, because the reply itself
                    // carries no new value.
                    mAlarmType = alarmKindTempIndex;
                    if (jsonData != null) jsonData.put("bAlarmType", mAlarmType);
                    StreamBean.setStreamData(jsonData);
                    setData();
                } else {
                    ToastUtil.show(this, getString(R.string.stream_set_error, obj.toString()));
                }
                dismissDialog();
                super.onHandler(what, arg1, arg2, obj);
                break;
            case 50:
                if (arg2 == 0) {
                    mPirEnable = (mPirEnable + 1) % 2;
                    if (jsonData != null) jsonData.put("bPirEnable", mPirEnable);
                    StreamBean.setStreamData(jsonData);
                    setData();
                } else {
                    ToastUtil.show(this, getString(R.string.stream_set_error, obj.toString()));
                }
                dismissDialog();
                super.onHandler(what, arg1, arg2, obj);
                break;
            case 51:
                if (arg2 == 0) {
                    mGSensor = (mGSensor + 1) % 2;
                    if (jsonData != null) jsonData.put("bGsensorEnable", mGSensor);
                    StreamBean.setStreamData(jsonData);
                    setData();
                } else {
                    ToastUtil.show(this, getString(R.string.stream_set_error, obj.toString()));
                }
                dismissDialog();
                super.onHandler(what, arg1, arg2, obj);
                break;
            case 10:
                if (arg2 == 0) {
                    mCoverAlarmEnable = (mCoverAlarmEnable + 1) % 2;
                    if (jsonData != null) jsonData.put("bCoverEn", mCoverAlarmEnable);
                    StreamBean.setStreamData(jsonData);
                    setData();
                } else {
                    ToastUtil.show(this, getString(R.string.stream_set_error, obj.toString()));
                }
                dismissDialog();
                super.onHandler(what, arg1, arg2, obj);
                break;
            // Reply to setPirTime, which stores the list position in mPirTime and the device form
            // in the JSON.
            case 8:
                if (arg2 == 0) {
                    mPirTime = pirtimeTempIndex;
                    // Converts the position back to device form. For example, with a four-entry
                    // array, position 1 is stored as (1 + 3) % 4 = 0.
                    if (jsonData != null) jsonData.put("PirTime", (pirtimeTempIndex +3)%pirTimeArray.length);
                    StreamBean.setStreamData(jsonData);
                    setData();
                } else {
                    ToastUtil.show(this, getString(R.string.stream_set_error, obj.toString()));
                }
                dismissDialog();
                super.onHandler(what, arg1, arg2, obj);
                break;
            case 9:
                if (arg2 == 0) {
                    // Flipping works because chooseAlarmModeDialog only sends a request when the
                    // chosen mode differs from the current one, and setMotionDetect receives a
                    // boolean.
                    mMDetect = (mMDetect + 1) % 2;
                    if (jsonData != null) jsonData.put("bMDetect", mMDetect);
                    StreamBean.setStreamData(jsonData);
                    setData();
                } else {
                    ToastUtil.show(this, getString(R.string.stream_set_error, obj.toString()));
                }
                dismissDialog();
                super.onHandler(what, arg1, arg2, obj);
                break;
            // Codes not listed here go to the base class unchanged.
            default:
                super.onHandler(what, arg1, arg2, obj);
                break;
        }
    }

    /**
     * The field values are set before getSettingList runs, because row hiding depends on which of
     * them are -1. If there is no cached JSON, every field stays 0, so no row is hidden.
     */
    @Override
    protected void initSettings() {


        alarmFileKindArray = getResources().getStringArray(
                R.array.array_cat_alarm_file_kind);
        pirTimeArray = getResources().getStringArray(
                R.array.array_cat_alarm_pir_time);
        setStrArray = getResources().getStringArray(
                R.array.array_stream_cat_alarm_setting_new);
        setTipsStrArray = getResources().getStringArray(
                R.array.array_stream_cat_alarm_setting_tips_new);
        alarmModeArray = getResources().getStringArray(R.array.array_alarm_mode);

        connectIndex = this.getIntent().getIntExtra("connectIndex", 0);
        // The base class gets the same connection index.
        mIndex = connectIndex;
        title = this.getIntent().getStringExtra("title");
        devFullNo = this.getIntent().getStringExtra("devFullNo");
        deviceType = this.getIntent().getStringExtra("deviceType");

        // This JSON object is the one reply handlers later modify and store back with
        // StreamBean.setStreamData.
        jsonData= StreamBean.getStreamData();

        if(jsonData!=null){
            MyLog.e("seesfdf",jsonData.toJSONString());
            if(jsonData.containsKey("Version")){
                currVersion=jsonData.getString("Version");
            }else{
                currVersion="";
            }

            // An empty or missing Version counts as old. The resource array must then hold at
            // least four entries, because entries 1 to 3 are copied and entry 0 is dropped.
            if(TextUtils.isEmpty(currVersion)||currVersion.compareTo(oldPirTime)<=0){
               String[] temp=new String[3];
                temp[0]=pirTimeArray[1];
                temp[1]=pirTimeArray[2];
                temp[2]=pirTimeArray[3];

                pirTimeArray=temp;
            }

            // Each missing key yields -1. For a present key, the stored integer is unboxed, so a
            // JSON null under that key would throw.
            mAlarmType = jsonData.containsKey("bAlarmType")?jsonData.getInteger("bAlarmType"):-1;
            mPirEnable = jsonData.containsKey("bPirEnable")?jsonData.getInteger("bPirEnable"):-1;
            // Maps the device value v to position (v + len - 3) % len, using the length after any
            // truncation. For example, with len 3, v = 4 gives (4 + 0) % 3 = 1. With len 4, v = 3
            // gives (3 + 1) % 4 = 0.
            mPirTime = jsonData.containsKey("PirTime")?((jsonData.getInteger("PirTime")+pirTimeArray.length-3)%pirTimeArray.length):-1;
            // Starts the pending index at the current position, so that reply 8 stores a
            // consistent value even if no pick happened.
            pirtimeTempIndex=mPirTime;
            mGSensor = jsonData.containsKey("bGsensorEnable")?jsonData.getInteger("bGsensorEnable"):-1;
            mMDetect = jsonData.containsKey("bMDetect")?jsonData.getInteger("bMDetect"):-1;
            mFriendAlarmEnable = jsonData.containsKey("bFriendAlarmEnable")?jsonData.getInteger("bFriendAlarmEnable"):-1;
            mCoverAlarmEnable = jsonData.containsKey("bCoverEn")?jsonData.getInteger("bCoverEn"):-1;
            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(this, "bFriendAlarmEnable=" + mFriendAlarmEnable);
            }
        }

        getSettingList();
    }

    @Override
    protected void saveSettings() {

    }

    /**
     * Builds the adapter over the same settingList instance that getSettingList filled, then runs
     * setData once to fill in the values.
     */
    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        mTopBarView=getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1,
                title, mOnClickListener);
        setLV  = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(JVStreamIntelligenceSettingActivity.this, true);
        settingAdapter.setData(settingList);
        setLV.setOnItemClickListener(mOnItemClickListener);
        setLV.setAdapter(settingAdapter);
        setData();

    }

    private ListView setLV;
    private SettingAdapter settingAdapter;

    private void analyzeParams(JSONObject params) {

    }

    /**
     * Rebuilds the rows from the name array and pairs each row with the tip at the same index. The
     * tips array must therefore be at least as long as the names array.
     */
    private void getSettingList() {

        if (null == settingList) {
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();

        if ((null == setStrArray) || (setStrArray.length == 0)) {
            return;
        }
        for (int i = 0; i < setStrArray.length; i++) {
            Setting st;
            // Rows 0, 2 and 3 are the ones setData fills with a string value. The other rows get a
            // switch state.
            if (i == 0 || i == 2||i==3) {
                st = new Setting(i, setStrArray[i], "",
                        0, false, 0, "",
                        -1);
            } else {
                st = new Setting(i, setStrArray[i], "",
                        1, false, 0, "",
                        -1);
            }
            // Row 4 is drawn gray from the start, whatever its state.
            if(i==4){
                st.setShowGray(true);
            }
            st.setStringTips(setTipsStrArray[i]);
            settingList.add(st);
        }

        //猫眼不支持的功能
        if(mFriendAlarmEnable==-1){//好友告警
            // The hide checks use fixed positions 0 to 5. Any of them whose value is -1 needs the
            // name array to have at least that many rows.
            settingList.get(5).setHide(true);
        }

        if(mCoverAlarmEnable==-1){//镜头遮挡告警
            settingList.get(4).setHide(true);
        }

        if(mMDetect==-1){// 报警设置
            settingList.get(3).setHide(true);
        }

        if(mPirTime==-1){//pir时间段
            settingList.get(2).setHide(true);
        }
        if(mPirEnable==-1){//pir告警
            settingList.get(1).setHide(true);
        }
        if(mAlarmType==-1){//告警类型
            settingList.get(0).setHide(true);
        }
    }

    /**
     * 填充数据
     */
    private void setData() {
        // Refreshes every row from the current fields and pushes the list to the adapter. Any
        // exception is caught and printed, which stops the loop and also skips the adapter refresh
        // and dismissDialog.
        try {
            for (int i = 0; i < settingList.size(); i++) {
                // The switch dispatches on the Setting's own index, not the loop position,
                // although the two are equal in the list built here.
                int id = settingList.get(i).getIndex();
                switch (id) {

                    case 0://bAlarmType
                        // No upper bound is checked here; an out-of-range type lands in the catch
                        // below.
                        if (mAlarmType>=0) {
                            settingList.get(i).setStringValue(
                                    alarmFileKindArray[mAlarmType]);
                        }
                        break;
                    case 1:
                        settingList.get(i).setSwitchState(
                                mPirEnable == 1);
                        break;
                    case 2:
                        // When the position is invalid, the row shows an empty string and keeps
                        // whatever hidden state it already had. A -1 value therefore leaves it
                        // hidden from getSettingList.
                        if (mPirTime >= 0 && mPirTime <=pirTimeArray.length) {

                            settingList.get(i).setStringValue(
                                    pirTimeArray[mPirTime]);
                            // The pir time row is visible only while pir alarm is on, so flipping
                            // pir (reply 50) shows or hides it.
                            settingList.get(i).setHide(mPirEnable != 1);
                        }else{
                            settingList.get(i).setStringValue("");
                        }
                        break;
                    case 3:
                        // A valid mode shows its label and unhides the row. The next check then
                        // hides it again unless pir alarm is on.
                        if (mMDetect >= 0 && mMDetect < alarmModeArray.length) {
                            settingList.get(i).setStringValue(
                                    alarmModeArray[mMDetect]);
                            settingList.get(i).setHide(false);
                        }
                        if(mMDetect!=-1){
                            settingList.get(i).setHide(mPirEnable != 1);
                        }
                        break;
                    case 4:
                        settingList.get(i).setSwitchState(
                                mCoverAlarmEnable == 1);
                        // Cover alarm follows pir alarm's visibility only when the device supports
                        // it; a -1 value keeps it hidden.
                        if(mCoverAlarmEnable!=-1){
                            settingList.get(i).setHide(mPirEnable != 1);
                        }
                        break;
                    case 5:
                        settingList.get(i).setSwitchState(
                                mFriendAlarmEnable == 1);


                        break;


                }
            }

            // Passes the same list again before the notify, so the adapter is refreshed even if it
            // was given another list.
            settingAdapter.setData(settingList);
            settingAdapter.notifyDataSetChanged();
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Taps only send requests or open pickers; the displayed state changes later in onHandler when
     * the device confirms.
     */
    AdapterView.OnItemClickListener mOnItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {

                        // Maps the tapped row to its setting index. Because rows are in index
                        // order, the index is also the list position.
                        int ftype = settingList.get(position).getIndex();
                        switch (ftype) {
                            case 0://Alarm kind
                                AnalysisUtil.analysisClickEvent(JVStreamIntelligenceSettingActivity.this,"CatAlarmInfoType","CatAlarmInfoType");
                                alarmFileKindDialog();
                                break;
                            case 5:   //好友告警
                                createDialog("", true);
                                // Sends the opposite of the current friend-alarm flag, with no
                                // precondition.
                                StreamCatUtil.setFriendAlarm(connectIndex, (mFriendAlarmEnable + 1) % 2 == 1);
                                break;
                            case 4:// 镜头遮挡告警

                                // Cover alarm, the detection mode and pir time can only be changed
                                // while pir alarm is on. Otherwise a tip is shown.
                                if (mPirEnable == 1) {
                                    createDialog("", true);
                                    StreamCatUtil.setCoverAlarm(connectIndex, (mCoverAlarmEnable + 1) % 2 == 1);
                                }else{
                                    ToastUtil.show(JVStreamIntelligenceSettingActivity.this, R.string.cat_detection_tips);

                                }
                                break;
                            case 3://报警设置
AnalysisUtil.analysisClickEvent(JVStreamIntelligenceSettingActivity.this,"CatDetectionState","CatDetectionState");
                                if (mPirEnable ==1) {
                                    chooseAlarmModeDialog();
                                }else{
                                    ToastUtil.show(JVStreamIntelligenceSettingActivity.this, R.string.cat_detection_tips);
                                }
                                break;
                            case 1://pir告警
                                AnalysisUtil.analysisClickEvent(JVStreamIntelligenceSettingActivity.this,"CatPirState","CatPirState");
                                // 普通检测开关
                                if ( (settingList.get(ftype)
                                        .isSwitchState()) || (MySharedPreference.getBoolean("ck_msg_push_switch_key",
                                        true))) {
                                    // The request goes straight through when pir is currently on
                                    // (turning it off) or the push switch preference is true,
                                    // which is the default when the preference is unset. Otherwise
                                    // the help dialog asks to enable push first.
                                    createDialog("", true);
                                    StreamCatUtil.setPirEnable(connectIndex, (mPirEnable + 1) % 2 == 1);
                                } else {
                                    showHelpDialog();
                                }
                                break;
                            case 2://pir时间段
                                if (mPirEnable == 1) {
                                    choosePirTimeDialog();
                                } else {
                                    ToastUtil.show(JVStreamIntelligenceSettingActivity.this, R.string.cat_detection_tips);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };


    @Override
    protected void freeMe() {

    }

    /**
     * The back key, the home action and the top-bar button all end in backMethod.
     */
    @Override
    public void onBackPressed() {
        backMethod();
    }


    @Override
    protected void doWhenHome() {
        backMethod();
    }


    /**
     * 返回
     */
    private void backMethod() {
        // Finishes without saving, because each change is already sent to the device when chosen.
        finish();
    }


    /**
     * 点击alarm file kind，弹出选择框
     */
    public void alarmFileKindDialog() {
        // Seeds the picker with the current type. A selection equal to it sends nothing.
        alarmKindTempIndex = mAlarmType;
        OptionsPickerView pvOptions = new OptionsPickerBuilder(JVStreamIntelligenceSettingActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View view) {
                //返回的分别是三个级别的选中位置
                alarmKindTempIndex = options1;

                if (mAlarmType == alarmKindTempIndex) {
                    return;
                }

                createDialog("", true);
                // The new index stays in alarmKindTempIndex until reply 49 confirms it.
                StreamCatUtil.setAlarmType(connectIndex, alarmKindTempIndex);
            }
        }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(alarmKindTempIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .build();
        // Picker positions match alarmFileKindArray positions, which setData also uses to label
        // row 0.
        pvOptions.setPicker(Arrays.asList(alarmFileKindArray));
        pvOptions.show();
    }

    /**
     * 点击pir time，弹出选择框
     */
    public void choosePirTimeDialog() {
        // Uses list positions, so the picker shows the possibly truncated pirTimeArray.
        pirtimeTempIndex = mPirTime;
        OptionsPickerView pvOptions = new OptionsPickerBuilder(JVStreamIntelligenceSettingActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View view) {
                //返回的分别是三个级别的选中位置
                pirtimeTempIndex = options1;

                if (mPirTime == pirtimeTempIndex) {
                    return;
                }

                createDialog("", true);
                // Converts the position to device form with the inverse of initSettings' mapping.
                // For example, with len 4, position 0 is sent as 3.
                StreamCatUtil.setPirTime(connectIndex, ((pirtimeTempIndex +3)%pirTimeArray.length));
            }
        }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(pirtimeTempIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .build();
        pvOptions.setPicker(Arrays.asList(pirTimeArray));
        pvOptions.show();
    }

    /**
     * 点击检测模式
     */
    public void chooseAlarmModeDialog() {
        // Seeds the picker with the current mode; a choice equal to it returns early.
        alarmModeTempIndex = mMDetect;

        OptionsPickerView pvOptions = new OptionsPickerBuilder(JVStreamIntelligenceSettingActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View view) {
                //返回的分别是三个级别的选中位置
                alarmModeTempIndex = options1;

                if (mMDetect == alarmModeTempIndex) {
                    return;
                }
                createDialog("", true);
                // The device takes a boolean, so only position 1 means enabled. Every other
                // position is sent as disabled.
                StreamCatUtil.setMotionDetect(connectIndex, alarmModeTempIndex == 1);
            }
        }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(alarmModeTempIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .build();
        pvOptions.setPicker(Arrays.asList(alarmModeArray));
        pvOptions.show();
    }

    /**
     * Built once on first use and reused afterwards, so its button handlers read the current
     * mPirEnable each time they run.
     */
    private CustomDialog helpDialog;

    /**
     * The cancel button still flips pir alarm without enabling push. The confirm button enables
     * push first, and setAlarmPush then flips pir alarm on success.
     */
    protected void showHelpDialog() {
        if (null == helpDialog) {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                    JVStreamIntelligenceSettingActivity.this);
            customBuilder
                    .setTitle("")
                    .setTextScroll(false)
                    .setTextGravity(Gravity.CENTER)
                    .setMessage(R.string.open_app_alarm_switch)
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Dismisses this dialog first, then shows progress and sends
                                    // the toggled pir value.
                                    dialog.dismiss();
                                    createDialog("", true);
                                    StreamCatUtil.setPirEnable(connectIndex, (mPirEnable + 1) % 2 == 1);
                                }
                            });
            customBuilder
                    .setPositiveButton(R.string.newwind_turnon,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Pir is not toggled here; setAlarmPush sends the toggle only
                                    // if the push request succeeds.
                                    setAlarmPush(true);
                                    dialog.dismiss();
                                }
                            });
            helpDialog = customBuilder.create();
        }
        helpDialog.show();
    }

    /**
     * Sends the push switch to the account service, then flips pir alarm on success. On error,
     * only a toast is shown and no pir request is sent.
     */
    private void setAlarmPush(boolean isChecked) {

        createDialog(R.string.setting, true);

        // The service takes 0 to enable and 1 to disable, the reverse of isChecked.
        AccountServiceImpl.getInstance().pushSwitch(
                isChecked ? 0 : 1, new ResponseListener<String>() {

                    @Override
                    public void onSuccess(String response) {
                        // The preference is written only after the server accepts it, so the check
                        // in the tap handler reflects the confirmed state.
                        MySharedPreference.putBoolean(
                                "ck_msg_push_switch_key",
                                isChecked);

                        // Code 4 is posted to EventBus subscribers only when push was turned on.
                        if (isChecked) {
                            JVMessageEvent messageEvent = new JVMessageEvent(
                                    4);// 告警开关打开
                            EventBus.getDefault().post(messageEvent);

                        }
                        // The progress dialog opened here is dismissed immediately afterwards. The
                        // device reply then goes through onHandler as usual.
                        createDialog("", true);
                        StreamCatUtil.setPirEnable(connectIndex, (mPirEnable + 1) % 2 == 1);
                        dismissDialog();

                    }

                    @Override
                    public void onError(RequestError error) {
                        // Shows the service's error message; the pir setting stays unchanged.
                        ToastUtil.show(JVStreamIntelligenceSettingActivity.this, error.errmsg);
                        dismissDialog();

                    }
                });
    }
}
