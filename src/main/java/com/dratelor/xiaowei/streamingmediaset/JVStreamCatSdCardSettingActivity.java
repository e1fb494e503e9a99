/*
 * Shows and edits the storage-card settings of a streaming device connection: storage info, record
 * segment length, storage resolution, overwrite-when-full and card format. initSettings copies the
 * cached stream JSON from StreamBean into int fields, getSettingList builds the rows and drops any
 * whose key was absent, and setData writes the current values into those rows. Row taps open
 * dialogs or send commands through PlayUtil. Device replies reach onNotify, are posted to the
 * handler and then to analyzeParams. That method copies a pending dialog choice into the fields
 * and jsonData only when the reply reports success, then refreshes the list.
 */
package com.dratelor.xiaowei.streamingmediaset;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

/*****************
 * 流媒体 CAT SD卡配置
 * 
 * ****************/
public class JVStreamCatSdCardSettingActivity extends StreamBaseActivity {
	private final String TAG = getClass().getName();

	// 标题
	private TopBarLayout mTopBarView;
	/**
	 * Top-bar listener; only the left (back) button does anything, and it closes the screen.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			default:
				break;
			}
		}
	};
	private String title;

	private ListView setLV;
	private SettingAdapter settingAdapter;
	/**
	 * Rows currently shown. Absent rows are removed, so list positions can differ from each row's
	 * Setting index; lookups therefore use getIndex(), not position.
	 */
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	// sd卡的设置项及属性
	private JSONObject jsonData;
	/**
	 * Row labels; entry i becomes the Setting index of row i, so index 4 is always the format row.
	 */
	private String[] setStrArray;
	/**
	 * Indexed by nRecordTime, so its order must match the index-to-time mapping in getTimeByIndex.
	 */
	private String[] recordTimeArray;// 录像分片时长
	private String[] storageResolutionArray;// 存储分辨率

	private String devFullNo;
	/**
	 * Connection index from the Intent, passed to every PlayUtil request.
	 */
	private int connectIndex; // 连接序列号
	private int nStorageResolution;// 存储分辨率
	/**
	 * Both sizes become -1 in initSettings when the cached JSON lacks them, which marks the
	 * storage info as not yet fetched.
	 */
	private int nUsedSize = 0;// 已使用的存储大小
	private int nTotalSize = 0;// 存储总大小
	/**
	 * -1 when the device data has no bSupportStorageFormat key, which hides the format row.
	 */
	private int nFormatSupport;// 是否支持存储器格式化

	private String storageInfo = "";
	/**
	 * Holds a list index, not the device value: a stored nRecordTime of 15 becomes (15 / 5) - 1 =
	 * 2, and -1 when the key is absent.
	 */
	private int nRecordTime;// 录像分片时长
	/**
	 * 0 or 1 from the device, or -1 when absent; the switch row is checked only when it equals 1.
	 */
	private int bAutoSwitch;// 存储满后是否覆盖

	private CustomDialog recordTimeDialog = null;
	private ListView recordTimeListView = null;
	private TimeZoneAdapter recordTimeAdapter = null;
	/**
	 * Choice pending in the record-time dialog; it is copied into nRecordTime only after a
	 * successful reply.
	 */
	private int recordTemSelectIndex = -1;

	/**
	 * Two decimals with at least one integer digit, e.g. 0.5 formats as "0.50".
	 */
	DecimalFormat fnum2 = new DecimalFormat("##0.00");

	private CustomDialog storageResolutionDialog = null;
	private ListView storageResListView = null;
	private TimeZoneAdapter storageResAdapter = null;
	/**
	 * Pending resolution choice, copied into nStorageResolution only after a successful reply.
	 */
	private int storageResSelectIndex;

	/**
	 * Icons by Setting index; with five entries, setStrArray may hold no more than five labels.
	 */
	private int[] imgId = { R.drawable.icon_set_restart,
			R.drawable.icon_set_editdev, R.drawable.icon_set_editdev,
			R.drawable.icon_set_editdev, R.drawable.icon_set_editdev, };

	@Override
	public void onNotify(int sender, int which, int param, Object objEvent) {
		// Forwards the event through the handler so that onHandler runs on the handler's thread
		// rather than the caller's.
		handler.sendMessage(handler.obtainMessage(sender, which, param,
				objEvent));
	}

	@Override
	protected void freeMe() {
	}

	@Override
	public void onHandler(int sender, int which, int param, Object objEvent) {
		switch (sender) {
		/** 连接状态变化 */
		case 161:
			// A false result from the connection-change callback closes this screen.
			if (!PlayCallBack.connectChangeCallBack(this, param, objEvent, null)) {
				finish();
			}
			break;
		/* 获取配置返回数据 */
		case 165:
			Log.i(TAG, "CALL_TEXT_DATA: " + sender + ", " + which + ", "
					+ param + ", " + objEvent);
			switch (param) {
			default:
				break;
			}
			break;
		// 流媒体 JSON 数据
		case 214:
			// Parse failure ends the screen, because the settings cannot be shown without valid
			// data.
			try {
				JSONObject json = JSONObject.parseObject(objEvent.toString());
				analyzeParams(json);
			} catch (JSONException je) {
				dismissDialog();
				this.finish();
				MyLog.e("LOOOG_STREAM_CAT",
						getLocalClassName() + "--" + "onHandler" + ":"
								+ je.toString());
				je.printStackTrace();
			}
			break;
		// This event simply closes the screen.
		case 4624:
			backMethod();
			break;
		default:
			break;
		}
		// The base class sees every event, including those handled above.
		super.onHandler(sender, which, param, objEvent);
	}

	/**
	 * 流媒体  解析 返回数据
	 */
	private void analyzeParams(JSONObject json) {
		Log.e("LOOOG_STREAM_CAT",
				getLocalClassName() + "--" + "回调: " + json);
		int nCmd = json.getInteger("nCmd");
		int nPacketType = json.getInteger("nPacketType");
		int result = json.getInteger("result");
		json.getString("mParam");
		String reason = json.getString("reason");
		switch (nCmd) {
		case 2:
			/** 获取_流媒体数据  转圈结束 */
			dismissDialog();
			JSONObject data = JSONObject.parseObject(json.getString("data"));
			StreamBean.setStreamData(data);
			// falls through
		case 1:
			// Re-reads the data into jsonData and caches it. initSettings then reads it back from
			// StreamBean, rebuilding both the fields and the row list before setData shows the
			// values.
			jsonData = JSON.parseObject(json.getString("data"));
			StreamBean.setStreamData(jsonData);
			initSettings();
			setData();
			break;
		// Replies to set commands: nPacketType picks which setting was changed, and result 0 means
		// the device refused, with reason shown in a toast.
		case 6:// 修改配置后刷新
			switch (nPacketType) {
			case 2:
				if (result == 0) {
					ToastUtil.show(this,
							getString(R.string.stream_set_error, reason));
				} else {
					// Commits the pending dialog choice only now that the device has accepted it.
					nStorageResolution = storageResSelectIndex;
					jsonData.put("nStorageResolution", nStorageResolution);
				}
				dismissDialog();
				break;
			case 3:
				if (result == 0) {
					ToastUtil.show(this,
							getString(R.string.stream_set_error, reason));
				} else {
					nRecordTime = recordTemSelectIndex;
					// jsonData keeps the device value, not the index: index 2 is stored as (2 + 1)
					// * 5 = 15.
					jsonData.put("nRecordTime", getTimeByIndex(nRecordTime));
				}
				dismissDialog();
				break;
			case 4:
				if (result == 0) {
					ToastUtil.show(this,
							getString(R.string.stream_set_error, reason));
				} else {
					// Flips 0 to 1 and 1 to 0, matching the toggled value that the tap sent.
					bAutoSwitch = (bAutoSwitch + 1) % 2;
					jsonData.put("bAutoSwitch", bAutoSwitch);
				}
				break;
			// 格式化CAT的SD卡回调
			case 5:
				if (result == 0) {
					ToastUtil.show(this,
							getString(R.string.stream_set_error, reason));
				} else {
					ToastUtil.show(this, getString(R.string.sdcard_format_success));
					// 格式化成功以后，刷新SD卡目录
					PlayUtil.getStreamCatDataAll(connectIndex);
				}
				break;
			default:
				break;
			}
			// Whatever the outcome, the cache is updated and the rows are redrawn, so a failed
			// change shows the old value again.
			StreamBean.setStreamData(jsonData);
			setData();
			break;
		case 19:
			switch (nPacketType) {
			case 5:
				// Storage info reply, answering the request sent from the info row when the sizes
				// were unknown.
				JSONObject info = JSONObject.parseObject(json
						.getString("data"));
				// Missing keys default to 0 here, unlike the -1 used in initSettings, so the info
				// dialog can always show numbers.
				nTotalSize = info.containsKey("nTotalSize") ? info
						.getInteger("nTotalSize") : 0;
				nUsedSize = info.containsKey("nUsedSize") ? info
						.getInteger("nUsedSize") : 0;
				setSDInfo();
				// Row 0 is the info row, which is never removed, so its name is a valid title.
				catSdCardInfoDialog(settingList.get(0).getName());
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initSettings() {
		// Loads the labels before building the rows; setData and the dialogs index into these
		// arrays.
		recordTimeArray = getResources().getStringArray(
				R.array.array_cat_record_time_info);
		storageResolutionArray = getResources().getStringArray(
				R.array.array_stream);
		setStrArray = getResources().getStringArray(
				R.array.array_cat_sdcard_info_stream);

		Intent intent = getIntent();
		connectIndex = intent.getIntExtra("connectIndex", 0);
		// The inherited mIndex is kept equal to connectIndex.
		mIndex = connectIndex;
		title = intent.getStringExtra("title");
		devFullNo = intent.getStringExtra("devFullNo");

		try {
			jsonData = StreamBean.getStreamData();
			MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--" + "jsonData"
					+ ":" + jsonData);
			// Each missing key becomes -1, and getSettingList uses that to hide the matching row.
			nTotalSize = jsonData.containsKey("nTotalSize") ? jsonData
					.getInteger("nTotalSize") : -1;
			nUsedSize = jsonData.containsKey("nUsedSize") ? jsonData
					.getInteger("nUsedSize") : -1;
			nStorageResolution = jsonData.containsKey("nStorageResolution") ? jsonData
					.getInteger("nStorageResolution") : -1;
			// 根据录像的时长找到 record时间
			nRecordTime = jsonData.containsKey("nRecordTime") ? (jsonData
					.getInteger("nRecordTime") / 5) - 1 : -1;
			bAutoSwitch = jsonData.containsKey("bAutoSwitch") ? jsonData
					.getInteger("bAutoSwitch") : -1;
			// The device key bSupportStorageFormat fills nFormatSupport.
			nFormatSupport = jsonData.containsKey("bSupportStorageFormat") ? jsonData
					.getInteger("bSupportStorageFormat") : -1;

		} catch (Exception e) {
			// Any read failure, such as no cached data, closes the screen.
			dismissDialog();
			this.finish();
			MyLog.e("LOOOG_STREAM_CAT",
					getLocalClassName() + "--" + "error :" + e.toString());
			e.printStackTrace();
		}

		// Must run after the fields are set, because row removal depends on their -1 values.
		getSettingList();
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = this.getTopBarView();
		// 标题
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);

		// The adapter shares settingList, so changes to the rows show after notifyDataSetChanged.
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, false);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);

		// Fills the rows once the adapter exists; setData needs settingAdapter to be non-null.
		setData();
	}

	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		// Clearing first keeps repeated calls from initSettings from duplicating rows.
		settingList.clear();

		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}

		for (int i = 0; i < setStrArray.length; i++) {
			Setting setting;
			// Rows 0 and 4 get type 2, row 3 gets type 1 and the rest get 0; these values go to
			// the Setting constructor, which the adapter reads.
			if (i == 0 || i == 4) {
				setting = new Setting(i, setStrArray[i], "", 2, false, 0, "",
						imgId[i]);
			} else if (i == 3) {
				setting = new Setting(i, setStrArray[i], "", 1, false, 0, "",
						imgId[i]);
			} else {
				setting = new Setting(i, setStrArray[i], "", 0, false, 0, "",
						imgId[i]);
			}
			settingList.add(setting);
		}

		// 如果不支持格式化，去除格式化选项
		if (nFormatSupport == -1) {
			// Removal runs from the highest index down, so each remove(int) still hits the
			// intended row. Removing row 1 first would shift the others, and this step also
			// assumes all five rows were built.
			settingList.remove(4);
		}

		if (bAutoSwitch == -1) {
			settingList.remove(3);
		}

		if (nStorageResolution == -1) {
			settingList.remove(2);
		}

		if (nRecordTime == -1) {
			settingList.remove(1);
		}
	}

	private void setData() {
		// The storage text is rebuilt only when both sizes are known.
		if (nTotalSize != -1 && nUsedSize != -1) {
			setSDInfo();
		}
		for (int i = 0; i < settingList.size(); i++) {
			// Matches on the Setting index, so the right value is used even after rows are
			// removed.
			switch (settingList.get(i).getIndex()) {
			case 1:
				// A row is present only when its value was not -1, so the value can serve as the
				// array index.
				settingList.get(i).setStringValue(recordTimeArray[nRecordTime]);
				break;
			case 2:
				settingList.get(i).setStringValue(
						storageResolutionArray[nStorageResolution]);
				break;
			case 3:
				settingList.get(i).setSwitchState(bAutoSwitch == 1);
				break;
			default:
				break;
			}
		}

		settingAdapter.setData(settingList);
		settingAdapter.notifyDataSetChanged();

		// Closes the progress dialog that a tap or request may have opened.
		dismissDialog();
	}

	/**
	 * 设置 sd 卡剩余
	 */
	private void setSDInfo() {
		// Sizes are divided by 1024 and shown with two decimals: used 2048 and total 8192 give
		// "2.00" used and "6.00" remaining, followed by the unit string.
		storageInfo = getResources().getString(R.string.cat_sdcard_used)
				+ "  "
				+ fnum2.format((nUsedSize / 1024.0f))
				+ getResources().getString(R.string.sdcard_unit) + "\n"
				+ getResources().getString(R.string.cat_sdcard_content)
				+ "  "
				+ fnum2.format(((nTotalSize - nUsedSize) / 1024.0f))
				+ getResources().getString(R.string.sdcard_unit);
	}

	/** 点击事件 **/
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				switch (settingList.get(position).getIndex()) {
				// 存储信息
				case 0:
					// Shows progress first; catSdCardInfoDialog closes it, or the storage reply
					// handled in analyzeParams leads to that dialog.
					createDialog("", true);
					AnalysisUtil.analysisClickEvent(
							JVStreamCatSdCardSettingActivity.this,
							"StreamCatSdCardInfo", "StreamCatSdCardInfo");
					// 说明已经返回数据了
					if (nTotalSize != -1 && nUsedSize != -1) {
						// Sizes are already known, so no request is needed.
						catSdCardInfoDialog(settingList.get(position).getName());
					} else {
						// Asks the device for the sizes; the reply arrives as command 19, packet
						// 5.
						PlayUtil.getStreamCatStorage(connectIndex);
					}
					break;
				// 录像时长
				case 1:
					AnalysisUtil.analysisClickEvent(
							JVStreamCatSdCardSettingActivity.this,
							"StreamCatRecordTime", "StreamCatRecordTime");
					recordTimeDialog(settingList.get(position).getName());
					break;
				// 视频分辨率
				case 2:
					AnalysisUtil.analysisClickEvent(
							JVStreamCatSdCardSettingActivity.this,
							"StreamCatResolution", "StreamCatResolution");
					storageResolutionDialog(settingList.get(position).getName());
					break;
				// 存满是否覆盖
				case 3:
					AnalysisUtil.analysisClickEvent(
							JVStreamCatSdCardSettingActivity.this,
							"StreamCatAutoSwitch", "StreamCatAutoSwitch");
					// Sends the toggled value without changing bAutoSwitch; the field flips only
					// when the success reply arrives.
					PlayUtil.setStreamSDAutoSwitch(connectIndex, String.format(
							"bAutoSwitch=%d;", (bAutoSwitch + 1) % 2));
					break;
				// SD卡格式化
				case 4:
					// Label 4 is the format row's name, used as the dialog title.
					catSdCardFormatDialog(setStrArray[4]);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void saveSettings() {

	}

	private void backMethod() {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}


	// 根据录像时常得到 index
	public int getIndexByTime(int time) {
		// Inverse of getTimeByIndex for multiples of 5: time 15 gives index 2, and index 2 gives
		// back 15.
		return (time / 5) - 1;
	}
	// 根据 index 得到时长
	public int getTimeByIndex(int index) {
		return (index + 1) * 5;
	}
	/**
	 * 录像时长对话框
	 */
	public void recordTimeDialog(String title) {
		// Each opening starts from the current value, dropping any earlier unconfirmed choice.
		recordTemSelectIndex = nRecordTime;
		// The dialog and its list are built once and reused on later openings.
		if (recordTimeDialog == null) {
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);

			LinearLayout setTimeLayout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_listview, null);

			recordTimeListView = (ListView) setTimeLayout
					.findViewById(R.id.dialog_listview);
			recordTimeAdapter = new TimeZoneAdapter(this);

			recordTimeAdapter.setData(recordTimeArray);
			recordTimeListView.setAdapter(recordTimeAdapter);
			recordTimeListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							recordTemSelectIndex = position;
							recordTimeAdapter.setSelected(recordTemSelectIndex);
							recordTimeAdapter.notifyDataSetChanged();
						}
					});

			dialogBuilder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialogBuilder.setPositiveButton(
					getResources().getString(R.string.sure),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A choice equal to the current value sends nothing and leaves the
							// dialog open; otherwise the time for the chosen index is sent, e.g.
							// index 1 sends "nRecordTime=10;".
							if (recordTemSelectIndex != nRecordTime) {
								createDialog("", true);
								recordTimeAdapter.notifyDataSetChanged();
								PlayUtil.setStreamSDRecordTime(connectIndex,
										String.format("nRecordTime=%d;",
												getTimeByIndex(recordTemSelectIndex)));
								recordTimeDialog.dismiss();
							}
						}
					});

			dialogBuilder.setTitle(title);
			dialogBuilder.setContentView(setTimeLayout);
			recordTimeDialog = dialogBuilder.create();
		}

		// Highlights and scrolls to the current value on each opening.
		recordTimeAdapter.setSelected(nRecordTime);
		recordTimeListView.setSelection(nRecordTime);
		recordTimeAdapter.notifyDataSetChanged();

		recordTimeDialog.show();
	}

	/**
	 * 存储分辨率对话框
	 */
	public void storageResolutionDialog(String title) {
		// Resets the pending choice to the current resolution so a cancelled pick is not reused.
		storageResSelectIndex = nStorageResolution;
		if (storageResolutionDialog == null) {
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);

			LinearLayout setTimeLayout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_listview, null);

			storageResListView = (ListView) setTimeLayout
					.findViewById(R.id.dialog_listview);
			storageResAdapter = new TimeZoneAdapter(this);

			storageResAdapter.setData(storageResolutionArray);
			storageResListView.setAdapter(storageResAdapter);
			storageResListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							storageResSelectIndex = position;
							storageResAdapter
									.setSelected(storageResSelectIndex);
							storageResAdapter.notifyDataSetChanged();
						}
					});

			dialogBuilder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialogBuilder.setPositiveButton(
					getResources().getString(R.string.sure),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sends the chosen index directly, e.g. "nStorageResolution=1;"; the
							// field changes only when packet 2 reports success.
							if (storageResSelectIndex != nStorageResolution) {
								createDialog("", true);
								storageResAdapter.notifyDataSetChanged();
								PlayUtil.setStreamSDResolution(connectIndex,
										String.format("nStorageResolution=%d;",
												storageResSelectIndex));
								storageResolutionDialog.dismiss();
							}
						}
					});

			dialogBuilder.setTitle(title);
			dialogBuilder.setContentView(setTimeLayout);
			storageResolutionDialog = dialogBuilder.create();
		}

		storageResAdapter.setSelected(storageResSelectIndex);
		storageResListView.setSelection(storageResSelectIndex);
		storageResAdapter.notifyDataSetChanged();

		storageResolutionDialog.show();
	}

	/**
	 * CAT SD卡相关信息
	 */
	public void catSdCardInfoDialog(String title) {
		// Closes any progress dialog from the info-row tap before showing the sizes held in
		// storageInfo.
		dismissDialog();
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(storageInfo);
		dialogBuilder.setNegativeButton(R.string.i_know,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialogBuilder.create().show();
	}

	/**
	 * CAT 卡格式化提示
	 */
	public void catSdCardFormatDialog(String title) {
		dismissDialog();
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(getString(R.string.sdcard_format_tips));
		dialogBuilder
				.setNegativeButton(R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.sure,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Sends the format command; a successful reply shows a toast and
								// reloads all stream data.
								PlayUtil.setStreamSDFormat(connectIndex);

								dialog.dismiss();
							}
						});
		dialogBuilder.create().show();
	}

}
