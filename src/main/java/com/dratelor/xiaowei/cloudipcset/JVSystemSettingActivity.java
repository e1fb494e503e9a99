/*
 * Lists system actions for a connected device, namely restart, factory reset and change admin
 * password, and runs the one the user taps through a confirmation dialog. initSettings builds the
 * rows from two string arrays and the icon table and asks the device for its admin account. The
 * answer arrives as message 32 and fills the user fields that the password change needs. Saving a
 * new password sends it to the device. The device's acknowledgement (message 18) either ends the
 * flow on an AP connection or updates the account record through WebApiImpl, whose reply goes to
 * modifiedlistener. Device callbacks reach onHandler by way of onNotify and handler.
 */
package com.dratelor.xiaowei.cloudipcset;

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
import android.widget.ToggleButton;

import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.RegularUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class JVSystemSettingActivity extends BaseActivity {

	private final String TAG = getClass().getName();
	private TopBarLayout mTopBarView;
	private String[] setStrArray;
	private String[] setTipsArray;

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
	 * One icon per row, in list order: restart, reset, edit. getSettingList indexes this by row,
	 * so array_system_setting may not hold more entries than this, and set_system_tips_array must
	 * hold at least as many.
	 */
	private int[] imgId = { R.drawable.icon_set_restart,
			R.drawable.icon_set_reset, R.drawable.icon_set_editdev };

	private ListView setLV;
	private int connectIndex = 0;
	private boolean isLocal;// 设备相关
	private boolean isApConnect;
	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	private SettingAdapter settingAdapter;
	private String title;// 头标题
	private String devNickName;
	private String devFullNo;
	/**
	 * Password field of the edit dialog. It is set when that dialog is first built and read again
	 * when the device confirms the change in message 18.
	 */
	private EditText passwordET = null;

	/**
	 * Each dialog is built on first use and then kept, so later calls only show it again; the
	 * title argument matters only on the first build of the edit dialog.
	 */
	private CustomDialog restartDialog = null;
	private CustomDialog resetDialog = null;
	private CustomDialog editPassDialog = null;

	/**
	 * Admin account details from the device's reply to cloudGetAdminInfo. The description and
	 * power are sent back unchanged together with the new password.
	 */
	private String getUserName;
	private String getUserDesc;
	private int getUserPower;

	/**
	 * 获取列表点击事件
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position picks the action: 0 restart, 1 factory reset, 2 change password. An
			// exception in any branch is printed and the tap is dropped.
			switch (position) {
			case 0:
				try {
					AnalysisUtil.analysisClickEvent(
							JVSystemSettingActivity.this, "IpcSetRestart",
							"IpcSetRestart");
					restartDialog(settingList.get(position).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					resetDialog(settingList.get(position).getName());
					AnalysisUtil.analysisClickEvent(
							JVSystemSettingActivity.this, "IpcSetRestore",
							"IpcSetRestore");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					AnalysisUtil.analysisClickEvent(
							JVSystemSettingActivity.this, "IpcSetModifyPwd",
							"IpcSetModifyPwd");
					// The password dialog will not open until message 32 has set the admin user
					// name, so a tap before the device answers does nothing.
					if (TextUtils.isEmpty(getUserName)) {
						return;
					}
					editPassDialog(settingList.get(position).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 161:
			if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
					this, arg1, arg2, obj, null, true, null)) {
				MyActivityManager.getActivityManager()
						.popAllActivityExceptOneClass(JVMainActivity.class);
			}
			break;
		case 32:
			// obj is a String array of at least three items: name, description and power. Power
			// must parse as an int, or parseInt throws.
			String[] userInfo = (String[]) obj;
			getUserName = userInfo[0];
			getUserDesc = userInfo[1];
			getUserPower = Integer.parseInt(userInfo[2]);
			break;
		case 18:
			// Message 18 is the device accepting the new password. On an AP connection the flow
			// ends here; only a local AP connection also posts a JVMessageEvent of type 7 carrying
			// the new password.
			if (isApConnect) {
				if (isLocal) {
					JVMessageEvent event = new JVMessageEvent(7);
					event.setApPwd(passwordET.getText().toString());
					EventBus.getDefault().post(event);
				}
				dismissDialog();
				ToastUtil.show(JVSystemSettingActivity.this,
						R.string.edit_success);
			} else {
				// Otherwise the account record for devFullNo is updated with user admin and the
				// new password. The progress dialog stays open until modifiedlistener answers.
				WebApiImpl.getInstance().modifyDevice(devFullNo, "admin",
						passwordET.getText().toString(), modifiedlistener);
			}
			break;
		}

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		setStrArray = getResources()
				.getStringArray(R.array.array_system_setting);
		setTipsArray = getResources().getStringArray(
				R.array.set_system_tips_array);
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		devNickName = getIntent().getStringExtra("devNickName");
		isApConnect = getIntent().getBooleanExtra("isApConnect", false);
		isLocal = getIntent().getBooleanExtra("isLocal", false);// true 局域网
		// Needs setStrArray and setTipsArray, so it runs after both are loaded.
		getSettingList();
		// Asks the device for its admin account; the answer comes back later as message 32.
		SettingsUtil.cloudGetAdminInfo(connectIndex);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);

		mTopBarView = getTopBarView();
		mTopBarView
				.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);

		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);
	}

	private void getSettingList() {

		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}

		settingList.clear();

		// No rows are built when the string array is missing or empty, leaving the list blank.
		if (null == setStrArray || (0 == setStrArray.length)) {
			return;
		}

		for (int i = 0; i < setStrArray.length; i++) {
			// Each row uses its index as id, and takes its name, icon and tip from the same index
			// in the three arrays.
			Setting set = new Setting(i, setStrArray[i], "", 2, false, 0, "",
					imgId[i]);
			set.setStringTips(setTipsArray[i]);
			settingList.add(set);
		}

	}

	@Override
	protected void saveSettings() {
	}

	private void backMethod() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * 重启设备dialog
	 */
	public void restartDialog(String title) {
		if (restartDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.sure_to_restart);
			builder.setNegativeButton(R.string.cancel,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.sure,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ToastUtil.show(JVSystemSettingActivity.this,
									R.string.dev_set_restart_success);
							// The restart command is sent, the connection for connectIndex is
							// closed, and the screen finishes with WHAT_SET_RESULT_CODE.
							SettingsUtil.restartDevice(connectIndex, 0, null,
									null, null);
							FunctionUtil.disconnect(connectIndex);
							dialog.dismiss();
							setResult(SelfConsts.WHAT_SET_RESULT_CODE);
							JVSystemSettingActivity.this.finish();
						}
					});
			restartDialog = builder.create();
		}
		restartDialog.show();
	}

	/**
	 * 恢复出厂设置dialog
	 */
	public void resetDialog(String title) {
		if (resetDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.sure_to_restore);
			builder.setNegativeButton(R.string.cancel,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.sure,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ToastUtil.show(JVSystemSettingActivity.this,
									R.string.dev_set_reset_success);
							// Factory reset sends the command and closes the connection but,
							// unlike restart, sets no result and leaves this screen open.
							SettingsUtil.resetDevice(connectIndex, 0, null,
									null, null);
							FunctionUtil.disconnect(connectIndex);
							dialog.dismiss();
						}
					});
			resetDialog = builder.create();
		}
		resetDialog.show();
	}

	/**
	 * 修改密码dialog
	 */
	public void editPassDialog(String title) {
		if (editPassDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout mContentView = (LinearLayout) layoutInflater.inflate(
					R.layout.dialog_twoline_edit, null);
			TextView username = (TextView) mContentView
					.findViewById(R.id.textview1);
			TextView password = (TextView) mContentView
					.findViewById(R.id.textview2);
			final ToggleButton despwdeye = (ToggleButton) mContentView
					.findViewById(R.id.despwdeye);
			despwdeye.setVisibility(View.VISIBLE);
			username.setText(R.string.username);
			password.setText(R.string.password);
			EditText editText1 = (EditText) mContentView
					.findViewById(R.id.edittext1);
			// The user name field is display-only and fixed to admin; only the password field is
			// editable.
			editText1.setText("admin");
			editText1.setEnabled(false);
			editText1.setFocusable(false);
			passwordET = (EditText) mContentView.findViewById(R.id.edittext2);
			passwordET.setText("");
			passwordET.setSelected(true);

			despwdeye
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// The eye toggle switches between visible and masked password
								// input.
								passwordET
										.setInputType(InputType.TYPE_CLASS_TEXT
												| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							} else {
								passwordET.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							}
							// Puts the cursor back at the end of the text after the input type
							// changes.
							passwordET.setSelection(passwordET.getText()
									.toString().length());
							despwdeye.setChecked(isChecked);
						}
					});
			// The password starts masked, with the eye unchecked.
			passwordET.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			despwdeye.setChecked(false);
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
						// If the whole text now fails checkDevPwd and the cursor is past the
						// start, the character just before the cursor is removed. For example,
						// with the cursor at 5, the range 4 to 5 is deleted and the cursor is
						// moved to 4.
						start = passwordET.getSelectionStart();
						end = passwordET.getSelectionEnd();
						if (!RegularUtil.checkDevPwd(passwordET.getText()
								.toString()) && (start > 0)) {
							ToastUtil.show(JVSystemSettingActivity.this,
									R.string.dev_admin_user_pwd_error);
							s.delete(start - 1, end);
							int tempSelection = start - 1;
							// setText runs this watcher again, and the check passes then if the
							// removed character made the text valid.
							passwordET.setText(s);
							passwordET.setSelection(tempSelection);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.setTitle(title);
			builder.setContentView(mContentView);
			builder.setNegativeButton(R.string.cancel,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.save,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An empty password and an invalid password each show a toast and keep
							// the dialog open; only a valid password is sent.
							if ("".equalsIgnoreCase(passwordET.getText()
									.toString())) {
								ToastUtil.show(JVSystemSettingActivity.this,
										R.string.password_null);
							} else if (!RegularUtil.checkDevPwd(passwordET
									.getText().toString())) {
								ToastUtil.show(JVSystemSettingActivity.this,
										R.string.dev_admin_user_pwd_error);
							} else {
								// Shows a progress dialog, which message 18 (on AP) or
								// modifiedlistener closes.
								createDialog("", false);
								SettingsUtil.modifyAdminPassword(connectIndex,
										0, passwordET.getText().toString(),
										getUserDesc, getUserPower, null, null,
										null);
								dialog.dismiss();
							}
						}
					});

			editPassDialog = builder.create();
		}
		// Clears any earlier entry each time the dialog is shown, including when it is reused.
		passwordET.setText("");
		editPassDialog.show();
	}

	private ResponseListener modifiedlistener = new ResponseListener() {
		@Override
		public void onSuccess(Object response) {
			dismissDialog();
			ToastUtil.show(JVSystemSettingActivity.this,
					R.string.mydev_modify_success);
			// Refreshes device info for the group that holds devFullNo.
			JVDeviceGroupManager.getInstance().refreshDevInfos(false,
					JVDeviceGroupManager.getInstance().getGroupId(devFullNo));
		}

		@Override
		public void onError(RequestError error) {
			dismissDialog();
			String err = JVSystemSettingActivity.this.getResources().getString(
					R.string.mydev_modify_error);
			// The error toast is the localized prefix, a colon, then the errmsg of the failed
			// request.
			ToastUtil.show(JVSystemSettingActivity.this, err + ":"
					+ error.errmsg);
		}

	};

	@Override
	protected void freeMe() {

	}

	@Override
	protected void doWhenHome() {

	}
}
