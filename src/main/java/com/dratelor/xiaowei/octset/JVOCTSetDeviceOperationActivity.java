/*
 * Offers three device actions: restart, factory reset and changing the admin password. Each is
 * behind a confirmation dialog that is built once and then reused, and the screen reacts to the
 * device's replies. Confirming a dialog calls SettingsUtil with the inherited connection index
 * mConnectIndex and the stored credentials mUsername and mUserPassword. Replies come in through
 * onNotify, are queued on the inherited handler and are acted on in onHandler, which updates the
 * local device record, shows a toast, or closes the screen with a result code for the caller. The
 * field passwordET is shared by the password dialog and onHandler, so the reply paths read what
 * the user typed.
 */
package com.dratelor.xiaowei.octset;

import android.app.Service;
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

import com.alibaba.fastjson.JSON;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.RegularUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings sub-screen for one device. It reads the title and the isApConnect and isLocal flags
 * from its Intent and returns SelfConsts result codes that the calling settings screen acts on.
 */
public class JVOCTSetDeviceOperationActivity extends DevSettingsBaseActivity
        implements View.OnClickListener {
    private TopBarLayout mTopBarView;
    private OptionItemView mOivRestart;
    private OptionItemView mOivReset;
    private OptionItemView mOivUpdatePassword;
    /**
     * Each dialog is built the first time it is needed and then shown again on later clicks.
     */
    private CustomDialog restartDialog = null, resetDialog = null, editPassDialog = null;
    /**
     * Both come from Intent extras. They decide whether a confirmed password change is also posted
     * as an AP event (isLocal) or sent to the web API (not isApConnect).
     */
    private boolean isApConnect, isLocal;
    private String title;
    /**
     * initUi reads indices 0 to 2 of both arrays, in the order restart, reset, password.
     */
    private String[] setStrArray;// 设置项名称集合
    private String[] setTipsArray;// 设置项副标题集合

    @Override
    public void onHandler(int msgId, int arg1, int arg2, Object obj) {
        // Dispatches on the message id. Cases 3873, 3874 and 3875 close or update this screen, and
        // case 18 finishes a password change.
        switch (msgId) {
            case 161:
                // If the callback returns false, every activity except JVMainActivity is popped
                // off the activity stack.
                if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2,
                        obj, null, true, null)) {
                    MyActivityManager.getActivityManager().popAllActivityExceptOneClass(
                            JVMainActivity.class);
                }
                break;
            case 3873:// 直接断线
                // Disconnects before finishing, so the caller gets WHAT_SET_RESULT_CODE for a link
                // that is already closed.
                FunctionUtil.disconnect(mConnectIndex);
                setResult(SelfConsts.WHAT_SET_RESULT_CODE);
                finish();
                break;
            case 3875:// 设备修改密码
                // Closes the progress dialog that the password dialog's Save button opened before
                // it sent the request.
                dismissDialog();
                // An arg2 of 0 counts as success. Any other value is read as an error carried in
                // obj.
                if (arg2 == 0)
                    // 修改密码成功
                {
                    ToastUtil.show(this, R.string.devset_dev_success);
                    // Keeps the local device entry in step with the device: the user becomes
                    // "admin" and the password becomes the text typed in the dialog.
                    Device device = DeviceListUtil.getDeviceByNum(mDeviceNo);
                    device.setUser("admin");
                    device.setPwd(passwordET.getText().toString());
                    JVDeviceGroupManager.getInstance().updateDevice(device);

                    // Later restart and reset requests from this screen pass mUserPassword, so
                    // they use the new password from here on.
                    mUserPassword = passwordET.getText().toString();
                } else // 修改密码失败
                {
                    // Expects obj's text to be JSON with an "error" object and shows that object's
                    // "message" string.
                    ToastUtil.show(this, JSON.parseObject(obj.toString()).getJSONObject("error")
                            .getString("message"));
                }
                break;
            case 3874: // 恢复出厂设置
                dismissDialog();
                if (arg2 == 0)
                // 恢复出厂设置成功
                {
                    ToastUtil.show(this, R.string.devset_dev_success);
                    // On this code, JVOCTSetMainActivity sets the stored user to "admin" and
                    // clears the stored password.
                    setResult(SelfConsts.WHAT_SET_REQUEST_CODE_RESET);
                    finish();
                    // finish() does not stop this method, so the disconnect still runs after the
                    // screen is marked to close.
                    FunctionUtil.disconnect(mConnectIndex);
                } else {
                    ToastUtil.show(this, JSON.parseObject(obj.toString()).getJSONObject("error")
                            .getString("message"));
                }
                break;
            case 18:
                // On an AP connection the change is confirmed locally. Otherwise the server's
                // device record is updated, and modifiedlistener closes the dialog and shows the
                // outcome.
                if (isApConnect) {
                    if (isLocal) {
                        // Only on a local AP connection is the new password broadcast through
                        // EventBus as a JVMessageEvent of type 7.
                        JVMessageEvent event = new JVMessageEvent(7);
                        event.setApPwd(passwordET.getText().toString());
                        EventBus.getDefault().post(event);
                    }
                    dismissDialog();
                    ToastUtil.show(this, R.string.edit_success);
                } else {
                    WebApiImpl.getInstance().modifyDevice(mDeviceNo, "admin",
                            passwordET.getText().toString(), modifiedlistener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the reply to modifyDevice. Both branches close the progress dialog. An error shows
     * its errmsg after the failure text, and success refreshes the device infos of this device's
     * group.
     */
    private ResponseListener modifiedlistener = new ResponseListener() {
        @Override
        public void onError(RequestError error) {
            dismissDialog();
            String failStr = getResources().getString(R.string.mydev_modify_error);
            ToastUtil.show(JVOCTSetDeviceOperationActivity.this, failStr + ":" + error.errmsg);
        }

        @Override
        public void onSuccess(Object object) {
            dismissDialog();
            ToastUtil.show(JVOCTSetDeviceOperationActivity.this, R.string.mydev_modify_success);
            JVDeviceGroupManager.getInstance().refreshDevInfos(
                    false,
                    JVDeviceGroupManager.getInstance().getGroupId(
                            JVOCTSetDeviceOperationActivity.this.mDeviceNo));
        }
    };

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Does not process notifications here. It queues each one unchanged as a Message (what,
        // arg1, arg2, obj) on the inherited handler.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        title = getIntent().getStringExtra("title");
        isApConnect = getIntent().getBooleanExtra("isApConnect", false);
        isLocal = getIntent().getBooleanExtra("isLocal", false);
        // Row titles and subtitles. initUi reads them by index, so both arrays need at least three
        // entries.
        setStrArray = getResources().getStringArray(R.array.array_system_setting);// 标题栏数组内容
        setTipsArray = getResources().getStringArray(R.array.set_system_tips_array);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_octset_device_operation);

        mTopBarView = getTopBarView();
        // Passes this activity as the listener, so the top bar's left_btn click reaches onClick
        // and goes back.
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, this);

        mOivRestart = (OptionItemView) findViewById(R.id.oiv_restart);
        mOivReset = (OptionItemView) findViewById(R.id.oiv_reset);
        mOivUpdatePassword = (OptionItemView) findViewById(R.id.oiv_update_password);

        mOivRestart.setOnClickListener(this);
        mOivReset.setOnClickListener(this);
        mOivUpdatePassword.setOnClickListener(this);
        mOivRestart.setTitle(setStrArray[0]);
        mOivRestart.setSubtitle(setTipsArray[0]);
        mOivReset.setTitle(setStrArray[1]);
        mOivReset.setSubtitle(setTipsArray[1]);
        mOivUpdatePassword.setTitle(setStrArray[2]);
        mOivUpdatePassword.setSubtitle(setTipsArray[2]);
    }

    /**
     * This screen has nothing of its own to release, save or do on Home, so this hook and the two
     * below are empty.
     */
    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_reset:
                resetDialog();
                break;
            case R.id.oiv_restart:
                // The restart and password rows log an analytics click event before their dialog
                // opens. The reset row does not.
                AnalysisUtil.analysisClickEvent(this, "IpcSetRestart", "IpcSetRestart");
                restartDialog();
                break;
            case R.id.oiv_update_password:
                AnalysisUtil.analysisClickEvent(this, "IpcSetModifyPwd", "IpcSetModifyPwd");
                editPassDialog(mOivUpdatePassword.getTitle());
                break;
        }
    }

    /*************************************
     * 功能:显示重启对话框
     * 说明:点击重启出现的对话框<p>
     * **************************************/
    private void restartDialog() {
        // The dialog and its listeners are created only once, and every later click shows the same
        // instance.
        if (restartDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(R.string.sure_to_restart);
            builder.setNegativeButton(R.string.cancel,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.sure,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The success toast is shown as soon as the user confirms. It does not
                            // wait for any reply from the device.
                            ToastUtil.show(JVOCTSetDeviceOperationActivity.this,
                                    R.string.dev_set_restart_success);
                            SettingsUtil.restartDevice(mConnectIndex, 3, mUsername,
                                    mUserPassword, null);
                            dialog.dismiss();
                        }
                    });
            restartDialog = builder.create();
        }
        restartDialog.show();
    }

    /*************************************
     * 功能:显示重置对话框
     * 说明:点击重置出现的对话框<p>
     * **************************************/
    private void resetDialog() {
        if (resetDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(R.string.sure_to_restore);
            builder.setNegativeButton(R.string.cancel,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.sure,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This toast is also shown at once. The actual outcome of the reset
                            // comes back as message 3874 in onHandler.
                            ToastUtil.show(JVOCTSetDeviceOperationActivity.this,
                                    R.string.dev_set_reset_success);
                            SettingsUtil.resetDevice(mConnectIndex, 3, mUsername, mUserPassword,
                                    null);
                            dialog.dismiss();
                        }
                    });
            resetDialog = builder.create();
        }
        resetDialog.show();
    }

    /**
     * Assigned the first time editPassDialog builds its layout. The onHandler password paths read
     * it afterwards.
     */
    private EditText passwordET = null;

    /*************************************
     * 功能:修改密码对话框
     * 说明:点击修改密码出现的对话框<p>
     * **************************************/
    private void editPassDialog(String title) {
        if (editPassDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            // Inflates a two-row form: a fixed user name row and an editable password row with a
            // show/hide toggle.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_twoline_edit,
                    null);
            TextView persetname = (TextView) layout.findViewById(R.id.textview1);
            TextView persetpwd = (TextView) layout.findViewById(R.id.textview2);

            final ToggleButton despwdeye = (ToggleButton) layout.findViewById(R.id.despwdeye);
            despwdeye.setVisibility(View.VISIBLE);
            persetname.setText(R.string.username);
            persetpwd.setText(R.string.password);
            EditText persetnameet = (EditText) layout.findViewById(R.id.edittext1);
            // The user name is fixed to "admin" and cannot be edited, which matches the user that
            // onHandler stores on success.
            persetnameet.setText("admin");
            persetnameet.setEnabled(false);
            persetnameet.setFocusable(false);
            passwordET = (EditText) layout.findViewById(R.id.edittext2);
            passwordET.setText("");
            passwordET.setSelected(true);

            despwdeye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Switches between visible and masked input. It then moves the cursor to
                        // the end of the text, because changing the input type would otherwise
                        // leave it somewhere else.
                        passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        passwordET.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    passwordET.setSelection(passwordET.getText().toString().length());
                    despwdeye.setChecked(isChecked);
                }
            });
            // The field starts out masked, with the eye toggle unchecked.
            passwordET.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            despwdeye.setChecked(false);

            passwordET.addTextChangedListener(new TextWatcher() {
                int start = 0;
                int end = 0;

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Reads the cursor or selection right after an edit, so start is just past
                        // the character that was typed.
                        start = passwordET.getSelectionStart();
                        end = passwordET.getSelectionEnd();
                        // If the new text fails checkDevPwd, the character before the cursor is
                        // removed, through to the end of any selection. For example, if the text
                        // is "abX" with the cursor at 3 and X makes the check fail, delete(2,3)
                        // leaves "ab" and the cursor goes back to 2.
                        if (!RegularUtil.checkDevPwd(passwordET.getText().toString()) && start > 0) {
                            ToastUtil.show(JVOCTSetDeviceOperationActivity.this,
                                    R.string.dev_admin_user_pwd_error);
                            s.delete(start - 1, end);
                            start = start - 1;// 第一次输入的光标位置
                            passwordET.setText(s);
                            passwordET.setSelection(start);// 设置光标为第一次输入的光标位置
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setTitle(title);
            builder.setContentView(layout);
            builder.setNegativeButton(R.string.cancel,
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.save,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty field is checked first and gets its own message. Only
                            // non-empty text is then checked against the password rule.
                            if ("".equalsIgnoreCase(passwordET.getText().toString())) {
                                ToastUtil.show(JVOCTSetDeviceOperationActivity.this,
                                        R.string.password_null);
                            } else if (!RegularUtil.checkDevPwd(passwordET.getText().toString())) {
                                ToastUtil.show(JVOCTSetDeviceOperationActivity.this,
                                        R.string.dev_admin_user_pwd_error);
                            } else {
                                // Shows a progress dialog, which onHandler dismisses when the
                                // reply to modifyAdminPassword arrives.
                                createDialog("", false);
                                SettingsUtil.modifyAdminPassword(mConnectIndex, 3, passwordET
                                        .getText().toString(), null, 0, mUsername, mUserPassword,
                                        null);
                                dialog.dismiss();
                            }
                        }
                    });
            editPassDialog = builder.create();
        }
        // Because the dialog is reused, the previous entry is cleared every time it is shown.
        passwordET.setText("");
        editPassDialog.show();
    }

}
