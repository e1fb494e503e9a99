/*
 * Collects a device number, nickname and login for a wired device and registers it through the web
 * API. The number may arrive as the "gid" intent extra, and then the field is locked. judgeGuid
 * runs at start and on every edit of the number, and decides whether the login fields are shown or
 * hidden and filled with fixed values. The add button runs addDevice, which validates the input,
 * sends the request, builds the local Device and shows a progress dialog. addDeviceListener then
 * passes the server reply to that Device and updates the shared device list, or reports the
 * failure.
 */
package com.dratelor.xiaowei.adddevice;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceListManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.common.utils.ToastUtil;

/**
 * <p>
 * 标题: JVAddLineDeviceAcitivity.java
 * <p>
 * 功能:添加有线设备-输入华视微讯号
 * <p>
 * 描述:用以输入华视微讯号后，添加有线设备
 * <p>
 *
 */
public class JVAddLineDeviceAcitivity extends BaseActivity {

    // 布局
    private TopBarLayout mTopBarView;

    private EditText numEdit, nicknameEdit, usernameEdit, pwdEdit;
    private Button addBtn;
    /**
     * Built in addDevice with the number, user and password that were sent; the response listener
     * updates it from the reply and checks isCatDevice on it when the request fails.
     */
    private Device device;

    /**
     * Number passed in by a scan; null or empty means the user types it, and addDevice then
     * rejects numbers starting with C.
     */
    private String scanGid;

    /**
     * Error code from the add request that makes a cat device show an explanatory dialog instead
     * of a toast.
     */
    private static final int WEB_USER_PASS_ERROR = 206; // 密码错误

    @Override
    protected void initSettings() {
        scanGid = getIntent().getStringExtra("gid");
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.addline_device_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTitle(R.string.add_dev_net_confirm);
        numEdit = (EditText) findViewById(R.id.yst_num_edit);
        nicknameEdit = (EditText) findViewById(R.id.yst_nickname_edit);
        usernameEdit = (EditText) findViewById(R.id.yst_username_edit);
        usernameEdit.setText("admin");
        pwdEdit = (EditText) findViewById(R.id.yst_password_edit);
        pwdEdit.setText("");
        addBtn = (Button) findViewById(R.id.add_device_btn);
        addBtn.setOnClickListener(mOnClickListener);
        // A scanned number is locked so the submitted number matches the scan; this runs before
        // the watcher below is attached, so this setText does not trigger it.
        if (scanGid != null && !"".equalsIgnoreCase(scanGid)) {
            numEdit.setEnabled(false);
            numEdit.setText(scanGid);
        }

        // Applies the login-field rule to the initial value; unlike the watcher it passes scanGid
        // without trimming or upper-casing, so a lowercase c prefix leaves the fields visible
        // here.
        judgeGuid(scanGid);

        numEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Re-evaluated on each edit using the upper-cased text, so a leading c or C
                    // both hide the login fields.
                    judgeGuid(numEdit.getText().toString().trim().toUpperCase());
                } catch (Exception e) {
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

    /**
     * An empty or C-prefixed number uses hidden fixed credentials, and any other number shows the
     * fields reset to admin with an empty password. Because it runs on every edit of the number,
     * it overwrites both login fields each time, so anything typed there before the number is
     * finished is lost.
     */
    private void judgeGuid (String guid) {
        if (guid == null || (guid != null && guid.length() == 0)
                || (guid != null && guid.startsWith("C"))) {
            usernameEdit.setVisibility(View.GONE);
            pwdEdit.setVisibility(View.GONE);
            usernameEdit.setText("vendoruser");
            pwdEdit.setText("DEVICE_PASSWORD_PLACEHOLDER");
        } else {
            usernameEdit.setVisibility(View.VISIBLE);
            pwdEdit.setVisibility(View.VISIBLE);
            usernameEdit.setText("admin");
            pwdEdit.setText("");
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

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_device_btn:
                    addDevice();
                    break;

                default:
                    break;
            }
        }
    };

    private ResponseListener<JSONObject> addDeviceListener = new ResponseListener<JSONObject>() {

        @Override
        public void onSuccess(JSONObject value) {
            MyLog.fmt("LOOOG_DEVICE", "addDevice %s", value.toString());
            dismissDialog();
            ToastUtil.show(JVAddLineDeviceAcitivity.this, R.string.mydev_add_success);

            JVDevice jvDevice = new JVDevice();
            // The reply is parsed into a new JVDevice and handed to update on the Device built in
            // addDevice, before that Device is stored in the shared list.
            jvDevice.initWithJsonOfAccountSDK(value);
            device.update(jvDevice);

            // The list manager gets the updated Device first and is then asked to refresh its info
            // and unread state by the full number.
            JVDeviceListManager.getInstance().updateDevice(device);
            JVDeviceListManager.getInstance().refreshDeviceInfo(device.getFullNo());
            JVDeviceListManager.getInstance().refreshDeviceUnReadByGid(device.getFullNo());

            finish();
        }

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            String msg = getResources().getString(R.string.mydev_add_error);
            // The server text follows the localized failure text after a colon, as add_error + ":"
            // + errmsg.
            msg += ":" + error.errmsg;
            if (device.isCatDevice() && WEB_USER_PASS_ERROR == error.errcode) {
                // The dialog is posted to the UI thread, while the toast branch is shown directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.Builder builder = new CustomDialog.Builder(JVAddLineDeviceAcitivity.this);
                        builder.setTitle(R.string.has_update);
                        builder.setMessage(R.string.connfailed_auth_cat);
                        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
            } else {
                ToastUtil.show(JVAddLineDeviceAcitivity.this, msg, Toast.LENGTH_SHORT);
            }
        }
    };

    private void addDevice() {
        // Trimmed and upper-cased once here; every later check and the request use this form.
        String ystNum = numEdit.getText().toString().trim().toUpperCase();

        if (checkoutYstNum(ystNum)) {
            // C-prefixed numbers are accepted only when they came from a scan; typed ones are
            // rejected.
            if ((scanGid == null || "".equalsIgnoreCase(scanGid)) && ystNum.startsWith("C")) {
                ToastUtil.show(this, R.string.add_dev_qr_error2);
                return;
            }

            String nickname = nicknameEdit.getText().toString();
            String username = usernameEdit.getText().toString();
            String password = pwdEdit.getText().toString();

            // The checks run in order and stop at the first failure, each showing its own toast.
            if (username.isEmpty()) {
                ToastUtil.show(this, R.string.dev_username_empty);
                return;
            }

            if (!RegularUtil.checkDevNickName(nickname)) {
                ToastUtil.show(this, R.string.device_nickname_format_error);
                return;
            }
            if (!RegularUtil.checkDeviceUsername(username)) {
                ToastUtil.show(this, R.string.device_user_format_error);  //您输入的设备用户名格式有误，请重新输入
                return;
            }
            if (!RegularUtil.checkAddDevPwd(password)) {
                ToastUtil.show(this, R.string.device_pass_format_error);  //您输入的设备密码格式有误，请重新输入
                return;
            }
            // A blank nickname falls back to the device number; for example, an empty field with
            // number A123 sends A123 as the nickname.
            if ("".equalsIgnoreCase(nickname.trim())) {
                nickname = ystNum.toUpperCase();
            }

            // The request is sent with the validated values, the Device the listener fills is
            // created right after, and a progress dialog stays up until the listener dismisses it.
            WebApiImpl.getInstance().addDevice(ystNum.toUpperCase(), username, password, nickname, addDeviceListener);
            device = new Device(new JVDevice());
            device.setFullNo(ystNum);
            device.setPwd(password);
            device.setUser(username);
            createDialog("", true);
        }
    }

    /**
     * 校验通讯号
     */
    public boolean checkoutYstNum(String ystNum) {
        MyLog.i("LOOOG_DEVICE", "ystNum = " + ystNum + "%%%%%");
        // Returns false with a toast for empty input or for a number rejected by
        // RegularUtil.checkYSTNum, and true otherwise.
        if (null == ystNum || ystNum.isEmpty()) {
            ToastUtil.show(this, R.string.add_dev_yst_id_empty);
            return false;
        } else if (!RegularUtil.checkYSTNum(ystNum)) {
            ToastUtil.show(this, R.string.add_dev_yst_id_error);
            return false;
        }

        return true;
    }
}
