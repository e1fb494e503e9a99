/*
 * Shows the files of one album group in a grid of thumbnails and lets the user select and delete
 * them. initSettings looks up the group by its intent index in JVAlbumManager and takes its title
 * and row list; initUi builds the grid, the top bar and the bottom edit bar. The bottom bar's
 * visibility serves as the editing flag. When it is shown, taps copy each cell's checked state
 * into its row's "isChecked" value and the left button selects or clears all; otherwise taps open
 * the item. Deleting removes checked files from disk and from the row list, updates the group's
 * count, and closes the screen once the group is empty.
 */
package com.dratelor.xiaowei.album;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.view.timeline.TimeLineAdapter;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地文件资源列表
 */
public class JVAlbumBrowserActivity extends BaseActivity {

	private ArrayList<HashMap<String, Object>> mapList;
	private String title;
	/** .顶部导航 */
	private TopBarLayout mTopBarView;
	/** 列表布局 */
	private GridView gridView;
	/** 底部编辑条 */
	private LinearLayout album_editon_bar_end;
	/** 底部父容器 */
	private View footerView;
	/** 删除计数栏 */
	private TextView deleteNum;
	/** 底部编辑条状态 */
	private JVAlbumEditionBar editionBar;
	/** 具体栏目资源列表项 */
	private int group;
	/** 适配器，把数据绑定到view中 */
	private TimeLineAdapter adapter;
	/** 是否全选 */
	private boolean isSelectedAll;

	/**
	 * Switches the top bar to the select-all and cancel icons, then posts showing the footer.
	 */
	private JVAlbumEditionBar.OnShowListener onShowListener = new JVAlbumEditionBar.OnShowListener() {
		@Override
		public void onShow() {
			mTopBarView.setLeftButtonRes(R.drawable.icon_album_checkbox_normal2);
			mTopBarView.setRightButtonRes(R.drawable.icon_cancel);

			handler.post(new Runnable() {
				@Override
				public void run() {
					footerView.setVisibility(View.VISIBLE);
				}
			});
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.left_btn:
				// In editing mode the left button flips between select-all and clear, keyed on
				// isSelectedAll; otherwise it acts as back.
				if (album_editon_bar_end.getVisibility() == View.VISIBLE) {

					if (isSelectedAll) {
						clearSelected();
					} else {
						selectedAll();
					}
				} else {
					onBackPressed();
				}

				break;
			case R.id.right_btn:
				toggleEdition();
				break;
			case R.id.album_bar_delete_ll:
				deleteItems();
				break;

			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// mapList stays null when initSettings could not read the group.
			if (mapList == null) { // 防崩溃
				return;
			}
			if (position > mapList.size()) { // 防崩溃
				return;
			}

			if (album_editon_bar_end.getVisibility() == View.VISIBLE) { // editing
				// The item view must implement Checkable; its state is copied into the row so
				// deleteItems can find the selected rows later.
				Checkable checkable = (Checkable) view;
				boolean checked = checkable.isChecked();
				MyLog.i("LOOOG_OTHERS", getLocalClassName() + "--item checked = " + checked + "--position = " + position);
				mapList.get(position).put("isChecked", checked);
				selectedCount();
			} else {
				gotoDisplay(position);
			}
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// A long press on any item turns editing on or off, whichever is the current state.
			toggleEdition();
			return true;
		}
	};

	/**
	 * Registered on the grid, but every callback does nothing, and the create and prepare
	 * callbacks return false.
	 */
	private AbsListView.MultiChoiceModeListener multiChoiceModeListener = new AbsListView.MultiChoiceModeListener() {

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {

		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
	};

	@Override
	protected void initSettings() {
		try {
			// A missing extra means group 0; any lookup failure is printed and leaves title and
			// mapList null.
			group = getIntent().getIntExtra("group", 0);

			HashMap<String, Object> more = JVAlbumManager.getInstance().getFileGroupList().get(group);

			title = more.get("tag").toString();

			mapList = (ArrayList<HashMap<String, Object>>) JVAlbumManager.getInstance().getFileGroupList().get(group).get("maplist");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initUi() {
		this.setContentView(R.layout.album_browser_layout);

		initGridView();

		mTopBarView = this.getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_edit, title, mOnClickListener);

		initEditionBar();

		footerView = findViewById(R.id.album_footer_view);
		footerView.setVisibility(View.GONE);
	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.album_browser_gridview);

		// The cell size comes from getItemSize; the item loader gets the same size, the group
		// index and the row list.
		adapter = new TimeLineAdapter(getItemSize(),
				this, mapList, R.layout.album_browser_item, new String[] { "path" }, new int[] { R.id.timeline_child_item_img });
		adapter.setItemLoadListener(new JVAlbumBrowserItemLoader(JVAlbumBrowserActivity.this, adapter, getItemSize(), group, mapList));

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemLongClickListener(itemLongClickListener);
		gridView.setMultiChoiceModeListener(multiChoiceModeListener);

	}

	private void initEditionBar() {
		album_editon_bar_end = (LinearLayout) findViewById(R.id.album_editon_bar_end);

		findViewById(R.id.album_bar_down_btn).setOnClickListener(mOnClickListener);

		findViewById(R.id.album_bar_delete_ll).setOnClickListener(mOnClickListener);

		deleteNum = (TextView) findViewById(R.id.album_bar_delete_btn);
	}

	private void selectedCount() {
		int selectCount = 0;
		// Every row must hold an isChecked Boolean; startEdition runs clearSelected first, which
		// sets false on each row, so this count never meets a missing value.
		for (int i = 0; i < (mapList == null ? 0 : mapList.size()); i++) {

			if ((Boolean) mapList.get(i).get("isChecked")) {
				selectCount++;
			}

		}
		setSelectedNum(selectCount);
	}

	/**
	 * 底部编辑条状态
	 * @param count 计数
	 */
	public void setSelectedNum(int count) {

		// A negative count blanks the counter; any other count shows as "(n)", for example 3 gives
		// "(3)".
		if (count < 0) {
			deleteNum.setText("");
		} else {
			deleteNum.setText("(" + count + ")");
		}
	}

	public Point getItemSize() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		int width_tag = getResources().getDimensionPixelOffset(R.dimen.timeline_item_tag_width);
		int margin_left = getResources().getDimensionPixelOffset(R.dimen.timeline_item_max_margin);

		Drawable tag = getResources().getDrawable(R.drawable.timeline_small_circle);

		// Four cells fit across the screen width minus both side margins, and each cell is three
		// quarters as high as it is wide. A 1080-pixel screen with 20-pixel margins gives (1080 -
		// 40) / 4 = 260 wide and 195 high.
		int size = (width - margin_left * 2) / 4;
		Point point = new Point(size, (int) (size * .75f));

		return point;
	}

	private void toggleEdition() {
		// The bottom bar's visibility is the only editing flag, so this switches between the two
		// modes.
		if (album_editon_bar_end.getVisibility() == View.VISIBLE) {
			cancelEdition();
		} else {
			startEdition();
		}
	}

	private void startEdition() {
		// Selection is cleared before entering, so each row starts with isChecked false and the
		// counter at zero.
		clearSelected();
		album_editon_bar_end.setVisibility(View.VISIBLE);
		onShowListener.onShow();
		setSelectedNum(0);

		// Multiple-choice mode lets the grid keep a checked state per item; leaving editing sets
		// it back to single choice.
		gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		adapter.setEditing(true);
	}

	private void cancelEdition() {
		clearSelected();
		gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		album_editon_bar_end.setVisibility(View.GONE);

		adapter.setEditing(false);
		hideEditbar();
	}

	private void clearSelected() {
		isSelectedAll = false;

		// Clears both the grid's own checked states and the row flags, since the item click reads
		// one and deleteItems reads the other.
		gridView.clearChoices();
		for (int i = 0; i < (mapList == null ? 0 : mapList.size()); i++) {
			mapList.get(i).put("isChecked", false);
		}

		setSelectedNum(0);
		adapter.notifyDataSetChanged();

		mTopBarView.setLeftButtonRes(R.drawable.icon_album_checkbox_normal2);
	}

	private void selectedAll() {
		isSelectedAll = true;

		if (mapList != null && mapList.size() > 0) {
			for (int i = 0; i < mapList.size(); i++) {
				// Marks both the grid item and the row flag for each index, keeping the two in
				// step.
				gridView.setItemChecked(i, true);
				mapList.get(i).put("isChecked", true);
			}
			setSelectedNum(mapList.size());
		}

		adapter.notifyDataSetChanged();

		mTopBarView.setLeftButtonRes(R.drawable.icon_album_checkbox_selected2);
	}

	private void deleteItems() {
		boolean isDeleteFile = false;
		if (mapList != null && mapList.size() > 0) {
			// Walks backwards so removing row i does not shift rows still to be visited. With five
			// rows and rows 1 and 3 checked, row 3 is removed first, then row 1, leaving three.
			for (int i = mapList.size() - 1; i >= 0; i--) {

				HashMap<String, Object> temp = mapList.get(i);
				String path = temp.get("path").toString();
				if (temp.containsKey("isChecked") && (Boolean) temp.get("isChecked")) {

					MyLog.i("LOOOG_OTHERS", getLocalClassName() + "deleteItems--i = " + i + ",path = " + path);

					File file = new File(path);
					if (file.exists()) {
						// A row is removed only when its file was actually deleted; rows whose
						// file is missing or could not be deleted stay in the list.
						if (file.delete()) {
							isDeleteFile = true;
							mapList.remove(i);
						}
					} else {
						MyLog.i("LOOOG_OTHERS", getLocalClassName() + "--file is not exist");
					}
				}
			}
		}

		if (isDeleteFile) {
			cancelEdition();

			// The group's "extra" entry becomes the remaining row count, for example 3 after
			// deleting two of five.
			JVAlbumManager.getInstance().getFileGroupList().get(group).put("extra", (mapList != null ? mapList.size() : 0));

			// An emptied group is removed from the manager by its title, and the screen closes.
			if (mapList.isEmpty()) {
				JVAlbumManager.getInstance().cleanGroupWithTag(title);
				finish();
			}
		} else {
			// Reached when no checked file was deleted, including when nothing was checked at all.
			ToastUtil.show(this, R.string.album_item_nothing_deleted);
		}
	}

	/**
	 * Restores the back and edit icons and posts hiding the footer, the reverse of onShowListener.
	 */
	void hideEditbar() {
		mTopBarView.setLeftButtonRes(R.drawable.icon_back);
		mTopBarView.setRightButtonRes(R.drawable.icon_edit);
		handler.post(new Runnable() {
			@Override
			public void run() {
				footerView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

		// Cancels running thumbnail loads and drops queued ones in the shared loader when this
		// screen is freed.
		BackgroundLoadTask.getInstance().cancel();
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	private void gotoDisplay(int position) {
		Intent intent = new Intent();

		// The manager's current resource type decides whether the tap opens the in-app photo
		// viewer with group and index, or hands the file to another app as an MP4 video.
		int resourceType = JVAlbumManager.getInstance().getResourceType();

		// 0、2、4 为图片类资源，其余按视频打开
		if (resourceType == 0 //
				|| resourceType == 2//
				|| resourceType == 4) {

			intent.setClass(this, JVAlbumPhotosDisplayActivity.class);
			intent.putExtra("group", group);
			intent.putExtra("index", position);
		} else {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String path = mapList.get(position).get("path").toString();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// From Android N the file is shared through FileProvider as a content URI with
				// read permission granted. setFlags replaces the new-task flag set above, so only
				// the read grant remains on this branch.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri uri = FileProvider.getUriForFile(this, "com.dratelor.xiaowei.FileProvider", new File(path));
				MyLog.e("LOOOG_LOCAL", "FileProvider.getUriFromFile uri = " + uri);
				intent.setDataAndType(uri, "video/mp4");
			} else {
				Uri uri = Uri.parse(path);

				if (uri.getScheme() == null || uri.getScheme().isEmpty() || uri.getPath() == null || uri.getPath().isEmpty()) {
					uri = Uri.parse("file://" + path);
				}
				intent.setDataAndType(uri, "video/mp4");
			}
		}

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
