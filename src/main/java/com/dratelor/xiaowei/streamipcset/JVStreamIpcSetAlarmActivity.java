/*
 * Alarm settings screen for a streaming camera. It renders a JSON parameter map (mData) into
 * switch and value rows and sends each user change to the device through SettingsUtil. A click
 * opens a progress dialog and issues a request. The result later arrives in onHandler, which
 * updates the row, writes the value back into mData, re-renders through parseData and posts the
 * map on EventBus with tag 1. The activity stays registered from initSettings to onDestroy, so
 * those posts and tag-1 posts from elsewhere reach onEvent, which replaces mData and re-renders.
 * Cloud storage status and links come from WebApiImpl instead.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVStreamEvent;
import com.dratelor.xiaowei.octset.JVCloudStorageFreeBuyActivity;
import com.dratelor.xiaowei.octset.JVCloudStorageUserCenterActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * mData, the connection fields, handler, the progress dialog helpers, formatAlarmTime and the top
 * bar are not declared here; they come from the base activity hierarchy.
 */
public class JVStreamIpcSetAlarmActivity extends JVStreamIpcSetBaseActivity {
    /**
     * 顶部导航栏
     */
    private TopBarLayout mTopBarView;
    /**
     * 云存储
     */
    @Bind(R.id.oiv_cloud_storage)
    protected OptionItemView mOivCloudStorage;
    /**
     * 消息推送
     */
    @Bind(R.id.oiv_alarm_push)
    protected OptionItemView mOivAlarmPush;
    /**
     * 报警时间
     */
    @Bind(R.id.oiv_alarm_time)
    protected OptionItemView mOivAlarmTime;
    /**
     * 监控模式
     */
    @Bind(R.id.oiv_select_alarm_mode)
    protected OptionItemView mOivSelectAlarmMode;


    //----------移动侦测----------
    /**
     * 移动侦测设置
     */
    @Bind(R.id.ll_alarm_detect)
    protected LinearLayout mLayoutDetectAlarm;
    /**
     * 监测开关
     */
    @Bind(R.id.oiv_detect_switch)
    protected OptionItemView mOivDetectSwitch;
    /**
     * 灵敏度
     */
    @Bind(R.id.oiv_detect_sensitivity)
    protected OptionItemView mOivDetectSensitivity;


    //----------移动跟踪----------
    /**
     * 移动跟踪设置
     */
    @Bind(R.id.ll_alarm_track)
    protected LinearLayout mLayoutTrackAlarm;
    /**
     * 跟随开关
     */
    @Bind(R.id.oiv_track_switch)
    protected OptionItemView mOivTrackSwitch;
    /**
     * 灵敏度
     */
    @Bind(R.id.oiv_track_sensitivity)
    protected OptionItemView mOivTrackSensitivity;
    /**
     * 复位时长
     */
    @Bind(R.id.oiv_track_duration)
    protected OptionItemView mOivTrackDuration;

    /**
     * 灵敏度弹框
     */
    private CustomDialog mSensitiveDialog = null;


    /**
     * 监控模式
     */
    private String[] mAlarmModeArray;
    /**
     * Short titles used as the mode row's content, parallel by index to mAlarmModeArray. Index 0
     * pairs with the detect switch and 1 with the track switch in both parseData and
     * changeAlarmMode.
     */
    private String[] mAlarmModeShortArray;
    /**
     * Picker entries rebuilt by setSupportAlarmMode before each mode dialog. They can be a subset
     * of mAlarmModeArray, so a picker position must be mapped back to an index in that array.
     */
    private List<String> mSupportAlarmModeData;
    /**
     * 灵敏度
     */
    private int mDetectSensitive;
    /**
     * Value chosen in the sensitivity dialog and sent to the device. It is copied into
     * mDetectSensitive only when the code 11 result reports success, so a failed request leaves
     * the shown value unchanged.
     */
    private int mDetectSensitiveTemp;
    /**
     * 复位时间数据
     */
    private String[] mTrackSecondsArray;
    /**
     * 是否支持移动跟踪
     */
    private boolean mSupportTrack;
    /**
     * 追踪复位Index
     */
    private int mTrackSecondsIndex;
    /**
     * Pending picker position for the reset duration, promoted to mTrackSecondsIndex on a
     * successful code 29 result.
     */
    private int mTrackSecondsIndexTemp;
    /**
     * 追踪灵敏度
     */
    private int mTrackSensitive;
    /**
     * Pending tracking sensitivity, promoted to mTrackSensitive on a successful code 28 result.
     */
    private int mTrackSensitiveTemp;


    /**
     * 报警时间
     */
    private String mAlarmTime;

    /**
     * Handles device replies. i selects the operation and i2 == 0 means success; any other i2
     * shows o as toast text. Each handled case first closes the progress dialog opened when the
     * request was sent. Unlisted codes reach only the base class.
     */
    @Override
    public void onHandler(int i, int i1, int i2, Object o) {
        super.onHandler(i, i1, i2, o);

        switch (i) {

            case 8://实时开启/关闭报警推送
                dismissDialog();
                if (i2 == 0) {
                    // The reply carries no new state, so the switch flips from its current value.
                    // This matches the request, which sent the negation of isChecked(). mData is
                    // updated, and the change broadcast, only when the map already has the key.
                    mOivAlarmPush.setChecked(!mOivAlarmPush.isChecked());
                    if (mData.containsKey("bAlarmEnable")) {
                        mData.put("bAlarmEnable", mOivAlarmPush.isChecked() ? 1 : 0);
                        EventBus.getDefault().post(new JVStreamEvent(1, mData));
                    }
                } else {
                    ToastUtil.show(this, o.toString());
                }
                break;

            case 9:
                dismissDialog();
                if (i2 == 0) {
                    // Detection and tracking are kept mutually exclusive: turning detection on
                    // clears the track switch. Both keys are then written so mData matches the UI
                    // before parseData re-renders the sections.
                    mOivDetectSwitch.setChecked(!mOivDetectSwitch.isChecked());
                    if (mOivDetectSwitch.isChecked() && mOivTrackSwitch.isChecked()) {
                        mOivTrackSwitch.setChecked(false);
                    }

                    if (mData.containsKey("bMDEnable")) {
                        mData.put("bMDEnable", mOivDetectSwitch.isChecked() ? 1 : 0);
                    }
                    if (mData.containsKey("bMoveTrackEn")) {
                        mData.put("bMoveTrackEn", mOivTrackSwitch.isChecked() ? 1 : 0);
                    }
                    parseData();
                    EventBus.getDefault().post(new JVStreamEvent(1, mData));
                } else {
                    ToastUtil.show(this, o.toString());
                }
                break;

            case 26://查询参数消息返回
                dismissDialog();
                if (i2 == 0) {
                    // Replaces the whole parameter map with the queried one; o must be a
                    // JSONObject here or the cast throws.
                    mData = (JSONObject) o;
                    parseData();
                } else {
                    ToastUtil.show(this, o.toString());
                }
                break;

            case 27:
                dismissDialog();
                if (i2 == 0) {
                    // Mirror of code 9 with the roles swapped: enabling tracking turns the detect
                    // switch off.
                    mOivTrackSwitch.setChecked(!mOivTrackSwitch.isChecked());

                    if (mOivTrackSwitch.isChecked() && mOivDetectSwitch.isChecked()) {
                        mOivDetectSwitch.setChecked(false);
                    }

                    if (mData.containsKey("bMoveTrackEn")) {
                        mData.put("bMoveTrackEn", mOivTrackSwitch.isChecked() ? 1 : 0);
                    }
                    if (mData.containsKey("bMDEnable")) {
                        mData.put("bMDEnable", mOivDetectSwitch.isChecked() ? 1 : 0);
                    }
                    parseData();
                    EventBus.getDefault().post(new JVStreamEvent(1, mData));
                } else {
                    ToastUtil.show(this, o.toString());
                }
                break;

            case 28: // 追踪灵敏度
                dismissDialog();
                if (i2 == 0) {
                    // Only now does the pending value become current. The event is posted only if
                    // the map already held the key, but parseData runs either way and rereads the
                    // value from mData, falling back to 0 when the key is missing.
                    mTrackSensitive = mTrackSensitiveTemp;
                    if (mData.containsKey("mtrack_sens")) {
                        mData.put("mtrack_sens", mTrackSensitive);
                        EventBus.getDefault().post(new JVStreamEvent(1, mData));
                    }
                    parseData();
                } else {
                    ToastUtil.show(this, o.toString());
                }
                break;

            case 29: // 追踪复位时长
                dismissDialog();
                if (i2 == 0) {
                    mTrackSecondsIndex = mTrackSecondsIndexTemp;
                    if (mData.containsKey("mtrack_track_sec")) {
                        // The stored value is the number parsed from the array entry, not the
                        // index; for example, an entry of "10" stores 10 under mtrack_track_sec.
                        mData.put("mtrack_track_sec", Integer.parseInt(mTrackSecondsArray[mTrackSecondsIndex]));
                        EventBus.getDefault().post(new JVStreamEvent(1, mData));
                    }
                    parseData();
                } else {
                    ToastUtil.show(this, o.toString());
                }
                break;

            case 11: // 移动侦测灵敏度
                dismissDialog();
                if (i2 == 0) {
                    // Same promote-then-store pattern as code 28, applied to the motion detection
                    // sensitivity.
                    mDetectSensitive = mDetectSensitiveTemp;
                    if (mData.containsKey("nMDSensitivity")) {
                        mData.put("nMDSensitivity", mDetectSensitive);
                        EventBus.getDefault().post(new JVStreamEvent(1, mData));
                    }
                    parseData();
                } else {
                    ToastUtil.show(this, o.toString());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onNotify(int i, int i1, int i2, Object o) {
        // Wraps the arguments unchanged into a Message (what=i, arg1=i1, arg2=i2, obj=o) and sends
        // it to the inherited handler.
        handler.sendMessage(handler.obtainMessage(i, i1, i2, o));
    }

    @Override
    protected void initSettings() {
        // parseData and the dialogs index these arrays, so they must be loaded before parseData
        // first runs. The mode arrays need at least two entries for the tracking case, and every
        // track-seconds entry must parse as an integer.
        super.initSettings();
        mAlarmModeArray = getResources().getStringArray(R.array.alarm_kind_list);
        mAlarmModeShortArray = getResources().getStringArray(R.array.alarm_kind_list_title);
        mTrackSecondsArray = getResources().getStringArray(R.array.array_track_seconds);
        // Paired with unregister in onDestroy. While registered, every tag-1 JVStreamEvent reaches
        // onEvent, including the ones this activity posts itself.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_stream_ipc_alarm);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        // Afterwards every @Bind field is non-null.
        ButterKnife.bind(this);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.alarm_setting, this);
        mOivCloudStorage.setOnClickListener(this);
        mOivAlarmPush.setOnClickListener(this);
        mOivAlarmTime.setOnClickListener(this);
        mOivSelectAlarmMode.setOnClickListener(this);

        mOivDetectSwitch.setOnClickListener(this);
        mOivDetectSensitivity.setOnClickListener(this);
        mOivTrackSwitch.setOnClickListener(this);
        mOivTrackSensitivity.setOnClickListener(this);
        mOivTrackDuration.setOnClickListener(this);

        // This row has no bound field, so its listener is set by id directly.
        findViewById(R.id.oiv_smart_alarm_setting).setOnClickListener(this);

        // Per-device flag that defaults to true. The title dot shows until the cloud row is first
        // tapped, which stores false under the same key.
        boolean newCloud = MySharedPreference.getBoolean("new_cloud_storage" + mDeviceNo, true);
        mOivCloudStorage.showTitlePoint(newCloud);

        // Renders whatever mData holds at this point; later results and events run parseData
        // again.
        parseData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.left_btn:
                onBackPressed();
                break;

            case R.id.oiv_cloud_storage:
                MySharedPreference.putBoolean("new_cloud_storage" + mDeviceNo, false);
                mOivCloudStorage.showTitlePoint(false);
                getLinkUrl();
                break;

            case R.id.oiv_alarm_push:
                // The request asks for the opposite of the current switch state; the switch itself
                // changes only when the code 8 result succeeds. When connected, the credentials
                // are passed as null; otherwise username, password and device number go along. The
                // same split appears in every request below.
                createDialog("", mConnected);
                AnalysisUtil.analysisClickEvent(this, "IpcSetAlarmSwitch", "IpcSetAlarmSwitch");
                if (mConnected) {
                    SettingsUtil.setAlarmPush(mConnectIndex, 0, !mOivAlarmPush.isChecked(), 1, null, null, null, null);
                } else {
                    SettingsUtil.setAlarmPush(mConnectIndex, 0, !mOivAlarmPush.isChecked(), 1, null, mUsername, mUserPassword, mDeviceNo);
                }
                break;

            case R.id.oiv_alarm_time:
                // Passes the current map as JSON text so the next page starts from the same
                // parameters.
                Intent alarmTimeIntent = new Intent(JVStreamIpcSetAlarmActivity.this, JVStreamIpcSetAlarmTimeActivity.class);
                alarmTimeIntent.putExtra("user", mUsername);
                alarmTimeIntent.putExtra("pwd", mUserPassword);
                alarmTimeIntent.putExtra("devFullNo", mDeviceNo);
                alarmTimeIntent.putExtra("deviceType", mDeviceType);
                alarmTimeIntent.putExtra("connectIndex", mConnectIndex);
                alarmTimeIntent.putExtra("connected", mConnected);
                alarmTimeIntent.putExtra("param_json", mData.toJSONString());
                startActivity(alarmTimeIntent);
                break;

            case R.id.oiv_select_alarm_mode:
                showAlarmModeDialog();
                break;

            case R.id.oiv_smart_alarm_setting:
                Intent smartAlarmIntent = new Intent(JVStreamIpcSetAlarmActivity.this, JVStreamIpcSetAlarmSmartSettingsActivity.class);
                smartAlarmIntent.putExtra("user", mUsername);
                smartAlarmIntent.putExtra("pwd", mUserPassword);
                smartAlarmIntent.putExtra("devFullNo", mDeviceNo);
                smartAlarmIntent.putExtra("deviceType", mDeviceType);
                smartAlarmIntent.putExtra("connectIndex", mConnectIndex);
                smartAlarmIntent.putExtra("connected", mConnected);
                smartAlarmIntent.putExtra("param_json", mData.toJSONString());
                startActivity(smartAlarmIntent);
                break;

            case R.id.oiv_detect_switch:
                // The switch waits for the code 9 result, which also turns tracking off when
                // needed.
                createDialog("", mConnected);
                if (mConnected) {
                    SettingsUtil.setMotionDetect(mConnectIndex, 0, !mOivDetectSwitch.isChecked(), 1, null, null, null, null);
                } else {
                    SettingsUtil.setMotionDetect(mConnectIndex, 0, !mOivDetectSwitch.isChecked(), 1, null, mUsername, mUserPassword, mDeviceNo);
                }
                break;

            case R.id.oiv_detect_sensitivity:
                AnalysisUtil.analysisClickEvent(this, "IpcSetAlarmSensity", "IpcSetAlarmSensity");
                setDetectSensitiveDialog();
                break;

            case R.id.oiv_track_switch:
                createDialog("", mConnected);
                if (mConnected) {
                    // Tracking requests take an extra boolean, passed as false in each tracking
                    // call in this class.
                    SettingsUtil.setMotionTrack(mConnectIndex, 0, !mOivTrackSwitch.isChecked(), 1, null, false, null, null, null);
                } else {
                    SettingsUtil.setMotionTrack(mConnectIndex, 0, !mOivTrackSwitch.isChecked(), 1, null, false, mUsername, mUserPassword, mDeviceNo);
                }
                break;

            case R.id.oiv_track_sensitivity: // 追踪灵敏度
                setTrackSensitiveDialog();
                break;

            case R.id.oiv_track_duration: // 追踪复位时长
                showTrackDurationDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // 刷新云存储状态
        if (mOivCloudStorage.getVisibility() == View.VISIBLE) {
            getDevCloudDetail();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initSettings so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Within this class only getLinkUrl starts activities with this request code. A missing
        // data intent is ignored, and the returned cloudState text is shown as-is.
        if (requestCode == SelfConsts.WHAT_SET_REQUEST_CODE && data != null) {
            if (resultCode == SelfConsts.WHAT_SET_RESULT_CODE_CLOUD_STATE) {
                String state = data.getStringExtra("cloudState");
                mOivCloudStorage.setContent(state);
            }
        }
    }

    @Subscribe
    public void onEvent(JVStreamEvent event) {
        // Tag 1 carries a full parameter map. The received object becomes mData by reference and
        // is then rendered.
        if (event == null) return;
        if (event.getEventTag() == 1) {
            mData = (JSONObject) event.getObj();
            parseData();
        }
    }

    /**
     * 解析数据并显示
     */
    private void parseData() {
        // supportCmd stays -1 when the key is missing, so the cloud row is hidden unless the map
        // says exactly 1. This method only hides the row; it never makes it visible.
        int supportCmd = -1;
        if (mData.containsKey("bSupportXWCloud")) {
            supportCmd = mData.getInteger("bSupportXWCloud");
        }
        //云
        if (supportCmd != 1) {
            mOivCloudStorage.setVisibility(View.GONE);
        }

        int alarmEnable = -1;
        if (mData.containsKey("bAlarmEnable")) {
            alarmEnable = mData.getInteger("bAlarmEnable");
        }
        // A missing key yields -1, so the switch reads off. The same -1 default is used for the
        // detect and track switches below.
        mOivAlarmPush.setChecked(alarmEnable == 1);

        // Whole-day default used when the map has no alarmTime0SE; formatAlarmTime converts the
        // range for display.
        mAlarmTime = "00:00:00-23:59:59";
        if (mData.containsKey("alarmTime0SE")) {
            mAlarmTime = mData.getString("alarmTime0SE");
        }
        mOivAlarmTime.setContent(formatAlarmTime(mAlarmTime));


        int mdEnable = -1;
        if (mData.containsKey("bMDEnable")) {
            mdEnable = mData.getInteger("bMDEnable");
        }

        mOivDetectSwitch.setChecked(mdEnable == 1);
        // The mode row is cleared first, set to short title 0 when detection is on, and
        // overwritten by title 1 below when tracking is on. With both off it stays empty, which
        // getSupportAlarmModeIndex treats as position 0.
        mOivSelectAlarmMode.setContent("");
        if (mdEnable == 1) {
            mLayoutDetectAlarm.setVisibility(View.VISIBLE);
            mOivSelectAlarmMode.setContent(mAlarmModeShortArray[0]);
        } else {
            mLayoutDetectAlarm.setVisibility(View.GONE);
        }

        // Defaults to 0 when absent. The sensitivity dialog maps this value to seek bar progress
        // by subtracting 3.
        mDetectSensitive = 0;
        if (mData.containsKey("nMDSensitivity")) {
            mDetectSensitive = mData.getInteger("nMDSensitivity");
        }
        mOivDetectSensitivity.setContent(String.valueOf(mDetectSensitive));


        // Tracking rows are handled only when bSupportMTrack is 1. Otherwise the whole track
        // section is hidden and the tracking fields keep their previous values.
        mSupportTrack = (mData.containsKey("bSupportMTrack") && (mData.getIntValue("bSupportMTrack") == 1));
        if (mSupportTrack) {
            int trackEnable = -1;
            if (mData.containsKey("bMoveTrackEn")) {
                trackEnable = mData.getIntValue("bMoveTrackEn");
            }
            mOivTrackSwitch.setChecked(trackEnable == 1);
            if (trackEnable == 1) {
                mLayoutTrackAlarm.setVisibility(View.VISIBLE);
                mOivSelectAlarmMode.setContent(mAlarmModeShortArray[1]);
            } else {
                mLayoutTrackAlarm.setVisibility(View.GONE);
            }

            mTrackSensitive = 0;
            if (mData.containsKey("mtrack_sens")) {
                mTrackSensitive = mData.getIntValue("mtrack_sens");
            }
            mOivTrackSensitivity.setContent(String.valueOf(mTrackSensitive));


            // Defaults to 5 seconds when the key is missing. The loop compares text, so 5 matches
            // an entry written "5" but not "05". With no match, mTrackSecondsIndex keeps its
            // previous value, initially 0.
            int trackSeconds = 5;
            if (mData.containsKey("mtrack_track_sec")) {
                trackSeconds = mData.getIntValue("mtrack_track_sec");
            }
            for (int i = 0; i < mTrackSecondsArray.length; i++) {
                if (TextUtils.equals(mTrackSecondsArray[i], String.valueOf(trackSeconds))) {
                    mTrackSecondsIndex = i;
                    break;
                }
            }
            mOivTrackDuration.setContent(mTrackSecondsArray[mTrackSecondsIndex]);
        } else {
            mLayoutTrackAlarm.setVisibility(View.GONE);
        }
    }

    /**
     * 获取云存储状态
     */
    private void getDevCloudDetail() {
        // After showing the progress dialog, status values 0 to 3 each map to their own string;
        // any other status clears the row text.
        createDialog("", mConnected);
        WebApiImpl.getInstance().getCsDetail(mDeviceNo, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                dismissDialog();
                switch (object.getIntValue("status")) {
                    case 0:
                        mOivCloudStorage.setContent(getResources().getString(R.string.devset_cloud_status_0));
                        break;
                    case 1:
                        mOivCloudStorage.setContent(getResources().getString(R.string.devset_cloud_status_1));
                        break;
                    case 2:
                        mOivCloudStorage.setContent(getResources().getString(R.string.devset_cloud_status_2));
                        break;
                    case 3:
                        mOivCloudStorage.setContent(getResources().getString(R.string.devset_cloud_status_3));
                        break;
                    default:
                        mOivCloudStorage.setContent("");
                        break;
                }
            }

            @Override
            public void onError(RequestError e) {
                dismissDialog();
                ToastUtil.show(JVStreamIpcSetAlarmActivity.this, R.string.error_customize_server);
                // On failure the row content is left unchanged and the server's error code and
                // message are logged.
                MyLog.e("JVStreamIpcSetBaseActivity", "getCsDetail,errorcode=" + e.errcode + ",errormsg=" + e.errmsg);
            }
        });
    }

    /**
     * 获取云存储链接并跳转
     */
    private void getLinkUrl() {
        createDialog("", mConnected);
        // isShow equal to 1 opens the free/buy page with the returned url; any other value opens
        // the user center. Both start for a result so onActivityResult can update the row.
        WebApiImpl.getInstance().getCsShowBall(mDeviceNo, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                dismissDialog();
                if (1 == object.getInteger("isShow")) {
                    String url = object.getString("url");
                    Intent intent = new Intent(JVStreamIpcSetAlarmActivity.this, JVCloudStorageFreeBuyActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.cloud_get_programme));
                    intent.putExtra("devFullNo", mDeviceNo);
                    intent.putExtra("linkUrl", url);
                    startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
                } else {
                    Intent intent = new Intent(JVStreamIpcSetAlarmActivity.this, JVCloudStorageUserCenterActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.alarm_list_type_cloud));
                    intent.putExtra("devFullNo", mDeviceNo);
                    intent.putExtra("deviceType", mDeviceType);
                    startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
                }
            }

            @Override
            public void onError(RequestError e) {
                // Failure closes the progress dialog and shows a message. No page opens.
                dismissDialog();
                ToastUtil.show(JVStreamIpcSetAlarmActivity.this, R.string.error_customize_server);
            }
        });
    }


    //---------编辑报警模式---------

    /**
     * 获取支持的模式数据
     */
    private void setSupportAlarmMode() {
        // The list is reused across calls, and clearing it first keeps entries from piling up when
        // the dialog is opened repeatedly. Entry 0 is always offered; entry 1 only when tracking
        // is supported.
        if (mSupportAlarmModeData == null) {
            mSupportAlarmModeData = new ArrayList<>();
        } else {
            mSupportAlarmModeData.clear();
        }
        mSupportAlarmModeData.add(mAlarmModeArray[0]);
        if (mSupportTrack) {
            mSupportAlarmModeData.add(mAlarmModeArray[1]);
        }
    }

    /**
     * 获取选中下标
     *
     * @return
     */
    private int getSupportAlarmModeIndex() {
        // Matches by substring because the row shows a short title, so the long entry containing
        // it is chosen. Empty row content is contained in every string, so it yields 0, as does no
        // match.
        for (int i = 0; i < mSupportAlarmModeData.size(); i++) {
            if (mSupportAlarmModeData.get(i).contains(mOivSelectAlarmMode.getContent())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 显示监控模式选择框
     */
    private void showAlarmModeDialog() {
        setSupportAlarmMode();
        // The picker returns a position in mSupportAlarmModeData. Comparing that text with
        // mAlarmModeArray recovers the mode index; for example, with tracking unsupported,
        // position 0 maps to mode 0.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                for (int i = 0; i < mAlarmModeArray.length; i++) {
                    if (TextUtils.equals(mSupportAlarmModeData.get(options1), mAlarmModeArray[i])) {
                        changeAlarmMode(i);
                        break;
                    }
                }
            }
        })
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(getSupportAlarmModeIndex())
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                        //返回的分别是三个级别的选中位置
                    }
                })
                .build();
        // The list is attached after build(); setSelectOptions above already chose the current
        // mode's position.
        pvOptions.setPicker(mSupportAlarmModeData);
        pvOptions.show();
    }

    /**
     * 监控模式切换
     *
     * @param mode
     */
    private void changeAlarmMode(int mode) {
        // Choosing a mode that is already on returns at once, without the push prompt. Otherwise
        // enabling one mode relies on the code 9 or 27 result to switch the other off.
        if (mode == 0) {//移动侦测
            if (mOivDetectSwitch.isChecked()) return;
            createDialog("", mConnected);
            if (mConnected) {
                SettingsUtil.setMotionDetect(mConnectIndex, 0, true, 1, null, null, null, null);
            } else {
                SettingsUtil.setMotionDetect(mConnectIndex, 0, true, 1, null, mUsername, mUserPassword, mDeviceNo);
            }
        } else if (1 == mode) {//移动跟踪
            if (mOivTrackSwitch.isChecked()) return;
            createDialog("", mConnected);
            if (mConnected) {
                SettingsUtil.setMotionTrack(mConnectIndex, 0, true, 1, null, false, null, null, null);
            } else {
                SettingsUtil.setMotionTrack(mConnectIndex, 0, true, 1, null, false, mUsername, mUserPassword, mDeviceNo);
            }
        }

        // Runs right after the request is sent, without waiting for its result, to offer turning
        // on alarm push as well.
        showEnableAlarmPushDialog();
    }

    /**
     * 开启报警推送弹框
     */
    private void showEnableAlarmPushDialog() {
        // No prompt appears when push is already on. Confirming sends an enable request; its code
        // 8 result flips the switch from off to on.
        if (mOivAlarmPush.isChecked()) return;
        String messageStr = getResources().getString(R.string.enable_alarm_push);
        CustomDialog.Builder builder = new CustomDialog.Builder(JVStreamIpcSetAlarmActivity.this);
        CustomDialog dialog = builder
                .setMessage(messageStr)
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
                        createDialog("", mConnected);
                        if (mConnected) {
                            SettingsUtil.setAlarmPush(mConnectIndex, 0, true, 1, null, null, null, null);
                        } else {
                            SettingsUtil.setAlarmPush(mConnectIndex, 0, true, 1, null, mUsername, mUserPassword, mDeviceNo);
                        }
                    }
                }).create();
        // Tapping outside or pressing back dismisses the prompt without sending any request.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 移动侦测灵敏度
     */
    private void setDetectSensitiveDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        RelativeLayout progressView = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_progress, null);
        final TextView tipTV = (TextView) progressView.findViewById(R.id.tip_textview);
        tipTV.setVisibility(View.GONE);

        final SeekBar seekBar = (SeekBar) progressView.findViewById(R.id.seekbar);
        final TextView progressTV = (TextView) progressView.findViewById(R.id.progress_textview);
        // The seek bar holds sensitivity minus 3, so progress 0 to 97 stands for 3 to 100. A
        // stored 50 starts at progress 47; a stored 0 clamps to progress 0, which saves as 3.
        int startValue = mDetectSensitive - 3 < 0 ? 0 : mDetectSensitive - 3;
        seekBar.setProgress(startValue);
        progressTV.setText(String.valueOf(mDetectSensitive));
        seekBar.setMax(100 - 3);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label always shows progress plus 3, the value Save will send.
                progressTV.setText(seekBar.getProgress() + 3 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressTV.setText(seekBar.getProgress() + 3 + "");
            }
        });

        builder.setTitle(mOivDetectSensitivity.getTitle());
        builder.setContentView(progressView);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Kept as pending: mDetectSensitive changes only when the code 11 result succeeds.
                mDetectSensitiveTemp = seekBar.getProgress() + 3;
                createDialog("", mConnected);
                if (mConnected) {
                    SettingsUtil.setMotionDetectSensitivity(mConnectIndex, 0, mDetectSensitiveTemp, 1, null, null, null, null);
                } else {
                    SettingsUtil.setMotionDetectSensitivity(mConnectIndex, 0, mDetectSensitiveTemp, 1, null, mUsername, mUserPassword, mDeviceNo);
                }
                dialog.dismiss();
            }
        });

        // Both sensitivity dialogs store themselves in this field, so it refers to whichever one
        // was opened last.
        mSensitiveDialog = builder.create();
        mSensitiveDialog.show();
    }


    /**
     * 追踪灵敏度
     */
    public void setTrackSensitiveDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        RelativeLayout progressView = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_progress, null);
        final TextView tipTV = (TextView) progressView.findViewById(R.id.tip_textview);
        tipTV.setVisibility(View.GONE);

        final SeekBar seekBar = (SeekBar) progressView.findViewById(R.id.seekbar);
        final TextView progressTV = (TextView) progressView.findViewById(R.id.progress_textview);
        // Same offset of 3 as the detection dialog: a stored 20 starts at progress 17 and saves
        // back as 20 if left untouched.
        int startValue = mTrackSensitive - 3 < 0 ? 0 : mTrackSensitive - 3;
        seekBar.setProgress(startValue);
        progressTV.setText(String.valueOf(mTrackSensitive));
        seekBar.setMax(100 - 3);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressTV.setText(seekBar.getProgress() + 3 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressTV.setText(seekBar.getProgress() + 3 + "");
            }
        });

        builder.setTitle(mOivTrackSensitivity.getTitle());
        builder.setContentView(progressView);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Held as pending until the code 28 result succeeds.
                mTrackSensitiveTemp = seekBar.getProgress() + 3;
                createDialog("", mConnected);
                if (mConnected) {
                    SettingsUtil.setMotionTrackSensitivity(mConnectIndex, 0, mTrackSensitiveTemp, 1, null, false, null, null, null);
                } else {
                    SettingsUtil.setMotionTrackSensitivity(mConnectIndex, 0, mTrackSensitiveTemp, 1, null, false, mUsername, mUserPassword, mDeviceNo);
                }
                dialog.dismiss();
            }
        });

        mSensitiveDialog = builder.create();
        mSensitiveDialog.show();
    }


    /**
     * 设置追踪复位时长
     */
    private void showTrackDurationDialog() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Picking the current duration sends nothing. Otherwise the position stays pending
                // until the code 29 result, and the array text is parsed to seconds for the
                // request.
                if (mTrackSecondsIndex == options1) return;
                mTrackSecondsIndexTemp = options1;
                createDialog("", mConnected);
                if (mConnected) {
                    SettingsUtil.setMotionTrackResetTime(mConnectIndex, 0, Integer.parseInt(mTrackSecondsArray[mTrackSecondsIndexTemp]), 1, null, false, null, null, null);
                } else {
                    SettingsUtil.setMotionTrackResetTime(mConnectIndex, 0, Integer.parseInt(mTrackSecondsArray[mTrackSecondsIndexTemp]), 1, null, false, mUsername, mUserPassword, mDeviceNo);
                }
            }
        })

                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(mTrackSecondsIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                        //返回的分别是三个级别的选中位置
                    }
                })
                .build();

        // Display labels append the short seconds unit, while requests and parseData use the raw
        // array text. Positions in this list therefore match positions in mTrackSecondsArray one
        // to one.
        List<String> showTrack = new ArrayList<>();
        for (int i = 0; i < mTrackSecondsArray.length; i++) {
            showTrack.add(mTrackSecondsArray[i] + getResources().getString(R.string.second_short));
        }
        pvOptions.setPicker(showTrack);
        pvOptions.show();
    }
}
