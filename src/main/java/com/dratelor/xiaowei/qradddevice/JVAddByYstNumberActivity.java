/*
 * Adds a device by its serial number. The screen reads the number, nickname, username and
 * password, validates them and sends an add request. On success it stores the device in the shared
 * group manager, then asks the server whether a free cloud-storage trial applies. A number passed
 * in the "gid" extra locks the number field, and judgeGuid decides on each change of that field
 * whether the credential fields are shown or replaced with a fixed pair. addDevice builds the
 * device record that both response callbacks read, and the screen finishes once the trial query
 * answers.
 */
package com.dratelor.xiaowei.qradddevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDevGroupFragment;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;

public class JVAddByYstNumberActivity extends BaseActivity {

    private EditText numEdit;// 序列号
    private EditText pwdEdit;//密码
    private EditText usernameEdit;//用户名
    private EditText nicknameEdit;//昵称
    private Button addBtn;// 添加按钮

    private TopBarLayout mTopBarView;
    private Device device;
    /**
     * Number read from the "gid" intent extra; null or empty means the user types the number,
     * otherwise initUi prefills and locks the field with it.
     */
    private String scanGid;

    /**
     * Error code from the add request that, for a cat device, brings up the explanatory dialog
     * instead of the plain error toast.
     */
    private static final int WEB_USER_PASS_ERROR = 206;

    @Override
    protected void initSettings() {
        scanGid = getIntent().getStringExtra("gid");
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.addline_device_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTitle(R.string.add_dev_net_confirm);

        numEdit = (EditText)findViewById(R.id.yst_num_edit);//设备的GiD
        nicknameEdit = (EditText)findViewById(R.id.yst_nickname_edit);
        usernameEdit = (EditText)findViewById(R.id.yst_username_edit);
        usernameEdit.setText("admin");
        pwdEdit = (EditText)findViewById(R.id.yst_password_edit);
        pwdEdit.setText("");
        addBtn = (Button)findViewById(R.id.add_device_btn);
        addBtn.setOnClickListener(mOnClickListener);
        // A passed-in number is shown but not editable, and it also exempts that number from the
        // C-prefix rejection in addDevice.
        if (scanGid != null && !"".equalsIgnoreCase(scanGid)) {
            numEdit.setEnabled(false);
            numEdit.setText(scanGid);
        }
        // Called with the raw extra, so when no number was passed (null) the credential fields
        // start hidden with the fixed pair filled in. They appear only once the typed number does
        // not start with C.
        judgeGuid(scanGid);
        numEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try{
                    // 判断猫眼
                    judgeGuid(numEdit.getText().toString().trim().toUpperCase());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onNotify(int windowId, int what, int arg1, Object obj) {
    }

    @Override
    public void onHandler(int windowId, int what, int arg1, Object obj) {
    }

    /**
     * 根据GID判断是否为猫眼设备.
     * GID以C开头或为空时隐藏用户名密码并使用固定账号密码；
     * 否则显示用户名密码输入框。
     * @param guid
     */
    private void judgeGuid(String guid) {
        // Null or empty input takes the same hidden, fixed-pair path as a C-prefixed number.
        // Example: "" hides the fields, while "A361" shows them with "admin" and an empty
        // password.
        if (guid != null && guid.length() != 0) {
            if (guid.startsWith("C")) {//猫眼 ；
                usernameEdit.setVisibility(View.GONE);
                pwdEdit.setVisibility(View.GONE);
                //使用固定的账号密码
                usernameEdit.setText("jovetech");
                pwdEdit.setText("dratelor");
            } else {
                usernameEdit.setVisibility(View.VISIBLE);
                pwdEdit.setVisibility(View.VISIBLE);
                usernameEdit.setText("admin");
                pwdEdit.setText("");
            }
        } else {
            usernameEdit.setVisibility(View.GONE);
            pwdEdit.setVisibility(View.GONE);
            //使用固定的账号密码
            usernameEdit.setText("jovetech");
            pwdEdit.setText("dratelor");
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.add_device_btn) {//添加设备
                addDevice();
            }
        }
    };

    /**
     * 添加设备,调用添加设备接口
     */
    private void addDevice() {
        // Checks run in this order, and each failure shows a toast and returns before any request:
        // number format, C prefix on a typed number, empty username, then the nickname, username
        // and password formats.
        String ystNum = numEdit.getText().toString().trim().toUpperCase();
        if (!checkoutYstNum(ystNum)) {
            return;
        }

        // A C-prefixed number is accepted only when it came in through the extra; typed by hand it
        // is rejected.
        if(scanGid != null && !"".equalsIgnoreCase(scanGid)){
            //nothing
        } else if(ystNum.startsWith("C")){
            ToastUtil.show(this, R.string.add_dev_qr_error2);
            return;
        }

        String nickname = nicknameEdit.getText().toString();
        String username = usernameEdit.getText().toString();
        String password = pwdEdit.getText().toString();

        // An empty username is only reachable when the fields are visible and the user cleared the
        // prefilled "admin".
        if (username.isEmpty()) {
            ToastUtil.show(this, R.string.dev_username_empty);
            return;
        }
        if (!RegularUtil.checkDevNickName(nickname)) {
            ToastUtil.show(this, R.string.device_nickname_format_error);
            return;
        }
        if (!RegularUtil.checkDeviceUsername(username)) {
            ToastUtil.show(this, R.string.device_user_format_error);
            return;
        }
        if (!RegularUtil.checkAddDevPwd(password)) {
            ToastUtil.show(this, R.string.device_pass_format_error);
            return;
        }

        // A blank nickname is replaced by the number, e.g. "  " with number "A361" is sent as
        // "A361".
        if("".equalsIgnoreCase(nickname.trim())){
            nickname = ystNum.toUpperCase();
        }

        WebApiImpl.getInstance().addDevice(ystNum.toUpperCase(), username, password, nickname, addDeviceListener);
        // The record is built right after the request is sent and holds the number and
        // credentials. onSuccess merges the server's answer into it, onError asks it whether it is
        // a cat device, and the trial query reads its full number.
        device = new Device(new JVDevice());
        device.setFullNo(ystNum);
        device.setPwd(password);
        device.setUser(username);

        // Progress dialog; both callbacks dismiss it first.
        createDialog(R.string.dialog_add, true);
    }

    /**
     * 校验云视通号是否为空及格式是否正确
     * @param ystNum
     */
    public boolean checkoutYstNum(String ystNum) {

        MyLog.i("LOOOG_DEVICE", "ystNum = " + ystNum + "%%%%%");

        // Null or empty gives the "empty" toast; otherwise RegularUtil decides the format, and the
        // result gates the whole add flow.
        if (ystNum == null || ystNum.isEmpty()) {
            ToastUtil.show(this, R.string.add_dev_yst_id_empty);
            return false;
        } else {
            if (!RegularUtil.checkYSTNum(ystNum)) {
                ToastUtil.show(this, R.string.add_dev_yst_id_error);
                return false;
            } else {
                return true;
            }

        }
    }

    /**
     * 添加设备接口回调
     */
    private ResponseListener<JSONObject> addDeviceListener = new ResponseListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            MyLog.fmt("LOOOG_DEVICE", "addDevice %s", jsonObject.toString());
            dismissDialog();
            ToastUtil.show(JVAddByYstNumberActivity.this, R.string.mydev_add_success);
            JVDevice jvDev = new JVDevice();
            // Server fields are parsed into a fresh JVDevice and merged via update into the record
            // from addDevice. The group manager then stores that record and is refreshed by its
            // full number.
            jvDev.initWithJsonOfAccountSDK(jsonObject);
            device.update(jvDev);
            JVDevGroupFragment.currentItemIndex = 0;
            JVDeviceGroupManager.getInstance().updateDevice(device);
            JVDeviceGroupManager.getInstance().refreshAndSendNotice(device.getFullNo());
            // Chains the trial query; the screen stays open until that query answers.
            getCloudFreePower();
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            String errMsg = getResources().getString(R.string.mydev_add_error)
                    + ":" + error.errmsg;
            // Only a cat device rejected with the matching error code gets the dialog. Any other
            // error shows a toast of the generic message plus the server's errmsg.
            if (device.isCatDevice()
                    && WEB_USER_PASS_ERROR == error.errcode) {
                // The dialog is built inside runOnUiThread, so it is created on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.Builder builder = new CustomDialog.Builder(JVAddByYstNumberActivity.this);
                        builder.setTitle(R.string.has_update);
                        builder.setMessage(R.string.connfailed_auth_cat);
                        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                    }
                });

            } else {
                ToastUtil.show(JVAddByYstNumberActivity.this, errMsg, Toast.LENGTH_SHORT);
            }

        }
    };

    /**
     * 获取云存储免费权限
     */
    public void getCloudFreePower() {
        WebApiImpl.getInstance().getCsFreeOpen(device.getFullNo(), new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                MyLog.e(TAG, "getCsFreeOpen-result=" + jsonObject);
                // An isOpen of 1 opens the trial screen for channel 1 with the device number and
                // nickname. Any other value skips it, and the screen closes either way.
                int isOpen = jsonObject.getInteger("isOpen");
                if (AppConsts.DEBUG_STATE)
                    ToastUtil.show(JVAddByYstNumberActivity.this, "result=" + jsonObject + ";" + "0:没资格开通，不显示；1:开通成功，显示");
                //0表示没资格开通；1表示开通成功；
                if (1 == isOpen) {
                    Intent intent = new Intent();
                    intent.setClass(JVAddByYstNumberActivity.this, JVCloudFreeOneMonthActivity.class);
                    // The trial screen starts in a new task, with the "isFish" extra set to false.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("channelNo", 1);
                    intent.putExtra("devFullNo", device.getFullNo());
                    intent.putExtra("devNickName", device.getNickName());
                    intent.putExtra("isFish", false);
                    startActivity(intent);
                }
                // Runs after the optional launch, so this screen never stays behind the trial
                // screen.
                finish();
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e(TAG, "getCsFreeOpen-error=" + error.errmsg);
                // A failed trial query is only logged; the device is already stored, so the screen
                // just closes.
                finish();
            }
        });
    }

}
