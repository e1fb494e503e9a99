package com.dratelor.view.refresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * {@link PtrFrameLayout} with the plain text header: "pull down to refresh", "release to
 * refresh", "refreshing", "refresh complete", and the time of the last refresh of the screen
 * set with {@link #setLastUpdateTimeRelateObject(Object)}.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	private static final String SHARED_PREFERENCE_NAME = "ptr_classic_last_update";

	private TextView mTitleText;
	private TextView mLastUpdateText;
	private String mLastUpdateTimeKey;
	private boolean mPulledPastRefresh;

	public PtrClassicFrameLayout(Context context) {
		this(context, null);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		header.setPadding(0, pad, 0, pad);
		mTitleText = new TextView(context);
		mTitleText.setGravity(Gravity.CENTER);
		mTitleText.setText(R.string.ptr_pull_down_to_refresh);
		header.addView(mTitleText);
		mLastUpdateText = new TextView(context);
		mLastUpdateText.setGravity(Gravity.CENTER);
		header.addView(mLastUpdateText);
		setHeaderView(header);
	}

	/** The last refresh time is kept per screen: obj names the screen (its class). */
	public void setLastUpdateTimeRelateObject(Object obj) {
		mLastUpdateTimeKey = obj.getClass().getName();
		showLastUpdateTime();
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private void showLastUpdateTime() {
		long time = mLastUpdateTimeKey == null ? -1 : prefs().getLong(mLastUpdateTimeKey, -1);
		if (time <= 0) {
			mLastUpdateText.setText("");
			return;
		}
		String when = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
		mLastUpdateText.setText(getContext().getString(R.string.ptr_last_update, when));
	}

	@Override
	protected void onStatusChange(byte status) {
		switch (status) {
		case PTR_STATUS_PREPARE:
			mPulledPastRefresh = false;
			mTitleText.setText(R.string.ptr_pull_down_to_refresh);
			showLastUpdateTime();
			break;
		case PTR_STATUS_LOADING:
			mTitleText.setText(R.string.ptr_refreshing);
			break;
		case PTR_STATUS_COMPLETE:
			mTitleText.setText(R.string.ptr_refresh_complete);
			if (mLastUpdateTimeKey != null) {
				prefs().edit().putLong(mLastUpdateTimeKey, System.currentTimeMillis()).apply();
			}
			showLastUpdateTime();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPositionChange(int offsetY, int headerHeight) {
		if (getStatus() != PTR_STATUS_PREPARE) {
			return;
		}
		boolean past = offsetY >= headerHeight * RATIO_OF_HEADER_TO_REFRESH;
		if (past != mPulledPastRefresh) {
			mPulledPastRefresh = past;
			mTitleText.setText(past ? R.string.ptr_release_to_refresh : R.string.ptr_pull_down_to_refresh);
		}
	}
}
