/*
 * Adapter that lists time zone names with a check box on each row and marks one row as selected.
 * setData supplies the names and setSelected the highlighted position. getView builds or recycles
 * a row from a generic settings item layout, hides the parts a time zone row does not use, and
 * colors and checks the selected row.
 */
package com.dratelor.xiaowei.streamipcset;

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
     * Position of the highlighted row; the default -1 matches no position, so no row is checked
     * until setSelected is called.
     */
    private int selectIndex = -1;
    /**
     * Set by setData; getCount reads its length, so it must be set before the adapter is attached.
     */
    private String[] timeZoneArray;

    public TimeZoneAdapter(Context context) {
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(String[] mData) {
        timeZoneArray = mData;
    }

    /**
     * Only stores the position; call notifyDataSetChanged so the visible rows redraw.
     */
    public void setSelected(int i) {
        selectIndex = i;
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // New rows are inflated and their views looked up once, then kept in the tag for when the
        // row is recycled.
        if (view == null) {
            view = inflater.inflate(R.layout.device_setting_item_dialog, null);
            viewHolder = new ViewHolder();
            viewHolder.topLine = (ImageView) view.findViewById(R.id.top_line_img);
            viewHolder.setImg = (ImageView) view.findViewById(R.id.devset_img);
            viewHolder.setNameTV = (TextView) view.findViewById(R.id.devsetname_textview);
            viewHolder.setValueTV = (TextView) view.findViewById(R.id.devsetvalue_textview);
            viewHolder.setCheckBox = (CheckBox) view.findViewById(R.id.devset_checkbox);
            viewHolder.setRightImg = (ImageView) view.findViewById(R.id.devsetright_img);
            viewHolder.bottomLongLine = (ImageView) view.findViewById(R.id.bottom_longline_img);
            viewHolder.bottomShortLine = (ImageView) view.findViewById(R.id.bottom_shortline_img);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every visibility and state is set on each call, because a recycled row keeps whatever
        // its previous position left behind.
        viewHolder.topLine.setVisibility(View.GONE);
        viewHolder.bottomLongLine.setVisibility(View.VISIBLE);
        viewHolder.bottomShortLine.setVisibility(View.GONE);
        viewHolder.viewList.add(viewHolder.setValueTV);
        viewHolder.viewList.add(viewHolder.setCheckBox);
        viewHolder.viewList.add(viewHolder.setRightImg);

        viewHolder.setImg.setVisibility(View.GONE);

        viewHolder.setValueTV.setVisibility(View.GONE);
        viewHolder.setValueTV.setTextSize(12);
        viewHolder.setCheckBox.setVisibility(View.VISIBLE);
        viewHolder.setRightImg.setVisibility(View.GONE);
        // The checkbox only shows the selection; taps are left to the list's own item click
        // handling.
        viewHolder.setCheckBox.setClickable(false);

        // The selected row gets the main color and a checked box; every other row is reset to the
        // normal text color and unchecked, which also clears a recycled row that was selected
        // before.
        if (selectIndex == position) {
            viewHolder.setNameTV.setTextColor(mContext.getResources().getColor(R.color.main_color));
            viewHolder.setCheckBox.setChecked(true);
        } else {
            viewHolder.setNameTV.setTextColor(mContext.getResources().getColor(R.color.set_text_color));
            viewHolder.setCheckBox.setChecked(false);
        }
        viewHolder.setNameTV.setText(timeZoneArray[position]);

        return view;
    }

    class ViewHolder {
        ImageView topLine;
        ImageView bottomLongLine;
        ImageView bottomShortLine;
        TextView setNameTV;
        TextView setValueTV;
        ImageView setImg;
        ImageView setRightImg;
        CheckBox setCheckBox;
        ArrayList<View> viewList = new ArrayList<View>();
    }
}
