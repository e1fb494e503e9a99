/*
 * Shows how to check the device's light state and offers two ways forward: scanning the QR code,
 * or Wi-Fi setup in the baby-device flow. The screen is set up in onWindowFocusChanged, which
 * colours part of the tip, wires both buttons and starts the looping shake animation. The top
 * bar's back button only closes the screen.
 */
package com.dratelor.xiaowei.adddevice;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import barcode.zxing.activity.CaptureActivity;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

public class JVSelectNetStateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Add-way codes sent to JVAddWifiDeviceAcitivity as the deviceType extra; this screen sends
     * only ADD_DEVICE_BY_BABY.
     */
    public static final int ADD_DEVICE_BY_NET = 0;
    public static final int ADD_DEVICE_BY_WIFI = 1;
    public static final int ADD_DEVICE_BY_BABY = 2;
    public static final int ADD_DEVICE_BY_QR = 3;
    private TopBarLayout topBarLayout;

    @Override
    protected void initSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_select_net_state);
        topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            // This activity handles the top bar's clicks, so its left button reaches onClick
            // below.
            topBarLayout.setTopBar(R.drawable.icon_back, -1, R.string.add_dev_net_state_baby, this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView redImg = (ImageView) findViewById(R.id.add_device_down);
        Button upBtn = (Button) findViewById(R.id.add_device_btn_up);
        Button downBtn = (Button) findViewById(R.id.add_device_btn_down);
        final TextView blueTip = (TextView) findViewById(R.id.add_device_tip_blue);
        String msg = blueTip.getText().toString();
        String colorMsg = getString(R.string.add_dev_baby_bluelight);
        // The tip text must contain the blue-light phrase, because indexOf gives -1 otherwise and
        // setSpan rejects a negative start. Example: a 4-character phrase starting at index 10
        // colours indexes 10 to 13.
        int start = msg.indexOf(getString(R.string.add_dev_baby_bluelight));
        // Built from the plain string, so a span set on an earlier focus change is dropped rather
        // than stacked.
        SpannableStringBuilder style = new SpannableStringBuilder(blueTip.getText().toString());
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.add_device_blue)), start,
                start + colorMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        blueTip.setText(style);
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JVSelectNetStateActivity.this, CaptureActivity.class);
                intent.putExtra("addWay", 0); // 0表示未配网扫描
                startActivity(intent);
                setResult(1);
                finish();
            }
        });
        // This drawable must be an AnimationDrawable for the cast below to succeed.
        redImg.setImageResource(R.drawable.add_device_red_shake);
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JVSelectNetStateActivity.this, JVAddWifiDeviceAcitivity.class);
                // Tells the Wi-Fi screen to run the baby-device flow.
                intent.putExtra("deviceType", ADD_DEVICE_BY_BABY);
                startActivity(intent);
                setResult(1);
                finish();
            }
        });
        AnimationDrawable animationDrawable = (AnimationDrawable) redImg.getDrawable();
        animationDrawable.setOneShot(false);
        // Stopping first makes start restart the loop, since start does nothing while the
        // animation is already running.
        animationDrawable.stop();
        animationDrawable.start();
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void saveSettings() {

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;

            default:
                break;
        }
    }
}
