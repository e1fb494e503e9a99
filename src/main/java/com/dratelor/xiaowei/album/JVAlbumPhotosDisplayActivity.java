package com.dratelor.xiaowei.album;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册图片浏览：左右滑动查看一组本地图片，标题显示“当前/总数”。
 * The pictures come from the intent: "data" (maps holding "path"), "list" (paths) or "group" (a
 * group of JVAlbumManager's file groups); "index" is the picture shown first.
 */
public class JVAlbumPhotosDisplayActivity extends BaseActivity {

	private TopBarLayout mTopBarView;
	private ViewPager mViewPager;
	private final ArrayList<String> mPaths = new ArrayList<String>();
	private int mIndex;
	private String mTitle;

	@Override
	protected void initSettings() {
		Intent intent = getIntent();
		mIndex = intent.getIntExtra("index", 0);
		mTitle = intent.getStringExtra("title");
		Serializable data = intent.getSerializableExtra("data");
		ArrayList<String> list = intent.getStringArrayListExtra("list");
		if (data instanceof List) {
			addPaths((List<?>) data);
		} else if (null != list) {
			mPaths.addAll(list);
		} else if (intent.hasExtra("group")) {
			ArrayList<HashMap<String, Object>> groups = JVAlbumManager.getInstance().getFileGroupList();
			int group = intent.getIntExtra("group", 0);
			if (null != groups && group < groups.size()) {
				Object maplist = groups.get(group).get("maplist");
				if (maplist instanceof List) {
					addPaths((List<?>) maplist);
				}
			}
		}
		if (mIndex < 0 || mIndex >= mPaths.size()) {
			mIndex = 0;
		}
	}

	private void addPaths(List<?> maps) {
		for (Object item : maps) {
			if (item instanceof Map) {
				Object path = ((Map<?, ?>) item).get("path");
				if (null != path) {
					mPaths.add(path.toString());
				}
			}
		}
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.album_photos_display_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.left_btn) {
					onBackPressed();
				}
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.album_photos_pager);
		mViewPager.setAdapter(new PhotoAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndex = position;
				updateTitle();
			}
		});
		mViewPager.setCurrentItem(mIndex, false);
		updateTitle();
	}

	private void updateTitle() {
		if (!TextUtils.isEmpty(mTitle)) {
			mTopBarView.setTitle(mTitle);
		} else if (mPaths.isEmpty()) {
			mTopBarView.setTitle("");
		} else {
			mTopBarView.setTitle((mIndex + 1) + "/" + mPaths.size());
		}
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(JVAlbumPhotosDisplayActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			String path = mPaths.get(position);
			ImageLoader.getInstance().displayImage(path.contains("://") ? path : "file://" + path, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void freeMe() {
	}

	@Override
	protected void doWhenHome() {
	}
}
