package com.dratelor.xiaowei.request;

import android.util.Log;

/**
 * Log of the request and account layers, under one tag. Nothing is written when the level is
 * NONE.
 */
public class Logger {
	private static final String TAG = "xiaowei_request";
	private static LogLevel logLevel = LogLevel.FULL;

	public static void v(String msg) {
		if (logLevel == LogLevel.FULL) {
			Log.v(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (logLevel == LogLevel.FULL) {
			Log.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (logLevel == LogLevel.FULL) {
			Log.e(TAG, msg);
		}
	}
}
