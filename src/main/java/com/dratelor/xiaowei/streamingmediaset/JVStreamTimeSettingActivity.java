/*
 * Activity that shows and edits a streaming device's clock settings: the SNTP sync switch, the
 * date format, and the device date and time. initSettings reads the cached stream JSON into bSntp,
 * timeType and language and builds settingList. initUi binds that list to the ListView, fills it
 * through setData and asks the device for its time. Each user change is sent through PlayUtil
 * while a waiting dialog is shown. Device replies come in through onNotify, are posted to the
 * handler and reach onHandler, where analyzeParams updates the fields, writes them back to
 * StreamBean and calls setData to redraw. formatDateTime converts time strings between format
 * indexes 0, 1 and 2.
 */
package com.dratelor.xiaowei.streamingmediaset;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.devsetting.Setting;
import com.dratelor.xiaowei.devsetting.SettingAdapter;
import com.dratelor.xiaowei.devsetting.TimeZoneAdapter;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class JVStreamTimeSettingActivity extends StreamBaseActivity {
    private final String TAG = this.getClass().getName();
    private TopBarLayout mTopBarView;
    /** 设置子项 */
    private String[] setStrArray;
    private String[] timeFormatArrayStr;
    private ListView setLV;

    /**
     * Channel index taken from the "connectIndex" intent extra (default 0) and passed to every
     * PlayUtil request; initSettings also copies it into mIndex.
     */
    protected int connectIndex = 0;

    /**
     * Only the top bar's left button is handled; it closes the screen through backMethod.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.left_btn:
                    backMethod();
                    break;
            }
        }
    };

    /**
     * Icons looked up by row position in getSettingList, so setStrArray must have no more than
     * three entries or imgId[i] goes out of bounds.
     */
    private int[] imgId = {
            R.drawable.icon_set_time1,
            R.drawable.icon_set_time1,
            R.drawable.icon_set_timezone};
    private ListView timeListView = null;
    private TimeZoneAdapter timeAdapter = null;
    private CustomDialog timeFormatDialog = null;
    private CustomDialog timerSelectorDialog = null;
    /** 日期时间 */
    private String devTime = "";
    /**
     * Promoted to devTime only when the set-time reply (nPacketType 2) comes back with result 1;
     * on failure devTime keeps its old value.
     */
    private String devTimeTemp = "";// 用于保存给设备设置的临时值
    /**
     * 1 means sync is on and 0 means off; initSettings stores -1 when the key is absent.
     */
    private int bSntp;
    /**
     * When not -1, the format index used for display is 1 - language, so language 0 selects index
     * 1 and language 1 selects index 0.
     */
    private int language;
    /**
     * Format index 0, 1 or 2 as understood by formatDateTime, or -1 when the device did not report
     * one.
     */
    private int timeType;
    /**
     * Pending choice in the format dialog; it is reset to timeType each time the dialog opens and
     * reaches timeType only after a successful reply.
     */
    private int selectIndex;
    private String title;

    private JSONObject jsonData;

    private ArrayList<Setting> settingList = new ArrayList<Setting>();
    private SettingAdapter settingAdapter;

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();

        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

        setLV = (ListView) findViewById(R.id.devsetting_listview);

        settingAdapter = new SettingAdapter(this, false);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);

        // Fills the rows from the values read in initSettings before any device reply has arrived.
        setData();

        setLV.setOnItemClickListener(mOnItemClickListener);

        initTimerContent();
        // The waiting dialog opened here is closed by dismissDialog in analyzeParams once the time
        // query is answered.
        createDialog("", true);
        // The answer arrives as message 214 with nCmd 3 and nPacketType 1, and it sets devTime.
        PlayUtil.getStreamCatTime(connectIndex);
    }

    @Override
    protected void initSettings() {
        setStrArray = this.getResources().getStringArray(
                R.array.array_time_setting);
        timeFormatArrayStr = this.getResources().getStringArray(
                R.array.array_time_format);

        this.mIndex = connectIndex = this.getIntent()
                .getIntExtra("connectIndex", 0);
        title = this.getIntent().getStringExtra("title");

        jsonData = StreamBean.getStreamData();
        try {

            // A missing key gives -1. If parsing throws partway through, the fields not yet
            // assigned keep their default 0 rather than -1.
            bSntp = jsonData.containsKey("bSntp") ? jsonData
                    .getInteger("bSntp") : -1;
            timeType = jsonData.containsKey("nTimeFormat") ? jsonData
                    .getInteger("nTimeFormat") : -1;
            language = jsonData.containsKey("nLanguage") ? jsonData.getInteger("nLanguage") : -1;

            MyLog.e("LOOOG_STREAM_CAT",
                    this.getLocalClassName() + "--JSONDATA:"
                            + jsonData.toString());
        } catch (Exception je) {
            MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName()
                    + "--JSONDATA:" + je.toString());
            je.printStackTrace();
        }

        getSettingList();
    }

    private void getSettingList() {

        if (settingList == null)
            settingList = new ArrayList<Setting>();

        settingList.clear();
        if (setStrArray == null || setStrArray.length == 0)
            return;

        Setting setting = null;

        // Row 0, which setData treats as the SNTP switch row, passes 1 as the fourth constructor
        // argument; the others pass 0.
        for (int i = 0; i < setStrArray.length; i++) {
            if (i == 0) {
                setting = new Setting(i, setStrArray[i], "", 1, false,
                        0, "", imgId[i]);
            } else
                setting = new Setting(i, setStrArray[i], "", 0, false,
                        0, "", imgId[i]);

            settingList.add(setting);
        }

        // When no format is known, the row at position 1 (the date format row) is dropped. The
        // remaining rows keep their own indexes, so positions 0 and 1 then hold indexes 0 and 2,
        // and setData's switch on getIndex still matches.
        if (timeType == -1) {
            settingList.remove(1);
        }
    }

    /**
     * 初始化设置数据
     *
     */
    public void setData() {
        MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName() + "--setData:timeType=" + timeType
                + ";language=" + language + ";devTime=" + devTime);

        for (int i = 0; i < settingList.size(); i++) {
            // The switch is on each Setting's own index, not its list position, because row 1 may
            // have been removed.
            switch (settingList.get(i).getIndex()) {
                case 0:// 同步设备
                {
                    settingList.get(i).setSwitchState(bSntp == 1 ? true : false);
                    // 同步设备时间时，设置置灰
                    settingList.get(i).setShowGray(true);
                }
                break;
                case 1:// 日期格式
                {
                    // Unless language is -1, it overrides timeType here. With language 0 this
                    // shows timeFormatArrayStr[1]. This case only runs when row 1 exists, which
                    // means timeType was not -1.
                    settingList.get(i).setStringValue(
                            timeFormatArrayStr[(language == -1 ? timeType
                                    : 1 - language)]);
                }
                break;
                case 2:// 设备日期
                {
                    // The time row can be tapped only while SNTP sync is off.
                    settingList.get(i).setUseable(bSntp == 0 ? true : false);
                    // devTime is held in format 1 and is converted to the display format; if that
                    // format is also 1, the string is shown unchanged.
                    settingList.get(i).setStringValue(
                            formatDateTime((language == -1 ? timeType
                                            : 1 - language), devTime,
                                    1));
                }
                break;
            }
        }
        settingAdapter.setData(settingList);
        settingAdapter.notifyDataSetChanged();

    }


    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    /**
     * 返回事件
     */
    private void backMethod() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 161:
                // Closes the screen when the connection-change callback returns false.
                if (!PlayCallBack.connectChangeCallBack(this, arg2, obj, null))
                    finish();
                break;
            case 4624:
                backMethod();
                break;
            case 214:
                try {
                    // Replies to the stream requests carry a JSON payload. A malformed payload, or
                    // a missing numeric key that fails to unbox in analyzeParams, is logged here
                    // and leaves the screen unchanged.
                    JSONObject jsonObject = JSONObject.parseObject(obj.toString());
                    analyzeParams(jsonObject);
                } catch (Exception je) {
                    MyLog.e("LOOOG_STREAM_CAT", je.toString());
                    je.printStackTrace();
                }
                break;
        }
        // Every message is also passed to the base class, including those handled above.
        super.onHandler(what, arg1, arg2, obj);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Callbacks are only queued here; the real processing happens in onHandler on the
        // handler's thread.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    private void analyzeParams(JSONObject json) {
        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--回调: "+ json);
        String data = json.getString("data");
        // getInteger returns an Integer, so assigning it to an int throws if nCmd, nPacketType or
        // result is absent.
        int cmd = json.getInteger("nCmd");
        int packetType = json.getInteger("nPacketType");
        int result = json.getInteger("result");
        json.getInteger("nParam").intValue();
        String reason = json.getString("reason");

        switch (cmd) {
            case 3:

                switch (packetType) {
                    case 2:
                        dismissDialog();
                        if (result == 1) {
                            // Reply to the set-time request sent from timerSelectorDialog.
                            devTime = devTimeTemp;
                        } else {
                            ToastUtil.show(JVStreamTimeSettingActivity.this, reason);
                        }

                        break;
                    case 1:
                        dismissDialog();
                        if (result == 1) {
                            // Reply to the time query from initUi; data holds the device time and
                            // is later read as format 1.
                            devTime = data;
                        } else {
                            ToastUtil.show(JVStreamTimeSettingActivity.this, reason);
                        }
                        break;
                    case 4:
                        dismissDialog();
                        if (result == 1) {
                            // Format reply. nTimeFormat is written back whatever the result, but
                            // on failure it still holds the old timeType.
                            timeType = selectIndex;
                        } else {
                            ToastUtil.show(JVStreamTimeSettingActivity.this, reason);
                        }
                        jsonData.put("nTimeFormat", timeType);
                        break;
                    case 5:
                        if (result == 0) {
                            ToastUtil.show(JVStreamTimeSettingActivity.this, reason);
                        }
                        // SNTP toggle reply: result 1 flips the value and result 0 keeps it. For
                        // example, bSntp 0 with result 1 gives 1, and bSntp 1 with result 1 gives
                        // 0.
                        bSntp = (bSntp + result) % 2;
                        jsonData.put("bSntp", bSntp);
                        break;
                }
                break;
        }
        // Runs for every reply, whatever its cmd, so the cached stream data and the rows always
        // reflect the current fields.
        StreamBean.setStreamData(jsonData);
        setData();

        dismissDialog();
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                                long arg3) {
            try {
                // Taps on rows not marked useable are ignored; row 2 is useable only while bSntp
                // is 0.
                if (settingList.get(index).isUseable()) {

                    switch (settingList.get(index).getIndex()) {
                        case 0:
                            // 设置SNTP
                            createDialog("", true);
                            // Requests the opposite of the current state, for example "bSntp=0;"
                            // when bSntp is 1. The UI changes only when the nPacketType 5 reply
                            // arrives.
                            PlayUtil.setStreamCatSntp(connectIndex, String.format("bSntp=%d;", (bSntp + 1) % 2));
                            break;
                        case 1:
                            // 选择时间格式
                            timeFormatDialog(settingList.get(index).getName());
                            break;
                        case 2:
                            // 选择设备时间
                            initTimerContent();
                            timerSelectorDialog(index,
                                    settingList.get(index).getName());
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private void timerSelectorDialog(final int index, String title) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.time_date_picker, null);
        Calendar calendar = Calendar.getInstance();
        // devTime is parsed as format 1, and the wheels start at its fields.
        calendar.setTimeInMillis(ConfigUtil.transferStringDateToLong(
                1, devTime));
        int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the month number used by the month
        // wheel.
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);
        int curSecond = calendar.get(Calendar.SECOND);

        MyLog.e("LOOOG_STREAM_CAT", "YEAR: "+curYear +";month:"+ curMonth+";day"+ curDay+";hour:"+ curHour+";minute:"+ curMinute +";second:"+ curSecond);

        yearWheel = (WheelView) layout.findViewById(R.id.yearwheel);
        monthWheel = (WheelView) layout.findViewById(R.id.monthwheel);
        dayWheel = (WheelView) layout.findViewById(R.id.daywheel);
        hourWheel = (WheelView) layout.findViewById(R.id.hourwheel);
        minuteWheel = (WheelView) layout.findViewById(R.id.minutewheel);
        secondWheel = (WheelView) layout.findViewById(R.id.secondwheel);

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(layout);

        // 年
        yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
        // Year wheel item 0 is 1990, so year 2010 maps to item 20. Hour, minute and second items
        // equal their values.
        yearWheel.setCurrentItem(curYear - 1990);
        yearWheel.setCyclic(true);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // 月
        monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
        monthWheel.setCurrentItem(curMonth - 1);
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // 日
        dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
        dayWheel.setCurrentItem(curDay - 1);
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // 时
        hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
        hourWheel.setCurrentItem(curHour);
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // 分
        minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
        minuteWheel.setCurrentItem(curMinute);
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        // 秒
        secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
        secondWheel.setCurrentItem(curSecond);
        secondWheel.setCyclic(true);
        secondWheel.setInterpolator(new AnticipateOvershootInterpolator());

        // Rebuilds the day list for the selected month and the new year. February has 29 days when
        // the year is divisible by 4 but not by 100, or divisible by 400; so year_num 2000 gives
        // 29 and 1900 gives 28.
        OnWheelChangedListener yearWheelListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // 判断大小月及是否闰年,用来确定"日"的数据
                int year_num = newValue + 1990;
                int rightDay = 28;
                // Membership is tested with the unpadded month number, for example "2" for wheel
                // item 1.
                if (bigMonthList.contains(String.valueOf(monthWheel
                        .getCurrentItem() + 1))) {
                    rightDay = 31;
                } else if (littleMonthList.contains(String.valueOf(monthWheel
                        .getCurrentItem() + 1))) {
                    rightDay = 30;
                } else {
                    if (((year_num % 4 == 0) && (year_num % 100 != 0))
                            || (year_num % 400 == 0))
                        rightDay = 29;
                    else
                        rightDay = 28;
                }
                dayContent = new String[rightDay];

                for (int i = 0; i < rightDay; i++) {
                    dayContent[i] = String.format("%02d", (i + 1));
                }
                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
            }
        };
        // Same day-count rule as the year listener, but it takes the year from the year wheel's
        // current item.
        OnWheelChangedListener monthWheelListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                int rightDay = 28;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (bigMonthList.contains(String.valueOf(month_num))) {
                    rightDay = 31;
                } else if (littleMonthList.contains(String.valueOf(month_num))) {
                    rightDay = 30;
                } else {
                    if ((((yearWheel.getCurrentItem() + 1990) % 4 == 0) && ((yearWheel
                            .getCurrentItem() + 1990) % 100 != 0))
                            || ((yearWheel.getCurrentItem() + 1990) % 400 == 0))
                        rightDay = 29;
                    else
                        rightDay = 28;
                }
                dayContent = new String[rightDay];

                for (int i = 0; i < rightDay; i++) {
                    dayContent[i] = String.format("%02d", (i + 1));
                }
                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
            }
        };

        yearWheel.addChangingListener(yearWheelListener);
        monthWheel.addChangingListener(monthWheelListener);

        builder.setTitle(title);
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the picked time in the yyyy-MM-dd HH:mm:ss layout of format 1,
                        // which the next call converts for display.
                        StringBuffer sb = new StringBuffer();
                        sb.append(
                                        yearWheel.getCurrentItemValue())
                                .append("-")
                                .append(monthWheel
                                        .getCurrentItemValue())
                                .append("-")
                                .append(dayWheel
                                        .getCurrentItemValue());
                        sb.append(" ");
                        sb.append(hourWheel
                                        .getCurrentItemValue())
                                .append(":")
                                .append(minuteWheel
                                        .getCurrentItemValue())
                                .append(":")
                                .append(secondWheel
                                        .getCurrentItemValue());
                        // Here timeType wins unless it is -1, whereas setData lets language win
                        // unless language is -1.
                        String timeStr = formatDateTime((timeType == -1 ? (1 - language) : timeType),
                                sb.toString(), 1);
                        settingList.get(index)
                                .setStringValue(timeStr);
                        // Reassigns the adapter so the row shows the picked time at once, before
                        // the device confirms it.
                        setLV.setAdapter(settingAdapter);
                        settingAdapter.notifyDataSetChanged();
                        // Converts the displayed string back to format 1 for the device;
                        // formatDateTime leaves it as is when the display format is already 1.
                        devTimeTemp = formatDateTime(
                                1, timeStr, timeType == -1 ? (1 - language) : timeType);
                        PlayUtil.setStreamCatTime(connectIndex,
                                devTimeTemp);
                        // The waiting dialog stays up until the nPacketType 2 reply is handled in
                        // analyzeParams.
                        createDialog("", false);
                        dialog.cancel();
                    }
                });
        timerSelectorDialog = builder.create();

        timerSelectorDialog.show();
    }

    /**
     * 选择日期时间格式
     *
     * @param title
     */
    public void timeFormatDialog(String title) {
        selectIndex = timeType;
        // The dialog is built once and reused. Its listeners read fields rather than captured
        // locals, so later openings see the current selectIndex.
        if (null == timeFormatDialog) {
            CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout setTimeLayout = (LinearLayout) mInflater.inflate(
                    R.layout.dialog_listview, null);
            timeListView = (ListView) setTimeLayout
                    .findViewById(R.id.dialog_listview);
            timeAdapter = new TimeZoneAdapter(this);
            timeAdapter.setData(timeFormatArrayStr);
            timeListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int index, long arg3) {
                            selectIndex = index;
                            timeAdapter.setSelected(selectIndex);
                            timeAdapter.notifyDataSetChanged();
                        }
                    });

            dialogBuilder.setNegativeButton(getResources().getString(
                    R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveButton(getResources().getString(
                    R.string.sure), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    createDialog("", false);
                    timeFormatDialog.dismiss();

                    // Only the request is sent here; timeType changes when the nPacketType 4 reply
                    // reports result 1.
                    PlayUtil.setStreamCatTimeFormat(connectIndex, String.format("nTimeFormat=%d", selectIndex));
                    dialog.dismiss();
                }
            });

            dialogBuilder.setTitle(title);
            dialogBuilder.setContentView(setTimeLayout);
            timeFormatDialog = dialogBuilder.create();
        }
        // Each opening highlights the current format, which discards any choice left from a
        // cancelled opening.
        timeAdapter.setSelected(timeType);
        timeListView.setAdapter(timeAdapter);
        timeFormatDialog.show();
    }

    private String formatDateTime(int newTimeType, String timeStr,
                                  int oldTimeType) {
        String resultStr = timeStr;
        // When both format indexes match, the input is returned untouched and is never parsed.
        if (newTimeType != oldTimeType) {
            Long time = ConfigUtil.transferStringDateToLong(oldTimeType,
                    timeStr);
            // A value of 0 from the parse falls back to the current time, so an unreadable string
            // is shown as the current time.
            if (time == 0) {
                time = Calendar.getInstance().getTimeInMillis();
            }
            String formatType = "";
            // An index other than 0, 1 or 2 leaves the pattern empty, and SimpleDateFormat then
            // produces an empty string.
            switch (newTimeType) {
                case 0: {
                    formatType = "MM/dd/yyyy HH:mm:ss";
                }
                break;
                case 1: {
                    formatType = "yyyy-MM-dd HH:mm:ss";
                }
                break;
                case 2: {
                    formatType = "dd/MM/yyyy HH:mm:ss";
                }
                break;
            }
            SimpleDateFormat formatter = new SimpleDateFormat(formatType);
            String formatTime = formatter.format(time);
            resultStr = formatTime;
        }
        return resultStr;
    }
}
