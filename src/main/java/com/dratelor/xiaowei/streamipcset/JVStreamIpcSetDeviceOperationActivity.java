/*
 * Device-operation screen offering restart, factory reset and admin password change for an IPC
 * device. Clicks on the three option rows open confirmation dialogs that are built once and then
 * reused. Each confirmed action is sent through SettingsUtil, either over the open connection at
 * mConnectIndex or with the stored credentials when not connected. Results come back through
 * onHandler after the base class has handled them. A successful password change either stays with
 * the AP flow or is pushed to the server, whose callback refreshes device info. Results 36 and 37
 * return to JVMainActivity on success.
 */
package com.dratelor.xiaowei.streamipcset;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.RegularUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * APIPC 设置 设备操作
 */
public class JVStreamIpcSetDeviceOperationActivity extends JVStreamIpcSetBaseActivity {

    private TopBarLayout mTopBarView;

    @Bind(R.id.oiv_reset)
    protected OptionItemView mOivReset;
    @Bind(R.id.oiv_restart)
    protected OptionItemView mOivRestart;
    @Bind(R.id.oiv_update_password)
    protected OptionItemView mOivUpdatePassword;

    /**
     * The dialogs are created on first use and reused afterwards. passwordET belongs to the
     * password dialog and is read again in onHandler when the password result arrives.
     */
    private CustomDialog restartDialog = null;
    private CustomDialog resetDialog = null;
    private CustomDialog editPassDialog = null;
    private EditText passwordET = null;

    /**
     * Read from the "isApConnect" and "isLocal" extras, both false by default; they decide how a
     * successful password change is propagated.
     */
    private boolean mIsApConnect;
    private boolean mIsLocal;

    // 服务器修改设备密码的回调
    private ResponseListener modifyPasswordListener = new ResponseListener() {
        @Override
        public void onSuccess(Object result) {
            dismissDialog();

            ToastUtil.show(JVStreamIpcSetDeviceOperationActivity.this, R.string.mydev_modify_success);
            // Reloads device information for the group that mDeviceNo belongs to, after the
            // progress dialog from submit time has been dismissed.
            JVDeviceGroupManager.getInstance().refreshDevInfos(false,
                    JVDeviceGroupManager.getInstance().getGroupId(mDeviceNo));
        }

        @Override
        public void onError(RequestError e) {
            dismissDialog();

            // The server's error message is appended to the localized failure text.
            String modifyFailTips = getResources().getString(R.string.mydev_modify_error);
            ToastUtil.show(JVStreamIpcSetDeviceOperationActivity.this, modifyFailTips + ":" + e.errmsg);
        }
    };

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Base handling runs first for every message (configuration, connection change,
        // passthrough result); the cases below only add this screen's own results.
        super.onHandler(what, arg1, arg2, obj);

        switch (what) {
            case 18: // 修改密码结果
                dismissDialog();
                // arg2 of 0 means success; any other value shows the failure toast.
                if (arg2 == 0) {
                    ToastUtil.show(this, getString(R.string.edit_success));

                    // AP connections make no server call, and only a local AP connection also
                    // posts a JVMessageEvent carrying the new password. Any other connection sends
                    // the new password for user "admin" to the server, and modifyPasswordListener
                    // reports that outcome.
                    if (mIsApConnect) { // AP修改密码提示成功
                        if (mIsLocal) { // 本地连接时发送消息
                            JVMessageEvent event = new JVMessageEvent(7);
                            // passwordET still holds the text submitted from the password dialog,
                            // which is the only place it is assigned.
                            event.setApPwd(passwordET.getText().toString());
                            EventBus.getDefault().post(event);
                        }
                        ToastUtil.show(this, R.string.mydev_modify_success);
                    } else {
                        // 通知服务器修改设备密码
                        WebApiImpl.getInstance().modifyDevice(mDeviceNo, "admin", passwordET.getText().toString(), modifyPasswordListener);
                    }
                } else {
                    ToastUtil.show(this, getString(R.string.edit_failed));
                }
                break;
            case 36:
            case 37:
                // On success every activity except JVMainActivity is closed; on failure obj's text
                // is shown as the toast.
                if (arg2 == 0) {
                    MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                } else {
                    ToastUtil.show(this, obj.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same re-posting as the base class: the four notification values travel as what, arg1, arg2
     * and obj.
     */
    @Override
    public void onNotify(int winid, int confid, int pos, Object obj) {
        handler.sendMessage(handler.obtainMessage(winid, confid, pos, obj));
    }

    @Override
    protected void initSettings() {
        // super reads the shared session extras and may start the configuration fetch before the
        // two AP flags are set.
        super.initSettings();
        mIsApConnect = getIntent().getBooleanExtra("isApConnect", false);
        mIsLocal = getIntent().getBooleanExtra("isLocal", false);
    }

    @Override
    protected void initUi() {
        // The layout must be set before ButterKnife.bind so the three option rows can be found;
        // bind fails if any of them is missing.
        setContentView(R.layout.activity_octset_device_operation);
        ButterKnife.bind(this);

        mTopBarView = getTopBarView();
        // This activity is the top bar's click listener; onClick treats R.id.left_btn as back.
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.device_operation, this);
        mOivRestart.setOnClickListener(this);
        mOivReset.setOnClickListener(this);
        mOivUpdatePassword.setOnClickListener(this);


        // Both arrays are read by position: entries 0, 1 and 2 must be restart, reset and password
        // in that order, so each needs at least three entries.
        String[] setSystemArray = getResources().getStringArray(R.array.array_system_setting);
        String[] setSystemTipsArray = getResources().getStringArray(R.array.set_system_tips_array);

        mOivRestart.setTitle(setSystemArray[0]);
        mOivRestart.setSubtitle(setSystemTipsArray[0]);

        mOivReset.setTitle(setSystemArray[1]);
        mOivReset.setSubtitle(setSystemTipsArray[1]);

        mOivUpdatePassword.setTitle(setSystemArray[2]);
        mOivUpdatePassword.setSubtitle(setSystemTipsArray[2]);

    }

    @Override
    public void onClick(View v) {
        // Each option click logs an analytics event before opening its dialog.
        switch (v.getId()) {

            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_reset:  // 恢复默认
                AnalysisUtil.analysisClickEvent(this,"IpcSetRestore","IpcSetRestore");
                showResetDialog();
                break;
            case R.id.oiv_restart: // 重启
                AnalysisUtil.analysisClickEvent(this,"IpcSetRestart","IpcSetRestart");
                showRestartDialog();
                break;
            case R.id.oiv_update_password: // 修改密码
                AnalysisUtil.analysisClickEvent(this,"IpcSetModifyPwd","IpcSetModifyPwd");
                showEditPasswordDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 重启
     */
    private void showRestartDialog() {
        // Built once; later clicks show the same dialog with the same listeners.
        if (restartDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(R.string.sure_to_restart);

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The success toast appears as soon as the user confirms, before any reply
                    // from the device.
                    ToastUtil.show(JVStreamIpcSetDeviceOperationActivity.this, R.string.dev_set_restart_success);

                    // When connected, the restart goes over the open connection, and that
                    // connection is closed one second later. When not connected, the credentials
                    // and device number go with the command and no disconnect is scheduled.
                    if (mConnected) {
                        SettingsUtil.restartDevice(mConnectIndex, 1, null, null, null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 延迟后断开
                                FunctionUtil.disconnect(mConnectIndex);
                            }
                        }, 1000);
                    } else {

                        SettingsUtil.restartDevice(mConnectIndex, 1, mUsername, mUserPassword, mDeviceNo);
                    }

                    // In both cases every activity except JVMainActivity is closed one second
                    // after confirming.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 延迟后跳转到Main
                            MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                        }
                    }, 1000);
                }
            });
            restartDialog = builder.create();

        }
        restartDialog.show();
    }

    /**
     * 恢复默认
     */
    private void showResetDialog() {
        // Unlike restart, reset shows its toast and schedules a disconnect only when connected,
        // and this dialog does not navigate away by itself.
        if (resetDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);

            builder.setMessage(R.string.sure_to_restore);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mConnected) {
                        ToastUtil.show(JVStreamIpcSetDeviceOperationActivity.this, R.string.dev_set_reset_success);
                        SettingsUtil.resetDevice(mConnectIndex, 1, null, null, null);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 延迟后断开
                                FunctionUtil.disconnect(mConnectIndex);
                            }
                        }, 1000);
                    } else {
                        SettingsUtil.resetDevice(mConnectIndex, 1, mUsername, mUserPassword, mDeviceNo);
                    }
                    dialog.dismiss();
                }
            });
            resetDialog = builder.create();
        }

        resetDialog.show();
    }

    /**
     * 修改密码
     */
    private void showEditPasswordDialog() {
        // Built once: the view, the listeners and passwordET are kept, and later calls only clear
        // the password field before showing it.
        if (editPassDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(JVStreamIpcSetDeviceOperationActivity.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout customview = (LinearLayout) inflater.inflate(
                    R.layout.dialog_twoline_edit, null);

            TextView textview1 = (TextView) customview
                    .findViewById(R.id.textview1);

            TextView textview2 = (TextView) customview
                    .findViewById(R.id.textview2);

            final ToggleButton checkBox = (ToggleButton) customview
                    .findViewById(R.id.despwdeye);
            checkBox.setVisibility(View.VISIBLE);

            textview1.setText(R.string.username);
            textview2.setText(R.string.password);

            EditText usernameET = (EditText) customview
                    .findViewById(R.id.edittext1);

            // The user name is fixed to admin and cannot be edited; only the password is sent with
            // the command.
            usernameET.setText("admin");
            usernameET.setEnabled(false);
            usernameET.setFocusable(false);

            passwordET = (EditText) customview.findViewById(R.id.edittext2);
            passwordET.setText("");
            passwordET.setSelected(true);

            // 密码明文显示
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Switches between visible and masked password input, then puts the cursor
                    // back at the end of the text.
                    if (isChecked) {
                        passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        passwordET.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    passwordET.setSelection(passwordET.getText().toString()
                            .length());
                    checkBox.setChecked(isChecked);
                }
            });

            // 默认不显示密码
            passwordET.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            checkBox.setChecked(false);

            // 限制输入字符
            passwordET.addTextChangedListener(new TextWatcher() {
                int start = 0;
                int end = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // When the text fails RegularUtil.checkDevPwd, the character before the
                        // cursor is removed along with any selection, the text is set back and the
                        // cursor moves one place left. Example: typing a rejected character after
                        // "abc" leaves the cursor at 4; delete(3, 4) restores "abc" and the cursor
                        // goes to 3. With the cursor at 0 nothing is removed, and any exception is
                        // only logged.
                        start = passwordET.getSelectionStart();
                        end = passwordET.getSelectionEnd();
                        if (!RegularUtil.checkDevPwd(passwordET.getText().toString()) && start > 0) {
                            ToastUtil.show(
                                    JVStreamIpcSetDeviceOperationActivity.this,
                                    com.dratelor.xiaowei.R.string.dev_admin_user_pwd_error);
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

            builder.setTitle(mOivUpdatePassword.getTitle());
            builder.setContentView(customview);

            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.save,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Checks run in order, empty text first and then the format rule;
                            // either failure only shows a toast and sends no command.
                            if ("".equalsIgnoreCase(passwordET.getText()
                                    .toString())) {
                                ToastUtil.show(
                                        JVStreamIpcSetDeviceOperationActivity.this, R.string.password_null);
                            } else {
                                if (!RegularUtil.checkDevPwd(passwordET.getText().toString())) {
                                    ToastUtil.show(JVStreamIpcSetDeviceOperationActivity.this, R.string.dev_admin_user_pwd_error);
                                } else {
                                    // This progress dialog is dismissed when message 18 arrives in
                                    // onHandler, and again by modifyPasswordListener if a server
                                    // call follows.
                                    createDialog("", mConnected);

                                    // When connected, the open connection at mConnectIndex is used
                                    // with null credentials; otherwise the stored user name,
                                    // password and device number go with the command.
                                    if (mConnected) {
                                        SettingsUtil.modifyAdminPassword(
                                                mConnectIndex,
                                                1,
                                                passwordET.getText().toString(),
                                                null,
                                                0,
                                                null,
                                                null,
                                                null);

                                    } else {
                                        SettingsUtil.modifyAdminPassword(
                                                mConnectIndex,
                                                1,
                                                passwordET.getText().toString(),
                                                null,
                                                0,
                                                mUsername,
                                                mUserPassword,
                                                mDeviceNo
                                        );
                                    }
                                    dialog.dismiss();
                                }
                            }
                        }
                    });
            editPassDialog = builder.create();
        }
        // Cleared on every show so a previously typed password does not reappear in the reused
        // dialog.
        passwordET.setText("");
        editPassDialog.show();
    }
}
