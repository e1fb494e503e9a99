/*
 * Shows a two-row settings list whose first row displays the device's time zone and opens a wheel
 * picker, and whose second row opens JVStreamTimeSettingActivity. The settings JSON comes from the
 * static StreamBean holder, and initUi uses the row list and title that initSettings builds. A
 * picked zone is sent through StreamCatUtil.setTimeZone. The device's reply comes back through
 * onNotify, which reposts it to the handler, so that onHandler can update the JSON, write it back
 * to StreamBean and refresh the row. A picker index and the stored value convert into each other
 * by subtracting from 12, in both directions.
 */
package com.dratelor.xiaowei.streamcatset;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.StreamCatUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.cloudipcset.TimeZoneAdapter;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.Arrays;

public class JVStreamZoneActivity extends StreamBaseActivity {
	private final String TAG = this.getClass().getName();
	/**
	 * Device connection index from the "connectIndex" intent extra, 0 when absent; it is also
	 * copied into the base class's mIndex and passed to both the time-setting screen and
	 * setTimeZone.
	 */
	protected int connectIndex = 0;
	private TopBarLayout mTopBarView;
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.left_btn) {
				backMethod();
			}
		}
	};
	private SettingAdapter settingAdapter;
	private ListView setLV;
	/**
	 * Current nTimeZone value, or -1 when the JSON lacks the key; the displayed entry is
	 * timeZoneArray[12 - timeZone], so a value of 8 shows entry 4.
	 */
	private int timeZone;
	private String[] timeZoneArray;
	private String[] setStrArray;
	private String[] setTipsStrArray;

	@Override
	protected void freeMe() {

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		// Reply to the setTimeZone request; an arg2 of 0 means success, otherwise obj carries the
		// text shown in the toast.
		case 6:
			// 时区切换
			dismissDialog();
			if (arg2 == 0) {

				// selectIndex still holds the index chosen in the picker, so 12 - selectIndex
				// recovers the value that was sent; for example, index 4 gives 8.
				timeZone = 12 - selectIndex;
				if (jsonData != null) jsonData.put("nTimeZone", timeZone);

				// Writing the object back means later readers of StreamBean see the new zone.
				StreamBean.setStreamData(jsonData);

				setData();

			} else {
				ToastUtil.show(JVStreamZoneActivity.this, obj.toString());
			}

			break;
		case SelfConsts.WHAT_ON_SCREEN_OFF:
			backMethod();
			// falls through to the connection change handling
		case 161:
			if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
					this, arg1, arg2, obj, null, true, null)) {
				MyActivityManager.getActivityManager()
						.popAllActivityExceptOneClass(JVMainActivity.class);
			}
			break;
		default:
			break;
		}
		// The base handler runs for every message, after the cases here.
		super.onHandler(what, arg1, arg2, obj);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Reposting to handler makes onHandler run on that handler's thread rather than on the
		// notifying thread.
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessage(msg);
	}

	@Override
	protected void doWhenHome() {

	}

	private JSONObject jsonData;

	@Override
	protected void initSettings() {
		timeZoneArray = getResources().getStringArray(R.array.array_time_zone);
		setTipsStrArray = getResources().getStringArray(
				R.array.set_time_tips_array);
		setStrArray = getResources().getStringArray(
				R.array.array_timezone_setting);

		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
		try {
			jsonData = StreamBean.getStreamData();

			// If getStreamData returned null, containsKey throws; the catch below logs it and
			// timeZone keeps its field default of 0.
			timeZone = jsonData.containsKey("nTimeZone") ? jsonData
					.getInteger("nTimeZone") : -1;

		} catch (Exception e) {
			MyLog.e(getLocalClassName(), e.toString());
			e.printStackTrace();
		}
		title = getIntent().getStringExtra("title");

		getSettingList();
	}

	private String title;

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);

		mTopBarView = getTopBarView();

		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

		setLV = (ListView) this.findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);

		// Fills row 0 with the current zone name before the list is shown.
		setData();

		setLV.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * Row icons indexed by row position in getSettingList.
	 */
	private int[] imgId = { R.drawable.icon_set_timezone,
			R.drawable.icon_set_time1, };

	/**
	 * Rebuilds settingList from setStrArray. Row 0 gets 0 as its fourth constructor argument and
	 * later rows get 2. Each row takes its tip from setTipsStrArray at the same index, so that
	 * array must be at least as long as setStrArray.
	 */
	private void getSettingList() {
		if (null == settingList) {
			settingList = new ArrayList<Setting>();
		}

		settingList.clear();

		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}
		for (int i = 0; i < setStrArray.length; i++) {
			Setting setting;
			if (i == 0) {
				setting = new Setting(i, setStrArray[i], "", 0, false, 0, "",
						imgId[i]);

			} else {
				setting = new Setting(i, setStrArray[i], "", 2, false, 0, "",
						imgId[i]);
			}
			setting.setStringTips(setTipsStrArray[i]);
			settingList.add(setting);
		}
	}

	private ListView timeZoneListView = null;
	private TimeZoneAdapter timeZoneAdapter = null;
	private CustomDialog timeZoneDialog = null;
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	/**
	 * Writes the name for timeZone into row 0 and hands the list to the adapter. It returns early
	 * on an empty list, so it needs getSettingList and settingAdapter to have run first.
	 */
	public void setData() {
		if (settingList == null || settingList.size() == 0) {
			return;
		}

		settingList.get(0).setStringValue(timeZoneArray[12 - timeZone]);
		settingAdapter.setData(settingList);
		settingAdapter.notifyDataSetChanged();
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent;
			try {
				// Position 0 opens the zone picker in place. Position 1 starts
				// JVStreamTimeSettingActivity for a result, passing the connection index and the
				// row name as its title.
				switch (position) {
				case 0:
					AnalysisUtil.analysisClickEvent(JVStreamZoneActivity.this,
							"IpcSetTimeZone", "IpcSetTimeZone");
					timeZoneDialog(settingList.get(position).getName());
					break;
				case 1:
					AnalysisUtil.analysisClickEvent(JVStreamZoneActivity.this,
							"IpcSetTime", "IpcSetTime");
					intent = new Intent();
					intent.putExtra("connectIndex", connectIndex);
					intent.putExtra("title", settingList.get(position)
							.getName());
					intent.setClass(JVStreamZoneActivity.this,
							JVStreamTimeSettingActivity.class);
					startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
					break;
				default:
					break;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When the time screen reports WHAT_SET_RESULT_CODE, this screen passes the same code to
		// its own caller and closes, so the chain of settings screens unwinds.
		if (requestCode == SelfConsts.WHAT_SET_REQUEST_CODE && resultCode == SelfConsts.WHAT_SET_RESULT_CODE) {
			setResult(SelfConsts.WHAT_SET_RESULT_CODE);
			finish();
		}
	}

	private void backMethod() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	public void timeZoneDialog(String timeZoneName) {
		// Preselects the entry for the current zone; selectIndex is shared with onHandler, which
		// reads it when the reply arrives.
		selectIndex = 12 - timeZone;

		OptionsPickerView pvOptions = new OptionsPickerBuilder(this,
				new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3, View v) {

						selectIndex = options1;
						// Picking the zone already in use sends nothing. Otherwise a dialog is
						// opened and 12 - selectIndex is sent; for example, index 17 sends -5.
						if (12 - timeZone == selectIndex) {
							return;
						} else {
							createDialog("", true);
							StreamCatUtil.setTimeZone(connectIndex, 12 - selectIndex);
						}

					}
				}).setCancelText(getResources().getString(R.string.cancel))
				.setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("").setContentTextSize(20)
				.setSelectOptions(selectIndex)
				.setCancelColor(getResources().getColor(R.color.pickview_text_color))
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color)).isRestoreItem(true)
				.isCenterLabel(false).setLineSpacingMultiplier(1.8f)
				.setOptionsSelectChangeListener(
						new OnOptionsSelectChangeListener() {
							@Override
							public void onOptionsSelectChanged(int options1,
									int options2, int options3) {

							}
						}).build();

		// Single-column picker listing every entry of timeZoneArray.
		pvOptions.setPicker(Arrays.asList(timeZoneArray));
		pvOptions.show();
	}

	private int selectIndex;

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void analyzeParams(JSONObject paramsResult) {
	}
}
