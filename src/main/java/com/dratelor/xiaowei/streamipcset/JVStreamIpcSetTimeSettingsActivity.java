/*
 * Screen for viewing and changing a device's clock settings: network time sync, date display
 * format, date and time, and time zone. When the UI is built, parseData fills the rows from mData;
 * a click on a row either toggles it or opens a picker, then sends the request through
 * SettingsUtil, adding the stored username, password and device number only when mConnected is
 * false. Requested values wait in the Temp fields until the result comes back through onNotify,
 * which re-posts it to handler so that onHandler processes it. Only an arg2 of 0 commits the
 * value, refreshes the row and, when mData already has the matching key, writes the value back and
 * posts a JVStreamEvent on EventBus; any other arg2 shows obj as a toast.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVStreamEvent;
import com.dratelor.xiaowei.utils.MyLog;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JVStreamIpcSetTimeSettingsActivity extends
        JVStreamIpcSetBaseActivity {
    @Bind(R.id.oiv_network_time)
    protected OptionItemView mOivNetworkTime;
    @Bind(R.id.oiv_date_format)
    protected OptionItemView mOivDateFormat;
    @Bind(R.id.oiv_date)
    protected OptionItemView mOivDate;
    @Bind(R.id.oiv_time_zone)
    protected OptionItemView mOivTimeZone;
    private TopBarLayout mTopBarView;
    /**
     * Holds the date and time dialog built by showTimeSelectDialog; it is replaced each time the
     * dialog opens.
     */
    private CustomDialog timerSelectorDialog = null;
    /**
     * mTimeStr is the committed time shown in the date row; mTimeTempStr is the time last sent,
     * which is copied over only after the device accepts it.
     */
    private String mTimeStr, mTimeTempStr;//timeStr The expected format is yyyy-MM-dd HH:mm:ss
    /**
     * Committed and pending date format positions; the same number is both an index into
     * mDateFormatList and the value stored under timeFormat.
     */
    private int mDateFormatIndex, mDateFormatIndexTemp;//timeFormat MM/dd/yyyy(0) yyyy-MM-dd(1) dd/MM/yyyy(2)
    /**
     * Committed and pending positions in mTimeZoneList; the device value is 12 minus the position,
     * so position 4 maps to 8 and position 0 maps to 12.
     */
    private int mTimeZoneIndex, mTimeZoneIndexTemp;
    private List<String> mDateFormatList;//MM/dd/yyyy yyyy-MM-dd dd/MM/yyyy
    private List<String> mTimeZoneList;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);

        switch (what) {
            case 4:
                dismissDialog();
                if (0 == arg2) {
                    // The click requested the inverse of the checked state, so on success the row
                    // is flipped to match, and switchNsp shows or hides the manual rows to suit.
                    mOivNetworkTime.setChecked(!mOivNetworkTime.isChecked());
                    switchNsp(mOivNetworkTime.isChecked());
                    // mData is only updated, and the change only broadcast, when it already
                    // carried this key.
                    if (mData.containsKey("bSntp")) {
                        mData.put("bSntp", mOivNetworkTime.isChecked() ? 1 : 0);
                        EventBus.getDefault().post(new JVStreamEvent(1, mData));
                    }
                } else {
                    ToastUtil.show(JVStreamIpcSetTimeSettingsActivity.this, obj.toString());
                }
                break;
            case 5:
                dismissDialog();
                if (0 == arg2) {
                    // The confirmed time is committed, and formatDateTime returns it unchanged
                    // when the current format index is 1; for other indexes it passes through
                    // DateUtil.string2String.
                    mTimeStr = mTimeTempStr;
                    mOivDate.setContent(formatDateTime(mDateFormatIndex, mTimeStr, 1));
                } else {
                    ToastUtil.show(JVStreamIpcSetTimeSettingsActivity.this, obj.toString());
                }
                break;
            case 6:
                dismissDialog();
                if (0 == arg2) {
                    mTimeZoneIndex = mTimeZoneIndexTemp;
                    mOivTimeZone.setContent(mTimeZoneList.get(mTimeZoneIndex));
                    if (mData.containsKey("timezone")) {
                        // Written back as 12 minus the position, the inverse of the mapping in
                        // parseData.
                        mData.put("timezone", 12 - mTimeZoneIndex);
                        EventBus.getDefault().post(new JVStreamEvent(1, mData));
                    }
                } else {
                    ToastUtil.show(JVStreamIpcSetTimeSettingsActivity.this, obj.toString());
                }
                break;
            case 34:
                dismissDialog();
                if (0 == arg2) {
                    // The shown date is reformatted while mDateFormatIndex still holds the old
                    // index; updating the index first would make both arguments equal, so
                    // formatDateTime would return the text unchanged in the old layout.
                    mOivDate.setContent(formatDateTime(mDateFormatIndexTemp, mOivDate.getContent(), mDateFormatIndex));
                    mDateFormatIndex = mDateFormatIndexTemp;
                    mOivDateFormat.setContent(mDateFormatList.get(mDateFormatIndex));
                    if (mData.containsKey("timeFormat")) {
                        mData.put("timeFormat", mDateFormatIndex);
                        EventBus.getDefault().post(new JVStreamEvent(1, mData));
                    }
                } else {
                    ToastUtil.show(JVStreamIpcSetTimeSettingsActivity.this, obj.toString());
                }
                break;
        }

    }
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // The result is handed to handler as a Message carrying the same four values, so onHandler
        // runs through that handler instead of on the caller's thread.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        // parseData and both pickers index into these lists, so they must be loaded before initUi
        // calls parseData.
        mDateFormatList = Arrays.asList(getResources().getStringArray(R.array.array_time_format));
        mTimeZoneList = Arrays.asList(getResources().getStringArray(R.array.array_time_zone));
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_octset_time_settings);
        // The four rows are null until this bind runs, so the listener and title setup below must
        // come after it.
        ButterKnife.bind(this);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.time_zone, this);
        mOivNetworkTime.setOnClickListener(this);
        mOivDateFormat.setOnClickListener(this);
        mOivDate.setOnClickListener(this);
        mOivTimeZone.setOnClickListener(this);

        // Both arrays are read by position in row order (network time, date format, date, time
        // zone), so each needs at least four entries.
        String[] titles = getResources().getStringArray(R.array.array_time_setting_new);
        String[] tips = getResources().getStringArray(R.array.set_time_child_tips_array);
        mOivNetworkTime.setTitle(titles[0]);
        mOivNetworkTime.setSubtitle(tips[0]);
        mOivDateFormat.setTitle(titles[1]);
        mOivDateFormat.setSubtitle(tips[1]);
        mOivDate.setTitle(titles[2]);
        mOivDate.setSubtitle(tips[2]);
        mOivTimeZone.setTitle(titles[3]);
        mOivTimeZone.setSubtitle(tips[3]);

        parseData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_network_time:
                // The progress dialog stays up until onHandler dismisses it in case 4.
                createDialog("", mConnected);
                if (mConnected) {
                    // Asks for the opposite of the current checkbox state; the checkbox itself
                    // changes only after the device confirms.
                    SettingsUtil.setNTP(mConnectIndex, 1, !mOivNetworkTime.isChecked(), null, null, null, null);
                } else {
                    SettingsUtil.setNTP(mConnectIndex, 1, !mOivNetworkTime.isChecked(), null, mUsername, mUserPassword, mDeviceNo);
                }
                break;
            case R.id.oiv_date_format:
                showTimeFormatDialog();
                break;
            case R.id.oiv_date:
                initTimerContent();
                showTimeSelectDialog(mOivDate.getTitle());
                break;
            case R.id.oiv_time_zone:
                showTimeZoneDialog();
                break;
        }
    }

    private void parseData() {
        try {
            // A missing bSntp gives -1, which, like 0, leaves sync off and the manual rows
            // visible.
            int bNtp = mData.containsKey("bSntp") ? mData.getInteger("bSntp") : -1;
            switchNsp((1 == bNtp));

            mDateFormatIndex = mData.containsKey("timeFormat") ? mData.getInteger("timeFormat") : -1;
            // A missing or out-of-range timeFormat falls back to index 1, so mDateFormatList.get
            // below stays in bounds.
            if (mDateFormatIndex < 0 || mDateFormatIndex >= mDateFormatList.size()) {
                mDateFormatIndex = 1;
            }
            mOivDateFormat.setContent(mDateFormatList.get(mDateFormatIndex));
            // On first display mTimeStr is empty, so the date row shows the value returned by
            // DateUtil.getCurrentDateAndTime.
            if (TextUtils.isEmpty(mTimeStr)) {
                mTimeStr = DateUtil.getCurrentDateAndTime();
            }
            mOivDate.setContent(formatDateTime(mDateFormatIndex, mTimeStr, 1));

            // With no timezone key the default 8 gives position 12 - 8 = 4; a device value of -12
            // would give 24, which mTimeZoneList must be long enough to hold.
            mTimeZoneIndex = 12 - (mData.containsKey("timezone") ? mData.getInteger("timezone") : 8);
            mOivTimeZone.setContent(mTimeZoneList.get(mTimeZoneIndex));

            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--JSONDATA:" + mData.toString());
        } catch (Exception e) {
            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--JSONDATA:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 网络校时开关调整
     *
     * @param isChecked
     */
    private void switchNsp(boolean isChecked) {
        mOivNetworkTime.setChecked(isChecked);
        // When sync is on, the date format and date rows are hidden, and they reappear when it is
        // turned off.
        if (mOivNetworkTime.isChecked()) {
            mOivDateFormat.setVisibility(View.GONE);
            mOivDate.setVisibility(View.GONE);
        } else {
            mOivDateFormat.setVisibility(View.VISIBLE);
            mOivDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 时间格式化
     *
     * @param oldFormatIndex 要转成的时间格式
     * @param timeStr        原始时间日期字符串
     * @param newFormatIndex 原始时间格式
     * @return 格式化后的时间字符串
     */
    private String formatDateTime(int oldFormatIndex, String timeStr, int newFormatIndex) {
        // Equal indexes return the input string as is, without any parsing.
        if (oldFormatIndex == newFormatIndex) {
            //相同则不转换,直接返回
            return timeStr;
        }

        String newFormatStr = "";
        if (newFormatIndex == 0) {
            newFormatStr = "MM/dd/yyyy HH:mm:ss";
        } else if (newFormatIndex == 1) {
            newFormatStr = "yyyy-MM-dd HH:mm:ss";
        } else if (newFormatIndex == 2) {
            newFormatStr = "dd/MM/yyyy HH:mm:ss";
        }

        String oldFormatStr = "";
        if (oldFormatIndex == 0) {
            oldFormatStr = "M/d/yyyy HH:mm:ss";
        } else if (oldFormatIndex == 1) {
            oldFormatStr = "yyyy-M-d HH:mm:ss";
        } else if (oldFormatIndex == 2) {
            oldFormatStr = "d/M/yyyy HH:mm:ss";
        }

        // The text goes to DateUtil.string2String with the pattern chosen for each index; an index
        // outside 0 to 2 leaves its pattern as an empty string.
        return DateUtil.string2String(timeStr, newFormatStr, oldFormatStr);
    }

    /**
     * 选择时间格式
     */
    private void showTimeFormatDialog() {
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(JVStreamIpcSetTimeSettingsActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Picking the format already in use sends nothing and opens no progress dialog.
                if (mDateFormatIndex == options1) {
                    return;
                }
                // Held as pending until onHandler case 34 confirms it.
                mDateFormatIndexTemp = options1;
                createDialog("", mConnected);
                if (mConnected) {
                    SettingsUtil.setTimeFormat(mConnectIndex, 0, 1, mDateFormatIndexTemp, null, null, null, null, null, null);
                } else {
                    createDialog("", false);
                    SettingsUtil.setTimeFormat(mConnectIndex, 0, 1, mDateFormatIndexTemp, null, null, null, mUsername, mUserPassword, mDeviceNo);
                }
            }
        }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(mDateFormatIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLineSpacingMultiplier(1.8f)
                .build();
        // The list is set after build; options1 in the listener is a position in this list.
        pvCustomOptions.setPicker(mDateFormatList);
        pvCustomOptions.show();
    }

    /**
     * 选择时间日期
     */
    private void showTimeSelectDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pickView = mInflater.inflate(R.layout.time_date_picker, null);

        // The wheels start at the phone's current date and time, not the device's stored time.
        Calendar calendar2 = Calendar.getInstance();
        int year2 = calendar2.get(Calendar.YEAR);
        int month2 = calendar2.get(Calendar.MONTH) + 1;
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
        int hour2 = calendar2.get(Calendar.HOUR_OF_DAY);
        int minute2 = calendar2.get(Calendar.MINUTE);
        int second2 = calendar2.get(Calendar.SECOND);
        yearWheel = (WheelView) pickView.findViewById(R.id.yearwheel);
        monthWheel = (WheelView) pickView.findViewById(R.id.monthwheel);
        dayWheel = (WheelView) pickView.findViewById(R.id.daywheel);
        hourWheel = (WheelView) pickView.findViewById(R.id.hourwheel);
        minuteWheel = (WheelView) pickView.findViewById(R.id.minutewheel);
        secondWheel = (WheelView) pickView.findViewById(R.id.secondwheel);

        final CustomDialog.Builder builder = new CustomDialog.Builder(JVStreamIpcSetTimeSettingsActivity.this);
        builder.setContentView(pickView);

        yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
        // Year index 0 is 1990, so 2024 sits at index 34; month and day wheels are zero-based, so
        // one is subtracted, while hour, minute and second indexes equal their values.
        yearWheel.setCurrentItem(year2 - 1990);
        yearWheel.setCyclic(true);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

        monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
        monthWheel.setCurrentItem(month2 - 1);
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

        dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
        dayWheel.setCurrentItem(day2 - 1);
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

        hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
        hourWheel.setCurrentItem(hour2);
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

        minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
        minuteWheel.setCurrentItem(minute2);
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());

        secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
        secondWheel.setCurrentItem(second2);
        secondWheel.setCyclic(true);
        secondWheel.setInterpolator(new AnticipateOvershootInterpolator());

        // Changing the year rebuilds the day wheel, because February's length depends on the year.
        OnWheelChangedListener yearListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // For example, newValue 10 gives year 2000.
                int year = newValue + 1990;
                int tempdayNumber = 0;

                if (bigMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    tempdayNumber = 31;
                } else if (littleMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    tempdayNumber = 30;
                } else {
                    // Gregorian leap rule: 2000 is divisible by 400 and gets 29 days, 2100 is
                    // divisible by 100 but not 400 and gets 28, and 2024 gets 29.
                    if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                        tempdayNumber = 29;
                    } else {
                        tempdayNumber = 28;
                    }
                }
                // dayContent is replaced with two-digit labels "01" up to the month's length, and
                // a new adapter is built on it.
                dayContent = new String[tempdayNumber];
                for (int i = 0; i < tempdayNumber; i++) {
                    dayContent[i] = String.format("%02d", i + 1);
                }
                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
            }
        };

        // The same day count logic runs when the month changes, with the month taken as newValue +
        // 1 and the year read from the year wheel.
        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month = newValue + 1;
                int tempdayNumber = 0;
                if (bigMonthList.contains(String.valueOf(month))) {
                    tempdayNumber = 31;
                } else if (littleMonthList.contains(String.valueOf(month))) {
                    tempdayNumber = 30;
                } else {
                    if (((yearWheel.getCurrentItem() + 1990) % 4 == 0 && (yearWheel.getCurrentItem() + 1990) % 100 != 0)
                            || (yearWheel.getCurrentItem() + 1990) % 400 == 0) {
                        tempdayNumber = 29;
                    } else {
                        tempdayNumber = 28;
                    }
                }
                dayContent = new String[tempdayNumber];
                for (int i = 0; i < tempdayNumber; i++) {
                    dayContent[i] = String.format("%02d", i + 1);
                }
                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
            }
        };

        // The listeners are attached after the initial setCurrentItem calls, so they only fire on
        // later changes.
        yearWheel.addChangingListener(yearListener);
        monthWheel.addChangingListener(monthListener);
        builder.setTitle(title);

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The wheel labels are joined in year-month-day hour:minute:second order, and this
                // string is what SettingsUtil.setTime receives.
                StringBuffer date = new StringBuffer().
                        append(yearWheel.getCurrentItemValue()).
                        append("-").
                        append(monthWheel.getCurrentItemValue()).
                        append("-").
                        append(dayWheel.getCurrentItemValue()).
                        append(" ").
                        append(hourWheel.getCurrentItemValue()).
                        append(":").
                        append(minuteWheel.getCurrentItemValue()).
                        append(":").
                        append(secondWheel.getCurrentItemValue());
                // Kept as pending until onHandler case 5 copies it into mTimeStr.
                mTimeTempStr = date.toString();

                createDialog("", mConnected);
                if (mConnected) {
                    SettingsUtil.setTime(mConnectIndex, 1, mTimeTempStr, 0, null, null, null, null);
                } else {
                    createDialog("", false);
                    SettingsUtil.setTime(mConnectIndex, 1, mTimeTempStr, 0, null, mUsername, mUserPassword, mDeviceNo);
                }
                // The picker closes as soon as the request is sent; the result arrives later
                // through onNotify.
                dialog.cancel();
            }
        });
        builder.setScalWidth(0.9f);
        timerSelectorDialog = builder.create();
        timerSelectorDialog.show();
    }

    /**
     * 选择时区
     */
    private void showTimeZoneDialog() {
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(JVStreamIpcSetTimeSettingsActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Picking the current zone sends nothing.
                if (mTimeZoneIndex == options1) {
                    return;
                }
                mTimeZoneIndexTemp = options1;
                createDialog("", mConnected);
                if (mConnected) {
                    // The device receives 12 minus the picked position; for example, position 0 is
                    // sent as 12.
                    SettingsUtil.setTimeZone(mConnectIndex, 1, 12 - mTimeZoneIndexTemp, null, null, null, null, null);
                } else {
                    SettingsUtil.setTimeZone(mConnectIndex, 1, 12 - mTimeZoneIndexTemp, null, null, mUsername, mUserPassword, mDeviceNo);
                }
            }
        }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(mTimeZoneIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .setLineSpacingMultiplier(1.8f)
                .build();
        // options1 in the listener is a position in this list, which is also the value held in
        // mTimeZoneIndex.
        pvCustomOptions.setPicker(mTimeZoneList);
        pvCustomOptions.show();
    }

}
