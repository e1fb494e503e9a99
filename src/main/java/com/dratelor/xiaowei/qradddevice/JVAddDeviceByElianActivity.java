/*
 * Runs a step-by-step wizard that puts a device onto the phone's Wi-Fi network and then adds it to
 * the account. Each step is a view in waveConfigLayoutArray, and configOnShowIndex selects the
 * current one. showTip swaps which view is visible and runs that step's entry routine, and
 * nextTip, onClick and onBackPressed move between steps while AudioUtil plays a voice prompt for
 * each step. Entering the search step starts the pairing broadcast, a one-second Timer that sends
 * LAN searches and counts toward a timeout, and delayed server online polls. The first matching
 * LAN reply or online status stops the search and calls addDevice; a timeout moves to the fail
 * step, which hands off to JVAddDevWithWaveActivity.
 */
package com.dratelor.xiaowei.qradddevice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.hisilicon.hisilinkapi.HisiLibApi;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.AudioUtil;
import com.dratelor.common.utils.MySharedPreference;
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
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.setting.JVSpeedTestActivity;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.WifiAdmin;
import com.dratelor.xiaowei.utils.WifiConfigManager;
import com.montage.omnicfgprivatelib.contants.OmniSetting;
import com.montage.omnicfgprivatelib.interfaces.IWifiSenderCallback;
import com.montage.omnicfgprivatelib.utils.OmniCfgReceiver;
import com.montage.omnicfgprivatelib.utils.OmniCfgSender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 扫码添加设备——智联路由配网页面
 */
public class JVAddDeviceByElianActivity extends BaseActivity implements
        OnClickListener {
	/**
	 * Asset folder prefix; getAudioFilePath joins it with a name from stepSoundZH or stepSoundEN.
	 */
	final String dir = "waveconfig" + File.separator;
	String[] stepSoundZH;
	String[] stepSoundEN;

	final String TAG = "Elian";
	private String SSID;
	private String wifiPwd;
	private CircleProgressBar searchImage;
	private TextView mSearchStop;
	private Timer searchTimer;
	private TopBarLayout mTopBarView;
	/**
	 * Current step, used as an index into waveConfigLayoutArray; it takes the values of the
	 * FIRST_TIP to QR_TIP constants.
	 */
	private int configOnShowIndex;
	private View configOnShowView;
	private TextView editTextSSID;
	private EditText editTextWifiPwd;
	private TextView lastTitleText;
	private ListView setWifiLV;
	private List<ScanResult> scanResultList;
	private List<ScanResult> setWifiList = new ArrayList<ScanResult>();
	/**
	 * timeOutSize counts search timer ticks, roughly seconds. connWay comes from the intent and is
	 * passed to the LAN search and to the added device.
	 */
	private int timeOutSize, connWay;
	private WifiAdapter setWifiAdapter;
	/**
	 * stopSearch starts true, so broadcast results are ignored until startSearch clears it.
	 * confWithWave is set by gotoFailStep and makes the next entry to the search step hand off to
	 * the wave screen.
	 */
	private boolean stopSearch = true, confWithWave;
	private int configType;
	private ScanResult scanResult;
	private Button firstNextTipButton, secondNextTipButton,
			elianconfit_third_next_tip;
	private PopupWindow wifiListPopWin;
	private ImageButton wifiListIB;
	private LinearLayout wifi_name_layout, mForm;
	private TextView configHelp, notSupport5G, change5G, mSuggest1, mSuggest2,
			device_add_byqr_notice;
	private ToggleButton wifiPwdEye;
	private WifiManager mWifiManager;
	private Button wave_config_fail_btn;
	// 当前音量
	private int currentVolume = 0;
	// 最大音量
	private int maxVolume = 0;
	private AudioManager audioManager;
	private static final int ONLINE_PORT_BY_TCP = 13590;
	private static final int ONLINE_MSG_BY_TCP = 1;
	/**
	 * 搜索超时秒数
	 */
	private final int MAX_TIMEOUT_SIZE = 20 * 6;
	/**
	 * True while a NetConfigUtil/OmniCfgSender session runs; startElian checks it to avoid
	 * starting twice, and stopElianRunnable and freeMe check it to avoid stopping twice.
	 */
	private boolean startElainFlag = false;

	/**
	 * Stays "" and 0 unless a LAN broadcast reply supplies the device address; getCloudFreePower
	 * passes ip and port on only when this is non-empty.
	 */
	private String qrDeviceIp = "";
	private int qrDevicePort = 0;
	private String qrDeviceNum;
	private int deviceType;
	/**
	 * needBind chooses between the account bind call and the reset-only path in addDevice.
	 * needPlaySound is cleared after a timeout so the fail and back paths stay silent.
	 * needReleaseAudio is cleared when handing off to the wave screen so freeMe leaves the shared
	 * AudioUtil player running.
	 */
	private boolean needBind = true;
	private boolean needPlaySound = true;
	private boolean needReleaseAudio = true;

	// 第一个提示
	private final int FIRST_TIP = 0;
	// 第二个提示
	private final int SECOND_TIP = 1;
	// 第三个提示
	private final int LAST_TIP = 2;

	/**
	 * Step indexes line up with the order of views added in initWaveConfigLayout: 3 is elian_fail,
	 * 4 is ap_config_fourth and 5 is elian_third.
	 */
	private final int FAIL_TIP = 3;
	private final int WHY_TIP = 4;
	private final int QR_TIP = 5;

	private CustomDialog NoticeDialog;
	private CustomDialog resultDialog;
	private ListView resultListView;
	private WifiConfigManager mWifiConfigManager;
	private WifiConfigManager wifiConfigManager;
	/**
	 * Device kinds chosen from the first letter of qrDeviceNum in initSettings; ADD_DEVICE_BY_CAT
	 * switches the sound set, skips the reset step and uses HisiLibApi pairing.
	 */
	private static final int ADD_DEVICE_BY_H_DEV = 0;
	private static final int ADD_DEVICE_BY_CAT = 3;

	private final int MIN_WIFI_PWD_LENGHT = 8;

	private final int AUTO_SEARCH_DELAY = 60 * 1000;
	private final int TIME_PERIOD = 1000;
	private final int REPEATE_TIME = 3;
	private final int TIME_OUT = 1;
	private final int TIME_OK = 0;

	/**
	 * Reads the launch extras, prepares the pairing libraries, picks the prompt sounds for the
	 * device kind and saves the current music volume so the back path can restore it.
	 */
	@Override
	protected void initSettings() {

		isQRScan = getIntent().getBooleanExtra("isQRScan", false);

		deviceType = getIntent().getIntExtra("deviceType", 0);
		connWay = getIntent().getIntExtra("connWay", 0);
		qrDeviceNum = getIntent().getStringExtra("qrDeviceNum");
		needBind = getIntent().getBooleanExtra("needBind", true);
		configType = getIntent().getIntExtra("configType", 4);

		wifiConfigManager = new WifiConfigManager(this);
		AudioUtil.getInstance().init(this);
		NetConfigUtil.initElian();
		OmniSetting.setSelectedSolution(1);
		// A null number keeps the "deviceType" extra. Otherwise "C" gives ADD_DEVICE_BY_CAT (3)
		// and any other prefix gives ADD_DEVICE_BY_H_DEV (0); for example "C1234" gives 3 and
		// "X1234" gives 0.
		if (null == qrDeviceNum) {
		} else if (qrDeviceNum.startsWith("H")) {
			deviceType = ADD_DEVICE_BY_H_DEV;
		} else if (qrDeviceNum.startsWith("C")) {
			deviceType = ADD_DEVICE_BY_CAT;
		} else {
			deviceType = ADD_DEVICE_BY_H_DEV;
		}
		// Both arrays are indexed by getAudioFilePath with the same index,
		// so they must keep the same length and order: steps 0 to 2 first, then searching (3) and
		// search end (4).
		if (deviceType != ADD_DEVICE_BY_CAT) {
			stepSoundZH = new String[] { "voice_device_reset_step1.mp3",
					"voice_device_inputpwd_step2.mp3",
					"voice_device_wave_step3.mp3", "searching.mp3",
					"search_end.mp3" };
			stepSoundEN = new String[] { "voice_device_reset_step1_en.wav",
					"voice_device_inputpwd_step2_en.wav",
					"voice_device_wave_step3_en.wav", "searching.mp3",
					"search_end.mp3" };
		} else {//猫抓屏语音
			stepSoundZH = new String[] { "voice_device_reset_step1_s6.mp3",
					"voice_device_inputpwd_step2.mp3",
					"voice_cat_wave_near_head.mp3", "searching.mp3",
					"search_end.mp3" };
			stepSoundEN = new String[] { "voice_device_reset_step1_s6_en.wav",
					"voice_device_inputpwd_step2_en.wav",
					"voice_cat_wave_near_head_en.wav", "searching.mp3",
					"search_end.mp3" };
		}

		// 音量
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Saved so onBackPressed can put the music stream back to this level; onHandler refreshes
		// it after volume key presses.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

	}

	/**
	 * Loads the layout, builds the step views and the Wi-Fi list popup, and shows the first step
	 * (or the second one for cat devices).
	 */
	@Override
	protected void initUi() {
		mWifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		setContentView(R.layout.dev_add_elian_layout);

		device_add_byqr_notice = (TextView) findViewById(R.id.device_add_byqr_notice);
		elianconfit_third_next_tip = (Button) findViewById(R.id.elianconfit_third_next_tip);
		elianconfit_third_next_tip.setOnClickListener(this);
		wave_config_fail_btn = (Button) findViewById(R.id.wave_config_fail_btn);
		mTopBarView = getTopBarView();
		MyLog.e("LOOOG_DEVICE", "addwifidevice initUi: deviceType = " + deviceType);
		mTopBarView.setTopBar(R.drawable.icon_back, -1, "", this);
		initWaveConfigLayout();
		// The offset SECOND_TIP - FIRST_TIP is 1, so cat devices start on the password step and
		// skip the reset prompt.
		if (deviceType == ADD_DEVICE_BY_CAT) {
			nextTip(SECOND_TIP - FIRST_TIP);
		}
		initWifiListPopWindow();
	}

	/**
	 * Builds the QR-mode step. It highlights the received-notice phrase in red, encodes the typed
	 * SSID and password into a QR image the device can scan, and shows the notice dialog each time
	 * this step is entered.
	 */
	private void initThirdlayout() {
		String end = getString(R.string.device_add_by_notice);
		String lightString = getString(R.string.add_dev_send_received);
		StringFormatUtil formatUtil = new StringFormatUtil(this, end,
				lightString, R.color.btn_red_color).fillColor();
		device_add_byqr_notice.setText(formatUtil.getResult());
		ImageView elian_config_qr = (ImageView) findViewById(R.id.elian_config_qr);
		// Reads the password from the edit box at this moment, so the QR code reflects whatever
		// was typed on the second step before moving here.
		String codeStr = CommonUtil.createNewWifiConfigQRStr(
				editTextSSID.getText().toString(),
				editTextWifiPwd.getText().toString());
		elian_config_qr.setImageBitmap(create2DCode(codeStr));
		initNoticeDialog();
	}

	/**
	 * Stops pairing only if it was started, restores volume through AudioUtil and cancels the
	 * search timer so no tick runs after the screen is gone.
	 */
	@Override
	protected void freeMe() {
		if (startElainFlag) {
			handler.post(stopElianRunnable);
		}
		AudioUtil.getInstance().resetVolume();
		// Left false when the wave screen has been started, because that screen goes on using the
		// same AudioUtil instance.
		if (needReleaseAudio) {
			AudioUtil.getInstance().stop();
			AudioUtil.getInstance().release();
		}

		if (null != searchTimer) {
			searchTimer.cancel();
			searchTimer.purge();
		}
	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void saveSettings() {
	}

	/**
	 * Keeps the typed password when leaving on the password step; gotoConfigSecondLayout writes it
	 * back into the box when the step is shown again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (configOnShowIndex == SECOND_TIP) {
			wifiPwd = editTextWifiPwd.getText().toString();
		}
		// Stops any prompt so audio does not keep playing in the background.
		AudioUtil.getInstance().stop();
	}

	/**
	 * Rereads the current network's scan result and re-enters the current step, which replays its
	 * prompt, because onPause stopped the audio.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		scanResult = wifiConfigManager.getCurrentScanResult();
		showTip(configOnShowIndex);
		// During a running search (0 < timeOutSize < 120) the searching sound (index 3) is
		// restarted; showTip does not restart the search itself, because timeOutSize is not 0.
		if (configOnShowIndex == LAST_TIP
			&& (timeOutSize > 0 && timeOutSize < MAX_TIMEOUT_SIZE)) {
			AudioUtil.getInstance().playSoundOfAsset(
				getAudioFilePath(3));
		}
	}

	/**
	 * Runs on the handler thread; onNotify forwards library callbacks here.
	 */
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		// 局域网搜索到设备
		case 4086:
			// Message 4086 carries a BroadBean from the LAN search. It is acted on only during an
			// active search on the search step, and only when its number equals qrDeviceNum.
			if (configOnShowIndex == LAST_TIP && !stopSearch) {
				BroadBean broadBean = (BroadBean) obj;
				if (null != broadBean
						&& broadBean.getYstNum().equals(qrDeviceNum)) {
					qrDeviceIp = broadBean.getDevIp();
					qrDevicePort = broadBean.getDevPort();
					// Setting stopSearch first makes later broadcasts and the server poll listener
					// ignore their results, so addDevice runs once from this path.
					stopSearch = true;
					ui2End();
					// 统计第一次配网成功率
					AnalysisUtil.analysisClickEvent(
							JVAddDeviceByElianActivity.this,
							"adDevByApIn30Sec", "adDevByApIn30Sec");
					// Waits 2 s before adding, giving ui2End's progress animation time to finish.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (AppConsts.DEBUG_STATE) {
								ToastUtil
										.show(JVAddDeviceByElianActivity.this,
												"通过局域网搜索到设备添加");
							}

							addDevice(qrDeviceNum);
						}
					}, 2000);
				}
			}
			break;
		// 音量键调节后刷新当前音量
		case SelfConsts.WHAT_KEYCODE_VOLUME:
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			MyLog.e("Volume00", "音量手动调节：currentVolume=" + currentVolume
					+ ";maxVolume=" + maxVolume);
			break;
		// 添加失败后退出
		case SelfConsts.WHAT_DELAY_FINISH:
			quit();
			break;
		default:
			break;
		}
	}

	/**
	 * Moves callbacks from other threads onto the handler, so onHandler can touch views.
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			// The 100 ms delay gives the system time to apply the key's volume change before
			// onHandler reads it; the key is still passed to super.
			handler.sendEmptyMessageDelayed(SelfConsts.WHAT_KEYCODE_VOLUME, 100);
			break;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills the step list in index order, which must match the step constants, and wires the
	 * first, second and search step views.
	 */
	private void initWaveConfigLayout() {
		waveConfigLayoutArray = new ArrayList<View>();
		waveConfigLayoutArray.add(findViewById(R.id.elian_first));
		waveConfigLayoutArray.add(findViewById(R.id.elian_second));
		waveConfigLayoutArray.add(findViewById(R.id.elian_last));
		waveConfigLayoutArray.add(findViewById(R.id.elian_fail));
		waveConfigLayoutArray.add(findViewById(R.id.ap_config_fourth));
		waveConfigLayoutArray.add(findViewById(R.id.elian_third));
		configOnShowIndex = FIRST_TIP;
		initConfigFirstLayout();
		initConfigSecondLayout();
		initConfigLastLayout();
	}

	/**
	 * Shows step view index and runs the entry routine chosen by configOnShowIndex, so callers set
	 * configOnShowIndex first. If the same view is already visible, it returns after the entry
	 * routine and leaves the top bar as it was.
	 */
	private void showTip(int index) {
		View oldConfigOnShowView = configOnShowView;
		configOnShowView = waveConfigLayoutArray.get(index);
		// Indexes 4 (WHY_TIP) and above other than QR_TIP fall to default and only change which
		// view is visible.
		switch (configOnShowIndex) {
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
		case QR_TIP:
			initThirdlayout();
			break;
		default:
			break;
		}
		if (oldConfigOnShowView != null && oldConfigOnShowView == configOnShowView) {
			return;
		}
		if (oldConfigOnShowView != null) {
			oldConfigOnShowView.setVisibility(View.GONE);
		}
		configOnShowView.setVisibility(View.VISIBLE);
		// Hides the right top-bar button and clears its title, so only the fail and password steps
		// below show it, each with its own listener.
		mTopBarView.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
		mTopBarView.setTitle("");
		mTopBarView.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
		// On the fail step the right button opens the explanation view at index 4.
		if (index == FAIL_TIP) {
			mTopBarView.setRightTextRes(R.string.ap_connect_whyfail);
			mTopBarView.findViewById(R.id.right_btn).setVisibility(
					View.VISIBLE);
			mTopBarView.findViewById(R.id.right_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							configOnShowIndex = WHY_TIP;
							showTip(configOnShowIndex);
						}
					});
		}
		// On the password step the right button opens the network speed test.
		if (index == SECOND_TIP) {
			mTopBarView.setRightTextRes(R.string.speed_test_title);
			mTopBarView.findViewById(R.id.right_btn).setVisibility(
					View.VISIBLE);
			mTopBarView.findViewById(R.id.right_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(JVAddDeviceByElianActivity.this,
									JVSpeedTestActivity.class);
							startActivity(intent);
						}
					});
		}
	}

	/**
	 * 切换到相邻的配网步骤
	 */
	private void nextTip(int num) {
		// Moves by num steps and clamps to 0..5; for example, nextTip(-1) from FIRST_TIP stays at
		// 0. In QR mode, arriving at the search step shows the QR step instead, so the search
		// starts from the QR step's button.
		configOnShowIndex = configOnShowIndex + num;
		if (configOnShowIndex >= waveConfigLayoutArray.size()) {
			configOnShowIndex = waveConfigLayoutArray.size() - 1;
		} else if (configOnShowIndex < 0) {
			configOnShowIndex = 0;
		}
		if (configOnShowIndex == LAST_TIP && isQRScan) {
			configOnShowIndex = QR_TIP;
			showTip(QR_TIP);
			return;
		}
		showTip(configOnShowIndex);
	}

	/**
	 * 处理设备返回键事件
	 */
	@Override
	public void onBackPressed() {
		// Restores the volume saved in initSettings before deciding where back leads.
		MyLog.e("Volume00", "返回键恢复音量：currentVolume=" + currentVolume
				+ ";maxVolume=" + maxVolume);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
				0);
		MyLog.i("configOnShowIndex = " + configOnShowIndex);

		// Back is ignored during the search step; the search can only be left through the stop
		// link, a timeout or a found device.
		if (configOnShowIndex == LAST_TIP) {
		} else if (configOnShowIndex == QR_TIP) {
			configOnShowIndex = SECOND_TIP;
			showTip(SECOND_TIP);
		} else if (configOnShowIndex == FIRST_TIP) {
			handleSearchTimeOut();
			finish();
		} else if (deviceType == ADD_DEVICE_BY_CAT
				&& configOnShowIndex == SECOND_TIP) {
			handleSearchTimeOut();
			finish();
		} else {
			// Steps back one. From the fail step (3) this lands on the search step. With
			// confWithWave set and timeOutSize reset, gotoLastStep then opens the wave screen, or
			// the QR step in QR mode.
			nextTip(-1);
			needPlaySound = true;
		}
	}

	/**
	 * Stops the search, the online polls and any OmniCfgSender session, then closes; used for
	 * handoff and failed adds.
	 */
	private void quit() {
		stopSearchOnLeave();
		if (omniCfgSender != null) {
			try {
				omniCfgSender.clearNetworkId();
				omniCfgSender.stopUdpServer();
				omniCfgSender.stopProbing(true);
				omniCfgSender = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	/**
	 * Same teardown as quit, but instead of closing at once it asks the server which playback
	 * screen to open; getCloudFreePower finishes the activity.
	 */
	public void quitGotoPlay() {
		stopSearchOnLeave();
		if (omniCfgSender != null) {
			try {
				omniCfgSender.clearNetworkId();
				omniCfgSender.stopUdpServer();
				omniCfgSender.stopProbing(true);
				omniCfgSender = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getCloudFreePower();
	}

	private void initConfigFirstLayout() {
		firstNextTipButton = (Button) findViewById(R.id.apconfig_first_next_tip);
		firstNextTipButton.setOnClickListener(this);
	}

	private ArrayList<View> waveConfigLayoutArray;

	/**
	 * Wires the password step: SSID label, password box, show/hide toggle, clear button, Wi-Fi
	 * list button, help link and the 5 GHz / Chinese-name warnings.
	 */
	private void initConfigSecondLayout() {
		mForm = (LinearLayout) findViewById(R.id.edit_elian_form);
		editTextSSID = (TextView) findViewById(R.id.editview_ssid);
		editTextWifiPwd = (EditText) findViewById(R.id.editview_ssid_pwd);
		// Applies CommonUtil's input restriction to the password box.
		CommonUtil.setEdNoChinaese(editTextWifiPwd);
		notSupport5G = (TextView) findViewById(R.id.not_support_5G);
		change5G = (TextView) findViewById(R.id.not_support_5G_change);

		configHelp = (TextView) findViewById(R.id.elian_config_help);
		configHelp.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		wifi_name_layout = (LinearLayout) findViewById(R.id.wifi_name_layout);
		wifiListIB = (ImageButton) findViewById(R.id.wifi_list_btn);
		wifiListIB.setOnClickListener(this);
		configHelp.setOnClickListener(this);

		wifiPwdEye = (ToggleButton) findViewById(R.id.pwd_eye);
		// Starts with the password shown; the listener below switches the input type.
		wifiPwdEye.setChecked(true);
		wifiPwdEye
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Changing the input type resets the cursor, so it is moved back to the
						// end of the text.
						if (isChecked) {
							editTextWifiPwd
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							editTextWifiPwd
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
						editTextWifiPwd.setSelection(editTextWifiPwd
								.getText().toString().length());
						wifiPwdEye.setChecked(isChecked);
					}
				});

		mSuggest1 = (TextView) findViewById(R.id.suggest_1);
		mSuggest2 = (TextView) findViewById(R.id.suggest_2);

		pwdOnCheckedChangeListener = new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					editTextWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					editTextWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}
				editTextWifiPwd.setSelection(editTextWifiPwd.getText()
						.toString().length());
			}
		};

		secondNextTipButton = (Button) findViewById(R.id.waveconfig_second_next_tip);
		secondNextTipButton.setOnClickListener(this);
		// Raises the soft keyboard when the box gains focus and hides it on loss; startSearch
		// clears focus to close it.
		editTextWifiPwd
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						if (hasFocus) {
							imm.showSoftInput(v,
									InputMethodManager.SHOW_FORCED);
						} else {
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
					}
				});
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
				// The clear button is visible only while the box holds text.
				if (editTextWifiPwd.getText().toString().length() > 0) {
					ap_clear_btn.setVisibility(View.VISIBLE);
				} else {
					ap_clear_btn.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Prepares the search step. The progress ring starts unclickable, and the underlined stop link
	 * calls handleSearchTimeOut through onClick.
	 */
	private void initConfigLastLayout() {

		searchImage = (CircleProgressBar) findViewById(R.id.wave_config_search_image);
		searchImage.setOnClickListener(this);
		searchImage.setClickable(false);
		mSearchStop = (TextView) findViewById(R.id.waveconfig_last_stop);
		mSearchStop.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mSearchStop.setOnClickListener(this);
		lastTitleText = (TextView) findViewById(R.id.waveconfig_last_text);
		lastTitleText.setText(getResources().getString(
				R.string.elian_config_connecting_device));
	}

	/**
	 * Plays the reset prompt (index 0) each time the first step is shown, including from onResume.
	 */
	private void gotoFirstStep() {
		// 播放声音
		AudioUtil.getInstance().playSoundOfAsset(
				getAudioFilePath(FIRST_TIP - FIRST_TIP));
		mTopBarView.setTitle("");
		firstNextTipButton.setText(R.string.add_dev_has_heard_sound);
	}

	/**
	 * sendConfigSuccessFlag is reset on each entry to the password step. device is the entry built
	 * by addDevice and finished by addDeviceListener.
	 */
	boolean sendConfigSuccessFlag = false;
	private Device device;
	private String scanDeviceNum;

	/**
	 * Re-enables the next button, plays the prompt unless suppressed, and fills the SSID from the
	 * current connection.
	 */
	private void gotoConfigSecondLayout() {
		secondNextTipButton.setEnabled(true);
		secondNextTipButton.setClickable(true);
		// 播放声音
		if (needPlaySound) {
			AudioUtil.getInstance().playSoundOfAsset(
					getAudioFilePath(SECOND_TIP - FIRST_TIP));
		}
		sendConfigSuccessFlag = false;
		wifiConfigManager.getWifiState();
		mForm.setVisibility(View.VISIBLE);
		mSuggest1.setVisibility(View.VISIBLE);
		mSuggest2.setVisibility(View.VISIBLE);

		// The platform reports the SSID wrapped in double quotes, so they are stripped before
		// display and pairing.
		SSID = wifiConfigManager.getSSID().replace("\"", "");
		editTextSSID.setText(SSID);
		// Restores the password saved in onPause or read by startSearch.
		if (null != wifiPwd) {
			editTextWifiPwd.setText(wifiPwd);
		}
		// 设置焦点
		editTextWifiPwd.requestFocus();
		// With a scan result for the current network, the warnings are hidden and next is enabled.
		if (scanResult != null) {
			MyLog.e(TAG, "gotoConfigSecondLayout: " + scanResult.frequency);
			notSupport5G.setVisibility(View.INVISIBLE);
			change5G.setVisibility(View.INVISIBLE);
			secondNextTipButton.setEnabled(true);
			secondNextTipButton.setClickable(true);
		} else {
			change5G.setVisibility(View.INVISIBLE);
		}
		mTopBarView.setTitle("");
		if (configHelp.getVisibility() != View.VISIBLE) {
			secondNextTipButton.setText(R.string.next_tip);
		}
		// Cat devices cannot use an SSID containing Chinese. The warning is shown, the change link
		// opens Wi-Fi settings through onClick, next is disabled and a dialog explains why.
		if (RegularUtil.isContainChinese(SSID) && deviceType == ADD_DEVICE_BY_CAT) {
			// 用户wifi含中文
			notSupport5G.setVisibility(View.VISIBLE);
			notSupport5G.setText(R.string.not_support_chinese);
			change5G.setVisibility(View.VISIBLE);
			change5G.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			change5G.setOnClickListener(this);
			secondNextTipButton.setEnabled(false);
			secondNextTipButton.setClickable(false);
			showChineseDialog();
		}
	}

	CustomDialog cameraErrorDialog = null;

	/**
	 * Builds a new dialog only when none is showing, so repeated entries to the password step do
	 * not stack dialogs.
	 */
	private void showChineseDialog() {
		if (cameraErrorDialog == null || !cameraErrorDialog.isShowing()) {
			cameraErrorDialog = new CustomDialog.Builder(JVAddDeviceByElianActivity.this)
					.setMessage(R.string.adddevice_tip_chinese)
					.setPositiveButton(R.string.i_know,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			cameraErrorDialog.show();
		}
	}

	/**
	 * Entry routine for the search step. It hides the help link left visible by the fail step,
	 * then starts work only when no search is running.
	 */
	private void gotoLastStep() {
		if (configHelp.getVisibility() == View.VISIBLE) {
			configHelp.setVisibility(View.INVISIBLE);
			secondNextTipButton.setText(getString(R.string.next_tip));
		}
		mTopBarView.setTitle("");
		// timeOutSize is 0 only when no search is running, because the timeout resets it and
		// addDevice sets it to MAX_TIMEOUT_SIZE. Because of this, onResume re-showing this step in
		// the middle of a search, or after a device was found, does not start a second search.
		if (timeOutSize == 0) {
			// After a failure the next attempt goes to the wave screen with the same device data
			// and password instead of searching again.
			if (confWithWave) {
				Intent intent = new Intent();
				intent.setClass(this, JVAddDevWithWaveActivity.class);
				intent.putExtra("qrDeviceNum", qrDeviceNum);
				intent.putExtra("deviceType", deviceType);
				intent.putExtra("needBind", needBind);
				intent.putExtra("wifiPwd", wifiPwd);
				intent.putExtra("connWay", connWay);
				intent.putExtra("configType", configType);
				startActivity(intent);
				// Keeps AudioUtil alive for the wave screen; freeMe checks this flag.
				needReleaseAudio = false;
				quit();
			} else {
				if (confWithWave && configType == 4) {
					configOnShowIndex = FIRST_TIP;
					showTip(configOnShowIndex);
					confWithWave = false;
				} else {
					startSearch();
				}
			}
		}
	}

	/**
	 * Shows the failure step with text for the device kind, hides the form and suggestions, and
	 * marks confWithWave so returning to the search step hands off to the wave screen.
	 */
	private void gotoFailStep() {
		configHelp.setVisibility(View.VISIBLE);
		if (deviceType == ADD_DEVICE_BY_CAT) {
			wave_config_fail_btn.setText(getString(R.string.device_add_fail_reset));
		} else {
			wave_config_fail_btn.setText(getString(R.string.elian_config_wave_2));
			TextView elian_config_wave = (TextView) findViewById(R.id.adddev_notice);
			elian_config_wave.setText(getString(R.string.device_add_fail_content_wave));
		}
		mTopBarView.setTitle("");
		mForm.setVisibility(View.INVISIBLE);
		confWithWave = true;
		mSearchStop.setVisibility(View.GONE);
		mSuggest1.setVisibility(View.GONE);
		mSuggest2.setVisibility(View.GONE);
		// The fail button passes the same extras as gotoLastStep and closes this screen through
		// quit.
		findViewById(R.id.wave_config_fail_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(JVAddDeviceByElianActivity.this,
								JVAddDevWithWaveActivity.class);
						intent.putExtra("qrDeviceNum", qrDeviceNum);
						intent.putExtra("deviceType", deviceType);
						intent.putExtra("needBind", needBind);
						intent.putExtra("wifiPwd", wifiPwd);
						intent.putExtra("connWay", connWay);
						intent.putExtra("configType", configType);
						startActivity(intent);
						needReleaseAudio = false;
						quit();
					}
				});
	}

	/**
	 * Posted to the handler rather than called directly; startElian removes pending posts so a
	 * queued stop cannot end a newly started session.
	 */
	private Runnable stopElianRunnable = new Runnable() {
		@Override
		public void run() {
			MyLog.e("LOOOG_DEVICE", "stopElianRunnable-停止智联路由配置");
			// Makes the stop idempotent when both a timeout and freeMe post it.
			if (!startElainFlag) {
				return;
			}
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVAddDeviceByElianActivity.this, "停止智联路由配置");
			}
			NetConfigUtil.stopElian();
			if (omniCfgSender != null) {
				try {
					omniCfgSender.clearNetworkId();
					omniCfgSender.stopUdpServer();
					omniCfgSender.stopProbing(true);
					omniCfgSender = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			startElainFlag = false;
		}
	};
	private OmniCfgSender omniCfgSender;

	/**
	 * Starts two pairing broadcasts with the same SSID and password, one through NetConfigUtil
	 * with the auth mode from setUpElianInfo and one through OmniCfgSender.
	 */
	private void startElian() {
		// Cancels a stop that is still queued, so the session started below is not ended by it.
		handler.removeCallbacks(stopElianRunnable);
		setUpElianInfo();
		MyLog.e(TAG, "startElian: " + startElainFlag);
		// setUpElianInfo still runs before this check, so mAuthMode is refreshed even when a
		// session is already active.
		if (startElainFlag) {
			return;
		}
		MyLog.e("LOOOG_DEVICE", "startElian-启动智联路由配置 ssid = " + SSID
				+ "; authMode = " + mAuthMode);

		NetConfigUtil.sendElian(SSID, wifiPwd, mAuthMode);

		// Reuses an existing sender. An exception from the sender is only printed, and the session
		// is still marked as started.
		if (omniCfgSender == null) {
			omniCfgSender = new OmniCfgSender(
					JVAddDeviceByElianActivity.this, omniCallback);
		}
		try {
			omniCfgSender.clearNetworkId();
			omniCfgSender.oneKeyConfiguration(SSID, wifiPwd);
			omniCfgSender.startUdpServer();
		} catch (Exception e) {
			e.printStackTrace();
		}

		startElainFlag = true;
	}

	// 定义wifi信息加密方式
	private byte mAuthMode;
	/**
	 * Auth mode codes passed as a byte to NetConfigUtil.sendElian; setUpElianInfo picks one from
	 * the scan result.
	 */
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

	/**
	 * Derives mAuthMode from the current network's capabilities string. Without a scan result it
	 * returns early and leaves the previous value.
	 */
	private void setUpElianInfo() {
		if (scanResult == null) {
			scanResult = wifiConfigManager.getCurrentScanResult();
		}
		if (scanResult == null)
			return;

		boolean findWPA1PSK = scanResult.capabilities.contains("WPA-PSK");
		boolean findWPA2PSK = scanResult.capabilities.contains("WPA2-PSK");
		boolean findWPA1 = scanResult.capabilities.contains("WPA-EAP");
		boolean findWPA2 = scanResult.capabilities.contains("WPA2-EAP");
		boolean findWEP = scanResult.capabilities.contains("WEP");

		// Checked in order, first match wins. For example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]"
		// has both PSK markers and gives 9, "[WPA2-PSK-CCMP]" alone gives 7, "[WEP]" gives 0, and
		// a network with no markers also gives 0.
		if (findWEP)
			mAuthMode = AuthModeOpen;
		else if (findWPA1PSK && findWPA2PSK)
			mAuthMode = AuthModeWPA1PSKWPA2PSK;
		else if (findWPA2PSK)
			mAuthMode = AuthModeWPA2PSK;
		else if (findWPA1PSK)
			mAuthMode = AuthModeWPAPSK;
		else if (findWPA1 && findWPA2)
			mAuthMode = AuthModeWPA1WPA2;
		else if (findWPA2)
			mAuthMode = AuthModeWPA2;
		else if (findWPA1)
			mAuthMode = AuthModeWPA;
		else
			mAuthMode = AuthModeOpen;
	}

	/**
	 * Starts one search attempt: pairing broadcast, first server poll in 45 s, the progress ring,
	 * the searching prompt and a one-second Timer.
	 */
	private void startSearch() {
		AnalysisUtil.analysisClickEvent(JVAddDeviceByElianActivity.this,
				"adDevByApStart", "adDevByApStart");

		// Closes the keyboard and takes the password from the box, since that is what the
		// broadcasts send.
		editTextWifiPwd.clearFocus();
		wifiPwd = editTextWifiPwd.getText().toString();
		// Cat devices pair through HisiLibApi on a worker thread. Other devices use startElian
		// unless in QR mode, where the device reads the QR code instead.
		if (deviceType == ADD_DEVICE_BY_CAT) {
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						startHisiConfig(wifiPwd);
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (!isQRScan) {
			startElian();
		}

		// The server online poll begins 45 s after the search starts; OnlineResponseListener keeps
		// repeating it every 10 s until a result or a stop.
		checkOnline(45);

		mTopBarView.setTitle("");
		// Resets the tick count and allows broadcast results; gotoLastStep only reaches here when
		// timeOutSize is already 0.
		timeOutSize = 0;
		stopSearch = false;

		// 设置动画中间textview宽度
		int ww = 0, hh = 0;
		WindowManager manage = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = manage.getDefaultDisplay();
		ww = display.getWidth() / 2;
		hh = display.getHeight() / 3;
		ww = ww / 4;

		searchImage.setClickable(false);
		searchImage.setProgress(1);

		AudioUtil.getInstance().playSoundOfAsset(
				getAudioFilePath(3));
		// Cancels a timer left from an earlier attempt so two timers never count the same search.
		if (searchTimer != null) {
			searchTimer.cancel();
		}
		searchImage.setInnerText("1%");
		// Daemon timer with 1000 ms delay and period. Each tick runs off the main thread, so all
		// view changes are posted to the handler.
		searchTimer = new Timer(true);
		searchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// A LAN search goes out at ticks 0, 3, 6 and so on, about every three seconds.
				if (timeOutSize % 3 == 0)
					sendSearchBroadCast();
				// 搜索超过10秒后显示停止搜索
				if (mSearchStop.getVisibility() == View.GONE && timeOutSize > 10) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mSearchStop.setVisibility(View.VISIBLE);
						}
					});
				}
				// At 120 ticks (about two minutes) the timeout is handled on the handler thread.
				// The count stops rising, so later ticks keep posting the timeout until
				// handleSearchTimeOut cancels the timer.
				if (timeOutSize >= MAX_TIMEOUT_SIZE) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							handleSearchTimeOut();
						}
					});
				} else {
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
	 * Sends one LAN search on a new thread, with mode 1 when connWay is 1 and mode 0 otherwise;
	 * replies arrive as message 4086.
	 */
	private void sendSearchBroadCast() {
		if (stopSearch) {
			return;
		}
		Thread sendSearchThread = new Thread() {
			@Override
			public void run() {
				super.run();
				// Locks on PlayUtil.class so this search does not run at the same time as other
				// code that locks on that class.
				synchronized (PlayUtil.class) {
					MyLog.e("LOOOG_DEVICE", "sendSearchBroadCast timeOutSize = "
							+ timeOutSize + "; connWay = " + connWay);
					if (connWay == 1) {
						FunctionUtil.lanSearchDevice(1);
					} else {
						FunctionUtil.lanSearchDevice(0);
					}
				}
			}
		};
		sendSearchThread.setName("sendSearchBroadCast");
		sendSearchThread.start();
	}

	/**
	 * Ends the visible search once a device is found: stops the prompt, animates the ring to full
	 * and cancels the timer so no timeout follows.
	 */
	private void ui2End() {
		// 关闭声音播放
		AudioUtil.getInstance().stop();
		// 进度条跳到终点
		searchImage.gotoEnd(1700);

		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer.purge();
		}
	}

	/**
	 * Stops an unfinished search and moves to the fail step. The stop link and the back path from
	 * the first step also call it.
	 */
	private void handleSearchTimeOut() {
		stopSearch = true;
		timeOutSize = 0;
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer.purge();
		}
		stopHisiConfig();
		// 上一步不是智联路由步骤，忽略
		if (configOnShowIndex != LAST_TIP) {
			return;
		}
		AudioUtil.getInstance().stop();
		handler.post(stopElianRunnable);
		stopCheckOnline();
		// 后推至失败界面
		configOnShowIndex = FAIL_TIP;
		// The fail step and later back steps then skip the password prompt.
		needPlaySound = false;
		showTip(configOnShowIndex);
	}

	/**
	 * Same teardown as handleSearchTimeOut without moving to the fail step; used when leaving the
	 * screen.
	 */
	private void stopSearchOnLeave() {
		stopSearch = true;
		timeOutSize = 0;
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer.purge();
		}
		stopHisiConfig();
		// 上一步不是智联路由步骤，忽略
		if (configOnShowIndex != LAST_TIP) {
			return;
		}
		AudioUtil.getInstance().stop();
		handler.post(stopElianRunnable);
		stopCheckOnline();
	}

	/**
	 * 获取声音提示语言路径
	 */
	private String getAudioFilePath(int index) {
		// Language code 1 or 3 selects the Chinese sound list, anything else the English one; for
		// example, index 3 gives "waveconfig/searching.mp3" in both lists.
		if (1 == ConfigUtil.getLanguage(JVAddDeviceByElianActivity.this)) {
			return dir + stepSoundZH[index];
		} else if (3 == ConfigUtil
				.getLanguage(JVAddDeviceByElianActivity.this)) {
			return dir + stepSoundZH[index];
		} else {
			return dir + stepSoundEN[index];
		}
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		// Routes clicks for every view registered with this activity.
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.elian_config_help:
			Intent intent = new Intent(this, JVElianFailedActivity.class);
			startActivity(intent);
			break;
		case R.id.apconfig_first_next_tip:
			needPlaySound = true;
			nextTip(SECOND_TIP - FIRST_TIP);
			break;
		case R.id.waveconfig_second_next_tip:
			// A placeholder name such as "<unknown ssid>", which the platform reports when the
			// SSID cannot be read, matches both tests; the user is asked to fix it before the
			// search starts.
			if ((editTextSSID.getText().toString().contains("ssid") || editTextSSID
					.getText().toString().contains("SSID"))
					&& (editTextSSID.getText().toString().contains("unknown") || editTextSSID
							.getText().toString().contains("UNKNOWN"))) {
				showLocalHelp();
				break;
			}
			needPlaySound = true;
			nextTip(LAST_TIP - SECOND_TIP);
			break;
		case R.id.elianconfit_third_next_tip:
			configOnShowIndex = LAST_TIP;
			showTip(LAST_TIP);
			break;
		case R.id.waveconfig_last_stop:
			handleSearchTimeOut();
			break;
		case R.id.wifi_list_btn:
			showPopWindow();
			// Disabled until the popup's dismiss listener re-enables it, so the popup cannot be
			// opened twice.
			wifiListIB.setEnabled(false);
			break;
		// Opens system Wi-Fi settings so the user can switch to a usable network; shown for the
		// Chinese-SSID case.
		case R.id.not_support_5G_change:
			Intent wifiIntent = new Intent(
					android.provider.Settings.ACTION_WIFI_SETTINGS);
			wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(wifiIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Warning dialog for an unreadable SSID. It cannot be cancelled, and confirming rereads the
	 * SSID into the label.
	 */
	protected void showLocalHelp() {
		// 获取到的SSID无效时的提示框，确定后重新读取SSID
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				JVAddDeviceByElianActivity.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_offline_alarm_tips, null);
		final CheckBox cb_record = (CheckBox) layout
				.findViewById(R.id.not_alert_checkbox);
		TextView tipTextView = (TextView) layout.findViewById(R.id.tips_content);
		tipTextView.setText(R.string.ssid_tip);
		// The layout's checkbox is hidden because this dialog reuses a layout that has one.
		cb_record.setVisibility(View.INVISIBLE);
		customBuilder.setViewStyle(2);
		customBuilder
				.setTitle(R.string.tips_warmly)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								editTextSSID.setText(wifiConfigManager.getSSID());
							}
						}).setContentView(layout);
		Dialog dialog = customBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	private WifiAdmin mWifiAdmin = null;

	/**
	 * Rebuilds setWifiList from scanResultList. It keeps networks below 5000 MHz whose unquoted
	 * name is non-blank and does not start with "IPC-".
	 */
	public void getSetWifiList() {
		try {
			if (setWifiList == null) {
				setWifiList = new ArrayList<ScanResult>();
			}
			setWifiList.clear();

			if (scanResultList == null || scanResultList.size() == 0) {
			} else {
				for (int i = 0; i < scanResultList.size(); i++) {
					// For example, "\"IPC-1\"" becomes IPC-1 and is dropped, a 5180 MHz network is
					// dropped, and "\"Home\"" at 2437 MHz is kept.
					if (!scanResultList.get(i).SSID.replace("\"", "")
							.startsWith("IPC-")
							&& scanResultList.get(i).frequency < 5000
							&& !"".equalsIgnoreCase(scanResultList.get(i).SSID
									.replace("\"", "").trim())) {
						setWifiList.add(scanResultList.get(i));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ImageButton ap_clear_btn;
	private OnCheckedChangeListener pwdOnCheckedChangeListener;

	/**
	 * Builds the Wi-Fi list popup once at start-up with whatever scan list is held; showPopWindow
	 * refreshes its contents before each display.
	 */
	private void initWifiListPopWindow() {
		setWifiLV = new ListView(this);
		setWifiLV.setBackgroundResource(R.drawable.bg_ap_wifi_list);
		// ----Wifi列表---------------
		getSetWifiList();
		setWifiAdapter = new WifiAdapter(this, setWifiList, false, false, false);
		setWifiLV.setAdapter(setWifiAdapter);

		wifiListPopWin = new PopupWindow(setWifiLV, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		wifiListPopWin.setOutsideTouchable(true);
		wifiListPopWin.setFocusable(true);
		// A background drawable is set so that, together with outside touch, a tap outside
		// dismisses the popup.
		wifiListPopWin.setBackgroundDrawable(new BitmapDrawable());
		setWifiLV.setOnItemClickListener(mSetWifiOnItemClickListener);

		// Rotates the arrow back and re-enables the list button 500 ms later, after the animation.
		wifiListPopWin.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation anim = AnimationUtils.loadAnimation(
						JVAddDeviceByElianActivity.this,
						R.anim.rotate_ccw_180);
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
	 * Reads fresh scan results, rebuilds the filtered list and adapter, turns the arrow and drops
	 * the popup under the SSID row.
	 */
	private void showPopWindow() {
		// ----Wifi列表---------------
		scanResultList = mWifiManager.getScanResults();
		getSetWifiList();
		setWifiAdapter = new WifiAdapter(this, setWifiList, false, false, false);
		setWifiAdapter.notifyDataSetChanged();
		setWifiLV.setAdapter(setWifiAdapter);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_180);
		anim.setFillAfter(true);
		wifiListIB.startAnimation(anim);
		// Sized to the SSID row's current width so it lines up under it.
		wifiListPopWin.setWidth(wifi_name_layout.getWidth());
		wifiListPopWin.showAsDropDown(wifi_name_layout);
	}

	/**
	 * Picking a network puts its unquoted name in the SSID label; a 5 GHz frequency shows the
	 * warning and disables next.
	 */
	OnItemClickListener mSetWifiOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, //
				View view, int position, long id) {
			try {
				int freq = setWifiList.get(position).frequency;
				notSupport5G.setText(R.string.not_support_5G_otherdevice);
				if (freq >= 5000) {
					notSupport5G.setVisibility(View.VISIBLE);
					secondNextTipButton.setEnabled(false);
				} else {
					notSupport5G.setVisibility(View.INVISIBLE);
					secondNextTipButton.setEnabled(true);
				}
				editTextSSID.setText(setWifiList.get(position).SSID.replace(
						"\"", ""));
				wifiListPopWin.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 通过接口添加设备
	 */
	private void addDevice(String devNum) {
		// Stops further server polls and sets timeOutSize to 120, so the search timer does not
		// count on and re-entering the search step does not start another search.
		stopCheckOnline();
		searchImage.setProgress(0);
		timeOutSize = MAX_TIMEOUT_SIZE;

		// Without binding, the device is only reset to user "admin" with an empty password on the
		// server. The local entry, if present, is updated with the found address, and the callback
		// results are ignored.
		if (!needBind) {
			dismissDialog();
			ToastUtil.show(JVAddDeviceByElianActivity.this,
					R.string.ap_wifi_set_success);
			WebApiImpl.getInstance().modifyDeviceReset(qrDeviceNum, "admin", "",
					1, new ResponseListener<JSONObject>() {
						@Override
						public void onError(RequestError error) {
						}

						@Override
						public void onSuccess(JSONObject result) {
						}
					});
			device = DeviceListUtil.getDeviceByNum(qrDeviceNum);
			if (null != device) {
				device.setUser("admin");
				device.setPwd("");
				device.setOnline(true);
				device.setIp(qrDeviceIp);
				device.setPort(qrDevicePort);
				MyLog.e("3Minute-123", JVAddDeviceByElianActivity.this + "-1");
				JVDeviceGroupManager.getInstance().updateDevice(device);
			}
			quitGotoPlay();
		} else {
			// The bind request starts from the scanned number with admin and an empty password;
			// addDeviceListener fills in the rest from the reply.
			JVDevice jvDevice = new JVDevice();
			jvDevice.setGid(devNum);
			jvDevice.setUsername("admin");
			jvDevice.setPassword("");
			jvDevice.setDevConnWay(connWay);
			jvDevice.setPermission(0);

			device = new Device(jvDevice);
			MyLog.v("LOOOG_DEVICE", "add device user = " + device.getUser()
					+ "; pwd = " + device.getPwd());
			createDialog(R.string.dialog_add, false);
			// The progress dialog stays up until a listener callback dismisses it.
			WebApiImpl.getInstance().addDeviceAndResetPwd(devNum,
					addDeviceListener);
		}
	}

	/**
	 * Handles the bind reply. Failure shows the error and closes the screen after 2 s through
	 * WHAT_DELAY_FINISH; success completes the device and opens playback.
	 */
	private ResponseListener<JSONObject> addDeviceListener = new ResponseListener<JSONObject>() {

		@Override
		public void onError(RequestError e) {
			dismissDialog();
			String errMsg = getResources().getString(R.string.mydev_add_error)
					+ ":" + e.errmsg;
			MyLog.e("LOOOG_DEVICE", "add device fail: " + errMsg);
			ToastUtil.show(JVAddDeviceByElianActivity.this, errMsg,
					Toast.LENGTH_LONG);
			// 延时退出页面
			handler.sendEmptyMessageDelayed(SelfConsts.WHAT_DELAY_FINISH, 2000);
		}

		@Override
		public void onSuccess(JSONObject result) {
			// Server fields are applied first, then overridden with the default credentials,
			// connection way and the LAN address; the address is "" and 0 when the device was
			// found by the online poll.
			JVDevice jvDevice = new JVDevice();
			jvDevice.setDevConnWay(connWay);
			jvDevice.initWithJsonOfAccountSDK(result);
			device.update(jvDevice);

			// 默认用户名口令已经设置成功
			device.setUser("admin");
			device.setPwd("");
			device.setDevConnWay(connWay);
			device.setOnline(true);
			device.setPermission(0);

			device.setIp(qrDeviceIp);
			device.setPort(qrDevicePort);

			MyLog.e("LOOOG_DEVICE", "add device onSuccess: name = "
					+ device.getUser() + "; pwd = " + device.getPwd());
			MyLog.e("8hjdjsfsj-elian",
					"add device onSuccess: name = " + device.getUser()
							+ "; pwd = " + device.getPwd() + "; ip = "
							+ device.getIp() + "; port = " + device.getPort());

			// Saves the device locally, then broadcasts the refresh so other lists pick up the new
			// entry.
			JVDeviceGroupManager.getInstance().updateDevice(device);
			// 通知其他的个人中心更新列表
			JVDeviceGroupManager.getInstance().refreshAndSendNotice(
					device.getFullNo());
			// 本页面延时
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissDialog();
					ToastUtil.show(JVAddDeviceByElianActivity.this,
							R.string.mydev_add_success);
					quitGotoPlay();
				}
			}, 2500);
		}
	};

	/**
	 * 10秒调用一次
	 */
	OnlineResponseListener online = new OnlineResponseListener();

	/**
	 * Schedules one server online query for qrDeviceNum after time seconds; the shared online
	 * listener decides whether to poll again.
	 */
	private void checkOnline(int time) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WebApiImpl.getInstance().getDeviceOnlineList(qrDeviceNum,
						online);
			}
		}, time * 1000);
	}

	/**
	 * Removes only pending checkOnline10 posts; a query already scheduled by checkOnline is caught
	 * by the stopSearch checks in the listener.
	 */
	private void stopCheckOnline() {
		handler.removeCallbacks(checkOnline10);
	}

	/**
	 * Reacts to each online query. Once the search is stopped, results are ignored, which ends the
	 * polling chain.
	 */
	private class OnlineResponseListener implements
			ResponseListener<JSONArray> {
		@Override
		public void onSuccess(JSONArray result) {
			if (stopSearch) {
				return;
			}
			MyLog.e("checkOnline", "onSuccess result = " + result);
			// Reads the first entry's "online" field; 1 means the device has reached the server.
			JSONObject onlineStatus = result.getJSONObject(0);
			int status = onlineStatus.getInteger("online");
			// Online ends the search and adds the device after 100 ms. Otherwise another query is
			// scheduled 10 s later through checkOnline10.
			if (status == 1) {
				ui2End();
				stopSearch = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(JVAddDeviceByElianActivity.this,
									"获取服务器状态为在线，直接添加");
						}
						addDevice(qrDeviceNum);
					}
				}, 100);
			} else {
				handler.postDelayed(checkOnline10, 0);
			}
		}

		@Override
		public void onError(RequestError error) {
			if (stopSearch) {
				return;
			}
			MyLog.e("checkOnline", "onError msg = " + error.errmsg
					+ "; errCode = " + error.errcode);
			// Errors also keep polling while the search runs.
			handler.postDelayed(checkOnline10, 0);
		}
	}

	/**
	 * Wraps checkOnline(10) as a named runnable so it can be posted and removed.
	 */
	Runnable checkOnline10 = new Runnable() {
		@Override
		public void run() {
			checkOnline(10);
		}
	};

	private MessageSend mMessageSend = null;

	/**
	 * True between startHisiConfig and stopHisiConfig; it prevents a second multicast and guards
	 * the stop.
	 */
	private boolean isHisiConfiging = false;

	/**
	 * Runs on the worker thread started by startSearch. It reads the current security type, IP and
	 * SSID from WiFiAdmin and hands them with the password to HisiLibApi before starting the
	 * multicast.
	 */
	private void startHisiConfig(String strPassword) {
		if (isHisiConfiging) {
			return;
		}
		if (AppConsts.DEBUG_STATE) {
			MyLog.d("hisi config start");
		}
		WiFiAdmin mWifiadmin = new WiFiAdmin(this);
		int authMode = mWifiadmin.getSecurity();
		int port = ONLINE_PORT_BY_TCP;
		int devNumber = 1;
		String strIP = mWifiadmin.getWifiIPAdress();
		String strSSID = mWifiadmin.getWifiSSID();
		// Passed to HisiLibApi as given.
		String strFIXData = "123456";
		HisiLibApi.setNetworkInfo(authMode, port, devNumber, strIP, strSSID,
				strPassword, strFIXData);
		sendMessage();

		// Set only after sendMessage returns, so the stop paths stop the multicast only once it
		// has been started.
		isHisiConfiging = true;

	}

	/**
	 * Creates a fresh MessageSend for this activity and starts its multicast thread; always
	 * returns 0.
	 */
	public int sendMessage() {
		mMessageSend = new MessageSend(this);
		mMessageSend.multiCastThread();
		return 0;
	}

	/**
	 * Stops the multicast only if a session was started, so timeouts on other steps do nothing
	 * here.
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

	private Boolean isQRScan = false;

	/**
	 * 判断wifi是否连接成功
	 * 
	 * @param wifiName
	 * @param needChangeWifi
	 * @return
	 */
	public boolean isWifiConnected(String wifiName, boolean needChangeWifi) {
		// Blocks for up to 30 one-second waits (about 30 s) while checking that the phone is on
		// wifiName, so it must run off the main thread. It uses mWifiAdmin and returns whether the
		// match was seen.
		String connectWifiName = "\"" + wifiName + "\"";
		boolean connected = false;
		int waitCount = 0;
		// State 1 with a different network disconnects it. Unless needChangeWifi is set, it
		// reconnects to wifiName with the password saved under that name, or by name alone when
		// none is saved.
		while (!connected) {
			waitCount++;
			if (1 == mWifiAdmin.isWifiConnected(JVAddDeviceByElianActivity.this)) {
				MyLog.e("LOOOG_V8",
						"connectState=1;SSID="
								+ mWifiManager.getConnectionInfo().getSSID());
				// The platform reports the SSID in quotes, so the target is quoted before the
				// case-insensitive compare.
				if (connectWifiName
						.equalsIgnoreCase(mWifiManager.getConnectionInfo()
								.getSSID())) {
					connected = true;
				} else {// 如果手机WIFI不处于指定的WIFI状态，断开
					mWifiAdmin.disconnectWifi();
					MyLog.e("LOOOG_V8",
							"disconnectCurrentWifi=" + mWifiManager
									.getConnectionInfo().getSSID());
					if (!needChangeWifi) {
						String pwdString;
						if (null == MySharedPreference
								.getString(connectWifiName.replace("\"", ""))) {
							pwdString = "";
						} else {
							pwdString = MySharedPreference
									.getString(connectWifiName.replace("\"", ""));
						}
						if (null == pwdString
								|| "".equalsIgnoreCase(pwdString)) {
							mWifiAdmin.connectWifi(connectWifiName.replace(
									"\"", ""));
							MyLog.v("LOOOG_V8", "reConnectWifi="
									+ connectWifiName
									+ ",依靠wifi名字连接，无需密码");
						} else {
							mWifiAdmin.connectWifi(connectWifiName.replace(
									"\"", ""), pwdString, 19);
							MyLog.e("LOOOG_V8", "reConnectWifi="
									+ connectWifiName
									+ ",依靠wifi名字连接，需要密码");
						}
					}
				}
			} else if (2 == mWifiAdmin
					.isWifiConnected(JVAddDeviceByElianActivity.this)) {
				MyLog.e("LOOOG_V8",
						"connectState=2;SSID="
								+ mWifiManager.getConnectionInfo().getSSID());
			} else if (3 == mWifiAdmin
					.isWifiConnected(JVAddDeviceByElianActivity.this)) {
				MyLog.e("LOOOG_V8",
						"connectState=3;SSID="
								+ mWifiManager.getConnectionInfo().getSSID());
			}
			// At the 10th and 20th wait, a name-only reconnect is tried again unless
			// needChangeWifi is set.
			if (waitCount == 10 || waitCount == 20) {
				if (!needChangeWifi) {
					mWifiAdmin.connectWifi(connectWifiName.replace("\"", ""));
					MyLog.e("LOOOG_V8", "reConnectWifi=" + connectWifiName);
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MyLog.e("LOOOG_V8", "wifiState="
					+ mWifiAdmin.isWifiConnected(JVAddDeviceByElianActivity.this)
					+ ";网络连接中，wifiInfo.getSSID="
					+ mWifiManager.getConnectionInfo().getSSID()
					+ ";connectWifiName=" + connectWifiName + ";waitCount="
					+ waitCount + ";connected=" + connected);
			// After 30 waits it gives up and returns false.
			if (waitCount >= 30) {
				break;
			}
		}
		MyLog.e("LOOOG_V8", mWifiAdmin.checkState()
				+ ";网络连接成功，wifiInfo.getSSID="
				+ mWifiManager.getConnectionInfo().getSSID() + ";waitCount="
				+ waitCount);

		return connected;
	}

	/**
	 * 根据字符串生成二维码
	 * 
	 * @param str
	 * @return
	 */
	public Bitmap create2DCode(String str) {
		// Encodes str as a square QR image with a side of four fifths of the screen width; for
		// example, 1080 px gives 1080 / 5 * 4 = 864 px. Returns null if encoding fails.
		Bitmap bitmap = null;
		try {
			MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
			BitMatrix matrix = multiFormatWriter.encode(str,
					BarcodeFormat.QR_CODE, mScreenWidth / 5 * 4, mScreenWidth
							/ 5 * 4);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			// Row-major pixel buffer with index y * width + x; entries left at 0 stay transparent.
			int[] pixels = new int[width * height];
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						// Set modules become opaque black (ARGB 0xff000000).
						pixels[y * width + x] = 0xff000000;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Shows the QR-mode notice. The confirm button or any key closes it, while touches outside and
	 * the normal cancel do not.
	 */
	private void initNoticeDialog() {
		View view = View.inflate(this, R.layout.dialog_adddev_qr_notice, null);
		Button device_dialog_link_btn = (Button) view
				.findViewById(R.id.device_add_notice_confirm);
		device_dialog_link_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeDialog.dismiss();
			}
		});
		NoticeDialog = new CustomDialog.Builder(JVAddDeviceByElianActivity.this)
				.setTitle(R.string.scan_result_title).setContentView(view)
				.create();
		NoticeDialog.show();
		NoticeDialog.setCancelable(false);
		// Consumes every key, including back, so back closes the notice and leaves the current
		// step unchanged.
		NoticeDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				NoticeDialog.dismiss();
				return true;
			}
		});
	}

	/**
	 * Final step after a successful add. It asks the server about a free cloud offer for the
	 * device, then opens the offer screen or the multi-play screen and finishes; on error it just
	 * finishes.
	 */
	public void getCloudFreePower() {

		WebApiImpl.getInstance().getCsFreeOpen(qrDeviceNum,
				new ResponseListener<JSONObject>() {

					@Override
					public void onError(RequestError error) {
						MyLog.e("Elian", "getCsFreeOpen-error=" + error.errmsg);
						JVAddDeviceByElianActivity.this.finish();
					}

					@Override
					public void onSuccess(JSONObject result) {
						MyLog.e("Elian", "getCsFreeOpen-result=" + result);

						int isOpen = result.getInteger("isOpen");
						if (AppConsts.DEBUG_STATE) {
							ToastUtil
									.show(JVAddDeviceByElianActivity.this,
											"result="
													+ result
													+ ";0:没资格开通，不显示；1:开通成功，显示");
						}
						// isOpen 1 opens the free-month screen; any other value goes straight to
						// playback with the same extras.
						if (1 == isOpen) {
							Intent intent = new Intent();
							intent.setClass(
									JVAddDeviceByElianActivity.this,
									JVCloudFreeOneMonthActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("channelNo", 1);
							intent.putExtra("devFullNo", qrDeviceNum);
							intent.putExtra("devNickName", qrDeviceNum);
							intent.putExtra("isFish", false);
							// The LAN address is passed only when a broadcast reply supplied it;
							// with the default "" the playback screen gets no ip or port.
							if (!"".equalsIgnoreCase(qrDeviceIp)) {
								intent.putExtra("ip", qrDeviceIp);
								intent.putExtra("port", qrDevicePort);
							}
							startActivity(intent);
							JVAddDeviceByElianActivity.this.finish();
						} else {
							Intent intent = new Intent();
							intent.setClass(
									JVAddDeviceByElianActivity.this,
									JVMultiPlayActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("channelNo", 1);
							intent.putExtra("devFullNo", qrDeviceNum);
							intent.putExtra("devNickName", qrDeviceNum);
							intent.putExtra("isFish", false);
							if (!"".equalsIgnoreCase(qrDeviceIp)) {
								intent.putExtra("ip", qrDeviceIp);
								intent.putExtra("port", qrDevicePort);
							}
							startActivity(intent);
							JVAddDeviceByElianActivity.this.finish();

						}
					}

				});
	}

	/**
	 * Callbacks required by OmniCfgSender; every one is empty, so success is detected only through
	 * the LAN search and the server online poll.
	 */
	private IWifiSenderCallback omniCallback = new IWifiSenderCallback() {

		@Override
		public void onSetWifiInfoSuccess() {
		}

		@Override
		public void onShowApplyFailMessage(int result, String info) {
		}

		@Override
		public void onSetNonceSuccess(int result, boolean isSendByTcp) {
		}

		@Override
		public void onGetProbeInfoSuccess(
				ArrayList<OmniCfgReceiver> probeUiInfoListold) {
		}

		@Override
		public void onGetProbeInfoFailed() {
		}

		@Override
		public void onConfigDeviceSuccess(OmniCfgReceiver mSelectedDeviceInfoold) {
		}

		@Override
		public void onChangeDevicePassSuccess() {
		}

		@Override
		public void onAuthDevicePassSuccess() {
		}

		@Override
		public void onGetDeviceStatusSuccess(String apInfo) {
		}

		@Override
		public void onGetDeviceStatusFailed() {
		}

		@Override
		public void onGetDeviceAddressSuccess(String strDeviceMac) {
		}

		@Override
		public void onGetDeviceAddressFailed() {
		}

		@Override
		public void onUpdateProbeInfo(
				ArrayList<OmniCfgReceiver> probeUiInfoListold) {
		}

		@Override
		public void onConfigAllDevicesSuccess() {
		}

		@Override
		public void onConfigAllDevicesFailed(String errStr) {
		}

		@Override
		public void onConfigInDirectModeSuccess() {
		}

		@Override
		public void onConfigInDirectModeFailed(String errStr) {
		}

		@Override
		public void onAuthDevicePassFailed(boolean isRequestDeviceMac) {
		}

		@Override
		public void onChangeDevicePassFailed() {
		}

		@Override
		public void onApplyWifiConfigSuccess() {
		}

		@Override
		public void onApplyWifiConfigFailed() {
		}

		@Override
		public void onSetDevicePassSuccess() {
		}

		@Override
		public void onSetChangePassSuccess() {
		}

	};

}
