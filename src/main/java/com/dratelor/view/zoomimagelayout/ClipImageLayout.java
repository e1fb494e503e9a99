package com.dratelor.view.zoomimagelayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dratelor.view.TouchImageView;

/**
 * Crops a head portrait: the picture can be zoomed and moved under a square frame in the middle
 * (the rest is dimmed); clip() returns the part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
	private static final float FRAME_MARGIN_DP = 20;
	private static final int DIM_COLOR = 0xAA000000;

	private final TouchImageView zoomImageView;
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int frameMargin;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		frameMargin = (int) (FRAME_MARGIN_DP * density);
		zoomImageView = new TouchImageView(context);
		zoomImageView.setMaxZoom(4f);
		addView(zoomImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dimPaint.setColor(DIM_COLOR);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(density);
		framePaint.setColor(Color.WHITE);
	}

	public void setZoomBitmap(Bitmap bitmap) {
		zoomImageView.setImageBitmap(bitmap);
	}

	public void setZoomBitmap(Uri uri) {
		zoomImageView.setImageURI(uri);
		zoomImageView.reset();
	}

	private int frameSize() {
		return Math.min(getWidth(), getHeight()) - frameMargin * 2;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int size = frameSize();
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		canvas.drawRect(0, 0, getWidth(), top, dimPaint);
		canvas.drawRect(0, top + size, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, top, left, top + size, dimPaint);
		canvas.drawRect(left + size, top, getWidth(), top + size, dimPaint);
		canvas.drawRect(left, top, left + size, top + size, framePaint);
	}

	/** The picture inside the frame, as shown. */
	public Bitmap clip() {
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(whole);
		zoomImageView.draw(canvas);
		int size = frameSize();
		Bitmap clipped = Bitmap.createBitmap(whole, (getWidth() - size) / 2, (getHeight() - size) / 2, size, size);
		if (clipped != whole) {
			whole.recycle();
		}
		return clipped;
	}
}
