/*
 * Adapts a list of Device objects into rows of a list view, binding each recycled row to one
 * device. getView inflates the row layout only when no recycled view is passed in, caches the
 * child views in a ViewHolder stored as the row's tag, and resets all function icons, badges and
 * labels before choosing one of five layouts: gateway, lock, full number starting with "R", local
 * AP device, or ordinary device. The ordinary layout varies with the device's permission. The
 * isHome, isApMode and isNetAvailable flags are set from outside and change alarm icons, image
 * source and long-press handling. Every click and long press passes through the two shared
 * listeners, which read the row position from the holder and forward it to the registered
 * callbacks.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.view.BadgeView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.view.JVFormatDeviceImageView;
import com.dratelor.xiaowei.utils.BitmapCache;

import java.io.File;
import java.util.ArrayList;

/**
 * Only setData(ArrayList) feeds the rows; getCount, getItem and getView all read myDevList.
 */
@Deprecated
public class GWDeviceAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater inflater;
	private Group mGroup;
	private ArrayList<Device> myDevList;

	// true表示网络可用，false表示网络不可用
	private boolean isNetAvailable = true;
	/**
	 * Either callback may be null, in which case the matching click or long press is ignored
	 * without error.
	 */
	private OnTagItemClickListener myItemClickListener;
	private OnItemLongClickListener mLongClickListener;

	public GWDeviceAdapter(Context context)
	{
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Read when a long press happens, so a change takes effect without refreshing the list; while
	 * false, long presses return false and are not consumed.
	 */
	public void isNetAvailable(boolean isNetAvailable)
	{
		this.isNetAvailable = isNetAvailable;
	}

	private boolean isApMode = false;

	/**
	 * Read only by setDeviceImage during binding, and it does not call notifyDataSetChanged, so
	 * rows already on screen keep their image until they are bound again.
	 */
	public void isApMode(boolean isApMode)
	{
		this.isApMode = isApMode;
	}

	public void setData(Group group)
	{
		this.mGroup = group;

	}

	/**
	 * Stores the caller's list reference and does not notify, so the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setData(ArrayList<Device> myDevList)
	{
		this.myDevList = myDevList;
	}

	/**
	 * 判断是否在家
	 */
	private boolean isHome;

	/**
	 * Unlike the other setters, this one refreshes the list right away, because isHome changes
	 * both the alarm icon and whether the unread badge shows.
	 */
	public void setAlarmState(boolean isHome)
	{
		this.isHome = isHome;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list gives zero rows, so getView and getItem are not reached before data is set.
		return myDevList == null ? 0 : myDevList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Expects a non-null list and a position below getCount.
		return myDevList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so ids move with the rows when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.mydevice_list_item, null);
			holder = new ViewHolder();
			holder.myDevImg = (JVFormatDeviceImageView) convertView
					.findViewById(R.id.mydev_img);
			holder.myDevNameTV = (TextView) convertView
					.findViewById(R.id.devname_textview);
			holder.myDevStatusText = (TextView) convertView
					.findViewById(R.id.devname_status);

			holder.myDevFunc0New = (ImageView) convertView
					.findViewById(R.id.devcloud_new_img);
			holder.myDevFunc0IV = (ImageView) convertView
					.findViewById(R.id.devfunc0_img);

			holder.myDevFunc1IV = (ImageView) convertView
					.findViewById(R.id.devfunc1_img);
			holder.myDevFunc1New = (ImageView) convertView
					.findViewById(R.id.alarm_new_img);
			holder.myDevFunc2IV = (ImageView) convertView
					.findViewById(R.id.devfunc2_img);
			holder.myDevFunc2New = (ImageView) convertView
					.findViewById(R.id.devset_new_img);
			holder.myDevFunc3IV = (ImageView) convertView
					.findViewById(R.id.devfunc3_img);
			holder.myDevFunc4IV = (ImageView) convertView
					.findViewById(R.id.devfunc4_img);
			holder.myDevFuncLayout = convertView
					.findViewById(R.id.devfunc_owner_layout);
			holder.mBattery = (TextView) convertView
					.findViewById(R.id.mydevice_battery);

			holder.mApLocal = (RelativeLayout) convertView
					.findViewById(R.id.mydev_label_ap);
			holder.mDevTypeBg = (ImageView) convertView
					.findViewById(R.id.mydev_type_bg);
			holder.mDevTypeName = (TextView) convertView
					.findViewById(R.id.mydev_type_text);
			// Keeping the holder on the view means a recycled row skips all the findViewById
			// lookups.
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Must be rewritten on every bind because a recycled holder still carries the position of
		// the row it showed before; the click listeners rely on this value.
		holder.position = position;
		Device device = myDevList.get(position);
		// Everything optional is hidden first because a recycled view may still show icons left by
		// a different branch for another device.
		holder.myDevFuncLayout.setVisibility(View.INVISIBLE);
		holder.myDevFunc0IV.setVisibility(View.GONE);
		holder.myDevFunc0New.setVisibility(View.GONE);
		holder.myDevFunc1IV.setVisibility(View.GONE);
		holder.myDevFunc1New.setVisibility(View.GONE);
		holder.myDevFunc2IV.setVisibility(View.GONE);
		holder.myDevFunc2New.setVisibility(View.GONE);
		holder.myDevFunc3IV.setVisibility(View.GONE);
		holder.myDevFunc4IV.setVisibility(View.GONE);
		holder.mBattery.setVisibility(View.INVISIBLE);
		holder.mApLocal.setVisibility(View.INVISIBLE);

		// The click listeners find the row through this tag, so any view given a listener must
		// carry the holder as its tag.
		holder.myDevImg.setTag(holder);
		holder.myDevImg.setOnLongClickListener(onLongClickListener);
		holder.myDevImg.setOnClickListener(onClickListener);

		// The branches are checked in this order, so a device that is both a gateway and a lock is
		// shown as a gateway, and only devices matching none of the first three can reach the
		// local or ordinary branches. The third check calls getFullNo without a null check.
		if (device.getDeviceType() != null && device.isGw())
		{
			// An empty nickname, or one equal to the full number, shows the full number as it is;
			// for example nickname "Door" with number "R100" shows "Door". Unlike setDeviceName,
			// this does not uppercase the number and does not treat the text "null" as empty.
			holder.myDevNameTV.setText(TextUtils.isEmpty(device.getNickName()) ? device
					.getFullNo()
					: device.getNickName().equals(device.getFullNo()) ? device
							.getFullNo() : device.getNickName());
			holder.myDevStatusText.setText(R.string.gw_name_gateway);
			holder.myDevStatusText.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.icon_gw_gateway_online), null, null,
					null);
			holder.myDevImg.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.icon_mydevice_defaultlistbg));
		} else if (device.getDeviceType() != null
				&& device.getDeviceType().equals("lock"))
		{
			holder.myDevNameTV.setText(TextUtils.isEmpty(device.getNickName()) ? device
					.getFullNo()
					: device.getNickName().equals(device.getFullNo()) ? device
							.getFullNo() : device.getNickName());
			holder.myDevStatusText.setText(R.string.gw_name_lock);
			holder.myDevStatusText.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.icon_gw_lock_online), null, null, null);
			holder.myDevImg.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.icon_mydevice_defaultlistbg));
			holder.myDevFuncLayout.setVisibility(View.VISIBLE);
			holder.myDevFunc1IV.setVisibility(View.VISIBLE);
			holder.myDevFunc1IV.setImageResource(isHome ? R.drawable.icon_alarm_home
					: R.drawable.icon_alarm_out);
			// This call uses the ImageView overload, so the new-alarm mark shows only when there
			// are unread alarms and isHome is false.
			setAlarmCount(holder.myDevFunc1New, device);

			holder.myDevFunc1IV.setTag(holder);
			holder.myDevFunc1IV.setOnClickListener(onClickListener);
		} else if (device.getFullNo().toUpperCase().startsWith("R"))
		{
			holder.myDevNameTV.setText(TextUtils.isEmpty(device.getNickName()) ? device
					.getFullNo()
					: device.getNickName().equals(device.getFullNo()) ? device
							.getFullNo() : device.getNickName());
			holder.myDevStatusText.setText(R.string.gw_name_gateway_self);
			holder.myDevStatusText.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.icon_gw_gateway_online), null, null,
					null);
			holder.myDevImg.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.icon_mydevice_defaultlistbg));

		} else if (device.getIsLocal())
		{
			setDeviceName(holder.myDevNameTV, device);
			holder.mApLocal.setVisibility(View.VISIBLE);
			holder.myDevImg.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.icon_mydevice_defaultlistbg));
			// This removes the long-click listener set earlier in getView, so long-pressing a
			// local AP device does nothing here.
			holder.myDevImg.setOnLongClickListener(null);
			holder.myDevStatusText.setText(R.string.mydev_local_ap_title);
			holder.myDevStatusText.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.icon_dev_ap_h), null, null, null);
			holder.mDevTypeBg.setImageResource(R.drawable.icon_dev_ap);
			holder.mDevTypeName.setText(R.string.ap);
		} else
		{
			// In the ordinary branch, every function icon and the device image get the holder tag
			// and the shared click listener, so a tap on any of them reports this row's position.
			holder.myDevFuncLayout.setVisibility(View.VISIBLE);
			holder.myDevFunc0IV.setTag(holder);
			holder.myDevFunc1IV.setTag(holder);
			holder.myDevFunc2IV.setTag(holder);
			holder.myDevFunc3IV.setTag(holder);
			holder.myDevFunc4IV.setTag(holder);
			holder.myDevImg.setTag(holder);
			holder.myDevFunc0IV.setOnClickListener(onClickListener);
			holder.myDevFunc1IV.setOnClickListener(onClickListener);
			holder.myDevFunc2IV.setOnClickListener(onClickListener);
			holder.myDevFunc3IV.setOnClickListener(onClickListener);
			holder.myDevFunc4IV.setOnClickListener(onClickListener);
			holder.myDevImg.setOnClickListener(onClickListener);

			setDeviceName(holder.myDevNameTV, device);

			setDevOnLineStatus(holder.myDevStatusText, device);
			// 显示图片的配置
			setDeviceImage(holder.myDevImg, device);

			setAlarmCount(holder.myDevFunc1New, device);
			setPower(holder.mBattery, device);

			holder.myDevFuncLayout.setVisibility(View.VISIBLE);
			holder.myDevFunc1IV.setVisibility(View.VISIBLE);
			holder.myDevFunc1IV.setImageResource(isHome ? R.drawable.icon_alarm_home
					: R.drawable.icon_alarm_out);

			// 0 表示管理员权限
			if (device.getPermission() == 0)
			{
				holder.myDevFunc2IV.setVisibility(View.VISIBLE);
				holder.myDevFunc4IV.setVisibility(View.VISIBLE);
				// Cloud storage 1 shows the cloud icon. cloudEnabled 1 draws it selected, 0 draws
				// it normal, and other values set no image on it here.
				if (1 == device.getCloudStorage())// APP显示状态
				{
					// These preference writes run every time an admin row with cloud storage is
					// bound, not only once.
					MySharedPreference.putBoolean("alarm_set", false);
					MySharedPreference.putBoolean("new_cloud_storage"
							+ device.getFullNo(), false);
					holder.myDevFunc0IV.setVisibility(View.VISIBLE);
					if (1 == device.getCloudEnabled())// 设备显示状态
					{
						holder.myDevFunc0IV
								.setImageResource(R.drawable.icon_cloud_selected);
					} else if (0 == device.getCloudEnabled())
					{
						holder.myDevFunc0IV
								.setImageResource(R.drawable.icon_cloud_normal);
					}
				}

				// Cat devices never show the fourth function icon, even for administrators.
				if (!device.isCatDevice()) {
					holder.myDevFunc3IV.setVisibility(View.VISIBLE);
				}

			} else
			{
				// Rows without admin permission get the share label in the AP/local label area,
				// reusing the views the local branch uses for its AP label.
				holder.mDevTypeBg.setImageResource(R.drawable.app_icon_dev_share);
				holder.mDevTypeName.setText(R.string.share);
				holder.mApLocal.setVisibility(View.VISIBLE);
				if (device.getAlarmSwitch() == 1)
				{
					holder.myDevFunc1IV.setVisibility(View.VISIBLE);
					holder.myDevFunc1IV
							.setImageResource(isHome ? R.drawable.icon_alarm_home
									: R.drawable.icon_alarm_out);
				}
			}
		}

		return convertView;
	}

	/**
	 * Inner (non-static) class that caches one row's child views together with the position that
	 * row currently shows.
	 */
	class ViewHolder
	{
		JVFormatDeviceImageView myDevImg;
		TextView myDevNameTV;
		TextView myDevStatusText;
		ImageView myDevFunc0IV;
		ImageView myDevFunc0New;
		ImageView myDevFunc1IV;
		ImageView myDevFunc1New;
		ImageView myDevFunc2IV;
		ImageView myDevFunc2New;
		ImageView myDevFunc3IV;
		ImageView myDevFunc4IV;
		View myDevFuncLayout;
		TextView mBattery;

		RelativeLayout mApLocal;
		ImageView mDevTypeBg;
		TextView mDevTypeName;

		int position;
	}

	/**
	 * Falls back to the uppercased full number when the nickname is null, empty or the literal
	 * text "null", so a null nickname with number "a361" shows "A361". In debug builds the
	 * connection way is appended, for example "A361(2)".
	 */
	private void setDeviceName(TextView tv, Device device)
	{
		String devName = device.getNickName();
		if (null == devName || devName.isEmpty() || devName.equals("null"))
		{
			devName = device.getFullNo().toUpperCase();
		}
		if (AppConsts.DEBUG_STATE)
		{
			tv.setText(devName + "(" + device.getDevConnWay() + ")");
		} else
		{
			tv.setText(devName);
		}
	}

	/**
	 * Online devices show the online text with the online icon, or the peep-hole icon for cat
	 * devices. Offline devices show the offline text with the offline peep-hole icon for cat
	 * devices, or the offline status icon otherwise. The starting values are always replaced in
	 * one of these branches.
	 */
	private void setDevOnLineStatus(TextView textView, Device device)
	{
		String devStatus = mContext.getString(R.string.mydev_online);
		Drawable drawable = mContext.getResources().getDrawable(
				R.drawable.icon_dev_status_online);
		if (device.isOnline())
		{
			devStatus = mContext.getString(R.string.mydev_online);
			if (device.isCatDevice())
			{
				drawable = mContext.getResources().getDrawable(
						R.drawable.icon_peep_hole);
			}
		} else
		{
			devStatus = mContext.getString(R.string.mydev_offline);

			if (device.isCatDevice())
			{
				drawable = mContext.getResources().getDrawable(
						R.drawable.icon_peep_hole_offline);
			} else
			{
				drawable = mContext.getResources().getDrawable(
						R.drawable.icon_dev_status_offline);
			}

		}
		textView.setText(devStatus);
		textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
	}

	/**
	 * The scene image path is SCENE_PATH followed by the full number and ".jpg", for example
	 * SCENE_PATH + "A361.jpg".
	 */
	private void setDeviceImage(ImageView image, Device device)
	{
		String fileName = AppConsts.SCENE_PATH + device.getFullNo() + ".jpg";
		File file = new File(fileName);
		// In AP mode, or when no scene file exists, the default image is always used. If the file
		// exists but the cache returns no bitmap, the default image is used as well.
		if (file.exists() && (!isApMode))
		{
			Bitmap bitmap = BitmapCache.getInstance().getBitmap(fileName,
					"image", "");

			if (bitmap != null)
			{
				image.setImageBitmap(bitmap);
			} else
			{
				image.setImageResource(R.drawable.icon_mydevice_defaultlistbg);
			}
		} else
		{
			image.setImageResource(R.drawable.icon_mydevice_defaultlistbg);
		}
	}

	/**
	 * Overload for a BadgeView target. It passes the unread alarm count to the badge directly,
	 * with no isHome check.
	 */
	private void setAlarmCount(BadgeView badgeView, Device device)
	{
		int alarmMessages = device.getUnReadAlarm();
		badgeView.setBadgeCount(alarmMessages);
	}

	/**
	 * The mark shows only when there is at least one unread alarm and the user is away. For
	 * example, 3 unread with isHome false shows it; the same count with isHome true hides it; 0
	 * unread always hides it.
	 */
	private void setAlarmCount(ImageView badgeView, Device device)
	{
		int alarmMessages = device.getUnReadAlarm();
		if (alarmMessages > 0 && !isHome)
		{
			badgeView.setVisibility(View.VISIBLE);
		} else
		{
			badgeView.setVisibility(View.GONE);
		}

	}

	/**
	 * Only cat devices show a battery level. A negative level hides the view. Below 20 uses the
	 * alarm icon, 20 to 49 low, 50 to 79 high, and 80 or more full. For example, 65 gives the high
	 * icon and the text "65%".
	 */
	private void setPower(TextView textView, Device device)
	{
		int battery = device.getCatBattery();
		if (device.isCatDevice())
		{
			if (battery < 0)
			{
				textView.setVisibility(View.GONE);
				return;
			}

			if (battery < 20)
			{
				textView.setCompoundDrawablesWithIntrinsicBounds(mContext
						.getResources()
						.getDrawable(R.drawable.icon_power_alarm), null, null,
						null);
			} else if (battery < 50)
			{
				textView.setCompoundDrawablesWithIntrinsicBounds(mContext
						.getResources().getDrawable(R.drawable.icon_power_low),
						null, null, null);
			} else if (battery < 80)
			{
				textView.setCompoundDrawablesWithIntrinsicBounds(mContext
						.getResources()
						.getDrawable(R.drawable.icon_power_high), null, null,
						null);
			} else
			{
				textView.setCompoundDrawablesWithIntrinsicBounds(mContext
						.getResources().getDrawable(R.drawable.icon_power_full),
						null, null, null);
			}
			textView.setVisibility(View.VISIBLE);
			// getCatBattery is read again here, so the text and the icon both come from calls made
			// during the same bind.
			textView.setText(device.getCatBattery() + "%");
		} else
		{
			textView.setVisibility(View.GONE);
		}

	}

	// 点击item内子功能的监听
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Views without a tag, or whose tag is not a ViewHolder, are ignored.
			if (v.getTag() == null)
			{
				return;
			}

			if (v.getTag() instanceof ViewHolder)
			{
				ViewHolder holder = (ViewHolder) v.getTag();
				int position = holder.position;
				if (myItemClickListener != null)
				{
					myItemClickListener.OnItemClick(v, position);
				}
			}

		}
	};

	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			// Returning false leaves the long press unconsumed when the view has no tag or the
			// network is marked unavailable.
			if (v.getTag() == null || !isNetAvailable)
			{
				return false;
			}
			if (v.getTag() instanceof ViewHolder)
			{
				ViewHolder holder = (ViewHolder) v.getTag();
				if (mLongClickListener != null)
				{
					mLongClickListener.onLongClick(holder.position);
				}
			}
			// A tagged view's long press is reported as handled even when no callback is
			// registered or the tag is not a ViewHolder.
			return true;
		}
	};

	/**
	 * 点击item
	 * 
	 */
	public interface OnTagItemClickListener
	{
		/**
		 * Receives the tapped child view, so the caller can tell which function icon or image was
		 * pressed, along with the row position.
		 */
		public void OnItemClick(View v, int index);
	}

	public void setOnTagItemClickListener(
			OnTagItemClickListener itemClickListener)
	{
		// Replaces any earlier callback; passing null turns click forwarding off.
		myItemClickListener = itemClickListener;
	}

	/**
	 * 长按item
	 */
	public interface OnItemLongClickListener
	{
		/**
		 * Receives only the row position; long presses are wired on the device image only.
		 */
		public void onLongClick(int position);
	}

	public void setOnItemLongClickLitener(
			OnItemLongClickListener longClickListener)
	{
		// Replaces any earlier callback; passing null makes long presses on tagged views return
		// true without any action.
		mLongClickListener = longClickListener;
	}

}
