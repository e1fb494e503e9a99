package com.dratelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the device's power level (0-100); red when low.
 */
public class BatteryView extends View {
	private static final int LOW_POWER = 20;
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int power = 100;

	public BatteryView(Context context) {
		this(context, null);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		outlinePaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	public void setPower(int power) {
		this.power = Math.max(0, Math.min(power, 100));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = outlinePaint.getStrokeWidth();
		float headWidth = getWidth() / 10f;
		float bodyRight = getWidth() - headWidth;
		rect.set(stroke, stroke, bodyRight - stroke, getHeight() - stroke);
		canvas.drawRect(rect, outlinePaint);
		fillPaint.setColor(Color.WHITE);
		canvas.drawRect(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, fillPaint);
		fillPaint.setColor(power <= LOW_POWER ? Color.RED : Color.WHITE);
		float inset = stroke * 2;
		float fullWidth = rect.width() - inset * 2;
		canvas.drawRect(rect.left + inset, rect.top + inset, rect.left + inset + fullWidth * power / 100f,
				rect.bottom - inset, fillPaint);
	}
}
