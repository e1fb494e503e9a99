/*
 * Device sharing home page: on each resume it requests the share list for the device id passed in
 * the intent, keeps the phone or mail of entries with nonzero permission in the static shareList,
 * and shows their count. The manage and invite rows open JVShareManageActivity or
 * JVShareInviteActivity with the same gid and nickName, but only after checking shareList, so
 * their behaviour depends on the last list response. freeMe clears the list and unbinds the views.
 */
package com.dratelor.xiaowei.share;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;

/**
 * 设备分享主页
 */
public class JVDevShareActivity extends BaseActivity {
    /**
     * Filled by the generated JVDevShareActivity$$ViewBinder when ButterKnife.bind runs in initUi.
     */
    @Bind(R.id.share_manage)
    LinearLayout mManage;

    @Bind(R.id.share_invite)
    LinearLayout mInvite;

    @Bind(R.id.share_count)
    TextView mCount;

    /**
     * Static, so it outlives this instance; null means no list has arrived yet, which the invite
     * click treats differently from an empty list.
     */
    public static ArrayList<String> shareList;

    // 设备id
    private String gid = "";
    private String nickName = "";

    @Override
    protected void initSettings() {
        // getStringExtra returns null for an absent extra, so gid and nickName can end up null
        // rather than keeping the empty default.
        if (getIntent() != null) {
            gid = getIntent().getStringExtra("gid");
            nickName = getIntent().getStringExtra("nickName");

            // The dialog opened here is closed by dismissDialog in shareListListener once the
            // request sent from onResume answers.
            createDialog("", true);
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.app_activity_device_share);

        // Must follow setContentView, because the binder looks up the views by id in the inflated
        // layout; the listener assignments below rely on the fields being non-null.
        ButterKnife.bind(this);

        getTopBarView().setTopBar(R.drawable.icon_back, 0, R.string.share_title,
                mListener);

        mManage.setOnClickListener(mListener);
        mInvite.setOnClickListener(mListener);

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void saveSettings() {

    }

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_btn:// 返回
                    JVDevShareActivity.this.finish();
                    break;
                case R.id.share_manage:// 管理
                    // Managing needs at least one shared user, except when AppConsts.DEBUG_STATE
                    // is set, which lets the manage page open with an empty or missing list.
                    if ((null == shareList || 0 == shareList.size())
                            && !AppConsts.DEBUG_STATE) {
                        ToastUtil.show(JVDevShareActivity.this,
                                R.string.no_share_user_device);
                        return;
                    }
                    Intent mange = new Intent(JVDevShareActivity.this,
                            JVShareManageActivity.class);
                    mange.putExtra("gid", gid);
                    mange.putExtra("nickName", nickName);
                    startActivity(mange);
                    break;
                case R.id.share_invite:// 邀请
                    // A null list means the share list has not loaded or was freed, so the tap is
                    // ignored without a message.
                    if (null == shareList) {
                        return;
                    }

                    // At most four users may share: with 3 entries the invite page opens, with 4
                    // the share_limit toast is shown instead.
                    if (shareList.size() >= 4) {
                        ToastUtil.show(JVDevShareActivity.this,
                                R.string.share_limit);
                        return;
                    }

                    Intent invite = new Intent(JVDevShareActivity.this,
                            JVShareInviteActivity.class);
                    invite.putExtra("gid", gid);
                    invite.putExtra("nickName", nickName);
                    startActivity(invite);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * 获得分享列表
     */
    private ResponseListener<JSONArray> shareListListener = new ResponseListener<JSONArray>() {

        @Override
        public void onSuccess(JSONArray obj) {
            MyLog.e("LOOOG_OTHERS", "obj = " + obj);

            // The response can arrive after the activity has begun finishing; returning early
            // avoids touching its views.
            if (JVDevShareActivity.this.isFinishing()) {
                return;
            }

            try {
                // The list is reused and cleared rather than replaced, so it holds only the latest
                // response.
                if (null == shareList) {
                    shareList = new ArrayList<String>();
                } else {
                    shareList.clear();
                }

                for (int i = 0; i < obj.size(); i++) {
                    JSONObject temp = obj.getJSONObject(i);
                    // Entries with permission 0 are skipped; for the rest a non-empty phone is
                    // kept, otherwise a non-empty mail, e.g. {permission:1, phone:"", mail:"x@y"}
                    // adds "x@y".
                    if (temp.getInteger("permission") != 0) {
                        String phone = temp.getString("phone");
                        if (phone != null && !phone.isEmpty()) {
                            shareList.add(phone);
                        } else {
                            String mail = temp.getString("mail");
                            if (!mail.isEmpty()) {
                                shareList.add(mail);
                            }
                        }
                    }
                }
                mCount.setText(getString(R.string.share_invited_count,
                        shareList.size()));

                // The dialog is dismissed on both the normal and the exception path, so a
                // malformed response still closes it.
                dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
                dismissDialog();

            }
        }

        @Override
        public void onError(RequestError error) {
            if (JVDevShareActivity.this.isFinishing()) {
                return;
            }

            dismissDialog();
            // With an error the text becomes the share_list_error string followed by ":" and
            // errmsg; with a null error only the base string is shown.
            String errorCodeMsg = error != null ? ":" + error.errmsg : "";
            String errorMsg = String.format("%s%s", getString(R.string.share_list_error), errorCodeMsg);
            ToastUtil.show(JVDevShareActivity.this, errorMsg);
        }
    };

    @Override
    protected void onResume() {
        // Requesting in onResume refreshes the list and count each time the page returns to the
        // foreground, for example after coming back from the manage or invite page.
        WebApiImpl.getInstance().getShareList(gid, shareListListener);
        super.onResume();
    }

    @Override
    protected void freeMe() {
        // Clearing and then nulling the static list drops the phones and mails it held once this
        // page is freed.
        if (shareList != null) {
            shareList.clear();
        }
        shareList = null;

        ButterKnife.unbind(this);
        dismissDialog();
    }
}
