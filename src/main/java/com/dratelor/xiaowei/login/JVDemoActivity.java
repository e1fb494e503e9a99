/*
 * Shows a demo device screen: it plays a video stream into a GL surface, switches between a
 * portrait and a landscape control layout, and answers every device-function button with a tip
 * instead of acting on a device. initSettings reports a demo visit to the web API. initUi binds
 * the views, starts the video SDK with the phone number and starts playback of an optional "url"
 * extra. freeMe stops that playback. Orientation is read from the current configuration, and
 * backMethod and onClick use it to choose between going back to portrait and finishing.
 */
package com.dratelor.xiaowei.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.AppUtil;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.ivbaby.jni.IvBabyVideoJni;
import com.dratelor.ivbaby.jni.JniLibLoad;
import com.dratelor.ivbaby.video.GLFrameRenderer;
import com.dratelor.ivbaby.video.GLFrameSurface;
import com.dratelor.ivbaby.video.ISimplePlayer;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;

/**
 * @FileName JVDemoActivity.java
 * @Description 演示界面
 */
public class JVDemoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "JVDemoActivity";

    /**
     * Both shows the stream and serves as a tap target; in landscape a tap toggles the landscape
     * controls.
     */
    @Bind(R.id.fragment_videoview)
    protected GLFrameSurface mVideoView;

    @Bind(R.id.btn_fullscreen)
    protected ImageButton fullScreenBtn;

    @Bind(R.id.linkstate_textview)
    protected TextView linkStateTV;
    /**
     * verticalFunctionLayout and horizonFunctionLayout are swapped by the two layout-change
     * methods, so only one of them is visible after each change.
     */
    @Bind(R.id.lyt_portrait)
    protected RelativeLayout verticalFunctionLayout;
    @Bind(R.id.topbar_land)
    protected FrameLayout horizonTopBarLayout;
    @Bind(R.id.lyt_land)
    protected RelativeLayout horizonFunctionLayout;

    @Bind(R.id.btn_audio)
    protected ImageButton mAudioBtn;
    @Bind(R.id.btn_stream)
    protected FrameLayout mStreamContainer;
    @Bind(R.id.tv_stream)
    protected TextView mStreamTxt;
    @Bind(R.id.btn_setting)
    protected ImageButton mSettingBtn;
    @Bind(R.id.btn_capture)
    protected ImageButton mCaptureBtn;
    @Bind(R.id.btn_record)
    protected ImageButton mRecordBtn;
    @Bind(R.id.btn_yt)
    protected ImageButton mYtBtn;
    @Bind(R.id.btn_call)
    protected ImageButton mCallBtn;
    @Bind(R.id.btn_remote)
    protected ImageButton mRemoteBtn;
    @Bind(R.id.btn_left)
    protected Button mLanLeftBackBtn;
    @Bind(R.id.btn_land_remote)
    protected Button mLandRemoteBtn;
    @Bind(R.id.btn_land_audio)
    protected Button mLandAudioBtn;
    @Bind(R.id.btn_land_record)
    protected Button mLandRecordBtn;
    @Bind(R.id.btn_land_capture)
    protected Button mLandCaptureBtn;
    @Bind(R.id.btn_land_call)
    protected Button mLandCallBtn;
    @Bind(R.id.btn_land_stream)
    protected Button mLandStreamBtn;

    /**
     * Taken from the base activity through getTopBarView rather than bound; it is hidden in
     * landscape, where horizonTopBarLayout takes its place.
     */
    protected TopBarLayout mTopBar;

    /**
     * Built once in initVideoView and handed to mVideoView as its renderer.
     */
    protected GLFrameRenderer mGLFRenderer;

    @Override
    protected void initSettings() {
        statisticsDemoView();
    }

    protected void statisticsDemoView() {
        // Fire-and-forget: both outcomes are only logged, and nothing on the screen depends on the
        // result.
        WebApiImpl.getInstance().statisticsDemo(new ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject resultObj) {
                MyLog.e(TAG, "statisticsDemo:onSuccess=" + resultObj);
            }

            @Override
            public void onError(RequestError e) {
                MyLog.e(TAG, "statisticsDemo:errorCode=" + e.errcode + ";errorMsg=" + e.errmsg);
            }
        });
    }

    @Override
    protected void initUi() {
        // These flags keep the screen on and let the window wake the device and show above the
        // lock screen while the demo plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_demo);
        // Must follow setContentView: binding before the layout exists would fail on the first
        // required view.
        ButterKnife.bind(this);

        mTopBar = getTopBarView();
        // This activity is passed as the click listener, so top-bar clicks arrive in onClick.
        mTopBar.setTopBar(R.drawable.icon_back, -1, R.string.demo_device_title, this);

        // fuction_layout has no bound field, so it is looked up directly to make it visible.
        findViewById(R.id.fuction_layout).setVisibility(View.VISIBLE);

        // Every demo control is enabled, and both audio buttons start with their "off" image, the
        // portrait one as an image resource and the landscape one as a background.
        mAudioBtn.setEnabled(true);
        mAudioBtn.setImageResource(R.drawable.selector_multi_audio_off);
        mStreamContainer.setEnabled(true);
        mStreamTxt.setEnabled(true);
        mSettingBtn.setEnabled(true);
        mCaptureBtn.setEnabled(true);
        mRecordBtn.setEnabled(true);
        mYtBtn.setEnabled(true);
        mCallBtn.setEnabled(true);
        mRemoteBtn.setEnabled(true);
        mLandRemoteBtn.setEnabled(true);
        mLandAudioBtn.setEnabled(true);
        mLandAudioBtn.setBackgroundResource(R.drawable.selector_multi_land_audio_off);
        mLandRecordBtn.setEnabled(true);
        mLandCaptureBtn.setEnabled(true);
        mLandCallBtn.setEnabled(true);
        mLandStreamBtn.setEnabled(true);


        // All function buttons share onClick; fullScreenBtn, mVideoView and mLanLeftBackBtn get
        // the same listener further down.
        mAudioBtn.setOnClickListener(this);
        mStreamContainer.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
        mCaptureBtn.setOnClickListener(this);
        mRecordBtn.setOnClickListener(this);
        mYtBtn.setOnClickListener(this);
        mCallBtn.setOnClickListener(this);
        mRemoteBtn.setOnClickListener(this);
        mLandRemoteBtn.setOnClickListener(this);
        mLandAudioBtn.setOnClickListener(this);
        mLandRecordBtn.setOnClickListener(this);
        mLandCaptureBtn.setOnClickListener(this);
        mLandCallBtn.setOnClickListener(this);
        mLandStreamBtn.setOnClickListener(this);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String te1 = null;
        // The condition is true only when all three permissions are denied; if any one is granted,
        // the line number is read.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) !=
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // permissions are only checked here, never requested
        } else {
            te1 = telephonyManager.getLine1Number();
        }
        // Turns a null (all permissions denied, or no number from the system) into an empty
        // string, so the SDK always receives a non-null phone number.
        if(te1 == null)
            te1 = "";
        MyLog.e(TAG, "te1=" + te1);
        String phoneNum = te1;//获取本机手机号码
        // Runs before InitVideoSDK and initVideoView, so what LoadAll sets up is in place before
        // the first video SDK call.
        JniLibLoad.LoadAll();
        // The second argument is the fixed prefix plus the app's version name; for a version name
        // "2.1.0" it ends in "_2.1.0".
        IvBabyVideoJni.InitVideoSDK(phoneNum, "SOOVVI_" + AppUtil.getVersionName(this));
        // Installs the renderer and the result listeners before startPlay below, so the first
        // connect results are already handled.
        initVideoView();

        fullScreenBtn.setOnClickListener(this);
        mVideoView.setOnClickListener(this);
        mLanLeftBackBtn.setOnClickListener(this);

        // Playback starts only when the launching intent carries extras; the stream address is
        // read from their "url" key.
        if (this.getIntent().getExtras() != null) {
            // 设置视频流
            mVideoView.startPlay(this.getIntent().getExtras().getString("url"));
        }

        // The flag defaults to false, so the tip appears on every visit until the user
        // acknowledges it.
        boolean firstBuyTip = MySharedPreference.getBoolean("demo_first_buy_tip", false);
        if (!firstBuyTip) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips_warmly);
            builder.setMessage(R.string.demo_device_first_tip);
            //确定按钮
            builder.setPositiveButton(R.string.i_know,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is stored only from this button; because the dialog cannot
                            // be cancelled by back or an outside tap, this is the only way to
                            // close it.
                            MySharedPreference.putBoolean("demo_first_buy_tip", true);
                            dialog.dismiss();
                        }
                    });

            CustomDialog ecoAnyDialog = builder.create();
            ecoAnyDialog.setCancelable(false);
            ecoAnyDialog.setCanceledOnTouchOutside(false);
            ecoAnyDialog.show();
        }
    }

    @Override
    protected void saveSettings() {

    }

    /**
     * Called by the base activity as its release step; it only stops the video, and leaves the
     * renderer and the SDK as they are.
     */
    @Override
    protected void freeMe() {
        // 停止播放
        mVideoView.stopPlay();
    }

    @Override
    protected void doWhenHome() {
    }

    /**
     * onNotify and onHandler are required by the base activity but do nothing on this screen.
     */
    @Override
    public void onNotify(int mVoldType, int fromId, int parm1, Object parm2) {

    }

    @Override
    public void onHandler(int mVoldType, int fromId, int parm1, Object parm2) {

    }

    private void initVideoView() {
        // The display metrics are read here only to pass them to the renderer.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        // Same sizing as changePortraitLayout, so the starting layout matches portrait: a fixed
        // dimension-resource height and the inherited mScreenWidth as width.
        params.height = getResources().getDimensionPixelSize(R.dimen.multi_window_height);
        params.width = mScreenWidth;

        mVideoView.setLayoutParams(params);
        // Both player callbacks are left empty, so bitrate reports and play-start events are
        // ignored.
        mGLFRenderer = new GLFrameRenderer(new ISimplePlayer() {
            @Override
            public void onReceiveState(int kBps) {
            }

            @Override
            public void onPlayStart() {
            }
        }, mVideoView, dm);
        mVideoView.setRenderer(mGLFRenderer);

        mVideoView.setConnectResultListener(new GLFrameSurface.ConnectResultListener() {
            @Override
            public void getConnectResultCode(final int connectRes) {
                MyLog.e(TAG, "connectRes=" + connectRes);
                switch (connectRes) {
                    // every known result code is shown as a failed connection
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        linkStateTV.setVisibility(View.VISIBLE);
                        // In debug builds the code is appended, so code 3 shows the connect_failed
                        // text followed by "-3".
                        if (AppConsts.DEBUG_STATE) {
                            linkStateTV.setText(getResources().getString(R.string.connect_failed)
                                    + "-" + connectRes);
                        } else {
                            linkStateTV.setText(R.string.connect_failed);
                        }
                        break;
                }
            }
        });
        // Media data result codes are received but never acted on.
        mVideoView.setGetMediaDataListener(new GLFrameSurface.GetMediaDataListener() {

            @Override
            public void getMediaDataCode(final int mediaRes) {
                switch (mediaRes) {
                    default:
                        break;
                }
            }
        });

        mVideoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {

                // Returning false leaves the touch unconsumed, so the view still delivers the
                // click to onClick, which toggles the landscape controls.
                return false;
            }
        });
    }

    /**
     * Restores the portrait sizing and controls, then passes false to fullScreen and locks the
     * orientation to portrait.
     */
    protected void changePortraitLayout() {
        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.multi_window_height);
        params.width = mScreenWidth;
        mVideoView.setLayoutParams(params);

        verticalFunctionLayout.setVisibility(View.VISIBLE);
        horizonFunctionLayout.setVisibility(View.GONE);

        mTopBar.setVisibility(View.VISIBLE);
        horizonTopBarLayout.setVisibility(View.GONE);

        fullScreen(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void changeHorizonLayout() {
        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        // Uses mScreenWidth as the height and mScreenHeight as the width, so the video takes the
        // stored screen size with its sides swapped after the rotation to landscape.
        params.height = mScreenWidth;
        params.width = mScreenHeight;
        mVideoView.setLayoutParams(params);

        verticalFunctionLayout.setVisibility(View.GONE);
        horizonFunctionLayout.setVisibility(View.VISIBLE);

        mTopBar.setVisibility(View.GONE);
        horizonTopBarLayout.setVisibility(View.VISIBLE);

        fullScreen(true);
        // Landscape is requested only after the views are switched, so the new layout is already
        // in place when the rotation happens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    protected void backMethod() {
        // Back in landscape returns to portrait; only in portrait does it finish the activity. So
        // two presses leave from landscape, and one press leaves from portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 设置竖屏
            changePortraitLayout();
        } else {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
            // left_btn is not bound in this class; a click on it is handled the same way as the
            // landscape back button.
            case R.id.left_btn:
                backMethod();
                break;
            case R.id.btn_fullscreen:
                changeHorizonLayout();
                break;
            case R.id.fragment_videoview:
                // In portrait, taps on the video are ignored; in landscape each tap flips the
                // landscape controls between visible and gone.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (horizonFunctionLayout.getVisibility() == View.VISIBLE) {
                        horizonFunctionLayout.setVisibility(View.GONE);
                    } else {
                        horizonFunctionLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // On this demo screen every function button, in either orientation, only shows the
            // same tip.
            case R.id.btn_audio:
            case R.id.btn_stream:
            case R.id.btn_setting:
            case R.id.btn_capture:
            case R.id.btn_record:
            case R.id.btn_yt:
            case R.id.btn_call:
            case R.id.btn_remote:
            case R.id.btn_land_remote:
            case R.id.btn_land_audio:
            case R.id.btn_land_record:
            case R.id.btn_land_capture:
            case R.id.btn_land_call:
            case R.id.btn_land_stream:
                ToastUtil.show(this, R.string.demo_device_function_tip);
                break;
        }
    }
}
