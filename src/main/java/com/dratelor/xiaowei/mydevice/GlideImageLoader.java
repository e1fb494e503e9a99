package com.dratelor.xiaowei.mydevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads a picture (a drawable id or a URL / file path) into an ImageView with Glide, with its
 * corners rounded by cornerRound pixels (0: square) and defaultFailedImageId shown when it cannot
 * be loaded (0: none).
 */
public class GlideImageLoader {

	public int cornerRound = 0;
	public int defaultFailedImageId = 0;

	public void displayImage(Context context, Object path, ImageView imageView) {
		if (context == null || imageView == null) {
			return;
		}
		DrawableRequestBuilder<?> request;
		if (path instanceof Integer) {
			request = Glide.with(context).load((Integer) path);
		} else {
			request = Glide.with(context).load(String.valueOf(path));
		}
		if (defaultFailedImageId != 0) {
			request = request.error(defaultFailedImageId);
		}
		if (cornerRound > 0) {
			request = request.bitmapTransform(new RoundTransformation(context, cornerRound));
		}
		request.into(imageView);
	}

	/** Cuts the bitmap to a rectangle with rounded corners. */
	private static class RoundTransformation extends BitmapTransformation {

		private final int radius;

		RoundTransformation(Context context, int radius) {
			super(context);
			this.radius = radius;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(),
						Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius,
					paint);
			return result;
		}

		@Override
		public String getId() {
			return "GlideImageLoader.RoundTransformation(radius=" + radius + ")";
		}
	}
}
