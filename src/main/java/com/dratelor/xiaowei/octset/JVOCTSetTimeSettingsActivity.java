package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.TimeInfo;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Time settings of an OCT (C2) device: network time (NTP), date format, date and time, and time
 * zone. The current values are read from the device when the screen opens; each change is sent
 * to the device and shown only after the device confirms it.
 */
public class JVOCTSetTimeSettingsActivity extends DevSettingsBaseActivity implements View.OnClickListener {

    /**
     * The device's date format values, in the order of array_time_format: MM/dd/yyyy (0),
     * yyyy-MM-dd (1), dd/MM/yyyy (2).
     */
    private static final String[] OCT_TIME_FORMATS = {"MM/DD/YYYY", "YYYY-MM-DD", "DD/MM/YYYY"};

    /**
     * Which request a "dev_stime" reply (3859) answers: the date and time, or the time zone.
     */
    private static final int PENDING_NONE = 0;
    private static final int PENDING_TIME = 1;
    private static final int PENDING_ZONE = 2;

    private OptionItemView mOivNetworkTime;
    private OptionItemView mOivDateFormat;
    private OptionItemView mOivDate;
    private OptionItemView mOivTimeZone;
    private String title;

    private List<String> mDateFormatList;
    private List<String> mTimeZoneList;

    /**
     * Reply of "dev_ntp_get"; sent back with the new switch by setNTP.
     */
    private JSONObject mNtpData;
    /**
     * Reply of "chnosd_get_param"; sent back with the new format by setTimeFormat.
     */
    private JSONObject mOsdData;
    /**
     * Reply of "dev_gtime"; sent back with the new time or zone by setTime and setTimeZone.
     */
    private TimeInfo mTimeInfo;

    /**
     * Device time, kept as yyyy-MM-dd HH:mm:ss (format index 1).
     */
    private String mTimeStr, mTimeTempStr;
    private int mDateFormatIndex = 1, mDateFormatIndexTemp;
    /**
     * List index of the time zone: 12 minus the offset in hours, e.g. +08:00 is index 4.
     */
    private int mTimeZoneIndex = 4, mTimeZoneIndexTemp;
    private int mPendingTimeSet = PENDING_NONE;

    @Override
    protected void initSettings() {
        super.initSettings();
        title = getIntent().getStringExtra("title");
        mDateFormatList = Arrays.asList(getResources().getStringArray(R.array.array_time_format));
        mTimeZoneList = Arrays.asList(getResources().getStringArray(R.array.array_time_zone));
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_octset_time_settings);

        TopBarLayout topBarView = getTopBarView();
        topBarView.setTopBar(R.drawable.icon_back, -1, title, this);
        mOivNetworkTime = (OptionItemView) findViewById(R.id.oiv_network_time);
        mOivDateFormat = (OptionItemView) findViewById(R.id.oiv_date_format);
        mOivDate = (OptionItemView) findViewById(R.id.oiv_date);
        mOivTimeZone = (OptionItemView) findViewById(R.id.oiv_time_zone);
        mOivNetworkTime.setOnClickListener(this);
        mOivDateFormat.setOnClickListener(this);
        mOivDate.setOnClickListener(this);
        mOivTimeZone.setOnClickListener(this);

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

        mOivDateFormat.setContent(mDateFormatList.get(mDateFormatIndex));
        mOivTimeZone.setContent(mTimeZoneList.get(mTimeZoneIndex));

        // The three replies come back in any order; the dialog closes with the device time.
        createDialog("", true);
        SettingsUtil.octGetNTP(mConnectIndex, mUsername, mUserPassword);
        SettingsUtil.octGetTimeFormat(mConnectIndex, 0, mUsername, mUserPassword);
        SettingsUtil.octGetDeviceTime(mConnectIndex, mUsername, mUserPassword);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_network_time:
                // The switch is flipped by the 3861 reply, not here.
                if (mNtpData == null) {
                    return;
                }
                createDialog("", true);
                SettingsUtil.setNTP(mConnectIndex, 3, !mOivNetworkTime.isChecked(), mNtpData,
                        mUsername, mUserPassword, null);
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
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        switch (what) {
            case 3860: // NTP settings
                try {
                    mNtpData = (JSONObject) obj;
                    switchNtp(mNtpData.getBooleanValue("bEnableNtp"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3862: // OSD settings, holding the date format
                try {
                    mOsdData = (JSONObject) obj;
                    String timeFormat = mOsdData.getString("timeFormat");
                    for (int i = 0; i < OCT_TIME_FORMATS.length; i++) {
                        if (OCT_TIME_FORMATS[i].equalsIgnoreCase(timeFormat)) {
                            mDateFormatIndex = i;
                        }
                    }
                    mOivDateFormat.setContent(mDateFormatList.get(mDateFormatIndex));
                    showDate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3878: // device time and time zone
                dismissDialog();
                try {
                    TimeInfo timeInfo = (TimeInfo) obj;
                    if (timeInfo.getError().getErrorcode() != 0) {
                        return;
                    }
                    mTimeInfo = timeInfo;
                    TimeInfo.ResultBean.TminfoBean tm = mTimeInfo.getResult().getTminfo();
                    mTimeStr = String.format("%04d-%02d-%02d %02d:%02d:%02d", tm.getYear(),
                            tm.getMonth(), tm.getDay(), tm.getHour(), tm.getMin(), tm.getSec());
                    showDate();
                    // "+08:00" gives 8 and "-05:30" gives -5: only whole hours are listed.
                    String tz = mTimeInfo.getResult().getTz();
                    int hours = Integer.parseInt(tz.substring(0, tz.indexOf(':')).replace("+", ""));
                    mTimeZoneIndex = 12 - hours;
                    mOivTimeZone.setContent(mTimeZoneList.get(mTimeZoneIndex));
                } catch (Exception e) {
                    MyLog.e(TAG, getLocalClassName() + "--dev_gtime:" + e.toString());
                }
                break;
            case 3861: // NTP set
                dismissDialog();
                if (arg2 == 0) {
                    switchNtp(!mOivNetworkTime.isChecked());
                    ToastUtil.show(this, R.string.devset_dev_success);
                } else {
                    ToastUtil.show(this, R.string.main_menu_alarm_set_timeout);
                }
                break;
            case 3863: // date format set
                dismissDialog();
                if (arg2 == 0) {
                    mDateFormatIndex = mDateFormatIndexTemp;
                    mOivDateFormat.setContent(mDateFormatList.get(mDateFormatIndex));
                    showDate();
                    ToastUtil.show(this, R.string.devset_dev_success);
                } else {
                    ToastUtil.show(this, R.string.main_menu_alarm_set_timeout);
                }
                break;
            case 3859: // date and time, or time zone, set
                dismissDialog();
                if (arg2 == 0) {
                    if (mPendingTimeSet == PENDING_TIME) {
                        mTimeStr = mTimeTempStr;
                        showDate();
                    } else if (mPendingTimeSet == PENDING_ZONE) {
                        mTimeZoneIndex = mTimeZoneIndexTemp;
                        mTimeInfo.getResult().setTz(getTz(12 - mTimeZoneIndex));
                        mOivTimeZone.setContent(mTimeZoneList.get(mTimeZoneIndex));
                    }
                    ToastUtil.show(this, R.string.devset_dev_success);
                } else {
                    ToastUtil.show(this, R.string.main_menu_alarm_set_timeout);
                }
                mPendingTimeSet = PENDING_NONE;
                break;
            default:
                break;
        }
    }

    /**
     * Shows the network time switch; while it is on, the date format and date rows are hidden.
     */
    private void switchNtp(boolean isChecked) {
        mOivNetworkTime.setChecked(isChecked);
        mOivDateFormat.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        mOivDate.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    /**
     * The device's time zone text for an offset in hours, e.g. 8 gives "+08:00".
     */
    private String getTz(int hours) {
        return String.format("%s%02d:00", hours < 0 ? "-" : "+", Math.abs(hours));
    }

    /**
     * Shows the device time (kept as yyyy-MM-dd HH:mm:ss, format index 1) in the chosen date
     * format (0 MM/dd/yyyy, 1 yyyy-MM-dd, 2 dd/MM/yyyy); nothing before the time is known.
     */
    private void showDate() {
        if (mTimeStr == null) {
            return;
        }
        String[] patterns = {"MM/dd/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss"};
        mOivDate.setContent(mDateFormatIndex == 1 ? mTimeStr
                : DateUtil.string2String(mTimeStr, patterns[1], patterns[mDateFormatIndex]));
    }

    private void showTimeFormatDialog() {
        if (mOsdData == null) {
            return;
        }
        showPicker(mDateFormatList, mDateFormatIndex, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (mDateFormatIndex == options1) {
                    return;
                }
                // Kept until the 3863 reply confirms it.
                mDateFormatIndexTemp = options1;
                createDialog("", true);
                SettingsUtil.setTimeFormat(mConnectIndex, 0, 3, mDateFormatIndexTemp, null, mOsdData,
                        OCT_TIME_FORMATS[mDateFormatIndexTemp], mUsername, mUserPassword, null);
            }
        });
    }

    private void showTimeZoneDialog() {
        if (mTimeInfo == null) {
            return;
        }
        showPicker(mTimeZoneList, mTimeZoneIndex, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (mTimeZoneIndex == options1) {
                    return;
                }
                mTimeZoneIndexTemp = options1;
                mPendingTimeSet = PENDING_ZONE;
                createDialog("", true);
                SettingsUtil.setTimeZone(mConnectIndex, 3, 12 - mTimeZoneIndexTemp, mTimeInfo,
                        getTz(12 - mTimeZoneIndexTemp), mUsername, mUserPassword, null);
            }
        });
    }

    /** A one-column picker over items, starting at selected. */
    private void showPicker(List<String> items, int selected, OnOptionsSelectListener listener) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, listener)
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(selected)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .build();
        pvOptions.setPicker(items);
        pvOptions.show();
    }

    /**
     * Date and time picker. The wheels start at the phone's current time.
     */
    private void showTimeSelectDialog(String name) {
        if (mTimeInfo == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pickView = inflater.inflate(R.layout.time_date_picker, null);

        Calendar calendar = Calendar.getInstance();
        yearWheel = (WheelView) pickView.findViewById(R.id.yearwheel);
        monthWheel = (WheelView) pickView.findViewById(R.id.monthwheel);
        dayWheel = (WheelView) pickView.findViewById(R.id.daywheel);
        hourWheel = (WheelView) pickView.findViewById(R.id.hourwheel);
        minuteWheel = (WheelView) pickView.findViewById(R.id.minutewheel);
        secondWheel = (WheelView) pickView.findViewById(R.id.secondwheel);

        initWheel(yearWheel, yearContent, calendar.get(Calendar.YEAR) - START_YEAR);
        initWheel(monthWheel, monthContent, calendar.get(Calendar.MONTH));
        initWheel(dayWheel, dayContent, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        initWheel(hourWheel, hourContent, calendar.get(Calendar.HOUR_OF_DAY));
        initWheel(minuteWheel, minuteContent, calendar.get(Calendar.MINUTE));
        initWheel(secondWheel, secondContent, calendar.get(Calendar.SECOND));

        // A change of year or month refits the day wheel to that month's length.
        OnWheelChangedListener dayCountListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year = yearWheel.getCurrentItem() + START_YEAR;
                int month = monthWheel.getCurrentItem() + 1;
                int days;
                if (bigMonthList.contains(String.valueOf(month))) {
                    days = 31;
                } else if (littleMonthList.contains(String.valueOf(month))) {
                    days = 30;
                } else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    days = 29;
                } else {
                    days = 28;
                }
                dayContent = new String[days];
                for (int i = 0; i < days; i++) {
                    dayContent[i] = String.format("%02d", i + 1);
                }
                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
            }
        };
        yearWheel.addChangingListener(dayCountListener);
        monthWheel.addChangingListener(dayCountListener);

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(pickView);
        builder.setTitle(name);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // yyyy-MM-dd HH:mm:ss, the form setTime and the 3859 reply expect.
                mTimeTempStr = yearWheel.getCurrentItemValue() + "-" + monthWheel.getCurrentItemValue()
                        + "-" + dayWheel.getCurrentItemValue() + " " + hourWheel.getCurrentItemValue()
                        + ":" + minuteWheel.getCurrentItemValue() + ":" + secondWheel.getCurrentItemValue();
                mPendingTimeSet = PENDING_TIME;
                createDialog("", true);
                SettingsUtil.setTime(mConnectIndex, 3, mTimeTempStr, 0, mTimeInfo, mUsername, mUserPassword, null);
                dialog.cancel();
            }
        });
        builder.setScalWidth(0.9f);
        builder.create().show();
    }

    private void initWheel(WheelView wheel, String[] content, int current) {
        wheel.setAdapter(new StrericWheelAdapter(content));
        wheel.setCurrentItem(current);
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
    }
}
