/*
 * Shows and edits the SD card, recording mode and firmware settings of one connected device, and
 * runs the format and firmware upgrade jobs. initSettings asks the device for SD card info and
 * record mode. The replies come back as message codes that onHandler dispatches: 3864 fills the
 * storage rows, 3865 fills the record rows, and 3866 to 3871 report set, format and upgrade
 * results. Format and upgrade each start a Timer whose task only posts to a Handler, and that
 * Handler sends the next progress query; the reply to that query cancels the timer when the job
 * ends or fails. Both jobs share the one timer field, which freeMe also cancels, while hasSDCard
 * and recordModeSelectIndex, set from the replies, decide which row clicks open a picker or
 * dialog.
 */
package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.RecordInfo;
import com.dratelor.encode.encodebean.SDCardInfo;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Detail settings screen for one device; it is its own click listener for the top bar and the four
 * option rows. mConnectIndex, mUsername, mUserPassword, mDeviceNo, handler, createDialog and
 * dismissDialog are not declared here and come from DevSettingsBaseActivity.
 */
public class JVOCTSetDeviceDetailActivity extends DevSettingsBaseActivity implements View.OnClickListener {


    /**
     * Index into recordArrayStr: 0 when no record flag is set, 1 normal, 2 alarm, 3 extract. It is
     * set from record_info by setRecordInfo and changed by the picker, and any value other than 0
     * blocks formatting in onClick.
     */
    private int recordModeSelectIndex = 0;//录像模式默认
    /**
     * Index into chFrameArrayStr. The chosen entry is parsed with Integer.parseInt and sent as the
     * extract interval, so every entry must be a plain integer; getIndexByInterval maps 4, 20 and
     * 60 to 0, 1 and 2.
     */
    private int chFrameSelectIndex = 0;//间隔默认

    private String title;
    /**
     * Read from the launching intent with default false; when true, the firmware row only shows a
     * toast and no update check is made.
     */
    private boolean isApConnect;

    /**
     * Looked up by mDeviceNo in initSettings; initUi stores the fetched firmware version on it,
     * and the update check in onClick reads that version back.
     */
    private Device connectDevice;
    private TopBarLayout mTopBarView;
    private OptionItemView mOivSDCard;//sd卡
    private OptionItemView mOivDeviceCameraState;//sd卡状态
    private OptionItemView mOivSDCardUsage;//sd卡使用量大小
    private OptionItemView mOivVideoMode;//录像模式
    private OptionItemView mOivInterval;//录像间隔
    private OptionItemView mOivDeviceFirmwareVersion;//版本信息
    private OptionItemView mOivFormatSDCard;//格式化sd卡

    /**
     * Labels indexed by getStateIndex, which returns 0 to 4, so the array needs at least five
     * entries.
     */
    private String[] stateArray;
    private String[] recordArrayStr;
    private String[] chFrameArrayStr;
    private String[] ErrotArray;//octset返回的错误信息
    /**
     * Last SD card reply (3864); it is null until that reply arrives and is also passed to the
     * format and format progress calls.
     */
    private SDCardInfo storage_info;
    /**
     * Last record reply (3865); the record mode picker drops its choice while this is null.
     */
    private RecordInfo record_info;

    /**
     * True only after setSdCardInfo sees a listed disk whose status does not contain "none"; it
     * gates the format, interval and record mode rows.
     */
    private boolean hasSDCard;

    /**
     * Shared by the format progress and upgrade progress polling; starting either job replaces it
     * with a new Timer, and cancelling it stops whichever task it runs.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * These two hold a picker's raw choice only long enough to compare it with the current index.
     */
    private int chFrameTempIndex;
    private int recordModeTempIndex;
    /**
     * Built on first use in formatSdCardDialog and reused afterwards.
     */
    private CustomDialog formatSdCardDialog;

    /**
     * Handles each device reply by its what code. arg2 is the result code, where 0 means success;
     * on failure obj's text is parsed as JSON and its error.message is shown. Codes not listed
     * here are ignored.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

        switch (what) {
            case 161:
                //连接状态变化，回调未处理时退回主界面
                if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, obj, null,
                        true, null)) {
                    // Removes every activity except JVMainActivity from the manager's stack, so
                    // the user lands back on the main screen.
                    MyActivityManager.getActivityManager()
                            .popAllActivityExceptOneClass(JVMainActivity.class);
                }
                break;
            case 3864://sd卡信息
                // obj is cast without a check, so a 3864 reply must carry an SDCardInfo;
                // setSdCardInfo then also updates hasSDCard.
                storage_info = (SDCardInfo) obj;
                setSdCardInfo();
                break;
            case 3865://录像模式
                // The same holds for RecordInfo on 3865; setRecordInfo recomputes
                // recordModeSelectIndex from its flags and shows or hides the interval row.
                record_info = (RecordInfo) obj;
                setRecordInfo();
                break;
            case 3866://设置录像模式结果
                dismissDialog();
                // arg2 == 0 means success. The SD info is then re-read so the mode shown matches
                // the device; on failure the error is shown and the mode is read again.
                if (arg2 == 0) {
                    ToastUtil.show(this, R.string.devset_dev_success);
                    SettingsUtil.getSDCardInfo(mConnectIndex, 3, mUsername,
                            mUserPassword, null);
                } else {
                    ToastUtil.show(this, JSON.parseObject(obj.toString()).getJSONObject("error").getString("message"));
                    SettingsUtil.octGetSDCardRecordMode(mConnectIndex, 0, mUsername, mUserPassword);
                }
                break;
            case 3867://开始格式化sd卡
                if (arg2 == 0) {
                    // Formatting was accepted. The task only posts message 1 to mHanlder, so the
                    // status query is sent from the handler's looper and not from the Timer
                    // thread.
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            mHanlder.sendEmptyMessage(1);
                        }

                    };
                    // The first format-progress query fires after 3 s and then every 3 s. It runs
                    // until a 3868 reply carries true or an error, or freeMe cancels the timer.
                    timer.schedule(timerTask, 3000, 3000);
                } else {
                    // A refused format closes the spinner opened by the confirm button and shows
                    // the device's error; no timer is started.
                    dismissDialog();
                    ToastUtil.show(this, JSON.parseObject(obj.toString()).getJSONObject("error").getString("message"));
                }
                break;
            case 3868://格式化状态
                if (arg2 == 0) {
                    // On success obj is a Boolean. false means the card is still formatting, so
                    // nothing changes and the timer asks again 3 s later.
                    boolean typeData = (Boolean) obj;
                    if (typeData) {
                        ToastUtil.show(this, R.string.sdcard_format_success);
                        dismissDialog();
                        // Stops polling and re-reads the SD card info so the size, state and usage
                        // rows show the formatted card.
                        timer.cancel();
                        SettingsUtil.getSDCardInfo(mConnectIndex, 3,
                                mUsername, mUserPassword, null);
                    }
                } else {
                    ToastUtil.show(this, JSON.parseObject(obj.toString()).getJSONObject("error").getString("message"));
                    dismissDialog();
                    // A failed status reply also ends polling; the storage rows keep their old
                    // values.
                    timer.cancel();
                }
                break;
            case 3870: {//开始升级
                // Closes the spinner opened by the update confirmation before either branch runs.
                dismissDialog();
                if (arg2 == 0) {
                    // The upgrade was accepted. A new Timer replaces the shared field, and the
                    // first progress query fires after 1 ms and then every 3 s through
                    // mHanlder_update.
                    timer = new Timer();
                    MyLog.e("OCTSetActivity", "_GET_PROGRESS-startTimer");
                    timerTask_update = new TimerTask() {
                        @Override
                        public void run() {
                            mHanlder_update.sendEmptyMessage(1);
                        }
                    };
                    timer.schedule(timerTask_update, 1, 3000);
                } else {
                    ToastUtil
                            .show(this,
                                    JSON.parseObject(obj.toString()).getJSONObject("error").getString(
                                            "message"));
                }
            }
            break;
            case 3871: {//升级进度

                // The reply is parsed before arg2 is checked because both the success fields
                // (result.phase, result.finished, result.progress) and the error message come from
                // the same JSON.
                JSONObject jsonData = JSON.parseObject(obj.toString());
                MyLog.e("OCTSetActivity", "_GET_PROGRESS:" + obj.toString());
                if (arg2 == 0) {
                    String phase = jsonData.getJSONObject("result")
                            .getString("phase");
                    // Once the device reports the "backwrite" phase, no further progress is asked
                    // for, but this reply still goes on to update the dialog below.
                    if (phase.equalsIgnoreCase("backwrite")) {
                        timer.cancel();
                        MyLog.e("OCTSetActivity", "_GET_PROGRESS-11timer.cancel()");
                    }
                    boolean finished = jsonData.getJSONObject("result")
                            .getBoolean("finished");
                    // finished only ends the flow together with the exact phase "write". For
                    // example, phase "write" with finished true closes both dialogs, stops polling
                    // and shows the done toast. finished in any other phase goes on to the
                    // progress display.
                    if (finished && phase.equals("write")) {
                        if (devUpdateDialog != null) {
                            devUpdateDialog.dismiss();
                        }
                        timer.cancel();
                        MyLog.e("OCTSetActivity", "_GET_PROGRESS-22timer.cancel()");
                        if (writeDialog != null) {
                            writeDialog.dismiss();
                        }
                        ToastUtil.show(this, R.string.devset_update_finish_tip);
                        return;
                    }
                    // 获取升级进度
                    int progress = jsonData.getJSONObject("result").getInteger(
                            "progress");
                    // A non-negative progress is a percentage shown in writeDialog. A negative
                    // value is an error code mapped into ErrotArray by -progress - 1, so -1 shows
                    // entry 0 and -3 shows entry 2.
                    if (progress >= 0) {// 升级
                        writeDialog(progress, phase);
                    } else {
                        timer.cancel();
                        if (writeDialog != null) {
                            writeDialog.dismiss();
                        }
                        ToastUtil.show(this, ErrotArray[progress * (-1) - 1]);
                    }
                } else {
                    // A failed progress reply stops polling and closes the progress dialog before
                    // the error is shown.
                    timer.cancel();
                    if (writeDialog != null) {
                        writeDialog.dismiss();
                    }
                    ToastUtil.show(this, jsonData.getJSONObject("error").getString("message"));
                }

            }
            break;
        }


    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Repackages the notification's four values into a Message on the base class handler, so
        // it is handled on that handler's looper.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        title = getIntent().getStringExtra("title");
        isApConnect = getIntent().getBooleanExtra("isApConnect", false);
        // This may give null; onClick checks connectDevice before the update check.
        connectDevice = DeviceListUtil.getDeviceByNum(this.mDeviceNo);
        stateArray = getResources().getStringArray(R.array.array_sdcard_state);
        recordArrayStr = getResources().getStringArray(R.array.array_record_mode);
        chFrameArrayStr = getResources().getStringArray(R.array.array_ch_frame);
        ErrotArray = getResources().getStringArray(R.array.array_oct_update_error);//octset返回的错误信息

        // Both queries are answered later as replies 3864 and 3865. Until then storage_info and
        // record_info are null and hasSDCard is false, so the three SD card rows only show the
        // no-card toast.
        SettingsUtil.getSDCardInfo(mConnectIndex, 3, mUsername, mUserPassword, null);//获取sd卡信息

        SettingsUtil
                .octGetSDCardRecordMode(JVOCTSetDeviceDetailActivity.this.mConnectIndex, 0, mUsername, mUserPassword);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_octset_device_detail);
        mTopBarView = getTopBarView();
        // this is passed as the top bar listener, and onClick treats R.id.left_btn as back.
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, this);
        mOivSDCard = findViewById(R.id.oiv_sd_card);
        mOivDeviceCameraState = findViewById(R.id.oiv_device_camera_state);
        mOivSDCardUsage = findViewById(R.id.oiv_sd_card_usage);
        mOivVideoMode = findViewById(R.id.oiv_video_mode);
        mOivInterval = findViewById(R.id.oiv_interval);
        mOivDeviceFirmwareVersion = findViewById(R.id.oiv_device_firmware_version);
        mOivFormatSDCard = findViewById(R.id.oiv_format_sd_card);

        mOivVideoMode.setOnClickListener(this);
        mOivInterval.setOnClickListener(this);
        mOivDeviceFirmwareVersion.setOnClickListener(this);
        mOivFormatSDCard.setOnClickListener(this);
        // The interval row stays hidden until setRecordInfo sees extract mode (index 3).
        mOivInterval.setVisibility(View.GONE);

        //获取版本信息
        WebApiImpl.getInstance().getDeviceVersionInfo(new ResponseListener() {
            @Override
            public void onSuccess(Object jsonString) {
                dismissDialog();
                MyLog.v(jsonString.toString());
                try {
                    JSONObject jsonObject = JSON.parseObject(jsonString.toString());
                    String deviceVersion = jsonObject.getString("deviceVersion");
                    connectDevice.setVersion(deviceVersion);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOivDeviceFirmwareVersion.setContent(connectDevice.getVersion());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError error) {
                dismissDialog();
            }
        }, this.mDeviceNo);

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_device_firmware_version:
                // Over an AP connection the update check is skipped and only a long toast is
                // shown.
                if (isApConnect) {
                    ToastUtil.show(this, getString(R.string.is_ap_connect), Toast.LENGTH_LONG);
                } else {
                    if (connectDevice != null) {
                        // The first character of the version is dropped before it is sent, so the
                        // version needs more than one character; for example, a stored "V1.0" is
                        // sent as "1.0".
                        if (connectDevice.getVersion() != null && connectDevice.getVersion().length() > 1) {
                            // Opens a spinner that both callbacks close.
                            createDialog("", true);
                            try {
                                WebApiImpl.getInstance().getDeviceUpdate(
                                        connectDevice.getVersion().substring(1),
                                        connectDevice.getDeviceType(),
                                        new ResponseListener() {
                                            @Override
                                            public void onSuccess(Object jsonString) {
                                                dismissDialog();
                                                MyLog.v(jsonString.toString());
                                                try {
                                                    JSONObject jsonObject = JSON.parseObject(jsonString.toString());
                                                    // refresh true means a newer build exists. The row's
                                                    // new marker follows this value, and the device's
                                                    // change log from "log" is shown in updateInfoDialog
                                                    // on the UI thread.
                                                    boolean refresh = jsonObject.getBoolean("refresh");
                                                    MyLog.e("OCTSetActivity", "_GET_PROGRESS:jsonData.toString()=" + jsonString.toString());
                                                    mOivDeviceFirmwareVersion.showTitlePoint(refresh);//显示new
                                                    if (refresh) {//有新版本
                                                        final String updateInfo = jsonObject.getString("log");
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                updateInfoDialog(updateInfo);
                                                            }
                                                        });

                                                    } else {//已是最新
                                                        ToastUtil.show(JVOCTSetDeviceDetailActivity.this, R.string.already_newest);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void onError(RequestError error) {
                                                dismissDialog();
                                                ToastUtil.show(JVOCTSetDeviceDetailActivity.this, R.string.check_update_failed);//获取升级信息失败
                                            }
                                        }
                                );
                            } catch (StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;

            case R.id.oiv_format_sd_card://格式化sd卡
                if (hasSDCard) {
                    // Formatting is refused while any record mode is on; the user must first pick
                    // mode 0.
                    if (recordModeSelectIndex != 0) {
                        ToastUtil.show(this, R.string.stop_before_format);
                    } else {
                        formatSdCardDialog();
                    }
                } else {
                    ToastUtil.show(this, R.string.no_sdcard_2);
                }
                break;
            case R.id.oiv_interval:
                if (hasSDCard) {
                    chFrameDialog();
                } else {
                    ToastUtil.show(this, R.string.no_sdcard_2);
                }
                break;
            case R.id.oiv_video_mode:
                if (hasSDCard) {
                    recordModeDialog();
                } else {
                    ToastUtil.show(this, R.string.no_sdcard_2);
                }
                break;
        }
    }

    @Override
    protected void freeMe() {
        // Closes the upgrade progress dialog and stops polling. Cancelling timer also stops a
        // running format poll, since both jobs share it.
        if (writeDialog != null && writeDialog.isShowing()) {
            writeDialog.dismiss();
            writeDialog = null;
        }
        // 释放版本，升级Timer和TimerTask
        if (timerTask_update != null) {
            MyLog.e("OCTSetActivity", "_GET_PROGRESS-timerTask_update.cancel()");
            timerTask_update.cancel();// 取消该计划任务
            timerTask_update = null;// 释放该任务资源
        }
        if (timer != null) {
            MyLog.e("OCTSetActivity", "_GET_PROGRESS-timer.cancel()");
            timer.cancel();
            timer = null;
        }
    }

    /**
     * @Title: setSdCardInfo
     * @Description: sd卡信息
     */
    private void setSdCardInfo() {
        // Sizes arrive in MB and are shown in GB with two decimals. For example, size 30720 and
        // used 7680 give "30.00" and a usage of 25.00%. Only disk 0 is read.
        if (storage_info.getResult().getDisk().size() > 0) {
            hasSDCard = true;
            DecimalFormat df = new DecimalFormat("##0.00");
            DecimalFormat sdf = new DecimalFormat("##0.00");
            float sdcard_total = (float) (storage_info.getResult().getDisk().get(0).getSizeMB() / 1024.0);
            float sdcard_use = (float) (storage_info.getResult().getDisk().get(0).getUsedMB() / 1024.0);
            this.mOivSDCard.setContent(df.format(sdcard_total) + getResources().getString(R.string.sdcard_unit) + getResources().getString(R.string.sdcard));
            // getStateIndex reads disk 0 again, which is safe here only because this branch runs
            // when the disk list is non-empty.
            this.mOivDeviceCameraState.setContent(stateArray[getStateIndex()]);//摄像头状态

            // A listed disk whose status contains "none" counts as no card: the rows written above
            // are overwritten and the no-card dialog opens.
            if (getStateIndex() == 0) {//无sd卡
                hasSDCard = false;
                devNoSDCardDialog();
                mOivSDCard.setContent(R.string.no_sdcard_1);
                mOivDeviceCameraState.setContent(R.string.no_sdcard_1);
                mOivSDCardUsage.setContent(R.string.no_sdcard_1);

            } else {
                // A zero total shows 0% instead of the NaN or infinite result a float division
                // would give.
                mOivSDCardUsage.setContent(getResources().getString(R.string.used) + sdf.format(sdcard_total > 0 ? (sdcard_use / sdcard_total) * 100.00f : 0) + "%");//sd卡容量使用量
            }
        } else {//无sd卡
            // An empty disk list is treated the same as a "none" status.
            hasSDCard = false;
            mOivSDCard.setContent(R.string.no_sdcard_1);
            mOivDeviceCameraState.setContent(R.string.no_sdcard_1);
            mOivSDCardUsage.setContent(R.string.no_sdcard_1);
            devNoSDCardDialog();

        }
    }

    /**
     * @Title: getStateIndex
     * @Description:根据sd卡的状态返回sd卡状态下标
     * @return: int
     */
    private int getStateIndex() {

        // The status is matched by substring in this order, and the first match wins; a status
        // containing none of the five words maps to 4, the same as idle.
        if (storage_info.getResult().getDisk().get(0).getStatus().contains("none")) {
            return 0;
        } else if (storage_info.getResult().getDisk().get(0).getStatus().contains("unformated")) {
            return 1;
        } else if (storage_info.getResult().getDisk().get(0).getStatus().contains("full")) {
            return 2;
        } else if (storage_info.getResult().getDisk().get(0).getStatus().contains("using")) {
            return 3;
        } else if (storage_info.getResult().getDisk().get(0).getStatus().contains("idle")) {
            return 4;
        }
        return 4;
    }

    private void setRecordInfo() {
        // Starts at 0 and lets each set flag overwrite it, so the last true flag wins: normal and
        // alarm both set give 2, and extract beats both. Only the first record_params entry is
        // read.
        recordModeSelectIndex = 0;

        if (record_info.getResult().getRecord_params().get(0).isNormal_record()) {
            recordModeSelectIndex = 1;
        }
        if (record_info.getResult().getRecord_params().get(0).isAlarm_record()) {
            recordModeSelectIndex = 2;
        }
        if (record_info.getResult().getRecord_params().get(0).isExtract_record()) {
            recordModeSelectIndex = 3;
        }
        mOivVideoMode.setContent(recordArrayStr[recordModeSelectIndex]);
        if (recordModeSelectIndex == 3) {
            // The device's extract interval in seconds is turned back into a picker index, and the
            // label gets the short seconds unit.
            chFrameSelectIndex = getIndexByInterval(record_info.getResult().getRecord_params().get(0).getExtract_sec());
            mOivInterval.setContent(
                    chFrameArrayStr[chFrameSelectIndex] + getResources().getString(R.string.second_short));
            mOivInterval.setVisibility(View.VISIBLE);
        } else {
            mOivInterval.setVisibility(View.GONE);
        }
    }

    private int getIndexByInterval(int interval) {
        int temp = 0;
        MyLog.e("LOOOG_CAT", "==interval:" + interval);
        // Any interval not listed keeps temp at 0; for example, 30 shows as the first
        // chFrameArrayStr entry.
        switch (interval) {
            case 4:
                temp = 0;
                break;
            case 20:
                temp = 1;
                break;
            case 60:
                temp = 2;
                break;
        }
        MyLog.e("LOOOG_CAT", this.getLocalClassName() + "--temp:" + temp);
        return temp;
    }

    /**
     * @Title: recordModeDialog
     * @Description:录像模式弹框
     * @return: void
     */
    private void recordModeDialog() {
        AnalysisUtil.analysisClickEvent(this, "IpcSetSelectRecordMode", "IpcSetSelectRecordMode");
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {

                        // The picker can be opened before the 3865 reply; without record_info
                        // there is nothing to send, so the choice is dropped.
                        if (record_info == null) {
                            return;
                        }
                        recordModeTempIndex = options1;

                        // Picking the current mode sends nothing.
                        if (recordModeTempIndex == recordModeSelectIndex) {
                            return;
                        }

                        recordModeSelectIndex = recordModeTempIndex;
                        //set
                        createDialog("", false);

                        // Sends the new mode together with the current interval, parsed from its
                        // label; the result comes back in the 3866 case, which closes the spinner.
                        SettingsUtil
                                .setSDCardRecordMode(JVOCTSetDeviceDetailActivity.this.mConnectIndex, 3,
                                        recordModeSelectIndex, false,
                                        Integer.parseInt(chFrameArrayStr[chFrameSelectIndex]),
                                        record_info, mUsername, mUserPassword, null);

                        // setRecordInfo recomputes recordModeSelectIndex from record_info's flags,
                        // so the row and the interval visibility follow those flags rather than
                        // the raw choice.
                        setRecordInfo();
                        mOivVideoMode.setContent(recordArrayStr[recordModeSelectIndex]);
                    }
                }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(recordModeSelectIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        // Sets the current mode as the selection again after build, alongside the builder's
        // setSelectOptions.
        pvCustomOptions.setSelectOptions(recordModeSelectIndex);
        pvCustomOptions.setPicker(Arrays.asList(recordArrayStr));
        pvCustomOptions.show();
    }

    private void chFrameDialog() {
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        chFrameTempIndex = options1;

                        // Only a changed interval is sent. The label updates at once, no spinner
                        // is opened here, and the reply is handled by the 3866 case.
                        if (chFrameTempIndex == chFrameSelectIndex) {
                            return;
                        }
                        chFrameSelectIndex = chFrameTempIndex;
                        mOivInterval.setContent(chFrameArrayStr[chFrameSelectIndex]
                                + getResources().getString(R.string.second_short));
                        //set
                        SettingsUtil.setSDCardRecordMode(JVOCTSetDeviceDetailActivity.this.mConnectIndex, 3,
                                recordModeSelectIndex, false,
                                Integer.parseInt(chFrameArrayStr[chFrameSelectIndex]),
                                record_info, mUsername, mUserPassword, null);
                    }
                }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(chFrameSelectIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        pvCustomOptions.setPicker(Arrays.asList(chFrameArrayStr));
        pvCustomOptions.show();
    }

    /**
     * 提示此版本升级信息弹窗
     *
     * @Title: updateInfoDialog
     * @param: @param updateInfo
     * @return: void
     */
    private void updateInfoDialog(String updateInfo) {
        // The dialog is built once and reused, so its message keeps the change log passed on the
        // first call.
        if (devUpdateDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.has_update);
            builder.setMessage(getResources().getString(R.string.newest_content) + "\n" + updateInfo);

            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton(getResources().getString(R.string.update),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens a spinner that the 3870 reply closes, then asks the device to
                            // start the upgrade.
                            createDialog("", false);
                            // 执行固件升级
                            AnalysisUtil.analysisClickEvent(JVOCTSetDeviceDetailActivity.this, "IpcUpdateNow", "IpcUpdateNow");

                            SettingsUtil
                                    .octStartUpdate(
                                            JVOCTSetDeviceDetailActivity.this.mConnectIndex,
                                            JVOCTSetDeviceDetailActivity.this.mUsername,
                                            mUserPassword);

                            MyLog.e("OCTSetActivity", "_GET_PROGRESS:octStartUpdate=" + mUsername);

                            dialog.dismiss();
                        }
                    });

            devUpdateDialog = builder.create();
            TextView message = devUpdateDialog.findViewById(R.id.tv_message);
            message.setTextSize(14);
        }
        devUpdateDialog.show();
    }

    private CustomDialog devUpdateDialog = null;
    private CustomDialog writeDialog = null;

    private SeekBar seekBar = null;
    private TextView progressTV = null;

    /**
     * A new task instance is created and scheduled each time the upgrade starts. freeMe cancels it
     * and sets it to null.
     */
    private TimerTask timerTask_update;

    /**
     * Created during field initialisation, so it runs on the looper of the thread building the
     * activity. The Timer thread only posts message 1 here, and this handler then asks for upgrade
     * progress, which is answered as 3871.
     */
    private Handler mHanlder_update = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 查询升级进度
                    SettingsUtil.octGetUpdateProgress(
                            JVOCTSetDeviceDetailActivity.this.mConnectIndex, mUsername,
                            mUserPassword);
                }
                break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Message 1 asks for format progress for the card in storage_info; the answer comes back as
     * 3868.
     */
    private Handler mHanlder = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 查询sd卡格式化进度
                    SettingsUtil.octGetFormatSDCardProgress(
                            JVOCTSetDeviceDetailActivity.this.mConnectIndex,
                            storage_info, mUsername, mUserPassword);
                }
                break;
                default:
                    break;
            }
        }

        ;
    };

    private void writeDialog(int progress, String phase) {
        // Builds the progress dialog once and keeps seekBar and progressTV from its layout; later
        // calls only retitle it and move the bar.
        if (writeDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);

            RelativeLayout progressView = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_progress, null);

            TextView textView = progressView.findViewById(R.id.tip_textview);
            textView.setVisibility(View.VISIBLE);
            seekBar = progressView.findViewById(R.id.seekbar);
            seekBar.setEnabled(false);
            progressTV = progressView.findViewById(R.id.progress_textview);

            builder.setTitle(R.string.dev_update_writing);
            builder.setContentView(progressView);
            writeDialog = builder.create();
        }
        // The title follows the phase: "download" shows downloading, and anything else shows
        // writing. "backwrite" also hides the bar and the count, and no later call makes them
        // visible again.
        if (phase.equals("download")) {
            TextView textView = writeDialog.findViewById(R.id.tv_title);
            textView.setText(getResources().getString(R.string.dev_update_downloading));
        } else if (phase.equals("backwrite")) {
            seekBar.setVisibility(View.GONE);
            progressTV.setVisibility(View.GONE);
            TextView textView = writeDialog.findViewById(R.id.tv_title);
            textView.setText(getResources().getString(R.string.dev_update_writing));
        } else {
            TextView textView = writeDialog.findViewById(R.id.tv_title);
            textView.setText(getResources().getString(R.string.dev_update_writing));
        }

        // A non-cancelable dialog stays up on back press while the upgrade runs. For example,
        // progress 42 puts the bar at 42 of 100 and shows "42/100".
        writeDialog.setCancelable(false);
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        progressTV.setText(progress + "/100");
        writeDialog.show();

    }

    /**
     * @Title: formatSdCardDialog
     * @Description: 格式化sd卡提示
     * @return: void
     */
    private void formatSdCardDialog() {
        // Built once and reused for later format requests.
        if (formatSdCardDialog == null) {

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.sdcard_format_tips);
            builder.setNegativeButton(R.string.cancel,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.sure,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Without SD info the format request cannot be built, so the info is
                            // asked for again and the dialog stays open; the user must confirm
                            // again after 3864 arrives.
                            if (null == storage_info) {// 设备信息为空时，重新获取

                                SettingsUtil.getSDCardInfo(JVOCTSetDeviceDetailActivity.this.mConnectIndex, 3, mUsername, mUserPassword, null);
                            } else {

                                // The spinner stays up until 3867 fails, or until 3868 reports
                                // done or an error.
                                createDialog("", false);
                                // 执行格式化sd卡
                                SettingsUtil.formatSDCard(JVOCTSetDeviceDetailActivity.this.mConnectIndex, 3,
                                        storage_info,
                                        mUsername,
                                        mUserPassword,
                                        null);
                                AnalysisUtil.analysisClickEvent(JVOCTSetDeviceDetailActivity.this, "IpcSetFormatSdCard", "IpcSetFormatSdCard");

                                dialog.dismiss();
                            }
                        }
                    });
            formatSdCardDialog = builder.create();
        }
        formatSdCardDialog.show();
    }
}
