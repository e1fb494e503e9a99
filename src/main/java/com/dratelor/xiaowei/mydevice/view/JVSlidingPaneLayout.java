package com.dratelor.xiaowei.mydevice.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The main screen's sliding pane (group list on the left, tabs on the right). A drag that starts
 * on the "standard view" (the banner, which pages sideways itself) does not slide the pane.
 */
public class JVSlidingPaneLayout extends SlidingPaneLayout {

	private View mStandardView;
	private final Rect mRect = new Rect();

	public JVSlidingPaneLayout(Context context) {
		super(context);
	}

	public JVSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JVSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The view whose own horizontal swipes must not open the pane. */
	public void setStandardView(View view) {
		mStandardView = view;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isOpen() && mStandardView != null && mStandardView.isShown()
				&& mStandardView.getGlobalVisibleRect(mRect)
				&& mRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
