/*
 * Plays recordings from a device's storage: it reuses an existing connection or opens one through
 * StreamPlayUtils, checks that the device has a card, fetches the file list for the chosen day,
 * and plays the files in turn on a surface, with capture, recording, audio, seeking and download.
 * Device callbacks enter through onNotify, are reposted to handler and are dispatched in
 * onHandler. onHandler also receives the follow-up messages this class posts to itself, so
 * connecting, the card check, the list query and the first play form a chain of messages rather
 * than direct calls. The list, the ruler, the end-of-file advance and the play area share
 * scrolledIndex as the current position in videoList, and playRemoteAtIndex is the only place that
 * asks PlayBackUtil to play a file. Progress is counted per frame callback in currentProgress
 * against totalProgress, and a download is tracked by the downloading flag, the two byte sizes and
 * the progress dialog.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.StreamFile;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.Ruler;
import com.dratelor.view.RulerHandler;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.CommonUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;
import com.dratelor.xiaowei.web.JVImageViewActivity;
import com.wheel.OnWheelChangedListener;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 星云连接远程回放
 *
 */
public class JVStreamRemotePlayActivity extends PlayActivity {

    /**
     * TAG
     */
    private static final String TAG = "JVStreamRemotePlayActivity";

    /**
     * 是否横屏
     */
    private boolean horizon = false;
    // 远程回放
    private RelativeLayout remotePlayLayout;
    /**
     * Shows the selected day. searchRemoteData splits its text on '-', so it must always hold
     * three integer parts; initUi disables typing and sends touches to the date picker instead.
     */
    private EditText selectDateET;
    private ImageView moreDateImg;
    private ListView remoteListView;

    // 远程文件列表
    private ArrayList<StreamFile> videoList;
    /**
     * Set as remoteListView's adapter only when a non-empty list arrives; the failure branches
     * update its data without binding it.
     */
    private StreamRemoteVideoAdapter remoteVideoAdapter;

    /**
     * 标尺
     */
    private Ruler ruler;

    /**
     * 标尺滑动显示时间
     */
    private TextView rulerSelectTV;

    /**
     * 远程回放初始显示时间
     */
    private String rulerDefaultPos = "00:00";

    /**
     * scrolledIndex
     */
    private int scrolledIndex;
    /**
     * 当前日期
     */
    private String currentDate = DateUtil.getCurrentDateSimple();
    // 时间
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Calendar months are zero-based, hence the + 1. These three fields start as today and are
     * overwritten by searchRemoteData from the date text.
     */
    private int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private int day = Calendar.getInstance().get(Calendar.DATE);

    /**
     * 时间选择器dialog
     */
    private CustomDialog timerSelectorDialog = null;

    /**
     * 视频下载相关
     */
    // 下载进度对话框
    private CustomDialog downloadDialog;
    // 该文件当前已经下载的大小
    private int hasDownLoadSize = 0;
    // 该文件的大小
    private int downLoadFileSize = 0;

    /**
     * 下载过程中为true
     */
    private boolean downloading = false;
    /**
     * 正在下载的文件名
     */
    private String downFileFullName = "";

    /**
     * 星云连接相关参数
     */
    private Device connectDevice;
    /**
     * Starts from the hasCard extra and is replaced by the answer to the device-info query in
     * onHandler; when false, initUi asks the device instead of querying the file list.
     */
    private boolean hasCard = true;

    /**
     * 程序是否正在退出
     */
    private boolean isExit;

    /**
     * 选择时间
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        // Consumes every touch so the date field never takes focus or input. The picker opens only
        // on ACTION_DOWN, so one gesture opens one dialog, and it does not open at all while a
        // connection is in progress.
        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            if (connectView.isConnecting()) {
                ToastUtil.show(JVStreamRemotePlayActivity.this,
                        getString(R.string.wait_connect));
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                timerSelectorDialog();
            }

            return true;
        }
    };

    /**
     * seekProgress follows the bar, including setProgress calls from playback callbacks;
     * currentProgress counts played frame callbacks and is what the bars display; totalProgress is
     * the total reported when a file starts.
     */
    private int seekProgress;
    private int currentProgress;
    private int totalProgress;
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            // Copying the dragged position into currentProgress makes later frame callbacks count
            // on from the new spot instead of snapping the bar back. A paused stream is resumed
            // first, then the seek is sent with the bar value, in the same units as the total the
            // bars were given.
            currentProgress = seekProgress;
            if (isRemotePaused) {
                pauseOrGoonPlay();
            }
            // skip cmd
            PlayBackUtil.seekToPosition(connectIndex, seekProgress, 1);
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            // Fires for user drags and for programmatic setProgress alike, so seekProgress always
            // holds the bar's last value.
            seekProgress = arg1;
        }
    };

    // 点击事件
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        // Back, the play area, both pause buttons and left_hbtn work at any time; every other id
        // must first pass allowThisFuc. left_hbtn shares the fullscreen_hbtn branch, which returns
        // to portrait. Ids outside the switch have no effect.
        @Override
        public void onClick(View v) {
            // 返回、播放区域、暂停以外的功能需先判断是否允许
            if (v.getId() != R.id.left_btn && v.getId() != R.id.left_hbtn && v.getId() != R.id.link_play_area
                    && v.getId() != R.id.pause_hbtn && v.getId() != R.id.pause_vbtn
                    && !allowThisFuc()) {
                return;
            }
            switch (v.getId()) {
                case R.id.left_btn:
                    backMethod();
                    break;
                case R.id.link_play_area:
                    MyLog.e("yinfj_remotePlay", "isConnected: " + connectView.connectState);
                    // When connected, a tap stops an active recording and resumes a paused stream,
                    // then reattaches the surface. When not connected it starts the file at
                    // scrolledIndex again.
                    if (connectView.isConnected()) {
                        if (isRecoding) {
                            record();
                        }
                        if (isRemotePaused) {
                            pauseOrGoonPlay();
                            FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
                        }
                    } else {
                        playRemoteAtIndex(scrolledIndex);
                        MyLog.e("LOOOG_CAT", "remote play where 1");
                    }
                    break;
                case R.id.pause_hbtn:
                case R.id.pause_vbtn:
                    // stopRemote2Func runs before the pause toggle. The button is ignored unless
                    // the stream is connected or already paused, so it cannot start playback
                    // during a connect.
                    if (connectView.isConnected() || isRemotePaused) {
                        stopRemote2Func();
                        pauseOrGoonPlay();
                    }
                    break;
                case R.id.right_btn:
                case R.id.right_himg:
                    MyLog.e("LOOOG_PLAY", "right connected:"
                            + connectView.isConnected() + "; state = "
                            + connectView.getConnectState());
                    // The file list opens only once playback is connected or has failed, so a
                    // connect in progress is not interrupted. A playing stream is paused first.
                    // setRightButtonRes(-1) replaces the list icon, which backMethod and
                    // onItemClick restore.
                    if (connectView.isConnected()
                            || connectView.getConnectState() == ConnectView.connectFailed) {
                        if (connectView.isConnected()) {
                            stopRemote2Func();
                        }

                        if (!isRemotePaused) {
                            if (connectView.isConnected()) {
                                pauseOrGoonPlay();
                            }

                        }
                        remotePlayLayout.setVisibility(View.GONE);
                        remoteListLayout.setVisibility(View.VISIBLE);
                        mTopBarView.setRightButtonRes(-1);
                    } else {
                        ToastUtil.show(JVStreamRemotePlayActivity.this,
                                R.string.wait_connect);
                    }
                    break;

                case R.id.audio_hbtn:
                case R.id.audio_vbtn:
                    // Audio, recording and capture each need a running stream, so each is refused
                    // with a toast while playback is paused.
                    if (isRemotePaused) {
                        ToastUtil.show(JVStreamRemotePlayActivity.this,
                                R.string.pause_wait_connect);
                    } else {
                        audioRemote();
                    }
                    break;
                case R.id.record_hbtn:
                case R.id.record_vbtn:
                    if (isRemotePaused) {
                        ToastUtil.show(JVStreamRemotePlayActivity.this,
                                R.string.pause_wait_connect);
                    } else {
                        if (isRecoding) {
                            // mIsManualStopRecord marks that this record() call ends a recording
                            // at the user's request, unlike the stop done from the play-area
                            // branch.
                            mIsManualStopRecord = true;
                        }
                        record();
                    }
                    break;
                case R.id.capture_img: // 大图查看本地抓拍图片
                    // captureTV's tag holds the path of the last capture or recording. A path
                    // ending in .jpg goes to JVImageViewActivity; any other path is opened as an
                    // mp4 with an external viewer.
                    String url = captureTV.getTag().toString();
                    if (null != url && !"".equalsIgnoreCase(url)) {
                        if (url.endsWith(".jpg")) {
                            Intent imageViewIntent = new Intent();
                            imageViewIntent.setClass(JVStreamRemotePlayActivity.this, JVImageViewActivity.class);
                            imageViewIntent.putExtra("fromNet", false);
                            imageViewIntent.putExtra("imageUrl", url);
                            startActivity(imageViewIntent);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            //从7.0开始，直接共享file://路径的私有文件会引发FileUriExposedException异常
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(JVStreamRemotePlayActivity.this, "com.dratelor.xiaowei.FileProvider", new File(url));
                                MyLog.e("LOOOG_LOCAL", "FileProvider.getUriFromFile uri = " + uri);
                                intent.setDataAndType(uri, "video/mp4");
                            } else {
                                Uri uri = Uri.parse(url);
                                if (uri.getScheme() == null || uri.getScheme().isEmpty() || uri.getPath() == null || uri.getPath().isEmpty()) {
                                    uri = Uri.parse("file://" + url);
                                }
                                intent.setDataAndType(uri, "video/mp4");
                            }
                            startActivity(intent);
                        }
                    } else {
                        MyLog.e("LOOOG_CAT", getLocalClassName() + "--showPhoto-url=null");
                    }
                    break;
                case R.id.share_img:
                    // Sharing is refused while the device is reached over its own access point;
                    // otherwise the tagged capture path is shared.
                    if (isApConnect) {
                        ToastUtil.show(JVStreamRemotePlayActivity.this, getString(R.string.is_ap_connect));
                    } else {
                        CommonUtil.shareSingleImage(captureTV.getTag().toString(),
                                JVStreamRemotePlayActivity.this);
                    }
                    break;
                case R.id.capture_vbtn:
                case R.id.capture_hbtn:
                    if (isRemotePaused) {
                        ToastUtil.show(JVStreamRemotePlayActivity.this,
                                R.string.pause_wait_connect);
                    } else {
                        capture();
                    }
                    break;
                case R.id.fullscreen_vbtn:
                    // Only the orientation is requested here; the player is resized in
                    // onConfigurationChanged once the rotation takes effect.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case R.id.fullscreen_hbtn:
                case R.id.left_hbtn:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The file in progress is stopped before scrolledIndex moves. Then the chosen file
            // starts and the player layout replaces the list.
            stopRemotePlay();

            scrolledIndex = position;
            playRemoteAtIndex(scrolledIndex);
            MyLog.e("LOOOG_CAT", "remote play where 2");
            remotePlayLayout.setVisibility(View.VISIBLE);
            remoteListLayout.setVisibility(View.GONE);
            mTopBarView.setRightButtonRes(R.drawable.ic_remote_list);
        }
    };

    @Override
    protected void initSettings() {
        // All extras are read here. connected says the connection at connectIndex can be reused,
        // and needDisconnect decides whether quit closes it. streamCat is always true for this
        // screen.
        Intent intent = getIntent();

        if (intent != null) {
            connected = getIntent().getBooleanExtra("connected", false);
            isApConnect = getIntent().getBooleanExtra("isApConnect", false);
            connectIndex = intent.getIntExtra("connectIndex", 0);
            needDisconnect = intent.getBooleanExtra("needDisconnect", false);
            String devFullNo = getIntent().getStringExtra("devFullNo");
            this.deviceId = devFullNo;
            hasCard = getIntent().getBooleanExtra("hasCard", true);
            streamCat = true;
            // When an access-point connection is already up, the device is built from its number
            // instead of being looked up through DeviceListUtil.
            if (isApConnect && connected) {
                connectDevice = new Device(new JVDevice(devFullNo, "admin", "", 1));
            } else {
                connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);

            }

            // Without a device nothing can play, so the screen toasts and finishes. The return
            // keeps the channel lookup below from running.
            if (null == connectDevice) {
                ToastUtil.show(this, R.string.play_failed);
                finish();
                return;
            }

            // Only the first channel is used; an empty channel list throws here.
            this.connectChannel = connectDevice.getChannelList().get(0);

            // The starting orientation comes from the caller only when the connection already
            // exists.
            if (connected) {
                horizon = intent.getBooleanExtra("horizon", false);
            }
        }
    }

    @Override
    protected void initUi() {
        // remotePlay and isScreenVertical are set before super.initUi() runs.
        remotePlay = true;
        if (horizon) {
            isScreenVertical = false;
        } else {
            isScreenVertical = true;
        }

        super.initUi();

        remotePlayLayout = (RelativeLayout) findViewById(R.id.remoteplay_layout);
        remoteListLayout = (LinearLayout) findViewById(R.id.remotelist_layout);
        selectDateET = (EditText) findViewById(R.id.date_text);
        moreDateImg = (ImageView) findViewById(R.id.dateselect_img);

        // Both bars share mOnSeekBarChangeListener and are always updated together, so the
        // portrait and landscape views show the same position.
        progressBarV = (SeekBar) this.findViewById(R.id.playback_vseekback);
        progressBarH = (SeekBar) this.findViewById(R.id.playback_hseekback);

        progressBarV.setVisibility(View.VISIBLE);
        progressBarH.setVisibility(View.VISIBLE);
        progressBarV.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        progressBarV.setProgress(0);
        progressBarH.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        progressBarH.setProgress(0);
        captureVBtn.setOnClickListener(mOnClickListener);
        audioVBtn.setOnClickListener(mOnClickListener);
        recordVBtn.setOnClickListener(mOnClickListener);
        fullScreenVBtn.setOnClickListener(mOnClickListener);
        leftHBtn.setOnClickListener(mOnClickListener);
        rightHImg.setOnClickListener(mOnClickListener);
        captureHBtn.setOnClickListener(mOnClickListener);
        audioHBtn.setOnClickListener(mOnClickListener);
        recordHBtn.setOnClickListener(mOnClickListener);
        fullScreenHBtn.setOnClickListener(mOnClickListener);
        connectView.mTouchArea.setOnClickListener(mOnClickListener);
        shareImg.setOnClickListener(mOnClickListener);
        // Touches on the video go to dispatcher along with the access-point flag. Returning true
        // keeps them from reaching the views underneath.
        playSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dispatcher.motion(event,isApConnect);
                return true;
            }
        });

        pauseVBtn.setOnClickListener(mOnClickListener);

        // TYPE_NULL suppresses the keyboard, so the date can only change through the picker.
        selectDateET.setInputType(InputType.TYPE_NULL);
        selectDateET.setOnTouchListener(onTouchListener);
        moreDateImg.setOnTouchListener(onTouchListener);

        titleHTV.setText(R.string.remote_play);
        mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.ic_remote_list, R.string.remote_play, mOnClickListener);

        // 初始化日期为当前
        selectDateET.setText(currentDate);

        // 标尺
        ruler = (Ruler) findViewById(R.id.ruler);
        rulerSelectTV = (TextView) findViewById(R.id.rulerselectvalue_textview);
        // The ruler reports scrolls to rulerHandler. Its tag is the day shown, and confirming a
        // new date in the picker resets it.
        ruler.setRulerHandler(rulerHandler);
        ruler.setRulerTag(currentDate);

        ruler.scrollToTime(rulerDefaultPos);
        rulerSelectTV.setText(rulerDefaultPos);

        ruler.setScrollable(true);
        // With an existing connection, the list query or the card check is sent now. Otherwise a
        // new connection is opened, and the chain continues when the connect-state callback
        // reaches case 161 in onHandler.
        if (connected) {
            // 查询远程文件列表
            if (hasCard) {
                searchRemoteData();
            } else {
                // 获取设备信息，判断是否有卡
                SettingsUtil.getDeviceInfo(connectIndex, 0x00, 1, null, null, null);
            }
        } else {
            // streamcat连接
            StreamPlayUtils.streamCatConnect(connectIndex, null, deviceId, "", connectDevice.getUser(), connectDevice.getPwd(), false);
            connectView.setConnectState(ConnectView.connecting, 0);
        }

        surfaceholder = playSurface.getHolder();
        surfaceholder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A SurfaceView creates its surface when first shown and again after the activity
                // returns to the foreground. If playback is connected, a stream still marked as
                // playing goes through pauseOrGoonPlay and the new surface is attached with
                // resumeSurface. Otherwise remote play is enabled and WHAT_DELAY_DEFAULT is posted
                // after 500 ms.
                if (connectView.isConnected()) {
                    if (!isRemotePaused) {
                        pauseOrGoonPlay();
                    }
                    FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
                } else {
                    PlayBackUtil.enableRemotePlay(connectIndex, true);
                    handler.sendEmptyMessageDelayed(SelfConsts.WHAT_DELAY_DEFAULT, 500);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });
        remoteVideoAdapter = new StreamRemoteVideoAdapter(this);
        remoteListView = (ListView) findViewById(R.id.videolist);
        remoteListView.setOnItemClickListener(onItemClickListener);

        pauseHBtn.setOnClickListener(mOnClickListener);

        captureImg.setOnClickListener(mOnClickListener);

        setPlayViewWH(-1, -1, false);
    }

    private void parseData(String result) {
        JSONObject object = null;
        try {
            object = JSON.parseObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == object) {
            return;
        }

        int nCmd = object.getInteger("nCmd");

        int nPacketType = object.getInteger("nPacketType");

        int status = object.getInteger("result");

        String reason = object.getString("reason");

        String data = object.getString("data");
    }

    @Override
    public void onNotify(int arg0, int arg1, int arg2, Object arg3) {
        // Callbacks are not handled here but reposted to handler, with arg0 to arg3 becoming what,
        // arg1, arg2 and obj, so the view updates in onHandler run on the handler's thread.
        handler.sendMessage(handler.obtainMessage(arg0, arg1, arg2, arg3));
    }

    @Override
    public void onHandler(int arg0, int arg1, int arg2, Object arg3) {
        // arg0 selects the event, and the meaning of arg1, arg2 and arg3 depends on it. Several
        // branches post further messages to handler, and these return here as new events.
        MyLog.e("yinfj_remotePlay", getLocalClassName() + "what : " + arg0 + "; arg1 :" + arg1 + "; arg2: " + arg2 + "; obj: " + arg3);
        switch (arg0) {
            // 连接状态变化
            case 161: {
                // Only events for this screen's connectIndex count. On success the card check is
                // sent, and its answer leads to the file-list query. On failure remote play is
                // disabled; if that call returns false and arg2 reports offline or disconnected,
                // MyActivityManager pops activities back to JVMainActivity.
                if (connectIndex == arg1) {
                    boolean success = CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
                            this, arg1, arg2, arg3, connectView, true, null);
                    if (success) {
                        connected = true;
                        // 获取设备信息，判断是否有卡
                        SettingsUtil.getDeviceInfo(connectIndex, 0x00, 1, null, null, null);
                    } else {
                        dismissDialog();
                        if (!PlayBackUtil.enableRemotePlay(connectIndex, false)) {
                            if (arg2 == JVStreamConst.ARG2_CCONNECTTYPE_OFFLINE || arg2 == JVStreamConst.ARG2_CCONNECTTYPE_DISCONNE) {
                                MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                            }
                        }
                    }
                }
                break;
            }
            case JVStreamConst.WHAT_CALL_NEW_PICTURE: {
                connectView.setConnectState(ConnectView.connected, 0);
                break;
            }
            case JVStreamConst.WHAT_CALL_STAT_REPORT: {
                MyLog.v("LOOOG_CAT", getLocalClassName()
                        + "--Remote-CALL_STAT_REPORT: " + arg0 + ", " + arg1
                        + ", " + arg2 + ", " + arg3);
                // This return leaves onHandler entirely. The report is a JSON array, and only its
                // first entry is read.
                if (null == arg3) {
                    return;
                }

                String s = String.valueOf(arg3);

                try {
                    JSONArray jsonArray = JSON.parseArray(s);
                    int size = jsonArray.size();
                    if (size > 0) {
                        JSONObject netState = jsonArray.getJSONObject(0);
                        // Both rates are shown with one decimal: kbps 96 and audio_network_fps 25
                        // display as 96.0k/25.0k, in both the landscape and the portrait label.
                        String speed = String.format(
                                "%.1fk/%.1fk",
                                netState.getDouble("kbps"),
                                netState.getDouble("audio_network_fps"));

                        linkSpeedHTV.setText(speed);
                        linkSpeedVTV.setText(speed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // 远程文件列表
            case 4088: {
                // arg3 is the raw list text, parsed against currentDate. The result is posted as a
                // success or a no-data message, so this path and case 3907 end in the same
                // branches.
                videoList = PlayBackUtil.getStreamIPCFileList(arg3.toString(),
                        currentDate);

                if (null != videoList && videoList.size() != 0) {
                    handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_REMOTE_DATA_SUCCESS));
                } else {
                    handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_REMOTE_NO_DATA_FAILED));
                }
                break;
            }
            case SelfConsts.WHAT_REMOTE_DATA_FAILED: {
                // The adapter gets whatever videoList holds now. Playback is stopped and the view
                // is marked failed with the load error.
                remoteVideoAdapter.setData(videoList, true);
                remoteVideoAdapter.notifyDataSetChanged();
                stopRemote2Func();
                ToastUtil.show(this, R.string.video_load_failed);
                connectView.setConnectState(ConnectView.connectFailed, R.string.video_load_failed);
                dismissDialog();
                break;
            }
            case SelfConsts.WHAT_REMOTE_DATA_SUCCESS: {
                // The adapter is bound here, and the first file plays at once, with scrolledIndex
                // reset to 0 so the list and the ruler start from it.
                remoteVideoAdapter.setData(videoList, true);
                remoteListView.setAdapter(remoteVideoAdapter);
                remoteVideoAdapter.notifyDataSetChanged();

                if (null != videoList && videoList.size() != 0) {
                    scrolledIndex = 0;
                    playRemoteAtIndex(scrolledIndex);
                    MyLog.e("LOOOG_CAT", "remote play where 5");
                }

                dismissDialog();
                break;
            }
            // 无文件
            case SelfConsts.WHAT_REMOTE_NO_DATA_FAILED: {
                // An empty day shows the resume icon on both pause buttons, disconnects playback
                // and marks the view failed with nofile, leaving the user to pick another date.
                remoteVideoAdapter.setData(videoList, true);
                remoteVideoAdapter.notifyDataSetChanged();
                stopRemote2Func();
                pauseHBtn.setBackgroundResource(R.drawable.goon_selector);
                pauseVBtn.setBackgroundResource(R.drawable.goon_selector);
                stopRemotePlay();
                ToastUtil.show(this, R.string.nofile);
                connectView.setConnectState(ConnectView.connectFailed, R.string.nofile);
                dismissDialog();
                break;
            }
            case 3907: {
                // Only arg2 equal to 1 is treated as an empty result; other values are ignored.
                if (arg2 == 1) {
                    handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_REMOTE_NO_DATA_FAILED));
                }
                break;
            }
            case SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX: { // time picked on the ruler
                // Posted by rulerHandler once the ruler has been still for a second; scrolledIndex
                // already points at the file under the picked time.
                playRemoteAtIndex(scrolledIndex);
                MyLog.e("LOOOG_CAT", "remote play where 3");
                break;
            }
            // 回放状态回调，arg2为状态
            case JVStreamConst.WHAT_CALL_PLAY_DATA: {
                // arg2 values 1, 2 and 3 each advance the frame count by one, and only 1 also
                // marks the view connected. With a total of 3000 from case 8, 1500 such callbacks
                // put both bars at the middle.
                switch (arg2) {
                    case 1: {
                        connectView.setConnectState(ConnectView.connected, 0);
                        currentProgress++;
                        MyLog.v(TAG, "currentProgress- = " + currentProgress);
                        progressBarV.setProgress(currentProgress);
                        progressBarH.setProgress(currentProgress);
                        break;
                    }
                    case 2:
                    case 3:
                        currentProgress++;
                        MyLog.v(TAG, "currentProgressI_BP = " + currentProgress);
                        progressBarV.setProgress(currentProgress);
                        progressBarH.setProgress(currentProgress);
                        break;
                    // 开始回放，获取视频宽高和总帧数
                    case 8: {
                        // dictKey carries width, height, video_encType and total. The total
                        // becomes the maximum of both bars, and a negative total hides them. A
                        // missing key or an arg3 that is not a JSONObject throws inside the try
                        // and leaves the view size unchanged.
                        connectView.setConnectState(ConnectView.buffering2, 0);
                        MyLog.e("sdfasdfsdfsdfsdfdsf", arg3.toString());
                        try {
                            JSONObject dictKey = (JSONObject) arg3;
                            int width = 0;
                            int height = 0;
                            if (dictKey != null) {
                                width = dictKey.getInteger("width");
                                height = dictKey.getInteger("height");
                                videoEncType = dictKey.getInteger("video_encType");
                                totalProgress = dictKey.getInteger("total");
                                progressBarV.setMax(totalProgress);
                                progressBarH.setMax(totalProgress);
                            }
                            if (totalProgress < 0) {
                                progressBarV.setVisibility(View.GONE);
                                progressBarH.setVisibility(View.GONE);
                            }
                            setPlayViewWH(width, height, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // 当前文件播放结束，播放下一个
                    case 50: {
                        // The finished file's surface is paused and playback stopped before moving
                        // on. With three files and scrolledIndex 2, the index becomes 3, which is
                        // past the end, so it wraps to 0 and play_over is shown instead of
                        // starting another file.
                        FunctionUtil.pauseSurface(connectIndex);
                        Log.e("streamRemotePlay", "--onHandler: 远程回放结束回调0x32" + scrolledIndex);
                        stopRemote2Func();
                        if (scrolledIndex + 1 >= 0 && null != videoList) {
                            scrolledIndex++;

                            if (scrolledIndex < videoList.size()) {
                                playRemoteAtIndex(scrolledIndex);
                                MyLog.e("LOOOG_CAT", "remote play where 4");
                            } else {
                                scrolledIndex = 0;
                                ToastUtil.show(this, R.string.play_over);
                                connectView.setConnectState(ConnectView.connectFailed, R.string.play_over);
                            }
                        }
                        break;
                    }
                    case 57:
                    case 119: {
                        // arg2 57 or 119 pause the surface and show a play-failure toast; the
                        // connect state is left as it is.
                        FunctionUtil.pauseSurface(connectIndex);
                        ToastUtil.show(this, R.string.video_play_failed);
                        break;
                    }
                }
                break;
            }
            // 下载进度
            case JVStreamConst.WHAT_CALL_DOWNLOAD: {
                // Progress is ignored unless a download was started from this screen; arg1 is the
                // bytes received and arg2 the file size. The space check uses the size stored by
                // the previous callback, cut to whole megabytes by two integer divisions: the
                // first callback checks 0, and a size of 3,145,728 bytes checks 3.
                if (downloading) {
                    if (!hasSDCard(downLoadFileSize / 1024 / 1024, true)) {
                        dismissDialog();
                        ToastUtil
                                .show(this, R.string.sdcard_notenough);
                        downloading = false;
                        PlayBackUtil.cancelDownloadFile(connectIndex, 1);

                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                    } else {
                        hasDownLoadSize = arg1;
                        downLoadFileSize = arg2;

                        // An open dialog is updated in place. Otherwise the loading dialog from
                        // the download request is closed and the progress dialog is built,
                        // starting at 0.
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            createDownloadProDialog(downLoadFileSize,
                                    hasDownLoadSize);
                        } else {
                            dismissDialog();
                            createDownloadProDialog(downLoadFileSize, 0);
                        }
                    }
                }
                break;
            }
            // 下载完成
            case 4084: {
                // The dialog is filled to 100% before the downloading check. On success it is
                // dismissed and nulled so the next download builds a new one with its own maximum.
                createDownloadProDialog(downLoadFileSize, downLoadFileSize);
                if (downloading) {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                        downloadDialog = null;
                    }
                    ToastUtil.show(this, R.string.video_download_success);
                    downloading = false;
                }
                break;
            }
            // 下载失败
            case 4085: {
                // Nulling downloadDialog matters because createDownloadProDialog sets the bar
                // maximum only when it builds the dialog.
                if (downloading) {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                        downloadDialog = null;
                    }
                    ToastUtil.show(this, R.string.video_download_failed);
                    downloading = false;
                }
                break;
            }

            // 开始下载，arg1为文件索引
            case SelfConsts.WHAT_REMOTE_DOWNLOAD_FILE: {
                // arg1 is the index in videoList of the file to fetch. Playback is stopped, and a
                // loading dialog is shown until the first progress callback replaces it.
                stopRemote2Func();
                createDialog("", true);
                if (hasSDCard(0, true)) {
                    pauseHBtn.setBackgroundResource(R.drawable.pause_white_selector);
                    pauseVBtn.setBackgroundResource(R.drawable.pause_selector);
                    progressBarV.setProgress(0);
                    progressBarH.setProgress(0);
                    hasDownLoadSize = 0;
                    downLoadFileSize = 0;
                    String acBuffStr = videoList.get(arg1).getFilePath();

                    MyLog.v("LOOOG_CAT", getLocalClassName() + "--acBuffStr:"
                            + acBuffStr);
                    // Files go into a folder named after today's date under DOWNLOAD_VIDEO_PATH
                    // and are named by the local time, such as 14-05-09.mp4. The folder is created
                    // before the request, and downFileFullName keeps the path so a cancel can
                    // delete the partial file.
                    String path = AppConsts.DOWNLOAD_VIDEO_PATH
                            + DateUtil.getCurrentDateSimple() + File.separator;

                    String fileName = DateFormat.format("HH-mm-ss",
                            Calendar.getInstance(Locale.CHINA)) + ".mp4";
                    downFileFullName = path + fileName;

                    MyLog.e("yinfj_remotePlay", "--downloadPath=" + downFileFullName);
                    FileUtil.createDirectory(path);
                    PlayBackUtil.startDownloadFile(connectIndex, acBuffStr, downFileFullName, 1);
                    downloading = true;
                } else {
                    dismissDialog();
                }
                break;
            }
            // 设备信息，判断是否有卡
            case 3856: {
                try {
                    JSONObject json = (JSONObject) arg3;
                    // The device counts as having a card only when nTotalSize is present and
                    // positive. A missing key or a malformed reply counts as no card and ends in
                    // the failed state.
                    hasCard = json.containsKey("nTotalSize") && json.getInteger("nTotalSize") > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    hasCard = false;
                }
                if (hasCard) {
                    searchRemoteData();
                } else {
                    connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
                    showRemotePlayFailed();
                }
                break;
            }
            // 录像时间通知
            case SelfConsts.WHAT_PLAY_UPDATE_RECORDING:
                updateRecordCount(arg1);
                break;
            case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT: {
                dismissCaptureWindow();
                break;
            }
            case SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT:
                resizeRecordWindow();
                break;
            case SelfConsts.WHAT_PLAY_SINGLE_CLICK: {
                Point pf = new Point();
                pf.set(arg1, arg2);
                if (connectChannel.getLastPortWidth() == playSurface.getWidth()) {
                }
                lastClickTime = 0;

                // 横屏时切换横屏工具栏显示
                if (!isDoubleClickCheck && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape a single tap shows or hides the horizontal toolbar, unless
                    // isDoubleClickCheck is set.
                    if (playHorBar.getVisibility() == View.VISIBLE) {
                        playHorBar.setVisibility(View.GONE);
                    } else {
                        playHorBar.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
    }

    /**
     * 停止下载文件
     */
    private void cancelDownload(boolean deleteFile) {
        // Does nothing unless a download is running. With deleteFile the partial file is removed
        // and its name cleared. The dialog is dismissed but not nulled; the dialog's own cancel
        // button does that.
        if (downloading) {
            downloading = false;
            PlayBackUtil.cancelDownloadFile(connectIndex, 1);
            if (deleteFile && !TextUtils.isEmpty(downFileFullName)) {
                FileUtil.deleteFile(new File(downFileFullName));
                // 清空待删除文件
                downFileFullName = "";
            }
            if ((downloadDialog != null) && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
        }
    }


    /**
     * 根据时、分查找所在视频的索引，找不到返回-1
     *
     * @param hour
     * @param min
     * @return
     */
    private int getVideoIndex(int hour, int min) {
        // Scans for the first entry whose start time is after hour:min and returns the index just
        // before it. It returns -1 when the first entry already starts later, and the last entry's
        // index when no entry starts later. Example with start times 08:00:00, 09:30:00 and 10:15:00:
        // hour 9, min 45 returns 1; hour 7 returns -1; hour 11 returns 2. Null entries are skipped.
        int index = -1;
        if (null != videoList && videoList.size() != 0) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i) != null) {
                    // fileDate must begin with three colon-separated integers; a shorter or
                    // non-numeric value throws out of this method.
                    String[] files = videoList.get(i).getFileDate().split(":");
                    int[] videoTime = new int[]{Integer.parseInt(files[0]),
                            Integer.parseInt(files[1]),
                            Integer.parseInt(files[2])};
                    if (videoTime[0] == hour) {
                        if (min < videoTime[1]) {
                            return (i - 1);
                        }
                    } else if (hour < videoTime[0]) {
                        return (i - 1);
                    }
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * rulerHandler
     */
    private RulerHandler rulerHandler = new RulerHandler() {

        @Override
        public void markScrollto(int aHour, int aMin, float aFraction) {

            // Scrolls are refused while connecting, and a connected stream gets stopRemote2Func
            // before a new file is picked.
            if (connectView.isConnecting()) {
                ToastUtil.show(JVStreamRemotePlayActivity.this,
                        getString(R.string.wait_connect));
                return;
            }

            if (connectView.isConnected()) {
                stopRemote2Func();
            }
            // The value is aMin * 12 plus aFraction * 12, truncated. It is passed to getVideoIndex
            // as the minute and printed after aHour in the label: aHour 9, aMin 3 and aFraction
            // 0.5 give 42 and the label 09:42.
            int seconds = aMin * 12 + (int) (aFraction * 12.0f);
            int tempIndex = getVideoIndex(aHour, seconds);

            // When no file starts at or before the picked time, the ruler jumps back to the start
            // of the current file, such as 09:30 for a fileDate of 09:30:00.
            if (tempIndex < 0) {
                if (videoList != null && videoList.size() > 0) {
                    String str = videoList.get(scrolledIndex).getFileDate().substring(0, 5);
                    ruler.scrollToTime(str);
                    rulerSelectTV.setText(str);
                }
                ToastUtil.show(JVStreamRemotePlayActivity.this, R.string.nofile_at_time);
            } else {
                scrolledIndex = tempIndex;
                String time = String.format("%02d:%02d", aHour, seconds);
                rulerSelectTV.setText(time);
                // Every scroll cancels the pending 4109 and reposts it: the picked file plays once,
                // 1 s after the ruler stops moving.
                handler.removeMessages(SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX);
                // remote
                MyLog.e("acBuffStr", "markScrollto: " + scrolledIndex);
                // The current playback stops at once; only the restart waits.
                stopRemotePlay();
                handler.sendEmptyMessageDelayed(SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX, 1000);
            }
        }
    };

    /**
     * videoList 播放
     */
    private void playRemoteAtIndex(int scrollNum) {
        Log.e("where", "playRemoteAtIndex: ");
        // remote
        if (scrollNum < 0) {
            return;
        }

        // The counters reset first. The view enters state 32 and isRemotePaused is cleared even
        // when the path turns out empty and the method returns early.
        currentProgress = 0;
        totalProgress = 0;
        int playBackState = 32;
        connectView.setConnectState(playBackState, 0);
        isRemotePaused = false;
        if (videoList != null && videoList.size() > 0) {
            StreamFile remoteFile = videoList.get(scrollNum);
            String acBuffStr = remoteFile.getFilePath();


            MyLog.v("LOOOG_CAT", getLocalClassName() + "--acBuffStr:"
                    + acBuffStr);

            if (AppConsts.DEBUG_STATE) {
                ToastUtil.show(this, "acBuffStr=" + acBuffStr);
            }

            if (null == acBuffStr || "".equalsIgnoreCase(acBuffStr)) {
                return;
            }

            // remote
            String str = remoteFile.getFileDate().substring(0, 5);
            // The first five characters of fileDate, such as 09:30 from 09:30:00, place the ruler
            // and its label at the start of the file.
            ruler.scrollToTime(str);
            rulerSelectTV.setText(str);

            scrolledIndex = scrollNum;

            MyLog.e("LOOOG_CAT", getLocalClassName() + "--play_failed_connect");

            // The surface is attached before the play request, and both pause buttons switch to
            // the pause icon since playback is now running.
            FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
            PlayBackUtil.playByFilePath(connectIndex, acBuffStr, 1);

            pauseHBtn.setBackgroundResource(R.drawable.pause_white_selector);
            pauseVBtn.setBackgroundResource(R.drawable.pause_selector);

            ruler.setScrollable(true);
        } else {
            Log.e("where", "play_failed_1: ");
            // A null or empty list ends here with the failed state and a nofile toast.
            connectView.setConnectState(ConnectView.connectFailed, R.string.play_failed);
            ToastUtil.show(this, R.string.nofile);
            MyLog.e("LOOOG_CAT", getLocalClassName() + "--play_failed_1");
        }
    }


    /**
     * 返回事件
     */
    public void backMethod() {

        // An active recording first has its popup window shown if it is not already visible; back
        // handling then goes on.
        if (isRecoding && !recordPopupWindow.isShowing()) {
            popRecordWindow();
        }

        // From the file list, back returns to the player, resumes a paused stream and clears
        // downloading, so later progress callbacks are ignored.
        if (remoteListLayout.getVisibility() == View.VISIBLE) {
            if (isRemotePaused) {
                pauseOrGoonPlay();
            }
            remotePlayLayout.setVisibility(View.VISIBLE);
            remoteListLayout.setVisibility(View.GONE);
            mTopBarView.setRightButtonRes(R.drawable.ic_remote_list);
            downloading = false;
        } else {
            // In landscape, back only rotates to portrait, so a second back is needed to leave.
            // Leaving is also refused while a connect is in progress.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            if (connectView.isConnecting()) {
                ToastUtil.show(JVStreamRemotePlayActivity.this,
                        getString(R.string.wait_connect));
                return;
            }
            quit(false);
        }
    }

    /**
     * legal 是否合法
     *
     * @param
     */
    private void quit(boolean legal) {
        // isExit is set before stopRemotePlay and finish so that onPause, which runs after finish,
        // skips pausing the surface and toggling the stream.
        stopRemote2Func();
        isExit = true;
        stopRemotePlay();

        if (legal) {
            // The result code is set only when legal is true; backMethod calls this with false.
            setResult(SelfConsts.WHAT_SET_RESULT_CODE);
        }
        // Remote play is disabled for connectIndex. The connection itself is closed only when the
        // caller asked for that through the needDisconnect extra.
        PlayBackUtil.enableRemotePlay(connectIndex, false);

        if (needDisconnect) {
            FunctionUtil.disconnect(connectIndex);
        }

        dismissDialogs();
        finish();
    }


    /**
     * onPause
     */
    @Override
    protected void onPause() {
        // Going to the background calls stopRemote2Func and, unless the screen is quitting or
        // already paused, pauses the surface and the stream; surfaceCreated attaches the surface
        // again on return.
        if (connectView.isConnected()) {
            stopRemote2Func();
            if (!isExit && !isRemotePaused) {
                FunctionUtil.pauseSurface(connectIndex);
                pauseOrGoonPlay();
            }
        }
        super.onPause();
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onBackPressed
     */
    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the top-bar back button.
        backMethod();
    }

    /**
     * freeMe
     */
    @Override
    protected void freeMe() {
        super.freeMe();

    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view is resized with the dimensions kept on connectChannel, and the record window is
        // resized 200 ms later through WHAT_PLAY_RESIZE_RECORD_LAYOUT.
        setPlayViewWH(connectChannel.getWidth(), connectChannel.getHeight(), false);
        handler.sendEmptyMessageDelayed(SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT,200);
    }

    public void searchRemoteData() {
        // 读取远程文件数据部分
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs on a new thread. The date text is split on '-' into year, month and day,
                // overwriting the fields, and the reply arrives later as the file-list callback in
                // onHandler. Fewer than three parts or a non-numeric part throws on that thread,
                // and then no query is sent.
                String[] date = selectDateET.getText().toString().split("-");
                year = Integer.parseInt(date[0]);
                month = Integer.parseInt(date[1]);
                day = Integer.parseInt(date[2]);

                PlayBackUtil.checkRemoteFileList(connectIndex, 0, year, month, day, 1);
            }
        }.start();
    }

    public void stopRemotePlay() {
        // Acts only when connectView.needDisconnect() is true. It then zeroes the frame count,
        // pauses the surface and disconnects playback on connectIndex.
        if (connectView != null && connectView.needDisconnect()) {
            currentProgress = 0;

            MyLog.e("JVStreamRemotePlayActivity",
                    "play_failed_Disconnect");
            FunctionUtil.pauseSurface(connectIndex);

            PlayBackUtil.disConnectPlayBack(connectIndex, 1);
        }
    }

    @Override
    protected void saveSettings() {

    }

    private SeekBar downloadSeekBar = null;
    private TextView downloadProTV1 = null;
    private TextView downloadProTV2 = null;

    /**
     * createDownloadProDialog
     *
     * @param fileSize
     * @param hasDownloadSize
     */
    private void createDownloadProDialog(final int fileSize,
                                         int hasDownloadSize) {
        // The percentage is computed in float: 512,000 of 2,048,000 bytes gives 25%, shown as
        // 500KB/2000KB. A fileSize of 0 with nothing received gives NaN, which the int cast turns
        // into 0.
        int inProgress = (int) (((float) hasDownloadSize / (float) fileSize) * 100);
        int proSize = hasDownloadSize / 1024;
        int allSize = fileSize / 1024;
        // The dialog is built once and reused. The bar maximum is fixed to allSize at that moment,
        // and later calls only move the bar and update the texts.
        if (downloadDialog == null) {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                    this);
            // 设置layout
            RelativeLayout dialoglayout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_progress, null);

            downloadProTV2 = (TextView) dialoglayout.findViewById(R.id.tip_textview);
            downloadSeekBar = (SeekBar) dialoglayout.findViewById(R.id.seekbar);
            // The bar is disabled and has no listener, so it only displays progress.
            downloadSeekBar.setOnSeekBarChangeListener(null);
            downloadSeekBar.setEnabled(false);
            downloadProTV1 = (TextView) dialoglayout.findViewById(R.id.progress_textview);

            customBuilder.setTitle(R.string.dev_update_downloading);
            customBuilder.setContentView(dialoglayout);
            customBuilder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                            int which) {
                            MyLog.e("LOOOG_CAT", getLocalClassName()
                                    + "--Cancel Download");
                            // Cancel stops the download, deletes the partial file and resets both
                            // sizes. Nulling downloadDialog makes the next download build a fresh
                            // dialog.
                            cancelDownload(true);
                            new File(downFileFullName).delete();
                            dialog.dismiss();
                            downloadDialog = null;
                            hasDownLoadSize = 0;
                            downLoadFileSize = 0;
                        }
                    });
            // 不可点击空白部分取消
            downloadDialog = customBuilder.create();
            // Touches outside do not close the dialog, so during a download it closes only through
            // Cancel or the completion and failure callbacks.
            downloadDialog.setCancelable(false);
            downloadSeekBar.setMax(allSize);
        }
        downloadSeekBar.setProgress(proSize);
        downloadProTV1.setText(inProgress + "%");
        downloadProTV2.setText(proSize + "KB/" + allSize + "KB");
        downloadDialog.show();
    }

    /**
     * 日期选择器
     */
    private void timerSelectorDialog() {
        initTimerContent();
        View timepickerview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.time_date_picker, null);
        Calendar calendar = Calendar.getInstance();

        // These locals hide the fields of the same names, so the picker always opens on today and
        // not on the date currently shown.
        int year = calendar.get(Calendar.YEAR);

        int month = calendar.get(Calendar.MONTH) + 1;

        int day = calendar.get(Calendar.DATE);

        yearWheel = (WheelView) timepickerview.findViewById(R.id.yearwheel);
        monthWheel = (WheelView) timepickerview.findViewById(R.id.monthwheel);
        dayWheel = (WheelView) timepickerview.findViewById(R.id.daywheel);

        // Only the date wheels are used; the hour, minute and second wheels and their labels are
        // hidden.
        timepickerview.findViewById(R.id.hourwheel).setVisibility(View.GONE);
        timepickerview.findViewById(R.id.minutewheel).setVisibility(View.GONE);
        timepickerview.findViewById(R.id.secondwheel).setVisibility(View.GONE);
        timepickerview.findViewById(R.id.hour).setVisibility(View.GONE);
        timepickerview.findViewById(R.id.minute).setVisibility(View.GONE);
        timepickerview.findViewById(R.id.second).setVisibility(View.GONE);

        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                JVStreamRemotePlayActivity.this);
        customBuilder.setContentView(timepickerview);
        customBuilder.setTitle(getResources().getString(R.string.date_piker));

        // 默认当前年月日
        yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
        // Year items are indexed from 1990, so the current item is year - 1990, and both listeners
        // add 1990 back.
        yearWheel.setCurrentItem(year - 1990);
        yearWheel.setCyclic(true);
        yearWheel.setInterpolator(new AnticipateOvershootInterpolator());

        monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
        monthWheel.setCurrentItem(month - 1);
        monthWheel.setCyclic(true);
        monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

        dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
        dayWheel.setCurrentItem(day - 1);
        dayWheel.setCyclic(true);
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

        // 按年监听，刷天数
        OnWheelChangedListener yearListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Days are rebuilt from the new year and the current month: months in bigMonthList
                // get 31 days, months in littleMonthList 30, and any other month 29 in a leap year
                // such as 1996 or 2000 (divisible by 400), otherwise 28, as in 1900.
                int selectedYearValue = newValue + 1990;
                int dayMaxNum;
                // 大月
                if (bigMonthList.contains(String.valueOf(monthWheel
                        .getCurrentItem() + 1))) {
                    dayMaxNum = 31;
                    // 小月
                } else if (littleMonthList.contains(String
                        .valueOf(monthWheel.getCurrentItem() + 1))) {
                    dayMaxNum = 30;
                    // 如果是2月，闰年29，平年28
                } else if ((selectedYearValue % 4 == 0 && selectedYearValue % 100 != 0)
                        || selectedYearValue % 400 == 0) {
                    // 闰年
                    dayMaxNum = 29;
                    // 平年
                } else {
                    dayMaxNum = 28;
                }

                dayContent = new String[dayMaxNum];
                for (int j = 0; j < dayMaxNum; j++) {
                    dayContent[j] = String
                            .format("%02d", j + 1);
                }

                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
            }
        };

        // 按月监听，刷天数
        OnWheelChangedListener monthListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Same rule keyed on the new month, with the year taken from yearWheel's current
                // item plus 1990. The day wheel gets a new adapter, with each day written as two
                // digits, such as 01.
                int dayMaxNum;
                // 大月
                if (bigMonthList.contains(String.valueOf(newValue + 1))) {
                    dayMaxNum = 31;
                    // 小月
                } else if (littleMonthList.contains(String
                        .valueOf(newValue + 1))) {
                    dayMaxNum = 30;
                    // 如果是2月，闰年29，平年28
                } else if ((yearWheel.getCurrentItem() + 1990) % 4 == 0
                        && (yearWheel.getCurrentItem() + 1990) % 100 != 0
                        || (yearWheel.getCurrentItem() + 1990) % 400 == 0) {
                    dayMaxNum = 29;
                } else {
                    dayMaxNum = 28;
                }

                dayContent = new String[dayMaxNum];
                for (int j = 0; j < dayMaxNum; j++) {
                    dayContent[j] = String.format("%02d", j + 1);
                }

                dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
            }
        };

        yearWheel.addChangingListener(yearListener);
        monthWheel.addChangingListener(monthListener);

        customBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        customBuilder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        int which) {

                        // Confirming stops a connected stream and joins the wheel values with '-'
                        // in year, month, day order, the form searchRemoteData splits. It then
                        // shows the date, retags the ruler and queries that day's list, whose
                        // first file starts through the success branch.
                        if (connectView.isConnected()) {
                            stopRemote2Func();
                        }

                        StringBuffer temDate = new StringBuffer()

                                .append(yearWheel.getCurrentItemValue())
                                .append("-")
                                .append(monthWheel.getCurrentItemValue())
                                .append("-")
                                .append(dayWheel.getCurrentItemValue());

                        currentDate = temDate.toString();


                        selectDateET.setText(currentDate);

                        // remote
                        ruler.setRulerTag(currentDate);
                        searchRemoteData();

                        dialog.cancel();
                    }
                });

        // The dialog takes 90% of the screen width, and the reference is kept in
        // timerSelectorDialog.
        customBuilder.setScalWidth(0.9f);
        timerSelectorDialog = customBuilder.create();
        timerSelectorDialog.show();
    }
}
