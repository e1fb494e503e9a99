/*
 * Base for device settings screens. initSettings reads user, password, device number, type and
 * connect index from the launching intent using the keys declared here, and logs them with the
 * password masked. onNotify re-sends each notification as a message through the inherited handler.
 * onHandler acts only on what 161 for this screen's connect index, and asks MyActivityManager to
 * pop activities other than JVMainActivity when CallBackSingleCase returns false. A child result
 * of 4662 carrying an errorCode is passed up under the same code before this screen finishes.
 */
package com.dratelor.xiaowei.octset;

import android.content.Intent;

import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.MyLog;

/**
 * <p>
 * <b>功能描述:</b>设备设置页面基类
 * </p>
 */
public abstract class DevSettingsBaseActivity extends BaseActivity {

    /*************************** 常量 ***************************/
    protected static final String TAG = "OCTSetActivity";
    public static final String USERNAME = "user";
    public static final String USER_PASSWORD = "pwd";
    public static final String DEVICE_NO = "devFullNo";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String CONNECT_INDEX = "connectIndex";
    public static final int CODE_RESULT_CONNECT_FAIL = 1002;
    public static final int CODE_RESULT_CONNECT_FAIL_OCT = 26;

    /*************************** 成员变量 ***************************/
    protected String mUsername;
    protected String mUserPassword;
    protected String mDeviceNo;
    protected String mDeviceType;
    protected int mConnectIndex;

    /*************************** 成员方法 ***************************/
    @Override
    protected void initSettings() {
        mUsername = getIntent().getStringExtra(USERNAME);
        mUserPassword = getIntent().getStringExtra(USER_PASSWORD);
        mDeviceNo = getIntent().getStringExtra(DEVICE_NO);
        mDeviceType = getIntent().getStringExtra(DEVICE_TYPE);
        // Defaults to -1 when the extra is missing.
        mConnectIndex = getIntent().getIntExtra(CONNECT_INDEX, -1);

        // 密码不写入日志
        String intentParams = USERNAME + "=" + mUsername + ", " +
                USER_PASSWORD + "=" + "***" + ", " +
                DEVICE_NO + "=" + mDeviceNo + ", " +
                DEVICE_TYPE + "=" + mDeviceType + ", " +
                CONNECT_INDEX + "=" + mConnectIndex;
        MyLog.e(TAG, "initSettings: intentParams = " + intentParams);
    }

    @Override
    public void onNotify(final int what, final int arg1, final int arg2,
            final Object obj) {
        // Wraps the four values unchanged in one Message instead of handling them in this call.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (what == 161) { // 连接状态变化
            // Events whose arg1 is another connect index are ignored.
            if (mConnectIndex == arg1) {
                boolean result = CallBackSingleCase
                        .getInstance()
                        .connectChangeCallBackDevSet(this, arg1, arg2, obj, null,
                                true, null);
                if (!result) {
                    MyActivityManager.getActivityManager()
                            .popAllActivityExceptOneClass(JVMainActivity.class);
                }
            }
        }
    }

    /**
     * 界面间连接失败信息接收处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == 4662) {
            // -100 marks a missing extra; only a present errorCode is passed up.
            if (data.getIntExtra("errorCode", -100) != -100) {
                Intent intent = new Intent();
                // The code is read again with default 0, but at this point it is known to be
                // present.
                intent.putExtra("errorCode", data.getIntExtra("errorCode", 0));
                MyLog.e(getLocalClassName(), "onActivityResult: "
                        + data.getIntExtra("errorCode", 0));
                setResult(4662, intent);
                finish();
            }
        }
        // The base handler still runs in every case, including after finish().
        super.onActivityResult(requestCode, resultCode, data);
    }
}
