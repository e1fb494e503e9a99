package com.dratelor.xiaowei;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.OEMConst;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.encode.NotifyEncodeUtil;
import com.dratelor.service.OfflineAlarmService;
import com.dratelor.xiaowei.server.AccountServiceImpl;
import com.dratelor.xiaowei.server.utils.DnsXmlUtils;
import com.dratelor.xiaowei.storage.JVDbHelper;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.eltezo.demo_door.FakeApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * The application: initialises preferences, the local database, the account service and the play
 * library, keeps the login status map, and receives the play library's callbacks, which it hands
 * to the current screen (the last BaseActivity that came to the front).
 */
public class MainApplication extends Application {
	private static final String TAG = "MainApplication";

	private static MainApplication instance;

	/** Account server connection state, kept by AccountServiceImpl.OnBizAccEvent. */
	public static boolean isOnline = false;

	/** Login status ("username", "password", ...) shared by the screens. */
	private final HashMap<String, String> statusHashMap = new HashMap<String, String>();

	private IHandlerLikeNotify currentNotifyer;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		MySharedPreference.init(this, OEMConst.IS_OEM ? "ZNHCONFIG" : "JVCONFIG");
		JVDbHelper.getInstance().init(this);

		// account service: the service addresses (dns.xml), then the account library
		if (DnsXmlUtils.isUpdateLocalDnsFile()) {
			DnsXmlUtils.resetDnsData();
			DnsXmlUtils.downloadDnsFile();
		}
		AccountServiceImpl.getInstance().init();

		// play library (encode.InitUtil, once): its callbacks come back to onJniNotify
		ConfigUtil.initCloudSDK(this);

		// the Feibi gateway SDK (GWUtil reads its serial)
		FakeApplication.getInstance().init(this);

		// the image loader the album and alarm screens show local pictures with
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// the offline alarm push channel: it registers the push token that the login sends
		try {
			startService(new Intent(this, OfflineAlarmService.class));
		} catch (Exception e) {
			MyLog.e(TAG, "OfflineAlarmService not started: " + e.getMessage());
		}
	}

	public Context getContext() {
		return getApplicationContext();
	}

	public HashMap<String, String> getStatusHashMap() {
		return statusHashMap;
	}

	public IHandlerLikeNotify getCurrentNotifyer() {
		return currentNotifyer;
	}

	public void setCurrentNotifyer(IHandlerLikeNotify notifyer) {
		currentNotifyer = notifyer;
	}

	/**
	 * Callback of the play library (what, arg1, arg2, obj): translated by NotifyEncodeUtil and
	 * handed to the current screen's onNotify.
	 */
	public void onJniNotify(int what, int arg1, int arg2, Object obj) {
		IHandlerLikeNotify notifyer = currentNotifyer;
		if (notifyer == null) {
			MyLog.e(TAG, "onJniNotify: no current screen, what=" + what);
			return;
		}
		NotifyEncodeUtil.encodeNotify(notifyer, what, arg1, arg2, obj);
	}

	/**
	 * The logged-in user's profile as last read from the server (saved under the user name); an
	 * empty object when there is none.
	 */
	public JSONObject getLocalUserJson() {
		String username = statusHashMap.get("username");
		if (!TextUtils.isEmpty(username)) {
			String saved = MySharedPreference.getString(username);
			if (!TextUtils.isEmpty(saved)) {
				try {
					JSONObject json = JSON.parseObject(saved);
					if (json != null) {
						return json;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return new JSONObject();
	}

	/**
	 * Changes one field of the saved profile.
	 */
	public void updateLocalUserJson(String key, String value) {
		String username = statusHashMap.get("username");
		if (TextUtils.isEmpty(username)) {
			return;
		}
		JSONObject json = getLocalUserJson();
		json.put(key, value);
		MySharedPreference.putString(username, json.toJSONString());
	}
}
