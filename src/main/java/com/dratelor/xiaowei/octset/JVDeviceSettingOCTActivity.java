/*
 * Shows a list of device settings, opens a child screen for each row and runs a device firmware
 * update step by step from device replies. The list comes from a string array plus the fixed icon
 * table, and the first row's flag depends on the cloud storage value and a stored preference. If
 * the caller did not pass an open connection, this screen connects to the device's first channel
 * itself and disconnects when the user goes back. Player callbacks reach onNotify, are re-sent as
 * handler messages and are handled in onHandler by their what code. Accepting text chat requests
 * the settings, with one retry after 5 seconds. Other replies carry the update sequence: update
 * command, download progress polling, upload-OK, write command, write progress polling, then a
 * restart prompt.
 */
package com.dratelor.xiaowei.octset;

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
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.JVDevVersionActivity;
import com.dratelor.xiaowei.cloudipcset.JVOtherSettingActivity;
import com.dratelor.xiaowei.cloudipcset.JVSdCardActivity;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设备配置界面
 */
public class JVDeviceSettingOCTActivity extends DevSettingsBaseActivity {

	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getName();
	private TopBarLayout mTopBarView;
	private ListView setLV;
	private String[] setStrArray;
	private SettingAdapter settingAdapter;
	/**
	 * One icon per settings row, picked by the same position as setStrArray, so the string array
	 * may hold at most six entries or getSettingList throws.
	 */
	int[] imgId = {R.drawable.icon_set_alarm, R.drawable.icon_set_time,
			R.drawable.icon_set_system, R.drawable.icon_set_sdcard,
			R.drawable.icon_set_version, R.drawable.icon_set_other};
	private String devFullNo;// 设备号
	private String devNickName;// 设备昵称
	private Device connectDevice;// 播放的设备
	private String deviceType; // 设备类型
	private HashMap<String, String> devTypeMap = new HashMap<String, String>();
	/**
	 * Replaced from the intent in initSettings, where it becomes null if the extra is absent, and
	 * again by each settings reply with flag 80. onResume only asks for settings when this is
	 * non-empty.
	 */
	private String streamJSON = "";
	/**
	 * Every PlayUtil call in this screen uses this index. It comes from the intent, or from the
	 * first channel in initUi when this screen makes the connection.
	 */
	private int connectIndex = 0;
	/**
	 * Decides who owns the connection. When false, this screen connects in initUi and disconnects
	 * in backMethod. When true, it only passes result 4613 up to its caller.
	 */
	private boolean connected = false;
	private int cloudStorage;//云存储套餐
	private boolean isApConnect;//是否为AP连接
	private boolean isLocal;//是否为本地设备
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_btn: {
					backMethod();
					break;
				}
			}
		}
	};

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {

			case 169: {// 连接设备成功
				MyLog.e(TAG, "FRAME: I OK" + what + ", " + arg1 + ", " + arg2 + ", " + obj);
			}
			break;

			case 162: {// 发送文本聊天请求(自动)
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(this, "0.发送文本聊天请求。");
				}
				// The device's answer comes back later as 165 with arg2 82, and that case then
				// asks for all settings.
				PlayUtil.requestTextChat(connectIndex);// 同意文本聊天

				MyLog.e(TAG, "FRAME: O OK" + what + ", " + arg1 + ", " + arg2 + ", " + obj);
			}
			break;

			case 161: {// 回调 连接状态
				dismissDialog();
				MyLog.e(TAG, "FRAME: connChange OK" + what + ", " + arg1 + ", " + arg2 + ", " + obj);


				// When the player helper returns false and the connection came from the caller,
				// 4613 is set as the result, which is the code onActivityResult also passes
				// upward.
				if (!PlayCallBack.connectChangeCallBack(arg1, JVDeviceSettingOCTActivity.this, arg2, obj, null)) {
					if (connected) {
						setResult(4613);
					}
				}
			}
			break;

			// Posted only from case 82 and removed when a flag 80 reply arrives. It does not post
			// itself again, so each chat acceptance gives at most one retry.
			case 8458: {// 5秒后还没获取到设备配置信息，再请求一遍.
				MyLog.v(TAG, "5s还没获取到设备配置信息，再请求一遍");
				PlayUtil.requesAllSettingData(connectIndex);
			}
			break;

			case 165: { // 回调写数据、读数据正确或失败返回
				MyLog.i(TAG, "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2 + ", " + obj);

				switch (arg2) {
					case 82: {// 82文本聊天请求

						if (AppConsts.DEBUG_STATE) {
							ToastUtil.show(this, "1.同意文本聊天，去获取配置信息。");
						}
						PlayUtil.requesAllSettingData(connectIndex);
						handler.sendMessageDelayed(handler.obtainMessage(8458), 5 * 1000);// 5秒后仍未收到配置数据则再请求一次

					}
					break;

					case 81: { // 81 获取配置信息回调
						String data = obj.toString();
						try {
							org.json.JSONObject json = new org.json.JSONObject(data);
							// Flag 80 marks a settings reply. Any other flag is read as an update
							// step chosen by extend_type. A missing key throws JSONException,
							// which the catch below only prints.
							int flag = json.getInt("flag");
							if (flag == 80) {
								handler.removeMessages(8458);
								streamJSON = json.getString("msg");

								dismissDialog();

							} else {//升级
								MyLog.e("升级" + data);
								int extend_type = json.getInt("extend_type");

								switch (extend_type) {

									//取消升级回调，发送升级命令
									case 2: {
										MyLog.v(TAG, "1.取消升级回调，发送升级命令");
										// Shows the download dialog at 0% with its latch cleared,
										// so the progress replies that follow are acted on.
										PlayUtil.sendUpdateCmd(connectIndex);
										downloadSuccess = false;
										downloadDialog(0);
									}
									break;

									//下载进度, 下载成功后发送EX_FILE_DOWNLOAD_OK
									case 4: {
										int update_progress = json.getInt("extend_arg2");
										MyLog.v(TAG, "2.下载进度=" + update_progress + "%");
										// Once progress reaches 100, this latch makes later
										// progress replies do nothing, so upload-OK is sent only
										// once. A new update (extend_type 2) clears it.
										if (downloadSuccess) {
											return;
										}
										// Example: replies of 40 and then 75 each redraw the bar
										// and schedule the next query. A reply of 100 or more sets
										// the latch and sends upload-OK once.
										if (100 > update_progress) {
											downloadSuccess = false;
											// Each progress reply causes the next query one second
											// later, so polling runs at about one request a
											// second.
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													PlayUtil.getDownloadProcess(connectIndex);
												}
											}, 1000);
											downloadDialog(update_progress);
										} else if (100 <= update_progress) {
											downloadSuccess = true;
											MyLog.v(TAG, "3.下载完成，发送upload_ok命令");
											PlayUtil.sendUploadOKCmd(connectIndex);
										}


									}
									break;

									//下载完成
									case 3: {
										MyLog.v(TAG, "4.收到EX_UPLOAD_OK命令反馈，发送烧写命令");
										// The device's acknowledgement of upload-OK is what starts
										// writing.
										PlayUtil.sendWriteCmd(connectIndex);
									}
									break;

									//烧写进度回调
									case 5: {
										MyLog.v(TAG, "5.获取烧写进度命令");
										// Total that write progress is measured against. It
										// becomes the write bar's maximum and the completion
										// threshold in case 6.
										fullWritePro = json.getInt("extend_arg2");
										// Relies on the download dialog already existing from case
										// 2. If it does not, the call throws and the catch only
										// prints it.
										downloadDialog.dismiss();
										writeDialog(0);
										// The latch is cleared before the first poll so the
										// replies in case 6 are handled.
										writeSuccess = false;
										PlayUtil.getWriteProcess(connectIndex);
									}
									break;

									//当前进度回调
									case 6: {
										int now_progress = json.getInt("extend_arg1");
										MyLog.v(TAG, "6.烧写进度=" + now_progress + "%");
										if (writeSuccess) {
											return;
										}
										// Example with fullWritePro 300: a reply of 120 shows
										// "120/300" and polls again after one second. A reply of
										// 300 or more shows the full bar, closes the dialog and
										// offers a restart.
										if (now_progress < fullWritePro) {
											writeSuccess = false;
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													PlayUtil.getWriteProcess(connectIndex);
												}
											}, 1000);
											writeDialog(now_progress);
										} else {
											writeDialog(fullWritePro);
											Thread.sleep(200);
											MyLog.v(TAG, "7.烧写完成");
											writeDialog.dismiss();
											writeSuccess = true;
											restartDialog();
										}


									}
									break;

									//当前进度回调
									case 7: {
										// Treated as completion whatever the value is:
										// now_progress is only logged, and unless the latch is
										// already set, the bar goes full and the restart prompt
										// appears.
										int now_progress = json.getInt("extend_arg1");
										MyLog.v(TAG, "8.烧写进度=" + now_progress + "%");
										if (writeSuccess) {
											return;
										}
										writeSuccess = true;
										writeDialog(fullWritePro);
										Thread.sleep(200);
										MyLog.v(TAG, "9.烧写完成");
										writeDialog.dismiss();
										writeSuccess = true;
										restartDialog();
									}
									break;

									//IPN烧写错误回调
									case 8: {
										// Both progress dialogs close for every error code. Code 2
										// shows a toast with the code appended, code 3 shows a
										// fixed toast, and code 1 or any other value shows nothing
										// more.
										int error = json.getInt("extend_arg1");
										if (null != downloadDialog) {
											downloadDialog.dismiss();
										}
										if (null != writeDialog) {
											writeDialog.dismiss();
										}
										switch (error) {

											//设备升级参数错误
											case 1: {

											}
											break;

											//设备升级失败
											case 2: {
												ToastUtil.show(this, getResources().getString(R.string.dev_update_write_error2) + error);
												MyLog.v(TAG, "10烧写出错，错误值=" + error);
											}
											break;

											//不支持此升级方案
											case 3: {
												ToastUtil.show(this, R.string.dev_update_write_error3);
											}
											break;
										}
									}
									break;

								}
							}
						} catch (Exception e) {
							// A failed parse schedules no new poll, so a download or write
							// progress loop stops at a malformed reply while its dialog stays
							// open.
							e.printStackTrace();
						}

					}
					break;

					default: {

					}
					break;
				}
			}
			break;

			default: {

			}
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Passes what, arg1, arg2 and obj unchanged, so onHandler sees the callback exactly as it
		// arrived.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		// The extras are read before getSettingList, because it needs cloudStorage to set the
		// first row's flag.
		setStrArray = this.getResources().getStringArray(R.array.array_device_setting_cloudsee);
		connected = this.getIntent().getBooleanExtra("connected", false);
		streamJSON = this.getIntent().getStringExtra("streamJSON");
		connectIndex = this.getIntent().getIntExtra("connectIndex", 0);
		devFullNo = this.getIntent().getStringExtra("devFullNo");
		devNickName = this.getIntent().getStringExtra("devNickName");
		// initUi uses this device's first channel when it has to make the connection itself.
		connectDevice = PlayUtil.getDeviceByNum(devFullNo);// 播放的设备
		deviceType = this.getIntent().getStringExtra("deviceType");
		cloudStorage = getIntent().getIntExtra("cloudStorage", 0);
		isApConnect = getIntent().getBooleanExtra("isApConnect", false);
		isLocal = getIntent().getBooleanExtra("isLocal", false);
		getSettingList();

	}

	@Override
	protected void initUi() {
		this.setContentView(R.layout.device_setting_layout);
		mTopBarView = (TopBarLayout) this.getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.dev_setting, mOnClickListener);
		setLV = (ListView) this.findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);// setLV设置点击事件
		// The wait dialog is closed by the 161 callback. If the device or its channel list is
		// missing, the exception is only printed.
		if (!connected) {
			createDialog("", true);
			try {
				// Replaces any index the intent supplied.
				connectIndex = ((Channel) connectDevice.getChannelList().get(0)).getIndex();
				PlayUtil.connectDevice(connectIndex, connectDevice);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void doWhenHome() {

	}

	private ArrayList<Setting> settingList = new ArrayList<Setting>();// 列表数据

	/**
	 * Clears and refills the same list object instead of replacing it, so it can be called again
	 * from onResume and then followed by notifyDataSetChanged.
	 */
	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (!(null == setStrArray || 0 == setStrArray.length)) {
			for (int i = 0; i < setStrArray.length; i++) {
				// Row id and icon both follow the position i in the string array.
				Setting setting = new Setting(i, setStrArray[i], "", 2, false, 0, "", imgId[i]);
				settingList.add(setting);

			}
		}

		//设置套餐强制提示,如果用户关闭了提示则不提示用户
		if (cloudStorage == 1 && MySharedPreference.getBoolean("alarm_set", true)) {
			settingList.get(0).setNewFlag(true);
		} else {
			settingList.get(0).setNewFlag(false);
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
			try {
				Setting setting = settingList.get(index);
				Intent intent = new Intent();
				// Child screens get this screen's connectIndex.
				intent.putExtra("connectIndex", connectIndex);
				intent.putExtra("streamJSON", streamJSON);
				intent.putExtra("title", setting.getName());
				intent.putExtra("isApConnect", isApConnect);
				intent.putExtra("isLocal", isLocal);
				// Rows map to screens by position. Rows 0 to 2 copy user and pwd from this
				// screen's own intent extras. If there are no extras, that throws and the catch
				// only prints it.
				switch (index) {
					case 0:
						intent.setClass(JVDeviceSettingOCTActivity.this, JVDeviceSettingOCT_OSDActivity.class);
						intent.putExtra("devFullNo", devFullNo);
						// Row 0 always tells its child it is connected, because this screen holds
						// the connection by then.
						intent.putExtra("connected", true);
						intent.putExtra("deviceType", deviceType);
						intent.putExtra("user", JVDeviceSettingOCTActivity.this.getIntent().getExtras().getString("user"));
						intent.putExtra("pwd", JVDeviceSettingOCTActivity.this.getIntent().getExtras().getString("pwd"));
						break;

					case 1:// 时区设置
						intent.setClass(JVDeviceSettingOCTActivity.this, JVTimeZoneSettingOCTActivity.class);
						intent.putExtra("user", JVDeviceSettingOCTActivity.this.getIntent().getExtras().getString("user"));
						intent.putExtra("pwd", JVDeviceSettingOCTActivity.this.getIntent().getExtras().getString("pwd"));
						intent.putExtra("title", setStrArray[1]);
						intent.putExtra("connectIndex", connectIndex);

						break;

					case 2:// 告警设置

						intent.setClass(JVDeviceSettingOCTActivity.this, JVDevSettingsNewMain_SetAlarmActivity.class);
						intent.putExtra("user", JVDeviceSettingOCTActivity.this.getIntent().getExtras().getString("user"));
						intent.putExtra("pwd", JVDeviceSettingOCTActivity.this.getIntent().getExtras().getString("pwd"));
						intent.putExtra("imgpath", JVDeviceSettingOCTActivity.this.getIntent().getExtras().getString("imgpath"));
						intent.putExtra("id", 0);
						break;

					case 3:// 存储卡
						intent.setClass(JVDeviceSettingOCTActivity.this, JVSdCardActivity.class);
						break;

					case 4:// 版本号
					{
						// With an AP connection, this item only shows a notice.
						if (isApConnect) {
							ToastUtil.show(JVDeviceSettingOCTActivity.this, getString(R.string.is_ap_connect), 1);
							return;
						} else {
							intent.putExtra("devFullNo", devFullNo);
							intent.putExtra("devNickName", devNickName);
							intent.setClass(JVDeviceSettingOCTActivity.this, JVDevVersionActivity.class);
						}
					}
					break;

					case 5:// 其他设置
						intent.setClass(JVDeviceSettingOCTActivity.this, JVOtherSettingActivity.class);
						break;

					default:
						break;
				}
				// Every child uses request code 4612, which onActivityResult matches.
				startActivityForResult(intent, 4612);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a child finishes with 4613, this screen closes too. It passes 4613 upward only if
		// the connection came from its caller, so a chain of screens closes together.
		if (requestCode == 4612 && resultCode == 4613) {
			if (connected) {
				setResult(4613);
			}
			this.finish();
		}
	}

	/**
	 * 返回：未连接状态下断开连接，然后关闭界面
	 */
	private void backMethod() {
		// Tears down only a connection this screen opened itself in initUi.
		if (!connected) {
			PlayUtil.disConnectWindow(connectIndex);// 断开
		}
		this.finish();
	}

	/**
	 * 返回键返回数据处理
	 */
	@Override
	public void onBackPressed() {
		backMethod();
	}

	//添加Dialog跟进度条

	/**
	 * 可升级弹出框
	 */
	private CustomDialog devUpdateDialog = null;
	/**
	 * Handles the update-check reply. "refresh" true shows the "log" text in the update dialog on
	 * the UI thread, and false shows the already-newest toast.
	 */
	public ResponseListener devUpdateListener = new ResponseListener() {
		@Override
		public void onSuccess(Object response) {
			MyLog.v("LOOOG_CAT", response.toString());
			try {
				JSONObject json = JSON.parseObject(response.toString());

				// A missing "refresh" key yields null, and unboxing it throws into the catch,
				// which only prints.
				boolean refresh = json.getBoolean("refresh");

				if (refresh) {
					final String updateInfo = json.getString("log");

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateInfoDialog(updateInfo);
						}
					});
				} else {

					ToastUtil.show(JVDeviceSettingOCTActivity.this, R.string.already_newest);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(RequestError error) {
			ToastUtil.show(JVDeviceSettingOCTActivity.this, R.string.check_update_failed);
		}
	};

	public void updateInfoDialog(String updateInfo) { //更新提示
		// The dialog is built once, so its message keeps the updateInfo from the first call. Later
		// calls only show it again.
		if (null == devUpdateDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.has_update);
			builder.setMessage(getResources().getString(R.string.newest_content) + "\n" + updateInfo);
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(getResources().getString(R.string.update),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Choosing update sends this command. The device then answers with
							// extend_type 2, which starts the download in onHandler.
							PlayUtil.sendCancelUpdateCmd(connectIndex);
							dialog.dismiss();
						}
					});
			devUpdateDialog = builder.create();
			TextView messageTV = (TextView) devUpdateDialog.findViewById(R.id.tv_message);
			// Uses a smaller font so a long change log fits in the message.
			messageTV.setTextSize(12);
		}

		devUpdateDialog.show();
	}

	/**
	 * 下载Dialog
	 */
	private CustomDialog downloadDialog = null;
	private CustomDialog writeDialog = null;
	private SeekBar seekBar = null;
	private TextView progressTV = null;
	/**
	 * Latch: once set, later download progress replies are ignored. Case 2 clears it.
	 */
	private boolean downloadSuccess = false;
	/**
	 * Latch set when writing ends, so later write progress replies are ignored. Case 5 clears it.
	 */
	private boolean writeSuccess = false;
	/**
	 * Read from case 5. It stays 0 until that reply arrives, and the write dialog uses it as its
	 * maximum.
	 */
	private int fullWritePro = 0;

	public void downloadDialog(int progress) {
		// seekBar and progressTV are shared with the write dialog, so they are pointed at this
		// dialog's views again on every call.
		if (null == downloadDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout contentLayout = (RelativeLayout) inflater.inflate(R.layout.dialog_progress, null);
			TextView tipTV = (TextView) contentLayout.findViewById(R.id.tip_textview);
			tipTV.setVisibility(View.GONE);

			seekBar = (SeekBar) contentLayout.findViewById(R.id.seekbar);
			seekBar.setOnSeekBarChangeListener(null);
			progressTV = (TextView) contentLayout.findViewById(R.id.progress_textview);

			builder.setTitle(R.string.dev_update_downloading);
			builder.setContentView(contentLayout);

			downloadDialog = builder.create();

		}
		seekBar = (SeekBar) downloadDialog.findViewById(R.id.seekbar);
		progressTV = (TextView) downloadDialog.findViewById(R.id.progress_textview);
		downloadDialog.setCancelable(false);
		// A fixed maximum of 100 makes the value a percentage, shown as, for example, "40%".
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		progressTV.setText(progress + "%");

		downloadDialog.show();
	}

	/**
	 * Shares seekBar and progressTV with the download dialog and rebinds them to this dialog on
	 * every call. It shows progress as, for example, "120/300" against fullWritePro.
	 */
	public void writeDialog(int progress) {
		if (null == writeDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout contentLayout = (RelativeLayout) inflater.inflate(R.layout.dialog_progress, null);
			TextView tipTV = (TextView) contentLayout.findViewById(R.id.tip_textview);
			tipTV.setVisibility(View.VISIBLE);
			seekBar = (SeekBar) contentLayout.findViewById(R.id.seekbar);
			progressTV = (TextView) contentLayout.findViewById(R.id.progress_textview);
			builder.setTitle(R.string.dev_update_writing);
			builder.setContentView(contentLayout);

			writeDialog = builder.create();

		}
		seekBar = (SeekBar) writeDialog.findViewById(R.id.seekbar);
		progressTV = (TextView) writeDialog.findViewById(R.id.progress_textview);
		writeDialog.setCancelable(false);
		seekBar.setMax(fullWritePro);
		seekBar.setProgress(progress);
		progressTV.setText(progress + "/" + fullWritePro);

		writeDialog.show();
	}


	private CustomDialog restartDialog = null;

	/**
	 * Built once and shown after writing ends. The restart button reboots the device on
	 * connectIndex, and cancel only closes the dialog.
	 */
	public void restartDialog() {

		if (null == restartDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.tips);
			builder.setMessage(R.string.dev_update_success);
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(getResources().getString(R.string.restart),
					new android.content.DialogInterface.OnClickListener() {

						@Override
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
	protected void onResume() {
		// Refreshes the device settings on each return to this screen, but only once a settings
		// string is known.
		if (streamJSON != null && !"".equalsIgnoreCase(streamJSON)) {
			PlayUtil.requesAllSettingData(connectIndex);
		}
		// Rebuilding the rows picks up any change to the "alarm_set" preference made while a child
		// screen was open.
		getSettingList();
		settingAdapter.notifyDataSetChanged();
		super.onResume();
	}
}
