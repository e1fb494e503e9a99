/*
 * Collects a feedback message and a contact from the user and submits them through
 * WebApiImpl.doFeedback, along with the logged-in account, app version, network type and region.
 * Two text watchers check the inputs as they are typed. The content watcher trims text so its
 * weighted length stays within MAX_COUNT and refreshes the remaining-count label, and the contact
 * watcher strips a fixed set of characters. The top bar's right button calls sendFeedBack, which
 * validates before the request: content non-empty, contact non-empty, then contact shaped like a
 * phone number, e-mail or 4–12 digit account. A long press on the group label opens that group's
 * card in an external app.
 */
package com.dratelor.xiaowei.aboutus;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.AppUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.NetWorkUtil;
import com.dratelor.xiaowei.utils.RegularUtil;

import java.util.Locale;

public class JVFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText mContent, mContact;
    private TextView mCount;
    private TextView qqGroup;
    /**
     * Limit on the weighted length from calculateLength, not on the char count: 140 allows up to
     * 280 ASCII characters, or 140 characters outside that range.
     */
    private final int MAX_COUNT = 140;
    private final String EMPTY = "";

    private TopBarLayout mTopBarView;
    /**
     * Group number filled from resources in initSettings and inserted into the deep link built by
     * copy().
     */
    private String QQnum;

    @Override
    protected void initSettings() {
        QQnum = getString(R.string.feedback_QQ_num);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_feedback);
        mTopBarView = getTopBarView();
        // Passing this activity as the listener is what routes the top bar's left button, right
        // button and title taps into onClick below.
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.app_feedback, this);
        mTopBarView.setRightTextRes(R.string.send);

        mContent = (EditText) findViewById(R.id.et_content);
        mContact = (EditText) findViewById(R.id.et_contact);
        mCount = (TextView) findViewById(R.id.tv_count);

        qqGroup = (TextView) findViewById(R.id.tv_group);
        qqGroup.setText(getString(R.string.feedback_QQ_group, getString(R.string.feedback_QQ_num)));

        qqGroup.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copy();
                // Returning true consumes the long press, so it does not also count as a regular
                // click.
                return true;
            }
        });

        mContact.addTextChangedListener(mContactTextWatcher);
        mContent.addTextChangedListener(mContentTextWatcher);
        // Puts the cursor at the end of any existing text and shows the starting remaining count
        // before the user types.
        mContent.setSelection(mContent.length());
        setLeftCount();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_title:
                // The title tap opens a store chooser for this package only when the debug flag is
                // set; otherwise the tap does nothing.
                if (AppConsts.DEBUG_STATE) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getString(R.string.app_store_rate)));
                }
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                sendFeedBack();
                break;
        }
    }

    /**
     * 在 QQ 中打开 QQ群资料卡
     */
    private void copy() {
        // The group number goes into the uin parameter of a card-display deep link handled by an
        // external app.
        String url = String.format("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=%s&card_type=group&source=external", QQnum);
        MyLog.e("LOOOG_OTHERS", getLocalClassName() + "--QQ link :" + url);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignore) {
            ToastUtil.show(this, getString(R.string.feedback_QQ_noapp));
        }
    }

    private void sendFeedBack() {
        String contact = mContact.getText().toString();
        String content = mContent.getText().toString();
        MyLog.e("LOOOG_ABOUT_US", getLocalClassName() + "--content:" + content);

        // Checks run in order and each failure returns early, so the request is sent only after
        // every check passes.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(this, R.string.error_feedback_not_empty);
            return;
        }

        if (TextUtils.isEmpty(contact)) {
            new CustomDialog.Builder(this)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.error_contact_not_empty)
                    .setPositiveButton(R.string.error_contact_back_input, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mContact.requestFocus();
                            dialog.dismiss();
                        }
                    })
                    .create().show();
            return;
        }

        boolean isPhoneNumber = RegularUtil.isMatch("^1[3|4|5|7|8]\\d{9}$", contact);
        boolean isEMailbox = RegularUtil.isMatch("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$", contact);
        boolean isAccount = RegularUtil.isMatch("^\\d{4,12}$", contact);
        // The contact is accepted if any one pattern matches; "12" or "abc" match none and stop
        // here.
        if (!isPhoneNumber && !isEMailbox && !isAccount) {
            ToastUtil.show(this, getString(R.string.error_contact_not_valid));
            return;
        }
        String username = "";
        JSONObject json = ((MainApplication) getApplication()).getLocalUserJson();
        // The account name is the stored phone, falling back to the stored mail; it stays an empty
        // string when the local user JSON is empty.
        if (!json.isEmpty()) {
            username = json.getString("phone");// login username is phone or mail
            if (TextUtils.isEmpty(username)) {
                username = json.getString("mail");
            }
        }
        String appVersion = AppUtil.getVersionName(this);
        String network = NetWorkUtil.getCurrentNetworkType();
        String region = ConfigUtil.getRegion();
        WebApiImpl.getInstance().doFeedback(content, contact, username, appVersion,
                network, region,
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Log.e("doFeedback", "onSuccess: " + jsonObject);
                        ToastUtil.show(JVFeedbackActivity.this, R.string.feedback_send_success);
                        // Clearing the fields is posted to the UI thread. Emptying mContent fires
                        // the content watcher, which resets the label to the full 140.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mContent.setText(EMPTY);
                                mContact.setText(EMPTY);
                            }
                        });
                    }

                    @Override
                    public void onError(RequestError error) {
                        MyLog.e("LOOOG_ABOUT_US", error.errmsg);
                        // The server's error text is appended directly to the localized failure
                        // message.
                        ToastUtil.show(JVFeedbackActivity.this, getString(R.string.feedback_send_failed) + error.errmsg);
                    }
                });
    }

    private TextWatcher mContentTextWatcher = new TextWatcher() {
        // Cursor positions saved at the start of each change; the trim loop moves them back one
        // step for each character it deletes.
        private int editStart, editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mContent.getSelectionStart();
            editEnd = mContent.getSelectionEnd();

            // The watcher is detached while it edits s, so its own deletions do not re-enter
            // afterTextChanged.
            mContent.removeTextChangedListener(mContentTextWatcher);
            // Each pass deletes the character just before the cursor, so overflowing input is
            // trimmed back from the insertion point. For example, typing one ASCII char after 280
            // gives 281 × 0.5 = 140.5, which rounds to 141, and one deletion brings it back to
            // 140.
            while (calculateLength(s.toString()) > MAX_COUNT) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // Leaves the cursor where the deleted run began, then reattaches the watcher and
            // refreshes the remaining count.
            mContent.setSelection(editStart);
            mContent.addTextChangedListener(mContentTextWatcher);
            setLeftCount();
        }
    };

    private TextWatcher mContactTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String editable = mContact.getText().toString();
            // Removes every character matched by the class, replacing each with the empty string.
            String str = RegularUtil.getReplaceAll("[`~!#$%^&*()+=|{}':;',\\[\\]<>/?~\uff01#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]", editable, EMPTY);
            // setText re-enters this callback, so it is called only when something was stripped;
            // on the second pass the text is unchanged and the recursion stops.
            if (!editable.equals(str)) {
                mContact.setText(str);
            }
            // Moves the cursor to the end, because replacing the text would otherwise leave it at
            // the start.
            mContact.setSelection(mContact.length());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 计算内容的字数，ASCII 字符算半个字
     *
     * @param c content
     * @return count
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            // Characters with codes 1–126 add 0.5 each, while code 0 and every code from 127
            // upward add a full 1.
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len += 1;
            }
        }
        // Math.round rounds halves up; for example, "a" plus one full-width character gives 0.5 +
        // 1 = 1.5, which counts as 2.
        return Math.round(len);
    }

    /**
     * 获取用户输入的反馈内容字数
     *
     * @return input count
     */
    private long getInputCount() {
        return calculateLength(mContent.getText().toString());
    }

    private void setLeftCount() {
        //显示剩余可输入字数
        mCount.setText(String.format(Locale.CHINA, getString(R.string.feedback_content_remain), String.valueOf(MAX_COUNT - getInputCount())));
    }
}
