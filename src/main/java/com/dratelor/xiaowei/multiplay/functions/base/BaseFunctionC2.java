/*
 * Builds the control bar for one playback window, in a portrait and a landscape layout, and drives
 * that window's features: listening, recording, snapshots, stream switching, one-way push-to-talk,
 * two-way calls, the alarm light and the privacy mask. Button clicks go through one onClick
 * dispatcher, which calls FunctionUtil or SettingsUtil and keeps the shared flags on the Channel
 * (listening, recording, voice call). Most changes also post a MsgEvent with a small JSON
 * attachment on the default EventBus for other screens to react to. onCreateView must run before
 * onActivityCreated, which resolves the glass, channel and device from mGlassNo and builds the
 * popups that show a new snapshot or recording for four seconds.
 */
package com.dratelor.xiaowei.multiplay.functions.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.utils.NavigationBarTools;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.player.BasePlayHelper;
import com.dratelor.xiaowei.multiplay.ui.SimpleFragment;
import com.dratelor.xiaowei.multiplay.utils.SimpleTask;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.web.JVImageViewActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout, which must contain every view id looked up in onCreateView, and
 * finish setup in afterCreateView and afterActivityCreated; mGlassNo must be set before
 * onActivityCreated.
 */
public abstract class BaseFunctionC2 extends SimpleFragment implements
        View.OnClickListener {
    private final static String TAG = "BaseFunctionC2";

    protected View mRootView;

    // 竖屏布局
    protected View mLytPortrait;
    // 功能布局区
    public View mFunLytPortrait;
    // 录制
    protected ImageButton mRecordBtn;
    // 截图
    protected ImageButton mCaptureBtn;
    // 音频播放
    protected ImageButton mAudioBtn;
    // 云台
    protected ImageButton mYtBtn;
    // 主子码流
    protected View mStreamContainer;
    protected TextView mStreamTxt;
    // 设置
    protected ImageButton mSettingBtn;
    // 全屏
    protected ImageButton mFullScreen;
    // 通话
    protected ImageButton mCallBtn;
    // 云台圆盘
    protected View mRlytCircleFunctions;
    // 横屏布局
    protected View mLytLand;
    // 横屏录像
    protected Button mLandRecordBtn;
    // 横屏截图
    protected Button mLandCaptureBtn;
    // 横屏隐私遮蔽
    protected Button mLandPrivacyMaskBtn;
    // 横屏音频播放
    protected Button mLandAudioBtn;
    // 双向语音
    protected Button mLandCallBtn;
    // 码流
    protected Button mLandStreamBtn;
    // 报警灯
    protected Button mLandAlarmLightBtn;
    /**
     * Inner row of the landscape toolbar; showMyAnimal keeps child 0 in place and slides the
     * others, and it reads child 1 to decide the direction, so the row needs at least two
     * children.
     */
    private LinearLayout bottom_bar_inner;
    protected CustomDialog privacyDialog;
    // 截图
    private ImageView captureImg;
    // 横屏底部工具栏开关按钮
    protected Button btn_land_hide_bottombar;
    // 横屏工具栏
    protected View mBottombar;

    /**
     * Thumbnail inside the small landscape popup, separate from captureImg in the wider capture
     * popup.
     */
    private ImageView mCaptureImg;

    // 截图弹窗
    private PopupWindow capturePopupWindow;
    /**
     * Small popup used only for landscape snapshots; landscape videos use capturePopupWindow
     * instead.
     */
    private PopupWindow mLandCapturePopupWindow;

    // 弹窗高度
    private int mCaptureWindowHeight;

    // 横屏弹窗宽高
    private int mLandCaptureWindowWidth;
    private int mLandCaptureWindowHeight;

    /**
     * Besides the file name, its tag holds the full path of the last file shown, which the
     * thumbnail and share clicks read back.
     */
    private TextView captureTV;
    private TextView share;

    protected int mSpanCount = 1;

    /**
     * Refreshed from mGlass on every isIFrameOk call, so it follows the glass's current helper.
     */
    protected BasePlayHelper mPlayHelper;

    /**
     * Looked up by mGlassNo in onActivityCreated; if the lookup returns null, mChannel and mDevice
     * also stay null.
     */
    protected Glass mGlass;

    protected Channel mChannel;
    protected Device mDevice;

    // 通道编号
    protected int mGlassNo;

    /**
     * The single pending auto-dismiss for the capture popups; each new popup cancels the previous
     * task, so the latest popup sets the four-second window.
     */
    protected SimpleTask mDismissWindowTask;

    /**
     * True while a one-way push-to-talk started by a long press is meant to be running; touch
     * release sets it back to false.
     */
    protected boolean isLongClick;
    /**
     * While true, a long press on a call button is ignored and no push-to-talk starts.
     */
    protected boolean isLandCallMoving;

    /**
     * Path returned by FunctionUtil.startRecord; switchRecord reads it after stopping to show the
     * finished video.
     */
    private String recordingFileName;

    /**
     * Set to true before a user-initiated audio toggle and to false before automatic ones from the
     * call methods, so startAudio and stopAudio change isUserOptAudioOpen only for user actions.
     */
    protected boolean isUserOpt;
    /**
     * Remembers that the user turned listening on; stopDoubleCall leaves audio on when this is
     * true, and turns it off otherwise.
     */
    protected boolean isUserOptAudioOpen;

    protected String mStreamMsgData;

    /**
     * Stream label arrays loaded from resources in onCreateView; Ver entries are used for the
     * portrait text and Hor entries for the landscape button.
     */
    protected String mStreamTypeResArrayVer2[];
    protected String mStreamTypeResArrayHor2[];
    protected String mStreamTypeResArrayVer3[];
    protected String mStreamTypeResArrayHor3[];

    protected boolean hasCard;
    // 是否支持报警灯
    protected boolean lightAlarmSupport = false;
    // 是否支持隐私遮蔽
    protected boolean bSupportPrivacyHide = false;
    // 当前隐私遮蔽状态
    protected boolean bPrivacyEnabled = false;
    // 隐私遮蔽设置信号发送中
    protected boolean bPrivacyIng = false;
    /**
     * Set by showMyAnimal: true after the landscape toolbar has been collapsed, false after it has
     * been expanded.
     */
    protected boolean isCloseState = false;
    /**
     * Request code passed with the microphone permission request and matched in
     * onRequestPermissionsResult.
     */
    protected static final int REQUESTA_RECORD_AUDIO = 1;
    //帮助Dialog
    protected CustomDialog helpDialog;
    protected TextView m3dTouchTip;
    //双向语音提示
    protected View mLytDoubleCall;

    /**
     * Inflates and wires the views only on the first call; later calls return the cached mRootView
     * unchanged, so afterCreateView runs once for each fragment instance.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            mLytPortrait = mRootView.findViewById(R.id.lyt_portrait);
            mFunLytPortrait = mRootView.findViewById(R.id.fuction_layout);
            mAudioBtn = (ImageButton) mRootView.findViewById(R.id.btn_audio);
            mRecordBtn = (ImageButton) mRootView.findViewById(R.id.btn_record);
            mCaptureBtn = (ImageButton) mRootView.findViewById(R.id.btn_capture);
            mStreamContainer = mRootView.findViewById(R.id.btn_stream);
            mStreamTxt = (TextView) mRootView.findViewById(R.id.tv_stream);
            mFullScreen = (ImageButton) mRootView.findViewById(R.id.btn_fullscreen);
            mYtBtn = (ImageButton) mRootView.findViewById(R.id.btn_yt);
            mSettingBtn = (ImageButton) mRootView.findViewById(R.id.btn_setting);
            mCallBtn = (ImageButton) mRootView.findViewById(R.id.btn_call);
            mRlytCircleFunctions = mRootView.findViewById(R.id.rlyt_circle_function);
            mLytDoubleCall = mRootView.findViewById(R.id.lyt_double_call);

            // 添加监听
            mAudioBtn.setOnClickListener(this);
            mRecordBtn.setOnClickListener(this);
            mCaptureBtn.setOnClickListener(this);
            mStreamContainer.setOnClickListener(this);
            mSettingBtn.setOnClickListener(this);
            mYtBtn.setOnClickListener(this);
            mFullScreen.setOnClickListener(this);
            mCallBtn.setOnClickListener(this);
            // Call buttons also get the touch and long-click listeners, which handle one-way
            // push-to-talk; a plain click still goes to onClick for two-way calls.
            mCallBtn.setOnTouchListener(mOnTouchListener);
            mCallBtn.setOnLongClickListener(mOnLongClickListener);

            mLytLand = mRootView.findViewById(R.id.lyt_land);
            mLandAudioBtn = (Button) mRootView.findViewById(R.id.btn_land_audio);
            mLandRecordBtn = (Button) mRootView.findViewById(R.id.btn_land_record);
            mLandCaptureBtn = (Button) mRootView.findViewById(R.id.btn_land_capture);
            mLandPrivacyMaskBtn = (Button) mRootView.findViewById(R.id.btn_land_privacy_mask);
            mLandStreamBtn = (Button) mRootView.findViewById(R.id.btn_land_stream);
            mLandCallBtn = (Button) mRootView.findViewById(R.id.btn_land_call);
            m3dTouchTip = (TextView) mRootView.findViewById(R.id.tv_3dtouch);
            mLandAlarmLightBtn = (Button) mRootView.findViewById(R.id.btn_alarm_soundlight);

            // The toolbar's toggle button and inner row are looked up inside mBottombar rather
            // than the whole root view.
            mBottombar = mRootView.findViewById(R.id.bottom_bar);
            btn_land_hide_bottombar = (Button) mBottombar.findViewById(R.id.btn_land_hide_bottombar);
            bottom_bar_inner = (LinearLayout) mBottombar.findViewById(R.id.bottom_bar_inner);

            mLandAudioBtn.setOnClickListener(this);
            mLandPrivacyMaskBtn.setOnClickListener(this);
            mLandRecordBtn.setOnClickListener(this);
            mLandCaptureBtn.setOnClickListener(this);
            mLandStreamBtn.setOnClickListener(this);
            // The alarm light button may be absent from a subclass layout, so it is wired only
            // when found.
            if (mLandAlarmLightBtn != null) {
                mLandAlarmLightBtn.setOnClickListener(this);
            }
            btn_land_hide_bottombar.setOnClickListener(this);

            mLandCallBtn.setOnClickListener(this);
            mLandCallBtn.setOnTouchListener(mOnTouchListener);
            mLandCallBtn.setOnLongClickListener(mOnLongClickListener);

            mStreamTypeResArrayVer3 = getResources().getStringArray(
                    R.array.array_stream_ver_3);
            mStreamTypeResArrayHor3 = getResources().getStringArray(
                    R.array.array_stream_hor_3);

            mStreamTypeResArrayVer2 = getResources().getStringArray(
                    R.array.array_stream_ver_2);
            mStreamTypeResArrayHor2 = getResources().getStringArray(
                    R.array.array_stream_hor_2);

            // Portrait text starts with the last entry of the three-entry vertical array.
            mStreamTxt.setText(mStreamTypeResArrayVer3[mStreamTypeResArrayVer3.length - 1]);
            // The index is 3 minus the array length, so a three-entry horizontal array gives index
            // 0, its first entry.
            mLandStreamBtn.setText(mStreamTypeResArrayHor3[3 - mStreamTypeResArrayHor3.length]);


            afterCreateView();
        }
        return mRootView;
    }


    /**
     * Resolves the glass, channel and device, builds both capture popups and picks the layout for
     * the current orientation before the subclass hook runs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mGlass = mActivity.getGlassByNo(mGlassNo);
        if (mGlass != null) {
            mChannel = mGlass.getChannel();
            // The device is taken as the channel's parent, so every feature that uses credentials
            // reads them from here.
            mDevice = mGlass.getChannel().getParent();
        }

        if (mChannel != null) {

            // Sets fixed starting stream tag values on the channel each time the fragment's
            // activity is created.
            mChannel.setStreamTag(2);
            mChannel.setOctStreamTag(3);
        }

        // The popups need mActivity and resources, so they are built here rather than in
        // onCreateView; capture display depends on both being present.
        initCapturePopupWindow();
        initLandCapturePopupWindow();

        // Only the starting layout is chosen here; later rotations are handled in
        // onConfigurationChanged.
        if (isLandscape()) {
            showLandUi();

        } else {
            showPortraitUi();
        }
        afterActivityCreated(savedInstanceState);
    }

    /**
     * Layout resource inflated once in onCreateView.
     */
    protected abstract int getLayoutId();

    protected abstract void afterCreateView();

    protected abstract void afterActivityCreated(@Nullable Bundle savedInstanceState);

    /**
     * Leaving the screen stops listening, recording and any call through stopAllFunc, then closes
     * the help and privacy dialogs if they are showing.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAllFunc();

        if (helpDialog != null && helpDialog.isShowing()) {
            helpDialog.dismiss();
        }
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }

    /**
     * Native callbacks are ignored at this level.
     */
    @Override
    public void handleNativeCallback(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Clears only the channel's call and listening flags here; the actual stop calls are made in
     * onPause through stopAllFunc.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChannel != null) {
            mChannel.setVoiceCall(false);
            mChannel.setLisening(false);
        }
    }

    /**
     * Returns true only once the play helper reports its first key frame; with no helper it
     * returns false silently, and with a helper that is not ready it shows a wait toast. It reads
     * mGlass directly, so the glass must have been resolved.
     */
    protected boolean isIFrameOk() {
        mPlayHelper = mGlass.getPlayHelper();
        if (mPlayHelper == null) {
            return false;
        }

        if (!mPlayHelper.isIFrameOk()) {
            ToastUtil.show(mActivity, R.string.wait_connect);
            return false;
        }
        return true;
    }

    /**
     * Single dispatcher for both layouts and both popups. Listening, snapshot, call, record and
     * stream are refused with a toast while the privacy mask is on; alarm light, fullscreen,
     * toolbar toggle, thumbnail, share and the privacy button itself skip that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_audio://声音
            case R.id.btn_land_audio:
                if (bPrivacyEnabled) {
                    ToastUtil.show(mActivity, R.string.privacy_cant_use);
                    return;
                }
                // Marks this toggle as the user's own, so the resulting listening state is
                // remembered for when a two-way call ends.
                isUserOpt = true;
                switchAudio();
                break;
            case R.id.btn_capture://抓拍
            case R.id.btn_land_capture:
                if (bPrivacyEnabled) {
                    ToastUtil.show(mActivity, R.string.privacy_cant_use);
                    return;
                }
                doCapture();
                break;
            case R.id.btn_call://呼叫
            case R.id.btn_land_call:
                if (bPrivacyEnabled) {
                    ToastUtil.show(mActivity, R.string.privacy_cant_use);
                    return;
                }
                // If the microphone permission is missing, the request is made and the call
                // continues in onRequestPermissionsResult instead of here.
                if (PermissionUtils.checkAndApplyfPermissionFragment(this, new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUESTA_RECORD_AUDIO)) {
                    switchCall();
                }
                break;
            case R.id.btn_alarm_soundlight://报警灯
                // Sends the alarm light setting with the device credentials, then hides the button
                // at once without waiting for a reply.
                SettingsUtil.setAlarmLight(mGlassNo, 3, false, mDevice.getUser(), mDevice.getPwd());
                mLandAlarmLightBtn.setVisibility(View.GONE);
                break;
            case R.id.btn_record://录像
            case R.id.btn_land_record:
                if (bPrivacyEnabled) {
                    ToastUtil.show(mActivity, R.string.privacy_cant_use);
                    return;
                }
                // On a fish device whose owner is the current user, the position view is hidden
                // before recording starts.
                if (mActivity.isFish && mActivity.fishDevOwner) {
                    mActivity.positionView.setVisibility(View.GONE);
                }
                // Passing true means stopping a running recording also shows the finished file in
                // a popup.
                switchRecord(true);

                break;
            case R.id.iv_capture:
            case R.id.iv_land_capture:
                try {

                    // The path comes from the tag set when the popup was last filled; if no tag
                    // was set, the exception is caught below.
                    Object object = captureTV.getTag();
                    String path = object.toString();
                    if (path != null && !"".equalsIgnoreCase(path)) {

                        // Listening, recording and calls are stopped before leaving for another
                        // activity.
                        stopAllFunc();
                        // A .jpg path opens the in-app image viewer; any other path is treated as
                        // an mp4 and handed to an external viewer.
                        if (path.endsWith(".jpg")) { // 如果是图片文件
                            Intent intent = new Intent();
                            intent.setClass(mActivity,
                                    JVImageViewActivity.class);
                            intent.putExtra("fromNet", false);
                            intent.putExtra("imageUrl", path);
                            mActivity.startActivity(intent);
                        } else {//如果是视频文件
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                //7.0以上
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // Android N and later need a content URI for another app to read
                                // the file; the authority string must match the FileProvider
                                // declared in the app manifest.
                                Uri uri = FileProvider.getUriForFile(mActivity,"com.dratelor.xiaowei.FileProvider", new File(path));
                                MyLog.e("LOOOG_LOCAL", "FileProvider.getUriFromFile uri = " + uri);
                                intent.setDataAndType(uri, "video/mp4");
                            } else {
                                //7.0以下
                                Uri uri = Uri.parse(path);

                                if(uri.getScheme() == null || uri.getScheme().isEmpty() || uri.getPath() == null || uri.getPath().isEmpty()){
                                    uri = Uri.parse("file://"+path);
                                }
                                intent.setDataAndType(uri, "video/mp4");
                            }

                            mActivity.startActivity(intent);

                        }

                    }

                } catch (Exception e) {
                    // Any failure here, such as a missing tag or no app able to open the file, is
                    // only printed and the click does nothing.
                    e.printStackTrace();
                }
                break;
            case R.id.share_img:// 分享
                // Sharing is refused in AP mode; otherwise it shares the file from the popup's tag
                // after stopping all running features.
                if (mGlass.isApMode()) {
                    ToastUtil.show(mActivity,
                            getString(R.string.is_ap_connect));
                } else {
                    stopAllFunc();
                    CommonUtil.shareSingleImage(captureTV.getTag().toString(),
                            mActivity);
                }
                break;
            case R.id.btn_stream:
            case R.id.btn_land_stream://切换流类型
                if (bPrivacyEnabled) {
                    ToastUtil.show(mActivity, R.string.privacy_cant_use);
                    return;
                }
                if (mActivity.isFish && mActivity.fishDevOwner) {
                    mActivity.positionView.setVisibility(View.GONE);
                }
                // Stream switching itself is requested through an event; this class only posts it.
                switchStreamWindow();
                break;

            case R.id.btn_fullscreen:
                // 切换横竖屏
                if (mActivity.showMovePositionView) {
                    ToastUtil.show(mActivity, R.string.only_vertical_can);
                    return;
                }
                // Requests the opposite of the current orientation; the resulting configuration
                // change then swaps the layouts through onConfigurationChanged.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.btn_land_hide_bottombar:
                // 展开/收起工具栏
                showMyAnimal();

                break;
            case R.id.btn_land_privacy_mask://横屏隐私模式
                MyLog.e("bPrivacyIng...2", "bPrivacyIng=" + bPrivacyIng);
                // bPrivacyIng is set before each request is sent, so further taps are refused with
                // a toast while a change is pending.
                if (bPrivacyIng) {
                    // 正在进行隐私遮蔽设置，等设置完后再操作
                    ToastUtil.show(mActivity, R.string.privacying_do_nothing);
                    return;
                }
                if (isIFrameOk()) {
                    bPrivacyIng = true;
                    // Asks the device for the opposite of the current mask state; bPrivacyEnabled
                    // itself is not changed here.
                    SettingsUtil.octSetPrivacyMask(mGlassNo, 0, !bPrivacyEnabled, mDevice.getUser(), mDevice.getPwd());
                }
                break;
        }
    }

    /**
     * Collapses or expands the landscape toolbar. If child 1 is visible, every child after index 0
     * slides left and is then hidden; otherwise each one is made visible and slides back. The
     * button text switches between the open and off strings to match.
     */
    private void showMyAnimal() {
        boolean hide = true;
        if (bottom_bar_inner.getChildAt(1).getVisibility() == View.VISIBLE) {
            isCloseState = true;
            hide = true;
            btn_land_hide_bottombar.setText(R.string.testdevice_open);
        } else {
            isCloseState = false;
            hide = false;
            btn_land_hide_bottombar.setText(R.string.testdevice_off);
        }
        // Despite its name this is 70dp in pixels, the step for each child: child i moves i times
        // that distance, so child 2 travels 140dp.
        int screenWidth = LocalDisplay.dp2px(70);
        for (int i = 0; i < bottom_bar_inner.getChildCount(); i++) {
            if (i == 0)
                continue;

            final View childView = bottom_bar_inner.getChildAt(i);
            if (hide) {
                TranslateAnimation mShowAction = new TranslateAnimation(0, -i * screenWidth, 0, 0);
                mShowAction.setDuration(300);
                // Without fill-after the child jumps back to its layout position at the end, which
                // is why the end listener hides it.
                mShowAction.setFillAfter(false);
                mShowAction.setInterpolator(new AccelerateInterpolator());
                mShowAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Children that are GONE, such as buttons for unsupported features, stay
                        // GONE instead of becoming INVISIBLE.
                        if (childView.getVisibility() != View.GONE) {
                            childView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                childView.startAnimation(mShowAction);
            } else {
                // Expanding starts each child at its collapsed offset and moves it back to its
                // layout position.
                TranslateAnimation animation = new TranslateAnimation(-i * screenWidth, 0, 0, 0);
                animation.setDuration(300);
                animation.setFillAfter(false);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible at the start so the slide is seen; GONE children are left
                        // GONE.
                        if (childView.getVisibility() != View.GONE) {
                            childView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                childView.startAnimation(animation);
            }
        }
    }

    /**
     * Ends one-way push-to-talk when the finger lifts or the gesture is cancelled. It returns
     * false in most paths, so click and long-click detection still run; with the privacy mask on
     * it returns true and consumes the touch.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (bPrivacyEnabled) {
                ToastUtil.show(mActivity, R.string.privacy_cant_use);
                return true;
            }
            if (!isIFrameOk()) {
                return false;
            }

            // Channels that are not single-voice use two-way calls through onClick, so the touch
            // is passed through untouched.
            if (!mChannel.isSingleVoice()) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // On the first touch a toast tells the user to hold the button to talk.
                ToastUtil.show(mActivity, R.string.multi_call_longclick_tip);
            }
            // Release (or a cancel) ends the talk. If the channel still reports a call
            // afterwards, a wait dialog is shown.
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                isLongClick = false;
                stopSingleCall();
                if (mChannel != null && mChannel.isVoiceCall()) {
                    mActivity.createDialog("", true);
                }
            }

            return false;
        }
    };

    /**
     * Starts one-way push-to-talk on a long press. It returns true on every path, so a long press
     * never also fires onClick.
     */
    View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (bPrivacyEnabled) {
                ToastUtil.show(mActivity, R.string.privacy_cant_use);
                return true;
            }
            if (!isIFrameOk()) {
                return true;
            }
            // 针对多路做限制
            if (!mChannel.isSingleVoice()) {
                // Channels that are not single-voice only get a tip toast telling them to tap
                // instead.
                ToastUtil.show(mActivity, R.string.multi_call_click_tip);
                return true;
            }
            if (isLandCallMoving) {
                return true;
            }
            // If permission has to be requested, onRequestPermissionsResult starts the single call
            // once it is granted.
            if (PermissionUtils.checkAndApplyfPermissionFragment(BaseFunctionC2.this, new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUESTA_RECORD_AUDIO)) {
                isLongClick = true;
                startSingleCall();
            }
            return true;
        }
    };

    /**
     * Needs the storage check on mActivity to pass; an empty path from FunctionUtil.capture counts
     * as failure and shows an error toast. On success it plays the shutter sound and shows the
     * file in the popup for the current orientation.
     */
    protected void doCapture() {
        if (mActivity.hasSDCard(5, true)) {
            String capturePath = FunctionUtil.capture(mGlassNo);
            if (!"".equalsIgnoreCase(capturePath)) {
                mActivity.playCaptureSound(true);
                if (isLandscape()) {
                    showLandCapture(capturePath);
                } else {
                    showCaptureLayout(capturePath);
                }
            } else {
                ToastUtil.show(mActivity, R.string.capture_error);
            }
        }
    }

    /**
     * Toggles listening from the channel's flag. It does nothing without a channel or while a
     * voice call is active, because the calls manage audio themselves.
     */
    protected void switchAudio() {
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

    /**
     * Toggles the two-way call. Single-voice channels are ignored here because they use the
     * hold-to-talk listeners instead.
     */
    protected void switchCall() {
        if (bPrivacyEnabled) {
            ToastUtil.show(mActivity, R.string.privacy_cant_use);
            return;
        }
        if (mChannel == null) {
            return;
        }
        // 单路单向语音通话
        if (mChannel.isSingleVoice()) {
            return;
        }
        // 多路双向语音
        if (mChannel.isVoiceCall()) {
            stopDoubleCall(true);
        } else {
            startDoubleCall();
        }
    }

    /**
     * With a recording running, true stops it and shows the file, while false only shows a toast
     * with the video folder and keeps recording. With no recording running, either value starts
     * one.
     */
    protected void switchRecord(boolean showDialog) {
        if (mChannel.isRecording()) {
            if (showDialog) {
                stopRecord();
                // The new thread only posts back to the UI thread, so the popup is filled in a
                // later UI step after stopRecord has returned.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                File tempFile = new File(recordingFileName);
                                // No popup is shown if the file name is empty or the file does not
                                // exist on disk.
                                if (!"".equalsIgnoreCase(recordingFileName)
                                        && tempFile.exists()) {
                                    if (isLandscape()) {
                                        showLandCapture(recordingFileName);
                                    } else {
                                        showCaptureLayout(recordingFileName);
                                    }
                                }
                            }
                        });
                    }
                }).start();
            } else {
                ToastUtil.show(mActivity, getResources().getString(R.string.video_path)
                        + AppConsts.VIDEO_PATH);
            }

        } else {
            startRecord();
        }
    }

    /**
     * 初始化截图弹框
     */
    private void initCapturePopupWindow() {

        View capturePopupWindowLayout = LayoutInflater.from(mActivity)
                .inflate(R.layout.view_multi_capture, null);
        captureImg = (ImageView) capturePopupWindowLayout
                .findViewById(R.id.iv_capture);
        captureTV = (TextView) capturePopupWindowLayout
                .findViewById(R.id.capture_textview);
        share = (TextView) capturePopupWindowLayout
                .findViewById(R.id.share_img);
        captureImg.setOnClickListener(this);
        share.setOnClickListener(this);

        mCaptureWindowHeight = getResources().getDimensionPixelSize(
                R.dimen.multi_capture_height);
        if (isLandscape()) {
            capturePopupWindow = new PopupWindow(
                    capturePopupWindowLayout,
                    (mScreenHeight - NavigationBarTools.getNavigationBarHeight(mActivity)),
                    mCaptureWindowHeight, false);
        } else {
            capturePopupWindow = new PopupWindow(
                    capturePopupWindowLayout,
                    mScreenWidth, mCaptureWindowHeight, false);
        }

        capturePopupWindow.setTouchable(true);
        // Returning false lets touches reach the popup's own views, so the thumbnail and share
        // clicks still work.
        capturePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        capturePopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.icon_transparent));

    }

    /**
     * Fills the wider popup from the file type. A .jpg loads the image and always allows sharing;
     * an .mp4 loads a thumbnail and allows sharing only within the encoding, length and size
     * limits. The path is stored in the tag, the popup is shown, and it closes after four seconds.
     */
    protected void showCaptureLayout(String path) {
        if (path == null || "".equalsIgnoreCase(path)) {
            return;
        }
        if (path.endsWith(".jpg")) {
            captureImg.setImageBitmap(BitmapCache.loadImageBitmap(path, -1));
            share.setVisibility(View.VISIBLE);
        } else if (path.endsWith(".mp4")) {
            Bitmap bitmap2 = CommonUtil.getVideoThumbnail(path);
            captureImg.setImageBitmap(bitmap2);
            int longTime = CommonUtil.getVideoLongTime(path);
            long size = FileUtil.getFileSize(path);
            // 仅特定编码且时长、大小未超限的视频可分享
            if (mChannel.getVideoEncType() == 1
                    && longTime < AppConsts.SHARE_VIDEO_MAX_LENGTH
                    && size < AppConsts.SHARE_VIDEO_MAX_SIZE) {
                share.setVisibility(View.VISIBLE);
            } else {
                share.setVisibility(View.GONE);
            }
        }
        File tempFile = new File(path);
        captureTV.setText(tempFile.getName());
        captureTV.setTag(path);
        popCaptureWindow();

        // Removing the earlier task means two captures three seconds apart keep the popup open
        // until four seconds after the second one.
        if (mDismissWindowTask != null) {
            SimpleTask.removeCallbacks(mDismissWindowTask);
        }
        mDismissWindowTask = new SimpleTask() {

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

    /**
     * Closes both popups; a dismiss that throws, for example after the window has gone, is only
     * printed.
     */
    protected void dismissCaptureWindow() {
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
     * In landscape the popup sits at the toolbar toggle button's screen position, raised by a
     * dimension; in portrait it sits at the left edge, just above the audio button. Afterwards it
     * is resized for the current orientation.
     */
    protected void popCaptureWindow() {

        if (isLandscape()) {
            View cameraBtn = this.btn_land_hide_bottombar;
            if (!capturePopupWindow.isShowing()) {
                int[] arr = new int[2];
                cameraBtn.getLocationOnScreen(arr);
                int x = arr[0];
                int y = arr[1];
                capturePopupWindow.showAtLocation(cameraBtn, Gravity.NO_GRAVITY, x, y - getResources().getDimensionPixelSize(R.dimen.adddev_wifi_content_margin));

            }

        } else {
            View mAudioBtn = this.mAudioBtn;
            if (!capturePopupWindow.isShowing()) {
                int[] arr = new int[2];
                mAudioBtn.getLocationOnScreen(arr);
                int y = arr[1];
                capturePopupWindow.showAtLocation(mAudioBtn, Gravity.NO_GRAVITY, 0, y - mCaptureWindowHeight);
            }
        }
        // The width is computed from the long or short screen side, because the stored screen
        // sizes may come from the other orientation; with 1080 by 1920 and a 120-pixel navigation
        // bar, landscape gives 1800.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            capturePopupWindow.update(
                    Math.max(mScreenWidth, mScreenHeight) -
                            NavigationBarTools.getNavigationBarHeight(mActivity),
                    mCaptureWindowHeight);
        } else {
            capturePopupWindow.update(Math.min(mScreenWidth, mScreenHeight),
                    mCaptureWindowHeight);
        }
    }

    /**
     * 初始化横屏截图弹框
     */
    private void initLandCapturePopupWindow() {

        View capturePopupWindowLayout = LayoutInflater.from(mActivity)
                .inflate(R.layout.view_multi_land_capture, null);
        mCaptureImg = (ImageView) capturePopupWindowLayout
                .findViewById(R.id.iv_land_capture);
        mCaptureImg.setOnClickListener(this);

        mLandCaptureWindowWidth = getResources().getDimensionPixelSize(
                R.dimen.multi_land_capture_width);
        mLandCaptureWindowHeight = getResources().getDimensionPixelSize(
                R.dimen.multi_land_capture_height);

        mLandCapturePopupWindow = new PopupWindow(capturePopupWindowLayout,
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
     * A .jpg goes to the small popup by the capture button; an .mp4 sets the thumbnail on both
     * images, applies the same share limits and uses the wider popup. Either way the path goes
     * into captureTV's tag for the thumbnail and share clicks.
     */
    protected void showLandCapture(String path) {
        if (path == null || "".equalsIgnoreCase(path)) {
            return;
        }
        if (path.endsWith(".jpg")) {
            mCaptureImg.setImageBitmap(BitmapCache.loadImageBitmap(path, -1));
            popLandCaptureWindow();
        } else if (path.endsWith(".mp4")) {
            Bitmap bitmap2 = CommonUtil.getVideoThumbnail(path);
            captureImg.setImageBitmap(bitmap2);
            mCaptureImg.setImageBitmap(bitmap2);

            int longTime = CommonUtil.getVideoLongTime(path);
            long size = FileUtil.getFileSize(path);
            // 仅特定编码且时长、大小未超限的视频可分享
            if (mChannel.getVideoEncType() == 1
                    && longTime < AppConsts.SHARE_VIDEO_MAX_LENGTH
                    && size < AppConsts.SHARE_VIDEO_MAX_SIZE) {
                share.setVisibility(View.VISIBLE);
            } else {
                share.setVisibility(View.GONE);
            }
            popCaptureWindow();
        }

        File tempFile = new File(path);
        captureTV.setText(tempFile.getName());
        captureTV.setTag(path);

        // The old task is both cancelled and removed, so only the new task can dismiss the popups.
        if (mDismissWindowTask != null) {
            SimpleTask.removeCallbacks(mDismissWindowTask);
            mDismissWindowTask.cancel();
            mDismissWindowTask = null;
        }
        mDismissWindowTask = new SimpleTask() {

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

    /**
     * Closes both popups, the same as dismissCaptureWindow.
     */
    protected void dismissLandCaptureWindow() {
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
     * Shows the small popup left of and above the capture button: a button at (900, 600) with a
     * 200-pixel window height places it at (875, 380).
     */
    protected void popLandCaptureWindow() {

        View cameraBtn = this.mLandCaptureBtn;
        if (!mLandCapturePopupWindow.isShowing()) {
            int[] arr = new int[2];
            cameraBtn.getLocationOnScreen(arr);
            int x = arr[0];
            int y = arr[1];
            mLandCapturePopupWindow.showAtLocation(cameraBtn, Gravity.NO_GRAVITY, x - 25, y - mLandCaptureWindowHeight - 20);
        }
    }

    // 开启声音
    protected void startAudio() {
        // State, icons and the event change only when the native call reports success; a failed
        // open leaves everything as it was.
        if (FunctionUtil.openSound(mGlassNo)) {
            mChannel.setLisening(true);
            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_on);
            mLandAudioBtn
                    .setBackgroundResource(R.drawable.selector_multi_land_audio_on);
            // Only a user toggle records the choice; automatic opens from startDoubleCall leave
            // isUserOptAudioOpen unchanged.
            if (isUserOpt) {
                isUserOptAudioOpen = true;
            }
            // Posts tag 6 with a switchAudio JSON whose isStart is true.
            MsgEvent event = new MsgEvent();
            event.setMsgTag(6);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "switchAudio");
                jsonObject.put("isStart", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(jsonObject.toString());
            EventBus.getDefault().post(event);
        }
    }

    // 关闭声音
    protected void stopAudio() {
        // Same success gate as startAudio; a failed close leaves the channel marked as listening.
        if (FunctionUtil.closeSound(mGlassNo)) {
            mChannel.setLisening(false);
            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
            mLandAudioBtn
                    .setBackgroundResource(R.drawable.selector_multi_land_audio_off);
            if (isUserOpt) {
                isUserOptAudioOpen = false;
            }
            MsgEvent event = new MsgEvent();
            event.setMsgTag(6);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "switchAudio");
                jsonObject.put("isStart", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(jsonObject.toString());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Marks the channel recording and switches both buttons before the native start, then posts
     * tag 2 with a startRecord JSON that carries the returned file name.
     */
    protected void startRecord() {
        MyLog.e("RecordLiuCheng", "BaseFunctionC1:startRecord--mChannel.isRecording()=" + mChannel.isRecording());
        mChannel.setRecording(true);
        mRecordBtn
                .setBackgroundResource(R.drawable.selector_multi_record_stop);
        MyLog.e("asdfdfsd", "C2-Func-OFrame -333333333---startRecord---showStop");
        mLandRecordBtn
                .setBackgroundResource(R.drawable.selector_multi_land_recording);

        recordingFileName = FunctionUtil.startRecord(mGlassNo, false);
        MsgEvent event = new MsgEvent();
        event.setMsgTag(2);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "startRecord");
            jsonObject.put("fileName", recordingFileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(jsonObject.toString());
        EventBus.getDefault().post(event);
    }

    /**
     * Clears the flag and buttons, stops native recording and posts tag 2 with a stopRecord JSON;
     * recordingFileName is kept so switchRecord can show the file.
     */
    protected void stopRecord() {
        MyLog.e("RecordLiuCheng", "BaseFunctionC1:stopRecord--mChannel.isRecording()=" + mChannel.isRecording());
        mChannel.setRecording(false);
        mRecordBtn
                .setBackgroundResource(R.drawable.selector_multi_record_start);
        MyLog.e("asdfdfsd", "C2-Func-OFrame -333333333---startRecord---showStART");
        mLandRecordBtn
                .setBackgroundResource(R.drawable.selector_multi_land_record);

        FunctionUtil.stopRecord(mGlassNo);
        MsgEvent event = new MsgEvent();
        event.setMsgTag(2);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "stopRecord");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(jsonObject.toString());
        EventBus.getDefault().post(event);
    }

    /**
     * Updates the flag and buttons for a recording that is already running, without calling
     * FunctionUtil.
     */
    protected void showRecordState() {
        mChannel.setRecording(true);
        mRecordBtn.setBackgroundResource(R.drawable.selector_multi_record_stop);
        MyLog.e("asdfdfsd", "C2-Func-OFrame -333333333---startRecord---showStop");
        mLandRecordBtn.setBackgroundResource(R.drawable.selector_multi_land_recording);
    }

    /**
     * Posts a switchStream request and, in landscape, slides the toolbar away so the stream choice
     * can show.
     */
    protected void switchStreamWindow() {
        MsgEvent event = new MsgEvent();
        event.setMsgTag(2);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "switchStream");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(jsonObject.toString());
        EventBus.getDefault().post(event);
        if (isLandscape()) {
            switchLandBottomBar(false);
        }
    }

    /**
     * Runs only when no voice call is flagged. It posts the start event, starts the one-way call,
     * turns listening off without touching the user's saved choice, and starts sending microphone
     * audio.
     */
    protected void startSingleCall() {
        if (bPrivacyEnabled) {
            ToastUtil.show(mActivity, R.string.privacy_cant_use);
            return;
        }
        if (mChannel != null) {

            if (!mChannel.isVoiceCall()) {
                MsgEvent event = new MsgEvent();
                event.setMsgTag(2);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "startSingleCall");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                event.setAttachment(jsonObject.toString());
                EventBus.getDefault().post(event);

                FunctionUtil.startCall(mGlassNo, mChannel.isSingleVoice(), 0);
                isUserOpt = false;
                stopAudio();
                FunctionUtil.startRecordSendAudio(mGlassNo);
            }
        }
    }

    /**
     * The reset event is posted first in every case, and posted again after the native stop when a
     * call was flagged.
     */
    protected void stopSingleCall() {
        resetSingleState();
        if (mChannel != null) {

            if (mChannel.isVoiceCall()) {
                FunctionUtil.stopCall(mGlassNo, 0);
                FunctionUtil.stopRecordSendAudio(mGlassNo);
                resetSingleState();
            }
        }
    }

    protected void resetSingleState() {
        MsgEvent event = new MsgEvent();
        event.setMsgTag(2);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "resetSingleState");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(jsonObject.toString());
        EventBus.getDefault().post(event);
    }

    /**
     * Shows a wait dialog, turns listening on if it was off, then starts the two-way call and
     * resets the audio processing. Listening opened here is marked as automatic, so stopDoubleCall
     * turns it off again.
     */
    protected void startDoubleCall() {
        if (bPrivacyEnabled) {
            ToastUtil.show(mActivity, R.string.privacy_cant_use);
            return;
        }
        mActivity.createDialog("", false);

        if (!mChannel.isLisening()) {
            isUserOpt = false;
            startAudio();
        }

        FunctionUtil.startCall(mGlassNo, mChannel.isSingleVoice(), 3);
        FunctionUtil.resetAecDenoise(mGlassNo, true ,false);
        mCallBtn.setBackgroundResource(R.drawable.icon_multi_doublecall);
        mLandCallBtn
                .setBackgroundResource(R.drawable.icon_multi_land_doublecall);
        mLytDoubleCall.setVisibility(View.VISIBLE);
        // The landscape event is posted only in landscape; portrait just updates the local views.
        if (isLandscape()) {
            MsgEvent event = new MsgEvent();
            event.setMsgTag(2);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "startDoubleCall");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(jsonObject.toString());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Stops the native call and microphone send. If the user had turned listening on before the
     * call, isUserOptAudioOpen is true and listening stays on; otherwise it is turned off.
     */
    protected void stopDoubleCall(boolean isShowWaitDialog) {
        if (isShowWaitDialog) {
            mActivity.createDialog("", false);
        }

        FunctionUtil.stopCall(mGlassNo, 3);
        FunctionUtil.stopRecordSendAudio(mGlassNo);

        // 非用户手动开启
        if (!isUserOptAudioOpen) {
            stopAudio();
        }
        resetDoubleState();
    }

    /**
     * Restores the call icons and hides the two-way call hint; the landscape event is posted only
     * in landscape.
     */
    protected void resetDoubleState() {
        mCallBtn.setBackgroundResource(R.drawable.selector_multi_call);
        mLandCallBtn.setBackgroundResource(R.drawable.selector_multi_land_call);
        mLytDoubleCall.setVisibility(View.GONE);
        if (isLandscape()) {
            MsgEvent event = new MsgEvent();
            event.setMsgTag(2);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "resetDoubleState");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(jsonObject.toString());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Stops listening, recording and any voice call in that order, picking the one-way or two-way
     * stop from the channel type, then clears the channel's call flag. The two-way stop shows no
     * wait dialog here.
     */
    protected void stopAllFunc() {
        if (mChannel != null) {
            MyLog.e(TAG, "stopAllFunc:isLisening=" + mChannel.isLisening() + ";isRecording" + mChannel.isRecording());
            mChannel.setAgreeTextData(false);
            if (mChannel.isLisening()) {
                stopAudio();
            }
            if (mChannel.isRecording()) {
                stopRecord();
            }
            if (mChannel != null && mChannel.isVoiceCall()) {
                if (mChannel.isSingleVoice()) {
                    stopSingleCall();
                } else {
                    stopDoubleCall(false);
                }
                mChannel.setVoiceCall(false);
            }
        }
    }

    /**
     * 横屏底部工具栏进行一次显示、隐藏动画切换
     *
     * @param isShow 是否显示
     */
    @Override
    protected void switchLandBottomBar(boolean isShow) {
        try {
            if (isShow) {
                // 显示
                mBottombar.setVisibility(View.VISIBLE);
                final Animation animation = AnimationUtils.loadAnimation(
                        getContext(), R.anim.player_toolsbar_up_in);
                animation.setFillAfter(true);
                mBottombar.startAnimation(animation);
            } else {
                // 隐藏
                final Animation animation = AnimationUtils.loadAnimation(
                        getContext(), R.anim.player_toolsbar_up_out);
                animation.setFillAfter(true);
                mBottombar.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBottombar.setVisibility(View.GONE);
                        mBottombar.clearAnimation();
                    }
                });
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one of the two layouts is visible at a time.
     */
    protected void showLandUi() {
        mLytPortrait.setVisibility(View.GONE);
        mLytLand.setVisibility(View.VISIBLE);
    }

    protected void showPortraitUi() {
        mLytPortrait.setVisibility(View.VISIBLE);
        mLytLand.setVisibility(View.GONE);
    }

    /**
     * Swaps the visible layout on rotation; the popups keep the size and placement from their last
     * show until they are shown again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandUi();
        } else {
            showPortraitUi();
        }
    }

    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * When the microphone permission is granted, single-voice channels start push-to-talk as if
     * the button had been long-pressed, and other channels toggle the two-way call. A denial shows
     * a toast listing the permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.checkPermission(grantResults)) {
            switch (requestCode) {
                case REQUESTA_RECORD_AUDIO:
                    if (mChannel.isSingleVoice()) {
                        isLongClick = true;
                        startSingleCall();
                    } else {
                        switchCall();
                    }
                    break;
            }
        } else {
            PermissionUtils.showPermissionsToast(mActivity, permissions);
        }
    }
}
