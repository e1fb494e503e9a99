/*
 * Shows and edits a doorbell's clock settings: date format, time zone and display language, plus a
 * network-time row and a manual-date row that start hidden. initSettings loads the option lists,
 * initUi binds and labels the rows, and parseData then fills each row from mConfigData. Each
 * picker puts its new value into mConfigTempData and calls setConfig. The success callback stores
 * the new index, pushes the value through StreamDoorbellUtil when mConnected is true or shows the
 * offline-success toast otherwise, and reruns parseData. The manual-date path instead calls
 * setTime directly and commits the new time only when a message with code 5 arrives through
 * onNotify and onHandler.
 */
package com.dratelor.xiaowei.doorbell.set;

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
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.StreamDoorbellUtil;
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
 * Each picker's selected row is kept in an index field that parseData reloads from mConfigData
 * after every successful save.
 */
public class JVDoorbellSetTimeActivity extends JVDoorbellSetBaseActivity {

    @Bind(R.id.oiv_network_time)
    protected OptionItemView mOivNetworkTime;
    @Bind(R.id.oiv_date_format)
    protected OptionItemView mOivDateFormat;
    @Bind(R.id.oiv_date)
    protected OptionItemView mOivDate;
    @Bind(R.id.oiv_time_zone)
    protected OptionItemView mOivTimeZone;
    @Bind(R.id.oiv_language)
    protected OptionItemView mOivLanguage;

    private TopBarLayout mTopBarView;

    /**
     * Device time shown in the date row, in the yyyy-MM-dd HH:mm:ss layout that
     * timerSelectorDialog parses. parseData fills it from DateUtil.getCurrentDateAndTime only
     * while it is empty.
     */
    private String mTimeStr;
    /**
     * Time picked in the date dialog, held until the device replies. onHandler copies it into
     * mTimeStr only when arg2 is 0.
     */
    private String mTimeTempStr;

    private List<String> mDateFormatList;
    /**
     * Serves both as the row in mDateFormatList and as the typeA passed to formatDateTime, which
     * knows only types 0 to 2.
     */
    private int mDateFormatIndex = 0;

    /**
     * Holds the most recent date dialog; it is reassigned each time the dialog opens.
     */
    private CustomDialog timerSelectorDialog = null;

    private List<String> mTimeZoneList;
    /**
     * Picker row, always 12 minus the device's nTimeZone value.
     */
    private int mTimeZoneIndex = 0;

    private List<String> mLanguageList;
    /**
     * Set to -1 when the config has no nLanguage. In that case the language row keeps its old
     * content and the picker starts at row 0.
     */
    private int mLanguageIndex = 0;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // super.onHandler still runs after this case, so the base class also sees the
            // screen-off message.
            case SelfConsts.WHAT_ON_SCREEN_OFF:
                onBackPressed();
                break;

            // Reply to the setTime call made from the date dialog. It closes the waiting dialog
            // opened there. An arg2 of 0 commits mTimeTempStr, while any other value shows obj's
            // text as a toast.
            case 5:
                dismissDialog();
                if (arg2 == 0) {
                    mTimeStr = mTimeTempStr;
                    mOivDate.setContent(formatDateTime(mDateFormatIndex, mTimeStr, 1));
                } else {
                    ToastUtil.show(this, obj.toString());
                }
                break;

            default:
                break;
        }

        super.onHandler(what, arg1, arg2, obj);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Reposts the notification through handler, so onHandler runs on that handler's thread
        // rather than on the caller's.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        super.initSettings();

        // parseData indexes these three lists directly, so initSettings must run before initUi
        // reaches parseData.
        mDateFormatList = Arrays.asList(getResources().getStringArray(R.array.array_time_format));
        mTimeZoneList = Arrays.asList(getResources().getStringArray(R.array.array_time_zone));
        mLanguageList = Arrays.asList(getResources().getStringArray(R.array.array_display_language));
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_octset_time_settings);
        // Binding has to come first, because every step below uses the bound OptionItemView
        // fields.
        ButterKnife.bind(this);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, getIntent().getStringExtra("title"), JVDoorbellSetTimeActivity.this);

        // Both arrays are read at indexes 0 to 4 in row order (network time, date format, date,
        // time zone, language), so each needs at least five entries.
        String[] dvsName = getResources().getStringArray(R.array.array_stream_cat_time_setting_new);
        String[] dvsNameDesc = getResources().getStringArray(R.array.array_stream_cat_time_setting_tips_new);

        mOivNetworkTime.setTitle(dvsName[0]);
        mOivNetworkTime.setSubtitle(dvsNameDesc[0]);
        //隐藏网络对时
        mOivNetworkTime.setVisibility(View.GONE);
        // The divider beside the network-time row is hidden with it. Click listeners are still
        // attached to both hidden rows below.
        findViewById(R.id.layout_line).setVisibility(View.GONE);

        mOivDateFormat.setTitle(dvsName[1]);
        mOivDateFormat.setSubtitle(dvsNameDesc[1]);

        mOivDate.setTitle(dvsName[2]);
        mOivDate.setSubtitle(dvsNameDesc[2]);
        //隐藏手动调时
        mOivDate.setVisibility(View.GONE);

        mOivTimeZone.setTitle(dvsName[3]);
        mOivTimeZone.setSubtitle(dvsNameDesc[3]);

        mOivLanguage.setTitle(dvsName[4]);
        mOivLanguage.setSubtitle(dvsNameDesc[4]);
        mOivLanguage.setVisibility(View.VISIBLE);

        mOivNetworkTime.setOnClickListener(this);
        mOivDateFormat.setOnClickListener(this);
        mOivDate.setOnClickListener(this);
        mOivTimeZone.setOnClickListener(this);
        mOivLanguage.setOnClickListener(this);

        //解析
        parseData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;

            case R.id.oiv_network_time:
                // The new bSntp is the opposite of the row's current check state: a checked row
                // stores 0 and an unchecked row stores 1.
                mConfigTempData.put("bSntp", !mOivNetworkTime.isChecked() ? 1 : 0);

                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        if (mConnected) {
                            // The device receives the same inverted state that was saved as bSntp.
                            StreamDoorbellUtil.setNTP(mConnectIndex, !mOivNetworkTime.isChecked());
                        } else {
                            ToastUtil.show(JVDoorbellSetTimeActivity.this, R.string.doorbell_offline_set_success);
                        }

                        parseData();
                    }
                });
                break;

            case R.id.oiv_date_format:
                //时间格式
                timeFormatDialog();
                break;

            case R.id.oiv_date:
                //日期
                initTimerContent();
                // initTimerContent runs first because the wheels built in timerSelectorDialog read
                // its content arrays.
                timerSelectorDialog(mOivDate.getTitle());
                break;

            case R.id.oiv_time_zone:
                //时区
                timeZoneDialog();
                break;

            case R.id.oiv_language:
                //语言
                languageDialog();
                break;

            default:
                break;
        }
    }

    private void parseData() {
        // All steps share one try block. An out-of-range index, for example a stored nTimeFormat
        // of 5, throws; the exception is logged and every row after it is left unchanged.
        try {
            //时间格式
            int timeFormat = mConfigData.containsKey("nTimeFormat") ? mConfigData.getInteger("nTimeFormat") : -1;
            // A missing nTimeFormat becomes -1 and then defaults to row 1. A stored -1 is treated
            // the same way.
            mDateFormatIndex = timeFormat == -1 ? 1 : timeFormat;
            mOivDateFormat.setContent(mDateFormatList.get(mDateFormatIndex));

            //时间
            if (TextUtils.isEmpty(mTimeStr)) {
                mTimeStr = DateUtil.getCurrentDateAndTime();
            }

            // typeB is 1 here, so with the default format index of 1 formatDateTime returns
            // mTimeStr unchanged.
            mOivDate.setContent(formatDateTime(mDateFormatIndex, mTimeStr, 1));

            //时区
            final int timeZone = mConfigData.containsKey("nTimeZone") ? mConfigData.getInteger("nTimeZone") : 8;

            // The list runs from +12 at row 0 downward. The default nTimeZone of 8 gives row 4,
            // and an nTimeZone of -5 gives row 17.
            mTimeZoneIndex = 12 - timeZone;
            mOivTimeZone.setContent(mTimeZoneList.get(mTimeZoneIndex));

            //语言
            mLanguageIndex = mConfigData.containsKey("nLanguage") ? mConfigData.getInteger("nLanguage") : -1;
            // With no nLanguage stored, the index stays -1 and the language row keeps whatever
            // content it already shows.
            if (mLanguageIndex >= 0) {
                mOivLanguage.setContent(mLanguageList.get(mLanguageIndex));
            }

            MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName() + "--JSONDATA:" + mConfigData.toString());
        } catch (Exception e) {
            MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName() + "--JSONDATA:" + e.toString());
            e.printStackTrace();
        }
    }

    private void switchNsp(boolean isTurnOn) {
        mOivNetworkTime.setChecked(isTurnOn);

        if (mOivNetworkTime.isChecked()) {
            mOivDateFormat.setVisibility(View.GONE);
            mOivDate.setVisibility(View.GONE);
        } else {
            mOivDateFormat.setVisibility(View.VISIBLE);
            mOivDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 时间格式
     */
    private void timeFormatDialog() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, int option2, int options3, View v) {
                // Picking the row that is already selected skips the save entirely.
                if (mDateFormatIndex == options1) {
                    return;
                }
                // The index changes only once the save succeeds. parseData then redraws from
                // mConfigData.
                mConfigTempData.put("nTimeFormat", options1);

                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        mDateFormatIndex = options1;
                        if (mConnected) {
                            StreamDoorbellUtil.setTimeFormat(mConnectIndex, mDateFormatIndex);
                        } else {
                            ToastUtil.show(JVDoorbellSetTimeActivity.this, R.string.doorbell_offline_set_success);
                        }

                        parseData();
                    }
                });
            }
        }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(mDateFormatIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true).isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f).build();

        pickerView.setPicker(mDateFormatList);
        pickerView.show();
    }

    /**
     * typeA selects the unpadded fromFormat and typeB selects the zero-padded toFormat. Both
     * patterns, with time, go to DateUtil.string2String. Equal types short-circuit and return time
     * as it is, so (1, t, 1) yields t.
     */
    private String formatDateTime(int typeA, String time, int typeB) {
        if (typeA == typeB) {
            return time;
        }

        String toFormat = "";
        if (typeB == 0) {
            toFormat = "MM/dd/yyyy HH:mm:ss";
        } else if (typeB == 1) {
            toFormat = "yyyy-MM-dd HH:mm:ss";
        } else if (typeB == 2) {
            toFormat = "dd/MM/yyyy HH:mm:ss";
        }

        String fromFormat = "";
        if (typeA == 0) {
            fromFormat = "M/d/yyyy HH:mm:ss";
        } else if (typeA == 1) {
            fromFormat = "yyyy-M-d HH:mm:ss";
        } else if (typeA == 2) {
            fromFormat = "d/M/yyyy HH:mm:ss";
        }

        return DateUtil.string2String(time, toFormat, fromFormat);
    }

    /**
     * 日期
     */
    @SuppressWarnings("deprecation")
    private void timerSelectorDialog(String title) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View timepickerview = inflater.inflate(R.layout.time_date_picker, null);

        // mTimeStr must be in the yyyy-MM-dd HH:mm:ss layout for the wheels to start at the device
        // time.
        long now = DateUtil.string2Millis(mTimeStr, "yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        yearWheel = (WheelView) timepickerview.findViewById(R.id.yearwheel);
        monthWheel = (WheelView) timepickerview.findViewById(R.id.monthwheel);
        dayWheel = (WheelView) timepickerview.findViewById(R.id.daywheel);
        hourWheel = (WheelView) timepickerview.findViewById(R.id.hourwheel);
        minuteWheel = (WheelView) timepickerview.findViewById(R.id.minutewheel);
        secondWheel = (WheelView) timepickerview.findViewById(R.id.secondwheel);

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(timepickerview);
        yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
        // Year items are offset from 1990, so 2024 selects item 34. The listeners add 1990 back to
        // turn an item into a year.
        yearWheel.setCurrentItem(year - 1990);
        yearWheel.setCyclic(true);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

        monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
        // Calendar months are 0-based, and month was already raised by 1 above, so it is lowered
        // again to get the wheel item.
        monthWheel.setCurrentItem(month - 1);
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

        dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
        dayWheel.setCurrentItem(day - 1);
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

        hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
        hourWheel.setCurrentItem(hour);
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

        minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
        minuteWheel.setCurrentItem(minute);
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());

        secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
        secondWheel.setCurrentItem(second);
        secondWheel.setCyclic(true);
        secondWheel.setInterpolator(new AnticipateOvershootInterpolator());

        OnWheelChangedListener yearListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView view, int oldValue, int newValue) {

                // Day count for the chosen month: 31 if the month is in bigMonthList, 30 if it is
                // in littleMonthList, otherwise 28 or 29 by the Gregorian leap rule. For example,
                // 2000 and 2024 give 29 and 1900 gives 28.
                int currentYear = (newValue + 1990);
                int dayCount = 28;
                // The lists are matched against the unpadded month number as text, for example "2"
                // rather than "02".
                if (bigMonthList.contains(String.valueOf((monthWheel.getCurrentItem() + 1)))) {
                    dayCount = 31;
                } else if (littleMonthList.contains(String.valueOf((monthWheel.getCurrentItem() + 1)))) {
                    dayCount = 30;
                } else {
                    // 闰年
                    if ((currentYear % 4 == 0 && currentYear % 100 != 0) || (currentYear % 400 == 0)) {
                        dayCount = 29;
                    } else {
                        dayCount = 28;
                    }
                }
                // The day wheel gets a fresh adapter with labels "01" up to "28", "29", "30" or
                // "31". Its current item is left for the wheel to handle.
                dayContent = new String[dayCount];
                for (int j = 0; j < dayCount; j++) {
                    dayContent[j] = String.format("%02d", j + 1);
                }
                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
            }
        };

        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Same day-count rule as the year listener, but here the month comes from the new
                // value and the year is read from the year wheel.
                int currentMonth = (newValue + 1);
                int dayCount = 28;
                if (bigMonthList.contains(String.valueOf(currentMonth))) {
                    dayCount = 31;
                } else if (littleMonthList.contains(String.valueOf(currentMonth))) {
                    dayCount = 30;
                } else {
                    // 闰年
                    if (((yearWheel.getCurrentItem() + 1990) % 4 == 0 && (yearWheel.getCurrentItem() + 1990) % 100 != 0) || ((yearWheel.getCurrentItem() + 1990) % 400 == 0)) {
                        dayCount = 29;
                    } else {
                        dayCount = 28;
                    }
                }

                dayContent = new String[dayCount];
                for (int j = 0; j < dayCount; j++) {
                    dayContent[j] = String.format("%02d", j + 1);
                }
                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
            }
        };

        yearWheel.addChangingListener(yearListener);
        monthWheel.addChangingListener(monthListener);

        builder.setTitle(title);
        builder.setScalWidth(0.9f);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                StringBuffer sb = new StringBuffer();
                // Joins the wheel values as year-month-day hour:minute:second, which is the layout
                // mTimeStr is parsed with. An unchanged time sends nothing to the device.
                sb.append(yearWheel.getCurrentItemValue()).append("-")
                        .append(monthWheel.getCurrentItemValue()).append("-")
                        .append(dayWheel.getCurrentItemValue()).append(" ")
                        .append(hourWheel.getCurrentItemValue()).append(":")
                        .append(minuteWheel.getCurrentItemValue()).append(":")
                        .append(secondWheel.getCurrentItemValue());

                mTimeTempStr = sb.toString();
                if (TextUtils.equals(mTimeStr, mTimeTempStr)) {
                    return;
                }

                // The waiting dialog is closed again either right away if setTime returns false,
                // or when onHandler receives the device's reply with code 5.
                createDialog("", true);
                if (!StreamDoorbellUtil.setTime(mConnectIndex, mTimeTempStr)) {
                    dismissDialog();
                    ToastUtil.show(JVDoorbellSetTimeActivity.this, R.string.devset_fail);
                }
            }
        });

        timerSelectorDialog = builder.create();
        timerSelectorDialog.show();
    }

    /**
     * 时区
     */
    private void timeZoneDialog() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, int option2, int options3, View v) {
                if (mTimeZoneIndex == options1) {
                    return;
                }
                // Stores the inverse of parseData's mapping: row 4 stores 8 and row 0 stores 12.
                mConfigTempData.put("nTimeZone", 12 - options1);

                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        mTimeZoneIndex = options1;
                        if (mConnected) {
                            // Sends the same value that was saved in nTimeZone, taken from the
                            // index just updated.
                            StreamDoorbellUtil.setTimeZone(mConnectIndex, 12 - mTimeZoneIndex);
                        } else {
                            ToastUtil.show(JVDoorbellSetTimeActivity.this, R.string.doorbell_offline_set_success);
                        }

                        parseData();
                    }

                });
            }
        }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(mTimeZoneIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        pickerView.setPicker(mTimeZoneList);
        pickerView.show();
    }

    /**
     * 语言
     */
    private void languageDialog() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, int option2, int options3, View v) {
                if (mLanguageIndex == options1) {
                    return;
                }

                // The language row number is stored and sent as is, so the device values must
                // follow the order of mLanguageList.
                mConfigTempData.put("nLanguage", options1);

                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        mLanguageIndex = options1;
                        if (mConnected) {
                            StreamDoorbellUtil.setLanguage(mConnectIndex, mLanguageIndex);
                        } else {
                            ToastUtil.show(JVDoorbellSetTimeActivity.this, R.string.doorbell_offline_set_success);
                        }

                        parseData();
                    }
                });
            }
        })
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(Math.max(mLanguageIndex, 0))
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();

        pickerView.setPicker(mLanguageList);
        pickerView.show();
    }

}
