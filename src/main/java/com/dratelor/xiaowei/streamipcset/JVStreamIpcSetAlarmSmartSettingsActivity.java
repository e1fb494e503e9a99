/*
 * Shows the sound and light alarm switches for a device and sends each toggle through
 * SettingsUtil. A click requests the opposite of the switch's current state, but the switch itself
 * flips only when onHandler gets the reply with an arg2 of 0. A successful reply also updates the
 * shared mData and posts a JVStreamEvent on EventBus. Replies reach onHandler through onNotify,
 * which reposts them to the handler. parseData maps mData onto the switches and hides the light
 * row for devices that do not report light support.
 */
package com.dratelor.xiaowei.streamipcset;

import android.os.Message;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVStreamEvent;
import com.dratelor.xiaowei.utils.AnalysisUtil;

import org.greenrobot.eventbus.EventBus;

public class JVStreamIpcSetAlarmSmartSettingsActivity extends
		JVStreamIpcSetBaseActivity {
	@Bind(R.id.oiv_sound_alarm)
	protected OptionItemView mOivSoundAlarm;
	@Bind(R.id.oiv_light_alarm)
	protected OptionItemView mOivLightAlarm;

	private TopBarLayout mTopBarView;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// The base handler runs first, before the reply is applied here.
		super.onHandler(what, arg1, arg2, obj);
		switch (what) {
		// Reply to the sound request; an arg2 of 0 means success, otherwise obj is shown as a
		// toast.
		case 10:
			dismissDialog();
			if (arg2 == 0) {
				mOivSoundAlarm.setChecked(!mOivSoundAlarm.isChecked());
				// mData is changed and broadcast only if it already carries the key; parseData
				// then redraws both switches from mData.
				if (mData.containsKey("bAlarmSound")) {
					mData.put("bAlarmSound", mOivSoundAlarm.isChecked() ? 1 : 0);
					EventBus.getDefault().post(new JVStreamEvent(1, mData));
				}
				parseData();
			} else {
				ToastUtil.show(this, obj.toString());
			}
			break;
		// Result of the light request, as for the sound.
		case 53:
			dismissDialog();
			if (arg2 == 0) {
				mOivLightAlarm.setChecked(!mOivLightAlarm.isChecked());
				if (mData.containsKey("bAlarmLight")) {
					mData.put("bAlarmLight", mOivLightAlarm.isChecked() ? 1 : 0);
					EventBus.getDefault().post(new JVStreamEvent(1, mData));
				}
			} else {
				ToastUtil.show(this, obj.toString());
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 本地发送通知
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Reposting to handler makes onHandler run on that handler's thread.
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessage(msg);
	}

	@Override
	protected void initSettings() {
		super.initSettings();

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_octset_alarm_smart_settings);
		ButterKnife.bind(this);
		mTopBarView = getTopBarView();

		mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.alarm_set_time,
				this);
		mOivSoundAlarm.setOnClickListener(this);
		mOivLightAlarm.setOnClickListener(this);

		parseData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.oiv_sound_alarm:
			AnalysisUtil.analysisClickEvent(
					JVStreamIpcSetAlarmSmartSettingsActivity.this,
					"IpcSetAlarmSound", "IpcSetAlarmSound");
			// With a live connection only the connection index identifies the device; otherwise
			// the call also carries mUsername, mUserPassword and mDeviceNo.
			createDialog("", mConnected);
			if (mConnected) {
				SettingsUtil.setAlarmSoundEnable(mConnectIndex, 0,
						!mOivSoundAlarm.isChecked() ? true : false, 1, null,
						null, null, null);
			} else {
				SettingsUtil.setAlarmSoundEnable(mConnectIndex, 0,
						!mOivSoundAlarm.isChecked() ? true : false, 1, null,
						mUsername, mUserPassword, mDeviceNo);
			}
			break;
		case R.id.oiv_light_alarm:
			// The light request uses setAlarmLight when connected, or streamSetAlarmLightDirect
			// with the device number and credentials when not.
			createDialog("", true);
			if (mConnected) {
				SettingsUtil.setAlarmLight(mConnectIndex, 1, !mOivLightAlarm.isChecked(), null, null);
			} else {
				SettingsUtil.streamSetAlarmLightDirect(mDeviceNo, mUsername, mUserPassword, !mOivLightAlarm.isChecked());
			}
			break;
		}
	}

	/**
	 * A missing key reads as -1, which counts as off. Any light-support value other than 1 hides
	 * the light row.
	 */
	private void parseData() {
		int isSupportLight = mData.containsKey("bSupportAlarmLight") ? mData
				.getInteger("bSupportAlarmLight") : -1;
		if (isSupportLight == 1) {
			mOivLightAlarm.setVisibility(View.VISIBLE);

			int isLightOpen = mData.containsKey("bAlarmLight") ? mData
					.getInteger("bAlarmLight") : -1;
			mOivLightAlarm.setChecked(isLightOpen == 1 ? true : false);
		} else {
			mOivLightAlarm.setVisibility(View.GONE);
		}

		int isSoundOpen = mData.containsKey("bAlarmSound") ? mData
				.getInteger("bAlarmSound") : -1;
		mOivSoundAlarm.setChecked(isSoundOpen == 1 ? true : false);
	}
}
