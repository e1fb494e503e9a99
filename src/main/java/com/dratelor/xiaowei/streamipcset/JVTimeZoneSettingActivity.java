/*
 * Shows a two-row settings list for a device's time zone and time, and changes the time zone
 * through a picker. initSettings loads the resource string arrays, the shared stream JSON from
 * StreamBean and the intent extras, then builds settingList. initUi creates the adapter and calls
 * setData, which renders the rows. Picking a zone stores it in timeZoneTemp and sends it to the
 * device, either over the open connection or directly with the saved device credentials. The reply
 * comes back through onNotify and the handler into onHandler and parseData, which commits
 * timeZoneTemp to timeZone and the stream JSON or rolls it back, then re-renders.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.streamcatset.StreamBean;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * <p>
 * Description 时区和时间设置
 */
public class JVTimeZoneSettingActivity extends BaseActivity {
    /**
     * 日志标记
     */
    private final String TAG = getClass().getName();
    /**
     * 标题栏
     */
    private TopBarLayout mTopBarView;

    /**
     * 参数
     */
    private ListView setLV;
    private String[] setStrArray;
    /**
     * Connection index passed by the caller, 0 by default; it is used for sending when connected
     * is true and is forwarded to the time setting screen.
     */
    protected int connectIndex = 0;
    /**
     * True when the caller reports an open connection; it decides which route timeZoneDialog uses
     * to send the new zone.
     */
    private boolean connected;
    /**
     * Message 4624 closes this screen only when this is true.
     */
    protected boolean isCat = false;
    private String title;
    /**
     * 参数列表
     */
    private String[] timeZoneArray;
    /**
     * Tip text for each row, read at the same index as setStrArray.
     */
    private String[] setTimeTipsArray;
    /**
     * Icons for the two rows, in row order; getSettingList reads it at each title's position.
     */
    private int[] imgId = {
            R.drawable.icon_set_timezone,
            R.drawable.icon_set_time1
    };
    /**
     * 源Json字符串
     */
    private JSONObject streamJson;

    /**
     * 监听
     */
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

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Runs the messages posted by onNotify. Message 4624 closes the screen only in isCat mode.
     * Message 211 first passes the code to PlayCallBack.streamDevConnectRes, then closes with
     * result 4613 for codes 6 and 13. Messages 214 and 220 carry a device reply.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 4624:
                if (isCat) {
                    backMethod();
                }
                break;
            case 211:
                // device connection result
                PlayCallBack.streamDevConnectRes(connectIndex, arg2, this, null, null);
                if (arg2 == 6 || arg2 == 13) {
                    dismissDialog();
                    setResult(4613);
                    finish();
                }
                break;
            case 214:
            case 220:
                dismissDialog();
                // arg2 from 11 to 14 gets its own toast, and any other value above 10 gets a
                // generic one; the return leaves onHandler without parsing, so only values up to
                // 10 reach parseData.
                switch (arg2) {
                    case 11:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_11), Toast.LENGTH_LONG);
                        break;
                    case 12:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_12), Toast.LENGTH_LONG);
                        break;
                    case 13:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_13), Toast.LENGTH_LONG);
                        break;
                    case 14:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_14), Toast.LENGTH_LONG);
                        break;
                    default:
                        if (arg2 > 10) {
                            ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_default), Toast.LENGTH_LONG);
                            return;
                        }
                        // obj is the reply JSON text; a null obj or a failing parse throws, and
                        // the exception is only logged, so the list is left as it was.
                        try {
                            parseData(obj.toString());
                        } catch (Exception e) {
                            MyLog.e("LOOOG_STREAM_NORMAL", getLocalClassName() + e.toString());
                        }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picker row for the current zone, computed as 12 - timeZone: a zone of 8 is row 4 and a zone
     * of 0 is row 12.
     */
    private int selectIndex;
    /**
     * timeZone is the value the device has confirmed; timeZoneTemp holds the value sent and still
     * waiting for a reply, and parseData either copies it into timeZone or resets it.
     */
    private int timeZone, timeZoneTemp;

    /**
     * Each numeric field is unboxed from getInteger, so a missing key throws a
     * NullPointerException, which onHandler logs. A result of 0 shows reason as a toast and
     * returns before setData, so timeZoneTemp keeps the value that was sent.
     */
    private void parseData(String target) {
        JSONObject result = JSON.parseObject(target);
        int nCmd = result.getInteger("nCmd");
        int nPacketType = result.getInteger("nPacketType");
        int status = result.getInteger("result");
        String resultStr = result.getString("reason");
        JSON.parseObject(result.getString("data"));
        if (status == 0) {
            ToastUtil.show(this, resultStr, Toast.LENGTH_LONG);
            return;
        }
        // Only a reply with nCmd 3 and nPacketType 3 settles a pending zone: result 1 commits
        // timeZoneTemp into timeZone and the shared stream JSON, and any other nonzero result
        // restores timeZoneTemp.
        if (nCmd == 3) {
            if (nPacketType == 3) {
                if (status == 1) {
                    timeZone = timeZoneTemp;
                    streamJson.put("timezone", timeZone);
                } else {
                    timeZoneTemp = timeZone;
                }
            }
        }
        // Re-renders after every reply that passed the status check, so row 0 shows the confirmed
        // zone.
        setData();
    }

    /**
     * Hands the four values to handler unchanged, so onHandler receives them as what, arg1, arg2
     * and obj; adapters and callbacks call this to reach onHandler.
     */
    @Override
    public void onNotify(int paramInt, int paramLen, int obj, Object paramArray) {
        handler.sendMessage(handler.obtainMessage(paramInt, paramLen, obj, paramArray));
    }

    @Override
    protected void saveSettings() {
    }

    /**
     * streamJson must hold an integer timezone, because getInteger is unboxed into timeZone.
     * timeZoneTemp starts equal to timeZone, which means no change is pending.
     */
    @Override
    protected void initSettings() {
        timeZoneArray = getResources().getStringArray(R.array.array_time_zone);
        setTimeTipsArray = getResources().getStringArray(R.array.set_time_tips_array);
        setStrArray = getResources().getStringArray(R.array.array_timezone_setting);
        streamJson = StreamBean.getStreamData();
        timeZone = streamJson.getInteger("timezone");
        timeZoneTemp = timeZone;
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        connected = getIntent().getBooleanExtra("connected", false);
        isCat = getIntent().getBooleanExtra("isCat", false);
        title = getIntent().getStringExtra("title");
        getSettingList();
    }

    /**
     * The adapter is created before setData runs, because setData fills settingAdapter and
     * attaches it to setLV.
     */
    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(this, true);
        setData();
        setLV.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    protected void doWhenHome() {
    }

    /**
     * Row 0 records an analytics event and opens the time zone picker. Row 1 records one and opens
     * JVTimeSettingActivity with request code 4612, passing on connectIndex, isCat, connected and
     * the row title. Any exception is printed and the click is dropped.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0: {
                    String name = "";
                    try {
                        String topic = "IpcSetTimeZone";
                        AnalysisUtil.analysisClickEvent(
                                JVTimeZoneSettingActivity.this, topic, topic);
                        name = settingList.get(position).getName();
                        timeZoneDialog(name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 1: {
                    try {
                        String topic = "IpcSetTime";
                        AnalysisUtil.analysisClickEvent(
                                JVTimeZoneSettingActivity.this, topic, topic);
                        Intent intent = new Intent();
                        intent.putExtra("connectIndex", connectIndex);
                        intent.putExtra("title", settingList.get(position).getName());
                        intent.putExtra("isCat", isCat);
                        intent.putExtra("connected", connected);
                        intent.setClass(JVTimeZoneSettingActivity.this, JVTimeSettingActivity.class);
                        startActivityForResult(intent, 4612);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    };

    private SettingAdapter settingAdapter;
    private ListView timeZoneListView = null;
    private TimeZoneAdapter timeZoneAdapter = null;
    private CustomDialog timeZoneDialog = null;
    private ArrayList<Setting> settingList = new ArrayList<Setting>();

    /**
     * Rebuilds settingList from scratch with one Setting per title, taking the icon from imgId and
     * the tip from setTimeTipsArray at the same index, so both must be at least as long as
     * setStrArray. An empty or missing title array leaves the list empty.
     */
    private void getSettingList() {
        if (settingList == null) {
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();
        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }
        for (int index = 0; index < setStrArray.length; index++) {
            Setting seting = new Setting(
                    index, setStrArray[index], "", 1, false, 0, "", imgId[index]
            );
            seting.setStringTips(setTimeTipsArray[index]);
            settingList.add(seting);
        }
    }

    /**
     * Row 0 shows the zone name at timeZoneArray[12 - timeZone], so a zone of 8 shows entry 4 and
     * a zone of 0 shows entry 12; row 1 gets kind 2. Nothing happens when the list is empty. The
     * adapter is attached only the first time, later calls just notify it, and any progress dialog
     * is dismissed.
     */
    public void setData() {
        if (settingList == null || settingList.size() == 0) {
            return;
        }
        for (int index = 0; index < settingList.size(); index++) {
            if (index == 0) {
                settingList.get(index).setStringValue(timeZoneArray[12 - timeZone]);
                settingList.get(index).setKind(0);
            } else if (1 == index) {
                settingList.get(index).setKind(2);
            }
        }
        settingAdapter.setData(settingList);
        if (setLV.getAdapter() == null) {
            setLV.setAdapter(settingAdapter);
        }
        settingAdapter.notifyDataSetChanged();
        dismissDialog();
    }

    /**
     * A child that returns 4613 gets the same code passed back while this screen closes too, so
     * the close travels up through the callers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4612 && resultCode == 4613) {
            setResult(4613);
            finish();
        }
    }

    private void backMethod() {
        this.finish();
    }

    /**
     * Opens the picker preset to row 12 - timeZone. On confirm, row r becomes zone 12 - r, so
     * picking row 4 while the zone is 8 gives 8 again and nothing is sent. A changed zone is sent
     * as the text timezone=N, through connectIndex when connected and otherwise directly with the
     * device number, user name and password kept in JVDeviceSettingActivity. The reply later
     * reaches parseData.
     */
    public void timeZoneDialog(String name) {
        selectIndex = 12 - timeZone;
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectIndex = options1;
                timeZoneTemp = 12 - selectIndex;
                if (timeZone == timeZoneTemp) {
                    return;
                }
                if (connected) {
                    createDialog("", true);
                    // The fixed locale keeps the formatted number independent of the device's
                    // default locale.
                    StreamPlayUtils.setStreamZone(connectIndex, String.format(
                            Locale.CHINA, "timezone=%d", timeZoneTemp
                    ));
                } else {
                    createDialog("", false);
                    StreamPlayUtils.setStreamZoneDirect(
                            JVDeviceSettingActivity.devFullNo,
                            String.format(Locale.CHINA, "timezone=%d", timeZoneTemp),
                            JVDeviceSettingActivity.devUserName,
                            JVDeviceSettingActivity.devUserPwd
                    );
                }
            }
        }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(selectIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                }).build();

        // The rows are the zone names in array order, which the 12 - row mapping relies on.
        pvOptions.setPicker(Arrays.asList(timeZoneArray));
        pvOptions.show();
    }

    @Override
    protected void freeMe() {
    }
}
