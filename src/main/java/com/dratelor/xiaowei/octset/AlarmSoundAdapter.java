/*
 * List adapter for alarm sounds that marks one row as selected. A row shows its select image when
 * its title matches currentFileName ignoring case, or when it is row 0 and the name is "Default".
 * The selected position is kept in selectIndex: setCurrentFileName sets it by searching the list,
 * and getView also updates it as rows are drawn. setData only swaps the list, so the caller must
 * trigger the refresh.
 */
package com.dratelor.xiaowei.octset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.AlarmSound;

import java.util.ArrayList;

/**
 * 报警铃声
 * 
 */
public class AlarmSoundAdapter extends BaseAdapter {

	private ArrayList<AlarmSound> alarmSoundList = new ArrayList<AlarmSound>();
	/**
	 * -1 means nothing is selected; setCurrentFileName leaves the old value when no title matches.
	 */
	private int selectIndex = -1;
	private String currentFileName = "";

	private Context mContext = null;
	private LayoutInflater inflater;

	public AlarmSoundAdapter(Context context) {
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<AlarmSound> alarmSoundList) {
		this.alarmSoundList = alarmSoundList;
	}

	public void setSelectIndex(int index) {
		this.selectIndex = index;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setCurrentFileName(String fileName) {
		this.currentFileName = fileName;
		if (alarmSoundList == null || alarmSoundList.size() == 0) {
			return;
		}
		// With duplicate titles, the first case-insensitive match wins.
		for (int i = 0; i < alarmSoundList.size(); i++) {
			if (alarmSoundList.get(i).getAlarmTitle()
					.equalsIgnoreCase(fileName)) {
				selectIndex = i;
				break;
			}
		}
	}

	@Override
	public int getCount() {
		if (alarmSoundList == null || alarmSoundList.size() == 0) {
			return 0;
		} else {
			return alarmSoundList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// An empty list or an out-of-range position returns a new empty AlarmSound instead of
		// throwing.
		AlarmSound alarmSound = new AlarmSound();
		if (alarmSoundList == null || alarmSoundList.size() == 0
				|| position >= alarmSoundList.size()) {
			return alarmSound;
		} else {
			return alarmSoundList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_alarm_sound, null);
			holder = new ViewHolder();
			holder.titleTV = (TextView) convertView.findViewById(R.id.title);
			holder.detailTV = (TextView) convertView.findViewById(R.id.detail);
			holder.selectImageBtn = (ImageView) convertView
					.findViewById(R.id.select_state_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When the position has no data, the row is returned as inflated or recycled, without new
		// text.
		if (alarmSoundList == null || alarmSoundList.size() == 0
				|| position >= alarmSoundList.size()) {
			return convertView;
		}

		holder.titleTV.setText(alarmSoundList.get(position)
				.getAlarmTitle());
		holder.detailTV.setText(alarmSoundList.get(position)
				.getAlarmDetail());

		// 发现Title相同，则显示Select Image按钮
		if (alarmSoundList.get(position).getAlarmTitle()
				.equalsIgnoreCase(currentFileName)) {
			holder.selectImageBtn.setVisibility(View.VISIBLE);
			// selectIndex follows whichever matching row getView drew last.
			selectIndex = position;
		} else {
			if (position == 0
					&& currentFileName.equalsIgnoreCase("Default")) {
				holder.selectImageBtn.setVisibility(View.VISIBLE);
				selectIndex = position;
			} else {
				holder.selectImageBtn.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView titleTV;
		TextView detailTV;
		ImageView selectImageBtn;
	}

}
