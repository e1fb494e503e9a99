/*
 * Base for the doorbell settings screens. It reads the device number, login, connection index and
 * config JSON from the launching Intent, and it keeps the connection state in step with BellOnline
 * and BellOffline alarm messages. Subclasses edit mConfigTempData and call setConfig. Only a
 * successful server reply copies that data into mConfigData and posts it on EventBus. Callbacks
 * reach onNotify, are re-posted through the handler and arrive in onHandler, which subclasses
 * override and then chain to with super. A settings result coming back from a child screen closes
 * this screen in turn.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVAlarmMsg;
import com.dratelor.xiaowei.doorbell.JVDoorbellEvent;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class JVDoorbellSetBaseActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Intent extra keys read by initSettings; the screen that launches this one must use the same
     * keys.
     */
    public static final String USERNAME = "user";
    public static final String USER_PASSWORD = "pwd";

    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_NO = "devFullNo";
    public static final String CONNECT_INDEX = "connectIndex";
    public static final String CONFIG_DATA = "config_data";
    public static final String CONNECTED = "connected";
    public static final String IS_ONLINE = "is_online";

    protected static final String TAG = "DoorbellSetActivity";

    public static final int CODE_RESULT_CONNECT_FAIL = 1002;
    public static final int CODE_RESULT_CONNECT_FAIL_OCT = 26;

    protected String mUsername;
    protected String mUserPassword;
    protected String mDeviceNo;
    protected String mDeviceType;
    /**
     * Stream connection slot used by connect, disconnect and the 161 check in onHandler; it is -1
     * when the Intent omits it.
     */
    protected int mConnectIndex;
    /**
     * mConfigData is the last config the server accepted; mConfigTempData holds pending edits that
     * have not been saved yet.
     */
    protected JSONObject mConfigData;
    protected JSONObject mConfigTempData;
    /**
     * Both flags start from the Intent. Connection messages and going offline clear or set
     * mConnected, while only BellOnline and BellOffline messages change mIsOnline.
     */
    protected boolean mConnected;
    protected boolean mIsOnline;

    @Override
    protected void freeMe() {

    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void initSettings() {
        mUsername = getIntent().getStringExtra(USERNAME);
        mUserPassword = getIntent().getStringExtra(USER_PASSWORD);
        mDeviceNo = getIntent().getStringExtra(DEVICE_NO);
        mDeviceType = getIntent().getStringExtra(DEVICE_TYPE);
        // A missing int extra gives -1 and missing booleans give false, so an incomplete Intent is
        // read as offline and not connected.
        mConnectIndex = getIntent().getIntExtra(CONNECT_INDEX, -1);
        mConfigData = JSON.parseObject(getIntent().getStringExtra(CONFIG_DATA));
        // A second, separate parse of the same extra gives an independent object, so edits to
        // mConfigTempData leave mConfigData unchanged.
        mConfigTempData = JSON.parseObject(getIntent().getStringExtra(CONFIG_DATA));
        mConnected = getIntent().getBooleanExtra(CONNECTED, false);
        mIsOnline = getIntent().getBooleanExtra(IS_ONLINE, false);
        // 密码不写入日志
        String intentParams = "user=" + mUsername + ", pwd=******"
                + ", devFullNo=" + mDeviceNo + ", deviceType=" + mDeviceType
                + ", connectIndex=" + mConnectIndex + ", connected="
                + mConnected + ", is_online=" + mIsOnline;

        // The config is added to the log line only when the extra parsed to an object.
        if (mConfigData != null) {
            intentParams = intentParams
                    + ", config_data=" + mConfigData.toJSONString();
        }

        MyLog.e(TAG, "initSettings: intentParams = " + intentParams);

        // The online or offline toast is shown only when DEBUG_STATE is set.
        if (AppConsts.DEBUG_STATE) {
            ToastUtil.show(this, mIsOnline ? "设备在线" : "设备离线");
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // The callback is not handled here. It is wrapped in a handler Message instead, so
        // onHandler runs on the handler's thread rather than the caller's.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (obj != null) {
            MyLog.e(TAG, "onHandler-what:" + what + ";arg1:" + arg1 + ";arg2:"
                    + arg2 + ";obj:" + obj);
        } else {
            MyLog.e(TAG, "onHandler-what:" + what + ";arg1:" + arg1 + ";arg2:"
                    + arg2);
        }

        switch (what) {
            // 连接状态
            case 161:
                // Connection messages for other slots are ignored. For this slot, the helper's
                // return value becomes the new mConnected.
                if (mConnectIndex == arg1) {
                    mConnected = CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, obj, null, true, null);
                }
                break;

            // 设备主动上报消息
            case SelfConsts.WHAT_ALARM_MSG:
                try {
                    // A null obj or text that is not valid JSON throws here and is caught below,
                    // so the message is dropped after logging.
                    JVAlarmMsg alarmMsg = JSON.parseObject(obj.toString(), JVAlarmMsg.class);
                    // Only reports for this device with alarm type 999999 are acted on; the low
                    // field then names the event.
                    if (TextUtils.equals(mDeviceNo, alarmMsg.getGuid()) && alarmMsg.getAlarmType() == 999999) {
                        if (TextUtils.equals(alarmMsg.getLow(), "BellOnline")) {
                            //设备上线
                            if (!mIsOnline) {
                                // The offline guard makes repeated BellOnline reports a no-op, so
                                // connect is issued once per change from offline to online.
                                mIsOnline = true;
                                connect();
                                if (AppConsts.DEBUG_STATE) {
                                    ToastUtil.show(this, "设备上线，正在连接...");
                                }
                            }
                        } else if (TextUtils.equals(alarmMsg.getLow(), "BellOffline")) {
                            //设备离线
                            if (mIsOnline) {
                                // mConnected is cleared together with mIsOnline, so connect()
                                // passes its guard again after the next BellOnline.
                                mIsOnline = false;
                                mConnected = false;
                                disconnect();
                                if (AppConsts.DEBUG_STATE) {
                                    ToastUtil.show(this, "设备离线，断开连接...");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.e(TAG, "onHandler-parseMessage-error" + e.getMessage());
                }
                break;

            default:
                break;
        }
    }

    /**
     * activity结果返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a child screen started with WHAT_SET_REQUEST_CODE returns WHAT_SET_RESULT_CODE,
        // this screen passes the same result up and finishes, so a chain of settings screens
        // closes back to its caller. super still runs for every result.
        if (resultCode == SelfConsts.WHAT_SET_RESULT_CODE
                && requestCode == SelfConsts.WHAT_SET_REQUEST_CODE) {
            MyLog.e("LOOOG_STREAM_CAT",
                    getLocalClassName() + "--返回上一层");
            setResult(SelfConsts.WHAT_SET_RESULT_CODE);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 连接
     */
    protected void connect() {
        // A connection is requested only when the device is online and not yet connected. Nothing
        // is returned, and mConnected changes only when later connection messages arrive.
        if (mIsOnline && !mConnected) {
            StreamPlayUtils.streamCatConnect(mConnectIndex, null, mDeviceNo, "", mUsername, mUserPassword, false);
        }
    }

    /**
     * 断开连接
     */
    protected void disconnect() {
        // The slot is closed whatever the current state is.
        FunctionUtil.disconnect(mConnectIndex);
    }

    /**
     * 设置设备
     */
    protected void setConfig(final OnConfigSuccessListener listener) {
        // With no config from the Intent there is nothing to send: no dialog is shown and the
        // listener is never called.
        if (mConfigTempData == null) {
            return;
        }

        // The dialog is closed in both callbacks.
        createDialog("", true);
        WebApiImpl.getInstance().setDoorbellConfig(mDeviceNo, mConfigTempData,
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        MyLog.e(TAG, "setConfig onSuccess: " + result.toJSONString());
                        dismissDialog();
                        // The pending data is copied into a new object by a round trip through a
                        // JSON string, so later edits to mConfigTempData do not change the saved
                        // copy.
                        mConfigData = JSON.parseObject(mConfigTempData.toJSONString());
                        // Listeners on EventBus receive the saved config with event code 4.
                        EventBus.getDefault().post(new JVDoorbellEvent(4, mConfigData));
                        // The listener runs only on success and is called without a null check, so
                        // callers must pass one.
                        listener.onConfigSuccess();
                    }

                    @Override
                    public void onError(RequestError error) {
                        MyLog.e(TAG, "setConfig onError: " + error.errmsg);
                        dismissDialog();
                        // After a failure, mConfigTempData keeps the rejected edit and mConfigData
                        // stays at the last saved values.
                        ToastUtil.show(JVDoorbellSetBaseActivity.this, R.string.devset_fail);
                    }
                });
    }


    /**
     * Keeps the devices whose isGw() is true from the full device list. The result is an empty
     * list, never null, when the manager has no devices.
     */
    public ArrayList<Device> getAllGateWay() {
        ArrayList<Device> gateWayList = new ArrayList<>();
        ArrayList<Device> devices = JVDeviceGroupManager.getInstance().getAllDevList(false);
        if (devices != null && devices.size() > 0) {
            int size = devices.size();
            for (int i = 0; i < size; i++) {
                if (devices.get(i).isGw()) {
                    gateWayList.add(devices.get(i));
                }
            }
        }
        return gateWayList;
    }

    /**
     * Callback for setConfig. It runs after the server accepted the config and mConfigData was
     * replaced.
     */
    interface OnConfigSuccessListener {
        void onConfigSuccess();
    }
}
