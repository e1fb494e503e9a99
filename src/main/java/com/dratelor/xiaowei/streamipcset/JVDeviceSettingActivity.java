/*
 * Shows a stream camera's settings menu and opens one sub-screen per row, passing them the
 * device's stream parameter JSON. The JSON is taken from the StreamBean cache, or else requested
 * over the open connection (connectIndex) or directly with the device's credentials. Device
 * callbacks reach onNotify, are re-posted through handler to onHandler, and replies with nCmd 2
 * replace the JSON and refresh the rows. Leaving through backMethod releases the cache and clears
 * the static credentials. Result code 4613 from a child or from a dropped connection closes this
 * screen and passes 4613 upward when it was connected.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.streamcatset.StreamBean;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 设备设置
 */
public class JVDeviceSettingActivity extends BaseActivity {

    private final String TAG = getClass().getName();

    private TopBarLayout mTopBarView;
    private int connectIndex;
    /**
     * Starts true but initSettings overwrites it from the intent, where a missing extra gives
     * false.
     */
    private boolean connected = true;
    private ListView setLV;
    private String devNickName;
    private String[] setStrArray; // 设置内容数组
    private JSONObject streamJSON;
    private com.dratelor.xiaowei.cloudipcset.SettingAdapter settingAdapter;
    /**
     * Indexed by row position in getSettingList, so the settings string array may hold at most six
     * entries or imgId[i] throws.
     */
    int[] imgId = {R.drawable.icon_set_alarm, R.drawable.icon_set_time,
            R.drawable.icon_set_system, R.drawable.icon_set_sdcard,
            R.drawable.icon_set_version, R.drawable.icon_set_other};

    private Device connectDevice;
    private boolean isApConnect;
    private boolean isLocal;
    /**
     * Static, so the values outlive this instance until freeMe sets them to null.
     */
    public static String devUserPwd;
    public static String devFullNo;
    public static String devUserName;
    /**
     * Filled by thirdDevTypeListener with each thirdAlarm entry as both key and value; only the
     * keys are used, as prefixes of device types.
     */
    private HashMap<String, String> devTypeMap = new HashMap<>();
    private String deviceType;
    private int cloudStorage;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Runs each notification that onNotify posted through handler, in the order they were
        // posted.
        MyLog.e("yinfj_stream", "onHandler: what= " + what + "; arg1 =" + arg1 + "; arg2 = " + arg2 + "; obj = " + obj);
        switch (what) {
            case 161:
                dismissDialog();
                // When PlayCallBack reports the connection change as not handled, the screen
                // closes and reports 4613 to its caller if it was connected.
                if (!PlayCallBack.connectChangeCallBack(arg1,
                        JVDeviceSettingActivity.this, arg2, obj, null)) {
                    if (connected) {
                        setResult(4613);
                    }
                    backMethod();
                }
                break;
            case 214: {
                dismissDialog();
                // Error codes 11 to 14 each get their own toast, and 13 also closes the screen;
                // any other value above 10 gets the default toast; only arg2 of 10 or less goes on
                // to parse obj.
                switch (arg2) {
                    case 11:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_11), Toast.LENGTH_LONG);
                        return;
                    case 12:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_12), Toast.LENGTH_LONG);
                        return;
                    case 13:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_13), Toast.LENGTH_LONG);
                        backMethod();
                        return;
                    case 14:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_14), Toast.LENGTH_LONG);
                        return;
                }
                if (arg2 > 10) {
                    ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_default), Toast.LENGTH_LONG);
                    return;
                }
                MyLog.e("streamNormal", getLocalClassName() + " obj = " + obj);
                try {
                    // A null obj, or a reply without nCmd (getInteger returns null and unboxing
                    // fails), throws into the catch, which just dismisses the dialog.
                    JSONObject objStream = JSON.parseObject(obj.toString());
                    if (objStream.getInteger("nCmd") == 2) {
                        // The data field is itself JSON text, so it is parsed a second time;
                        // storing it in StreamBean lets later opens of this screen skip the
                        // request.
                        streamJSON = JSON.parseObject(objStream.getString("data"));
                        StreamBean.setStreamData(streamJSON);
                        // The rows do not depend on the JSON, but rebuilding them after it arrives
                        // ends the period in which onItemClick ignores taps.
                        getSettingList();
                        settingAdapter.notifyDataSetChanged();
                        dismissDialog();
                    }
                } catch (Exception e) {
                    dismissDialog();
                    e.printStackTrace();
                }
                break;
            }
            case 220: {
                dismissDialog();
                // Same error mapping and parsing as case 214.
                switch (arg2) {
                    case 11:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_11), Toast.LENGTH_LONG);
                        return;
                    case 12:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_12), Toast.LENGTH_LONG);
                        return;
                    case 13:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_13), Toast.LENGTH_LONG);
                        backMethod();
                        return;
                    case 14:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_14), Toast.LENGTH_LONG);
                        return;
                }
                if (arg2 > 10) {
                    ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_default), Toast.LENGTH_LONG);
                    return;
                }
                MyLog.e("streamNormal", getLocalClassName() + " obj = " + obj);
                try {
                    JSONObject objStream = JSON.parseObject(obj.toString());
                    if (objStream.getInteger("nCmd") == 2) {
                        streamJSON = JSON.parseObject(objStream.getString("data"));
                        StreamBean.setStreamData(streamJSON);
                        getSettingList();
                        settingAdapter.notifyDataSetChanged();
                        dismissDialog();
                    }
                } catch (Exception e) {
                    dismissDialog();
                    e.printStackTrace();
                }
                break;
            }
            case 211:
                // Connection results go to PlayCallBack first; codes 6 and 13 then close the
                // screen with result 4613.
                PlayCallBack.streamDevConnectRes(connectIndex, arg2, this, null, null);
                if ((arg2 == 6) || (arg2 == 13)) {
                    dismissDialog();
                    setResult(4613);
                    backMethod();
                }
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Every notification is queued rather than handled here, so UI work happens only inside
        // onHandler.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void initSettings() {
        MyLog.d(TAG, "initSettings  " + getLocalClassName());
        setStrArray = getResources().getStringArray(
                R.array.array_device_setting_unit);
        connected = getIntent().getBooleanExtra("connected", false);
        streamJSON = StreamBean.getStreamData();
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        devFullNo = getIntent().getStringExtra("devFullNo");
        devNickName = getIntent().getStringExtra("devNickName");
        connectDevice = PlayUtil.getDeviceByNum(devFullNo);
        deviceType = getIntent().getStringExtra("deviceType");
        cloudStorage = getIntent().getIntExtra("cloudStorage", 0);
        isApConnect = getIntent().getBooleanExtra("isApConnect", false);
        isLocal = getIntent().getBooleanExtra("isLocal", false);
        // Without a local Device record, the direct request falls back to the user "admin" and an
        // empty password.
        devUserName = connectDevice == null ? "admin" : connectDevice.getUser();
        devUserPwd = connectDevice == null ? "" : connectDevice.getPwd();
        // 请求支持的第三方报警设备
        WebApiImpl.getInstance().getThridPartyAlarm(thirdDevTypeListener);

        // The loading dialog stays up until a 214 or 220 reply, or an error path in onHandler,
        // dismisses it.
        if (null == streamJSON) {// 没有缓存数据时重新获取
            // A live connection is addressed by its index; without one the device is reached by
            // number and credentials.
            if (connected) {
                createDialog("", false);
                StreamPlayUtils.getStreamDataAll(connectIndex);
            } else {
                createDialog("", false);
                StreamPlayUtils.getStreamDataAllDirect(devFullNo, devUserName, devUserPwd);
            }
        }

        getSettingList();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        // 设置顶栏标题
        mTopBarView = getTopBarView();
        mTopBarView
                .setTopBar(R.drawable.icon_back, -1, R.string.dev_setting, mOnClickListener);
        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new com.dratelor.xiaowei.cloudipcset.SettingAdapter(this, true);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void doWhenHome() {
    }

    private ArrayList<Setting> settingList = new ArrayList<Setting>();

    /**
     * Clears and refills the same list instance that initUi gave the adapter, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private void getSettingList() {
        if (settingList == null) {
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();

        // A missing or empty string array leaves the list empty.
        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }

        for (int i = 0; i < setStrArray.length; i++) {
            String title = setStrArray[i];
            // Row i gets id i, the i-th title and icon imgId[i]; with five titles the rows are 0
            // to 4 with icons imgId[0] to imgId[4].
            Setting setting = new Setting(i, title, "", 2, false, 0, "",
                    imgId[i]);
            settingList.add(setting);
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the left back button is handled; it exits the same way as the system back key.
            if (id == R.id.left_btn) {
                backMethod();
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                // Taps do nothing until stream data exists, since every sub-screen receives it.
                if (streamJSON == null) {
                    return;
                }
                Setting setting = settingList.get(position);
                Intent intent = new Intent();

                intent.putExtra("connectIndex", connectIndex);
                intent.putExtra("streamJSON", streamJSON);
                intent.putExtra("title", setting.getName());
                intent.putExtra("connected", connected);
                intent.putExtra("isApConnect", isApConnect);
                intent.putExtra("isLocal", isLocal);

                // Position 0 opens alarm, 1 system, 2 SD card, 3 time and 4 other settings; no
                // other position has a case.
                switch (position) {
                    case 0:
                        // Over an AP connection, the alarm and time screens are blocked with a
                        // toast, and no activity is started.
                        if (isApConnect) {
                            ToastUtil.show(JVDeviceSettingActivity.this, getString(R.string.is_ap_connect), Toast.LENGTH_LONG);
                            return;
                        }
                        intent.setClass(JVDeviceSettingActivity.this,
                                JVDeviceAlarmSettingActivity.class);
                        intent.putExtra("devFullNo", devFullNo);
                        intent.putExtra("deviceType", deviceType);
                        intent.putExtra("devNickName", devNickName);
                        // Resets the stored alarm_set flag before the alarm screen opens.
                        MySharedPreference.putBoolean("alarm_set", false);
                        boolean supportThirdAlarmDev = false;
                        // A device supports third-party alarms when its type starts with any key;
                        // for example, key "AB" matches type "AB12". An empty map, or no local
                        // device record, gives false.
                        if (devTypeMap != null && devTypeMap.size() != 0) {
                            Set<String> set = devTypeMap.keySet();
                            Device alarmDevice = PlayUtil.getDeviceByNum(devFullNo);
                            for (String key : set) {
                                if (alarmDevice != null && alarmDevice.getDeviceType().startsWith(key)) {
                                    supportThirdAlarmDev = true;
                                    break;
                                }
                            }
                            intent.putExtra("supportThirdAlarmDev", supportThirdAlarmDev);
                        } else {
                            intent.putExtra("supportThirdAlarmDev", false);
                        }
                        break;
                    case 1:
                        intent.putExtra("devFullNo", devFullNo);
                        intent.putExtra("devNickName", devNickName);
                        intent.setClass(JVDeviceSettingActivity.this,
                                JVSystemSettingActivity.class);
                        break;
                    case 2:
                        intent.putExtra("devFullNo", devFullNo);
                        intent.putExtra("devNickName", devNickName);
                        intent.putExtra("isApConnect", isApConnect);
                        intent.setClass(JVDeviceSettingActivity.this,
                                JVSdCardActivity.class);
                        break;
                    case 3:
                        if (isApConnect) {
                            ToastUtil.show(JVDeviceSettingActivity.this, getString(R.string.is_ap_connect), Toast.LENGTH_LONG);
                            return;
                        }
                        intent.setClass(JVDeviceSettingActivity.this,
                                JVTimeSettingActivity.class);
                        break;
                    case 4:
                        intent.setClass(JVDeviceSettingActivity.this,
                                JVOtherSettingActivity.class);
                        break;
                }
                // Every child uses request code 4612, which onActivityResult checks.
                startActivityForResult(intent, 4612);
            } catch (Exception e) {
                MyLog.e("stream", "error : " + e.toString());
                e.printStackTrace();
            }
        }
    };

    public ResponseListener thirdDevTypeListener = new ResponseListener() {

        @Override
        public void onError(RequestError e) {
            // Also dismisses any loading dialog still showing for the stream request.
            dismissDialog();
        }

        @Override
        public void onSuccess(Object obj) {
            MyLog.e("stream", "thirdDevTypeListener:" + obj);
            try {
                // Expects a JSON object whose thirdAlarm field is an array; each element is stored
                // by its string form.
                JSONArray typeArray = (JSONArray) JSON.parseObject(obj.toString()).get("thirdAlarm");
                // A missing or empty array leaves the previous map unchanged.
                if (typeArray == null || typeArray.size() == 0) {
                    return;
                }
                devTypeMap.clear();
                for (int i = 0; i < typeArray.size(); i++) {
                    devTypeMap.put(typeArray.get(i).toString(), typeArray.get(i).toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child finishing with 4613 closes this screen as well, passing 4613 on only when
        // connected, so a chain of screens unwinds together.
        if (requestCode == 4612 && resultCode == 4613) {
            if (connected) {
                setResult(4613);
            }
            backMethod();
        }
    }

    @Override
    protected void freeMe() {
        // 释放缓存的码流数据
        StreamBean.release();
        devFullNo = null;
        devUserName = null;
        devUserPwd = null;
    }

    private void backMethod() {
        // All exits run freeMe before finish, so the cache and credentials are cleared on every
        // path out.
        freeMe();
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void onResume() {
        // settingAdapter is created in initUi, which must have run before this refresh; the rows
        // are rebuilt only once stream data exists.
        if (streamJSON != null) {
            getSettingList();
            settingAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

}
