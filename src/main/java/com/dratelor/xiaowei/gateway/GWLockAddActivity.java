package com.dratelor.xiaowei.gateway;

import android.view.View;

import com.dratelor.xiaowei.R;

/**
 * 添加门锁页面: tells how to put the lock into pairing mode, then opens the lock search. Extras
 * "acc", "pwd", "uid" (the gateway) are handed on.
 */
public class GWLockAddActivity extends GWBaseActivity {

	@Override
	protected void initUi() {
		getTopBarView().setTopBar(R.drawable.icon_back, -1, R.string.gw_lock_add, onClickListener);
		setContentView(R.layout.gw_activity_lock_add);
		findViewById(R.id.gw_lock_add_next).setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_btn:
					finish();
					break;
				case R.id.gw_lock_add_next:
					startActivity(gatewayIntent(GWLockSearchActivity.class));
					finish();
					break;
			}
		}
	};
}
