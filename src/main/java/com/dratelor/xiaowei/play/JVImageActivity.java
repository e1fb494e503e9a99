/*
 * Shows one image decoded from a local file path taken from the launching Intent's "imageUrl"
 * extra; initUi relies on initSettings having read the extras first.
 */
package com.dratelor.xiaowei.play;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

public class JVImageActivity extends BaseActivity{

	private ImageView imageView;
	private String imageUrl = "";
	private boolean fromNet = false;
	
	@Override
	protected void initSettings() {
		fromNet = getIntent().getBooleanExtra("fromNet", false);
		imageUrl = getIntent().getStringExtra("imageUrl");
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.image_activity);
		imageView = (ImageView) findViewById(R.id.img);
		// A missing or undecodable file gives null, and the view is then left empty instead of
		// being given null.
		Bitmap orignBmp = BitmapFactory.decodeFile(imageUrl);
		if (orignBmp != null) {
			imageView.setImageBitmap(orignBmp);
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void freeMe() {
	}

	@Override
	protected void saveSettings() {
		
	}

	

}
