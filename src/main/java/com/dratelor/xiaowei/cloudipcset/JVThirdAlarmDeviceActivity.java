/*
 * Screen that lists the third-party alarm devices linked to one connected camera, and lets the
 * user add, toggle, bind to PTZ or delete them. initSettings sends a query and shows a progress
 * dialog. Device replies arrive through onNotify, which reposts them to handler, and onHandler
 * then dispatches on the what code. thirdAlarmList is the shared model behind a ThirdDevAdapter
 * and is changed by those replies. Adding a device goes through a WebView page: a URL carrying
 * device= starts the bind and arms a 40-second timeout. A successful bind opens the nickname
 * screen, and its result inserts the new device at the head of the list.
 */
package com.dratelor.xiaowei.cloudipcset;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * 视电-云新-Ipc设置，第三方关联页
 */
public class JVThirdAlarmDeviceActivity extends BaseActivity {

	private final String TAG = getClass().getName();

	private TopBarLayout mTopBarView;
	private LinearLayout thirdDevListLayout;// 已绑设备列表
	private ListView thirdDevListView;
	private ThirdDevAdapter thirdDevAdapter;
	private RelativeLayout addDevLayout; // 添加新设备Button
	private LinearLayout addDevWebLayout;// 添加新设备布局
	private WebView addDevWebView;// 添加新设备页面

	/**
	 * Channel index taken from the intent; every SettingsUtil request in this screen passes it.
	 */
	protected int connectIndex = 0;
	/**
	 * Row index picked for deletion; the handler for WHAT_DEL_THIRD_DEV sets it just before the
	 * confirm dialog is shown, and the positive button reads it when clicked.
	 */
	private int deleteIndex = -1;

	/**
	 * Chosen in initUi from AppConsts.CURRENT_LAN; it stays "" when the language code is not 1, 2
	 * or 3.
	 */
	private String addDevUrl = "";

	/**
	 * Titles the WebView reports, pushed in onReceivedTitle and popped in backMethod each time the
	 * page history steps back.
	 */
	private Stack<String> titleStack = new Stack<String>();

	/**
	 * Built lazily on first use and then reused; the positive button reads deleteIndex at click
	 * time, so the reused dialog deletes whichever row was chosen last.
	 */
	private CustomDialog deleteDialog = null;

	/**
	 * Model behind the adapter: rebuilt on a 3904 query reply, one row flipped on 3903, one row
	 * removed on 3905, and one row prepended after the nickname screen returns.
	 */
	private ArrayList<ThirdAlarmDev> thirdAlarmList = new ArrayList<ThirdAlarmDev>(); // 关联设备列表

	private int setSwitchState = -1; // 当前设置的推送状态
	/**
	 * A 3903 reply is applied to whichever row was recorded here last; it is not matched by guid.
	 */
	private int listSelectedIndex = 0; // 当前设置的设备在推送设备列表中的索引
	private String title;
	private Device connectDevice;

	/**
	 * Read from the intent with default -1 and handed to every ThirdDevAdapter this screen builds.
	 */
	private int bDoorAPreset = -1;

	/**
	 * Shared by the top bar and the add-device row; the right top-bar button and the row both
	 * switch to the web add page.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn: // 返回
				backMethod();
				break;
			case R.id.right_btn:
			case R.id.add_new_dev_layout: // 新增设备,切换到添加界面
				showAddDeviceLayout(true);
				break;
			}
		}
	};

	@Override
	protected void initSettings() {
		connectIndex = getIntent().getIntExtra("connectIndex", 0);
		title = getIntent().getStringExtra("title");
		String devFullNo = getIntent().getStringExtra("devFullNo");
		bDoorAPreset = getIntent().getIntExtra("bDoorAPreset", -1);

		// Looked up by the full number from the intent; later used for getFullNo on each row and
		// to store the current device list.
		connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);

		// 发送通讯 刷新第三方关联列表
		createDialog("", true);
		// The progress dialog opened just above is dismissed when the 3904 reply is handled.
		SettingsUtil.queryThirdAlarmDevice(connectIndex);
		thirdAlarmList = new ArrayList<ThirdAlarmDev>();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initUi() {
		setContentView(R.layout.third_alarm_device_layout);

		// Picks the add-device page for the current UI language: 1, 2 and 3 each map to their own
		// Url constant.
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

		thirdDevListLayout = (LinearLayout) findViewById(R.id.devlist_layout);
		thirdDevListView = (ListView) findViewById(R.id.third_dev_listview);
		addDevLayout = (RelativeLayout) findViewById(R.id.add_new_dev_layout);
		addDevLayout.setOnClickListener(mOnClickListener);

		addDevWebLayout = (LinearLayout) findViewById(R.id.adddevice_layout);
		addDevWebView = (WebView) findViewById(R.id.adddevice_webview);

		addDevWebView.requestFocus();
		WebSettings settings = addDevWebView.getSettings();
		// JavaScript and DOM storage are turned on so that the add-device page's scripts can run
		// inside the view.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		addDevWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

		addDevWebView.setWebChromeClient(mchromeClient);
		addDevWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				MyLog.e("LOOOG_CAT", "webView load failed");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				MyLog.e("LOOOG_CAT", "newUrl:" + newUrl);
				if (newUrl.contains("device=")) {

					view.loadUrl(newUrl);

					// 根据url截取第三方设备信息
					HashMap<String, String> dataMap = FunctionUtil
							.genMsgMapFromHttpGet(newUrl.split("\\?")[1]);
					if (dataMap.containsKey("device")) {
						int addDevice = Integer.parseInt(dataMap.get("device"));
						addDevice(addDevice);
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

		// The screen opens on the list, with the web page cleared.
		showAddDeviceLayout(false);
	}

	/**
	 * true hides the list, loads addDevUrl and removes the right top-bar icon; false shows the
	 * list, clears the WebView with loadUrl(null) and restores the add icon.
	 */
	public void showAddDeviceLayout(boolean isShow) {
		if (isShow) {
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
	 * 添加新设备，绑定第三方
	 */
	public void addDevice(int device_type) {
		AnalysisUtil.analysisClickEvent(this, "IpcSetAddThirdDev",
				"IpcSetAddThirdDev");
		// 40秒内未收到结果则按超时处理
		handler.sendMessageDelayed(
				handler.obtainMessage(SelfConsts.WHAT_DELAY_40),
				40 * 1000);
		SettingsUtil.addThirdAlarmDev(connectIndex, device_type);
	}

	/**
	 * Pushes every title it receives, so titleStack grows with each page the add flow loads.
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

	/**
	 * In web mode, steps back through the page history while there is some. When there is none, it
	 * cancels the pending timeout and returns to the list. If titleStack is empty it returns
	 * without going back. In list mode it finishes the activity.
	 */
	public void backMethod() {
		dismissDialog();

		if (addDevWebLayout.getVisibility() == View.VISIBLE) {
			try {
				if (addDevWebView.canGoBack()) {
					if (null == titleStack || titleStack.size() == 0) {
						return;
					}

					// Drop the current page's title; peek then reads the previous one. With a
					// single entry left, there is no previous title to read.
					titleStack.pop();
					String returnTitle = titleStack.isEmpty() ? null : titleStack.peek();

					addDevWebView.goBack();
				} else {
					// Removing the timeout here keeps a late WHAT_DELAY_40 from showing a timeout
					// toast after the user has already left the add page.
					handler.removeMessages(SelfConsts.WHAT_DELAY_40);
					showAddDeviceLayout(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	@Override
	protected void freeMe() {
		dismissDialog();
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		try {
			switch (what) {
			case 161: // 连接状态变化
				// When the shared connection callback returns false, every activity except
				// JVMainActivity is popped.
				if (!CallBackSingleCase.getInstance()
						.connectChangeCallBackDevSet(
								JVThirdAlarmDeviceActivity.this, arg1, arg2,
								obj, null, true, null)) {
					// 退回主页面
					MyActivityManager.getActivityManager()
							.popAllActivityExceptOneClass(JVMainActivity.class);
				}
				break;
			case 3904: // 查询第三方设备列表
				try {
					// Cleared before parsing, so a reply with no devices still ends with an empty
					// list and a freshly bound adapter.
					thirdAlarmList.clear(); // 先清空列表

					String payload = (String) obj;
					MyLog.e("LOOOG_ALARM", "msg:" + payload);
					// An empty payload or "0" shows the no-device toast but still falls through to
					// rebuild the adapter below.
					if (TextUtils.isEmpty(payload) || payload.equals("0")) { // 没有设备时payload = 0
						ToastUtil.show(JVThirdAlarmDeviceActivity.this,
								R.string.bind_no_third_dev);
					} else {
						// Records are separated by '$', and each one is turned into a map that
						// must hold guid, type, enable and name; for a payload "A$B", two rows are
						// built in that order.
						String[] deviceList = payload.split("\\$"); // 注意分隔符
						for (int i = 0; i < deviceList.length; i++) // 遍历拆包
						{
							ThirdAlarmDev thirdDev = new ThirdAlarmDev();

							HashMap<String, String> thirdDevMap = FunctionUtil
									.genMapFromMsg(deviceList[i]);
							thirdDev.setDevGuid(Integer.parseInt(thirdDevMap
									.get("guid")));
							thirdDev.setDevType(Integer.parseInt(thirdDevMap
									.get("type")));
							thirdDev.setDevSafeguardState(Integer
									.parseInt(thirdDevMap.get("enable")));
							thirdDev.setDevNickName((thirdDevMap.get("name")));
							thirdDev.setDevBelongYst(connectDevice
									.getFullNo());

							thirdAlarmList.add(thirdDev);
						}
					}

					// A new adapter is built for each query reply, and the same list is also
					// stored on connectDevice.
					thirdDevAdapter = new ThirdDevAdapter(this, bDoorAPreset);
					thirdDevAdapter.setDataList(thirdAlarmList);
					thirdDevListView.setAdapter(thirdDevAdapter);

					connectDevice.setThirdDevList(thirdAlarmList);

					thirdDevAdapter.notifyDataSetChanged();
					dismissDialog();

				} catch (Exception e) {
					MyLog.e("LOOOG_ERROR",
							getLocalClassName() + "--error:" + e.toString());
					dismissDialog();
					e.printStackTrace();
				}
				break;

			case 3903: // 报警参数设置成功
				try {
					dismissDialog();

					try {
						HashMap<String, String> map = (HashMap<String, String>) obj;

						// Only res 1 changes the row: a state of 0 becomes 1, and any other state
						// becomes 0. Other res values change nothing and show no toast.
						int result = Integer.parseInt(map.get("res"));

						// 1、通讯成功了，拿到返回的信息，如果result是1则刷新一下界面
						if (1 == result) {
							ThirdAlarmDev thirdDev = new ThirdAlarmDev();
							thirdDev.setDevGuid(Integer.parseInt(map
									.get("guid")));
							thirdDev.setDevType(Integer.parseInt(map
									.get("type")));

							// 根据正在设置的开关状态修改
							if (thirdAlarmList.get(listSelectedIndex)
									.getDevSafeguardState() == 0) // 如果当前状态是0 ，
							{
								thirdAlarmList.get(listSelectedIndex)
										.setDevSafeguardState(1); // 改成1，反之亦然
							} else {
								thirdAlarmList.get(listSelectedIndex)
										.setDevSafeguardState(0);
							}

							thirdDevAdapter.setDataList(thirdAlarmList);
							thirdDevAdapter.notifyDataSetChanged();
							connectDevice.setThirdDevList(connectDevice
									.getThirdDevList());
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					MyLog.e("LOOOG_ERROR",
							getLocalClassName() + "--error:" + e.toString());
					dismissDialog();
					e.printStackTrace();
				}
				break;
			case 3905: // 删除报警推送成功
				try {
					try {
						HashMap<String, String> map = (HashMap<String, String>) obj;

						// With res 1, the first row matching both guid and type is removed, and
						// the success toast shows only if such a row was found. Any other res
						// shows the failure toast. The adapter is then refreshed from
						// connectDevice's list either way.
						int result = Integer.parseInt(map.get("res"));

						// 1、通讯成功了，拿到返回的信息，如果result是1则刷新一下界面
						if (1 == result) // 删除报警推送成功
						{
							// 关联id号
							String guid = map.get("guid");
							// 关联类型
							String type = map.get("type");

							int devType = Integer.parseInt(type);
							int devGuid = Integer.parseInt(guid);

							// 从third alarm list中删除当前删除的报警联动设备
							if (deleteDevice(devGuid, devType)) {
								ToastUtil.show(JVThirdAlarmDeviceActivity.this,
										R.string.delete_success);
							}
						} else {
							ToastUtil.show(JVThirdAlarmDeviceActivity.this,
									R.string.delete_failed);
						}

						thirdDevAdapter.setDataList(connectDevice
								.getThirdDevList());
						thirdDevListView.setAdapter(thirdDevAdapter);
						thirdDevAdapter.notifyDataSetChanged();

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					MyLog.e("LOOOG_ERROR",
							getLocalClassName() + "--error:" + e.toString());
					dismissDialog();
					e.printStackTrace();
				}
				break;
			case 3902: // 添加关联推送成功
				try {
					// The add timeout is cancelled first, whatever the result is.
					handler.removeMessages(SelfConsts.WHAT_DELAY_40);
					HashMap<String, String> map = (HashMap<String, String>) obj;

					int result = Integer.parseInt(map.get("res"));
					// 1 opens the nickname screen with the new guid and type. 2 shows the limit
					// toast. 3 shows a toast and returns to the list. 0 posts WHAT_DELAY_40 at
					// once, which leads to the timeout path. Other values do nothing.
					if (result == 1) {// 关联成功
						ThirdAlarmDev dev = new ThirdAlarmDev();

						dev.setDevGuid(Integer.parseInt(map
								.get("guid")));
						dev.setDevType(Integer
								.parseInt(map.get("type")));

						ToastUtil
								.show(JVThirdAlarmDeviceActivity.this,
										R.string.bind_success);

						// 进入修改昵称界面
						Intent intent = new Intent();
						intent.putExtra("guid", dev.getDevGuid());
						intent.putExtra("type", dev.getDevType());
						intent.setClass(JVThirdAlarmDeviceActivity.this,
								JVSetNickNameActivity.class);
						startActivityForResult(intent,
								SelfConsts.WHAT_SET_TDEV_NICKNAME_REQ);

					} else if (result == 2) {
						// Toast 当前关联设备已经到达上限
						ToastUtil
								.show(JVThirdAlarmDeviceActivity.this,
										R.string.connfailed_maxcount);
					} else if (result == 3) {
						ToastUtil
								.show(JVThirdAlarmDeviceActivity.this,
										R.string.can_not_rebind_third_dev);
						showAddDeviceLayout(false); // 跳转回之前的页面
					} else if (result == 0) { // 另一种失败类型
						handler.sendMessage(handler
								.obtainMessage(SelfConsts.WHAT_DELAY_40));
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case SelfConsts.WHAT_DELAY_40: // 设备关联失败
				try {
					ToastUtil.show(JVThirdAlarmDeviceActivity.this,
							R.string.add_third_dev_timeout);
					// backMethod may only step back inside the web history here; the list comes
					// back only once there is no history left.
					backMethod();
				} catch (Exception e) {
					MyLog.e("LOOOG_ERROR",
							getLocalClassName() + "--error:" + e.toString());
					dismissDialog();
					e.printStackTrace();
				}
				break;

			case 3901: // 绑定云台成功
				try {
					ToastUtil.show(this, R.string.bind_ptz_success);
				} catch (Exception e) {
					MyLog.e("LOOOG_ERROR",
							getLocalClassName() + "--error:" + e.toString());
					dismissDialog();
					e.printStackTrace();
				}
				break;
			case 4626: // 绑定云台
				try {
					AnalysisUtil.analysisClickEvent(this, "IpcSetThirdBindPtz",
							"IpcSetThirdBindPtz");

					// arg1 is the row index; that row's current safeguard state is sent unchanged
					// as the bind parameter.
					int devType = thirdAlarmList.get(arg1).getDevType();
					int devGuid = thirdAlarmList.get(arg1).getDevGuid();
					String devNickName = thirdAlarmList.get(arg1)
							.getDevNickName();
					int bDoorAWaken = thirdAlarmList.get(arg1)
							.getDevSafeguardState();
					listSelectedIndex = arg1;// 记录当前操作的设备号

					SettingsUtil.bindPtz(connectIndex, devType, devGuid,
							devNickName, bDoorAWaken);

				} catch (Exception e) {
					MyLog.e("LOOOG_ERROR",
							getLocalClassName() + "--error:" + e.toString());
					dismissDialog();
					e.printStackTrace();
				}
				break;
			case SelfConsts.WHAT_SET_ALRAM_STATE: // 用户点击开关按钮，触发对报警推送的设置

				try {
					createDialog("", true);

					// Requests the opposite of the row's state: 0 sends 1, and any other value
					// sends 0. The row itself is changed only when the 3903 reply with res 1
					// arrives.
					int devType = thirdAlarmList.get(arg1).getDevType();
					int devGuid = thirdAlarmList.get(arg1).getDevGuid();
					String devNickName = thirdAlarmList.get(arg1)
							.getDevNickName();
					int bDoorAWaken = 0;

					// 根据当前的操作修改状态值，然后向设备端查询结果成功之后再修改状态、保存，否则还是原状态
					if (thirdAlarmList.get(arg1).getDevSafeguardState() == 0) // 如果当前状态是0
					{
						bDoorAWaken = 1; // 改成1
					}

					setSwitchState = bDoorAWaken;
					listSelectedIndex = arg1;// 记录当前操作的设备号
					SettingsUtil.setThirdAlarmParam(connectIndex, devType,
							devGuid, devNickName, bDoorAWaken);

				} catch (Exception e) {
					MyLog.e("LOOOG_ERROR",
							getLocalClassName() + "--error:" + e.toString());
					dismissDialog();
					e.printStackTrace();
				}
				break;
			case SelfConsts.WHAT_DEL_THIRD_DEV: // 删除推送设备
				try {
					deleteIndex = arg1;
					deleteDialog();

				} catch (Exception e) {
					MyLog.e("LOOOG_ERROR",
							getLocalClassName() + "--error:" + e.toString());
					dismissDialog();
					e.printStackTrace();
				}
				break;
			}

		} catch (Exception e) {
			MyLog.e("LOOOG_ERROR",
					getLocalClassName() + "--error:" + e.toString());
			dismissDialog();
			e.printStackTrace();
		}
	}

	/**
	 * 在列表中删除设备
	 * 
	 * @param devGuid
	 * @param devType
	 * @return 是否找到并删除
	 */
	private boolean deleteDevice(int devGuid, int devType) {
		for (int i = 0; i < thirdAlarmList.size(); i++) {
			ThirdAlarmDev device = thirdAlarmList.get(i);
			if (devGuid == device.getDevGuid()
					&& devType == device.getDevType()) {
				thirdAlarmList.remove(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Queues the callback on handler with what, arg1, arg2 and obj unchanged, so that
		// onHandler handles it from the message queue.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The nickname screen can return three codes: RES adds the device, RESULT_CODE is passed
		// up and this screen finishes, and NORES re-queries the list without a dialog.
		if (requestCode == SelfConsts.WHAT_SET_TDEV_NICKNAME_REQ) {

			switch (resultCode) {
			case SelfConsts.WHAT_SET_TDEV_NICKNAME_RES:
				showAddDeviceLayout(false);
				String nickName = data.getStringExtra("nickName");
				int guid = data.getIntExtra("guid", 0);
				int type = data.getIntExtra("type", 0);

				// 默认报警联动开关为开启
				SettingsUtil.setThirdAlarmParam(connectIndex, type, guid,
						nickName, 1);

				ThirdAlarmDev device = new ThirdAlarmDev();
				device.setDevGuid(guid);
				device.setDevType(type);
				device.setDevNickName(nickName);
				device.setDevBelongYst(connectDevice.getFullNo());
				device.setDevSafeguardState(0);

				// Inserted at index 0 with listSelectedIndex pointing to it, so the 3903 reply to
				// the request above flips this row from 0 to 1, matching the value that was sent.
				thirdAlarmList.add(0, device);
				listSelectedIndex = 0;// 记录当前操作的设备号
				thirdDevAdapter = new ThirdDevAdapter(this, bDoorAPreset);
				thirdDevAdapter.setDataList(thirdAlarmList);
				thirdDevListView.setAdapter(thirdDevAdapter);

				thirdDevAdapter.notifyDataSetChanged();

				for (int i = 0; thirdAlarmList != null
						&& i < thirdAlarmList.size(); i++) {
					ThirdAlarmDev thirdDev = thirdAlarmList.get(i);
				}

				break;
			case SelfConsts.WHAT_SET_RESULT_CODE:
				setResult(SelfConsts.WHAT_SET_RESULT_CODE);
				finish();
				break;

			case SelfConsts.WHAT_SET_TDEV_NICKNAME_NORES:
				SettingsUtil.queryThirdAlarmDevice(connectIndex);
				break;
			}
		}

	}

	/**
	 * Confirm dialog for deletion. Cancel only dismisses it. Confirm sends a delete for the
	 * deleteIndex row, and the list changes only when the 3905 reply arrives. An exception while
	 * sending is printed, and the dialog still closes.
	 */
	public void deleteDialog() {
		if (null == deleteDialog) {
			CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
			mBuilder.setTitle(R.string.tips);
			mBuilder.setMessage(R.string.sure_to_delete_dev);
			mBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			mBuilder.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								AnalysisUtil.analysisClickEvent(
										JVThirdAlarmDeviceActivity.this,
										"IpcSetDeleteThirdDev",
										"IpcSetDeleteThirdDev");

								ThirdAlarmDev selectedDev = thirdAlarmList
										.get(deleteIndex);

								// 删除设备
								SettingsUtil.deleteThirdAlarmDev(connectIndex,
										selectedDev.getDevType(),
										selectedDev.getDevGuid());

							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();

						}
					});
			deleteDialog = mBuilder.create();
		}
		deleteDialog.show();
	}

}
