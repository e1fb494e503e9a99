package com.dratelor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, with a text in its middle.
 */
public class CircleProgressBar extends View {
	private static final int TRACK_COLOR = 0xFFE5E5E5;
	private static final int PROGRESS_COLOR = 0xFF3CA0F0;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private int maxProgress = 100;
	private int progress;
	private String innerText = "";
	private ValueAnimator endAnimator;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(4 * density);
		trackPaint.setColor(TRACK_COLOR);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(4 * density);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(PROGRESS_COLOR);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(18 * density);
	}

	public void setMaxProgress(int max) {
		maxProgress = max > 0 ? max : 100;
		invalidate();
	}

	public void setProgress(int value) {
		progress = Math.max(0, Math.min(value, maxProgress));
		invalidate();
	}

	public void setInnerText(String text) {
		innerText = text == null ? "" : text;
		invalidate();
	}

	/** Runs the ring up to full within the given milliseconds, showing the percentage. */
	public void gotoEnd(int durationMillis) {
		if (endAnimator != null) {
			endAnimator.cancel();
		}
		endAnimator = ValueAnimator.ofInt(progress, maxProgress);
		endAnimator.setDuration(durationMillis);
		endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setProgress((Integer) animation.getAnimatedValue());
				setInnerText(progress * 100 / maxProgress + "%");
			}
		});
		endAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (endAnimator != null) {
			endAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = trackPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		oval.set(left, top, left + size, top + size);
		canvas.drawArc(oval, 0, 360, false, trackPaint);
		canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, progressPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		canvas.drawText(innerText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
	}
}
