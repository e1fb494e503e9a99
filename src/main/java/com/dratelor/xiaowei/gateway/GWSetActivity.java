/*
 * Shows a gateway's type and software version in a settings list, asks the web API whether newer
 * firmware exists, and runs a firmware update behind a progress dialog. Tapping row 1 when an
 * update exists sends the update through ZYGWUtil and starts downRun, a slow clock that ends in a
 * timeout if no result comes. A result switches to updateRun, which counts from 30 to 100 and then
 * finishes the activity. currentProgress is shared by both clocks, the dialog and the callback.
 */
package com.dratelor.xiaowei.gateway;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.streamipcset.SettingAdapter;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.ArrayList;

/**
 * 网关设置界面
 *
 */
public class GWSetActivity extends BaseActivity {

	private final String TAG = this.getClass().getName();
	private TopBarLayout mTopBarView;
	/**
	 * Filled from the intent extras in initSettings; version is shown in row 1 and, with its "V"
	 * removed, sent to the update check.
	 */
	private String acc, pwd, uid, version, deviceType;
	/**
	 * Set by the update check; decides whether tapping row 1 offers the update or only shows a
	 * toast.
	 */
	private boolean hasNewVersion = false;

	private ListView setLV;
	private String[] setStrArray;
	private SettingAdapter settingAdapter;
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	private Dialog downloadDialog = null;
	private SeekBar seekBar = null;
	private TextView progressTV = null;

	/**
	 * Percentage shown in the dialog; downRun keeps it at most 30, the result callback sets it to
	 * 30 and updateRun raises it toward 100.
	 */
	private int currentProgress = 0;
	private int downTicks = 0;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			}
		}
	};

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
		// Unregisters the update callback and drops pending clock runs so none of them touch the
		// dialog or finish the activity after teardown.
		ZYGWUtil.removeSensorChangeListener(gateWayUpdateCallBack);
		mDownloadHandler.removeCallbacks(downRun);
		mUpdateHandler.removeCallbacks(updateRun);
	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	public void onNotify(int fromId, int command, int subCmd, Object obj) {
	}

	@Override
	public void onHandler(int fromId, int command, int subCmd, Object obj) {
	}

	@Override
	protected void initSettings() {

		if (null != getIntent()) {
			acc = getIntent().getStringExtra("acc");
			pwd = getIntent().getStringExtra("pwd");
			uid = getIntent().getStringExtra("uid");
			version = getIntent().getStringExtra("version");
			deviceType = getIntent().getStringExtra("deviceType");
		}
		setStrArray = getResources().getStringArray(
				R.array.array_devversion_setting);

		/**
		 * 请求接口 获取网关软件版本信息
		 */
		WebApiImpl.getInstance().getGwUpdate(version.replace("V", ""),
				deviceType, new ResponseListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject object) {
						// A true "refresh" flag marks an update; row 1 then gets the new-version
						// flag, which relies on getSettingList having built at least two rows and
						// on settingAdapter already existing.
						if (object.getBoolean("refresh")) {
							hasNewVersion = true;
							object.getString("version");
							object.getString("url");
							settingList.get(1).setNewFlag(true);
							settingAdapter.notifyDataSetChanged();
						} else {
							hasNewVersion = false;
						}
					};

					@Override
					public void onError(RequestError e) {
						ToastUtil.show(GWSetActivity.this,
								R.string.download_update_error);
					};
				});

	}

	@Override
	protected void initUi() {

		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.gateway_set,
				mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, false);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);

		getSettingList();
		setData();

	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				break;
			case 1:
				// Row 1 is the version row; the update is offered only after the check reported
				// one.
				if (hasNewVersion) {
					showNewVersionDialog();
				} else {
					ToastUtil.show(GWSetActivity.this,
							R.string.dev_update_write_error3);
				}

				break;
			}
		}
	};

	public void showNewVersionDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.tips);
		builder.setMessage(R.string.gateway_set_update);
		builder.setNegativeButton(R.string.next,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(getString(R.string.update_now),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Shows the dialog at the current value and starts downRun at once as the
						// timeout clock, then registers gateWayUpdateCallBack and passes it to the
						// update request for uid.
						showUpdateDialog();
						mDownloadHandler.postDelayed(downRun, 0);
						ZYGWUtil.addSensorChangeListener(gateWayUpdateCallBack);
						ZYGWUtil.gwUpdate(uid, gateWayUpdateCallBack);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void showUpdateDialog() {
		CustomDialog.Builder builder = null;
		// The dialog and its views are built once and reused; later calls only refresh the bar and
		// percentage text, which is how both clocks update the display.
		if (downloadDialog == null) {
			builder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.dialog_progress, null);

			seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.setEnabled(false);
			progressTV = (TextView) layout.findViewById(R.id.progress_textview);

			builder.setTitle(R.string.dev_update_downloading);
			builder.setContentView(layout);

			downloadDialog = builder.create();
		}

		downloadDialog.setCancelable(false);
		seekBar.setMax(100);
		seekBar.setProgress(currentProgress);
		progressTV.setText(currentProgress + "%");
		downloadDialog.show();
	}

	Handler mDownloadHandler = new Handler();
	Runnable downRun = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself first, so the removeCallbacks below is what stops the loop.
			mDownloadHandler.postDelayed(this, 1000);
			// Integer division raises the value one point per ten runs: the first run gives 1/10 =
			// 0, run 300 gives 30, and run 310 gives 31, which ends the wait as a timeout about
			// five minutes after it began.
			currentProgress = ++downTicks / 10;

			if (currentProgress <= 30) {
				showUpdateDialog();
			} else {
				mDownloadHandler.removeCallbacks(this);
				downloadDialog.dismiss();
				ToastUtil.show(GWSetActivity.this, R.string.update_timeout);
				setResult(SelfConsts.WHAT_SET_RESULT_CODE);
				finish();
			}
		}
	};

	Handler mUpdateHandler = new Handler();
	Runnable updateRun = new Runnable() {
		@Override
		public void run() {
			mUpdateHandler.postDelayed(this, 1000);
			// Starting from the 30 set by the result callback, 70 runs, about 70 seconds, bring it
			// to 100, where the dialog closes and the activity finishes with the set result code.
			currentProgress += 1;

			if (currentProgress < 100) {
				showUpdateDialog();
			} else {
				downloadDialog.dismiss();
				mUpdateHandler.removeCallbacks(this);
				ToastUtil.show(GWSetActivity.this, R.string.update_finished);
				setResult(SelfConsts.WHAT_SET_RESULT_CODE);
				finish();
			}
		}
	};

	private void getSettingList() {

		// Rebuilds one row per entry of array_devversion_setting, with the array index as the row
		// id; an empty or missing array leaves the list empty.
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}

		for (int i = 0; i < setStrArray.length; i++) {

			Setting set = new Setting(i, setStrArray[i], "", 0, false, 0, "",
					-1);

			settingList.add(set);
		}

	}

	public void setData() {
		// Only rows 0 and 1 get values: the device type, and the version string with hasNext set.
		for (int i = 0; i < settingList.size(); i++) {
			if (i == 0) {
				settingList.get(i).setStringValue(deviceType);
			} else if (1 == i) {
				settingList.get(i).setStringValue(version);
				settingList.get(i).setHasNext(true);
			}
		}

		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();
	}

	ZYGWUtil.ZYCallBack gateWayUpdateCallBack = new ZYGWUtil.ZYCallBack() {
		@Override
		public void onResult(int sysId, int cmdId, byte[] param) {
			MyLog.e(TAG, "sysId=" + sysId + ";cmdId=" + cmdId);

			// Any result from the gateway ends the timeout clock, jumps the bar to 30 and hands
			// over to updateRun; removing updateRun before posting keeps a repeated result from
			// running two loops.
			mDownloadHandler.removeCallbacks(downRun);
			currentProgress = 30;
			showUpdateDialog();

			mUpdateHandler.removeCallbacks(updateRun);
			mUpdateHandler.postDelayed(updateRun, 1000);
		}

		@Override
		public void onError(int errCode) {
			MyLog.e(TAG, "errCode=" + errCode);
			// A failure stops both clocks and closes the dialog but leaves the activity open.
			mDownloadHandler.removeCallbacks(downRun);
			mUpdateHandler.removeCallbacks(updateRun);
			downloadDialog.dismiss();
			ToastUtil.show(GWSetActivity.this, R.string.download_update_error);
		}

		@Override
		public void onExecute(int percent) {
			MyLog.e(TAG, "progress=" + percent);
		}
	};

}
