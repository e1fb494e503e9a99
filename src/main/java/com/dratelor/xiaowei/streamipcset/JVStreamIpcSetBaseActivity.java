/*
 * Base screen for the stream IPC settings pages. It reads the device session from the launching
 * intent: credentials, device number, connection index, connected flag and an optional JSON
 * configuration. When no configuration was passed, it fetches one from the device. Device
 * notifications enter through onNotify, are re-posted to the inherited handler and are handled in
 * onHandler, which stores the loaded configuration, closes back to JVMainActivity when the
 * connection drops, and shows toasts for passthrough results. Subclasses supply the UI and extend
 * onHandler.
 */
package com.dratelor.xiaowei.streamipcset;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.MyLog;

/**
 * APIPC设置父类，主要提供接口spIPC设备信息，并做获取详细信息的操作逻辑，由子类提供显示
 */
public abstract class JVStreamIpcSetBaseActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "JVStreamIpcSetBaseActivity";

    /**
     * Intent extra keys read by initSettings; whoever starts one of these screens must put its
     * values under these names.
     */
    public static final String USERNAME = "user";
    public static final String USER_PASSWORD = "pwd";
    public static final String DEVICE_NO = "devFullNo";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String CONNECT_INDEX = "connectIndex";
    public static final String CONNECTED = "connected";
    public static final String PARAM_JSON = "param_json";
    public static final String IS_ONLINE = "is_online";

    /**
     * Session copied from the intent. When mConnected is true, device commands reuse the open
     * connection at mConnectIndex with null credentials; otherwise the user name, password and
     * device number go with each command. mData stays null until passed in or loaded.
     */
    protected String mUsername;
    protected String mUserPassword;
    protected String mDeviceNo;
    protected String mDeviceType;
    protected int mConnectIndex;
    protected boolean mConnected;
    protected JSONObject mData;

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void initSettings() {
        mUsername = getIntent().getStringExtra(USERNAME);
        mUserPassword = getIntent().getStringExtra(USER_PASSWORD);
        mDeviceNo = getIntent().getStringExtra(DEVICE_NO);
        mDeviceType = getIntent().getStringExtra(DEVICE_TYPE);
        mConnectIndex = getIntent().getIntExtra(CONNECT_INDEX, 0);
        mConnected = getIntent().getBooleanExtra(CONNECTED, false);
        String paramJson = getIntent().getStringExtra(PARAM_JSON);
        mData = JSON.parseObject(paramJson);

        // The password is written as *** so it does not reach the log.
        String intentParams = "user=" + mUsername + ", pwd=***"
                + ", devFullNo=" + mDeviceNo + ", deviceType=" + mDeviceType
                + ", connectIndex=" + mConnectIndex + ", connected=" + mConnected
                + ", param_json=" + paramJson;
        MyLog.e(TAG, "initSettings: intentParams = " + intentParams);

        if (mData == null) { // 没数据则都尝试获取数据
            // The progress dialog shown here is dismissed when the configuration result is handled
            // in onHandler as what 3856.
            createDialog("", false);
            if (mConnected) {
                SettingsUtil.getDeviceInfo(mConnectIndex, 0, 1, null, null, null);
            } else {
                SettingsUtil.getDeviceInfo(mConnectIndex, 0, 1, mUsername, mUserPassword, mDeviceNo);
            }
        }
    }

    @Override
    public void onNotify(int winid, int confid, int pos, Object obj) {
        // Packs winid into what, confid into arg1 and pos into arg2, so the same four values can
        // be read back from the message.
        handler.sendMessage(handler.obtainMessage(winid, confid, pos, obj));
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
            case 3856: // 获取到设备配置
                try {
                    dismissDialog();
                    // A payload that is not a JSONObject throws here and is only logged; mData
                    // keeps its old value, but the dialog is already gone.
                    mData = (JSONObject) obj;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 161://连接状态的变化通知
                // Only changes for this screen's own connection index count. The helper returns
                // the new connected state, and losing the connection closes every activity except
                // JVMainActivity.
                if (mConnectIndex == arg1) {
                    mConnected = CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
                            this, arg1, arg2, obj, null, true, null);

                    if (!mConnected) {
                        MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                    }
                }
                break;
            case 64://透传结果通知
                dismissDialog();
                // arg2 is the error code: 11 to 14 have their own messages, and any other value,
                // including 0, gets the default message.
                switch (arg2) {
                    case 11:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_11), Toast.LENGTH_LONG);
                        break;
                    case 12:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_12), Toast.LENGTH_LONG);
                        break;
                    case 13:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_13), Toast.LENGTH_LONG);
                        break;
                    case 14:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_14), Toast.LENGTH_LONG);
                        break;
                    default:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_default), Toast.LENGTH_LONG);
                        break;
                }
                break;
            default:

                break;
        }
    }

    /**
     * 辅助方法：格式化时间段
     */
    protected String formatAlarmTime(String times){
        if (TextUtils.isEmpty(times))
            return "";

        if (TextUtils.equals(times, "-")
                || TextUtils.equals(times, "00:00:00-23:59:59")
                || TextUtils.equals(times, "00:00-23:59"))
            return getString(R.string.all_day);

        String tempTime = "";
        try {
            // Keeps the first five characters of each side, so "08:30:00-18:00:00" becomes
            // "08:30-18:00". Input without "-" returns "". A side shorter than five characters,
            // such as in "8:30-9:00", throws; the exception is caught and "" is returned.
            if (times.contains("-")) {
                String[] split = times.split("-");
                tempTime = split[0].substring(0, 5) + "-" + split[1].substring(0, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempTime;
    }
}
