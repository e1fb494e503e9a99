/*
 * Lets the user clip an image and returns the result to the caller. The source comes from the
 * intent, either as a "uri" that is decoded and shrunk so its longer side is at most 400 px, or as
 * a ready "bitmap"; "uri" takes precedence. On confirm, the clipped region from ClipImageLayout is
 * scaled so its shorter side is 160 px. It is then returned under "bitmap" with RESULT_OK.
 * Closing, or a failed clip, finishes without setting a result.
 */
package com.dratelor.xiaowei.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import com.dratelor.view.zoomimagelayout.ClipImageLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.IOException;

public class JVCropActivity extends Activity implements View.OnClickListener {
	/**
	 * Upper bound for the longer side of an image loaded from a uri.
	 */
	protected static final int DEFAULT_SCALEIMAGE_SIZE = 400;
	/**
	 * Target size of the shorter side of the returned bitmap.
	 */
	public static final float BITMAP_OUT_WIDTH = 160f;
	public static final float BITMAP_OUT_HEIGHT = 160f;
	private Bitmap mBitmap;
	private Uri mUri;
	private ClipImageLayout clipImageLayout;
	private ImageButton mClose, mSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crop);
		clipImageLayout = (ClipImageLayout) findViewById(R.id.crop_activity);
		mClose = (ImageButton) findViewById(R.id.crop_close);
		mSure = (ImageButton) findViewById(R.id.crop_sure);
		mClose.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mUri = getIntent().getParcelableExtra("uri");
		mBitmap = getIntent().getParcelableExtra("bitmap");
		if (mUri != null) {
			MyLog.e(getLocalClassName(), "uri = " + mUri);
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), mUri);
				// Before API 29 an image that cannot be decoded comes back as null.
				if (bitmap == null) {
					throw new IOException("cannot decode " + mUri);
				}

				// Keeps the aspect ratio: 1200x800 becomes 400x266 (800/1200*400 = 266.67,
				// truncated), and 600x900 becomes 266x400.
				if (bitmap.getHeight() > DEFAULT_SCALEIMAGE_SIZE
						|| bitmap.getWidth() > DEFAULT_SCALEIMAGE_SIZE) {
					if (bitmap.getWidth() > bitmap.getHeight()) {
						bitmap = Bitmap.createScaledBitmap(
								bitmap,
								DEFAULT_SCALEIMAGE_SIZE,
								(int) ((float) bitmap.getHeight()
										/ bitmap.getWidth()
										* (float) DEFAULT_SCALEIMAGE_SIZE),
								true);
					} else {
						bitmap = Bitmap.createScaledBitmap(
								bitmap,
								(int) ((float) bitmap.getWidth()
										/ bitmap.getHeight()
										* (float) DEFAULT_SCALEIMAGE_SIZE),
								DEFAULT_SCALEIMAGE_SIZE, true);
					}
				}
				clipImageLayout.setZoomBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
				finish();
			}
		} else if (mBitmap != null) {
			clipImageLayout.setZoomBitmap(mBitmap);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_close:
			finish();
			break;
		case R.id.crop_sure:
			Intent intent = new Intent();
			try {
				intent.putExtra("bitmap",
						scaleImage(clipImageLayout.clip()));
				setResult(RESULT_OK, intent);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			finish();
			break;
		}
	}

	/**
	 * Scales uniformly so the shorter side becomes 160 px: 300x200 gives 0.8 and 240x160; a square
	 * 200x200 takes the else branch and becomes 160x160.
	 */
	protected Bitmap scaleImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleXY = 1f;
		if (width > height) {
			scaleXY = BITMAP_OUT_HEIGHT / height;
		} else {
			scaleXY = BITMAP_OUT_WIDTH / width;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scaleXY, scaleXY);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Reads only the image bounds first and derives a sample size from the larger of the two
	 * integer ratios to 400, with a minimum of 1. For example, 1700x900 gives ratios 4 and 2, so
	 * the file is decoded with inSampleSize 4 at about 425x225. A ratio of 1 hands the uri
	 * straight to the layout.
	 */
	private void setScaleImage(Uri uri) {
		String filePath = uri.getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int heightRatio = options.outHeight / DEFAULT_SCALEIMAGE_SIZE;
		int widthRatio = options.outWidth / DEFAULT_SCALEIMAGE_SIZE;
		if (heightRatio <= widthRatio) {
			heightRatio = widthRatio;
		}

		if (heightRatio <= 0) {
			heightRatio = 1;
		}
		if (heightRatio <= 1) {
			clipImageLayout.setZoomBitmap(uri);
		} else {
			options.inSampleSize = heightRatio;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			clipImageLayout.setZoomBitmap(bitmap);
		}
	}
}
