/*
 * Lets the user stack up to three image effects, one per kind, on a picture from a local file or
 * the network, then save or share the result. initSettings reads the intent extras and kind names,
 * and initUi builds the kind grid and the thumbnail grid, whose thumbnails
 * getEffectListByKindIndex renders from orignBmp. Tapping a thumbnail stores its index for the
 * current kind and re-applies every chosen effect, in kind order, to the original bitmap.
 * effecBigBmp holds the shown result that save and share write as a JPEG. A network load fills
 * orignBmp on a worker thread and posts dialog messages, and onHandler shows the bitmap once it
 * has arrived.
 */
package com.dratelor.xiaowei.play;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.example.administrator.filtrelib.filter.FilterManager.FilterType;
import com.example.administrator.filtrelib.gles.GlUtil;
import com.example.administrator.filtrelib.image.ImageRenderer;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.view.TouchImageView;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.CommonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JVImageBeautifyActivity extends BaseActivity {

	private LinearLayout shareLayout;
	private TouchImageView imageView;
	private GridView effectImageGridView;
	private GridView effectTitleGridView;
	private BeautyAdapter beautyAdapter;
	private TopBarLayout mTopBarView;

	private String imageUrl = "";
	private boolean fromNet = false;

	private int currentKindIndex; // 当前采用的特效种类
	private ArrayList<String> effectList; // 小图底下的文件列表
	private ArrayList<Bitmap> effectBmpList; // 小图列表（文件对应的bitmap）列表

	private int effectIndex1 = 0; // record kind 1's effect index
	/**
	 * effectIndex2 and effectIndex3 do the same for kinds 2 and 3; index 0 is FilterType.Normal in
	 * every kind, so 0 means that kind adds nothing.
	 */
	private int effectIndex2 = 0;
	private int effectIndex3 = 0;

	// string array ids of the effect names for each kind
	private int[] effectArrayIdArray = { R.array.array_beauty_kind1,
			R.array.array_beauty_kind2, R.array.array_beauty_kind3 };

	private ImageRenderer imageRender;

	/**
	 * Filter type per thumbnail position of kind 1; entry i is used for effect name i, so each of
	 * these arrays needs at least as many entries as its kind's string array.
	 */
	private FilterType[] effectParamsArray1 = { FilterType.Normal,
			FilterType.Filter, FilterType.Filter, FilterType.Filter };

	private FilterType[] effectParamsArray2 = { FilterType.Normal,
			FilterType.Blend, FilterType.Blend, FilterType.Blend };

	private FilterType[] effectParamsArray3 = { FilterType.Normal,
			FilterType.Blend, FilterType.Filter, FilterType.Blend };

	// type kind array
	private String[] effectKindArray = null;
	/**
	 * Paired by index with effectKindArray when initUi builds the kind grid, so that array needs
	 * at least three names.
	 */
	private int[] effectKindImgIds = { R.drawable.icon_beauty_magic,
			R.drawable.icon_beauty_border, R.drawable.icon_beauty_more,

	};
	private int effectKindIndex = 0;

	private Bitmap orignBmp = null;
	/**
	 * Shown image and the one saved or shared; it is the same object as orignBmp while no effect
	 * is chosen.
	 */
	private Bitmap effecBigBmp = null; // 大图

	/**
	 * Both the right button and the share layout save a new JPEG; an empty returned path means the
	 * save failed, and sharing is then skipped.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.right_btn:
				String path = saveBitmapToSdCard(effecBigBmp);
				if (!"".equalsIgnoreCase(path)) {
					ToastUtil.show(JVImageBeautifyActivity.this,
							getResources().getString(R.string.capture_path)
									+ AppConsts.BEAUTY_PATH);
				} else {
					ToastUtil.show(JVImageBeautifyActivity.this,
							R.string.save_error);
				}
				break;
			case R.id.beautify_share:
				String shareImagePath = saveBitmapToSdCard(effecBigBmp);
				if (!"".equalsIgnoreCase(shareImagePath)) {
					AnalysisUtil.analysisClickEvent(
							JVImageBeautifyActivity.this, "PlayShareImage",
							"PlayShareImage");
					CommonUtil.shareSingleImage(shareImagePath,
							JVImageBeautifyActivity.this);
				} else {
					ToastUtil.show(JVImageBeautifyActivity.this,
							R.string.save_error);
				}
				break;
			}
		}
	};

	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View arg1,
				int index, long arg3) {
			// One listener serves both grids, told apart by the view id.
			switch (adapterView.getId()) {
			case R.id.effect_img_gridview:
				// The tap is stored for the kind whose thumbnails are shown; the other two kinds
				// keep their choices.
				switch (currentKindIndex) {
				case 0:
					effectIndex1 = index;
					break;
				case 1:
					effectIndex2 = index;
					break;
				case 2:
					effectIndex3 = index;
					break;
				}

				// Positions are never negative, so a sum of 0 means all three kinds are on Normal
				// and the original is shown unchanged.
				if (effectIndex1 + effectIndex2 + effectIndex3 == 0) {
					effecBigBmp = orignBmp;
				} else { // 依次应用所有选中的特效，然后重绘
					// Effects chain: kind 1 reads orignBmp and kinds 2 and 3 read the previous
					// result, so indexes (2, 0, 1) apply kind 1's entry 2, then kind 3's entry 1.
					effecBigBmp = orignBmp;

					if (effectIndex1 != 0) {
						imageRender = new ImageRenderer(
								getApplicationContext(),
								effectParamsArray1[effectIndex1]);

						effecBigBmp = GlUtil.FilterCall(imageRender,
								effectParamsArray1[effectIndex1], orignBmp);
					}

					if (effectIndex2 != 0) {
						imageRender = new ImageRenderer(
								getApplicationContext(),
								effectParamsArray2[effectIndex2]);
						effecBigBmp = GlUtil.FilterCall(imageRender,
								effectParamsArray2[effectIndex2], effecBigBmp);
					}

					if (effectIndex3 != 0) {
						imageRender = new ImageRenderer(
								getApplicationContext(),
								effectParamsArray3[effectIndex3]);

						effecBigBmp = GlUtil.FilterCall(imageRender,
								effectParamsArray3[effectIndex3], effecBigBmp);
					}
				}
				imageView.setImageBitmap(effecBigBmp);
				break;
			case R.id.effect_titile_gridview:
				// Switching kind only rebuilds the thumbnails; the stored indexes and the shown
				// image stay as they are.
				currentKindIndex = index;
				getEffectListByKindIndex(currentKindIndex);
				beautyAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Clears and refills the existing lists instead of replacing them, keeping the same list
	 * objects initUi passed to the adapter. Each name i gets a thumbnail made by applying that
	 * kind's filter type i to the whole orignBmp.
	 */
	public void getEffectListByKindIndex(int index) {

		if (effectList == null) {
			effectList = new ArrayList<String>();
		} else {
			effectList.clear();
		}

		if (effectBmpList == null) {
			effectBmpList = new ArrayList<Bitmap>();
		} else {
			effectBmpList.clear();
		}

		String[] effectStringArray = getResources().getStringArray(
				effectArrayIdArray[index]);

		FilterType[] effectParamsArray = null;
		// index must be 0, 1 or 2, matching effectArrayIdArray.
		switch (index) {
		case 0:
			effectParamsArray = effectParamsArray1;
			break;
		case 1:
			effectParamsArray = effectParamsArray2;
			break;
		case 2:
			effectParamsArray = effectParamsArray3;
			break;
		}

		// Declared outside the loop, so while orignBmp is still null, as before a network load
		// finishes, every added thumbnail is null.
		Bitmap bmpTemp = null;

		for (int i = 0; i < effectStringArray.length; i++) {
			effectList.add(effectStringArray[i]);
			imageRender = new ImageRenderer(this.getApplicationContext(),
					effectParamsArray[i]);
			if (orignBmp != null) {
				bmpTemp = GlUtil.FilterCall(imageRender, effectParamsArray[i],
						orignBmp);
			}
			effectBmpList.add(bmpTemp);
		}
	}

	/**
	 * Runs the blocking load off the UI thread, bracketed by show and dismiss messages; orignBmp
	 * is written here and read on the UI thread after the dismiss message.
	 */
	class GetImageFromNetThread extends Thread {
		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_SHOW_DIALOG));
			orignBmp = BitmapCache.getInstance().loadNetBitmap(imageUrl, "");
			handler.sendMessage(handler
					.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
			super.run();
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case SelfConsts.WHAT_SHOW_DIALOG:
			createDialog("", false);
			break;
		case SelfConsts.WHAT_DISMISS_DIALOG:
			// A failed load leaves orignBmp null, and then only the dialog is closed; otherwise
			// the thumbnails built earlier without a bitmap are rebuilt for the current kind.
			if (orignBmp != null) {
				effecBigBmp = orignBmp;
				imageView.setImageBitmap(orignBmp);
				getEffectListByKindIndex(currentKindIndex);
				beautyAdapter.notifyDataSetChanged();
			}
			dismissDialog();
			break;
		}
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

	@Override
	protected void initSettings() {
		fromNet = getIntent().getBooleanExtra("fromNet", false);
		imageUrl = getIntent().getStringExtra("imageUrl");
		effectKindArray = getResources().getStringArray(
				R.array.array_beauty_kind);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.image_beautify_layout);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_beauty_save,
				R.string.beauty_share_to, mOnClickListener);

		imageView = (TouchImageView) findViewById(R.id.img);
		effectImageGridView = (GridView) findViewById(R.id.effect_img_gridview);
		effectTitleGridView = (GridView) findViewById(R.id.effect_titile_gridview);
		shareLayout = (LinearLayout) findViewById(R.id.beautify_share);
		shareLayout.setOnClickListener(mOnClickListener);
		imageView.setMaxZoom(4f);
		// Local images are decoded here; network images arrive later through GetImageFromNetThread
		// and onHandler.
		if (imageUrl != null) {
			if (fromNet) {
				new GetImageFromNetThread().start();
			} else {
				orignBmp = BitmapFactory.decodeFile(imageUrl);
				effecBigBmp = orignBmp;

				if (effecBigBmp != null) {
					// Fits the view to the screen width and keeps the aspect ratio in integer
					// math: width 1080 and a 1600x1200 bitmap give 1080*1200/1600 = 810 high.
					LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(
							mScreenWidth, mScreenWidth
									* effecBigBmp.getHeight()
									/ effecBigBmp.getWidth());
					imageView.setLayoutParams(para1);
					imageView.setImageBitmap(effecBigBmp);
				}
			}
		}

		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < effectKindImgIds.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("img", effectKindImgIds[i]);
			map.put("kind", effectKindArray[i]);
			mapList.add(map);
		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, mapList,
				R.layout.item_effect_kind, new String[] { "img", "kind" },

				new int[] { R.id.kind_img, R.id.kind_textview });

		effectTitleGridView.setAdapter(listItemAdapter);
		effectTitleGridView.setOnItemClickListener(myOnItemClickListener);

		// Must run before picsSize is read, since it creates effectList.
		getEffectListByKindIndex(currentKindIndex);

		int picsSize = effectList.size();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Each thumbnail gets 100 dp plus 4 dp in pixels: 4 effects at density 2.0 give 4*104*2 =
		// 832 px overall and a 200 px column.
		int gridviewWidth = (int) (picsSize * (100 + 4) * density);
		int vimageWidth = (int) (100 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		effectImageGridView.setLayoutParams(params);
		effectImageGridView.setColumnWidth(vimageWidth);
		effectImageGridView.setHorizontalSpacing(15);
		effectImageGridView.setStretchMode(GridView.NO_STRETCH);
		// One column per effect keeps all thumbnails in a single scrollable row.
		effectImageGridView.setNumColumns(picsSize);
		beautyAdapter = new BeautyAdapter(this);
		beautyAdapter.setData(effectList, effectBmpList, vimageWidth);
		effectImageGridView.setAdapter(beautyAdapter);
		effectImageGridView.setOnItemClickListener(myOnItemClickListener);
	}

	@Override
	public void onBackPressed() {
		backMethod();
		super.onBackPressed();
	}

	/**
	 * Detaches the bitmap from the view before recycling it so the view never draws a recycled
	 * bitmap; exceptions are only printed, so finish still runs.
	 */
	protected void backMethod() {
		// 释放内存
		try {
			if (orignBmp != null) {
				imageView.setImageBitmap(null);
				orignBmp.recycle();
				orignBmp = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		finish();
	}

	/**
	 * Writes a quality-100 JPEG named by hour-minute-second into a dated folder under
	 * AppConsts.BEAUTY_PATH, returning its path, or an empty string if the bitmap is null, the
	 * file cannot be opened or compression fails. Two saves in the same second share one name, and
	 * the later overwrites the earlier.
	 */
	public String saveBitmapToSdCard(Bitmap mBitmap) {
		String path = "";
		String folder = DateUtil.getCurrentDateSimple();
		String dir = AppConsts.BEAUTY_PATH + folder + File.separator;

		CharSequence timeSeconds = DateFormat.format("HH-mm-ss",
				Calendar.getInstance(Locale.CHINA));
		FileUtil.createDirectory(dir);
		File mCaptureFile = new File(dir + timeSeconds + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mCaptureFile);
			if ((mBitmap != null)
					&& mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				path = dir + timeSeconds + ".jpg";
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Flush and close run even when compression failed, each catching its own IOException.
		if (fos != null) {
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

}
