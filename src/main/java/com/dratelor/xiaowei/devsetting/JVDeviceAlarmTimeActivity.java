/*
 * Shows and edits a device's alarm time window as two list rows, start and end, each changed
 * through an hour/minute wheel dialog. The footer's all-day and save buttons send the window with
 * PlayUtil.setAlarmTime and then ask the device for all settings. The reply comes back through
 * onNotify and the handler into onHandler, which reads alarmTime0, fills the rows and closes the
 * waiting dialog. settingList is the shared state: the dialog, the buttons and the reply all write
 * to it. initUi needs setStrArray from initSettings, and it builds the rows with getSettingList
 * before refreshList indexes rows 0 and 1.
 */
package com.dratelor.xiaowei.devsetting;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratelor.AppConsts;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 报警时间设定
 * 
 */
public class JVDeviceAlarmTimeActivity extends BaseActivity {
	private final String TAG = getClass().getName();
	/**
	 * Picks the device connection that every PlayUtil call targets. It comes from the
	 * "connectIndex" intent extra and defaults to 0.
	 */
	protected int connectIndex = 0;
	private ListView setLV;
	private SettingAdapter settingAdapter;
	/** List的数据源 */
	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	/**
	 * Row labels from array_alarm_time. Its length sets the row count, and elsewhere rows 0 and 1
	 * are read as start and end.
	 */
	private String[] setStrArray;
	private TopBarLayout mTopBarView;
	/** 标题 */
	private String title;
	/**
	 * Initial window from the intent, in the form "HH:MM:SS-HH:MM:SS". refreshList keeps only the
	 * first five characters of each half.
	 */
	private String alarmTime;
	private int effectFlag;
	private Button allDayBtn;
	private Button saveBtn;
	/**
	 * Filled by initTimerContent with zero-padded strings, so the wheel index equals the hour or
	 * minute number.
	 */
	public static String[] hourContent = null;
	public static String[] minuteContent = null;
	private static final int CALL_TEXT_DATA = 165;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.left_btn:
				backMethod();
				break;
			// The rows are set locally before sending, so the values sent match what the list will
			// show.
			case R.id.btn_negative: // 全天
				MyLog.e("LOOOG_CAT", "starttime="
						+ settingList.get(0).getStringValue() + ";endtime="
						+ settingList.get(1).getStringValue());
				// The waiting dialog opened here is closed only when a flag-80 settings reply
				// reaches onHandler.
				createDialog("", false);
				settingList.get(0).setStringValue("00:00");
				settingList.get(1).setStringValue("23:59");
				PlayUtil.setAlarmTime(connectIndex, "00:00", "23:59");
				// Requesting all settings makes the device send back its full configuration, which
				// confirms the new window.
				PlayUtil.requesAllSettingData(connectIndex);
				break;
			case R.id.btn_positive: // 保存
				MyLog.e("LOOOG_CAT", "starttime="
						+ settingList.get(0).getStringValue() + ";endtime="
						+ settingList.get(1).getStringValue());
				createDialog("", false);
				// Sends the two rows exactly as shown, each in "HH:MM" form.
				PlayUtil.setAlarmTime(connectIndex, settingList.get(0)
						.getStringValue(), settingList.get(1).getStringValue());
				PlayUtil.requesAllSettingData(connectIndex);
				break;

			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			// Guards against positions outside the rows, such as the footer, whose position equals
			// settingList.size().
			if (position < 0 || position >= settingList.size()) {
				return;
			}
			timePickerDialog(position);
		}
	};

	/**
	 * Description：时间选择弹框
	 * 
	 * @param position
	 */
	public void timePickerDialog(final int position) {
		String[] timeStringList;
		String currentTime = settingList.get(position).getStringValue();
		// The value must be "HH:MM". For example, "07:30" splits into "07" and "30", which parse
		// to wheel indexes 7 and 30.
		timeStringList = currentTime.split(":");
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final LinearLayout loginView = (LinearLayout) inflater.inflate(
				R.layout.time_pick, null);

		final WheelView hourWv = (WheelView) loginView
				.findViewById(R.id.hourwheel);
		hourWv.setAdapter(new StrericWheelAdapter(hourContent));
		// Using the parsed number as the index works because hourContent[i] holds i zero-padded.
		hourWv.setCurrentItem(Integer.parseInt(timeStringList[0]));
		hourWv.setInterpolator(new AnticipateOvershootInterpolator());
		hourWv.setLabel(getResources().getString(R.string.hour));
		hourWv.setCyclic(true);

		final WheelView minuteWv = (WheelView) loginView
				.findViewById(R.id.minutewheel);
		minuteWv.setAdapter(new StrericWheelAdapter(minuteContent));
		minuteWv.setCurrentItem(Integer.parseInt(timeStringList[1]));
		minuteWv.setInterpolator(new AnticipateOvershootInterpolator());
		minuteWv.setLabel(getResources().getString(R.string.minute));
		minuteWv.setCyclic(true);

		builder.setTitle(settingList.get(position).getName());
		builder.setContentView(loginView);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.sure,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Joins the two wheel values with a colon, keeping the "HH:MM" form that
						// saving and reopening the picker both read.
						settingList.get(position).setStringValue(
								hourWv.getCurrentItemValue() + ":"
										+ minuteWv.getCurrentItemValue());
						dialog.dismiss();
						settingAdapter.setData(settingList);
						// Setting the adapter again and notifying redraws the edited row.
						setLV.setAdapter(settingAdapter);
						settingAdapter.notifyDataSetChanged();
					}
				});
		builder.create().show();
	}

	@Override
	protected void initTimerContent() {
		hourContent = new String[24];
		for (int i = 0; i < 24; i++) {
			// "%02d" turns 5 into "05", giving "00" to "23" here and "00" to "59" for minutes.
			hourContent[i] = String.format("%02d", i);
		}
		minuteContent = new String[60];
		for (int i = 0; i < 60; i++) {
			minuteContent[i] = String.format("%02d", i);
		}
	}

	@Override
	public void onHandler(int what, int handler, int arg1, Object obj) {
		switch (what) {
		case 161: {
			// When connectChangeCallBack returns false, the screen finishes with result code 4613.
			if (!PlayCallBack.connectChangeCallBack(this, arg1, obj, null)) {
				setResult(4613);
				finish();
			}
		}
			break;
		case CALL_TEXT_DATA: {
			Log.i("LOOOG_CAT", "CALL_TEXT_DATA: " + what + ", " + handler + ", "
					+ arg1 + ", " + obj);
			// arg1 selects the reply kind: 81 carries JSON text to parse, and 82 only triggers a
			// fresh settings request.
			switch (arg1) {
			case 81: // 全套配置相关回调
				String allStr = obj.toString();
				try {
					JSONObject dataObj = new JSONObject(allStr);
					int kindFlag = dataObj.getInt("flag");
					switch (kindFlag) {
					case 80: {
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(this, "配置信息全的回调");
						}
						String settingStr = dataObj.getString("msg");
						// genMsgMap turns the msg text into a key/value map, and alarmTime0 is
						// looked up from it.
						String sdStr = PlayUtil.genStringValueByKey(
								PlayUtil.genMsgMap(settingStr), "alarmTime0");
						if ("".equalsIgnoreCase(sdStr)) {
							// An empty value falls back to the full-day window.
							sdStr = "00:00:00-23:59:59";
						}
						// For example, "08:30:00-18:00:00" sets the rows to "08:30" and "18:00".
						refreshList(sdStr);
						dismissDialog();
						ToastUtil.show(this, getString(R.string.edit_success),
								0);
					}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					// On a JSON error the trace is printed and the rows and waiting dialog are
					// left as they were.
					e.printStackTrace();
				}
				break;
			case 82:
				PlayUtil.requesAllSettingData(connectIndex);
				break;
			default:
				break;
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Wraps the notification in a handler message, so onHandler runs on the handler's thread
		// instead of the caller's.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		connectIndex = this.getIntent().getIntExtra("connectIndex", 0);
		title = this.getIntent().getStringExtra("title");
		alarmTime = this.getIntent().getStringExtra("alarmTime");
		setStrArray = getResources().getStringArray(R.array.array_alarm_time);

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);

		// 初始化时间选择框显示内容
		initTimerContent();
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, false);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout addFooterView = (LinearLayout) inflater.inflate(
				R.layout.bottom_button_layout, null);
		allDayBtn = (Button) addFooterView.findViewById(R.id.btn_negative);
		saveBtn = (Button) addFooterView.findViewById(R.id.btn_positive);
		allDayBtn.setOnClickListener(mOnClickListener);
		saveBtn.setOnClickListener(mOnClickListener);

		allDayBtn.setText(R.string.all_day);
		saveBtn.setText(R.string.save);
		setLV.addFooterView(addFooterView);
		// The rows must exist before refreshList, which writes rows 0 and 1.
		getSettingList();
		refreshList(alarmTime);
	}

	private void refreshList(String sdStr) {
		// A null or empty string leaves the rows unchanged.
		if (sdStr == null || "".equalsIgnoreCase(sdStr)) {
			return;
		}
		// 时间段格式：00:00:00-23:59:59
		if (sdStr.contains("-")) {
			String[] config = sdStr.split("-");
			// Needs both halves of the split, and each half must have at least five characters for
			// substring(0, 5).
			if (config != null && config.length >= 2) {
				settingList.get(0).setStringValue(config[0].substring(0, 5));
				settingList.get(1).setStringValue(config[1].substring(0, 5));
			}
		}
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();
	}

	/**
	 * Description：配置List的资源
	 */
	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		// Clearing first keeps a rebuild from duplicating rows.
		settingList.clear();

		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}
		for (int i = 0; i < setStrArray.length; i++) {
			// Each row gets its index as id, its label, and an empty value until refreshList or
			// the picker fills it.
			Setting node = new Setting(i, setStrArray[i], "", 0, false, 0, "",
					-1);
			settingList.add(node);
		}
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
	}

	private void backMethod() {
		// Leaves without sending anything, so edits not yet saved are dropped.
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}
}
