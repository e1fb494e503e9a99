/*
 * Shows a device's time settings as a two-row list: the time zone, which is changed in place
 * through a pick-list dialog, and the device time, which opens JVStreamTimeSettingActivity. The
 * current zone is read from the JSON shared through StreamBean. Choosing a new zone sends it
 * through PlayUtil. The reply, code 214, is handled in analyzeParams, which writes the zone back
 * to StreamBean and refreshes the list. Zones and list positions map as index = 12 - timeZone, so
 * a zone of 8 is entry 4 of timeZoneArray.
 */
package com.dratelor.xiaowei.streamingmediaset;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.devsetting.Setting;
import com.dratelor.xiaowei.devsetting.SettingAdapter;
import com.dratelor.xiaowei.devsetting.TimeZoneAdapter;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 日期 时区
 *
 */

public class JVStreamZoneActivity extends StreamBaseActivity {
	private final String TAG = getClass().getName();
	protected int connectIndex = 0;
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			}
		}
	};
	private TopBarLayout mTopBarView;
	private JSONObject jsonData;
	private int timeZone;
	private String title;

	@Override
	public void onHandler(int paramInt1, int paramInt2, final int paramInt3,
			final Object paramObject) {
		switch (paramInt1) {
		// Device reply carrying a JSON string.
		case 214:
			try {
				JSONObject json = JSONObject.parseObject(paramObject.toString());
				analyzeParams(json);
			} catch (Exception je) {
				MyLog.e("LOOOG_STREAM_CAT", je.toString());
				je.printStackTrace();
			}
			break;
		// After closing, it continues into the connection-change case; if that callback returns
		// false, finish is called a second time.
		case 4624:
			this.backMethod();
			// falls through to the connection change handling
		case 161:
			if (!PlayCallBack.connectChangeCallBack(JVStreamZoneActivity.this,
					paramInt3, paramObject, null)) {
				this.finish();
			}
			break;
		}
		super.onHandler(paramInt1, paramInt2, paramInt3, paramObject);
	}

	private void analyzeParams(JSONObject json) {
		Log.e("LOOOG_STREAM_CAT", "--回调: " + json);
		// getInteger returns an Integer that is unboxed here, so each of these keys must be
		// present in the reply.
		int nCmd = json.getInteger("nCmd");
		int packetType = json.getInteger("nPacketType");
		//判断设置成功还是失败
		int resData = json.getInteger("result");
		json.getInteger("nParam").intValue();
		String reason = json.getString("reason");

		switch (nCmd) {
			case 3:
				//设置
				if (packetType == 3) {
					dismissDialog();
					if (resData == 1) {
						// 设置成功
						timeZone = 12 - selectIndex;
						jsonData.put("nTimeZone", timeZone);
						StreamBean.setStreamData(jsonData);
						setData();
					} else {
						// 设置失败
						ToastUtil.show(JVStreamZoneActivity.this, reason);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onNotify(int paramInt1, int paramInt2, int paramInt3,
						 Object paramObject) {
		// Wraps the four callback arguments into a Message and passes it to handler.
		Message msg = handler
				.obtainMessage(paramInt1, paramInt2, paramInt3, paramObject);
		handler.sendMessage(msg);
	}

	protected void initSettings() {
		timeZoneArray = getResources().getStringArray(
				R.array.array_time_zone);
		setStrArray = getResources().getStringArray(
				R.array.array_timezone_setting);

		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		// mIndex is set to the same connection number for the base class.
		mIndex = connectIndex;
		try {
			jsonData = StreamBean.getStreamData();
			if (jsonData.containsKey("nTimeZone")) {
				timeZone = jsonData.getInteger("nTimeZone");
			} else {
				// -1 marks a missing zone; the list mapping then gives index 13.
				timeZone = -1;
			}
		} catch (Exception je) {
			MyLog.e(getLocalClassName(), je.toString());
			je.printStackTrace();
		}
		title = getIntent().getStringExtra("title");
		getSettingList();
	}

	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setData();
		setLV.setOnItemClickListener(mOnItemClickListener);
	}

	private String[] timeZoneArray;
	private String[] setStrArray;
	/**
	 * Holds two icons, so getSettingList can only build rows for indices 0 and 1.
	 */
	private int[] imgId = {R.drawable.icon_set_timezone, R.drawable.icon_set_time1};
	private ListView setLV;
	private SettingAdapter settingAdapter;
	private ListView timeZoneListView = null;
	private TimeZoneAdapter timeZoneAdapter = null;
	private CustomDialog timeZoneDialog = null;
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		Setting setting;
		if (setStrArray != null && setStrArray.length != 0) {

			for (int i = 0; i < setStrArray.length; i++) {
				// The time-zone row gets type 0 and the device-time row gets type 2, both passed
				// to the Setting constructor.
				if (i == 0) {
					setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", imgId[i]);
				} else {
					setting = new Setting(i, setStrArray[i], "", 2, false, 0, "", imgId[i]);
				}
				settingList.add(setting);
			}
		}
	}

	public void setData() {
		if (settingList != null && settingList.size() != 0) {
			// Turns the zone into its label, e.g. zone 8 -> timeZoneArray[4]; this must run after
			// getSettingList has filled the list.
			settingList.get(0).setStringValue(timeZoneArray[12 - timeZone]);
			settingAdapter.setData(settingList);
			settingAdapter.notifyDataSetChanged();
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
								long id) {
			switch (index) {
				case 0: {// 时区
					try {
						AnalysisUtil.analysisClickEvent(JVStreamZoneActivity.this, "IpcSetTimeZone", "IpcSetTimeZone");
						// Opens the zone picker, using the row's label as the dialog title.
						timeZoneDialog(settingList.get(index).getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 1: {// 设置设备时间
					try {
						AnalysisUtil.analysisClickEvent(JVStreamZoneActivity.this, "IpcSetTime", "IpcSetTime");
						Intent intent = new Intent();
						intent.putExtra("connectIndex", connectIndex);
						intent.putExtra("title", settingList.get(index).getName());
						intent.setClass(JVStreamZoneActivity.this, JVStreamTimeSettingActivity.class);
						// Request 4612 is matched in onActivityResult.
						startActivityForResult(intent, 4612);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
			case 4612:
				switch (resultCode) {
					// Result 4613 from the time screen is passed on to this screen's caller, and
					// this screen closes.
					case 4613:
						setResult(4613);
						finish();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	protected void saveSettings() {
	}

	protected void freeMe() {
	}

	private void backMethod() {
		this.finish();
	}

	public void onBackPressed() {
		backMethod();
	}

	private int selectIndex;

	/**
	 * 时区设置
	 *
	 * @param content 时区
	 */
	public void timeZoneDialog(String content) {
		// Starts the pending choice at the current zone, so confirming without a change sends
		// nothing.
		selectIndex = 12 - timeZone;
		// The dialog and its list are built once and reused; later calls only reset the
		// highlighted row.
		if (timeZoneDialog == null) {
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout dateLinearlayout = (LinearLayout) inflater
					.inflate(R.layout.dialog_listview, null);
			timeZoneListView = (ListView) dateLinearlayout
					.findViewById(R.id.dialog_listview);
			timeZoneAdapter = new TimeZoneAdapter(this);
			timeZoneAdapter.setData(timeZoneArray);
			timeZoneListView.setAdapter(timeZoneAdapter);
			timeZoneListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int index, long id) {
							// Tapping a row only records and highlights it; nothing is sent until
							// the positive button is pressed.
							selectIndex = index;
							timeZoneAdapter.setSelected(selectIndex);
							timeZoneAdapter.notifyDataSetChanged();
						}
					});

			dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			dialogBuilder.setPositiveButton((getResources().getString(R.string.sure)),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// When the choice equals the current zone, nothing is sent and the
							// dialog stays open.
							if ((12 - timeZone) != selectIndex) {
								timeZoneAdapter.setSelected(selectIndex);
								timeZoneListView.setSelection(selectIndex);
								timeZoneAdapter.notifyDataSetChanged();
								createDialog("", true);
								// Sends the choice as a zone, e.g. index 4 -> "nTimeZone=8"; the
								// result arrives later as code 214.
								PlayUtil.setStreamCatZone(connectIndex, String.format("nTimeZone=%d", 12 - selectIndex));
								timeZoneDialog.dismiss();
							}
						}
					});
			dialogBuilder.setTitle(content);
			dialogBuilder.setContentView(dateLinearlayout);
			timeZoneDialog = dialogBuilder.create();
		}
		// Re-highlights the stored zone each time, dropping any selection left unconfirmed from an
		// earlier opening.
		timeZoneAdapter.setSelected(12 - timeZone);
		timeZoneListView.setSelection(12 - timeZone);
		timeZoneAdapter.notifyDataSetChanged();
		timeZoneDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
