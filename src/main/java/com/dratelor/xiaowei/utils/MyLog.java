package com.dratelor.xiaowei.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App log: writes to logcat and, when enabled, appends to a daily file under the folder given to
 * {@link #init(String)} (BaseActivity passes AppConsts.LOG_PATH).
 */
public class MyLog {
	private static final String DEFAULT_TAG = "MyLog";

	private static boolean logcatEnabled = true;
	private static boolean fileEnabled = false;
	private static String logPath;

	private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public static void init(String path) {
		logPath = path;
	}

	public static void enableLogcat(boolean enable) {
		logcatEnabled = enable;
	}

	public static void enableFile(boolean enable) {
		fileEnabled = enable;
	}

	public static void v(String msg) {
		log(Log.VERBOSE, DEFAULT_TAG, msg);
	}

	public static void v(String tag, String msg) {
		log(Log.VERBOSE, tag, msg);
	}

	public static void d(String msg) {
		log(Log.DEBUG, DEFAULT_TAG, msg);
	}

	public static void d(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	public static void i(String msg) {
		log(Log.INFO, DEFAULT_TAG, msg);
	}

	public static void i(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}

	public static void e(String msg) {
		log(Log.ERROR, DEFAULT_TAG, msg);
	}

	public static void e(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}

	/**
	 * Short debug trace under the tag "x".
	 */
	public static void x(String msg) {
		log(Log.DEBUG, "x", msg);
	}

	/**
	 * Formatted log. Two call shapes are used: fmt(format, args...) and fmt(tag, format, args...).
	 * The first string is taken as a tag when it holds no format specifier and is followed by a
	 * string.
	 */
	public static void fmt(String first, Object... args) {
		String tag = DEFAULT_TAG;
		String format = first;
		Object[] params = args;
		if (first != null && first.indexOf('%') < 0 && args != null && args.length > 0
				&& args[0] instanceof String) {
			tag = first;
			format = (String) args[0];
			params = new Object[args.length - 1];
			System.arraycopy(args, 1, params, 0, params.length);
			if (params.length == 1 && params[0] instanceof Object[]) {
				params = (Object[]) params[0];
			}
		}
		String msg;
		try {
			msg = (params == null || params.length == 0) ? format : String.format(Locale.US, format, params);
		} catch (Exception e) {
			msg = format;
		}
		log(Log.DEBUG, tag, msg);
	}

	private static void log(int level, String tag, String msg) {
		if (msg == null) {
			msg = "null";
		}
		if (tag == null) {
			tag = DEFAULT_TAG;
		}
		if (logcatEnabled) {
			Log.println(level, tag, msg);
		}
		if (fileEnabled && logPath != null) {
			writeFile(tag, msg);
		}
	}

	private static synchronized void writeFile(String tag, String msg) {
		Date now = new Date();
		File dir = new File(logPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, DAY_FORMAT.format(now) + ".log");
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			writer.write(TIME_FORMAT.format(now) + " " + tag + ": " + msg + "\n");
		} catch (Exception e) {
			Log.e(DEFAULT_TAG, "write log file failed: " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
