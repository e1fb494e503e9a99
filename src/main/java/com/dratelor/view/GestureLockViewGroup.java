package com.dratelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 gesture-password pad. A gesture is the cells passed through, as the text of their
 * numbers 1-9 (e.g. "1235"). Modes: 1 record a new gesture (drawn twice), 2 reset (first the
 * current gesture, then the screen switches to record), 3 match against the answer. Results go to
 * {@link OnGestureLockViewListener}.
 */
public class GestureLockViewGroup extends RelativeLayout {
	public static final int MODE_RECORD = 1;
	public static final int MODE_RESET = 2;
	public static final int MODE_MATCH = 3;

	private static final int COUNT = 3;
	private static final long ERROR_SHOW_MS = 600;
	private static final int NORMAL_COLOR = 0xFFCCCCCC;
	private static final int SELECTED_COLOR = 0xFF3CA0F0;
	private static final int ERROR_COLOR = 0xFFFF4B4B;

	public enum MODE {
		RESET_MATCH, RESET_NOT_MATCH, RECORD_AGAIN, RECORD_SUCCEED, RECORD_FAIL, COUNT_SHORT, MATCH_YES, MATCH_NO
	}

	public interface OnGestureLockViewListener {
		void onGestureEvent(MotionEvent event);

		void onBlockSelected(int cId);

		void onUnmatchedExceedBoundary();

		void onModeReturn(MODE mode, int cImageCount);

		void onKeyReturn(String key);
	}

	private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float[] cellX = new float[COUNT * COUNT];
	private final float[] cellY = new float[COUNT * COUNT];
	private float radius;

	private final List<Integer> selected = new ArrayList<Integer>();
	private float touchX;
	private float touchY;
	private boolean showError;

	private int mode = MODE_RECORD;
	private String answer = "";
	private String firstRecord;
	private int minPoint = 4;
	private int tryTimes = 5;
	private OnGestureLockViewListener listener;

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			clearGesture();
		}
	};

	public GestureLockViewGroup(Context context) {
		this(context, null);
	}

	public GestureLockViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		cellPaint.setStrokeWidth(2 * density);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3 * density);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setMode(int mode) {
		this.mode = mode;
		firstRecord = null;
		clearGesture();
	}

	public void setAnswer(String answer) {
		this.answer = answer == null ? "" : answer;
	}

	public void setMinPoint(int minPoint) {
		this.minPoint = minPoint;
	}

	/** Number of wrong attempts allowed before onUnmatchedExceedBoundary (counting again). */
	public void setUnMatchExceedBoundary(int times) {
		tryTimes = times;
	}

	public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
		this.listener = listener;
	}

	/** Stops all pending work and forgets the listener (the screen is closing). */
	public void detach() {
		removeCallbacks(clearRunnable);
		listener = null;
	}

	/** The pad is as tall as it is wide (its padding added), as far as the height it is given allows. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int side = width - getPaddingLeft() - getPaddingRight();
		setMeasuredDimension(width,
				resolveSize(side + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int contentW = w - getPaddingLeft() - getPaddingRight();
		int contentH = h - getPaddingTop() - getPaddingBottom();
		float size = Math.min(contentW, contentH);
		float cell = size / COUNT;
		radius = cell / 4f;
		float left = getPaddingLeft() + (contentW - size) / 2f;
		float top = getPaddingTop() + (contentH - size) / 2f;
		for (int i = 0; i < COUNT * COUNT; i++) {
			cellX[i] = left + cell * (i % COUNT) + cell / 2f;
			cellY[i] = top + cell * (i / COUNT) + cell / 2f;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null) {
			listener.onGestureEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(clearRunnable);
			clearGesture();
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (!selected.isEmpty()) {
				finishGesture();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearGesture();
			break;
		default:
			break;
		}
		touchX = event.getActionMasked() == MotionEvent.ACTION_UP ? -1 : event.getX();
		touchY = event.getY();
		invalidate();
		return true;
	}

	private void addCellAt(float x, float y) {
		for (int i = 0; i < COUNT * COUNT; i++) {
			float dx = x - cellX[i];
			float dy = y - cellY[i];
			if (dx * dx + dy * dy <= radius * radius * 1.5f && !selected.contains(i)) {
				selected.add(i);
				if (listener != null) {
					listener.onBlockSelected(i + 1);
				}
			}
		}
	}

	private String currentKey() {
		StringBuilder sb = new StringBuilder();
		for (int i : selected) {
			sb.append(i + 1);
		}
		return sb.toString();
	}

	private void finishGesture() {
		String key = currentKey();
		if (selected.size() < minPoint) {
			report(MODE.COUNT_SHORT, tryTimes, true);
			return;
		}
		switch (mode) {
		case MODE_RECORD:
			if (firstRecord == null) {
				firstRecord = key;
				report(MODE.RECORD_AGAIN, tryTimes, false);
			} else if (firstRecord.equals(key)) {
				if (listener != null) {
					listener.onKeyReturn(key);
				}
				report(MODE.RECORD_SUCCEED, tryTimes, false);
			} else {
				firstRecord = null;
				report(MODE.RECORD_FAIL, tryTimes, true);
			}
			break;
		case MODE_RESET:
		case MODE_MATCH:
			boolean reset = mode == MODE_RESET;
			if (answer.equals(key)) {
				report(reset ? MODE.RESET_MATCH : MODE.MATCH_YES, tryTimes, false);
			} else {
				tryTimes--;
				if (tryTimes <= 0) {
					showError(true);
					if (listener != null) {
						listener.onUnmatchedExceedBoundary();
					}
				} else {
					report(reset ? MODE.RESET_NOT_MATCH : MODE.MATCH_NO, tryTimes, true);
				}
			}
			break;
		default:
			break;
		}
	}

	private void report(MODE result, int count, boolean error) {
		showError(error);
		if (listener != null) {
			listener.onModeReturn(result, count);
		}
	}

	private void showError(boolean error) {
		showError = error;
		invalidate();
		removeCallbacks(clearRunnable);
		postDelayed(clearRunnable, ERROR_SHOW_MS);
	}

	private void clearGesture() {
		selected.clear();
		showError = false;
		touchX = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int activeColor = showError ? ERROR_COLOR : SELECTED_COLOR;
		for (int i = 0; i < COUNT * COUNT; i++) {
			boolean on = selected.contains(i);
			cellPaint.setStyle(Paint.Style.STROKE);
			cellPaint.setColor(on ? activeColor : NORMAL_COLOR);
			canvas.drawCircle(cellX[i], cellY[i], radius, cellPaint);
			if (on) {
				cellPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cellX[i], cellY[i], radius / 3f, cellPaint);
			}
		}
		if (!selected.isEmpty()) {
			linePaint.setColor(activeColor);
			path.reset();
			for (int n = 0; n < selected.size(); n++) {
				int i = selected.get(n);
				if (n == 0) {
					path.moveTo(cellX[i], cellY[i]);
				} else {
					path.lineTo(cellX[i], cellY[i]);
				}
			}
			if (touchX >= 0) {
				path.lineTo(touchX, touchY);
			}
			canvas.drawPath(path, linePaint);
		}
	}
}
