/*
 * Shows a stream camera's SD card details, recording mode and firmware version, and drives card
 * format, record-mode and interval changes, and firmware upgrade. User actions in onClick and the
 * pickers send commands through SettingsUtil. When mConnected is true the calls use the connection
 * index; otherwise they take the device number and credentials. Device replies reach onNotify, are
 * reposted to handler and are handled in onHandler by message code, which updates mSdCardData and
 * re-renders through parseSdCardData. Picker choices wait in the Temp fields and are committed
 * only when the matching reply reports success. The upgrade is a chain of replies: request update,
 * start download, poll progress to 100, request write, then start write.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uses inherited state not declared here: mConnected, mConnectIndex, mDeviceNo, mUsername,
 * mUserPassword, mDeviceType, handler, and the createDialog and dismissDialog helpers.
 */
public class JVStreamIpcSetDeviceDetailActivity extends
        JVStreamIpcSetBaseActivity {
    @Bind(R.id.oiv_sd_card)
    protected OptionItemView mOivSDCard;
    @Bind(R.id.oiv_device_camera_state)
    protected OptionItemView mOivDeviceCameraState;
    @Bind(R.id.oiv_sd_card_usage)
    protected OptionItemView mOivSDCardUsage;
    @Bind(R.id.oiv_video_mode)
    protected OptionItemView mOivVideoMode;
    @Bind(R.id.oiv_interval)
    protected OptionItemView mOivInterval;
    @Bind(R.id.oiv_device_firmware_version)
    protected OptionItemView mOivDeviceVersion;

    private CustomDialog formatSdCardDialog;
    private TopBarLayout mTopBarView;

    /**
     * Last SD card JSON received under code 12. Cases 14 and 15 patch it in place and re-parse, so
     * they rely on it having arrived first.
     */
    private JSONObject mSdCardData;
    /**
     * Read from nStatus. onClick treats 0 as no card and blocks format, interval and mode actions.
     * Values 1 to 4 index mSdCardStateArray.
     */
    private int mSdCardState;
    private String[] mSdCardStateArray;
    /**
     * Committed mode index, read by the format check and sent with interval changes.
     */
    private int mVideoModeIndex;
    /**
     * Mode sent to the device and awaiting reply code 14; it becomes mVideoModeIndex only on
     * success.
     */
    private int mVideoModeIndexTemp;
    private String[] mVideoModeArray;
    /**
     * Position in mChFrameIntervalArray matching the device's chFrameSec.
     */
    private int mChFrameIndex;
    /**
     * Interval choice awaiting reply code 15; it is committed only on success.
     */
    private int mChFrameIndexTemp;
    private String[] mChFrameIntervalArray;
    private boolean mIsApConnect;// true表示的是ap连接
    private Device mDevice;
    private CustomDialog devUpdateDialog = null;
    // 固件 下载 对话框
    private CustomDialog downloadDialog = null;
    // 显示 百分比 进度条
    private SeekBar seekBar = null;
    private TextView progressTV = null;
    // 是否下载完成
    private boolean downloadSuccess = false;
    /**
     * Holds the download percentage under code 22. Under code 24 it holds the write error number
     * passed to showFirmUpDialog.
     */
    private int progress = 0;
    private CustomDialog firmUpDialog = null;

    /**
     * Handles replies that onNotify reposts through handler. super.onHandler sees every code
     * first. In the cases that check a result, arg2 == 0 counts as success.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        switch (what) {
            // The SD card JSON arrives in obj. Store it and render it.
            case 12:
                dismissDialog();
                mSdCardData = (JSONObject) obj;
                parseSdCardData();
                break;
            case 13:
                dismissDialog();
                if (arg2 == 0) {
                    ToastUtil.show(this, R.string.sdcard_format_success);
                    // Query the card again so size and usage show the formatted card.
                    getSDInfo();
                }
                break;
            case 14:
                dismissDialog();
                if (arg2 == 0) {
                    // Commit the pending mode only now that the device has accepted it.
                    mVideoModeIndex = mVideoModeIndexTemp;
                    mSdCardData.put("nRecordType",
                            Integer.valueOf(mVideoModeIndex));
                    // Mode 3 shows the interval row. Seeding chFrameSec with the first interval
                    // gives parseSdCardData an entry to match, landing on index 0.
                    if (mVideoModeIndex == 3) {
                        mSdCardData.put("chFrameSec", Integer.parseInt
                                (mChFrameIntervalArray[0]));
                    }
                    // Render the patched JSON at once, then fetch fresh data from the device.
                    parseSdCardData();
                    getSDInfo();
                }
                break;
            case 15:
                dismissDialog();
                if (arg2 == 0) {
                    mChFrameIndex = mChFrameIndexTemp;
                    // Store the seconds value rather than the index, because parseSdCardData
                    // matches chFrameSec against the array text.
                    mSdCardData.put("chFrameSec", Integer.parseInt
                            (mChFrameIntervalArray[mChFrameIndex]));
                    parseSdCardData();
                }
                break;

            // Reply to the update request. On success, start the device-side download over the
            // same route. Otherwise close the progress dialog and show obj's text, so obj is
            // expected to carry a message.
            case 19:
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--请求设备升级回调result=" + arg2);
                if (arg2 == 0) {
                    if (mConnected) {
                        SettingsUtil.streamStartDownloadProgram(mConnectIndex);
                    } else {
                        SettingsUtil.streamStartDownloadProgramDirect(mDeviceNo, mUsername, mUserPassword);
                    }
                } else {
                    dismissDialog();
                    new CustomDialog.Builder(this)
                            .setTitle("")
                            .setMessage(obj.toString())
                            .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            }).create().show();
                }
                break;
            case 20:
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--收到设备开始下载升级文件回调result=" + arg2);
                dismissDialog();
                if (arg2 == 0) {
                    // Clear the latch before polling so this download's code 22 replies are acted
                    // on.
                    downloadSuccess = false;
                    // Starts the poll loop. Each code 22 reply below asks again until it reaches
                    // 100.
                    getDownloadProgressFromDev();
                    showDownloadDialog(0);
                } else {
                    ToastUtil.show(JVStreamIpcSetDeviceDetailActivity.this, obj.toString());
                }
                break;
            case 22:
                if (downloadSuccess) {
                    return;
                }
                progress = arg1;// 升级程序的百分比
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--获取升级进度 " + progress);
                // At 100 or more, stop polling, close the bar and ask the device to write the
                // downloaded image. Its reply comes back as code 24.
                if (progress >= 100) {
                    downloadSuccess = true;
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    if (mConnected) {
                        SettingsUtil.streamRequestWriteProgram(mConnectIndex);
                    } else {
                        SettingsUtil.streamRequestWriteProgramDirect(mDeviceNo, mUsername, mUserPassword);
                    }
                } else {
                    // Below 100, update the bar and poll again right away. The loop is paced only
                    // by the device's replies.
                    showDownloadDialog(progress);
                    getDownloadProgressFromDev();
                }
                break;
            case 24:
                dismissDialog();
                // arg1 is used as an error number only when arg2 is nonzero.
                progress = arg1;
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--烧写 param=" + progress);
                if (arg2 == 0) {
                    createDialog(R.string.cat_update_success, true);

                    // 通知设备更新结果
                    SettingsUtil.streamNotifyDeviceUpdate(mDeviceNo);
                    // Notify, then start the write over whichever route is active.
                    if (mConnected) {
                        SettingsUtil.streamStartWriteProgram(mConnectIndex);
                    } else {
                        SettingsUtil.streamStartWriteProgramDirect(mDeviceNo, mUsername, mUserPassword);
                    }

                    // After 15 * 1000 ms (15 s), close the dialog and post code 161 with
                    // mConnectIndex and 6. There is no case for 161 here, so only super.onHandler
                    // acts on it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            handler.sendMessage(handler.obtainMessage(
                                    161, mConnectIndex, 6, null));
                        }
                    }, 15 * 1000);
                } else {
                    // Nonzero result: show the text mapped from the error number in arg1.
                    showFirmUpDialog(progress);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends every callback through handler's queue instead of handling it inside the caller, so
     * field and view changes all happen in onHandler.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Loads the three string arrays that parseSdCardData and the pickers index into. mDevice can
     * be null, and the version code checks for that.
     */
    @Override
    protected void initSettings() {
        super.initSettings();
        mIsApConnect = getIntent().getBooleanExtra("isApConnect", false);
        mDevice = DeviceListUtil.getDeviceByNum(mDeviceNo);
        mSdCardStateArray = getResources()
                .getStringArray(R.array.array_sdcard_state);
        mVideoModeArray = getResources()
                .getStringArray(R.array.array_record_mode);
        mChFrameIntervalArray = getResources()
                .getStringArray(R.array.array_ch_frame);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_octset_device_detail);
        // Must follow setContentView and come before the listener calls below, since the bound
        // fields are null until it runs.
        ButterKnife.bind(this);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1,
                R.string.device_operation, this);
        mOivVideoMode.setOnClickListener(this);
        mOivInterval.setOnClickListener(this);
        mOivDeviceVersion.setOnClickListener(this);
        findViewById(R.id.oiv_format_sd_card).setOnClickListener(this);
        // Starts the card query, which is answered under code 12, and the server version lookup
        // below. Neither waits for the other.
        getSDInfo();
        WebApiImpl.getInstance().getDeviceVersionInfo(new ResponseListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Any exception while reading the result is only printed, leaving the version
                    // row unchanged.
                    final String devVersion = result.getString("deviceVersion");
                    if (mDevice != null) {
                        // The cached version is set directly, and the click handler later reads it
                        // to check for updates.
                        mDevice.setVersion(devVersion);
                    }
                    // The row text is set through runOnUiThread; the stored version above is not.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOivDeviceVersion.setContent(devVersion);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On error the row and mDevice's version stay unchanged.
            @Override
            public void onError(RequestError error) {
            }

        }, mDeviceNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_device_firmware_version:
                // Update checks are refused on an AP connection.
                if (mIsApConnect) {
                    ToastUtil.show(this, getString(R.string.is_ap_connect), Toast.LENGTH_LONG);
                } else {
                    // Needs a version longer than one character because the first character is
                    // dropped before sending; for example "V1.2.3" is sent as "1.2.3". If the
                    // version is too short, the click does nothing.
                    if (mDevice != null && mDevice.getVersion() != null
                            && mDevice.getVersion().length() > 1) {
                        createDialog("", true);
                        WebApiImpl.getInstance().getDeviceUpdate(mDevice.getVersion().substring(1),
                                mDeviceType, new ResponseListener<JSONObject>() {

                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        dismissDialog();
                                        try {
                                            // When refresh is true, the server's log text fills
                                            // the update dialog. Otherwise a toast says the
                                            // firmware is already current.
                                            if (result.getBoolean("refresh")) {
                                                final String updateInfo = result
                                                        .getString("log");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showUpdateInfoDialog(updateInfo);
                                                    }
                                                });
                                            } else {
                                                ToastUtil.show(JVStreamIpcSetDeviceDetailActivity.this,
                                                        R.string.already_newest);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error) {
                                        dismissDialog();
                                        ToastUtil.show(JVStreamIpcSetDeviceDetailActivity.this,
                                                R.string.check_update_failed);
                                    }

                                });
                    }
                }
                break;
            case R.id.oiv_format_sd_card:
                // Formatting needs a card (state not 0) and the committed mode at 0. Otherwise a
                // toast explains the refusal.
                if (mSdCardState == 0) {
                    ToastUtil.show(this, R.string.no_sdcard_2);
                    return;
                }

                if (mVideoModeIndex != 0) {
                    ToastUtil.show(this, R.string.stop_before_format);
                    return;
                }

                showFormatSdCardDialog();
                break;
            case R.id.oiv_interval:
                // The interval and mode pickers are blocked without a card, like formatting.
                if (mSdCardState == 0) {
                    ToastUtil.show(this, R.string.no_sdcard_2);
                    return;
                }

                showChFrameIntervalDialog();
                break;
            case R.id.oiv_video_mode:
                if (mSdCardState == 0) {
                    ToastUtil.show(this, R.string.no_sdcard_2);
                    return;
                }

                AnalysisUtil.analysisClickEvent(this,
                        "IpcSetSelectRecordMode",
                        "IpcSetSelectRecordMode");
                showVideoModeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the device for card info, answered under code 12. The connected call passes nulls where
     * the direct call passes the credentials and device number.
     */
    private void getSDInfo() {
        createDialog("", mConnected);
        if (mConnected) {
            SettingsUtil.getSDCardInfo(mConnectIndex, 1, null, null, null);
        } else {
            SettingsUtil.getSDCardInfo(mConnectIndex, 1, mUsername,
                    mUserPassword, mDeviceNo);
        }
    }

    /**
     * Renders mSdCardData into the rows and sets mSdCardState, mVideoModeIndex and possibly
     * mChFrameIndex, which onClick and the pickers read. Missing keys count as 0. A null
     * mSdCardData leaves all state unchanged.
     */
    private void parseSdCardData() {
        if (null == mSdCardData) {
            return;
        }

        mSdCardState = mSdCardData.containsKey("nStatus") ? mSdCardData
                .getInteger("nStatus") : 0;

        // States 1 to 4 count as a card present. Anything else, including a missing nStatus, shows
        // the no-card text and dialog.
        if (mSdCardState == 1 || mSdCardState == 2 || mSdCardState == 3 || mSdCardState == 4) {
            int total = mSdCardData.containsKey("nTotalSize") ? mSdCardData
                    .getInteger("nTotalSize") : 0;
            int used = mSdCardData.containsKey("nUsedSize") ? mSdCardData
                    .getInteger("nUsedSize") : 0;
            DecimalFormat decFormat = new DecimalFormat("##0.00");
            // Sizes are divided by 1024. For example, total 30720 and used 7680 give "30.00" and a
            // usage of 7.5 / 30 * 100 = "25.00%".
            float fTotal = (float) (total / 1024.0);
            float fUsed = (float) (used / 1024.0);
            mOivSDCard.setContent(decFormat.format(fTotal)
                    + getResources().getString(R.string.sdcard_unit)
                    + getResources().getString(R.string.sdcard));
            // mSdCardStateArray needs at least five entries, since the state itself is the index.
            mOivDeviceCameraState.setContent(mSdCardStateArray[mSdCardState]);
            mOivSDCardUsage.setContent(getResources()
                    .getString(R.string.used)
                    + decFormat.format(fTotal > 0 ? fUsed / fTotal * 100 : 0) + "%");
        } else {
            devNoSDCardDialog();
            mOivSDCard.setContent(R.string.no_sdcard_1);
            mOivDeviceCameraState.setContent(R.string.no_sdcard_1);
            mOivSDCardUsage.setContent(R.string.no_sdcard_1);
        }

        mVideoModeIndex = mSdCardData.containsKey("nRecordType") ? mSdCardData
                .getInteger("nRecordType") : 0;
        // Out-of-range modes fall back to 0 so the array lookup below stays valid.
        if (mVideoModeIndex < 0 || mVideoModeIndex >= mVideoModeArray.length) {
            mVideoModeIndex = 0;
        }

        if (3 == mVideoModeIndex) {
            mOivInterval.setVisibility(View.VISIBLE);

            int chFrameSec = mSdCardData
                    .containsKey("chFrameSec") ? mSdCardData
                    .getInteger("chFrameSec") : 0;

            // Finds the entry whose text equals chFrameSec, so chFrameSec 10 matches an entry
            // "10". If nothing matches, mChFrameIndex keeps its previous value, which is 0 at
            // first.
            for (int i = 0; i < mChFrameIntervalArray.length; ++i) {
                if (TextUtils.equals(mChFrameIntervalArray[i],
                        String.valueOf(chFrameSec))) {
                    mChFrameIndex = i;
                    break;
                }
            }
            mOivInterval.setContent(mChFrameIntervalArray[mChFrameIndex]);
        } else {
            mOivInterval.setVisibility(View.GONE);
        }
        mOivVideoMode.setContent(mVideoModeArray[mVideoModeIndex]);
    }

    /**
     * Opens a picker over mVideoModeArray with the current mode selected. Choosing a different
     * mode sends it, and reply code 14 commits it.
     */
    private void showVideoModeDialog() {
        OptionsPickerView optionsPicker = new OptionsPickerBuilder(
                JVStreamIpcSetDeviceDetailActivity.this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1,
                                                int options2, int options3, View v) {

                        // Re-picking the current mode sends nothing.
                        if (mVideoModeIndex == options1) {
                            return;
                        }
                        mVideoModeIndexTemp = options1;

                        createDialog("", mConnected);
                        if (mConnected) {
                            // The connected call passes nulls for the credentials and device
                            // number; the direct call below fills the last three.
                            SettingsUtil.setSDCardRecordMode(
                                    mConnectIndex, 1,
                                    mVideoModeIndexTemp, false, 4, null, null, null, null);
                        } else {
                            SettingsUtil.setSDCardRecordMode(
                                    mConnectIndex, 1,
                                    mVideoModeIndexTemp, false, 4, null, mUsername, mUserPassword, mDeviceNo);
                        }
                    }
                }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("").setContentTextSize(20)
                .setSelectOptions(mVideoModeIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color)).isRestoreItem(true)
                .isCenterLabel(false).setLineSpacingMultiplier(1.8f).build();
        optionsPicker.setPicker(Arrays.asList(mVideoModeArray));
        optionsPicker.show();
    }

    /**
     * Opens a picker of interval values shown with a seconds suffix. A new choice sends the
     * committed mode with the parsed seconds, and reply code 15 commits it.
     */
    private void showChFrameIntervalDialog() {

        OptionsPickerBuilder builder = new OptionsPickerBuilder(
                JVStreamIpcSetDeviceDetailActivity.this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1,
                                                int options2, int options3, View v) {

                        // Re-picking the current interval sends nothing.
                        if (mChFrameIndex == options1) {
                            return;
                        }

                        mChFrameIndexTemp = options1;

                        createDialog("", mConnected);
                        if (mConnected) {
                            SettingsUtil
                                    .setSDCardRecordMode(
                                            mConnectIndex,
                                            1,
                                            mVideoModeIndex,
                                            true,
                                            Integer.parseInt(mChFrameIntervalArray[mChFrameIndexTemp]),
                                            null, null,
                                            null, null);
                        } else {
                            SettingsUtil
                                    .setSDCardRecordMode(
                                            mConnectIndex,
                                            1,
                                            mVideoModeIndex,
                                            true,
                                            Integer.parseInt(mChFrameIntervalArray[mChFrameIndexTemp]),
                                            null, mUsername,
                                            mUserPassword, mDeviceNo);
                        }
                    }
                });

        OptionsPickerView optionsPicker = builder
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("").setContentTextSize(20)
                .setSelectOptions(mChFrameIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true).isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2,
                                                       int options3) {
                    }
                })
                .build();

        // Labels are built in a separate list, so mChFrameIntervalArray keeps bare numbers for
        // parsing and matching.
        List<String> items = new ArrayList<String>();

        for (int i = 0; i < mChFrameIntervalArray.length; ++i) {
            items.add(mChFrameIntervalArray[i]
                    + getResources().getString(R.string.second_short));
        }

        optionsPicker.setPicker(items);
        optionsPicker.show();
    }

    /**
     * Built on first use and reused after. Confirming sends the format command, and its reply
     * comes back as code 13.
     */
    private void showFormatSdCardDialog() {
        if (formatSdCardDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.sdcard_format_tips);
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            createDialog("", mConnected);
                            if (mConnected) {
                                SettingsUtil.formatSDCard(mConnectIndex, 1,
                                        null, null, null, null);
                            } else {
                                createDialog("", false);
                                SettingsUtil.formatSDCard(mConnectIndex, 1,
                                        null, mUsername, mUserPassword, mDeviceNo);
                            }
                            // Logged once the command is sent, whatever the device later answers.
                            AnalysisUtil.analysisClickEvent(
                                    JVStreamIpcSetDeviceDetailActivity.this,
                                    "IpcSetFormatSdCard",
                                    "IpcSetFormatSdCard");
                            dialog.dismiss();
                        }
                    });
            formatSdCardDialog = builder.create();
        }
        formatSdCardDialog.show();
    }

    /**
     * 功能：检查更新，显示更新信息对话框
     */
    public void showUpdateInfoDialog(String logInfo) {

        // Built only on the first call. Later calls reuse it; its message is set again on every
        // call.
        if (null == devUpdateDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.has_update);
            builder.setMessage(getResources().getString(R.string.newest_content)
                    + "\n" + logInfo);
            builder.setNegativeButton(
                    getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton(
                    getResources().getString(R.string.update),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // 统计
                            AnalysisUtil.analysisClickEvent(
                                    JVStreamIpcSetDeviceDetailActivity.this,
                                    "IpcUpdateNow",
                                    "IpcUpdateNow");
                            createDialog("", mConnected);
                            // 请求设备升级
                            if (mConnected) {
                                // The reply comes back as code 19, which goes on to start the
                                // download.
                                SettingsUtil.streamRequestUpdate(mConnectIndex);
                            } else {
                                SettingsUtil.streamRequestUpdateDirect(mDeviceNo, mUsername, mUserPassword);
                            }
                            dialog.dismiss();
                        }
                    });
            devUpdateDialog = builder.create();
            // Relies on the created dialog's message view using id tv_message. The same lookup
            // resets the text on every call.
            TextView tvMsg = (TextView) devUpdateDialog.findViewById(R.id.tv_message);
            tvMsg.setTextSize(14);
        }
        ((TextView) devUpdateDialog.findViewById(R.id.tv_message))
                .setText(getResources().getString(R.string.newest_content) + "\n" + logInfo);

        devUpdateDialog.show();

    }

    /**
     * 获取 下载进度
     */
    private void getDownloadProgressFromDev() {
        // Each reply arrives as code 22, which calls this again until progress reaches 100.
        if (mConnected) {
            SettingsUtil.streamGetDownloadProgramProgress(mConnectIndex);
        } else {
            SettingsUtil.streamGetDownloadProgramProgressDirect(mDeviceNo, mUsername, mUserPassword);
        }
    }

    /**
     * 显示 固件下载 弹出框
     */
    private void showDownloadDialog(int progress) {
        // Closes the generic progress dialog, builds the download dialog only once, and refreshes
        // its bar on every call.
        dismissDialog();
        if (downloadDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            RelativeLayout layout = (RelativeLayout) ((LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_progress, null);
            layout.findViewById(R.id.tip_textview).setVisibility(View.GONE);
            // seekBar and progressTV are assigned only when the dialog is first built and reused
            // after that.
            seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
            seekBar.setOnSeekBarChangeListener(null);
            // Disabled so the bar only mirrors device progress and cannot be dragged.
            seekBar.setEnabled(false);
            progressTV = (TextView) layout
                    .findViewById(R.id.progress_textview);
            builder.setTitle(R.string.dev_update_downloading);
            builder.setContentView(layout);
            downloadDialog = builder.create();
        }
        // Not cancelable, so it stays up while progress is polled. Case 22 dismisses it at 100.
        downloadDialog.setCancelable(false);
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        progressTV.setText(progress + "%");
        downloadDialog.show();
    }


    /**
     * 设备烧到 flash 错误  弹出框
     */
    private void showFirmUpDialog(int errorNo) {
        // Maps the write error number to a message. For example, -2 gives the second write-error
        // text, and any value outside -1 to -3 gives the unknown-error text.
        String msg = "";
        switch (errorNo) {
            case -1:
                msg = getString(R.string.dev_update_write_stream_error1);
                break;
            case -2:
                msg = getString(R.string.dev_update_write_stream_error2);
                break;
            case -3:
                msg = getString(R.string.dev_update_write_stream_error3);
                break;
            default:
                msg = getString(R.string.error_unknown);
                break;
        }
        // Built only on the first call. Later calls reuse it; its message is set again on every
        // call.
        if (firmUpDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            // The title is fixed at build time; only the message text changes on later calls.
            builder.setTitle(getString(R.string.dev_update_write_error2));
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            firmUpDialog = builder.create();
        }
        ((TextView) firmUpDialog.findViewById(R.id.tv_message)).setText(msg);
        firmUpDialog.show();
    }

}
