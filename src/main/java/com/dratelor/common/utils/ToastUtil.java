package com.dratelor.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short messages. One toast at a time: a new message replaces the one on screen. Calls from
 * a worker thread are posted to the main thread.
 */
public class ToastUtil {
	private static Toast sToast;
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public static void show(Context context, int resId) {
		if (context == null) {
			return;
		}
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void show(Context context, CharSequence msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void show(final Context context, final CharSequence msg, final int duration) {
		if (context == null || msg == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			sMainHandler.post(new Runnable() {
				@Override
				public void run() {
					showNow(context, msg, duration);
				}
			});
		} else {
			showNow(context, msg, duration);
		}
	}

	private static void showNow(Context context, CharSequence msg, int duration) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = Toast.makeText(context.getApplicationContext(), msg, duration);
		sToast.show();
	}
}
