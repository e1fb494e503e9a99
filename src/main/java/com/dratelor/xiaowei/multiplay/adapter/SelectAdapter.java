package com.dratelor.xiaowei.multiplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

/**
 * 单选列表（分屏数选择）：每行一段文字，可带左侧图标，选中行高亮。
 */
public class SelectAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private String[] mTexts = new String[0];
    private int[] mIcons;
    private int mSelected = -1;

    public SelectAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * @param texts 各行文字
     * @param icons 各行左侧图标，可为 null
     */
    public void setData(String[] texts, int[] icons) {
        mTexts = null == texts ? new String[0] : texts;
        mIcons = icons;
    }

    /**
     * 选中行，-1 表示不选
     */
    public void setSelected(int selected) {
        mSelected = selected;
    }

    @Override
    public int getCount() {
        return mTexts.length;
    }

    @Override
    public Object getItem(int position) {
        return mTexts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_select, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_select_item);
        textView.setText(mTexts[position]);
        int icon = (null != mIcons && position < mIcons.length) ? mIcons[position] : 0;
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        textView.setSelected(position == mSelected);
        return convertView;
    }
}
