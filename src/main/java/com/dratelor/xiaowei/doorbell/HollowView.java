package com.dratelor.xiaowei.doorbell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dratelor.xiaowei.R;

/**
 * Overlay of the ringing doorbell screen: it covers the video with the page colour except for a
 * round hole in its middle, through which the caller is seen. Scaling the view up widens the
 * hole until it uncovers the whole video.
 */
public class HollowView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public HollowView(Context context) {
		this(context, null);
	}

	public HollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.white));
		mPath.setFillType(Path.FillType.EVEN_ODD);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// The rectangle and the circle inside it make an even-odd path, so only the part outside
		// the circle is filled.
		mPath.reset();
		mPath.addRect(0, 0, width, height, Path.Direction.CW);
		mPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		canvas.drawPath(mPath, mPaint);
	}
}
