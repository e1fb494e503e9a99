/*
 * Shows a portrait toolbar over one play window (a "glass") with audio, stream-quality, settings,
 * privacy-mask and fullscreen controls. The glass number and window count come from the arguments,
 * and the glass, channel and device are resolved from the host activity in onActivityCreated.
 * Button states start from span count and glass type, then native callbacks change them as
 * connection, first-picture and device-info results arrive. Clicks either call native helpers
 * directly or post MsgEvent objects with JSON attachments over EventBus, and the fragment also
 * subscribes to MsgEvent to mirror audio state. Privacy-mask state is shared between the click
 * handler and callbacks 3890/3891 through two boolean flags.
 */
package com.dratelor.xiaowei.multiplay.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.DevInfo;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.player.BasePlayHelper;
import com.dratelor.xiaowei.multiplay.utils.JsonParseUtils;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.streamcatset.StreamBean;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mActivity is not declared here and so comes from SimpleFragment; it supplies the span count,
 * glass lookup, fish-eye position view and dialog dismissal used below.
 */
public class NavPortraitFragment extends SimpleFragment implements View.OnClickListener {

    private static final String TAG = "NavPortraitFragment";
    /**
     * Keys for this fragment's own arguments; newInstance copies values into them from the
     * caller's "spanCount" and "selectedGlassNo" keys.
     */
    private static final String SPAN_COUNT = "span_count";
    private static final String GLASS_NO = "glass_no";

    private View mRootView;
    /**
     * Number of play windows on screen. Any value above 1 disables every control except
     * fullscreen, and without arguments it stays 1 (single window).
     */
    private int mSpanCount = 1;

    /**
     * Used to drop native callbacks for other windows (compared with arg1) and passed as the
     * window index to the sound and privacy-mask native calls.
     */
    private int mGlassNo;
    private Channel mChannel;
    private Device mDevice;
    private Glass mGlass;

    private ImageButton mAudioBtn;
    private TextView mStreamTxt;
    private ImageButton mSettingBtn;
    private ImageButton mFullScreen;
    private BasePlayHelper mPlayHelper;

    /**
     * Background timer and task that hide the bar after a delay; both are replaced on every start
     * and cancelled on hide and destroy.
     */
    private Timer mTimer;
    private HideNavPortraitBarTimerTask mTimerTask;

    /**
     * Stream-quality labels indexed by stream tag minus one. Ver2 is used when the device reports
     * two sub-streams, Ver3 otherwise, so tag 1 maps to element 0.
     */
    private String[] mStreamTypeResArrayVer2, mStreamTypeResArrayVer3;

    private ImageButton mPrivacyMaskBtn;//隐私遮挡
    protected boolean bSupportPrivacyHide = false;

    /**
     * Mirrors the device's privacy-mask state; while true, the audio and stream buttons only show
     * a toast. It is flipped only by a successful 3891 callback or set from a 3890 query.
     */
    protected boolean bPrivacyEnabled = false;
    /**
     * Busy flag for a pending privacy-mask change, set on tap, kept for 3 s after success and
     * cleared at once on failure; while set, further privacy taps only toast.
     */
    protected boolean bPrivacyIng = false;

    /**
     * Only the two ints are carried over; Bundle.getInt returns 0 when a key is absent, so a
     * missing glass number becomes window 0.
     */
    public static NavPortraitFragment newInstance(Bundle args) {
        NavPortraitFragment fragment = new NavPortraitFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SPAN_COUNT, args.getInt("spanCount"));
        bundle.putInt(GLASS_NO, args.getInt("selectedGlassNo"));

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events keep arriving while
        // the fragment is stopped but still alive.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            mSpanCount = getArguments().getInt(SPAN_COUNT);
            mGlassNo = getArguments().getInt(GLASS_NO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached so views, listeners and label arrays are set up once; later
        // calls return the same instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_nav_portrait, container, false);

            mAudioBtn = (ImageButton) mRootView.findViewById(R.id.btn_audio);
            mPrivacyMaskBtn = (ImageButton) mRootView.findViewById(R.id.btn_privacy_mask);
            mStreamTxt = (TextView) mRootView.findViewById(R.id.tv_stream);
            mSettingBtn = (ImageButton) mRootView.findViewById(R.id.btn_setting);
            mFullScreen = (ImageButton) mRootView.findViewById(R.id.btn_fullscreen);

            mAudioBtn.setOnClickListener(this);
            mPrivacyMaskBtn.setOnClickListener(this);
            mStreamTxt.setOnClickListener(this);
            mSettingBtn.setOnClickListener(this);
            mFullScreen.setOnClickListener(this);

            mStreamTypeResArrayVer2 = getResources().getStringArray(R.array.array_stream_ver_2);
            mStreamTypeResArrayVer3 = getResources().getStringArray(R.array.array_stream_ver_3);

            // Placeholder label until a stream callback reports the real tag: the last entry of
            // the Ver3 array.
            mStreamTxt.setText(mStreamTypeResArrayVer3[mStreamTypeResArrayVer3.length - 1]);
            // Starts hidden; onActivityCreated decides whether to slide it in.
            mRootView.setVisibility(View.GONE);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bar is shown only for a single window in portrait; a multi-window layout or
        // landscape keeps it hidden.
        if (mActivity.getSpanCount() > 1) {
            hideNavPortraitBar();
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                showNavPortraitBar();
            } else {
                hideNavPortraitBar();
            }
        }

        // If no glass exists for this number, the method returns before disableFunctions, leaving
        // all buttons enabled as inflated.
        mGlass = mActivity.getGlassByNo(mGlassNo);
        if (mGlass == null) {
            return;
        }
        mChannel = mGlass.getChannel();
        if (mChannel != null) {
            // Glass types 17 and 18 are forced to stream tag 2 before any stream label is drawn.
            if (mGlass.getType() == 17 || mGlass.getType() == 18) {
                mChannel.setStreamTag(2);
            }
            mDevice = mChannel.getParent();
        }

        disableFunctions();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling the timer here stop events and the delayed hide from
        // reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        cancelHideBarTimer();
        mTimer = null;
        mTimerTask = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Public toggle for the host: it hides the bar if it is currently visible and shows it
     * otherwise.
     */
    public void switchNavPortraitBar() {
        if (mRootView.getVisibility() == View.VISIBLE) {
            hideNavPortraitBar();
        } else {
            showNavPortraitBar();
        }
    }

    private void showNavPortraitBar() {
        // Visibility is set before the context check, so without a context the bar still appears,
        // just without the slide-in animation.
        mRootView.setVisibility(View.VISIBLE);

        if (getContext() == null) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.player_toolsbar_up_in);
        // fillAfter keeps the last animation frame applied instead of snapping back to the start
        // frame.
        animation.setFillAfter(true);
        animation.setDuration(200);
        mRootView.startAnimation(animation);
    }

    private void hideNavPortraitBar() {
        // A pending auto-hide is cancelled first so the timer cannot start a second hide animation
        // on top of this one.
        cancelHideBarTimer();

        // Unlike show, visibility changes only when the animation ends, so with no context the bar
        // stays visible.
        if (getContext() == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.player_toolsbar_up_out);
        animation.setFillAfter(true);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRootView.setVisibility(View.GONE);
                // Clearing the animation drops the fillAfter transform so the next slide-in starts
                // from a clean view.
                mRootView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRootView.startAnimation(animation);
    }

    /**
     * A fresh Timer is created each time because a cancelled java.util.Timer cannot schedule new
     * tasks. The task fires once after 5000 ms.
     */
    private void startHideBarTimer() {
        cancelHideBarTimer();
        mTimer = new Timer();
        mTimerTask = new HideNavPortraitBarTimerTask();
        mTimer.schedule(mTimerTask, 5000);
    }

    /**
     * The fields are cancelled but not cleared, so calling this again only repeats the cancel
     * calls, which has no further effect.
     */
    private void cancelHideBarTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    /**
     * Initial lockdown before the stream runs. Multi-window disables all four controls. Type -1
     * disables them as well. Types 2, 17, 33 and 34 leave only audio enabled (off icon) until
     * enableFunctions or device info enables the rest. Other types keep their current state, and
     * fullscreen is never touched.
     */
    private void disableFunctions() {
        if (mSpanCount > 1) {
            mAudioBtn.setEnabled(false);
            mAudioBtn.setImageResource(R.drawable.selector_multi_portrait_audio_off);
            mStreamTxt.setEnabled(false);
            mPrivacyMaskBtn.setEnabled(false);
            mSettingBtn.setEnabled(false);
            return;
        }

        try {
            if (mGlass != null) {
                switch (mGlass.getType()) {
                case -1:
                    mAudioBtn.setEnabled(false);
                    mStreamTxt.setEnabled(false);
                    mPrivacyMaskBtn.setEnabled(false);
                    mSettingBtn.setEnabled(false);
                    break;
                case 2:
                case 17:
                case 33:
                case 34:
                    mAudioBtn.setEnabled(true);
                    mAudioBtn.setImageResource(R.drawable.selector_multi_portrait_audio_off);
                    mStreamTxt.setEnabled(false);
                    mPrivacyMaskBtn.setEnabled(false);
                    mSettingBtn.setEnabled(false);
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the first new picture. For types 2/17/33/34, a device with permission 1 gets the
     * stream button only when its stream-change switch is 1 and never gets the privacy button;
     * otherwise both are enabled. Audio and settings are left to the 3856 device-info callback.
     */
    private void enableFunctions() {
        try {
            if (mGlass != null) {

                switch (mGlass.getType()) {
                case -1:
                    mAudioBtn.setEnabled(false);
                    mStreamTxt.setEnabled(false);
                    mPrivacyMaskBtn.setEnabled(false);
                    mSettingBtn.setEnabled(false);
                    break;
                case 2:
                case 17:
                case 33:
                case 34:
                    // mDevice is set only when the glass had a channel; any exception raised here
                    // is caught below and leaves the remaining buttons unchanged.
                    if (1 == mDevice.getPermission()) {
                        if (mDevice.getStreamChangeSwitch() == 1) {
                            mStreamTxt.setEnabled(true);
                        }
                        mPrivacyMaskBtn.setEnabled(false);
                    } else {
                        mPrivacyMaskBtn.setEnabled(true);
                        mStreamTxt.setEnabled(true);
                    }
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Host callback after the window count changes; the new count is read from the "spanCount"
     * key.
     */
    public void updateAfterSpan(Bundle args) {
        mSpanCount = args.getInt("spanCount");
        changeFunction();
        cancelHideBarTimer();
    }

    /**
     * Only disables: multi-window turns off all four controls, and type -1 does the same in
     * single-window mode. Returning to one window does not re-enable anything here; later
     * callbacks do that.
     */
    private void changeFunction() {
        if (mSpanCount > 1) {
            mAudioBtn.setEnabled(false);
            mAudioBtn.setImageResource(R.drawable.selector_multi_portrait_audio_off);
            mStreamTxt.setEnabled(false);
            mPrivacyMaskBtn.setEnabled(false);
            mSettingBtn.setEnabled(false);
        } else {
            if (mGlass != null) {
                switch (mGlass.getType()) {
                case -1:
                    mAudioBtn.setEnabled(false);
                    mStreamTxt.setEnabled(false);
                    mPrivacyMaskBtn.setEnabled(false);
                    mSettingBtn.setEnabled(false);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Also caches the glass's play helper in mPlayHelper. A missing glass or helper fails
     * silently; the "wait" toast appears only when the helper exists but has no I-frame yet.
     */
    private boolean isIFrameOk() {
        if (mGlass == null) {
            return false;
        }

        mPlayHelper = mGlass.getPlayHelper();
        if (mPlayHelper == null) {
            return false;
        }

        if (!mPlayHelper.isIFrameOk()) {
            ToastUtil.show(mActivity, R.string.wait_connect);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Per-button debounce state. The interval is 300 ms and applies only to repeated taps on the
     * same view id.
     */
    private int lastClickId;
    private long lastClickTime;
    private long CLICK_INTERVAL = 300;

    /**
     * 工具栏按钮点击监听，同一按钮在 CLICK_INTERVAL 内的重复点击被忽略
     */
    @Override
    public void onClick(View v) {
        // For example, audio tapped at t=1000 and again at t=1200 gives 200 < 300, so the second
        // tap is dropped. Dropped taps do not update lastClickTime, so a tap at t=1310 is
        // accepted.
        if (v.getId() == lastClickId) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < CLICK_INTERVAL) {
                return;
            }
        }
        lastClickId = v.getId();
        lastClickTime = System.currentTimeMillis();

        // Fullscreen is handled before the switch and has no I-frame check. It flips the requested
        // orientation from the current configuration, then requests the privacy-mask state for
        // channel 0, whose answer comes back as callback 3890.
        if (v.getId() == R.id.btn_fullscreen) {
            // While the activity's move-position view is showing, rotation is refused with a
            // toast.
            if (mActivity.showMovePositionView) {
                ToastUtil.show(mActivity, R.string.only_vertical_can);
                return;
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (null == mDevice && mChannel != null) {
                mDevice = mChannel.getParent();
            }

            if (mDevice != null) {
                SettingsUtil.octGetPrivacyMask(mGlassNo, 0, mDevice.getUser(), mDevice.getPwd());
            }
            return;
        }

        switch (v.getId()) {
        case R.id.btn_audio:
            // Audio and stream switching are blocked while the privacy mask is on, then until the
            // stream has an I-frame.
            if (bPrivacyEnabled) {
                ToastUtil.show(mActivity, R.string.privacy_cant_use);
                return;
            }

            if (!isIFrameOk()) {
                return;
            }
            switchAudio();
            break;
        case R.id.tv_stream:
            if (bPrivacyEnabled) {
                ToastUtil.show(mActivity, R.string.privacy_cant_use);
                return;
            }

            if (!isIFrameOk()) {
                return;
            }

            //隐藏云台控制View
            if (mActivity.isFish && mActivity.fishDevOwner) {
                mActivity.positionView.setVisibility(View.GONE);
            }
            switchStreamWindow();
            break;

        case R.id.btn_setting:
            if (!isIFrameOk()) {
                return;
            }
            // The request goes out as tag 6 with type "doSetting"; this fragment's own subscriber
            // also receives it but acts only on type "switchAudio".
            MsgEvent eventSetting = new MsgEvent();
            eventSetting.setMsgTag(6);
            JSONObject object = new JSONObject();
            try {
                object.put("type", "doSetting");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            eventSetting.setAttachment(object.toString());
            EventBus.getDefault().post(eventSetting);
            break;
        case R.id.btn_privacy_mask:
            MyLog.e("bPrivacyIng...1", "bPrivacyIng=" + bPrivacyIng);
            // The request asks for the opposite of the current state, but bPrivacyEnabled is
            // flipped only when callback 3891 reports success.
            if (bPrivacyIng) {
                ToastUtil.show(mActivity, R.string.privacying_do_nothing);
            } else {
                bPrivacyIng = true;
                if (null == mDevice && mChannel != null) {
                    mDevice = mChannel.getParent();
                }

                if (mDevice != null) {
                    SettingsUtil.octSetPrivacyMask(mGlassNo, 0, !bPrivacyEnabled, mDevice.getUser(), mDevice.getPwd());
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Does nothing without a channel or during a voice call; otherwise it toggles by the channel's
     * listening flag.
     */
    private void switchAudio() {
        if (mChannel == null) {
            return;
        }

        if (mChannel.isVoiceCall()) {
            return;
        }
        if (mChannel.isLisening()) {
            stopAudio();
        } else {
            startAudio();
        }
    }

    private void startAudio() {
        // The channel flag, icon and event change only when the native open succeeds; on failure
        // the UI stays as it was.
        if (FunctionUtil.openSound(mGlassNo)) {
            mChannel.setLisening(true);
            mAudioBtn.setImageResource(R.drawable.selector_multi_portrait_audio_on);
            MsgEvent event = new MsgEvent();
            event.setMsgTag(6);
            JSONObject object = new JSONObject();
            try {
                object.put("type", "userOpt");
                object.put("audioOpen", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(object.toString());
            EventBus.getDefault().post(event);
        }
    }

    private void stopAudio() {
        // Mirror of startAudio: state changes only when the native close reports success.
        if (FunctionUtil.closeSound(mGlassNo)) {
            mChannel.setLisening(false);
            mAudioBtn.setImageResource(R.drawable.selector_multi_portrait_audio_off);
            MsgEvent event = new MsgEvent();
            event.setMsgTag(6);
            JSONObject object = new JSONObject();
            try {
                object.put("type", "userOpt");
                object.put("audioOpen", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(object.toString());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Posts tag 2 with type "switchStream"; this fragment's subscriber ignores tag 2, so another
     * subscriber must open the chooser.
     */
    private void switchStreamWindow() {
        MsgEvent eventStream = new MsgEvent();
        eventStream.setMsgTag(2);
        JSONObject object = new JSONObject();
        try {
            object.put("type", "switchStream");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        eventStream.setAttachment(object.toString());
        EventBus.getDefault().post(eventStream);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent event) {
        // Only tag 6 with type "switchAudio" is handled, updating the audio icon. A missing
        // isStart reads as false (off icon), and a malformed attachment is printed and ignored.
        switch (event.getMsgTag()) {
        case 6: {
            try {
                JSONObject object = new JSONObject(event.getAttachment());
                if (TextUtils.equals("switchAudio", object.optString("type"))) {
                    boolean isStart = object.optBoolean("isStart");
                    if (isStart) {
                        mAudioBtn.setImageResource(R.drawable.selector_multi_portrait_audio_on);
                    } else {
                        mAudioBtn.setImageResource(R.drawable.selector_multi_portrait_audio_off);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * 回调处理
     */
    @Override
    public void handleNativeCallback(int what, int arg1, int arg2, final Object param) {
        // arg1 carries the glass number and arg2 the result code; callbacks for other windows, or
        // arriving before mGlass is resolved, are dropped.
        MyLog.e(TAG, "handleNativeCallback: what=" + what + ";glassNo=" + arg1 + ";result=" + arg2 + ";glassType=");

        if (arg1 != mGlassNo) {
            return;
        }
        if (mGlass == null) {
            return;
        }

        switch (what) {
            case 58: {
                // Only types 33/34 with result 0 are handled. After a 100 ms sleep on the calling
                // thread, the label is read from Ver3 at streamTag-1 (tag 2 gives element 1), and
                // any pending stream-change flag is cleared.
                if ((mGlass.getType() == 33 || mGlass.getType() == 34) && arg2 == 0) {
                    SystemClock.sleep(100);
                    mStreamTxt.setText(mStreamTypeResArrayVer3[mChannel.getStreamTag() - 1]);
                    if (mGlass.isStreamStartToChange()) {
                        mGlass.setStreamStartToChange(false);
                    }
                }
                break;
            }
            case 161: {
                MyLog.e(TAG, "CALL_CONNECT_CHANGE:what=" + what + ";glassNo=" + arg1 + ";result=" + arg2);
                // A connection change re-locks the controls for types 2 and 17 only.
                if (mGlass.getType() == 2 || mGlass.getType() == 17) {
                    disableFunctions();
                }
                break;
            }
            case JVStreamConst.WHAT_CALL_NEW_PICTURE: {
                MyLog.e(TAG, "CALL_NEW_PICTURE=0xA9;what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2);
                enableFunctions();
                break;
            }
            case JVStreamConst.WHAT_CALL_NORMAL_DATA: {
                try {
                    MyLog.e(TAG, "CALL_NORMAL_DATA=0xA2;what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2 + ";streamTag=" + mChannel.getStreamTag() + ";subStreamNum=" + mChannel.getParent().getSubStreamNum());
                    // A two-sub-stream device uses Ver2 with the normal stream tag. The break
                    // leaves the case early, skipping the Ver3 lookup, which uses the separate oct
                    // stream tag. Any lookup exception is printed and ignored.
                    if (2 == mChannel.getParent().getSubStreamNum()) {
                        mStreamTxt.setText(mStreamTypeResArrayVer2[mChannel.getStreamTag() - 1]);
                        break;
                    }
                    mStreamTxt.setText(mStreamTypeResArrayVer3[mChannel.getOctStreamTag() - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 3856: {
                try {
                    // The param type depends on the glass protocol: 1 passes a HashMap, 16 a
                    // DevInfo and 32 a fastjson object.
                    if (1 == mGlass.getProtocol()) {
                        HashMap infoMap = (HashMap) param;

                        // -1 from genIntValueByKey is treated as an absent key, so the speed and
                        // stream tag keep their previous values.
                        int s32MoveSpeed = JsonParseUtils.genIntValueByKey(infoMap, "moveSpeed");
                        if (-1 != s32MoveSpeed) {
                            mDevice.setYtSpeed(s32MoveSpeed);
                        }

                        int s32StreamType = JsonParseUtils.genIntValueByKey(infoMap, "MobileQuality");
                        if (-1 != s32StreamType) {
                            mChannel.setStreamTag(s32StreamType);
                        }

                        //get码流 need
                        mStreamTxt.setText(mStreamTypeResArrayVer3[mChannel.getStreamTag() - 1]);
                        // A pending stream change treats this reply as its completion: the flag is
                        // cleared, and the chat mode, settings and dialog steps are skipped.
                        if (mGlass.isStreamStartToChange()) {
                            mGlass.setStreamStartToChange(false);
                        } else {
                            // chatMode 1 sets single voice, 2 clears it, 3 leaves it unchanged,
                            // and any other value (including -1 for absent) hides the audio
                            // button.
                            int s32ChatMode = JsonParseUtils.genIntValueByKey(infoMap, "chatMode");
                            if (1 == s32ChatMode) {
                                mChannel.setSingleVoice(true);
                            } else if (2 == s32ChatMode) {
                                mChannel.setSingleVoice(false);
                            } else if (3 != s32ChatMode) {
                                mAudioBtn.setVisibility(View.GONE);
                            }

                            mChannel.isSingleVoice();

                            // Settings are enabled unless permission is 1, then disabled again for
                            // fish-eye devices.
                            if (1 != mDevice.getPermission()) {
                                mSettingBtn.setEnabled(true);
                            }

                            if (1 == mChannel.getParent().getIsFish()) {
                                mSettingBtn.setEnabled(false);
                            }

                            mActivity.dismissDialog();
                        }
                    } else if (16 == mGlass.getProtocol()) {
                        DevInfo devInfo = (DevInfo) param;
                        // Only an error code of 0 is handled; a pending stream change consumes the
                        // reply and returns before any button is touched.
                        if (devInfo.getError().getErrorcode() == 0) {
                            if (mGlass.isStreamStartToChange()) {
                                mGlass.setStreamStartToChange(false);
                                return;
                            }

                            // Audio is re-enabled with an icon that matches the channel's current
                            // listening flag.
                            if (mChannel.isLisening()) {
                                mAudioBtn.setEnabled(true);
                                mAudioBtn.setImageResource(R.drawable.selector_multi_portrait_audio_on);
                            } else {
                                mAudioBtn.setEnabled(true);
                                mAudioBtn.setImageResource(R.drawable.selector_multi_portrait_audio_off);
                            }

                            if (1 == mDevice.getPermission()) {
                                mSettingBtn.setEnabled(false);
                            } else {
                                mSettingBtn.setEnabled(true);
                            }

                            if (devInfo.getResult().isBFishEye()) {
                                mSettingBtn.setEnabled(false);
                            }

                            // When the device supports privacy hiding, the button is shown and the
                            // current mask state is queried for channel 0; the answer arrives as
                            // callback 3890.
                            if (devInfo.getResult().isbSupportPrivacyHide()) {
                                mPrivacyMaskBtn.setVisibility(View.VISIBLE);
                                bSupportPrivacyHide = true;
                                SettingsUtil.octGetPrivacyMask(arg1, 0, mDevice.getUser(), mDevice.getPwd());
                            } else {
                                bSupportPrivacyHide = false;
                                mPrivacyMaskBtn.setVisibility(View.GONE);
                            }
                            MyLog.e(TAG, "bSupportPrivacyHide=" + devInfo.getResult().isbSupportPrivacyHide());
                            mActivity.dismissDialog();
                        }
                    } else if (32 == mGlass.getProtocol()) {
                        // Unlike protocols 1 and 16, a pending stream-change flag is cleared after
                        // the UI updates rather than skipping them. The stream tag and label
                        // change only for a positive nMobileQuality.
                        mChannel.setHasGetSetAll(true);
                        com.alibaba.fastjson.JSONObject data = (com.alibaba.fastjson.JSONObject) param;
                        StreamBean.setStreamData(data);

                        mChannel.setSingleVoice(false);

                        mAudioBtn.setEnabled(true);
                        mAudioBtn.setImageResource(R.drawable.selector_multi_portrait_audio_off);

                        int nMobileQuality = data.getIntValue("nMobileQuality");
                        if (nMobileQuality > 0) {
                            mChannel.setStreamTag(nMobileQuality);
                            mStreamTxt.setText(mStreamTypeResArrayVer3[mChannel.getStreamTag() - 1]);
                        }

                        if (1 != mDevice.getPermission()) {
                            mSettingBtn.setEnabled(true);
                        }

                        if (mGlass.isStreamStartToChange()) {
                            mGlass.setStreamStartToChange(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.e(TAG, "handleNativeCallback: " + e.getMessage());
                }
                break;
            }
            case 3890: {//获取指定通道隐私遮盖的状态信息
                try {
                    com.alibaba.fastjson.JSONObject jsonResult = ((com.alibaba.fastjson.JSONObject) param).getJSONObject("result");
                    if (null != jsonResult) {
                        // An enabled mask maps to the _off selector and a disabled mask to the _on
                        // selector. A missing "result" object leaves the state unchanged, and any
                        // parse exception is printed.
                        if (jsonResult.getBoolean("bEnable")) {
                            bPrivacyEnabled = true;
                            mPrivacyMaskBtn.setImageResource(R.drawable.selector_multi_privacy_mask_off);
                        } else {
                            bPrivacyEnabled = false;
                            mPrivacyMaskBtn.setImageResource(R.drawable.selector_multi_privacy_mask_on);
                        }
                        MyLog.e(TAG, "bSupportPrivacyHide-Enable=" + jsonResult.getBoolean("bEnable"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 3891: {//设置指定通道隐私遮盖状态信息
                // On success the state flips and the busy flag stays set. Example: with the mask
                // off, a tap requests true, success sets it on and shows the _off icon, and taps
                // in the next 3 s only toast. On failure the busy flag is cleared at once so the
                // user can retry.
                if (arg2 == 0) {
                    bPrivacyEnabled = !bPrivacyEnabled;
                    bPrivacyIng = true;
                    // The icon change and Handler creation run on the UI thread, so each Handler
                    // binds to the main looper and clears the busy flag there 3000 ms later.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bPrivacyEnabled) {
                                //延迟锁覆盖
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bPrivacyIng = false;
                                    }
                                }, 3000);

                                mPrivacyMaskBtn.setImageResource(R.drawable.selector_multi_privacy_mask_off);
                            } else {
                                //延迟锁覆盖
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bPrivacyIng = false;
                                    }
                                }, 3000);

                                mPrivacyMaskBtn.setImageResource(R.drawable.selector_multi_privacy_mask_on);
                            }
                        }
                    });
                } else {
                    bPrivacyIng = false;
                    ToastUtil.show(mActivity, R.string.devset_fail);
                }
                MyLog.e(TAG, "bSupportPrivacyHide-setErrorCode=" + arg2);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs on the Timer's background thread, so the hide is posted to the root view to run the
     * animation on the UI thread.
     */
    public class HideNavPortraitBarTimerTask extends TimerTask {

        @Override
        public void run() {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    hideNavPortraitBar();
                }
            });
        }
    }
}
