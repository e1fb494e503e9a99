/*
 * Shows and edits a device's clock settings: NTP sync on or off, time format, device time, time
 * zone and language. initSettings reads the values from the JSON held by StreamBean, where a
 * missing key becomes -1, and builds one Setting row per entry of the settings string array.
 * setData then copies the fields into those rows. Tapping a row sends an NTP toggle or opens a
 * wheel dialog or picker; the choice is held in a temporary field, a busy dialog is shown and the
 * request goes out through StreamCatUtil with connectIndex. onHandler handles each reply by id: on
 * a zero result it commits the temporary value, writes it back into the StreamBean JSON (except
 * for the time) and calls setData again; otherwise it shows a toast.
 */
package com.dratelor.xiaowei.streamcatset;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.StreamCatUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.cloudipcset.TimeZoneAdapter;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.MyLog;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * bSntp, timeType, language and timeZone hold the device's confirmed values, while selectIndex,
 * languageTemp, zoneSelectIndex and devTimeTemp hold a choice until the device confirms it.
 */
public class JVStreamTimeSettingActivity extends StreamBaseActivity{
	/**
	 * log tag
	 */
	private final String TAG = getClass().getName();
	/**
	 * navi bar
	 */
	private TopBarLayout mTopBarView;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * Shows settingList through settingAdapter; taps go to mOnItemClickListener.
	 */
	private ListView setLV;
	private SettingAdapter settingAdapter;


	/**
	 * Passed with every StreamCatUtil request; initSettings sets it and mIndex from the
	 * "connectIndex" intent extra, or 0 if that extra is absent.
	 */
	protected int connectIndex = 0;

	/**
	 * Top bar handler: only the back button (left_btn) is handled, and it finishes the screen.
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
	 * Handles device replies and other events by id. For the five setting replies, arg2 == 0 means
	 * success: the busy dialog is dismissed, the pending value is committed and the list redrawn.
	 * Any other arg2 shows a toast with obj's text, so obj must be non-null then. super.onHandler
	 * runs after every case.
	 */
	@Override
	public void onHandler(int id, int arg1, int arg2, Object obj) {
		switch (id) {
		case 4://请求设置ntp是否开启
			dismissDialog();
			if(arg2 == 0){
				// Flips the stored state the same way the request computed it: 0 becomes 1, 1
				// becomes 0, and an absent value (-1) becomes 0.
				bSntp = (bSntp + 1) % 2;
				// The null check skips only the put; the JSON is stored back in StreamBean either
				// way.
				if (jsonData != null) jsonData.put("bSntp", bSntp);
				StreamBean.setStreamData(jsonData);
				setData();
			}else{
				ToastUtil.show(JVStreamTimeSettingActivity.this,  getString(R.string.stream_set_error, obj.toString()));
			}
			break;
		case 34:
			dismissDialog();
			if(arg2 == 0){
				// selectIndex is the index picked in timeFormatDialog.
				timeType = selectIndex;
				if (jsonData != null) jsonData.put("nTimeFormat", timeType);
				StreamBean.setStreamData(jsonData);
				setData();
			}else{
				ToastUtil.show(JVStreamTimeSettingActivity.this,  getString(R.string.stream_set_error, obj.toString()));
			}
			break;
		case 5:
			dismissDialog();
			if(arg2 == 0){
				// Only devTime changes here; the time is not written into the JSON.
				devTime = devTimeTemp;
				setData();
			}else{
				ToastUtil.show(JVStreamTimeSettingActivity.this,  getString(R.string.stream_set_error, obj.toString()));
			}
			break;
		case 6:
			dismissDialog();
			if(arg2 == 0){
				// Picker index i stands for zone 12 - i, so index 4 gives 8 and index 15 gives -3.
				timeZone = 12-zoneSelectIndex;
				if (jsonData != null) jsonData.put("nTimeZone", timeZone);
				StreamBean.setStreamData(jsonData);
				setData();
			}else{
				ToastUtil.show(JVStreamTimeSettingActivity.this,  getString(R.string.stream_set_error, obj.toString()));
			}
			break;
		case 2:
			dismissDialog();
			if(arg2 == 0){
				language = languageTemp;
				if (jsonData != null) jsonData.put("nLanguage", language);
				StreamBean.setStreamData(jsonData);
				setData();
			}else{
				ToastUtil.show(JVStreamTimeSettingActivity.this,  getString(R.string.stream_set_error, obj.toString()));
			}
			break;
			// The screen turned off, so this screen is closed.
			case SelfConsts.WHAT_ON_SCREEN_OFF:
				backMethod();
				break;
			// Connection change event: if the shared callback returns false, every activity except
			// JVMainActivity is closed.
			case 161:
			if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, obj, null, true, null)) {
				MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
			}
			break;
		default:
			break;
		}
		super.onHandler(id, arg1, arg2, obj);
	}

	private String[] timeZoneArray;
	private String[] lanStrArray;
	private String[] setStrArray;
	private String[] setTipsStrArray;
	private String[] timeFormatArrayStr;
	private CustomDialog lanDialog = null;
	private ListView lanListView = null;
	private TimeZoneAdapter lanAdapter = null;
	
	private int[] imgId = {R.drawable.icon_set_time1,R.drawable.icon_set_time1,R.drawable.icon_set_timezone};
	
	private ListView timeListView = null;
	private TimeZoneAdapter timeAdapter = null;
	private CustomDialog timeFormatDialog = null;
	private CustomDialog timerSelectorDialog = null;
	private String devTime = "";    //设备时间存储或对话框临时存储,上一次设备时间
	private String devTimeTemp = "";    //设备时间存储或对话框临时存储，暂时设置时间

	/**
	 * Json Data
	 */
	private JSONObject jsonData;

	@Override
	public void onNotify(int windowId, int viewId, int event, Object p) {
		// Posts the notification to handler as a message, with windowId as what, viewId as arg1,
		// event as arg2 and p as obj, so arg2 carries the event code.
		handler.sendMessage(handler.obtainMessage(windowId, viewId, event, p));
	}

	@Override
	protected void saveSettings() {

	}

	/**
	 * Loads the label arrays, the intent extras and the device values. If jsonData is null or a
	 * value can't be read as an integer, the exception is logged, and the fields not yet read keep
	 * their previous values (0 for a new instance).
	 */
	@Override
	protected void initSettings() {
		timeZoneArray = getResources().getStringArray(R.array.array_time_zone);
		lanStrArray = getResources().getStringArray(R.array.array_display_language);
		setStrArray = getResources().getStringArray(R.array.array_stream_cat_time_setting_new);
		setTipsStrArray = getResources().getStringArray(R.array.array_stream_cat_time_setting_tips_new);
		timeFormatArrayStr = getResources().getStringArray(R.array.array_time_format);
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");

		jsonData = StreamBean.getStreamData();
		try {
			bSntp = jsonData.containsKey("bSntp")?jsonData.getInteger("bSntp"):-1; //NTP对时
			timeType = jsonData.containsKey("nTimeFormat")?jsonData.getInteger("nTimeFormat"):-1; // 时间类型
			language = jsonData.containsKey("nLanguage")?jsonData.getInteger("nLanguage"):-1; // 语言
			timeZone = jsonData.containsKey("nTimeZone")?jsonData.getInteger("nTimeZone"):-1; // 时区
			MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName() + "--JSONDATA:" + jsonData.toString());
		} catch (Exception e) {
			MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName() + "--JSONDATA:" + e.toString());
			e.printStackTrace();
		}
		// Stores devTime in format 1 (yyyy-MM-dd HH:mm:ss), whatever the device's time format,
		// because timerSelectorDialog and setData parse devTime with that pattern.
		devTime = DateUtil.getCurrentDateAndTime(); 	//本地当前时间
		// Must run after language and timeType are read, because it hides rows based on them.
		getSettingList();

	}

	/**
	 * Builds the list from settingList, fills it through setData and hooks up row taps; it depends
	 * on title and settingList, which initSettings sets.
	 */
	@Override
	protected void initUi() {
		this.setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, false);
		settingAdapter.setData(settingList);
		
		setLV.setAdapter(settingAdapter);
		setData();
		setLV.setOnItemClickListener(mOnItemClickListener);
		initTimerContent();
	}
	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	/**
	 * Rebuilds settingList with one row per entry of setStrArray. Each row's index is its array
	 * position, which setData and onItemClick switch on. Only row 0 is built with 1 as the fourth
	 * constructor argument, and setData drives it as the NTP switch.
	 */
	private void getSettingList(){
		if(settingList == null){
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if(setStrArray == null || setStrArray.length == 0)
			return;
		for(int i =0;i<setStrArray.length;i++){
			Setting setting = null;
			if(i == 0){
				setting = new Setting(i,setStrArray[i], "",1,false,0,"",-1);
			}else{
				setting = new Setting(i,setStrArray[i], "",0,false,0,"",-1);	
			}
			setting.setStringTips(setTipsStrArray[i]);
			settingList.add(setting);
		}
		// Fixed row positions: position 4 is hidden when the language is absent and position 1
		// when the time format is absent. setStrArray needs at least five entries, and
		// setTipsStrArray must be at least as long as setStrArray.
		if (language == -1) {
			settingList.get(4).setHide(true);
		}
		if(timeType == -1){
			settingList.get(1).setHide(true);
		}
	}
	// 时钟设置，包括时间类型，语言，时间，时区

	/**
	 * 是否启用NTP对时
	 */
	private int bSntp;
	/**
	 * 选择时间类型
	 */
	private int timeType;
	/**
	 * 语言
	 */
	private int language;
	/**
	 * 时区
	 */
	private int timeZone;
	/**
	 * Copies the current field values into the rows, matching by row index rather than list
	 * position, then refreshes the adapter. It runs after every confirmed change.
	 */
	public void setData(){
		MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName() + "--setLocalData:timeType="+timeType+";language="+language+";devTime="+devTime);
		for(int i =0;i<settingList.size();i++){
			switch (settingList.get(i).getIndex()) {
			case 0:
				// The switch shows on only for bSntp 1; both 0 and -1 show off.
				settingList.get(i).setSwitchState(bSntp ==1);
				settingList.get(i).setShowGray(true);
				break;
			case 1://时间格式
				// The device's own time format; the row is hidden when it is absent.
				settingList.get(i).setStringValue(timeType == -1 ? "" : timeFormatArrayStr[timeType]);
				break;
			case 2://时间
				// The time row is hidden while NTP sync is on.
				settingList.get(i).setHide(bSntp == 1);
				// devTime is kept in type 1 and shown in the display type: timeType when the
				// language is absent, otherwise 1 - language. Language 0 gives type 1, so the text
				// is returned unchanged; language 1 gives type 0. With type 2, "2021-03-05
				// 08:00:00" shows as "5/3/2021 08:00:00".
				settingList.get(i).setStringValue(formatDateTime(language==-1?timeType:1-language,devTime,1));
				break;
			case 3://时区
				// Zone z is shown from index 12 - z, e.g. 8 gives 4 and -5 gives 17. timeZone must
				// keep that index inside timeZoneArray; an absent zone (-1) reads index 13.
				settingList.get(i).setStringValue(timeZoneArray[12-timeZone]);
				break;
			case 4:
				settingList.get(i).setStringValue(language == -1 ? "" : lanStrArray[language]);
				break;
			default:
				break;
			}
		}
		settingAdapter.setData(settingList);
		settingAdapter.notifyDataSetChanged();
	}

	/**
	 * Taps on rows whose Setting is not usable are ignored; the rest are routed by row index. Any
	 * exception thrown while handling a tap is caught and printed, so it does not leave the click
	 * handler.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				
				if(!settingList.get(position).isUseable()){
					return;
				}
				switch (settingList.get(position).getIndex()) {
				case 0:
					// The busy dialog goes up before the request, and onHandler case 4 dismisses
					// it. The request asks for the opposite of the current state, e.g. bSntp 0
					// sends true.
					createDialog("",true);
					StreamCatUtil.setNTP(connectIndex, (bSntp+1)%2 == 1?true:false);
					break;
				case 1:
					timeFormatDialog(settingList.get(position).getName());
					break;
				case 2:
					// Runs before every opening of the time dialog, as well as once in initUi.
					initTimerContent();
					// position is passed so the confirm button can update this exact row.
					timerSelectorDialog(position, settingList.get(position).getName());
					break;
				case 3:
					timeZoneDialog(settingList.get(position).getName());
					break;
				case 4:
					languageDialog();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Opens six wheels, year to second, preset from devTime; keeps the day wheel's length in step
	 * with the month and year; and on confirm sends the chosen time to the device. Each call
	 * inflates a new view and reassigns the wheel fields, so the listeners read the wheels of the
	 * dialog that was opened last.
	 */
	private void timerSelectorDialog(final int index,String title) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_date_picker, null);
		Calendar calendar = Calendar.getInstance();
		// devTime must be in the yyyy-MM-dd HH:mm:ss form here.
		long time = DateUtil.string2Millis(devTime, "yyyy-MM-dd HH:mm:ss");
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int aHour = calendar.get(Calendar.HOUR_OF_DAY);
		int aMinute = calendar.get(Calendar.MINUTE);
		int aSecond = calendar.get(Calendar.SECOND);
		yearWheel = (WheelView) view.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) view.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) view.findViewById(R.id.daywheel);
		hourWheel = (WheelView) view.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) view.findViewById(R.id.minutewheel);
		secondWheel = (WheelView) view.findViewById(R.id.secondwheel);

		CustomDialog.Builder timerDialogB = new CustomDialog.Builder(
				JVStreamTimeSettingActivity.this);
		timerDialogB.setContentView(view);
		yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
		// Wheel item 0 is 1990, so 2021 is item 31. Month and day are 1-based and set as value -
		// 1, while hour, minute and second map directly.
		yearWheel.setCurrentItem(year - 1990);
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
		hourWheel.setCurrentItem(aHour);
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

		minuteWheel.setAdapter(new StrericWheelAdapter(minuteContent));
		minuteWheel.setCurrentItem(aMinute);
		minuteWheel.setCyclic(true);
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());

		secondWheel.setAdapter(new StrericWheelAdapter(secondContent));
		secondWheel.setCurrentItem(aSecond);
		secondWheel.setCyclic(true);
		secondWheel.setInterpolator(new AnticipateOvershootInterpolator());
		
		// Year wheel listener: rebuilds the day list for the current month and the new year.
		// Months are looked up as unpadded numbers ("2", not "02"). A month in neither list gets
		// 29 days when the year is divisible by 4 but not by 100, or by 400, and 28 days
		// otherwise: 2000 and 2024 get 29, 1900 gets 28.
		OnWheelChangedListener wheelListenern = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int nYear = newValue + 1990;
				int dayNum = 0;
				if (bigMonthList.contains(String.valueOf(monthWheel
						.getCurrentItem() + 1))) {
					dayNum = 31;
				} else if (littleMonthList.contains(String
						.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayNum = 30;
				} else {
					if ((nYear % 4 == 0 && nYear % 100 != 0)
							|| nYear % 400 == 0) {
						dayNum = 29;
					} else {
						dayNum = 28;
					}
				}
				// Replaces the shared dayContent with labels "01" up to the day count, then gives
				// the day wheel a new adapter over it.
				dayContent = new String[dayNum];
				for (int i = 0; i < dayNum; i++) {
					dayContent[i] = String.format("%02d", i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};
		// Month wheel listener: same day count rule, using the new month and the year wheel's
		// current year.
		OnWheelChangedListener wheelListenerm = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int nMonth = newValue + 1;
				int dayNum = 0;
				if (bigMonthList.contains(String.valueOf(nMonth))) {
					dayNum = 31;
				} else if (littleMonthList.contains(String.valueOf(nMonth))) {
					dayNum = 30;
				} else {
					if (((yearWheel.getCurrentItem() + 1990) % 4 == 0 && (yearWheel
							.getCurrentItem() + 1990) % 100 != 0)
							|| (yearWheel.getCurrentItem() + 1990) % 400 == 0) {
						dayNum = 29;
					} else {
						dayNum = 28;
					}
				}
				dayContent = new String[dayNum];
				for (int i = 0; i < dayNum; i++) {
					dayContent[i] = String.format("%02d", i + 1);
				}
				dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
			}
		};
		yearWheel.addChangingListener(wheelListenern);
		monthWheel.addChangingListener(wheelListenerm);

		timerDialogB.setTitle(title);
		timerDialogB.setScalWidth(0.9f);
		timerDialogB.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		timerDialogB.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Builds yyyy-MM-dd HH:mm:ss from the wheel labels, the same form devTime
						// is kept in, so onHandler case 5 can copy it across unchanged.
						StringBuffer sb = new StringBuffer();
						sb.append(yearWheel.getCurrentItemValue() + "-");
						sb.append(monthWheel.getCurrentItemValue() + "-");
						sb.append(dayWheel.getCurrentItemValue() + " ");
						sb.append(hourWheel.getCurrentItemValue() + ":");
						sb.append(minuteWheel.getCurrentItemValue() + ":");
						sb.append(secondWheel.getCurrentItemValue() + "");
						
						// Here timeType comes first, and the language is used only when timeType
						// is absent (language 0 gives type 1, language 1 gives type 0). setData
						// uses the reverse order.
						String time = formatDateTime(timeType == -1? 1 - language:timeType, sb.toString(), 1);
						// The row shows the picked time at once. If the device rejects it,
						// onHandler only shows a toast, so the row keeps this text until setData
						// runs again.
						settingList.get(index).setStringValue(time);
						setLV.setAdapter(settingAdapter);
						settingAdapter.notifyDataSetChanged();
						// Held until onHandler case 5 copies it into devTime.
						devTimeTemp = sb.toString();//暂时保存设备时间
						StreamCatUtil.setTime(connectIndex, devTimeTemp);
						createDialog("", false);
						dialog.cancel();
					}
				});
		timerSelectorDialog = timerDialogB.create();
		timerSelectorDialog.show();
	}
	
	/**
	 * 当前选择的时间格式
	 */
	private int selectIndex;
	/**
	 * Language and zone choices are held here until the device replies; zoneSelectIndex is a
	 * picker index, not a zone.
	 */
	private int languageTemp;
	private int zoneSelectIndex;
	
	/**
	 * Opens a picker over the time format labels, preselected at the current timeType. A pick is
	 * stored in selectIndex and sent to the device, and onHandler case 34 commits it.
	 */
	public void timeFormatDialog(String title) {
			selectIndex = timeType;
		 OptionsPickerView pvOptions = new OptionsPickerBuilder(JVStreamTimeSettingActivity.this, new  OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				selectIndex = options1;
				
				createDialog("",false);
				StreamCatUtil.setTimeFormat(connectIndex, selectIndex);
			}
		}).setCancelText(getResources().getString(R.string.cancel))
		.setSubmitText(getResources().getString(R.string.sure))
		.setTitleText("")
		.setContentTextSize(20)
		.setSelectOptions(selectIndex)
		.setCancelColor(getResources().getColor(R.color.pickview_text_color))
		.setSubmitColor(getResources().getColor(R.color.pickview_text_color))
		.isRestoreItem(true)
		.isCenterLabel(false)
		.setLineSpacingMultiplier(1.8f)
		 .build();		 
		 pvOptions.setPicker(Arrays.asList(timeFormatArrayStr));
		 pvOptions.show();
	}
	
	/**
	 * 按时间格式类型转换时间字符串
	 */
	private String formatDateTime(int fromTimeType,String time,int toTimeType){
		// Equal types return the text as it is, without parsing it.
		if(fromTimeType == toTimeType){
			return time;
		}
		// Types 0, 1 and 2 are month-first with slashes, year-first with dashes and day-first with
		// slashes; any other type leaves its pattern empty.
		String toTimeFormat = "";
		if(toTimeType == 0){
			 toTimeFormat = "MM/dd/yyyy HH:mm:ss";
		}else if(toTimeType == 1){
			 toTimeFormat = "yyyy-MM-dd HH:mm:ss";
		}else if(toTimeType == 2){
			 toTimeFormat = "dd/MM/yyyy HH:mm:ss";
		}

		String fromTimeFormat = "";
		// The text is read in toTimeType's pattern (MM and dd) and written in fromTimeType's (M and
		// d). So "2021-03-05 08:00:00" shown as type 0 from type 1 becomes "3/5/2021 08:00:00".
		if(fromTimeType == 0){
			 fromTimeFormat = "M/d/yyyy HH:mm:ss";
		}else if(fromTimeType == 1){
			 fromTimeFormat = "yyyy-M-d HH:mm:ss";
		}else if(fromTimeType == 2){
			 fromTimeFormat = "d/M/yyyy HH:mm:ss";
		}
		
		return DateUtil.string2String(time, toTimeFormat, fromTimeFormat);
		
	}
	
	/**
	 * Opens a picker over timeZoneArray at the current zone's index (12 - timeZone). Picking the
	 * current entry sends nothing; any other pick shows the busy dialog and sends zone 12 - index,
	 * which onHandler case 6 commits.
	 */
	public void timeZoneDialog(String title){
		zoneSelectIndex = 12-timeZone;
		OptionsPickerView pOption = new OptionsPickerBuilder(JVStreamTimeSettingActivity.this, new  OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				zoneSelectIndex = options1;
				if(12-timeZone == zoneSelectIndex){
					return;
				}

				createDialog("",true);
				StreamCatUtil.setTimeZone(connectIndex,12-zoneSelectIndex);
			}
		}).setCancelText(getResources().getString(R.string.cancel))
		.setSubmitText(getResources().getString(R.string.sure))
		.setTitleText("")
		.setContentTextSize(20)
		.setSelectOptions(zoneSelectIndex)
		.setCancelColor(getResources().getColor(R.color.pickview_text_color))
		.setSubmitColor(getResources().getColor(R.color.pickview_text_color))
		.isRestoreItem(true)
		.isCenterLabel(false)
		.setLineSpacingMultiplier(1.8f)
		.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {

			@Override
			public void onOptionsSelectChanged(int options1, int option2, int options3) {
			}

		})
		 .build();		 
		pOption.setPicker(Arrays.asList(timeZoneArray));
		pOption.show();
	}
	

	/**
	 * Opens a picker over the language labels, preselected at the current language. Every pick is
	 * sent, including the current one, and onHandler case 2 commits languageTemp.
	 */
	public void languageDialog(){
		languageTemp = language; 
		OptionsPickerView oPicker = new OptionsPickerBuilder(JVStreamTimeSettingActivity.this, new  OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				languageTemp = options1;
			
				createDialog("",true);
				StreamCatUtil.setLanguage(connectIndex,languageTemp);
			}
		}).setCancelText(getResources().getString(R.string.cancel))
		.setSubmitText(getResources().getString(R.string.sure))
		.setTitleText("")
		.setContentTextSize(20)
		.setSelectOptions(languageTemp)
		.setCancelColor(getResources().getColor(R.color.pickview_text_color))
		.setSubmitColor(getResources().getColor(R.color.pickview_text_color))
		.isRestoreItem(true)
		.isCenterLabel(false)
		.setLineSpacingMultiplier(1.8f)
		.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {

			@Override
			public void onOptionsSelectChanged(int options1, int option2, int options3) {
			}

		})
		 .build();		 
		oPicker.setPicker(Arrays.asList(lanStrArray));
		oPicker.show();
	}
	

	/**
	 * Home, the top bar back button, the system back button and screen off all end the screen
	 * through backMethod, which only finishes this activity.
	 */
	@Override
	protected void doWhenHome() {
		backMethod();
	}
	private void backMethod() {
		JVStreamTimeSettingActivity.this.finish();
	}
	@Override
	protected void freeMe() {

	}
	private void analyzeParams(JSONObject params) {
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}
}
