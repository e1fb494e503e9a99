/*
 * Edits a device's alarm time window, shown as start and end rows in HH:mm form, with an all-day
 * shortcut. Each change is held in mAlarmTimeTemp as "start-end" and sent with
 * SettingsUtil.setAlarmTime. The reply arrives through onNotify and the handler. Only on success
 * does onHandler promote the pending window, store it in mData under alarmTime0SE, redraw the rows
 * and post a JVStreamEvent. The time picker reads the static hour and minute tables that
 * initTimeData fills.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVStreamEvent;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import org.greenrobot.eventbus.EventBus;

public class JVStreamIpcSetAlarmTimeActivity extends
		JVStreamIpcSetBaseActivity {
	@Bind(R.id.all_day)
	protected OptionItemView mOivAllDay;
	@Bind(R.id.start_time)
	protected OptionItemView mOivStartTime;
	@Bind(R.id.end_time)
	protected OptionItemView mOivEndTime;

	private TopBarLayout mTopBarView;
	/**
	 * Window sent in the latest request, waiting for the device's reply; it becomes mAlarmTime
	 * only on success.
	 */
	private String mAlarmTimeTemp;
	private String mAlarmTime;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		super.onHandler(what, arg1, arg2, obj);
		switch (what) {
		// Reply to setAlarmTime; an arg2 of 0 means the device accepted the window, and otherwise
		// the toast appends obj's text.
		case 42:
			dismissDialog();
			if (arg2 == 0) {
				// mData is updated only if it already has the key, but the event is posted either
				// way.
				if (mData.containsKey("alarmTime0SE")) {
					mAlarmTime = mAlarmTimeTemp;
					mData.put("alarmTime0SE", mAlarmTime);
				}
				parseData();
				EventBus.getDefault().post(new JVStreamEvent(1, mData));
				
				ToastUtil.show(this, getString(R.string.edit_success));
			} else {
				ToastUtil.show(this, getString(R.string.edit_failed) + ":" + obj.toString());
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 本地发送通知
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessage(msg);
	}

	@Override
	protected void initSettings() {
		super.initSettings();

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_device_set_alarm_time);
		ButterKnife.bind(this);
		mTopBarView = getTopBarView();

		mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.alarm_set_time,
				this);

		mOivAllDay.setOnClickListener(this);
		mOivStartTime.setOnClickListener(this);
		mOivEndTime.setOnClickListener(this);

		// initTimeData runs here so that the wheel tables exist before any row click can open the
		// picker.
		initTimeData();
		parseData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.all_day:
			// All-day is sent as 00:00 to 23:59 without opening a picker.
			mAlarmTimeTemp = "00:00-23:59";
			createDialog("", mConnected);
			if (mConnected) {
				SettingsUtil.setAlarmTime(mConnectIndex, 0, "00:00", "23:59",
						1, null, null, null, null);
			} else {
				SettingsUtil.setAlarmTime(mConnectIndex, 0, "00:00", "23:59",
						1, null, mUsername, mUserPassword, mDeviceNo);
			}
			break;
		case R.id.start_time:
			showTimePickerDialog(0);
			break;
		case R.id.end_time:
			showTimePickerDialog(1);
			break;
		}
	}

	/**
	 * These are static, so all instances share the tables; each initTimeData call rebuilds them.
	 */
	public static String[] hourContent;
	public static String[] minuteContent;
	public static String[] secondContent;

	private void initTimeData() {
		hourContent = new String[24];
		for (int i = 0; i < 24; i++) {
			// The entries are zero-padded, so entry i is the two-digit form of i; the picker
			// relies on this when it turns "08" back into item 8.
			hourContent[i] = String.format("%02d", i);
		}
		minuteContent = new String[60];
		for (int i = 0; i < 60; i++) {
			minuteContent[i] = String.format("%02d", i);
		}
		// Seconds reuse the same 60-entry array instead of a copy.
		secondContent = minuteContent;
	}

	private void parseData() {
		// A missing key falls back to a full-day window that includes seconds. An empty value, or
		// one without a dash, leaves the rows unchanged.
		mAlarmTime = mData.containsKey("alarmTime0SE") ? mData.getString("alarmTime0SE") : "00:00:00-23:59:59";
		if(TextUtils.isEmpty(mAlarmTime) || !mAlarmTime.contains("-")){
			return;
		}
		String[] times = mAlarmTime.split("-");
		if (times != null && times.length >= 2) {
			// Only the first five characters (HH:mm) are shown, so "08:30:00" becomes "08:30".
			if(times[0].length() > 5){
				mOivStartTime.setContent(times[0].substring(0, 5));
			}else{
				mOivStartTime.setContent(times[0]);
			}
			
			if(times[1].length() > 5){
				mOivEndTime.setContent(times[1].substring(0,5));
			}else{
				mOivEndTime.setContent(times[1]);
			}
		} else {
			mOivStartTime.setContent("00:00");
			mOivEndTime.setContent("23:59");
		}
	}

	/**
	 * An index of 0 edits the start and 1 edits the end. The row's text is split on ':' and parsed
	 * to preset the wheels, so "08:30" selects hour item 8 and minute item 30. An empty row opens
	 * nothing.
	 */
	public void showTimePickerDialog(final int index) {
		String times = index == 0 ? mOivStartTime.getContent() : mOivEndTime
				.getContent();
		if(TextUtils.isEmpty(times)){
			return;
		}
		final String[] ts = times.split(":");
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout timePickerLayout = (LinearLayout) inflater.inflate(
				R.layout.time_pick, null);

		final WheelView hourWheel = (WheelView) timePickerLayout
				.findViewById(R.id.hourwheel);
		hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
		hourWheel.setCurrentItem(Integer.parseInt(ts[0]));
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
		hourWheel.setLabel(getResources().getString(R.string.hour));
		hourWheel.setCyclic(true);

		final WheelView minuteWheel = (WheelView) timePickerLayout
				.findViewById(R.id.minutewheel);
		minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
		minuteWheel.setCurrentItem(Integer.parseInt(ts[1]));
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
		minuteWheel.setLabel(getResources().getString(R.string.minute));
		minuteWheel.setCyclic(true);

		builder.setTitle(index == 0 ? mOivStartTime.getTitle() : mOivEndTime
				.getTitle());
		builder.setContentView(timePickerLayout);
		builder.setNegativeButton(R.string.cancel,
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
						dialog.dismiss();
						String start = null;
						String end = null;
						if (index == 0) {
							start = hourWheel.getCurrentItemValue() + ":"
									+ minuteWheel.getCurrentItemValue();
							// The untouched end keeps its row text; changing the start to 07:15
							// while the end shows 23:59 sends "07:15" and "23:59".
							end = mOivEndTime.getContent();
						} else {
							start = mOivStartTime.getContent();
							end = hourWheel.getCurrentItemValue() + ":"
									+ minuteWheel.getCurrentItemValue();
						}
						mAlarmTimeTemp = start + "-" + end;

						// When not connected, the request also carries mUsername, mUserPassword
						// and mDeviceNo, as in the all-day case.
						createDialog("", mConnected);
						if (mConnected) {
							SettingsUtil.setAlarmTime(mConnectIndex, 0, start,
									end, 1, null, null, null, null);
						} else {
							SettingsUtil.setAlarmTime(mConnectIndex, 0, start,
									end, 1, null, mUsername, mUserPassword,
									mDeviceNo);
						}
					}
				});
		builder.create().show();
	}
}
