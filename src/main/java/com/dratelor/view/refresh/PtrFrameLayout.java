package com.dratelor.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container: its one child from the layout is the content; a header view sits
 * above it. Pulling the content down (when the {@link PtrHandler} allows it) moves content and
 * header with the finger (divided by the resistance); released past the header's height it
 * starts a refresh ({@link PtrHandler#onRefreshBegin}) and holds the header in view until
 * {@link #refreshComplete()}, otherwise it goes back.
 */
public class PtrFrameLayout extends ViewGroup {

	public static final byte PTR_STATUS_INIT = 1;
	public static final byte PTR_STATUS_PREPARE = 2;
	public static final byte PTR_STATUS_LOADING = 3;
	public static final byte PTR_STATUS_COMPLETE = 4;

	private static final float RESISTANCE = 1.7f;
	/** A pull released this many header heights down (or further) starts a refresh. */
	protected static final float RATIO_OF_HEADER_TO_REFRESH = 1.2f;

	private View mHeaderView;
	private View mContent;
	private PtrHandler mPtrHandler;
	private byte mStatus = PTR_STATUS_INIT;

	private int mHeaderHeight;
	private int mOffsetY;
	private float mDownY;
	private float mLastY;
	private boolean mIsPulling;
	private final int mTouchSlop;

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	public void setHeaderView(View header) {
		if (mHeaderView != null) {
			removeView(mHeaderView);
		}
		mHeaderView = header;
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public byte getStatus() {
		return mStatus;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findContent();
	}

	private void findContent() {
		if (mContent != null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView) {
				mContent = child;
				return;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		findContent();
		if (mHeaderView != null) {
			measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
		if (mContent != null) {
			int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
			mContent.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop() + mOffsetY;
		if (mHeaderView != null) {
			mHeaderView.layout(left, top - mHeaderHeight, left + mHeaderView.getMeasuredWidth(), top);
		}
		if (mContent != null) {
			mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mContent == null || mHeaderView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mIsPulling = false;
			super.dispatchTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE: {
			float y = ev.getY();
			float dy = y - mLastY;
			mLastY = y;
			if (!mIsPulling) {
				boolean down = y - mDownY > mTouchSlop;
				if (down && mStatus == PTR_STATUS_INIT && mPtrHandler != null
						&& mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
					mIsPulling = true;
					changeStatus(PTR_STATUS_PREPARE);
				} else {
					return super.dispatchTouchEvent(ev);
				}
			}
			moveTo(mOffsetY + (int) (dy / RESISTANCE));
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsPulling) {
				mIsPulling = false;
				if (mOffsetY >= mHeaderHeight * RATIO_OF_HEADER_TO_REFRESH) {
					moveTo(mHeaderHeight);
					changeStatus(PTR_STATUS_LOADING);
					if (mPtrHandler != null) {
						mPtrHandler.onRefreshBegin(this);
					}
				} else {
					moveTo(0);
					changeStatus(PTR_STATUS_INIT);
				}
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(ev);
				return true;
			}
			return super.dispatchTouchEvent(ev);
		default:
			return super.dispatchTouchEvent(ev);
		}
	}

	private void moveTo(int offsetY) {
		mOffsetY = Math.max(0, offsetY);
		onPositionChange(mOffsetY, mHeaderHeight);
		requestLayout();
	}

	/** The refresh is over: the header shows so and the content goes back to the top. */
	public void refreshComplete() {
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		changeStatus(PTR_STATUS_COMPLETE);
		moveTo(0);
		changeStatus(PTR_STATUS_INIT);
	}

	private void changeStatus(byte status) {
		mStatus = status;
		onStatusChange(status);
	}

	/** Called on every status change (for the header). */
	protected void onStatusChange(byte status) {
	}

	/** Called while the content moves (for the header). */
	protected void onPositionChange(int offsetY, int headerHeight) {
	}
}
