/*
 * Binds a list of gateway device records to list-view rows, one row per record, showing addresses,
 * manufacturer, status, attribute strings and the first endpoint descriptor. The caller hands over
 * the list through setData; the list view then calls getCount, getItem and getView against that
 * same list. Rows are recycled, with their child views cached in a ViewHolder stored in each row's
 * tag. Each row's delete button reports its position to the hosting activity through onNotify.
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

public class ZYGateWayDevAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Set only through setData; until then it is null, so setData must run before the list view
     * asks for rows.
     */
    private List<NwkmgrProto.nwkDeviceInfoEx_t> devList;

    /**
     * The context also receives delete clicks, so it must be a BaseActivity or the cast in getView
     * fails.
     */
    public ZYGateWayDevAdapter(Context context) {
        this.mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list reference as is and does not notify the view, so a caller replacing
     * a shown list calls notifyDataSetChanged itself.
     */
    public void setData(List<NwkmgrProto.nwkDeviceInfoEx_t> devList) {
        this.devList = devList;
    }

    @Override
    public int getCount() {
        return devList.size();
    }

    @Override
    public Object getItem(int position) {
        return devList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once; a recycled row reuses the holder saved in its tag.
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

        // Numeric fields are shown as decimal text through string concatenation, while the
        // attribute byte strings below are decoded as UTF-8.
        viewHolder.networkAddressTV.setText("" + devList.get(position).getNetworkAddress());
        viewHolder.ieeeAddressTV.setText("" + devList.get(position).getIeeeAddress());
        viewHolder.manufacturerIdTV.setText("" + devList.get(position).getManufacturerId());
        viewHolder.deviceStatusTV.setText("" + devList.get(position).getDeviceStatus());

        viewHolder.manufacturerNameTV.setText(devList.get(position).getDeviceAttribute().getManufacturerName().toStringUtf8());
        viewHolder.modelIdTV.setText(devList.get(position).getDeviceAttribute().getModelId().toStringUtf8());
        viewHolder.powerSourceTV.setText("" + devList.get(position).getDeviceAttribute().getPowerSource());
        viewHolder.locationDescTV.setText(devList.get(position).getDeviceAttribute().getLocationDesc().toStringUtf8());


        // A device without a simple descriptor holding at least two ZCL attributes gets empty
        // descriptor fields.
        if (devList.get(position).getSimpleDescListCount() == 0
                || devList.get(position).getSimpleDescList(0).getZclAttributeListCount() < 2) {
            viewHolder.endpointIdTV.setText("");
            viewHolder.profileIdTV.setText("");
            viewHolder.deviceIdTV.setText("");
            viewHolder.deviceVerTV.setText("");
        } else {
            // Only the first simple descriptor is read: the first attribute's cluster id,
            // attribute id and value are shown raw, and only the value of the second attribute is
            // used.
            int clusterId_1 = devList.get(position).getSimpleDescList(0).getZclAttributeList(0).getClusterId();
            int attrId_1 = devList.get(position).getSimpleDescList(0).getZclAttributeList(0).getAttributeId();
            int attrType_1 = devList.get(position).getSimpleDescList(0).getZclAttributeList(0).getAttributeValue();

            int clusterId_2 = devList.get(position).getSimpleDescList(0).getZclAttributeList(1).getClusterId();
            int attrId_2 = devList.get(position).getSimpleDescList(0).getZclAttributeList(1).getAttributeId();
            int attrType_2 = devList.get(position).getSimpleDescList(0).getZclAttributeList(1).getAttributeValue();

            viewHolder.endpointIdTV.setText("" + devList.get(position).getSimpleDescList(0).getEndpointId());
            viewHolder.profileIdTV.setText("" + devList.get(position).getSimpleDescList(0).getProfileId());
            viewHolder.deviceIdTV.setText("" + devList.get(position).getSimpleDescList(0).getDeviceId());
            // The second attribute's value keeps its low byte and is scaled by 0.1, so a raw 300
            // keeps 44 and shows as about 4.4V.
            viewHolder.deviceVerTV.setText(devList.get(position).getSimpleDescList(0).getDeviceVer() + "\n---clusterId=" + clusterId_1 + "\n---attributeId="
                    + attrId_1 + "\n---attributeType=" + attrType_1 + "\n---battery=" + (0xff & attrType_2) * 0.1 + "V");
        }

        // The listener is reattached on every bind so a recycled row reports its current position
        // rather than the one it was first built for.
        viewHolder.deleteDevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).onNotify(SelfConsts.DELETE_DEVICE_ON_GATEWAY, position, 0, null);
            }
        });

        return convertView;
    }

    /**
     * Holds each row's child views so recycled rows skip repeated findViewById lookups.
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
