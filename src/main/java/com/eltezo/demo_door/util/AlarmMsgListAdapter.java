package com.eltezo.demo_door.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltezo.db.AlarmInfo;
import com.eltezo.demo_door.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the door-lock record list: the time and what happened.
 */
public class AlarmMsgListAdapter extends ItemListAdapter<AlarmInfo> {
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public AlarmMsgListAdapter(Context context, List<AlarmInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gate_item_alarm_msg, parent, false);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.alarm_msg_time);
            holder.content = (TextView) convertView.findViewById(R.id.alarm_msg_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlarmInfo info = mList.get(position);
        holder.time.setText(mFormat.format(new Date(info.getTime())));
        holder.content.setText(info.getContent());
        return convertView;
    }

    private static class ViewHolder {
        TextView time;
        TextView content;
    }
}
