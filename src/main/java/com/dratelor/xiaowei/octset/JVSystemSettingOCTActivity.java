/*
 * Shows a three-row system settings list for a device reached over an OCT connection: restart,
 * restore defaults and change the admin password. Intent extras supply the connection index,
 * title, device number, credentials and the AP and local flags. The rows are built from two string
 * arrays paired with a fixed icon array. Tapping a row opens a confirmation or password dialog
 * that is built once and reused, and confirming sends an OctUtil command with the user and pwd
 * extras. onNotify posts device replies to the handler, and onHandler picks them apart by method
 * name. It closes the progress dialog, shows the result and updates the stored credentials.
 */
package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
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

import com.alibaba.fastjson.JSON;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.DevSetCallBack;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.utils.RegularUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 系统设置
 * 
 *
 */
public class JVSystemSettingOCTActivity extends DevSettingsBaseActivity {

	private final String TAG = getClass().getName();

	private TopBarLayout mTopBarView;

	/**
	 * Only the top bar's back button is handled here; it closes the screen the same way the system
	 * back key does.
	 */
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

	private ListView setLV;

	private String[] setStrArray;
	private String[] setTipsArray;

	/**
	 * One icon per settings row, in row order. getSettingList indexes it by position, so it needs
	 * at least as many entries as array_system_setting.
	 */
	private int[] imgId = new int[] {R.drawable.icon_set_restart,
			R.drawable.icon_set_reset, R.drawable.icon_set_editdev };

	private int connectIndex=0;
	private String title;
	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	private SettingAdapter settingAdapter;

	/**
	 * Password field of the edit dialog. It is assigned the first time the dialog is built and is
	 * later read by onHandler and by the web-API call for the new password.
	 */
	private EditText passwordET = null;
	private CustomDialog restartDialog = null;
	private CustomDialog resetDialog = null;
	private CustomDialog editPassDialog = null;
	/**
	 * Both are read from intent extras and decide how a type-6 text reply finishes: a local event
	 * plus a toast, only a toast, or a server-side update.
	 */
	private boolean isApConnect;
	private boolean isLocal;
	private String devFullNo;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {

		case 161:
			// When the connection-change handler returns false, the screen ends with result 4613
			// for its caller.
			if (!PlayCallBack.connectChangeCallBack(arg1, this, arg2, obj, null)) {
				setResult(4613);
				finish();
			}
			break;

		case 165:

			MyLog.v(TAG, "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2
					+ ", " + obj);

			switch (arg2) {
			// 主控端处理来自设备端对数据请求的回应
			case 81:

				String msgText = obj.toString();
				try {
					JSONObject j = new JSONObject(msgText);
					int flag = j.getInt("flag");
					switch (flag) {

					case 20:
						int type = j.getInt("extend_type");

						// Splits the user list by putting a "+" before every "ID" and then cutting
						// at "+", so each piece after index 0 starts with "ID". For example,
						// "xIDaIDb" gives "x", "IDa" and "IDb", and the loop starts at 1.
						if (3 == type) {
							String splitStr = "ID";
							String tmp = j.getString("extend_msg")
									.replaceAll(splitStr, "+" + splitStr);
							String userMsgs[] = tmp.split("\\+");

							for (int i = 1; i < userMsgs.length; i++) {
								if (userMsgs[i] == null
										|| userMsgs[i].equals(""))
									continue;
								HashMap<String, String> elemsMap = PlayUtil
										.genMsgMap(userMsgs[i]);
								int rPower = PlayUtil.genIntValueByKey(
										elemsMap, "POWER");
								String rDesc = PlayUtil.genStringValueByKey(
										elemsMap, "DESCRIPT");
								String rId = PlayUtil.genStringValueByKey(
										elemsMap, "ID");

								// Takes the first entry whose ID is admin and whose POWER has bit
								// 4 set: POWER 6 matches (6 & 4 = 4), while POWER 3 does not (3 &
								// 4 = 0).
								if (rId.equals("admin")
										&& (4 == (rPower & 4))) {
									getUserName = rId;
									getUserDesc = rDesc;
									getUserPower = rPower;
									break;
								}
							}

						} else if (6 == type) {
							// Password change result. On an AP connection, the new password is
							// posted on EventBus only when isLocal is set, and the progress dialog
							// is closed either way. Otherwise the server copy of the device is
							// updated with user admin and the new password, and modifiedlistener
							// closes the dialog.
							if (isApConnect) {
								if (isLocal) {
									JVMessageEvent jvMessageEvent = new JVMessageEvent(7);
									jvMessageEvent.setApPwd(passwordET.getText()
											.toString());
									EventBus.getDefault().post(
											jvMessageEvent);
								}
									dismissDialog();
									ToastUtil.show(this, R.string.edit_success);
							} else {
								WebApiImpl.getInstance()
								.modifyDevice(devFullNo, "admin", passwordET.getText().toString(), modifiedlistener);
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
			// falls through: the message is also checked as an OCT response

		case 225:

			// Text replies from case 165 also pass through here. A payload that is not JSON throws
			// and is caught below; one without a method field matches none of the checks.
			try {
				DevSetCallBack json = JSON.parseObject(obj.toString(), DevSetCallBack.class);
				JSONObject obj2 = new JSONObject(obj.toString());
				// 重启方法回调
				if (obj2.optString("method").equals("dev_reboot")) {
					// The reboot reply first drops the connection window and then returns 4613 to
					// the caller, the same code used when the connection is lost.
					PlayUtil.disConnectWindow(connectIndex);
					setResult(4613);
					finish();
				}

				if (obj2.optString("method").equals("dev_factory_default")) {
					dismissDialog();
					// The progress dialog is already dismissed above, so a reply without an error
					// object throws into the catch with the dialog closed.
					if (obj2.getJSONObject("error").getInt("errorcode") == 0) {
						ToastUtil.show(this, R.string.devset_dev_success);
					} else {
						ToastUtil.show(this, obj2.getJSONObject("error").optString("message"));
					}
				}
				if (obj2.optString("method").equals("account_modify_user")) {
					dismissDialog();
					if (obj2.getJSONObject("error").getInt("errorcode") == 0) {
						ToastUtil.show(this, R.string.devset_dev_success);
						// The local device record is rewritten only after the device reports
						// errorcode 0.
						Device deviceinfo = PlayUtil.getDeviceByNum(devFullNo);
						deviceinfo.setUser("admin");               //用户名默认admin
						deviceinfo.setPwd(passwordET.getText().toString());
				        // Later OctUtil calls in this screen read pwd from the intent, so updating
				        // it lets reboot, reset and another password change use the new password.
				        getIntent().putExtra("pwd", passwordET.getText().toString());
						JVDeviceGroupManager.getInstance().updateDevice(deviceinfo);
					} else {
						ToastUtil.show(this,
								obj2.getJSONObject("error").optString("message"));
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNotify(final int what, final int arg1, final int arg2,
			final Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		setStrArray = getResources().getStringArray(R.array.array_system_setting);
		setTipsArray = getResources().getStringArray(R.array.set_system_tips_array);
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		isApConnect = getIntent().getBooleanExtra("isApConnect", false);
		isLocal = getIntent().getBooleanExtra("isLocal", false);
		// Runs after both string arrays are loaded, because it builds the rows from them.
		getSettingList();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);

		mTopBarView = (TopBarLayout) getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
		
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		
		settingAdapter = new SettingAdapter(this, true);
		// The adapter holds the same list instance that getSettingList filled.
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		
		setLV.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	protected void doWhenHome() {

	}

	/**
	 * Rebuilds settingList from setStrArray, pairing row i with setTipsArray[i] and imgId[i].
	 * setTipsArray and imgId must be at least as long as setStrArray, or the loop throws. A null
	 * or empty setStrArray leaves the list empty.
	 */
	private void getSettingList()  {

		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		
		if(setStrArray==null||setStrArray.length==0)
			return;
		
		for(int i=0;i<setStrArray.length;i++){
			Setting setSet = new Setting(i, setStrArray[i], "", 2, false,0,"",imgId[i]);
			setSet.setStringTips(setTipsArray[i]);
			settingList.add(setSet);
		}


	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	private void backMethod() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		backMethod();

	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			try {

				// Positions follow the order of array_system_setting: 0 is restart, 1 is restore
				// and 2 is password. Any other position does nothing.
				switch (pos) {
				// 重启
				case 0:
					AnalysisUtil.analysisClickEvent(JVSystemSettingOCTActivity.this,
							"IpcSetRestart", "IpcSetRestart");
					restartDialog(settingList.get(pos).getName());
					break;
				// 恢复默认
				case 1:
					resetDialog(settingList.get(pos).getName());
					break;

				// 修改密码
				case 2:
					AnalysisUtil.analysisClickEvent(JVSystemSettingOCTActivity.this,
							"IpcSetModifyPwd", "IpcSetModifyPwd");
					editPassDialog(settingList.get(pos).getName());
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
	  * Built on first use and shown again on later taps. Confirming sends the reboot command, and
	  * the screen closes only when the dev_reboot reply reaches onHandler.
	  */
	 public void restartDialog(String title) {
	        if (restartDialog == null) {
	            CustomDialog.Builder builder = new CustomDialog.Builder(JVSystemSettingOCTActivity.this);
	            builder.setMessage(R.string.sure_to_restart);
	            builder.setNegativeButton(R.string.cancel,
	                    new android.content.DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,
	                                int which) {
	                            dialog.dismiss();
	                        }
	                    });
	            builder.setPositiveButton(R.string.sure,
	                    new android.content.DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,
	                                int which) {
	                            OctUtil.rebootDevice(connectIndex,
	                                    getIntent().getStringExtra("user"),
	                                    getIntent().getStringExtra("pwd"));
	                            dialog.dismiss();
	                        }
	                    });
	            restartDialog = builder.create();
	        }
	        restartDialog.show();
	    }

	    /**
	     * Built once and reused. Confirming sends the reset, then at once returns 4672, finishes
	     * and drops the connection window, without waiting for the device's reply.
	     */
	    public void resetDialog(String title) {
	        if (resetDialog == null) {
	            CustomDialog.Builder builder = new CustomDialog.Builder(JVSystemSettingOCTActivity.this);
	            builder.setMessage(R.string.sure_to_restore);
	            builder.setNegativeButton(R.string.cancel,
	                    new android.content.DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,
	                                int which) {
	                            dialog.dismiss();
	                        }
	                    });
	            builder.setPositiveButton(R.string.sure,
	                    new android.content.DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,
	                                int which) {
	                        	OctUtil.resetDevice(connectIndex,
	                        			getIntent().getStringExtra("user"),
	                        			getIntent().getStringExtra("pwd"));
	                        			setResult(4672);
			                            finish();
			                            PlayUtil.disConnectWindow(connectIndex);

			                            dialog.dismiss();
	                        }
	                    });
	            resetDialog = builder.create();
	        }
	        resetDialog.show();
	    }

	 /**
	  * Builds the two-line dialog once: the user is fixed to admin and cannot be edited, and the
	  * password is hidden by default with an eye toggle. Each call clears the password field
	  * before showing it. Saving starts a progress dialog that a later reply or the web listener
	  * closes.
	  */
	 public void editPassDialog(String title) {
	        if (editPassDialog == null) {
	            CustomDialog.Builder builder = new CustomDialog.Builder(JVSystemSettingOCTActivity.this);
	            LinearLayout passwordLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	                    .inflate(R.layout.dialog_twoline_edit, null);

	            TextView usernameTV = (TextView) passwordLayout
	                    .findViewById(R.id.textview1);
	            TextView pwdTV = (TextView) passwordLayout
	                    .findViewById(R.id.textview2);
	            final ToggleButton passwordSecETB = (ToggleButton) passwordLayout
	                    .findViewById(R.id.despwdeye);
	            passwordSecETB.setVisibility(View.VISIBLE);

	            usernameTV.setText(R.string.username);
	            pwdTV.setText(R.string.password);

	            EditText userET = (EditText) passwordLayout
	                    .findViewById(R.id.edittext1);
	            userET.setText("admin");
	            userET.setEnabled(false);
	            userET.setFocusable(false);

	            passwordET = (EditText) passwordLayout
	                    .findViewById(R.id.edittext2);
	            passwordET.setText("");
	            passwordET.setSelected(true);

	            passwordSecETB
	                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                        @Override
	                        public void onCheckedChanged(CompoundButton button,
	                                boolean isChecked) {
	                            if (isChecked) {
	                                passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	                            } else {
	                                passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	                            }
	                            // Changing the input type can move the caret, so it is put back at
	                            // the end of the text.
	                            passwordET.setSelection(passwordET.getText()
	                                    .toString().length());
	                            passwordSecETB.setChecked(isChecked);
	                        }
	                    });
	            passwordET
	                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	            passwordSecETB.setChecked(false);
	            passwordET.addTextChangedListener(new TextWatcher() {
	                private int start = 0;
	                private int end = 0;

	                @Override
	                public void onTextChanged(CharSequence text, int start,
	                        int befstr, int count) {

	                }

	                @Override
	                public void beforeTextChanged(CharSequence s, int start,
	                        int count, int after) {
	                }

	                public void afterTextChanged(Editable text) {
	                    try {
	                        start = passwordET.getSelectionStart();
	                        end = passwordET.getSelectionEnd();
	                        // Rolls back the last keystroke whenever the whole text no longer
	                        // passes checkDevPwd. For example, after a bad sixth character the
	                        // caret is at 6, so start and end are 6, delete(5, 6) removes that
	                        // character and the caret goes back to 5. Nothing is removed when the
	                        // caret is at 0.
	                        if (!RegularUtil.checkDevPwd(passwordET.getText()
	                                .toString()) && start > 0) {
	                            ToastUtil
	                                    .show(JVSystemSettingOCTActivity.this,
	                                            R.string.dev_admin_user_pwd_error);
	                            text.delete(start - 1, end);
	                            int tempSelection = start - 1;
	                            passwordET.setText(text);
	                            passwordET.setSelection(tempSelection);

	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            });
	            builder.setTitle(title);
	            builder.setContentView(passwordLayout);
	            builder.setNegativeButton(R.string.cancel,
	                    new android.content.DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,
	                                int which) {
	                            dialog.dismiss();
	                        }
	                    });
	            builder.setPositiveButton(R.string.save,
	                    new android.content.DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog,
	                                int which) {
	                            // An empty password is refused before the pattern check, and
	                            // nothing is sent.
	                            if ("".equalsIgnoreCase(passwordET.getText()
	                                    .toString())) {
	                                ToastUtil.show(JVSystemSettingOCTActivity.this,
	                                        R.string.password_null);
	                                return;
	                            }

	                            if (!RegularUtil.checkDevPwd(passwordET.getText()
	                                    .toString())) {
	                                ToastUtil
	                                        .show(JVSystemSettingOCTActivity.this,
	                                                R.string.dev_admin_user_pwd_error);
	                                return;
	                            }
	                            // The progress dialog stays up until a reply or the listener
	                            // closes it. The command carries the new password together with
	                            // the current user and pwd extras.
	                            createDialog("", false);
	                            			OctUtil.changeDevicePassword(connectIndex,
	                                         						passwordET.getText().toString(),
	                                         						getIntent().getStringExtra("user"),
	                                         						getIntent().getStringExtra("pwd"));
	                                        dialog.dismiss();
	                            
	                        }
	                    });
	            editPassDialog = builder.create();
	        }
	        // Clears text left from an earlier showing, since the dialog and its field are reused.
	        passwordET.setText("");
	        editPassDialog.show();
	    }
	
    /**
     * Filled from the admin entry found in a type-3 user-list reply.
     */
    private String getUserName;
    private String getUserDesc;
    private int getUserPower;
    /**
     * Callback for the server-side device update started in the type-6 branch; both outcomes close
     * the progress dialog.
     */
    private ResponseListener modifiedlistener = new ResponseListener() {

        @Override
        public void onSuccess(Object result) {
        	dismissDialog();
        	ToastUtil.show(JVSystemSettingOCTActivity.this, R.string.mydev_modify_success);
        	// 刷新列表
        	JVDeviceGroupManager.getInstance().refreshDevInfos(
        	        false, JVDeviceGroupManager.getInstance().getGroupId(devFullNo));
            
        }

        @Override
        public void onError(RequestError error) {
        	dismissDialog();
        	String modifyError = getResources().getString(R.string.mydev_modify_error);
        	// The server's error text is added after a colon to the generic failure message.
        	ToastUtil.show(JVSystemSettingOCTActivity.this, modifyError + ":" + error.errmsg);
        }
    };

}
