package com.dratelor.xiaowei.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

/**
 * A ListView with pull-to-refresh: pulling the list down at its top shows a header that follows
 * the finger (the finger distance divided by the radio), "pull to refresh" while it is short,
 * "release to refresh" once it is fully out; releasing then calls
 * {@link OnMeiTuanRefreshListener#onRefresh()} and keeps the header showing until
 * {@link #setOnRefreshComplete()}.
 */
public class MeiTuanListView extends ListView implements AbsListView.OnScrollListener {

	/** Not pulled, nothing running. */
	public static final int DONE = 0;
	/** Pulled, but not far enough to refresh on release. */
	public static final int PULL_TO_REFRESH = 1;
	/** Pulled far enough: releasing refreshes. */
	public static final int RELEASE_TO_REFRESH = 2;
	/** The listener is refreshing. */
	public static final int REFRESHING = 3;
	/** The refresh finished; the header is closing. */
	public static final int REFRESH_COMPLETE = 4;

	private static final int COMPLETE_SHOW_TIME = 500;

	public interface OnMeiTuanRefreshListener {
		void onRefresh();
	}

	/** The pull state (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, REFRESH_COMPLETE). */
	public int state = DONE;

	private float radio = 3f;
	private OnMeiTuanRefreshListener mOnRefreshListener;

	private LinearLayout mHeaderView;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private int mHeaderHeight;

	private boolean mIsTop = true;
	private boolean mIsRecording;
	private float mStartY;

	public MeiTuanListView(Context context) {
		this(context, null);
	}

	public MeiTuanListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public MeiTuanListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initHeader(context);
		super.setOnScrollListener(this);
	}

	private void initHeader(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density);
		mHeaderView.setPadding(0, pad, 0, pad);

		mHeaderProgress = new ProgressBar(context);
		int size = (int) (24 * density);
		mHeaderView.addView(mHeaderProgress, new LinearLayout.LayoutParams(size, size));
		mHeaderProgress.setVisibility(View.GONE);

		mHeaderText = new TextView(context);
		mHeaderText.setText(R.string.meituan_pull_to_refresh);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = pad;
		mHeaderView.addView(mHeaderText, textParams);

		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		setHeaderTop(-mHeaderHeight);
		addHeaderView(mHeaderView, null, false);
	}

	private void setHeaderTop(int top) {
		mHeaderView.setPadding(mHeaderView.getPaddingLeft(), top, mHeaderView.getPaddingRight(),
				mHeaderView.getPaddingBottom());
	}

	/**
	 * Header views added by the users of the list; the refresh header (always list position 0)
	 * is not counted.
	 */
	@Override
	public int getHeaderViewsCount() {
		return super.getHeaderViewsCount() - 1;
	}

	/** Finger distance per pixel of header movement (larger: the header follows more slowly). */
	public void setRadio(float radio) {
		if (radio > 0) {
			this.radio = radio;
		}
	}

	public void setOnMeiTuanRefreshListener(OnMeiTuanRefreshListener listener) {
		this.mOnRefreshListener = listener;
	}

	/** Ends a refresh: the header shows "refreshed" for a moment, then closes. */
	public void setOnRefreshComplete() {
		if (state != REFRESHING) {
			changeState(DONE);
			return;
		}
		changeState(REFRESH_COMPLETE);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state == REFRESH_COMPLETE) {
					changeState(DONE);
				}
			}
		}, COMPLETE_SHOW_TIME);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mIsTop = firstVisibleItem == 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mIsTop && !mIsRecording) {
				mIsRecording = true;
				mStartY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsRecording && mIsTop) {
				mIsRecording = true;
				mStartY = ev.getY();
			}
			if (mIsRecording && state != REFRESHING && state != REFRESH_COMPLETE) {
				int offset = (int) ((ev.getY() - mStartY) / radio);
				if (offset > 0) {
					setSelection(0);
					setHeaderTop(offset - mHeaderHeight);
					changeState(offset >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				} else if (state != DONE) {
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				changeState(DONE);
			}
			mIsRecording = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void changeState(int newState) {
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText(R.string.meituan_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText(R.string.meituan_release_to_refresh);
			break;
		case REFRESHING:
			setHeaderTop(0);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderText.setText(R.string.meituan_refreshing);
			break;
		case REFRESH_COMPLETE:
			setHeaderTop(0);
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText(R.string.meituan_refresh_complete);
			break;
		case DONE:
		default:
			setHeaderTop(-mHeaderHeight);
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText(R.string.meituan_pull_to_refresh);
			break;
		}
	}
}
