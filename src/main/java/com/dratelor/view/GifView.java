package com.dratelor.view;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an animated GIF resource, playing it in a loop.
 */
public class GifView extends ImageView {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		Drawable drawable;
		try {
			drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
		} catch (Exception e) {
			// Not decodable as an animation: shown as a still picture.
			setImageResource(resId);
			return;
		}
		setImageDrawable(drawable);
		if (drawable instanceof Animatable) {
			((Animatable) drawable).start();
		}
	}
}
