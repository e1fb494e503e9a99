/*
 * Offers restart, factory reset and admin-password change for a stream device, as a list whose
 * three rows map to those actions by position. Each action goes through StreamPlayUtils. When
 * connected is true it uses connectIndex. Otherwise it uses the static devFullNo, devUserName and
 * devUserPwd of JVDeviceSettingActivity. Device replies arrive through onNotify and are queued on
 * handler. onHandler then turns them into toasts or passes their JSON to parseData. parseData
 * completes a password change by pushing the new password to a local event or to the web API, and
 * it closes the screen after a restart or reset reply. The dialogs are built once, on first use,
 * and reused after that.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统设置
 */
public class JVSystemSettingActivity extends BaseActivity {
	//系统设置界面
	private final String TAG = this.getClass().getName();
	private TopBarLayout mTopBarView;
	
	/**
	 * Row titles; the row index decides which action a click starts, and imgId and
	 * setTimeTipsArray are read by that same index.
	 */
	private String[] setStrArray;// setting name
	private String[] setTimeTipsArray;// setting tips

	private ListView setLV;
	private SettingAdapter settingAdapter;
	private ArrayList<Setting> settingList;
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			}
		}
	};

	/**
	 * Holds exactly three icons, so getSettingList throws if array_system_setting has more than
	 * three entries.
	 */
	private int[] imgId = { R.drawable.icon_set_restart,
			R.drawable.icon_set_reset, R.drawable.icon_set_editdev };

	public JVSystemSettingActivity() {
		super();
		settingList = new ArrayList<Setting>();
	}

	private int connectIndex = 0;// 频道号
	/**
	 * Chooses the device path for every action: true uses connectIndex, false uses the
	 * JVDeviceSettingActivity credentials.
	 */
	private boolean connected;// 设备是否连接
	private String title;// 标题
	private String devFullNo, devNickName;
	private String getUserName, getUserDesc;
	private int getUserPower;

	/**
	 * Checked only after a successful password change: for an AP connection the new password is
	 * not synced to the cloud, and a JVMessageEvent is also posted when isLocal is set.
	 */
	private boolean isApConnect, isLocal;// 是否ap配置

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Logs every message before dispatch, including the raw obj.
		MyLog.e("yinfj_system", "what:" + what + "; arg1:" + arg1
				+ "; arg2:" + arg2 + "; obj:" + obj);
		if (what == 211) {
			PlayCallBack.streamDevConnectRes(connectIndex, arg2, this, null,
					null);
			if (arg2 == 6 || arg2 == 13) {// 直接关闭该界面
				dismissDialog();
				setResult(4613);
				finish();
			}
		} else if (what == 214
				|| what == 220) {
			dismissDialog();
			switch (arg2) {
			case 11:
				ToastUtil.show(this,
						getString(R.string.ipc_transmit_direct_err_11),
						Toast.LENGTH_LONG);
				break;
			case 12:
				ToastUtil.show(this,
						getString(R.string.ipc_transmit_direct_err_12),
						Toast.LENGTH_LONG);
				break;
			case 13:
				ToastUtil.show(this,
						getString(R.string.ipc_transmit_direct_err_13),
						Toast.LENGTH_LONG);
				break;
			case 14:
				ToastUtil.show(this,
						getString(R.string.ipc_transmit_direct_err_14),
						Toast.LENGTH_LONG);
				break;
			default:
				if (arg2 > 10) {
					ToastUtil.show(this,
							getString(R.string.ipc_transmit_direct_err_default),
							Toast.LENGTH_LONG);
				} else {
					try {
						parseData(obj.toString());
					} catch (Exception e) {
						MyLog.e("LOOOG_STREAM_NORMAL", getLocalClassName()
								+ e.toString());
					}
				}
				break;
			}
		}
	}

	private void parseData(String result) {
		JSONObject obj = JSON.parseObject(result);
		// getInteger returns a boxed value, so a missing key throws on unboxing; onHandler catches
		// that.
		int nCmd = obj.getInteger("nCmd");
		int nPacketType = obj.getInteger("nPacketType");
		int result2 = obj.getInteger("result");
		String reason = obj.getString("reason");
		String data = obj.getString("data");
		// A result of 0 shows the device's reason text, whatever nCmd was.
		if (result2 == 0) {// 失败
			ToastUtil.show(this, reason, Toast.LENGTH_LONG);
		} else {
			switch (nCmd) {
			case 21:
				// Packet type 1 returns the current account; when it is present, the password
				// dialog opens using the title of row 2.
				if (nPacketType == 1) {

					if (TextUtils.isEmpty(data)) {
						ToastUtil.show(this,
								getString(R.string.lib_error_2000),
								Toast.LENGTH_LONG);
						dismissDialog();
					} else {

						JSONObject u = JSON.parseObject(data);
						getUserPower = u.getInteger("nPower");
						getUserDesc = "";
						getUserName = u.getString("acID");
						editPassDialog(settingList.get(2).getName());
					}
				} else if (nPacketType == 4) {
					dismissDialog();
					// result2 is known to be nonzero here, so a value other than 1 (for example 2)
					// falls to edit_failed.
					if (result2 == 1) {// 成功
						ToastUtil.show(this, getString(R.string.edit_success),
								Toast.LENGTH_LONG);
						if (isApConnect) {
							if (isLocal) {
								JVMessageEvent messageEvent = new JVMessageEvent(7);
								// Reads the new password from passwordET, so the field must still
								// hold what was saved until this reply arrives; editPassDialog
								// clears it each time it is shown.
								messageEvent.setApPwd(passwordET.getText()
										.toString());
								EventBus.getDefault().post(messageEvent);
							}
							ToastUtil.show(this,
									R.string.mydev_modify_success);
						}else {
							//同步修改后的密码到云端
							WebApiImpl.getInstance().modifyDevice(devFullNo,
									"admin", passwordET.getText()
											.toString(), modifiedlistener);
						}
					} else {
						ToastUtil.show(this,
								getString(R.string.edit_failed),
								Toast.LENGTH_LONG);
					}
				}

				break;
			case 9:// 恢复出厂重启
				// Packet types 2 and 3 both close the screen with result 4613; any other type is
				// ignored.
				switch (nPacketType) {
				case 2:
					setResult(4613);
					finish();
					break;
				case 3:
					setResult(4613);
					finish();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Copies all four values into a Message on handler so that onHandler's UI work happens on
		// the handler's thread.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		setStrArray = getResources().getStringArray(R.array.array_system_setting);
		setTimeTipsArray = getResources().getStringArray(R.array.set_system_tips_array);
		connectIndex = this.getIntent().getIntExtra("connectIndex", 0);
		connected = this.getIntent().getBooleanExtra("connected", false);
		title = this.getIntent().getStringExtra("title");
		devFullNo = this.getIntent().getStringExtra("devFullNo");
		devNickName = this.getIntent().getStringExtra("devNickName");
		isApConnect = this.getIntent().getBooleanExtra("isApConnect", false);
		isLocal = this.getIntent().getBooleanExtra("isLocal", false);
		// Must run after both string arrays are loaded, because getSettingList reads them.
		getSettingList();
	}

	@Override
	protected void initUi() {
		this.setContentView(R.layout.device_setting_layout);
		mTopBarView = this.getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this,true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);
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
	 * 获取相机设置列表
	 */
	private void getSettingList() {
		// The constructor already creates the list; this guard only matters if the field was
		// cleared, and clear() makes repeated calls rebuild the list rather than append to it.
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}
		for (int i = 0; i < setStrArray.length; i++) {
			// Row i gets title i, tip i and icon i; for example row 1 pairs the second title with
			// icon_set_reset. setTimeTipsArray must be at least as long as setStrArray.
			Setting se = new Setting(i, setStrArray[i], "", 2,
					false, 0, "", imgId[i]);
			se.setStringTips(setTimeTipsArray[i]);
			settingList.add(se);
		}
	}

	private void backMethod() {
		// Closes without calling setResult, unlike the restart path, which returns 4613.
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}


	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			// Positions match the order built by getSettingList: 0 restart, 1 reset, 2 password.
			switch (position) {
			case 0:
				try {
					AnalysisUtil.analysisClickEvent(JVSystemSettingActivity.this, "IpcSetRestart", "IpcSetRestart");
					restartDialog(settingList.get(position).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					resetDialog(settingList.get(position).getName());
					AnalysisUtil.analysisClickEvent(JVSystemSettingActivity.this, "IpcSetRestore", "IpcSetRestore");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					AnalysisUtil.analysisClickEvent(JVSystemSettingActivity.this, "IpcSetModifyPwd", "IpcSetModifyPwd");
					editPassDialog(settingList.get(2).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
	// 重启
	private CustomDialog restartDialog = null;

	public void restartDialog(String msg) {
		// Built only once; later calls re-show the same dialog and its listeners.
		if (null == restartDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.sure_to_restart);
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ToastUtil.show(JVSystemSettingActivity.this,
									R.string.dev_set_restart_success);
							// When connected, the restart command is sent first and the channel is
							// disconnected one second later, so the command goes out before the
							// link drops.
							if (connected) {
								StreamPlayUtils.streamRestart(connectIndex);
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										StreamPlayUtils
												.streamDisconnect(connectIndex);
									}
								}, 1000);
							}else{
								StreamPlayUtils.streamRestartDirect(JVDeviceSettingActivity.devFullNo, 
										JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
							}
							if (null != restartDialog) {
								restartDialog.dismiss();
							}
							// Posted for one second after the button press on both paths, so the
							// toast appears and the restart is sent before the screen closes with
							// 4613.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									setResult(4613);
									finish();
								}
							}, 1000);
						}

					});
			restartDialog = builder.create();
		}
		restartDialog.show();
	}

	// 恢复出厂
	private CustomDialog resetDialog = null;

	public void resetDialog(String msg) {
		if (null == resetDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.sure_to_restore);
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Unlike restart, the success toast appears only on the connected
							// path, and the screen is not closed here; any close comes from a nCmd
							// 9 reply in parseData.
							if (connected) {
								ToastUtil.show(JVSystemSettingActivity.this,
										R.string.dev_set_reset_success);
								StreamPlayUtils.streamReset(connectIndex);
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										StreamPlayUtils
												.streamDisconnect(connectIndex);
									}
								}, 1000);
							}else{
								StreamPlayUtils.streamResetDirect(JVDeviceSettingActivity.devFullNo, 
										JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
							}
							dialog.dismiss();
						}

					});
			resetDialog = builder.create();
		}
		resetDialog.show();
	}

	// 编辑设备密码
	private EditText passwordET = null;
	private CustomDialog editPassDialog = null;

	public void editPassDialog(String msg) {
		// The dialog and its views are created once. passwordET keeps pointing at this dialog's
		// field, which parseData also reads.
		if (null == editPassDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			final LinearLayout twoline_dialog = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_twoline_edit, null);
			final TextView textview1 = (TextView) twoline_dialog
					.findViewById(R.id.textview1);
			final TextView textview2 = (TextView) twoline_dialog
					.findViewById(R.id.textview2);
			final ToggleButton ivShowPwd0 = (ToggleButton) twoline_dialog
					.findViewById(R.id.despwdeye);
			ivShowPwd0.setVisibility(View.VISIBLE);
			textview1.setText(R.string.username);
			textview2.setText(R.string.password);

			final EditText usernameET = (EditText) twoline_dialog
					.findViewById(R.id.edittext1);
			// The account is fixed to admin and cannot be edited, matching the "admin" sent by the
			// save button and by parseData.
			usernameET.setText("admin");
			usernameET.setEnabled(false);
			usernameET.setFocusable(false);

			passwordET = (EditText) twoline_dialog.findViewById(R.id.edittext2);
			passwordET.setText("");
			passwordET.setSelected(true);
			passwordET.addTextChangedListener(new TextWatcher() {
				int start = 0;
				int end = 0;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					try {
						start = passwordET.getSelectionStart();
						end = passwordET.getSelectionEnd();
						// 输入非法字符时删除刚输入的字符
						if (!RegularUtil.checkDevPwd(passwordET.getText()
								.toString()) && start > 0) {
							ToastUtil.show(JVSystemSettingActivity.this,
									R.string.dev_admin_user_pwd_error);
							s.delete(start - 1, end);
							int tempSelection = start - 1;
							passwordET.setText(s);
							passwordET.setSelection(tempSelection);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			passwordET.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			ivShowPwd0.setChecked(false);
			ivShowPwd0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						passwordET.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					} else {
						passwordET.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					// Changing the input type can move the cursor, so it is put back at the end of
					// the text.
					passwordET.setSelection(passwordET.getText().toString()
							.length());
					ivShowPwd0.setChecked(isChecked);
				}
			});
			builder.setTitle(msg);
			builder.setContentView(twoline_dialog);
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.setPositiveButton(R.string.save,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Checks run again at save time because text set in other ways may
							// skip the watcher: empty text gets password_null, and an invalid
							// value gets the same error the watcher shows.
							if ("".equalsIgnoreCase(passwordET.getText()
									.toString())) {
								ToastUtil.show(JVSystemSettingActivity.this,
										R.string.password_null);
							} else if (!RegularUtil
									.checkDevPwd(passwordET.getText()
											.toString())) {
								ToastUtil.show(JVSystemSettingActivity.this,
										R.string.dev_admin_user_pwd_error);
							} else {
								// The connected path passes true to createDialog and the direct
								// path passes false. Both wait for a nCmd 21, packet type 4 reply
								// in parseData to finish the change.
								if (connected) {
									createDialog("", true);
									StreamPlayUtils.modifyStreamUserInfo(
											connectIndex, "admin",
											passwordET.getText().toString());
								}else{
									createDialog("", false);
									// Sends this screen's devFullNo and the new admin password,
									// and signs in with the credentials stored on
									// JVDeviceSettingActivity.
									StreamPlayUtils.modifyStreamUserInfoDirect(JVSystemSettingActivity.this.devFullNo,"admin", passwordET.getText().toString(), 
											JVDeviceSettingActivity.devUserName, JVDeviceSettingActivity.devUserPwd);
								}
								dialog.dismiss();
							}
						}

					});
			editPassDialog = builder.create();
		}
		// Runs on every show, including when a packet type 1 reply reopens the dialog, so no
		// earlier entry remains.
		passwordET.setText("");
		editPassDialog.show();
	}

	/**
	 * Handles the result of the cloud sync started in parseData. Both outcomes dismiss the busy
	 * dialog, and on success the device list for the group that owns devFullNo is refreshed.
	 */
	private ResponseListener modifiedlistener = new ResponseListener() {

		@Override
		public void onSuccess(Object tag) {
			dismissDialog();
			ToastUtil.show(JVSystemSettingActivity.this,
					R.string.mydev_modify_success);
			JVDeviceGroupManager deviceManager = JVDeviceGroupManager
					.getInstance();
			deviceManager.refreshDevInfos(false,
					deviceManager.getGroupId(devFullNo));
		}

		@Override
		public void onError(RequestError error) {
			dismissDialog();
			String str = getResources().getString(R.string.mydev_modify_error);
			// Appends the server's errmsg after the localized failure text, separated by a colon.
			ToastUtil.show(JVSystemSettingActivity.this, str + ":"
					+ error.errmsg);
		}
	};

}
