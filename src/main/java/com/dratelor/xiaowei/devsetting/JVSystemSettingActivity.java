/*
 * Lists settings actions for the device on connectIndex: restart, restore defaults and change the
 * admin password. initSettings builds settingList and requests user info. The flag 20, extend_type
 * 3 reply stores the admin entry's name, description and power. The password dialog opens only
 * after that entry is found. Saving sends modifyDevPass with the stored description and power.
 * When an extend_type 6 reply arrives, the typed password goes to the web API. modifiedlistener
 * then closes the waiting dialog and refreshes the device list.
 */
package com.dratelor.xiaowei.devsetting;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVDeviceListManager;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @说 明：系统设置类
 */
public class JVSystemSettingActivity extends BaseActivity {
	private final String TAG = getClass().getName();
	/* 上个Activity传过来的标题 */
	private String title;

	/* 顶部布局 */
	private TopBarLayout mTopBarView;
	private ListView setLV;
	private SettingAdapter settingAdapter;
	/**
	 * Item names from the string array. Item i uses imgId[i] as its icon, and click position i
	 * picks the action in mOnItemClickListener.
	 */
	private String[] setStrArray;// 系统设置list内ITEM名称
	private String devNickName;
	private String devFullNo;
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				// 返回
				backMethod();
				break;
			}
		}
	};
	/**
	 * Icons matched to the list items by index, in the same order as the string array.
	 */
	private int imgId[] = { R.drawable.icon_set_restart,
			R.drawable.icon_set_reset, R.drawable.icon_set_editdev };

	private int connectIndex = 0;

	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	@Override
	public void onNotify(int id, int index, int par, Object payload) {
		// Re-posts the callback with the same four values, so onHandler handles it from the
		// handler's queue.
		handler.sendMessage(handler.obtainMessage(id, index, par, payload));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 161:// 连接状态变化
			boolean isSuccess = PlayCallBack.connectChangeCallBack(this, arg2,
					obj, null);
			// On a failed connection change the page closes with result 4613, the same code the
			// restart confirmation sets.
			if (!isSuccess) {
				setResult(4613);
				finish();
			}
			break;
		case 165:// 文本数据
			Log.i(TAG, "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2
					+ ", " + obj);
			switch (arg2) {
			case 81:
				String allStr = obj.toString();
				try {
					JSONObject allObj = new JSONObject(allStr);
					int flag = allObj.getInt("flag");
					switch (flag) {
					case 20:
						int dataType = allObj.getInt("extend_type");
						if (3 == dataType) {

							String UserStr = allObj.getString("extend_msg");
							// Marks every entry start, for example text aIDbIDc becomes a+IDb+IDc,
							// and the split gives [a, IDb, IDc].
							UserStr = UserStr.replaceAll("ID", "+ID");// 在每个ID前插入分隔符+
							String[] usersStrs = UserStr.split("\\+");

							// Starts at 1 because index 0 holds only the text before the first ID.
							for (int i = 1; i < usersStrs.length; i++) {

								if (null != usersStrs[i]
										&& !usersStrs[i].equals("")) {

									HashMap<String, String> userMsgMap = PlayUtil
											.genMsgMap(usersStrs[i]);
									int power = PlayUtil.genIntValueByKey(
											userMsgMap, "POWER");
									String descript = PlayUtil
											.genStringValueByKey(userMsgMap,
													"DESCRIPT");
									String id = PlayUtil.genStringValueByKey(
											userMsgMap, "ID");
									// Only an entry whose ID is exactly admin and whose power has
									// bit value 4 set is taken. For example, power 6 gives 6 & 4 =
									// 4 and matches, while power 3 gives 0 and is skipped. break
									// keeps the first match.
									if (id.equals("admin")
											&& (4 == (power & 4))) {
										getUserName = id;
										getUserDesc = descript;
										getUserPower = power;
										break;
									}
								}
							}
						} else if (6 == dataType) {

							// Sends the password typed in the dialog to the web API under user
							// admin for devFullNo. It reads passwordET, which exists only after
							// editPassDialog has been opened once.
							WebApiImpl.getInstance().modifyDevice(
									devFullNo, "admin",
									passwordET.getText().toString(),
									modifiedlistener);
						}

						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			break;
		}
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void initSettings() {
		// initUi hands settingList to the adapter and uses title, so both are filled here from
		// resources and the intent.
		setStrArray = getResources().getStringArray(R.array.array_system_setting);
		connectIndex = this.getIntent().getIntExtra("connectIndex", 0);
		title   = this.getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		devNickName = getIntent().getStringExtra("devNickName");
		getSettingList();
		// getUserName stays null, and the password item ignores taps, until the extend_type 3
		// reply records an admin user.
		PlayUtil.getUserInfo(connectIndex);

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = this.getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);
	}

	private void getSettingList() {
		// Each call clears and rebuilds the list; the null check only guards the field itself.
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (setStrArray != null && 0 != setStrArray.length) {
			for (int i = 0; i < setStrArray.length; i++) {
				Setting setting;
				// Each item gets id i, the array text as its name and imgId[i]; the other
				// constructor arguments are the same for every item.
				setting = new Setting(i, setStrArray[i], "", 2, false, 0, "",
						imgId[i]);
				settingList.add(setting);
			}
		}
	}

	@Override
	protected void freeMe() {
	}

	/**
	 * 不保存返回
	 */
	private void backMethod() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the clicked position, which is also the item's index in settingList.
			switch (arg2) {
			case 0: // 重启
				try {
					AnalysisUtil.analysisClickEvent(JVSystemSettingActivity.this,  "IpcSetRestart", "IpcSetRestart");
					restartDialog(settingList.get(arg2).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:// 恢复出厂设置
				try {
					resetDialog(settingList.get(arg2).getName());
					AnalysisUtil.analysisClickEvent(JVSystemSettingActivity.this,  "IpcSetRestore", "IpcSetRestore");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:// 修改设备密码
				try {
					AnalysisUtil.analysisClickEvent(JVSystemSettingActivity.this,  "IpcSetModifyPwd", "IpcSetModifyPwd");
					/* 检查admin用户是否存在 */
					if (null != getUserName && !"".equalsIgnoreCase(getUserName)) {
						// Reached only when the user-info reply found an admin entry; otherwise
						// the tap does nothing beyond the analytics event.
						editPassDialog(settingList.get(arg2).getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public void restartDialog(String title) {
		// The dialog is built once and reused, so the title passed on later calls is ignored.
		if (null == restartDialog) {
			CustomDialog.Builder dialog = new CustomDialog.Builder(this);
			dialog.setTitle(title);
			dialog.setMessage(R.string.sure_to_restart);
			dialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PlayUtil.restartDev(connectIndex);
							dialog.dismiss();
							// After the restart command is sent, the page closes with result 4613.
							setResult(4613);
							finish();
						}
					});

			restartDialog = dialog.create();
		}
		restartDialog.show();
	}

	public void resetDialog(String title) {
		if (null == resetDialog) {
			CustomDialog.Builder dialog = new CustomDialog.Builder(this);
			dialog.setTitle(title);
			dialog.setMessage(R.string.sure_to_restore);
			dialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Restore only sends the command; unlike restart, the page stays open.
							PlayUtil.restoreDev(connectIndex);
							dialog.dismiss();
						}
					});

			resetDialog = dialog.create();
		}
		resetDialog.show();
	}

	public void editPassDialog(String title) {
		// Built once, like the other dialogs. The views, watcher and listeners are attached only
		// on the first call.
		if (null == editPassDialog) {
			CustomDialog.Builder dialog = new CustomDialog.Builder(this);
			LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout setTimeLayout = (LinearLayout) mInflater.inflate(
					R.layout.dialog_twoline_edit, null);
			TextView textview1 = (TextView) setTimeLayout
					.findViewById(R.id.textview1);
			TextView textview2 = (TextView) setTimeLayout
					.findViewById(R.id.textview2);
			ToggleButton despwdEye = (ToggleButton) setTimeLayout
					.findViewById(R.id.despwdeye);

			despwdEye.setVisibility(View.VISIBLE);

			textview1.setText(R.string.username);
			textview2.setText(R.string.password);

			EditText et_user_name = (EditText) setTimeLayout
					.findViewById(R.id.edittext1);
			// The user name is fixed to admin and cannot be edited; only the password field feeds
			// the request.
			et_user_name.setText("admin");
			et_user_name.setEnabled(false);
			et_user_name.setFocusable(false);
			passwordET = (EditText) setTimeLayout
					.findViewById(R.id.edittext2);
			passwordET.setText("");
			passwordET.setSelected(true);
			// 切换密码显示与不显示
			despwdEye
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {
							if (arg1) {
								passwordET.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							} else {
								passwordET
										.setInputType(InputType.TYPE_CLASS_TEXT
												| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							}
							// After the input type switches, the cursor is placed at the end of
							// the text.
							passwordET.setSelection(passwordET.getText()
									.toString().length());
							despwdEye.setChecked(arg1);
						}
					});

			/*
			 * 编辑框默认不显示明文
			 */
			passwordET.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			despwdEye.setChecked(false);

			passwordET.addTextChangedListener(new TextWatcher() {
				private int start = 0;
				private int end = 0;

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable str) {
					try {
						// Checks the whole text after each edit. If it fails and the cursor is
						// past 0, the character before the cursor is deleted, for example cursor 5
						// removes index 4 and the cursor moves to 4.
						start = passwordET.getSelectionStart();
						end = passwordET.getSelectionEnd();

						if (!RegularUtil.checkDevPwd(passwordET.getText()
								.toString()) && start > 0) {
							ToastUtil.show(JVSystemSettingActivity.this,R.string.dev_admin_user_pwd_error);
							str.delete(start - 1, end);
							int tempSelection = start - 1;
							passwordET.setText(str);
							passwordET.setSelection(tempSelection);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			dialog.setTitle(title);
			dialog.setContentView(setTimeLayout);
			dialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.setPositiveButton(R.string.save,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Empty input gets its own message before the format check with
							// checkDevPwd.
							if ("".equalsIgnoreCase(passwordET.getText().toString())) {
								ToastUtil.show(JVSystemSettingActivity.this,R.string.password_null);
							} else if (!RegularUtil.checkDevPwd(passwordET
									.getText().toString())) {
								ToastUtil.show(JVSystemSettingActivity.this,R.string.dev_admin_user_pwd_error);
							} else {
								// Shows the waiting dialog that modifiedlistener dismisses when
								// the web call finishes.
								createDialog("", false);
								// Passes getUserDesc and getUserPower, taken from the admin entry
								// in the user-info reply, along with the new password.
								PlayUtil.modifyDevPass(connectIndex, "admin",
										passwordET.getText().toString(), getUserDesc, getUserPower);
								dialog.dismiss();
							}
						}
					});

			editPassDialog = dialog.create();
		}
		// Cleared on every opening, because the reused dialog would otherwise keep the previous
		// text.
		passwordET.setText("");
		editPassDialog.show();
	}

	private EditText passwordET = null;
	private String getUserName;
	private String getUserDesc;
	private int getUserPower;

	private CustomDialog restartDialog = null;
	private CustomDialog resetDialog = null;
	private CustomDialog editPassDialog = null;

	/**
	 * Callback for the modifyDevice web call made in the extend_type 6 branch; both outcomes close
	 * the waiting dialog.
	 */
	private ResponseListener modifiedlistener = new ResponseListener() {

		@Override
		public void onSuccess(Object data) {
			dismissDialog();
			ToastUtil.show(JVSystemSettingActivity.this,R.string.mydev_modify_success);
			// Calls refreshDevicesInfo(true) after a successful change.
			JVDeviceListManager.getInstance().refreshDevicesInfo(true);
		}

		@Override
		public void onError(RequestError error) {
			dismissDialog();
			String errorStr = getResources().getString(
					R.string.mydev_modify_error);
			// Shows the generic error text followed by a colon and the request's errmsg.
			ToastUtil.show(JVSystemSettingActivity.this, errorStr + ":"
					+ error.errmsg);
		}
	};
}
