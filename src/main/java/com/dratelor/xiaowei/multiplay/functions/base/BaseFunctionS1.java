/*
 * Base fragment for one playback window's function bar: it provides audio, two-way call,
 * recording, capture, stream choice, full-screen switching and an alarm-light button, in a
 * portrait bar and a landscape bar. onCreateView inflates the subclass layout once and sends every
 * button to the one onClick. onActivityCreated then looks up the Glass for mGlassNo, takes its
 * Channel and Device, and builds the two capture popups. Each toggle calls a FunctionUtil method
 * for the window number, keeps the Channel flags and both bars' drawables in step, and posts a
 * MsgEvent with a JSON attachment on EventBus. Subclasses supply the layout id and the two
 * after-creation hooks.
 */
package com.dratelor.xiaowei.multiplay.functions.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.utils.NavigationBarTools;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.FileUtil;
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
 * 功能选项基类
 */
public abstract class BaseFunctionS1 extends SimpleFragment implements View.OnClickListener {
    /** Fragment 根视图 */
    protected View mRootView;
    /** 功能栏-视图模式切换：横屏显示 */
    protected View mLytLand;
    /** 功能栏-视图模式切换：竖屏显示 */
    protected View mLytPortrait;
    /** 所属设备 */
    protected Device mDevice;
    /** 播放窗口 */
    protected Glass mGlass;
    /** 窗口编号 */
    protected int mGlassNo;
    /** Channel 设备（通道） */
    protected Channel mChannel;
    /**
     * Set from mGlass.getPlayHelper() each time isIFrameOk runs; not assigned anywhere else in
     * this class.
     */
    protected BasePlayHelper mPlayHelper;
    protected String mDataParam;
    /** 录音权限请求码 */
    protected static final int REQUESTA_RECORD_AUDIO = 1;
    /** 全屏切换 */
    protected ImageButton mFullScreen;
    /** 设置 */
    protected ImageButton mSettingBtn;
    /** 音频 */
    protected ImageButton mAudioBtn;
    /** 对讲 */
    protected ImageButton mCallBtn;
    /** 录制 */
    protected ImageButton mRecordBtn;
    /** 截屏 */
    protected ImageButton mCaptureBtn;
    protected View mRlytCircleFunctions;
    /**
     * Landscape counterparts of the portrait buttons. onClick handles each portrait/landscape id
     * pair in the same case, and the start/stop methods change both drawables so the two bars
     * always show the same state.
     */
    protected Button mLandAudioBtn;
    protected Button mLandCallBtn;
    protected Button mLandRecordBtn;
    protected Button mLandCaptureBtn;
    protected Button mLandStreamBtn;
    /**
     * 码流流畅度的textview
     */
    protected TextView mStreamTxt;
    /** 码流选项数组 */
    protected String[] mStreamTypeResArrayVer, mStreamTypeResArrayHor;
    /** 码流选择框 */
    protected View mStreamContainer;
    /** 双向对讲界面 */
    protected View mLytDoubleCall;
    /** 截图弹窗延时关闭任务 */
    protected SimpleTask mDismissWindowTask;

    /** 控制栏：栏位实例化*/
    protected View mBottombar;
    /** 控制栏：报警灯开关实例化*/
    protected Button mLandAlarmLightBtn;
    protected int mSpanCount = 1;
    /**
     * 3DTouch提示相关
     */
    protected TextView m3dTouchTip;
    /**
     * SD卡相关标志位
     */
    protected boolean hasCard = false;
    /**
     * 用户选择的是否开启音频
     */
    protected boolean isUserOpt = false;
    /**
     * The audio choice the user made by hand. It only changes while isUserOpt is true, and
     * stopDoubleCall keeps audio playing after a call only when it is true.
     */
    protected boolean isUserOptAudioOpen = false;

    //截屏弹出显示
    private PopupWindow capturePopupWindow;
    /**
     * Pixel height from resources; popCaptureWindow also uses it to place the popup just above its
     * anchor button.
     */
    private int mCaptureWindowHeight;
    private ImageView captureImg;
    private TextView captureTV;
    private TextView share;

    //横屏截屏弹窗
    private ImageView mCaptureImg;
    /**
     * Separate, fixed-size popup used for .jpg captures while in landscape; .mp4 results use
     * capturePopupWindow in both orientations.
     */
    private PopupWindow mLandCapturePopupWindow;
    private int mLandCaptureWindowWidth;
    private int mLandCaptureWindowHeight;

    //录制时保存的地址
    private String recordingFileName;

    /**
     * 初始化Fragment布局视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is cached for the fragment's lifetime, so inflation, view lookups,
        // listener setup and afterCreateView run only on the first call; later calls return the
        // same view.
        if (mRootView == null) {
            // 加载布局视图
            mRootView = inflater.inflate(getLayoutId(), container, false);
            //　竖屏边的视图模式
            mLytPortrait = mRootView.findViewById(R.id.lyt_portrait);
            // 音频 & 录制 & 截屏 & 码流选择 & 设置 & 全屏切换事件
            mAudioBtn = (ImageButton) mRootView.findViewById(R.id.btn_audio);
            mRecordBtn = (ImageButton) mRootView.findViewById(R.id.btn_record);
            mCaptureBtn = (ImageButton) mRootView.findViewById(R.id.btn_capture);
            mStreamContainer = mRootView.findViewById(R.id.btn_stream);
            mStreamTxt = (TextView) mRootView.findViewById(R.id.tv_stream);
            mFullScreen = (ImageButton) mRootView.findViewById(R.id.btn_fullscreen);
            mSettingBtn = (ImageButton) mRootView.findViewById(R.id.btn_setting);
            mCallBtn = (ImageButton) mRootView.findViewById(R.id.btn_call);
            mRlytCircleFunctions = mRootView.findViewById(R.id.rlyt_circle_function);
            mLytDoubleCall = mRootView.findViewById(R.id.lyt_double_call);
            // 注册监听器
            mAudioBtn.setOnClickListener(this);
            mRecordBtn.setOnClickListener(this);
            mCaptureBtn.setOnClickListener(this);
            mStreamContainer.setOnClickListener(this);
            mSettingBtn.setOnClickListener(this);
            mFullScreen.setOnClickListener(this);
            mCallBtn.setOnClickListener(this);
            // The portrait and landscape call buttons share one long-press listener.
            mCallBtn.setOnLongClickListener(mOnLongClickListener);
            //  控制栏水平显示
            mLytLand = mRootView.findViewById(R.id.lyt_land);
            // 音频 & 录制 & 截屏 & 码流选择 & 双向对讲
            mLandAudioBtn = (Button) mRootView.findViewById(R.id.btn_land_audio);
            mLandRecordBtn = (Button) mRootView.findViewById(R.id.btn_land_record);
            mLandCaptureBtn = (Button) mRootView.findViewById(R.id.btn_land_capture);
            mLandStreamBtn = (Button) mRootView.findViewById(R.id.btn_land_stream);
            mLandCallBtn = (Button) mRootView.findViewById(R.id.btn_land_call);
            m3dTouchTip = (TextView) mRootView.findViewById(R.id.tv_3dtouch);
            // 报警灯开关按钮
            mLandAlarmLightBtn = (Button) mRootView.findViewById(R.id.btn_alarm_soundlight);
            // 控制栏所在视图
            mBottombar = mRootView.findViewById(R.id.bottom_bar);
            // 注册监听器
            mLandAudioBtn.setOnClickListener(this);
            mLandRecordBtn.setOnClickListener(this);
            mLandCaptureBtn.setOnClickListener(this);
            mLandStreamBtn.setOnClickListener(this);
            mLandCallBtn.setClickable(false);
            mLandCallBtn.setOnClickListener(this);
            // 报警灯开关监听事件
            if (mLandAlarmLightBtn != null) {
                mLandAlarmLightBtn.setOnClickListener(this);
            }

            mLandCallBtn.setOnLongClickListener(mOnLongClickListener);

            // Stream labels come from separate portrait and landscape arrays. The last entry of
            // each is shown as the initial choice, so both arrays must be non-empty.
            mStreamTypeResArrayVer = getResources().getStringArray(R.array.array_stream_ver_3);
            mStreamTypeResArrayHor = getResources().getStringArray(R.array.array_stream_hor_3);
            mStreamTxt.setText(mStreamTypeResArrayVer[mStreamTypeResArrayVer.length - 1]);
            mLandStreamBtn.setText(mStreamTypeResArrayHor[mStreamTypeResArrayHor.length - 1]);

            // Subclass hook; every base view field has been bound by this point.
            afterCreateView();
        }
        return mRootView;
    }

    /**
     * 预览视图已经创建
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取预览窗口
        mGlass = mActivity.getGlassByNo(mGlassNo);
        if (mGlass == null) {
            return;
        }
        // 获取Channel 设备暨通道
        mChannel = mGlass.getChannel();
        // 获取所属设备
        mDevice = mGlass.getChannel().getParent();
        //截屏弹窗
        initCapturePopuptWindow();
        //初始化横屏弹窗
        initLandCapturePopupWindow();

        // Picks the initial bar from the current configuration; onConfigurationChanged handles
        // later rotations.
        if (isLandscape()) {
            //  控制按钮横屏显示
            showLandUi();
        } else {
            // 控制按钮竖屏显示
            showPortraitUi();
        }
        // 预览窗口已经创建完成
        afterActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止对讲、音频和录像
        MyLog.e("About_Stream_Call", "onPause-stopAllFunc");
        // Ends any call, audio and recording whenever the fragment pauses, so none of them keep
        // running while it is not in the foreground.
        stopAllFunc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the channel flags here; the FunctionUtil stop calls were already made by
        // stopAllFunc in onPause, which runs before onDestroy.
        if (mChannel != null) {
            // 停止双向对讲
            mChannel.setVoiceCall(false);
            // 停止监听，需要停止音频
            mChannel.setLisening(false);
        }
    }

    /**
     * 是否已获取到 I 帧
     *
     * @return 未获取到时提示等待连接并返回 false
     */
    protected boolean isIFrameOk() {
        // Requires mGlass, so callers only work after onActivityCreated has found a window.
        mPlayHelper = mGlass.getPlayHelper();
        boolean isIFMDok = mPlayHelper.isIFrameOk();
        if (!isIFMDok) {
            ToastUtil.show(mActivity, R.string.wait_connect);
            return false;
        }
        return true;
    }

    /**
     * 对讲按钮长按事件
     */
    View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Always returns true, which consumes the long press so no click follows it. With
            // single voice the press does nothing else; otherwise a tip says to tap instead.
            if (!isIFrameOk()) {
                return true;
            }
            // 非单向对讲时提示点击使用
            if (!mChannel.isSingleVoice()) {
                ToastUtil.show(mActivity, R.string.multi_call_click_tip);
                return true;
            }
            return true;
        }
    };

    /**
     * 点击Fragment事件处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 音频开关事件
            case R.id.btn_audio:
                // 横屏判断通过btn的id就可以
            case R.id.btn_land_audio:
                // 点击音频按钮
                isUserOpt = true;
                // 切换音频
                switchAudio();
                break;
            // 对讲开关事件
            case R.id.btn_call:
                // 横屏判断通过btn的id就可以
            case R.id.btn_land_call:
                // android 6.0
                if (PermissionUtils.checkAndApplyfPermissionFragment(this, new String[]{"android.permission.RECORD_AUDIO"}, REQUESTA_RECORD_AUDIO)) {
                    // 切换对讲
                    switchCall();
                }
                break;
            // 录制
            case R.id.btn_record:
            case R.id.btn_land_record:
                // 切换录制
                switchRecord(true);
                break;
            // 截屏
            case R.id.btn_capture:
            case R.id.btn_land_capture:
                doCapture();
                break;
            // 码流选择
            case R.id.btn_stream:
            case R.id.btn_land_stream:
                switchStreamWindow();
                break;
            // 全屏切换
            case R.id.btn_fullscreen:
                switchScreen();
                break;
            //报警灯开关按钮事件
            case R.id.btn_alarm_soundlight:
                // 报警音
                SettingsUtil.setAlarmLight(mGlassNo, 1, false, null, null);
                // 隐藏开关图标
                mLandAlarmLightBtn.setVisibility(View.GONE);
                break;
            // 点击截图预览
            case R.id.iv_capture:
            case R.id.iv_land_capture:
                // Both preview images read the file path from captureTV's tag, which
                // showCaptureLayout and showLandCapture both set, so the landscape image opens the
                // same file as the portrait one.
                String path = captureTV.getTag().toString();
                if (path != null && !"".equalsIgnoreCase(path)) {
                    // Ends any call, audio and recording before leaving for the viewer.
                    stopAllFunc();
                    // A .jpg opens in the in-app image viewer; any other path is assumed to be a
                    // video and goes to an external app as video/mp4.
                    if (path.endsWith(".jpg")) {
                        Intent intent;
                        intent = new Intent();
                        intent.setClass(mActivity, JVImageViewActivity.class);
                        intent.putExtra("fromNet", false);
                        intent.putExtra("imageUrl", path);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        //兼容7.0
                        if (Build.VERSION.SDK_INT >= 24) {
                            // Lets the receiving app read the content URI.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri uriForFile = FileProvider.getUriForFile
                                    (mActivity, "com.dratelor.xiaowei.FileProvider", new File(path));
                            MyLog.e("LOOOG_LOCAL", "FileProvider.getUriFromFile uri = " + uriForFile);
                            intent.setDataAndType(uriForFile, "video/mp4");
                        } else {
                            Uri uri = (Uri.parse(path));
                            // 无 scheme 或 path 时按本地文件处理
                            if (uri.getScheme() == null || uri.getScheme().isEmpty()
                                    || uri.getPath() == null || uri.getPath().isEmpty()) {
                                uri = Uri.parse("file://" + path);
                            }
                            intent.setDataAndType(uri, "video/mp4");
                        }

                        mActivity.startActivity(intent);
                    }
                }
                break;
            // 分享
            case R.id.share_img:
                shareCaptureImg();
                break;
        }
    }

    /**
     * 抓拍
     */
    protected void doCapture() {
        // Capture only proceeds when the activity reports storage available. FunctionUtil.capture
        // returns the saved path, and an empty string means it failed.
        if (mActivity.hasSDCard(5, true)) {
            String filePath = FunctionUtil.capture(mGlassNo);
            if (!"".equalsIgnoreCase(filePath)) {
                // 保存之后发出声音
                mActivity.playCaptureSound(true);
                // The result popup follows the current orientation.
                if (isLandscape()) {
                    showLandCapture(filePath);
                } else {
                    showCaptureLayout(filePath);
                }
            } else {
                ToastUtil.show(mActivity, R.string.capture_error);
            }
        }
    }

    /**
     * 音频开关事件
     */
    protected void switchAudio() {
        // Audio can't be toggled during a two-way call, because startDoubleCall opens audio for
        // the call and stopDoubleCall decides whether to close it.
        if (mChannel == null) {
            return;
        }
        // 双向对讲正在进行
        if (mChannel.isVoiceCall()) {
            return;
        }
        // 正在监听
        if (mChannel.isLisening()) {
            // 停止音频
            stopAudio();
        } else {
            // 开启音频
            startAudio();
        }
    }

    /**
     * 切换双向对讲窗口
     */
    protected void switchCall() {
        if (mChannel == null) {
            return;
        }
        // The direction of the toggle comes from the channel's voice-call flag.
        if (mChannel.isVoiceCall()) {
            // 停止双向对讲
            stopDoubleCall(true);
        } else {
            // 开始双向对讲
            startDoubleCall();
        }
    }

    /**
     * 切换录像窗口
     */
    protected void switchRecord(boolean checkUSB) {
        // Uses mChannel directly, so this must not run before a Glass has been found.
        if (mChannel.isRecording()) {
            if (checkUSB) {
                // 停止录像
                stopRecord();

                // The thread only hands a runnable back to the UI thread, so the popup appears
                // shortly after stopRecord returns. It is shown only when the recorded file name
                // is non-empty and the file exists.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(recordingFileName);
                                if (!"".equalsIgnoreCase(recordingFileName) && file.exists()) {
                                    if (isLandscape()) {
                                        //横屏弹窗
                                        showLandCapture(recordingFileName);
                                    } else {
                                        //竖屏弹窗
                                        showCaptureLayout(recordingFileName);
                                    }
                                }
                            }
                        });
                    }
                }).start();

            } else {
                // With checkUSB false the recording keeps going and only the save directory is
                // shown.
                ToastUtil.show(mActivity, getResources().getString(R.string.video_path) + AppConsts.VIDEO_PATH);
            }
        } else {
            // 开始录像
            startRecord();
        }
    }

    /**
     * UI 切换
     */
    protected void switchScreen() {
        // Only requests the opposite orientation; the bars are swapped later by
        // onConfigurationChanged or onActivityCreated under the new configuration.
        if (isLandscape()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 分享事件实现
     */
    protected void shareCaptureImg() {
        //ap连接时,不执行分享功能
        if (mGlass.isApMode()) {
            // In AP mode only a toast is shown and nothing is shared.
            ToastUtil.show(mActivity, getString(R.string.is_ap_connect));
        } else {
            // Stops running functions, then shares the path stored in captureTV's tag.
            stopAllFunc();
            // 目前只支持单图片分享
            CommonUtil.shareSingleImage(captureTV.getTag().toString(), mActivity);
        }
    }

    //***********************************************************capture popupwindow*****************************************************************
    private void initCapturePopuptWindow() {
        // 加载弹窗布局
        View capturePopView = LayoutInflater.from(mActivity).inflate(R.layout.view_multi_capture, null);
        // 加载图片
        captureImg = (ImageView) capturePopView.findViewById(R.id.iv_capture);
        // 文件名
        captureTV = (TextView) capturePopView.findViewById(R.id.capture_textview);
        // 分享
        share = (TextView) capturePopView.findViewById(R.id.share_img);
        // Both views go to onClick, which tells them apart by id.
        captureImg.setOnClickListener(this);
        share.setOnClickListener(this);

        mCaptureWindowHeight = getResources().getDimensionPixelSize(R.dimen.multi_capture_height);
        // In landscape the starting width is mScreenHeight minus the navigation bar height.
        // popCaptureWindow later resizes using the larger or smaller screen dimension, so the
        // shown width follows the orientation at display time.
        if (isLandscape()) {
            capturePopupWindow = new PopupWindow(capturePopView, mScreenHeight - NavigationBarTools
                    .getNavigationBarHeight(mActivity), mCaptureWindowHeight, false);
        } else {
            capturePopupWindow = new PopupWindow(capturePopView, mScreenWidth, mCaptureWindowHeight, false);
        }
        // The interceptor returns false, so touches go on to the popup's own views, such as the
        // image and share button.
        capturePopupWindow.setTouchable(true);
        capturePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        capturePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_transparent));
    }

    protected void showCaptureLayout(String filePath) {
        // A null or empty path is ignored: no popup and no dismiss timer.
        if (filePath != null && !"".equalsIgnoreCase(filePath)) {
            // A .jpg always allows sharing. An .mp4 shows its thumbnail and allows sharing only
            // under the encoding, length and size limits below. Other extensions keep the previous
            // image.
            if (filePath.endsWith(".jpg")) {
                captureImg.setImageBitmap(BitmapCache.loadImageBitmap(filePath, -1));
                share.setVisibility(View.VISIBLE);
            } else if (filePath.endsWith(".mp4")) {
                //获取视频封面图
                captureImg.setImageBitmap(CommonUtil.getVideoThumbnail(filePath));
                //获取视频长度
                int videoLongTime = CommonUtil.getVideoLongTime(filePath);

                //获取视频大小
                long size = FileUtil.getFileSize(filePath);
                // All three conditions must hold: encoding type 1, duration below
                // SHARE_VIDEO_MAX_LENGTH and file size below SHARE_VIDEO_MAX_SIZE. Failing any one
                // hides the share button.
                if (mChannel.getVideoEncType() == 1 && videoLongTime < AppConsts.SHARE_VIDEO_MAX_LENGTH
                        && size < AppConsts.SHARE_VIDEO_MAX_SIZE) {
                    //根据视频的长度大小，判断是否允许分享
                    share.setVisibility(View.VISIBLE);
                } else {
                    share.setVisibility(View.GONE);
                }
            }
            // Shows only the file name; the full path goes into the tag for onClick and
            // shareCaptureImg.
            File file = new File(filePath);
            captureTV.setText(file.getName());
            //记录文件地址，用于跳转播放
            captureTV.setTag(filePath);

            popCaptureWindow();

            // Removes any pending auto-dismiss, so each new capture restarts the 4000 ms countdown
            // instead of being closed early by the previous one.
            if (mDismissWindowTask != null) {
                SimpleTask.removeCallbacks(mDismissWindowTask);
            }
            mDismissWindowTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                }

                @Override
                public void onFinish(boolean isSuccess) {
                    dismissCaptureWindow();
                }
            };
            // After 4000 ms, onFinish closes both popups through dismissCaptureWindow.
            SimpleTask.postDelay(mDismissWindowTask, 4000);
        }
    }

    /**
     * Closes the portrait and landscape popups alike; any exception from dismiss is printed and
     * ignored.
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

    protected void popCaptureWindow() {
        // In landscape the popup sits at the landscape audio button's x, 20 px above it. In
        // portrait it starts at x 0, directly above the portrait audio button. Example: anchor top
        // at y 1500 with height 200 gives y 1300 in portrait and 1280 in landscape.
        if (isLandscape()) {
            View captueAnchor = mLandAudioBtn;
            // An already-showing popup is not moved; only its size is updated below.
            if (!capturePopupWindow.isShowing()) {
                int[] location = new int[2];
                captueAnchor.getLocationOnScreen(location);
                capturePopupWindow.showAtLocation(captueAnchor, Gravity.NO_GRAVITY, location[0],
                        location[1] - mCaptureWindowHeight - 20);
            }
        } else {
            View captueAnchor = mAudioBtn;
            if (!capturePopupWindow.isShowing()) {
                int[] location = new int[2];
                captueAnchor.getLocationOnScreen(location);
                capturePopupWindow.showAtLocation(captueAnchor, Gravity.NO_GRAVITY, 0,
                        location[1] - mCaptureWindowHeight);
            }
        }
        // Resizes even when the popup is already showing. Example: on a 1080×1920 screen the width
        // is 1920 minus the navigation bar in landscape and 1080 in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            capturePopupWindow.update(Math.max(mScreenWidth, mScreenHeight) - NavigationBarTools
                    .getNavigationBarHeight(mActivity), mCaptureWindowHeight);
        } else {
            capturePopupWindow.update(Math.min(mScreenWidth, mScreenHeight),
                    mCaptureWindowHeight);
        }
    }
    //************************************************capture popupwindow**************************************************************


    //*************************************************land capture popupwindow*********************************************************
    private void initLandCapturePopupWindow() {
        // 加载弹窗布局
        View capturePopView = LayoutInflater.from(mActivity).inflate(R.layout.view_multi_land_capture, null);
        // 加载图片
        mCaptureImg = (ImageView) capturePopView.findViewById(R.id.iv_land_capture);
        // The click goes to onClick as iv_land_capture, which reads the path from captureTV's tag.
        mCaptureImg.setOnClickListener(this);
        mLandCaptureWindowWidth = getResources().getDimensionPixelSize(R.dimen.multi_land_capture_width);
        mLandCaptureWindowHeight = getResources().getDimensionPixelSize(R.dimen.multi_land_capture_height);
        // Fixed size from dimension resources, unlike the portrait popup, which is resized to the
        // screen.
        mLandCapturePopupWindow = new PopupWindow(capturePopView, mLandCaptureWindowWidth, mLandCaptureWindowHeight, false);
        mLandCapturePopupWindow.setTouchable(true);
        mLandCapturePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mLandCapturePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_transparent));
    }

    /**
     * A .jpg uses the landscape popup only. An .mp4 puts its thumbnail in both images but shows
     * the wide capturePopupWindow, with the same share rules as showCaptureLayout. The name and
     * path go to captureTV in every case, so clicks open the right file.
     */
    protected void showLandCapture(String filePath) {
        if (filePath != null && !"".equalsIgnoreCase(filePath)) {
            if (filePath.endsWith(".jpg")) {
                mCaptureImg.setImageBitmap(BitmapCache.loadImageBitmap(filePath, -1));
                popLandCaptureWindow();
            } else if (filePath.endsWith(".mp4")) {
                Bitmap videoThumbnail = CommonUtil.getVideoThumbnail(filePath);
                captureImg.setImageBitmap(videoThumbnail);
                mCaptureImg.setImageBitmap(videoThumbnail);

                //获取视频长度
                int videoLongTime = CommonUtil.getVideoLongTime(filePath);

                //获取视频大小
                long size = FileUtil.getFileSize(filePath);

                if (mChannel.getVideoEncType() == 1 && videoLongTime < AppConsts.SHARE_VIDEO_MAX_LENGTH
                        && size < AppConsts.SHARE_VIDEO_MAX_SIZE) {
                    //根据视频的长度大小，判断是否允许分享
                    share.setVisibility(View.VISIBLE);
                } else {
                    share.setVisibility(View.GONE);
                }

                popCaptureWindow();
            }
            File file = new File(filePath);
            captureTV.setText(file.getName());
            //记录文件地址，用于跳转播放
            captureTV.setTag(filePath);

            // Besides removing the pending callback, this cancels the task and clears the field
            // before replacing it.
            if (mDismissWindowTask != null) {
                SimpleTask.removeCallbacks(mDismissWindowTask);
                mDismissWindowTask.cancel();
                mDismissWindowTask = null;
            }
            mDismissWindowTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                }

                @Override
                public void onFinish(boolean isSuccess) {
                    // Closes both popups, the same as dismissCaptureWindow.
                    dismissLandCaptureWindow();
                }
            };
            SimpleTask.postDelay(mDismissWindowTask, 4000);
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

    /**
     * Places the popup 25 px left of the capture button and 20 px above it. Example: button at
     * (1700, 900) with a popup height of 300 gives (1675, 580).
     */
    protected void popLandCaptureWindow() {
        View captueAnchor = mLandCaptureBtn;
        if (!mLandCapturePopupWindow.isShowing()) {
            int[] location = new int[2];
            captueAnchor.getLocationOnScreen(location);

            mLandCapturePopupWindow.showAtLocation(captueAnchor, Gravity.NO_GRAVITY, location[0] - 25,
                    location[1] - mLandCaptureWindowHeight - 20);
        }
    }

    //#################################################land capture popupwindow##################################################################

    /**
     * 开启音频
     */
    protected void startAudio() {
        // 开启收听功能
        if (FunctionUtil.openSound(mGlassNo)) {
            // The channel flag, icons and event change only when the native open succeeds; on
            // failure nothing changes.
            mChannel.setLisening(true);

            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_on);
            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_on);
            // 用户主动监听背景音频
            if (isUserOpt) {
                isUserOptAudioOpen = true;
            }
            // 通知音频已开启
            MsgEvent event = new MsgEvent();
            event.setMsgTag(6);
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", "switchAudio");
                obj.put("isStart", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(obj.toString());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 关闭音频
     */
    protected void stopAudio() {
        // 停止收听功能
        if (FunctionUtil.closeSound(mGlassNo)) {
            mChannel.setLisening(false);

            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
            // 用户是否主动停止监听音频
            if (isUserOpt) {
                isUserOptAudioOpen = false;
            }
            // 通知音频已关闭
            MsgEvent event = new MsgEvent();
            event.setMsgTag(6);
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", "switchAudio");
                obj.put("isStart", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(obj.toString());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 开启双向对讲
     */
    protected void startDoubleCall() {
        // Shows a dialog with an empty message and no cancel option before the call starts.
        mActivity.createDialog("", false);
        // Audio is started as a non-user action, so isUserOptAudioOpen stays false and
        // stopDoubleCall will close this audio again.
        if (!mChannel.isLisening()) {
            isUserOpt = false;
            startAudio();
        }
        // 开启双向对讲，确保音频功能已经开启
        FunctionUtil.startCall(mGlassNo, false, 1);

        mCallBtn.setBackgroundResource(R.drawable.icon_multi_doublecall);
        mLandCallBtn.setBackgroundResource(R.drawable.icon_multi_land_doublecall);

        mLytDoubleCall.setVisibility(View.VISIBLE);
        // The startDoubleCall event is posted only in landscape; the icons and call panel change
        // in both orientations.
        if (isLandscape()) {
            MsgEvent event = new MsgEvent();
            event.setMsgTag(2);
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", "startDoubleCall");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(obj.toString());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 停止双向对讲
     */
    protected void stopDoubleCall(boolean isCallBack) {
        // isCallBack 为 true 时显示等待对话框
        if (isCallBack) {
            mActivity.createDialog("", false);
        }
        // Stops the call and audio sending for this window before deciding on audio playback.
        FunctionUtil.stopCall(mGlassNo, 1);
        FunctionUtil.stopRecordSendAudio(mGlassNo);
        // Example: if the user had turned audio on before the call, it keeps playing afterwards;
        // if the call opened it, it is closed here.
        if (!isUserOptAudioOpen) {
            stopAudio();
            MyLog.e("About_Stream_Call", "onPause-resetDoubleState");
        }
        resetDoubleState();
    }

    /**
     * 重置双向对讲窗口
     */
    protected void resetDoubleState() {
        // Icons and the call panel reset in both orientations; the resetDoubleState event goes out
        // only in landscape.
        mCallBtn.setBackgroundResource(R.drawable.selector_multi_call);
        mLandCallBtn.setBackgroundResource(R.drawable.selector_multi_land_call);
        mLytDoubleCall.setVisibility(View.GONE);
        if (isLandscape()) {
            MsgEvent event = new MsgEvent();
            event.setMsgTag(2);
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", "resetDoubleState");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            event.setAttachment(obj.toString());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 开始录像
     */
    protected void startRecord() {
        // The flag and icons change before the native call. Its returned file name is stored for
        // the popup that switchRecord shows when recording stops, and is also sent in the event.
        mChannel.setRecording(true);

        mRecordBtn.setBackgroundResource(R.drawable.selector_multi_record_stop);
        mLandRecordBtn.setBackgroundResource(R.drawable.selector_multi_land_recording);

        recordingFileName = FunctionUtil.startRecord(mGlassNo, false);

        MsgEvent event = new MsgEvent();
        event.setMsgTag(2);
        JSONObject json = new JSONObject();
        try {
            json.put("type", "startRecord");
            json.put("fileName", recordingFileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(json.toString());
        EventBus.getDefault().post(event);

    }

    /**
     * 停止录像
     */
    protected void stopRecord() {
        MyLog.e("RecordLiuCheng", "BaseFunctionS1:stopRecord--mChannel.isRecording()=" + mChannel.isRecording());
        // Flag, icons, native stop and the stopRecord event (tag 2) follow in that order, with no
        // check of the native result.
        mChannel.setRecording(false);
        mRecordBtn.setBackgroundResource(R.drawable.selector_multi_record_start);
        mLandRecordBtn.setBackgroundResource(R.drawable.selector_multi_land_record);

        FunctionUtil.stopRecord(mGlassNo);

        MsgEvent event = new MsgEvent();
        event.setMsgTag(2);
        JSONObject json = new JSONObject();
        try {
            json.put("type", "stopRecord");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(json.toString());
        EventBus.getDefault().post(event);

    }

    /**
     * 切换码流窗口
     */
    protected void switchStreamWindow() {
        // Only posts a switchStream event for a listener to open the picker. In landscape it also
        // hides the bottom bar.
        MsgEvent event = new MsgEvent();
        event.setMsgTag(2);
        JSONObject json = new JSONObject();
        try {
            json.put("type", "switchStream");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(json.toString());
        EventBus.getDefault().post(event);
        if (isLandscape()) {
            switchLandBottomBar(false);
        }
    }

    /**
     * 停止功能
     */
    protected void stopAllFunc() {
        // Order matters: the call stops first, and it may leave user-opened audio playing; audio
        // is then stopped if still on, then recording. Example: with user audio on during a call,
        // stopDoubleCall keeps audio and the listening check below closes it.
        if (mChannel == null) {
            return;
        }
        if (mChannel.isVoiceCall()) {
            MyLog.e("About_Stream_Call", "onPause-stopDoubleCall");
            stopDoubleCall(false);
            // stopDoubleCall does not clear the voice-call flag, so it is cleared here.
            mChannel.setVoiceCall(false);
        }
        if (mChannel.isLisening()) {
            stopAudio();
        }
        if (mChannel.isRecording()) {
            stopRecord();
        }
        if (mChannel != null) {
            mChannel.setAgreeTextData(false);
        }
    }

    /**
     * @param isShow show or hide
     */
    @Override
    protected void switchLandBottomBar(boolean isShow) {
        // Showing makes the bar visible and slides it in, keeping the end state. Hiding slides it
        // out, then sets GONE and clears the animation so the kept end state is not left on the
        // view. A missing bar only prints the NullPointerException.
        try {
            if (isShow) {
                mBottombar.setVisibility(View.VISIBLE);
                Animation downToTopAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.player_toolsbar_up_in);
                downToTopAnimation.setFillAfter(true);
                mBottombar.startAnimation(downToTopAnimation);
            } else {
                Animation downToTopAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.player_toolsbar_up_out);
                downToTopAnimation.setFillAfter(true);
                mBottombar.startAnimation(downToTopAnimation);
                // The listener is attached right after startAnimation, before the animation begins
                // on a later frame, so onAnimationEnd still fires.
                downToTopAnimation.setAnimationListener(new Animation.AnimationListener() {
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
     * Only one of the two bars is visible at a time.
     */
    protected void showLandUi() {
        mLytPortrait.setVisibility(View.GONE);
        mLytLand.setVisibility(View.VISIBLE);
    }

    protected void showPortraitUi() {
        mLytPortrait.setVisibility(View.VISIBLE);
        mLytLand.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Swaps the bars to match the new orientation; the popups are not moved or resized here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandUi();
        } else {
            showPortraitUi();
        }
    }

    /**
     * 是否为横屏
     *
     * @return boolean
     */
    protected boolean isLandscape() {
        // Reads the current resources configuration, so the result changes right after a rotation.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When every requested permission is granted, the action behind the request code is
        // retried; otherwise a toast names the denied permissions.
        if (PermissionUtils.checkPermission(grantResults)) {
            switch (requestCode) {
                case REQUESTA_RECORD_AUDIO:
                    switchCall();
                    break;
            }
        } else {
            PermissionUtils.showPermissionsToast(mActivity, permissions);
        }
    }

    /**
     * Native callbacks are ignored at this level.
     */
    @Override
    public void handleNativeCallback(int type, int arg1, int arg2, Object obj) {

    }

    /**
     * Called once, at the end of the first onCreateView, after all base views are bound.
     */
    protected abstract void afterCreateView();

    /**
     * Called at the end of onActivityCreated, only when a Glass was found for mGlassNo.
     */
    protected abstract void afterActivityCreated(Bundle savedInstanceState);

    /**
     * Must name a layout that contains every view looked up in onCreateView; only
     * btn_alarm_soundlight may be missing.
     */
    protected abstract int getLayoutId();

}
