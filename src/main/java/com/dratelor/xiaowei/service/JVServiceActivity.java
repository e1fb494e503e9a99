/*
 * Shows a fixed service screen under a top bar whose left button closes the activity; the other
 * lifecycle and notification hooks that BaseActivity requires are left empty.
 */
package com.dratelor.xiaowei.service;

import android.view.View;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

public class JVServiceActivity extends BaseActivity {

	private TopBarLayout mTopBarView;

	@Override
	protected void initUi() {
		setContentView(R.layout.service_layout);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1,
				R.string.left_myservice, mOnClickListener);

	}

	@Override
	protected void initSettings() {
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
	};

	/**
	 * Only the top bar's left button is handled; clicks from views with any other id fall to
	 * default and are ignored.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.left_btn: {

				backMethod();
			}
				break;
			default:
				break;
			}

		}
	};

	private void backMethod() {
		finish();
	}

	@Override
	public void onNotify(int windowId, int what, int arg1, Object obj) {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	protected void doWhenHome() {
		// do nothing
	}

	/**
	 * Overriding without calling super means the system back key does nothing here, so the top-bar
	 * button, through backMethod, is the only way out.
	 */
	@Override
	public void onBackPressed() {

	}
}
