/*
 * Runs the controls for one camera connection in a multi-view player. It handles the pan-tilt
 * arrows and speed slider, remote playback, settings, the white light, a cloud or AP entry button,
 * and a dialog that binds another device to a point on the position view. Native callbacks reach
 * handleNativeCallback and, apart from the alarm-move message, only those whose arg1 equals
 * mGlassNo are handled. These callbacks update state on mChannel, mDevice, mStreamMsgData and
 * hasCard, which the click handlers later read. Controls start disabled and are enabled when a new
 * picture arrives, and onClick drops every click until isIFrameOk() holds. Messages to the hosting
 * player go out over EventBus as MsgEvent tag 2 with a JSON attachment, and incoming tag 6 events
 * are handled here.
 */
package com.dratelor.xiaowei.multiplay.functions.c1;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.MarqueeTextView;
import com.dratelor.view.UpdateDialog;
import com.dratelor.view.zoomimagelayout.PlayCloudAdDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.PlayPosition;
import com.dratelor.xiaowei.cloudipcset.JVDeviceSettingActivity;
import com.dratelor.xiaowei.cloudipcset.SdCard;
import com.dratelor.xiaowei.gdtadvideo.JVRewardVideoHelpActivity;
import com.dratelor.xiaowei.multiplay.adapter.DialogAddDeviceAdapter;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.functions.base.BaseFunctionC1;
import com.dratelor.xiaowei.multiplay.utils.JsonParseUtils;
import com.dratelor.xiaowei.multiplay.view.VerticalSeekBar;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.octset.JVCloudStorageFreeBuyActivity;
import com.dratelor.xiaowei.play.JVCloudRemoteLinePlayActivity;
import com.dratelor.xiaowei.play.JVCloudRemotePlayActivity;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.qradddevice.JVAddByApVideoActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * C1型号的IPC设备
 */
public class C1FunctionIpc extends BaseFunctionC1 {

    /**
     * Argument keys. newInstance copies exactly these two ints from the caller's bundle, and
     * onCreate reads them back into mSpanCount and mGlassNo.
     */
    private static final String SPAN_COUNT = "span_count";
    private final static String GLASS_NO = "glass_no";
    private final static String TAG = "C1FunctionIpc";

    //遥控器
    protected ImageButton mRemoteBtn;
    /**
     * Landscape twin of mRemoteBtn. Both are enabled and disabled together, and both clicks go to
     * doRemote.
     */
    protected Button mLandRemoteBtn;
    /**
     * Pan-tilt panel. switchYt swaps it with mRlytCircleFunctions, so only one of the two is
     * visible once an animation starts.
     */
    protected View mYtLyt;
    protected ImageButton mClose, upArrow, downArrow, leftArrow, rightArrow;
    /**
     * Speed slider with a maximum of 255. When a slide ends, the speed is stored on mDevice. The
     * hardware-info callback also moves it to the device's reported moveSpeed.
     */
    protected VerticalSeekBar mSeekBar;
    protected Button mBindBtn;
    /**
     * Looked up in afterCreateView, where it gets a null click listener.
     */
    public View mBindPointLyt;

    //绑定IPC所需要用到的对话框，控件
    private Dialog mBottomDialog;
    /**
     * The dialog widgets below are created lazily by showPlusDialog and stay null until the first
     * time the dialog opens.
     */
    private FloatingGroupExpandableListView mListView;
    private DialogAddDeviceAdapter mDialogAdapter;
    private WrapperExpandableListAdapter mWrapperAdapter;
    /**
     * mRightText is reset to the deselect-all label whenever the dialog closes through left_btn or
     * after a bind request finishes.
     */
    private TextView mRightText, mSelectedCount;
    //是否设置了夜晚模式
    private int nightColor;
    //设备选择对话框在竖屏下的高度
    private int mVWindowHeight;
    //白色聚光灯
    protected ImageView whiteLight, cloudEnter;
    private CustomDialog helpDialog;
    /**
     * Minimum number of calendar days between cloud recommendation prompts. It starts at 1 and is
     * replaced by csAdsInterval when getShowCloudBall succeeds.
     */
    protected int intervalDay = 1;
    /**
     * Base link for cloud purchase pages, filled from the server's url field. Until that reply
     * arrives it is empty, so a link built from it starts with the sid suffix alone.
     */
    protected String cloudUrl = "";
    /**
     * Created on first need in showRecommendCloudDialog and then reused, so its click listener is
     * attached only once.
     */
    protected PlayCloudAdDialog cloudRecommendBuyDialog;
    private MarqueeTextView title;
    private FrameLayout mLeftFlyt;
    private FrameLayout mRightFlyt;
    private View mSureView;

    /**
     * Only SPAN_COUNT and GLASS_NO are copied. Keys missing from the caller's bundle arrive as 0,
     * because Bundle.getInt defaults to 0.
     */
    public static C1FunctionIpc newInstance(Bundle bundle) {
        C1FunctionIpc fragment = new C1FunctionIpc();
        Bundle args = new Bundle();
        args.putInt(SPAN_COUNT, bundle.getInt(SPAN_COUNT));
        args.putInt(GLASS_NO, bundle.getInt(GLASS_NO));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, for example when the fragment was not built by newInstance,
        // mSpanCount and mGlassNo keep the values they already had.
        if (getArguments() != null) {
            mSpanCount = getArguments().getInt(SPAN_COUNT);
            mGlassNo = getArguments().getInt(GLASS_NO);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_function_ipc;
    }

    @Override
    protected void afterCreateView() {

        // Every control is looked up in the inflated layout before any listener is attached. This
        // fragment is the click listener for all of them, and onClick routes by view id.
        mRemoteBtn = mRootView.findViewById(R.id.btn_remote);
        mLandRemoteBtn = mRootView.findViewById(R.id.btn_land_remote);
        mYtLyt = mRootView.findViewById(R.id.yt_layout);
        mBindPointLyt = mRootView.findViewById(R.id.bind_point_layout);
        // Passing null still makes the view clickable on Android, so taps on the bind layout are
        // consumed instead of reaching the views beneath it.
        mBindPointLyt.setOnClickListener(null);
        mClose = mRootView.findViewById(R.id.btn_close);
        upArrow = mRootView.findViewById(R.id.btn_up);
        downArrow = mRootView.findViewById(R.id.btn_down);
        leftArrow = mRootView.findViewById(R.id.btn_left);
        rightArrow = mRootView.findViewById(R.id.btn_right);
        mSeekBar = mRootView.findViewById(R.id.verticalSeekBar);
        mBindBtn = mRootView.findViewById(R.id.bind_point);
        whiteLight = mRootView.findViewById(R.id.white_light);
        cloudEnter = mRootView.findViewById(R.id.cloud_enter);
        // The cloud or AP entry button stays hidden until the new-picture callback decides which
        // icon, if any, to show.
        cloudEnter.setVisibility(View.GONE);

        mRemoteBtn.setOnClickListener(this);
        mLandRemoteBtn.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
        whiteLight.setOnClickListener(this);
        cloudEnter.setOnClickListener(this);

        // mScreenHeight comes from getRealMetrics. For example, with a 1920 px screen and
        // margin_50 resolving to 150 px, the portrait dialog is 1770 px tall.
        mVWindowHeight=mScreenHeight - mActivity.getResources().getDimensionPixelSize(R.dimen.margin_50);

        // Brings the white-light icon in line with whatever stream data is already held. It stays
        // hidden unless a two-way call is active on the channel.
        setDayLight(mStreamMsgData);
    }

    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {
        // Everything starts disabled. enableFunctions runs only when a new picture arrives, and
        // the call, settings and pan-tilt buttons are set by the hardware-info callback.
        disableFunctions();

        // The arrows use touch listeners rather than click listeners, so pressing starts a
        // pan-tilt move and releasing stops it, through MyLongClickListener.
        upArrow.setOnTouchListener(new MyLongClickListener());
        downArrow.setOnTouchListener(new MyLongClickListener());
        leftArrow.setOnTouchListener(new MyLongClickListener());
        rightArrow.setOnTouchListener(new MyLongClickListener());

        // Slider progress ranges from 0 to 255, and the stored speed comes straight from it.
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
                // Progress below 3 is raised to 3, so a slide ending at 1 stores 3 and one ending
                // at 200 stores 200. The value is only stored here and takes effect on the next
                // arrow press.
                int speed = 0;

                if (progress >= 3) {
                    speed = progress;
                } else {
                    speed = 3;
                }

                mDevice.setYtSpeed(speed);
            }
        });
    }

    /**
     * 处理EventBus消息：打开设置或同步用户的音频操作
     *
     * @param event
     */
    @Override
    public void handleEventBus(MsgEvent event) {
        // Only tag 6 is handled. Any other tag is ignored, and an attachment that is not valid
        // JSON is printed and dropped.
        if (event.getMsgTag() == 6) {
            try {
                JSONObject object = new JSONObject(event.getAttachment());
                String type = object.optString("type");

                if (TextUtils.equals("doSetting", type)) {
                    doSetting();

                } else if (TextUtils.equals("userOpt", type)) {
                    // Records that the user has chosen the audio state. In the call-result branch
                    // of handleNativeCallback this stops audio from being restarted automatically,
                    // and isUserOptAudioOpen decides whether it is restarted.
                    this.isUserOpt = true;
                    this.isUserOptAudioOpen = object.optBoolean("audioOpen");
                    // Only the icons change here; no audio is started or stopped.
                    if (isUserOptAudioOpen) {
                        this.mAudioBtn.setImageResource(R.drawable.selector_multi_audio_on);
                        this.mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_on);
                    } else {
                        this.mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
                        this.mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the controls in their not-yet-playing state: capture, record, call, stream, settings,
     * pan-tilt and remote are disabled and their icons reset. Audio buttons stay enabled but show
     * the off icon. If any view throws, the exception is printed and the remaining steps are
     * skipped.
     */
    protected void disableFunctions() {
        try {
            //按钮状态修改
            mCallBtn.setEnabled(false);
            mAudioBtn.setEnabled(true);
            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
            mStreamContainer.setEnabled(false);
            mStreamTxt.setEnabled(false);
            mSettingBtn.setEnabled(false);
            mCaptureBtn.setEnabled(false);
            mRecordBtn.setEnabled(false);
            mYtBtn.setEnabled(false);
            mRemoteBtn.setEnabled(false);
            mRecordBtn.setBackgroundResource(R.drawable.selector_multi_record_start);
            mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
            mCallBtn.setBackgroundResource(R.drawable.selector_multi_call);
            mLytDoubleCall.setVisibility(View.GONE);

            mLandCallBtn.setEnabled(false);
            mLandAudioBtn.setEnabled(true);
            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
            mLandCaptureBtn.setEnabled(false);
            mLandRecordBtn.setEnabled(false);
            mLandRemoteBtn.setEnabled(false);
            mLandAlarmLightBtn.setVisibility(View.GONE);

            mLandRecordBtn.setBackgroundResource(R.drawable.selector_multi_land_record);
            mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
            mLandCallBtn.setBackgroundResource(R.drawable.selector_multi_land_call);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables capture and record, then remote playback and stream switching according to
     * permission. With permission 1, each depends on its device switch being 1. With any other
     * permission, stream switching is on and remote is off only when getIsFish is 1. Call,
     * settings and pan-tilt are left as they are.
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
        // Until isIFrameOk holds, every click is dropped, including the dialog's buttons, because
        // those views also use this fragment as their listener.
        if (!isIFrameOk()) {
            return;
        }

        // The base class sees the click first, and the switch then handles the ids this class
        // owns.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.cloud_enter:
                //AP连接
                if (mGlass.isApMode()) {
                    SettingsUtil.modifyAdminPassword(mGlass.getNo(), 0, "", "", 4, null, null, null);

                    Intent addIntent = new Intent(mActivity, JVAddByApVideoActivity.class);
                    addIntent.putExtra("needBind", mActivity.needBind);
                    addIntent.putExtra("qrDeviceNum", mChannel.getParent().getFullNo());
                    addIntent.putExtra("connWay", 0);
                    addIntent.putExtra("user", mChannel.getParent().getUser());
                    addIntent.putExtra("pwd", mChannel.getParent().getPwd());
                    addIntent.putExtra("connectIndex", 0);
                    mActivity.startActivity(addIntent);
                } else {//云存版本
                    //跳转到购买页面
                    Intent intent = new Intent(mActivity, JVCloudStorageFreeBuyActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.cloud_get_programme));
                    // The link is cloudUrl, then Url.appendSid(), then "&version=new".
                    intent.putExtra("linkUrl", cloudUrl + Url.appendSid() + "&version=new");
                    intent.putExtra("devFullNo", mChannel.getParent().getFullNo());
                    intent.putExtra("deviceType", mChannel.getParent().getDeviceType());
                    mActivity.startActivity(intent);
                }

                break;
            case R.id.bind_point:
                // At most six positions can be bound. With six already present a toast is shown, a
                // point overlapping another is also refused, and only otherwise does the device
                // dialog open.
                if (mActivity.playPositionArrayList!=null && mActivity.playPositionArrayList.size()>=6){
                    ToastUtil.show(mActivity, R.string.area_outrange);

                }else if (mActivity.positionView.hasOverlapPoint()){//已经有点叠加
                    ToastUtil.show(mActivity, R.string.overlay_point);
                }else {
                    showPlusDialog();
                }
                break;
            case R.id.btn_remote:
            case R.id.btn_land_remote:
                doRemote();
                break;
            case R.id.btn_setting:
                doSetting();
                break;
            case R.id.btn_close:
            case R.id.btn_yt:
                switchYt();
                break;
            case R.id.white_light:

                // Turning the light off first shows the one-time conflict help. In both
                // directions, device info is requested again right after the change.
                if (1 == this.nightColor) {
                    showHelpDialog();
                    SettingsUtil.setNightFullColor(mGlassNo, 0, 0, false, null, "", "");//关闭
                } else {
                    SettingsUtil.setNightFullColor(mGlassNo, 0, 0, true, null, "", "");//开启
                }
                SettingsUtil.getDeviceInfo(mGlassNo, 0, 0, null, null, null);

                break;
            case R.id.lyt_pager:
                // showPlusDialog builds mRightText on its first run, so the label can be set here
                // right after it.
                showPlusDialog();
                mRightText.setText(R.string.deselect_all);
                break;
            case R.id.left_btn:
                // Only dismisses and resets the label when the dialog is actually showing.
                if (mBottomDialog.isShowing()) {
                    mBottomDialog.dismiss();
                    mRightText.setText(R.string.deselect_all);
                }
                break;
            case R.id.lyt_sure:

                // The adapter returns the single chosen device, or null, in which case a toast
                // asks the user to pick one.
                Device device = mDialogAdapter.getSelectedDevice();
                if (device != null) {
                    PlayPosition position = new PlayPosition();
                    String currentRegion = mActivity.positionView.getCurrentRegion();
                    // The current region is an "x-y" string. For example, "0.25-0.6" gives
                    // xPercent 0.25 and yPercent 0.6 on the new position.
                    String regionStr = currentRegion.split("-")[0];
                    String regionStr1 = currentRegion.split("-")[1];
                    position.setxPercent(Float.parseFloat(regionStr));
                    position.setyPercent(Float.parseFloat(regionStr1));
                    position.setPosName(device.getNickName());
                    position.setPosYstNum(device.getFullNo());
                    // A progress dialog is shown until addDevToWCList's callback dismisses it. On
                    // error that happens only when the error object is non-null.
                    mActivity.createDialog("", true);
                    this.addDevToWCList(mActivity.mDeviceNo, device.getFullNo(), mActivity.positionView.getCurrentRegion(), position);
                } else {
                    ToastUtil.show(mActivity, R.string.select_device);
                }

                break;
        }
    }

    /**
     * Stops running functions and hides the white light, then opens remote playback. The timeline
     * screen is chosen when the device's time-point flag is 1, or in AP mode when the
     * hardware-info callback reported timeline support.
     */
    protected void doRemote() {
        stopAllFunc();

        whiteLight.setVisibility(View.GONE);

        Intent intent = new Intent();

        //云存版本是否支持时间轴，主要是AP设备使用

        if (1 == mDevice.getTimePoint() || (mGlass.isApMode() && mChannel.isSupportRemoteTimeLine())) {
            intent.setClass(mActivity, JVCloudRemoteLinePlayActivity.class);
        } else {
            intent.setClass(mActivity, JVCloudRemotePlayActivity.class);
        }

        intent.putExtra("titleStrId", R.string.remote_play);
        intent.putExtra("devFullNo", mDevice.getFullNo());
        intent.putExtra("connectIndex", mGlassNo);
        intent.putExtra("connected", true);
        intent.putExtra("type", mDevice.getType());
        intent.putExtra("isApConnect", mGlass.isApMode());
        intent.putExtra("channelIndex", mChannel.getChannel());
        intent.putExtra("isJFH", mDevice.isJFH());

        // In landscape the activity is first forced back to portrait, and the target is told it
        // came from a horizontal layout.
        if (isLandscape()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            intent.putExtra("horizon", true);
        } else {
            intent.putExtra("horizon", false);
        }

        // hasCard is set by the SD-card callback and keeps its last value if no such callback has
        // arrived. The result comes back under the same request code that doSetting uses.
        intent.putExtra("hasCard", hasCard);
        mActivity.startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
    }

    /**
     * Swaps the pan-tilt panel and the circle of function buttons. The incoming view is made
     * visible before it animates, and the outgoing one is hidden as soon as its slide-out
     * animation starts.
     */
    protected void switchYt() {

        if (mYtLyt.getVisibility() == View.VISIBLE) {
            mRlytCircleFunctions.setVisibility(View.VISIBLE);
            Animation left_in = AnimationUtils.loadAnimation(getContext(), R.anim.player_function_left_in);
            mRlytCircleFunctions.startAnimation(left_in);

            Animation right_out = AnimationUtils.loadAnimation(getContext(), R.anim.player_function_right_out);
            right_out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                    mYtLyt.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            mYtLyt.startAnimation(right_out);
        } else {
            mYtLyt.setVisibility(View.VISIBLE);
            Animation right_in = AnimationUtils.loadAnimation(getContext(), R.anim.player_function_right_in);
            mYtLyt.startAnimation(right_in);

            Animation left_out = AnimationUtils.loadAnimation(getContext(), R.anim.player_function_left_out);
            left_out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                    mRlytCircleFunctions.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            mRlytCircleFunctions.startAnimation(left_out);
        }
    }

    /**
     * Stops running functions, hides the white light and opens device settings. The full
     * hardware-info JSON in mStreamMsgData goes along, and it is null if no hardware-info callback
     * has arrived yet.
     */
    private void doSetting() {
        stopAllFunc();

        whiteLight.setVisibility(View.GONE);

        Intent intent = new Intent();
        intent.setClass(mActivity, JVDeviceSettingActivity.class);
        intent.putExtra("streamJSON", mStreamMsgData);// 下发设置信息json
        intent.putExtra("deviceType", mDevice.getDeviceType());
        intent.putExtra("connected", true);
        intent.putExtra("connectIndex", mGlassNo);
        intent.putExtra("devFullNo", mDevice.getFullNo());
        intent.putExtra("devNickName", mDevice.getNickName());
        intent.putExtra("cloudStorage", mDevice.getCloudStorage());
        intent.putExtra("isApConnect", mGlass.isApMode());
        intent.putExtra("isLocal", mGlass.isLocal());
        mActivity.startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
    }


    /**
     * Asks the player, through EventBus tag 2, to show the pan-tilt direction icon. The direction
     * is the value 1 to 4 chosen by MyLongClickListener.
     */
    private void showYtIconInPlay(int derection) {
        MsgEvent event = new MsgEvent();
        event.setMsgTag(2);
        JSONObject object = new JSONObject();

        try {
            object.put("type", "yt");
            object.put("subType", "show");
            object.put("direction", derection);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(object.toString());
        EventBus.getDefault().post(event);
    }

    /**
     * In landscape nothing is posted. There, the alarm state is shown only by mLandAlarmLightBtn,
     * which the alarm-light callback toggles.
     */
    private void showAlarmSound(boolean isShow) {
        if (isLandscape()) {
            return;
        }
        MsgEvent event = new MsgEvent();
        event.setMsgTag(2);
        JSONObject object = new JSONObject();
        try {
            object.put("type", "alarmSound");
            if (isShow) {
                object.put("subType", "show");
            } else {
                object.put("subType", "hidden");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setAttachment(object.toString());
        EventBus.getDefault().post(event);

    }

    /**
     * Counterpart of showYtIconInPlay. It is posted on every release or cancel and after any send
     * error, so the icon does not stay visible.
     */
    private void hiddenYtIconInPlay() {
        MsgEvent event = new MsgEvent();
        event.setMsgTag(2);
        JSONObject object = new JSONObject();
        try {
            object.put("type", "yt");
            object.put("subType", "hidden");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        event.setAttachment(object.toString());
        EventBus.getDefault().post(event);
    }

    /**
     * Turns press and release on an arrow into start and stop pan-tilt commands. Returning false
     * leaves the rest of the view's touch handling in place.
     */
    protected class MyLongClickListener implements View.OnTouchListener {
        /**
         * Each arrow uses the same number for direction and action: up 1, down 2, left 3, right 4.
         * ACTION_DOWN starts motion and ACTION_UP or ACTION_CANCEL stops it with the same action
         * code. Every other touch action sends nothing.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int ptzdirecto = 0;
            int ptzAction = 0;

            switch (v.getId()) {
                case R.id.btn_up: {
                    ptzdirecto = 1;
                    ptzAction = 1;
                    break;
                }
                case R.id.btn_down: {
                    ptzdirecto = 2;
                    ptzAction = 2;
                    break;
                }
                case R.id.btn_left: {
                    ptzdirecto = 3;
                    ptzAction = 3;
                    break;
                }
                case R.id.btn_right: {
                    ptzdirecto = 4;
                    ptzAction = 4;
                    break;
                }
                // The auto button only acts on ACTION_DOWN, where it flips mChannel's auto flag
                // and sends action 25 when turning it off or 5 when turning it on. Its direction
                // stays 0, so no icon is shown. On release, ptzAction is still 0, and a stop with
                // action 0 is sent.
                case R.id.autoimage: {
                    if (action == MotionEvent.ACTION_DOWN) {
                        if (mChannel.isAuto()) {
                            mChannel.setAuto(false);
                            ptzdirecto = 0;
                            ptzAction = 25;
                        } else {
                            mChannel.setAuto(true);
                            ptzdirecto = 0;
                            ptzAction = 5;
                        }
                    }
                    break;
                }
            }
            if (ptzdirecto != 0) {
                showYtIconInPlay(ptzdirecto);
            }
            //获取当前设备云镜速度
            int speed = mDevice.getYtSpeed();


            try {
                if (action == MotionEvent.ACTION_DOWN) {
                    // Commands are sent only while the play helper reports a connection. The icon
                    // is still hidden on release even without a connection.
                    if (mPlayHelper.isConnected()) {
                        FunctionUtil.ptzSet(mGlassNo, ptzAction, true, speed, 0);
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

                    if (mPlayHelper.isConnected()) {
                        FunctionUtil.ptzSet(mGlassNo, ptzAction, false, speed, 0);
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

    @Override
    public void handleNativeCallback(int what, int arg1, int arg2, Object obj) {

        // This message is handled before the connection filter. It matches when obj's text equals
        // the device's full number, ignoring case, and the device supports the alarm sound. It
        // then requests the alarm-light state for the connection in arg1, and it never falls
        // through to the switch.
        if (what == SelfConsts.WHAT_ALARM_TYPE_MOVE_MSG) {
            if (obj != null && obj.toString().equalsIgnoreCase(mDevice.getFullNo()) && mDevice.isSupportAlarmSound()) {
                SettingsUtil.getAlarmLight(arg1, 0, 0, null, null);
            }
            return;
        }

        // Every other callback is meant for a single connection, and only those for this one are
        // handled.
        if (arg1 != mGlassNo) {
            return;
        }

        switch (what) {
            case 12:
                //SD卡状态
                try {
                    // obj is a HashMap whose cloudsee_sdinfo_obj entry is parsed into an SdCard.
                    // hasCard becomes true only for nStorage 1, and a parse failure leaves hasCard
                    // unchanged.
                    SdCard card = PlayCallBack.sdCardData((String) ((HashMap) obj).get("cloudsee_sdinfo_obj"));
                    hasCard = card.getnStorage() == 1;
                    if (AppConsts.DEBUG_STATE) {
                        ToastUtil.show(mActivity, "获取到SDcard状态：sdCard.getnStorage()=" + card.getnStorage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4081:

                // The progress dialog is dismissed first in every case of this branch, then arg2
                // decides the outcome, with 1 taken as success.
                mActivity.dismissDialog();

                if (mChannel != null) {
                    if (arg2 == 1) {

                        mChannel.setVoiceCall(true);
                        mActivity.isVoiceCalling = true;

                        // For a one-way call, a long press keeps the call going with a tip, and a
                        // plain tap ends it again through stopSingleCall. For a two-way call,
                        // sending and playback start and the white-light icon is refreshed,
                        // because setDayLight shows it only during a two-way call.
                        if (mChannel.isSingleVoice()) {
                            if (isLongClick) {
                                ToastUtil.show(mActivity, R.string.voice_tips1);
                            } else {
                                stopSingleCall();
                            }
                        } else {
                            FunctionUtil.startRecordSendAudio(arg1);
                            FunctionUtil.resumeAudio(arg1);

                            setDayLight(mStreamMsgData);
                        }
                    } else {
                        mActivity.isVoiceCalling = false;
                        // If no call was in progress on the channel, audio is stopped unless the
                        // user chose to keep it on, and one-way sending is stopped. A toast is
                        // then shown.
                        if (mChannel == null || !mChannel.isVoiceCall()) {

                            if (!isUserOptAudioOpen) {
                                stopAudio();
                            }

                            if (mChannel.isSingleVoice()) {
                                FunctionUtil.stopRecordSendAudio(arg1);
                            }

                            ToastUtil.show(mActivity, R.string.has_calling);
                        } else if (mChannel.isSingleVoice()) {

                            // If a one-way call was in progress, audio restarts when the user
                            // chose it on, and also when the user never chose an audio state.
                            if (isUserOptAudioOpen) {
                                startAudio();
                            }

                            if (!isUserOpt) {
                                mActivity.dismissDialog();
                                startAudio();
                            }
                        }

                        if (whiteLight != null) {
                            whiteLight.setVisibility(View.GONE);
                        }

                        // The call flag is cleared after the branches above have read it, and then
                        // the matching one-way or two-way button state is reset.
                        mChannel.setVoiceCall(false);
                        if (mChannel.isSingleVoice()) {
                            resetSingleState();
                        } else {
                            resetDoubleState();
                        }
                    }
                }
                break;
            case 161:
                MyLog.e("C1FunctionIpc", "CALL_CONNECT_CHANGE:what=" + what + ";glassNo=" + arg1 + ";result=" + arg2);
                // Only a result other than 1 is acted on. It closes the progress dialog, closes
                // the bind dialog and the add-point layout for an owner of a fish device, then on
                // the UI thread asks the player to drop recording and calling and disables the
                // controls.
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
                            MsgEvent event = new MsgEvent();
                            event.setMsgTag(2);
                            JSONObject object = new JSONObject();
                            try {
                                object.put("type", "dismissRecordingCalling");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            event.setAttachment(object.toString());
                            EventBus.getDefault().post(event);

                            disableFunctions();
                        }
                    });
                }
                break;
            case 3856:
                boolean is3dTouchSupport = false;
                boolean isAlarmLightSupport = false;

                try {

                    int mobileQuality;
                    HashMap<String, String> map;
                    int intercom;

                    // The raw hardware-info string is kept in mStreamMsgData for setDayLight and
                    // doSetting, while the same HashMap is used for the individual keys below.
                    mStreamMsgData = (String) ((HashMap) obj).get("cloudsee_hwinfo_obj");
                    MyLog.e("C1FunctionIpc", "mStreamMsgData-C1FunctionIpc-mStreamMsgData=" + mStreamMsgData);

                    setDayLight(mStreamMsgData);

                    map = (HashMap) obj;

                    //手机流畅度
                    mobileQuality = JsonParseUtils.genIntValueByKey(map, "MobileQuality");

                    // Only positive values are used. The vertical labels run in order and the
                    // horizontal ones in reverse: quality 1 picks vertical index 0 and horizontal
                    // index 2, and quality 3 picks vertical index 2 and horizontal index 0.
                    if (0 < mobileQuality) {
                        mChannel.setStreamTag(mobileQuality);
                        mStreamTxt.setText(mStreamTypeResArrayVer[mChannel.getStreamTag() - 1]);
                        mLandStreamBtn.setText(mStreamTypeResArrayHor[3 - mChannel.getStreamTag()]);

                        MyLog.e("C1FunctionIpc", "mobileQuality=" + mobileQuality + ";verText=" + mStreamTypeResArrayVer[(mChannel.getStreamTag() - 1)] + ";horText=" + mStreamTypeResArrayHor[3 - mChannel.getStreamTag()]);
                    }

                    // When a stream change was pending, its flag is cleared. If recording, it is
                    // stopped and, two seconds later, a toast is shown and switchRecord(false)
                    // runs. The return skips all capability parsing below, including
                    // dismissDialog, so the buttons keep their earlier state.
                    if (mGlass.isStreamStartToChange()) {
                        mGlass.setStreamStartToChange(false);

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
                        return;
                    }

                    // A value that is not an integer throws NumberFormatException, which the catch
                    // below prints. Every later step in this branch is then skipped.
                    if (map.containsKey("bSupport3DLocate") && Integer.parseInt(map.get("bSupport3DLocate")) == 1) {
                        is3dTouchSupport = true;
                    }
                    MyLog.e("C1FunctionIpc", "is3dTouchSupport=" + is3dTouchSupport);
                    if (m3dTouchTip != null) {
                        if (is3dTouchSupport) {
                            m3dTouchTip.setVisibility(View.VISIBLE);
                        } else {
                            m3dTouchTip.setVisibility(View.GONE);
                        }
                    }

                    if (map.containsKey("bSupportAlarmLight") && Integer.parseInt(map.get("bSupportAlarmLight")) == 1) {
                        isAlarmLightSupport = true;
                    }
                    MyLog.e("C1FunctionIpc", "isAlarmLightSupport=" + isAlarmLightSupport);
                    // Stored on the device so that the alarm-move message and the alarm-light
                    // callback know whether to act.
                    mDevice.setSupportAlarmSound(isAlarmLightSupport);

                    if (isAlarmLightSupport) {
                        SettingsUtil.getAlarmLight(arg1, 0, 0, null, null);
                    }

                    //可对讲否
                    mCallBtn.setEnabled(true);
                    mLandCallBtn.setEnabled(true);
                    //按钮状态修改
                    mAudioBtn.setEnabled(true);
                    mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
                    mLandAudioBtn.setEnabled(true);
                    mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);

                    // chatMode 1 selects one-way and 2 two-way calling, 3 keeps the current mode,
                    // and any other value disables both call buttons that were just enabled.
                    intercom = JsonParseUtils.genIntValueByKey(map, "chatMode");

                    //对讲切换功能 1:单讲, 2:双讲 ,3:都支持
                    MyLog.e("C1FunctionIpc", "chatMode=" + intercom);

                    if (1 == intercom) {//单讲
                        mChannel.setSingleVoice(true);
                    } else if (2 == intercom) {//双讲
                        mChannel.setSingleVoice(false);
                    } else if (3 == intercom) {
                        //都支持，保持当前状态
                    } else {
                        mCallBtn.setEnabled(false);
                        mLandCallBtn.setEnabled(false);
                    }

                    //云存版本是否支持时间轴，主要是AP设备使用
                    int isTimeLineSupport = JsonParseUtils.genIntValueByKey(map, "bSupportTimePointPlay");
                    MyLog.e("C1FunctionIpc", "bSupportTimePointPlay=" + isTimeLineSupport);
                    if (0 < isTimeLineSupport) {
                        mChannel.setSupportRemoteTimeLine(true);
                    } else {
                        mChannel.setSupportRemoteTimeLine(false);
                    }

                    //是否支持云镜，默认支持
                    int ptzSupport;
                    // When softptzsupport is missing, pan-tilt counts as supported, and when
                    // moveSpeed is missing the speed is 120. A support value of 0 disables the
                    // pan-tilt button and leaves the stored speed and slider untouched.
                    if (map.containsKey("softptzsupport")) {
                        ptzSupport = Integer.parseInt(map.get("softptzsupport"));
                    } else {
                        ptzSupport = 1;
                    }
                    MyLog.e("C1FunctionIpc", "ptzSupport=" + ptzSupport);

                    //云镜速度, 默认速度120
                    int ptzSpeed;
                    if (map.containsKey("moveSpeed")) {
                        ptzSpeed = Integer.parseInt(map.get("moveSpeed"));
                    } else {
                        ptzSpeed = 120;
                    }
                    MyLog.e("C1FunctionIpc", "ptzSpeed=" + ptzSpeed);

                    if (ptzSupport == 0) {
                        mYtBtn.setEnabled(false);
                    } else {
                        mYtBtn.setEnabled(true);

                        mDevice.setYtSpeed(ptzSpeed);
                        mSeekBar.setProgress(ptzSpeed);// 云镜速度
                    }

                    // 权限不为1时可进入设置
                    if (mDevice.getPermission() != 1) {
                        mSettingBtn.setEnabled(true);
                    }

                    //AP连接同步手机时间到设备端
                    if (mGlass.isApMode()) {
                        // In AP mode the phone's current date and time are pushed to the device on
                        // every hardware-info callback.
                        SettingsUtil.setTime(arg1, 0, DateUtil.getCurrentDateAndTime(), 1, null, "", null, null);
                    }

                    //isFish设备禁用以下功能
                    if (1 == mChannel.getParent().getIsFish()) {
                        mSettingBtn.setEnabled(false);
                        mRemoteBtn.setEnabled(false);
                        mLandRemoteBtn.setEnabled(false);

                        mCallBtn.setEnabled(false);
                        mLandCallBtn.setEnabled(false);
                        mYtBtn.setEnabled(false);
                    }

                    mActivity.dismissDialog();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                break;
            case JVStreamConst.WHAT_CALL_NEW_PICTURE:
                // A new picture enables the stream-dependent controls. The white-light icon is
                // refreshed only during a two-way call and hidden otherwise.
                enableFunctions();

                if (whiteLight != null) {
                    if (mChannel != null && !mChannel.isSingleVoice() && mChannel.isVoiceCall()) {
                        setDayLight(mStreamMsgData);
                    } else {
                        whiteLight.setVisibility(View.GONE);
                    }
                }
                //判断是否是AP设备
                if (mGlass.isApMode()) {
                    // Language 1 and 3 get their own AP icons, and any other language gets the
                    // English one.
                    if (1 == ConfigUtil.getLanguage(mActivity)) {
                        cloudEnter.setImageResource(R.drawable.ic_ap_wifi_set);
                    } else if (3 == ConfigUtil.getLanguage(mActivity)) {
                        cloudEnter.setImageResource(R.drawable.ic_ap_wifi_set_tw);
                    } else {
                        cloudEnter.setImageResource(R.drawable.ic_ap_wifi_set_en);
                    }
                    cloudEnter.setVisibility(View.VISIBLE);
                } else if (0 == mChannel.getParent().getPermission() && (!"admin".equalsIgnoreCase(mDevice.getUser()) || !"".equalsIgnoreCase(mDevice.getPwd()))) {//设备云存储所有权
                    getShowCloudBall();
                }
                break;
            case 4090:
                // Acted on only for devices whose hardware info reported alarm-light support.
                if (mDevice.isSupportAlarmSound()) {

                    HashMap<String, String> paramsMap = FunctionUtil.genMapFromMsg(String.valueOf(obj));
                    int mAlarmLightStatus = FunctionUtil.genIntValueByKey(paramsMap, "alarmLightStatus");
                    MyLog.e(TAG, "mAlarmLightStatus=" + mAlarmLightStatus);
                    // While the status is 1, the state is requested again one second later, so the
                    // callback repeats every second until a status other than 1 arrives, which
                    // hides the buttons.
                    if (1 == mAlarmLightStatus) {
                        mChannel.setAlarmSounding(true);
                        mLandAlarmLightBtn.setVisibility(View.VISIBLE);
                        showAlarmSound(true);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SettingsUtil.getAlarmLight(arg1, 0, 0, null, null);
                            }
                        }, 1000);
                    } else {
                        mChannel.setAlarmSounding(false);
                        mLandAlarmLightBtn.setVisibility(View.GONE);
                        showAlarmSound(false);
                    }

                }

                break;

        }
    }

    /**
     * The icon shows only when all of these hold: a two-way call is active on the channel, the
     * stream data is non-empty, the parent's permission is 0, bSupportRedWhiteCtrl is 1 and
     * bRedWhiteCtrlEnabled is 0 or more. The parameter shadows the field of the same name.
     */
    private void setDayLight(String mStreamMsgData) {
        if (mChannel == null ||
                !(mChannel.isVoiceCall() && !mChannel.isSingleVoice())) {
            whiteLight.setVisibility(View.GONE);
            return;
        }

        if (mStreamMsgData == null || "".equalsIgnoreCase(mStreamMsgData) || mChannel.getParent().getPermission() != 0) {
            whiteLight.setVisibility(View.GONE);
            return;
        }

        HashMap<String, String> paramsMap = FunctionUtil.genMsgMapKeepFirst(mStreamMsgData);

        // 白光灯是否支持
        boolean isWhiteLightEnable = FunctionUtil.genIntValueByKey(paramsMap, "bSupportRedWhiteCtrl") == 1;

        if (isWhiteLightEnable) {
            // 白光灯状态（1开0关）
            nightColor = FunctionUtil.genIntValueByKey(paramsMap, "bRedWhiteCtrlEnabled");

            // 不支持聚光灯
            if (nightColor < 0) {
                whiteLight.setVisibility(View.GONE);
            } else {
                // 全彩状态获取
                if (nightColor == 0) {
                    whiteLight.setImageResource(R.drawable.icon_multi_white_light_off);
                } else {
                    whiteLight.setImageResource(R.drawable.icon_multi_white_light_on);
                }
                whiteLight.setVisibility(View.VISIBLE);
            }

        } else {
            whiteLight.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only until the user taps the confirm button, which clears the preference flag. The
     * dialog is built once and reused.
     */
    protected void showHelpDialog() {
        if (MySharedPreference.getBoolean("first_show_light_help_play_page", true)) {
            if (helpDialog == null) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());

                builder.setTitle("")
                        .setTextScroll(false)
                        .setTextGravity(Gravity.CENTER)
                        .setMessage(R.string.dev_set_night_light_conflict)
                        .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MySharedPreference.putBoolean("first_show_light_help_play_page", false);
                                dialog.dismiss();
                            }
                        });
                helpDialog = builder.create();
            }

            helpDialog.show();
        }
    }

    private void showPlusDialog() {

        // The view, adapter and dialog are built only once. Later calls reuse them and only
        // refresh and show the dialog.
        if (mBottomDialog == null) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_device_select, null);
            title = view.findViewById(R.id.center_title);
            mLeftFlyt = view.findViewById(R.id.left_btn);
            mRightFlyt = view.findViewById(R.id.right_btn);
            mRightText = view.findViewById(R.id.tv_right);
            mListView = view.findViewById(R.id.listView);
            mSureView = view.findViewById(R.id.lyt_sure);
            mSelectedCount = view.findViewById(R.id.tv_count);
            mSelectedCount.setVisibility(View.GONE);
            mLeftFlyt.setOnClickListener(this);
            mRightFlyt.setOnClickListener(this);
            mRightFlyt.setVisibility(View.GONE);
            mSureView.setOnClickListener(this);

            createGroup();

            mBottomDialog = new Dialog(mActivity, R.style.BottomDialog);
            mBottomDialog.setContentView(view);

            Window mWindow = mBottomDialog.getWindow();
            mWindow.setGravity(Gravity.BOTTOM);
            mWindow.setWindowAnimations(R.style.BottomDialog_Animation);
            mBottomDialog.setCancelable(true);
            mBottomDialog.setCanceledOnTouchOutside(true);

        }


        // Calling this while the dialog is already showing does nothing.
        if (!mBottomDialog.isShowing()) {

            mDialogAdapter.setSingleCheck(true);//每次打开都重置为单选模式
            mDialogAdapter.refresh();

            mBottomDialog.show();


            // Width and height are set after show(), using MATCH_PARENT in landscape and
            // mVWindowHeight in portrait.
            Window mWindow = mBottomDialog.getWindow();
            WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            if (mActivity.isLandScape()) {
                mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                mLayoutParams.height = mVWindowHeight;
            }


            // A transparent window background lets the layout's own background and corners show.
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mWindow.setAttributes(mLayoutParams);

            // 隐藏底部导航栏
            hideBottomUIMenu(mWindow);
            // 加载这个监听（用于获取导航栏事件）
            addHideBottomUIMenuListener(mWindow);
        }
    }

    /**
     * The adapter reads the activity's play-position list, and every group present at creation is
     * expanded. This runs once, from the first showPlusDialog call.
     */
    private void createGroup() {
        mListView.setChildDivider(new ColorDrawable(Color.BLACK));


        mDialogAdapter = new DialogAddDeviceAdapter(mActivity);
        mDialogAdapter.setSingleCheck(true);
        mDialogAdapter.setPlayPositionList(mActivity.playPositionArrayList);
        mDialogAdapter.notifyDataSetChanged();

        mWrapperAdapter = new WrapperExpandableListAdapter(mDialogAdapter);
        mListView.setAdapter(mWrapperAdapter);
        for (int i = 0; i < mWrapperAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ToastUtil.show(mActivity, "i=" + i);

            }
        });

        // The selected-count view is handed to the adapter, but it was hidden when the dialog was
        // built.
        mDialogAdapter.setSureView(mSelectedCount);

    }

    /**
     * define and get the pixels of the customer screen
     */
    @Override
    protected void getRealMetrics() {
        // On API 17 and later the real display size, including system bars, is read directly.
        // Before that, getRealMetrics is looked up through reflection, and if that fails
        // getMetrics is used, which can report a smaller, app-usable size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            mScreenWidth = displayMetrics.widthPixels;
            mScreenHeight = displayMetrics.heightPixels;
        } else {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, metrics);
            } catch (Exception e) {
                e.printStackTrace();
                display.getMetrics(metrics);
            }
            mScreenWidth = metrics.widthPixels;
            mScreenHeight = metrics.heightPixels;
        }
    }

    /**
     * API 12 to 18 hide only the navigation bar. API 19 and later add immersive sticky so
     * swiped-in bars hide again. API 11 and below change nothing.
     */
    protected void hideBottomUIMenu(Window mWindow) {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = mWindow.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 对话框作用域中增加监听事件
     *
     * @param mWindow
     */
    private void addHideBottomUIMenuListener(Window mWindow) {
        mWindow.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                // SYSTEM_UI_FLAG_VISIBLE is 0, so this fires only when all system-UI flags are
                // cleared, for example after a swipe brings the bar back. It then hides the bar
                // again.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    hideBottomUIMenu(mWindow);
                }
            }
        });
    }

    /**
     * 添加球和设备的绑定关系
     */
    public void addDevToWCList(String wcDeviceNum, String deviceNum, String region, final PlayPosition pos) {
        // Sends the bind request for the region string shown in the position view. On success, the
        // new position goes to the activity through onHandler with WHAT_ADD_PLAY_POSITION before
        // the dialogs close.
        MyLog.e("addDevToWCList", "bindDeviceTo180WholeCamera:wcDeviceNum=" + wcDeviceNum + ";deviceNum=" + deviceNum + ";region=" + region);
        WebApiImpl.getInstance().bindDeviceTo180WholeCamera(new ResponseListener<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject object) {
                MyLog.e("addDevToWCList", "bindDeviceTo180WholeCamera:onSuccess=" + object);
                //返回结果
                ToastUtil.show(mActivity, R.string.bind_success);

                mActivity.onHandler(SelfConsts.WHAT_ADD_PLAY_POSITION, 0, 0, pos);
                mRightText.setText(R.string.deselect_all);
                mBottomDialog.dismiss();

                mActivity.dismissDialog();
            }

            @Override
            public void onError(RequestError e) {
                ToastUtil.show(mActivity, R.string.gw_lock_bind_failed);
                if (e != null) {
                    MyLog.e("addDevToWCList", "bindDeviceTo180WholeCamera:errorCode=" + e.errcode + ";errorMsg=" + e.errmsg);
                    // Error code 204 shows an extra message after the general failure toast.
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
     * Asks the server whether to show the cloud entry for this device. The reply also stores the
     * purchase link and the prompt interval used by showRecommendCloudDialog.
     */
    public void getShowCloudBall() {
        // 确认csAdsInterval及cloudBall(url)
        WebApiImpl.getInstance().getCsShowBall(mDevice.getFullNo(),
                new ResponseListener<com.alibaba.fastjson.JSONObject>() {


                    @Override
                    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {

                        if (AppConsts.DEBUG_STATE) {//测试使用
                            ToastUtil.show(mActivity, jsonObject.toJSONString());
                        }

                        int isShow = jsonObject.getInteger("isShow");

                        //跳转默认链接
                        cloudUrl = jsonObject.getString("url");
                        intervalDay = jsonObject.getInteger("csAdsInterval");

                        MyLog.e("C1FunctionIpc", "cloudBall-show=" + jsonObject.toString());

                        // isShow 1 picks the icon by language, with the same language mapping as
                        // the AP icon. It then checks whether the recommendation dialog is due
                        // before showing the button, and any other value hides the button.
                        if (1 == isShow) {//可使用订阅功能
                            if (1 == ConfigUtil.getLanguage(mActivity)) {
                                cloudEnter.setImageResource(R.drawable.ic_cloud_playpage);
                            } else if (3 == ConfigUtil.getLanguage(mActivity)) {
                                cloudEnter.setImageResource(R.drawable.ic_cloud_playpage_tw);
                            } else {
                                cloudEnter.setImageResource(R.drawable.ic_cloud_playpage_en);
                            }
                            showRecommendCloudDialog();
                            cloudEnter.setVisibility(View.VISIBLE);
                        } else {//隐藏按钮
                            cloudEnter.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError) {
                        // On error, only the progress dialog is dismissed, and the entry button
                        // keeps its current visibility.
                        mActivity.dismissDialog();
                    }
                });

    }

    /**
     * 推荐购买云存储：距上次提示超过间隔天数时弹出对话框
     */

    protected void showRecommendCloudDialog() {

        // Skipped in AP mode and in landscape, so no prompt appears there even when one is due.
        if (mGlass.isApMode()) {
            return;
        }

        if (mActivity.isLandScape()) {//横屏情况下不显示
            return;
        }

        try {
            // The last prompt date is stored per device under "CloudTip-Date" plus the full
            // number. A missing or empty value means the prompt is due.
            String localDate = MySharedPreference.getString("CloudTip-Date" + mDevice.getFullNo());
            final String currentDate = DateUtil.getCurrentDate("yyyyMMdd");

            boolean needTip = true;
            if (localDate == null || "".equalsIgnoreCase(localDate)) {
                needTip = true;
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

                // The interval is the number of calendar days between the two yyyyMMdd dates,
                // checked against intervalDay from the server. A stored value that is not a date
                // throws, the outer catch swallows it, and no dialog appears.
                long diffMs = dateFormat.parse(currentDate).getTime() - dateFormat.parse(localDate).getTime();
                // Rounding absorbs daylight-saving shifts. For example, three calendar days
                // spanning a 23-hour day give 71 hours, or 2.96 days, which rounds to 3.
                int interval = (int) Math.round(diffMs / (24.0 * 60 * 60 * 1000));

                // With intervalDay 1, the prompt appears again from the next calendar day, while
                // the same day gives 0 and no prompt.
                if (interval >= intervalDay) {
                    needTip = true;
                } else {
                    needTip = false;
                }
                MyLog.e("C1FunctionIpc", "98ekdhfkljsdh,localDateStr:" + localDate + ";currentDateStr=" + currentDate + ";interval=" + interval);
            }


            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(mActivity, "localDateStr:" + localDate + ";currentDateStr=" + currentDate + ";needTip=" + needTip);
            }

            //时间符合及需要显示的
            if (needTip && 1 == mGlass.getChannel().getParent().getCloudStorage()) {

                if (cloudRecommendBuyDialog == null) {
                    cloudRecommendBuyDialog = new PlayCloudAdDialog(mActivity);
                    cloudRecommendBuyDialog.setOnClickListener(new UpdateDialog.onClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.cloud_buy_layout://点击购买

                                    AnalysisUtil.analysisClickEvent(mActivity, "2_play_CloudMoneyBuy", "2_play_CloudMoneyBuy");

                                    // Each of the three buttons saves today's date, which restarts
                                    // the interval. Closing the dialog in any other way saves
                                    // nothing, so it can appear again on the next check.
                                    MySharedPreference.putString("CloudTip-Date" + mDevice.getFullNo(), DateUtil.getCurrentDate("yyyyMMdd"));

                                    cloudRecommendBuyDialog.dismiss();

                                    Intent localIntent = new Intent(mActivity, JVWebViewActivity.class);
                                    localIntent.putExtra("rightTextRes", R.string.devset_store_help);
                                    localIntent.putExtra("linkUrl", cloudUrl + Url.appendSid() + "&version=new");
                                    localIntent.putExtra("devFullNo", mDevice.getFullNo());
                                    localIntent.putExtra("deviceType", mDevice.getDeviceType());
                                    mActivity.startActivity(localIntent);

                                    break;
                                case R.id.cloud_try_layout://点击试用

                                    AnalysisUtil.analysisClickEvent(mActivity, "2_play_CloudADBuy", "2_play_CloudADBuy");

                                    MySharedPreference.putString("CloudTip-Date" + mDevice.getFullNo(), DateUtil.getCurrentDate("yyyyMMdd"));

                                    mActivity.devFullNo = mChannel.getParent().getFullNo();
                                    mActivity.devType = mChannel.getParent().getDeviceType();

                                    boolean isAdFreeHelp = MySharedPreference.getBoolean("cloud_ad_free_help", false);

                                    cloudRecommendBuyDialog.dismiss();

                                    // The help activity is shown until the cloud_ad_free_help
                                    // preference is true, and after that the reward ad is shown
                                    // directly.
                                    if (isAdFreeHelp) {//展示过帮助页面
                                        mActivity.showAD();

                                    } else {
                                        Intent intent = new Intent(mActivity, JVRewardVideoHelpActivity.class);
                                        intent.putExtra("devFullNo", mChannel.getParent().getFullNo());
                                        mActivity.startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
                                    }
                                    break;
                                case R.id.update_close://关闭
                                    MySharedPreference.putString("CloudTip-Date" + mDevice.getFullNo(), DateUtil.getCurrentDate("yyyyMMdd"));

                                    cloudRecommendBuyDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

                // The cached dialog is shown each time the date and storage conditions hold.
                cloudRecommendBuyDialog.setForce(false).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
