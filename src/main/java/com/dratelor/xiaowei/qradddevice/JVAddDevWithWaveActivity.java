/*
 * Guides the user through adding a camera or peephole device to the phone's Wi-Fi by playing a
 * sound wave that carries the SSID and password, then waits for the device to appear and adds it
 * to the account. Six layouts are held in waveConfigLayoutArray and switched by showTip and
 * nextTip, with configOnShowIndex as the shared current step; each step may play a voice prompt
 * from assets. Tapping send raises the volume and runs SendWaveTask in the background; H devices
 * also start Elian and OMNI broadcasts, while other devices with configType 4 start a Hisi
 * multicast. The search step runs a one-second timer that drives progress and LAN broadcasts while
 * the server is polled in parallel. Whichever finds the device first calls addDevice, which binds
 * it or updates the listed entry, then opens the cloud offer or playback screen; 60 ticks without
 * a result show the failure step.
 */
package com.dratelor.xiaowei.qradddevice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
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
import com.dratelor.view.WaveLineView;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class JVAddDevWithWaveActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Asset folder prefix for the voice prompts; getAudioFilePath joins it with a name from
	 * stepSoundZH or stepSoundEN, e.g. "waveconfig/searching.mp3".
	 */
	final String dir = "waveconfig" + File.separator;
	private TopBarLayout mTopBarView;
	private ImageButton ap_clear_btn;

	private LinearLayout mForm;
	private ImageView mLabel1;
	private ImageView mLabel2;
	private TextView mConfigHelp;

	private TextView mSuggest1;
	private TextView mSuggest2;

	/* 声波配置需要显示的layout索引号 */
	private int configOnShowIndex;
	/* 声波配置当前显示的layout */
	private View configOnShowView;
	/* 声波配置layout View数组 */
	private ArrayList<View> waveConfigLayoutArray;

	/**
	 * Step indexes double as positions in waveConfigLayoutArray: 0 reset layout, 1 Wi-Fi form, 2
	 * send-wave layout, 3 search progress, 4 failure, 5 the ap_config_fourth layout reached from
	 * the failure screen's top-bar button. Steps 0 to 3 also index stepSoundZH and stepSoundEN.
	 */
	private final int FIRST_TIP = 0;
	private final int SECOND_TIP = 1;
	private final int THIRD_TIP = 2;
	private final int LAST_TIP = 3;
	private final int FAIL_TIP = 4;
	private final int WHY_TIP = 5;

	private final int MIN_WIFI_PWD_LENGHT = 8;
	private final int AUTO_SEARCH_DELAY = 60 * 1000;
	/**
	 * Number of one-second search ticks before the search fails; with TIME_PERIOD at 1000 ms the
	 * failure step appears about 61 seconds after startSearch.
	 */
	private final int MAX_TIMEOUT_SIZE = 60;
	private final int TIME_PERIOD = 1000;
	/**
	 * Every third timer tick sends a LAN search broadcast; the value also sets when the stop link
	 * appears, once timeOutSize exceeds 3 * 3 + 1 = 10.
	 */
	private final int REPEATE_TIME = 3;
	private final int TIME_OUT = 1;
	private final int TIME_OK = 0;
	/**
	 * 是否配置成功
	 */
	boolean sendConfigSuccessFlag = false;
	/**
	 * 需要播放声音提示
	 */
	private boolean needPlaySound = true;

	/* wave设备类型 */
	private Device device;
	private int deviceType; // 设备类型：0（H类型IPC）；3（C类型猫眼）
	private String qrDeviceNum = "";
	private String qrDeviceIp = "";
	private int qrDevicePort = 0;
	/**
	 * When false, addDevice skips the server bind and only marks an already listed device as reset
	 * and online.
	 */
	private boolean needBind = true;
	/**
	 * Only the value 4 is checked, in gotoSendWave, and only for devices that are not of the H
	 * type.
	 */
	private int configType = -1; // 4：海思声波

	/**
	 * Prompt file names indexed by step constant; initSettings picks the peephole or camera set
	 * from deviceType, and getAudioFilePath chooses between the two arrays from the app language.
	 */
	String[] stepSoundZH;
	String[] stepSoundEN;

	/* wifi操作类 */
	private WifiConfigManager wifiConfigManager;
	private String wifiPwd;

	private AudioManager audioManager;
	/* Wave扫频时显示的view */
	private WaveLineView view_waveline;
	/**
	 * Scan entry of the currently joined network; gotoConfigWifi enables the next button when it
	 * is non-null, and setUpElianInfo reads its capabilities string to pick mAuthMode.
	 */
	private ScanResult scanResult;

	private TextView notSupport5G;
	private TextView change5G;

	/* UI */
	private RelativeLayout mResetView;
	private Button resetNextBtn;
	private TextView editTextSSID;
	private EditText editTextWifiPwd;
	private ToggleButton pwdEyeButton;
	private CompoundButton.OnCheckedChangeListener pwdOnCheckedChangeListener;
	private Button secondNextTipButton;
	private Button thirdNextTipButton;
	private Button sendWaveBtn;
	private TextView thirdTitleText;
	private SpannableStringBuilder mSecondTip;

	private ImageView mNearToHead;

	/* 搜索界面 start */
	private Timer searchTimer;
	private CircleProgressBar mProgress;
	private TextView mSearchStop;
	/**
	 * Set by stopSearch and cleared by startSearch; LAN callbacks, server replies and broadcasts
	 * that arrive after a search has ended check it and do nothing.
	 */
	private boolean stopSearch;
	/**
	 * Ticks elapsed since startSearch; the timer thread increments it while the main thread reads
	 * it for progress and in onResume.
	 */
	private int timeOutSize;
	/**
	 * Connection mode from the intent; 1 switches the LAN search to lanSearchDevice(1), and the
	 * value is stored on the added device.
	 */
	private int connWay;
	/* 搜索界面 end */

	private String SSID;
	/**
	 * Auth code sent with the Elian payload, set by setUpElianInfo; it keeps its last value
	 * (initially 0, equal to AuthModeOpen) when no scan result is available.
	 */
	private byte mAuthMode;
	/* 当前音量 */
	private int currentVolume = 0;
	/* 最大音量 */
	private int maxVolume = 0;

	private boolean needInputPwd;

	private final static int ADD_DEVICE_BY_H_DEV = 0;// H类型IPC
	private final static int ONLINE_MSG_BY_TCP = 1;
	/**
	 * TCP port handed to HisiLibApi.setNetworkInfo in startHisiConfig.
	 */
	private final static int ONLINE_PORT_BY_TCP = 13590;
	private final static int ADD_DEVICE_BY_CAT = 3;// C类型猫眼

	/* 智联路由加密方式 */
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
	 * Posted to the handler by gotoConfigWifi, quit, quitGotoPlay and stopSearch so it runs on the
	 * main thread; the runningElianFlag guard means only the first post after startElian does any
	 * work, stopping Elian, OMNI and Hisi together and clearing the flag.
	 */
	private Runnable stopElianRunnable = new Runnable() {
		@Override
		public void run() {
			MyLog.e("LOOOG_DEVICE", "stopElianRunnable-停止智联路由配置");
			if (!runningElianFlag) {
				return;
			}
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVAddDevWithWaveActivity.this, "停止智联路由配置");
			}
			NetConfigUtil.stopElian();
			stopOMNI();//stop omni
			stopHisiConfig();//stop hisi

			runningElianFlag = false;
		}
	};

	@Override
	protected void initSettings() {
		// The extras are read first because the prefix check below overrides deviceType whenever a
		// device number is present.
		deviceType = getIntent().getIntExtra("deviceType", 0);
		qrDeviceNum = getIntent().getStringExtra("qrDeviceNum");
		needBind = getIntent().getBooleanExtra("needBind", true);
		wifiPwd = getIntent().getStringExtra("wifiPwd");
		connWay = getIntent().getIntExtra("connWay", 0);
		configType = getIntent().getIntExtra("configType", -1);

		/* SN码H类型IPC */
		if (qrDeviceNum != null) {
			if (qrDeviceNum.startsWith("H")) {
				deviceType = ADD_DEVICE_BY_H_DEV;
			} else if (qrDeviceNum.startsWith("C")) {
				/* SN码C类型猫眼 */
				deviceType = ADD_DEVICE_BY_CAT;
			} else {
				deviceType = ADD_DEVICE_BY_H_DEV;
			}
		}

		// The peephole set differs from the camera set only at steps 0 and 2; both share the
		// searching and search_end files at positions 3 and 4.
		if (deviceType == ADD_DEVICE_BY_CAT) {
			stepSoundZH = new String[] { "voice_device_reset_step1_s6.mp3",
					"voice_device_inputpwd_step2.mp3",
					"voice_cat_wave_near_head.mp3", "searching.mp3",
					"search_end.mp3" };
			stepSoundEN = new String[] { "voice_device_reset_step1_s6_en.wav",
					"voice_device_inputpwd_step2_en.wav",
					"voice_cat_wave_near_head_en.wav", "searching.mp3",
					"search_end.mp3" };

		} else {
			stepSoundZH = new String[] { "voice_device_reset_step1.mp3",
					"voice_device_inputpwd_step2.mp3",
					"voice_device_wave_step3.mp3", "searching.mp3",
					"search_end.mp3" };
			stepSoundEN = new String[] { "voice_device_reset_step1_en.wav",
					"voice_device_inputpwd_step2_en.wav",
					"voice_device_wave_step3_en.wav", "searching.mp3",
					"search_end.mp3" };
		}
		// Current and maximum music volume are captured here so the send step can raise the volume
		// to maxVolume and later put currentVolume back.
		wifiConfigManager = new WifiConfigManager(this);
		AudioUtil.getInstance().init(this);
		NetConfigUtil.initElian();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		/* 获取当前系统音量 */
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		/* 获取最大音乐音量 */
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The sender is built once with omniCallback, whose methods are all empty, so OMNI results
		// never change the wizard's state.
		omniCfgSender=new OmniCfgSender(this, omniCallback);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.addwifi_device_layout_new);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, "", this);
		// Must run before any showTip call, because it fills waveConfigLayoutArray and binds every
		// view the step methods use.
		initWaveConfigLayout();

		// Peephole devices skip the reset step: nextTip(1) moves from index 0 to SECOND_TIP and
		// shows the Wi-Fi form. Other devices get their first layout from onResume, which calls
		// showTip for index 0.
		if (deviceType == ADD_DEVICE_BY_CAT) {
			nextTip(SECOND_TIP);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the typed password while the form is shown, because onResume calls showTip again
		// and gotoConfigWifi refills the field from wifiPwd.
		if (configOnShowIndex == SECOND_TIP) {
			wifiPwd = editTextWifiPwd.getText().toString();
		}
		AudioUtil.getInstance().stop();
		view_waveline.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view_waveline.onResume();

		// Refreshed on every resume so that returning from the Wi-Fi settings screen updates the
		// form's next-button state.
		scanResult = wifiConfigManager.getCurrentScanResult();
		// Replays the searching prompt only when timeOutSize is above 10 and below 115; e.g.
		// returning after 20 ticks plays it again, while returning after 5 does not.
		if (timeOutSize > 10 && timeOutSize < 115
				&& configOnShowIndex == LAST_TIP) {
			try {
				AudioUtil.getInstance().playSoundOfAsset(
						getAudioFilePath(LAST_TIP));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The search step is not re-shown, since showTip(LAST_TIP) would call startSearch and
		// reset the timer and progress.
		if (configOnShowIndex == LAST_TIP) {
			return;
		}
		// While mLabel2 is shown the screen is left as it is; re-running gotoConfigWifi would
		// reset those labels and the form.
		if (mLabel2.getVisibility() == View.VISIBLE) {
			return;
		}
		showTip(configOnShowIndex);
	}

	@Override
	public void onHandler(int arg0, int arg1, int arg2, Object arg3) {
		switch (arg0) {
		// LAN search replies arrive here with a BroadBean; only a reply whose number equals
		// qrDeviceNum during an active search counts, and its address is kept for the playback
		// intent built in getCloudFreePower.
		case 4086:// 局域网搜索广播回调
			if (configOnShowIndex == LAST_TIP && !stopSearch) {
				BroadBean bean = (BroadBean) arg3;
				if (bean != null && bean.getYstNum().equals(qrDeviceNum)) {
					qrDeviceIp = bean.getDevIp();
					qrDevicePort = bean.getDevPort();
					stopSearch();
					// stopSearch runs first so no further tick or server reply can start a second
					// add, then addDevice follows 200 ms later on the handler.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(
										JVAddDevWithWaveActivity.this,
										"通过局域网搜索到设备添加");
							}
							addDevice();
						}
					}, 200);
				}
			}
			break;
		// Sent with a delay from onKeyDown so the stored volume reflects the key press; this is
		// the value later steps restore.
		case SelfConsts.WHAT_KEYCODE_VOLUME:// 音量调节
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			MyLog.e("Volume00", "音量手动调节：currentVolume=" + currentVolume
					+ ";maxVolume=" + maxVolume);
			break;
		case SelfConsts.WHAT_DELAY_FINISH:// 添加失败后退出
			quit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int arg0, int arg1, int arg2, Object arg3) {
		// handleMessage is called directly rather than queued, so onHandler runs synchronously on
		// whatever thread delivered the notification.
		handler.handleMessage(handler.obtainMessage(arg0, arg1, arg2, arg3));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			// The 100 ms delay lets the system apply the key before the volume is read again;
			// super.onKeyDown is still returned so the key keeps its normal effect.
			handler.sendEmptyMessageDelayed(SelfConsts.WHAT_KEYCODE_VOLUME, 100);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Full teardown: stops network configuration, resets and releases the shared audio player,
	 * ends the search and finishes. quitGotoPlay repeats the same steps but asks the server about
	 * free cloud storage instead of finishing directly.
	 */
	private void quit() {
		if (runningElianFlag) {
			handler.post(stopElianRunnable);
		}

		AudioUtil.getInstance().resetVolume();
		AudioUtil.getInstance().stop();
		AudioUtil.getInstance().release();
		stopSearch();
		JVAddDevWithWaveActivity.this.finish();
	}

	/**
	 * 添加成功后提示云免费，并跳转
	 */
	public void quitGotoPlay() {
		if (runningElianFlag) {
			handler.post(stopElianRunnable);
		}

		AudioUtil.getInstance().resetVolume();
		AudioUtil.getInstance().stop();
		AudioUtil.getInstance().release();
		stopSearch();
		getCloudFreePower();
	}

	private void initWaveConfigLayout() {

		// The add order must match the step constants, because showTip looks layouts up by index.
		this.waveConfigLayoutArray = new ArrayList<View>();

		this.waveConfigLayoutArray
				.add(findViewById(R.id.wave_config_reset));
		this.waveConfigLayoutArray.add(findViewById(R.id.wave_config_first_new));
		this.waveConfigLayoutArray.add(findViewById(R.id.wave_config_second_new));
		this.waveConfigLayoutArray.add(findViewById(R.id.wave_config_third_new));
		this.waveConfigLayoutArray
				.add(findViewById(R.id.wave_config_fail));
		this.waveConfigLayoutArray.add(findViewById(R.id.ap_config_fourth));
		// These methods only bind views and listeners; nothing becomes visible until the first
		// showTip.
		this.initResetStep();
		this.initChooseWifiStep();
		this.initSendWaveStep();
		this.initSearchingStep();
		this.initSearchFailedDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		view_waveline.release();
	}

	private CustomDialog searchFailedDialog;

	// 无法找到设备dialog
	private void initSearchFailedDialog() {
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
		dialogBuilder.setViewStyle(1);
		// Give up quits; search again stops any search and restarts from the reset step.
		// Cancelling and outside taps are disabled, so one of the two buttons must be chosen.
		searchFailedDialog = dialogBuilder
				.setMessage(R.string.add_dev_search_error_title)
				.setNegativeButton(R.string.add_dev_search_give_up,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								quit();
							}
						})
				.setPositiveButton(R.string.add_dev_search_again,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								searchFailedDialog.dismiss();
								stopSearch();
								configOnShowIndex = FIRST_TIP;
								showTip(configOnShowIndex);
							}
						}).create();
		searchFailedDialog.setCancelable(false);
		searchFailedDialog.setCanceledOnTouchOutside(false);
	}

	// 展示View
	private void showTip(int index) {
		/* 记录上一次展示的layout */
		View preShowLayout = configOnShowView;
		/* 记录当前要展示的layout */
		this.configOnShowView = waveConfigLayoutArray.get(index);

		// The switch uses configOnShowIndex while the layout uses index; every caller sets the
		// field to the same value first. WHY_TIP has no case, so showing it only swaps the layout.
		switch (configOnShowIndex) {
		case FIRST_TIP:
			this.gotoPrepareDevive();
			break;
		case SECOND_TIP:
			this.gotoConfigWifi();
			break;
		case THIRD_TIP:
			this.gotoSendWaveStep();
			break;
		case LAST_TIP:
			this.startSearch();
			break;
		case FAIL_TIP:
			gotoFailStep();
			break;
		default:
			break;
		}

		/* 切换布局 */
		if (preShowLayout != null && preShowLayout == this.configOnShowView) {
			return;
		}
		if (preShowLayout != null) {
			preShowLayout.setVisibility(View.GONE);
		}
		this.configOnShowView.setVisibility(View.VISIBLE);
		// 右上角无
		mTopBarView.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

		// The right button is hidden for every step and shown again only for FAIL_TIP, leading to
		// WHY_TIP, and for SECOND_TIP, leading to the speed test; each visit replaces its
		// listener.
		if (index == FAIL_TIP) {
			//设置右上角为为什么失败
			mTopBarView.setRightTextRes(R.string.ap_connect_whyfail);
			mTopBarView.findViewById(R.id.right_btn).setVisibility(View.VISIBLE);
			mTopBarView.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//return to <why>
					configOnShowIndex = WHY_TIP;
					showTip(configOnShowIndex);
				}
			});
		}

		if (index == SECOND_TIP) {
			//设置右上角为测速
			mTopBarView.setRightTextRes(R.string.speed_test_title);
			mTopBarView.findViewById(R.id.right_btn).setVisibility(View.VISIBLE);
			mTopBarView.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//start JVSpeedTestActivity
					Intent intent=new Intent();
					intent.setClass(JVAddDevWithWaveActivity.this, JVSpeedTestActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	// 进入下一步
	private void nextTip(int step) {
		// Moves by a relative step and clamps the result to 0..5; e.g. nextTip(-1) from WHY_TIP
		// lands on FAIL_TIP, and from FIRST_TIP it stays at 0.
		this.configOnShowIndex += step;
		if (configOnShowIndex >= this.waveConfigLayoutArray.size()) {
			configOnShowIndex = this.waveConfigLayoutArray.size() - 1;
		} else if (configOnShowIndex < 0) {
			configOnShowIndex = 0;
		}
		showTip(configOnShowIndex);
	}

	@Override
	public void onBackPressed() {
		MyLog.i("configOnShowIndex = " + configOnShowIndex);
		// Back is ignored during the search; leaving early goes through the stop link, which calls
		// handleSearchTimeOut.
		if (configOnShowIndex == LAST_TIP) {
			return;
		}
		if (configOnShowIndex == FAIL_TIP) {
			quit();
			return;
		}
		if (mLabel2.getVisibility() == View.VISIBLE) {
			quit();
			return;
		}

		/* 恢复手机音量 */
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
				0);

		// The volume is restored above because the send step may have left it at maxVolume. Back
		// from the reset step, or from the form of a peephole that skipped reset, leaves the
		// wizard; otherwise it steps back one layout.
		if (configOnShowIndex == FIRST_TIP) {// 返回直接退出配置声波
			quit();
		} else if (deviceType == ADD_DEVICE_BY_CAT
				&& configOnShowIndex == SECOND_TIP) {// 猫眼不需要重置
			quit();
		} else {
			nextTip(-1);
		}
	}
	@Override
	protected void doWhenHome() {

	}
	@Override
	protected void freeMe() {

	}
	private void initResetStep() {
		mResetView = (RelativeLayout) findViewById(R.id.wave_config_reset);
		resetNextBtn = (Button) findViewById(R.id.apconfig_first_next_tip);
		resetNextBtn.setOnClickListener(this);

	}

	private void initChooseWifiStep() {
		editTextSSID = (TextView) findViewById(R.id.editview_ssid);
		editTextWifiPwd = (EditText) findViewById(R.id.editview_ssid_pwd);
		CommonUtil.setEdNoChinaese(editTextWifiPwd);//设置输入框禁止中文
		editTextWifiPwd.setText(wifiPwd);
		pwdEyeButton = (ToggleButton) findViewById(R.id.pwd_eye);
		pwdEyeButton.setVisibility(View.VISIBLE);// 密码显示键
		notSupport5G = (TextView) findViewById(R.id.not_support_5G);
		change5G = (TextView) findViewById(R.id.not_support_5G_change);
		mForm = (LinearLayout) findViewById(R.id.edit_elian_form);
		mLabel1 = (ImageView) findViewById(R.id.elian_config_label_1);
		mLabel2 = (ImageView) findViewById(R.id.elian_config_label_2);
		mConfigHelp = (TextView) findViewById(R.id.elian_config_help);
		mSuggest1 = (TextView) findViewById(R.id.suggest_1);
		mSuggest2 = (TextView) findViewById(R.id.suggest_2);
		view_waveline = (WaveLineView) findViewById(R.id.view_waveline);
		mConfigHelp.setOnClickListener(this);
		if (deviceType == ADD_DEVICE_BY_CAT) {
			notSupport5G.setText(getString(R.string.not_support_5G_peephone));
		}

		// Changing the input type moves the cursor, so the selection is put back at the end of the
		// text.
		pwdOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 显示密码
					editTextWifiPwd
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

				} else {
					// 隐藏密码
					editTextWifiPwd
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}
				editTextWifiPwd.setSelection(editTextWifiPwd.getText()
						.toString().length());
			}
		};

		pwdEyeButton.setOnCheckedChangeListener(pwdOnCheckedChangeListener);
		// Checking after the listener is attached makes it run once, so the password starts out
		// visible.
		pwdEyeButton.setChecked(true);

		secondNextTipButton = (Button) findViewById(R.id.waveconfig_second_next_tip);

		secondNextTipButton.setOnClickListener(this);
		// 焦点变化监听
		editTextWifiPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus drives the keyboard: requestFocus in gotoConfigWifi opens it, and
				// clearFocus in the send steps closes it.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		/** 清除密码输入框 **/
		ap_clear_btn = (ImageButton) findViewById(R.id.ap_clear_btn);
		ap_clear_btn.setOnClickListener(new View.OnClickListener() {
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
				// The clear button is visible only while the field has text, including text set
				// from code.
				if (editTextWifiPwd.getText().toString().length() > 0) {
					ap_clear_btn.setVisibility(View.VISIBLE);
				} else {
					ap_clear_btn.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	// 展示发送声波View
	private void initSendWaveStep() {
		thirdNextTipButton = (Button) findViewById(R.id.wave_config_second_next);
		thirdNextTipButton.setOnClickListener(this);
		// Stays disabled until a SendWaveTask finishes, so the search step cannot be reached
		// before a wave has been played.
		thirdNextTipButton.setEnabled(false);

		thirdTitleText = (TextView) findViewById(R.id.wave_config_second_send);

        mNearToHead = (ImageView)findViewById(R.id.near_to_cat);
		String waveConfigTipText = getResources().getString(
				R.string.device_add_wave_tip);
		String sendWaveText = getResources().getString(
				R.string.device_add_wave_send_ipc);
		// Requires qrDeviceNum to be non-null. This prefix check upper-cases the number first,
		// while initSettings compares it as given.
		if (qrDeviceNum.toUpperCase().startsWith("C")) {
			waveConfigTipText = getResources().getString(
					R.string.device_add_wave_tip_c);
			sendWaveText = getResources().getString(
					R.string.device_add_wave_send_cat);
            mNearToHead.setImageResource(R.drawable.icon_near_to_cat_outside);
		} else {
            mNearToHead.setImageResource(R.drawable.icon_near_to_ipc_outside);
        }
		// The styled tip is kept in mSecondTip so gotoSendWaveStep can put this title back after a
		// send has replaced it.
		StringFormatUtil mStringFormatUtil = new StringFormatUtil(this,
				waveConfigTipText, sendWaveText, R.color.btn_red_color)
				.fillColor();
		mSecondTip = mStringFormatUtil.getResult();
		thirdTitleText.setText(mSecondTip);

		sendWaveBtn = (Button) findViewById(R.id.wave_config_second_send_btn);
		sendWaveBtn.setOnClickListener(this);

	}

	// 开始搜索
	private void initSearchingStep() {
		mProgress = (CircleProgressBar) findViewById(R.id.wave_config_search_progress);
		mSearchStop = (TextView) findViewById(R.id.waveconfig_last_stop);
		mSearchStop.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mSearchStop.setOnClickListener(this);
		mProgress.setProgress(0);
	}

	// 提示步骤一
	private void gotoPrepareDevive() {
		AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(FIRST_TIP));
	}

	// 提示步骤二 为什么要输入密码
	private void gotoConfigWifi() {
		// Leaving the mLabel2 state puts the form back and allows the step prompt to play again.
		if (mLabel2.getVisibility() == View.VISIBLE) {
			mLabel1.setVisibility(View.VISIBLE);
			mLabel2.setVisibility(View.GONE);
			mForm.setVisibility(View.VISIBLE);
			mConfigHelp.setVisibility(View.GONE);
			needPlaySound = true;
		}
		// Entering the form stops any Elian, OMNI or Hisi broadcast from an earlier send, since
		// the credentials may now change.
		handler.post(stopElianRunnable);
		sendConfigSuccessFlag = false;
		/* 获取手机当前连接wifi名称 */
		SSID = wifiConfigManager.getSSID().replace("\"", "");
		editTextSSID.setText(SSID);
		if (wifiPwd != null) {
			editTextWifiPwd.setText(wifiPwd);
		}
		/* 自动弹出键盘 */
		editTextWifiPwd.requestFocus();
		// Without a scan result for the current network, the next button is not enabled here;
		// debug builds force it on below.
		if (scanResult != null) {
			notSupport5G.setVisibility(View.INVISIBLE);
			change5G.setVisibility(View.GONE);
			secondNextTipButton.setEnabled(true);
		} else {
			notSupport5G.setText("");
			notSupport5G.setVisibility(View.INVISIBLE);
			change5G.setVisibility(View.GONE);
		}
		if (AppConsts.DEBUG_STATE) {
			secondNextTipButton.setEnabled(true);
		}
		if (pwdEyeButton.isChecked()) {
			editTextWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			editTextWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		if (needPlaySound) {
			AudioUtil.getInstance().playSoundOfAsset(
					getAudioFilePath(SECOND_TIP));
		}
		mSuggest1.setVisibility(View.VISIBLE);
		mSuggest2.setVisibility(View.VISIBLE);
		secondNextTipButton.setText(R.string.next_tip);
        // Only peephole devices reject an SSID that contains Chinese characters: next is disabled,
        // the Wi-Fi settings link appears and a dialog explains why.
        if (RegularUtil.isContainChinese(SSID)) {
			if (deviceType == ADD_DEVICE_BY_CAT) {
				notSupport5G.setVisibility(View.VISIBLE);
				notSupport5G.setText(R.string.not_support_chinese);
				secondNextTipButton.setEnabled(false);
				change5G.setVisibility(View.VISIBLE);
				change5G.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				change5G.setOnClickListener(this);
				showChineseDialog();
			}
        }
	}

	private void showChineseDialog() {
		final CustomDialog.Builder localBuilder = new CustomDialog.Builder(this);
		localBuilder
				.setMessage(R.string.adddevice_tip_chinese)
				.setPositiveButton(
						R.string.i_know,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		localBuilder.create().show();
	}

	// 第三步
	private void gotoSendWaveStep() {
		/* 恢复手机音量 */
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
				0);

		// Each visit disables next again and restores the pre-send title, so going back always
		// requires a new send.
		thirdNextTipButton.setEnabled(false);
		thirdTitleText.setText(mSecondTip);
		// Coming back from the search step, stopSearch also ends the timer, polling and any
		// running broadcast.
		stopSearch();
		/* 隐藏输入法键盘 */
		editTextWifiPwd.clearFocus();
		// The password is read again so a send uses whatever the field holds now.
		wifiPwd = editTextWifiPwd.getText().toString();
		AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(THIRD_TIP));
	}

	// 失败步骤
	private void gotoFailStep() {
		// The retry listener is set on each visit to the failure step. Peepholes restart at the
		// form and other devices at reset, and the stop link and suggestions are hidden for the
		// next attempt.
		findViewById(R.id.wave_config_fail_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (deviceType == ADD_DEVICE_BY_CAT) {
							configOnShowIndex = SECOND_TIP;
							showTip(configOnShowIndex);
						} else {
							configOnShowIndex = FIRST_TIP;
							showTip(configOnShowIndex);
						}
						mSearchStop.setVisibility(View.GONE);
						notSupport5G.setVisibility(View.INVISIBLE);
						mSuggest1.setVisibility(View.GONE);
						mSuggest2.setVisibility(View.GONE);
					}
				});
	}

	// 发送声波
	private boolean sendingWave = false;
	/**
	 * Setting sendingWave blocks the send button until SendWaveTask.onPostExecute clears it.
	 */
	private synchronized void gotoSendWave() {
		sendingWave = true;
		sendWaveBtn.setTextColor(Color.TRANSPARENT);
		view_waveline.setVisibility(View.VISIBLE);
		view_waveline.startAnim();

		AudioUtil.getInstance().stop();

		// H devices get Elian and OMNI alongside the wave; other devices start Hisi only when
		// configType is 4. The wave itself is played in every case.
		if (deviceType == ADD_DEVICE_BY_H_DEV) {
			startElian();
		}else if(configType==4){
			startHisiConfig(wifiPwd);
		}

		String waveConfigTipText = getResources().getString(
				R.string.add_dev_send_finish);
		String sendWaveText = getResources().getString(
				R.string.add_dev_send_received);
		StringFormatUtil mStringFormatUtil = new StringFormatUtil(this,
				waveConfigTipText, sendWaveText, R.color.btn_red_color)
				.fillColor();
		thirdTitleText.setText(mStringFormatUtil.getResult());
		thirdNextTipButton.setEnabled(false);
		if (AppConsts.DEBUG_STATE) {
			ToastUtil.show(this, "wifi密码：" + wifiPwd);
		}
		// Payload is "SSID;password;"; e.g. SSID Home and password abc12345 give "Home;abc12345;".
		String cmpWifiPwd = String.format("%s;%s;", SSID, wifiPwd);

		//播放声音
		SendWaveTask task = new SendWaveTask();
		// Only params[0] is read by doInBackground.
		String[] params = new String[3];
		params[0] = cmpWifiPwd;
		task.execute(params);

	}

	/**
	 * 触发智联路由
	 */
	private boolean runningElianFlag = false;
	/**
	 * setUpElianInfo runs before the guard, so mAuthMode is refreshed even while a broadcast is
	 * already running. The flag makes repeated calls no-ops until stopElianRunnable clears it.
	 */
	private void startElian() {
		/* 设置加密方式为智联需要的格式 */
		setUpElianInfo();
		if(runningElianFlag){
			return;
		}

		MyLog.e("LOOOG_DEVICE", "startElian-启动智联路由配置");
		if (AppConsts.DEBUG_STATE) {
			MyLog.e("LOOOG_DEVICE", "startElian-启动智联路由配置");

			ToastUtil.show(this, "启动智联路由配置 wifi密码：" + wifiPwd);
		}
		NetConfigUtil.sendElian(SSID, wifiPwd, mAuthMode);
		startOMNI();//start omni
		runningElianFlag = true;
	}

	/**
	 * 为智联路由配置设置密码方式
	 */
	private void setUpElianInfo() {
		// Falls back to a fresh lookup; if there is still no scan result, the previous mAuthMode
		// stays.
		if (scanResult == null) {
			scanResult = wifiConfigManager.getCurrentScanResult();
		}
		if (scanResult == null) {
			return;
		}

		boolean WPA = scanResult.capabilities.contains("WPA-PSK");
		boolean WPA2 = scanResult.capabilities.contains("WPA2-PSK");
		boolean WPA_EAP = scanResult.capabilities.contains("WPA-EAP");
		boolean IEEE8021X = scanResult.capabilities.contains("WPA2-EAP");

		// WEP is tested first and sent as open. Checking both tokens first matters for mixed
		// networks: "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives AuthModeWPA1PSKWPA2PSK, while
		// "[WPA2-PSK-CCMP]" alone gives AuthModeWPA2PSK. EAP-only networks map to the plain WPA
		// codes, and anything else is treated as open.
		if (scanResult.capabilities.contains("WEP")) {
			mAuthMode = AuthModeOpen;
		} else if (WPA && WPA2) {
			mAuthMode = AuthModeWPA1PSKWPA2PSK;
		} else if (WPA2) {
			mAuthMode = AuthModeWPA2PSK;
		} else if (WPA) {
			mAuthMode = AuthModeWPAPSK;
		} else if (WPA_EAP && IEEE8021X) {
			mAuthMode = AuthModeWPA1WPA2;
		} else if (IEEE8021X) {
			mAuthMode = AuthModeWPA2;
		} else if (WPA_EAP) {
			mAuthMode = AuthModeWPA;
		} else {
			mAuthMode = AuthModeOpen;
		}
	}

	private void startSearch() {
		// The counter, progress and stop flag are reset so a retried search starts again from 0%.
		mProgress.setProgress(0);
		timeOutSize = 0;
		stopSearch = false;
		AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(LAST_TIP));

		// An earlier timer is cancelled so two timers never advance the shared counter.
		if (searchTimer != null) {
			searchTimer.cancel();
		}
		mProgress.setInnerText("0%");
		// The daemon timer ticks on its own thread, which is why every UI change below is posted
		// to the handler.
		searchTimer = new Timer(true);
		searchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The stop link appears once more than ten ticks have passed.
				if (mSearchStop.getVisibility() == View.GONE
						&& timeOutSize > REPEATE_TIME * 3 + 1) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mSearchStop.setVisibility(View.VISIBLE);
						}
					});
				}

				// The first tick, one second in, sees 0 and posts progress 1; the tick that sees
				// 60 posts handleSearchTimeOut, whose stopSearch cancels this timer.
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
							mProgress.setProgress(timeOutSize + 1);
						}
					});
				}
				timeOutSize++;
				// 每3秒重新平推
				if (timeOutSize % REPEATE_TIME == 0) {
					sendSearchBroadCast();
				}
			}
		}, TIME_PERIOD, TIME_PERIOD);

		// Server polling runs in parallel: the first query comes after 45 seconds, then one every
		// 10 seconds through checkOnline10, until a reply reports the device online or the search
		// stops.
		checkOnline(45);

	}

	private void stopSearch() {
		// Sets the flag, cancels the timer, silences the prompt, stops network configuration and
		// drops a queued checkOnline10. A query already scheduled by checkOnline still runs, but
		// its listener returns early on stopSearch.
		stopSearch = true;
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer.purge();
		}
		AudioUtil.getInstance().stop();
		handler.post(stopElianRunnable);
		stopCheckOnline();
	}

	// 平推
	private void sendSearchBroadCast() {
		if (stopSearch) {
			return;
		}
		Thread broadTrd = new Thread() {
			public void run() {
				super.run();
				// Locking PlayUtil.class serializes this search with any other code that locks the
				// same class, so overlapping broadcast threads run one at a time.
				synchronized (PlayUtil.class) {
					MyLog.i("LOOOG_DEVICE", "sendSearchBroadCast timeOutSize = " + timeOutSize);
					if (connWay == 1) {
						MyLog.e("LOOOG_STREAM_CAT", "--开始--猫眼局域网广播回调");
						FunctionUtil.lanSearchDevice(1);
					} else {
						FunctionUtil.lanSearchDevice(0);
					}
				}
			}
		};
		broadTrd.setName("sendSearchBroadCast");
		broadTrd.start();
	}

	private void handleSearchTimeOut() {
		stopSearch();
		configOnShowIndex = FAIL_TIP;
		// With needPlaySound false, the form stays silent when a retry leads back to it.
		needPlaySound = false;
		showTip(configOnShowIndex);
	}
	private String getAudioFilePath(int id) {
		String path = null;

		// Languages 1 and 3 use the Chinese array and any other uses the English one; e.g.
		// language 1, a camera and THIRD_TIP give "waveconfig/voice_device_wave_step3.mp3".
		if (1 == ConfigUtil.getLanguage(this))// 中文
		{
			path = dir + stepSoundZH[id];
		} else if (3 == ConfigUtil.getLanguage(this)) // 繁體
		{
			path = dir + stepSoundZH[id];
		} else {
			path = dir + stepSoundEN[id];
		}
		return path;
	}
	@Override
	protected void saveSettings() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waveconfig_last_stop: {
			handleSearchTimeOut();
			break;
		}
		case R.id.apconfig_first_next_tip: {
			nextTip(1);
			break;
		}
		case R.id.waveconfig_second_next_tip: {
			// A name containing both "ssid" and "unknown", such as Android's "<unknown ssid>",
			// means the SSID could not be read, so the help dialog is shown instead of advancing.
			// Otherwise this case has no break and falls through to the next-step handling below.
			if ((editTextSSID.getText().toString().contains("ssid") || editTextSSID
					.getText().toString().contains("SSID"))
					&& (editTextSSID.getText().toString().contains("unknown") || editTextSSID
							.getText().toString().contains("UNKNOWN"))) {
				showLocalHelp();
				break;
			}
		}
		case R.id.wave_config_second_next:
		case R.id.waveconfig_third_next_tip: {
			// When mLabel2 is shown the wizard restarts from reset; otherwise the volume is
			// restored and the wizard advances one step.
			if (mLabel2.getVisibility() == View.VISIBLE) {
				configOnShowIndex = FIRST_TIP;
				showTip(configOnShowIndex);
			} else {
				/* 恢复手机音量 */
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
				nextTip(1);
			}
			break;
		}
		case R.id.left_btn: {
			onBackPressed();
			return;
		}
		case R.id.wave_config_second_send_btn: {
			// Taps are ignored while a wave is still playing.
			if (sendingWave) {
				return;
			}
			AudioUtil.getInstance().stop();
			// The wave plays at maximum music volume; SendWaveTask.onPostExecute puts
			// currentVolume back.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
					0);
			sendConfigSuccessFlag = true;
			editTextWifiPwd.clearFocus();
			wifiPwd = editTextWifiPwd.getText().toString();
			gotoSendWave();// 播放声音
			break;
		}
		case R.id.not_support_5G_change: {
			Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
			wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(wifiSettingsIntent);
			break;
		}
		case R.id.elian_config_help: {
			startActivity(new Intent(this, JVElianFailedActivity.class));
			break;
		}
		}
	}

	/**
	 * ssid手动添加提示
	 */
	protected void showLocalHelp() {

		// Reuses the alarm-tip layout with its checkbox hidden. Confirming reads the SSID into the
		// field again, so the user can reconnect and then press next again.
		final CustomDialog.Builder dialogBuilder = new CustomDialog
				.Builder(this);

		// 加载布局文件
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll_alert_dialog = (LinearLayout) inflater.inflate(
				R.layout.dialog_offline_alarm_tips, null);

		// 不再提示
		CheckBox checkBox = (CheckBox) ll_alert_dialog.findViewById(R.id.not_alert_checkbox);
		TextView mContent = (TextView) ll_alert_dialog.findViewById(R.id.tips_content);
		mContent.setText(R.string.ssid_tip);
		checkBox.setVisibility(View.INVISIBLE);

		dialogBuilder.setViewStyle(2);


		dialogBuilder
				.setTitle(R.string.tips_warmly)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								editTextSSID.setText(wifiConfigManager.getSSID());
							}
						}).setContentView(ll_alert_dialog);

		Dialog dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.show();
	}

	/**
	 * Handles getDeviceOnlineList replies. Replies after stopSearch are dropped; an online value
	 * of 1 on the first entry ends the search and adds the device, and any other reply or error
	 * schedules checkOnline10.
	 */
	private class OnlineResponseListener implements
			ResponseListener<JSONArray> {

		@Override
		public void onSuccess(JSONArray result) {
			if (stopSearch) {
				return;
			}
			MyLog.e("checkOnline", "onSuccess result = " + result);
			if (result.getJSONObject(0).getInteger("online").intValue() == 1) {
				// 设备在线
				stopSearch();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(JVAddDevWithWaveActivity.this,
									"获取服务器状态为在线，直接添加");
						}
						addDevice();
					}
				}, 100);
			} else {
				// Posting checkOnline10 instead of calling checkOnline lets stopCheckOnline remove
				// it; its run then waits another 10 seconds before the next query.
				handler.postDelayed(checkOnline10, 0);
			}
		}

		@Override
		public void onError(RequestError requestError) {
			if (stopSearch) {
				return;
			}
			MyLog.e("checkOnline", "onError msg = " + requestError.errmsg
					+ "; errCode = " + requestError.errcode);
			handler.postDelayed(checkOnline10, 0);
		}
	}

	private void addDevice() {
		// Path for a device that is already bound. The server call resets its credentials to admin
		// with an empty password, and its reply is ignored. The cached Device, if listed, gets the
		// same values plus the address found by LAN search.
		if (!needBind) {
			dismissDialog();
			stopSearch();
			ToastUtil.show(this, R.string.ap_wifi_set_success);
			WebApiImpl.getInstance().modifyDeviceReset(qrDeviceNum, "admin", "", 1, new ResponseListener<JSONObject>() {
				@Override
				public void onError(RequestError e) {
				}

				@Override
				public void onSuccess(JSONObject result) {
				}
			});
			device = DeviceListUtil.getDeviceByNum(qrDeviceNum);
			if (device != null) {
				device.setUser("admin");
				device.setPwd("");
				device.setOnline(true);
				device.setIp(qrDeviceIp);
				device.setPort(qrDevicePort);
				MyLog.e("3Minute-123", JVAddDevWithWaveActivity.this + "-1");
				JVDeviceGroupManager.getInstance().updateDevice(device);
			}
			quitGotoPlay();
			return;
		}
		// The progress dialog shown here is dismissed by addDeviceListener on both success and
		// error.
		createDialog(R.string.dialog_add, false);
		WebApiImpl.getInstance().addDeviceAndResetPwd(qrDeviceNum,
				addDeviceListener);
	}

	private ResponseListener<JSONObject> addDeviceListener = new ResponseListener<JSONObject>() {
		@Override
		public void onSuccess(JSONObject result) {
			// The server reply becomes a JVDevice and then a Device with admin credentials, online
			// state and permission 0. It is stored in the group manager and announced before
			// leaving.
			JVDevice jvDevice = new JVDevice();
			jvDevice.initWithJsonOfAccountSDK(result);
			jvDevice.setDevConnWay(connWay);
			device = new Device(jvDevice);
			device.setUser("admin");
			device.setPwd("");
			device.setDevConnWay(connWay);
			device.setOnline(true);
			device.setPermission(0);
			MyLog.e("LOOOG_DEVICE",
					"add device onSuccess: name = " + device.getUser()
							+ "; pwd = " + device.getPwd());
			MyLog.e("8hjdjsfsj-wave",
					"add device onSuccess: name = " + device.getUser()
							+ "; pwd = " + device.getPwd() + "; ip = "
							+ device.getIp() + "; port = " + device.getPort());
			JVDeviceGroupManager.getInstance().updateDevice(device);
			JVDeviceGroupManager.getInstance().refreshAndSendNotice(
					device.getFullNo());
			// The 2500 ms delay keeps the dialog up before the success toast and the move to
			// quitGotoPlay.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissDialog();
					ToastUtil.show(JVAddDevWithWaveActivity.this,
							R.string.mydev_add_success);
					quitGotoPlay();
				}
			}, 2500);
		}

		@Override
		public void onError(RequestError error) {
			// On failure the error text is shown, and WHAT_DELAY_FINISH, handled in onHandler,
			// quits after 2 seconds.
			dismissDialog();
			String addError = getResources().getString(R.string.mydev_add_error)
					+ ":" + error.errmsg;
			MyLog.e("LOOOG_DEVICE", "add device fail: " + addError);
			ToastUtil.show(JVAddDevWithWaveActivity.this, addError,
					Toast.LENGTH_LONG);
			// 稍后退出
			handler.sendEmptyMessageDelayed(SelfConsts.WHAT_DELAY_FINISH, 2000);
		}
	};

	private Runnable checkOnline10 = new Runnable() {
		@Override
		public void run() {
			checkOnline(10);
		}
	};

	private void checkOnline(int secondsToRun) {
		// The query is posted after secondsToRun seconds, e.g. 45 gives 45000 ms; this runnable is
		// anonymous, so stopCheckOnline cannot remove it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WebApiImpl.getInstance().getDeviceOnlineList(qrDeviceNum,
						checkOnlineListener);
			}
		}, secondsToRun * 1000);
	}

	private OnlineResponseListener checkOnlineListener = new OnlineResponseListener();

	private void stopCheckOnline() {
		// Only posts of checkOnline10 can be removed here.
		handler.removeCallbacks(checkOnline10);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}
	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}
	/**
	 * 声波配置发送声波任务
	 *
	 */

	class SendWaveTask extends AsyncTask<String, String, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Runs on a background thread because playing the wave takes time; it returns null,
			// and onPostExecute does not read the result.
			NetConfigUtil.newSendSoundWave(params[0], 3);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread after the wave: it restores the volume, enables the step to
			// the search, hides the animation and clears sendingWave.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, 0);// 再次设置音量，防止设置音量为零
			thirdNextTipButton.setEnabled(true);
			view_waveline.stopAnim();
			sendWaveBtn.setTextColor(Color.WHITE);
			view_waveline.setVisibility(View.GONE);
			sendingWave = false;
		}

	}

	/**
	 * 海思声波配置
	 *
	 */
	private MessageSend mMessageSend = null;
	private boolean isHisiConfiging = false;

	private void startHisiConfig(String wifiPwd) {
		// The flag prevents a second multicast until stopHisiConfig clears it. setNetworkInfo
		// receives the network security, the TCP port constant, the phone's Wi-Fi IP and SSID from
		// WiFiAdmin, the typed password and a fixed string; sendMessage then starts the multicast
		// thread.
		if( isHisiConfiging ){
			return;
		}
		if( AppConsts.DEBUG_STATE){
			MyLog.d("hisi config start");
		}
	    WiFiAdmin wiFiAdmin = new WiFiAdmin(this);
		HisiLibApi.setNetworkInfo(wiFiAdmin.getSecurity(), ONLINE_PORT_BY_TCP, 1, wiFiAdmin.getWifiIPAdress(), wiFiAdmin.getWifiSSID(), wifiPwd, "123456");
        sendMessage();
        isHisiConfiging = true;
	}

	public int sendMessage(){
		mMessageSend = new MessageSend(this);
		mMessageSend.multiCastThread();
		return 0;
	}

	private void  stopHisiConfig(){
		if( isHisiConfiging ){
			if( AppConsts.DEBUG_STATE){
				MyLog.d("hisi config stop");
			}
			// mMessageSend is set here because the flag only becomes true after sendMessage has
			// created it.
			mMessageSend.stopMultiCast();
			isHisiConfiging = false;
		}
	}

	private OmniCfgSender omniCfgSender;
	private boolean isOMNIConfiging=false;
	private void startOMNI(){
		if(isOMNIConfiging)
			return;
		// Errors are only logged and the flag is still set, so a failed start counts as running
		// until stopOMNI.
		try{
			omniCfgSender.clearNetworkId();
			omniCfgSender.oneKeyConfiguration(SSID, wifiPwd);
		}catch(Exception e){
			e.printStackTrace();
		}
		isOMNIConfiging=true;
	}

	private void stopOMNI(){
		if(isOMNIConfiging){
			try {
				omniCfgSender.clearNetworkId();
				omniCfgSender.stopUdpServer();
				omniCfgSender.stopProbing(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isOMNIConfiging=false;
		}
	}

	/**
	 * 查询是否开通免费云存储，并跳转到对应界面
	 */
	public void getCloudFreePower() {
		// An isOpen value of 1 opens the free cloud offer screen, and any other value opens
		// multi-play. Both get channel 1, the device number as number and nickname, and the LAN
		// address only when one was found; qrDeviceIp stays "" when the server poll found the
		// device. On error the activity just finishes.
		WebApiImpl.getInstance().getCsFreeOpen(qrDeviceNum, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				MyLog.e(TAG, "getCsFreeOpen-result=" + result);
				int isOpen = result.getInteger("isOpen");
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(JVAddDevWithWaveActivity.this, "result=" + result
							+ ";0:没资格开通，不显示；1:开通成功，显示");
				}
				if (1 == isOpen) {
					Intent intent = new Intent();
					intent.setClass(JVAddDevWithWaveActivity.this, JVCloudFreeOneMonthActivity.class);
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
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(JVAddDevWithWaveActivity.this, JVMultiPlayActivity.class);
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
					finish();
				}
			}

			@Override
			public void onError(RequestError error) {
				MyLog.e(TAG, "getCsFreeOpen-error=" + error.errmsg);
				finish();
			}
		});
	}

	/**
	 * Every callback is empty, so the wizard does not react to OMNI progress; detection relies on
	 * LAN search and server polling.
	 */
	private IWifiSenderCallback omniCallback=new IWifiSenderCallback() {
		@Override
		public void onUpdateProbeInfo(ArrayList<OmniCfgReceiver> arrayList) {

		}

		@Override
		public void onApplyWifiConfigSuccess() {

		}

		@Override
		public void onApplyWifiConfigFailed() {

		}

		@Override
		public void onGetProbeInfoSuccess(ArrayList<OmniCfgReceiver> arrayList) {

		}

		@Override
		public void onGetProbeInfoFailed() {

		}

		@Override
		public void onConfigInDirectModeSuccess() {

		}

		@Override
		public void onConfigInDirectModeFailed(String s) {

		}

		@Override
		public void onConfigDeviceSuccess(OmniCfgReceiver omniCfgReceiver) {

		}

		@Override
		public void onSetWifiInfoSuccess() {

		}

		@Override
		public void onConfigAllDevicesSuccess() {

		}

		@Override
		public void onConfigAllDevicesFailed(String s) {

		}

		@Override
		public void onGetDeviceStatusSuccess(String s) {

		}

		@Override
		public void onGetDeviceStatusFailed() {

		}

		@Override
		public void onGetDeviceAddressSuccess(String s) {

		}

		@Override
		public void onGetDeviceAddressFailed() {

		}

		@Override
		public void onSetNonceSuccess(int i, boolean b) {

		}

		@Override
		public void onSetDevicePassSuccess() {

		}

		@Override
		public void onAuthDevicePassSuccess() {

		}

		@Override
		public void onAuthDevicePassFailed(boolean b) {

		}

		@Override
		public void onSetChangePassSuccess() {

		}

		@Override
		public void onChangeDevicePassSuccess() {

		}

		@Override
		public void onChangeDevicePassFailed() {

		}

		@Override
		public void onShowApplyFailMessage(int i, String s) {

		}
	};

}
