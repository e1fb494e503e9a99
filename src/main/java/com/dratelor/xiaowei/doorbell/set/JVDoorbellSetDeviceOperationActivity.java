/*
 * Offers three actions on a doorbell device: restart, factory reset and changing the admin
 * password, and each action first checks the mConnected flag. initUi sets up the option rows and
 * hides the other rows of the shared layout. If the device is online but not connected, it starts
 * a stream connection behind a progress dialog. onNotify repackages device callbacks as messages
 * on handler, and onHandler reacts to them: message 161 sets mConnected, and message 18, after a
 * password change, reports the result and on success sends the new password to the web API. The
 * password dialog is built once and reused, and its passwordET field is read again later by
 * onHandler.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.alibaba.fastjson.JSONObject;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

public class JVDoorbellSetDeviceOperationActivity extends
        JVDoorbellSetBaseActivity {

	/**
	 * Row that opens the admin password dialog. It is bound by the ViewBinder together with the
	 * two rows below it.
	 */
	@Bind(R.id.oiv_device_operation)
    protected OptionItemView mOivUpdatePassword;
    @Bind(R.id.oiv_doorbell_setting)
    protected OptionItemView mOivRestart;
    @Bind(R.id.oiv_alarm_setting)
    protected OptionItemView mOivReset;

   private TopBarLayout mTopBarView;

   private CustomDialog editPassDialog = null;// 编辑设备密码对话框
   /**
    * Password field of the cached dialog. It is created on the first editPassDialog call, and
    * onHandler reads it again when message 18 succeeds.
    */
   private EditText passwordET = null;

    @Override
    public void onHandler(int paramInt1, int paramInt2, int paramInt3,
                          Object paramObject) {
        switch (paramInt1) {
            case 18: // 配置完成
                dismissDialog();
                // A paramInt3 of 0 counts as success: the password still in passwordET is sent
                // with user name admin for mDeviceNo. Any other value shows paramObject in an
                // error toast.
                if (paramInt3 == 0) {
                    createDialog("", false);
                    WebApiImpl.getInstance().modifyDevice(mDeviceNo, "admin", passwordET.getText().toString(), new ResponseListener<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            dismissDialog();
                            ToastUtil.show(JVDoorbellSetDeviceOperationActivity.this, getString(R.string.dev_set_modify_success));
                            // After a successful update, the device information of this device's
                            // group is refreshed.
                            JVDeviceGroupManager.getInstance().refreshDevInfos(false, JVDeviceGroupManager.getInstance().getGroupId(mDeviceNo));
                        }

                        @Override
                        public void onError(RequestError error) {
                            dismissDialog();
                            String promptMsg = getResources().getString(
                                    R.string.mydev_modify_error);
                            // The toast text is the prompt, a colon, then the server's errmsg.
                            ToastUtil.show(JVDoorbellSetDeviceOperationActivity.this, promptMsg + ":"
                                    + error.errmsg);
                        }
                    });
                } else {
                    ToastUtil.show(this,
                            getString(R.string.stream_set_error, paramObject.toString()));
                }
                break;
            case 161:
                MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
                        + "--connectChange_arg1=" + paramInt2 + ";arg2="
                        + paramInt3 + ";obj="
                        + (paramObject==null?"null":paramObject.toString()));
                dismissDialog();
                // Only paramInt3 == 1 marks the device as connected. Any other value clears
                // mConnected, so all three rows then answer with the offline toast.
                mConnected = paramInt3 == 1 ? true : false;
                break;
            // When the screen-off message arrives, the screen is left through the normal back
            // path.
            case SelfConsts.WHAT_ON_SCREEN_OFF:
                this.onBackPressed();
                break;
            default:
                break;
        }
        // Every message is still passed to the base class, whichever case matched.
        super.onHandler(paramInt1, paramInt2, paramInt3, paramObject);
    }

    @Override
    public void onNotify(int messageType, int paramInt2, int paramInt3,
                         Object paramObject) {
        // Builds a Message with the same what, arg1, arg2 and obj and queues it. The callback is
        // therefore handled on handler's thread, not the caller's.
        handler.sendMessage(handler.obtainMessage(messageType, paramInt2,
                paramInt3, paramObject));
    }

    @Override
    protected void initSettings() {
        super.initSettings();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_doorbell_set_main);
        // Binding has to follow setContentView, because the required views only exist after the
        // layout is set.
        ButterKnife.bind(this);

        mTopBarView = getTopBarView();
        // The title text comes from the "title" intent extra, and passing this makes the top bar's
        // left button arrive in onClick.
        mTopBarView.setTopBar(R.drawable.icon_back, -1, getIntent().getStringExtra("title"), this);

        // The two arrays are used in parallel: entry 0 labels the restart row, entry 1 the reset
        // row and entry 2 the password row. Both arrays therefore need at least three entries.
        String[] systemSettingTitleArray = getResources().getStringArray(R.array.array_system_setting);
        String[] systemSettingSubTitleArray = getResources().getStringArray(R.array.set_system_tips_array);

        mOivRestart.setTitle(systemSettingTitleArray[0]);
        mOivRestart.setSubtitle(systemSettingSubTitleArray[0]);

        mOivReset.setTitle(systemSettingTitleArray[1]);
        mOivReset.setSubtitle(systemSettingSubTitleArray[1]);

        mOivUpdatePassword.setTitle(systemSettingTitleArray[2]);
        mOivUpdatePassword.setSubtitle(systemSettingSubTitleArray[2]);

        //隐藏多余的几个选项
        findViewById(R.id.oiv_device_detail).setVisibility(View.GONE);
        // The shared layout also holds detail, language and time zone, and smart setting rows,
        // which this screen hides.
        findViewById(R.id.oiv_language_time_zone).setVisibility(View.GONE);
        findViewById(R.id.oiv_smart_setting).setVisibility(View.GONE);

        mOivRestart.setOnClickListener(this);
        mOivReset.setOnClickListener(this);
        mOivUpdatePassword.setOnClickListener(this);

        // A connection is started only for an online device without one. The progress dialog shown
        // here is closed when message 161 reports the outcome.
        if (mIsOnline && !mConnected) {
            createDialog("", false);
            StreamPlayUtils.streamCatConnect(mConnectIndex, null,
                    mDeviceNo, "", mUsername, mUserPassword,false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                this.onBackPressed();
                break;
            case R.id.oiv_doorbell_setting: {//重启
                // When mConnected is false, only the offline toast appears and no dialog opens.
                // The same check guards the other two rows.
                if (!mConnected) {
                    ToastUtil.show(this, R.string.doorbell_set_offline_tip);
                    return;
                }

                restartDialog();
            }
            break;
            case R.id.oiv_alarm_setting: {//恢复出厂设置
                if (!mConnected) {
                    ToastUtil.show(this, R.string.doorbell_set_offline_tip);
                    return;
                }

                resetDialog();
            }
            break;
            case R.id.oiv_device_operation: {//管理员密码修改
                if (!mConnected) {
                    ToastUtil.show(this, R.string.doorbell_set_offline_tip);
                    return;
                }

                // The row's title becomes the dialog title, but only the first time, because the
                // dialog is cached after it is built.
                editPassDialog(mOivUpdatePassword.getTitle());
            }
            break;
            default:
                break;
        }
    }

    /**
     * 重启对话框
     */
    private void restartDialog() {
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
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        // Sends the restart command on the current connection. After 1000 ms the
                        // connection is dropped, and after 1500 ms the success toast shows, the
                        // dialog closes and the main activity opens. The toast does not wait for
                        // any reply from the device.
                        SettingsUtil.restartDevice(mConnectIndex, 1, null,
                                null, null);
                        handler.postDelayed(new Runnable(){

                            @Override
                            public void run() {
                                FunctionUtil.disconnect(mConnectIndex);
                            }}, 1000);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(JVDoorbellSetDeviceOperationActivity.this, R.string.dev_set_restart_success);
                                dialog.dismiss();

                                Intent intent = new Intent(JVDoorbellSetDeviceOperationActivity.this, JVMainActivity.class);
                                startActivity(intent);
                                // Finishing removes this screen, since the device connection it
                                // relies on has just been dropped.
                                finish();
                            }
                        }, 1500);
                    }
                });
        builder.create().show();
    }

    /**
     * 恢复出厂设置对话框
     */
    private void resetDialog() {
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
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Unlike restart, the reset command is followed straight away by the
                        // success toast and the move to the main activity, with no delay and no
                        // explicit disconnect.
                        SettingsUtil.resetDevice(mConnectIndex, 1, null,
                                null, null);
                        ToastUtil.show(JVDoorbellSetDeviceOperationActivity.this, R.string.dev_set_reset_success);
                        dialog.dismiss();

                        Intent intent = new Intent(JVDoorbellSetDeviceOperationActivity.this, JVMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * 编辑管理员密码对话框
     */
    private void editPassDialog(String title) {
        // The dialog is built only once per activity. Later calls just clear the password and show
        // it again, so the title and listeners from the first build stay in place.
        if (editPassDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout optionLayout = (LinearLayout) inflater.inflate(
                    R.layout.dialog_twoline_edit, null);

            TextView textview1 = (TextView) optionLayout
                    .findViewById(R.id.textview1);
            TextView textview2 = (TextView) optionLayout
                    .findViewById(R.id.textview2);
            final ToggleButton pwdEyeButton = (ToggleButton) optionLayout.findViewById(R.id.despwdeye);
            pwdEyeButton.setVisibility(View.VISIBLE);
            textview1.setText(R.string.username);
            textview2.setText(R.string.password);

            EditText usernameET = (EditText) optionLayout
                    .findViewById(R.id.edittext1);
            // The user name is fixed to admin and cannot be edited, matching the user name that
            // onHandler later sends to the web API.
            usernameET.setText("admin");
            usernameET.setEnabled(false);
            usernameET.setFocusable(false);

            passwordET = (EditText) optionLayout
                    .findViewById(R.id.edittext2);
            passwordET.setText("");
            passwordET.setSelected(true);

            pwdEyeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checked shows the password in plain text and unchecked masks it. After
                        // the input type changes, the cursor is put back at the end of the text.
                        passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    passwordET.setSelection(passwordET.getText().toString().length());
                    pwdEyeButton.setChecked(isChecked);
                }
            });
            // The field starts masked, with the eye toggle unchecked to match.
            passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdEyeButton.setChecked(false);

            passwordET.addTextChangedListener(new TextWatcher() {
                int start = 0;
                int end = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 输入了非法字符时删掉刚输入的字符
                    try {
                        // Treats the character just before the cursor as the one just typed.
                        // Example: typing an invalid character after "ab" leaves the cursor at 3,
                        // so range 2 to 3 is deleted, the text is set back, and the cursor goes to
                        // 2. With the cursor at 0, nothing is removed.
                        start = passwordET.getSelectionStart();
                        end = passwordET.getSelectionEnd();
                        if (!RegularUtil.checkDevPwd(passwordET.getText().toString())
                                && start > 0) {
                            // RegularUtil.checkDevPwd judges the whole text, so the toast and the
                            // deletion happen whenever the full password fails that check.
                            ToastUtil.show(
                                    JVDoorbellSetDeviceOperationActivity.this,
                                    R.string.dev_admin_user_pwd_error);
                            s.delete(start - 1, end);
                            start = start - 1;
                            passwordET.setText(s);
                            passwordET.setSelection(start);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.setTitle(title);
            builder.setContentView(optionLayout);
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.save,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                            int which) {
                            // An empty or invalid password shows a toast, and in those two cases
                            // this handler does not dismiss the dialog.
                            if ("".equalsIgnoreCase(passwordET.getText().toString())) {
                                ToastUtil.show(JVDoorbellSetDeviceOperationActivity.this, R.string.password_null);
                            } else if (!RegularUtil.checkDevPwd(passwordET.getText().toString())) {
                                ToastUtil.show(JVDoorbellSetDeviceOperationActivity.this, R.string.dev_admin_user_pwd_error);
                            } else {
                                createDialog("", true);

                                // A false result shows a failure toast and closes the progress
                                // dialog at once. On true, the progress dialog stays open until
                                // message 18 reaches onHandler, which then performs the web
                                // update.
                                boolean result = SettingsUtil.modifyAdminPassword(
                                        mConnectIndex, 1, passwordET.getText()
                                                .toString(), null, 0, null,
                                        null, null);

                                if (!result) {
                                    ToastUtil.show(JVDoorbellSetDeviceOperationActivity.this, R.string.devset_fail);
                                    dismissDialog();
                                }

                                // The password dialog closes after a save attempt, whatever the
                                // command returned, but passwordET keeps its text for onHandler.
                                dialog.dismiss();
                            }
                        }
                    });

            editPassDialog = builder.create();
        }

        // Clears any earlier entry each time the dialog is shown, the first build included.
        passwordET.setText("");
        editPassDialog.show();
    }
}
