/*
 * Lets the user type a device number, validates it, and then takes one of two routes to re-add the
 * device. A background thread started in initSettings sets isNetRealConnected, which checkYstNo
 * reads to choose between the server check and a search for the device's own Wi-Fi hotspot. On the
 * server route the callbacks run checkBinded, optionally addCatDevice, checkOnline,
 * checkPermission and checkAddWay, which ends in an intent to one of several add screens. The
 * needBind field carries a choice through these callbacks into that intent. Step 2 appears only
 * for a device bound to this account; onBackPressed returns from it to step 1.
 */
package com.dratelor.xiaowei.qradddevice;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.adddevice.JVAddLineDeviceActivity;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.NetWorkUtil;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.WifiAdmin;
import com.dratelor.xiaowei.utils.WifiConfigManager;

import java.util.List;

public class JVAddLostQRDevNewFlowActivity extends BaseActivity {
    public static final int REQUEST_CODE_ADDLOST_FLOW = 1001;


    private ImageButton adddevice_clear_btn;
    private TopBarLayout topBarLayout;

    private EditText mYstNo;

    private Button mButton;
    private LinearLayout mStep1, mStep2;
    private EditText mAccEt, mPwdEt;
    private TextView mBindedTip, mGwEntrance, adddev_top_tip;
    private CustomDialog mNotWifiTip;
    private CustomDialog mBindedByUser;

    private MyOnClickListener mClickListener;
    private boolean needInputPwd;
    private int currentStep = 0;
    /**
     * Sent as the needBind extra by checkAddWay. It is set false when the user confirms re-adding
     * a device bound to another account (code 204), and true when the online check finds the
     * device offline.
     */
    private boolean needBind = true;

    @Override
    protected void initSettings() {
        mClickListener = new MyOnClickListener();
        // Starts the one-shot connectivity probe. Until its run finishes, isNetRealConnected stays
        // false, so a check made earlier takes the hotspot route.
        checkNetTask.start();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_adddev_newflow_checkonline);
        topBarLayout = getTopBarView();
        // The back button's clicks reach MyOnClickListener as R.id.left_btn. That case routes to
        // onBackPressed, so on step 2 the button returns to step 1 instead of closing the screen.
        topBarLayout.setTopBar(R.drawable.icon_back, -1, "", mClickListener);

        mStep1 = (LinearLayout) findViewById(R.id.newflow_step1);
        mStep2 = (LinearLayout) findViewById(R.id.newflow_step2);
        mButton = (Button) findViewById(R.id.newflow_btn_bottom);

        // 第一面，填写云视通卡号
        mYstNo = (EditText) findViewById(R.id.newflow_check_number);
        // 填写完云视通卡号后跳转
        mBindedTip = (TextView) findViewById(R.id.newflow_binded_account);
        mGwEntrance = (TextView) findViewById(R.id.newflow_entrance_gw);
        // 顶部提示文字
        adddev_top_tip = (TextView) findViewById(R.id.adddev_top_tip);
        // 输入用户资料
        mAccEt = (EditText) findViewById(R.id.newflow_check_account);
        mPwdEt = (EditText) findViewById(R.id.newflow_check_pwd);

        // 底部按钮
        mButton.setOnClickListener(mClickListener);
        mGwEntrance.setOnClickListener(mClickListener);

        adddevice_clear_btn = (ImageButton) findViewById(R.id.adddevice_clear_btn);
        adddevice_clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mYstNo.setText("");
            }
        });

        // The bottom button needs a non-blank trimmed number, while the clear button shows for any
        // text. A field holding only spaces therefore shows the clear button but keeps the bottom
        // button disabled.
        mYstNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mYstNo.getText().toString().trim().length() > 0) {
                    mButton.setEnabled(true);
                } else {
                    mButton.setEnabled(false);
                }
                if (mYstNo.getText().toString().length() > 0) {
                    adddevice_clear_btn.setVisibility(View.VISIBLE);
                } else {
                    adddevice_clear_btn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Routes the bottom button, the entrance link and the top-bar back button. The bottom button's
     * action depends on which step layout is visible.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.newflow_btn_bottom:
                    // Step 2 shows only for a device bound to this account; there the button unbinds it.
                    if (mStep2.getVisibility() == View.VISIBLE) {
                        unbind();
                    } else {
                        checkYstNo();
                    }
                    break;
                case R.id.newflow_entrance_gw:
                    // Leaves this screen without adding anything.
                    finish();
                    break;
                case R.id.left_btn:
                    onBackPressed();
                    break;
            }
        }
    }

    /**
     * Written only by checkNetTask, which runs once, and read by checkYstNo. A network change
     * after the screen opens does not change the route taken.
     */
    private boolean isNetRealConnected = false;
    private Thread checkNetTask = new Thread(new Runnable() {

        @Override
        public void run() {
            isNetRealConnected = NetWorkUtil.IsNetWorkConnected();
        }
    });

    /**
     * 检测YST卡号输入是否正确
     */
    private void checkYstNo() {
        // Upper-cased before every check, so the C/R prefix test and the hotspot SSID matches
        // compare against the upper-case number.
        String ystNo = mYstNo.getText().toString().trim().toUpperCase();
        if (TextUtils.isEmpty(ystNo)) {
            ToastUtil.show(this, getString(R.string.add_dev_yst_id_empty));
        } else if (!RegularUtil.checkYSTNum(ystNo)) {
            ToastUtil.show(this, getString(R.string.add_dev_yst_id_error));
        } else if (ystNo.toUpperCase().startsWith("C") || ystNo.toUpperCase().startsWith("R")) {//C、R开头不能二次添加
            ToastUtil.show(this, R.string.add_dev_qr_error2);
        } else {
            String SSID;
            List<ScanResult> scan_list;
            // The progress dialog opens before the branch. The offline branch closes it at once,
            // while on the online branch the server callbacks must close it.
            createDialog(R.string.add_newflow_searching, false);
            // 1、判断网络是否真正可用
            if (isNetRealConnected) {
                // 2、检测设备添加情况
                checkBinded(ystNo);
            } else {
                dismissDialog();
                // 3、检测能否扫到
                // 3.1 判断定位权限是否开启
                if (!PermissionUtils.checkSelfPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE})) {
                    PermissionUtils.checkAndApplyfPermissionActivity(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
                    return;
                }
                // 3.2 开始扫描周围wifi
                WifiAdmin wifiAdmin = new WifiAdmin(this) {
                    @Override
                    public void onNotifyWifiConnected() {
                    }

                    @Override
                    public void onNotifyWifiConnectFailed() {
                    }

                    @Override
                    public Intent myRegisterReceiver(BroadcastReceiver receiver, IntentFilter filter) {
                        return null;
                    }

                    @Override
                    public void myUnregisterReceiver(BroadcastReceiver receiver) {
                    }
                };
                // The WifiAdmin result is replaced whenever the WifiManager service is available,
                // so it is kept only when that service is null.
                scan_list = wifiAdmin.startScan();
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (null != wifiManager) {
                    // WifiManager.startScan only starts an asynchronous scan, so getScanResults
                    // returns the latest results the system already holds.
                    wifiManager.startScan();
                    scan_list = wifiManager.getScanResults();
                }
                Log.e(TAG, "checkNetAvailable : 4 " + scan_list);
                // A non-empty list is searched for an SSID containing the number and a known
                // prefix, and the first match opens the AP screen. An empty list falls back to the
                // SSID the phone is connected to.
                if (null != scan_list && scan_list.size() != 0) {
                    for (ScanResult scanResult : scan_list) {// 找到有效热点
                        Log.e(TAG, "checkNetAvailable : 5 " + scanResult.SSID);

                        Intent intent = new Intent();
                        intent.setClass(this, JVAddByApActivity.class);
                        // For a number N, an SSID containing both N and IPC-V- gives connWay 1,
                        // IPC-C- gives 0 and IPC-T- gives 3. An SSID that contains N without these
                        // prefixes is skipped by continue.
                        if (scanResult.SSID.contains(ystNo)) {// 找到扫描到的云视通卡号
                            if (scanResult.SSID.contains("IPC-V-")) {
                                intent.putExtra("qrDeviceNum", ystNo);
                                intent.putExtra("connWay", 1);
                            } else if (scanResult.SSID.contains("IPC-C-")) {
                                intent.putExtra("qrDeviceNum", ystNo);
                                intent.putExtra("connWay", 0);
                            } else if (scanResult.SSID.contains("IPC-T-")) {
                                intent.putExtra("qrDeviceNum", ystNo);
                                intent.putExtra("connWay", 3);
                            } else {
                                continue;
                            }
                            startActivity(intent);
                            finish();
                            return;
                        }
                    }
                } else {
                    WifiConfigManager wifiConfigManager = new WifiConfigManager(this);
                    SSID = wifiConfigManager.getSSID();
                    // Android reports the connected SSID wrapped in double quotes. They are
                    // stripped so the case-insensitive comparison with prefix plus number can
                    // match exactly.
                    SSID = SSID.replace("\"", "");
                    Intent intent = new Intent();
                    intent.setClass(this, JVAddByApActivity.class);
                    if (SSID.equalsIgnoreCase("IPC-V-" + ystNo)) {
                        intent.putExtra("qrDeviceNum", ystNo);
                        intent.putExtra("connWay", 1);
                        startActivity(intent);
                        finish();
                        return;
                    } else if (SSID.equalsIgnoreCase("IPC-C-" + ystNo)) {
                        intent.putExtra("qrDeviceNum", ystNo);
                        intent.putExtra("connWay", 0);
                        startActivity(intent);
                        finish();
                        return;
                    } else if (SSID.equalsIgnoreCase("IPC-T-" + ystNo)) {
                        intent.putExtra("qrDeviceNum", ystNo);
                        intent.putExtra("connWay", 3);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                // Reached when no hotspot matched, whether or not the scan list was empty.
                ToastUtil.show(this, getString(R.string.net_tip_unavailable));
            }
        }
    }

    /**
     * 从服务器查询云视通卡号绑定状态 后续：查询在线情况
     */
    private void checkBinded(final String ystNo) {
        // Success means the number can be added. Numbers starting with C go through addCatDevice
        // first and others go straight to checkOnline, with the progress dialog left open for
        // them.
        WebApiImpl.getInstance().isDeviceBindedNew(ystNo, new ResponseListener<String>() {

            @Override
            public void onSuccess(String response) {
                if (ystNo.startsWith("C")) {//猫眼
                    addCatDevice(ystNo);
                } else {
                    checkOnline(ystNo);
                }
            }

            @Override
            public void onError(RequestError error) {
                dismissDialog();
                switch (error.errcode) {
                    // Bound to the current user: the screen moves to step 2 and shows the server
                    // message. The relabelled button unbinds the device (see unbind).
                    case 203:// 已绑定，并且是当前用户
                        // 更新UI
                        dismissDialog();
                        // Guarded so that a repeated 203 while step 2 is already visible only
                        // refreshes the message and the button label.
                        if (mStep1.getVisibility() == View.VISIBLE) {
                            mStep1.setVisibility(View.GONE);
                            mStep2.setVisibility(View.VISIBLE);
                            adddev_top_tip.setText(getResources().getString(R.string.add_dev_net_confirm));
                        }
                        mBindedTip.setText(error.errmsg);
                        mButton.setText(R.string.add_newflow_unbind);
                        break;
                    case 204:// 已绑定，但不是当前用户
                        // The dialog is rebuilt unless it is showing, so its confirm button uses
                        // the number of this response.
                        if (mBindedByUser == null || !mBindedByUser.isShowing()) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(JVAddLostQRDevNewFlowActivity.this);
                            mBindedByUser = builder.setTitle(R.string.web_error_204)
                                    .setMessage(R.string.add_newflow_reconfig)
                                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming skips binding for the later add screen.
                                            // checkPermission may first ask for location, in which
                                            // case the flow resumes from
                                            // onRequestPermissionsResult.
                                            needBind = false;
                                            checkPermission(ystNo);
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                        }
                        mBindedByUser.show();
                        break;
                    // Any other error code only shows the server message and leaves the screen on
                    // its current step.
                    default:
                        ToastUtil.show(JVAddLostQRDevNewFlowActivity.this, error.errmsg);
                        break;
                }
            }

        });
    }

    /**
     * Releases the device from this account, then checks the number again from step 1, which now
     * goes on to the online check.
     */
    private void unbind() {
        String ystNo = mYstNo.getText().toString().trim().toUpperCase();
        createDialog("", false);
        WebApiImpl.getInstance().deleteDevice(ystNo, new ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                dismissDialog();
                // back to step 1, whose number is checked again
                onBackPressed();
                checkYstNo();
            }

            @Override
            public void onError(RequestError error) {
                dismissDialog();
                ToastUtil.show(JVAddLostQRDevNewFlowActivity.this, error.errmsg);
            }
        });
    }

    /**
     * 检测设备是否在线
     */
    private void checkOnline(final String ystNo) {
        // Reads only the first entry's online flag. A value of 1 opens the line-device screen with
        // the number as gid and needInputPwd true. Any other value keeps the dialog open and
        // continues with needBind true.
        WebApiImpl.getInstance().getDeviceOnlineList(ystNo, new ResponseListener<JSONArray>() {

            @Override
            public void onSuccess(JSONArray result) {
                MyLog.e("webApiImpl", "getDeviceOnlineList result = " + result);
                // A null list closes the dialog and shows a generic error message instead of
                // reading an entry.
                if (result == null) {
                    dismissDialog();
                    ToastUtil.show(JVAddLostQRDevNewFlowActivity.this, getString(R.string.lib_error_3));
                } else {
                    int online = result.getJSONObject(0).getInteger("online");
                    if (online == 1) {// 在线，进入复用流程
                        dismissDialog();
                        Intent intent = new Intent();
                        intent.setClass(JVAddLostQRDevNewFlowActivity.this, JVAddLineDeviceActivity.class);
                        intent.putExtra("gid", ystNo);
                        intent.putExtra("needInputPwd", true);
                        startActivity(intent);
                        finish();
                    } else {
                        needBind = true;
                        checkPermission(ystNo);
                    }
                }
            }

            @Override
            public void onError(RequestError error) {
                dismissDialog();
                ToastUtil.show(JVAddLostQRDevNewFlowActivity.this, error.errmsg);
            }
        });
    }

    /**
     * 申请权限
     *
     * @param qrDeviceNum
     */
    private void checkPermission(final String qrDeviceNum) {
        // Proceeds at once only when the permission is already held. Otherwise the answer arrives
        // in onRequestPermissionsResult, which reads the number again from the input field.
        if (PermissionUtils.checkAndApplyfPermissionActivity(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, SelfConsts.LOCATION_RESULT_CODE)) {
            checkAddWay(qrDeviceNum);
        }
    }

    /**
     * Handles only LOCATION_RESULT_CODE, trimming and upper-casing the field as checkYstNo does. A
     * denial closes the progress dialog that the server chain left open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SelfConsts.LOCATION_RESULT_CODE:
                if (PermissionUtils.checkPermission(grantResults)) {
                    String qrDeviceNum = mYstNo.getText().toString().trim().toUpperCase();
                    checkAddWay(qrDeviceNum);
                } else {
                    dismissDialog();
                    PermissionUtils.showPermissionsToast(this, permissions);
                }
                break;
        }
    }

    /**
     * Asks the server how the device is configured and opens the matching screen, passing
     * needBind, the number, connWay and configType. An empty result keeps the defaults of
     * configType 1 and connWay 0, which lead to JVAddDeviceByElianActivity.
     */
    private void checkAddWay(final String qrDeviceNum) {
        WebApiImpl.getInstance().getDevAddType(qrDeviceNum, new ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                MyLog.e("getDevAddType", "onSuccess result = " + result);
                dismissDialog();
                String devType = "";
                int configType = 1;
                int connWay = 0;
                if (!result.isEmpty()) {
                    devType = result.getString("type");
                    configType = result.getIntValue("confStyle");
                    connWay = result.getIntValue("netStyle");
                }
                // 当前连接是移动网络且不是ap配网时，提示连wifi
                if (tipIsNotWifi() && configType != 0) {
                    // The chain ends here with the notice shown; nothing resumes it, so the user
                    // switches network and presses the button again.
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("needBind", needBind);
                intent.putExtra("qrDeviceNum", qrDeviceNum);
                intent.putExtra("connWay", connWay);
                intent.putExtra("configType", configType);

                // Cases 1 and 4 open the same screen, as do 3 and 5, which also pass the number as
                // gid for the line-device screen.
                switch (configType) {
                    case 0:// ap
                        intent.setClass(JVAddLostQRDevNewFlowActivity.this, JVAddByApActivity.class);
                        break;
                    case 1:
                        intent.setClass(JVAddLostQRDevNewFlowActivity.this, JVAddDeviceByElianActivity.class);
                        break;
                    case 2:
                        intent.setClass(JVAddLostQRDevNewFlowActivity.this, JVAddDevWithWaveActivity.class);
                        break;
                    case 3:// 直连
                        intent.putExtra("gid", qrDeviceNum);
                        intent.setClass(JVAddLostQRDevNewFlowActivity.this, JVAddLineDeviceActivity.class);
                        break;
                    case 4:// 智能联
                        intent.setClass(JVAddLostQRDevNewFlowActivity.this, JVAddDeviceByElianActivity.class);
                        break;
                    case 5:
                        intent.putExtra("gid", qrDeviceNum);
                        intent.setClass(JVAddLostQRDevNewFlowActivity.this, JVAddLineDeviceActivity.class);
                        break;
                    case 6:
                        // 万能波
                        intent.setClass(JVAddLostQRDevNewFlowActivity.this, JVAddDevWithWaveAndQRActivity.class);
                        break;
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("getDevAddType", "onError = " + error);
                dismissDialog();
                ToastUtil.show(JVAddLostQRDevNewFlowActivity.this, error.errmsg);
            }
        });
    }

    /**
     * Returns true and shows the notice only when the network is enabled and its type string is
     * exactly 2G, 3G or 4G. Any other type returns false. The dialog is built on first use and
     * reused afterwards.
     */
    private boolean tipIsNotWifi() {
        Log.e(TAG, "invokeDevAdd: enable = " + NetWorkUtil.IsNetWorkEnable() + "; type = " + NetWorkUtil.getCurrentNetworkIntType());
        if (NetWorkUtil.IsNetWorkEnable() && (NetWorkUtil.getCurrentNetworkType().equals("2G")
                || NetWorkUtil.getCurrentNetworkType().equals("3G")
                || NetWorkUtil.getCurrentNetworkType().equals("4G"))) {
            if (mNotWifiTip == null) {
                mNotWifiTip = new CustomDialog.Builder(this).setTitle(R.string.tips_warmly)
                        .setMessage(R.string.device_add_net_invalid)
                        .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
            }
            mNotWifiTip.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fetches the device info and compares deviceUsername with a fixed value. A match closes the
     * dialog with the cannot-add-again toast; any other value continues to checkOnline. A request
     * error shows that same toast instead of the server message.
     */
    private void addCatDevice(final String qrDeviceNum) {
        WebApiImpl.getInstance().getDeviceInfoNew(new ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                String deviceUsername = result.getString("deviceUsername");
                if (deviceUsername.equals("jovetech")) {//猫眼二次绑定，弹提示
                    dismissDialog();
                    ToastUtil.show(JVAddLostQRDevNewFlowActivity.this, R.string.add_dev_qr_error2);
                } else {
                    checkOnline(qrDeviceNum);
                }
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("isDevicePwdCanModify: errCode = " + error.errcode + "; errMsg = " + error.errmsg);
                dismissDialog();
                ToastUtil.show(JVAddLostQRDevNewFlowActivity.this, R.string.add_dev_qr_error2);
            }
        }, qrDeviceNum);

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    /**
     * On step 2 this restores step 1 and the add label without leaving, and only from step 1 does
     * the activity close. unbind relies on this to return to step 1 before checking the number
     * again.
     */
    @Override
    public void onBackPressed() {
        if (mStep1.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            mStep1.setVisibility(View.VISIBLE);
            mStep2.setVisibility(View.GONE);
            mButton.setText(R.string.add_newflow_add);
            topBarLayout.setTitle("");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the mobile-network notice so it is not left open while the screen is paused.
        if (mNotWifiTip != null && mNotWifiTip.isShowing()) {
            mNotWifiTip.dismiss();
        }
    }

    @Override
    protected void saveSettings() {

    }

    /**
     * Closes an open rebind dialog and interrupts the probe if it is still alive. Interrupting
     * only sets the thread's flag, which the probe's run never checks.
     */
    @Override
    protected void freeMe() {
        if (mBindedByUser != null && mBindedByUser.isShowing()) {
            mBindedByUser.dismiss();
        }
        if (checkNetTask != null && checkNetTask.isAlive()) {
            try {
                checkNetTask.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void doWhenHome() {

    }

}
