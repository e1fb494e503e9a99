/*
 * Renders each map of a list as a grid or list row from item_cat_select, showing an icon and a
 * colored name. Each map must hold "icon" as an Integer drawable id, and "name" and "color" whose
 * toString works with Color.parseColor. getItem and getItemId return no real data, so callers work
 * with positions.
 */
package com.dratelor.xiaowei.adddevice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

public class JVCatSelectAdapter extends BaseAdapter{

    private Context mContext;

    private LayoutInflater inflater;

    private ArrayList<HashMap<String, Object>> data;


    public JVCatSelectAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        mContext = context;
        data = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // A null list gives zero rows rather than an exception.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses recycled rows, keeping their child views in the tag so findViewById runs only
        // when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_cat_select, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.cat_select_img);
            holder.name = (TextView) convertView.findViewById(R.id.cat_select_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyLog.e("LOOOG_CAT", "name:" + data.get(position).get("name") + ";color:" + data.get(position).get("color"));
        // The cast requires an Integer resource id under "icon"; any other type throws
        // ClassCastException.
        holder.icon.setBackgroundResource(
                (Integer) data.get(position).get("icon"));


        holder.name.setText(data.get(position).get("name").toString());
        // The color must parse, for example "#ff9500". An unparseable string makes parseColor
        // throw IllegalArgumentException.
        holder.name.setTextColor(Color.parseColor(data.get(position).get("color").toString()));

        return convertView;
    }

    private class ViewHolder {
        ImageView icon;

        TextView name;
    }

}
