/*
 * Shows the stream cat's settings menu and opens one settings page per row once the device's data
 * has loaded. initSettings reads the intent extras and builds the rows, and initUi binds them to
 * the list. If the caller did not pass connected, initUi looks up the device and starts a stream
 * connection; otherwise it requests all data when StreamBean holds none. Events passed to onNotify
 * are queued on the handler and handled in onHandler, which stores the returned data in StreamBean
 * and marks the screen connected. freeMe releases that data and may close the connection.
 */
package com.dratelor.xiaowei.streamingmediaset;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.devsetting.Setting;
import com.dratelor.xiaowei.devsetting.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 视频猫配置同一入口
 */
public class JVStreamCatSettingActivity extends
        StreamBaseActivity {
    private final String TAG = getClass().getName();
    private ListView setLV;
    private String[] setStrArray;
    private SettingAdapter settingAdapter;
    /**
     * getSettingList picks the icon by row position, so the icons must stay in the same order as
     * array_cat_setting, and that array may have at most five entries or imgId[i] goes out of
     * bounds.
     */
    int[] imgId = {R.drawable.icon_set_display, R.drawable.icon_set_time, R.drawable.icon_intelligence, R.drawable.icon_set_sdcard, R.drawable.icon_set_version};
    private Device connectDevice;
    /**
     * Starts as the connectIndex extra, and initUi replaces it with the first channel's index when
     * it opens its own connection.
     */
    private int connectIndex = 0;
    private String devFullNo, devNickName, deviceType;
    /**
     * Comes from the extra and becomes true when a data reply with nCmd 2 arrives. It gates list
     * taps and feeds the disconnect rule in freeMe.
     */
    private boolean connected = false;
    private TopBarLayout mTopBarView;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    backMethod();
                    break;

                default:
                    break;
            }

        }
    };
    private boolean outside = false;
    /**
     * Set only when initUi started the connection itself, so that freeMe closes it.
     */
    private boolean selfConnected = false;
    private ArrayList<Setting> settingList = new ArrayList<Setting>();
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {

                // Taps do nothing until connected is true, so no page opens before the device data
                // is there or a connection was handed over.
                if (connected) {
                    Setting set = settingList.get(position);
                    Intent intent = new Intent();

                    // Every target page gets connectIndex and the row's own name as its title;
                    // only some cases add devFullNo, connected and deviceType.
                    intent.putExtra("connectIndex", connectIndex);
                    intent.putExtra("title", set.getName());
                    // Positions follow the order of array_cat_setting, e.g. a tap on row 3 opens
                    // the SD card page with only connectIndex and title.
                    switch (position) {
                        case 0://显示设置

                            intent.setClass(JVStreamCatSettingActivity.this,
                                    JVStreamDisplaySettingActivity.class);
                            intent.putExtra("devFullNo", devFullNo);
                            intent.putExtra("connected", true);
                            intent.putExtra("deviceType", deviceType);

                            break;
                        case 1://各个猫的通道区域
                            // isCat is passed only to the zone page.
                            intent.putExtra("isCat", true);
                            intent.setClass(JVStreamCatSettingActivity.this,
                                    JVStreamZoneActivity.class);

                            break;
                        case 2://智能分析
                            intent.setClass(JVStreamCatSettingActivity.this,
                                    JVStreamIntelligenceSettingActivity.class);
                            intent.putExtra("devFullNo", devFullNo);
                            intent.putExtra("connected", true);
                            intent.putExtra("deviceType", deviceType);

                            break;
                        case 3://存储设置
                            intent.setClass(JVStreamCatSettingActivity.this, JVStreamCatSdCardSettingActivity.class);
                            break;
                        case 4://设备信息
                            intent.setClass(JVStreamCatSettingActivity.this,
                                    JVStreamAboutCatActivity.class);
                            intent.putExtra("devFullNo", devFullNo);
                            intent.putExtra("deviceType", deviceType);
                            break;
                        default:
                            break;
                    }
                    JVStreamCatSettingActivity.this.startActivityForResult(
                            intent, 4612);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };


    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // Logs the connection change, shows the busy dialog and asks again for the cat's full
            // data.
            case 211:
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--connectChange_arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + (obj == null ? "null" : obj.toString()));
                createDialog("", true);
                PlayUtil.getStreamCatDataAll(connectIndex);
                break;
            case 210:
                // arg2 carries the online state: 1 means online and a connection is started; 0
                // (offline) and -1 (server failure) show a toast and call super themselves before
                // returning. Any other value only falls through to the super call at the end.
                switch (arg2) {
                    case 1:
                        MyLog.e("LOOOG_STREAM_CAT", "--catOnlineCallBack:hasOnlineCallBack:" + (arg2 == 1));
                        int connectRes = PlayUtil.streamCatConnect(connectIndex, devFullNo);
                        // The connect result is only logged; nothing here acts on a failure.
                        MyLog.e("LOOOG_STREAM_CAT", "--dev=" + devFullNo + ";streamCatConnect=" + connectRes);
                        break;
                    case 0:
                        ToastUtil.show(JVStreamCatSettingActivity.this, R.string.stream_offline);
                        super.onHandler(what, arg1, arg2, obj);
                        return;
                    case -1:
                        ToastUtil.show(JVStreamCatSettingActivity.this, R.string.stream_online_comm_server_failed);
                        super.onHandler(what, arg1, arg2, obj);
                        return;
                }

                break;

            case 214:
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "onHandler:obj = " + obj);
                try {
                    JSONObject objRec = JSONObject.parseObject(obj.toString());
                    int cmd = objRec.getInteger("nCmd");     //2命令标号
                    // Only command 2 carries the data block. Other commands skip the store but
                    // still close the dialog below.
                    if (cmd == 2) {
                        String data = objRec.getString("data");
                        JSONObject objData = JSONObject.parseObject(data);  //data即为setStreamData结果
                        StreamBean.setStreamData(objData);
                        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--onHandler:" + data);
                        // From here list taps open their pages.
                        connected = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a parse failure too, so the busy dialog does not stay open.
                dismissDialog();
                break;
            // 4624 closes the screen the same way the back button does.
            case 4624:
                backMethod();
                break;

            default:
                break;
        }

        // Every message reaches the base handler once: the two 210 cases that return early have
        // already passed it on.
        super.onHandler(what, arg1, arg2, obj);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Queues the event on handler so onHandler processes it as a message rather than inside
        // this call.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        setStrArray = getResources().getStringArray(R.array.array_cat_setting);
        connected = getIntent().getBooleanExtra("connected", false);
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        // mIndex is given the value from the extras; initUi may later change connectIndex without
        // updating it.
        mIndex = connectIndex;
        devFullNo = getIntent().getStringExtra("devFullNo");
        devNickName = getIntent().getStringExtra("devNickName");
        deviceType = getIntent().getStringExtra("deviceType");
        outside = getIntent().getBooleanExtra("outside", false);
        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--deviceType Test str = " + deviceType);
        // settingList is filled here from setStrArray and handed to the adapter in initUi.
        getSettingList();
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
        // Not connected means the screen was opened from the device list, so it connects by
        // itself.
        if (!connected) {
            createDialog("", true);
            //需要重新连接猫
            connectDevice = PlayUtil.getDeviceByNum(devFullNo);
            if (connectDevice != null) {
                // The connection uses the index of the device's first channel, replacing the one
                // from the extras.
                connectIndex = ((Channel) connectDevice.getChannelList().get(0)).getIndex();
                PlayUtil.streamCatConnect(connectIndex, devFullNo);
                selfConnected = true;
            } else {
                // No device matched devFullNo: the dialog is closed and connected stays false, so
                // taps do nothing.
                dismissDialog();
            }
            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--come from device list");
        } else {
            // Already connected but with no stored data, e.g. after StreamBean was released, so
            // all data is requested again.
            if (StreamBean.getStreamData() == null) {
                createDialog("", true);
                PlayUtil.getStreamCatDataAll(connectIndex);
            }
        }
    }

    private void getSettingList() {
        // The list is cleared before it is rebuilt, so calling this twice does not double the
        // rows.
        if (settingList == null)
            settingList = new ArrayList<Setting>();
        settingList.clear();
        if (setStrArray == null || setStrArray.length == 0)
            return;
        for (int i = 0; i < setStrArray.length; i++) {
            // Each row takes its position as id, its name from the string array and its icon from
            // imgId; the other arguments are the same for every row.
            Setting setting = new Setting(i, setStrArray[i], "", 2, false, 0,
                    "", imgId[i]);
            settingList.add(setting);
        }
    }


    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        // The stored data is cleared whether or not the connection is closed below.
        StreamBean.release();
        // The stream is disconnected when outside was passed in, this screen opened the connection
        // itself, or connected is still false. A session handed over as already connected is
        // otherwise left open.
        if (outside || selfConnected || !connected) {
            PlayUtil.streamCatDisconnect(connectIndex);
        }
    }

    /**
     * The back button, the top bar's left button and message 4624 all end here.
     */
    private void backMethod() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }


}
