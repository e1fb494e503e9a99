/*
 * Guides the user through adding a device to Wi-Fi: reset the device, enter the Wi-Fi password,
 * show a QR code and play a sound wave carrying the credentials, then search until the device
 * shows up. The visible step is configOnShowIndex, an index into waveConfigLayoutArray; showTip
 * turns it into a visible page plus that step's work, and nextTip moves it with clamping. On the
 * search step a one-second timer drives the progress ring and periodic LAN broadcasts, while a
 * delayed server poll checks whether the device is online. Whichever path finds the device first
 * calls stopSearch and then addDevice, which either binds it through the web API or updates the
 * local record. quitGotoPlay then opens the cloud-offer, main or multi-play screen. Volume is
 * pushed to maximum for the audio steps and tracked through key events, a settings observer and
 * the seek bar.
 */
package com.dratelor.xiaowei.qradddevice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.hisilicon.hisilinkapi.HisiLibApi;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.AudioUtil;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.StringFormatUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.NetConfigUtil;
import com.dratelor.encode.encodebean.BroadBean;
import com.dratelor.view.CircleProgressBar;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.GifView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.view.WaveLineView;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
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
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class JVAddDevWithWaveAndQRActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Asset folder prefix for the step prompts; getAudioFilePath joins it with a file name taken
     * from stepSoundZH or stepSoundEN.
     */
    final String dir = "waveconfig" + File.separator;
    /**
     * Device number from the launching intent. Its first letter picks deviceType in initSettings,
     * and it is the key used for LAN matching, the online poll and the add requests. initResetStep
     * and initSendWaveStep call methods on it, so it must be non-null by then.
     */
    private String qrDeviceNum = "";
    /**
     * Filled only when a LAN broadcast reply matches qrDeviceNum. getCloudFreePower passes ip and
     * port to the next screen only when this is non-empty, so when the server online poll finds
     * the device first they are left out.
     */
    private String qrDeviceIp = "";
    private int qrDevicePort = 0;
    /**
     * When false, addDevice sends no bind request; it only resets the device credentials on the
     * server and updates the local copy.
     */
    private boolean needBind = true;
    private int configType = -1;
    private int currentVolume = 0;
    private int maxVolume = 0;
    /**
     * The twenty visible dots of the volume bar built by setSeekbar. Both the seek bar listener
     * and SettingsContentObserver recolour them by index, so they must share this one list.
     */
    ArrayList<View> pointArray = new ArrayList<View>();
    private WaveLineView view_waveline;
    private SeekBar adddevice_seekbar;
    /**
     * Prompt file names indexed by the tip constants 0 to 4. initSettings fills both arrays, with
     * a separate set for CAT devices, and getAudioFilePath picks the array by language.
     */
    String[] stepSoundZH;
    String[] stepSoundEN;

    private ToggleButton pwdEyeButton;

    private TextView editTextSSID;
    private EditText editTextWifiPwd;
    private LinearLayout normalResetLayout, menlingResetLayout;
    private TextView mConfigHelp, mSuggest1, mSuggest2, mSuggest3;
    private CircleProgressBar mProgress;
    private SpannableStringBuilder mSecondTip;
    private LinearLayout mForm;
    private TopBarLayout mTopBarView;
    private ArrayList<View> waveConfigLayoutArray;
    private View configOnShowView;
    /**
     * Also an index into waveConfigLayoutArray, whose six entries line up with the tip constants
     * below; nextTip keeps it within 0 to 5.
     */
    private int configOnShowIndex = 0; // 0,1,2,3页面
    /**
     * Each value is both a page index and, up to FAIL_TIP, an index into the prompt arrays.
     * WHY_TIP selects the sixth page, which showTip displays without running any step action.
     */
    private final int FIRST_TIP = 0, SECOND_TIP = 1, THIRD_TIP = 2,
            LAST_TIP = 3, FAIL_TIP = 4, WHY_TIP = 5;
    private Button resetNextBtn, secondNextTipButton;
    private Button sendWaveBtn, thirdNextTipButton;
    private TextView mSearchStop;
    private ImageView mLabel1, mLabel2;
    private TextView thirdTitleText, notSupport5G, change5G, device_add_byqr_notice;
    private CustomDialog NoticeDialog;
    /**
     * Connection way from the intent. sendSearchBroadCast maps 1 and 3 to the matching LAN search
     * mode and anything else to 0, and the value is stored on the added device.
     */
    private int connWay;

    /**
     * Guard flags so startOMNI and startHisiConfig each run once until the matching stop method
     * clears them.
     */
    private boolean isOMNIConfiging;
    private boolean isHisiConfiging;
    /**
     * Passed to OmniCfgSender; every callback body here is empty, so progress is detected only by
     * the LAN search and the server online poll.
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
        public void onConfigAllDevicesFailed(String message) {
        }

        @Override
        public void onConfigAllDevicesSuccess() {
        }

        @Override
        public void onConfigDeviceSuccess(OmniCfgReceiver receiver) {
        }

        @Override
        public void onConfigInDirectModeFailed(String message) {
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
        public void onGetProbeInfoSuccess(ArrayList<OmniCfgReceiver> receivers) {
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
        public void onShowApplyFailMessage(int code, String message) {
        }

        @Override
        public void onUpdateProbeInfo(ArrayList<OmniCfgReceiver> receivers) {
        }
    };
    private OmniCfgSender omniCfgSender;

    private MessageSend mMessageSend;

    /**
     * Scan entry for the current network, refreshed in onResume. gotoConfigWifi enables the next
     * button only when it is present, and setUpElianInfo reads its capabilities.
     */
    private ScanResult scanResult;
    /**
     * SSID is read in gotoConfigWifi with quotes removed. wifiPwd starts from the intent and is
     * refreshed from the edit box on pause, on entering the QR step and on sending.
     */
    private String SSID, wifiPwd;
    private WifiConfigManager wifiConfigManager;

    /**
     * Set by stopSearch and cleared by startSearch. The broadcast sender, the LAN-result handler
     * and the online listener all check it, so results that arrive after the search ends are
     * ignored.
     */
    private boolean stopSearch;
    private AudioManager audioManager;

    private final int MIN_WIFI_PWD_LENGHT = 8;
    private final int AUTO_SEARCH_DELAY = 60 * 1000;
    /**
     * MAX_TIMEOUT_SIZE counts one-second timer ticks (TIME_PERIOD), so a search gives up after
     * about a minute. REPEATE_TIME is handed to every sound wave send.
     */
    private final int MAX_TIMEOUT_SIZE = 60;
    private final int TIME_PERIOD = 1000;
    private final int REPEATE_TIME = 10 * 1000;
    private final int TIME_OUT = 1, TIME_OK = 0;
    private Timer searchTimer;
    private int timeOutSize;
    private int deviceType;
    /**
     * Values passed to HisiLibApi.setNetworkInfo in startHisiConfig.
     */
    private static final int ONLINE_MSG_BY_TCP = 1;
    private static final int ONLINE_PORT_BY_TCP = 13590;
    /**
     * deviceType values; initSettings derives them from the number's prefix H, C or M.
     */
    private static final int ADD_DEVICE_BY_H_DEV = 0;
    private static final int ADD_DEVICE_BY_CAT = 3;
    private static final int ADD_DEVICE_BY_DOORBELL = 4;
    boolean sendConfigSuccessFlag = false; // 是否点击了发送声波
    /**
     * Cleared on search timeout so the step-two prompt is not replayed on the retry pass.
     * gotoConfigWifi sets it again only when it resets the mLabel2 state.
     */
    private boolean needPlaySound = true;
    private boolean needInputPwd;
    private Device device;
    /**
     * True between startElian and stopElianRunnable. quit, quitGotoPlay and gotoConfigWifi post
     * the runnable without checking, and the runnable returns at once when this is false.
     */
    private boolean runningElianFlag = false;
    /**
     * Chosen by setUpElianInfo from the scan capabilities and sent with the credentials by
     * sendElian; the byte constants below are the codes it can take.
     */
    private byte mAuthMode;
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
    private ImageView mNearToHead;
    private ImageButton ap_clear_btn;
    private Button elianconfit_third_next_tip;
    private SettingsContentObserver mSettingsContentObserver;

    private CompoundButton.OnCheckedChangeListener pwdOnCheckedChangeListener;

    @Override
    protected void initSettings() {
        // Reads the launch extras. deviceType from the intent is only a fallback, because a
        // non-null qrDeviceNum overrides it below.
        deviceType = getIntent().getIntExtra("deviceType", 0);
        qrDeviceNum = getIntent().getStringExtra("qrDeviceNum");
        needBind = getIntent().getBooleanExtra("needBind", true);
        wifiPwd = getIntent().getStringExtra("wifiPwd");
        connWay = getIntent().getIntExtra("connWay", 0);
        //configType
        configType = getIntent().getIntExtra("configType", -1);

        //通过扫描结果获取设备类型
        if (qrDeviceNum != null) {
            // Prefix mapping: for example, a number starting with C selects ADD_DEVICE_BY_CAT. An
            // unknown first letter falls back to the H type, while a null number keeps the intent
            // value.
            if (qrDeviceNum.startsWith("H")) {
                deviceType = ADD_DEVICE_BY_H_DEV;
            } else if (qrDeviceNum.startsWith("C")) {
                deviceType = ADD_DEVICE_BY_CAT;
            } else if (qrDeviceNum.startsWith("M")) {
                deviceType = ADD_DEVICE_BY_DOORBELL;
            } else {
                deviceType = ADD_DEVICE_BY_H_DEV;
            }
        }

        // CAT devices use their own reset and near-head prompts. The searching and search-end
        // files are shared across languages.
        if (deviceType != ADD_DEVICE_BY_CAT) {
            stepSoundZH = new String[]{"voice_device_reset_step1.mp3",
                    "voice_device_inputpwd_step2.mp3",
                    "voice_device_wave_step3.mp3", "searching.mp3",
                    "search_end.mp3"};

            stepSoundEN = new String[]{"voice_device_reset_step1_en.wav",
                    "voice_device_inputpwd_step2_en.wav",
                    "voice_device_wave_step3_en.wav", "searching.mp3",
                    "search_end.mp3"};
        } else {
            stepSoundZH = new String[]{"voice_device_reset_step1_s6.mp3",
                    "voice_device_inputpwd_step2.mp3",
                    "voice_cat_wave_near_head.mp3", "searching.mp3",
                    "search_end.mp3"};

            stepSoundEN = new String[]{"voice_device_reset_step1_s6_en.wav",
                    "voice_device_inputpwd_step2_en.wav",
                    "voice_cat_wave_near_head_en.wav", "searching.mp3",
                    "search_end.mp3"};
        }


        // Helpers needed by the later steps are created once per activity here.
        wifiConfigManager = new WifiConfigManager(this);
        AudioUtil.getInstance().init(this);
        NetConfigUtil.initElian();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The music stream volume is saved so onBackPressed can restore it after the steps push it
        // to maximum. maxVolume is also the divisor in the seek bar and dot calculations, so it
        // must be non-zero.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        omniCfgSender = new OmniCfgSender(this, omniCallback);
        // The observer registered here is removed in both finish and onDestroy.
        registerVolumeChangeReceiver();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.addwifi_device_layout_waveandqr);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, "", this);
        // Must run before the first showTip, since it fills waveConfigLayoutArray and binds every
        // step's views.
        initWaveConfigLayout();
        device_add_byqr_notice = (TextView) findViewById(R.id.device_add_byqr_notice);
        adddevice_seekbar = (SeekBar) findViewById(R.id.adddevice_seekbar);

        // CAT devices skip the reset page and open on the Wi-Fi step; onBackPressed treats that
        // step as their first and quits from it.
        if (deviceType == ADD_DEVICE_BY_CAT) {
            nextTip(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the typed password, so a later redisplay of the Wi-Fi step or a wave resend in
        // onResume uses it.
        if (configOnShowIndex == SECOND_TIP) {
            wifiPwd = editTextWifiPwd.getText().toString();
        }
        // Any wave playback and spoken prompt stop while the activity is hidden.
        NetConfigUtil.stopNewWave();
        AudioUtil.getInstance().stop();
        view_waveline.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        view_waveline.onResume();
        // Refreshes the current network, in case the user switched Wi-Fi while away.
        scanResult = wifiConfigManager.getCurrentScanResult();
        // On the search page, while the tick count is between 11 and 114 (MAX_TIMEOUT_SIZE * 2 -
        // 5), the searching prompt is started again.
        if (timeOutSize > 10 && timeOutSize < MAX_TIMEOUT_SIZE * 2 - 5
                && configOnShowIndex == 3) {
            try {
                AudioUtil.getInstance().playSoundOfAsset(
                        getAudioFilePath(LAST_TIP));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Dispatch by step. The search page only replays its prompt and does not restart the
        // timer. The QR page resends the wave unless the notice dialog is still open, in which
        // case its confirm button sends instead. Every other step reruns showTip.
        if (configOnShowIndex == LAST_TIP) {
            AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(LAST_TIP));
        } else if (configOnShowIndex == THIRD_TIP && !NoticeDialog.isShowing()) {
            // The wave payload is the SSID and the password, each followed by a semicolon; for
            // example, Home and abc12345 give Home;abc12345;.
            String passWd = String.format("%s;%s;", SSID, wifiPwd);
            new SendWaveTask().execute(passWd);
        } else {
            // When mLabel2 is showing, the current page is not rerun; the back and next handlers
            // also treat this state specially.
            if (mLabel2.getVisibility() == View.VISIBLE) {
                return;
            }
            showTip(configOnShowIndex);
        }
    }

    @Override
    public void onHandler(int arg0, int arg1, int arg2, Object arg3) {
        switch (arg0) {
            // 局域网搜索到设备
            case 4086: {
                // LAN search results are used only on the search page and before stopSearch; a
                // reply whose number differs from qrDeviceNum is ignored.
                if (configOnShowIndex == LAST_TIP && !stopSearch) {
                    BroadBean bean = (BroadBean) arg3;
                    if (bean != null && bean.getYstNum().equals(qrDeviceNum)) {
                        qrDeviceIp = bean.getDevIp();
                        // The ip and port are saved before the search stops, so addDevice and
                        // getCloudFreePower can pass them on.
                        qrDevicePort = bean.getDevPort();
                        stopSearch();
                        // addDevice runs 200 ms later on the handler, after stopSearch has been
                        // issued.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (AppConsts.DEBUG_STATE) {
                                    ToastUtil.show(JVAddDevWithWaveAndQRActivity.this, "通过局域网搜索到设备添加");
                                }
                                addDevice();
                            }
                        }, 200);
                    }
                }
            }
            break;
            // 音量键调节后更新当前音量
            case SelfConsts.WHAT_KEYCODE_VOLUME:
                // Re-reads the stream volume after a volume key press, so onBackPressed restores
                // the level the user chose.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                MyLog.e("Volume00", "音量手动调节：currentVolume=" + currentVolume + ";maxVolume=" + maxVolume);
                break;
            case SelfConsts.WHAT_DELAY_FINISH: {
                // Posted by addDeviceListener.onError two seconds after a failed add.
                quit();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNotify(int arg0, int arg1, int arg2, Object arg3) {
        // Calls handleMessage directly instead of sending the message. It is therefore handled at
        // once on the notifying thread, not queued on the handler's looper.
        handler.handleMessage(handler
                .obtainMessage(arg0, arg1, arg2, arg3));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The 100 ms delay lets the key's own volume change take effect before
                // WHAT_KEYCODE_VOLUME reads it. The key still goes to super, so the system changes
                // the volume.
                handler.sendEmptyMessageDelayed(SelfConsts.WHAT_KEYCODE_VOLUME, 100);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    //退出的时候关闭声音
    private void quit() {

        // Teardown order: stop any Elian, OMNI or Hisi sending, restore and release audio, stop
        // the search timer and online polling, then finish.
        if (runningElianFlag) {
            handler.post(stopElianRunnable);
        }
        AudioUtil.getInstance().resetVolume();
        AudioUtil.getInstance().stop();
        AudioUtil.getInstance().release();
        this.stopSearch();
        finish();
    }

    //退出页面，跳转到播放页面
    public void quitGotoPlay() {
        MyLog.e("LOOOG_DEVICE", "sendSearchBroadCast-addDevice quitGotoPlay");
        if (runningElianFlag) {
            handler.post(stopElianRunnable);
        }
        AudioUtil.getInstance().resetVolume();
        AudioUtil.getInstance().stop();
        AudioUtil.getInstance().release();
        this.stopSearch();
        // Same teardown as quit, but instead of finishing at once it asks the server about the
        // free cloud offer. getCloudFreePower finishes after choosing the next screen, or on
        // error.
        getCloudFreePower();
    }

    private void initWaveConfigLayout() {

        // The order of these six views defines the step indices: 0 reset, 1 Wi-Fi input, 2 QR and
        // sound wave, 3 searching, 4 failed, 5 the page shown for WHY_TIP.
        waveConfigLayoutArray = new ArrayList<View>();
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_reset));
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_first_new));
        waveConfigLayoutArray.add(findViewById(R.id.qrscan_third));
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_third_new));
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_fail));
        waveConfigLayoutArray.add(findViewById(R.id.ap_config_fourth));

        // Each init method binds the views of one page and relies on the layout set in initUi.
        initResetStep();
        initChooseWifiStep();
        initSendWaveStep();
        initSearchingStep();
        initSearchFailedDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        view_waveline.release();
        unregisterVolumeChangeReceiver();
    }

    private CustomDialog searchFailedDialog;

    private void initSearchFailedDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setViewStyle(1);
        // Give up quits; search again stops everything and restarts from the reset page. The
        // dialog ignores back and outside touches, so one of the two buttons must be chosen.
        searchFailedDialog = builder.setMessage(R.string.add_dev_search_error_title).setNegativeButton(
                R.string.add_dev_search_give_up, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quit();
                    }
                }).setPositiveButton(R.string.add_dev_search_again,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        searchFailedDialog.dismiss();
                        stopSearch();
                        configOnShowIndex = 0;
                        showTip(configOnShowIndex);
                    }
                }).create();

        searchFailedDialog.setCancelable(false);
        searchFailedDialog.setCanceledOnTouchOutside(false);
    }

    private void showTip(int index) {

        // Remembers the visible page, so only a real page change swaps visibility and rebuilds the
        // top-bar button.
        View oldView = configOnShowView;
        configOnShowView = waveConfigLayoutArray.get(index);

        // The switch reads configOnShowIndex, not the index argument, so callers set the field
        // first; every caller here passes the field or sets it to the same value. The step action
        // runs even when the page is unchanged, as when onResume reruns it.
        switch (configOnShowIndex) {
            case FIRST_TIP:
                gotoPrepareDevive();
                break;
            case SECOND_TIP:
                gotoConfigWifi();
                break;
            case THIRD_TIP:
                gotoSendWaveStep();
                break;
            case LAST_TIP:
                startSearch();
                break;
            case FAIL_TIP:
                gotoFailStep();
                break;
            default:
                break;
        }

        if ((oldView == null) || (oldView != configOnShowView)) {
            if (oldView != null) {
                oldView.setVisibility(View.GONE);
            }
            configOnShowView.setVisibility(View.VISIBLE);

            // The right top-bar button is hidden first. It is then shown only for the QR page
            // (help dialog), the Wi-Fi page (speed test) and the failed page (switch to the
            // WHY_TIP page).
            mTopBarView.findViewById(R.id.right_btn)
                    .setVisibility(View.INVISIBLE);
            if (index == THIRD_TIP) {
                mTopBarView.setRightTextRes(R.string.qr_help);
                mTopBarView.findViewById(R.id.right_btn).setVisibility(
                        View.VISIBLE);
                mTopBarView.findViewById(R.id.right_btn).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                initJustNoticeDialog();
                            }
                        });
            } else if (index == SECOND_TIP) {
                mTopBarView.setRightTextRes(R.string.speed_test_title);
                mTopBarView.findViewById(R.id.right_btn).setVisibility(
                        View.VISIBLE);
                mTopBarView.findViewById(R.id.right_btn).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(JVAddDevWithWaveAndQRActivity.this,
                                        JVSpeedTestActivity.class);
                                startActivity(intent);
                            }
                        });

            } else {

                mTopBarView.findViewById(R.id.right_btn).setVisibility(
                        View.INVISIBLE);
            }
            if (index == FAIL_TIP) {
                mTopBarView.setRightTextRes(R.string.ap_connect_whyfail);
                mTopBarView.findViewById(R.id.right_btn).setVisibility(
                        View.VISIBLE);
                mTopBarView.findViewById(R.id.right_btn).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Jumps straight to the sixth page; showTip runs no step action
                                // for it.
                                configOnShowIndex = WHY_TIP;
                                showTip(configOnShowIndex);
                            }
                        });
            }

        }

    }

    private void nextTip(int index) {
        // Moves by a relative amount and clamps to the list: from step 5 a further +1 stays at 5,
        // and -1 from 0 stays at 0.
        configOnShowIndex += index;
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
        // Back is ignored during the search, so the timer and polling keep running. The failed
        // page and the mLabel2 state leave the activity outright.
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
        // Restores the volume saved at start, or from the last volume key, before stepping back or
        // quitting.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);

        // The first page quits, and so does the Wi-Fi page for CAT devices because that is where
        // they start; otherwise back moves one page.
        if (configOnShowIndex == FIRST_TIP) {
            quit();
        } else if (deviceType == ADD_DEVICE_BY_CAT
                && configOnShowIndex == SECOND_TIP) {
            quit();
        } else {
            nextTip(-1);
        }
    }

    private void initResetStep() {
        normalResetLayout = (LinearLayout) findViewById(R.id.normal_reset_layout);
        menlingResetLayout = (LinearLayout) findViewById(R.id.menling_reset_layout);
        //重置步骤
        if (qrDeviceNum.startsWith("M")) {
            // Doorbell numbers (prefix M) get the doorbell reset layout, with an image chosen by
            // language: 1 uses the zh image, 3 the tw image and any other value English.
            normalResetLayout.setVisibility(View.GONE);
            menlingResetLayout.setVisibility(View.VISIBLE);
            ImageView menlingResetImage = (ImageView) findViewById(R.id.iv_connect_wifi);
            if (ConfigUtil.getLanguage(JVAddDevWithWaveAndQRActivity.this) == 1) {
                menlingResetImage.setImageResource(R.drawable.menling_reset_step1_zh);
            } else if (ConfigUtil.getLanguage(JVAddDevWithWaveAndQRActivity.this) == 3) {
                menlingResetImage.setImageResource(R.drawable.menling_reset_step1_tw);
            } else {
                menlingResetImage.setImageResource(R.drawable.menling_reset_step1_en);
            }

        } else {
            normalResetLayout.setVisibility(View.VISIBLE);
            menlingResetLayout.setVisibility(View.GONE);
        }
        resetNextBtn = (Button) findViewById(R.id.apconfig_first_next_tip);
        resetNextBtn.setOnClickListener(this);

    }

    private void initChooseWifiStep() {
        editTextSSID = (TextView) findViewById(R.id.editview_ssid);
        editTextWifiPwd = (EditText) findViewById(R.id.editview_ssid_pwd);
        //设置EditText 输入框不支持中文
        CommonUtil.setEdNoChinaese(editTextWifiPwd);
        // Prefills the password passed in by the launching intent.
        editTextWifiPwd.setText(wifiPwd);
        pwdEyeButton = (ToggleButton) findViewById(R.id.pwd_eye);
        pwdEyeButton.setVisibility(View.VISIBLE);
        notSupport5G = (TextView) findViewById(R.id.not_support_5G);
        change5G = (TextView) findViewById(R.id.not_support_5G_change);//5G提示
        mForm = (LinearLayout) findViewById(R.id.edit_elian_form);
        mLabel1 = (ImageView) findViewById(R.id.elian_config_label_1);
        mLabel2 = (ImageView) findViewById(R.id.elian_config_label_2);
        mConfigHelp = (TextView) findViewById(R.id.elian_config_help);
        mSuggest1 = (TextView) findViewById(R.id.suggest_1);
        mSuggest2 = (TextView) findViewById(R.id.suggest_2);
        mSuggest3 = (TextView) findViewById(R.id.suggest_3);
        // Wave animation view, made visible only while a sound wave is sent.
        view_waveline = (WaveLineView) findViewById(R.id.view_waveline); //声波动画
        mConfigHelp.setOnClickListener(this);

        if (deviceType == ADD_DEVICE_BY_CAT) {
            notSupport5G.setText(getString(R.string.not_support_5G_peephone));
        }

        // 初始化密码切换
        pwdOnCheckedChangeListener = new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password in clear text and unchecked masks it. The cursor is
                // then moved to the end, so typing continues after the existing text.
                if (isChecked) {
                    editTextWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    editTextWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                editTextWifiPwd.setSelection(editTextWifiPwd.getText().toString()
                        .length());
            }
        };
        pwdEyeButton.setOnCheckedChangeListener(pwdOnCheckedChangeListener);

        // Set after the listener is attached, so the listener fires once and the password starts
        // out visible.
        pwdEyeButton.setChecked(true);

        secondNextTipButton = (Button) findViewById(R.id.waveconfig_second_next_tip);
        secondNextTipButton.setOnClickListener(this);

        editTextWifiPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    // The flag 2 is InputMethodManager.SHOW_FORCED; losing focus hides the
                    // keyboard again.
                    inputManager.showSoftInput(v, 2);
                } else {
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }

        });

        ap_clear_btn = (ImageButton) findViewById(R.id.ap_clear_btn);
        ap_clear_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editTextWifiPwd.setText("");   //清空
            }
        });

        editTextWifiPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                if (editTextWifiPwd.getText().toString().length() > 0) {
                    ap_clear_btn.setVisibility(View.VISIBLE);
                } else {
                    ap_clear_btn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initSendWaveStep() {
        thirdNextTipButton = (Button) findViewById(R.id.wave_config_second_next);
        thirdNextTipButton.setOnClickListener(this);
        // Starts disabled; SendWaveTask.onPostExecute enables it once a wave has been sent.
        thirdNextTipButton.setEnabled(false);
        thirdTitleText = (TextView) findViewById(R.id.wave_config_second_send);

        mNearToHead = (ImageView) findViewById(R.id.near_to_cat);
        String secondTip = getResources().getString(
                R.string.device_add_wave_tip);
        String thridTip = getResources().getString(
                R.string.device_add_wave_send_ipc);
        // Case-insensitive CAT check, unlike initSettings, which matches only an upper-case C.
        if (qrDeviceNum.toUpperCase().startsWith("C")) {
            secondTip = getResources().getString(
                    R.string.device_add_wave_tip_c);
            thridTip = getResources().getString(
                    R.string.device_add_wave_send_cat);
            mNearToHead.setImageResource(R.drawable.icon_near_to_cat_outside);
        } else {
            mNearToHead.setImageResource(R.drawable.icon_near_to_ipc_outside);
        }

        // StringFormatUtil combines the two strings with the red colour resource into the styled
        // step title.
        mSecondTip = new StringFormatUtil(this, secondTip,
                thridTip, R.color.btn_red_color).fillColor().getResult();
        thirdTitleText.setText(mSecondTip);

        sendWaveBtn = (Button) findViewById(R.id.wave_config_second_send_btn);
        sendWaveBtn.setOnClickListener(this);
    }

    private void initSearchingStep() {
        mProgress = (CircleProgressBar) findViewById(R.id.wave_config_search_progress);
        mSearchStop = (TextView) findViewById(R.id.waveconfig_last_stop);
        // Underlines the stop link; it stays hidden until the search timer passes ten ticks.
        mSearchStop.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSearchStop.setOnClickListener(this);
        mProgress.setProgress(0);
    }

    private String getAudioFilePath(int nStep) {
        // Languages 1 and 3 both use the Chinese list, and every other value uses the English
        // list. nStep must be 0 to 4, the length of both arrays.
        if (1 == ConfigUtil
                .getLanguage(JVAddDevWithWaveAndQRActivity.this)) {
            return dir + stepSoundZH[nStep];
        } else if (3 == ConfigUtil
                .getLanguage(JVAddDevWithWaveAndQRActivity.this)) {
            return dir + stepSoundZH[nStep];
        } else {
            return dir + stepSoundEN[nStep];
        }
    }

    private void gotoPrepareDevive() {
        // Volume goes to maximum so the reset prompt is heard; onBackPressed later restores
        // currentVolume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

        AudioUtil.getInstance()
                .playSoundOfAsset(getAudioFilePath(FIRST_TIP));
    }

    private void gotoConfigWifi() {

        // Coming back from the QR page stops any wave in progress and any Elian sending.
        NetConfigUtil.stopNewWave();

        // Restores the input form after the mLabel2 state and re-enables the step prompt.
        if (mLabel2.getVisibility() == View.VISIBLE) {
            mLabel1.setVisibility(View.VISIBLE);
            mLabel2.setVisibility(View.GONE);
            mForm.setVisibility(View.VISIBLE);
            mConfigHelp.setVisibility(View.GONE);
            needPlaySound = true;
        }
        handler.post(stopElianRunnable);
        sendConfigSuccessFlag = false;
        // Quotes are stripped, so a returned value of "Home" in quotes becomes Home; the wave and
        // QR code carry this stripped form.
        SSID = wifiConfigManager.getSSID().replace("\"", "");
        editTextSSID.setText(SSID);

        if (null != wifiPwd) {
            editTextWifiPwd.setText(wifiPwd);
        }
        editTextWifiPwd.requestFocus();

        // With a scan entry the next button is enabled. Without one the 5 GHz note is cleared, and
        // the button keeps whatever enabled state it had.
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

        // Applies the input type that matches the eye toggle, using the same rule as its listener.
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

        if (deviceType == ADD_DEVICE_BY_DOORBELL) {
            mSuggest1.setText(R.string.config_wifi_suggest_doorbell);
            mSuggest3.setVisibility(View.VISIBLE);
        }
        secondNextTipButton.setText(R.string.next_tip);

        //ssid 包含中文时猫眼设备不支持
        if (RegularUtil.isContainChinese(SSID) && deviceType == ADD_DEVICE_BY_CAT) {
            // A CAT device with a Chinese character in the SSID is blocked here: the note and the
            // link to Wi-Fi settings are shown, next is disabled and a dialog explains why.
            notSupport5G.setVisibility(View.VISIBLE);
            notSupport5G.setText(R.string.not_support_chinese);
            secondNextTipButton.setEnabled(false);
            //警示用户修改 wifi 名称的弹框
            change5G.setVisibility(View.VISIBLE);
            change5G.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            change5G.setOnClickListener(this);
            showChineseDialog();
        }
    }

    private void showChineseDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        CustomDialog mDialog = builder
                .setMessage(R.string.adddevice_tip_chinese)
                .setPositiveButton(R.string.i_know, new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        mDialog.show();
    }

    private void gotoSendWaveStep() {

        // Captures the password from the edit box before the QR code and wave payload are built
        // from it.
        wifiPwd = editTextWifiPwd.getText().toString();
        initThirdlayout();

    }

    // 第三步界面
    private void initThirdlayout() {
        String deviceNumStr = getString(R.string.device_add_by_notice);
        String qrInputCodeForNext_str = "";

        // Doorbells get a different lead text; both branches use add_dev_send_received as the
        // coloured part.
        if (deviceType == ADD_DEVICE_BY_DOORBELL) {
            deviceNumStr = getString(R.string.device_add_by_notice_connect);
            qrInputCodeForNext_str = getString(R.string.add_dev_send_received);
            StringFormatUtil stringFormatUtil = new StringFormatUtil(this,
                    deviceNumStr, qrInputCodeForNext_str,
                    R.color.btn_red_color).fillColor();
            device_add_byqr_notice.setText(stringFormatUtil.getResult());
        } else {
            qrInputCodeForNext_str = getString(R.string.add_dev_send_received);
            StringFormatUtil stringFormatUtil = new StringFormatUtil(this,
                    deviceNumStr, qrInputCodeForNext_str,
                    R.color.btn_red_color).fillColor();
            device_add_byqr_notice.setText(stringFormatUtil.getResult());
        }

        //生成二维码
        ImageView img = (ImageView) findViewById(R.id.elian_config_qr);

        // The QR content comes from the SSID text view and the password box, not from the SSID and
        // wifiPwd fields, and is drawn at 250 dp.
        img.setImageBitmap(create2DCode(CommonUtil.createNewWifiConfigQRStr(editTextSSID.getText().toString(), editTextWifiPwd.getText().toString()), 250));
        img.setScaleType(ScaleType.CENTER_CROP);

        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initBigQRDialog();
            }
        });

        // Shows the notice dialog; its confirm button is what starts the first sound wave on this
        // page.
        initNoticeDialog();
        elianconfit_third_next_tip = (Button) findViewById(R.id.elianconfit_third_next_tip);
        elianconfit_third_next_tip.setOnClickListener(this);

        // Rebuilds the volume dots and the seek bar each time the page is entered.
        setSeekbar();

    }

    private void setSeekbar() {
        LinearLayout bg_container = null;
        pointArray.clear();
        bg_container = (LinearLayout) findViewById(R.id.seekbar_bg_container);
        bg_container.removeAllViews();
        // 39 slots: odd positions are invisible spacers, and the 20 even ones are the dots kept in
        // pointArray. All slots have equal weight, so they spread evenly across the container.
        for (int i = 0; i < 39; i++) {
            View point = new View(JVAddDevWithWaveAndQRActivity.this);
            LinearLayout.LayoutParams params = new LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            if (i % 2 == 1)
                point.setVisibility(View.INVISIBLE);
            else {
                point.setBackgroundResource(R.drawable.adddevice_seekbar_point_shape);
                pointArray.add(point);
            }
            point.setLayoutParams(params);
            bg_container.addView(point);

        }

        // getThumb exists from API 16, hence the version check. The thumb is tinted transparent so
        // only the dots show the level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            adddevice_seekbar.getThumb().setColorFilter(
                    getResources().getColor(R.color.transparent),
                    PorterDuff.Mode.SRC);
            adddevice_seekbar.invalidate();
        }

        adddevice_seekbar
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Maps progress 0 to 100 onto the stream range; for example, progress 47
                        // with maxVolume 15 gives 705 / 100 = 7.
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, maxVolume * progress
                                        / 100, 0);

                        for (int i = 0; i < pointArray.size(); i++) {
                            // Dots with index up to progress * 20 / 100 are lit. Progress 47 gives
                            // 9, lighting dots 0 to 9; progress 100 gives 20, lighting all twenty;
                            // at 0 the first dot stays lit.
                            if (i <= (progress * 20) / 100) {
                                pointArray.get(i)
                                        .setBackgroundResource(
                                                R.drawable.adddevice_seekbar_point_shape);
                            } else {
                                pointArray.get(i)
                                        .setBackgroundResource(
                                                R.drawable.adddevice_seekbar_point_shape1);
                            }
                        }
                    }
                });
        // Sets the starting position from the current volume, rounded up, for example 7 of 15
        // giving 47. This also fires onProgressChanged, which writes the volume back.
        adddevice_seekbar.setProgress((currentVolume * 100 + maxVolume - 1) / maxVolume);
    }

    private void gotoFailStep() {
        // Retry returns to the reset page and hides the stop link, the 5 GHz note and the first
        // two suggestions, so the next pass starts from a plain state.
        findViewById(R.id.wave_config_fail_btn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        configOnShowIndex = FIRST_TIP;
                        showTip(FIRST_TIP);
                        mSearchStop.setVisibility(View.GONE);
                        notSupport5G.setVisibility(View.INVISIBLE);
                        mSuggest1.setVisibility(View.GONE);
                        mSuggest2.setVisibility(View.GONE);
                    }
                });
    }

    private void initNoticeDialog
            () {
        // Returns early while the dialog is still showing, so onResume or a page rerun does not
        // stack a second one.
        if (NoticeDialog != null && NoticeDialog.isShowing()) {
            return;
        }
        final View noticeView = View.inflate(JVAddDevWithWaveAndQRActivity.this,
                R.layout.dialog_adddev_qr_notice, null);
        // Doorbells get their own animation and tip text.
        if (deviceType == ADD_DEVICE_BY_DOORBELL) {
            GifView gifView = (GifView) noticeView
                    .findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
            gifView.setMovieResource(R.drawable.icon_adddev_qr_notice_doorbell);
            ((TextView) noticeView.findViewById(R.id.tv_add_qr_tip))
                    .setText(R.string.add_dev_qr_tip_doorbell);
        }
        Button confirmButton = (Button) noticeView
                .findViewById(R.id.device_add_notice_confirm);
        // Confirm dismisses the dialog and starts the wave, using the same payload format as
        // onResume.
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NoticeDialog.dismiss();
                String passWd = String.format("%s;%s;", SSID, wifiPwd);
                new SendWaveTask().execute(passWd);
            }
        });

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setScalWidth(0.7777778f);
        NoticeDialog = builder.setTitle("").setContentView(noticeView)
                .create();
        NoticeDialog.setCancelable(false);
        NoticeDialog.show();
        // Any key other than volume up or down dismisses the dialog without sending; volume keys
        // pass through to adjust the level.
        NoticeDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                        && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                    NoticeDialog.dismiss();
                    return true;
                }

                return false;
            }

        });
    }

    /**
     * 仅仅用来作为二维码展示
     */
    private void initJustNoticeDialog() {
        // Help copy of the notice, opened from the top-bar button. It uses the same layout, but
        // confirm only dismisses, and every key, volume included, closes it.
        final View noticeView = View.inflate(JVAddDevWithWaveAndQRActivity.this,
                R.layout.dialog_adddev_qr_notice, null);
        if (deviceType == ADD_DEVICE_BY_DOORBELL) {
            GifView gifView = (GifView) noticeView
                    .findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
            gifView.setMovieResource(R.drawable.icon_adddev_qr_notice_doorbell);
        }
        final Button confirmButton = (Button) noticeView
                .findViewById(R.id.device_add_notice_confirm);

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setScalWidth(0.7777778f);
        final CustomDialog mDialog = builder.setTitle("").setContentView(noticeView)
                .create();

        mDialog.show();
        mDialog.setCancelable(false);
        mDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                mDialog.dismiss();
                return true;
            }

        });

        confirmButton.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

    }

    CustomDialog bigQRDialog = null;

    /**
     * 展示放大的配网二维码
     */
    private void initBigQRDialog() {
        // Builds the same QR content again and shows it fit-centred in a full-width dialog;
        // tapping the image or pressing back closes it.
        final View bigQRView = View.inflate(JVAddDevWithWaveAndQRActivity.this,
                R.layout.dialog_big_qr, null);

        final ImageView img = (ImageView) bigQRView.findViewById(R.id.big_qr);
        img.setImageBitmap(create2DCode(CommonUtil.createNewWifiConfigQRStr(editTextSSID.getText().toString(), editTextWifiPwd.getText().toString()), 250));
        img.setScaleType(ScaleType.FIT_CENTER);


        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bigQRDialog.dismiss();
            }
        });

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setScalWidth(1f);

        bigQRDialog = builder.setTitle("").setContentView(bigQRView)
                .create();

        bigQRDialog.show();
        bigQRDialog.setCancelable(true);
    }

    private synchronized void gotoSendWave() {

        // The button text is hidden and the wave animation runs until SendWaveTask.onPostExecute
        // restores them.
        sendWaveBtn.setTextColor(Color.TRANSPARENT);
        view_waveline.setVisibility(View.VISIBLE);
        view_waveline.startAnim();

        AudioUtil.getInstance().stop();

        String send_sound_wave_tip = getResources().getString(
                R.string.add_dev_send_finish);
        String send_success = getResources().getString(
                R.string.add_dev_send_received);
        StringFormatUtil formatUtil = new StringFormatUtil(this,
                send_sound_wave_tip, send_success, R.color.btn_red_color)
                .fillColor();

        thirdTitleText.setText(formatUtil.getResult());

        // Next stays disabled while the wave plays.
        thirdNextTipButton.setEnabled(false);

        if (AppConsts.DEBUG_STATE) {
            ToastUtil.show(this, "wifi密码：" + wifiPwd);
        }

        String passWd = String.format("%s;%s;", SSID, wifiPwd);

        new SendWaveTask().execute(passWd);

    }

    /**
     * Plays the credential sound wave off the UI thread; the argument is the SSID;password;
     * string, and the result is always null. onPostExecute re-enables next and ends the animation.
     */
    class SendWaveTask extends AsyncTask<String, String, Integer> {

        @Override
        protected Integer doInBackground(String... arg0) {
            // 强声波
            NetConfigUtil.newSendSoundWave(arg0[0], REPEATE_TIME);
            return null;

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            thirdNextTipButton.setEnabled(true);
            view_waveline.stopAnim();
            sendWaveBtn.setTextColor(Color.WHITE);
            view_waveline.setVisibility(View.GONE);
        }

    }

    private void startElian() {

        // setUpElianInfo runs first so mAuthMode matches the current network; if Elian is already
        // running, nothing else happens.
        setUpElianInfo();
        if (runningElianFlag) {
            return;
        }

        MyLog.e("LOOOG_DEVICE", "startElian-启动智联路由配置");

        if (AppConsts.DEBUG_STATE) {
            MyLog.e("LOOOG_DEVICE", "startElian-启动智联路由配置");
            ToastUtil.show(this, "启动智联路由配置 wifi密码：" + wifiPwd);
        }


        // Elian and OMNI sending start together, and stopElianRunnable stops both.
        NetConfigUtil.sendElian(SSID, wifiPwd, mAuthMode);

        startOMNI();

        runningElianFlag = true;

    }

    /**
     * Posted to the handler from several places. It returns at once when nothing is running;
     * otherwise it stops Elian, OMNI and Hisi sending together.
     */
    private Runnable stopElianRunnable = new Runnable() {

        @Override
        public void run() {

            MyLog.e("LOOOG_DEVICE", "stopElianRunnable-停止智联路由配置");
            if (!runningElianFlag) {
                return;
            }

            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(JVAddDevWithWaveAndQRActivity.this, "停止智联路由配置");
            }
            NetConfigUtil.stopElian();
            stopOMNI();
            stopHisiConfig();
            runningElianFlag = false;

        }
    };

    private void setUpElianInfo() {
        // Uses the cached scan entry, fetching it once if missing; with no entry, mAuthMode keeps
        // its previous value.
        if (scanResult == null) {
            scanResult = wifiConfigManager.getCurrentScanResult();
        }
        if (scanResult == null) {
            return;
        }

        // Capabilities are matched by substring; for example, [WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]
        // sets both PSK flags.
        boolean supportWPA = scanResult.capabilities.contains("WPA-PSK");
        boolean supportWPA2 = scanResult.capabilities.contains("WPA2-PSK");
        boolean supportWPAE = scanResult.capabilities.contains("WPA-EAP");
        boolean supportWPA2E = scanResult.capabilities.contains("WPA2-EAP");
        boolean supportWEP = scanResult.capabilities.contains("WEP");
        // Checked in order: WEP maps to the open code, then the PSK combinations, then the EAP
        // combinations, and anything else is open. For the example above the result is
        // AuthModeWPA1PSKWPA2PSK, value 9.
        if (supportWEP) {

            mAuthMode = AuthModeOpen;
            return;
        }
        if (supportWPA && supportWPA2) {
            mAuthMode = AuthModeWPA1PSKWPA2PSK;
            return;
        }

        if (supportWPA2) {
            mAuthMode = AuthModeWPA2PSK;
            return;
        }
        if (supportWPA) {
            mAuthMode = AuthModeWPAPSK;
            return;
        }

        if (supportWPAE && supportWPA2E) {
            mAuthMode = AuthModeWPA1WPA2;
            return;
        }

        if (supportWPA2E) {
            mAuthMode = AuthModeWPA2;
            return;
        }
        if (supportWPAE) {
            mAuthMode = AuthModeWPA;
            return;
        }

        mAuthMode = AuthModeOpen;

    }


    private void startSearch() {
        // Resets the progress and tick count, clears the stop flag and plays the searching prompt.
        mProgress.setProgress(0);
        timeOutSize = 0;
        stopSearch = false;

        AudioUtil.getInstance().playSoundOfAsset(
                getAudioFilePath(LAST_TIP));

        // Cancels any previous timer, so two searches never tick at once.
        if (searchTimer != null) {
            searchTimer.cancel();

        }
        mProgress.setInnerText("0%");
        // Daemon timer that fires every second after a one-second delay. Its task runs on the
        // timer thread, so every view change is posted to the handler.
        searchTimer = new Timer(true);
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The stop link appears once more than ten ticks have passed, that is from the
                // 12th run.
                if (mSearchStop.getVisibility() == View.GONE
                        && timeOutSize > 10) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            mSearchStop.setVisibility(View.VISIBLE);
                        }
                    });

                }
                // At 60 ticks the timeout handler is posted. The count starts at 0, so this
                // happens on the 61st run, about 61 seconds in.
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

                // Broadcasts go out when the incremented count is a multiple of 3, that is on runs
                // 3, 6, 9 and so on.
                if (timeOutSize % 3 == 0) {
                    // 局域网广播搜索设备
                    sendSearchBroadCast();
                }
            }
        }, TIME_PERIOD, TIME_PERIOD);
        // The first server online check waits 45 seconds; later checks follow every 10 seconds
        // through checkOnline10.
        checkOnline(45);
    }

    private void stopSearch() {
        // The flag is set first so in-flight callbacks see it. The timer, audio, configuration
        // sending and pending online polls are then stopped.
        stopSearch = true;
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer.purge();
        }
        AudioUtil.getInstance().stop();
        handler.post(stopElianRunnable);
        stopCheckOnline();
    }

    private void sendSearchBroadCast() {
        if (stopSearch) {
            return;
        }

        // Each broadcast runs on a new named thread and holds the PlayUtil class lock, so
        // broadcasts started here run one at a time.
        Thread t = new Thread() {

            @Override
            public void run() {
                super.run();
                synchronized (PlayUtil.class) {
                    MyLog.e("LOOOG_DEVICE", "sendSearchBroadCast-E timeOutSize = " + timeOutSize);
                    // connWay picks the LAN search mode passed to FunctionUtil: 1 and 3 pass
                    // themselves, and any other value passes 0.
                    if (connWay == 1) {
                        MyLog.e("LOOOG_STREAM_CAT", "--开始--流媒体局域网广播回调");
                        MyLog.e("LOOOG_DEVICE", "sendSearchBroadCast-Center startStreamCatSearchDev");
                        FunctionUtil.lanSearchDevice(1);
                    } else if (connWay == 3) {
                        MyLog.e("LOOOG_DEVICE", "sendSearchBroadCast-Center octLanSearchDevice");
                        MyLog.e("LOOOG_STREAM_CAT", "--开始--云视通2.0局域网广播回调");
                        FunctionUtil.lanSearchDevice(3);
                    } else {
                        FunctionUtil.lanSearchDevice(0);
                    }
                }
            }
        };
        t.setName("sendSearchBroadCast");
        t.start();
    }

    private void handleSearchTimeOut() {// 超时结束
        // Used by both the timer and the stop link. It ends the search, shows the failed page and
        // stops the Wi-Fi prompt from replaying on the retry.
        stopSearch();
        configOnShowIndex = FAIL_TIP;
        needPlaySound = false;
        showTip(configOnShowIndex);
    }

    public Bitmap create2DCode(String content, float width) {
        // Stays null if encoding fails, so the ImageView then receives a null bitmap.
        Bitmap scaledBitmap = null;
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            // UTF-8 keeps non-ASCII SSIDs intact, margin 0 removes the quiet zone, and level L
            // uses the lowest error correction, which gives the fewest modules.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.MARGIN, 0);
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            // The width in dp, for example 250, is converted to pixels for both sides.
            BitMatrix matrix = new MultiFormatWriter().encode(content,
                    BarcodeFormat.QR_CODE, LocalDisplay.dp2px(width), LocalDisplay.dp2px(width), hst);
            int width2 = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width2 * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width2; x++) {
                    // Set modules become opaque black. Unset entries stay 0, which in ARGB_8888 is
                    // fully transparent, so the background shows through.
                    if (matrix.get(x, y)) {
                        pixels[y * width2 + x] = 0xff000000;
                    }
                }
            }

            scaledBitmap = Bitmap.createBitmap(width2, height,
                    Bitmap.Config.ARGB_8888);
            scaledBitmap.setPixels(pixels, 0, width2, 0, 0, width2, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.not_support_5G_change:
                // Opens the system Wi-Fi settings so the user can rename the network or change to
                // another one.
                Intent intent_wifi = new Intent(
                        Settings.ACTION_WIFI_SETTINGS);
                intent_wifi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_wifi);
                break;
            case R.id.elianconfit_third_next_tip: {
                // Moves from the QR page to searching and stops the wave.
                configOnShowIndex = LAST_TIP;
                showTip(LAST_TIP);
                NetConfigUtil.stopNewWave();
            }
            break;
            case R.id.waveconfig_second_next_tip:
                // An SSID text containing both ssid and unknown, all lower or all upper case, such
                // as <unknown ssid>, means the network name could not be read. The help dialog is
                // then shown and the step does not advance.
                if (editTextSSID.getText().toString()
                        .contains("ssid")
                        || editTextSSID.getText().toString()
                        .contains("SSID")) {

                    if (editTextSSID.getText().toString()
                            .contains("unknown")
                            || editTextSSID.getText().toString()
                            .contains("UNKNOWN")) {

                        showLocalHelp();
                        break;

                    }
                }
                // SSID 有效时继续下一步
            case R.id.wave_config_second_next:
            case R.id.waveconfig_third_next_tip: {

                // In the mLabel2 state, next restarts from the reset page; otherwise it advances
                // one page.
                if (mLabel2.getVisibility() == View.VISIBLE) {

                    configOnShowIndex = FIRST_TIP;
                    showTip(configOnShowIndex);
                } else {
                    nextTip(1);
                }
                break;
            }

            case R.id.apconfig_first_next_tip: {
                nextTip(1);
                break;
            }
            case R.id.elian_config_help: {
                Intent intent = new Intent(this,
                        JVElianFailedActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.left_btn: {
                onBackPressed();
                break;
            }
            case R.id.wave_config_second_send_btn:
                AudioUtil.getInstance().stop();

                // Sending forces maximum volume and reads the final password before gotoSendWave
                // builds the payload.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        maxVolume, 0);

                sendConfigSuccessFlag = true;

                editTextWifiPwd.clearFocus();
                wifiPwd = editTextWifiPwd.getText().toString();
                gotoSendWave();
                break;

            case R.id.waveconfig_last_stop:
                // The stop link ends the search as if it had timed out.
                handleSearchTimeOut();
                break;
        }
    }

    // 显示帮助
    protected void showLocalHelp
            () {
        // Reuses the offline-alarm tips layout with its checkbox hidden. Confirming reloads the
        // SSID text from WifiConfigManager as returned, without the quote stripping done in
        // gotoConfigWifi.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_offline_alarm_tips, null);
        CheckBox checkBox = (CheckBox) layout
                .findViewById(R.id.not_alert_checkbox);
        TextView textView = (TextView) layout
                .findViewById(R.id.tips_content);
        textView.setText(R.string.ssid_tip);
        checkBox.setVisibility(View.INVISIBLE);
        builder.setViewStyle(2);
        builder.setTitle(R.string.tips_warmly)
                .setPositiveButton(R.string.sure,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                editTextSSID.setText(
                                        wifiConfigManager.getSSID());
                            }
                        }).setContentView(layout);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void addDevice() {
        MyLog.e("LOOOG_DEVICE", "sendSearchBroadCast-addDevice needBind=" + needBind);
        // Unbound path: the server-side credentials are reset to admin with an empty password (the
        // response is not checked), the local record gets the found ip and port, and the flow
        // moves on.
        if (!needBind) {
            dismissDialog();
            stopSearch();
            ToastUtil.show(JVAddDevWithWaveAndQRActivity.this,
                    R.string.ap_wifi_set_success);

            WebApiImpl.getInstance().modifyDeviceReset(
                    qrDeviceNum, "admin", "", 1,
                    new ResponseListener<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject result) {
                        }

                        @Override
                        public void onError(RequestError error) {
                        }
                    });

            // If the number is not in the local list, the update is skipped but the flow still
            // goes on to quitGotoPlay.
            device = DeviceListUtil.getDeviceByNum(qrDeviceNum);
            if (device != null) {
                device.setUser("admin");
                device.setPwd("");
                device.setOnline(true);
                device.setIp(qrDeviceIp);
                device.setPort(qrDevicePort);
                MyLog.e("3Minute-123", this+"-1");
                JVDeviceGroupManager.getInstance().updateDevice(device);
            }

            quitGotoPlay();
            return;
        }
        // Bound path: a progress dialog is shown, and addDeviceListener finishes the flow.
        createDialog(R.string.dialog_add, false);
        WebApiImpl.getInstance().addDeviceAndResetPwd(qrDeviceNum,
                addDeviceListener);
    }

    private ResponseListener<JSONObject> addDeviceListener = new ResponseListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {

            // Builds the device from the server reply and stores it with admin and an empty
            // password, marked online. The group is then refreshed so other screens see the
            // device.
            final JVDevice jvDevice = new JVDevice();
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
            MyLog.e("8hjdjsfsj-wave&qr",
                    "add device onSuccess: name = " + device.getUser()
                            + "; pwd = " + device.getPwd() + "; ip = " + device.getIp()
                            + "; port = " + device.getPort());
            JVDeviceGroupManager.getInstance().updateDevice(device);
            JVDeviceGroupManager.getInstance().refreshAndSendNotice(device.getFullNo());

            // After 2.5 s the dialog closes and the flow goes on to quitGotoPlay.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissDialog();
                    ToastUtil.show(JVAddDevWithWaveAndQRActivity.this,
                            R.string.mydev_add_success);

                    quitGotoPlay();
                }
            }, 2500);
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            String str = getResources().getString(
                    R.string.mydev_add_error)
                    + ":" + error.errmsg;
            MyLog.e("LOOOG_DEVICE", "add device fail: " + str);
            ToastUtil.show(JVAddDevWithWaveAndQRActivity.this, str, 1);
            // On failure the server message is shown, and the activity quits 2 s later through
            // WHAT_DELAY_FINISH in onHandler.
            handler.sendEmptyMessageDelayed(SelfConsts.WHAT_DELAY_FINISH, 2000);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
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

    OnlineResponseListener checkOnlineListener = new OnlineResponseListener();

    private class OnlineResponseListener implements
            ResponseListener<JSONArray> {
        @Override
        public void onSuccess(JSONArray result) {
            // The stopSearch check is required. stopCheckOnline() removes only pending polls, so a
            // request already sent can still reply after the search has ended.
            if (stopSearch) {
                return;
            }
            MyLog.e("checkOnline", "onSuccess result = " + result);
            // Reads the online field of the first array entry. A value of 1 stops the search and
            // adds the device after 100 ms; any other value schedules another poll.
            if (result.getJSONObject(0).getInteger("online").intValue() == 1) {
                stopSearch();

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (AppConsts.DEBUG_STATE) {
                            ToastUtil.show(JVAddDevWithWaveAndQRActivity.this, "获取服务器状态为在线，直接添加");
                        }
                        addDevice();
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
            // Errors schedule another poll in the same way as an offline reply.
            handler.postDelayed(checkOnline10, 0);
        }
    }

    /**
     * Polls again ten seconds later; removing it in stopCheckOnline ends the loop.
     */
    Runnable checkOnline10 = new Runnable() {
        @Override
        public void run() {
            checkOnline(10);
        }
    };

    Runnable checkOnlineRequest = new Runnable() {
        public void run() {

            WebApiImpl.getInstance().getDeviceOnlineList(qrDeviceNum,
                    checkOnlineListener);
        }
    };

    /**
     * delay is in seconds; the request runs on the handler after delay * 1000 ms.
     */
    private void checkOnline(int delay) {
        handler.postDelayed(checkOnlineRequest, delay * 1000);
    }

    /**
     * Removes both the pending retry and the pending request.
     */
    private void stopCheckOnline() {
        handler.removeCallbacks(checkOnline10);
        handler.removeCallbacks(checkOnlineRequest);
    }

    private void startHisiConfig
            (String pwd) {
        if (isHisiConfiging) {
            return;
        }
        if (AppConsts.DEBUG_STATE) {
            MyLog.d("hisi config start");
        }

        // Network security, phone IP and SSID come from WiFiAdmin; the port and message values are
        // the constants above.
        WiFiAdmin wifiAdmin = new WiFiAdmin(this);

        HisiLibApi.setNetworkInfo(wifiAdmin.getSecurity(),
                ONLINE_PORT_BY_TCP, ONLINE_MSG_BY_TCP,
                wifiAdmin.getWifiIPAdress(), wifiAdmin.getWifiSSID(), pwd,
                "123456");
        // Starts the multicast thread and marks Hisi as configuring, so stopHisiConfig can stop
        // it.
        sendMessage();
        isHisiConfiging = true;
    }

    /**
     * 发送组播
     *
     */
    public int sendMessage
    () {
        //线程
        mMessageSend = new MessageSend(this);
        // Creates a new MessageSend on each call and keeps only the latest one in mMessageSend;
        // always returns 0.
        mMessageSend.multiCastThread();

        return 0;
    }

    private void stopHisiConfig
            () {
        // Stops only after a start has happened, since mMessageSend is created by sendMessage.
        if (isHisiConfiging) {
            if (AppConsts.DEBUG_STATE) {
                MyLog.d("hisi config stop");
            }
            mMessageSend.stopMultiCast();
            isHisiConfiging = false;
        }
    }

    private void startOMNI() {
        if (isOMNIConfiging) {
            return;
        }
        try {
            // Clears any stored network id before one-key configuration. Exceptions are printed
            // and the flag is still set, so stopOMNI will still run its stop calls.
            omniCfgSender.clearNetworkId();
            // 启动一键配置
            omniCfgSender.oneKeyConfiguration(SSID, wifiPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isOMNIConfiging = true;
    }

    private void stopOMNI() {
        if (isOMNIConfiging) {
            try {
                // Clears the id, then stops the UDP server and probing; the flag is cleared even
                // if one of the calls throws.
                omniCfgSender.clearNetworkId();
                // 停止服务
                omniCfgSender.stopUdpServer();
                omniCfgSender.stopProbing(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isOMNIConfiging = false;
        }
    }


    @Override
    public void finish() {
        // Unregisters here as well as in onDestroy; quit and getCloudFreePower both end through
        // finish.
        unregisterVolumeChangeReceiver();
        super.finish();
    }

    private void registerVolumeChangeReceiver() {
        // Watches all of Settings.System, including descendants, with callbacks on a handler
        // created here. onChange re-reads the music volume to repaint the dots.
        mSettingsContentObserver = new SettingsContentObserver(this,
                new Handler());
        getApplicationContext()
                .getContentResolver()
                .registerContentObserver(
                        android.provider.Settings.System.CONTENT_URI, true,
                        mSettingsContentObserver);
    }

    private void unregisterVolumeChangeReceiver() {
        getApplicationContext().getContentResolver().unregisterContentObserver(
                mSettingsContentObserver);
    }

    public class SettingsContentObserver extends ContentObserver {
        Context context;

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AudioManager audioManager1 = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager1
                    .getStreamVolume(AudioManager.STREAM_MUSIC);

            // Same lighting rule as the seek bar, but computed from the volume: volume 7 of 15
            // gives 7 * 2000 / 15 = 933, then 933 / 100 = 9, so dots 0 to 9 are lit. maxVolume
            // must be non-zero.
            for (int i = 0; i < pointArray.size(); i++) {
                if (i <= (currentVolume * 20 * 100 / maxVolume) / 100) {
                    pointArray.get(i).setBackgroundResource(
                            R.drawable.adddevice_seekbar_point_shape);
                } else {
                    pointArray.get(i).setBackgroundResource(
                            R.drawable.adddevice_seekbar_point_shape1);
                }
            }
        }
    }

    public void getCloudFreePower
            () {
        // Asks whether a free cloud-storage period was opened for this device; on error it only
        // finishes.
        WebApiImpl.getInstance().getCsFreeOpen(
                qrDeviceNum,
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onError(RequestError error) {
                        MyLog.e(TAG, "getCsFreeOpen-error=" + error.errmsg);
                        finish();
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MyLog.e(TAG, "getCsFreeOpen-result=" + result);
                        // isOpen 1 opens the free cloud page. Any other value goes to the main
                        // list for doorbells, which also stores the number in preferences, or to
                        // multi-play for other devices.
                        int isOpen = result.getInteger("isOpen");
                        if (AppConsts.DEBUG_STATE) {
                            ToastUtil.show(JVAddDevWithWaveAndQRActivity.this, "result="
                                    + result + ";0:没资格开通，不显示；1:开通成功，显示");
                        }
                        if (1 == isOpen) { // 更多功能跳转到云存储免费一个月的界面；
                            Intent intent = new Intent();
                            intent.setClass(JVAddDevWithWaveAndQRActivity.this,
                                    JVCloudFreeOneMonthActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("channelNo", 1);
                            intent.putExtra("devFullNo",
                                    qrDeviceNum);
                            intent.putExtra("devNickName",
                                    qrDeviceNum);
                            intent.putExtra("isFish", false);
                            // The ip and port are passed only when the LAN search filled
                            // qrDeviceIp; the server online path leaves it empty.
                            if (!"".equalsIgnoreCase(qrDeviceIp)) {
                                intent.putExtra("ip",
                                        qrDeviceIp);
                                intent.putExtra("port", qrDevicePort);
                            }
                            startActivity(intent);
                            finish();
                        } else { // 直接观看总览；
                            Intent intent = new Intent();
                            if (deviceType == ADD_DEVICE_BY_DOORBELL) {
                                intent.setClass(JVAddDevWithWaveAndQRActivity.this,
                                        JVMainActivity.class);   //总览还是跳转到列表页面
                                MySharedPreference.putString("doorbell_add_new_no", qrDeviceNum);
                            } else {
                                intent.setClass(JVAddDevWithWaveAndQRActivity.this,
                                        JVMultiPlayActivity.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("channelNo", 1);
                            intent.putExtra("devFullNo",
                                    qrDeviceNum);
                            intent.putExtra("devNickName",
                                    qrDeviceNum);
                            intent.putExtra("isFish", false);
                            if (!"".equalsIgnoreCase(qrDeviceIp)) {
                                intent.putExtra("ip",
                                        qrDeviceIp);
                                intent.putExtra("port", qrDevicePort);
                            }

                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }
}
