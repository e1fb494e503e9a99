/*
 * Shows a settings list for a connected streaming device (info, restart, reset, power off) and
 * runs the device's firmware update. Device callbacks arrive in onNotify and are posted to the
 * handler. onHandler passes message 214's JSON to analyzeParams, which branches on nCmd and
 * nPacketType. The update runs as a chain: the info dialog's check button queries the server,
 * updateInfoDialog sends the update-info command, and packet 1 asks for the download. Packet 2
 * opens the progress dialog and starts a polling thread, packet 4 reports progress and triggers
 * the firmware write, and packet 5 reports its result. The fields downloadSuccess and
 * downloadRound coordinate the polling threads with the UI thread, and progress holds the latest
 * nParam.
 */
package com.dratelor.xiaowei.streamingmediaset;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.devsetting.Setting;
import com.dratelor.xiaowei.devsetting.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 音猫设置
 *
 */
public class JVStreamAboutCatActivity extends StreamBaseActivity {
    private final String TAG = this.getClass().getName();

    private TopBarLayout mTopBarView;
    private ListView setLV;
    /**
     * Row names come from R.array.array_cat_info; getSettingList leaves out entry 3, so list
     * positions do not match array indices past that point.
     */
    private String[] setStrArray;

    private SettingAdapter settingAdapter;

    private String title;                 // 标题
    private String devFullNo;
    private Device connectDevice;
    private String deviceType;
    /**
     * Stream data is taken from StreamBean once in initSettings; catInfoDialog reads battery,
     * version, service and website from it, and not from the device reply.
     */
    private JSONObject jsonData;
    private String getUserName;
    private int getUserPower;
    private String getUserDesc;

    private String catInfoStr ;

    /**
     * Holds the rows the adapter shows; getSettingList clears and refills this same instance
     * instead of replacing it.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();

    /**
     * 标题栏点击事件
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the top bar's left button reacts; it closes the screen.
            switch (v.getId()) {
                case R.id.left_btn:
                    backMethod();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        MyLog.e("LOOOG_STREAM_CAT", "what:" + what + "; arg1:" + arg1
                + "; arg2:" + arg2 + "; obj:" + obj);
        // Message 214 carries the device's JSON reply as obj; 4624 closes the screen; other codes
        // go to the base class only.
        switch (what) {
            case 214:
                try {
                    // A parse failure or a missing field is caught below and only logged, so the
                    // user sees no change for that reply.
                    JSONObject json = JSONObject.parseObject(obj.toString());
                    analyzeParams(json);
                } catch (Exception je) {
                    MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--解析json错误"
                            + je.toString());
                    je.printStackTrace();
                }
                break;
            case 4624:
                backMethod();
                break;
            default:
                break;
        }
        // The base class gets every message after this handling, including 214 and 4624.
        super.onHandler(what, arg1, arg2, obj);
    }

    /**
     * Fields are read before the switch, so every reply, whatever its command, must carry nCmd,
     * nPacketType, result and nParam.
     */
    private void analyzeParams(JSONObject json) {
        String data = json.getString("data");
        MyLog.e("LOOOG_STREAM_CAT", "解析json" + json);
        // getInteger returns an Integer; if a key is absent, unboxing it into an int throws, and
        // onHandler's catch ends the handling.
        int cmd = json.getInteger("nCmd");
        int nPacketType = json.getInteger("nPacketType");
        int result = json.getInteger("result");
        int param = json.getInteger("nParam");
        // Every reply overwrites progress with its nParam, not only progress packets; the polling
        // thread reads this shared value to decide whether to continue.
        progress = param;
        String reason = json.getString("reason");
        switch (cmd) {
            case 5:// 设备更新结果
                switch (nPacketType) {
                    // 检测是否需要更新
                    case 1:
                        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                                + "--请求设备升级回调result=" + result);
                        // A result of 1 means the device accepted the update, so the download is
                        // requested; any other value shows the device's reason text instead.
                        if (result == 1) {
                            PlayUtil.cmdStreamCatUpdateDownload(connectIndex);
                        } else {
                            dismissDialog();
                            CustomDialog.Builder cbd = new CustomDialog.Builder(
                                    JVStreamAboutCatActivity.this);
                            // The title is the first row's name, the same one the info dialog
                            // uses.
                            cbd.setTitle(settingList.get(0).getName()).setMessage(reason)
                                    .setPositiveButton(getString(R.string.cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                        }
                        break;
                    // 设备开始下载，显示进度条
                    case 2:
                        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                                + "--收到设备开始下载升级文件回调result=" + result);
                        dismissDialog();
                        if (result == 1) {
                            // Bumping the round makes any polling thread left from an earlier
                            // download see a round mismatch and stop, so only this download's
                            // poller keeps querying.
                            downloadSuccess = false;
                            downloadRound++;

                            // The loading dialog is shown first, and downloadDialog(0) then opens
                            // the bar at 0%.
                            createDialog("", true);
                            downloadDialog(0);
                            getUpdateProgress();
                        } else {
                            ToastUtil.show(JVStreamAboutCatActivity.this, reason);
                        }
                        break;
                    // 更新进度情况
                    case 4:
                        // Once downloadSuccess is set by completion, cancel or freeMe, late
                        // progress packets are ignored.
                        if (!downloadSuccess) {
                            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                                    + "--收到升级进度 " + param);
                            // With param 57 the bar moves to 57%. With 100 or more the flag is set
                            // first, which stops the poller, and the write command is sent; its
                            // reply comes back as packet 5.
                            if (param >= 100) {
                                downloadSuccess = true;
                                if (null != downloadDialog
                                        && downloadDialog.isShowing())
                                    downloadDialog.dismiss();
                                PlayUtil.cmdStreamCatUpdateFirmUp(connectIndex);
                            } else {
                                downloadDialog(param);
                            }
                        }
                        break;
                    // Packet 3 only closes the loading and progress dialogs; downloadSuccess is
                    // left unchanged.
                    case 3:
                        dismissDialog();
                        if (null != downloadDialog)
                            downloadDialog.dismiss();

                        break;
                    case 5:
                        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                                + "--烧写 param=" + param);
                        dismissDialog();
                        // On result 1 a success dialog is shown and the start command is sent. Any
                        // other result goes to firmUpDialog, with nParam used as the error code.
                        if (result == 1) {
                            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                                    + "--开始烧写，升级过程结束");
                            createDialog(R.string.cat_update_success,false);
                            PlayUtil.cmdStreamCatUpdateFirmUpStart(connectIndex);
                        } else {
                            firmUpDialog(param);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Any cmd 19 reply first closes the loading dialog. Packet 4 is the answer to the IP
            // request from row 0, and its data is shown as the IP line.
            case 19:
                dismissDialog();
                switch (nPacketType) {
                    case 4://设备信息
                        catInfoDialog(settingList.get(0).getName(),data);
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Maps the write error code to a message: -1, -2 and -3 each have their own string, and any
     * other value, for example 0 or -4, shows the unknown-error text.
     */
    private void firmUpDialog(int param) {
        String errMsg = "";
        switch (param) {
            case -1:
                errMsg = getString(R.string.dev_update_write_stream_error1);
                break;
            case -2:
                errMsg = getString(R.string.dev_update_write_stream_error2);
                break;
            case -3:
                errMsg = getString(R.string.dev_update_write_stream_error3);
                break;

            default:
                errMsg = getString(R.string.error_unknown);
                break;
        }

        // The dialog is built only once; later calls put the current message in and show it again.
        if (null == firmUpDialog) {
            CustomDialog.Builder cbd = new CustomDialog.Builder(
                    JVStreamAboutCatActivity.this);
            cbd.setTitle(getString(R.string.dev_update_write_error2));
            cbd.setMessage(errMsg);
            cbd.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            firmUpDialog = cbd.create();
        }
        ((TextView) firmUpDialog.findViewById(R.id.tv_message)).setText(errMsg);
        firmUpDialog.show();
    }

    /**
     * A true value stops polling and makes analyzeParams ignore further progress packets. It is
     * set on reaching 100%, on cancel and in freeMe, and reset only when packet 2 starts a new
     * download. It is volatile because polling threads read it.
     */
    private volatile boolean downloadSuccess;
    /**
     * Counts download starts so that each polling thread knows which download it belongs to; only
     * packet 2 increments it.
     */
    private volatile int downloadRound = 0;

    /**
     * 每3秒查询一次下载进度，直到下载完成或取消
     */
    private void getUpdateProgress() {
        getUpdateProgress(downloadRound);
    }

    /**
     * Each call starts a thread that checks its round, sleeps 3 s, checks again, sends the
     * progress query and then chains a new thread for the same round. For example, a round-2
     * poller that wakes after packet 2 has moved the count to 3 exits without querying.
     */
    private void getUpdateProgress(final int round) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!downloadSuccess && round == downloadRound) {
                    SystemClock.sleep(3000);
                    // Checked again after the sleep because a cancel, a finished download or a new
                    // download may have arrived during the 3 s.
                    if (!downloadSuccess && round == downloadRound) {
                        // Debug builds also show the current value as a toast.
                        if (AppConsts.DEBUG_STATE) {
                            ToastUtil.show(JVStreamAboutCatActivity.this,
                                    getLocalClassName() + "--获取下载进度:" + progress);
                        }
                        MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                                + "--获取下载进度:" + progress);
                        // The device answers this query with a packet 4 reply, which updates
                        // progress through analyzeParams.
                        PlayUtil.cmdStreamCatUpdateProgress(connectIndex);
                        // The progress read here is the latest nParam from any reply, which may
                        // predate this query's answer; below 100 the chain goes on for another 3
                        // s.
                        if (progress < 100 && !downloadSuccess && round == downloadRound)
                            getUpdateProgress(round);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onNotify(int mid, int sid, int ext, Object obj) {
        // Callbacks from the device layer are queued on the handler, so onHandler processes them
        // one at a time in the order sent.
        handler.sendMessage(handler.obtainMessage(mid, sid, ext, obj));
    }

    @Override
    protected void initSettings() {
        setStrArray = getResources().getStringArray(R.array.array_cat_info);
        // The same index goes to the base class's mIndex and to connectIndex, which every PlayUtil
        // command here uses; it defaults to 0 without the extra.
        mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
        title = getIntent().getStringExtra("title");
        devFullNo = getIntent().getStringExtra("devFullNo");
        // The device is looked up by its full number; the check-update button later reads its
        // version and type.
        connectDevice = PlayUtil.getDeviceByNum(devFullNo);
        deviceType = getIntent().getStringExtra("deviceType");
        jsonData = StreamBean.getStreamData();
        // Builds the rows here because initUi hands settingList to the adapter.
        getSettingList();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(this, false);
        // The adapter gets settingList, so initSettings must have filled it before this runs.
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);

    }

    // 声明图片数组
    private int[] imgId = { R.drawable.icon_set_restart,
            R.drawable.icon_set_reset, R.drawable.icon_set_editdev,
            R.drawable.icon_set_editdev };

    /**
     * For example, an array of four names gives three rows with ids 0, 1 and 2, and the fourth
     * name is left out.
     */
    private void getSettingList() {
        if (settingList == null) {
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();

        if (null != setStrArray && setStrArray.length != 0) {
            Setting setting;
            for (int i = 0; i < setStrArray.length; i++) {
                // Each row keeps its array index as its id, so past index 3 the id and the list
                // position differ by one.
                if (i != 3) {
                    setting = new Setting(i, setStrArray[i], "",
                            2, false, 0, "", imgId[i]);
                    settingList.add(setting);
                }
            }
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        // Closes the cached dialogs and sets downloadSuccess, so that any running poller stops at
        // its next check instead of sending more queries.
        if (null != firmUpDialog) {
            firmUpDialog.dismiss();
        }
        if (null != downloadDialog) {
            downloadDialog.dismiss();
        }
        downloadSuccess = true;
    }

    private void backMethod() {
        finish();
    }

    /**
     * 设置item
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            try {
                // The cases are list positions, which differ from the array indices past the
                // skipped entry.
                switch (position) {
                    case 0:
                        // Row 0 shows a loading dialog and asks the device for its IP; the info
                        // dialog opens only when the cmd 19 packet 4 reply arrives.
                        createDialog("", true);
                        PlayUtil.getStreamCatDevIP(connectIndex);
                        if (jsonData != null && jsonData.isEmpty()){

                        }
                        break;
                    case 1:// 重启
                        AnalysisUtil.analysisClickEvent(
                                JVStreamAboutCatActivity.this, "CatDevRestart",
                                "CatDevRestart");
                        // Rows 1 to 3 open a confirm dialog titled with the row's name; the device
                        // command is sent only on confirm.
                        restartDialog(settingList.get(position)
                                .getName());
                        break;
                    case 2:// 重置
                        AnalysisUtil.analysisClickEvent(
                                JVStreamAboutCatActivity.this, "CatDevRestore",
                                "CatDevRestore");
                        resetDialog(settingList.get(position)
                                .getName());
                        break;
                    case 3:// 关机
                        AnalysisUtil.analysisClickEvent(
                                JVStreamAboutCatActivity.this,
                                "CatDevPowerOff", "CatDevPowerOff");
                        powerOffDialog(settingList.get(position)
                                .getName());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {
        backMethod();
    }

    /**
     * 猫设备信息
     *
     * @param title
     */

    public void catInfoDialog(String title, String message) {
        // Battery, version, service and website come from the stream data, and the IP comes from
        // the device reply passed in as message.
        String power = jsonData.getString("nBatteryVal");
        String version = jsonData.getString("Version");
        String fuwu = jsonData.getString("CustomerService");
        String webseite = jsonData.getString("WebSite");
        // A battery value of "85" shows as "85%", while null or an empty value shows the
        // unknown-network string. The IP line is added only when message is not empty.
        catInfoStr = getResources().getString(R.string.cat_battery)
                + ((power == null || power.equalsIgnoreCase("")) ? getResources().getString(R.string.net_unknown) : (power + "%")) + "  "
                + "\n"
                + getResources().getString(R.string.cat_version_info) + version + "  "
                + "\n"
                + getResources().getString(R.string.cat_service_call) + fuwu + "  "
                + "\n"
                + getResources().getString(R.string.cat_website) + webseite+(TextUtils.isEmpty(message)?"":("  "+"\n"
                + "IP      "+ message));
        final CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(
                JVStreamAboutCatActivity.this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(catInfoStr);
        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
        dialogBuilder.setPositiveButton(getResources().getString(R.string.check_update),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a stored version the check cannot be built, so it fails at once
                        // with a toast, and the server is not called.
                        if (TextUtils.isEmpty(connectDevice.getVersion())) {
                            ToastUtil.show(JVStreamAboutCatActivity.this, R.string.check_update_failed);
                            return;
                        }
                        // The loading dialog stays up until devUpdateListener reports success or
                        // error.
                        createDialog("",false);
                        // The first character of the device version is dropped before the server
                        // query; without a version, the check reports failure.
                        WebApiImpl.getInstance().getDeviceUpdate(
                                connectDevice
                                        .getVersion()
                                        .substring(
                                                1,
                                                connectDevice
                                                        .getVersion()
                                                        .length()),
                                connectDevice.getDeviceType(),
                                devUpdateListener);
                        dialog.dismiss();
                    }

                });

        // A new dialog is made only when none is showing, so repeated IP replies do not stack
        // copies; while one is open, the new text is discarded.
        if (catInfoDialog == null || !catInfoDialog.isShowing()) {
            catInfoDialog = dialogBuilder.create();
            catInfoDialog.show();
        }

    }

    private CustomDialog catInfoDialog = null;
    private CustomDialog downloadDialog = null;
    private CustomDialog writeDialog = null;
    private CustomDialog firmUpDialog = null;
    private CustomDialog devUpdateDialog = null;
    private SeekBar seekBar = null;
    private TextView progressTV = null;

    /**
     * The update prompt is built once; its change log is set again on every call. Confirming
     * sends the update-info command, whose reply is packet 1 of the update flow.
     */
    public void updateInfoDialog(String updateInfo) {
        if (devUpdateDialog == null) {
            // 有新版提示
            CustomDialog.Builder updateInfoBuilder = new CustomDialog.Builder(
                    this);
            updateInfoBuilder.setTitle(R.string.has_update);
            updateInfoBuilder.setMessage(getResources().getString(R.string.newest_content) + "\n"
                    + updateInfo);
            updateInfoBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });
            updateInfoBuilder.setPositiveButton(getResources().getString(R.string.update),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The loading dialog stays up until the packet 1 reply for the
                            // update-info command is handled in analyzeParams.
                            createDialog("", true);
                            AnalysisUtil.analysisClickEvent(
                                    JVStreamAboutCatActivity.this,
                                    "CatUpdateNow", "CatUpdateNow");
                            PlayUtil.cmdStreamCatUpdateInfo(connectIndex);
                            dialog.dismiss();
                        }

                    });

            devUpdateDialog = updateInfoBuilder.create();
            ((TextView) devUpdateDialog.findViewById(R.id.tv_message))
                    .setTextSize(12);
        }
        ((TextView) devUpdateDialog.findViewById(R.id.tv_message))
                .setText(getResources().getString(R.string.newest_content) + "\n" + updateInfo);
        devUpdateDialog.show();
    }

    public ResponseListener devUpdateListener = new ResponseListener() {

        @Override
        public void onSuccess(Object jsonData) {
            // Closes the loading dialog opened by the check-update button before reading the
            // result.
            dismissDialog();

            MyLog.v(jsonData.toString());
            try {
                JSONObject updateObj = JSON.parseObject(jsonData.toString());
                // getBoolean returns a Boolean; a reply without refresh throws on unboxing, and
                // the catch below only prints it, so the user gets no message.
                boolean refresh = updateObj.getBoolean("refresh");
                if (refresh) {
                    final String updateInfo = updateObj.getString("log");
                    // Stores the server's offered version alongside showing the change log.
                    newVersionStr = updateObj.getString("version");
                    // The update prompt is built and shown through runOnUiThread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            updateInfoDialog(updateInfo);
                        }
                    });

                } else {
                    ToastUtil.show(JVStreamAboutCatActivity.this,
                            R.string.already_newest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(RequestError error) {
            // Any request error ends in the same failure toast as a missing device version.
            dismissDialog();
            ToastUtil.show(JVStreamAboutCatActivity.this,
                    R.string.check_update_failed);
        }
    };

    private String newVersionStr = "";

    private int connectIndex = 0;
    /**
     * Latest nParam from any device reply; analyzeParams writes it and polling threads read it.
     */
    private int progress = 0;

    /**
     * The dialog is built on the first call only, and the bar and label are cached in fields;
     * later calls only update the bar, the label and visibility.
     */
    public void downloadDialog(int progress) {
        if (null == downloadDialog) {
            CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(
                    JVStreamAboutCatActivity.this);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout progressLayout = (RelativeLayout) inflater.inflate(
                    R.layout.dialog_progress, null);
            TextView tipTV = (TextView) progressLayout
                    .findViewById(R.id.tip_textview);
            Button tipCancle = (Button) progressLayout
                    .findViewById(R.id.tip_cancel);
            tipTV.setVisibility(View.GONE);
            tipCancle.setVisibility(View.VISIBLE);
            seekBar = (SeekBar) progressLayout.findViewById(R.id.seekbar);
            // The bar is only a display: it has no listener and is disabled below, so the user
            // cannot drag it.
            seekBar.setOnSeekBarChangeListener(null);
            progressTV = (TextView) progressLayout
                    .findViewById(R.id.progress_textview);
            dialogBuilder.setTitle(R.string.dev_update_downloading);
            dialogBuilder.setContentView(progressLayout);
            seekBar.setEnabled(false);

            tipCancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelling sets downloadSuccess so polling stops and late progress packets
                    // are ignored, then tells the device to stop the download.
                    downloadSuccess = true;
                    PlayUtil.cmdStreamCatUpdateCancel(connectIndex);
                    if (null != downloadDialog)
                        downloadDialog.dismiss();
                }
            });
            downloadDialog = dialogBuilder.create();
        }
        // The dialog cannot be cancelled, so the back key does not close it; only the Cancel
        // button, 100% progress, packet 3 or freeMe close it.
        downloadDialog.setCancelable(false);
        seekBar.setMax(100);
        seekBar.setProgress(progress);
        progressTV.setText(progress + "%");
        downloadDialog.show();
    }

    private CustomDialog restartDialog = null;
    private CustomDialog resetDialog = null;
    private CustomDialog editPassDialog = null;
    private EditText passwordET = null;

    /**
     * A new dialog is built on every call. Confirming sends the restart command, sets result code
     * 4613 for the calling screen and closes this screen.
     */
    public void restartDialog(String title) {
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(R.string.sure_to_restart);
        dialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
        dialogBuilder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlayUtil.streamRestart(connectIndex);
                        dialog.dismiss();
                        setResult(4613);
                        finish();
                    }
                });
        dialogBuilder.create().show();
    }

    public void resetDialog(String title) {
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(R.string.sure_to_restore);
        dialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
        dialogBuilder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike restart and power off, reset leaves the screen open and sets no
                        // result code.
                        PlayUtil.streamReset(connectIndex);
                        dialog.dismiss();
                    }
                });
        dialogBuilder.create().show();
    }

    public void powerOffDialog(String title) {
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(R.string.sure_to_poweroff);
        dialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
        dialogBuilder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Power off ends like restart: command, result code 4613, then the screen
                        // closes.
                        PlayUtil.streamShutdown(connectIndex);
                        dialog.dismiss();
                        setResult(4613);
                        finish();
                    }
                });
        dialogBuilder.create().show();
    }
}
