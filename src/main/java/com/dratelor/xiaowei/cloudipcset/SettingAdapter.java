/*
 * Turns a list of Setting rows into ListView items. getView inflates device_setting_item once for
 * each recycled view, keeps its children in a ViewHolder, then applies a fixed sequence of rules
 * from the row's Setting: divider lines, grey blocks, background, badge, right-hand widget through
 * showRightView, icon, name, visibility and height. Later rules override the line visibility set
 * by earlier ones, so changing their order changes the dividers. setData must be called before the
 * adapter is attached, because getCount reads the list directly.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.common.utils.LocalDisplay;
import com.dratelor.xiaowei.R;

import java.util.ArrayList;

/**
 * 设置项列表适配器
 * 
 * */
public class SettingAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;

	private ArrayList<Setting> settingList;
	/**
	 * When false, icons are hidden and every row without a grey block gets a long bottom line.
	 */
	private boolean showIcon = true;

	public SettingAdapter(Context context, boolean showIcon) {
		this.mContext = context;
		this.showIcon = showIcon;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list by reference and sends no change notice, so the caller must redraw
	 * the list.
	 */
	public void setData(ArrayList<Setting> list) {
		this.settingList = list;
	}

	@Override
	public int getCount() {

		return settingList.size();
	}

	@Override
	public Object getItem(int position) {

		return settingList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are recycled, so each rule below sets both the shown and the hidden state instead
		// of relying on the inflated defaults.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.device_setting_item, null);
			holder = new ViewHolder();
			holder.funcLayout = (RelativeLayout) convertView
					.findViewById(R.id.func_layout);
			holder.topLine = (ImageView) convertView
					.findViewById(R.id.top_line_img);
			holder.setImg = (ImageView) convertView
					.findViewById(R.id.devset_img);
			holder.setNameTV = (TextView) convertView
					.findViewById(R.id.devsetname_textview);
			holder.setNewImg = (ImageView) convertView
					.findViewById(R.id.devset_new_img);
			holder.setValueTV = (TextView) convertView
					.findViewById(R.id.devsetvalue_textview);
			holder.setCheckBox = (CheckBox) convertView
					.findViewById(R.id.devset_checkbox);
			holder.setRightImg = (ImageView) convertView
					.findViewById(R.id.devsetright_img);

			holder.grayLayoutTop = (RelativeLayout) convertView
					.findViewById(R.id.gray_layout_top);
			holder.grayLayout = (RelativeLayout) convertView
					.findViewById(R.id.gray_layout);
			holder.bottomLongLine = (ImageView) convertView
					.findViewById(R.id.bottom_longline_img);
			holder.bottomShortLine = (ImageView) convertView
					.findViewById(R.id.bottom_shortline_img);
			holder.devset_tips = (TextView) convertView
					.findViewById(R.id.devset_tips);
			holder.outLayout = (RelativeLayout) convertView.findViewById(R.id.itermlayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A single row gets a long bottom line; with several rows the last gets a long line and
		// every other row a short one, so three rows give short, short, long.
		if (1 == settingList.size()) {
			holder.topLine.setVisibility(View.GONE);
			holder.bottomLongLine.setVisibility(View.VISIBLE);
			holder.bottomShortLine.setVisibility(View.GONE);
		} else {
			if (position == 0) {
				holder.topLine.setVisibility(View.GONE);
				holder.bottomLongLine.setVisibility(View.GONE);
				holder.bottomShortLine.setVisibility(View.VISIBLE);
			} else if (position == settingList.size() - 1) {
				holder.topLine.setVisibility(View.GONE);
				holder.bottomLongLine.setVisibility(View.VISIBLE);
				holder.bottomShortLine.setVisibility(View.GONE);
			} else {
				holder.topLine.setVisibility(View.GONE);
				holder.bottomLongLine.setVisibility(View.GONE);
				holder.bottomShortLine.setVisibility(View.VISIBLE);
			}
		}

		// A row with a grey block draws no divider lines at all.
		if (settingList.get(position).isShowGray()) {
			holder.topLine.setVisibility(View.GONE);
			holder.bottomLongLine.setVisibility(View.GONE);
			holder.bottomShortLine.setVisibility(View.GONE);
			holder.grayLayout.setVisibility(View.VISIBLE);
		} else {
			holder.grayLayout.setVisibility(View.GONE);
		}

		// A grey top block forces a long bottom line and overrides the position rule above.
		if (settingList.get(position).isShowGrayTop()) {
			holder.topLine.setVisibility(View.GONE);
			holder.bottomLongLine.setVisibility(View.VISIBLE);
			holder.bottomShortLine.setVisibility(View.GONE);
			holder.grayLayoutTop.setVisibility(View.VISIBLE);
		} else {
			holder.grayLayoutTop.setVisibility(View.GONE);
		}

		// A usable row followed by an unusable one drops its bottom line before the next row's
		// grey background.
		if (position + 1 < settingList.size()
				&& settingList.get(position).isUseable()
				&& settingList.get(position + 1).isUseable() == false) {
			holder.bottomShortLine.setVisibility(View.GONE);
			holder.bottomLongLine.setVisibility(View.GONE);
		}

		if (settingList.get(position).isUseable()) {
			holder.funcLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
			holder.outLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
		} else {
			holder.funcLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.set_line_color));
			holder.outLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.set_line_color));
		}

		if (settingList.get(position).isNewFlag()) {
			holder.setNewImg.setVisibility(View.VISIBLE);
		} else {
			holder.setNewImg.setVisibility(View.GONE);
		}

		// The order in viewList must match the Setting kind values (0 value text, 1 checkbox, 2
		// arrow); the list is cleared first so the recycled holder does not grow.
		holder.viewList.clear();
		holder.viewList.add(holder.setValueTV);
		holder.viewList.add(holder.setCheckBox);
		holder.viewList.add(holder.setRightImg);
		// The checkbox only displays switchState and does not take clicks itself.
		holder.setCheckBox.setClickable(false);
		showRightView(settingList.get(position), holder.viewList);

		if (showIcon) {
			if (-1 != settingList.get(position).getImgId()) {
				holder.setImg.setVisibility(View.VISIBLE);
				holder.setImg.setImageDrawable(mContext.getResources()
						.getDrawable(settingList.get(position).getImgId()));
			} else {
				holder.setImg.setVisibility(View.GONE);
			}
		} else {
			// Without icons, the line rules above are replaced by a single long bottom line,
			// except on rows with a grey block.
			if (!settingList.get(position).isShowGray()) {
				holder.setImg.setVisibility(View.GONE);
				holder.topLine.setVisibility(View.GONE);
				holder.bottomLongLine.setVisibility(View.VISIBLE);
				holder.bottomShortLine.setVisibility(View.GONE);
			}
		}

		holder.setNameTV.setText(settingList.get(position).getName());

		if (settingList.get(position).isHide()) {
			holder.outLayout.setVisibility(View.GONE);
		} else {
			holder.outLayout.setVisibility(View.VISIBLE);
		}
		// The height is written into the existing layout params on every bind: 68dp with a tip,
		// 56dp without.
		if(settingList.get(position).getStringTips() != null && settingList.get(position).getStringTips().length() != 0){
			holder.outLayout.getLayoutParams().height = LocalDisplay.dp2px(68);
			holder.devset_tips.setVisibility(View.VISIBLE);
			holder.devset_tips.setText(settingList.get(position).getStringTips());
		}else{
			holder.outLayout.getLayoutParams().height = LocalDisplay.dp2px(56);
			holder.devset_tips.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Keeps the row's child views on the item view's tag, so findViewById runs once per inflated
	 * view.
	 */
	class ViewHolder {

		RelativeLayout funcLayout;
		RelativeLayout outLayout;

		ImageView topLine;

		ImageView setImg;
		TextView setNameTV;
		ImageView setNewImg;
		TextView setValueTV;
		CheckBox setCheckBox;
		ImageView setRightImg;

		RelativeLayout grayLayoutTop;
		RelativeLayout grayLayout;

		ImageView bottomLongLine;
		ImageView bottomShortLine;

		TextView devset_tips;
		ArrayList<View> viewList = new ArrayList<View>();
	}

	/**
	 * 控制 设置项 右部小部件 进行显示
	 * 
	 * @param setting
	 *            设置项
	 * @param viewList
	 *            小部件列表
	 */
	public void showRightView(Setting setting, ArrayList<View> viewList) {
		// Shows only the widget whose index equals setting.getKind() and fills it: kind 0 sets the
		// text, showing 00:00:00-23:59:59 as the all-day string, and kind 1 sets the checkbox.
		// Kind 0 then also shows the arrow at index 2, and showArrow false hides the arrow last,
		// so it overrides both. For example, kind 0 with showArrow true shows text and arrow, and
		// kind 2 shows only the arrow.
		for (int i = 0; i < viewList.size(); i++) {
			if (i == setting.getKind()) {
				viewList.get(i).setVisibility(View.VISIBLE);

				if (i == 0) {
					if (setting == null) {
						return;
					}
					if (setting.getStringValue().equalsIgnoreCase(
							"00:00:00-23:59:59")) {
						((TextView) viewList.get(i))
								.setText(R.string.all_day);
					} else {
						((TextView) viewList.get(i)).setText(setting
								.getStringValue());
					}
				} else if (1 == i) {
					((CheckBox) viewList.get(i)).setChecked(setting
							.isSwitchState());
				}
			} else {
				viewList.get(i).setVisibility(View.GONE);
			}
		}

		if (setting.getKind() == 0) {
			viewList.get(2).setVisibility(View.VISIBLE);
		}

		if (!setting.isShowArrow()) {
			viewList.get(2).setVisibility(View.GONE);
		}
	}

	/**
	 * 将px值转换为dp值
	 * 
	 * @param context
	 *            上下文
	 * @param pxValue
	 *            px的值
	 * @return 转换后的dp值
	 */
	public int px2dp(Context context, int pxValue) {
		// Divides by the screen density and adds 0.5 before truncating to round: 100 px at density
		// 1.5 gives 66.67 + 0.5, so 67.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
