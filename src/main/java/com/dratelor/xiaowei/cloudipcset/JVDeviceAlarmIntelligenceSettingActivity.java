/*
 * Shows a list of alarm switches for one device channel and keeps it in step with the
 * configuration the device reports. initSettings reads the connection index and title from the
 * launching Intent, asks the device for its configuration and builds the rows. initUi, which needs
 * the title already read, binds those rows to the list. When the full-configuration callback
 * arrives, parseJson pulls support flags and current values from the JSON, and refreshList pushes
 * them into the rows. Tapping the alarm light or alarm sound row sends the opposite of the current
 * value, then asks for the configuration again so the rows can be redrawn from the reply.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

public class JVDeviceAlarmIntelligenceSettingActivity extends BaseActivity {

	private static final String TAG = "JVDeviceAlarmIntelligenceSettingActivity";
	private ListView setLV;
	private String[] setStrArray;
	private String[] setTipsArray;
	private SettingAdapter settingAdapter;
	private String title; // 标题头部

	// 顶部布局对象
	private TopBarLayout mTopBarView;

	/**
	 * Raw configuration text from the last full-configuration callback; parseJson reads it from
	 * here.
	 */
	private String settingJson = "";

	private String devFullNo;
	private int connectIndex = 0;

	private boolean connected; // 设备通道是否在线

	/**
	 * Request code checked in onActivityResult: when a started screen answers with
	 * RESP_APP_UPDATE_ACTIVITY, this screen passes that result on and closes too, so a stack of
	 * settings screens can unwind at once.
	 */
	private static final int REQ_APP_UPDATE_ACTIVITY = 0x1204;
	private static final int RESP_APP_UPDATE_ACTIVITY = 0x1205;

	/**
	 * Each support flag decides whether a row is shown; the paired int holds the device's current
	 * value, where 1 means on.
	 */
	private boolean mCoverSupport;
	private int mCover;

	private boolean mIntellLineSupport;
	private int mIntellLine;
	private boolean mIntellEnterSupport;
	private int mIntellEnter;

	private boolean mAlarmLightSupport;
	private int mAlarmLight;
	/**
	 * Starts true so the alarm sound row is visible before any configuration is parsed; nothing in
	 * this class changes it.
	 */
	private boolean mAlarmSoundSupport = true;
	private int mAlarmSound;

	/**
	 * One row per entry of the setting name array; Setting.getIndex equals the position in that
	 * array, which is how refreshList and the click listener find the light (3) and sound (4)
	 * rows.
	 */
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_APP_UPDATE_ACTIVITY&& resultCode == RESP_APP_UPDATE_ACTIVITY) {
			setResult(RESP_APP_UPDATE_ACTIVITY);
			finish();
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object msgContent) {
		// Queues the event on the inherited handler instead of handling it here, so onHandler does
		// the work when the message is dispatched.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2,
				msgContent));
	}

	@SuppressLint("LongLogTag")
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
							JVDeviceAlarmIntelligenceSettingActivity.this,
							arg1, arg2, obj, null, true, null)) {
				MyActivityManager.getActivityManager()
						.popAllActivityExceptOneClass(JVMainActivity.class);
			}
			break;

		case JVStreamConst.WHAT_CALL_NORMAL_DATA:
			SettingsUtil.requestTextChat(connectIndex);
			break;

		// 配置信息全的回调
		case 3856:
			try {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(
							JVDeviceAlarmIntelligenceSettingActivity.this,
							"配置信息全的回调");
				}
				@SuppressWarnings("unchecked")
				HashMap<String, Object> nativeMap = (HashMap<String, Object>) obj;
				// Only the cloudsee_hwinfo_obj entry of the payload map is used; a null or wrongly
				// typed payload ends in the catch, which only prints the stack trace.
				settingJson = (String) nativeMap
						.get("cloudsee_hwinfo_obj");
				parseJson();

				refreshList();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1327:
			SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null); // 获取设备配置信息
			break;

		default:
			break;
		}

	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// Only the light and sound rows are refreshed; rows 0 to 2 keep the hidden state set in
		// initSettingList. Only a value of exactly 1 turns a switch on, so 0 or -1 shows it off.
		for (int i = 0; i < settingList.size(); i++) {
			switch (settingList.get(i).getIndex()) {
			case 3:// 报警灯
				if (mAlarmLightSupport) {
					settingList.get(i).setHide(false);
				} else {
					settingList.get(i).setHide(true);
				}
				settingList.get(i).setSwitchState(mAlarmLight == 1 ? true
						: false);

				break;

			case 4:// 报警音
				settingList.get(i).setSwitchState(mAlarmSound == 1 ? true
						: false);
				break;

			}
		}
		settingAdapter.setData(settingList);
		settingAdapter.notifyDataSetChanged();
		dismissDialog();
	};

	/**
	 * 监听点击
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
	 * 监听返回动作
	 */
	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * 返回按钮
	 */
	private void backMethod() {
		finish();
	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	protected void initSettings() {
		setStrArray = getResources().getStringArray(
				R.array.array_device_setting_stream_alarm_intel_new);
		setTipsArray = getResources().getStringArray(
				R.array.array_device_setting_stream_alarm_intel_tips_new);
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		connected = getIntent().getBooleanExtra("connected", false);
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");

		// The reply comes back later through onHandler, after the rows below already exist.
		SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);

		initSettingList();
	}

	/**
	 * 初始化设置的列表
	 */
	private void initSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}
		Setting set = null;

		// Each row's tip is read from setTipsArray at the same position, so the tips array must be
		// at least as long as the names array. Support flags still hold their defaults here, so
		// rows 0 to 3 start hidden and row 4 starts shown.
		for (int i = 0; i < setStrArray.length; i++) {
			switch (i) {
			case 0:
				set = new Setting(i, setStrArray[i], "", 1, false, 0, "",
						-1);
				if (!mIntellLineSupport) {
					set.setHide(true);
				}
				break;

			case 1:// 智能进入报警
				set = new Setting(i, setStrArray[i], "", 1, false, 0, "",
						-1);
				if (!mIntellEnterSupport) {
					set.setHide(true);
				}
				break;

			case 2:// 遮挡报警
				set = new Setting(i, setStrArray[i], "", 1, false, 0, "",
						-1);
				if (!mCoverSupport) {
					set.setHide(true);
				}
				break;

			case 3:// 报警灯
				set = new Setting(i, setStrArray[i], "", 1, false, 0, "",
						-1);
				if (!mAlarmLightSupport) {
					set.setHide(true);
				}
				break;

			case 4:// 报警音
				set = new Setting(i, setStrArray[i], "", 1, false, 0, "",
						-1);
				if (!mAlarmSoundSupport) {
					set.setHide(true);
				}
				break;

			}
			set.setStringTips(setTipsArray[i]);
			settingList.add(set);
		}
	}

	/**
	 * json解析，先解析出来
	 */
	private void parseJson() {
		// The three intelligence values are reset to -1 on every parse; only the light and sound
		// values are read below.
		mIntellLine = -1;
		mIntellEnter = -1;
		mCover = -1;
		HashMap<String, String> rootMap = FunctionUtil.genMsgMap(settingJson);

		// 是否支持报警灯
		if (rootMap.containsKey("bSupportRedWhiteCtrl")) {
			// Alarm light counts as supported only when the key exists and its value is "1",
			// ignoring case; "0" and a missing key both give false.
			if ("1".equalsIgnoreCase(rootMap.get("bSupportRedWhiteCtrl"))) {
				mAlarmLightSupport = true;
			} else {
				mAlarmLightSupport = false;
			}
		} else {
			mAlarmLightSupport = false;
		}

		// The light value is read only when the light is supported; otherwise it keeps its earlier
		// value.
		if (mAlarmLightSupport) {
			// 获取报警灯
			mAlarmLight = FunctionUtil.genIntValueByKey(rootMap, "bAlarmLight");
		}

		// 获取报警音
		mAlarmSound = FunctionUtil.genIntValueByKey(rootMap, "bAlarmSound");

		MyLog.e(TAG, "get:mAlarmLight=" + mAlarmLight + ";mAlarmSound="
				+ mAlarmSound);

	}

	@Override
	protected void freeMe() {

	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		// 设置点击监听
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);

		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);

		setLV.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * 监听点击
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			// A dialog opens for every tap, but only rows 3 and 4 go on to send a command.
			createDialog(-1, false);
			switch (settingList.get(position).getIndex()) {

			case 3:// 报警灯
				createDialog("", true);
				// The new state is the opposite of the stored one: a stored 1 sends false, and any
				// other value sends true.
				if (1 == mAlarmLight) {
					SettingsUtil.setAlarmLight(connectIndex, 0, false, "", "");
				} else {
					SettingsUtil.setAlarmLight(connectIndex, 0, true, "", "");
				}
				// Reading the configuration again lets the row show the device's actual state
				// instead of assuming the command worked.
				SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null,
						null); // 获取设备配置信息
				break;

			case 4:// 报警音
				createDialog("", true);
				SettingsUtil.setAlarmSoundEnable(connectIndex, 0,
						mAlarmSound == 1 ? false : true, 0, null, null, null,
						null);
				SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null,
						null); // 获取设备配置信息
				break;

			}

		}
	};

	@Override
	protected void saveSettings() {

	}
}
