/*
 * Runs the live doorbell page. It either rings for an incoming call or plays the stream directly,
 * connects one video glass through S1PlayHelper, and drives capture, recording, listening, two-way
 * talk, quick replies and a small server-backed settings panel. Setup runs in two steps:
 * initSettings reads the intent, finds the device and starts the timers, then initUi builds the
 * views, player and popups and loads the config. Both initUi and onDestroy return early when no
 * device was found. Player events arrive in onNotify and may come off the UI thread, so view work
 * there is posted with runOnUiThread; delayed messages arrive in onHandler and drive the
 * no-answer, dialog and connect timeouts. The Channel object holds the shared state: its
 * recording, listening and voice-call flags decide what each toggle does next and what stopAllFunc
 * undoes on pause.
 */
package com.dratelor.xiaowei.doorbell;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.test.AutoLoad;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.utils.NavigationBarTools;
import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.AudioUtil;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.StatesBarUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.StreamDoorbellUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.service.OfflineAlarmService;
import com.dratelor.view.AVLoadingIndicatorView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.INotifyCallback;
import com.dratelor.xiaowei.IOfflineService;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.AlarmSound;
import com.dratelor.xiaowei.bean.JVAlarmMsg;
import com.dratelor.xiaowei.doorbell.set.JVDoorbellFastReplyActivity;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.player.BasePlayHelper;
import com.dratelor.xiaowei.multiplay.player.S1PlayHelper;
import com.dratelor.xiaowei.multiplay.utils.LogUtils;
import com.dratelor.xiaowei.multiplay.utils.SimpleTask;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.multiplay.view.MultiFunctionBar;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MsgSoundUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;
import com.dratelor.xiaowei.web.JVImageViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class JVDoorbellPlayActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra flag. True opens the ringing layout and starts the 30 s no-answer timer, and it
     * blocks gestures, rotation and the settings panel until answer_btn clears it.
     */
    public static final String IS_CALLED = "is_called";
    /**
     * Request code for the microphone permission; a grant in onRequestPermissionsResult retries
     * switchCall, so the tap is not lost after the system prompt.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;

    /**
     * Request code for the quick-reply editor; a RESULT_OK return from it marks the device offline
     * and drops the stream in onActivityResult.
     */
    private static final int REQUEST_CODE_FAST_REPLY = 829;

    /**
     * Posted when the page opens ringing; onHandler answers it with onBackPressed after 30 000 ms
     * unless answer_btn, back, home or screen-off removed it first.
     */
    private static final int WHAT_NO_ANSWER_DELAY_BACK = 256;
    /**
     * Posted by switchCall; after 10 000 ms onHandler closes the talk wait dialog in case no talk
     * result arrived.
     */
    private static final int WHAT_OVERTIME_DISMISS_DIALOG = 512;
    /**
     * Posted by initUi; after 5000 ms onHandler shows the disconnect tip if the device is still
     * not online, and the first new-picture event removes it.
     */
    private static final int WHAT_OFFLINE_CONNECT_OVERTIME = 768;

    static {
        // Runs once when the class is loaded, before initSettings or any other instance code.
        MyLog.e("LOOOG_CAT", "门铃界面初始化动态库");
        AutoLoad.foo();
    }

    /**
     * View
     */
    @Bind(R.id.playsurface)
    protected SurfaceView mSurfaceView;
    @Bind(R.id.caption)
    protected MultiFunctionBar mMultiFunctionBar;
    private TopBarLayout mTopBarView;
    // 底部按钮
    private ImageView captureImg;
    @Bind(R.id.capture_btn)
    protected TextView mCaptureBtn;
    @Bind(R.id.record_btn)
    protected TextView mRecordBtn;
    @Bind(R.id.audio_btn)
    protected TextView mAudioBtn;
    @Bind(R.id.alarm_sound_btn)
    protected TextView mAlarmSoundBtn;
    @Bind(R.id.alarm_sound_btn_answered)
    protected TextView mAlarmSoundBtnAnswered;
    @Bind(R.id.change_voice_btn)
    protected TextView mChangeVoiceBtn;
    @Bind(R.id.change_voice_btn_answered)
    protected TextView mChangeVoiceBtnAnswered;
    @Bind(R.id.fast_reply_btn)
    protected TextView mFastReplyBtn;
    @Bind(R.id.double_call_btn)
    protected ImageButton mCallBtn;
    @Bind(R.id.tv_double_call)
    protected TextView mTvCall;
    private ImageView mCaptureImg;
    @Bind(R.id.anim_double_call)
    protected AVLoadingIndicatorView mCallAnim;
    private PopupWindow capturePopupWindow;
    private int mCaptureWindowHeight;// 截图弹出pop高度
    private TextView captureTV;
    private PopupWindow mLandCapturePopupWindow;
    private int mLandCaptureWindowWidth;// 截图弹出pop宽度
    private int mLandCaptureWindowHeight;// 截图弹出pop高度
    private TextView share;

    // 底部按钮（横屏）
    @Bind(R.id.bottom_bar_inner)
    protected LinearLayout mLandBottomInnerLayout;

    @Bind(R.id.bottom_bar)
    protected LinearLayout mLandBottomLayout;
    @Bind(R.id.btn_land_alarm_sound)
    protected Button mLandAlarmSoundBtn;
    @Bind(R.id.btn_land_audio)
    protected Button mLandAudioBtn;
    @Bind(R.id.btn_land_capture)
    protected Button mLandCaptureBtn;
    @Bind(R.id.btn_land_call)
    protected Button mLandCallBtn;
    @Bind(R.id.btn_land_change_voice)
    protected Button mLandChangeVoiceBtn;
    @Bind(R.id.btn_land_record)
    protected Button mLandRecordBtn;
    @Bind(R.id.btn_land_fast_reply)
    protected Button mLandFastReplyBtn;
    @Bind(R.id.btn_land_hide_bottombar)
    protected Button mLandLayoutBtn;

    /**
     * common
     */

    // 动态加载SurfaceView的高度
    private int mSurfaceHeight;
    /**
     * Day/night mode parsed from the config: 1 and 2 highlight the day and night labels, and any
     * other value is stored as 0 (auto). setConfig(0) sends this field to the device after a
     * successful save.
     */
    private int mDayNightMode;
    // 对应的玻璃
    private Glass mGlass;
    /**
     * Player for glass 0, created in initUi; onResume, onPause, onDestroy and the click handlers
     * use it without a null check, so they rely on initUi having found a device.
     */
    private S1PlayHelper mPlayerHelper;
    /**
     * Set when the offline alarm service binds; only used here to register and unregister mCB.
     */
    private IOfflineService offlineService;
    private String mDeviceNo;
    /**
     * True when the page was opened from an offline alarm message. The device number then comes
     * from that message's JSON, the device is forced online, initUi starts no connection, and
     * leaving the page in portrait ends the whole process.
     */
    private boolean mIsAppOffline = false;
    private boolean mIsCalled = false;
    private boolean mIsAnswered = false;
    /**
     * Path of the custom wav to send when the next talk start succeeds; an empty string means the
     * microphone is sent instead. It is cleared when the file ends or fails to open.
     */
    private String mReplyFilePath = "";
    /**
     * True while a two-way call was opened only to play a quick reply, so the end-of-file event
     * hangs the call up instead of restarting the microphone.
     */
    private boolean mCall4Reply = false;
    /**
     * Callback handed to the offline service on bind; it only logs each pushed message.
     */
    private INotifyCallback mCB = new INotifyCallback.Stub() {
        @Override
        public void pushMessage(String message){
            Log.e("aidl", "pushMessage: " + message);
        }
    };

    private Dialog mBottomDialog;
    private ListView mLvDoorbellSound;
    private BaseAdapter mDoorbellSoundAdapter;
    private List<AlarmSound> mDoorbellSoundList;
    @Bind(R.id.layout_play_setting)
    protected FrameLayout mPlaySettingLayout;
    /**
     * Last config read from the server. After loadConfig, mConfigTempData points at the same
     * object, and the settings handlers put their change into it before calling setConfig.
     */
    private JSONObject mConfigData;
    private JSONObject mConfigTempData;
    /**
     * Used only in offline-launch mode: binding the offline alarm service registers mCB when the
     * binder arrives and unregisters it when the service drops.
     */
    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            offlineService = IOfflineService.Stub.asInterface(service);
            try {
                offlineService.registerCallback(mCB);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                offlineService.unregisterCallback();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Reads the intent before any view exists. In offline-launch mode the device number is
     * replaced by the dguid field of the msg JSON, and its address lookup is queued. The cloud SDK
     * and offline service start, and the device list is initialised for the saved user so the
     * getDeviceById lookup below can find the device. A JSON error skips all of that and keeps the
     * devFullNo extra.
     */
    @Override
    protected void initSettings() {
        mIsCalled = getIntent().getBooleanExtra(IS_CALLED, false);
        mDeviceNo = getIntent().getStringExtra("devFullNo");
        mIsAppOffline = getIntent().getBooleanExtra("isOffLine", false);
        if (mIsAppOffline) {
            try {
                String stringExtra = getIntent().getStringExtra("msg");
                org.json.JSONObject jsonObject = new org.json.JSONObject(stringExtra);
                mDeviceNo = jsonObject.optString("dguid");
                StreamPlayUtils.addStreamIPCNumberToGetAddress(new String[]{mDeviceNo});
                MyLog.e(TAG, "AppOffline: sendNoToServer");
                //初始化监控断云sdk
                boolean b = ConfigUtil.initCloudSDK(JVDoorbellPlayActivity.this);
                MyLog.e("LOOOG_CAT", getLocalClassName() + "--Cat_Offline_Alarm,initSDK." + b);
                //启动断云服务
                bindService(new Intent(this, OfflineAlarmService.class), sc, BIND_AUTO_CREATE);
                // Must run before getDeviceById further down, which reads from this manager;
                // without it an offline launch would find no device and close the page.
                JVDeviceGroupManager.getInstance().init(MySharedPreference.getString("username"), JVDoorbellPlayActivity.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The intent nickname wins; the device's own nickname fills in below only when none was
        // passed.
        mDeviceNickname = getIntent().getStringExtra("devNickName");

        // Portrait height of the play area. The same value sizes the bar, the portrait viewport
        // reset and the placement of the portrait capture popup.
        mSurfaceHeight = getResources().getDimensionPixelSize(
                R.dimen.multi_window_height);
        mDevice = JVDeviceGroupManager.getInstance().getDeviceById(mDeviceNo);
        // A device the list does not hold closes the page; initUi and onDestroy return early too.
        if (mDevice == null) {
            finish();
            return;
        }
        if (mIsAppOffline) {
            // An offline launch treats the alarm as proof that the device is up, so onResume
            // resumes the player instead of showing the disconnect tip at once.
            mDevice.setOnline(true);
        }
        if (TextUtils.isEmpty(mDeviceNickname)) {
            mDeviceNickname = mDevice.getNickName();
        }
        Log.e(TAG, "initUi:1 " + mDevice.toString());
        // Plays the first channel. A device without channels gets an empty Channel, so later code
        // that reads mChannel always has an object.
        if (mDevice.getChannelList() != null
                && mDevice.getChannelList().size() > 0) {
            mChannel = mDevice.getChannelList().get(0);
        } else {
            mChannel = new Channel();
        }
        Log.e(TAG, "initUi:2 " + mChannel.getParent().toString());
        // Glass number 0 is what the FunctionUtil calls receive through getNo(); the Jni and
        // StreamDoorbellUtil calls below pass 0 literally, so they address the same glass.
        mGlass = new Glass(34);
        mGlass.setChannel(mChannel);
        mGlass.setNo(0);
        mGlass.setWindowNo(0);
        Log.e(TAG, "initUi: " + mGlass);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mSoundUtil = new MsgSoundUtil(JVDoorbellPlayActivity.this);

        // Initialises the shared audio player used for quick-reply previews; freeMe releases it.
        AudioUtil.getInstance().init(this);

        // An unanswered ring leaves through onBackPressed after 30 000 ms. answer_btn, back, home
        // and screen-off remove this message before it fires.
        if (mIsCalled) {
            handler.sendMessageDelayed(handler
                    .obtainMessage(WHAT_NO_ANSWER_DELAY_BACK), 30000);
        }
    }
    /**
     * 页面初始化
     */
    @Override
    protected void initUi() {
        // Returns when initSettings found no device and already called finish, so no views, player
        // or popups are created for a closing page.
        if (mDevice == null) {
            return;
        }
        setContentView(R.layout.activity_doorbell_play);

        ButterKnife.bind(this);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBarBackgroundResource(R.color.doorbell_play_bg);
        mTopBarView.setTopBar(R.drawable.icon_back_white, -1, "", this);
        findViewById(R.id.iv_land_more).setOnClickListener(this);

        // Sizes the play root to the portrait surface height before the player is attached to the
        // surface.
        mPlayRootLayout.getLayoutParams().height = mSurfaceHeight;

        mTvDevName.setText(mDeviceNickname);
        // The listener passes connect states from onUpdate to updateConnectState, and turns touch
        // gestures from onGesture into viewport changes on the glass.
        mPlayerHelper = new S1PlayHelper(mSurfaceView, mGlass,
                new BasePlayHelper.OnStateChangeListener() {
                    @Override
                    public void onUpdate(int state, Object val) {
                        updateConnectState(state, val);
                    }

                    @Override
                    public void onGesture(int what, int gesture, int direction, Point first, Point cur) {
                        // While ringing the picture stays fixed: no zoom, no shift and no toggle
                        // of the landscape bar.
                        if (mIsCalled) {
                            return;
                        }
                        int areaWidth = mSurfaceView.getWidth();
                        int areaHeight = mSurfaceView.getHeight();

                        // The viewport is stored in the channel as left and bottom offsets plus a
                        // size, in surface pixels, with bottom measured upward from the lower
                        // edge. Each gesture starts from the last stored values, so changes add up
                        // across gestures.
                        int left = mChannel.getLastPortLeft();
                        int bottom = mChannel.getLastPortBottom();
                        int portWidth = mChannel.getLastPortWidth();
                        int portHeight = mChannel.getLastPortHeight();

                        boolean updatePort = false;
                        switch (gesture) {
                            // Gestures 1 to 4 shift the viewport by the cur offset. The clamp
                            // below keeps the surface covered, so at 1:1 size any shift ends back
                            // at 0,0.
                            case 1:
                            case 3:
                                left += cur.x;
                                bottom += cur.y;
                                updatePort = true;
                                break;
                            case 2:
                            case 4:
                                left += cur.x;
                                bottom += cur.y;
                                updatePort = true;
                                break;
                            // Gestures 5 and 6 scale around the first touch point. A shrink
                            // applies only while the viewport is already wider than the surface; a
                            // grow always applies.
                            case 5:
                            case 6:
                                if (portWidth > areaWidth || direction > 0) {
                                    // The scale step is the larger of the horizontal and vertical
                                    // finger fractions when growing and the smaller when
                                    // shrinking. Example: cur 216,60 on a 1080x608 surface gives
                                    // kX 0.2 and kY about 0.099, so growing uses ratio 0.2.
                                    float kX = (float) cur.x / areaWidth;
                                    float kY = (float) cur.y / areaHeight;
                                    float ratio;
                                    if (direction > 0) {
                                        ratio = kX > kY ? kX : kY;
                                    } else {
                                        ratio = kX < kY ? kX : kY;
                                    }
                                    // steadyX and steadyY are the distances from the viewport
                                    // origin to the touch point; scaling them by ratio+1 keeps the
                                    // touched pixel under the finger. Example: a 1080x608 viewport
                                    // at 0,0, touch at 540,304 and ratio 0.2 give left 540 - 648 =
                                    // -108, bottom 304 - 364 = -60 and size 1296x729.
                                    int steadyX = first.x - left;
                                    int steadyY = areaHeight - first.y - bottom;
                                    left = first.x - (int) (steadyX * (ratio + 1));
                                    bottom = areaHeight - first.y - (int) (steadyY * (ratio + 1));
                                    int portNewWidth = (int) (portWidth * (ratio + 1));
                                    int portNewHeight = (int) (portHeight * (ratio + 1));
                                    // A new size is kept only when it is wider than the surface
                                    // and at least as tall. Anything smaller snaps back to the
                                    // full surface at 0,0, so the picture is never drawn smaller
                                    // than the view.
                                    if (portNewWidth > areaWidth && portNewHeight >= areaHeight) {
                                        // Neither side of the viewport may exceed 4000 px.
                                        int MAX_SIZE = 4000;
                                        if (portNewWidth <= MAX_SIZE && portNewHeight <= MAX_SIZE) {
                                            portWidth = portNewWidth;
                                            portHeight = portNewHeight;
                                        } else {
                                            // 超过最大尺寸时按原视口比例缩放到最大尺寸
                                            if (mChannel.getLastPortWidth() > mChannel.getLastPortHeight()) {
                                                // The cap rescales the stored viewport so that its
                                                // longer side is exactly 4000, keeping its aspect.
                                                // Example: 3600x2026 gives ratio about 1.111 and
                                                // 4000x2251. The offsets then use ratio rather than
                                                // ratio+1, because here ratio is already the full
                                                // scale from the stored size.
                                                ratio = MAX_SIZE / (float) mChannel.getLastPortWidth();
                                                portWidth = MAX_SIZE;
                                                portHeight = (int) (mChannel.getLastPortHeight() * ratio);
                                            } else {
                                                ratio = MAX_SIZE / (float) mChannel.getLastPortHeight();
                                                portWidth = (int) (mChannel.getLastPortWidth() * ratio);
                                                portHeight = MAX_SIZE;
                                            }
                                            left = first.x - (int) (steadyX * ratio);
                                            bottom = areaHeight - first.y - (int) (steadyY * ratio);
                                        }
                                    } else {
                                        portWidth = areaWidth;
                                        portHeight = areaHeight;
                                        left = 0;
                                        bottom = 0;
                                    }
                                    updatePort = true;
                                }
                                break;
                            // Gesture 7 toggles the landscape button bar; switchLandBottomBar
                            // ignores it in portrait.
                            case 7:
                                switchLandBottomBar();
                                break;
                            default:
                                break;
                        }
                        // The clamp keeps the surface covered. A right or top edge inside the view
                        // pulls the offset back, and a positive offset is reset to 0. Example:
                        // left -300 with width 1296 on a 1080 surface gives 996 < 1080, so left
                        // becomes 1080 - 1296 = -216.
                        if (updatePort) {
                            // 视口不超出显示区域
                            if (left + portWidth < areaWidth) {
                                left = areaWidth - portWidth;
                            } else if (left > 0) {
                                left = 0;
                            }
                            if (bottom + portHeight < areaHeight) {
                                bottom = areaHeight - portHeight;
                            } else if (bottom > 0) {
                                bottom = 0;
                            }
                            // Stored before FunctionUtil.setViewPort, so the next gesture
                            // continues from the viewport that was actually applied.
                            mChannel.setLastPortLeft(left);
                            mChannel.setLastPortBottom(bottom);
                            mChannel.setLastPortWidth(portWidth);
                            mChannel.setLastPortHeight(portHeight);
                            FunctionUtil.setViewPort(mGlass.getNo(), left, bottom, portWidth, portHeight);
                        }
                    }

                    @Override
                    public void onSurfaceCreated() {
                    }
                });
        mGlass.setPlayHelper(mPlayerHelper);

        // An offline launch does not connect here. It shows state 38 with an empty caption; the
        // connection starts later from a BellOnline message in onHandler or a tap on the caption.
        if (mIsAppOffline) {
            updateConnectState(38, "");
        } else {
            mPlayerHelper.connect(false);
        }

        // Connect watchdog. If no picture has arrived after 5000 ms and the device is not online,
        // onHandler shows the disconnect tip. The first new-picture event removes this message.
        handler.sendMessageDelayed(
                handler.obtainMessage(WHAT_OFFLINE_CONNECT_OVERTIME), 5000);

        mMultiFunctionBar.setGlass(mGlass);
        mMultiFunctionBar.changeTextSize(1);

        if (AppConsts.DEBUG_STATE) {// 是否展示当前设备参数信息
            StringBuffer sb = new StringBuffer();
            sb.append("S1 玻璃" + mGlass.getNo()).append("#").append(
                    "通道" + mChannel.getChannel()).append("#" + mDevice.getFullNo())
                    .append("#" + mDevice.getUser()).append("#" + mDevice.getPwd());
            mMultiFunctionBar.showTips(sb.toString());
        }

        mMultiFunctionBar.setListener(this);

        // Chooses the ringing or playing layout from mIsCalled and mIsAnswered; this must run
        // after the top bar and the bar are set up, since it writes into both.
        switchAnswerView();

        // Battery bands: up to 10, 25, 50 and 75, and above 75, pick icons 0 to 4. Example: 30
        // falls in the up-to-50 band and shows icon 2. onNotify repeats the same banding when the
        // device reports a new level.
        int battery = mDevice.getCatBattery();
        if (battery <= 10) {
            mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_0);
        } else if (battery <= 25) {
            mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_1);
        } else if (battery <= 50) {
            mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_2);
        } else if (battery <= 75) {
            mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_3);
        } else {
            mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_4);
        }
        if (AppConsts.DEBUG_STATE) {
            ToastUtil.show(this, "电量=" + battery);
        }
        // Both capture popups are built here because showCaptureLayout and showLandCapture only
        // fill and show them.
        initCapturePopupWindow();
        initLandCapturePopupWindow();
        // Buttons start disabled. State 35 from the first picture enables most of them, while
        // listen and talk wait for event 3856 in onNotify.
        disableFunctions();
        loadConfig();
    }

    /**
     * The server config fills the settings panel. mConfigTempData is assigned the same object as
     * mConfigData, so puts made through either name are seen by both. On error the panel keeps the
     * defaults from the layout, and its options do nothing until a config has loaded.
     */
    private void loadConfig() {
        WebApiImpl.getInstance().getDoorbellConfig(mDeviceNo, mDevice.getDeviceType(), new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e(TAG, "onSuccess: " + response.toJSONString());
                mConfigData = response;
                mConfigTempData = mConfigData;
                parseConfigData();
            }

            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "onError: " + error.errmsg);
            }
        });
    }

    /**
     * Saves mConfigTempData for the device. On success it repaints the panel and applies the
     * changed option to the live stream: type 0 day/night, type 1 wide dynamic range, type 2
     * stream quality. Type 2 shows no wait dialog because the HD/LD handlers have already shown a
     * stream tip. Failure closes the dialog and shows an error toast.
     */
    private void setConfig(final int type) {
        if (type != 2) {
            createDialog("", true);
        }
        WebApiImpl.getInstance().setDoorbellConfig(mDeviceNo, mConfigTempData, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.e(TAG, "onSuccess: " + response.toJSONString());
                dismissDialog();
                ToastUtil.show(JVDoorbellPlayActivity.this, R.string.operation_success);
                mConfigData = mConfigTempData;
                // parseConfigData must run before the device calls below, because they read
                // mDayNightMode, the switch and the LD selection that it has just set from the
                // saved config.
                parseConfigData();
                if (type == 0) {
                    StreamDoorbellUtil.setDayNightMode(0, mDayNightMode);
                } else if (type == 1) {
                    StreamDoorbellUtil.setWDR(0, mWidthDynamicSwitch.isChecked());
                } else if (type == 2) {
                    // LD selected sends 3 and HD sends 1, the same values stored as
                    // nMobileQuality. The bar's pending stream-change flag set by the HD/LD
                    // handlers is cleared when event 58 reports arg2 0.
                    FunctionUtil.changeStream(0, 0,
                            mTvLDStream.isSelected() ? 3 : 1, 1);
                }
            }

            @Override
            public void onError(RequestError error) {
                dismissDialog();
                ToastUtil.show(JVDoorbellPlayActivity.this, R.string.operation_error);
                Log.e(TAG, "onError: " + error.errmsg);
            }
        });
    }

    /**
     * Repaints the settings panel from mConfigData. Missing keys fall back to auto mode, WDR off
     * and quality 3. Any exception, such as a key holding null failing to unbox, is caught and
     * leaves the remaining controls as they were.
     */
    private void parseConfigData() {
        try {
            mDayNightMode = mConfigData.containsKey("nDayNightMode") ? mConfigData.getInteger("nDayNightMode") : 0;
            if (mDayNightMode == 1) {
                mTvAuto.setTextColor(getResources().getColor(R.color.white));
                mTvDay.setTextColor(getResources().getColor(R.color.multi_select_txt));
                mTvNight.setTextColor(getResources().getColor(R.color.white));
            } else if (mDayNightMode == 2) {
                mTvAuto.setTextColor(getResources().getColor(R.color.white));
                mTvDay.setTextColor(getResources().getColor(R.color.white));
                mTvNight.setTextColor(getResources().getColor(R.color.multi_select_txt));
            } else {
                // Any mode other than 1 or 2 is normalised to 0 here, so a later setDayNightMode
                // call sends 0 for it.
                mDayNightMode = 0;
                mTvAuto.setTextColor(getResources().getColor(R.color.multi_select_txt));
                mTvDay.setTextColor(getResources().getColor(R.color.white));
                mTvNight.setTextColor(getResources().getColor(R.color.white));
            }
            int wdr = mConfigData.containsKey("bEnableWdr") ? mConfigData.getInteger("bEnableWdr") : -1;
            // Only the value 1 checks the switch; a missing key reads as -1 and leaves it
            // unchecked.
            mWidthDynamicSwitch.setChecked(wdr == 1);
            int quality;
            if (mConfigData.containsKey("nMobileQuality")) {
                quality = mConfigData.getInteger("nMobileQuality");
            } else {
                quality = 3;
            }
            // Quality 3 selects LD and every other value selects HD, so exactly one of the two
            // labels is selected and highlighted.
            mTvLDStream.setSelected(quality == 3);
            mTvHDStream.setSelected(quality != 3);
            if (mTvLDStream.isSelected()) {
                mTvLDStream.setTextColor(getResources().getColor(R.color.multi_select_txt));
            } else {
                mTvLDStream.setTextColor(getResources().getColor(R.color.white));
            }
            if (mTvHDStream.isSelected()) {
                mTvHDStream.setTextColor(getResources().getColor(R.color.multi_select_txt));
            } else {
                mTvHDStream.setTextColor(getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the shared audio player that the quick-reply previews use.
     */
    @Override
    protected void freeMe() {
        AudioUtil.getInstance().release();
    }

    /**
     * A Home press leaves the page. The pending timers are removed first so none of them fires
     * onBackPressed or touches views after finish.
     */
    @Override
    protected void doWhenHome() {
        handler.removeMessages(WHAT_NO_ANSWER_DELAY_BACK);
        handler.removeMessages(WHAT_OVERTIME_DISMISS_DIALOG);
        handler.removeMessages(WHAT_OFFLINE_CONNECT_OVERTIME);
        finish();
    }

    @Override
    protected void saveSettings() {

    }

    /**
     * Device and player events. The what code picks the branch, arg1 is the glass number in the
     * connection branches, and obj carries the payload. View work is posted with runOnUiThread
     * because these events may arrive off the UI thread.
     */
    @Override
    public void onNotify(int what, final int arg1, final int arg2, final Object obj) {
        if (obj != null) {
            MyLog.e(TAG, "onNotify: " + what + ", " + arg1 + ", " + arg2 + ", " + obj.toString());
        } else {
            MyLog.e(TAG, "onNotify: " + what + ", " + arg1 + ", " + arg2);
        }
        switch (what) {
            case 54://获取到主动上报电量 参数
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // obj holds the battery level as text; a non-number is logged and
                            // ignored. The bands are the same as in initUi.
                            int battery = Integer.parseInt(obj.toString());
                            if (battery <= 10) {
                                mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_0);
                            } else if (battery <= 25) {
                                mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_1);
                            } else if (battery <= 50) {
                                mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_2);
                            } else if (battery <= 75) {
                                mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_3);
                            } else {
                                mIvBattery.setImageResource(R.drawable.icon_doorbell_alarm_battery_4);
                            }
                            if (AppConsts.DEBUG_STATE) {
                                ToastUtil.show(JVDoorbellPlayActivity.this, "电量=" + battery);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 58://切换码流完成响应 参数
                // Only arg2 0 is handled; any other value leaves the stream-change flags on the
                // bar and glass set.
                if (arg2 == 0) {
                    // Blocks the calling thread for 100 ms before the flags are read and updated.
                    SystemClock.sleep(100);
                    // The HD/LD handlers set this flag before saving, so only such a switch shows
                    // a tip here: tip 2 when LD ends up selected and tip 1 for HD, matching the
                    // tips those handlers showed.
                    if (mMultiFunctionBar.isStreamStartToChange()) {
                        mMultiFunctionBar.setStreamStartToChange(false);
                        mMultiFunctionBar.updateChannelStream();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMultiFunctionBar.showStreamTips(mTvLDStream.isSelected() ? 2 : 1);
                            }
                        });
                    }
                    if (mGlass.isStreamStartToChange()) {
                        mGlass.setStreamStartToChange(false);
                    }
                    // A running recording is split. It stops now, and 2000 ms later switchRecord
                    // runs with a toast, starting a new file if the channel no longer reports
                    // recording.
                    if (mChannel.isRecording()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopRecord();
                            }
                        });
                        mTvLDStream.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(JVDoorbellPlayActivity.this, R.string.video_change);
                                switchRecord();
                            }
                        }, 2000);
                    }
                }
                break;
            case 161://通道连接状态发生变化 参数
                // Events for other glass numbers are dropped. A null mGlass lets them through.
                if (mGlass != null && arg1 != mGlass.getNo()) {
                    return;
                }
                MyLog.e(TAG, "connectChange:glass=" + arg1 + ";result=" + arg2);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any connect change marks the cached full parameters as stale.
                        mChannel.setHasGetSetAll(false);
                        switch (arg2) {
                            case JVStreamConst.ARG2_CCONNECTTYPE_CONNOK:// 连接成功
                                // State 33 is written both to the helper and to the caption. The
                                // buttons stay disabled until a picture reports state 35.
                                mPlayerHelper.setPaused(false);
                                mChannel.setSupportVoice(true);
                                mPlayerHelper.setConnectState(33);
                                updateConnectState(33, 0);
                                break;
                            // Each failure result shows state 37 with a reason, which disables the
                            // buttons, and drops the connection. A retry then comes from a tap on
                            // the caption or a BellOnline message.
                            case JVStreamConst.ARG2_CCONNECTTYPE_NET_TIMEOUT:// 连接超时
                                updateConnectState(37, R.string.connfailed_timeout);
                                mPlayerHelper.disconnect();
                                break;
                            case JVStreamConst.ARG2_CCONNECTTYPE_PWDERR:// 密码错误
                                updateConnectState(37, R.string.connfailed_auth);
                                mPlayerHelper.disconnect();
                                break;
                            case JVStreamConst.ARG2_CCONNECTTYPE_UNKONW_CONNECT: {// 连接失败
                                // An unknown failure also requeues the device number for address
                                // lookup, and in offline-launch mode it reconnects at once.
                                StreamPlayUtils.addStreamIPCNumberToGetAddress(new String[]{mDevice.getFullNo()});
                                updateConnectState(37, R.string.connectfailed);
                                mPlayerHelper.disconnect();
                                MyLog.e(TAG, "not send devNo to server: device.online=" + mDevice.isOnline());
                                if (mIsAppOffline) {
                                    mPlayerHelper.connect(false);
                                }
                                break;
                            }
                            case JVStreamConst.ARG2_CCONNECTTYPE_NO_ONLINE:
                                updateConnectState(37, R.string.stream_offline);
                                mPlayerHelper.disconnect();
                                break;
                            case JVStreamConst.ARG2_CCONNECTTYPE_OFFLINE:
                                updateConnectState(37, R.string.stream_offline);
                                mPlayerHelper.disconnect();
                                break;
                            case JVStreamConst.ARG2_CCONNECTTYPE_WAKEUP_DEVICE_TIMEOUT:// 连接超时
                                updateConnectState(37, R.string.connfailed_timeout);
                                mPlayerHelper.disconnect();
                                break;
                            case JVStreamConst.ARG2_CCONNECTTYPE_DEVICE_REJECT_CONNECT:// 连接失败
                                updateConnectState(37,
                                        R.string.connect_failed_error29);
                                mPlayerHelper.disconnect();
                                break;
                            case JVStreamConst.ARG2_CCONNECTTYPE_DISCONNE:// 连接断开
                                MyLog.e(TAG, "disconnected");
                                updateConnectState(37, R.string.doorbell_disconnect_tip);
                                mPlayerHelper.disconnect();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case JVStreamConst.WHAT_CALL_NORMAL_DATA:
                if (mGlass != null && arg1 != mGlass.getNo()) {
                    return;
                }
                LogUtils.printLog(arg1, "o帧");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mPlayerHelper.setConnectState(34);
                        updateConnectState(34, 0);
                        int widthTemp = 0;
                        int heightTemp = 0;
                        try {
                            // obj is JSON with the device type, video size, flags and audio
                            // format. A parse error is logged, and the remaining steps still run
                            // with width and height at 0.
                            org.json.JSONObject json = new org.json.JSONObject(obj
                                    .toString());
                            int type = json.optInt("device_type");
                            widthTemp = json.getInt("width");
                            heightTemp = json.getInt("height");
                            mDevice.setType(type);
                            mDevice.setJFH(json.getBoolean("is_jfh"));
                            mDevice.set05(json.getBoolean("is05"));
                            mChannel.setAudioType(json.getInt("audio_type"));
                            mChannel.setAudioByte(json.getInt("audio_bit"));
                            mChannel.setAudioEncType(json
                                    .getInt("audio_enc_type"));
                            // Voice is marked unsupported only for 8-bit audio on device type 1;
                            // every other combination keeps it supported.
                            if (8 == mChannel
                                    .getAudioByte()
                                    && 1 == type) {
                                mChannel.setSupportVoice(false);
                            } else {
                                mChannel.setSupportVoice(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The channel keeps the first size it got: width and height are filled
                        // only while one of them is still 0.
                        int widthC = mChannel.getWidth();
                        int heightC = mChannel.getHeight();
                        if (0 == widthC || 0 == heightC) {
                            mChannel.setWidth(widthTemp);
                            mChannel.setHeight(heightTemp);
                        }
                        // Requests device info unless a stream switch is pending on the glass; the
                        // battery level is requested every time.
                        if (!mGlass.isStreamStartToChange()) {
                            SettingsUtil.getDeviceInfo(arg1, 0, 1, null, null, null);
                        }
                        StreamDoorbellUtil.getBattery(arg1);
                    }

                });
                break;
            case JVStreamConst.WHAT_CALL_NEW_PICTURE:
                if (mGlass != null && arg1 != mGlass.getNo()) {
                    return;
                }
                // The first picture ends the 5 s connect watchdog, and state 35 enables the
                // function buttons through updateConnectState.
                handler.removeMessages(WHAT_OFFLINE_CONNECT_OVERTIME);
                LogUtils.printLog(arg1, "I帧");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mPlayerHelper.setConnectState(35);
                        updateConnectState(35, 0);
                    }
                });
                break;
            // No break: a failed file open shows the toast and then runs the end-of-file steps
            // below.
            case JVStreamConst.CALL_SEND_WAV_FILE_OPEN_FAIL:
                ToastUtil.show(this,R.string.ipc_transmit_direct_err_default);
            case JVStreamConst.CALL_SEND_WAV_END:// 提示音播放完毕
                // A call opened only for the reply is hung up. Inside a user call, the microphone
                // that sendFastReply stopped is started again. Either way the path is cleared and
                // quick replies are re-enabled.
                if (mCall4Reply) {
                    mCall4Reply = false;
                    stopDoubleCall(false);
                } else {
                    FunctionUtil.startRecordSendAudio(arg1);
                }
                mReplyFilePath = "";
                setFastReplyEnable(true);
                break;
            case 3856://全参返回
                try {
                    // obj must be a fastjson JSONObject here; a failed cast is caught and nothing
                    // changes.
                    final JSONObject allParamObject = (JSONObject) obj;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // In this class, listen and talk are enabled only here;
                            // enableFunctions leaves them alone.
                            mAudioBtn.setEnabled(true);
                            mLandAudioBtn.setEnabled(true);
                            mCallBtn.setEnabled(true);
                            mLandCallBtn.setEnabled(true);

                            // Audio opens by itself only when the page is not ringing, mute was
                            // not chosen and audio is not already on. Marking it as user-opened
                            // keeps audio open after a later call ends.
                            if (!mIsCalled && !mMuteAnswerBtn.isSelected() && !mChannel.isLisening()) {
                                mIsUserOpenAudio = true;
                                startAudio();
                            }

                            int quality = allParamObject
                                    .getInteger("nMobileQuality");
                            // Both writes hit the same object after loadConfig; they are skipped
                            // when no config has loaded.
                            if (null != mConfigData) {
                                mConfigData.put("nMobileQuality", quality);
                                mConfigTempData.put("nMobileQuality", quality);
                            }
                            mTvLDStream.setSelected(quality == 3);
                            mTvHDStream.setSelected(quality != 3);
                            if (mTvLDStream.isSelected()) {
                                mTvLDStream.setTextColor(getResources()
                                        .getColor(
                                                R.color.multi_select_txt));
                            } else {
                                mTvLDStream.setTextColor(getResources()
                                        .getColor(R.color.white));
                            }
                            if (mTvHDStream.isSelected()) {
                                mTvHDStream.setTextColor(getResources()
                                        .getColor(
                                                R.color.multi_select_txt));
                            } else {
                                mTvHDStream.setTextColor(getResources()
                                        .getColor(R.color.white));
                            }
                            // Same split as for event 58: stop now, then restart through
                            // switchRecord after 2000 ms.
                            if (mChannel.isRecording()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopRecord();
                                    }
                                });
                                mTvLDStream.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(JVDoorbellPlayActivity.this, R.string.video_change);
                                        switchRecord();
                                    }
                                }, 2000);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4081://对讲请求结果
                // Any talk result closes the wait dialog opened by startDoubleCall or
                // stopDoubleCall.
                dismissDialog();

                // arg2 1 handles the reply to a talk start and other values handle the reply to a
                // stop. obj 0 takes the path that starts or ends sending; in the start branch any
                // other value is treated as the line being busy.
                if (arg2 == 1) {

                    if ((Integer) obj == 0) {
                        isVoiceCalling = true;
                        // 不在通话中
                        if (TextUtils.isEmpty(mReplyFilePath)) {
                            FunctionUtil.startRecordSendAudio(arg1);
                        } else {
                            int o = Jni.startSendWavFile(mGlass.getNo(), mReplyFilePath);
                            setFastReplyEnable(false);
                            Log.e(TAG, "send wav result: " + o + ", " + mReplyFilePath);
                        }
                        FunctionUtil.resumeAudio(arg1);
                        mChannel.setVoiceCall(true);
                        MyLog.e("CatCallProblem", "S1FunctionCat:voiceCall=true");
                        // startDoubleCall reset the voice effect with soundTouchStart, so the
                        // chosen index is applied again here: 1 sends -4.3, 2 sends 6, and 0
                        // leaves the reset value.
                        if (soundChangeIndex == 1) {
                            Jni.soundTouchUpdate(0, -4.3);
                        } else if (soundChangeIndex == 2) {
                            Jni.soundTouchUpdate(0, 6);
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mCallBtn.setSelected(true);
                                mCallAnim.setVisibility(View.VISIBLE);
                                mTvCall.setText(R.string.stop_call);
                                mLandCallBtn.setBackgroundResource(R.drawable.icon_multi_land_doublecall);
                                // The bar mirrors the talk state only while in landscape.
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    mMultiFunctionBar.startDoubleCall();
                                }
                                // Alarm-sound buttons show as unselected during talk, since that
                                // button refuses to work in a call.
                                mAlarmSoundBtn.setSelected(false);
                                mAlarmSoundBtnAnswered.setSelected(false);
                                mLandAlarmSoundBtn.setSelected(false);
                            }
                        });
                    } else {
                        // A refused start undoes startDoubleCall. Audio that it opened is closed
                        // unless the user had opened it, the talk buttons reset and quick replies
                        // are re-enabled.
                        if (!mIsUserOpenAudio) {
                            stopAudio();
                        }
                        ToastUtil.show(this, R.string.has_calling);
                        resetDoubleState();
                        mChannel.setVoiceCall(false);
                        setFastReplyEnable(true);
                        MyLog.e("CatCallProblem", "S1FunctionCat:voiceCall=false");
                    }
                } else {
                    // A stop reply matters only while a call is marked. The button reset runs here
                    // and again on the UI thread, and the alarm-sound buttons are selected again.
                    if (mChannel.isVoiceCall() && (Integer) obj == 0) {
                        isVoiceCalling = false; // 本地双向通话停止，更新界面
                        resetDoubleState();
                        mChannel.setVoiceCall(false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetDoubleState();
                                mAlarmSoundBtn.setSelected(true);
                                mAlarmSoundBtnAnswered.setSelected(true);
                                mLandAlarmSoundBtn.setSelected(true);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 异步
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Handles the three timeouts posted by this page, device online and offline pushes, and
        // screen-off.
        if (obj != null) {
            MyLog.e(TAG, "onHandler-what:" + what + ";arg1:" + arg1 + ";arg2:" + arg2 + ";obj:" + obj);
        } else {
            MyLog.e(TAG, "onHandler-what:" + what + ";arg1:" + arg1 + ";arg2:" + arg2);
        }
        switch (what) {
            case WHAT_NO_ANSWER_DELAY_BACK:
                onBackPressed();
                break;
            case WHAT_OVERTIME_DISMISS_DIALOG:// 超时，关闭dialog
                dismissDialog();
                break;
            case WHAT_OFFLINE_CONNECT_OVERTIME:
                MyLog.e(TAG, "offline connect overtime " + mDevice.isOnline());
                // Only an offline device gets the tip; an online one keeps waiting for its first
                // picture.
                if (!mDevice.isOnline()) {
                    updateConnectState(37,
                            R.string.doorbell_disconnect_tip);
                }
                break;
            case SelfConsts.WHAT_ALARM_MSG://web端主动推送过来的设备上下线通知
                try {
                    // Only type 999999 messages for this device number are handled. A parse error
                    // is logged and ignored.
                    JVAlarmMsg aMsg = JSON.parseObject(obj.toString(), JVAlarmMsg.class);
                    if (TextUtils.equals(mDeviceNo, aMsg.getGuid()) &&
                            aMsg.getAlarmType() == 999999) {
                        if (TextUtils.equals(aMsg.getLow(), "BellOnline")) {
                            MyLog.e(TAG, "999999: online");
                            // BellOnline reconnects only when the helper reports that a connection
                            // is needed, and it saves the online flag to the device list only when
                            // the flag changes.
                            if (mPlayerHelper.needConnect()) {
                                mPlayerHelper.connect(false);
                            }
                            if (!mDevice.isOnline()) {
                                mDevice.setOnline(true);
                                JVDeviceGroupManager.getInstance().updateDevice(mDevice);
                            }
                        } else if (TextUtils.equals(aMsg.getLow(), "BellOffline")) {
                            MyLog.e(TAG, "999999: offline");
                            // BellOffline stops talk, audio, recording and the reply sheet before
                            // dropping the stream. A page that is still ringing then leaves
                            // through onBackPressed.
                            stopAllFunc();
                            mPlaySettingLayout.setVisibility(View.GONE);
                            updateConnectState(37, R.string.doorbell_disconnect_tip);
                            mPlayerHelper.disconnect();
                            if (mDevice.isOnline()) {
                                mDevice.setOnline(false);
                                JVDeviceGroupManager.getInstance().updateDevice(mDevice);
                            }
                            if (mIsCalled) {
                                onBackPressed();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.e(TAG, "onHandler-parseMessage-error" + e.getMessage());
                }
                break;
            case SelfConsts.WHAT_ON_SCREEN_OFF:
                // Screen-off ends the page after removing the pending timers.
                handler.removeMessages(WHAT_NO_ANSWER_DELAY_BACK);
                handler.removeMessages(WHAT_OVERTIME_DISMISS_DIALOG);
                handler.removeMessages(WHAT_OFFLINE_CONNECT_OVERTIME);
                finish();
                break;
            default:
                break;
        }
    }

    private Vibrator mVibrator;
    private MsgSoundUtil mSoundUtil;
    private Device mDevice;
    private String mDeviceNickname;
    private Channel mChannel;
    /**
     * Pending auto-dismiss for the capture popups. Each new preview removes it and posts a fresh
     * one, so the last preview stays up for the full 4000 ms.
     */
    protected SimpleTask mDismissWindowTask;
    @Bind(R.id.mute_answer_btn)
    protected TextView mMuteAnswerBtn;
    @Bind(R.id.hang_up_btn_answered)
    protected TextView mHangUpBtnAnswered;
    @Bind(R.id.layout_play_root)
    protected RelativeLayout mPlayRootLayout;
    @Bind(R.id.layout_play)
    protected RelativeLayout mPlayLayout;
    @Bind(R.id.hollow_view)
    protected HollowView mHollowView;
    @Bind(R.id.layout_func)
    protected LinearLayout mLlFunc;
    @Bind(R.id.tv_device_nickname)
    protected TextView mTvDevName;
    @Bind(R.id.iv_battery)
    protected ImageView mIvBattery;
    @Bind(R.id.tv_auto)
    protected TextView mTvAuto;
    @Bind(R.id.tv_day)
    protected TextView mTvDay;
    @Bind(R.id.tv_night)
    protected TextView mTvNight;
    @Bind(R.id.switch_width_dynamic)
    protected CheckBox mWidthDynamicSwitch;
    @Bind(R.id.layout_width_dynamic)
    protected LinearLayout mWidthDynamicLayout;
    @Bind(R.id.tv_hd)
    protected TextView mTvHDStream;
    @Bind(R.id.tv_ld)
    protected TextView mTvLDStream;
    @Bind(R.id.layout_day_night_mode)
    protected LinearLayout mInfraredModeLayout;
    /**
     * 音频+音效
     */
    private boolean mIsUserOpenAudio = false;
    /**
     * Voice effect index from 0 to 2, cycled by the change-voice buttons during a call and applied
     * again in onNotify when a new call starts.
     */
    private int soundChangeIndex = 0;
    /**
     * Set only when the user stops recording, so switchRecord previews the file. Stops caused by a
     * stream change leave it false and show no preview.
     */
    private boolean mIsManualStopRecord;
    /**
     * File name returned by FunctionUtil.startRecord; it is previewed after a manual stop.
     */
    private String recordingFileName;

    /**
     * Updates the bar caption on the UI thread. State 35 enables and 37 disables the function
     * buttons; other states only change the caption. An Integer caption goes to the resource
     * overload (callers pass 0 when there is no text), and anything else is cast to String.
     */
    private void updateConnectState(final int state, final Object caption) {
        Log.e(TAG, "updateConnectState: " + state + ", " + caption.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 35) {
                    enableFunctions();
                } else if (state == 37) {
                    disableFunctions();
                }
                if (caption instanceof Integer) {
                    mMultiFunctionBar.setCaption(state, (Integer) caption);
                } else {
                    mMultiFunctionBar.setCaption(state, (String) caption);
                }
            }
        });
    }

    /**
     * Shows the ringing layout or the playing layout. After answering it also swaps in the
     * answered variants of alarm sound and change voice, shows the hang-up button and removes the
     * side padding of the button row.
     */
    private void switchAnswerView() {
        if (mIsCalled) {
            // 来电
            mHollowView.setVisibility(View.VISIBLE);
            // While ringing the bar is 125 dp tall under the hollow view; the playing layout uses
            // the full surface height.
            mMultiFunctionBar.changeViewSize(mScreenWidth, LocalDisplay.dp2px(125), false);
            mTvDevName.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_call_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.fullscreen_btn).setVisibility(View.GONE);
            mIvBattery.setVisibility(View.GONE);
            findViewById(R.id.layout_called).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_answered_or_play).setVisibility(View.GONE);
        } else {
            // 接听或者正常播放
            mTopBarView.setTitleTxtColor(getResources().getColor(R.color.white));
            mTopBarView.setTitle(mDeviceNickname);
            mTopBarView.setRightButtonRes(R.drawable.icon_doorbell_play_more);

            // Called after mIsCalled is cleared, so the play root gets the 60 dp playing margin.
            changePlayViewLayout(false);
            mPlayLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            mPlayLayout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

            mHollowView.setVisibility(View.GONE);
            mMultiFunctionBar.changeViewSize(mScreenWidth, mSurfaceHeight, false);
            mTvDevName.setVisibility(View.GONE);
            findViewById(R.id.tv_call_tip).setVisibility(View.GONE);
            findViewById(R.id.fullscreen_btn).setVisibility(View.VISIBLE);
            mIvBattery.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_called).setVisibility(View.GONE);
            findViewById(R.id.layout_answered_or_play).setVisibility(View.VISIBLE);
            if (mIsAnswered) {
                mLlFunc.setPadding(0, 0, 0, 0);
                mAlarmSoundBtnAnswered.setVisibility(View.VISIBLE);
                mAlarmSoundBtn.setVisibility(View.GONE);
                mChangeVoiceBtnAnswered.setVisibility(View.VISIBLE);
                mChangeVoiceBtn.setVisibility(View.GONE);
                mHangUpBtnAnswered.setVisibility(View.VISIBLE);
            } else {
                mLlFunc.setPadding(LocalDisplay.dp2px(20), 0, LocalDisplay.dp2px(20), 0);
                mAlarmSoundBtnAnswered.setVisibility(View.GONE);
                mAlarmSoundBtn.setVisibility(View.VISIBLE);
                mChangeVoiceBtnAnswered.setVisibility(View.GONE);
                mChangeVoiceBtn.setVisibility(View.VISIBLE);
                mHangUpBtnAnswered.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Full screen removes the top margin and uses mScreenWidth as the height, the same value that
     * onConfigurationChanged uses for the landscape play height. Otherwise the margin is 25 dp
     * while ringing and 60 dp when playing, with the surface height.
     */
    private void changePlayViewLayout(boolean isFullScreen) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayRootLayout.getLayoutParams();
        if (isFullScreen) {
            params.topMargin = 0;
            params.height = mScreenWidth;
        } else {
            if (mIsCalled) {
                params.topMargin = LocalDisplay.dp2px(25);
            } else {
                params.topMargin = LocalDisplay.dp2px(60);
            }
            params.height = mSurfaceHeight;
        }
        mPlayRootLayout.setLayoutParams(params);
    }

    /**
     * Grows the hollow view through three keyframes up to the root's diagonal so that it clears
     * every corner, while the play layout scales to the root size. After 800 ms the hollow view is
     * hidden. Example: a 1080x608 root has a diagonal of about 1239, so a 300 px hollow view ends
     * at a scale of about 4.13.
     */
    private void startPlayViewAnim() {
        float maxScaleX = (float) Math.hypot(mPlayRootLayout.getWidth(), mPlayRootLayout.getHeight());
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mHollowView, "scaleX",
                1f, (float) mPlayRootLayout.getHeight() / mHollowView.getWidth(),
                (float) mPlayRootLayout.getWidth() / mHollowView.getWidth(), maxScaleX / mHollowView.getWidth());
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mHollowView, "scaleY",
                1f, (float) mPlayRootLayout.getHeight() / mHollowView.getHeight(),
                (float) mPlayRootLayout.getWidth() / mHollowView.getHeight(), maxScaleX / mHollowView.getHeight());
        ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(mPlayLayout, "scaleX",
                1f, (float) mPlayRootLayout.getHeight() / mPlayLayout.getWidth(),
                (float) mPlayRootLayout.getWidth() / mPlayLayout.getWidth(), (float) mPlayRootLayout.getWidth() / mPlayLayout.getWidth());
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(mPlayLayout, "scaleY",
                1f, (float) mPlayRootLayout.getHeight() / mPlayLayout.getHeight(),
                (float) mPlayRootLayout.getHeight() / mPlayLayout.getHeight(), (float) mPlayRootLayout.getHeight() / mPlayLayout.getHeight());
        AnimatorSet set = new AnimatorSet();
        set.play(animatorX).with(animatorY).with(animatorX2).with(animatorY2);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(800);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mHollowView.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    /**
     * Scales the play layout in 100 ms from its current size toward mScreenHeight by mScreenWidth
     * for full screen, or toward mScreenWidth by the surface height otherwise.
     */
    private void startFullScreenAnim(boolean isFullScreen) {
        ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(mPlayLayout, "scaleX",
                1f, (float) (isFullScreen ? mScreenHeight : mScreenWidth) / mPlayLayout.getWidth());
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(mPlayLayout, "scaleY",
                1f, (float) (isFullScreen ? mScreenWidth : mSurfaceHeight) / mPlayLayout.getHeight());
        AnimatorSet set = new AnimatorSet();
        set.play(animatorX2).with(animatorY2);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(100);
        set.start();
    }

    /**
     * Type 1 is the alarm-sound tip and shows at most once a day: pressing the button stores
     * today's date, and an equal stored date skips the dialog. Other types show the low-battery
     * tip every time. Closing by touch or back does not store the date.
     */
    private void showWarningDialog(final int type) {
        if (type == 1 && TextUtils.equals(DateUtil.getCurrentDateSimple(), MySharedPreference.getString("doorbell_low_battery_date"))) {
            return;
        }
        String msg = getResources().getString(R.string.doorbell_low_battery_tip);
        if (type == 1) {
            msg = getResources().getString(R.string.doorbell_alarm_sound_tip);
        }
        CustomDialog dialog = new CustomDialog.Builder(JVDoorbellPlayActivity.this)
                .setMessage(msg)
                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (type == 1) {
                            MySharedPreference.putString("doorbell_low_battery_date",
                                    DateUtil.getCurrentDateSimple());
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Never opens while ringing. In landscape the panel is padded 60 dp from the top, and in
     * portrait 10 dp from the top and right.
     */
    private void switchSettingWindow() {
        if (mIsCalled) {
            mPlaySettingLayout.setVisibility(View.GONE);
        } else {
            if (mPlaySettingLayout.getVisibility() == View.GONE) {
                mPlaySettingLayout.setVisibility(View.VISIBLE);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mPlaySettingLayout.setPadding(0, LocalDisplay.dp2px(60), 0, 0);
                } else {
                    mPlaySettingLayout.setPadding(0, LocalDisplay.dp2px(10), LocalDisplay.dp2px(10), 0);
                }
            } else {
                mPlaySettingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posted to the UI thread because onNotify calls it. The three quick-reply buttons always
     * change together.
     */
    private void setFastReplyEnable(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.fast_reply_btn_called).setEnabled(enable);
                mFastReplyBtn.setEnabled(enable);
                mLandFastReplyBtn.setEnabled(enable);
            }
        });
    }

    /**
     * Builds the quick-reply sheet from scratch on each call: custom files first, then the
     * built-in replies. Tapping a row previews it on the phone; tapping its send label sends it to
     * the device and closes the sheet.
     */
    private void showFastReplyDialog() {
        boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_doorbell_fast_reply, null);
        view.findViewById(R.id.add_sound).setOnClickListener(this);
        mLvDoorbellSound = (ListView) view.findViewById(R.id.lv_sound);
        mDoorbellSoundList = new ArrayList<>();
        initDoorbellSoundList();
        // The add entry appears only for non-ringing users whose permission is not 1 while the
        // list has fewer than 9 entries. With four built-ins that allows up to four custom files
        // before it hides.
        if (mDoorbellSoundList.size() < 9 && !mIsCalled && mDevice.getPermission() != 1) {
            view.findViewById(R.id.add_sound).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.add_sound).setVisibility(View.GONE);
        }
        mDoorbellSoundAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mDoorbellSoundList.size();
            }

            @Override
            public Object getItem(int position) {
                return mDoorbellSoundList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(JVDoorbellPlayActivity.this, R.layout.item_doorbell_fast_reply, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.mTvTitle.setText(mDoorbellSoundList.get(position).getAlarmTitle());
                holder.mTvSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioUtil.getInstance().stop();
                        // A custom file is sent through the two-way call path in sendFastReply.
                        if (mDoorbellSoundList.get(position).isDiy()) {
                            mReplyFilePath = mDoorbellSoundList.get(position).getAlarmFilePath();
                            sendFastReply();
                        } else {
                            // The device plays built-ins itself, so any call is stopped first.
                            if (mChannel.isVoiceCall()) {
                                stopDoubleCall(false);
                            }
                            // Built-ins are the last four entries, so this maps them to device
                            // indexes 0 to 3. Example: 3 custom plus 4 built-ins, position 5 gives
                            // 5 - 3 = 2. Only a false result from the device call shows a toast.
                            int index = position - (mDoorbellSoundList.size() - 4);
                            if (index >= 0 && index < 4 && !StreamDoorbellUtil.setQuickReply(0, index)) {
                                ToastUtil.show(JVDoorbellPlayActivity.this, R.string.ipc_transmit_direct_err_default);
                            }
                        }
                        mBottomDialog.dismiss();
                    }
                });
                return convertView;
            }

            class ViewHolder {
                private TextView mTvTitle;
                private TextView mTvSend;

                ViewHolder(View view) {
                    mTvTitle = (TextView) view.findViewById(R.id.tv_doorbell_sound_title);
                    mTvSend = (TextView) view.findViewById(R.id.tv_doorbell_sound_send);
                }
            }
        };
        mLvDoorbellSound.setAdapter(mDoorbellSoundAdapter);
        mLvDoorbellSound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Previews play on the phone after the volume is raised to maximum. Custom entries
                // hold file paths and built-ins hold asset paths.
                AudioUtil.getInstance().changeToMaxVolume();
                if (mDoorbellSoundList.get(position).isDiy()) {
                    AudioUtil.getInstance().playSoundOfFile(mDoorbellSoundList.get(position).getAlarmFilePath());
                } else {
                    AudioUtil.getInstance().playSoundOfAsset(mDoorbellSoundList.get(position).getAlarmFilePath());
                }
            }
        });

        mBottomDialog = new Dialog(this, R.style.custom_dialog2);
        mBottomDialog.setContentView(view);
        mBottomDialog.setCancelable(true);
        mBottomDialog.setCanceledOnTouchOutside(true);

        Window window = mBottomDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Landscape slides the sheet in from the right, 240 dp wide and mScreenWidth tall;
        // portrait slides it up at full width.
        if (land) {
            window.setGravity(Gravity.RIGHT);
            window.setWindowAnimations(R.style.rightDialogAnim);
            attributes.width = LocalDisplay.dp2px(240);
            attributes.height = mScreenWidth;
        } else {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            if (mIsCalled) {
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                // When playing, the sheet height runs from the top of layout_called to the screen
                // bottom, minus the navigation bar.
                int[] location = new int[2];
                findViewById(R.id.layout_called).getLocationOnScreen(location);
                attributes.height = mScreenHeight - location[1] - NavigationBarTools.getNavigationBarHeight(this);
            }
        }
        // Transparent window background, so only the sheet layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(attributes);

        mBottomDialog.show();
    }

    /**
     * Refills mDoorbellSoundList, which the adapter and the send index mapping both read.
     */
    private void initDoorbellSoundList() {
        mDoorbellSoundList.clear();
        if (!mIsCalled && mDevice.getPermission() != 1) {
            // Custom wav files are listed only for non-ringing users whose permission is not 1.
            // The directory is created first, then its listing is walked from the last entry to
            // the first, and titles drop the .wav part.
            FileUtil.createDirectory(AppConsts.DOORBELL_REPLY_PATH);
            File[] listFilesInDir = FileUtil.getListFilesInDir(AppConsts.DOORBELL_REPLY_PATH);
            if (listFilesInDir != null && listFilesInDir.length > 0) {
                for (int i = listFilesInDir.length - 1; i >= 0; i--) {
                    if (listFilesInDir[i].exists()) {
                        AlarmSound alarmSound = new AlarmSound();
                        alarmSound.setAlarmTitle(listFilesInDir[i].getName().replace(".wav", ""));
                        alarmSound.setAlarmDetail(getResources().getString(R.string.custom_sound_reply));
                        alarmSound.setDiy(true);
                        alarmSound.setAlarmFilePath(listFilesInDir[i].getAbsolutePath());
                        mDoorbellSoundList.add(alarmSound);
                    }
                }
            }
        }
        // Built-in entries follow, titled from the string array and pointing at assets under
        // doorbellreply/, with the _en asset names when getLanguage returns 2.
        String[] defaultSoundDetail = getResources().getStringArray(R.array.array_doorbell_reply_title);
        String filePath = "doorbellreply" + File.separator;
        String[] defaultSound;
        if (ConfigUtil.getLanguage(this) == 2) {
            defaultSound = new String[]{"reply_8k_1_en.aac", "reply_8k_2_en.aac", "reply_8k_3_en.aac", "reply_8k_4_en.aac"};
        } else {
            defaultSound = new String[]{"reply_8k_1.aac", "reply_8k_2.aac", "reply_8k_3.aac", "reply_8k_4.aac"};
        }
        for (int i = 0; i < defaultSoundDetail.length; i++) {
            AlarmSound alarmSound = new AlarmSound();
            alarmSound.setAlarmTitle(defaultSoundDetail[i]);
            alarmSound.setAlarmDetail(defaultSoundDetail[i]);
            alarmSound.setDiy(false);
            alarmSound.setAlarmFilePath(filePath + defaultSound[i]);
            mDoorbellSoundList.add(alarmSound);
        }
    }

    /**
     * Gate for buttons that need a live picture; a false result also shows the wait toast.
     */
    private boolean isIFrameOk() {
        boolean ok = mPlayerHelper.isIFrameOk();
        if (!ok) {
            ToastUtil.show(JVDoorbellPlayActivity.this, R.string.wait_connect);
        }
        return ok;
    }

    /**
     * Disables the function buttons of both layouts. The alarm-sound buttons are unselected rather
     * than disabled.
     */
    private void disableFunctions() {
        findViewById(R.id.fast_reply_btn_called).setEnabled(false);
        mCaptureBtn.setEnabled(false);
        mRecordBtn.setEnabled(false);
        mAudioBtn.setEnabled(false);
        mFastReplyBtn.setEnabled(false);
        mAlarmSoundBtn.setSelected(false);
        mAlarmSoundBtnAnswered.setSelected(false);
        mChangeVoiceBtn.setEnabled(false);
        mChangeVoiceBtnAnswered.setEnabled(false);
        mCallBtn.setEnabled(false);
        mLandCaptureBtn.setEnabled(false);
        mLandRecordBtn.setEnabled(false);
        mLandAudioBtn.setEnabled(false);
        mLandFastReplyBtn.setEnabled(false);
        mLandAlarmSoundBtn.setSelected(false);
        mLandChangeVoiceBtn.setEnabled(false);
        mLandCallBtn.setEnabled(false);
    }

    /**
     * Runs for state 35. Listen and talk are left alone; only event 3856 enables them.
     */
    private void enableFunctions() {
        findViewById(R.id.fast_reply_btn_called).setEnabled(true);
        mCaptureBtn.setEnabled(true);
        mRecordBtn.setEnabled(true);
        mFastReplyBtn.setEnabled(true);
        mAlarmSoundBtn.setSelected(true);
        mAlarmSoundBtnAnswered.setSelected(true);
        mChangeVoiceBtn.setEnabled(true);
        mChangeVoiceBtnAnswered.setEnabled(true);
        mLandCaptureBtn.setEnabled(true);
        mLandRecordBtn.setEnabled(true);
        mLandFastReplyBtn.setEnabled(true);
        mLandAlarmSoundBtn.setSelected(true);
        mLandChangeVoiceBtn.setEnabled(true);
    }

    /**
     * Undoes whatever the channel flags show as active. Talk stops first because stopDoubleCall
     * may already close audio, then audio if still on, then recording, then the reply sheet. Used
     * on pause, on BellOffline and before opening or sharing a capture.
     */
    private void stopAllFunc() {
        if (mChannel.isVoiceCall()) {
            MyLog.e("About_Stream_Call", "onPause-stopDoubleCall");
            stopDoubleCall(false);
            mChannel.setVoiceCall(false);
            resetDoubleState();
        }
        if (mChannel.isLisening()) {
            stopAudio();
        }
        if (mChannel.isRecording()) {
            stopRecord();
        }
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
    }

    /**
     * Outside a call it opens one with mCall4Reply set; the start reply in onNotify then streams
     * mReplyFilePath, and its end event hangs up. Inside a call the microphone is stopped and the
     * file is sent at once; its end event restarts the microphone.
     */
    private void sendFastReply() {
        if (!mChannel.isVoiceCall()) {
            mCall4Reply = true;
            startDoubleCall();
            setFastReplyEnable(false);
        } else {
            FunctionUtil.stopRecordSendAudio(mGlass.getNo());
            Jni.startSendWavFile(mGlass.getNo(), mReplyFilePath);
            setFastReplyEnable(false);
        }
    }

    /**
     * 截图
     */
    private void doCapture() {
        // Needs the storage check to pass. An empty path from FunctionUtil.capture means failure;
        // otherwise the shutter sound plays and the preview uses the popup for the current
        // orientation.
        if (hasSDCard(5, true)) {
            String mSnapshotPath = FunctionUtil.capture(mGlass.getNo());
            if (!"".equalsIgnoreCase(mSnapshotPath)) {
                playCaptureSound(true);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    showLandCapture(mSnapshotPath);
                } else {
                    showCaptureLayout(mSnapshotPath);
                }
            } else {
                ToastUtil.show(this, R.string.capture_error);
            }
        }
    }

    /**
     * Toggles by the channel's recording flag.
     */
    private void switchRecord() {
        if (mChannel.isRecording()) {
            stopRecord();
            // After a manual stop the file is previewed 100 ms later, and only if it exists; a
            // failure there is logged.
            if (mIsManualStopRecord) {
                mIsManualStopRecord = false;
                mSurfaceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File temp = new File(recordingFileName);
                            if (!"".equalsIgnoreCase(recordingFileName) && temp.exists()) {
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    showLandCapture(recordingFileName);
                                } else {
                                    showCaptureLayout(recordingFileName);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }
        } else {
            startRecord();
        }
    }

    /**
     * 音频打开，关闭
     */
    private void switchAudio() {
        // Listening is locked while talking. Turning it off also selects the mute button, so
        // answering and event 3856 will not reopen audio on their own.
        if (mChannel.isVoiceCall()) {
            return;
        }
        if (mChannel.isLisening()) { // 关闭
            mIsUserOpenAudio = false;
            stopAudio();
            mMuteAnswerBtn.setSelected(true);
        } else { // 打开
            mIsUserOpenAudio = true;
            startAudio();
        }
    }

    /**
     * 发起或停止双向通话
     */
    private void switchCall() {

        // Toggles talk. The wait dialog is closed by event 4081 in onNotify or, if that never
        // arrives, by the 10 000 ms message posted below.
        if (mChannel.isVoiceCall()) {
            stopDoubleCall(true);
        } else {
            startDoubleCall();
        }

        // 发送握手指令后10秒一直没有返回，关闭等待框
        handler.sendMessageDelayed(
                handler.obtainMessage(WHAT_OVERTIME_DISMISS_DIALOG), 10000);
    }

    /**
     * 加载截图展示的布局
     */
    private void initCapturePopupWindow() {
        // The portrait popup is as wide as the screen. Its image and share label send taps to
        // onClick.
        View capturePopupView = LayoutInflater.from(this).inflate(R.layout.view_multi_capture, null);
        captureImg = (ImageView) capturePopupView.findViewById(R.id.iv_capture);
        captureTV = (TextView) capturePopupView.findViewById(R.id.capture_textview);
        share = (TextView) capturePopupView.findViewById(R.id.share_img);
        captureImg.setOnClickListener(this);
        share.setOnClickListener(this);
        mCaptureWindowHeight = getResources()
                .getDimensionPixelSize(
                        R.dimen.multi_capture_height);
        capturePopupWindow = new PopupWindow(capturePopupView, mScreenWidth, mCaptureWindowHeight, false);
        capturePopupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views.
        capturePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        capturePopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.icon_transparent));
    }

    private void showCaptureLayout(String mSnapPath) {
        // Only .jpg and .mp4 paths fill the image. The path is kept as captureTV's tag, which the
        // image and share taps in onClick read.
        if (mSnapPath != null && !"".equalsIgnoreCase(mSnapPath)) {

            if (mSnapPath.endsWith(".jpg")) {
                captureImg
                        .setImageBitmap(BitmapCache.loadImageBitmap(mSnapPath,
                                -1));
                share.setVisibility(View.VISIBLE);
            } else if (mSnapPath.endsWith(".mp4")) {
                Bitmap bit = CommonUtil.getVideoThumbnail(mSnapPath);
                captureImg.setImageBitmap(bit);
                int duration = CommonUtil.getVideoLongTime(mSnapPath);
                long size = FileUtil.getFileSize(mSnapPath);
                // A video can be shared only when its encoding type is 1 and it is under both the
                // length and the size limits; photos can always be shared.
                if (mChannel.getVideoEncType() == 1
                        && duration < AppConsts.SHARE_VIDEO_MAX_LENGTH
                        && size < AppConsts.SHARE_VIDEO_MAX_SIZE) {
                    share.setVisibility(View.VISIBLE);
                } else {
                    share.setVisibility(View.GONE);
                }
            }
            File f = new File(mSnapPath);
            captureTV.setText(f.getName());
            captureTV.setTag(mSnapPath);
            showCaptureWindow();
            // A pending dismiss is removed so the new preview gets its full 4000 ms.
            if (mDismissWindowTask != null) {
                SimpleTask.removeCallbacks(mDismissWindowTask);
            }
            mDismissWindowTask = new SimpleTask(){

                @Override
                public void onFinish(boolean result) {
                    dismissCaptureWindow();
                }

                @Override
                public void doInBackground() {

                }
            };
            SimpleTask.postDelay(mDismissWindowTask, 4000);
        }
    }

    /**
     * 隐藏截图展示的pop
     */
    private void dismissCaptureWindow() {
        try {
            if (capturePopupWindow != null && capturePopupWindow.isShowing()) {
                capturePopupWindow.dismiss();
            }
            if (mLandCapturePopupWindow != null
                    && mLandCapturePopupWindow.isShowing()) {
                mLandCapturePopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示截图view
     */
    private void showCaptureWindow() {
        // Landscape places the wide popup above the bottom bar at the bar's x, raised by a
        // dimension. Portrait places it flush with the bottom of the play area. Example: root at y
        // 200, surface height 608 and popup height 150 give y 658.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View layoutDown = mLandBottomLayout;
            if (!capturePopupWindow.isShowing()) {
                int[] location = new int[2];
                layoutDown.getLocationOnScreen(location);
                capturePopupWindow.showAtLocation(layoutDown, Gravity.NO_GRAVITY,
                        location[0],
                        location[1] - getResources().getDimensionPixelSize(R.dimen.adddev_wifi_content_margin));
            }
            capturePopupWindow.update(layoutDown, mScreenWidth, mCaptureWindowHeight);

        } else {
            View playView = mPlayRootLayout;
            if (!capturePopupWindow.isShowing()) {
                int[] location = new int[2];
                playView.getLocationOnScreen(location);
                capturePopupWindow.showAtLocation(playView, Gravity.NO_GRAVITY, 0,
                        location[1] + mSurfaceHeight - mCaptureWindowHeight);
            }
        }
        // Resizes the popup to mScreenHeight wide in landscape and mScreenWidth in portrait, after
        // placing it above.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            capturePopupWindow.update(mScreenHeight,
                    mCaptureWindowHeight);
        } else {
            capturePopupWindow.update(mScreenWidth,
                    mCaptureWindowHeight);
        }

    }

    /**
     * 横屏截图展示pop初始化
     */
    private void initLandCapturePopupWindow() {
        // Small popup for landscape photo previews; its image tap goes to onClick like the
        // portrait one.
        View capturePopupView = LayoutInflater.from(this)
                .inflate(R.layout.view_multi_land_capture, null);
        mCaptureImg = (ImageView) (capturePopupView
                .findViewById(R.id.iv_land_capture));
        mCaptureImg.setOnClickListener(this);
        mLandCaptureWindowWidth = getResources().getDimensionPixelSize(
                R.dimen.multi_land_capture_width);
        mLandCaptureWindowHeight = getResources().getDimensionPixelSize(
                R.dimen.multi_land_capture_height);
        mLandCapturePopupWindow = new PopupWindow(capturePopupView,
                mLandCaptureWindowWidth, mLandCaptureWindowHeight, false);
        mLandCapturePopupWindow.setTouchable(true);
        mLandCapturePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mLandCapturePopupWindow.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.icon_transparent));
    }

    /**
     * 本地图片缩略展示
     *
     * @param snapPath
     */
    protected void showLandCapture(String snapPath) {
        // Photos use the small landscape popup near the capture button. Videos use the wide popup,
        // so both image views get the thumbnail. The old dismiss task is removed and cancelled
        // before a new 4000 ms one is posted.
        if (snapPath != null && !"".equalsIgnoreCase(snapPath)) {

            if (snapPath.endsWith(".jpg")) {
                mCaptureImg.setImageBitmap(BitmapCache.loadImageBitmap(
                        snapPath, -1));
                popLandCaptureWindow();
            } else if (snapPath.endsWith(".mp4")) {
                Bitmap bit = CommonUtil.getVideoThumbnail(snapPath);
                captureImg.setImageBitmap(bit);
                mCaptureImg.setImageBitmap(bit);

                int duration = CommonUtil.getVideoLongTime(snapPath);
                long size = FileUtil.getFileSize(snapPath);
                if (mChannel.getVideoEncType() == 1
                        && duration < AppConsts.SHARE_VIDEO_MAX_LENGTH
                        && size < AppConsts.SHARE_VIDEO_MAX_SIZE) {
                    share.setVisibility(View.VISIBLE);
                } else {
                    share.setVisibility(View.GONE);
                }
                showCaptureWindow();
            }

            File f = new File(snapPath);
            captureTV.setText(f.getName());
            captureTV.setTag(snapPath);
            if (mDismissWindowTask != null) {
                SimpleTask.removeCallbacks(mDismissWindowTask);
                mDismissWindowTask.cancel();
                mDismissWindowTask = null;
            }
            mDismissWindowTask = new SimpleTask(){

                @Override
                public void onFinish(boolean result) {
                    dismissLandCaptureWindow();
                }

                @Override
                public void doInBackground() {

                }
            };
            SimpleTask.postDelay(mDismissWindowTask, 4000);
        }
    }

    /**
     * 隐藏横屏截图展示页面pop
     */
    protected void dismissLandCaptureWindow() {
        try {
            if (mLandCapturePopupWindow != null
                    && mLandCapturePopupWindow.isShowing()) {
                mLandCapturePopupWindow.dismiss();
            }
            if (capturePopupWindow != null && capturePopupWindow.isShowing()) {
                capturePopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示横屏截图pop
     */
    protected void popLandCaptureWindow() {
        // Shows the popup 25 px left of the capture button and its own height plus 20 px above it;
        // a popup that is already showing is left where it is.
        if (!mLandCapturePopupWindow.isShowing()) {
            int[] location = new int[2];
            mLandCaptureBtn.getLocationOnScreen(location);

            mLandCapturePopupWindow.showAtLocation(

                    mLandCaptureBtn,
                    Gravity.NO_GRAVITY,
                    location[0] - 25,
                    location[1] - mLandCaptureWindowHeight - 20);
        }
    }

    /**
     * 开始录像
     */
    private void startRecord() {
        // The channel flag is set before recording starts, and the bar gets the file name returned
        // by FunctionUtil.
        mChannel.setRecording(true);
        mRecordBtn.setSelected(true);
        mLandRecordBtn.setBackgroundResource(R.drawable.selector_multi_land_recording);
        recordingFileName = FunctionUtil.startRecord(mGlass.getNo(), false);
        mMultiFunctionBar.startRecord(recordingFileName);
    }

    /**
     * 停止录像
     */
    private void stopRecord() {
        // Resets both record buttons, stops recording on the glass, then passes the channel's
        // recording flag to the bar.
        MyLog.e("RecordLiuCheng", "BaseFunctionS1:stopRecord--mChannel.isRecording()=" + mChannel.isRecording());
        mRecordBtn.setSelected(false);
        mLandRecordBtn.setBackgroundResource(R.drawable.selector_multi_land_record);
        FunctionUtil.stopRecord(mGlass.getNo());
        mMultiFunctionBar.stopRecord(mChannel.isRecording());
    }

    private void startAudio() {
        // The channel flag and the buttons change only when opening the sound succeeds.
        if (FunctionUtil.openSoundWithCall(mGlass.getNo())) {
            mChannel.setLisening(true);
            mAudioBtn.setSelected(true);
            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_on);
        }
    }

    private void stopAudio() {
        // The state change is posted to the UI thread because onNotify can call this; a failed
        // close leaves the flag and buttons as they were.
        if (FunctionUtil.closeSound(mGlass.getNo())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mChannel.setLisening(false);
                    mAudioBtn.setSelected(false);
                    mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
                }
            });
        }
    }

    private void startDoubleCall() {
        // Resets the voice effect, shows the wait dialog and opens audio if needed before asking
        // for talk; the result comes back as event 4081.
        Jni.soundTouchStart(0, 0);
        createDialog("", false);
        if (!mChannel.isLisening()) {
            startAudio();
        }
        FunctionUtil.startCall(mGlass.getNo(), false, 1);
    }

    private void stopDoubleCall(boolean tips) {
        // Stops the voice effect and any wav being sent, asks to end talk and stops the
        // microphone. The wait dialog shows only when tips is true. Audio closes unless the user
        // opened it.
        Jni.soundTouchStop(0);
        Jni.stopSendWavFile(0);
        if (tips) createDialog("", false);
        FunctionUtil.stopCall(mGlass.getNo(), 1);
        FunctionUtil.stopRecordSendAudio(mGlass.getNo());
        if (!mIsUserOpenAudio) {
            stopAudio();
            MyLog.e("About_Stream_Call", "onPause-resetDoubleState");
        }
    }

    private void resetDoubleState() {
        // Returns every talk button, the animation and the bar to the idle state on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                mCallBtn.setSelected(false);
                mCallAnim.setVisibility(View.GONE);
                mTvCall.setText(R.string.start_call);
                mLandCallBtn.setBackgroundResource(R.drawable.selector_multi_land_call);
                mMultiFunctionBar.resetDoubleState();
            }
        });
    }

    private void switchLandBottomBar() {
        // Works only in landscape. The bar slides in or out; its visibility is set in
        // onAnimationEnd and the animation is then cleared, so the fill-after transform is dropped
        // once visibility matches.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        try {
            if (mLandBottomLayout.getVisibility() == View.GONE) {
                final Animation downAnimation = AnimationUtils.loadAnimation(
                        JVDoorbellPlayActivity.this, R.anim.player_toolsbar_up_in);
                downAnimation.setFillAfter(true);
                downAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLandBottomLayout.setVisibility(View.VISIBLE);
                        mLandBottomLayout.clearAnimation();
                    }
                });
                mLandBottomLayout.startAnimation(downAnimation);
            } else {
                Animation upAnimation = AnimationUtils.loadAnimation(
                        JVDoorbellPlayActivity.this, R.anim.player_toolsbar_up_out);
                upAnimation.setFillAfter(true);
                mLandBottomLayout.startAnimation(upAnimation);
                upAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLandBottomLayout.setVisibility(View.GONE);
                        mLandBottomLayout.clearAnimation();
                    }
                });
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能按钮的显示和隐藏状态切换
     */
    private void layoutLandBtns() {
        // Child 1's visibility decides the direction for all children.
        boolean willShow = mLandBottomInnerLayout.getChildAt(1).getVisibility() != View.VISIBLE;

        if (willShow) {
            mLandLayoutBtn.setText(R.string.testdevice_off);
        } else {
            mLandLayoutBtn.setText(R.string.testdevice_open);
        }

        // Child 0 never moves. Each other child i slides from or to a point 70 dp times i to the
        // left, toward child 0. Example: child 3 travels 210 dp in 300 ms.
        int step = LocalDisplay.dp2px(70);

        for (int i = 0; i < mLandBottomInnerLayout.getChildCount(); i++) {

            if (i == 0) {
                continue;
            }

            final View childview = mLandBottomInnerLayout.getChildAt(i);

            if (willShow) {
                int moveDistance = (-step) * i;
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        moveDistance, 0, 0, 0);
                mHiddenAction.setDuration(300);
                mHiddenAction.setFillAfter(false);
                mHiddenAction.setInterpolator(new AccelerateInterpolator());
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // A child is shown at the start so its slide-in is visible.
                        childview.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                childview.startAnimation(mHiddenAction);
            } else {
                int moveDistance = (-step) * i;
                TranslateAnimation mHiddenAction = new TranslateAnimation(0,
                        moveDistance, 0, 0);
                mHiddenAction.setDuration(300);
                mHiddenAction.setFillAfter(false);
                mHiddenAction.setInterpolator(new AccelerateInterpolator());
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A hidden child becomes INVISIBLE, not GONE, so the row keeps its space.
                        childview.setVisibility(View.INVISIBLE);
                    }
                });
                childview.startAnimation(mHiddenAction);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back in landscape only returns to portrait. In portrait the timers are removed, then an
        // offline-launch page ends the whole process and a normal page finishes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            handler.removeMessages(WHAT_NO_ANSWER_DELAY_BACK);
            handler.removeMessages(WHAT_OVERTIME_DISMISS_DIALOG);
            handler.removeMessages(WHAT_OFFLINE_CONNECT_OVERTIME);
            if (mIsAppOffline) {//程序未启动时直接进入的播放界面，退出时结束进程
                Log.e(TAG, "onBackPressed: exit");
                try {
                    System.exit(0);//正常退出
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onBackPressed: " + e.getMessage());
                    System.exit(1);//非正常退出
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        // A device not marked online is not resumed; its caption shows the disconnect tip instead.
        if (mDevice != null && mDevice.isOnline()) {
            mPlayerHelper.resume();
        } else {
            updateConnectState(37, R.string.doorbell_disconnect_tip);
            mPlayerHelper.disconnect();
        }
        // While ringing, each alert runs unless turned off in preferences (default on). The
        // vibration pattern is 500 off, 2000 on, 500 off, 2000 on, repeating from index 1. The
        // ring resumes if paused, else starts.
        if (mIsCalled) {
            if (MySharedPreference.getBoolean("ck_tips_vibrator_key", true)) {
                long[] pattern = {500, 2000, 500, 2000};
                mVibrator.vibrate(pattern, 1);
            }
            if (MySharedPreference.getBoolean("ck_tips_ring_key", true)) {
                if (mSoundUtil.isPause()) {
                    mSoundUtil.resume();
                } else {
                    mSoundUtil.play(2, -1);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Everything active stops on pause. onResume resumes the player but does not restart talk,
        // audio or recording.
        stopAllFunc();
        mPlayerHelper.pause();
        mVibrator.cancel();
        mSoundUtil.pause();
        AudioUtil.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        // No player exists when the device was not found.
        if (mDevice == null) {
            return;
        }
        mPlayerHelper.disconnect();
        mPlayerHelper.destroy();
        mSoundUtil.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is ignored while ringing. Landscape sizes the play area to mScreenHeight minus
        // the navigation bar by mScreenWidth, and portrait back to mScreenWidth by the surface
        // height; either way the viewport is reset to cover the whole new area.
        if (mIsCalled) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            StatesBarUtil.setFitsSystemWindows(this, true);
            mTopBarView.setVisibility(View.GONE);

            changePlayViewLayout(true);

            mMultiFunctionBar.changeViewSize(
                    mScreenHeight - NavigationBarTools.getNavigationBarHeight(this),
                    mScreenWidth, true);
            mPlayLayout.getLayoutParams().width = mScreenHeight - NavigationBarTools.getNavigationBarHeight(this);
            mPlayLayout.getLayoutParams().height = mScreenWidth;
            FunctionUtil.setViewPort(mGlass.getNo(), 0, 0, mScreenHeight - NavigationBarTools.getNavigationBarHeight(this), mScreenWidth);
            if (mPlaySettingLayout.getVisibility() == View.VISIBLE) {
                mPlaySettingLayout.setVisibility(View.GONE);
            }

            findViewById(R.id.fullscreen_btn).setVisibility(View.GONE);
            mIvBattery.setVisibility(View.GONE);
            findViewById(R.id.layout_answered_or_play).setVisibility(View.GONE);
            findViewById(R.id.layout_land_function).setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mTopBarView.setVisibility(View.VISIBLE);
            changePlayViewLayout(false);

            mMultiFunctionBar.changeViewSize(mScreenWidth, mSurfaceHeight, false);
            mPlayLayout.getLayoutParams().width = mScreenWidth;
            mPlayLayout.getLayoutParams().height = mSurfaceHeight;
            FunctionUtil.setViewPort(mGlass.getNo(), 0, 0, mScreenWidth, mSurfaceHeight);

            findViewById(R.id.fullscreen_btn).setVisibility(View.VISIBLE);
            mIvBattery.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_answered_or_play).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_land_function).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for the microphone request retries the talk toggle; a denial shows which
        // permissions are missing.
        if (PermissionUtils.checkPermission(grantResults)) {
            switch (requestCode) {
                case REQUEST_RECORD_AUDIO:
                    switchCall();
                    break;
            }
        } else {
            PermissionUtils.showPermissionsToast(this, permissions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + requestCode + ", " + resultCode);
        // After the quick-reply editor returns OK the device is marked offline and the page shows
        // the disconnect tip.
        if (requestCode == REQUEST_CODE_FAST_REPLY && resultCode == RESULT_OK) {
            mDevice.setOnline(false);
            updateConnectState(37, R.string.doorbell_disconnect_tip);
            mPlayerHelper.disconnect();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the quick-reply editor for this device after closing the sheet;
            // onActivityResult handles its result.
            case R.id.add_sound:
                mBottomDialog.dismiss();
                Intent intent = new Intent(this, JVDoorbellFastReplyActivity.class);
                intent.putExtra("from_play", true);
                intent.putExtra("is_online", true);
                intent.putExtra("connected", true);
                intent.putExtra("devFullNo", mDeviceNo);
                startActivityForResult(intent, REQUEST_CODE_FAST_REPLY);
                break;
            // Back first closes an open settings panel.
            case R.id.left_btn:
                if (mPlaySettingLayout.getVisibility() == View.VISIBLE) {
                    mPlaySettingLayout.setVisibility(View.GONE);
                } else {
                    onBackPressed();
                }
                break;
            // The settings panel opens only once a picture is showing.
            case R.id.iv_land_more:
                if (!isIFrameOk()) {
                    return;
                }
                switchSettingWindow();
                break;
            case R.id.right_btn:
                if (!isIFrameOk()) {
                    return;
                }
                switchSettingWindow();
                break;
            // Tapping the caption leaves the page when it shows the disconnect tip and reconnects
            // otherwise.
            case R.id.lyt_result:
                if (TextUtils.equals(mMultiFunctionBar.mLinkState.getText(), getString(R.string.doorbell_disconnect_tip))) {
                    handler.removeMessages(WHAT_NO_ANSWER_DELAY_BACK);
                    handler.removeMessages(WHAT_OVERTIME_DISMISS_DIALOG);
                    handler.removeMessages(WHAT_OFFLINE_CONNECT_OVERTIME);
                    finish();
                } else {
                    mPlayerHelper.connect(false);
                }
                break;
            case R.id.iv_capture:
            case R.id.iv_land_capture:
                // The tag holds the path of the last preview, set by showCaptureLayout or
                // showLandCapture.
                String filePathTag = captureTV.getTag().toString();
                if (filePathTag != null && !"".equalsIgnoreCase(filePathTag)) {
                    stopAllFunc();
                    if (filePathTag.endsWith(".jpg")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(JVDoorbellPlayActivity.this, JVImageViewActivity.class);
                        intent1.putExtra("fromNet", false);
                        intent1.putExtra("imageUrl", filePathTag);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_VIEW);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri uriForFile = FileProvider.getUriForFile(this, "com.dratelor.xiaowei.FileProvider", new File(filePathTag));
                            MyLog.e("LOOOG_LOCAL", "FileProvider.getUriFromFile uri = " + uriForFile);
                            intent1.setDataAndType(uriForFile, "video/mp4");
                        } else {
                            Uri mVideoPath;
                            Uri uri = Uri.parse(filePathTag);
                            if (uri.getScheme() == null ||
                                    uri.getScheme().isEmpty() ||
                                    uri.getPath() == null ||
                                    uri.getPath().isEmpty()) {
                                mVideoPath = Uri.parse("file://" + filePathTag);
                            } else
                                mVideoPath = uri;

                            intent1.setDataAndType(mVideoPath, "video/mp4");
                        }
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.share_img:
                // Sharing is refused in AP mode; otherwise everything active stops before the
                // share opens.
                if (mGlass.isApMode()) {
                    ToastUtil.show(this, getString(R.string.is_ap_connect));
                    return;
                }
                stopAllFunc();
                CommonUtil.shareSingleImage(captureTV.getTag().toString(), this);
                break;
            default:
                break;
        }
    }

    /**
     * Click handler bound by Butter Knife for the layout buttons. Everything except fullscreen,
     * mute, answer, hang-up, landscape back and the bar toggle needs a live picture. For most
     * function buttons an open settings panel turns the tap into just closing it.
     */
    @OnClick({R.id.fullscreen_btn, R.id.answer_btn, R.id.hang_up_btn_called, R.id.mute_answer_btn, R.id.hang_up_btn_answered, R.id.capture_btn,
            R.id.record_btn, R.id.alarm_sound_btn, R.id.alarm_sound_btn_answered, R.id.fast_reply_btn, R.id.fast_reply_btn_called,
            R.id.change_voice_btn, R.id.change_voice_btn_answered, R.id.audio_btn, R.id.layout_double_call,
            R.id.layout_play_setting, R.id.tv_day, R.id.tv_night, R.id.tv_auto, R.id.layout_width_dynamic, R.id.tv_ld, R.id.tv_hd,
            R.id.btn_land_alarm_sound, R.id.btn_land_audio, R.id.btn_land_capture, R.id.btn_land_call, R.id.btn_land_change_voice,
            R.id.btn_land_record, R.id.btn_land_fast_reply, R.id.btn_land_hide_bottombar, R.id.btn_land_back})
    public void onViewClick(View view) {
        if (view.getId() != R.id.fullscreen_btn
                && view.getId() != R.id.mute_answer_btn
                && view.getId() != R.id.answer_btn
                && view.getId() != R.id.hang_up_btn_called
                && view.getId() != R.id.hang_up_btn_answered
                && view.getId() != R.id.btn_land_back
                && view.getId() != R.id.btn_land_hide_bottombar
                && !isIFrameOk()) {
            return;
        }
        switch (view.getId()) {
            case R.id.fullscreen_btn://全屏切换
            case R.id.btn_land_back:
                // Ringing blocks rotation. Otherwise an open panel closes first; if none is open
                // the orientation flips and onConfigurationChanged resizes the views.
                if (mIsCalled) {
                    return;
                }
                if (mPlaySettingLayout.getVisibility() == View.VISIBLE) {
                    mPlaySettingLayout.setVisibility(View.GONE);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.hang_up_btn_called://挂断
            case R.id.hang_up_btn_answered:
                onBackPressed();
                break;
            case R.id.capture_btn://截屏
            case R.id.btn_land_capture:
                if (mPlaySettingLayout.getVisibility() == View.VISIBLE) {
                    mPlaySettingLayout.setVisibility(View.GONE);
                } else {
                    doCapture();
                }
                break;
            case R.id.record_btn://录像
            case R.id.btn_land_record:
                if (mPlaySettingLayout.getVisibility() == View.VISIBLE) {
                    mPlaySettingLayout.setVisibility(View.GONE);
                } else {
                    if (mChannel.isRecording()) {
                        // Marks a user stop so switchRecord previews the file.
                        mIsManualStopRecord = true;
                    }
                    switchRecord();
                }
                break;
            case R.id.alarm_sound_btn_answered:
            case R.id.alarm_sound_btn:
            case R.id.btn_land_alarm_sound:
                if (mPlaySettingLayout.getVisibility() == View.VISIBLE) {
                    mPlaySettingLayout.setVisibility(View.GONE);
                } else {
                    // The alarm sound is refused during talk. Otherwise the device plays quick
                    // reply 4, and the once-a-day tip may show before the success toast.
                    if (mChannel.isVoiceCall()) {
                        ToastUtil.show(JVDoorbellPlayActivity.this, R.string.alarm_sound_disable_tip);
                    } else if (!StreamDoorbellUtil.setQuickReply(0, 4)) {
                        ToastUtil.show(JVDoorbellPlayActivity.this, R.string.ipc_transmit_direct_err_default);
                    } else {
                        showWarningDialog(1);
                        ToastUtil.show(JVDoorbellPlayActivity.this, R.string.alarm_sound_send_success);
                    }
                }
                break;
            case R.id.answer_btn:
                // Answering stops the ring, switches to the playing layout and cancels the 30 s
                // timer. Audio opens at once only with a live picture and mute unselected;
                // otherwise event 3856 opens it later.
                mVibrator.cancel();
                mSoundUtil.pause();
                mIsCalled = false;
                mIsAnswered = true;
                switchAnswerView();
                handler.removeMessages(WHAT_NO_ANSWER_DELAY_BACK);
                if (mPlayerHelper.isIFrameOk() && !mMuteAnswerBtn.isSelected() && !mChannel.isLisening()) {
                    mIsUserOpenAudio = true;
                    startAudio();
                }
                break;
            case R.id.mute_answer_btn:
                // Mute only toggles the selection, which answering and event 3856 read.
                mMuteAnswerBtn.setSelected(!mMuteAnswerBtn.isSelected());
                break;
            case R.id.btn_land_audio:
            case R.id.audio_btn://打开／关闭音频
                if (mPlaySettingLayout.getVisibility() == View.VISIBLE) {
                    mPlaySettingLayout.setVisibility(View.GONE);
                } else {
                    switchAudio();
                }
                break;
            case R.id.btn_land_change_voice:
            case R.id.change_voice_btn_answered:
            case R.id.change_voice_btn://变声
                if (mPlaySettingLayout.getVisibility() == View.VISIBLE) {
                    mPlaySettingLayout.setVisibility(View.GONE);
                } else {
                    if (mChannel.isVoiceCall()) {
                        // Cycles 0, 1, 2, 0: for example index 2 becomes 3 and wraps to 0,
                        // restoring the natural voice. It works only during talk, and the index is
                        // applied again when a new call starts.
                        soundChangeIndex++;
                        soundChangeIndex = soundChangeIndex > 2 ? 0
                                : soundChangeIndex;
                        Drawable topDrawable = getResources().getDrawable(R.drawable.selector_doorbell_play_change_voice);
                        switch (soundChangeIndex) {
                            case 0:
                                ToastUtil.show(this, R.string.change_voice_native);
                                Jni.soundTouchUpdate(0, 0);
                                mLandChangeVoiceBtn.setBackgroundResource(R.drawable.selector_doorbell_land_change_voice);
                                mChangeVoiceBtn.setText(R.string.change_voice_native);
                                mChangeVoiceBtnAnswered.setText(R.string.change_voice_native);
                                break;
                            case 1:
                                topDrawable = getResources().getDrawable(R.drawable.selector_doorbell_play_change_voice_uncle);
                                ToastUtil.show(this, R.string.change_voice_uncle);
                                Jni.soundTouchUpdate(0, -4.3);
                                mLandChangeVoiceBtn.setBackgroundResource(R.drawable.selector_doorbell_land_change_voice_uncle);
                                mChangeVoiceBtn.setText(R.string.change_voice_uncle);
                                mChangeVoiceBtnAnswered.setText(R.string.change_voice_uncle);
                                break;
                            case 2:
                                topDrawable = getResources().getDrawable(R.drawable.selector_doorbell_play_change_voice_luoli);
                                ToastUtil.show(this, R.string.change_voice_luoli);
                                Jni.soundTouchUpdate(0, 6);
                                mLandChangeVoiceBtn.setBackgroundResource(R.drawable.selector_doorbell_land_change_voice_luoli);
                                mChangeVoiceBtn.setText(R.string.change_voice_luoli);
                                mChangeVoiceBtnAnswered.setText(R.string.change_voice_luoli);
                                break;
                            default:
                                break;
                        }
                        // setCompoundDrawables needs explicit bounds, taken here from the
                        // drawable's minimum size.
                        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
                                topDrawable.getMinimumHeight());
                        // 使用代码为TextView设置左上右下的图标
                        mChangeVoiceBtn.setCompoundDrawables(null, topDrawable, null, null);
                        mChangeVoiceBtnAnswered.setCompoundDrawables(null, topDrawable, null, null);
                    } else {
                        ToastUtil.show(this, R.string.change_voice_disable_tip);
                    }
                }
                break;
            case R.id.btn_land_call:
            // Without the microphone permission a request is made, and onRequestPermissionsResult
            // retries switchCall after a grant.
            case R.id.layout_double_call://发起双向通话
                if (mPlaySettingLayout.getVisibility() == View.VISIBLE) {
                    mPlaySettingLayout.setVisibility(View.GONE);
                } else {
                    // 进行双向请求前先看麦克风权限
                    if (PermissionUtils.checkAndApplyfPermissionActivity(
                            JVDoorbellPlayActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO)) {
                        switchCall();
                    }
                }
                break;
            case R.id.btn_land_fast_reply:
            case R.id.fast_reply_btn:
            case R.id.fast_reply_btn_called:
                if (mPlaySettingLayout.getVisibility() == View.VISIBLE) {
                    mPlaySettingLayout.setVisibility(View.GONE);
                } else {
                    showFastReplyDialog();
                }
                break;
            case R.id.layout_play_setting:
                switchSettingWindow();
                break;
            case R.id.tv_auto:
                // The settings options do nothing until loadConfig has set the shared config
                // object; each change is saved through setConfig.
                if (null == mConfigTempData) break;
                mConfigTempData.put("nDayNightMode", 0);
                setConfig(0);
                break;
            case R.id.tv_day:
                if (null == mConfigTempData) break;
                mConfigTempData.put("nDayNightMode", 1);
                setConfig(0);
                break;
            case R.id.tv_night:
                if (null == mConfigTempData) break;
                mConfigTempData.put("nDayNightMode", 2);
                setConfig(0);
                break;
            case R.id.layout_width_dynamic:
                if (null == mConfigTempData) break;
                // Stores the inverse of the switch's current state; the switch itself changes only
                // when the save succeeds and parseConfigData runs.
                mConfigTempData.put("bEnableWdr", mWidthDynamicSwitch.isChecked() ? 0 : 1);
                setConfig(1);
                break;
            case R.id.tv_hd:
                // Only a change away from the current quality is sent. The bar's pending flag and
                // tip are set before saving, and event 58 clears them.
                if (!mTvHDStream.isSelected() && null != mConfigTempData) {
                    mConfigTempData.put("nMobileQuality", 1);
                    mMultiFunctionBar.setStreamStartToChange(true);
                    mMultiFunctionBar.showStreamTips(1);
                    setConfig(2);
                }
                break;
            case R.id.tv_ld:
                if (!mTvLDStream.isSelected() && null != mConfigTempData) {
                    mConfigTempData.put("nMobileQuality", 3);
                    mMultiFunctionBar.setStreamStartToChange(true);
                    mMultiFunctionBar.showStreamTips(2);
                    setConfig(2);
                }
                break;
            case R.id.btn_land_hide_bottombar:
                layoutLandBtns();
                break;
            default:
                break;
        }
    }
}
