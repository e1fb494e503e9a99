/*
 * Shows the device settings menu for a cat device and opens one sub-screen per row, passing it the
 * channel index and the row title. When the caller says the device is not connected, initUi finds
 * it by number and connects. A cat device with a known IP is first sent a wake-up packet, and the
 * connection starts on its answer (what 183) or after a 5-second timeout, whichever comes first.
 * After the connection reports normal data, text chat is requested, and the device's agreement
 * (what 1327) unlocks the menu. A sub-screen returning REQUEST_CODE + 1 closes this screen, and
 * backMethod disconnects only a connection opened here.
 */
package com.dratelor.xiaowei.cloudcatset;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.CloudCatUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.JVTimeZoneSettingActivity;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;

/**
 * @ClassName: JVCatSettingActivity
 * @Description: 设备设置界面
 */
public class JVCatSettingActivity extends BaseActivity {

    private final String TAG = getClass().getName();
    private TopBarLayout mTopBarView;
    /**
     * Request code shared by every sub-screen; a child returning REQUEST_CODE + 1 (0x1205) makes
     * this screen close.
     */
    private static final int REQUEST_CODE = 0x1204;
    // 设置列表中的标题信息
    private String[] setStrArray;
    private ListView setLV;
    private SettingAdapter settingAdapter;
    // 设置项的图标
    int[] imgId = {R.drawable.icon_set_display, // 显示设置
            R.drawable.icon_set_time, // 时间设置
            R.drawable.icon_intelligence, // 智能设置
            R.drawable.icon_set_sdcard,
            R.drawable.icon_set_version, // 关于视通
    };
    private String devFullNo;
    private Device connectDevice;
    /**
     * Starts as the caller's extra; initUi replaces it with the first channel's index when this
     * screen opens its own connection.
     */
    private int connectIndex = 0;
    private String deviceType;
    private String devNickName;
    /**
     * True when the caller passes the device in as already connected; then initUi opens no
     * connection and backMethod does not disconnect.
     */
    private boolean connected = false;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    backMethod();
                    break;
            }
        }
    };
    /**
     * Gate for the menu: clicks are ignored until this is true, which happens on what 1327, or at
     * once in initUi when connected was passed in.
     */
    private boolean agreeTextChat = false;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case SelfConsts.WHAT_ON_SCREEN_OFF:
                backMethod();
                break;
            // connection state changed
            case 161:
                if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
                        this, arg1, arg2, obj, null, true, null)) {
                    MyActivityManager.getActivityManager()
                            .popAllActivityExceptOneClass(
                                    JVMainActivity.class);
                }
                break;
            // text chat agreed
            case 1327:
                this.agreeTextChat = true;
                break;
            // wake-up answer from the device
            case 183:
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(this, "猫眼唤醒有回调，马上连接");
                }
                // Acts only while the 5-second timeout is still queued, so a wake-up answer
                // arriving after the timeout, or a second one, does not start another connection.
                if (!handler.hasMessages(SelfConsts.WHAT_DELAY_5000)) {
                    break;
                }
                handler.removeMessages(SelfConsts.WHAT_DELAY_5000);
                FunctionUtil.connectDevice(connectIndex, this.connectDevice);
                break;
            // wake-up timed out
            case SelfConsts.WHAT_DELAY_5000:
                // Drops any queued wake-up answer, so it cannot trigger a second connect after
                // this fallback.
                handler.removeMessages(183);
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(this, "唤醒超时，走云视通连接");
                }
                // The same Device object goes to connectDevice with its IP emptied; this is the
                // field initUi checks when choosing the wake-up path.
                this.connectDevice.setIp("");
                FunctionUtil.connectDevice(connectIndex, this.connectDevice);
                break;
            case JVStreamConst.WHAT_CALL_NORMAL_DATA:
                // On normal data from the connection, text chat is requested on the same channel,
                // and the agreement comes back as what 1327.
                SettingsUtil.requestTextChat(connectIndex);
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessage(msg);
    }

    @Override
    protected void initSettings() {
        setStrArray = getResources().getStringArray(R.array.array_cat_setting);
        connected = this.getIntent().getBooleanExtra("connected", false);
        connectIndex = this.getIntent().getIntExtra("connectIndex", 0);
        devFullNo = this.getIntent().getStringExtra("devFullNo");
        devNickName = this.getIntent().getStringExtra("devNickName");
        deviceType = this.getIntent().getStringExtra("deviceType");
        MyLog.e(TAG, "deviceType Test str = " + deviceType);
        // 获取显示设置列表
        getSettingList();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1,
                R.string.dev_setting, mOnClickListener);

        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(this, true);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);

        // When the device is not yet connected, this screen connects it itself with the progress
        // dialog showing; otherwise the menu is usable at once.
        if (!connected) {
            createDialog("", true);
            connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);
            // Without a matching device, the progress dialog stays up and agreeTextChat stays
            // false, so the menu ignores clicks.
            if (null == connectDevice) {
                ToastUtil.show(this, R.string.video_disconnected);
                return;
            }
            connectIndex = connectDevice.getChannelList().get(0).getIndex();
            // A cat device with a known IP is woken first: a 56-byte packet, zero except for its
            // first byte, goes to that IP on port 9100, and a 5000 ms timeout is queued.
            if (connectDevice.isCatDevice() && !"".equalsIgnoreCase(connectDevice.getIp())) {
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(this, "猫眼先唤醒设备");
                }
                // wake the device up before connecting
                byte[] wakupData = new byte[56];
                wakupData[0] = (byte) 0x8c;
                CloudCatUtil.sendSelfDataOnceFromBC(wakupData, 56,
                        connectDevice.getIp(), 9100);
                handler.sendMessageDelayed(handler.obtainMessage(SelfConsts.WHAT_DELAY_5000), 5000);
            } else {
                FunctionUtil.connectDevice(connectIndex, connectDevice);
            }
        } else {
            agreeTextChat = true;
        }
    }

    /**
     * Same list instance the adapter receives in initUi; getSettingList refills it in place.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();

    private void getSettingList() {
        if (null == settingList) {
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();
        if (null == setStrArray || setStrArray.length == 0) {
            return;
        }

        // Stops one short of the array, so the last title of array_cat_setting gets no row.
        for (int i = 0; i < setStrArray.length - 1; i++) {
            Setting item = new Setting(i, setStrArray[i], "", 2,
                    false, 0, "", imgId[i]);
            settingList.add(item);
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                // No sub-screen opens before agreeTextChat is set.
                if (!agreeTextChat) {
                    return;
                }
                Setting item = settingList.get(position);
                Intent intent = new Intent();
                // Every sub-screen gets the channel index and the row title; each case adds its
                // own extras.
                intent.putExtra("connectIndex", connectIndex);
                intent.putExtra("title", item.getName());

                switch (position) {
                    case 0:// 显示设置
                        intent.setClass(JVCatSettingActivity.this,
                                JVDisplaySettingActivity.class);
                        intent.putExtra("devFullNo", devFullNo);
                        intent.putExtra("connected", true);
                        intent.putExtra("deviceType", deviceType);
                        break;
                    case 1: // 时间设置
                        intent.putExtra("isCat", true);
                        intent.setClass(JVCatSettingActivity.this, JVTimeZoneSettingActivity.class);
                        break;
                    case 2: // 智能设置
                        intent.setClass(JVCatSettingActivity.this,
                                JVIntelligenceSettingActivity.class);
                        intent.putExtra("devFullNo", devFullNo);
                        intent.putExtra("connected", true);
                        intent.putExtra("deviceType", deviceType);
                        break;
                    case 3:
                        // The SD card screen gets only connectIndex and title, so its devFullNo
                        // extra reads as null.
                        intent.setClass(JVCatSettingActivity.this, JVCatSdCardSettingActivity.class);
                        break;
                    case 4: // 关于视通
                        intent.setClass(JVCatSettingActivity.this,
                                JVAboutCatActivity.class);
                        intent.putExtra("devFullNo", devFullNo);
                        intent.putExtra("deviceType", deviceType);
                        break;
                }
                // All sub-screens share REQUEST_CODE, so onActivityResult treats them alike.
                JVCatSettingActivity.this.startActivityForResult(intent,
                        REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child finishing with REQUEST_CODE + 1 closes this screen too; only when this screen
        // was opened already connected does it pass the same result on to its own caller.
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE + 1) {
            if (connected) {
                this.setResult(REQUEST_CODE + 1);
            }
            backMethod();
        }
    }

    /**
     * Disconnects only a connection this screen opened itself (connected false), then finishes; a
     * connection handed in by the caller is left open.
     */
    private void backMethod() {
        if (!connected) {
            FunctionUtil.disconnect(connectIndex);
        }
        this.finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }
}
