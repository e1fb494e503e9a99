/*
 * Renders a list of third-party alarm devices and reports taps back to the hosting activity.
 * setDataList supplies the list, and getView builds or recycles each row, fills in the nickname,
 * device number and armed state, and decides whether the move button shows. Long press, tap and
 * move-button tap each call onNotify on the context, cast to BaseActivity, with the row position
 * as the second argument, so the activity's handler decides what each one does.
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

import com.dratelor.SelfConsts;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.ThirdAlarmDev;

import java.util.ArrayList;

public class ThirdDevAdapter extends BaseAdapter {

    class ItemViewHolder {
        private RelativeLayout itemLayout;
        private TextView devNickName;
        private TextView devYst;
        private ImageView devTypeImg;
        private CheckBox safeCheckBox;
        private TextView devMove;
    }

    private Context mContext;
    private LayoutInflater inflater;

    /**
     * When above 0, the move button shows on each row, except on rows whose device type is 3.
     */
    private int bDoorAPreset;
    /**
     * Stays null until setDataList is called; getCount and getView read it directly, so it must be
     * set before the adapter is attached.
     */
    private ArrayList<ThirdAlarmDev> thirdDevList;


    public ThirdDevAdapter(Context mContext, int bDoorAPreset) {
        this.mContext = mContext;
        this.bDoorAPreset = bDoorAPreset;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return thirdDevList.size();
    }

    @Override
    public Object getItem(int i) {
        return thirdDevList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy; call notifyDataSetChanged
     * afterwards so the list view picks up the change.
     */
    public void setDataList(ArrayList<ThirdAlarmDev> list) {
        this.thirdDevList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        View view = convertView;

        try {
            ThirdAlarmDev thirdAlarmDev = thirdDevList.get(position);

            // A recycled row already carries its holder in its tag; a new row is inflated and its
            // views are looked up only once.
            if (view != null) {
                holder = (ItemViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.third_dev_item, null);

                holder = new ItemViewHolder();
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
                holder.devNickName = (TextView) view.findViewById(R.id.third_dev_nick);
                holder.devTypeImg = (ImageView) view.findViewById(R.id.dev_type_icon);
                holder.devYst = (TextView) view.findViewById(R.id.third_dev_yst);
                holder.devMove = (TextView) view.findViewById(R.id.third_dev_move);
                holder.safeCheckBox = (CheckBox) view.findViewById(R.id.alarm_checkbox);

                view.setTag(holder);
            }
            if (bDoorAPreset > 0) {
                holder.devMove.setVisibility(View.VISIBLE);
            } else {
                holder.devMove.setVisibility(View.GONE);
            }
            // An empty nickname shows the default third-party alarm device label instead.
            if ("".equalsIgnoreCase(thirdAlarmDev.getDevNickName())) {
                holder.devNickName.setText(R.string.third_alarm_dev);
            } else {
                holder.devNickName.setText(thirdAlarmDev.getDevNickName());
            }
            holder.devYst.setText(thirdAlarmDev.getDevBelongYst());

            /*
             * 布防状态
             */
            if (0 == thirdDevList.get(position).getDevSafeguardState()) {
                // Safeguard state 0 leaves the box unchecked, and any other value checks it.
                holder.safeCheckBox.setChecked(false);
            } else {
                holder.safeCheckBox.setChecked(true);
            }

            /*
             * 添加长按监听处理
             */
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((BaseActivity) mContext).onNotify(SelfConsts.WHAT_DEL_THIRD_DEV,
                            position, 0, null);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            // Listeners are set again on every call, so a recycled row reports its current
            // position and not the one it was created for.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) mContext).onNotify(
                            SelfConsts.WHAT_SET_ALRAM_STATE, position, 0, null
                    );
                }
            });

            // The move button reports message 4626 for this row.
            holder.devMove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) mContext).onNotify(
                            4626, position, 0, null
                    );
                }
            });

            // device type 3 has no move button
            if (3 == thirdAlarmDev.getDevType()) {
                holder.devMove.setVisibility(View.GONE);
            }
            // The checkbox only mirrors the state and takes no taps itself; changes go through the
            // row click and onNotify.
            holder.safeCheckBox.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
