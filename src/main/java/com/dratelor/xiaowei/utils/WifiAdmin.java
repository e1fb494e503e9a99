package com.dratelor.xiaowei.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joins the phone to a Wi-Fi network (a device's hotspot or the home network) during device
 * provisioning. The screen registers the connection-state receiver through
 * {@link #myRegisterReceiver} and hears the outcome through {@link #onNotifyWifiConnected()} /
 * {@link #onNotifyWifiConnectFailed()}.
 */
public abstract class WifiAdmin {
	private static final String TAG = "WifiAdmin";

	/** isWifiConnected results. */
	public static final int WIFI_OFF = 0;
	public static final int WIFI_CONNECTED = 1;
	public static final int WIFI_CONNECTING = 2;
	public static final int WIFI_DISCONNECTED = 3;

	/** Cipher bits of connectWifi's type: 2 WEP; any other non-zero value WPA/WPA2 personal. */
	public static final int TYPE_WEP = 0x02;

	private final WifiManager wifiManager;
	private String targetSsid;
	private BroadcastReceiver stateReceiver;

	public WifiAdmin(Activity activity) {
		wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public abstract Intent myRegisterReceiver(BroadcastReceiver receiver, IntentFilter filter);

	public abstract void myUnregisterReceiver(BroadcastReceiver receiver);

	public abstract void onNotifyWifiConnected();

	public abstract void onNotifyWifiConnectFailed();

	/** WifiManager's Wi-Fi state (WIFI_STATE_DISABLED ... WIFI_STATE_ENABLED). */
	public int checkState() {
		return wifiManager.getWifiState();
	}

	/** {@link #WIFI_CONNECTED}, {@link #WIFI_CONNECTING}, {@link #WIFI_DISCONNECTED} or {@link #WIFI_OFF}. */
	public int isWifiConnected(Activity activity) {
		if (!wifiManager.isWifiEnabled()) {
			return WIFI_OFF;
		}
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info == null) {
			return WIFI_DISCONNECTED;
		}
		if (info.isConnected()) {
			return WIFI_CONNECTED;
		}
		if (info.isConnectedOrConnecting()) {
			return WIFI_CONNECTING;
		}
		return WIFI_DISCONNECTED;
	}

	/** Scans and returns the networks in range. */
	public List<ScanResult> startScan() {
		wifiManager.startScan();
		return wifiManager.getScanResults();
	}

	public void disconnectWifi() {
		wifiManager.disconnect();
	}

	/** Joins a network the phone already knows, or an open one. */
	public void connectWifi(String ssid) {
		WifiConfiguration known = findConfigured(ssid);
		if (known != null) {
			enable(ssid, known.networkId);
		} else {
			connectWifi(ssid, "", 0);
		}
	}

	/** Joins a network with a password; type gives its cipher (see {@link #TYPE_WEP}). */
	public void connectWifi(String ssid, String password, int type) {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiConfiguration known = findConfigured(ssid);
		if (known != null) {
			wifiManager.removeNetwork(known.networkId);
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (password == null || password.length() == 0) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if ((type & 0x03) == TYPE_WEP) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		int networkId = wifiManager.addNetwork(config);
		if (networkId == -1) {
			MyLog.e(TAG, "addNetwork failed: " + ssid);
			onNotifyWifiConnectFailed();
			return;
		}
		enable(ssid, networkId);
	}

	private void enable(String ssid, int networkId) {
		targetSsid = ssid;
		listenForConnection();
		if (!wifiManager.enableNetwork(networkId, true)) {
			stopListening();
			onNotifyWifiConnectFailed();
			return;
		}
		wifiManager.reconnect();
	}

	private WifiConfiguration findConfigured(String ssid) {
		List<WifiConfiguration> configs;
		try {
			configs = wifiManager.getConfiguredNetworks();
		} catch (SecurityException e) {
			return null;
		}
		if (configs != null) {
			String quoted = "\"" + ssid + "\"";
			for (WifiConfiguration config : configs) {
				if (quoted.equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}

	private void listenForConnection() {
		stopListening();
		stateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info == null || !info.isConnected()) {
					return;
				}
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
				if (ssid != null && ssid.replace("\"", "").equals(targetSsid)) {
					stopListening();
					onNotifyWifiConnected();
				}
			}
		};
		myRegisterReceiver(stateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	private void stopListening() {
		if (stateReceiver != null) {
			BroadcastReceiver receiver = stateReceiver;
			stateReceiver = null;
			myUnregisterReceiver(receiver);
		}
	}
}
