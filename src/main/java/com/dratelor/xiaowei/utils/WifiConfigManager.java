package com.dratelor.xiaowei.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The Wi-Fi network the phone is on, for the provisioning screens (its name and band).
 */
public class WifiConfigManager {
	private final WifiManager wifiManager;
	private WifiInfo wifiInfo;

	public WifiConfigManager(Activity activity) {
		wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
	}

	/**
	 * Reads the current connection again; whether Wi-Fi is on and connected to a network.
	 */
	public boolean getWifiState() {
		if (wifiManager == null) {
			return false;
		}
		wifiInfo = wifiManager.getConnectionInfo();
		return wifiManager.isWifiEnabled() && wifiInfo != null && wifiInfo.getNetworkId() != -1;
	}

	/** Name of the current network as Android reports it (in double quotes); "" when none. */
	public String getSSID() {
		if (wifiInfo == null || wifiInfo.getSSID() == null) {
			return "";
		}
		return wifiInfo.getSSID();
	}

	/** The scan result of the current network (for its frequency); null when not found. */
	public ScanResult getCurrentScanResult() {
		if (wifiManager == null) {
			return null;
		}
		wifiInfo = wifiManager.getConnectionInfo();
		String ssid = getSSID().replace("\"", "");
		List<ScanResult> results = wifiManager.getScanResults();
		if (results == null || ssid.length() == 0) {
			return null;
		}
		String bssid = wifiInfo == null ? null : wifiInfo.getBSSID();
		ScanResult sameName = null;
		for (ScanResult result : results) {
			if (ssid.equals(result.SSID)) {
				if (bssid != null && bssid.equalsIgnoreCase(result.BSSID)) {
					return result;
				}
				if (sameName == null) {
					sameName = result;
				}
			}
		}
		return sameName;
	}

	/** "5G" for a 5 GHz frequency (MHz), else "2.4G". */
	public String getWifiG(int frequency) {
		return frequency > 4900 ? "5G" : "2.4G";
	}
}
