/*
 * Shows and changes the alarm period of a gateway lock, identified by the ieee string passed in
 * the intent. The start and end times arrive as colon-separated hour, minute and second extras.
 * They are edited through one reused wheel dialog into pending values shown on screen. Those
 * values are sent with modifyLockAlarmPeriod when the user commits or presses the top bar's right
 * button. The server result decides whether the pending values become the committed ones or are
 * rolled back, and going back returns the committed pair as the activity result.
 */
package com.dratelor.xiaowei.gateway;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.Locale;

public class GWLockAlarmPeriodActivity extends BaseActivity {
    /**
     * 小时选择器
     */
    private WheelView hourWheel;

    /**
     * 分钟选择器
     */
    private WheelView minuteWheel;

    /**
     * 秒选择器
     */
    private WheelView secondWheel;

    /**
     * 时间选择器
     */
    private CustomDialog mTimePicker;
    @Bind(R.id.time_start)
    protected TextView mStartTime;
    @Bind(R.id.time_end)
    protected TextView mEndTime;
    /**
     * 0 while the start time is being picked and 1 for the end time; the dialog's OK button reads
     * it at click time to decide which pending value to write.
     */
    private int currentIndex = 0;
    /**
     * timeStart and timeEnd hold the last period the server accepted, or the one from the intent;
     * the Temp pair holds pending picks and is what gets sent.
     */
    private String timeStart;
    private String timeStartTemp;
    private String timeEnd;
    private String timeEndTemp;
    private String ieee;

    @Override
    protected void initSettings() {
        // Committed and pending values start equal, so committing without picking anything resends
        // the current period.
        timeStart = timeStartTemp = getIntent().getStringExtra("startTime");
        timeEnd = timeEndTemp = getIntent().getStringExtra("endTime");
        ieee = getIntent().getStringExtra("ieee");
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.gw_lock_alarm_time);
        getTopBarView().setTopBar(R.drawable.icon_back, R.string.all_day, R.string.gw_lock_alarm_time_set, onClick);
        getTopBarView().setRightTextRes(R.string.all_day);
        // Must come after setContentView so the bound views exist before the labels are filled.
        ButterKnife.bind(this);
        mStartTime.setText(timeStart);
        mEndTime.setText(timeEnd);
    }

    @Override
    protected void saveSettings() {

    }

    @OnClick(R.id.lock_time_commit)
    protected void onCommitClick() {
        commitModify();
    }

    private void commitModify(){
        // Each of the two callbacks dismisses this dialog, so it closes whatever the outcome.
        createDialog("", false);
        WebApiImpl.getInstance().modifyLockAlarmPeriod(ieee, timeStartTemp, timeEndTemp, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                dismissDialog();
                // On success the pending values become the committed ones, so later pickers open
                // at them and going back returns them.
                timeStart = timeStartTemp;
                timeEnd = timeEndTemp;
                mStartTime.setText(timeStart);
                mEndTime.setText(timeEnd);
                ToastUtil.show(GWLockAlarmPeriodActivity.this, R.string.edit_success);
            }

            @Override
            public void onError(RequestError e) {
                dismissDialog();
                // On failure the pending picks are discarded, and the Temp fields and both labels
                // revert to the last committed period.
                timeStartTemp = timeStart;
                timeEndTemp = timeEnd;
                mStartTime.setText(timeStart);
                mEndTime.setText(timeEnd);
                ToastUtil.show(GWLockAlarmPeriodActivity.this, R.string.edit_failed);
            }
        });
    }

    @OnClick(R.id.lock_time_start)
    protected void onStartItemClick() {
        currentIndex = 0;
        timePickerDialog();
    }

    @OnClick(R.id.lock_time_end)
    protected void onEndItemClick() {
        currentIndex = 1;
        timePickerDialog();
    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void doWhenHome() {

    }

    public void timePickerDialog() {
        // The wheels open at the committed value, not at a pending pick, and the string must split
        // into three numeric parts: "08:30:05" gives "08", "30" and "05".
        String chooseTime = currentIndex == 0 ? timeStart : timeEnd;
        String[] strings = chooseTime.split(":");
        // The dialog and its wheels are built only once and then reused for both start and end;
        // later calls only move the wheels and change the title.
        if (mTimePicker == null) {
            // 初始化时间显示控件
            initTimerContent();
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            LinearLayout wheelView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.time_pick, null);
            // 小时轮播控件
            hourWheel = (WheelView) wheelView.findViewById(R.id.hourwheel);
            hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
            hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
            hourWheel.setLabel(getResources().getString(R.string.hour));
            // A cyclic wheel wraps from its last entry back to its first, for example from 23 to
            // 00.
            hourWheel.setCyclic(true);

            // 分钟轮播控件
            minuteWheel = (WheelView) wheelView.findViewById(R.id.minutewheel);
            minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
            minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
            minuteWheel.setLabel(getResources().getString(R.string.minute));
            minuteWheel.setCyclic(true);

            // 秒轮播控件
            secondWheel = (WheelView) wheelView.findViewById(R.id.secondWheel);
            secondWheel.setVisibility(View.VISIBLE);
            secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
            secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
            secondWheel.setLabel(getResources().getString(R.string.second));
            secondWheel.setCyclic(true);

            // This title is fixed when the dialog is built; each call sets the right title further
            // down through setCustomTitle.
            builder.setTitle(currentIndex == 0 ? R.string.gw_lock_alarm_start_select : R.string.gw_lock_alarm_end_select);
            builder.setContentView(wheelView);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // currentIndex is read when OK is pressed, so one listener serves both
                    // pickers. The three values are joined with colons, so 08, 30 and 05 give
                    // "08:30:05". Only the pending value and its label change here; nothing is
                    // sent to the server.
                    if (currentIndex == 0) {
                        timeStartTemp = String.format(Locale.CHINA, "%s:%s:%s", hourWheel.getCurrentItemValue(),
                                minuteWheel.getCurrentItemValue(), secondWheel.getCurrentItemValue());
                        mStartTime.setText(timeStartTemp);
                    } else {
                        timeEndTemp = String.format(Locale.CHINA, "%s:%s:%s", hourWheel.getCurrentItemValue(),
                                minuteWheel.getCurrentItemValue(), secondWheel.getCurrentItemValue());
                        mEndTime.setText(timeEndTemp);
                    }
                    dialog.dismiss();
                }
            });
            mTimePicker = builder.create();
        }
        // Entry i of each content array is i written with two digits, so each parsed number is
        // also the wheel index: "08:30:05" selects items 8, 30 and 5.
        hourWheel.setCurrentItem(Integer.parseInt(strings[0]));
        minuteWheel.setCurrentItem(Integer.parseInt(strings[1]));
        secondWheel.setCurrentItem(Integer.parseInt(strings[2]));
        if (currentIndex == 0) {
            mTimePicker.setCustomTitle(R.string.gw_lock_alarm_start_select);
        } else {
            mTimePicker.setCustomTitle(R.string.gw_lock_alarm_end_select);
        }
        mTimePicker.show();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void initTimerContent() {
        // Hours run "00" to "23" and minutes "00" to "59", zero-padded to two digits.
        hourContent = new String[24];
        for (int i = 0; i < 24; i++) {
            hourContent[i] = String.format("%02d", i);
        }
        minuteContent = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteContent[i] = String.format("%02d", i);
        }
        // Seconds share the same 00 to 59 array instance as minutes.
        secondContent = minuteContent;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker, and only when no picker is showing does it leave the
        // screen.
        if (mTimePicker != null && mTimePicker.isShowing()) {
            mTimePicker.dismiss();
        } else {
            Intent intent = new Intent();
            // The caller gets the committed values and never unsaved picks; ButterKnife.unbind
            // then clears the bound fields before the activity finishes.
            intent.putExtra("startTime", timeStart);
            intent.putExtra("endTime", timeEnd);
            setResult(RESULT_OK, intent);
            ButterKnife.unbind(this);
            super.onBackPressed();
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    onBackPressed();
                    break;
                case R.id.right_btn:
                    // Sets the full-day span as pending and commits it at once; if the request
                    // fails, commitModify's error path restores the previous period.
                    timeStartTemp = "00:00:00";
                    timeEndTemp = "23:59:59";
                    commitModify();
                    break;
            }
        }
    };
}
