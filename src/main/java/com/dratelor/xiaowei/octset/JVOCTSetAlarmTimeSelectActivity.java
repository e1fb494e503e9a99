/*
 * Shows the weekday titles as a checklist and returns the checked ones. initSettings marks a day
 * as checked when the incoming "data" text contains its title, and checkList stays index-aligned
 * with weekList. Tapping a row flips its flag and redraws the list. The confirm button joins the
 * checked titles with "、" and finishes with RESULT_OK, while the back button finishes with no
 * result.
 */
package com.dratelor.xiaowei.octset;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.qq.e.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description:移动侦测布防时间
 */
public class JVOCTSetAlarmTimeSelectActivity extends DevSettingsBaseActivity implements
		View.OnClickListener {

	private TopBarLayout topBarLayout;
	private ListView mListView;
	/**
	 * The joined day text from the caller; contains is called on it in initSettings, so it must
	 * not be null.
	 */
	private String mData;
	/**
	 * initSettings replaces this with a fixed-size list from resources, so rows cannot be added or
	 * removed; checkList holds one flag per entry.
	 */
	private List<String> weekList = new ArrayList<>();
	private List<Boolean> checkList = new ArrayList<>();
	private BaseAdapter mAdapter;

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void initSettings() {
		mData = getIntent().getStringExtra("data");

		weekList = Arrays.asList(getResources().getStringArray(R.array.array_week_title));
		for (String week : weekList) {
			// A substring test, so any title that appears anywhere in the incoming text starts
			// checked.
			checkList.add(mData.contains(week));
		}
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		topBarLayout = getTopBarView();
		topBarLayout.setTopBar(R.drawable.icon_back, -1,
				R.string.select_execution_time, this);
		topBarLayout.setRightTextRes(R.string.sure);

		mListView = (ListView) findViewById(R.id.devsetting_listview);
		// Rows read weekList and checkList at the same position, and recycled views reuse their
		// ViewHolder through the view tag.
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return weekList.size();
			}

			@Override
			public Object getItem(int position) {
				return weekList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = View.inflate(JVOCTSetAlarmTimeSelectActivity.this, R.layout.item_select_time, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.tvTitle.setText(weekList.get(position));
				if (checkList.get(position)) {
					holder.ivCheck.setImageResource(R.drawable.icon_checkbox_pressed);
				} else {
					holder.ivCheck.setImageResource(R.drawable.icon_checkbox_normal);
				}
				return convertView;
			}

			class ViewHolder {
				TextView tvTitle;
				ImageView ivCheck;

				public ViewHolder(View convertView) {
					tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
				}
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the flag and then notifies the adapter, so getView redraws the checkbox
				// icon.
				checkList.set(position, !checkList.get(position));
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_btn) {
			finish();
		} else if (id == R.id.right_btn) {
			// Checked titles are gathered in resource order, not the order they were tapped.
			List<String> selectWeekList = new ArrayList<>();
			for (int index = 0; index < checkList.size(); index++) {
				if (checkList.get(index)) {
					selectWeekList.add(weekList.get(index));
				}
			}
			// At least one day must be checked; otherwise a warning is shown and the screen stays
			// open.
			if (selectWeekList.size() == 0) {
				ToastUtil.show(this, R.string.select_execution_time_warning);
				return;
			}

			Intent intent = new Intent();
			// Uses the same "、" separator the caller uses when it builds its day text, e.g.
			// checked rows 0 and 2 give "title0、title2".
			intent.putExtra("data", StringUtil.join("、", selectWeekList.toArray(new String[selectWeekList.size()])));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		super.onHandler(what, arg1, arg2, obj);
	}
}
