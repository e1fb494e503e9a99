/*
 * Shows and edits a device's clock settings as list rows 0 to 3: network time sync on or off, the
 * date display format, the date and time, and the time zone. Starting values come from the shared
 * stream JSON in StreamBean. Each edit sends a request through StreamPlayUtils, either over the
 * open connection at connectIndex or directly with the device number and credentials held static
 * in JVDeviceSettingActivity. Replies come in through onNotify, are posted to the handler and
 * reach onHandler, which hands setting replies to parseData. parseData commits or rolls back the
 * pending value, writes it back to StreamBean and redraws the list through setData.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.streamcatset.StreamBean;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间设置
 */
public class JVTimeSettingActivity extends BaseActivity {

	private final String TAG = this.getClass().getName();
	// title
	private TopBarLayout mTopBarView;
	// 设置项ListView
	private ListView setLV;
	private SettingAdapter settingAdapter;

	/**
	 * Format index picked in timeFormatDialog, used as the index into timeFormatArrayStr.
	 */
	private int selectIndex;
	/**
	 * Picker row for the time zone; the zone value is 12 minus this index.
	 */
	private int zoneSelectIndex;
	private String[] setStrArray;
	private String[] setTimeTipsArray;
	private String[] timeZoneArray;
	private String[] timeFormatArrayStr;

	private JSONObject streamJson;
	protected int connectIndex = 0;
	protected boolean isCat = false;

	private String title;
	/**
	 * Network time sync flag as the device last confirmed it, 0 or 1. When it is 1, the format and
	 * time rows are hidden.
	 */
	private int bSntp;

	/**
	 * Chooses the request route: true sends over connectIndex, false uses the direct calls with
	 * the stored device number and credentials.
	 */
	private boolean connected;

	/**
	 * Time zone confirmed by the device. timeZoneTemp holds a value sent but not yet confirmed,
	 * and parseData either commits it here or resets it from here.
	 */
	private int timeZone;
	private int timeZoneTemp;

	/**
	 * Display layout for the time row: 0 MM/dd/yyyy, 1 yyyy-MM-dd, 2 dd/MM/yyyy, as chosen in the
	 * formatDateTime overloads.
	 */
	private int timeType;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.left_btn) {
				backMethod();
			}
		}

	};

	private int[] imgId = { R.drawable.icon_set_time1, R.drawable.icon_set_time1, R.drawable.icon_set_timezone };

	private ListView timeListView = null;
	private TimeZoneAdapter timeAdapter = null;
	private CustomDialog timeFormatDialog = null;
	private CustomDialog timerSelectorDialog = null;
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	@Override
	public void onHandler(int what, int arg1, int arg2, final Object obj) {
		// Handles messages that onNotify posted, so device callbacks are processed one by one on
		// the handler's thread.
		MyLog.e("streamNormal", getLocalClassName() + " obj = " + obj);
		switch (what) {
		case 214:
		case 220:
			dismissDialog();
			// For setting replies, arg2 values 11 to 14 get their own toast, any other value above
			// 10 gets a generic toast, and only values up to 10 have their JSON body parsed.
			if (arg2 == 11) {
				ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_11), Toast.LENGTH_LONG);
			} else if (arg2 == 12) {
				ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_12), Toast.LENGTH_LONG);
			} else if (arg2 == 13) {
				ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_13), Toast.LENGTH_LONG);
			} else if (arg2 == 14) {
				ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_14), Toast.LENGTH_LONG);
			} else if(arg2 > 10){
				ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_default), Toast.LENGTH_LONG);
			}else {
				try {
					// A malformed body or a missing key is caught and only logged, so the row
					// keeps its last drawn value.
					parseData(obj.toString());
				} catch (Exception e) {
					MyLog.e("LOOOG_STREAM_NORMAL", getLocalClassName() + e.toString());
				}

			}
			break;
		case 211:

			// Connection results go to PlayCallBack first; codes 6 and 13 then also close this
			// screen with result 4613.
			PlayCallBack.streamDevConnectRes(connectIndex, arg2, this, null, null);

			if (arg2 == 6 || arg2 == 13) {
				dismissDialog();
				setResult(4613);
				this.finish();
			}

			break;
		case 4624:
			if (isCat) {
				backMethod();
			}
			break;
		}
	}

	/**
	 * Handles the device reply to a setting request. A result of 0 shows the reason and, for a
	 * format request, restores the confirmed format.
	 * Otherwise the confirmed value is written into the shared stream data and the list is
	 * redrawn.
	 */
	private void parseData(String data) {
		// Keys nCmd, nPacketType and result are unboxed into int, so a reply missing one of them
		// throws here and is caught in onHandler.
		JSONObject json = JSON.parseObject(data);
		int nCmd = json.getInteger("nCmd");
		int nPacketType = json.getInteger("nPacketType");
		int result = json.getInteger("result");
		String reason = json.getString("reason");
		json.getString("data");
		dismissDialog();
		if (result == 0) {
			ToastUtil.show(JVTimeSettingActivity.this, reason, Toast.LENGTH_LONG);
			// A failed format change is undone: the time row text is converted back from the local
			// timeType to the format stored in streamJson, then timeType is reset to that value.
			if (nCmd == 3 && nPacketType == 4) {
				int confirmedType = streamJson.getInteger("timeFormat");
				settingList.get(2).setStringValue(formatDateTime(confirmedType, settingList.get(2).getStringValue(), timeType));
				timeType = confirmedType;
				setData();
			}
		} else {
			switch (nCmd) {
			case 3:
				switch (nPacketType) {
				// Only result 1 commits a zone change; any other nonzero result puts the pending
				// timeZoneTemp back to the confirmed timeZone.
				case 3:
					if (result == 1) {
						timeZone = timeZoneTemp;
						streamJson.put("timezone", timeZone);

					} else {
						timeZoneTemp = timeZone;
					}
					break;
				case 4:
					streamJson.put("timeFormat", timeType);
					break;
				case 5:
					// The request sent the flipped flag, so result 1 flips the local copy to
					// match, e.g. bSntp 0 gives (0 + 1) % 2 = 1.
					bSntp = (bSntp + result) % 2;
					streamJson.put("bSntp", bSntp);
					break;
				}
				break;
			}
			// Writes the edited JSON back so other screens that read StreamBean see the confirmed
			// values.
			StreamBean.setStreamData(streamJson);
			setData();
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		timeZoneArray = getResources().getStringArray(R.array.array_time_zone);
		setStrArray = getResources().getStringArray(R.array.array_time_setting_new);
		timeFormatArrayStr = getResources().getStringArray(R.array.array_time_format);
		setTimeTipsArray = getResources().getStringArray(R.array.set_time_child_tips_array);
		// connectIndex, connected, isCat and title all come from the launching intent.
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		connected = getIntent().getBooleanExtra("connected", false);

		streamJson = StreamBean.getStreamData();

		// Read with getInteger and unboxed, so the shared stream data must already hold timezone,
		// bSntp and timeFormat before this screen opens.
		timeZone = streamJson.getInteger("timezone");
		timeZoneTemp = timeZone;
		bSntp = streamJson.getInteger("bSntp");

		timeType = streamJson.getInteger("timeFormat");

		isCat = getIntent().getBooleanExtra("isCat", false);
		title = getIntent().getStringExtra("title");
		// Must run after the resource arrays and timeType are loaded, because the rows are built
		// from them.
		getSettingList();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, false);
		// Draws the rows before the click listener is attached.
		setData();
		setLV.setOnItemClickListener(mOnItemClickListener);
		initTimerContent();
	}

	private void getSettingList() {
		if (null == settingList) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (null == setStrArray || setStrArray.length == 0) {
			return;
		}

		for (int i = 0; i < setStrArray.length; i++) {
			// setTimeTipsArray is indexed with the same i, so it needs at least as many entries as
			// setStrArray.
			Setting setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
			if (i == 2) {
               // The current time is taken as layout 1 (yyyy-MM-dd) and converted to the display
               // layout in timeType.
               String time =  DateUtil.getCurrentDateAndTime();
               String newTime = formatDateTime(timeType,time,1);
			   setting.setStringValue(newTime);
			}
			setting.setStringTips(setTimeTipsArray[i]);
			settingList.add(setting);
		}
	}

	public void setData() {
		try {
			// Refreshes each row from the current fields and rebinds the adapter. Any exception is
			// only printed, and the progress dialog is dismissed either way.
			if (null != settingList && settingList.size() != 0) {
				for (int i = 0; i < settingList.size(); i++) {
					if (i == 0) {
						settingList.get(i).setIntValue(bSntp);
						settingList.get(i).setSwitchState((bSntp == 1));
						settingList.get(i).setShowGray(true);
						settingList.get(i).setKind(1);

					} else if (1 == i) {
						// An out-of-range format index falls back to 0 so the array lookup cannot
						// fail.
						if (timeType >= timeFormatArrayStr.length || timeType < 0) {
							timeType = 0;
						}
						settingList.get(i).setStringValue(timeFormatArrayStr[timeType]);
						settingList.get(i).setKind(0);
						settingList.get(i).setHide(bSntp == 1);
					} else if (2 == i) {

						settingList.get(i).setKind(0);
						settingList.get(i).setHide(bSntp == 1);

					}else if (3 == i) {
						settingList.get(i).setUseable(true);
						// The zone list runs from +12 down, so the index is 12 - timeZone; e.g.
						// zone 8 maps to entry 4 and zone -12 to entry 24.
						settingList.get(i).setStringValue(timeZoneArray[12 - timeZone]);
						settingList.get(i).setKind(0);
					}

				}
				settingAdapter.setData(settingList);
				setLV.setAdapter(settingAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissDialog();

	}

	/**
	 * 返回按钮操作
	 */
	private void backMethod() {
		this.finish();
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

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			try {
				// Rows that are not usable ignore taps.
				if (!settingList.get(position).isUseable()) {
					return;
				}
				switch (position) {
				case 0:
					if (connected) {
						createDialog("", true);
						// Sends the flipped flag, (0 + 1) % 2 = 1 or (1 + 1) % 2 = 0. Local bSntp
						// only changes when parseData handles a success reply.
						StreamPlayUtils.setStreamSntp(connectIndex, String.format("bSntp=%d;", (bSntp + 1) % 2));
					} else {
						createDialog("", false);
						StreamPlayUtils.setStreamSntpDirect(JVDeviceSettingActivity.devFullNo, String.format("bSntp=%d;", (bSntp + 1) % 2), JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
					}

					break;
				case 1:
					timeFormatDialog();
					break;
				case 2:
					// initTimerContent runs again before every time dialog, and the dialog reads
					// its year, month, day and time content.
					initTimerContent();
					timerSelectorDialog(position, settingList.get(position).getName());
					break;
				case 3:
					timeZoneDialog();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 弹出年月日时分秒选择框，确认后给设备端设置时间
	 */
	private void timerSelectorDialog(final int index, String title) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.time_date_picker, null);

		Calendar calendar = Calendar.getInstance();
		int mIndex;
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		// The wheels are stored in fields so the change listeners and the confirm button can read
		// their current values.
		yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) view.findViewById(R.id.daywheel);
		hourWheel = (WheelView) view.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) view.findViewById(R.id.minutewheel);
		secondWheel = (WheelView) view.findViewById(R.id.secondwheel);
		CustomDialog.Builder builder = new CustomDialog.Builder(JVTimeSettingActivity.this);
		builder.setContentView(view);

		yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
		// Year item 0 stands for 1990, matching newValue + 1990 in the listener; e.g. 2024 gives
		// item 34.
		mIndex = year - 1990;
		yearWheel.setCurrentItem(mIndex);
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

		monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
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
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilds the day list for the selected month: 31 days for months in
				// bigMonthList, 30 for months in littleMonthList, and otherwise 29 in a leap year
				// or 28. For example 2024 is divisible by 4 but not by 100, so it gets 29, while
				// 2000 gets 29 because it is divisible by 400.
				int yearNum = newValue + 1990;
				int j = 28;
				if (bigMonthList.contains(String.valueOf((monthWheel.getCurrentItem() + 1)))) {
					dayContent = new String[31];
					j = 31;
				} else if (littleMonthList.contains(String.valueOf((monthWheel.getCurrentItem() + 1)))) {
					dayContent = new String[30];
					j = 30;
				} else {
					if ((yearNum % 4 == 0 && yearNum % 100 != 0) || (yearNum % 400 == 0)) {
						dayContent = new String[29];
						j = 29;
					} else {
						dayContent = new String[28];
						j = 28;
					}
				}
				for (int i = 0; i < j; i++) {
					// Day labels are zero-padded, e.g. 1 becomes "01".
					dayContent[i] = String.format("%02d", i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};
		// 添加"月"监听
		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// Same day count rule as the year listener, but here the month comes from the new
				// value and the year is read from the year wheel.
				int monthNum = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				int j = 28;
				if (bigMonthList.contains(String.valueOf(monthNum))) {
					dayContent = new String[31];
					j = 31;
				} else if (littleMonthList.contains(String.valueOf(monthNum))) {
					dayContent = new String[30];
					j = 30;
				} else {
					if (((yearWheel.getCurrentItem() + 1990) % 4 == 0 && (yearWheel.getCurrentItem() + 1990) % 100 != 0) || ((yearWheel.getCurrentItem() + 1990) % 400 == 0)) {
						dayContent = new String[29];
						j = 29;
					} else {
						dayContent = new String[28];
						j = 28;
					}
				}
				for (int i = 0; i < j; i++) {
					dayContent[i] = String.format("%02d", i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};
		yearWheel.addChangingListener(yearListener);
		monthWheel.addChangingListener(monthListener);
		builder.setTitle(title);
		builder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				StringBuffer timerTxt = new StringBuffer();

				// The wheel values are joined in layout 1 order (year-month-day
				// hour:minute:second), so the next line converts from layout 1 to the display
				// layout.
				timerTxt.append(yearWheel.getCurrentItemValue()).append("-").append(monthWheel.getCurrentItemValue()).append("-")
						.append(dayWheel.getCurrentItemValue()).append(" ").append(hourWheel.getCurrentItemValue()).append(":")
						.append(minuteWheel.getCurrentItemValue()).append(":").append(secondWheel.getCurrentItemValue());
				String newTime = formatDateTime(timeType,timerTxt.toString(),1);
				settingList.get(index).setStringValue(newTime);
				setLV.setAdapter(settingAdapter);
				settingAdapter.notifyDataSetChanged();

				if (connected) {
					createDialog("", true);

					// The device gets the time in yyyy-MM-dd-HH:mm:ss, converted from the display
					// layout in timeType.
					StreamPlayUtils.setStreamTime(connectIndex, formatDateTime(newTime,timeType));
				} else {
					createDialog("", false);
					StreamPlayUtils.setStreamTimeDirect(JVDeviceSettingActivity.devFullNo, formatDateTime(newTime,timeType), JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
				}
				dialog.cancel();
			}

		});
		builder.setScalWidth(0.9f);

		timerSelectorDialog = builder.create();
		timerSelectorDialog.show();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	public void timeFormatDialog() {
		OptionsPickerView pvOptions = new OptionsPickerBuilder(JVTimeSettingActivity.this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {

				selectIndex = options1;
				//时间值进行转换

				String oldTime = settingList.get(2).getStringValue();
				// Row 2 text is still in the old layout timeType, so it is converted to the newly
				// picked layout before timeType is overwritten.
				String newTime = formatDateTime(selectIndex, oldTime,timeType);

				settingList.get(1).setStringValue(timeFormatArrayStr[selectIndex]);
				settingList.get(2).setStringValue(newTime);

				setLV.setAdapter(settingAdapter);
				// timeType changes locally before the device replies. A success reply copies it
				// into the shared data; a failure reply restores the confirmed one.
				timeType = selectIndex;
				settingAdapter.notifyDataSetChanged();

				//给设备端设置时间类型
				if (connected) {
					createDialog("", true);

					// The request carries only the picked index, e.g. "timeFormat=2".
					StreamPlayUtils.setStreamTimeFormat(connectIndex, String.format("timeFormat=%d", selectIndex));
				} else {
					createDialog("", false);
					StreamPlayUtils.setStreamTimeFormatDirect(JVDeviceSettingActivity.devFullNo, String.format("timeFormat=%d", selectIndex), JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
				}

			}
		}).setCancelText(getResources().getString(R.string.cancel)).setSubmitText(getResources().getString(R.string.sure)).setTitleText("").setContentTextSize(20)
				.setSelectOptions(timeType).setCancelColor(getResources().getColor(R.color.pickview_text_color)).setSubmitColor(getResources().getColor(R.color.pickview_text_color)).isRestoreItem(true).isCenterLabel(false).setLineSpacingMultiplier(1.8F).build();
		pvOptions.setPicker(Arrays.asList(timeFormatArrayStr));
		pvOptions.show();
	}

	/**
	 *  获得另一种时间类型的值
	 * @param oldTimeType 需要转换成的类型 0 美国，1中国，2欧洲
	 * @param time 待转换的时间
	 * @param timeType time当前的类型 0 美国，1中国，2欧洲
	 * @return 转换后的时间
	 */
	private String formatDateTime(int oldTimeType,String time,int timeType){

		// Parameter order is target layout first and source layout last. Equal layouts return the
		// text unchanged.
		if(oldTimeType == timeType){
			return time;
		}
		String oldFormatDate = "";
		if(timeType == 0){
			oldFormatDate = "MM/dd/yyyy HH:mm:ss";
		}else if(timeType == 1){
			oldFormatDate = "yyyy-MM-dd HH:mm:ss";
		}else if(timeType == 2){
			oldFormatDate = "dd/MM/yyyy HH:mm:ss";
		}
		String newFormatDate = "";

		// Output patterns drop leading zeros on month and day, e.g. "2024-03-05 08:09:10" from
		// layout 1 to layout 0 becomes "3/5/2024 08:09:10".
		if(oldTimeType == 0){
			newFormatDate = "M/d/yyyy HH:mm:ss";
		}else if(oldTimeType == 1){
			newFormatDate = "yyyy-M-d HH:mm:ss";
		}else if(oldTimeType == 2){
			newFormatDate = "d/M/yyyy HH:mm:ss";
		}
		return DateUtil.string2String(time,oldFormatDate,newFormatDate);
	}

	/**
	 * 将时间转换成设备端支持的格式
	 */
	private String formatDateTime(String time,int timeType){

		// Parses with the pattern for timeType and outputs the device layout; e.g. layout 2
		// "05/03/2024 08:09:10" becomes "2024-03-05-08:09:10".
		String oldFormatDate = "";
		if(timeType == 0){
			oldFormatDate = "MM/dd/yyyy HH:mm:ss";
		}else if(timeType == 1){
			oldFormatDate = "yyyy-MM-dd HH:mm:ss";
		}else if(timeType == 2){
			oldFormatDate = "dd/MM/yyyy HH:mm:ss";
		}

		return DateUtil.string2String(time,oldFormatDate,"yyyy-MM-dd-HH:mm:ss");
	}

	public void timeZoneDialog() {
		// Opens the picker on the row for the confirmed zone, using the same 12 - timeZone mapping
		// as setData.
		zoneSelectIndex = 12 - timeZone;

		OptionsPickerView pvOptions = new OptionsPickerBuilder(JVTimeSettingActivity.this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {

				zoneSelectIndex = options1;
				// Only timeZoneTemp changes here. timeZone is committed in parseData when the
				// device returns result 1.
				timeZoneTemp = 12 - zoneSelectIndex;
				// Picking the zone already in effect sends no request.
				if (timeZone == timeZoneTemp) {
					return;
				}

				if (connected) {
					createDialog("", true);

					StreamPlayUtils.setStreamZone(connectIndex, String.format(Locale.CHINA, "timezone=%d", timeZoneTemp));
				} else {
					createDialog("", false);

					StreamPlayUtils.setStreamZoneDirect(JVDeviceSettingActivity.devFullNo, String.format(Locale.CHINA, "timezone=%d", timeZoneTemp), JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
				}

			}
		}).setCancelText(getResources().getString(R.string.cancel)).setSubmitText(getResources().getString(R.string.sure)).setTitleText("").setContentTextSize(20)
				.setSelectOptions(zoneSelectIndex).setCancelColor(getResources().getColor(R.color.pickview_text_color)).setSubmitColor(getResources().getColor(R.color.pickview_text_color)).isRestoreItem(true).isCenterLabel(false).setLineSpacingMultiplier(1.8F)
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {

					}
				}).build();
		pvOptions.setPicker(Arrays.asList(timeZoneArray));
		pvOptions.show();
	}
}
