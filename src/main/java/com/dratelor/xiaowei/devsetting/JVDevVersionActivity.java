/*
 * Shows a connected device's type and firmware version in a list, asks the web API whether newer
 * firmware exists, and then runs the upgrade as a chain of device commands with progress dialogs.
 * initSettings reads the intent extras and starts the version request, and initUi builds the rows
 * and footer buttons. devInfoListener writes the returned version onto connectDevice and redraws
 * the rows. The check-update button leads to devUpdateListener and then updateInfoDialog.
 * Accepting the update sends a cancel command, and each later device reply, dispatched in
 * onHandler by extend_type, sends the next command. downloadSuccess, writeSuccess, fullWritePro
 * and the shared seekBar and progressTV carry state between those replies.
 */
package com.dratelor.xiaowei.devsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;

public class JVDevVersionActivity extends BaseActivity {
    private final String TAG = getClass().getName();

    /**
     * Read from the intent in initSettings, defaulting to 0 when the extra is absent, and passed
     * to every PlayUtil command in this class to address the device connection.
     */
    protected int connectIndex = 0;// 连接次序

    private ListView setLV;
    private SettingAdapter settingAdapter;
    private Button cancelBtn, checkUpdateBtn;

    private String title;
    /**
     * Used both to look up connectDevice through PlayUtil and as the device key in the web version
     * request.
     */
    private String devFullNo;
    /**
     * The shared Device whose version is overwritten by the version request and again after a
     * successful burn; setData reads its type and version for the list rows.
     */
    private Device connectDevice;

    private TopBarLayout mTopBarView;

    @Override
    protected void initSettings() {
        // initUi reads title and setStrArray, so this method has to run before initUi or the top
        // bar and rows come up empty.
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        title = getIntent().getStringExtra("title");
        devFullNo = getIntent().getStringExtra("devFullNo");
        connectDevice = PlayUtil.getDeviceByNum(devFullNo);
        // One list row is created per entry of this array; setData fills only the first two rows.
        setStrArray = getResources().getStringArray(
                R.array.array_devversion_setting);

        //获取设备版本信息
        createDialog("", false);
        // The answer arrives in devInfoListener, whose success and error paths both dismiss the
        // waiting dialog shown just above.
        WebApiImpl.getInstance()
                .getDeviceVersionInfo(devInfoListener, devFullNo);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);

        mTopBarView = getTopBarView();
        // Registers mOnClickListener for the top bar, so its left button is handled by the same
        // switch as the footer buttons.
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(this, false);
        // settingList is still empty here; getSettingList fills it below, and setData binds it to
        // the adapter again.
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The bottom buttons are inflated on their own and added as a list footer, so they sit
        // after the last row and scroll with the list.
        LinearLayout bottomBtnLayout = (LinearLayout) inflater.inflate(
                R.layout.bottom_button_layout, null);
        cancelBtn = (Button) bottomBtnLayout.findViewById(R.id.btn_negative);
        checkUpdateBtn = (Button) bottomBtnLayout
                .findViewById(R.id.btn_positive);
        cancelBtn.setOnClickListener(mOnClickListener);
        checkUpdateBtn.setOnClickListener(mOnClickListener);
        cancelBtn.setText(R.string.cancel);
        checkUpdateBtn.setText(R.string.check_update);

        setLV.addFooterView(bottomBtnLayout);
        // Must come before setData, because setData writes into rows 0 and 1 of the list built
        // here.
        getSettingList();

        setData();
    }

    /**
     * Rows are display-only: a tap on a row has no effect.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    };

    OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Check update: needs a known version, which comes either from connectDevice as
                // found or from the version request.
                case R.id.btn_positive:
                    //检测更新
                    if (TextUtils.isEmpty(connectDevice.getVersion())) {
                        break;
                    }
                    createDialog("", false);
                    // The first character of the version is stripped before sending; for example
                    // "V1.2.3" is sent as "1.2.3". The reply is handled by devUpdateListener.
                    WebApiImpl.getInstance()
                            .getDeviceUpdate(
                                    connectDevice.getVersion().substring(1,
                                            connectDevice.getVersion().length()),
                                    connectDevice.getDeviceType(), devUpdateListener);
                    break;
                // The top-bar back button and the footer cancel button both simply close the
                // screen.
                case R.id.left_btn:
                case R.id.btn_negative:
                    backMethod();
                    break;
            }
        }
    };

    @Override
    protected void saveSettings() {
    }

    /**
     * Initialised at declaration, so the null check in getSettingList only matters if the field is
     * ever set to null.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();
    private String[] setStrArray;

    /**
     * Holds the version offered by the last successful update check, and is copied onto
     * connectDevice only when the burn reports result 1.
     */
    private String newVersionStr = "";

    /**
     * Rebuilds the rows from scratch, one Setting per label with the label's index as its first
     * argument. An empty or missing label array leaves the list empty.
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
     * Row 0 shows the device type and row 1 the version. Any further rows keep their empty value,
     * and a list with fewer rows simply gets fewer values. The adapter is re-set and notified so
     * the ListView redraws. This runs from initUi and again on the UI thread after the version
     * request succeeds.
     */
    public void setData() {
        for (int i = 0; i < settingList.size(); i++) {
            if (i == 0) {
                settingList.get(i).setStringValue(connectDevice.getDeviceType());
            } else if (1 == i) {
                settingList.get(i).setStringValue(connectDevice.getVersion());
            }
        }
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * On success, reads "deviceVersion" from the JSON reply. For example {"deviceVersion":"V2.0"}
     * makes row 1 show V2.0. A reply that fails to parse is only printed, and the list keeps the
     * earlier version.
     */
    public ResponseListener devInfoListener = new ResponseListener() {

        @Override
        public void onSuccess(final Object jsonData) {
            dismissDialog();
            MyLog.v(jsonData.toString());

            try {
                String devVersion = JSON.parseObject(jsonData.toString())
                        .getString("deviceVersion");
                connectDevice.setVersion(devVersion);
                // The reply may come off the UI thread, so the list update is posted to the UI
                // thread.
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
            // A failed request only closes the waiting dialog; the row keeps whatever version the
            // device already had.
            dismissDialog();
        }
    };

    /**
     * Handles the update check. A true "refresh" stores the offered version and shows the change
     * log in a dialog on the UI thread, while a false value shows the already-newest toast. For
     * example {"refresh":true,"log":"fixes","version":"V2.1"} offers V2.1 with the text "fixes".
     */
    public ResponseListener devUpdateListener = new ResponseListener() {

        @Override
        public void onSuccess(final Object jsonData) {
            dismissDialog();
            MyLog.v(jsonData.toString());

            try {
                JSONObject updateObj = JSON.parseObject(jsonData.toString());
                boolean refresh = updateObj.getBoolean("refresh");
                if (refresh) {
                    final String updateInfo = updateObj.getString("log");
                    // Saved so that a burn result of 1 can write this version onto the device
                    // later.
                    newVersionStr = updateObj.getString("version");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            updateInfoDialog(updateInfo);
                        }
                    });

                } else {
                    ToastUtil.show(JVDevVersionActivity.this,
                            R.string.already_newest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            // A network or server failure shows the check-failed toast.
            ToastUtil.show(JVDevVersionActivity.this,
                    R.string.check_update_failed);
        }
    };

    /**
     * The positive button starts the upgrade chain. The first device reply, handled in onHandler
     * as extend_type 2, sends the real update command.
     */
    public void updateInfoDialog(String updateInfo) {
        // Built only on the first call. Later calls reuse this dialog and refresh its message
        // with the latest log text.
        if (devUpdateDialog == null) {
            CustomDialog.Builder updateInfoBuilder = new CustomDialog.Builder(
                    this);
            updateInfoBuilder.setTitle(R.string.has_update);
            updateInfoBuilder.setMessage(getResources().getString(
                    R.string.newest_content)
                    + "\n" + updateInfo);
            updateInfoBuilder
                    .setNegativeButton(
                            getResources().getString(R.string.cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
            updateInfoBuilder
                    .setPositiveButton(
                            getResources().getString(R.string.update),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The waiting dialog opened here stays up until the cancel
                                    // reply arrives, at which point downloadDialog dismisses it.
                                    createDialog("", false);
                                    AnalysisUtil
                                            .analysisClickEvent(
                                                    JVDevVersionActivity.this,
                                                    "IpcUpdateNow",
                                                    "IpcUpdateNow");
                                    // 先取消升级，收到回调后再发送升级命令
                                    PlayUtil.sendCancelUpdateCmd(connectIndex);
                                    dialog.dismiss();
                                }
                            });
            // The message text size is changed only once, when the dialog is first created.
            devUpdateDialog = updateInfoBuilder.create();
            ((TextView) devUpdateDialog.findViewById(R.id.tv_message))
                    .setTextSize(14);
        }
        ((TextView) devUpdateDialog.findViewById(R.id.tv_message))
                .setText(getResources().getString(R.string.newest_content)
                        + "\n" + updateInfo);
        devUpdateDialog.show();
    }

    @Override
    public void onHandler(int iCmd, final int iParam1, int iParam2, Object obj) {
        // Switches on the command code. The two cases handled are commented with their meanings,
        // and all other codes are ignored.
        switch (iCmd) {
            case 161:// 连接状态改变
                // When the connection-change callback returns false, the screen sets result 4613
                // and closes.
                if (!PlayCallBack.connectChangeCallBack(this, iParam2, obj,
                        null)) {
                    setResult(4613);
                    finish();
                }
                break;
            case 165: {// 文本数据
                Log.i("LOOOG_CAT", "CALL_TEXT_DATA: " + iCmd + ", " + iParam1
                        + ", " + iParam2 + ", " + obj);

                // Here only the sub-codes 82 and 81 are acted on. 82 requests all setting data,
                // and 81 carries the JSON upgrade messages.
                switch (iParam2) {
                    case 82:
                        PlayUtil.requesAllSettingData(connectIndex);
                        break;
                    case 81: {
                        Log.i("LOOOG_CAT", "CALL_TEXT_DATA: " + iCmd + ", "
                                + iParam1 + ", " + iParam2 + ", " + obj);

                        String allStr = obj.toString();
                        try {

                            org.json.JSONObject dataObj = new org.json.JSONObject(
                                    allStr);
                            // The value is discarded, but a reply without "flag" throws here. The
                            // catch below then skips the whole message.
                            dataObj.getInt("flag");
                            MyLog.e("LOOOG_CAT", "--allstr:" + allStr);
                            // The upgrade moves through extend_type 2, 4, 3, 5, then 6 or 7, and
                            // finally 8. Each reply sends the command that produces the next one,
                            // as the step logs show.
                            switch (dataObj.getInt("extend_type")) {
                                case 2://1.取消升级回调，发送升级命令
                                    MyLog.e("LOOOG_CAT",
                                            "1.取消升级回调，发送升级命令");
                                    // Cleared so that progress replies from this new run are acted
                                    // on again.
                                    downloadSuccess = false;
                                    PlayUtil.sendUpdateCmd(connectIndex);
                                    // Shows the download dialog at 0%, which also closes the
                                    // waiting dialog opened by the update button.
                                    downloadDialog(0);

                                    break;

                                case 4://2.下载进度
                                    // extend_arg2 is the download percentage. For example, 40
                                    // shows 40% and schedules another poll. A value of 100 or more
                                    // sets downloadSuccess, sends upload-ok and stops polling.
                                    // Once downloadSuccess is set, later progress replies are
                                    // ignored.
                                    int downloadProcess = dataObj
                                            .getInt("extend_arg2");
                                    MyLog.e("LOOOG_CAT", "2.下载进度=" + downloadProcess + "%");

                                    if (!downloadSuccess) {
                                        if (100 > downloadProcess) {
                                            downloadSuccess = false;
                                            // Asks for the next progress value one second later
                                            // through the handler; each reply below 100 triggers
                                            // exactly one new request.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    PlayUtil.getDownloadProcess(connectIndex);
                                                }
                                            }, 1000);
                                            downloadDialog(downloadProcess);
                                        } else if (100 <= downloadProcess) {
                                            downloadSuccess = true;
                                            MyLog.e("LOOOG_CAT",
                                                    "3.下载完成，发送upload_ok命令");
                                            // The device's acknowledgement of this command comes
                                            // back as extend_type 3.
                                            PlayUtil.sendUploadOKCmd(connectIndex);
                                        }
                                    }
                                    break;
                                case 3://4.收到EX_UPLOAD_OK命令反馈，发送烧写命令
                                    MyLog.e("LOOOG_CAT", "4.收到EX_UPLOAD_OK命令反馈，发送烧写命令");
                                    // The reply to the write command is extend_type 5, which
                                    // carries the maximum write progress.
                                    PlayUtil.sendWriteCmd(connectIndex);
                                    break;
                                case 5://5.烧写最大值
                                    MyLog.e("LOOOG_CAT", "5.获取烧写进度命令");
                                    // extend_arg2 becomes fullWritePro. writeDialog uses it as the
                                    // bar maximum and in the text, so it has to be set before
                                    // writeDialog(0). downloadDialog was built at extend_type 2,
                                    // so it exists when a normal sequence reaches this step.
                                    fullWritePro = dataObj.getInt("extend_arg2");
                                    downloadDialog.dismiss();

                                    writeDialog(0);
                                    // Reset before the first poll so that the extend_type 6 and 7
                                    // replies of this run are handled.
                                    writeSuccess = false;
                                    PlayUtil.getWriteProcess(connectIndex);
                                    break;
                                case 6://6.设备烧写进度
                                    // extend_arg1 is compared against fullWritePro. With
                                    // fullWritePro 200, a reply of 150 shows "150/200" and polls
                                    // again one second later. A reply of 200 shows "200/200",
                                    // closes the dialog and offers a restart.
                                    int writeProcess = dataObj
                                            .getInt("extend_arg1");
                                    MyLog.e("LOOOG_CAT", "6.烧写进度=" + writeProcess + "%");

                                    if (!writeSuccess) {
                                        if (writeProcess < fullWritePro) {
                                            writeSuccess = false;
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    PlayUtil.getWriteProcess(connectIndex);
                                                }
                                            }, 1000);
                                            writeDialog(writeProcess);
                                        } else {
                                            writeDialog(fullWritePro);
                                            // Blocks this thread for 200 ms between showing the
                                            // full bar and dismissing the dialog. An interruption
                                            // ends up in the catch below.
                                            Thread.sleep(200);
                                            MyLog.e("LOOOG_CAT", "7.烧写完成");
                                            writeDialog.dismiss();
                                            writeSuccess = true;
                                            restartDialog();
                                        }
                                    }
                                    break;
                                case 7://7.设备烧写完成
                                    int endProcess = dataObj.getInt("extend_arg1");
                                    MyLog.e("LOOOG_CAT", "8.烧写进度=" + endProcess + "%");
                                    // Finishes the write step only if extend_type 6 has not
                                    // already done so, so the completion and restart prompt run at
                                    // most once per run.
                                    if (!writeSuccess) {
                                        writeSuccess = true;
                                        writeDialog(fullWritePro);
                                        Thread.sleep(200);
                                        MyLog.e("LOOOG_CAT", "9.烧写完成");
                                        writeDialog.dismiss();
                                        writeSuccess = true;
                                        restartDialog();
                                    }
                                    break;
                                case 8://8.烧写结果
                                    // extend_arg1 is the burn result. Both progress dialogs are
                                    // dismissed and set to null so that a later upgrade builds
                                    // fresh ones. Result 1 records newVersionStr on the device,
                                    // and for a cat device it also shows a toast, then sets result
                                    // 4613 and closes after two seconds. Result 2 shows an error
                                    // with the code appended, result 3 shows another error
                                    // message, and other values show nothing.
                                    int burnResult = dataObj.getInt("extend_arg1");
                                    MyLog.e("LOOOG_CAT", "10烧写出错，错误值=" + burnResult);
                                    if (null != downloadDialog) {
                                        downloadDialog.dismiss();
                                        downloadDialog = null;
                                    }
                                    if (null != writeDialog) {
                                        writeDialog.dismiss();
                                        writeDialog = null;
                                    }
                                    if (1 == burnResult) {
                                        // The list is not redrawn here, so row 1 keeps showing the
                                        // old version while this screen stays open.
                                        connectDevice
                                                .setVersion(newVersionStr);
                                        if (connectDevice.isCatDevice()){
                                            ToastUtil.show(this,
                                                    R.string.cat_update_success);
                                            handler.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    setResult(4613);
                                                    finish();
                                                }
                                            }, 2000);
                                        }
                                    } else if (2 == burnResult) {
                                        ToastUtil.show(
                                                this,
                                                getResources()
                                                        .getString(
                                                                R.string.dev_update_write_error2)
                                                        + burnResult);
                                    } else if (3 == burnResult) {
                                        ToastUtil.show(this,
                                                R.string.dev_update_write_error3);
                                    }
                                    break;
                                default:
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNotify(int iCmd, int iParam1, int iParam2, Object obj) {
        // Packs all four callback values into a message on the handler, so the work runs on the
        // handler's thread rather than the caller's. Each message carries the same four values
        // that onHandler takes.
        handler.sendMessage(handler.obtainMessage(iCmd, iParam1, iParam2, obj));
    }

    private CustomDialog downloadDialog = null;
    private CustomDialog writeDialog = null;
    /**
     * Shared by both progress dialogs and reassigned whenever either dialog is first built, so
     * they always point at the widgets of the most recently built dialog.
     */
    private SeekBar seekBar = null;
    private TextView progressTV = null;
    /**
     * Set once the download reaches 100%. While it is true, further download-progress replies are
     * ignored.
     */
    private boolean downloadSuccess = false;
    /**
     * Set once writing completes. While it is true, later extend_type 6 and 7 replies are ignored.
     */
    private boolean writeSuccess = false;
    /**
     * The write maximum from the extend_type 5 reply. It stays 0 until that reply arrives.
     */
    private int fullWritePro = 0;

    /**
     * Closes the waiting dialog, builds the download dialog once with its tip hidden and the bar
     * disabled, then shows the value against a maximum of 100. For example, 37 shows the bar at 37
     * and the text "37%".
     */
    public void downloadDialog(int value) {

        dismissDialog();

        if (null == downloadDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout progess_layout = (RelativeLayout) inflater.inflate(
                    R.layout.dialog_progress, null);

            TextView tipTV = (TextView) progess_layout.findViewById(R.id.tip_textview);
            tipTV.setVisibility(View.GONE);

            seekBar = (SeekBar) progess_layout.findViewById(R.id.seekbar);
            // The bar is display-only: listeners are removed and it is disabled, so the user
            // cannot drag it.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setEnabled(false);
            progressTV = (TextView) progess_layout .findViewById(R.id.progress_textview);

            builder.setTitle(R.string.dev_update_downloading);
            builder.setContentView(progess_layout);
            downloadDialog = builder.create();

        }
        // Made non-cancelable so the user cannot close the dialog while the download is running.
        downloadDialog.setCancelable(false);
        seekBar.setMax(100);
        seekBar.setProgress(value);
        progressTV.setText(value + "%");
        downloadDialog.show();
    }

    /**
     * Builds the write dialog once, with the tip visible, and scales the bar to fullWritePro. For
     * example, a value of 50 with fullWritePro 200 shows "50/200". Unlike downloadDialog, it does
     * not close the waiting dialog.
     */
    public void writeDialog(int value) {

        if (null == writeDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout progess_layout = (RelativeLayout) inflater.inflate(
                    R.layout.dialog_progress, null);
            TextView tipTV = (TextView) progess_layout.findViewById(R.id.tip_textview);
            tipTV.setVisibility(View.VISIBLE);

            seekBar = (SeekBar) progess_layout.findViewById(R.id.seekbar);
            seekBar.setEnabled(false);
            progressTV = (TextView) progess_layout .findViewById(R.id.progress_textview);

            builder.setTitle(R.string.dev_update_writing);
            builder.setContentView(progess_layout);
            writeDialog = builder.create();

        }
        writeDialog.setCancelable(false);
        seekBar.setMax(fullWritePro);
        seekBar.setProgress(value);
        progressTV.setText(value + "/" + fullWritePro);
        writeDialog.show();
    }

    private CustomDialog restartDialog = null;

    /**
     * Built once and reused. The restart button asks the device on connectIndex to reboot, and
     * cancel only closes the prompt.
     */
    public void restartDialog() {
        if (null == restartDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.dev_update_success);
            builder.setNegativeButton(
                    getResources().getString(R.string.cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(
                    getResources().getString(R.string.restart),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            PlayUtil.reBootDevice(connectIndex);
                            dialog.dismiss();
                        }
                    });
            restartDialog = builder.create();
        }

        restartDialog.show();
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and both back buttons on screen all end in backMethod.
        backMethod();
    }

    private void backMethod() {
        finish();
    }

    /**
     * Created lazily by updateInfoDialog and null until the first update is offered.
     */
    private CustomDialog devUpdateDialog = null;

}
