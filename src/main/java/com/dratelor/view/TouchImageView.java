package com.dratelor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that can be zoomed with two fingers (up to the max zoom) and dragged while zoomed.
 * The picture starts fitted to the view: kept in proportion and centred, or stretched to fill the
 * view with setFitXY(true). reset() goes back to that start.
 */
public class TouchImageView extends ImageView {
	private final Matrix baseMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final PointF last = new PointF();
	private final RectF rect = new RectF();
	private ScaleGestureDetector scaleDetector;
	private float maxZoom = 3f;
	private float zoom = 1f;
	private boolean fitXY;
	private boolean dragging;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float newZoom = Math.max(1f, Math.min(zoom * factor, maxZoom));
				factor = newZoom / zoom;
				zoom = newZoom;
				drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInside();
				return true;
			}
		});
	}

	public void setMaxZoom(float max) {
		maxZoom = Math.max(1f, max);
	}

	public void setFitXY(boolean fitXY) {
		this.fitXY = fitXY;
		reset();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		reset();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		reset();
	}

	/** Back to the picture fitted to the view, without zoom. */
	public void reset() {
		zoom = 1f;
		computeBaseMatrix();
		drawMatrix.set(baseMatrix);
		setImageMatrix(drawMatrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	private void computeBaseMatrix() {
		baseMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		if (fitXY) {
			baseMatrix.setScale(vw / dw, vh / dh);
		} else {
			float scale = Math.min(vw / dw, vh / dh);
			baseMatrix.setScale(scale, scale);
			baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging && !scaleDetector.isInProgress() && zoom > 1f) {
				drawMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				keepInside();
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (event.getActionMasked() == MotionEvent.ACTION_UP && zoom == 1f) {
				performClick();
			}
			break;
		default:
			break;
		}
		setImageMatrix(drawMatrix);
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** Keeps the zoomed picture covering the view (or centred where it is smaller). */
	private void keepInside() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		drawMatrix.postTranslate(dx, dy);
	}
}
