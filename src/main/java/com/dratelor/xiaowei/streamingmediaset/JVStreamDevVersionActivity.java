/*
 * Shows a streaming device's type and firmware version and takes it through a firmware update. On
 * start it fetches the version from the web API and fills a list of rows. The check-update button
 * asks the server whether a newer version exists and, if so, offers it in a dialog. Accepting
 * sends device commands through PlayUtil. onNotify reposts device callbacks as handler messages,
 * and analyzeParams steps through the request, download, progress and flash stages. A chain of
 * polling threads shares progress and downloadSuccess with the handler, and setting
 * downloadSuccess to true stops the polling.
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
import android.widget.LinearLayout;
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

public class JVStreamDevVersionActivity extends StreamBaseActivity {

	private final String TAG = getClass().getName();
	private TopBarLayout mTopBarView;
	private ListView setLV;
	private Button cancelBtn, checkUpdateBtn;
	private String title;
	private String[] setStrArray;
	private ArrayList<Setting> settingList;
	private SettingAdapter settingAdapter;
	private String devFullNo;
	private Device connectDevice;
	/**
	 * Connection index passed with every PlayUtil update command; it comes from the intent and
	 * defaults to 0.
	 */
	protected int connectIndex = 0;

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		// Rows are for display only, so taps on them are ignored.
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}

	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The footer's cancel button and the top bar's left button both just close the screen.
			switch (v.getId()) {
			case R.id.btn_negative:
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.btn_positive:
				// The version stays empty until devInfoListener stores it, so pressing
				// check-update before then does nothing.
				if (TextUtils.isEmpty(connectDevice.getVersion())) {
					break;
				}
				// This wait dialog is dismissed by devUpdateListener on success, error or parse
				// failure.
				createDialog("", false);

				// Strips the first character of the stored version before the update check, e.g.
				// "V1.2.3" becomes "1.2.3".
				WebApiImpl.getInstance().getDeviceUpdate(
						connectDevice
								.getVersion()
								.substring(
										1,
										connectDevice.getVersion().length()),
						connectDevice.getDeviceType(), devUpdateListener);

				break;
			default:
				break;
			}
		}
	};

	public JVStreamDevVersionActivity() {
		settingList = new ArrayList<Setting>();
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Messages with what 214 carry JSON text that analyzeParams reads, and 4624 closes the
		// screen; every message is then also passed to the superclass.
		switch (what) {
		case 214:
			try {
				JSONObject jsDataString = JSONObject.parseObject(obj
						.toString());
				analyzeParams(jsDataString);
			} catch (Exception je) {
				MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--解析json错误" + je.toString());
				je.printStackTrace();
			}
			break;
		case 4624:
			backMethod();
			break;
		default:
			break;
		}
		super.onHandler(what, arg1, arg2, obj);
	}

	/**
	 * 解析返回参数
	 */
	private void analyzeParams(JSONObject json) {
		JSONObject.parseObject(json.getString("data"));
		MyLog.e("LOOOG_STREAM_CAT", "解析json" + json);
		int protocol = json.getInteger("nCmd");
		int cmd = json.getInteger("nPacketType");
		int result = json.getInteger("result");
		int param = json.getInteger("nParam");
		// Every reply's nParam is copied into progress, so the polling thread sees the most recent
		// value.
		progress = param;
		String reason = json.getString("reason");
		// Only nCmd 5 is handled. nPacketType 1 with result 1 triggers the download command, 2
		// starts polling, 4 reports progress and triggers flashing at 100, and 5 reports the flash
		// result.
		switch (protocol) {
		case 5:
			switch (cmd) {
			case 1:
				MyLog.e("LOOOG_STREAM_CAT",
						getLocalClassName() + "--请求设备升级回调result=" + result);
				if (1 == result) {
					PlayUtil.cmdStreamCatUpdateDownload(connectIndex);
				} else {
					dismissDialog();
					CustomDialog.Builder updateDialog = new CustomDialog.Builder(
							JVStreamDevVersionActivity.this);
					// The failure dialog is titled with the first row's label and shows the
					// reply's reason text.
					updateDialog
							.setTitle(settingList.get(0).getName())
							.setMessage(reason)
							.setPositiveButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}
				break;
			case 2:
				MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--收到设备开始下载升级文件回调result="									+ result);
				dismissDialog();
				if (result == 1) {
					// Reset so the new poll chain runs and stage-4 replies are honoured, since an
					// earlier cancel or finished download leaves it true.
					downloadSuccess = false;
					// 下载进度dialog
					createDialog("", true);// 开始下载
					getUpdateProgress();
					downloadDialog(0);
				} else {
					ToastUtil.show(JVStreamDevVersionActivity.this, reason);
				}
				break;
			case 4:
				// Once downloadSuccess is true (done, cancelled or screen freed), late progress
				// replies are ignored, so the flash command goes out only once per download.
				if(!downloadSuccess){
					MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--获取升级进度 " + param);
					// For example, param 57 redraws the dialog at 57%, while param 100 closes it
					// and sends the flash command.
					if (param >= 100) {
						downloadSuccess = true;
						if (downloadDialog != null && downloadDialog.isShowing()) {
							downloadDialog.dismiss();
						}
						//下载完成，通知设备开始烧写
						PlayUtil.cmdStreamCatUpdateFirmUp(connectIndex);
					} else {
						downloadDialog(param);
					}
				}
				break;
			case 5:
					MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
							+ "--烧写 param=" + param);
				dismissDialog();
				// On success a message is shown and the start command is sent; on failure nParam
				// is used as the error code.
				if (result == 1) {
					//烧写成功
					createDialog(R.string.cat_update_success, false);
					PlayUtil.cmdStreamCatUpdateFirmUpStart(connectIndex);
				} else {
					//烧写错误
					firmUpDialog(param);
				}

				break;

			default:
				break;
			}
			break;
		default:

			break;
		}
	}

	/**
	 * Codes -1, -2 and -3 have their own messages; any other value, such as 0, shows the
	 * unknown-error text.
	 */
	private void firmUpDialog(int param) {
		String errMsg;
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
		// The dialog is built only once; its message is refreshed for each failure's code.
		if (firmUpDialog == null) {
			CustomDialog.Builder cbd = new CustomDialog.Builder(
					JVStreamDevVersionActivity.this);
			cbd.setTitle(getString(R.string.dev_update_write_error2));
			cbd.setMessage(errMsg);
			cbd.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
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
	 * Each thread sleeps 3 s, requests progress and then starts the next thread, giving one
	 * request roughly every 3 s. The second downloadSuccess check lets a cancel during the sleep
	 * stop the chain. The below-100 check uses the last reply received, not the reply to this
	 * request.
	 */
	private void getUpdateProgress() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!downloadSuccess) {
					SystemClock.sleep(3000);
					if (!downloadSuccess) {
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(JVStreamDevVersionActivity.this, JVStreamDevVersionActivity.this.getLocalClassName()
									+ "--获取下载进度:"
									+ progress);
						}
						MyLog.e("LOOOG_STREAM_CAT",
								getLocalClassName() + "--获取下载进度:"
										+ progress);
						PlayUtil.cmdStreamCatUpdateProgress(connectIndex);
						if (progress < 100 && !downloadSuccess) {
							getUpdateProgress();
						}
					}
				}
			}
		}).start();
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Device callbacks are reposted to the handler so that parsing and dialog work run on the
		// handler's thread.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		mIndex = connectIndex;
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		// connectDevice is dereferenced later without null checks, so a device must exist for
		// devFullNo.
		connectDevice = PlayUtil.getDeviceByNum(devFullNo);

		setStrArray = getResources().getStringArray(
				R.array.array_devversion_setting);
		// Wait dialog that devInfoListener dismisses on both success and error.
		createDialog("", true);
		WebApiImpl.getInstance()
				.getDeviceVersionInfo(devInfoListener, devFullNo);
	}

	public ResponseListener devInfoListener = new ResponseListener() {

		@Override
		public void onSuccess(Object value) {
			dismissDialog();

			MyLog.v(value.toString());

			try {
				// The server's "deviceVersion" is stored on the shared Device, which the
				// check-update button later reads. setData touches views, so it is run through
				// runOnUiThread.
				String devVersion = JSON
						.parseObject(value.toString()).getString(
								"deviceVersion");
				connectDevice.setVersion(devVersion);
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

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		// The adapter gets the list made in the constructor; getSettingList later clears and
		// refills that same list.
		settingAdapter = new SettingAdapter(this, false);

		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);

		LinearLayout bottomBtnLayout = (LinearLayout) ((LayoutInflater) (this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(
				R.layout.bottom_button_layout, null);
		cancelBtn = (Button) bottomBtnLayout.findViewById(R.id.btn_negative);
		checkUpdateBtn = (Button) bottomBtnLayout
				.findViewById(R.id.btn_positive);
		cancelBtn.setOnClickListener(mOnClickListener);
		checkUpdateBtn.setOnClickListener(mOnClickListener);

		cancelBtn.setText(R.string.cancel);
		checkUpdateBtn.setText(R.string.check_update);
		// The buttons are added as the list's footer, so they scroll with the rows.
		setLV.addFooterView(bottomBtnLayout);

		getSettingList();
		// This first pass shows the device type and whatever version the Device held before the
		// server replied.
		setData();
	}

	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}

		// Clearing first prevents duplicate rows if this is called again.
		settingList.clear();
		if (null != setStrArray && 0 != setStrArray.length) {

			for (int i = 0; i < setStrArray.length; i++) {
				// One row per string-array entry, using its index as the first argument and fixed
				// defaults for the rest.
				Setting setting = new Setting(i, setStrArray[i], "", 0,
						false, 0, "", -1);
				settingList.add(setting);
			}

		}
	}
	public void setData() {
		// 第一项为设备类型，第二项为版本号
		for (int i = 0; i < settingList.size(); i++) {
			if (0 == i) {
				settingList.get(i).setStringValue(
						connectDevice.getDeviceType());
			} else if (1 == i) {
				settingList.get(i).setStringValue(
						connectDevice.getVersion());
			}
		}

		settingAdapter.setData(settingList);
		// Re-setting the adapter makes the list rebuild its rows with the new values.
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();

	}

	/**
	 * The dialog is cached; its text is set again from each call's update log.
	 */
	public void updateInfoDialog(String mUpdateInfo) {
		if (null == devUpdateDialog) {
			CustomDialog.Builder UpdateInfoBuilder = new CustomDialog.Builder(
					JVStreamDevVersionActivity.this);
			final String updateInfo = mUpdateInfo;
			UpdateInfoBuilder.setTitle(R.string.has_update);
			UpdateInfoBuilder.setMessage(getResources().getString(
					R.string.newest_content)
					+ "\n" + updateInfo);
			UpdateInfoBuilder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			UpdateInfoBuilder.setPositiveButton(
					getResources().getString(R.string.update),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// upgrade now
							createDialog("", true);
							AnalysisUtil.analysisClickEvent(JVStreamDevVersionActivity.this,
									"IpcUpdateNow",
									"IpcUpdateNow");

							// Accepting sends the update request; the device's answer returns as
							// nPacketType 1 in analyzeParams.
							PlayUtil.cmdStreamCatUpdateInfo(connectIndex);
							dialog.dismiss();
						}
					});
			devUpdateDialog = UpdateInfoBuilder.create();
			((TextView) devUpdateDialog.findViewById(R.id.tv_message))
					.setTextSize(14f);
		}
		((TextView) devUpdateDialog.findViewById(R.id.tv_message))
				.setText(getResources().getString(R.string.newest_content) + "\n" + mUpdateInfo);
		devUpdateDialog.show();
	}

	private int progress = 0;
	private CustomDialog devUpdateDialog = null;

	public ResponseListener devUpdateListener = new ResponseListener() {

		@Override
		public void onSuccess(Object value) {
			dismissDialog();

			MyLog.v(value.toString());
			try {
				JSONObject jsonSysUpdate = JSON
						.parseObject(value.toString());

				// A missing "refresh" flag throws and lands in the catch, which reports a failed check.
				boolean refresh = jsonSysUpdate.getBoolean("refresh");
				// When "refresh" is true, the "log" text is shown in the update dialog; otherwise
				// the device is reported as already up to date.
				if (refresh) {
					final String updateInfo = jsonSysUpdate.getString("log");
					newVersionStr = jsonSysUpdate.getString("version");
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

	private CustomDialog downloadDialog = null; // 下载进度dialog
	private CustomDialog writeDialog = null; // 烧写进度dialog
	private CustomDialog firmUpDialog = null; // 烧写错误文件
	private String newVersionStr = "";
	private SeekBar seekBar = null;
	private TextView progressTV = null;
	private boolean downloadSuccess = false;
	private boolean writeSuccess = false;
	private int fullWritePro = 0;
	// ------------ 升级
	private CustomDialog restartDialog = null;

	/**
	 * The dialog and its views are built once, and each call only refreshes the bar and label;
	 * downloadDialog(42) sets the bar to 42 of 100 and the text to "42%".
	 */
	public void downloadDialog(int currentProgress) {

		// Closes the wait dialog opened when the download started.
		dismissDialog();
		if (downloadDialog == null) {
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(
					JVStreamDevVersionActivity.this);

			RelativeLayout progressLayout = (RelativeLayout) ((LayoutInflater) (this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
					.inflate(R.layout.dialog_progress, null);
			TextView tipTV = (TextView) progressLayout
					.findViewById(R.id.tip_textview);
			Button tipBtn = (Button) progressLayout
					.findViewById(R.id.tip_cancel);
			tipTV.setVisibility(View.GONE);
			tipBtn.setVisibility(View.VISIBLE);

			seekBar = (SeekBar) progressLayout.findViewById(R.id.seekbar);
			seekBar.setOnSeekBarChangeListener(null);
			tipBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancelling sets downloadSuccess so polling stops and later progress replies
					// are ignored, then tells the device to cancel.
					downloadSuccess = true;
					//取消升级
					PlayUtil.cmdStreamCatUpdateCancel(connectIndex);
					downloadDialog.dismiss();
				}
			});
			// The bar only displays progress; disabling it stops the user from dragging it.
			seekBar.setEnabled(false);
			progressTV = (TextView) progressLayout
					.findViewById(R.id.progress_textview);

			dialogBuilder.setTitle(R.string.dev_update_downloading);
			dialogBuilder.setContentView(progressLayout);
			downloadDialog = dialogBuilder.create();
		}
		// Not cancellable, so the back key cannot hide it; only the cancel button or a finished
		// download closes it.
		downloadDialog.setCancelable(false);
		seekBar.setMax(100);
		seekBar.setProgress(currentProgress);
		progressTV.setText(currentProgress + "%");
		downloadDialog.show();
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
		// A poll thread already sleeping sees this flag when it wakes and stops without sending
		// another request.
		downloadSuccess = true;
	}

	private void backMethod() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same path as the cancel and top-bar buttons.
		backMethod();
	}
}
