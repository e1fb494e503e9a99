/*
 * Device settings screen for a stream camera. It builds its menu from a string array and opens a
 * sub-settings page for each item. If the connection was already released, it reconnects; on
 * connect it asks for device info, caches the JSON in StreamBean, and uses the keys present to
 * hide or drop menu entries. Device callbacks reach onNotify, which posts them to the handler so
 * onHandler does the work. Leaving the page releases the cached data and may disconnect.
 */
package com.dratelor.xiaowei.streamcatset;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.Setting;
import com.dratelor.xiaowei.cloudipcset.SettingAdapter;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.util.ArrayList;

public class JVStreamCatSettingActivity extends StreamBaseActivity {

	private final String TAG = getClass().getName();

	private TopBarLayout mTopBarView;

	private String devNickName, deviceType, devFullNo;
	private String[] setStrArray;
	int[] imgId = new int[] { R.drawable.icon_set_display,
			R.drawable.icon_set_time, R.drawable.icon_intelligence,
			R.drawable.icon_set_sdcard, R.drawable.icon_set_version,
			R.drawable.icon_set_bind_gateway };

	private Device connectDevice;
	/**
	 * Starts at 0, then is overwritten by the intent extra and, on reconnect, by the first
	 * channel's index of the looked-up device.
	 */
	private int connectIndex = 0;
	/**
	 * Taken from the intent at first, then set true once device info has been parsed; it gates
	 * item clicks and decides whether leaving disconnects.
	 */
	private boolean connected = false;
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.left_btn) {
				backMethod();
			}
		}
	};

	private SettingAdapter settingAdapter = null;
	private ListView setLV = null;
	/**
	 * When true, leaving this page always disconnects, even if the connection was working.
	 */
	private boolean outside = false;
	private ArrayList<Setting> settingList = new ArrayList<Setting>();
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			try {
				// Clicks are ignored until both a connection and cached device info exist, since
				// the sub-pages are opened on that basis.
				if (!connected || null == StreamBean.getStreamData()) {
					return;
				}
				Setting setting = settingList.get(position);
				Intent intent = new Intent();
				intent.putExtra("connectIndex", connectIndex);
				intent.putExtra("title", setting.getName());

				// Gateway handling only ever removes the last list entry, so the positions of the
				// entries before it stay fixed.
				switch (position) {
				case 0:
					intent.setClass(JVStreamCatSettingActivity.this, JVStreamDisplaySettingActivity.class);
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("connected", true);
					intent.putExtra("deviceType", deviceType);
					break;
				case 1:
					intent.setClass(JVStreamCatSettingActivity.this, JVStreamIntelligenceSettingActivity.class);
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("connected", true);
					intent.putExtra("deviceType", deviceType);
					break;
				case 2:
					intent.setClass(JVStreamCatSettingActivity.this, JVStreamAboutCatActivity.class);
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("deviceType", deviceType);
					break;
				case 3:
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("deviceType", deviceType);
					intent.setClass(JVStreamCatSettingActivity.this, JVStreamCatSdCardSettingActivity.class);
					break;
				case 4:
					intent.putExtra("isCat", true);
					intent.setClass(JVStreamCatSettingActivity.this, JVStreamTimeSettingActivity.class);
					break;
				case 5:
					intent.setClass(JVStreamCatSettingActivity.this, JVStreamNewIntelligentSettingActivity.class);
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("connected", true);
					intent.putExtra("deviceType", deviceType);
					break;
				case 6:
					intent.setClass(JVStreamCatSettingActivity.this, JVGateWayListActivity.class);
					intent.putExtra("devFullNo", devFullNo);
					intent.putExtra("deviceType", deviceType);
					break;
				default:
					break;
				}
				// Every page is started for a result with the same request code, whichever item
				// was picked.
				JVStreamCatSettingActivity.this.startActivityForResult(intent, SelfConsts.WHAT_SET_REQUEST_CODE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case JVStreamConst.CALL_CATEYE_ONLINE:
			// arg2 is the online result: 0 offline, 1 online so connect now, -1 server query
			// failed.
			switch (arg2) {
			case 0:
				ToastUtil.show(JVStreamCatSettingActivity.this, R.string.stream_offline);
				break;
			case 1:
				MyLog.e("LOOOG_STREAM_CAT", "--catOnlineCallBack:hasOnlineCallBack:true");
				int catRet = StreamPlayUtils.streamCatConnect(connectIndex, null, devFullNo, "",
						connectDevice.getUser(), connectDevice.getPwd(), false);
				MyLog.e("LOOOG_STREAM_CAT", "--dev=" + devFullNo + ";streamCatConnect=" + catRet);
				break;
			case -1:
				ToastUtil.show(JVStreamCatSettingActivity.this, R.string.stream_online_comm_server_failed);
				break;
			}
			break;
		case 161:// connect state changed
			MyLog.e(
					"LOOOG_STREAM_CAT",
					getLocalClassName() + "--connectChange_arg1=" + arg1
							+ ";arg2=" + arg2 + ";obj="
							+ (obj == null ? "null" : obj.toString()));
			// arg2 == 1 means connected: show the dialog and request device info, whose reply
			// arrives as message 3856; any other state just closes the dialog.
			if (arg2 == 1) {
				createDialog("", true);
				SettingsUtil.getDeviceInfo(connectIndex, 0, 1, null, null, null);
			} else {
				dismissDialog();
			}
			break;
		case 3856:// 获取设备摄像头基本参数
			try {
				dismissDialog();
				// The payload is assumed to be a fastjson JSONObject; a bad cast is caught below
				// and only printed.
				JSONObject jsonObject = (JSONObject) obj;
				StreamBean.setStreamData(jsonObject);
				// The same check as initSettings: item 5 is hidden when none of its three keys exist.
				if (settingList.size() >= 6) {
					settingList.get(5).setHide(!jsonObject.containsKey("bEnableWdr")
							&& !jsonObject.containsKey("bBellLight") && !jsonObject.containsKey("bAutoSwitch"));
					settingAdapter.notifyDataSetChanged();
				}
				// The size check makes this removal run once: with seven strings, the list is
				// still 7 long, so one entry goes and it becomes 6, and a repeated reply then
				// fails the check. Without gateways, initUi has already shortened the list.
				if (hasGateWay && settingList.size() == setStrArray.length) {//如果已经绑定网关了;
					if (jsonObject.containsKey("bSupportGatewayLink")) {
						if (1 != jsonObject.getIntValue("bSupportGatewayLink")) {//如果摄像头不支持网关绑定;
							settingList.remove(settingList.size() - 1);
							settingAdapter.notifyDataSetChanged();
						}
					} else {//旧固件协议没有返回消息;
						settingList.remove(settingList.size() - 1);
						settingAdapter.notifyDataSetChanged();
					}
				}
				MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--onHandler:" + jsonObject.toJSONString());
				// Set only after the info is cached, so clicks start working only when StreamBean
				// holds data.
				connected = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SelfConsts.WHAT_ON_SCREEN_OFF:
			backMethod();
			break;
		}
		// The base handler runs after every message, whether or not it was handled above.
		super.onHandler(what, arg1, arg2, obj);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Posts the callback to the handler so onHandler runs on the handler's thread, not the
		// caller's.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void initSettings() {
		setStrArray = getResources().getStringArray(R.array.array_cat_setting_new);
		connected = getIntent().getBooleanExtra("connected", false);
		// The connect index is stored both in the inherited mIndex and in the local field.
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
		devFullNo = getIntent().getStringExtra("devFullNo");
		devNickName = getIntent().getStringExtra("devNickName");
		deviceType = getIntent().getStringExtra("deviceType");
		outside = getIntent().getBooleanExtra("outside", false);
		MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--deviceType Test str = " + deviceType);
		// The menu is rebuilt from the string array before any item is hidden, so index 5 below
		// refers to a fresh list.
		getSettingList();
		JSONObject streamJSon = StreamBean.getStreamData();
		// -1 marks a key the cached JSON does not contain, so item 5 is hidden only when all three
		// are missing or no data is cached at all.
		int bEnableWdr = -1, bBellLight = -1, bAutoSwitch = -1;
		if (streamJSon != null) {
			bEnableWdr = streamJSon.containsKey("bEnableWdr") ? streamJSon.getInteger("bEnableWdr") : -1;
			bBellLight = streamJSon.containsKey("bBellLight") ? streamJSon.getInteger("bBellLight") : -1;
			bAutoSwitch = streamJSon.containsKey("bAutoSwitch") ? streamJSon.getInteger("bAutoSwitch") : -1;
		}
		if (bEnableWdr == -1 && bBellLight == -1 && bAutoSwitch == -1) {
			if (settingList.size() >= 6) {
				settingList.get(5).setHide(true);
			}
		}
	}

	@Override
	protected void initUi() {
		// Relies on settingList and connected having been filled by initSettings.
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, R.string.dev_setting,
				mOnClickListener);
		setLV = (ListView) this.findViewById(R.id.devsetting_listview);
		settingAdapter = new SettingAdapter(this, true);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);
		
		ArrayList<Device> allGateWays = getAllGateWay();
		// With no gateway device, the gateway entry is always the last one and is removed here;
		// hasGateWay is read again when the device info reply arrives.
		if (null != allGateWays && allGateWays.size() != 0) {
			hasGateWay = true;
		} else {
			hasGateWay = false;
			settingList.remove(settingList.size() - 1);
		}
		
		// Three cases follow: not connected, so reconnect; connected but no cached info, so
		// request it; both present, so apply the gateway check to the cached data at once.
		if (!connected) {// 如果连接已经被释放，本页面会自动重连之
			createDialog("", false);
			connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);
			// The device's first channel supplies the index used for the connection.
			if (connectDevice != null && connectDevice.getChannelList() != null) {
				connectIndex = connectDevice.getChannelList().get(0).getIndex();
			}
			if (connectDevice != null) {
				StreamPlayUtils.streamCatConnect(connectIndex, null, devFullNo, "",
						connectDevice.getUser(), connectDevice.getPwd(), false);
			} else {
				// With no matching device there is nothing to connect, so the dialog closes and
				// the page stays unconnected.
				dismissDialog();
			}
			MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--come from device list");
		} else if (StreamBean.getStreamData() == null) {
			createDialog("", true);
			SettingsUtil.getDeviceInfo(connectIndex, 0, 1, null, null, null);
		} else {
			if (hasGateWay) {
				// Same rule as the 3856 reply: the entry stays only when bSupportGatewayLink
				// equals 1.
				if (StreamBean.getStreamData().containsKey("bSupportGatewayLink")) {
					if (1 != StreamBean.getStreamData().getIntValue("bSupportGatewayLink")) {//如果摄像头不支持网关绑定;
						settingList.remove(settingList.size() - 1);
						settingAdapter.notifyDataSetChanged();
					}
				} else {//旧固件协议没有返回消息;
					settingList.remove(settingList.size() - 1);
					settingAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void getSettingList() {
		// Each string becomes one Setting whose id is its array index. An empty or missing array
		// leaves the list empty.
		if (null == settingList) {
			settingList = new ArrayList<Setting>();
		}
		settingList.clear();
		if (null == this.setStrArray || this.setStrArray.length == 0) {
			return;
		}
		for (int i = 0; i < this.setStrArray.length; i++) {
			Setting setting = new Setting(i, setStrArray[i], "", 2, false, 0,
					"", -1);
			settingList.add(setting);
		}
	}

	@Override
	protected void freeMe() {
		Log.e(TAG, "freeMe: 20171201");
	}

	@Override
	protected void doWhenHome() {
		// Leaving via Home is treated like the back button, so the page finishes.
		backMethod();
	}

	private void backMethod() {
		Log.e(TAG, "backMethod: 20171201");
		// The cached device info is cleared first, so the next settings page must request it
		// again.
		StreamBean.release();
		// The connection is kept only when this page came in already connected and was not opened
		// from outside.
		if (outside || !connected) {
			FunctionUtil.disconnect(connectIndex);// 断开连接;
		}
		this.finish();
	}

	@Override
	public void onBackPressed() {
		Log.e(TAG, "onBackPressed: 20171201");
		backMethod();
	}
	
	/**
	 * Set in initUi and read when the device info reply arrives.
	 */
	boolean hasGateWay = false;
}
