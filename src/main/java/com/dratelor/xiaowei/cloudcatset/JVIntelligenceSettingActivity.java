/*
 * Shows a list of switch and choice rows for one connected device and keeps it in step with the
 * device. initSettings reads the intent extras and string arrays, builds the rows, shows a
 * progress dialog and asks CloudCatUtil for the current values. Replies reach onNotify, are
 * reposted to the handler and arrive in onHandler, where the 3899 case hands a String map to
 * setData to fill the rows and close the progress dialog. Each change a row makes, by toggle, list
 * dialog or picker, is followed by a fresh info request, so the list always redraws from the
 * device's reply rather than from local guesses.
 */
package com.dratelor.xiaowei.cloudcatset;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.CloudCatUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.cloudipcset.TimeZoneAdapter;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.AnalysisUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 猫眼-智能设置界面
 */
public class JVIntelligenceSettingActivity extends BaseActivity{
	private final String TAG = this.getClass().getName();
	private String title;

	/** 标题栏 */
	private TopBarLayout mTopBarView;
	/**
	 * Only the top bar's left button is handled; any other view id passed here is ignored.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.left_btn) {
				backMethod();
			}
		}
	};
	
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 161: // 连接状态变化
			// When the connection callback returns false, every activity except JVMainActivity is
			// popped, which closes this screen too.
			if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(JVIntelligenceSettingActivity.this, arg1, arg2, obj, null, true, null)) {
				MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
			}
			break;
		case SelfConsts.WHAT_ON_SCREEN_OFF: // 关闭界面
			backMethod();
			break;
		case 3899: // 智能设置数据回调
			// The cast is unchecked; the map is expected to carry the keys that setData reads,
			// with integer text values.
			HashMap<String, String> data = (HashMap<String, String>) obj;
			setData(data);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Reposts the event to the handler so onHandler runs on the handler's thread rather than
		// on whichever thread raised the notification.
		handler.sendMessage(handler
				.obtainMessage(what, arg1, arg2, obj));
	}

	// 内容区域-----
	private ListView setLV;
	private SettingAdapter settingAdapter;

	/**
	 * Icons line up with setStrArray by array index, not by list position, so at most five setting
	 * strings can be shown.
	 */
	private int[] imgId = new int[] { R.drawable.icon_alarm_kind, R.drawable.icon_pir, R.drawable.icon_set_detection, R.drawable.icon_gravity, R.drawable.icon_dev_mode};
	private String[] setStrArray;
	
	/**
	 * Defaults to 0 when the intent carries no connectIndex; it is passed to every CloudCatUtil
	 * call.
	 */
	private int connectIndex = 0;
	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	
	private String deviceType;
	private String devFullNo;
	
	@Override
	protected void initSettings() {
		
		alarmFileKindArray = getResources().getStringArray(R.array.array_cat_alarm_file_kind);
		
		setStrArray = getResources().getStringArray(R.array.array_intelligence_setting);
		devModeStrArray = getResources().getStringArray(R.array.array_scene_mode);
		
		// These extras must be read before getSettingList runs, because the row filter calls
		// contains on deviceType, which therefore has to be present.
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		deviceType = getIntent().getStringExtra("deviceType");
		
		getSettingList();
		
		// The progress dialog stays up until the 3899 reply reaches setData and dismisses it.
		createDialog("", true);
		CloudCatUtil.getCatIntelligenceInfo(connectIndex);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);
		
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * Each Setting keeps its original array index i, so later code finds rows by getIndex and not
	 * by position. For example, a K5 device keeps indices 0, 1, 2 and 4, so index 4 sits at
	 * position 3; a K3 or S6 device keeps only indices 0 and 1.
	 */
	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();

		// A missing or empty array leaves the list empty, and the adapter then shows no rows.
		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}
		for (int i = 0; i < setStrArray.length; i++) {
			if(deviceType.contains("K5") && i == 3){
				continue;
			}else if((deviceType.contains("K3") || deviceType.contains("S6")) && (i == 2 || i == 3 || i==4)){
				continue;
			}
			Setting setting = new Setting(i, setStrArray[i], "", 1, false, 0,
					"", imgId[i]);
			settingList.add(setting);
		}
	}

	/**
	 * Rows are matched by their stored index, so filtered-out rows are simply never met.
	 * Integer.parseInt throws on an absent key (null) or non-numeric text, and the parsed numbers
	 * index the string arrays directly, so the device values must fall inside those arrays.
	 */
	private void setData(HashMap<String, String> data) {
		if(settingList != null && settingList.size() != 0){
			for (int i = 0; i < settingList.size(); i++) {
				if(settingList.get(i).getIndex() == 0){
					settingList.get(i).setKind(0);
					// The parsed alarm type is also kept as the dialog's committed selection, so
					// the next alarmFileKindDialog opens on it.
					alarmKindSelectIndex = Integer.parseInt(data.get("bAlarmType"));
					settingList.get(i).setStringValue(alarmFileKindArray[alarmKindSelectIndex]);
				}else if(1 == settingList.get(i).getIndex()){
					settingList.get(i).setSwitchState(
							FunctionUtil.getBooleanByInt(Integer.parseInt(data.get("bPirEnable"))));
				}else if(2 == settingList.get(i).getIndex()){
					settingList.get(i).setSwitchState(
							FunctionUtil.getBooleanByInt(Integer.parseInt(data.get("bMDetect"))));
				}else if(3 == settingList.get(i).getIndex()){
					settingList.get(i).setSwitchState(
							FunctionUtil.getBooleanByInt(Integer.parseInt(data.get("bGsensorEnable"))));
				}else if(4 == settingList.get(i).getIndex()){
					settingList.get(i).setKind(0);
					// Only the scene-mode key is tested for presence; when it is absent the row is
					// marked not useable and the click handler then ignores it.
					if(data.containsKey("nSceneMode")){
						devModeSelectIndex = Integer.parseInt(data.get("nSceneMode"));
						settingList.get(i).setStringValue(devModeStrArray[devModeSelectIndex]);
					}else{
						settingList.get(i).setUseable(false);
					}
				}
			}
		}
		// The adapter is set again after the row objects are changed in place, which forces the
		// list to rebuild its views.
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);

		dismissDialog();
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			try {
				// Switching on getIndex keeps each case tied to its setting even when filtering
				// has shifted positions.
				switch (settingList.get(position).getIndex()) {
				case 0: // 报警文件种类
					AnalysisUtil.analysisClickEvent(JVIntelligenceSettingActivity.this, "CatAlarmInfoType", "CatAlarmInfoType");
					alarmFileKindDialog();
					break;
				case 1: // pir检测
					AnalysisUtil.analysisClickEvent(JVIntelligenceSettingActivity.this, "CatPirState", "CatPirState");
					createDialog("", true);
					if(settingList.get(position).isSwitchState()){
						// The command sends the opposite of the row's current state, 0 when on and
						// 1 when off, and the follow-up info request brings the real state back
						// through setData.
						CloudCatUtil.changePirState(connectIndex, 0);
					}else{
						CloudCatUtil.changePirState(connectIndex, 1);
					}
					CloudCatUtil.getCatIntelligenceInfo(connectIndex);
					break;
				case 2: // 运动检测
					AnalysisUtil.analysisClickEvent(JVIntelligenceSettingActivity.this, "CatDetectionState", "CatDetectionState");
					// The row one position above is read as the gate for this toggle. It is the
					// index-1 row in every filtered layout that still contains index 2, since only
					// index 3 is ever removed before it. When that switch is off, only a hint
					// toast is shown.
					if(settingList.get(position-1).isSwitchState()){
						createDialog("", true);
						if(settingList.get(position).isSwitchState()){
							CloudCatUtil.changeDetectionState(connectIndex, 0);
						}else{
							CloudCatUtil.changeDetectionState(connectIndex, 1);
						}
						CloudCatUtil.getCatIntelligenceInfo(connectIndex);
					}else{
						ToastUtil.show(JVIntelligenceSettingActivity.this, R.string.cat_detection_tips);
					}
					break;
				case 3: // 重力感应
					AnalysisUtil.analysisClickEvent(JVIntelligenceSettingActivity.this, "CatSensorState", "CatSensorState");
					createDialog("", true);
					if(settingList.get(position).isSwitchState()){
						CloudCatUtil.changeSensorState(connectIndex, 0);
					}else{
						CloudCatUtil.changeSensorState(connectIndex, 1);
					}
					CloudCatUtil.getCatIntelligenceInfo(connectIndex);
					break;
				case 4: // 场景模式
					AnalysisUtil.analysisClickEvent(JVIntelligenceSettingActivity.this, "CatDevMode", "CatDevMode");
					// Stays inert when setData found no scene-mode value for the device.
					if(settingList.get(position).isUseable()){
						devModeDialog();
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

	@Override
	protected void saveSettings() {
		
	}

	@Override
	protected void doWhenHome() {
		
	}

	@Override
	protected void freeMe() {
		
	}

	/**
	 * Every path that closes the screen, including the back key and the screen-off event, goes
	 * through this one method.
	 */
	private void backMethod() {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	// 报警文件种类
	private int alarmKindSelectIndex;
	private String[] alarmFileKindArray;
	/**
	 * Holds the choice made inside the open dialog; alarmKindSelectIndex changes only when the
	 * user confirms.
	 */
	private int alarmKindTempIndex;
	private ListView alarmFileKindListView = null;
	private TimeZoneAdapter alarmFileKindAdapter = null;
	private CustomDialog alarmFileKindDialog = null;

	/**
	 * Builds the dialog only on its first call and reuses it afterwards. Each call resets the
	 * pending choice to the committed one, so a choice left unconfirmed earlier never carries
	 * over.
	 */
	public void alarmFileKindDialog() {
		if (alarmFileKindDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.dialog_listview, null);
			alarmFileKindListView = (ListView) layout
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

			// 取消
			builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Cancelling throws away the pending choice and moves the highlight
							// back to the committed index.
							alarmKindTempIndex = alarmKindSelectIndex;
							alarmFileKindAdapter.setSelected(alarmKindTempIndex);
							alarmFileKindAdapter.notifyDataSetChanged();
						}
					});

			// 确定
			builder.setPositiveButton(
					getResources().getString(R.string.sure),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On confirm, the pending index becomes the committed one, is sent to
							// the device and is followed by an info request. The row text itself
							// is updated only when the reply reaches setData.
							alarmKindSelectIndex = alarmKindTempIndex;
							createDialog("", true);
							alarmFileKindAdapter.setSelected(alarmKindSelectIndex);
							alarmFileKindListView.setSelection(
									alarmKindSelectIndex);
							alarmFileKindAdapter.notifyDataSetChanged();
							CloudCatUtil.changeAlarmFileKind(connectIndex, alarmKindSelectIndex);
							CloudCatUtil.getCatIntelligenceInfo(connectIndex);
							alarmFileKindDialog.dismiss();
						}
					});

			builder.setTitle(getResources().getString(
					R.string.cat_alarm_file_kind));
			builder.setContentView(layout);
			alarmFileKindDialog = builder.create();
		}

		alarmKindTempIndex = alarmKindSelectIndex;
		alarmFileKindAdapter.setSelected(alarmKindSelectIndex);
		alarmFileKindListView.setSelection(alarmKindSelectIndex);
		alarmFileKindAdapter.notifyDataSetChanged();

		alarmFileKindDialog.show();
	}

	// 场景模式
	private int devModeTempIndex;
	private int devModeSelectIndex;
	private String[] devModeStrArray;
	private CustomDialog devModeDialog = null;
	private ListView devModeKindListView = null;
	private TimeZoneAdapter devModeKindAdapter = null;

	/**
	 * Unlike the alarm dialog, a new picker is built on every call, opened at the committed
	 * scene-mode index. Only the first option column is used, and its position is sent as the new
	 * mode.
	 */
	public void devModeDialog() {
		OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this,
				new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2,
							int options3, View v) {
						devModeSelectIndex = options1;
						createDialog("", true);
						CloudCatUtil.changeSceneModeState(connectIndex, devModeSelectIndex);
						CloudCatUtil.getCatIntelligenceInfo(connectIndex);
					}
				})
				.setCancelText(getResources().getString(R.string.cancel))
				.setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("").setContentTextSize(20)
				.setSelectOptions(devModeSelectIndex)
				.setCancelColor(getResources().getColor(R.color.pickview_text_color))
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color))
				.isRestoreItem(true).isCenterLabel(false)
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1,
							int options2, int options3) {
					}
				}).setLineSpacingMultiplier(1.8f).build();
		// The picker lists devModeStrArray in order, so a chosen position maps straight to the
		// same index in that array.
		pvCustomOptions.setPicker(Arrays.asList(devModeStrArray));
		pvCustomOptions.show();
	}
}
