/*
 * Binds `JVDevType` rows to a sticky-header list. Each row shows a device picture and name, and
 * each header shows a category name. The list passed in is kept by reference and read by position
 * in every method. Pictures come from Universal Image Loader with memory and disk caching.
 */
package com.dratelor.xiaowei.qradddevice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class JVDevTypeListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	/**
	 * The caller's list itself, not a copy, so changes to it show after `notifyDataSetChanged`.
	 */
	private ArrayList<JVDevType> devs;
	
	private ViewHolder viewHolder;
	
	private LayoutInflater inflater;
	
	private DisplayImageOptions options;
	
	private Resources mResources;

	public final int LOAD_ALARM_SIZE = 20;
	public final int DEFAULT_PAGE_SIZE = 5;
	
	private static final int LOAD_DEFAULT_THREAD = 5;
	private ExecutorService fixedExecutor = null;
	
	public JVDevTypeListAdapter(Context context, ArrayList<JVDevType> devs) {
		this.devs = devs;
		
		fixedExecutor = Executors.newFixedThreadPool(LOAD_DEFAULT_THREAD);
		inflater = LayoutInflater.from(context);
		// `RGB_565` uses 2 bytes per pixel instead of 4 for `ARGB_8888`, with no alpha. `EXACTLY`
		// scales the decoded image to the target view size.
		options = new DisplayImageOptions.Builder()
	 		.bitmapConfig(Bitmap.Config.RGB_565)
	 		.cacheInMemory(true)
	 		.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	}
	
	@Override
	public int getCount() {
		return devs.size();
	}

	@Override
	public JVDevType getItem(int position) {
		return devs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_devtype, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.mLabel = (ImageView) convertView.findViewById(R.id.item_dev_label);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.item_dev_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		JVDevType dev = getItem(position);
		// The placeholder is set first so a recycled row does not show the previous device's
		// picture while the new one loads.
		viewHolder.mLabel.setImageResource(R.drawable.icon_dev_type);
		ImageLoader.getInstance().displayImage(dev.getPicUrl(), viewHolder.mLabel, options);
		viewHolder.mName.setText(dev.getName());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The sticky-header list puts rows with the same id under one header, so rows of one
		// category must be adjacent. For example, categories 1, 1, 2 give two headers.
		return getItem(position).getCategory();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			// Header views use their own holder type, separate from the row holder.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_header, parent, false);
			holder = new HeaderViewHolder();
			holder.mType = (TextView) convertView.findViewById(R.id.dev_type_header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.mType.setText(getItem(position).getCategoryName());
		return convertView;
	}
	
	class ViewHolder {
		TextView mName;
		ImageView mLabel;
	}
	
	class HeaderViewHolder {
		TextView mType;
	}

}
