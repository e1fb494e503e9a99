/*
 * Main settings screen: network reminder, push, ring and vibrate switches stored in
 * MySharedPreference, entries to the push, gesture and cache screens, an MTU picker, and a hidden
 * route to a test screen. The push switch uses the same confirm-then-store round trip through
 * AccountServiceImpl as the push settings screen, rolling the checkbox back on error. Picking an
 * MTU value stores the choice and runs ToSetMTURunnable in the background; that runnable
 * reconfigures the native layer through Jni, then posts WHAT_DISMISS_DIALOG so onHandler closes
 * the progress dialog. Gesture lock state lives in the "bool_set_gesture" flag and the
 * "gesture_local" string, and onResume reloads both so the checkbox and label match what the
 * gesture screen saved.
 */
package com.dratelor.xiaowei.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.AccountServiceImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.AppFileUtil;
import com.dratelor.xiaowei.utils.BackgroundHandler;
import com.dratelor.xiaowei.utils.LittleHelperUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.tencent.stat.StatConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class JVSettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TopBarLayout mTopBarView;
	
	private CheckBox mNetRemind;
	private CheckBox mMsgPush;
	private CheckBox mRing;
	private CheckBox mVibrator;
	private RelativeLayout mSetMtuRlyt;

	private TextView tvGesture;
	private CheckBox ckGesture;

	private RelativeLayout mRingTipLayout;
	private RelativeLayout mVibratorTipLayout;

	private RelativeLayout rlGestureSet;

	private Dialog mtuDialog;
	private TextView mtuValueTV;
	/**
	 * Last master push state loaded from preferences or confirmed by the server; the
	 * checked-change guard compares against it so a rollback does not resend.
	 */
	private boolean isPushMsgOpen;
	/**
	 * True when a gesture pattern is stored, that is, when "gesture_local" is non-empty; it is
	 * recomputed on each resume and on each click of the gesture row.
	 */
	private boolean gestureSet;
	/**
	 * Whether gesture lock is enabled, taken from "bool_set_gesture"; the gesture switch uses it
	 * to choose between asking to turn lock off and turning it on.
	 */
	private boolean isGestureSet;
	
	/**
	 * Counts title clicks outside debug mode. Starting at 0, clicks one to ten raise it to 10, and
	 * the eleventh opens the password prompt. It is reset only when the test screen opens or the
	 * prompt is backed out of.
	 */
	private int mDoorClickCount;
	private RelativeLayout clearCacheRL;
	
	// 内测入口：多次点击标题后弹出口令框，弹框期间不再计数
	private boolean isDestroyDefenseSystem;
	@Override
	protected void initUi() {
		setContentView(R.layout.activity_setting);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.left_setting,
				this);
		
		mRingTipLayout = (RelativeLayout) findViewById(R.id.ring_tip_layout);
		mVibratorTipLayout = (RelativeLayout) findViewById(R.id.vibrator_tip_layout);
		// Hidden here; no code in this class makes these rows visible again.
		mRingTipLayout.setVisibility(View.GONE);
		mVibratorTipLayout.setVisibility(View.GONE);
		
		mNetRemind = (CheckBox) findViewById(R.id.ck_netremind_switch);
		mMsgPush = (CheckBox) findViewById(R.id.ck_msgpush_switch);
		mRing = (CheckBox) findViewById(R.id.ck_ring_switch);
		mVibrator = (CheckBox) findViewById(R.id.ck_vibrator_switch);

		mSetMtuRlyt = (RelativeLayout) findViewById(R.id.rlyt_mtu);
		
		clearCacheRL = (RelativeLayout) findViewById(R.id.clear_cache_layout);
		rlGestureSet = (RelativeLayout) findViewById(R.id.rlyt_gesture_set);
		tvGesture = (TextView) findViewById(R.id.tv_gesture_status);
		ckGesture = (CheckBox) findViewById(R.id.ck_gesture_switch);

		mtuValueTV = (TextView) findViewById(R.id.mtu_value_text);

		// Done before the listeners are attached, so the loaded states trigger no preference
		// writes and no push request.
		initCheckBoxState();

		mSetMtuRlyt.setOnClickListener(this);
		mNetRemind.setOnCheckedChangeListener(this);
		mMsgPush.setOnCheckedChangeListener(this);
		mRing.setOnCheckedChangeListener(this);
		mVibrator.setOnCheckedChangeListener(this);

		clearCacheRL.setOnClickListener(this);
		rlGestureSet.setOnClickListener(this);
		// The gesture switch uses a click listener, so only user taps reach onClick; setChecked
		// calls in onResume and onActivityResult do not.
		ckGesture.setOnClickListener(this);

		// 推送相关设置
		findViewById(R.id.rlyt_push_setting).setOnClickListener(this);
		findViewById(R.id.rlyt_gesture_setting).setOnClickListener(this);
		
		// Index 0 shows 700 and 1 shows 1400. With nothing stored, the default 0 gives 700; any
		// other index leaves the layout's own text.
		int selectedIndex = MySharedPreference.getInt("MtuRadioBtn",  0);
		if (selectedIndex == 0) {
			mtuValueTV.setText("700");
		} else if (selectedIndex == 1) {
			mtuValueTV.setText("1400");
		}
	}

	@Override
	protected void initSettings() {

	}

	@Override
	protected void saveSettings() {

	}

	private void initCheckBoxState() {
		mNetRemind.setChecked(MySharedPreference.getBoolean("ck_net_remind_key", true));
		isPushMsgOpen = MySharedPreference.getBoolean("ck_msg_push_switch_key", true);
		mMsgPush.setChecked(isPushMsgOpen);

		mRing.setChecked(MySharedPreference.getBoolean(
				"ck_tips_ring_key", true));
		mVibrator.setChecked(MySharedPreference.getBoolean(
				"ck_tips_vibrator_key", true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_title:
			// In debug mode, a title click opens the test screen at once and skips the click
			// counting.
			if (AppConsts.DEBUG_STATE) {

				Intent intent = new Intent(this, JVTestActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				mDoorClickCount = 0;
				isDestroyDefenseSystem = false;
				openLogFile();

			} else {
				if (!isDestroyDefenseSystem) {
					if (mDoorClickCount >= 10) {
						doInternalTest();
					} else {
						mDoorClickCount++;
					}
				}
			}
			break;
		case R.id.left_btn:
			finish();
			break;

		case R.id.rlyt_mtu:
			AnalysisUtil.analysisClickEvent(this, "MtuSetting", "MtuSetting");
			showMtuDialog();
			break;
		case R.id.rlyt_gesture_set:
			AnalysisUtil.analysisClickEvent(this, "GestureSetting", "GestureSetting");
			// Example: with no stored pattern, the gesture screen opens in mode 1 with request 1
			// (set); otherwise it opens in mode 2 with request 2 (reset).
			gestureSet = !TextUtils.isEmpty(MySharedPreference
					.getString("gesture_local"));
			Intent intent = new Intent(this, JVGestureActivity.class);
			intent.putExtra("mode", gestureSet ? 2 : 1);
			intent.putExtra("title",
					gestureSet ? getString(R.string.tips_gesture_reset)
							: getString(R.string.tips_gesture_set));
			if (gestureSet) {
				startActivityForResult(intent, 2);
			} else {
				startActivityForResult(intent, 1);
			}
			
			break;
			
		case R.id.clear_cache_layout:
			AnalysisUtil.analysisClickEvent(this, "ClearCacheSetting", "ClearCacheSetting");
			startActivity(new Intent(JVSettingActivity.this, JVClearCacheActivity.class));
			break;
		case R.id.ck_gesture_switch:
			// The tap has already toggled the checkbox. When lock is on, turning it off goes
			// through the gesture screen in mode 3, and onResume restores the checkbox from the
			// stored flag if that screen does not clear it. When lock is off, it can be turned on
			// only if a pattern is stored; otherwise the tap is undone with setChecked(false).
			if (isGestureSet) {
				Intent intent1 = new Intent();
				intent1.setClass(JVSettingActivity.this,
						JVGestureActivity.class);
				intent1.putExtra("mode", 3);
				startActivityForResult(intent1, 3);
			} else {
				if (TextUtils.isEmpty(MySharedPreference
						.getString("gesture_local"))) {
					ToastUtil.show(JVSettingActivity.this,
							getString(R.string.tips_gesture_set_toast));
					ckGesture.setChecked(false);
				} else {
					MySharedPreference.putBoolean(
							"bool_set_gesture", true);
					isGestureSet = true;
				}
			}
			break;
		case R.id.rlyt_push_setting:
			startActivity(new Intent(this, JVPushSettingActivity.class));
			break;
		case R.id.rlyt_gesture_setting:
			startActivity(new Intent(this, JVGestureSettingActivity.class));
			break;
		default:
			break;
		}
	}


	/**
	 * 显示输入弹框
	 */
	private void doInternalTest() {
		// Set first so that further title clicks are ignored while the prompt is open.
		isDestroyDefenseSystem = true;
		AnalysisUtil.analysisClickEvent(this, statusHashMap.get("username"), "internal_test_access");
		View inflate = LayoutInflater.from(this).inflate(R.layout.actvity_test_dialog_content, null);
		EditText password = (EditText) inflate.findViewById(R.id.password);

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setViewStyle(1);
		builder.setContentView(inflate);
		builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String s = password.getText().toString().trim();
				// The expected password is read from the "internal_test_key" custom property of
				// the Tencent stat config, and a built-in value is used when that property is not
				// set.
				String customProperty = StatConfig.getCustomProperty("internal_test_key");
				MyLog.e(TAG, "onClick: internal_test_key configured = " + (customProperty != null));
				if (customProperty == null) {
					customProperty = "654321";
				}
				// On a wrong or empty entry only a toast is shown and the dialog stays open,
				// because dismiss is called only on a match.
				if (!TextUtils.isEmpty(s) && s.equals(customProperty)) {
					Intent intent = new Intent(JVSettingActivity.this, JVTestActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					mDoorClickCount = 0;
					isDestroyDefenseSystem = false;
					openLogFile();
					dialog.dismiss();
				} else {
					ToastUtil.show(JVSettingActivity.this, "口令不正确");
				}
			}
		});
		builder.setNegativeButton("退缩", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDoorClickCount = 0;
				isDestroyDefenseSystem = false;
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		// Not cancelable, so the prompt closes only through a correct password or the negative
		// button, and both of those clear isDestroyDefenseSystem and the click count.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 打开日志
	 */
	private void openLogFile() {
		// The static flag is also saved under "DEBUG_STATE", so later title clicks here take the
		// debug branch.
		AppConsts.DEBUG_STATE = true;
		ToastUtil.show(this, "打开log");
		AppFileUtil.showLogFile(true); // 设置log日志
		MySharedPreference.putBoolean("DEBUG_STATE", AppConsts.DEBUG_STATE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ck_netremind_switch:
			MySharedPreference.putBoolean("ck_net_remind_key", isChecked);
			break;
		case R.id.ck_msgpush_switch:
			if (isPushMsgOpen != isChecked) {
				setAlarmPush(isChecked);
			}
			break;
		case R.id.ck_ring_switch:
			MySharedPreference.putBoolean("ck_tips_ring_key", isChecked);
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
	 * Same server round trip as the push settings screen: 0 is sent to enable and 1 to disable,
	 * and the state is stored only on success. On error the checkbox is flipped back, and the
	 * guard in onCheckedChanged ignores that change because isPushMsgOpen is unchanged.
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
						runOnUiThread(new Runnable() {
							public void run() {
							}
						});
						if (isChecked) {
							JVMessageEvent event = new JVMessageEvent(4);
							EventBus.getDefault().post(event);
						}
						handler.sendMessage(handler
								.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
					}

					@Override
					public void onError(RequestError error) {
						ToastUtil.show(JVSettingActivity.this, error.errmsg);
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

	/**
	 * The picker lists two items, so options1 is 0 for 700 or 1 for 1400. The preselected item is
	 * the stored index, or 1 when nothing is stored.
	 */
	private void showMtuDialog() {
		
		ArrayList<String> selectArray = new ArrayList<String>();
		selectArray.add("700");
		String recomendStr = getResources().getString(R.string.recomend);
		selectArray.add("1400(" + recomendStr + ")");
		
		OptionsPickerView optionsPicker = new OptionsPickerBuilder(
				JVSettingActivity.this, new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3, View v) {// 返回的分别是三个级别的选中位置

						int mtuValue = 0;
						switch (options1) {
						case 0:
							mtuValue = 700;
							break;
						case 1:
							mtuValue = 1400;
							break;
						}

						MyLog.v("LOOOG_LOCAL", "Mtu set, mtu value:" + mtuValue);

						// 更新界面
						mtuValueTV.setText(mtuValue + "");
						// The index stored here follows the order of selectArray and is read back
						// by initUi and by the picker.
						if (mtuValue == 700) {
							MySharedPreference.putInt("MtuRadioBtn", 0);
						} else if (mtuValue == 1400) {
							MySharedPreference.putInt("MtuRadioBtn", 1);
						}

						// The progress dialog stays up until ToSetMTURunnable posts
						// WHAT_DISMISS_DIALOG, which it does on every path, including an empty
						// device list.
						createDialog("", false);
						BackgroundHandler.execute(new ToSetMTURunnable(mtuValue));
					}
				}).setCancelText(getResources().getString(R.string.cancel))//取消按钮文字
				.setSubmitText(getResources().getString(R.string.sure))//确认按钮文字
				.setTitleText("")//标题文字
				.setContentTextSize(20)//滚轮文字大小
				.setCancelColor(getResources().getColor(R.color.pickview_text_color))//取消按钮文字颜色
				.setSubmitColor(getResources().getColor(R.color.pickview_text_color))//确定按钮文字颜色
				.isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
				.isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
				.setLineSpacingMultiplier(1.8f)//设置两横线之间的间隔倍数
		.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
					@Override
					public void onOptionsSelectChanged(int options1,
							int option2, int options3) {

					}
				})
				.build();
		
		optionsPicker.setSelectOptions(MySharedPreference.getInt(
				"MtuRadioBtn", 1));
		optionsPicker.setPicker(selectArray);
		optionsPicker.show();
	}

	/**
	 * Runs through BackgroundHandler, so it reaches the UI only through runOnUiThread for toasts
	 * and through the handler for closing the dialog.
	 */
	class ToSetMTURunnable implements Runnable {
		private int mtuValue = 0;
		ToSetMTURunnable(int value) {
			mtuValue = value;
		}
		public void run() {

			// The values are copied into a list so the same snapshot is later handed to
			// setHelperToDevice after the native calls.
			HashMap<String, Device> deviceMap = JVDeviceGroupManager.getInstance().getDeviceMap();

			ArrayList<Device> list = new ArrayList<Device>();

			for (Map.Entry<String, Device> entry : deviceMap.entrySet()) {
				list.add(entry.getValue());
			}

			// With no devices, nothing native is touched: the helper is neither stopped nor
			// restarted.
			if (list.size() <= 0) {
				MyLog.v("LOOOG_LOCAL", "device list is empty.");
				handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
				return;
			}

			// 先停止小助手，再设置mtu值
			Jni.stopLinkHelper();

			// Only setMTU's result picks the success or failure toast; the result of octSetMtu is
			// not checked.
			boolean setMtuRet = Jni.setMTU(mtuValue);
			Jni.octSetMtu(mtuValue);

			MyLog.v("LOOOG_LOCAL", "setMtu result:" + setMtuRet);
			if (setMtuRet) {
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.show(
								JVSettingActivity.this,
								R.string.profile_function_mtu_success);
					}
				});

			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.show(JVSettingActivity.this,
								R.string.profile_function_mtu_failed);
					}
				});
			}
			// The helper is restarted whether or not setMTU succeeded, and is then applied to the
			// same device list.
			int ret = Jni.startLinkHelper(3, 10);
			MyLog.v("LOOOG_LOCAL", "openHelper result:" + ret);

			LittleHelperUtil.setHelperToDevice(list);

			handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case SelfConsts.WHAT_DISMISS_DIALOG:
			if ((mtuDialog != null) && (mtuDialog.isShowing())) {
				mtuDialog.dismiss();
			}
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
		// Runs after onActivityResult when returning from the gesture screen, so the checkbox and
		// label reflect what was just stored.
		isGestureSet = MySharedPreference
				.getBoolean("bool_set_gesture");
		gestureSet = !TextUtils.isEmpty(MySharedPreference
				.getString("gesture_local"));
		if (gestureSet) {
			tvGesture.setText(getString(R.string.tips_gesture_reset));
		} else {
			tvGesture.setText(getString(R.string.tips_gesture_set));
		}
		ckGesture.setChecked(isGestureSet);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK changes anything; after a cancelled gesture screen the flag is left as
		// is, and onResume resets the checkbox from it.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 2:
				try {
					data.getIntExtra("data", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A pattern was just set, so lock is enabled and the checkbox is shown on.
			case 1:
				MySharedPreference.putBoolean(
						"bool_set_gesture", true);
				ckGesture.setChecked(true);
				break;
			// Lock is turned off only when the gesture screen returns data 1. A missing intent
			// makes getIntExtra throw; that is caught and treated as 0, so the flag stays on.
			case 3:
				int backValue = 0;
				try {
					backValue = data.getIntExtra("data", 0);
				} catch (Exception e) {
					e.printStackTrace();
					backValue = 0;
				}
				switch (backValue) {
				case 0x01:
					MySharedPreference.putBoolean(
							"bool_set_gesture", false);
					break;
				}
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
