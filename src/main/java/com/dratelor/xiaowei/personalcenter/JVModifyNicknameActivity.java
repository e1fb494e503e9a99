package com.dratelor.xiaowei.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVProfileEvent;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Changes the account's nickname. The field starts with the current nickname; save sends the new
 * one to the server, then tells the profile screens through JVProfileEvent(2) (which also stores
 * it in the local user JSON) and closes.
 */
public class JVModifyNicknameActivity extends BaseActivity implements View.OnClickListener {

    private TopBarLayout mTopBarView;
    private EditText mNicknameET;
    private String mOldNickname;

    @Override
    protected void initSettings() {
        JSONObject userJson = ((MainApplication) getApplication()).getLocalUserJson();
        mOldNickname = userJson == null ? "" : userJson.getString("nickName");
        if (mOldNickname == null) {
            mOldNickname = "";
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_modify_nickname);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.modify_nickname, this);
        mTopBarView.setRightTextRes(R.string.save);

        mNicknameET = (EditText) findViewById(R.id.et_nickname);
        mNicknameET.setText(mOldNickname);
        mNicknameET.setSelection(mNicknameET.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                saveNickname();
                break;
            default:
                break;
        }
    }

    private void saveNickname() {
        final String nickname = mNicknameET.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(this, R.string.nickname_null);
            return;
        }
        // Nothing changed: nothing to send.
        if (nickname.equals(mOldNickname)) {
            finish();
            return;
        }
        createDialog("", false);
        WebApiImpl.getInstance().modifyInfo(nickname, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissDialog();
                JVProfileEvent event = new JVProfileEvent(JVProfileEvent.EVENT_TAG_MODIFY_NICK);
                event.setNickName(nickname);
                EventBus.getDefault().post(event);
                ToastUtil.show(JVModifyNicknameActivity.this, R.string.modify_nickname_success);
                finish();
            }

            @Override
            public void onError(RequestError error) {
                dismissDialog();
                ToastUtil.show(JVModifyNicknameActivity.this, error.errmsg);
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
