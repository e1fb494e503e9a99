/*
 * Shows and edits a device's clock settings as a four-row list: automatic time sync switch, time
 * display format, date and time, and time zone. The settings come as a JSON string, either from
 * the launching intent or from a device-info request sent when the intent carries none. onNotify
 * queues each callback onto the handler, and onHandler can store a new JSON string and call
 * setData to redraw the rows. Row taps open pickers or send commands through SettingsUtil, often
 * followed by another device-info request. The fields bSntp, timeType and timeZone hold the last
 * parsed values and are shared by the pickers and formatDateTime.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 云设备的时间设置
 * 
 */
public class JVTimeSettingActivity extends BaseActivity {

	private final String TAG = getClass().getName();
	/**
	 * Connection slot passed as the first argument to each SettingsUtil call; read from the
	 * "connectIndex" extra, defaulting to 0.
	 */
	protected int connectIndex = 0;
	/**
	 * When true, a screen-off message closes the activity; set from the "isCat" extra.
	 */
	protected boolean isCat = false;
	private TopBarLayout mTopBarView;

	/**
	 * Only the top bar's left button is handled, closing the activity just as the back key does.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.left_btn) {
				backMethod();
			}
		}
	};
	private SettingAdapter settingAdapter;
	private ListView setLV;
	private String[] setStrArray;
	private String[] setTimeTipsArray;
	private int[] imgId = { R.drawable.icon_set_time1,
			R.drawable.icon_set_time1, R.drawable.icon_set_timezone };
	private String title;
	private ListView timeListView = null;
	private TimeZoneAdapter timeAdapter = null;
	private String[] timeZoneArray;
	private String[] timeFormatArrayStr;
	private CustomDialog timeFormatDialog = null;
	/**
	 * Option index last confirmed in the time-format picker; it is copied into timeType in the
	 * same callback.
	 */
	private int selectIndex;
	private CustomDialog timerSelectorDialog = null;
	/**
	 * Sync flag parsed from the "bSntp" key; row 0's switch and the hidden state of rows 1 and 2
	 * both come from it via FunctionUtil.getBooleanByInt.
	 */
	private int bSntp;
	/**
	 * Format type from "nTimeFormat"; it indexes timeFormatArrayStr and picks the pattern pair in
	 * formatDateTime, where only 0, 1 and 2 have patterns.
	 */
	private int timeType;
	/**
	 * Zone offset from "timezone"; the list shows it reversed, at index 12 - timeZone of
	 * timeZoneArray, so offset 8 appears at index 4 and -12 at index 24.
	 */
	private int timeZone;
	/**
	 * Picker position for the time zone, kept as 12 - timeZone until the user confirms a new
	 * entry.
	 */
	private int zoneSelectIndex;
	/**
	 * Latest device info JSON; getStringExtra can replace the empty default with null, which is
	 * the case that triggers the device-info request in initSettings.
	 */
	private String streamJSON = "";

	/**
	 * One Setting per entry of the setting-name array; positions match the list rows and the cases
	 * of the click listener.
	 */
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	@Override
	protected void initSettings() {
		timeZoneArray = getResources().getStringArray(R.array.array_time_zone);
		setStrArray = getResources().getStringArray(
				R.array.array_time_setting_new);
		setTimeTipsArray = getResources().getStringArray(R.array.set_time_child_tips_array);
		timeFormatArrayStr = getResources().getStringArray(
				R.array.array_time_format);
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		streamJSON = getIntent().getStringExtra("streamJSON");
		isCat = getIntent().getBooleanExtra("isCat", false);
		// With no JSON from the caller, the device is asked for its info; onHandler's 3856 case is
		// where a JSON string is read from a callback map and setData is run again.
		if (null == streamJSON) {
			SettingsUtil.getDeviceInfo(connectIndex, 0,
					0, null, null, null);
		}
		title = getIntent().getStringExtra("title");
		// Rows must exist before setData runs, because it returns without drawing while
		// settingList is empty.
		getSettingList();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(JVTimeSettingActivity.this, false);
		// Fills the rows from whatever streamJSON holds now; each later setData call redraws them
		// the same way.
		setData();
		setLV.setOnItemClickListener(mOnItemClickListener);
		// Prepares the wheel content arrays; row 2 calls this again before each date picker opens.
		initTimerContent();
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Taps on rows whose Setting reports not usable are dropped before any command is
				// sent.
				if (!settingList.get(position).isUseable()) {
					return;
				}
				switch (position) {
				case 0:
					// Sends the opposite of the current switch, true unless bSntp is 1, then
					// requests device info so a fresh reply, not a local flip, updates the row.
					SettingsUtil.setNTP(connectIndex, 0, bSntp != 1, null,
							null, null, null);
					SettingsUtil.getDeviceInfo(connectIndex, 0,
							0, null, null, null);
					break;
				case 1:
					timeFormatDialog();
					break;
				case 2:
					// Rebuilds wheel content before each dialog, since the year and month
					// listeners replace dayContent with arrays of 28 to 31 entries.
					initTimerContent();
					timerSelectorDialog(position,
							settingList.get(position).getName());
					break;
				case 3:
					timeZoneDialog();
					break;
				}
			} catch (Exception e) {
				// Any exception, such as an index past the end of settingList, is printed and the
				// tap ignored.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Rebuilds settingList from setStrArray, giving each Setting its index, name and the tip at
	 * the same index, so setTimeTipsArray needs at least as many entries as setStrArray. A null or
	 * empty name array leaves the list empty.
	 */
	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}
		for (int i = 0; i < setStrArray.length; i++) {
			Setting setting = new Setting(i, setStrArray[i], "",
					1, false, 0, "", -1);
			setting.setStringTips(setTimeTipsArray[i]);
			settingList.add(setting);
		}
	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	public void onHandler(int arg0, int arg1, int arg2, Object arg3) {
		switch (arg0) {
		case SelfConsts.WHAT_ON_SCREEN_OFF:
			if (isCat) {
				backMethod();
			}
			break;
		// Hands the connection change to the shared callback helper; when it returns false, every
		// activity except JVMainActivity is closed.
		case 161:
			boolean canManualDeal = CallBackSingleCase.getInstance()
					.connectChangeCallBackDevSet(
							JVTimeSettingActivity.this,
							arg1,
							arg2,
							arg3,
							null,
							true,
							null);

			if (!canManualDeal) {
				MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
			}
			break;
		case 3856:
			try {
				// The payload must be a map holding the device JSON under "cloudsee_hwinfo_obj"; a
				// payload of another type throws, is caught, and leaves the rows as they were.
				HashMap<String, Object> cmdMap = (HashMap<String, Object>) arg3;
				streamJSON = (String) cmdMap.get("cloudsee_hwinfo_obj");
				setData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1327: {
			// Re-requests device info, the same call initSettings and row 0 use to refresh the
			// list.
			SettingsUtil.getDeviceInfo(connectIndex, 0,
											0,
											null, null, null);
			break;
		}
		}
	}

	/**
	 * Parses streamJSON into a key/value map, copies three values into fields, and fills row 0
	 * with the switch, row 1 with the format name, row 2 with the phone's current time in that
	 * format and row 3 with the zone name; any row past index 3 keeps its values. It then
	 * reattaches the adapter and closes the progress dialog.
	 */
	public void setData() {
		try {
			if (settingList == null || settingList.size() == 0) {
				return;
			}
			HashMap<String, String> map = FunctionUtil.genMsgMap(streamJSON);
			bSntp = FunctionUtil.genIntValueByKey(map, "bSntp");
			timeType = FunctionUtil.genIntValueByKey(map, "nTimeFormat");
			timeZone = FunctionUtil.genIntValueByKey(map, "timezone");
			for (int i = 0; i < settingList.size(); i++) {
				if (i == 0) {
					settingList.get(i).setIntValue(bSntp);
					settingList.get(i).setSwitchState(
							FunctionUtil.getBooleanByInt(bSntp));
					settingList.get(i).setShowGray(true);
					settingList.get(i).setKind(1);
				} else if (1 == i) {
					if (timeType >= timeFormatArrayStr.length || timeType < 0) { // 超出范围时设为0
						timeType = 0;
					}
					settingList.get(i).setStringValue(
							timeFormatArrayStr[timeType]);
					settingList.get(i)
							.setKind(0);
					// Format and date rows take their hidden state from the sync flag, just as the
					// switch in row 0 does.
					settingList.get(i).setHide(
							FunctionUtil.getBooleanByInt(bSntp));
				} else if (2 == i) {
					// Reads the phone's time as type 1 and writes it in timeType's layout: with
					// type 0, a year-first time with month 3 and day 5 shows as 3/5/ then the year
					// and clock.
					settingList.get(i).setStringValue(
							formatDateTime(
									timeType,
									DateUtil.getCurrentDateAndTime(),
									1));
					settingList.get(i)
							.setKind(0);
					settingList.get(i).setHide(
							FunctionUtil.getBooleanByInt(bSntp));
				} else if (3 == i) {
					settingList.get(i).setUseable(true);
					settingList.get(i).setStringValue(
							timeZoneArray[12 - timeZone]);
					settingList.get(i)
							.setKind(0);
				}
			}
			settingAdapter.setData(settingList);
			setLV.setAdapter(settingAdapter);
			// Closes the progress dialog that timeZoneDialog opens, once new data has been drawn.
			dismissDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void backMethod() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * 弹出日期时间选择对话框
	 * 
	 * @param index
	 *            要更新的设置项位置
	 * @param title
	 *            对话框标题
	 */
	private void timerSelectorDialog(final int index, String title) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View timerView = inflater.inflate(R.layout.time_date_picker, null);

		// Starts from the phone's current date and time; Calendar months are 0-based, hence the +1
		// here and the -1 when positioning the month wheel.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		
		yearWheel = (WheelView) timerView.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) timerView.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) timerView.findViewById(R.id.daywheel);
		hourWheel = (WheelView) timerView.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) timerView.findViewById(R.id.minutewheel);
		secondWheel = (WheelView) timerView.findViewById(R.id.secondwheel);
		CustomDialog.Builder Timerbuilder = new CustomDialog.Builder(JVTimeSettingActivity.this);
		Timerbuilder.setContentView(timerView);

		// 年的设置
		yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
		// Wheel index 0 stands for 1990, so the index is year - 1990 here and both listeners add
		// 1990 back.
		yearWheel.setCurrentItem(year - 1990);
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

		// 月的设置
		monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
		monthWheel.setCurrentItem(month - 1);
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

		// 日的设置
		dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
		dayWheel.setCurrentItem(day - 1);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

		// 时的设置
		hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
		// Hour, minute and second wheels are positioned directly by the clock values, so their
		// index 0 is zero.
		hourWheel.setCurrentItem(hour);
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

		// 分的设置
		minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
		minuteWheel.setCurrentItem(minute);
		minuteWheel.setCyclic(true);
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());

		// 秒的设置
		secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
		secondWheel.setCurrentItem(second);
		secondWheel.setCyclic(true);
		secondWheel.setInterpolator(new AnticipateOvershootInterpolator());

		// On a year change, recomputes the day count for the month the month wheel shows, refills
		// dayContent with zero-padded day strings and gives the day wheel a new adapter.
		OnWheelChangedListener yearListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int day_num = 1;
				newValue = 1990 + newValue;
				if (bigMonthList.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))) {
					day_num = 31;
				} else if (littleMonthList.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))) {
					day_num = 30;
				} else {
					// Gregorian leap rule for February: 2024 gives 29, 2100 gives 28 because it
					// divides by 100, and 2000 gives 29 because it divides by 400.
					if (((newValue % 4 == 0) && newValue % 100 != 0)
							|| (newValue % 400 == 0))
						day_num = 29;
					else
						day_num = 28;
				}

				dayContent = new String[day_num];
				for (int i = 0; i < day_num; i++) {
					dayContent[i] = String.format("%02d", i + 1);// 小于10的输出形式为2-->02
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};
		// Same day-count logic as the year listener, but the month comes from the new value (index
		// 0 is January) and the year from the year wheel.
		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int day_num = 1;
				int year = yearWheel.getCurrentItem() + 1990;
				newValue = 1 + newValue;
				if (bigMonthList.contains(String.valueOf(newValue))) {
					day_num = 31;
				} else if (littleMonthList.contains(String.valueOf(newValue))) {
					day_num = 30;
				} else {
					if (((year % 4 == 0) && year % 100 != 0)
							|| (year % 400 == 0))
						day_num = 29;
					else
						day_num = 28;
				}

				dayContent = new String[day_num];
				for (int i = 0; i < day_num; i++) {
					dayContent[i] = String.format("%02d", i + 1);// 小于10的输出形式为2-->02
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};
		// Initial positioning above happens before these listeners are attached, so it cannot
		// trigger them.
		yearWheel.addChangingListener(yearListener);
		monthWheel.addChangingListener(monthListener);
		Timerbuilder.setTitle(title);
		Timerbuilder.setNegativeButton(getResources().getString(R.string.cancel),
		new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
		});

		Timerbuilder.setScalWidth(0.9f);

		Timerbuilder.setPositiveButton(R.string.sure,
		new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Joins the six wheel values as year-month-day hour:minute:second, the type 1
					// layout that formatDateTime reads next.
					StringBuffer sb = new StringBuffer();
					sb.append(yearWheel.getCurrentItemValue())
							.append("-")
							.append(monthWheel.getCurrentItemValue())
							.append("-")
							.append(dayWheel.getCurrentItemValue())
							.append(" ")
							.append(hourWheel.getCurrentItemValue())
							.append(":")
							.append(minuteWheel.getCurrentItemValue())
							.append(":")
							.append(secondWheel.getCurrentItemValue());

					// Converts the picked text into the row's display format, and the command
					// below converts that back to type 1, so the device receives year-first text.
					String date = formatDateTime(timeType, sb.toString(), 1);
					settingList.get(index).setStringValue(date);
					setLV.setAdapter(settingAdapter);
					settingAdapter.notifyDataSetChanged();
					SettingsUtil.setTimeFormat(connectIndex, 0, 0, timeType,
							formatDateTime(1, date, timeType), null, "", null, null, null);
					dialog.cancel();
				}
		});
		timerSelectorDialog = Timerbuilder.create();
		timerSelectorDialog.show();
	}

	/**
	 * Picker over the format names, preselected at timeType; on confirm it rewrites row 2's text
	 * in the chosen format, updates row 1, stores the new type and sends the year-first time with
	 * it.
	 */
	public void timeFormatDialog() {
		OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				selectIndex = options1;
				// Must run before timeType is replaced, because row 2 still holds text in the old
				// format and formatDateTime reads it with timeType's pattern and writes it with
				// selectIndex's.
				String oldTime = formatDateTime(selectIndex, settingList.get(2).getStringValue(), timeType);
				settingList.get(1).setStringValue(timeFormatArrayStr[selectIndex]);
				settingList.get(2).setStringValue(oldTime);

				timeType = selectIndex;
				setLV.setAdapter(settingAdapter);
				settingAdapter.notifyDataSetChanged();
				// Runs after timeType changes, so the text just written in the new format is read
				// back with that format's pattern and sent as type 1.
				SettingsUtil.setTime(connectIndex, 0, formatDateTime(1, oldTime, timeType), timeType, null, "", null, null);
			}
		}).setCancelText(getResources().getString(R.string.cancel))
				.setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("").setContentTextSize(20)
				.setSelectOptions(timeType).setCancelColor(getResources().getColor(R.color.pickview_text_color))
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color))
				.isRestoreItem(true).isCenterLabel(false)
				.setLineSpacingMultiplier(1.8f).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {

					}
				}).build();
		// Picker positions follow timeFormatArrayStr order, so the confirmed index doubles as the
		// format type.
		optionsPickerView.setPicker(Arrays.asList(timeFormatArrayStr));
		optionsPickerView.show();
	}

	/**
	 * Returns the text unchanged when both types match. Types 0, 1 and 2 are month-first with
	 * slashes, year-first with dashes, and day-first with slashes. The text is read in newTimeType's
	 * pattern and written in oldTimeType's, whose single M and d leave month and day unpadded; any
	 * other type leaves its pattern empty.
	 */
	private String formatDateTime(int oldTimeType, String oldTime, int newTimeType) {
		if (oldTimeType == newTimeType) {
			return oldTime;
		}
		String destPattern = "";

		if (newTimeType == 0) {
			destPattern = "MM/dd/yyyy HH:mm:ss";
		} else if (newTimeType == 1) {
			destPattern = "yyyy-MM-dd HH:mm:ss";
		} else if (newTimeType == 2) {
			destPattern = "dd/MM/yyyy HH:mm:ss";
		}

		String sourcePattern = "";
		if (oldTimeType == 0) {
			sourcePattern = "M/d/yyyy HH:mm:ss";
		} else if (oldTimeType == 1) {
			sourcePattern = "yyyy-M-d HH:mm:ss";
		} else if (oldTimeType == 2) {
			sourcePattern = "d/M/yyyy HH:mm:ss";
		}
		return DateUtil.string2String(oldTime, destPattern, sourcePattern);
	}

	/**
	 * Picker over the zone names, opened at the current zone; confirming a different entry shows a
	 * progress dialog, sends offset 12 - index (index 4 sends 8) and requests device info, while
	 * confirming the current entry sends nothing.
	 */
	public void timeZoneDialog() {
		zoneSelectIndex = 12 - timeZone;
		OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				zoneSelectIndex = options1;
				if (12 - timeZone != zoneSelectIndex) {
					createDialog(-1, false);
					SettingsUtil.setTimeZone(connectIndex, 0, 12 - zoneSelectIndex, null, null, null, null, null);
					SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
				}
			}
		}).setCancelText(getResources().getString(R.string.cancel))
				.setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("").setContentTextSize(20)
				.setSelectOptions(zoneSelectIndex).setCancelColor(getResources().getColor(R.color.pickview_text_color))
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color))
				.isRestoreItem(true).isCenterLabel(false)
				.setLineSpacingMultiplier(1.8f).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {

					}
				}).build();
		optionsPickerView.setPicker(Arrays.asList(timeZoneArray));
		optionsPickerView.show();
	}

	@Override
	public void onNotify(int arg0, int arg1, int arg2, Object arg3) {
		// Wraps all four arguments in a Message, so onHandler runs from the handler's queue rather
		// than inside the callback.
		handler.sendMessage(handler.obtainMessage(arg0, arg1, arg2, arg3));
	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void saveSettings() {

	}
}
