/*
 * Activity showing the rights rule page. It sets a fixed layout and a top bar with a back button
 * and the rule title. Only the back button is handled, and the other BaseActivity hooks are left
 * empty.
 */
package com.dratelor.xiaowei.cloudstorage;

import android.view.View;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

/**
 * 权益规则页面
 */
public class JVRightsRuleActivity extends BaseActivity implements View.OnClickListener {

    private TopBarLayout mTopBarView;

    @Override
    protected void initUi() {

        setContentView(R.layout.activity_rights_rule);
        mTopBarView = getTopBarView();
        // Passes -1 for the right icon, and onClick handles only left_btn.
        mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.rights_rule_title, this);
    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void initSettings() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onClick(View v) {

        // The back button simply returns to the previous screen.
        if (v.getId() == R.id.left_btn) {
            onBackPressed();
        }
    }
}
