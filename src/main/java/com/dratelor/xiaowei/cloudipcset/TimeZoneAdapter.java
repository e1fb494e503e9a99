/*
 * Shows an array of time zone strings as a single-choice list. The row whose index was passed to
 * setSelected gets a checked box and the main color, and every other row gets an unchecked box and
 * the normal text color. setData must supply the array before the list asks for a count.
 * selectIndex starts at -1, which matches no position, so no row is marked until setSelected is
 * called. Each row reuses a shared setting-item layout, and getView hides the icon, value text,
 * right image and short divider.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

import java.util.ArrayList;

public class TimeZoneAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * 时区数组
	 */
	private String[] timeZoneArray;
	/**
	 * 标记被选中的项
	 */
	private int selectIndex = -1;

	/**
	 * The inflater is fetched once here and reused for every new row.
	 */
	public TimeZoneAdapter(Context context) {

		this.mContext = context;
		this.inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(String[] timeZoneArray) {

		this.timeZoneArray = timeZoneArray;
	}

	/**
	 * Only stores the index; rows already on screen keep their old marks until the list view binds
	 * them again.
	 */
	public void setSelected(int index) {

		selectIndex = index;
	}

	@Override
	public int getCount() {

		// Requires setData to have been called, since timeZoneArray starts null.
		return timeZoneArray.length;
	}

	@Override
	public Object getItem(int position) {

		return timeZoneArray[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class ViewHolder {
		// top line
		ImageView topLine;
		// set_icon
		ImageView setImg;
		// set_name
		TextView setNameTV;
		// set_value
		TextView setValueTV;
		// set checkbox
		CheckBox setCheckBox;
		// set right image
		ImageView setRightImg;
		// bottom long line
		ImageView bottomLongLine;
		// bottom short line
		ImageView bottomShortLine;
		// set view list
		ArrayList<View> viewList = new ArrayList<View>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// New rows are inflated without a parent, and their child views are cached in a ViewHolder
		// kept as the view tag.
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.device_setting_item_dialog, null);
			holder = new ViewHolder();
			holder.topLine = (ImageView) convertView
					.findViewById(R.id.top_line_img);
			holder.setImg = (ImageView) convertView.findViewById(R.id.devset_img);
			holder.setNameTV = (TextView) convertView.findViewById(R.id.devsetname_textview);
			holder.setValueTV = (TextView) convertView.findViewById(R.id.devsetvalue_textview);
			holder.setCheckBox = (CheckBox) convertView.findViewById(R.id.devset_checkbox);
			holder.setRightImg = (ImageView) convertView.findViewById(R.id.devsetright_img);
			holder.bottomLongLine = (ImageView) convertView.findViewById(R.id.bottom_longline_img);
			holder.bottomShortLine = (ImageView) convertView.findViewById(R.id.bottom_shortline_img);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set on every bind, so a recycled row always ends up in the same time zone
		// layout whatever state it was left in.
		holder.topLine.setVisibility(View.GONE);// top line
		holder.bottomLongLine.setVisibility(View.VISIBLE);// long line
		holder.bottomShortLine.setVisibility(View.GONE);// short line

		holder.viewList.add(holder.setValueTV);
		holder.viewList.add(holder.setCheckBox);
		holder.viewList.add(holder.setRightImg);

		holder.setImg.setVisibility(View.GONE);
		holder.setValueTV.setVisibility(View.GONE);
		// The plain float overload of setTextSize takes scaled pixels, so this is 12sp.
		holder.setValueTV.setTextSize(12);
		holder.setCheckBox.setVisibility(View.VISIBLE);
		holder.setRightImg.setVisibility(View.GONE);

		// The box cannot be toggled by touch; its state comes only from selectIndex below.
		holder.setCheckBox.setClickable(false);

		// Example: after setSelected(3), row 3 is checked and uses main_color while rows 0 to 2
		// and 4 onward are unchecked; with the default -1 every row is unchecked.
		if (selectIndex == position) {

			holder.setNameTV.setTextColor(mContext.getResources().getColor(R.color.main_color));
			holder.setCheckBox.setChecked(true);
		} else {

			holder.setNameTV.setTextColor(mContext.getResources().getColor(R.color.set_text_color));
			holder.setCheckBox.setChecked(false);
		}

		holder.setNameTV.setText(timeZoneArray[position]);

		return convertView;
	}
}
