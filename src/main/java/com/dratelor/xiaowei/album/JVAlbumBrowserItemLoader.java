/*
 * Fills each child cell of a timeline group with a thumbnail. The constructor reads the resource
 * type from JVAlbumManager and sizes the shared BackgroundLoadTask. loadingView reuses a
 * ViewHolder kept in the cell's tag and tags the image with its child index. It then draws a "bmp"
 * bitmap already cached in the child's map, or loads the path through Universal Image Loader. A
 * completed load is written back into mapList under that child index and the adapter is notified,
 * so the next bind takes the cached branch; failed mp4 loads go to BackgroundLoadTask with the
 * same listener.
 */
package com.dratelor.xiaowei.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.dratelor.view.timeline.TimeLineAdapter;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

public class JVAlbumBrowserItemLoader implements
		TimeLineAdapter.TimeLineItemLoadListener
{

	private final String PATH_VIDEO_CACHE = "videocache";
	private SimpleAdapter adapter;
	private Point size;
	private Context mContext;
	private Handler handler;
	private ArrayList<HashMap<String, Object>> mapList;
	private int tag;
	private int resourceType;

	public JVAlbumBrowserItemLoader(Context context, SimpleAdapter adapter,
			Point size, int tag, ArrayList<HashMap<String, Object>> mapList)
	{
		// The type is read once here, so later type changes in the manager do not affect this
		// loader.
		resourceType = JVAlbumManager.getInstance().getResourceType();
		this.adapter = adapter;
		this.size = size;
		mContext = context;
		this.tag = tag;
		this.mapList = mapList;
		// size.x and size.y are passed as the thumbnail width and height.
		BackgroundLoadTask.getInstance().init(size.x, size.y, context);
	}

	@Override
	public void loadingView(int child, View view,
			HashMap<String, Object> hashMap, ViewGroup root, boolean showDelete)
	{
		ViewHolder holder;
		// The first bind of a cell builds the holder, and the cell view itself must be a
		// JVAlbumBrowserItem.
		if (view.getTag() == null)
		{
			holder = new ViewHolder();
			holder.checkBox = (JVAlbumBrowserItem) view;
			holder.image = (ImageView) view
					.findViewById(R.id.timeline_child_item_img);
			view.setTag(holder);
		}
		holder = (ViewHolder) view.getTag();

		// The child index in the image tag is how onLoadingComplete finds the map entry to cache
		// into.
		holder.image.setTag(child);

		setImageBitmap(holder.image, hashMap);

		if (showDelete)
		{
			holder.checkBox.setEnabled(true);
		} else
		{
			holder.checkBox.setEnabled(false);
		}

		view.setTag(holder);
	}

	private void setImageBitmap(ImageView view, HashMap<String, Object> hashMap)
	{
		if (view != null)
			view.setBackgroundColor(Color.BLACK);
		String path = (String) hashMap.get("path");

		Uri uri = Uri.parse(path);
		if (uri.getScheme() == null || uri.getScheme().isEmpty()
				|| uri.getPath() == null || uri.getPath().isEmpty())
		{
			path = "file://" + path;
		}
		MyLog.i("LOOOG_OTHERS", "--setImageBitmap path = " + path);

		// A bitmap cached by an earlier load skips the image loader entirely.
		if (hashMap.containsKey("bmp"))
		{
			Bitmap bmp = (Bitmap) hashMap.get("bmp");
			if (bmp != null)
			{
				setImageBitmap(view, bmp);
				return;
			}
		}

		// These options apply only to mp4 paths: the video icon shows while loading and on
		// failure, results are cached in memory and on disk, and RGB_565 is used.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_album_video_play)
				.showImageOnFail(R.drawable.icon_album_video_play)
				.cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The suffix test is case-sensitive, so a ".MP4" path takes the image branch.
		if (path.endsWith("mp4"))
		{
			ImageLoader.getInstance().displayImage(path, view, options,
					imageLoader);
		} else
		{
			ImageLoader.getInstance().displayImage(path, view, imageLoader);

		}
	}

	private ImageLoadingListener imageLoader = new ImageLoadingListener()
	{

		@Override
		public void onLoadingStarted(String imageUri, View view)
		{

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason)
		{
			MyLog.i("LOOOG_OTHERS", "imageUri = " + imageUri);
			// videos get their thumbnails from the background task
			if (imageUri.endsWith("mp4"))
			{
				// This listener is passed along with the view, so the task gets the same callbacks
				// object.
				BackgroundLoadTask.getInstance().addTask(imageUri, view, this);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage)
		{
			if (view == null || view.getTag() == null)
			{
				return;
			}
			int child;
			// A tag that is not an Integer falls back to child 0.
			if (view.getTag() instanceof Integer)
			{
				child = (Integer) view.getTag();
			} else
			{
				child = 0;
			}
			// An index past the end of the list, for example after the list shrank, is dropped.
			if (child >= mapList.size())
			{
				return;
			}
			// Once stored, the next bind of this child takes the cached "bmp" branch.
			mapList.get(child).put("bmp", loadedImage);
			try
			{
				adapter.notifyDataSetChanged();
			} catch (ConcurrentModificationException e)
			{

			}

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view)
		{

		}
	};

	/**
	 * Photo types 0, 2 and 4 put the bitmap in the image over black. Video types put the
	 * thumbnail, or a default picture, in the background with a play icon on top.
	 */
	private void setImageBitmap(View view, Bitmap bmp)
	{
		if (resourceType == 0
				|| resourceType == 2
				|| resourceType == 4)
		{
			if (bmp != null)
			{
				((ImageView) view).setImageBitmap(bmp);
			}
			view.setBackgroundColor(Color.BLACK);

		} else
		{
			if (bmp != null)
			{
				view.setBackgroundDrawable(new BitmapDrawable(bmp));
			} else
			{
				view.setBackgroundResource(R.drawable.icon_alarmdetail_defaultpic);
			}
			((ImageView) view)
					.setImageResource(R.drawable.icon_album_video_play);
		}
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * Kept in the cell's tag so recycled cells skip the findViewById lookup.
	 */
	private class ViewHolder
	{

		JVAlbumBrowserItem checkBox;
		ImageView image;
	}

}
