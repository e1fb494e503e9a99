/*
 * Fills a fixed six-cell menu grid for one device. setData stores the device and builds funcs, a
 * list of function codes (0 alarm switch, 1 alarm list, 2 remote playback, 3 cloud storage, 4
 * share, 5 settings) chosen by the device's permission, type and AP mode. getView resets every
 * cell to a blank white state and attaches a touch listener that dims the cell and forwards
 * releases to the fragment. It then draws the function at funcs[position], if there is one, so
 * cells past the end of funcs stay blank. setData must run before the grid draws, because getView
 * reads funcs and mData.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.ViewHolder;

import java.util.ArrayList;

/**
 * 主菜单（GridView）的适配器
 */
public class JVMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/** 记录设备 */
	private Device mData;

	private Context mContext;
	/**
	 * Function codes in display order, so cell n shows funcs.get(n); null until the first setData,
	 * then cleared and refilled in place on each later call.
	 */
	private ArrayList<Integer> funcs;
	/**
	 * Receives the grid position of every released touch.
	 */
	private JVMyDeviceFragment fragment;

	private boolean isAPMode;

	public JVMenuAdapter(Context context, JVMyDeviceFragment fragment) {
		mContext = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Maps a grid position to its function code; a position at or beyond funcs.size() throws,
	 * which getView avoids by returning early.
	 */
	public int getItemIndex(int position) {
		return funcs.get(position);

	}
	/**
	 * The number of real entries, 0 before setData, whereas getCount is always 6.
	 */
	public int getFuncCount() {
		return funcs == null ? 0 : funcs.size();
	}

	@Override
	public int getCount() {
		// Always six cells, so the grid keeps its shape; cells past the end of funcs are left
		// blank.
		return 6;
	}

	/**
	 * 类型数量，一种
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even with no functions, so the grid never switches to an empty view.
		return false;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		// A reused cell still carries the icon, colours and text of the function it last showed,
		// so the lines below reset all of them before anything is drawn.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop_main_menu, null);
		}
		((TextView)ViewHolder.get(convertView, R.id.menu_item_icon)).
                setBackgroundColor(mContext.getResources().getColor(R.color.white));
		((TextView) ViewHolder.get(convertView, R.id.menu_item_icon)).setVisibility(View.VISIBLE);
		((TextView) ViewHolder.get(convertView, R.id.menu_item_icon)).
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		((TextView) ViewHolder.get(convertView, R.id.menu_item_name)).
                setTextColor(mContext.getResources().getColor(R.color.menu_usable));
		((TextView) ViewHolder.get(convertView, R.id.menu_item_name)).setText("");
        //为每个菜单设置一个触摸监听
        final View finalConvertView = convertView;
        // Returning true consumes every touch on the cell, and ACTION_UP is the only path to
        // fragment.OnGridViewClickListener, which gets the grid position, not the function code.
        // The listener is attached before the early return, so blank cells forward releases too.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((TextView) ViewHolder.get(finalConvertView, R.id.menu_item_name)).setAlpha(0.6f);
                        ((TextView) ViewHolder.get(finalConvertView, R.id.menu_item_icon)).setAlpha(0.6f);
                        break;
                    // A cancelled touch only restores the alpha; the fragment is not called.
                    case MotionEvent.ACTION_CANCEL:
                        ((TextView) ViewHolder.get(finalConvertView, R.id.menu_item_name)).setAlpha(1.0f);
                        ((TextView) ViewHolder.get(finalConvertView, R.id.menu_item_icon)).setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_UP:
                        fragment.OnGridViewClickListener(position);
                        ((TextView) ViewHolder.get(finalConvertView, R.id.menu_item_name)).setAlpha(1.0f);
                        ((TextView) ViewHolder.get(finalConvertView, R.id.menu_item_icon)).setAlpha(1.0f);
                        break;
                }
                return true;
            }
        });
		// For a non-owner who may only see alarms, funcs is [1], so cells 1 to 5 return here
		// blank.
		if(position >= funcs.size()) return convertView;
		Log.e("menu", "getView: realIndex = " + getItemIndex(position) + "; position = " + position);
		// The switch runs on the function code, not the position: with funcs [1, 2], cell 0 draws
		// the alarm list and cell 1 draws remote playback.
		switch (getItemIndex(position)) {
			case 0:
				setAlarmSwitch(convertView);
				break;
			case 1:
				setAlarmList(convertView);
				break;
			case 2:
				setRemote(convertView);
				break;
			case 3:
				setCloud(convertView);
				break;
			case 4:
				setShare(convertView);
				break;
			case 5:
				setSetting(convertView);
				break;

		}
		return convertView;
	}
	/**
	 * 显示报警开关
	 */
	private void setAlarmSwitch(View convertView) {
		TextView iconView = (TextView)ViewHolder.get(convertView, R.id.menu_item_icon);
		TextView text = (TextView)ViewHolder.get(convertView, R.id.menu_item_name);
		// If the alarm state has not been fetched yet, the unknown label is shown and the icon is
		// hidden instead of a switch.
		if (mData.isDeviceAlarmGot()) {
			if (mData.isGw()) {// 开关
				text.setText(R.string.title_main_menu_alarm_gw);
			} else {
				if (mData.isCatDevice() || mData.isMenLingDevice())
					text.setText(R.string.title_main_menu_alarm_cat);
				else
					text.setText(R.string.title_main_menu_alarm_ipc);
			}
			text.setTextColor(mContext.getResources().getColor(R.color.menu_usable));
			// The switch is drawn as a background plus a dot drawable: the dot sits on the right
			// when the alarm is enabled and on the left when it is disabled.
			if (mData.isDeviceAlarmEnable()) {		//开
				iconView.setVisibility(View.VISIBLE);
				iconView.setBackgroundResource(R.drawable.bg_main_menu_swicth_enable);
				iconView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_main_menu_dot, 0);
			} else {								//关
				iconView.setVisibility(View.VISIBLE);
				iconView.setBackgroundResource(R.drawable.bg_main_menu_swicth_disable);
				iconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_main_menu_dot, 0, 0, 0);
			}
		} else {									// 未知
			text.setText(R.string.title_main_menu_alarm_unkown);
			text.setTextColor(mContext.getResources().getColor(R.color.menu_usable));
			iconView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示报警列表
	 */
	private void setAlarmList(View convertView) {
		TextView type = (TextView) ViewHolder.get(convertView, R.id.menu_item_icon);
		// Any unread alarm count above 0 picks the badged icon.
		type.setBackgroundResource(
				mData.getUnReadAlarm() > 0 ? R.drawable.icon_main_menu_alarm_new :
						R.drawable.icon_main_menu_alarm);
		type.setVisibility(View.VISIBLE);
		type.setTextColor(mContext.getResources().getColor(R.color.menu_usable));
		((TextView) ViewHolder.get(convertView, R.id.menu_item_name))
				.setText(R.string.title_main_menu_list);
	}

	/**
	 * 远程回放
	 */
	private void setRemote(View convertView) {
		((TextView)ViewHolder.get(convertView, R.id.menu_item_icon)).
                setBackgroundResource(R.drawable.icon_main_menu_remote);
		((TextView) ViewHolder.get(convertView, R.id.menu_item_name))
				.setText(R.string.title_main_menu_remote);
	}

	/**
	 * 云存储
	 */
	private void setCloud(View convertView) {
		TextView type= (TextView)ViewHolder.get(convertView, R.id.menu_item_icon);
		((TextView) ViewHolder.get(convertView, R.id.menu_item_name))
				.setText(R.string.title_main_menu_cloud);
		// The background is set only when cloud storage is 1; otherwise the cell keeps the white
		// background set by getView.
		if (1 == mData.getCloudStorage()) {
			// The per-device flag key is "new_cloud_storage" plus the full number and defaults to
			// true, so the badged icon shows until false is stored for that device.
			boolean isNew = MySharedPreference.getBoolean("new_cloud_storage" + mData.getFullNo(), true);
			if (1 == mData.getCloudStorage()) {
				if (isNew) {		// 新开通，需要显示角标
					type.setBackgroundResource(R.drawable.icon_main_menu_cloud_new);
				} else {		// 非新开通
					type.setBackgroundResource(R.drawable.icon_main_menu_cloud);
				}
			} else {// 未开通
				type.setBackgroundResource(R.drawable.icon_main_menu_cloud);
			}
		}
	}

	/**
	 * 分享给朋友
	 */
	private void setShare(View convertView) {
		((TextView)ViewHolder.get(convertView, R.id.menu_item_icon)).setVisibility(View.VISIBLE);
		((TextView)ViewHolder.get(convertView, R.id.menu_item_icon)).
                setBackgroundResource(R.drawable.icon_main_menu_share);
		((TextView) ViewHolder.get(convertView, R.id.menu_item_name)).
                setText(R.string.title_main_menu_share);
	}

	/**
	 * 设置
	 */
	private void setSetting(View convertView) {
		((TextView)ViewHolder.get(convertView, R.id.menu_item_icon)).setVisibility(View.VISIBLE);
		((TextView)ViewHolder.get(convertView, R.id.menu_item_icon)).
                setBackgroundResource(R.drawable.icon_main_menu_set);
		((TextView) ViewHolder.get(convertView, R.id.menu_item_name)).
                setText(R.string.title_main_menu_set);
	}

	public Device getData() {
		return mData;
	}

	/**
	 * Rebuilds funcs for the given device; isAP removes the alarm-list, cloud and share entries.
	 */
	public void setData(Device data, boolean isAP) {
		mData = data;
		isAPMode = isAP;
		if (funcs == null) {
			funcs = new ArrayList<>();
		} else {
			funcs.clear();
		}
        // An owner of a ZiyanGateWay device gets only settings, and an owner of a device with
        // isFish 1 gets only share; both cases return before the general rules.
        if(data.getPermission() == 0 && data.isZiyanGateWay()) {
            funcs.add(5);//设置
            return;
        }
        if(data.getPermission() == 0 && 1 == data.getIsFish()) {
			funcs.add(4);//分享
			return;
		}

		// Traced for an owner: permission 0, not a gateway, not a cat or doorbell device, cloud
		// storage 1 and not in AP mode gives [0, 1, 2, 3, 4, 5]; the same device in AP mode gives
		// [0, 2, 5].
		if (data.getPermission() == 0 && !data.isGw()) {
			// 无插座
			funcs.add(0);//报警开关
		}
		// A non-owner sees the alarm list only when the alarm switch is 1 and playback only when
		// the playback switch is 1; e.g. alarm switch 1, playback switch 0, not in AP mode and not
		// a doorbell gives [1].
		if (!isAP && (data.getPermission() == 0 || data.getAlarmSwitch() == 1)
				&& !data.isMenLingDevice()) {

			funcs.add(1);//报警列表
		}
		if ((data.getPermission() == 0 || data.getPlayBackSwitch() == 1) && !data.isCatDevice()
				&& !data.isMenLingDevice()) {

			funcs.add(2);//远程回放
		}

		if (!isAP && data.getPermission() == 0 && data.getCloudStorage() == 1)
			funcs.add(3);//云存
		if (!isAP && data.getPermission() == 0)
			funcs.add(4);//分享

		if (data.getPermission() == 0)
			funcs.add(5);//设置
	}
	/**
	 * Updates only the flag; funcs keeps the entries from the last setData until setData is called
	 * again.
	 */
	public void setApMode(boolean isAP) {
		isAPMode = isAP;
	}
}
