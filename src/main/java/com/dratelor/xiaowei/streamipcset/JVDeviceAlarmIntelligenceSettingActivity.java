/*
 * Shows a stream device's intelligent alarm options as a switch list and lets the user toggle the
 * sound alarm. initSettings reads the shared StreamBean JSON and the Intent extras, parseJson
 * pulls the light and sound states, and initSettingList builds one Setting row per string-array
 * entry, hiding a row when its support flag is false. initUi then binds the rows and calls
 * refreshList, which needs settingList and streamJson to be filled first. A tap on row 4 sends the
 * flipped sound value to the device. Replies come back through onNotify, the handler, onHandler
 * and parseData, which update the states, store them in StreamBean and refresh the list.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.streamcatset.StreamBean;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 流媒体设备 【设置-报警设置-智能报警】
 */
public class JVDeviceAlarmIntelligenceSettingActivity extends BaseActivity {
	private TopBarLayout mTopBarView;
	
	// Json
	private JSONObject streamJson;
	// 设备连接索引
	private int connectIndex = 0;
	// 设备是否已连接
	private boolean connected;
	// 设备编号
	private String devFullNo;
	// 顶部标题
	private String title;
	
	/**
	 * Capability flags read by initSettingList; a false flag hides the matching row.
	 */
	private boolean mIntellLineSupport;
	private boolean mIntellEnterSupport;
	private boolean mCoverSupport;
	private boolean mAlarmLightSupport;
	private boolean mAlarmSoundSupport = true;//默认设备都支持声音报警
	
	// 开关：1打开；0关闭
	private int mIntellLine;
	private int mIntellEnter;
	private int mCover;
	private int mAlarmLight;
	/**
	 * A value of -1 means the device JSON lacked the key; refreshList then shows the switch off,
	 * since only 1 counts as on.
	 */
	private int mAlarmSound;

	private ListView setLV;
	/**
	 * Row labels and tips are indexed in step: row i takes label i and tip i.
	 */
	private String[] setStrArray;
	private String[] setTipsArray;
	
	private SettingAdapter settingAdapter;
	/**
	 * Rows in string-array order; each Setting keeps its array index, which refreshList and the
	 * click listener switch on.
	 */
	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	
	@Override
	protected void initSettings() {
		// 获取流端普通参数
		streamJson = StreamBean.getStreamData();
		// 获取当前页面输入选项字符串
		setStrArray = getResources().getStringArray(R.array.array_device_setting_stream_alarm_intel_new);
		setTipsArray = getResources().getStringArray(R.array.array_device_setting_stream_alarm_intel_tips_new);

		// 获取流端播放索引值
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		// 获取流端连接状态
		connected = getIntent().getBooleanExtra("connected", false);
		// 获取顶部信息
		title = getIntent().getStringExtra("title");
		// 获取设备编号
		devFullNo = getIntent().getStringExtra("devFullNo");
		
		// Must run before initSettingList so that the light support flag is known when rows are
		// hidden.
		parseJson();
		
		initSettingList();
	}
	
	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
		
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);

		// Sets the light and sound switches from the parsed states before the first draw.
		refreshList();
	}
	
	/**
	 * 解析普通参数
	 */
	private void parseJson() {
		// -1 marks "not reported" for every state this method sets.
		int mVal = -1;
		mIntellLine = -1;
		mIntellEnter = -1;
		mCover = -1;
		
		// 是否支持声光报警
		mVal = streamJson.containsKey("bSupportAlarmLight") ? streamJson.getInteger("bSupportAlarmLight") : -1;
		// Only an explicit 1 means supported; a missing key gives -1 and hides the light row.
		mAlarmLightSupport = (mVal == 1);
		// 声音报警
		mAlarmSound = streamJson.containsKey("bAlarmSound") ? streamJson.getInteger("bAlarmSound") : -1;
		// 光报警
		mAlarmLight = streamJson.containsKey("bAlarmLight") ? streamJson.getInteger("bAlarmLight") : -1;
	}
	
	/**
	 * 初始化viewList
	 */
	private void initSettingList() {
    	if (settingList == null) {
    		settingList = new ArrayList<Setting>();
    	}
    	// Cleared so that a repeated call rebuilds the rows instead of appending duplicates.
    	settingList.clear();
    	
    	// With no labels the list stays empty, and refreshList has nothing to update.
    	if (setStrArray == null || setStrArray.length == 0) {
    		return;
    	}
    	
    	Setting setting = null;
    	for (int i = 0; i < setStrArray.length; i++) {
    		switch (i) {
    		case 0:
    			setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
    			if (!mIntellLineSupport) {
        			// 隐藏“绊线”
        			setting.setHide(true);
        		}
    			break;
    		case 1:
    			setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
    			if (!mIntellEnterSupport) {
        			// 隐藏“对象进出检测”
        			setting.setHide(true);
        		}
    			break;
    		case 2:
    			setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
    			if (!mCoverSupport) {
        			// 隐藏“遮挡报警”
        			setting.setHide(true);
        		}
    			break;
    		case 3:
    			setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
    			if (!mAlarmLightSupport) {
        			// 隐藏“声光报警”
        			setting.setHide(true);
        		}
    			break;
    		case 4:
    			setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
    			if (!mAlarmSoundSupport) {
        			// 隐藏“声音报警”
        			setting.setHide(true);
        		}
    			break;
    		}
    		
    		// 设置提示文字
    		setting.setStringTips(setTipsArray[i]);
    		settingList.add(setting);
    	}
    }
    
    /**
	 * 返回
	 */
	private void backMethod() {
		finish();
	}
	
	@Override
	protected void doWhenHome() {
	}
	
	@Override
	protected void saveSettings() {
	}
	
	@Override
	protected void freeMe() {
	}
	
	@Override
	public void onBackPressed() {
		backMethod();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 4612/4613 pair is handled: the child screen's 4613 is passed on to this
		// screen's caller and this screen closes too.
		if (requestCode == 4612
				&& resultCode == 4613) {
			setResult(4613);
			finish();
		}
	}
	
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

		// Re-posts the callback as a Message on handler, carrying the same four values unchanged.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		MyLog.e("streamNormal", getLocalClassName() + "what = " + what + "; arg1 = " + arg1 + "; arg2 = " + arg2 + " obj = " + obj);
		switch (what) {
		// 新版直连设备回调
		case 214:// 透传数据响应
		case 220:// 校验密码请求
			dismissDialog();
			// arg2 carries an error code. Codes 11 to 14 show specific messages, any other code
			// above 10 (for example 15) shows a generic one and returns, and 10 or below means obj
			// holds the JSON reply.
			switch (arg2) {// 根据返回的错误码来显示对应的提示语
			case 11:
				ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_11), 1);
				break;
			case 12:
				ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_12), 1);
				break;
			case 13:
				ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_13), 1);
				break;
			case 14:
				ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_14), 1);
				break;
			default:
				if (arg2 > 10) {
					ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_default), 1);
					return;
				}
				try {
					// A reply that fails to parse is only logged, so the switches keep their
					// previous states.
					parseData(obj.toString());
				} catch (Exception e) {
					MyLog.e("LOOOG_STREAM_NORMAL", getLocalClassName() + e.toString());
				}
				break;
			}
			
			break;
		// 直连设备回调
		case 211:// 设备连接回调
			// 设备连接情况
			PlayCallBack.streamDevConnectRes(connectIndex, arg2, this, null, null);
			// Codes 6 and 13 close this screen with result 4613 for the screen that started it.
			if (arg2 == 6 || arg2 == 13) {
				setResult(4613);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 解析返回值
	 * 
	 * @param data
	 */
	private void parseData(String data) {
		MyLog.e("streamNormal-parseData", "data = " + data);
		JSONObject json = JSON.parseObject(data);
		// A missing nCmd, nPacketType or result key makes getInteger return null, and unboxing it
		// throws; the try in onHandler catches and logs this.
		int cmd = json.getInteger("nCmd");
		int packetType = json.getInteger("nPacketType");
		int result = json.getInteger("result");
		String reason = json.getString("reason");
		String jsonData = json.getString("data");
		JSONObject dataJson = JSON.parseObject(jsonData);

		// A result of 0 shows the device's reason and leaves every state unchanged.
		if (result == 0) {
			ToastUtil.show(this, reason, 1);
			return;
		}
		
		switch (cmd) {
		case 8:// 设置
			switch (packetType) {
			// A full parameter reply carries the new values in its data object; an absent key
			// resets that state to -1.
			case 1:// 提交普通参数
				dismissDialog();
				mAlarmSound = dataJson.containsKey("bAlarmSound") ? dataJson.getInteger("bAlarmSound") : -1;
				mAlarmLight = dataJson.containsKey("bAlarmLight") ? dataJson.getInteger("bAlarmLight") : -1;
				break;
			case 10:// 扩展事件声音报警
				// The earlier return guarantees result is nonzero here, so with result 1 the value
				// flips, e.g. 0 + 1 = 1 and 1 + 1 = 2 % 2 = 0. An unknown -1 counts as 0 and becomes 1.
				mAlarmSound = (Math.max(mAlarmSound, 0) + result) % 2;
				break;
			case 15:// 扩展事件光报警
				// With result 1, 0 becomes 1, 1 becomes 0, and -1 becomes 0.
				mAlarmLight = (mAlarmLight + result) % 2;
				break;
			default:
				break;
			}
			break;
		case 2:// 获取
		default:
			break;
		}
		if (streamJson.containsKey("bAlarmSound"))
			streamJson.put("bAlarmSound", mAlarmSound);
		if (streamJson.containsKey("bAlarmLight"))
			streamJson.put("bAlarmLight", mAlarmLight);
		
		// Stores the updated JSON back into StreamBean, where initSettings reads it.
		StreamBean.setStreamData(streamJson);
		refreshList();
	}
	
	/**
	 * 刷新列表显示
	 */
	private void refreshList() {
		Setting item;
		for (int i = 0; i < settingList.size(); i++) {
			// Matches on each row's stored index rather than its list position.
			int index = settingList.get(i).getIndex();
			switch (index) {// 修改每项设置value和显示状态
			case 3:
				item = settingList.get(i);
				item.setSwitchState(mAlarmLight == 1);
				// 刷新内存数据
				streamJson.put("bAlarmLight", mAlarmLight);
				break;
			case 4:
				item = settingList.get(i);
				item.setSwitchState(mAlarmSound == 1);
				// 刷新内存数据
				streamJson.put("bAlarmSound", mAlarmSound);
				break;
			default:
				break;
			}
		}
		
		// Saves the values just written for rows 3 and 4 to StreamBean before redrawing.
		StreamBean.setStreamData(streamJson);
		settingAdapter.setData(settingList);
		settingAdapter.notifyDataSetChanged();
		// Closes the wait dialog opened by a row tap.
		dismissDialog();
	}
	
	/**
	 * 监听
	 */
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

	/**
	 * 监听
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Shows a wait dialog; dismissDialog in onHandler or refreshList closes it when a
			// reply arrives.
			createDialog(-1, false);
			
			// position can index settingList directly, because the adapter holds that same list.
			Setting setting = settingList.get(position);
			int index = setting.getIndex();
			switch (index) {
			case 0:	// 绊线
				break;
			case 1:	// 对象进出检测
				break;
			case 2:	// 遮挡报警
				break;
			case 3:	// 声光报警
				break;
			case 4:	// 声音报警
				AnalysisUtil.analysisClickEvent(JVDeviceAlarmIntelligenceSettingActivity.this, "IpcSetAlarmSound", "IpcSetAlarmSound");
				if (connected) {
					// Sends the opposite of the current sound state: 0 sends 1, 1 sends 0, and an
					// unknown -1 counts as off and sends 1. The list only updates when the device
					// replies through parseData.
					StreamPlayUtils.setStreamAlarmSound(connectIndex, String.format(Locale.CHINA, "bAlarmSound=%d;", (Math.max(mAlarmSound, 0)+1)%2));
				} else {
					// Without an open connection, the value goes by device number, with the user
					// name and password held as static fields on JVDeviceSettingActivity.
					StreamPlayUtils.setStreamAlarmSoundDirect(devFullNo, String.format(Locale.CHINA, "bAlarmSound=%d;", (Math.max(mAlarmSound, 0)+1)%2),
							JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
				}
				break;
			default:
				break;
			}
		}
	};
}
