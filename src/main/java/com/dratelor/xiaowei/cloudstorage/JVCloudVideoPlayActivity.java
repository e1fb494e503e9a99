/*
 * Plays a cloud-stored alarm video full screen in landscape, driven by callbacks from the native
 * Jni layer. initSettings reads the device number, alarm type, alarm date, m3u8 name and URL from
 * the launching Intent, and creates a local directory for them. Native events arrive through
 * onNotify and are re-posted to handler. onHandler switches on them to show or hide the loading
 * bar and status text, or to leave the screen. Leaving goes through backMethod, which closes the
 * native cloud session for connectIndex and finishes. closeConnection instead waits on closeLock
 * on a worker thread until a CONNECT_OK event has set connectOK.
 */
package com.dratelor.xiaowei.cloudstorage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.File;

/**
 * 云存储播放界面
 */
public class JVCloudVideoPlayActivity extends BaseActivity {
    private static final String TAG = "JVCloudVideoPlayActivity";
    private TopBarLayout mTopBarView;
    private static final int WHAT_SHOW_PRO = 1;
    private static final int CALL_HLS_PLAY_OVER = 195;
    /**
     * Monitor shared by the CONNECT_OK branch of onHandler, which notifies, and the
     * closeConnection worker, which waits.
     */
    private final Object closeLock = new Object();
	private ProgressBar loading = null;
	private TextView playState = null;
	/**
	 * Set by backMethod so that onStop does not close and finish a second time after a back press.
	 */
	private boolean isFinishing = false;
	/**
	 * Native session index passed to CloudStoreClose; connection-change events are acted on only
	 * when their arg1 equals it.
	 */
	private int connectIndex = 1;
	private String tsSavePath = "";
    private String deviceNum = "";// 设备号
    private int alarmType = -1;
    private String m3u8FileName = "";
    private String fileUrlPath = "";
    private String cloudAlarmDate;
    /**
     * Written before the notify in onHandler and re-checked by the closeConnection wait loop, so a
     * notify that comes before the wait does not leave that thread blocked.
     */
    private boolean connectOK = false;
    private SurfaceView cloudPlaySurface;
    private SurfaceHolder cloudPlayHolder;
    private ImageView backIV;
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        Log.e("synchronized", "run: cc:" + what + "; "+arg1+"; "+arg2+"; "+obj);
        switch (what) {
            case CONNECT_OK:
                loadingState(CONNECT_OK);
                connectOK = true;
                synchronized (closeLock){
                    closeLock.notify();
                }
                break;
            case CALL_CONNECT_CHANGE:
                // Connection changes for any other session index fall through with no effect.
                if (arg1 == connectIndex) {
                    switch (arg2) {
                        case CALL_DISCONNECT://断开
                            Log.e("synchronized", "视频断开成功！！！！！！！！！！");
                            // Disconnect goes through WHAT_DISMISS_DIALOG, which dismisses the
                            // dialog and then calls backMethod.
                            handler.sendEmptyMessage(WHAT_DISMISS_DIALOG);
                            break;
                        case BEGIN_CONNECT:
                            loadingState(BEGIN_CONNECT);
                            break;
                        case UDP_CONNECT_FAILED:
                            loadingState(UDP_CONNECT_FAILED);
                            // The failure text is set, but backMethod finishes the activity
                            // straight after.
                            backMethod();
                            break;
                    }
                }

                break;
            case CALL_PLAY_BUFFER:
                // Only arg2 carries the buffering state here; arg1 is not checked.
                switch (arg2) {
                    case GK_BUFFEROVER:
                        loadingState(GK_BUFFEROVER);
                        break;
                    case GK_BUFFERING:
                        loadingState(GK_BUFFERING);
                        break;
                }
                break;
            case WHAT_SHOW_PRO:
                // Posted by the closeConnection worker, so the dialog is created from the handler
                // rather than from that background thread.
                createDialog(R.string.exiting, false);
                break;
            case WHAT_CLOUDPLAY_DELAY:
                new Thread(){
                    @Override
                    public void run() {
                        Log.e("synchronized", "connectIndex:"+connectIndex+"; tsSavePath:"+tsSavePath+"; fileUrlPath:"+fileUrlPath+"; m3u8FileName:"+m3u8FileName+"; deviceNum:"+deviceNum+"; alarmType:"+alarmType);
                        super.run();
                    }
                }.start();
                break;
            case  WHAT_DISMISS_DIALOG: {
                dismissDialog();
                backMethod();
            }
            break;
            case KEY_BACK:
                backMethod();
                break;
            case CALL_HLS_PLAY_OVER:
                Log.e("synchronized", "播放完成！！！！！！！！！！");
                // End of playback reuses the dismiss path, so the screen closes once play is over.
                handler.sendEmptyMessage(WHAT_DISMISS_DIALOG);
                break;
        }
    }

    @Override
    public void onNotify(int cmdFlag, int paramA, int paramB, Object paramC) {
        // Keeps the native cmdFlag and params as what, arg1, arg2 and obj, so onHandler sees them
        // unchanged.
        handler.sendMessage(handler.obtainMessage(cmdFlag, paramA, paramB, paramC));
    }

    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        deviceNum = intent.getStringExtra("deviceNum");// 设备号
        alarmType = intent.getIntExtra("alarmType", -1);
        cloudAlarmDate = intent.getStringExtra("cloudAlarmDate");
        m3u8FileName = intent.getStringExtra("m3u8FileName");
        fileUrlPath = intent.getStringExtra("fileUrlPath");
        // The path is CLOUD_VIDEO_PATH + deviceNum + separator + cloudAlarmDate, e.g. device "X1"
        // with date "d" gives CLOUD_VIDEO_PATH + "X1/d" where the separator is "/". A missing
        // extra is concatenated as "null".
        tsSavePath =AppConsts.CLOUD_VIDEO_PATH+deviceNum+File.separator+cloudAlarmDate;
        FileUtil.createDirectory(tsSavePath);
        MyLog.e("LOOOG_PLAY","JVCloudVideoPlayActivity--deviceNum="+deviceNum+";/nalarmType="+alarmType+";/ncloudAlarmDate="+cloudAlarmDate
                +";/nm3u8FileName="+m3u8FileName+";/nfileUrlPath="+fileUrlPath
                +";/ntsSavePath="+tsSavePath);

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.cloudvideo_play_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreen(true);
        // 初始化顶部TopBar
        mTopBarView = getTopBarView();
        // The top bar stays hidden so the video has the whole full-screen landscape view.
        mTopBarView.setVisibility(View.GONE);
        backIV = (ImageView) findViewById(R.id.back_imageview);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backMethod();
            }
        });
        loading = (ProgressBar) findViewById(R.id.videoloading);
        playState = (TextView) findViewById(R.id.playstate);

        cloudPlaySurface = (SurfaceView) findViewById(R.id.cloudsurfaceview);
        cloudPlayHolder = cloudPlaySurface.getHolder();
        cloudPlayHolder.addCallback(new SurfaceHolder.Callback() {
            @Override//SurfaceView创建
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // WHAT_CLOUDPLAY_DELAY is posted 200 ms after the surface exists, not handled at
                // once in the callback.
                handler.sendMessageDelayed(handler.obtainMessage(WHAT_CLOUDPLAY_DELAY), 200);
            }

            @Override//SurfaceView改变
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override//SurfaceView销毁
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });
    }

    /**
     * Returns at once; the close runs on a new thread that blocks until connectOK is true. If no
     * CONNECT_OK ever arrives, that thread stays waiting.
     */
    public void closeConnection(){
        new Thread(){
            @Override
            public void run() {
                handler.sendEmptyMessage(WHAT_SHOW_PRO);
                synchronized (closeLock){
                    // The loop re-checks connectOK after each wake-up, so spurious wake-ups do not
                    // reach CloudStoreClose early.
                    while (!connectOK){
                        try {
                            closeLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt is only printed; the loop goes back to waiting while
                            // connectOK is false.
                            e.printStackTrace();
                        }
                    }
                }
                Log.e("synchronized", "调用停止播放 1 ！！！！！！！！！！");
                int res = Jni.CloudStoreClose(connectIndex);
                Log.e("synchronized", "调用停止播放 2 ！！！！！！！！！！res = "+ res);
                super.run();
            }
        }.start();

    }
    /**
     * Maps a connection or buffering state to loading-bar and status-text visibility. Codes it
     * does not list leave the views unchanged.
     */
    private void loadingState(int whichState) {
        switch (whichState) {
            case CALL_HLS_PLAY_OVER:
                ToastUtil.show(this, R.string.play_over);
                break;
            case GK_BUFFERING:
                loading.setVisibility(View.VISIBLE);
                playState.setVisibility(View.VISIBLE);
                playState.setText(R.string.buffering2);
                break;
            case BEGIN_CONNECT:
                // BEGIN_CONNECT rewrites the buffering text only while the progress bar is already
                // visible.
                if (loading.getVisibility() == View.VISIBLE) {
                    loading.setVisibility(View.VISIBLE);
                    playState.setVisibility(View.VISIBLE);
                    playState.setText(R.string.buffering2);
                }
                break;
            case UDP_CONNECT_FAILED:
                loading.setVisibility(View.GONE);
                playState.setVisibility(View.VISIBLE);
                playState.setText(R.string.connect_failed);
                break;
            case CONNECT_OK:
                // 成功后 屏蔽缓冲进度
                loading.setVisibility(View.GONE);
                playState.setVisibility(View.GONE);
                break;
            case GK_BUFFEROVER:
                // 缓冲成功后 屏蔽缓冲进度
                loading.setVisibility(View.GONE);
                playState.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Every exit path in this class goes through here: the click on backIV, the back key,
     * KEY_BACK, the dismiss message, a connect failure and onStop.
     */
    private void backMethod() {
        isFinishing = true;
        Jni.CloudStoreClose(connectIndex);

        finish();
    }

    /**
     * Codes compared in onHandler; the WHAT_* values, KEY_BACK and the native codes share the what
     * space of one switch, so a duplicate value would not compile.
     */
    private final static int BEGIN_CONNECT = 1;
    private final static int UDP_CONNECT_FAILED = 4;
    private final static int CALL_DISCONNECT = -3;
    private final static int CALL_CONNECT_CHANGE = 161;
    private final static int CONNECT_OK = 162;
    private final static int CALL_PLAY_BUFFER = 178;
    private final static int WHAT_CLOUDPLAY_DELAY = 0x96;
    private final static int WHAT_DISMISS_DIALOG = 0x95;
    private final static int GK_BUFFERING = -1;
    private final static int GK_BUFFEROVER = -2;
    private final static int KEY_BACK = 0X1210;

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }


    @Override
    protected void doWhenHome() {

    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Leaving the screen without a back press, e.g. for another app, still closes the native
        // session and finishes the activity.
        if (!isFinishing) {
            backMethod();
            isFinishing = true;
        }
        super.onStop();
    }

}
