/*
 * Shows the action list for one connected device (device info, restart, restore, power off) and
 * runs that device's firmware update. initSettings reads the intent extras, builds settingList and
 * asks the web API for the stored device version, and initUi binds that list to the adapter. Each
 * list tap either requests device info or opens a confirm dialog whose button sends a PlayUtil
 * command on connectIndex. Device replies come in through onNotify and are handled in onHandler.
 * The update runs as a chain of steps: an info reply opens a dialog whose button asks the server
 * for an update. Confirming sends a cancel-update command, and the device's reply to it starts the
 * download, progress polling, upload-OK and write steps, which share downloadSuccess,
 * newVersionStr and connectDevice.
 */
package com.dratelor.xiaowei.catsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.dratelor.xiaowei.devsetting.Setting;
import com.dratelor.xiaowei.devsetting.SettingAdapter;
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
import java.util.HashMap;

public class JVAboutCatActivity extends BaseActivity {
	/**
	 * Holds the runtime class name, which is prefixed to every log line written here.
	 */
	private final String TAG = this.getClass().getName();

	private TopBarLayout mTopBarView;
	private String[] setStrArray;
	private ListView setLV;
	private SettingAdapter settingAdapter;

	private String title;
	private Device connectDevice;
	/* 设备完整号 */
	private String devFullNo;
	/* 设备型号 */
	private String deviceType;
	private int getUserPower;
	private String getUserName, getUserDesc;

	/**
	 * Only the top bar's left button reacts; it closes the screen the same way the back key does.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_btn:
					backMethod();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Icon for list row i, read as imgId[i] in getSettingList, so this array needs at least as
	 * many entries as array_cat_info; the last two rows share one icon.
	 */
	private int[] imgId = {
			R.drawable.icon_set_restart,
			R.drawable.icon_set_reset,
			R.drawable.icon_set_editdev,
			R.drawable.icon_set_editdev,
	};

	private CustomDialog downloadDialog = null;
	private CustomDialog writeDialog = null;
	private SeekBar seekBar = null;
	private TextView progressTV = null;
	// 是否下载完成
	private boolean downloadSuccess = false;
	/**
	 * Filled from the server's "version" field when an update is offered, and copied into
	 * connectDevice only when the write step reports result 1.
	 */
	private String newVersionStr = "";
	// 遍历索引码
	private int connectIndex = 0;
	/**
	 * Created at declaration and refilled in place by getSettingList, so the adapter and the click
	 * handler always see the same list object.
	 */
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	/**
	 * Positions follow settingList order. Row 0 shows a waiting dialog and asks the device for its
	 * info, whose answer comes back as text data 0x51 with flag 0x32. Rows 1 to 3 use their own
	 * row name as the dialog title. When the last entry is dropped for K3 or S6 devices, the list
	 * is shorter and that position never arrives.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			switch (position) {
				case 0:
					try {
						AnalysisUtil.analysisClickEvent(JVAboutCatActivity.this,
								"CatDevInfo", "CatDevInfo");
						createDialog("", true);
						PlayUtil.getCatDevInfo(connectIndex);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						AnalysisUtil.analysisClickEvent(
								JVAboutCatActivity.this, "CatDevRestart",
								"CatDevRestart");
						restartDialog(settingList.get(position).getName());
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 2:
					try {
						AnalysisUtil.analysisClickEvent(
								JVAboutCatActivity.this, "CatDevRestore",
								"CatDevRestore");
						resetDialog(settingList.get(position).getName());
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case 3:
					try {
						AnalysisUtil.analysisClickEvent(
								JVAboutCatActivity.this, "CatDevPowerOff",
								"CatDevPowerOff");
						powerOffDialog(settingList.get(position).getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};
	private EditText passwordET = null;
	private CustomDialog restartDialog = null;
	private CustomDialog resetDialog = null;
	private CustomDialog editPassDialog = null;

	/**
	 * Re-posts each notification as a handler message with the same four values, so all handling
	 * happens in onHandler on the handler's thread.
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
			// 连接状态变化
			case 161:
				// When the connection-change helper returns false, the screen closes with result
				// 4613, the same code that restart and power off return.
				if (!PlayCallBack.connectChangeCallBack(
						JVAboutCatActivity.this, arg2, obj, null)) {
					setResult(4613);
					finish();
				}
				break;
			// 文本数据回调
			case 165:
				MyLog.i("LOOOG_CAT", TAG + "CALL_TEXT_DATA: " + what
						+ ", " + arg1 + ", " + arg2 + ", " + obj);
				switch (arg2) {
					// Payload 0x51 is JSON text. Its "flag" picks between the info reply and the
					// update steps.
					case 0x51:
						String allStr = obj.toString();
						org.json.JSONObject dataObj;
						try {
							dataObj = new org.json.JSONObject(allStr);
							switch (dataObj.getInt("flag")) {
								// The "msg" string is split by genMsgMap into key/value pairs that
								// fill the info dialog.
								case 0x32:
									String aboutCatJSON = dataObj
											.getString("msg");
									HashMap<String, String> catInfoMap = PlayUtil
											.genMsgMap(aboutCatJSON);
									String battery = catInfoMap
											.get("BatteryVal");
									// An absent or empty battery value shows the unknown text;
									// otherwise the percent sign is added, so "80" becomes "80%".
									// The other three values are joined as they are, and a missing
									// key appears as the text null through string concatenation.
									battery = (battery == null || battery
											.equalsIgnoreCase("")) ? getResources()
											.getString(
													R.string.net_unknown)
											: catInfoMap.get("BatteryVal")
											+ "%";
									String catInfo = getResources()
											.getString(
													R.string.cat_battery)
											+ battery
											+ "  "
											+ "\n"
											+ getResources()
											.getString(
													R.string.cat_version_info)
											+ catInfoMap.get("Version")
											+ "  "
											+ "\n"
											+ getResources()
											.getString(
													R.string.cat_service_call)
											+ catInfoMap.get("CustomerService")
											+ "  "
											+ "\n"
											+ getResources()
											.getString(
													R.string.cat_website)
											+ catInfoMap.get("WebSite");
									catInfoDialog(settingList.get(0)
											.getName(), catInfo);
									break;

								// Any flag other than 0x32 is an update step, chosen by
								// "extend_type".
								default:
									MyLog.e("LOOOG_CAT", TAG
											+ "升级allStr:" + allStr);
									int extend_type = dataObj
											.getInt("extend_type");
									switch (extend_type) {
										// Type 2 is the device's reply to the cancel-update
										// command sent from updateInfoDialog. It clears
										// downloadSuccess, sends the update command and opens the
										// progress dialog at 0%.
										case 2:
											// 1.取消升级回调，发送升级命令
										{
											MyLog.e(
													"LOOOG_CAT",
													TAG
															+ "1.取消升级回调，发送升级命令");
											downloadSuccess = false;
											PlayUtil.sendUpdateCmd(connectIndex);
											downloadDialog(0);
										}
										break;

										// The waiting dialog opened when the download finished
										// stays up until the write result (type 8) dismisses it.
										case 3:
											// 4.收到EX_UPLOAD_OK命令反馈
										{
											MyLog.e(
													"LOOOG_CAT",
													TAG
															+ "4.收到EX_UPLOAD_OK命令反馈，发送烧写命令");
											// 发送烧写命令
											PlayUtil.sendWriteCmd(connectIndex);
										}
										break;

										case 4:
											// 返回下载进度
										{
											// extend_arg2 carries the download percentage.
											int pro = dataObj
													.getInt("extend_arg2");
											MyLog.e("LOOOG_CAT", TAG
													+ "2.下载进度=" + pro
													+ "%");
											// Once a value of 100 or more has been seen, later
											// progress messages are ignored, so the upload-OK
											// command goes out only once per update.
											if (!downloadSuccess) {
												if (pro < 100) {
													// 下载中...
													downloadSuccess = false;
													// Waits one second before asking for the next
													// progress value, so polling runs at about one
													// request per second. The request is posted with a
													// delay, so the handler thread is not blocked.
													handler.postDelayed(new Runnable() {
														@Override
														public void run() {
															PlayUtil.getDownloadProcess(connectIndex);
														}
													}, 1000);
													// For example, a value of 45 moves the bar to 45,
													// shows "45%" and schedules the next query one
													// second later.
													downloadDialog(pro);
												} else if (pro >= 100) {
													// 下载完成
													downloadSuccess = true;
													// At 100 or more, the progress dialog is closed and
													// replaced by a waiting dialog. The upload-OK
													// command is then sent, and the device answers with
													// type 3.
													downloadDialog
															.dismiss();
													MyLog.e(
															"LOOOG_CAT",
															TAG
																	+ "3.下载完成，发送upload_ok命令");
													createDialog("",
															false);
													PlayUtil.sendUploadOKCmd(connectIndex);
												}
											}
										}
										break;

										// Types 5 to 7 are accepted and ignored.
										case 5:
										case 6:
										case 7:
											break;

										case 8:
											// 烧写结果
										{
											// extend_arg1 is the write result code. 1 stores the
											// new version on the device, shows success and closes
											// with result 4613 after two seconds. Codes 2 to 6
											// each show their own error text, with the code
											// appended for all but 3. Any other code only
											// dismisses the waiting dialog.
											int pro = dataObj
													.getInt("extend_arg1");
											dismissDialog();
											MyLog.e("LOOOG_CAT", TAG
													+ "10烧写出错，错误值="
													+ pro);
											if (1 == pro) {
												connectDevice
														.setVersion(newVersionStr);
												ToastUtil
														.show(JVAboutCatActivity.this,
																R.string.cat_update_success);
												handler.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																setResult(4613);
																finish();
															}
														}, 2000);
											} else if (2 == pro) {
												ToastUtil
														.show(JVAboutCatActivity.this,
																getResources()
																		.getString(
																				R.string.dev_update_write_error2)
																		+ pro);
											} else if (3 == pro) {
												ToastUtil
														.show(JVAboutCatActivity.this,
																R.string.dev_update_write_error3);
											} else if (4 == pro) {
												ToastUtil
														.show(JVAboutCatActivity.this,
																getResources()
																		.getString(
																				R.string.dev_update_write_error4)
																		+ pro);
											} else if (5 == pro) {
												ToastUtil
														.show(JVAboutCatActivity.this,
																getResources()
																		.getString(
																				R.string.dev_update_write_error5)
																		+ pro);
											} else if (6 == pro) {
												ToastUtil
														.show(JVAboutCatActivity.this,
																getResources()
																		.getString(
																				R.string.dev_update_write_error6)
																		+ pro);
											}
										}
										break;

										default:
											// Unknown update types are only logged.
											MyLog.e("LOOOG_CAT", TAG
													+ "11:default");
											break;
									}
									break;
							}
						} catch (Exception e2) {
							// Malformed JSON or a missing "flag", "msg" or "extend_*" field ends
							// up here, and the message is dropped after the trace is printed.
							e2.printStackTrace();
						}
						break;
					default:
						break;
				}
				break;
			// 返回
			case 4624:
				// Message 4624 closes the screen without setting a result.
				backMethod();
				break;
			default:
				break;
		}

	}

	@Override
	protected void initSettings() {
		setStrArray = getResources().getStringArray(R.array.array_cat_info);
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");

		devFullNo = getIntent().getStringExtra("devFullNo");// 设备完整号
		connectDevice = PlayUtil.getDeviceByNum(devFullNo);

		deviceType = getIntent().getStringExtra("deviceType");

		getSettingList();

		// This waiting dialog is dismissed by devInfoListener on both success and error.
		createDialog("", false);
		// The reply overwrites connectDevice's version, which the check-update button later sends
		// to the server.
		WebApiImpl.getInstance().getDeviceVersionInfo(devInfoListener,
				devFullNo);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);
		// The adapter is given the same settingList instance that getSettingList fills.
		settingAdapter = new SettingAdapter(this, false);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * Rebuilds the rows from array_cat_info. Each row keeps its array index as id and takes
	 * imgId[index] as its icon.
	 */
	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		} else {
			settingList.clear();
		}

		// With no strings the list stays empty.
		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}

		for (int i = 0; i < setStrArray.length; i++) {
			// For a device type containing K3 or S6 the last string is skipped; with four strings,
			// such a device gets rows 0 to 2.
			if ((deviceType.contains("K3") || deviceType.contains("S6"))
					&& i == setStrArray.length - 1) {
				// K3、S6 不显示最后一项
				continue;
			}
			Setting setting = new Setting(i, setStrArray[i], "", 2, false, 0,
					"", imgId[i]);
			settingList.add(setting);
		}
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	/**
	 * Closes without setting a result, unlike restart, power off and a successful update, which
	 * return 4613.
	 */
	private void backMethod() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * Replaces the waiting dialog with the info text. The positive button asks the server about
	 * updates, passing the stored version without its first character (for example "x1.0" is sent
	 * as "1.0") together with the device type.
	 */
	public void catInfoDialog(String title, String message) {
		dismissDialog();
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(
				getResources().getString(R.string.check_update),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						createDialog("", false);
						WebApiImpl
								.getInstance()
								.getDeviceUpdate(
										connectDevice
												.getVersion()
												.substring(
														1,
														connectDevice
																.getVersion()
																.length()),
										connectDevice
												.getDeviceType(),
										devUpdateListener);
					}
				});
		builder.create().show();
	}

	private CustomDialog devUpdateDialog = null;

	/**
	 * Built once and kept in devUpdateDialog. The message is set only when the dialog is created,
	 * so later calls reshow the first log text. Confirming does not start the download itself: it
	 * sends the cancel-update command, and the device's type 2 reply to that begins the update in
	 * onHandler.
	 */
	public void updateInfoDialog(String updateInfo) {
		if (devUpdateDialog == null) {
			CustomDialog.Builder b = new CustomDialog.Builder(this);
			b.setTitle(R.string.has_update);
			b.setMessage(getResources().getString(R.string.newest_content)
					+ "\n" + updateInfo);
			b.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			b.setPositiveButton(
					getResources().getString(R.string.update),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AnalysisUtil.analysisClickEvent(
									JVAboutCatActivity.this, "CatUpdateNow",
									"CatUpdateNow");
							PlayUtil.sendCancelUpdateCmd(connectIndex);
							dialog.dismiss();
						}
					});
			devUpdateDialog = b.create();
			TextView updateText = (TextView) devUpdateDialog
					.findViewById(R.id.tv_message);
			// Sets the message text size to 12 once, at creation.
			updateText.setTextSize(12);
		}
		devUpdateDialog.show();
	}

	/**
	 * Creates the progress dialog on the first call and only updates it afterwards. seekBar and
	 * progressTV are assigned only at creation, so this method must run before they are used. The
	 * value is shown on a 0–100 bar with a percent label.
	 */
	public void downloadDialog(int currentProgress) {
		if (downloadDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater factory = null;
			factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			RelativeLayout progressView = (RelativeLayout) factory.inflate(
					R.layout.dialog_progress, null);
			TextView tipTV = (TextView) progressView
					.findViewById(R.id.tip_textview);
			tipTV.setVisibility(View.GONE);
			seekBar = (SeekBar) progressView.findViewById(R.id.seekbar);
			// Without a change listener the bar only displays progress.
			seekBar.setOnSeekBarChangeListener(null);
			progressTV = (TextView) progressView
					.findViewById(R.id.progress_textview);
			builder.setTitle(R.string.dev_update_downloading);
			builder.setContentView(progressView);
			downloadDialog = builder.create();
		}
		// Not cancelable, so the user cannot close the dialog while the download runs.
		downloadDialog.setCancelable(false);
		seekBar.setMax(100);
		seekBar.setProgress(currentProgress);
		progressTV.setText(currentProgress + "%");
		downloadDialog.show();
	}

	/**
	 * After confirmation the restart command is sent and the screen closes with result 4613.
	 */
	public void restartDialog(String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(R.string.sure_to_restart);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						PlayUtil.restartCatDev(connectIndex);
						dialog.dismiss();
						setResult(4613);
						finish();
					}
				});
		builder.create().show();
	}

	/**
	 * Restore sends its command and leaves the screen open, unlike restart and power off.
	 */
	public void resetDialog(String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(R.string.sure_to_restore);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						PlayUtil.restoreCatDev(connectIndex);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Confirming sends the shutdown command and closes the screen with result 4613.
	 */
	public void powerOffDialog(String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(R.string.sure_to_poweroff);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						PlayUtil.shutdownCatDev(connectIndex);
						dialog.dismiss();
						setResult(4613);
						finish();
					}
				});
		builder.create().show();
	}

	/********************* 以下为网络请求监听区 *********************/

	// 检查设备升级回调
	public ResponseListener devUpdateListener = new ResponseListener() {

		// Dismisses the waiting dialog, then reads the server's JSON. When "refresh" is true, it
		// stores "version" in newVersionStr and shows the update dialog through runOnUiThread.
		// When "refresh" is false, it reports that the device is already up to date. A missing
		// "refresh" key fails when the Boolean is unboxed, so the catch is reached and nothing is
		// shown.
		@Override
		public void onSuccess(Object obj) {
			dismissDialog();
			MyLog.v("LOOOG_CAT", obj.toString());
			try {
				JSONObject updateObj = JSON.parseObject(obj.toString());
				boolean refresh = updateObj.getBoolean("refresh");
				if (refresh) {
					String updateInfo = updateObj.getString("log");
					newVersionStr = updateObj.getString("version");

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateInfoDialog(updateInfo);
						}
					});

				} else {
					ToastUtil
							.show(JVAboutCatActivity.this, R.string.already_newest);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A failed check closes the waiting dialog and shows the failure message.
		@Override
		public void onError(RequestError error) {
			MyLog.e("LOOOG_CAT", "checkUpdate error:" + error);
			dismissDialog();
			ToastUtil.show(JVAboutCatActivity.this, R.string.check_update_failed);
		}
	};

	// 设备版本信息回调
	public ResponseListener devInfoListener = new ResponseListener() {

		// Copies "deviceVersion" from the server reply into connectDevice. If parsing fails, the
		// version read at lookup is kept.
		@Override
		public void onSuccess(Object obj) {
			dismissDialog();

			MyLog.v("LOOOG_CAT", obj.toString());
			JSONObject updateObj = null;
			try {
				updateObj = JSON.parseObject(obj.toString());
				MyLog.v("LOOOG_CAT", updateObj.toString());
				String devVersion = updateObj.getString("deviceVersion");
				connectDevice.setVersion(devVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(RequestError error) {
			// On error the waiting dialog is only closed, and the device version is not changed.
			dismissDialog();
		}

	};
}
