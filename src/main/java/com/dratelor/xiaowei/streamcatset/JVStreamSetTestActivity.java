/*
 * Drives a test screen for one connected device: it reads the connection index and device identity
 * from the launching Intent, wires collapsible sections of buttons, radio buttons and spinners,
 * and turns each user action into a request through SettingsUtil or StreamCatUtil. onNotify queues
 * each reply as a Message on handler, and onHandler switches on the same what codes, treating arg2
 * == 0 as success, with obj carrying the payload or error text. A full settings JSON (what 3856)
 * seeds the local fields. After that, each toggle field flips only when its reply succeeds, and
 * pending spinner and radio choices wait in the *Temp fields until the reply comes. Firmware
 * update runs as request, download, a two-second progress poll, then a prompt to write.
 */
package com.dratelor.xiaowei.streamcatset;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.StreamCatUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.Locale;

/**
 * Acts as its own click, radio-group and spinner listener, so every control routes into onClick,
 * onCheckedChanged or onItemSelected, and each handler tells the sources apart by view id.
 */
public class JVStreamSetTestActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Public, static and mutable: the device-recording section fills devInput from it, and the
     * confirm button overwrites it for the whole process, so a confirmed value outlives this
     * screen.
     */
    public static String STREAMING_TEST_DEVNO = "C10054";
    private static final String TAG = "LOOOG_STREAM_CAT";
    private String deviceType;
    /**
     * Connection every request in this screen is sent on; 0 when the Intent lacks the extra.
     */
    private int connectIndex;
    private String devFullNo;
    private String devNickName;

    private TopBarLayout topBar;

    private Button bAll;
    private ImageButton iAll;
    private RelativeLayout rlAll;

    private Button bDisplay;
    private ImageButton iDisplay;
    private RelativeLayout rlDisplay;

    private Button bAlarm;
    private ImageButton iAlarm;
    private RelativeLayout rlAlarm;

    private Button bAbout;
    private ImageButton iAbout;
    private RelativeLayout rlAbout;

    private Button bDev;
    private ImageButton iDev;
    private RelativeLayout rlDev;

    private Button bStorage;
    private ImageButton iStorage;
    private RelativeLayout rlStorage;

    private Button bTime;
    private ImageButton iTime;
    private RelativeLayout rlTime;

    private TextView tvAll, tvStorageInfo;
    private Button allGet;

    private JSONObject allJson;
    private Button bBellLight, bAlarmType, bPir, bGSensor, bMDetect;
    private Button bStorageAuto;

    /**
     * Cached device states where 0 is the first choice and any other value the second; they change
     * only from the settings JSON or from a successful reply.
     */
    private int bellLight;
    private int suspendTime;
    private int alarmType;
    private int pirEnable;
    private int gSensor;
    private int mDetect;
    private int totalSize;
    private int usedSize;
    /**
     * Each *Temp holds the value just requested, so a success reply can commit it while the
     * committed field stays the fallback on failure.
     */
    private int storageResolution, storageResolutionTemp;
    private int recordTime, recordTimeTemp;
    private int mZone, mZoneTemp;
    private int autoSwitch;

    private Button bUpdate;
    private ImageButton iUpdate;
    private RelativeLayout rlUpdate;

    private Button mRestart, mReset, mShutdown, mGetInfo;

    private TextView tvDeviceTime;

    private EditText devInput;
    private Button devSure;

    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button btnTimeSet;

    private Button mCheckUpdate, mUpdateCancel;

    private Spinner spResolution, spRecordTime, spZone;

    private TextView tvProgress;
    private CustomDialog upDialog;
    
    RadioGroup rgDisplay;  
    /**
     * -1 is what the fifth radio button sends, and setSuspendTime also checks that button for any
     * time it does not list.
     */
    private int suspendTimeTemp = -1;
    /**
     * Gate for onCheckedChanged: false while setSuspendTime checks a button itself and after a
     * request has been sent.
     */
    private boolean suspendSwitch = false;
    
    @Override
    protected void initSettings() {
        deviceType = getIntent().getStringExtra("deviceType");
        connectIndex = getIntent().getIntExtra("connectIndex", 0);

        devFullNo = getIntent().getStringExtra("devFullNo");
        devNickName = getIntent().getStringExtra("devNickName");
    }

    @Override
    protected void initUi() {
        // Builds the view, looks up every control and registers this activity as listener before
        // asking for the device settings. The reply (what 3856) is what fills the controls, so
        // until it arrives the fields hold their defaults; the request relies on connectIndex
        // having been read already.
        setContentView(R.layout.aa_test_streammedia);

        topBar = getTopBarView();
        topBar.setTopBar(R.drawable.icon_back, 0, "猫眼流媒体设置", this);

        bAll = (Button) findViewById(R.id.src_all);
        bDisplay = (Button) findViewById(R.id.src_display);
        bAlarm = (Button) findViewById(R.id.src_alarm);
        bAbout = (Button) findViewById(R.id.src_about);
        bDev = (Button) findViewById(R.id.src_dev);
        bStorage = (Button) findViewById(R.id.src_storage);
        bTime = (Button) findViewById(R.id.src_time);
        bUpdate = (Button) findViewById(R.id.src_update);

        rlAll = (RelativeLayout) findViewById(R.id.src_all_content);
        rlDisplay = (RelativeLayout) findViewById(R.id.src_display_content);
        rlAlarm = (RelativeLayout) findViewById(R.id.src_alarm_content);
        rlAbout = (RelativeLayout) findViewById(R.id.src_about_content);
        rlDev = (RelativeLayout) findViewById(R.id.src_dev_content);
        rlStorage = (RelativeLayout) findViewById(R.id.src_storage_content);
        rlTime = (RelativeLayout) findViewById(R.id.src_time_content);
        rlUpdate = (RelativeLayout) findViewById(R.id.src_update_content);

        iAll = (ImageButton) findViewById(R.id.src_all_hide);
        iDisplay = (ImageButton) findViewById(R.id.src_display_hide);
        iAlarm = (ImageButton) findViewById(R.id.src_alarm_hide);
        iAbout = (ImageButton) findViewById(R.id.src_about_hide);
        iDev = (ImageButton) findViewById(R.id.src_dev_hide);
        iStorage = (ImageButton) findViewById(R.id.src_storage_hide);
        iTime = (ImageButton) findViewById(R.id.src_time_hide);
        iUpdate = (ImageButton) findViewById(R.id.src_update_hide);

        mRestart = (Button) findViewById(R.id.src_about_restart);
        mReset = (Button) findViewById(R.id.src_about_reset);
        mShutdown = (Button) findViewById(R.id.src_about_poweroff);
        mGetInfo = (Button) findViewById(R.id.src_about_info);

        tvAll = (TextView) findViewById(R.id.src_all_show);
        tvStorageInfo = (TextView) findViewById(R.id.src_storage_info);
        allGet = (Button) findViewById(R.id.src_all_get);
        bAlarmType = (Button) findViewById(R.id.src_alarm_type_set);
        bPir = (Button) findViewById(R.id.src_alarm_pir_set);
        bGSensor = (Button) findViewById(R.id.src_alarm_gsensor_set);
        bMDetect = (Button) findViewById(R.id.src_alarm_mdetect_set);

        devSure = (Button) findViewById(R.id.src_dev_sure);
        devInput = (EditText) findViewById(R.id.src_dev_input);

        bStorageAuto = (Button) findViewById(R.id.src_storage_auto_btn);

        btnTimeSet = (Button) findViewById(R.id.src_time_sure);

        mCheckUpdate = (Button) findViewById(R.id.src_update_check);
        mUpdateCancel = (Button) findViewById(R.id.src_update_cancel);

        bBellLight = (Button) findViewById(R.id.src_display_belllight_switch);
        rgDisplay = (RadioGroup)findViewById(R.id.src_display_group);
        
        spResolution = (Spinner) findViewById(R.id.src_storage_resolution_spinner);
        spRecordTime = (Spinner) findViewById(R.id.src_storage_recordtime_spinner);

        spZone = (Spinner) findViewById(R.id.src_zone_spinner);

        datePicker = (DatePicker) findViewById(R.id.src_date_picker);
        timePicker = (TimePicker) findViewById(R.id.src_time_picker);

        rgDisplay.setOnClickListener(this);
        rgDisplay.setOnCheckedChangeListener(this);
        spResolution.setOnItemSelectedListener(this);
        spRecordTime.setOnItemSelectedListener(this);
        spZone.setOnItemSelectedListener(this);

        bAll.setOnClickListener(this);
        bDisplay.setOnClickListener(this);
        bAlarm.setOnClickListener(this);
        bAbout.setOnClickListener(this);
        bDev.setOnClickListener(this);
        bStorage.setOnClickListener(this);
        bTime.setOnClickListener(this);
        bStorageAuto.setOnClickListener(this);
        bUpdate.setOnClickListener(this);
        iAll.setOnClickListener(this);
        iDisplay.setOnClickListener(this);
        iAlarm.setOnClickListener(this);
        iAbout.setOnClickListener(this);
        iDev.setOnClickListener(this);
        iStorage.setOnClickListener(this);
        iTime.setOnClickListener(this);
        iUpdate.setOnClickListener(this);
        mRestart.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mShutdown.setOnClickListener(this);
        mGetInfo.setOnClickListener(this);
        allGet.setOnClickListener(this);
        bBellLight.setOnClickListener(this);
        devSure.setOnClickListener(this);
        bStorage.setOnClickListener(this);
        btnTimeSet.setOnClickListener(this);
        bAlarmType.setOnClickListener(this);
        bPir.setOnClickListener(this);
        bGSensor.setOnClickListener(this);
        bMDetect.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        mUpdateCancel.setOnClickListener(this);

        //获取猫眼设置信息
        SettingsUtil.getDeviceInfo(connectIndex, 0, 1, null, null, null);
    }

    /**
     * True from a successful download start until progress reaches 100; the polling thread and the
     * cancel button both read it.
     */
    private boolean isLoading = false;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Dispatches on the reply code; for most setting codes arg2 == 0 means the device accepted
        // the request, otherwise obj holds the reason shown in a toast or dialog.
        switch (what) {
        //获取设备信息
            case 3856:
                // The raw reply is shown before analyzeAll parses it; the cast requires obj to be
                // a fastjson JSONObject.
                tvAll.setText(JSON.toJSONString(obj));
                analyzeAll((JSONObject) obj);
                break;

            // 开始下载升级文件
            case 20:
                // A successful start sets isLoading and begins the first poll; a refusal only
                // shows the reason.
                if (arg2 == 0) {
                    isLoading = true;
                    getUpdateProgress();
                }else{
                    ToastUtil.show(this, obj.toString());
                }
                break;
            // 下载进度，达到100时下载完毕
            case 22:
                // Reaching 100 ends polling by clearing isLoading, and upDialog is nulled so the
                // next download builds a new dialog in showDownloadProgress.
                if (arg1 >= 100) {
                    isLoading = false;
                    if (upDialog != null && upDialog.isShowing()) {
                        upDialog.dismiss();
                    }
                    upDialog = null;
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle("下载完毕");
                    builder.setMessage("下载升级文件完毕，点击确定开始烧写");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                	// Writing is requested only after the user confirms; the
                                	// cancel button sends nothing.
                                	SettingsUtil.streamRequestWriteProgram(connectIndex);
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    // Each report below 100 updates the dialog and schedules the next poll, so
                    // replies and polls alternate: a report of 30 shows 30 % and asks again two
                    // seconds later.
                    showDownloadProgress(arg1);
                    getUpdateProgress();
                }
                break;
            // 请求升级
            case 19:
                CustomDialog.Builder upBuilder = new CustomDialog.Builder(this);
                // Success offers to start the download; otherwise the reason from obj is shown
                // with a single dismiss button.
                if (arg2 == 0) {
                	upBuilder.setTitle("请求升级")
                    .setMessage("设备同意升级，下载升级文件？")
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        	SettingsUtil.streamStartDownloadProgram(connectIndex);
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
                }else{
                	upBuilder.setTitle("请求升级")
                    .setMessage(obj.toString())
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create()
                    .show();
                }
                break;
            // 屏幕休眠时间
            case 1:
                // On success the pending choice becomes current; on failure the radio group is set
                // back to the last confirmed time. Either way setSuspendTime sets suspendSwitch to
                // true again, reopening the gate onCheckedChanged closed when it sent the request.
                if (arg2 == 0) {
                    suspendTime = suspendTimeTemp;
                    setSuspendTime(suspendTime);
                } else {
                    setSuspendTime(suspendTime);
                    ToastUtil.show(this, getString(R.string.stream_set_error, obj.toString()));
                }
                dismissDialog();
                break;

            /******* 显示设置 *******/
            case 48:
                if (arg2 == 0) {
                	// Flips locally instead of reading a device value: the click sent the opposite
                	// of bellLight, so success means the device now holds it, e.g. 0, request
                	// true, then 1 with the on text.
                	bellLight = (bellLight + 1)%2;
                	bBellLight.setText(bellLight == 0?"关":"开");
                } else {
                    ToastUtil.show(this, getString(R.string.stream_set_error, obj.toString()));
                }
                dismissDialog();
                break;
            // The alarm-type, sensor, motion and PIR cases follow the same flip-on-success rule;
            // on failure the field and the button text keep the old state.
            case 49:
                if (arg2 == 0) {
                    alarmType = (alarmType + 1) % 2;
                    bAlarmType.setText(alarmType == 0 ? "图片" : "视频");
                } else {
                    ToastUtil.show(this, "设置失败，reason：" + obj.toString());
                }
                dismissDialog();
                break;
            case 51:
                if (arg2 == 0) {
                    gSensor = (gSensor + 1) % 2;
                    bGSensor.setText(gSensor == 0 ? "关" : "开");
                } else {
                    ToastUtil.show(this, "设置失败，reason：" + obj.toString());
                }
                dismissDialog();
                break;
            case 9:
                if (arg2 == 0) {
                    mDetect = (mDetect + 1) % 2;
                    bMDetect.setText(mDetect == 0 ? "关" : "开");
                } else {
                    ToastUtil.show(this, "设置失败，reason：" + obj.toString());
                    dismissDialog();
                }
                break;
            case 50:
                if (arg2 == 0) {
                    pirEnable = (pirEnable + 1) % 2;
                    bPir.setText(pirEnable == 0 ? "关" : "开");
                } else {
                    ToastUtil.show(this, "设置失败，reason：" + obj.toString());
                }
                dismissDialog();
                break;
            // Success commits the requested index; in both outcomes the spinner is set to
            // storageResolution, which on failure moves it back. The selection this raises equals
            // the field, so onItemSelected sends nothing again.
            case 45:
            	if (arg2 == 0) {
                	storageResolution = storageResolutionTemp;
                }
            	spResolution.setSelection(storageResolution);
                break;
            // Same commit-or-restore pattern as the resolution case, applied to the record-time
            // index.
            case 46:
            	if (arg2 == 0) {
                	recordTime = recordTimeTemp;
                }
            	spRecordTime.setSelection(recordTime);
                break;
            // The text is redrawn in both outcomes, which on failure just repeats the old state.
            case 47:
                if (arg2 == 0) {
                	autoSwitch = (autoSwitch + 1)%2;
                }
                bStorageAuto.setText(autoSwitch == 0?"关":"开");
                break;
        }
    }

    /**
     * Polls off the UI thread: a fresh thread waits two seconds and asks for progress, and the
     * reply (what 22) calls back here, so each step runs on its own short-lived thread rather than
     * in a loop. isLoading is read before the sleep, so a request can still go out up to two
     * seconds after it turns false.
     */
    private void getUpdateProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(isLoading){
                    SystemClock.sleep(2000);
                    SettingsUtil.streamGetDownloadProgramProgress(connectIndex);
                }
            }
        }).start();
    }


    /**
     * The dialog is built on the first progress report of each download. Later reports only replace
     * the text of tvProgress.
     */
    private void showDownloadProgress(int progress) {
        if (upDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("下载进度");
            tvProgress = new TextView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvProgress.setLayoutParams(params);
            tvProgress.setTextSize(20);
            builder.setContentView(tvProgress);
            upDialog = builder.create();
            upDialog.show();
        }
        // The percent sign is passed as an argument so it stays out of the format pattern; a
        // report of 45 ends in "45 %".
        tvProgress.setText(String.format("当前下载进度%d %s", progress, "%"));
    }


    /**
     * Copies the settings JSON into the fields, then redraws every control from them. Each key
     * must be present, since getInteger returns null for a missing key and assigning that to an
     * int throws.
     */
    private void analyzeAll(JSONObject json) {
        bellLight = json.getInteger("bBellLight");
        suspendTime = json.getInteger("nSuspendTime");
        alarmType = json.getInteger("bAlarmType");
        pirEnable = json.getInteger("bPirEnable");
        gSensor = json.getInteger("bGsensorEnable");
        mDetect = json.getInteger("bMDetect");
        totalSize = json.getInteger("nTotalSize");
        usedSize = json.getInteger("nUsedSize");
        storageResolution = json.getInteger("nStorageResolution");
        // The device value counts in steps of five and the spinner index is value / 5 - 1, so 5
        // gives 0 and 15 gives 2; onItemSelected maps back with (index + 1) * 5.
        recordTime = json.getInteger("nRecordTime") / 5 - 1;
        autoSwitch = json.getInteger("bAutoSwitch");
        // mZoneTemp starts equal to the device zone.
        mZone = mZoneTemp = json.getInteger("nTimeZone");

        if (bellLight == 0) {
        	bBellLight.setText("关");
        } else {
        	bBellLight.setText("开");
        }
        
        bStorageAuto.setText(autoSwitch == 0?"关":"开");
        
        setSuspendTime(suspendTime);

        devInput.setText(STREAMING_TEST_DEVNO);

        if (alarmType == 0) {
            bAlarmType.setText("图片");
        } else {
            bAlarmType.setText("视频");
        }

        if (pirEnable == 0) {
            bPir.setText("关");
        } else {
            bPir.setText("开");
        }

        if (gSensor == 0) {
            bGSensor.setText("关");
        } else {
            bGSensor.setText("开");
        }

        if (mDetect == 0) {
            bMDetect.setText("关");
        } else {
            bMDetect.setText("开");
        }

        // A zero total would make the percentage divide by zero, so the raw value is shown
        // instead.
        if (totalSize == 0) {
            tvStorageInfo.setText("信息获取错误，totalSize = " + totalSize);
        } else {
            // Example: used 512 and total 2048 give 0.500, 2.000 and 25.00 %.
            tvStorageInfo.setText(String.format(Locale.CHINA,
                    "存储使用:%sGB/%sGB  已使用 %.2f%s", B2G(usedSize), B2G(totalSize),
                    usedSize * 100f / totalSize, "%"));
        }
        
        spResolution.setSelection(storageResolution);

        spRecordTime.setSelection(recordTime);

        // Spinner position is 12 minus the zone, so zone 8 selects 4 and zone 0 selects 12.
        spZone.setSelection(12 - mZone);
	}

    /**
     * Divides by 1024 and keeps three decimals, e.g. 1536 gives 1.500.
     */
    private String B2G(int size) {
        return String.format(Locale.CHINA, "%.3f", size / 1024f);
    }

    /**
     * Checks the radio button for 15, 60, 120 or 180 seconds and the fifth button for any other
     * value. check() fires onCheckedChanged, so suspendSwitch is cleared around it to stop that
     * call from sending a request, then set to true to accept user taps again.
     */
    private void setSuspendTime(int time){
    	suspendSwitch = false;
        switch (time) {
            case 15 : // 15秒
            	rgDisplay.check(R.id.src_display_time_1);
                break;
            case 60 : // 1分钟
            	rgDisplay.check(R.id.src_display_time_2);
                break;
            case 120 : // 2分钟
            	rgDisplay.check(R.id.src_display_time_3);
                break;
            case 180 : // 3分钟
            	rgDisplay.check(R.id.src_display_time_4);
                break;
            default : // 常亮
            	rgDisplay.check(R.id.src_display_time_5);
                break;
        }
        suspendSwitch = true;
    }
    
    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            // The top bar was given this listener, so its left button closes the screen.
            case R.id.left_btn :
                finish();
                break;
            /********** 所有设置信息 ********/
            case R.id.src_all_get :
                // Same request as at startup; its reply redraws every control.
                SettingsUtil.getDeviceInfo(connectIndex, 0, 1, null, null, null);
                break;
            case R.id.src_all :
            	if(rlAll.getVisibility() == View.GONE){
            		rlAll.setVisibility(View.VISIBLE);
            	}
                break;
            case R.id.src_all_hide :
            	rlAll.setVisibility(View.GONE);
                break;
            /********** 显示设置 ********/
            case R.id.src_display:
            	if(rlDisplay.getVisibility() == View.GONE){
            		rlDisplay.setVisibility(View.VISIBLE);
            	}
                break;
            case R.id.src_display_hide :
            	rlDisplay.setVisibility(View.GONE);
                break;
            case R.id.src_display_belllight_switch:
            	StreamCatUtil.setBellLight(connectIndex,(bellLight + 1)%2 == 1);
                break;      
            /********** 报警设置 ********/
            case R.id.src_alarm:
            	if(rlAlarm.getVisibility() == View.GONE){
            		rlAlarm.setVisibility(View.VISIBLE);
            	}
                break;
            case R.id.src_alarm_hide :
            	rlAlarm.setVisibility(View.GONE);
                break;
                
            case R.id.src_alarm_type_set :
            	StreamCatUtil.setAlarmType(connectIndex, (alarmType + 1)%2);
                break;
            case R.id.src_alarm_pir_set :
            	StreamCatUtil.setPirEnable(connectIndex, (pirEnable + 1)%2 == 1);
                break;
            case R.id.src_alarm_gsensor_set :
            	StreamCatUtil.setGSensorEnable(connectIndex,(gSensor + 1)%2 == 1);
                break;
            case R.id.src_alarm_mdetect_set :
            	StreamCatUtil.setMotionDetect(connectIndex,(mDetect + 1)%2 == 1);
                break;
            /********** 关于猫眼 ********/
            case R.id.src_about:
            	if(rlAbout.getVisibility() == View.GONE){
            		rlAbout.setVisibility(View.VISIBLE);
            	}
                break;
            case R.id.src_about_hide :
            	rlAbout.setVisibility(View.GONE);
                break;
            case R.id.src_about_restart :
                createDialog("关于猫眼", "重启猫眼设备？", 1);
                break;
            case R.id.src_about_reset :
                createDialog("关于猫眼", "恢复出厂设置？", 2);
                break;
            case R.id.src_about_poweroff :
                createDialog("关于猫眼", "关机？", 3);
                break;
            case R.id.src_about_info :
            	//获取猫眼信息
            	StreamCatUtil.getCatInfo(connectIndex);
                break;
            /********** 设备录制 ********/
            case R.id.src_dev:
            	if(rlDev.getVisibility() == View.GONE){
            		rlDev.setVisibility(View.VISIBLE);
            	}
                // Reloads the input from the shared number each time the section opens, which
                // drops unconfirmed edits.
                devInput.setText(STREAMING_TEST_DEVNO);
                break;
            case R.id.src_dev_hide :
            	rlDev.setVisibility(View.GONE);
                break;
            case R.id.src_dev_sure :
                // Stores the text as typed, with no check, an empty string included.
                STREAMING_TEST_DEVNO = devInput.getText().toString();
                break;
            /********** 存储设置 ********/
            case R.id.src_storage:
            	if(rlStorage.getVisibility() == View.GONE){
            		rlStorage.setVisibility(View.VISIBLE);
            	}
                break;
            case R.id.src_storage_hide :
            	rlStorage.setVisibility(View.GONE);
                break;    
            case R.id.src_storage_auto_btn :
            	StreamCatUtil.setStorageAutoCover(connectIndex, (autoSwitch + 1)%2 == 1);
            	break;
            /********** 时间设置 ********/
            case R.id.src_time:
            	if(rlTime.getVisibility() == View.GONE){
            		rlTime.setVisibility(View.VISIBLE);
            	}
            	// Opening the time section also asks the device for its clock.
            	SettingsUtil.streamGetTime(connectIndex);
                break;
            case R.id.src_time_hide :
            	rlTime.setVisibility(View.GONE);
                break;          
                /********** 设备升级 ********/
            case R.id.src_update:
            	if(rlUpdate.getVisibility() == View.GONE){
            		rlUpdate.setVisibility(View.VISIBLE);
            	}
                break;
            case R.id.src_update_hide :
            	rlUpdate.setVisibility(View.GONE);
                break;
            case R.id.src_update_check :
                SettingsUtil.streamRequestUpdate(connectIndex);
                break;
            case R.id.src_update_cancel :
                // Cancel is sent only while a download is being polled.
                if (isLoading) {
                    SettingsUtil.streamCancelDownloadProgram(connectIndex);
                }
                break;
        }

    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This runs only for user changes. After one request it stays off until setSuspendTime
        // runs again on the reply, so further taps are ignored while a request is
        // pending.
        if(!suspendSwitch){
        	return;
        }
    	// An id outside the five buttons keeps the previous suspendTimeTemp, which is then sent
    	// again.
    	switch (checkedId) {
            case R.id.src_display_time_1:
                suspendTimeTemp = 15;
                break;
            case R.id.src_display_time_2:
                suspendTimeTemp = 60;
                break;
            case R.id.src_display_time_3:
                suspendTimeTemp = 120;
                break;
            case R.id.src_display_time_4:
                suspendTimeTemp = 180;
                break;
            case R.id.src_display_time_5:
                suspendTimeTemp = -1;
                break;
        }

    	StreamCatUtil.setSuspendTime(connectIndex, suspendTimeTemp);
        suspendSwitch = false;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        // Comparing position with the committed field keeps programmatic setSelection calls from
        // sending requests, since those set the field first.
        switch (parent.getId()) {
            case R.id.src_storage_resolution_spinner :
                if (position != storageResolution) {
                	storageResolutionTemp = position;
                	StreamCatUtil.setStorageResolution(connectIndex, storageResolutionTemp);
                }
                break;
            case R.id.src_storage_recordtime_spinner :
                if (position != recordTime) {
                	recordTimeTemp = position;
                	StreamCatUtil.setRecordTime(connectIndex, (recordTimeTemp + 1) * 5);
                }
                break;
            case R.id.src_zone_spinner :
                // A zone choice is only stored; nothing is sent.
                mZoneTemp = position;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Asks for confirmation before a device command: orderType 1 restarts, 2 resets to factory
     * settings and 3 shuts down. It is final so the listener can read it, and cancel only closes
     * the dialog.
     */
    private void createDialog(String title, String meg, final int orderType) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title);

        builder.setMessage(meg);

        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	switch (orderType) {
			                case 1:
			                	//重启
			                	SettingsUtil.restartDevice(connectIndex, 1, null, null, null);
			                    break;
			                case 2:
			                    //恢复出厂
			                	SettingsUtil.resetDevice(connectIndex, 1, null, null, null);
			                    break;
			                case 3:
			                    //关机
			                	SettingsUtil.streamShutdown(connectIndex);
			                    break;
		            	}
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }


    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Hands the four callback values to handler as one Message, so they are dealt with from
        // handler's queue rather than inside this call, then logs them.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
        MyLog.e(TAG, "11^^^^:what=" + what + "; arg1=" + arg1 + "; arg2=" + arg2 + "; obj=" + obj);
    }

    private void analyzeParams(JSONObject params) {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {

    }
}
