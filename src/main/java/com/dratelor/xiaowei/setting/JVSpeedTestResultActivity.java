/*
 * Shows the result of a speed test passed in as the "speed" intent extra, printed to two decimals
 * with a Mbps suffix. initSettings reads the value and initUi renders it, so the field must be
 * filled before initUi runs. Below 2 Mbps the screen switches to a low-signal icon, the not-ok tip
 * and red text; otherwise only the ok tip is set. Both the top-bar left button and the finish
 * button close the screen.
 */
package com.dratelor.xiaowei.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

import java.text.DecimalFormat;

public class JVSpeedTestResultActivity extends BaseActivity implements
		View.OnClickListener {

	private TopBarLayout mTopBarView;
	private TextView speed_test_tips_ok;
	private Button speedtest_start;
	/**
	 * Boxed, so comparing or formatting it while still null throws NullPointerException.
	 */
	private Double speed;

	@Override
	protected void initUi() {

		setContentView(R.layout.activity_speedtest_result);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, -1, this);

		speedtest_start = (Button) findViewById(R.id.speedtest_finish);
		speedtest_start.setOnClickListener(this);
		TextView speed_tv = (TextView) findViewById(R.id.speedtest_myspeed);
		speed_tv.setText(roundByScale(speed, 2) + "Mbps");
		speed_test_tips_ok = (TextView) findViewById(R.id.speedtest_tip);
		// Exactly 2.0 counts as acceptable; for example 1.5 shows "1.50Mbps" in red with the low
		// icon.
		if (speed < 2) {
			ImageView wifi_icon = (ImageView) findViewById(R.id.speedtest_wifi_icon);
			wifi_icon.setImageResource(R.drawable.speedtest_wifi_icon_low);
			speed_test_tips_ok.setText(getResources().getString(
					R.string.speed_test_tips_notok));
			TextView speed_tv1 = (TextView) findViewById(R.id.speedtest_myspeed);
			speed_tv1.setTextColor(getResources().getColor(R.color.red_low));
		} else {
			speed_test_tips_ok.setText(getResources().getString(
					R.string.speed_test_tips_ok));
		}
	}

	/**
	 * Builds a DecimalFormat pattern of one integer zero plus scale fraction zeros: scale 2 gives
	 * "0.00", so 3.14159 becomes "3.14" and 12 becomes "12.00"; scale 0 gives "0", a whole number.
	 */
	String roundByScale(Double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The   scale   must   be   a   positive   integer   or   zero");
		}
		String r = "";
		if (scale == 0) {
			r = "0";
		} else {
			r = "0.";
			for (int i = 0; i < scale; i++) {
				r += "0";
			}
		}

		return new DecimalFormat(r).format(v);
	}

	@Override
	protected void initSettings() {
		// Bundle.getDouble returns 0.0 when the key is absent, which the screen would then show as
		// a low speed.
		speed = getIntent().getExtras().getDouble("speed");
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.left_btn:
			finish();
			break;
		case R.id.speedtest_finish:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onNotify(int windowId, int what, int arg1, Object obj) {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	protected void doWhenHome() {
		// do nothing
	}

	@Override
	protected void freeMe() {
	}

}
