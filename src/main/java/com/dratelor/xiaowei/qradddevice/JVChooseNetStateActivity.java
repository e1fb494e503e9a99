/*
 * Deprecated screen, per its own note, that asks whether the device is already on a network. It
 * reads the number, addWay and connWay from its intent and forwards them to the matching add
 * screen. The AP route may wait for the location permission, resuming in
 * onRequestPermissionsResult.
 */
package com.dratelor.xiaowei.qradddevice;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.utils.MyLog;

@Deprecated
/**
 * 此功能已经不需要了
 */
public class JVChooseNetStateActivity extends BaseActivity implements View.OnClickListener {

    String qrDeviceNum = "";
    int addWay = 0;
    int connWay = 0;

    @Override
    protected void initSettings() {
        qrDeviceNum = getIntent().getStringExtra("qrDeviceNum");
        addWay = getIntent().getIntExtra("addWay", 0);
        // connWay defaults to 1 when the extra is absent, unlike addWay and the field initialiser,
        // which use 0.
        connWay = getIntent().getIntExtra("connWay", 1);
        MyLog.e("LOOOG_V8", "qrDeviceNum=" + qrDeviceNum + ";addWay=" + addWay + ";connWay=" + connWay);

    }

    @Override
    protected void initUi() {
        TopBarLayout topBarView = getTopBarView();
        // The top bar is set before setContentView; its back button arrives in onClick as
        // R.id.left_btn.
        topBarView.setTopBar(R.drawable.icon_back, -1, R.string.add_dev_net_state, this);
        setContentView(R.layout.activity_adddev_select_net);
        findViewById(R.id.net_unconnected).setOnClickListener(this);
        findViewById(R.id.net_connected).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.net_unconnected://未联网
                // Only addWay 0 and 1 lead anywhere, so any other value leaves the user on this
                // screen.
                switch (addWay) {
                    case 1:// 智能联
                        intent = new Intent(this, JVAddDeviceByElianActivity.class);
                        intent.putExtra("qrDeviceNum", qrDeviceNum);
                        intent.putExtra("connWay", connWay);
                        startActivity(intent);
                        finish();
                        break;
                    case 0:// wifi
                        // With coarse location already held, the AP screen opens at once.
                        // Otherwise request code 4648 resumes the same launch, with the same
                        // extras, in onRequestPermissionsResult.
                        if (PermissionUtils.checkAndApplyfPermissionActivity(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 4648)) {
                            intent = new Intent(this, JVAddByApActivity.class);

                            intent.putExtra("qrDeviceNum", qrDeviceNum);
                            intent.putExtra("connWay", connWay);
                            startActivity(intent);
                            finish();
                        }
                        break;
                }

                break;
            case R.id.net_connected://已联网
                // The number goes out as gid. setResult(1) before finish reports result code 1 to
                // a caller that started this screen for a result.
                intent = new Intent(this, JVAddByYstNumberActivity.class);
                intent.putExtra("gid", qrDeviceNum);
                startActivity(intent);
                setResult(1);
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // After a grant this repeats the Wi-Fi case's launch. A denial only shows a toast and
            // keeps this screen open.
            case 4648:
                if (PermissionUtils.checkPermission(grantResults)) {
                    Intent intent = new Intent(this, JVAddByApActivity.class);

                    intent.putExtra("qrDeviceNum", qrDeviceNum);
                    intent.putExtra("connWay", connWay);
                    startActivity(intent);
                    finish();
                } else {
                    PermissionUtils.showPermissionsToast(this, permissions);
                }
                break;
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void freeMe() {
    }

    @Override
    protected void doWhenHome() {
    }

}
