package com.dratelor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be turned off (setCanMove(false)), e.g. while
 * pictures are being selected.
 */
public class CustomViewPager extends ViewPager {
	private boolean canMove = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canMove && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canMove && super.onTouchEvent(ev);
	}
}
