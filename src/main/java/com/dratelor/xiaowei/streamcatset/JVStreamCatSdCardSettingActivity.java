/*
 * Shows a card camera's storage and device settings as a list and applies changes over the
 * camera's stream connection. initSettings reads the cached stream JSON and string resources,
 * builds the setting rows and sends the SD card, IP and server version requests. initUi binds
 * those rows to the list and fills in their values. Camera replies come in through onNotify, are
 * posted to the handler and are dispatched by message id in onHandler, which updates the fields,
 * the JSON cache and the rows. Tapping a row opens a picker or dialog that sends a request, and
 * only the matching reply commits the new value; a firmware update runs as a chain of replies:
 * request, download with polled progress, then write.
 */
package com.dratelor.xiaowei.streamcatset;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.StreamCatUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.cloudipcset.TimeZoneAdapter;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 卡片相机存储设置
 *
 */
public class JVStreamCatSdCardSettingActivity extends StreamBaseActivity {

	private final String TAG = getClass().getName();

	/**
	 * Labels for the record time picker; position i stands for the time (i + 1) * 5, as
	 * getTimeByIndex computes.
	 */
	private String[] recordTimeArray;

	/**
	 * Labels for the resolution picker; the chosen position is sent to the camera unchanged as the
	 * resolution value.
	 */
	private String[] storageResolutionArray;

	/**
	 * Row names, where each row's index is its position here; when non-empty, getSettingList
	 * always touches row 4, 5 or 6 and hides by index, so it must hold at least seven entries.
	 */
	private String[] setStrArray;

	/**
	 * Tip text per row, read at the same position as setStrArray, so it must be at least as long
	 * as that array.
	 */
	private String[] setTipsStrArray;

	private ListView setLV;

	private TopBarLayout mTopBarView;

	private SettingAdapter settingAdapter;

	/**
	 * Cached stream settings from StreamBean; replaced as a whole by message 3856 and written back
	 * to StreamBean after each committed change.
	 */
	private JSONObject jsonData;

	/**
	 * Card size as reported by the camera, divided by 1024 for display; -1 when absent from the
	 * stream data, and setData shows any value of 0 or less as no card.
	 */
	private int nTotalSize;

	private int nUsedSize;

	/**
	 * Resolution picker position, or -1 when the camera does not report it, which hides row 6.
	 */
	private int nStorageResolution;

	/**
	 * Record time kept as a picker index (time / 5 - 1) rather than as a time, or -1 when absent,
	 * which hides row 5.
	 */
	private int nRecordTime;

	private int nFormatSupport;

	/**
	 * Pending resolution choice, copied into nStorageResolution only when reply 45 succeeds.
	 */
	private int storageResSelectIndex;

	/**
	 * Pending record time index, copied into nRecordTime only when reply 46 succeeds.
	 */
	private int recordTemSelectIndex = -1;

	private String title;

	/**
	 * Full device number from the intent; used to look up the Device, query the server version and
	 * announce a firmware write.
	 */
	private String devFullNo;

	private Device connectDevice;

	/**
	 * Flipped between 0 and 1 by a successful reply 47.
	 */
	private int bAutoSwitch;// 自动开关录像：0 off  1 on

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the top bar's back button is handled here.
			switch (v.getId()) {
				case R.id.left_btn:
					backMethod();
					break;
			}
		}
	};

	/**
	 * The back key, the top bar button, home and the screen-off message all end here and simply
	 * finish the activity.
	 */
	private void backMethod() {
		finish();
	}

	/**
	 * Loads resources and intent data, parses the cached stream JSON into fields and builds the
	 * rows. It then starts the server version request and the camera's SD card and IP queries,
	 * whose answers come back through devInfoListener and messages 12 and 16.
	 */
	@Override
	protected void initSettings() {
		recordTimeArray = getResources().getStringArray(
				R.array.array_cat_record_time_info);
		storageResolutionArray = getResources().getStringArray(
				R.array.array_stream_ver_3);
		setStrArray = getResources().getStringArray(R.array.array_cat_detail_new);
		setTipsStrArray = getResources().getStringArray(
				R.array.array_cat_detail_tips_new);
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		mIndex = connectIndex;
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);

		// A parse failure closes the screen, but the row building and requests below still run
		// afterwards.
		try {
			jsonData = StreamBean.getStreamData();

			MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--jsonData:" + jsonData);

			readStorageFields();
			// Missing keys become -1, and battery and version fall back to "0".
			bAutoSwitch = jsonData.containsKey("bAutoSwitch") ? jsonData
					.getInteger("bAutoSwitch") : -1;
			nFormatSupport = jsonData.containsKey("bSupportStorageFormat") ? jsonData
					.getInteger("bSupportStorageFormat") : -1;
			battery = jsonData.containsKey("nBatteryVal") ? jsonData
					.getString("nBatteryVal") : "0";
			version = jsonData.containsKey("Version") ? jsonData
					.getString("Version") : "0";
		} catch (Exception e) {
			dismissDialog();
			finish();
			MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--error :" + e.toString());
			e.printStackTrace();
		}
		// Must come after readStorageFields, because which rows are hidden or grayed depends on
		// nStorageResolution and nRecordTime.
		getSettingList();
		WebApiImpl.getInstance().getDeviceVersionInfo(devInfoListener, devFullNo);
		StreamCatUtil.getSDCardInfo(connectIndex);
		StreamCatUtil.getIP(connectIndex);
	}

	/**
	 * Binds the rows built in initSettings to the list and fills their values; the title also
	 * comes from the intent read there.
	 */
	@Override
	protected void initUi() {

		setContentView(R.layout.device_setting_layout);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title, mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, false);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);
		setData();
	}

	// 获取设置项名称
	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (setStrArray != null && setStrArray.length != 0) {
			for (int i = 0; i < setStrArray.length; i++) {
				Setting setting = new Setting(i, setStrArray[i], "", 0, false, 0, "", -1);
				if (i >= 4) {
					setting.setShowArrow(true);
				} else {
					setting.setShowArrow(false);
				}
				setting.setStringTips(setTipsStrArray[i]);
				settingList.add(setting);
			}
			// Rows are flagged hidden, not removed, so each row's index still equals its position
			// in settingList.
			if (nStorageResolution == -1) {
				settingList.get(6).setHide(true);
			}

			if (nRecordTime == -1) {
				settingList.get(5).setHide(true);
			}

			// The gray flag goes on row 4 when both options are missing, on row 6 when the
			// resolution is present, and on row 5 otherwise. This depends on the hide rules just
			// above having already run.
			if (nStorageResolution == -1 && nRecordTime == -1) {
				settingList.get(4).setShowGray(true);
			} else if (nStorageResolution != -1) {
				settingList.get(6).setShowGray(true);
			} else {
				settingList.get(5).setShowGray(true);
			}
		}
	}

	private String battery = "";
	private String catIp = "";
	private String version = "";

	/**
	 * Shared by initSettings and message 3856. For example, nRecordTime 15 becomes index 15 / 5 -
	 * 1 = 2, and a missing key gives -1.
	 */
	private void readStorageFields() {
		nTotalSize = jsonData.containsKey("nTotalSize") ? jsonData
				.getInteger("nTotalSize") : -1;
		nUsedSize = jsonData.containsKey("nUsedSize") ? jsonData
				.getInteger("nUsedSize") : -1;
		nStorageResolution = jsonData.containsKey("nStorageResolution") ? jsonData
				.getInteger("nStorageResolution") : -1;
		nRecordTime = jsonData.containsKey("nRecordTime") ? jsonData
				.getInteger("nRecordTime") / 5 - 1 : -1;
	}

	/**
	 * Returns used/full as a percentage with two decimals; for example, 512 of 2048 gives 25.00%.
	 * When fullSize is 0 or less, the division is skipped and only "%" is returned.
	 */
	public String getUsedPortion(int usedSize, int fullSize) {
		MyLog.e(TAG, "getUsedPortion:usedSize=" + usedSize + ";fullSize=" + fullSize);
		String portion = "";
		if (fullSize > 0) {
			DecimalFormat df = new DecimalFormat("#0.00");
			portion = df.format(usedSize * 100f / fullSize);
		}
		portion += "%";
		return portion;
	}

	/**
	 * Writes display values into rows 0 to 4 by row index, while rows 5 and up keep only their
	 * names and tips. Called after every change, and it also dismisses the progress dialog.
	 */
	private void setData() {
		for (int i = 0; i < settingList.size(); i++) {
			Setting s = settingList.get(i);
			switch (s.getIndex()) {
				case 0:
					if (nTotalSize <= 0) {
						s.setStringValue(getResources().getString(R.string.no_sdcard_1));
					} else {
						// For example, nTotalSize 30720 gives 30720 / 1024 = 30.00GB.
						s.setStringValue(formatSDCapacity(nTotalSize) + "GB");
					}
					break;
				case 1:
					if (nTotalSize <= 0) {
						s.setStringValue(getResources().getString(R.string.no_sdcard_1));
					} else {
						s.setStringValue(getString(R.string.cat_sdcard_used) + getUsedPortion(nUsedSize, nTotalSize));
					}
					break;
				case 2:
					s.setStringValue(battery + "%");
					break;
				case 3:
					s.setStringValue(catIp);
					break;
				case 4:

					// Once devInfoListener fills devVersion, the server version takes priority
					// over the one in the stream data.
					String ver = TextUtils.isEmpty(devVersion) ? version : devVersion;
					s.setStringValue(ver);
					break;
				default:

					break;
			}
		}
		settingAdapter.setData(settingList);
		settingAdapter.notifyDataSetChanged();
		dismissDialog();
	}

	private String storageInfo = "";

	/**
	 * Builds the text shown by catSdCardInfoDialog: used space and free space, each divided by
	 * 1024 and formatted with fnum2. For example, used 1536 of 4096 gives 1.50 used and 2.50 free.
	 */
	private void setSDInfo() {
		storageInfo = getResources().getString(R.string.cat_sdcard_used) + "  "
				+ fnum2.format(nUsedSize / 1024f)
				+ getResources().getString(R.string.sdcard_unit) + "\n"
				+ getResources().getString(R.string.cat_sdcard_content) + "  "
				+ fnum2.format((nTotalSize - nUsedSize) / 1024f)
				+ getResources().getString(R.string.sdcard_unit);
	}

	/**
	 * Same divide-by-1024 conversion, so 2048 gives 2.00.
	 */
	private String formatSDCapacity(int capacity) {
		return fnum2.format(capacity / 1024f);
	}

	@Override
	protected void doWhenHome() {
		backMethod();
	}

	@Override
	protected void freeMe() {
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}


	/**
	 * Picker index to time: index 0 gives 5 and index 2 gives 15.
	 */
	public int getTimeByIndex(int index) {
		return (index + 1) * 5;
	}

	/**
	 * Inverse of getTimeByIndex, using the same formula as readStorageFields; integer division
	 * truncates, so 17 gives 2.
	 */
	public int getIndexByTime(int time) {
		return time / 5 - 1;
	}

	// 录像时长配置
	public void recordTimeDialog(String titleName) {

		// Seeded with the current index so that picking the unchanged value is recognized below.
		recordTemSelectIndex = nRecordTime;

		final OptionsPickerView recTimeView = new OptionsPickerBuilder(this,
				new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						recordTemSelectIndex = options1;
						// Re-picking the current value sends nothing. Otherwise the time is sent
						// and message 46 later commits or rejects it.
						if (recordTemSelectIndex == nRecordTime) {
							return;
						}
						createDialog("", true);
						StreamCatUtil.setRecordTime(connectIndex, getTimeByIndex(recordTemSelectIndex));
					}
				}).setCancelText(getResources().getString(R.string.cancel))
				.setSubmitText(getResources().getString(R.string.sure)).setTitleText("")
				.setContentTextSize(20)
				.setSelectOptions(nRecordTime)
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

		recTimeView.setPicker(Arrays.asList(recordTimeArray));
		recTimeView.show();
	}


	public void storageResolutionDialog(String titleName) {
		// Same flow as recordTimeDialog, except the position is sent unconverted and message 45
		// commits it.
		storageResSelectIndex = nStorageResolution;

		final OptionsPickerView resolutionView = new OptionsPickerBuilder(this,
				new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						storageResSelectIndex = options1;
						if (storageResSelectIndex == nStorageResolution) {
							return;
						}
						createDialog("", true);
						StreamCatUtil.setStorageResolution(connectIndex, storageResSelectIndex);
					}
				}).setCancelText(getResources().getString(R.string.cancel))
				.setSubmitText(getResources().getString(R.string.sure)).setTitleText("")
				.setContentTextSize(20)
				.setSelectOptions(storageResSelectIndex)
				.setCancelColor(getResources().getColor(R.color.pickview_text_color))
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color)).isRestoreItem(true)
				.isCenterLabel(false).setLineSpacingMultiplier(1.8f).build();
		resolutionView.setPicker(Arrays.asList(storageResolutionArray));
		resolutionView.show();
	}


	/**
	 * Shows storageInfo as last built by setSDInfo; it stays empty until setSDInfo runs.
	 */
	public void catSdCardInfoDialog(String titleName) {
		dismissDialog();
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(titleName);
		builder.setMessage(storageInfo);
		builder.setPositiveButton(R.string.i_know,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}


	/**
	 * Asks for confirmation before formatting; success comes back as message 13.
	 */
	public void catSdCardFormatDialog(String titleName) {
		dismissDialog();
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(titleName);
		builder.setMessage(getString(R.string.sdcard_format_tips));

		builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								SettingsUtil.formatSDCard(connectIndex, 1, null, null, null, null);
								dialog.dismiss();
							}
						});
		builder.create().show();
	}


	private void analyzeParams(JSONObject param) {
	}

	private CustomDialog devUpdateDialog = null;

	/**
	 * Builds the dialog once and reuses it, only replacing the message text on later calls. Its
	 * update button starts the request answered by message 19.
	 */
	public void updateInfoDialog(String strUpdateInfo) {
		if (devUpdateDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.has_update);
			builder.setMessage(getResources().getString(R.string.newest_content) + "\n" + strUpdateInfo);
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(getResources().getString(R.string.update),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							createDialog("", true);
							AnalysisUtil.analysisClickEvent(JVStreamCatSdCardSettingActivity.this,
									"CatUpdateNow", "CatUpdateNow");
							SettingsUtil.streamRequestUpdate(connectIndex);
							dialog.dismiss();
						}
					});
			devUpdateDialog = builder.create();
			((TextView) devUpdateDialog.findViewById(R.id.tv_message))
					.setTextSize(12);
		}
		((TextView) devUpdateDialog.findViewById(R.id.tv_message))
				.setText(getResources().getString(R.string.newest_content) + "\n" + strUpdateInfo);
		devUpdateDialog.show();
	}


	private CustomDialog downloadDialog = null;
	private CustomDialog writeDialog = null;
	private CustomDialog firmUpDialog = null;
	private SeekBar seekBar = null;
	private TextView progressTV = null;
	private boolean downloadSuccess = false;

	/**
	 * Created on the first call and reused afterwards; each call writes progressValue (0 to 100)
	 * to the bar and label. The bar is disabled so the user cannot drag it.
	 */
	public void downloadDialog(int progressValue) {
		if (downloadDialog == null) {
			CustomDialog.Builder downloadDialogBuilder = new CustomDialog.Builder(
					this);
			RelativeLayout contentView = (RelativeLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_progress, null);
			TextView bottomTipTV = (TextView) contentView
					.findViewById(R.id.tip_textview);
			Button cancelBtn = (Button) contentView
					.findViewById(R.id.tip_cancel);
			bottomTipTV.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.VISIBLE);
			seekBar = (SeekBar) contentView.findViewById(R.id.seekbar);
			seekBar.setOnSeekBarChangeListener(null);
			progressTV = (TextView) contentView
					.findViewById(R.id.progress_textview);
			downloadDialogBuilder.setTitle(R.string.dev_update_downloading);
			downloadDialogBuilder.setContentView(contentView);
			seekBar.setEnabled(false);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting downloadSuccess stops getUpdateProgress polling and makes message 22
					// ignored, before the camera is asked to stop.
					downloadSuccess = true;
					SettingsUtil.streamCancelDownloadProgram(connectIndex);
					if (downloadDialog != null) {
						downloadDialog.dismiss();
					}
				}
			});
			downloadDialog = downloadDialogBuilder.create();
		}
		// Not cancelable, so only the cancel button or messages 21 and 22 close it.
		downloadDialog.setCancelable(false);
		seekBar.setMax(100);
		seekBar.setProgress(progressValue);
		progressTV.setText(progressValue + "%");
		downloadDialog.show();
	}

	private int progress = 0;

	/**
	 * Polls the camera about every 3 seconds. Each thread waits, asks for progress, and starts the
	 * next thread while progress is below 100 and downloadSuccess is unset; progress itself is
	 * updated by message 22.
	 */
	private void getUpdateProgress() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (downloadSuccess) {
					return;
				}
				SystemClock.sleep(3000);
				// Checked again after the sleep, since cancel or completion may have happened
				// during it.
				if (downloadSuccess) {
					return;
				}

				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(JVStreamCatSdCardSettingActivity.this, getLocalClassName() + "--获取下载进度:" + progress);
				}
				MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--获取下载进度:" + progress);
				SettingsUtil.streamGetDownloadProgramProgress(connectIndex);
				if (progress < 100 && !downloadSuccess) {
					getUpdateProgress();
				}
			}
		}).start();
	}

	// 将固件发送到设备错误对话框
	private void firmUpDialog(int arg2) {

		String errorMsg = "";

		switch (arg2) {

			case -1:
				errorMsg = getString(R.string.dev_update_write_stream_error1);
				break;
			case -2:
				errorMsg = getString(R.string.dev_update_write_stream_error2);
				break;
			case -3:
				errorMsg = getString(R.string.dev_update_write_stream_error3);
				break;
			default:
				errorMsg = getString(R.string.error_unknown);
		}

		if (firmUpDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(getString(R.string.dev_update_write_error2));
			builder.setMessage(errorMsg);

			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
						}
					});
			firmUpDialog = builder.create();
		}
		((TextView) firmUpDialog.findViewById(R.id.tv_message)).setText(errorMsg);
		firmUpDialog.show();
	}

	/**
	 * Connection slot from the intent, passed to the StreamCatUtil calls and to most SettingsUtil
	 * calls.
	 */
	private int connectIndex = 0;

	/**
	 * Forwards the callback as a Message (what is id, arg1 is param, arg2 is type, obj is data),
	 * so it is handled through handler rather than on the calling thread.
	 */
	@Override
	public void onNotify(int id, int param, int type, Object data) {
		handler.sendMessage(handler.obtainMessage(id, param, type, data));
	}

	private int[] imgId = {R.drawable.icon_set_restart, R.drawable.icon_set_editdev, R.drawable.icon_set_editdev,
			R.drawable.icon_set_editdev, R.drawable.icon_set_editdev};


	private ArrayList<Setting> settingList = new ArrayList<Setting>();


	private CustomDialog recordTimeDialog = null;

	private ListView recordTimeListView = null;

	private TimeZoneAdapter recordTimeAdapter = null;

	private CustomDialog storageResolutionDialog = null;

	private ListView storageResListView = null;

	private TimeZoneAdapter storageResAdapter = null;

	/**
	 * Dispatches by the row's index, not its list position; any exception is printed and
	 * swallowed.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			try {
				int index = settingList.get(position).getIndex();
				switch (index) {
					case 4:
						// The server lookup drops the first character of the version string. With
						// no version, nothing is sent and no progress dialog is opened.
						String ver = TextUtils.isEmpty(devVersion) ? version : devVersion;
						if (TextUtils.isEmpty(ver)) {
							break;
						}
						createDialog("", true);
						WebApiImpl.getInstance().getDeviceUpdate(ver.substring(1, ver.length()),
								connectDevice.getDeviceType(), devUpdateListener);
						break;
					case 5:
						AnalysisUtil.analysisClickEvent(JVStreamCatSdCardSettingActivity.this,
								"StreamCatRecordTime", "StreamCatRecordTime");
						recordTimeDialog(settingList.get(position).getName());//录像时长设置
						break;
					case 6:
						AnalysisUtil.analysisClickEvent(JVStreamCatSdCardSettingActivity.this,
								"StreamCatResolution", "StreamCatResolution");
						storageResolutionDialog(settingList.get(position).getName());
						break;
					case 7:
						// Uses the row name at position 7 as the dialog title.
						catSdCardFormatDialog(setStrArray[7]);//格式化sd卡
						break;
					default:
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Two decimal places with at least one integer digit, so 0.5 shows as 0.50.
	 */
	DecimalFormat fnum2 = new DecimalFormat("##0.00");

	/**
	 * Answers the version check started from row 4. A refresh of true shows the change log on the
	 * UI thread and false shows a toast; a missing or malformed response ends in the catch and is
	 * only printed.
	 */
	public ResponseListener devUpdateListener = new ResponseListener() {

		@Override
		public void onSuccess(Object data) {
			dismissDialog();
			MyLog.v(data.toString());
			try {
				final JSONObject json = JSON.parseObject(data.toString());
				if (json.getBoolean("refresh")) {
					final String updateInfo = json.getString("log");

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateInfoDialog(updateInfo);
						}
					});
				} else {
					ToastUtil.show(JVStreamCatSdCardSettingActivity.this,
							R.string.already_newest);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(RequestError error) {
			dismissDialog();
			ToastUtil.show(JVStreamCatSdCardSettingActivity.this,
					R.string.check_update_failed);
		}
	};

	/**
	 * Handles camera messages by id; every id except an ignored message 22 also reaches
	 * super.onHandler at the end.
	 */
	@Override
	public void onHandler(int what, int param, int result, Object data) {
		switch (what) {
			case 12:
				try {
					JSONObject sdCardInfo = (JSONObject) data;
					// Unlike readStorageFields, missing keys become 0 here, which setData also
					// shows as no card.
					nTotalSize = sdCardInfo
							.containsKey("nTotalSize") ? sdCardInfo
							.getInteger("nTotalSize") : 0;
					nUsedSize = sdCardInfo
							.containsKey("nUsedSize") ? sdCardInfo
							.getInteger("nUsedSize") : 0;
					setData();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 13:
				ToastUtil.show(this, getString(R.string.sdcard_format_success));
				// After a format, the device info is requested again.
				SettingsUtil.getDeviceInfo(connectIndex, 0, 1, null, null, null);
				break;
			case 24:
				MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--烧写 param=" + param);
				dismissDialog();
				// Write accepted: notify, start writing, then after 5 seconds post a disconnect
				// message 161 for this connection so the disconnect handling below runs.
				if (result == 0) {
					MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--开始烧写，升级过程结束");
					createDialog(R.string.cat_update_success, false);
					SettingsUtil.streamNotifyDeviceUpdate(devFullNo);
					SettingsUtil.streamStartWriteProgram(connectIndex);

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismissDialog();
							handler.sendMessage(handler.obtainMessage(161, connectIndex, JVStreamConst.ARG2_CCONNECTTYPE_DISCONNE, null));
						}
					}, 5000);
				} else {
					// The failure code arrives in param; it also overwrites progress before
					// choosing the error text.
					progress = param;
					firmUpDialog(progress);
				}
				break;

			case 16:
				if (result == 0) {
					// Only a successful reply replaces the IP shown in row 3.
					catIp = data.toString();
					setData();
				}
				break;
			case 19:
				MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--请求设备升级回调result=" + result);
				// An accepted update request moves on to downloading, answered by message 20. A
				// refusal shows the camera's text under row 0's name.
				if (result == 0) {
					SettingsUtil.streamStartDownloadProgram(connectIndex);
				} else {
					dismissDialog();
					new CustomDialog.Builder(this)
							.setTitle(settingList.get(0).getName())
							.setMessage(data.toString())
							.setPositiveButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create().show();
				}
				break;
			case 20:
				MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--收到设备开始下载升级文件回调result=" + result);
				dismissDialog();
				if (result == 0) {

					// Cleared so that polling and message 22 are honored for this download.
					downloadSuccess = false;
					downloadDialog(0);
					getUpdateProgress();
				} else {
					ToastUtil.show(this, data.toString());
				}
				break;
			case 22:
				// After cancel or completion, late progress reports return here and skip
				// super.onHandler.
				if (downloadSuccess) {
					return;
				}
				progress = param;
				MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--收到升级进度 " + progress);
				// At 100 the download is done, so the dialog closes and writing is requested,
				// answered by message 24.
				if (progress >= 100) {
					downloadSuccess = true;
					if (downloadDialog != null && downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}

					SettingsUtil.streamRequestWriteProgram(connectIndex);
				} else {
					downloadDialog(progress);
				}
				break;
			case 21:
				dismissDialog();
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				break;

			case 46:
				if (result == 0) {
					// Only now does the pending pick become current. It is saved back as a time,
					// so index 2 is stored as 15.
					nRecordTime = recordTemSelectIndex;
					jsonData.put("nRecordTime", getTimeByIndex(nRecordTime));
					StreamBean.setStreamData(jsonData);
					setData();
				} else {
					ToastUtil.show(
							this,
							getString(R.string.stream_set_error,
									data.toString()));
				}
				dismissDialog();
				break;
			case 45:
				if (result == 0) {
					// The picker position is stored as the resolution value itself.
					nStorageResolution = storageResSelectIndex;
					jsonData.put("nStorageResolution", nStorageResolution);
					StreamBean.setStreamData(jsonData);
					setData();
				} else {
					ToastUtil.show(
							this,
							getString(R.string.stream_set_error,
									data.toString()));
				}
				dismissDialog();
				break;
			case 47:
				if (result == 0) {
					// Flips 0 and 1, so 1 becomes 0; a starting value of -1 also becomes 0.
					bAutoSwitch = (bAutoSwitch + 1) % 2;
					jsonData.put("bAutoSwitch", bAutoSwitch);
					StreamBean.setStreamData(jsonData);
					setData();
				} else {
					ToastUtil.show(
							this,
							getString(R.string.stream_set_error,
									data.toString()));
				}
				dismissDialog();
				break;
			case SelfConsts.WHAT_ON_SCREEN_OFF://设备的重启回调
				backMethod();
				break;

			case 161://连接断开
				// When the shared connection handler returns false, the activity manager pops
				// activities except JVMainActivity.
				if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(JVStreamCatSdCardSettingActivity.this,
						param, result, data, null, true, null)) {
					MyActivityManager.getActivityManager().popAllActivityExceptOneClass(
							JVMainActivity.class);
				}
				break;
			case 3856:
				dismissDialog();
				// This replaces the shared stream data and jsonData as a whole, and the size,
				// time and resolution fields are parsed again.
				JSONObject sdInfo = (JSONObject) data;
				// Rows are rebuilt below because hiding and gray flags depend on the freshly
				// parsed fields.
				StreamBean.setStreamData(sdInfo);
				jsonData = sdInfo;
				readStorageFields();
				getSettingList();
				setData();
				break;
			default:
				break;
		}
		super.onHandler(what, param, result, data);
	}

	/**
	 * Empty until devInfoListener fills it; row 4 and the update check prefer it over version.
	 */
	private String devVersion = "";

	//获取设备版本号
	public ResponseListener devInfoListener = new ResponseListener() {
		// Stores the server's deviceVersion, copies it onto the Device and refreshes the rows so
		// row 4 shows it.
		@Override
		public void onSuccess(Object data) {
			dismissDialog();
			MyLog.v("LOOOG_CAT", data.toString());
			try {
				final JSONObject json = JSON.parseObject(data.toString());
				MyLog.v("LOOOG_CAT", json.toString());
				devVersion = json.getString("deviceVersion");
				connectDevice.setVersion(devVersion);
				setData();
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
