package com.dratelor.xiaowei.gateway;

import android.content.Intent;
import android.view.View;

import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

/**
 * 添加门锁页面: tells how to put the lock into pairing mode, then opens the lock search. Extras
 * "acc", "pwd", "uid" (the gateway) are handed on.
 */
public class GWLockAddActivity extends BaseActivity {

	private String acc = "", pwd = "", uid = "";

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

	@Override
	protected void initUi() {
		getTopBarView().setTopBar(R.drawable.icon_back, -1, R.string.gw_lock_add, onClickListener);
		setContentView(R.layout.gw_activity_lock_add);
		findViewById(R.id.gw_lock_add_next).setOnClickListener(onClickListener);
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

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_btn:
					finish();
					break;
				case R.id.gw_lock_add_next:
					Intent intent = new Intent(GWLockAddActivity.this, GWLockSearchActivity.class);
					intent.putExtra("acc", acc);
					intent.putExtra("pwd", pwd);
					intent.putExtra("uid", uid);
					startActivity(intent);
					finish();
					break;
			}
		}
	};
}
