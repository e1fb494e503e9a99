/*
 * Shows a camera's SD card state and recording settings, lets the user format the card and change
 * record mode and interval, and runs a firmware upgrade. Each device request goes out through
 * StreamPlayUtils, chosen by the connected flag: either over an open connection index, or directly
 * with the device number and credentials held statically by JVDeviceSettingActivity. Replies come
 * back through onNotify to the handler and into onHandler, which hands JSON packets to parseData.
 * parseData updates the shared streamJSON and the pending indexes, then setRecordInfo redraws the
 * screen from streamJSON. Version checks use WebApiImpl with two ResponseListener callbacks, and
 * the upgrade runs as a chain of request, download, progress polling and write replies.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * SD卡界面
 */
public class JVSdCardActivity extends BaseActivity {
    private final String TAG = this.getClass().getName();

    private TopBarLayout mTopBarView;
    private LinearLayout formatBtn;
    TextView sdCardRModeET, sdCardChFrameET;
    protected ListView recordLV, chFrameLV;
    /**
     * Connection index taken from the intent (default 0) and passed to every connected-mode
     * command; autoBack also sends it with the message it posts.
     */
    protected int connectIndex = 0;
    /**
     * Last SD card record info, parsed from a cmd 6, packet 1 reply. Confirmation replies patch
     * nRecordType and chFrameSec in it so setRecordInfo can redraw without a new read. It is null
     * until the first info reply arrives.
     */
    private JSONObject streamJSON;
    /**
     * Guard so removeLastIndex trims recordArrayStr at most once, even though setRecordInfo may
     * call it after every reply.
     */
    private boolean hasRemovedLastIndex = false;
    private CustomDialog formatSdCardDialog, recordModeDialog, chFrameDialog;
    private ImageView chFrameLineIV;
    private LinearLayout chFrameLayout;
    protected TimeZoneAdapter recordAdapter, chFrameAdapter;
    /**
     * Card state read from streamJSON: 0 is no card, and 1 to 4 index stateArray. It stays 0 until
     * the first info reply, so taps on the mode and interval rows before then show the no-card
     * toast.
     */
    private int nStatus;
    /**
     * Indexes confirmed by the device. They seed the pickers, and a rejected reply rolls the
     * pending indexes back to them.
     */
    private int recordModeSelectIndex, chFrameSelectIndex;
    // 视频间隔
    private int chFrameTime;
    /**
     * Record mode and interval labels from resources; recordArrayStr can be replaced by a
     * one-shorter copy in removeLastIndex.
     */
    private String[] recordArrayStr, chFrameArrayStr;
    // 暂存选择项
    private int chFrameTempIndex, recordModeTempIndex;
    // 是否支持视频间隔
    private boolean supportChFrame = false;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid) {
                case R.id.left_btn:
                    backMethod();
                    break;
                case R.id.format_btn:
                    // Formatting is offered only for states 1 to 4, and only while the record mode
                    // index is 0; any other nStatus value falls through and does nothing.
                    switch (nStatus) {
                        case 0: // 无SD卡
                            ToastUtil.show(JVSdCardActivity.this, R.string.no_sdcard_2);
                            break;
                        case 1: // 正常状态
                        case 2:
                        case 3:
                        case 4: // 需要判断录像状态
                            if (recordModeSelectIndex != 0) {
                                ToastUtil.show(JVSdCardActivity.this, R.string.stop_before_format);
                            } else {
                                formatSdCardDialog();
                            }
                            break;
                    }
                    break;
                // The version row asks the server whether newer firmware exists; while connected
                // over the device's AP the check is refused with a long toast.
                case R.id.devset_versionlayout:
                    if (isApConnect) {
                        ToastUtil.show(JVSdCardActivity.this, getString(R.string.is_ap_connect), Toast.LENGTH_LONG);
                    } else {
                        // With no known device version there is nothing to compare, so the tap is
                        // ignored and no loading dialog appears.
                        if (connectDevice == null || TextUtils.isEmpty(connectDevice.getVersion())) {
                            return;
                        }
                        JVSdCardActivity.this.createDialog("", true);
                        // The first character of the version is dropped before the update check,
                        // e.g. "V1.2.3" becomes "1.2.3".
                        WebApiImpl.getInstance().getDeviceUpdate(connectDevice.getVersion().substring(1, connectDevice
                                .getVersion().length()), connectDevice.getDeviceType(), devUpdateListener);
                    }
                    break;
            }
        }
    };
    private String[] stateArray;
    private boolean isDownloading;
    private boolean isApConnect;
    private String title;
    private EditText sdCardListET, sdCardStateET, sdCardUseET;
    private Device connectDevice;
    private String devFullNo;
    private boolean connected;
    private LinearLayout devset_versionlayout;
    private String devVersion = "";
    /**
     * Fills in the device version: deviceVersion is read from the reply, stored on connectDevice
     * for the later update check, and written to the version text on the UI thread. Parse errors
     * are only printed.
     */
    public ResponseListener devInfoListener = new ResponseListener() {

        @Override
        public void onError(RequestError error) {
            JVSdCardActivity.this.dismissDialog();
        }

        @Override
        public void onSuccess(Object object) {
            JVSdCardActivity.this.dismissDialog();
            MyLog.v(object.toString());
            try {
                JSONObject jo = JSON.parseObject(object.toString());
                devVersion = jo.getString("deviceVersion");
                connectDevice.setVersion(devVersion);
                JVSdCardActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.devset_versioncode)).setText(connectDevice.getVersion());
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private CustomDialog devUpdateDialog = null;
    private CustomDialog firmUpDialog = null;
    /**
     * Handles the update check. When refresh is true, the log text is shown in updateInfoDialog on
     * the UI thread; otherwise an up-to-date toast appears. A failed request shows a check-failed
     * toast.
     */
    public ResponseListener devUpdateListener = new ResponseListener() {

        @Override
        public void onError(RequestError error) {
            JVSdCardActivity.this.dismissDialog();
            ToastUtil.show(JVSdCardActivity.this, R.string.check_update_failed);
        }

        @Override
        public void onSuccess(Object object) {
            JVSdCardActivity.this.dismissDialog();
            MyLog.v(object.toString());
            try {
                JSONObject jo = JSON.parseObject(object.toString());
                boolean result = jo.getBoolean("refresh");
                if (result) {
                    final String info = jo.getString("log");
                    JVSdCardActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            updateInfoDialog(info);
                        }
                    });
                } else {
                    ToastUtil.show(JVSdCardActivity.this, R.string.already_newest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Last nParam from an upgrade reply: a download percentage for packet 4, or a write result
     * code for packet 5.
     */
    private int progress = 0;
    private CustomDialog downloadDialog = null;
    private CustomDialog writeDialog = null;
    private SeekBar seekBar = null;
    private TextView progressTV = null;

    /**
     * Set once progress reaches 100, after which further progress replies return early and the
     * polling loop stops; reset when a new download starts.
     */
    private boolean downloadSuccess = false;

    @Override
    protected void initSettings() {
        // 初始化录像相关数据
        recordArrayStr = getResources().getStringArray(R.array.array_record_mode);
        chFrameArrayStr = getResources().getStringArray(R.array.array_ch_frame);
        // Connection details come from the intent; connectDevice is looked up by devFullNo and may
        // be null, which the version tap checks for.
        isApConnect = this.getIntent().getBooleanExtra("isApConnect", false);
        devFullNo = this.getIntent().getStringExtra("devFullNo");
        connectDevice = PlayUtil.getDeviceByNum(devFullNo);
        connectIndex = this.getIntent().getIntExtra("connectIndex", 0);
        connected = this.getIntent().getBooleanExtra("connected", false);
        title = this.getIntent().getStringExtra("title");
        stateArray = getResources().getStringArray(R.array.array_sdcard_state);
        // The screen starts empty; the reply to this request fills streamJSON and triggers the
        // first redraw.
        getSDInfo();
    }

    /**
     * Shows a loading dialog and asks the device for its SD card record info, over the connection
     * index when connected or directly otherwise. The reply reaches parseData as cmd 6, packet 1.
     * It is also called after a format or a record mode change to refresh the screen.
     */
    private void getSDInfo() {
        if (connected) {
            this.createDialog("", true);
            StreamPlayUtils.getStreamSDCard(connectIndex);
        } else {
            this.createDialog("", false);
            StreamPlayUtils.getStreamSDCardDirect(JVDeviceSettingActivity.devFullNo, JVDeviceSettingActivity
                    .devUserName, JVDeviceSettingActivity.devUserPwd);
        }
    }

    /**
     * Runs for each message posted by onNotify or autoBack. Message 211 goes to
     * PlayCallBack.streamDevConnectRes, and an arg2 of 6 or 13 closes the screen with result 4613.
     * Messages 214 and 220 carry device replies. An arg2 of 11 to 14 picks a specific error toast
     * and any other value above 10 the default one. A value of 10 or below means obj holds JSON
     * for parseData: arg2 15 shows the default toast, while arg2 0 parses.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        MyLog.e("streamNormal", "onHandler: " + obj);
        switch (what) {
            case 211:
                PlayCallBack.streamDevConnectRes(connectIndex, arg2, this, null, null);
                if (arg2 == 6 || arg2 == 13) {
                    this.dismissDialog();
                    this.setResult(4613);
                    this.finish();
                }
                break;
            case 214:
            case 220:
                // Any reply first clears the loading dialog, whichever branch follows.
                this.dismissDialog();
                switch (arg2) {
                    case 11:
                        ToastUtil.show(JVSdCardActivity.this, getString(R.string.ipc_transmit_direct_err_11),
                                Toast.LENGTH_LONG);
                        break;
                    case 12:
                        ToastUtil.show(JVSdCardActivity.this, getString(R.string.ipc_transmit_direct_err_12),
                                Toast.LENGTH_LONG);
                        break;
                    case 13:
                        ToastUtil.show(JVSdCardActivity.this, getString(R.string.ipc_transmit_direct_err_13),
                                Toast.LENGTH_LONG);
                        break;
                    case 14:
                        ToastUtil.show(JVSdCardActivity.this, getString(R.string.ipc_transmit_direct_err_14),
                                Toast.LENGTH_LONG);
                        break;
                    default:
                        if (arg2 > 10) {
                            ToastUtil.show(JVSdCardActivity.this, getString(R.string.ipc_transmit_direct_err_default),
                                    Toast.LENGTH_LONG);
                        } else {
                            // Parse failures, such as a null obj or a missing integer field
                            // failing to unbox, are only logged.
                            try {
                                parseData(obj.toString());
                            } catch (Exception e) {
                                MyLog.e("LOOOG_STREAM_NORMAL", getLocalClassName() + e.toString());
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 解析返回的json数据
     *
     * @param packet
     */
    private void parseData(String packet) {
        // 快速返回
        this.dismissDialog();
        // Every reply must carry nCmd, nPacketType and result as integers; a missing one fails
        // unboxing and the exception is caught in onHandler.
        JSONObject jsonObject = JSON.parseObject(packet);
        int cmd = jsonObject.getInteger("nCmd");
        int packetType = jsonObject.getInteger("nPacketType");
        int result = jsonObject.getInteger("result");
        String reason = jsonObject.getString("reason");
        String data = jsonObject.getString("data");
        // A result of 0 is a rejection for any command. The reason is shown, both pending indexes
        // roll back to the confirmed ones so the next picker opens on the old choice, and the
        // screen is not redrawn.
        if (result == 0) {
            ToastUtil.show(JVSdCardActivity.this, getString(R.string.edit_failed) + ":" + reason, Toast.LENGTH_LONG);
            chFrameTempIndex = chFrameSelectIndex;
            recordModeTempIndex = recordModeSelectIndex;
            return;
        }
        // cmd 5 drives the firmware upgrade and cmd 6 the SD card settings; paths that do not
        // return early end in setRecordInfo.
        switch (cmd) {
            case 5:

                switch (packetType) {
                    case 1:// 升级请求
                        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--请求设备升级回调" + "result=" + result);
                        // Result 0 has already returned above, so this branch shows the device's
                        // reason for any value other than 1.
                        if (result != 1) {
                            this.dismissDialog();

                            CustomDialog.Builder builder = new CustomDialog.Builder(this);
                            builder.setTitle("").setMessage(reason).setPositiveButton(getString(R.string.cancel),
                                    new android.content.DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        } else {
                            // Accepted upgrade request: the device is asked to start downloading
                            // the file, and it answers with packet 2.
                            if (connected) {
                                StreamPlayUtils.cmdStreamCatUpdateDownload(connectIndex);
                            } else {
                                StreamPlayUtils.cmdStreamUpdateDownloadDirect(JVDeviceSettingActivity
                                        .devFullNo, JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity
                                        .devUserPwd);
                            }
                        }
                        break;
                    case 2:// 开始升级回调
                        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--收到设备开始下载升级文件回调" + "result=" + result);
                        this.dismissDialog();
                        if (result == 1) {
                            // 开始下载
                            downloadSuccess = false;
                            isDownloading = true;
                            // Starts the polling loop: each progress request is answered by packet
                            // 4, which asks again until 100 is reached.
                            getProgressFromDev();
                            downloadDialog(0);
                        } else {
                            ToastUtil.show(JVSdCardActivity.this, reason);
                        }
                        break;
                    case 4:// 获取升级进度
                        if (downloadSuccess) {
                            isDownloading = false;
                            return;
                        }
                        // For example, nParam 40 moves the bar to 40% and sends another progress
                        // request, while nParam 100 closes the bar and requests the firmware
                        // write, answered by packet 5.
                        progress = jsonObject.getInteger("nParam");
                        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--获取升级进度 " + progress);
                        if (progress >= 100) {

                            downloadSuccess = true;
                            isDownloading = false;
                            // The dialog may not exist yet or may already be closed, so it is
                            // dismissed only when showing.
                            if (downloadDialog != null && downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                            }
                            if (connected) {
                                StreamPlayUtils.cmdStreamCatUpdateFirmUp(connectIndex);
                            } else {
                                StreamPlayUtils.cmdStreamUpdateFirmUpDirect(JVDeviceSettingActivity.devFullNo,
                                        JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                            }
                        } else {
                            downloadDialog(progress);
                            getProgressFromDev();
                        }
                        break;
                    case 5:// 烧写

                        this.dismissDialog();

                        // Here nParam carries the write outcome; on failure it selects the message
                        // in firmUpDialog, so -2 gives the second write error text.
                        progress = jsonObject.getInteger("nParam");
                        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--烧写 param=" + progress);
                        if (result == 1) {
                            this.createDialog(R.string.cat_update_success, true);
                            // After a successful write the device is told to start the new
                            // firmware, and autoBack closes this screen 15 seconds later.
                            StreamPlayUtils.sovDeviceUpgrade(devFullNo);
                            if (connected) {
                                StreamPlayUtils.cmdStreamCatUpdateFirmUpStart(connectIndex);
                            } else {
                                StreamPlayUtils.cmdStreamUpdateFirmUpStartDirect(JVDeviceSettingActivity
                                        .devFullNo, JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity
                                        .devUserPwd);
                            }
                            handler.postDelayed(autoBack, 15 * 1000);
                        } else {
                            firmUpDialog(progress);
                        }
                        break;
                }
                break;
            case 6:// 录像(SD卡信息)
                switch (packetType) {
                    case 1:// 获取信息
                        // The stored info is replaced whole; the redraw at the end of parseData
                        // reads it.
                        streamJSON = JSON.parseObject(data);
                        break;
                    case 5:// 格式化SD卡
                        dismissDialog();
                        ToastUtil.show(this, R.string.sdcard_format_success);
                        // The card contents changed, so the info is read again instead of patched.
                        getSDInfo();
                        break;
                    case 6:
                        // The device accepted the mode sent by the picker, so the pending index
                        // becomes the confirmed one. Mode 3 also gets the first interval entry as
                        // its chFrameSec, so the redraw sees interval support and can show the
                        // row.
                        recordModeSelectIndex = recordModeTempIndex;
                        streamJSON.put("nRecordType", recordModeSelectIndex);
                        if (recordModeSelectIndex == 3) {
                            streamJSON.put("chFrameSec", Integer.parseInt(chFrameArrayStr[0]));
                        }
                        getSDInfo();
                        break;
                    case 7:
                        // Confirms the interval picker's choice. chFrameSec ends up as the seconds
                        // parsed from that entry: an entry reading 60 stores 60, which
                        // getIndexByInterval maps back to index 2 on redraw.
                        chFrameSelectIndex = chFrameTempIndex;
                        streamJSON.put("chFrameSec", chFrameSelectIndex);
                        streamJSON.put("chFrameSec", Integer.parseInt(chFrameArrayStr[chFrameSelectIndex]));
                        break;
                    default:
                        break;
                }

                break;

            default:
                break;
        }

        // Runs after every handled packet, not only cmd 6, so upgrade replies also redraw from
        // streamJSON.
        setRecordInfo();

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Replies arrive through this callback; posting them to the handler makes onHandler
        // process them from the message queue instead of inside the callback.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Binds the views and click handlers. The interval row starts hidden until setRecordInfo finds
     * a record mode that uses it. A version lookup is started so devInfoListener can fill the
     * version row.
     */
    @Override
    protected void initUi() {
        setContentView(R.layout.dev_sdcard_layout);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

        chFrameLayout = (LinearLayout) findViewById(R.id.ch_frame_layout);
        sdCardListET = (EditText) findViewById(R.id.sdcard_list_edittext);
        sdCardStateET = (EditText) findViewById(R.id.sdcard_state_edittext);
        sdCardUseET = (EditText) findViewById(R.id.sdcard_use_edittext);

        sdCardRModeET = (TextView) findViewById(R.id.sdcard_record_mode_edittext);
        sdCardChFrameET = (TextView) findViewById(R.id.sdcard_ch_frame_edittext);
        chFrameLineIV = (ImageView) findViewById(R.id.ch_frame_line);

        formatBtn = (LinearLayout) findViewById(R.id.format_btn);
        devset_versionlayout = (LinearLayout) findViewById(R.id.devset_versionlayout);
        devset_versionlayout.setOnClickListener(mOnClickListener);
        sdCardRModeET.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens only when a card is present; nStatus is still 0 before the
                // first info reply.
                if (nStatus != 0) {
                    recordModeDialog(getResources().getString(R.string.sdcard_record_mode));
                } else {
                    ToastUtil.show(JVSdCardActivity.this, R.string.no_sdcard_2);
                }
            }
        });
        sdCardChFrameET.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nStatus != 0) {
                    chFrameDialog(getResources().getString(R.string.sdcard_ch_frame));

                } else {
                    ToastUtil.show(JVSdCardActivity.this, R.string.no_sdcard_2);
                }
            }
        });

        chFrameLayout.setVisibility(View.GONE);
        chFrameLineIV.setVisibility(View.GONE);

        formatBtn.setOnClickListener(mOnClickListener);
        WebApiImpl.getInstance().getDeviceVersionInfo(devInfoListener, devFullNo);
    }

    /**
     * Sizes are divided by 1024 and shown with two decimals, and the used share is a percentage of
     * the total. For example, totalSize 30720 and usedSize 7680 show 30.00 and 25.00%. nStatus
     * must be a valid index into stateArray.
     */
    private void setSdCardInfo(int totalSize, int usedSize) {
        DecimalFormat df = new DecimalFormat("##0.00");
        DecimalFormat df2 = new DecimalFormat("##0.00");
        float f = (float) (totalSize / 1024.0);
        sdCardListET.setText(df.format(f) + getResources().getString(R.string.sdcard_unit) + getResources()
                .getString(R.string.sdcard));
        sdCardStateET.setText(stateArray[nStatus]);
        sdCardUseET.setText(getResources().getString(R.string.used) + (df2.format((float) (usedSize / 1024.0) / f *
                100) + "%"));
    }

    /**
     * Redraws the card and record rows from streamJSON. If chFrameSec is present and not below 0,
     * the device supports an interval: the mode index is clamped into range, and mode 3 shows the
     * interval row. Otherwise the last record mode is dropped from the list and the mode is used
     * as reported. Both branches reset the pending record mode index to the confirmed one.
     */
    private void setRecordInfo() {
        this.dismissDialog();
        MyLog.e("streamNormal", "setRecordInfo: " + streamJSON);
        if (streamJSON == null) {
            return;
        }

        nStatus = streamJSON.getInteger("nStatus");

        switch (nStatus) {
            case 0: // 无SD卡
                devNoSDCardDialog();
                sdCardListET.setText(R.string.no_sdcard_1);
                sdCardStateET.setText(R.string.no_sdcard_1);
                sdCardUseET.setText(R.string.no_sdcard_1);
                break;
            case 1: // 正常状态
            case 2:
            case 3:
            case 4:
                setSdCardInfo(streamJSON.getInteger("nTotalSize"), streamJSON.getInteger("nUsedSize"));
                break;
        }

        // 录像模式
        int nRecordType = streamJSON.getInteger("nRecordType");
        if (streamJSON.containsKey("chFrameSec") && streamJSON.getInteger("chFrameSec") > -1) {// 有时间间隔

            supportChFrame = true;
            // The device reports the interval in seconds, not as a list position.
            chFrameTime = streamJSON.getInteger("chFrameSec");
            // With four modes, a reported 7 or -1 falls back to 0.
            nRecordType = (nRecordType >= 0 && nRecordType < recordArrayStr.length) ? nRecordType : 0;
            recordModeTempIndex = recordModeSelectIndex = nRecordType;
            sdCardRModeET.setText(recordArrayStr[recordModeSelectIndex]);
            if (recordModeSelectIndex == 3) {
                // The reported seconds are mapped back to a position in the interval list so the
                // label and picker match.
                chFrameSelectIndex = getIndexByInterval(chFrameTime);
                sdCardChFrameET.setText(chFrameArrayStr[chFrameSelectIndex] + getResources().getString(R.string
                        .second_short));
                // The adapters may be null, so they are only refreshed when present.
                if (chFrameAdapter != null) {
                    chFrameAdapter.setSelected(chFrameSelectIndex);
                    chFrameAdapter.notifyDataSetChanged();
                }
                chFrameLayout.setVisibility(View.VISIBLE);
                chFrameLineIV.setVisibility(View.VISIBLE);
            } else {
                chFrameLayout.setVisibility(View.GONE);
                chFrameLineIV.setVisibility(View.GONE);
            }
            if (recordAdapter != null) {
                recordAdapter.setSelected(recordModeSelectIndex);
                recordAdapter.notifyDataSetChanged();
            }

        } else {
            supportChFrame = false;
            // Devices without interval support lose the last record mode option; removeLastIndex
            // does this only the first time.
            removeLastIndex();
            recordModeTempIndex = recordModeSelectIndex = streamJSON.getInteger("nRecordType");
            sdCardRModeET.setText(recordArrayStr[recordModeSelectIndex]);

            if (recordAdapter != null) {
                recordAdapter.setSelected(recordModeSelectIndex);
                recordAdapter.notifyDataSetChanged();
            }
            chFrameLayout.setVisibility(View.GONE);
            chFrameLineIV.setVisibility(View.GONE);

        }

    }

    /**
     * Maps 4, 20 and 60 seconds to list positions 0, 1 and 2; any other value, such as 30, falls
     * back to 0.
     */
    private int getIndexByInterval(int secCount) {
        int temp = 0;
        MyLog.e("LOOOG_CAT", "==interval:" + secCount);
        switch (secCount) {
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
        MyLog.e("LOOOG_CAT", getLocalClassName() + "--temp:" + temp);
        return temp;
    }

    /**
     * 移除录像模式最后一个选项
     */
    private void removeLastIndex() {
        // Later calls return here, so the list shrinks by one entry only once, e.g. from four
        // modes to three.
        if (hasRemovedLastIndex) {
            return;
        }
        List<String> temp = new ArrayList<String>();
        // Copies every entry except the last; an empty array stays empty.
        for (int i = 0; i < recordArrayStr.length; i++) {
            if (i < recordArrayStr.length - 1) {
                temp.add(recordArrayStr[i]);
            }
        }
        recordArrayStr = temp.toArray(new String[temp.size()]);
        hasRemovedLastIndex = true;
    }

    /**
     * Both the top bar back button and the system back key end up here, closing the screen without
     * a result code.
     */
    private void backMethod() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * 格式化SD卡Dialog
     */
    public void formatSdCardDialog() {
        // The confirmation dialog is built on first use and reused afterwards.
        if (formatSdCardDialog == null) {

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.sdcard_format_tips);
            builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The format reply comes back as cmd 6, packet 5, which shows the success
                    // toast and reads the card info again.
                    if (connected) {
                        JVSdCardActivity.this.createDialog("", true);
                        StreamPlayUtils.setStreamSDFormat(connectIndex);
                    } else {
                        JVSdCardActivity.this.createDialog("", false);
                        StreamPlayUtils.setStreamSDFormatDirect(JVDeviceSettingActivity.devFullNo,
                                JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                    }


                    AnalysisUtil.analysisClickEvent(JVSdCardActivity.this, "IpcSetFormatSdCard", "IpcSetFormatSdCard");


                    dialog.dismiss();
                }
            });
            formatSdCardDialog = builder.create();

        }
        formatSdCardDialog.show();
    }

    /**
     * 录像模式
     *
     * @param titleText
     */
    public void recordModeDialog(String titleText) {

        AnalysisUtil.analysisClickEvent(this, "IpcSetSelectRecordMode", "IpcSetSelectRecordMode");

        // Opens a one-level picker over recordArrayStr, starting at the confirmed mode. A new
        // choice is kept only as pending and sent to the device; the cmd 6, packet 6 reply
        // confirms it, or a result of 0 rolls it back.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 选中项未变化时不发送
                recordModeTempIndex = options1;
                // Picking the same mode sends nothing. Otherwise the selection is recorded once
                // the device confirms it, and the reply either re-reads the state or resets the
                // pending index.
                if (recordModeTempIndex == recordModeSelectIndex) return;

                if (connected) {
                    JVSdCardActivity.this.createDialog("", true);
                } else {
                    JVSdCardActivity.this.createDialog("", false);
                }

                // Without interval support the stored interval is reset to -1.
                if (!supportChFrame) {
                    chFrameTime = -1;
                }
                String cmd;
                // Mode 3 also sends a 4-second interval, as in "nRecordType=3;chFrameSec=4;",
                // while other modes send only the type, as in "nRecordType=1".
                if (recordModeTempIndex == 3) {
                    cmd = String.format(Locale.CHINA, "nRecordType=%d;chFrameSec=%d;", recordModeTempIndex, 4);
                } else {
                    cmd = String.format(Locale.CHINA, "nRecordType=%d", recordModeTempIndex);
                }
                if (connected) {
                    StreamPlayUtils.setStreamRecordMode(connectIndex, cmd);
                } else {
                    StreamPlayUtils.setStreamRecordModeDirect(JVDeviceSettingActivity.devFullNo, cmd,
                            JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                }

            }

        }).setCancelText(getResources().getString(R.string.cancel)).setSubmitText(getResources().getString(R.string
                .sure)).setTitleText("").setContentTextSize(20).setSelectOptions(recordModeSelectIndex).setCancelColor
                (getResources().getColor(R.color.pickview_text_color)).setSubmitColor(getResources().getColor(R.color.pickview_text_color)).isRestoreItem(true)
                .isCenterLabel(false).setLineSpacingMultiplier(1.8f).build();
        // The picker shows the current recordArrayStr, so once removeLastIndex has trimmed it the
        // last mode is no longer offered.
        pvOptions.setPicker(Arrays.asList(recordArrayStr));//一级选择器
        pvOptions.show();
    }

    /**
     * 视频间隔
     *
     * @param titleText
     */
    public void chFrameDialog(String titleText) {
        // Opens the interval picker at the confirmed interval index. Every submit sends the
        // command, even when the same entry is chosen, and the reply arrives as cmd 6, packet 7.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 本地记录
                chFrameTempIndex = options1;
                // The selection and label change once the device accepts it. The command repeats
                // the current record mode together with the seconds parsed from the list entry,
                // e.g. entry "20" gives chFrameSec=20.
                if (connected) {
                    JVSdCardActivity.this.createDialog("", true);
                    // Integer.parseInt needs each interval entry to be a plain number; the seconds
                    // suffix is added only to the picker labels.
                    StreamPlayUtils.setStreamRecordChframe(connectIndex, String.format(Locale.CHINA, "nRecordType=%d;chFrameSec" +
                                    "=%d;", recordModeSelectIndex,
                            Integer.parseInt(chFrameArrayStr[chFrameTempIndex])));

                } else {
                    JVSdCardActivity.this.createDialog("", false);
                    StreamPlayUtils.setStreamRecordChframeDirect(JVDeviceSettingActivity.devFullNo, String.format
                            (Locale.CHINA, "nRecordType=%d;chFrameSec=%d;", recordModeSelectIndex, Integer.parseInt
                            (chFrameArrayStr[chFrameTempIndex])), JVDeviceSettingActivity.devUserName,
                            JVDeviceSettingActivity.devUserPwd);

                }
            }

        }).setCancelText(getResources().getString(R.string.cancel)).setSubmitText(getResources().getString(R.string
                .sure)).setTitleText("").setContentTextSize(20).setSelectOptions(chFrameSelectIndex).setCancelColor
                (getResources().getColor(R.color.pickview_text_color)).setSubmitColor(getResources().getColor(R.color.pickview_text_color)).isRestoreItem(true)
                .isCenterLabel(false).setLineSpacingMultiplier(1.8f).setOptionsSelectChangeListener(new
                                                                                                            OnOptionsSelectChangeListener() {

                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }

                }).build();
        // Picker labels are the raw entries with the short seconds suffix appended, so positions
        // match chFrameArrayStr one to one.
        List<String> temp = new ArrayList<String>();
        for (int i = 0; i < chFrameArrayStr.length; i++) {
            temp.add(chFrameArrayStr[i] + getResources().getString(R.string.second_short));
        }
        pvOptions.setPicker(temp);
        pvOptions.show();
    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void doWhenHome() {

    }

    // 加载升级dialog
    public void updateInfoDialog(String info) {
        // Built on first use; the message is set again below on every call, so a later check shows
        // its own log.
        if (null == devUpdateDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.has_update);
            builder.setMessage(getResources().getString(R.string.newest_content) + "\n" + info);
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.update), new DialogInterface
                    .OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalysisUtil.analysisClickEvent(JVSdCardActivity.this, "IpcUpdateNow", "IpcUpdateNow");

                    // The reply to this update request is cmd 5, packet 1, which starts the
                    // download when the device accepts.
                    if (connected) {
                        JVSdCardActivity.this.createDialog("", true);
                        StreamPlayUtils.cmdStreamCatUpdateInfo(connectIndex);
                    } else {
                        JVSdCardActivity.this.createDialog("", false);
                        StreamPlayUtils.cmdStreamUpdateInfoDirect(JVDeviceSettingActivity.devFullNo,
                                JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                    }
                    dialog.dismiss();
                }
            });
            devUpdateDialog = builder.create();
            TextView messageTV = (TextView) devUpdateDialog.findViewById(R.id.tv_message);
            messageTV.setTextSize(14.0f);
        }
        ((TextView) devUpdateDialog.findViewById(R.id.tv_message))
                .setText(getResources().getString(R.string.newest_content) + "\n" + info);
        devUpdateDialog.show();
    }

    /**
     * Fires 15 seconds after a successful write. It posts message 211 with arg2 6, which onHandler
     * handles by finishing with result 4613.
     */
    private Runnable autoBack = new Runnable() {

        @Override
        public void run() {
            JVSdCardActivity.this.dismissDialog();
            handler.sendMessage(handler.obtainMessage(211, connectIndex, 6, null));
        }
    };

    // 下载进度dialog
    public void downloadDialog(int progress) {
        // Replaces the loading dialog with a progress bar. The dialog and its views are built on
        // the first call and reused, and the bar is disabled and the dialog not cancelable, so the
        // user cannot drag it or back out. A progress of 40 shows 40%.
        this.dismissDialog();
        if (null == downloadDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            RelativeLayout mainview = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_progress, null);

            TextView tv_tip = (TextView) mainview.findViewById(R.id.tip_textview);
            tv_tip.setVisibility(View.GONE);

            seekBar = (SeekBar) mainview.findViewById(R.id.seekbar);
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setEnabled(false);

            progressTV = (TextView) mainview.findViewById(R.id.progress_textview);

            builder.setTitle(R.string.dev_update_downloading);
            builder.setContentView(mainview);
            downloadDialog = builder.create();
        }
        downloadDialog.setCancelable(false);
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        progressTV.setText(progress + "%");
        downloadDialog.show();
    }

    /**
     * Sends one progress request; the loop continues only because each packet 4 reply below 100
     * calls this again.
     */
    private void getProgressFromDev() {
        if (connected) {
            StreamPlayUtils.cmdStreamCatUpdateProgress(connectIndex);
        } else {
            StreamPlayUtils.cmdStreamUpdateProgressDirect(JVDeviceSettingActivity.devFullNo,
                    JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
        }
    }

    /**
     * Turns a write error code into a message: -3, -2 and -1 have their own texts, and any other
     * code gets the unknown-error text. The dialog is built once, and its message is set again on
     * each call.
     */
    private void firmUpDialog(int error) {
        String errorInfo = getString(R.string.error_unknown);
        switch (error) {
            case -3:
                errorInfo = getString(R.string.dev_update_write_stream_error3);
                break;
            case -2:
                errorInfo = getString(R.string.dev_update_write_stream_error2);
                break;
            case -1:
                errorInfo = getString(R.string.dev_update_write_stream_error1);
                break;
        }

        if (null == firmUpDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(getString(R.string.dev_update_write_error2));
            builder.setMessage(errorInfo);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            firmUpDialog = builder.create();
        }
        ((TextView) firmUpDialog.findViewById(R.id.tv_message)).setText(errorInfo);
        firmUpDialog.show();
    }


}
