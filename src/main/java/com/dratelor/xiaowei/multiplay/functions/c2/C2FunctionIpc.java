/*
 * Drives the function panel for one playback window of a camera. Buttons start disabled and are
 * turned on step by step as native callbacks arrive in handleNativeCallback: a new picture, the
 * device's capability report, privacy-mask, alarm-light, motor-speed and day/night replies.
 * Callbacks are filtered to this window by comparing arg1 with mGlassNo. The one exception is the
 * motion-alarm message, which is matched by device number instead. User taps go through onClick,
 * and most branches do nothing until isIFrameOk() agrees. The panel sends tag-2 MsgEvent posts
 * with a JSON attachment on EventBus so the play screen can show pan-tilt and alarm icons, and it
 * answers tag-6 posts coming the other way. The state these paths share is held in fields such as
 * bPrivacyEnabled, bPrivacyIng, lightAlarmSupport, dncut_inf and the device's pan-tilt speed.
 */
package com.dratelor.xiaowei.multiplay.functions.c2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.DevInfo;
import com.dratelor.encode.encodebean.OctDayNightCut;
import com.dratelor.encode.encodebean.TimeInfo;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.MarqueeTextView;
import com.dratelor.view.UpdateDialog;
import com.dratelor.view.zoomimagelayout.PlayCloudAdDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.PlayPosition;
import com.dratelor.xiaowei.gdtadvideo.JVRewardVideoHelpActivity;
import com.dratelor.xiaowei.multiplay.adapter.DialogAddDeviceAdapter;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.functions.base.BaseFunctionC2;
import com.dratelor.xiaowei.multiplay.view.VerticalSeekBar;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.octset.JVCloudStorageFreeBuyActivity;
import com.dratelor.xiaowei.octset.JVOCTSetMainActivity;
import com.dratelor.xiaowei.play.JVOctRemoteLinePlayActivity;
import com.dratelor.xiaowei.qradddevice.JVAddByApVideoActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Many names used below are not declared in this class and so come from BaseFunctionC2. These
 * include mDevice, mChannel, mGlass, mActivity, mHandler, the portrait and landscape audio, call,
 * record and stream buttons, and the privacy and voice-call flags. Any change to how the base
 * class fills them affects every callback branch here.
 */
public class C2FunctionIpc extends BaseFunctionC2 {

    private static final String TAG = "C2FunctionIpc";

    /**
     * Bundle keys that carry the grid span count and this window's index from newInstance into
     * onCreate.
     */
    private static final String SPAN_COUNT = "span_count";
    private static final String GLASS_NO = "glass_no";

    /**
     * 选择设备的底部dialog
     */
    private Dialog mBottomDialog;
    /**
     * The views from title down to mSelectedCount belong to the device-select bottom dialog. They
     * stay null until showPlusDialog first inflates dialog_device_select, and are reused on every
     * later show.
     */
    private MarqueeTextView title;
    private FloatingGroupExpandableListView mListView;
    private DialogAddDeviceAdapter mDialogAdapter;
    // 左上角按钮
    private FrameLayout mLeftFlyt;
    /**
     * Hidden as soon as the dialog is built, so only the cancel and confirm controls take clicks.
     */
    private FrameLayout mRightFlyt;
    // 右上角文字
    private TextView mRightText;
    /**
     * Wraps mDialogAdapter so the floating-group list view can pin group headers while scrolling.
     */
    private WrapperExpandableListAdapter mWrapperAdapter;
    // 确定按钮
    private View mSureView;
    // 选中数量
    private TextView mSelectedCount;

    /**
     * The views from here to cloudEnter are found in afterCreateView, and this fragment is
     * registered as their click listener there.
     */
    protected ImageButton mRemoteBtn;
    protected Button mLandRemoteBtn;

    /**
     * Pan-tilt panel. switchYt reads its visibility to decide which way to swap it with
     * mRlytCircleFunctions.
     */
    protected View mYtLyt;
    /**
     * Given a null click listener in afterCreateView.
     */
    public View mBindPointLyt;

    protected ImageButton mClose;
    protected ImageButton upArrow;
    protected ImageButton downArrow;
    protected ImageButton leftArrow;
    protected ImageButton rightArrow;
    /**
     * Sets the pan-tilt speed. Its range is 0 to 255, and a released value below 3 is raised to 3
     * before it is stored on mDevice.
     */
    protected VerticalSeekBar mSeekBar;

    protected Button mBindBtn;
    protected ImageView whiteLight;
    protected ImageView cloudEnter;

    /**
     * Built on first need in showRecommendCloudDialog and kept, so its click handler is attached
     * only once.
     */
    protected PlayCloudAdDialog cloudRecommendBuyDialog;
    // 云存储推荐弹框的间隔天数
    protected int intervalDay = 1;
    /**
     * Base address of the cloud-storage page, filled from the server reply in getShowCloudBall.
     * Until that reply arrives it is empty, and the links built from it start with just the
     * session part.
     */
    protected String cloudUrl = "";

    // 竖屏时底部dialog的高度
    private int mVWindowHeight;

    /**
     * Last day/night reply kept from callback 3895. While it is null, or has no result or light
     * mode, the white-light button does nothing.
     */
    private OctDayNightCut dncut_inf;

    /**
     * Copies only the span count and window index out of params into a fresh Bundle. A key missing
     * from params arrives as 0, because Bundle.getInt returns 0 for absent keys.
     */
    public static C2FunctionIpc newInstance(Bundle params) {
        C2FunctionIpc fragment = new C2FunctionIpc();
        Bundle args = new Bundle();
        args.putInt(SPAN_COUNT, params.getInt(SPAN_COUNT));
        args.putInt(GLASS_NO, params.getInt(GLASS_NO));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_function_ipc;
    }

    /**
     * With no arguments, mSpanCount and mGlassNo keep whatever values the base class gave them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSpanCount = getArguments().getInt(SPAN_COUNT);
            mGlassNo = getArguments().getInt(GLASS_NO);
        }
    }

    /**
     * Looks up every control in the inflated root and routes its clicks to onClick. The cloud
     * button is hidden here and shown later by the new-picture callback or by the server reply in
     * getShowCloudBall.
     */
    @Override
    protected void afterCreateView() {
        this.mRemoteBtn = (ImageButton) mRootView.findViewById(R.id.btn_remote);
        this.mLandRemoteBtn = (Button) mRootView.findViewById(R.id.btn_land_remote);
        this.mYtLyt = mRootView.findViewById(R.id.yt_layout);
        this.mBindPointLyt = mRootView.findViewById(R.id.bind_point_layout);
        mBindPointLyt.setOnClickListener(null);
        this.mClose = (ImageButton) mRootView.findViewById(R.id.btn_close);
        this.upArrow = (ImageButton) mRootView.findViewById(R.id.btn_up);
        this.downArrow = (ImageButton) mRootView.findViewById(R.id.btn_down);
        this.leftArrow = (ImageButton) mRootView.findViewById(R.id.btn_left);
        this.rightArrow = (ImageButton) mRootView.findViewById(R.id.btn_right);
        mSeekBar = (VerticalSeekBar) mRootView.findViewById(R.id.verticalSeekBar);
        this.mBindBtn = (Button) mRootView.findViewById(R.id.bind_point);
        whiteLight = (ImageView) mRootView.findViewById(R.id.white_light);
        cloudEnter = (ImageView) mRootView.findViewById(R.id.cloud_enter);
        cloudEnter.setVisibility(View.GONE);
        mRemoteBtn.setOnClickListener(this);
        mLandRemoteBtn.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
        whiteLight.setOnClickListener(this);
        cloudEnter.setOnClickListener(this);
        // Portrait height for the bottom dialog is the screen height minus margin_50. This depends
        // on mScreenHeight already being set, which the getRealMetrics override below does. For
        // example, a 1920 px screen with margin_50 resolving to 150 px gives 1770 px.
        mVWindowHeight = mScreenHeight - mActivity.getResources().getDimensionPixelSize(R.dimen.margin_50);
    }

    /**
     * Everything starts disabled here. Capture, record, remote and stream controls come back
     * through enableFunctions when the first picture arrives.
     */
    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {
        disableFunctions();

        // All four arrows share one touch-listener class, which works out direction and sign from
        // the view id on each event.
        upArrow.setOnTouchListener(new MyLongClickListener());
        downArrow.setOnTouchListener(new MyLongClickListener());
        leftArrow.setOnTouchListener(new MyLongClickListener());
        rightArrow.setOnTouchListener(new MyLongClickListener());

        mSeekBar.setMaxProgress(255);
        mSeekBar.setOnSlideChangeListener(new VerticalSeekBar.SlideChangeListener() {
            @Override
            public void onStop(VerticalSeekBar seekBar, int progress) {
                // Enforces a floor of 3 on the speed: a slider released at 1 stores 3, while 200
                // stores 200. MyLongClickListener later uses the stored speed as the magnitude of
                // x or y.
                if (progress < 3) {
                    progress = 3;
                }
                mDevice.setYtSpeed(progress);
            }

            @Override
            public void onStart(VerticalSeekBar seekBar, int progress) {

            }

            @Override
            public void onProgress(VerticalSeekBar seekBar, int progress) {

            }
        });
    }

    @Override
    public void handleEventBus(MsgEvent event) {
        if (event.getMsgTag() == 6) {
            try {
                JSONObject object = new JSONObject(event.getAttachment());
                String type = object.optString("type");
                if (TextUtils.equals("doSetting", type)) {
                    doSetting();
                } else if (TextUtils.equals("userOpt", type)) {
                    // 收到用户手动关闭或开启音频
                    isUserOpt = true;
                    isUserOptAudioOpen = object.optBoolean("audioOpen");
                    // Keeps the portrait and landscape audio icons in step with the user's choice.
                    if (isUserOptAudioOpen) {
                        mAudioBtn.setImageResource(R.drawable.selector_multi_audio_on);
                        mLandAudioBtn.setBackgroundResource(R.drawable
                                .selector_multi_land_audio_on);
                    } else {
                        mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
                        mLandAudioBtn.setBackgroundResource(R.drawable
                                .selector_multi_land_audio_off);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the panel into its "no picture yet" state. It is called from afterActivityCreated and
     * again on the UI thread after a connection-change callback. The audio button stays enabled
     * with an icon that follows the channel's listening state, and settings stays enabled.
     * Capture, record, call, stream, pan-tilt and remote are turned off. Any exception, for
     * example from a view that has not been set yet, is printed and the rest of the method is
     * skipped.
     */
    protected void disableFunctions() {
        MyLog.e("asdfdfsd", "C2-Func-disableFunctions");
        try {
            mCallBtn.setEnabled(false);
            if (mChannel.isLisening()) {
                mAudioBtn.setEnabled(true);
                mAudioBtn.setImageResource(R.drawable.selector_multi_audio_on);
            } else {
                mAudioBtn.setEnabled(true);
                mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
            }
            mStreamContainer.setEnabled(false);
            mStreamTxt.setEnabled(false);
            mSettingBtn.setEnabled(true);
            mCaptureBtn.setEnabled(false);
            mRecordBtn.setEnabled(false);
            mYtBtn.setEnabled(false);
            mRemoteBtn.setEnabled(false);

            // Resets the record and call icons to their idle images, so a recording or call shown
            // before the drop is no longer displayed.
            mRecordBtn.setBackgroundResource(R.drawable.selector_multi_record_start);
            mCallBtn.setBackgroundResource(R.drawable.selector_multi_call);
            mLytDoubleCall.setVisibility(View.GONE);

            mLandCallBtn.setEnabled(false);
            if (mChannel.isLisening()) {
                mLandAudioBtn.setEnabled(true);
                mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_on);
            } else {
                mLandAudioBtn.setEnabled(true);
                mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
            }
            mLandCaptureBtn.setEnabled(false);
            mLandRecordBtn.setEnabled(false);
            mLandRemoteBtn.setEnabled(false);
            mLandPrivacyMaskBtn.setEnabled(false);
            // The landscape alarm-light button is hidden. Callback 3892 shows it again when the
            // device reports the alarm light as sounding.
            mLandAlarmLightBtn.setVisibility(View.GONE);
            mLandRecordBtn.setBackgroundResource(R.drawable.selector_multi_land_record);
            // This sets the landscape audio image again from the listening state.
            mLandAudioBtn.setBackgroundResource(mChannel.isLisening() ? R.drawable.selector_multi_land_audio_on : R.drawable.selector_multi_land_audio_off);
            mLandCallBtn.setBackgroundResource(R.drawable.selector_multi_land_call);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every new picture callback. Capture and record are always enabled here. Remote
     * playback and stream switching depend on permission. Permission 1, which the capability
     * branch below handles as a shared account, needs the device's playback switch and
     * stream-change switch to equal 1. Any other permission enables stream switching outright and
     * enables remote playback unless getIsFish() is 1.
     */
    protected void enableFunctions() {
        try {
            mCaptureBtn.setEnabled(true);
            mRecordBtn.setEnabled(true);

            mLandCaptureBtn.setEnabled(true);
            mLandRecordBtn.setEnabled(true);

            mRecordBtn.setBackgroundResource(R.drawable.selector_multi_record_start);
            mLandRecordBtn.setBackgroundResource(R.drawable.selector_multi_land_record);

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
                // Shared accounts keep the privacy-mask button disabled. For other accounts this
                // method leaves it alone, and the capability callback 3856 sets it.
                mLandPrivacyMaskBtn.setEnabled(false);
            } else {
                if (1 == mDevice.getIsFish()) {
                    mRemoteBtn.setEnabled(false);
                    mLandRemoteBtn.setEnabled(false);
                } else {
                    mRemoteBtn.setEnabled(true);
                    mLandRemoteBtn.setEnabled(true);
                }
                mStreamContainer.setEnabled(true);
                mStreamTxt.setEnabled(true);
                mLandStreamBtn.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_remote:
            case R.id.btn_land_remote:
                if (isIFrameOk()) {
                    doRemote();
                }
                break;
            case R.id.btn_yt:
                // bPrivacyIng stays true for 3 seconds after a successful privacy-mask change (see
                // case 3891). During that time the pan-tilt panel refuses to open and shows a
                // toast instead.
                if (bPrivacyIng) {// 隐私遮蔽操作中
                    ToastUtil.show(mActivity, R.string.privacying_do_nothing);
                    break;
                }
                if (isIFrameOk()) {
                    // With the mask on, the pan-tilt toggle is replaced by a dialog. A shared
                    // account gets an information-only message; an owner gets the option to switch
                    // the mask off.
                    if (bPrivacyEnabled) {
                        if (mDevice.getPermission() == 1) {
                            showPrivacyDialog(R.string.share_privacy_mask_enable_use_ptz);
                        } else {
                            showPrivacyDialog(R.string.privacy_mask_enable_use_ptz);
                        }
                    } else {
                        switchYt();
                    }
                }
                break;
            case R.id.btn_close:
                if (isIFrameOk()) {
                    switchYt();
                }
                break;
            case R.id.btn_setting:
                if (isIFrameOk()) {
                    doSetting();
                }
                break;
            case R.id.white_light:
                if (isIFrameOk()) {
                    // Needs a stored day/night reply with a light mode. The help dialog appears
                    // only when switching into AutoWhite. set_dncut_param then sends the toggled
                    // mode in either case.
                    if (dncut_inf != null && dncut_inf.getResult() != null && dncut_inf.getResult().getLightMode() != null) {
                        // 当前不是全彩模式时弹框提示
                        if (!dncut_inf.getResult().getLightMode().equals("AutoWhite")) {
                            showHelpDialog();
                        }
                        set_dncut_param();
                    } else {
                        // Returning here has the same effect as the break below, because nothing
                        // follows the switch.
                        return;
                    }
                }
                break;
            case R.id.cloud_enter:
                if (isIFrameOk()) {
                    // In AP mode this button shows the Wi-Fi setting icon chosen in the
                    // new-picture branch and opens the AP add flow. The parent device's number and
                    // credentials are passed along.
                    if (mGlass.isApMode()) {
                        Intent intent = new Intent(mActivity, JVAddByApVideoActivity.class);
                        intent.putExtra("needBind", mActivity.needBind);
                        intent.putExtra("qrDeviceNum", mChannel.getParent().getFullNo());
                        intent.putExtra("connWay", 3);
                        intent.putExtra("user", mChannel.getParent().getUser());
                        intent.putExtra("pwd", mChannel.getParent().getPwd());
                        intent.putExtra("connectIndex", 0);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, JVCloudStorageFreeBuyActivity.class);
                        intent.putExtra("title", getResources().getString(R.string.cloud_get_programme));
                        // The link is built as cloudUrl, then the session part from
                        // Url.appendSid(), then "&version=new".
                        intent.putExtra("linkUrl", cloudUrl + Url.appendSid() + "&version=new");
                        intent.putExtra("devFullNo", mChannel.getParent().getFullNo());
                        intent.putExtra("deviceType", mChannel.getParent().getDeviceType());
                        mActivity.startActivity(intent);
                    }
                }
                break;
            case R.id.bind_point:
                if (isIFrameOk()) {
                    // Allows at most six bound positions: with six or more already bound the user
                    // only sees a toast. A pending point that overlaps an existing one is refused
                    // next. Only then does the device picker open.
                    if (mActivity.playPositionArrayList != null
                            && mActivity.playPositionArrayList.size() >= 6) {
                        ToastUtil.show(mActivity, R.string.area_outrange);
                    } else if (mActivity.positionView.hasOverlapPoint()) {
                        ToastUtil.show(mActivity, R.string.overlay_point);
                    } else {
                        showPlusDialog();
                    }
                }
                break;
            // showPlusDialog runs first because it creates mRightText on first use. Setting the
            // text before that call would hit a null view.
            case R.id.lyt_pager:
                // 显示选择调用的底部列表dialog
                if (isIFrameOk()) {
                    showPlusDialog();
                    mRightText.setText(R.string.deselect_all);
                }
                break;
            // 处理设备列表dialog
            case R.id.left_btn:
                // 取消
                if (isIFrameOk()) {
                    if (mBottomDialog.isShowing()) {
                        mBottomDialog.dismiss();
                        mRightText.setText(R.string.deselect_all);
                    }
                }
                break;
            // The current region is a string of the form "x-y", split on the dash into
            // percentages. For example, "0.25-0.6" gives x 0.25 and y 0.6. A loading dialog is
            // shown here and dismissed by the bind request's callbacks. The unparsed region string
            // is also sent to the server.
            case R.id.lyt_sure:
                // 确定
                if (isIFrameOk()) {
                    Device selectedDevice = mDialogAdapter.getSelectedDevice();
                    if (selectedDevice != null) {
                        PlayPosition playPosition = new PlayPosition();
                        String region = mActivity.positionView.getCurrentRegion();
                        String[] split = region.split("-");
                        float x = Float.parseFloat(split[0]);
                        float y = Float.parseFloat(split[1]);
                        playPosition.setxPercent(x);
                        playPosition.setyPercent(y);
                        playPosition.setPosName(selectedDevice.getNickName());
                        playPosition.setPosYstNum(selectedDevice.getFullNo());
                        mActivity.createDialog("", true);
                        addDevToWCList(mActivity.mDeviceNo, selectedDevice.getFullNo(), mActivity
                                .positionView.getCurrentRegion(), playPosition);
                    } else {
                        ToastUtil.show(mActivity, R.string.select_device);
                    }
                }
                break;
        }
    }

    /**
     * Stops running functions and hides the white-light button, then opens remote playback for
     * result. The intent carries this window's index, channel and credentials. If the screen is
     * landscape, the activity is forced to portrait first and the new screen is told horizon true.
     */
    protected void doRemote() {
        stopAllFunc();

        whiteLight.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setClass(mActivity, JVOctRemoteLinePlayActivity.class);
        intent.putExtra("titleStrId", R.string.remote_play);
        intent.putExtra("devFullNo", mDevice.getFullNo());
        intent.putExtra("connectIndex", mGlassNo);
        intent.putExtra("connected", true);
        intent.putExtra("type", mDevice.getType());
        intent.putExtra("isApConnect", mGlass.isApMode());
        intent.putExtra("channelIndex", mChannel.getChannel());
        intent.putExtra("isSupportRecordIndex", mDevice.isSupportRecordIndex());
        intent.putExtra("user", mDevice.getUser());
        intent.putExtra("password", mDevice.getPwd());
        if (isLandscape()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            intent.putExtra("horizon", true);
        } else {
            intent.putExtra("horizon", false);
        }
        // 默认有卡
        intent.putExtra("hasCard", true);
        mActivity.startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
    }

    /**
     * Swaps the pan-tilt panel and the circle function panel with opposite slide animations. The
     * incoming view is made visible before its in-animation starts. The outgoing view is set GONE
     * from the start callback of its out-animation.
     */
    protected void switchYt() {
        if (mYtLyt.getVisibility() == View.VISIBLE) {
            mRlytCircleFunctions.setVisibility(View.VISIBLE);
            Animation inAni = AnimationUtils.loadAnimation(getContext(), R.anim
                    .player_function_left_in);
            mRlytCircleFunctions.startAnimation(inAni);
            Animation outAni = AnimationUtils.loadAnimation(getContext(), R.anim
                    .player_function_right_out);
            outAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mYtLyt.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mYtLyt.startAnimation(outAni);
        } else {
            mYtLyt.setVisibility(View.VISIBLE);
            Animation inAni = AnimationUtils.loadAnimation(getContext(), R.anim
                    .player_function_right_in);
            mYtLyt.startAnimation(inAni);
            Animation outAni = AnimationUtils.loadAnimation(getContext(), R.anim
                    .player_function_left_out);
            outAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mRlytCircleFunctions.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mRlytCircleFunctions.startAnimation(outAni);
        }
    }

    /**
     * Called from the settings button and from tag-6 "doSetting" events. It stops running
     * functions and captures the current frame through FunctionUtil.capture, passing the file path
     * as imgpath. Settings then opens for result under the same request code as remote playback.
     */
    private void doSetting() {
        stopAllFunc();
        whiteLight.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setClass(mActivity, JVOCTSetMainActivity.class);
        intent.putExtra("connected", true);
        intent.putExtra("connectIndex", mGlassNo);
        intent.putExtra("imgpath", FunctionUtil.capture(mGlassNo));
        intent.putExtra("user", mDevice.getUser());
        intent.putExtra("pwd", mDevice.getPwd());
        intent.putExtra("isApConnect", mGlass.isApMode());
        intent.putExtra("deviceType", mDevice.getDeviceType());
        intent.putExtra("devFullNo", mDevice.getFullNo());
        mActivity.startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
    }

    /**
     * 通知play显示摇头图标
     *
     * @param direction 1上 2下 3左 4右
     */
    private void showYtIconInPlay(int direction) {
        // Tag-2 events with a JSON attachment are how this panel drives icons on the play screen.
        // Here type is yt, subType is show, and direction carries the code documented above. A
        // failed put is only printed, and the event is posted with whatever fields were added.
        MsgEvent cEvent = new MsgEvent();
        cEvent.setMsgTag(2);
        JSONObject cObject = new JSONObject();
        try {
            cObject.put("type", "yt");
            cObject.put("subType", "show");
            cObject.put("direction", direction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cEvent.setAttachment(cObject.toString());
        EventBus.getDefault().post(cEvent);
    }

    /**
     * 通知play显示或隐藏报警音图标，横屏时不通知
     */
    private void showAlarmSound(boolean tag) {
        // In landscape nothing is posted, so the play screen's alarm icon keeps its last state.
        if (isLandscape()) {
            return;
        }
        MsgEvent cEvent = new MsgEvent();
        cEvent.setMsgTag(2);
        JSONObject cObject = new JSONObject();
        try {
            cObject.put("type", "alarmSound");
            if (tag) {
                cObject.put("subType", "show");
            } else {
                cObject.put("subType", "hidden");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cEvent.setAttachment(cObject.toString());
        EventBus.getDefault().post(cEvent);
    }

    /**
     * 通知play隐藏摇头图标
     */
    private void hiddenYtIconInPlay() {
        // Sent on every finger release in MyLongClickListener, so the pan-tilt icon shown during a
        // press disappears.
        MsgEvent cEvent = new MsgEvent();
        cEvent.setMsgTag(2);
        JSONObject cObject = new JSONObject();
        try {
            cObject.put("type", "yt");
            cObject.put("subType", "hidden");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cEvent.setAttachment(cObject.toString());
        EventBus.getDefault().post(cEvent);
    }

    @Override
    public void handleNativeCallback(int what, int arg1, int arg2, Object obj) {
        if (what == SelfConsts.WHAT_ALARM_TYPE_MOVE_MSG) {
            MyLog.e(TAG, "alarmSound-alarming dev--=" + obj + "mDevice.isSupportAlarmSound()=" + mDevice.isSupportAlarmSound());
            if (obj != null && obj.toString().equalsIgnoreCase(mDevice.getFullNo()) && mDevice.isSupportAlarmSound()) {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SettingsUtil.getAlarmLight(arg1, 0, 3, mDevice.getUser(), mDevice.getPwd());
                MyLog.e(TAG, "alarmSound-alarming -get Alarming state");
            }
            return;
        }
        // All remaining callbacks carry the window index in arg1. Those meant for other windows
        // are ignored.
        if (arg1 != mGlassNo) {
            return;
        }
        switch (what) {
            // Any result other than 1 is handled as a lost connection. Loading dialogs close. For
            // a fish-eye device owned by this user, the bind picker and add-point layout close
            // too. The UI-thread runnable then tells the play screen to drop its recording and
            // calling hints and disables the panel again.
            case 161:
                // 处理连接状态
                MyLog.e(TAG, "CALL_CONNECT_CHANGE=0xA1:glassNo=" + arg1 + ";result=" + arg2);
                if (arg2 != 1) {
                    if (mActivity == null) {
                        return;
                    }

                    mActivity.dismissDialog();
                    if (mActivity.isFish && mActivity.fishDevOwner) {
                        if (mBottomDialog != null && mBottomDialog.isShowing()) {
                            mBottomDialog.dismiss();
                        }
                        mActivity.dismissAddPointLayout();
                    }

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 隐藏录像/通话提示
                            MsgEvent cEvent = new MsgEvent();
                            cEvent.setMsgTag(2);
                            JSONObject cObject = new JSONObject();
                            try {
                                cObject.put("type", "dismissRecordingCalling");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            cEvent.setAttachment(cObject.toString());
                            EventBus.getDefault().post(cEvent);

                            disableFunctions();
                        }
                    });
                }
                break;
            case JVStreamConst.WHAT_CALL_NORMAL_DATA:
                try {
                    MyLog.v(TAG, "898098778899-O-jdlfjsjd-Function-CALL_NORMAL_DATA=0xA2;what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2 + ";streamTag="
                            + mChannel.getStreamTag() + ";subStreamNum=" + mChannel.getParent().getSubStreamNum());
                    // The label arrays are indexed from opposite ends. With two sub-streams and
                    // streamTag 1, the portrait label is ArrayVer2[0] and the landscape label is
                    // ArrayHor2[2-1] = ArrayHor2[1]. With three sub-streams and octStreamTag 3,
                    // the portrait label is ArrayVer3[2] and the landscape label is ArrayHor3[0].
                    // An index outside an array is caught and leaves the labels unchanged.
                    if (2 == mChannel.getParent().getSubStreamNum()) {
                        mStreamTxt.setText(mStreamTypeResArrayVer2[mChannel.getStreamTag() - 1]);
                        mLandStreamBtn.setText(mStreamTypeResArrayHor2[mChannel.getParent().getSubStreamNum() - mChannel.getStreamTag()]);
                    } else {
                        mStreamTxt.setText(mStreamTypeResArrayVer3[mChannel.getOctStreamTag() - 1]);
                        mLandStreamBtn.setText(mStreamTypeResArrayHor3[mChannel.getParent().getSubStreamNum() - mChannel.getOctStreamTag()]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyLog.e("asdfdfsd", "C2-Func-OFrame");
                // When a stream change was requested, the first data after it clears the flag. If
                // recording was running, it is stopped, and 2 seconds later the user is told the
                // stream changed and switchRecord(false) runs on mHandler.
                if (null != mGlass && mGlass.isStreamStartToChange()) {
                    MyLog.e("asdfdfsd", "C2-Func-OFrame -1");
                    mGlass.setStreamStartToChange(false);
                    if (mChannel.isRecording()) {
                        MyLog.e("asdfdfsd", "C2-Func-OFrame -2");
                        stopRecord();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyLog.e("asdfdfsd", "C2-Func-OFrame -3");
                                ToastUtil.show(mActivity, R.string.video_change);
                                switchRecord(false);
                            }
                        }, 2 * 1000);
                    }
                }
                break;
            case JVStreamConst.WHAT_CALL_NEW_PICTURE:
                // 设置按钮可点状态
                // 设置可点
                enableFunctions();
                // The white-light button is shown only during a two-way voice call on a device
                // whose capability report included dual-light support. Otherwise it is hidden.
                if (null != mChannel && !mChannel.isSingleVoice() && mChannel.isVoiceCall()) {
                    if (lightAlarmSupport) {
                        whiteLight.setVisibility(View.VISIBLE);
                    }
                } else {
                    whiteLight.setVisibility(View.GONE);
                }
                // 录像判断
                if (mChannel.isRecording()) {
                    showRecordState();
                }

                MyLog.v(TAG, "898098778899-I-CALL_NEW_PICTURE=0xA9;what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2);

                if (mGlass.isApMode()) {
                    // Language codes 1 and 3 each select their own AP Wi-Fi icon, and any other
                    // value uses a third drawable.
                    if (1 == ConfigUtil.getLanguage(mActivity)) {
                        cloudEnter.setImageResource(R.drawable.ic_ap_wifi_set);
                    } else if (3 == ConfigUtil.getLanguage(mActivity)) {
                        cloudEnter.setImageResource(R.drawable.ic_ap_wifi_set_tw);
                    } else {
                        cloudEnter.setImageResource(R.drawable.ic_ap_wifi_set_en);
                    }
                    cloudEnter.setVisibility(View.VISIBLE);
                } else {
                    // For permission 0 only, and only when the user is not admin or the password
                    // is not empty, the server is asked whether to show the cloud button.
                    if (mChannel.getParent().getPermission() == 0 && (!"admin".equalsIgnoreCase(mDevice.getUser()) || !"".equalsIgnoreCase(mDevice.getPwd()))) {//不是admin用户或者密码不为空
                        getShowCloudBall();
                    }
                }
                break;
            // Handles the capability report only when its error code is 0. It refreshes the audio
            // icons, stores record-index, 3D-locate and dual-light support on the device, and asks
            // for the alarm-light state when dual light is supported. It sets the call mode,
            // enables pan-tilt, syncs time in AP mode and applies the fish-eye lockout. It asks
            // for privacy-mask state if that is supported, then applies the permission rules. The
            // loading dialog is dismissed only on this success path.
            case 3856://ipc 获取设备支持的功能
                try {
                    DevInfo obj_devInfo = (DevInfo) obj;
                    if (obj_devInfo.getError().getErrorcode() == 0) {
                        if (mChannel.isLisening()) {
                            mAudioBtn.setEnabled(true);
                            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_on);
                        } else {
                            mAudioBtn.setEnabled(true);
                            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
                        }
                        if (mChannel.isLisening()) {
                            mLandAudioBtn.setEnabled(true);
                            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_on);
                        } else {
                            mLandAudioBtn.setEnabled(true);
                            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
                        }

                        boolean isSupportRecordIndex = obj_devInfo.getResult().isbSupportRecordIndex();
                        MyLog.e(TAG, "isSupportRecordIndex=" + isSupportRecordIndex);
                        mDevice.setSupportRecordIndex(isSupportRecordIndex);
                        //是否支持3D定位
                        boolean is3dTouchSupport = obj_devInfo.getResult().isbSupport3DLocate();
                        mDevice.setSupport3DLocate(is3dTouchSupport);
                        MyLog.e(TAG, "is3dTouchSupport=" + is3dTouchSupport);
                        if (is3dTouchSupport) {
                            m3dTouchTip.setVisibility(View.VISIBLE);
                        } else {
                            m3dTouchTip.setVisibility(View.GONE);
                        }

                        lightAlarmSupport = obj_devInfo.getResult().isBDualLightSupport();
                        MyLog.e(TAG, "lightAlarmSupport=" + lightAlarmSupport);
                        mDevice.setSupportAlarmSound(lightAlarmSupport);//双光报警是否支持
                        if (lightAlarmSupport) {//获取报警灯状态
                            SettingsUtil.getAlarmLight(arg1, 0, 3, mDevice.getUser(), mDevice.getPwd());
                            MyLog.e(TAG, "alarmSound-alarming -get Alarming state");
                        }
                        boolean chatSupport = obj_devInfo.getResult().isBChatSupport();
                        MyLog.e(TAG, "chatSupport=" + chatSupport);

                        if (chatSupport) {
                            String chatMode = obj_devInfo.getResult().getRemoteChatAudioMode();
                            MyLog.e(TAG, "chatMode=" + chatMode);
                            // ONE_WAY marks the channel as single-voice and TWO_WAY as duplex, and
                            // both enable the call buttons. Any other mode string leaves the call
                            // buttons as disableFunctions set them.
                            if (chatMode.equalsIgnoreCase("ONE_WAY")) {
                                mChannel.setSingleVoice(true);
                                mCallBtn.setEnabled(true);
                                mLandCallBtn.setEnabled(true);
                            } else if (chatMode.equalsIgnoreCase("TWO_WAY")) {
                                mChannel.setSingleVoice(false);
                                mCallBtn.setEnabled(true);
                                mLandCallBtn.setEnabled(true);
                            }
                        } else {
                            mCallBtn.setEnabled(false);
                            mLandCallBtn.setEnabled(false);
                        }

                        boolean ptzTimeLine = obj_devInfo.getResult().isbSupportTimePointPlay();
                        MyLog.e(TAG, "ptzTimeLine=" + ptzTimeLine);
                        mChannel.setSupportRemoteTimeLine(ptzTimeLine);

                        boolean ptzSupport = obj_devInfo.getResult().isBPtzSupport();
                        MyLog.e(TAG, "ptzSupport=" + ptzSupport);
                        mYtBtn.setEnabled(ptzSupport);

                    /*对于ap模式的设备 在跟设备连上时同步时间*/
                        if (mGlass.isApMode()) {
                            SettingsUtil.octGetDeviceTime(arg1, mDevice.getUser(), mDevice.getPwd());
                        }
                        //鱼眼设备的功能项不响应
                        if (obj_devInfo.getResult().isBFishEye()) {
                            mSettingBtn.setEnabled(false);
                            mRemoteBtn.setEnabled(false);
                            mLandRemoteBtn.setEnabled(false);
                            mCallBtn.setEnabled(false);
                            mLandCallBtn.setEnabled(false);
                            mLandPrivacyMaskBtn.setEnabled(false);
                            mYtBtn.setEnabled(false);
                        }
                        //处理隐私遮蔽功能
                        if (obj_devInfo.getResult().isbSupportPrivacyHide()) {
                            // The landscape privacy button is shown only when isCloseState is
                            // false. Its current state is then requested, and the reply arrives as
                            // callback 3890.
                            if (!isCloseState) {
                                mLandPrivacyMaskBtn.setVisibility(View.VISIBLE);
                            }
                            bSupportPrivacyHide = true;
                            SettingsUtil.octGetPrivacyMask(arg1, 0, mDevice.getUser(), mDevice.getPwd());
                        } else {
                            bSupportPrivacyHide = false;
                            mLandPrivacyMaskBtn.setVisibility(View.GONE);
                        }
                        MyLog.e(TAG, "bSupportPrivacyHide=" + obj_devInfo.getResult().isbSupportPrivacyHide());

                        // This block runs after the fish-eye block, so it decides the final
                        // enabled state of the settings and privacy buttons.
                        if (mDevice.getPermission() == 1) {//分享账号 无设置权限
                            mSettingBtn.setEnabled(false);
                            mLandPrivacyMaskBtn.setEnabled(false);
                        } else {
                            mSettingBtn.setEnabled(true);
                            mLandPrivacyMaskBtn.setEnabled(true);
                        }
                        mActivity.dismissDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3878:
                // 获取到设备时间后同步为手机时间
                try {
                    // The device's own time object is passed back with the phone's current date
                    // and time, and only after the read succeeded.
                    TimeInfo obj_timeInfo = (TimeInfo) obj;
                    if (obj_timeInfo.getError().getErrorcode() == 0) {
                        SettingsUtil.setTime(arg1, 3, DateUtil.getCurrentDateAndTime(), 0, obj_timeInfo, mDevice.getUser(), mDevice.getPwd(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4081:
                // 聊天音视频流回调
                MyLog.v(TAG, "OCT_CHAT_STREAM_BACK=0xE8;what=" + what + ";arg1=" + arg1 + ";arg2=" + arg2);
                // Outcomes of a chat-stream request. arg2 1 means the call started, 0 means it
                // ended and 1017 means the device reports a call already running. The loading
                // dialog is dismissed first whatever arg2 is.
                mActivity.dismissDialog();
                if (null != mChannel) {
                    if (arg2 == 1) {
                        mChannel.setVoiceCall(true);
                        mActivity.isVoiceCalling = true;
                        if (mChannel.isSingleVoice()) {
                            // 单工模式
                            if (isLongClick) {
                                ToastUtil.show(mActivity, R.string.voice_tips1);
                            } else {
                                stopSingleCall();
                            }
                        } else {
                            // Duplex mode starts sending microphone audio and resumes playback on
                            // this window. It also fetches the day/night state on a separate
                            // thread so the white-light icon can be drawn.
                            FunctionUtil.startRecordSendAudio(arg1);
                            FunctionUtil.resumeAudio(arg1);
                            if (lightAlarmSupport) {
                                whiteLight.setVisibility(View.VISIBLE);
                            }
                            new GetDNCUTThread().start();//获取当双工通话时灯光功能的状态
                        }
                    } else if (arg2 == 0) {
                        // An end notice for a call this channel does not consider active is
                        // ignored.
                        if (null != mChannel && !mChannel.isVoiceCall()) {
                            return;
                        }
                        mActivity.isVoiceCalling = false;
                        if (null != mChannel && mChannel.isVoiceCall() && mChannel.isSingleVoice()) {
                            // Audio resumes after a single-voice call if the user last chose audio
                            // on, or if the user never toggled audio at all.
                            if (isUserOptAudioOpen) {
                                startAudio();
                            }
                            if (!isUserOpt) {
                                mActivity.dismissDialog();
                                startAudio();
                            }
                        }
                        whiteLight.setVisibility(View.GONE);
                        mChannel.setVoiceCall(false);
                        if (mChannel.isSingleVoice()) {
                            resetSingleState();
                        } else {
                            resetDoubleState();
                        }
                    } else if (arg2 == 1017) {
                        if (mChannel.isSingleVoice()) {
                            resetSingleState();
                        } else {
                            resetDoubleState();
                        }
                        ToastUtil.show(mActivity, R.string.has_calling);
                    }
                }
                break;
            case 3890:
                //获取隐私遮蔽状态
                try {
                    // The reply holds result.bEnable. When it is true, running functions stop and
                    // the pan-tilt panel closes if open. The flag is stored for onClick's privacy
                    // check.
                    com.alibaba.fastjson.JSONObject json_privacy = (com.alibaba.fastjson.JSONObject) obj;
                    com.alibaba.fastjson.JSONObject json_bEnable = json_privacy.getJSONObject("result");
                    if (json_bEnable != null) {
                        if (json_bEnable.getBoolean("bEnable")) {
                            stopAllFunc();
                            if (mYtLyt.getVisibility() == View.VISIBLE) {
                                switchYt();
                            }
                            bPrivacyEnabled = true;
                            mLandPrivacyMaskBtn.setBackgroundResource(R.drawable.selector_multi_land_privacy_mask_off);
                        } else {
                            bPrivacyEnabled = false;
                            mLandPrivacyMaskBtn.setBackgroundResource(R.drawable.selector_multi_land_privacy_mask_on);
                        }
                        MyLog.e(TAG, "bSupportPrivacyHide-Enable=" + json_bEnable.getBoolean("bEnable"));
                    }
                    // Shared accounts see the state only through the pressed-style icons on a
                    // disabled button.
                    if (mDevice.getPermission() == 1) {
                        mLandPrivacyMaskBtn.setEnabled(false);
                        if (bPrivacyEnabled) {
                            mLandPrivacyMaskBtn.setBackgroundResource(R.drawable.icon_multi_land_privacy_mask_off_pressed);
                        } else {
                            mLandPrivacyMaskBtn.setBackgroundResource(R.drawable.icon_multi_land_privacy_mask_on_pressed);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3891://设置隐私遮蔽结果
                // Success flips the local flag rather than asking the device again. bPrivacyIng is
                // set for 3 seconds, using a Handler created inside the UI-thread runnable, to
                // block the pan-tilt toggle. Any non-zero result only shows a failure toast.
                if (arg2 == 0) {
                    bPrivacyEnabled = !bPrivacyEnabled;
                    bPrivacyIng = true;
                    if (bPrivacyEnabled) {
                        stopAllFunc();
                        if (mYtLyt.getVisibility() == View.VISIBLE) {
                            switchYt();
                        }
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bPrivacyEnabled) {
                                mLandPrivacyMaskBtn.setBackgroundResource(R.drawable.selector_multi_land_privacy_mask_off);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bPrivacyIng = false;
                                    }
                                }, 3 * 1000);
                            } else {
                                mLandPrivacyMaskBtn.setBackgroundResource(R.drawable.selector_multi_land_privacy_mask_on);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bPrivacyIng = false;
                                    }
                                }, 3 * 1000);
                            }
                        }
                    });
                } else {
                    ToastUtil.show(mActivity, R.string.devset_fail);
                }
                MyLog.e(TAG, "bSupportPrivacyHide-setErrorCode=" + arg2);
                break;
            // Alarm-light polling loop. Each reply reporting the alarm as sounding shows the
            // landscape button and the play-screen icon, then asks again after 1000 ms. That next
            // reply lands back here, so polling continues until a reply says the alarm stopped,
            // which hides both icons.
            case 3892:
                try {
                    MyLog.e(TAG, "alarmSound-get State callback，=" + obj.toString());
                    com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) obj;
                    com.alibaba.fastjson.JSONObject json_error = object.getJSONObject("error");
                    if (json_error.getInteger("errorcode") == 0) {
                        com.alibaba.fastjson.JSONObject json_result = object.getJSONObject("result");
                        if (json_result.getBoolean("bAlarmLightAlarming")) {
                            mChannel.setAlarmSounding(true);
                            mLandAlarmLightBtn.setVisibility(View.VISIBLE);
                            showAlarmSound(true);
                            //每1000ms主动请求一次
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SettingsUtil.getAlarmLight(arg1, 0, 3, mDevice.getUser(), mDevice.getPwd());
                                    MyLog.e(TAG, "alarmSound-every 1000 get State");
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
            case 3911://球机机芯电机速率配置
                try {
                    com.alibaba.fastjson.JSONObject obj_move = (com.alibaba.fastjson.JSONObject) obj;
                    int moveSpeed = obj_move.getInteger("movespeed");
                    // A negative speed from the device is replaced with 120 before it reaches the
                    // device object and the slider.
                    if (moveSpeed < 0) {//非法值
                        moveSpeed = 120;
                    }
                    MyLog.e(TAG, "moveSpeed=" + moveSpeed);
                    mDevice.setYtSpeed(moveSpeed);
                    mSeekBar.setProgress(moveSpeed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3895:
                try {
                    // The reply is stored for the white-light click. The icon shows on when the
                    // light mode equals AutoWhite and off for any other mode.
                    dncut_inf = (OctDayNightCut) obj;
                    if (dncut_inf != null && dncut_inf.getResult() != null && dncut_inf.getResult().getLightMode() != null) {
                        if (dncut_inf.getResult().getLightMode().equals("AutoWhite"))
                            whiteLight.setImageResource(R.drawable.icon_multi_white_light_on);
                        else
                            whiteLight.setImageResource(R.drawable.icon_multi_white_light_off);
                    } else
                        return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3896:
                // This callback only triggers a fresh day/night request.
                get_dncut_param();
                break;
        }
    }

    /**
     * 请求ipc的日夜模式
     */
    private void get_dncut_param() {
        SettingsUtil.octGetDayNightCut(mGlassNo, 0, mDevice.getUser(), mDevice.getPwd());
    }

    /**
     * 下发ipc的日夜模式
     */
    private void set_dncut_param() {
        // Sends the inverse of the stored mode: false when the current mode is AutoWhite, true
        // otherwise. The stored dncut_inf is passed along with it.
        if (dncut_inf != null && dncut_inf.getResult() != null && dncut_inf.getResult().getLightMode() != null) {
            SettingsUtil.setNightFullColor(mGlassNo, 0, 3, dncut_inf.getResult().getLightMode().equals("AutoWhite") ? false : true, dncut_inf, mDevice.getUser(), mDevice.getPwd());
        } else
            return;
    }

    /**
     * Runs get_dncut_param on a new thread, so the request does not block the chat-stream callback
     * that starts it.
     */
    public class GetDNCUTThread extends Thread {
        @Override
        public void run() {
            super.run();
            get_dncut_param();
        }
    }

    /**
     * 首次点击白光灯时显示提示弹框
     */
    protected void showHelpDialog() {
        if (MySharedPreference.getBoolean("first_show_light_help_play_page", true)) {
            if (null == helpDialog) {
                CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
                customBuilder.setTitle("").setTextScroll(false).setTextGravity(Gravity.CENTER)
                        .setMessage(R.string.dev_set_night_light_conflict).setPositiveButton(R.string.i_know, new
                        android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MySharedPreference.putBoolean("first_show_light_help_play_page", false);
                                dialog.dismiss();
                            }
                        });
                helpDialog = customBuilder.create();
            }
            helpDialog.show();
        }
    }

    /**
     * 显示隐私遮蔽用yt时弹出不同的dialog
     * 分享账号没有关闭/开启隐私遮蔽权限 不进行相关操作
     *
     * @param stringId
     */
    protected void showPrivacyDialog(int stringId) {
        if (null == privacyDialog) {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(mActivity);
            if (mDevice.getPermission() == 1) {
                customBuilder.setTitle("").setTextScroll(false).setTextGravity(Gravity.CENTER)
                        .setMessage(stringId).setPositiveButton(R.string.i_know, new
                        android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                customBuilder.setTitle("").setTextScroll(false).setTextGravity(Gravity.CENTER)
                        .setMessage(stringId).setNegativeButton(R.string.cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.use_ptz, new android.content
                        .DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsUtil.octSetPrivacyMask(mGlass.getNo(), 0, !bPrivacyEnabled, mDevice.getUser(), mDevice.getPwd());
                        dialog.dismiss();
                    }
                });
            }
            privacyDialog = customBuilder.create();
        }
        privacyDialog.setCustomMessage(stringId);
        privacyDialog.show();
    }

    private void showPlusDialog() {
        // Builds the bottom device picker on first use and wires its cancel and confirm views to
        // onClick.
        if (null == mBottomDialog) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_device_select,
                    null);
            // 中间标题
            title = (MarqueeTextView) view.findViewById(R.id.center_title);
            // 左上角按钮
            mLeftFlyt = (FrameLayout) view.findViewById(R.id.left_btn);
            // 右上角按钮
            mRightFlyt = (FrameLayout) view.findViewById(R.id.right_btn);
            // 右上角text
            mRightText = (TextView) view.findViewById(R.id.tv_right);
            // 中间组列表
            mListView = (FloatingGroupExpandableListView) view.findViewById(R.id.listView);
            // 中间组列表确定
            mSureView = view.findViewById(R.id.lyt_sure);
            // 选中数量
            mSelectedCount = (TextView) view.findViewById(R.id.tv_count);
            mSelectedCount.setVisibility(View.GONE);
            // 设置关闭监听
            mLeftFlyt.setOnClickListener(this);
            // 设置全选监听
            mRightFlyt.setOnClickListener(this);
            mRightFlyt.setVisibility(View.GONE);
            // 设置确定监听
            mSureView.setOnClickListener(this);

            // 创建分组列表
            createGroup();
            mBottomDialog = new Dialog(mActivity, R.style.BottomDialog);
            mBottomDialog.setContentView(view);
            mBottomDialog.getWindow().setGravity(Gravity.BOTTOM);
            mBottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            mBottomDialog.setCancelable(true);
            mBottomDialog.setCanceledOnTouchOutside(true);
        }
        // On every show, the adapter returns to single selection and reloads. The window then
        // spans the full width, with full height in landscape or mVWindowHeight in portrait, and
        // the navigation bar is hidden.
        if (!mBottomDialog.isShowing()) {
            mDialogAdapter.setSingleCheck(true);
            mDialogAdapter.refresh();
            mBottomDialog.show();
            Window window = mBottomDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            if (mActivity.isLandScape()) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                lp.height = mVWindowHeight;
            }
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAttributes(lp);
            hideBottomUIMenu(window);
            addHideBottomUIMenuListener(window);
        }
    }

    /**
     * 创建分组列表
     */
    private void createGroup() {
        // 组列表子控件分割线
        mListView.setChildDivider(new ColorDrawable(Color.BLACK));
        // 设置适配器
        mDialogAdapter = new DialogAddDeviceAdapter(mActivity);
        mDialogAdapter.setSingleCheck(true);
        mDialogAdapter.setPlayPositionList(mActivity.playPositionArrayList);
        mDialogAdapter.notifyDataSetChanged();
        mWrapperAdapter = new WrapperExpandableListAdapter(mDialogAdapter);
        mListView.setAdapter(mWrapperAdapter);
        // 组列表默认展开
        for (int i = 0; i < mWrapperAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item clicks only show a toast with the position, for example "i=3".
                ToastUtil.show(mActivity, "i=" + position);
            }
        });
        mDialogAdapter.setSureView(mSelectedCount);
    }

    @Override
    protected void getRealMetrics() {
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
            mScreenWidth = realMetrics.widthPixels;
            mScreenHeight = realMetrics.heightPixels;
        } else {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, realDisplayMetrics);
            } catch (Exception e) {
                e.printStackTrace();
                display.getMetrics(realDisplayMetrics);
            }
            mScreenWidth = realDisplayMetrics.widthPixels;
            mScreenHeight = realDisplayMetrics.heightPixels;
        }
    }

    protected void hideBottomUIMenu(Window window) {
        // API 12 to 18 hide only the navigation bar. API 19 and above add IMMERSIVE_STICKY so the
        // bar stays hidden after a swipe reveals it briefly. API 11 and below are left unchanged.
        if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) {
            View v = window.getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void addHideBottomUIMenuListener(Window window) {
        window.getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Visibility 0 means the system bars came back, so they are hidden again
                        // as long as this listener is attached.
                        if (visibility == 0) {
                            hideBottomUIMenu(window);
                        }
                    }
                });
    }

    /**
     * 绑定设备到全景相机
     */
    public void addDevToWCList(String wcDeviceNum, String deviceNum, String region, final
                               PlayPosition playPosition) {
        MyLog.e(TAG, "addDevToWCList-bindDeviceTo180WholeCamera:wcDeviceNum=" + wcDeviceNum + ";deviceNum=" + deviceNum + ";region=" + region);
        WebApiImpl.getInstance().bindDeviceTo180WholeCamera(new ResponseListener<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject object) {
                MyLog.e(TAG, "addDevToWCList-bindDeviceTo180WholeCamera:onSuccess=" + object);
                ToastUtil.show(mActivity, R.string.bind_success);
                mActivity.onHandler(SelfConsts.WHAT_ADD_PLAY_POSITION, 0, 0, playPosition);
                mRightText.setText(R.string.deselect_all);
                mBottomDialog.dismiss();
                mActivity.dismissDialog();
            }

            @Override
            public void onError(RequestError e) {
                // The generic failure toast always shows. Error code 204 also shows its own
                // message, and the cleanup steps run only when e is not null.
                ToastUtil.show(mActivity, R.string.gw_lock_bind_failed);
                if (null != e) {
                    MyLog.e(TAG, "addDevToWCList-bindDeviceTo180WholeCamera:errorCode=" + e.errcode + ";errorMsg=" + e.errmsg);
                    if (e.errcode == 204) {
                        ToastUtil.show(mActivity, R.string.web_error_204);
                    }
                    mRightText.setText(R.string.deselect_all);
                    mBottomDialog.dismiss();
                    mActivity.dismissDialog();
                }
            }
        }, wcDeviceNum, deviceNum, region);
    }

    /**
     * 获取服务器是否显示云球
     */
    public void getShowCloudBall() {
        // The reply sets cloudUrl and intervalDay before isShow is checked, so both keep the
        // server's values even when the button stays hidden. When isShow is 1, the language picks
        // the icon, the recommend dialog is considered and the cloud button is shown.
        WebApiImpl.getInstance().getCsShowBall(mDevice.getFullNo(), new ResponseListener<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject object) {
                int isShow = object.getInteger("isShow");
                MyLog.e(TAG, "cloudBall-show=" + object.toString());
                cloudUrl = object.getString("url");
                intervalDay = object.getInteger("csAdsInterval");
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
            public void onError(RequestError e) {
                mActivity.dismissDialog();
            }
        });
    }

    /**
     * 显示云存储推荐弹框
     */
    protected void showRecommendCloudDialog() {
        // Nothing shows in AP mode or in landscape.
        if (mGlass.isApMode())
            return;
        /*横屏状态下不弹出提示 直接返回*/
        if(mActivity.isLandScape()) {
            return;
        }
        try {
            // 「用户」上次推荐的日期
            String localDateStr = MySharedPreference.getString("CloudTip-Date" + mDevice.getFullNo());
            // 「用户」当前日期
            String currentDateStr = DateUtil.getCurrentDate("yyyyMMdd");

            boolean showDialog = true;
            // No stored date means the dialog has never been answered for this device, so it
            // shows. Otherwise the days between the stored and current yyyyMMdd dates are counted.
            // The dialog shows again once that count reaches intervalDay.
            if (null != localDateStr && !"".equalsIgnoreCase(localDateStr)) {
                // 两个日期相差几天
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
                long diffMs = dateFormat.parse(currentDateStr).getTime() - dateFormat.parse(localDateStr).getTime();
                // Rounding turns a gap of 23 or 25 hours around a clock change into one day. For
                // example, a stored date three days before today with intervalDay 1 gives interval
                // 3, and the dialog shows. A stored date equal to today gives 0, and it stays
                // hidden.
                int interval = (int) Math.round(diffMs / (24.0 * 60 * 60 * 1000));
                // 「用户」上次推荐超过间隔天数则重新显示
                if (interval >= intervalDay) {
                    showDialog = true;
                } else {
                    showDialog = false;
                }
                MyLog.e(TAG, "98ekdhfkljsdh,localDateStr:" + localDateStr + ";currentDateStr=" + currentDateStr + ";interval=" + interval);
            }

            // 超过间隔且设备支持云存储时显示
            if (showDialog && 1 == mGlass.getChannel().getParent().getCloudStorage()) {
                if (null == cloudRecommendBuyDialog) {
                    cloudRecommendBuyDialog = new PlayCloudAdDialog(mActivity);
                    cloudRecommendBuyDialog.setOnClickListener(new UpdateDialog.onClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.cloud_buy_layout:
                                    AnalysisUtil.analysisClickEvent(mActivity, "2_play_CloudMoneyBuy", "2_play_CloudMoneyBuy");
                                    // Each of the three buttons stores today's date under this
                                    // device's key, which restarts the interval count.
                                    MySharedPreference.putString("CloudTip-Date" + mDevice.getFullNo(), DateUtil.getCurrentDate("yyyyMMdd"));
                                    cloudRecommendBuyDialog.dismiss();
                                    Intent intent = new Intent(mActivity, JVWebViewActivity.class);
                                    intent.putExtra("rightTextRes", R.string.devset_store_help);
                                    intent.putExtra("linkUrl", cloudUrl + Url.appendSid() + "&version=new");
                                    intent.putExtra("devFullNo", mDevice.getFullNo());
                                    intent.putExtra("deviceType", mDevice.getDeviceType());
                                    mActivity.startActivity(intent);
                                    break;
                                case R.id.cloud_try_layout:
                                    AnalysisUtil.analysisClickEvent(mActivity, "2_play_CloudADBuy", "2_play_CloudADBuy");
                                    MySharedPreference.putString("CloudTip-Date" + mDevice.getFullNo(), DateUtil.getCurrentDate("yyyyMMdd"));
                                    mActivity.devFullNo = mChannel.getParent().getFullNo();
                                    mActivity.devType = mChannel.getParent().getDeviceType();
                                    // This preference decides whether the ad plays directly or the
                                    // reward-video help screen opens first. The device number and
                                    // type are saved on the activity before either path runs.
                                    boolean isCanReceiveAD = MySharedPreference.getBoolean("cloud_ad_free_help", false);
                                    cloudRecommendBuyDialog.dismiss();
                                    if (isCanReceiveAD) {
                                        mActivity.showAD();
                                    } else {
                                        intent = new Intent(mActivity, JVRewardVideoHelpActivity.class);
                                        intent.putExtra("devFullNo", mChannel.getParent().getFullNo());
                                        mActivity.startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
                                    }
                                    break;
                                case R.id.update_close:
                                    MySharedPreference.putString("CloudTip-Date" + mDevice.getFullNo(), DateUtil.getCurrentDate("yyyyMMdd"));
                                    cloudRecommendBuyDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                cloudRecommendBuyDialog.setForce(false).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps each arrow to a signed speed and a direction code. With a speed of 120, up gives x 0
     * and y 120, down gives y -120, left gives x 120 and right gives x -120. The autoimage id
     * toggles auto cruise on finger down and sends no movement.
     */
    protected class MyLongClickListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = 0;
            int y = 0;
            int direction = 0;
            int action = event.getAction();
            int curSpeed = mDevice.getYtSpeed();
            switch (v.getId()) {
                case R.id.btn_up:
                    y = curSpeed;
                    direction = 1;
                    break;
                case R.id.btn_down:
                    y = -curSpeed;
                    direction = 2;
                    break;
                case R.id.btn_left:
                    x = curSpeed;
                    direction = 3;
                    break;
                case R.id.btn_right:
                    x = -curSpeed;
                    direction = 4;
                    break;
                case R.id.autoimage://自动巡航
                    if (action == MotionEvent.ACTION_DOWN) {
                        if (mChannel.isAuto()) {
                            mChannel.setAuto(false);
                        } else {
                            mChannel.setAuto(true);
                        }
                    }
                    break;
            }
            // 摇头动画
            if (direction != 0) {
                showYtIconInPlay(direction);
            }

            try {
                // Finger down starts movement and finger up stops it, each only while the play
                // helper reports a connection. The channel index passed is the channel number
                // minus one. The hide event is posted on release even when disconnected.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (mPlayHelper.isConnected()) {
                        OctUtil.ptzMoveStart(mGlassNo, mChannel.getChannel() - 1, x, y, 0, mDevice);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    if (mPlayHelper.isConnected())
                        OctUtil.ptzMoveStop(mGlassNo, mChannel.getChannel() - 1, mDevice);
                    // 停止摇头就通知隐藏摇头图标
                    hiddenYtIconInPlay();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning false leaves the event unconsumed, so the view's own click and press
            // handling still runs.
            return false;
        }
    }


}
