/*
 * Shows a connected device's firmware version and drives a firmware update for it. On start it
 * reads the device number and connection index from the intent, asks the web API for the version
 * and writes it into every list row. The check-update button asks the web API whether a newer
 * build exists and offers it in a dialog. Accepting sends a command through SettingsUtil; the
 * device's replies come back through onNotify into onHandler, which steps through the download,
 * write and result stages keyed by fromId. Progress is polled once a second, the downloadSuccess
 * and writeSuccess flags stop completion being handled twice, and the download and write dialogs
 * share one seekBar and progressTV pair.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.content.Context;
import android.content.DialogInterface;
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
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;

/**
 * 设备版本信息页面
 */
public class JVDevVersionActivity extends BaseActivity {
    private final String TAG = getClass().getName();
    private TopBarLayout mTopBarView;
    private ListView setLV;
    /**
     * Connection index from the intent, 0 when the extra is absent; every SettingsUtil command on
     * this page targets it.
     */
    protected int connectIndex = 0;
    private String[] setStrArray;
    private String title;//设备名字
    /**
     * Full device number; used both to look up connectDevice and as the key for the version query.
     */
    private String devFullNo;//设备全码
    private SettingAdapter settingAdapter;
    private Device connectDevice;//设备
    private Button cancelBtn;//取消
    private Button checkUpdateBtn;//检查更新

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    /**
     * Shared by the top bar back button and the footer buttons: left and negative both close the
     * page, and positive starts the update check.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_btn:
                case R.id.btn_negative: {
                    backMethod();
                    break;
                }
                case R.id.btn_positive: {
                    createDialog("", false);
                    try {
                        // The stored version loses its first character before the query, e.g.
                        // "V2.1.0" becomes "2.1.0". A null version throws NullPointerException and
                        // an empty one throws StringIndexOutOfBoundsException; both are caught and
                        // only the loading dialog is closed, so no request is sent.
                        WebApiImpl.getInstance().getDeviceUpdate(connectDevice.getVersion().substring(1, connectDevice.getVersion().length()),
                                connectDevice.getDeviceType(), devUpdateListener);
                    } catch (StringIndexOutOfBoundsException | NullPointerException exception) {
                        exception.printStackTrace();
                        dismissDialog();
                    }

                    break;
                }

                default:
                    break;
            }
        }
    };
    /**
     * One row per entry of the string array, built by getSettingList and filled with the version
     * by setData.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();
    /**
     * Version string from the last positive update check; it is written to connectDevice only when
     * the write ends with result 1 in case 41.
     */
    private String newVersionStr = "";

    /**
     * Handles the version query sent in initSettings: it reads deviceVersion from the JSON reply,
     * stores it on connectDevice and refreshes the list on the UI thread. A parse failure is only
     * printed, and the rows keep their old value.
     */
    public ResponseListener devInfoListener = new ResponseListener() {
        @Override
        public void onSuccess(Object response) {
            dismissDialog();
            MyLog.v(response.toString());
            try {
                String deviceVersion = JSON.parseObject(response.toString()).getString("deviceVersion");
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

    /**
     * Each device callback becomes a handler message with fromId as what, paramInt as arg1 and
     * callBackType as arg2, so onHandler takes the callbacks one at a time from the message queue.
     */
    @Override
    public void onNotify(int fromId, int paramInt, int callBackType, Object obj) {
        handler.sendMessage(handler.obtainMessage(fromId, paramInt, callBackType,
                obj));
    }

    /**
     * Update steps in the order the device answers: 21 starts the update, 20 reports download
     * percent, 23 follows the download finish, 24 gives the write total, 25 or 40 report writing,
     * and 41 carries the final result code.
     */
    @Override
    public void onHandler(int fromId, int arg1, int arg2, Object obj) {
        switch (fromId) {
            case 20:// 下载进度
                try {
                    MyLog.e("LOOOG_CAT", "2.下载进度=" + arg1 + "%");
                    if (downloadSuccess) {
                        //已经下载成功后走这个逻辑
                    } else {
                        // Below 100 the next query is scheduled and the bar is updated. At 100 or
                        // above the flag is set first, so later progress messages are ignored, and
                        // then the finish command is sent; its reply arrives as 23.
                        if (100 > arg1) {
                            downloadSuccess = false;
                            // Paces polling to one progress query per second; the query is posted
                            // with a delay so the thread that runs this handler is not blocked.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SettingsUtil.cloudGetDownloadProgramProgress(connectIndex);
                                }
                            }, 1000);
                            downloadDialog(arg1);
                        } else if (100 <= arg1) {
                            downloadSuccess = true;
                            MyLog.e("LOOOG_CAT", "3.下载完成，发送upload_ok命令");
                            SettingsUtil.cloudDownloadProgramFinish(connectIndex);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 23:
                MyLog.e("LOOOG_CAT", "4.收到EX_UPLOAD_OK命令反馈，发送烧写命令");
                SettingsUtil.cloudStartWriteProgram(connectIndex);
                break;
            case 24:// 识别命令后获取识别完成进度
                MyLog.e("LOOOG_CAT", "5.获取烧写进度命令");
                // arg1 here is the write total, e.g. 120. It becomes the seek bar maximum and the
                // threshold that case 25 compares against.
                this.fullWritePro = arg1;
                downloadDialog.dismiss();
                downloadDialog = null;
                // Both references are cleared so that writeDialog(0) builds a new dialog and
                // rebinds seekBar and progressTV to the write layout instead of the download one.
                writeDialog = null;
                writeDialog(0);
                writeSuccess = false;
                // First write progress query; its replies arrive as case 25, which keeps polling
                // until writing is done.
                SettingsUtil.cloudGetWriteProgramProgress(connectIndex);
                break;
            case 40:
                try {
                    MyLog.e("LOOOG_CAT", "8.烧写进度=" + arg1 + "%");
                    // Case 40 ends writing at once, unless writeSuccess is already set: the bar is
                    // shown full, there is a short pause, and then the restart prompt appears.
                    if (writeSuccess) {

                    } else {
                        writeSuccess = true;
                        writeDialog(fullWritePro);
                        Thread.sleep(200);
                        MyLog.e("LOOOG_CAT", "9.烧写完成");
                        writeDialog.dismiss();
                        writeSuccess = true;
                        restartDialog();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case 25:
                try {
                    //查看烧写的进度
                    MyLog.e("LOOOG_CAT", "6.烧写进度=" + arg1 + "%");
                    if (writeSuccess) {
                        //已经写成功之后的逻辑
                    } else {
                        // With fullWritePro 120, an arg1 of 90 shows "90/120" and queries again
                        // after one second. An arg1 of 120 or more shows the full bar, waits 200
                        // ms, closes the dialog and offers a restart.
                        if (arg1 < fullWritePro) {
                            writeSuccess = false;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SettingsUtil.cloudGetWriteProgramProgress(connectIndex);
                                }
                            }, 1000);
                            writeDialog(arg1);
                        } else {
                            writeDialog(fullWritePro);
                            Thread.sleep(200);
                            MyLog.e("LOOOG_CAT", "7.烧写完成");
                            writeDialog.dismiss();
                            writeSuccess = true;
                            restartDialog();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                break;
            case 41:
                //烧写出错，错误值存在arg1中
                MyLog.e("LOOOG_CAT", "10烧写出错，错误值=" + arg1);

                // Any open progress dialog is closed and cleared before the result is reported, so
                // a later update builds fresh ones.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                    downloadDialog = null;
                }
                if (writeDialog != null && writeDialog.isShowing()) {
                    writeDialog.dismiss();
                    writeDialog = null;
                }
                // Result 1 stores the version from the last check on connectDevice. Cat devices
                // also get a success toast, and two seconds later the page returns
                // WHAT_SET_RESULT_CODE and closes. Results 2 and 3 show error toasts, with the
                // code appended for 2; other values only close the dialogs.
                if (1 == arg1) {
                    //否则，烧写完成
                    connectDevice.setVersion(newVersionStr);
                    if (connectDevice.isCatDevice()) {
                        ToastUtil.show(this, R.string.cat_update_success);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(SelfConsts.WHAT_SET_RESULT_CODE);
                                finish();
                            }
                        }, 2000);
                    }
                } else if (2 == arg1) {
                    ToastUtil.show(this, getResources().getString(R.string.dev_update_write_error2) + arg1);
                } else if (3 == arg1) {
                    ToastUtil.show(this, R.string.dev_update_write_error3);
                }
                break;
            case 161:
                // On a connection change, if CallBackSingleCase returns false, every activity
                // except JVMainActivity is popped and handling stops here.
                if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, obj, null, true, null)) {
                    MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                    return;
                }
                break;
            case 21:
                //首先发送升级命令
                dismissDialog();
                MyLog.e("LOOOG_CAT", "1.取消升级回调，发送升级命令");
                // Cleared so that the progress messages of this run are processed rather than
                // skipped.
                downloadSuccess = false;
                SettingsUtil.cloudStartUpdate(connectIndex);
                // Shows the download bar at 0% right away; case 20 moves it forward.
                downloadDialog(0);
                break;
            case 1327:
                SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
                break;
        }
    }

    /**
     * 设置初始化
     */
    @Override
    protected void initSettings() {
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        title = getIntent().getStringExtra("title");
        devFullNo = getIntent().getStringExtra("devFullNo");
        connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);

        setStrArray = getResources().getStringArray(R.array.array_devversion_setting);
        // The loading dialog stays up until devInfoListener answers, whether with success or with
        // an error.
        createDialog("", false);
        WebApiImpl.getInstance().getDeviceVersionInfo(devInfoListener, devFullNo);
    }

    /**
     * 界面初始化
     */
    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
        setLV = (ListView) findViewById(R.id.devsetting_listview);
        // The adapter is bound while settingList is still empty; getSettingList fills that same
        // list object, and setData pushes it to the adapter again.
        settingAdapter = new SettingAdapter(JVDevVersionActivity.this, false);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);

        setLV.setOnItemClickListener(mOnItemClickListener);

        // The cancel and check-update buttons sit in a footer view inflated from a separate
        // layout, so they scroll with the list rows.
        LinearLayout buttonLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_button_layout, null);
        cancelBtn = (Button) buttonLayout.findViewById(R.id.btn_negative);
        checkUpdateBtn = (Button) buttonLayout.findViewById(R.id.btn_positive);
        cancelBtn.setOnClickListener(mOnClickListener);
        checkUpdateBtn.setOnClickListener(mOnClickListener);
        cancelBtn.setText(R.string.cancel);
        checkUpdateBtn.setText(R.string.check_update);

        setLV.addFooterView(buttonLayout);

        // Must run before setData, which only writes into rows that already exist; if the array is
        // missing or empty, the list stays empty.
        getSettingList();

        setData();
    }


    @Override
    protected void doWhenHome() {

    }

    /**
     * 获取设备要设置的菜单列表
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
            // The row id is the array index and the title is the array text; the other fields
            // start blank or zero.
            Setting s = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
            settingList.add(s);
        }
    }

    /**
     * Sets the device version as the value of every row, then rebinds the adapter so the list
     * redraws. Called once when the UI is set up and again when the version query returns.
     */
    public void setData() {
        for (int i = 0; i < settingList.size(); i++) {
            settingList.get(i).setStringValue(connectDevice.getVersion());
        }

        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * description：显示有新版本提示框
     */
    public void updateInfoDialog(String log) {
        // The dialog is built once; its message is set again on every call.
        if (devUpdateDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(JVDevVersionActivity.this);
            builder.setTitle(R.string.has_update);
            builder.setMessage(getResources().getString(R.string.newest_content) + "\n" + log);
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(getResources().getString(R.string.update),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            createDialog("", false);
                            AnalysisUtil.analysisClickEvent(JVDevVersionActivity.this,
                                    "IpcUpdateNow", "IpcUpdateNow");
                            // The positive button sends the cancel-update command. The device's
                            // reply arrives as fromId 21, whose handler then sends the
                            // start-update command and opens the download bar.
                            SettingsUtil.cloudCancelUpdate(JVDevVersionActivity.this.connectIndex);
                            dialog.dismiss();
                        }
                    });
            devUpdateDialog = builder.create();
            TextView tv = (TextView) devUpdateDialog.findViewById(R.id.tv_message);
            tv.setTextSize(14);
        }
        ((TextView) devUpdateDialog.findViewById(R.id.tv_message))
                .setText(getResources().getString(R.string.newest_content) + "\n" + log);
        devUpdateDialog.show();
    }

    /**
     * Handles the update check. When refresh is true, it keeps the reply's version in
     * newVersionStr and shows the log in the update dialog on the UI thread; otherwise it reports
     * that the device is already on the newest version. A reply without refresh fails on unboxing,
     * lands in the catch and shows nothing.
     */
    public ResponseListener devUpdateListener = new ResponseListener() {
        @Override
        public void onSuccess(Object response) {
            dismissDialog();
            MyLog.v(response.toString());
            try {
                final JSONObject jsonObject = JSON.parseObject(response.toString());
                if (jsonObject.getBoolean("refresh")) {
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            // A failed request closes the loading dialog and then shows a check-failed toast.
            ToastUtil.show(JVDevVersionActivity.this, R.string.check_update_failed);
        }
    };

    /**
     * 升级的时候需要写对话框
     */
    private CustomDialog downloadDialog = null;
    private CustomDialog writeDialog = null;
    /**
     * Shared by the download and write dialogs. Whichever dialog was built last owns these views,
     * so building one rebinds the bar and text that the other updates.
     */
    private SeekBar seekBar = null;
    private TextView progressTV = null;
    private boolean downloadSuccess = false;//下载成功
    private boolean writeSuccess = false;//烧写成功
    /**
     * Maximum of the write bar, set by case 24; progressTV shows the current value out of it.
     */
    private int fullWritePro = 0;//烧写进度条总进度

    /**
     * description：下载进度条
     */
    public void downloadDialog(int value) {
        // Closes the loading spinner from createDialog so that only the progress bar is shown.
        dismissDialog();
        if (downloadDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(
                    JVDevVersionActivity.this);
            RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.dialog_progress, null);
            TextView tipTV = (TextView) layout.findViewById(R.id.tip_textview);
            tipTV.setVisibility(View.GONE);
            seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setEnabled(false);
            progressTV = (TextView) layout.findViewById(R.id.progress_textview);
            builder.setTitle(R.string.dev_update_downloading);
            builder.setContentView(layout);
            downloadDialog = builder.create();
        }
        // Not cancelable, so the user cannot dismiss it while the device is downloading.
        downloadDialog.setCancelable(false);
        // Download progress is always on a 0 to 100 scale; e.g. a value of 37 shows a bar at 37
        // and the text "37%".
        seekBar.setMax(100);
        seekBar.setProgress(value);
        progressTV.setText(value + "%");
        downloadDialog.show();
    }

    /**
     * description：写进度条
     */
    public void writeDialog(int value) {
        if (writeDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(
                    JVDevVersionActivity.this);
            RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.dialog_progress, null);
            TextView tipTV = (TextView) layout.findViewById(R.id.tip_textview);
            // Unlike the download bar, the write dialog shows the tip text.
            tipTV.setVisibility(View.VISIBLE);
            seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
            seekBar.setEnabled(false);
            progressTV = (TextView) layout.findViewById(R.id.progress_textview);
            builder.setTitle(R.string.dev_update_writing);
            builder.setContentView(layout);
            writeDialog = builder.create();
        }
        writeDialog.setCancelable(false);
        // E.g. with fullWritePro 120 and a value of 30, the bar is a quarter full and labelled
        // "30/120".
        seekBar.setMax(fullWritePro);
        seekBar.setProgress(value);
        progressTV.setText(value + "/" + fullWritePro);
        writeDialog.show();
    }


    private CustomDialog restartDialog = null;

    /**
     * description：烧写完成，是否重启的对话框
     */
    public void restartDialog() {
        // Built once and reused for later completions.
        if (restartDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(JVDevVersionActivity.this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.dev_update_success);
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(getResources().getString(R.string.restart),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            // The restart command goes to the same connection index; the cancel
                            // button only closes the prompt.
                            SettingsUtil.restartDevice(JVDevVersionActivity.this.connectIndex, 0, null, null, null);
                            dialog.dismiss();
                        }
                    });
            restartDialog = builder.create();
        }
        restartDialog.show();
    }

    /**
     * Built on first use by updateInfoDialog and kept for later checks.
     */
    private CustomDialog devUpdateDialog = null;

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }

    /**
     * The back key, the top bar back button and the footer cancel button all come here and simply
     * finish the page, without the result code that the cat-device success path sets.
     */
    private void backMethod() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }
}
