/*
 * Shows a device's firmware version and drives a firmware upgrade through the device itself. On
 * start it asks the web API for the version and writes it into every list row. The footer's
 * check-update button asks the server whether a newer build exists and, if so, offers it in a
 * dialog. Confirming sends the upgrade request to the device, either over the open stream
 * connection at connectIndex or directly with credentials from JVDeviceSettingActivity, as chosen
 * by connected. Device replies come in through onNotify, are re-posted to handler and reach
 * onHandler, whose JSON replies go to analyzeParams. That method steps through request, download
 * with repeated progress polls and firmware write, and after a successful write autoBack closes
 * the screen 15 seconds later.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.util.ArrayList;

public class JVDevVersionActivity extends BaseActivity{
    private final String TAG = this.getClass().getName();
    private TopBarLayout mTopBarView;
    private ListView setLV;
    private Button cancelBtn,
                   checkUpdateBtn;
    /**
     * Index of the stream connection that the connected-mode commands use; it is also carried in
     * the message that autoBack sends.
     */
    protected int connectIndex = 0;
    private String title;
    private String devFullNo;
    private Device connectDevice;
    private String[] setStrArray = null;
    private int effectFlag;
    private SettingAdapter settingAdapter;
    /**
     * For every device command, true picks the stream variant keyed by connectIndex. False picks
     * the Direct variant, which uses the static number, user name and password held by
     * JVDeviceSettingActivity rather than this activity's devFullNo.
     */
    private boolean connected;
    /**
     * Row clicks do nothing, so the list only displays values.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        }
    };
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // left_btn is the top bar's back button, because setTopBar receives this same
            // listener; it and cancel both finish without setting a result.
            switch (v.getId()) {
                case R.id.left_btn:
                case R.id.btn_negative://取消
                    backMethod();
                    break;
                case R.id.btn_positive://检查更新
                    // With no matching device or no version there is nothing to send, so the
                    // click does nothing.
                    if (connectDevice == null || TextUtils.isEmpty(connectDevice.getVersion())) {
                        return;
                    }
                    // The waiting dialog opened here is closed by whichever devUpdateListener
                    // callback answers.
                    createDialog("", true);
                    // Drops the first character of the stored version before sending it, so a
                    // version of length n sends n - 1 characters.
                    WebApiImpl.getInstance().getDeviceUpdate(connectDevice.getVersion().substring(1, connectDevice.getVersion().length()), connectDevice.getDeviceType(), devUpdateListener);
                    break;
                default:
                    break;
            }
        }
    };
    private ArrayList<Setting> settingList = new ArrayList<>();
    /**
     * Holds the nParam of the last device reply. It is read as a download percentage in packet 4
     * and as an error code in packet 5.
     */
    private int progress = 0;//升级进度
    private String newVersionStr = "";
    /**
     * Answers the request made in initSettings. It stores deviceVersion on connectDevice and
     * refreshes the rows on the UI thread, because setData changes the adapter and ListView.
     */
    public ResponseListener devInfoListener = new ResponseListener() {
        @Override
        public void onSuccess(Object response) {
            dismissDialog();
            MyLog.v(response.toString());
            try {
                JSONObject jsonObject = JSON.parseObject(response.toString());
                final String deviceVersion = jsonObject.getString("deviceVersion");
                connectDevice.setVersion(deviceVersion);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onError(RequestError error) {
            // On error only the waiting dialog closes, and the rows keep whatever version
            // connectDevice already held.
            dismissDialog();
        }
    };
    private CustomDialog downloadDialog = null;
    private CustomDialog writeDialog = null;
    private SeekBar seekBar = null;
    private TextView progressTV = null;
    /**
     * Becomes true once progress reaches 100. Later packet-4 replies then only clear
     * isDownloading, so the firmware-write command goes out once per download; packet 2 resets it.
     */
    private boolean downloadSuccess = false;//接收到设备下载完成消息
    /**
     * True from the download-start reply until progress reaches 100. While it is set, device
     * errors 13 and 14 trigger another progress poll instead of a toast.
     */
    private boolean isDownloading;
    private boolean writeSuccess = false;
    private int fullWritePro = 0;
    private CustomDialog restartDialog = null;
    private CustomDialog devUpdateDialog = null;
    public ResponseListener devUpdateListener = new ResponseListener() {

        @Override
        public void onSuccess(Object response) {
            dismissDialog();
            MyLog.v(response.toString());
            try {
                JSONObject jsonObject = JSON.parseObject(response
                        .toString());
                // If refresh is false, the app reports that the device is already up to date. If
                // the key is missing, unboxing the null Boolean throws and the catch below handles
                // it.
                boolean refresh = jsonObject.getBoolean("refresh");
                if (refresh) {
                    final String updateInfo = jsonObject.getString("log");
                    newVersionStr = jsonObject.getString("version");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateInfoDialog(updateInfo);
                        }
                    });
                } else {
                    ToastUtil.show(JVDevVersionActivity.this, R.string.already_newest);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            ToastUtil.show(JVDevVersionActivity.this, R.string.check_update_failed);
        }
    };
    private CustomDialog firmUpDialog = null;
    /**
     * Posted 15 seconds after a successful firmware write. It sends a 211 message with arg2 6, so
     * onHandler takes its finish path: close dialogs, set result 4613 and finish. freeMe cancels
     * it.
     */
    private Runnable autoBack = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            handler.sendMessage(handler.obtainMessage(211, connectIndex, 6, null));
        }
    };

    @Override
    protected void initSettings() {
        // connectDevice is looked up from devFullNo. setData and the check-update button both
        // allow it to be null.
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        connected = getIntent().getBooleanExtra("connected", false);
        title = getIntent().getStringExtra("title");
        devFullNo = getIntent().getStringExtra("devFullNo");
        connectDevice = PlayUtil.getDeviceByNum(devFullNo);
        setStrArray = getResources().getStringArray(R.array.array_devversion_setting);
        // This waiting dialog stays up until devInfoListener answers.
        createDialog("", true);
        WebApiImpl.getInstance().getDeviceVersionInfo(devInfoListener, devFullNo);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(this, false);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);
        //添加底部按钮
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_button_layout, null);
        cancelBtn = (Button) layout.findViewById(R.id.btn_negative);
        checkUpdateBtn = (Button) layout.findViewById(R.id.btn_positive);
        cancelBtn.setOnClickListener(mOnClickListener);
        checkUpdateBtn.setOnClickListener(mOnClickListener);
        cancelBtn.setText(R.string.cancel);
        checkUpdateBtn.setText(R.string.check_update);
        setLV.addFooterView(layout);
        // Builds the rows from the string array and fills them with whatever version connectDevice
        // holds before the web reply arrives.
        getSettingList();
        setData();
    }

    @Override
    protected void freeMe() {

        // Removes a pending autoBack so it cannot post its finish message after the screen is
        // released.
        handler.removeCallbacks(autoBack);
    }

    @Override
    protected void saveSettings() {

    }

    private void backMethod() {
        finish();
    }

    /**
     * Back behaves like cancel and finishes without a result.
     */
    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * Handles message 211, a connection status in arg2, and messages 214 and 220, which are device
     * replies with an error code or a JSON payload in arg3.
     */
    @Override
    public void onHandler(int arg0, int arg1, int arg2, Object arg3) {
        MyLog.e("streamNormal", "onHandler: what = " + arg0 + "; arg1 = " + arg1 + "; arg2 = " + arg2 + "; obj = " + arg3);
        switch(arg0) {
            case 211:{//0xD3
                // Every 211 status is first passed to PlayCallBack; only 6, which is the value
                // autoBack sends, and 13 close the screen.
                PlayCallBack.streamDevConnectRes(connectIndex, arg2, JVDevVersionActivity.this, null, null);
                switch(arg2) {
                    case 6:
                    case 13: {
                        dismissDialog();
                        setResult(4613);
                        finish();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // An arg2 above 10 is an error code. An arg2 of 10 or less means arg3 carries a JSON
            // reply.
            case 214:
            case 220: {
                //收到返回消息后，隐藏progressdialog
                dismissDialog();
                switch(arg2) {
                    case 11:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_11), 1);
                        break;
                    case 12:
                        ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_12), 1);
                        break;
                    case 13:
                        // During a download, error 13 leads to another progress poll instead of an
                        // error message, which keeps the polling chain going.
                        if (isDownloading)
                            getProgressFromDev();
                        else
                            ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_13), 1);
                        break;
                    case 14:
                        if (isDownloading)
                            getProgressFromDev();
                        else
                            ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_14), 1);
                        break;
                    default:
                        if (arg2 > 10) {
                            ToastUtil.show(this, getString(R.string.ipc_transmit_direct_err_default), 1);
                        } else {
                            // Exceptions from parsing or from analyzeParams are caught and logged
                            // here, so a malformed reply never reaches the caller.
                            try {
                                analyzeParams(JSON.parseObject(arg3.toString()));
                            } catch (Exception ex) {
                                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--解析json错误" + ex.toString());
                                ex.printStackTrace();
                            }
                        }
                        break;
                }
                break;
            }
        }
    }

    /**
     * 解析json
     */
    private void analyzeParams(JSONObject jsonObject) {
        JSONObject.parseObject(jsonObject.getString("data"));
        MyLog.e("LOOOG_STREAM_CAT", "解析json"+jsonObject);
        // getInteger returns null for a missing key, and unboxing it throws back into onHandler's
        // catch.
        int nCmd = jsonObject.getInteger("nCmd");
        int nPacketType = jsonObject.getInteger("nPacketType");
        int result = jsonObject.getInteger("result");
        progress = jsonObject.getInteger("nParam");
        String reason = jsonObject.getString("reason");
        // Only command 5 is handled. Packet types 1, 2, 4 and 5 each move the upgrade one step,
        // packet 3 does nothing, and other commands are ignored.
        if (nCmd == 5) {
            switch (nPacketType) {
                case 1://请求设备升级
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--请求设备升级回调result="+result);
                    // result 1 means the device accepted the request. The download command
                    // follows, and its reply arrives as packet 2.
                    if (result == 1) {
                        if (connected)
                            StreamPlayUtils.cmdStreamCatUpdateDownload(connectIndex);
                        else
                            StreamPlayUtils.cmdStreamUpdateDownloadDirect(JVDeviceSettingActivity.devFullNo, JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                    } else {
                        dismissDialog();
                        // The dialog title is taken from the first row, so it relies on the string
                        // array having at least one entry.
                        new CustomDialog.Builder(this)
                                .setTitle(settingList.get(0).getName())
                                .setMessage(reason)
                                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                    break;
                case 2://收到设备开始下载升级文件
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--收到设备开始下载升级文件回调result="+result);
                    dismissDialog();
                    if (result == 1) {
                        // Resetting downloadSuccess lets packet-4 replies count again. The first
                        // poll then starts the chain, and the dialog opens at 0%.
                        downloadSuccess = false;
                        isDownloading = true;
                        getProgressFromDev();
                        //显示下载框
                        downloadDialog(0);
                    } else {
                        ToastUtil.show(this, reason);
                    }
                    break;
                case 3:
                    break;
                case 4://获取升级进度信息
                    // After completion, late progress replies only clear isDownloading and send
                    // nothing.
                    if (downloadSuccess) {
                        isDownloading = false;
                        return;
                    }
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--获取升级进度 " + progress);
                    // For example, nParam 100 dismisses the dialog and sends the write command
                    // once. nParam 40 shows 40% and polls again, whose reply lands back in this
                    // case.
                    if (progress >= 100) {
                        downloadSuccess = true;
                        isDownloading = false;
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                        }
                        //进度完成，开始升级
                        if (connected)
                            StreamPlayUtils.cmdStreamCatUpdateFirmUp(connectIndex);
                        else
                            StreamPlayUtils.cmdStreamUpdateFirmUpDirect(JVDeviceSettingActivity.devFullNo, JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
                    } else {
                        //显示下载框
                        downloadDialog(progress);
                        getProgressFromDev();
                    }
                    break;
                case 5://烧写 param
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()+"--烧写 param="+progress);
                    dismissDialog();
                    if (result == 1) {
                        // On success it shows a message, sends the start command and schedules
                        // autoBack to close the screen.
                        createDialog(R.string.cat_update_success, true);
                        //开始升级
                        StreamPlayUtils.sovDeviceUpgrade(devFullNo);
                        if (connected)
                            StreamPlayUtils.cmdStreamCatUpdateFirmUpStart(connectIndex);
                        else
                            StreamPlayUtils.cmdStreamUpdateFirmUpStartDirect(JVDeviceSettingActivity.devFullNo, JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);

                        handler.postDelayed(autoBack, 15000);
                    } else {
                        // On failure, progress holds the device's write error code, which
                        // firmUpDialog turns into a message.
                        firmUpDialog(progress);
                    }
                    break;
            }
        }
    }

    /**
     * Maps -3, -2 and -1 to their own messages and any other code to an unknown-error text; for
     * example, nParam -2 shows the error2 string. The dialog is built once, so the message view is
     * reset on every call, because the builder's message only applies on first creation.
     */
    private void firmUpDialog(int errCode) {
        String msg;
        switch (errCode) {
            case -3:
                msg = getString(R.string.dev_update_write_stream_error3);
                break;
            case -2:
                msg = getString(R.string.dev_update_write_stream_error2);
                break;
            case -1:
                msg = getString(R.string.dev_update_write_stream_error1);
                break;
            default:
                msg = getString(R.string.error_unknown);
                break;
        }
        if (firmUpDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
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

    /**
     * 获取设备升级进度
     */
    private void getProgressFromDev() {
        // Sends one progress query. The reply arrives as packet 4, which calls this again while
        // below 100, so polling runs as a request-reply chain with no timer.
        if (connected)
            StreamPlayUtils.cmdStreamCatUpdateProgress(connectIndex);
        else
            StreamPlayUtils.cmdStreamUpdateProgressDirect(JVDeviceSettingActivity.devFullNo, JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
    }

    /**
     * 获取下载进度
     */
    private void getUpdateProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (downloadSuccess) return;
                SystemClock.sleep(3 * 1000);
                if (downloadSuccess) return;
                if (AppConsts.DEBUG_STATE)
                    ToastUtil.show(JVDevVersionActivity.this, getLocalClassName()+"--获取下载进度:" + progress);
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--获取下载进度:" + progress);
                if (connected)
                    StreamPlayUtils.cmdStreamCatUpdateProgress(connectIndex);
                else
                    StreamPlayUtils.cmdStreamUpdateProgressDirect(JVDeviceSettingActivity.devFullNo, JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);

                if (progress < 100 && !downloadSuccess) {
                    getUpdateProgress();
                }
            }
        }).start();
    }

    @Override
    public void onNotify(int arg0, int arg1, int arg2, Object arg3) {
        // Re-posts each device notification as a handler message instead of handling it inline;
        // onHandler then processes it with the same four arguments.
        handler.sendMessage(handler.obtainMessage(arg0, arg1, arg2, arg3));
    }

    /**
     * 获取列
     */
    private void getSettingList() {
        // Clears the list first so that repeated calls do not duplicate rows. It then adds one
        // Setting per string-array entry, using its position as the id and an empty value.
        if (settingList == null)
            settingList = new ArrayList<>();
        settingList.clear();
        if (setStrArray == null || setStrArray.length == 0) return;

        for (int index = 0; index < setStrArray.length; index++) {
            Setting setting = new Setting(index, setStrArray[index], "", 0, false, 0, "", -1);
            settingList.add(setting);
        }
    }

    /**
     * 设置页面数据
     */
    public void setData() {
        // Every row gets the same version string, or an empty string when no device matched. The
        // adapter is then re-bound and notified.
        for(int index = 0; index < settingList.size(); index++) {
            settingList.get(index).setStringValue(connectDevice == null ? "" : connectDevice.getVersion());
        }

        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog is built once, with text size 14 set at creation. Later calls only replace the
     * message with the newest change log.
     */
    public void updateInfoDialog(String info) {
        if (devUpdateDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.has_update);
            builder.setMessage(getResources().getString(R.string.newest_content) + "\n"
                    + info);
            builder.setNegativeButton(
                    getResources().getString(R.string.cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(
                    getResources().getString(R.string.update),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AnalysisUtil.analysisClickEvent(JVDevVersionActivity.this, "IpcUpdateNow", "IpcUpdateNow");
                            //设备下载
                            if (connected) {
                                createDialog("", true);
                                StreamPlayUtils.cmdStreamCatUpdateInfo(connectIndex);
                            } else {
                                createDialog("", false);
                                StreamPlayUtils.cmdStreamUpdateInfoDirect(JVDeviceSettingActivity.devFullNo, JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);

                            }
                            dialog.dismiss();
                        }
                    });
            devUpdateDialog = builder.create();
            TextView mTextView = (TextView) devUpdateDialog.findViewById(R.id.tv_message);
            mTextView.setTextSize(14);
        }
        ((TextView) devUpdateDialog.findViewById(R.id.tv_message))
                .setText(getResources().getString(R.string.newest_content) + "\n" + info);
        devUpdateDialog.show();
    }

    /**
     * Closes the waiting dialog and builds the progress view once, keeping seekBar and progressTV
     * for later calls. The seek bar is disabled and the dialog cannot be cancelled, so only device
     * replies move it. For example, pro 37 sets the bar to 37 of 100 and the label to "37%".
     */
    public void downloadDialog(int pro) {
        dismissDialog();
        if (downloadDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            RelativeLayout view = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_progress, null);
            TextView tip = (TextView) view.findViewById(R.id.tip_textview);
            tip.setVisibility(View.GONE);
            seekBar = (SeekBar) view.findViewById(R.id.seekbar);
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setEnabled(false);
            progressTV = (TextView) view.findViewById(R.id.progress_textview);
            builder.setTitle(R.string.dev_update_downloading);
            builder.setContentView(view);
            downloadDialog = builder.create();
        }
        downloadDialog.setCancelable(false);
        seekBar.setMax(100);
        seekBar.setProgress(pro);
        progressTV.setText(pro + "%");
        downloadDialog.show();
    }


    @Override
    protected void doWhenHome() {

    }

}
