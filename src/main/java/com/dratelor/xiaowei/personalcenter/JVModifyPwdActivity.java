package com.dratelor.xiaowei.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;

/**
 * Changes the account password: the old password, the new one and its confirmation. The new
 * password follows the login rule (6 to 20 characters). After the server accepts the change the
 * saved login no longer holds, so the user is logged out to log in with the new password.
 */
public class JVModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private final int MIN_PWD_LENGTH = 6;
    private final int MAX_PWD_LENGTH = 20;

    private TopBarLayout mTopBarView;
    private EditText mOldPwdET, mNewPwdET, mConfirmPwdET;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_modify_pwd);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.modify_pwd, this);
        mTopBarView.setRightTextRes(R.string.save);

        mOldPwdET = (EditText) findViewById(R.id.et_old_pwd);
        mNewPwdET = (EditText) findViewById(R.id.et_new_pwd);
        mConfirmPwdET = (EditText) findViewById(R.id.et_confirm_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                modifyPwd();
                break;
            default:
                break;
        }
    }

    private void modifyPwd() {
        String oldPwd = mOldPwdET.getText().toString();
        String newPwd = mNewPwdET.getText().toString();
        String confirmPwd = mConfirmPwdET.getText().toString();

        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.show(this, R.string.password_null);
            return;
        }
        if (newPwd.length() < MIN_PWD_LENGTH || newPwd.length() > MAX_PWD_LENGTH) {
            ToastUtil.show(this, R.string.login_password_error);
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            ToastUtil.show(this, R.string.pwd_not_same);
            return;
        }

        String username = statusHashMap.get("username");
        createDialog("", false);
        WebApiImpl.getInstance().modifyPwd(oldPwd, newPwd, confirmPwd, username, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissDialog();
                ToastUtil.show(JVModifyPwdActivity.this, R.string.modify_pwd_success);
                doLogout(true);
            }

            @Override
            public void onError(RequestError error) {
                dismissDialog();
                ToastUtil.show(JVModifyPwdActivity.this, error.errmsg);
            }
        });
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }
}
