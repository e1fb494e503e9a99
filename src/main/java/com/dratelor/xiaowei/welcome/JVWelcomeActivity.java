package com.dratelor.xiaowei.welcome;

import android.content.Intent;
import android.text.TextUtils;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.login.JVLoginActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.AccountServiceImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;

/**
 * 欢迎界面 (the launcher): with a saved login it logs in again and opens the device list;
 * without one, or when that login fails, it opens the login screen.
 */
public class JVWelcomeActivity extends BaseActivity {

	private final ResponseListener<String> loginListener = new ResponseListener<String>() {
		@Override
		public void onSuccess(String result) {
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
