package com.dratelor.xiaowei.gateway;

import android.content.Intent;
import android.view.View;

import com.dratelor.xiaowei.R;

/**
 * 选择添加设备类型页面: add a sensor or a door lock to the gateway. Extras "acc", "pwd", "uid" are
 * handed on to the search screen; its result is handed back, so the device list reloads.
 */
public class GWChooseTypeActivity extends GWBaseActivity {

	private static final int CODE_REQUEST_SEARCH = 0x0067;

	@Override
	protected void initUi() {
		getTopBarView().setTopBar(R.drawable.icon_back, -1, R.string.gw_choose_type, onClickListener);
		setContentView(R.layout.gw_activity_choose_type);
		findViewById(R.id.gw_choose_sensor).setOnClickListener(onClickListener);
		findViewById(R.id.gw_choose_lock).setOnClickListener(onClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CODE_REQUEST_SEARCH) {
			setResult(resultCode);
			finish();
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_btn:
					finish();
					break;
				case R.id.gw_choose_sensor:
					startActivityForResult(gatewayIntent(GWSensorSearchActivity.class), CODE_REQUEST_SEARCH);
					break;
				case R.id.gw_choose_lock:
					startActivityForResult(gatewayIntent(GWLockSearchActivity.class), CODE_REQUEST_SEARCH);
					break;
			}
		}
	};
}
