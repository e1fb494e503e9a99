/*
 * Shows the SD card status of a connected camera and lets the user change its recording mode and
 * key-frame interval, format the card, and check for and install a firmware update. initSettings
 * reads the intent extras and asks SettingsUtil for device and card info. Each reply comes back
 * through onNotify, is queued on the handler, and is routed by onHandler on its message code to
 * fill the views. recordModeSelectIndex is shared state: the pickers set it, and the format button
 * only works when it is 0. The firmware update is a chain of messages 21, 20, 23, 24, 25 or 40,
 * and 41; each step sends the next command, and progress is polled once a second.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class JVSdCardActivity extends BaseActivity {
	private final String TAG = getClass().getName();

	// TOPBAR
	private TopBarLayout mTopBarView;

	// UI
	TextView sdCardChFrameET;
	private EditText sdCardListET;
	private EditText sdCardStateET;
	private EditText sdCardUseET;
	TextView sdCardRModeET;
	private LinearLayout formatBtn;

	private CustomDialog formatSdCardDialog;

	// adapter
	protected TimeZoneAdapter recordAdapter, chFrameAdapter;
	/**
	 * Index into recordArrayStr of the device's current recording mode. A value of 0 is also the
	 * only one that allows formatting.
	 */
	private int recordModeSelectIndex = 0;
	private int recordModeTempIndex = 0;
	/**
	 * Index into chFrameArrayStr of the current key-frame interval. It is kept in step with the
	 * picker and the adapter.
	 */
	private int chFrameSelectIndex = 0;
	private int chFrameTempIndex = 0;
	protected ListView recordLV, chFrameLV;
	private CustomDialog recordModeDialog, chFrameDialog;

	// data
	private SdCard sdCard;
	/**
	 * Status labels, indexed directly by sdCard.getSdCardState().
	 */
	private String[] stateArray;
	private String streamJson;
	/**
	 * Interval in seconds read from "chFrameSec". recordModeDialog sets it to -1 before sending
	 * when the device has no key-frame support.
	 */
	private int chFrameTime;
	private String[] recordArrayStr, chFrameArrayStr;
	private String title;

	/**
	 * Channel index passed to every SettingsUtil command this screen sends.
	 */
	protected int connectIndex = 0;

	/**
	 * Makes sure removeLastIndex trims recordArrayStr only once, even though the hardware info
	 * reply can arrive many times.
	 */
	private boolean hasRemovedLastIndex = false;

	/**
	 * True only while the latest hardware info holds the "bRecChFrameEnable" key. It decides which
	 * setRecordInfo branch runs and what recordModeDialog sends.
	 */
	private boolean supportChFrame = false;

	private LinearLayout chFrameLayout;
	private ImageView chFrameLineIV;
	private String devFullNo;
	private Device connectDevice;
	/**
	 * When true, the version row shows a toast instead of checking for updates.
	 */
	private boolean isApConnect;

	private LinearLayout devset_versionlayout;

	@Override
	protected void initSettings() {
		// chFrameArrayStr entries must parse as integers, because both pickers pass them to
		// Integer.parseInt.
		recordArrayStr = getResources().getStringArray(R.array.array_record_mode);
		chFrameArrayStr = getResources().getStringArray(R.array.array_ch_frame);
		// Only a starting value; the hardware info message overwrites it.
		streamJson = getIntent().getStringExtra("streamJSON");
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		isApConnect = getIntent().getBooleanExtra("isApConnect", false);
		// Can be null if no device matches devFullNo. The version click handler checks for that
		// before it uses the device.
		connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);

		stateArray = getResources().getStringArray(R.array.array_sdcard_state);

		// These requests return asynchronously through onNotify, so the fields stay empty until
		// messages 3856 and 12 are handled.
		SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
		SettingsUtil.getSDCardInfo(connectIndex, 0, null, null, null);
	}

	@Override
	protected void initUi() {
		// 设置内容视图
		setContentView(R.layout.dev_sdcard_layout);
		mTopBarView = getTopBarView();
		// The back icon sends its clicks to mOnClickListener, where the left_btn case finishes the
		// activity.
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);
		chFrameLayout = (LinearLayout) findViewById(R.id.ch_frame_layout);
		sdCardListET = (EditText) findViewById(R.id.sdcard_list_edittext);
		sdCardStateET = (EditText) findViewById(R.id.sdcard_state_edittext);
		sdCardUseET = (EditText) findViewById(R.id.sdcard_use_edittext);
		sdCardRModeET = (TextView) findViewById(R.id.sdcard_record_mode_edittext);
		sdCardChFrameET = (TextView) findViewById(R.id.sdcard_ch_frame_edittext);
		chFrameLineIV = (ImageView) findViewById(R.id.ch_frame_line);
		formatBtn = (LinearLayout) findViewById(R.id.format_btn);
		devset_versionlayout = (LinearLayout) findViewById(R.id.devset_versionlayout);
		devset_versionlayout.setOnClickListener(mOnClickListener);

		// sdCard stays null until the first card reply arrives, so taps before then only show the
		// no-card toast.
		sdCardRModeET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sdCard != null && 1 == sdCard.getnStorage()) {
					recordModeDialog(getResources().getString(R.string.sdcard_record_mode));//
				} else {
					ToastUtil.show(JVSdCardActivity.this, R.string.no_sdcard_2);
				}

			}
		});

		sdCardChFrameET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sdCard != null && 1 == sdCard.getnStorage()) {
					chFrameDialog(getResources().getString(R.string.sdcard_ch_frame));//
				} else {
					ToastUtil.show(JVSdCardActivity.this, R.string.no_sdcard_2);
				}

			}
		});

		// The key-frame row stays hidden until setRecordInfo sees bRecChFrameEnable equal to 1.
		chFrameLayout.setVisibility(View.GONE);
		chFrameLineIV.setVisibility(View.GONE);

		// 格式化
		formatBtn.setOnClickListener(mOnClickListener);

		//主动获取一次设备信息
		WebApiImpl.getInstance().getDeviceVersionInfo(devInfoListener,devFullNo);
	}

	/**
	 * One listener serves the back button, the format button and the version row, and chooses the
	 * action by view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// 返回按钮---
				case R.id.left_btn:
					backMethod();
					break;
				// 格式化
				case R.id.format_btn:
					if (sdCard != null && 1 == sdCard.getnStorage()) {
						// Formatting is refused in every recording mode except index 0; the user
						// must switch recording off first.
						if (0 == recordModeSelectIndex) {
							formatSdCardDialog();
						} else {
							ToastUtil.show(JVSdCardActivity.this, R.string.stop_before_format);
						}
					} else {
						ToastUtil.show(JVSdCardActivity.this, R.string.no_sdcard_2);
					}
					break;

				case R.id.devset_versionlayout:
					if (isApConnect) {//走AP连接
						ToastUtil.show(JVSdCardActivity.this,getString(R.string.is_ap_connect),Toast.LENGTH_LONG);
					}else {
						// The version must have more than one character because its first
						// character is cut off before sending; for example, "v1.2.3" is sent as
						// "1.2.3".
						if (connectDevice != null && connectDevice.getVersion() != null &&
								connectDevice.getVersion().length() > 1) {
							// The loading dialog opened here is closed by devUpdateListener, on
							// both success and error.
							createDialog("",true);
							WebApiImpl.getInstance().getDeviceUpdate(connectDevice.getVersion().substring(1, connectDevice.getVersion().length()),
									connectDevice.getDeviceType(), devUpdateListener);
						}
					}
					break;
			}
		}
	};

	private String devVersion = "";
	/**
	 * 获取设备的版本信息
	 */
	public ResponseListener devInfoListener = new ResponseListener() {
		@Override
		public void onSuccess(Object object) {
			dismissDialog();
			MyLog.v(object.toString());
			// Any parse failure, or an exception from a null connectDevice, is only printed, and
			// the version text stays as it was.
			try {
				JSONObject jObject = JSON.parseObject(object.toString());
				devVersion = jObject.getString("deviceVersion");
				connectDevice.setVersion(devVersion);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TextView dev_versioncode = (TextView) findViewById(R.id.devset_versioncode);
						dev_versioncode.setText(connectDevice.getVersion());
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

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Every notification is queued on the handler as a Message, so onHandler handles them one
		// at a time in the order they arrived.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
			case 1327: {
				// This message only asks for the device info again.
				SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
				break;
			}
			// 获取硬盘信息
			case 3856: {
				try {
					// The reply is a map whose "cloudsee_hwinfo_obj" entry holds the recording
					// JSON. If the cast or setRecordInfo throws, dismissDialog is skipped and the
					// exception is only printed.
					streamJson = (String) ((HashMap<?, ?>) obj).get("cloudsee_hwinfo_obj");
					MyLog.e("set_all", "streamJson=" + streamJson);
					setRecordInfo(streamJson);
					dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// 获取sdcard信息
			case 12: {
				try {
					// Each reply replaces sdCard. An nStorage of 1 is the only value this screen
					// and every click handler treat as a card being present.
					sdCard = PlayCallBack.sdCardData(((String) ((HashMap<?, ?>) obj).get("cloudsee_sdinfo_obj")));

					if (1 == sdCard.getnStorage()) {
						setSdCardInfo();
					} else {
						// With no card, all three fields show the same placeholder text, and the
						// pickers and format button only show toasts.
						devNoSDCardDialog();
						sdCardListET.setText(R.string.no_sdcard_1);
						sdCardStateET.setText(R.string.no_sdcard_1);
						sdCardUseET.setText(R.string.no_sdcard_1);
					}
					dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// 格式化
			case 13: {
				dismissDialog();
				// After a format, the card info is requested again so the size and usage fields
				// refresh.
				SettingsUtil.getSDCardInfo(connectIndex, 0, null, null, null);
				ToastUtil.show(JVSdCardActivity.this, R.string.sdcard_format_success);
				break;
			}
			case 161: {
				// If the connection-change handler returns false, every activity except
				// JVMainActivity is closed.
				if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, obj, null, true, null)) {
					MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
				}
				break;
			}

			// 取消升级回调后发送升级命令
			case 21:
				// Reached after the user confirms in updateInfoDialog. The start command is sent,
				// and downloadSuccess is reset so the progress replies that follow are accepted.
				dismissDialog();
				MyLog.e("LOOOG_CAT", "1.取消升级回调，发送升级命令");
				SettingsUtil.cloudStartUpdate(connectIndex);
				downloadSuccess = false;
				downloadDialog(0);
				break;

			// 下载进度
			case 20:
				try {
					MyLog.e("LOOOG_CAT", "2.下载进度=" + arg1 + "%");
					// Once the download has reached 100, any late progress reply is ignored, so
					// upload_ok is sent only once.
					if (downloadSuccess) {
						break;
					} else if (100 > arg1) {
						downloadSuccess = false;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								SettingsUtil.cloudGetDownloadProgramProgress(connectIndex);
							}
						}, 1000);
						downloadDialog(arg1);
						break;
					} else if (100 <= arg1) {
						// At 100 or more, the flag is set before the finish command is sent, so a
						// second 100 reply does nothing.
						downloadSuccess = true;
						MyLog.e("LOOOG_CAT", "3.下载完成，发送upload_ok命令");
						SettingsUtil.cloudDownloadProgramFinish(connectIndex); // 发送upload_ok
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 已从设备端收到upload_ok命令的回复
			case 23:
				MyLog.e("LOOOG_CAT", "4.收到EX_UPLOAD_OK命令反馈，发送烧写命令");
				// The device acknowledged the download, so the write command is sent next.
				SettingsUtil.cloudStartWriteProgram(connectIndex);
				break;
			// 开始烧写，获取烧写进度
			case 24:
				MyLog.e("LOOOG_CAT", "5.获取烧写进度命令");
				// arg1 here is the total write count. It must be stored before writeDialog(0)
				// because writeDialog uses it as the bar maximum and in its "done/total" label.
				fullWritePro = arg1;
				downloadDialog.dismiss();
				writeDialog(0);
				writeSuccess = false;
				SettingsUtil.cloudGetWriteProgramProgress(connectIndex);
				break;
			// 设备端传过来的烧写进度
			case 25:
				try {
					MyLog.e("LOOOG_CAT", "6.烧写进度=" + arg1 + "%");
					if (writeSuccess) {
						break;
					} else if (arg1 < fullWritePro) {
						writeSuccess = false;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								SettingsUtil.cloudGetWriteProgramProgress(connectIndex);
							}
						}, 1000);
						writeDialog(arg1);
					} else if (arg1 >= fullWritePro) {
						// Shows the full bar, waits 200 ms so it can be seen, then swaps the write
						// dialog for the restart prompt.
						writeDialog(fullWritePro);
						Thread.sleep(200);
						MyLog.e("LOOOG_CAT", "7.烧写完成");
						writeDialog.dismiss();
						writeSuccess = true;
						restartDialog();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			// 重启提示
			case 40:
				try {
					MyLog.e("LOOOG_CAT", "8.烧写进度=" + arg1 + "%");
					// Messages 25 and 40 can both end the write. writeSuccess makes sure whichever
					// arrives first shows the restart prompt, and only once.
					if (writeSuccess) {
						break;
					}
					writeSuccess = true;
					writeDialog(fullWritePro);
					Thread.sleep(200);
					MyLog.e("LOOOG_CAT", "9.烧写完成");
					writeDialog.dismiss();
					writeSuccess = true;
					restartDialog();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case 41:
				// Both progress dialogs are dismissed and set to null, so the next update builds
				// new ones.
				MyLog.e("LOOOG_CAT", "10烧写出错，错误值=" + arg1);
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.dismiss();
					downloadDialog = null;
				}
				if (writeDialog != null && writeDialog.isShowing()) {
					writeDialog.dismiss();
					writeDialog = null;
				}

				// Result 1 applies the version from devUpdateListener. Only cat devices then get a
				// toast and close after 2 s with the settings result code. Result 2 shows its
				// toast with the code added; result 3 shows its own message.
				if (1 == arg1) {
					connectDevice.setVersion(newVersionStr);
					if (connectDevice.isCatDevice()) {
						ToastUtil.show(this, R.string.cat_update_success);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setResult(SelfConsts.WHAT_SET_RESULT_CODE);
								finish();
							}
						}, 2000);
					}
				} else if (2 == arg1) {
					ToastUtil.show(this, getResources().getString(R.string.dev_update_write_error2) + arg1);
				} else if (3 == arg1) {
					ToastUtil.show(this, R.string.dev_update_write_error3);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Set once download progress reaches 100, and reset when message 21 starts a new update.
	 */
	private boolean downloadSuccess;
	private boolean writeSuccess;
	/**
	 * Total write count from message 24. It serves as the write bar maximum and as the completion
	 * threshold for message 25.
	 */
	private int fullWritePro = 0;

	/**
	 * Sizes are divided by 1024 before display. For example, total 30720 and used 15360 show
	 * "30.00" and "Used50.00%". A total of 0 shows "Used0.00%".
	 */
	private void setSdCardInfo() {
		if (null != sdCard) {
			DecimalFormat df = new DecimalFormat("##0.00");
			DecimalFormat df2 = new DecimalFormat("##0.00");
			float total = (float) (sdCard.getTotalSize() / 1024.0);
			float used = (float) (sdCard.getUsedSize() / 1024.0);
			sdCardListET.setText(df.format(total) + getResources().getString(R.string.sdcard_unit)
					+ getResources().getString(R.string.sdcard));
			// getSdCardState() must lie within stateArray, because it is used as the index with no
			// check.
			sdCardStateET.setText(stateArray[sdCard.getSdCardState()]);
			sdCardUseET.setText(getResources().getString(R.string.used) + df2.format(total > 0 ? (used / total) * 100 : 0)
					+ "%");
		}
	}

	/**
	 * Fills the recording mode and key-frame views from the hardware JSON. Whether the
	 * "bRecChFrameEnable" key is present decides which branch runs and sets supportChFrame.
	 */
	private void setRecordInfo(String streamJSON) {
		HashMap<String, String> params = FunctionUtil.genMsgMap(streamJSON);

		int recEnable = FunctionUtil.genIntValueByKey(params, "bRecEnable");
		int recAlarmEnable = FunctionUtil.genIntValueByKey(params, "bRecAlarmEnable");
		int recChFrameEnable = -1;

		if (params.containsKey("bRecChFrameEnable")) {
			supportChFrame = true;

			recChFrameEnable = FunctionUtil.genIntValueByKey(params, "bRecChFrameEnable");
			chFrameTime = FunctionUtil.genIntValueByKey(params, "chFrameSec");

			// If all three flags are 0, the mode is forced to index 0 whatever storageMode says;
			// for example, 0 + 0 + 0 selects recordArrayStr[0].
			if (recEnable + recAlarmEnable + recChFrameEnable == 0) {
				recordModeSelectIndex = 0;
				recordModeTempIndex = 0;
				sdCardRModeET.setText(recordArrayStr[0]);
			} else {
				int temp = FunctionUtil.genIntValueByKey(params, "storageMode");
				// An out-of-range storageMode falls back to 0; for example, 7 with four entries
				// becomes 0.
				if (temp < 0 || temp >= recordArrayStr.length) {
					temp = 0;
				}

				recordModeSelectIndex = recordModeTempIndex = temp;
				MyLog.e("LOOOG_CAT", "1--bRecEnable=" + recEnable + ";bRecAlarmEnable=" + recAlarmEnable
						+ ";bRecChFrameEnable=" + recChFrameEnable + ";recordModeSelectIndex="
						+ recordModeSelectIndex + ";chFrameTime=" + chFrameTime);
				sdCardRModeET.setText(recordArrayStr[recordModeSelectIndex]);// 设置录像方式
			}

			if (1 == recChFrameEnable) {
				chFrameSelectIndex = getIndexByInterval(chFrameTime);
				sdCardChFrameET.setText(chFrameArrayStr[chFrameSelectIndex]
						+ getResources().getString(R.string.second_short));
				// The adapters are only updated when they exist; otherwise only the text views
				// change.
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

			// Without key-frame support, the last recording mode option is removed from the picker
			// list before any index is used.
			removeLastIndex();

			MyLog.e("LOOOG_CAT", "2--bRecEnable=" + recEnable + ";bRecAlarmEnable=" + recAlarmEnable +
					";recordModeSelectIndex=" + recordModeSelectIndex);

			if ((recEnable + recAlarmEnable) == 0) {
				recordModeSelectIndex = 0;
				recordModeTempIndex = 0;
				sdCardRModeET.setText(recordArrayStr[0]);

				MyLog.e("LOOOG_CAT", "2--recordName=" + recordArrayStr[0]);
			} else {

				// storageMode is used as an index into the trimmed array without a range check, so
				// it must be below its new length.
				recordModeSelectIndex = recordModeTempIndex = FunctionUtil.genIntValueByKey(params, "storageMode");
				sdCardRModeET.setText(recordArrayStr[recordModeSelectIndex]);

				MyLog.e("LOOOG_CAT", "2--recordName=" + recordArrayStr[recordModeSelectIndex]);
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
	 * Maps an interval in seconds to an index into chFrameArrayStr: 4 gives 0, 20 gives 1, 60
	 * gives 2, and any other value, such as 30, also gives 0.
	 */
	private int getIndexByInterval(int intvTime) {
		int temp=0;

		MyLog.e("LOOOG_CAT", "==interval:" + intvTime);
		switch (intvTime) {
			case 4:
				temp=0;
				break;

			case 20:
				temp=1;
				break;

			case 60:
				temp=2;
				break;

			default:break;
		}
		MyLog.e("LOOOG_CAT", this.getLocalClassName() + "--temp:" + temp);

		return temp;
	}

	/**
	 * Copies every entry except the last; for example, four entries become three, and an empty
	 * array stays empty. The flag makes repeat calls do nothing.
	 */
	private void removeLastIndex() {
		if (hasRemovedLastIndex) {
			return;
		}

		ArrayList<String> temp = new ArrayList<String>();

		for (int i = 0; i < recordArrayStr.length; i++) {
			if (i < recordArrayStr.length - 1) {
				temp.add(recordArrayStr[i]);
			}
		}

		recordArrayStr = temp.toArray(new String[temp.size()]);

		hasRemovedLastIndex = true;
	}

	@Override
	protected void freeMe() {

	}

	/**
	 * Each choice is sent to the device as soon as it is confirmed, so there is nothing left to
	 * save here.
	 */
	@Override
	protected void saveSettings() {

	}

	@Override
	protected void doWhenHome() {

	}

	/**
	 * Shared by the top-bar back button and the system back key. It only finishes the activity.
	 */
	private void backMethod() {
		JVSdCardActivity.this.finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * 格式化提示对话框
	 */
	public void formatSdCardDialog() {
		if (null == formatSdCardDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(JVSdCardActivity.this);
			builder.setTitle(R.string.tips);
			builder.setMessage(R.string.sdcard_format_tips);
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// 确定格式化
			builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The loading dialog stays open until message 13 reports that the format is
					// done.
					createDialog("", false);
					// 发格式化命令，结果间loop消息
					SettingsUtil.formatSDCard(connectIndex, 0, null, null, null, null);

					AnalysisUtil.analysisClickEvent(JVSdCardActivity.this, "IpcSetFormatSdCard", "IpcSetFormatSdCard");

					dialog.dismiss();
				}
			});
			formatSdCardDialog = builder.create();
		}
		formatSdCardDialog.show();
	}

	/**
	 * 设置录像模式
	 */
	public void recordModeDialog(String title) {

		AnalysisUtil.analysisClickEvent(JVSdCardActivity.this, "IpcSetSelectRecordMode", "IpcSetSelectRecordMode");

		OptionsPickerView pvOptions = new OptionsPickerBuilder(JVSdCardActivity.this,
				new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						// 返回的分别是三个级别的选中位置
						recordModeTempIndex = options1;
						if (recordModeTempIndex == recordModeSelectIndex) {// 未改变
							return;
						}
						recordModeSelectIndex = recordModeTempIndex;
						createDialog("", false);

						if (!supportChFrame) {
							// Without key-frame support, -1 is sent as the interval.
							chFrameTime = -1;
						}

						// Only mode index 3 sends the interval picked in the key-frame list; for
						// example, an entry "20" sends 20. Other modes resend chFrameTime.
						int frameTime = (recordModeSelectIndex == 3) ? Integer.parseInt(chFrameArrayStr[chFrameSelectIndex]) : chFrameTime;

						SettingsUtil.setSDCardRecordMode(connectIndex, 0, recordModeSelectIndex, supportChFrame,
								frameTime, null, null, null, null);

						// 获取设备信息
						SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
						// 获取sdcard信息，结果间loop消息
						SettingsUtil.getSDCardInfo(connectIndex, 0, null, null, null);
					}
				})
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
				.setOptionsSelectChangeListener(
						new OnOptionsSelectChangeListener() {

							@Override
							public void onOptionsSelectChanged(int options1, int options2, int options3) {

							}
						}
				)
				.build();

		// The list is the current recordArrayStr, so a device without key-frame support sees the
		// shorter list.
		pvOptions.setSelectOptions(recordModeSelectIndex);
		pvOptions.setPicker(Arrays.asList(recordArrayStr));// 一级选择器
		pvOptions.show();
	}

	/**
	 * 关键帧间隔
	 */
	public void chFrameDialog(String title) {
		OptionsPickerView pvOptions1 = new OptionsPickerBuilder(JVSdCardActivity.this,
				new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						// 返回的分别是三个级别的选中位置
						chFrameTempIndex = options1;
						chFrameSelectIndex = chFrameTempIndex;
						sdCardChFrameET
								.setText(chFrameArrayStr[chFrameSelectIndex] + getResources().getString(R.string.second_short));
						SettingsUtil.setSDCardRecordMode(connectIndex, 0, 3, supportChFrame,
								Integer.parseInt(chFrameArrayStr[chFrameSelectIndex]), null, null, null, null);
						// 获取设备信息
						SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
						// 获取sdcard信息，结果间loop消息
						SettingsUtil.getSDCardInfo(connectIndex, 0, null, null, null);
					}
				})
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
				.setOptionsSelectChangeListener(
						new OnOptionsSelectChangeListener() {

							@Override
							public void onOptionsSelectChanged(int options1, int options2, int options3) {

							}
						}
				).build();

		// The labels carry a seconds suffix but keep the same order, so picker positions match
		// chFrameArrayStr indexes.
		List<String> chFrameList = new ArrayList<>();

		for (int i = 0; i < chFrameArrayStr.length; i++) {
			chFrameList.add(chFrameArrayStr[i] + getResources().getString(R.string.second_short));
		}
		pvOptions1.setPicker(chFrameList);// 一级选择器
		pvOptions1.show();
	}

	/**
	 * 新版本信息
	 */
	private CustomDialog devUpdateDialog = null;

	/**
	 * The dialog is built only once and reused; its message text is set again on every call.
	 */
	public void updateInfoDialog(String message) {
		if (null == devUpdateDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(JVSdCardActivity.this);
			builder.setTitle(R.string.has_update);
			builder.setMessage(getResources().getString(R.string.newest_content) + "\n" + message);
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// 去更新
			builder.setPositiveButton(getResources().getString(R.string.update),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							createDialog("", false);

							AnalysisUtil.analysisClickEvent(JVSdCardActivity.this, "IpcUpdateNow", "IpcUpdateNow");

							// Confirming sends the cancel-update command first. The device's reply
							// arrives as message 21, which then starts the update.
							SettingsUtil.cloudCancelUpdate(connectIndex);

							dialog.dismiss();
						}
					});
			devUpdateDialog = builder.create();
			// The smaller message size is set only once, when the dialog is first built.
			TextView tvMessage = (TextView) devUpdateDialog.findViewById(R.id.tv_message);
			tvMessage.setTextSize(14);
		}
		((TextView) devUpdateDialog.findViewById(R.id.tv_message))
				.setText(getResources().getString(R.string.newest_content) + "\n" + message);
		devUpdateDialog.show();
	}

	private CustomDialog downloadDialog = null;
	private CustomDialog writeDialog = null;
	private SeekBar seekBar = null;
	private TextView progressTV = null;
	private SeekBar downloadSeekBar = null;
	private TextView downloadProgressTV = null;


	/**
	 * Dismisses the loading dialog before showing progress. downloadSeekBar and downloadProgressTV
	 * are this dialog's own views; seekBar and progressTV belong to writeDialog.
	 */
	public void downloadDialog(int progress) {
		dismissDialog();
		if (null == downloadDialog) {
			CustomDialog.Builder markBuilder = new CustomDialog.Builder(this);
			RelativeLayout layout = (RelativeLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_progress, null);

			TextView tipTV = (TextView) layout.findViewById(R.id.tip_textview);
			tipTV.setVisibility(View.GONE);
			downloadSeekBar = (SeekBar) layout.findViewById(R.id.seekbar);
			downloadSeekBar.setOnSeekBarChangeListener(null);
			downloadSeekBar.setEnabled(false);
			downloadProgressTV = (TextView) layout.findViewById(R.id.progress_textview);

			markBuilder.setTitle(R.string.dev_update_downloading);
			markBuilder.setContentView(layout);
			downloadDialog = markBuilder.create();
		}
		// The dialog is made non-cancelable on every call, so the user cannot dismiss it while the
		// download is running.
		downloadDialog.setCancelable(false);
		downloadSeekBar.setMax(100);
		downloadSeekBar.setProgress(progress);
		downloadProgressTV.setText(progress + "%");
		downloadDialog.show();
	}

	/**
	 * Built once and reused. Progress is shown as "done/total" against fullWritePro; for example,
	 * 50 with a total of 200 shows "50/200".
	 */
	public void writeDialog(int progress) {
		if (null == writeDialog) {
			CustomDialog.Builder markBuilder = new CustomDialog.Builder(this);
			RelativeLayout layout = (RelativeLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_progress, null);

			TextView tipTV = (TextView) layout.findViewById(R.id.tip_textview);
			tipTV.setVisibility(View.VISIBLE);
			seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
			seekBar.setEnabled(false);
			progressTV = (TextView) layout.findViewById(R.id.progress_textview);

			markBuilder.setTitle(R.string.dev_update_writing);
			markBuilder.setContentView(layout);
			writeDialog = markBuilder.create();
		}

		writeDialog.setCancelable(false);
		seekBar.setMax(fullWritePro);
		seekBar.setProgress(progress);
		progressTV.setText(progress + "/" + fullWritePro);
		writeDialog.show();
	}

	private CustomDialog restartDialog = null;

	/**
	 * Built once and reused. Choosing restart sends the restart command; cancel only closes the
	 * dialog.
	 */
	public void restartDialog() {
		if (null == restartDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.tips);
			builder.setMessage(R.string.dev_update_success);
			// 取消
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// 重启
			builder.setPositiveButton(getResources().getString(R.string.restart),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SettingsUtil.restartDevice(connectIndex, 0, null, null, null);
							dialog.dismiss();
						}
					});
			restartDialog = builder.create();
		}
		restartDialog.show();
	}

	/**
	 * Version string from the latest update check. connectDevice only gets it when message 41
	 * reports result 1.
	 */
	private String newVersionStr ="";
	/**
	 * Handles the update check. When "refresh" is true, it shows the "log" text in
	 * updateInfoDialog and keeps "version"; otherwise it shows an already-newest toast. Parse
	 * errors are only printed.
	 */
	public ResponseListener devUpdateListener = new ResponseListener() {
		@Override
		public void onSuccess(Object object) {
			dismissDialog();
			MyLog.v(object.toString());
			try {
				JSONObject jObject = JSON.parseObject(object.toString());
				boolean refresh = jObject.getBoolean("refresh");
				if (refresh) {
					final String updateInfo = jObject.getString("log");
					newVersionStr = jObject.getString("version");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateInfoDialog(updateInfo);
						}
					});
				} else {
					ToastUtil.show(JVSdCardActivity.this, R.string.already_newest);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(RequestError error) {
			dismissDialog();
			ToastUtil.show(JVSdCardActivity.this, R.string.check_update_failed);
		}
	};


}
