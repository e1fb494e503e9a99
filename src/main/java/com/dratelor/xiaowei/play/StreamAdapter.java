/*
 * Fills a drop-down of stream quality labels with one text row per string. The selected row is
 * coloured with main_color and the rest with play_quality_selected. setData has to be called
 * before the adapter is shown, because getCount reads the array length. The caller refreshes the
 * list after changing data or selection.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

@SuppressWarnings("unused")
public class StreamAdapter extends BaseAdapter {
	private String[] streamArray;
	private int[] streamImgIdArray;
	private LayoutInflater inflater;
	private Context mContext;

	public StreamAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(String[] streamArray, int[] streamImgIdArray) {
		this.streamArray = streamArray;
		this.streamImgIdArray = streamImgIdArray;
	}

	@Override
	public int getCount() {
		return streamArray.length;
	}

	@Override
	public Object getItem(int i) {
		return streamArray[i];
	}

	/**
	 * Defaults to 0, so the first label is highlighted until setSelected is called. An index
	 * outside the array highlights no row.
	 */
	private int selectedIndex;

	public void setSelected(int index) {
		selectedIndex = index;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as tag, so only new rows pay for inflation
		// and findViewById.
		if (null == view) {
			view = inflater.inflate(R.layout.stream_pop_item, null);
			holder = new ViewHolder();
			holder.streamTV = (TextView) view
					.findViewById(R.id.stream_textview);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (selectedIndex == i) {
			holder.streamTV.setTextColor(mContext.getResources().getColor(
					R.color.main_color));
		} else {
			holder.streamTV.setTextColor(mContext.getResources().getColor(
					R.color.play_quality_selected));
		}
		holder.streamTV.setText(streamArray[i]);
		
		return view;
	}

	class ViewHolder {
		TextView streamTV;
	}
}
