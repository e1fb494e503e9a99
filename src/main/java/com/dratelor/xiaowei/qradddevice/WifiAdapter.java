/*
 * Shows Wi-Fi scan results as a list of SSIDs. The optional left and right icons are switched on
 * or off for the whole adapter by constructor flags. `isApList` chooses one of two row layouts.
 * Because all flags are fixed at construction, recycled rows always come from the same layout.
 */
package com.dratelor.xiaowei.qradddevice;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

import java.util.List;

/**
 * @Description:WiFi列表适配器
 * 
 */
public class WifiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext = null;
	private boolean showLeftImg;// 是否显示左边图标
	private boolean showRightImg;// 是否显示右边图标
	private boolean isApList;// 是否是AP页面的WiFi列表
	private List<ScanResult> wifiList;

	public WifiAdapter(Context context, List<ScanResult> wifiList, boolean showLeftImg, boolean showRightImg,
			boolean isApList) {
		super();
		this.mContext = context;
		this.wifiList = wifiList;
		this.showLeftImg = showLeftImg;
		this.showRightImg = showRightImg;
		this.isApList = isApList;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position outside the list instead of throwing.
		if (wifiList != null && wifiList.size() != 0 && position < wifiList.size()) {
			return wifiList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The layout is chosen only when a row is first inflated, and recycled rows reuse it
			// through the holder tag.
			if (isApList) {
				convertView = inflater.inflate(R.layout.item_ap_wifi, null);
			} else {
				convertView = inflater.inflate(R.layout.item_set_wifi, null);
			}
			holder = new ViewHolder();
			holder.wifiLeftIV = (ImageView) convertView.findViewById(R.id.wifi_left_imageview);
			holder.wifiNameTV = (TextView) convertView.findViewById(R.id.wifi_name_textview);
			holder.wifiRightIV = (ImageView) convertView.findViewById(R.id.wifi_right_imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置WiFi名称
		if (wifiList != null && wifiList.size() != 0 && position < wifiList.size()) {
			ScanResult result1 = wifiList.get(position);
			// Quote characters are removed from the SSID, so a value such as "Home" is shown
			// without its quotes.
			String ssid = result1.SSID.replace("\"", "");
			holder.wifiNameTV.setText(ssid);
			if (showLeftImg) {// 显示左侧图标
				holder.wifiLeftIV.setVisibility(View.VISIBLE);
			} else {
				holder.wifiLeftIV.setVisibility(View.GONE);
			}
			if (showRightImg) {// 显示右侧图标
				holder.wifiRightIV.setVisibility(View.VISIBLE);
			} else {
				holder.wifiRightIV.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public TextView wifiNameTV;

		public ImageView wifiLeftIV;

		public ImageView wifiRightIV;
	}

}
