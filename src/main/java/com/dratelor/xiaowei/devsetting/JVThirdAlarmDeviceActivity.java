/*
 * Shows the alarm sub-devices attached to one connected device and lets the user add, arm or
 * disarm, delete and PTZ-bind them. initSettings sends a list query through PlayUtil. Device
 * replies and local commands come through onNotify as handler messages and are dispatched in
 * onHandler by what, arg2 and the reply's flag. thirdAlarmList is the shared state: the adapter
 * draws it, arg1 indices refer to it, and list replies copy it into connectDevice. Adding goes
 * through a WebView page: a link carrying device= calls addDevice, which starts a 40 s timeout; a
 * successful reply opens the nickname screen, and that screen's result sends the name and puts the
 * entry first.
 */
package com.dratelor.xiaowei.devsetting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dratelor.AppConsts;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayCallBack;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.utils.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 第三方下挂设备列表
 */
public class JVThirdAlarmDeviceActivity extends BaseActivity {

	private final String TAG = getClass().getName();

	private TopBarLayout mTopBarView;
	private String title;

	// 第三方设备列表 listview
	private ListView thirdDevListView;
	// 列表适配器
	private ThirdDevAdapter thirdDevAdapter;

	/**
	 * Channel index read from the intent, default 0, and passed to every PlayUtil request this
	 * screen makes.
	 */
	protected int connectIndex = 0;
	/** 删除设备列表Index */
	private int deleteIndex = -1;

	// preset for wireless doorbell
	private int bDoorAPreset = -1;
	/**
	 * Stays empty when AppConsts.CURRENT_LAN is not 1, 2 or 3, so the add page then loads an empty
	 * URL.
	 */
	private String addDevUrl = "";

	/**
	 * Filled by mchromeClient each time the add page reports a title, and popped by backMethod
	 * when it steps back in the page history.
	 */
	private Stack<String> titleStack = new Stack<String>();
	// 删除设备
	private CustomDialog deleteDialog = null;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		try {
			String allStr;
			JSONObject dataObj;
			int flag = 0, packet_type = 0;
			String msg = "";
			switch (what) {
			case 161:
				// When the connection callback returns false, the screen closes with result 4613,
				// the same code it passes on from the nickname screen.
				if (!PlayCallBack.connectChangeCallBack(this, arg2, obj, null)) {
					setResult(4613);
					finish();
				}
				break;
			case 165:
				MyLog.i("LOOOG_ALARM", "CALL_TEXT_DATA: " + what + ", " + arg1 + ", " + arg2 + ", " + obj);
				// With a null obj, flag and packet_type stay 0, so arg2 81 lands in case 0 and
				// shows nothing, because packet_type is not 0x18.
				if (obj != null) {
					allStr = obj.toString();
					dataObj = new JSONObject(allStr);
					flag = dataObj.getInt("flag");
					msg = dataObj.optString("msg");
					packet_type = dataObj.getInt("packet_type");
				}

				switch (arg2) {
				case 81:
					// flag picks the reply kind: 18 list, 16 add result, 17 arm-state result, 19
					// delete result, 0 PTZ bind.
					switch (flag) {
					case 18:
						thirdAlarmList.clear();
						MyLog.e("LOOOG_ALARM", "msg:" + msg);
						// Empty or "0" means nothing is bound, but the list is still cleared and
						// the adapter rebuilt, so the screen shows an empty list.
						if (TextUtils.isEmpty(msg) || msg.equals("0")) {
							ToastUtil.show(this, R.string.bind_no_third_dev);
						} else {
							// 分割开$符号
							String[] devArray = msg.split("\\$");
							for (int i = 0; i < devArray.length; i++) {
								ThirdAlarmDev selectAlarmDev = new ThirdAlarmDev();
								HashMap<String, String> msgMap = PlayUtil.genMapFromMsg(devArray[i]);
								selectAlarmDev.setDevGuid(Integer.parseInt(msgMap.get("guid")));
								selectAlarmDev.setDevType(Integer.parseInt(msgMap.get("type")));
								selectAlarmDev.setDevSafeguardState(Integer.parseInt(msgMap.get("enable")));
								selectAlarmDev.setDevNickName(msgMap.get("name"));
								selectAlarmDev.setDevBelongYst(connectDevice.getFullNo());
								thirdAlarmList.add(selectAlarmDev);
							}

						}
						// 第三方报警设备列表适配器
						thirdDevAdapter = new ThirdDevAdapter(this, bDoorAPreset);
						thirdDevAdapter.setDataList(thirdAlarmList);
						thirdDevListView.setAdapter(thirdDevAdapter);
						connectDevice.setThirdDevList(thirdAlarmList);
						thirdDevAdapter.notifyDataSetChanged();
						dismissDialog();
						break;
					case 16:
						/** 去掉绑定超时handler消息 */
						handler.removeMessages(4615);
						HashMap<String, String> msgMap = PlayUtil.genMapFromMsg(msg);
						int addRes = Integer.parseInt(msgMap.get("res"));
						// res 1 opens the nickname screen with request code 4610. 2 means the
						// device limit is reached, and 3 means the device is already bound, which
						// returns to the list. 0 fires the timeout handling at once. Any other
						// value only shows nothing, since the timeout is already removed.
						if (addRes == 1) {
							ThirdAlarmDev addAlarmDev = new ThirdAlarmDev();
							addAlarmDev.setDevGuid(Integer.parseInt(msgMap.get("guid")));
							addAlarmDev.setDevType(Integer.parseInt(msgMap.get("type")));

							ToastUtil.show(this, R.string.bind_success);

							// 跳转至子设备昵称设置界面
							Intent intent = new Intent();
							intent.putExtra("guid", addAlarmDev.getDevGuid());
							intent.putExtra("type", addAlarmDev.getDevType());
							intent.setClass(this, JVSetNickNameActivity.class);
							startActivityForResult(intent, 4610);
						} else if (addRes == 2) {
							ToastUtil.show(this, R.string.connfailed_maxcount);
						} else if (addRes == 3) {
							ToastUtil.show(this, R.string.can_not_rebind_third_dev);
							showAddDeviceLayout(false);
						} else if (addRes == 0) {
							handler.sendMessage(handler.obtainMessage(4615));
						}
						break;
					case 17:
						// Closes the progress dialog opened by case 4609.
						dismissDialog();
						HashMap<String, String> msgMap1 = PlayUtil.genMapFromMsg(msg);
						int setRes = Integer.parseInt(msgMap1.get("res"));
						if (setRes == 1) {
							ThirdAlarmDev setAlarmDev = new ThirdAlarmDev();
							setAlarmDev.setDevGuid(Integer.parseInt(msgMap1.get("guid")));
							setAlarmDev.setDevType(Integer.parseInt(msgMap1.get("type")));
							// 获取点击项防区状态并取反
							for (int j = 0; j < thirdAlarmList.size(); j++) {
								ThirdAlarmDev selDev = thirdAlarmList.get(j);
								if (selDev.getDevGuid() == setAlarmDev.getDevGuid() && selDev.getDevType() == setAlarmDev.getDevType()) {
									int value = selDev.getDevSafeguardState();
									if (value == 0) {
										selDev.setDevSafeguardState(1);
									} else {
										selDev.setDevSafeguardState(0);
									}
									break;
								}
							}
							thirdDevAdapter.setDataList(thirdAlarmList);
							thirdDevAdapter.notifyDataSetChanged();
							connectDevice.setThirdDevList(connectDevice.getThirdDevList());
						}
						break;
					case 19:
						HashMap<String, String> msgMap2 = PlayUtil.genMapFromMsg(msg);
						int delRes = Integer.parseInt(msgMap2.get("res"));
						// On success the first entry matching guid and type is removed; the
						// success toast shows only if such an entry was found.
						if (delRes == 1) {
							int guid = Integer.parseInt(msgMap2.get("guid"));
							int type = Integer.parseInt(msgMap2.get("type"));
							if (deleteDevice(guid, type)) {
								ToastUtil.show(this, R.string.delete_success);
							}
						} else {
							ToastUtil.show(this, R.string.delete_failed);
						}
						thirdDevAdapter.setDataList(connectDevice.getThirdDevList());
						thirdDevListView.setAdapter(thirdDevAdapter);
						thirdDevAdapter.notifyDataSetChanged();
						break;
					case 0:
						// 0x18 marks the reply to the PTZ bind request sent by case 4626.
						if (0x18 == packet_type) {
							ToastUtil.show(this, R.string.bind_ptz_success);
						}
						break;

					default:
						break;
					}
					break;
				default:
					break;
				}
				break;
			case 4609:
				// 开启防区/关闭防区
				createDialog("", true);
				int type = thirdAlarmList.get(arg1).getDevType();
				int guid = thirdAlarmList.get(arg1).getDevGuid();
				String nickName = thirdAlarmList.get(arg1).getDevNickName();
				int enable = thirdAlarmList.get(arg1).getDevSafeguardState();
				if (enable == 0) {
					enable = 1;
				} else {
					enable = 0;
				}
				setSwitchState = enable;
				listSelectedIndex = arg1;
				PlayUtil.setThirdAlarmParam(connectIndex, type, guid, nickName, enable);
				break;
			case 4614:
				// 删第三方设备
				deleteIndex = arg1;
				deleteDialog();
				break;
			case 4615:
				// 绑定超时
				ToastUtil.show(this, R.string.add_third_dev_timeout);
				backMethod();
				break;
			case 4626:
				AnalysisUtil.analysisClickEvent(this, "IpcSetThirdBindPtz", "IpcSetThirdBindPtz"); // 第三方门铃绑定PTZ设备
				// Sends the entry's identity, name and current arm state unchanged with the PTZ
				// bind request.
				int type2 = thirdAlarmList.get(arg1).getDevType();
				int guid2 = thirdAlarmList.get(arg1).getDevGuid();
				String nickName2 = thirdAlarmList.get(arg1).getDevNickName();
				int enable2 = thirdAlarmList.get(arg1).getDevSafeguardState();
				listSelectedIndex = arg1;
				PlayUtil.bindPtz(connectIndex, type2, guid2, nickName2, enable2);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			MyLog.e("LOOOG_ERROR", getLocalClassName() + "--error:" + e.toString());
			dismissDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Removes only the first entry matching both guid and type, and returns false when none
	 * matches.
	 */
	private boolean deleteDevice(int guid, int type) {
		for (int i = 0; i < thirdAlarmList.size(); i++) {
			ThirdAlarmDev tad = thirdAlarmList.get(i);
			if (guid == tad.getDevGuid() && type == tad.getDevType()) {
				thirdAlarmList.remove(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Wraps each callback's arguments unchanged in a handler message.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void initSettings() {
		// devFullNo is looked up through PlayUtil to get connectDevice. The progress dialog stays
		// open until a flag 18 list reply dismisses it.
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		String devFullNo = getIntent().getStringExtra("devFullNo");
		bDoorAPreset = getIntent().getIntExtra("bDoorAPreset", -1);
		connectDevice = PlayUtil.getDeviceByNum(devFullNo);

		createDialog("", true);
		PlayUtil.queryThirdAlarmDevice(connectIndex);
		// 第三方报警设备列表
		thirdAlarmList = new ArrayList<ThirdAlarmDev>();
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initUi() {
		setContentView(R.layout.third_alarm_device_layout);
		// CURRENT_LAN 1, 2 and 3 each select their own add page URL.
		if (1 == AppConsts.CURRENT_LAN) {
			addDevUrl = Url.addThirdDevZH;
		} else if (2 == AppConsts.CURRENT_LAN) {
			addDevUrl = Url.addThirdDevEN;
		} else if (3 == AppConsts.CURRENT_LAN) {
			addDevUrl = Url.addThirdDevTW;
		}

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_add, title, mOnClickListener);
		thirdDevListLayout = (LinearLayout) findViewById(R.id.devlist_layout);
		thirdDevListView = (ListView) findViewById(R.id.third_dev_listview);
		addDevLayout = (RelativeLayout) findViewById(R.id.add_new_dev_layout);
		addDevLayout.setOnClickListener(mOnClickListener);
		addDevWebLayout = (LinearLayout) findViewById(R.id.adddevice_layout);

		addDevWebView = (WebView) findViewById(R.id.adddevice_webview);
		addDevWebView.requestFocus();

		addDevWebView.getSettings().setJavaScriptEnabled(true);
		addDevWebView.getSettings().setDomStorageEnabled(true);
		addDevWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		addDevWebView.setWebChromeClient(mchromeClient);
		addDevWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				MyLog.e("LOOOG_CAT", "webView load failed");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				// Links without "device=" are blocked by returning true. A link containing it is
				// loaded here, and its part after the first '?' is parsed; for example "device=5"
				// calls addDevice(5).
				boolean retVal = true;
				MyLog.e("LOOOG_CAT", "newUrl:" + newUrl);
				if (newUrl.contains("device=")) {
					view.loadUrl(newUrl);
					String param_array[] = newUrl.split("\\?");
					HashMap<String, String> resMap = PlayUtil.genMsgMapFromHttpGet(param_array[1]);
					if (resMap.containsKey("device")) {
						addDevice(Integer.parseInt(resMap.get("device")));
					}
					retVal = false;
				}
				return retVal;
			}

			// 开始加载页面HTML时执行该方法
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// 页面加载完成时执行该方法
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});

		// Opens on the list view with the add button visible.
		showAddDeviceLayout(false);

	}

	/**
	 * Switches between the list and the add page. While the page shows, the top bar's add button
	 * is hidden (-1), and hiding the page calls loadUrl(null).
	 */
	public void showAddDeviceLayout(boolean show) {
		if (show) {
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

	public void addDevice(int type) {
		AnalysisUtil.analysisClickEvent(this, "IpcSetAddThirdDev", "IpcSetAddThirdDev");
		// 绑定超时
		handler.sendMessageDelayed(handler.obtainMessage(4615), 40 * 1000L);
		PlayUtil.addThirdAlarmDev(connectIndex, type);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			// The add row and the top bar's right button both open the add page.
			case R.id.add_new_dev_layout:
			case R.id.right_btn:
				showAddDeviceLayout(true);
				break;
			default:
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 4610, the nickname screen, is handled. 4611 sends the nickname and puts the
		// new entry first, 4613 passes the close on, and 4616 queries the list again.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4610:
			switch (resultCode) {

			// 添加第三方设备
			case 4611:
				showAddDeviceLayout(false);
				String nickName = data.getStringExtra("nickName");
				int guid = data.getIntExtra("guid", 0);
				int type = data.getIntExtra("type", 0);
				PlayUtil.setThirdAlarmParam(connectIndex, type, guid, nickName, 1);
				ThirdAlarmDev addAlarmDev = new ThirdAlarmDev();
				addAlarmDev.setDevGuid(guid);
				addAlarmDev.setDevType(type);
				addAlarmDev.setDevNickName(nickName);
				addAlarmDev.setDevBelongYst(connectDevice.getFullNo());
				addAlarmDev.setDevSafeguardState(0);
				// 新设备添加至0坐标位置
				thirdAlarmList.add(0, addAlarmDev);
				thirdDevAdapter = new ThirdDevAdapter(this, bDoorAPreset);
				thirdDevAdapter.setDataList(thirdAlarmList);
				thirdDevListView.setAdapter(thirdDevAdapter);
				thirdDevAdapter.notifyDataSetChanged();

				if (null != thirdAlarmList) {
					for (int i = 0; i < thirdAlarmList.size(); i++) {
						ThirdAlarmDev dev = thirdAlarmList.get(i);
					}
				}

				break;
			case 4613:
				setResult(4613);
				finish();
				break;
			case 4616:
				// The reply is handled by flag 18, which rebuilds the list and adapter.
				PlayUtil.queryThirdAlarmDevice(connectIndex);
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
	 * The dialog is built once and reused. The confirm button reads deleteIndex when clicked, and
	 * an invalid index throws an exception that is caught and printed. The result comes back as
	 * flag 19.
	 */
	public void deleteDialog() {
		if (null == deleteDialog) {
			CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
			dialogBuilder.setTitle(R.string.tips);
			dialogBuilder.setMessage(R.string.sure_to_delete_dev);

			dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			dialogBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						AnalysisUtil.analysisClickEvent(JVThirdAlarmDeviceActivity.this, "IpcSetDeleteThirdDev", "IpcSetDeleteThirdDev");

						ThirdAlarmDev thirdDev = thirdAlarmList.get(deleteIndex);
						PlayUtil.deleteThirdAlarmDev(connectIndex, thirdDev.getDevType(), thirdDev.getDevGuid());
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}
			});
			deleteDialog = dialogBuilder.create();
		}
		deleteDialog.show();
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	public void backMethod() {
		// In page mode it steps back in the page history, popping a title only when the stack is
		// not empty. On the page's first screen it cancels the add timeout and returns to the
		// list. In list mode the activity finishes.
		dismissDialog();
		if (addDevWebLayout.getVisibility() == View.VISIBLE) {
			try {
				if (addDevWebView.canGoBack()) {
					if (titleStack != null && titleStack.size() != 0) {
						titleStack.pop();
						String s = titleStack.isEmpty() ? null : titleStack.peek();

						addDevWebView.goBack();
					}
				} else {
					handler.removeMessages(4615);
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
	 * Backs the adapter; the arg1 indices in onHandler and deleteIndex refer to this list's order.
	 */
	private ArrayList<ThirdAlarmDev> thirdAlarmList = new ArrayList<ThirdAlarmDev>();
	// 设置报警防区即时状态
	private int setSwitchState = -1;

	private RelativeLayout addDevLayout;

	private Device connectDevice;

	private int listSelectedIndex = 0;

	/**
	 * Each page title is pushed so backMethod can pop it in step with goBack.
	 */
	private WebChromeClient mchromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			titleStack.push(title);

		};

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}

	};

	private LinearLayout addDevWebLayout;
	private LinearLayout thirdDevListLayout;
	private WebView addDevWebView;
}
