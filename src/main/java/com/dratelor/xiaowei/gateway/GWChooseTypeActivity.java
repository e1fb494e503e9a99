package com.dratelor.xiaowei.gateway;

import android.content.Intent;
import android.view.View;

import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

/**
 * 选择添加设备类型页面: add a sensor or a door lock to the gateway. Extras "acc", "pwd", "uid" are
 * handed on to the search screen; its result is handed back, so the device list reloads.
 */
public class GWChooseTypeActivity extends BaseActivity {

	private static final int CODE_REQUEST_SEARCH = 0x0067;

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
		getTopBarView().setTopBar(R.drawable.icon_back, -1, R.string.gw_choose_type, onClickListener);
		setContentView(R.layout.gw_activity_choose_type);
		findViewById(R.id.gw_choose_sensor).setOnClickListener(onClickListener);
		findViewById(R.id.gw_choose_lock).setOnClickListener(onClickListener);
	}

	private void startSearch(Class<?> searchClass) {
		Intent intent = new Intent(this, searchClass);
		intent.putExtra("acc", acc);
		intent.putExtra("pwd", pwd);
		intent.putExtra("uid", uid);
		startActivityForResult(intent, CODE_REQUEST_SEARCH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CODE_REQUEST_SEARCH) {
			setResult(resultCode);
			finish();
		}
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
				case R.id.gw_choose_sensor:
					startSearch(GWSensorSearchActivity.class);
					break;
				case R.id.gw_choose_lock:
					startSearch(GWLockSearchActivity.class);
					break;
			}
		}
	};
}
