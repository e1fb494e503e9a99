/*
 * Collects a gateway account and password, connects to the remote gateway with them on a
 * background task, and on success opens the gateway binding screen with acc, pwd and a uid made
 * from both. An empty field stops at a toast before any connection is made. The task shows a
 * progress dialog, clears the stored gateway info, connects, and then asks for gateway info and
 * devices. Zero or negative results map to toasts for a timeout, a wrong account or password, or a
 * general connection failure.
 */
package com.dratelor.xiaowei.gateway;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eltezo.demo_door.FakeApplication;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

/**
 * 网关登录页面
 */
public class GWLoginActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.gw_login_account)
    EditText mAccountEt;

    @Bind(R.id.gw_login_pwd)
    EditText mPwdEt;

    @Bind(R.id.gw_login_next)
    Button mNextBtn;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void initUi() {
        getTopBarView().setTopBar(R.drawable.icon_back, 0, R.string.gw_login_title, this);
        setContentView(R.layout.gw_activity_login);
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            //返回
            finish();
        }
    }

    /**
     * 登录网关
     */
    @OnClick(R.id.gw_login_next)
    public void onLoginClick() {
        // Both values are trimmed, so input of only spaces counts as empty.
        String acc = mAccountEt.getText().toString().trim();
        String pwd = mPwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(acc)) {
            ToastUtil.show(this, R.string.gw_login_empty_account);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, R.string.gw_login_empty_pwd);
            return;
        }
        // The values go both to the constructor, for the next screen, and to execute, for
        // doInBackground.
        new ConnectRemoteZllAsyncTask(acc, pwd).execute(acc, pwd);
    }

    @Override
    protected void freeMe() {
        ButterKnife.unbind(this);
    }

    @Override
    protected void initSettings() {
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void saveSettings() {
    }

    /** 连接远程网关 */
    private class ConnectRemoteZllAsyncTask extends AsyncTask<String, Integer, Integer> {
        private String acc = "";
        private String pwd = "";

        public ConnectRemoteZllAsyncTask(String acc, String pwd) {
            this.acc = acc;
            this.pwd = pwd;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            createDialog(R.string.gw_login_title, false);
        }

        @Override
        protected Integer doInBackground(String... arg0) {
            int connectZllResult = -1;
            String acc = arg0[0];
            String pwd = arg0[1];
            // Stored gateway info is cleared before connecting, so none from an earlier connection
            // remains.
            FakeApplication.setGatewayInfo(null);
            connectZllResult = FakeApplication.getInstance().getSerial().connectRemoteZll(acc, pwd);
            // Gateway info and the device list are requested whatever connectRemoteZll returned.
            FakeApplication.getInstance().getSerial().getGateWayInfo();
            FakeApplication.getInstance().getSerial().getDevices();
            return connectZllResult;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            dismissDialog();
            //登录成功
            if (result > 0) {
                ToastUtil.show(GWLoginActivity.this, R.string.tips_gesture_match_ok);
                Intent intent = new Intent(GWLoginActivity.this, GWBindGatewayActivity.class);
                intent.putExtra("acc", acc);
                intent.putExtra("pwd", pwd);
                // The uid is the account followed by the password: account "gw01" and password
                // "1234" give "gw011234".
                intent.putExtra("uid", acc + pwd);
                startActivity(intent);
                finish();
                //登录失败
            } else {
                // -3 means a timeout and -2 a wrong account or password. 0, -1 and any other
                // non-positive value show the general connection failure.
                if (result == -3) {
                    ToastUtil.show(GWLoginActivity.this, R.string.gw_login_result_timeout);
                } else if (result == -2) {
                    ToastUtil.show(GWLoginActivity.this, R.string.gw_login_result_accorpwd);
                } else {
                    ToastUtil.show(GWLoginActivity.this, R.string.gw_login_result_connect_failed);
                }
            }
        }
    }
}
