/*
 * Lists album folders, each row showing a folder icon, a name and an item count from a
 * CatAlbumFolder. setData supplies the list and must be called before the adapter is used, since
 * getCount and getItem touch it without a null check. Rows are recycled through a ViewHolder
 * stored as the view's tag.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

import java.util.ArrayList;

public class CatAlbumFolderAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<CatAlbumFolder> catAlbumList;
	private LayoutInflater inflater;

	public CatAlbumFolderAdapter(Context context) {
		this.mContext = context;
		inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void setData(ArrayList<CatAlbumFolder> catAlbumList){
		this.catAlbumList = catAlbumList;
	}
	@Override
	public int getCount() {
		return catAlbumList.size();
	}

	@Override
	public Object getItem(int position) {
		return catAlbumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.cat_album_folder_item, null);
			holder = new ViewHolder();
			holder.topLine = (ImageView) convertView
					.findViewById(R.id.top_line_img);
			holder.catFolderImg = (ImageView) convertView
					.findViewById(R.id.cat_folder_img);
			holder.titleTV = (TextView) convertView
					.findViewById(R.id.title_textview);
			holder.valueTV = (TextView) convertView
					.findViewById(R.id.value_textview);
			holder.bottomLongLine = (ImageView) convertView
					.findViewById(R.id.bottom_longline_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Line visibility is set again on every bind so a recycled view always shows the bottom
		// line and hides the top line, whatever state it had before.
		holder.topLine.setVisibility(View.GONE);
		holder.bottomLongLine.setVisibility(View.VISIBLE);
		// getImgId supplies a drawable resource id that is resolved through the context's
		// resources.
		holder.catFolderImg.setImageDrawable(mContext.getResources().getDrawable(catAlbumList.get(position).getImgId()));
		holder.titleTV.setText(catAlbumList.get(position).getName());
		// The count is converted to a String first because setText with an int would treat it as a
		// string resource id.
		holder.valueTV.setText(String.valueOf(catAlbumList.get(position).getCount()));
		return convertView;
	}

	class ViewHolder {
		ImageView topLine;
		ImageView bottomLongLine;
		ImageView catFolderImg;
		TextView titleTV;
		TextView valueTV;
	}
}
