/*
 * Offers two ways to add a device and reports the choice to the caller through result codes. The
 * network button opens the QR scanner with addWay 0, and the config button opens the Wi-Fi setup
 * screen. Both set result 1 and finish. Back, either the key or the left button, sets result 2.
 */
package com.dratelor.xiaowei.adddevice;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import barcode.zxing.activity.CaptureActivity;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

/**
 * Describe:添加设备种类
 */
public class JVAddSelectorActivity extends BaseActivity {
    private Button addByNetBtn;// 网络添加
    private Button addByCongitBtn;// wifi添加
    private TopBarLayout mTopBarView;

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void initSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.adddevice_selector_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTitle(R.string.add_dev_net_state);
        addByNetBtn = findViewById(R.id.addbynetbtn);
        addByCongitBtn = findViewById(R.id.addbyconfigbtn);
        addByNetBtn.setOnClickListener(mOnClickListener);
        addByCongitBtn.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onHandler(int fromId, int eventId, int param, Object msgObj) {

    }

    /**
     * Both add routes start the next screen, then set result 1 before finishing so the caller sees
     * that another add screen took over.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addbynetbtn:
                    // 通过扫描二维码获取
                    Intent intent = new Intent(JVAddSelectorActivity.this,CaptureActivity.class);
                    intent.putExtra("addWay", 0);
                    startActivity(intent);
                    setResult(1);
                    finish();

                    break;
                case R.id.addbyconfigbtn:
                    // 通过配置获取
                    Intent intent2 = new Intent(JVAddSelectorActivity.this, JVAddWifiDeviceActivity.class);
                    startActivity(intent2);
                    setResult(1);
                    finish();
                    break;
                case R.id.left_btn:
                    backMethod();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The single back path. Result 2 tells the caller no add route was chosen.
     */
    private void backMethod() {

        setResult(2);
        finish();

    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through backMethod so it also returns result 2 instead of
        // the default result.
        backMethod();
    }

    @Override
    public void onNotify(int fromId, int eventId, int param, Object msgObj) {

    }

}
