package com.dratelor.xiaowei.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap size helpers.
 */
public class BitmapUtil {

	/**
	 * The largest power-of-two sample size that keeps the decoded picture at least the requested
	 * width and height (options holds the picture's bounds).
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/** Bytes the bitmap's pixels take. */
	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getByteCount();
	}
}
