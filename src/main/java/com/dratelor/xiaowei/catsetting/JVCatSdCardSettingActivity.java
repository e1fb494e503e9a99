/*
 * Shows a device's SD card as a two-row list: row 0 opens a used/free space dialog, and row 1 lets
 * the user pick a record time. initSettings builds the rows, shows a loading dialog and asks the
 * device for its SD card state. The reply comes through onNotify, is posted to handler and parsed
 * in onHandler, and setData fills storageInfo and the row-1 value before closing the loading
 * dialog. Confirming a new record time sends it and asks for the state again, so the list
 * refreshes the same way. A lost connection closes the screen with result 4613 for the caller.
 */
package com.dratelor.xiaowei.catsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.devsetting.Setting;
import com.dratelor.xiaowei.devsetting.SettingAdapter;
import com.dratelor.xiaowei.devsetting.TimeZoneAdapter;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class JVCatSdCardSettingActivity extends BaseActivity {

	private final String TAG = this.getClass().getName();

	private TopBarLayout mTopBarView;

	private ListView setLV;

	/**
	 * Row titles; each row also takes the imgId entry at its position, so this array must have no
	 * more entries than imgId.
	 */
	private String[] setStrArray;
	/**
	 * Labels for the record-time choices; a list index maps to a time by getTimeByIndex and back
	 * by getIndexByTime.
	 */
	private String[] recordTimeArray;
	private String[] storageResolutionArray;

	private SettingAdapter settingAdapter;

	private String devFullNo;
	private String title;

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

	/**
	 * Text for the space dialog, built by setData; it stays empty until the first SD card reply,
	 * so opening row 0 earlier shows an empty message.
	 */
	private String storageInfo = "";

	private CustomDialog recordTimeDialog = null;
	private ListView recordTimeListView = null;
	private TimeZoneAdapter recordTimeAdapter = null;
	/**
	 * Committed choice in recordTimeArray, set from the device reply and on confirm;
	 * recordTemSelectIndex holds the pending tap until the positive button copies it here.
	 */
	private int recordSelectIndex;
	private int recordTemSelectIndex = -1;

	private CustomDialog storageResolutionDialog = null;
	private ListView storageResListView = null;
	private TimeZoneAdapter storageResAdapter = null;
	/**
	 * Written directly on each tap, so a cancelled resolution dialog still reopens with the last
	 * tapped index selected.
	 */
	private int storageResSelectIndex;

	private int[] imgId = { R.drawable.icon_set_restart,
			R.drawable.icon_set_editdev, };

	/**
	 * Channel index from the caller, 0 if the extra is missing; every PlayUtil request on this
	 * screen is addressed with it.
	 */
	private int connectIndex = 0;
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Positions match settingList, which follows setStrArray order; each try keeps a
			// failing analytics call or dialog from crashing the click.
			switch (position) {
			case 0:
				try {
					AnalysisUtil.analysisClickEvent(
							JVCatSdCardSettingActivity.this, "CatSdCardInfo",
							"CatSdCardInfo");
					catSdCardInfoDialog(settingList.get(position).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					AnalysisUtil.analysisClickEvent(
							JVCatSdCardSettingActivity.this, "CatRecordTime",
							"CatRecordTime");
					recordTimeDialog(settingList.get(position).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 4624:
			backMethod();
			break;
		// connection state changed
		case 161:
			boolean result = PlayCallBack.connectChangeCallBack(this, arg2,
					obj, null);
			// When the callback reports the connection is unusable, result 4613 tells the parent
			// screen to close as well.
			if (!result) {
				setResult(4613);
				finish();
			}
			break;
		// text data from the device
		case 165:

			Log.e(TAG, "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2
					+ ", " + obj);

			// Only arg2 81 carries the JSON reply; other text kinds fall through untouched.
			switch (arg2) {
			case 81:
				String allStr = obj.toString();

				MyLog.e("LOOOG_CAT", getLocalClassName() + "--" + "onHandler:"
						+ obj);

				try {
					JSONObject dataObj = new JSONObject(allStr);

					switch (dataObj.getInt("flag")) {
					// SD card state
					case 7:
						String sdcardJSON = dataObj.getString("msg");
						// An empty msg gives no card data: the loading dialog is closed and
						// devNoSDCardDialog is shown instead of updating the list.
						if (TextUtils.isEmpty(sdcardJSON)) {
							dismissDialog();
							devNoSDCardDialog();
							break;
						}
						// genMsgMap turns msg into key/value pairs; setData reads nTotalSize,
						// nUsedSize and nRecordTime from them.
						HashMap<String, String> sdCardMap = PlayUtil
								.genMsgMap(sdcardJSON);
						setData(sdCardMap);

						break;
					}
				} catch (Exception e) {
					MyLog.e("LOOOG_CAT", getLocalClassName() + "--" + "文本："
							+ e.toString());
					e.printStackTrace();
					dismissDialog();
				}

				break;
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Notifications are turned into messages so onHandler processes them through handler one
		// at a time, in arrival order.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		recordTimeArray = getResources().getStringArray(
				R.array.array_cat_record_time_info);
		storageResolutionArray = getResources().getStringArray(
				R.array.array_stream);
		setStrArray = getResources().getStringArray(R.array.array_cat_sdcard_info);
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		// getSettingList reads setStrArray, so the arrays above must be loaded first.
		getSettingList();

		// The loading dialog stays up until setData or an error path in onHandler dismisses it
		// after the request below is answered.
		createDialog("", true);

		PlayUtil.requestSDCardState(connectIndex);

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, false);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);
	}

	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}

		// Clearing first keeps rows from doubling if the list is rebuilt.
		settingList.clear();

		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}

		for (int i = 0; i < setStrArray.length; i++) {
			// Every row starts with kind 2; setData switches row 1 to kind 0 once it has a value
			// to show.
			Setting setting = new Setting(i, setStrArray[i], "",
					2, false, 0, "", imgId[i]);
			settingList.add(setting);
		}
	}

	private void setData(HashMap<String, String> sdCardMap) {
		if (settingList != null && settingList.size() != 0) {
			for (int i = 0; i < settingList.size(); i++) {
				if (i == 0) // 空间信息
				{
					DecimalFormat fnum2 = new DecimalFormat("##0.00");

					// Sizes are divided by 1024.0 and printed with two decimals: nTotalSize 3072
					// and nUsedSize 1024 give used 1.00 and free 2.00, each followed by the
					// sdcard_unit text. parseInt throws on a missing key, which the caller's catch
					// handles.
					float total = (float) (Integer.parseInt(sdCardMap
							.get("nTotalSize")) / 1024.0);
					float used = (float) (Integer.parseInt(sdCardMap
							.get("nUsedSize")) / 1024.0);
					storageInfo = getResources().getString(R.string.cat_sdcard_used)
							+ "  "
							+ fnum2.format(used)
							+ getResources().getString(R.string.sdcard_unit)
							+ "\n"
							+ getResources().getString(R.string.cat_sdcard_content)
							+ "  "
							+ fnum2.format(total - used)
							+ getResources().getString(R.string.sdcard_unit);
				} else if (1 == i) // 录像策略
				{
					settingList.get(i).setKind(0);

					// nRecordTime goes through getIndexByTime: a reply of 15 gives index 2, which
					// must fall inside recordTimeArray.
					int timeIndex = Integer.parseInt(sdCardMap.get("nRecordTime"));
					recordSelectIndex = getIndexByTime(timeIndex);
					
					settingList.get(i).setStringValue(
							recordTimeArray[recordSelectIndex]);
				}

			}
		}

		// Resetting the adapter on the list view makes the new values appear; the loading dialog
		// from initSettings or the confirm button is then closed.
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);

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
	 * The dialog and its list are built once and reused; later calls only resync the selection and
	 * show it.
	 */
	public void recordTimeDialog(String title) {
		if (null == recordTimeDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);

			LinearLayout setTimeLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_listview, null);
			recordTimeListView = (ListView) setTimeLayout
					.findViewById(R.id.dialog_listview);

			recordTimeAdapter = new TimeZoneAdapter(this);
			recordTimeAdapter.setData(recordTimeArray);
			recordTimeListView.setAdapter(recordTimeAdapter);
			recordTimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					recordTemSelectIndex = position;
					recordTimeAdapter.setSelected(recordTemSelectIndex);
					recordTimeAdapter.notifyDataSetChanged();
				}
			});

			// 取消按钮
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			// 确定按钮
			builder.setPositiveButton(getResources().getString(R.string.sure),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The pending choice becomes the committed one before sending, and
							// getTimeByIndex(2) sends 15. The follow-up state request returns the
							// device's value, and setData then updates row 1 and closes the
							// loading dialog opened here.
							recordSelectIndex = recordTemSelectIndex;
							createDialog("", true);

							recordTimeAdapter.setSelected(recordSelectIndex);
							recordTimeListView.setSelection(
									recordSelectIndex);
							recordTimeAdapter.notifyDataSetChanged();
							PlayUtil.setCatRecordTime(connectIndex, getTimeByIndex(recordSelectIndex));
							PlayUtil.requestSDCardState(connectIndex);
							recordTimeDialog.dismiss();
						}
					});

			builder.setTitle(title);
			builder.setContentView(setTimeLayout);
			recordTimeDialog = builder.create();
		}

		// start from the current record time so confirming without a new choice keeps it
		recordTemSelectIndex = recordSelectIndex;
		recordTimeAdapter.setSelected(recordSelectIndex);
		recordTimeListView.setSelection(recordSelectIndex);
		recordTimeAdapter.notifyDataSetChanged();
		recordTimeDialog.show();

	}

	/**
	 * Same build-once pattern as recordTimeDialog, but the selected index is sent to the device as
	 * is rather than converted to a time.
	 */
	public void storageResolutionDialog(String title) {
		if (null == storageResolutionDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);

			LinearLayout setTimeLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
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

			// 取消按钮
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			// 确定按钮
			builder.setPositiveButton(getResources().getString(R.string.sure),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							createDialog("", true);

							storageResAdapter
									.setSelected(storageResSelectIndex);
							storageResListView
									.setSelection(storageResSelectIndex);
							storageResAdapter.notifyDataSetChanged();
							PlayUtil.setCatStorageResolution(connectIndex,
									storageResSelectIndex);

							PlayUtil.requestSDCardState(connectIndex);
							storageResolutionDialog.dismiss();
						}
					});

			builder.setTitle(title);
			builder.setContentView(setTimeLayout);
			storageResolutionDialog = builder.create();
		}

		storageResAdapter.setSelected(storageResSelectIndex);
		storageResListView.setSelection(storageResSelectIndex);
		storageResAdapter.notifyDataSetChanged();
		storageResolutionDialog.show();

	}

	/**
	 * Built fresh on each call, so it shows the storageInfo current at that moment; any loading
	 * dialog is dismissed first so the two do not stack.
	 */
	public void catSdCardInfoDialog(String title) {

		dismissDialog();

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(storageInfo);
		builder.setNegativeButton(R.string.i_know,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	/**
	 * Inverse of getTimeByIndex for multiples of 5: 5 gives 0, 10 gives 1, 30 gives 5; integer
	 * division drops any remainder, so 12 also gives 1.
	 */
	public int getIndexByTime(int time) {
		return time/5-1;
	}
	
	/**
	 * Index 0 gives 5 and index 3 gives 20.
	 */
	public int getTimeByIndex(int index) {
		return (index+1)*5;
	}

}
