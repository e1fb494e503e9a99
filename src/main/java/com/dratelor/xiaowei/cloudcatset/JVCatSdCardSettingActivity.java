/*
 * Shows a cat device's SD card settings as a list: row 0 opens a dialog with used and free space,
 * and row 1 opens a wheel picker for the record time. initSettings loads the string arrays, builds
 * the rows, shows a progress dialog and asks the device for SD card info. The reply arrives
 * through onNotify, is queued on the handler and reaches onHandler as what 12. There, setData
 * fills storageInfo and the record-time row and closes the progress dialog. Picking a record time
 * sends it to the device and asks for the SD card info again, so the row is refreshed from the
 * device's reply rather than from the local choice.
 */
package com.dratelor.xiaowei.cloudcatset;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.CloudCatUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.cloudipcset.TimeZoneAdapter;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.AnalysisUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class JVCatSdCardSettingActivity extends BaseActivity {
    private final String TAG = getClass().getName();
    private TopBarLayout mTopBarView;
    // 设置列表中的标题信息
    private String[] setStrArray;
    private ListView setLV;
    private SettingAdapter settingAdapter;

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
     * Top bar text, replaced in initSettings by the "title" intent extra, which is null when the
     * caller did not put one.
     */
    private String title = "";
    private String devFullNo = "";
    /**
     * Message text for the SD card info dialog; it stays empty until the first successful setData,
     * so opening row 0 before the device answers shows an empty message.
     */
    private String storageInfo = "";

    /**
     * Position in recordTimeArray of the current record time; setData sets it from the device
     * reply, the picker sets it on submit, and recordTimeDialog uses it to preselect the wheel.
     */
    private int recordSelectIndex;
    private String[] recordTimeArray;
    private CustomDialog recordTimeDialog = null;
    private ListView recordTimeListView = null;
    private TimeZoneAdapter recordTimeAdapter = null;
    private int recordTemSelectIndex = -1;

    private String[] storageResolutionArray;
    private int storageResSelectIndex;
    private CustomDialog storageResolutionDialog = null;
    private ListView storageResListView = null;
    private TimeZoneAdapter storageResAdapter = null;
    // 设置项的图标
    private int[] imgId = new int[]{
            R.drawable.icon_set_restart,
            R.drawable.icon_set_editdev,
    };
    /**
     * Channel index from the caller's intent; every SD card request and record-time change in this
     * screen is sent to it.
     */
    private int connectIndex = 0;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // SD card info arrived
            case 12: {
                try {
                    // JSON.toJSONString(obj) renders a null obj as the text "null", so a null obj
                    // is checked on its own before the serialized text.
                    if (null == obj || TextUtils.isEmpty(JSON.toJSONString(obj))) {
                        dismissDialog();
                        devNoSDCardDialog();
                        break;
                    }
                    // The cast and the parseInt calls in setData throw on a map of another type or
                    // on a missing or non-numeric field; the catch below then only closes the
                    // progress dialog, without refreshing the list.
                    setData((HashMap<String, String>) obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog();
                }
                break;
            }
            case SelfConsts.WHAT_ON_SCREEN_OFF:
                backMethod();
                break;
            // connection state changed
            case 161:
                // A false return from the shared connection-change handler leads to
                // popAllActivityExceptOneClass, with JVMainActivity as the class kept.
                if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
                        this, arg1, arg2, obj, null, true, null)) {
                    MyActivityManager.getActivityManager()
                            .popAllActivityExceptOneClass(
                                    JVMainActivity.class);
                }
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Wraps the callback's what, arg1, arg2 and obj in one Message and queues it on the
        // activity's handler, so it is handled later from that queue rather than inside the
        // notifying call.
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessage(msg);
    }

    @Override
    protected void initSettings() {
        recordTimeArray = getResources().getStringArray(
                R.array.array_cat_record_time_info);

        storageResolutionArray = getResources().getStringArray(
                R.array.array_stream_ver_3);

        setStrArray = getResources().getStringArray(R.array.array_cat_sdcard_info);

        this.connectIndex = this.getIntent().getIntExtra("connectIndex",
                0);
        title = this.getIntent().getStringExtra("title");
        devFullNo = this.getIntent().getStringExtra("devFullNo");
        // 获取显示设置列表
        getSettingList();

        // The progress dialog stays up until the what-12 reply reaches setData, or until one of
        // the error branches in onHandler dismisses it.
        createDialog("", true);

        // Only the connection index is filled in; the answer comes back later through onNotify as
        // what 12.
        SettingsUtil.getSDCardInfo(connectIndex, 0, null, null, null);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(this, false);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Single list instance shared by getSettingList, setData, the click listener and the adapter;
     * getSettingList clears and refills it in place.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();

    /**
     * Row i gets title setStrArray[i], kind 2 and icon imgId[i]; setData and the click listener
     * rely on row 0 being the info row and row 1 the record-time row.
     */
    private void getSettingList() {
        if (null == settingList) {
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();
        // With no titles the list stays empty, so setData has no rows to fill and nothing can be
        // clicked.
        if (null == setStrArray || setStrArray.length == 0) {
            return;
        }
        for (int i = 0; i < setStrArray.length; i++) {
            Setting item = new Setting(i, setStrArray[i], "", 2,
                    false, 0, "", imgId[i]);
            settingList.add(item);
        }
    }

    private void setData(HashMap<String, String> map) {
        if (null != settingList && settingList.size() != 0) {
            for (int i = 0; i < settingList.size(); i++) {
                if (i == 0) {
                    DecimalFormat format = new DecimalFormat("##0.00");
                    // Sizes are divided by 1024 and printed with two decimals in the sdcard_unit
                    // unit; free space is total minus used. For example, nTotalSize 30720 and
                    // nUsedSize 10240 give used 10.00 and free 20.00.
                    float totalGB = (float) (Integer.parseInt(map.get("nTotalSize")) / 1024.0);
                    float useSize = (float) (Integer.parseInt(map.get("nUsedSize")) / 1024.0);
                    this.storageInfo = this.getResources().getString(R.string.cat_sdcard_used) + "  " + format.format(useSize)
                            + this.getResources().getString(R.string.sdcard_unit) + "\n" + this.getResources().getString(R.string.cat_sdcard_content)
                            + "  " + format.format(totalGB - useSize) + this.getResources().getString(R.string.sdcard_unit);
                } else if (1 == i) {
                    // Row 1 switches from kind 2 to kind 0 and shows the label for the device's
                    // time. A time below 5 gives index -1, which throws here and is caught in
                    // onHandler.
                    settingList.get(i).setKind(0);
                    this.recordSelectIndex = getIndexByTime(Integer.parseInt(map.get("nRecordTime")));
                    settingList.get(i).setStringValue(this.recordTimeArray[recordSelectIndex]);
                }
            }
        }
        // Setting the adapter on the ListView again redraws the rows with their new kind and
        // value; on success, the progress dialog closes only here.
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        dismissDialog();
    }

    // record times are multiples of 5, starting at 5 for index 0
    public int getIndexByTime(int time) {
        // Integer division rounds down, so 15 gives 3 - 1 = 2 and 17 also gives 2; it reverses
        // getTimeByIndex only for multiples of 5.
        int index = time / 5;
        return index - 1;
    }

    public int getTimeByIndex(int index) {
        // Turns a picker position back into the time sent to the device: index 2 gives (2 + 1) * 5
        // = 15.
        return (index + 1) * 5;
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Each click is logged through AnalysisUtil before its dialog opens; positions other
            // than 0 and 1 do nothing.
            try {
                switch (position) {
                    case 0:
                        try {
                            AnalysisUtil.analysisClickEvent(JVCatSdCardSettingActivity.this, "CatSdCardInfo", "CatSdCardInfo");
                            catSdCardInfoDialog(settingList.get(position).getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            AnalysisUtil.analysisClickEvent(JVCatSdCardSettingActivity.this, "CatRecordTime", "CatRecordTime");
                            recordTimeDialog(settingList.get(position).getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only finishes the activity; this screen never disconnects the channel it was given.
     */
    private void backMethod() {
        this.finish();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    public void recordTimeDialog(String title) {
        // The picker is built anew on each open, so setSelectOptions picks up the current
        // recordSelectIndex; the change listener is empty, so nothing is sent until submit.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new
                OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3,
                                                View v) {
                        // options1 is the chosen wheel position in recordTimeArray, and it becomes
                        // the preselection before the device confirms the change.
                        recordSelectIndex = options1;
                        // Shows progress, sends getTimeByIndex of the choice, then asks for SD
                        // card info again so setData updates the row from the device's reply.
                        createDialog("", true);
                        CloudCatUtil.setCatRecordTime(connectIndex,
                                getTimeByIndex(recordSelectIndex));
                        SettingsUtil.getSDCardInfo(connectIndex, 0, null, null, null);
                    }
                }).setCancelText(this.getResources().getString(R.string.cancel))
                .setSubmitText(this.getResources().getString(R.string.sure)).setTitleText("")
                .setContentTextSize(20).setSelectOptions(recordSelectIndex)
                .setCancelColor(this.getResources().getColor(R.color.pickview_text_color)).setSubmitColor(this.getResources().getColor(R.color
                        .pickview_text_color)).isRestoreItem(true).isCenterLabel(false).setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int option3) {

                    }
                }).build();
        // The wheel lists the same labels the row shows, so a wheel position is directly a
        // recordTimeArray index.
        pvOptions.setPicker(Arrays.asList(recordTimeArray));
        pvOptions.show();

    }

    public void storageResolutionDialog(String title) {
        if (null == storageResolutionDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            RelativeLayout listLayout = (RelativeLayout) inflater.inflate(
                    R.layout.dialog_listview, null);

            storageResListView = (ListView) listLayout
                    .findViewById(R.id.dialog_listview);

            storageResAdapter = new TimeZoneAdapter(this);
            storageResAdapter.setData(storageResolutionArray);
            storageResListView.setAdapter(storageResAdapter);

            storageResListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            storageResSelectIndex = position;
                            storageResAdapter.setSelected(storageResSelectIndex);
                            storageResAdapter.notifyDataSetChanged();
                        }
                    });
            builder.setNegativeButton(
                    this.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(this.getResources().getString(R.string.sure),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            createDialog("", true);
                            storageResAdapter.setSelected(storageResSelectIndex);
                            storageResListView.setSelection(storageResSelectIndex);
                            storageResAdapter.notifyDataSetChanged();
                            CloudCatUtil.setCatStorageResolution(connectIndex,
                                    storageResSelectIndex);
                            SettingsUtil.getSDCardInfo(connectIndex, 0, null, null, null);
                            storageResolutionDialog.dismiss();
                        }
                    });
            builder.setTitle(title);
            builder.setContentView(listLayout);

            storageResolutionDialog = builder.create();
        }
        storageResAdapter.setSelected(storageResSelectIndex);
        storageResListView.setSelection(storageResSelectIndex);
        storageResAdapter.notifyDataSetChanged();
        storageResolutionDialog.show();
    }

    public void catSdCardInfoDialog(String tilte) {
        // Any progress dialog is closed first. The info dialog is built anew on each click, so it
        // shows the storageInfo text current at that moment.
        dismissDialog();
        CustomDialog.Builder builder = new CustomDialog.Builder(
                JVCatSdCardSettingActivity.this);
        builder.setTitle(tilte);
        builder.setMessage(storageInfo);
        builder.setPositiveButton(R.string.i_know,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {

    }
}
