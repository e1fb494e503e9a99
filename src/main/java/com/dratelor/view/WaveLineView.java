package com.dratelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Moving sound-wave lines shown while the phone plays the provisioning sound. startAnim/stopAnim
 * switch the motion; the screen pauses and resumes it with its own life cycle and releases it at
 * the end.
 */
public class WaveLineView extends View {
	private static final int LINE_COUNT = 3;
	private static final long FRAME_MS = 33;
	private static final int LINE_COLOR = 0xFF3CA0F0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private boolean animating;
	private boolean paused;
	private boolean released;
	private float phase;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!animating || paused || released) {
				return;
			}
			phase += 0.15f;
			invalidate();
			postDelayed(this, FRAME_MS);
		}
	};

	public WaveLineView(Context context) {
		this(context, null);
	}

	public WaveLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setColor(LINE_COLOR);
	}

	public void startAnim() {
		animating = true;
		schedule();
	}

	public void stopAnim() {
		animating = false;
		removeCallbacks(frame);
		invalidate();
	}

	public void onResume() {
		paused = false;
		schedule();
	}

	public void onPause() {
		paused = true;
		removeCallbacks(frame);
	}

	public void release() {
		released = true;
		animating = false;
		removeCallbacks(frame);
	}

	private void schedule() {
		removeCallbacks(frame);
		if (animating && !paused && !released) {
			post(frame);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(frame);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float centerY = getHeight() / 2f;
		float maxAmplitude = animating ? getHeight() / 2f * 0.8f : 0f;
		for (int line = 0; line < LINE_COUNT; line++) {
			float amplitude = maxAmplitude * (1f - line * 0.3f);
			paint.setAlpha(255 - line * 70);
			path.reset();
			for (int x = 0; x <= width; x += 4) {
				float t = (float) x / Math.max(width, 1);
				// The wave is strongest in the middle and fades towards both ends.
				float envelope = (float) Math.sin(Math.PI * t);
				float y = centerY + amplitude * envelope
						* (float) Math.sin(2 * Math.PI * 2 * t + phase + line * 0.8f);
				if (x == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, paint);
		}
	}
}
