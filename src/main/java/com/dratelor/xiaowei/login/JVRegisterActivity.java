package com.dratelor.xiaowei.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;

/**
 * 注册: a mobile number or e-mail address, the code sent to it, and a password. After a
 * successful registration the account name is handed back to the login screen.
 */
public class JVRegisterActivity extends JVAccountCodeActivity {

	public JVRegisterActivity() {
		// the code goes only to an account name nobody has yet
		super("false", R.string.register_account_exist);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_register);
		getTopBarView().setTopBar(R.drawable.icon_back, -1, R.string.register_title, mOnClickListener);
		initCodeViews(R.id.register_account_edittext, R.id.register_code_edittext,
				R.id.register_password_edittext, 0, R.id.register_code_button, R.id.register_button);
		TextView agreement = (TextView) findViewById(R.id.register_agreement);
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(JVRegisterActivity.this, JVRegiserSignActivity.class));
			}
		});
	}

	@Override
	protected void submit(String account, String password, String confirm, String code) {
		WebApiImpl.getInstance().register(account, password, code,
				submitListener(account, R.string.register_success, R.string.register_failed));
	}
}
