/*
 * Shows and edits a connected device's time settings as a three-row list: time sync switch, time
 * format and device time. Settings arrive as a JSON string, either from the intent or by
 * PlayUtil.requesAllSettingData; replies come back through onNotify, are posted to handler, and
 * reach onHandler, which stores the JSON and calls setData to refill the rows. Tapping a row
 * toggles sync, opens a format picker, or opens a date-time wheel dialog; confirmed choices are
 * reformatted by formatDateTime and sent with PlayUtil.setDeviceTime. The field timeType, the
 * current format index, is shared by all display and conversion steps.
 */
package com.dratelor.xiaowei.devsetting;

import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 时间设置
 * 
 */
public class JVTimeSettingActivity extends BaseActivity {

	private final String TAG = this.getClass().getName();
	private TopBarLayout mTopBarView;
	private ListView setLV;

	/**
	 * Sync flag read from the "bSntp" key; rows 1 and 2 are usable only while
	 * PlayUtil.getBooleanByInt(bSntp) is false.
	 */
	private int bSntp;
	private String title;
	// 索引
	protected int connectIndex = 0;
	/**
	 * When true, message 4624 in onHandler closes the screen.
	 */
	protected boolean isCat = false;

	private String[] setStrArray;
	private String[] timeFormatArrayStr;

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

	private SettingAdapter settingAdapter;
	/**
	 * One icon per row, read as imgId[i] in getSettingList, so array_time_setting must not have
	 * more than three entries or that lookup throws.
	 */
	private int[] imgId = { R.drawable.icon_set_time1, R.drawable.icon_set_time1, R.drawable.icon_set_timezone };

	private ListView timeListView = null;
	private TimeZoneAdapter timeAdapter = null;
	private CustomDialog timeFormatDialog = null;
	private CustomDialog timerSelectorDialog = null;

	private String streamJSON = "";
	/**
	 * Index of the device's time format, read from "nTimeFormat"; it selects both the label in
	 * timeFormatArrayStr and the pattern in formatDateTime (0 MM/dd/yyyy, 1 yyyy-MM-dd, 2
	 * dd/MM/yyyy).
	 */
	private int timeType;

	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	@Override
	protected void initSettings() {

		setStrArray = getResources().getStringArray(R.array.array_time_setting);
		timeFormatArrayStr = getResources().getStringArray(R.array.array_time_format);
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		streamJSON = getIntent().getStringExtra("streamJSON");
		isCat = getIntent().getBooleanExtra("isCat", false);

		// Without a JSON extra the settings are requested from the device; the reply arrives in
		// onHandler as message 165, arg2 81, flag 80, and refills the rows.
		if (streamJSON == null) {
			PlayUtil.requesAllSettingData(connectIndex);
		}

		title = getIntent().getStringExtra("title");

		// Rows must exist before setData runs, because setData returns early on an empty list.
		getSettingList();

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);

		// Created before setData, which hands it the rows and attaches it to setLV.
		settingAdapter = new SettingAdapter(this, false);

		setData();

		setLV.setOnItemClickListener(mOnItemClickListener);

		initTimerContent();
	}

	/**
	 * Rebuilds settingList from the string array, one placeholder row per entry, with position
	 * used as the row id; setData later fills in the values.
	 */
	private void getSettingList() {

		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}

		settingList.clear();
		Setting setting;

		if (setStrArray == null || setStrArray.length == 0)
			return;

		for (int i = 0; i < setStrArray.length; i++) {
			setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", imgId[i]);
			settingList.add(setting);
		}
	}

	/**
	 * 获取数据
	 */
	public void setData() {
		try {
			if (settingList == null || settingList.size() == 0)
				return;

			HashMap<String, String> streamMap = PlayUtil.genMsgMap(streamJSON);

			bSntp = PlayUtil.genIntValueByKey(streamMap, "bSntp");
			timeType = PlayUtil.genIntValueByKey(streamMap, "nTimeFormat");

			for (int i = 0; i < settingList.size(); i++) {
				if (i == 0) {
					settingList.get(i).setIntValue(bSntp);
					settingList.get(i).setSwitchState(PlayUtil.getBooleanByInt(bSntp));
					settingList.get(i).setShowGray(true);
					settingList.get(i).setKind(1);
				} else if (1 == i) {//时间格式
					settingList.get(i).setUseable(!PlayUtil.getBooleanByInt(bSntp));
					//时间格式可能是错误的，校正一下
					if(timeType >= timeFormatArrayStr.length || timeType < 0) {
						timeType = 0;//校正时间格式
					}
					settingList.get(i).setStringValue(timeFormatArrayStr[timeType]);
					settingList.get(i).setKind(0);

				} else if (2 == i) {//设备时间、时间设置
					settingList.get(i).setUseable(!PlayUtil.getBooleanByInt(bSntp));
					// Phone time is passed in as format 1 and converted to the device's format;
					// when timeType is 1 it is shown unchanged.
					settingList.get(i).setStringValue(formatDateTime(timeType, ConfigUtil.getCurrentTime(), 1));
					settingList.get(i).setKind(0);
				}
			}

			settingAdapter.setData(settingList);
			setLV.setAdapter(settingAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
	}

	/**
	 * Taps on rows marked unusable do nothing; each case matches the row positions set up in
	 * setData.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			try {
				if (settingList.get(arg2).isUseable()) {
					switch (arg2) {
					case 0:
							// Sends the new sync state derived from bSntp, then re-requests all
							// settings so the switch and enabled rows follow the device's reply
							// rather than local state.
							PlayUtil.setBSntp(connectIndex,PlayUtil.getIntParamsByIntState(bSntp));
							
							PlayUtil.requesAllSettingData(connectIndex);
							break;
					case 1:// 时间格式
						timeFormatDialog(settingList.get(arg2).getName());
						break;
					case 2://选择时间
						// Runs again before each time dialog is built, as initUi does once at
						// start.
						initTimerContent();
						timerSelectorDialog(arg2,settingList.get(arg2).getName());
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onHandler(int messageId, int arg1, int arg2, Object obj) {
		switch (messageId) {
			case 161:
				// When PlayCallBack reports false, the screen returns result 4613 and closes.
				if (!PlayCallBack.connectChangeCallBack(this, arg2, obj, null)) {
					setResult(4613);
					finish();
				}
				break;

			case 165:
				Log.i(TAG, "CALL_TEXT_DATA: " + messageId + ", " + arg1 + ", " + arg2 + ", " + obj);
				switch (arg2) {
					case 81:
						String allStr = obj.toString();
						JSONObject dataObj;
						try {
							dataObj = new JSONObject(allStr);
							// Only flag 80 carries a settings JSON in "msg"; other flags are
							// ignored.
							switch (dataObj.getInt("flag")) {

								case 80:
									streamJSON = dataObj.getString("msg");
									setData();
									break;

								default:
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 82:
						// Subtype 82 triggers a fresh settings request, which comes back as
						// subtype 81.
						PlayUtil.requesAllSettingData(connectIndex);
						break;
					default:
						break;
				}
				break;

			case 4624:
				if (isCat) {
					backMethod();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onNotify(int messageId, int arg1, int arg2, Object obj) {
		// Every notification is forwarded unchanged through handler, so onHandler does its work on
		// the handler's thread, where views may be touched.
		Message innerMsg = handler.obtainMessage(messageId, arg1, arg2, obj);
		handler.sendMessage(innerMsg);
	}

	/**
	 * 返回方法
	 */
	private void backMethod() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * 时间选择对话框
	 * 
	 * @param title
	 *            标题
	 */
	private void timerSelectorDialog(final int index, String title) {
        LayoutInflater layoutinflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentview = layoutinflater.inflate(R.layout.time_date_picker, null);

        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;// 通过Calendar算出来的月会少一月
        int curDay = calendar.get(Calendar.DATE);
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);
        int curSecond = calendar.get(Calendar.SECOND);

        yearWheel = (WheelView) contentview.findViewById(R.id.yearwheel);
        monthWheel = (WheelView) contentview.findViewById(R.id.monthwheel);
        dayWheel = (WheelView) contentview.findViewById(R.id.daywheel);
        hourWheel = (WheelView) contentview.findViewById(R.id.hourwheel);
        minuteWheel = (WheelView) contentview.findViewById(R.id.minutewheel);
        secondWheel = (WheelView) contentview.findViewById(R.id.secondwheel);
        
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(contentview);
        // 给wheelview添加不同的adapter,来显示其不同的数值
        yearWheel.setAdapter(new StrericWheelAdapter(yearContent));// 设置"年"的显示数据
        // Year items start at 1990, so the item is the year minus 1990; e.g. 2024 selects item 34.
        yearWheel.setCurrentItem(curYear - 1990);// 初始化时显示的数据
        yearWheel.setCyclic(true);// 可循环滚动
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
        monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
        monthWheel.setCurrentItem(curMonth - 1);
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
        dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
        dayWheel.setCurrentItem(curDay - 1);
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.setAdapter(new StrericWheelAdapter(hourContent));
        hourWheel.setCurrentItem(curHour);
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
        minuteWheel.setCurrentItem(curMinute);
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
        secondWheel.setCurrentItem(curSecond);
        secondWheel.setCyclic(true);
        secondWheel.setInterpolator(new AnticipateOvershootInterpolator());

        OnWheelChangedListener yearWheelListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Recomputes the day count for the new year with the current month; e.g. item 34
				// (2024) with February gives 29 days.
				int year_num = newValue + 1990;
				// 判断大小月及是否闰年
				int rightDay = 31;
				if (bigMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					rightDay = 31;
				} else if (littleMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					rightDay = 30;
				} else {
					// Gregorian leap rule: divisible by 4 but not 100, or divisible by 400; 2000
					// is leap, 1900 is not.
					if (((year_num % 4 == 0) && (year_num % 100 != 0)) || (year_num % 400 == 0))
						rightDay = 29;
					else
						rightDay = 28;
				}
				// 重新设置日
				dayContent = new String[rightDay];
				for (int i = 0; i < rightDay; i++) {
					dayContent[i] = String.format("%02d", i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}

		};

		OnWheelChangedListener monthWheelListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Same day-count rule as the year listener, but driven by the new month and the
				// current year item.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年
				int rightDay = 31;
				if (bigMonthList.contains(String.valueOf(month_num))) {
					rightDay = 31;
				} else if (littleMonthList.contains(String.valueOf(month_num))) {
					rightDay = 30;
				} else {
					if ((((yearWheel.getCurrentItem() + 1990) % 4 == 0) && ((yearWheel.getCurrentItem() + 1990) % 100 != 0))
							|| ((yearWheel.getCurrentItem() + 1990) % 400 == 0))
						rightDay = 29;
					else
						rightDay = 28;
				}
				// 重新设置日
				dayContent = new String[rightDay];
				for (int i = 0; i < rightDay; i++) {
					dayContent[i] = String.format("%02d", i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}

		};
        
        //监听滚轮是否发生变化
        yearWheel.addChangingListener(yearWheelListener);
        //监听月
        monthWheel.addChangingListener(monthWheelListener);
        
		builder.setTitle(title);
		builder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The wheel values are joined in format 1's field order (year-month-day
                // hour:minute:second), which is why the next call converts from type 1.
                StringBuffer sb = new StringBuffer();  
                sb.append(yearWheel.getCurrentItemValue()).append("-").append(monthWheel.getCurrentItemValue()).append("-").append(dayWheel.getCurrentItemValue()); 
                sb.append(" ");
                sb.append(hourWheel.getCurrentItemValue()).append(":").append(minuteWheel.getCurrentItemValue()).append(":").append(secondWheel.getCurrentItemValue());
                String timeStr = formatDateTime(timeType, sb.toString(), 1);
                // The row shows the time in the device's current format.
                settingList.get(index).setStringValue(timeStr);
                setLV.setAdapter(settingAdapter);
                settingAdapter.notifyDataSetChanged();
                // The shown text is converted back to format 1 before sending, so the device
                // receives that form together with timeType.
                PlayUtil.setDeviceTime(connectIndex, timeType, formatDateTime(1, timeStr, timeType));
                dialog.cancel(); 
                
            }  
        });
        timerSelectorDialog = builder.create();
        timerSelectorDialog.show();
	}

	/**
	 * Format index picked in the format dialog but not yet confirmed.
	 */
	private int selectIndex;

	/**
	 * 时间格式选择对话框
	 * 
	 * @param title
	 *            标题
	 */
	public void timeFormatDialog(String title) {
		// The format dialog is built once and reused; its listeners read fields, so later opens
		// see the current timeType and rows.
		if (timeFormatDialog == null) {
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout setTimeLayout = (LinearLayout) inflater.inflate(R.layout.dialog_listview, null);
			timeListView = (ListView) setTimeLayout.findViewById(R.id.dialog_listview);
			timeAdapter = new TimeZoneAdapter(this);
			timeAdapter.setData(timeFormatArrayStr);
			timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
					selectIndex = index;
					timeAdapter.setSelected(selectIndex);
					timeAdapter.notifyDataSetChanged();
				}
			});
			dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialogBuilder.setPositiveButton(getResources().getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Row 2's text is converted from the old timeType to the chosen format before
					// timeType is updated, because parsing needs the old format.
					String timeStr = formatDateTime(selectIndex, settingList.get(2).getStringValue(), timeType);
						settingList.get(1).setStringValue(timeFormatArrayStr[selectIndex]);
					settingList.get(2).setStringValue(timeStr);
					
					setLV.setAdapter(settingAdapter);
						timeType = selectIndex;
						settingAdapter.notifyDataSetChanged();
						timeFormatDialog.dismiss();
						// timeType already holds the new index here, so the format-1 text is sent
						// with the new format.
						PlayUtil.setDeviceTime(connectIndex, timeType, formatDateTime(1, timeStr, timeType));
					dialog.dismiss();
				}
			});

			dialogBuilder.setTitle(title);
			dialogBuilder.setContentView(setTimeLayout);

			timeFormatDialog = dialogBuilder.create();
		}
		// Resets the pending choice each time the dialog opens, so a cancelled pick does not carry
		// over.
		selectIndex = timeType;
		timeAdapter.setSelected(timeType);
		timeListView.setAdapter(timeAdapter);
		timeFormatDialog.show();
	}

	/**
	 * Returns timeStr unchanged when both types match; otherwise ConfigUtil parses it as
	 * oldTimeType into a millisecond value, which is formatted with newTimeType's pattern in the
	 * default time zone. E.g. new 2, old 1, "2024-03-05 08:09:10" gives "05/03/2024 08:09:10" if
	 * ConfigUtil reads it as format 1.
	 */
	private String formatDateTime(int newTimeType, String timeStr, int oldTimeType) {
		if(newTimeType != oldTimeType){
				Long time = ConfigUtil.transferStringDateToLong(oldTimeType, timeStr);
				String formatType = "";
				switch(newTimeType){
					case 0:
						formatType = "MM/dd/yyyy HH:mm:ss";
						break;
					case 1:
						formatType = "yyyy-MM-dd HH:mm:ss";
						break;
					case 2:
						formatType = "dd/MM/yyyy HH:mm:ss";
						break;
					default:
						break;
				}
				
				SimpleDateFormat formatter = new SimpleDateFormat(formatType);
				String formatTime = formatter.format(time);
				return formatTime;
		}
		return timeStr;
	}
}
