/*
 * Lists a camera's setting categories, opens the matching detail screen for a tapped row, and
 * drives an online firmware upgrade over the device connection. Device events arrive through
 * onNotify, are re-posted to the handler, and are dispatched by message code in onHandler. That
 * dispatch stores the device configuration JSON, retries a missed configuration request, and steps
 * the upgrade through download, write and restart dialogs. Rows stay inert until that
 * configuration JSON is non-empty, because every detail screen is launched with it. A screen
 * opened without a live connection connects in initUi and disconnects again on back, while a
 * separate web request fills the third-party alarm type prefixes used by the alarm row.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设备设置
 */
public class JVDeviceSettingActivity extends BaseActivity {
    private final String TAG = getClass().getName();

    private TopBarLayout mTopBarView;
    private ListView setLV;
    private SettingAdapter settingAdapter;

    private String[] setStrArray;
    /**
     * Row icons by row index; getSettingList reads imgId[i] for every string in setStrArray, so
     * the string array can hold at most six entries.
     */
    int[] imgId = new int[]{R.drawable.icon_set_alarm, R.drawable.icon_set_time,
            R.drawable.icon_set_system, R.drawable.icon_set_sdcard,
            R.drawable.icon_set_version,
            R.drawable.icon_set_other};

    // 云视通链接唯一标识ID
    private int connectIndex = 0;
    // 是否已连接
    private boolean connected = false;
    /**
     * Device configuration JSON; null or empty means it has not arrived yet, which blocks row
     * clicks and skips the device info request in onResume.
     */
    private String streamJSON = "";
    private String devFullNo;
    private String devNickName;
    // 设备类型
    private String deviceType;
    // 云存储状态
    private int cloudStorage;
    // 是否是登录后wifi连接
    private boolean isApConnect;
    // 是否是局域网连接
    private boolean isLocal;


    /**
     * Third-party alarm device type prefixes, stored as key and value alike; only the keys are
     * read, in the alarm row's startsWith check.
     */
    private HashMap<String, String> devTypeMap = new HashMap<String, String>();
    private Device connectDevice;

    /**
     * Replaces devTypeMap with the strings in the reply's thirdAlarm array, and both outcomes call
     * dismissDialog first. A missing or empty array returns before the clear, so earlier entries
     * survive, and a parse failure is caught and only printed.
     */
    public ResponseListener thirdDevTypeListener = new ResponseListener() {
        @Override
        public void onSuccess(Object obj) {
            dismissDialog();
            try {
                JSONObject jo = JSON.parseObject(obj.toString());
                JSONArray devTypeJO = (JSONArray) jo.get("thirdAlarm");
                if (devTypeJO == null || devTypeJO.size() == 0) {
                    return;
                }
                devTypeMap.clear();
                for (int i = 0; i < devTypeJO.size(); i++) {
                    devTypeMap.put(devTypeJO.get(i).toString(), devTypeJO.get(i).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.left_btn) { // 返回
                backMethod();
            }
        }
    };

    /**
     * Runs for every message that onNotify re-posts and for the delayed retry message; what
     * selects the case, and arg1 carries a connection result, a progress value, a total or an
     * error code depending on the case.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // --------------------------------------------------------------
            case 3856:
                // Configuration reply: the pending five-second retry is cancelled before the JSON
                // is stored, so a late timer does not ask again; the value is read from the map
                // key cloudsee_hwinfo_obj.
                handler.removeMessages(SelfConsts.WHAT_DELAY_DEFAULT);
                streamJSON = (String) ((HashMap<?, ?>) obj).get("cloudsee_hwinfo_obj");
                dismissDialog();
                break;
            // --------------------------调用网络连接buffer返回----------------------------
            case 161:// 网络连接提示消息
                // If the connection callback reports false, every activity except JVMainActivity
                // is closed, which ends this screen as well.
                boolean ret1 = CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, obj, null, true, null);
                if (!ret1) {
                    MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                }
                break;
            // Once normal data flows on the connection, a text chat request is sent on the same
            // connectIndex; the toast appears only when AppConsts.DEBUG_STATE is set.
            case JVStreamConst.WHAT_CALL_NORMAL_DATA:
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(JVDeviceSettingActivity.this, "0.发送文本聊天请求。");
                }
                SettingsUtil.requestTextChat(connectIndex);
                MyLog.e(TAG, "FRAME: O OK" + what + ", " + arg1 + ", " + arg2 + ", " + obj);
                break;
            case JVStreamConst.WHAT_CALL_NEW_PICTURE:
                MyLog.e(TAG, "FRAME: I OK" + what + ", " + arg1 + ", " + arg2 + ", " + obj);
                break;
            // --------------------------设备页面设置----------------------------
            case 1327:
                // Only one retry can follow, because the WHAT_DELAY_DEFAULT case below repeats the
                // request without scheduling another timer.
                SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
                // 5秒后仍未收到配置信息则重新请求
                handler.sendMessageDelayed(handler.obtainMessage(SelfConsts.WHAT_DELAY_DEFAULT),
                        5000L);
                break;
            // Reached only if message 3856 did not arrive within five seconds and remove this
            // message.
            case SelfConsts.WHAT_DELAY_DEFAULT:
                MyLog.v(TAG, "5s还没获取到设备配置信息，再请求一遍");
                SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
                break;
            // --------------------------在线升级----------------------------
            case 21:
                // Upgrade step one: the download flag is cleared, the start command is sent, and
                // the download dialog appears at 0%.
                MyLog.v(TAG, "1.取消升级回调，发送升级命令");
                this.downloadSuccess = false;
                SettingsUtil.cloudStartUpdate(connectIndex);
                downloadDialog(0);
                break;
            // Download progress in arg1. Example: 45 posts another progress request after one
            // second and shows 45%; 100 or more marks the download done and sends the finish
            // command instead.
            case 20:
                MyLog.v(TAG, "2.下载进度=" + arg1 + "%");
                // Once the download is marked done, further progress replies are dropped here, so
                // a poll already queued does not redraw the dialog or send the finish command
                // twice.
                if (this.downloadSuccess) {
                    return;
                }
                // Below 100, the code asks for progress again one second later through the
                // handler and updates the dialog. Each reply re-enters this case until
                // arg1 reaches 100.
                if (100 > arg1) {
                    this.downloadSuccess = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SettingsUtil.cloudGetDownloadProgramProgress(connectIndex);
                        }
                    }, 1000L);
                    downloadDialog(arg1);
                } else if (100 <= arg1) {
                    this.downloadSuccess = true;
                    MyLog.v(TAG, "3.下载完成，发送upload_ok命令");
                    SettingsUtil.cloudDownloadProgramFinish(connectIndex);
                }
                break;
            // The device has accepted the downloaded image; writing it starts now.
            case 23:
                MyLog.v(TAG, "4.收到EX_UPLOAD_OK命令反馈，发送烧写命令");
                SettingsUtil.cloudStartWriteProgram(connectIndex);
                break;
            case 24:
                MyLog.v(TAG, "5.获取烧写进度命令");
                // arg1 here is the total write amount; it becomes the bar maximum and the target
                // case 25 compares against, so it must be stored before writeDialog is drawn.
                this.fullWritePro = arg1;
                downloadDialog.dismiss();
                writeDialog(0);
                this.writeSuccess = false;
                SettingsUtil.cloudGetWriteProgramProgress(connectIndex);
                break;
            case 25:
                try {
                    MyLog.v(TAG, "6.烧写进度=" + arg1 + "%");
                    // Same guard as the download: once writing is marked done, late progress
                    // replies are dropped.
                    if (this.writeSuccess) {
                        return;
                    }
                    // Example with fullWritePro 120: arg1 60 polls again in one second and shows
                    // 60/120; arg1 120 shows 120/120, waits 200 ms, closes the dialog and offers a
                    // restart.
                    if (arg1 < this.fullWritePro) {
                        this.writeSuccess = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SettingsUtil.cloudGetWriteProgramProgress(connectIndex);
                            }
                        }, 1000L);
                        writeDialog(arg1);
                    } else {
                        writeDialog(this.fullWritePro);
                        Thread.sleep(200);
                        MyLog.v(TAG, "7.烧写完成");
                        this.writeDialog.dismiss();
                        this.writeSuccess = true;
                        restartDialog();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            // Completion reported directly by the device: the write bar is filled to its maximum
            // and the restart offer follows, unless case 25 already finished the write.
            case 40:
                try {
                    MyLog.v(TAG, "8.烧写进度=" + arg1 + "%");
                    if (this.writeSuccess) {
                        return;
                    }
                    this.writeSuccess = true;
                    writeDialog(this.fullWritePro);
                    Thread.sleep(200);
                    MyLog.v(TAG, "9.烧写完成");
                    this.writeDialog.dismiss();
                    this.writeSuccess = true;
                    restartDialog();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            // Upgrade error: both progress dialogs are closed if they were ever built; arg1 2 and
            // 3 each show their own message, and other values show none.
            case 41:
                if (this.downloadDialog != null) {
                    this.downloadDialog.dismiss();
                }
                if (this.writeDialog != null) {
                    this.writeDialog.dismiss();
                }
                if (1 == arg1) {
                } else if (2 == arg1) {
                    ToastUtil.show(JVDeviceSettingActivity.this, (getResources().getString(R.string.dev_update_write_error2)) + arg1);
                    MyLog.v(TAG, "10烧写出错，错误值=" + arg1);
                } else if (3 == arg1) {
                    ToastUtil.show(JVDeviceSettingActivity.this, R.string.dev_update_write_error3);
                }
                break;
            //--------------------------在线升级结束----------------------------
            default:
                break;
        }
    }

    /**
     * Device callbacks are not handled in place; each becomes a handler message with the same
     * what, arg1, arg2 and obj, so onHandler processes them in the handler's queue order.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        // Loaded before getSettingList, which builds one row per string.
        setStrArray = getResources().getStringArray(R.array.array_device_setting_unit);

        connected = getIntent().getBooleanExtra("connected", false);
        streamJSON = getIntent().getStringExtra("streamJSON");
        connectIndex = getIntent().getIntExtra("connectIndex", 0);
        devFullNo = getIntent().getStringExtra("devFullNo");
        devNickName = getIntent().getStringExtra("devNickName");
        // Looked up from the shared device list by full number; it is null when no device matches,
        // and initUi connects through it.
        connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);
        deviceType = getIntent().getStringExtra("deviceType");
        cloudStorage = getIntent().getIntExtra("cloudStorage", 0);
        isApConnect = getIntent().getBooleanExtra("isApConnect", false);
        isLocal = getIntent().getBooleanExtra("isLocal", false);

        // Rows are built here and rebuilt on every onResume.
        getSettingList();

        // 获取第三方设备列表
        WebApiImpl.getInstance().getThridPartyAlarm(thirdDevTypeListener);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.dev_setting,
                mOnClickListener);

        setLV = (ListView) findViewById(R.id.devsetting_listview);
        settingAdapter = new SettingAdapter(this, true);
        settingAdapter.setData(settingList);
        setLV.setAdapter(settingAdapter);
        setLV.setOnItemClickListener(mOnItemClickListener);
        // Without an existing connection this screen opens its own on the device's first channel;
        // that channel's index replaces the one from the intent, and backMethod later disconnects
        // it.
        if (!connected) {
            //链接的设备
            createDialog("", false);
            try {
                // A missing device or an empty channel list throws here; the exception is caught,
                // so the intent's connectIndex stays and no connection is opened.
                connectIndex = connectDevice.getChannelList().get(0).getIndex();
                FunctionUtil.connectDevice(connectIndex, connectDevice);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reused across rebuilds; getSettingList replaces it only when it is null.
     */
    private ArrayList<Setting> settingList = new ArrayList<Setting>();

    private void getSettingList() {
        if (settingList == null) {
            settingList = new ArrayList<Setting>();
        }
        settingList.clear();

        // A missing or empty string array leaves the list empty, so no rows are shown.
        if (setStrArray == null || setStrArray.length == 0) {
            return;
        }

        for (int i = 0; i < setStrArray.length; i++) {
            // Each row's id is its index, which is also the position the click handler switches
            // on.
            Setting setting = new Setting(i, setStrArray[i], "", 2,
                    false, 0, "", imgId[i]);
            settingList.add(setting);
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                // Until the configuration JSON is known no row opens, because every detail screen
                // is started with it.
                if (streamJSON == null || "".equalsIgnoreCase(streamJSON)) {
                    return;
                }
                Setting setting = settingList.get(position);

                Intent intent = new Intent();
                intent.putExtra("connectIndex", connectIndex);
                intent.putExtra("streamJSON", streamJSON);
                intent.putExtra("title", setting.getName());

                // These extras go to every target; the switch then adds per-screen extras and the
                // target class.
                intent.putExtra("isApConnect", isApConnect);
                intent.putExtra("isLocal", isLocal);

                switch (position) {
                    //@formatter:off
                    case 0: // 报警
                        // Alarm settings are refused with a toast while on an AP connection.
                        if (isApConnect) {
                            ToastUtil.show(JVDeviceSettingActivity.this, getString(R.string.is_ap_connect), 1);
                            break;
                        }
                        intent.setClass(JVDeviceSettingActivity.this,
                                JVDeviceAlarmSettingActivity.class);
                        intent.putExtra("devFullNo", devFullNo);
                        intent.putExtra("connected", true);
                        intent.putExtra("deviceType", deviceType);
                        // Resets the alarm_set flag in shared preferences before the alarm screen
                        // opens.
                        MySharedPreference.putBoolean("alarm_set", false);

                        // The alarm screen is told whether this device's type starts with any
                        // prefix from the third-party list. Example: prefix "H" with device type
                        // "H300" gives true; an empty map, or a device not in the list, gives
                        // false.
                        if ((devTypeMap == null || devTypeMap.size() == 0)) {
                            intent.putExtra("supportThirdAlarmDev", false);
                        } else {
                            boolean isSupport = false;
                            Device alarmDevice = DeviceListUtil.getDeviceByNum(devFullNo);
                            for (String type : devTypeMap.keySet()) {
                                if (alarmDevice != null && alarmDevice.getDeviceType().startsWith(type)) {
                                    isSupport = true;
                                    break;
                                }
                            }
                            intent.putExtra("supportThirdAlarmDev", isSupport);
                        }
                        break;
                    //@formatter:on
                    case 3: // 校时
                        if (isApConnect) {
                            ToastUtil.show(JVDeviceSettingActivity.this, getString(R.string.is_ap_connect), 1);
                            break;
                        }
                        intent.setClass(JVDeviceSettingActivity.this, JVTimeSettingActivity.class);
                        break;
                    case 1: // 系统配置
                        intent.putExtra("devFullNo", devFullNo);
                        intent.putExtra("devNickName", devNickName);
                        intent.setClass(JVDeviceSettingActivity.this, JVSystemSettingActivity.class);
                        break;
                    case 2: // SD卡
                        intent.putExtra("devFullNo", devFullNo);
                        intent.putExtra("devNickName", devNickName);
                        intent.putExtra("isApConnect", isApConnect);
                        intent.setClass(JVDeviceSettingActivity.this, JVSdCardActivity.class);

                        break;
                    case 4: // 其他设置
                        intent.setClass(JVDeviceSettingActivity.this, JVOtherSettingActivity.class);
                        break;
                    default:
                        break;
                }

                // Every launch uses the same request code, which onActivityResult checks.
                JVDeviceSettingActivity.this.startActivityForResult(intent,
                        SelfConsts.WHAT_SET_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // A child that returns WHAT_SET_RESULT_CODE closes this screen too; the result is passed
        // upward only when this screen was opened on an existing connection.
        if (arg0 == SelfConsts.WHAT_SET_REQUEST_CODE
                && arg1 == SelfConsts.WHAT_SET_RESULT_CODE) {
            if (connected) {
                // 表示子Activity打开之前处于连接状态
                setResult(SelfConsts.WHAT_SET_RESULT_CODE);
            }
            finish();
        }
    }

    @Override
    protected void doWhenHome() {

    }

    private void backMethod() {
        // Only a connection this screen opened itself, that is when connected was false, is
        // closed; one handed in by the caller stays open.
        if (!connected) {
            FunctionUtil.disconnect(connectIndex);
        }
        finish();
    }


    /**
     * 系统back键处理函数
     */
    @Override
    public void onBackPressed() {
        backMethod();
    }

    @Override
    protected void saveSettings() {

    }

    /**
     * Built on first use by updateInfoDialog and reused afterwards.
     */
    private CustomDialog devUpdateDialog = null;
    /**
     * Expects a JSON reply with a boolean refresh and a log text. When refresh is true the log is
     * shown in the update dialog on the UI thread; otherwise an already-newest toast appears. A
     * missing refresh field fails unboxing and lands in the catch, so nothing is shown.
     */
    public ResponseListener devUpdateListener = new ResponseListener() {

        @Override
        public void onSuccess(Object obj) {

            MyLog.v("LOOOG_CAT", obj.toString());
            try {
                JSONObject jo = JSON.parseObject(obj.toString());
                boolean isUpadted = jo.getBoolean("refresh");
                if (isUpadted) {
                    final String updateInfo = jo.getString("log");
                    JVDeviceSettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateInfoDialog(updateInfo);
                        }
                    });
                } else {
                    ToastUtil.show(JVDeviceSettingActivity.this, R.string.already_newest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(RequestError error) {
            ToastUtil.show(JVDeviceSettingActivity.this, R.string.check_update_failed);
        }
    };

    @Override
    protected void freeMe() {

    }

    public void updateInfoDialog(String updateInfo) {
        // The dialog is built once; its message is set again on every call.
        if (devUpdateDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(JVDeviceSettingActivity.this);
            builder.setTitle(R.string.has_update);
            builder.setMessage(getResources().getString(R.string.newest_content) + "\n" + updateInfo);
            builder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The update button sends cloudCancelUpdate to the device; the upgrade command itself
            // is sent later, from case 21 of onHandler.
            builder.setPositiveButton(getResources().getString(R.string.update), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SettingsUtil.cloudCancelUpdate(connectIndex);
                    dialog.dismiss();
                }
            });
            devUpdateDialog = builder.create();
            // The message text is set to 12 sp once, when the dialog is built.
            TextView tv = (TextView) devUpdateDialog.findViewById(R.id.tv_message);
            tv.setTextSize(12);
        }
        ((TextView) devUpdateDialog.findViewById(R.id.tv_message))
                .setText(getResources().getString(R.string.newest_content) + "\n" + updateInfo);
        devUpdateDialog.show();
    }


    private CustomDialog downloadDialog = null;
    private CustomDialog writeDialog = null;
    private SeekBar seekBar = null;
    private TextView progressTV = null;
    private SeekBar downloadSeekBar = null;
    private TextView downloadProgressTV = null;
    /**
     * Set once the download or write has reached its end, so later progress messages are ignored;
     * each flag is cleared again when its step starts.
     */
    private boolean downloadSuccess = false;
    private boolean writeSuccess = false;
    /**
     * Total write amount from message 24; used as the write bar's maximum and as the finish
     * threshold.
     */
    private int fullWritePro = 0;
    private CustomDialog restartDialog = null;

    /**
     * Built once with the tip text hidden; the bar has no change listener, so it only displays
     * progress.
     */
    public void downloadDialog(int progressNum) {
        if (downloadDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(JVDeviceSettingActivity.this);
            LayoutInflater inflater = (LayoutInflater) JVDeviceSettingActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_progress, null);
            ((TextView) layout.findViewById(R.id.tip_textview)).setVisibility(View.GONE);
            // downloadSeekBar and downloadProgressTV point at this dialog's own views.
            downloadSeekBar = ((SeekBar) layout.findViewById(R.id.seekbar));
            downloadSeekBar.setOnSeekBarChangeListener(null);
            downloadProgressTV = ((TextView) layout.findViewById(R.id.progress_textview));
            builder.setTitle(R.string.dev_update_downloading);
            builder.setContentView(layout);
            downloadDialog = builder.create();
        }
        // Each call redraws the same dialog, which the user cannot cancel; only message 24 or 41
        // closes it.
        downloadDialog.setCancelable(false);
        downloadSeekBar.setMax(100);
        downloadSeekBar.setProgress(progressNum);
        downloadProgressTV.setText(progressNum + "%");
        downloadDialog.show();
    }

    /**
     * Built once like the download dialog but with the tip text visible; fullWritePro must already
     * be set, as message 24 does before calling it.
     */
    public void writeDialog(int progressNum) {
        if (writeDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(JVDeviceSettingActivity.this);
            LayoutInflater inflater = (LayoutInflater) JVDeviceSettingActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(
                    R.layout.dialog_progress, null);
            ((TextView) layout.findViewById(R.id.tip_textview)).setVisibility(View.VISIBLE);
            seekBar = ((SeekBar) layout.findViewById(R.id.seekbar));
            progressTV = ((TextView) layout.findViewById(R.id.progress_textview));
            builder.setTitle(R.string.dev_update_writing);
            builder.setContentView(layout);
            writeDialog = builder.create();
        }
        writeDialog.setCancelable(false);
        // The bar and text scale to fullWritePro rather than 100, so the text reads as a count,
        // for example 30/120.
        seekBar.setMax(fullWritePro);
        seekBar.setProgress(progressNum);
        progressTV.setText(progressNum + "/" + fullWritePro);
        writeDialog.show();
    }

    /**
     * Shown after a finished write; the restart button asks the device to reboot over
     * connectIndex, while cancel only closes the dialog.
     */
    public void restartDialog() {
        if (restartDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(JVDeviceSettingActivity.this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.dev_update_success);
            builder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.restart),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //设备重启
                            SettingsUtil.restartDevice(connectIndex, 0, null, null, null);
                            dialog.dismiss();
                        }
                    });
            restartDialog = builder.create();
        }
        restartDialog.show();

    }

    @Override
    protected void onResume() {
        // Configuration is requested again on every return to this screen, but only once an
        // earlier copy exists.
        if (streamJSON != null && !"".equalsIgnoreCase(streamJSON)) {
            SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
        }
        // The row list is rebuilt from the string array before the adapter is told to redraw.
        getSettingList();
        settingAdapter.notifyDataSetChanged();
        super.onResume();
    }


}
