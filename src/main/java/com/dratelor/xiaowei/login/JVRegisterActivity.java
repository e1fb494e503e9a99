package com.dratelor.xiaowei.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.RegularUtil;

/**
 * 注册: a mobile number or e-mail address, the code sent to it, and a password. After a
 * successful registration the account name is handed back to the login screen.
 */
public class JVRegisterActivity extends BaseActivity {
	private static final int MIN_PWD_LENGTH = 6;
	private static final int MAX_PWD_LENGTH = 20;

	private EditText mAccount;
	private EditText mCode;
	private EditText mPassword;
	private Button mCodeBtn;
	private CountDownTimer mCountDown;

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_btn:
					finish();
					break;
				case R.id.register_code_button:
					sendCode();
					break;
				case R.id.register_button:
					register();
					break;
				case R.id.register_agreement:
					startActivity(new Intent(JVRegisterActivity.this, JVRegiserSignActivity.class));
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
		setContentView(R.layout.activity_register);
		getTopBarView().setTopBar(R.drawable.icon_back, -1, R.string.register_title, mOnClickListener);
		mAccount = (EditText) findViewById(R.id.register_account_edittext);
		mCode = (EditText) findViewById(R.id.register_code_edittext);
		mPassword = (EditText) findViewById(R.id.register_password_edittext);
		mCodeBtn = (Button) findViewById(R.id.register_code_button);
		mCodeBtn.setOnClickListener(mOnClickListener);
		Button registerBtn = (Button) findViewById(R.id.register_button);
		registerBtn.setOnClickListener(mOnClickListener);
		TextView agreement = (TextView) findViewById(R.id.register_agreement);
		agreement.setOnClickListener(mOnClickListener);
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
		// the code goes only to an account name nobody has yet
		WebApiImpl.getInstance().isAccountExist(account, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				if ("false".equals(result.getString("isExist"))) {
					requestCode(account);
				} else {
					dismissDialog();
					ToastUtil.show(JVRegisterActivity.this, R.string.register_account_exist);
				}
			}

			@Override
			public void onError(RequestError error) {
				dismissDialog();
				ToastUtil.show(JVRegisterActivity.this, error.errmsg);
			}
		});
	}

	private void requestCode(String account) {
		WebApiImpl.getInstance().validateCode(account, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				dismissDialog();
				ToastUtil.show(JVRegisterActivity.this, R.string.register_code_send_success);
				startCountDown();
			}

			@Override
			public void onError(RequestError error) {
				dismissDialog();
				ToastUtil.show(JVRegisterActivity.this,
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

	private void register() {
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
		if (password.isEmpty()) {
			ToastUtil.show(this, R.string.password_null);
			return;
		}
		if (password.length() < MIN_PWD_LENGTH || password.length() > MAX_PWD_LENGTH) {
			ToastUtil.show(this, R.string.login_password_error);
			return;
		}
		createDialog("", true);
		WebApiImpl.getInstance().register(account, password, code, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				dismissDialog();
				ToastUtil.show(JVRegisterActivity.this, R.string.register_success);
				statusHashMap.put("username", account);
				finish();
			}

			@Override
			public void onError(RequestError error) {
				dismissDialog();
				ToastUtil.show(JVRegisterActivity.this, getString(R.string.register_failed) + ":" + error.errmsg);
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
