/*
 * Shows a two-row device settings screen: the first row shows the device's current time zone and
 * opens a wheel picker that sends a new zone to the device, and the second opens
 * JVTimeSettingActivity. The device state is a JSON string in streamJSON, taken from the launching
 * intent or from a reply handled in onHandler, and setData reads its timezone key to redraw the
 * rows. initSettings builds the row list and initUi renders it, so both the list and the adapter
 * exist before setData fills in values. The timezone value and its picker position convert both
 * ways with position = 12 - timezone.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 时区设置
 */
public class JVTimeZoneSettingActivity extends BaseActivity {

	private final String TAG = this.getClass().getName();

	/**
	 * Passed to every SettingsUtil call and to the child screen, so all requests use the same
	 * connection.
	 */
	protected int connectIndex = 0; // 连接序号
	/**
	 * When true the screen closes on screen-off; it is also passed on to JVTimeSettingActivity.
	 */
	protected boolean isCat = false;

	private TopBarLayout mTopBarView;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.left_btn) {
				backMethod();
			}

		}
	};
	private String title;
	/**
	 * Row icons by row position; getSettingList reads imgId[i] and setTipsArray[i] for each entry
	 * of setStrArray, so both need at least as many entries.
	 */
	private int[] imgId = { R.drawable.icon_set_timezone,
			R.drawable.icon_set_time1 };

	@Override
	protected void initSettings() {
		timeZoneArray = getResources().getStringArray(R.array.array_time_zone);
		setStrArray = getResources().getStringArray(R.array.array_timezone_setting);
		setTipsArray = getResources().getStringArray(R.array.set_time_tips_array);
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		streamJSON = getIntent().getStringExtra("streamJSON");
		isCat = getIntent().getBooleanExtra("isCat", false);
		// If the caller sent no device JSON, ask the device for it now so the rows can be filled
		// once it arrives.
		if (streamJSON == null || "".equalsIgnoreCase(streamJSON)) {
			// 拉取设置信息
			SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
		}
		title = getIntent().getStringExtra("title");
		getSettingList();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);

		settingAdapter = new SettingAdapter(this, true);

		// Must come after setLV and settingAdapter are created, because setData uses both.
		setData();

		setLV.setOnItemClickListener(mOnItemClickListener);
	}

	// ===============================设置=项目=列表==============================
	private ListView setLV;
	private SettingAdapter settingAdapter;
	private int timeZone; // 时区
	private String[] setStrArray;
	private String[] setTipsArray;

	// 设置列表
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	/**
	 * Rebuilds the rows from setStrArray; each row starts as kind 1 with empty values, and setData
	 * later gives it its real kind and value. A missing or empty array leaves the list empty, and
	 * then setData does nothing.
	 */
	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}
		for (int i = 0; i < setStrArray.length; i++) {
			Setting set = new Setting(i, setStrArray[i], "", 1, false, 0, "",
					imgId[i]);
			set.setStringTips(setTipsArray[i]);
			settingList.add(set);
		}

	}

	// 显示数据
	public void setData() {
		if (settingList == null || settingList.size() == 0) {
			return;
		}

		this.timeZone = FunctionUtil.genIntValueByKey(
				FunctionUtil.genMsgMap(streamJSON), "timezone");

		for (int i = 0; i < settingList.size(); i++) {
			if (i == 0) {
				// The array runs from offset 12 downward: a timezone of 8 gives index 4, 0 gives
				// index 12 and -5 gives index 17. Kind 0 makes the adapter show this text with an
				// arrow, and kind 2 shows only the arrow.
				settingList.get(i).setStringValue(timeZoneArray[12 - timeZone]);
				settingList.get(i).setKind(0);
			} else if (1 == i) {
				settingList.get(i).setKind(2);
			}
		}

		settingAdapter.setData(settingList);

		setLV.setAdapter(settingAdapter);
	}

	// ==================================================================

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent jump;
			// Position 0 opens the zone picker; position 1 starts JVTimeSettingActivity for a
			// result and passes it the connection, JSON, row title and isCat.
			switch (position) {
			case 0:
				try {
					AnalysisUtil.analysisClickEvent(JVTimeZoneSettingActivity.this,
							"IpcSetTimeZone", "IpcSetTimeZone");
					timeZoneDialog(settingList.get(position).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					AnalysisUtil.analysisClickEvent(JVTimeZoneSettingActivity.this,
							"IpcSetTime", "IpcSetTime");
					jump = new Intent();
					jump.putExtra("connectIndex", connectIndex);
					jump.putExtra("streamJSON", streamJSON);
					jump.putExtra("title", settingList.get(position).getName());
					jump.putExtra("isCat", isCat);
					jump.setClass(JVTimeZoneSettingActivity.this,
							JVTimeSettingActivity.class);
					startActivityForResult(jump, SelfConsts.WHAT_SET_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private String[] timeZoneArray;
	private ListView timeZoneListView = null;
	private TimeZoneAdapter timeZoneAdapter = null;
	private CustomDialog timeZoneDialog = null;

	private String streamJSON = ""; // 码流信息JSON格式字符串

	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void freeMe() {
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Each callback is reposted to handler, so onHandler runs it from the handler's message
		// queue and not in the caller.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		MyLog.e("streamNormal", getLocalClassName() + " obj = " + obj);
		switch (what) {
		// Device info reply: the JSON string sits under cloudsee_hwinfo_obj, and if obj has
		// another type the exception is caught and the old values stay.
		case 3856:
			// 更新设备信息
			try {
				this.streamJSON = (String) ((HashMap<String, Object>) obj)
						.get("cloudsee_hwinfo_obj");
				setData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1327:
			// 重新拉取设备信息
			SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
			break;
		case SelfConsts.WHAT_ON_SCREEN_OFF:
			if (isCat) {
				backMethod();
			}
			break;
		// Connection state change; when the shared callback returns false, every activity except
		// JVMainActivity is closed.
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
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the time screen reports a saved change, pass the same result code up and close, so
		// the screen that opened this one also gets it.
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

	private int selectIndex;

	public void timeZoneDialog(String name) {
		// Preselects the current zone with the same 12 - timezone mapping that setData uses.
		selectIndex = 12 - timeZone;
		OptionsPickerView pvOptions = new OptionsPickerBuilder(JVTimeZoneSettingActivity.this,
				new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						selectIndex = options1;
						// Picking the zone already shown sends nothing.
						if ((12 - timeZone) == selectIndex) {
							return;
						}
						// Turns the picked position back into an offset (position 4 sends 8), then
						// asks for device info again so the shown value can follow the device.
						SettingsUtil.setTimeZone(connectIndex, 0,
								12 - selectIndex, null, null, null, null, null);
						SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
					}
				}).setCancelText(getResources().getString(R.string.cancel))//取消按钮文字
				.setSubmitText(getResources().getString(R.string.sure))//确认按钮文字
				.setTitleText("")//标题
				.setContentTextSize(20)//滚轮文字大小
				.setSelectOptions(selectIndex)//默认选中项
				.setCancelColor(getResources().getColor(R.color.pickview_text_color))//取消按钮颜色
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color))//确定按钮颜色
				.isRestoreItem(true)
				.isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部显示
				.setLineSpacingMultiplier(1.8f)
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {
					}
				})
				.build();
		pvOptions.setPicker(Arrays.asList(timeZoneArray));//设置选择数据
		pvOptions.show();
	}

	@Override
	protected void onResume() {
		// Fetches again on each resume once device JSON is held, for example after coming back
		// from JVTimeSettingActivity; when streamJSON is empty, the request in initSettings covers
		// it.
		if (streamJSON != null && !"".equalsIgnoreCase(streamJSON)) {
			// 拉取设置信息
			SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
		}
		super.onResume();
	}

}
