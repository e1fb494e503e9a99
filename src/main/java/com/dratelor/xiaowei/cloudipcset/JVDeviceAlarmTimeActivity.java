/*
 * Lets the user view and change the daily arming window of one device channel as a start time and
 * an end time. Row 0 of the list is an all-day shortcut, and rows 1 and 2 hold the start and end
 * as HH:MM. refreshList fills those two rows from a "start-end" string, taken first from the
 * launching Intent and later from the device's full-configuration callback. Tapping all-day or
 * confirming a time in the wheel dialog sends both times to the device and then asks for its
 * configuration again. Leaving the screen returns the last known window string to the caller.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.MyLog;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

public class JVDeviceAlarmTimeActivity extends BaseActivity {

	private ListView setLV;
	private String[] setStrArray;
	private SettingAdapter settingAdapter;
	private Button allDayBtn, saveBtn;
	private String title; // 标题头部

	/**
	 * Static and filled by initTimerContent, so every instance shares the same zero-padded labels;
	 * a label's position equals its value, so item 7 is "07".
	 */
	public static String[] hourContent; // 时钟刻度值
	public static String[] minuteContent; // 分钟刻度值

	// 顶部布局对象
	private TopBarLayout mTopBarView;

	/**
	 * Arming window in "HH:MM:SS-HH:MM:SS" form, returned by backMethod. It changes only when read
	 * from the Intent, when initUi applies its default, or in the configuration callback, and not
	 * when a time is picked.
	 */
	private String alarmTime = "";

	private final String TAG = this.getClass().getName();
	protected int connectIndex = 0;

	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	/**
	 * 初始化时间量值
	 */
	@Override
	protected void initTimerContent() {
		// 小时值
		hourContent = new String[24];
		for (int i = 0; i < 24; i++) {
			// Padding to two digits makes the labels match the HH:MM strings parsed in
			// timePickerDialog; for example, 5 becomes "05".
			hourContent[i] = String.format("%02d", i);
		}

		// 分钟值
		minuteContent = new String[60];
		for (int i = 0; i < 60; i++) {
			minuteContent[i] = String.format("%02d", i);
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		// 通道状态变化的回调
		case 161:
			// If the connection-change helper returns false, every screen above the main device
			// list is closed.
			if (!CallBackSingleCase
					.getInstance()
					.connectChangeCallBackDevSet(
							JVDeviceAlarmTimeActivity.this, arg1, arg2, obj,
							null, true, null)) {
				MyActivityManager.getActivityManager()
						.popAllActivityExceptOneClass(JVMainActivity.class);
			}
			break;

		case 1327:
			SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null); // 获取设备配置信息
			break;

		// 配置信息全的回调
		case 3856:
			try {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(
							JVDeviceAlarmTimeActivity.this,
							"配置信息全的回调");
				}
				// An empty alarmTime0 is treated as a full day, 00:00:00-23:59:59, before the rows
				// are refreshed; errors such as a payload that is not a map are only printed.
				String alarm0 = FunctionUtil.genStringValueByKey(
						(HashMap) obj, "alarmTime0"); // 布防时间
				if ("".equalsIgnoreCase(alarm0)) {
					alarm0 = "00:00:00" + "-" + "23:59:59";
				}
				alarmTime = alarm0;
				refreshList(alarmTime);
				dismissDialog();

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object msgContent) {
		// Queues the event so that onHandler runs when the handler dispatches it.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2,
				msgContent));
	}

	/**
	 * 初始化设置参数
	 */
	@Override
	protected void initSettings() {

		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		// This is null if the caller sent no alarmTime extra; initUi then passes null on, and
		// refreshList returns early.
		alarmTime = getIntent().getStringExtra("alarmTime");
		setStrArray = getResources().getStringArray(
				R.array.array_dev_set_alarm_time_new);
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);

		// The wheel labels must exist before any time picker can open.
		initTimerContent();

		mTopBarView = getTopBarView();
		// 设置点击监听
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);

		settingAdapter = new SettingAdapter(this, false);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);

		setLV.setOnItemClickListener(mOnItemClickListener);

		// 底部按钮布局（隐藏）
		LinearLayout layout = (LinearLayout) ((LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.bottom_button_layout, null);
		allDayBtn = (Button) layout.findViewById(R.id.btn_negative);
		saveBtn = (Button) layout.findViewById(R.id.btn_positive);
		layout.setVisibility(View.GONE);
		allDayBtn.setOnClickListener(mOnClickListener);
		saveBtn.setOnClickListener(mOnClickListener);
		allDayBtn.setText(R.string.all_day);
		saveBtn.setText(R.string.save);
		// The button footer is added but kept GONE, so only the all-day row and the picker can
		// edit the window.
		setLV.addFooterView(layout);

		// The rows must exist before refreshList writes into positions 1 and 2. An empty time, or
		// one equal to the localized all-day text, is replaced by the full-day range.
		getSettingList();
		if ("".equalsIgnoreCase(alarmTime)
				|| getString(R.string.all_day).equalsIgnoreCase(alarmTime)) {
			alarmTime = "00:00:00" + "-" + "23:59:59";
		}

		refreshList(alarmTime);
	}

	/**
	 * 监听点击
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the all-day row: it sets the start to 00:00 and the end to 23:59 and
			// sends them at once.
			if (position == 0) {

				MyLog.e("LOOOG_CAT", "starttime="
						+ settingList.get(0).getStringValue() + ";endtime="
						+ settingList.get(1).getStringValue());
				createDialog("", false);
				
				settingList.get(1).setStringValue("00:00");
				settingList.get(2).setStringValue("23:59");
				
				SettingsUtil.setAlarmTime(connectIndex, 0, settingList.get(1).getStringValue(), settingList.get(2).getStringValue(), 0,
						null, null, null, null);
				SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
				
				// The success toast appears right after sending, without waiting for the device's
				// reply.
				ToastUtil.show(JVDeviceAlarmTimeActivity.this,
						getString(R.string.edit_success), 0);
			} else {
				timePickerDialog(position);
			}
		}
	};

	/**
	 * 监听点击时间
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.left_btn) {
				backMethod();
			}
		}
	};

	/**
	 * 读取时间
	 * 
	 * @param index
	 */
	public void timePickerDialog(final int index) {
		// The row value must be "HH:MM": parts 0 and 1 become wheel positions, so "08:30" selects
		// hour 8 and minute 30. A value without a colon or with non-digits makes parsing throw.
		String[] items = settingList.get(index).getStringValue().split(":"); // 使用Split切割字符
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(
				R.layout.time_pick, null);

		final WheelView hour = (WheelView) layout.findViewById(R.id.hourwheel);
		hour.setAdapter(new StrericWheelAdapter(hourContent)); // 读取时间参数值
		hour.setCurrentItem(Integer.parseInt(items[0])); // 设置当前时间
		hour.setInterpolator(new AnticipateOvershootInterpolator());
		hour.setLabel(getResources().getString(R.string.hour)); // 添加文字
		// A cyclic wheel wraps around, so scrolling past 23 returns to 00.
		hour.setCyclic(true); // 可循环滚动

		final WheelView minute = (WheelView) layout.findViewById(R.id.minutewheel);
		minute.setAdapter(new StrericWheelAdapter(minuteContent));
		minute.setCurrentItem(Integer.parseInt(items[1]));
		minute.setInterpolator(new AnticipateOvershootInterpolator());
		minute.setLabel(getResources().getString(R.string.minute));
		minute.setCyclic(true);

		builder.setTitle(settingList.get(index).getName());

		builder.setContentView(layout);

		builder.setNegativeButton(R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.sure,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picked labels are joined as "HH:MM", so "17" and "05" give "17:05",
						// which the next dialog can parse again.
						settingList
								.get(index)
								.setStringValue(
										hour.getCurrentItemValue()
												+ ":"
												+ minute.getCurrentItemValue());
						dialog.dismiss();

						settingAdapter.setData(settingList);
						setLV.setAdapter(settingAdapter);
						settingAdapter.notifyDataSetChanged();

						MyLog.e("LOOOG_CAT",
								"starttime=" + settingList.get(1).getStringValue() + ";endtime="
										+ settingList.get(2).getStringValue());

						createDialog("", false);
						// Whichever row was edited, the start (row 1) and the end (row 2) are sent
						// together, and then the configuration is requested again.
						SettingsUtil.setAlarmTime(connectIndex, 0, settingList.get(1).getStringValue(), settingList.get(2).getStringValue(), 0,
								null, null, null, null);
						SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
						
						ToastUtil.show(JVDeviceAlarmTimeActivity.this,
								getString(R.string.edit_success), 0);
					}
				});
		builder.create().show();
	}

	private void refreshList(String alarmTime) {
		// Null or empty input leaves the rows unchanged.
		if (alarmTime == null || "".equalsIgnoreCase(alarmTime)) {
			return;
		}

		if (alarmTime.contains("-")) {
			String[] split = alarmTime.split("-");
			// The first five characters of each side are kept, so "08:30:00-17:45:00" gives start
			// "08:30" and end "17:45"; each side needs at least five characters. A string without
			// "-" only rebinds the list.
			if (split.length >= 2) {
				settingList.get(1).setStringValue(
						split[0].substring(0, 5));
				settingList.get(2).setStringValue(
						split[1].substring(0, 5));
			}

		}
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取设置List列表
	 */
	private void getSettingList() {

		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}

		settingList.clear();

		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}
		Setting set = null;

		for (int i = 0; i < setStrArray.length; i++) {
			// A row's index equals its position in the names array; only row 0 gets a tip, the
			// all-day explanation.
			set = new Setting(i, setStrArray[i], "", 0, false, 0, "",
					-1);
			if (i == 0) {
				set.setStringTips(getResources().getString(
						R.string.all_day_alarm_detail));
			}
			settingList.add(set);
		}
	}

	/**
	 * 返回按钮
	 */
	private void backMethod() {
		// Reuses the launching Intent to carry alarmTime back with the alarm-time result code.
		Intent intent = getIntent();
		intent.putExtra("alarmTime", alarmTime);
		setResult(SelfConsts.WHAT_SET_RESULT_CODE_ALARM_TIME, intent);
		finish();
	}

	/**
	 * 监听返回动作
	 */
	@Override
	public void onBackPressed() {
		backMethod();
	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void saveSettings() {

	}
}
