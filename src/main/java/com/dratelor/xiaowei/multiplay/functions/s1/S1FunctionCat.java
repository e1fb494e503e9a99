/*
 * Builds the control panel for one pane of a multi-pane player. It adds album, lock and settings
 * buttons and a collapsible landscape toolbar to the shared base panel. Native callbacks for this
 * pane's channel number arrive in handleNativeCallback, which enables or disables controls as the
 * connection drops, the first picture arrives and device parameters are read. Controls start
 * disabled except audio, and later turn on according to the device's permission and feature
 * switches. A GateLockFunction shares the glass object; its receiver is registered only between
 * onResume and onPause, and it calls back onBindedLock. Clicks do nothing until the base reports a
 * good I-frame.
 */
package com.dratelor.xiaowei.multiplay.functions.s1;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.functions.GateLockFunction;
import com.dratelor.xiaowei.multiplay.functions.base.BaseFunctionS1;
import com.dratelor.xiaowei.play.JVStreamCatAlbumFilesActivity;
import com.dratelor.xiaowei.streamcatset.JVStreamCatSettingActivity;
import com.dratelor.xiaowei.streamcatset.StreamBean;
import com.dratelor.xiaowei.utils.MyLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 眼睛猫主界面的功能和交互定义:1,4,9,16
 */
public class S1FunctionCat extends BaseFunctionS1 implements GateLockFunction.LockInteractionListener {

    /**
     * newInstance reads these keys from the caller's bundle and writes them into the arguments,
     * and onCreate reads them back; a missing key yields 0 through getInt.
     */
    private final static String SPAN_COUNT = "span_count";
    private final static String GLASS_NO = "glass_no";

    /**
     * 相册按钮
     */
    protected Button mAlbumBtn;
    /**
     * 横屏相册按钮
     */
    protected Button mLandAlbumBtn;
    /**
     * 锁
     */
    protected ImageButton mLockBtn;
    /**
     * 横屏锁
     */
    protected Button mLandLockBtn;
    /**
     * Created in afterActivityCreated, so it is null before then; onResume and onPause check for
     * null, while onClick and the parameter callback use it directly.
     */
    protected GateLockFunction mLockFunction;
    // 横屏底部工具栏的按钮容器
    private LinearLayout bottom_bar_inner;
    // 打开/关闭横屏状态的底部工具栏
    private Button btn_land_hide_bottombar;

    /**
     * Copies only the span count and pane number into a new arguments bundle, so any other entries
     * in params are not carried over; params must not be null.
     */
    public static S1FunctionCat newInstance(Bundle params) {
        S1FunctionCat fragment = new S1FunctionCat();
        Bundle args = new Bundle();
        args.putInt(S1FunctionCat.SPAN_COUNT, params.getInt(S1FunctionCat.SPAN_COUNT));
        args.putInt(S1FunctionCat.GLASS_NO, params.getInt(S1FunctionCat.GLASS_NO));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment is built without newInstance; mSpanCount and
        // mGlassNo then keep their field defaults.
        if (getArguments() != null) {
            mSpanCount = getArguments().getInt(S1FunctionCat.SPAN_COUNT);
            mGlassNo = getArguments().getInt(S1FunctionCat.GLASS_NO);
        }
    }

    @Override
    protected void afterCreateView() {
    }

    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {
        // Album and lock buttons each have a portrait and a landscape variant, and all of them use
        // this fragment as listener, so onClick maps both ids of each pair to one action.
        mAlbumBtn = mRootView.findViewById(R.id.btn_album);
        mAlbumBtn.setOnClickListener(this);
        mLandAlbumBtn = mRootView.findViewById(R.id.btn_land_album);
        mLandAlbumBtn.setOnClickListener(this);
        mLockBtn = mRootView.findViewById(R.id.btn_lock);
        mLockBtn.setOnClickListener(this);
        mLandLockBtn = mRootView.findViewById(R.id.btn_land_lock);
        mLandLockBtn.setOnClickListener(this);

        //基本功能只支持音频开关，其它功能以连接成功为前提，这里初始化暂时都设置为false
        disableFunctions();

        // The lock helper is built after the lock buttons are looked up, because its bound
        // callback onBindedLock enables those buttons.
        mLockFunction = new GateLockFunction(this, mGlass, this);
        mLockFunction.checkLockBound();
        // The toolbar container and its toggle are found in mBottombar, not mRootView;
        // showMyAnimal later expects the container to have a child at index 1.
        bottom_bar_inner = mBottombar.findViewById(R.id.bottom_bar_inner);
        btn_land_hide_bottombar = mBottombar.findViewById(R.id.btn_land_hide_bottombar);
        btn_land_hide_bottombar.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_function_cat;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause, so the lock receiver is
        // active only while the fragment is resumed.
        if (null != mLockFunction) {
            mLockFunction.registerReceiver();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mLockFunction) {
            mLockFunction.unRegisterReceiver();
        }
    }

    @Override
    public void handleEventBus(MsgEvent msgEvent){
        // Only events with tag 6 are handled. The attachment is a JSON string, and its type field
        // selects the action: doSetting opens the settings screen, and userOpt stores the user's
        // audio choice and repaints both audio buttons to match it.
        if (msgEvent.getMsgTag() == 6){
            JSONObject json = null;
            try {
                json = new JSONObject(msgEvent.getAttachment());
                String type = json.optString("type");
                if (TextUtils.equals("doSetting", type)) {
                    doSetting();
                } else if (TextUtils.equals("userOpt", type)) {
                    // The 4081 callback reads isUserOptAudioOpen later: when userData is nonzero
                    // and this flag is true, audio keeps playing and no toast is shown.
                    isUserOpt = true;
                    isUserOptAudioOpen = json.optBoolean("audioOpen");
                    if (isUserOptAudioOpen) {
                        mAudioBtn.setImageResource(R.drawable.selector_multi_audio_on);
                        mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_on);
                    } else {
                        mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
                        mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, so the event is dropped without changing any
                // state.
                e.printStackTrace();
            }
        }
    }

    /**
     * 未登录前，禁用除音频外的功能
     */
    protected void disableFunctions() {
        // Sets the state used before a connection: only the two audio buttons stay enabled, the
        // listed portrait and landscape controls are disabled, record, audio and call show their
        // idle images, and the double-call layout is hidden. Called at setup and again from the
        // disconnect case of handleNativeCallback.
        mAudioBtn.setEnabled(true);
        mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
        mStreamContainer.setEnabled(false);
        mStreamTxt.setEnabled(false);
        mSettingBtn.setEnabled(false);
        mRecordBtn.setEnabled(false);
        mCaptureBtn.setEnabled(false);
        mAlbumBtn.setEnabled(false);
        mLockBtn.setEnabled(false);
        mCallBtn.setEnabled(false);
        mRecordBtn.setBackgroundResource(R.drawable.selector_multi_record_start);
        mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
        mCallBtn.setBackgroundResource(R.drawable.selector_multi_call);
        mLytDoubleCall.setVisibility(View.GONE);
        mLandAlbumBtn.setEnabled(false);
        mLandAudioBtn.setEnabled(true);
        mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
        mLandRecordBtn.setEnabled(false);
        mLandCallBtn.setEnabled(false);
        mLandCaptureBtn.setEnabled(false);
        mLandStreamBtn.setEnabled(false);
        mLandLockBtn.setEnabled(false);
        mLandRecordBtn.setBackgroundResource(R.drawable.selector_multi_land_record);
        mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
        mLandCallBtn.setBackgroundResource(R.drawable.selector_multi_land_call);
    }

    /**
     * 启用录像、抓拍，并按权限和设备开关启用相册与码流切换
     */
    protected void enableFunctions() {
        // Record and capture are always enabled. With permission 1, the album needs a playback
        // switch of 1 and the stream controls need a stream-change switch of 1; any other
        // permission enables both groups. Example: permission 1, playback 0, stream 1 leaves the
        // album disabled but allows stream changes. Lock, call and settings are left alone here.
        mRecordBtn.setEnabled(true);
        mCaptureBtn.setEnabled(true);
        mLandCaptureBtn.setEnabled(true);
        mLandRecordBtn.setEnabled(true);
        if (mDevice.getPermission() == 1) {
            if (mDevice.getPlayBackSwitch() == 1) {
                mAlbumBtn.setEnabled(true);
                mLandAlbumBtn.setEnabled(true);
            }
            if (mDevice.getStreamChangeSwitch() == 1) {
                mStreamContainer.setEnabled(true);
                mStreamTxt.setEnabled(true);
                mLandStreamBtn.setEnabled(true);
            }
        } else {
            mAlbumBtn.setEnabled(true);
            mLandAlbumBtn.setEnabled(true);
            mStreamContainer.setEnabled(true);
            mStreamTxt.setEnabled(true);
            mLandStreamBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        //16分频时，连接成功才能用按钮
        if (!isIFrameOk()) {
            // Every click returns here until isIFrameOk is true, and that includes the base
            // class's own buttons, because super.onClick runs only after this check.
            return;
        }

        // The base class handles the click first; the switch below only adds this panel's own ids.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_land_album:
            case R.id.btn_album:
                doAlbum();
                break;
            case R.id.btn_lock:
            case R.id.btn_land_lock:
                // Both lock buttons start the gateway login. mLockFunction is set by this point,
                // because the listeners are attached in the same method that creates it.
                mLockFunction.loginGateway();
                break;
            case R.id.btn_setting:
                doSetting();
                break;
            case R.id.btn_land_hide_bottombar:
                showMyAnimal();
                break;
        }
    }

    /**
     * Slides toolbar children 1 and up to collapse or expand the bar, and child 0 never moves. If
     * child 1 is visible the bar collapses, otherwise it expands. Child i moves i times 70 dp, so
     * child 3 travels 210 dp. Because fillAfter is false, each view returns to its layout place,
     * and only the visibility change keeps it hidden after collapsing.
     */
    private void showMyAnimal() {
        boolean islongClick = false;
        if (bottom_bar_inner.getChildAt(1).getVisibility() == View.VISIBLE) {
            btn_land_hide_bottombar.setText(R.string.testdevice_open);
            islongClick = true;
        } else {
            btn_land_hide_bottombar.setText(R.string.testdevice_off);
        }
        // 70 dp converted to pixels; this is the distance per child index.
        int width = LocalDisplay.dp2px(70);
        for (int i = 0; i < bottom_bar_inner.getChildCount(); i++) {
            if (i == 0) {
                continue;
            }
            final View childview = bottom_bar_inner.getChildAt(i);
            if (islongClick) {
                // Collapse: child i moves from its layout position to i × width to the left; for
                // example, i = 2 moves 140 dp.
                TranslateAnimation translateAnnimation = new TranslateAnimation(0,
                        -i * width, 0, 0);
                translateAnnimation.setDuration(300);
                translateAnnimation.setFillAfter(false);
                translateAnnimation.setInterpolator(new AccelerateInterpolator());
                translateAnnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // GONE children stay GONE, so views hidden elsewhere are not made
                        // INVISIBLE and do not come back when the bar expands.
                        if (childview.getVisibility() != View.GONE) {
                            childview.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                childview.startAnimation(translateAnnimation);
            } else {
                {
                    // Expand: child i starts i × width to the left and slides back to its layout
                    // position.
                    TranslateAnimation translateAnnimation = new TranslateAnimation(-i
                            * width, 0, 0, 0);
                    translateAnnimation.setDuration(300);
                    translateAnnimation.setFillAfter(false);
                    translateAnnimation.setInterpolator(new AccelerateInterpolator());
                    translateAnnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Visibility is restored when the slide starts, so the child can be
                            // seen while it moves; GONE children stay hidden.
                            if (childview.getVisibility() != View.GONE) {
                                childview.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    childview.startAnimation(translateAnnimation);
                }
            }

        }
    }

    /**
     * 已绑定锁，视频出图后启用锁按钮
     */
    @Override
    public void onBindedLock() {
        // The lock buttons are enabled only after a picture has arrived; the 3856 case also
        // enables them whenever it finds a bound lock.
        if (mGlass.getPlayHelper().isIFrameOk()) {
            mLockBtn.setEnabled(true);
            mLandLockBtn.setEnabled(true);
        }
    }

    /**
     * 点击相册
     */
    private void doAlbum() {
        // Running functions stop before the album screen opens; the album result comes back to the
        // activity under WHAT_SET_REQUEST_CODE, the same code that settings uses.
        stopAllFunc();

        Intent intent = new Intent();
        intent.setClass(mActivity, JVStreamCatAlbumFilesActivity.class);
        intent.putExtra("connectIndex", mGlassNo);
        intent.putExtra("devFullNo", mDevice.getFullNo());
        mActivity.startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
    }

    /**
     * 点击设置
     */
    private void doSetting() {
        // Reached by the settings button and by the doSetting event. connected is always passed as
        // true, together with the device's identity and cloud storage value.
        stopAllFunc();

        Intent intent = new Intent();
        intent.setClass(mActivity, JVStreamCatSettingActivity.class);
        intent.putExtra("deviceType", mDevice.getDeviceType());
        intent.putExtra("connected", true);
        intent.putExtra("connectIndex", mGlassNo);
        intent.putExtra("devFullNo", mDevice.getFullNo());
        intent.putExtra("devNickName", mDevice.getNickName());
        intent.putExtra("cloudStorage", mDevice.getCloudStorage());
        mActivity.startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
    }

    /**
     * 注意：JNI回调在其它线程
     *
     * @param msgType  回调类型
     * @param glassNo  回调通道号
     * @param value    状态值
     * @param userData 用户数据
     */
    @Override
    public void handleNativeCallback(final int msgType, final int glassNo, final int value, Object userData) {
        //只处理本通道
        if (glassNo != mGlassNo) {
            return;
        }
        // The cases for 58, 161 and the new-picture message pass their view work to runOnUiThread.
        switch (msgType) {
            case 58:
                // 码流切换完成，刷新码流显示
                if (value == 0) {
                    // The callback thread pauses for 100 ms before the UI update is posted.
                    SystemClock.sleep(100);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    // Stream tags 1 to 3 index the two label arrays in opposite order: tag 1 picks
                    // vertical entry 0 and horizontal entry 2, and tag 3 picks vertical 2 and
                    // horizontal 0. The tag must be in 1..3.
                    mStreamTxt.setText(mStreamTypeResArrayVer[mChannel.getStreamTag() - 1]);
                    mLandStreamBtn.setText(mStreamTypeResArrayHor[3 - mChannel.getStreamTag()]);
                    // Clearing the pending-change flag stops the 3856 case from restarting the
                    // recording a second time for the same switch.
                    if (mGlass.isStreamStartToChange()) {
                        mGlass.setStreamStartToChange(false);
                    }
                    // An active recording is stopped, then restarted through mHandler 2 s later
                    // with a toast.
                    if (mChannel.isRecording()) {
                        stopRecord();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(mActivity, R.string.video_change);
                                switchRecord(false);
                            }
                        }, 2000);
                    }
                        }
                    });
                }
                break;

            case 161:
                // 连接失败或断开：通知界面并禁用功能
                if (value != 1) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MsgEvent msgEvent = new MsgEvent();
                            msgEvent.setMsgTag(2);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("type", "dismissRecordingCalling");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            msgEvent.setAttachment(jsonObject.toString());
                            EventBus.getDefault().post(msgEvent);

                            mActivity.dismissDialog();
                            disableFunctions();
                        }
                    });
                }
                break;

            case JVStreamConst.WHAT_CALL_NEW_PICTURE:
                // Controls are enabled each time this picture message arrives, whatever its value.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enableFunctions();
                    }
                });
                break;

            case 3856:
                // 获取到设备参数
                mChannel.setHasGetSetAll(true);
                try {
                    // userData must be a fastjson JSONObject; any other type throws
                    // ClassCastException, which is caught below, and the rest of this case is
                    // skipped.
                    com.alibaba.fastjson.JSONObject params = (com.alibaba.fastjson.JSONObject) userData;
                    // The parameters are stored as a string in mDataParam and parsed again into a
                    // separate object for StreamBean's shared stream data.
                    mDataParam = params.toJSONString();
                    StreamBean.setStreamData(JSON.parseObject(mDataParam));

                    // hasCard is true only when nTotalSize is present and positive; if the key is
                    // missing it is false.
                    hasCard = params.containsKey("nTotalSize") && params.getInteger("nTotalSize") > 0;

                    // The 3D locate tip is shown only when bSupport3DLocate equals 1.
                    boolean is3DTouch = params.containsKey("bSupport3DLocate") && params.getInteger("bSupport3DLocate") == 1;
                    if (is3DTouch) {
                        m3dTouchTip.setVisibility(View.VISIBLE);
                    } else {
                        m3dTouchTip.setVisibility(View.GONE);
                    }

                    // The call and audio buttons for both orientations are enabled here, with
                    // audio shown as off, separately from enableFunctions.
                    mChannel.setSingleVoice(false);
                    mCallBtn.setEnabled(true);
                    mLandCallBtn.setEnabled(true);
                    mAudioBtn.setEnabled(true);
                    mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
                    mLandAudioBtn.setEnabled(true);
                    mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);

                    // A missing nMobileQuality is read as 0. Zero or negative keeps the current
                    // stream tag.
                    int nPicquality = params.getIntValue("nMobileQuality");
                    if (nPicquality > 0) {
                        mChannel.setStreamTag(nPicquality);
                        // Uses the same tag-to-label mapping as case 58; for example,
                        // nMobileQuality 2 picks entry 1 in both arrays.
                        mStreamTxt.setText(mStreamTypeResArrayVer[mChannel.getStreamTag() - 1]);
                        mLandStreamBtn.setText(mStreamTypeResArrayHor[3 - mChannel.getStreamTag()]);
                    }

                    // Settings is enabled for any permission other than 1; with permission 1 it
                    // keeps its current state.
                    if (mDevice.getPermission() != 1) {
                        mSettingBtn.setEnabled(true);
                    }

                    if (mLockFunction.isHasBoundLock()) {//已绑定锁
                        mLockBtn.setEnabled(true);
                        mLandLockBtn.setEnabled(true);
                    }
                    // A stream change started earlier is finished here as well: the flag is
                    // cleared, and an active recording is stopped and restarted after a delay.
                    if (mGlass.isStreamStartToChange()) {
                        mGlass.setStreamStartToChange(false);
                        if (mChannel.isRecording()) {
                            stopRecord();
                            // 调分辨率是异步的，延迟2s后重新开始录像
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(mActivity, R.string.video_change);
                                    switchRecord(false);
                                }
                            }, 2000);
                        }
                    }
                } catch (Exception e) {
                    // Any failure here is only logged, and the steps that ran before it stay
                    // applied.
                    e.printStackTrace();
                }
                break;

            case 4081:
                // 对讲请求结果
                mActivity.dismissDialog();
                if (mChannel != null) {
                    // With value 1 and userData 0, the two-way call starts: audio capture and
                    // sending begin, playback resumes, and the activity and channel flags become
                    // true. A nonzero userData resets the call state instead, and unless the user
                    // turned audio on, audio stops and the has_calling toast is shown.
                    if (value == 1) {
                        if ((Integer) userData == 0) {
                            mActivity.isVoiceCalling = true;
                            FunctionUtil.startRecordSendAudio(glassNo);
                            FunctionUtil.resumeAudio(glassNo);
                            mChannel.setVoiceCall(true);
                            MyLog.e("CatCallProblem", "S1FunctionCat:voiceCall=true");
                        } else {
                            if (!isUserOptAudioOpen) {
                                stopAudio();
                                ToastUtil.show(mActivity, R.string.has_calling);
                            }
                            resetDoubleState();
                            mChannel.setVoiceCall(false);
                            MyLog.e("CatCallProblem", "S1FunctionCat:voiceCall=false");
                        }
                    } else if ((mChannel == null || mChannel.isVoiceCall()) && (Integer) userData == 0) {
                        mActivity.isVoiceCalling = false;
                        resetDoubleState();
                        mChannel.setVoiceCall(false);
                    }
                }
                break;

            default:
                break;
        }
    }
}
