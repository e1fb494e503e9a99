package com.dratelor.xiaowei.gateway;

import android.content.Intent;

import com.dratelor.xiaowei.BaseActivity;

/**
 * 网关页面共用部分: keeps the gateway's extras "acc", "pwd", "uid" and hands them on to the next
 * screen; the BaseActivity callbacks these screens do not use are left empty.
 */
public abstract class GWBaseActivity extends BaseActivity {

	protected String acc = "", pwd = "", uid = "";

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	protected void initSettings() {
		if (getIntent() != null) {
			acc = getIntent().getStringExtra("acc");
			pwd = getIntent().getStringExtra("pwd");
			uid = getIntent().getStringExtra("uid");
		}
	}

	/** An Intent for the next screen, carrying "acc", "pwd", "uid". */
	protected Intent gatewayIntent(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("acc", acc);
		intent.putExtra("pwd", pwd);
		intent.putExtra("uid", uid);
		return intent;
	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
	}
}
