/*
 * Plays back recordings stored on a remote device channel over a stream connection, and can
 * download a recording file to local storage. It either reuses an existing connection or opens a
 * new one. It then checks for a storage card, asks for the dates that have recordings in the month
 * and for the files of the selected day, and plays from a chosen time on the surface. Device
 * callbacks enter through onNotify, are re-posted to the handler and are dispatched in onHandler
 * by message code. That code updates the connect view, the timeline, the calendar marks, the file
 * list and the download dialog. Flags such as connected, hasCard, isRemotePaused, newPictureFlag,
 * downloading and needTipPlayEnd carry state between the lifecycle methods, the surface callbacks
 * and the handler cases.
 */
package com.dratelor.xiaowei.play;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackPreciseUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.RemoteRecord;
import com.dratelor.encode.encodebean.RemoteRecordDate;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description JVStreamRemoteLinePlayActivity远程录像回放界面
 */
public class JVStreamRemoteLinePlayActivity extends JVBaseRemoteLinePlayActivity {
    private static final String TAG = "JVStreamRemoteLinePlayActivity";

    @Override
    protected void initSettings() {
        super.initSettings();
        // Set after super.initSettings() so this subclass's value replaces any value the base call
        // assigns.
        connectProto = 1;
    }

    @Override
    protected void initUi() {
        super.initUi();

        try {
            // Starts in the connecting state; the handler cases later move the view to connected,
            // buffering, failed or paused.
            connectView.setConnectState(ConnectView.connecting, 0);

            // There are three start paths. If already connected and a card is known, the date
            // check and file search start at once. If connected without a known card, device info
            // is requested and its reply (case 3856) decides hasCard. If not connected, a stream
            // connection is opened, and case 161 then enables playback and requests device info.
            if (connected) {
                if (hasCard) {
                    // Requests the month's recorded dates, which are handled in case 4082, while
                    // searchRemoteData requests the selected day's file list, which is handled in
                    // case 4083.
                    PlayBackPreciseUtil.preciseCheckDate(connectIndex,
                            channelIndex, year, month, 1);
                    searchRemoteData(year, month, day);
                } else {
                    SettingsUtil.getDeviceInfo(connectIndex, 0, 1, null, null, null);
                }
            } else {
                MyLog.e("play_dis_resume_pause_remote", "hasTimeStamp---streamCatConnect: deviceFullNo=" + deviceFullNo);
                // The connection result arrives later through onNotify as message 161, so nothing
                // more is done here.
                StreamPlayUtils.streamCatConnect(connectIndex, null, deviceFullNo, "", connectDevice.getUser(),
                        connectDevice.getPwd(), false);
            }

            // These callbacks restore playback each time the surface is rebuilt, for example after
            // onPause.
            surfaceholder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    MyLog.e("play_dis_resume_pause_remote", "surfaceDestroyed");
                    // Clearing paused4share here means a later onResume skips its pauseOrGoonPlay
                    // branch.
                    if (paused4share) {
                        paused4share = false;
                    }
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    MyLog.e("play_dis_resume_pause_remote", "surfaceCreated");
                    // Keeps the new holder so later resumeSurface calls render to the live
                    // surface.
                    surfaceholder = holder;
                    MyLog.e("play_dis_resume_pause_remote", "hasTimeStamp---surfaceCreated: connectIndex=" + connectIndex);
                    // onPause either recorded a manual pause in isManuPausedBeforeOnPause or
                    // called pauseOrGoonPlay itself; these branches undo whichever happened.
                    if (connectView.isConnected()) {
                        // 如果走了onpause，这里就要去检测一下是否暂停
                        if (isManuPausedBeforeOnPause) {
                            isManuPausedBeforeOnPause = false;
                            // The user had paused before leaving, so the paused state is kept and
                            // the flag is cleared for the next cycle.
                            connectView.setConnectState(ConnectView.paused, 0);
                        } else if (isRemotePaused) { // 如果走了onpause，这里就要去检测一下是否暂停
                            // The surface is reattached before the continue command, so the
                            // resumed stream has somewhere to draw.
                            FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());

                            PlayBackUtil.goonRemotePlay(connectIndex, 1, 1);

                            isRemotePaused = false;

                            connectView.setConnectState(ConnectView.connected, 0);
                            pauseBtn.setVisibility(View.GONE);
                            pauseBtn.setImageResource(R.drawable.remote_line_play_pause_selector);
                        }
                    } else {
                        if (connected) { // 只有连接上的遥录放，才会有发送命令
                            // Playback has not started yet, so remote play is only enabled on an
                            // existing connection.
                            PlayBackUtil.enableRemotePlay(connectIndex,
                                    true);
                        }
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    MyLog.e("play_dis_resume_pause_remote", "surfaceChanged");
                }
            });

        } catch (Exception e) {
            // Any setup failure is only logged, and the view stays in the connecting state.
            e.printStackTrace();
        }
    }

    /**
     * Runs on the handler's thread for every message posted by onNotify. The meaning of arg1, arg2
     * and obj depends on the case: a connection index in 161, a size pair in the download progress
     * case, and a file index in the play-at-index case.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 161: {
                boolean handleResult = false;
                // Connection events for other connection indexes are ignored.
                if (connectIndex == arg1) {

                    // When the shared callback returns true, playback is enabled and device info
                    // is requested, with the reply handled in case 3856. Otherwise only the
                    // offline and disconnect codes are acted on.
                    handleResult = CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1,
                            arg2, obj, connectView, true, null);
                    if (handleResult) {
                        PlayBackUtil.enableRemotePlay(connectIndex,
                                true);
                        SettingsUtil.getDeviceInfo(connectIndex, 0, 1,
                                null, null, null);
                    } else {
                        switch (arg2) {
                            case JVStreamConst.ARG2_CCONNECTTYPE_OFFLINE:
                            case JVStreamConst.ARG2_CCONNECTTYPE_DISCONNE:
                                // On those codes, any download and playback are stopped before
                                // every activity except the main one is closed.
                                cancelDownload();
                                stopRemote3Func();
                                PlayBackUtil.enableRemotePlay(connectIndex,
                                        false);

                                MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                                break;
                        }
                    }
                }

            }
            break;

            case JVStreamConst.WHAT_CALL_PLAY_DATA: {
                switch (arg2) {
                    // Case 8 carries a JSON object with the frame size and encoding. Any recording
                    // is stopped, the view state is set, and the play view is resized.
                    case 8:
                        if (isRecoding) {
                            stopRecord(false);
                        }
                        MyLog.e(TAG, "buffering-----------0,state=" + connectView.isConnected());
                        if (connectView.isConnected()) {
                            // 这种状态就是暂停与继续播放死循环时引发的buffering，所以这里一定不能给出buffering界面
                            connectView.setConnectState(ConnectView.connected, 0);
                        } else {
                            // 只有这种时候，才能给出buffering界面
                            connectView.setConnectState(ConnectView.buffering1, 0);
                            MyLog.e(TAG, "buffering-----------1");
                        }

                        try {
                            JSONObject playBuffObj = (JSONObject) obj;

                            int playWidth = 0, playHeight = 0;
                            // If obj is null, a width and height of 0 are passed on. If a key is
                            // missing, getInteger returns null, unboxing it throws, and the catch
                            // below skips the resize and the progress bar hiding.
                            if (playBuffObj != null) {
                                playWidth = playBuffObj.getInteger("width");
                                playHeight = playBuffObj.getInteger("height");
                                videoEncType = playBuffObj.getInteger("video_encType");
                            }
                            setPlayViewWH(playWidth, playHeight, false);
                            progressBarH.setVisibility(View.GONE);
                            progressBarV.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // Cases 119, 57 and 50 end playback in the same way and differ only in the
                    // message shown; case 50 also calls stopRemote3Func.
                    case 119:
                        FunctionUtil.pauseSurface(connectIndex);
                        // 播放失败时，一定要先给出播放失败状态，再show
                        connectView.setConnectState(ConnectView.connectFailed, R.string.connect_failed);
                        connectView.setVisibility(View.GONE);

                        // needTipPlayEnd suppresses exactly one end notice: when it is false it is
                        // only set back to true, so the next end event shows the toast and the
                        // play button.
                        if (needTipPlayEnd) {
                            ToastUtil.show(this, R.string.connect_failed);
                            pauseBtn.setVisibility(View.VISIBLE);
                            pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
                        } else {
                            needTipPlayEnd = true;
                        }

                        // The stopped flag stays set until playRemoteAtTime clears it.
                        stopFilePlay = true;

                        resetSpeed();
                        break;

                    case 57:
                        FunctionUtil.pauseSurface(connectIndex);
                        // 播放失败时，一定要先给出播放失败状态，再show
                        connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
                        connectView.setVisibility(View.GONE);

                        if (needTipPlayEnd) {
                            ToastUtil.show(this, R.string.play_failed);
                            pauseBtn.setVisibility(View.VISIBLE);
                            pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
                        } else {
                            needTipPlayEnd = true;
                        }

                        stopFilePlay = true;

                        resetSpeed();
                        break;

                    case 50:
                        FunctionUtil.pauseSurface(connectIndex);
                        MyLog.e(TAG, "stopRemote3Func-3");
                        stopRemote3Func();

                        connectView.setConnectState(ConnectView.connectFailed, R.string.play_over);
                        connectView.setVisibility(View.GONE);

                        if (needTipPlayEnd) {
                            ToastUtil.show(this, R.string.play_over);
                            pauseBtn.setVisibility(View.VISIBLE);
                            pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
                        } else {
                            needTipPlayEnd = true;
                        }

                        stopFilePlay = true;

                        resetSpeed();
                        break;

                    case 1:
                        // I帧
                        MyLog.e(TAG, "Frame-I:newPictureFlag=" + newPictureFlag);
                        if (newPictureFlag) {
                            scrollTimeLineView.setManuScroll(false);
                            MyLog.e(TAG, "ppppp3_setManuScroll=false");
                        }

                        connectView.setConnectState(ConnectView.connected, 0);

                        // obj is the frame timestamp as text. The timeline and time label follow
                        // it only while the user is not dragging the timeline.
                        if (obj != null) {
                            String nTimestamp = obj.toString();
                            MyLog.e(TAG, "nTimestamp-newTime=" + nTimestamp);

                            if (!scrollTimeLineView.isManuScroll()) {
                                connectView.setConnectState(ConnectView.connected, 0);

                                scrollTimeLineView.scrollToTime(nTimestamp);
                                MyLog.e(TAG, "I frame,scrollToTime=" + nTimestamp);

                                selectTimeTV.setText(nTimestamp);
                            }
                        }
                        break;
                }
            }
            break;

            case JVStreamConst.WHAT_CALL_NEW_PICTURE:
                newPictureFlag = true;
                MyLog.e(TAG, "New-picture:newPictureFlag=" + newPictureFlag);

                connectView.setConnectState(ConnectView.connected, 0);
                break;

            case JVStreamConst.WHAT_CALL_STAT_REPORT: {
                MyLog.e("LOOOG_CAT", getLocalClassName() + "--Remote-CALL_STAT_REPORT: " + what
                        + ", " + arg1 + ", " + arg2 + ", " + obj);
                if (obj != null) {
                    try {
                        // obj is JSON array text, and only the first element is read.
                        JSONArray jsonArray = new JSONArray(obj.toString());
                        if (jsonArray.length() > 0) {
                            org.json.JSONObject chnObj = jsonArray.getJSONObject(0);

                            // Formats two values to one decimal place: kbps 256.04 and
                            // audio_network_fps 12.0 give "256.0k/12.0k". The default locale
                            // decides the decimal separator. A missing key throws a JSONException
                            // and leaves both labels unchanged.
                            String linkStat = String.format("%.1fk/%.1fk",
                                    chnObj.getDouble("kbps"),
                                    chnObj.getDouble("audio_network_fps")
                            );

                            linkSpeedHTV.setText(linkStat);
                            linkSpeedVTV.setText(linkStat);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            case 3856:// 读取磁盘空间信息
                try {
                    JSONObject jsonObject = (JSONObject) obj;
                    // A card counts as present only if nTotalSize exists and is above zero. Any
                    // failure, including a null obj or a failed cast, means no card.
                    hasCard = jsonObject.containsKey("nTotalSize") && jsonObject
                            .getInteger("nTotalSize") > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    hasCard = false;
                }

                if (hasCard) { // 有卡 查询日期列表
                    PlayBackPreciseUtil.preciseCheckDate(connectIndex,
                            channelIndex, year, month, 1);

                    searchRemoteData(year, month, day);
                } else {
                    // With no card, no date or file query is sent and the failure state is shown.
                    connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
                    showRemotePlayFailed();
                }
                break;

            case 4082:
                // 有录像的日期列表
                if (obj != null) {
                    ArrayList<RemoteRecordDate> dateList = (ArrayList<RemoteRecordDate>) obj;
                    // The set is rebuilt for each reply, so marks from the previous query are not
                    // kept in it.
                    if (hasRecordDateSet == null) {
                        hasRecordDateSet = new HashSet<>();
                    } else {
                        hasRecordDateSet.clear();
                    }
                    if (dateList != null && dateList.size() > 0) {
                        for (int i = 0; i < dateList.size(); i++) {
                            RemoteRecordDate recordDate = dateList.get(i);
                            // RemoteRecordDate months are 1-based, and the value passed to
                            // CalendarDay.from here is reduced by one, so month 3 becomes 2.
                            CalendarDay calendarDay = CalendarDay.from(recordDate.getYear(),
                                    recordDate.getMonth() - 1, recordDate.getDay());
                            hasRecordDateSet.add(calendarDay);
                        }
                        // Decorators are added only when at least one date came back.
                        newCalendarView.addDecorators(new JVBaseRemoteLinePlayActivity.MySelectorDecorator(this),
                                new JVBaseRemoteLinePlayActivity.EventDecorator(getResources()
                                        .getColor(R.color.result_corner), hasRecordDateSet));
                    }
                }
                break;

            case 4084:
                // Passes the total as both arguments so the progress dialog shows as complete
                // before it is dismissed.
                createDownloadProDialog(downLoadFileSize, downLoadFileSize);

                if (downloading) {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();// 下载完成，隐藏进度条
                        downloadDialog = null;
                    }
                    ToastUtil.show(JVStreamRemoteLinePlayActivity.this,
                            R.string.video_download_success);
                    downloading = false;
                }

                // Runs even if downloading was already false. It marks the file so that a later
                // download request for it only shows the already-downloaded toast.
                videoList.get(downloadingIndex).setHasDownloaded(true);
                remoteVideoAdapter.notifyDataSetChanged();

                break;
            case 4085:
                // The dialog and the flag are cleared only if a download was still running.
                if (downloading) {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                        downloadDialog = null;
                    }

                    ToastUtil.show(JVStreamRemoteLinePlayActivity.this, R.string.video_download_failed);

                    downloading = false;
                }
                break;

            case JVStreamConst.WHAT_CALL_DOWNLOAD:
                if (downloading) {
                    // The space check uses the downLoadFileSize stored from the previous progress
                    // message, because it is updated from arg2 only further down; on the first
                    // message it is 0. Integer division rounds down: 5,500,000 / 1024 / 1024 = 5.
                    if (!hasSDCard(downLoadFileSize / 1024 / 1024, true)) {
                        dismissDialog();

                        ToastUtil.show(JVStreamRemoteLinePlayActivity.this,
                                R.string.sdcard_notenough);

                        downloading = false;
                        PlayBackUtil.cancelDownloadFile(connectIndex, 1);

                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                        break;
                    }

                    // arg1 is the amount received so far, and arg2 is the total size.
                    hasDownLoadSize = arg1;
                    downLoadFileSize = arg2;

                    // An open dialog is updated in place. Otherwise the loading dialog is
                    // dismissed and a progress dialog is created at zero.
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        createDownloadProDialog(downLoadFileSize, hasDownLoadSize);
                    } else {
                        dismissDialog();
                        // 设置总大小
                        createDownloadProDialog(downLoadFileSize, 0);
                    }
                }
                break;

            case SelfConsts.WHAT_REMOTE_DOWNLOAD_FILE:
                // 下载第arg1个录像文件
                if (videoList.get(arg1).isHasDownloaded()) {
                    // Returns from onHandler at once, so no stop or dialog happens for a file that
                    // has already been downloaded.
                    ToastUtil.show(this, R.string.downloaded);
                    return;
                }
                // Playback functions are stopped and a loading dialog is shown before the storage
                // check; the dialog is dismissed if the check fails.
                stopRemote2Func();
                createDialog("", true);
                if (hasSDCard(0, true)) {
                    progressBarV.setProgress(0);
                    progressBarH.setProgress(0);
                    hasDownLoadSize = 0;
                    downLoadFileSize = 0;
                    downloadingIndex = arg1;

                    RemoteRecord downloadRecord = videoList.get(arg1);
                    // Builds the device-side path from the file's disk number and the selected
                    // year, month and day, zero padded to two, four, two and two digits, followed
                    // by the file name.
                    String acBuffStr = String.format("./rec/%02d/%04d%02d%02d/" + downloadRecord.getFileName(),
                            downloadRecord.getFileDisk(), year, month, day);
                    MyLog.v("LOOOG_CAT", getLocalClassName() + "--acBuffStr:" + acBuffStr);

                    String downloadDir = AppConsts.DOWNLOAD_VIDEO_PATH + DateUtil.getCurrentDateSimple() + File.separator;
                    // The local name is the current time as HH-mm-ss with an .mp4 suffix, placed
                    // in a folder named after today's date.
                    String downloadFileName = DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)) + ".mp4";
                    downFileFullName = downloadDir + downloadFileName;
                    MyLog.e("devuser_remotePlay", "--downloadPath=" + downFileFullName);

                    FileUtil.createDirectory(downloadDir);
                    // Progress is then handled in the WHAT_CALL_DOWNLOAD case, and the end of the
                    // download in cases 4084 and 4085.
                    PlayBackUtil.startDownloadFile(connectIndex, acBuffStr, downFileFullName, 1);
                    downloading = true;
                } else {
                    dismissDialog();
                }
                break;

            case 4083:
                // Closes the dialog opened by searchRemoteData whether or not a list arrived.
                dismissDialog();
                if (obj != null) {
                    // Replaces videoList with the received list and filters it in place. Files
                    // whose path does not contain currentDate with its dashes removed are dropped.
                    videoList = (ArrayList<RemoteRecord>) obj;
                    if (timeList != null) {
                        timeList.clear();
                    } else {
                        timeList = new ArrayList<>();
                    }
                    if (videoList != null && videoList.size() > 0) {
                        playStartTime = "";
                        String selectedTimeSimple = currentDate.replace("-", "");

                        String[] timeItem;
                        RemoteRecord jObj;

                        for (int i = 0; i < videoList.size(); i++) {

                            jObj = videoList.get(i);
                            String filePath = jObj.getFilePath();
                            if (!filePath.contains(selectedTimeSimple)) {
                                MyLog.e(TAG, "Stream_RemoteFileList:filePath=" + filePath + ";not this day ,no show");
                                // The index steps back after the removal so the element that
                                // shifted into slot i is not skipped.
                                videoList.remove(i);
                                i--;
                                continue;
                            }

                            // Each timeline entry holds start time, end time and record type as
                            // strings.
                            timeItem = new String[3];
                            timeItem[0] = jObj.getStartTime();
                            timeItem[1] = jObj.getEndTime();
                            timeItem[2] = String.valueOf(jObj.getRecordType());

                            timeList.add(timeItem);

                            // 如果现在为空，则当前时间点的时候就应该播放这条
                            if ("".equalsIgnoreCase(playStartTime)) {
                                playStartTime = jObj.getStartTime();
                                MyLog.e(TAG, "playStartTime=" + playStartTime);
                            }
                        }

                        getAlarmList();
                        remoteVideoAdapter.setData(videoList, true);
                        remoteLV.setAdapter(remoteVideoAdapter);
                        remoteVideoAdapter.notifyDataSetChanged();

                        // timeList is empty when every file was filtered out. The timeline then
                        // returns to 00:00:00 and nothing plays.
                        if (timeList != null && timeList.size() != 0) {
                            needTipPlayEnd = true;

                            scrollTimeLineView.setTimeList(timeList);
                            // Playback starts at the start time of the first file that was kept.
                            playRemoteAtTime(playStartTime);

                            selectTimeTV.setText(playStartTime);
                            MyLog.e(TAG, "check success,scrollToTime=" + playStartTime);

                            setNumberListener();
                        } else {
                            scrollTimeLineView.scrollToTime("00:00:00");
                            MyLog.e(TAG, "check failed,scrollToTime=00:00:00");
                        }
                    } else {
                        connectView.setConnectState(ConnectView.connectFailed, R.string.video_nodata_failed);
                    }
                } else {
                    connectView.setConnectState(ConnectView.connectFailed, R.string.video_nodata_failed);
                }
                break;

            case SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX:
                scrollTimeLineView.setManuScroll(false);
                MyLog.e(TAG, "ppppp2_setManuScroll=false");

                if (videoList == null || videoList.size() == 0) {
                    return;
                }

                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(JVStreamRemoteLinePlayActivity.this,
                            "playAt=" + currentDate + " " + scrollTime
                                    + ";fileIndex=" + arg1);
                }

                // A paused stream is resumed first, so the seek acts on a running stream.
                if (isRemotePaused) {
                    pauseOrGoonPlay();
                }
                // While connected, the session seeks in place and shows buffering. Otherwise
                // playback is restarted at scrollTime through playRemoteAtTime.
                if (connectView.isConnected()) { // 播放状态下
                    pauseBtn.setVisibility(View.GONE);
                    pauseBtn.setImageResource(
                            R.drawable.remote_line_play_pause_selector);

                    connectView.setConnectState(ConnectView.buffering1, 0);
                    MyLog.e(TAG, "buffering-----------2");
                    MyLog.e(TAG, "StreamPlayUtils.precise-p8=" + currentDate + " " + scrollTime);
                    PlayBackPreciseUtil.preciseSeekToTime(connectIndex, "", currentDate + " " + scrollTime, 1);

                    FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
                } else {
                    playRemoteAtTime(scrollTime);
                }

                if (isRecoding) {
                    stopRecord(false);
                }

                if (arg1 < 0) {
                    newPictureFlag = true;
                }
                break;

            case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT:
                dismissCaptureWindow();
                break;
            case SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT:
                resizeRecordWindow();
                break;
            case SelfConsts.WHAT_PLAY_UPDATE_RECORDING:
                updateRecordCount(arg1);
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Posts the callback so that all view work in onHandler runs on the handler's thread, not
        // on the caller's thread.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Acts only while downloading. If the dialog is null, the NullPointerException is caught, so
     * the flag and the cancel command still take effect.
     */
    private void cancelDownload() {
        if (downloading) {
            downloading = false;
            PlayBackUtil.cancelDownloadFile(connectIndex, 1);

            try {
                downloadDialog.dismiss();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // Only a connected session is paused. A manual pause is remembered so surfaceCreated keeps
        // it paused instead of resuming.
        if (connectView.isConnected()) {
            MyLog.e(TAG, "stopRemote3Func-2-1");
            stopRemote2Func();

            if (isRemotePaused) {
                isManuPausedBeforeOnPause = true;
            } else {
                pauseOrGoonPlay();
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // paused4share is still true only if the surface was not destroyed. Playback is then
        // toggled back on and the pause button is hidden.
        if (paused4share) {
            paused4share = false;

            pauseOrGoonPlay();
            pauseBtn.setVisibility(View.GONE);
            pauseBtn.setImageResource(
                    R.drawable.remote_line_play_pause_selector);
        }

        // Moves the timeline back to the last scrolled time.
        scrollTimeLineView.scrollToTime(scrollTime);

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    public void backMethod() {
		// While recording, the record popup is shown if it is hidden; the layer handling below
		// still runs in the same press.
		if (isRecoding) {
			if (!recordPopupWindow.isShowing()) {
				popRecordWindow();
			}
		}
        // Each press closes one layer, in this order: calendar, file list, landscape orientation.
        // Only after that is playback stopped and the screen finished.
        if (calendarLayout.getVisibility() == View.VISIBLE) {
            calendarLayout.setVisibility(View.GONE);
        } else if (remoteFileListLayout.getVisibility() == View.VISIBLE) {
            remoteFileListLayout.setVisibility(View.GONE);
            remotePlayLayout.setVisibility(View.VISIBLE);

            mTopBarView.setRightButtonRes(R.drawable.ic_remote_list);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Stops functions and disables remote play. Playback is then stopped over the kept
            // connection, or the connection is dropped if the screen started without one.
            stopRemote3Func();
            PlayBackUtil.enableRemotePlay(connectIndex,
                    false);

            if (connected) {
                stopRemotePlay();
            } else {
                FunctionUtil.disconnect(connectIndex);
            }
            finish();
        }
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void searchRemoteData(final int year, final int month, final int day) {
        // timeList is cleared without a null check, so it must already exist when this is called.
        timeList.clear();

        createDialog("", false);

        // The file list query runs on a new thread; its reply returns as message 4083, which
        // dismisses the dialog shown here.
        new Thread() {
            @Override
            public void run() {
                PlayBackPreciseUtil.preciseCheckFileList(connectIndex,
                        channelIndex, year, month, day, 1);
            }
        }.start();

    }

    @Override
    public void playRemoteAtTime(final String selfDefineTime) {
        // A null or empty time is ignored; for example, playStartTime stays empty when no file was
        // kept.
        if (selfDefineTime == null || "".equalsIgnoreCase(selfDefineTime)) {
            return;
        }

        MyLog.e(TAG, "stopRemote3Func-4");
        // Earlier functions are stopped and the surface is reattached before the play command is
        // sent.
        stopRemote3Func();

        connectView.setConnectState(ConnectView.connecting, 0);

        if (AppConsts.DEBUG_STATE) {
            ToastUtil.show(JVStreamRemoteLinePlayActivity.this, "playTime=" + selfDefineTime);
        }

        scrollTimeLineView.scrollToTime(selfDefineTime);
        MyLog.e(TAG, "playRemoteAtTime,scrollToTime=" + selfDefineTime);

        FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());

        stopFilePlay = false;

        pauseBtn.setVisibility(View.GONE);
        pauseBtn.setImageResource(R.drawable.remote_line_play_pause_selector);

        // The time argument is currentDate and the given time, joined by a single space.
        PlayBackPreciseUtil.precisePlayAtTime(connectIndex,
                channelIndex, "", currentDate + " " + selfDefineTime, 1);
    }

    @Override
    protected void stopRemotePlay() {
        // Stops only when the connect view reports that a disconnect is needed, and then shows the
        // play button so the user can start again.
        if (connectView != null && connectView.needDisconnect()) {
            stopFilePlay = true;

            PlayBackPreciseUtil.preciseStopPlay(connectIndex, 1);

            FunctionUtil.pauseSurface(connectIndex);

            connectView.setConnectState(ConnectView.disconnected, 0);
            connectView.setVisibility(View.GONE);

            pauseBtn.setVisibility(View.VISIBLE);
            pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
        }
    }
}
