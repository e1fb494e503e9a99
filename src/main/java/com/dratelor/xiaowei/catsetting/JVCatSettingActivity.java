/*
 * Lists a cat-eye device's settings and opens the matching sub-screen for each row, passing
 * connectIndex, the row title and, for some rows, device details. Opened without a live
 * connection, it looks up the device; a cat device with an IP first gets a wake-up packet, then a
 * 183 reply connects at once, while the 4358 timeout after 5000 ms clears the IP and connects
 * anyway. Rows respond only after the text channel is granted or the caller was already connected.
 * Result 4613 is forwarded only to a caller that supplied the connection.
 */
package com.dratelor.xiaowei.catsetting;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.devsetting.JVTimeZoneSettingActivity;
import com.dratelor.xiaowei.devsetting.Setting;
import com.dratelor.xiaowei.devsetting.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.common.utils.ToastUtil;

import java.util.ArrayList;

public class JVCatSettingActivity extends BaseActivity {

	private final String TAG = this.getClass().getName();

	private TopBarLayout mTopBarView;

	private ListView setLV;

	private String[] setStrArray;
	private SettingAdapter settingAdapter;

	private String devFullNo;
	private String deviceType;
	private String devNickName;

	/**
	 * One icon per row by position; array_cat_setting must not have more entries than this array.
	 */
	int[] imgId = { R.drawable.icon_set_display, R.drawable.icon_set_time,
			R.drawable.icon_intelligence, R.drawable.icon_set_sdcard,
			R.drawable.icon_set_version,  };

	private int connectIndex = 0;
	/**
	 * True when the caller already holds the connection: this screen then skips connecting, allows
	 * clicks at once and leaves the link open on exit.
	 */
	private boolean connected = false;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			}
		}
	};

	/**
	 * Gate for row clicks; set by the text-channel grant or when the screen was opened connected.
	 */
	private boolean agreeTextChat = false;
	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	private Device connectDevice;
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				if (agreeTextChat) {
					Setting setting = settingList.get(position);
					Intent openIntent = new Intent();
					openIntent.putExtra("connectIndex", connectIndex);
					openIntent.putExtra("title", setting.getName());

					// Positions follow array_cat_setting order; every started screen reports back
					// under request code 4612, handled in onActivityResult.
					switch (position) {
					case 0:
						openIntent.setClass(JVCatSettingActivity.this,
								JVDisplaySettingActivity.class);
						openIntent.putExtra("devFullNo", devFullNo);
						openIntent.putExtra("connected", true);
						openIntent.putExtra("deviceType", deviceType);
						break;
					case 1:
						openIntent.putExtra("isCat", true);
						openIntent.setClass(JVCatSettingActivity.this,
								JVTimeZoneSettingActivity.class);
						break;
					case 2:
						openIntent.setClass(JVCatSettingActivity.this,
								JVIntelligenceSettingActivity.class);
						openIntent.putExtra("devFullNo", devFullNo);
						openIntent.putExtra("connected", true);
						openIntent.putExtra("deviceType", deviceType);
						break;
					case 3:

						openIntent.setClass(JVCatSettingActivity.this,
								JVCatSdCardSettingActivity.class);

						break;
					case 4:
						openIntent.setClass(JVCatSettingActivity.this,
								JVAboutCatActivity.class);
						openIntent.putExtra("devFullNo", devFullNo);
						openIntent.putExtra("deviceType", deviceType);
						break;

					}

					startActivityForResult(openIntent,
							4612);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private CustomDialog devInfoDialog = null;

	/**
	 * 下载弹窗
	 */
	private CustomDialog downloadDialog = null;
	/**
	 * 写入弹窗
	 */
	private CustomDialog writeDialog = null;

	private SeekBar seekBar = null;

	private TextView progressTV = null;

	private boolean downloadSuccess = false;
	private boolean writeSuccess = false;
	private int fullWritePro = 0;

	private CustomDialog restartDialog = null;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 4624:
			backMethod();
			break;
		// connection state changed
		case 161:
			boolean result = PlayCallBack.connectChangeCallBack(this, arg2,
					obj, null);
			if (!result) {
				// A caller that opened this screen connected is told with 4613 to close too.
				if (connected) {
					setResult(4613);
				}
				finish();

			}
			break;
		// connected: request the text channel
		case 162:
			// After connecting, the text channel is requested; its 165 reply with arg2 82 enables
			// the rows.
			PlayUtil.requestTextChat(connectIndex);
			break;
		// text data from the device
		case 165:

			Log.i(TAG, "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2
					+ ", " + obj);

			// Any text reply closes the loading dialog shown in initUi.
			dismissDialog();

			switch (arg2) {
			case 82:
				agreeTextChat = true;
				break;

			}
			break;

		case 4358:// 连接超时
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "唤醒超时，走云视通连接");
			}
			
			// Once the timeout fires, a late wake-up reply is dropped and connectDevice is called
			// with the device IP emptied.
			handler.removeMessages(183);
			connectDevice.setIp("");
			PlayUtil.connectDevice(connectIndex, connectDevice);
			break;

		// wake-up answered by the device
		case 183:
			// A reply that arrives after the timeout finds no pending 4358 and is ignored, so
			// connectDevice runs only once.
			if (!handler.hasMessages(4358)) {
				break;
			}
			handler.removeMessages(4358);
			if (AppConsts.DEBUG_STATE) {
				ToastUtil.show(this, "猫眼唤醒有回调，马上连接");
			}
			PlayUtil.connectDevice(connectIndex, connectDevice);
			break;

		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		setStrArray = getResources().getStringArray(R.array.array_cat_setting);

		connected = getIntent().getBooleanExtra("connected", false);
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		devFullNo = getIntent().getStringExtra("devFullNo");
		devNickName = getIntent().getStringExtra("devNickName");
		deviceType = getIntent().getStringExtra("deviceType");
		Log.e(TAG, "deviceType Test str = "+deviceType);
		getSettingList();

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1,
				R.string.dev_setting, mOnClickListener);

		setLV = (ListView) findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);

		if (!connected) {
			createDialog("", true);
			// The first channel's index replaces the one from the intent, so later requests and
			// the disconnect use this device's channel.
			connectDevice = PlayUtil.getDeviceByNum(devFullNo);
			connectIndex = connectDevice.getChannelList().get(0).getIndex();

			if (connectDevice.isCatDevice()
					&& !"".equalsIgnoreCase(connectDevice.getIp())) {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(this, "猫眼先唤醒设备");
				}
				// 先唤醒猫眼
				byte[] temp1 = new byte[56];
				// A 56-byte packet with first byte 0x8C and the rest zero goes to port 9100 at the
				// device IP; the 4358 message queued for 5000 ms later is the timeout that 183
				// races against.
				temp1[0] = (byte) 0x8C;

				PlayUtil.sendSelfDataOnceFromBC(temp1, 56,
						connectDevice.getIp(), 9100);
				handler.sendMessageDelayed(
						handler.obtainMessage(4358),
						5000);
			} else {
				PlayUtil.connectDevice(connectIndex, connectDevice);
			}
		} else {
			agreeTextChat = true;
		}
	}

	private void getSettingList() {
		if (settingList == null) {
			settingList = new ArrayList<Setting>();
		}

		settingList.clear();

		if (setStrArray == null || setStrArray.length == 0) {
			return;
		}

		for (int i = 0; i < setStrArray.length; i++) {
			Setting setting = new Setting(i, setStrArray[i], "",
					2, false, 0, "", imgId[i]);
			settingList.add(setting);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4612:

			switch (resultCode) {
			case 4613:
				// A sub-screen that lost the connection returns 4613; this screen closes too,
				// forwarding the code only if its own caller supplied the connection.
				if (connected) {
					setResult(4613);
				}
				backMethod();
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	private void backMethod() {
		// Only a connection opened by this screen is torn down; one handed in by the caller is
		// left open.
		if (!connected) {
			PlayUtil.disConnectWindow(connectIndex);
		}
		finish();

	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

}
