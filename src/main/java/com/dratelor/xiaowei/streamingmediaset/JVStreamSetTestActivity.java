/*
 * An Android test screen for a streaming camera device that reads its settings, shows them in
 * collapsible panels, and sends changes back through PlayUtil using the connection index from the
 * launching intent. Device replies come in through onNotify, are queued on the inherited handler,
 * and reach onHandler, which parses the JSON and hands it to analyzeParams to dispatch on the
 * command and packet type. A setting change is sent as a one-field "key=value" string, and the
 * matching field or button text only changes once a reply with a nonzero result confirms it.
 * Values chosen in the UI are held in the *Temp fields until that reply arrives. Firmware update
 * runs in steps: an info request, a dialog to download, progress polling every two seconds until
 * 100, then a dialog to start the write.
 */
package com.dratelor.xiaowei.streamingmediaset;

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

import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;

import java.util.Locale;

public class JVStreamSetTestActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {

	private static final String TAG = "LOOOG_STREAM_CAT";

	/**
	 * Static and writable, so a value saved from the device panel stays for every later instance
	 * of this screen in the same process and is loaded back into devInput each time settings
	 * arrive.
	 */
	public static String STREAMING_TEST_DEVNO = "C10054";

	private TopBarLayout topBar;

	private Button bAll, bDisplay, bAlarm, bStorage, bAbout, bTime, bUpdate,
			bDev, mRestart, mReset, mShutdown, mGetInfo, bStorageAuto,
			bAlarmType, bPir, bGSensor, bMDetect, bBellLight;
	private ImageButton iAll, iDisplay, iAlarm, iStorage, iAbout, iTime,
			iDev, iUpdate;

	private RelativeLayout rlAll, rlDisplay, rlAlarm, rlAbout, rlTime,
			rlStorage, rlDev, rlUpdate;

	private TextView tvAll, tvStorageInfo, tvDeviceTime, tvProgress;

	private Button allGet, devSure, btnTimeSet, mCheckUpdate, mUpdateCancel;

	private Spinner spResolution, spRecordTime, spZone;

	private EditText devInput;

	private DatePicker datePicker;
	private TimePicker timePicker;

	RadioGroup rgDisplay;

	private String deviceType, devFullNo, devNickName;

	/**
	 * Connection slot passed to every PlayUtil call, so every request and reply on this screen
	 * belongs to that one connection.
	 */
	private int connectIndex;
	/**
	 * Progress dialog for a firmware download; null means no download dialog is open, and
	 * showDownloadProgress builds one when it is null.
	 */
	private CustomDialog upDialog;

	/**
	 * Plain fields hold values the device has confirmed, and the *Temp fields hold a value
	 * requested from the UI until the reply decides whether it is copied over. suspendTimeTemp
	 * starts at -1, the same value the fifth radio option sends.
	 */
	private int suspendTime, suspendTimeTemp = -1, alarmType, pirEnable,
			totalSize, usedSize, storageResolution, storageResolutionTemp,
			recordTime, recordTimeTemp, gSensor, mDetect, autoSwitch,
			bellLight, mZone, mZoneTemp;

	/**
	 * Gate for onCheckedChanged: true means a radio change came from the user and should be sent.
	 * setSuspendTime drops it while it checks a button in code.
	 */
	private boolean suspendSwitch = false;

	/**
	 * True from an accepted download request until progress reaches 100. It keeps the progress
	 * polling going and enables the cancel button.
	 */
	private boolean isLoading = false;

	private JSONObject allJson;

	@Override
	protected void initSettings() {
		this.deviceType = this.getIntent().getStringExtra("deviceType");
		// A missing extra falls back to connection index 0.
		this.connectIndex = this.getIntent().getIntExtra("connectIndex", 0);

		this.devFullNo = this.getIntent().getStringExtra("devFullNo");
		this.devNickName = this.getIntent().getStringExtra("devNickName");
	}

	@Override
	protected void initUi() {
		this.setContentView(R.layout.aa_test_streammedia);
		this.topBar = this.getTopBarView();
		this.topBar.setTopBar(R.drawable.icon_back, 0, "猫眼流媒体设置", this);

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

		rgDisplay = (RadioGroup) findViewById(R.id.src_display_group);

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

		// Asks for the full settings set at once. The answer arrives later through onNotify and
		// fills every panel in analyzeAll.
		PlayUtil.getStreamCatDataAll(connectIndex);
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Only message code 214 is handled. Its obj is the device reply as JSON text, and all
		// other codes are ignored.
		switch (what) {
		case 214:
			MyLog.e("LOOOG_STREAM_CAT", "obj.length = " + obj.toString().length());
			tvAll.setText(obj.toString());
			try {
				// The parsed reply is kept in allJson. Any parse or unboxing error in
				// analyzeParams lands in the catch below and shows a toast, so no partial reply
				// crashes the screen.
				allJson = JSONObject.parseObject(obj.toString());
				analyzeParams(allJson);
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.e(TAG, "error:" + e.toString());
				ToastUtil.show(JVStreamSetTestActivity.this, "Json数据解析错误");
			}
			break;

		default:
			break;
		}
	}

	private void analyzeParams(JSONObject all) {
		// The reply carries a nested JSON string under "data" that is parsed on its own. The
		// default branch reads its result and reason from that inner object, not from the outer
		// one.
		JSONObject json = JSONObject.parseObject(all.getString("data"));

		MyLog.e(TAG, "回调: " + all);

		// getInteger returns an Integer, and unboxing it into int throws if the key is missing.
		// That exception reaches the catch in onHandler.
		int cmd = all.getInteger("nCmd");
		int packetType = all.getInteger("nPacketType");
		int result = all.getInteger("result");
		int nParam = all.getInteger("nParam");
		String reason = all.getString("reason");

		switch (cmd) {
		case 2:
			tvAll.setText(all.getString("data"));
			analyzeAll(json);
			break;

		case 3:
			MyLog.e(TAG, "SRC_TIME: " + all);
			break;

		case 5:
			switch (packetType) {
			case 1:
				CustomDialog.Builder updateDialog = new CustomDialog.Builder(this);
				// A result of 1 means the device allows the update, so the user may start the
				// download. Any other result shows the device's reason text with only a cancel
				// button.
				if (result == 1) {
					updateDialog
							.setTitle("请求升级")
							.setMessage("设备同意升级，下载升级文件？")
							.setPositiveButton("下载",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											PlayUtil.cmdStreamCatUpdateDownload(connectIndex);
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				} else {
					updateDialog
							.setTitle("请求升级")
							.setMessage(reason)
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}
				break;

			case 2:
				if (result == 1) {
					// The download was accepted, so polling starts. Each progress reply with
					// packet type 4 below asks for the next one until nParam reaches 100.
					isLoading = true;
					getUpdateProgress();
				} else {
					ToastUtil.show(this, reason);
				}
				break;

			case 4:
				// nParam is the download percentage. At 100 or more polling stops, because
				// isLoading goes false and no new request is made, and the progress dialog is
				// replaced by a confirm dialog.
				if (nParam >= 100) {
					isLoading = false;
					if (upDialog != null && upDialog.isShowing()) {
						upDialog.dismiss();
					}
					// Cleared so that the next download builds a fresh progress dialog and
					// TextView in showDownloadProgress.
					upDialog = null;
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setTitle("下载完毕");
					builder.setMessage("下载升级文件完毕，点击确定开始烧写");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									PlayUtil.cmdStreamCatUpdateFirmUp(connectIndex);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					// Below 100 the dialog text is updated and the next progress request is
					// scheduled. For example, nParam 40 shows 40 % and polls again in two seconds.
					showDownloadProgress(nParam);
					getUpdateProgress();
				}
				break;
			}
			break;

		case 6:
			switch (packetType) {
			case 4:
				// result is 1 on success, so the stored value flips, and 0 leaves it as it was.
				// For example, autoSwitch 0 with result 1 gives (0+1)%2 = 1, shown as "开".
				autoSwitch = (autoSwitch + result) % 2;
				bStorageAuto.setText(autoSwitch == 0 ? "关" : "开");
				break;
			case 3:
				if (result == 1) {
					// The spinner is reset to the confirmed index either way, so a failed change
					// moves the selection back. Since it then equals recordTime, onItemSelected
					// sends nothing again.
					recordTime = recordTimeTemp;
				}
				spRecordTime.setSelection(recordTime);
				break;
			case 2:
				if (result == 1) {
					storageResolution = storageResolutionTemp;
				}
				spResolution.setSelection(storageResolution);
				break;
			}
			break;

		case 4:

			break;

		case 9:

			break;

		case 7:
			switch (packetType) {
			case 2:
				if (result == 0) {
					ToastUtil.show(this, "设置失败，reason：" + reason);
				} else {
					// Same toggle rule as the storage switch. A result of 0 has already been
					// reported, so only a nonzero result flips the state.
					bellLight = (bellLight + result) % 2;
					bBellLight.setText(bellLight == 0 ? "关" : "开");
				}
				break;
			case 3:
				if (result == 0) {
					ToastUtil.show(this, "设置失败，reason：" + reason);
				} else {
					// On failure suspendTime keeps its old value. setSuspendTime then redraws the
					// radio group from the confirmed value and turns the change gate back on.
					suspendTime = suspendTimeTemp;
				}
				setSuspendTime(suspendTime);
				break;
			}
			break;

		case 8:
			switch (packetType) {
			case 2:
				if (result == 0) {
					ToastUtil.show(this, "设置失败，reason：" + reason);
				} else {
					alarmType = (alarmType + result) % 2;
					bAlarmType.setText(alarmType == 0 ? "图片" : "视频");
				}
				break;
			case 3:
				if (result == 0) {
					ToastUtil.show(this, "设置失败，reason：" + reason);
				} else {
					pirEnable = (pirEnable + result) % 2;
					bPir.setText(pirEnable == 0 ? "关" : "开");
				}
				break;
			case 4:
				if (result == 0) {
					ToastUtil.show(this, "设置失败，reason：" + reason);
				} else {
					gSensor = (gSensor + result) % 2;
					bGSensor.setText(gSensor == 0 ? "关" : "开");
				}
				break;
			case 5:
				if (result == 0) {
					ToastUtil.show(this, "设置失败，reason：" + reason);
				} else {
					mDetect = (mDetect + result) % 2;
					bMDetect.setText(mDetect == 0 ? "关" : "开");
				}
				break;
			}
			break;

		// This covers the remaining commands, including ones with no case here. A result of 0 in
		// the inner data object shows its reason.
		default:
			if (json.getInteger("result") == 0) {
				ToastUtil.show(this, "错误，reason = " + json.getString("reason"));
			}
			break;
		}
	}

	/**
	 * One background thread per call. isLoading is checked before the two-second sleep, so a
	 * cancel during the sleep still lets that one progress request go out.
	 */
	private void getUpdateProgress() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isLoading) {
					SystemClock.sleep(2000);
					PlayUtil.cmdStreamCatUpdateProgress(connectIndex);
				}
			}
		}).start();
	}

	/**
	 * The dialog and tvProgress are created on the first call of each download only. Later calls just update the
	 * text, so tvProgress is non-null whenever upDialog is.
	 */
	private void showDownloadProgress(int progress) {
		String unit = "%";
		if (null == upDialog) {
			CustomDialog.Builder cb = new CustomDialog.Builder(this);
			cb.setTitle("下载进度");

			tvProgress = new TextView(this);
			tvProgress.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			tvProgress.setTextSize(20);

			cb.setContentView(tvProgress);

			upDialog = cb.create();
			upDialog.show();
		}

		// Only the text is replaced on later calls. For example, progress 75 shows "当前下载进度75 %".
		tvProgress.setText(String.format("当前下载进度%d %s", progress, unit));
	}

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
		// spinner index: record time comes in steps of 5, starting at 5
		recordTime = (int) (json.getInteger("nRecordTime") / 5) - 1;
		autoSwitch = json.getInteger("bAutoSwitch");
		mZoneTemp = json.getInteger("nTimeZone");
		// Both the confirmed and the pending zone start from the device value. mZoneTemp is then
		// changed only by the zone spinner.
		mZone = mZoneTemp;
		if (bellLight == 0) {
			bBellLight.setText("关");
		} else {
			bBellLight.setText("开");
		}

		bStorageAuto.setText(autoSwitch == 0 ? "关" : "开");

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

		// A total of 0 would make the percentage below a division by zero, so an error text is
		// shown instead.
		if (totalSize == 0) {
			tvStorageInfo.setText("信息获取错误，totalSize = " + totalSize);
		} else {
			String percent = "%";
			// Sizes are shown in units of 1024 of the reported value. For example, used 512 and
			// total 2048 show "0.500GB/2.000GB  已使用 25.00%".
			tvStorageInfo.setText(String.format(Locale.CHINA,
					"存储使用:%sGB/%sGB  已使用 %.2f%s", B2G(usedSize), B2G(totalSize),
					usedSize * 100f / totalSize, percent));
		}

		spResolution.setSelection(storageResolution);
		// recordTime is an index, not seconds. For example, nRecordTime 15 gives 15/5 - 1 = 2, the
		// third spinner item.
		spRecordTime.setSelection(recordTime);
		// Spinner index is 12 minus the zone value. For example, nTimeZone 8 selects index 4 and
		// nTimeZone -3 selects index 15.
		spZone.setSelection(12 - mZone);
	}

	private String B2G(int storage) {
		// Float division by 1024 with three decimals. For example, 1536 becomes "1.500".
		return String.format(Locale.CHINA, "%.3f", storage / 1024f);
	}

	private void setSuspendTime(int time) {
		// keep onCheckedChanged from sending a command while the UI is updated
		suspendSwitch = false;
		// Only 15, 60, 120 and 180 have their own buttons. -1 and every other value check the
		// fifth button.
		switch (time) {
		case 15:
			rgDisplay.check(R.id.src_display_time_1);
			break;
		case 60:
			rgDisplay.check(R.id.src_display_time_2);
			break;
		case 120:
			rgDisplay.check(R.id.src_display_time_3);
			break;
		case 180:
			rgDisplay.check(R.id.src_display_time_4);
			break;
		case -1:
		default:
			rgDisplay.check(R.id.src_display_time_5);
			break;
		}
		// Turned back on only after check() has run, so the user's next change is sent once. After
		// sending, onCheckedChanged turns the gate off again until a reply calls this method.
		suspendSwitch = true;
	}

	@Override
	public void onClick(View view) {
		// Panel buttons only show their panel, hide buttons set it to GONE, and the other buttons
		// send one request. A setting changes on screen only when its reply is handled in
		// analyzeParams.
		switch (view.getId()) {
		case R.id.src_all:
			if (rlAll.getVisibility() == View.GONE) {
				rlAll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.src_all_get:
			PlayUtil.getStreamCatDataAll(connectIndex);
			break;
		case R.id.src_all_hide:
			rlAll.setVisibility(View.GONE);
			break;

		case R.id.src_display:
			if (rlDisplay.getVisibility() == View.GONE) {
				rlDisplay.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.src_display_belllight_switch:
			// Sends the opposite of the confirmed state, so 0 requests 1 and 1 requests 0. The
			// button text is left unchanged until the reply arrives.
			PlayUtil.setStreamBellLightStatus(
					connectIndex,
					String.format(Locale.CHINA, "bBellLight=%d",
							(bellLight + 1) % 2));
			break;
		case R.id.src_display_hide:
			rlDisplay.setVisibility(View.GONE);
			break;

		case R.id.src_alarm:
			if (rlAlarm.getVisibility() == View.GONE) {
				rlAlarm.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.src_alarm_type_set:
			PlayUtil.setStreamAlarmType(connectIndex,
					String.format(Locale.CHINA, "bAlarmType=%d",
							(alarmType + 1) % 2));
			break;
		case R.id.src_alarm_pir_set:
			PlayUtil.setStreamPirEnable(connectIndex,
					String.format(Locale.CHINA, "bPirEnable=%d",
							(pirEnable + 1) % 2));
			break;
		case R.id.src_alarm_gsensor_set:
			PlayUtil.setStreamGSensorEnable(connectIndex,
					String.format(Locale.CHINA, "bGsensorEnable=%d",
							(gSensor + 1) % 2));
			break;
		case R.id.src_alarm_mdetect_set:
			PlayUtil.setStreamMDetect(connectIndex,
					String.format(Locale.CHINA, "bMDetect=%d",
							(mDetect + 1) % 2));
			break;
		case R.id.src_alarm_hide:
			rlAlarm.setVisibility(View.GONE);
			break;

		case R.id.src_about:
			if (rlAbout.getVisibility() == View.GONE) {
				rlAbout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.src_about_restart:
			createDialog("关于猫眼", "重启猫眼设备？", 1);
			break;
		case R.id.src_about_reset:
			createDialog("关于猫眼", "恢复出厂设置？", 2);
			break;
		case R.id.src_about_poweroff:
			createDialog("关于猫眼", "关机？", 3);
			break;
		case R.id.src_about_info:
			PlayUtil.getStreamCatInfos(connectIndex);
			break;
		case R.id.src_about_hide:
			rlAbout.setVisibility(View.GONE);
			break;

		case R.id.src_update:
			if (rlUpdate.getVisibility() == View.GONE) {
				rlUpdate.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.src_update_check:
			PlayUtil.cmdStreamCatUpdateInfo(connectIndex);
			break;
		case R.id.src_update_cancel:
			// Cancel is sent only while a download is being polled. Otherwise the click does
			// nothing.
			if (isLoading) {
				PlayUtil.cmdStreamCatUpdateCancel(connectIndex);
			}
			break;
		case R.id.src_update_hide:
			rlUpdate.setVisibility(View.GONE);
			break;

		case R.id.src_storage:
			if (rlStorage.getVisibility() == View.GONE) {
				rlStorage.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.src_storage_auto_btn:
			PlayUtil.setStreamSDAutoSwitch(
					connectIndex,
					String.format(Locale.CHINA, "bAutoSwitch=%d",
							(autoSwitch + 1) % 2));
			break;
		case R.id.src_storage_hide:
			rlStorage.setVisibility(View.GONE);
			break;

		case R.id.src_time:
			if (rlTime.getVisibility() == View.GONE) {
				rlTime.setVisibility(View.VISIBLE);
			}
			// Opening the time panel always asks for the device time, even when the panel was
			// already visible. The reply only gets logged under command 3.
			PlayUtil.getStreamCatTime(connectIndex);
			break;
		case R.id.src_time_hide:
			rlTime.setVisibility(View.GONE);
			break;

		case R.id.src_dev:
			if (rlDev.getVisibility() == View.GONE) {
				rlDev.setVisibility(View.VISIBLE);
			}
			// Each opening refills the field from the static device number, so unsaved edits are
			// lost.
			devInput.setText(STREAMING_TEST_DEVNO);
			break;
		case R.id.src_dev_sure:
			// Saved into the static field, so it outlives this activity instance.
			STREAMING_TEST_DEVNO = devInput.getText().toString();
			break;
		case R.id.src_dev_hide:
			rlDev.setVisibility(View.GONE);
			break;

		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The gate lets only a user change through; changes from setSuspendTime's check() are
		// dropped. An unknown id leaves suspendTimeTemp as it was, and that value is still sent.
		if (suspendSwitch) {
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
			default:
				break;
			}
			PlayUtil.setStreamSuspentTime(connectIndex,
					String.format("nSuspendTime=%d", suspendTimeTemp));
			// After one send, further radio changes are ignored until a reply to this command
			// calls setSuspendTime and reopens the gate.
			suspendSwitch = false;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		switch (parent.getId()) {
		case R.id.src_storage_resolution_spinner:
			// A command is sent only when the choice differs from the confirmed index. This keeps
			// setSelection calls made while handling replies from resending the same value.
			if (pos != storageResolution) {
				storageResolutionTemp = pos;
				PlayUtil.setStreamSDResolution(connectIndex, String.format(
						Locale.CHINA, "nStorageResolution=%d",
						storageResolutionTemp));
			}
			break;
		case R.id.src_storage_recordtime_spinner:
			if (pos != recordTime) {
				recordTimeTemp = pos;
				// Turns the index back into the device value. For example, index 2 sends
				// nRecordTime=(2+1)*5=15, the reverse of analyzeAll.
				PlayUtil.setStreamSDRecordTime(connectIndex, String.format(
						Locale.CHINA, "nRecordTime=%d",
						(recordTimeTemp + 1) * 5));
			}
			break;
		case R.id.src_zone_spinner:
			// A zone choice is only stored in mZoneTemp; no command is sent from here.
			mZoneTemp = pos;
			break;
		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * orderType picks the command sent on confirm: 1 sends restart, 2 sends reset, 3 sends
	 * shutdown. Any other value just closes the dialog, and cancel always just closes it.
	 */
	private void createDialog(String title, String message, final int orderType) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (orderType) {
				case 1:
					PlayUtil.streamRestart(connectIndex);
					break;

				case 2:
					PlayUtil.streamReset(connectIndex);
					break;

				case 3:
					PlayUtil.streamShutdown(connectIndex);
					break;

				default:
					break;
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// The notification is passed on unchanged through the inherited handler, so parsing and
		// view updates happen in onHandler rather than on the caller's thread.
		this.handler
				.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
		MyLog.e("LOOOG_STREAM_CAT", "11^^^^:what=" + what + "; arg1=" + arg1
				+ "; arg2=" + arg2 + "; obj=" + obj);
	}
}
