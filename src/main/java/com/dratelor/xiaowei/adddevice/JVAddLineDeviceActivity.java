/*
 * Collects a device number, nickname and credentials, checks them and registers the device with
 * the account through WebApiImpl.addDevice. initSettings reads an optional scanned gid and a
 * needInputPwd flag from the intent. initUi locks the number field when a gid arrived, and
 * judgeGuid shows or hides the credential fields each time the number changes. addDevice validates
 * the input, sends the request and fills the shared device field, which the response listener
 * later merges with the server reply and hands to JVDeviceGroupManager. After a success,
 * getCloudFreePower asks about a free cloud trial, may open that screen, and then finishes this
 * activity.
 */
package com.dratelor.xiaowei.adddevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDevGroupFragment;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.qradddevice.JVCloudFreeOneMonthActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;

public class JVAddLineDeviceActivity extends BaseActivity {
    private TopBarLayout mTopBarView;

    private Button addBtn;
    private EditText nicknameEdit;// 昵称
    private EditText usernameEdit;// 用户名

    private EditText pwdEdit;// 密码
    private EditText numEdit;// 云视通号
    private String scanGid;

    private boolean needInputPwd;// 需要输入密码

    private Device device;
    /**
     * Server error code that, for a cat device added without a password prompt, gets an
     * explanatory dialog instead of the usual toast.
     */
    private static final int WEB_USER_PASS_ERROR = 206;

    /**
     * Handles the reply to the add request. Both callbacks close the progress dialog opened in
     * addDevice, and both read the device field that addDevice fills.
     */
    private ResponseListener<JSONObject> addDeviceListener = new ResponseListener<JSONObject>() {

        @Override
        public void onError(RequestError error) {
            dismissDialog();
            String errMsg = getResources().getString(R.string.mydev_add_error) + ":" + error.errmsg;
            // Example: a cat device, errcode 206 and needInputPwd false lead to the dialog. Any
            // other combination, such as errcode 206 with needInputPwd true, shows a toast with
            // the server message.
            if(device != null && device.isCatDevice() && WEB_USER_PASS_ERROR == error.errcode &&!needInputPwd){
                // Posted to the UI thread so the dialog is built there, whatever thread delivers
                // the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.Builder builder = new CustomDialog.Builder(JVAddLineDeviceActivity.this);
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
            }else{
                ToastUtil.show(JVAddLineDeviceActivity.this, errMsg, 0);
            }
        }

        @Override
        public void onSuccess(JSONObject object) {
            MyLog.fmt("LOOOG_DEVICE", "addDevice %s", object.toString());
            dismissDialog();
            ToastUtil.show(JVAddLineDeviceActivity.this, R.string.mydev_add_success);

            // The server reply is parsed into a fresh JVDevice and merged into the local device,
            // so number, user and password from addDevice are joined by the server's fields.
            JVDevice newDevice = new JVDevice();
            newDevice.initWithJsonOfAccountSDK(object);

            device.update(newDevice);

            // Resets the static selection index of the group fragment to its first item before the
            // manager is updated and its notice is sent for this device number.
            JVDevGroupFragment.currentItemIndex = 0;
            JVDeviceGroupManager.getInstance().updateDevice(device);
            JVDeviceGroupManager.getInstance().refreshAndSendNotice(device.getFullNo());

            if (device.isMenLingDevice()) {
                // 保存该门灵设备的GID到SP中
                MySharedPreference.putString("doorbell_add_new_no", device.getFullNo());
            }
            // This activity finishes once this request completes, whether it succeeds or fails.
            getCloudFreePower();
        }
    };

    /**
     * Only the add button is routed here; any other view id is ignored.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.add_device_btn) {
                addDevice();
            }
        }

    };

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        // gid is null when the screen was not opened from a scan, and needInputPwd defaults to
        // false when the extra is missing.
        scanGid = intent.getStringExtra("gid");
        needInputPwd = intent.getBooleanExtra("needInputPwd", false);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.addline_device_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTitle(R.string.add_dev_net_confirm);
        numEdit = findViewById(R.id.yst_num_edit);
        nicknameEdit = findViewById(R.id.yst_nickname_edit);
        usernameEdit = findViewById(R.id.yst_username_edit);
        // Prefilled and locked here. judgeGuid may overwrite this text right after.
        usernameEdit.setText("admin");
        usernameEdit.setEnabled(false);

        pwdEdit = findViewById(R.id.yst_password_edit);
        pwdEdit.setText("");

        addBtn = findViewById(R.id.add_device_btn);
        addBtn.setOnClickListener(mOnClickListener);

        // A non-empty scanned gid fills the number field and locks it, so the scanned number
        // cannot be edited.
        if (null != scanGid && !"".equalsIgnoreCase(scanGid)) {
            numEdit.setEnabled(false);
            numEdit.setText(scanGid);
        }
        // Needed because the watcher is attached only after the number is set, so that setText
        // does not run judgeGuid. The raw gid is passed here without trimming or upper-casing.
        judgeGuid(scanGid);
        numEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Each edit passes the trimmed, upper-cased text, so "c12" is judged as "C12".
                    // Any exception is only printed.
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
     * Example: "" or a "C…" number with needInputPwd false hides both credential fields and fills
     * fixed default credentials. "C…" with needInputPwd true, or any other prefix, shows the
     * fields with user "admin" and an empty password. Every edit therefore clears a typed
     * password.
     */
    private void judgeGuid(String guid) {

        // "C" devices added without a password prompt use the default account
        if (guid == null || guid.length() == 0 ||
                (guid.startsWith("C") && !needInputPwd)) {
            usernameEdit.setVisibility(View.GONE);
            pwdEdit.setVisibility(View.GONE);


            usernameEdit.setText("jovetech");
            pwdEdit.setText("dratelor");

        } else {
            usernameEdit.setVisibility(View.VISIBLE);
            pwdEdit.setVisibility(View.VISIBLE);


            usernameEdit.setText("admin");
            pwdEdit.setText("");

        }
    }

    private void addDevice() {
        // Normalized the same way as in the watcher, so checks and the request use the upper-cased
        // number.
        String ystNum = numEdit.getText().toString().trim().toUpperCase();
        Log.e(TAG, "addDevice: " + String.format("'%s'", ystNum));
        if (!checkoutYstNum(ystNum)) {
            return;
        }

        // A "C" number typed by hand, with no scanned gid, is rejected. Such devices are accepted
        // only when the number came from a scan.
        if ((null == scanGid || "".equalsIgnoreCase(scanGid)) && ystNum.startsWith("C")) {
            ToastUtil.show(this, R.string.add_dev_qr_error2);
            return;
        }
        String nickname = nicknameEdit.getText().toString();
        String username = usernameEdit.getText().toString();
        String password = pwdEdit.getText().toString();


        // The checks run in order. The first failure shows its toast and returns before any
        // request or dialog.
        if (username.isEmpty()) {
            ToastUtil.show(this, R.string.dev_username_empty);
            return;
        }

        // 判断昵称是否合法
        if (!RegularUtil.checkDevNickName(nickname)) {
            ToastUtil.show(this, R.string.device_nickname_format_error);
            return;
        }

        // 判断用户名是否合法
        if (!RegularUtil.checkDeviceUsername(username)) {
            ToastUtil.show(this, R.string.device_user_format_error);
            return;
        }

        // 判断密码是否合法
        if (!RegularUtil.checkAddDevPwd(password)) {
            ToastUtil.show(this, R.string.device_pass_format_error);
            return;
        }

        String deviceName = "";
        // Example: nickname "" becomes the device number as its name. Otherwise the nickname is
        // sent as typed, untrimmed.
        if ("".equalsIgnoreCase(nickname.trim())) {
            deviceName = ystNum.toUpperCase();
        } else {
            deviceName = nickname;
        }

        // This progress dialog is closed by either listener callback.
        createDialog(R.string.dialog_add, true);
        WebApiImpl.getInstance().addDevice(ystNum.toUpperCase(), username, password, deviceName, addDeviceListener);
        // Rebuilt on each press from the values entered here. The listener reads this field when
        // the reply arrives.
        device = new Device(new JVDevice());
        device.setFullNo(ystNum);
        device.setPwd(password);
        device.setUser(username);
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onHandler(int fromId, int eventId, int param, Object msgObj) {

    }

    @Override
    public void onNotify(int fromId, int eventId, int param, Object msgObj) {

    }

    /**
     * 检测MV设备号是否合法
     *
     * @param ystNum
     * @return
     */
    public boolean checkoutYstNum(String ystNum) {
        MyLog.i("LOOOG_DEVICE", "ystNum = " + ystNum + "%%%%%");
        if (ystNum == null || ystNum.isEmpty()) {
            ToastUtil.show(this, R.string.add_dev_yst_id_empty);
            return false;
        }
        if (!RegularUtil.checkYSTNum(ystNum)) {
            ToastUtil.show(this, R.string.add_dev_yst_id_error);
            return false;
        }
        return true;

    }

    /*
     * 请求获取该设备云免费时长
     */
    public void getCloudFreePower() {
        // Asks the server whether the free cloud period was opened for the number just added. The
        // activity finishes in both callbacks, so this is the last step of a successful add.
        WebApiImpl.getInstance().getCsFreeOpen(device.getFullNo(), new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                MyLog.e(TAG, "getCsFreeOpen-result=" + result);
                int isOpen = result.getInteger("isOpen");
                if (AppConsts.DEBUG_STATE) {
                    ToastUtil.show(JVAddLineDeviceActivity.this, "result=" + result + ";0:没资格开通，不显示；1:开通成功，显示");
                }
                // Only isOpen == 1 opens the trial screen, passing channel 1, the full number and
                // the nickname. Any other value just finishes.
                if (1 == isOpen) {
                    Intent cloudFreeOneMonthIntent = new Intent();
                    cloudFreeOneMonthIntent.setClass(JVAddLineDeviceActivity.this, JVCloudFreeOneMonthActivity.class);
                    cloudFreeOneMonthIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    cloudFreeOneMonthIntent.putExtra("channelNo", 1);
                    cloudFreeOneMonthIntent.putExtra("devFullNo", device.getFullNo());
                    cloudFreeOneMonthIntent.putExtra("devNickName", device.getNickName());
                    cloudFreeOneMonthIntent.putExtra("isFish", false);
                    startActivity(cloudFreeOneMonthIntent);
                }
                JVAddLineDeviceActivity.this.finish();
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e(TAG, "getCsFreeOpen-error=" + error.errmsg);
                JVAddLineDeviceActivity.this.finish();
            }
        });
    }
}
