/*
 * Runs a remote timeline-playback screen for a recording device: it connects if needed, loads the
 * month's recording dates and the selected day's file list, plays or seeks along a time line,
 * pauses and resumes with the activity lifecycle, and downloads single files. Native callbacks
 * enter through onNotify, which reposts them as handler messages, and onHandler then switches on
 * the message code on the handler's thread. After connection data arrives, remote play is enabled
 * and the date and file-list queries are sent. The file-list reply (4083) fills timeList and
 * starts playback at the first kept record. The flags seekingProcess, isRemotePaused, downloading,
 * needTipPlayEnd and newPictureFlag are shared across these handlers and decide how later
 * callbacks are treated.
 */
package com.dratelor.xiaowei.play;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.View;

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
import com.dratelor.encode.encodebean.DevInfo;
import com.dratelor.encode.encodebean.RemoteRecord;
import com.dratelor.encode.encodebean.RemoteRecordDate;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OCT远程回放界面
 */
public class JVOctRemoteLinePlayActivity extends JVBaseRemoteLinePlayActivity {


    /**
     * Log tag used by every MyLog call in this screen.
     */
    private static final String TAG = "JVOctRemoteLinePlayActivity";

    /**
     * Has no body, so this screen releases nothing beyond what the base class does.
     */
    @Override
    protected void freeMe() {

    }

    @Override
    protected void initSettings() {
        super.initSettings();
        // Assigned after the base setup has run, so this value is the one in effect for this
        // screen.
        connectProto = 3;
    }

    @Override
    protected void initUi() {
        super.initUi();
        // The speed control and its label are shown here on top of the base layout.
        changeSpeed.setVisibility(View.VISIBLE);
        currentSpeedHorTV.setVisibility(View.VISIBLE);

        connectView.setConnectState(ConnectView.connecting, 0);

        // With hasCard set to true here, an already-connected session goes straight to the date
        // query and the day's file-list search.
        hasCard = true;

        if (connected) {

            if (hasCard) {
                // Asks for the dates that have recordings in year and month; the record-date list
                // handled by case 4082 of onHandler is the reply this screen uses.
                PlayBackPreciseUtil.preciseCheckDate(connectIndex, 1, year, month, 3);
                searchRemoteData(year, month, day);
            } else {
                PlayBackUtil.enableRemotePlay(connectIndex, true);
                showRemotePlayFailed();
                connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
            }
        } else {
            // When there is no live connection, the first channel of the device is used, so the
            // channel list must hold at least one entry or get(0) throws.
            connectIndex = connectDevice.getChannelList().get(0).getIndex();
            channelIndex = connectDevice.getChannelList().get(0).getChannel();

            connectView.setConnectState(ConnectView.connecting, 0);
            // connectC2Device returns its result directly, so it runs on a worker thread, and only
            // the UI reaction is posted back through the handler.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final int connectResult = OctUtil.connectC2Device(connectIndex, connectDevice);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any result at or below 0xFF counts as failure: 0 or 255 show the
                            // failed state and a toast, while 256 shows nothing here, and the
                            // screen then waits for the connection callbacks.
                            if (connectResult <= 0XFF) {
                                connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
                                ToastUtil.show(JVOctRemoteLinePlayActivity.this, R.string.main_menu_alarm_connect_fail);
                            }
                        }
                    });
                }
            }).start();
        }

        // These surface callbacks rebind playback whenever the surface is recreated, for example
        // after returning from the background.
        surfaceholder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clears the share-pause mark when the surface goes away.
                if (paused4share) {
                    paused4share = false;
                }

            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceholder) {
                // The new holder replaces the stored one so that later resumeSurface calls draw to
                // the live surface.
                JVOctRemoteLinePlayActivity.this.surfaceholder = surfaceholder;
                if (connectView.isConnected()) {
                    // A pause the user made before onPause is kept: the screen shows the paused
                    // state and the play icon, and the stream is not resumed.
                    if (isManuPausedBeforeOnPause) {
                        isManuPausedBeforeOnPause = false;
                        connectView.setConnectState(ConnectView.paused, 0);
                        pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
                    } else if (isRemotePaused) {
                        FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
                        PlayBackUtil.goonRemotePlay(connectIndex, 1, 3);
                        isRemotePaused = false;
                        connectView.setConnectState(ConnectView.connected, 0);
                        pauseBtn.setVisibility(View.GONE);
                        pauseBtn.setImageResource(R.drawable.remote_line_play_pause_selector);
                        resetSpeed();
                    }
                } else if (connected) {
                    // The view is not showing a connected state, but the session is connected, so
                    // remote play is only enabled again.
                    PlayBackUtil.enableRemotePlay(connectIndex, true);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });


    }

    /**
     * Has no body, so pressing Home needs no extra handling here.
     */
    @Override
    protected void doWhenHome() {

    }

    /**
     * Has no body, so this screen stores no settings.
     */
    @Override
    protected void saveSettings() {

    }

    /**
     * 接收底层消息Msg
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Codes arrive from onNotify, and the seek-window code 1314 is sent by this handler
        // itself.
        switch (what) {
            case JVStreamConst.WHAT_CALL_NEW_PICTURE://产生了新的远程回放录像
                // The flag set here lets the next I-frame release manual scrolling so the time
                // line follows playback again.
                newPictureFlag = true;
                MyLog.e(TAG, "New-picture:newPictureFlag=" + newPictureFlag);
                connectView.setConnectState(ConnectView.connected, 0);
                // Requests device info; case 3856 reads the reply and sets isSupportRecordIndex.
                SettingsUtil.getDeviceInfo(connectIndex, 1, 3, user, password, "");
                break;
            case JVStreamConst.WHAT_CALL_NORMAL_DATA:
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(this, "normal-O");
                }

                // A null payload returns early, before the dialog is closed and before remote play
                // is enabled.
                if (obj == null) {
                    return;
                }
                dismissDialog();
                try {
                    // The width and height from the JSON go into connectChannel; a JSONException
                    // is only printed, and the code still goes on to enable play.
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (jsonObject != null) {
                        connectChannel.setWidth(jsonObject.getInt("width"));
                        connectChannel.setHeight(jsonObject.getInt("height"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same order as the connected branch of initUi: enable remote play, query the
                // month's record dates, then search the file list of the selected day.
                PlayBackUtil.enableRemotePlay(connectIndex, true);

                PlayBackPreciseUtil.preciseCheckDate(connectIndex, 1, year, month, 3);
                searchRemoteData(year, month, day);

                break;
            case JVStreamConst.WHAT_CALL_DOWNLOAD:
                // Progress is only handled while a download is active, so late callbacks after a
                // cancel or failure are ignored.
                if (downloading) {// 必须还在下载状态才继续下载
                    // The free-space check uses downLoadFileSize from the previous callback,
                    // because the new value is stored below it. Dividing by 1024 twice turns
                    // 52428800 into 50. On the first callback after a new request the size is
                    // still 0.
                    if (!hasSDCard(downLoadFileSize / 1024 / 1024, true)) {
                        dismissDialog();
                        ToastUtil.show(this, R.string.sdcard_notenough);
                        downloading = false;
                        // When space runs out, the download is cancelled on the device side and
                        // both dialogs are closed.
                        PlayBackUtil.cancelDownloadFile(connectIndex, 3);
                        if (null != downloadDialog) {
                            downloadDialog.dismiss();
                        }
                        break;
                    }
                    // arg1 is the amount done so far and arg2 the total, as the progress dialog
                    // takes them.
                    hasDownLoadSize = arg1;
                    downLoadFileSize = arg2;
                    MyLog.e(TAG, "sdgsdf" + "--hasDownLoadSize=" + hasDownLoadSize
                            + ";downLoadFileSize=" + downLoadFileSize);

                    // A visible dialog is updated with the current progress; otherwise any waiting
                    // dialog is dismissed and a progress dialog starts at 0.
                    if (null != downloadDialog && downloadDialog.isShowing()) {
                        createDownloadProDialog(downLoadFileSize, hasDownLoadSize);
                    } else {
                        dismissDialog();
                        createDownloadProDialog(downLoadFileSize, 0);
                    }
                }
                break;
            case JVStreamConst.WHAT_CALL_PLAY_DATA:
                // arg2 says which playback event this is.
                switch (arg2) {
                    // Case 8 carries stream details: any running recording is stopped, the surface
                    // is reattached, and the view is sized from the fastjson payload.
                    case 8:
                        if (isRecoding) {
                            stopRecord(false);
                        }

                        connectView.setConnectState(ConnectView.connected, 0);

                        if (AppConsts.DEBUG_STATE) {
                            ToastUtil.show(this, "data-O");
                        }

                        FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
                        // A missing key or a payload of another type throws inside this block and
                        // is caught, so setPlayViewWH is skipped and the progress bars stay as
                        // they were.
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) obj;
                            int width = 0;
                            int height = 0;
                            if (jsonObject != null) {
                                width = jsonObject.getInteger("width");
                                height = jsonObject.getInteger("height");
                                videoEncType = jsonObject.getInteger("video_encType");
                            }

                            setPlayViewWH(width, height, false);

                            progressBarH.setVisibility(View.GONE);
                            progressBarV.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1://当前帧为I帧
                        connectView.setConnectState(ConnectView.connected, 0);

                        MyLog.e(TAG, "Frame-I:newPictureFlag=" + newPictureFlag);
                        // After a new picture or a seek from an index below zero, manual scrolling
                        // is switched off so the time line follows the stream again.
                        if (newPictureFlag) {//远程实时回放是有新录像
                            scrollTimeLineView.setManuScroll(false);
                            MyLog.e(TAG, "ppppp3_setManuScroll=false");
                        }
                        connectView.setConnectState(ConnectView.connected, 0);

                        // For two seconds after a seek (cleared by code 1314), and while paused,
                        // frame timestamps are ignored so that frames from before the seek do not
                        // pull the time line back.
                        if (!seekingProcess && !isRemotePaused) {//跳转中或暂停中忽略时间更新
                            if (obj != null) {
                                String newTime = obj.toString();
                                MyLog.e(TAG, "nTimestamp-newTime=" + newTime);
                                // While the user drags the time line, the received time is not
                                // applied, so the frame time does not override the drag.
                                if (!scrollTimeLineView.isManuScroll()) {
                                    connectView.setConnectState(ConnectView.connected, 0);
                                    scrollTimeLineView.scrollToTime(newTime);
                                    MyLog.e(TAG, "I frame,P4-seekingProcess=" + seekingProcess + ";time=" + newTime);
                                    MyLog.e(TAG, "I frame,scrollToTime=" + newTime);
                                    selectTimeTV.setText(newTime);
                                }
                            }
                        } else {
                            MyLog.v(TAG, "I frame,P3-seekingProcess=" + seekingProcess + ";time=" + obj.toString());
                        }
                        break;
                    case 3://当前帧为P帧
                        MyLog.e("LOOOG_CAT", "" + getLocalClassName() + "--PFrame = " + obj.toString());
                        break;
                    case 2://当前帧为B帧
                        MyLog.e("LOOOG_CAT", "" + getLocalClassName() + "--BFrame = " + obj.toString());
                        break;
                    // Playback failed: the surface is paused, stopFilePlay is set and the play
                    // button is shown again.
                    case 57://回放失败
                        FunctionUtil.pauseSurface(connectIndex);
                        connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);

                        connectView.setVisibility(View.GONE);
                        stopFilePlay = true;
                        // While needTipPlayEnd is false, the first stop event gives no toast and
                        // only sets the flag, so the next stop event shows it.
                        if (needTipPlayEnd) {
                            ToastUtil.show(this, R.string.play_failed);
                            pauseBtn.setVisibility(View.VISIBLE);
                            pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
                        } else {
                            needTipPlayEnd = true;
                        }

                        resetSpeed();
                        break;
                    case 50://回放结束
                        FunctionUtil.pauseSurface(connectIndex);
                        MyLog.e(TAG, "stopRemote3Func-3");
                        // Unlike the failure and reconnect cases, playback end also calls
                        // stopRemote3Func.
                        stopRemote3Func();

                        connectView.setConnectState(ConnectView.connectFailed, R.string.play_over);
                        connectView.setVisibility(View.GONE);
                        stopFilePlay = true;
                        if (needTipPlayEnd) {
                            ToastUtil.show(this, R.string.play_over);
                            pauseBtn.setVisibility(View.VISIBLE);
                            pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
                        } else {
                            needTipPlayEnd = true;
                        }

                        resetSpeed();
                        break;
                    // Playback stopped and needs a reconnect; the handling matches the failure
                    // case but uses the connect-failed text.
                    case 119://回放停止，需要重连
                        FunctionUtil.pauseSurface(connectIndex);
                        connectView.setConnectState(ConnectView.connectFailed, R.string.connect_failed);
                        connectView.setVisibility(View.GONE);
                        stopFilePlay = true;
                        if (needTipPlayEnd) {
                            ToastUtil.show(this, R.string.connect_failed);
                            pauseBtn.setVisibility(View.VISIBLE);
                            pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
                        } else {
                            needTipPlayEnd = true;
                        }

                        resetSpeed();
                        break;
                    default:
                        break;
                }
                break;
            // Device info reply: the record-index support flag is stored only when the error code
            // is 0; a wrong payload type or a null part is caught and leaves the flag unchanged.
            case 3856: {
                DevInfo devInfo = null;
                try {
                    devInfo = (DevInfo) obj;
                    if (devInfo.getError().getErrorcode() == 0) {
                        isSupportRecordIndex = devInfo.getResult().isbSupportRecordIndex();
                        MyLog.e(TAG, "isSupportRecordIndex=" + isSupportRecordIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Record dates for the month: the set is rebuilt on each reply, so dates from an
            // earlier month do not stay marked.
            case 4082: {
                if (obj != null) {
                    ArrayList<RemoteRecordDate> rs = (ArrayList) obj;
                    if (null == hasRecordDateSet) {
                        hasRecordDateSet = new HashSet<>();
                    } else {
                        hasRecordDateSet.clear();
                    }
                    if (rs != null && rs.size() > 0) {
                        for (int i = 0; i < rs.size(); i++) {
                            RemoteRecordDate mRecordDate = rs.get(i);
                            // The month is shifted down by one before CalendarDay.from, so a
                            // device month of 3 is passed as 2.
                            CalendarDay calendarDay = CalendarDay.from(mRecordDate.getYear(), mRecordDate.getMonth() - 1, mRecordDate.getDay());
                            hasRecordDateSet.add(calendarDay);
                        }
                        // The calendar is decorated only when at least one date came back; an
                        // empty reply leaves the set cleared but adds no decorators.
                        newCalendarView.addDecorators(
                                new MySelectorDecorator(this),
                                new EventDecorator(getResources().getColor(R.color.result_corner), hasRecordDateSet));

                    }
                }
            }
            break;
            // Day file list reply: the waiting dialog is closed first, whatever the payload holds.
            case 4083: {
                dismissDialog();
                if (obj != null) {
                    videoList = (ArrayList<RemoteRecord>) obj;

                    if (timeList != null) {
                        timeList.clear();
                    } else {
                        timeList = new ArrayList<String[]>();
                    }

                    if (videoList != null && videoList.size() > 0) {
                        playStartTime = "";
                        // Dashes are removed from currentDate, and any record whose file path
                        // lacks that compact date string is treated as another day's file.
                        String currentDateTemp = currentDate.replace("-", "");
                        for (int i = 0; i < videoList.size(); i++) {
                            RemoteRecord remoteRecord = videoList.get(i);

                            if (!remoteRecord.getFilePath().contains(currentDateTemp)) {
                                MyLog.e(TAG, "Oct_RemoteFileList:filePath=" + remoteRecord.getFilePath() + ";not this day ,no show");
                                // Removing the item shifts the rest left, so the index is stepped
                                // back to test the element that moved into this slot.
                                videoList.remove(i);
                                i = i - 1;
                                continue;
                            }

                            // Each time-line row holds start time, end time and record type, in
                            // that order, for scrollTimeLineView.
                            String[] timeRow = new String[3];
                            timeRow[0] = remoteRecord.getStartTime();
                            timeRow[1] = remoteRecord.getEndTime();
                            timeRow[2] = String.valueOf(remoteRecord.getRecordType());
                            timeList.add(timeRow);

                            // playStartTime becomes the start time of the first kept record, in
                            // the order the device sent them.
                            if ("".equalsIgnoreCase(playStartTime)) {
                                playStartTime = remoteRecord.getStartTime();
                                MyLog.e(TAG, "playStartTime=" + playStartTime);
                            }
                        }
                        getAlarmList();
                        remoteVideoAdapter.setData(videoList, true);
                        remoteLV.setAdapter(remoteVideoAdapter);
                        remoteVideoAdapter.notifyDataSetChanged();

                        // If every record was filtered out, the time line is moved to 00:00:00 and
                        // nothing is played.
                        if (timeList != null && timeList.size() != 0) {
                            needTipPlayEnd = true;
                            scrollTimeLineView.setTimeList(timeList);
                            // Playback starts at the first record; needTipPlayEnd was set just
                            // above so a later end or failure shows its toast.
                            playRemoteAtTime(playStartTime);
                            selectTimeTV.setText(playStartTime);
                            MyLog.e(TAG, "check success,scrollToTime=" + playStartTime);
                            setNumberListener();
                        } else {//无录像
                            scrollTimeLineView.scrollToTime("00:00:00");
                            MyLog.e(TAG, "check failed,scrollToTime=00:00:00");
                        }
                    } else {
                        connectView.setConnectState(ConnectView.connectFailed, R.string.video_nodata_failed);
                    }
                } else {
                    connectView.setConnectState(ConnectView.connectFailed, R.string.video_nodata_failed);
                }
            }
            break;

            // Download request for the list position in arg1; a file already marked downloaded
            // only shows a toast.
            case SelfConsts.WHAT_REMOTE_DOWNLOAD_FILE: {
                final int pos = arg1;
                RemoteRecord remoteRecord = videoList.get(pos);
                if (remoteRecord.isHasDownloaded()) {
                    ToastUtil.show(this, R.string.downloaded);
                } else {
                    MyLog.e(TAG, "stopRemote3Func-2");
                    stopRemote2Func();
                    createDialog("", true);
                    // The first space check asks for 0; the real size is checked once progress
                    // reports arrive.
                    if (hasSDCard(0, true)) {
                        stopRemotePlay();
                        isRemotePaused = false;
                        connectView.setConnectState(ConnectView.disconnected,
                                R.string.click_to_connect);

                        // Counters are reset so the first progress callback checks 0 and opens the
                        // progress dialog from zero.
                        hasDownLoadSize = 0;
                        downLoadFileSize = 0;
                        // The position is kept so the success case can mark the right list item as
                        // downloaded.
                        downloadingIndex = pos;

                        // Files go to a folder named by the current date, and each file is named
                        // by the time of day in HH-mm-ss form with an .mp4 ending.
                        String downFilePath = AppConsts.DOWNLOAD_VIDEO_PATH + DateUtil.getCurrentDateSimple() + File.separator;
                        String downFileName = DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)) + ".mp4";
                        downFileFullName = downFilePath + downFileName;
                        FileUtil.createDirectory(downFilePath);
                        PlayBackUtil.startDownloadFile(connectIndex, remoteRecord.getFilePath(), downFileFullName, 3);
                        downloading = true;
                    } else {
                        dismissDialog();
                    }
                }
            }
            break;
            // Download failure is acted on only while a download is active; the dialog reference
            // is cleared so a later download builds a new one.
            case 4085: //下载失败
            {
                dismissDialog();
                if (downloading) {
                    if (null != downloadDialog && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                        downloadDialog = null;
                    }
                    ToastUtil.show(this, R.string.video_download_failed);
                    downloading = false;
                }
            }
            break;
            // On success the record at downloadingIndex is marked downloaded, so a later request
            // for it only shows the downloaded toast; videoList must still hold that index.
            case 4084: //下载成功
            {
                if (downloading) {
                    if (null != downloadDialog && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                        downloadDialog = null;
                    }
                    ToastUtil.show(this, R.string.video_download_success);
                    downloading = false;
                    videoList.get(downloadingIndex).setHasDownloaded(true);
                    remoteVideoAdapter.notifyDataSetChanged();
                }
            }
            break;
            case 161: {
                // The event is acted on only for this screen's connection index; when the shared
                // connection callback returns false, the download is cancelled, playback stops and
                // every activity except JVMainActivity is closed.
                if (connectIndex == arg1 && !CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, obj, connectView, true, null)) {
                    cancelDownload();
                    stopRemote3Func();
                    MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                }
            }
            break;
            case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT://取消截图
                dismissCaptureWindow();
                break;
            case SelfConsts.WHAT_PLAY_UPDATE_RECORDING:
                updateRecordCount(arg1);
                break;
            case SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT://发送高度改变
                this.resizeRecordWindow();
                break;
            // Play request at a time: manual scrolling is switched off first, and with no file
            // list there is nothing to play.
            case SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX:
                scrollTimeLineView.setManuScroll(false);
                MyLog.e(TAG, "ppppp2_setManuScroll=false");

                if(videoList == null || videoList.size() == 0){
                    break;
                }

                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(this, "playAt=" + currentDate + " " + scrollTime + ";fileIndex=" + arg1);
                }

                // A paused stream is resumed first so that the seek below starts playback.
                if (isRemotePaused) {
                    pauseOrGoonPlay();
                }
                //请求播放远程文件
                if(connectView.isConnected()) {
                    pauseBtn.setVisibility(View.GONE);
                    pauseBtn.setImageResource(R.drawable.remote_line_play_pause_selector);
                    connectView.setConnectState(ConnectView.buffering1, 0);
                    MyLog.e(TAG, "buffering-----------2");

                    // Any pending 1314 is removed before a new one is sent, so repeated seeks
                    // extend the two-second window in which frame timestamps are ignored.
                    handler.removeMessages(1314);
                    seekingProcess = true;
                    MyLog.e(TAG, "P1-seekingProcess=" + seekingProcess);

                    PlayBackPreciseUtil.preciseSeekToTime(connectIndex, currentDate, scrollTime,
                            3);
                    FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());

                    handler.sendEmptyMessageDelayed(1314, 2000);
                }else{
                    // Without a live view state, a full playback start at scrollTime is made
                    // instead of a seek.
                    playRemoteAtTime(scrollTime);
                }

                if (isRecoding) {
                    stopRecord(false);
                }

                // A negative index sets newPictureFlag, so the next I-frame releases manual
                // scrolling.
                if(arg1 < 0){
                    newPictureFlag = true;
                }

                break;
            // Ends the seek window opened by the play request.
            case 1314:
                seekingProcess = false;
                MyLog.e(TAG, "P2-seekingProcess=" + seekingProcess);
                break;

            default:
                break;
        }
    }

    /**
     * Callbacks are turned into handler messages so that onHandler runs on the handler's thread
     * rather than the caller's.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {

        // Only an active download is cancelled; the download flag is cleared before the device
        // call, so late progress callbacks are ignored.
        if (downloading) {
            downloading = false;
            PlayBackUtil.cancelDownloadFile(connectIndex, 3);
            // A null dialog is tolerated here by catching the NullPointerException.
            try {
                downloadDialog.dismiss();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 播放远程文件
     */
    @Override
    public void playRemoteAtTime(String timeStr) {
        // A null or empty time does nothing, so current playback keeps running.
        if (timeStr == null || "".equalsIgnoreCase(timeStr)) {
            return;
        }

        MyLog.e(TAG, "stopRemote3Func-4");
        // Any running playback is stopped before the new precise play request is sent.
        stopRemote3Func();

        if (null != videoList) {
            videoList.size();
        }

        connectView.setConnectState(ConnectView.connecting, 0);

        if (AppConsts.DEBUG_STATE) {
            ToastUtil.show(this, "playTime=" + timeStr);
        }
        //从该时间开始播放
        scrollTimeLineView.scrollToTime(timeStr);
        MyLog.e(TAG, "playRemoteAtTime,scrollToTime=" + timeStr);
        pauseBtn.setVisibility(View.GONE);
        pauseBtn.setImageResource(R.drawable.remote_line_play_pause_selector);

        // Cleared here and set again by the end, failure and stop events, so it shows whether a
        // file is playing.
        stopFilePlay = false;

        PlayBackPreciseUtil.precisePlayAtTime(connectIndex, 2, currentDate,
                timeStr, 3);

        // The surface is reattached after the play request so that decoded frames have a target.
        FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
    }

    /** ***退出界面处理 **** */
    @Override
    public void backMethod() {
        // A running recording first brings up the record window if it is not already shown.
        if (isRecoding) {
            if (!recordPopupWindow.isShowing()) {
                popRecordWindow();
            }
        }
        // Each back press closes one layer in this order: calendar, file list, landscape mode;
        // only when none applies does the screen tear down.
        if (calendarLayout.getVisibility() == View.VISIBLE) {
            calendarLayout.setVisibility(View.GONE);
        } else if (remoteFileListLayout.getVisibility() == View.VISIBLE) {
            remoteFileListLayout.setVisibility(View.GONE);
            remotePlayLayout.setVisibility(View.VISIBLE);
            mTopBarView.setRightButtonRes(R.drawable.ic_remote_list);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Teardown stops playback and disables remote play. A connection that was already live
            // when the screen opened is kept and only playback stops; otherwise the connection
            // made by this screen is closed.
            stopRemote3Func();
            PlayBackPreciseUtil.preciseStopPlay(connectIndex, 3);
            PlayBackUtil.enableRemotePlay(connectIndex, false);

            if (connected) {
                stopRemotePlay();
            } else {
                FunctionUtil.disconnect(connectIndex);
            }

            finish();
        }
    }

    @Override
    protected void onResume() {
        // A share pause is undone on return: playback is toggled back on and the pause button is
        // hidden.
        if (paused4share) {
            paused4share = false;
            pauseOrGoonPlay();
            pauseBtn.setVisibility(View.GONE);
            pauseBtn.setImageResource(R.drawable.remote_line_play_pause_selector);
        }
        // The time line is restored to the last chosen time before the base resume runs.
        scrollTimeLineView.scrollToTime(scrollTime);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only a connected view is paused. A user pause is remembered so that surfaceCreated keeps
        // it paused; otherwise playback is paused here and resumed there.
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
    public void onBackPressed() {
        backMethod();
    }

    @Override
    public void searchRemoteData(final int year, final int month, final int day) {
        // Old time rows are dropped before the new query, and the waiting dialog stays open until
        // the 4083 reply closes it.
        timeList.clear();

        createDialog("", false);
        new Thread() {
            @Override
            public void run() {

                // The file-list query runs off the UI thread; only the result -13 is handled here,
                // showing a too-many-files state and toast, while the list itself arrives through
                // case 4083.
                final int result = PlayBackPreciseUtil.preciseCheckFileList(connectIndex,
                        1, year, month, day, 3);

                if (result == -13) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            dismissDialog();
                            connectView.setConnectState(ConnectView.connectFailed, R.string.remote_file_too_many);
                            ToastUtil.show(JVOctRemoteLinePlayActivity.this, R.string.remote_file_too_many);

                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void stopRemotePlay() {
        // Playback is stopped only when the connect view reports that a disconnect is needed; then
        // the surface is paused, the view is hidden and the play button is shown.
        if (connectView != null && connectView.needDisconnect()) {

            stopFilePlay = true;
            PlayBackPreciseUtil.preciseStopPlay(connectIndex, 3);
            FunctionUtil.pauseSurface(connectIndex);
            connectView.setConnectState(ConnectView.disconnected, 0);
            connectView.setVisibility(View.GONE);

            pauseBtn.setVisibility(View.VISIBLE);
            pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
        }
    }
}
