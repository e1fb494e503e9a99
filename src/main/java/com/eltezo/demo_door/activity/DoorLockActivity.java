/*
 * Shows and controls one door lock, which the launching intent passes as a DeviceInfo extra. On
 * creation it renders the lock's stored sensor value. It then asks the serial layer, on background
 * threads, for the controllable flag and, 500 ms later, for the device state. Replies arrive as
 * broadcasts; the receiver drops those for other uids and turns raw codes into text through the
 * integer-keyed maps filled in initString. Opening the lock goes through a password dialog, and
 * the password is encrypted before the command is sent, while the record button hands the uid to
 * DoorLockLogActivity.
 */
package com.eltezo.demo_door.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eltezo.db.DbDAO;
import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.R;
import com.eltezo.demo_door.util.MyTimerTask;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.demo_door.view.DialogWidget;
import com.eltezo.demo_door.view.InputDialog;
import com.eltezo.demo_door.view.ListDialog;
import com.eltezo.demo_door.view.PayPasswordView;
import com.eltezo.zllctl.DeviceInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Timer;

public class DoorLockActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "DoorLockActivity";

	/**
	 * The two query selectors are narrowed to a byte for GetDoorLockState, and the two lock
	 * commands go to setGatedoorState. Both pairs reuse 0 and 1, so they are separate value sets.
	 */
	private static final int S_GET_DOOR_LOCK_SWITCH = 0;
	private static final int S_GET_DOOR_LOCK_DVC = 1;
	private static final int S_DOOR_LOCK_CLOSE = 0;
	private static final int S_DOOR_LOCK_OPEN = 1;

	private TextView mShowControlState;// door lock control state(if you want to
										// open it yes or not);
	private TextView mShowSwitchState;// door lock switch state;(closed or
										// opened);

	private Button mOpen;
	private Button btn_door_msg;
	private Button mGetControlState;
	private Button mGetSwitchState;
	private Button mShowDcvState;

	/**
	 * Set from the list-dialog choice (position 0 gives true, position 1 gives false) and read by
	 * the worker thread that sends it.
	 */
	private boolean isControlAble = false;
	/**
	 * Item labels for the control-state list dialog. The item-click handler depends on this order:
	 * index 0 is the yes text and index 1 is the no text. initData replaces the array with the
	 * localized strings.
	 */
	private String[] boxcontrol = new String[2];
	private DeviceInfo mDeviceInfo;
	private MyTimerTask myTimerTask;
	private Timer timer;

	/**
	 * Lookup tables from raw protocol codes to localized text. When a code has no entry, the
	 * matching show method returns without touching the UI.
	 */
	private HashMap<Integer, String> mWayHashMap = new HashMap<Integer, String>();
	private HashMap<Integer, String> mStateHashMap = new HashMap<Integer, String>();
	private HashMap<Integer, String> mFalgHashMap = new HashMap<Integer, String>();
	private HashMap<Integer, String> mControlStateHashMap = new HashMap<Integer, String>();
	private HashMap<Integer, String> mDvcStateHashMap = new HashMap<Integer, String>();
	private DialogWidget mDialogWidget;

	private DbDAO mDbDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gate_activity_et_main);
		// Callers must supply this extra, because initView and the receiver dereference
		// mDeviceInfo without a null check.
		mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		// Both actions go to the same receiver, which tells them apart by action string.
		registerReceiver(receiver, new IntentFilter("com.dratelor.soovvi.lock.updateData"));
		registerReceiver(receiver, new IntentFilter("com.dratelor.soovvi.lock.updateControl"));
		if (mDbDAO == null)
			mDbDAO = DbDAO.getInstance(this);
		// Order matters here. The views must exist before listeners are attached, and the string
		// tables must be filled before initData renders the stored sensor value.
		initView();
		initEvent();
		initString();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initView() {
		findViewById(R.id.top_bt_back).setOnClickListener(this);
		findViewById(R.id.top_bt_verfiy).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.top_tv_name)).setText(mDeviceInfo.getDeviceName());

		mShowControlState = (TextView) findViewById(R.id.door_lock_control_state); // control_state
		mShowSwitchState = (TextView) findViewById(R.id.door_lock_switch_state);// switch_state
		mOpen = (Button) findViewById(R.id.door_lock_control_open);// lock_open
		mGetControlState = (Button) findViewById(R.id.door_lock_control_state_get);// lock_control_able_state_get
		mGetSwitchState = (Button) findViewById(R.id.door_lock_switch_state_get);// lock_switch_state_get
		btn_door_msg = (Button) findViewById(R.id.btn_door_msg);
	}

	private void initEvent() {
		mOpen.setOnClickListener(this);
		btn_door_msg.setOnClickListener(this);
		mGetControlState.setOnClickListener(this);
		mGetSwitchState.setOnClickListener(this);
	}

	private void initString() {
		mWayHashMap.put(0, getString(R.string.str_device_door_lock_way_key));
		mWayHashMap.put(2, getString(R.string.str_device_door_lock_way_fp));
		mWayHashMap.put(3, getString(R.string.str_device_door_lock_way_card));
		mWayHashMap.put(15, getString(R.string.str_device_door_lock_way_remote));
		mWayHashMap.put(14, getString(R.string.str_device_door_lock_way_handkey));

		mStateHashMap.put(1, getString(R.string.str_device_door_lock_state_close));
		mStateHashMap.put(2, getString(R.string.str_device_door_lock_state_open));
		mStateHashMap.put(3, getString(R.string.str_device_door_lock_state_illegal_open));
		mStateHashMap.put(5, getString(R.string.str_device_door_lock_state_illegal_card));

		mFalgHashMap.put(0, getString(R.string.str_device_door_lock_falg_suc));
		mFalgHashMap.put(1, getString(R.string.str_device_door_lock_falg_fail));

		mControlStateHashMap.put(1, getString(R.string.str_device_door_lock_contorl_yes));
		mControlStateHashMap.put(0, getString(R.string.str_device_door_lock_contorl_no));
		mDvcStateHashMap.put(0, getString(R.string.str_device_door_lock_dcv_state_normal));
		mDvcStateHashMap.put(1, getString(R.string.str_device_door_lock_dcv_state_alarm));

	}

	private void initData() {
		/* 获取该设备的状态 */
		showDoorLockInfo(mDeviceInfo.getSensordata());
		boxcontrol = new String[] { getString(R.string.str_device_door_lock_contorl_yes), getString(R.string.str_device_door_lock_contorl_no) };
		getControlAbleState();
		// The Handler is created on the main thread, so getDcvState runs there 500 ms after the
		// controllable-state thread starts; getDcvState itself then starts a worker thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getDcvState();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_bt_back) {
			finish();
		} else if (id == R.id.btn_door_msg) {
			checkRecord();
		} else if (id == R.id.door_lock_control_open) {
			onLock();
		} else if (id == R.id.door_lock_control_state_get) {
			// 获取遥控锁开合是否可用状态
			getControlAbleState();
		} else if (id == R.id.door_lock_switch_state_get) {
			getSwitchState();
		}
	}

	/**
	 * Looks up a raw switch code in mStateHashMap, whose keys are 1, 2, 3 and 5. For example, code
	 * 4 has no entry, so the previous label text stays.
	 */
	private void showDoorLockSwitchState(int state) {
		String dvcState = mStateHashMap.get(state);
		if (dvcState == null)
			return;
		mShowSwitchState.setText(dvcState);
	}

	/**
	 * Splits the packed int with Tool.IntToBytes and reads element 2 as the unlock way and element
	 * 3 as the state. Bytes are signed, so values of 0x80 or more become negative and match no
	 * key. Both codes must be known, otherwise the label is left as is; for example, way 3 with
	 * state 1 shows the card-way text followed by the close text.
	 */
	private void showDoorLockInfo(int data) {
		byte[] bytes = Tool.IntToBytes(data);
		byte way = bytes[2];
		byte state = bytes[3];
		String wayStr = mWayHashMap.get((int) way);
		String stateStr = mStateHashMap.get((int) state);
		if (wayStr == null || stateStr == null)
			return;
		mShowSwitchState.setText(wayStr + stateStr);
	}

	/**
	 * Decodes the same way as the single-argument overload. When way is 3 (the card entry in
	 * mWayHashMap), the card number and card label are prefixed; for example, cardNum 12 gives
	 * "12" plus the card label, "-", the way text and the state text.
	 */
	private void showDoorLockInfo(int data, int cardNum) {
		byte[] bytes = Tool.IntToBytes(data);
		byte way = bytes[2];
		byte state = bytes[3];
		String wayStr = mWayHashMap.get((int) way);
		String stateStr = mStateHashMap.get((int) state);
		if (wayStr == null || stateStr == null)
			return;
		StringBuffer sb = new StringBuffer();
		if (way == 3) {
			sb.append(cardNum);
			sb.append(getString(R.string.str_device_door_lock_card));
			sb.append("-");
		}
		sb.append(wayStr);
		sb.append(stateStr);
		mShowSwitchState.setText(sb.toString());
	}

	/**
	 * Only 1 and 0 map to text (the yes and no strings); any other value leaves the label
	 * unchanged.
	 */
	private void showDoorLockControlState(int data) {
		String controlState = mControlStateHashMap.get(data);
		if (controlState == null)
			return;
		mShowControlState.setText(controlState);
	}

	/**
	 * Device-state codes 0 and 1 are shown as a long Toast instead of in a label, and other codes
	 * show nothing.
	 */
	private void showDoorLockDvcState(int state) {
		String dvcState = mDvcStateHashMap.get(state);
		if (dvcState == null)
			return;
		Toast.makeText(this, dvcState, Toast.LENGTH_LONG).show();
	}

	private void onLock() {
		setDoorLockState(S_DOOR_LOCK_OPEN);
	}

	private void offLock() {
		setDoorLockState(S_DOOR_LOCK_CLOSE);
	}

	/**
	 * Runs the shared runable on a new thread so the serial call stays off the UI thread. A
	 * controllable value is displayed only by the receiver's cluster 0 / attribute 0x12 branch.
	 */
	private void getControlAbleState() {
		new Thread(runable).start();
	}

	private void getDcvState() {
		getDoorLockState(S_GET_DOOR_LOCK_DVC);
	}

	private void getSwitchState() {
		getDoorLockState(S_GET_DOOR_LOCK_SWITCH);
	}

	/**
	 * state is 0 for the switch query or 1 for the device-state query and is narrowed to a byte.
	 * Nothing is returned here; any result reaches the screen only through the receiver.
	 */
	private void getDoorLockState(final int state) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FakeApplication.getInstance().getSerial().GetDoorLockState(mDeviceInfo, (byte) state);
			}
		}).start();
	}

	/**
	 * Nothing is sent at this point; the command waits until the password dialog is confirmed.
	 * mDialogWidget must be assigned before either callback runs, because both dismiss the dialog
	 * through this field.
	 */
	private void setDoorLockState(final int state) {
		mDialogWidget = new DialogWidget(this, getDecorViewDialog(state));
		mDialogWidget.show();
	}

	/**
	 * Builds the password view. On confirm, the dialog is dismissed and cleared first; then the
	 * password bytes go through Tool.encrypt and are sent with the requested state on a worker
	 * thread. Cancel only closes the dialog.
	 */
	protected View getDecorViewDialog(final int state) {
		View view = PayPasswordView.getInstance(DoorLockActivity.this, new PayPasswordView.OnPayListener() {
			@Override
			public void onSurePay(String password) {
				mDialogWidget.dismiss();
				mDialogWidget = null;
				// String.getBytes() uses the platform default charset.
				final byte[] passwd = password.getBytes();
				new Thread(new Runnable() {
					@Override
					public void run() {
						FakeApplication.getInstance().getSerial().setGatedoorState(mDeviceInfo, state, Tool.encrypt(passwd));
					}
				}).start();
			}

			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
			}
		}).getView();

		return view;
	}

	/**
	 * Offers the yes/no items. A pick stores isControlAble and sends it on a worker thread, then
	 * re-queries the controllable state, so the label shows the device's reply rather than the
	 * local choice.
	 */
	private void dialogControlState() {
		final ListDialog dialog = new ListDialog();
		final AlertDialog alertDialog = dialog.createAlertDialog(this, null);
		dialog.setAdapter(new ArrayAdapter<String>(this, R.layout.gate_item_text_common, boxcontrol));
		alertDialog.show();
		dialog.setDialogInterface(new ListDialog.DialogInterface() {
			@Override
			public void setOnPositiveButtonListener() {
				alertDialog.dismiss();
			}

			@Override
			public void setOnNegativeButtonListener() {
				alertDialog.dismiss();
			}

			@Override
			public void setOnItemClickListener(View v, int position) {
				if (position == 0) {
					isControlAble = true;
				} else if (position == 1) {
					isControlAble = false;
				}
				alertDialog.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						FakeApplication.getInstance().getSerial().SetControlableState(mDeviceInfo, isControlAble);
					}
				}).start();
				// This Handler belongs to the current thread, so runable runs on it after 200 ms.
				// getControlAbleState, by contrast, wraps runable in a new Thread.
				new Handler().postDelayed(runable, 200);
			}
		});
	}

	private void dialogSettingTime() {
		final InputDialog dialog = new InputDialog();
		final AlertDialog alertDialog = dialog.createAlertDialog(this, getString(R.string.str_device_door_lock_setting_time));
		alertDialog.show();
		dialog.setDialogInterface(new InputDialog.DialogInterface() {
			@Override
			public void setOnPositiveButtonListener(final String time) {
				new Thread(new Runnable() {
					@Override
					public void run() {

					}
				}).start();
				alertDialog.dismiss();
			}

			@Override
			public void setOnNegativeButtonListener() {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Only the uid is passed; DoorLockLogActivity reads it under "uid", defaulting to 0.
	 */
	private void checkRecord() {
		Intent i = new Intent(this, DoorLockLogActivity.class);
		i.putExtra("uid", mDeviceInfo.getUId());
		startActivity(i);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts for other locks are dropped by uid comparison, and every missing extra
			// defaults to 0.
			if (intent.getAction().equals("com.dratelor.soovvi.lock.updateData")) {
				int doorlockuid = intent.getIntExtra("doorlockuid", 0);
				if (doorlockuid != mDeviceInfo.getUId())
					return;
				int date = intent.getIntExtra("doorlockdata", 0);
				int way = intent.getIntExtra("doorlockway", 0);
				int falg = intent.getIntExtra("doorlockfalg", 0);

				Log.e("date1 ", "uid = " + doorlockuid + "   date = " + date + "     way = " + way + "   falg = " + falg);
				// Way 0x0f is the remote entry (15) in mWayHashMap. With that way, flag 0x33 posts
				// an alarm toast and still goes on to update the label, while flag 0x01 returns
				// before the label changes.
				if (way == 0x0f) {
					if (falg == 0x33) {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(DoorLockActivity.this, "非法操作报警", 0).show();
							}
						});
					}
					if (falg == 0x01)
						return;
				}
				int cardNum = intent.getIntExtra("doorlockcardNum", 0);
				showDoorLockInfo(date, cardNum);
			} else if (intent.getAction().equals("com.dratelor.soovvi.lock.updateControl")) {
				// The payload is a whole DeviceInfo. Its clusterId/attribID pair decides which
				// display is updated, and the same sensordata value is read as device state,
				// controllable flag or switch state according to that pair.
				DeviceInfo deviceInfo = (DeviceInfo) intent.getSerializableExtra("updateData");
				if (deviceInfo.getUId() != mDeviceInfo.getUId())
					return;
				final short clusterId = deviceInfo.getClusterId();
				final short attribID = deviceInfo.getAttribID();
				int date = deviceInfo.getSensordata();

				if (clusterId == 0x01 && attribID == 0x35) {
					/*--- device state (normal / alarm) --*/
					showDoorLockDvcState(date);
				} else if (clusterId == 0x0A && attribID == 0x00) {
					/*-- ignored --*/
				} else if (clusterId == 0 && attribID == 0x12) {
					/*是否可控值改变*/
					Log.e("date2 ", new Gson().toJson(deviceInfo));
					showDoorLockControlState(date);
				} else if (clusterId == 0x101 && attribID == 0x00) {
					/*门锁状态改变*/
					Log.e("date2 ", new Gson().toJson(deviceInfo));
					showDoorLockSwitchState(date);
				}
			}
		}
	};

	/**
	 * Shared by getControlAbleState, which runs it on a new thread, and by the delayed re-query in
	 * dialogControlState.
	 */
	private Runnable runable = new Runnable() {
		@Override
		public void run() {
			FakeApplication.getInstance().getSerial().GetControlableState(mDeviceInfo);
		}
	};
}
