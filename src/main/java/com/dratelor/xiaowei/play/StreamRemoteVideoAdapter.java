/*
 * Shows a device's remote recording list, each row giving the file date, a label for the recording
 * kind and an optional download icon. A null or empty list is tolerated: getCount returns 0, and
 * getItem hands back a new empty StreamFile for any position it cannot serve. A tap on the icon is
 * passed to the hosting BaseActivity through onNotify with WHAT_REMOTE_DOWNLOAD_FILE and the row
 * position as the first argument.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.SelfConsts;
import com.dratelor.encode.encodebean.StreamFile;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class StreamRemoteVideoAdapter extends BaseAdapter {
	// 该字段用于保存远程录像
	private ArrayList<StreamFile> videoList = new ArrayList<StreamFile>();
	private LayoutInflater inflater;
	private Context mContext = null;
	private boolean supportDownload = false;

	public StreamRemoteVideoAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the caller's list reference as is. Changes to that list appear after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<StreamFile> videoList, boolean isSupportDown) {
		this.videoList = videoList;
		this.supportDownload = isSupportDown;
	}

	@Override
	public int getCount() {
		if (null != videoList && videoList.size() != 0) {
			return videoList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int i) {
		// A placeholder is built on every call, even when a real item is returned, so callers
		// never get null for a bad position.
		StreamFile fakeVideo = new StreamFile();
		if (null == videoList || videoList.size() == 0 || i >= videoList.size()) {
			return fakeVideo;
		}
		return videoList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (null == view) {
			view = inflater.inflate(R.layout.remotevideo_item, null);
			holder = new ViewHolder();
			holder.videoDate = (TextView) view.findViewById(R.id.videodate);
			holder.videoDisk = (TextView) view.findViewById(R.id.videodisk);
			holder.videoDownLoad = (ImageView) view
					.findViewById(R.id.videodownload);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// INVISIBLE, unlike GONE, keeps the icon's space in the row layout whether or not download
		// is supported.
		if (supportDownload) {
			holder.videoDownLoad.setVisibility(View.VISIBLE);
		} else {
			holder.videoDownLoad.setVisibility(View.INVISIBLE);
		}

		// When the position is outside the list, a recycled row keeps the date and kind text it
		// showed before.
		if (null != videoList && videoList.size() != 0 && i < videoList.size()) {

			char videoKind = videoList.get(i).getVideoKind();
			// Each kind letter maps to one label. A letter not listed, for example 'X', falls back
			// to the normal-recording label, just as 'N' does.
			switch (videoKind) {
			case 'D':
				holder.videoDisk.setText(mContext.getResources().getString(
						R.string.video_discon));
				break;
			case 'N':
				holder.videoDisk.setText(mContext.getResources().getString(
						R.string.video_normal));
				break;
			case 'O':
				holder.videoDisk.setText(mContext.getResources().getString(
						R.string.video_one_min));
				break;
			case 'A':
				holder.videoDisk.setText(mContext.getResources().getString(
						R.string.video_alarm));
				break;
			case 'M':
				holder.videoDisk.setText(mContext.getResources().getString(
						R.string.video_motion));
				break;
			case 'T':
				holder.videoDisk.setText(mContext.getResources().getString(
						R.string.video_time));
				break;
			case 'C':
				holder.videoDisk.setText(mContext.getResources().getString(
						R.string.video_ch_frame));
				break;
			default:
				holder.videoDisk.setText(mContext.getResources().getString(
						R.string.video_normal));
				break;
			}
			holder.videoDate.setText(videoList.get(i).getFileDate());
		}

		// A new listener is set on every bind, so the captured i always matches the row now shown.
		// The cast means a tap works only when the Context is a BaseActivity.
		holder.videoDownLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) mContext).onNotify(
						SelfConsts.WHAT_REMOTE_DOWNLOAD_FILE, i, 0, null);
			}

		});
		return view;
	}

	class ViewHolder {
		TextView videoDate;
		TextView videoDisk;
		ImageView videoDownLoad;
	}
}
