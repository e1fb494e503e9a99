package com.dratelor.xiaowei;

import android.view.View;
import android.widget.TextView;

/**
 * A help page: the title ("titleRes") and the text ("contentRes") are string resources given by
 * the starter.
 */
public class TipActivity extends BaseActivity {

	@Override
	protected void initSettings() {
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_tip);
		int titleRes = getIntent().getIntExtra("titleRes", 0);
		int contentRes = getIntent().getIntExtra("contentRes", 0);
		getTopBarView().setTopBar(R.drawable.icon_back, -1, titleRes == 0 ? "" : getString(titleRes),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		TextView content = (TextView) findViewById(R.id.tip_content);
		if (contentRes != 0) {
			content.setText(contentRes);
		}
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

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}
}
