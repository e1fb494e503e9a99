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
 * What the register and found-password screens share: the account (mobile number or e-mail
 * address), the code sent to it and the password (with its confirmation where the screen has
 * one). After a successful submit the account name is handed back to the login screen.
 */
public abstract class JVAccountCodeActivity extends BaseActivity {
	private static final int MIN_PWD_LENGTH = 6;
	private static final int MAX_PWD_LENGTH = 20;

	/** the server's isExist answer under which the code is sent */
	private final String mCodeWhenExist;
	/** shown when the code is not sent */
	private final int mNoCodeRes;

	protected EditText mAccount;
	private EditText mCode;
	private EditText mPassword;
	private EditText mConfirmPassword;
	private Button mCodeBtn;
	private Button mSubmitBtn;
	private CountDownTimer mCountDown;

	protected final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.left_btn) {
				finish();
			} else if (v == mCodeBtn) {
				sendCode();
			} else if (v == mSubmitBtn) {
				submit();
			}
		}
	};

	/**
	 * @param codeWhenExist "true": the code goes only to an account that exists; "false": only to
	 *                      an account name nobody has yet
	 * @param noCodeRes     what is shown when the code is not sent
	 */
	protected JVAccountCodeActivity(String codeWhenExist, int noCodeRes) {
		mCodeWhenExist = codeWhenExist;
		mNoCodeRes = noCodeRes;
	}

	/**
	 * Finds the shared views of the layout set and hooks up its code and submit buttons.
	 *
	 * @param confirmId the confirmation field, 0 when the screen has none
	 */
	protected void initCodeViews(int accountId, int codeId, int passwordId, int confirmId,
			int codeBtnId, int submitBtnId) {
		mAccount = (EditText) findViewById(accountId);
		mCode = (EditText) findViewById(codeId);
		mPassword = (EditText) findViewById(passwordId);
		if (confirmId != 0) {
			mConfirmPassword = (EditText) findViewById(confirmId);
		}
		mCodeBtn = (Button) findViewById(codeBtnId);
		mCodeBtn.setOnClickListener(mOnClickListener);
		mSubmitBtn = (Button) findViewById(submitBtnId);
		mSubmitBtn.setOnClickListener(mOnClickListener);
	}

	/**
	 * Sends the checked fields to the server (the dialog is up), answering to
	 * {@link #submitListener}. confirm equals password on a screen without confirmation.
	 */
	protected abstract void submit(String account, String password, String confirm, String code);

	@Override
	protected void initSettings() {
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
		WebApiImpl.getInstance().isAccountExist(account, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				if (mCodeWhenExist.equals(result.getString("isExist"))) {
					requestCode(account);
				} else {
					dismissDialog();
					ToastUtil.show(JVAccountCodeActivity.this, mNoCodeRes);
				}
			}

			@Override
			public void onError(RequestError error) {
				dismissDialog();
				ToastUtil.show(JVAccountCodeActivity.this, error.errmsg);
			}
		});
	}

	private void requestCode(String account) {
		WebApiImpl.getInstance().validateCode(account, new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				dismissDialog();
				ToastUtil.show(JVAccountCodeActivity.this, R.string.register_code_send_success);
				startCountDown();
			}

			@Override
			public void onError(RequestError error) {
				dismissDialog();
				ToastUtil.show(JVAccountCodeActivity.this,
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

	private void submit() {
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
		String confirm = mConfirmPassword == null ? password
				: mConfirmPassword.getText().toString().replaceAll("\\s", "");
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
		submit(account, password, confirm, code);
	}

	/**
	 * @return the answer to a submit: on success says so, hands the account to the login screen
	 * and closes; on failure says why
	 */
	protected ResponseListener<JSONObject> submitListener(final String account, final int successRes,
			final int failedRes) {
		return new ResponseListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				dismissDialog();
				ToastUtil.show(JVAccountCodeActivity.this, successRes);
				statusHashMap.put("username", account);
				finish();
			}

			@Override
			public void onError(RequestError error) {
				dismissDialog();
				ToastUtil.show(JVAccountCodeActivity.this, getString(failedRes) + ":" + error.errmsg);
			}
		};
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
