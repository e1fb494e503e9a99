/*
 * Binds a list of ThirdAlarmDev entries to list rows showing each device's nickname, its
 * devBelongYst value and whether its safeguard state is set. Row taps, long presses and
 * move-button taps are not handled here: each is forwarded to the hosting activity through
 * BaseActivity.onNotify with the row position. setDataList must supply the list before the list
 * view asks for a count or a view. The constructor's bDoorAPreset decides whether rows offer the
 * move button, and rows reuse inflated views through an ItemViewHolder stored as the view tag.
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

import com.dratelor.SelfConsts;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

import java.util.ArrayList;

public class ThirdDevAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list itself, not a copy, so later changes to it show once the list view
	 * rebinds.
	 */
	private ArrayList<ThirdAlarmDev> thirdDevList;
	// 大于0时显示移动按钮
	private int bDoorAPreset;

	/**
	 * The context must be a BaseActivity, because every row listener casts mContext to
	 * BaseActivity to send its notification.
	 */
	public ThirdDevAdapter(Context context, int bDoorAPreset) {
		super();
		this.mContext = context;
		this.bDoorAPreset = bDoorAPreset;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {

		// Throws if setDataList has not been called yet, since thirdDevList starts null.
		return thirdDevList.size();
	}

	@Override
	public Object getItem(int position) {

		return thirdDevList.get(position);
	}

	public void setDataList(ArrayList<ThirdAlarmDev> mList) {

		this.thirdDevList = mList;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {

			ThirdAlarmDev thirdAlarmDev = thirdDevList.get(position);

			ItemViewHolder holder;

			// A recycled row already carries its holder as its tag; only new rows are inflated and
			// have their child views looked up.
			if (convertView != null) {
				holder = (ItemViewHolder) convertView.getTag();
			} else {
				convertView = this.inflater.inflate(R.layout.third_dev_item,
						null);
				holder = new ItemViewHolder();
				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_layout);
				holder.devNickName = (TextView) convertView
						.findViewById(R.id.third_dev_nick);
				holder.devTypeImg = (ImageView) convertView
						.findViewById(R.id.dev_type_icon);
				holder.devYst = (TextView) convertView
						.findViewById(R.id.third_dev_yst);
				holder.devMove = (TextView) convertView
						.findViewById(R.id.third_dev_move);
				holder.safeCheckBox = (CheckBox) convertView
						.findViewById(R.id.alarm_checkbox);
				convertView.setTag(holder);
			}

			if (bDoorAPreset > 0) {
				// have
				holder.devMove.setVisibility(View.VISIBLE);
			} else {
				// none
				holder.devMove.setVisibility(View.GONE);
			}

			// An empty nickname falls back to the generic third alarm device string, so the row is
			// never left blank for it.
			if ("".equalsIgnoreCase(thirdAlarmDev.getDevNickName())) {
				holder.devNickName.setText(R.string.third_alarm_dev);
			} else {
				holder.devNickName.setText(thirdAlarmDev.getDevNickName());
			}

			holder.devYst.setText(thirdAlarmDev.getDevBelongYst());

			// Any nonzero state shows as checked; for example, states 1 and 2 both tick the box
			// and only 0 leaves it clear.
			if (thirdDevList.get(position).getDevSafeguardState() == 0) {
				holder.safeCheckBox.setChecked(false);// 未选中
			} else {
				holder.safeCheckBox.setChecked(true);// 选中
			}

			// Listeners are set again on every bind, so a recycled row reports its current
			// position rather than the one it was first built for.
			holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					((BaseActivity)mContext).onNotify(SelfConsts.WHAT_DEL_THIRD_DEV, position, 0, null);
					return true;
				}
			});

			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					((BaseActivity)mContext).onNotify(SelfConsts.WHAT_SET_ALRAM_STATE, position, 0, null);
				}
			});

			holder.devMove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					((BaseActivity)mContext).onNotify(4626, position, 0, null);
				}
			});

			// 类型为3的设备不显示移动按钮
			if (3 == thirdAlarmDev.getDevType()) {

				// This runs after the bDoorAPreset check, so for type 3 it overrides a VISIBLE set
				// there.
				holder.devMove.setVisibility(View.GONE);
			}

			// With the box not clickable, a tap on it reaches the row's click listener, and the
			// box only mirrors getDevSafeguardState.
			holder.safeCheckBox.setClickable(false);// 设为不可点击
		} catch (Exception e) {

			e.printStackTrace();
		}

		return convertView;
	}

	class ItemViewHolder {

		private RelativeLayout itemLayout;
		// third dev nick name
		private TextView devNickName;
		// alarm_dev_img
		private ImageView devTypeImg;
		// belong ystid
		private TextView devYst;
		// move button
		private TextView devMove;
		// third dev status
		private CheckBox safeCheckBox;
	}
}
