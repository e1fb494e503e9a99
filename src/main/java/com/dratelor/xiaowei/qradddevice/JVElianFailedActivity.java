package com.dratelor.xiaowei.qradddevice;

import android.view.View;

import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

/**
 * Help page of the Wi-Fi configuration screens ("configuration failed?"): the usual reasons and
 * what to try.
 */
public class JVElianFailedActivity extends BaseActivity {

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	protected void initSettings() {
	}

	@Override
	protected void initUi() {
		getTopBarView().setTopBar(R.drawable.icon_back, -1, R.string.elian_failed_title, onClickListener);
		setContentView(R.layout.activity_elian_failed);
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
	}

	@Override
	protected void doWhenHome() {
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.left_btn) {
				finish();
			}
		}
	};
}
