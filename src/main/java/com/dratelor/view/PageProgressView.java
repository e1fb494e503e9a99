package com.dratelor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The thin bar across the top of a web page showing how far the page has loaded (0-100); it
 * hides itself at 100.
 */
public class PageProgressView extends View {
	private static final int BAR_COLOR = 0xFF3CA0F0;
	private final Paint paint = new Paint();
	private int progress;

	public PageProgressView(Context context) {
		this(context, null);
	}

	public PageProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(BAR_COLOR);
	}

	public void setProgress(int value) {
		progress = Math.max(0, Math.min(value, 100));
		setVisibility(progress >= 100 ? GONE : VISIBLE);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}
}
