/*
 * Shows the settings menu for one device and opens its sub-screens. The device number, names,
 * credentials source and connection state come from the launching Intent. When the caller has not
 * already connected, initUi opens a connection on a worker thread and closes the screen if that
 * fails. Each list tap starts a sub-screen for a result with the connection index and credentials.
 * The result code returned decides whether this screen passes a result up or drops the connection
 * itself, and whether the stored credentials are reset.
 */
package com.dratelor.xiaowei.octset;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.DevInfo_INF;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JVDeviceSettingOCT_IPCActivity extends DevSettingsBaseActivity {
	private final String TAG = this.getClass().getName();
	private TopBarLayout mTopBarView;
	private ListView setLV;
	private SettingAdapter settingAdapter;
	private String[] setStrArray;
	private String devFullNo, devNickName;	//设备的全码
	private Device connectDevice;	//在设备列表中选中的设备
	private String deviceType;
	private int cloudStorage;
	private boolean isApConnect;	//是否AP直连
	private boolean isLocal;	//是否是本地设备

	// 设置列表图标
	int[] imgId = { R.drawable.icon_set_alarm,
			R.drawable.icon_set_time, R.drawable.icon_set_system,
			R.drawable.icon_set_sdcard, R.drawable.icon_set_version,
			R.drawable.icon_set_other };

	private HashMap<String, String> devTypeMap = new HashMap<String, String>();
	/**
	 * Passed unchanged to every sub-screen; it is not read here.
	 */
	private String streamJSON = "";

	/**
	 * Window index used by every OctUtil and PlayUtil call. It defaults to 0 and is replaced by
	 * the first channel's index when this screen makes the connection.
	 */
	private int connectIndex = 0;
	/**
	 * True when the caller already holds the connection. That tells backMethod and
	 * onActivityResult to leave it open and not disconnect it.
	 */
	private boolean connected = false;

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Passes the callback on unchanged as a message, so the work happens in onHandler through
		// the handler.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj){
		try {
			switch(what){
				// Only this message code is handled; any other what value falls through and is
				// ignored.
				case 225:// 远程配置回调
					JSONObject jo = new JSONObject(obj.toString());
					String method = jo.optString("method");

					// The reply's method field names the request it answers, and only the
					// hardware-info reply is acted on, by logging its raw JSON.
					if(method.equals("dev_get_hwinfo")){
						DevInfo_INF devInfo = JSON.parseObject(obj.toString(), DevInfo_INF.class);
						MyLog.x(obj.toString());
					}
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void initSettings() {

		setStrArray = getResources().getStringArray(R.array.array_device_setting_unit);
		connected = getIntent().getBooleanExtra("connected", false);
		streamJSON = getIntent().getStringExtra("streamJSON");
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		devFullNo = this.getIntent().getStringExtra("devFullNo");
		devNickName = this.getIntent().getStringExtra("devNickName");
		// Looks the device up by its full number; a failed lookup gives null, which the check
		// below answers with finish().
		connectDevice = PlayUtil.getDeviceByNum(devFullNo);
		deviceType = this.getIntent().getStringExtra("deviceType");
		cloudStorage = getIntent().getIntExtra("cloudStorage", 0);
		isApConnect = getIntent().getBooleanExtra("isApConnect", false);
		isLocal = getIntent().getBooleanExtra("isLocal", false);

		// 更新设置列表
		getSettingList();

		// 参数检查
		if (null == connectDevice) {
			finish();
		}
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.dev_setting, mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);

		// 加载列表
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);

		// 未连接时先连接设备
		if(!connected){
			createDialog("", false);
			// An empty channel list or a null device throws a RuntimeException here, which is
			// printed, and then no connection is attempted.
			try {
				connectIndex = ((Channel) connectDevice.getChannelList().get(0)).getIndex();
				StartOctSettings();
			}catch (RuntimeException e){
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void doWhenHome() {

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


	private void StartOctSettings() {
		// 连接设备
		createDialog(R.string.elian_config_connecting_device, true);
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The connect call blocks, so it runs off the UI thread. Its result comes back
				// through a Handler that was created on the calling (UI) thread.
				final int connectresult = OctUtil.connectC2Device(connectIndex, connectDevice);
				handler.post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						// Any result up to 4095 counts as failure, with a toast and a close. For
						// example 4095 closes the screen, while 4096 only dismisses the dialog.
						if (connectresult <= 4095) {
							ToastUtil.show(
									JVDeviceSettingOCT_IPCActivity.this,
									R.string.main_menu_alarm_connect_fail);
							finish();
						}
					}

				});
			}
		}).start();
	}

	/**
	 * Sends a hardware-info request built with the user and password from the Intent extras. The
	 * reply comes back through onNotify as message 225.
	 */
	void dev_get_hwinfo(){
		String dev_get_hwinfo_v = OctUtil.dev_get_hwinfo(connectIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd"));
		PlayUtil.octRemoteConfig(connectIndex, dev_get_hwinfo_v);
	}

	/**
	 * 列表条目单击事件
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try{
				// Positions line up with settingList, which getSettingList builds in the same
				// order as setStrArray.
				Setting setting = settingList.get(position);
				Intent intent = new Intent();
				intent.putExtra("connectIndex", connectIndex);
				intent.putExtra("streamJSON", streamJSON);
				intent.putExtra("title", setting.getName());
				intent.putExtra("isApConnect", isApConnect);
				intent.putExtra("isLocal", isLocal);
				switch (position) {
				case 0://报警设置
					// Under an AP direct connection, alarm settings, like time settings below, are
					// refused with a long toast, and the method returns before anything is
					// launched.
					if(isApConnect){
						ToastUtil.show(JVDeviceSettingOCT_IPCActivity.this, getString(R.string.is_ap_connect), Toast.LENGTH_LONG);
						return;
					}
					intent.setClass(JVDeviceSettingOCT_IPCActivity.this, JVDevSettingsAlarmOCTActivity.class);
					intent.putExtra("user", connectDevice.getUser());
					intent.putExtra("pwd", connectDevice.getPwd());
					// These values are read from the launching Intent's extras and not from the
					// fields, so they match what this screen was given.
					intent.putExtra("imgpath", getIntent().getExtras().getString("imgpath"));
					intent.putExtra("deviceType", getIntent().getExtras().getString("deviceType"));
					intent.putExtra("devFullNo", getIntent().getExtras().getString("devFullNo"));
					intent.putExtra("connectIndex", connectIndex);
					break;
				case 1://系统设置
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("devNickName", devNickName);
					intent.putExtra("connectIndex", connectIndex);
					intent.putExtra("user", connectDevice.getUser());
					intent.putExtra("pwd", connectDevice.getPwd());
					intent.setClass(JVDeviceSettingOCT_IPCActivity.this, JVSystemSettingOCTActivity.class);
					break;
				case 2://sdcard
					intent.putExtra("connectIndex", connectIndex);
					intent.putExtra("user", connectDevice.getUser());
					intent.putExtra("pwd", connectDevice.getPwd());
					intent.putExtra("devFullNo",getIntent().getExtras().getString("devFullNo"));
					intent.setClass(JVDeviceSettingOCT_IPCActivity.this, JVSdCardOCTActivity.class);
					break;
				case 3://时间 
					if(isApConnect){
						ToastUtil.show(JVDeviceSettingOCT_IPCActivity.this, getString(R.string.is_ap_connect), Toast.LENGTH_LONG);
						return;
					}
					intent.setClass(JVDeviceSettingOCT_IPCActivity.this, JVTimeSettingOCTActivity.class);
					intent.putExtra("user", connectDevice.getUser());
					intent.putExtra("pwd", connectDevice.getPwd());
					intent.putExtra("title", setStrArray[3]);
					intent.putExtra("connectIndex", connectIndex);
					break;
				case 4://版本
					intent.putExtra("user", connectDevice.getUser());
					intent.putExtra("pwd", connectDevice.getPwd());
					intent.putExtra("connectIndex", connectIndex);
					intent.setClass(JVDeviceSettingOCT_IPCActivity.this, JVOtherSettingOCTActivity.class);
					break;
				// This entry and the default case set no target class.
				case 5://其它
					break;
				default:
					break;
				}

				// Request code 4612 is the one onActivityResult checks for. The caught exception
				// covers launch failures as well as a null device.
				startActivityForResult(intent, 4612);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	// 构造设置列表
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	/**
	 * Rebuilds the menu with one entry per string, each paired with imgId at the same index. It
	 * relies on setStrArray having no more entries than imgId.
	 */
	private void getSettingList() {
		if (null == settingList) {
			settingList = new ArrayList<Setting>();
		}

		// Clearing keeps the same list object that initUi handed to the adapter, so
		// notifyDataSetChanged shows the new entries.
		settingList.clear();

		if (null == setStrArray || setStrArray.length == 0) {
			return;
		}

		for (int position = 0; position < setStrArray.length; position++) {
			Setting setting = new Setting(position, setStrArray[position], "",
					2, false, 0, "", imgId[position]);
			settingList.add(setting);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 4612){
			switch(resultCode){
				// A child returning 4613 closes this screen as well. The code is passed up when
				// the caller owns the connection; otherwise this screen disconnects its own
				// window.
				case 4613:
					if(connected){
						setResult(4613);
					}else{
						OctUtil.disConnectWindow(connectIndex);
					}
					finish();
					break;
				// The same close-and-disconnect handling as 4613, plus the saved device is reset
				// to user "admin" with an empty password and stored through the group manager.
				case 4672:
					if(connected){
						setResult(4613);
					}else{
						OctUtil.disConnectWindow(connectIndex);
					}
					connectDevice.setUser("admin");
					connectDevice.setPwd("");
					JVDeviceGroupManager.getInstance().updateDevice(connectDevice);
					finish();
					break;

			}
		}
	}



	private void backMethod(){
		// Only the connected window is disconnected, and only when this screen opened the connection; a
		// connection the caller already held is left open.
		if(!connected){
			OctUtil.disConnectWindow(connectIndex);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	@Override
	protected void onResume() {
		// Looks the device up again, so credentials changed by a sub-screen are used on the next
		// tap. The list is then rebuilt and redrawn.
		connectDevice = PlayUtil.getDeviceByNum(devFullNo);
		getSettingList();
		settingAdapter.notifyDataSetChanged();

		super.onResume();
	}

}
