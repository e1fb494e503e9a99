/*
 * Shows a device's smart stream settings as a list: an alarm-file-kind choice plus G-sensor, PIR
 * and motion-detection switches. Start values come from the shared JSON held by StreamBean, and a
 * value of -1 hides that row. A tap shows a progress dialog and sends a "key=value;" command
 * through PlayUtil. The device's reply comes back through onNotify and the handler into onHandler
 * and analyzeParams. That path updates the fields, writes them back to the shared JSON and redraws
 * the list.
 */
package com.dratelor.xiaowei.streamingmediaset;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.devsetting.Setting;
import com.dratelor.xiaowei.devsetting.SettingAdapter;
import com.dratelor.xiaowei.devsetting.TimeZoneAdapter;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;

/**
 * The row positions 0 to 3 (alarm kind, G-sensor, PIR, motion detection) are shared by
 * setStrArray, imgId, getSettingList, setData and the click listener.
 */
public class JVStreamIntelligenceSettingActivity extends StreamBaseActivity {
	private final String TAG = getClass().getName();

	private String title;// 标题
	/**
	 * Neither field is read or written anywhere in this class.
	 */
	private int devModeSelectIndex, devModeTempIndex;
	/**
	 * Each switch holds 0 or 1, and -1 means the device did not report the key. mAlarmType indexes
	 * alarmFileKindArray.
	 */
	private int mAlarmType, mPirEnable, mGSensor, mMDetect;// 猫: bAlarmType报警类型
	private String deviceType;
	private String[] alarmFileKindArray;// 猫: 报警文件种类
	private int alarmKindTempIndex;// 对话框中暂选的报警类型
	private String devFullNo = null;
	private JSONObject jsonData;

	private TimeZoneAdapter alarmFileKindAdapter = null,
			devModeKindAdapter = null;
	private CustomDialog alarmFileKindDialog = null, devModeDialog = null;
	private ListView alarmFileKindListView = null, devModeKindListView = null;

	private TopBarLayout mTopBarView;
	private String[] setStrArray;
	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	private SettingAdapter settingAdapter;

	/**
	 * The icon order must match the order of setStrArray, because getSettingList picks imgId[i]
	 * for string i.
	 */
	private int[] imgId = new int[] { R.drawable.icon_alarm_kind,
			R.drawable.icon_door, R.drawable.icon_pir,
			R.drawable.icon_set_detection };

	private ListView setLV;

	private int connectIndex = 0;

	/**
	 * Only message 214 is parsed here, and every message is then passed on to the base class.
	 */
	@Override
	public void onHandler(int what, int arg1, int arg2, final Object obj) {
		MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + ":" + obj);
		switch (what) {

		case 214:

			try {
				// A JSON syntax error is only printed, so no row changes and any progress dialog
				// stays open.
				analyzeParams(JSONObject.parseObject(obj.toString()));
			} catch (JSONException je) {
				je.printStackTrace();
			}

			break;
		}
		super.onHandler(what, arg1, arg2, obj);
	}

	/**
	 * 解析参数
	 * 
	 * @param jo
	 *            设备回调的数据
	 */
	private void analyzeParams(JSONObject jo) {
		Log.e("LOOOG_STREAM_CAT", "回调: " + jo);
		// These getInteger results are unboxed to int, so each of the three keys must be present
		// in the reply.
		int nCmd = jo.getInteger("nCmd");
		int nPacketType = jo.getInteger("nPacketType");
		int result = jo.getInteger("result");
		jo.getString("mParam");
		String reason = jo.getString("reason");

		switch (nCmd) {

		case 8:

			switch (nPacketType) {
			// On failure mAlarmType keeps its old value, but it is still written back so jsonData
			// stays in step.
			case 2:// U8 bAlarmType
				if (result == 0) {
					ToastUtil.show(
							this,
							getString(R.string.stream_set_error, reason));
				} else {
					mAlarmType = alarmKindTempIndex;
				}
				jsonData.put("bAlarmType", mAlarmType);
				break;
			case 3:// U8 bPirEnable
				if (result == 0) {
					ToastUtil.show(
							this,
							getString(R.string.stream_set_error, reason));
				}
				// Adding result flips the switch only on success. For example, state 0 with result
				// 1 gives (0+1)%2 = 1, and result 0 leaves it at 0.
				mPirEnable = (mPirEnable + result) % 2;
				// Motion detection depends on PIR, so turning PIR off also clears the local motion
				// flag without asking the device.
				if(mPirEnable == 0){
					mMDetect=0;
					jsonData.put("bMDetect", mMDetect);
				}
				jsonData.put("bPirEnable", mPirEnable);
				break;
			case 4:// U8 bGsensorEnable
				if (result == 0) {
					ToastUtil.show(
							this,
							getString(R.string.stream_set_error, reason));
				}
				mGSensor = (mGSensor + result) % 2;
				jsonData.put("bGsensorEnable", mGSensor);
				break;
			case 5:// U8 bMDetect
				if (result == 0) {
					ToastUtil.show(
							this,
							getString(R.string.stream_set_error, reason));
				}
				mMDetect = (mMDetect + result) % 2;
				jsonData.put("bMDetect", mMDetect);
				break;
			default:
				break;
			}
			// The updated JSON is stored back in StreamBean, so the next screen that reads it sees
			// the new values.
			StreamBean.setStreamData(jsonData);

			setData();

			dismissDialog();
			break;
		}

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object param) {
		// The notification is reposted with the same fields as a handler message, and the base
		// class's handling of that message leads to onHandler.
		handler.sendMessage(handler
				.obtainMessage(what, arg1, arg2, param));
	}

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

	@Override
	protected void initSettings() {
		alarmFileKindArray = getResources().getStringArray(
				R.array.array_cat_alarm_file_kind);
		setStrArray = getResources().getStringArray(
				R.array.array_intelligence_setting_stream);

		// The connection index goes into both the base-class mIndex and the local connectIndex
		// that every PlayUtil call here uses.
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		deviceType = getIntent().getStringExtra("deviceType");

		// A key missing from the shared JSON becomes -1, which later removes that row.
		jsonData = StreamBean.getStreamData();
		if (jsonData != null) {
			mAlarmType = jsonData.containsKey("bAlarmType") ? jsonData
					.getInteger("bAlarmType") : -1;
			mPirEnable = jsonData.containsKey("bPirEnable") ? jsonData
					.getInteger("bPirEnable") : -1;
			mGSensor = jsonData.containsKey("bGsensorEnable") ? jsonData
					.getInteger("bGsensorEnable") : -1;
			mMDetect = jsonData.containsKey("bMDetect") ? jsonData
					.getInteger("bMDetect") : -1;

		} else {
			// With no shared JSON the four fields are still 0 by default, so all rows show with
			// the first alarm kind and every switch off.
			jsonData = new JSONObject();
			jsonData.put("bAlarmType", mAlarmType);
			jsonData.put("bPirEnable", mPirEnable);
			jsonData.put("bGsensorEnable", mGSensor);
			jsonData.put("bMDetect", mMDetect);
		}

		// This has to run after the fields above are set, because row removal depends on their -1
		// values.
		getSettingList();

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);

		settingAdapter = new SettingAdapter(JVStreamIntelligenceSettingActivity.this,
				true);

		settingAdapter.setData(settingList);
		setLV.setOnItemClickListener(mOnItemClickListener);
		setLV.setAdapter(settingAdapter);
		setData();

	}

	/**
	 * Rebuilds the rows from setStrArray and drops those the device does not support. Each Setting
	 * keeps its original index, so later code switches on getIndex() rather than on the list
	 * position.
	 */
	private void getSettingList() {

		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();

		// With no strings there are no rows. The removals below are then skipped, so they never
		// run on an empty list.
		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}

		for (int i = 0; i < setStrArray.length; i++) {
			Setting mSetting = null;

			// Type 0 gives a row showing a text value, and type 1 gives an on/off switch row.
			if (i == 0) {// 报警类型
				mSetting = new Setting(i, setStrArray[i], "", 0, false, 0, "",
						imgId[i]);// 0选项布局
			} else {
				mSetting = new Setting(i, setStrArray[i], "", 1, false, 0, "",
						imgId[i]);// 1 开关布局
			}
			settingList.add(mSetting);
		}
		// 设备不支持的项(值为-1)从后往前移除，保证下标不变
		if (mMDetect == -1) {
			settingList.remove(3);// 移动侦测
		}
		if (mPirEnable == -1) {
			settingList.remove(2);// 红外支持
		}
		if (mGSensor == -1) {
			settingList.remove(1);// 重力
		}
		if (mAlarmType == -1) {
			settingList.remove(0);// 文件报警类型
		}
	}

	/**
	 * 设置当前得选择值
	 */
	private void setData() {
		// The row for alarm kind exists only when mAlarmType is not -1, so the array lookup in
		// case 0 never gets index -1.
		for (int i = 0; i < settingList.size(); i++) {
			switch (settingList.get(i).getIndex()) {

			case 0:
				settingList.get(i).setStringValue(
						alarmFileKindArray[mAlarmType]); // 报警类型
				break;
			case 1:
				settingList.get(i).setSwitchState(mGSensor == 1); // 重力感应
				break;
			case 2:
				settingList.get(i).setSwitchState(mPirEnable == 1); // 红外开关
				break;
			case 3:
				settingList.get(i).setSwitchState(mMDetect == 1); // 移动侦测
				break;

			default:
				break;
			}
		}
		settingAdapter.setData(settingList);
		settingAdapter.notifyDataSetChanged();
		// The progress dialog is also closed here, so both the first draw and every device reply
		// end any pending wait.
		dismissDialog();

	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {

	}

	private void backMethod() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	// 报警文件种类选择对话框
	public void alarmFileKindDialog() {
		// Each opening starts from the current value, so a choice left without confirming is
		// dropped.
		alarmKindTempIndex = mAlarmType;
		// The dialog, its list and its adapter are built on the first opening only and reused
		// after that. Only the selection is reset each time.
		if (alarmFileKindDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LinearLayout setTimeLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_listview, null);
			alarmFileKindListView = (ListView) setTimeLayout
					.findViewById(R.id.dialog_listview);
			alarmFileKindAdapter = new TimeZoneAdapter(this);
			alarmFileKindAdapter.setData(alarmFileKindArray);
			alarmFileKindListView.setAdapter(alarmFileKindAdapter);
			alarmFileKindListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							alarmKindTempIndex = position;
							alarmFileKindAdapter
									.setSelected(alarmKindTempIndex);
							alarmFileKindAdapter.notifyDataSetChanged();
						}
					});
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});// 取消
			builder.setPositiveButton(getResources().getString(R.string.sure),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The command is sent only when the choice differs from the current
							// type. mAlarmType changes only when the device reply reports success.
							if (mAlarmType != alarmKindTempIndex) {
								createDialog("", true);

								alarmFileKindAdapter
										.setSelected(alarmKindTempIndex);
								alarmFileKindListView
										.setSelection(alarmKindTempIndex);
								alarmFileKindAdapter.notifyDataSetChanged();

								// The index is sent as is, for example "bAlarmType=2;", so the
								// order of the alarm-kind string array must match the device's
								// values.
								PlayUtil.setStreamAlarmType(connectIndex,
										String.format(
												"bAlarmType=%d;",
												alarmKindTempIndex));

								alarmFileKindDialog.dismiss();
							}
						}
					});// 确定
			builder.setTitle(getResources().getString(
					R.string.cat_alarm_file_kind));
			builder.setContentView(setTimeLayout);
			alarmFileKindDialog = builder.create();
		}
		// The list is scrolled and highlighted to the value that is active now before the dialog
		// is shown.
		alarmFileKindAdapter.setSelected(alarmKindTempIndex);
		alarmFileKindListView.setSelection(alarmKindTempIndex);
		alarmFileKindAdapter.notifyDataSetChanged();

		alarmFileKindDialog.show();
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {

				// The original row index is used, so taps still land on the right setting after
				// unsupported rows are removed.
				int index = settingList.get(position).getIndex();

				switch (index) {
				case 0:// 报警类型

					AnalysisUtil.analysisClickEvent(
							JVStreamIntelligenceSettingActivity.this,
							"CatAlarmInfoType", "CatAlarmInfoType");
					alarmFileKindDialog();
					break;
				case 1:// 重力感器
					AnalysisUtil.analysisClickEvent(
							JVStreamIntelligenceSettingActivity.this,
							"CatSensorState", "CatSensorState");

					createDialog("", true);

					// The toggled value (current+1)%2 is sent, but mGSensor changes only when
					// analyzeParams gets the reply.
					PlayUtil.setStreamGSensorEnable(connectIndex, String
							.format("bGsensorEnable=%d;", (mGSensor + 1) % 2));

					break;
				case 2:// 红外开关
					AnalysisUtil.analysisClickEvent(
							JVStreamIntelligenceSettingActivity.this,
							"CatPirState", "CatPirState");

					createDialog("", true);

					PlayUtil.setStreamPirEnable(connectIndex, String.format(
							"bPirEnable=%d;", (mPirEnable + 1) % 2));

					break;
				case 3:// 移动侦测
					AnalysisUtil.analysisClickEvent(
							JVStreamIntelligenceSettingActivity.this,
							"CatDetectionState", "CatDetectionState");

					// Motion detection can be changed only while PIR is on. Otherwise a tip is
					// shown and nothing is sent.
					if (mPirEnable == 1) {
						createDialog("", true);

						PlayUtil.setStreamMDetect(connectIndex, String.format(
								"bMDetect=%d;", (mMDetect + 1) % 2));
					} else {
						ToastUtil.show(JVStreamIntelligenceSettingActivity.this,
								R.string.cat_detection_tips);
					}

					break;
				default:
					break;
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};

}
