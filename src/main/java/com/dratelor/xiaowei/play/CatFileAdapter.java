/*
 * Shows media files as a grid of thumbnails with name, video markers and, in edit mode, selection
 * checkboxes. setData supplies the file list and the thumbnail folder. getView sets each marker
 * from the file's media kind, file kind and selected flag, then setDeviceImage loads a thumbnail
 * from disk through BitmapCache, or falls back to a default image. setEditing switches edit mode
 * and redraws all rows.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.encode.encodebean.StreamFile;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.BitmapCache;

import java.io.File;
import java.util.ArrayList;

public class CatFileAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<? extends StreamFile> catFileList;
	private String thumbnailFileFolder;
	private LayoutInflater inflater;
	/**
	 * Read by getView on each bind, so changing it only shows after a redraw, which setEditing
	 * triggers.
	 */
	private boolean isEditing; // 是否处于编辑状态

	public CatFileAdapter(Context context) {
		this.mContext = context;
		inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The thumbnail folder is joined directly to file names, so it must end with a path separator.
	 */
	public void setData(ArrayList<? extends StreamFile> catFileList,
			String thumbnailFileFolder) {
		this.catFileList = catFileList;
		this.thumbnailFileFolder = thumbnailFileFolder;
	}

	@Override
	public int getCount() {
		return catFileList.size();
	}

	@Override
	public Object getItem(int position) {
		return catFileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.cat_image_item, null);
			holder = new ViewHolder();
			holder.thumbnilIV = (ImageView) convertView
					.findViewById(R.id.cat_imageview);
			holder.leftIV = (ImageView) convertView
					.findViewById(R.id.cat_left_imageview);
			holder.rightIV = (ImageView) convertView
					.findViewById(R.id.cat_right_imageview);
			holder.selectIV = (ImageView) convertView
					.findViewById(R.id.cat_select_imageview);
			holder.cat_imageview_cover = (ImageView) convertView
					.findViewById(R.id.cat_imageview_cover);
			holder.titleTV = (TextView) convertView
					.findViewById(R.id.cat_image_name_textview);
			holder.cat_imageview_videomark = (ImageView) convertView
					.findViewById(R.id.cat_imageview_videomark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// media kind 1 is video
		if (1 == catFileList.get(position).getMediaKind()) {
			holder.thumbnilIV.setImageResource(R.drawable.bg_cat_thumb_default2);
			holder.leftIV.setVisibility(View.VISIBLE);
			holder.cat_imageview_videomark.setVisibility(View.VISIBLE);
		} else {
			holder.leftIV.setVisibility(View.GONE);
			holder.cat_imageview_videomark.setVisibility(View.GONE);
		}
		// Only file kind 1 shows the right-hand icon.
		if (1 != catFileList.get(position).getFileKind()) {
			holder.rightIV.setVisibility(View.GONE);
		} else {
			holder.rightIV.setVisibility(View.VISIBLE);
		}
		// In edit mode every row shows a checkbox. Rows that are not selected also get the cover
		// overlay, and selected rows do not.
		if (isEditing) {
			holder.selectIV.setVisibility(View.VISIBLE);
			if (catFileList.get(position).isSelected()) {
				holder.cat_imageview_cover.setVisibility(View.GONE);
				holder.selectIV.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.icon_album_checkbox_selected_new));
			} else {
				holder.cat_imageview_cover.setVisibility(View.VISIBLE);
				holder.selectIV.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.icon_album_checkbox_selected_new_no));
			}
		} else {
			holder.cat_imageview_cover.setVisibility(View.GONE);
			holder.selectIV.setVisibility(View.GONE);
		}
		setDeviceImage(holder.thumbnilIV, catFileList.get(position),catFileList.get(position).getMediaKind());
		holder.titleTV.setText(catFileList.get(position).getName());
		return convertView;
	}

	/**
	 * Builds the thumbnail path from the file name with its colons removed plus ".jpg". A file
	 * named 12:30:05 in folder /thumbs/ maps to /thumbs/123005.jpg. A missing file or a null
	 * bitmap falls back to the video placeholder for media kind 1, and to the picture placeholder
	 * otherwise.
	 */
	private void setDeviceImage(final ImageView picIv, StreamFile dt, final int mediaKind) {
		String filePath = thumbnailFileFolder
				+ dt.getName().replace(":", "") + ".jpg";
		File thumbFile = new File(filePath);
		boolean isFileExist = thumbFile.exists();
		if (isFileExist) {
			Bitmap bitmap = BitmapCache.getInstance().getBitmap(filePath,
					"image", "");
			// If the cache returns null, the default image is used as well.
			if (bitmap != null) {
				picIv.setImageBitmap(bitmap);
			} else {
				picIv.setImageResource(mediaKind == 1 ? R.drawable.bg_cat_thumb_default2 : R.drawable.bg_cat_thumb_default1);
			}
		} else { // 设为默认图片
			if(mediaKind == 1){
				picIv.setImageResource(R.drawable.bg_cat_thumb_default2);
			} else {
				picIv.setImageResource(R.drawable.bg_cat_thumb_default1);
			}
		}
	}

	class ViewHolder {
		ImageView thumbnilIV;
		ImageView leftIV;
		ImageView rightIV;
		ImageView selectIV;
		ImageView cat_imageview_cover;
		ImageView cat_imageview_videomark;
		TextView titleTV;
	}
}
