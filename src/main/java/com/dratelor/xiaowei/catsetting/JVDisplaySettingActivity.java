/*
 * Shows and edits a connected door-viewer's display settings in a list backed by settingList. The
 * list is built from string resources, then trimmed by device type and by which keys the device
 * reports. The device is asked for its display info, and the text reply is parsed into a map that
 * fills in switch states and the standby time. Each change sends a command through PlayUtil and
 * then asks for the info again, so rows show only what the device reports back, never a local
 * guess.
 */
package com.dratelor.xiaowei.catsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.devsetting.Setting;
import com.dratelor.xiaowei.devsetting.SettingAdapter;
import com.dratelor.xiaowei.devsetting.TimeZoneAdapter;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 猫眼设置显示
 */
public class JVDisplaySettingActivity extends BaseActivity {
    /**
     * Used only as a prefix in log output.
     */
    private final String TAG = getClass().getName();

    /* topLayout */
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
    private TopBarLayout mTopBarView;
    private String[] setStrArray;
    private String[] timeArray;
    private String title;
    /**
     * Position in timeArray of the standby time the device last reported or the user last
     * confirmed; pickIndex holds the tentative choice while the dialog is open.
     */
    private int selectIndex;
    private int pickIndex;
    private ListView timeListView = null;
    private TimeZoneAdapter timeAdapter = null;
    private CustomDialog timeDialog = null;

    // 所有设置
    private ListView setLV;
    private SettingAdapter settingAdapter;
    /**
     * Icons are read by the position in setStrArray, so that array may hold at most three entries.
     */
    private int[] imgId = { R.drawable.icon_feellight, R.drawable.icon_waittime,
            R.drawable.icon_waittime };
    /**
     * Connection slot passed to every PlayUtil call; it defaults to 0 when the intent lacks it.
     */
    private int connectIndex = 0;
    private String devFullNo;
    private String deviceType;
    private ArrayList<Setting> settingList = new ArrayList<Setting>();

    // settings end

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
        case 161:
            // If the callback returns false, the activity ends with result code 4613 and the list
            // is not updated.
            if (!PlayCallBack.connectChangeCallBack(this, arg2, obj, null)) {
                this.setResult(4613);
                this.finish();
            }
            break;
        case 165:
            MyLog.e("LOOOG_CAT", this.getLocalClassName()
                    + "--CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2
                    + ", " + obj);

            switch (arg2) {

            // Only text packets of type 81 with flag 48 are handled; other packets are logged
            // above and dropped.
            case 81:// 文本数据
                String allStr = obj.toString();
                MyLog.e("LOOOG_CAT", "文本数据=" + obj.toString());
                try {
                    JSONObject dataObj = new JSONObject(allStr);
                    int flag = dataObj.getInt("flag");
                    switch (flag) {

                    case 48:
                        String displayJSON = dataObj.getString("msg");
                        HashMap<String, String> streamMap = PlayUtil
                                .genMsgMap(displayJSON);
                        MyLog.e("LOOOG_CAT", "displayJSON=" + displayJSON);
                        // Any JSON, parse or number-format error raised here or inside setData
                        // ends up in the catch below, so the list is left as it was.
                        setData(streamMap);
                        break;
                    }

                } catch (Exception e) {
                    MyLog.e("LOOOG_CAT", "displayJSON ERROR =" + e);

                    e.printStackTrace();
                }
                break;
            }

            break;
        case 4624:
            backMethod();
            break;
        default:

            break;
        }

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // The callback fields are packed unchanged into a Message and queued on handler rather
        // than handled on the calling thread.
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessage(msg);
    }

    @Override
    protected void initSettings() {
        MyLog.e("LOOOG_CAT", this.getLocalClassName() + "--initSettings");
        timeArray = getResources().getStringArray(R.array.array_standby_time);
        setStrArray = getResources()
                .getStringArray(R.array.array_display_setting);

        Intent intent = getIntent();
        // Reads deviceType before getSettingList runs, because that method needs it.
        connectIndex = intent.getIntExtra("connectIndex", 0);
        title = intent.getStringExtra("title");
        devFullNo = intent.getStringExtra("devFullNo");
        deviceType = intent.getStringExtra("deviceType");
        // The rows are built here, but they only reach the ListView in setData.
        getSettingList();
    }

    @Override
    protected void initUi() {
        MyLog.e("LOOOG_CAT", this.getLocalClassName() + "--initUI");

        this.setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(JVDisplaySettingActivity.this, true);
        setLV.setOnItemClickListener(mOnItemClickListener);
        // Shows a loading dialog until the display info reply reaches setData, which dismisses it.
        this.createDialog("", true);
        // The request is sent here, and its reply arrives later through onNotify and onHandler.
        PlayUtil.getCatDisplayInfo(connectIndex);
    }

    /*
     * 不同的设备，需要隐藏或显示不同的功能
     */
    private void getSettingList() {
        // Reuses the existing list so that repeated calls never stack up duplicate rows.
        if (null == settingList) {
            settingList = new ArrayList<Setting>();
        } else {
            settingList.clear();
        }
        if (null != setStrArray && 0 != setStrArray.length) {
            for (int i = 0; i < setStrArray.length; i++) {
                Setting setting;
                // Row 1, the standby time, gets 0 as its fourth argument and every other row gets
                // 1, which sets it apart from the switch rows.
                if (i == 1) {
                    setting = new Setting(i, setStrArray[i], "", 0, false, 0,
                            "", imgId[i]);
                } else {
                    setting = new Setting(i, setStrArray[i], "", 1, false, 0,
                            "", imgId[i]);
                }
                settingList.add(setting);
            }
        }

        // 没有门灯
        if (deviceType.contains("K5")
                || deviceType.contains("K3")||deviceType.contains("S6")) {
            settingList.remove(0);
        }
    }

    private void setData(HashMap<String, String> displayMap) {
        if (null != settingList && 0 != settingList.size()) {
            // Walks backwards so that removing a row never shifts a row that has not been visited
            // yet.
            for (int i = settingList.size() - 1; i >= 0; i--) {
                switch (settingList.get(i).getIndex()) {
                case 0:
                    // A row whose key is missing from the device reply is removed. A later reply
                    // cannot bring it back unless getSettingList runs again.
                    if (!displayMap.containsKey("bBellLight")) {
                        settingList.remove(i);
                    } else {
                        settingList
                                .get(i)
                                .setSwitchState(
                                        PlayUtil.getBooleanByInt(Integer
                                                .parseInt(displayMap
                                                        .get("bBellLight"))));
                    }
                    break;
                case 1:
                    if (!displayMap.containsKey("nSuspendTime")) {
                        settingList.remove(i);
                    } else {
                        // For example, an nSuspendTime of 120 gives index 2, and the row then
                        // shows timeArray[2].
                        selectIndex = getIndexByTime(Integer.parseInt(displayMap
                                .get("nSuspendTime")));
                        settingList.get(i).setStringValue(
                                timeArray[selectIndex]);
                    }
                    break;
                case 2:
                    if (!displayMap.containsKey("nRingAndLCD")) {
                        settingList.remove(i);
                    } else {
                        settingList
                                .get(i)
                                .setSwitchState(
                                        PlayUtil.getBooleanByInt(Integer
                                                .parseInt(displayMap
                                                        .get("nRingAndLCD"))));
                    }
                    break;

                default:
                    break;
                }
            }
        }

        // Attaching the adapter again after each reply redraws the rows with the new states.
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        this.dismissDialog();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    private void backMethod() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /*************** 1 待机时间 ********************/
    public void timeDialog(String title) {
        // The dialog and its list are built only once and kept; later calls reuse them.
        if (timeDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            LinearLayout setTimeLayout = (LinearLayout) ((LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_listview, null);
            timeListView = (ListView) setTimeLayout
                    .findViewById(R.id.dialog_listview);
            timeAdapter = new TimeZoneAdapter(this);
            timeAdapter.setData(timeArray);
            timeListView.setAdapter(timeAdapter);

            timeListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int index, long arg3) {
                            // Tapping a row only marks a tentative choice. Nothing is sent until
                            // the confirm button is pressed.
                            pickIndex = index;
                            timeAdapter.setSelected(pickIndex);
                            timeAdapter.notifyDataSetChanged();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel drops pickIndex without changing selectIndex, and the next
                            // open resets pickIndex anyway.
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(getResources().getString(R.string.sure),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The loading dialog stays up until the info requested below comes
                            // back and setData dismisses it.
                            createDialog("", true);
                            selectIndex = pickIndex;
                            timeAdapter.setSelected(selectIndex);
                            timeListView.setSelection(selectIndex);
                            timeAdapter.notifyDataSetChanged();
                            // 休眠时间设定
                            PlayUtil.changeSuspendTime(connectIndex,
                                    getTimeByIndex(selectIndex));
                            // Asking for the info again lets setData set selectIndex from the
                            // device's real value.
                            PlayUtil.getCatDisplayInfo(connectIndex);
                            timeDialog.dismiss();
                        }
                    });

            builder.setTitle(title);
            builder.setContentView(setTimeLayout);
            timeDialog = builder.create();
        }
        // Each time the dialog opens, the highlight returns to the last confirmed value, so an
        // unconfirmed pick is discarded.
        pickIndex = selectIndex;
        timeAdapter.setSelected(selectIndex);
        timeListView.setSelection(selectIndex);
        timeAdapter.notifyDataSetChanged();
        timeDialog.show();
    }

    public int getIndexByTime(int nSuspendTime) {
        // -1 maps to the last entry, 15 maps to 0, and any other value is divided by 60. For
        // example, 180 gives 3, and values past the end are clamped to the last index.
        int realIndex = -1 == nSuspendTime ? (timeArray.length - 1)
                : (15 == nSuspendTime ? 0 : nSuspendTime / 60);
        if (realIndex >= timeArray.length) {
            realIndex = timeArray.length - 1;
        }
        return realIndex;
    }

    public int getTimeByIndex(int index) {
        // This is the inverse of getIndexByTime: the last index gives -1, index 0 gives 15, and
        // any other index is multiplied by 60. For example, index 2 gives 120.
        int realSuspendTime = timeArray.length - 1 == index ? -1
                : (index == 0 ? 15 : index * 60);
        return realSuspendTime;
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                long arg3) {
            try {
                // The clicked position is turned into the stable setting index, because rows may
                // have been removed.
                int mIndex = settingList.get(index).getIndex();
                switch (mIndex) {
                case 0: // 按门灯亮屏
                    AnalysisUtil.analysisClickEvent(JVDisplaySettingActivity.this,
                            "CatFeelDoorBel", "CatFeelDoorBel");
                    createDialog("", true);
                    // The command sent is the opposite of the current state: 0 when the switch is
                    // on and 1 when it is off. The row is not flipped here; it changes only when
                    // the refreshed info arrives.
                    if (settingList.get(0).isSwitchState()) {
                        PlayUtil.changeDoorBell(connectIndex, 0);// 按门灯亮屏
                    } else {
                        PlayUtil.changeDoorBell(connectIndex, 1);// 按门灯亮屏
                    }
                    PlayUtil.getCatDisplayInfo(connectIndex);
                    break;
                case 1: // 休眠时间
                    AnalysisUtil.analysisClickEvent(JVDisplaySettingActivity.this,
                            "CatWaitTime", "CatWaitTime");

                    timeDialog(settingList.get(index).getName());
                    break;
                case 2:
                    MyLog.e("LOOOG_CAT", TAG + "--按门铃亮屏,devType:"
                            + deviceType + ";state:"
                            + settingList.get(index).isSwitchState());
                    // For other device types, a click on this row sends nothing.
                    if (deviceType.contains("K5")
                            || deviceType.contains("K3")
                            || deviceType.contains("S6")) {
                        createDialog("", true);
                        // This branch only runs for K5, K3 and S6. Rows may have been
                        // removed, so the clicked position holds the setting whose
                        // index is 2.
                        if (settingList.get(index).isSwitchState()) {
                            PlayUtil.changeRingAndLCD(connectIndex, 0);
                        } else {
                            PlayUtil.changeRingAndLCD(connectIndex, 1);
                        }
                        PlayUtil.getCatDisplayInfo(connectIndex);
                    }
                    break;

                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
}
