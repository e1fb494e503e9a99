/*
 * Runs a camera QR scanner and turns each decoded string into a device-add, share-add or
 * gateway-bind flow. Once the SurfaceHolder reports a surface, the preview is opened through
 * CameraManager, and the CaptureActivityHandler built in initCamera hands decodes to handleDecode.
 * A gallery photo instead goes through a crop step, is saved to a file and is decoded with
 * QRCodeReader on a worker thread. Both paths end in dealResult, which picks parsers by the addWay
 * extra. Each matching parser sets the shared qrDeviceNum, and for some codes configType, connWay
 * and qrDeviceType, then starts a server check or another activity. Later callbacks, dialog
 * buttons, permission results and addByWave read those fields, so a newer scan overwrites what a
 * pending step will use.
 */
package barcode.zxing.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import barcode.zxing.camera.CameraManager;
import barcode.zxing.decoding.CaptureActivityHandler;
import barcode.zxing.decoding.InactivityTimer;
import barcode.zxing.decoding.RGBLuminanceSource;
import barcode.zxing.view.ViewfinderView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MD5Util;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.adddevice.JVAddLineDeviceActivity;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.gateway.GWBindGatewayActivity;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDevGroupFragment;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.qradddevice.JVAddByApActivity;
import com.dratelor.xiaowei.qradddevice.JVAddDevWithWaveActivity;
import com.dratelor.xiaowei.qradddevice.JVAddDevWithWaveAndQRActivity;
import com.dratelor.xiaowei.qradddevice.JVAddDeviceByEasyLinkActivity;
import com.dratelor.xiaowei.qradddevice.JVAddDeviceByElianActivity;
import com.dratelor.xiaowei.qradddevice.JVAddLostQRDevNewFlowActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.NetWorkUtil;
import com.dratelor.xiaowei.utils.RegularUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Acts as its own SurfaceHolder callback, registered in resetCamera, and as the click listener
 * passed to the top bar and to several views, so one onClick switch serves the top bar buttons,
 * the light and album icons and the old-way entry.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final int PARSE_BARCODE_SUCCESS = 300;
    private static final int PARSE_BARCODE_FAIL = 303;
    /**
     * Non-null only while the camera driver is open for decoding; onPause, handleDecode and
     * resetCamera each quit it synchronously and set it to null, and initCamera builds a new one
     * only when it is null.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private TopBarLayout mTopBarView;

    // 是否已经初始化
    private boolean hasSurface;
    /**
     * Both decodeFormats and characterSet are reset to null in onResume and passed unchanged to
     * every new CaptureActivityHandler; nothing else in this class assigns them.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    /**
     * Created lazily by initBeepSound and kept across resume cycles; released only in onDestroy.
     * It stays null when beeps are off, and it is set to null when preparing the raw resource
     * throws.
     */
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    /**
     * Passed to MediaPlayer.setVolume for both channels on its 0 to 1 scale, so the beep plays at
     * a tenth of the stream volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    /**
     * Vibration length in milliseconds, used on every decode because vibrate is set true on each
     * resume.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Request code for the gallery pick; onActivityResult sends that result to the crop step,
     * whose own result comes back under PHOTO_REQUEST_CUT.
     */
    private static final int REQUEST_CODE = 100;

    private TextView resultTypeText;
    private EditText resultEditText;
    // 结果警告窗口
    private CustomDialog resultWarnDialog;
    // 摄像头错误窗口
    private CustomDialog cameraErrorDialog;
    /**
     * Number parsed from the latest QR. The parsers write it before they know whether the code
     * matches, and server callbacks, the rebind dialog, permission results and launch intents read
     * it later.
     */
    private String qrDeviceNum = "";
    /**
     * Set only by isAbNormalHQr for numbers starting with C, and never reset between scans;
     * addByWave maps only the values 0 and 1 to a deviceType extra.
     */
    private int qrDeviceType = -1;
    /**
     * Cleared to -1 at the start of each dealResult, then set by isAbNormalHQr and checkBinded;
     * addByWave reads it to choose between the Elian screen and the wave screen.
     */
    private int configType = -1;

    /**
     * Built only after a server add succeeds, then stored in the group manager before the activity
     * finishes.
     */
    private Device device;
    private ProgressDialog dialog;

    private TextView oldWayEnterTV;
    SurfaceView surfaceView;
    private TextView scanTipTV;
    private TextView scanWhereQRTV;
    private LinearLayout toolsLayout;
    private ImageView openCamLightIV;
    private ImageView fileQRIV;

    private static final int PHOTO_REQUEST_CUT = 3;
    private static final int PERMISSION_AP_REQUEST_LOCATION = 2000;
    private static final int PERMISSION_AP_REQUEST_WLAN = 2001;
    private static final int PERMISSION_NET_STATE = 2002;
    private static final int PERMISSION_AP_ADD = 4648;
    /**
     * Set by setPicToView after a crop; while it is still null, both scanningImage methods return
     * null without decoding.
     */
    private String qrFilePath;
    private Bitmap scanBitmap;
    private final String HTTP = "http";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        needSetStateBar = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * The intent default in initSettings is 0, so -1 only holds until initSettings runs.
     */
    private int addWay = -1; // 0:云视通号二维码；1:猫眼设备；2:分享设备二维码；100:扫一扫

    @Override
    protected void initSettings() {
        addWay = getIntent().getIntExtra("addWay", 0);
        // The network probe runs off the UI thread. isNetRealConnected stays false until it
        // finishes, so an AP-config scan made before then takes the offline Wi-Fi search branch in
        // isAbNormalHQr.
        mCheckNetTask = new Thread(new Runnable() {

            @Override
            public void run() {
                isNetRealConnected = NetWorkUtil.IsNetWorkConnected();
            }
        });
        mCheckNetTask.start();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.camera_scan_layout);
        mTopBarView = getTopBarView();
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        scanTipTV = findViewById(R.id.scantip_textview);
        scanWhereQRTV = findViewById(R.id.scan_where_qr_textview);
        oldWayEnterTV = findViewById(R.id.old_way_textview);
        viewfinderView = findViewById(R.id.viewfinder_view);
        toolsLayout = findViewById(R.id.tools_layout);
        openCamLightIV = findViewById(R.id.flashbt);
        openCamLightIV.setOnClickListener(this);
        fileQRIV = findViewById(R.id.fileqr);
        fileQRIV.setOnClickListener(this);
        // The tools row is shown by default; only mode 100 hides it again, and then moves the
        // album and light actions to the top bar's right buttons.
        toolsLayout.setVisibility(View.VISIBLE);

        // Configures the chrome per entry mode. Only mode 100 shows the old-way entry, registers
        // its click and puts a light icon on the top bar; mode 1 may also show the cat QR tips
        // dialog.
        switch (addWay) {
            case -1:
                break;
            case 0:
                scanTipTV.setVisibility(View.GONE);
                oldWayEnterTV.setVisibility(View.GONE);
                mTopBarView.setTopBar(R.drawable.icon_back_white,
                        R.drawable.icon_input_dev, R.string.add_dev_net_qr, this);
                AnalysisUtil.analysisClickEvent(this, "AddByYstQr", "AddByYstQr");
                mTopBarView.setRightLeftButtonRes(-1);
                break;
            case 1:
                mTopBarView.setRightLeftButtonRes(-1);
                // 隐藏提示信息和本地扫描入口
                scanTipTV.setVisibility(View.GONE);
                oldWayEnterTV.setVisibility(View.GONE);
                mTopBarView.setTopBar(R.drawable.icon_back_white, -1,
                        R.string.add_dev_net_qr, this);
                createCatQrHelperDialog();
                AnalysisUtil.analysisClickEvent(this, "AddCatK1Qr", "AddCatK1Qr");
                break;
            case 2:
                mTopBarView.setRightLeftButtonRes(-1);
                // 显示提示信息，隐藏本地扫描入口
                scanTipTV.setVisibility(View.VISIBLE);
                oldWayEnterTV.setVisibility(View.GONE);
                mTopBarView.setTopBar(R.drawable.icon_back, -1,
                        R.string.add_dev_other_qr, this);
                AnalysisUtil.analysisClickEvent(this, "AddFriendDevQr", "AddFriendDevQr");
                break;
            case 100://扫一扫入口
                scanTipTV.setVisibility(View.GONE);
                scanWhereQRTV.setVisibility(View.VISIBLE);
                oldWayEnterTV.setVisibility(View.VISIBLE);
                //隐藏开灯和相册
                toolsLayout.setVisibility(View.GONE);
                oldWayEnterTV.setOnClickListener(this);

                mTopBarView.setTopBar(R.drawable.icon_back_white,
                        R.drawable.ic_qr_from_file, R.string.qr_scan, this);
                // resetCamera sets this icon back to off after each restart in mode 100 and hides
                // it in the other modes.
                mTopBarView.setRightLeftButtonRes(R.drawable.ic_light_off);
                break;

            default:
                break;
        }
        // Stays false until surfaceCreated runs, so the first resetCamera only registers this
        // activity as the surface callback.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        initTopBar();
        // initErrorDialog builds its buttons from addWay, so it must run after the switch above
        // has read the mode; initTopBar runs first so the bar is already moved over the preview.
        initErrorDialog();
        initResultWarnDialog();
    }

    /**
     * Does a linear, case-insensitive search over a copy of the device map values and returns the
     * first match. It returns null when none matches or the map is empty. num must be non-null
     * because equalsIgnoreCase is called on it.
     */
    public static Device getDeviceByNum(String num) {
        ArrayList<Device> allDeviceList = new ArrayList<Device>(
                JVDeviceGroupManager.getInstance().getDeviceMap().values());
        if (allDeviceList.size() != 0) {
            for (Device device : allDeviceList) {
                if (num.equalsIgnoreCase(device.getFullNo())) {
                    return device;
                }
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the preview on every resume, because onPause closes the driver.
        resetCamera();
        decodeFormats = null;
        characterSet = null;
        // 播放音效设置
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Beeps only when the ringer is in normal mode; silent and vibrate modes turn the sound
        // off, but vibration stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // 振动设置
        vibrate = true;

        // Replaces the listener set in initUi with one that toggles the torch in every mode and
        // updates only the bottom icon; after the first resume the flashbt case in onClick is no
        // longer reached.
        openCamLightIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtil.analysisClickEvent(CaptureActivity.this, "QRLight", "QRLight");
                if (isLighOn) {
                    CameraManager.get().closeLight();
                    openCamLightIV.setImageResource(R.drawable.icon_light_off);
                    isLighOn = false;
                } else {
                    // The flag and icon change only when openLight reports success, so a device
                    // without a usable light keeps showing off.
                    if (CameraManager.get().openLight()) {
                        openCamLightIV.setImageResource(R.drawable.icon_light_on);
                        isLighOn = true;
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Decoding stops before the driver closes; the light icon and flag are then reset to off
        // to match the closed driver.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (mNotWifiTip != null && mNotWifiTip.isShowing()) {
            mNotWifiTip.dismiss();
        }
        CameraManager.get().closeDriver();
        openCamLightIV.setImageResource(R.drawable.icon_light_off);
        isLighOn = false;
    }

    @Override
    protected void onDestroy() {
        // The beep player is released here and not in onPause, so it survives resume cycles.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Handler scan result
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Entry point for a decoded camera frame. Decoding and the camera stop first, so no second
        // result arrives while this one is handled; dealResult normally ends by calling
        // resetCamera to scan again.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        // An empty decode gets a toast and an immediate restart, and never reaches the parsers.
        if (resultString.equals("")) {
            Toast.makeText(CaptureActivity.this, "Scan failed!",
                    Toast.LENGTH_SHORT).show();
            resetCamera();
        } else {
            dealResult(resultString);
        }
    }

    /**
     * Opens the driver on the given holder and returns false on IOException or RuntimeException,
     * so callers can show cameraErrorDialog. A handler is created only when none exists, so a
     * repeated call keeps the existing one.
     */
    private boolean initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            MyLog.i("initCamera error1 = " + ioe.getMessage());
            return false;
        } catch (RuntimeException e) {
            MyLog.i("initCamera error2 = " + e.getMessage());
            return false;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(CaptureActivity.this,
                    decodeFormats, characterSet);
        }
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard makes the camera open once per surface lifetime; a failed open shows the error
        // dialog while hasSurface stays true.
        if (!hasSurface) {
            hasSurface = true;
            if (!initCamera(holder)) {
                cameraErrorDialog.show();
            }
        }
        MyLog.i("surfaceCreated hasSurface", hasSurface + "");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; the driver itself is closed in onPause and resetCamera.
        hasSurface = false;
        MyLog.i("surfaceDestroyed hasSurface", hasSurface + "");
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null between a teardown and the next successful initCamera.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 刷新扫描界面
     */
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    // 播放声音
    private void initBeepSound() {
        // Builds the player only once and only while beeps are enabled. The descriptor is closed
        // right after setDataSource has read its offset and length. On IOException the field is
        // set to null, so playBeepSoundAndVibrate skips the sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    // 播放声音和振动
    private void playBeepSoundAndVibrate() {
        // The sound needs both the ringer check from onResume and a prepared player; vibration
        // depends only on the vibrate flag.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds after each beep so the same prepared player can start again on the next scan without
     * a new prepare.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private CustomDialog catUpdateDialog = null;

    /**
     * Builds the dialog once and reuses it; a call while it is already showing does nothing.
     */
    private void showCatUpdateDilaog() {
        if (catUpdateDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.has_update);
            builder.setMessage(R.string.connfailed_auth_cat);
            builder.setPositiveButton(R.string.i_know,
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            catUpdateDialog = builder.create();
        }
        if (catUpdateDialog.isShowing()) {
            return;
        }
        catUpdateDialog.show();
    }

    /**
     * Stays -1 unless an H QR with a check part or a bind check set it. A later scan that does not set it reuses
     * the old value.
     */
    private int connWay = -1;
    /**
     * Set by the password-type check and by checkBindedThenAddWithPwd, and read when launching manual add and
     * sound-wave setup.
     */
    private boolean needInputPwd;
    /**
     * Set true only when openLight reports success; onPause, resetCamera and the off branches of
     * the toggles clear it.
     */
    private boolean isLighOn = false;


    private void dealResult(String scanResult) {
        // While a request dialog is showing, new results are dropped and the camera is restarted.
        // While the rebind dialog is showing, new results are dropped and the resetCamera at the
        // end is skipped, so the preview stays stopped until that flow ends.
        if (proDialog != null && proDialog.isShowing()) {
            resetCamera();
            return;
        }
        if (mBindedByUser != null && mBindedByUser.isShowing()) {
            return;
        }
        MyLog.e("dealResult", "scanResult = " + scanResult + "; addWay = " + addWay);
        // Only null stops here; the empty string passed after a failed photo decode continues into
        // the parsers of the current mode.
        if (scanResult == null) {
            return;
        }
        // Only configType is cleared per scan; qrDeviceType and connWay keep values from an
        // earlier scan unless a parser sets them again.
        configType = -1;
        scanResult = scanResult.trim();
        switch (addWay) {
            case 0: // 云视通号二维码
                // listener is never assigned in this class; when it is set, it receives the
                // trimmed raw text before any parsing.
                if (null != listener) {
                    listener.captureResult(scanResult);
                }
                // 处理可能带"-"后缀的设备号
                String[] split = null;
                // Only the part before the first dash is checked with checkYSTNum, while the whole
                // upper-cased text, dash and suffix included, goes to addDeviceDirectly; for
                // example, "h123-x" is checked as "h123" and, if valid, passed on as "H123-X".
                if (scanResult.contains("-")) {
                    split = scanResult.split("-");
                }
                String deviceNum = "";
                if (split != null) {
                    deviceNum = split[0];
                } else {
                    deviceNum = scanResult;
                }

                if (RegularUtil.checkYSTNum(deviceNum)) {
                    // In mode 0, text starting with C in either case is rejected whether or not
                    // its number is valid.
                    if (scanResult.toUpperCase().startsWith("C")) {
                        ToastUtil.show(CaptureActivity.this, R.string.add_dev_qr_error1);
                    } else {
                        addDeviceDirectly(scanResult.toUpperCase());
                    }
                } else {
                    if (scanResult.toUpperCase().startsWith("C")) {
                        ToastUtil.show(CaptureActivity.this, R.string.add_dev_qr_error1);
                    } else {
                        // Text that fails the number check is shown in the warning dialog, whose
                        // button restarts the camera.
                        resultEditText.setText(scanResult);
                        resultWarnDialog.show();
                    }
                }
                break;
            case 1: // 添加猫眼设备
                // isCatQr starts the add flow itself when it matches, so only the mismatch needs
                // handling here.
                if (isCatQr(scanResult)) {

                } else {
                    ToastUtil.show(CaptureActivity.this, R.string.add_dev_qr_error);
                }
                break;
            case 2: // 添加分享设备二维码
                MyLog.e("scanResult", "scanResult=" + scanResult);
                // isShareQr also starts its own add request and shows its own conflict toast, so
                // only a non-share text gets the error toast here.
                if (isShareQr(scanResult)) {

                } else {
                    ToastUtil.show(CaptureActivity.this, R.string.add_dev_qr_error);
                }
                break;
            case 100: //扫一扫
                // The parsers run in this order and each starts its own flow when it matches, so
                // the order decides which one wins. A valid number starting with C is taken by
                // isCatQr before isNormalHQr sees it, and any text starting with R that gets past
                // the H parsers is taken by isFeibiGatewayDev.
                if (isShareQr(scanResult)) {

                } else if (isCatQr(scanResult)) {

                } else if (isNormalHQr(scanResult)) {

                } else if (isAbNormalHQr(scanResult)) {

                } else if (isFeibiGatewayDev(scanResult)) {
                    //不加设备，直接绑定网关
                    if (AppConsts.DEBUG_STATE) {
                        ToastUtil.show(CaptureActivity.this, "是飞比网关二维码，登录网关");
                    }
                } else if (isZiYanGatewayDev(scanResult)) {
                    //不加设备，直接绑定网关
                    if (AppConsts.DEBUG_STATE) {
                        ToastUtil.show(CaptureActivity.this, "是自研网关二维码，登录网关");
                    }
                } else if (isNWDev(scanResult)) {
                    //是网络设备
                    qrDeviceNum = scanResult.replace("NW", "");
                    invokeDevAdd(-1, connWay);
                } else {
                    ToastUtil.show(CaptureActivity.this, R.string.add_dev_qr_error);
                }
                break;
            default:
                break;
        }
        // Restarts the preview for the next scan; it also runs after a parser has called finish,
        // opened a dialog or started a server request.
        resetCamera();
    }

    /**
     * Accepts a 24-character payload-check string with one dash, where check must be a prefix of
     * the MD5 of the payload joined to a fixed suffix. The payload holds the number in its first
     * 12 characters, a type in characters 12 to 14 (read only for C numbers), the config type at
     * 15 and the network type at 16. It returns true only when the number passes checkYSTNum.
     */
    public boolean isAbNormalHQr(String scanResult) {
        // 判断是否扫的是带校验串的H系列设备二维码
        boolean isMatch = false;
        // The length includes the dash, so payload and check together are 23 characters; the reads
        // below assume a payload of at least 17 characters.
        if (scanResult.length() == 24 && scanResult.contains("-")) {
            String[] strs = scanResult.split("-");
            // A trailing dash yields a single part, because split drops trailing empty strings, so
            // it fails this test.
            if (2 != strs.length) {
                return isMatch;
            }

            String md5Str1 = strs[0];
            String md5Str2 = strs[1];
            String md5Str = MD5Util.md5(md5Str1 + "-" + "SOOVVI");
            MyLog.e("LOOOG_V8", "md5Str1=" + md5Str1 + "-" + "SOOVVI" + ";md5Str="
                    + md5Str);
            // A prefix match lets the QR carry a shortened digest; for example, a 6-character
            // check part needs only the first 6 hex digits of the MD5 to agree.
            if (md5Str.startsWith(md5Str2)) {
                int index = getFirstIndexOfNotZero(md5Str1);

                // Leading zeros are dropped from the 12-character number field; for example,
                // "0000H1234567" gives index 4 and the number "H1234567".
                qrDeviceNum = md5Str1.substring(index, 12);
                if (qrDeviceNum.startsWith("C")) {
                    // The three digits are concatenated and then parsed, so '0','1','2' gives 12;
                    // a non-digit there throws NumberFormatException, which is not caught here.
                    qrDeviceType = Integer.parseInt(String.valueOf(md5Str1
                            .charAt(12))
                            + String.valueOf(md5Str1.charAt(13))
                            + String.valueOf(md5Str1.charAt(14)));
                }
                // 配网方式
                configType = Integer.parseInt(String.valueOf(md5Str1.charAt(15)));
                // 网络类型
                connWay = Integer.parseInt(String.valueOf(md5Str1.charAt(16)));

                MyLog.e("LOOOG_V8", "devFullNo=" + qrDeviceNum + ";configType="
                        + configType + ";netType=" + connWay + ";qrDeviceType="
                        + qrDeviceType);

                // qrDeviceNum, configType, connWay and possibly qrDeviceType are already
                // overwritten even when this check fails and the method returns false.
                boolean isYst = RegularUtil.checkYSTNum(qrDeviceNum);

                if (isYst) {
                    isMatch = true;
                    // Config 0 is AP. Configs 1, 2, 4 and 6 go through the bind check. Config 3
                    // adds at once. Config 5 uses checkBindedThenAddWithPwd, which always asks for a password.
                    // Other values still count as a match but do nothing.
                    switch (configType) {
                        case 0:
                            // AP配置
                            if (isNetRealConnected) {
                                checkBinded(configType, qrDeviceNum, connWay);
                            } else {
                                String[] perms = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_WIFI_STATE"};
                                // When the permission check fails, the search is skipped; the
                                // PERMISSION_AP_REQUEST_LOCATION handler only asks for Wi-Fi state
                                // and does not resume the search, so the code must be scanned
                                // again.
                                if (PermissionUtils.checkAndApplyfPermissionActivity(CaptureActivity.this, perms, PERMISSION_AP_REQUEST_LOCATION)) {
                                    ArrayList<ScanResult> scanedWifiList = NetWorkUtil.getIPCWifiList(CaptureActivity.this);
                                    Log.e(TAG, "checkNetAvailable : 4 " + scanedWifiList.size());
                                    Iterator<ScanResult> itr = scanedWifiList.iterator();
                                    boolean wifiFound = false;
                                    while (itr.hasNext()) {
                                        ScanResult sr = itr.next();
                                        Log.e(TAG, "checkNetAvailable : 5 " + sr.SSID + "; devNum = " + qrDeviceNum);
                                        // An access point matches when its SSID contains the
                                        // number anywhere; for example, an SSID "IPC_H1234567"
                                        // matches "H1234567". The first match starts the AP flow
                                        // and ends the loop.
                                        if (sr.SSID.contains(qrDeviceNum)) {
                                            //找到设备，进入配网
                                            wifiFound = true;
                                            Log.e(TAG, "checkNetAvailable : 6 " + sr.SSID + "; devNum = " + qrDeviceNum + "-contain");
                                            invokeDevAdd(configType, connWay);
                                            break;
                                        }
                                        Log.e(TAG, "checkNetAvailable : 7 " + sr.SSID + "; devNum = " + qrDeviceNum + "-not contain");
                                    }
                                    if (!wifiFound) {
                                        ToastUtil.show(CaptureActivity.this, getString(R.string.ap_wifi_none));
                                    }
                                }
                            }
                            break;
                        case 1:
                            // Config 1 passes through the bind check unchanged; for non-C numbers,
                            // addByApOrSmart later passes it to invokeDevAdd, where 1 and 4 share
                            // the Elian screen.
                            checkBinded(1, qrDeviceNum, connWay);
                            break;
                        case 2:
                            checkBinded(2, qrDeviceNum, connWay);
                            break;
                        case 3:
                            addDeviceDirectly(qrDeviceNum);
                            break;
                        case 4:
                            checkBinded(4, qrDeviceNum, connWay);
                            break;
                        case 5:
                            checkBindedThenAddWithPwd(5, qrDeviceNum, connWay);
                            break;
                        case 6:
                            checkBinded(6, qrDeviceNum, connWay);
                            break;

                        default:
                            break;
                    }
                }
            }
        }
        return isMatch;
    }

    /**
     * A plain valid number starting with an upper-case H goes to the bind check as config 1 with
     * network type 0, and checkBinded copies both into the shared fields.
     */
    public boolean isNormalHQr(String scanResult) {
        boolean isYst = RegularUtil.checkYSTNum(scanResult);
        boolean isNHQr = false;
        if (isYst && scanResult.startsWith("H")) {
            isNHQr = true;
            qrDeviceNum = scanResult;
            checkBinded(1, qrDeviceNum, 0);
        }
        return isNHQr;
    }


    /**
     * Accepts two forms: a plain valid number starting with C in either case, or number-digest
     * where digest must equal the MD5 of a fixed prefix plus the number. Numbers whose digits
     * after the first character are at least 200000000 go to the bind check as config 2 with
     * network 1. Smaller ones get the update dialog in the plain form and a direct add in the
     * digest form.
     */
    public boolean isCatQr(String scanResult) {
        boolean isCatQr = false;
        boolean isYst = RegularUtil.checkYSTNum(scanResult);
        if (isYst) {
            if (scanResult.toUpperCase().startsWith("C")) {
                isCatQr = true;
                qrDeviceNum = scanResult;
                // Parses everything after the first character; for example, "C200000001" gives
                // 200000001 and takes the bind path, while "C199999999" shows the update dialog. A
                // non-numeric or out-of-int-range tail throws NumberFormatException.
                int ystIntNum = Integer.parseInt(qrDeviceNum.substring(1,
                        qrDeviceNum.length()));
                MyLog.e("ystIntNum", ystIntNum + "");
                if (ystIntNum >= 200000000) {
                    checkBinded(2, qrDeviceNum, 1);
                } else {
                    showCatUpdateDilaog();
                }
            }
        } else {
            if (scanResult.contains("-")) {
                String[] strs = scanResult.split("-");
                if (2 == strs.length) {
                    // qrDeviceNum is overwritten here, before the digest is verified and without
                    // any check of its first letter.
                    qrDeviceNum = strs[0];
                    // 添加猫眼设备
                    String devNo = qrDeviceNum;
                    String md5str = "Example-YSTNUM-" + devNo;
                    md5str = MD5Util.md5(md5str);
                    // Unlike the H and gateway codes, the digest must match in full, case
                    // included, rather than as a prefix.
                    if (strs[1].equals(md5str)) {
                        isCatQr = true;
                        int ystIntNum = Integer.parseInt(qrDeviceNum.substring(1,
                                qrDeviceNum.length()));
                        MyLog.e("ystIntNum", ystIntNum + "");
                        if (ystIntNum >= 200000000) {
                            checkBinded(2, qrDeviceNum, 1);
                        } else {
                            addDeviceDirectly(qrDeviceNum);
                        }

                    }
                }
            }
        }

        return isCatQr;
    }

    /**
     * Asks the server for the device's user name. A fixed default name means the default password
     * can be used, and any other name means the user must type one. A failed lookup is treated
     * like the default case. Both callbacks continue to addCatDev, which reads needInputPwd.
     */
    private final void isDevicePwdCanModify() {
        // 查询设备的用户名，是默认用户则用默认密码自动添加，否则手动输入密码添加
        WebApiImpl.getInstance().getDeviceInfoNew(new ResponseListener<JSONObject>() {

            @Override
            public void onError(RequestError error) {
                MyLog.e("isDevicePwdCanModify: errCode = " + error.errcode
                        + "; errMsg = " + error.errmsg);
                needInputPwd = false; // 同默认密码方式
                addCatDev();
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (result.getString("deviceUsername").equals("exampleuser")) {
                    needInputPwd = false;
                } else {
                    needInputPwd = true;
                }
                addCatDev();
            }
        }, qrDeviceNum);
    }

    /**
     * Checks online state behind a progress dialog. A failed check or online 0 leads to wave
     * setup. An online device goes to manual add when needInputPwd is set; otherwise it is added
     * with fixed default credentials and, on success, registered locally before the activity
     * finishes.
     */
    private void addCatDev() {
        createDialog("", false);
        WebApiImpl.getInstance().getDeviceOnlineList(qrDeviceNum, new ResponseListener<JSONArray>() {

            @Override
            public void onError(RequestError error) {
                dismissDialog();
                // 检查在线失败，走声波配网
                addByWave(qrDeviceNum);
            }

            @Override
            public void onSuccess(JSONArray result) {
                // Only the first entry of the returned array is read, and any value other than 0
                // counts as online.
                int online = result.getJSONObject(0).getInteger("online");
                // 判断设备是否在线：0-离线
                if (online == 0) {
                    // 设备离线需要配网
                    addByWave(qrDeviceNum);
                } else {
                    // 设备已经在线，进行添加
                    if (needInputPwd) { // 手动输入密码
                        dismissDialog();
                        addDeviceDirectly(qrDeviceNum);
                    } else { // 默认密码
                        WebApiImpl.getInstance().addDevice(qrDeviceNum, "exampleuser", "YOUR_DEVICE_PASSWORD",
                                qrDeviceNum,
                                new ResponseListener<JSONObject>() {

                                    @Override
                                    public void onError(RequestError error) {
                                        dismissDialog();
                                        String resultStr = CaptureActivity.this.getResources()
                                                .getString(R.string.mydev_add_error)
                                                + ":" + error.errmsg;
                                        MyLog.e("addDev",
                                                "errCode = " + error.errcode);
                                        ToastUtil.show(CaptureActivity.this, resultStr,
                                                Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        dismissDialog();
                                        device = new Device(new JVDevice());
                                        device.setFullNo(qrDeviceNum);
                                        device.setNickName("");
                                        JVDevice jvDevice = new JVDevice();
                                        jvDevice.setGid(qrDeviceNum);
                                        jvDevice.setNickname("");
                                        jvDevice.setPermission(0);
                                        ToastUtil.show(CaptureActivity.this, R.string.mydev_add_success);
                                        // The blank fields set above are then filled from the
                                        // server's reply before the device is stored in the group
                                        // manager and a refresh notice is sent for its number.
                                        jvDevice.initWithJsonOfAccountSDK(result);
                                        CaptureActivity.this.device.update(jvDevice);
                                        JVDevGroupFragment.currentItemIndex = 0;
                                        MyLog.e("3Minute-123", "CaptureActivity-3");
                                        JVDeviceGroupManager.getInstance()
                                                .updateDevice(CaptureActivity.this.device);
                                        JVDeviceGroupManager.getInstance()
                                                .refreshAndSendNotice(CaptureActivity.this.device.getFullNo());// 刷新自己设备
                                        CaptureActivity.this.finish();
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * 判断是否添加分享了的设备二维码
     *
     * @param scanResult 带 deviceGuid、deviceNickname、token 参数的链接
     */
    public boolean isShareQr(String scanResult) {
        // Any text containing '?' is treated as a share link. The part after the first '?' is
        // parsed into parameters, and deviceGuid must pass checkYSTNum. A match returns true even
        // when the device is already in the local map, where only a conflict toast is shown;
        // otherwise the add request goes out with scanQRListener handling the reply.
        if (scanResult != null && scanResult.contains("?")) {
            String[] splits = scanResult.split("\\?");
            HashMap<String, String> paramMap = FunctionUtil
                    .genMsgMapFromHttpGet(splits[1]);
            // qrDeviceNum is overwritten here even when the text turns out not to be a share link,
            // and it may become null when the parameter is absent.
            qrDeviceNum = paramMap.get("deviceGuid");
            boolean isYstGuid = RegularUtil.checkYSTNum(qrDeviceNum);
            if (isYstGuid) {
                Device deviceByNum = getDeviceByNum(qrDeviceNum);
                if (deviceByNum == null) {
                    String nickName = paramMap.get("deviceNickname");
                    String nickName1 = nickName == null ? "" : nickName;
                    String token = paramMap.get("token");
                    // The nickname is sent only when a token is present; with no token, an empty
                    // nickname is sent along with the null token.
                    String nickName2 = token == null ? "" : nickName1;
                    createDialog(R.string.dialog_add, false);
                    WebApiImpl.getInstance().addShareDevByQr(qrDeviceNum, nickName2, token,
                            scanQRListener);
                } else {
                    ToastUtil.show(CaptureActivity.this, R.string.adddevice_conflict);
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Handles the reply to a share-link add. On success it builds the Device from the server's
     * deviceGuid, nickname and permission, stores it, sets result 1, records a preference flag for
     * cat devices and finishes. On error it only shows the server message, so the scanner stays
     * open.
     */
    private ResponseListener<JSONObject> scanQRListener = new ResponseListener<JSONObject>() {

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            ToastUtil.show(CaptureActivity.this, error.errmsg);
        }

        @Override
        public void onSuccess(JSONObject result) {
            dismissDialog();
            device = new Device(new JVDevice());
            device.setFullNo(result.getString("deviceGuid"));
            device.setNickName(result.getString("deviceNickname"));
            dismissDialog();
            ToastUtil.show(CaptureActivity.this, R.string.mydev_add_success);
            JVDevice jvDevice = new JVDevice();
            jvDevice.setGid(result.getString("deviceGuid"));
            jvDevice.setNickname(result.getString("deviceNickname"));
            jvDevice.setPermission(result.getInteger("permission"));
            device.update(jvDevice);
            MyLog.e("3Minute-123", "CaptureActivity-1");
            JVDeviceGroupManager.getInstance().updateDevice(device);
            JVDeviceGroupManager.getInstance().refreshAndSendNotice(
                    device.getFullNo());// 刷新自己设备
            setResult(1);
            if (device.isCatDevice()) {
                MySharedPreference
                        .putBoolean("AddNewCat", true);
            }
            finish();
        }
    };

    /**
     * Passes the number and the current needInputPwd to the manual add screen and finishes with
     * result 1; callers that need a password prompt must set needInputPwd first, as
     * checkBindedThenAddWithPwd does.
     */
    public void addDeviceDirectly(String fullNo) {
        Intent intent = new Intent(CaptureActivity.this,
                JVAddLineDeviceActivity.class);
        intent.putExtra("gid", fullNo);
        intent.putExtra("needInputPwd", needInputPwd);
        startActivity(intent);
        setResult(1);
        finish();
    }

    /**
     * Starts true and is cleared only by the rebind confirmation; once cleared it stays false for
     * later scans in this activity, and every setup screen receives it as an extra.
     */
    private boolean needBind = true;
    /**
     * Written once by mCheckNetTask and read only by the AP branch of isAbNormalHQr.
     */
    private boolean isNetRealConnected = false;
    private Thread mCheckNetTask;
    /**
     * While this dialog is showing, dealResult drops new scans without restarting the camera.
     */
    private CustomDialog mBindedByUser;

    /**
     * Asks the server whether the number is already bound, behind a progress dialog. Error 203 and
     * unlisted errors show the server message, and 204 offers to reconfigure a device bound to
     * another user. On success, C numbers go through the password check and addCatDev, and all
     * others go to addByApOrSmart with this call's arguments.
     */
    private void checkBinded(final int configType, final String qrDeviceNum,
                             final int connWay) {
        // addByWave reads these fields, so they take the values of this check.
        this.configType = configType;
        this.connWay = connWay;
        createDialog(R.string.add_newflow_searching, false);
        WebApiImpl.getInstance().isDeviceBindedNew(qrDeviceNum,
                new ResponseListener<String>() {
                    @Override
                    public void onError(RequestError error) {
                        dismissDialog();
                        Log.e(TAG, "isDeviceBinded onError error = " + error);
                        switch (error.errcode) {
                            case 203:
                                dismissDialog();
                                ToastUtil.show(CaptureActivity.this, error.errmsg);
                                break;
                            // Error 204 is the only case that can still lead to setup: confirming
                            // clears needBind and continues the flow, while cancelling leaves the
                            // scanner stopped until the dialog's dismissal lets dealResult accept
                            // results again.
                            case 204:
                                // The dialog is rebuilt unless it is showing, so its button uses
                                // the configType, qrDeviceNum and connWay of this call.
                                if (mBindedByUser == null || !mBindedByUser.isShowing()) {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(
                                            CaptureActivity.this);
                                    mBindedByUser = builder
                                            .setTitle(R.string.web_error_204)
                                            .setMessage(R.string.add_newflow_reconfig)
                                            .setPositiveButton(
                                                    com.eltezo.demo_door.R.string.sure,
                                                    new android.content.DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog, int which) {
                                                            // needBind is cleared before the launch, so the
                                                            // setup screen is told not to bind again; C numbers
                                                            // go straight to wave setup and skip the password
                                                            // check.
                                                            needBind = false;
                                                            if (qrDeviceNum
                                                                    .toUpperCase()
                                                                    .startsWith("C")) {
                                                                addByWave(qrDeviceNum);
                                                            } else {
                                                                invokeDevAdd(configType,
                                                                        connWay);
                                                            }
                                                            dialog.dismiss();
                                                        }
                                                    })
                                            .setNegativeButton(
                                                    R.string.cancel,
                                                    new android.content.DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                            .create();
                                }
                                // show runs even when the dialog is already showing, and then it
                                // keeps its existing buttons.
                                mBindedByUser.show();
                                break;
                            default:
                                ToastUtil.show(CaptureActivity.this, error.errmsg);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.e(TAG,
                                "isDeviceBinded onSuccess result = " + result
                                        + "; deviceNum = " + qrDeviceNum);
                        // The C test ignores case here, matching isCatQr, which accepts either
                        // case for plain numbers.
                        if (qrDeviceNum.toUpperCase().startsWith("C")) { // 猫眼设备先查询密码是否可修改
                            isDevicePwdCanModify();
                        } else {
                            addByApOrSmart(configType, qrDeviceNum, connWay);
                        }
                    }
                });
    }

    /**
     * Runs the same server check as checkBinded but never offers a rebind: 204 only shows a toast.
     * On success it forces needInputPwd true and opens manual add. It does not copy configType or
     * connWay into the fields.
     */
    private void checkBindedThenAddWithPwd(final int configType, final String qrDeviceNum,
                              final int connWay) {
        createDialog(R.string.add_newflow_searching, false);
        WebApiImpl.getInstance().isDeviceBindedNew(qrDeviceNum,
                new ResponseListener<String>() {
                    @Override
                    public void onError(RequestError error) {
                        dismissDialog();
                        Log.e(TAG, "isDeviceBinded onError error = " + error);
                        switch (error.errcode) {
                            case 203:
                                dismissDialog();
                                ToastUtil.show(CaptureActivity.this, error.errmsg);
                                break;
                            case 204:
                                dismissDialog();
                                ToastUtil.show(CaptureActivity.this,
                                        getString(R.string.web_error_204));
                                break;
                            default:
                                ToastUtil.show(CaptureActivity.this, error.errmsg);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.e(TAG,
                                "isDeviceBinded onSuccess result = " + result
                                        + "; deviceNum = " + qrDeviceNum);
                        needInputPwd = true;
                        addDeviceDirectly(qrDeviceNum);
                    }
                });
    }

    /**
     * Binds a network device on the server behind a progress dialog. On success it stores a Device
     * typed "NW" with an empty nickname and finishes; errors 203 and 204 and others each show a
     * toast and leave the scanner open.
     */
    private void bindNWDev(final String qrDeviceNum) {
        createDialog(R.string.add_newflow_searching, false);
        WebApiImpl.getInstance().bindNWDev(qrDeviceNum, new ResponseListener<JSONObject>() {
            @Override
            public void onError(RequestError error) {
                dismissDialog();
                Log.e(TAG, "isDeviceBinded onError error = " + error);
                switch (error.errcode) {
                    case 203:
                        dismissDialog();
                        ToastUtil.show(CaptureActivity.this, error.errmsg);
                        break;
                    case 204:
                        dismissDialog();
                        ToastUtil.show(CaptureActivity.this,
                                getString(R.string.web_error_204));
                        break;
                    default:
                        String resultStr = CaptureActivity.this.getResources()
                                .getString(R.string.mydev_add_error)
                                + ":" + error.errmsg;
                        MyLog.e("addDev", "errCode = " + error.errcode);
                        ToastUtil.show(CaptureActivity.this, resultStr,
                                Toast.LENGTH_SHORT);
                        break;
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                dismissDialog();
                device = new Device(new JVDevice());
                device.setFullNo(qrDeviceNum);
                device.setNickName("");
                device.setDeviceType("NW");
                JVDevice jvDevice = new JVDevice();
                jvDevice.setGid(qrDeviceNum);
                jvDevice.setNickname("");
                jvDevice.setPermission(0);
                ToastUtil.show(CaptureActivity.this, R.string.mydev_add_success);
                device.update(jvDevice);
                JVDevGroupFragment.currentItemIndex = 0;
                MyLog.e("3Minute-123", "CaptureActivity-2");
                JVDeviceGroupManager.getInstance().updateDevice(device);
                JVDeviceGroupManager.getInstance().refreshAndSendNotice(
                        device.getFullNo());// 刷新自己设备
                finish();
            }
        });
    }

    /**
     * Second step after a successful bind check for non-C numbers. An online device, with online
     * 1, is added through manual add; any other value goes to invokeDevAdd for network setup. Both
     * callbacks dismiss the progress dialog that checkBinded opened.
     */
    public void addByApOrSmart(final int configType, final String qrDeviceNum,
                               final int connWay) {
        WebApiImpl.getInstance().getDeviceOnlineList(qrDeviceNum, new ResponseListener<JSONArray>() {
            @Override
            public void onError(RequestError error) {
                dismissDialog();
                ToastUtil.show(CaptureActivity.this, error.errmsg);
                MyLog.e("LOOOG_ERROR", "ap config, check online error :"
                        + error.errcode + "; msg :" + error.errmsg);
            }

            @Override
            public void onSuccess(JSONArray result) {
                dismissDialog();
                MyLog.e("capture", "getDeviceOnlineList onSuccess result :"
                        + result);
                // A null reply ends the flow with the dialog dismissed and no toast, leaving the
                // scanner as it is.
                if (result == null) {
                    return;
                }
                int online = result.getJSONObject(0).getInteger("online");
                if (online == 1) { // 1-在线
                    addDeviceDirectly(qrDeviceNum);
                } else {
                    invokeDevAdd(configType, connWay);
                }
            }
        });
    }

    /**
     * Chooses the setup screen by configType: -1 EasyLink, 0 AP, 1 and 4 Elian, 2 wave through
     * addByWave, 6 wave with QR, and any other value does nothing. Every branch except AP first
     * stops on a cellular connection. Coarse location is required; a PERMISSION_NET_STATE result
     * has no branch in onRequestPermissionsResult, so after granting, the code must be scanned
     * again.
     */
    private void invokeDevAdd(int configType, int netType) {
        String[] perms = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
        if (PermissionUtils.checkAndApplyfPermissionActivity(CaptureActivity.this, perms, PERMISSION_NET_STATE)) {
            Log.e(TAG, "checkNetAvailable : 8 ");
            switch (configType) {
                case -1: // EasyLink
                    if (tipIsNotWifi()) {
                        return;
                    }
                    Intent intent = new Intent(CaptureActivity.this,
                            JVAddDeviceByEasyLinkActivity.class);
                    intent.putExtra("qrDeviceNum", qrDeviceNum);
                    intent.putExtra("connWay", netType);
                    intent.putExtra("needBind", needBind);
                    intent.putExtra("deviceType", qrDeviceType);
                    Log.e(TAG, "invokeDevAdd: configType = " + configType);
                    intent.putExtra("configType", configType);
                    startActivity(intent);
                    CaptureActivity.this.finish();
                    break;
                case 0: // AP
                    perms = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
                    // The AP result handler under PERMISSION_AP_ADD launches AP add from the
                    // shared qrDeviceNum and connWay fields rather than from these arguments.
                    boolean hasLocationPermission = PermissionUtils.checkAndApplyfPermissionActivity(CaptureActivity.this, perms, PERMISSION_AP_ADD);
                    Log.e(TAG, "checkNetAvailable : 10 ");
                    if (hasLocationPermission) {
                        Log.e(TAG, "checkNetAvailable : 11 ");
                        Intent apAddIntent = new Intent(CaptureActivity.this,
                                JVAddByApActivity.class);
                        apAddIntent.putExtra("qrDeviceNum", qrDeviceNum);
                        apAddIntent.putExtra("connWay", netType);
                        apAddIntent.putExtra("needBind", needBind);
                        CaptureActivity.this.startActivity(apAddIntent);
                        CaptureActivity.this.finish();
                    }
                    break;
                case 1:
                case 4:
                    if (tipIsNotWifi()) {
                        return;
                    }
                    Intent intentWave = new Intent(CaptureActivity.this,
                            JVAddDeviceByElianActivity.class);
                    intentWave.putExtra("qrDeviceNum", qrDeviceNum);
                    intentWave.putExtra("connWay", netType);
                    intentWave.putExtra("needBind", needBind);
                    intentWave.putExtra("deviceType", qrDeviceType);
                    Log.e(TAG, "invokeDevAdd: configType = " + configType);
                    intentWave.putExtra("configType", configType);
                    CaptureActivity.this.startActivity(intentWave);
                    CaptureActivity.this.finish();
                    break;
                case 2:
                    if (tipIsNotWifi()) {
                        return;
                    }
                    // addByWave reads configType and connWay from the fields, not from these
                    // arguments, and checks tipIsNotWifi again.
                    addByWave(qrDeviceNum);
                    break;
                case 6:
                    if (tipIsNotWifi()) {
                        return;
                    }
                    Intent intentElinkWithQR = new Intent(CaptureActivity.this,
                            JVAddDevWithWaveAndQRActivity.class);
                    intentElinkWithQR.putExtra("qrDeviceNum", qrDeviceNum);
                    intentElinkWithQR.putExtra("connWay", netType);
                    intentElinkWithQR.putExtra("needBind", needBind);
                    intentElinkWithQR.putExtra("deviceType", qrDeviceType);
                    intentElinkWithQR.putExtra("configType", configType);
                    CaptureActivity.this.startActivity(intentElinkWithQR);
                    CaptureActivity.this.finish();
                    break;
                default:
                    break;
            }
        } else {
            Log.e(TAG, "checkNetAvailable : 9 ");
        }
    }

    /**
     * Returns true and shows a tip when the enabled network is 2G, 3G or 4G. Any other type, or no
     * enabled network, returns false so setup continues. The dialog is built once and reused, and
     * onPause dismisses it.
     */
    private boolean tipIsNotWifi() {
        Log.e(TAG, "invokeDevAdd: enable = " + NetWorkUtil.IsNetWorkEnable() + "; type = " + NetWorkUtil.getCurrentNetworkIntType());
        if (NetWorkUtil.IsNetWorkEnable()
                && (NetWorkUtil.getCurrentNetworkType().equals("2G")
                || NetWorkUtil.getCurrentNetworkType().equals("3G") || NetWorkUtil
                .getCurrentNetworkType().equals("4G"))) {
            if (mNotWifiTip == null) {
                mNotWifiTip = new CustomDialog.Builder(CaptureActivity.this)
                        .setTitle(R.string.tips_warmly)
                        .setMessage(R.string.device_add_net_invalid)
                        .setPositiveButton(
                                R.string.i_know,
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
            }
            mNotWifiTip.show();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_AP_REQUEST_LOCATION:
                // 仅有定位权限
                String[] perms = new String[]{"android.permission.ACCESS_WIFI_STATE"};
                PermissionUtils.checkAndApplyfPermissionActivity(CaptureActivity.this, perms, PERMISSION_AP_REQUEST_WLAN);
                Log.e(TAG, "onRequestPermissionsResult: LOCATION_PERMISSION success");
                break;
            case PERMISSION_AP_REQUEST_WLAN:
                // 仅有WLAN权限
                Log.e(TAG, "onRequestPermissionsResult: WLAN_PERMISSION success");
                break;
            case PERMISSION_AP_ADD:
                // Continues the AP launch that invokeDevAdd deferred, using the shared fields,
                // which a scan made in between could have changed.
                if (PermissionUtils.checkPermission(grantResults)) {
                    // 拥有权限，继续执行接下来的操作
                    Intent apAddIntent = new Intent(CaptureActivity.this,
                            JVAddByApActivity.class);
                    apAddIntent.putExtra("qrDeviceNum", qrDeviceNum);
                    apAddIntent.putExtra("connWay", connWay);
                    apAddIntent.putExtra("needBind", needBind);
                    CaptureActivity.this.startActivity(apAddIntent);
                    CaptureActivity.this.finish();
                } else {
                    // 权限不足，提示用户授予权限
                    PermissionUtils.showPermissionsToast(CaptureActivity.this,
                            permissions);
                }
                break;
        }
    }

    /**
     * Checks only the first character, in either case.
     */
    private boolean isCatDev(String qrDeviceNum) {
        return qrDeviceNum.startsWith("c") || qrDeviceNum.startsWith("C");
    }

    private CustomDialog mNotWifiTip;

    /**
     * Launches sound-wave style setup unless the connection is cellular, in which case it
     * dismisses any progress dialog and returns. configType 1 picks the Elian screen and any other
     * value the wave screen. configType, connWay and needInputPwd come from the fields, so the
     * last checkBinded or parser decides them.
     */
    public void addByWave(String qrDeviceNum) {
        if (tipIsNotWifi()) {
            dismissDialog();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("qrDeviceNum", qrDeviceNum);
        intent.putExtra("needBind", needBind);
        intent.putExtra("connWay", connWay);
        intent.putExtra("needInputPwd", needInputPwd);
        intent.putExtra("configType", configType);
        if (configType == 1) {
            intent.setClass(CaptureActivity.this,
                    JVAddDeviceByElianActivity.class);

        } else {
            intent.setClass(CaptureActivity.this,
                    JVAddDevWithWaveActivity.class);
        }
        // Only types 0 and 1 are translated, to 6 and 5 respectively; any other value sends no
        // deviceType extra.
        if (qrDeviceType >= 0) {
            switch (qrDeviceType) {
                case 0:
                    intent.putExtra("deviceType", 6);
                    break;
                case 1:
                    intent.putExtra("deviceType", 5);
                    break;

                default:
                    break;
            }
        }
        startActivity(intent);
        CaptureActivity.this.finish();
    }

    /**
     * Returns the index of the first character other than '0'; for example, "00H123" gives 2. An
     * empty or all-zero string returns 0, the same as when the first character is already
     * non-zero.
     */
    public int getFirstIndexOfNotZero(String qrDeviceNum) {
        int index = 0;
        for (int i = 0; i < qrDeviceNum.length(); i++) {
            if (!"0".equalsIgnoreCase(String.valueOf(qrDeviceNum.charAt(i)))) {
                index = i;
                break;
            }
        }
        return index;
    }

    private CaptureListener listener;

    public interface CaptureListener {
        void captureResult(String result);
    }

    /**
     * Stops decoding and closes the camera, then either opens it at once when a surface exists or
     * registers this activity so surfaceCreated opens it. A failed open shows the error dialog and
     * returns before the light icons are reset.
     */
    private void resetCamera() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            if (!initCamera(surfaceHolder)) {
                cameraErrorDialog.show();
                return;
            }
        } else { // 添加回调
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Only mode 100 keeps the top-bar light button, always reset to its off icon, because the
        // camera was just closed.
        if (addWay == 100) {
            mTopBarView.setRightLeftButtonRes(R.drawable.ic_light_off);
        } else {
            mTopBarView.setRightLeftButtonRes(-1);
        }

        openCamLightIV.setImageResource(R.drawable.icon_light_off);
        isLighOn = false;
    }

    /**
     * Shows the text in a dialog whose OK button reopens the camera the same way resetCamera does,
     * without first closing the driver or resetting the light.
     */
    private void showResult(String result) {
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setViewStyle(1);
        dialog.setMessage(result).setPositiveButton("OK",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 重新获取 SurfaceHolder
                        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view))
                                .getHolder();
                        if (hasSurface) {
                            if (!initCamera(surfaceHolder)) {
                                cameraErrorDialog.show();
                            }
                        } else { // 添加回调
                            surfaceHolder.addCallback(CaptureActivity.this);
                            surfaceHolder
                                    .setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                        }
                    }
                });
        dialog.create().show();
    }

    /**
     * Shows a tips dialog unless the preference is true. The preference is written from the
     * checkbox only when the button is pressed, so unchecking it and confirming shows the tips
     * again next time.
     */
    private void createCatQrHelperDialog() {
        boolean alarmSwith = MySharedPreference
                .getBoolean("CAT_QR_HELPER_SWITCH");
        if (!alarmSwith) {
            // 弹个提示窗口，告诉用户注意事项
            final CustomDialog.Builder mDialog = new CustomDialog.Builder(
                    this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.dialog_add_catdevice_tips, null);
            final CheckBox notAlertCheckBox = (CheckBox) layout
                    .findViewById(R.id.not_alert_checkbox);
            notAlertCheckBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            notAlertCheckBox.setChecked(isChecked);
                        }
                    });

            mDialog.setTitle(R.string.tips_warmly);
            mDialog.setViewStyle(2);
            mDialog.setContentView(layout);
            mDialog.setPositiveButton(R.string.i_know,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MySharedPreference.putBoolean(
                                    "CAT_QR_HELPER_SWITCH",
                                    notAlertCheckBox.isChecked());
                            dialog.dismiss();
                        }
                    });
            mDialog.create().show();
        }
    }

    /**
     * The bar is removed from its old parent first because a view can have only one parent; added
     * to the viewfinder's parent, it sits over the preview with a transparent background and a
     * white title.
     */
    private void initTopBar() {
        ((ViewGroup) mTopBarView.getParent()).removeView(mTopBarView);
        ((ViewGroup) viewfinderView.getParent()).addView(mTopBarView);
        mTopBarView.setTopBarBackgroundResource(android.R.color.transparent);
        mTopBarView.setTitleTxtColor(getResources().getColor(R.color.white));
    }

    /**
     * Builds cameraErrorDialog per mode. In modes 0, 1 and 2 the negative button finishes with
     * result 2, and mode 0 adds a manual-add button. In mode 100 the button sets result 2 but
     * keeps the activity open.
     */
    private void initErrorDialog() {
        CustomDialog.Builder mDialog = new CustomDialog.Builder(this);
        View errorView = View.inflate(this, R.layout.dialog_camera_error, null);
        switch (addWay) {
            case -1:
                break;
            case 0:
                cameraErrorDialog = mDialog
                        .setViewStyle(1)
                        .setContentView(errorView)
                        .setNegativeButton(
                                R.string.scan_camera_error_btn,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        cameraErrorDialog.dismiss();
                                        setResult(2);
                                        finish();
                                    }
                                })
                        .setPositiveButton(
                                R.string.scan_camera_add_manual,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        cameraErrorDialog.dismiss();
                                        CaptureActivity.this.startActivity(new Intent(
                                                CaptureActivity.this,
                                                JVAddLineDeviceActivity.class));
                                        setResult(2);
                                        finish();
                                    }
                                }).create();
                break;
            case 1:
                cameraErrorDialog = mDialog
                        .setViewStyle(1)
                        .setContentView(errorView)
                        .setNegativeButton(
                                R.string.scan_camera_error_btn,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        cameraErrorDialog.dismiss();
                                        setResult(2);
                                        finish();
                                    }
                                }).create();
                break;
            case 2:
                cameraErrorDialog = mDialog
                        .setViewStyle(1)
                        .setContentView(errorView)
                        .setNegativeButton(R.string.scan_camera_error_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cameraErrorDialog.dismiss();
                                setResult(2);
                                finish();
                            }
                        }).create();
                break;
            case 100:
                cameraErrorDialog = mDialog
                        .setViewStyle(1)
                        .setContentView(errorView)
                        .setNegativeButton(R.string.scan_camera_error_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cameraErrorDialog.dismiss();
                                setResult(2);
                            }
                        }).create();
                break;

            default:
                break;
        }

        // Not cancelable, so taps outside are ignored; the key listener below handles every key
        // event itself.
        cameraErrorDialog.setCancelable(false);
        cameraErrorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Any key, Back included, closes the dialog and finishes with result 2, even in
                // mode 100, whose button keeps the activity open.
                cameraErrorDialog.dismiss();
                setResult(2);
                CaptureActivity.this.finish();
                return true;
            }
        });
    }

    /**
     * Dialog for mode 0 text that fails the number check. dealResult fills resultEditText before
     * showing it, the positive button restarts scanning, and any key finishes with result 2.
     */
    private void initResultWarnDialog() {
        View warnView = View.inflate(this, R.layout.dialog_scan_result, null);
        resultTypeText = (TextView) warnView
                .findViewById(R.id.scan_result_type_text);
        resultEditText = (EditText) warnView
                .findViewById(R.id.scan_result_text);
        resultWarnDialog = new CustomDialog.Builder(this)
                .setViewStyle(1)
                .setTitle(R.string.scan_result_title).setContentView(warnView)
                .setPositiveButton(
                        R.string.scan_result_positive_btn,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                resetCamera();
                                resultWarnDialog.dismiss();
                            }
                        }).create();

        resultWarnDialog.setCancelable(false);
        resultWarnDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                resultWarnDialog.dismiss();
                setResult(2);
                CaptureActivity.this.finish();
                return true;
            }
        });
    }

    @Override
    protected void freeMe() {
        // Thread.interrupt only sets the interrupt flag unless the probe is blocked in an
        // interruptible call, so the probe may still finish and set isNetRealConnected.
        if (mCheckNetTask != null && mCheckNetTask.isAlive()) {
            try {
                mCheckNetTask.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    public void onBackPressed() {
        // Result 2 marks back and camera-error exits, while the add paths set 1.
        setResult(2);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onClick(View v) {
        // left_btn backs out. right_btn opens the album in mode 100 and manual add in the other
        // modes, with result 1. iv_right_left and flashbt toggle the torch only in mode 100,
        // keeping both light icons in step, and fileqr opens the album in any mode.
        switch (v.getId()) {

            case R.id.left_btn:
                CaptureActivity.this.onBackPressed();
                break;
            case R.id.right_btn:
                if (addWay == 100) {
                    AnalysisUtil.analysisClickEvent(this, "QrFile", "QrFile");
                    Intent photoIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoIntent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(photoIntent, REQUEST_CODE);
                } else {
                    this.startActivity(new Intent(this,
                            JVAddLineDeviceActivity.class));
                    setResult(1);
                    CaptureActivity.this.finish();
                }

                break;
            case R.id.iv_right_left:
                if (addWay == 100) {
                    AnalysisUtil.analysisClickEvent(this, "QRLight", "QRLight");
                    if (isLighOn) {
                        CameraManager.get().closeLight();
                        openCamLightIV.setImageResource(R.drawable.icon_light_off);
                        mTopBarView.setRightLeftButtonRes(R.drawable.ic_light_off);
                        isLighOn = false;
                    } else {
                        if (CameraManager.get().openLight()) {
                            openCamLightIV.setImageResource(R.drawable.icon_light_on);
                            mTopBarView.setRightLeftButtonRes(R.drawable.ic_light_on);
                            isLighOn = true;
                        }
                    }
                }
                break;
            case R.id.flashbt:
                if (addWay == 100) {
                    AnalysisUtil.analysisClickEvent(this, "QRLight", "QRLight");
                    if (isLighOn) {
                        CameraManager.get().closeLight();
                        openCamLightIV.setImageResource(R.drawable.icon_light_off);
                        mTopBarView.setRightLeftButtonRes(R.drawable.ic_light_off);
                        isLighOn = false;
                    } else {
                        if (CameraManager.get().openLight()) {
                            openCamLightIV.setImageResource(R.drawable.icon_light_on);
                            mTopBarView.setRightLeftButtonRes(R.drawable.ic_light_on);
                            isLighOn = true;
                        }
                    }
                }
                break;
            case R.id.old_way_textview:
                AnalysisUtil.analysisClickEvent(this, "AddDev", "AddDev");
                startActivity(new Intent(this, JVAddLostQRDevNewFlowActivity.class));
                CaptureActivity.this.finish();
                break;
            case R.id.fileqr:
                Intent photoIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(photoIntent, REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or crop just returns to the preview that
        // onResume reopens.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    if (data != null) {
                        Uri uri = data.getData();
                        // The picked image goes to a square crop of 300 by 300 before decoding.
                        startPhotoZoom(uri, 300);
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    if (data != null) {
                        // This must run before the thread starts because it saves the file and
                        // sets qrFilePath, which scanningImage needs; without a path, decoding
                        // returns null.
                        setPicToView(data);
                        // 在子线程中识别剪裁后的图片
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap image = null;
                                Bundle extras = data.getExtras();
                                if (extras != null) {
                                    image = extras.getParcelable("data");
                                }
                                final Result result = scanningImage(image, qrFilePath);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        inactivityTimer.onActivity();
                                        playBeepSoundAndVibrate();
                                        // A null decode is passed on as an empty string, so the
                                        // parsers of the current mode decide how to report it;
                                        // beep and vibration happen either way.
                                        if (result == null)
                                            dealResult("");
                                        else
                                            dealResult(result.getText());
                                    }
                                });
                            }
                        }).start();
                    }
                    break;
            }
        }
    }

    /**
     * 裁剪从相册选取的图片
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Uses the system crop action with a square aspect and asks for the result inline as
        // "data", which is why the result handler reads the bitmap from the extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata) {
        // qrFilePath is set whenever extras exist, even if the bitmap is null or saving fails; the
        // two-argument scanningImage then falls back to the passed bitmap.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");

            saveBitmap(photo);

            qrFilePath = AppConsts.APP_PATH + "scanqr.jpg";
        }
    }


    /**
     * Overwrites the same file on every crop. The content is PNG despite the .jpg name, and PNG
     * ignores the quality value 90. Write errors are only printed.
     */
    public void saveBitmap(Bitmap bm) {
        if (null == bm) {
            return;
        }
        //指定我们想要存储文件的地址
        File f = new File(AppConsts.APP_PATH + "scanqr.jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 扫描二维码图片的方法
     */
    public Result scanningImage(String path) {
        // Decodes a QR from a file in two passes: first bounds only, then with inSampleSize set to
        // height divided by 200, at least 1. For example, a 1000-pixel-tall image gives 5, which
        // BitmapFactory rounds down to the power of two 4. Not-found, checksum and format errors
        // return null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        int sampleSize = (int) (options.outHeight / (float) 200);

        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);

        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(bitmap1, hints);

        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 扫描二维码图片的方法，文件解码失败时使用传入的bitmap
     */
    public Result scanningImage(Bitmap scanBitmap, String path) {
        // Works like the single-argument form but needs both inputs, and the parameter shadows the
        // field, hence the this prefix. When the file cannot be decoded, the passed bitmap is
        // scaled so its longer side becomes 200 pixels.
        if (scanBitmap == null || TextUtils.isEmpty(path)) {
            return null;
        }

        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        this.scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        int sampleSize = (int) (options.outHeight / (float) 200);

        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        this.scanBitmap = BitmapFactory.decodeFile(path, options);

        if (this.scanBitmap == null) { // 采用bitmap
            Matrix mtx = new Matrix();
            float rate = 1f;
            // For example, 300 by 150 gives rate 200/300, about 0.667, so the result is 200 by
            // 100; when both sides are at most 200, rate stays 1 and the copy keeps its size.
            if (scanBitmap.getWidth() > 200 || scanBitmap.getHeight() > 200) {

                if (scanBitmap.getHeight() < scanBitmap.getWidth()) { // 调整到200宽度
                    rate = (float) 200 / (float) scanBitmap.getWidth();
                } else { // 调整到200高度
                    rate = (float) 200 / (float) scanBitmap.getHeight();

                }
            }
            mtx.postScale(rate, rate);
            this.scanBitmap = Bitmap.createBitmap(scanBitmap, 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight(), mtx,
                    true);

        }

        RGBLuminanceSource source = new RGBLuminanceSource(this.scanBitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(bitmap1, hints);

        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Accepts text containing both "GT" and "pass", with the account between them and the password
     * after "pass". For example, "xGTabcpass123" gives account "abc" and password "123". Text that
     * has both markers but fails a two-part split returns false without reaching the R test. Any
     * other text starting with R, either case, opens the bind screen with empty credentials.
     */
    private boolean isFeibiGatewayDev(String scanResult) {
        // 判断是否扫的是飞比网关多协议二维码
        if (scanResult.contains("GT") && scanResult.contains("pass")) {
            String[] strs = scanResult.split("GT");
            if (strs.length != 2) {
                return false;
            }
            String uid = strs[1];
            strs = uid.split("pass");
            if (strs.length != 2) {
                return false;
            }
            String acc = strs[0];
            String pwd = strs[1];
            Intent intent = new Intent();
            intent.setClass(this, GWBindGatewayActivity.class);
            intent.putExtra("uid", scanResult);
            intent.putExtra("acc", acc);
            intent.putExtra("pwd", pwd);
            this.startActivity(intent);
            this.finish();
            return true;
        }
        // 以R开头的网关
        else if (scanResult.toUpperCase().startsWith("R")) {
            Intent intent = new Intent();
            intent.setClass(this, GWBindGatewayActivity.class);
            intent.putExtra("uid", scanResult);
            intent.putExtra("acc", "");
            intent.putExtra("pwd", "");
            this.startActivity(intent);
            this.finish();
            return true;
        }
        return false;
    }

    /**
     * Uses the same payload-check digest scheme as isAbNormalHQr but with 28 characters. The
     * number is the first 12 payload characters without leading zeros, and the password is
     * everything from index 17 of the payload. Only numbers starting with R in either case match,
     * and each match opens the gateway bind screen and finishes.
     */
    private boolean isZiYanGatewayDev(String scanResult) {
        // 判断是否扫的是自研网关二维码
        boolean isMatch = false;
        if (scanResult.length() == 28 && scanResult.contains("-")) {
            String[] strs = scanResult.split("-");
            if (2 != strs.length) {
                return isMatch;
            }

            String md5Str1 = strs[0];
            String md5Str2 = strs[1];
            String md5Str = MD5Util.md5(md5Str1 + "-" + "SOOVVI");
            MyLog.e("LOOOG_V8", "md5Str1=" + md5Str1 + "-" + "SOOVVI" + ";md5Str="
                    + md5Str);
            if (md5Str.startsWith(md5Str2)) {
                qrDeviceNum = md5Str1.substring(getFirstIndexOfNotZero(md5Str1), 12);
                String pwd = md5Str1.substring(17, md5Str1.length());
                if (qrDeviceNum.toUpperCase().startsWith("R")) {
                    Intent intent = new Intent();
                    intent.setClass(this, GWBindGatewayActivity.class);
                    intent.putExtra("uid", qrDeviceNum);
                    intent.putExtra("acc", qrDeviceNum);
                    intent.putExtra("pwd", pwd);
                    this.startActivity(intent);
                    this.finish();
                    isMatch = true;
                }
            }
        }
        return isMatch;
    }

    private boolean isNWDev(String scanResult) {
        // Case-sensitive prefix and an exact length of 14, so "NW" plus 12 characters matches and
        // "nw" does not.
        return scanResult.startsWith("NW") && scanResult.length() == 14;
    }

}
