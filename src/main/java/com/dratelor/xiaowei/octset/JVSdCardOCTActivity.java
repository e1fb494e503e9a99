/*
 * Shows a cellular camera's storage and recording settings, and runs an SD card format and a
 * firmware upgrade over a device connection. initSettings reads intent extras and sends
 * storage_get_info and record_get requests through PlayUtil.octRemoteConfig. onHandler routes code
 * 225 replies by their "method" field to setSdCardInfo, setRecordInfo or the format and upgrade
 * steps. Format and upgrade progress are polled: a java.util.Timer task posts message 1 to
 * mHanlder or mHanlder_update, and those handlers send the progress query until a finished or
 * error reply cancels the shared timer field. The record mode and frame interval pickers edit
 * record_info in place and send it back with record_set.
 */
package com.dratelor.xiaowei.octset;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.OCT_Record_Info;
import com.dratelor.xiaowei.bean.OCT_Storage_Info;
import com.dratelor.xiaowei.cloudipcset.SdCard;
import com.dratelor.xiaowei.cloudipcset.TimeZoneAdapter;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.common.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 蜂窝摄像机存储列表  页面
 *
 */
public class JVSdCardOCTActivity extends DevSettingsBaseActivity {
	private final String TAG = JVSdCardOCTActivity.this.getClass().getName();

	private LinearLayout recordModeLayout;
	private EditText sdCardListET;
	private TextView sdCardStateET;
	private EditText sdCardUseET;
	TextView sdCardRModeET;
	TextView sdCardChFrameET; // 抽帧率
	private LinearLayout formatBtn;
	// 菜单
	private TopBarLayout mTopBarView;

	protected ListView recordLV;
	// adapterView展示的列表内容
	protected TimeZoneAdapter recordAdapter;
	/**
	 * Mode labels indexed by recordModeSelectIndex; setRecordInfo can index up to 3, so the
	 * resource array needs at least four entries.
	 */
	private String[] recordArrayStr;

	private CustomDialog recordModeDialog;
	// 当前选中
	private int recordModeSelectIndex;

	/**
	 * Taken from the "connectIndex" extra, default 0, and passed to every octRemoteConfig call so
	 * all requests go to the same connection.
	 */
	protected int connectIndex = 0;

	private String streamJson;
	private String title;

	/**
	 * Guards removeLastIndex so the label array is trimmed at most once, however often it is
	 * called.
	 */
	private boolean hasRemovedLastIndex = false;
	private boolean isApConnect; // AP 直连设置模式
													// if true，去掉版本升级
	private boolean supportChFrame = false; // 是否支持抽帧率

	private LinearLayout chFrameLayout;
	private ImageView chFrameLineIV;

	private Device connectDevice;

	private String devFullNo;

	protected ListView chFrameLV;
	protected TimeZoneAdapter chFrameAdapter;
	private String[] chFrameArrayStr;

	private CustomDialog chFrameDialog;

	// 当前SD卡
	private SdCard sdCard;
	// 当前SD卡状态
	private String[] stateArray;

	private String newVersionStr = "";
	private CustomDialog devUpdateDialog = null;

	// 版本升级
	private LinearLayout devset_versionlayout;

	/**
	 * False until the first storage reply marks a usable disk; gates the format button and both
	 * pickers, which show a toast instead.
	 */
	private boolean hasSDCard;

	private int chFrameTempIndex;
	/**
	 * Index into chFrameArrayStr, set from the device's extract_sec by getIndexByInterval or
	 * directly by the frame picker.
	 */
	private int chFrameSelectIndex;
	private int chFrameTime;

	private int recordModeTempIndex;

	/**
	 * Upgrade error texts: a negative progress value -n selects entry n-1, so -1 shows entry 0 and
	 * -3 shows entry 2.
	 */
	private String[] ErrotArray;

	/**
	 * One field shared by format polling and upgrade polling; each start assigns a new Timer, and
	 * every cancel and freeMe act on whichever was assigned last.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private OCT_Storage_Info storage_info;
	private OCT_Record_Info record_info;
	/**
	 * Empty until a successful dev_update reply supplies it; every upgrade progress query sends
	 * it.
	 */
	private String devID = "";
	private CustomDialog formatSdCardDialog;

	/**
	 * The progress dialog and its seek bar and text are built once by writeDialog and reused for
	 * every progress reply.
	 */
	private CustomDialog writeDialog = null;
	private SeekBar seekBar = null;
	private TextView progressTV = null;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				// 返回
				backMethod();
				break;
			case R.id.format_btn:
				if(hasSDCard){
					// Formatting is allowed only when recordModeSelectIndex is 0, the state where
					// setRecordInfo found no recording flag set.
					if (recordModeSelectIndex != 0) {
						ToastUtil.show(JVSdCardOCTActivity.this,R.string.stop_before_format);
					} else {
						formatSdCardDialog();
					}
				}else{
					ToastUtil.show(JVSdCardOCTActivity.this, R.string.no_sdcard_2);
				}

				break;

			case R.id.devset_versionlayout:// 版本升级
				if (isApConnect) {
					ToastUtil.show(JVSdCardOCTActivity.this,getString(R.string.is_ap_connect), 1);
				} else {
					// The loading dialog stays up until devUpdateListener calls dismissDialog in
					// onSuccess or onError.
					createDialog("", true);
					//连接服务器，从服务器获取是否需要升级
					try {
						// Makes devUpdateListener show the update dialog or the already-newest
						// toast; initUi clears the flag so its own version check stays silent.
						isNeedDialog = true;
						// The first character of the stored version is dropped before sending, so
						// "v1.0" is sent as "1.0"; an empty version makes substring throw, which
						// is printed and no request goes out.
						WebApiImpl.getInstance()
								.getDeviceUpdate(connectDevice.getVersion()
												.substring(1, connectDevice.getVersion().length()),
										connectDevice.getDeviceType(),
										devUpdateListener);
					} catch (StringIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					//跳到提示窗	，该窗口提示是否需要开始升级
					//连接设备，开始升级操作
				}
				break;
			case R.id.record_mode_layout:// 录像模式
				if(hasSDCard){
					recordModeDialog(getResources().getString(R.string.sdcard_record_mode));
				}else{
					ToastUtil.show(JVSdCardOCTActivity.this, R.string.no_sdcard_2);
				}

				break;

			case R.id.ch_frame_layout:
				if(hasSDCard){
					chFrameDialog(getResources().getString(R.string.sdcard_ch_frame));
				}else{
					ToastUtil.show(JVSdCardOCTActivity.this, R.string.no_sdcard_2);
				}

				break;

			}
		}
	};

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 161:// 连接状态改变
			// PlayCallBack decides whether the connection is still usable; when it returns false
			// the screen closes with result code 4613.
			boolean retVal = PlayCallBack.connectChangeCallBack(arg1, this, arg2, obj, null);
			if (!retVal) {
				setResult(4613);
				finish();
			}
			break;

		case 225:// 远程配置回调
			try {
				// Each reply is parsed twice: org.json reads "method" and "error", fastjson maps
				// the same text onto a bean.
				org.json.JSONObject result = new org.json.JSONObject(obj.toString());
				if(result.optString("method").equals("storage_get_info")){
					storage_info = JSON.parseObject(obj.toString(), OCT_Storage_Info.class);
					setSdCardInfo();
				}
				if(result.optString("method").equals("record_get")){
					record_info = JSON.parseObject(obj.toString(), OCT_Record_Info.class);
					setRecordInfo();
				}
				if(result.optString("method").equals("record_set")){
					dismissDialog();
					if(result.getJSONObject("error").getInt("errorcode")==0){
						ToastUtil.show(JVSdCardOCTActivity.this, R.string.devset_dev_success);
						// After a successful record_set only storage info is refreshed; on failure
						// record_get is re-sent so the mode shown, which the picker already
						// changed, is reset from the device.
						PlayUtil.octRemoteConfig(connectIndex, OctUtil.storage_get_info(getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
					} else {
						ToastUtil.show(JVSdCardOCTActivity.this, result.getJSONObject("error").optString("message"));
						PlayUtil.octRemoteConfig(connectIndex, OctUtil.record_get(connectIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
					}
				}
				if(result.optString("method").equals("storage_format")){
					if(result.getJSONObject("error").getInt("errorcode")==0){
						// Format accepted: polling starts after 3000 ms and repeats every 3000 ms,
						// each tick posting message 1 so mHanlder sends the progress query on its
						// own thread; the loading dialog stays up meanwhile.
						timer = new Timer();
						timerTask=new TimerTask() {
							@Override
							public void run() {mHanlder.sendEmptyMessage(1);
							}
						};
						timer.schedule(timerTask, 3000, 3000);
					} else {
						dismissDialog();
						ToastUtil.show(JVSdCardOCTActivity.this, result.getJSONObject("error").optString("message"));
					}
				}

				if (result.optString("method").equals("storage_format_get_progress")) {
					// An errorcode of 0 without finished matches neither branch, so the timer
					// keeps polling.
					if(result.getJSONObject("error").getInt("errorcode")==0&&result.getJSONObject("result").optBoolean("finished")){
						ToastUtil.show(JVSdCardOCTActivity.this, R.string.devset_dev_success);
						dismissDialog();
						timer.cancel();
						//重新获取存储信息，更新页面
						PlayUtil.octRemoteConfig(connectIndex, OctUtil.storage_get_info(getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));

					} else if (result.getJSONObject("error").getInt("errorcode") != 0) {
						ToastUtil.show(JVSdCardOCTActivity.this, result.getJSONObject("error").optString("message"));
						dismissDialog();
						timer.cancel();
					}
				}

				if (result.optString("method").equals("dev_update")) {
					if (result.getJSONObject("error").getInt("errorcode") == 0) {
						//获取开始升级
						devID = result.getJSONObject("result").optString("devID");
						//循环获取升级进度信息
						timer = new Timer();
						// Upgrade polling starts almost at once (1 ms) and repeats every 3000 ms.
						// A new task instance is made for each start.
						timerTask_update = new TimerTask() {
							@Override
							public void run() {
								mHanlder_update.sendEmptyMessage(1);
							}
						};
						timer.schedule(timerTask_update, 1, 3000);
					} else {
						ToastUtil.show(JVSdCardOCTActivity.this, result.getJSONObject("error").optString("message"));
					}
					// The loading dialog from the upgrade confirm closes whether the start request
					// succeeded or failed.
					dismissDialog();
					MyLog.x(obj.toString());
				}

				if (result.optString("method").equals("dev_update_get_progress")) {
					if (result.getJSONObject("error").getInt("errorcode") == 0) {
						// The dialog and the polling timer stop only when the reply is finished
						// and its phase is "write". A finished "download" phase keeps polling, and
						// the progress below is not drawn after the final reply.
						if (result.getJSONObject("result").optBoolean("finished")
								&& result.getJSONObject("result").optString("phase").equals("write")) {
							if (devUpdateDialog != null) {
								devUpdateDialog.dismiss();
							}
							timer.cancel();
							if (writeDialog != null) {
								writeDialog.dismiss();
							}

							ToastUtil.show(JVSdCardOCTActivity.this,
									R.string.devset_update_finish_tip);
							return;
						}

						// Values of 0 and up are drawn as progress, e.g. 37 shows "37/100"; values
						// below 0 stop polling and pick a text from ErrotArray.
						int percent = result.getJSONObject("result").optInt("progress");
						if (percent >= 0) {
							writeDialog(percent, result.getJSONObject("result").optString("phase"));
						} else {
							timer.cancel();
							if (writeDialog != null) {
								writeDialog.dismiss();
							}
							ToastUtil.show(JVSdCardOCTActivity.this, ErrotArray[percent * -1 - 1]);
						}
					} else {
						timer.cancel();
						if (writeDialog != null) {
							writeDialog.dismiss();
						}
						ToastUtil.show(JVSdCardOCTActivity.this, result.getJSONObject("error").optString("message"));
					}

					MyLog.x(obj.toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

		// Re-posts each callback unchanged as a Message on handler, so the work runs on that
		// handler's thread rather than on the caller's.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		// Extras are read first because the two requests at the end use connectIndex; user and pwd
		// are re-read from the intent for every request.
		devFullNo = getIntent().getStringExtra("devFullNo");
		connectDevice = PlayUtil.getDeviceByNum(devFullNo);
		recordArrayStr = getResources().getStringArray(R.array.array_record_mode);
		chFrameArrayStr = getResources().getStringArray(R.array.array_ch_frame);
		streamJson = getIntent().getStringExtra("streamJSON");
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		isApConnect = getIntent().getBooleanExtra("isApConnect", false);

		stateArray = getResources().getStringArray(R.array.array_sdcard_state);
		ErrotArray = getResources().getStringArray(R.array.array_oct_update_error);
		// Both requests go out back to back; their replies may come in any order, and each is
		// handled on its own by its method name.
		PlayUtil.octRemoteConfig(connectIndex, OctUtil.storage_get_info(getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
		PlayUtil.octRemoteConfig(connectIndex, OctUtil.record_get(connectIndex, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
	}

	@Override
	protected void initUi() {
		// Called before any reply can update the views, which the reply handlers find through
		// these fields.
		setContentView(R.layout.dev_sdcard_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

		chFrameLayout = (LinearLayout) findViewById(R.id.ch_frame_layout);

		sdCardListET = (EditText) findViewById(R.id.sdcard_list_edittext);

		recordModeLayout = (LinearLayout) findViewById(R.id.record_mode_layout);

		sdCardStateET = (EditText) findViewById(R.id.sdcard_state_edittext);
		sdCardUseET = (EditText) findViewById(R.id.sdcard_use_edittext);
		sdCardRModeET = (TextView) findViewById(R.id.sdcard_record_mode_edittext);
		sdCardChFrameET = (TextView) findViewById(R.id.sdcard_ch_frame_edittext);

		chFrameLineIV = (ImageView) findViewById(R.id.ch_frame_line);

		formatBtn = (LinearLayout)findViewById(R.id.format_btn);

		//版本升级
		devset_versionlayout = (LinearLayout)findViewById(R.id.devset_versionlayout);
		devset_versionlayout.setOnClickListener(mOnClickListener);

		chFrameLayout.setOnClickListener(mOnClickListener);

		recordModeLayout.setOnClickListener(mOnClickListener);

		// The frame interval row stays hidden until setRecordInfo sees mode 3.
		chFrameLayout.setVisibility(View.GONE);
		chFrameLineIV.setVisibility(View.GONE);
		formatBtn.setOnClickListener(mOnClickListener);

		//获取版本号
		WebApiImpl.getInstance().getDeviceVersionInfo(devInfoListener, devFullNo);
		try {
			//判断是否需要升级，如果提示信息，则弹出升级提示
			isNeedDialog = false;
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void freeMe() {
		// Cancels the current timer and drops queued ticks on both handlers, so no progress query
		// is sent after teardown.
		if (timer != null) {
			timer.cancel();
		}
		mHanlder.removeCallbacksAndMessages(null);
		mHanlder_update.removeCallbacksAndMessages(null);
	}

	@Override
	protected void saveSettings() {
	}

	private void setSdCardInfo() {
		//有sd卡
		if(storage_info.getResult().getDisk().size()>0){
			// Only the first disk is read. With sizeMB 30720 and usedMB 15360, capacity is 30.00
			// GB and usage shows "50.00%"; a capacity of 0 shows 0.00% instead of dividing by
			// zero.
			hasSDCard = true;
			// The pattern "##0.00" always gives two decimals and at least one integer digit, so
			// 0.5 becomes "0.50".
			final DecimalFormat df = new DecimalFormat("##0.00");
			final DecimalFormat df_use = new DecimalFormat("##0.00");

			float capacity = (float) ((storage_info.getResult().getDisk().get(0).getSizeMB()/1024.0));//容量GB
			float used = (float) ((storage_info.getResult().getDisk().get(0).getUsedMB()/1024.0));//已用GB

			sdCardListET.setText(df.format(capacity)  + getResources().getString(R.string.sdcard_unit)+getResources().getString(R.string.sdcard));

			// The state text is set first and then overwritten when the index is 0, since a disk
			// whose status holds "none" counts as no card.
			sdCardStateET.setText(stateArray[getStateIndex()]);

			if(getStateIndex()==0){
				hasSDCard = false;
				devNoSDCardDialog();
				sdCardListET.setText(R.string.no_sdcard_1);
				sdCardStateET.setText(R.string.no_sdcard_1);
				sdCardUseET.setText(R.string.no_sdcard_1);
			}else{
				sdCardUseET.setText(getResources().getString(R.string.used) + df_use.format(capacity > 0 ? used / capacity * 100.0f : 0)+"%");
			}

		}else{//无sd卡
			hasSDCard = false;
			sdCardListET.setText(R.string.no_sdcard_1);
			sdCardStateET.setText(R.string.no_sdcard_1);
			sdCardUseET.setText(R.string.no_sdcard_1);
			devNoSDCardDialog();
		}
	}

	private int getStateIndex(){
		// Substring checks run in a fixed order and the first match wins; any status matching none
		// of them maps to 4, the same as "idle", e.g. "using" gives 3.
		if(storage_info.getResult().getDisk().get(0).getStatus().contains("none")){
			return 0;
		}else if(storage_info.getResult().getDisk().get(0).getStatus().contains("unformated")){
			return 1;
		}else if(storage_info.getResult().getDisk().get(0).getStatus().contains("full")){
			return 2;
		}else if(storage_info.getResult().getDisk().get(0).getStatus().contains("using")){
			return 3;
		}else if(storage_info.getResult().getDisk().get(0).getStatus().contains("idle")){
			return 4;
		}
		return 4;
	}
	private void setRecordInfo() {
		// Flags are checked normal, alarm, extract in turn and a later true one overrides, so
		// alarm and extract both set give 3; none set gives 0. Only the first record_params entry
		// is read.
		recordModeSelectIndex = 0;
		if(record_info.getResult().getRecord_params().get(0).isNormal_record()){
			recordModeSelectIndex = 1;
		}
		if(record_info.getResult().getRecord_params().get(0).isAlarm_record()){
			recordModeSelectIndex = 2;
		}
		if(record_info.getResult().getRecord_params().get(0).isExtract_record()){
			recordModeSelectIndex = 3;
		}
		supportChFrame = true;

		sdCardRModeET.setText(recordArrayStr[recordModeSelectIndex]);

		if (recordModeSelectIndex == 3) {// 抽帧录像模式下显示抽帧率
			// Runs only in mode 3, so chFrameSelectIndex is refreshed from the device only then
			// and otherwise keeps its last value.
			chFrameSelectIndex = getIndexByInterval(record_info.getResult().getRecord_params().get(0).getExtract_sec());
			sdCardChFrameET.setText(chFrameArrayStr[chFrameSelectIndex] + getResources().getString(R.string.second_short));// 展示
			if (chFrameAdapter != null) {
				chFrameAdapter.setSelected(chFrameSelectIndex);
				chFrameAdapter.notifyDataSetChanged();
			}

			chFrameLayout.setVisibility(View.VISIBLE);
			chFrameLineIV.setVisibility(View.VISIBLE);
		} else {
			chFrameLayout.setVisibility(View.GONE);
			chFrameLineIV.setVisibility(View.GONE);
		}
		// The adapters are updated only when non-null; the pickers take their start index from the
		// select fields instead.
		if (recordAdapter != null) {
			recordAdapter.setSelected(recordModeSelectIndex);
			recordAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取 当前抽帧时间在array中的index
	 *
	 * @param time
	 * @return
	 */
	private int getIndexByInterval(int time) {
		// Maps 4 to 0, 20 to 1 and 60 to 2; any other value falls back to 0.
		MyLog.e("LOOOG_CAT", "==interval:" + time);
		int temp = 0;
		switch (time) {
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
	 * 去掉录像器不支持的录像模式（只针对蜂窝摄像机）
	 */
	private void removeLastIndex() {
		// Keeps every entry but the last, e.g. four labels become three; a one-entry array becomes
		// empty.
		if (hasRemovedLastIndex) {
			return;
		}
		ArrayList<String> tempList = new ArrayList<String>();
		for (int i = 0; i < recordArrayStr.length; i++) {
			if (i < recordArrayStr.length - 1) {
				tempList.add(recordArrayStr[i]);
			}
		}
		recordArrayStr = tempList.toArray(new String[tempList.size()]);
		hasRemovedLastIndex = true;
	}

	private void backMethod() {
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * Built once and reused. The confirm button sends storage_format for the first disk's number
	 * and device name; the loading dialog it opens closes when progress finishes or an error
	 * arrives.
	 */
	public void formatSdCardDialog() {
		if (formatSdCardDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.tips);
			builder.setMessage(R.string.sdcard_format_tips);
			builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
						createDialog("", false);
						PlayUtil.octRemoteConfig(connectIndex, OctUtil.storage_format(storage_info.getResult().getDisk().get(0).getDiskNum(), storage_info.getResult().getDisk().get(0).getDevName(), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
						AnalysisUtil.analysisClickEvent(JVSdCardOCTActivity.this, "IpcSetFormatSdCard", "IpcSetFormatSdCard");
						dialog.dismiss();
				}
			});

			formatSdCardDialog = builder.create();
		}
		formatSdCardDialog.show();
	}

	private Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// storage_info is read again on every tick, so a newer storage reply changes which
				// disk the query names.
				PlayUtil.octRemoteConfig(connectIndex, OctUtil.storage_format_get_progress(storage_info.getResult().getDisk().get(0).getDiskNum(),
						storage_info.getResult().getDisk().get(0).getDevName(), getIntent().getStringExtra("user"),
						getIntent().getStringExtra("pwd")));
			}

			super.handleMessage(msg);
		}

	};

	public void recordModeDialog(String title) {
		// The picker lists recordArrayStr and starts at the current mode; a confirm is ignored
		// before the first record_get reply or when the chosen index equals the current one.
		AnalysisUtil.analysisClickEvent(JVSdCardOCTActivity.this, "IpcSetSelectRecordMode", "IpcSetSelectRecordMode");

		/**进退选择data*/
		OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {

				if (record_info == null) {
					return;
				}
				recordModeTempIndex = options1;
				if(recordModeTempIndex==recordModeSelectIndex){
					return;
				}
				recordModeSelectIndex = recordModeTempIndex;

				createDialog("", false);
				if (!supportChFrame) { // 录像器不支持抽帧录像，再检测是否定时录像模式
					chFrameTime = -1;// 无此抽帧时间
				}

				// All three flags are cleared first so at most one is set afterwards; index 0
				// leaves them all false.
				record_info.getResult().getRecord_params().get(0).setNormal_record(false);
				record_info.getResult().getRecord_params().get(0).setAlarm_record(false);
				record_info.getResult().getRecord_params().get(0).setExtract_record(false);

				if(recordModeSelectIndex!=0){
					if(1 == recordModeSelectIndex){
						record_info.getResult().getRecord_params().get(0).setNormal_record(true);
					}else if(2 == recordModeSelectIndex){
						record_info.getResult().getRecord_params().get(0).setAlarm_record(true);
					}else if(3 == recordModeSelectIndex){
						record_info.getResult().getRecord_params().get(0).setExtract_record(true);
					}
				}
				 // setRecordInfo re-derives the index from the flags and updates the rows before
				 // the device answers; a failed record_set later re-reads the device values.
				 setRecordInfo();

				try {//录像模式改变，  录像信息设置
					// The whole result bean is serialized by fastjson, re-parsed by org.json and
					// sent back, so fields this screen does not touch go back as they were read.
					PlayUtil.octRemoteConfig(connectIndex, OctUtil.record_set(new org.json.JSONObject(JSON.toJSONString(record_info.getResult())), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
				} catch (JSONException e) {e.printStackTrace();}
				sdCardRModeET.setText(recordArrayStr[recordModeSelectIndex]);
			}

		})
				/**进退选择 data 设置*/
				.setCancelText(getResources().getString(R.string.cancel))
				.setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("")
				.setContentTextSize(20)
				.setSelectOptions(recordModeSelectIndex)
				.setCancelColor(getResources().getColor(R.color.pickview_text_color))
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color))
				.isRestoreItem(true)
				.isCenterLabel(false)
				.setLineSpacingMultiplier(1.8f)
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener()
				{
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {

					}
				})
				.build();
		pvNoLinkOptions.setSelectOptions(recordModeSelectIndex);
		pvNoLinkOptions.setPicker(Arrays.asList(recordArrayStr));
		pvNoLinkOptions.show();
	}

	public void chFrameDialog(String title) {

		OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3,View v) {

				// Unlike the mode picker, this sends record_set even when the same interval is
				// confirmed again.
				chFrameTempIndex = options1;
				chFrameSelectIndex = chFrameTempIndex;

				sdCardChFrameET.setText(chFrameArrayStr[chFrameSelectIndex] + getResources().getString(R.string.second_short));// 展示
				// The chosen label is parsed as whole seconds, so each chFrameArrayStr entry must
				// be a plain integer or parseInt throws.
				record_info.getResult().getRecord_params().get(0).setExtract_sec(Integer.parseInt(chFrameArrayStr[chFrameSelectIndex]));
				try {//抽帧率改变，  录像信息设置
					PlayUtil.octRemoteConfig(connectIndex, OctUtil.record_set(new org.json.JSONObject(JSON.toJSONString(record_info.getResult())), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
				} catch (JSONException e) {e.printStackTrace();}

			}

		})
				/**进退选择data 设置*/
				.setCancelText(getResources().getString(R.string.cancel))
				.setSubmitText(getResources().getString(R.string.sure))
				.setTitleText("")
				.setContentTextSize(20)
				.setSelectOptions(chFrameSelectIndex)
				.setCancelColor(getResources().getColor(R.color.pickview_text_color))
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color))
				.isRestoreItem(true)
				.isCenterLabel(false)
				.setLineSpacingMultiplier(1.8f)
				.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener()
				{
					@Override
					public void onOptionsSelectChanged(int options1, int options2, int options3) {

					}
				})
				.build();

		pvNoLinkOptions.setPicker(Arrays.asList(chFrameArrayStr));
		pvNoLinkOptions.show();
	}



	/* 发送请求开始固件升级 */
	void dev_update(){
		// The reply, handled as method "dev_update" in onHandler, carries the devID and starts
		// progress polling.
		PlayUtil.octRemoteConfig(connectIndex, OctUtil.dev_update(connectIndex,
				getIntent().getStringExtra("user"),
				getIntent().getStringExtra("pwd")));
	}

	/**
	 * 发送消息查询升级进度
	 *
	 * */
	void dev_update_get_progress(){
		// Sends the devID from the dev_update reply; called only from mHanlder_update's ticks.
		PlayUtil.octRemoteConfig(connectIndex, OctUtil
				.dev_update_get_progress(
						devID,
						getIntent().getStringExtra("user"),
						getIntent().getStringExtra("pwd")));
	}

	private boolean isNeedDialog = false;
	/**
	 * Built once; later calls reuse the first dialog, so its message keeps the info text from the
	 * first call.
	 */
	public void updateInfoDialog(String info) {
		if (devUpdateDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.has_update);
			builder.setMessage(getResources().getString(R.string.newest_content) + "\n" + info);
			builder.setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(getResources().getString(R.string.update), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					createDialog("", false);
					AnalysisUtil.analysisClickEvent(JVSdCardOCTActivity.this, "IpcUpdateNow",
							"IpcUpdateNow");
					/*
					 * 发送请求开始云平台云升级
					 */
					dev_update();
					dialog.dismiss();
				}
			});
			devUpdateDialog = builder.create();
			// The message view is looked up after create and shrunk to 14 so long change logs fit.
			final TextView messageView = (TextView) devUpdateDialog.findViewById(R.id.tv_message);
			messageView.setTextSize(14f);
		}
		devUpdateDialog.show();
	}

	/**
	 * Each call sets the title from the phase, "download" giving the downloading text and any
	 * other phase the writing text, then shows percent out of 100 in a dialog that cannot be
	 * cancelled.
	 */
	public void writeDialog(int percent, String status) {

		/*
		 * 显示升级进度
		 */
		if (writeDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			RelativeLayout layout_device_progress = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.dialog_progress, null);
			((TextView) layout_device_progress.findViewById(R.id.tip_textview)).setVisibility(View.VISIBLE);

			seekBar = (SeekBar)layout_device_progress.findViewById(R.id.seekbar);
			seekBar.setEnabled(false);
			progressTV = (TextView) layout_device_progress.findViewById(R.id.progress_textview);

			builder.setTitle(R.string.dev_update_writing);
			builder.setContentView(layout_device_progress);
			writeDialog = builder.create();
		}

		if (status.equals("download")) {
			((TextView) writeDialog.findViewById(R.id.tv_title))
					.setText(getResources().getString(R.string.dev_update_downloading));
		} else {
			((TextView) writeDialog.findViewById(R.id.tv_title))
					.setText(getResources().getString(R.string.dev_update_writing));
		}
		writeDialog.setCancelable(false);
		seekBar.setMax(100);
		seekBar.setProgress(percent);
		progressTV.setText(percent + "/100");
		writeDialog.show();
	}

	private TimerTask timerTask_update;

	/**
	 * The timer thread posts message 1 here; the progress query is then sent from this handler's
	 * thread.
	 */
	private Handler mHanlder_update = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				dev_update_get_progress();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 根据选择的需要升级的版本号 获取是否需要升级的 信息 异步回调
	 */
	public ResponseListener devUpdateListener = new ResponseListener() {

		// Closes the loading dialog, then reads "refresh"; true shows the new-version badge and,
		// when isNeedDialog is set, stores the version and opens the update dialog on the UI
		// thread.
		@Override
		public void onSuccess(Object tag) {

			// 关闭提示对话框
			dismissDialog();

			MyLog.v(tag.toString());
			try {
				JSONObject result = JSON.parseObject(tag.toString());
				boolean isRefresh = result.getBoolean("refresh");
				if (isRefresh) {// 需要升级
					findViewById(R.id.devset_new_img).setVisibility(View.VISIBLE);
					if(isNeedDialog){
						final String updateInfo = result.getString("log");
						newVersionStr = result.getString("version");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateInfoDialog(updateInfo);
							}
						});


					}
				} else {
					findViewById(R.id.devset_new_img).setVisibility(View.GONE);
					if(isNeedDialog){
					ToastUtil.show(JVSdCardOCTActivity.this,
							R.string.already_newest);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(RequestError error) {
			dismissDialog();
			ToastUtil.show(JVSdCardOCTActivity.this, R.string.check_update_failed);
		}

	};




	/**
	 * 获取版本信息
	 */
	public ResponseListener devInfoListener = new ResponseListener() {

		// Stores the reported version on connectDevice, which the upgrade check later trims and
		// sends, and shows it on the UI thread.
		@Override
		public void onSuccess(Object tag) {

			// 关闭提示对话框
			dismissDialog();

			MyLog.v(tag.toString());
			try {
				JSONObject result = JSON.parseObject(tag.toString());
				String devVersion = result.getString("deviceVersion");
				connectDevice.setVersion(devVersion);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((TextView)findViewById(R.id.devset_versioncode)).setText(connectDevice.getVersion());
					}
				});


			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(RequestError error) {
			dismissDialog();
		}

	};

}
