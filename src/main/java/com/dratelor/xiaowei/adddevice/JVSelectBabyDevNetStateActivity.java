/*
 * Guides setup of a baby-monitor device: it highlights a phrase in a tip, animates an arrow and
 * offers two buttons. The upper button opens the QR scanner with addWay 0, and the lower one opens
 * Wi-Fi setup with deviceType 2. Both set result 1 and finish. The wiring is done in
 * onWindowFocusChanged, after the window has focus, not in initUi.
 */
package com.dratelor.xiaowei.adddevice;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import barcode.zxing.activity.CaptureActivity;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

/**
 * Describe:宝视通与其他猫眼的配置差异
 *
 */
public class JVSelectBabyDevNetStateActivity extends BaseActivity implements View.OnClickListener{

    public static final int ADD_DEVICE_BY_NET = 0;
    public static final int ADD_DEVICE_BY_WIFI = 1;
    public static final int ADD_DEVICE_BY_BABY = 2;
    public static final int ADD_DEVICE_BY_QR = 3;
    private TopBarLayout topBarLayout;

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void initSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_select_net_state);
        topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            // This activity is passed as the top bar listener, so its left button reaches onClick
            // and finishes.
            topBarLayout.setTopBar(R.drawable.icon_back, -1, R.string.add_dev_net_state_baby, this);
        }

    }

    /**
     * 界面加载完毕执行动画
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView arrow = (ImageView) findViewById(R.id.add_device_down);
        Button  btn_y= (Button) findViewById(R.id.add_device_btn_up);
        Button  btn_b= (Button) findViewById(R.id.add_device_btn_down);
        TextView tv_blue= (TextView) findViewById(R.id.add_device_tip_blue);
        String  blue_string= tv_blue.getText().toString();
        String  real_blue_string= getString(R.string.add_dev_baby_bluelight);
        // Precondition: the tip text must contain the blue-light phrase. A missing phrase gives -1
        // here, and setSpan then throws.
        int  startIndex = blue_string.indexOf(getString(R.string.add_dev_baby_bluelight));

        // Built from plain text, so each run replaces any earlier span instead of stacking on it.
        SpannableStringBuilder builder = new SpannableStringBuilder(tv_blue.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.add_device_blue));
        builder.setSpan(redSpan, startIndex, real_blue_string.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_blue.setText(builder);

        btn_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 通过扫描二维码获取
                Intent intent = new Intent(JVSelectBabyDevNetStateActivity.this,CaptureActivity.class);
                intent.putExtra("addWay", 0);
                startActivity(intent);
                setResult(1);
                finish();
            }
        });
        arrow.setImageResource(R.drawable.add_device_red_shake);

        btn_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(JVSelectBabyDevNetStateActivity.this, JVAddWifiDeviceActivity.class);
                // deviceType 2 marks this Wi-Fi setup as the baby-monitor flow.
                intent2.putExtra("deviceType", 2);
                startActivity(intent2);
                setResult(1);
                finish();
            }
        });
        AnimationDrawable animationDrawable = (AnimationDrawable) arrow.getDrawable();
        // Loops without end. stop comes before start because start does nothing on a running
        // animation, so this pair restarts it from the first frame.
        animationDrawable.setOneShot(false);
        animationDrawable.stop();
        animationDrawable.start();

        super.onWindowFocusChanged(hasFocus);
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

    @Override
    public void onClick(View view) {

        // Only the top bar's left button is handled here; the two add buttons have their own
        // listeners.
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;

        }

    }
}
