package com.dratelor.xiaowei.setting;

import android.content.DialogInterface;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.AppFileUtil;
import com.dratelor.xiaowei.utils.BackgroundHandler;

/**
 * Shows how much the app's cache folders (AppFileUtil.cacheFileList) hold and, after a
 * confirmation, deletes them. Measuring and deleting run in the background; the result comes
 * back through the handler (what 1 = size measured, obj bytes; what 2 = cleared).
 */
public class JVClearCacheActivity extends BaseActivity implements View.OnClickListener {
	private static final int WHAT_CACHE_SIZE = 1;
	private static final int WHAT_CACHE_CLEARED = 2;

	private TopBarLayout mTopBarView;
	private TextView mCacheSizeTV;
	private Button mClearBtn;

	@Override
	protected void initSettings() {
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_clear_cache);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.clear_cache, this);

		mCacheSizeTV = (TextView) findViewById(R.id.tv_cache_size);
		mClearBtn = (Button) findViewById(R.id.btn_clear_cache);
		mClearBtn.setOnClickListener(this);

		measureCache();
	}

	private void measureCache() {
		BackgroundHandler.execute(new Runnable() {
			@Override
			public void run() {
				long size = AppFileUtil.getCacheFileSize();
				handler.sendMessage(handler.obtainMessage(WHAT_CACHE_SIZE, size));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_clear_cache:
			new CustomDialog.Builder(this)
					.setTitle(R.string.tips)
					.setMessage(R.string.clear_cache_confirm)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							clearCache();
						}
					})
					.create().show();
			break;
		default:
			break;
		}
	}

	private void clearCache() {
		createDialog("", false);
		BackgroundHandler.execute(new Runnable() {
			@Override
			public void run() {
				AppFileUtil.clearCacheFileSize();
				handler.sendMessage(handler.obtainMessage(WHAT_CACHE_CLEARED));
			}
		});
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case WHAT_CACHE_SIZE:
			mCacheSizeTV.setText(Formatter.formatFileSize(this, (Long) obj));
			break;
		case WHAT_CACHE_CLEARED:
			dismissDialog();
			ToastUtil.show(this, R.string.clear_cache_success);
			measureCache();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void freeMe() {
	}
}
