/*
 * Lists playback speeds in a drop-down, one row per float, with an arrow and a highlight colour on
 * the selected row. setData must be called before the adapter is attached, because getCount and
 * getView read streamArray directly. After changing data or selection the caller refreshes the
 * list itself, since neither setter calls notifyDataSetChanged.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

@SuppressWarnings("unused")
public class SpeedAdapter extends BaseAdapter {
	private float[] streamArray;
	private LayoutInflater inflater;
	private Context mContext;
	private int itemHeight;

	public SpeedAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(float[] streamArray, int itemHeight) {
		this.streamArray = streamArray;
		this.itemHeight = itemHeight;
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
	 * Starts at 0, so the first row is shown as selected until setSelected is called.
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
		if (null == view) {
			view = inflater.inflate(R.layout.speed_item, null);
			holder = new ViewHolder();
			holder.speedTV = (TextView) view.findViewById(R.id.speed_textview);
			holder.arrowImg = (ImageView) view.findViewById(R.id.arrow_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Rows are inflated without a parent, so the height is forced here instead of coming from
		// the layout's own parameters.
		view.setMinimumHeight(itemHeight);

		if (selectedIndex == i) {
			holder.speedTV.setTextColor(mContext.getResources().getColor(
					R.color.multi_select_txt));
			holder.arrowImg.setVisibility(View.VISIBLE);
		} else {
			holder.speedTV.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.arrowImg.setVisibility(View.GONE);
		}

		// Float concatenation always prints a decimal part, so 1 shows as 1.0X and 0.5 as 0.5X.
		holder.speedTV.setText(streamArray[i] + "X");

		return view;
	}

	class ViewHolder {
		TextView speedTV;
		ImageView arrowImg;
	}
}
