/*
 * Album home screen: shows a fixed list of categories, each an icon and a title, and opens the
 * browser-group screen for the tapped one. initUi builds one data map per row from the parallel
 * resource arrays and binds the rows through a SimpleAdapter subclass that sets each row's
 * backgrounds. The click listener passes the row position as the "type" extra.
 */
package com.dratelor.xiaowei.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册首页，显示本地文件资源的索引列表
 */
public class JVAlbumActivity extends BaseActivity {

	/**
	 * Number of rows built from the resource arrays; only indices 0 to 3 are read, so the fifth
	 * image and title pair is not shown.
	 */
	private final int ITEM_COUNT = 4;

	/** 列表布局 */
	private ListView listView;
	/** 列表适配器 */
	private AlbumAdapter listAdapter;
	/** 数据填充适配器 利用Adapter绑定数据到View */
	private ArrayList<HashMap<String, Object>> mapList;

	/** 填充内容所用View id */
	private int[] to = { R.id.album_img_logo, R.id.album_item_text };
	/** 填充内容所用数据字段  需要和to并列*/
	private String[] from = { "img", "text" };
	/** 资源图片 */
	private int[] imgResources = { R.drawable.icon_album_photo, R.drawable.icon_album_video, R.drawable.icon_album_cat_download, R.drawable.icon_album_download,
			R.drawable.icon_album_photo };
	/** 栏目名称 */
	private int[] textResources = { R.string.album_photos, R.string.album_videos, R.string.album_image_downloads, R.string.album_video_downloads, R.string.album_image_beauty };

	/** 顶部导航 */
	private TopBarLayout mTopBarView;

	@Override
	protected void initUi() {
		this.setContentView(R.layout.album_layout);

		mTopBarView = this.getTopBarView();
		mTopBarView.setTitle(R.string.left_myalbum);

		listView = (ListView) findViewById(R.id.album_listView);

		mapList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < ITEM_COUNT; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// SimpleAdapter binds an Integer value to an ImageView as a drawable resource id, and
			// the string value to the TextView.
			map.put(from[0], imgResources[i]); // 图像列表项
			map.put(from[1], getResources().getString(textResources[i])); // 标题列表项
			mapList.add(map);
		}

		listAdapter = new AlbumAdapter(this, mapList, R.layout.album_item, from, to);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void initSettings() {

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	public void onBackPressed() {
		// Finishes only once, ignoring repeat back presses while the activity is already
		// finishing.
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	protected void freeMe() {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	private class AlbumAdapter extends SimpleAdapter {

		public AlbumAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = super.getView(position, convertView, parent);

			// The row's title view is cached as the row tag, so recycled rows skip the
			// findViewById lookup.
			View tag = (View) view.getTag();
			if (tag == null) {
				tag = view.findViewById(R.id.album_item_text);
				view.setTag(tag);
			}

			// Backgrounds are reset on every call because rows are recycled; without this, a
			// recycled view that had been the last row would keep its white title background.
			tag.setBackgroundResource(R.drawable.bg_default_edit);
			view.setBackgroundResource(R.color.white);

			// With four rows, position 3 is the last, and its title gets plain white in place of
			// the edit-style background.
			if (position == (getCount() - 1)) {
				view.setBackgroundColor(Color.WHITE);
				tag.setBackgroundResource(R.color.white);
			}

			view.setTag(tag);

			return view;
		}

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent(JVAlbumActivity.this, JVAlbumBrowserGroupActivity.class);
			// Positions 0 to 3 follow the order of the category resource arrays.
			intent.putExtra("type", position);
			startActivity(intent);
		}
	};
}
