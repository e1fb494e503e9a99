/*
 * Guides the user through adding a device over Wi-Fi in four steps, each a stacked layout shown
 * one at a time: a reset prompt, Wi-Fi password entry, sending the network details, and a search
 * for the device. The SSID and password go out both as a sound wave repeated by a background task
 * and through NetConfigUtil's Elian sending, which is stopped on each step change or after 120 s.
 * The search step runs a one-second timer that sends LAN broadcasts, whose replies come back
 * through onNotify and onHandler. Alongside it, a server online poll starts after 40 s, and
 * whichever one matches qrDeviceNum first leads to addDevice. configOnShowIndex is the shared
 * state that decides which step is visible, whether search replies are used, and where the back
 * key goes.
 */
package com.dratelor.xiaowei.adddevice;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.AudioUtil;
import com.dratelor.common.utils.StringFormatUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.NetConfigUtil;
import com.dratelor.encode.encodebean.BroadBean;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.WifiConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * @ClassName: JVAddWifiDeviceActivity
 * @Description: 添加设备（WIFI模式）
 */
public class JVAddWifiDeviceActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Current network name with the surrounding quotes stripped, filled in each time the password
     * step is entered and used in the sent packet and in Elian.
     */
    private String SSID;
    /**
     * Password taken from the field when leaving the password step or pressing send; it is written
     * back into an empty field when the user steps back.
     */
    private String wifiPwd;
    /**
     * Number of LAN search broadcasts sent in the current search, reset to 0 by startSearch and
     * compared with MAX_TIMEOUT_SIZE by the timer.
     */
    private int timeOutSize;
    private TextView sendWaveText, thirdTitleText, thirdTitleTipText;
    private Button firstNextTipButton, secondNextTipButton, thirdNextTipButton;
    private EditText editTextSSID, editTextWifiPwd;
    private ToggleButton pwdEyeButton;
    private ImageView firstTipImage, sendWaveImage, searchImage, nearToCatOutsideImage;
    private TextView firstTitleText;
    private TextView lastTitleText;
    private TextView lastTimeText;
    private TextView ssidFrequencyText;
    private TextView notSupport5G;

    /**
     * Scan entry for the connected network; its frequency picks the band label and its
     * capabilities string picks mAuthMode.
     */
    private ScanResult scanResult;
    /**
     * Index of the visible step, from FIRST_TIP to LAST_TIP; nextTip keeps it in that range.
     */
    private int configOnShowIndex;
    private TopBarLayout mTopBarView;
    private View configOnShowView;
    private Timer searchTimer;
    private CustomDialog searchFailedDialog;
    private WifiConfigManager wifiConfigManager;
    /**
     * Devices found by LAN search in this session, keyed by full number so a repeated reply for
     * the same device is ignored.
     */
    private HashMap<String, Device> deviceSearchList;
    private CustomDialog resultDialog;
    private ListView resultListView;

    /**
     * Set by stopSearch and by a positive online reply, cleared by startSearch; while true,
     * broadcasts are not sent and LAN and online replies are dropped.
     */
    private boolean stopSearch;
    private int deviceType;
    /**
     * Asset folder prefix for step sounds; getAudioFilePath joins it with a name from stepSoundZH
     * or stepSoundEN.
     */
    final String dir = "waveconfig" + File.separator;
    String[] stepSoundZH;
    String[] stepSoundEN;

    /**
     * Device number passed in by the caller; it picks deviceType by prefix, is the number LAN
     * replies must match, and is what gets polled and bound on the server.
     */
    private String qrDeviceNum = "";
    /**
     * When false, addDevice reports success and closes without calling the server.
     */
    private boolean needBind = true;
    /**
     * Set when the server bind succeeds or by searchEndByQRDeviceNum; refreshSearChList uses its
     * own local instead.
     */
    private Device device;

    /**
     * Music stream volume the user had, restored on back and on next, because pressing send raises
     * the stream to maxVolume.
     */
    private int currentVolume = 0;
    private int maxVolume = 0;
    private AudioManager audioManager;

    /**
     * Visibility for the near-to-device image on the send step, set to VISIBLE only for device
     * types 3, 5 and 6.
     */
    private int nearToVisibility = View.GONE;

    //for tips flow.
    private final int FIRST_TIP = 0;
    /**
     * With FIRST_TIP above, these step numbers index both waveConfigLayoutArray and the step sound
     * arrays, so their order must match the layouts added in initWaveConfigLayout.
     */
    private final int SECOND_TIP = 1;
    private final int THIRD_TIP = 2;
    private final int LAST_TIP = 3;
    private final int MIN_WIFI_PWD_LENGHT = 8;
    /**
     * MAX_TIMEOUT_SIZE counts broadcasts, one per TIME_PERIOD tick, so a search gives up after
     * about 60 × 1000 ms once all broadcasts have completed.
     */
    private final int AUTO_SEARCH_DELAY = 60000;
    private final int MAX_TIMEOUT_SIZE = 60;
    private final int TIME_PERIOD = 1000;
    //声波重复发送次数
    private final int REPEATE_TIME = 3;
    //广播是否超时
    private final int TIME_OUT = 1;
    /**
     * TIME_OUT and TIME_OK are matched against the "timeout" field read in handleSearchResult.
     */
    private final int TIME_OK = 0;

    //是否已点击发送配置
    boolean sendConfigSuccessFlag = false;
    /**
     * True between a real sendElian call and the matching stopElian; it keeps startElian from
     * sending twice and makes stopElianRunnable do nothing when idle.
     */
    private boolean startElainFlag;

    private CompoundButton.OnCheckedChangeListener pwdOnCheckedChangeListener;
    /**
     * Enables the password step's next button only while the field holds at least
     * MIN_WIFI_PWD_LENGHT characters.
     */
    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Follows the length both ways, so fewer than 8 characters keeps it off.
            secondNextTipButton.setEnabled(s.toString().length() >= MIN_WIFI_PWD_LENGHT);
        }
    };

    /**
     * Stops any prompt sound when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AudioUtil.getInstance().stop();
    }

    /**
     * Re-reads the current network and re-enters the visible step, so returning to the screen
     * replays its sound and, on LAST_TIP, restarts the search. It relies on initSettings having
     * created wifiConfigManager and on initUi having filled waveConfigLayoutArray.
     */
    @Override
    protected void onResume() {
        super.onResume();
        scanResult = wifiConfigManager.getCurrentScanResult();

        showTip(configOnShowIndex);
    }

    /**
     * Runs messages queued by onNotify, onKeyDown and the add-device error path.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // Marks sending as finished on the send step and calls handleWaveConfigResult, which
            // only logs.
            case 177:
                thirdTitleText.setText(R.string.add_dev_send_finished);
                sendWaveImage.setImageResource(R.drawable.icon_send_wave);
                sendWaveText.setVisibility(View.VISIBLE);

                handleWaveConfigResult();

                break;
            case 4086:// 局域网搜索回调
                // Replies count only while the search step is showing and the search is live; the
                // reply must carry qrDeviceNum, so other devices on the LAN are ignored.
                if (configOnShowIndex == LAST_TIP && !stopSearch) {
                    BroadBean broadBean = (BroadBean) obj;
                    if (broadBean != null && broadBean.getYstNum().equals(qrDeviceNum)) {
                        // Stopping first sets stopSearch, so later replies and the online poll are
                        // dropped before the dialog shows 200 ms later.
                        stopSearch();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (AppConsts.DEBUG_STATE) {
                                    ToastUtil.show(JVAddWifiDeviceActivity.this, "通过局域网搜索到设备添加");
                                }
                                // The dialog is rebuilt before showing so its message uses the
                                // current qrDeviceNum.
                                initSearchResultDialog();
                                resultDialog.show();
                            }
                        }, 200);
                    }
                }
                break;
            case SelfConsts.WHAT_DELAY_FINISH:
                finish();
                break;
            case SelfConsts.WHAT_KEYCODE_VOLUME://音量手动调节
                // Picks up the level the user set with the hardware keys, so later restores bring
                // back that level and not the one read at start.
                currentVolume = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                MyLog.e("Volume00",
                        "音量手动调节：currentVolume=" + currentVolume + ";maxVolume="
                                + maxVolume);
                break;
        }
    }

    /**
     * Re-posts each notification as a Message on handler with the same fields, so onHandler, which
     * updates views, runs through handler instead of on the caller's thread.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Volume keys are still passed to super; the new level is read by onHandler 100 ms later.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                handler.sendEmptyMessageDelayed(SelfConsts.WHAT_KEYCODE_VOLUME, 100);
                break;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Reads the launch extras and chooses the device type, step sounds and near-to-device image
     * visibility, then prepares Wi-Fi, audio, Elian and the volume baseline.
     */
    @Override
    protected void initSettings() {
        deviceType = getIntent().getIntExtra("deviceType", 0);
        qrDeviceNum = getIntent().getStringExtra("qrDeviceNum");
        needBind = getIntent().getBooleanExtra("needBind", true);

        // The number's prefix overrides the extra: "H" always gives type 0, and "C" gives 3 only
        // when no other type was passed. For example, "C…" with no deviceType extra goes 0 → 3, so
        // the near image is shown and the wave step uses voice_cat_wave_step3.mp3.
        if (qrDeviceNum != null) {
            if (qrDeviceNum.startsWith("H")) {
                deviceType = 0;
            } else if (qrDeviceNum.startsWith("C")) {
                if (deviceType == 0) {
                    deviceType = 3;
                }
            }
        }
        // Each array holds one sound per step plus "search_end.mp3" at index 4; types 3, 5 and 6
        // share the same Chinese set.
        switch (deviceType) {
            case 2:
                // 母婴一体机
                nearToVisibility = View.GONE;
                stepSoundZH = new String[]{"voice_device_reset_step1_baby.mp3",
                        "voice_device_inputpwd_step2.mp3",
                        "voice_device_wave_step3.mp3", "searching.mp3",
                        "search_end.mp3"};

                break;
            case 3: // C1
                nearToVisibility = View.VISIBLE;
                stepSoundZH = new String[]{"voice_device_reset_step1_s6.mp3",
                        "voice_device_inputpwd_step2.mp3",
                        "voice_cat_wave_step3.mp3", "searching.mp3",
                        "search_end.mp3"};

                break;
            case 5: // C1 S6升级版
            case 6: // K1
                nearToVisibility = View.VISIBLE;
                stepSoundZH = new String[]{"voice_device_reset_step1_s6.mp3",
                        "voice_device_inputpwd_step2.mp3",
                        "voice_cat_wave_step3.mp3", "searching.mp3",
                        "search_end.mp3"};

                break;

            default:
                nearToVisibility = View.GONE;
                stepSoundZH = new String[]{"voice_device_reset_step1.mp3",
                        "voice_device_inputpwd_step2.mp3",
                        "voice_device_wave_step3.mp3", "searching.mp3",
                        "search_end.mp3"};

                break;
        }
        // The English set is shared by every device type.
        stepSoundEN = new String[]{"voice_info_en.mp3", "voice_next_en.mp3",
                "voice_send_en.mp3", "searching.mp3", "search_end.mp3"};

        wifiConfigManager = new WifiConfigManager(this);
        AudioUtil.getInstance().init(this);
        deviceSearchList = new HashMap<String, Device>();

        NetConfigUtil.initElian();

        // The volume captured here is the baseline later restored by back and next.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        MyLog.e("Volume00", "currentVolume=" + currentVolume + ";maxVolume="
                + maxVolume);
    }

    /**
     * Picks the first-step image by device type, sets the top bar with this activity as its click
     * listener, and builds the four step layouts.
     */
    @Override
    protected void initUi() {
        setContentView(R.layout.addwifi_device_layout);

        firstTipImage = (ImageView) findViewById(R.id.wave_config_first_img);
        mTopBarView = getTopBarView();
        if (deviceType == 2) {
            firstTipImage.setImageResource(R.drawable.icon_baby_back);
        } else if (deviceType == 5) {
            firstTipImage.setImageResource(R.drawable.icon_config_cat_s6);
        } else if (deviceType == 6) {
            firstTipImage.setImageResource(R.drawable.icon_device_add_k1);
        } else if (deviceType == 3) {
            firstTipImage.setImageResource(R.drawable.icon_config_cat);
        } else {
            firstTipImage.setImageResource(R.drawable.icon_config_camera_new);
        }
        MyLog.e("LOOOG_DEVICE", "addwifidevice initUi: deviceType = " + deviceType);
        mTopBarView.setTopBar(R.drawable.icon_back, -1,
                R.string.add_dev_first_step_peephone, this);
        initWaveConfigLayout();
    }

    /**
     * Stops Elian only if it was started, ends the search, restores volume, releases the audio
     * player and stops the search timer.
     */
    @Override
    protected void freeMe() {
        if (startElainFlag) {
            handler.post(stopElianRunnable);
        }
        stopSearch();
        AudioUtil.getInstance().resetVolume();
        AudioUtil.getInstance().stop();
        AudioUtil.getInstance().release();

        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer.purge();
        }
    }

    /**
     * Step layouts in step order; index FIRST_TIP to LAST_TIP selects which one showTip makes
     * visible.
     */
    private ArrayList<View> waveConfigLayoutArray;

    /**
     * Starts at FIRST_TIP and wires every step's views up front, since showTip and the step
     * methods touch views of other steps.
     */
    private void initWaveConfigLayout() {
        waveConfigLayoutArray = new ArrayList<View>();
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_first));
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_second));
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_third));
        waveConfigLayoutArray.add(findViewById(R.id.wave_config_last));

        configOnShowIndex = FIRST_TIP;
        initConfigFirstLayout();
        initConfigSecondLayout();
        initConfigThirdLayout();
        initConfigLastLayout();

        initSearchResultDialog();
    }

    /**
     * Builds the two search-end dialogs. The found dialog cannot be dismissed by back or touch, so
     * the user must press its button, which runs addDevice. The not-found dialog either closes the
     * screen or stops the search and its timer and returns to the password step.
     */
    private void initSearchResultDialog() {
        resultDialog = new CustomDialog.Builder(JVAddWifiDeviceActivity.this)
                .setTitle(R.string.add_dev_search_success_title)
                .setMessage(getResources().getString(R.string.alarm_dev) + " " + qrDeviceNum + " " + getResources().getString(R.string.dev_online))
                .setPositiveButton(R.string.start_see,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addDevice();
                                resultDialog.dismiss();
                            }
                        }).create();

        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);

        //搜不到DEV
        CustomDialog.Builder cutMovementNameDialogBuilder = new CustomDialog.Builder(this);
        cutMovementNameDialogBuilder.setViewStyle(1);
        searchFailedDialog = cutMovementNameDialogBuilder.setMessage(R.string.add_dev_search_error_title)
                .setNegativeButton(R.string.add_dev_search_give_up, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.add_dev_search_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        searchFailedDialog.dismiss();
                        stopSearch();

                        //重新搜索按钮
                        if (searchTimer != null) {
                            searchTimer.cancel();
                            searchTimer.purge();
                        }
                        configOnShowIndex = SECOND_TIP;
                        showTip(configOnShowIndex);
                    }
                }).create();
    }

    /**
     * Shows the layout for index and runs the entry work for the step. The switch reads the
     * configOnShowIndex field, so callers set that field and pass the same value.
     */
    private void showTip(int index) {
        View pastShowView = configOnShowView;
        configOnShowView = waveConfigLayoutArray.get(index);

        switch (configOnShowIndex) {
            case FIRST_TIP:// 连接设备
                AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(FIRST_TIP));
                mTopBarView.setTitle(R.string.add_dev_first_step);

                // Device types 3, 5 and 6 replace the first-step title set just above.
                if (deviceType == 5 || deviceType == 6 || deviceType == 3) {
                    mTopBarView.setTitle(R.string.add_dev_first_step_peephone);
                }
                firstNextTipButton.setText(R.string.add_dev_has_heard_sound);
                break;
            case SECOND_TIP:// 输入Wi-Fi密码
                gotoConfigSecondLayout();
                break;
            case THIRD_TIP:// 配置
                gotoConfigThirdLayout();
                break;
            case LAST_TIP:// 局域网搜索设备
                startSearch();
                break;
            default:
                break;
        }

        // Views change only when the step actually changed, so re-entering the same step in
        // onResume leaves the current layout visible.
        if (pastShowView != null && pastShowView == configOnShowView) {
        } else {
            if (null != pastShowView) {
                pastShowView.setVisibility(View.GONE);
            }

            configOnShowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves by offset and clamps to 0..3; for example, back from SECOND_TIP gives 0, and next from
     * LAST_TIP stays at 3.
     */
    private void nextTip(int offset) {
        configOnShowIndex += offset;

        if (configOnShowIndex >= waveConfigLayoutArray.size()) {
            configOnShowIndex = waveConfigLayoutArray.size() - 1;
        } else if (configOnShowIndex < 0) {
            configOnShowIndex = 0;
        }
        //当输入wifi,点击下一步再返回wifi输入界面时需要禁止点击按钮
        if (configOnShowIndex == SECOND_TIP) {
            thirdNextTipButton.setEnabled(false);
        }
        showTip(configOnShowIndex);
    }

    /**
     * Restores the saved volume, then closes the screen from the first or search step, or goes
     * back one step from the others.
     */
    @Override
    public void onBackPressed() {
        MyLog.e("Volume00",
                "返回键恢复音量：currentVolume=" + currentVolume + ";maxVolume="
                        + maxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                currentVolume, 0);

        MyLog.i("configOnShowIndex = " + configOnShowIndex);
        if (configOnShowIndex == LAST_TIP || configOnShowIndex == FIRST_TIP) {
            finish();
        } else {
            nextTip(-1);
        }
    }

    /**
     * Wires the first step's next button and colours the config phrase inside the title picked by
     * device type.
     */
    private void initConfigFirstLayout() {
        firstNextTipButton = (Button) findViewById(R.id.waveconfig_next_tip);
        firstNextTipButton.setOnClickListener(this);

        firstTitleText = (TextView) findViewById(R.id.waveconfig_textview);

        String firstConfigd = "";
        if (deviceType == 2) {
            firstConfigd = getResources()
                    .getString(R.string.wave_config_first_title_baby);
        } else if (deviceType == 5 || deviceType == 6 || deviceType == 3) {
            firstConfigd = getResources().getString(
                    R.string.wave_config_first_title_cat_s6);
        } else {
            firstConfigd = getResources().getString(
                    R.string.wave_config_first_title);
        }
        String result2 = getString(R.string.wave_config_first_config);
        StringFormatUtil formatUtil2 = new StringFormatUtil(this, firstConfigd,
                result2, R.color.btn_red_color).fillColor();

        firstTitleText.setText(formatUtil2.getResult());
    }

    /**
     * Wires the password step: the show-password toggle, the length-gated next button and the
     * keyboard that follows field focus.
     */
    private void initConfigSecondLayout() {
        editTextSSID = (EditText) findViewById(R.id.editview_ssid);
        ssidFrequencyText = (TextView) findViewById(R.id.text_ssid_frequency);
        editTextWifiPwd = (EditText) findViewById(R.id.editview_ssid_pwd);
        editTextWifiPwd.addTextChangedListener(pwdWatcher);
        pwdEyeButton = (ToggleButton) findViewById(R.id.despwdeye);
        notSupport5G = (TextView) findViewById(R.id.not_support_5G);

        if (deviceType == 5 || deviceType == 6 || deviceType == 3) {
            notSupport5G.setText(getString(R.string.not_support_5G_peephone));
        }

        pwdOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Switching input type moves the cursor, so the selection is set back to the end
                // below.
                if (isChecked) {
                    // 显示明文
                    editTextWifiPwd
                            .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    // 显示密文
                    editTextWifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
                // 光标显示在末尾
                editTextWifiPwd.setSelection(editTextWifiPwd.getText()
                        .toString().length());
                // Checking to the same state does not call the listener again, so this line cannot
                // recurse.
                pwdEyeButton.setChecked(isChecked);
            }
        };

        pwdEyeButton
                .setOnCheckedChangeListener(pwdOnCheckedChangeListener);
        // 默认
        pwdEyeButton.setChecked(false);

        secondNextTipButton = (Button) findViewById(R.id.waveconfig_second_next_tip);
        secondNextTipButton.setOnClickListener(this);


        // 弹出输入法
        editTextWifiPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm.showSoftInput(v,
                            InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Wires the send step; its next button starts disabled and is enabled only when a sound-wave
     * send finishes.
     */
    private void initConfigThirdLayout() {
        nearToCatOutsideImage = (ImageView) findViewById(R.id.near_to_cat);
        nearToCatOutsideImage.setVisibility(nearToVisibility);
        sendWaveImage = (ImageView) findViewById(R.id.waveconfig_send_image);
        sendWaveImage.setOnClickListener(this);

        thirdNextTipButton = (Button) findViewById(R.id.waveconfig_third_next_tip);
        thirdNextTipButton.setOnClickListener(this);
        thirdNextTipButton.setEnabled(false);
        thirdTitleText = (TextView) findViewById(R.id.waveconfig_third_textview);
        // 去掉往下看的按钮
        thirdTitleTipText = (TextView) findViewById(R.id.waveconfig_third_tips_textview);
        thirdTitleTipText.setVisibility(View.GONE);

        String firstConfigd = getResources().getString(R.string.wave_config_third_title);
        if (deviceType == 5 || deviceType == 6 || deviceType == 3) {
            firstConfigd = getResources().getString(R.string.wave_config_third_title_peephone);
        }

        String result3 = getResources().getString(R.string.wave_config_start_text);
        StringFormatUtil formatUtil3 = new StringFormatUtil(this, firstConfigd, result3, R.color.btn_red_color).fillColor();

        thirdTitleText.setText(formatUtil3.getResult());
        sendWaveText = (TextView) findViewById(R.id.waveconfig_send_btn_text);
    }

    /**
     * Wires the search step; the search image becomes clickable only after stopSearch, so tapping
     * it restarts a search that ended.
     */
    private void initConfigLastLayout() {
        searchImage = (ImageView) findViewById(R.id.wave_config_search_image);
        searchImage.setOnClickListener(this);
        searchImage.setClickable(false);
        // Language values other than 1, 2 and 3 keep the image set in the layout.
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

        lastTitleText = (TextView) findViewById(R.id.waveconfig_last_text);
        lastTimeText = (TextView) findViewById(R.id.lasttime_textview);
        lastTimeText.setText(MAX_TIMEOUT_SIZE + "s");

        lastTitleText.setText(getResources().getString(
                R.string.add_dev_search));
    }

    /**
     * @ClassName: gotoConfigSecondLayout
     * @Description: 设置Wi-Fi的UI
     */
    private void gotoConfigSecondLayout() {
        // Stops any running Elian send and clears the sent flag, so the send step needs a fresh
        // press after the password may change.
        handler.removeCallbacks(stopElianRunnable);
        handler.post(stopElianRunnable);
        sendConfigSuccessFlag = false;
        secondNextTipButton.setEnabled(false);

        wifiConfigManager.getWifiState();
        // The system reports the name inside double quotes, for example "\"Home\"", which becomes
        // Home.
        SSID = wifiConfigManager.getSSID().replace("\"", "");

        editTextSSID.setText(SSID);
        // Restores the password typed before moving forward when the field is empty, so stepping
        // back does not lose it and current edits are kept.
        if (wifiPwd != null && editTextWifiPwd.length() == 0) {
            editTextWifiPwd.setText(wifiPwd);
        }
        // Sets the button directly, because restoring the saved password above goes through
        // pwdWatcher only when text was set.
        secondNextTipButton.setEnabled(editTextWifiPwd.length() >= MIN_WIFI_PWD_LENGHT);
        editTextWifiPwd.requestFocus();

        // The warning is shown for any band label other than "2.4G"; without a scan entry the
        // label is left empty and the warning keeps its last visibility.
        if (scanResult != null) {
            ssidFrequencyText.setText(wifiConfigManager.getWifiG(scanResult.frequency));
            if (wifiConfigManager.getWifiG(scanResult.frequency).equals("2.4G")) {
                notSupport5G.setVisibility(View.GONE);
            } else {
                notSupport5G.setVisibility(View.VISIBLE);
            }
        } else {
            ssidFrequencyText.setText("");
        }

        if (pwdEyeButton.isChecked()) {
            // 显示明文
            editTextWifiPwd
                    .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
        } else {
            // 显示密文
            editTextWifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
        }

        // 播放提示
        AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(SECOND_TIP));
        mTopBarView.setTitle(R.string.add_dev_second_step);
        secondNextTipButton.setText(R.string.add_dev_connect_wifi);
    }


    /**
     * Stops any search and Elian from a later step, then saves the password that will be sent.
     */
    private void gotoConfigThirdLayout() {
        mTopBarView.setTitle(R.string.add_dev_third_step);
        stopSearch();

        handler.removeCallbacks(stopElianRunnable);
        handler.post(stopElianRunnable);

        //点击下一步的时候关闭键盘
        editTextWifiPwd.clearFocus();
        wifiPwd = editTextWifiPwd.getText().toString();

        // 播放提示
        AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(THIRD_TIP));
    }

    /**
     * 开始发送声波
     */
    private synchronized void startWaveConfig() {
        // Starts Elian, then runs the sound-wave send in the background. The UI is locked until
        // SendWaveTask finishes: the speaker is not clickable and next is disabled.
        AudioUtil.getInstance().stop();//防止上一个声音没播放完全
        startElian();
        thirdTitleTipText.setVisibility(View.GONE);
        thirdTitleText.setText(R.string.add_dev_sending);
        thirdNextTipButton.setEnabled(false);
        sendWaveImage.setClickable(false);

        if (AppConsts.DEBUG_STATE) {
            ToastUtil.show(this, "wifi密码：" + wifiPwd);
        }
        // The packet is the SSID and password, each followed by ";"; for example, Home and
        // 12345678 give "Home;12345678;".
        String packet = String.format("%s;%s;", SSID, wifiPwd);
        SendWaveTask sendWaveTask = new SendWaveTask();
        sendWaveTask.execute(packet);
    }

    /**
     * Plays the sound-wave packet REPEATE_TIME times off the main thread; the result is always
     * null and onPostExecute ignores it.
     */
    class SendWaveTask extends AsyncTask<String, String, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            String packet = params[0];
            NetConfigUtil.newSendSoundWave(packet, REPEATE_TIME);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Shows the finished text, unlocks the speaker for a resend, and enables next so the
            // user can go on to the search.
            String firstConfigd = getResources()
                    .getString(R.string.add_dev_send_finished);
            String secondConfigd = getResources()
                    .getString(R.string.add_dev_send_received);

            if (deviceType == 5 || deviceType == 6 || deviceType == 3) {
                firstConfigd = getResources().getString(
                        R.string.add_dev_send_finished_peephone);
            }

            StringFormatUtil formatUtil = new StringFormatUtil(
                    JVAddWifiDeviceActivity.this, firstConfigd, secondConfigd,
                    R.color.btn_red_color).fillColor();
            thirdTitleText.setText(formatUtil.getResult());

            sendWaveImage.setClickable(true);
            sendWaveImage.setImageResource(R.drawable.icon_send_wave);
            sendWaveText.setVisibility(View.VISIBLE);
            thirdNextTipButton.setEnabled(true);
            thirdTitleTipText.setVisibility(View.VISIBLE);
        }
    }

    //启动智联配置
    private void startElian() {
        // mAuthMode is refreshed before the guard, but sendElian runs only when no session is
        // active; a new session schedules its own stop after 120000 ms.
        handler.removeCallbacks(stopElianRunnable);
        setUpElianInfo();
        if (startElainFlag) {
            return;
        } else {
            MyLog.e("LOOOG_DEVICE", "startElian-启动智联路由配置");
            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(this, "启动智联路由配置" + " wifi密码：" + wifiPwd);
            }
        }
        NetConfigUtil.sendElian(SSID, wifiPwd, mAuthMode);
        handler.postDelayed(stopElianRunnable, 120000);
        startElainFlag = true;
    }

    /**
     * Ends the Elian session if one is active; it is posted on every step change and after 120 s,
     * and does nothing when nothing is running.
     */
    private Runnable stopElianRunnable = new Runnable() {
        @Override
        public void run() {
            MyLog.e("LOOOG_DEVICE", "stopElianRunnable-停止智联路由配置");
            if (!startElainFlag) {
                return;
            }
            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(JVAddWifiDeviceActivity.this, "停止智联路由配置");
            }
            NetConfigUtil.stopElian();
            startElainFlag = false;
        }
    };

    /**
     * Auth codes passed to sendElian; setUpElianInfo maps the network's capabilities to one of
     * them.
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

    /**
     * Derives mAuthMode from the scan entry's capabilities string, checking WEP first and combined
     * modes before single ones. For example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" holds both PSK
     * forms and gives 9; "[WPA2-EAP-CCMP]" gives 6; WEP and capabilities with no match both give
     * 0. With no scan entry, mAuthMode keeps its previous value.
     */
    private void setUpElianInfo() {
        if (scanResult == null) {
            scanResult = wifiConfigManager.getCurrentScanResult();
        }
        if (scanResult == null) {
            return;
        }

        boolean mPSK = scanResult.capabilities.contains("WPA-PSK");
        boolean mPSK2 = scanResult.capabilities.contains("WPA2-PSK");
        boolean mEAP = scanResult.capabilities.contains("WPA-EAP");
        boolean mEAP2 = scanResult.capabilities.contains("WPA2-EAP");
        if (scanResult.capabilities.contains("WEP")) {
            mAuthMode = AuthModeOpen;
        } else if (mPSK && mPSK2) {
            mAuthMode = AuthModeWPA1PSKWPA2PSK;
        } else if (mPSK2) {
            mAuthMode = AuthModeWPA2PSK;
        } else if (mPSK) {
            mAuthMode = AuthModeWPAPSK;
        } else if (mEAP && mEAP2) {
            mAuthMode = AuthModeWPA1WPA2;
        } else if (mEAP2) {
            mAuthMode = AuthModeWPA2;
        } else if (mEAP) {
            mAuthMode = AuthModeWPA;
        } else {
            mAuthMode = AuthModeOpen;
        }
    }

    /**
     * @ClassName: startSearch
     * @Description: 开始搜索
     */
    private void startSearch() {
        // Resets the countdown, the broadcast count, the live flag and earlier finds, stops Elian,
        // and locks the search image while searching.
        lastTimeText.setText(MAX_TIMEOUT_SIZE + "s");
        mTopBarView.setTitle(R.string.add_dev_fourth_step);

        timeOutSize = 0;
        stopSearch = false;
        deviceSearchList.clear();

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = (wm.getDefaultDisplay().getWidth()) / 2;
        int height = (wm.getDefaultDisplay().getHeight()) / 3;
        int rightMargin = width / 4;
        searchImage.setClickable(false);

        handler.removeCallbacks(stopElianRunnable);
        handler.post(stopElianRunnable);

        // 播放提示
        AudioUtil.getInstance().playSoundOfAsset(getAudioFilePath(LAST_TIP));

        // Only one timer runs at a time; a restart cancels the previous one before creating a new
        // daemon timer.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        searchTimer = new Timer(true);
        // Ticks every TIME_PERIOD starting one period in. Each tick either ends the search once 60
        // broadcasts are counted or shows the remaining seconds, then sends another broadcast. At
        // the first tick timeOutSize is 0, so the text reads 60 − 0 − 1 = 59s.
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (timeOutSize >= MAX_TIMEOUT_SIZE) {
                    // Cancelling stops later ticks, and the timeout is handled on handler because
                    // handleSearchTimeOut touches views and dialogs.
                    cancel();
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
                            //60s倒计时
                            lastTimeText.setText((MAX_TIMEOUT_SIZE - timeOutSize - 1) + "s");
                        }
                    });
                }

                sendSearchBroadCast();
            }
        }, TIME_PERIOD, TIME_PERIOD);

        // The server poll runs alongside the LAN search, with the first query 40 s in.
        checkOnline();
    }

    /**
     * Marks the search as over and unlocks the search image for a manual retry, then stops the
     * prompt sound and any queued online query. The timer is left running; its broadcasts return
     * early.
     */
    private void stopSearch() {
        stopSearch = true;
        searchImage.setClickable(true);
        AudioUtil.getInstance().stop();
        stopCheckOnline();
    }

    /**
     * @ClassName: sendSearchBroadCast
     * @Description: 局域网搜索
     */
    private void sendSearchBroadCast() {
        // Each broadcast runs on its own thread. The lock on PlayUtil.class serialises broadcasts
        // with other code holding that lock, and timeOutSize increases only after a broadcast
        // returns, so the timeout counts completed broadcasts.
        if (stopSearch) {
            return;
        }
        final Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (PlayUtil.class) {
                    // 局域网搜索
                    MyLog.i("LOOOG_DEVICE", "sendSearchBroadCast timeOutSize = " + timeOutSize);
                    // C1和K1局域网搜索回调类型1
                    if (deviceType == 5 || deviceType == 6 || deviceType == 3) {
                        MyLog.e("LOOOG_STREAM_CAT", "--开始--猫眼局域网广播回调");
                        FunctionUtil.lanSearchDevice(1);

                    } else {
                        FunctionUtil.lanSearchDevice(0);
                    }
                    timeOutSize += 1;
                }
            }
        };
        thread.setName("sendSearchBroadCast");
        thread.start();
    }

    /**
     * Runs when the send-finished message reaches onHandler; it only logs.
     */
    private void handleWaveConfigResult() {
        MyLog.i("LOOOG_DEVICE", "handleWaveConfigResult收到配置的结果部分的处理");
    }

    /**
     * Parses a JSON search reply. A "timeout" of TIME_OK passes the "privateinfo" value to
     * refreshSearChList only if it splits on "=" into two parts whose second part, without a
     * trailing ";", is a positive integer. For example, "x=123;" gives 123; "x=0" or a value with
     * two "=" is dropped. Replies off the search step or after stop are ignored.
     */
    @Deprecated
    private void handleSearchResult(String jsonString) {
        if (configOnShowIndex != LAST_TIP) {
            return;
        }
        if (stopSearch) {
            return;
        }

        try {
            org.json.JSONObject device = new org.json.JSONObject(jsonString);
            int result = device.getInt("timeout");
            if (result == TIME_OUT) {
            } else if (result == TIME_OK) {
                String[] uids = device.getString("privateinfo").split("=");
                if (uids.length == 2) {
                    try {
                        String deviceID = uids[1];
                        int deviceIDInt = Integer.parseInt(deviceID
                                .endsWith(";") ? uids[1].substring(0,
                                uids[1].length() - 1) : deviceID);
                        if (deviceIDInt > 0) {
                            refreshSearChList(device);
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

    /**
     * @ClassName: searchEndByQRDeviceNum
     * @Description: 根据设备SN码 直接搜索结束，添加设备
     */
    private void searchEndByQRDeviceNum() {
        // Builds a device record from qrDeviceNum alone, with user admin and an empty password,
        // and passes it to addDevice, which binds by qrDeviceNum.
        MyLog.e("LOOOG_DEVICE", getLocalClassName() + "======--搜到数据更新列表操作");
        JVDevice jvDevice = new JVDevice();
        jvDevice.setGid(qrDeviceNum);
        jvDevice.setNickname(qrDeviceNum);
        jvDevice.setUsername("admin");
        jvDevice.setPassword("");
        device = new Device(jvDevice);
        addDevice();
    }

    /**
     * Builds a device from a search reply; for types 3, 5 and 6 the address is left as "" and port
     * 0 instead of reading them from the JSON. The local device hides the field of the same name,
     * so the field is not changed here.
     */
    private void refreshSearChList(org.json.JSONObject newDevice) {
        MyLog.e("LOOOG_DEVICE", getLocalClassName() + "--搜到数据更新列表操作");
        JVDevice jvDevice = new JVDevice();
        jvDevice.initWithJson(newDevice, (deviceType == 5 || deviceType == 6 || deviceType == 3));
        Device device = new Device(jvDevice);
        try {
            device.setIp((deviceType == 5 || deviceType == 6 || deviceType == 3) ? "" : newDevice.getString("ip"));
            device.setPort((deviceType == 5 || deviceType == 6 || deviceType == 3) ? 0 : newDevice.getInt("port"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only numbers that pass RegularUtil's check are kept. The first new one stops the search
        // and shows the found dialog on the UI thread; repeats of a kept number return early.
        if (RegularUtil.checkYSTNum(device.getFullNo())) {
            if (deviceSearchList.containsKey(device.getFullNo())) {
                return;
            } else {
                deviceSearchList.put(device.getFullNo(), device);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopSearch();
                        initSearchResultDialog();
                        resultDialog.show();
                    }
                });
            }
        }

    }

    /**
     * Shows the not-found dialog only when no device was recorded; with a record, the found dialog
     * is already up.
     */
    private void handleSearchTimeOut() {
        stopSearch();

        if (deviceSearchList.isEmpty()) {
            searchFailedDialog.show();
        }
    }

    /**
     * Language 1 or 3 picks the Chinese set, anything else the English one. For example, THIRD_TIP
     * in language 1 for type 3 gives "waveconfig/voice_cat_wave_step3.mp3" on Android's "/"
     * separator.
     */
    private String getAudioFilePath(int index) {
        if (1 == ConfigUtil.getLanguage(this)) {
            return dir + stepSoundZH[index];
        } else if (3 == ConfigUtil.getLanguage(this)) {
            return dir + stepSoundZH[index];
        } else {
            return dir + stepSoundEN[index];
        }
    }

    /**
     * Handles the top bar back button, the search image, the three next buttons and the speaker
     * icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.wave_config_search_image://搜索设备按钮
                startSearch();
                break;
            case R.id.waveconfig_next_tip:
            case R.id.waveconfig_second_next_tip:
            case R.id.waveconfig_third_next_tip:
                //配置页未点击发送配置时不允许下一步
                if (configOnShowIndex == THIRD_TIP && !sendConfigSuccessFlag) {
                    return;
                }
                //下一步恢复音量
                MyLog.e("Volume00",
                        "下一步恢复音量：currentVolume=" + currentVolume + ";maxVolume="
                                + maxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currentVolume, 0);
                nextTip(1);
                break;
            case R.id.waveconfig_send_image://发送配置的扬声器图标按钮
                // Raises music volume to the maximum for the sound-wave send; next and back later
                // restore currentVolume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                sendConfigSuccessFlag = true;
                editTextWifiPwd.clearFocus();
                // Reads the password again so a send always uses the field's current text.
                wifiPwd = editTextWifiPwd.getText().toString();
                startWaveConfig();
                sendWaveText.setVisibility(View.GONE);
                sendWaveImage.setImageResource(R.drawable.icon_send_wave_anim);

                break;
        }
    }

    /**
     * @ClassName: addDevice
     * @Description: 添加设备流程
     */
    private void addDevice() {
        // Without binding, the device counts as added as soon as it is found, and the screen
        // closes.
        if (!needBind) {
            dismissDialog();
            stopSearch();
            ToastUtil.show(this, R.string.mydev_add_success);
            finish();
            return;
        }

        // Shows a non-cancellable progress dialog while the server binds the device by
        // qrDeviceNum; addDeviceListener closes it.
        createDialog(R.string.dialog_add, false);
        WebApiImpl.getInstance().addDeviceAndResetPwd(qrDeviceNum, addDeviceListener);
    }

    /**
     * On success, builds the device from the server reply, stores it in the group manager, sends a
     * refresh notice for its full number and closes. On error, shows the server message and closes
     * 2 s later through WHAT_DELAY_FINISH.
     */
    private ResponseListener<JSONObject> addDeviceListener = new ResponseListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {
            dismissDialog();
            ToastUtil.show(JVAddWifiDeviceActivity.this, R.string.mydev_add_success);
            JVDevice jvDevice = new JVDevice();
            jvDevice.initWithJsonOfAccountSDK(result);
            device = new Device(jvDevice);
            MyLog.e("LOOOG_DEVICE", "add device onSuccess: name = " + device.getUser());

            MyLog.e("3Minute-123", this + "-1");
            JVDeviceGroupManager.getInstance().updateDevice(device);
            JVDeviceGroupManager.getInstance().refreshAndSendNotice(device
                    .getFullNo());
            finish();
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            String content = getResources().getString(R.string.mydev_add_error) + ":" + error.errmsg;
            MyLog.e("LOOOG_DEVICE", "add device fail: " + content);
            ToastUtil.show(JVAddWifiDeviceActivity.this, content, Toast.LENGTH_LONG);
            // 退回界面
            handler.sendEmptyMessageDelayed(SelfConsts.WHAT_DELAY_FINISH, 2000);
        }
    };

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

    /* 检测服务器查询设备回包消息 */
    OnlineResponseListener online = new OnlineResponseListener();

    // 检测设备
    private void checkOnline() {
        // Drops any queued query first, so starting a search twice never leaves two polls running.
        handler.removeCallbacks(checkOnline);
        handler.postDelayed(checkOnline, 40000);
    }

    private void stopCheckOnline() {
        // Removes a queued first query or 9 s re-poll. The stopSearch flag makes the listener drop
        // any reply still arriving.
        handler.removeCallbacks(checkOnline);
    }

    /**
     * Queries the server for qrDeviceNum's online state; the reply goes to online.
     */
    Runnable checkOnline = new Runnable() {
        @Override
        public void run() {
            WebApiImpl.getInstance().getDeviceOnlineList(qrDeviceNum, online);
        }
    };

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void saveSettings() {
    }

    /**
     * Ends the online poll on the first online reply, or schedules another query in 9000 ms. With
     * the first query at 40 s, queries run at about 40, 49 and 58 s during a 60 s search. Replies
     * that arrive after the search stopped are dropped.
     */
    private class OnlineResponseListener implements ResponseListener<JSONArray> {
        @Override
        public void onSuccess(JSONArray result) {
            if (stopSearch) {
                return;
            }
            MyLog.e("checkOnline", "onSuccess result = " + result);
            JSONObject object = result.getJSONObject(0);
            // Only the first array entry is read; 1 means online, and the flag stops both the LAN
            // broadcasts and further polling before the device is added 100 ms later.
            if (object.getInteger("online") == 1) {
                // 停止局域网搜索和在线
                stopSearch = true;

                // 直接跳转到添加设备
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConsts.DEBUG_STATE) {
                            ToastUtil.show(JVAddWifiDeviceActivity.this, "获取服务器状态为在线，直接添加");
                        }
                        addDevice();
                    }
                }, 100);
            } else {
                handler.postDelayed(checkOnline, 9000);
            }
        }

        @Override
        public void onError(RequestError error) {
            if (stopSearch) {
                return;
            }
            MyLog.e("checkOnline", "onError msg = " + error.errmsg + "; errCode = " + error.errcode);
            // A failed query is retried on the same 9 s interval as an offline reply.
            handler.postDelayed(checkOnline, 9000);
        }
    }
}
