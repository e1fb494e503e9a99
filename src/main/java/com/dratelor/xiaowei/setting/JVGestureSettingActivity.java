/*
 * Shows the gesture-lock settings, built on two preferences: "gesture_local" holds the recorded
 * pattern, and "bool_set_gesture" says whether the lock is on. The set/reset row starts
 * JVGestureActivity in record mode (request 1) when no pattern is stored, or in reset mode
 * (request 2) otherwise. The switch turns the lock on only if a pattern exists, and turns it off
 * only after a successful match (request 3). onResume rebuilds the row and the switch from the
 * preferences, so changes show on return.
 */
package com.dratelor.xiaowei.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.AnalysisUtil;

public class JVGestureSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private TopBarLayout mTopBarView;
	private RelativeLayout rlGestureSwitch;
	/**
	 * Whether the lock is on, read from "bool_set_gesture" in onResume and set when the switch
	 * enables it.
	 */
	private boolean isGestureSet;
	private CheckBox ckGesture;
	private TextView tvGesture;
	/**
	 * Whether a pattern is stored.
	 */
	private boolean gestureSet;

	@Override
	protected void initSettings() {

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_gesture_setting);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1,
				R.string.tips_gesture_setting_title, this);
		rlGestureSwitch = (RelativeLayout) findViewById(R.id.rlyt_gesture_switch);
		ckGesture = (CheckBox) findViewById(R.id.ck_gesture_switch);
		tvGesture = (TextView) findViewById(R.id.tv_gesture_status);
		rlGestureSwitch.setOnClickListener(this);
		ckGesture.setOnClickListener(this);
		findViewById(R.id.rlyt_gesture_set).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.rlyt_gesture_set:
			AnalysisUtil.analysisClickEvent(this, "GestureSetting",
					"GestureSetting");
			// Rechecked at click time rather than relying on the value read in onResume.
			gestureSet = !TextUtils.isEmpty(MySharedPreference
					.getString("gesture_local"));
			Intent intent = new Intent(this, JVGestureActivity.class);
			intent.putExtra("mode", gestureSet ? JVGestureActivity.MODE_GESTURE_RESET
					: JVGestureActivity.MODE_GESTURE_RECORD);
			intent.putExtra("title", gestureSet ? getString(R.string.tips_gesture_reset)
					: getString(R.string.tips_gesture_set));
			if (gestureSet) {
				startActivityForResult(intent, 2);
			} else {
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.ck_gesture_switch:
			// Turning the lock off needs a successful match; the preferences are cleared in
			// onActivityResult only for RESULT_MATCH_OK.
			if (isGestureSet) {
				Intent intent1 = new Intent();
				intent1.setClass(this, JVGestureActivity.class);
				intent1.putExtra("mode", JVGestureActivity.MODE_GESTURE_MATCH);
				startActivityForResult(intent1, 3);
			} else {
				if (TextUtils.isEmpty(MySharedPreference
						.getString("gesture_local"))) {
					ToastUtil.show(this,
							getString(R.string.tips_gesture_set_toast));
					// The CheckBox has already toggled itself on click, so it is unchecked again
					// when there is no pattern to enable.
					ckGesture.setChecked(false);
				} else {
					MySharedPreference.putBoolean(
							"bool_set_gesture", true);
					isGestureSet = true;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		isGestureSet = MySharedPreference
				.getBoolean("bool_set_gesture");
		gestureSet = !TextUtils.isEmpty(MySharedPreference
				.getString("gesture_local"));
		// The switch row appears only when a pattern is stored and the lock is on.
		if (gestureSet && isGestureSet) {
			rlGestureSwitch.setVisibility(View.VISIBLE);
			tvGesture.setText(getString(R.string.tips_gesture_reset));
		} else {
			rlGestureSwitch.setVisibility(View.GONE);
			tvGesture.setText(getString(R.string.tips_gesture_setting));
		}
		// Also puts the switch back after a cancelled or failed match, since neither changes
		// "bool_set_gesture".
		ckGesture.setChecked(isGestureSet);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A completed first recording turns the lock on.
			case 1: {
				MySharedPreference.putBoolean("bool_set_gesture",
						true);
				ckGesture.setChecked(true);
				break;
			}
			case 2: {
				try {
					data.getIntExtra("data", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 3: {
				int result = 0;
				// A null data Intent is caught here; result stays 0 and nothing is cleared.
				try {
					result = data.getIntExtra("data", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Disabling the lock also removes the stored pattern, so turning it on again needs
				// a new recording.
				if (result == JVGestureActivity.RESULT_MATCH_OK) {
					MySharedPreference.putBoolean(
							"bool_set_gesture", false);
					MySharedPreference.putString(
							"gesture_local", "");
				}
				break;
			}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void freeMe() {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onNotify(int what, int arg0, int arg1, Object arg2) {
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void doWhenHome() {
	}
}
