/*
 * Shows a list of remote recordings, one row each, with a label for the recording type, a read or
 * new marker and the start time. setData swaps in the list, and getView reads it on each redraw.
 * Each row caches its child views in a ViewHolder kept as the view's tag, so recycled rows skip
 * the findViewById lookups. Every read of the list first checks for null, an empty list and
 * position against size.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.encode.encodebean.RemoteRecord;
import com.dratelor.xiaowei.R;

import java.util.ArrayList;

public class AlarmVideoAdapter extends BaseAdapter {
	private ArrayList<RemoteRecord> videoList = new ArrayList<RemoteRecord>();
	private Context mContext = null;
	private LayoutInflater inflater;

	public AlarmVideoAdapter(Context c) {
		mContext = c;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<RemoteRecord> videoList) {
		this.videoList = videoList;
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so the list shows nothing instead of throwing.
		return (videoList != null && videoList.size() != 0) ? videoList.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range or missing data returns a new empty RemoteRecord instead of null, so
		// callers that read fields from the item do not get a null.
		RemoteRecord record = new RemoteRecord();
		return (videoList != null && videoList.size() != 0 && position < videoList
				.size()) ? videoList.get(position) : record;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so one is inflated and its holder
		// is stored as the tag; otherwise the tag holds the holder built earlier.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.alarm_video_item, null);
			holder = new ViewHolder();
			holder.videoDate = (TextView) convertView
					.findViewById(R.id.video_date);
			holder.videoKind = (TextView) convertView
					.findViewById(R.id.video_kind);
			holder.videoImage = (ImageView) convertView
					.findViewById(R.id.video_img);
			holder.hasRead = (ImageView) convertView
					.findViewById(R.id.read_state_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the position is out of range, the row comes back as it was, which for a recycled
		// view means it keeps its old contents.
		if (videoList != null && videoList.size() != 0 && position < videoList.size()) {
			// record types are single-letter codes: 'A', 'N', 'M', 'O', 'T', 'I', 'C'
			switch (videoList.get(position).getRecordType()) {
			case 65:
				holder.videoKind.setText(mContext.getResources().getString(
						R.string.video_alarm)
						+ mContext.getResources().getString(
								R.string.alarm_suffix));
				break;

			case 78:
				holder.videoKind.setText(mContext.getResources().getString(
						R.string.video_normal)
						+ mContext.getResources().getString(
								R.string.alarm_suffix));
				break;

			case 77:
				holder.videoKind.setText(mContext.getResources().getString(
						R.string.video_motion)
						+ mContext.getResources().getString(
								R.string.alarm_suffix));
				break;

			case 79:
				holder.videoKind.setText(mContext.getResources().getString(
						R.string.video_one_min)
						+ mContext.getResources().getString(
								R.string.alarm_suffix));
				break;

			case 84:
				holder.videoKind.setText(mContext.getResources().getString(
						R.string.video_time)
						+ mContext.getResources().getString(
								R.string.alarm_suffix));
				break;

			case 73:
				holder.videoKind.setText(mContext.getResources().getString(R.string.video_smart)+mContext.getResources().getString(R.string.alarm_suffix));
				break;
				
			case 67:
				holder.videoKind.setText(mContext.getResources().getString(R.string.video_ch_frame)+mContext.getResources().getString(R.string.alarm_suffix));
				break;
				
			default:
				break;
			}
			// Both branches set an icon so a recycled row never keeps the previous row's read
			// state.
			if (videoList.get(position).isHasRead()) {
				holder.hasRead.setImageResource(R.drawable.ic_alarm_item_read);
			} else {
				holder.hasRead.setImageResource(R.drawable.ic_alarm_item_new);
			}
			holder.videoDate.setText(videoList.get(position).getStartTime());
		}
		return convertView;
	}

	class ViewHolder {
		TextView videoDate;
		TextView videoKind;
		ImageView videoImage;
		ImageView hasRead;
	}
}
