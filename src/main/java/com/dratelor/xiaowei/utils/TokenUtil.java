package com.dratelor.xiaowei.utils;

import android.content.Context;

import com.dratelor.xiaowei.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The push token: the push service writes it when it registers (it may run in its own process),
 * the account login reads it from the app's files.
 */
public class TokenUtil {
	private static final String TAG = "TokenUtil";
	private static final String TOKEN_FILE = "push_token";
	/** How long waitReadToken waits for the push service, and how often it looks. */
	private static final long WAIT_MAX_MS = 60 * 1000;
	private static final long WAIT_STEP_MS = 1000;

	private static File tokenFile(Context context) {
		return new File(context.getFilesDir(), TOKEN_FILE);
	}

	public static synchronized void writeToken(Context context, String token) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tokenFile(context));
			out.write((token == null ? "" : token).getBytes("UTF-8"));
		} catch (Exception e) {
			MyLog.e(TAG, "writeToken failed: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** The saved token; "" when none has been written. The tag only names the caller in the log. */
	public static synchronized String getToken(String tag) {
		File file = tokenFile(MainApplication.getInstance());
		if (!file.exists()) {
			MyLog.v(TAG, tag + ": no token yet");
			return "";
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int read = in.read(bytes);
			return read <= 0 ? "" : new String(bytes, 0, read, "UTF-8");
		} catch (Exception e) {
			MyLog.e(TAG, tag + ": read token failed: " + e.getMessage());
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Waits (on a background thread) until the push service has written a token; "" after a
	 * minute without one or when interrupted.
	 */
	public static String waitReadToken() {
		long waited = 0;
		String token = getToken("waitReadToken");
		while (token.length() == 0 && waited < WAIT_MAX_MS) {
			try {
				Thread.sleep(WAIT_STEP_MS);
			} catch (InterruptedException e) {
				return "";
			}
			waited += WAIT_STEP_MS;
			token = getToken("waitReadToken");
		}
		return token;
	}
}
