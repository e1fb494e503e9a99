/*
 * Shows and changes the SD card settings of one device channel. initSettings reads the stream
 * JSON, channel index and title from the launching intent and asks the device for the card state.
 * Device replies come in through onNotify and are handled in onHandler, which parses their JSON to
 * fill either the capacity fields or the record-mode fields. The record mode and the frame
 * interval are picked in list dialogs that are built once. Their confirm buttons send the change
 * through PlayUtil and then request all settings and the card state again, so the replies refresh
 * the screen. Each list keeps a committed index and a temporary index for the choice shown in an
 * open dialog.
 */
package com.dratelor.xiaowei.devsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class JVSdCardActivity extends BaseActivity {

	private final String TAG = getClass().getName();

	/**sdcard顶部栏*/
	private TopBarLayout mTopBarView;

	private EditText sdCardListET, sdCardStateET, sdCardUseET, sdCardRModeET, sdCardChFrameET;

	private ImageView chFrameLineIV;

	private Button formatBtn;

	/**sdcard实体对象*/
	private SdCard sdCard;

	private String title;

	/**设备当前的通道号*/
	protected int connectIndex = 0;

	/**
	 * stateArray is indexed by the card state, and recordArrayStr may lose its last entry in
	 * removeLastIndex. Entries of chFrameArrayStr are parsed as integers when they are sent as an
	 * interval.
	 */
	private String[] stateArray, recordArrayStr,chFrameArrayStr;

	/**
	 * Holds the JSON from the intent at first, then the msg of each flag 80 reply.
	 */
	private String streamJSON;

	private CustomDialog recordModeDialog, formatSdCardDialog,chFrameDialog;

	protected ListView recordLV,chFrameLV;

	protected TimeZoneAdapter recordAdapter,chFrameAdapter;

	/**
	 * The Select indexes are the committed choices and the Temp indexes track taps in an open
	 * dialog. chFrameTime is the interval the device reported, or -1 once a mode is confirmed
	 * without frame support.
	 */
	private int recordModeSelectIndex, recordModeTempIndex, chFrameSelectIndex,chFrameTempIndex,chFrameTime;

	private LinearLayout chFrameLayout;

	/**
	 * setRecordInfo runs on every flag 80 reply, so this flag makes sure recordArrayStr is trimmed
	 * only once.
	 */
	private boolean hasRemovedLastIndex = false;

	/**
	 * Set by setRecordInfo from whether the settings map holds the key bRecChFrameEnable.
	 */
	private boolean supportChFrame = false;

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Wraps the callback arguments unchanged into a message and queues it on handler instead
		// of handling them here.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Message 165 carries text data whose kind is picked by arg2, and message 161 is passed to
		// the connection change callback.
		switch (what) {
		case 165:
			MyLog.i("LOOOG_CAT", "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2 + ", " + obj);
			switch (arg2) {
			case 81:
				try {
					String allStr = obj.toString();
					JSONObject dataObj = new JSONObject(allStr);
					// The reply flag picks what msg holds: 80 goes to setRecordInfo, 7 is parsed
					// into the SdCard object, and 6 triggers a fresh state request.
					switch (dataObj.getInt("flag")) {
					case 6: // 格式化后获取sdcard存储状态
						PlayUtil.requestSDCardState(connectIndex);
						ToastUtil.show(JVSdCardActivity.this, R.string.sdcard_format_success);
						break;
					case 80:
						streamJSON = dataObj.getString("msg");
						setRecordInfo(streamJSON);
						break;
					
					case 7:
						String sdCardJSON = dataObj.getString("msg");
						sdCard = PlayCallBack.sdCardData(sdCardJSON);
						// 判断是否存储sd
						if (1 == sdCard.getnStorage()) {
							setSdCardInfo();
						} else {
							devNoSDCardDialog();
						}
						break;
					}
					// Runs after any parsed flag, including unlisted ones, and clears the progress
					// dialog opened by createDialog before a format or mode change. It is skipped
					// when parsing throws, because the exception jumps straight to the catch.
					dismissDialog();
				} catch (Exception e) {
					// A malformed reply or missing key is only printed, so the fields keep their
					// previous values.
					e.printStackTrace();
				}
				break;
			case 82:
				// arg2 82 asks the device again for all setting data of the channel.
				PlayUtil.requesAllSettingData(connectIndex);
				break;
			default:
				break;
			}
			break;
		case 161:
			// When connectChangeCallBack returns false, the activity hands result 4613 to its
			// caller and closes.
			if (!PlayCallBack.connectChangeCallBack(JVSdCardActivity.this, arg2, obj, null)) {
				setResult(4613);
				finish();
			} 
			break;
		}
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.dev_sdcard_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);
		chFrameLayout = (LinearLayout) findViewById(R.id.ch_frame_layout);
		sdCardListET = (EditText) findViewById(R.id.sdcard_list_edittext);
		sdCardStateET = (EditText) findViewById(R.id.sdcard_state_edittext);
		sdCardUseET = (EditText) findViewById(R.id.sdcard_use_edittext);
		sdCardRModeET = (EditText) findViewById(R.id.sdcard_record_mode_edittext);
		sdCardChFrameET = (EditText) findViewById(R.id.sdcard_ch_frame_edittext);
		chFrameLineIV = (ImageView) findViewById(R.id.ch_frame_line);
		formatBtn = (Button) findViewById(R.id.format_btn);

		// Touching the field opens the record-mode picker. Returning true consumes the event, so
		// the field itself does not react to it.
		sdCardRModeET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				recordModeDialog(getResources().getString(R.string.sdcard_record_mode));
				return true;
			}
		});
		
		sdCardChFrameET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				chFrameDialog(getResources().getString(R.string.sdcard_ch_frame));
				return true;
			}
		});
		// The frame row stays hidden until setRecordInfo finds bRecChFrameEnable equal to 1.
		chFrameLayout.setVisibility(View.GONE);
		chFrameLineIV.setVisibility(View.GONE);
		formatBtn.setOnClickListener(mOnClickListener);
		// Fills the record fields from the intent JSON once the views exist. It needs
		// recordArrayStr and chFrameArrayStr already loaded by initSettings.
		setRecordInfo(streamJSON);
	}

	@Override
	protected void initSettings() {
		recordArrayStr = getResources().getStringArray(R.array.array_record_mode);
		chFrameArrayStr = getResources().getStringArray(R.array.array_ch_frame);
		streamJSON = getIntent().getStringExtra("streamJSON");
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		stateArray = getResources().getStringArray(R.array.array_sdcard_state);
		// The reply with flag 7 then goes to setSdCardInfo, or to the no-card dialog when nStorage
		// is not 1.
		PlayUtil.requestSDCardState(connectIndex);
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	/**
	 * sdcard信息设置
	 */
	private void setSdCardInfo() {
		if (sdCard != null) {
			DecimalFormat fnum2 = new DecimalFormat("##0.00");
			DecimalFormat fnum4 = new DecimalFormat("##0.00");

			// Sizes are divided by 1024 into the sdcard_unit. For example, a total of 30720 and
			// used 7680 show 30.00 and 7.50, with 25.00% used.
			float totalF = (float) (sdCard.getTotalSize() / 1024.0);
			float usedF = (float) (sdCard.getUsedSize() / 1024.0);

			sdCardListET
					.setText(fnum2.format(totalF)
							+ getResources().getString(R.string.sdcard_unit)
							+ getResources().getString(R.string.sdcard));
			// The card state is used directly as the index into stateArray.
			sdCardStateET.setText(stateArray[sdCard.getSdCardState()]);
			sdCardUseET.setText(fnum2.format(usedF)
					+ getResources().getString(R.string.sdcard_unit)
					+ "/"
					+ fnum2.format(totalF)
					+ getResources().getString(R.string.sdcard_unit) + ","
					+ getResources().getString(R.string.used)
					+ fnum4.format(totalF > 0 ? (usedF / totalF) * 100 : 0) + "%");
		}
	}

	/**
	 * 通道信息设置
	 * 
	 * @param str
	 */
	private void setRecordInfo(String str) {
		// Takes one of two paths depending on whether the map holds bRecChFrameEnable. Either way
		// it sets the committed and temporary record index, the mode text, the adapter highlight
		// and the visibility of the frame row.
		HashMap<String, String> map = PlayUtil.genMsgMap(str);
		int recordEnable = PlayUtil.genIntValueByKey(map, "bRecEnable");
		int recordAlarmEnable = PlayUtil.genIntValueByKey(map,"bRecAlarmEnable");
		if (map.containsKey("bRecChFrameEnable")) {// 是否支持抽帧录像
			supportChFrame = true;
			int recordChFrameEnable = PlayUtil.genIntValueByKey(map, "bRecChFrameEnable");
			chFrameTime = PlayUtil.genIntValueByKey(map, "chFrameSec");
			// storageMode is read only when at least one enable flag is nonzero; when all are
			// zero, index 0 is forced. An out-of-range storageMode falls back to 0, so storageMode
			// 5 with four entries shows entry 0.
			if (recordEnable + recordAlarmEnable + recordChFrameEnable != 0) {
				int temp = PlayUtil.genIntValueByKey(map, "storageMode");
				if (temp < 0 || temp >= recordArrayStr.length) {
					temp = 0;
				}
				recordModeSelectIndex = temp;// 值越界会造成崩溃
				recordModeTempIndex = recordModeSelectIndex;
				MyLog.e("LOOOG_CAT", "1--bRecEnable=" + recordEnable + ";bRecAlarmEnable=" + recordAlarmEnable + ";bRecChFrameEnable=" + recordChFrameEnable + ";recordModeSelectIndex=" + recordModeSelectIndex + ";chFrameTime=" + chFrameTime);
				
				sdCardRModeET.setText(recordArrayStr[recordModeSelectIndex]);
			} else {
				recordModeSelectIndex = 0;
				recordModeTempIndex = 0;
				sdCardRModeET.setText(recordArrayStr[0]);
			}
			if (1 == recordChFrameEnable) {
				// For example, chFrameSec 20 maps to index 1, and the field shows entry 1 followed
				// by the seconds text.
				chFrameSelectIndex = getIndexByInterval(chFrameTime);
				sdCardChFrameET.setText(chFrameArrayStr[chFrameSelectIndex] + getResources().getString(R.string.second));
				// The adapters stay null until their dialog is first opened, so they are updated
				// only after that.
				if (null != chFrameAdapter) {
					chFrameAdapter.setSelected(chFrameSelectIndex);
					chFrameAdapter.notifyDataSetChanged();
				}
				chFrameLayout.setVisibility(View.VISIBLE);
				chFrameLineIV.setVisibility(View.VISIBLE);
			} else {
				chFrameLayout.setVisibility(View.GONE);
				chFrameLineIV.setVisibility(View.GONE);
			}
			if (null != recordAdapter) {
				recordAdapter.setSelected(recordModeSelectIndex);
				recordAdapter.notifyDataSetChanged();
			}
		} else {
			supportChFrame = false;
			// The list is trimmed before storageMode is clamped, so the clamp uses the shorter
			// length. With four entries trimmed to three, storageMode 3 falls back to 0.
			removeLastIndex();
			MyLog.e("LOOOG_CAT", "2--bRecEnable=" + recordEnable + ";bRecAlarmEnable=" + recordAlarmEnable +  ";recordModeSelectIndex=" + recordModeSelectIndex);
			if (recordEnable + recordAlarmEnable != 0) {
				int temp = PlayUtil.genIntValueByKey(map, "storageMode");
				if (temp < 0 || temp >= recordArrayStr.length) {
					temp = 0;
				}
				recordModeSelectIndex = temp;
				recordModeTempIndex = recordModeSelectIndex;
				sdCardRModeET.setText(recordArrayStr[recordModeSelectIndex]);
				MyLog.e("LOOOG_CAT", "2--recordName=" + recordArrayStr[recordModeSelectIndex]);
			} else {
				recordModeSelectIndex = 0;
				recordModeTempIndex = 0;
				sdCardRModeET.setText(recordArrayStr[0]);
				MyLog.e("LOOOG_CAT", "2--recordName=" + recordArrayStr[0]);
			}
			if (null != recordAdapter) {
				recordAdapter.setSelected(recordModeSelectIndex);
				recordAdapter.notifyDataSetChanged();
			}
			
			chFrameLayout.setVisibility(View.GONE);
			chFrameLineIV.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 根据传入时间间隔返回对应索引
	 * 
	 * @param interval 时间间隔
	 * @return 
	 */
	private int getIndexByInterval(int interval) {
		MyLog.e("LOOOG_CAT", "==interval:" + interval);
		int temp = 0;
		// Intervals 4, 20 and 60 map to indexes 0, 1 and 2; any other value gives 0.
		switch (interval) {
		case 4:
			temp = 0;
			break;
			
		case 20:
			temp = 1;
			break;
		case 60:
			temp = 2;
			break;
		}
		MyLog.e("LOOOG_CAT", this.getLocalClassName() + "--temp:" + temp);
		return temp;
	}
	/**
	 * 根据传入索引返回对应时间间隔
	 * @param index
	 * @return
	 */
	private String getIntervalByIndex(int index) {
		return chFrameArrayStr[index];
	}
	/**
	 * 去除最后一个元素
	 */
	private void removeLastIndex(){

		// Copies every entry except the last. An empty array stays empty, and the flag stops a
		// second call from dropping another entry.
		if (!hasRemovedLastIndex){
			ArrayList<String> arraysStrs = new ArrayList<String>();
			for (int i = 0; i < recordArrayStr.length; i++) {
				if (i < recordArrayStr.length -1 ){
					arraysStrs.add(recordArrayStr[i]);
				}
			}
			recordArrayStr = arraysStrs.toArray(new String[arraysStrs.size()]);
			hasRemovedLastIndex = true;
		}
	
	}
	
	
	/**
	 * btn点击事件
	 */
	android.view.View.OnClickListener mOnClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.format_btn:
				// Formatting is refused when the card state is not yet known or is 0, and also while
				// any record mode other than index 0 is selected.
				if (null == sdCard || 0 == sdCard.getSdCardState()) {
					ToastUtil.show(JVSdCardActivity.this, R.string.no_sdcard);
				} else if(0 != recordModeSelectIndex){
					//请先停止录像后，再格式化SD卡。
					ToastUtil.show(JVSdCardActivity.this, R.string.stop_before_format);
				}else{
					formatSdCardDialog();
				}
				break;
			}
		}
	};

	/**
	 * 返回
	 */
	private void backMethod() {
		// Finishes without setting a result, unlike the connection-loss path in onHandler.
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * 弹出格式化sd提示框
	 */
	public void formatSdCardDialog() {
		// The dialog is built on first use and reused for later formats.
		if (null == formatSdCardDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.tips);
			builder.setMessage(R.string.sdcard_format_tips);

			builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The progress dialog opened here is cleared by dismissDialog when the reply
					// arrives. The success toast appears only on a flag 6 reply.
					createDialog("", false);
					PlayUtil.formatSDCard(connectIndex);
					AnalysisUtil.analysisClickEvent(JVSdCardActivity.this, "IpcSetFormatSdCard", "IpcSetFormatSdCard");
					dialog.dismiss();
				}
			});

			formatSdCardDialog = builder.create();
		}

		formatSdCardDialog.show();
	}

	/**
	 * 选择录像模式列表
	 * 
	 * @param title
	 *            弹窗标题
	 */
	public void recordModeDialog(String title) {
		// The analytics event is sent on every open, even when the dialog already exists.
		AnalysisUtil.analysisClickEvent(this, "IpcSetSelectRecordMode", "IpcSetSelectRecordMode");
		if (null == recordModeDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout setRecordModeLayout = (LinearLayout) inflater.inflate(R.layout.dialog_listview, null);
			recordLV = (ListView) setRecordModeLayout.findViewById(R.id.dialog_listview);
			recordAdapter	= new TimeZoneAdapter(JVSdCardActivity.this);
			recordAdapter.setData(recordArrayStr);
			recordAdapter.setSelected(recordModeSelectIndex);
			recordLV.setAdapter(recordAdapter);

			recordLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// arg2 is the tapped position. Only the temporary index and highlight change
					// until the user confirms.
					recordModeTempIndex = arg2;
					recordAdapter.setSelected(recordModeTempIndex);
					recordAdapter.notifyDataSetChanged();
				}
			});

			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							recordModeDialog.dismiss();
						}
					});

			builder.setPositiveButton(
					getResources().getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirming an unchanged choice sends nothing to the device.
							if (recordModeTempIndex == recordModeSelectIndex){
								recordModeDialog.dismiss();
								return;
							}
							recordModeSelectIndex = recordModeTempIndex;
							createDialog("", false);
							// Without frame support, -1 is sent as the interval.
							if (!supportChFrame) {
								chFrameTime = -1;
							}
							// Index 0 sends mode 0 with the interval when frames are supported and
							// a stop request otherwise. Mode 3 sends the selected list entry
							// parsed as an integer instead of chFrameTime.
							if (recordModeSelectIndex == 0) {// 不录像
								if(supportChFrame){
									PlayUtil.changeSDCardRecordMode(connectIndex, 0, chFrameTime);
								}else{
									PlayUtil.stopSDCardRecord(connectIndex);
								}
							} else if (1 == recordModeSelectIndex) {// 保存连续录像
								PlayUtil.changeSDCardRecordMode(connectIndex, 1, chFrameTime);
							} else if (2 == recordModeSelectIndex) {// 保存报警录像
								PlayUtil.changeSDCardRecordMode(connectIndex, 2, chFrameTime);
							} else if (3 == recordModeSelectIndex) {// 按设定间隔保存连续抽帧录像
								PlayUtil.changeSDCardRecordMode(connectIndex, 3, Integer.parseInt(chFrameArrayStr[chFrameSelectIndex]));
							}
							// The mode text is not set here. It is refreshed from the flag 80
							// reply that these requests bring back.
							PlayUtil.requesAllSettingData(connectIndex);
							PlayUtil.requestSDCardState(connectIndex);
							recordModeDialog.dismiss();
						}
					});

			builder.setTitle(title);
			builder.setContentView(setRecordModeLayout);
			recordModeDialog = builder.create();
		}

		// Reattached on every open. Any dismissal resets the temporary index to the committed one,
		// so an abandoned tap does not carry into the next open.
		recordModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				recordModeTempIndex = recordModeSelectIndex;
				
			}
		});
		
		// The highlight is reset to the committed index before showing, because earlier taps may
		// have moved it.
		recordAdapter.setSelected(recordModeSelectIndex);
		recordLV.setAdapter(recordAdapter);
		recordAdapter.notifyDataSetChanged();
		recordModeDialog.show();
	}
	
	/**
	 * 选择抽帧时间间隔列表
	 * 
	 * @param title
	 *            弹窗标题
	 */
	public void chFrameDialog(String title) {
		if (null == chFrameDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout chFrameLayout = (LinearLayout) inflater.inflate(R.layout.dialog_listview, null);
			chFrameLV = (ListView) chFrameLayout.findViewById(R.id.dialog_listview);
			chFrameAdapter	= new TimeZoneAdapter(JVSdCardActivity.this);
			chFrameAdapter.setData(chFrameArrayStr);
			chFrameAdapter.setSelected(chFrameSelectIndex);
			chFrameLV.setAdapter(chFrameAdapter);

			chFrameLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Only the temporary index and highlight follow the tap until the user
					// confirms.
					chFrameTempIndex = arg2;
					chFrameAdapter.setSelected(chFrameTempIndex);
					chFrameAdapter.notifyDataSetChanged();
				}
			});

			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							chFrameDialog.dismiss();
						}
					});

			builder.setPositiveButton(
					getResources().getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirming always commits the choice and sends mode 3 with the
							// chosen interval, even when the choice is unchanged. It then requests
							// a refresh of settings and card state.
							chFrameSelectIndex = chFrameTempIndex;
							sdCardChFrameET.setText(chFrameArrayStr[chFrameSelectIndex] + getResources().getString(R.string.second));
							PlayUtil.changeSDCardRecordMode(connectIndex, 3, Integer.parseInt(chFrameArrayStr[chFrameSelectIndex]));
							PlayUtil.requesAllSettingData(connectIndex);
							PlayUtil.requestSDCardState(connectIndex);
							chFrameDialog.dismiss();
						}
					});

			builder.setTitle(title);
			builder.setContentView(chFrameLayout);
			chFrameDialog = builder.create();
		}

		
		// The highlight is reset to the committed interval before the dialog is shown again.
		chFrameAdapter.setSelected(chFrameSelectIndex);
		chFrameLV.setAdapter(chFrameAdapter);
		chFrameAdapter.notifyDataSetChanged();
		chFrameDialog.show();
	}

	
	
}
