package com.dratelor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning-arc loading drawable for an image view: a circle in the background colour and an
 * arc in the scheme colour that turns while started.
 */
public class ProgressBar extends Drawable implements Animatable {
	private static final int DEFAULT_COLOR = 0xFF3CA0F0;
	private static final long TURN_MS = 1000;

	private final View parent;
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();
	private final ValueAnimator animator;
	private float rotation;

	public ProgressBar(Context context, View parent) {
		this.parent = parent;
		float density = context.getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(3 * density);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(DEFAULT_COLOR);
		backgroundPaint.setColor(0);
		animator = ValueAnimator.ofFloat(0f, 360f);
		animator.setDuration(TURN_MS);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				rotation = (Float) animation.getAnimatedValue();
				invalidateSelf();
				if (ProgressBar.this.parent != null) {
					ProgressBar.this.parent.invalidate();
				}
			}
		});
	}

	public void setBackgroundColor(int color) {
		backgroundPaint.setColor(color);
		invalidateSelf();
	}

	public void setColorSchemeColors(int color) {
		arcPaint.setColor(color);
		invalidateSelf();
	}

	@Override
	public void start() {
		if (!animator.isStarted()) {
			animator.start();
		}
	}

	@Override
	public void stop() {
		animator.cancel();
		rotation = 0;
		invalidateSelf();
	}

	@Override
	public boolean isRunning() {
		return animator.isRunning();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float size = Math.min(b.width(), b.height());
		float cx = b.exactCenterX();
		float cy = b.exactCenterY();
		canvas.drawCircle(cx, cy, size / 2f, backgroundPaint);
		float inset = arcPaint.getStrokeWidth() * 1.5f;
		arcBounds.set(cx - size / 2f + inset, cy - size / 2f + inset, cx + size / 2f - inset, cy + size / 2f - inset);
		canvas.drawArc(arcBounds, rotation - 90, 270, false, arcPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		arcPaint.setAlpha(alpha);
		backgroundPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		arcPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return parent != null && parent.getWidth() > 0 ? parent.getWidth() : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return parent != null && parent.getHeight() > 0 ? parent.getHeight() : -1;
	}
}
