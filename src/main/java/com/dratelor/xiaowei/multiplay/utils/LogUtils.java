package com.dratelor.xiaowei.multiplay.utils;

import android.util.Log;

/**
 * 日志log
 * 
 * 
 */

public class LogUtils {
	/**
	 * Every method checks this constant; false silences all output.
	 */
	private final static boolean isOpen = true;
	private final static String TAG = "multi";

	// 静态内部类的单例模式
	@SuppressWarnings("unused")
	private static class SingletonLoader {
		/**
		 * Built when the holder class first loads, on the first getInstance call; the logging
		 * methods are all static.
		 */
		private final static LogUtils INSTANCE = new LogUtils();
	}

	/**
	 * 获得实例对象
	 */
	public static LogUtils getInstance() {
		return SingletonLoader.INSTANCE;
	}

	/**
	 * 打印简单log信息
	 * 
	 * @param msg
	 *            打印的信息
	 */
	public static void pringLog(String msg) {
		if (isOpen) {
			Log.v(TAG, msg);
		}
	}

	/***
	 * 打印简单log信息
	 * 
	 * @param TAGStr
	 *            打印的TAG标示
	 * @param msg
	 *            打印的信息
	 */
	public static void pringLog(String TAGStr, String msg) {
		if (isOpen) {
			// Uses the caller's tag instead of the shared one.
			Log.v(TAGStr, msg);
		}
	}

	/**
	 * 打印信息
	 * 
	 * @param channel
	 *            玻璃号
	 * @param msg
	 *            打印的信息
	 */
	public static void printLog(int channel, String msg) {
		if (isOpen) {
			// Channel 3 with msg "open" gives "[玻璃号:3] open".
			StringBuffer log = new StringBuffer().append("[玻璃号:").append(channel)
					.append("] ").append(msg);
			Log.v(TAG, log.toString());
		}
	}

	/**
	 * 打印信息
	 * 
	 * @param channel
	 *            玻璃号
	 * @param msg
	 *            打印的信息
	 */
	public static void printErrorLog(int channel, String msg) {
		if (isOpen) {
			StringBuffer log = new StringBuffer().append("[玻璃号:").append(channel)
					.append("] ").append(msg);
			Log.e(TAG, log.toString());
		}
	}

	/**
	 * 打印信息
	 * 
	 * @param channel
	 *            玻璃号
	 * @param result
	 *            结果
	 * @param msg
	 *            打印的信息
	 */
	public static void printLog(int channel, int result, String msg) {

		if (isOpen) {
			// Channel 2, result -1 gives "[玻璃号:2] [结果:-1] msg".
			StringBuffer log = new StringBuffer().append("[玻璃号:").append(channel)
					.append("] ").append("[结果:").append(result).append("] ")
					.append(msg);
			Log.v(TAG, log.toString());
		}
	}

}
