/*
 * Shows and changes a streaming device's display settings: the ring-and-lock-screen switch and the
 * standby time, with a language picker also available. initSettings loads the string arrays and
 * intent extras and reads current values from the shared JSON in StreamBean. It then builds
 * settingList, which initUi binds to the list view; setData also reads the timeArray that
 * initSettings loaded. A click sends a command through StreamCatUtil and shows a waiting dialog.
 * Only when onHandler gets a success result for that command does the field change, with the JSON
 * written back to StreamBean and the rows refreshed.
 */
package com.dratelor.xiaowei.streamcatset;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.StreamCatUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.cloudipcset.TimeZoneAdapter;
import com.dratelor.xiaowei.utils.AnalysisUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 流量猫 显示设置
 */
public class JVStreamDisplaySettingActivity extends StreamBaseActivity {

	private final String TAG = this.getClass().getName();
	private TopBarLayout mTopBarView;
	private String[] setStrArray;
	private String[] setTipsStrArray;
	private String[] timeArray;		//待机设置时间段数组
	private String[] lanStrArray;
	private ListView setLV;
	private SettingAdapter settingAdapter;
	/**
	 * Only the top bar's left button is handled, and it closes the screen.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if (vid == R.id.left_btn) {
				backMethod();
			}
		}
	};
	private ListView timeListView = null;
	private ListView lanListView = null;
	private TimeZoneAdapter timeAdapter = null;
	private TimeZoneAdapter lanAdapter = null;
	private CustomDialog timeDialog = null;
	private CustomDialog lanDialog = null;

	private int[] imgId = {R.drawable.icon_feellight, R.drawable.icon_stream_ring_lcd,
			R.drawable.icon_waittime, R.drawable.icon_stream_language, R.drawable.icon_feellight};

	private int selectIndex;

	private int connectIndex = 0;
	private String title;
	private String devFullNo;
	private String deviceType;
	private JSONObject jsonData;

	/****流量猫具体设置Start****/
	/**
	 * 门铃灯
	 */
	private int mBellLightSwitch = 0;
	/**
	 * 待机时间
	 */
	private int mSuspendTime = 15;
	/**
	 * Holds the standby time already sent to the device; onHandler case 1 copies it into
	 * mSuspendTime only after a success reply.
	 */
	private int mSuspendTimeTemp = 15;

	private int ringAndLCD;
	private int language;
	private int mWdr;

	/**
	 * Holds the row picked in the language dialog until Sure is pressed.
	 */
	private int languageTemp;

	/****流量猫具体设置End****/

	private ArrayList<Setting> settingList = new ArrayList<Setting>();

//	设置->设置操作
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Cases 0 and 1 are the replies to the ring/LCD and standby-time commands; arg2 == 0 means
		// success, and any other value puts obj's text into the error toast.
		switch (what) {
			case 0:// 响铃与锁屏（ ringAndLCD ）
				if (arg2 == 0) {
					// Flips between 0 and 1: a current 1 becomes 0 and a current 0 becomes 1.
					int tempValue = (ringAndLCD + 1) % 2;
					ringAndLCD = tempValue;
					if (jsonData != null) jsonData.put("nRingAndLCD", ringAndLCD);
					// Stores the updated object back in StreamBean after the key is changed.
					StreamBean.setStreamData(jsonData);
					setData();
				} else {
					ToastUtil.show(this, getString(R.string.stream_set_error, obj.toString()));
				}
				dismissDialog();
				break;
			case 1://待机时间
				if (arg2 == 0) {
					mSuspendTime = mSuspendTimeTemp;
					if (jsonData != null) jsonData.put("nLCDShowTime", mSuspendTime);
					StreamBean.setStreamData(jsonData);
					setData();
				} else {
					ToastUtil.show(this, getString(R.string.stream_set_error, obj.toString()));
				}
				dismissDialog();
				break;
			case SelfConsts.WHAT_ON_SCREEN_OFF://退出界面
				backMethod();
				break;
			default:
				break;
		}

		// Every message, handled here or not, is also passed to the base class.
		super.onHandler(what, arg1, arg2, obj);
	}

	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Forwards the notification unchanged as a message through handler, carrying the same
		// what, arg1, arg2 and obj.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	/**
	 * 读取设置相关参数
	 */
	@Override
	protected void initSettings() {
		timeArray = this.getResources().getStringArray(R.array.array_standby_time);
		setStrArray = this.getResources().getStringArray(
				R.array.array_stream_cat_display_setting_new);
		setTipsStrArray = this.getResources().getStringArray(
				R.array.array_stream_cat_display_setting_stream_tips_new);
		lanStrArray = this.getResources().getStringArray(R.array.array_display_language);

		// The connection index that every StreamCatUtil call on this screen uses; it is also
		// copied to the base field mIndex.
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		mIndex = connectIndex;

		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		deviceType = getIntent().getStringExtra("deviceType");

		jsonData = StreamBean.getStreamData();

		// Any missing key becomes -1, which later hides rows. If jsonData is null, the field
		// defaults stay, such as 15 for the standby time and 0 for ringAndLCD.
		if (null != jsonData) {
			mBellLightSwitch = jsonData.containsKey("bBellLight") ?
					jsonData.getInteger("bBellLight") : -1;
			mSuspendTime = jsonData.containsKey("nLCDShowTime") ?
					jsonData.getInteger("nLCDShowTime") : -1;
			ringAndLCD = jsonData.containsKey("nRingAndLCD") ?
					jsonData.getInteger("nRingAndLCD") : -1;
			language = jsonData.containsKey("nLanguage") ? jsonData.getInteger("nLanguage") : -1;
			mWdr = jsonData.containsKey("bEnableWdr") ? jsonData.getInteger("bEnableWdr") : -1;
		}

		// Must run before getSettingList, because selectIndex decides whether the standby row is
		// kept.
		selectIndex = getIndexByTime(mSuspendTime);
//		准备设置列表信息
		getSettingList();
		// Shows the waiting dialog; setData, called from initUi, dismisses it.
		this.createDialog("", true);
	}

	/**
	 * 初始化设置页面相关UI
	 * 包括设置项内容
	 */
	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = this.getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);
		setData();
	}
//通过items初始化设置列表内容
	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();

		if (setStrArray != null && setStrArray.length != 0) {
			for (int i = 0; i < setStrArray.length; i++) {
				Setting setting = null;
				if (i == 0) {//第一项为开关,置灰显示
					setting = new Setting(i, setStrArray[i], "", 1, false, 0, "", -1);
					setting.setShowGray(true);
				} else {
					setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
				}
				// setTipsStrArray must have at least as many entries as setStrArray, or this
				// throws.
				setting.setStringTips(setTipsStrArray[i]);
				settingList.add(setting);
			}
//待机时间参数无效时不显示待机时间设置项
			if (selectIndex == -1) {
				// Removes the standby row first. Removing index 0 first would shift the standby
				// row to index 0, and this call would then remove the wrong row.
				settingList.remove(1);
			}
//未返回该参数时不显示响铃与锁屏设置项
			if (ringAndLCD == -1) {
				settingList.remove(0);
			}
		}

	}

//	点击设置项时
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The position is resolved through settingList, while the switch below uses each
				// Setting's own index. Clicks therefore still match after rows have been removed.
				Setting tempSetting = settingList.get(position);

				switch (tempSetting.getIndex()) {
					case 0://响铃与锁屏
						AnalysisUtil.analysisClickEvent(JVStreamDisplaySettingActivity.this,
								"catRingAndLCD", "catRingAndLCD");
						createDialog("", true);
						// Sends the toggled value as a boolean; ringAndLCD itself changes only
						// when onHandler case 0 reports success.
						StreamCatUtil.setRingLCD(connectIndex, (ringAndLCD + 1) % 2 == 1);
						break;
					case 1://待机时间
						AnalysisUtil.analysisClickEvent(JVStreamDisplaySettingActivity.this,
								"CatWaitTime", "CatWaitTime");
						timeDialog(settingList.get(position).getName());
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

//	数据重置，从数据中心获取并刷新
	private void setData() {
		for (int i = 0; i < settingList.size(); i++) {
			// Rows are matched by their stored index, not by their position in the list.
			switch (settingList.get(i).getIndex()) {
				case 0:// 响铃与锁屏
					Setting setting = settingList.get(i);
					setting.setSwitchState(1 == ringAndLCD);
					break;
				case 1:// 待机时间
					// This row exists only when mSuspendTime mapped to a valid index, so the array
					// lookup stays in range.
					settingList.get(i).setStringValue(timeArray[getIndexByTime(mSuspendTime)]);
					break;
				default:
					break;
			}
		}
		settingAdapter.setData(settingList);
		settingAdapter.notifyDataSetChanged();

		// Also closes the waiting dialog opened before a command or at start-up.
		dismissDialog();
	}

	@Override
	protected void saveSettings() {

	}

	private void analyzeParams(JSONObject params) {
	}

	@Override
	protected void freeMe() {
	}

	protected void doWhenHome() {
		backMethod();
	}

	private void backMethod() {
		JVStreamDisplaySettingActivity.this.finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	//待机设置时间选择框，滑动选择
	public void timeDialog(String title) {
		// Preselects the row that matches the current standby time.
		selectIndex = getIndexByTime(mSuspendTime);

		OptionsPickerView pvOptions = new OptionsPickerBuilder(this,
				new OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
//						根据选择后的位置获取时间并下发设置
						selectIndex = options1;

						createDialog("", true);
						mSuspendTimeTemp = getTimeByIndex(selectIndex);
						// Only the temp value is sent; mSuspendTime is updated later by onHandler
						// case 1.
						StreamCatUtil.setSuspendTime(connectIndex, mSuspendTimeTemp);
					}
				}).setCancelText(getResources().getString(R.string.cancel))
				.setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("").setContentTextSize(20)
				.setSelectOptions(selectIndex)//默认选中项
				.setCancelColor(getResources().getColor(R.color.pickview_text_color))
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color))
				.isRestoreItem(true)//切换时是否还原，设置默认选中第一项
				.isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
				.setLineSpacingMultiplier(1.8f)
				.build();
		// The picker has a single column filled from timeArray.
		pvOptions.setPicker(Arrays.asList(timeArray));

		pvOptions.show();
	}

	/**
	 * 根据时间，获取滑动选择器对应的坐标
	 * @param time => 时间
	 */
	public int getIndexByTime(int time) {
		// -1 marks an unknown standby time; getSettingList then hides the row.
		if (time == -1){
			return -1;
		}else{
			// -2 maps to the last row and 15 maps to row 0; other times divide by 60, so 120 gives
			// row 2 and 30 gives row 0. Too large a result is clamped: 600 with a five-entry array
			// gives 10, which becomes 4.
			int index = -2 == time ?
					timeArray.length - 1 : (15 == time ?
							0 : time / 60);
			index = index >= timeArray.length ? timeArray.length - 1 : index;
			return index;
		}
	}

	/**
	 * 根据滑动选择器的坐标，获取对应的时间
	 * @param index => 选择器坐标
	 */
	public int getTimeByIndex(int index) {
		// Inverse of getIndexByTime: the last row gives -2, row 0 gives 15 and any other row gives
		// row × 60, so row 2 gives 120.
		return
				timeArray.length - 1 == index ?
				-2 : (index == 0 ? 15 : index * 60);

	}

	@SuppressWarnings("deprecation")
	public void languageDialog(String title) {
		// Reset to the current language on each opening, so a pick left by a cancelled dialog is
		// dropped.
		languageTemp = language;
		// The dialog and its list are built only once and then reused on later calls.
		if (null == lanDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_listview,
					null);

			lanListView = (ListView) layout.findViewById(R.id.dialog_listview);
			lanAdapter = new TimeZoneAdapter(this);
			lanAdapter.setData(lanStrArray);
			lanListView.setAdapter(lanAdapter);
			lanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only records and highlights the pick; nothing is sent until Sure is pressed.
					languageTemp = position;
					lanAdapter.setSelected(languageTemp);
					lanAdapter.notifyDataSetChanged();
				}

			});

			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setPositiveButton(getResources().getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							JVStreamDisplaySettingActivity.this.createDialog("", true);
							// Shows the waiting dialog, then sends the picked language for
							// connectIndex.
							StreamCatUtil.setLanguage(connectIndex, languageTemp);
							lanDialog.dismiss();
						}
					});

			builder.setTitle(title);
			builder.setContentView(layout);
			lanDialog = builder.create();
		}
		// Restores the highlight and scroll position to languageTemp each time the reused dialog
		// opens.
		lanAdapter.setSelected(languageTemp);
		lanListView.setSelection(languageTemp);
		lanAdapter.notifyDataSetChanged();
		lanDialog.show();
	}
}
