/*
 * Lets the user say whether the device to add is already on a network, then opens the matching add
 * screen based on that answer and on the addWay extra read at startup. With addWay 0, a connected
 * device goes to QR scanning after a camera permission check, and an unconnected one goes to Wi-Fi
 * setup. With addWay 1, a connected device goes to the online-device screen, and an unconnected
 * one goes to AP pairing after a location permission check. If the location grant arrives later
 * through onRequestPermissionsResult, the AP pairing screen is opened from there.
 */
package com.dratelor.xiaowei.adddevice;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import barcode.zxing.activity.CaptureActivity;

import com.dratelor.SelfConsts;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.qradddevice.JVAddByApActivity;

public class JVSelectNormalDevNetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Add mode from the caller. Only 0 and 1 have branches in onClick, so any other value makes
     * both network choices do nothing.
     */
    private int addWay = 0;

    @Override
    protected void initSettings() {
        // A missing extra falls back to 0, which selects the scan and Wi-Fi branches.
        addWay = getIntent().getIntExtra("addWay", 0);
    }

    @Override
    protected void initUi() {
        getTopBarView().setTopBar(R.drawable.icon_back, -1, R.string.add_dev_net_state, this);
        setContentView(R.layout.activity_adddev_select_net);

        findViewById(R.id.net_unconnected).setOnClickListener(this);
        findViewById(R.id.net_connected).setOnClickListener(this);

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // This is the back icon of the top bar; setTopBar in initUi registers this activity as
            // its listener.
            case R.id.left_btn:
                finish();
                break;
            case R.id.net_connected://网络已连接
                switch (addWay) {
                    case 0://直接跳转到扫描二维码
                        // The scanner opens only when the check returns true; otherwise this
                        // screen stays open.
                        if (PermissionUtils.checkAndApplyfPermissionActivity(this,
                                new String[]{Manifest.permission.CAMERA},
                                SelfConsts.CAMERA_RESULT_CODE)) {
                            intent = new Intent(this, CaptureActivity.class);
                            intent.putExtra("addWay", addWay);
                            startActivity(intent);

                            // Result 1 is set before finish, so the caller receives it when this
                            // screen closes.
                            setResult(1);
                            finish();
                        }
                        break;
                    case 1: //直接跳转到添加在线设备
                        intent = new Intent(this, JVAddLineDeviceActivity.class);
                        intent.putExtra("gid", "");
                        startActivity(intent);

                        setResult(1);
                        finish();
                        break;
                }

                break;
            case R.id.net_unconnected://网络未连接
                switch (addWay) {
                    case 0://跳转到wifi配置界面
                        intent = new Intent(this, JVAddWifiDeviceActivity.class);
                        startActivity(intent);
                        setResult(1);
                        finish();
                        break;
                    case 1://AP配对
                        // Same check-then-launch shape as the camera branch. The launch is
                        // repeated in onRequestPermissionsResult, so the pairing screen still
                        // opens once the user grants location.
                        if (PermissionUtils.checkAndApplyfPermissionActivity(this, new String[]{Manifest
                                        .permission.ACCESS_COARSE_LOCATION},
                                SelfConsts.LOCATION_RESULT_CODE)) {
                            intent = new Intent(this, JVAddByApActivity.class);
                            intent.putExtra("qrDeviceNum", "");
                            intent.putExtra("addWay", addWay);
                            startActivity(intent);

                            finish();
                        }
                        break;
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestcode, permissions, grantResults);
        // Only the location request code is handled. A denial shows a toast naming the refused
        // permissions and leaves this screen open.
        switch (requestcode) {
            case SelfConsts.LOCATION_RESULT_CODE://权限申请_位置信息(AP配对)
                if (PermissionUtils.checkPermission(grantResults)) {
                    Intent intent = new Intent(this, JVAddByApActivity.class);
                    intent.putExtra("qrDeviceNum", "");
                    intent.putExtra("addWay", addWay);
                    startActivity(intent);

                    finish();
                } else {
                    PermissionUtils.showPermissionsToast(this, permissions);
                }
                break;
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}
