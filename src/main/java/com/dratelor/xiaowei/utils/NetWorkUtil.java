package com.dratelor.xiaowei.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dratelor.xiaowei.MainApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * State of the phone's network: connection, type, addresses, SIM, and the device hotspots in
 * range.
 */
public class NetWorkUtil {
	private static final String TAG = "NetWorkUtil";

	/** Hotspots of devices waiting to be configured are named "IPC-...". */
	private static final String IPC_WIFI_PREFIX = "IPC-";

	private static Context context() {
		return MainApplication.getInstance();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** Whether a network is connected. */
	public static boolean IsNetWorkConnected() {
		return checkNetConnected(context());
	}

	public static boolean checkNetConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** Whether a network is available (connected or connecting). */
	public static boolean IsNetWorkEnable() {
		NetworkInfo info = activeNetwork(context());
		return info != null && info.isAvailable() && info.isConnectedOrConnecting();
	}

	/** Whether the connected network is Wi-Fi. */
	public static boolean isWifiAvailable() {
		NetworkInfo info = activeNetwork(context());
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Whether mobile data is the connected network. */
	public static boolean isMobileNetOpen() {
		NetworkInfo info = activeNetwork(context());
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (unknown generation) or "" (no network). */
	public static String getCurrentNetworkType() {
		NetworkInfo info = activeNetwork(context());
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return info.getTypeName();
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_IWLAN:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5G";
		default:
			return "MOBILE";
		}
	}

	/** 0 no network, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G, 9 other. */
	public static int getCurrentNetworkIntType() {
		String type = getCurrentNetworkType();
		if ("".equals(type)) {
			return 0;
		} else if ("WIFI".equals(type)) {
			return 1;
		} else if ("2G".equals(type)) {
			return 2;
		} else if ("3G".equals(type)) {
			return 3;
		} else if ("4G".equals(type)) {
			return 4;
		} else if ("5G".equals(type)) {
			return 5;
		}
		return 9;
	}

	/** The phone's IPv4 address on the local network; "" when it has none. */
	public static String getLocalHostIp() {
		try {
			WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wm != null && isWifiAvailable()) {
				WifiInfo info = wm.getConnectionInfo();
				int ip = info == null ? 0 : info.getIpAddress();
				if (ip != 0) {
					return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff,
							(ip >> 16) & 0xff, (ip >> 24) & 0xff);
				}
			}
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			MyLog.e(TAG, "getLocalHostIp failed: " + e.getMessage());
		}
		return "";
	}

	/** Hotspots of devices in range (SSID starting with "IPC-"), after a fresh scan. */
	public static ArrayList<ScanResult> getIPCWifiList(Activity activity) {
		ArrayList<ScanResult> list = new ArrayList<ScanResult>();
		WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return list;
		}
		wm.startScan();
		List<ScanResult> results = wm.getScanResults();
		if (results != null) {
			for (ScanResult sr : results) {
				if (sr.SSID != null && sr.SSID.startsWith(IPC_WIFI_PREFIX)) {
					list.add(sr);
				}
			}
		}
		return list;
	}

	/** Whether a usable SIM card is in the phone. */
	public static boolean checkSimState() {
		TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** Mobile operator name; "" without SIM. */
	public static String getProvider() {
		TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : tm.getSimOperatorName();
	}

	/** The phone's IMEI; "" when it can't be read (no phone or no permission). */
	public static String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getImei();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** Wi-Fi hardware address as WifiManager reports it (Android 6 and later hide it). */
	public static String getMacAddress() {
		try {
			WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** Wi-Fi hardware address read from the network interface (the Android 6+ way); "" when unknown. */
	public static String getMacAddress6() {
		try {
			NetworkInterface ni = NetworkInterface.getByName("wlan0");
			byte[] mac = ni == null ? null : ni.getHardwareAddress();
			if (mac == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : mac) {
				if (sb.length() > 0) {
					sb.append(':');
				}
				sb.append(String.format(Locale.US, "%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
