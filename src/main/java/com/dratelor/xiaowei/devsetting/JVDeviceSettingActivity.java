/*
 * Shows a device's list of setting entries and opens the matching sub-screen for each, passing
 * along the device's configuration text (streamJSON) and its connection window index. If the
 * caller had no connection, the screen connects to the device's first channel itself. It then
 * fetches that configuration over a text-chat exchange, with a five-second resend. It also runs a
 * firmware update from the device's replies: download progress, then write progress, then a
 * restart prompt. Device notifications arrive in onNotify, are re-posted to the handler and
 * processed in onHandler, which shares the progress flags, dialogs and the seekBar/progressTV pair
 * with the dialog methods.
 */
package com.dratelor.xiaowei.devsetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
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
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class JVDeviceSettingActivity extends BaseActivity {

	private final String TAG = getClass().getName();

	private TopBarLayout mTopBarView;

	private ListView setLV;

	private String[] setStrArray;

	/**
	 * Icons indexed by list position: getSettingList uses imgId[i] for each entry of the string
	 * array, so that array must not have more than these six entries.
	 */
	int[] imgId = new int[] { R.drawable.icon_set_alarm, R.drawable.icon_set_time, R.drawable.icon_set_system,
			R.drawable.icon_set_sdcard, R.drawable.icon_set_version, R.drawable.icon_set_other };

	private SettingAdapter settingAdapter;
	
	/**
	 * Used as a set of device-type prefixes, each stored as both key and value, that count as
	 * supporting third-party alarms.
	 */
	private HashMap<String, String> devTypeMap = new HashMap<String, String>();

	/**
	 * Fills devTypeMap from the "thirdAlarm" array of the reply, e.g. ["A1","B2"] gives keys A1
	 * and B2. A missing or empty array leaves the previous entries in place, and parse errors are
	 * printed and dropped.
	 */
	public ResponseListener thirdDevTypeListener = new ResponseListener() {

		@Override
		public void onError(RequestError error) {
			dismissDialog();
		}

		@Override
		public void onSuccess(Object jsonData) {
			dismissDialog();
			try {
				JSONObject obj = (JSONObject) JSON.parseObject(jsonData.toString());
				JSONArray array = (JSONArray) obj.get("thirdAlarm");
				if (array != null && array.size() != 0) {
					devTypeMap.clear();
					for (int i = 0; i < array.size(); i++) {
						devTypeMap.put(array.get(i).toString(), array.get(i).toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * True when the caller passed an open connection. It decides whether initUi connects, whether
	 * backMethod disconnects, and whether result 4613 is passed back on finish.
	 */
	private boolean connected = false;
	private String devFullNo;
	private String devNickName;
	/**
	 * Empty until the device's configuration arrives; while empty, item clicks are ignored.
	 */
	private String streamJSON = "";
	/**
	 * Window index for every PlayUtil call; replaced in initUi when this screen makes its own
	 * connection.
	 */
	private int connectIndex = 0;
	private String deviceType;
	private int cloudStorage;
	private Device connectDevice;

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

	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	@Override
	protected void initSettings() {
		setStrArray = getResources().getStringArray(R.array.array_device_setting);
		connected = getIntent().getBooleanExtra("connected", false);
		streamJSON = getIntent().getStringExtra("streamJSON");
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		devFullNo = getIntent().getStringExtra("devFullNo");
		devNickName = getIntent().getStringExtra("devNickName");
		// Looked up once here; initUi and the dialogs use it without a null check.
		connectDevice = PlayUtil.getDeviceByNum(devFullNo);
		deviceType = getIntent().getStringExtra("deviceType");
		cloudStorage = getIntent().getIntExtra("cloudStorage", 0);

		// Runs after cloudStorage is read, since the first entry's new flag depends on it.
		getSettingList();
		WebApiImpl.getInstance().getThridPartyAlarm(thirdDevTypeListener);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.dev_setting, mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);

		// The open dialog stays until onHandler gets a connection-state change (161) or the
		// configuration reply (flag 80). This path needs the device to have at least one channel.
		if (!connected) {
			createDialog("", true);
			connectIndex = ((Channel) connectDevice.getChannelList().get(0)).getIndex();
			PlayUtil.connectDevice(connectIndex, connectDevice);
		}
	}

	/**
	 * Rebuilds the whole list on every call, so onResume can refresh the badge. The first entry is
	 * flagged new only when cloudStorage is 1 and the "alarm_set" preference is still true (its
	 * default). Opening the alarm screen stores false, so the next rebuild clears the flag. The
	 * list must not be empty, because get(0) is called.
	 */
	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (setStrArray != null && setStrArray.length != 0) {
			for (int i = 0; i < setStrArray.length; i++) {
				Setting setting = new Setting(i, setStrArray[i], "", 2, false, 0, "", imgId[i]);
				settingList.add(setting);
			}
		}
		
		if (cloudStorage ==1
				&& MySharedPreference.getBoolean("alarm_set", true)) {
			settingList.get(0).setNewFlag(true);
		} else {
			settingList.get(0).setNewFlag(false);
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			try {
				// Sub-screens get streamJSON as an extra, so nothing opens before the
				// configuration has been received.
				if (streamJSON == null || "".equalsIgnoreCase(streamJSON)) {
					return;
				}
				Setting setting = settingList.get(arg2);
				Intent intent = new Intent();
				intent.putExtra("connectIndex", connectIndex);
				intent.putExtra("streamJSON", streamJSON);
				intent.putExtra("title", setting.getName());
				boolean open = true;
				switch (arg2) {
				case 0:// 告警设置
					intent.setClass(JVDeviceSettingActivity.this, JVDeviceAlarmSettingActivity.class);
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("connected", true);
					intent.putExtra("deviceType", deviceType);
					MySharedPreference.putBoolean("alarm_set", false);
					// Support is true when the device's type starts with any stored prefix, e.g.
					// prefix "A1" and type "A1-X". An empty map or a device not found gives false.
					if (devTypeMap == null || devTypeMap.size() == 0) {
						intent.putExtra("supportThirdAlarmDev", false);
					} else {
						boolean support = false;
						for (String devType : devTypeMap.keySet()) {
							Device device = PlayUtil.getDeviceByNum(devFullNo);
							if (device != null && device.getDeviceType().startsWith(devType)) {
								support = true;
								break;
							}
						}
						intent.putExtra("supportThirdAlarmDev", support);
					}
					break;
				case 1:// 时间设置
					intent.setClass(JVDeviceSettingActivity.this, JVTimeZoneSettingActivity.class);
					break;
				case 2:// 系统设置
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("devNickName", devNickName);
					intent.setClass(JVDeviceSettingActivity.this, JVSystemSettingActivity.class);
					break;
				case 3:// sd卡设置
					intent.setClass(JVDeviceSettingActivity.this, JVSdCardActivity.class);
					break;
				case 4:// 版本更新
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("devNickName", devNickName);
					intent.setClass(JVDeviceSettingActivity.this, JVDevVersionActivity.class);

					break;
				case 5:// 其它设置
					intent.setClass(JVDeviceSettingActivity.this, JVOtherSettingActivity.class);
					break;
				default:
					break;
				}
				if (open) {
					// Every sub-screen uses request code 4612, which onActivityResult watches for
					// result 4613.
					startActivityForResult(intent, 4612);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
		// When the configuration is already known it is requested again, so changes made in a
		// sub-screen come back through onHandler (flag 80) and replace streamJSON.
		if (streamJSON != null && !"".equalsIgnoreCase(streamJSON)) {
			PlayUtil.requesAllSettingData(connectIndex);
		}
		getSettingList();
		settingAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For 4613 (a child asking to go back a level), a screen with a caller-owned connection
		// passes 4613 on so the caller closes too, then finishes in either case.
		switch (requestCode) {
		case 4612:
			switch (resultCode) {
			// 子页面要求返回上一级
			case 4613:
				if (connected) {
					setResult(4613);
				}
				finish();
				break;
			default:
				break;
			}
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
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Handles every message that onNotify forwards and the 8458 resend timer, all on the
		// handler's thread.
		switch (what) {
		case 169:// I帧
			MyLog.e(TAG, "FRAME: I OK" + what + ", " + arg1 + ", " + arg2 + ", " + obj);
			break;
		case 162:
			// 收到此消息代表窗口连接设备成功，可以做请求设备支持的功能操作
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "0.发送文本聊天请求。");
			}
			// The device's answer comes back as what 165 with arg2 82, which then asks for the
			// configuration.
			PlayUtil.requestTextChat(connectIndex);

			MyLog.e(TAG, "FRAME: O OK" + what + ", " + arg1 + ", " + arg2 + ", " + obj);
			break;
		case 165:// 文本聊天数据

			MyLog.i(TAG, "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2 + ", " + obj);
			switch (arg2) {
			case 82:
				// 同意文本聊天后立即请求设备配置信息，5s后超时重发
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(this, "1.同意文本聊天，去获取配置信息。");
				}
				PlayUtil.requesAllSettingData(connectIndex);
				// Schedules a single resend (8458) in five seconds; the 8458 case sends once and
				// does not reschedule, so at most one retry follows each agreement.
				handler.sendMessageDelayed(handler.obtainMessage(8458), 5000);
				break;
			case 81:
				// The payload is JSON text; flag 80 carries the configuration in "msg", and any
				// other flag is read as a firmware-update step by extend_type.
				String text = obj.toString();
				try {
					org.json.JSONObject textObj = new org.json.JSONObject(text);
					int flag = textObj.getInt("flag");
					switch (flag) {
					case 80:
						// 收到配置信息后，移除5s超时重发
						handler.removeMessages(8458);
						// Setting streamJSON here is what enables item clicks.
						streamJSON = textObj.getString("msg");
						dismissDialog();
						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(this, "2.配置信息获取成功。");
						}
						break;
					default:
						MyLog.e("升级" + text);
						// getInt throws if the key is missing; the catch below prints it and the
						// message is dropped.
						int extend_type = textObj.getInt("extend_type");
						switch (extend_type) {
						// 2 固件升级
						case 2:
							MyLog.v(TAG, "1.取消升级回调，发送升级命令");
							PlayUtil.sendUpdateCmd(connectIndex);
							// Reset so the new download's progress replies are processed; the
							// dialog opens at 0%.
							downloadSuccess = false;
							downloadDialog(0);
							break;
						// 3 等待升级结果
						case 3:
							MyLog.v(TAG, "4.收到EX_UPLOAD_OK命令反馈，发送烧写命令");

							PlayUtil.sendWriteCmd(connectIndex);
							break;
						// 4 下载进度条
						case 4:
							int process = textObj.getInt("extend_arg2");

							MyLog.v(TAG, "2.下载进度=" + process + "%");
							// 下载成功后就不再处理
							if (!downloadSuccess) {

								// Below 100, this schedules another poll one second later and
								// redraws the bar. At 100 or more it sends upload_ok,
								// and the device answers with extend_type 3.
								if (100 > process) {
									// Example: a reply of 40 schedules one poll after a second and
									// shows 40%; the next reply drives the following step.
									downloadSuccess = false;
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											PlayUtil.getDownloadProcess(connectIndex);
										}
									}, 1000);
									downloadDialog(process);
								} else if (100 <= process) {
									// Set before sending upload_ok so later progress replies are
									// ignored and upload_ok goes out once.
									downloadSuccess = true;
									MyLog.v(TAG, "3.下载完成，发送upload_ok命令");
									PlayUtil.sendUploadOKCmd(connectIndex);
								}
							}
							break;
						// 5 烧写进度条
						case 5:
							MyLog.v(TAG, "5.获取烧写进度命令");

							// Stored before writeDialog is called, because it becomes the bar's
							// max and the text's denominator. This step expects the download
							// dialog to exist already.
							fullWritePro = textObj.getInt("extend_arg2");
							downloadDialog.dismiss();
							writeDialog(0);
							// 先置为false，请求后查看是否完成
							writeSuccess = false;
							// The first write-progress request; the answers arrive as extend_type
							// 6.
							PlayUtil.getWriteProcess(connectIndex);

							break;
						// 6 烧写剩余
						case 6:
							int writeProcess = textObj.getInt("extend_arg1");
							MyLog.v(TAG, "6.烧写进度=" + writeProcess + "%");
							// 烧写成功后就不再处理
							if (!writeSuccess) {
								// 烧写进度未完成，则继续请求烧写数据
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
									// 烧写完成，弹出重启框
									writeDialog(fullWritePro);
									Thread.sleep(200);
									MyLog.v(TAG, "7.烧写完成");
									writeDialog.dismiss();
									writeSuccess = true;
									restartDialog();
								}
							}
							break;
						// 7 设备端升级完成，可以手动重启了
						case 7:
							// extend_arg1 is only logged here. writeSuccess is set first so any
							// later type 6 replies are ignored.
							int writeProcess2 = textObj.getInt("extend_arg1");
							MyLog.v(TAG, "8.烧写进度=" + writeProcess2 + "%");
							// 烧写成功后就不再处理
							if (!writeSuccess) {
								writeSuccess = true;
								writeDialog(fullWritePro);
								Thread.sleep(200);
								MyLog.v(TAG, "9.烧写完成");
								writeDialog.dismiss();
								writeSuccess = true;
								restartDialog();
							}
							break;
						// 8 升级失败，返回错误信息
						case 8:
							// Both progress dialogs are closed for every error type. Type 2 shows
							// its message with the number appended, type 3 shows its own message,
							// and type 1 or others show nothing.
							int errorType = textObj.getInt("extend_arg1");
							if (downloadDialog != null) {
								downloadDialog.dismiss();
							}
							if (writeDialog != null) {
								writeDialog.dismiss();
							}

							switch (errorType) {
							case 1:
								break;
							case 2:
								ToastUtil.show(this, getResources().getString(R.string.dev_update_write_error2)
										+ errorType);
								MyLog.v(TAG, "10烧写出错，错误值=" + errorType);
								break;
							case 3:
								ToastUtil.show(this, R.string.dev_update_write_error3);
								break;
							default:
								break;
							}
							break;
						default:
							break;
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			default:
				break;
			}
			break;
		case 8458:
			// 如果5秒请求超时，再发送一次
			MyLog.v(TAG, "5s还没获取到设备配置信息，再请求一遍");
			// Sends the configuration request once more; if this also gets no answer, no further
			// resend is scheduled.
			PlayUtil.requesAllSettingData(connectIndex);
			break;
		case 161:// 连接状态改变
			dismissDialog();
			MyLog.e(TAG, "FRAME: connChange OK" + what + ", " + arg1 + ", " + arg2 + ", " + obj);
			// When PlayCallBack reports the change as not handled, the screen closes, passing 4613
			// on if the caller owned the connection.
			if (!PlayCallBack.connectChangeCallBack(this, arg2, obj, null)) {
				if (connected) {
					setResult(4613);
				}
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Re-posts every notification unchanged as a handler message, so all processing happens in
		// onHandler.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	/**
	 * Disconnects only a window this screen opened itself; a caller-owned connection is left open.
	 */
	private void backMethod() {
		if (!connected) {
			PlayUtil.disConnectWindow(connectIndex);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * 版本信息
	 */
	private CustomDialog devInfoDialog = null;

	/**
	 * Shows the device type and devVersion. The check button drops the first character of the
	 * stored version before asking the server, e.g. "V2.0" is sent as "2.0". An empty version does
	 * nothing, and the reply goes to devUpdateListener.
	 */
	public void deviceInfoDialog(String title, String info, String devVersion) {
		CustomDialog.Builder updateInfoBuilder = new CustomDialog.Builder(this);
		updateInfoBuilder.setTitle(title);
		updateInfoBuilder
				.setMessage(getResources().getString(R.string.product) + ":" + connectDevice.getDeviceType() + "\n"
						+ getResources().getString(R.string.version) + ":" + devVersion);
		updateInfoBuilder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		updateInfoBuilder.setPositiveButton(getResources().getString(R.string.check_update),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (TextUtils.isEmpty(connectDevice.getVersion())) {
									return;
								}
								createDialog("", false);
								WebApiImpl.getInstance()
										.getDeviceUpdate(
												connectDevice.getVersion().substring(1,
														connectDevice.getVersion().length()),
												connectDevice.getDeviceType(), devUpdateListener);
							}
						});
						dialog.dismiss();
					}
				});
		updateInfoBuilder.create().show();
	}

	/**
	 * Shows the version dialog titled with the fifth list entry's name, so the list needs at least
	 * five entries.
	 */
	public ResponseListener devInfoListener = new ResponseListener() {

		@Override
		public void onError(RequestError error) {
			dismissDialog();
		}

		@Override
		public void onSuccess(Object jsonData) {
			dismissDialog();
			MyLog.v("LOOOG_CAT", jsonData.toString());

			try {
				JSONObject obj = JSON.parseObject(jsonData.toString());
				final String devVersion = obj.getString("deviceVersion");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						deviceInfoDialog(settingList.get(4).getName(), "", devVersion);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 升级信息
	 */
	private CustomDialog devUpdateDialog = null;

	public void updateInfoDialog(String updateInfo) {
		// The dialog is built once; its message is set again on every call.
		if (devUpdateDialog == null) {
			CustomDialog.Builder updateInfoBuilder = new CustomDialog.Builder(this);
			updateInfoBuilder.setTitle(R.string.has_update);
			updateInfoBuilder.setMessage(getResources().getString(R.string.newest_content) + "\n" + updateInfo);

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
							// Confirming sends sendCancelUpdateCmd to the connected window; the
							// update steps then follow from the device's replies in onHandler.
							PlayUtil.sendCancelUpdateCmd(connectIndex);
							dialog.dismiss();

						}
					});
			devUpdateDialog = updateInfoBuilder.create();

			TextView tv_message = (TextView) devUpdateDialog.findViewById(R.id.tv_message);
			// Set only when the dialog is built; later calls change just the text.
			tv_message.setTextSize(12);
		}
		((TextView) devUpdateDialog.findViewById(R.id.tv_message))
				.setText(getResources().getString(R.string.newest_content) + "\n" + updateInfo);
		devUpdateDialog.show();
	}

	public ResponseListener devUpdateListener = new ResponseListener() {

		@Override
		public void onError(RequestError error) {
			dismissDialog();
			ToastUtil.show(JVDeviceSettingActivity.this, R.string.check_update_failed);
		}

		@Override
		public void onSuccess(Object jsonData) {
			dismissDialog();
			MyLog.v("LOOOG_CAT", jsonData.toString());

			try {
				JSONObject obj = JSON.parseObject(jsonData.toString());
				// A true "refresh" shows the "log" text in the update dialog, and false shows the
				// up-to-date toast. A missing key ends in the catch, since the null value cannot
				// unbox.
				boolean needRefresh = obj.getBoolean("refresh");
				if (needRefresh) {
					final String updateInfo = obj.getString("log");
					runOnUiThread(new Runnable() {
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
	};

	/**
	 * 下载升级进度
	 */
	private CustomDialog downloadDialog = null;

	/**
	 * 烧写升级进度
	 */
	private CustomDialog writeDialog = null;

	/**
	 * 进度条
	 */
	private SeekBar seekBar = null;

	/**
	 * 进度文本
	 */
	private TextView progressTV = null;

	/**
	 * 下载成功
	 */
	private boolean downloadSuccess = false;

	/**
	 * 烧写成功
	 */
	private boolean writeSuccess = false;
	
	/**
	 * 总进度
	 */
	private int fullWritePro = 0;

	/**
	 * 下载升级进度
	 */
	public void downloadDialog(int currentProgress) {
		// Built once and reused; the bar always runs from 0 to 100 and the text reads e.g. "40%".
		if (downloadDialog == null) {
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);

			RelativeLayout view = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_progress, null);
			// 隐藏提示框
			TextView tipTV = (TextView) view.findViewById(R.id.tip_textview);
			tipTV.setVisibility(View.GONE);

			// seekBar and progressTV are shared with the write dialog, so they are pointed at this
			// dialog's views again on every call.
			seekBar = (SeekBar) view.findViewById(R.id.seekbar);
			seekBar.setOnSeekBarChangeListener(null);
			progressTV = (TextView) view.findViewById(R.id.progress_textview);

			dialogBuilder.setTitle(R.string.dev_update_downloading);
			dialogBuilder.setContentView(view);
			downloadDialog = dialogBuilder.create();
		}
		seekBar = (SeekBar) downloadDialog.findViewById(R.id.seekbar);
		progressTV = (TextView) downloadDialog.findViewById(R.id.progress_textview);
		downloadDialog.setCancelable(false);
		seekBar.setMax(100);
		seekBar.setProgress(currentProgress);
		progressTV.setText(currentProgress + "%");
		downloadDialog.show();
	}

	/**
	 * 烧写升级进度
	 */
	public void writeDialog(int currentProgress) {
		// Built once with the hint text visible; the bar runs up to fullWritePro and the text
		// reads e.g. "50/200".
		if (writeDialog == null) {
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);

			RelativeLayout view = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_progress, null);
			// 显示提示框
			TextView tipTV = (TextView) view.findViewById(R.id.tip_textview);
			tipTV.setVisibility(View.VISIBLE);
			seekBar = (SeekBar) view.findViewById(R.id.seekbar);
			progressTV = (TextView) view.findViewById(R.id.progress_textview);

			dialogBuilder.setTitle(R.string.dev_update_writing);
			dialogBuilder.setContentView(view);
			writeDialog = dialogBuilder.create();
		}
		seekBar = (SeekBar) writeDialog.findViewById(R.id.seekbar);
		progressTV = (TextView) writeDialog.findViewById(R.id.progress_textview);
		writeDialog.setCancelable(false);
		seekBar.setMax(fullWritePro);
		seekBar.setProgress(currentProgress);
		progressTV.setText(currentProgress + "/" + fullWritePro);
		writeDialog.show();
	}

	/**
	 * 重启提示框
	 */
	private CustomDialog restartDialog = null;

	/**
	 * Built once and shown again on later calls; the restart button sends the reboot command
	 * through connectIndex.
	 */
	public void restartDialog() {
		if (restartDialog == null) {
			CustomDialog.Builder restartBuilder = new CustomDialog.Builder(this);
			restartBuilder.setTitle(R.string.tips);
			restartBuilder.setMessage(R.string.dev_update_success);

			restartBuilder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			restartBuilder.setPositiveButton(getResources().getString(R.string.restart),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							PlayUtil.reBootDevice(connectIndex);
							dialog.dismiss();
						}
					});
			restartDialog = restartBuilder.create();
		}
		restartDialog.show();
	}

}
