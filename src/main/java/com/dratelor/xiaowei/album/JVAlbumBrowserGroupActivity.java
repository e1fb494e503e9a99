/*
 * Shows the local album resources of one type as a list of groups, where each row is a timeline
 * entry with its child thumbnails. initSettings reads the resource type, and initUi sets the title
 * and the empty-list message for that type. Every onResume asks JVAlbumManager to sort resources
 * of that type behind a dialog. Its callback stores the groups and posts loadInfoRunnable, which
 * builds the adapter or shows the empty warning. Tapping a group opens JVAlbumBrowserActivity with
 * the group index, and freeMe cancels the shared BackgroundLoadTask.
 */
package com.dratelor.xiaowei.album;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.view.TopBarLayout;
import com.dratelor.view.timeline.TimeLineOnItemClickListener;
import com.dratelor.view.timeline.TimeLineRootAdapter;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地相册分组浏览
 * 
 */
public class JVAlbumBrowserGroupActivity extends BaseActivity
{
	private final String TAG = this.getClass().toString();
	private TopBarLayout mTopBarView;
	private ListView listView;
	private TimeLineRootAdapter listAdapter;
	private ArrayList<HashMap<String, Object>> groupList;
	private TextView noSourceWarnText;

	/**
	 * Resource type taken from the "type" extra; it picks the title, the empty message and the
	 * display path in gotoDisplay, and sortResult overwrites it with the manager's type.
	 */
	private int resourceType;
	/**
	 * Index of the group opened last; it stays -1 until a group is tapped and is refreshed in
	 * onResume.
	 */
	private int group = -1;

	@Override
	protected void initSettings()
	{
		// A missing "type" extra gives 0, which is the photos case.
		resourceType = (Integer) getIntent().getIntExtra("type", 0);

	}

	@Override
	protected void initUi()
	{
		setContentView(R.layout.album_browser_group_layout);
		mTopBarView = getTopBarView();

		mTopBarView.setTopBar(R.drawable.icon_back, -1, "",
				mOnClickListener);

		noSourceWarnText = (TextView) findViewById(R.id.album_no_source_warn_text);

		// Types 0 to 4 each pick a title and an empty-list message; any other value leaves both as
		// they were.
		switch (resourceType)
		{
			case 0:
				mTopBarView.setTitle(R.string.album_photos);
				noSourceWarnText.setText(R.string.album_no_photos);
				break;
			case 1:
				mTopBarView.setTitle(R.string.album_videos);
				noSourceWarnText.setText(R.string.album_no_videos);
				break;
			case 2:
				mTopBarView
						.setTitle(R.string.album_image_downloads);
				noSourceWarnText.setText(R.string.album_no_downloads);
				break;
			case 3:
				mTopBarView
						.setTitle(R.string.album_video_downloads);
				noSourceWarnText.setText(R.string.album_no_downloads);
				break;
			case 4:
				mTopBarView
						.setTitle(R.string.album_image_beauty);
				noSourceWarnText.setText(R.string.album_no_photos);
				break;
			default:
				break;
		}

		listView = (ListView) findViewById(R.id.album_browser_listView);
		int height = getResources().getDimensionPixelOffset(
				R.dimen.format_item_height);
		// empty footer so the last row is not hidden under the bottom edge
		View view = new View(this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
		view.setLayoutParams(lp);
		// The footer takes the position right after the last group, so a click can arrive with
		// position equal to groupList.size().
		listView.addFooterView(view);
		listView.setOnItemClickListener(mlistItemOnClickListener);
	}

	@Override
	protected void saveSettings()
	{

	}

	@Override
	protected void freeMe()
	{
		// Stops queued thumbnail jobs of the shared background task when the activity is released.
		BackgroundLoadTask.getInstance().cancel();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MyLog.i("LOOOG_OTHERS", getLocalClassName() + "onResume"
				+ System.currentTimeMillis());
		// The adapter exists only after a non-empty load; this redraws the group opened last,
		// before the full reload below.
		if (listAdapter != null)
			listAdapter.notifyDataSetChanged(group);
		// Reloads on every resume, so changes made in the browser activity appear on return.
		initResources();
	}

	private void initResources()
	{
		// The dialog stays up until loadInfoRunnable dismisses it.
		createDialog("", true);
		JVAlbumManager.getInstance().sortResource(resourceType, managerCallback);
	}

	@Override
	protected void doWhenHome()
	{

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj)
	{

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj)
	{

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.left_btn)
			{
				onBackPressed();
			}
		}
	};

	private AdapterView.OnItemClickListener mlistItemOnClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// A position equal to the list size is the footer row added in initUi, so it is
			// ignored.
			if (position >= groupList.size())
				return;
			gotoMoreOperation(position);
		}
	};

	private TimeLineOnItemClickListener itemOnClickListener = new TimeLineOnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view,
				int group, int child, long id)
		{
			if (groupList == null || group > groupList.size())
			{
				return;
			}
			gotoMoreOperation(group);
		}

		@Override
		public void onItemLongClick(AdapterView<?> adapterview, View view,
				int group, int child, long id)
		{
			// A long click does the same as a normal click.
			gotoMoreOperation(group);
		}

	};

	private Runnable loadInfoRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Runs after sortResult has stored groupList, so the list read here is the latest
			// result.
			dismissDialog();
			if (groupList != null && !groupList.isEmpty())
			{
				noSourceWarnText.setVisibility(View.GONE);
				// Each group map supplies "tag" and "extra" for the row header, and its children
				// are drawn with album_browser_item.
				listAdapter = new TimeLineRootAdapter(
						JVAlbumBrowserGroupActivity.this, groupList,
						R.layout.timeline_item_vertical, new String[] { "tag",
								"extra" },
						new int[] { R.id.timeline_tag,
								R.id.timeline_tag_extra },
						R.layout.album_browser_item);
				// Child cells bind the "path" key of each child map to the thumbnail image view.
				listAdapter.initChildAdapter(4,
						new String[] { "path" },
						new int[] { R.id.timeline_child_item_img });
				listView.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
				listAdapter.setOnItemClickListener(itemOnClickListener);

			} else
			{
				// On a null or empty result the adapter is dropped, so onResume skips its refresh
				// until data returns.
				noSourceWarnText.setVisibility(View.VISIBLE);
				listView.setAdapter(null);
				listAdapter = null;
			}
			MyLog.i("LOOOG_LOCAL", "Runnable " + System.currentTimeMillis());
		}

	};

	private void gotoDisplay(int group, int child)
	{
		if (groupList.get(group) == null)
			return;
		// The group map's "list" entry must hold an ArrayList of path strings, and child must
		// index into it.
		ArrayList<String> mapList = (ArrayList<String>) groupList.get(group)
				.get("list");

		Intent intent = new Intent();
		if (resourceType == 0
				|| resourceType == 2
				|| resourceType == 4)
		{
			intent.setClass(this, JVAlbumPhotosDisplayActivity.class);

			intent.putStringArrayListExtra("list", mapList);
			intent.putExtra("index", child);
		} else if (resourceType == 1
				|| resourceType == 3)
		{
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.parse(mapList.get(child));
			intent.setDataAndType(uri, "video/*");
		}
		startActivity(intent);
	}

	private void gotoMoreOperation(int group)
	{
		Intent intent = new Intent(this, JVAlbumBrowserActivity.class);
		// Kept so onResume can refresh this group's row after the browser returns.
		this.group = group;
		intent.putExtra("group", this.group);
		startActivity(intent);
	}

	@Override
	public void onBackPressed()
	{
		// 返回目录上一级
		if (!isFinishing())
		{
			finish();
		}
	}

	private JVAlbumManager.JVAlbumManagerCallback managerCallback = new JVAlbumManager.JVAlbumManagerCallback()
	{

		@Override
		public void sortResult(int type,
				ArrayList<HashMap<String, Object>> groups)
		{
			MyLog.e("LOOOG_OTHERS", "sortResult");
			// The manager's type replaces the one read from the intent.
			resourceType = type;
			groupList = groups;
			// The UI update goes through the activity's handler 100 ms later instead of running
			// inside the manager callback.
			handler.postDelayed(loadInfoRunnable, 100);

		}
	};

}
