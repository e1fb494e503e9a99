/*
 * Shows gateway devices from protobuf nwkDeviceInfoEx_t records in a ListView, one row per device,
 * with a delete button on each row. A row shows the device's addresses, manufacturer id, status,
 * attribute strings and first endpoint descriptor. Rows are recycled through a ViewHolder kept in
 * each row's tag. A delete tap is passed to the hosting BaseActivity as a DELETE_DEVICE_ON_GATEWAY
 * notification carrying the row position.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dratelor.SelfConsts;
import com.dratelor.nw.NwkmgrProto;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

import java.util.List;

public class JYGateWayDevAdapter extends BaseAdapter {

    private List<NwkmgrProto.nwkDeviceInfoEx_t> devList;
    private LayoutInflater inflater;

    private Context mContext;

    public JYGateWayDevAdapter(Context con) {
        mContext = con;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list by reference, with no copy and no notify call. It must run before
     * the ListView first calls getCount, which reads devList without a null check. After changing
     * the list, the caller calls notifyDataSetChanged.
     */
    public void setData(List<NwkmgrProto.nwkDeviceInfoEx_t> list) {
        devList = list;
    }

    @Override
    public int getCount() {
        return devList.size();
    }

    @Override
    public Object getItem(int positon) {
        return devList.get(positon);
    }

    @Override
    public long getItemId(int positon) {
        // The position doubles as the id, so an id moves to another device when devices are added
        // or removed before it.
        return positon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up once. A recycled row gets its ViewHolder
        // back from the tag, so every field below is overwritten on each call to keep the previous
        // device's values from showing.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.test_gateway_dev_item, null);
            viewHolder = new ViewHolder();
            viewHolder.networkAddressTV = (TextView) convertView.findViewById(R.id.networkAddress);
            viewHolder.ieeeAddressTV = (TextView) convertView.findViewById(R.id.ieeeAddress);
            viewHolder.manufacturerIdTV = (TextView) convertView.findViewById(R.id.manufacturerId);
            viewHolder.deviceStatusTV = (TextView) convertView.findViewById(R.id.deviceStatus);

            viewHolder.manufacturerNameTV = (TextView) convertView.findViewById(R.id.manufacturerName);
            viewHolder.modelIdTV = (TextView) convertView.findViewById(R.id.modelId);
            viewHolder.powerSourceTV = (TextView) convertView.findViewById(R.id.powerSource);
            viewHolder.locationDescTV = (TextView) convertView.findViewById(R.id.locationDesc);

            viewHolder.endpointIdTV = (TextView) convertView.findViewById(R.id.endpointId);
            viewHolder.profileIdTV = (TextView) convertView.findViewById(R.id.profileId);
            viewHolder.deviceIdTV = (TextView) convertView.findViewById(R.id.deviceId);
            viewHolder.deviceVerTV = (TextView) convertView.findViewById(R.id.deviceVer);
            viewHolder.deleteDevBtn = (Button) convertView.findViewById(R.id.delete_device);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Numeric fields become their decimal text by concatenation with an empty string.
        viewHolder.networkAddressTV.setText("" + devList.get(position).getNetworkAddress());
        viewHolder.ieeeAddressTV.setText("" + devList.get(position).getIeeeAddress());
        viewHolder.manufacturerIdTV.setText("" + devList.get(position).getManufacturerId());
        viewHolder.deviceStatusTV.setText("" + devList.get(position).getDeviceStatus());
        // The attribute strings are protobuf ByteStrings, decoded as UTF-8 for display.
        viewHolder.manufacturerNameTV.setText(devList.get(position).getDeviceAttribute().getManufacturerName().toStringUtf8());
        viewHolder.modelIdTV.setText(devList.get(position).getDeviceAttribute().getModelId().toStringUtf8());
        viewHolder.powerSourceTV.setText("" + devList.get(position).getDeviceAttribute().getPowerSource());
        viewHolder.locationDescTV.setText(devList.get(position).getDeviceAttribute().getLocationDesc().toStringUtf8());
        // Only the first simple descriptor is shown; a device with an empty descriptor list gets
        // empty descriptor fields.
        if (devList.get(position).getSimpleDescListCount() == 0) {
            viewHolder.endpointIdTV.setText("");
            viewHolder.profileIdTV.setText("");
            viewHolder.deviceIdTV.setText("");
            viewHolder.deviceVerTV.setText("");
        } else {
            viewHolder.endpointIdTV.setText("" + devList.get(position).getSimpleDescList(0).getEndpointId());
            viewHolder.profileIdTV.setText("" + devList.get(position).getSimpleDescList(0).getProfileId());
            viewHolder.deviceIdTV.setText("" + devList.get(position).getSimpleDescList(0).getDeviceId());
            viewHolder.deviceVerTV.setText("" + devList.get(position).getSimpleDescList(0).getDeviceVer());
        }

        // A new listener is set on every call, so a recycled row's button reports its current
        // position and not the one it was first built for. mContext must be a BaseActivity, or the
        // cast throws when the button is tapped.
        viewHolder.deleteDevBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((BaseActivity) mContext).onNotify(SelfConsts.DELETE_DEVICE_ON_GATEWAY, position, 0,
                        null);

            }
        });
        return convertView;
    }

    /**
     * Caches the row's thirteen views, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView networkAddressTV;
        TextView ieeeAddressTV;
        TextView manufacturerIdTV;
        TextView deviceStatusTV;

        TextView manufacturerNameTV;
        TextView modelIdTV;
        TextView powerSourceTV;
        TextView locationDescTV;

        TextView endpointIdTV;
        TextView profileIdTV;
        TextView deviceIdTV;
        TextView deviceVerTV;
        Button deleteDevBtn;
    }

}
