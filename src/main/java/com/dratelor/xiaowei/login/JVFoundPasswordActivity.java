package com.dratelor.xiaowei.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.RegularUtil;

/**
 * 找回密码: the account (mobile number or e-mail address, given by the login screen as
 * "username"), the code sent to it and the new password twice. After a successful reset the
 * account name is handed back to the login screen.
 */
public class JVFoundPasswordActivity extends BaseActivity {
	private static final int MIN_PWD_LENGTH = 6;
	private static final int MAX_PWD_LENGTH = 20;

	private EditText mAccount;
	private EditText mCode;
	private EditText mPassword;
	private EditText mConfirmPassword;
	private Button mCodeBtn;
	private CountDownTimer mCountDown;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_btn:
					finish();
					break;
				case R.id.found_password_code_button:
					sendCode();
					break;
				case R.id.found_password_button:
					resetPassword();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void initSettings() {
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_found_password);
		getTopBarView().setTopBar(R.drawable.icon_back, -1, R.string.found_password_title, mOnClickListener);
		mAccount = (EditText) findViewById(R.id.found_password_account_edittext);
		mCode = (EditText) findViewById(R.id.found_password_code_edittext);
		mPassword = (EditText) findViewById(R.id.found_password_new_edittext);
		mConfirmPassword = (EditText) findViewById(R.id.found_password_confirm_edittext);
		mCodeBtn = (Button) findViewById(R.id.found_password_code_button);
		mCodeBtn.setOnClickListener(mOnClickListener);
		Button resetBtn = (Button) findViewById(R.id.found_password_button);
		resetBtn.setOnClickListener(mOnClickListener);
		String username = getIntent().getStringExtra("username");
		if (username != null) {
			mAccount.setText(username);
		}
	}

	private String getAccount() {
		return mAccount.getText().toString().replaceAll("\\s", "");
	}

	/**
	 * @return true when the account is a mobile number or an e-mail address (else says why)
	 */
	private boolean checkAccount(String account) {
		if (account.isEmpty()) {
			ToastUtil.show(this, R.string.username_null);
			return false;
		}
		if (account.contains("@")) {
			if (!RegularUtil.isEmail(account)) {
				ToastUtil.show(this, R.string.register_email_input_error);
				return false;
			}
		} else if (!RegularUtil.isMobileSimple(account)) {
			ToastUtil.show(this, R.string.register_phone_input_error);
			return false;
		}
		return true;
	}

	private void sendCode() {
		final String account = getAccount();
		if (!checkAccount(account)) {
			return;
		}
		createDialog("", true);
		// the code goes only to an account that exists
		WebApiImpl.getInstance().isAccountExist(account, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				if ("true".equals(result.getString("isExist"))) {
					requestCode(account);
				} else {
					dismissDialog();
					ToastUtil.show(JVFoundPasswordActivity.this, R.string.lib_error_7);
				}
			}

			@Override
			public void onError(RequestError error) {
				dismissDialog();
				ToastUtil.show(JVFoundPasswordActivity.this, error.errmsg);
			}
		});
	}

	private void requestCode(String account) {
		WebApiImpl.getInstance().validateCode(account, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				dismissDialog();
				ToastUtil.show(JVFoundPasswordActivity.this, R.string.register_code_send_success);
				startCountDown();
			}

			@Override
			public void onError(RequestError error) {
				dismissDialog();
				ToastUtil.show(JVFoundPasswordActivity.this,
						error.errmsg + ":" + getString(R.string.register_code_send_error_fail));
			}
		});
	}

	private void startCountDown() {
		mCodeBtn.setEnabled(false);
		mCountDown = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mCodeBtn.setText(getString(R.string.send_validate_code) + "(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				mCodeBtn.setText(R.string.send_validate_code);
				mCodeBtn.setEnabled(true);
			}
		};
		mCountDown.start();
	}

	private void resetPassword() {
		final String account = getAccount();
		if (!checkAccount(account)) {
			return;
		}
		String code = mCode.getText().toString().trim();
		if (code.isEmpty()) {
			mCode.requestFocus();
			return;
		}
		String password = mPassword.getText().toString().replaceAll("\\s", "");
		String confirm = mConfirmPassword.getText().toString().replaceAll("\\s", "");
		if (password.isEmpty()) {
			ToastUtil.show(this, R.string.password_null);
			return;
		}
		if (password.length() < MIN_PWD_LENGTH || password.length() > MAX_PWD_LENGTH) {
			ToastUtil.show(this, R.string.login_password_error);
			return;
		}
		if (!password.equals(confirm)) {
			ToastUtil.show(this, R.string.pwd_not_same);
			return;
		}
		createDialog("", true);
		WebApiImpl.getInstance().forgetPwd(account, password, confirm, code, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				dismissDialog();
				ToastUtil.show(JVFoundPasswordActivity.this, R.string.found_password_success);
				statusHashMap.put("username", account);
				finish();
			}

			@Override
			public void onError(RequestError error) {
				dismissDialog();
				ToastUtil.show(JVFoundPasswordActivity.this, getString(R.string.found_password_failed) + ":" + error.errmsg);
			}
		});
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
		if (mCountDown != null) {
			mCountDown.cancel();
		}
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
