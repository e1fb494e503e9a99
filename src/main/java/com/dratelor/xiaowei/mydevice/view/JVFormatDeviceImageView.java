package com.dratelor.xiaowei.mydevice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The device picture of a gateway-list row. It keeps the 16:9 shape of a camera picture: its
 * height follows its width.
 */
public class JVFormatDeviceImageView extends ImageView {

	public JVFormatDeviceImageView(Context context) {
		super(context);
	}

	public JVFormatDeviceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JVFormatDeviceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
			setMeasuredDimension(width, width * 9 / 16);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
