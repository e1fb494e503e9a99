package com.dratelor.xiaowei.aboutus;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.common.utils.AppUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

/**
 * About screen: the app version, a manual check for an app update (the same check the device
 * list runs on its own, but telling "already newest" or the failure) and the way to feedback.
 */
public class JVAboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TopBarLayout mTopBarView;
    private TextView mVersionTV;
    private LinearLayout mCheckUpdateLayout, mFeedbackLayout;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_about_us);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.about_us, this);

        mVersionTV = (TextView) findViewById(R.id.tv_version);
        mCheckUpdateLayout = (LinearLayout) findViewById(R.id.rlyt_check_update);
        mFeedbackLayout = (LinearLayout) findViewById(R.id.rlyt_feedback);

        mVersionTV.setText(getString(R.string.version) + ":" + AppUtil.getVersionName(this));
        mCheckUpdateLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.rlyt_check_update:
                checkApkUpdate(false);
                break;
            case R.id.rlyt_feedback:
                startActivity(new Intent(JVAboutUsActivity.this, JVFeedbackActivity.class));
                break;
            default:
                break;
        }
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
