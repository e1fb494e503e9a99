/*
 * Shows a stream device's type and firmware version as a list of settings rows and drives its
 * firmware upgrade. At start, the device version is fetched from the web API. The check-update
 * button asks the server whether a newer build exists; if the user accepts, the upgrade starts
 * over the stream connection. The upgrade then advances through notifications that onNotify queues
 * on handler and onHandler processes: update request (19), download start (20), download progress
 * (22, polled from a background thread) and program write (24). The downloadSuccess flag is shared
 * by the polling thread, the progress branch, the cancel button and freeMe; once it is set,
 * polling stops and later progress messages are ignored.
 */
package com.dratelor.xiaowei.streamcatset;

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
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;

public class JVStreamDevVersionActivity extends StreamBaseActivity {
    private final String TAG = this.getClass().getName();

    private String title;
    private String devFullNo;
    /**
     * Index of the stream connection to the device; every SettingsUtil stream call passes it. It
     * stays 0 when the intent carries no "connectIndex" extra.
     */
    protected int connectIndex = 0;

    private TopBarLayout mTopBarView;
    private ListView setLV;
    private SettingAdapter settingAdapter;
    private String[] setStrArray;

    private Button cancelBtn, checkUpdateBtn;
    /**
     * Looked up by devFullNo in initSettings and dereferenced afterwards without a null check, so
     * the device must already be in the device list.
     */
    private Device connectDevice;

    /**
     * Empty handler, so tapping a list row does nothing; only the footer buttons act.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    backMethod();
                    break;

                case R.id.btn_negative:
                    backMethod();
                    break;
                case R.id.btn_positive:
                    // With no known version there is nothing to compare against, so the button
                    // does nothing rather than sending a request.
                    if (TextUtils.isEmpty(connectDevice.getVersion())) {
                        break;
                    }
                    // Loading dialog that stays up until devUpdateListener dismisses it on
                    // success, failure or a parse error.
                    createDialog("", false);
                    // Drops the first character of the stored version before asking the server, so
                    // "V1.2.3" is sent as "1.2.3".
                    WebApiImpl.getInstance().getDeviceUpdate(
                            connectDevice.getVersion().substring(1,
                                    connectDevice.getVersion().length()),
                            connectDevice.getDeviceType(), devUpdateListener);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * One row per entry of array_devversion_setting; setData fills only rows 0 (device type) and 1
     * (version).
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();

    private String newVersionStr = "";
    /**
     * Replies to the request sent in initSettings. It stores the returned "deviceVersion" on the
     * device and redraws the rows on the UI thread. A reply that fails to parse is only logged, so
     * the rows keep their previous values.
     */
    public ResponseListener devInfoListener = new ResponseListener() {

        @Override
        public void onSuccess(Object data) {
            dismissDialog();
            MyLog.v(data.toString());
            try {
                JSONObject jsonObject = JSON.parseObject(data.toString());
                String deviceVersion = jsonObject.getString("deviceVersion");
                connectDevice.setVersion(deviceVersion);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData();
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
    };

    private CustomDialog downloadDialog = null;
    private CustomDialog firmUpDialog = null;
    private SeekBar seekBar = null;
    private TextView progressTV = null;

    /**
     * Written from the UI side and read by the polling thread; true means the download finished,
     * was cancelled or the screen is being freed.
     */
    private boolean downloadSuccess = false;
    private int progress = 0;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Result of streamRequestUpdate. Only arg2 0 moves on to downloading; any other value
        // shows obj's text in a dialog titled with the first row's name.
        if (what == 19) {
            MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName()
                    + "--请求设备升级回调result=" + arg2);

            if (arg2 == 0) {
                SettingsUtil.streamStartDownloadProgram(connectIndex);
            } else {
                dismissDialog();
                CustomDialog alertDialog = new CustomDialog.Builder(this)
                        .setTitle(settingList.get(0).getName())
                        .setMessage(obj.toString())
                        .setPositiveButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                alertDialog.show();
            }
        } else if (what == 20) {
            MyLog.e("LOOOG_STREAM_CAT",
                    this.getLocalClassName() + "--收到设备开始下载升级文件回调result="
                            + arg2);
            dismissDialog();
            if (0 == arg2) {
                downloadSuccess = false;
                getUpdateProgress();
                downloadDialog(0);
            } else {
                ToastUtil.show(this, obj.toString());
            }

        } else if (what == 22) { // 获取升级进度
            // Progress that arrives after completion, cancel or freeMe is dropped, so the dialog
            // is not reopened.
            if (downloadSuccess) {
                return;
            }
            MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName() + "--获取升级进度 "
                    + arg1);
            // The flag is set before the dialog is dismissed and the write is requested, which
            // stops the polling thread and makes any later progress message a no-op. For example,
            // arg1 100 triggers streamRequestWriteProgram, while arg1 37 only redraws the dialog
            // at 37%.
            if (arg1 >= 100) {
                downloadSuccess = true;

                if (null != downloadDialog && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                SettingsUtil.streamRequestWriteProgram(connectIndex);
            } else {
                downloadDialog(arg1);
            }
        } else if (what == 24) { // 烧写
            MyLog.e("LOOOG_STREAM_CAT", this.getLocalClassName() + "--烧写 param="
                    + arg1);
            dismissDialog();
            if (arg2 == 0) {
                createDialog(R.string.cat_update_success, false);
                SettingsUtil.streamStartWriteProgram(connectIndex);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismissDialog();
                        handler.sendMessage(handler
                                .obtainMessage(161,
                                        connectIndex,
                                        JVStreamConst.ARG2_CCONNECTTYPE_DISCONNE,
                                        null));
                    }
                }, 5000);

            } else {
                firmUpDialog(arg1);
            }
        } else if (what == SelfConsts.WHAT_ON_SCREEN_OFF) {
            backMethod();
        }
        // Runs for every message, including the ones handled above, so the base class sees them
        // too.
        super.onHandler(what, arg1, arg2, obj);
    }

    // writeArg1 固件升级写流错误参数
    private void firmUpDialog(int writeArg1) {
        String message;
        switch (writeArg1) {
            case -1:
                message = getString(R.string.dev_update_write_stream_error1);
                break;
            case -2:
                message = getString(R.string.dev_update_write_stream_error2);
                break;
            case -3:
                message = getString(R.string.dev_update_write_stream_error3);
                break;
            default:
                message = getString(R.string.error_unknown);
                break;
        }
        // Built once and reused; the message is set again on every call.
        if (null == firmUpDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(getString(R.string.dev_update_write_error2));
            builder.setMessage(message);
            builder.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            firmUpDialog = builder.create();
        }
        ((TextView) firmUpDialog.findViewById(R.id.tv_message)).setText(message);
        firmUpDialog.show();
    }

    /**
     * Each round runs on a new thread. It waits 3 seconds, asks the device for download progress
     * and then starts the next round. The flag is checked before and after the wait, so a cancel
     * during the sleep skips the request. Replies come back as message 22.
     */
    private void getUpdateProgress() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (downloadSuccess) {
                    return;
                }
                SystemClock.sleep(3000);
                if (downloadSuccess) {
                    return;
                }
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(JVStreamDevVersionActivity.this,
                            getLocalClassName() + "--获取下载进度:" + progress);
                }
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--获取下载进度:"
                        + progress);

                SettingsUtil.streamGetDownloadProgramProgress(connectIndex);
                // The recursion ends once downloadSuccess is set, either by the progress branch at
                // 100, by the cancel button or by freeMe.
                if (progress < 100 && !downloadSuccess) {
                    getUpdateProgress();
                }
            }
        }).start();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Queues every notification on handler instead of handling it on the calling thread, so
        // all stream callbacks go through onHandler in arrival order.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        // Copies the connection index into the base class's mIndex so that both refer to the same
        // stream connection.
        mIndex = connectIndex;
        title = getIntent().getStringExtra("title");
        devFullNo = getIntent().getStringExtra("devFullNo");
        connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);
        setStrArray = getResources().getStringArray(R.array.array_devversion_setting);
        // Loading dialog that stays up until devInfoListener returns.
        createDialog("", true);
        WebApiImpl.getInstance().getDeviceVersionInfo(devInfoListener, devFullNo);

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(JVStreamDevVersionActivity.this,
                false);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);

        // The cancel and check-update buttons sit in a list footer, so they scroll with the rows
        // rather than being fixed to the screen.
        LinearLayout bottomView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.bottom_button_layout, null);
        cancelBtn = (Button) bottomView.findViewById(R.id.btn_negative);
        checkUpdateBtn = (Button) bottomView.findViewById(R.id.btn_positive);
        cancelBtn.setOnClickListener(mOnClickListener);
        checkUpdateBtn.setOnClickListener(mOnClickListener);
        cancelBtn.setText(R.string.cancel);
        checkUpdateBtn.setText(R.string.check_update);
        setLV.addFooterView(bottomView);
        // The rows must exist before setData runs, because setData only writes into entries
        // already in settingList.
        getSettingList();
        setData();
    }

    /**
     * Rebuilds the rows from the string array with ids 0, 1, 2 and so on and empty values. An
     * empty or missing array leaves the list empty, and setData then changes nothing.
     */
    private void getSettingList() {
        if (settingList == null) {
            settingList = new ArrayList<Setting>();
        }

        settingList.clear();

        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }

        for (int i = 0; i < setStrArray.length; i++) {

            Setting setting = new Setting(i, setStrArray[i], "", 0, false, 0,
                    "", -1);
            settingList.add(setting);
        }
    }

    /**
     * Called from initUi and again on the UI thread when the version reply arrives. It re-attaches
     * the adapter and notifies it so the new values are shown.
     */
    public void setData() {
        for (int i = 0; i < settingList.size(); i++) {
            if (i == 0) {
                settingList.get(i).setStringValue(
                        connectDevice.getDeviceType());
            } else if (1 == i) {
                settingList.get(i).setStringValue(connectDevice.getVersion());
            }
        }
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        settingAdapter.notifyDataSetChanged();
    }

    private CustomDialog devUpdateDialog = null;

    /**
     * The dialog is built once, with its text size set to 14 at that point. Later calls only
     * replace the message and show it again.
     */
    public void updateInfoDialog(String update_log) {
        if (devUpdateDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.has_update);
            builder.setMessage(getResources().getString(R.string.newest_content)
                    + "\n" + update_log);
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(
                    getResources().getString(R.string.update),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepting starts the upgrade over the stream; the result comes back
                            // as message 19 in onHandler.
                            createDialog("", true);
                            AnalysisUtil.analysisClickEvent(
                                    JVStreamDevVersionActivity.this,
                                    "IpcUpdateNow", "IpcUpdateNow");
                            SettingsUtil.streamRequestUpdate(connectIndex);
                            dialog.dismiss();
                        }
                    });
            devUpdateDialog = builder.create();
            ((TextView) devUpdateDialog.findViewById(R.id.tv_message))
                    .setTextSize(14);
        }
        ((TextView) devUpdateDialog.findViewById(R.id.tv_message))
                .setText(getResources().getString(R.string.newest_content) + "\n" + update_log);

        devUpdateDialog.show();
    }

    /**
     * Replies to the check-update request. "refresh" true means a newer build exists: its "log" is
     * shown in the update dialog on the UI thread and "version" is kept. False shows the
     * already-newest toast.
     */
    public ResponseListener devUpdateListener = new ResponseListener() {

        @Override
        public void onSuccess(Object data) {
            dismissDialog();
            MyLog.v(data.toString());
            try {
                JSONObject jsonObject = JSON.parseObject(data.toString());

                // A missing "refresh" key gives null, and unboxing it throws. The catch below
                // reports this as a failed check.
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
                    ToastUtil.show(JVStreamDevVersionActivity.this,
                            R.string.already_newest);
                }
            } catch (Exception e) {
                dismissDialog();
                e.printStackTrace();
                ToastUtil.show(JVStreamDevVersionActivity.this,
                        R.string.check_update_failed);
            }
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            ToastUtil.show(JVStreamDevVersionActivity.this,
                    R.string.check_update_failed);
        }
    };

    /**
     * Removes any loading dialog first, then builds the progress dialog once and updates it on
     * each call. For example, progress 37 sets the bar to 37 of 100 and the text to "37%".
     */
    public void downloadDialog(int progress) {

        dismissDialog();
        if (downloadDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            RelativeLayout dialogLayout = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_progress, null);
            TextView textView = (TextView) dialogLayout
                    .findViewById(R.id.tip_textview);

            Button cancel_btn = (Button) dialogLayout
                    .findViewById(R.id.tip_cancel);
            textView.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.VISIBLE);
            seekBar = (SeekBar) dialogLayout.findViewById(R.id.seekbar);
            seekBar.setOnSeekBarChangeListener(null);
            cancel_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Setting the flag here stops the polling thread and makes later progress
                    // messages ignored before the device is told to cancel.
                    downloadSuccess = true;
                    SettingsUtil.streamCancelDownloadProgram(connectIndex);
                    downloadDialog.dismiss();
                }
            });

            // The bar only shows progress, so it is disabled and has no change listener.
            seekBar.setEnabled(false);
            progressTV = (TextView) dialogLayout
                    .findViewById(R.id.progress_textview);

            builder.setTitle(R.string.dev_update_downloading);
            builder.setContentView(dialogLayout);

            downloadDialog = builder.create();
        }
        // Not cancelable, so the back key cannot hide the dialog; the download can only be
        // cancelled through its cancel button.
        downloadDialog.setCancelable(false);
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        progressTV.setText(progress + "%");
        downloadDialog.show();
    }

    @Override
    protected void freeMe() {
        // Stops progress polling when the screen is freed, since the polling thread checks this
        // flag before each request.
        downloadSuccess = true;
    }

    @Override
    protected void saveSettings() {
    }

    private void analyzeParams(JSONObject params) {
    }

    /**
     * Going home closes the screen, just as the back key, the top-bar back button and the cancel
     * button do.
     */
    @Override
    protected void doWhenHome() {
        backMethod();
    }

    private void backMethod() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }
}
