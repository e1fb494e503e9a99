package com.eltezo.demo_door;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltezo.demo_door.util.ItemListAdapter;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.zllctl.DeviceInfo;

import java.util.ArrayList;

/**
 * Rows of the gateway's device list: icon, name (the address when the device has no name) and
 * the address.
 */
public class DeviceAdapter extends ItemListAdapter<DeviceInfo> {

    public DeviceAdapter(Context context, ArrayList<DeviceInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gate_item_device, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_device_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_device_name);
            holder.ieee = (TextView) convertView.findViewById(R.id.item_device_ieee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceInfo info = mList.get(position);
        String ieee = Tool.BytesToHexString(info.getIEEE());
        String name = info.getDeviceName();
        holder.name.setText(name == null || name.isEmpty() ? ieee : name);
        holder.ieee.setText(ieee);
        holder.icon.setImageResource(info.getDeviceId() == Constants.FB_TYPE_LOCK
                ? R.mipmap.icon_device_door_lock_pressed : R.mipmap.icon_device_sensor);
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView ieee;
    }
}
