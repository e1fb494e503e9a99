/*
 * Guides the user through putting a camera device onto the home Wi-Fi by way of the device's own
 * hotspot. A five-panel wizard, indexed by configOnShowIndex, lets the user pick the device
 * hotspot, then the home network and its password. Worker threads then join the hotspot and send
 * the credentials over one of three protocols. Afterwards they rejoin the home network and search
 * the LAN for the device while the server's online status is polled. Whichever path sees the
 * device first calls addDevice, which binds it through the web API and then checks a cloud offer.
 * Threads and SDK callbacks reach the UI only through the activity's handler, which runs
 * onHandler, and they coordinate through four volatile flags.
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
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.NetConfigUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.BroadBean;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.listview.MeiTuanListView;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.NetWorkUtil;
import com.dratelor.xiaowei.utils.OctUtil;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.ResourcesUnusualUtil;
import com.dratelor.xiaowei.utils.WifiAdmin;
import com.dratelor.xiaowei.utils.WifiConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is both the click target for its buttons and the pull-to-refresh listener of the
 * device-hotspot list; most of its state is plain fields shared between the UI thread and the
 * worker threads declared at the end.
 */
public class JVAddByApActivity extends BaseActivity implements
		View.OnClickListener, MeiTuanListView.OnMeiTuanRefreshListener {
	/**
	 * Milliseconds onRefresh waits before calling researchAP(false), which itself waits another
	 * 5000 ms before scanning, so a pull-to-refresh completes after about 5010 ms.
	 */
	public static final int REFRESH_DELAY = 10;
	private Device device;
	/**
	 * Index into apConfigLayoutList (0 to 4) of the one panel showTipAtIndex makes visible; index
	 * 3 adds a top-bar button that moves to 4, and a value below 0 in backMethod means leave the
	 * wizard.
	 */
	private int configOnShowIndex;
	/**
	 * Latest result of mWifiAdmin.startScan; ipcWifiList and setWifiList are both filtered out of
	 * it, so they only change after a new scan.
	 */
	private List<ScanResult> scanResultList;
	private MeiTuanListView ipcWifiLV;
	private ListView setWifiLV;
	private WifiAdapter ipcWifiAdapter, setWifiAdapter;
	private Button firstStepNextBtn, secondStepNextBtn, apConnectBtn,
			reSearchBtn, reConnectBtn, changeApWifi;
	private TextView whySetFailedTV, notSupport5G, change5G;
	private ImageView resetDevStep1IV, changeWifiBgIV;
	private ImageButton ap_clear_btn;
	private TopBarLayout mTopBarView;
	private ImageButton wifiListIB;
	private EditText wifiNameET;
	private EditText wifiPwdET;
	private ToggleButton wifiPwdEye;
	private ArrayList<View> apConfigLayoutList;
	private WifiConfigManager mWifiConfigManager;
	private RelativeLayout searchFailedLayout, apConnectFailedLayout;
	private TextView apConnectFailedTV1, apConnectFailedTV2, apWifiNameTV1,
			apCurrentWifi;

	/**
	 * Device number appended to the hotspot prefix to form the hotspot SSID, matched against LAN
	 * search results and sent to the server; it comes from the intent or is parsed from a tapped
	 * SSID.
	 */
	private String qrDeviceNum = "";
	/**
	 * Filled together with qrDevicePort only when a LAN search result matches qrDeviceNum;
	 * getCloudFreePower passes them on only when this is no longer empty.
	 */
	private String qrDeviceIp = "";
	private int qrDevicePort = 0;
	/**
	 * Protocol selector: 1 and 3 pick their own hotspot prefix, search argument and setup thread,
	 * and any other value takes the path used for 0.
	 */
	private int connectProto = 0;
	/**
	 * When false, addDevice skips server binding and only reports success before the cloud check.
	 */
	private boolean needBind = true;
	/**
	 * Session index shared by every FunctionUtil, NetConfigUtil and OctUtil call; connection
	 * notifications (case 161) are only acted on when their arg1 equals it.
	 */
	private int apConnectIndex = 9;
	/**
	 * Set when the intent carried a non-empty device number, so the hotspot list panel (index 1)
	 * is skipped both going forward and going back.
	 */
	private boolean hasQRProcess = false;

	private String currentWifiName = "";
	private String enterWifiName = "";// 进入配网流程之前连接的WIFI名字
	public String setDevWifiName = "";// 设备联网后，连接的那个wifi名字，用于恢复
	/**
	 * Chosen in ConnectOldWifiThread: setDevWifiName wins when set, otherwise enterWifiName; left
	 * empty when both are empty, in which case no reconnect is attempted.
	 */
	private String resetWifiName = "";// 设备联网后，手机要恢复到的wifi名字
	private WifiManager mWifiManager = null;
	private WifiAdmin mWifiAdmin = null;
	/**
	 * True once a device session was opened on apConnectIndex; quit, the add-device listeners and
	 * the setup threads only disconnect that index while it is set.
	 */
	private boolean hasApConnected = false;

	private RelativeLayout wifiNameLayout;
	private PopupWindow wifiListPopWin;
	/**
	 * Of these entries only index 4 is read, as the title of the last panel.
	 */
	private int[] titleIdArray = {
			R.string.switch_to_wait_config,
			R.string.choose_set_ipc,
			R.string.choose_set_wifi,
			R.string.ap_connect_failed,
			R.string.ap_connect_failed_why, };

	/**
	 * Hotspots whose names start with a device prefix; the pull-to-refresh list puts a header row
	 * first, so its click position is one past the index here.
	 */
	private List<ScanResult> ipcWifiList = new ArrayList<ScanResult>();
	/**
	 * Home-network candidates shown in the dropdown; its click position maps straight to this
	 * list's index.
	 */
	private List<ScanResult> setWifiList = new ArrayList<ScanResult>();
	/**
	 * References kept so onClick can refuse to start a second setup while any of the three is
	 * still alive.
	 */
	private ApSetThread apSetThread;
	private CloudSEEApSetThread cloudSEEApSetThread;
	private CloudSEE2ApSetThread cloudSEE2ApSetThread;

	/**
	 * Message codes used by the worker threads: show a progress dialog with the string id in arg1,
	 * dismiss it, or report a final result string in arg1.
	 */
	private static final int WHAT_AP_SETTING = 1, WHAT_SET_RESULT = 2,
			WHAT_AP_SETTING_DISMISS_DIALOG = 3;
	/**
	 * Written on the handler thread from SDK callbacks and polled by the setup threads between
	 * sleeps, hence volatile; apSetCallBack ends the 10-second wait for the device to accept the
	 * settings.
	 */
	private volatile boolean apSetCallBack = false;
	/**
	 * Set when a LAN search result matches the device; ends the search loop and makes
	 * OnlineResponseListener ignore later server answers.
	 */
	private volatile boolean searchDevCallBack = false;
	/**
	 * Set by the reset dialog; the setup threads check it around each sleep and return at once,
	 * leaving the dialog as the only outcome shown.
	 */
	private volatile boolean connectedDevFailed = false;
	/**
	 * Posted when case 3909 reports a non-zero arg2; it sets connectedDevFailed before showing the
	 * dialog so a waiting setup thread exits, and its button sends the wizard back to panel 0.
	 */
	private Runnable apPwdError = new Runnable() {

		@Override
		public void run() {
			connectedDevFailed = true;
			dismissDialog();

			CustomDialog.Builder builder = new CustomDialog.Builder(JVAddByApActivity.this);
			builder.setTitle(R.string.set_failed);
			builder.setMessage(R.string.ap_wifi_failed);

			builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					configOnShowIndex = 0;
					showTipAtIndex();
					dialog.dismiss();
				}
			});

			CustomDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
            dialog.show();
		}
	};

	/**
	 * Position 0 is the list header and is ignored. Quotes are stripped and the prefix picks the
	 * protocol; for example "IPC-V-AB12" gives connectProto 1 and qrDeviceNum "AB12". A name with
	 * none of the three prefixes leaves both fields as they were but still advances the panel.
	 */
	AdapterView.OnItemClickListener mIpcListOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			if (pos > 0) {
				String ssidString = ipcWifiList.get(pos - 1).SSID
						.replace("\"", "");
				if (ssidString.startsWith("IPC-C-")) {
					connectProto = 0;
					qrDeviceNum = ssidString.replace("IPC-C-", "");
				} else if (ssidString.startsWith("IPC-V-")) {
					connectProto = 1;
					qrDeviceNum = ssidString.replace("IPC-V-", "");
				} else if (ssidString.startsWith("IPC-T-")) {
					connectProto = 3;
					qrDeviceNum = ssidString.replace("IPC-T-", "");
				}

				MyLog.e("LOOOG_V8", "ipcWifiList.size=" + ipcWifiList.size()
						+ ";pos=" + pos + ";qrDeviceNum=" + qrDeviceNum);
				configOnShowIndex++;
				showTipAtIndex();
			}
		}
	};
	/**
	 * Fills the name field from the tapped scan entry, warns when its frequency is 5000 MHz or
	 * more without blocking the next button, and restores any password saved under that name. Any
	 * exception, such as a stale position after the list was rebuilt, is only printed.
	 */
	AdapterView.OnItemClickListener mSetWifiOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			try {
				wifiNameET.setTextColor(getResources().getColor(
						R.color.text_color_gray68));
				int frequency = setWifiList.get(pos).frequency;
				notSupport5G.setText(R.string.not_support_5G_otherdevice);
				secondStepNextBtn.setEnabled(true);
				if (frequency >= 5 * 1000) {
					notSupport5G.setVisibility(View.VISIBLE);
					secondStepNextBtn.setEnabled(true);
				} else {
					notSupport5G.setVisibility(View.INVISIBLE);
					secondStepNextBtn.setEnabled(true);
				}

				// Kept as the raw SSID; the reconnect threads strip quotes from it before using
				// it.
				currentWifiName = setWifiList.get(pos).SSID;
				wifiNameET.setText(setWifiList.get(pos).SSID.replace("\"", ""));
				wifiPwdET.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				wifiPwdET.setEnabled(true);
				wifiListPopWin.dismiss();

				// The stored password is looked up by the displayed name; a missing entry (null)
				// becomes an empty field.
				String pwd = MySharedPreference.getString(wifiNameET.getText()
						.toString()) == null ? ""
						: MySharedPreference.getString(wifiNameET.getText()
								.toString());
				wifiPwdET.setText(pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Same behaviour as apPwdError but callable directly: it is used for connection failures
	 * reported in case 161 and for state 25 from the third protocol. Setting connectedDevFailed
	 * first lets the blocked setup thread return without posting its own result.
	 */
	public void showResetDialog() {
		connectedDevFailed = true;
		dismissDialog();

		CustomDialog.Builder builder = new CustomDialog.Builder(JVAddByApActivity.this);
		builder.setTitle(R.string.set_failed);
		builder.setMessage(R.string.ap_wifi_failed);

		builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				configOnShowIndex = 0;
				showTipAtIndex();
				dialog.dismiss();
			}
		});

		CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
	}

	/**
	 * Runs on the handler's thread for both the worker-thread messages and the SDK notifications
	 * forwarded by onNotify, so all UI changes from background work pass through here in arrival
	 * order.
	 */
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case WHAT_AP_SETTING:
			MyLog.e("LOOOG_V8", "stream-WHAT_AP_SETTING: create dialog ");
			createDialog(arg1, false);
			break;
		case WHAT_AP_SETTING_DISMISS_DIALOG:
			MyLog.e("LOOOG_V8", "stream-WHAT_AP_SETTING: dismiss dialog");
			dismissDialog();
			break;
		// A hotspot connection failure opens the instruction overlay and stays on the current
		// panel. Every other result is shown as a toast, advances one panel, cancels server
		// polling and drops two of the thread references.
		case WHAT_SET_RESULT:
			dismissDialog();
			if (arg1 == R.string.ap_wifi_connect_failed) {
				showApConnectFailedLayout();

				// The string takes the full hotspot SSID as its format argument, e.g. "IPC-C-AB12"
				// when connectProto is 0.
				ToastUtil.show(JVAddByApActivity.this,
						getString(arg1, getIPCHead() + qrDeviceNum));
			} else {
				ToastUtil.show(JVAddByApActivity.this, arg1);
				configOnShowIndex++;
				showTipAtIndex();
				stopCheckOnline();
				apSetThread = null;
				cloudSEEApSetThread = null;
				MyLog.e("LOOOG_V8", "WHAT_SET_RESULT:configOnShowIndex="
						+ configOnShowIndex + ";reason="
						+ getResources().getString(arg1));
			}
			break;
		case 161:
			MyLog.e("LOOOG_V8", "CALL_CONNECT_CHANGE:arg1=" + arg1 + ";arg2="
					+ arg2 + ";obj=" + obj);
			// Only notifications for the session opened on apConnectIndex matter. With arg2 1,
			// protocol 3 sends the Wi-Fi settings at once, while the other protocols first request
			// text chat and send them when code 1327 arrives. An arg2 of 4 or 25 shows the reset
			// dialog.
			if (arg1 == apConnectIndex) {
				// 连接状态通知
				if (arg2 == 1) {
					// 连接设备成功
					if (connectProto == 3) {
						NetConfigUtil.octApSetWifi(apConnectIndex,
								wifiNameET.getText().toString(), wifiPwdET
										.getText().toString(), null, null);
					} else {
						SettingsUtil.requestTextChat(apConnectIndex);
						MyLog.e("LOOOG_V8", "请求文本聊天");
					}
				} else if (arg2 == 4 || arg2 == 25) {
					// 连接设备失败
					showResetDialog();
				}
			}
			break;
		// This code, 225, and 3909 or 3910 with arg2 0 all count as the device having accepted the
		// settings and end the setup threads' wait loop.
		case 3906:
			apSetCallBack = true;
			MyLog.e("LOOOG_V8", "文本数据回调: apSetCallBack=" + apSetCallBack);
			break;
		case 1327:
			MyLog.e("LOOOG_V8", "同意文本聊天，发送配置命令");
			NetConfigUtil.cloudApSetWifi(apConnectIndex, wifiNameET.getText()
					.toString(), wifiPwdET.getText().toString());
			break;
		case 225:
			MyLog.e("LOOOG_V8", "CALL_OCT_CONFIG:arg1=" + arg1 + ";arg2=" + arg2
					+ ";obj=" + obj);
			// 文本数据回调
			apSetCallBack = true;
			break;
		case 3909:
			if (arg2 == 0) {
				apSetCallBack = true;
			} else {
				// Posted rather than run directly so the dialog is built after this message
				// finishes; the flag is cleared so the waiting thread cannot take the success
				// path.
				handler.post(apPwdError);
				apSetCallBack = false;
			}
			break;
		case 3910:
			if (arg2 == 0) {
				apSetCallBack = true;
			}
			break;
		case 4086:// 局域网搜索
			// Only a result whose number equals qrDeviceNum (case-sensitive) counts; its address
			// is kept for the cloud screen and the search loop in the reset thread stops on the
			// flag.
			BroadBean devBean = (BroadBean) obj;
			if (null != devBean
					&& devBean.getYstNum().equals(qrDeviceNum)) {
				qrDeviceIp = devBean.getDevIp();
				qrDevicePort = devBean.getDevPort();
				MyLog.e("LOOOG_V8", "设备搜索到了，配置成功了！开心吧！");
				searchDevCallBack = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// SDK callbacks may arrive on other threads, so they are repackaged as handler messages to
		// be handled by onHandler on the handler's thread.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	/**
	 * Reads the launch extras: a non-empty device number switches on the QR flow, and connWay
	 * defaults to 0. It also creates the Wi-Fi helpers; the WifiAdmin subclass ignores its connect
	 * notifications and registers no receiver, so connection state is only learned by polling.
	 */
	@Override
	protected void initSettings() {
		qrDeviceNum = getIntent().getStringExtra("qrDeviceNum");
		if (qrDeviceNum != null && !"".equalsIgnoreCase(qrDeviceNum)) {
			hasQRProcess = true;
		}
		needBind = getIntent().getBooleanExtra("needBind", true);
		connectProto = getIntent().getIntExtra("connWay", 0);
		MyLog.e("LOOOG_V8", "qrDeviceNum=" + qrDeviceNum + ";connectProto="
				+ connectProto);
		if (AppConsts.DEBUG_STATE) {
			ToastUtil.show(this, "connectProto=" + connectProto);
		}

		mWifiManager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		mWifiConfigManager = new WifiConfigManager(this);

		// 用于管理WIFI连接情况
		mWifiAdmin = new WifiAdmin(JVAddByApActivity.this) {
			@Override
			public void onNotifyWifiConnectFailed() {
			}

			@Override
			public void onNotifyWifiConnected() {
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

	/**
	 * Binds views and listeners. The order matters: every view that refreshWifiState and
	 * getIPCWifiList touch, including the failure overlay texts, is looked up before
	 * showTipAtIndex first runs. The popup is built after that first call so it uses the scan that
	 * call made.
	 */
	@Override
	protected void initUi() {
		setContentView(R.layout.activity_adddev_by_ap);
		mTopBarView = this.getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, "", this);

		firstStepNextBtn = (Button) findViewById(R.id.apconfig_first_next_tip);
		firstStepNextBtn.setOnClickListener(this);

		resetDevStep1IV = (ImageView) findViewById(R.id.ap_reset_step_1_imageview);
		searchFailedLayout = (RelativeLayout) findViewById(R.id.search_failed_layout);
		reSearchBtn = (Button) findViewById(R.id.ap_research);
		reSearchBtn.setOnClickListener(this);
		ipcWifiLV = (MeiTuanListView) findViewById(R.id.wifi_list);
		ipcWifiLV.setOnMeiTuanRefreshListener(this);

		ipcWifiLV.setOnItemClickListener(mIpcListOnItemClickListener);

		notSupport5G = (TextView) findViewById(R.id.not_support_5G);
		change5G = (TextView) findViewById(R.id.not_support_5G_change);
		wifiNameET = (EditText) findViewById(R.id.wifiname_textview);
		wifiListIB = (ImageButton) findViewById(R.id.wifi_list_btn);
		wifiNameLayout = (RelativeLayout) findViewById(R.id.wifi_name_layout);
		wifiPwdET = (EditText) findViewById(R.id.wifipwd_textview);
		wifiPwdEye = (ToggleButton) findViewById(R.id.pwd_eye);
		// The password starts visible, matching the eye toggle being checked.
		CommonUtil.setEdNoChinaese(wifiPwdET);
		wifiPwdET.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		wifiPwdET.setSelection(wifiPwdET.getText().toString().length());
		wifiPwdEye.setChecked(true);
		wifiPwdEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					wifiPwdET.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					wifiPwdET
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Changing the input type moves the cursor, so it is put back at the end of the
				// text.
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
				// The clear button is shown only while the password has text.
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

		ap_clear_btn = (ImageButton) findViewById(R.id.ap_clear_btn);
		ap_clear_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wifiPwdET.setText("");
			}
		});

		initApConfigLayout();

		apConnectFailedLayout = (RelativeLayout) findViewById(R.id.ap_config_wifi_failed);
		apConnectFailedTV1 = (TextView) findViewById(R.id.connect_wifi_tip_1);
		apConnectFailedTV2 = (TextView) findViewById(R.id.connect_wifi_tip_2);
		apWifiNameTV1 = (TextView) findViewById(R.id.ap_wifi_name);
		apCurrentWifi = (TextView) findViewById(R.id.dev_current_wifi);
		changeApWifi = (Button) findViewById(R.id.change_wifi);
		changeWifiBgIV = (ImageView) findViewById(R.id.change_ap_wifi_imageview);
		changeApWifi.setOnClickListener(this);
		
		// Picks panel images by the value of ConfigUtil.getLanguage: one set for 1, one for 3, and
		// a third for any other value.
		if (1 == ConfigUtil.getLanguage(JVAddByApActivity.this)) {
			resetDevStep1IV.setImageResource(R.drawable.icon_ap_reset_1);
			changeWifiBgIV.setImageResource(R.drawable.bg_switch_wifi);
		} else if (3 == ConfigUtil.getLanguage(JVAddByApActivity.this)) {
			resetDevStep1IV.setImageResource(R.drawable.icon_ap_reset_1_tw);
			changeWifiBgIV.setImageResource(R.drawable.bg_switch_wifi_tw);
		} else {
			resetDevStep1IV.setImageResource(R.drawable.icon_ap_reset_1_en);
			changeWifiBgIV.setImageResource(R.drawable.bg_switch_wifi_en);
		}

		showTipAtIndex();
		initWifiListPopWindow();
	}

	/**
	 * Shows instructions to join the device hotspot by hand, with the hotspot SSID in quotes and
	 * the fixed hotspot password, plus the phone's current network. The top-bar back button is
	 * hidden, and onBackPressed and the left-button case both ignore back while the overlay is
	 * visible; onResume removes it once the phone is on the hotspot.
	 */
	public void showApConnectFailedLayout() {
		mTopBarView.findViewById(R.id.left_btn).setVisibility(View.GONE);

		String ss = "\"" + getIPCHead() + qrDeviceNum + "\"";
		String tip1 = getResources().getString(
				R.string.device_connect_ap_wifi_tip1)
				+ "<font color='#FF5F5F'>" + ss + "</font>;";
		apConnectFailedTV1.setText(Html.fromHtml(tip1));

		String tip2 = getResources().getString(
				R.string.device_connect_ap_wifi_tip2)
				+ "<font color='#FF5F5F'>12345678</font>;";
		apConnectFailedTV2.setText(Html.fromHtml(tip2));
		apWifiNameTV1.setText(getIPCHead() + qrDeviceNum);
		apCurrentWifi.setText(getResources().getString(
				R.string.device_connect_ap_current_wifi)
				+ currentWifiName);

		apConnectFailedLayout.setVisibility(View.VISIBLE);
		apConnectFailedLayout.setOnClickListener(this);
	}

	public void dismissApConnectFailedLayout() {
		mTopBarView.findViewById(R.id.left_btn).setVisibility(View.VISIBLE);
		apConnectFailedLayout.setVisibility(View.GONE);
	}

	/**
	 * refreshWifiState runs first so currentWifiName holds the SSID after any change the user made
	 * in the system settings. Quotes are stripped and case is ignored: with connectProto 0 and
	 * device "AB12", a current SSID of "\"ipc-c-ab12\"" closes the overlay.
	 */
	@Override
	protected void onResume() {
		refreshWifiState();

		// 检查是否已经更改了wifi
		String apWiFiSSID = getIPCHead() + qrDeviceNum;
		MyLog.e(TAG, "ksjhfskd-currenonRetWifiName=" + currentWifiName
				+ ";apWiFiSSID=" + apWiFiSSID);
		if (currentWifiName.replace("\"", "").equalsIgnoreCase(apWiFiSSID)) {
			dismissApConnectFailedLayout();
		}

		super.onResume();
	}

	/**
	 * Sets the name, password and notice fields for one of three states: Wi-Fi off, Wi-Fi on but
	 * isWifiConnected not 1, or connected. Every branch leaves the next button enabled, and
	 * exceptions are only printed.
	 */
	@SuppressLint("NewApi")
	private void refreshWifiState() {
		change5G.setVisibility(View.GONE);
		secondStepNextBtn.setEnabled(true);

		try {
			if (!mWifiManager.isWifiEnabled()) {
				notSupport5G.setVisibility(View.VISIBLE);
				notSupport5G.setText(R.string.not_connect_wifi);
				wifiNameET.setText(getResources().getString(R.string.choose_wifi));
				wifiNameET.setTextColor(getResources().getColor(R.color.main_color));

                wifiPwdET.setText("");
				wifiPwdET.setBackgroundColor(getResources().getColor(R.color.edit_false));
				wifiPwdET.setEnabled(true);
				secondStepNextBtn.setEnabled(true);

				apCurrentWifi
						.setText(""
								+ getResources().getString(R.string.device_connect_ap_current_wifi));
			} else {
				// WifiInfo.getSSID returns the name in double quotes when it decodes as UTF-8,
				// which is why quotes are stripped before display and comparison.
				currentWifiName = mWifiManager.getConnectionInfo().getSSID();
				apCurrentWifi
						.setText(getResources().getString(R.string.device_connect_ap_current_wifi)
								+ currentWifiName.replace("\"", ""));

				int wiFiConnectedIntValue = mWifiAdmin.isWifiConnected(this);
				if (currentWifiName != null && 1 == wiFiConnectedIntValue) {
					// Only the first connected refresh records the network; later refreshes, even
					// while on the device hotspot, do not overwrite it.
					if ("".equalsIgnoreCase(enterWifiName)) {
						enterWifiName = currentWifiName;
					}
					MyLog.e("currentWifiName", "currentWifiName="
							+ currentWifiName + ";wiFiConnectedIntValue="
							+ wiFiConnectedIntValue);
					// When the phone is on a device hotspot, the field shows the select prompt
					// instead, and the next button refuses that prompt text.
					if (currentWifiName.replace("\"", "").startsWith("IPC-")) {
						wifiNameET
								.setText(R.string.device_wifi_set_select_wifi);
					} else {
						wifiNameET.setText(currentWifiName.replace("\"", ""));
					}
					wifiNameET.setTextColor(getResources().getColor(R.color.text_color_gray68));

					String pwd = MySharedPreference
							.getString(wifiNameET.getText().toString()) == null ? ""
							: MySharedPreference.getString(wifiNameET.getText()
									.toString());
					wifiPwdET.setText(pwd);

					wifiPwdET.setBackgroundColor(getResources().getColor(R.color.transparent));
					wifiPwdET.setEnabled(true);

					ScanResult result = mWifiConfigManager.getCurrentScanResult();
					if (result != null) {
						int frequency = result.frequency;
					}

					notSupport5G
							.setText(R.string.not_support_5G_otherdevice);
					notSupport5G.setVisibility(View.INVISIBLE);
					change5G.setVisibility(View.INVISIBLE);
					secondStepNextBtn.setEnabled(true);
				} else {
					notSupport5G.setVisibility(View.VISIBLE);
					notSupport5G.setText(R.string.not_connect_wifi);
					wifiNameET.setText(getResources().getString(R.string.choose_wifi));
					wifiNameET.setTextColor(getResources().getColor(R.color.main_color));

                    wifiPwdET.setText("");
					wifiPwdET.setBackgroundColor(getResources().getColor(R.color.edit_false));
					wifiPwdET.setEnabled(true);
					secondStepNextBtn.setEnabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showChineseDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(JVAddByApActivity.this);
		builder.setMessage(R.string.adddevice_tip_chinese);

		builder.setPositiveButton(R.string.i_know,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

	    CustomDialog create = builder.create();
        create.show();
	}

	/**
	 * Builds the dropdown once. Outside-touch, focus and a background drawable together let a tap
	 * outside close it. On dismissal the arrow rotates back, and the list button, disabled when
	 * the popup opened, is enabled again 500 ms later.
	 */
	private void initWifiListPopWindow() {
		setWifiLV = new ListView(JVAddByApActivity.this);
		setWifiLV.setBackgroundResource(R.drawable.bg_ap_wifi_list);
		setWifiLV.setDividerHeight(1);

		getSetWifiList();
		setWifiAdapter = new WifiAdapter(this, setWifiList, false, false, false);
		setWifiLV.setAdapter(setWifiAdapter);

		wifiListPopWin = new PopupWindow(setWifiLV, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		wifiListPopWin.setOutsideTouchable(true);
		wifiListPopWin.setFocusable(true);
		wifiListPopWin.setBackgroundDrawable(new BitmapDrawable());

		setWifiLV.setOnItemClickListener(mSetWifiOnItemClickListener);
		wifiListPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation anim = AnimationUtils.loadAnimation(
						JVAddByApActivity.this, R.anim.rotate_ccw_180);
				wifiListIB.startAnimation(anim);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						wifiListIB.setEnabled(true);
					}
				}, 500);
			}
		});
	}

	/**
	 * Refilters the last scan without scanning again, replaces the adapter, and sizes the popup to
	 * the width of the name row it drops below.
	 */
	private void showPopWindow() {
		getSetWifiList();
		setWifiAdapter = new WifiAdapter(this, setWifiList, false, false, false);
		setWifiAdapter.notifyDataSetChanged();
		setWifiLV.setAdapter(setWifiAdapter);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_180);
		anim.setFillAfter(true);
		wifiListIB.startAnimation(anim);
		MyLog.i("LOOOG_ACCOUNT", "userNameET width = "
				+ wifiNameLayout.getWidth());
		wifiListPopWin.setWidth(wifiNameLayout.getWidth());
		wifiListPopWin.showAsDropDown(wifiNameLayout);
	}

	/**
	 * The order of these adds defines the panel indexes 0 to 4 used everywhere else.
	 */
	private void initApConfigLayout() {
		apConfigLayoutList = new ArrayList<View>();
		apConfigLayoutList.add(findViewById(R.id.ap_config_first));
		apConfigLayoutList.add(findViewById(R.id.ap_list_layout));
		apConfigLayoutList.add(findViewById(R.id.ap_config_second));
		apConfigLayoutList.add(findViewById(R.id.ap_config_third));
		apConfigLayoutList.add(findViewById(R.id.ap_config_fourth));
		configOnShowIndex = 0;
	}

	/**
	 * Shows only the panel at configOnShowIndex; an out-of-range index hides them all. Each call
	 * also rescans, refreshes the Wi-Fi fields and rebuilds the hotspot list, so moving between
	 * panels always refreshes scan data.
	 */
	private void showTipAtIndex() {
		for (int i = 0; i < apConfigLayoutList.size(); i++) {
			if (configOnShowIndex == i) {
				mTopBarView.setTitle("");
				mTopBarView.findViewById(R.id.right_btn).setVisibility(
						View.INVISIBLE);

				// Panel 3 gets a top-bar button that advances to panel 4, the same move as the
				// why_textview click.
				if (i == 3) {
					mTopBarView.setRightTextRes(R.string.ap_connect_whyfail);
					mTopBarView.findViewById(R.id.right_btn).setVisibility(
							View.VISIBLE);
					mTopBarView.findViewById(R.id.right_btn).setOnClickListener(
							new View.OnClickListener() {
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
		scanResultList = mWifiAdmin.startScan();
		refreshWifiState();
		getIPCWifiList();
		ipcWifiAdapter = new WifiAdapter(this, ipcWifiList, true, true, true);
		ipcWifiLV.setAdapter(ipcWifiAdapter);
	}

	/**
	 * Does not call super, so the key never finishes the activity directly; it is ignored while
	 * the failure overlay is visible.
	 */
	@Override
	public void onBackPressed() {
		if (apConnectFailedLayout.getVisibility() != View.VISIBLE) {
			backMethod();
		}
	}

	/**
	 * Closes the device session only if a setup thread opened one.
	 */
	private void quit() {
		if (hasApConnected) {
			FunctionUtil.disconnect(apConnectIndex);
		}
	}

	/**
	 * Panel 3 finishes at once. Otherwise it steps back one panel, two in the QR flow when that
	 * would land on the skipped list; for example, QR flow at 2 goes to 0. Going below 0 runs
	 * ConnectOldWifiThread, which restores Wi-Fi and then finishes.
	 */
	private void backMethod() {
		if (3 == configOnShowIndex) {
			finish();
		} else {
			configOnShowIndex--;
			if (hasQRProcess && configOnShowIndex == 1) {
				// 二维码流程
				configOnShowIndex--;
			}
			if (configOnShowIndex < 0) {
				new ConnectOldWifiThread().start();
			} else {
				showTipAtIndex();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The QR flow already knows the device, so it jumps from panel 0 straight to panel 2.
		case R.id.apconfig_first_next_tip:
			configOnShowIndex++;
			if (hasQRProcess) {
				configOnShowIndex++;
			}
			showTipAtIndex();
			break;
		case R.id.left_btn:
			if (apConnectFailedLayout.getVisibility() == View.VISIBLE) {
				return;
			}
			backMethod();
			break;
		case R.id.apconfig_second_next_tip:
			// A name containing both "ssid" and "unknown" (either case), as in the "<unknown
			// ssid>" that WifiInfo.getSSID reports when the name is unavailable, opens a help
			// dialog instead of starting setup.
			if ((wifiNameET.getText().toString().contains("ssid")
					|| wifiNameET.getText().toString().contains("SSID"))
					&& (wifiNameET.getText().toString().contains("unknown")
					|| wifiNameET.getText().toString().contains("UNKNOWN"))) {
				showLocalHelp();
				return;
			}
			// The select and choose prompts are placeholders, not networks, so setup is refused
			// with a toast.
			if (wifiNameET
					.getText()
					.toString()
					.equalsIgnoreCase(
							getResources().getString(
									R.string.device_wifi_set_select_wifi))
					|| wifiNameET.getText().toString().equalsIgnoreCase(
							getResources().getString(R.string.choose_wifi))) {
				ToastUtil.show(this,
						R.string.device_wifi_set_select_wifi_tip);
				return;
			}
			// The password is stored under the network name before setup starts; the reset threads
			// read it back to rejoin that network.
			MySharedPreference.putString(wifiNameET.getText().toString(),
					wifiPwdET.getText().toString());
			// A new setup thread is started only when none of the three setup threads is alive;
			// otherwise the click does nothing.
			if (apSetThread != null && apSetThread.isAlive()
					|| cloudSEEApSetThread != null && cloudSEEApSetThread.isAlive()
					|| cloudSEE2ApSetThread != null && cloudSEE2ApSetThread.isAlive()) {
				break;
			}
			if (connectProto == 1) {
				apSetThread = new ApSetThread();
				apSetThread.start();
			} else if (connectProto == 3) {
				cloudSEE2ApSetThread = new CloudSEE2ApSetThread();
				cloudSEE2ApSetThread.start();
			} else {
				cloudSEEApSetThread = new CloudSEEApSetThread();
				cloudSEEApSetThread.start();
			}

			break;
		case R.id.ap_research:
			researchAP(true);
			break;
		// Joins the hotspot and opens the live view directly, bypassing the home-network setup.
		case R.id.ap_connect:
			new ConnectApThread().start();
			break;
		case R.id.reconnect_button:
			configOnShowIndex = 0;
			showTipAtIndex();
			break;
		case R.id.not_support_5G_change:
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.why_textview:
			configOnShowIndex++;
			showTipAtIndex();
			break;
		// The button stays disabled until the popup's dismiss listener enables it again, so it
		// cannot be reopened while showing.
		case R.id.wifi_list_btn:
			showPopWindow();
			wifiListIB.setEnabled(false);
			break;
		case R.id.change_wifi:
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		default:
			break;
		}
	}

	/**
	 * Non-cancelable dialog explaining the unknown-name case; confirming copies the current SSID,
	 * quotes included, into the name field.
	 */
	protected void showLocalHelp() {
		CustomDialog.Builder builder = new CustomDialog.Builder(JVAddByApActivity.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout localLayout = (LinearLayout) inflater.inflate(
				R.layout.dialog_offline_alarm_tips, null);
		CheckBox localCheckBox = (CheckBox) localLayout
				.findViewById(R.id.not_alert_checkbox);
		TextView localTextView2 = (TextView) localLayout
				.findViewById(R.id.tips_content);

		localTextView2.setText(R.string.ssid_tip);
		localCheckBox.setVisibility(View.INVISIBLE);

		builder.setViewStyle(2);
		builder.setTitle(R.string.tips_warmly).setPositiveButton(
				R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						wifiNameET.setText(mWifiManager.getConnectionInfo()
								.getSSID());
					}
				}).setContentView(localLayout);
		Dialog localDialog = builder.create();
        localDialog.setCanceledOnTouchOutside(false);
        localDialog.setCancelable(false);
        localDialog.show();
	}

	// 刷新搜索wifi
	public void researchAP(boolean tip) {
		if (tip) {
			createDialog(R.string.add_dev_search, false);
		}
		searchFailedLayout.setVisibility(View.GONE);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				scanResultList = mWifiAdmin.startScan();
				getIPCWifiList();
				ipcWifiAdapter = new WifiAdapter(JVAddByApActivity.this,
						ipcWifiList, true, true, true);
				ipcWifiLV.setAdapter(ipcWifiAdapter);
				// Ends the list's pull-to-refresh state and scrolls back to the top.
				ipcWifiLV.setOnRefreshComplete();
				ipcWifiLV.setSelection(0);

				if (tip) {
					dismissDialog();
				}
			}
		}, 5000);
	}

	private Runnable refreshCompleteRunnable = new Runnable() {
		@Override
		public void run() {
			researchAP(false);
		}
	};

	@Override
	public void onRefresh() {
		handler.postDelayed(refreshCompleteRunnable, REFRESH_DELAY);
	}

	/**
	 * Maps connectProto to the hotspot prefix: 1 gives "IPC-V-", 3 gives "IPC-T-", anything else
	 * "IPC-C-".
	 */
	public String getIPCHead() {
		return connectProto == 1 ? "IPC-V-"
				: (connectProto == 3 ? "IPC-T-" : "IPC-C-");
	}

	/**
	 * Blocks, polling once a second for at most 30 rounds (about 30 s), and returns true only when
	 * state 1 is reported with an SSID equal, ignoring case, to the quoted name. For "IPC-C-AB12"
	 * it compares against "\"IPC-C-AB12\"". It must run off the UI thread.
	 */
	public boolean isWifiConnected(String connectWifiName, boolean isApConnect) {
		String wifiName = "\"" + connectWifiName + "\"";
		boolean connRes = false;

		int TimeOutCount = 0;
		while (!connRes) {
			TimeOutCount++;
			// 连接该wifi
			if (1 == mWifiAdmin.isWifiConnected(JVAddByApActivity.this)) {
				MyLog.e("LOOOG_V8", "connectState=1;SSID="
						+ mWifiManager.getConnectionInfo().getSSID());
				// Connected to the wrong network: drop it and ask again, using the fixed hotspot
				// password for the device or, for the home network, the saved password or none if
				// none is stored.
				if (wifiName.equalsIgnoreCase(mWifiManager.getConnectionInfo()
						.getSSID())) {
					connRes = true;
				} else {
					// 断开wifi
					mWifiAdmin.disconnectWifi();
					MyLog.e("LOOOG_V8", "disconnectCurrentWifi="
							+ mWifiManager.getConnectionInfo().getSSID());

					if (isApConnect) {
						mWifiAdmin.connectWifi(getIPCHead() + qrDeviceNum,
								"12345678", 0x13);
						MyLog.e("LOOOG_V8", "reConnectWifi，AP="
								+ (getIPCHead() + qrDeviceNum));
					} else {
						String savedPwd = MySharedPreference
								.getString(wifiName.replace("\"", "")) == null ? ""
								: MySharedPreference.getString(wifiName.replace(
										"\"", ""));
						if (null != savedPwd
								&& !"".equalsIgnoreCase(savedPwd)) {
							mWifiAdmin.connectWifi(wifiName.replace("\"", ""),
									savedPwd, 0x13);
							MyLog.e("LOOOG_V8", "reConnectWifi="
									+ wifiName
									+ ",依靠wifi名字连接，需要密码");
						} else {
							mWifiAdmin.connectWifi(wifiName.replace("\"", ""));
							MyLog.v("LOOOG_V8", "reConnectWifi="
									+ wifiName
									+ ",依靠wifi名字连接，无需密码，savedPwd="
									+ savedPwd);
						}
					}
				}
			} else if (2 == mWifiAdmin.isWifiConnected(JVAddByApActivity.this)) {
				MyLog.e("LOOOG_V8", "connectState=2;SSID="
						+ mWifiManager.getConnectionInfo().getSSID());
			} else if (3 == mWifiAdmin.isWifiConnected(JVAddByApActivity.this)) {
				MyLog.e("LOOOG_V8", "connectState=3;SSID="
						+ mWifiManager.getConnectionInfo().getSSID());
			}

			// Rounds 10 and 20 reissue the connect request whatever the current state, in case the
			// first one was dropped.
			if (TimeOutCount == 10 || TimeOutCount == 20) {
				if (isApConnect) {
					mWifiAdmin.connectWifi(getIPCHead() + qrDeviceNum,
							"12345678", 0x13);
					MyLog.e("LOOOG_V8", "reConnectWifi，AP="
							+ (getIPCHead() + qrDeviceNum));
				} else {
					mWifiAdmin.connectWifi(wifiName.replace("\"", ""));
					MyLog.e("LOOOG_V8", "reConnectWifi=" + wifiName);
				}
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			MyLog.e(
					"LOOOG_V8",
					"wifiState=" + mWifiAdmin.isWifiConnected(this)
							+ ";网络连接中，wifiInfo.getSSID="
							+ mWifiManager.getConnectionInfo().getSSID()
							+ ";connectWifiName=" + wifiName + ";waitCount="
							+ TimeOutCount + ";connected=" + connRes);
			// After round 30 the loop gives up and connRes is still false.
			if (TimeOutCount >= 30) {
				break;
			}
		}
		MyLog.e(
				"LOOOG_V8",
				mWifiAdmin.checkState() + ";网络连接成功，wifiInfo.getSSID="
						+ mWifiManager.getConnectionInfo().getSSID()
						+ ";waitCount=" + TimeOutCount);

		return connRes;
	}

	@Override
	protected void doWhenHome() {

	}

	/**
	 * Without binding it only reports success, then after 1000 ms closes the session and runs the
	 * cloud check. With binding it validates the uppercased device number, uses it as nickname
	 * with user "admin" and an empty password, and sends the add-and-reset request. The device
	 * built here is what addDeviceListener.onSuccess updates.
	 */
	private void addDevice() {
		if (!needBind) {
			dismissDialog();
			ToastUtil.show(JVAddByApActivity.this, R.string.ap_wifi_set_success);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (hasApConnected) {
						FunctionUtil.disconnect(apConnectIndex);
					}
					getCloudFreePower();
				}
			}, 1000);
			return;
		}

		// 获取设备参数并添加设备
		String Ystnum = qrDeviceNum.trim().toUpperCase();
		String nickname = Ystnum;
		String user = "admin";
		String pass = "";

		// checkoutYstNum returns true for a valid number, so despite the name a false value here
		// means the number was rejected and a toast was already shown.
		boolean empty = checkoutYstNum(Ystnum);
		if (!empty) {
			return;
		}

		if (user.isEmpty()) {
			ToastUtil.show(JVAddByApActivity.this, R.string.dev_username_empty);
			return;
		}
		if (!RegularUtil.checkDevNickName(nickname)) {
			ToastUtil.show(JVAddByApActivity.this,
					R.string.device_nickname_format_error);
			return;
		}
		if (!RegularUtil.checkDeviceUsername(user)) {
			ToastUtil.show(JVAddByApActivity.this,
					R.string.device_user_format_error);
			return;
		}
		if (!RegularUtil.checkAddDevPwd(pass)) {
			ToastUtil.show(JVAddByApActivity.this,
					R.string.device_pass_format_error);
			return;
		}

		WebApiImpl.getInstance().addDeviceAndResetPwd(Ystnum,
				addDeviceListener);

		device = new Device(new JVDevice());
		device.setFullNo(Ystnum);
		device.setPwd(pass);
		device.setUser(user);
	}

	/*
	 * check 设备认证
	 */
	public boolean checkoutYstNum(String mYstNum) {
		MyLog.i("LOOOG_DEVICE", "ystNum = " + mYstNum + "%%%%%");
		if (null == mYstNum || mYstNum.isEmpty()) {
			ToastUtil.show(JVAddByApActivity.this,
					R.string.add_dev_yst_id_empty);
			return false;
		}

		if (!RegularUtil.checkYSTNum(mYstNum)) {
			ToastUtil.show(JVAddByApActivity.this,
					R.string.add_dev_yst_id_error);
			return false;
		}

		return true;
	}

	/**
	 * onError looks up a message by error code, treats codes 203 and 204 as success and finishes
	 * without the cloud check, and toasts any other error while staying open. Both callbacks close
	 * the device session when one was opened.
	 */
	private ResponseListener<JSONObject> addDeviceListener = new ResponseListener<JSONObject>() {
		@Override
		public void onError(RequestError error) {
			String errorString = getResources().getString(
					R.string.mydev_add_error);

			try {
				errorString += ":"
						+ ResourcesUnusualUtil.getString("web_error_"
								+ error.errcode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dismissDialog();
			// These two codes are reported to the user with the same success text as a completed
			// setup.
			if (error.errcode == 203 || error.errcode == 204) {
				ToastUtil.show(JVAddByApActivity.this,
						R.string.ap_wifi_set_success);
				JVAddByApActivity.this.finish();
			} else {
				ToastUtil.show(JVAddByApActivity.this, errorString,
						Toast.LENGTH_SHORT);
			}

			if (hasApConnected) {
				// 断开设备 资源清理
				FunctionUtil.disconnect(apConnectIndex);
			}
		}

		@Override
		public void onSuccess(JSONObject object) {
			MyLog.fmt("LOOOG_DEVICE", "addDevice %s", object.toString());
			dismissDialog();
			ToastUtil.show(JVAddByApActivity.this, R.string.mydev_add_success);

			// Server fields are parsed into a fresh JVDevice and merged into the device prepared
			// in addDevice, then the group manager is updated and notified under its full number.
			JVDevice jv = new JVDevice();
			jv.initWithJsonOfAccountSDK(object);
			device.update(jv);

			MyLog.e("3Minute-123", this + "-1");
			JVDeviceGroupManager.getInstance().updateDevice(device);
			JVDeviceGroupManager.getInstance().refreshAndSendNotice(
					device.getFullNo());

			if (hasApConnected) {
				// 断开设备 资源清理
				FunctionUtil.disconnect(apConnectIndex);
			}
			getCloudFreePower();
		}
	};

	/**
	 * Set when the server reports the device online; the LAN search loop checks it and its thread
	 * returns without calling addDevice a second time.
	 */
	private volatile boolean stopSearch = false;
	private OnlineResponseListener online = new OnlineResponseListener();

	/**
	 * One server query for the device's online state; its answer goes to the shared
	 * OnlineResponseListener.
	 */
	private Runnable requestOnline = new Runnable() {
		@Override
		public void run() {
			WebApiImpl.getInstance().getDeviceOnlineList(qrDeviceNum,
					online);
		}
	};

	Runnable checkOnline = new Runnable() {

		@Override
		public void run() {
			checkOnline();
		}
	};

	/**
	 * 定时获取是否上传了状态
	 * 
	 */
	private void checkOnline() {
		handler.removeCallbacks(requestOnline);
		handler.postDelayed(requestOnline, 40 * 1000);
	}

	/**
	 * Cancels both the pending re-arm and the pending query.
	 */
	private void stopCheckOnline() {
		handler.removeCallbacks(checkOnline);
		handler.removeCallbacks(requestOnline);
	}

	/**
	 * Drives the server polling loop. Once a LAN match has set searchDevCallBack it ignores every
	 * answer, so only one of the two paths adds the device.
	 */
	private class OnlineResponseListener implements
			ResponseListener<JSONArray> {

		@Override
		public void onError(RequestError e) {
			if (searchDevCallBack) {
				return;
			}

			MyLog.e("checkOnline", "onError msg = " + e.errmsg + "; errCode = "
					+ e.errcode);
			// Retry: checkOnline runs 10 s later and queries 40 s after that, about 50 s between
			// an error and the next query.
			handler.postDelayed(checkOnline, 10 * 1000);
		}

		@Override
		public void onSuccess(JSONArray result) {
			if (searchDevCallBack) {
				return;
			}

			MyLog.e("checkOnline", "onSuccess result = " + result);
			// Only the first entry is read; online equal to 1 adds the device after 100 ms, and
			// any other value retries via checkOnline 9 s later, about 49 s until the next query.
			int status = result.getJSONObject(0).getInteger("online");
			if (status == 1) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(JVAddByApActivity.this,
									"获取服务器状态为在线，直接添加");
						}
						stopSearch = true;
						addDevice();
					}
				}, 100);
			} else {
				handler.postDelayed(checkOnline, 9 * 1000);
			}
		}
	}

	/**
	 * Keeps scan entries whose unquoted SSID starts with "IPC-C-" or "IPC-V-", and swaps between
	 * the list and the search-failed layout depending on whether any matched.
	 */
	public void getIPCWifiList() {
		if (null == ipcWifiList) {
			ipcWifiList = new ArrayList<ScanResult>();
		}
		ipcWifiList.clear();
		if (null == scanResultList || 0 == scanResultList.size()) {
		} else {
			for (int i = 0; i < scanResultList.size(); i++) {
				if (scanResultList.get(i).SSID.replace("\"", "").startsWith(
						"IPC-C-")
						|| scanResultList.get(i).SSID.replace("\"", "")
								.startsWith("IPC-V-")) {
					ipcWifiList.add(scanResultList.get(i));
					MyLog.e("LOOOG_V8",
							"ipcWifiList.(" + i + ")=" + ipcWifiList.size());
				}
			}
		}

		if (ipcWifiList.size() == 0) {
			searchFailedLayout.setVisibility(View.VISIBLE);
			ipcWifiLV.setVisibility(View.GONE);
		} else {
			searchFailedLayout.setVisibility(View.GONE);
			ipcWifiLV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps entries that are not device hotspots, are below 5000 MHz and have a non-blank name. An
	 * exception is only printed and leaves whatever was added so far.
	 */
	public void getSetWifiList() {
		try {
			if (null == setWifiList) {
				setWifiList = new ArrayList<ScanResult>();
			}
			setWifiList.clear();
			if (null == scanResultList || 0 == scanResultList.size()) {
			} else {
				for (int i = 0; i < scanResultList.size(); i++) {
					if (!scanResultList.get(i).SSID.replace("\"", "")
							.startsWith("IPC-")) {
						if (scanResultList.get(i).frequency < 5 * 1000) {
							// 过滤5G频段
							if (!"".equalsIgnoreCase(scanResultList.get(i).SSID
									.replace("\"", "").trim())) {
								// 过滤没名字的Wifi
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
	 * Joins the device hotspot, or keeps it if already joined, and opens JVMultiPlayActivity for
	 * channel 1 of the device. On success it closes any setup session but leaves this activity
	 * open; on failure it posts the connect-failed result, which opens the overlay.
	 */
	class ConnectApThread extends Thread {

		@Override
		public void run() {
			// Each stage dismisses the current progress dialog before asking for the next, so only
			// one is shown.
			handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
			handler.sendMessage(handler
					.obtainMessage(WHAT_AP_SETTING,
							R.string.ap_wifi_connecting, 0, null));

			String apSSID = "\"" + getIPCHead() + qrDeviceNum + "\"";
			boolean connRes = false;

			if (1 == mWifiAdmin.isWifiConnected(JVAddByApActivity.this)
					&& apSSID.equalsIgnoreCase(mWifiManager.getConnectionInfo()
							.getSSID())) {
				connRes = true;
			}

			if (!connRes) {
				// 断开wifi
				mWifiAdmin.disconnectWifi();
				MyLog.e("LOOOG_V8", "disconnectCurrentWifi="
						+ mWifiManager.getConnectionInfo().getSSID());

				mWifiAdmin.connectWifi(getIPCHead() + qrDeviceNum, "12345678",
						0x13);
				MyLog.e("LOOOG_V8", "connectWifi :" + getIPCHead() + qrDeviceNum + "; pwd:12345678; type:" 
										+ 0x13);
				connRes = isWifiConnected(getIPCHead() + qrDeviceNum, true);
			}

			if (connRes) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						Intent intent = new Intent(JVAddByApActivity.this, JVMultiPlayActivity.class);
						intent.putExtra("needBind", needBind);
						intent.putExtra("isApConnect", true);
						intent.putExtra("devFullNo", qrDeviceNum);
						intent.putExtra("devNickName", qrDeviceNum);
						intent.putExtra("channelNo", 1);
						startActivity(intent);
						quit();
					}
				});
			} else {
				handler.sendMessage(handler.obtainMessage(WHAT_SET_RESULT,
						R.string.ap_wifi_connect_failed, 0, null));
			}
		}
	}

	/**
	 * Restores the network the phone used before the wizard and then finishes. An
	 * already-connected match counts at once. Otherwise it reconnects by name and waits; if that
	 * fails, any working network connection still counts as restored. Both outcomes close the
	 * device session and finish, and only failure adds a toast.
	 */
	class ConnectOldWifiThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
			handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
					R.string.ap_wifi_connecting_old_wifi, 0, null));

			if (!"".equalsIgnoreCase(setDevWifiName)) {
				resetWifiName = setDevWifiName;
			} else if (!"".equalsIgnoreCase(enterWifiName)) {
				resetWifiName = enterWifiName;
			}

			boolean resetRes = false;
			if (1 == mWifiAdmin.isWifiConnected(JVAddByApActivity.this)
					&& resetWifiName.equalsIgnoreCase(mWifiManager
							.getConnectionInfo().getSSID())) {
				resetRes = true;
				MyLog.e("LOOOG_V8", "网络恢复结果，resetWifiName=" + resetWifiName
						+ ";resetRes=" + resetRes + ";要恢复的网络已连接");
			}

			if (!resetRes) {
				if (!"".equalsIgnoreCase(resetWifiName)) {
					mWifiAdmin.connectWifi(resetWifiName.replace("\"", ""));
					resetRes = isWifiConnected(
							resetWifiName.replace("\"", ""), false);
					MyLog.e("LOOOG_V8", "网络恢复结果，resetWifiName="
							+ resetWifiName + ";resetRes=" + resetRes);
				}
			}
			if(!resetRes){
				resetRes = NetWorkUtil.IsNetWorkConnected();
				MyLog.e("LOOOG_V8", "connected=false;but IsNetWorkConnected = " + resetRes);
			}

			if (resetRes) {
				MyLog.e("LOOOG_V8", "网络恢复结果，resetWifiName="
						+ resetWifiName + ";resetRes=" + resetRes + ";网络恢复成功");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						quit();
						finish();
					}
				});
			} else {
				MyLog.e("LOOOG_V8", "网络恢复结果，resetWifiName="
						+ resetWifiName + ";resetRes=" + resetRes + ";网络恢复失败");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(JVAddByApActivity.this,
								R.string.ap_wifi_set_wifi_reset_failed);
						dismissDialog();
						quit();
						finish();
					}
				});
			}
		}
	}

	/**
	 * Setup for connectProto 1. It joins the hotspot, opens the session by sending the credentials
	 * with NetConfigUtil.sovApSetWifi, and waits about 10 s for acceptance. On acceptance it
	 * starts server polling and ReSetWifiSearchThread; on timeout it posts cmd_send_failed, which
	 * advances one panel.
	 */
	class ApSetThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
			handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
					R.string.ap_wifi_setting1, 0, null));
			MyLog.e("LOOOG_V8", "stream-WHAT_AP_SETTING:1/5");
			// Flags from an earlier attempt are cleared before anything else so a stale true
			// cannot end this attempt's waits early.
			apSetCallBack = false;
			searchDevCallBack = false;
			connectedDevFailed = false;
			stopSearch = false;

			String apSSID = "\"" + getIPCHead() + qrDeviceNum + "\"";
			boolean connRes = false;

			if (1 == mWifiAdmin.isWifiConnected(JVAddByApActivity.this)
					&& apSSID.equalsIgnoreCase(mWifiManager.getConnectionInfo()
							.getSSID())) {
				connRes = true;
				MyLog.e("LOOOG_V8", "当前连接的即是AP热点，wifiName=" + currentWifiName);
			}

			if (!connRes) {
				// 断开wifi
				mWifiAdmin.disconnectWifi();
				MyLog.e("LOOOG_V8", "disconnectCurrentWifi="
						+ mWifiManager.getConnectionInfo().getSSID());

				mWifiAdmin.connectWifi(getIPCHead() + qrDeviceNum, "12345678",
						0x13);
				MyLog.e("LOOOG_V8", "开始连接AP热点，AP=" + (getIPCHead() + qrDeviceNum));
				connRes = isWifiConnected(getIPCHead() + qrDeviceNum, true);
				MyLog.e("LOOOG_V8", "AP热点连接结果，AP=" + (getIPCHead() + qrDeviceNum)
						+ "；connRes=" + connRes);
			}

			if (connRes) {
				try {
					// Short pause after joining the hotspot before the dismiss/show pair and the
					// configuration send.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
				handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
						R.string.ap_wifi_setting2, 0, null));
				MyLog.e("LOOOG_V8", "stream-WHAT_AP_SETTING:2/5");

				// A session from an earlier attempt on the same index is closed before a new one
				// is opened.
				if (hasApConnected) {
					FunctionUtil.disconnect(apConnectIndex);
					// 断开设备 资源清理
					hasApConnected = false;
				}
				NetConfigUtil.sovApSetWifi(qrDeviceNum, "admin", "",
						wifiNameET.getText().toString(), wifiPwdET.getText()
								.toString());
				hasApConnected = true;

				MyLog.e(
						"LOOOG_V8",
						"AP热点连接成功，发送配置无线命令="
								+ String.format("wifi_ssid=%s;",
										wifiNameET.getText().toString()));
				// The failure flag is checked before and after each 1 s sleep so a reset dialog
				// ends the thread promptly; the loop stops after 10 rounds even without
				// acceptance.
				int timeOutCount = 0;
				while (!apSetCallBack) {
					if (connectedDevFailed) {
						return;
					}
					MyLog.e("LOOOG_V8", "apSetCallBack12222222=" + apSetCallBack
							+ ";timeOutCount=" + timeOutCount);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (connectedDevFailed) {
						return;
					}
					timeOutCount++;

					if (timeOutCount >= 10) {
						break;
					}
				}
				if (connectedDevFailed) {
					return;
				}

				MyLog.e("LOOOG_V8", "apSetCallBack=" + apSetCallBack
						+ ";timeOutCount=" + timeOutCount);
				if (apSetCallBack) {
					checkOnline();
					// 设备配置成功，开始搜索设备，重置手机wifi之前连接的wifi
					new ReSetWifiSearchThread().start();
				} else {
					handler.sendMessage(handler.obtainMessage(WHAT_SET_RESULT,
							R.string.ap_wifi_set_cmd_send_failed, 0, null));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(WHAT_SET_RESULT,
						R.string.ap_wifi_connect_failed, 0, null));
			}
		}
	}

	/**
	 * Rejoins the network chosen for the device, using the password saved in onClick, and waits up
	 * to about 30 s plus a fixed 5 s. It then sends LAN searches every 3 s for at most 20 rounds
	 * (about 60 s) until a match or until the server path sets stopSearch.
	 */
	class ReSetWifiSearchThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
			handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
					R.string.ap_wifi_setting3, 0, null));
			MyLog.e("LOOOG_V8", "stream-WHAT_AP_SETTING:3/5");
			searchDevCallBack = false;

			String savedPwd = MySharedPreference
					.getString(currentWifiName.replace("\"", "")) == null ? ""
					: MySharedPreference.getString(currentWifiName.replace("\"",
							""));
			if (null != savedPwd && !"".equalsIgnoreCase(savedPwd)) {
				mWifiAdmin.connectWifi(currentWifiName.replace("\"", ""),
						savedPwd, 0x13);
				MyLog.e("LOOOG_V8", "reConnectWifi=" + currentWifiName
						+ ",依靠wifi名字连接，需要密码");
			} else {
				mWifiAdmin.connectWifi(currentWifiName.replace("\"", ""));
				MyLog.v("LOOOG_V8", "reConnectWifi=" + currentWifiName
						+ ",依靠wifi名字连接，无需密码，savedPwd=" + savedPwd);
			}
			boolean resetRes = isWifiConnected(
					currentWifiName.replace("\"", ""), false);
			MyLog.e("LOOOG_V8", "网络恢复结果，wifiName=" + currentWifiName
					+ ";resetRes=" + resetRes);

			try {
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Even when the chosen network was not confirmed, any working connection lets the
			// search go ahead.
			if(!resetRes){
				resetRes = NetWorkUtil.IsNetWorkConnected();
				MyLog.e("LOOOG_V8", "connected=false;but IsNetWorkConnected = " + resetRes);
			}
            
			if (resetRes) {
				handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
				handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
						R.string.ap_wifi_setting4, 0, null));
				MyLog.e("LOOOG_V8", "stream-WHAT_AP_SETTING:4/5");

				int searchTimeOutCount = 0;
				while (!searchDevCallBack && !stopSearch) {
					FunctionUtil.lanSearchDevice(1);
					MyLog.e("LOOOG_V8", "searchDevCallBack=" + searchDevCallBack
							+ ";searchTimeOutCount=" + searchTimeOutCount);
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
				// The server path has already called addDevice, so this thread ends without a
				// result message.
				if (stopSearch) {
					return;
				}
				if (searchDevCallBack) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Recorded so that backing out afterwards restores this network rather
							// than the one used before the wizard.
							setDevWifiName = currentWifiName;
							handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
							handler.sendMessage(handler
									.obtainMessage(WHAT_AP_SETTING,
											R.string.ap_wifi_setting5, 0, null));
							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(JVAddByApActivity.this,
										"局域网搜索到设备添加");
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
	 * Setup for connectProto 0 and any value other than 1 and 3. It mirrors ApSetThread but only
	 * opens a session with FunctionUtil.apConnectDevice. The credentials are sent later from
	 * onHandler: connected (161) leads to a text chat request, and 1327 sends cloudApSetWifi.
	 * There is no pause after joining the hotspot.
	 */
	class CloudSEEApSetThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
			handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
					R.string.ap_wifi_setting1, 0, null));
			apSetCallBack = false;
			searchDevCallBack = false;
			connectedDevFailed = false;
			stopSearch = false;

			String apSSID = "\"" + getIPCHead() + qrDeviceNum + "\"";
			boolean connRes = false;

			if (1 == mWifiAdmin.isWifiConnected(JVAddByApActivity.this)
					&& apSSID.equalsIgnoreCase(mWifiManager.getConnectionInfo()
							.getSSID())) {
				connRes = true;
				MyLog.e("LOOOG_V8", "当前连接的即是AP热点，wifiName=" + currentWifiName);
			}

			if (!connRes) {
				// 断开wifi
				mWifiAdmin.disconnectWifi();
				MyLog.e("LOOOG_V8", "disconnectCurrentWifi="
						+ mWifiManager.getConnectionInfo().getSSID());

				mWifiAdmin.connectWifi(getIPCHead() + qrDeviceNum, "12345678",
						0x13);
				MyLog.e("LOOOG_V8", "开始连接AP热点，AP=" + (getIPCHead() + qrDeviceNum));
				connRes = isWifiConnected(getIPCHead() + qrDeviceNum, true);
				MyLog.e("LOOOG_V8", "AP热点连接结果，AP=" + (getIPCHead() + qrDeviceNum)
						+ "；connRes=" + connRes);
			}

			if (connRes) {
				handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
				handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
						R.string.ap_wifi_setting2, 0, null));

				if (hasApConnected) {
					FunctionUtil.disconnect(apConnectIndex);
					// 断开设备 资源清理
					hasApConnected = false;
				}
				FunctionUtil.apConnectDevice(apConnectIndex);
				hasApConnected = true;

				MyLog.e(
						"LOOOG_V8",
						"AP热点连接成功，发送配置无线命令="
								+ String.format("wifi_ssid=%s;",
										wifiNameET.getText().toString()));
				int timeOutCount = 0;
				while (!apSetCallBack) {
					if (connectedDevFailed) {
						return;
					}
					MyLog.e("LOOOG_V8", "apSetCallBack=" + apSetCallBack
							+ ";timeOutCount=" + timeOutCount);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (connectedDevFailed) {
						return;
					}
					timeOutCount++;

					if (timeOutCount >= 10) {
						break;
					}
				}
				if (connectedDevFailed) {
					return;
				}

				MyLog.e("LOOOG_V8", "apSetCallBack=" + apSetCallBack
						+ ";timeOutCount=" + timeOutCount);
				if (apSetCallBack) {
					checkOnline();
					// 设备配置成功，开始搜索设备，重置手机wifi之前连接的wifi
					new CloudSEEReSetWifiSearchThread().start();
				} else {
					handler.sendMessage(handler.obtainMessage(WHAT_SET_RESULT,
							R.string.ap_wifi_set_cmd_send_failed, 0, null));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(WHAT_SET_RESULT,
						R.string.ap_wifi_connect_failed, 0, null));
			}
		}
	}

	/**
	 * Same rejoin and search sequence as ReSetWifiSearchThread, with 0 as the LAN search argument.
	 */
	class CloudSEEReSetWifiSearchThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
			handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
					R.string.ap_wifi_setting3, 0, null));
			searchDevCallBack = false;

			String savedPwd = MySharedPreference
					.getString(currentWifiName.replace("\"", "")) == null ? ""
					: MySharedPreference.getString(currentWifiName.replace("\"",
							""));
			if (null != savedPwd && !"".equalsIgnoreCase(savedPwd)) {
				mWifiAdmin.connectWifi(currentWifiName.replace("\"", ""),
						savedPwd, 0x13);
				MyLog.e("LOOOG_V8", "reConnectWifi=" + currentWifiName
						+ ",依靠wifi名字连接，需要密码");
			} else {
				mWifiAdmin.connectWifi(currentWifiName.replace("\"", ""));
				MyLog.v("LOOOG_V8", "reConnectWifi=" + currentWifiName
						+ ",依靠wifi名字连接，无需密码，savedPwd=" + savedPwd);
			}
			boolean resetRes = isWifiConnected(
					currentWifiName.replace("\"", ""), false);
			MyLog.e("LOOOG_V8", "网络恢复结果，wifiName=" + currentWifiName
					+ ";resetRes=" + resetRes);

			try {
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(!resetRes){
				resetRes = NetWorkUtil.IsNetWorkConnected();
				MyLog.e("LOOOG_V8", "connected=false;but IsNetWorkConnected = " + resetRes);
			}

			if (resetRes) {
				handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
				handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
						R.string.ap_wifi_setting4, 0, null));
				int searchTimeOutCount = 0;
				while (!searchDevCallBack && !stopSearch) {
					FunctionUtil.lanSearchDevice(0);
					MyLog.e("LOOOG_V8", "searchDevCallBack=" + searchDevCallBack
							+ ";searchTimeOutCount=" + searchTimeOutCount);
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
				if (stopSearch) {
					return;
				}
				if (searchDevCallBack) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setDevWifiName = currentWifiName;
							handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
							handler.sendMessage(handler
									.obtainMessage(WHAT_AP_SETTING,
											R.string.ap_wifi_setting5, 0, null));
							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(JVAddByApActivity.this,
										"局域网搜索到设备添加");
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
	 * Setup for connectProto 3. It joins the hotspot and opens the session with
	 * OctUtil.apConnect2Device, whose return value picks the branch. The credentials are sent from
	 * onHandler through octApSetWifi once the connected notification arrives, and the wait loop
	 * then runs as in the other setup threads.
	 */
	class CloudSEE2ApSetThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
			handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
					R.string.ap_wifi_setting1, 0, null));
			apSetCallBack = false;
			searchDevCallBack = false;
			connectedDevFailed = false;
			stopSearch = false;

			String apSSID = "\"" + getIPCHead() + qrDeviceNum + "\"";
			boolean connRes = false;

			if (1 == mWifiAdmin.isWifiConnected(JVAddByApActivity.this)
					&& apSSID.equalsIgnoreCase(mWifiManager.getConnectionInfo()
							.getSSID())) {
				connRes = true;
				MyLog.e("LOOOG_V8", "当前连接的即是AP热点，wifiName=" + currentWifiName);
			}

			if (!connRes) {
				// 断开wifi
				mWifiAdmin.disconnectWifi();
				MyLog.e("LOOOG_V8", "disconnectCurrentWifi="
						+ mWifiManager.getConnectionInfo().getSSID());

				mWifiAdmin.connectWifi(getIPCHead() + qrDeviceNum, "12345678",
						0x13);
				MyLog.e("LOOOG_V8", "开始连接AP热点，AP=" + (getIPCHead() + qrDeviceNum));
				connRes = isWifiConnected(getIPCHead() + qrDeviceNum, true);
				MyLog.e("LOOOG_V8", "AP热点连接结果，AP=" + (getIPCHead() + qrDeviceNum)
						+ "；connRes=" + connRes);
			}

			if (connRes) {
				handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
				handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
						R.string.ap_wifi_setting2, 0, null));

				if (hasApConnected) {
					FunctionUtil.disconnect(apConnectIndex);
					// 断开设备 资源清理
					hasApConnected = false;
				}

				// hasApConnected is set only in the live-session branch, so the other branches
				// leave quit with nothing to close.
				int state = OctUtil.apConnect2Device(apConnectIndex,
						qrDeviceNum);
				// A state above 255 is treated as a live device session. State 25 shows the reset
				// dialog. Any other value starts no wait loop and no search, and posts a failed
				// result.
				if (state > 255) {
					hasApConnected = true;

					MyLog.e(
							"LOOOG_V8",
							"AP热点连接成功，发送配置无线命令="
									+ String.format("wifi_ssid=%s;",
											wifiNameET.getText().toString()));
					int timeOutCount = 0;
					while (!apSetCallBack) {
						if (connectedDevFailed) {
							return;
						}
						MyLog.e("LOOOG_V8",
								"apSetCallBack=" + apSetCallBack
										+ ";timeOutCount=" + timeOutCount);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (connectedDevFailed) {
							return;
						}
						timeOutCount++;

						if (timeOutCount >= 10) {
							break;
						}
					}
					if (connectedDevFailed) {
						return;
					}

					MyLog.e("LOOOG_V8", "apSetCallBack=" + apSetCallBack
							+ ";timeOutCount=" + timeOutCount);
					if (apSetCallBack) {
						checkOnline();
						// 设备配置成功，开始搜索设备，重置手机wifi之前连接的wifi
						new CloudSEE2ReSetWifiSearchThread().start();
					} else {
						handler.sendMessage(handler
								.obtainMessage(WHAT_SET_RESULT,
										R.string.ap_wifi_set_cmd_send_failed,
										0, null));
					}
				} else if (state == 25) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showResetDialog();
						}
					});
				} else {
					handler.sendMessage(handler.obtainMessage(WHAT_SET_RESULT,
							R.string.ap_wifi_set_cmd_send_failed, 0, null));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(WHAT_SET_RESULT,
						R.string.ap_wifi_connect_failed, 0, null));
			}
		}
	}

	/**
	 * Same rejoin and search sequence as ReSetWifiSearchThread, with 3 as the LAN search argument.
	 */
	class CloudSEE2ReSetWifiSearchThread extends Thread {
		@Override
		public void run() {
			handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
			handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
					R.string.ap_wifi_setting3, 0, null));
			searchDevCallBack = false;

			String savedPwd = MySharedPreference
					.getString(currentWifiName.replace("\"", "")) == null ? ""
					: MySharedPreference.getString(currentWifiName.replace("\"",
							""));
			if (null != savedPwd && !"".equalsIgnoreCase(savedPwd)) {
				mWifiAdmin.connectWifi(currentWifiName.replace("\"", ""),
						savedPwd, 0x13);
				MyLog.e("LOOOG_V8", "reConnectWifi=" + currentWifiName
						+ ",依靠wifi名字连接，需要密码");
			} else {
				mWifiAdmin.connectWifi(currentWifiName.replace("\"", ""));
				MyLog.v("LOOOG_V8", "reConnectWifi=" + currentWifiName
						+ ",依靠wifi名字连接，无需密码，savedPwd=" + savedPwd);
			}
			boolean resetRes = isWifiConnected(
					currentWifiName.replace("\"", ""), false);
			MyLog.e("LOOOG_V8", "网络恢复结果，wifiName=" + currentWifiName
					+ ";resetRes=" + resetRes);

			try {
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(!resetRes){
				resetRes = NetWorkUtil.IsNetWorkConnected();
				MyLog.e("LOOOG_V8", "connected=false;but IsNetWorkConnected = " + resetRes);
			}

			if (resetRes) {
				handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
				handler.sendMessage(handler.obtainMessage(WHAT_AP_SETTING,
						R.string.ap_wifi_setting4, 0, null));
				int searchTimeOutCount = 0;
				while (!searchDevCallBack && !stopSearch) {
					FunctionUtil.lanSearchDevice(3);
					MyLog.e("LOOOG_V8", "searchDevCallBack=" + searchDevCallBack
							+ ";searchTimeOutCount=" + searchTimeOutCount);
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
				if (stopSearch) {
					return;
				}
				if (searchDevCallBack) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setDevWifiName = currentWifiName;
							handler.sendEmptyMessage(WHAT_AP_SETTING_DISMISS_DIALOG);
							handler.sendMessage(handler
									.obtainMessage(WHAT_AP_SETTING,
											R.string.ap_wifi_setting5, 0, null));
							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(JVAddByApActivity.this,
										"局域网搜索到设备添加");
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
	 * Final step after adding: asks the server about the cloud offer for the device. isOpen equal
	 * to 1 opens the offer screen for channel 1; any other value or an error closes the session
	 * and finishes, so every path ends this activity.
	 */
	public void getCloudFreePower() {
		WebApiImpl.getInstance().getCsFreeOpen(qrDeviceNum,
				new ResponseListener<JSONObject>() {
					@Override
					public void onError(RequestError error) {
						MyLog.e(TAG, "getCsFreeOpen-error=" + error.errmsg);
						quit();
						JVAddByApActivity.this.finish();
					}

					@Override
					public void onSuccess(JSONObject result) {
						MyLog.e(TAG, "getCsFreeOpen-result=" + result);

						int isOpen = result.getInteger("isOpen");
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(JVAddByApActivity.this,
									"result=" + result
											+ ";0:没资格开通，不显示；1:开通成功，显示");
						}
						if (1 == isOpen) {
							Intent intent = new Intent();
							intent.setClass(JVAddByApActivity.this,
									JVCloudFreeOneMonthActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("channelNo", 1);
							intent.putExtra("devFullNo", qrDeviceNum);
							intent.putExtra("devNickName", qrDeviceNum);
							intent.putExtra("isFish", false);
							// The address is passed only when a LAN search match filled it; after
							// a server-only add it is still empty and is left out.
							if (!"".equalsIgnoreCase(qrDeviceIp)) {
								intent.putExtra("ip", qrDeviceIp);
								intent.putExtra("port", qrDevicePort);
							}
							startActivity(intent);
							JVAddByApActivity.this.finish();
						} else {
							quit();
							JVAddByApActivity.this.finish();
						}
					}
				});
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}
}
