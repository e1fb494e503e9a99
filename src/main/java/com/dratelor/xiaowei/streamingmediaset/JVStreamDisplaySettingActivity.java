/*
 * Shows and edits a stream device's display settings: a bell light toggle, a ring-and-LCD toggle,
 * a wait time and a language. initSettings reads cached values from StreamBean, builds the list
 * and drops entries whose value is missing. initUi binds that list to the ListView. A tap or a
 * dialog confirm shows a progress dialog and sends a command through PlayUtil. The reply comes
 * back through onNotify, is posted to the handler and parsed in analyzeParams, which updates the
 * value, writes it back to the shared JSON and StreamBean, then redraws the list and dismisses the
 * progress dialog.
 */
package com.dratelor.xiaowei.streamingmediaset;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.devsetting.Setting;
import com.dratelor.xiaowei.devsetting.SettingAdapter;
import com.dratelor.xiaowei.devsetting.TimeZoneAdapter;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;

public class JVStreamDisplaySettingActivity extends StreamBaseActivity {

	private final String TAG = this.getClass().getName();

	private TopBarLayout mTopBarView;
	private String title;

	/**
	 * Handles only the top bar's left button; any other view id is ignored.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			}
		}
	};

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

		switch (what) {
		// Message 214 carries the device's JSON reply to a setting command; if its text fails to
		// parse, the error is printed and the values stay unchanged.
		case 214:
			try {
				analyzeParams(JSONObject.parseObject(obj.toString()));
			} catch (JSONException je) {
				je.printStackTrace();
			}
			break;
		}
		// Runs for every message, including 214, so the base class still sees replies handled
		// here.
		super.onHandler(what, arg1, arg2, obj);
	}

	private String deviceType;// 设备类型
	private String devFullNo;

	private ListView setLV;
	private String[] setStrArray;
	private String[] timeArray;

	private ListView timeListView = null;
	private TimeZoneAdapter timeAdapter = null;
	private CustomDialog timeDialog = null;

	private String[] lanStrArray;
	private ListView lanListView = null;
	private TimeZoneAdapter lanAdapter = null;
	private CustomDialog lanDialog = null;

	private SettingAdapter mSettingAdapter;
	private int[] imgId = new int[] { R.drawable.icon_feellight, R.drawable.icon_stream_ring_lcd,
			R.drawable.icon_waittime, R.drawable.icon_stream_language };

	/**
	 * Channel index passed to every PlayUtil command; it comes from the "connectIndex" extra.
	 */
	private int connectIndex = 0;

	/**
	 * For this field and the three setting values below, -1 means the cached JSON lacked the key,
	 * and getSettingList then removes that item from the list.
	 */
	private int mBellLightSwitch = 0;// 门铃灯开关，0：关闭；1：开启
	private int selectIndex;// 保存选择索引
	private int languageTemp;// 临时保存语言
	private int mSuspendTime = 15;
	/**
	 * Holds the wait time sent to the device until a successful reply copies it into mSuspendTime.
	 */
	private int mSuspendTimeTemp = 15;
	private int language;

	private int ringAndLCD;

	private JSONObject jsonData;

	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int index,
				long arg3) {
			try {
				// Items may have been removed, so the list position can differ from the setting's
				// own index. For example, with the bell light removed, position 0 is index 1.
				int mIndex = settingList.get(index).getIndex();
				switch (mIndex) {
				case 0:
					AnalysisUtil.analysisClickEvent(JVStreamDisplaySettingActivity.this,
							"CatFeelDoorBel", "CatFeelDoorBel");
					createDialog("", true);
					// Sends the opposite of the current value, e.g. 1 gives (1+1)%2 = 0.
					// mBellLightSwitch itself changes only when the reply arrives.
					PlayUtil.setStreamBellLightStatus(connectIndex,
							String.format("bBellLight=%d;", (mBellLightSwitch + 1) % 2));
					break;
				case 1:
					AnalysisUtil.analysisClickEvent(JVStreamDisplaySettingActivity.this,
							"catRingAndLCD", "catRingAndLCD");
					createDialog("", true);
					PlayUtil.setStreamRingAndLCD(connectIndex,
							String.format("nRingAndLCD=%d;", (ringAndLCD + 1) % 2));
					break;
				case 2:// 等待时间
					AnalysisUtil.analysisClickEvent(JVStreamDisplaySettingActivity.this,
							"CatWaitTime", "CatWaitTime");
					timeDialog(settingList.get(index).getName());
					break;
				case 3:
					AnalysisUtil.analysisClickEvent(JVStreamDisplaySettingActivity.this,
							"catLanguage", "catLanguage");
					languageDialog(settingList.get(index).getName());
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 设置返回参数
	 */
	private void analyzeParams(JSONObject json) {
		MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--回调: " + json);
		// Only nCmd 7 is handled; other commands leave the values and the progress dialog as they
		// are.
		int cmd = json.getInteger("nCmd");
		int packetType = json.getInteger("nPacketType");
		int result = json.getInteger("result");
		json.getString("mParam");
		String reason = json.getString("reason");
		switch (cmd) {
		case 7:
			switch (packetType) {
			case 2:// 门铃灯
				if (result == 0) {
					ToastUtil.show(
							JVStreamDisplaySettingActivity.this,
							getString(R.string.stream_set_error, reason));
				}
				// A result of 1 flips the value and 0 keeps it: off with success gives (0+1)%2 =
				// 1, on with failure gives (1+0)%2 = 1.
				mBellLightSwitch = (mBellLightSwitch + result) % 2;
				if (jsonData != null) jsonData.put("bBellLight", mBellLightSwitch);
				break;
			case 3:// 等待时间
				if (result == 1) {
					mSuspendTime = mSuspendTimeTemp;
					if (jsonData != null) jsonData.put("nLCDShowTime", mSuspendTime);
				} else {
					ToastUtil.show(
							JVStreamDisplaySettingActivity.this,
							getString(R.string.stream_set_error, reason));
				}
				break;
			case 5:
				if (result == 0) {
					ToastUtil.show(
							JVStreamDisplaySettingActivity.this,
							getString(R.string.stream_set_error, reason));
				}
				// Same flip-on-success rule as the bell light, applied to the ring-and-LCD value.
				ringAndLCD = (ringAndLCD + result) % 2;
				if (jsonData != null) jsonData.put("nRingAndLCD", ringAndLCD);
				break;
			case 6:// 语言
				if (result == 1) {
					language = languageTemp;
					if (jsonData != null) jsonData.put("nLanguage", language);
				} else {
					ToastUtil.show(
							JVStreamDisplaySettingActivity.this,
							getString(R.string.stream_set_error, reason));
				}
				break;

			}
			// Runs for any packet type under command 7, so the cache is saved and the list redrawn
			// even for types not matched above.
			StreamBean.setStreamData(jsonData);
			setData();
			dismissDialog();
			break;

		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Posts the callback to the handler so the parsing and list updates in onHandler run there
		// and not on the calling thread.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {

		timeArray = getResources().getStringArray(R.array.array_standby_time);
		setStrArray = getResources().getStringArray(
				R.array.array_display_setting_stream);
		lanStrArray = getResources().getStringArray(
				R.array.array_display_language);
		// Stores the channel in both this class and the base class field.
		connectIndex = super.mIndex = getIntent().getIntExtra("connectIndex", 0);

		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		deviceType = getIntent().getStringExtra("deviceType");

		// If no cached data exists, the fields keep their defaults (0, 15, 0, 0), so all four
		// items stay and the wait time maps to row 0.
		jsonData = StreamBean.getStreamData();
		if (jsonData != null) {
			mBellLightSwitch = jsonData.containsKey("bBellLight") ? jsonData
					.getInteger("bBellLight") : -1;
			mSuspendTime = jsonData.containsKey("nLCDShowTime") ? jsonData
					.getInteger("nLCDShowTime") : -1;
			ringAndLCD = jsonData.containsKey("nRingAndLCD") ? jsonData
					.getInteger("nRingAndLCD") : -1;
			language = jsonData.containsKey("nLanguage") ? jsonData
					.getInteger("nLanguage") : -1;
		}

		selectIndex = getIndexByTime(mSuspendTime);

		getSettingList();

		// Shows a progress dialog that setData, called from initUi, dismisses.
		createDialog("", true);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);

		mTopBarView = super.getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1,
				title, mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);

		mSettingAdapter = new SettingAdapter(this, true);
		mSettingAdapter.setData(settingList);
		setLV.setAdapter(mSettingAdapter);

		setLV.setOnItemClickListener(mOnItemClickListener);

		setData();
	}

	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (setStrArray != null && setStrArray.length != 0) {
			for (int i = 0; i < setStrArray.length; i++) {
				Setting setting = null;
				// The first two entries, the on/off items, get 1 as the fourth argument and the
				// rest get 0.
				if(i < 2){
					setting = new Setting(i, setStrArray[i],
							"", 1, false, 0, "", imgId[i]);
				}else{
					setting = new Setting(i, setStrArray[i],
							"", 0, false, 0, "", imgId[i]);
				}
				settingList.add(setting);
			}

			// 不支持的项从后往前移除
			if (language == -1) {
				// Removal by fixed position relies on the array holding these four entries in this
				// order.
				settingList.remove(3);
			}

			if (selectIndex == -1) {
				settingList.remove(2);
			}

			if (ringAndLCD == -1) {
				settingList.remove(1);
			}

			if (mBellLightSwitch == -1) {
				settingList.remove(0);
			}
		}
	}

	private void setData() {
		for (int i = 0; i < settingList.size(); i++) {
			switch (settingList.get(i).getIndex()) {
			case 0:
				settingList.get(i).setSwitchState(mBellLightSwitch == 1);
				break;
			case 1:
				settingList.get(i).setSwitchState(ringAndLCD == 1);
				break;
			case 2:
				// The wait time is turned back into a row of the time array to show its label.
				settingList.get(i).setStringValue(
						timeArray[getIndexByTime(mSuspendTime)]);
				break;
			case 3:
				// The language value is used directly as a row of the language array.
				settingList.get(i).setStringValue(lanStrArray[language]);
				break;
			}
		}
		mSettingAdapter.setData(settingList);
		mSettingAdapter.notifyDataSetChanged();
		dismissDialog();
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	private void backMethod() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * 等待时间设置
	 */
	public void timeDialog(String title) {
		// Resetting from the stored time on each opening discards a row picked earlier but not
		// confirmed.
		selectIndex = getIndexByTime(mSuspendTime);
		// The dialog is built once and reused; later openings only refresh the selected row.
		if (null == timeDialog) {
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout setTimeLayout = (LinearLayout) inflater.inflate(
					R.layout.dialog_listview, null);
			timeListView = (ListView) setTimeLayout
					.findViewById(R.id.dialog_listview);
			timeAdapter = new TimeZoneAdapter(this);
			timeAdapter.setData(timeArray);
			timeListView.setAdapter(timeAdapter);
			timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
					selectIndex = index;
					timeAdapter.setSelected(selectIndex);
					timeAdapter.notifyDataSetChanged();
				}
			});
			dialogBuilder.setNegativeButton(getResources().getString(
					R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialogBuilder.setPositiveButton(getResources().getString(
					R.string.sure), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					createDialog("", true);
					// Converts the chosen row to a time value, e.g. row 2 gives 120, and keeps it
					// as pending until the reply.
					mSuspendTimeTemp = getTimeByIndex(selectIndex);
					PlayUtil.setStreamSuspentTime(connectIndex,
							String.format("nLCDShowTime=%d;", mSuspendTimeTemp));
					timeDialog.dismiss();
				}
			});
			dialogBuilder.setTitle(title);
			dialogBuilder.setContentView(setTimeLayout);
			timeDialog = dialogBuilder.create();
		}
		timeAdapter.setSelected(selectIndex);
		timeListView.setSelection(selectIndex);
		timeAdapter.notifyDataSetChanged();
		timeDialog.show();
	}
	
	public int getIndexByTime(int time) {
		int index = -1;
		// -1 (not reported) stays -1, which makes getSettingList remove the wait time item.
		if (time != -1) {
			if (-2 == time) {
				index = timeArray.length - 1;
			} else if (15 == time) {
				index = 0;
			} else {
				// Other values map by whole division, e.g. 120 gives row 2 and 30 gives row 0; a
				// result past the end is clamped to the last row.
				index = time / 60;
			}

			if (index >= timeArray.length) {
				index = timeArray.length - 1;
			}
		}
		return index;
	}

	public int getTimeByIndex(int index) {
		int time;
		// Inverse of getIndexByTime: the last row gives -2, row 0 gives 15 and other rows give
		// index*60.
		if ((timeArray.length - 1) == index) {
			time = -2;
		} else if (0 == index) {
			time = 15;
		} else {
			time = index * 60;
		}
		return time;
	}
	
	/**
	  * 设备语言设置
	  */
	public void languageDialog(String title) {
		// Starts from the current language so cancelling leaves nothing pending; only a successful
		// reply copies languageTemp into language.
		languageTemp = language;
		if (null == lanDialog) {
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			LinearLayout setLanLayout = (LinearLayout) inflater.inflate(
					R.layout.dialog_listview, null);
			lanListView = (ListView) setLanLayout.findViewById(R.id.dialog_listview);
			lanAdapter = new TimeZoneAdapter(this);
			lanAdapter.setData(lanStrArray);
			lanListView.setAdapter(lanAdapter);
			lanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
					languageTemp = index;
					lanAdapter.setSelected(languageTemp);
					lanAdapter.notifyDataSetChanged();
				}
			});
			dialogBuilder.setNegativeButton(getResources().getString(
					R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialogBuilder.setPositiveButton(getResources().getString(
					R.string.sure), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					createDialog("", true);
					PlayUtil.setStreamLanguage(connectIndex,
							String.format("nLanguage=%d;", languageTemp));
					lanDialog.dismiss();
				}
			});
			dialogBuilder.setTitle(title);
			dialogBuilder.setContentView(setLanLayout);
			lanDialog = dialogBuilder.create();
		}
		lanAdapter.setSelected(languageTemp);
		lanListView.setSelection(languageTemp);
		lanAdapter.notifyDataSetChanged();
		lanDialog.show();
	}

}
