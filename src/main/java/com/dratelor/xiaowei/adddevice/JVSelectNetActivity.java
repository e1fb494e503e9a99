/*
 * Asks whether the device is already on the network and routes to the matching add flow: Wi-Fi
 * setup for an unconnected device, or QR scanning for a connected one. Either route starts the
 * next screen, sets result 1 and closes this one. The top bar's back button only closes it.
 */
package com.dratelor.xiaowei.adddevice;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import barcode.zxing.activity.CaptureActivity;

import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;

/**
 * @Description 选择网络状态
 */
public class JVSelectNetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initSettings() {

    }

    @Override
    protected void initUi() {

        // This activity is the top bar's click listener, so its left button reaches onClick as
        // left_btn.
        getTopBarView().setTopBar(R.drawable.icon_back, -1, R.string.add_dev_net_state, this);

        setContentView(R.layout.activity_adddev_select_net);

        findViewById(R.id.net_unconnected).setOnClickListener(this);
        findViewById(R.id.net_connected).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_unconnected:// 设备配网
                Intent connectWifi = new Intent(JVSelectNetActivity.this, JVAddWifiDeviceAcitivity.class);
                startActivity(connectWifi);
                // Result 1 is set before finishing so the calling screen receives it when it
                // resumes.
                setResult(1);
                finish();
                break;
            case R.id.net_connected:// 二维码添加
                // Scanning needs the camera; without permission this only requests it under code
                // 4640 and stays on this screen, so the user must tap again after granting.
                boolean checkCameraPermission = mPermissionHelper.checkPermission(Manifest.permission.CAMERA);
                if (checkCameraPermission) {
                    Intent intent = new Intent(JVSelectNetActivity.this, CaptureActivity.class);
                    intent.putExtra("addWay", 0); // 0表示未配网扫描
                    startActivity(intent);
                    setResult(1);
                    finish();
                } else {
                    MyLog.e("LOOOG_DEVICE", "no capture permission");
                    mPermissionHelper.permissionsCheck(Manifest.permission.CAMERA, 4640);
                }
                break;
            case R.id.left_btn:
                finish();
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
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }


}
