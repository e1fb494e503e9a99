/*
 * Fills a list with time zone names from a string array and marks at most one row as selected,
 * with a checked box and the main color. setData must supply the array before the list asks for
 * its count. setSelected chooses the highlighted position, and -1 means none. Rows reuse a shared
 * settings item layout and hide the parts of it this list doesn't need.
 */
package com.dratelor.xiaowei.devsetting;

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
    private String[] timeZoneArray;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * -1 matches no position, so nothing is highlighted until setSelected is called.
     */
    private int selectIndex = -1;
    public TimeZoneAdapter(Context con)
    {
    	this.mContext = con;
    	inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }
    public void setData(String[] array)
    {
    	this.timeZoneArray = array;
    }
    public void setSelected(int index)
    {
    	// Takes effect on the next bind, so the list view must be refreshed for visible rows to
    	// change.
    	this.selectIndex = index;
    }
	@Override
	public int getCount() {
		// Reads the array directly, so setData must have been called first.
		return timeZoneArray.length;
	}

	@Override
	public Object getItem(int positon) {
		return timeZoneArray[positon];
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// New rows look up their child views once and keep them in a holder stored as the tag, and
		// recycled rows read that holder back.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.device_setting_item, null);
			holder = new ViewHolder();
			holder.topLine = (ImageView) convertView.findViewById(R.id.top_line_img);
			holder.setImg = (ImageView) convertView.findViewById(R.id.devset_img);
			holder.setNameTV = (TextView) convertView.findViewById(R.id.devsetname_textview);
			holder.setValueTV = (TextView) convertView.findViewById(R.id.devsetvalue_textview);
			holder.setCheckBox = (CheckBox) convertView.findViewById(R.id.devset_checkbox);
			holder.setRightImg = (ImageView) convertView.findViewById(R.id.devsetright_img);
			holder.bottomLongLine  = (ImageView) convertView.findViewById(R.id.bottom_longline_img);
			holder.bottomShortLine  = (ImageView) convertView.findViewById(R.id.bottom_shortline_img);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Every row is reset here because the shared layout's decorations and a recycled row's
		// earlier state would otherwise show through.
		holder.topLine.setVisibility(View.GONE);
		holder.bottomLongLine.setVisibility(View.VISIBLE);
		holder.bottomShortLine.setVisibility(View.GONE);
		holder.viewList.add(holder.setValueTV);
		holder.viewList.add(holder.setCheckBox);
		holder.viewList.add(holder.setRightImg);
		holder.setImg.setVisibility(View.GONE);
		holder.setValueTV.setVisibility(View.GONE);
		holder.setValueTV.setTextSize(12f);
		holder.setCheckBox.setVisibility(View.VISIBLE);
		holder.setRightImg.setVisibility(View.GONE);
		holder.setCheckBox.setClickable(false);
		
		// Example: after setSelected(2), only position 2 gets the main color and a checked box,
		// and every other row gets the normal text color and an unchecked box.
		if(selectIndex == position)
		{
			holder.setNameTV.setTextColor(this.mContext.getResources().getColor(R.color.main_color));
			holder.setCheckBox.setChecked(true);
		}
		else
		{
			holder.setNameTV.setTextColor(this.mContext.getResources().getColor(R.color.set_text_color));
			holder.setCheckBox.setChecked(false);
		}
		holder.setNameTV.setText(timeZoneArray[position]);
		
		return convertView;
	}
	
	
	/**
	 * Holds the looked-up child views of one row so that binding avoids repeated findViewById
	 * calls.
	 */
	class ViewHolder{
			
		ImageView topLine;
		ImageView setImg;
		TextView setNameTV;
		TextView setValueTV;
		CheckBox setCheckBox;
		ImageView setRightImg;
		ImageView bottomLongLine;
		ImageView bottomShortLine;
		
		ArrayList<View> viewList = new ArrayList<View>();
	}

}
