/*
 * Shows live video from one device and handles talk, snapshots, hang-up and unlocking a gateway
 * lock from the same screen. initUi resolves the device and its first channel from the host
 * activity's number and asks the server for a bound lock. surfaceCreated then connects over the
 * stream route or the normal route; the normal route may first send a LAN wake packet with a
 * 5-second fallback. Device events come in through onNotify, are re-posted on fragHandler, and
 * onHandler switches on their type to mark the connection, start the call clock and listening, set
 * one-way or two-way mode, and apply the device's replies to talk requests. Talk state lives in
 * the channel's flags plus isPlayingAudio, streamCat and singleCallSent, which every start and
 * stop method checks and updates. Unlocking runs login, then an optional help dialog, then the
 * password dialog, then unlockDoor, whose result comes back in a gateway callback or as a lock
 * broadcast, with a 15-second fallback toast.
 */
package com.dratelor.xiaowei.visibleintertalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.zllctl.DeviceInfo;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.CloudCatUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.gw.GatewayProto;
import com.dratelor.nw.NwkmgrProto;
import com.dratelor.view.AVLoadingIndicatorView;
import com.dratelor.view.ConnectView;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVCatEvent;
import com.dratelor.xiaowei.gateway.GWUtil;
import com.dratelor.xiaowei.gateway.ZYGWManager;
import com.dratelor.xiaowei.gateway.ZYGWUtil;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * The host must be a JVVisibleInterTalkActivity, whose devFullNo and mConStyle are read through
 * casts, and a BaseActivity, which supplies the screen width, the SD card check and the capture
 * sound. Any other host fails with a ClassCastException in initUi or in surfaceCreated.
 */
public class JVCatAlarmHasVideoFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Message code for mHandler: each timer tick posts it, and the handler adds one second to the
     * call clock.
     */
    private final int UPDATE_TIME = 0x01;

    private Timer mTimer;
    /**
     * Number of ticks since startTimer was first called. It is only ever incremented, so a
     * restarted timer continues from the earlier value.
     */
    private long mTimeCounter = 0;

    /**
     * surfaceCreated starts the connection once, surfaceChanged binds rendering to the current
     * surface, and surfaceDestroyed pauses rendering; connectIndex ties all three to the same
     * channel.
     */
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The placeholder is painted opaque so it covers the area until frames come again; the
            // WHAT_CALL_NEW_PICTURE case makes it transparent once more.
            FunctionUtil.pauseSurface(connectIndex);
            playBackground.setBackgroundColor(0xFF242736);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Connects only when initUi found a channel and the connect view reports state 0. The
            // state is switched to connecting at once, so a surface recreated after that does not
            // connect again and only has rendering resumed by surfaceChanged.
            if (connectChannel != null && connectView.getConnectState() == 0) {
                connectView.setConnectState(ConnectView.connecting, -1);
                // mConStyle 1 selects the stream route. streamCat keeps the choice, and every
                // later startCall and stopCall passes it on as mode 1 for stream or 0 otherwise.
                if (((JVVisibleInterTalkActivity) getActivity()).mConStyle == 1) {
                    // 流媒体连接
                    streamCat = true;
                    if (AppConsts.DEBUG_STATE) {
                        ToastUtil.show(getActivity(), "流媒体链接:" + devFullNo);
                    }
                    // The number is registered for address lookup before connecting. A failed
                    // lookup comes back as CALL_CATEYE_ADDRESS with arg2 equal to 0. The connect
                    // result code is only logged.
                    StreamPlayUtils.addStreamIPCNumberToGetAddress(new String[]{devFullNo});
                    int streamCatConnectRes = StreamPlayUtils.streamCatConnect(connectChannel.getIndex(),
                            playSurfaceHolder.getSurface(), connectDevice.getFullNo(), "",
                            connectDevice.getUser(), connectDevice.getPwd(), false);
                    MyLog.e("LOOOG_CAT", TAG + "--streamCatConnectRes=" + streamCatConnectRes
                            + "; devFullNo=" + devFullNo + "; connectDevFullNo = " + connectDevice.getFullNo());
                } else {
                    // 普通视频连接
                    streamCat = false;
                    if (AppConsts.DEBUG_STATE) {
                        ToastUtil.show(getActivity(), "普通视频链接");
                    }
                    // The wake step runs only for cat devices with a non-empty IP; every other
                    // device connects directly.
                    if (connectDevice.isCatDevice() && !"".equalsIgnoreCase(connectDevice.getIp())) {
                        if (AppConsts.DEBUG_STATE) {
                            ToastUtil.show(getActivity(), "猫眼先唤醒设备");
                            MyLog.v("LOOOG_CAT", TAG + "--猫眼先唤醒设备");
                        }
                        // 局域网广播唤醒包, 5秒内无回调则走云视通连接
                        byte[] wakeData = new byte[56];
                        // A 56-byte packet with only the first byte set, sent once to the device
                        // IP on port 9100.
                        wakeData[0] = (byte) 0x8C;
                        CloudCatUtil.sendSelfDataOnceFromBC(wakeData, 56, connectDevice.getIp(), 9100);
                        // Two outcomes race here. Event 183 removes this delayed message and
                        // connects at once. WHAT_DELAY_5000, handled after 5000 ms, removes queued
                        // 183 messages, clears the IP and connects. Only the first to run
                        // connects, because the 183 case also checks that the IP is still
                        // non-empty.
                        fragHandler.sendMessageDelayed(fragHandler.obtainMessage(SelfConsts.WHAT_DELAY_5000), 5000);
                    } else {
                        FunctionUtil.connectDevice(connectChannel, connectDevice,
                                playSurfaceHolder.getSurface(), "", false);
                    }
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Runs on every surface change, including the first one after creation. The resume is
            // posted through fragHandler 500 ms later and reads the holder's surface at that
            // moment.
            fragHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FunctionUtil.resumeSurface(connectIndex, playSurfaceHolder.getSurface());
                }
            }, 500);
        }
    };

    protected ConnectView connectView;

    /**
     * True while this fragment has sound open on connectIndex; startAudio and stopAudio consult it
     * so openSound and closeSound are not issued twice in a row.
     */
    public boolean isPlayingAudio;
    private RelativeLayout playLayout;
    private SurfaceView playSurface;
    private SurfaceHolder playSurfaceHolder;
    private Button singleCallBtn;
    private Button doubleCallBtn;
    private View doubleCallDivider;
    private View singleCallDivider;
    private Button mCapture;
    private Button mUnlock;
    private AVLoadingIndicatorView mAvCalling;
    private TextView mTime;

    /**
     * Full device number copied from the host activity in initUi. It keys the device lookup, the
     * placeholder Device and the stream address registration.
     */
    private String devFullNo = "";
    /**
     * Index of the device's first channel; every FunctionUtil and SettingsUtil call in this class
     * targets it.
     */
    private int connectIndex = 0;
    /**
     * Holds the talk flags the handlers share: isSingleVoice comes from nChatMode, isVoiceCall is
     * set by the device's start reply and cleared by its stop reply, and isLisening is set on the
     * first picture.
     */
    private Channel connectChannel;
    private Device connectDevice;
    private int devPer;
    private View playBackground;

    private boolean streamCat = false;
    /** 已发出单向对讲请求并开启本地录音 */
    private boolean singleCallSent = false;

    /**
     * Each dialog is built on first use and reused afterwards, so its listeners keep using the
     * same EditText or CheckBox.
     */
    private CustomDialog remoteUnlockDialog = null;
    private CustomDialog unlockHelpDialog = null;
    private Drawable mVoiceOn;
    private Drawable mVoiceOff;
    /**
     * Filled from string arrays in createView. unlockDoor indexes them by position, and
     * showDoorLockInfo reaches them through mWayArray and mStateArray.
     */
    private String[] mWay;
    private String[] mState;
    /**
     * Set only by the server reply in isBoundLock; loginGateway and unlockDoor read them. The
     * unlock button is made visible only when all three are non-empty.
     */
    private String lockGuid;
    private String gwUid;
    private String gwPwd;

    public JVCatAlarmHasVideoFragment() {
        super();
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    private View mContentView;

    /**
     * On grant for code 4632, in one-way mode runs the same steps as a long press on the one-way
     * button: listening stops and one-way talk starts. In two-way mode the two-way call starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SelfConsts.RECORD_AUDIO_RESULT_CODE) {
            if (PermissionUtils.checkPermission(grantResults)) {
                if (connectChannel.isSingleVoice()) {
                    stopAudio(connectIndex);
                    startSingleCall(streamCat);
                    MyLog.e("LOOOG_STREAM_CAT", TAG + "--长按，停止监听，开启单向对讲");
                } else {
                    startDoubleCall(streamCat);
                }
            } else {
                PermissionUtils.showPermissionsToast(mActivity, permissions);
            }
        }
    }

    /**
     * Opening is idempotent: a second call only logs. The method returns true in every case, so
     * the first-picture handler always sets the channel's listening flag.
     */
    public boolean startAudio(int connectIndex) {
        if (isPlayingAudio) {
            MyLog.e("LOOOG_STREAM_CAT", "--正在监听,确保不会重复开启");
        } else {
            FunctionUtil.openSound(connectIndex);
            MyLog.e("LOOOG_STREAM_CAT", "--打开监听");
        }
        isPlayingAudio = true;
        return isPlayingAudio;
    }
    /**
     * Closes sound only if startAudio opened it, and returns false in every case.
     */
    public boolean stopAudio(int connectIndex){
        if(isPlayingAudio){
            FunctionUtil.closeSound(connectIndex);
        }
        isPlayingAudio = false;
        return isPlayingAudio;
    }

    /**
     * The label changes even when the guard below skips the request, and the release handler sets
     * it back through stopSingleCall. The request goes out only in one-way mode with no confirmed
     * call. Recording starts at once, before the device replies, and singleCallSent lets a release
     * that comes before the reply still send stop.
     */
    protected void startSingleCall(boolean streamFlag) {
        singleCallBtn.setText(R.string.release_to_end);
        if (connectChannel.isSingleVoice() && !connectChannel.isVoiceCall()) {

            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(
                        mActivity,
                        TAG + "单向对讲--给主控发开启对讲请求！ "
                                + connectChannel.isSingleVoice());
                MyLog.i("LOOOG_CAT",
                        TAG + "单向对讲--给主控发开启对讲请求！ "
                                + connectChannel.isSingleVoice());
            }

            if (streamFlag) {
                FunctionUtil.startCall(connectIndex, connectChannel.isSingleVoice(),
                        1);
            } else {
                FunctionUtil.startCall(connectIndex, connectChannel.isSingleVoice(),
                        0);
            }

            startSendVoice();
            singleCallSent = true;
            MyLog.e("LOOOG_STREAM_CAT", TAG + "--开启单向对讲--发停开启对讲命令，开启本地录音，streamFlag=" + streamFlag);
        }
    }

    /**
     * Sends stop only when a call was confirmed or requested, then stops local recording.
     */
    protected void stopSingleCall(boolean streamFlag) {
        singleCallBtn.setText(R.string.press_to_talk);
        if (connectChannel.isSingleVoice()
                && (connectChannel.isVoiceCall() || singleCallSent)) {
            if (AppConsts.DEBUG_STATE) {
                MyLog.i("LOOOG_CAT", TAG + "单向对讲--给主控发停止单向对讲！");
                ToastUtil.show(mActivity, "单向对讲--给主控发停止单向对讲！");

            }
            MyLog.e("LOOOG_STREAM_CAT", TAG + "--关闭单向对讲--发停止对讲命令，停止本地录音，streamFlag=" + streamFlag);
            if (streamFlag) {
                FunctionUtil.stopCall(connectIndex, 1);
            } else {
                FunctionUtil.stopCall(connectIndex, 0);
            }

            FunctionUtil.stopRecordSendAudio(connectIndex);
            // isVoiceCall stays true after a confirmed call until the stop reply in the 4081 case
            // clears it. So this branch resumes listening only when the finger lifts before
            // confirmation; after confirmation, the stop reply handler resumes it instead.
            if (!connectChannel.isVoiceCall() && connectChannel.isLisening()) {
                FunctionUtil.resetAecDenoise(connectIndex, false, false);
                FunctionUtil.resumeAudio(connectIndex);
            }
            // Cleared so that a later release without a new request sends nothing.
            singleCallSent = false;
        }
    }

    /**
     * Acts only in two-way mode with no call marked active. When the record permission check
     * fails, nothing else happens here, and the permission result handler calls this method again
     * on grant.
     */
    protected void startDoubleCall(boolean streamFlag) {
        if (!connectChannel.isSingleVoice()
                && !connectChannel.isVoiceCall()) {
            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(mActivity,
                        "双向对讲--给主控发开启对讲请求！");
            }
            MyLog.e("LOOOG_CAT", TAG + "startDoubleCall-双向对讲--给主控发开启对讲请求！");


            /*动态申请录音权限*/
            if (PermissionUtils.checkAndApplyfPermissionActivity(mActivity, new String[]{
                    "android.permission.RECORD_AUDIO"
            }, SelfConsts.RECORD_AUDIO_RESULT_CODE)) {
                // The wait dialog stays open until the 4081 reply dismisses it.
                mActivity.createDialog("", false);
                // With the listening flag set, this opens, closes and reopens sound, forcing a
                // fresh open. Without it, the second startAudio only logs. Example: isPlayingAudio
                // false and isLisening true give openSound, closeSound, openSound.
                startAudio(connectIndex);
                if (connectChannel.isLisening()) {
                    stopAudio(connectIndex);
                }
                startAudio(connectIndex);

                if (streamFlag) {
                    FunctionUtil.startCall(
                            connectIndex,
                            connectChannel.isSingleVoice(), 1);
                } else {
                    FunctionUtil.startCall(
                            connectIndex,
                            connectChannel.isSingleVoice(), 0);
                }
                // The label flips before the device confirms; the call icon changes only when the
                // 4081 reply arrives.
                doubleCallBtn.setText(R.string.click_to_close_voicecall);
            }
        }
    }

    /**
     * Stop is sent only in two-way mode while a call is marked active. isVoiceCall stays true
     * until the stop reply arrives in the 4081 case, and the label is reset in all cases.
     */
    protected void stopDoubleCall(boolean streamFlag) {
        if (!connectChannel.isSingleVoice()
                && connectChannel.isVoiceCall()) {
            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(mActivity,
                        "双向对讲--给主控发停止对讲请求！");
            }
            MyLog.e("LOOOG_CAT", TAG + "stopDoubleCall-双向对讲--给主控发停止对讲请求！");

            mActivity.createDialog("", false);
            if (streamFlag) {
                FunctionUtil.stopCall(connectIndex, 1);
            } else {
                FunctionUtil.stopCall(connectIndex, 0);
            }
            FunctionUtil.stopRecordSendAudio(connectIndex);
        }
        doubleCallBtn.setText(R.string.click_to_open_voicecall);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_cat_alarm_has_video, container,
                false);
        mVoiceOff = getResources().getDrawable(R.drawable.icon_voice_off);
        mVoiceOff.setBounds(0, 0, mVoiceOff.getIntrinsicWidth(), mVoiceOff.getIntrinsicHeight());
        mVoiceOn = getResources().getDrawable(R.drawable.icon_voice_on);
        mVoiceOn.setBounds(0, 0, mVoiceOn.getIntrinsicWidth(), mVoiceOn.getIntrinsicHeight());

        mWay = getResources().getStringArray(R.array.array_gw_lock_way);
        // Maps the lock way codes 0x00, 0x02, 0x03, 0x0F and 0x0E to the first five way strings.
        // The way array must hold at least five items, or this throws
        // ArrayIndexOutOfBoundsException.
        mWayArray.put(0x00, mWay[0]);
        mWayArray.put(0x02, mWay[1]);
        mWayArray.put(0x03, mWay[2]);
        mWayArray.put(0x0F, mWay[3]);
        mWayArray.put(0x0E, mWay[4]);

        mState = getResources().getStringArray(R.array.array_gw_lock_state);

        // Maps state codes 1, 2, 3 and 5 to the first four state strings; the array must hold at
        // least four items. A code outside these keys makes showDoorLockInfo show nothing.
        mStateArray.put(1, mState[0]);
        mStateArray.put(2, mState[1]);
        mStateArray.put(3, mState[2]);
        mStateArray.put(5, mState[3]);

        initUi();
        // Registered for the lock update action only. onDestroyView unregisters it, so it receives
        // broadcasts only while the view exists.
        mActivity.registerReceiver(receiver, new IntentFilter("com.dratelor.soovvi.lock.updateData"));
        return mContentView;
    }

    private void initUi() {
        mTime = (TextView) mContentView.findViewById(R.id.tv_time);
        mContentView.findViewById(R.id.hang_up_btn).setOnClickListener(this);
        mCapture = (Button) mContentView
                .findViewById(R.id.snapshot_btn);
        mCapture.setOnClickListener(this);
        connectView = (ConnectView) mContentView.findViewById(R.id.connectview);

        playLayout = (RelativeLayout) mContentView.findViewById(R.id.play_layout);
        playSurface = (SurfaceView) mContentView.findViewById(R.id.playsurface);
        singleCallBtn = (Button) mContentView
                .findViewById(R.id.single_call_btn);
        doubleCallBtn = (Button) mContentView.findViewById(R.id.double_call_btn);
        mUnlock = (Button) mContentView.findViewById(R.id.door_unlock_btn);
        mAvCalling = (AVLoadingIndicatorView) mContentView.findViewById(R.id.calling);

        singleCallDivider = mContentView
                .findViewById(R.id.single_call_divider);
        doubleCallDivider = mContentView.findViewById(R.id.double_call_divider);
        playBackground = mContentView.findViewById(R.id.playsurface_background);

        singleCallBtn.setText(R.string.voice_send);

        doubleCallBtn.setText(R.string.click_to_open_voicecall);

        playSurfaceHolder = playSurface.getHolder();
        playSurfaceHolder.addCallback(mSurfaceCallback);

        singleCallBtn.setOnClickListener(this);
        singleCallBtn.setOnTouchListener(callOnTouchListener);
        singleCallBtn.setOnLongClickListener(callOnLongClickListener);
        doubleCallBtn.setOnClickListener(this);
        mUnlock.setOnClickListener(this);

        devFullNo = ((JVVisibleInterTalkActivity) getActivity()).devFullNo;

        connectDevice = DeviceListUtil
                .getDeviceByNum(devFullNo);
        // When the number is not in the local device list, a placeholder Device is built from
        // constructor defaults. Its group and number are derived from the full number by
        // ConfigUtil, and its permission is 0.
        if (connectDevice == null) {
            connectDevice = new Device("", 9101, "", -1, "jovetech",
                    "dratelor", true,
                    1, 0, devFullNo);

            connectDevice.setFullNo(devFullNo);
            connectDevice.setGroupId(ConfigUtil.getGroup(devFullNo));
            connectDevice.setNo(ConfigUtil.getYST(devFullNo));
            connectDevice.setPermission(0);
        }
        devPer = connectDevice.getPermission();
        // Both lines need a non-empty channel list; only the first channel is ever used.
        connectIndex = connectDevice.getChannelList().get(0).getIndex();
        connectChannel = connectDevice.getChannelList().get(0);
        // 关闭对讲(此处指开关储存值,底层对讲由后续动作决定)
        connectChannel.setVoiceCall(false);


        /*设置surfaceview大小*/
        FrameLayout.LayoutParams mLayout = new FrameLayout.LayoutParams(((BaseActivity) getActivity()).mScreenWidth, (int) (((BaseActivity) getActivity()).mScreenWidth * 0.75F));
        // The play area is as wide as the screen and three quarters as tall, a 4:3 frame: a
        // 1080-pixel width gives an 810-pixel height. The surface, background and connect view all
        // get this size so they overlay exactly.
        playLayout.setLayoutParams(mLayout);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(((BaseActivity) getActivity()).mScreenWidth, (int) (((BaseActivity) getActivity()).mScreenWidth * 0.75F));
        playSurface.setLayoutParams(layoutParams3);
        playBackground.setLayoutParams(layoutParams3);
        connectView.setLayoutParams(layoutParams3);

        // Asynchronous; the unlock button appears only if the reply names a bound lock with
        // gateway credentials.
        isBoundLock();
    }

    /**
     * Returning false leaves the event unconsumed, so the button still performs its long-click and
     * click handling.
     */
    View.OnTouchListener callOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every release stops one-way talk and reopens listening, even after a short tap.
            // stopSingleCall sends nothing unless a call was requested.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                MyLog.e("LOOOG_STREAM_CAT", TAG + "--抬起手指，关闭对讲，打开监听");
                stopSingleCall(streamCat);
                startAudio(connectIndex);

            }
            return false;
        }
    };
    /**
     * Returning true consumes the long press, so no click follows it. Without the permission, the
     * check asks for it, and the result handler performs the same stop-listening and start-talk
     * steps.
     */
    View.OnLongClickListener callOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (PermissionUtils.checkAndApplyfPermissionActivity(mActivity,
                    new String[]{"android.permission.RECORD_AUDIO"}
                    , SelfConsts.RECORD_AUDIO_RESULT_CODE)) {
                stopAudio(connectIndex);
                startSingleCall(streamCat);
                MyLog.e("LOOOG_STREAM_CAT", TAG + "--长按，停止监听，开启单向对讲");
            }
            return true;
        }
    };

    /**
     * While listening, playback is paused and echo cancellation and denoise are reset with the
     * second flag true before recording starts. stopSingleCall reverses this with both flags false
     * and resumeAudio.
     */
    private void startSendVoice() {
        if (connectChannel.isLisening()) {
            FunctionUtil.pauseAudio(connectIndex);
            FunctionUtil.resetAecDenoise(connectIndex, false, true);
        }
        FunctionUtil.startRecordSendAudio(connectIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.snapshot_btn:
                AnalysisUtil.analysisClickEvent(getActivity(), "CatDoorBellCapture", "CatDoorBellCapture");
                /*抓拍*/
                // 判断SD卡是否够存储
                doSnapshot();
                break;
            case R.id.double_call_btn:
                AnalysisUtil.analysisClickEvent(getActivity(), "CatDoorBellCall", "CatDoorBellCall");
                // In one-way mode this button does nothing, since one-way talk runs from the hold
                // gesture on the other button. In two-way mode it toggles on isVoiceCall, and only
                // while the video is connected.
                boolean connected = connectView.isConnected();
                if (connectChannel.isSingleVoice()) {
                    // 单向对讲

                } else {
                    // 双向对讲
                    // 如果已经连接成功, 执行, 否则,不执行
                    if (connected) {
                        if (connectChannel.isVoiceCall()) {
                            MyLog.e("LOOOG_STREAM_CAT", "JVCatAlarmHasVideoFragment--stop double call");
                            stopDoubleCall(streamCat);
                        } else {
                            MyLog.e("LOOOG_STREAM_CAT", "--start double call");
                            startDoubleCall(streamCat);
                        }
                    }
                }
                break;
            case R.id.hang_up_btn:
                AnalysisUtil.analysisClickEvent(getActivity(), "CatDoorBellHangUp", "CatDoorBellHangUp");
                // Hang-up stops the call clock and posts JVCatEvent(0) on the default EventBus.
                // Any active call and the connection are closed later, in onDestroyView.
                stopTimer();


                // 发送事件
                JVCatEvent jvCatEvent = new JVCatEvent(0);
                EventBus.getDefault().post(jvCatEvent);
                break;
            case R.id.door_unlock_btn:
                // Needs a real connection and uses the gateway credentials stored by isBoundLock.
                if (connectView.isRealConnected()) {
                    loginGateway(gwUid, gwPwd);
                } else {
                    ToastUtil.show(mActivity, R.string.wait_connect);
                }
                break;
            default:
                break;
        }
    }

    private void doSnapshot() {
        // Nothing happens unless the SD card check passes and the video is connected. A null or
        // empty path from capture counts as a failure.
        if (((BaseActivity) getActivity()).hasSDCard(
                        5, true)) {
            if (connectView.isConnected()) {

                String path = FunctionUtil.capture(connectIndex);
                boolean captureSuccess = false;

                if (null != path && !"".equalsIgnoreCase(path)) {
                    captureSuccess = true;
                    ((BaseActivity) getActivity()).playCaptureSound(captureSuccess);
                    ToastUtil.show(getActivity(), AppConsts.CAPTURE_PATH);
                } else {
                    ToastUtil.show(getActivity(), R.string.capture_error);
                }
            }
        }
    }


    /**
     * A no-argument Handler uses the Looper of the thread that constructs the fragment, so tick
     * handling and the TextView update run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    mTimeCounter++;
                    mTime.setText(showTimeCount(mTimeCounter * 1000));
                    break;
            }
        }
    };

    /**
     * Returns early while a timer exists, so new-picture events after the first add no second
     * timer.
     */
    private void startTimer() {
        if (null != mTimer) {
            return;
        }
        mTimer = new Timer();
        // The first tick comes after 1 s and then one tick every 1 s. The Timer thread only posts
        // UPDATE_TIME, so the TextView is updated on mHandler's thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(UPDATE_TIME);
            }
        }, 1 * 1000, 1 * 1000);
    }

    /**
     * Cancelling stops future ticks, but UPDATE_TIME messages already queued remain; onDestroyView
     * removes those separately.
     */
    private void stopTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * @param time the time / 1000 is second
     * @return String
     */
    public String showTimeCount(long time) {
        // Hours get two digits, so 360,000,000 ms (100 hours) and above return 00:00:00 instead of
        // a cut-down hour field.
        if (time >= 360000000) {
            return "00:00:00";
        }
        String strTime;
        // Each field is prefixed with "0" and cut to its last two characters. Example: 3,725,000
        // ms gives 1 hour ("01"), (3,725,000 - 3,600,000) / 60,000 = 2 minutes ("02") and (125,000
        // - 120,000) / 1,000 = 5 seconds ("05"), so "01:02:05".
        long hourc = time / 3600000;
        String hour = "0" + hourc;
        hour = hour.substring(hour.length() - 2, hour.length());
        long minuec = (time - hourc * 3600000) / (60000);
        String minue = "0" + minuec;
        minue = minue.substring(minue.length() - 2, minue.length());
        long secc = (time - hourc * 3600000 - minuec * 60000) / 1000;
        String sec = "0" + secc;
        sec = sec.substring(sec.length() - 2, sec.length());
        strTime = hour + ":" + minue + ":" + sec;

        return strTime;
    }


    @Override
    public void onDestroyView() {
        // The receiver is unregistered and the clock stopped first. Any call marked active on a
        // connected view is then stopped while the connection is still open, and only after that
        // is the channel disconnected.
        mActivity.unregisterReceiver(receiver);
        stopTimer();
        mHandler.removeMessages(UPDATE_TIME);
        if (connectView.isConnected() && connectChannel.isVoiceCall()) {
            // 关闭对讲
            if (connectChannel.isSingleVoice()) {
                MyLog.e("LOOOG_STREAM_CAT", "JVCatAlarmHasVideoFragment--stop single call");
                stopSingleCall(streamCat);
            } else {
                MyLog.e("LOOOG_STREAM_CAT", "JVCatAlarmHasVideoFragment--stop double call");
                stopDoubleCall(streamCat);
            }
        }
        // 视频界面销毁, 当前为不是对讲状态
        connectChannel.setVoiceCall(false);

        if (streamCat) {
            FunctionUtil.disconnect(connectIndex);
            MyLog.e("LOOOG_STREAM_CAT", "--streamDisconnect");
        } else {
            FunctionUtil.disconnect(connectIndex);
        }
        super.onDestroyView();
    }

    @Override
    public void onNotify(int eventType, int arg1, int arg2, Object obk) {
        // Forwards what, arg1, arg2 and obj unchanged as a fragHandler message, so the work runs
        // on that handler's thread rather than on the caller's.
        fragHandler.sendMessage(fragHandler.obtainMessage(eventType, arg1, arg2, obk));
    }

    @Override
    public void onHandler(int eventType, int arg1, int arg2, Object obk) {
        Log.e(TAG, "onHandler: 20171128 what:" + eventType + "; arg1:" + arg1 + "; arg2:" + arg2 + "; obj:" + obk);
        // Event codes without a case are ignored.
        switch (eventType) {
            case 7:
                /*网关登录结果*/
                mActivity.dismissDialog();
                try {
                    // The gateway reply arrives as a string and is decoded from its UTF-8 bytes.
                    // Byte 2 must hold the network manager system id and byte 3 the gateway-info
                    // confirm id, and the protobuf payload starts at byte 4. A null object, a
                    // short array or a parse error lands in the catch and only prints the stack
                    // trace.
                    byte[] vData = ZYGWUtil.decode(obk.toString().getBytes("UTF-8"));
                    if (NwkmgrProto.zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber() == vData[2] &&
                            NwkmgrProto.nwkMgrCmdId_t.NWK_GET_GATEWAY_INFO_CNF.getNumber() == vData[3]) {
                        NwkmgrProto.NwkGetGatewayInfoCnf getGatewayInfo = NwkmgrProto.NwkGetGatewayInfoCnf.parseFrom(Arrays.copyOfRange(vData, 4, vData.length));
                        // Same status handling as the direct callback in loginGateway; statuses
                        // without a case show nothing.
                        switch (getGatewayInfo.getStatus()) {
                            case STATUS_SUCCESS:
                                if (MySharedPreference.getBoolean("gateway_lock_unlock_help", true)) {
                                    showUnlockHelp();
                                } else {
                                    showUnlockDialog();
                                }
                                break;
                            case STATUS_FAILURE:
                                ToastUtil.show(mActivity, R.string.gw_login_result_connect_failed);
                                break;
                            case STATUS_BUSY:
                                ToastUtil.show(mActivity, R.string.gw_login_result_connect_failed);
                                break;
                            case STATUS_INVALID_PARAMETER:
                                ToastUtil.show(mActivity, R.string.gw_login_result_accorpwd);
                                break;
                            case STATUS_TIMEOUT:
                                ToastUtil.show(mActivity, R.string.gw_login_result_timeout);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 161:
                // Passes the connection-change details and this device's number to the shared
                // callback handler, then closes any wait dialog.
                CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
                        getActivity(), arg1, arg2, obk, null, true,
                        new String[]{connectDevice.getFullNo()});
                mActivity.dismissDialog();
                break;
            case JVStreamConst.WHAT_CALL_NORMAL_DATA: {
                // Asks for the text channel. The grant handled under 1327 then requests device
                // info, and that reply is handled under 3856.
                SettingsUtil.requestTextChat(connectIndex);
            }
            break;
            case 3856:
                try {
                    // Two payload formats are handled. When isAllTurn is true, obk is a
                    // JSONObject, and nChatMode 1 selects one-way talk while any other value
                    // selects two-way. Otherwise obk is a map whose hardware-info string goes to
                    // PlayCallBack.streamCallBackData to update the channel. A wrong object type
                    // or a missing nChatMode throws and is caught below.
                    if (connectDevice.isAllTurn()) {
                        JSONObject json = (JSONObject) obk;
                        int nChatMode = json.getInteger("nChatMode");
                        MyLog.e("LOOOG_STREAM_CAT", "--nChatMode=" + nChatMode);
                        if (1 == nChatMode) {
                            /*单向对讲*/
                            connectChannel.setSingleVoice(true);

                            // Only one talk button and its divider stay visible, matching the mode
                            // just stored on the channel.
                            singleCallBtn.setVisibility(View.VISIBLE);
                            singleCallDivider.setVisibility(View.VISIBLE);

                            doubleCallBtn.setVisibility(View.GONE);
                            doubleCallDivider.setVisibility(View.GONE);

                            singleCallBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_cat_call_selector, 0, 0);
                            MyLog.e("LOOOG_STREAM_CAT", "--单向对讲");
                        } else {
                            /*双向对讲*/
                            connectChannel.setSingleVoice(false);

                            singleCallBtn.setVisibility(View.GONE);
                            singleCallDivider.setVisibility(View.GONE);

                            doubleCallBtn.setVisibility(View.VISIBLE);
                            doubleCallDivider.setVisibility(View.VISIBLE);

                            doubleCallBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_cat_call_disable_selector, 0, 0);
                            MyLog.e("LOOOG_STREAM_CAT", "--双向对讲");
                        }
                    } else {
                        String streamJSON = (String) ((HashMap<String, Object>) obk)
                                .get("cloudsee_hwinfo_obj");
                        MyLog.v("LOOOG_CAT", "all data--streamJSON=" + streamJSON);

                        PlayCallBack.streamCallBackData(connectChannel, streamJSON);

                        if (AppConsts.DEBUG_STATE) {
                            ToastUtil.show(mActivity,
                                    "2.配置信息获取成功。");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1327:
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(mActivity,
                            "1.同意文本聊天，去获取配置信息。");
                }
                // 1 同意文本聊天
                // 2 去拿到配置信息, 对讲的类型
                SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null,
                        null);

                // The channel records that text data was agreed; case 1343 clears the flag again.
                if (connectChannel != null) {
                    connectChannel.setAgreeTextData(true);
                }
                break;
            case 1343:
                if (connectChannel != null) {
                    connectChannel.setAgreeTextData(false);
                }
                break;
            case JVStreamConst.WHAT_CALL_NEW_PICTURE: {
                MyLog.e("LOOOG_STREAM_CAT", "--O_OK_getStreamCatDataAll-start");
                // On the first picture, device info is requested with third argument 1, the
                // connect view switches to connected, the call clock starts and the placeholder
                // becomes transparent. startAudio returns true, so the listening flag is set every
                // time this event arrives.
                SettingsUtil.getDeviceInfo(connectIndex, 0, 1, null, null,
                        null);

                connectView.setConnectState(ConnectView.connected, 0);
                startTimer();

                mContentView.findViewById(R.id.playsurface_background)
                        .setBackgroundColor(0x00000000);
                if (startAudio(connectIndex)) {
                    /*开启监听标志flag*/
                    connectChannel.setLisening(true);
                }
                break;
            }
            case 183: {
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(getActivity(), "猫眼唤醒有回调，马上连接");
                }
                // Connects directly only while the IP is still set. The timeout case clears the
                // IP, so a wake reply that arrives after the timeout does not start a second
                // connection.
                if (!"".equalsIgnoreCase(connectDevice.getIp())) {
                    fragHandler.removeMessages(SelfConsts.WHAT_DELAY_5000);
                    FunctionUtil.connectDevice(connectChannel, connectDevice, playSurfaceHolder.getSurface(), "", false);
                }
                break;
            }
            case JVStreamConst.CALL_CATEYE_ADDRESS:
                // arg2 equal to 0 is reported as a failure of the stream address lookup started in
                // surfaceCreated.
                if (arg2 == 0) {
                    ToastUtil.show(mActivity, R.string.mydev_get_stream_online_failed);
                }
                break;
            case SelfConsts.WHAT_DELAY_5000: {
                // 唤醒超时, 清空IP走云视通连接
                fragHandler.removeMessages(183);
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(getActivity(), "唤醒超时，走云视通连接");
                }
                connectDevice.setIp("");
                FunctionUtil.connectDevice(connectChannel, connectDevice, playSurfaceHolder.getSurface(), "", false);
                break;
            }
            case 4081:
                // Reply to a talk request: arg2 equal to 1 is handled as a start reply and any
                // other value as a stop reply, with obk 0 meaning success. The wait dialog from
                // startDoubleCall or stopDoubleCall is closed first.
                mActivity.dismissDialog();
                if (arg2 == 1) {
                    int chatflag = (Integer) obk;
                    if (chatflag == 0) {
                        mActivity.isVoiceCalling = true;
                        MyLog.e("LOOOG_STREAM_CAT", "--开启对讲--成功");
                        if (AppConsts.DEBUG_STATE) {
                            ToastUtil.show(getActivity(), "主控同意对讲了！");
                        }
                        // One-way recording already started on the long press, so only the flag is
                        // set here; two-way recording and playback start only now.
                        if (connectChannel.isSingleVoice()) {
                            connectChannel.setVoiceCall(true);
                            MyLog.e("LOOOG_STREAM_CAT", "--single_主控同意对讲了！开始发送音频");

                        } else {
                            MyLog.e("LOOOG_STREAM_CAT", "--double_主控同意对讲了！开始发送音频");
                            FunctionUtil.startRecordSendAudio(connectIndex);
                            FunctionUtil.resumeAudio(connectIndex);
                            // 开始对讲(单车对讲已经过滤,其他不可能有有关对讲的操作)
                            connectChannel.setVoiceCall(true);
                        }

                        /*消息开始*/
                        mAvCalling.setVisibility(View.VISIBLE);
                        doubleCallBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_cat_call_selector, 0, 0);
                    } else {
                        MyLog.e("LOOOG_STREAM_CAT", "--开启对讲--失败");
                        // After a refused start, isVoiceCall stays false, so the button still
                        // offers to start a call.
                        ToastUtil.show(mActivity, R.string.has_calling);

                        /*消息结束*/
                        mAvCalling.setVisibility(View.GONE);
                    }
                } else {
                    int chatflag = (Integer) obk;
                    if (chatflag == 0) {
                        mActivity.isVoiceCalling = false;
                        MyLog.e("LOOOG_STREAM_CAT", "--关闭对讲--成功");
                        if (AppConsts.DEBUG_STATE) {
                            ToastUtil.show(getActivity(), "收到chatstop");
                        }
                        MyLog.e("LOOOG_STREAM_CAT", "--door——收到chatstop；");

                        mActivity.dismissDialog();
                        if (AppConsts.DEBUG_STATE) {
                            ToastUtil.show(mActivity, "收到chatstop");
                        }
                        // If isVoiceCall is still true, a confirmed call has ended, and listening
                        // resumes only for one-way calls with the listening flag on. If it is
                        // false, the start was never confirmed, and the stop reply is reported as
                        // the device refusing the call.
                        if (connectChannel.isVoiceCall()) {
                            // 开启监听状态才会恢复
                            if (connectChannel.isSingleVoice() && connectChannel.isLisening()) {
                                MyLog.e("LOOOG_STREAM_CAT",
                                        "--door——原先开着监听，恢复监听；");
                                FunctionUtil.resetAecDenoise(connectIndex,
                                        false, false);
                                FunctionUtil.resumeAudio(connectIndex);
                            }
                        } else {
                            MyLog.e("LOOOG_STREAM_CAT",
                                    "--收到chatstop----主控不同意对讲！");
                            ToastUtil.show(mActivity, R.string.has_calling);
                        }
                        connectChannel.setVoiceCall(false);

                        /*消息结束*/
                        mAvCalling.setVisibility(View.GONE);
                        doubleCallBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_cat_call_disable_selector, 0, 0);
                    } else {
                        MyLog.e("LOOOG_STREAM_CAT", "--关闭对讲--失败");
                    }
                }
                break;
        }
    }

    /***********************************************************************************************
     *
     *  网关开锁功能
     *
     **********************************************************************************************/

    private void isBoundLock() {
        // Asks the server which lock is bound to this device number; the reply fills lockGuid,
        // gwUid and gwPwd. Replies that arrive after the activity is finishing are dropped, an
        // empty GUID leaves all three unset, and errors are ignored.
        WebApiImpl.getInstance().getBinderDevice(connectDevice.getFullNo(), "cat",
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (null != mActivity && !mActivity.isFinishing()) {
                            lockGuid = response.getString("deviceGuid");
                            if (TextUtils.isEmpty(lockGuid)) {
                                return;
                            }

                            gwUid = response.getString("deviceUsername");
                            gwPwd = response.getString("devicePassword");
                            if (!TextUtils.isEmpty(gwUid) && !TextUtils.isEmpty(gwPwd)) {
                                mUnlock.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                    }
                });
    }

    private void loginGateway(String uid, String pwd) {
        // A user id starting with R, in either case, goes through ZYGWUtil.getGwInfo with the id
        // alone. Any other id goes through the GWUtil remote login with id and password.
        if (uid.toUpperCase().startsWith("R")) {
            mActivity.createDialog(R.string.gw_login_ing, false);
            ZYGWUtil.getGwInfo(uid, new ZYGWUtil.ZYCallBack() {
                @Override
                public void onResult(int what, int arg1, byte[] data) {
                    // A parse failure is shown as a connection failure. onError shows a timeout
                    // only for what 1; otherwise it just closes the dialog.
                    mActivity.dismissDialog();
                    try {
                        NwkmgrProto.NwkGetGatewayInfoCnf getGatewayInfo = NwkmgrProto.NwkGetGatewayInfoCnf.parseFrom(data);
                        switch (getGatewayInfo.getStatus()) {
                            case STATUS_SUCCESS:
                                if (MySharedPreference.getBoolean("gateway_lock_unlock_help", true)) {
                                    showUnlockHelp();
                                } else {
                                    showUnlockDialog();
                                }
                                break;
                            case STATUS_FAILURE:
                                ToastUtil.show(mActivity, R.string.gw_login_result_connect_failed);
                                break;
                            case STATUS_BUSY:
                                ToastUtil.show(mActivity, R.string.gw_login_result_connect_failed);
                                break;
                            case STATUS_INVALID_PARAMETER:
                                ToastUtil.show(mActivity, R.string.gw_login_result_accorpwd);
                                break;
                            case STATUS_TIMEOUT:
                                ToastUtil.show(mActivity, R.string.gw_login_result_timeout);
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                        ToastUtil.show(mActivity, R.string.gw_login_result_connect_failed);
                    }
                }

                @Override
                public void onError(int what) {
                    mActivity.dismissDialog();
                    if (what == 1) {
                        ToastUtil.show(mActivity, R.string.gw_login_result_timeout);
                    }
                }

                @Override
                public void onExecute(int what) {

                }
            });
        } else {
            GWUtil.getInstance().GWRemoteLogin(uid, pwd, new GWUtil.OnResult() {
                @Override
                public void prepare() {
                    mActivity.createDialog(R.string.gw_login_ing, false);
                }

                @Override
                public void finish(int status) {
                    mActivity.dismissDialog();
                    // A status of 0 or below is a failure: -3 is shown as a timeout, -2 as a wrong
                    // account or password, and any other value as a connection failure. A positive
                    // status opens the help dialog or the unlock dialog.
                    if (status <= 0) {
                        if (status == -3) {
                            ToastUtil.show(mActivity, R.string.gw_login_result_timeout);
                        } else if (status == -2) {
                            ToastUtil.show(mActivity, R.string.gw_login_result_accorpwd);
                        } else {
                            ToastUtil.show(mActivity, R.string.gw_login_result_connect_failed);
                        }
                    } else {
                        if (MySharedPreference.getBoolean("gateway_lock_unlock_help", true)) {
                            showUnlockHelp();
                        } else {
                            showUnlockDialog();
                        }
                    }
                }
            });
        }
    }

    private void unlockDoor(String pass) {
        // Same R-prefix split as loginGateway. On the ZYGWUtil path the outcome arrives in
        // onResult; on the GWUtil path finish only logs, and the outcome arrives as a lock
        // broadcast to receiver.
        if (gwUid.toUpperCase().startsWith("R")) {
            ZYGWUtil.unLock(gwUid, ZYGWManager.stringToHex(lockGuid), 1, pass, new ZYGWUtil.ZYCallBack() {
                @Override
                public void onResult(int what, int status, byte[] data) {
                    mActivity.dismissDialog();
                    try {
                        GatewayProto.DevDoorLockOperationEventNotificationInd rspInd = GatewayProto.DevDoorLockOperationEventNotificationInd.parseFrom(data);
                        Log.e(TAG, "onResult: rspInd = " + rspInd);
                        // The notification is used only when it comes from the bound lock and its
                        // operation source number equals 4; any other notification only closes the
                        // dialog. A user id above 500 is reported as an authorization failure.
                        if (rspInd.getSrcAddress().getIeeeAddr() == ZYGWManager.stringToHex(lockGuid)
                                && rspInd.getOpSource().getNumber() == 4) {
                            if (rspInd.getUserId() > 500) {
                                ToastUtil.show(mActivity, R.string.gw_lock_unlock_auth_fail);
                                return;
                            }

                            String msg1 = "";
                            String msg2 = "";
                            // The source picks the way text by array position and the op code
                            // picks the state text. Any other value leaves its part empty, so the
                            // toast may carry only one of the two.
                            switch (rspInd.getOpSource()) {
                                case SOURCE_KEYPAD:
                                    msg1 = mWay[0];
                                    break;
                                case SOURCE_RF:
                                    msg1 = mWay[2];
                                    break;
                                case SOURCE_MANUAL:
                                    msg1 = mWay[1];
                                    break;
                                case SOURCE_RFID:
                                    msg1 = mWay[2];
                                    break;
                                case SOURCE_REMOTE:
                                    msg1 = mWay[3];
                                    break;
                                case SOURCE_MULTI_AUTH:
                                    msg1 = mWay[0];
                                    break;
                                case SOURCE_INDETERMINATE:
                                    msg1 = mWay[0];
                                    break;
                            }
                            switch (rspInd.getOpCode()) {
                                case CODE_LOCK:
                                    msg2 = mState[0];
                                    break;
                                case CODE_UNLOCK:
                                    msg2 = mState[1] + getString(R.string.success);
                                    break;
                            }
                            if (remoteUnlockDialog != null) {
                                remoteUnlockDialog.dismiss();
                            }
                            ToastUtil.show(mActivity, msg1 + msg2);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int what) {
                    ToastUtil.show(mActivity, R.string.gw_lock_unlock_failed);
                }

                @Override
                public void onExecute(int what) {

                }
            });
        } else {
            GWUtil.getInstance().GWRemoteUnlock(lockGuid, pass, new GWUtil.OnResult() {
                @Override
                public void prepare() {
                    mActivity.createDialog(R.string.gw_lock_unlock_ing, false);
                    // Schedules unlockFail to run after 15000 ms. A result broadcast removes it
                    // through the receiver; otherwise it closes the dialog and reports failure.
                    fragHandler.postDelayed(unlockFail, 15000);
                }

                @Override
                public void finish(int status) {
                    Log.e(TAG, "unlockDoor finish: " + status);
                }
            });
        }
    }

    private void showUnlockDialog() {
        if (remoteUnlockDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            final EditText mInputEt = (EditText) LayoutInflater.from(mActivity).inflate(R.layout.gw_unlock_view_edittext, null);
            mInputEt.setHint(R.string.gw_lock_unlock_hint);
            mInputEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            builder.setTitle(R.string.gw_lock_unlock_title)
                    .setContentView(mInputEt)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String password = mInputEt.getText().toString();
                            // With fewer than four characters, the click returns without clearing
                            // the field or calling unlockDoor. Otherwise the field is cleared, so
                            // the reused dialog opens empty, and unlockDoor runs with the entered
                            // text.
                            if (password.length() < 4) {
                                return;
                            } else {
                                mInputEt.setText("");
                                unlockDoor(password);
                                dialog.dismiss();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mInputEt.setText("");
                    dialog.dismiss();
                }
            });
            remoteUnlockDialog = builder.create();
            // Not cancelable and not closed by an outside touch, so only its two buttons close it.
            remoteUnlockDialog.setCancelable(false);
            remoteUnlockDialog.setCanceledOnTouchOutside(false);
        }
        remoteUnlockDialog.show();
    }

    private void showUnlockHelp() {
        if (unlockHelpDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_offline_alarm_tips, null);

            final CheckBox mCheck = (CheckBox) layout.findViewById(R.id.not_alert_checkbox);
            ((TextView) layout.findViewById(R.id.tips_content)).setText(R.string.gw_lock_unlock_tips);

            builder.setViewStyle(2);
            builder.setTitle(R.string.tips_warmly)
                    .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // A ticked box stores false under the help preference, so later logins
                            // go straight to the password dialog. Either way, the password dialog
                            // opens next.
                            if (mCheck.isChecked()) {
                                MySharedPreference.putBoolean("gateway_lock_unlock_help", false);
                            }
                            showUnlockDialog();
                        }
                    }).setContentView(layout);
            unlockHelpDialog = builder.create();
            unlockHelpDialog.setCanceledOnTouchOutside(false);
            unlockHelpDialog.setCancelable(false);
        }
        unlockHelpDialog.show();
    }

    /**
     * Fallback for the GWUtil unlock path when no lock broadcast arrives within 15 seconds.
     */
    private Runnable unlockFail = new Runnable() {
        @Override
        public void run() {
            mActivity.dismissDialog();
            ToastUtil.show(mActivity, R.string.gw_lock_unlock_failed);
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: intent = " + intent);
            if (intent.getAction().equals("com.dratelor.soovvi.lock.updateData")) {
                // The bound lock is looked up by lockGuid. When none is found, the uid check is
                // skipped and any lock update is accepted. Missing extras read as 0.
                DeviceInfo deviceInfo = FakeApplication.findLockByFullNo(lockGuid);
                int doorlockuid = intent.getIntExtra("doorlockuid", 0);
                if (deviceInfo == null || doorlockuid == deviceInfo.getUId()) {
                    final int date1 = intent.getIntExtra("doorlockdata", 0);
                    int way = intent.getIntExtra("doorlockway", 0);
                    int falg = intent.getIntExtra("doorlockfalg", 0);
                    Log.e("date1 ", "uid = " + doorlockuid + "   date = " + date1 +
                            "     way = " + way + "   falg = " + falg);
                    // Way 0x0F with flag 1 is reported as a failed unlock and stops before
                    // showDoorLockInfo, so the 15-second fallback timer is cancelled and the
                    // loading dialog closed here.
                    if (way == 0x0F) {
                        if (falg == 51) {
                            fragHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                        if (falg == 1) {
                            fragHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fragHandler.removeCallbacks(unlockFail);
                                    mActivity.dismissDialog();
                                    ToastUtil.show(mActivity, R.string.gw_lock_unlock_failed);
                                }
                            });
                            return;
                        }
                    }
                    // The card number is used only when the way code is 0x03.
                    int cardNum = intent.getIntExtra("doorlockcardNum", 0);
                    showDoorLockInfo(date1, cardNum);
                }
            } else if (intent.getAction().equals("com.dratelor.soovvi.lock.updateControl")) {
                final DeviceInfo data = (DeviceInfo) intent.getSerializableExtra("updateData");
                if (data == null) return;
                int uid = data.getUId();
                if (uid != data.getUId()) return;
                short clusterId = data.getClusterId();
                short attribID = data.getAttribID();
                int sensordata = data.getSensordata();
                Gson gson = new Gson();
                if ((clusterId == 0x0001 && attribID == 0x0035) || (clusterId == 0x000a && attribID == 0x0000)) {
                } else if (clusterId == 0x0000 && attribID == 0x12) {
                    Log.e("date2 ", gson.toJson(data));
                } else if (clusterId == 0x0101 && attribID == 0x0000) {
                    Log.e("date2 ", gson.toJson(data));
                }
            }
        }
    };

    /**
     * Lookup from lock way code and lock state code to display text, filled in createView.
     */
    private SparseArray<String> mWayArray = new SparseArray<>();
    private SparseArray<String> mStateArray = new SparseArray<>();

    private void showDoorLockInfo(int date1, int cardNum) {
        // Tool.IntToBytes splits the lock data; byte 2 is read as the way code and byte 3 as the
        // state code. A code with no text returns without closing the dialog or removing
        // unlockFail, so a pending fallback toast still appears.
        byte[] bytes = Tool.IntToBytes(date1);
        byte code = bytes[2];
        byte states = bytes[3];
        String way = mWayArray.get((int) code);
        String state = mStateArray.get((int) states);
        if (way == null || state == null) return;
        StringBuffer stringBuffer = new StringBuffer();
        // Example: way 0x03 and state 2 with card number 7 give "7", the card text, "-", mWay[2],
        // mState[1] and the success text.
        if (code == 0x03) {
            stringBuffer.append(cardNum).append(getString(R.string.str_device_door_lock_card)).append("-");
        }
        stringBuffer.append(way).append(state).append(getString(R.string.success));
        Log.e(TAG, "showDoorLockInfo: " + stringBuffer.toString());
        mActivity.dismissDialog();
        if (remoteUnlockDialog != null) {
            remoteUnlockDialog.dismiss();
        }
        ToastUtil.show(mActivity, stringBuffer);
        // Removing unlockFail here stops the timeout toast once a result has been shown.
        fragHandler.removeCallbacks(unlockFail);
    }
}
