/*
 * Guides the user through putting a Wi-Fi device onto the phone's network and then adding it to
 * the account. The step pages are held in waveConfigLayoutArray: a tip, password entry, searching,
 * failure and failure help. configOnShowIndex selects the page, nextTip moves it and showTip
 * displays it. On the searching page, startSearch broadcasts the SSID and password with EasyLink
 * and, after the first EasyLink success, starts an mDNS search whose first non-empty result binds
 * the scanned code through bindNWDev. A one-second Timer drives the progress ring and ends in
 * handleSearchTimeOut, the shared path that stops audio, the timer, EasyLink and the mDNS search
 * and shows the failure page. LAN search messages, handleSearchResult and the online poll all end
 * in addDevice, which either resets credentials locally or registers the device through
 * WebApiImpl.
 */
package com.dratelor.xiaowei.qradddevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.hisilicon.hisilinkapi.HisiLibApi;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.AudioUtil;
import com.dratelor.common.utils.StringFormatUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.NetConfigUtil;
import com.dratelor.encode.encodebean.BroadBean;
import com.dratelor.view.CircleProgressBar;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDevGroupFragment;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.WifiConfigManager;
import com.montage.omnicfgprivatelib.interfaces.IWifiSenderCallback;
import com.montage.omnicfgprivatelib.utils.OmniCfgReceiver;
import com.montage.omnicfgprivatelib.utils.OmniCfgSender;

import io.fog.fog2sdk.MiCODevice;
import io.fogcloud.easylink.api.EasyLink;
import io.fogcloud.easylink.helper.EasyLinkCallBack;
import io.fogcloud.easylink.helper.EasyLinkParams;
import io.fogcloud.fog_mdns.helper.SearchDeviceCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 此类用于新增wifi设备界面：输入wifi密码
 * 
 */
public class JVAddDeviceByEasyLinkActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Prefix that getAudioFilePath joins with a step sound name; for index 3 both language arrays
	 * give "waveconfig" + File.separator + "searching.mp3".
	 */
	final String dir = "waveconfig" + File.separator;
	final String TAG = "Elian";
	/**
	 * Read from the "qrDeviceNum" extra and used as the target number. Found devices are compared
	 * with it, and bindNWDev and addDevice send it to the server. If the extra is absent it is
	 * null, and the equals checks against it then fail.
	 */
	private String qrDeviceNum; // 输入或扫描得到的设备码
	private String SSID; // wifi名字
	private String wifiPwd; // wifi密码

	/**
	 * Compared with ADD_DEVICE_BY_CAT (3), which changes the first tip text, blocks SSIDs
	 * containing Chinese and makes back on the password page leave the activity.
	 */
	private int deviceType;// 接收过来的设备类型
	/**
	 * Stored in the new JVDevice by addDevice. In sendSearchBroadCast the value 1 selects
	 * lanSearchDevice(1) and any other value selects lanSearchDevice(0).
	 */
	private int connWay;// 接收过来的设备连接方式
	private int configType; // 配置类型

	private TopBarLayout mTopBarView; // 导航栏
	private TextView mSearchStop; // 按钮，点击后不再搜索
	private ImageView firstTipImage; // 该界面开始的那个提示图片
	private TextView firstTitleText; // 步骤一提示文字
	private TextView lastTitleText; // 等待设备连接中字眼
	private TextView editTextSSID; // 显示ssid
	private EditText editTextWifiPwd; // 输入wifi密码
	private TextView notSupport5G; // 提示不支持5G
	private TextView change5G; // 切换成2.4G提示
	private TextView configHelp; // 配置失败提示
	private TextView mSuggest1; // 提示
	private TextView mSuggest2; // 提示
	private LinearLayout mForm;
	private CircleProgressBar searchImage; // 搜索中的那个图片

	private Button firstNextTipButton; // 点击后就已听到“请应声”，下步就是此界面
	private Button secondNextTipButton; // 点击后就是开始连接设备

	private ToggleButton despwdeye; // 密码加密的那个开关
	private ImageButton ap_clear_btn; // 置为空
	private CompoundButton.OnCheckedChangeListener pwdOnCheckedChangeListener; // 密码明暗转换监听

	private CustomDialog resultDialog;
	private ListView resultListView;

	/**
	 * Count of searchTimer ticks, written on the timer thread and read by runnables posted to the
	 * main thread. It runs from 0 up to MAX_TIMEOUT_SIZE and is reset by startSearch, addDevice
	 * and handleSearchTimeOut.
	 */
	private int timeOutSize; // 搜索动态更新
	private Timer searchTimer; // 搜索计时器

	private WifiConfigManager wifiConfigManager;
	private String[] stepSoundZH;
	private String[] stepSoundEN;
	private AudioManager audioManager; // 音频声音管理
	private int currentVolume = 0; // 当前音频声音
	private int maxVolume = 0; // 最大音频声音

	/**
	 * Indices into waveConfigLayoutArray, matching the order initWaveConfigLayout adds the pages:
	 * first tip, password, searching, failure, failure help.
	 */
	private final int FIRST_TIP = 0, SECOND_TIP = 1, LAST_TIP = 2, FAIL_TIP = 3, FAIL_WHY = 4;
	private ScanResult scanResult; // 当前wifi扫描结果
	/**
	 * Current page index. showTip picks the step action from it, and onBackPressed, onHandler and
	 * handleSearchResult check it before acting.
	 */
	private int configOnShowIndex; // 显示的是哪个子页面
	private View configOnShowView = null; // 显示的是哪个父页面
	/**
	 * Read from the "needBind" extra (default true). When false, addDevice skips the server
	 * registration and only resets the stored credentials.
	 */
	private boolean needBind = true; // 添加设备是否需要绑定,默认需要
	private boolean needPlaySound = true;
	private boolean needReleaseAudio = true;
	private final int MIN_WIFI_PWD_LENGHT = 8; // 最小密码长度
	private ArrayList<View> waveConfigLayoutArray; // 子页面集合
	boolean sendConfigSuccessFlag = false;
	/**
	 * MAX_TIMEOUT_SIZE ticks of TIME_PERIOD ms each is about 120 seconds before searchTimer forces
	 * the failure page.
	 */
	private final int AUTO_SEARCH_DELAY = 60 * 1000;
	private final int MAX_TIMEOUT_SIZE = 120;
	private final int TIME_PERIOD = 1000;
	private final int REPEATE_TIME = 3;
	private final int TIME_OUT = 1;
	/**
	 * TIME_OUT is the message code that myHandler turns into handleSearchTimeOut.
	 */
	private final int TIME_OK = 0;

	private String scanDeviceNum; // 扫描设备号

	/**
	 * Guards stopElianRunnable. freeMe posts that runnable only while this is true, and the
	 * runnable clears it, so later posts do nothing.
	 */
	private boolean startElainFlag = false;// 开始智联特菲的标志变量
	/**
	 * True whenever no search is running. startSearch clears it. A match, the online poll or
	 * handleSearchTimeOut sets it again, and every result handler returns early while it is set,
	 * so a found device is added only once.
	 */
	private boolean stopSearch = true; // 停搜索的标志变量

	private boolean confWithWave = false;

	/**
	 * Stops the Elian sender and tears down omniCfgSender, doing nothing unless startElainFlag is
	 * set.
	 */
	private Runnable stopElianRunnable = new Runnable() {

		@Override
		public void run() { // 关闭智联特菲的runnable

			MyLog.e("LOOOG_DEVICE", "stopElianRunnable-停止智联路由配置");

			// 此标志变量不为真，直接返回
			if (!startElainFlag) {
				return;
			}

			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVAddDeviceByEasyLinkActivity.this, "停止智联路由配置");
			}

			NetConfigUtil.stopElian();
			if (null != omniCfgSender) {
				try {
					omniCfgSender.clearNetworkId();
					omniCfgSender.stopUdpServer();
					omniCfgSender.stopProbing(true);
					// Nulling the sender lets quit() and this runnable each skip the teardown once
					// the other has done it.
					omniCfgSender = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 标志变量置假
			startElainFlag = false;
		}
	};

	private byte AuthModeOpen = 0;
	private byte AuthModeShared = 1;
	private byte AuthModeAutoSwitch = 2;
	private byte AuthModeWPA = 3;
	private byte AuthModeWPAPSK = 4;
	private byte AuthModeWPANone = 5;
	private byte AuthModeWPA2 = 6;
	private byte AuthModeWPA2PSK = 7;
	private byte AuthModeWPA1WPA2 = 8;
	private byte AuthModeWPA1PSKWPA2PSK = 9;
	private byte mAuthMode;

	/**
	 * Number of EasyLink onSuccess callbacks since startSearch. Only the first one starts the mDNS
	 * search.
	 */
	private int currentTimes = 0; // 搜索当前次数

	private Device device; // 设备信息

	private OmniCfgSender omniCfgSender;

	private MiCODevice micodev;

	/**
	 * Selects the branch in handleSearchResult that reads the number from "ystno" instead of
	 * building it from "gid" and "no".
	 */
	private final static int ONLINE_MSG_BY_TCP = 1;
	/**
	 * Port passed to HisiLibApi.setNetworkInfo in startHisiConfig.
	 */
	private final static int ONLINE_PORT_BY_TCP = 13590;
	private final static int ADD_DEVICE_BY_H_DEV = 0;
	/**
	 * deviceType value that switches on the special first tip, the Chinese SSID check and the
	 * early exit from the password page.
	 */
	private final static int ADD_DEVICE_BY_CAT = 3;
	/**
	 * Created in initSettings before the Wi-Fi receiver is registered, because that receiver reads
	 * its SSID. It is stopped from finish, gotoFailStep, handleSearchTimeOut and the mDNS find
	 * callback.
	 */
	EasyLink elp2p;

	/**
	 * Reply handler for addDeviceAndResetPwd issued by addDevice, which assigns device before the
	 * request, so onSuccess can merge the server JSON into it.
	 */
	private ResponseListener<JSONObject> addDeviceListener = new ResponseListener<JSONObject>() {

		@Override
		public void onSuccess(final JSONObject object) {
			dismissDialog();
			ToastUtil.show(JVAddDeviceByEasyLinkActivity.this,
					R.string.mydev_add_success);

			JVDevice devData = new JVDevice();
			devData.initWithJsonOfAccountSDK(object);
			device.update(devData);

			MyLog.e("LOOOG_DEVICE", "add device onSuccess: name = "
					+ device.getUser());
			MyLog.e("3Minute-123", this + "-1");
			// The group manager is updated and told to refresh for this full number before quit
			// finishes the activity.
			JVDeviceGroupManager.getInstance().updateDevice(device);
			JVDeviceGroupManager.getInstance().refreshAndSendNotice(
					device.getFullNo());

			quit();
		}

		@Override
		public void onError(RequestError e) {
			dismissDialog();

			String addFailTip = getResources()
					.getString(R.string.mydev_add_error) + ":" + e.errmsg;
			MyLog.e("LOOOG_DEVICE", "add device fail: " + addFailTip);
			ToastUtil.show(JVAddDeviceByEasyLinkActivity.this, addFailTip,
					Toast.LENGTH_LONG);

			// Instead of finishing at once, the failure waits 2000 ms so the long toast can be
			// read; onHandler maps WHAT_DELAY_FINISH to quit.
			handler.sendEmptyMessageDelayed(SelfConsts.WHAT_DELAY_FINISH, 2000);
		}
	};

	/**
	 * Every callback here is empty, so events from omniCfgSender cause no action in this activity.
	 */
	private IWifiSenderCallback omniCallback = new IWifiSenderCallback() {

		@Override
		public void onApplyWifiConfigFailed() {
		}

		@Override
		public void onApplyWifiConfigSuccess() {
		}

		@Override
		public void onAuthDevicePassFailed(boolean failed) {
		}

		@Override
		public void onAuthDevicePassSuccess() {
		}

		@Override
		public void onChangeDevicePassFailed() {
		}

		@Override
		public void onChangeDevicePassSuccess() {
		}

		@Override
		public void onConfigAllDevicesFailed(String msg) {
		}

		@Override
		public void onConfigAllDevicesSuccess() {
		}

		@Override
		public void onConfigDeviceSuccess(OmniCfgReceiver receiver) {
		}

		@Override
		public void onConfigInDirectModeFailed(String msg) {
		}

		@Override
		public void onConfigInDirectModeSuccess() {
		}

		@Override
		public void onGetDeviceAddressFailed() {
		}

		@Override
		public void onGetDeviceAddressSuccess(String address) {
		}

		@Override
		public void onGetDeviceStatusFailed() {
		}

		@Override
		public void onGetDeviceStatusSuccess(String status) {
		}

		@Override
		public void onGetProbeInfoFailed() {
		}

		@Override
		public void onGetProbeInfoSuccess(ArrayList<OmniCfgReceiver> list) {
		}

		@Override
		public void onSetChangePassSuccess() {
		}

		@Override
		public void onSetDevicePassSuccess() {
		}

		@Override
		public void onSetNonceSuccess(int nonce, boolean success) {
		}

		@Override
		public void onSetWifiInfoSuccess() {
		}

		@Override
		public void onShowApplyFailMessage(int code, String msg) {
		}

		@Override
		public void onUpdateProbeInfo(ArrayList<OmniCfgReceiver> list) {
		}
	};

	/**
	 * Reads the launch extras with defaults deviceType 0, connWay 0, needBind true and configType
	 * 4. It also prepares the audio helpers and MiCODevice that later steps use.
	 */
	@Override
	protected void initSettings() {
		elp2p = new EasyLink(this);
		listenwifichange(); // 网卡的变化状态的监听
		deviceType = getIntent().getIntExtra("deviceType", 0);
		connWay = getIntent().getIntExtra("connWay", 0);
		qrDeviceNum = getIntent().getStringExtra("qrDeviceNum");
		needBind = getIntent().getBooleanExtra("needBind", true);
		configType = getIntent().getIntExtra("configType", 4);
		wifiConfigManager = new WifiConfigManager(this);
		// 各步骤的声音提示
		stepSoundZH = new String[] { "voice_device_reset_step1_s6.mp3",
				"voice_device_inputpwd_step2.mp3",
				"voice_cat_wave_near_head.mp3", "searching.mp3",
				"search_end.mp3", };
		// Both sound arrays are indexed alike: 0 and 1 are step prompts, 2 is the near-head
		// prompt, 3 is searching and 4 is search end. getAudioFilePath picks the array by
		// language.
		stepSoundEN = new String[] { "voice_device_reset_step1_s6_en.wav",
				"voice_device_inputpwd_step2_en.wav",
				"voice_cat_wave_near_head_en.wav", "searching.mp3",
				"search_end.mp3", };
		AudioUtil.getInstance().init(this);
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// The music volume on entry is saved so onBackPressed can restore it. onHandler refreshes
		// it when the user presses a volume key.
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大值
		micodev = new MiCODevice(this);
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void doWhenHome() {
	}

	/**
	 * Stops audio, EasyLink and the mDNS search before finishing, so every exit through finish
	 * also ends any broadcast that is still running. The stop callbacks ignore their results.
	 */
	@Override
	public void finish() {
		AudioUtil.getInstance().stop();
		elp2p.stopEasyLink(new EasyLinkCallBack() {

			@Override
			public void onSuccess(int code, String msg) {

			}

			@Override
			public void onFailure(int code, String msg) {

			}
		});
		micodev.stopSearchDevices(new SearchDeviceCallBack() {

			@Override
			public void onSuccess(int code, String msg) {
				super.onSuccess(code, msg);
			}
		});
		super.finish();
	}

	/**
	 * The layout must be set before initWaveConfigLayout, because that method looks up all step
	 * views, including editTextWifiPwd used just below.
	 */
	@Override
	protected void initUi() {
		setContentView(R.layout.dev_add_newwind_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, "", this);
		initWaveConfigLayout();
		// initWaveConfigLayout leaves the index at 0. Adding 1 gives 1, which is not 0, so nextTip
		// shows the password page and the first tip page is skipped at start.
		nextTip(1);

		ap_clear_btn = (ImageButton) findViewById(R.id.ap_clear_btn);
		ap_clear_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editTextWifiPwd.setText("");
			}
		});
		editTextWifiPwd.addTextChangedListener(new TextWatcher() {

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
				// The clear button is visible only while the password is non-empty; for example,
				// after the clear button sets "" it hides itself again.
				if (editTextWifiPwd.getText().toString().length() > 0)
					ap_clear_btn.setVisibility(View.VISIBLE);
				else
					ap_clear_btn.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Teardown: stops the Elian sender if it was started, restores the volume through AudioUtil,
	 * releases audio and cancels the search timer so it posts no more UI updates.
	 */
	@Override
	protected void freeMe() {
		// 如果开始智联特菲，停止！
		if (startElainFlag) {
			handler.post(stopElianRunnable);
		}
		AudioUtil.getInstance().resetVolume();

		if (this.needReleaseAudio) {
			AudioUtil.getInstance().stop();
			AudioUtil.getInstance().release();
		}
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer.purge();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The scan result is refreshed on each resume, so returning from the system Wi-Fi settings
		// re-runs the 5 GHz check. Showing the current page again also re-runs its step action,
		// which on the searching page starts a new search.
		scanResult = wifiConfigManager.getCurrentScanResult();
		showTip(configOnShowIndex);
	}

	/**
	 * Handles the delayed finish, volume re-reads and message 4086, which carries a BroadBean from
	 * the LAN search.
	 */
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

		switch (what) {
		case SelfConsts.WHAT_DELAY_FINISH:
			quit();
			break;
		case SelfConsts.WHAT_KEYCODE_VOLUME:
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
			MyLog.e("Volume00", "音量手动调节：currentVolume="
					+ currentVolume + ";maxVolume=" + maxVolume);
			break;
		// Acts on a LAN result only on the searching page while a search runs. A matching number
		// stops the search, finishes the ring and adds the device after 2000 ms.
		case 4086:
			if (configOnShowIndex != 2) {
				break;
			}
			if (stopSearch) {
				break;
			}

			BroadBean searchBean = (BroadBean) obj;
			if (null != searchBean) {
				if (searchBean.getYstNum().equals(qrDeviceNum)) {
					stopSearch = true;
					ui2End();

					AnalysisUtil.analysisClickEvent(this, "adWywOzZrNr81Dkk",
							"adWywOzZrNr81Dkk");
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(
										JVAddDeviceByEasyLinkActivity.this,
										"通过局域网搜索到设备添加");
							}
							addDevice(qrDeviceNum);
						}
					}, 2000);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// handleMessage is called directly, so the message runs at once on the notifying thread
		// instead of waiting in the handler's queue.
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.handleMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			// The volume is re-read 100 ms later, after the key has been passed on to
			// super.onKeyDown.
			handler.sendEmptyMessageDelayed(SelfConsts.WHAT_KEYCODE_VOLUME, 100);
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化智联UI
	 */
	private void initWaveConfigLayout() {
		// The order of these adds fixes the meaning of FIRST_TIP through FAIL_WHY; reordering them
		// changes which page each index shows.
		waveConfigLayoutArray = new ArrayList<View>();
		waveConfigLayoutArray.add(findViewById(R.id.elian_first));
		waveConfigLayoutArray.add(findViewById(R.id.elian_second));
		waveConfigLayoutArray.add(findViewById(R.id.elian_last));
		waveConfigLayoutArray.add(findViewById(R.id.elian_fail));
		waveConfigLayoutArray.add(findViewById(R.id.easylink_config_fourth));
		configOnShowIndex = 0;
		initConfigFirstLayout(); // 智联 --> 看好摄像头正面
		initConfigSecondLayout(); // 智联 --> 输入WiFi密码
		initConfigLastLayout(); // 智联 --> 点击按钮开始配置
	}

	/**
	 * 显示对应步骤的页面
	 * 
	 * @param index
	 */

	private void showTip(int index) {
		// 隐藏
		mTopBarView.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
		// 上一次显示的
		View tempVisibleView = configOnShowView;
		// 现在要显示的
		configOnShowView = waveConfigLayoutArray.get(index);
		// 根据当前步骤执行对应操作
		switch (this.configOnShowIndex) {
		// The step action uses configOnShowIndex, not the index argument; every caller passes
		// configOnShowIndex, so the two agree. FAIL_WHY has no action. The action also runs when
		// the same page is shown again, as happens from onResume.
		case FIRST_TIP:
			gotoFirstStep();
			break;
		case SECOND_TIP:
			gotoConfigSecondLayout();
			break;
		case LAST_TIP:
			gotoLastStep();
			break;
		case FAIL_TIP:
			gotoFailStep();
			break;

		default:
			break;
		}
		// Views are swapped only when the page changes. The right top-bar button, hidden on every
		// call, is shown again only on the failure page, and pressing it opens FAIL_WHY.
		if (tempVisibleView == null || tempVisibleView != configOnShowView) { // 等于null，说明是第一次显示，肯定有变化
			if (tempVisibleView != null)
				tempVisibleView.setVisibility(View.GONE);
			configOnShowView.setVisibility(View.VISIBLE);

			if (index == FAIL_TIP) {
				mTopBarView.setRightTextRes(R.string.ap_connect_whyfail);
				mTopBarView.findViewById(R.id.right_btn).setVisibility(
						View.VISIBLE);
				mTopBarView.findViewById(R.id.right_btn).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								configOnShowIndex = FAIL_WHY;
								showTip(configOnShowIndex);
							}
						});
			}

		}

	}

	/**
	 * 配置包括提示之间的跳转 显示下一个提示 n 表示要步进几个，可负
	 * 
	 * @param n
	 */
	private void nextTip(int n) {

		// n is added and the result is clamped to the array bounds. For example, 1 + (-1) = 0
		// finishes the activity, while 4 + 1 = 5 is clamped to 4.
		configOnShowIndex += n;

		if (this.configOnShowIndex == 0) {
			this.finish();
		} else {
			if (configOnShowIndex >= waveConfigLayoutArray.size()) {
				configOnShowIndex = waveConfigLayoutArray.size() - 1;
			} else if (configOnShowIndex < 0) {
				configOnShowIndex = 0;
			}
			showTip(configOnShowIndex);
		}

	}

	/**
	 * 
	 * 按键监听
	 * 
	 */
	@Override
	public void onBackPressed() {
		// The entry volume is restored on every back press before any branch runs.
		MyLog.e("Volume00", "返回键恢复音量：currentVolume=" + currentVolume
				+ ";maxVolume=" + maxVolume);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
				0); // 恢复进入时的音量
		MyLog.i("configOnShowIndex = " + configOnShowIndex);
		// Back is ignored while searching, so the search can only end through a match, the stop
		// link or the timer.
		if (configOnShowIndex == LAST_TIP) {
			return;
		}
		if (configOnShowIndex == FAIL_TIP) {
			finish();
			return;
		}
		// From the failure help page, back returns to the failure page instead of leaving.
		if (configOnShowIndex == FAIL_WHY) {
			configOnShowIndex = FAIL_TIP;
			showTip(configOnShowIndex);
			return;
		}
		// On the first page, or when the help link is visible, the search state is torn down
		// before finishing.
		if (configOnShowIndex == FIRST_TIP
				|| (configHelp.getVisibility() == View.VISIBLE)) {
			handleSearchTimeOut();
			finish();
		} else {
			// For cat devices the password page is the first real step, so back leaves instead of
			// going to page 0. For other devices, index 1 plus -1 is 0, and nextTip finishes as
			// well.
			if (deviceType == ADD_DEVICE_BY_CAT
					&& configOnShowIndex == SECOND_TIP) {
				handleSearchTimeOut();
				finish();
			} else {
				nextTip(-1);
				needPlaySound = true;
			}
		}
	}

	/**
	 * handleSearchTimeOut runs first, so it stops EasyLink and the mDNS search and switches to the
	 * failure page just before the activity finishes.
	 */
	private void quit() {
		handleSearchTimeOut();

		if (null != omniCfgSender) {
			try {
				omniCfgSender.clearNetworkId();
				omniCfgSender.stopUdpServer();
				omniCfgSender.stopProbing(true);
				omniCfgSender = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		this.finish();
	}

	// 步骤一的控件初始化
	private void initConfigFirstLayout() {
		firstNextTipButton = (Button) findViewById(R.id.waveconfig_next_tip);
		firstNextTipButton.setOnClickListener(this);
		firstTitleText = (TextView) findViewById(R.id.show_camera_text);
		String camera_text_head = null;
		String camera_text_NO = null;
		CharSequence temp = null;
		// Cat devices get a plain tip. Other devices get the head text with the reset text given
		// R.color.btn_red_color through StringFormatUtil.
		if (deviceType == ADD_DEVICE_BY_CAT) {
			camera_text_head = getString(R.string.elian_config_first_tip_c);
			firstTitleText.setText(camera_text_head);
		} else {
			camera_text_head = getString(R.string.elian_config_first_tip);
			camera_text_NO = getString(R.string.elian_config_first_tip_rst);

			temp = new StringFormatUtil(this, camera_text_head,
					camera_text_NO, R.color.btn_red_color).fillColor()
					.getResult();
			firstTitleText.setText(temp);
		}
	}

	// 步骤二,输入密码的控件初始化
	private void initConfigSecondLayout() {
		mForm = (LinearLayout) findViewById(R.id.edit_elian_form);
		editTextSSID = (TextView) findViewById(R.id.editview_ssid);
		editTextWifiPwd = (EditText) findViewById(R.id.editview_ssid_pwd);
		// CommonUtil.setEdNoChinaese is applied to the password field before any listener is
		// attached.
		CommonUtil.setEdNoChinaese(editTextWifiPwd);
		notSupport5G = (TextView) findViewById(R.id.not_support_5G);
		change5G = (TextView) findViewById(R.id.not_support_5G_change);
		configHelp = (TextView) findViewById(R.id.elian_config_help);
		despwdeye = (ToggleButton) findViewById(R.id.pwd_eye);
		despwdeye.setVisibility(View.VISIBLE);
		configHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		configHelp.setOnClickListener(this);
		mSuggest1 = (TextView) findViewById(R.id.suggest_1);
		mSuggest2 = (TextView) findViewById(R.id.suggest_2);
		mSuggest1.setVisibility(View.GONE);
		mSuggest2.setVisibility(View.GONE);
		// When checked, the password is shown as plain text, and when unchecked it is masked
		// again.
		pwdOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 显示为普通文本
					editTextWifiPwd
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					// 显示为密码
					editTextWifiPwd
							.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
									| InputType.TYPE_CLASS_TEXT);
				}
				// After the input type changes, the cursor is put back at the end of the text.
				editTextWifiPwd
						.setSelection(editTextWifiPwd.getText().toString()
								.length());
			}

		};
		despwdeye.setOnCheckedChangeListener(pwdOnCheckedChangeListener);
		secondNextTipButton = (Button) findViewById(R.id.waveconfig_second_next_tip);
		secondNextTipButton.setOnClickListener(this);
		// Opens the soft keyboard when the password field gains focus and hides it when focus is
		// lost.
		editTextWifiPwd.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
	}

	// 步骤三,配置的控件初始化
	private void initConfigLastLayout() {
		searchImage = (CircleProgressBar) findViewById(R.id.wave_config_search_image);
		searchImage.setOnClickListener(this);
		// The progress ring stays unclickable; startSearch sets this again each run.
		searchImage.setClickable(false);
		mSearchStop = (TextView) findViewById(R.id.waveconfig_last_stop);
		mSearchStop.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSearchStop.setOnClickListener(this);
		lastTitleText = (TextView) findViewById(R.id.waveconfig_last_text);
		lastTitleText.setText(getResources().getString(
				R.string.elian_config_connecting_device));
	}

	// 如果跳转到步骤一时需要执行的代码放入此处
	private void gotoFirstStep() {
		firstNextTipButton.setText(R.string.add_dev_has_heard_sound);
	}

	/**
	 * Runs each time the password page is shown: it refreshes SSID and frequency and decides
	 * whether the next button is enabled.
	 */
	private void gotoConfigSecondLayout() {
		sendConfigSuccessFlag = false;
		wifiConfigManager.getWifiState();
		mForm.setVisibility(View.VISIBLE);
		mSuggest1.setVisibility(View.VISIBLE);
		mSuggest2.setVisibility(View.VISIBLE);
		// Double quotes are removed from the reported SSID; for example, "\"Home\"" becomes
		// "Home".
		SSID = wifiConfigManager.getSSID().replace("\"", "");
		editTextSSID.setText(SSID);
		// wifiPwd is set only by startSearch, so the field is cleared only after an earlier search
		// attempt.
		if (wifiPwd != null) {
			editTextWifiPwd.setText("");
		}
		editTextWifiPwd.requestFocus();
		if (null != scanResult) {
			MyLog.e(TAG, "gotoConfigSecondLayout: " + scanResult.frequency);
			secondNextTipButton.setEnabled(true);
			// A 5 GHz network disables next and shows a link to Wi-Fi settings. For cat devices,
			// an SSID containing Chinese is blocked the same way.
			if (wifiConfigManager.getWifiG(scanResult.frequency).equals("5G")) {
				notSupport5G.setVisibility(View.VISIBLE);
				notSupport5G.setText(R.string.not_support_5G_otherdevice);
				change5G.setVisibility(View.VISIBLE);
				change5G.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				change5G.setOnClickListener(this);
				secondNextTipButton.setEnabled(false);
				secondNextTipButton.setClickable(false);
			} else {
				if (deviceType == ADD_DEVICE_BY_CAT
						&& RegularUtil.isContainChinese(SSID)) {
					notSupport5G.setVisibility(View.VISIBLE);
					notSupport5G.setText(R.string.not_support_chinese);
					change5G.setVisibility(View.VISIBLE);
					change5G.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					change5G.setOnClickListener(this);
					secondNextTipButton.setEnabled(false);
					secondNextTipButton.setClickable(false);
				} else {
					notSupport5G.setVisibility(View.GONE);
					change5G.setVisibility(View.GONE);
					secondNextTipButton.setEnabled(true);
					secondNextTipButton.setClickable(true);
				}
			}
		} else {
			// With no scan result no band check is possible, so next is left enabled.
			change5G.setVisibility(View.GONE);
			secondNextTipButton.setEnabled(true);
		}
		// The button keeps its start-connect label while the help link is visible.
		if (configHelp.getVisibility() != View.VISIBLE) {
			secondNextTipButton.setText(R.string.next_tip);
		}
	}

	// 如果跳转到步骤三时需要执行的代码放入此处
	private void gotoLastStep() {
		if (configHelp.getVisibility() == View.VISIBLE) {
			configHelp.setVisibility(View.INVISIBLE);
			secondNextTipButton
					.setText(getString(R.string.elian_config_start_connect));
		}
		// Every entry to the searching page starts a fresh search, including a resume while the
		// page is shown.
		startSearch();
	}

	/**
	 * Stops EasyLink and wires the retry button, which returns to the password page without sound.
	 */
	private void gotoFailStep() {
		elp2p.stopEasyLink(new EasyLinkCallBack() {

			@Override
			public void onSuccess(int code, String msg) {

			}

			@Override
			public void onFailure(int code, String msg) {

			}
		});
		findViewById(R.id.wave_config_fail_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						configOnShowIndex = SECOND_TIP;
						needPlaySound = false;
						showTip(configOnShowIndex);
					}
				});
	}

	/* 监听wifi网卡变化状态 */
	private void listenwifichange() {

		// Only network state changes are received. The receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(broadcastReceiver, filter);

	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo networkInfo = (NetworkInfo) intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Only a fully CONNECTED state updates the SSID label. The text comes from
				// EasyLink's getSSID and skips the quote removal done in gotoConfigSecondLayout.
				boolean isConnected = networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
				if (isConnected) {
					editTextSSID.setText(elp2p.getSSID()); // wifi名字
				}
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	// -----------------------------------------
	// 智联配置
	// -----------------------------------------
	Handler myHandler = new Handler() {

		// EasyLink and mDNS failure callbacks send TIME_OUT here, so the failure page is shown on
		// the thread that owns this handler, which is the one that built the activity.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TIME_OUT) {// 设备没有发现
				handleSearchTimeOut();
			}
			super.handleMessage(msg);
		}
	};

	private void startSearch() { // 第三步：开始配置，搜索设备
		currentTimes = 0; // 初始化次数
		AnalysisUtil.analysisClickEvent(JVAddDeviceByEasyLinkActivity.this,
				"adDevByApStart", "adDevByApStart");
		editTextWifiPwd.clearFocus();
		// The typed password is captured here and later tells gotoConfigSecondLayout to clear the
		// field on a retry.
		wifiPwd = editTextWifiPwd.getText().toString();
		EasyLinkParams params = new EasyLinkParams();
		params.ssid = elp2p.getSSID();
		params.password = wifiPwd;
		// The value 60 * 1000 is passed as runSecond, and sleeptime is set to 20.
		params.runSecond = 60 * 1000;
		params.sleeptime = 20;// 每次发包间隔
		elp2p.startEasyLink(params, new EasyLinkCallBack() {

			@Override
			public void onSuccess(int code, String msg) {
				currentTimes++;
				// The mDNS search for "_easylink._tcp.local." starts only on the first EasyLink
				// success; later successes only raise currentTimes.
				if (currentTimes == 1) { // 次数
					micodev.startSearchDevices("_easylink._tcp.local.",
							new SearchDeviceCallBack() {

								@Override
								public void onDevicesFind(int code,
										JSONArray devInfoJson) {
									// Any non-empty result counts. The entries are not compared
									// with qrDeviceNum: EasyLink is stopped and the scanned code
									// is bound, then the search is stopped.
									if (devInfoJson.length() > 0) {
										elp2p.stopEasyLink(new EasyLinkCallBack() {

											@Override
											public void onSuccess(int code,
													String msg) {
											}

											@Override
											public void onFailure(int code,
													String msg) {

											}
										});
										bindNWDev(qrDeviceNum);
										micodev.stopSearchDevices(new SearchDeviceCallBack() {

											@Override
											public void onSuccess(int code,
													String msg) {
												super.onSuccess(code, msg);
											}

											@Override
											public void onFailure(int code,
													String msg) {
												super.onFailure(code, msg);
											}

											@Override
											public void onDevicesFind(int code,
													JSONArray devInfoJson) {
												super.onDevicesFind(code,
														devInfoJson);
											}
										});
									}
								}

								@Override
								public void onSuccess(int code, String msg) {

								}

								@Override
								public void onFailure(int code, String msg) {
									// A failed mDNS search ends the attempt the same way as a
									// timeout.
									myHandler.sendEmptyMessage(TIME_OUT);
								}
							});
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				myHandler.sendEmptyMessage(TIME_OUT); // 设备没有发现，直接处理超时。
			}
		});
		// The counter and flag are reset after EasyLink is started; from here on, result handlers
		// accept matches.
		timeOutSize = 0;
		stopSearch = false;
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight() / 3;
		int windy = width / 2 / 4;
		searchImage.setClickable(false);
		// The ring starts at 1 with "1%" so the search visibly begins before the first tick.
		searchImage.setProgress(1);
		AudioUtil.getInstance().playSoundOfAsset(
				getAudioFilePath(3));
		// A previous timer is cancelled so only one timer ticks the shared counter.
		if (searchTimer != null) {
			searchTimer.cancel();
		}
		searchImage.setInnerText("1%");
		// A daemon timer ticks every TIME_PERIOD after an initial delay of TIME_PERIOD. Its work
		// runs on a timer thread, so view changes are posted to handler.
		searchTimer = new Timer(true);
		// UI更新时间
		searchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// On the k-th tick timeOutSize is k - 1. The stop link appears from tick 12, once
				// the value exceeds 10. Tick 121 sees 120 and posts handleSearchTimeOut, about 121
				// seconds after start.
				int dotIndex = timeOutSize % 3;
				// 10秒后显示该按钮
				if (mSearchStop.getVisibility() == View.GONE
						&& timeOutSize > 10) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mSearchStop.setVisibility(View.VISIBLE);
						}
					});
				}

				if (timeOutSize >= MAX_TIMEOUT_SIZE) {
					handler.post(new Runnable() {
						@Override
						public void run() {

							handleSearchTimeOut();
						}
					});
				} else {

					// The posted runnable reads timeOutSize when it runs, after the increment
					// below, so it shows the new count.
					handler.post(new Runnable() {
						@Override
						public void run() {
							searchImage.setProgress(timeOutSize);
						}
					});

					timeOutSize++;
				}
			}
		}, TIME_PERIOD, TIME_PERIOD);
	}

	/**
	 * Does nothing unless a search is running. Otherwise the LAN search runs on a new thread while
	 * holding the PlayUtil class lock, so overlapping calls run one at a time.
	 */
	private void sendSearchBroadCast() {
		if (stopSearch) {
			return;
		}
		Thread temp = new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (PlayUtil.class) {
					MyLog.e("LOOOG_DEVICE",
							"sendSearchBroadCast timeOutSize = " + timeOutSize
									+ "; connWay = " + connWay);
					// connWay 1 searches with argument 1; every other value uses 0.
					if (connWay == 1) {
						FunctionUtil.lanSearchDevice(1);
					} else {
						FunctionUtil.lanSearchDevice(0);
					}
				}
			}
		};
		temp.setName("sendSearchBroadCast");
		temp.start();
	}

	/**
	 * Registers the scanned code with the server while a non-cancelable dialog is shown. It runs
	 * from the mDNS find callback once a device answers.
	 */
	private void bindNWDev(final String qr) {
		AudioUtil.getInstance().stop();
		createDialog(R.string.add_newflow_searching, false);
		WebApiImpl.getInstance().bindNWDev(qr,
				new ResponseListener<JSONObject>() {

					@Override
					public void onSuccess(JSONObject object) {
						dismissDialog();
						// On success a local Device of type "NW" with an empty nickname and
						// permission 0 is built. The group list is reset to item 0 and the manager
						// is refreshed before finishing.
						device = new Device(new JVDevice());
						device.setFullNo(qr);
						device.setNickName("");
						device.setDeviceType("NW");
						JVDevice devData = new JVDevice();
						devData.setGid(qr);
						devData.setNickname("");
						devData.setPermission(0);
						ToastUtil.show(JVAddDeviceByEasyLinkActivity.this,
								R.string.mydev_add_success);
						device.update(devData);
						JVDevGroupFragment.currentItemIndex = 0;
						MyLog.e("3Minute-123", this + "-2");
						JVDeviceGroupManager.getInstance().updateDevice(device);
						JVDeviceGroupManager.getInstance()
								.refreshAndSendNotice(device.getFullNo());
						finish();
					}

					@Override
					public void onError(RequestError e) {
						dismissDialog();
						Log.e("Elian", "isDeviceBinded onError error = " + e);
						// For 203 the server message is shown and, after break, the failure page
						// is still set. For 204 a fixed message is shown and return skips the
						// failure page. Any other code shows "add error:" plus the server message,
						// then the failure page.
						switch (e.errcode) {
						case 203:
							dismissDialog();
							ToastUtil
									.show(JVAddDeviceByEasyLinkActivity.this,
											e.errmsg);
							finish();
							break;
						case 204:
							dismissDialog();
							ToastUtil
									.show(JVAddDeviceByEasyLinkActivity.this,
											getString(R.string.web_error_204));
							finish();
							return;
						default:
							String addFailTip = getResources().getString(
									R.string.mydev_add_error)
									+ ":" + e.errmsg;
							MyLog.e("addDev", "errCode = " + e.errcode);
							ToastUtil.show(JVAddDeviceByEasyLinkActivity.this,
									addFailTip, Toast.LENGTH_SHORT);
							break;
						}
						// The page change is posted with runOnUiThread, which moves it to the UI
						// thread whatever thread delivered this callback.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								configOnShowIndex = FAIL_TIP;
								needPlaySound = false;
								showTip(configOnShowIndex);
							}
						});
					}
				});
	}

	/**
	 * Acts only on the searching page while a search runs. Unparsable JSON is dropped without a
	 * message.
	 */
	private void handleSearchResult(String gwInfo, int what) {
		if (configOnShowIndex != LAST_TIP) {
			return;
		}
		if (stopSearch) {
			return;
		}
		JSONObject object = null;
		try {
			object = JSON.parseObject(gwInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == object) {
			return;

		}
		String devGid = "";
		// A TCP online message carries the number directly in "ystno". Other messages carry a
		// "timeout" field.
		if (what == ONLINE_MSG_BY_TCP) {

			try {
				devGid = object.getString("ystno");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			try {
				int timeout = object.getIntValue("timeout");
				if (timeout == 1) {
				} else if (timeout == 0) {
					// Only timeout 0 builds a number, by joining gid and no; for example, gid "A"
					// and no 361 give "A361". Timeout 1 or any other value leaves devGid empty.
					devGid = object.getString("gid") + object.getIntValue("no");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// A match stops the search, finishes the ring and adds the device after 2000 ms, the same
		// as the LAN message path in onHandler.
		if (devGid.equals(qrDeviceNum)) {
			stopSearch = true;
			ui2End();
			AnalysisUtil.analysisClickEvent(this, "adWywOzZrNr81Dkk",
					"adWywOzZrNr81Dkk");
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (AppConsts.DEBUG_STATE) {
						ToastUtil.show(JVAddDeviceByEasyLinkActivity.this,
								"通过局域网搜索到设备添加");
					}
					addDevice(qrDeviceNum);
				}
			}, 2000);

		}
	}

	/**
	 * Ends the search animation without showing the failure page. It stops the sound, passes 1700
	 * to gotoEnd and cancels the timer so no timeout fires.
	 */
	private void ui2End() {
		AudioUtil.getInstance().stop();
		searchImage.gotoEnd(1700);
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer.purge();
		}
	}

	// 处理超时
	private void handleSearchTimeOut() {
		// Shared stop path used by the timer, the stop link, failure callbacks, back and quit. It
		// leaves stopSearch true and the counter at 0.
		AudioUtil.getInstance().stop();
		stopSearch = true;
		timeOutSize = 0;
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer.purge();
		}
		// Showing FAIL_TIP runs gotoFailStep, which already stops EasyLink; stopping again below
		// does no harm, and the mDNS search is stopped too.
		configOnShowIndex = FAIL_TIP;
		needPlaySound = false;
		showTip(configOnShowIndex);
		elp2p.stopEasyLink(new EasyLinkCallBack() {

			@Override
			public void onSuccess(int code, String msg) {

			}

			@Override
			public void onFailure(int code, String msg) {

			}
		});
		micodev.stopSearchDevices(new SearchDeviceCallBack() {

			@Override
			public void onSuccess(int code, String msg) {
				super.onSuccess(code, msg);
			}
		});
	}

	/**
	 * Language 1 or 3 picks the first array and any other value picks the second. index must be
	 * from 0 to 4.
	 */
	private String getAudioFilePath(int index) {

		if (1 == ConfigUtil.getLanguage(this)) {// 中文
			return dir + stepSoundZH[index];
		} else if (3 == ConfigUtil.getLanguage(this)) {
			return dir + stepSoundZH[index];
		} else {
			return dir + stepSoundEN[index];
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Both next buttons advance one page. From the password page (1) this reaches the
		// searching page (2), whose step action starts the search.
		case R.id.waveconfig_next_tip: // 看到此界面提示后，点击此按钮跳转输入WiFi密码
		case R.id.waveconfig_second_next_tip:
			needPlaySound = false;// 关闭声音
			nextTip(1);
			break;
		case R.id.elian_config_help:
			Intent intent = new Intent(this, JVElianFailedActivity.class);
			startActivity(intent);
			break;
		// Opens the system Wi-Fi settings in a new task. On return, onResume re-checks the band.
		case R.id.not_support_5G_change:
			Intent wifiSettingsIntent = new Intent(
					android.provider.Settings.ACTION_WIFI_SETTINGS);
			wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(wifiSettingsIntent);
			break;
		case R.id.waveconfig_last_stop: // 手动停止搜索，跳转到失败
			handleSearchTimeOut();
			break;
		// The top-bar back arrow, registered through setTopBar with this listener, behaves like
		// the hardware back key.
		case R.id.left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void addDevice(String qr) {
		// Removes any queued checkOnline runnable. A request already scheduled inside checkOnline
		// with its own 40-second runnable is a separate callback and is not removed here.
		stopCheckOnline();
		searchImage.setProgress(0);
		timeOutSize = 0;
		// Without binding, the device's credentials are reset to "admin" with an empty password on
		// the server (reply ignored) and in the local list if the number is present there, then
		// the activity quits.
		if (!needBind) { // 如果不需要绑定的情况
			dismissDialog();
			ToastUtil.show(JVAddDeviceByEasyLinkActivity.this,
					R.string.ap_wifi_set_success);

			WebApiImpl.getInstance().modifyDeviceReset(qrDeviceNum, "admin",
					"", 1, new ResponseListener<JSONObject>() {

						@Override
						public void onSuccess(JSONObject object) {
						}

						@Override
						public void onError(RequestError e) {
						}
					});

			device = DeviceListUtil.getDeviceByNum(qrDeviceNum);
			if (device != null) {
				device.setUser("admin");
				device.setPwd("");
				MyLog.e("3Minute-123", this + "-3");
				JVDeviceGroupManager.getInstance().updateDevice(device);
			}
			quit();
			return;
		}
		// With binding, a JVDevice with "admin", an empty password, connWay and permission 0 is
		// built. addDeviceListener finishes the flow.
		JVDevice devData = new JVDevice();
		devData.setGid(qr);
		devData.setUsername("admin");
		devData.setPassword("");
		devData.setDevConnWay(connWay);
		devData.setPermission(0);
		device = new Device(devData);
		MyLog.v("LOOOG_DEVICE", "add device user = " + device.getUser());
		createDialog(R.string.dialog_add, false);
		WebApiImpl.getInstance().addDeviceAndResetPwd(qr, addDeviceListener);
	}

	/**
	 * Requests the online list for qrDeviceNum after 40 seconds; the reply goes to online.
	 */
	private void checkOnline() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				WebApiImpl.getInstance().getDeviceOnlineList(qrDeviceNum,
						online);
			}
		}, 40 * 1000);
	}

	/**
	 * Posted by the online listener to retry. With the 10-second post delay plus the 40-second
	 * delay in checkOnline, successive requests are about 50 seconds apart.
	 */
	Runnable checkOnline = new Runnable() {

		@Override
		public void run() {
			checkOnline();
		}
	};

	private void stopCheckOnline() {
		handler.removeCallbacks(checkOnline);
	}

	private OnlineResponseListener online = new OnlineResponseListener();

	/**
	 * Reacts to server online status while a search runs; replies that arrive after the search has
	 * stopped are ignored.
	 */
	private class OnlineResponseListener
			implements ResponseListener<com.alibaba.fastjson.JSONArray> {

		public OnlineResponseListener() {
		}

		@Override
		public void onSuccess(com.alibaba.fastjson.JSONArray array) {
			if (stopSearch) {
				return;
			}
			MyLog.e("checkOnline", "onSuccess result = " + array);
			// Only the first array entry is read. Online status 1 ends the search and adds the
			// device after 2000 ms; any other status schedules another poll.
			int status = array.getJSONObject(0).getInteger("online");
			if (status == 1) {
				ui2End();
				stopSearch = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(JVAddDeviceByEasyLinkActivity.this,
									"获取服务器状态为在线，直接添加");
						}
						addDevice(qrDeviceNum);
					}
				}, 2000);
			} else {
				handler.postDelayed(checkOnline, 10000);
			}
		}

		/**
		 * A failed request is retried on the same cadence as an offline reply.
		 */
		@Override
		public void onError(RequestError e) {
			if (stopSearch) {
				return;
			}
			MyLog.e("checkOnline",
					"onError msg = " + e.errmsg + "; errCode = " + e.errcode);
			handler.postDelayed(checkOnline, 10000);
		}

	}

	// -----------------------------------------
	// 海思配置
	// -----------------------------------------
	private MessageSend mMessageSend = null;
	/**
	 * Set by startHisiConfig and cleared by stopHisiConfig, so a second start is ignored and a
	 * stop without a start does nothing.
	 */
	private boolean isHisiConfiging = false;

	/**
	 * Passes the current Wi-Fi security, TCP port, IP, SSID and pwd to HisiLibApi, then starts the
	 * multicast sender.
	 */
	private void startHisiConfig(String pwd) {
		if (isHisiConfiging) {
			return;
		}
		if (AppConsts.DEBUG_STATE) {
			MyLog.d("hisi config start");
		}
		WiFiAdmin ap = new WiFiAdmin(this);
		HisiLibApi.setNetworkInfo(ap.getSecurity(), ONLINE_PORT_BY_TCP, 1,
				ap.getWifiIPAdress(), ap.getWifiSSID(), pwd, "123456");
		sendMessage();
		isHisiConfiging = true;
	}

	/**
	 * Each call creates a new MessageSend and starts its multicast thread, replacing the earlier
	 * reference. It returns 0.
	 */
	public int sendMessage() {
		mMessageSend = new MessageSend(this);
		mMessageSend.multiCastThread();
		return 0;
	}

	/**
	 * Stops the multicast only if a configuration was started, then clears the flag so a later
	 * start works again.
	 */
	private void stopHisiConfig() {
		if (isHisiConfiging) {
			if (AppConsts.DEBUG_STATE) {
				MyLog.d("hisi config stop");
			}
			mMessageSend.stopMultiCast();
			isHisiConfiging = false;
		}
	}

}
