/*
 * Shows local photos or videos as a list of date groups, each row holding a three-column grid of
 * thumbnails. The "currenttype" argument picks photos, videos or their downloaded variants;
 * initView builds the list and the empty-state text, then asks JVAlbumManagerNew to sort the
 * files. managerCallback swaps in the result on the UI thread. Each group map holds a "tag" date
 * string and a "maplist" of item maps with "path" and an "isselected" flag of "0" or "1". The host
 * toggles edit mode and calls the selection and delete methods, which all work on the shared
 * groupList and isEditing that both adapters read.
 */
package com.dratelor.xiaowei.album.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.udesk.UdeskUtil;

import com.bumptech.glide.Glide;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.album.JVAlbumDetailActivity;
import com.dratelor.xiaowei.album.JVAlbumManagerNew;
import com.dratelor.xiaowei.album.JVAlbumPhotosDisplayActivity;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class JVAlbumMyPictureFragment extends Fragment {

	/**
	 * Values for currentType; gotoDisplay also routes a type of 4 to the photo viewer.
	 */
	public static final int TYPE_PHOTO = 0;
	public static final int TYPE_VEDIO = 1;
	public static final int TYPE_IMAGE_DOWNLOAD = 2;
	public static final int TYPE_VIDEO_DOWNLOAD = 3;

	private View view;
	/**
	 * Stays 0 (photos) until onCreateView reads the fragment arguments.
	 */
	private int currentType = 0;
	private ListView album_listview;
	private MyAdapter adapter;
	/**
	 * Replaced whole by managerCallback, but changed in place by delectSelectFile and the
	 * selection methods.
	 */
	private ArrayList<HashMap<String, Object>> groupList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Read by every grid cell when it is drawn and clicked, so changing it needs a
	 * notifyDataSetChanged to take effect.
	 */
	private Boolean isEditing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_album_mypicture, null);
		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments Bundle.
		currentType = getArguments().getInt("currenttype", 0);
		initView();
		return view;
	}

	private void initView() {
		ImageView album_none_iv = (ImageView) view
				.findViewById(R.id.album_none_iv);
		TextView album_none_tv = (TextView) view.findViewById(R.id.album_none_tv);

		album_listview = (ListView) view.findViewById(R.id.album_listview);
		View footerView = new View(getActivity());
		// A plain View footer adds 48dp of empty space under the last group and is not counted by
		// MyAdapter.getCount.
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,LocalDisplay.dp2px(48)));
		album_listview.addFooterView(footerView);
		adapter = new MyAdapter();
		album_listview.setAdapter(adapter);

		// Only the icon and text of the empty state are set here; the album_empty container is
		// shown or hidden later, by the callback or by delectSelectFile.
		if (currentType == TYPE_PHOTO || currentType ==TYPE_IMAGE_DOWNLOAD) {
			album_none_iv.setImageResource(R.drawable.ic_album_nopic);
			if (currentType == TYPE_PHOTO) {
				album_none_tv.setText(getResources().getString(R.string.album_empty_doc_pic));
			} else {
				album_none_tv.setText(getResources().getString(R.string.album_empty_doc_pic_down));
			}
		}
		if (currentType == TYPE_VEDIO || currentType == TYPE_VIDEO_DOWNLOAD) {
			album_none_iv.setImageResource(R.drawable.ic_album_novideo);
			if (currentType == TYPE_VEDIO) {
				album_none_tv.setText(getResources().getString(R.string.album_empty_doc_video));
			} else {
				album_none_tv.setText(getResources().getString(R.string.album_empty_doc_video_down));
			}
		}

		initResources();
	}

	// 加载本地资源
	private void initResources() {
		// The sorted groups come back through managerCallback, which posts to the UI thread before
		// replacing groupList.
		new JVAlbumManagerNew().sortResource(currentType, managerCallback);
	}

	/**
	 * Selection flags are kept across stopEdite and startEdite; only the selector and cover
	 * overlays change.
	 */
	public void startEdite() {
		isEditing = true;
		adapter.notifyDataSetChanged();
	}

	public void stopEdite() {
		isEditing = false;
		adapter.notifyDataSetChanged();
	}

	/**
	 * The grid draws any value other than "0" as selected, but HasSelectFile counts only "1" and
	 * IsSelectAllFile rejects only "0".
	 */
	public void setSelectall(String status) {
		for (HashMap<String, Object> data : groupList) {
			ArrayList<HashMap<String, String>> maplist = (ArrayList<HashMap<String, String>>) data
					.get("maplist");
			for (HashMap<String, String> map : maplist) {
				map.put("isselected", status);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Walks every group and drops selected items while iterating, so each removal steps the index
	 * back to recheck the shifted element. For items [a:"1", b:"1", c:"0"], a and b are both
	 * removed at index 0 and c is left. An item leaves the list even if deleteFile returns false.
	 */
	public void delectSelectFile() {
		boolean hasDeleteFile = false;
		for (int g = 0; g < groupList.size(); g++) {
			HashMap<String, Object> data = groupList.get(g);
			for (int i = 0; i < ((ArrayList<HashMap<String, String>>) data
					.get("maplist")).size(); i++) {
				HashMap<String, String> maplist = ((ArrayList<HashMap<String, String>>) data
						.get("maplist")).get(i);
				if (maplist.get("isselected").equals("1")) {
					deleteFile(maplist.get("path"));
					((ArrayList<HashMap<String, String>>) groupList.get(g)
							.get("maplist")).remove(maplist);
					i--;
					hasDeleteFile = true;
				}
			}
			if (((ArrayList<HashMap<String, String>>) data.get("maplist"))
					.size() == 0) {
				// A group emptied by the deletions is removed, and g steps back so the next group
				// is not skipped.
				groupList.remove(g);
				g--;
			}
			// Visibility is recomputed after each group, so it ends matching the final list; when
			// groupList is already empty the loop never runs and nothing changes.
			if (groupList == null || groupList.size() == 0) {
				view.findViewById(R.id.album_empty).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.album_empty).setVisibility(View.GONE);
			}
		}
		// The redraw and toast happen only when at least one item was removed.
		if (hasDeleteFile) {
			adapter.notifyDataSetChanged();
			ToastUtil.show(getActivity(), R.string.delete_success);
		}
	}

	/**
	 * With isCheck false it returns true without scanning. The click handler passes false right
	 * after marking an item "1", when a selection surely exists.
	 */
	public boolean HasSelectFile(boolean isCheck) {
		if (!isCheck) {
			return true;
		}
		for (int g = 0; g < groupList.size(); g++) {
			HashMap<String, Object> data = groupList.get(g);
			for (int i = 0; i < ((ArrayList<HashMap<String, String>>) data
					.get("maplist")).size(); i++) {
				HashMap<String, String> maplist = ((ArrayList<HashMap<String, String>>) data
						.get("maplist")).get(i);
				if (maplist.get("isselected").equals("1")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true for an empty groupList, since no item is found with "0".
	 */
	public boolean IsSelectAllFile() {
		for (int g = 0; g < groupList.size(); g++) {
			HashMap<String, Object> data = groupList.get(g);
			for (int i = 0; i < ((ArrayList<HashMap<String, String>>) data.get("maplist")).size(); i++) {
				HashMap<String, String> maplist = ((ArrayList<HashMap<String, String>>) data.get("maplist")).get(i);
				if (maplist.get("isselected").equals("0")) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns true only when the path names an existing regular file that was removed; directories
	 * and missing paths give false.
	 */
	boolean deleteFile(String fileName) {
		File file = new File(fileName);
		if (file.exists()) {
			if (file.isFile()) {
				if(file.delete()){
					return true;
				}
			}
		}
		return false;
	}

	/*** 显示图片或视频 */
	private void gotoDisplay(int position, int index) {
		if (groupList.get(position) != null) {
			ArrayList<HashMap<String, String>> _mapList = (ArrayList<HashMap<String, String>>) groupList.get(position).get("maplist");
			Intent intent = new Intent();
			if (currentType == TYPE_PHOTO || currentType == TYPE_IMAGE_DOWNLOAD || currentType == 4) {
				intent.setClass(getActivity(), JVAlbumPhotosDisplayActivity.class);
				intent.putExtra("index", index);
				intent.putExtra("title", "");
				ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
				// The image viewer gets every group flattened into one list, so the index is
				// rebased to a global one. With group sizes 3 and 5, tapping item 2 of group 1
				// gives total = 3 + 2 = 5.
				for (int p = 0, total = 0; p < groupList.size(); p++) {
					ArrayList<HashMap<String, String>> _maplist = (ArrayList<HashMap<String, String>>) groupList.get(p).get("maplist");
					maplist.addAll(_maplist);
					if (p == position) {
						total += index;
						intent.putExtra("index", total);
					} else {
						total += _maplist.size();
					}
				}
				intent.putExtra("data", maplist);
			} else if (currentType == TYPE_VEDIO || currentType == TYPE_VIDEO_DOWNLOAD) {
				File jovFile = new File(_mapList.get(index).get("path"));
				intent.setAction(android.content.Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(FileProvider.getUriForFile(getActivity(), MainApplication.getInstance().getPackageName()+".FileProvider", jovFile), "video/*");
				} else {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(jovFile), "video/*");
				}
			}
			startActivity(intent);
		}
	}

	/**
	 * One list row per date group.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public int getCount() {
			return groupList.size();
		}

		@Override
		public Object getItem(int position) {
			return groupList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			GridView gridview;
			TextView album_iterm_day;
			TextView album_iterm_year;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mInflater = getActivity().getLayoutInflater();
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_iterm_album,
						parent, false);
				holder = new ViewHolder();
				holder.gridview = (GridView) convertView
						.findViewById(R.id.gridview);
				holder.album_iterm_day = (TextView) convertView
						.findViewById(R.id.album_iterm_day);
				holder.album_iterm_year = (TextView) convertView
						.findViewById(R.id.album_iterm_year);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// The tag is parsed as yyyy-MM-dd; the row shows its day part and its year-month part
			// separately.
			String tag = (String) groupList.get(position).get("tag");
			holder.album_iterm_day.setText(DateUtil.string2String(tag,
					"yyyy-MM-dd", "dd"));
			holder.album_iterm_year.setText(DateUtil.string2String(tag,
					"yyyy-MM-dd", "yyyy-MM"));
			// A fresh grid adapter is built on each bind, carrying the group position so cell
			// clicks know their group.
			MyAdapter_Gridview mya = new MyAdapter_Gridview(
					(ArrayList<HashMap<String, String>>) groupList.get(position)
							.get("maplist"), position);
			holder.gridview.setAdapter(mya);

			return convertView;
		}
	}

	/**
	 * Adapter for one group's items; index is that group's position in groupList.
	 */
	class MyAdapter_Gridview extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<HashMap<String, String>> data;
		int index = 0;

		MyAdapter_Gridview(ArrayList<HashMap<String, String>> data, int index) {
			this.data = data;
			this.index = index;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			mInflater = getActivity().getLayoutInflater();
			// convertView is ignored and a new cell is inflated on each call.
			convertView = mInflater.inflate(R.layout.list_iterm_album_gridview,
					parent, false);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			ImageView videoBottom = (ImageView) convertView
					.findViewById(R.id.album_bottom);
			ImageView select = (ImageView) convertView
					.findViewById(R.id.album_select_imageview);
			ImageView cover = (ImageView) convertView.findViewById(R.id.album_imageview_cover);

			int screenwidth = UdeskUtil.getDisplayWidthPixels(getActivity());
			// Each cell is square, a third of the screen width minus 67dp and 23dp. On a 1080px
			// screen where those convert to 201px and 69px, (1080 - 201 - 69) / 3 = 270px.
			iv.getLayoutParams().width = (screenwidth - LocalDisplay.dp2px(67) - LocalDisplay.dp2px(23)) / 3;
			iv.getLayoutParams().height = iv.getLayoutParams().width;
			convertView.findViewById(R.id.container).getLayoutParams().height = iv.getLayoutParams().height;
			final HashMap<String, String> maplist = data.get(position);
			// Any other type, including 4, takes the video branch, with the video placeholder and
			// the bottom overlay shown.
			if(currentType == TYPE_PHOTO || currentType == TYPE_IMAGE_DOWNLOAD) {
				Glide.with(getActivity()).load(Uri.fromFile(new File(maplist.get("path"))))
						.placeholder(R.drawable.icon_album_placeimg)
						.centerCrop()
						.into(iv);
				videoBottom.setVisibility(View.GONE);
			} else {
				Glide.with(getActivity()).load(Uri.fromFile(new File(maplist.get("path"))))
						.placeholder(R.drawable.icon_album_placevideo)
						.centerCrop()
						.into(iv);
				videoBottom.setVisibility(View.VISIBLE);
			}

			// In edit mode, unselected cells get the cover overlay and selected cells do not.
			if (isEditing) {
				select.setVisibility(View.VISIBLE);
				String isselected = maplist.get("isselected");
				if (isselected.equals("0")) {
					select.setImageResource(R.drawable.icon_album_select_un);
					cover.setVisibility(View.VISIBLE);
				} else {
					select.setImageResource(R.drawable.icon_album_selected);
					cover.setVisibility(View.GONE);
				}
			} else {
				select.setVisibility(View.GONE);
				cover.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After selecting, setAlph gets false without a scan. After deselecting, a
					// full scan makes it true only when nothing stays selected.
					if (isEditing) {
						if (maplist.get("isselected").equals("0")) {
							data.get(position).put("isselected", "1");
							((JVAlbumDetailActivity) getActivity())
									.setAlph(!HasSelectFile(false));
						} else {
							data.get(position).put("isselected", "0");
							((JVAlbumDetailActivity) getActivity())
									.setAlph(!HasSelectFile(true));
						}
						notifyDataSetChanged();
					} else {
						// Outside edit mode a tap opens the viewer at this group and item.
						gotoDisplay(index, position);
					}
				}
			});
			return convertView;
		}

	}

	private JVAlbumManagerNew.JVAlbumManagerCallback managerCallback =
			new JVAlbumManagerNew.JVAlbumManagerCallback() {
		@Override
		public void sortResult(int sortType, final ArrayList<HashMap<String, Object>> list) {
			MyLog.e("LOOOG_OTHERS", "sortResult");
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null result becomes an empty list, so getCount and the selection loops do
					// not throw.
					groupList = list != null ? list : new ArrayList<HashMap<String, Object>>();
					adapter.notifyDataSetChanged();
					if(list == null || list.size() == 0) {
						view.findViewById(R.id.album_empty).setVisibility(View.VISIBLE);
					} else {
						view.findViewById(R.id.album_empty).setVisibility(View.GONE);
					}
				}
			});
		}
	};

}
