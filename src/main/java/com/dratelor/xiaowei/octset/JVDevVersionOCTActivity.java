/*
 * Shows a device's version in a settings list and drives an update check and firmware update for
 * it. Setup reads the connection index, device number and credentials from the intent, then asks
 * both the device (through OctUtil) and the web API for version data; the web reply updates the
 * Device object and redraws the list. Device replies come to onHandler as JSON picked apart by
 * their "method" field. A started update makes a Timer post message 1 to mHanlder every 3 seconds,
 * and each progress reply redraws a progress dialog until the write phase finishes or an error
 * stops the timer, which freeMe also stops.
 */
package com.dratelor.xiaowei.octset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.OCTDevInfo;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.OctUtil;
import com.dratelor.xiaowei.utils.PlayUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 设备版本
 * 
 */
public class JVDevVersionOCTActivity extends DevSettingsBaseActivity {
	private final String TAG = this.getClass().getName();

	/**
	 * Player connection index from the intent; every OctUtil call and the reboot in restartDialog
	 * use it.
	 */
	protected int connectIndex = 0;

	private String devFullNo;

	private TopBarLayout mTopBarView;
	private Button cancelBtn;
	private Button checkUpdateBtn;
	private ListView setLV;

	private String title;
	private String[] setStrArray;
	/**
	 * Messages for negative progress codes; a code of -n reads entry n-1.
	 */
	private String[] ErrotArray;
	private SettingAdapter settingAdapter;

	/**
	 * Found by devFullNo; its version fills the first list row and the web update check, and
	 * devInfoListener overwrites it.
	 */
	private Device connectDevice;

	/**
	 * Rows take no action when tapped; the list only shows values.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back arrow and Cancel both finish the activity; Check update asks the web API,
			// and the reply goes to devUpdateListener.
			switch (v.getId()) {
			case R.id.left_btn:
			case R.id.btn_negative:
				backMethod();
				break;
			case R.id.btn_positive:
				// The spinner opened here is closed by devUpdateListener on success or error.
				createDialog("", true);
				try {
					// Sends the version without its first character. An empty or missing version
					// throws here; the spinner is closed and no request is sent.
					WebApiImpl.getInstance().getDeviceUpdate(
							connectDevice.getVersion().substring(1,
									connectDevice.getVersion().length()),
							connectDevice.getDeviceType(), devUpdateListener);
				} catch (StringIndexOutOfBoundsException | NullPointerException exception) {
					exception.printStackTrace();
					dismissDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	/**
	 * Set from the version field of a web update reply.
	 */
	private String newVersionStr = "";// 新版本名称
	private CustomDialog downloadDialog = null;
	private CustomDialog writeDialog = null;
	/**
	 * seekBar and progressTV point at the views of whichever progress dialog, downloadDialog or
	 * writeDialog, was built most recently.
	 */
	private SeekBar seekBar = null;
	private TextView progressTV = null;
	private boolean downloadSuccess = false;
	private boolean writeSuccess = false;
	private int fullWritePro = 0;
	private CustomDialog restartDialog = null;
	private CustomDialog devUpdateDialog = null;
	OCTDevInfo devinfo;

	@Override
	protected void initSettings() {
		// A missing connectIndex extra falls back to 0.
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		devFullNo = getIntent().getStringExtra("devFullNo");
		connectDevice = PlayUtil.getDeviceByNum(devFullNo);
		setStrArray = getResources().getStringArray(
				R.array.array_devversion_setting);
		ErrotArray = getResources().getStringArray(
				R.array.array_oct_update_error);
		// Closed by the dev_get_hwinfo reply in onHandler or by either devInfoListener callback.
		createDialog("", false);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(JVDevVersionOCTActivity.this, false);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);

		setLV.setOnItemClickListener(mOnItemClickListener);

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mLayout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.bottom_button_layout, null);
		cancelBtn = (Button) mLayout.findViewById(R.id.btn_negative);
		checkUpdateBtn = (Button) mLayout.findViewById(R.id.btn_positive);
		cancelBtn.setOnClickListener(mOnClickListener);
		checkUpdateBtn.setOnClickListener(mOnClickListener);
		cancelBtn.setText(R.string.cancel);
		checkUpdateBtn.setText(R.string.check_update);
		// The Cancel and Check update buttons are added as a list footer, so they sit after the
		// last row.
		setLV.addFooterView(mLayout);
		// The rows must exist before setData, which writes the version into row 0.
		getSettingList();
		setData();
		// Version data is asked for twice: hardware info from the device itself, and the stored
		// version from the web API.
		dev_get_hwinfo();
		WebApiImpl.getInstance().getDeviceVersionInfo(devInfoListener,
				devFullNo);
	}

	/**
	 * The credentials are read from the intent again on each call, here and in the two update
	 * calls below.
	 */
	void dev_get_hwinfo() {
		String user = getIntent().getStringExtra("user");
		String pwd = getIntent().getStringExtra("pwd");
		OctUtil.getDeviceInfo(connectIndex, user, pwd);
	}

	void dev_update() {
		String user = getIntent().getStringExtra("user");
		String pwd = getIntent().getStringExtra("pwd");
		OctUtil.updateDevice(connectIndex, user, pwd);
	}

	/**
	 * Device id from a successful dev_update reply; each progress poll sends it back.
	 */
	private String devID = "";

	void dev_update_get_progress() {
		String user = getIntent().getStringExtra("user");
		String pwd = getIntent().getStringExtra("pwd");
		OctUtil.getUpdateDeviceProgress(connectIndex, devID, user, pwd);
	}

	@Override
	public void onHandler(int msgId, int arg1, int arg2, Object obj) {
		switch (msgId) {
		// OCT protocol response
		case 225: {
			if (obj == null) {
				return;
			}

			try {
				org.json.JSONObject json = new org.json.JSONObject(
						obj.toString());
				// The method checks are separate ifs, not else-ifs, so each reply runs only the
				// branch whose name it carries.
				if (json.optString("method").equals("dev_get_hwinfo")) {
					devinfo = JSON.parseObject(obj.toString(),
							OCTDevInfo.class);
					dismissDialog();
					MyLog.x(obj.toString());
				}

				if (json.optString("method").equals("dev_update_check")) {

					// A reply without an error or result object throws JSONException, which is
					// caught below, so the rest of the branch, including dismissDialog, is
					// skipped.
					if (json.getJSONObject("error").getInt("errorcode") == 0) {
						if (!json.getJSONObject("result").optBoolean(
								"bNeedUpdate")) {
							ToastUtil
									.show(this, R.string.already_newest);
						} else {
							// The prompt shows the version from the device's reply, while the web
							// path passes release log text.
							updateInfoDialog(json.getJSONObject("result")
									.optString("version"));
						}
					} else {
						ToastUtil.show(this, json.getJSONObject("error")
								.optString("message"));
					}
					dismissDialog();

					MyLog.x(obj.toString());
				}

				if (json.optString("method").equals("dev_update")) {

					if (json.getJSONObject("error").getInt("errorcode") == 0) {
						devID = json.getJSONObject("result").optString("devID");
						// Any earlier poll timer is cancelled so only one timer posts progress
						// requests.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						timerTask = new TimerTask() {
							@Override
							public void run() {
								// The timer runs on its own thread, so the progress request is
								// handed to mHanlder and issued on the thread that created it.
								mHanlder.sendEmptyMessage(1);
							}
						};
						// The first poll fires after 1 ms, then one every 3000 ms until a cancel.
						timer.schedule(timerTask, 1, 3000);
					} else {
						ToastUtil.show(this, json.getJSONObject("error")
								.optString("message"));
					}
					dismissDialog();

					MyLog.x(obj.toString());
				}

				if (json.optString("method")
						.equals("dev_update_get_progress")) {
					if (json.getJSONObject("error").getInt("errorcode") == 0) {
						if (json.getJSONObject("result").optBoolean("finished")) {

							// Only a finished reply in the "write" phase ends polling and closes
							// the update prompt and the progress dialog. A finished "download"
							// phase keeps the timer running, and the progress below is still drawn.
							if (json.getJSONObject("result").optString("phase")
									.equals("write")) {
								if (devUpdateDialog != null) {
									devUpdateDialog.dismiss();
								}
								timer.cancel();
								ToastUtil.show(this,
										R.string.devset_update_finish_tip);
								if (writeDialog != null) {
									writeDialog.dismiss();
								}
								MyLog.x(obj.toString());
								return;
							}
						}
						// A missing progress field reads as 0 and draws an empty bar.
						int progress = json.getJSONObject("result").optInt(
								"progress");
						// Zero and up is drawn as a percentage; for example 42 shows "42/100".
						if (progress >= 0) {
							writeDialog(progress, json.getJSONObject("result")
									.optString("phase"));
						} else {
							// negative progress values are error codes
							timer.cancel();
							if (writeDialog != null) {
								writeDialog.dismiss();
							}
							// Example: progress -1 shows ErrotArray[0], and -3 shows
							// ErrotArray[2].
							ToastUtil.show(this, ErrotArray[progress * -1 - 1]);
						}

					} else {
						// A nonzero errorcode on a poll also stops polling and closes the progress
						// dialog.
						timer.cancel();
						if (writeDialog != null) {
							writeDialog.dismiss();
						}
						ToastUtil.show(this, json.getJSONObject("error")
								.optString("message"));
					}

					MyLog.x(obj.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		}
		// connection status change
		case 161:
			// When the callback returns false the activity closes and hands result 4613 back to
			// its caller.
			if (!PlayCallBack.connectChangeCallBack(arg1, this, arg2, obj, null)) {
				setResult(4613);
				finish();
			}
			break;
		}
	}

	private Timer timer;

	private TimerTask timerTask;

	/**
	 * Only message 1 is handled; the poll TimerTask posts it and freeMe removes any still queued.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				dev_update_get_progress();
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Builds one Setting per entry of array_devversion_setting, using the index as its id and
	 * leaving every value empty; an empty or missing array leaves the list empty.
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
			Setting setbean = new Setting(i, setStrArray[i], "", 0, false, 0,
					"", -1);
			settingList.add(setbean);
		}
	}

	/**
	 * 设置数据
	 */
	public void setData() {
		// Every value is cleared and the adapter refreshed before row 0 gets the current device
		// version; the list must hold at least one row.
		for (int i = 0; i < settingList.size(); i++) {
			settingList.get(i).setStringValue("");
		}
		settingAdapter.setData(settingList);
		// 将数据显示到界面
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();
		settingList.get(0).setStringValue(connectDevice.getVersion());
		settingAdapter.notifyDataSetChanged();
	}

	/**
	 * 今有新版本 dialog
	 */
	public void updateInfoDialog(String version) {
		// The dialog is built only on the first call. Later calls reuse it and set its message
		// again from their version argument.
		if (devUpdateDialog == null) {

			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.has_update);
			builder.setMessage(getResources()
					.getString(R.string.newest_content)
					+ "\n"
					+ version);
			builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setPositiveButton(getResources().getString(R.string.update),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The spinner opened here stays up until the dev_update reply in
							// onHandler dismisses it.
							createDialog("", false);
							AnalysisUtil.analysisClickEvent(
									JVDevVersionOCTActivity.this,
									"IpcUpdateNow", "IpcUpdateNow");
							dev_update();
							dialog.dismiss();

						}
					});

			devUpdateDialog = builder.create();
			TextView textView = (TextView) devUpdateDialog
					.findViewById(R.id.tv_message);
			// The font size is set once, when the dialog is built; later calls only change the
			// text.
			textView.setTextSize(14);
		}
		((TextView) devUpdateDialog.findViewById(R.id.tv_message))
				.setText(getResources().getString(R.string.newest_content) + "\n" + version);
		devUpdateDialog.show();
	}

	/**
	 * 设备下载升级文件 dialog
	 * 
	 * @param progress
	 */
	public void downloadDialog(int progress) {

		// Closes the spinner first so it does not stay over the progress dialog.
		dismissDialog();

		if (downloadDialog == null) {

			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.dialog_progress, null);
			TextView tipTV = (TextView) layout.findViewById(R.id.tip_textview);
			tipTV.setVisibility(View.GONE);
			seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.setEnabled(false);
			progressTV = (TextView) layout
					.findViewById(R.id.progress_textview);
			builder.setTitle(R.string.dev_update_downloading);
			builder.setContentView(layout);
			downloadDialog = builder.create();
		}
		// Not cancelable, so the user can't dismiss it while the device is downloading.
		downloadDialog.setCancelable(false);
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		progressTV.setText(progress + "%");
		downloadDialog.show();
	}

	/**
	 * 设备写入升级文件 dialog
	 * 
	 * @param progress
	 */
	public void writeDialog(int progress, String phase) {

		if (writeDialog == null) {

			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.dialog_progress, null);
			TextView tipTV = (TextView) layout.findViewById(R.id.tip_textview);
			tipTV.setVisibility(View.VISIBLE);
			seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
			seekBar.setEnabled(false);
			progressTV = (TextView) layout
					.findViewById(R.id.progress_textview);
			builder.setTitle(R.string.dev_update_writing);
			builder.setContentView(layout);
			writeDialog = builder.create();
		}

		// One dialog serves both phases; only the title changes, for example to the downloading
		// text when phase is "download" and to the writing text for any other phase.
		if (phase.equals("download")) {
			TextView head_tv = (TextView) writeDialog
					.findViewById(R.id.tv_title);
			head_tv.setText(getResources()
					.getString(R.string.dev_update_downloading));
		} else {
			TextView head_tv = (TextView) writeDialog
					.findViewById(R.id.tv_title);
			head_tv.setText(getResources()
					.getString(R.string.dev_update_writing));
		}
		writeDialog.setCancelable(false);
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		// Shown as "n/100", unlike the "n%" of downloadDialog.
		progressTV.setText(progress + "/" + 100);
		writeDialog.show();
	}

	/**
	 * 设备升级 重启 diolog
	 */
	public void restartDialog() {
		// Built once and shown again on later calls.
		if (restartDialog == null) {

			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.tips);
			builder.setMessage(R.string.dev_update_success);
			builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setPositiveButton(
					getResources().getString(R.string.restart),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reboots the device on the same connection index used for the update.
							PlayUtil.reBootDevice(connectIndex);
							dialog.dismiss();
						}
					});

			restartDialog = builder.create();
		}
		restartDialog.show();
	}

	/**
	 * Handles the web update check sent by the Check update button. When refresh is true the
	 * update prompt opens with the release log on the UI thread; otherwise the user is told the
	 * version is newest.
	 */
	public ResponseListener devUpdateListener = new ResponseListener() {

		@Override
		public void onError(RequestError error) {
			dismissDialog();
			ToastUtil.show(JVDevVersionOCTActivity.this,
					R.string.check_update_failed);
		}

		@Override
		public void onSuccess(Object response) {
			dismissDialog();
			MyLog.v(response.toString());
			try {
				final JSONObject json = JSON
						.parseObject(response.toString());

				boolean refresh = json.getBoolean("refresh");
				if (refresh) {
					final String updateInfo = json.getString("log");
					// Stored before the prompt opens; the prompt itself shows updateInfo, not this
					// version.
					newVersionStr = json.getString("version");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateInfoDialog(updateInfo);
						}
					});
				} else {
					ToastUtil.show(JVDevVersionOCTActivity.this,
							R.string.already_newest);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Takes deviceVersion from the web reply, writes it into connectDevice, and redraws the list
	 * on the UI thread so row 0 shows it. A parse failure leaves the old version in place.
	 */
	public ResponseListener devInfoListener = new ResponseListener() {

		@Override
		public void onError(RequestError error) {
			dismissDialog();
		}

		@Override
		public void onSuccess(Object response) {
			dismissDialog();
			MyLog.v(response.toString());
			try {
				final JSONObject json = JSON
						.parseObject(response.toString());
				String version = json.getString("deviceVersion");
				connectDevice.setVersion(version);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						setData();

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 返回处理
	 */
	private void backMethod() {
		// Both the back key and the Cancel button end up here.
		finish();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	@Override
	public void onNotify(int msgId, int arg1, int arg2, Object obj) {
		// Wraps the notification in a Message on handler, so the work runs on that handler's
		// thread instead of the caller's.
		handler.sendMessage(handler.obtainMessage(msgId, arg1, arg2, obj));
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
		// The timer is cancelled first so it posts no new poll messages, then any already queued
		// are removed, so no progress request is sent after teardown.
		if (timer != null) {
			timer.cancel();
		}
		mHanlder.removeMessages(1);
	}

	@Override
	protected void doWhenHome() {

	}
}
