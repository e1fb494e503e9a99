/*
 * Shows a device's cloud-storage screen with two list rows: an on/off switch and an entry that
 * opens a cloud-service web page. initSettings reads the title, device number and device type from
 * the launching intent, and initUi builds the rows and asks the server for the current switch
 * state. That state is written into row 0 and into the device record from PlayUtil, both on first
 * display and on every onResume. Tapping row 0 sends the opposite state to the server; tapping row
 * 1 fetches a page address for the app language. Either request can open JVWebViewActivity with
 * the session id appended to the address.
 */
package com.dratelor.xiaowei.devsetting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import java.util.ArrayList;

/**
 * 云存储页面
 */
public class JVCloudStorageActivity extends BaseActivity {
	/** TAG */
	private final String TAG = getClass().getName();
	/** 标题栏 */
	private TopBarLayout mTopBarView;
	/** ListView */
	private ListView setLV;
	/** 设置适配器 */
	private SettingAdapter settingAdapter;
	/** 设定云功能开启 */
	private final String CLOUD_OPEN = "1";
	/** 设定云功能关闭 */
	private final String CLOUD_CLOSE = "0";

	/** 设置项名称集合 */
	private String[] setStrArray;
	/** title */
	private String title;
	/** 设备完整号码 */
	private String devFullNo;
	/** deviceType */
	private String deviceType;
	/** 设置项图片集合 */
	private int[] imgId = { R.drawable.icon_set_restart,
			R.drawable.icon_set_reset };
	/** 设置项集合 */
	private ArrayList<Setting> settingList = new ArrayList<Setting>();

	@Override
	protected void initSettings() {
		// The string array supplies the row labels, and the loop in setSettingListData makes one
		// row per entry.
		setStrArray = getResources().getStringArray(R.array.array_cloud_storage);
		Intent recIntent = getIntent();
		title = recIntent.getStringExtra("title");
		devFullNo = recIntent.getStringExtra("devFullNo");
		deviceType = recIntent.getStringExtra("deviceType");
	}

	@Override
	protected void freeMe() {
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.device_setting_layout);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.icon_back, -1, title,
				mOnClickListener);
		setLV = (ListView) findViewById(R.id.devsetting_listview);
		// The list must be filled before the adapter is given it. The switch state stays false
		// until the refreshCloudState callback sets it.
		setSettingListData();
		settingAdapter = new SettingAdapter(this, false);
		settingAdapter.setData(settingList);
		setLV.setAdapter(settingAdapter);
		setLV.setOnItemClickListener(mOnItemClickListener);

		refreshCloudState();
	}

	private void setSettingListData() {
		// The list is rebuilt from scratch each time, so every call creates new Setting objects
		// with the switch state reset to false.
		if (settingList != null && settingList.size() != 0) {
			settingList.clear();
		}
		for (int i = 0; i < setStrArray.length; i++) {
			Setting setting = null;
			if (i == 0) {
				setting = new Setting(i, setStrArray[i], "",
						1, false, 0, "", imgId[i]);
				// The "new" badge is on by default, because an unset preference reads as true. The
				// item click handler clears it once the row has been tapped.
				if (MySharedPreference.getBoolean(
						"cloud_storage_switch", true)) {
					setting.setNewFlag(true);
				} else {
					setting.setNewFlag(false);
				}
			} else if (1 == i) {
				// Row 1 is built like row 0 but with type 2 instead of 1, and it uses the second
				// icon.
				setting = new Setting(i, setStrArray[i], "",
						2, false, 0, "", imgId[i]);
				if (MySharedPreference.getBoolean("cloud_storage_buy",
						true)) {
					setting.setNewFlag(true);
				} else {
					setting.setNewFlag(false);
				}
			}
			settingList.add(setting);
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			switch (position) {
			case 0:// 云存储开关设定
				// The choice uses the last state the server reported. Before the first refresh
				// returns, the row reads as off, so a tap sends CLOUD_OPEN.
				if (settingList.get(0).isSwitchState()) { // 云存储功能是开着的
					changeCloudSwitch(CLOUD_CLOSE);
				} else { // 云存储功能是关着的
					changeCloudSwitch(CLOUD_OPEN);
				}
				// The badge preference is cleared before the rebuild so that the rebuilt row 0
				// shows no badge.
				MySharedPreference.putBoolean("cloud_storage_switch",
						false);
				setSettingListData();
				settingAdapter.notifyDataSetChanged();
				break;
			case 1:// 购买云存储 WebView
				MySharedPreference.putBoolean("cloud_storage_buy",
						false);
				// The badge is cleared whether or not the URL request later succeeds.
				getMyCloud();
				AnalysisUtil.analysisClickEvent(JVCloudStorageActivity.this,
						"BuyCloud", "BuyCloud");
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
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	/**
	 * 修改云存储状态
	 * 
	 * @param status
	 *            0：关闭 1：开启
	 */
	public void changeCloudSwitch(String status) {
		createDialog("", true);
		WebApiImpl.getInstance().setCsSwitch(devFullNo, status, deviceType,
				new ResponseListener<JSONObject>() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						dismissDialog();
						String goToUrl = jsonResult
								.getString("goToUrl");
						// A goToUrl of "1" means the server answered with a page to open instead
						// of switching directly. Any other value, including a missing one, leads
						// to re-reading the switch state.
						if ("1"
								.equalsIgnoreCase(goToUrl)) {
							String changeCloudUrl = jsonResult
									.getString("url");
							MyLog.e(TAG, "url=" + changeCloudUrl
									+ Url.appendSid());
							Intent intent = new Intent(
									JVCloudStorageActivity.this,
									JVWebViewActivity.class);
							// The session id from Url.appendSid is appended to the server URL
							// before it is passed to the web view under "linkUrl".
							intent.putExtra("linkUrl", changeCloudUrl
									+ Url.appendSid());
							startActivity(intent);
						} else {
							refreshCloudState();
						}
					}

					@Override
					public void onError(RequestError error) {
						dismissDialog();
						ToastUtil.show(JVCloudStorageActivity.this,
								R.string.error_customize_server);
						MyLog.e("changeCloudSwitch", "changeCloudSwitch,"
								+ "errorcode=" + error.errcode + ",errormsg="
								+ error.errmsg);
						// The state is re-read after a failure so that row 0 matches the server
						// again.
						refreshCloudState();
					}
				});
	}

	public void getMyCloud() {
		int appLang = ConfigUtil.getLanguage(this);
		String language = "en";
		// ConfigUtil's language code is mapped to the server's language tag. For example, 1 gives
		// "ch", 3 gives "tw", and 2 or any unlisted code keeps "en".
		switch (appLang) {
		case 1:
			language = "ch";
			break;
		case 2:
			language = "en";
			break;
		case 3:
			language = "tw";
			break;
		default:
			break;
		}
		createDialog("", true);
		WebApiImpl.getInstance().getCsMyOwn(devFullNo, language,
				new ResponseListener<JSONObject>() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						dismissDialog();
						// Here goToUrl carries the page address itself, unlike in
						// changeCloudSwitch where it is a "1" flag.
						String cloudUrl = jsonResult
								.getString("goToUrl");
						MyLog.e(TAG, "cloudUrl=" + cloudUrl + Url.appendSid());
						Intent intent = new Intent(
								JVCloudStorageActivity.this,
								JVWebViewActivity.class);
						intent.putExtra("linkUrl", cloudUrl
								+ Url.appendSid());
						startActivity(intent);
					}

					@Override
					public void onError(RequestError error) {
						dismissDialog();
						ToastUtil.show(JVCloudStorageActivity.this,
								R.string.error_customize_server);
						MyLog.e("getMyCloud", "getMyCloud," + "errorcode="
								+ error.errcode + ",errormsg=" + error.errmsg);
					}
				});
	}

	private void backMethod() {
		finish();
	}

	@Override
	protected void onResume() {
		// The list is rebuilt first, so badge changes show at once, and the server state then
		// fills in row 0 asynchronously.
		setSettingListData();
		refreshCloudState();
		settingAdapter.notifyDataSetChanged();
		super.onResume();
	}

	private void refreshCloudState() {
		WebApiImpl.getInstance().getCsSwitchState(devFullNo,
				new ResponseListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject jsonResult) {
						String status = jsonResult.getString("status");
						// Only a status of "1" counts as on. Any other value, or a missing status,
						// sets both row 0 and the device record to off.
						if ("1".equalsIgnoreCase(status)) {// 云存储开启状态
							settingList.get(0).setSwitchState(true);
							// The device record is looked up by the full device number and
							// receives 1 or 0, so other screens that read it see the same state.
							PlayUtil.getDeviceByNum(devFullNo)
									.setCloudEnabled(1);
						} else {
							settingList.get(0).setSwitchState(false);
							PlayUtil.getDeviceByNum(devFullNo)
									.setCloudEnabled(0);
						}
						// runOnUiThread runs the update at once if the callback is already on the
						// main thread and posts it otherwise, so the adapter is only touched on
						// the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								settingAdapter.setData(settingList);
								settingAdapter.notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onError(RequestError error) {
						// On failure, row 0 and the device record keep whatever state they held
						// before the request.
						ToastUtil.show(JVCloudStorageActivity.this,
								R.string.error_customize_server);
						MyLog.e("refreshCloudState", "errorCode:"
								+ error.errcode + ", errorMsg:" + error.errmsg);
					}
				});
	}
}
