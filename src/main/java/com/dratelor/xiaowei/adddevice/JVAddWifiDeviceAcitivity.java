/*
 * Runs a four-step wizard that gets a Wi-Fi device onto the local network and then adds it to the
 * account. The steps are a reset prompt, entry of the SSID and password, sending those credentials
 * by sound wave and through PlayUtil's Elian call, and a LAN search. configOnShowIndex holds the
 * current step; showTip swaps the visible layout and runs that step's entry action, and nextTip
 * moves between steps and clamps the index to 0..3. Search replies arrive in onNotify as JSON and
 * are parsed into Device objects. A valid number not seen before stops the search and opens a
 * dialog whose button sends the device to WebApiImpl.addDevice. The deviceType intent extra
 * chooses the voice prompts, images, texts and search call.
 */
package com.dratelor.xiaowei.adddevice;

import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceListManager;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.common.utils.AudioUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.common.utils.StringFormatUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.utils.WifiConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class JVAddWifiDeviceAcitivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Asset folder prefix that getAudioFilePath puts in front of each step's sound file name.
	 */
	final String dir = "waveconfig" + File.separator;
	/**
	 * These four indexes must follow the order in which initWaveConfigLayout adds the step layouts
	 * to waveConfigLayoutArray.
	 */
	private final int FIRST_TIP = 0;
	private final int SECOND_TIP = 1;
	private final int THIRD_TIP = 2;
	private final int LAST_TIP = 3;
	/**
	 * pwdWatcher enables the second step's button once the password reaches this length; the
	 * watcher only ever turns the button on.
	 */
	private final int MIN_WIFI_PWD_LENGHT = 8;
	/**
	 * Shown as "60s" (60000 / 1000) when the search step starts, before the first timer tick
	 * updates the countdown.
	 */
	private final int AUTO_SEARCH_DELAY = 60 * 1000;
	/**
	 * The search timer fires every TIME_PERIOD ms, and a tick reports a timeout once timeOutSize
	 * reaches this count, so a search lasts about 60 seconds.
	 */
	private final int MAX_TIMEOUT_SIZE = 60;
	private final int TIME_PERIOD = 1000;
	/**
	 * Passed to PlayUtil.sendSoundWave as the repeat count for the credential string.
	 */
	private final int REPEATE_TIME = 3;

	/**
	 * Values read from the "timeout" field of a search reply in handleSearchResult.
	 */
	private final int TIME_OUT = 1;
	private final int TIME_OK = 0;

	private EditText editTextSSID;
	private EditText editTextWifiPwd;
	private TextView sendWaveText;
	private Button firstNextTipButton;
	private TextView firstTitleText;
	private TextView thirdTitleText, thirdTitleTipText;
	private ImageView firstTipImage;
	private Button secondNextTipButton;
	private Button thirdNextTipButton;

	private TextView lastTitleText;
	private TextView ssidFrequencyText;
	private TextView lastTimeText;
	private TextView notSupport5G;

	private ImageView sendWaveImage;
	private ImageView searchImage;
	private CustomDialog wifiErrorDialog, resultDialog, searchFailedDialog;
	private ListView resultListView;

	private ArrayList<View> waveConfigLayoutArray;
	private WifiConfigManager wifiConfigManager;

	private String wifiPwd;
	private String SSID;
	private ScanResult scanResult;

	private View configOnShowView;

	private int configOnShowIndex;
	private ToggleButton pwdEyeButton;
	private CompoundButton.OnCheckedChangeListener pwdOnCheckedChangeListener;

	private TopBarLayout mTopBarView;

	/**
	 * Search state, shared between the UI thread, the timer thread and the broadcast threads:
	 * timeOutSize counts completed broadcasts, stopSearch gates new broadcasts and result
	 * handling, and deviceSearchList holds found devices keyed by full number so each device is
	 * reported once.
	 */
	private Timer searchTimer;
	private int timeOutSize;
	private boolean stopSearch;
	private String scanDeviceNum;
	private HashMap<String, Device> deviceSearchList;
	private int deviceType;
	/* 配置音频文件 */
	String[] stepSoundZH;
	/**
	 * Both sound arrays use the same five slots, indexed by getAudioFilePath: reset, password,
	 * send, searching and search end. stepSoundZH is only filled in initSettings, so it stays null
	 * until then.
	 */
	String[] stepSoundEN = { "voice_info_en.mp3",
			"voice_next_en.mp3", "voice_send_en.mp3",
			"searching.mp3", "search_end.mp3" };
	/* 配置音频文件结束 */

	// 是否成功发送声波参数
	boolean sendConfigSuccessFlag = false;

	/**
	 * Set from deviceSearchList when the result dialog's button is pressed; addDeviceListener
	 * later updates this same object with the server reply.
	 */
	private Device device;

	/* 第二步参数 */
	private TextWatcher pwdWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Checked after every edit, so pasting or typing past the 8th character enables the
			// button right away.
			if (arg0.toString().length() >= MIN_WIFI_PWD_LENGHT) {
				secondNextTipButton.setEnabled(true);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any step prompt so that it does not keep playing while the screen is hidden.
		AudioUtil.getInstance().stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scan result is refreshed here because step two reads its frequency and
		// setUpElianInfo reads its capabilities.
		scanResult = wifiConfigManager.getCurrentScanResult();
		// Runs the current step's entry action again: resuming on the last step restarts the
		// search, and resuming on step two reloads the SSID and replays its prompt.
		showTip(configOnShowIndex);
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		// Restores the step-three send image and text; handleWaveConfigResult itself only logs.
		case 177:
			thirdTitleText.setText(R.string.add_dev_send_finished);
			sendWaveImage
					.setImageResource(R.drawable.icon_send_wave);
			sendWaveText.setVisibility(View.VISIBLE);
			handleWaveConfigResult();
			break;

		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		switch (what) {

		// Both notifications pass the reply text to handleSearchResult, which ignores it unless
		// the search step is active; obj must be non-null, or toString throws.
		case 174:
			MyLog.e("LOOOG_DEVICE", "obj = " + obj.toString());
			handleSearchResult(obj.toString());
			break;
		case 217:
			/*	WIFI猫眼*/
			MyLog.e("LOOOG_STREAM_CAT",
					"猫眼局域网广播回调:what=" + what + ";arg1="
							+ arg1 + ";arg2=" + arg2
							+ ";obj=" + obj.toString());
			handleSearchResult(obj.toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void initSettings() {

		// A missing extra gives 0, which takes the default branch below.
		deviceType = getIntent().getIntExtra("deviceType", 0);

		// Types 5 and 6 share one first-step sound; every type uses the same sounds for the other
		// four steps.
		switch (deviceType) {

		case 2:
			/* 婴儿镜 */
			String[] stepSoundZHS2 = {
					"voice_device_reset_step1_baby.mp3",
					"voice_device_inputpwd_step2.mp3",
					"voice_device_wave_step3.mp3", "searching.mp3",
					"search_end.mp3" };
			stepSoundZH = stepSoundZHS2;
			break;
		case 5:
        case 6:
			/* 猫眼S6 */
			String[] stepSoundZHS6 = {
					"voice_device_reset_step1_s6.mp3",
					"voice_device_inputpwd_step2.mp3",
					"voice_device_wave_step3.mp3", "searching.mp3",
					"search_end.mp3" };
			stepSoundZH = stepSoundZHS6;
			break;
		default:
			/* 行车记录仪语音 */
			String[] stepSoundZHS = {
					"voice_device_reset_step1.mp3",
					"voice_device_inputpwd_step2.mp3",
					"voice_device_wave_step3.mp3", "searching.mp3",
					"search_end.mp3" };
			stepSoundZH = stepSoundZHS;
			break;
		}

		// These must run before initUi, because showTip and gotoConfigSecondLayout use the
		// manager, the audio player and the search map.
		wifiConfigManager = new WifiConfigManager(this);
		AudioUtil.getInstance().init(this);
		deviceSearchList = new HashMap<String, Device>();

		PlayUtil.initElian();
	}

	@Override
	protected void initUi() {

		setContentView(R.layout.addwifi_device_layout);

		firstTipImage = (ImageView) this
				.findViewById(R.id.wave_config_first_img);
		mTopBarView = this.getTopBarView();

		// Type 5 and type 6 share the text and sound choices elsewhere but get different
		// first-step images here.
		if (deviceType == 2) {
			firstTipImage.setImageResource(R.drawable.icon_baby_back);
		} else if(deviceType == 5){
			firstTipImage.setImageResource(R.drawable.icon_config_cat_s6);
		} else if(deviceType == 6) {
			firstTipImage.setImageResource(R.drawable.icon_device_add_k1);
		}
		else {
			firstTipImage.setImageResource(R.drawable.icon_config_camera);
		}
		MyLog.e("LOOOG_DEVICE", "addwifidevice initUi: deviceType = " + deviceType);


		mTopBarView.setTopBar(R.drawable.icon_back, -1,
				R.string.add_dev_first_step_peephone, this);

		initWaveConfigLayout();
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
		// Elian is stopped by posting the same runnable the two-minute delay would run, so the
		// flag is cleared in one place.
		if (startElainFlag) {
			handler.post(stopElianRunnable);
		}
		AudioUtil.getInstance().resetVolume();
		AudioUtil.getInstance().stop();
		AudioUtil.getInstance().release();
		// The timer has to be cancelled here; otherwise its ticks would keep posting to the
		// handler after the screen closes.
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer.purge();
		}
	}

	private void initWaveConfigLayout() {

		// The add order fixes the step indexes: first, second, third, last map to 0..3.
		waveConfigLayoutArray = new ArrayList<View>();

		waveConfigLayoutArray.add(findViewById(R.id.wave_config_first));
		waveConfigLayoutArray.add(findViewById(R.id.wave_config_second));
		waveConfigLayoutArray.add(findViewById(R.id.wave_config_third));
		waveConfigLayoutArray.add(findViewById(R.id.wave_config_last));

		configOnShowIndex = 0;
		initConfigFirstLayout();

		initConfigSecondLayout();

		initConfigThirdLayout();

		initConfigLastLayout();

		// Built once here while scanDeviceNum is still null, and built again in refreshSearChList
		// so the message shows the number that was found.
		initSearchResultDialog();
	}

	private void initSearchResultDialog() {
		// The message text is fixed when the dialog is built, which is why a found device triggers
		// a rebuild.
		resultDialog = new CustomDialog.Builder(this)
				.setTitle(R.string.add_dev_search_success_title)
				.setMessage(
						getResources().getString(R.string.alarm_dev) + " "
								+ scanDeviceNum + " "
								+ getResources().getString(R.string.dev_online))
				.setPositiveButton(R.string.start_see,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Stores the found device in the field that addDeviceListener
								// updates after the server call.
								device = deviceSearchList.get(scanDeviceNum);
								addDevice(device);
								resultDialog.dismiss();
							}
						}).create();

		// The dialog can only be left through its button, so a found device is always either added
		// or rejected as a duplicate.
		resultDialog.setCancelable(false);
		resultDialog.setCanceledOnTouchOutside(false);

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setViewStyle(1);
		searchFailedDialog = builder
				.setMessage(R.string.add_dev_search_error_title)
				.setNegativeButton(R.string.add_dev_search_give_up,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						})
				.setPositiveButton(R.string.add_dev_search_again,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// A retry stops the search and its timer, then returns to step
								// index 1 (password entry) rather than the reset step.
								searchFailedDialog.dismiss();
								stopSearch();
								if (searchTimer != null) {
									searchTimer.cancel();
									searchTimer.purge();
								}
								configOnShowIndex = 1;
								showTip(configOnShowIndex);
							}
						}).create();
	}

	/**
	 * The switch reads configOnShowIndex, not showIndex; every caller passes configOnShowIndex, so
	 * the two match.
	 */
	private void showTip(int showIndex) {

		View lastView = configOnShowView;
		configOnShowView = waveConfigLayoutArray.get(showIndex);
		switch (configOnShowIndex) {
		case FIRST_TIP:// 在第一步中播放语音，第一小步语音播放
			AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(0));
			mTopBarView.setTitle(R.string.add_dev_first_step);
			if (deviceType == 5 || deviceType == 6) {
				mTopBarView.setTitle(R.string.add_dev_first_step_peephone);
			}
			firstNextTipButton.setText(R.string.add_dev_has_heard_sound);
			break;
		case SECOND_TIP:
			gotoConfigSecondLayout();
			break;
		case THIRD_TIP:
			gotoConfigThirdLayout();
			break;
		case LAST_TIP:
			startSearch();
			break;
		default:
			break;
		}

		// Visibility only changes when the step view changes; on the first call lastView is null,
		// so the view is just shown.
		if (lastView != null && lastView == configOnShowView) {

		} else {
			if (lastView != null) {
				lastView.setVisibility(View.GONE);
			}
			configOnShowView.setVisibility(View.VISIBLE);
		}
	}

	private void nextTip(int incIndex) {
		// Clamped to the list bounds: 3 + 1 = 4 becomes 3, which reruns startSearch, and 0 - 1 =
		// -1 becomes 0.
		configOnShowIndex += incIndex;
		if (configOnShowIndex >= waveConfigLayoutArray.size()) {
			configOnShowIndex = waveConfigLayoutArray.size() - 1;
		} else if (configOnShowIndex < 0) {
			configOnShowIndex = 0;
		}
		showTip(configOnShowIndex);
	}

	@Override
	public void onBackPressed() {
		MyLog.i("configOnShowIndex = " + configOnShowIndex);
		// Back closes the screen from the first or last step; from steps two and three it steps
		// back one.
		if (configOnShowIndex == LAST_TIP || configOnShowIndex == FIRST_TIP) {
			finish();
		} else {
			nextTip(-1);
		}
	}

	private void initConfigFirstLayout() {

		firstNextTipButton = (Button) this
				.findViewById(R.id.waveconfig_next_tip);
		firstNextTipButton.setOnClickListener(this);
		firstTitleText = (TextView) this.findViewById(R.id.waveconfig_textview);

		String text;
		// Type 2 and types 5/6 get their own first-step title; redText is passed with a red colour
		// resource to StringFormatUtil, whose result becomes the title.
		if (deviceType == 2) {
			text = getResources().getString(R.string.wave_config_first_title_baby);
		} else if(deviceType==5||deviceType == 6){
			text = getResources().getString(R.string.wave_config_first_title_cat_s6);
		}else{
			text = getResources().getString(R.string.wave_config_first_title);
		}
		String redText = getString(R.string.wave_config_first_config);
		StringFormatUtil formatStrUtil = new StringFormatUtil(this, text,
				redText, R.color.btn_red_color).fillColor();
		firstTitleText.setText(formatStrUtil.getResult());
	}

	@SuppressWarnings("deprecation")	
	private void initConfigSecondLayout() {
		editTextSSID = (EditText) this.findViewById(R.id.editview_ssid);
		ssidFrequencyText = (TextView) this
				.findViewById(R.id.text_ssid_frequency);
		editTextWifiPwd = (EditText) this.findViewById(R.id.editview_ssid_pwd);
		editTextWifiPwd.addTextChangedListener(pwdWatcher);
		pwdEyeButton = (ToggleButton) this.findViewById(R.id.despwdeye);
		notSupport5G = (TextView) this.findViewById(R.id.not_support_5G);

		if(deviceType == 5 || deviceType == 6){
			notSupport5G.setText(getString(R.string.not_support_5G_peephone));
		}

		pwdOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// true shows the password as plain text; the selection call then puts the cursor
				// at the end of the current text.
				if (arg1) {
					editTextWifiPwd
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
									| InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_CLASS_TEXT);
				} else {
					editTextWifiPwd
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

				editTextWifiPwd.setSelection(editTextWifiPwd.getText()
						.toString().length());
				// Keeps the eye button in line with the state that was applied; CompoundButton
				// only notifies listeners when the checked state actually changes.
				pwdEyeButton.setChecked(arg1);
			}
		};

		pwdEyeButton.setOnCheckedChangeListener(pwdOnCheckedChangeListener);
		pwdEyeButton.setChecked(false);
		secondNextTipButton = (Button) this
				.findViewById(R.id.waveconfig_second_next_tip);
		secondNextTipButton.setOnClickListener(this);
		editTextWifiPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

				// The keyboard is shown while the password field has focus and hidden when it
				// loses focus, for example by clearFocus in gotoConfigThirdLayout.
				if (hasFocus) {
					imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				} else {
					// 隐藏输入法键盘
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
	}

	private void initConfigThirdLayout() {
		sendWaveImage = (ImageView) this
				.findViewById(R.id.waveconfig_send_image);
		sendWaveImage.setOnClickListener(this);
		thirdNextTipButton = (Button) this
				.findViewById(R.id.waveconfig_third_next_tip);
		thirdNextTipButton.setOnClickListener(this);
		// Stays disabled until SendWaveTask finishes, so step three cannot be left before a send
		// completes.
		thirdNextTipButton.setEnabled(false);
		thirdTitleText = (TextView) this
				.findViewById(R.id.waveconfig_third_textview);
		thirdTitleTipText = (TextView) this
				.findViewById(R.id.waveconfig_third_tips_textview);
		thirdTitleTipText.setVisibility(View.GONE);
		String text = getResources().getString(R.string.wave_config_third_title);
		if(deviceType == 5||deviceType == 6){
			text = getResources().getString(R.string.wave_config_third_title_peephone);
		}
		String redText = getResources().getString(
				R.string.wave_config_start_text);
		StringFormatUtil formatStrUtil = new StringFormatUtil(this, text,
				redText, R.color.btn_red_color).fillColor();
		thirdTitleText.setText(formatStrUtil.getResult());
		sendWaveText = (TextView) this
				.findViewById(R.id.waveconfig_send_btn_text);
	}

	private void initConfigLastLayout() {
		searchImage = (ImageView) this
				.findViewById(R.id.wave_config_search_image);
		searchImage.setOnClickListener(this);
		// Becomes clickable in stopSearch; a click on it then restarts the search.
		searchImage.setClickable(false);
		// Only languages 1..3 set a search image here; any other value keeps the layout's own
		// image.
		switch (AppConsts.CURRENT_LAN) {
		case 1:
			searchImage.setImageResource(R.drawable.icon_search_dev_1);
			break;
		case 2:
			searchImage.setImageResource(R.drawable.icon_search_dev_2);
			break;
		case 3:
			searchImage.setImageResource(R.drawable.icon_search_dev_3);
			break;
		}

		lastTitleText = (TextView) this.findViewById(R.id.waveconfig_last_text);

		lastTimeText = (TextView) this.findViewById(R.id.lasttime_textview);
		lastTimeText.setText("" + AUTO_SEARCH_DELAY / 1000 + "s");
		lastTitleText
				.setText(getResources().getString(R.string.add_dev_search));
	}

	private void gotoConfigSecondLayout() {

		sendConfigSuccessFlag = false;
		if (!wifiConfigManager.getWifiState()) {
		}
		// 获取SSID
		SSID = wifiConfigManager.getSSID().replace("\"", "");
		editTextSSID.setText(SSID);
		// 获取PWD
		if (wifiPwd != null) {
			editTextWifiPwd.setText(wifiPwd);
		}
		editTextWifiPwd.requestFocus();
		// getWifiG turns the frequency into a band label; the 5G notice is hidden only when the
		// label equals "2.4G".
		if (scanResult != null) {
			ssidFrequencyText.setText(wifiConfigManager.getWifiG(scanResult.frequency));
			if(wifiConfigManager.getWifiG(scanResult.frequency).equals("2.4G")){
				notSupport5G.setVisibility(View.GONE);
			}else{
				notSupport5G.setVisibility(View.VISIBLE);
			}
		} else {
			ssidFrequencyText.setText("");
		}

		// The input type is reapplied from the eye button because the field may have been
		// recreated or reset since the listener last ran.
		if (pwdEyeButton.isChecked()) {
			editTextWifiPwd
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_CLASS_TEXT);
		} else {
			editTextWifiPwd
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// 进入第二步播放音频
		AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(1));
		mTopBarView.setTitle(R.string.add_dev_second_step);
		secondNextTipButton.setText(R.string.add_dev_connect_wifi);
	}

	private void gotoConfigThirdLayout() {
		mTopBarView.setTitle(R.string.add_dev_third_step);
		// Clears any search state from an earlier pass and stops the current prompt before step
		// three's prompt starts.
		stopSearch();
		editTextWifiPwd.clearFocus();
		// Saved here so that startWaveConfig and startElian send the password as typed when step
		// three was entered.
		wifiPwd = editTextWifiPwd.getText().toString();
		// 进入第3步播放音频
		AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(2));
	}

	/**
	 * Synchronized so two rapid taps on the send image cannot interleave. The payload is
	 * "SSID;password;", for example SSID home and password 12345678 give "home;12345678;".
	 */
	private synchronized void startWaveConfig() {
		AudioUtil.getInstance().stop();
		startElian();
		thirdTitleTipText.setVisibility(View.GONE);
		thirdTitleText.setText(R.string.add_dev_sending);

		thirdNextTipButton.setEnabled(false);
		sendWaveImage.setClickable(false);
		String params = String.format("%s;%s;", SSID, wifiPwd);
		SendWaveTask sendTask = new SendWaveTask();
		sendTask.execute(params);
	}

	/* 开始智联路由配置 */
	private void startElian() {
		// Any pending stop is removed first; sendElian runs only when Elian is not already active,
		// and a stop is then scheduled 2 minutes (120000 ms) later.
		handler.removeCallbacks(stopElianRunnable);
		setUpElianInfo();
		if (!startElainFlag) {
			MyLog.e("LOOOG_DEVICE", "startElian-启动智联路由配置");
			PlayUtil.sendElian(SSID, wifiPwd, mAuthMode);
			handler.postDelayed(stopElianRunnable, 2 * 60 * 1000);
			startElainFlag = true;
		}
	}

	/**
	 * Auth mode codes passed to PlayUtil.sendElian through mAuthMode.
	 */
	private byte AuthModeOpen = 0x00;
	private byte AuthModeShared = 0x01;
	private byte AuthModeAutoSwitch = 0x02;
	private byte AuthModeWPA = 0x03;
	private byte AuthModeWPAPSK = 0x04;
	private byte AuthModeWPANone = 0x05;
	private byte AuthModeWPA2 = 0x06;
	private byte AuthModeWPA2PSK = 0x07;
	private byte AuthModeWPA1WPA2 = 0x08;
	private byte AuthModeWPA1PSKWPA2PSK = 0x09;

	/**
	 * Stays 0 (the open code) until setUpElianInfo finds a matching capability, and keeps its last
	 * value if no scan result is available.
	 */
	private byte mAuthMode;

	/* 设置智联参数 */
	private void setUpElianInfo() {
		// Falls back to a fresh scan result; with none, the method returns without changing
		// mAuthMode.
		if (scanResult == null) {
			scanResult = wifiConfigManager.getCurrentScanResult();
		}
		if (scanResult == null) {
			return;
		}
		// Substring tests on the capability string; later blocks override earlier ones, so EAP
		// beats PSK and PSK beats WEP. For example, "[WPA2-PSK-CCMP]" sets only Wpa2Psk and gives
		// 0x07, and adding "[WPA-PSK-CCMP]" gives 0x09.
		boolean WpaPsk = scanResult.capabilities.contains("WPA-PSK");
		boolean Wpa2Psk = scanResult.capabilities.contains("WPA2-PSK");
		boolean Wpa = scanResult.capabilities.contains("WPA-EAP");
		boolean Wpa2 = scanResult.capabilities.contains("WPA2-EAP");
		boolean WEP = scanResult.capabilities.contains("WEP");
		if (WEP) {
			mAuthMode = AuthModeOpen;
		}
		if (WpaPsk && Wpa2Psk) {
			mAuthMode = AuthModeWPA1PSKWPA2PSK;
		} else if (Wpa2Psk) {
			mAuthMode = AuthModeWPA2PSK;
		} else if (WpaPsk) {
			mAuthMode = AuthModeWPAPSK;
		}
		if (Wpa && Wpa2) {
			mAuthMode = AuthModeWPA1WPA2;
		} else if (Wpa2) {
			mAuthMode = AuthModeWPA2;
		} else if (Wpa) {
			mAuthMode = AuthModeWPA;
		}

	}

	/**
	 * Shared by startElian, freeMe, startSearch and the stop runnable, all of which run on the UI
	 * thread through the handler.
	 */
	private boolean startElainFlag;
	private Runnable stopElianRunnable = new Runnable() {
		@Override
		public void run() {
			MyLog.e("LOOOG_DEVICE", "stopElianRunnable-停止智联路由配置");
			// The runnable can be posted from several places, so the flag keeps stopElian from
			// being called more than once for a single start.
			if (startElainFlag) {
				PlayUtil.stopElian();
				startElainFlag = false;
			}
		}
	};

	/* 发送声波 */
	class SendWaveTask extends AsyncTask<String, String, Integer> {


		@Override
		protected Integer doInBackground(String... arg0) {

			// Runs off the UI thread; the return value is unused, so onPostExecute only signals
			// that sending has ended.
			PlayUtil.sendSoundWave(arg0[0], REPEATE_TIME);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Types 5 and 6 get their own finished text; the send image is clickable again and
			// step three's next button is enabled.
			String text = getResources().getString(
					R.string.add_dev_send_finished);
			if(deviceType == 5||deviceType == 6){
				text = getResources().getString(
						R.string.add_dev_send_finished_peephone);
			}
			String redText = getResources().getString(
					R.string.add_dev_send_received);
			StringFormatUtil formatStrUtil = new StringFormatUtil(
					JVAddWifiDeviceAcitivity.this, text, redText,
					R.color.btn_red_color).fillColor();
			thirdTitleText.setText(formatStrUtil.getResult());
			sendWaveImage.setClickable(true);
			sendWaveImage
					.setImageResource(R.drawable.icon_send_wave);

			sendWaveText.setVisibility(View.VISIBLE);

			thirdNextTipButton.setEnabled(true);
			thirdTitleTipText.setVisibility(View.VISIBLE);
		}
	}

	/* 开始搜索 */
	private void startSearch() {

		// Each start resets the countdown text, the counter, the stop flag and the found devices,
		// so a retry begins clean.
		lastTimeText.setText("" + AUTO_SEARCH_DELAY / 1000 + "s");

		mTopBarView.setTitle(R.string.add_dev_fourth_step);
		timeOutSize = 0;
		stopSearch = false;
		deviceSearchList.clear();

		WindowManager manager = this.getWindowManager();
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();// 获取屏幕宽度
		int height = display.getHeight();// 获取屏幕高度
		int midV = width / 2;
		int scrollByH = height / 3;
		int avali = midV / 4;

		searchImage.setClickable(false);
		// Entering the search step stops Elian at once instead of waiting for the two-minute
		// delay.
		handler.removeCallbacks(stopElianRunnable);
		handler.post(stopElianRunnable);

		AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(3));

		// Only one timer may run; an earlier one is cancelled before a new one is created.
		if (searchTimer != null) {
			searchTimer.cancel();
		}
		// A daemon timer whose first tick comes after 1 s, then every 1 s.
		searchTimer = new Timer(true);
		searchTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// UI work is posted to the handler because this runs on the timer thread; each
				// tick still calls sendSearchBroadCast, which does nothing after stopSearch.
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
							// The countdown is one ahead of the counter: timeOutSize 0 shows
							// "59s", and timeOutSize 59 shows "0s".
							lastTimeText.setText((MAX_TIMEOUT_SIZE - timeOutSize
									- 1)
									+ "s");
						}
					});
				}
				sendSearchBroadCast();
			}
		}, TIME_PERIOD, TIME_PERIOD);
	}

	private void stopSearch() {

		// Only sets the flag; the timer keeps ticking, but sendSearchBroadCast and
		// handleSearchResult check the flag and skip their work.
		stopSearch = true;
		searchImage.setClickable(true);
		AudioUtil.getInstance().stop();
	}

	/* 发送搜索广播包 */
	private void sendSearchBroadCast() {
		// A new thread is started for each tick, and the lock on PlayUtil.class keeps two of these
		// sends from overlapping.
		if (!stopSearch) {
			Thread thread = new Thread() {
				public void run() {
					super.run();
					synchronized (PlayUtil.class) {
						MyLog.i("LOOOG_DEVICE", "sendSearchBroadCast timeOutSize = "
								+ timeOutSize);

						// Types 5 and 6 use the stream search; the others use searchLanDev, whose
						// false result ends the search without counting the tick.
						if (deviceType == 5||deviceType == 6) {

							MyLog.e("LOOOG_STREAM_CAT",
									"--开始--猫眼局域网广播回调");
							PlayUtil.startStreamCatSearchDev();// 开始猫眼的搜索操作
						} else { // 行车仪搜索操作
							if(!PlayUtil.searchLanDev()){
								ToastUtil.show(JVAddWifiDeviceAcitivity.this,"广播发送失败");
								handler.post(new Runnable() {

									@Override
									public void run() {
										stopSearch();
									}
								});
								return;
							}
						}
						// Counted only after a send, so a failed LAN broadcast does not move the
						// timeout forward.
						timeOutSize++;
					}
				}
			};
			thread.setName("sendSearchBroadCast");
			thread.start();
		}
	}

	/* 配置结果处理 */
	private void handleWaveConfigResult() {
		MyLog.i("LOOOG_DEVICE", "handleWaveConfigResult收到配置的结果部分的处理");
	}

	/* 搜索结果处理 */
	private void handleSearchResult(String resultStr) {
		// Replies are only handled in the last step while searching; anything arriving after a
		// device is found or after a timeout is dropped.
		if (configOnShowIndex == LAST_TIP && !stopSearch) {
			try {
				org.json.JSONObject resultObj = new org.json.JSONObject(
						resultStr);
				// A TIME_OUT reply is ignored; only TIME_OK goes on to parse privateinfo.
				int searchStatus = resultObj.getInt("timeout");
				if (searchStatus == TIME_OUT) {

				} else if (searchStatus == TIME_OK) {
					String privateInfoString = resultObj
							.getString("privateinfo");
					// privateinfo must split into exactly two parts around "=", for example
					// "key=12;" gives "12;", which becomes 12 after the trailing ";" is removed. A
					// value above 0 adds the device; a value that is not a number is caught and
					// logged.
					String[] cameraInfo = privateInfoString.split("=");
					if (cameraInfo.length == 2) {
						try {
							String cameraLeftInfoString = cameraInfo[1];
							if (cameraLeftInfoString.endsWith(";")) {
								cameraLeftInfoString = cameraInfo[1]
										.substring(
												0,
												cameraInfo[1].length()
														- 1);
							}
							int infoLength = Integer
									.parseInt(cameraLeftInfoString);
							if (infoLength > 0) {
								refreshSearChList(resultObj);
							}
						} catch (Exception e) {
							MyLog.e("error = " + e.getMessage());
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void refreshSearChList(org.json.JSONObject resultObj) {
		MyLog.e("LOOOG_DEVICE", getLocalClassName() + "--搜到数据更新列表操作");
		JVDevice jvDevice = new JVDevice();
		// Types 5 and 6 parse the reply in their other mode and get an empty IP and port 0 instead
		// of reading those fields.
		jvDevice.initWithJson(resultObj,(deviceType == 5 || deviceType ==6));
		final Device device = new Device(jvDevice);
		try {
			device.setIp(deviceType == 5 || deviceType ==6?"":resultObj.getString("ip"));
			device.setPort(deviceType == 5 || deviceType ==6?0:resultObj.getInt("port"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// 判断设备号是否合法且未被搜到过
		if (RegularUtil.checkYSTNum(device.getFullNo())
				&& !deviceSearchList.containsKey(device.getFullNo())) {
			deviceSearchList.put(device.getFullNo(), device);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// On the UI thread: records the number, stops the search and rebuilds the
					// dialog so its message includes this number.
					scanDeviceNum = device.getFullNo();
					// 找到设备之后，停止搜索
					stopSearch();
					// 找到设备之后，刷新弹出框
					initSearchResultDialog();
					resultDialog.show();
				}
			});
		}

	}

	private void handleSearchTimeOut() {
		// The failure dialog only appears when nothing was found; a device found earlier already
		// opened the result dialog.
		stopSearch();
		if (deviceSearchList.isEmpty()) {
			// 弹出提示框 搜索超时
			searchFailedDialog.show();
		}
	}

	/* 获取音频文件路径 */
	private String getAudioFilePath(int index) {
		String audioFileName;
		// Languages 1 and 3 use stepSoundZH; any other language uses the English list. index must
		// be 0..4.
		if (1 == ConfigUtil.getLanguage(this)
				|| 3 == ConfigUtil.getLanguage(this)) {
			audioFileName = dir + stepSoundZH[index];
		} else {
			audioFileName = dir + stepSoundEN[index];
		}
		return audioFileName;
	}

	// 添加设备

	private ResponseListener<JSONObject> addDeviceListener = new ResponseListener<JSONObject>() {

		@Override
		public void onSuccess(JSONObject jsonObj) {
			// Merges the server's reply into the found device, saves it in the device list
			// manager, marks a new cat device in preferences and closes the wizard.
			dismissDialog();
			ToastUtil.show(JVAddWifiDeviceAcitivity.this,
					R.string.mydev_add_success);
			JVDevice jvDevice = new JVDevice();
			jvDevice.initWithJsonOfAccountSDK(jsonObj);
			device.update(jvDevice);
			MyLog.e("LOOOG_DEVICE", "add device onSuccess: name = " + device.getUser());
			JVDeviceListManager.getInstance().updateDevice(device);
			JVDeviceListManager.getInstance().refreshDeviceInfo(
					device.getFullNo());
			if (device.isCatDevice()) {
				MySharedPreference.putBoolean("AddNewCat", true);
			}
			JVAddWifiDeviceAcitivity.this.finish();
		}

		@Override
		public void onError(RequestError error) {
			// Shows the server's error message after the generic add error, then closes the wizard
			// as on success.
			dismissDialog();
			String msg = JVAddWifiDeviceAcitivity.this
					.getResources().getString(R.string.mydev_add_error);
			msg = msg + ":" + error.errmsg;
			MyLog.e("LOOOG_DEVICE", "add device fail: " + msg);
			ToastUtil.show(JVAddWifiDeviceAcitivity.this, msg,
					Toast.LENGTH_SHORT);
			JVAddWifiDeviceAcitivity.this.finish();
		}

	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.waveconfig_next_tip:
		case R.id.waveconfig_second_next_tip:
		case R.id.waveconfig_third_next_tip:
			// The next button on step three does nothing until the send image has been tapped;
			// going back to step two clears the flag again.
			if (configOnShowIndex == THIRD_TIP && !sendConfigSuccessFlag) {

				break;
			}
			nextTip(1);
			break;
		case R.id.wave_config_search_image:
			startSearch();
			break;
		case R.id.waveconfig_send_image:
			// The flag is set before sending starts, so step three can be left as soon as
			// SendWaveTask has re-enabled the button.
			sendConfigSuccessFlag = true;
			startWaveConfig();
			sendWaveText.setVisibility(View.GONE);
			sendWaveImage
					.setImageResource(R.drawable.icon_send_wave_anim);
			break;
		default:
			break;
		}
	}

	/**
	 * A number already in JVDeviceListManager's map is rejected with a conflict toast. Types 5 and
	 * 6 are given fixed user and password strings before the call. The reply is handled by
	 * addDeviceListener, which works on the device field set from the dialog.
	 */
	private void addDevice(final Device device) {
		// 设备已在列表中则不再添加
		if (JVDeviceListManager.getInstance().getDeviceMap()
				.containsKey(device.getFullNo())) {
			ToastUtil.show(JVAddWifiDeviceAcitivity.this,
					R.string.adddevice_conflict);
			finish();
		} else {
			if (deviceType == 5 || deviceType == 6) {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(JVAddWifiDeviceAcitivity.this,
							"S6：用户名：DEVICE_USER; 密码：DEVICE_PASSWORD", Toast.LENGTH_LONG);
				}
				device.setUser("DEVICE_USER");
				device.setPwd("DEVICE_PASSWORD");
			}
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(JVAddWifiDeviceAcitivity.this,
						"S6：用户名：" + device.getUser() + "; 密码："
								+ device.getPwd(), Toast.LENGTH_LONG);
			}
			MyLog.v("LOOOG_DEVICE", "add device user = " + device.getUser());
			WebApiImpl.getInstance().addDevice(device.getFullNo(),
					device.getUser(), device.getPwd(), device.getNickName(),
					addDeviceListener);
		}
	}
}
