/*
 * Runs the control layer for one camera tile of a multi-view player. Controls start disabled and
 * are switched on in stages from native callbacks. The first picture enables capture, record,
 * playback and stream switching according to device permission. The stream JSON enables pan-tilt,
 * talk, audio and settings, and records card, alarm-light and timeline support. Pan-tilt arrows
 * send ptzSet commands to connection mGlassNo and post overlay hints on the event bus, which also
 * carries settings and audio-state requests in. Playback and settings stop running functions
 * before opening their screens, and a cloud entry and recommendation dialog depend on a web API
 * answer and a per-device date in shared preferences.
 */
package com.dratelor.xiaowei.multiplay.functions.s1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.UpdateDialog;
import com.dratelor.view.zoomimagelayout.PlayCloudAdDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.gdtadvideo.JVRewardVideoHelpActivity;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.functions.base.BaseFunctionS1;
import com.dratelor.xiaowei.multiplay.view.VerticalSeekBar;
import com.dratelor.xiaowei.octset.JVCloudStorageFreeBuyActivity;
import com.dratelor.xiaowei.play.JVStreamRemoteLinePlayActivity;
import com.dratelor.xiaowei.play.JVStreamRemotePlayActivity;
import com.dratelor.xiaowei.qradddevice.JVAddByApVideoActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.streamcatset.StreamBean;
import com.dratelor.xiaowei.streamipcset.JVStreamIpcSetMainActivity;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 多路播放业务处理类IPC
 *
 */
public class S1FunctionIpc extends BaseFunctionS1 {
    private static final String TAG = "S1FunctionIpc";
    /**
     * Argument keys shared by newInstance and onCreate. They carry the tile's span count and its
     * glass number, which is the connection index for pan-tilt commands and is passed as
     * connectIndex to the screens this class opens.
     */
    private static final String SPAN_COUNT = "span_count";
    private static final String GLASS_NO = "glass_no";

    /**
     * Pan-tilt panel. switchYt swaps it with mRlytCircleFunctions, so after each toggle only one
     * of the two is shown.
     */
    protected View mYtLyt;// 遥控
    protected ImageButton mRemoteBtn;// 回放
    protected ImageButton mYtbtn;// 云台
    protected ImageButton mClose;// 关闭
    protected ImageButton upArrow, downArrow, leftArrow, rightArrow;
    /**
     * Vertical speed slider for pan-tilt, limited to 0..255 in afterActivityCreated. Its position
     * is also set from the PtzSpeed field of the stream JSON.
     */
    protected VerticalSeekBar mSeekBar;
    protected Button btn_land_hide_bottombar;
    /**
     * Row inside the landscape bottom bar whose children showMyAnimal slides away and back. Child
     * 0 is never moved, and child 1 decides which way the toggle goes.
     */
    private LinearLayout bottom_bar_inner;
    protected Button mLandRemoteBtn;// 横屏标准回放按钮
    protected CustomDialog mYtSpeedDialog;
    /**
     * Shared entry button. In AP mode it shows a Wi-Fi setup icon and opens the AP add screen;
     * otherwise it shows a cloud-storage icon and opens the purchase page.
     */
    protected ImageView cloudEnter;
    /**
     * Stays null until showRecommendCloudDialog first gets past all of its checks.
     */
    protected PlayCloudAdDialog cloudRecommendBuyDialog;//续费dialog
    /**
     * Minimum number of calendar days between two recommendation dialogs. It starts at 1 and is
     * replaced by csAdsInterval in getShowCloudBall before the dialog check runs.
     */
    protected int intervalDay = 1;
    /**
     * Base address from getShowCloudBall, and empty until that call succeeds. The cloud entry and
     * the dialog's buy button both append the session id and &version=new to it.
     */
    protected String cloudUrl = "";

    /**
     * Copies only the span count and glass number from params into a fresh argument bundle. params
     * must not be null, and a missing key becomes 0.
     */
    public static S1FunctionIpc newInstance(Bundle params) {
        S1FunctionIpc ipc = new S1FunctionIpc();
        Bundle bundle = new Bundle();
        bundle.putInt(SPAN_COUNT, params.getInt(SPAN_COUNT));
        bundle.putInt(GLASS_NO, params.getInt(GLASS_NO));
        ipc.setArguments(bundle);
        return ipc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mSpanCount and mGlassNo keep whatever the base class set.
        if (getArguments() != null) {
            mSpanCount = getArguments().getInt(SPAN_COUNT);
            mGlassNo = getArguments().getInt(GLASS_NO);
        }
    }


    @Override
    protected void afterCreateView() {
        // Most views come from mRootView, but the landscape toggle and its inner row are looked up
        // in mBottombar. Every click listener set here is this fragment, so onClick dispatches on
        // the view id.
        mYtLyt = mRootView.findViewById(R.id.yt_layout);
        mClose = (ImageButton) mRootView.findViewById(R.id.btn_close);
        mYtbtn = (ImageButton) mRootView.findViewById(R.id.btn_yt);
        mYtbtn.setOnClickListener(this);
        mRemoteBtn = (ImageButton) mRootView.findViewById(R.id.btn_remote);
        mLandRemoteBtn = (Button) mRootView.findViewById(R.id.btn_land_remote);
        upArrow = (ImageButton) mRootView.findViewById(R.id.btn_up);
        downArrow = (ImageButton) mRootView.findViewById(R.id.btn_down);
        leftArrow = (ImageButton) mRootView.findViewById(R.id.btn_left);
        rightArrow = (ImageButton) mRootView.findViewById(R.id.btn_right);
        mSeekBar = (VerticalSeekBar) mRootView.findViewById(R.id.verticalSeekBar);

        btn_land_hide_bottombar = (Button) mBottombar.findViewById(R.id.btn_land_hide_bottombar);
        bottom_bar_inner = (LinearLayout) mBottombar.findViewById(R.id.bottom_bar_inner);

        cloudEnter = (ImageView) mRootView.findViewById(R.id.cloud_enter);
        // Hidden until the first-picture callback or a positive cloud-ball answer shows it.
        cloudEnter.setVisibility(View.GONE);
        btn_land_hide_bottombar.setOnClickListener(this);
        mRemoteBtn.setOnClickListener(this);
        mLandRemoteBtn.setOnClickListener(this);
        mClose.setOnClickListener(this);
        cloudEnter.setOnClickListener(this);
    }

    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {


        // Runs before any touch listener is attached. The tile starts with record, capture,
        // playback, stream, settings, pan-tilt and talk disabled, while audio stays enabled.
        disableFunctions();

        // Each arrow gets its own listener instance. The listener works out the direction from the
        // view id, so one class serves all four arrows.
        upArrow.setOnTouchListener(new MyLongClickListener());
        downArrow.setOnTouchListener(new MyLongClickListener());
        leftArrow.setOnTouchListener(new MyLongClickListener());
        rightArrow.setOnTouchListener(new MyLongClickListener());
        // Slider range is 0..255, and onStop raises anything under 3 to 3. Speeds set from this
        // slider therefore lie in 3..255; a release at 1, for example, stores 3.
        mSeekBar.setMaxProgress(255);
        mSeekBar.setOnSlideChangeListener(new VerticalSeekBar.SlideChangeListener() {

            @Override
            public void onStart(VerticalSeekBar v, int progress) {
            }

            @Override
            public void onProgress(VerticalSeekBar v, int progress) {
            }

            @Override
            public void onStop(VerticalSeekBar v, int progress) {
                int speedProgress = progress;
                if (progress < 3) {
                    speedProgress = 3;
                }
                mDevice.setYtSpeed(speedProgress);
            }
        });
    }


    @Override
    public void handleEventBus(MsgEvent msg) {
        // Only tag 6 is handled. Its attachment is a JSON string whose type is either doSetting or
        // userOpt. doSetting opens settings; userOpt records the user's audio choice and swaps the
        // icons on both the portrait and landscape audio buttons. Malformed JSON is printed and
        // ignored.
        switch (msg.getMsgTag()) {
            case 6:

                try {
                    JSONObject attachmentJsonObject = new JSONObject(msg.getAttachment());
                    String type = attachmentJsonObject.optString("type");
                    if (TextUtils.equals("doSetting", type)) {
                        doSetting();
                    } else if (TextUtils.equals("userOpt", type)) {
                        isUserOpt = true;
                        // optBoolean gives false when audioOpen is absent, so a bare userOpt
                        // counts as audio off. The 4081 talk handler later reads this flag to
                        // decide whether to stop audio.
                        isUserOptAudioOpen = attachmentJsonObject.optBoolean("audioOpen");
                        if (isUserOptAudioOpen) {
                            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_on);
                            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_on);
                        } else {
                            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
                            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

    /**
     * 禁用所有控件
     */
    protected void disableFunctions() {
        // Audio buttons stay enabled and get the off icon while the others are disabled. Record,
        // call and their landscape twins get their idle icons back, and the double-call layout is
        // hidden. Called at start-up and again from message 161.
        mAudioBtn.setEnabled(true);
        mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
        mStreamContainer.setEnabled(false);
        mStreamTxt.setEnabled(false);
        mSettingBtn.setEnabled(false);
        mRecordBtn.setEnabled(false);
        mCaptureBtn.setEnabled(false);
        mRemoteBtn.setEnabled(false);
        mYtbtn.setEnabled(false);
        mCallBtn.setEnabled(false);

        // 重置按钮图标
        mRecordBtn.setBackgroundResource(R.drawable.selector_multi_record_start);
        mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
        mCallBtn.setBackgroundResource(R.drawable.selector_multi_call);
        mLytDoubleCall.setVisibility(View.GONE);

        //横屏样式
        mLandRemoteBtn.setEnabled(false);
        mLandAudioBtn.setEnabled(true);
        mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
        mLandRecordBtn.setEnabled(false);
        mLandCallBtn.setEnabled(false);
        mLandCaptureBtn.setEnabled(false);
        mLandStreamBtn.setEnabled(false);

        mLandRecordBtn.setBackgroundResource(R.drawable.selector_multi_land_record);
        mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
        mLandCallBtn.setBackgroundResource(R.drawable.selector_multi_land_call);
    }

    /**
     * 启用所有控件
     */
    protected void enableFunctions() {
        // Capture and record are enabled unconditionally. With permission 1, playback needs
        // playBackSwitch 1 and stream switching needs streamChangeSwitch 1; any other permission
        // value enables both. Settings, talk and pan-tilt are left to the stream JSON handler.
        mCaptureBtn.setEnabled(true);
        mRecordBtn.setEnabled(true);
        mLandCaptureBtn.setEnabled(true);
        mLandRecordBtn.setEnabled(true);


        // 按钮权限控制
        if (mDevice.getPermission() == 1) {
            if (mDevice.getPlayBackSwitch() == 1) {
                mRemoteBtn.setEnabled(true);
                mLandRemoteBtn.setEnabled(true);
            }
            if (mDevice.getStreamChangeSwitch() == 1) {
                mStreamContainer.setEnabled(true);
                mStreamTxt.setEnabled(true);
                mLandStreamBtn.setEnabled(true);
            }
        } else {
            mRemoteBtn.setEnabled(true);
            mLandRemoteBtn.setEnabled(true);
            mStreamContainer.setEnabled(true);
            mStreamTxt.setEnabled(true);
            mLandStreamBtn.setEnabled(true);
        }
    }


    @Override
    public void onClick(View btnView) {
        // Clicks are dropped until isIFrameOk returns true. After that the base class handles the
        // click first, and this switch handles the IPC buttons; the pan-tilt and close buttons
        // both toggle the same panel.
        if (!isIFrameOk()) {
            return;
        }
        super.onClick(btnView);
        switch (btnView.getId()) {
            case R.id.btn_yt://云台
            case R.id.btn_close:
                switchYt();
                break;
            case R.id.btn_setting:
                doSetting();//设置
                break;
            case R.id.btn_land_hide_bottombar://悬浮条显示隐藏开
                showMyAnimal();
                break;
            case R.id.btn_remote://移动端回放
            case R.id.btn_land_remote: // 标准回放
            {
                // mDataParam is filled only by the stream JSON callback, so playback cannot open
                // before that message has arrived.
                if (null != mDataParam) {
                    doRemote();
                }
                break;
            }
            case R.id.cloud_enter://云存储入口按钮
                // In AP mode the same button opens the AP add screen with connWay 1, connectIndex
                // 0 and the device credentials. It then returns, so the purchase page is not
                // opened as well.
                if (mGlass.isApMode()) {
                    Intent intent = new Intent(mActivity,
                            JVAddByApVideoActivity.class);
                    intent.putExtra("needBind", mActivity.needBind);
                    intent.putExtra("qrDeviceNum", mChannel.getParent().getFullNo());
                    intent.putExtra("connWay", 1);
                    intent.putExtra("user", mChannel.getParent().getUser());
                    intent.putExtra("pwd", mChannel.getParent().getPwd());
                    intent.putExtra("connectIndex", 0);
                    mActivity.startActivity(intent);
                    return;
                }

                Intent intent = new Intent(mActivity, JVCloudStorageFreeBuyActivity.class);
                intent.putExtra("title", getResources().getString(R.string.cloud_get_programme));
                // If getShowCloudBall has not yet succeeded, cloudUrl is empty and the link begins
                // with whatever Url.appendSid returns.
                intent.putExtra("linkUrl", cloudUrl + Url.appendSid() + "&version=new");
                intent.putExtra("devFullNo", mChannel.getParent().getFullNo());
                intent.putExtra("deviceType", mChannel.getParent().getDeviceType());
                mActivity.startActivity(intent);
                break;//云存储入口按钮

            case R.id.speed_image:
                showYtSpeedDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Uses child 1's visibility as the state of the bar. When visible, each child from index 1
     * slides left by its index times 70 dp over 300 ms and turns INVISIBLE at the end; otherwise
     * each turns VISIBLE at the start and slides back from that offset to 0. Child 3, for example,
     * travels 210 dp. GONE children keep that state, and the row needs at least two children or
     * getChildAt(1) returns null.
     */
    private void showMyAnimal() {
        boolean isVisible = false;
        if (bottom_bar_inner.getChildAt(1).getVisibility() == View.VISIBLE) {
            isVisible = true;
            btn_land_hide_bottombar.setText(R.string.testdevice_open);
        } else {
            isVisible = false;
            btn_land_hide_bottombar.setText(R.string.testdevice_off);
        }

        int distanceX = LocalDisplay.dp2px(70);
        for (int i = 0; i < bottom_bar_inner.getChildCount(); i++) {
            if (i == 0) {
                continue;
            }

            final View childview = bottom_bar_inner.getChildAt(i);

            if (isVisible) {
                // With fill-after off, the view jumps back to its layout position when the
                // animation ends, which is why the end callback hides it.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        0, -i * distanceX, 0, 0);
                // 用时
                translateAnimation.setDuration(300);
                // 是否停留在动画结束的位置
                translateAnimation.setFillAfter(false);
                // 动画效果
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                // 给动画设置监听器
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    //动画开始回调
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    //动画结束回调
                    public void onAnimationEnd(Animation animation) {
                        if (childview.getVisibility() != View.GONE) {
                            childview.setVisibility(View.INVISIBLE);
                        }


                    }

                    @Override
                    //动画重复回调
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // 开始动画
                childview.startAnimation(translateAnimation);
            } else {
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        -i * distanceX, 0, 0, 0);
                // 用时
                translateAnimation.setDuration(300);
                // 是否停留在动画结束的位置
                translateAnimation.setFillAfter(false);
                // 动画效果
                translateAnimation.setInterpolator(new AccelerateInterpolator());
                // 给动画设置监听器
                translateAnimation
                        .setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            //动画开始回调
                            public void onAnimationStart(Animation animation) {
                                if (childview.getVisibility() != View.GONE) {
                                    childview.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            //动画结束回调
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            //动画重复回调
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                // 开始动画

                childview.startAnimation(translateAnimation);

            }
        }
    }

    /**
     * Stops running functions first. It opens the time-line playback screen when the device
     * time-point flag is 1, or when an AP-mode channel reports bSupportTimePointPlay from the
     * stream JSON; otherwise it opens the standard playback screen. It passes mGlassNo as
     * connectIndex, the current orientation as horizon, and hasCard from the stream JSON.
     */
    private void doRemote() {
        stopAllFunc();

        Intent intent = new Intent();
        if (mDevice.getTimePoint() == 1 || (mGlass.isApMode() && mChannel.isSupportRemoteTimeLine())) {
            intent.setClass(mActivity, JVStreamRemoteLinePlayActivity.class);
        } else {
            intent.setClass(mActivity, JVStreamRemotePlayActivity.class);
        }
        intent.putExtra("titleStrId", R.string.remote_play);
        intent.putExtra("devFullNo", mDevice.getFullNo());
        intent.putExtra("connected", true);
        intent.putExtra("type", mDevice.getType());
        intent.putExtra("connectIndex", mGlassNo);
        intent.putExtra("isApConnect", mGlass.isApMode());
        intent.putExtra("isLocal", mGlass.isLocal());
        intent.putExtra("channelIndex", mChannel.getChannel());
        intent.putExtra("isJFH", mDevice.isJFH());
        if (isLandscape()) {
            intent.putExtra("horizon", true);
        } else {
            intent.putExtra("horizon", false);
        }
        intent.putExtra("hasCard", hasCard);
        mActivity.startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
    }

    /**
     * Toggles between the pan-tilt panel and mRlytCircleFunctions. The incoming view is made
     * visible before its slide-in starts, and the outgoing view is set GONE in the start callback
     * of its own slide-out, so after each call one of the two is visible.
     */
    protected void switchYt() {
        if (mYtLyt.getVisibility() == View.VISIBLE) {
            mRlytCircleFunctions.setVisibility(View.VISIBLE);
            Animation leftInAnim = AnimationUtils.loadAnimation(getContext(),
                    R.anim.player_function_left_in);
            mRlytCircleFunctions.startAnimation(leftInAnim);
            Animation a = AnimationUtils.loadAnimation(getContext(),
                    R.anim.player_function_right_out);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    mYtLyt.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                }
            });
            mYtLyt.startAnimation(a);
        } else {
            mYtLyt.setVisibility(View.VISIBLE);
            Animation rightInAnim = AnimationUtils.loadAnimation(getContext(),
                    R.anim.player_function_right_in);
            mYtLyt.startAnimation(rightInAnim);
            Animation a = AnimationUtils.loadAnimation(getContext(),
                    R.anim.player_function_left_out);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    mRlytCircleFunctions.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                }
            });
            mRlytCircleFunctions.startAnimation(a);
        }
    }

    /**
     * Stops running functions, then opens IPC settings with the connection details and mDataParam,
     * the last stream JSON string received in message 3856. The result comes back under
     * WHAT_SET_REQUEST_CODE.
     */
    private void doSetting() {
        stopAllFunc();
        Intent intent = new Intent();
        intent.setClass(mActivity, JVStreamIpcSetMainActivity.class);
        intent.putExtra("deviceType", mDevice.getDeviceType());
        intent.putExtra("connected", true);
        intent.putExtra("connectIndex", mGlassNo);
        intent.putExtra("devFullNo", mDevice.getFullNo());
        intent.putExtra("devNickName", mDevice.getNickName());
        intent.putExtra("cloudStorage", mDevice.getCloudStorage());
        intent.putExtra("streamJSON", mDataParam);
        intent.putExtra("isApConnect", mGlass.isApMode());
        intent.putExtra("isLocal", mGlass.isLocal());
        mActivity.startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);

    }

    /**
     * * 显示播放上的云台的云台按钮图标提示
     */
    private void showYtIconInPlay(int direction) {
        // Posts a tag-2 event that asks the player to show the pan-tilt hint. direction is 1 to 4
        // for up, down, left and right, as set in MyLongClickListener.
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setMsgTag(2);
        JSONObject jb = new JSONObject();
        try {
            jb.put("type", "yt");
            jb.put("subType", "show");
            jb.put("direction", direction);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        msgEvent.setAttachment(jb.toString());
        EventBus.getDefault().post(msgEvent);
    }

    /**
     * 隐藏播放上的云台的云台按钮图标提示
     */
    private void hiddenYtIconInPlay() {
        // Counterpart of showYtIconInPlay, with the same tag and type but subType hidden and no
        // direction.
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setMsgTag(2);
        JSONObject jb = new JSONObject();
        try {
            jb.put("type", "yt");
            jb.put("subType", "hidden");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        msgEvent.setAttachment(jb.toString());
        EventBus.getDefault().post(msgEvent);
    }

    /**
     * Turns arrow and auto-button touches into ptzSet commands on connection mGlassNo. Arrows map
     * to op 1 up, 2 down, 3 left and 4 right. ACTION_DOWN sends that op with the current device
     * speed; ACTION_UP sends op 5 for any button and hides the hint. Returning false leaves the
     * event to the view's own touch handling.
     */
    protected class MyLongClickListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int op = 0, speed;
            int yuntaiDir = 0;
            switch (v.getId()) {
                case R.id.btn_up:
                    op = 1;
                    yuntaiDir = 1;
                    break;
                case R.id.btn_down:
                    op = 2;
                    yuntaiDir = 2;
                    break;
                case R.id.btn_left:
                    op = 3;
                    yuntaiDir = 3;
                    break;
                case R.id.btn_right:
                    op = 4;
                    yuntaiDir = 4;
                    break;
                // The auto button flips the channel's auto flag only on ACTION_DOWN, sending op 5
                // when turning it on and 25 when turning it off. On other actions op stays 0.
                case R.id.autoimage:
                    if (action == MotionEvent.ACTION_DOWN) {
                        if (mChannel.isAuto()) {
                            mChannel.setAuto(false);
                            op = 25;
                        } else {
                            mChannel.setAuto(true);
                            op = 5;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Only the arrows have a direction, and the hint is re-posted for every event they
            // receive, moves included.
            if (yuntaiDir != 0) {
                showYtIconInPlay(yuntaiDir);
            }
            speed = mDevice.getYtSpeed();

            // Commands go out only while mPlayHelper reports a connection. If any exception
            // occurs, the hint is still hidden so it does not stay on screen.
            try {
                if (action == MotionEvent.ACTION_DOWN) {
                    if (mPlayHelper.isConnected()) {
                        FunctionUtil.ptzSet(mGlassNo, op, true, speed, 1);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    if (mPlayHelper.isConnected()) {
                        FunctionUtil.ptzSet(mGlassNo, 5, true, speed, 1);
                    }
                    hiddenYtIconInPlay();
                }
            } catch (Exception e) {
                e.printStackTrace();
                hiddenYtIconInPlay();
            }
            return false;
        }
    }

    /**
     * * 显示云台速度值调整对话框
     */
    public void showYtSpeedDialog() {
        // Builds a new dialog on each call. The seek bar spans 0..252 and speed is progress plus
        // 3, giving speeds 3..255; a stored speed of 50 starts at progress 47. The label follows
        // the thumb live, and the device speed is written only when the thumb is released.
        final CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);

        final RelativeLayout layout = (RelativeLayout) ((LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_progress,
                null);
        ((TextView) (layout.findViewById(R.id.tip_textview))).setVisibility(View.GONE);
        SeekBar sb = (SeekBar) layout.findViewById(R.id.seekbar);
        final TextView progressTV = (TextView) layout.findViewById(R.id.progress_textview);

        sb.setMax(252);
        // Initial progress is the stored speed with the offset removed, while the label shows the
        // raw speed.
        sb.setProgress(mDevice.getYtSpeed() - 3);
        progressTV.setText(mDevice.getYtSpeed() + "");
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int speedProgress = seekBar.getProgress();
                mDevice.setYtSpeed(speedProgress + 3);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                progressTV.setText((arg1 + 3) + "");
            }
        });

        builder.setTitle(R.string.yt_speed);
        builder.setContentView(layout);
        builder.setPositiveButton(R.string.close,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        mYtSpeedDialog = builder.create();
        mYtSpeedDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_function_ipc;
    }

    /**
     * * 如果处于横屏状态，则获取报警状态后不显示图标
     */
    private void showAlarmSound(boolean isSounding) {
        // Posts a tag-2 alarmSound event with subType show or hidden for the player overlay.
        if (isLandscape()) {
            return;
        }
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setMsgTag(2);
        JSONObject jb = new JSONObject();
        try {
            jb.put("type", "alarmSound");
            if (isSounding) {
                jb.put("subType", "show");
            } else {
                jb.put("subType", "hidden");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        msgEvent.setAttachment(jb.toString());
        EventBus.getDefault().post(msgEvent);

    }

    @Override
    public void handleNativeCallback(int msgId, final int glassNo, int staCode, Object obj) {
        // Alarm-move messages are checked in every tile: obj is compared case-insensitively with
        // this device's full number. If they match and the device supports the alarm sound, the
        // light status is requested, and the method then returns. All other messages are ignored
        // unless they are for this tile's glass number.
        if (msgId == SelfConsts.WHAT_ALARM_TYPE_MOVE_MSG) {
            MyLog.e("AlarmSounding", "dev--=" + String.valueOf(obj) + "-supportAlarmSound=" + mDevice.isSupportAlarmSound());
            if (obj != null) {
                if (obj.toString().equalsIgnoreCase(mDevice.getFullNo())) {
                    if (mDevice.isSupportAlarmSound()) {
                        MyLog.e("AlarmSounding", "getStreamDevAlarmLightStatus");
                        SettingsUtil.getAlarmLight(glassNo, 0, 1, null, null);
                    }
                }
            }

            return;
        }
        if (glassNo != mGlassNo) {
            return;
        }
        switch (msgId) {
            case 26: // 报警灯状态回调
                // obj is a JSON string whose data field holds another JSON string with
                // alarmLightStatus. Status 1 marks the channel as sounding, shows the landscape
                // alarm button and the overlay, and queries again after 1000 ms. Polling therefore
                // continues once a second until another status arrives, which clears all three.
                // Parse errors are printed and skipped.
                MyLog.e("AlarmSounding", "SRC_INTELLIGENCE:obj=" + obj.toString());
                try {
                    if (mDevice.isSupportAlarmSound()) {
                        com.alibaba.fastjson.JSONObject param = JSON.parseObject(obj.toString());
                        String data = param.getString("data");
                        JSONObject json = new JSONObject(data);
                        int alarmLightStatus = json.getInt("alarmLightStatus");
                        MyLog.e("AlarmSounding", "mAlarmLightStatus=" + alarmLightStatus);
                        if (1 == alarmLightStatus) {
                            mChannel.setAlarmSounding(true);
                            mLandAlarmLightBtn.setVisibility(View.VISIBLE);
                            showAlarmSound(true);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SettingsUtil.getAlarmLight(glassNo, 0, 1, null, null);
                                }
                            }, 1000);
                        } else {
                            mChannel.setAlarmSounding(false);
                            mLandAlarmLightBtn.setVisibility(View.GONE);
                            showAlarmSound(false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 58: // 码流切换
                // On staCode 0 the labels are refreshed after a 100 ms sleep on the calling
                // thread. Portrait uses index streamTag - 1 and landscape uses 3 - streamTag, so
                // the two arrays run in opposite order; tag 1 gives portrait 0 and landscape 2.
                if (0 == staCode) {
                    SystemClock.sleep(100);
                    mStreamTxt.setText(mStreamTypeResArrayVer[mChannel.getStreamTag() - 1]);
                    mLandStreamBtn.setText(mStreamTypeResArrayHor[3 - mChannel.getStreamTag()]);
                    if (mGlass.isStreamStartToChange()) {
                        mGlass.setStreamStartToChange(false);
                    }
                    // A recording in progress is stopped and restarted 2000 ms later with a toast,
                    // so recording resumes after the switch.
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
                break;
            case 4081: // 对讲结果
                // The dialog is dismissed before the null check so it closes even without a
                // channel. staCode 1 with obj 0 starts the call: the channel and activity are
                // marked as calling, and FunctionUtil starts sending recorded audio and resumes
                // audio. staCode 1 with any other obj refuses the call: audio is stopped with a
                // toast unless the user had opened it, and the talk UI is reset. Other staCodes
                // end an active call when obj is 0. obj must be an Integer.
                mActivity.dismissDialog();

                if (null == mChannel) {
                    return;
                }
                if (1 == staCode) {
                    if (0 == ((Integer) obj).intValue()) {
                        mChannel.setVoiceCall(true);
                        MyLog.e("CatCallProblem", "S1FunctionCat:voiceCall=true");
                        mActivity.isVoiceCalling = true;
                        FunctionUtil.startRecordSendAudio(glassNo);
                        FunctionUtil.resumeAudio(glassNo);
                    } else {
                        mChannel.setVoiceCall(false);
                        MyLog.e("CatCallProblem", "S1FunctionCat:voiceCall=false");
                        if (!isUserOptAudioOpen) {
                            stopAudio();
                            ToastUtil.show(mActivity, R.string.has_calling);
                        }
                        resetDoubleState();
                    }
                } else {
                    if (mChannel.isVoiceCall()) {
                        if (((Integer) obj).intValue() == 0) {
                            mActivity.isVoiceCalling = false;
                            resetDoubleState();
                            mChannel.setVoiceCall(false);
                        }
                    }
                }
                break;
            case 161:
                // Any staCode other than 1 posts a dismissRecordingCalling event, dismisses the
                // activity dialog and disables the controls until the next first-picture message
                // re-enables them. The work runs through runOnUiThread because it changes views.
                if (1 != staCode) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MsgEvent msgEvent = new MsgEvent();
                            msgEvent.setMsgTag(2);
                            JSONObject jb = new JSONObject();
                            try {
                                jb.put("type", "dismissRecordingCalling");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            msgEvent.setAttachment(jb.toString());
                            EventBus.getDefault().post(msgEvent);
                            mActivity.dismissDialog();
                            disableFunctions();
                        }
                    });
                }
                break;
            case JVStreamConst.WHAT_CALL_NEW_PICTURE:
                // First picture enables the controls. In AP mode the entry button shows a Wi-Fi
                // setup icon chosen by language (1, 3 or any other) and is made visible.
                // Otherwise, for permission 0, the cloud-ball query runs unless the device user is
                // admin with an empty password.
                enableFunctions();
                if (mGlass.isApMode()) {
                    if (1 == ConfigUtil.getLanguage(mActivity)) {
                        cloudEnter.setImageResource(R.drawable.ic_ap_wifi_set);
                    } else if (3 == ConfigUtil.getLanguage(mActivity)) {
                        cloudEnter.setImageResource(R.drawable.ic_ap_wifi_set_tw);
                    } else {
                        cloudEnter.setImageResource(R.drawable.ic_ap_wifi_set_en);
                    }
                    cloudEnter.setVisibility(View.VISIBLE);
                } else {
                    if (mChannel.getParent().getPermission() == 0) {
                        if (!"admin".equalsIgnoreCase(mDevice.getUser())
                                || !"".equalsIgnoreCase(mDevice.getPwd())) {
                            getShowCloudBall();
                        }
                    }
                }
                break;
            case 3856: // 码流json
                try {
                    int softptzsupport;
                    int mobileQuality = 0;
                    // obj must be a fastjson JSONObject; any other type throws, and the catch
                    // skips the rest of this case. Its string form becomes mDataParam for playback
                    // and settings.
                    com.alibaba.fastjson.JSONObject jsonResult = (com.alibaba.fastjson.JSONObject) obj;
                    mDataParam = jsonResult.toJSONString();
                    StreamBean.setStreamData(jsonResult);

                    // Pan-tilt is assumed supported when softptzsupport is missing; only an
                    // explicit 0 disables the button.
                    softptzsupport = 1;
                    // 电子云台功能开关
                    int ptz3dSupport = 0;
                    if (jsonResult.containsKey("softptzsupport")) {
                        softptzsupport = jsonResult.getInteger("softptzsupport");
                    }
                    // 是否有存储卡
                    if (jsonResult.containsKey("nTotalSize")) {
                        if (0 < jsonResult.getInteger("nTotalSize")) {
                            hasCard = true;
                        } else {
                            hasCard = false;
                        }
                    } else {
                        hasCard = false;
                    }
                    // 在流json中增加一个字段来控制提示用户可以3D转动
                    if (jsonResult.containsKey("bSupport3DLocate")) {
                        if (1 == jsonResult.getInteger("bSupport3DLocate")) {
                            ptz3dSupport = 1;
                        } else {
                            ptz3dSupport = 0;
                        }
                    } else {
                        ptz3dSupport = 0;
                    }
                    if (ptz3dSupport == 1) {
                        m3dTouchTip.setVisibility(View.VISIBLE);
                        MyLog.e("TAG_PTZ_3D_SUPPORT", "show");
                    } else {
                        m3dTouchTip.setVisibility(View.GONE);
                        MyLog.e("TAG_PTZ_3D_SUPPORT", "dis");
                    }

                    // 伪云台速度字段
                    int ptzSpeed = 0;
                    if (jsonResult.containsKey("PtzSpeed")) {
                        ptzSpeed = jsonResult.getInteger("PtzSpeed");
                    }
                    if (0 == softptzsupport) {
                        mYtbtn.setEnabled(false);
                    } else {
                        mYtbtn.setEnabled(true);
                        mDevice.setYtSpeed(ptzSpeed);
                        mSeekBar.setProgress(ptzSpeed);
                    }
                    // When the alarm light is supported, its status is requested at once, which
                    // starts the polling in case 26.
                    boolean isAlarmLightSupport = jsonResult.containsKey("bSupportAlarmLight")
                            && 1 == jsonResult.getInteger("bSupportAlarmLight");
                    mDevice.setSupportAlarmSound(isAlarmLightSupport);
                    MyLog.e("AlarmSounding", "all:isAlarmLightSupport=" + isAlarmLightSupport);
                    if (isAlarmLightSupport) {
                        SettingsUtil.getAlarmLight(glassNo, 0, 1, null, null);
                    }
                    boolean isRemoteTimeLine = jsonResult.containsKey("bSupportTimePointPlay")
                            && 1 == jsonResult.getInteger("bSupportTimePointPlay");
                    // Stored on the channel so doRemote can choose the time-line screen in AP
                    // mode.
                    mChannel.setSupportRemoteTimeLine(isRemoteTimeLine);
                    MyLog.e("bSupportTimePointPlay", "all:bSupportTimePointPlay=" + isRemoteTimeLine);
                    // Talk and audio buttons are re-enabled here with audio shown as off,
                    // regardless of what disableFunctions left.
                    mChannel.setSingleVoice(false);
                    mCallBtn.setEnabled(true);
                    mLandCallBtn.setEnabled(true);

                    mAudioBtn.setEnabled(true);
                    mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);

                    mLandAudioBtn.setEnabled(true);
                    mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);

                    // A missing nMobileQuality is read as 0.
                    mobileQuality = jsonResult.getIntValue("nMobileQuality");
                    MyLog.e("mobileQualitymobileQuality",
                            "mobileQuality=" + mobileQuality + ";");

                    // Zero or missing quality leaves the stream tag unchanged. Values 1 to 3 pick
                    // labels with the same opposite indexing as message 58; tag 2, for example,
                    // gives index 1 in both arrays.
                    if (mobileQuality > 0) {
                        mChannel.setStreamTag(mobileQuality);
                        MyLog.e("mobileQualitymobileQuality", "mobileQualityVerIndex="
                                        + (3 - mChannel.getStreamTag()) + ";"
                                        + mStreamTypeResArrayVer[3 - mChannel.getStreamTag()]
                        );
                        mStreamTxt.setText(mStreamTypeResArrayVer[mChannel.getStreamTag() - 1]);

                        MyLog.e("mobileQualitymobileQuality", "mobileQualityHorIndex="
                                + (mChannel.getStreamTag() - 1) + ";"
                                + mStreamTypeResArrayHor[mChannel.getStreamTag() - 1]
                        );
                        mLandStreamBtn.setText(mStreamTypeResArrayHor[3 - mChannel.getStreamTag()]);
                    }
                    // Settings are enabled for every permission value except 1.
                    if (mDevice.getPermission() != 1) {
                        mSettingBtn.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Asks the web API whether to show the cloud entry for this device. cloudUrl and intervalDay
     * are stored before showRecommendCloudDialog runs, because it reads intervalDay and its
     * buttons read cloudUrl. isShow 1 sets a language-specific icon, may show the dialog and shows
     * the entry; any other value hides the entry. On error, only the activity's dialog is
     * dismissed.
     */
    public void getShowCloudBall() {
        WebApiImpl.getInstance().getCsShowBall(mDevice.getFullNo(), new ResponseListener<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject result) {
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(mActivity, result.toJSONString());
                }
                int isShow = result.getInteger("isShow");
                cloudUrl = result.getString("url");
                intervalDay = result.getInteger("csAdsInterval");

                MyLog.e("S1FunctionIpc", "cloudBall-show=" + result.toString());
                if (isShow == 1) {
                    if (1 == ConfigUtil.getLanguage(mActivity)) {
                        cloudEnter.setImageResource(R.drawable.ic_cloud_playpage);
                    } else if (3 == ConfigUtil.getLanguage(mActivity)) {
                        cloudEnter.setImageResource(R.drawable.ic_cloud_playpage_tw);
                    } else {
                        cloudEnter.setImageResource(R.drawable.ic_cloud_playpage_en);
                    }
                    showRecommendCloudDialog();
                    cloudEnter.setVisibility(View.VISIBLE);
                } else {
                    cloudEnter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(RequestError error) {
                mActivity.dismissDialog();
            }
        });
    }

    /**
     * Shown only outside AP mode, in portrait, when enough days have passed and the device's
     * cloudStorage is 1. The last-tip date is stored per device under CloudTip-Date plus the full
     * number, and is written only when the user taps buy, try or close. Until then the dialog can
     * reappear on every eligible call. Any exception, such as an unparsable stored date, is
     * printed and no dialog appears.
     */
    protected void showRecommendCloudDialog() {
        if (mGlass.isApMode()) {
            return;
        }
        if (mActivity.isLandScape()) {
            return;
        }
        try {
            String localDateStr = MySharedPreference.getString("CloudTip-Date" + mDevice.getFullNo());
            boolean needTip = true;
            final String currentDateStr = DateUtil.getCurrentDate("yyyyMMdd");
            // No stored date means the tip is due. With intervalDay 7 and a stored date three days
            // old, interval is 3 and nothing is shown; at 7 days the dialog appears.
            if (localDateStr != null && !"".equalsIgnoreCase(localDateStr)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
                long diffMs = dateFormat.parse(currentDateStr).getTime() - dateFormat.parse(localDateStr).getTime();
                // The interval is the number of calendar days between the two yyyyMMdd dates.
                int interval = (int) Math.round(diffMs / (24.0 * 60 * 60 * 1000));
                if (interval >= intervalDay) {
                    needTip = true;
                } else {
                    needTip = false;
                }
                MyLog.e("S1FunctionIpc", "98ekdhfkljsdh,localDateStr:" + localDateStr + ";currentDateStr=" + currentDateStr + ";interval=" + interval);
            }
            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(mActivity, "localDateStr:" + localDateStr + ";currentDateStr=" + currentDateStr + ";needTip=" + needTip);
            }
            if (!needTip) {
                return;
            }
            if (1 != mGlass.getChannel().getParent().getCloudStorage()) {
                return;
            }
            // The dialog and its listener are created once and reused. The listener reads the
            // current date at click time.
            if (cloudRecommendBuyDialog == null) {
                cloudRecommendBuyDialog = new PlayCloudAdDialog(mActivity);
                cloudRecommendBuyDialog.setOnClickListener(new UpdateDialog.onClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // Buy logs the click, records today's date, dismisses the dialog and
                            // opens the cloud page in a web view built from cloudUrl.
                            case R.id.cloud_buy_layout://云存储购买
                                AnalysisUtil.analysisClickEvent(
                                        mActivity, "2_play_CloudMoneyBuy",
                                        "2_play_CloudMoneyBuy");
                                MySharedPreference.putString("CloudTip-Date" + mDevice.getFullNo(), DateUtil.getCurrentDate("yyyyMMdd"));
                                cloudRecommendBuyDialog.dismiss();
                                Intent intent = new Intent(mActivity,
                                        JVWebViewActivity.class);
                                intent.putExtra("rightTextRes", R.string.devset_store_help);
                                intent.putExtra("linkUrl", cloudUrl + Url.appendSid() + "&version=new");
                                intent.putExtra("devFullNo",
                                        mDevice.getFullNo());
                                intent.putExtra(
                                        "deviceType",
                                        mDevice.getDeviceType());
                                mActivity.startActivity(intent);
                                break;

                            // Free trial records today's date and stores the device on the
                            // activity for the ad flow. If the cloud_ad_free_help preference is
                            // true, the activity's showAD runs; otherwise the help screen opens
                            // for a result.
                            case R.id.cloud_try_layout:// 免费领取
                                AnalysisUtil.analysisClickEvent(
                                        mActivity, "2_play_CloudADBuy",
                                        "2_play_CloudADBuy");
                                MySharedPreference.putString("CloudTip-Date" + mDevice.getFullNo(), DateUtil.getCurrentDate("yyyyMMdd"));
                                mActivity.devFullNo = mChannel.getParent().getFullNo();
                                mActivity.devType = mChannel.getParent()
                                        .getDeviceType();
                                boolean canPlay = MySharedPreference.getBoolean("cloud_ad_free_help", false);
                                cloudRecommendBuyDialog.dismiss();
                                if (canPlay) {
                                    mActivity.showAD();
                                } else {
                                    Intent cloudIntent = new Intent(mActivity, JVRewardVideoHelpActivity.class);
                                    cloudIntent.putExtra("devFullNo", mChannel.getParent().getFullNo());
                                    mActivity.startActivityForResult(cloudIntent, SelfConsts.WHAT_SET_REQUEST_CODE);
                                }
                                break;
                            // Closing also records today's date, which restarts the intervalDay
                            // countdown.
                            case R.id.update_close:
                                MySharedPreference.putString("CloudTip-Date" + mDevice.getFullNo(), DateUtil.getCurrentDate("yyyyMMdd"));
                                cloudRecommendBuyDialog.dismiss();
                                break;
                        }
                    }
                });
            }
            cloudRecommendBuyDialog.setForce(false).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
