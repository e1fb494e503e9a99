/*
 * Screen where a user enters a phone number or email, requests a verification code, then queries
 * service status with that code. Both requests first validate the account text and check the DNS
 * state, show a progress dialog, then call the web API singleton. A successful code request starts
 * a 60-second countdown that disables the send button. The status request sends an MD5 signature
 * of the access key, account and code, and shows the JSON array it gets back in the result text
 * view. freeMe cancels the shared countdown timer.
 */
package com.dratelor.xiaowei.login;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MD5Util;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.server.utils.DnsXmlUtils;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;

/**
 * 查看服务器状态
 */
public class JVGetServerStatusActivity extends BaseActivity {

    /**
     * Prefixed to the account and code before hashing, to form the signature sent with the status
     * request.
     */
    private final static String ACCESSKEY = "YOUR_ACCESS_KEY"; // 接口签名用的校验字符串

    private View.OnClickListener mOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_btn:
                    finish();
                    break;
                case R.id.server_status_code_button:
                    getValidate();
                    break;
                case R.id.server_status_get:
                    getServerStatus();
                    break;
            }
        }
    };

    private EditText mAccount;
    private EditText mValidate;
    private TextView mResult;
    private Button mValidateBtn;


    @Override
    protected void initSettings() {
        // The DNS file check runs off the UI thread; both requests later stop with a toast while
        // isDnsNormal reports false.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 检测DNS文件
                DnsXmlUtils.checkDnsFile();
            }
        }).start();
    }

    @Override
    protected void freeMe() {
        // Cancelling stops later ticks from touching the button after the screen is released.
        if (myCD != null) {
            myCD.cancel();
            myCD = null;
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_login_serverstatus);
        getTopBarView().setTopBar(R.drawable.icon_back,-1,"查看服务状态",mOnClickListener);

        mAccount = (EditText) findViewById(R.id.server_status_account_input);
        mValidate = (EditText) findViewById(R.id.server_status_code_edittext);
        mResult = (TextView) findViewById(R.id.server_status_result);
        mValidateBtn = (Button) findViewById(R.id.server_status_code_button);

        mValidateBtn.setOnClickListener(mOnClickListener);
        findViewById(R.id.server_status_get).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }


    @Override
    public void onNotify(int windowId, int what, int arg1, Object obj) {

    }

    @Override
    public void onHandler(int windowId, int what, int arg1, Object obj) {

    }

    /**
     * 获取验证码
     */
    private void getValidate() {
        // Checks run in order: account format, then DNS, then the network call; any failure shows
        // a toast and sends nothing.
        if (! checkoutUserInput()) return;
        if ( ! DnsXmlUtils.isDnsNormal()) {
            ToastUtil.show(this, "Dns获取Web网址异常");
            return;
        }

        createDialog("", true);
        WebApiImpl.getInstance().validateCode(mAccount.getText().toString(), new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissDialog();
                // Timer creation and button changes are posted to the UI thread, so the
                // countdown's callbacks also run there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.show(JVGetServerStatusActivity.this, R.string.register_code_send_success);
                        // 60000 ms in 1000 ms ticks, so the label counts down from about 60 until
                        // onFinish re-enables the button.
                        myCD = new MyCountDown(60000, 1000);
                        myCD.start();
                        mValidateBtn.setEnabled(false);
                        mValidateBtn.setClickable(false);
                    }
                });
            }

            @Override
            public void onError(RequestError error) {
                dismissDialog();
                String msg;
                // Each known code appends its own localized text to the server message, such as
                // errmsg + ":" + invalid text; unknown codes fall through to the fail text.
                switch (error.errcode) {
                    case SelfConsts.ERR_VALIDATE_INVALID:
                        msg = error.errmsg + ":" + getString(R.string.register_code_send_error_invalid);
                        break;
                    case SelfConsts.ERR_VALIDATE_REFUSE:
                        msg = error.errmsg + ":" + getString(R.string.register_code_send_error_refuse);
                        break;
                    case SelfConsts.ERR_VALIDATE_FAIL:
                    default:
                        msg = error.errmsg + ":" + getString(R.string.register_code_send_error_fail);
                        break;
                }
                ToastUtil.show(JVGetServerStatusActivity.this, msg);
            }
        });
    }


    /**
     * 获取服务器状态
     */
    private void getServerStatus(){
        if (! checkoutUserInput()) return;

        // An empty code field only moves focus to that field, without a toast.
        if (TextUtils.isEmpty(mValidate.getText().toString())) {
            mValidate.requestFocus();
            return;
        }
        if ( ! DnsXmlUtils.isDnsNormal()) {
            ToastUtil.show(this, "Dns获取Web网址异常");
            return;
        }

        createDialog("", true);
        String account = mAccount.getText().toString();
        String validate = mValidate.getText().toString();
        String arg1 = ACCESSKEY + account + validate;
        final String sig = MD5Util.md5(arg1);
        MyLog.e("serverStatus", "account "+account);

        WebApiImpl.getInstance().getServerStatus(sig, account, validate, new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                dismissDialog();
                MyLog.e("serverStatus", "onSuccess: "+ response);
                // Any parse failure, such as a body that is not a JSON array, replaces the result
                // text with the exception string.
                try {
                    StringBuffer buffer = new StringBuffer();
                    JSONArray array = JSONArray.parseArray(response.toString());
                    // Each element adds three labelled lines and a blank line; an empty array sets
                    // the result text to an empty string.
                    for (int i=0; i<array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        buffer.append("contact: ");
                        buffer.append(object.getString("contact")+"\n");
                        buffer.append("service: ");
                        buffer.append(object.getString("serviceName")+"\n");
                        buffer.append("status:  ");
                        buffer.append(object.getString("status")+"\n\n");
                    }
                    mResult.setText(buffer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    mResult.setText(e.toString());
                }
            }

            @Override
            public void onError(RequestError error) {
                dismissDialog();
                MyLog.e("serverStatus", "onError: "+ error);
                // Errors show only the server message in the result area, not a toast.
                mResult.setText(error.errmsg);
            }
        });
    }

    private MyCountDown myCD;
    /**
     * An inner class, so ticks can update mValidateBtn; integer division shows whole seconds, so
     * 59500 ms displays 59.
     */
    class MyCountDown extends CountDownTimer {
        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mValidateBtn.setText(getString(R.string.send_validate_code) +
                    "(" + millisUntilFinished / 1000+ ")");
        }

        @Override
        public void onFinish() {
            mValidateBtn.setText(getString(R.string.send_validate_code));
            mValidateBtn.setEnabled(true);
            mValidateBtn.setClickable(true);
        }
    }

    /**
     * 检测用户输入
     */
    private boolean checkoutUserInput() {
        // Whitespace is stripped only for this check, so "138 0000" is checked as "1380000", while
        // both requests send the raw field text.
        String user = this.mAccount.getText().toString().replaceAll("\\s", "");// 去掉空白字符
        MyLog.e("LOOOG_ACCOUNT", "checkoutUserInput: user = "+ user);
        if (user == null || user.isEmpty()) {
            ToastUtil.show(this, R.string.username_null);
            return false;
        }
        // The presence of "@" selects email validation; otherwise the text must pass the simple
        // mobile-number check.
        if (user.contains("@")) {
            if (!RegularUtil.isEmail(user)) {
                ToastUtil.show(this, R.string.register_email_input_error);
                return false;
            }
        } else {
            if (!RegularUtil.isMobileSimple(user)) {
                ToastUtil.show(this, R.string.register_phone_input_error);
                return false;
            }
        }
        return true;
    }
}
