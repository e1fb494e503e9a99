/*
 * Shows beauty effects as rows of a scaled preview bitmap and a name, taken by position from two
 * parallel lists. setData must run before the adapter is shown, since getCount reads the name list
 * without a null check. The bitmap list must be at least as long as the name list.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

import java.util.ArrayList;

public class BeautyAdapter extends BaseAdapter{
	private ArrayList<String> effectArrayList;
	private LayoutInflater layoutInflater;
	private ArrayList<Bitmap> effectBitmapList;
	private int itemWidth;
	public BeautyAdapter(Context context){
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The two lists are matched by index, and itemWidth sets the width, in pixels, of every
	 * preview.
	 */
	public void setData(ArrayList<String> effectArrayList, ArrayList<Bitmap> effectBitmapList, int itemWidth){
		this.effectArrayList = effectArrayList;
		this.effectBitmapList = effectBitmapList;
		this.itemWidth = itemWidth;
	}
	@Override
	public int getCount() {
		return effectArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return effectArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.item_beautify_effect, null);
			holder = new ViewHolder();
			holder.effectIV = (ImageView) convertView
					.findViewById(R.id.effect_img);
			holder.selectedIV = (ImageView) convertView
					.findViewById(R.id.select_img);
			holder.effectNameTV = (TextView) convertView
					.findViewById(R.id.effect_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Height is scaled to keep the bitmap's aspect ratio at the fixed width. A 200 by 100
		// bitmap with itemWidth 150 gives 100 * 150 / 200 = 75. Multiplying before dividing keeps
		// integer truncation from losing the ratio.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				itemWidth, effectBitmapList.get(position).getHeight() * itemWidth
				/ effectBitmapList.get(position).getWidth());
		holder.effectIV
				.setLayoutParams(params);
		holder.effectIV.setImageBitmap(effectBitmapList.get(position));
		holder.effectNameTV.setText(effectArrayList.get(position));
		return convertView;
	}

	class ViewHolder {
		ImageView effectIV;
		ImageView selectedIV;
		TextView effectNameTV;
	}
}
