/*
 * Base fragment for the function controls of one player window, with a portrait and a landscape
 * button set for listening, recording, capture, stream switching, talk-back and full screen.
 * onCreateView inflates the subclass layout once and wires both button sets to onClick and to the
 * talk-back touch and long-click listeners. onActivityCreated then finds the Glass for mGlassNo,
 * takes its Channel and Device, builds the two capture popups and shows the layout for the current
 * orientation. Native actions go through FunctionUtil keyed by mGlassNo, while the Channel flags
 * for listening, recording and voice call hold the shared state that the toggles read and that
 * onPause unwinds through stopAllFunc. Most changes are also posted on the default EventBus as a
 * MsgEvent whose attachment is a JSON object naming the action.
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
import android.support.v4.content.FileProvider;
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
 * 功能布局的基类
 */
public abstract class BaseFunctionC1 extends SimpleFragment implements View.OnClickListener {

    private static final String TAG = "BaseFunctionC1";
    /**
     * 根布局
     */
    protected View mRootView;
    public View mFunLytPortrait;
    protected View mLytPortrait;// 竖屏布局
    /**
     * 双向通话的布局
     */
    protected View mLytDoubleCall;
    /**
     * stream 框的容器
     */
    protected View mStreamContainer;
    /**
     * 选择框上显示的数字
     */
    protected TextView mStreamTxt;
    protected ImageButton mAudioBtn;//音频
    protected ImageButton mRecordBtn;//录制
    protected ImageButton mCaptureBtn;//抓拍
    protected ImageButton mFullScreen;//全屏
    protected ImageButton mSettingBtn;//设置
    protected ImageButton mCallBtn;//对讲
    protected ImageButton mYtBtn;// 云台
    /**
     * 横屏底部工具栏
     */
    protected View mBottombar;
    /**
     * 竖屏的码流名称
     */
    protected String[] mStreamTypeResArrayVer;
    /**
     * 横屏的码流名称
     */
    protected String[] mStreamTypeResArrayHor;

    /********************************* 横屏的UI控件 ***********************************/

    protected Button mLandAudioBtn;//监听
    protected Button mLandRecordBtn;//录制
    protected Button mLandCaptureBtn;// 截屏
    protected Button mLandStreamBtn;//码流
    protected Button mLandCallBtn;// 对讲
    protected Button mLandAlarmLightBtn;//警灯
    protected Button btn_land_hide_bottombar;
    private LinearLayout bottom_bar_inner;
    /**
     * 横屏布局
     */
    protected View mLytLand;

    protected View mRlytCircleFunctions;// 云镜的圆盘按钮
    protected TextView m3dTouchTip;// 长按进行云镜定位时进行的提示

    private ImageView captureImg;//拍照的时候，竖屏截图框的图片
    private ImageView mCaptureImg;//拍照的时候，横屏截图框的图片
    private TextView captureTV;//拍照的时候竖屏的截图框名字
    /**
     * Pixel sizes read from dimension resources when the popups are built; mCaptureWindowHeight is
     * also used to lift the portrait popup above mAudioBtn.
     */
    private int mCaptureWindowHeight;
    private int mLandCaptureWindowHeight;
    private int mLandCaptureWindowWidth;

    /**
     * 录像的文件名
     */
    private String recordingFileName;

    /**
     * 横屏状态下截图，显示截图
     */
    private PopupWindow mLandCapturePopupWindow;
    /**
     * 竖屏状态下，分享图片，显示分享图片的popuwindow
     */
    private PopupWindow capturePopupWindow;
    /**
     * 设备
     */
    protected Device mDevice;
    /**
     * Taken from mGlass in onActivityCreated and left null when no Glass matches mGlassNo, which
     * is why switchAudio, switchCall, startSingleCall and stopAllFunc check it first.
     */
    protected Channel mChannel;
    /**
     * 窗格编号
     */
    protected int mGlassNo;
    /**
     * 窗格
     */
    protected Glass mGlass;
    protected int mSpanCount = 1;

    /**
     * 是否为用户主动操作
     */
    protected boolean isUserOpt;
    /**
     * 是否有sd卡
     */
    protected boolean hasCard;
    protected String mStreamMsgData;
    /**
     * Refreshed from mGlass each time isIFrameOk runs, not at setup.
     */
    protected BasePlayHelper mPlayHelper;
    /**
     * 隐藏截图显示框的任务
     */
    protected SimpleTask mDismissWindowTask;
    /**
     * Share button inside the portrait capture popup; its visibility is set for each file by
     * showCaptureLayout and showLandCapture.
     */
    private TextView share;
    /**
     * While true, a long press on a talk-back button does not start a one-way call.
     */
    protected boolean isLandCallMoving;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mRootView, so when the view is requested again the same
        // hierarchy is returned and the lookups, listener wiring and afterCreateView run only the
        // first time.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            mLytPortrait = mRootView.findViewById(R.id.lyt_portrait);
            mFunLytPortrait = mRootView.findViewById(R.id.fuction_layout);
            mAudioBtn = mRootView.findViewById(R.id.btn_audio);
            mRecordBtn = mRootView.findViewById(R.id.btn_record);
            mCaptureBtn = mRootView.findViewById(R.id.btn_capture);
            mStreamContainer = mRootView.findViewById(R.id.btn_stream);
            mStreamTxt = mRootView.findViewById(R.id.tv_stream);
            mFullScreen = mRootView.findViewById(R.id.btn_fullscreen);
            mYtBtn = mRootView.findViewById(R.id.btn_yt);
            mSettingBtn = mRootView.findViewById(R.id.btn_setting);
            mCallBtn = mRootView.findViewById(R.id.btn_call);
            mRlytCircleFunctions = mRootView.findViewById(R.id.rlyt_circle_function);
            mLytDoubleCall = mRootView.findViewById(R.id.lyt_double_call);
            mAudioBtn.setOnClickListener(this);
            mRecordBtn.setOnClickListener(this);
            mCaptureBtn.setOnClickListener(this);
            mStreamContainer.setOnClickListener(this);
            mSettingBtn.setOnClickListener(this);
            mYtBtn.setOnClickListener(this);
            mFullScreen.setOnClickListener(this);
            mCallBtn.setOnClickListener(this);
            // Each talk-back button gets three listeners: a tap toggles two-way talk through
            // onClick, a long press starts one-way talk and lifting the finger ends it.
            mCallBtn.setOnTouchListener(mOnTouchListener);
            mCallBtn.setOnLongClickListener(mOnLongClickListener);

            mLytLand = mRootView.findViewById(R.id.lyt_land);
            mLandAudioBtn = mRootView.findViewById(R.id.btn_land_audio);
            mLandRecordBtn = mRootView.findViewById(R.id.btn_land_record);
            mLandCaptureBtn = mRootView.findViewById(R.id.btn_land_capture);
            mLandStreamBtn = mRootView.findViewById(R.id.btn_land_stream);
            mLandCallBtn = mRootView.findViewById(R.id.btn_land_call);
            m3dTouchTip = mRootView.findViewById(R.id.tv_3dtouch);
            mLandAlarmLightBtn = mRootView.findViewById(R.id.btn_alarm_soundlight);
            mBottombar = mRootView.findViewById(R.id.bottom_bar);
            btn_land_hide_bottombar = mBottombar.findViewById(R.id.btn_land_hide_bottombar);
            bottom_bar_inner = mBottombar.findViewById(R.id.bottom_bar_inner);
            mLandAudioBtn.setOnClickListener(this);
            mLandRecordBtn.setOnClickListener(this);
            mLandCaptureBtn.setOnClickListener(this);
            mLandStreamBtn.setOnClickListener(this);
            // The alarm light button may be missing from a subclass layout, so it is wired only
            // when the lookup found it.
            if (mLandAlarmLightBtn != null) {
                mLandAlarmLightBtn.setOnClickListener(this);
            }
            btn_land_hide_bottombar.setOnClickListener(this);
            mLandCallBtn.setOnClickListener(this);
            mLandCallBtn.setOnTouchListener(mOnTouchListener);
            mLandCallBtn.setOnLongClickListener(mOnLongClickListener);

            // Stream labels come from resource arrays; the portrait label starts at the last entry
            // of the vertical array.
            mStreamTypeResArrayVer = getResources().getStringArray(R.array.array_stream_ver_3);
            mStreamTypeResArrayHor = getResources().getStringArray(R.array.array_stream_hor_3);

            mStreamTxt.setText(mStreamTypeResArrayVer[mStreamTypeResArrayVer.length - 1]);
            mLandStreamBtn.setText(mStreamTypeResArrayHor[3 - mStreamTypeResArrayHor.length]);

            // Subclass hook, run after all shared views are bound so it can use them.
            afterCreateView();
        }

        return mRootView;
    }

    /*********************************   对讲按钮回调   ***********************************/

    protected static final int REQUESTA_RECORD_AUDIO = 1;

    /**
     * Ends one-way talk when the gesture finishes. It acts only when the stream is ready and the
     * channel is one-way, and it returns false in every branch so the button's click and
     * long-click handling still receive the events.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!isIFrameOk()) {
                return false;
            }
            if (!mChannel.isSingleVoice()) {
                return false;
            }
            // Pressing only shows a hint to hold the button; the call itself starts in the
            // long-click listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //按下
                ToastUtil.show(mActivity, R.string.multi_call_longclick_tip);
            }
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_HOVER_MOVE
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Clears the long-press flag and stops the call; if the channel still reports a
                // voice call after stopSingleCall, a dialog is raised through createDialog.
                isLongClick = false;
                stopSingleCall();
                if (mChannel != null && mChannel.isVoiceCall()) {
                    mActivity.createDialog("", true);

                }

            }
            return false;
        }

    };

    protected boolean isLongClick;
    /**
     * Starts one-way talk on a long press. Every branch returns true, which consumes the long
     * click so the button's onClick does not also fire and toggle two-way talk.
     */
    View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            if (!isIFrameOk()) {
                return true;
            }
            // Two-way channels are toggled by a tap, so on them a long press only shows a hint.
            if (!mChannel.isSingleVoice()) {
                ToastUtil.show(mActivity, R.string.multi_call_click_tip);
                return true;
            }
            if (isLandCallMoving) {
                return true;
            }
            // When the permission check fails the call is not started here;
            // onRequestPermissionsResult starts it for REQUESTA_RECORD_AUDIO once the permission
            // is granted.
            if (PermissionUtils.checkAndApplyfPermissionFragment(BaseFunctionC1.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUESTA_RECORD_AUDIO)) {
                isLongClick = true;
                startSingleCall();
            }
            return true;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If no Glass matches mGlassNo the method returns early: the popups are not built, no
        // layout is chosen and afterActivityCreated is not called, so mChannel and both popups
        // stay null.
        mGlass = mActivity.getGlassByNo(mGlassNo);
        if (mGlass == null) {
            return;
        }
        mChannel = mGlass.getChannel();
        mDevice = mGlass.getChannel().getParent();
        // 初始化popupwondow
        initCapturePopupWindow();
        // Both popups are built whatever the orientation, because doCapture chooses one at capture
        // time and the landscape video case uses the portrait-style popup as well.
        initLandCapturePopupWindow();

        if (isLandscape()) {
            showLandUi();
        } else {
            showPortraitUi();
        }

        afterActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing ends listening, recording and any call through stopAllFunc, so none of them is
        // left running across a pause.
        stopAllFunc();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the channel flags are cleared here; the native stops were already made by
        // stopAllFunc in onPause.
        if (mChannel != null) {
            mChannel.setVoiceCall(false);
            mChannel.setLisening(false);
        }
    }

    /**
     * Gate for talk-back: true only when a Glass and its play helper exist and the helper reports
     * its I-frame ready. In the not-ready case the user is asked to wait, while a missing Glass or
     * helper fails without a message. As a side effect mPlayHelper is refreshed.
     */
    protected boolean isIFrameOk() {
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
        }
        return true;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // Portrait and landscape buttons with the same action share a case, so both layouts run
        // the same code.
        switch (v.getId()) {
            // Shares the path that the last capture popup stored in captureTV's tag; in AP mode
            // sharing is refused with a toast instead.
            case R.id.share_img:
                if (mGlass.isApMode()) {
                    ToastUtil.show(mActivity, getString(R.string.is_ap_connect));
                } else {
                    // Running functions are stopped before the share screen is opened.
                    stopAllFunc();
                    String filePath = captureTV.getTag().toString();
                    CommonUtil.shareSingleImage(filePath, mActivity);
                }
                break;
            case R.id.btn_audio:
            case R.id.btn_land_audio:
                // 监听
                isUserOpt = true;
                switchAudio();
                break;
            case R.id.btn_land_record:
            case R.id.btn_record:
                // 录制
                if (mActivity.isFish && mActivity.fishDevOwner) {
                    mActivity.positionView.setVisibility(View.GONE);
                }
                // true asks switchRecord to show the finished video in a popup when a recording
                // stops.
                switchRecord(true);
                break;

            case R.id.btn_land_capture:
            case R.id.btn_capture:
                doCapture();

                break;
            // Tapping a capture thumbnail opens the last file: a .jpg goes to JVImageViewActivity
            // as a local image, and any other path is treated as mp4 and sent to an ACTION_VIEW
            // intent. Any exception, such as no app able to play the video, is caught and only
            // printed.
            case R.id.iv_capture:
            case R.id.iv_land_capture:
                try {
                    // Both popups read the path from captureTV's tag, which showCaptureLayout and
                    // showLandCapture set on every capture.
                    String imgPath = captureTV.getTag().toString();
                    if (imgPath != null && !"".equalsIgnoreCase(imgPath)) {
                        stopAllFunc();
                        if (imgPath.endsWith(".jpg")) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, JVImageViewActivity.class);
                            intent.putExtra("fromNet", false);
                            intent.putExtra("imageUrl", imgPath);
                            mActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // 7.0 FileProvider
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                //授予读权限
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // From Android 7.0 a file Uri may not be handed to another app, so
                                // the video is exposed as a content Uri through FileProvider with
                                // this authority.
                                Uri contentUri = FileProvider.getUriForFile(mActivity, "com.dratelor.xiaowei.FileProvider", new File(imgPath));
                                MyLog.e("LOOOG_LOCAL", "FileProvider.getUriFromFile uri = " + contentUri);
                                intent.setDataAndType(contentUri, "video/mp4");
                            } else {
                                Uri filePath = Uri.parse(imgPath);
                                // 没有前缀时补上 file://
                                if (filePath.getScheme() == null || filePath.getScheme().isEmpty()
                                        || filePath.getPath() == null || filePath.getPath().isEmpty()) {
                                    filePath = Uri.parse("file://" + imgPath);
                                }
                                intent.setDataAndType(filePath, "video/mp4");
                            }
                            mActivity.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btn_land_stream:
            case R.id.btn_stream:
                // 切换码流
                if (mActivity.isFish && mActivity.fishDevOwner) {
                    mActivity.positionView.setVisibility(View.GONE);
                }
                switchStreamWindow();
                break;
            case R.id.btn_land_call:
            case R.id.btn_call:

                // A tap on talk-back needs RECORD_AUDIO; if it is not yet granted,
                // onRequestPermissionsResult calls switchCall after the grant.
                if (PermissionUtils.checkAndApplyfPermissionFragment(BaseFunctionC1.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUESTA_RECORD_AUDIO)) {
                    switchCall();
                }
                break;
            case R.id.btn_fullscreen:
                // Rotation is refused while the activity shows its move-position view.
                if (mActivity.showMovePositionView) {
                    ToastUtil.show(mActivity, R.string.only_vertical_can);
                    return;
                }
                // Full screen only flips the requested orientation; the swap of layouts happens in
                // onConfigurationChanged when the new configuration arrives.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.btn_land_hide_bottombar:
                //隐藏bottom_bar_inner
                showMyAnimal();
                break;
            case R.id.btn_alarm_soundlight:
                // Calls SettingsUtil.setAlarmLight for this glass and then hides the button.
                SettingsUtil.setAlarmLight(mGlass.getNo(), 0, false, null, null);
                mLandAlarmLightBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * 横屏底部动画，显示隐藏
     */
    private void showMyAnimal() {
        // Child 0 is the toggle itself and is never animated. The visibility of child 1 decides
        // whether the bar counts as expanded, so the other children are expected to match it.
        boolean show = (bottom_bar_inner.getChildAt(1).getVisibility() == View.VISIBLE);
        if (show) {
            btn_land_hide_bottombar.setText(R.string.testdevice_open);
        } else {
            btn_land_hide_bottombar.setText(R.string.testdevice_off);
        }
        // Child i slides left by i * 70dp; for i = 3 that is 210dp. If each item is 70dp wide,
        // this lines every child up with the toggle at child 0.
        int itemHeight = LocalDisplay.dp2px(70);
        for (int i = 0; i < bottom_bar_inner.getChildCount(); i++) {
            if (i == 0) {
                continue;
            }
            View childview = bottom_bar_inner.getChildAt(i);
            if (show) {
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        0, -i * itemHeight, 0, 0);
                mHiddenAction.setDuration(300);
                // setFillAfter(false) lets the view snap back when the animation ends, and at that
                // moment it is made INVISIBLE, so it keeps its space but is no longer seen.
                mHiddenAction.setFillAfter(false);
                mHiddenAction.setInterpolator(new AccelerateInterpolator());
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // GONE children stay GONE, so buttons the layout hid are not brought back
                        // by the toggle.
                        if (childview.getVisibility() != View.GONE) {
                            childview.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                childview.startAnimation(mHiddenAction);
            } else {
                // Showing runs the reverse slide from the toggle back to each slot, and the child
                // becomes visible at the start so it can be seen moving.
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        -i * itemHeight, 0, 0, 0);
                mHiddenAction.setDuration(300);
                mHiddenAction.setFillAfter(false);
                mHiddenAction.setInterpolator(new AccelerateInterpolator());
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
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
                childview.startAnimation(mHiddenAction);
            }
        }
    }

    /**
     * 按屏幕显示的状态截图
     */
    protected void doCapture() {
        // No capture is taken unless the activity's hasSDCard(5, true) check passes.
        if (!mActivity.hasSDCard(5, true)) {
            return;
        }

        // 截图后 显示截图
        String filePath = FunctionUtil.capture(mGlassNo);
        // An empty path means the capture failed; otherwise a shutter sound plays and the file
        // goes to the popup for the current orientation.
        if (!"".equalsIgnoreCase(filePath)) {
            mActivity.playCaptureSound(true);
            if (isLandscape()) {
                showLandCapture(filePath);
            } else {
                showCaptureLayout(filePath);
            }
        } else {
            ToastUtil.show(mActivity, R.string.capture_error);
        }
    }

    protected void switchAudio() {
        if (mChannel == null) {
            return;
        }
        // Listening can't be toggled during a voice call, because the call paths handle it:
        // startDoubleCall opens listening and stopDoubleCall may close it.
        if (mChannel.isVoiceCall()) {
            return;
        }

        if (!mChannel.isLisening()) {
            startAudio();
        } else {
            stopAudio();
        }
    }

    protected void switchCall() {

        if (mChannel == null) {
            return;
        }
        // Only two-way talk is toggled by a tap; one-way channels return here because
        // press-and-hold drives them.
        if (mChannel.isSingleVoice()) {
            return;
        }
        if (mChannel.isVoiceCall()) {
            stopDoubleCall(true);
        } else {
            startDoubleCall();
        }

    }

    protected void switchRecord(final boolean showCapture) {

        // Toggles by the channel's recording flag. On stop with showCapture, a worker thread waits
        // 500 ms and then, on the UI thread, shows the file in a popup only if it exists; without
        // showCapture a toast gives the video folder instead.
        if (mChannel.isRecording()) {
            // 停止录制，保存文件
            stopRecord();
            if (showCapture) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The popup appears only if the recorded file exists once this 500 ms
                            // pause has passed.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Views may only be changed on the UI thread, so the popup work is posted
                        // back with runOnUiThread.
                        mActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                File file = new File(recordingFileName);
                                if (!"".equalsIgnoreCase(recordingFileName) && file.exists()) {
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
                ToastUtil.show(mActivity, getResources().getString(R.string.video_path) + AppConsts.VIDEO_PATH);
            }
        } else {
            startRecord();


        }
    }


    /*********************************   截图   ***********************************/

    private void initCapturePopupWindow() {

        // Builds the portrait-style capture popup once, with a thumbnail, a file-name label and
        // the share button, all routed to onClick. Its width is the screen width in portrait, or
        // mScreenHeight minus the navigation bar when it is built in landscape; popCaptureWindow
        // resizes it on every show anyway.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.view_multi_capture, null);
        captureImg = contentView.findViewById(R.id.iv_capture);
        captureTV = contentView.findViewById(R.id.capture_textview);
        share = contentView.findViewById(R.id.share_img);
        captureImg.setOnClickListener(BaseFunctionC1.this);
        share.setOnClickListener(BaseFunctionC1.this);
        mCaptureWindowHeight = getResources().getDimensionPixelSize(R.dimen.multi_capture_height);
        if (isLandscape()) {
            capturePopupWindow = new PopupWindow(contentView, mScreenHeight - NavigationBarTools.getNavigationBarHeight(mActivity),
                    mCaptureWindowHeight, false);
        } else {
            capturePopupWindow = new PopupWindow(contentView, mScreenWidth,
                    mCaptureWindowHeight, false);
        }
        // The last constructor argument makes the popup non-focusable, while setTouchable keeps
        // its thumbnail and share button tappable.
        capturePopupWindow.setTouchable(true);

        capturePopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        capturePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_transparent));

    }

    /**
     * Fills the portrait popup for a capture or recording and shows it for four seconds. A .jpg
     * always gets the share button; an .mp4 gets it only when the channel's encoding type is 1 and
     * both length and size are under the AppConsts limits. Any other extension keeps the previous
     * thumbnail and share state. A null or empty path does nothing.
     */
    protected void showCaptureLayout(String filePath) {
        if (filePath != null && !"".equalsIgnoreCase(filePath)) {

            if (filePath.endsWith(".jpg")) {
                captureImg.setImageBitmap(BitmapCache.loadImageBitmap(filePath, -1));
                share.setVisibility(View.VISIBLE);
            } else if (filePath.endsWith(".mp4")) {
                Bitmap videoThum = CommonUtil.getVideoThumbnail(filePath);
                captureImg.setImageBitmap(videoThum);

                // Example: a short, small video on a channel whose encoding type is 2 still hides
                // share, because all three tests must hold.
                int time = CommonUtil.getVideoLongTime(filePath);//长度
                long size = FileUtil.getFileSize(filePath);//大小
                if (mChannel.getVideoEncType() == 1 && time < AppConsts.SHARE_VIDEO_MAX_LENGTH && size < AppConsts.SHARE_VIDEO_MAX_SIZE) {
                    share.setVisibility(View.VISIBLE);
                } else {
                    share.setVisibility(View.GONE);
                }
            }
            File file = new File(filePath);
            captureTV.setText(file.getName());
            // The full path goes in the tag because the label shows only the name; onClick reads
            // it back for viewing and sharing.
            captureTV.setTag(filePath);
            popCaptureWindow();
            // A pending hide from an earlier capture is removed, so the four-second count restarts
            // from this capture.
            if (mDismissWindowTask != null) {
                SimpleTask.removeCallbacks(mDismissWindowTask);
            }
            mDismissWindowTask = new SimpleTask() {
                @Override
                public void onFinish(boolean z) {
                    dismissCaptureWindow();
                }

                @Override
                public void doInBackground() {

                }
            };
            // 4 * 1000 ms: the popup hides four seconds after the latest capture unless it was
            // closed sooner.
            SimpleTask.postDelay(mDismissWindowTask, 4 * 1000);
        }
    }

    /**
     * Closes whichever capture popup is showing, portrait or landscape; any exception from
     * dismissing is printed and ignored.
     */
    protected void dismissCaptureWindow() {
        try {
            if (capturePopupWindow != null && capturePopupWindow.isShowing()) {
                capturePopupWindow.dismiss();
            }
            if (mLandCapturePopupWindow != null && mLandCapturePopupWindow.isShowing()) {
                mLandCapturePopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the portrait-style popup if it is not already showing, then resizes it in either case.
     * In landscape it is placed at btn_land_hide_bottombar's screen position, raised by a margin
     * dimension. In portrait it sits at x 0 with its bottom at mAudioBtn's top: a button at y 1500
     * with a 300 px popup puts the popup's top at y 1200.
     */
    protected void popCaptureWindow() {
        if (isLandscape()) {
            View parent = btn_land_hide_bottombar;
            if (!capturePopupWindow.isShowing()) {//判断当前popwindow是否正在显示，
                // 如果不是则将其在btn_land_hide_bottombar的上方显示。
                final int[] loc = new int[2];
                parent.getLocationOnScreen(loc);
                capturePopupWindow.showAtLocation(parent, 0, loc[0], (loc[1] - getResources().getDimensionPixelSize(R.dimen.adddev_wifi_content_margin)));
            }
        } else {
            View parent = mAudioBtn;
            if (!capturePopupWindow.isShowing()) {//判断当前popwindow是否正在显示，
                // 如果不是则将其在mAudioBtn的上侧显示。
                final int[] loc = new int[2];
                parent.getLocationOnScreen(loc);
                capturePopupWindow.showAtLocation(parent, 0, 0, (loc[1] - mCaptureWindowHeight));
            }
        }

        // Using max and min of the two screen sizes gives the right width whichever way they were
        // measured: for 1080 by 2340 with a 126 px navigation bar, landscape gets 2214 and
        // portrait gets 1080.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            capturePopupWindow.update(Math.max(mScreenWidth, mScreenHeight) - NavigationBarTools.getNavigationBarHeight(mActivity),
                    mCaptureWindowHeight);
        } else {
            capturePopupWindow.update(Math.min(mScreenWidth, mScreenHeight), mCaptureWindowHeight);
        }
    }

    /**
     * The landscape popup holds only a thumbnail at a fixed size from dimensions; tapping it
     * reaches onClick's iv_land_capture case, which reads the path from captureTV's tag.
     */
    private void initLandCapturePopupWindow() {

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.view_multi_land_capture, null);
        mCaptureImg = contentView.findViewById(R.id.iv_land_capture);
        mCaptureImg.setOnClickListener(this);
        mLandCaptureWindowWidth = getResources().getDimensionPixelSize(R.dimen.multi_land_capture_width);
        mLandCaptureWindowHeight = getResources().getDimensionPixelSize(R.dimen.multi_land_capture_height);
        mLandCapturePopupWindow = new PopupWindow(contentView, mLandCaptureWindowWidth,
                mLandCaptureWindowHeight, false);
        mLandCapturePopupWindow.setTouchable(true);

        mLandCapturePopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        mLandCapturePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_transparent));
    }

    /**
     * Landscape counterpart of showCaptureLayout. A .jpg goes into the small landscape popup
     * beside mLandCaptureBtn. An .mp4 fills both thumbnails, sets share as in portrait and shows
     * the wider popup through popCaptureWindow, which in landscape is placed at the bottom bar.
     */
    protected void showLandCapture(String filePath) {
        if (filePath != null && !"".equalsIgnoreCase(filePath)) {

            if (filePath.endsWith(".jpg")) {
                mCaptureImg.setImageBitmap(BitmapCache.loadImageBitmap(filePath, -1));

                popLandCaptureWindow();
            } else if (filePath.endsWith(".mp4")) {
                Bitmap videoThum = CommonUtil.getVideoThumbnail(filePath);
                captureImg.setImageBitmap(videoThum);
                mCaptureImg.setImageBitmap(videoThum);


                int time = CommonUtil.getVideoLongTime(filePath);//长度
                long size = FileUtil.getFileSize(filePath);//大小
                if (mChannel.getVideoEncType() == 1 && time < AppConsts.SHARE_VIDEO_MAX_LENGTH && size < AppConsts.SHARE_VIDEO_MAX_SIZE) {
                    share.setVisibility(View.VISIBLE);
                } else {
                    share.setVisibility(View.GONE);
                }
                popCaptureWindow();
            }
            // captureTV is set in both branches even though the landscape photo popup does not
            // show it, because the tap and share handlers read the path from its tag.
            File file = new File(filePath);
            captureTV.setText(file.getName());
            captureTV.setTag(filePath);
            // Unlike the portrait path, the old task is also cancelled and cleared before a new
            // one replaces it.
            if (mDismissWindowTask != null) {
                SimpleTask.removeCallbacks(mDismissWindowTask);
                mDismissWindowTask.cancel();
                mDismissWindowTask = null;
            }
            mDismissWindowTask = new SimpleTask() {

                @Override
                public void onFinish(boolean z) {
                    // dismissLandCaptureWindow closes both popups, so the wider video popup is
                    // also hidden after four seconds.
                    dismissLandCaptureWindow();
                }

                @Override
                public void doInBackground() {

                }
            };
            SimpleTask.postDelay(mDismissWindowTask, 4 * 1000);
        }
    }

    protected void dismissLandCaptureWindow() {
        try {
            if (capturePopupWindow != null && capturePopupWindow.isShowing()) {
                capturePopupWindow.dismiss();
            }
            if (mLandCapturePopupWindow != null && mLandCapturePopupWindow.isShowing()) {
                mLandCapturePopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void popLandCaptureWindow() {

        // Places the landscape popup 25 px left of mLandCaptureBtn and 20 px above its own height:
        // a button at (1800, 900) with a 200 px popup puts it at (1775, 680). Unlike
        // popCaptureWindow, it is never resized.
        View parent = mLandCaptureBtn;
        if (!mLandCapturePopupWindow.isShowing()) {//判断当前popwindow是否正在显示，
            // 如果不是则将其在mLandCaptureBtn的上侧显示。
            final int[] loc = new int[2];
            parent.getLocationOnScreen(loc);
            mLandCapturePopupWindow.showAtLocation(parent, 0,
                    (loc[0] - 25), (loc[1] - mLandCaptureWindowHeight - 20));
        }
    }

    protected void startAudio() {
        // Listening changes only if FunctionUtil.openSound succeeds; on failure the flag, icons
        // and event are all left as they were.
        if (FunctionUtil.openSound(mGlassNo)) {
            mChannel.setLisening(true);

            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_on);
            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_on);


            // Only a user toggle updates isUserOptAudioOpen; automatic starts, such as the one in
            // startDoubleCall, clear isUserOpt first and leave it unchanged.
            if (isUserOpt) {
                isUserOptAudioOpen = true;
            }

            {
                // Tag 6 events carry listening changes as a JSON object with type switchAudio and
                // isStart; a JSONException is only printed, and the event is still posted.
                MsgEvent event = new MsgEvent();
                event.setMsgTag(6);
                JSONObject data = new JSONObject();
                try {
                    data.put("type", "switchAudio");
                    data.put("isStart", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                event.setAttachment(data.toString());
                EventBus.getDefault().post(event);
            }
        }
    }

    protected void stopAudio() {
        // Mirror of startAudio: the flag, both icons and a tag 6 event with isStart false follow
        // only a successful closeSound.
        if (FunctionUtil.closeSound(mGlassNo)) {
            mChannel.setLisening(false);
            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);

            if (isUserOpt) {
                isUserOptAudioOpen = false;
            }

            {
                MsgEvent event = new MsgEvent();
                event.setMsgTag(6);
                JSONObject data = new JSONObject();
                try {
                    data.put("type", "switchAudio");
                    data.put("isStart", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                event.setAttachment(data.toString());
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * True after the user turned listening on by hand; stopDoubleCall then keeps listening instead
     * of closing it with the call.
     */
    protected boolean isUserOptAudioOpen;

    protected String startRecord() {

        MyLog.e("RecordLiuCheng", "BaseFunctionC1:startRecord--mChannel.isRecording()=" + mChannel.isRecording());

        // Sets the recording flag and both icons before calling FunctionUtil.startRecord, then
        // posts the returned file name in a tag 2 startRecord event and returns it. The name stays
        // in recordingFileName so switchRecord can show the file after stopping.
        mChannel.setRecording(true);
        mRecordBtn.setBackgroundResource(R.drawable.selector_multi_record_stop);
        mLandRecordBtn.setBackgroundResource(R.drawable.selector_multi_land_recording);
        recordingFileName = FunctionUtil.startRecord(mGlassNo, false);

        {
            MsgEvent event = new MsgEvent();
            event.setMsgTag(2);
            JSONObject data = new JSONObject();
            try {
                data.put("type", "startRecord");
                data.put("fileName", recordingFileName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(data.toString());
            EventBus.getDefault().post(event);
        }
        return recordingFileName;
    }

    protected void stopRecord() {

        MyLog.e("RecordLiuCheng", "BaseFunctionC1:stopRecord--mChannel.isRecording()=" + mChannel.isRecording());
        // Clears the flag and icons, stops the native recording and posts a tag 2 stopRecord
        // event; recordingFileName is kept for the popup that switchRecord shows.
        mChannel.setRecording(false);
        mRecordBtn.setBackgroundResource(R.drawable.selector_multi_record_start);
        mLandRecordBtn.setBackgroundResource(R.drawable.selector_multi_land_record);
        FunctionUtil.stopRecord(mGlassNo);

        {
            MsgEvent event = new MsgEvent();
            event.setMsgTag(2);
            JSONObject data = new JSONObject();
            try {
                data.put("type", "stopRecord");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(data.toString());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 切换码流
     */
    protected void switchStreamWindow() {
        {
            // No stream picker is opened here: a tag 2 switchStream event is posted for its
            // listener, and in landscape the bottom bar is hidden.
            MsgEvent event = new MsgEvent();
            event.setMsgTag(2);
            JSONObject data = new JSONObject();
            try {
                data.put("type", "switchStream");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(data.toString());
            EventBus.getDefault().post(event);
        }

        if (isLandscape()) {
            switchLandBottomBar(false);
        }
    }

    protected void startSingleCall() {
        // 单向对讲，则长按对讲
        if (mChannel == null) {
            return;
        }
        if (mChannel.isVoiceCall()) {
            return;
        }
        {
            MsgEvent event = new MsgEvent();
            event.setMsgTag(2);
            JSONObject data = new JSONObject();
            try {
                data.put("type", "startSingleCall");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(data.toString());
            EventBus.getDefault().post(event);
        }

        FunctionUtil.startCall(mGlassNo, mChannel.isSingleVoice(), 0);
        // isUserOpt is cleared first so this automatic stop leaves isUserOptAudioOpen as the user
        // set it.
        isUserOpt = false;
        stopAudio();
        FunctionUtil.startRecordSendAudio(mGlassNo);

    }

    protected void stopSingleCall() {

        // The reset event is posted even when mChannel is null; the native call and sending are
        // stopped only while the channel reports a voice call.
        resetSingleState();
        if (mChannel == null) {
            return;
        }

        if (mChannel.isVoiceCall()) {

            FunctionUtil.stopCall(mGlassNo, 0);
            FunctionUtil.stopRecordSendAudio(mGlassNo);
            resetSingleState();

        }
    }

    protected void resetSingleState() {
        {
            // Posts only the tag 2 resetSingleState event; no view is changed here.
            MsgEvent event = new MsgEvent();
            event.setMsgTag(2);
            JSONObject data = new JSONObject();
            try {
                data.put("type", "resetSingleState");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(data.toString());
            EventBus.getDefault().post(event);
        }
    }

    protected void startDoubleCall() {
        // Opens a dialog, turns listening on if it was off as an automatic action so
        // isUserOptAudioOpen is unchanged, starts the call, sets both call icons to the active
        // state and shows the two-way panel. Only in landscape is a tag 2 startDoubleCall event
        // posted.
        mActivity.createDialog("", false);

        if (!mChannel.isLisening()) {// 不是监听，则打开监听
            isUserOpt = false;
            startAudio();
        }
        FunctionUtil.startCall(mGlassNo, false, 0);
        mCallBtn.setBackgroundResource(R.drawable.icon_multi_doublecall);
        mLandCallBtn.setBackgroundResource(R.drawable.icon_multi_land_doublecall);
        mLytDoubleCall.setVisibility(View.VISIBLE);
        if (isLandscape()) {
            MsgEvent event = new MsgEvent();
            event.setMsgTag(2);
            JSONObject data = new JSONObject();
            try {
                data.put("type", "startDoubleCall");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(data.toString());
            EventBus.getDefault().post(event);
        }

    }

    protected void stopDoubleCall(boolean isFromUserTrue) {
        // isFromUserTrue controls only the dialog; stopAllFunc passes false so no dialog appears
        // on pause. Listening stays on only when the user had turned it on by hand.
        if (isFromUserTrue) {
            mActivity.createDialog("", false);
        }
        FunctionUtil.stopCall(mGlassNo, 0);
        FunctionUtil.stopRecordSendAudio(mGlassNo);
        if (!isUserOptAudioOpen) {
            stopAudio();
        }
        resetDoubleState();

    }

    protected void resetDoubleState() {
        // Restores both call icons and hides the two-way panel; as in startDoubleCall, the event
        // is posted only in landscape.
        mCallBtn.setBackgroundResource(R.drawable.selector_multi_call);
        mLandCallBtn.setBackgroundResource(R.drawable.selector_multi_land_call);
        mLytDoubleCall.setVisibility(View.GONE);
        if (isLandscape()) {
            MsgEvent event = new MsgEvent();
            event.setMsgTag(2);
            JSONObject data = new JSONObject();
            try {
                data.put("type", "resetDoubleState");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(data.toString());
            EventBus.getDefault().post(event);
        }
    }

    protected void stopAllFunc() {
        MyLog.e("ewrwertwt", "BaseFunctionC1-stopAll");
        // Unwinds every active function in order: listening, recording, then the call, one-way or
        // two-way by channel type. It then clears the voice-call flag, which this class's stop
        // methods do not clear themselves.
        if (mChannel != null) {
            mChannel.setAgreeTextData(false);
            if (mChannel.isLisening()) {
                stopAudio();
            }
            if (mChannel.isRecording()) {
                stopRecord();
            }

            if (mChannel.isVoiceCall()) {
                if (mChannel.isSingleVoice()) {
                    stopSingleCall();
                } else {
                    stopDoubleCall(false);
                }
                mChannel.setVoiceCall(false);
            }

        }

    }


    @Override
    protected void switchLandBottomBar(boolean isShow) {
        try {
            // Slides the landscape bottom bar in or out with resource animations. On hide the bar
            // becomes GONE only when the animation ends, and clearAnimation is called there so the
            // filled-after final frame is no longer applied to the view. A NullPointerException is
            // printed and ignored.
            if (isShow) {
                mBottombar.setVisibility(View.VISIBLE);
                Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.player_toolsbar_up_in);
                loadAnimation.setFillAfter(true);
                mBottombar.startAnimation(loadAnimation);
            } else {
                Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.player_toolsbar_up_out);
                loadAnimation.setFillAfter(true);
                mBottombar.startAnimation(loadAnimation);
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        mBottombar.setVisibility(View.GONE);
                        mBottombar.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Native callbacks are ignored at this level.
     */
    @Override
    public void handleNativeCallback(int nChlId, int nEvent, int nType, Object pArray) {

    }

    /**************************************   屏幕方向的处理   ********************************************/

    protected void showLandUi() {
        mLytPortrait.setVisibility(View.GONE);
        mLytLand.setVisibility(View.VISIBLE);
    }

    protected void showPortraitUi() {
        mLytPortrait.setVisibility(View.VISIBLE);
        mLytLand.setVisibility(View.GONE);
    }

    /**
     * The subclass layout must hold every id looked up in onCreateView except the alarm light
     * button; a missing one fails when its listener is set.
     */
    protected abstract int getLayoutId();

    protected abstract void afterCreateView();

    /**
     * Runs only when onActivityCreated found a Glass for mGlassNo.
     */
    protected abstract void afterActivityCreated(Bundle savedInstanceState);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the portrait-style popup is closed on rotation, because its size and placement
        // depend on orientation; the landscape popup is left to its timer.
        if (capturePopupWindow != null && capturePopupWindow.isShowing()) {
            capturePopupWindow.dismiss();
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            showLandUi();
        } else {
            showPortraitUi();
        }
    }

    protected boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeats the action that asked for RECORD_AUDIO once it is granted: a one-way channel
        // starts talking as if the button were held, and any other channel toggles two-way talk. A
        // denial shows a toast about the missing permissions.
        if (PermissionUtils.checkPermission(grantResults)) {
            //成功
            if (requestCode == REQUESTA_RECORD_AUDIO) {

                if (mChannel.isSingleVoice()) {
                    // 单向对讲，则长按对讲
                    isLongClick = true;
                    startSingleCall();
                } else {
                    switchCall();
                }
            }

        } else {
            //失败，提示用户开启权限
            PermissionUtils.showPermissionsToast(mActivity, permissions);
        }
    }
}
