/*
 * Adapter for device setting rows built from DevConfig items. The two-argument constructor and
 * notifyDataSetChanged(list) copy the given list and drop entries whose isHide() is true, and
 * getView draws each remaining item as one of three row types. Each row has an optional left icon,
 * a title and a value, is dimmed when the item is disabled, and the last row has no bottom
 * divider. The one-argument constructor leaves devList null, so notifyDataSetChanged(list) has to
 * run before the list asks for its count.
 */
package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.DevConfig;

import java.util.ArrayList;

public class DevSettingsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<DevConfig> devList;

	/**
	 * When true, every row's bottom divider is hidden; set through showBottomLine.
	 */
	private boolean hideDividerLine = false;

	public DevSettingsAdapter(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(context);
	}

	public DevSettingsAdapter(Context context, ArrayList<DevConfig> devList) {
		this.context = context;

		inflater = LayoutInflater.from(context);

		// Copies the list, so removing hidden items never changes the caller's list.
		this.devList = new ArrayList<DevConfig>();
		this.devList.addAll(devList);

		// 移除隐藏的配置项
		for (int i = 0; i < this.devList.size(); i++) {
			if (this.devList.get(i).isHide()) {
				this.devList.remove(i);
				// Steps back after each removal so the item shifted into slot i is checked too;
				// with [hidden, hidden, shown], both hidden entries go.
				i--;
			}
		}
	}

	public void notifyDataSetChanged(ArrayList<DevConfig> devList) {
		this.devList = new ArrayList<DevConfig>();
		this.devList.addAll(devList);

		// 移除隐藏的配置项
		for (int i = 0; i < this.devList.size(); i++) {
			if (this.devList.get(i).isHide()) {
				this.devList.remove(i);
				i--;
			}
		}
		// The base notify runs after the filtered list is in place, so the redraw reads the new
		// data.
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the filtered internal list itself.
	 */
	public ArrayList<DevConfig> getDevList() {
		return devList;
	}

	public void showBottomLine(boolean show) {
		// The argument is stored as-is in hideDividerLine, so passing true hides the divider.
		this.hideDividerLine = show;
	}

	@Override
	public int getCount() {
		return devList.size();
	}

	@Override
	public DevConfig getItem(int index) {
		return devList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Shared through a field, but reassigned at the start of each getView call before use.
	 */
	ViewHolder viewHolder;

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// New rows inflate the layout and cache their views in the tag. Recycled rows reuse them,
		// so every visibility below has to be set again on each call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_devsettings_base, null);
			viewHolder.leftImg = (ImageView) convertView
					.findViewById(R.id.devset_img);
			viewHolder.leftTitle = (TextView) convertView
					.findViewById(R.id.devsetname_textview);
			viewHolder.rightValue = (TextView) convertView
					.findViewById(R.id.devsetvalue_textview);
			viewHolder.rightBox = (CheckBox) convertView
					.findViewById(R.id.devset_checkbox);
			viewHolder.rightImg = (ImageView) convertView
					.findViewById(R.id.devsetright_img);
			viewHolder.rightText = (TextView) convertView
					.findViewById(R.id.devsetright_text);
			viewHolder.bottomDivider = (ImageView) convertView
					.findViewById(R.id.devset_divider_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (index == devList.size() - 1 || hideDividerLine) {// 最后一条或隐藏分割线时，不显示底部的横线
			viewHolder.bottomDivider.setVisibility(View.GONE);
		} else {
			viewHolder.bottomDivider.setVisibility(View.VISIBLE);
		}

		// A resource id of zero or less means no left icon.
		if (devList.get(index).getLeftImgResID() <= 0) {
			viewHolder.leftImg.setVisibility(View.GONE);
		} else {
			viewHolder.leftImg.setVisibility(View.VISIBLE);
			viewHolder.leftImg.setImageResource(devList.get(index)
					.getLeftImgResID());
		}

		viewHolder.leftTitle.setText(devList.get(index).getTitlePara());

		viewHolder.rightValue.setText(devList.get(index).getRightValue());

		// Disabled items keep their row type but use the hint and dash colors, and half alpha on
		// the right image and checkbox.
		if (devList.get(index).isEnable()) {
			viewHolder.leftTitle.setTextColor(context.getResources().getColor(
					R.color.text));

			viewHolder.rightText.setTextColor(context.getResources().getColor(
					R.color.tab_text));
			viewHolder.rightValue.setTextColor(context.getResources().getColor(
					R.color.tab_text));

			viewHolder.rightImg.setAlpha(1.0f);
			viewHolder.rightBox.setAlpha(1.0f);
		} else {
			viewHolder.leftTitle.setTextColor(context.getResources().getColor(
					R.color.hint));

			viewHolder.rightText.setTextColor(context.getResources().getColor(
					R.color.dash));
			viewHolder.rightValue.setTextColor(context.getResources().getColor(
					R.color.dash));

			viewHolder.rightImg.setAlpha(0.5f);
			viewHolder.rightBox.setAlpha(0.5f);
		}

		// Type 0 shows right text, 1 a checkbox, 2 a right image; any other type leaves the
		// right-hand views as the recycled row had them.
		switch (devList.get(index).getItemType()) {
		case 0:
			viewHolder.rightBox.setVisibility(View.GONE);
			viewHolder.rightImg.setVisibility(View.GONE);
			viewHolder.rightText.setVisibility(View.VISIBLE);

			viewHolder.rightText.setText(devList.get(index).getRightPara());
			break;
		case 1:
			viewHolder.rightBox.setVisibility(View.VISIBLE);
			viewHolder.rightImg.setVisibility(View.GONE);
			viewHolder.rightText.setVisibility(View.GONE);

			// The custom check background is applied only when the item supplies one.
			if (devList.get(index).getRightCheck() != null) {
				viewHolder.rightBox.setBackgroundDrawable(devList.get(index).getRightCheck());
			}
			viewHolder.rightBox.setChecked(devList.get(index).isSwitchOn());
			break;
		case 2:
			viewHolder.rightBox.setVisibility(View.GONE);
			viewHolder.rightImg.setVisibility(View.VISIBLE);
			viewHolder.rightText.setVisibility(View.GONE);

			viewHolder.rightImg.setImageResource(devList.get(index)
					.getRightImg());
			break;
		default:
			break;
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView leftImg;
		TextView leftTitle;
		TextView rightValue;
		CheckBox rightBox;
		ImageView rightImg;
		TextView rightText;
		ImageView bottomDivider;
	}
}
