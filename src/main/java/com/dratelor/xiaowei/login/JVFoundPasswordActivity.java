package com.dratelor.xiaowei.login;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;

/**
 * 找回密码: the account (mobile number or e-mail address, given by the login screen as
 * "username"), the code sent to it and the new password twice. After a successful reset the
 * account name is handed back to the login screen.
 */
public class JVFoundPasswordActivity extends JVAccountCodeActivity {

	public JVFoundPasswordActivity() {
		// the code goes only to an account that exists
		super("true", R.string.lib_error_7);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_found_password);
		getTopBarView().setTopBar(R.drawable.icon_back, -1, R.string.found_password_title, mOnClickListener);
		initCodeViews(R.id.found_password_account_edittext, R.id.found_password_code_edittext,
				R.id.found_password_new_edittext, R.id.found_password_confirm_edittext,
				R.id.found_password_code_button, R.id.found_password_button);
		String username = getIntent().getStringExtra("username");
		if (username != null) {
			mAccount.setText(username);
		}
	}

	@Override
	protected void submit(String account, String password, String confirm, String code) {
		WebApiImpl.getInstance().forgetPwd(account, password, confirm, code,
				submitListener(account, R.string.found_password_success, R.string.found_password_failed));
	}
}
