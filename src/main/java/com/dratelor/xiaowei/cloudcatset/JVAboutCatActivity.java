/*
 * Settings screen for one connected device that lists info, restart, restore and (for most device
 * types) power-off items, and runs a firmware upgrade over the device connection. Device events
 * reach onNotify, which reposts them to the handler so onHandler runs each step there. The upgrade
 * is a chain: the update dialog sends a cancel-update command, its reply starts the update,
 * progress is polled each second until 100, then download-finish, write, and a write result are
 * exchanged in turn. connectIndex picks the connection for every command, and devVersion (from the
 * web API) gates the update check.
 */
package com.dratelor.xiaowei.cloudcatset;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.dratelor.encode.CloudCatUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

public class JVAboutCatActivity extends BaseActivity {

	/**
	 * Prefix for every log line written by this screen.
	 */
	private final String TAG = getClass().getName();
	private TopBarLayout mTopBarView;
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.left_btn) {
				backMethod();
			}
		}
	};
	private Device connectDevice;
	private ListView setLV;
	/**
	 * Indexed by a Setting's position in getSettingList, so it needs at least as many entries as
	 * setStrArray; the last two positions share one drawable.
	 */
	private int[] imgId = new int[]{R.drawable.icon_set_restart,
									R.drawable.icon_set_reset,
									R.drawable.icon_set_editdev,
									R.drawable.icon_set_editdev
									};
	private SettingAdapter settingAdapter;
	/**
	 * Built on the first downloadDialog call and reused for later progress updates.
	 */
	private CustomDialog downloadDialog = null;// 升级进度
	private CustomDialog writeDialog = null;

	private SeekBar seekBar = null;
	private TextView progressTV = null;
	/**
	 * Set once progress reaches 100 so later progress replies are ignored; cleared when a new
	 * update starts.
	 */
	private boolean downloadSuccess = false;
	private String devVersion;
	/**
	 * Filled from the update-check response and copied into devVersion only after a successful
	 * write.
	 */
	private String newVersionStr = "";

	private String[] setStrArray;
	/**
	 * Connection slot passed to every device command; defaults to 0 when the intent has no extra.
	 */
	private int connectIndex = 0;
	private String title;

	private String devFullNo;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Runs on the handler thread for messages reposted by onNotify; arg1 carries progress or
		// result codes.
		switch (what) {
			case 23: {
				MyLog.e("LOOOG_CAT", TAG + "4.收到EX_UPLOAD_OK命令反馈，发送烧写命令");
				// Download-finish has been acknowledged, so the device is told to write the
				// program; its outcome arrives in the write-result case.
				SettingsUtil.cloudStartWriteProgram(connectIndex);
				break;
			}
			case 21: {
				MyLog.e("LOOOG_CAT", TAG + "1.取消升级回调，发送升级命令");
				downloadSuccess = false;
				// Reply to the cancel-update command sent from the update dialog: start the real
				// update and show the progress dialog at 0%.
				SettingsUtil.cloudStartUpdate(connectIndex);
				downloadDialog(0);
				break;
			}
			case 20: {

				try {
					MyLog.e("LOOOG_CAT", TAG + "2.下载进度=" + arg1 + "%");
					// After completion, stray progress replies fall here and are dropped.
					if (downloadSuccess) {

					} else {
						if (100 > arg1) {
							downloadSuccess = false;
							// Each progress reply under 100 schedules the next query one second
							// later, so polling stops by itself once 100 is reported; for example
							// arg1 45 shows 45% and asks again after 1s.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									SettingsUtil.cloudGetDownloadProgramProgress(connectIndex);
								}
							}, 1000);
							downloadDialog(arg1);
						} else if (100 <= arg1) {
							// 下载成功
							downloadSuccess = true;
							// At 100 the progress dialog closes, a wait dialog opens, and
							// download-finish is sent; its acknowledgement arrives as the write
							// step.
							downloadDialog.dismiss();
							MyLog.e("LOOOG_CAT", TAG + "3.下载完成，发送upload_ok命令");
							createDialog("", false);
							SettingsUtil.cloudDownloadProgramFinish(connectIndex);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 41: {
				// Write result: 1 means success, and codes 2 to 6 each show their own error text,
				// some with the code appended (code 4 shows the text plus "4"). Any other code
				// only closes the wait dialog.
				dismissDialog();
				MyLog.e("LOOOG_CAT", TAG + "10烧写出错，错误值=" + arg1);
				if (1 == arg1) {
					devVersion = newVersionStr;
					ToastUtil.show(JVAboutCatActivity.this, R.string.cat_update_success);
					// Finishing is delayed two seconds so the success toast can be seen, and the
					// result code tells the caller that settings changed.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							setResult(SelfConsts.WHAT_SET_RESULT_CODE);
							finish();
						}
					}, 2 * 1000);
				} else if (2 == arg1) {
					ToastUtil.show(JVAboutCatActivity.this,
							getResources().getString(R.string.dev_update_write_error2) + arg1);
				} else if (3 == arg1) {
					ToastUtil.show(JVAboutCatActivity.this, R.string.dev_update_write_error3);
				} else if (4 == arg1) {
					ToastUtil.show(JVAboutCatActivity.this,
							getResources().getString(R.string.dev_update_write_error4) + arg1);
				} else if (5 == arg1) {
					ToastUtil.show(JVAboutCatActivity.this,
							getResources().getString(R.string.dev_update_write_error5) + arg1);
				} else if (6 == arg1) {
					ToastUtil.show(JVAboutCatActivity.this,
							getResources().getString(R.string.dev_update_write_error6) + arg1);
				}
				break;
			}

		case 3900:
			// Device-info reply from list position 0, a map with BatteryVal, Version and WebSite;
			// a missing or empty BatteryVal shows the unknown-network text, otherwise e.g. "80"
			// shows as "80%".
			HashMap<String, String> h = (HashMap<String, String>) obj;
			String batteryVal = h.get("BatteryVal");
			String catInfoStr = getResources().getString(R.string.cat_battery)
					+ (((null != batteryVal)&&(!batteryVal.equalsIgnoreCase(""))) ? (h.get("BatteryVal") + "%"): getResources().getString(R.string.net_unknown)) + "  \n"
					+ getResources().getString(R.string.cat_version_info)
					+ h.get("Version") + "  \n"
					+ getResources().getString(R.string.cat_website)
					+ h.get("WebSite");
			// The dialog title is the first list item's name, the info entry.
			catInfoDialog(settingList.get(0).getName(), catInfoStr);
			break;
		case SelfConsts.WHAT_ON_SCREEN_OFF:
			backMethod();
			break;
		case 161:
			// Connection-change event; when the shared callback returns false, every activity
			// except the main device list is closed.
			if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
					this, arg1, arg2, obj, null, true, null)) {
				MyActivityManager.getActivityManager()
						.popAllActivityExceptOneClass(JVMainActivity.class);
			}
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2,
			Object obj) {
		// Device callbacks may come from another thread, so they are wrapped in a message and
		// handled in onHandler.
		handler.sendMessage(handler.obtainMessage(what, arg1,
				arg2, obj));
	}

	@Override
	protected void initSettings() {

		// 猫眼信息数组
		setStrArray = getResources().getStringArray(R.array.array_cat_info);
		// Keeps entries 0, 2, 3 and 4 of the resource array and drops entry 1, so the array needs
		// at least five entries; the new order must match the positions in mOnItemClickListener
		// and imgId.
		setStrArray = new String[] {
									setStrArray[0],
									setStrArray[2],
									setStrArray[3],
									setStrArray[4],
									};

		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		// connectDevice can be null when no device matches devFullNo; the update check tests for
		// this before using it.
		connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);
		deviceType = getIntent().getStringExtra("deviceType");
		// getSettingList reads deviceType, so it must run after deviceType is read from the
		// intent.
		getSettingList();
		// Opens the dialog that devInfoListener closes with dismissDialog when the version lookup
		// replies.
		createDialog("", false);
		// 获取版本信息
		WebApiImpl.getInstance().getDeviceVersionInfo(devInfoListener , devFullNo);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
								mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, false);// 是否分享界面展示
		// The adapter receives the same list instance that getSettingList clears and refills.
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);
	}

	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	private String deviceType;

	/**
	 * Builds one Setting per string with its position, name and drawable from imgId. When
	 * deviceType contains K3 or S6 the last entry (power off) is skipped, so those devices get
	 * three items. deviceType must be non-null here.
	 */
	private void getSettingList() {
		if (null == settingList) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if ((setStrArray == null) || (setStrArray.length == 0)) {
			return;
		}
		for (int i = 0; i < setStrArray.length; i++) {
			if ((deviceType.contains("K3") || deviceType.contains("S6"))
				&& i == (setStrArray.length - 1)) {
				continue;
			} else {
				Setting setting = new Setting(i, setStrArray[i], "", 2, false, 0, "", imgId[i]);
				settingList.add(setting);
			}
		}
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

	/**
	 * Finishes without setting a result, so the caller sees no settings change.
	 */
	private void backMethod() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * Shows device info with a check-update button; it closes any open wait dialog first.
	 */
	public void catInfoDialog(String title, String message) {
		dismissDialog();
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
		builder.setPositiveButton(
								getResources().getString(R.string.check_update),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// An empty devVersion means the version lookup has not
										// succeeded yet.
										if (null == connectDevice || TextUtils.isEmpty(devVersion)) {
											ToastUtil.show(JVAboutCatActivity.this, R.string.check_update_failed);
											return;
										}
										createDialog("", false);
										// The version sent for the update check drops the first
										// character and ends at devVersion's length, for example
										// "V1.0" gives "1.0". devInfoListener sets devVersion and
										// the device's version from one value, so both lengths
										// match. Without a looked-up version, the check reports failure.
										WebApiImpl.getInstance().getDeviceUpdate(
												connectDevice.getVersion().substring(1, devVersion.length()),
												connectDevice.getDeviceType(), devUpdateListener);
								}
							});

		builder.create().show();
	}

	/** 更新提示对话框 */
	private CustomDialog devUpdateDialog = null;
	/**
	 * Handles the update-check reply: when refresh is true it stores the new version and shows its
	 * log in the update dialog on the UI thread, otherwise it reports that the device is already
	 * up to date. Parse errors are caught and show nothing beyond closing the wait dialog.
	 */
	public ResponseListener devUpdateListener = new ResponseListener() {

		@Override
		public void onSuccess(Object resObj) {
			dismissDialog();
			MyLog.v("LOOOG_CAT", resObj.toString());
			try {
				JSONObject jsonObject = JSON.parseObject(resObj.toString());
				boolean refresh = jsonObject.getBoolean("refresh");

				if (refresh) {
					String updateInfo = jsonObject.getString("log");
					newVersionStr = jsonObject.getString("version");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateInfoDialog(updateInfo);
						}
					});
				} else {
					ToastUtil.show(JVAboutCatActivity.this, R.string.already_newest);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(RequestError error) {
			MyLog.e("LOOOG_CAT", "checkUpdate error:" + error);
			dismissDialog();
			ToastUtil.show(JVAboutCatActivity.this, R.string.check_update_failed);
		}
	};

	public void updateInfoDialog(String updateInfo) {
		// The dialog is built once; its message is set again on every call.
		if (null == devUpdateDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.has_update);
			builder.setMessage(getResources().getString(R.string.newest_content) + "\n" + updateInfo);
			builder.setNegativeButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
		})
								.setPositiveButton(
										getResources().getString(R.string.update),
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										AnalysisUtil.analysisClickEvent(JVAboutCatActivity.this, "CatUpdateNow", "CatUpdateNow");
										// The update starts by cancelling any pending update; the
										// device's reply to this command is what sends the
										// start-update command in onHandler.
										SettingsUtil.cloudCancelUpdate(connectIndex);
										dialog.dismiss();
									}
		});
			devUpdateDialog = builder.create();
			// The smaller text size is applied once, when the dialog is first built.
			TextView tvMessage = (TextView) devUpdateDialog.findViewById(R.id.tv_message);
			tvMessage.setTextSize(12);
		}
		((TextView) devUpdateDialog.findViewById(R.id.tv_message))
				.setText(getResources().getString(R.string.newest_content) + "\n" + updateInfo);

		devUpdateDialog.show();
	}

	/** 下载进度条对话框 */
	public void downloadDialog(int progress) {
		// seekBar and progressTV are assigned only while building the dialog, so this branch must
		// run before any progress is shown.
		if (null == downloadDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			RelativeLayout main = (RelativeLayout) ((LayoutInflater) getSystemService(
					Activity.LAYOUT_INFLATER_SERVICE)).
																inflate(R.layout.dialog_progress, null);
			((TextView) main.findViewById(R.id.tip_textview)).
																						setVisibility(View.GONE);
			seekBar = ((SeekBar) main.findViewById(R.id.seekbar));
			// The seek bar only displays progress, so no change listener is attached.
			seekBar.setOnSeekBarChangeListener(null);
			progressTV = (TextView) main.findViewById(R.id.progress_textview);

			builder.setTitle(R.string.dev_update_downloading);
			builder.setContentView(main);
			downloadDialog = builder.create();
		}
		// The dialog cannot be cancelled, which keeps it open until progress reaches 100.
		downloadDialog.setCancelable(false);
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		progressTV.setText(progress + "%");
		downloadDialog.show();
	}

	/** 重启确认 */
	public void restartDialog(String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(R.string.sure_to_restart);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ToastUtil.show(JVAboutCatActivity.this, R.string.dev_set_restart_success);
				// The restart command is sent before the connection is closed; the screen then
				// finishes with the settings-changed result.
				CloudCatUtil.restartCatDev(connectIndex);
				FunctionUtil.disconnect(connectIndex);
				dialog.dismiss();
				setResult(SelfConsts.WHAT_SET_RESULT_CODE);
				finish();
			}
		});
		builder.create().show();
	}

	/** 还原确认 */
	public void resetDialog(String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(R.string.sure_to_restore);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ToastUtil.show(JVAboutCatActivity.this, R.string.dev_set_reset_success);
				// Unlike restart and power off, restore sets no result and does not finish this
				// screen.
				CloudCatUtil.restoreCatDev(connectIndex);
				FunctionUtil.disconnect(connectIndex);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/** 关机确认 */
	public void powerOffDialog(String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(R.string.sure_to_poweroff);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Power off sends no disconnect call, but it sets the settings-changed result and
				// finishes like restart.
				CloudCatUtil.shutdownCatDev(connectIndex);
				dialog.dismiss();
				setResult(SelfConsts.WHAT_SET_RESULT_CODE);
				finish();
			}
		});
		builder.create().show();
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			try {
				int position = index;
				// Positions follow the order built in getSettingList; position 3 only exists for
				// types without K3 or S6.
				switch (position) {
					case 0:
						AnalysisUtil.analysisClickEvent(JVAboutCatActivity.this, "CatDevInfo", "CatDevInfo");
						// The device-info reply arrives in onHandler and opens catInfoDialog.
						createDialog("", true);
						CloudCatUtil.getCatDevInfo(connectIndex);
						break;
					case 1:
						AnalysisUtil.analysisClickEvent(JVAboutCatActivity.this, "CatDevRestart", "CatDevRestart");
						restartDialog(settingList.get(position).getName());
						break;
					case 2: // 恢复出厂设置
						AnalysisUtil.analysisClickEvent(JVAboutCatActivity.this, "CatDevRestore", "CatDevRestore");
						resetDialog(settingList.get(position).getName());
						break;
					case 3: // 关机
						AnalysisUtil.analysisClickEvent(JVAboutCatActivity.this, "CatDevPowerOff", "CatDevPowerOff");
						powerOffDialog(settingList.get(position).getName());
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};



	/**
	 * Stores the looked-up version in devVersion and on connectDevice; on error devVersion stays
	 * unset, so the later update check reports failure.
	 */
	public ResponseListener devInfoListener = new ResponseListener() {

		@Override
		public void onSuccess(Object resObj) {
			dismissDialog();
			MyLog.v("LOOOG_CAT", resObj.toString());
			try {
				JSONObject jsonObject = JSON.parseObject(resObj.toString());
				MyLog.v("LOOOG_CAT", jsonObject.toString());
				devVersion = jsonObject.getString("deviceVersion");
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

}
