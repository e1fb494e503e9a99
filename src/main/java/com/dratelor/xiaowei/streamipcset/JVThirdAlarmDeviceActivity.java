/*
 * Screen for the third-party alarm devices bound to one camera device, where the user can list
 * them, add one, switch each on or off and delete it. Every request goes one of two ways: through
 * the open connection at connectIndex when `connected` is true, or otherwise directly with the
 * device's full number, user and password. Device replies reach onNotify, are reposted to the
 * handler and are handled in onHandler under messages 214 and 220 with nCmd 23, split by
 * nPacketType. Adding starts in a WebView page. The toggle and delete requests store a row index
 * in listSelectedIndex or deleteIndex, and the reply handlers read that index later.
 */
package com.dratelor.xiaowei.streamipcset;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.JVSetNickNameActivity;
import com.dratelor.xiaowei.cloudipcset.ThirdAlarmDev;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.PlayUtil;
import com.dratelor.xiaowei.utils.StreamPlayUtils;
import com.dratelor.xiaowei.utils.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * 第三方安防设备
 */
public class JVThirdAlarmDeviceActivity extends BaseActivity {

	private final String TAG = this.getClass().getName();

	/**
	 * Channel index of the open connection, read from the intent; it is used only when connected
	 * is true.
	 */
	protected int connectIndex = 0;

	private ListView thirdDevListView;
	private LinearLayout thirdDevListLayout;
	private ThirdDevAdapter thirdDevAdapter;
	private RelativeLayout addDevLayout;
	private TopBarLayout mTopBarView;
	private LinearLayout addDevWebLayout;
	private WebView addDevWebView;
	/**
	 * Row chosen for deletion, set by message 4614; the dialog's confirm button and the delete
	 * reply both read it, and it stays -1 until a delete is requested.
	 */
	private int deleteIndex = -1;
	private String title;
	private boolean connected;
	private Device connectDevice;
	/**
	 * Read from the intent (default -1) and passed unchanged to each ThirdDevAdapter this class
	 * creates.
	 */
	private int bDoorAPreset = -1;
	private String addDevUrl = "";
	/**
	 * Page titles pushed by mchromeClient.onReceivedTitle; backMethod pops one each time the web
	 * view goes back.
	 */
	private Stack<String> titleStack = new Stack<String>();
	private CustomDialog deleteDialog = null;
	private ArrayList<ThirdAlarmDev> thirdAlarmList = new ArrayList<ThirdAlarmDev>();
	/**
	 * On/off value sent by the last toggle request (message 4609).
	 */
	private int setSwitchState = -1;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		try {
			switch (what) {
			case 161:
				// Connection-change events go to PlayCallBack first; only when it returns false
				// does this screen set result 4613 and close.
				if (PlayCallBack.connectChangeCallBack(arg1, this, arg2, obj, null)) {
					break;
				}
				setResult(4613);
				finish();
				break;
			case 214:
			case 220:
				try {
					JSONObject jsonObject = JSON.parseObject(obj.toString());
					int nPacketType = jsonObject.getInteger("nPacketType");
					int nCmd = jsonObject.getInteger("nCmd");
					// Replies for any other command are ignored; the return leaves onHandler
					// entirely rather than just the switch.
					if (nCmd != 23) {
						return;
					}
					// nPacketType: 1 add, 2 set, 3 query, 4 delete
					switch (nPacketType) {
					case 1:
						MyLog.e("LOOOG_STREAM_CAT",
								"SRC_GPIN_ADD_what=" + what + ";arg1=" + arg1
										+ ";arg2=" + arg2 + ";obj=" + obj);
						// Any add reply cancels the 40-second timeout that addDevice armed.
						handler.removeMessages(4615);
						String data = jsonObject.getString("data");
						org.json.JSONObject root = new org.json.JSONObject(data);
						int res = root.getInt("res");
						// res 0 means the bind succeeded. The new guid and type go to the nickname
						// screen under request 4610, and onActivityResult handles what comes back.
						if (res == 0) {
							ThirdAlarmDev thirdAlarmDev = new ThirdAlarmDev();
							thirdAlarmDev.setDevGuid(root.getInt("guid"));
							thirdAlarmDev.setDevType(root.getInt("type"));
							ToastUtil.show(JVThirdAlarmDeviceActivity.this,
									R.string.bind_success);
							Intent infoIntent = new Intent();
							infoIntent.putExtra("guid",
									thirdAlarmDev.getDevGuid());
							infoIntent.putExtra("type",
									thirdAlarmDev.getDevType());
							infoIntent.setClass(JVThirdAlarmDeviceActivity.this,
									JVSetNickNameActivity.class);
							startActivityForResult(infoIntent,
									4610);
						} else if (res == 2) {
							ToastUtil.show(JVThirdAlarmDeviceActivity.this,
									R.string.connfailed_maxcount);
						} else if (res == 3) {
							ToastUtil.show(JVThirdAlarmDeviceActivity.this,
									R.string.can_not_rebind_third_dev);
							// The device refused to rebind, so the web page is closed and the list
							// is shown again.
							showAddDeviceLayout(false);
						} else if (res == 1) {
							// res 1 posts the timeout message at once, which ends the add flow
							// with the timeout toast and backMethod.
							handler.sendMessage(handler
									.obtainMessage(4615));
						}
						break;
					case 2:
						MyLog.e("LOOOG_STREAM_CAT",
								"_SRC_GPIN_SET_what=" + what + ";arg1=" + arg1
										+ ";arg2=" + arg2 + ";obj=" + obj);
						// The loading dialog shown by the toggle request is closed whatever the
						// result.
						dismissDialog();
						// The local state changes only when the device confirms. It changes for
						// the row saved in listSelectedIndex when the request was sent, flipping
						// 0 to 1 and anything else to 0.
						if(jsonObject.getInteger("result")==1){
						ThirdAlarmDev thirdAlarmDev = new ThirdAlarmDev();
						thirdAlarmDev.setDevGuid(thirdAlarmList.get(
								listSelectedIndex).getDevGuid());
						thirdAlarmDev.setDevType(thirdAlarmList.get(
								listSelectedIndex).getDevType());
						if(thirdAlarmList.get(
								listSelectedIndex).getDevSafeguardState()==0){
							thirdAlarmList.get(
									listSelectedIndex).setDevSafeguardState(1);
						}else{
							thirdAlarmList.get(
									listSelectedIndex).setDevSafeguardState(0);
						}
						thirdDevAdapter.setDataList(thirdAlarmList);
						thirdDevAdapter.notifyDataSetChanged();
						connectDevice.setThirdDevList(connectDevice.getThirdDevList());
						}
						break;
					case 3:
						// A query reply replaces the whole list, so the old rows are dropped
						// before parsing.
						thirdAlarmList.clear();
						MyLog.e("LOOOG_STREAM_CAT",
								"SRC_GPIN_SELECT_what=" + what + ";arg1="
										+ arg1 + ";arg2=" + arg2 + ";obj="
										+ obj);
						data = jsonObject.getString("data");
						root = new org.json.JSONObject(data);
						if (root != null) {
							// config_list is parsed with fastjson, then each entry is parsed again
							// with org.json; e.g. {"guid":5,"type":2,"enable":1,"name":"door"}
							// becomes a row with state 1 and nickname "door".
							JSONArray configList = (JSONArray) JSONArray
									.parse(root.getString("config_list"));
							if (configList != null && configList.size() != 0) {
								for (int i = 0; i < configList.size(); i++) {
									org.json.JSONObject configObject = new org.json.JSONObject(
											configList.get(i).toString());
									ThirdAlarmDev thirdAlarmDev = new ThirdAlarmDev();
									thirdAlarmDev.setDevGuid(configObject
											.getInt("guid"));
									thirdAlarmDev.setDevType(configObject
											.getInt("type"));
									thirdAlarmDev
											.setDevSafeguardState(configObject
													.getInt("enable"));
									thirdAlarmDev.setDevNickName(configObject
											.getString("name"));
									thirdAlarmDev.setDevBelongYst(connectDevice.getFullNo());
									thirdAlarmList.add(thirdAlarmDev);
								}
							} else {
								ToastUtil.show(
										JVThirdAlarmDeviceActivity.this,
										R.string.bind_no_third_dev);
							}
						} else {
							ToastUtil.show(JVThirdAlarmDeviceActivity.this,
									R.string.bind_no_third_dev);
						}

						// A fresh adapter is built on every query reply and handed the refreshed
						// list and the device.
						thirdDevAdapter = new ThirdDevAdapter(
								JVThirdAlarmDeviceActivity.this,bDoorAPreset);
						thirdDevAdapter.setDataList(thirdAlarmList);
						thirdDevListView.setAdapter(thirdDevAdapter);
						connectDevice.setThirdDevList(thirdAlarmList);
						thirdDevAdapter.notifyDataSetChanged();
						// Closes the loading dialog opened by initSettings, or by the query sent
						// after result 4616.
						dismissDialog();
						break;
					case 4:
						MyLog.e("LOOOG_STREAM_CAT",
								"SRC_GPIN_DEL_what=" + what + ";arg1=" + arg1
										+ ";arg2=" + arg2 + ";obj=" + obj);
						// On success the row at deleteIndex is removed by its guid and type; on
						// failure the list is kept and only a toast is shown.
						if(jsonObject.getInteger("result")==1){
							if (deleteDevice(
									thirdAlarmList.get(deleteIndex).getDevGuid(),
									thirdAlarmList.get(deleteIndex).getDevType())) {
								ToastUtil.show(JVThirdAlarmDeviceActivity.this,
										R.string.delete_success);
							}
						}else{
							ToastUtil.show(JVThirdAlarmDeviceActivity.this, R.string.delete_failed);
						}
						// The adapter is refilled from the device's stored list, not from
						// thirdAlarmList directly.
						thirdDevAdapter.setDataList(connectDevice
								.getThirdDevList());
						thirdDevListView.setAdapter(thirdDevAdapter);
						thirdDevAdapter.notifyDataSetChanged();
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4615:
				// Reached when no add reply came within 40 seconds, or right away when the reply
				// was res 1.
				ToastUtil.show(JVThirdAlarmDeviceActivity.this,
						R.string.add_third_dev_timeout);
				backMethod();
				break;
			case 4609:
				createDialog("", true);
				// arg1 is the row index of the switch that was tapped.
				int devType = thirdAlarmList.get(arg1).getDevType();
				int devGuid = thirdAlarmList.get(arg1).getDevGuid();
				String devNickName = thirdAlarmList.get(arg1).getDevNickName();
				// The request asks for the opposite state: a row with state 0 asks for 1, and any
				// other state asks for 0; e.g. a row in state 1 sends setSwitchState 0.
				boolean devSafeguardState=thirdAlarmList.get(arg1).getDevSafeguardState()==0;
				if(devSafeguardState){
					setSwitchState=1;
				}else{
					setSwitchState=0;
				}
				// Stored so the set reply (nPacketType 2) updates this row.
				listSelectedIndex=arg1;
				if (connected) {
					StreamPlayUtils.setStreamThirdAlarmParam(connectIndex, devType, devGuid,
							devNickName, setSwitchState);
				} else {
					StreamPlayUtils.setStreamDirectThirdAlarmParam(connectDevice.getFullNo(),
							connectDevice.getUser(), connectDevice.getPwd(), devType,
							devGuid, devNickName, setSwitchState);
				}
				break;
			case 4614:
				deleteIndex = arg1;
				deleteDialog();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			MyLog.e("LOOOG_ERROR", getLocalClassName() + "--error:"
					+ e.toString());
			dismissDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Removes the first row whose guid and type both match and returns true; returns false and
	 * changes nothing when no row matches.
	 */
	private boolean deleteDevice(int guid, int type) {
		for (int i = 0; i < thirdAlarmList.size(); i++) {
			ThirdAlarmDev thirdAlarmDev = thirdAlarmList.get(i);
			if (guid == thirdAlarmDev.getDevGuid()
					&& type == thirdAlarmDev.getDevType()) {
				thirdAlarmList.remove(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Reposts to the handler so callbacks are processed one at a time on the handler's thread.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		// Reads the intent extras and looks up the device by its full number, then shows the
		// loading dialog and sends the list query; the query reply closes the dialog.
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		String devFullNo = getIntent().getStringExtra("devFullNo");
		bDoorAPreset = getIntent().getIntExtra("bDoorAPreset", -1);
		connected = getIntent().getBooleanExtra("connected", false);
		connectDevice = PlayUtil.getDeviceByNum(devFullNo);
		createDialog("", true);
		if (connected) {
			StreamPlayUtils.queryStreamThirdAlarmDevice(connectIndex);
		} else {
			StreamPlayUtils.queryStreamDirectThirdAlarmDevice(
					connectDevice.getFullNo(), connectDevice.getUser(),
					connectDevice.getPwd());
		}
		thirdAlarmList = new ArrayList<ThirdAlarmDev>();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initUi() {
		setContentView(R.layout.third_alarm_device_layout);
		// Language codes 1, 2 and 3 each pick a URL for the add page; any other code leaves
		// addDevUrl at its initial value.
		if (1 == AppConsts.CURRENT_LAN) {
			addDevUrl = Url.addThirdDevZH;
		} else if (2 == AppConsts.CURRENT_LAN) {
			addDevUrl = Url.addThirdDevEN;
		} else if (3 == AppConsts.CURRENT_LAN) {
			addDevUrl = Url.addThirdDevTW;
		}

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_add, title,
				mOnClickListener);
		thirdDevListLayout = (LinearLayout) this
				.findViewById(R.id.devlist_layout);
		thirdDevListView = (ListView) this.findViewById(R.id.third_dev_listview);
		addDevLayout = (RelativeLayout) this.findViewById(R.id.add_new_dev_layout);
		addDevLayout.setOnClickListener(mOnClickListener);
		addDevWebLayout = (LinearLayout) this.findViewById(R.id.adddevice_layout);
		addDevWebView = (WebView) this.findViewById(R.id.adddevice_webview);
		addDevWebView.requestFocus();
		addDevWebView.getSettings().setJavaScriptEnabled(true);
		addDevWebView.getSettings().setDomStorageEnabled(true);
		addDevWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		addDevWebView.setWebChromeClient(mchromeClient);
		addDevWebView.setWebViewClient(new WebViewClient() {
			// 处理网页加载失败时
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				MyLog.e("LOOOG_CAT", "webView load failed");

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				MyLog.e("LOOOG_CAT", "newUrl:" + newUrl);
				// 如果包含特定字串，跳转到特定页面
				if (newUrl.contains("device=")) {
					view.loadUrl(newUrl);
					String query = newUrl.split("\\?")[1];
					HashMap<String, String> msg = PlayUtil
							.genMsgMapFromHttpGet(query);
					if (msg.containsKey("device")) {
						addDevice(Integer.parseInt(msg.get("device")));
					}
					return false;
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// The screen always opens in list mode.
		showAddDeviceLayout(false);
	}

	/**
	 * Switches between list mode and web-page mode. Web mode loads addDevUrl and hides the top-bar
	 * add button by passing -1; list mode loads null and brings the add icon back.
	 */
	public void showAddDeviceLayout(boolean isAdd) {
		if (isAdd) {
			thirdDevListLayout.setVisibility(View.GONE);
			addDevWebLayout.setVisibility(View.VISIBLE);
			addDevWebView.loadUrl(addDevUrl);
			mTopBarView.setRightButtonRes(-1);
		} else {
			thirdDevListLayout.setVisibility(View.VISIBLE);
			addDevWebLayout.setVisibility(View.GONE);
			addDevWebView.loadUrl(null);
			mTopBarView.setRightButtonRes(R.drawable.icon_add);
		}
	}

	/**
	 * Arms message 4615 for 40000 ms before sending the bind request, so a missing reply still
	 * ends the flow; the add reply (nPacketType 1) cancels it.
	 */
	public void addDevice(int device) {
		AnalysisUtil.analysisClickEvent(this, "IpcSetAddThirdDev",
				"IpcSetAddThirdDev");
		handler.sendMessageDelayed(
				handler.obtainMessage(4615),
				40000L);
		if (connected) {
			StreamPlayUtils.addStreamThirdAlarmDev(connectIndex, device);
		} else {
			StreamPlayUtils.addStreamDirectThirdAlarmDev(
					connectDevice.getFullNo(), connectDevice.getUser(),
					connectDevice.getPwd(), device);
		}
	}

	/**
	 * 监听Back键按下事件
	 */
	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * In web mode it steps back through the page history when it can, but only while titleStack
	 * has entries; with no history left it returns to list mode. In list mode it closes the
	 * screen.
	 */
	public void backMethod() {
		dismissDialog();
		if (addDevWebLayout.getVisibility() == View.VISIBLE) {
			try {
				if (addDevWebView.canGoBack()) {
					if (titleStack != null && titleStack.size() != 0) {
						titleStack.pop();
						titleStack.peek();
						addDevWebView.goBack();
					}
				} else {
					showAddDeviceLayout(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			finish();
		}
	}

	/**
	 * Records each page title so that backMethod can unwind them in step with the web history.
	 */
	private WebChromeClient mchromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			titleStack.push(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

	};
	/** 点击监听 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The top-bar right button and the add row both open the web add page.
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.right_btn:
			case R.id.add_new_dev_layout:
				showAddDeviceLayout(true);
				break;
			}
		}

	};

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
		dismissDialog();
	}

	@Override
	protected void doWhenHome() {
	}

	/** 跳转返回页面 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 4610 is the nickname screen started after a successful bind.
		switch (requestCode) {
		case 4610:
			switch (resultCode) {
			// The new row is added at index 0 with state 0 while enable 1 is sent.
			// listSelectedIndex is set to 0, so a successful set reply flips that row from 0 to 1.
			case 4611:
				showAddDeviceLayout(false);
				String name = data.getStringExtra("nickName");
				int guid = data.getIntExtra("guid", 0);
				int type = data.getIntExtra("type", 0);
				if (connected) {
					StreamPlayUtils.setStreamThirdAlarmParam(connectIndex, type, guid,
							name, 1);
				} else {
					StreamPlayUtils.setStreamDirectThirdAlarmParam(connectDevice.getFullNo(),
							connectDevice.getUser(), connectDevice.getPwd(), type,
							guid, name, 1);
				}
				ThirdAlarmDev thirdAlarmDev = new ThirdAlarmDev();
				thirdAlarmDev.setDevGuid(guid);
				thirdAlarmDev.setDevType(type);
				thirdAlarmDev.setDevNickName(name);
				thirdAlarmDev.setDevBelongYst(connectDevice.getFullNo());
				thirdAlarmDev.setDevSafeguardState(0);
				thirdAlarmList.add(0, thirdAlarmDev);
				listSelectedIndex = 0;
				thirdDevAdapter = new ThirdDevAdapter(JVThirdAlarmDeviceActivity.this, bDoorAPreset);
				thirdDevAdapter.setDataList(thirdAlarmList);
				thirdDevListView.setAdapter(thirdDevAdapter);
				thirdDevAdapter.notifyDataSetChanged();
				if (thirdAlarmList != null) {
					for (int i = 0; i < thirdAlarmList.size(); i++) {
						ThirdAlarmDev currentDev = thirdAlarmList.get(i);
					}
				}
				break;
			// Result 4613 is passed up to this screen's caller and the screen closes.
			case 4613:
				setResult(4613);
				finish();
				break;
			case 4616:
				// Result 4616 asks the device for the list again; the query reply rebuilds it.
				if (connected) {
					StreamPlayUtils.queryStreamThirdAlarmDevice(connectIndex);
				} else {
					StreamPlayUtils.queryStreamDirectThirdAlarmDevice(
							connectDevice.getFullNo(), connectDevice.getUser(),
							connectDevice.getPwd());
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is built once and reused. The confirm button reads deleteIndex at click time, so
	 * a reused dialog still acts on the latest row. The list itself only changes when the delete
	 * reply arrives.
	 */
	public void deleteDialog() {
		if (deleteDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(
					JVThirdAlarmDeviceActivity.this);
			builder.setTitle(R.string.tips);
			builder.setMessage(R.string.sure_to_delete_dev);
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {

								AnalysisUtil
										.analysisClickEvent(
												JVThirdAlarmDeviceActivity.this,
												"IpcSetDeleteThirdDev",
												"IpcSetDeleteThirdDev");
								ThirdAlarmDev delDev = thirdAlarmList
										.get(deleteIndex);
								if (connected) {
									StreamPlayUtils.deleteStreamThirdAlarmDev(
											connectIndex, delDev.getDevType(),
											delDev.getDevGuid());
								} else {
									StreamPlayUtils
											.deleteStreamDirectThirdAlarmDev(
													connectDevice.getFullNo(),
													connectDevice.getUser(),
													connectDevice.getPwd(),
													delDev.getDevType(),
													delDev.getDevGuid());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}
					});
			deleteDialog = builder.create();
		}
		deleteDialog.show();
	}

	/**
	 * Row whose set reply is pending; written by message 4609 and by the nickname result, and read
	 * by the nPacketType 2 reply.
	 */
	private int listSelectedIndex=0;

}
