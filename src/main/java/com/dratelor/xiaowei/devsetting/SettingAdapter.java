/*
 * Turns a list of Setting rows into views, recycling each row through a ViewHolder. getView picks
 * separator lines from the row's place in the list, then lets the gray-bar, usable and icon rules
 * override them in that order. showRightView then shows the single right-hand view that the row's
 * kind selects. The list is shared with the caller, who must call setData before the list asks for
 * rows, since getCount reads it directly.
 */
package com.dratelor.xiaowei.devsetting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.xiaowei.R;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Setting> settingList;
    /**
     * Set from the constructor's canClick; when false, non-gray rows lose their icon and are drawn
     * with only a long bottom line.
     */
    private boolean showIcon = true;

    private LayoutInflater inflater;

    public SettingAdapter(Context con, boolean canClick) {

        mContext = con;
        this.showIcon = canClick;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list itself, so later edits to it show once the list redraws.
     */
    public void setData(ArrayList<Setting> list) {
        this.settingList = list;
    }

    @Override
    public int getCount() {
        return settingList.size();
    }

    @Override
    public Object getItem(int positon) {
        return settingList.get(positon);
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows inflate the layout once and cache their child views in the holder; recycled
        // rows take the holder back from the tag.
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
            holder.grayLayout = (RelativeLayout) convertView
                    .findViewById(R.id.gray_layout);

            holder.bottomLongLine = (ImageView) convertView
                    .findViewById(R.id.bottom_longline_img);
            holder.bottomShortLine = (ImageView) convertView
                    .findViewById(R.id.bottom_shortline_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }




        // Separators by place: a lone row gets top and long bottom lines; otherwise the first row
        // gets top and short bottom, the last a long bottom, the rest a short bottom. With three
        // rows: row 0 top and short, row 1 short, row 2 long.
        if (1 == settingList.size()) {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLongLine.setVisibility(View.VISIBLE);
            holder.bottomShortLine.setVisibility(View.GONE);
        } else {
            if (0 == position) {
                holder.topLine.setVisibility(View.VISIBLE);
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
        /* 如果是灰色条则显示 */
        if (settingList.get(position).isShowGray()) {
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLongLine.setVisibility(View.GONE);
            holder.bottomShortLine.setVisibility(View.GONE);
            holder.grayLayout.setVisibility(View.VISIBLE);
        } else {
            holder.grayLayout.setVisibility(View.GONE);
        }

        // A usable row followed by an unusable one drops its bottom line, e.g. with only row 3
        // unusable, row 2 shows no bottom line.
        if (position + 1 < settingList.size()
                && settingList.get(position).isUseable()
                && !settingList.get(position + 1).isUseable()) {
            holder.bottomShortLine.setVisibility(View.GONE);
            holder.bottomLongLine.setVisibility(View.GONE);
        }
        /* 如果条目可用则白色底否则灰色底 */
        if (settingList.get(position).isUseable()) {
            holder.funcLayout.setBackgroundColor(mContext.getResources().getColor(
                                                    R.color.white));
        } else {
            holder.funcLayout.setBackgroundColor(mContext.getResources().getColor(
                                                    R.color.set_line_color));
        }
        /* 判断是否为最新条目 */
        if (settingList.get(position).isNewFlag()) {
            holder.setNewImg.setVisibility(View.VISIBLE);
        } else {
            holder.setNewImg.setVisibility(View.GONE);
        }
        /* 清空list，重新添加进去 */
        holder.viewList.clear();
        // Order matters: positions 0, 1 and 2 match the kind values for text, switch and right
        // image.
        holder.viewList.add(holder.setValueTV);
        holder.viewList.add(holder.setCheckBox);
        holder.viewList.add(holder.setRightImg);
        // The checkbox takes no clicks itself, so it only mirrors switchState.
        holder.setCheckBox.setClickable(false);
        /* 根据kind值是否显示item */
        showRightView(settingList.get(position), holder.viewList);
        /* 设置imgView，1.显示，2.图片资源值 */
        if (showIcon) {

            // An imgId of -1 hides the icon; any other value is loaded as a drawable resource.
            if (-1 != settingList.get(position).getImgId()) {
                holder.setImg.setImageDrawable(mContext.getResources()
                                                  .getDrawable(settingList.get(position).getImgId()));
                holder.setImg.setVisibility(View.VISIBLE);
            } else {
                holder.setImg.setVisibility(View.GONE);
            }
        } else {
            // Runs last, so for non-gray rows it overrides the separator choices above with a
            // single long bottom line.
            if (!settingList.get(position).isShowGray()) {
                holder.setImg.setVisibility(View.GONE);

                holder.topLine.setVisibility(View.GONE);
                holder.bottomLongLine.setVisibility(View.VISIBLE);
                holder.bottomShortLine.setVisibility(View.GONE);
            }

        }



        /* 设置标题内容 */
        holder.setNameTV.setText(settingList.get(position).getName());

        return convertView;
    }

    /* 根据kind显示哪个view,有几个view就写几个if */
    public void showRightView(Setting setItem, ArrayList<View> viewlist) {


        // Shows only the view at index kind and hides the others; a kind outside the list's range
        // hides all of them.
        for (int i = 0; i < viewlist.size(); i++) {

            if (i == setItem.getKind()) {
                viewlist.get(i).setVisibility(View.VISIBLE);
                if (0 == i) {
                    // A text value of 00:00:00-23:59:59, in any letter case, is shown as the
                    // all-day string instead.
                    if (setItem.getStringValue()
                               .equalsIgnoreCase("00:00:00-23:59:59")) {
                        ((TextView) viewlist.get(i)).setText(R.string.all_day);
                    } else {
                        ((TextView) viewlist.get(i))
                                .setText(setItem.getStringValue());
                    }

                } else if (1 == i) {
                    ((CheckBox) viewlist.get(i)).setChecked(setItem
                            .isSwitchState());
                }
            } else {
                viewlist.get(i).setVisibility(View.GONE);
            }

        }

    }

    /**
     * Cached child views of one recycled row; viewList is cleared and refilled with the same three
     * views on each bind.
     */
    class ViewHolder {
        RelativeLayout funcLayout;
        ImageView setImg;
        TextView setNameTV;
        ImageView setNewImg;
        TextView setValueTV;
        CheckBox setCheckBox;
        ImageView setRightImg;

        ImageView topLine;
        ImageView bottomShortLine;
        ImageView bottomLongLine;
        RelativeLayout grayLayout;

        ArrayList<View> viewList = new ArrayList<View>();
    }
}
