package com.dratelor.view.speedtest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The speed dial: a 240-degree scale, a needle at the percentage (0-100) and the speed text under
 * its centre.
 */
public class DashboardView extends View {
	private static final float START_ANGLE = 150f;
	private static final float SWEEP_ANGLE = 240f;
	private static final int SCALE_COLOR = 0xFFDDDDDD;
	private static final int VALUE_COLOR = 0xFF3CA0F0;

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int percent;
	private String text = "";

	public DashboardView(Context context) {
		this(context, null);
	}

	public DashboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(10 * density);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		needlePaint.setColor(VALUE_COLOR);
		needlePaint.setStrokeWidth(3 * density);
		needlePaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setPercent(int percent) {
		this.percent = Math.max(0, Math.min(percent, 100));
		invalidate();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = arcPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight()) - stroke * 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
		arcPaint.setColor(SCALE_COLOR);
		canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
		arcPaint.setColor(VALUE_COLOR);
		float sweep = SWEEP_ANGLE * percent / 100f;
		canvas.drawArc(oval, START_ANGLE, sweep, false, arcPaint);
		double angle = Math.toRadians(START_ANGLE + sweep);
		float needle = size / 2f * 0.75f;
		canvas.drawLine(cx, cy, cx + (float) (needle * Math.cos(angle)), cy + (float) (needle * Math.sin(angle)),
				needlePaint);
		canvas.drawCircle(cx, cy, needlePaint.getStrokeWidth() * 2, needlePaint);
		canvas.drawText(text, cx, cy + size / 4f, textPaint);
	}
}
