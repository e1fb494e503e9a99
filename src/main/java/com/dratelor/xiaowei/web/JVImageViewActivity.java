/*
 * Shows one image full screen in a zoomable view with a black top bar, taking the path and a
 * local-or-network flag from the launching intent, and initUi relies on both having been read by
 * initSettings. A local file is decoded at once in initUi. A network image is fetched on a
 * background thread that posts a show-dialog message and then a dismiss message, and onHandler
 * sets the bitmap and closes the dialog on the second one. Only the local case passes a share icon
 * to the top bar.
 */
package com.dratelor.xiaowei.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dratelor.SelfConsts;
import com.dratelor.view.TopBarLayout;
import com.dratelor.view.TouchImageView;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.CommonUtil;

/**
 * 大图展示Activity
 * 
 */
public class JVImageViewActivity extends BaseActivity {

	private TopBarLayout mTopBarView;
	private TouchImageView imageView;
	private String imageUrl = "";// 传进来的图片url
	private boolean fromNet = false;// 是否是网络图片
	private Bitmap imageBitmap = null;// 显示的图片

	protected void initSettings() {
		// A missing extra defaults to false, so the path is treated as a local file.
		fromNet = this.getIntent().getBooleanExtra("fromNet", false);
		imageUrl = this.getIntent().getStringExtra("imageUrl");
	}

	protected void initUi() {
		setContentView(R.layout.net_imageview_layout);

		mTopBarView = getTopBarView();
		if (fromNet) {
			mTopBarView.setTopBar(R.drawable.icon_back, -1, "", mOnClickListener);
		} else {
			mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_beauty_share, "",
					mOnClickListener);
		}
		ImageView iv_left = (ImageView) mTopBarView.findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.icon_back_white);
		// 设置背景为黑色
		View topbar_content_layout = mTopBarView.findViewById(R.id.topbar_content_layout);
		topbar_content_layout.setBackgroundColor(getResources().getColor(R.color.black));
		mTopBarView.setTitleTxtColor(getResources().getColor(R.color.white));

		imageView = (TouchImageView) findViewById(R.id.img);// 设置大图展示
		imageView.setMaxZoom(4f);// 设置放大比例
		// getStringExtra returns null when the extra is absent, and then nothing is loaded.
		if (imageUrl != null) {// 根据图片路径来显示图片
			if (fromNet) {
				new GetImageFromNetThread().start();
			} else {
				// 拿到本地图片bitmap
				imageBitmap = BitmapFactory.decodeFile(imageUrl);
				// decodeFile returns null for a missing or undecodable file, which leaves the view
				// empty.
				if (imageBitmap != null) {
					// 设置大图
					imageView.setImageBitmap(imageBitmap);
				}
			}
		}
	}

	/**
	 * imageBitmap is written on this thread before the dismiss message is sent, so onHandler reads
	 * it only after the load has finished.
	 */
	class GetImageFromNetThread extends Thread {
		public void run() {
			handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_SHOW_DIALOG));
			// 拿到网络图片bitmap
			imageBitmap = BitmapCache.getInstance().loadNetBitmap(imageUrl, "");
			// 4098: 显示图片并关闭加载框
			handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
			super.run();
		}
	}

	/**
	 * 监听事件
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.right_btn:
				// Share runs only when a non-empty path was passed.
				if (!TextUtils.isEmpty(imageUrl)) {
					CommonUtil.shareSingleImage(imageUrl, JVImageViewActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};

	protected void doWhenHome() {
	}

	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case SelfConsts.WHAT_SHOW_DIALOG: {
			createDialog("", false);
		}
			break;
		// If the network load failed the bitmap is null, but the dialog is still dismissed.
		case SelfConsts.WHAT_DISMISS_DIALOG: {
			// 设置大图
			if (null != imageBitmap) {
				imageView.setImageBitmap(imageBitmap);
			}
			dismissDialog();
		}
			break;
		default:
			break;
		}

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onBackPressed() {
		backMethod();
		super.onBackPressed();
	}

	protected void backMethod() {
		try {
			if (null != imageBitmap) {
				imageBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	protected void saveSettings() {
	}

	protected void freeMe() {
	}

}
