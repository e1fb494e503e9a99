/*
 * Supplies a plain list with one text row per string in mSpanArray. setData must be called before
 * the list asks for a count, since getCount reads the array length directly.
 */
package com.dratelor.xiaowei.multiplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

public class PageSelectAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mSpanArray;
    private int[] mIconResIdArray;
    private LayoutInflater inflater;
    private int mSelectedIndex;

    public PageSelectAdapter(Context context) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
    }

    /**
     * Stores both arrays as given; getView only uses the strings.
     */
    public void setData(String[] spanArray, int[] iconResIdArray) {
        mSpanArray = spanArray;
        mIconResIdArray = iconResIdArray;
    }

    @Override
    public int getCount() {
        return mSpanArray.length;
    }

    @Override
    public Object getItem(int position) {
        return mSpanArray[position];
    }

    public void setSelected(int selected) {
        // Only stores the index; getView does not read it.
        this.mSelectedIndex = selected;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root layout params of the item layout are not
            // applied.
            convertView = inflater.inflate(R.layout.list_item_page_select, null);
            holder = new ViewHolder();
            holder.span = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.span.setText(mSpanArray[position]);

        return convertView;
    }

    class ViewHolder {
        TextView span;
    }
}
