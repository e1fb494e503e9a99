package com.dratelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A "busy" animation: three dots that grow and shrink in turn while the view is shown (e.g.
 * while a call is ringing).
 */
public class AVLoadingIndicatorView extends View {
	private static final long PERIOD_MS = 900;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AVLoadingIndicatorView(Context context) {
		this(context, null);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float slot = getWidth() / 3f;
		float maxRadius = Math.min(slot, getHeight()) / 2f * 0.8f;
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++) {
			float phase = ((now + i * PERIOD_MS / 3) % PERIOD_MS) / (float) PERIOD_MS;
			float scale = 0.4f + 0.6f * (float) Math.abs(Math.sin(Math.PI * phase));
			canvas.drawCircle(slot * i + slot / 2f, getHeight() / 2f, maxRadius * scale, paint);
		}
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(50);
		}
	}
}
