/*
 * Binds a list of ThirdAlarmDev entries to list rows and reuses inflated rows through a holder
 * kept in each row's tag. The caller supplies the list through setDataList before the list view
 * asks for counts. The bDoorAPreset value given at construction decides whether rows show their
 * move text. Taps, long presses and move taps go to the hosting activity's onNotify, each with its
 * own code and the row position.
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

import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;

import java.util.ArrayList;

public class ThirdDevAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<ThirdAlarmDev> thirdDevList;
	/**
	 * Any value above zero shows the move text on rows, and zero or below hides it.
	 */
	private int bDoorAPreset;

	/**
	 * The context must be a BaseActivity, because the row listeners cast it to one to call
	 * onNotify.
	 */
	public ThirdDevAdapter(Context context, int bDoorAPreset) {
		this.mContext = context;
		this.bDoorAPreset = bDoorAPreset;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads the list directly, so setDataList must have been called first.
		return thirdDevList.size();
	}

	@Override
	public Object getItem(int position) {
		return thirdDevList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps a reference to the caller's list rather than copying it.
	 */
	public void setDataList(ArrayList<ThirdAlarmDev> devList) {
		this.thirdDevList = devList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Any exception while binding is printed, and the row view is returned in whatever state
		// it reached.
		try {
			final ThirdAlarmDev devItem = thirdDevList.get(position);
			ItemViewHolder holder;
			// A null convertView means no recycled row is available, so a new one is inflated and
			// its child views are looked up once into a holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.third_dev_item, null);
				holder = new ItemViewHolder();

				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
				holder.devNickName = (TextView) convertView.findViewById(R.id.third_dev_nick);
				holder.devTypeImg = (ImageView) convertView.findViewById(R.id.dev_type_icon);
				holder.devYst = (TextView) convertView.findViewById(R.id.third_dev_yst);
				holder.devMove = (TextView) convertView.findViewById(R.id.third_dev_move);
				holder.safeCheckBox = (CheckBox) convertView.findViewById(R.id.alarm_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// Visibility is set on every bind because a recycled row keeps whatever state its
			// previous item left.
			if (bDoorAPreset > 0) {
				holder.devMove.setVisibility(View.VISIBLE);
			} else {
				holder.devMove.setVisibility(View.GONE);
			}
			// An empty nickname falls back to a generic label from resources.
			if ("".equalsIgnoreCase(devItem.getDevNickName())) {
				holder.devNickName.setText(R.string.third_alarm_dev);
			} else {
				holder.devNickName.setText(devItem.getDevNickName());
			}
			holder.devYst.setText(devItem.getDevBelongYst());
			// Safeguard state 0 leaves the box unchecked, and any other value checks it.
			if (0 == thirdDevList.get(position).getDevSafeguardState()) {
				holder.safeCheckBox.setChecked(false);
			} else {
				holder.safeCheckBox.setChecked(true);
			}
			// Listeners are replaced on each bind so they capture this row's position, not the
			// position of the item the recycled view showed before.
			holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					BaseActivity activity = (BaseActivity) mContext;
					activity.onNotify(4614, position, 0, null);
					return true;
				}
			});
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseActivity activity = (BaseActivity) mContext;
					activity.onNotify(4609, position, 0, null);
				}
			});
			holder.devMove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseActivity activity = (BaseActivity) mContext;
					activity.onNotify(4626, position, 0, null);
				}
			});
			// Type 3 hides the move text even when bDoorAPreset made it visible, because this
			// check runs after the earlier visibility choice.
			if (3 == devItem.getDevType()) {
				holder.devMove.setVisibility(View.GONE);
			}
			// The box only shows state and does not respond to taps itself.
			holder.safeCheckBox.setClickable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * item内容
	 */
	class ItemViewHolder {
		private RelativeLayout itemLayout;
		private TextView devNickName;// 设备昵称
		private ImageView devTypeImg;// 设备类型Img
		private TextView devYst;
		private TextView devMove;
		private CheckBox safeCheckBox;// 布防撤防按钮

	}
}
