/*
 * Records a short custom doorbell reply sound with a press-and-hold button, then lets the user
 * name it, play it back, re-record it or delete it. A long press starts RecordManager and two
 * timers whose tasks post messages to the handler. onHandler counts the seconds down from
 * RECORD_LENGTH and stops the take at zero, and releasing the finger stops it early. The stop
 * paths set mShortTime and mRecordFinish, which the recorder's result listener reads later to
 * either delete a take under two seconds or rename the file and open the naming dialog. mFilePath
 * is shared by every later step: playback, renaming, deletion and re-recording all act on it.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.AudioUtil;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.StringFormatUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.RecordView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.octset.DevSettingsBaseActivity;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks for the top bar, the help image and the listen and re-record views; the record
 * button uses its own touch and long-click listeners.
 */
public class JVDoorbellRecordingActivity extends DevSettingsBaseActivity implements View.OnClickListener {

    private TopBarLayout topBarLayout;
    /**
     * Names of sounds that already exist, taken from the launching intent; the naming dialog
     * rejects a name equal to any of them, ignoring case, and skips that check while this is null
     * or empty.
     */
    private String[] fileNameArray = null;
    private ImageView helpImgView, recordingIV;//帮助引导图，录音按钮
    private TextView recordLastTimeTV, recordLengthTips, recordingTips;//剩余录音时间，录音时长提示，录音操作提示
    private RecordView recordView;//录音的view
    /**
     * Turns a number of seconds into the countdown text, for example 5 gives "00:05".
     */
    public static final String FORMATTER_RECORD_TIME = "00:%02d";//格式化录音时间
    private static int RECORD_LENGTH = 5;//录音最大时长（秒）
    /**
     * Seconds left in the current take; it drops by one per tick and is reset to RECORD_LENGTH
     * whenever a take stops, so RECORD_LENGTH - lastTime is the take's length.
     */
    private int lastTime = RECORD_LENGTH;
    private TimerTask timeTask, timeTask2;
    /**
     * lastRecordFileName is the name the result listener gave the new file and prefills the naming
     * dialog; newRecordFileName holds what the user typed there.
     */
    private String lastRecordFileName = "", newRecordFileName = "";//上一次文件名字，获取修改文件名检测和保存；
    private LinearLayout reRecordLayout;//试听和重新录制按钮的布局
    private TextView listenBtn, reRecordBtn;//试听，重新录制
    private RecordManager mRecordManager = RecordManager.getInstance();
    /**
     * Both timers run as daemon threads; stopTimer cancels and nulls them and startTimer builds
     * new ones, because a cancelled java.util.Timer cannot be scheduled again.
     */
    private Timer timeTimer = new Timer(true);
    private Timer timeTimer2 = new Timer(true);
    private CustomDialog mEditDialog, mRecordDialog, mDeleteDialog;//修改名称弹窗，重新录制确认弹窗，删除录音弹窗
    /**
     * Set by the result listener and updated on a successful rename; deleteShortFile resets it to
     * empty only after a successful delete.
     */
    private String mFilePath = "";//录音文件路径
    private String mFileType = ".wav";//录音的文件类型
    /**
     * mShortTime and mRecordFinish are set together when a take stops, and onResult reads them
     * later to choose between deleting and keeping the file.
     */
    private boolean mShortTime = false;//录音时间过短
    private boolean mRecordFinish = false;//录音是否完成
    /**
     * While this is 2, onHandler ignores the per-second messages, so playback does not run the
     * recording countdown.
     */
    private int SOUND_SOURCE = 1;//1：录音，2：试听

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Forwards notifications through the handler so they arrive in onHandler like the timer
        // messages.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        fileNameArray = getIntent().getStringArrayExtra("fileNameArray");
        // Configures the shared recorder before any take: WAV output, 8000 Hz sampling and 16-bit
        // PCM, written into the same reply directory that the rename paths below use.
        mRecordManager.init(MainApplication.getInstance(), AppConsts.DEBUG_STATE);//第二个参数：是否打开日志
        mRecordManager.changeFormat(RecordConfig.RecordFormat.WAV);//音频录制格式
        mRecordManager.changeRecordConfig(mRecordManager.getRecordConfig().setSampleRate(8000));//音频采样频率
        mRecordManager.changeRecordConfig(mRecordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));//音频编码
        mRecordManager.changeRecordDir(AppConsts.DOORBELL_REPLY_PATH);//音频录制路径

        mRecordManager.setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int db) {
                //录音音量的分贝
                recordView.setVolume(db / 2);
            }
        });

        mRecordManager.setRecordStateListener(new RecordStateListener() {

            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                //录制状态变化
                Log.e("OCTSetActivity", "onStateChange: " + state);
            }

            @Override
            public void onError(String error) {
                //录制出错
                Log.e("OCTSetActivity", "onError: " + error);
            }
        });

        // Runs once the recorder has written the file after stopRecord, so its decision depends on
        // the flags that were set before the stop.
        mRecordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                //录音结束，过短则删除，否则重命名录音文件
                Log.e("OCTSetActivity", "onResult: " + mFilePath + ", " + lastRecordFileName);
                if (mShortTime) {
                    // The new file's path is stored first so that deleteShortFile removes this
                    // file.
                    mFilePath = result.getAbsolutePath();
                    deleteShortFile();
                } else {
                    if (mRecordFinish) {
                        // A kept take is renamed to the self_define text plus the current time,
                        // for example a result at 14:05:09 gives "<self_define>-140509.wav".
                        String saveTime = DateUtil.getCurrentDate("HHmmss");
                        lastRecordFileName = getResources().getString(R.string.self_define) + "-" + saveTime;
                        if (FileUtil.renameFile(result.getAbsolutePath(), AppConsts.DOORBELL_REPLY_PATH + lastRecordFileName + mFileType)) {
                            mFilePath = AppConsts.DOORBELL_REPLY_PATH + lastRecordFileName + mFileType;
                        } else {
                            // If the rename fails, the recorder's own file is kept and the dialog
                            // is prefilled with its file name, which then includes the extension.
                            mFilePath = result.getAbsolutePath();
                            lastRecordFileName = mFilePath.substring(mFilePath.lastIndexOf(File.separator) + 1);
                        }
                        showEditDialog();
                    }
                }
            }
        });
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_octset_alarm_sound_recording);

        topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.icon_back, -1, getString(R.string.add_custom_sound_reply), this);
        }
        helpImgView = (ImageView) findViewById(R.id.help_img_view);
        if (ConfigUtil.getLanguage(this) == 1)//简体中文
            helpImgView.setImageResource(R.drawable.help_alarm_sound_record_zh);
        else if (ConfigUtil.getLanguage(this) == 3)//繁体中文
            helpImgView.setImageResource(R.drawable.help_alarm_sound_record_tw);
        else//其他语言使用英文
            helpImgView.setImageResource(R.drawable.help_alarm_sound_record_en);

        //首次进入显示帮助引导图
        if (MySharedPreference.getBoolean("has_show_alarm_sound_help", false)) {
            // When the help image has been dismissed before, the top bar shows at once; otherwise
            // the image covers the screen and the top bar stays hidden until the image is tapped.
            helpImgView.setVisibility(View.GONE);//设置不可见也不占位置
            topBarLayout.setVisibility(View.VISIBLE);
        } else {
            //设置可见
            helpImgView.setVisibility(View.VISIBLE);
            topBarLayout.setVisibility(View.GONE);
        }
        helpImgView.setOnClickListener(this);//引导图片的点击事件

        recordLastTimeTV = (TextView) findViewById(R.id.record_last_time);
        recordLengthTips = (TextView) findViewById(R.id.record_length_tips);
        recordingTips = (TextView) findViewById(R.id.recording_tips);

        recordLastTimeTV.setText(String.format(FORMATTER_RECORD_TIME, RECORD_LENGTH));//显示录音最大时长
        String color = getResources().getString(R.string.devset_alarm_sound_max_length);//需要高亮的部分
        String text = getResources().getString(R.string.devset_alarm_sound_record_tips);//录音时长提示
        // Colours the max-length text wherever it occurs inside the tips text.
        StringFormatUtil formatUtil = new StringFormatUtil(this, text, color, R.color.multi_select_txt).fillColor();
        //高亮显示最大时长
        recordLengthTips.setText(formatUtil.getResult());

        recordView = (RecordView) findViewById(R.id.record_view);
        // Model 1 is the recording display; the listen button switches the view to model 2.
        recordView.setModel(1);//设置model

        recordingIV = (ImageView) findViewById(R.id.recording_img);//录制的view
        reRecordLayout = (LinearLayout) findViewById(R.id.re_record_layout);
        listenBtn = (TextView) findViewById(R.id.listen);//试听的按钮
        reRecordBtn = (TextView) findViewById(R.id.re_record);//重新录制的键

        listenBtn.setOnClickListener(this);
        reRecordBtn.setOnClickListener(this);
        //长按录音，抬起结束
        recordingIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP://抬起手指，结束录音
                        recordingTips.setText(R.string.devset_dev_press_to_record);
                        // On finger-up the permission is only checked, never requested; the
                        // request is made by the long-press handler.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0 及以上需要动态申请权限
                            if (PermissionUtils.checkSelfPermissions(JVDoorbellRecordingActivity.this, new String[]{Manifest.permission.RECORD_AUDIO})) {
                                // Message 3 makes onHandler stop and judge the take; a tap without
                                // a long press also ends here, with a length of 0, and is treated
                                // as too short.
                                handler.sendMessage(handler.obtainMessage(3));
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(3));
                        }
                        break;
                }
                // Returning false lets the view's own touch handling run, and that handling is
                // what detects the long press below.
                return false;
            }
        });

        recordingIV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // When the check returns false, this press starts nothing, and
                // onRequestPermissionsResult does not start recording either, so the user must
                // press again.
                if (Build.VERSION.SDK_INT >= 23) {//同上
                    if (PermissionUtils.checkAndApplyfPermissionActivity(JVDoorbellRecordingActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, SelfConsts.RECORD_AUDIO_RESULT_CODE)) {
                        longClickToRecord();
                    }
                } else {
                    longClickToRecord();
                }
                return false;
            }
        });
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        switch (what) {
            case 2://每秒刷新剩余录音时间，试听时不刷新
                if (SOUND_SOURCE == 2)
                    return;
                // Example: with RECORD_LENGTH 5, five ticks bring lastTime from 5 to 0, and the
                // take is then ended here.
                lastTime--;
                recordLastTimeTV.setText(String.format(FORMATTER_RECORD_TIME, lastTime));
                // At zero the take ends itself; the flags mark it as complete so that onResult
                // keeps and renames the file and opens the naming dialog.
                if (lastTime == 0) {
                    recordingTips.setText(R.string.devset_dev_press_to_record);//按下录制
                    lastTime = RECORD_LENGTH;
                    recordLastTimeTV.setText(String.format(FORMATTER_RECORD_TIME, lastTime));
                    if (recordView != null) {
                        recordView.cancel();
                    }
                    mShortTime = false;
                    mRecordFinish = true;
                    stopRecord();
                    stopTimer();
                }
                break;
            case 3://停止录音
                // When the naming dialog is up, the take was already ended and kept by the
                // countdown; without this return, the later finger-up would see lastTime reset,
                // compute a time of 0 and mark the take as short.
                if (mEditDialog != null && mEditDialog.isShowing()) {
                    return;
                }
                // Take length in ticks: releasing after 3 ticks leaves lastTime at 2, so time is 3
                // and the take is kept; after 1 tick time is 1 and the take counts as short.
                int time = RECORD_LENGTH - lastTime;
                recordingTips.setText(R.string.devset_dev_press_to_record);
                lastTime = RECORD_LENGTH;
                recordLastTimeTV.setText(String.format(FORMATTER_RECORD_TIME, lastTime));
                if (recordView != null) {
                    recordView.cancel();
                }
                // The flags are set before stopRecord because onResult reads them when the file
                // arrives; onResult also deletes the new short file once its path is known.
                mShortTime = time < 2;
                mRecordFinish = time >= 2;
                stopRecord();
                stopTimer();
                if (time < 2) {
                    ToastUtil.show(this, R.string.record_min_time);
                    deleteShortFile();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                backMethod();
                break;
            case R.id.listen:
                // Plays the current file; if playback ends by itself, the completion listener
                // stops the timers and the volume display.
                AudioUtil.getInstance().playSoundOfFile(mFilePath);
                AudioUtil.getInstance().mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer media) {
                        stopTimer();
                        if (recordView != null) {
                            recordView.cancel();
                        }
                    }
                });
                recordView.setModel(2);
                recordView.start();
                // With 2 set, the per-second messages from startTimer are ignored, so lastTime
                // stays unchanged during playback.
                SOUND_SOURCE = 2;
                startTimer();
                break;
            case R.id.re_record:
                // Playback is stopped before the dialog, which can delete the file being played.
                stopTryListen();
                showRecordDialog();
                break;
            case R.id.right_btn:
                // The right button shows Save after the naming dialog was cancelled, and pressing
                // it reopens that dialog.
                stopTryListen();
                showEditDialog();//调用修改名称的弹窗
                break;
            case R.id.help_img_view:
                helpImgView.setVisibility(View.GONE);
                topBarLayout.setVisibility(View.VISIBLE);
                // Stores the dismissal so that later visits skip the help image.
                MySharedPreference.putBoolean("has_show_alarm_sound_help", true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Stops playback when the screen leaves the foreground.
        stopTryListen();//停止试听
        super.onPause();
    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        // RecordManager is obtained through getInstance, so the listeners that reach into this
        // activity's views are cleared here along with the timers.
        stopTimer();
        mRecordManager.setRecordSoundSizeListener(null);
        mRecordManager.setRecordStateListener(null);
        mRecordManager.setRecordResultListener(null);
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the top-bar back button.
        backMethod();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SelfConsts.RECORD_AUDIO_RESULT_CODE) {
            // A denial only shows a toast; a grant does not start recording.
            if (!PermissionUtils.checkPermission(grantResults)) {
                PermissionUtils.showPermissionsToast(this, permissions);
            }
        }
    }

    private void longClickToRecord() {
        // Starts the countdown timers, then the volume display, then the recorder; SOUND_SOURCE 1
        // lets the ticks count down.
        recordingTips.setText(R.string.devset_dev_lose_to_stop);
        SOUND_SOURCE = 1;
        startTimer();
        if (recordView != null) {
            recordView.start();
            // The countdown callback is empty; the time limit comes from message 2 in onHandler.
            recordView.setOnCountDownListener(new RecordView.OnCountDownListener() {
                @Override
                public void onCountDown() {

                }
            });
        }
        startRecord();
    }


    private void startRecord() {
        mRecordManager.start();
    }

    private void stopRecord() {
        mRecordManager.stop();
    }

    private void deleteShortFile() {
        // Deletes the file at mFilePath if it exists; a missing file or a failed delete leaves
        // mFilePath unchanged.
        File file = new File(mFilePath);
        if (file.exists()) {
            if (file.delete()) {
                mFilePath = "";
            }
        }
    }

    private void showEditDialog() {
        if (mEditDialog != null) {
            mEditDialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new naming dialog is built on each call, with the field prefilled with the file's
        // current name.
        View textEntryView = inflater.inflate(R.layout.dialog_modify_channel, null);
        final EditText newNameET = (EditText) textEntryView.findViewById(R.id.et_channel_nickname);
        newNameET.setHint(R.string.name_max_length_tips);
        newNameET.setText(lastRecordFileName);

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        mEditDialog = builder.setTitle(R.string.name_custom_sound_reply)
                .setContentView(textEntryView)
                .setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling keeps the file: the screen switches to listen and re-record
                        // with a Save button, and hides the record button and tips so no new take
                        // can start over it.
                        dialog.dismiss();
                        topBarLayout.setRightTextRes(R.string.save);
                        reRecordLayout.setVisibility(View.VISIBLE);
                        recordingTips.setVisibility(View.GONE);
                        recordingIV.setVisibility(View.GONE);
                    }
                })
                .setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // The length limit counts GBK bytes; a Chinese character takes two
                            // bytes, so 7 of them (14 bytes) pass and 8 (16 bytes) are rejected,
                            // while plain ASCII allows 14 characters.
                            if (newNameET.getText().toString().getBytes("GBK").length > 14) {
                                ToastUtil.show(JVDoorbellRecordingActivity.this, R.string.name_max_length_tips);
                                return;
                            } else if ("".equalsIgnoreCase(newNameET.getText().toString().trim())) {
                                ToastUtil.show(JVDoorbellRecordingActivity.this, R.string.name_enter_to_save);
                                return;
                            } else if (fileNameArray != null && fileNameArray.length > 0) {
                                for (int i = 0; i < fileNameArray.length; i++) {
                                    // The duplicate check compares the trimmed text against the
                                    // caller's names, ignoring case.
                                    if (newNameET.getText().toString().trim().equalsIgnoreCase(fileNameArray[i])) {
                                        ToastUtil.show(JVDoorbellRecordingActivity.this, R.string.name_exist);
                                        return;
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // An encoding failure only prints the trace, and the steps below still
                            // run.
                            e.printStackTrace();
                        }
                        // From here the untrimmed text is used, so leading or trailing spaces are
                        // caught by the pattern check below.
                        newRecordFileName = newNameET.getText().toString();
                        // Rejects whitespace, backslash, slash, colon, asterisk, question mark,
                        // double quote, angle brackets and vertical bar.
                        if (RegularUtil.find("[\\s\\\\/:\\*\\?\\\"<>\\|]", newRecordFileName)) {
                            ToastUtil.show(JVDoorbellRecordingActivity.this, R.string.name_special_characters_tips);
                            return;
                        }

                        // The rename is skipped when the name is unchanged ignoring case, so a
                        // change in letter case alone keeps the old file name; after a failed
                        // rename the dialog stays open.
                        if (!lastRecordFileName.equalsIgnoreCase(newRecordFileName)) {
                            if (!FileUtil.renameFile(mFilePath, AppConsts.DOORBELL_REPLY_PATH + newRecordFileName + mFileType)) {
                                ToastUtil.show(JVDoorbellRecordingActivity.this, R.string.edit_failed);
                                return;
                            } else {
                                mFilePath = AppConsts.DOORBELL_REPLY_PATH + newRecordFileName + mFileType;
                            }
                        }

                        ToastUtil.show(JVDoorbellRecordingActivity.this, R.string.success);
                        dialog.dismiss();
                        // On success the screen closes, leaving the file in the reply directory.
                        finish();
                    }

                }).create();
        // The dialog can only be closed with its buttons.
        mEditDialog.setCanceledOnTouchOutside(false);
        mEditDialog.setCancelable(false);
        if (!mEditDialog.isShowing()) {
            String msg = getResources().getString(R.string.deleteDeviceText);
            mEditDialog.setCustomMessage(msg);
            mEditDialog.show();
        }
    }

    private void showDeleteDialog() {
        if (mDeleteDialog != null) {
            mDeleteDialog = null;
        }
        // Asks before discarding an unsaved take; the screen closes only when the file is deleted,
        // otherwise a toast appears and the screen stays.
        mDeleteDialog = new CustomDialog.Builder(this)
                .setMessage(R.string.sure_delete_record_file)
                .setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (FileUtil.deleteFile(mFilePath)) {
                            dialog.dismiss();
                            finish();
                        } else {
                            ToastUtil.show(JVDoorbellRecordingActivity.this, R.string.delete_failed);
                        }
                    }

                }).create();
        mDeleteDialog.setCanceledOnTouchOutside(true);
        mDeleteDialog.setCancelable(true);
        if (!mDeleteDialog.isShowing()) {
            String msg = getResources().getString(R.string.devset_alarm_sound_delete_record);
            mDeleteDialog.setCustomMessage(msg);
            mDeleteDialog.show();
        }
    }

    private void backMethod() {
        // The listen and re-record layout is made visible when the naming dialog is cancelled, so
        // leaving in that state asks whether to delete the kept file.
        if (reRecordLayout.getVisibility() == View.VISIBLE) {
            stopTryListen();
            showDeleteDialog();
        } else {
            finish();
        }

    }

    /**
     * 显示重新录制确认弹窗
     */
    private void showRecordDialog() {
        if (mRecordDialog != null) {
            mRecordDialog = null;
        }
        mRecordDialog = new CustomDialog.Builder(this)
                .setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming deletes the file without checking the result, then restores
                        // the recording controls and passes -1 for the right text, as initUi does
                        // for the right button.
                        FileUtil.deleteFile(mFilePath);
                        dialog.dismiss();
                        topBarLayout.setRightTextRes(-1);
                        reRecordLayout.setVisibility(View.GONE);
                        recordingTips.setVisibility(View.VISIBLE);
                        recordingIV.setVisibility(View.VISIBLE);
                    }
                }).create();
        mRecordDialog.setCanceledOnTouchOutside(true);
        mRecordDialog.setCancelable(true);
        if (!mRecordDialog.isShowing()) {
            String msg = getResources().getString(R.string.devset_alarm_sound_sure_to_record);
            mRecordDialog.setCustomMessage(msg);
            mRecordDialog.show();
        }
    }

    private void stopTryListen() {
        // Acts only while AudioUtil reports playing; otherwise the timers and the volume display
        // are left as they are.
        if (AudioUtil.getInstance() != null && AudioUtil.getInstance().isPlaying()) {
            AudioUtil.getInstance().stop();
            recordView.cancel();
            stopTimer();
        }
    }

    /**
     * 启动计时器
     */
    private void startTimer() {
        if (timeTimer == null) {
            timeTimer = new Timer(true);
        }
        // One timer posts message 1 every 100 ms and the other posts message 2 every second, which
        // onHandler uses for the countdown; each starts after one period.
        timeTimer.schedule(timeTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(1));
            }
        }, 100, 100);


        if (timeTimer2 == null) {
            timeTimer2 = new Timer(true);
        }
        timeTimer2.schedule(timeTask2 = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(2));
            }
        }, 1000, 1000);

    }

    private void stopTimer() {
        // Cancels both timers and tasks and nulls them; each step is null-checked, so a second
        // call does nothing.
        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer = null;
            if (timeTask != null) {
                timeTask.cancel();
                timeTask = null;
            }
        }

        if (timeTimer2 != null) {
            timeTimer2.cancel();
            timeTimer2 = null;
            if (timeTask2 != null) {
                timeTask2.cancel();
                timeTask2 = null;
            }
        }
    }


}
