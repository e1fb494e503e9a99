package com.dratelor.xiaowei.welcome;

import android.content.Intent;
import android.text.TextUtils;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.login.JVLoginActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.AccountServiceImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.setting.JVGestureActivity;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;

/**
 * 欢迎界面 (the launcher): with a saved login it logs in again and opens the device list, after
 * the gesture lock's pattern when one is set; without one, or when that login fails, it opens the
 * login screen.
 */
public class JVWelcomeActivity extends BaseActivity {

	private final ResponseListener<String> loginListener = new ResponseListener<String>() {
		@Override
		public void onSuccess(String result) {
			if (MySharedPreference.getBoolean("bool_set_gesture")) {
				Intent gesture = new Intent(JVWelcomeActivity.this, JVGestureActivity.class);
				gesture.putExtra("mode", JVGestureActivity.MODE_GESTURE_MATCH);
				gesture.putExtra("canBack", false);
				startActivityForResult(gesture, SelfConsts.ACTIVITY_REQUEST_GESTURE);
				return;
			}
			startActivity(new Intent(JVWelcomeActivity.this, JVMainActivity.class));
			finish();
		}

		@Override
		public void onError(RequestError error) {
			MyLog.e(TAG, "auto login failed: " + error);
			toLogin();
		}
	};

	@Override
	protected int getTitleLayout() {
		return -1;
	}

	@Override
	protected void initSettings() {
		AppConsts.CURRENT_LAN = ConfigUtil.getLanguage(this);
		MyLog.init(AppConsts.LOG_PATH);
		MyLog.enableFile(AppConsts.DEBUG_STATE);
		MyLog.enableLogcat(AppConsts.DEBUG_STATE);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_welcome);

		String username = MySharedPreference.getString("username");
		String password = MySharedPreference.getString("password");
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			toLogin();
			return;
		}
		statusHashMap.put("username", username);
		statusHashMap.put("password", password);
		AccountServiceImpl.getInstance().login(username, password, loginListener);
	}

	/**
	 * The gesture lock's answer: the device list on a match; too many wrong patterns lead to the
	 * login screen, and its "log in" link has opened that screen itself.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != SelfConsts.ACTIVITY_REQUEST_GESTURE) {
			return;
		}
		int result = data == null ? 0 : data.getIntExtra("data", 0);
		if (result == JVGestureActivity.RESULT_MATCH_OK) {
			startActivity(new Intent(this, JVMainActivity.class));
			finish();
		} else if (result == JVGestureActivity.RESULT_MATCH_ERROR) {
			toLogin();
		} else {
			finish();
		}
	}

	private void toLogin() {
		startActivity(new Intent(this, JVLoginActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		// the start cannot be stepped back from
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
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
}
