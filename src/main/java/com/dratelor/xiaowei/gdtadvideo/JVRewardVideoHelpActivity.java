/*
 * Help screen for the cloud free-task feature, reached from a device settings flow. initSettings
 * reads devFullNo from the launching intent and stores a preference flag. initUi builds a
 * white-on-dark top bar and sends both the back button and the go-to-task button to one click
 * listener. Go-to-task returns the launching intent, retargeted at JVDeviceAlarmSettingActivity,
 * with result code 0x1422 and closes the screen; back closes it without setting a result. onNotify
 * repacks events into handler messages, and onHandler returns to the main screen when the device
 * connection drops.
 */
package com.dratelor.xiaowei.gdtadvideo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.JVDeviceAlarmSettingActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

/**
 * 激励广告帮助
 *
 */
public class JVRewardVideoHelpActivity extends BaseActivity {

    private TopBarLayout mTopBarView;
    private Button gotoTaskBtn;
    private String devFullNo;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    backMethod();
                    break;
                case R.id.goto_task_button:
                    // The launching intent is reused, so its extras, including devFullNo, go back
                    // to the caller along with result code 0x1422.
                    Intent intent = getIntent();
                    intent.setClass(JVRewardVideoHelpActivity.this, JVDeviceAlarmSettingActivity.class);
                    setResult(0x1422, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initSettings() {
        devFullNo = getIntent().getStringExtra("devFullNo");
        // Stores true under cloud_ad_free_help each time this screen starts.
        MySharedPreference.putBoolean("cloud_ad_free_help", true);
    }

    @Override
    public void onBackPressed() {
        // backMethod calls finish first, and super then runs the default back handling.
        backMethod();
        super.onBackPressed();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_reward_video_help);

         /* 顶部状态条 */
        mTopBarView = getTopBarView();
        // 顶部栏属性
        mTopBarView.setTopBar(R.drawable.icon_back_white, -1, R.string.cloud_free_task, mOnClickListener);
        mTopBarView.findViewById(R.id.topbar_content_layout).setBackgroundColor(getResources().getColor(R.color.devset_black1));
        ((TextView) mTopBarView.findViewById(R.id.center_title)).setTextColor(getResources().getColor(R.color.white));

        gotoTaskBtn = (Button) findViewById(R.id.goto_task_button);
        gotoTaskBtn.setOnClickListener(mOnClickListener);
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
    public void onNotify(int arg0, int arg1, int arg2, Object arg3) {
        // The event's fields are packed into a Message on the activity's handler, so onHandler
        // processes them later instead of inside this call.
        this.handler.sendMessage(handler.obtainMessage(arg0, arg1, arg2, arg3));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object arg3) {
        switch (what) {
            // 连接状态变化
            case 161: {
                // The shared helper handles the connection change and returns whether the device
                // is still connected. False pops every activity except JVMainActivity.
                boolean connecting = CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, arg3, null,
                        true, null);
                if (!connecting) {
                    // 连接断开，返回主界面
                    MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Only finishes the activity. No setResult call comes before it, so the caller gets the
     * default result instead of 0x1422.
     */
    private void backMethod() {
        finish();
    }

}
