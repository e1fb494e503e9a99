/*
 * Second stage of adding a device over the phone's direct hotspot link. The user picks a home
 * Wi-Fi network and password on step page 0, and CloudSEE2ApSetThread pushes them to the device
 * over that link. It then moves the phone back to the chosen network. Two routes then look for the
 * device in parallel: CloudSEE2ReSetWifiSearchThread by LAN broadcast, and checkOnline by server
 * polling; the first to succeed calls addDevice, which binds the device or updates its password.
 * The worker threads talk to the UI only through handler messages, and they share the volatile
 * flags apSetCallBack, searchDevCallBack and stopSearch with onHandler.
 */
package com.dratelor.xiaowei.qradddevice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.NetConfigUtil;
import com.dratelor.encode.encodebean.BroadBean;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.LocalAPManager;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.NetWorkUtil;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.ResourcesUnusualUtil;
import com.dratelor.xiaowei.utils.WifiAdmin;
import com.dratelor.xiaowei.utils.WifiConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机用AP直连设备,IPC历史输入
 * 
 */
public class JVAddByApVideoActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = "JVAddByApVideoActivity";
	/**
	 * Chooses the Wi-Fi push call, the LAN search type and the hotspot prefix in getIPCHead:
	 * values 1 and 3 each have their own branch, and every other value takes the default path.
	 */
	private int connectProto; //连接协议
	private String devUser;
	private String devPwd;
	/**
	 * Handle of the phone's existing link to the device hotspot. It goes to the set-Wi-Fi call for
	 * protocols other than 1 and to FunctionUtil.disconnect when the flow ends.
	 */
	private int apConnectIndex = 0;//用AP连接的索引
	private Device device;
	private String qrDeviceNum = "";// 要添加的设备序列号
	/**
	 * When false, addDevice only updates the stored device password through modifyDevice; when
	 * true, it binds the device to the account through addDevice.
	 */
	private boolean needBind = false;// 是否需要账号绑定
	private TopBarLayout mTopBarView;
	private TextView notSupport5G;
	private TextView change5G;
	private EditText wifiNameET;
	private ImageButton wifiListIB;
	private RelativeLayout wifiNameLayout;
	private LinearLayout localVideoCheck;
	private EditText wifiPwdET;
	private ToggleButton wifiPwdEye;
	private Button secondStepNextBtn;
	private Button apConnectBtn;
	private TextView whySetFailedTV;
	private Button reConnectBtn;
	private ImageButton ap_clear_btn;
	/**
	 * Index into apConfigLayoutList: 0 is the Wi-Fi form, 1 the failure page and 2 the failure
	 * explanation. WHAT_SET_RESULT and the forward buttons raise it, and backMethod lowers it.
	 */
	private int configOnShowIndex; //控件显示的索引标志 0-2
	private ArrayList<View> apConfigLayoutList; //每个步骤对应的界面结构集合
	private int[] titleIdArray = new int[]{R.string.choose_set_wifi, R.string.ap_connect_failed,
			R.string.ap_connect_failed_why};

	private ListView setWifiLV;
	private WifiAdapter setWifiAdapter;
	private List<ScanResult> setWifiList = new ArrayList<ScanResult>();
	/**
	 * Filled by the scan in showTipAtIndex, then filtered into setWifiList by getSetWifiList.
	 */
	private List<ScanResult> scanResultList;// 扫描热点结果
	/**
	 * refreshWifiState stores WifiInfo.getSSID() here, which the platform wraps in quotes for
	 * UTF-8 names, while a popup pick stores the ScanResult SSID.
	 */
	private String currentWifiName = "";//原有的WiFi名字
	/**
	 * Set only once, from the first connected SSID that refreshWifiState sees while this is still
	 * empty.
	 */
	private String enterWifiName = "";//输入过的WiFi名字
	private PopupWindow wifiListPopWin;
	private WifiManager mWifiManager = null;
	private WifiConfigManager mWifiConfigManager;
	private WifiAdmin mWifiAdmin = null;
	private CloudSEE2ApSetThread cloudSEE2ApSetThread; //设置设备wifi线程

	private static final int WHAT_AP_SETTING_DISMISS_DIALOG = 3;
	private static final int WHAT_AP_SETTING = 1; //各种步骤
	private static final int WHAT_SET_RESULT = 2; //最终配置结果
	/**
	 * Written by onHandler and polled by the worker threads, hence volatile. apSetCallBack means
	 * the device answered the Wi-Fi push; searchDevCallBack means LAN search found the device.
	 */
	private volatile boolean apSetCallBack = false;
	private volatile boolean searchDevCallBack = false;
	private boolean connectedDevFailed = false;
	/**
	 * Stay empty and zero until a LAN search broadcast for this device arrives; getCloudFreePower
	 * forwards them only when the IP is non-empty.
	 */
	private String qrDeviceIp = "";
	private int qrDevicePort = 0;
	
	/**
	 * In seconds; checkOnline waits 4 * 10 * 1000 = 40000 ms before each server query.
	 */
	public static final int REFRESH_DELAY = 10;//搜索刷新数据时间间隔
	
	/**
	 * Callback for the bind request from addDevice. Both outcomes drop the AP link; failure closes
	 * the screen at once, and success goes on to the free cloud check.
	 */
	private ResponseListener<JSONObject> addDeviceListener = new ResponseListener<JSONObject>() {

		@Override
		public void onError(RequestError error) {

			String message = getResources().getString(R.string.mydev_add_error);
			try {
				// Appends a server text looked up by error code, e.g. code 5 looks up
				// "web_error_5". If the lookup throws, the message stays the bare failure string.
				message = message + ":" + ResourcesUnusualUtil.getString("web_error_" + error.errcode);
			} catch (Exception e) {
				e.printStackTrace();
			}

			MyLog.e(TAG, "addDeviceListener-failed:" + message);
			// Codes 203 and 204 get the Wi-Fi-set success text instead of the error message, but
			// the screen still closes without the free cloud check.
			if (error.errcode == 203 || error.errcode == 204) {
				ToastUtil.show(JVAddByApVideoActivity.this, R.string.ap_wifi_set_success);
			} else {
				ToastUtil.show(JVAddByApVideoActivity.this, message, Toast.LENGTH_SHORT);
			}
			dismissDialog();
			//添加设备失败的时候断开AP直连的连接
			FunctionUtil.disconnect(apConnectIndex);
			finish();
		}

		@Override
		public void onSuccess(JSONObject result) {

			MyLog.fmt("LOOOG_DEVICE", "addDevice %s", result.toString());

			dismissDialog();
			ToastUtil.show(JVAddByApVideoActivity.this, R.string.mydev_add_success);

			JVDevice dev = new JVDevice();
			dev.initWithJsonOfAccountSDK(result);

			// device was created in addDevice when the bind request was issued; here it takes the
			// fields parsed from the server reply before going to the group manager.
			device.update(dev);

			MyLog.e(TAG, "addDeviceListener-success:" + result.toString());
			
			JVDeviceGroupManager.getInstance().updateDevice(device);
			JVDeviceGroupManager.getInstance().refreshAndSendNotice(device.getFullNo());

			//添加设备成功后断开AP连接
			FunctionUtil.disconnect(apConnectIndex);
			// adList is fetched once, and the same reference is logged before and after delDev.
			ArrayList<JVDevice> adList = LocalAPManager.getInstance()
					.checkLocalAPs();
			if (adList == null || adList.size() == 0) {
				MyLog.e(TAG,
						"addDeviceListener-adList-before111111111111111:null");
			} else {
				for (int i = 0; i < adList.size(); i++) {
					MyLog.e(TAG,
							"addDeviceListener-adList-before111111111111111:index="
									+ i + ";dev=" + adList.get(i).getGid());
				}
			}
			//添加成功后,删除已连接的AP设备对象
			LocalAPManager.getInstance().delDev(qrDeviceNum);
			if (adList == null || adList.size() == 0) {
				MyLog.e(TAG,
						"addDeviceListener-adList-after22222222222222:null");
			} else {
				for (int i = 0; i < adList.size(); i++) {
					MyLog.e(TAG,
							"addDeviceListener-adList-after2222222222222:index="
									+ i + ";dev=" + adList.get(i).getGid());
				}
			}

			// Last step of a successful bind: getCloudFreePower decides whether to open the free
			// cloud page, and it finishes this activity in every outcome.
			getCloudFreePower();
		}

	};

	@Override
	protected void initSettings() {
		// All parameters come from the launching intent; a missing extra defaults to false, 0 or
		// null.
		needBind = getIntent()
				.getBooleanExtra("needBind", false);
		qrDeviceNum = getIntent().getStringExtra("qrDeviceNum");
		connectProto = getIntent().getIntExtra("connWay", 0);
		devUser = getIntent().getStringExtra("user");
		devPwd = getIntent().getStringExtra("pwd");
		apConnectIndex = getIntent().getIntExtra("connectIndex", 0);

		if(AppConsts.DEBUG_STATE){
		ToastUtil.show(JVAddByApVideoActivity.this,"connectProto="+connectProto
				+";devPwd="+devPwd);
		}
		mWifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		mWifiConfigManager = new WifiConfigManager(this);
		// The overrides are empty and the receiver hook returns null, so this activity learns the
		// connection state by polling isWifiConnected rather than from these notifications.
		mWifiAdmin = new WifiAdmin(this) {
			@Override
			public void onNotifyWifiConnected() {

			}

			@Override
			public void onNotifyWifiConnectFailed() {

			}

			@Override
			public Intent myRegisterReceiver(BroadcastReceiver receiver,
					IntentFilter filter) {
				return null;
			}

			@Override
			public void myUnregisterReceiver(BroadcastReceiver receiver) {

			}
		};

	}

	@SuppressLint("NewApi")
	@Override
	protected void initUi() {
		setContentView(com.dratelor.xiaowei.R.layout.activity_adddev_by_ap_video);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(com.dratelor.xiaowei.R.drawable.icon_back, -1, "", this);

		notSupport5G = (TextView) findViewById(R.id.not_support_5G);
		change5G = (TextView) findViewById(R.id.not_support_5G_change);

		wifiNameET = (EditText) findViewById(R.id.wifiname_textview);
		wifiListIB = (ImageButton) findViewById(R.id.wifi_list_btn);
		wifiNameLayout = (RelativeLayout) findViewById(R.id.wifi_name_layout);

		localVideoCheck = (LinearLayout) findViewById(R.id.local_video_check);
		localVideoCheck.setVisibility(View.GONE);

		wifiPwdET = (EditText) findViewById(R.id.wifipwd_textview);
		wifiNameET.setText(R.string.device_wifi_set_select_wifi);
		wifiPwdEye = (ToggleButton) findViewById(R.id.pwd_eye);
		CommonUtil.setEdNoChinaese(wifiPwdET);
		// The password starts out shown in plain text, matching the eye toggle that is set checked
		// below.
		wifiPwdET.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		wifiPwdET.setSelection(wifiPwdET.getText().toString().length());
		wifiPwdEye.setChecked(true);
		wifiPwdEye
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked) {
						if (isChecked) {
							wifiPwdET
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							wifiPwdET.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}

						// Changing the input type resets the cursor, so it is moved back to the
						// end of the text.
						wifiPwdET
								.setSelection(wifiPwdET.getText().toString().length());
						wifiPwdEye.setChecked(isChecked);
					}
				});

		wifiPwdET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while there is password text. This relies on
				// ap_clear_btn being bound before any text is set.
				if (wifiPwdET.getText().toString().length() > 0) {
					ap_clear_btn.setVisibility(View.VISIBLE);
				} else {
					ap_clear_btn.setVisibility(View.INVISIBLE);
				}
			}

		});

		secondStepNextBtn = (Button) findViewById(R.id.apconfig_second_next_tip);
		secondStepNextBtn.setOnClickListener(this);

		apConnectBtn = (Button) findViewById(R.id.ap_connect);
		apConnectBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		apConnectBtn.setOnClickListener(this);
		wifiListIB = (ImageButton) findViewById(R.id.wifi_list_btn);
		wifiListIB.setOnClickListener(this);
		whySetFailedTV = (TextView) findViewById(R.id.why_textview);
		reConnectBtn = (Button) findViewById(R.id.reconnect_button);
		whySetFailedTV.setOnClickListener(this);
		reConnectBtn.setOnClickListener(this);

		// Must be bound before showTipAtIndex runs below, because refreshWifiState sets the
		// password text, which fires the watcher that touches this button.
		ap_clear_btn = (ImageButton) findViewById(R.id.ap_clear_btn);

		ap_clear_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wifiPwdET.setText("");
			}
		});

		// 初始化数据
		initApConfigLayout();
		// Runs before initWifiListPopWindow because it performs the Wi-Fi scan whose results
		// getSetWifiList filters into the popup list.
		showTipAtIndex();
		initWifiListPopWindow();
	}

	/**
	 * Registers the three step pages in the order configOnShowIndex uses: Wi-Fi form, connection
	 * failure, failure reasons.
	 */
	private void initApConfigLayout() {
		apConfigLayoutList = new ArrayList<View>();
		apConfigLayoutList.add(findViewById(R.id.ap_config_second));
		apConfigLayoutList.add(findViewById(R.id.ap_config_third));
		apConfigLayoutList.add(findViewById(R.id.ap_config_fourth));

		configOnShowIndex = 0;

	}

	/**
	 * Makes only the page at configOnShowIndex visible. On the failure page (1) it shows a top-bar
	 * button that steps forward to the explanation page.
	 */
	private void showTipAtIndex() {
		for (int i = 0; i < apConfigLayoutList.size(); i++) {
			if (configOnShowIndex == i) {
				mTopBarView.setTitle("");
				mTopBarView.findViewById(com.dratelor.xiaowei.R.id.right_btn).setVisibility(View.INVISIBLE);
				if (i == 1) {
					mTopBarView.setRightTextRes(R.string.ap_connect_whyfail);
					mTopBarView.findViewById(com.dratelor.xiaowei.R.id.right_btn).setVisibility(View.VISIBLE);
					mTopBarView.findViewById(com.dratelor.xiaowei.R.id.right_btn).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							configOnShowIndex++;
							showTipAtIndex();
						}
					});
				}
				if (i == 4) {
					mTopBarView.setTitle(titleIdArray[4]);
				}
				apConfigLayoutList.get(i).setVisibility(View.VISIBLE);
			} else {
				apConfigLayoutList.get(i).setVisibility(View.GONE);
			}
		}
		// Every page change rescans Wi-Fi and refreshes the form, so moving between pages re-reads
		// the network state.
		scanResultList = mWifiAdmin.startScan();
		refreshWifiState();
	}

	/**
	 * The popup wraps a ListView built from the filtered scan results; a pick is handled by
	 * mSetWifiOnItemClickListener.
	 */
	private void initWifiListPopWindow() {
		setWifiLV = new ListView(this);
		setWifiLV.setBackgroundResource(R.drawable.bg_ap_wifi_list);
		setWifiLV.setDividerHeight(1);
		getSetWifiList();
		setWifiAdapter = new WifiAdapter(this, setWifiList, false, false, false);
		setWifiLV.setAdapter(setWifiAdapter);
		wifiListPopWin = new PopupWindow(setWifiLV,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		wifiListPopWin.setOutsideTouchable(true);
		wifiListPopWin.setFocusable(true);
		// A background drawable is set so that a touch outside the popup can dismiss it, which
		// older Android versions require.
		wifiListPopWin.setBackgroundDrawable(new BitmapDrawable());
		setWifiLV.setOnItemClickListener(mSetWifiOnItemClickListener);

		// 关闭事件
		wifiListPopWin.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

				Animation rotate = AnimationUtils.loadAnimation(
						JVAddByApVideoActivity.this, R.anim.rotate_ccw_180);
				// Rotates the arrow back. The list button, disabled when the popup opened, is
				// enabled again only 500 ms later; until then, taps on it do nothing.
				wifiListIB.startAnimation(rotate);

				// 延时恢复按钮有效性
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						wifiListIB.setEnabled(true);
					}
				}, 500);
			}
		});
	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
		//退出时，删除已连接的AP设备对象
		LocalAPManager.getInstance().delDev(qrDeviceNum);
		stopCheckOnline();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Runs on the handler for messages posted by the worker threads and for notifications
		// forwarded by onNotify.
		switch (what) {
		case WHAT_AP_SETTING:
			MyLog.e("LOOOG_V8", "stream-WHAT_AP_SETTING: create dialog ");
			createDialog(arg1, false);
			break;
		case WHAT_AP_SETTING_DISMISS_DIALOG:
			MyLog.e("LOOOG_V8", "stream-WHAT_AP_SETTING: dismiss dialog");
			dismissDialog();
			break;

		case WHAT_SET_RESULT:
			// Every WHAT_SET_RESULT sent in this class carries a failure text, so this increment
			// moves from the form (0) to the failure page (1).
			configOnShowIndex++;
			showTipAtIndex();
			dismissDialog();
			if (arg1 == R.string.ap_wifi_connect_failed) {
				// This string has a placeholder for the hotspot name, e.g. protocol 3 and number X
				// give "IPC-T-X".
				ToastUtil.show(this, getString(arg1, getIPCHead()+qrDeviceNum));
			} else {
				ToastUtil.show(this, arg1);
			}
			stopCheckOnline();
			MyLog.e("LOOOG_V8",
					"WHAT_SET_RESULT:configOnShowIndex="
							+ configOnShowIndex + ";reason="
							+ getResources().getString(arg1));

			break;
		case 4086: // 局域网搜索到设备的广播结果
			BroadBean bean = (BroadBean) obj;
			// Only a broadcast whose number equals qrDeviceNum counts. Its address and port are
			// kept for the free cloud page.
			if (bean != null && bean.getYstNum().equals(qrDeviceNum)) {
				qrDeviceIp = bean.getDevIp();
				qrDevicePort = bean.getDevPort();
				MyLog.e("LOOOG_V8",
						"设备搜索到了，配置成功了！开心吧！");
				searchDevCallBack = true;
			}
			break;
		// Codes 3909 and 3910 count as a device answer only when arg2 is 0, while 3906 counts
		// unconditionally. Any of them ends the wait in CloudSEE2ApSetThread.
		case 3909:
		case 3910:
			if (0 == arg2) {
				apSetCallBack = true;
			}
			break;
		case 3906:
			apSetCallBack = true;
			MyLog.e("LOOOG_V8", "文本数据回调: apSetCallBack="
					+ apSetCallBack);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Copies the notification into a handler message so that onHandler, not the calling
		// thread, processes it.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	/**
	 * Worker for the push-and-restore sequence; onClick starts a new one only when no earlier
	 * instance is alive.
	 */
	class CloudSEE2ApSetThread extends Thread {

		public void run() {
			handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
					R.string.ap_wifi_setting2, 0, null));
			// Name and password are read straight from the form. Protocol 1 sends by device number
			// with credentials, 3 by AP index with credentials, and the rest by AP index only.
			if(connectProto==1){
			//onvif协议接口
			NetConfigUtil.sovApSetWifi(qrDeviceNum,devUser,devPwd, wifiNameET.getText().toString(),
					wifiPwdET.getText().toString());
			}else if(connectProto==3){
				NetConfigUtil.octApSetWifi(apConnectIndex, wifiNameET
						.getText().toString(), wifiPwdET.getText()
						.toString(),devUser,devPwd);
			}else{
			NetConfigUtil.cloudApSetWifi(apConnectIndex, wifiNameET
					.getText().toString(), wifiPwdET.getText()
					.toString());
			}

			// Polls once a second for the device's reply and gives up after 10 polls, about 10 s.
			int timeOutCount = 0;
			while (!apSetCallBack && !stopSearch) {
				MyLog.e("LOOOG_V8", "apSetCallBack=" + apSetCallBack
						+ ";timeOutCount=" + timeOutCount);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timeOutCount++;
				if (timeOutCount >= 10) {
					break;
				}
			}
			MyLog.e("LOOOG_V8", "apSetCallBack=" + apSetCallBack
					+ ";timeOutCount=" + timeOutCount);
			// stopSearch is set by stopCheckOnline, e.g. on tear-down, and ends the thread without
			// posting a result.
			if (stopSearch) {
				return;
			}

			if (apSetCallBack) {
				try {
					// Waits 5 s after the reply before closing the earlier add-device screens and
					// moving the phone back to the chosen Wi-Fi.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				finishOtherActivity();

				mWifiAdmin.connectWifi(wifiNameET.getText()
						.toString(), wifiPwdET.getText()
						.toString(), 19);
				MyLog.e("LOOOG_V8", "reConnectWifi="
						+ wifiNameET.getText().toString()
						+ ",依靠wifi名字连接，需要密码");
				// Takes up to about 30 s; a second 5 s pause follows before the fallback check
				// below.
				boolean resetRes = isWifiConnected(wifiNameET
						.getText().toString(),
						wifiPwdET.getText().toString(),
						false);
				MyLog.e("LOOOG_V8", "网络恢复结果，wifiName="
						+ currentWifiName + ";resetRes=" + resetRes);

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//通过判断网络连接来确保网络的正常
				if (!resetRes) {
					// If the named SSID was not confirmed, any working network connection is
					// accepted instead.
					resetRes = NetWorkUtil.IsNetWorkConnected();
					MyLog.e("LOOOG_V8", "connected=false;but IsNetWorkConnected = " + resetRes);
			    }
				
				if (stopSearch) {
					return;
				}
				if (resetRes) {
					// 恢复到原wifi
					checkOnline(); // 自动上线的方法
					new CloudSEE2ReSetWifiSearchThread().start();// 局域网搜索方式
				} else {
					handler.sendMessage(handler.obtainMessage(WHAT_SET_RESULT,
							R.string.ap_wifi_set_wifi_reset_failed, 0, null));
				}
			} else {
				// With no reply within 10 s, the earlier screens are closed and the failure page
				// shows the send-failed text.
				finishOtherActivity();
				handler.sendMessage(handler.obtainMessage(WHAT_SET_RESULT,
						R.string.ap_wifi_set_cmd_send_failed, 0, null));
			}
		}
	}

	/**
	 * Second worker: confirms that Wi-Fi is up, then broadcasts LAN searches until the device
	 * answers or time runs out.
	 */
	class CloudSEE2ReSetWifiSearchThread extends Thread {

		@Override
		public void run() {

			handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
			handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
					R.string.ap_wifi_setting3, 0, null));

			// State 1 means connected; any other state goes straight to the reset-failed result.
			boolean isConnected = mWifiAdmin
					.isWifiConnected(JVAddByApVideoActivity.this) == 1 ? true
					: false;
			if (isConnected) {

				handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
				handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
						R.string.ap_wifi_setting4, 0, null));

				// One search every 3 s for at most 20 rounds, about 60 s. It ends early when a
				// 4086 message sets searchDevCallBack or when stopSearch is set.
				int searchTimeOutCount = 0;
				while (!searchDevCallBack && !stopSearch) {
					if(connectProto==1){
						FunctionUtil.lanSearchDevice(1);//搜索onvif设备
					}else if(connectProto==3){
						FunctionUtil.lanSearchDevice(3);//搜索鱼眼
					}else{
				    FunctionUtil.lanSearchDevice(0);//搜索cloudsee设备
					}

					MyLog.e("LOOOG_V8", "searchDevCallBack="
							+ searchDevCallBack + ";searchTimeOutCount="
							+ searchTimeOutCount);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					searchTimeOutCount++;
					if (searchTimeOutCount >= 20) {
						break;
					}
				}
				MyLog.e("LOOOG_V8", "searchDevCallBack=" + searchDevCallBack
						+ ";searchTimeOutCount=" + searchTimeOutCount);
				// stopSearch means the online check has already called addDevice or the flow was
				// stopped, so no failure result is posted here.
				if (stopSearch) {
					return;
				}

				if (searchDevCallBack) {

					// addDevice shows toasts and issues requests, so it runs on the UI thread.
					JVAddByApVideoActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
							handler.sendMessage(handler.obtainMessage(
									WHAT_AP_SETTING, R.string.ap_wifi_setting5,
									0, null));
							if(AppConsts.DEBUG_STATE){
								ToastUtil.show(JVAddByApVideoActivity.this,"局域网搜索到设备添加");
							}
							addDevice();
						}
					});

				} else {
					handler.sendMessage(handler.obtainMessage(WHAT_SET_RESULT,
							R.string.ap_wifi_broad_timeout, 0, null));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(WHAT_SET_RESULT,
						R.string.ap_wifi_set_wifi_reset_failed, 0, null));
			}

		}
	}

	/**
	 * Shared stop flag read by both worker loops and by the online checks; nothing in this class
	 * sets it back to false.
	 */
	private volatile boolean stopSearch = false;
	/**
	 * One listener instance serves every server online query.
	 */
	private OnlineResponseListener online = new OnlineResponseListener();//上线的监听

	/*
	 * 修改设备信息,更新WIFI账密
	 */
	public ResponseListener modifiedListener = new ResponseListener() {

		@Override
		public void onError(RequestError error) {
			dismissDialog();
			ToastUtil.show(JVAddByApVideoActivity.this, R.string.ap_wifi_set_success);
			// The group id is looked up by the trimmed, upper-cased number, the same form that
			// addDevice sends.
			JVDeviceGroupManager.getInstance().refreshDevInfos(false, 
					JVDeviceGroupManager.getInstance().getGroupId(qrDeviceNum.trim().toUpperCase()));
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					FunctionUtil.disconnect(apConnectIndex);
					//调用获取设备免费云存时间的接口
					getCloudFreePower();
				}
			}, 1000);
		}

		@Override
		public void onSuccess(Object result) {
			dismissDialog();
			ToastUtil.show(JVAddByApVideoActivity.this, R.string.ap_wifi_set_success);
			JVDeviceGroupManager.getInstance().refreshDevInfos(false, 
					JVDeviceGroupManager.getInstance().getGroupId(qrDeviceNum.trim().toUpperCase()));
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					FunctionUtil.disconnect(apConnectIndex);
					//调用获取设备免费云存时间的接口
					getCloudFreePower();
				}
			}, 1000);
		}
	};

	public void getCloudFreePower() {
		// Asks the server whether the free cloud offer applies. On error, or when isOpen is not 1,
		// the activity simply finishes.
		WebApiImpl.getInstance().getCsFreeOpen(qrDeviceNum,
				new ResponseListener<JSONObject>() {

					@Override
					public void onError(RequestError error) {
						MyLog.e(TAG, "getCsFreeOpen-error=" + error.errmsg);
						finish();
					}

					@Override
					public void onSuccess(JSONObject result) {
						MyLog.e(TAG, "getCsFreeOpen-result=" + result);
						int isOpen = result.getInteger("isOpen");
						if(AppConsts.DEBUG_STATE){
							ToastUtil.show(JVAddByApVideoActivity.this, "result=" + result + ";0:没资格开通，不显示；1:开通成功，显示");
						}
						if (1 == isOpen) {
							Intent i = new Intent();
							i.setClass(JVAddByApVideoActivity.this,
									JVCloudFreeOneMonthActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("channelNo", 1);
							i.putExtra("devFullNo", qrDeviceNum);
							i.putExtra("devNickName", qrDeviceNum);
							i.putExtra("isFish", false);
							// IP and port are present only when LAN search found the device; after
							// a server-side online add they are omitted.
							if (!"".equalsIgnoreCase(qrDeviceIp)) {
								i.putExtra("ip", qrDeviceIp);
								i.putExtra("port", qrDevicePort);
							}
							startActivity(i);
							finish();
						} else {
							finish();
						}
					}
				});

	}

	private void checkOnline() {
		// Schedules one online query 40 s ahead and rechecks stopSearch when the delay ends.
		// Retries come back here through the checkOnline field, so each retry waits the listener's
		// 9 or 10 s plus these 40 s.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!stopSearch) {
					WebApiImpl.getInstance().getDeviceOnlineList(qrDeviceNum, online);//这个是自动上线用的
				}
			}
		}, 4*REFRESH_DELAY*1000);
	}

	/**
	 * Removes pending posts of the checkOnline Runnable field and stops further polling.
	 */
	private void stopCheckOnline() {
		stopSearch = true;
		handler.removeCallbacks(checkOnline);
	}

	/*
	 * 根据局域网搜索的结果或自动上线的结果添加设备
	 */
	private void addDevice() {
		// e.g. " ab123 " becomes "AB123" before validation and in every request.
		String numString = this.qrDeviceNum.trim().toUpperCase();
		if (!checkoutYstNum(numString))
			return;

		if (!needBind) { // 不需要绑定--只更改账密
			// Updates the stored password under the fixed user "admin".
			WebApiImpl.getInstance().modifyDevice(numString,
					"admin",
					this.devPwd,
					modifiedListener);

		} else { // 绑定
				String user = "admin";
				// Both branches yield numString, which is already upper-cased.
				String nickName = "".equalsIgnoreCase(numString.trim()) ? (numString
						.toUpperCase()) : numString;
				if (user.isEmpty()) {
					ToastUtil.show(this, R.string.dev_username_empty);
					return;
				}
				if (!RegularUtil.checkDevNickName(numString)) {
					ToastUtil.show(JVAddByApVideoActivity.this,
							R.string.device_nickname_format_error);
					return;
				}
				if (!RegularUtil.checkDeviceUsername(user)) {
					ToastUtil
							.show(JVAddByApVideoActivity.this, R.string.device_user_format_error);
					return;
				}
				if (!RegularUtil.checkAddDevPwd("")) {//密码可以没有
					ToastUtil.show(this, R.string.device_pass_format_error);
					return;
				}

				// The bind sends the intent's user and password. The local Device built right
				// after uses "admin" and an empty password, and addDeviceListener later fills it
				// from the server reply.
				WebApiImpl.getInstance().addDevice(numString,
						devUser,
						devPwd,
						nickName, 1, addDeviceListener);
				device = new Device(new JVDevice());
				device.setFullNo(numString);
				device.setPwd("");
				device.setUser("admin");
		}

	}

	public boolean checkoutYstNum(String numString) {
		MyLog.i("LOOOG_DEVICE", "ystNum = " + numString + "%%%%%");
		// Returns false with a toast when the number is null, empty or rejected by
		// RegularUtil.checkYSTNum; otherwise returns true.
		if (numString == null || numString.isEmpty()) {
			ToastUtil.show(this, R.string.add_dev_yst_id_empty);
			return false;
		} else if (!RegularUtil.checkYSTNum(numString)) {
			ToastUtil.show(this, R.string.add_dev_yst_id_error);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.left_btn: // 返回
			backMethod();
			break;
		case R.id.wifi_list_btn:
			showPopWindow();

			// The button stays disabled while the popup is open; the popup's dismiss listener
			// enables it again.
			wifiListIB.setEnabled(false);
			break;

		case R.id.apconfig_second_next_tip:
			// wifi名字为未知SSID(unknown ssid)时弹出提示
			if (!wifiNameET.getText().toString().contains("ssid")
					&& !wifiNameET.getText().toString().contains("SSID")
					|| !wifiNameET.getText().toString().contains("unknown")
					&& !wifiNameET.getText().toString().contains("UNKNOWN")) {

				// A placeholder text still in the field means that no network was chosen.
				if (wifiNameET
						.getText()
						.toString()
						.equalsIgnoreCase(
								getResources().getString(
										R.string.device_wifi_set_select_wifi))
						|| wifiNameET.getText().toString().equalsIgnoreCase(
								getResources().getString(R.string.choose_wifi))) {
					ToastUtil.show(this, R.string.device_wifi_set_select_wifi);
					return;
				}

				// The password is saved under the network name, so later picks and refreshes can
				// prefill it.
				MySharedPreference.putString(wifiNameET.getText().toString(), wifiPwdET.getText().toString());

				// A tap while a push is still running does nothing.
				if (cloudSEE2ApSetThread != null && cloudSEE2ApSetThread.isAlive()) {
					break;
				}
				cloudSEE2ApSetThread = new CloudSEE2ApSetThread();
				cloudSEE2ApSetThread.start();

				break;
			}

			showLocalHelp();
			return;
		case R.id.why_textview:
			configOnShowIndex++;
			showTipAtIndex();
			break;
		case R.id.reconnect_button:
			// 重新连接
			intent = new Intent(this, JVAddByApActivity.class);
			intent.putExtra("qrDeviceNum", qrDeviceNum);
			intent.putExtra("connWay", connectProto);
			intent.putExtra("needBind", needBind);
			startActivity(intent);
			finish();
			break;
		case R.id.not_support_5G_change:
			final Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(wifiIntent);
			break;
		default:
			break;

		}

	}

	/**
	 * wifi名字提示弹窗
	 */
	protected void showLocalHelp() {
		// Reuses the offline alarm tips layout, with its checkbox hidden, to show the SSID hint;
		// the dialog closes only through its button.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout help = (LinearLayout) layoutInflater.inflate(
				com.dratelor.xiaowei.R.layout.dialog_offline_alarm_tips, null);

		CheckBox alert = (CheckBox) help.findViewById(com.dratelor.xiaowei.R.id.not_alert_checkbox);

		TextView tips = (TextView) help.findViewById(com.dratelor.xiaowei.R.id.tips_content);
		tips.setText(R.string.ssid_tip);
		alert.setVisibility(View.INVISIBLE);

		builder.setViewStyle(2);
		builder.setTitle(R.string.tips_warmly)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setContentView(help);
		Dialog ad = builder.create();

		// 点击对话框外面区域不让对话框消失
		ad.setCanceledOnTouchOutside(false);
		ad.setCancelable(false); // 按返回键不可取消该对话框
		ad.show();
	}

	/**
	 * A network pick shows the 5 GHz note when the frequency is 5000 MHz or more, stores the SSID
	 * and fills in the password saved for that name; next stays enabled either way.
	 */
	OnItemClickListener mSetWifiOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				wifiNameET.setTextColor(getResources().getColor(
						R.color.text_color_gray68));
				int frequency = setWifiList.get(position).frequency;
				notSupport5G.setText(R.string.not_support_5G_otherdevice);
				secondStepNextBtn.setEnabled(true);
				if (frequency >= 5000) {
					notSupport5G.setVisibility(View.VISIBLE);
					secondStepNextBtn.setEnabled(true);
				} else {
					notSupport5G.setVisibility(View.INVISIBLE);
					secondStepNextBtn.setEnabled(true);
				}
				currentWifiName = setWifiList.get(position).SSID;
				// Quotes are stripped before display and before the saved-password lookup.
				wifiNameET.setText(setWifiList.get(position).SSID.replace("\"", ""));
				wifiPwdET.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				wifiPwdET.setEnabled(true);
				wifiListPopWin.dismiss();
				String enterPwd = MySharedPreference.getString(wifiNameET.getText().toString()) == null ? "" : MySharedPreference.getString(wifiNameET.getText().toString());
				wifiPwdET.setText(enterPwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 
	 * 重连的时候不要一直等待
	 * 
	 * 
	 */
	public boolean isWifiConnected(String ssid, String password, boolean isAp) {
		/**
		 * 循环检测wifi连接状态，如果连接，返回true,如果超时，返回false
		 */

		String connectWifiName = "\"" + ssid + "\"";
		// One pass per second. A pass succeeds only when the state is 1 and the platform's quoted
		// SSID equals the quoted target, ignoring case. Otherwise a different network is
		// disconnected and the target reconnected. With isAp, the target is the device hotspot
		// named by getIPCHead plus the number, with a fixed password.
		int waitCount = 0;
		boolean connected = false;
		while (!connected) {
			waitCount++;
			// 连接状态，1是连上，2和3都是重连
			if (mWifiAdmin.isWifiConnected(JVAddByApVideoActivity.this) == 1) {
				MyLog.e("LOOOG_V8", "connectState=1;SSID=" + mWifiManager.getConnectionInfo().getSSID());

				// WifiInfo.getSSID wraps UTF-8 names in quotes, which is why connectWifiName was
				// built with quotes.
				if (connectWifiName.equalsIgnoreCase(mWifiManager
						.getConnectionInfo().getSSID())) {
					// 如果已连接目标wifi，直接返回true
					connected = true;
				} else {
					/**
					 * 连接了其他wifi，先断开当前wifi，再去连接注册的wifi
					 */
					mWifiAdmin.disconnectWifi();
					MyLog.e("LOOOG_V8", "disconnectCurrentWifi="
							+ mWifiManager.getConnectionInfo().getSSID());
					if (isAp) {
						mWifiAdmin.connectWifi(getIPCHead()+qrDeviceNum, "12345678", 19);
						MyLog.e("LOOOG_V8", "reConnectWifi，AP="
								+ getIPCHead()+qrDeviceNum);
					} else {
						// A null or empty password connects by name only.
						if(password == null || "".equalsIgnoreCase(password)){
						mWifiAdmin.connectWifi(connectWifiName.replace("\"", ""));
						MyLog.v("LOOOG_V8", "reConnectWifi="
								+ connectWifiName
								+ ",依靠wifi名字连接，无需密码，wifiPass="
								+ password);
						}else{
						mWifiAdmin.connectWifi(connectWifiName.replace("\"", ""),password,19);
						MyLog.e("LOOOG_V8", "reConnectWifi="
								+ connectWifiName
								+ ",依靠wifi名字连接，需要密码");
						}
					}
				}
			} else if (mWifiAdmin.isWifiConnected(JVAddByApVideoActivity.this) == 2) {
				MyLog.e("LOOOG_V8", "connectState=2;SSID=" + mWifiManager.getConnectionInfo().getSSID());
			} else if (mWifiAdmin.isWifiConnected(JVAddByApVideoActivity.this) == 3) {
				MyLog.e("LOOOG_V8", "connectState=3;SSID=" + mWifiManager.getConnectionInfo().getSSID());
			}

			/**
			 * 10秒还没连接上目标WIFI，重连
			 */
			if (waitCount == 10 || waitCount == 20) {
				// On passes 10 and 20 the target is reconnected regardless of state; for a non-AP
				// target this retry uses the name only, without the password.
				if (isAp) {
					mWifiAdmin.connectWifi(getIPCHead()+qrDeviceNum, "12345678", 19);
					MyLog.e("LOOOG_V8", "reConnectWifi，AP="
							+ getIPCHead()+qrDeviceNum);
				} else {
					mWifiAdmin.connectWifi(connectWifiName.replace("\"", ""));
					MyLog.e("LOOOG_V8", "reConnectWifi="
							+ connectWifiName);
				}
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MyLog.e("LOOOG_V8", "wifiState=" + mWifiAdmin.isWifiConnected(JVAddByApVideoActivity.this)
					+ ";网络连接中，wifiInfo.getSSID="
					+ mWifiManager.getConnectionInfo().getSSID()
					+ ";connectWifiName=" + connectWifiName
					+ ";waitCount=" + waitCount + ";connected=" + connected);
			// After 30 passes, about 30 s, the loop stops and connected is returned, false unless
			// a match was seen.
			if (waitCount >= 30) {
				break;
			}
		}
		MyLog.e("LOOOG_V8", mWifiAdmin.checkState()+";网络连接成功，wifiInfo.getSSID="
				+ mWifiManager.getConnectionInfo().getSSID() + ";waitCount="
				+ waitCount);
		return connected;
	}

	public void finishOtherActivity() {
		// Closes the AP connection screen and the multi-play screen through the activity stack
		// manager, leaving this activity to report the result.
		ArrayList<Class> finshActivityList = new ArrayList<Class>();
		finshActivityList.add(JVAddByApActivity.class);
		finshActivityList.add(JVMultiPlayActivity.class);
		MyActivityManager.getActivityManager().popActivityArrayList(finshActivityList);
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	private void quit() {
		FunctionUtil.disconnect(apConnectIndex);
	}

	private void backMethod() {
		// From the failure page (1), back closes the screen. Elsewhere it steps back one page: 2
		// shows page 1, and 0 drops below zero and finishes.
		if (configOnShowIndex == 1) {
			finish();
			return;
		}
		configOnShowIndex--;
		if (configOnShowIndex < 0) {
			finish();
		} else {
			showTipAtIndex();
		}
	}

	private void showPopWindow() {
		// Rebuilds the filtered list from the latest scan and gives the ListView a new adapter. It
		// then sizes the popup to the name row and drops it below that row.
		getSetWifiList();
		setWifiAdapter = new WifiAdapter(this, setWifiList, false, false, false);
		setWifiAdapter.notifyDataSetChanged();
		setWifiLV.setAdapter(setWifiAdapter);

		Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_180);
		rotate.setFillAfter(true);
		wifiListIB.startAnimation(rotate);
		MyLog.i("LOOOG_ACCOUNT", "userNameET width = " + wifiNameLayout.getWidth());
		wifiListPopWin.setWidth(wifiNameLayout.getWidth());
		wifiListPopWin.showAsDropDown(wifiNameLayout);
	}
	
	/**
	 * 刷新wifi状态
	 */
	private void refreshWifiState() {
		/**
		 * 首先判断是否有连接到wifi
		 */
		change5G.setVisibility(View.GONE);
		secondStepNextBtn.setEnabled(true);
		try {
			// If Wi-Fi is off, or on but not connected (state other than 1 or a null SSID), the
			// form resets to the choose prompt. If connected, the password saved for the name now
			// in the field is filled in. Next stays enabled in every branch.
			if (!mWifiManager.isWifiEnabled()) {
				notSupport5G.setVisibility(View.VISIBLE);
				notSupport5G.setText(R.string.not_connect_wifi);
				wifiNameET.setText(getResources().getString(
						R.string.choose_wifi));
				wifiNameET
						.setTextColor(getResources().getColor(R.color.main_color));
				wifiPwdET.setText("");
				wifiPwdET.setBackgroundColor(getResources().getColor(
						R.color.edit_false));
				wifiPwdET.setEnabled(true);
				secondStepNextBtn.setEnabled(true);
			} else {
				WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
				currentWifiName = wifiInfo.getSSID();
				int wiFiConnectedIntValue = mWifiAdmin.isWifiConnected(this);// 连接状态，1是连上
				if (currentWifiName != null
						&& 1 == wiFiConnectedIntValue) {
					if("".equalsIgnoreCase(enterWifiName)){
						enterWifiName = currentWifiName;
					}
					MyLog.e("currentWifiName", "currentWifiName="+currentWifiName+";wiFiConnectedIntValue="+wiFiConnectedIntValue);
					// 设置wifi名字文字颜色
					wifiNameET.setTextColor(getResources().getColor(
							R.color.text_color_gray68));
					// The lookup key is the text in the name field, not currentWifiName.
					String enterPwd = MySharedPreference.getString(wifiNameET.getText().toString()) == null ? "" : MySharedPreference.getString(wifiNameET.getText().toString());
					wifiPwdET.setText(enterPwd);
					wifiPwdET.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					wifiPwdET.setEnabled(true);

					ScanResult currentScanResult = mWifiConfigManager
							.getCurrentScanResult();
					int frequency = -1;
					if (null != currentScanResult) {
						frequency = currentScanResult.frequency;
					}
					notSupport5G.setText(R.string.not_support_5G_otherdevice);
					notSupport5G.setVisibility(View.INVISIBLE);
					change5G.setVisibility(View.INVISIBLE);
					secondStepNextBtn.setEnabled(true);

				} else {
					notSupport5G.setVisibility(View.VISIBLE);
					notSupport5G.setText(R.string.not_connect_wifi);
					wifiNameET.setText(getResources().getString(
							R.string.choose_wifi));
					wifiNameET
							.setTextColor(getResources().getColor(R.color.main_color));
					wifiPwdET.setText("");
					wifiPwdET.setBackgroundColor(getResources().getColor(
							R.color.edit_false));
					wifiPwdET.setEnabled(true);
					secondStepNextBtn.setEnabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getSetWifiList() {
		// Refills setWifiList in place from scanResultList. A network is kept only if its unquoted
		// name does not start with "IPC-", its frequency is below 5000 MHz and its trimmed name is
		// non-blank; with no scan results the list stays empty.
		try {
			if (setWifiList == null) {
				setWifiList = new ArrayList<ScanResult>();
			}
			setWifiList.clear();
			if (scanResultList == null || scanResultList.size() == 0) {
			} else {
				for (int i = 0; i < scanResultList.size(); i++) {
					if (!scanResultList.get(i).SSID.replace("\"", "")
							.startsWith("IPC-")) {
						if (scanResultList.get(i).frequency < 5000) { // 除去IPC-和5G面的wifi
							if (!"".equalsIgnoreCase(scanResultList.get(i).SSID
									.replace("\"", "").trim())) {
								setWifiList.add(scanResultList.get(i));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles server online replies, and does nothing once LAN search has found the device or
	 * stopSearch is set.
	 */
	private class OnlineResponseListener implements
			ResponseListener<JSONArray> {

		@Override
		public void onSuccess(JSONArray result) {
			if (searchDevCallBack || stopSearch) {
				return;
			}
			MyLog.e("checkOnline", "onSuccess result = " + result);
			// Only the first array element is read. online 1 leads, 100 ms later, to stopSearch
			// being set and addDevice called, which also makes the LAN search thread return.
			if (result.getJSONObject(0).getInteger("online") == 1) { // 当前为在线状态
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(AppConsts.DEBUG_STATE){
							ToastUtil.show(JVAddByApVideoActivity.this,"获取服务器状态为在线，直接添加");
						}
						if (stopSearch) {
							return;
						}
						stopSearch = true;
						addDevice();
					}
				}, 100);

			} else { // 当前为离线状态
				// Offline: a retry goes through the checkOnline field after 9 s; request errors
				// below retry after 10 s.
				handler.postDelayed(checkOnline, 9000);
			}
		}

		@Override
		public void onError(RequestError error) {
			if (searchDevCallBack || stopSearch) {
				return;
			}
			MyLog.e("checkOnline", "onError msg = " + error.errmsg
					+ "; errCode = " + error.errcode);
			handler.postDelayed(checkOnline, 10000);
		}
	}

	/**
	 * Retry entry point. As a field, stopCheckOnline can remove its pending posts; the Runnable
	 * posted inside checkOnline() is a different object, so it checks stopSearch itself.
	 */
	Runnable checkOnline = new Runnable() {
		@Override
		public void run() {
			checkOnline();
		}
	};
	
	public String getIPCHead(){
		// Hotspot prefix per protocol: 1 gives "IPC-V-", 3 gives "IPC-T-" and anything else
		// "IPC-C-". The device number is appended to form the hotspot name.
		if(connectProto==1){
			return "IPC-V-";
		}else if(connectProto==3){
			return "IPC-T-";
		}else{
			return "IPC-C-";
		}
	}
}
