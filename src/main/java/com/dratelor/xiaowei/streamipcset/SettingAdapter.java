/*
 * Binds a list of Setting items to device_setting_item rows for an Android list view. setData
 * stores the list, and getCount reports 0 until a list is set. getView reuses inflated rows
 * through a ViewHolder kept in the view tag. It then applies visibility rules in a fixed order:
 * dividers by position, the gray flag, the hide-when-next-unusable rule, background, badge, the
 * right-hand control, icon, hide flag, and finally the name, tips and row height. Later steps
 * overwrite earlier ones, so reordering them changes what is drawn.
 */
package com.dratelor.xiaowei.streamipcset;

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
import com.dratelor.xiaowei.cloudipcset.Setting;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * getView.
     */
    private ArrayList<Setting> settingList;
    /**
     * When false, icons are never shown, and non-gray rows are drawn with only a long bottom line.
     */
    private boolean showIcon = true;

    public SettingAdapter(Context context, boolean showIcon) {
        this.mContext = context;
        this.showIcon = showIcon;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(ArrayList<Setting> settingList) {
        this.settingList = settingList;
    }

    @Override
    public int getCount() {
        return settingList == null ? 0 : settingList.size();
    }

    @Override
    public Object getItem(int position) {
        return settingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A row is inflated and its child views are looked up only once; recycled rows get their
        // holder back from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.device_setting_item, null);
            holder = new ViewHolder();
            holder.funcLayout = (RelativeLayout) convertView.findViewById(R.id.func_layout);

            holder.topLine = (ImageView) convertView.findViewById(R.id.top_line_img);
            holder.setImg = (ImageView) convertView.findViewById(R.id.devset_img);
            holder.setNameTV = (TextView) convertView.findViewById(R.id.devsetname_textview);
            holder.setNewImg = (ImageView) convertView.findViewById(R.id.devset_new_img);
            holder.setValueTV = (TextView) convertView.findViewById(R.id.devsetvalue_textview);
            holder.setCheckBox = (CheckBox) convertView.findViewById(R.id.devset_checkbox);
            holder.setRightImg = (ImageView) convertView.findViewById(R.id.devsetright_img);
            holder.grayLayout = (RelativeLayout) convertView.findViewById(R.id.gray_layout);
            holder.bottomLongLine = (ImageView) convertView.findViewById(R.id.bottom_longline_img);
            holder.bottomShortLine = (ImageView) convertView.findViewById(R.id.bottom_shortline_img);
            holder.devset_tips = (TextView) convertView.findViewById(R.id.devset_tips);
            holder.outLayout= (RelativeLayout) convertView.findViewById(R.id.itermlayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Default dividers by position. For three items: position 0 shows the top line and the
        // short bottom line, position 1 only the short bottom line, and position 2 only the long
        // bottom line.
        if (1 == settingList.size()) {// 只有一个子项
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLongLine.setVisibility(View.VISIBLE);
            holder.bottomShortLine.setVisibility(View.GONE);
        } else {
            if (position == 0) {// 第一个子项
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLongLine.setVisibility(View.GONE);
                holder.bottomShortLine.setVisibility(View.VISIBLE);
            } else if (position == settingList.size() - 1) {// 最后一个子项
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLongLine.setVisibility(View.VISIBLE);
                holder.bottomShortLine.setVisibility(View.GONE);
            } else {// 中间位置的子项
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLongLine.setVisibility(View.GONE);
                holder.bottomShortLine.setVisibility(View.VISIBLE);
            }
        }

        // This runs after the position rules, so a gray row drops all of its dividers whatever its
        // position.
        if(settingList.get(position).isShowGray()){
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLongLine.setVisibility(View.GONE);
            holder.bottomShortLine.setVisibility(View.GONE);
            holder.grayLayout.setVisibility(View.VISIBLE);
        }else {
            holder.grayLayout.setVisibility(View.GONE);
        }

        // Runs after the gray rule. A usable row followed by an unusable one loses its bottom
        // dividers, so no line is drawn between them.
        if(position+1<settingList.size()){// 下一项不可用时隐藏底部分割线
            if(settingList.get(position).isUseable()&&!settingList.get(position+1).isUseable()){
                holder.bottomShortLine.setVisibility(View.GONE);
                holder.bottomLongLine.setVisibility(View.GONE);
            }
        }

        // Usability picks the background of both the inner layout and the outer layout.
        if(settingList.get(position).isUseable()){
            holder.funcLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.outLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else {
            holder.funcLayout.setBackgroundColor(mContext.getResources().getColor(R.color.set_line_color));
            holder.outLayout.setBackgroundColor(mContext.getResources().getColor(R.color.set_line_color));
        }

        if(settingList.get(position).isNewFlag()){
            holder.setNewImg.setVisibility(View.VISIBLE);
        }else{
            holder.setNewImg.setVisibility(View.GONE);
        }

        // The list is rebuilt on every bind. Its order (value text, checkbox, arrow) matches the
        // index that showRightView compares with getKind.
        holder.viewList.clear();
        holder.viewList.add(holder.setValueTV);
        holder.viewList.add(holder.setCheckBox);
        holder.viewList.add(holder.setRightImg);
        // The checkbox does not take clicks itself; its checked state comes only from
        // isSwitchState.
        holder.setCheckBox.setClickable(false);
        showRightView(settingList.get(position), holder.viewList);

        if (showIcon) {
            // An image id of -1 marks a setting with no icon.
            if (-1 != settingList.get(position).getImgId()) {
                holder.setImg.setImageDrawable(mContext.getResources().getDrawable(
                        settingList.get(position).getImgId()));
                holder.setImg.setVisibility(View.VISIBLE);

            } else {
                holder.setImg.setVisibility(View.GONE);
            }
        } else {
            // Overrides the earlier divider choices for non-gray rows when icons are off; gray
            // rows keep their dividers hidden.
            if(!settingList.get(position).isShowGray()){
                holder.setImg.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLongLine.setVisibility(View.VISIBLE);
                holder.bottomShortLine.setVisibility(View.GONE);
            }

        }
        // Hiding collapses the outer layout, but the row still counts toward getCount.
        if (settingList.get(position).isHide()) {
            holder.outLayout.setVisibility(View.GONE);
        } else {
            holder.outLayout.setVisibility(View.VISIBLE);
        }
        holder.setNameTV.setText(settingList.get(position).getName());

        if (settingList.get(position).getStringTips() == null ||
                settingList.get(position).getStringTips().length() == 0) {
            // The row is 56dp tall without tips and 68dp tall with tips, which leaves room for the
            // extra tips line.
            holder.outLayout.getLayoutParams().height = LocalDisplay.dp2px(56);
            holder.devset_tips.setVisibility(View.GONE);
        } else {
            holder.outLayout.getLayoutParams().height = LocalDisplay.dp2px(68);
            holder.devset_tips.setVisibility(View.VISIBLE);
            holder.devset_tips.setText(settingList.get(position).getStringTips());
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout funcLayout;
        RelativeLayout outLayout;
        ImageView topLine;
        ImageView bottomLongLine;
        ImageView bottomShortLine;
        ImageView setImg;
        TextView setNameTV;
        ImageView setNewImg;
        TextView setValueTV;
        CheckBox setCheckBox;
        ImageView setRightImg;
        RelativeLayout grayLayout;
        TextView devset_tips;
        ArrayList<View> viewList = new ArrayList<View>();
    }

    /**
     * 显示右侧对应的view
     */
    public void showRightView(Setting setting, ArrayList<View> viewList) {
        // A kind of 0 shows the value text, and a kind of 1 shows the checkbox and clears the
        // value text. For any other kind, the arrow follows isHasNext and the other views are
        // hidden.
        for (int i = 0; i < viewList.size(); i++) {
            if (i == setting.getKind()) {
                viewList.get(i).setVisibility(View.VISIBLE);
                if (i == 0) {
                    // A range covering the whole day is shown as the all_day string instead of the
                    // raw text.
                    if (setting.getStringValue().equalsIgnoreCase("00:00:00-23:59:59")) {
                        ((TextView)viewList.get(i)).setText(R.string.all_day);
                    } else {
                        ((TextView)viewList.get(i)).setText(setting.getStringValue());
                    }
                    // For a value row, isHasNext sets the arrow. A later pass of the loop at i ==
                    // 2 then sets it again from the same flag.
                    if (setting.isHasNext()) {
                        viewList.get(2).setVisibility(View.VISIBLE);
                    } else {
                        viewList.get(2).setVisibility(View.GONE);
                    }
                }
                else if(1 == i){
                    ((TextView)viewList.get(0)).setText("");
                    ((CheckBox)viewList.get(i)).setChecked(setting.isSwitchState());
                }
            }else if(i==2){// 右侧箭头
                viewList.get(i).setVisibility(setting.isHasNext()?View.VISIBLE:View.GONE);
            } else {
                viewList.get(i).setVisibility(View.GONE);
            }
        }
        // After the loop, a kind-0 row always shows the arrow, whatever isHasNext returned.
        if(setting.getKind()==0){
            viewList.get(2).setVisibility(View.VISIBLE);
        }


    }

}
