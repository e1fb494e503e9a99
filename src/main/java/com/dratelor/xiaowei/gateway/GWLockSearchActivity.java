/*
 * Opens a Zigbee gateway for new devices to join, waits for a newly joined device whose device id
 * is 0x0A, and offers to bind its IEEE address to the user's server account. The acc, pwd and uid
 * extras choose the path. A uid starting with R in any case uses ZYGWUtil's permit-join and
 * protobuf callback, and any other uid uses GWUtil's remote permit-join and the callback broadcast
 * receiver. Both paths feed bindDev2Server, and notFoundLockRunnable keeps renewing the join
 * window until a device is found. The user's exits (back or the top-bar button after confirmation,
 * the finish button, a retry, a successful bind) end in onFinishClick, which stops listening and
 * finishes.
 */
package com.dratelor.xiaowei.gateway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.GatewayInfo;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.nw.NwkmgrProto;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 网关锁绑定搜索页面
 */
public class GWLockSearchActivity extends BaseActivity {
	@Bind(R.id.gw_lock_search_fail)
	TextView mFail;

	/**
	 * Dialogs are built on first use and then reused, so each keeps the listeners it was created
	 * with.
	 */
	private CustomDialog exitDialog = null;
	private CustomDialog bindDialog = null;
	private CustomDialog searchEmptyDialog = null;
	private CustomDialog failedDialog = null;

	/** 登录的账号密码 */
	private String acc = "", pwd = "", uid = "";


	/** uid 以 R 开头时使用 ZYGW 网关 */
	private boolean isDiy;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj){}
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj){}
	/**
	 * requestJoin branches on isDiy, so initSettings must already have read the extras when this
	 * runs for the right gateway path to be taken.
	 */
	@Override
	protected void initUi() {
		getTopBarView().setTopBar(R.drawable.icon_back, 0, "", onClickListener);
		setContentView(R.layout.gw_lock_activity_search);
		ButterKnife.bind(this);

		// Underlines both tip texts; both are made clickable by the view binder.
		mFail.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		TextView moreTip = (TextView) findViewById(R.id.gw_lock_tip_more);
		moreTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		requestJoin();
	}

	/**
	 * A missing intent leaves isDiy false, so the remote gateway path with the broadcast receiver
	 * is used.
	 */
	@Override
	protected void initSettings() {
		if (getIntent() != null) {
			acc = getIntent().getStringExtra("acc");
			pwd = getIntent().getStringExtra("pwd");
			uid = getIntent().getStringExtra("uid");
			// For example, uid "r123" gives true through toUpperCase, while null, "" or "A12" give
			// false.
			isDiy = !TextUtils.isEmpty(uid) && uid.toUpperCase().startsWith("R");
		}

		if (isDiy) {
			ZYGWUtil.addSensorChangeListener(mCallback);
		} else {
			registerReceiver(mReceiver, new IntentFilter("com.dratelor.soovvi.callback"));
			// Snapshot of devices already known to the gateway, so broadcasts about them are not
			// taken for a newly joined lock.
			mDevList = new ArrayList<>();
			mDevList.addAll(FakeApplication.getDeviceInfos());
		}

	}

	/**
	 * Each call opens joining and posts notFoundLockRunnable, which calls this method again, so
	 * joining is renewed in a loop until a lock is found or the screen closes.
	 */
	private void requestJoin() {
		if (isDiy) {
			ZYGWUtil.permitJoin(uid, 60);
			// The diy path always waits 60000 ms before renewing.
			handler.postDelayed(notFoundLockRunnable, 60000);
		} else {
			GWUtil.getInstance().GWRemotePermitJoin(new GWUtil.OnResult() {
				@Override
				public void prepare() {
				}

				@Override
				public void finish(int recCode) {
					Log.e(TAG, "finish: lock requestJoin recCode = " + recCode);
					// Once the activity is finishing, no retry is posted, which ends the loop.
					if (isFinishing()) {
						return;
					}
					// A negative recCode such as -1 retries after 10000 ms; zero or any positive
					// code waits 60000 ms.
					handler.postDelayed(notFoundLockRunnable, recCode < 0 ? 10000
							: 60000);
				}
			});
		}
	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void freeMe() {
		ZYGWUtil.removeSensorChangeListener(mCallback);
		// Stopping the join loop here keeps a pending retry from running after the activity is
		// released.
		handler.removeCallbacks(notFoundLockRunnable);
		if (!isDiy) {
			try {
				unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				// 已在结束搜索时注销
			}
		}
	}

	@Override
	protected void saveSettings() {
	}

	/**
	 * Back asks for confirmation through exitBinding instead of finishing directly.
	 */
	@Override
	public void onBackPressed() {
		Log.e(TAG, "onResult: lock search, 9");
		exitBinding();
		Log.e(TAG, "onResult: lock search, 14");
	}

	/**
	 * 结束搜索
	 */
	@OnClick(R.id.gw_lock_search_next)
	public void onFinishClick() {
		// Listeners and the pending retry are stopped first, so no new device or renewed join can
		// open a dialog while the screen closes.
		ZYGWUtil.removeSensorChangeListener(mCallback);
		handler.removeCallbacks(notFoundLockRunnable);

		ButterKnife.unbind(this);
		// The receiver is registered only on the non-diy path, so it is unregistered only there.
		if (!isDiy) {
			unregisterReceiver(mReceiver);
		}

		// Showing dialogs are dismissed before finish so none is left attached to the finishing
		// window.
		if (bindDialog != null && bindDialog.isShowing()) {
			bindDialog.dismiss();
			bindDialog = null;
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
			exitDialog = null;
		}
		if (searchEmptyDialog != null && searchEmptyDialog.isShowing()) {
			searchEmptyDialog.dismiss();
			searchEmptyDialog = null;
		}
		finish();
	}

	/**
	 * 提示未找到锁点击事件
	 */
	@OnClick(R.id.gw_lock_search_fail)
	public void onFailedClick() {
		// Ignored while the bind prompt is up, so the failure dialog cannot cover a pending bind.
		if (bindDialog != null && bindDialog.isShowing()) {
			return;
		}

		if (failedDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.gw_lock_bind_failed)
					.setMessage(R.string.gw_lock_bind_failed_retry).setPositiveButton(
					R.string.i_know, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// Retrying restarts the search as a fresh instance with the same acc,
							// pwd and uid, then closes this one through onFinishClick.
							Intent intent = new Intent(GWLockSearchActivity.this, GWLockSearchActivity.class);
							intent.putExtra("acc", acc);
							intent.putExtra("pwd", pwd);
							intent.putExtra("uid", uid);
							startActivity(intent);
							onFinishClick();
						}
					});
			failedDialog = builder.create();
			failedDialog.setCancelable(false);
			failedDialog.setCanceledOnTouchOutside(false);
		}
		failedDialog.show();
	}

	/**
	 * 提示添加更多点击事件
	 */
	@OnClick(R.id.gw_lock_tip_more)
	protected void onMoreClick() {
		// Unlike the other dialogs, this one is built anew on each click and never stored.
		new CustomDialog.Builder(this)
				.setTitle(getString(R.string.tips))
				.setMessage(R.string.gw_lock_search_tip_more)
				.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
	}

	/**
	 * ieee is the device's IEEE address as a hex string. A device found while the bind prompt is
	 * showing is dropped. Otherwise finding a device cancels the pending join retry and hides the
	 * failure dialog.
	 */
	private void bindDev2Server(final String ieee) {
		if (bindDialog != null && bindDialog.isShowing()) {
			return;
		}

		handler.removeCallbacks(notFoundLockRunnable);

		if (failedDialog != null && failedDialog.isShowing()) {
			failedDialog.dismiss();
		}

		if (bindDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.gw_lock_bind_title)
					.setMessage(getString(R.string.gw_lock_bind_content)).setPositiveButton(
					R.string.gw_lock_bind_rightnow, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Shows a progress dialog, which both callbacks close through
							// dismissDialog.
							createDialog("", false);
							WebApiImpl.getInstance().bindLock(ieee, acc, pwd, uid, new
									ResponseListener<JSONObject>() {
								@Override
								public void onSuccess(JSONObject object) {
									bindDialog.dismiss();
									dismissDialog();
									ToastUtil.show(GWLockSearchActivity.this, R.string.bind_success);
									// After a successful bind, the whole search screen is closed.
									onFinishClick();
								}

								@Override
								public void onError(RequestError e) {
									// On error the screen stays open, but the join retry removed
									// above is not posted again, so joining is not renewed.
									bindDialog.dismiss();
									dismissDialog();
									// GWUtil turns the server's errcode into display text.
									ToastUtil.show(GWLockSearchActivity.this, GWUtil.getInstance()
											.getErrorStr(GWLockSearchActivity.this, e.errcode));
								}
							});
						}
					});
			bindDialog = builder.create();
			bindDialog.setCancelable(false);
			bindDialog.setCanceledOnTouchOutside(false);
		}
		bindDialog.show();
	}

	/**
	 * Asks before leaving. Confirming runs onFinishClick; cancelling only closes the dialog and
	 * leaves the search running.
	 */
	private void exitBinding() {
		Log.e(TAG, "onResult: lock search, 10");
		if (exitDialog == null) {
			Log.e(TAG, "onResult: lock search, 11");
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.gw_lock_bind_exit)
					.setMessage(R.string.gw_lock_bind_exit_content).setPositiveButton(
					R.string.sure, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							onFinishClick();
						}
					}).setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			Log.e(TAG, "onResult: lock search, 12");
			exitDialog = builder.create();
			exitDialog.setCancelable(false);
			exitDialog.setCanceledOnTouchOutside(false);
		}
		Log.e(TAG, "onResult: lock search, 13");

		exitDialog.show();
	}


	/**
	 * Devices known before this search, used only on the non-diy path to tell new devices from old
	 * ones.
	 */
	private ArrayList<DeviceInfo> mDevList;
	GatewayInfo gatewayInfo = null;
	/**
	 * 扫描网关中子设备的监听器
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("Type");
			Log.e(TAG, "onReceive: type = " + type);
			// Broadcasts without a Type extra are ignored.
			if (type == null) {
				return;
			}
			if (type.equals("com.dratelor.soovvi.callback.newDevice")) {
				DeviceInfo deviceInfo = (DeviceInfo) intent
						.getSerializableExtra("dinfo");
				Log.e("airDemo--deviceInfo", new Gson().toJson(deviceInfo));
				// Only devices with device id 0x0A go on to binding; every other device is
				// ignored.
				if (deviceInfo.getDeviceId() != 0x0A) {
					return;
				}
				try {
					boolean exists = false;
					for (DeviceInfo dev : mDevList) {
						// IEEE addresses are compared as hex strings because equals on byte arrays
						// compares identity, not contents.
						if (Tool.BytesToHexString(dev.getIEEE()).equals(Tool.BytesToHexString(deviceInfo.getIEEE()))) {
							exists = true;
							break;
						}
					}
					if (!exists) {
						//添加新的子设备.
						mDevList.clear();
						mDevList.addAll(FakeApplication.getDeviceInfos());
						bindDev2Server(Tool.BytesToHexString(deviceInfo.getIEEE()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (type.equals("com.dratelor.soovvi.callback.getGateWayInfo")) {
				gatewayInfo = (GatewayInfo) intent.getSerializableExtra("gatewayInfo");
				System.out.println(gatewayInfo.toString());
			}
		}
	};

	/**
	 * 搜索页面监听搜到的设备
	 */
	private ZYGWUtil.ZYCallBack mCallback = new ZYGWUtil.ZYCallBack() {
		@Override
		public void onResult(int major, int minor, byte[] value) {
			// Only messages with major 0x12 and minor 0x15 are parsed as device indications; all
			// others are ignored.
			if (major == 0x12 && minor == 0x15) {
				try {
					NwkmgrProto.NwkZigbeeDeviceInd nwkZigbeeDeviceInd = NwkmgrProto.NwkZigbeeDeviceInd.parseFrom(value);
					Log.e(TAG, "onResult: nwkZigbeeDeviceInd = " + nwkZigbeeDeviceInd);
					// The empty check comes first so get(0) cannot throw. A device is bound only
					// if its first descriptor has device id 0x0A and its status number is 1.
					if (!nwkZigbeeDeviceInd.getDeviceInfo().getSimpleDescListList().isEmpty()
							&& nwkZigbeeDeviceInd.getDeviceInfo().getSimpleDescListList().get(0).getDeviceId() == 0x0A
							&& nwkZigbeeDeviceInd.getDeviceInfo().getDeviceStatus().getNumber() == 1) {
						// The long IEEE address is turned into a hex string for bindDev2Server.
						bindDev2Server(ZYGWManager.longToHexString(nwkZigbeeDeviceInd.getDeviceInfo().getIeeeAddress()));
					}
				} catch (InvalidProtocolBufferException e) {
					// A payload that fails to parse is logged and skipped.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onExecute(int what) {
		}

		@Override
		public void onError(int error) {
		}
	};

	/** 未搜索到锁时重新请求入网 */
	private Runnable notFoundLockRunnable = new Runnable() {
		@Override
		public void run() {
			requestJoin();
		}
	};

	/**
	 * The top bar's left button leads to the same exit confirmation as back.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_btn:
					exitBinding();
					break;
			}
		}
	};
}
