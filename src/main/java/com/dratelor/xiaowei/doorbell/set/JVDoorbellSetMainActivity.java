/*
 * Shows the top-level doorbell settings list, loads the device's config, and opens a sub-screen
 * for the tapped row, passing account, device, connection and config data in the intent. On start
 * it opens a stream connection if the device is online, or else fetches the config from the
 * server. Connection messages reach onNotify, are posted to the handler, and are handled in
 * onHandler, which records mConnected and reloads the config. The config lives in mConfigData,
 * which is replaced by server responses and by JVDoorbellEvent posts over EventBus; every row
 * except the back button does nothing until it is non-null. Leaving disconnects and writes the
 * online flag back to the device list.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.content.Intent;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.doorbell.JVDoorbellEvent;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JVDoorbellSetMainActivity extends JVDoorbellSetBaseActivity {

    @Bind(R.id.oiv_doorbell_setting)
    protected OptionItemView mOivDoorbellSetting;
    @Bind(R.id.oiv_alarm_setting)
    protected OptionItemView mOivAlarmSetting;
    @Bind(R.id.oiv_device_operation)
    protected OptionItemView mOivDeviceOperation;
    @Bind(R.id.oiv_device_detail)
    protected OptionItemView mOivDeviceDetail;
    @Bind(R.id.oiv_language_time_zone)
    protected OptionItemView mOivLanguageTimeZone;
    @Bind(R.id.oiv_smart_setting)
    protected OptionItemView mOivSmartSetting;
    @Bind(R.id.oiv_sensor_alarm_linkage)
    protected OptionItemView mOivSensorAlarmLinkage;
    private TopBarLayout mTopBarView;
    /**
     * Row titles in layout order. initUi reads indices 0 to 6, so the resource array needs at
     * least seven entries.
     */
    private String setStrArray[];

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 161:
                // 连接状态变化，这里重新获取最新数据
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--" +
                        "connectChange_arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + (obj == null ? "null" : obj.toString()));
                // An arg2 of 1 means connected and any other value counts as disconnected. The
                // config is re-fetched in both cases.
                mConnected = (arg2 == 1);
                loadConfig();
                break;
            case JVStreamConst.CALL_CATEYE_ONLINE:
                // arg2 values other than 0, 1 and -1 fall through with no action and no message.
                switch (arg2) {
                    case 0://  设备不在线
                        ToastUtil.show(this, R.string.stream_offline);
                        break;
                    case 1: // 设备在线 且在线回调返回成功，该回调发送代表 猫眼在线 需要连接
                        MyLog.e("LOOOG_STREAM_CAT", "--catOnlineCallBack:hasOnlineCallBack:" + true);
                        // Reconnects with the same connection index and credentials as initUi. The
                        // return code is only logged, so a failed connect shows nothing to the
                        // user.
                        int nRet = StreamPlayUtils.streamCatConnect(mConnectIndex, null, mDeviceNo, "", mUsername, mUserPassword, false);
                        MyLog.e("LOOOG_STREAM_CAT", "--dev=" + mDeviceNo + ";streamCatConnect=" + nRet);
                        break;
                    case -1: // 超时，或请求内部错误
                        ToastUtil.show(this, R.string.stream_online_comm_server_failed);
                        break;
                }
                break;
            case SelfConsts.WHAT_ON_SCREEN_OFF:
                onBackPressed();
                break;
            default:
                break;
        }
        // The base handler runs after every case, including screen-off, so its own handling of
        // each message is never skipped.
        super.onHandler(what, arg1, arg2, obj);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Queues the message on handler rather than acting on the caller's thread, so all UI work
        // happens later in onHandler.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        setStrArray = getResources().getStringArray(R.array.array_cat_setting_new);

        // Registered here and unregistered in onDestroy, so onEvent receives config updates only
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_doorbell_set_main);
        // Must follow setContentView, since the binder looks the rows up in the inflated layout.
        ButterKnife.bind(this);

        // 顶部TopBar
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.dev_setting, this);

        // setStrArray must already be filled by initSettings. The device-operation and
        // smart-setting rows still get titles and listeners but start hidden.
        mOivDoorbellSetting.setTitle(setStrArray[0]);
        mOivAlarmSetting.setTitle(setStrArray[1]);
        mOivDeviceOperation.setTitle(setStrArray[2]);
        mOivDeviceOperation.setVisibility(View.GONE);
        mOivDeviceDetail.setTitle(setStrArray[3]);
        mOivLanguageTimeZone.setTitle(setStrArray[4]);
        mOivSmartSetting.setTitle(setStrArray[5]);
        mOivSmartSetting.setVisibility(View.GONE);
        mOivSensorAlarmLinkage.setTitle(setStrArray[6]);
        mOivDoorbellSetting.setOnClickListener(this);
        mOivAlarmSetting.setOnClickListener(this);
        mOivDeviceOperation.setOnClickListener(this);
        mOivDeviceDetail.setOnClickListener(this);
        mOivLanguageTimeZone.setOnClickListener(this);
        mOivSmartSetting.setOnClickListener(this);
        mOivSensorAlarmLinkage.setOnClickListener(this);

        createDialog("", false);
        // 在线时直接连接设备，否则只从服务器读取配置
        if (mIsOnline) {
            // When online, only the connection is started here; loadConfig then runs from
            // onHandler when a connection-change message arrives.
            StreamPlayUtils.streamCatConnect(mConnectIndex, null, mDeviceNo, "", mUsername, mUserPassword, false);
        } else {
            loadConfig();
        }
        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--come from device list");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initSettings.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Disconnects first, and ends with finish() directly instead of calling the base
        // onBackPressed.
        disconnect();
        // 返回时，若状态改变，需要重绘列表
        Device device = DeviceListUtil.getDeviceByNum(mDeviceNo);
        // The flag is written back only when it differs from the list's, so the shared group
        // manager updates only on a real change.
        if (device.isOnline() != mIsOnline) {
            device.setOnline(mIsOnline);
            JVDeviceGroupManager.getInstance().updateDevice(device);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // 左侧导航按钮可直接退出，而config数据没有的时候，不允终端进入下一级操作
        if (v.getId() != R.id.left_btn && mConfigData == null) {
            return;
        }

        // 无法连接设备，不允许进行设置操作
        if (v.getId() == R.id.oiv_device_operation && !mIsOnline) {
            ToastUtil.show(this, R.string.doorbell_set_offline_tip);
            return;
        }

        // 基础公共信息
        Intent intent = new Intent();
        intent.putExtra("user", mUsername);
        intent.putExtra("pwd", mUserPassword);
        intent.putExtra("devFullNo", mDeviceNo);
        intent.putExtra("deviceType", mDeviceType);
        intent.putExtra("connectIndex", mConnectIndex);
        // The null branch is reached only for the back button, because every other id returns
        // early while mConfigData is null.
        intent.putExtra("config_data", mConfigData == null ? null : mConfigData.toJSONString());
        intent.putExtra("connected", mConnected);
        intent.putExtra("is_online", mIsOnline);

        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_doorbell_setting:
                intent.setClass(this, JVDoorbellSetDetailActivity.class);
                intent.putExtra("title", mOivDoorbellSetting.getTitle());
                break;
            case R.id.oiv_alarm_setting:
                intent.setClass(this, JVDoorbellSetAlarmActivity.class);
                intent.putExtra("title", mOivAlarmSetting.getTitle());
                break;
            // Reached only when mIsOnline is true, because of the offline check above.
            case R.id.oiv_device_operation:
                intent.setClass(this, JVDoorbellSetDeviceOperationActivity.class);
                intent.putExtra("title", mOivDeviceOperation.getTitle());
                break;
            case R.id.oiv_device_detail:
                intent.setClass(this, JVDoorbellSetDeviceDetailActivity.class);
                intent.putExtra("title", mOivDeviceDetail.getTitle());
                break;
            case R.id.oiv_language_time_zone:
                intent.setClass(this, JVDoorbellSetTimeActivity.class);
                intent.putExtra("title", mOivLanguageTimeZone.getTitle());
                break;
            case R.id.oiv_smart_setting:
                intent.setClass(this, JVDoorbellSetSmartSettingActivity.class);
                intent.putExtra("title", mOivSmartSetting.getTitle());
                break;
            default:
                break;
        }
        // Only rows with a case set a target class. For the back button, the sensor-alarm-linkage
        // row and any other id, the component stays null and nothing starts.
        if (intent.getComponent() != null) {
            startActivity(intent);
        }
    }

    @Subscribe
    public void onEvent(JVDoorbellEvent jvDoorbellEvent) {
        if (jvDoorbellEvent == null) return;
        // Only tag 4 is handled. Its payload replaces mConfigData outright, so rows opened
        // afterwards carry that object in config_data.
        if (jvDoorbellEvent.getEventTag() == 4) {
            mConfigData = (JSONObject) jvDoorbellEvent.getObj();
        }
    }

    private void loadConfig() {
        // Opened with true here and closed by dismissDialog in both callbacks, so the dialog
        // closes whether the request succeeds or fails.
        createDialog("", true);
        WebApiImpl.getInstance().getDoorbellConfig(mDeviceNo, mDeviceType, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                MyLog.e("DoorbellSetActivity", "loadConfig onSuccess: " + t.toJSONString());
                dismissDialog();
                // Both fields now point to the same JSONObject, so a later put on mConfigTempData
                // also shows through mConfigData.
                mConfigData = t;
                mConfigTempData = t;
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("DoorbellSetActivity", "loadConfig onError: " + error.errmsg);
                // On error mConfigData keeps its previous value. If it was still null, the rows
                // stay inert.
                dismissDialog();
            }
        });
    }
}
