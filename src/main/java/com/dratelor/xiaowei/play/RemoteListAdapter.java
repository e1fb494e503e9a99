package com.dratelor.xiaowei.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.SelfConsts;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

import java.util.ArrayList;

/**
 * 远程录像列表（RemoteVideoAdapter、RemoteRecordAdapter 共用）：每行显示时间与类型，支持下载时显示下载按钮
 * （点击回到页面 4099）。子类给出空白项、类型字母与时间。
 */
public abstract class RemoteListAdapter<T> extends BaseAdapter {
	private ArrayList<T> videoList = new ArrayList<T>();
	private LayoutInflater inflater;
	private Context mContext;
	private boolean supportDownload = false;

	public RemoteListAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<T> videoList, boolean isSupportDown) {
		this.videoList = videoList;
		this.supportDownload = isSupportDown;
	}

	@Override
	public int getCount() {
		return null == videoList ? 0 : videoList.size();
	}

	@Override
	public Object getItem(int i) {
		if (null == videoList || i >= videoList.size()) {
			return newItem();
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
			holder.videoDownLoad = (ImageView) view.findViewById(R.id.videodownload);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.videoDownLoad.setVisibility(supportDownload ? View.VISIBLE : View.INVISIBLE);

		if (null != videoList && i < videoList.size()) {
			T video = videoList.get(i);
			holder.videoDisk.setText(getKindText(getKind(video)));
			holder.videoDate.setText(getDate(video));
		}

		holder.videoDownLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) mContext).onNotify(SelfConsts.WHAT_REMOTE_DOWNLOAD_FILE, i, 0, null);
			}
		});
		return view;
	}

	/** getItem 越界时返回的空白项 */
	protected abstract T newItem();

	/** 录像类型字母 */
	protected abstract char getKind(T video);

	/** 行上显示的时间 */
	protected abstract String getDate(T video);

	private int getKindText(char kind) {
		switch (kind) {
			case 'D':
				return R.string.video_discon;
			case 'O':
				return R.string.video_one_min;
			case 'A':
				return R.string.video_alarm;
			case 'M':
				return R.string.video_motion;
			case 'T':
				return R.string.video_time;
			case 'I':
				return R.string.video_smart;
			case 'C':
				return R.string.video_ch_frame;
			default:
				return R.string.video_normal;
		}
	}

	class ViewHolder {
		TextView videoDate;
		TextView videoDisk;
		ImageView videoDownLoad;
	}
}
