/*
 * Shows a switch list for a device's WDR, bell light and storage auto-cover settings, seeded from
 * the shared JSON held by StreamBean. initSettings reads the JSON, builds the rows and hides any
 * row whose key is absent, and initUi binds them to the ListView. A row tap sends the inverted
 * value through StreamCatUtil. The device's reply arrives in onNotify, is reposted to the handler,
 * and is applied in onHandler. On success the local flag flips, is written back into the JSON and
 * StreamBean, and the list is redrawn. On failure a toast shows the error.
 */
package com.dratelor.xiaowei.streamcatset;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.StreamCatUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.cloudipcset.TimeZoneAdapter;
import com.dratelor.xiaowei.utils.AnalysisUtil;

import java.util.ArrayList;

public class JVStreamNewIntelligentSettingActivity extends StreamBaseActivity {
    private final String TAG = getClass().getName();

    /**
     * Only the top bar's left button is handled, and it closes the screen the same way as Back.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.left_btn) {
                backMethod();
            }
        }
    };

    private String[] timeArray; // 待机时间
    private String title, devFullNo, deviceType;
    private String[] setStrArray;// 设置项
    private String[] lanStrArray; // 语言
    private int selectIndex;
    private int language;// 语言设置
    private int languageTemp;

    private TopBarLayout mTopBarView;
    private ListView setLV;
    private SettingAdapter settingAdapter;
    private String[] setTipsStrArray; // 设置项TIPS

    private ListView timeListView = null;
    private ListView lanListView = null;
    private TimeZoneAdapter timeAdapter = null;
    private TimeZoneAdapter lanAdapter = null;
    private CustomDialog timeDialog = null;
    private CustomDialog lanDialog = null;
    private JSONObject jsonData;// 数据

    private int ringAndLCD;// RingAndLCD

    /**
     * Row icons indexed in parallel with setStrArray, so position i of the string array takes
     * imgId[i].
     */
    private int[] imgId = {R.drawable.icon_feellight,
            R.drawable.icon_stream_ring_lcd, R.drawable.icon_waittime,
            R.drawable.icon_stream_language, R.drawable.icon_feellight};
    /**
     * Connection index read from the intent and passed to every StreamCatUtil call so commands
     * reach the right device.
     */
    private int connectIndex = 0;

    /**
     * Holds 1 for on, 0 for off, or -1 when the JSON lacks the key; -1 hides the row in
     * getSettingList.
     */
    private int bAutoSwitch;// 自动切换


    /**
     * Uses the same 1, 0, -1 encoding as bAutoSwitch, read from the bEnableWdr key.
     */
    private int mWdr;
    /**
     * Starts at 0 but is overwritten with the bBellLight value, or -1, whenever StreamBean holds
     * data.
     */
    private int mBellLightSwitch = 0;// 门铃灯
    private int mSuspendTime = 15;
    private int mSuspendTimeTemp = mSuspendTime;
    private ArrayList<Setting> settingList = new ArrayList<Setting>();

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Message codes 3, 47 and 48 carry the device's reply for WDR, auto-cover and bell light;
        // arg2 is 0 on success and obj holds the error text otherwise.
        switch (what) {
            // WDR 设置结果
            case 3:
                // The flag is flipped only after the device confirms, so the switch never shows a
                // state the device rejected.
                if (arg2 == 0) {
                    // Toggles between 0 and 1, e.g. 1 becomes (1+1)%2 = 0.
                    mWdr = (mWdr + 1) % 2;
                    if (jsonData != null) jsonData.put("bEnableWdr", mWdr);
                    // Writing the edited JSON back keeps StreamBean in step, so other screens
                    // reading it see the new value.
                    StreamBean.setStreamData(jsonData);
                    setData();
                } else {
                    ToastUtil
                            .show(this,
                                    getString(R.string.stream_set_error,
                                            obj.toString()));
                }
                // Runs on both success and failure so the waiting dialog never stays up.
                dismissDialog();
                break;
            // 自动覆盖设置结果
            case 47: {
                // Same confirm-then-flip pattern as WDR, stored under bAutoSwitch.
                if (arg2 == 0) {
                    bAutoSwitch = (bAutoSwitch + 1) % 2;
                    if (jsonData != null) jsonData.put("bAutoSwitch", bAutoSwitch);
                    StreamBean.setStreamData(jsonData);
                    setData();
                } else {
                    ToastUtil
                            .show(this,
                                    getString(R.string.stream_set_error,
                                            obj.toString()));
                }
                dismissDialog();
                break;
            }
            // 门铃灯设置结果
            case 48: {
                // Same confirm-then-flip pattern, stored under bBellLight.
                if (arg2 == 0) {
                    mBellLightSwitch = (mBellLightSwitch + 1) % 2;
                    if (jsonData != null) jsonData.put("bBellLight", mBellLightSwitch);
                    StreamBean.setStreamData(jsonData);
                    setData();
                } else {
                    ToastUtil
                            .show(this,
                                    getString(R.string.stream_set_error,
                                            obj.toString()));
                }
                dismissDialog();
                break;
            }
            // The screen closes when the screen-off event arrives.
            case SelfConsts.WHAT_ON_SCREEN_OFF: {
                backMethod();
                break;
            }
        }

        // The base class still sees every message after the cases above.
        super.onHandler(what, arg1, arg2, obj);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Device callbacks are reposted to the handler, so all result handling goes through
        // onHandler via the message queue.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    private void analyzeParams(JSONObject jobj) {

    }

    @Override
    protected void initUi() {

        setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
        // 配置信息
        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(this, true);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);
        // Pushes the current flag values into the rows and closes the waiting dialog opened in
        // initSettings.
        setData();// 这里设置最新值

    }

    protected void initSettings() {

        timeArray = getResources().getStringArray(R.array.array_standby_time);
        setStrArray = getResources().getStringArray(
                R.array.array_stream_cat_intelligence_setting_new);
        setTipsStrArray = getResources().getStringArray(
                R.array.array_stream_cat_intelligence_setting_tips_new);
        lanStrArray = getResources().getStringArray(
                R.array.array_display_language);
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        // Mirrors the connection index into the base class's mIndex field.
        mIndex = connectIndex;
        title = getIntent().getStringExtra("title");
        devFullNo = getIntent().getStringExtra("devFullNo");
        deviceType = getIntent().getStringExtra("deviceType");
        jsonData = StreamBean.getStreamData();
        // With no stored data, the three flags keep their field defaults and no row is hidden.
        if (null != jsonData) {
            mWdr = jsonData.containsKey("bEnableWdr") ? jsonData
                    .getInteger("bEnableWdr") : -1;
            mBellLightSwitch = jsonData.containsKey("bBellLight") ? jsonData
                    .getInteger("bBellLight") : -1;
            bAutoSwitch = jsonData.containsKey("bAutoSwitch") ? jsonData
                    .getInteger("bAutoSwitch") : -1;
        }

        getSettingList();

        // Opens a waiting dialog, which setData later dismisses.
        createDialog("", true);
    }

    /**
     * Rebuilds the rows from scratch. setTipsStrArray and imgId must have at least as many entries
     * as setStrArray, and the hide steps below expect at least three rows.
     */
    private void getSettingList() {
        if (settingList == null) {
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();
        // Without titles the list stays empty and nothing is hidden.
        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }

        for (int i = 0; i < setStrArray.length; i++) {
            Setting set = new Setting(i, setStrArray[i], "", 1, false, 0, "",
                    imgId[i]);
            set.setStringTips(setTipsStrArray[i]);
            settingList.add(set);
        }

        // Rows are hidden by fixed position: 2 is auto-cover, 1 is bell light and 0 is WDR,
        // matching the title array order.
        if (bAutoSwitch == -1) {
            settingList.get(2).setHide(true);
        }

        if (mBellLightSwitch == -1) {

            settingList.get(1).setHide(true);
        }
        if (mWdr == -1) {
            settingList.get(0).setHide(true);

        }

    }

    /**
     * Matches each row by getIndex rather than list position, then hands the list to the adapter.
     */
    private void setData() {
        for (int i = 0; i < settingList.size(); i++) {
            int index = settingList.get(i).getIndex();
            switch (index) {
                case 0:

                    // Only exactly 1 turns the switch on, so 0 and -1 both show it off.
                    settingList.get(i).setSwitchState(mWdr == 1 ? true : false);
                    break;
                case 1:
                    settingList.get(i).setSwitchState(
                            mBellLightSwitch == 1 ? true : false);
                    break;
                case 2:
                    settingList.get(i).setSwitchState(
                            bAutoSwitch == 1 ? true : false);
                    break;
                default:
                    break;
            }

        }
        settingAdapter.setData(settingList);
        settingAdapter.notifyDataSetChanged();
        // Closes any pending wait, including the one opened by a row tap.
        dismissDialog();
    }

    // Item监听
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapter, View view, int pos,
                                long id) {
            try {
                // The tapped position selects the row, and its index chooses the command.
                int index = settingList.get(pos).getIndex();
                switch (index) {
                    case 0:
                        AnalysisUtil.analysisClickEvent(JVStreamNewIntelligentSettingActivity.this,"catWdr","catWdr");
                        createDialog("", true);
                        // Sends the opposite of the current state, e.g. mWdr 0 sends (0+1)%2 == 1,
                        // which is true. The local flag changes only when result 3 arrives.
                        StreamCatUtil.setWDR(connectIndex,
                                (mWdr + 1) % 2 == 1 ? true : false);
                        break;
                    case 1:
                        AnalysisUtil.analysisClickEvent(JVStreamNewIntelligentSettingActivity.this,"CatFeelDoorBel","CatFeelDoorBel");
                        createDialog("", true);
                        StreamCatUtil.setBellLight(connectIndex,
                                (mBellLightSwitch + 1) % 2 == 1 ? true : false);
                        break;
                    case 2:
                        AnalysisUtil.analysisClickEvent(JVStreamNewIntelligentSettingActivity.this,"StreamCatAutoSwitch","StreamCatAutoSwitch");
                        // Unlike the other rows, no waiting dialog is shown here, though result 47
                        // still calls dismissDialog.
                        StreamCatUtil.setStorageAutoCover(connectIndex,
                                (bAutoSwitch + 1) % 2 == 1 ? true : false);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void doWhenHome() {
        backMethod();
    }

    protected void freeMe() {

    }

    protected void saveSettings() {

    }

    /**
     * 返回
     */
    private void backMethod() {

        // Backing out only finishes the activity. Every change was already sent and saved as it
        // happened.
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }
}
