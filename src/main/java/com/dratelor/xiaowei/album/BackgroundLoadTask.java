/*
 * Queues thumbnail decodes for album items and runs at most MAX_SIZE of them at a time through one
 * shared instance. addTask files each request under its path in a pending map and starts it at
 * once if the running map has room. execute moves an entry from pending to running and starts its
 * AsyncTask. When a task finishes on the UI thread, it hands the bitmap to the caller's listener,
 * drops itself from the running map and starts one pending entry, so the queue drains one
 * completion at a time. init must be called before any task runs, since the decode reads the size
 * and context it stores.
 */
package com.dratelor.xiaowei.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.MyLog;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 缩略图加载任务队列，同时最多运行 MAX_SIZE 个任务
 */
public class BackgroundLoadTask {

	/**
	 * Cap on entries in mRunningTaskMap: with six running, a seventh addTask only waits in the
	 * pending map until a running task finishes and its completion starts it.
	 */
	private final int MAX_SIZE = 6;

	private int width;
	private int height;

	private Context mContext;

	private static BackgroundLoadTask backgroundTask;

	/**
	 * Lazily creates the single instance, checking again under the class lock so two threads
	 * arriving together build only one.
	 */
	public static BackgroundLoadTask getInstance() {

		if (backgroundTask != null) {
			return backgroundTask;
		}
		synchronized (BackgroundLoadTask.class) {
			if (backgroundTask != null) {
				return backgroundTask;
			}
			backgroundTask = new BackgroundLoadTask();
			return backgroundTask;
		}
	}

	private BackgroundLoadTask() {
		super();
		mDownloadTaskMap = new HashMap<String, HashMap<String, Object>>();
		mRunningTaskMap = new HashMap<String, HashMap<String, Object>>();
	}

	/**
	 * Also clears both maps, dropping queued and tracked entries without cancelling their
	 * AsyncTasks.
	 */
	public void init(int w, int h, Context context) {
		this.width = w;
		this.height = h;
		this.mContext = context;

		mDownloadTaskMap.clear();
		mRunningTaskMap.clear();
	}

	// 文件映射表
	private HashMap<String, HashMap<String, Object>> mDownloadTaskMap;
	/**
	 * Each entry map holds the keys path, view, loader and task, and a path sits in at most one of
	 * the two maps at a time.
	 */
	private HashMap<String, HashMap<String, Object>> mRunningTaskMap;

	public void addTask(String path, View view, ImageLoadingListener loader) {
		MyLog.fmt("LOOOG_COMMON", "mDownloadTaskMap size %s running size %d ", mDownloadTaskMap.size(), mRunningTaskMap.size());
		MyLog.fmt("LOOOG_COMMON", "mDownloadTaskMap keys %s", mDownloadTaskMap.keySet().toString());

		// A path already pending or running is ignored, so repeated requests for the same item
		// start only one decode.
		if (mDownloadTaskMap.containsKey(path) || mRunningTaskMap.containsKey(path)) {
			return;
		}

		LoadingImgTask loadingImgTask = new LoadingImgTask();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("path", path);
		map.put("view", view);
		map.put("loader", loader);
		map.put("task", loadingImgTask);

		mDownloadTaskMap.put(path, map);

		 if (mRunningTaskMap.size() < MAX_SIZE) {// 执行任务 运行中的任务小于 MAX_SIZE 才有机会执行AsyncTask
		 execute(path);
		 }

	}

	/**
	 * 执行任务
	 */
	public boolean execute(String path) {
		if (!mDownloadTaskMap.containsKey(path)) {
			return false;
		}
		HashMap<String, Object> map = mDownloadTaskMap.get(path);

		// Returns false for unknown paths or a task already flagged running; AsyncTask also lets
		// each task object be executed only once.
		LoadingImgTask loadintTask = (LoadingImgTask) map.get("task");
		if (loadintTask.isRunning) { // 正在运行不能执行execute
			return false;
		}
		loadintTask.execute(map.get("path"), map.get("view"), map.get("loader"));

		// The entry counts as running from here, before doInBackground sets isRunning, so
		// addTask's cap measures this map rather than the flag.
		mRunningTaskMap.put(path, map);
		mDownloadTaskMap.remove(path);

		return true;
	}

	/**
	 * 出列
	 */
	public void poll(String path) {
		if (!mRunningTaskMap.containsKey(path)) {
			return;
		}

		mRunningTaskMap.remove(path);
	}

	public void cancel() {
		// Keys are copied first because entries are removed inside the loop.
		ArrayList<String> keys = new ArrayList<String>(mRunningTaskMap.keySet());

		int i = 0;
		while (i < keys.size()) {
			LoadingImgTask task = (LoadingImgTask) mRunningTaskMap.get(keys.get(i)).get("task");
			// cancel(true) asks to interrupt the decode thread, and a cancelled task gets
			// onCancelled instead of onPostExecute, so it neither calls the listener nor starts a
			// pending entry.
			task.cancel(true);

			mRunningTaskMap.remove(keys.get(i));
			i++;
		}
		mDownloadTaskMap.clear();
	}

	/**
	 * just for load thumbnail pic by path in Album
	 */
	private class LoadingImgTask extends AsyncTask<Object, View, Bitmap> {

		public boolean isRunning = false;

		private String fileName;
		private View view;
		private ImageLoadingListener imageLoader;

		@Override
		protected Bitmap doInBackground(Object... params) {

			isRunning = true;

			fileName = (String) params[0];
			view = (View) params[1];
			imageLoader = (ImageLoadingListener) params[2];

			MyLog.fmt("LOOOG_COMMON", "loadingImgTask path %s", fileName);

			Bitmap bitmap = BitmapCache.decodeVideoThumbnail(Uri.parse(fileName).getPath(), width, height, R.drawable.icon_alarmdetail_defaultpic, mContext.getResources());

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			MyLog.fmt("LOOOG_COMMON", "result %s path %s", (result == null) + "", fileName);

			super.onPostExecute(result);

			imageLoader.onLoadingComplete(fileName, view, result);

			poll(fileName);
			// Keys are copied because execute removes from the map; HashMap order means the entry
			// started is whichever key iterates first, not necessarily the oldest.
			ArrayList<String> keys = new ArrayList<String>(mDownloadTaskMap.keySet());
			synchronized (BackgroundLoadTask.class) {
				if (keys != null && !keys.isEmpty()) {
					execute(keys.get(0));
				}
			}
		}

		@Override
		protected void onCancelled() {

			MyLog.i("LOOOG_COMMON", "--" + "null");
			super.onCancelled();
		}

		@Override
		protected void onCancelled(Bitmap result) {
			super.onCancelled(result);
		}

	}
}
