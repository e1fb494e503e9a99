/*
 * Thin static wrappers around three native Jni calls that start, stop and send data through a self
 * server, logging entry and exit of each.
 */
package com.dratelor.xiaowei.encode;

import android.util.Log;

import com.dratelor.Jni;

public class CloudCatUtil {
	private static final String TAG = "CloudCatUtil";
	
	public static int startBCSelfServer() {
		Log.e(TAG, "function=startBCSelfServer-E");
		// Fixed ports 9700 and 9108 are passed, and the native result is returned unchanged.
		int res = Jni.startBCSelfServer(9700, 9108);
		Log.e(TAG, "function=startBCSelfServer-X-res=" + res);
		return res;
	}
	public static void stopBCSelfServer() {
		Log.e(TAG, "function=stopBCSelfServer-E");
		Jni.stopBCSelfServer();
		Log.e(TAG, "function=stopBCSelfServer-X");
	}
	public static void sendSelfDataOnceFromBC(byte[] buf, int len, String ip, int port) {
		Log.e(TAG, "function=sendSelfDataOnceFromBC-E");
		Jni.sendSelfDataOnceFromBC(buf, len, ip, port);
		Log.e(TAG, "function=sendSelfDataOnceFromBC-X");
	}
	
}
