/*
 * Shows a list of smart settings for the device at connectIndex, fills it from the device's reply,
 * and sends each change the user makes back to the device. Device callbacks arrive in onNotify,
 * are posted to handler and are handled in onHandler; a text reply whose JSON flag is 49 is turned
 * into a map and applied by setData. Tapping a row either sends the opposite of a switch's current
 * state or opens a single-choice dialog for alarm file kind or work mode. Every change shows a
 * progress dialog with createDialog and asks for the info again; the new reply redraws the list
 * and setData calls dismissDialog.
 */
package com.dratelor.xiaowei.catsetting;

import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.devsetting.Setting;
import com.dratelor.xiaowei.devsetting.SettingAdapter;
import com.dratelor.xiaowei.devsetting.TimeZoneAdapter;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class JVIntelligenceSettingActivity extends BaseActivity {

	private final String TAG = getClass().getName();

	private TopBarLayout mTopBarView;
	private ListView setLV;
	private String[] setStrArray;
	private String[] alarmFileKindArray;
	private String[] devModeStrArray;

	private String deviceType;

	/**
	 * Indexed by the same array position as setStrArray in getSettingList, so there must be an
	 * icon for every entry of array_intelligence_setting; the five icons cover positions 0 to 4.
	 */
	private int[] imgId = { R.drawable.icon_alarm_kind,
			R.drawable.icon_pir, R.drawable.icon_set_detection, R.drawable.icon_gravity,
			R.drawable.icon_dev_mode};
	/**
	 * Read from the intent with default 0 and passed to every PlayUtil request and change call.
	 */
	private int connectIndex = 0;
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	private EditText passwordET = null;
	private CustomDialog restartDialog = null, resetDialog = null,
			editPassDialog = null;

	private ListView alarmFileKindListView = null;
	private TimeZoneAdapter alarmFileKindAdapter = null;
	// 告警文件类型选择对话框
	private CustomDialog alarmFileKindDialog = null;
	// 告警文件类型索引
	private int alarmKindSelectIndex, alarmKindTempIndex;


	private ListView devModeKindListView = null;
	private TimeZoneAdapter devModeKindAdapter = null;
	// 工作模式选择对话框
	private CustomDialog devModeDialog = null;
	// 工作模式索引
	private int devModeSelectIndex, devModeTempIndex;

	// bind title
	private String title;
	private String devFullNo;
	private String getUserName;
	private String getUserDesc;
	private int getUserPower;

	OnClickListener mOnClickListener = new OnClickListener() {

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

	/**
	 * Copies the callback arguments into a Message for handler, so the work happens in onHandler
	 * on the handler's looper and not in the calling thread.
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessage(msg);
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {

		// Connection change: when connectChangeCallBack returns false, the activity finishes with
		// result code 4613.
		case 161:
			if (!PlayCallBack.connectChangeCallBack(this, arg2, obj, null)) {
				this.setResult(4613);
				this.finish();
			}
			break;

		// 文本数据回调
		case 165:
			MyLog.i("LOOOG_CAT", "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2 + ", " + obj);
			switch (arg2) {

			// Text type 81 carries a JSON object; only flag 49, the smart setting info, is acted
			// on. A missing or bad field throws inside the try, which also covers setData, so the
			// list is then neither refreshed nor the dialog dismissed.
			case 81:

				String allStr = obj.toString();
				try {
					JSONObject dataObj = new JSONObject(allStr);

					switch (dataObj.getInt("flag")) {
					// 智能设置信息
					case 49:
						String intellJSON = dataObj.getString("msg");
						HashMap<String, String> intellMap = PlayUtil.genMsgMap(intellJSON);
						setData(intellMap);
						break;
					default:
						break;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;

			}

			break;

		// Message 4624 closes the screen the same way the back button does.
		case 4624:
			backMethod();
			break;

		}

	}
	
	@Override
	protected void initSettings() {
		// 告警文件类型
		alarmFileKindArray = this.getResources().getStringArray(
				R.array.array_cat_alarm_file_kind);
		// 设置
		setStrArray = this.getResources().getStringArray(
				R.array.array_intelligence_setting);
		
		// 工作模式
		devModeStrArray = this.getResources().getStringArray(
				R.array.array_scene_mode);
		
		// The extras must be read before getSettingList, which filters rows by deviceType;
		// deviceType must therefore be present in the intent.
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		deviceType = getIntent().getStringExtra("deviceType");
		
		// 初始化设置数据
		getSettingList();
		
		// Shows the progress dialog and asks the device for its current values; the answer comes
		// back as callback 165, flag 49.
		createDialog("", true);
		PlayUtil.getCatIntelligenceInfo(connectIndex);
	}

	@Override
	protected void initUi() {

		setContentView(R.layout.device_setting_layout);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);
		// settingAdapter is the field declared further down; its data is replaced again in setData
		// once values arrive.
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);

	}

	/**
	 * 获取设置列表
	 */
	private void getSettingList() {

		// Each Setting keeps its array position as its index, not its list position, because some
		// rows are skipped. For example, with a deviceType containing "K5" the list holds indexes
		// 0, 1, 2, 4, so list position 3 holds index 4.
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();

		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}

		for (int i = 0; i < setStrArray.length; i++) {

			// Devices whose type contains "K5" get no row at array position 3.
			if (deviceType.contains("K5") && i == 3) {
				continue;
			}
			
			// Types containing "K3" or "S6" drop positions 2 to 4, so with the five-entry array
			// only indexes 0 and 1 remain.
			if ((deviceType.contains("K3") || deviceType.contains("S6")) && (i == 2 || i == 3 || i == 4)) {
				continue;
			}
			
			Setting setting = new Setting(i, setStrArray[i], "", 1,
					false, 0,"",
					imgId[i]);

			settingList.add(setting);
		}

	}

	/**
	 * Walks the list and fills each row by its setting index, not its position, from the device's
	 * map. Switch rows parse "0" or "1" style values through getBooleanByInt, and a missing key
	 * makes parseInt throw, which the caller catches.
	 */
	private void setData(HashMap<String, String> intellMap) {

		if (settingList == null || settingList.size() == 0) {
		} else {
			for (int i = 0; i < settingList.size(); i++) {
				if (settingList.get(i).getIndex() == 0) {
					settingList.get(i).setKind(0);
					// The device value is used directly as a position in alarmFileKindArray; for
					// example bAlarmType "1" shows alarmFileKindArray[1] and also becomes the
					// preselected row of the kind dialog.
					alarmKindSelectIndex = Integer.parseInt(intellMap.get("bAlarmType"));
					settingList.get(i).setStringValue(alarmFileKindArray[alarmKindSelectIndex]);
				} else if (1 == settingList.get(i).getIndex()) {
					settingList.get(i).setSwitchState(
							PlayUtil.getBooleanByInt(Integer.parseInt(intellMap.get("bPirEnable"))));
				}else if (2 == settingList.get(i).getIndex()) {
					settingList.get(i).setSwitchState(
							PlayUtil.getBooleanByInt(Integer.parseInt(intellMap.get("bMDetect"))));
				}else if (3 == settingList.get(i).getIndex()) {
					settingList.get(i).setSwitchState(
							PlayUtil.getBooleanByInt(Integer.parseInt(intellMap.get("bGsensorEnable"))));
				}else if (4 == settingList.get(i).getIndex()) {
					settingList.get(i).setKind(0);
					// When the reply has no nSceneMode the work mode row is marked unusable, and a
					// tap on it then does nothing.
					if(intellMap.containsKey("nSceneMode")){
						devModeSelectIndex = Integer.parseInt(intellMap.get("nSceneMode"));
						settingList.get(i).setStringValue(devModeStrArray[devModeSelectIndex]);
					}else{
						settingList.get(i).setUseable(false);
					}
					
				} 
			}
		}
		// Setting the adapter again redraws every row with the values just written.
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		dismissDialog();

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	private SettingAdapter settingAdapter;

	private void backMethod() {
		this.finish();
	}

	OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int index,
				long arg3) {
			try {

				// Maps the tapped list position to the setting index, since skipped rows shift
				// positions.
				int mIndex = settingList.get(index).getIndex();

				switch (mIndex) {

				case 0:

					AnalysisUtil.analysisClickEvent(
							JVIntelligenceSettingActivity.this,
							"CatAlarmInfoType", "CatAlarmInfoType");
					alarmFileKindDialog();
					break;
				case 1:
					AnalysisUtil.analysisClickEvent(JVIntelligenceSettingActivity.this,
							"CatPirState", "CatPirState");
					createDialog("", true);
					// Sends the opposite of the shown state (on sends 0, off sends 1) and then
					// asks for the info again, so the switch only changes when the device reports
					// the new value.
					if (settingList.get(index).isSwitchState()) {
						PlayUtil.changePirState(connectIndex, 0);
					} else {
						PlayUtil.changePirState(connectIndex, 1);
					}
					PlayUtil.getCatIntelligenceInfo(connectIndex);
					break;
				case 2:
					AnalysisUtil.analysisClickEvent(JVIntelligenceSettingActivity.this,
							"CatDetectionState", "CatDetectionState");
					
					// 移动侦测需要先开启上一项
					if (settingList.get(index - 1).isSwitchState()) {
						createDialog("", true);
						if (settingList.get(index).isSwitchState()) {
							PlayUtil.changeDetectionState(connectIndex, 0);
						} else {
							PlayUtil.changeDetectionState(connectIndex, 1);
						}
						
						PlayUtil.getCatIntelligenceInfo(connectIndex);
					} else {
						ToastUtil.show(JVIntelligenceSettingActivity.this, R.string.cat_detection_tips);
					}
					
					break;
				case 3:
					AnalysisUtil.analysisClickEvent(JVIntelligenceSettingActivity.this,
							"CatSensorState", "CatSensorState");
					createDialog("", true);
					if (settingList.get(index).isSwitchState()) {
						PlayUtil.changeSensorState(connectIndex, 0);
					} else {
						PlayUtil.changeSensorState(connectIndex, 1);
					}
					PlayUtil.getCatIntelligenceInfo(connectIndex);
					break;

				case 4:
					AnalysisUtil.analysisClickEvent(JVIntelligenceSettingActivity.this,
							"CatDevMode", "CatDevMode");
					
					// isUseable is false only when the last reply had no nSceneMode.
					if(settingList.get(index).isUseable()){
						devModeDialog();
					}
					
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Catches any error in a tap, such as an out-of-range position, so a bad row does
				// not crash the screen.
				e.printStackTrace();
			}

		}
	};

	// 告警文件类型
	public void alarmFileKindDialog() {
		// Built once on first use and kept for later opens; only the selection is reset each time.
		if (alarmFileKindDialog == null) {
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(
					JVIntelligenceSettingActivity.this);
			LayoutInflater minflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout setTimeLayout = (LinearLayout) minflater.inflate(
					R.layout.dialog_listview, null);
			alarmFileKindListView = (ListView) setTimeLayout
					.findViewById(R.id.dialog_listview);
			alarmFileKindAdapter = new TimeZoneAdapter(this);
			alarmFileKindAdapter.setData(alarmFileKindArray);
			alarmFileKindListView.setAdapter(alarmFileKindAdapter);
			alarmFileKindListView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int index, long arg3) {
							// A tap only marks the choice in the list; nothing is sent until the
							// confirm button.
							alarmKindTempIndex = index;
							alarmFileKindAdapter.setSelected(alarmKindTempIndex);
							alarmFileKindAdapter.notifyDataSetChanged();
						}

					});
			dialogBuilder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialogBuilder.setPositiveButton(
					getResources().getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirm commits the marked choice, sends it to the device and asks
							// for the info again so the row text updates from the reply.
							alarmKindSelectIndex = alarmKindTempIndex;
							createDialog("", true);
							alarmFileKindAdapter
									.setSelected(alarmKindSelectIndex);
							alarmFileKindListView
									.setSelection(alarmKindSelectIndex);
							alarmFileKindAdapter.notifyDataSetChanged();
							PlayUtil.changeAlarmFileKind(connectIndex, alarmKindSelectIndex);
							PlayUtil.getCatIntelligenceInfo(connectIndex);
							alarmFileKindDialog.dismiss();
						}
					});
			dialogBuilder.setTitle(getResources().getString(
					R.string.cat_alarm_file_kind));
			dialogBuilder.setContentView(setTimeLayout);
			alarmFileKindDialog = dialogBuilder.create();

		}
		// Each open starts from the value the device last reported, so a choice left by cancel is
		// dropped.
		alarmKindTempIndex = alarmKindSelectIndex;
		alarmFileKindAdapter.setSelected(alarmKindSelectIndex);
		alarmFileKindListView.setSelection(alarmKindSelectIndex);
		alarmFileKindAdapter.notifyDataSetChanged();
		alarmFileKindDialog.show();
	}
	
	// 工作模式
		public void devModeDialog() {
			// Same lazy build and select-then-confirm pattern as the alarm file kind dialog, using
			// devModeStrArray.
			if (devModeDialog == null) {
				CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(
						JVIntelligenceSettingActivity.this);
				LayoutInflater minflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				LinearLayout setTimeLayout = (LinearLayout) minflater.inflate(
						R.layout.dialog_listview, null);
				devModeKindListView = (ListView) setTimeLayout
						.findViewById(R.id.dialog_listview);
				devModeKindAdapter = new TimeZoneAdapter(this);
				devModeKindAdapter.setData(devModeStrArray);
				devModeKindListView.setAdapter(devModeKindAdapter);
				devModeKindListView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int index, long arg3) {
								devModeTempIndex = index;
								devModeKindAdapter.setSelected(devModeTempIndex);
								devModeKindAdapter.notifyDataSetChanged();
							}

						});
				dialogBuilder.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialogBuilder.setPositiveButton(
						getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								devModeSelectIndex = devModeTempIndex;
								createDialog("", true);
								devModeKindAdapter
										.setSelected(devModeSelectIndex);
								devModeKindListView
										.setSelection(devModeSelectIndex);
								devModeKindAdapter.notifyDataSetChanged();
								// The chosen position in devModeStrArray is sent as the scene mode
								// value.
								PlayUtil.changeSceneModeState(connectIndex, devModeSelectIndex);
								PlayUtil.getCatIntelligenceInfo(connectIndex);
								devModeDialog.dismiss();
							}
						});
				dialogBuilder.setTitle(getResources().getString(
						R.string.cat_dev_mode));
				dialogBuilder.setContentView(setTimeLayout);
				devModeDialog = dialogBuilder.create();

			}
			// Resets the marked choice to the last reported mode before showing the dialog.
			devModeTempIndex = devModeSelectIndex;
			devModeKindAdapter.setSelected(devModeSelectIndex);
			devModeKindListView.setSelection(devModeSelectIndex);
			devModeKindAdapter.notifyDataSetChanged();
			devModeDialog.show();
		}

	/**
	 * Back does the same as the top bar's left button and just finishes, without setting a result.
	 */
	@Override
	public void onBackPressed() {

		backMethod();
	}

}
