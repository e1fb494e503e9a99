/*
 * Settings hub for one device. It reads two connection flags from the launching intent and
 * registers on the default EventBus. When one of five rows is tapped, it opens the matching
 * sub-screen and passes the device credentials and the current parameter JSON. A JVStreamEvent
 * with tag 1 replaces mData, which is how the smart settings screen hands back its edited
 * parameters. The EventBus registration made in initSettings lasts until onDestroy.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVStreamEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能：设置中心
 */
public class JVStreamIpcSetMainActivity extends JVStreamIpcSetBaseActivity {

    /**
     * Read from the "isApConnect" extra, default false; it blocks the alarm screen and is
     * forwarded to the operation and detail screens.
     */
    private boolean mIsApConnect; // 热点连接标识
    /**
     * Read from the "isLocal" extra, default false; it is forwarded only to the device operation
     * screen.
     */
    private boolean mIsLocal;     // 本地连接标识

    private TopBarLayout mTopBarView;

    /**
     * Base handling runs first; then only message 64 with arg2 equal to 13 closes this screen, and
     * everything else is ignored here.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);

        switch (what) {
            case 64:
                if (arg2 == 13) {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Posts instead of calling onHandler directly, so handling runs on the handler's looper
        // rather than on the notifying thread.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * 数据参数初始化
     */
    @Override
    protected void initSettings() {
        super.initSettings();

        // 获取连接模式
        mIsApConnect = getIntent().getBooleanExtra("isApConnect", false);
        mIsLocal = getIntent().getBooleanExtra("isLocal", false);

        // Stays subscribed until onDestroy, so tag-1 events from sub-screens keep refreshing mData
        // while they are open.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_device_set);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.dev_setting, this);

        findViewById(R.id.oiv_alarm_setting).setOnClickListener(this);
        findViewById(R.id.oiv_device_operation).setOnClickListener(this);
        findViewById(R.id.oiv_device_detail).setOnClickListener(this);
        findViewById(R.id.oiv_language_time_zone).setOnClickListener(this);
        findViewById(R.id.oiv_smart_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.left_btn) {
            onBackPressed();
            return;
        }

        // Until mData is set, every other click is ignored.
        if (mData == null) {
            // mData is filled only by onEvent, so before the first tag-1 event every row click
            // does nothing; only the back button works.
            return;
        }

        // Every target screen receives the same credential, connection and JSON extras; only some
        // cases add the connection-mode flags.
        Intent intent = new Intent();
        intent.putExtra("user", mUsername);
        intent.putExtra("pwd", mUserPassword);
        intent.putExtra("devFullNo", mDeviceNo);
        intent.putExtra("deviceType", mDeviceType);
        intent.putExtra("connectIndex", mConnectIndex);
        intent.putExtra("connected", mConnected);
        intent.putExtra("param_json", mData.toJSONString());

        switch (view.getId()) {
            case R.id.oiv_alarm_setting:
                // 热点连接模式 不允许跳转
                if (mIsApConnect) {
                    ToastUtil.show(this, getString(R.string.is_ap_connect), 1);
                    // Breaking without setClass leaves the intent's component null, so the check
                    // below skips the launch.
                    break;
                }
                intent.setClass(JVStreamIpcSetMainActivity.this, JVStreamIpcSetAlarmActivity.class);
                break;
            case R.id.oiv_device_operation:
                intent.setClass(JVStreamIpcSetMainActivity.this, JVStreamIpcSetDeviceOperationActivity.class);
                intent.putExtra("isApConnect", mIsApConnect);
                intent.putExtra("isLocal", mIsLocal);
                break;
            case R.id.oiv_device_detail:
                intent.setClass(JVStreamIpcSetMainActivity.this, JVStreamIpcSetDeviceDetailActivity.class);
                intent.putExtra("isApConnect", mIsApConnect);
                break;
            case R.id.oiv_language_time_zone:
                intent.setClass(JVStreamIpcSetMainActivity.this, JVStreamIpcSetTimeSettingsActivity.class);
                break;
            case R.id.oiv_smart_setting:
                intent.setClass(JVStreamIpcSetMainActivity.this, JVStreamIpcSetSmartSettingsActivity.class);
                break;
            default:
                break;
        }
        // The component is null for the blocked alarm case and for unknown ids; only a case that
        // called setClass starts an activity.
        if (intent.getComponent() != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initSettings so no further events reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 通信之间数据传递事件
     */
    @Subscribe
    public void onEvent(JVStreamEvent event) {

        // Only tag 1 is acted on. Its payload is cast to JSONObject and replaces mData, and the
        // next row click forwards it as "param_json".
        if (event == null) {
            return;
        }

        // 通信之间数据传递的tag标识和对应的键值对
        if (event.getEventTag() == 1) {
            // 需要解析最新的json数据
            mData = (JSONObject) event.getObj();
        }
    }
}
