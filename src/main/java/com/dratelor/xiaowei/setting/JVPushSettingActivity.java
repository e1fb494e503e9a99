/*
 * Shows the push notification settings: a master push switch, plus ring and vibrate switches whose
 * rows are visible only while push is on. Initial states come from MySharedPreference. Ring and
 * vibrate changes are written straight back. The master switch is first sent to the server through
 * AccountServiceImpl and is stored only once that request succeeds. isPushMsgOpen mirrors the last
 * confirmed master state, and the change handler compares against it, so reverting the checkbox
 * after a failure does not send a second request.
 */
package com.dratelor.xiaowei.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.server.AccountServiceImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;

import org.greenrobot.eventbus.EventBus;

public class JVPushSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TopBarLayout mTopBarView;
	private RelativeLayout mRingTipLayout;
	private RelativeLayout mVibratorTipLayout;
	private CheckBox mMsgPush;
	private CheckBox mRing;
	private CheckBox mVibrator;
	/**
	 * Last master push state loaded from preferences or confirmed by the server; it differs from
	 * the checkbox only while a request is pending or being rolled back.
	 */
	private boolean isPushMsgOpen;

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_push_setting);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.left_setting,
				this);
		mRingTipLayout = (RelativeLayout) findViewById(R.id.ring_tip_layout);
		mVibratorTipLayout = (RelativeLayout) findViewById(R.id.vibrator_tip_layout);

		mMsgPush = (CheckBox) findViewById(R.id.ck_msgpush_switch);
		mRing = (CheckBox) findViewById(R.id.ck_ring_switch);
		mVibrator = (CheckBox) findViewById(R.id.ck_vibrator_switch);

		// Checkbox states are set before the listeners are attached, so loading them neither
		// writes preferences back nor sends a push request.
		initCheckBoxState();

		mMsgPush.setOnCheckedChangeListener(this);
		mRing.setOnCheckedChangeListener(this);
		mVibrator.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initSettings() {

	}

	@Override
	protected void saveSettings() {

	}

	private void initCheckBoxState() {
		// Missing keys default to true, so on first run all three switches are on and the ring and
		// vibrate rows are shown.
		isPushMsgOpen = MySharedPreference.getBoolean(
				"ck_msg_push_switch_key", true);
		mMsgPush.setChecked(isPushMsgOpen);
		if (!isPushMsgOpen) {
			mRingTipLayout.setVisibility(View.GONE);
			mVibratorTipLayout.setVisibility(View.GONE);
		} else {
			mRingTipLayout.setVisibility(View.VISIBLE);
			mVibratorTipLayout.setVisibility(View.VISIBLE);
		}
		mRing.setChecked(MySharedPreference.getBoolean(
				"ck_tips_ring_key", true));
		mVibrator.setChecked(MySharedPreference.getBoolean(
				"ck_tips_vibrator_key", true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ck_msgpush_switch:
			// Example: push is on, the user unchecks it, and the request fails; onError calls
			// setChecked(true), this runs again with isChecked true equal to isPushMsgOpen, and no
			// second request is sent.
			if (isPushMsgOpen != isChecked) {
				setAlarmPush(isChecked);
			}
			break;
		case R.id.ck_ring_switch:
			MySharedPreference.putBoolean("ck_tips_ring_key",
					isChecked);
			break;
		case R.id.ck_vibrator_switch:
			MySharedPreference.putBoolean(
					"ck_tips_vibrator_key", isChecked);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog and sends 0 when enabling or 1 when disabling. On success it stores
	 * the state and shows or hides the ring and vibrate rows. On failure it shows the server
	 * message and flips the checkbox back. Both paths close the dialog by posting
	 * WHAT_DISMISS_DIALOG, which onHandler turns into dismissDialog.
	 */
	private void setAlarmPush(final boolean isChecked) {
		createDialog(R.string.setting, true);
		AccountServiceImpl.getInstance().pushSwitch(isChecked ? 0 : 1,
				new ResponseListener<String>() {
					@Override
					public void onSuccess(String result) {
						isPushMsgOpen = isChecked;
						MySharedPreference.putBoolean(
								"ck_msg_push_switch_key", isChecked);
						// View changes go through runOnUiThread so they run on the main thread,
						// whichever thread delivers the callback.
						runOnUiThread(new Runnable() {
							public void run() {
								if (isChecked) {
									mRingTipLayout.setVisibility(View.VISIBLE);
									mVibratorTipLayout
											.setVisibility(View.VISIBLE);
								} else {
									mRingTipLayout.setVisibility(View.GONE);
									mVibratorTipLayout
											.setVisibility(View.GONE);
								}
							}
						});
						if (isChecked) {
							// Posted only when push is turned on; turning it off posts nothing.
							JVMessageEvent event = new JVMessageEvent(4);
							EventBus.getDefault().post(event);
						}
						handler.sendMessage(handler
								.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
					}

					@Override
					public void onError(RequestError error) {
						ToastUtil.show(JVPushSettingActivity.this,
								error.errmsg);
						runOnUiThread(new Runnable() {
							public void run() {
								mMsgPush.setChecked(!isChecked);
							}
						});
						handler.sendMessage(handler
								.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
					}
				});
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case SelfConsts.WHAT_DISMISS_DIALOG:
			dismissDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
