/*
 * Plays back a recorded alarm video file from a device, with a seek bar counted in frames and a
 * pause and play control. If no connection exists, initUi opens one; for cat-eye devices that have
 * an IP it first sends a wake packet, falling back to a normal connect after five seconds. Device
 * callbacks arrive through onNotify, which reposts them to handler, and onHandler consumes them.
 * Connection data starts file playback, per-frame callbacks move the seek bar, and end or failure
 * callbacks quit. Lifecycle and surface callbacks pause and resume playback around backgrounding,
 * screen lock and surface loss.
 */
package com.dratelor.xiaowei.alarm;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.CloudCatUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：报警回放(下载录像的回放)
 */
public class JVCloudAlarmPlayActivity extends JVAlarmPlayActivity {

    private static final String TAG = "JVCloudAlarmPlayActivity";

    /**
     * 非预览联网
     */
    @Override
    protected void initSettings() {
        // 不是预览连接
        connectProto = 0;

        super.initSettings();
    }

    @Override
    protected void initUi() {
        super.initUi();
        mDownloadVer.setVisibility(View.GONE);
        mDownloadHor.setVisibility(View.GONE);
        mPauseOrPlayVer.setVisibility(View.VISIBLE);
        mPauseOrPlayHor.setVisibility(View.VISIBLE);
        mProgressTotalVer.setVisibility(View.GONE);
        mProgressTotalHor.setVisibility(View.GONE);
        mProgressCurrentVer.setVisibility(View.GONE);
        mProgressCurrentHor.setVisibility(View.GONE);
        connectView.setConnectState(ConnectView.connecting, 0);

        // A connection is opened here only when the activity started without one. quit checks the
        // same flag to decide whether to disconnect.
        if (isConnected == false) {
            if (connectDevice.isCatDevice() && !"".equalsIgnoreCase(connectDevice.getIp())) {
                // 猫眼需要先发送唤醒包
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(JVCloudAlarmPlayActivity.this, "猫眼先唤醒设备");
                }
                // The wake packet is a 56-byte buffer with only its first byte set, sent once to
                // the device IP on port 9100. The delayed 5000 ms message is the fallback if the
                // wake callback (what 183) never arrives.
                byte[] cContent = new byte[56];
                cContent[0] = (byte) 0x8C;

                CloudCatUtil.sendSelfDataOnceFromBC(cContent, cContent.length, connectDevice.getIp(), 9100);
                // 5s没回调，则转到走云视通连接
                handler.sendMessageDelayed(handler.obtainMessage(SelfConsts.WHAT_DELAY_5000), 5000);

            } else {
                // 开始连接(不播放)
                FunctionUtil.connectDevice(connectIndex, connectDevice);
            }
        }

        mSurfaceHolder = playSurface.getHolder();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            public void surfaceCreated(SurfaceHolder holder) {
                MyLog.e(TAG, "surfaceCreated-isManualPaused=" + isManualPaused + ";connectView.isConnected()=" + connectView.isConnected() + ";connectView.isPaused()="
                        + connectView.isPaused());
                // Surface creation restarts only playback the user did not pause. A paused view
                // continues through goonPlay; a connected view that is not yet playing enables
                // remote play and posts WHAT_DELAY_DEFAULT to open the file.
                if (isManualPaused == false) {

                    if (connectView.isPaused()) {
                        goonPlay();
                    } else {
                        if (isConnected) {
                            PlayBackUtil.enableRemotePlay(connectIndex, true);
                            MyLog.e(TAG, "surfaceCreated-WHAT_DELAY_DEFAULT");
                            handler.sendEmptyMessage(SelfConsts.WHAT_DELAY_DEFAULT);
                        }
                    }

                }

            }

            public void surfaceDestroyed(SurfaceHolder holder) {

                // Detaches rendering from the surface being destroyed. playRemoteByBufferStr later
                // resumes it with the current surface.
                FunctionUtil.pauseSurface(connectIndex);
            }
        });

        // Called with -1 sizes because the video size is not yet known. The open-file callback
        // calls it again with the real width and height.
        setPlayViewWH(-1, -1, false);
    }

    /**
     * seekbar 改变
     *
     * @param seekbar
     */
    @Override
    protected void onSeekChange(SeekBar seekbar) {
        MyLog.e(TAG, "onSeekChange: currentProgress = " + seekbar.getProgress());
        // Progress is measured in frames: the seek bar maximum is the total frame count and each
        // frame callback adds one. So dragging to 150 of 300 stores 150, and frame counting
        // continues from there.
        currentProgress = seekbar.getProgress();
        if (isManualPaused) {
            // 暂停情况先恢复播放，然后再拖动
            pauseOrGoonPlay();
        }
        PlayBackUtil.seekToPosition(connectIndex, seekbar.getProgress(), 0);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            /************* 以下"播放" *****************/
            case 161:// 连接状态
                // Connection changes for other indexes fall through to break. For this index,
                // playback stops, and if the shared callback returns false, every activity except
                // the main one is closed.
                if (connectIndex == arg1) {
                    stopRemote2Func();

                    if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this,
                            arg1, arg2, obj, null, true, null)) {
                        MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                    }
                    return;
                }
                break;
            case JVStreamConst.WHAT_CALL_NORMAL_DATA:
                MyLog.e(TAG, "onHandler: Connect——log CALL_NORMAL_DATA what = " + what + "; arg1 = " +
                        arg1 + "; arg2 = " + arg2 + "; obj = " + obj);
                // Without data, playback never starts. Otherwise the reported width and height are
                // stored on the channel before remote play is enabled and file playback is posted.
                if (obj == null) {
                    break;
                }
                dismissDialog();

                try {
                    JSONObject jSONObject = new JSONObject(obj.toString());
                    if (jSONObject != null) {
                        connectChannel.setWidth(jSONObject.getInt("width"));
                        connectChannel.setHeight(jSONObject.getInt("height"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                PlayBackUtil.enableRemotePlay(connectIndex, true);
                MyLog.e(TAG, "CALL_NORMAL_DATA-WHAT_DELAY_DEFAULT");
                handler.sendEmptyMessage(SelfConsts.WHAT_DELAY_DEFAULT);
                break;
            /************* 以下"回看" *****************/
            case JVStreamConst.WHAT_CALL_PLAY_DATA:// 回放状态变化
                switch (arg2) {
                    case 50:// 播放结束
                        // End of file resets both counters and the seek bars to zero, shows the
                        // play-over state, then quits.
                        stopRemote2Func();
                        currentProgress = 0;
                        totalProgress = 0;
                        // 复位进度条就显示00:00
                        mSeekBarVer.setProgress(0);
                        mSeekBarHor.setProgress(0);
                        mProgressCurrentVer.setText("00:00");
                        connectView.setConnectState(ConnectView.connectFailed, R.string.play_over);
                        quit();
                        break;
                    case 8:// 刚打开要播放文件回调，拿到总帧数和视频宽高
                        // The total becomes the seek bar maximum for both bars, and fps and the
                        // encoding type are kept. A negative total forces both bars to 0.
                        connectView.setConnectState(ConnectView.buffering1, 0);
                        try {
                            com.alibaba.fastjson.JSONObject jb = null;
                            jb = JSON.parseObject(String.valueOf(obj));
                            MyLog.e("LOOOG_CAT", "alarmPlay --OFrameCount = " + obj.toString());
                            int vWidth = 0;
                            int vHeight = 0;
                            if (jb != null) {
                                vWidth = jb.getInteger("width");
                                vHeight = jb.getInteger("height");
                                videoEncType = jb.getInteger("video_encType");
                                totalProgress = jb.getInteger("total");
                                fps = jb.getIntValue("fps");
                                mSeekBarVer.setMax(totalProgress);
                                mSeekBarHor.setMax(totalProgress);
                            }
                            if (totalProgress < 0) {
                                mSeekBarVer.setProgress(0);
                                mSeekBarHor.setProgress(0);
                            }
                            setPlayViewWH(vWidth, vHeight, false);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:// I帧
                    case 2:// B帧
                    case 3:// P帧
                        // Each I, B or P frame counts as one step, so the bar position equals the
                        // frames received since the last reset or seek.
                        updateProgress(arg2);
                        break;
                    case 57:// 播放失败
                        connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
                        ToastUtil.show(JVCloudAlarmPlayActivity.this, R.string.video_play_failed);
                        quit();
                        break;
                    case 119:// 打开文件失败
                        connectView.setConnectState(ConnectView.connectFailed, R.string.connect_failed);
                        ToastUtil.show(JVCloudAlarmPlayActivity.this, R.string.video_play_failed);
                        quit();
                        break;
                    default:
                        break;
                }
                break;
            case JVStreamConst.WHAT_CALL_STAT_REPORT:
                MyLog.v("LOOOG_CAT", getLocalClassName() + "--Remote-CALL_STAT_REPORT: "
                        + what + ", " + arg1 + ", " + arg2 + ", " + obj);
                if (obj != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(obj.toString());
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // Only the first report entry is shown. For example, kbps 256.34 and
                            // audio_network_fps 8.0 show as "256.3k/8.0k" on mLinkSpeedVer.
                            String status = String.format("%.1fk/%.1fk", jsonObject.getDouble("kbps"),
                                    jsonObject.getDouble("audio_network_fps"));
                            mLinkSpeedVer.setText(status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case SelfConsts.WHAT_DELAY_DEFAULT:
                // Starts playback of acBuffStr. This message is posted after connection data
                // arrives or after the surface is created while connected.
                playRemoteByBufferStr(acBuffStr);
                break;
            case SelfConsts.WHAT_PLAY_UPDATE_RECORDING:// 录像动画
                updateRecordCount(arg1);
                break;

            case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT:// 结束录像动画
                dismissCaptureWindow();
                break;
            case SelfConsts.WHAT_PLAY_SINGLE_CLICK: {
                int orientation = this.getResources().getConfiguration().orientation;
                Point orientationLock = new Point();
                orientationLock.set(arg1, arg2);
                if (connectChannel.getLastPortWidth() == playSurface.getWidth()) {
                }
                // lastClickTime is cleared on every tap. While isDoubleClickCheck is set the tap
                // stops here; otherwise a landscape tap toggles mControlHor.
                lastClickTime = 0;
                if (isDoubleClickCheck) {
                    return;
                }
                // 横屏时切换控制栏显示
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (mControlHor.getVisibility() == View.VISIBLE) {
                        mControlHor.setVisibility(View.GONE);
                    } else {
                        mControlHor.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
            /**********以下 "喵眼"**************/
            case SelfConsts.WHAT_DELAY_5000:// 猫眼唤醒超时
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(this, "唤醒超时，走云视通连接");
                }
                // Whichever of the timeout and the wake callback arrives first cancels the other,
                // so only one of them connects. The timeout also clears the IP, so later IP checks
                // take the plain connect path.
                handler.removeMessages(183);
                // 走连接
                connectDevice.setIp("");
                FunctionUtil.connectDevice(connectIndex, connectDevice);
                break;
            case 183:// 猫眼喵眼唤醒有回调
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(this, "猫眼唤醒有回调，马上连接");
                }
                handler.removeMessages(SelfConsts.WHAT_DELAY_5000);// 猫眼唤醒超时
                // 开始连接
                FunctionUtil.connectDevice(connectIndex, connectDevice);
                break;
            case SelfConsts.WHAT_ON_SCREEN_OFF:// 屏幕锁屏
                // onResume reads this flag and clears it, so playback continues after unlock.
                lockScreen = true;
                MyLog.e(TAG, "锁屏-isManualPaused=" + isManualPaused);
                break;
            case SelfConsts.WHAT_ON_SCREEN_ON:// 屏幕解锁
                MyLog.e(TAG, "解锁-isManualPaused=" + isManualPaused);
                break;
            default:
                break;
        }
    }

    @Override
    protected void playRemoteByBufferStr(String bufferStr) {
        if (AppConsts.DEBUG_STATE) {
            ToastUtil.show(this, "云视通-bufferStr=" + bufferStr);
        }
        // A null or empty argument returns early. Otherwise both counters reset to 0 and the
        // surface is attached before the file opens.
        if (bufferStr == null || "".equalsIgnoreCase(bufferStr)) {
            return;
        }
        currentProgress = 0;
        totalProgress = 0;
        MyLog.e(TAG, "playRemoteByBufferStr=currentProgress=" + currentProgress
                + ";totalProgress=" + totalProgress);
        FunctionUtil.resumeSurface(connectIndex, mSurfaceHolder.getSurface());
        PlayBackUtil.playByFilePath(connectIndex, acBuffStr, 0);
    }

    private void updateProgress(int arg) {
        if (arg == 1 && !connectView.isRealConnected()) {
            //连接成功后，显示连接
            connectView.setConnectState(ConnectView.connected, 0);
        }
        MyLog.e(TAG, "updateProgress:IBP=currentProgress=" + currentProgress
                + ";totalProgress=" + totalProgress);
        currentProgress++;
        mSeekBarVer.setProgress(currentProgress);
        mSeekBarHor.setProgress(currentProgress);

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Callbacks are reposted rather than handled directly, so onHandler runs on the thread of
        // handler.
        handler.sendMessage(handler
                .obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    /**
     * 退出/或者横竖屏切换
     *
     * @param isSwitchOrientation true为切换横竖屏
     */
    @Override
    public void backMethod(boolean isSwitchOrientation) {
        // In landscape, back only requests portrait; the page is left only from portrait.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            quit();
        }
    }

    /**
     * 销毁当前页面
     */
    public void quit() {
        stopRemote2Func();
        // Teardown runs in order: stop, disconnect playback if connectView asks for it, turn
        // remote play off, then drop the device connection only when this activity opened it
        // (isConnected false).
        if (connectView != null && connectView.needDisconnect()) {
            currentProgress = 0;
            PlayBackUtil.disConnectPlayBack(connectIndex, 0);
        }
        PlayBackUtil.enableRemotePlay(connectIndex, false);

        if (isConnected == false) {
            FunctionUtil.disconnect(connectIndex);
        }

        setResult(SelfConsts.WHAT_SET_RESULT_CODE_ORI);
        finish();
    }

    @Override
    protected void freeMe() {
        super.freeMe();
    }

    /**
     * Home事件处理
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyLog.e(TAG, "onPause-isManualPaused=" + isManualPaused + ";connectView.isConnected()=" + connectView.isConnected()
                + ";connectView.isPaused()=" + connectView.isPaused());
        MyLog.e(TAG, "onPause=currentProgress=" + currentProgress + ";totalProgress=" + totalProgress);
        // Only automatic pauses happen here. Manual pauses and already paused views are left
        // alone, so later resumes can tell them apart by isManualPaused.
        if (connectView.isConnected() && isManualPaused == false) {
            if (!connectView.isPaused()) {
                stopRemote2Func();
                pausePlay();
            }

        }
    }

    /**
     * 恢复预览
     */
    @Override
    protected void onResume() {
        super.onResume();

        MyLog.e(TAG, "onResume=currentProgress=" + currentProgress + ";totalProgress=" + totalProgress);
        MyLog.e(TAG, "onResume-isManualPaused=" + isManualPaused + ";connectView.isPaused()="
                + connectView.isPaused());

        // Only a pause caused by screen lock is resumed here, and only if the user had not paused
        // manually.
        if (lockScreen) {
            lockScreen = false;
            if (isManualPaused == false && connectView.isPaused()) {
                goonPlay();
            }
        }
    }

    @Override
    public void onPlayAreaClick() {
        // When connected, a tap calls record() while recording and resumes a manual pause. When
        // not connected, it resumes a manual pause or retries file playback.
        if (isConnected) {
            if (isRecoding) {
                record();
            }

            if (isManualPaused) {
                pauseOrGoonPlay();
            }
        } else {
            if (isManualPaused) {
                pauseOrGoonPlay();
            } else {
                // 预览未连接上，点击时，继续播放
                playRemoteByBufferStr(acBuffStr);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The back key goes through backMethod, so in landscape it only rotates.
        backMethod(true);
    }
}
