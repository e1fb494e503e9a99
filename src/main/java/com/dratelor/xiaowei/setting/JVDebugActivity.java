/*
 * Debug screen that switches the device's Telnet service on or off with one checkbox-style control
 * and reports the device's reply. A click flips mStatus and updates the icon. It then sends
 * mStatus + 1, either over the live connection at connectIndex or directly using the device number
 * and credentials in JVDeviceSettingActivity's static fields. Replies arrive through onNotify, are
 * re-posted to the handler and handled in onHandler, which shows error toasts or passes the JSON
 * payload to parseData to record the state the device reports.
 */
package com.dratelor.xiaowei.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.streamipcset.JVDeviceSettingActivity;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

public class JVDebugActivity extends BaseActivity implements
        View.OnClickListener {
    private String ystNo;

    private TextView mTelnet;
    private ImageView mTelnetImg;
    /**
     * Both come from the launching intent; when connected is true, commands go through the open
     * stream connection at connectIndex instead of a direct request.
     */
    private boolean connected;
    private int connectIndex;
    /**
     * 0 means Telnet on (selected icon) and 1 means off; it starts at 0.
     */
    private int mStatus;

    @Override
    protected void initSettings() {
        connected = getIntent().getBooleanExtra("connected", false);
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_debug);

        mTelnet = (TextView) findViewById(R.id.debug_telnet);

        mTelnet.setOnClickListener(this);
        mTelnetImg = (ImageView) findViewById(R.id.debug_telnet_img);
        mTelnetImg.setOnClickListener(this);
    }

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
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.debug_telnet:
            case R.id.debug_telnet_img:
                // Pre-increment then modulo toggles between 0 and 1: from 0, ++ gives 1 and 1 % 2
                // = 1; from 1, ++ gives 2 and 2 % 2 = 0.
                mStatus = ++mStatus % 2;
                if (mStatus == 0) {
                    mTelnetImg.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_album_checkbox_selected3));
                } else {
                    mTelnetImg.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_album_checkbox_normal3));
                }

                // mStatus + 1 turns the local 0/1 into the packet type 1 (on) or 2 (off) that the
                // reply reports back.
                if (connected) {
                    StreamPlayUtils.setTelNetStatus(connectIndex, mStatus + 1);
                } else {
                    StreamPlayUtils.setTelNetStatusDirect(JVDeviceSettingActivity.devFullNo,
                            mStatus + 1, JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                }
                break;
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // 收到回调
        MyLog.e("yinfj_system",
                "what:" + what + "; arg1:" + arg1 + "; arg2:" + arg2 + "; obj:" + obj);
        // Only callback codes 214 and 220 are handled; the dialog is dismissed first so it closes
        // on errors and on success alike.
        switch (what) {
            case 214:
            case 220:
                dismissDialog();
                switch (arg2) {
                    case 11:
                        ToastUtil.show(JVDebugActivity.this, getString(R.string.ipc_transmit_direct_err_11), Toast.LENGTH_LONG);
                        return;
                    case 12:
                        ToastUtil.show(JVDebugActivity.this, getString(R.string.ipc_transmit_direct_err_12), Toast.LENGTH_LONG);
                        return;
                    case 13:
                        ToastUtil.show(JVDebugActivity.this, getString(R.string.ipc_transmit_direct_err_13), Toast.LENGTH_LONG);
                        return;
                    case 14:
                        ToastUtil.show(JVDebugActivity.this, getString(R.string.ipc_transmit_direct_err_14), Toast.LENGTH_LONG);
                        return;
                    default:
                        // Codes 11 to 14 have their own messages above, any other value above 10
                        // gets the generic error, and 10 or below means obj carries a result
                        // payload.
                        if (arg2 > 10) {
                            ToastUtil.show(JVDebugActivity.this, getString(R.string.ipc_transmit_direct_err_default),
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        // 透传返回结果:
                        // {"data":"","nCmd":255,"nPacketType":1,"reason":"","result":1}
                        // data: 透传数据，根据 nCmd & nPacketType 解析
                        // nCmd: 255-TelNet 设置
                        // nPacketType: 1-开 | 2-关
                        // result: 0-失败
                        // reason: 失败原因描述
                        try {
                            // An exception from toString or parsing, including one from a null
                            // obj, is only logged, so a bad reply leaves mStatus as the click set
                            // it.
                            parseData(obj.toString());
                        } catch (Exception e) {
                            MyLog.e("LOOOG_STREAM_NORMAL", getLocalClassName()
                                    + e.toString());
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Re-posts the callback as a Message with the same four values on the inherited handler,
        // so onHandler processes it later from that handler's queue.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    private void parseData(String jsonString) {
        JSONObject json = JSON.parseObject(jsonString);
        int nCmd = json.getInteger("nCmd");
        int nPacketType = json.getInteger("nPacketType");
        int result = json.getInteger("result");
        String reason = json.getString("reason");
        String data = json.getString("data");
        // A result of 0 means the device refused the change; only a toast is shown.
        if (result == 0) {
            ToastUtil.show(this, "设置失败", Toast.LENGTH_LONG);
            return;
        }
        switch (nCmd) {
            case 255:
                // The reported packet type overwrites mStatus, so the next click toggles from the
                // state the device confirmed: packet type 1 sets 0, and 2 sets 1.
                switch (nPacketType) {
                    case 1:
                        mStatus = 0;
                        ToastUtil.show(this, "Telnet 开", Toast.LENGTH_LONG);
                        break;
                    case 2:
                        mStatus = 1;
                        ToastUtil.show(this, "Telnet 关", Toast.LENGTH_LONG);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

}
