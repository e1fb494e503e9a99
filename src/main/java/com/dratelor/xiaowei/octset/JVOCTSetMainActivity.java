/*
 * Lists a device's setting categories and opens the sub-screen for the one tapped. It also manages
 * a connection that it may have opened itself. The "connected" extra says whether the caller
 * already holds the connection. If it does not, initUi takes the index of the device's first
 * channel and connects on a background thread, and leaving the screen disconnects that index.
 * Sub-screens get the connection index, credentials and flags as extras. They report back through
 * onActivityResult, where the result code decides whether to forward a result, disconnect, or
 * reset the stored credentials after a factory reset.
 */
package com.dratelor.xiaowei.octset;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.OctUtil;

import java.util.ArrayList;

/**
 * c2型号的设备设置
 */
public class JVOCTSetMainActivity extends DevSettingsBaseActivity {
    private String[] setStrArray;// 设置项名称集合
    private TopBarLayout mTopBarView;
    private ListView setLV;
    /**
     * Row icons matched to setStrArray by index. getSettingList reads imgId[i] for every string in
     * the array.
     */
    int[] imgId = {R.drawable.icon_set_alarm, R.drawable.icon_set_time, R.drawable.icon_set_system,
            R.drawable.icon_set_sdcard, R.drawable.icon_set_version, R.drawable.icon_set_other};
    /**
     * Taken from the Intent. When this screen makes the connection itself, it is replaced by the
     * device's first channel index.
     */
    private int connectIndex = 0;
    private boolean connected = false;

    private SettingAdapter settingAdapter;
    private String devFullNo;
    private Device connectDevice;
    private String deviceType;
    private boolean isApConnect, isLocal;

    /**
     * Does nothing, so this screen does not act on any notification.
     */
    @Override
    public void onHandler(int msgId, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        setStrArray = getResources().getStringArray(R.array.array_device_setting_unit);

        connected = getIntent().getBooleanExtra("connected", false);
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        devFullNo = getIntent().getStringExtra("devFullNo");
        // Looked up by full number. If no device matches, the screen finishes once the list has
        // been built.
        connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);
        deviceType = getIntent().getStringExtra("deviceType");
        isApConnect = getIntent().getBooleanExtra("isApConnect", false);
        isLocal = getIntent().getBooleanExtra("isLocal", false);
        getSettingList();
        if (connectDevice == null) {
            finish();
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.dev_setting, mOnClickListener);
        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(this, true);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);
        // Connects only when the caller has not already done so. A null device or an empty channel
        // list throws a RuntimeException, which is printed, and no connection is attempted.
        if (!connected) {
            createDialog("", false);
            try {
                connectIndex = connectDevice.getChannelList().get(0).getIndex();
                StartOctSettings();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void freeMe() {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SelfConsts.WHAT_SET_REQUEST_CODE:
                // Only results for WHAT_SET_REQUEST_CODE are handled. Both handled codes close
                // this screen, and a connection this screen opened is closed too.
                switch (resultCode) {
                    case SelfConsts.WHAT_SET_RESULT_CODE:
                        if (connected) {
                            // When the caller owns the connection, the result is passed back up so
                            // that the caller can act on it.
                            setResult(SelfConsts.WHAT_SET_RESULT_CODE, data);
                        } else {
                            FunctionUtil.disconnect(connectIndex);
                        }
                        finish();
                        break;
                    case SelfConsts.WHAT_SET_REQUEST_CODE_RESET:
                        if (connected) {
                            setResult(SelfConsts.WHAT_SET_RESULT_CODE);
                        } else {
                            FunctionUtil.disconnect(connectIndex);
                        }
                        // After a factory reset the stored credentials become user "admin" with an
                        // empty password, and the device group is updated.
                        connectDevice.setUser("admin");
                        connectDevice.setPwd("");
                        JVDeviceGroupManager.getInstance().updateDevice(connectDevice);
                        finish();
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Runs the blocking OctUtil.connectC2Device call on a new thread. The result is posted back
     * through a Handler created on the calling thread, which closes the progress dialog.
     */
    private void StartOctSettings() {
        createDialog(R.string.elian_config_connecting_device, true);
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int connectresult = OctUtil.connectC2Device(connectIndex,
                        JVOCTSetMainActivity.this.connectDevice);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        // A result of 4095 or less counts as a failed connection: a toast is shown
                        // and the screen closes.
                        if (connectresult <= 4095) {
                            ToastUtil.show(JVOCTSetMainActivity.this,
                                    R.string.main_menu_alarm_connect_fail);
                            finish();
                        }
                    }
                });
            }
        }).start();

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.left_btn:// 点击返回
                    backMethod();
                    break;
            }
        }
    };
    private ArrayList<Setting> settingList = new ArrayList<Setting>();

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Setting setting = settingList.get(position);
                Intent intent = new Intent();
                intent.putExtra("connectIndex", connectIndex);
                intent.putExtra("user", connectDevice.getUser());
                intent.putExtra("pwd", connectDevice.getPwd());
                intent.putExtra("devFullNo", devFullNo);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("title", setting.getName());

                switch (position) {
                    case 0:
                        // The alarm and time rows (positions 0 and 3) are refused on an AP
                        // connection, with a long toast and no screen started.
                        if (isApConnect) {
                            ToastUtil.show(JVOCTSetMainActivity.this,
                                    getString(R.string.is_ap_connect), Toast.LENGTH_LONG);
                            return;
                        } else {
                            intent.setClass(JVOCTSetMainActivity.this,
                                    JVOCTSetAlarmSettingsActivity.class);
                            // Passes on the "imgpath" extra this screen itself received.
                            intent.putExtra("imgpath", JVOCTSetMainActivity.this.getIntent()
                                    .getExtras().getString("imgpath"));
                        }
                        break;
                    case 1:
                        intent.setClass(JVOCTSetMainActivity.this,
                                JVOCTSetDeviceOperationActivity.class);
                        intent.putExtra("isApConnect", isApConnect);
                        intent.putExtra("isLocal", isLocal);
                        break;
                    case 2:
                        intent.setClass(JVOCTSetMainActivity.this,
                                JVOCTSetDeviceDetailActivity.class);
                        intent.putExtra("isApConnect", isApConnect);
                        break;
                    case 3:
                        if (isApConnect) {
                            ToastUtil.show(JVOCTSetMainActivity.this,
                                    getString(R.string.is_ap_connect), Toast.LENGTH_LONG);
                            return;
                        } else {
                            intent.setClass(JVOCTSetMainActivity.this,
                                    JVOCTSetTimeSettingsActivity.class);
                        }
                        break;
                    case 4:
                        intent.setClass(JVOCTSetMainActivity.this,
                                JVOCTSetSmartSettingsActivity.class);
                        break;
                }
                // Every target uses the same request code, so onActivityResult handles all their
                // results in one place.
                startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {
        // Reads the device again so that credentials changed by a sub-screen go into the next
        // Intent. The rows are then rebuilt and the adapter is refreshed.
        connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);
        getSettingList();
        settingAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Rebuilds settingList in place, one row per entry of setStrArray, with id i and icon
     * imgId[i]. The list instance stays the same because the adapter holds it. A null or empty
     * array leaves the list empty.
     */
    private void getSettingList() {
        if (settingList == null) {
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();

        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }

        for (int i = 0; i < setStrArray.length; i++) {
            Setting setting = new Setting(i, setStrArray[i], "", 2, false, 0,
                    "", imgId[i]);
            settingList.add(setting);
        }

    }

    private void backMethod() {
        // Closes the connection only if this screen opened it. A connection that came from the
        // caller stays open.
        if (!connected) {
            FunctionUtil.disconnect(connectIndex);
        }
        finish();
    }
}
