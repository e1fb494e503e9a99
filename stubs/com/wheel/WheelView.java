/* Stand-in for the "wheel" widget library (WheelView time/date wheels, no public artifact): plain, called members only. */
package com.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings: the middle row is the current item, the rows above and below
 * show its neighbours. Dragging turns it, releasing snaps to the nearest row (with a fling it
 * turns on for a few rows), tapping a row above or below turns it by that many rows.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 400;

	private StrericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private int itemHeight;

	/** Pixels the rows are moved down from their rest position (between -itemHeight/2 and itemHeight/2 while turning). */
	private int scrollOffset;
	private Scroller scroller;
	private int lastScrollerY;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private float downY;
	private boolean dragging;
	private boolean touching;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(textSize);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(textSize * 0.8f);
		labelPaint.setColor(Color.BLACK);
		linePaint.setColor(Color.LTGRAY);
		itemHeight = (int) (textSize * 2.2f);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	public void setAdapter(StrericWheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			// the new list is shorter (e.g. fewer days in the month): keep the last item
			setCurrentItem(Math.max(0, count - 1));
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public StrericWheelAdapter getAdapter() {
		return adapter;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public String getCurrentItemValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = adapter.getItem(i);
			if (item != null) {
				textWidth = Math.max(textWidth, currentPaint.measureText(item));
			}
		}
		if (label != null) {
			textWidth += labelPaint.measureText(label) * 2 + itemHeight / 2;
		}
		int width = resolveSize((int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int row = -half; row <= half; row++) {
			int index = currentItem + row;
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + row * itemHeight + scrollOffset;
			Paint paint = row == 0 ? currentPaint : itemPaint;
			float baseline = y - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, centerX, baseline, paint);
			if (row == 0 && label != null) {
				float x = centerX + currentPaint.measureText(text) / 2 + itemHeight / 6f;
				canvas.drawText(label, x, baseline, labelPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastTouchY = downY = event.getY();
			dragging = false;
			touching = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastTouchY;
			lastTouchY = event.getY();
			if (Math.abs(event.getY() - downY) > itemHeight / 8f) {
				dragging = true;
			}
			moveBy((int) dy);
			return true;
		case MotionEvent.ACTION_UP:
			int rows;
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				rows = Math.round(velocityTracker.getYVelocity() * 0.15f / itemHeight);
			} else {
				// a tap on a row above the middle turns the wheel down to it, below turns it up
				rows = -Math.round((event.getY() - getHeight() / 2f) / itemHeight);
			}
			touching = false;
			snap(rows);
			recycleTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			snap(0);
			recycleTracker();
			return true;
		}
		return true;
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** Starts the turn that ends {@code rows} rows further down (negative: up) with the offset at rest. */
	private void snap(int rows) {
		int distance = rows * itemHeight - scrollOffset;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
		postInvalidateOnAnimation();
	}

	/** Moves the rows down by {@code dy} pixels, changing the current item each time a row passes the middle. */
	private void moveBy(int dy) {
		int count = getItemsCount();
		scrollOffset += dy;
		while (scrollOffset > itemHeight / 2) {
			if (!cyclic && currentItem == 0) {
				scrollOffset = itemHeight / 2;
				break;
			}
			scrollOffset -= itemHeight;
			setCurrentItem(currentItem - 1);
		}
		while (scrollOffset < -itemHeight / 2) {
			if (!cyclic && currentItem == count - 1) {
				scrollOffset = -itemHeight / 2;
				break;
			}
			scrollOffset += itemHeight;
			setCurrentItem(currentItem + 1);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			moveBy(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				scrollOffset = 0;
			}
			postInvalidateOnAnimation();
		} else if (scrollOffset != 0 && !touching) {
			scrollOffset = 0;
			invalidate();
		}
	}
}
