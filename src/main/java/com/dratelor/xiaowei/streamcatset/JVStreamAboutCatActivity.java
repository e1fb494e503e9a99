/*
 * Builds a settings screen for a streaming cat-eye device and runs its firmware upgrade.
 * initSettings reads the intent extras and cached stream data, builds the Setting rows, and asks
 * the web API for the current device version. Tapping a row opens a confirmation dialog that sends
 * a restart, reset, password or shutdown command through SettingsUtil. Device replies arrive in
 * onNotify and are reposted to the handler. onHandler then moves the upgrade forward: request the
 * update, start the download, poll progress on background threads, request the write, start the
 * write, and disconnect. The fields downloadSuccess and downloadRound are shared between the UI
 * thread and the polling threads so that stale polling stops.
 */
package com.dratelor.xiaowei.streamcatset;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;

import java.util.ArrayList;

/**
 * 猫眼设置页
 * @ClassName: JVStreamAboutCatActivity
 */
public class JVStreamAboutCatActivity extends StreamBaseActivity{


    private final String TAG = this.getClass().getName();

    private TopBarLayout mTopBarView; // 标题栏
    private String[] setStrArray;

    private ListView setLV;
    private SettingAdapter settingAdapter;

    private int[] imgId = new int[]{
            R.drawable.icon_set_restart,
            R.drawable.icon_set_editdev,
            R.drawable.icon_set_reset,
            R.drawable.icon_set_editdev,
            R.drawable.icon_set_editdev};

    /**
     * Channel index read from the "connectIndex" extra, defaulting to 0. It is passed to every
     * SettingsUtil command and to FunctionUtil.disconnect, so all commands here go to that one
     * connection.
     */
    private int connectIndex = 0;
    private String title;
    private Device connectDevice;

    /**
     * Starts as the cached Device version and is replaced when devInfoListener gets a reply.
     * catInfoDialog prefers this value over the "Version" entry of jsonData whenever it is
     * non-empty.
     */
    private String devVersion;
    private String catInfoStr;// 猫眼基本信息
    private JSONObject jsonData;// 猫眼相关信息
    private CustomDialog downloadDialog = null;// 下载弹框
    private CustomDialog writeDialog = null;// 写入弹框
    private CustomDialog firmUpDialog = null;// 升级异常弹框
    private SeekBar seekBar = null;//进度条
    private TextView progressTV = null;//进度条文本
    /**
     * Volatile because the UI thread writes it (progress case, cancel button, freeMe) while the
     * polling threads read it between their sleeps.
     */
    private volatile boolean downloadSuccess = false;
    /**
     * Raised by one on each accepted start-download reply. A polling thread keeps the round it was
     * started for and stops once this field differs. Example: chain 1 is sleeping, a second
     * download starts and the field becomes 2, so chain 1 sees 1 != 2 and returns, leaving only
     * chain 2 polling.
     */
    private volatile int downloadRound = 0;
    private String newVersionStr = "";//最新版本号
    /**
     * Created together with the password dialog and read again in the password-change reply, so
     * the web record receives the same text that was sent to the device.
     */
    private EditText passwordET = null;
    private CustomDialog editPassDialog = null;
    private int progress = 0;
    /**
     * The same list instance is given to the adapter, so clearing and refilling it changes what
     * the ListView shows. Each row keeps its string-array index, which the click listener switches
     * on.
     */
    private ArrayList<Setting> settingList = new ArrayList<>();

    private String devFullNo;
    private String deviceType;

    /**
     * Handles the device reply codes that the upgrade and password flows depend on. Every message,
     * handled here or not, is still passed to super afterwards, so the base activity sees the full
     * stream.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        MyLog.e("LOOOG_STREAM_CAT", "what:" + what + "; arg1:" + arg1 + "; arg2:" + arg2 + "; obj:" + obj);
        switch (what) {
            case 19:// 请求设备升级回调
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--" + "请求设备升级回调" + "result=" + arg2);
                // arg2 of 0 means the device accepted the upgrade request, so downloading starts
                // at once. Any other value shows the device's text from obj in a dialog titled
                // with the first row's name.
                if (arg2 == 0) {
                    //开启猫眼下载升级文件
                    SettingsUtil.streamStartDownloadProgram(connectIndex);
                } else {
                    dismissDialog();
                    CustomDialog dialog = new CustomDialog.Builder(this)
                            .setTitle(settingList.get(0).getName())
                            .setMessage(obj.toString())
                            .setPositiveButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                    dialog.show();
                }
                break;
            case 20:// 设备开始下载升级文件回调
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--" + "收到设备开始下载升级文件回调result=" + arg2);
                dismissDialog();
                // downloadSuccess is cleared before the round is raised and polling starts. If it
                // stayed true from an earlier completion or cancel, the new polling thread would
                // return at its first check and no progress would ever be requested.
                if (arg2 == 0) {
                    downloadSuccess = false;
                    downloadRound++;
                    downloadDialog(0);
                    getUpdateProgress();
                } else {
                    ToastUtil.show(this, obj.toString());
                }
                break;
            case 22:// 猫眼下载文件进度
                // Once completion or cancel has set the flag, later progress messages are dropped.
                // This means the write request below goes out only once per download.
                if (downloadSuccess) {
                    return;
                }
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--" + "收到升级进度 " + arg1);
                // Any value of 100 or more counts as finished. Example: arg1 100 closes the
                // progress dialog and asks the device to start writing, while arg1 57 only redraws
                // the dialog at 57%.
                if (arg1 >= 100) {// 下载完成
                    // 下载完成关闭弹框
                    downloadSuccess = true;
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    // 发送开始写入指令
                    SettingsUtil.streamRequestWriteProgram(connectIndex);
                } else {
                    downloadDialog(arg1);
                }
                break;
            case SelfConsts.WHAT_ON_SCREEN_OFF:
                // When the screen turns off, the activity finishes only if the download dialog has
                // been created and is not showing. With no dialog yet (null) or with a download on
                // screen, the activity stays.
                if (downloadDialog != null && (!downloadDialog.isShowing())) {
                    backMethod();
                }
                break;
            case 24:// 猫眼烧写回调
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--" + "烧写 param=" + arg1);
                dismissDialog();
                // arg2 of 0 means the write can begin. Otherwise arg1 carries the error code that
                // firmUpDialog turns into a message.
                if (arg2 == 0) {
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--" + "开始烧写，升级过程结束");
                    createDialog(R.string.cat_update_success, false);
                    // 通知设备升级
                    SettingsUtil.streamNotifyDeviceUpdate(devFullNo);
                    SettingsUtil.streamStartWriteProgram(connectIndex);
                    // 5s后
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 关闭dialog
                            dismissDialog();
                            handler.sendMessage(handler.obtainMessage(161, connectIndex, JVStreamConst.ARG2_CCONNECTTYPE_DISCONNE,
                                    null));
                        }
                    }, 5 * 1000);
                } else {
                    firmUpDialog(arg1);
                }
                break;
            case 18:// 修改密码回调
                dismissDialog();
                // The device has changed its password, so the web record is now updated with user
                // "admin" and the text still in passwordET. modifiedlistener reports the outcome.
                if (arg2 == 0) {// 成功
                    ToastUtil.show(this, getString(R.string.edit_success));
                    WebApiImpl.getInstance().modifyDevice(devFullNo, "admin", passwordET.getText().toString(), modifiedlistener);
                } else {
                    ToastUtil.show(this, getString(R.string.edit_failed));
                }
                break;
            case 21:
                // Closes both the waiting dialog and the download progress dialog.
                dismissDialog();
                if (null != downloadDialog) {
                    downloadDialog.dismiss();
                }
                break;
        }
        super.onHandler(what, arg1, arg2, obj);
    }

    /**
     * 烧写异常提示
     * @param catNotUpdate 烧写返回值 -1、-2、-3，其他为未知错误
     */
    private void firmUpDialog(int catNotUpdate) {
        String msg = "";
        switch (catNotUpdate) {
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
        if (firmUpDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(getString(R.string.dev_update_write_error2));
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            firmUpDialog = builder.create();
        }
        ((TextView) firmUpDialog.findViewById(R.id.tv_message)).setText(msg);

        firmUpDialog.show();
    }
    /**
     * Starts a polling chain tied to the download round that is current at the time of the call.
     */
    private void getUpdateProgress() {
        getUpdateProgress(downloadRound);
    }

    /**
     * Each thread checks the stop conditions, sleeps, checks them again, and only then sends one
     * progress request. The second check means a cancel or a new round that arrives during the 3 s
     * sleep causes no further request.
     */
    private void getUpdateProgress(final int round) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // downloadSuccess and a change of downloadRound stop this polling chain. The flag is
                // set on completion, on cancel and in freeMe. The field progress is not assigned anywhere
                // in this class, so the progress test further down does not end the loop.
                if (downloadSuccess || round != downloadRound) {
                    return;
                }
                SystemClock.sleep(3 * 1000);
                if (downloadSuccess || round != downloadRound) {
                    return;
                }
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(JVStreamAboutCatActivity.this, getLocalClassName() + "--" + "获取下载进度:" + progress);
                }
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--" + "获取下载进度:" + progress);
                // 获取下载进度
                SettingsUtil.streamGetDownloadProgramProgress(connectIndex);
                // Each round starts a new thread rather than looping in place. So there is one
                // request about every 3 s until downloadSuccess turns true or a new download starts.
                if (progress < 100 && (!downloadSuccess) && round == downloadRound) {
                    getUpdateProgress(round);
                }
            }
        }).start();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        setStrArray = getResources().getStringArray(R.array.array_cat_info_new);
        setTipsStrArray = getResources().getStringArray(R.array.array_cat_info_tips_new);
        mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
        title = getIntent().getStringExtra("title");
        devFullNo = getIntent().getStringExtra("devFullNo");
        connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);
        deviceType = getIntent().getStringExtra("deviceType");
        devVersion = connectDevice.getVersion();
        jsonData = StreamBean.getStreamData();
        getSettingList();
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
    }


    /**
     * 整装设备设置列表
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
            Setting set = null;
            if (i == 2 && connectDevice.getUser().equals("vendoruser")){
                continue;
            }
            if (i == 3){
                // 该项不显示
            } else {
                set = new Setting(i, setStrArray[i], "", 2, false, 0, "", -1);
                set.setStringTips(setTipsStrArray[i]);
                settingList.add(set);
            }
        }
    }

    /**
     * Handles only the top bar's left button, which leaves the screen through backMethod.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() { // 监听器

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    backMethod();
                    break;
            }
        }
    };

    @Override
    protected void freeMe() {
        if (firmUpDialog != null) {
            firmUpDialog.dismiss();
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        // Setting the flag stops the polling thread and makes case 22 ignore late progress
        // messages. The connection is the opening screen's, so it stays open.
        downloadSuccess = true;
    }

    @Override
    protected void doWhenHome() {
        backMethod();
    }

    /**
     * The one exit used by the back button, the back key, Home and screen-off. It only finishes
     * the activity.
     */
    private void backMethod() {
        finish();
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void saveSettings() {
    }

    // dialog
    private CustomDialog catInfoDialog = null;

    /**
     * Dispatches on the row's stored index, not on position, so hidden rows leave the other
     * actions in place. Any exception from a dialog builder or command is caught and printed, so a
     * tap never crashes the screen.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            try {
                switch (settingList.get(position).getIndex()) {
                    case 0:
                        AnalysisUtil.analysisClickEvent(JVStreamAboutCatActivity.this, "CatDevRestart", "CatDevRestart");
                        restartDialog(settingList.get(position).getName());
                        break;
                    case 1:
                        AnalysisUtil.analysisClickEvent(JVStreamAboutCatActivity.this, "CatDevRestore", "CatDevRestore");
                        resetDialog(settingList.get(position).getName());
                        break;
                    case 2:
                        editPassDialog(settingList.get(position).getName());
                        break;
                    case 3:
                        AnalysisUtil.analysisClickEvent(JVStreamAboutCatActivity.this, "CatDevPowerOff", "CatDevPowerOff");
                        powerOffDialog(settingList.get(position).getName());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private String[] setTipsStrArray;

    private void analyzeParams(JSONObject b) {
    }

    /**
     * 猫眼基本信息，检查更新
     * @param title
     * @param ip
     */
    public void catInfoDialog(String title, String ip) {
        String nbValObj = jsonData.getString("nBatteryVal");
        String version = TextUtils.isEmpty(devVersion) ? jsonData.getString("Version") : devVersion;
        String serviceStr = jsonData.getString("CustomerService");
        String websiteStr = jsonData.getString("WebSite");
        catInfoStr = (TextUtils.isEmpty(ip) ? "" : "IP      " + ip + "\n")
                + getResources().getString(R.string.cat_battery)
                + (nbValObj == null || nbValObj.equalsIgnoreCase("") ? (getResources().getString(R.string.net_unknown)) : ((nbValObj) + "%")) + "  \n"
                + getResources().getString(R.string.cat_version_info)
                + version + "  \n"
                + getResources().getString(R.string.cat_service_call)
                + serviceStr + "  \n"
                + getResources().getString(R.string.cat_website)
                + websiteStr;

        final CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        mBuilder.setTitle(title);
        mBuilder.setMessage(catInfoStr);
        mBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        mBuilder.setPositiveButton(getResources().getString(R.string.check_update), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                createDialog("", false);
                WebApiImpl.getInstance().getDeviceUpdate(version.substring(1, version.length()), connectDevice.getDeviceType(), devUpdateListener);
                dialog.dismiss();
            }
        });
        // A new dialog is not created while a previous info dialog is still showing, so repeated
        // taps do not stack copies.
        if (catInfoDialog != null && catInfoDialog.isShowing()) {
            return;
        }
        catInfoDialog = mBuilder.create();
        catInfoDialog.show();
    }
    private CustomDialog devUpdateDialog = null;

    /**
     * A "refresh" value of true means a newer firmware exists: the "log" text is shown in
     * updateInfoDialog on the UI thread and "version" is kept in newVersionStr. A value of false
     * shows the already-newest toast. Parse failures are printed and no dialog is shown.
     */
    public ResponseListener devUpdateListener = new ResponseListener() {
        @Override
        public void onSuccess(Object object) {
            dismissDialog();
            MyLog.v(object.toString());
            try {
                JSONObject o = JSON.parseObject(object.toString());
                boolean isSuccess = o.getBoolean("refresh");
                if (isSuccess) {
                    final String updateInfo = o.getString("log");
                    newVersionStr = o.getString("version");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateInfoDialog(updateInfo);
                        }
                    });
                } else {
                    ToastUtil.show(JVStreamAboutCatActivity.this, R.string.already_newest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            ToastUtil.show(JVStreamAboutCatActivity.this, R.string.check_update_failed);
        }
    };
    /**
     * 检查更新dialog content
     * @param updateInfo
     */
    public void updateInfoDialog(final String updateInfo) {
        if (devUpdateDialog == null) {
            final CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
            mBuilder.setTitle(R.string.has_update);
            mBuilder.setMessage(getResources().getString(R.string.newest_content) + "\n" + updateInfo);
            mBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            mBuilder.setPositiveButton(getResources().getString(R.string.update),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // 显示进度对话框，请求设备升级
                            createDialog("", true);
                            AnalysisUtil.analysisClickEvent(JVStreamAboutCatActivity.this, "CatUpdateNow", "CatUpdateNow");
                            SettingsUtil.streamRequestUpdate(connectIndex);
                            dialog.dismiss();
                        }
                    });
            devUpdateDialog = mBuilder.create();
            TextView tv = (TextView) devUpdateDialog.findViewById(R.id.tv_message);
            tv.setTextSize(12);
        }
        ((TextView) devUpdateDialog.findViewById(R.id.tv_message)).setText(
                getResources().getString(R.string.newest_content) + "\n" + updateInfo);
        devUpdateDialog.show();
    }

    /**
     * 猫眼下载进度
     * @param progress
     */
    public void downloadDialog(int progress) {
        if (downloadDialog == null) {
            final CustomDialog.Builder mBuilder = new CustomDialog.Builder(JVStreamAboutCatActivity.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            RelativeLayout loadingLayout = (RelativeLayout) inflater.inflate(R.layout.dialog_progress, null);
            TextView name = (TextView) loadingLayout.findViewById(R.id.tip_textview);
            Button cancle = (Button) loadingLayout.findViewById(R.id.tip_cancel);
            name.setVisibility(View.GONE);
            cancle.setVisibility(View.VISIBLE);
            seekBar = (SeekBar) loadingLayout
                    .findViewById(R.id.seekbar);

            seekBar.setOnSeekBarChangeListener(null);
            progressTV = (TextView) loadingLayout
                    .findViewById(R.id.progress_textview);
            mBuilder.setTitle(R.string.dev_update_downloading);
            mBuilder.setContentView(loadingLayout);
            seekBar.setEnabled(false);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the device is told to cancel, so polling threads stop
                    // and any progress message already queued is ignored by the progress case.
                    downloadSuccess = true;
                    SettingsUtil.streamCancelDownloadProgram(connectIndex);
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                }
            });
            downloadDialog = mBuilder.create();
        }
        downloadDialog.setCancelable(false);
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        progressTV.setText(progress + "%");
        // 显示进度
        downloadDialog.show();
    }

    /**
     * 猫眼当前版本基本信息回调
     */
    public ResponseListener devInfoListener = new ResponseListener() {
        @Override
        public void onSuccess(Object object) {
            dismissDialog();
            MyLog.v("LOOOG_CAT", object.toString());
            try {
                JSONObject o = JSON.parseObject(object.toString());
                MyLog.v("LOOOG_CAT", o.toString());
                devVersion = o.getString("deviceVersion");
                connectDevice.setVersion(devVersion);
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
     * Sends the restart command and then posts two delayed steps on the handler. The connection is
     * closed at 1 s, and the dialog is closed, the result code set and the activity finished at
     * 1.5 s, so the disconnect runs before the screen goes away.
     */
    public void restartDialog(String title) {
        final CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        mBuilder.setMessage(R.string.sure_to_restart);
        mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                    ToastUtil.show(JVStreamAboutCatActivity.this, R.string.dev_set_restart_success);
                    SettingsUtil.restartDevice(connectIndex, 1, null, null, null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 主动关闭连接
                            FunctionUtil.disconnect(connectIndex);
                        }
                    }, 1000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            setResult(SelfConsts.WHAT_SET_RESULT_CODE);
                            finish();
                        }
                    }, 1500);
            }
        });
        CustomDialog resetSuccessDialog = mBuilder.create();
        resetSuccessDialog.show();
    }

    /**
     * Sends the reset command and shows the success toast without waiting for a reply. The screen
     * and the connection stay open.
     */
    public void resetDialog(String title) {
        final CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        mBuilder.setMessage(R.string.sure_to_restore);
        mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                ToastUtil.show(JVStreamAboutCatActivity.this, R.string.dev_set_reset_success);
                SettingsUtil.resetDevice(connectIndex, 1, null, null, null);
                dialog.dismiss();
            }
        });
        CustomDialog resetSuccessDialog = mBuilder.create();
        resetSuccessDialog.show();
    }

    /**
     * Uses the same timing as restartDialog: shutdown command, disconnect after 1 s, then close
     * and finish after 1.5 s with the result code set.
     */
    public void powerOffDialog(String title) {
        final CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        mBuilder.setTitle(title);
        mBuilder.setMessage(R.string.sure_to_poweroff);
        mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                SettingsUtil.streamShutdown(connectIndex);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 主动关闭连接
                        FunctionUtil.disconnect(connectIndex);
                    }
                }, 1000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        setResult(SelfConsts.WHAT_SET_RESULT_CODE);
                        finish();
                    }
                }, 1500);
            }
        });
        CustomDialog resetSuccessDialog = mBuilder.create();
        resetSuccessDialog.show();
    }

    /**
     * 修改密码dialog
     * @param title
     */
    public void editPassDialog(String title) {
        if (editPassDialog == null) {
            final CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            LinearLayout viewLayout = (LinearLayout) layoutInflater.inflate(
                    R.layout.dialog_twoline_edit, null);
            TextView username = (TextView) viewLayout
                    .findViewById(R.id.textview1);
            TextView password = (TextView) viewLayout
                    .findViewById(R.id.textview2);
            final ToggleButton togglebuttonS = (ToggleButton) viewLayout
                    .findViewById(R.id.despwdeye);
            togglebuttonS.setVisibility(View.VISIBLE);
            username.setText(R.string.username);
            password.setText(R.string.password);
            EditText usernameET = (EditText) viewLayout.findViewById(R.id.edittext1);
            usernameET.setText("admin");
            usernameET.setEnabled(false);
            usernameET.setFocusable(false);
            passwordET = (EditText) viewLayout.findViewById(R.id.edittext2);
            passwordET.setText("");
            passwordET.setSelected(true);
            togglebuttonS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // 145 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD and 129 is TYPE_CLASS_TEXT |
                        // TYPE_TEXT_VARIATION_PASSWORD, so the eye toggle switches between shown
                        // and masked text.
                        passwordET.setInputType(145);
                    } else {
                        passwordET.setInputType(129);
                    }
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text.
                    passwordET.setSelection(passwordET.getText().toString().length());
                    togglebuttonS.setChecked(isChecked);
                }
            });
            passwordET.setInputType(129);
            togglebuttonS.setChecked(false);
            passwordET.addTextChangedListener(new TextWatcher() {
                int start = 0;
                int end = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // If the full text fails checkDevPwd and the cursor is past 0, the character
                // before the cursor is removed and the cursor steps back one. Example: with "ab"
                // valid and a bad third character typed, start and end are 3, index 2 is deleted,
                // and the cursor goes to 2. setText fires this watcher again, which stops once the
                // text passes the check or the cursor reaches 0.
                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        start = passwordET.getSelectionStart();
                        end = passwordET.getSelectionEnd();
                        if (!RegularUtil.checkDevPwd(passwordET.getText().toString()) && start > 0) {
                            ToastUtil.show(JVStreamAboutCatActivity.this, R.string.dev_admin_user_pwd_error );
                            editable.delete(start - 1, end);
                            int tempSelection = start - 1;
                            passwordET.setText(editable);
                            passwordET.setSelection(tempSelection);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mBuilder.setTitle(title);
            mBuilder.setContentView(viewLayout);
            mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                // Empty text and text that fails the check each get their own toast and leave the
                // dialog open. Only a valid password shows the waiting dialog, sends
                // modifyAdminPassword, and closes the dialog; the device's reply arrives as
                // message 18.
                public void onClick(final DialogInterface dialog, int which) {
                    if ("".equalsIgnoreCase(passwordET.getText().toString())) {
                        ToastUtil.show(JVStreamAboutCatActivity.this, R.string.password_null);
                    } else if (!RegularUtil.checkDevPwd(passwordET.getText().toString())) {
                        ToastUtil.show(JVStreamAboutCatActivity.this, R.string.dev_admin_user_pwd_error);
                    } else {
                        createDialog("", true);
                        SettingsUtil.modifyAdminPassword(connectIndex, 1, passwordET.getText().toString(), null, 0, null, null, null);
                        dialog.dismiss();
                    }
                }
            });
            editPassDialog = mBuilder.create();
        }
        passwordET.setText("");
        editPassDialog.show();
    }

    /**
     * Reports the web-side update that follows a successful device password change. On success it
     * refreshes the device info of the group that holds this device. On failure it appends the
     * server's errmsg to the error text.
     */
    private ResponseListener modifiedlistener = new ResponseListener() {

        @Override
        public void onSuccess(Object object) {
            dismissDialog();
            ToastUtil.show(JVStreamAboutCatActivity.this,
                    R.string.mydev_modify_success);
            JVDeviceGroupManager.getInstance().refreshDevInfos(false,
                    JVDeviceGroupManager.getInstance().getGroupId(connectDevice.getFullNo()));
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            String msg = getResources().getString(R.string.mydev_modify_error);
            ToastUtil.show(JVStreamAboutCatActivity.this, msg + ":" + error.errmsg);
        }
    };

}
