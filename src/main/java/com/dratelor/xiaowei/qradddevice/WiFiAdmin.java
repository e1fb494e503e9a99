package com.dratelor.xiaowei.qradddevice;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's current Wi-Fi as the provisioning libraries want it: name, own IP address and
 * security type.
 */
public class WiFiAdmin {

	/** Security types: open, WEP, WPA/WPA2 personal, WPA/WPA2 enterprise. */
	private static final int SECURITY_NONE = 0;
	private static final int SECURITY_WEP = 1;
	private static final int SECURITY_PSK = 2;
	private static final int SECURITY_EAP = 3;

	private final WifiManager mWifiManager;

	public WiFiAdmin(Activity activity) {
		mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private WifiInfo getConnectionInfo() {
		return mWifiManager == null ? null : mWifiManager.getConnectionInfo();
	}

	/** SSID of the current Wi-Fi without quotes, "" when not connected. */
	public String getWifiSSID() {
		WifiInfo info = getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || "<unknown ssid>".equals(ssid)) {
			return "";
		}
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** The phone's address on the Wi-Fi, dotted ("0.0.0.0" when none). */
	public String getWifiIPAdress() {
		WifiInfo info = getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/** Security of the current Wi-Fi, read from its scan result (open when unknown). */
	public int getSecurity() {
		WifiInfo info = getConnectionInfo();
		if (info == null || mWifiManager == null) {
			return SECURITY_NONE;
		}
		String ssid = getWifiSSID();
		String bssid = info.getBSSID();
		List<ScanResult> results = null;
		try {
			results = mWifiManager.getScanResults();
		} catch (SecurityException e) {
			results = null;
		}
		if (results == null) {
			return SECURITY_NONE;
		}
		for (ScanResult result : results) {
			if (result.SSID != null && result.SSID.equals(ssid)
					&& (bssid == null || bssid.equalsIgnoreCase(result.BSSID))) {
				return getSecurity(result.capabilities);
			}
		}
		return SECURITY_NONE;
	}

	private static int getSecurity(String capabilities) {
		if (capabilities == null) {
			return SECURITY_NONE;
		}
		if (capabilities.contains("WEP")) {
			return SECURITY_WEP;
		} else if (capabilities.contains("PSK")) {
			return SECURITY_PSK;
		} else if (capabilities.contains("EAP")) {
			return SECURITY_EAP;
		}
		return SECURITY_NONE;
	}
}
