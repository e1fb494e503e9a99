/*
 * Plays one cloud-stored alarm clip for a device. Intent extras give the clip's date, playlist
 * name and URL, and from these a cache directory and a download directory are built. Playback
 * starts once the surface exists: a delayed message prepares the stream on a worker thread and
 * then starts it. Native callbacks arrive through onNotify and are reposted to the handler, where
 * they drive the seek bars, time labels, end-of-play state and save-finished notice. The flags
 * hasConnected, hasPrepared and hasPlayed gate pausing, seeking, saving to MP4 and closing, and
 * closing waits for preparation to finish before calling yunClose.
 */
package com.dratelor.xiaowei.cloudstorage;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CloudStorageUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.alarm.JVAlarmPlayActivity;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.File;

public class JVYunPlayActivity extends JVAlarmPlayActivity {

    private static final String TAG = "JVYunPlayActivity";
    /**
     * Set by backMethod once closing has begun; DownFile's onPostExecute calls the Activity method
     * isFinishing(), not this field.
     */
    private boolean isFinishing = false;
    private String cloudAlarmDate;
    private String tsSavePath = "";
    private String m3u8FileName = "";
    private String fileUrlPath = "";
    private String downLoadSavePath;

    /**
     * Becomes true only when yunPrepare succeeds, and is never reset, so later play requests skip
     * preparation; seeking and downloading are refused until it is set.
     */
    private boolean hasConnected = false;
    /**
     * Cleared when the play-complete callback arrives, so the next seek knows it must call yunPlay
     * again before seeking.
     */
    private boolean hasPlayed = false;
    /**
     * False while the worker thread is inside yunPrepare; backMethod polls it so yunClose does not
     * run during preparation.
     */
    private boolean hasPrepared = false;

    /**
     * Private message code that triggers preparation and playback from the handler.
     */
    private static final int WHAT_CLOUDPLAY_DELAY = 0x96;

    @Override
    protected void initSettings() {
        super.initSettings();
        cloudStorePlay = true;
        cloudAlarmDate = getIntent().getStringExtra("cloudAlarmDate");
        m3u8FileName = getIntent().getStringExtra("m3u8FileName");
        fileUrlPath = getIntent().getStringExtra("fileUrlPath");
        // Playlist segments are cached per device and per alarm date, for example CLOUD_VIDEO_PATH
        // + device number + separator + date; downloads are grouped by date only.
        tsSavePath = AppConsts.CLOUD_VIDEO_PATH + mDevFullNo + File.separator + cloudAlarmDate;
        downLoadSavePath = AppConsts.DOWNLOAD_VIDEO_PATH + cloudAlarmDate;
        FileUtil.createDirectory(tsSavePath);
        FileUtil.createDirectory(downLoadSavePath);

        MyLog.e("LOOOG_PLAY", TAG+"--deviceNum=" + mDevFullNo + ";mAlarmType=" + mAlarmType + ";/n" +
                "cloudAlarmDate=" + cloudAlarmDate + ";/n" + "m3u8FileName=" + m3u8FileName + ";/n" +
                "fileUrlPath=" + fileUrlPath + ";/n" + "tsSavePath=" + tsSavePath);
        // Every native call in this screen uses this fixed index as the playback slot.
        connectIndex = 1;
    }

    @Override
    protected void initUi() {
        super.initUi();

        if (null != mTopBar) {
            mTopBar.setTitle(R.string.cloud_alarm);
        }
        mTitleHor.setText(R.string.cloud_alarm);
        mRecordVer.setVisibility(View.GONE);
        mRecordHor.setVisibility(View.GONE);
        mDownloadLayout.setVisibility(View.VISIBLE);
        isRemoteLisening = false;
        mPauseOrPlayHor.setVisibility(View.VISIBLE);
        mPauseOrPlayVer.setOnClickListener(mOnClickListener);
        mPauseOrPlayHor.setOnClickListener(mOnClickListener);

        // The same path that DownFile writes to, so a clip saved earlier shows a full progress
        // ring labelled as downloaded instead of the download button.
        File file = new File(downLoadSavePath + File.separator + mDevFullNo + "_" + m3u8FileName + ".mp4");
        if (file.exists()) {//已经下载过,提示已经下载，并禁用下载功能
            MyLog.e(TAG, "initUi: " +m3u8FileName + " is exists in this directory");
            mDownloadVer.setVisibility(View.GONE);
            mDownloadHor.setVisibility(View.GONE);
            mDownloadProgressVer.setVisibility(View.VISIBLE);
            mDownloadProgressHor.setVisibility(View.VISIBLE);
            mDownloadProgressVer.setMaxProgress(100);
            mDownloadProgressVer.setProgress(100);
            mDownloadProgressHor.setMaxProgress(100);
            mDownloadProgressHor.setProgress(100);
            mDownloadProgressVer.setInnerText(getString(R.string.downloaded));
            mDownloadProgressHor.setInnerText(getString(R.string.downloaded));
        }
        mSurfaceHolder = playSurface.getHolder();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                MyLog.e(TAG, "surfaceCreated-isManualPaused=" + isManualPaused
                        + ";connectView.isConnected()=" + connectView.isConnected()
                        + ";connectView.isPaused()=" + connectView.isPaused());
                // Nothing is started or resumed while the user has paused playback by hand; the
                // play button handles that case.
                if (!isManualPaused) {
                    if (hasConnected) {
                        MyLog.e(TAG, "AboutYunPlay111111111-resumeSurface,connectIndex=" + connectIndex);
                        // The surface is recreated after backgrounding or rotation, so a stream
                        // already prepared must be pointed at the new Surface before frames can
                        // show.
                        FunctionUtil.resumeSurface(connectIndex, mSurfaceHolder.getSurface());

                        if (connectView.isPaused()) {
                            goonYunPlay();
                        }

                    } else {
                        MyLog.e(TAG, "surfaceCreated-WHAT_DELAY_DEFAULT");
                        // The first creation schedules preparation 200 ms later through the
                        // handler rather than starting it inside the surface callback.
                        handler.sendMessageDelayed(handler.obtainMessage(WHAT_CLOUDPLAY_DELAY), 200);
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Rendering stops while no surface exists; surfaceCreated resumes it.
                FunctionUtil.pauseSurface(connectIndex);
            }
        });
    }

    @Override
    protected void pauseOrGoonYunPlay() {
        // Toggling is ignored while a connection is in progress, so the manual-pause flag cannot
        // get out of step with the stream.
        if (connectView.isConnecting()) {
            return;
        }
        if (isManualPaused) {
            goonYunPlay();
            isManualPaused = false;
        } else {
            pauseYunPlay();
            isManualPaused = true;
        }
        MyLog.e(TAG, "pauseOrGoonPlay:isManualPaused=" + isManualPaused);
    }


    /**
     * Runs the messages reposted by onNotify and the private delayed play message; the numeric
     * cases are native playback callbacks whose effects are noted on each branch.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        MyLog.e(TAG, "onHandler-what:" + what + ";arg1:" + arg1 + ";arg2:" + arg2 + ";obj:" + obj);
        switch (what) {
            case WHAT_CLOUDPLAY_DELAY: {
                connectView.setConnectState(ConnectView.buffering2, 0);
                mPauseOrPlayVer.setImageResource(R.drawable.icon_alarm_pause_ver_selector);
                mPauseOrPlayHor.setImageResource(R.drawable.icon_alarm_pause_hor_selector);
                // yunPrepare blocks, so it runs off the UI thread; the failure state must be
                // posted back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the prepare attempt and set after it, whether or not it
                        // succeeds, which is what backMethod waits on.
                        hasPrepared = false;
                        if (!hasConnected) {
                            hasConnected = CloudStorageUtil.yunPrepare(connectIndex, mSurfaceHolder.getSurface(),
                                    tsSavePath, fileUrlPath, m3u8FileName, mDevFullNo, mAlarmType);
                        }
                        hasPrepared = true;
                        MyLog.e(TAG, "onHandler: CloudStore hasConnected = " + hasConnected);
                        if (hasConnected) {//显示正在连接成功初始化成功等待播放
                            CloudStorageUtil.yunPlay(connectIndex);
                            hasPlayed = true;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
                                }
                            });

                        }
                    }
                }).start();
            }
                break;
            case SelfConsts.WHAT_ON_SCREEN_OFF://锁屏
                lockScreen = true;
                MyLog.e(TAG, "锁屏-isManualPaused=" + isManualPaused);
                break;
            case SelfConsts.WHAT_ON_SCREEN_ON://解锁
                MyLog.e(TAG, "解锁-isManualPaused=" + isManualPaused);
                break;
            case JVStreamConst.WHAT_CALL_NORMAL_DATA://连接成功
                connectView.setConnectState(ConnectView.connected, 0);
                break;
            case 197://云存储总时长
                // arg2 is the total length in player units; it becomes the maximum of both seek
                // bars, while the label always reads thirty seconds.
                totalProgress = arg2;
                mSeekBarHor.setMax(totalProgress);
                mSeekBarVer.setMax(totalProgress);
                mProgressTotalVer.setText("00:30");
                mProgressTotalHor.setText("00:30");
                break;
            case 199://当前播放到的时间
                currentProgress = arg2;
                mSeekBarHor.setProgress(currentProgress);
                mSeekBarVer.setProgress(currentProgress);
                // The position is scaled onto a thirty-second span and rounded up, for example 101
                // of 300 units gives 101*30/300 = 10.1, shown as 00:11.
                mProgressCurrentVer.setText(String.format("00:%02d", (int)Math.ceil(currentProgress * 30f / totalProgress)));
                mProgressCurrentHor.setText(String.format("00:%02d", (int)Math.ceil(currentProgress * 30f / totalProgress)));
                break;
            case 195://播放完成
                MyLog.e(TAG, "播放完成！！！！！！！！！！");
                // The end of play reuses the failed state with a play-over message, and clearing
                // hasPlayed makes the next seek restart playback.
                connectView.setConnectState(ConnectView.connectFailed, R.string.play_over);
                hasPlayed = false;
                mPauseOrPlayVer.setImageResource(R.drawable.icon_alarm_play_ver_selector);
                mPauseOrPlayHor.setImageResource(R.drawable.icon_alarm_play_hor_selector);
                break;

            case 198://保存mp4完成
                // The download label changes only when this callback arrives, not when DownFile's
                // background step returns.
                mDownloadProgressVer.setInnerText(getString(R.string.downloaded));
                mDownloadProgressHor.setInnerText(getString(R.string.downloaded));
                ToastUtil.show(JVYunPlayActivity.this, getString(R.string.record_savedas) +
                        downLoadSavePath + File.separator + mDevFullNo + "_" + m3u8FileName + ".mp4");
                break;

            case SelfConsts.WHAT_PLAY_SINGLE_CLICK://点击播放区域
                Point downPoint = new Point();
                Point currPoint = new Point();
                currPoint.set(arg1, arg2);

                if (connectChannel.getLastPortWidth() == playSurface.getWidth()) {

                }
                // Clearing the last click time means the next tap is not paired with this one.
                lastClickTime = 0;

                if (!isDoubleClickCheck) // 没有双击
                {
                    // Only in landscape does a single tap show or hide the horizontal control bar.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (mControlHor.getVisibility() == View.VISIBLE) {
                            mControlHor.setVisibility(View.GONE);
                        } else {
                            mControlHor.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Native callbacks are turned into handler messages, so all their UI work runs through
        // onHandler via the handler's queue instead of on the caller's thread.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));

    }

    @Override
    protected void saveSettings() {

    }

    /**
     * Saves the stream for the current slot as MP4 under the download directory; the background
     * step always reports true, and completion is signalled separately by the save-finished
     * callback.
     */
    private class DownFile extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDownloadProgressVer.setInnerText(getString(R.string.dev_update_downloading));
            mDownloadProgressHor.setInnerText(getString(R.string.dev_update_downloading));
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            MyLog.e(TAG, "hlsDownload: guid = " + mDevFullNo + "; alarmType = " + mAlarmType
                    + "; m3u8Path = " + tsSavePath + "; fileName = " + m3u8FileName
                    + "; url = " + fileUrlPath + "; mp4Path = " + AppConsts.PATH_MEDIA_DOWNLOAD);
            String filePathAndNmae = downLoadSavePath + File.separator + mDevFullNo + "_" + m3u8FileName + ".mp4";
            CloudStorageUtil.yunSaveToMp4(connectIndex, filePathAndNmae);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Uses Activity.isFinishing() so no further work is done once the screen is closing.
            if (isFinishing()) {
                return;
            }
            super.onPostExecute(result);
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pause_vbtn:
                case R.id.pause_hbtn:
                    // The button only pauses or resumes a stream that is connected or paused;
                    // otherwise it acts like a tap on the play area, which may start playback.
                    if (connectView.isRealConnected() || connectView.isPaused()) {
                        // When isRecoding or isRemoteLisening is set, record() or audioRemote() is
                        // called before the stream state changes.
                        if (isRecoding) {
                            record();
                        }
                        if (isRemoteLisening) {
                            audioRemote();
                        }
                        if (isManualPaused) {
                            // The surface is reattached before resuming so frames render on the
                            // current Surface.
                            FunctionUtil.resumeSurface(connectIndex, mSurfaceHolder.getSurface());
                        }

                        pauseOrGoonYunPlay();
                    } else {
                        onPlayAreaClick();
                        mPauseOrPlayVer.setImageResource(R.drawable.icon_alarm_pause_ver_selector);
                        mPauseOrPlayHor.setImageResource(R.drawable.icon_alarm_pause_hor_selector);
                    }
                    break;
            }

        }
    };

    @Override
    protected void onSeekChange(SeekBar seekBar) {
        // Seeking does nothing while paused or before a successful prepare.
        if (connectView.isPaused() || !hasConnected) {//暂停则去掉重播
            return;
        }
        MyLog.e(TAG, "onSeekChange: currentProgress = " + seekBar.getProgress());
        // After play has completed, yunPlay must run again before yunSeek can take effect.
        if (!hasPlayed) {//播放完成需要重新播放视频
            CloudStorageUtil.yunPlay(connectIndex);
            hasPlayed = true;
            connectView.setConnectState(ConnectView.connected, 0);
        }
        mPauseOrPlayVer.setImageResource(R.drawable.icon_alarm_pause_ver_selector);
        mPauseOrPlayHor.setImageResource(R.drawable.icon_alarm_pause_hor_selector);
        CloudStorageUtil.yunSeek(connectIndex, seekBar.getProgress());

    }

    @Override
    public void downLoad() {
        // The MP4 is built from the prepared stream, so saving is refused until preparation has
        // succeeded.
        if (!hasConnected) {
            ToastUtil.show(this, R.string.cloud_download_not_available);
            return;
        }
        mDownloadProgressVer.setVisibility(View.VISIBLE);
        mDownloadProgressHor.setVisibility(View.VISIBLE);
        mDownloadVer.setVisibility(View.GONE);
        mDownloadHor.setVisibility(View.GONE);

        new DownFile().execute();
    }

    @Override
    protected void onPlayAreaClick() {

      // A manually paused stream is resumed in place. Otherwise the delayed play message is
      // scheduled unless a connection is under way; because yunPrepare only runs while
      // hasConnected is false, repeat taps after success only call yunPlay again.
      if (isManualPaused) {
        FunctionUtil.resumeSurface(connectIndex, mSurfaceHolder.getSurface());
        pauseOrGoonYunPlay();
      }else if (!connectView.isConnecting()) {
        handler.sendMessageDelayed(handler.obtainMessage(WHAT_CLOUDPLAY_DELAY), 200);
      }
    }

    @Override
    public void onBackPressed() {
        backMethod(false);
    }

    @Override
    public void backMethod(boolean isHome) {

        // In landscape, Back first returns the screen to portrait and does not close it; the home
        // path skips this.
        if (!isHome && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) //控件切换
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        isFinishing = true;
        createDialog("", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyLog.e("JVYunPlayActivity", "hasPrepared1=" + hasPrepared);
                // Polls once a second until the prepare thread has finished, whether it succeeded
                // or not, so yunClose never overlaps yunPrepare.
                while (!hasPrepared) {
                    MyLog.e("JVYunPlayActivity", "hasPrepared2=" + hasPrepared);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (hasPrepared) {
                        MyLog.e("JVYunPlayActivity", "hasPrepared3=" + hasPrepared);
                        break;
                    }
                }
                CloudStorageUtil.yunClose(connectIndex);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed and the screen finished only after yunClose has
                        // returned, on the UI thread.
                        dismissDialog();
                        finish();
                    }
                });
            }
        }).start();
        // Runs right after the close thread starts, without waiting for it.
        super.backMethod(isHome);
    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {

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
    protected void onPause() {
        super.onPause();
        MyLog.e(TAG, "onPause-isManualPaused=" + isManualPaused
                + ";connectView.isConnected()=" + connectView.isConnected());
        MyLog.e(TAG, "onPause" + "=currentProgress=" + currentProgress + ";totalProgress=" + totalProgress);
        // Leaving the screen pauses only a connected stream that is neither manually paused nor
        // already paused; stopRemote2Func runs before the pause.
        if (connectView.isConnected() && !isManualPaused && !connectView.isPaused()) {
            stopRemote2Func();
            pauseYunPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.e(TAG, "onResume" + "=currentProgress=" + currentProgress + ";totalProgress=" + totalProgress);
        MyLog.e(TAG, "onResume-isManualPaused=" + isManualPaused
                + ";connectView.isPaused()=" + connectView.isPaused());

        // Playback resumes here only after a screen-off message set lockScreen; other returns rely
        // on surfaceCreated to resume.
        if (lockScreen) {
            lockScreen = false;
            if (!isManualPaused) {
                if (connectView.isPaused()) {
                    goonYunPlay();
                }
            }
        }
    }
}
