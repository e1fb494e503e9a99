package com.dratelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dratelor.xiaowei.utils.MyLog;

/**
 * Started when the alarm push service is destroyed: starts it again, then ends itself.
 */
public class ProtectService extends Service {
	private static final String TAG = "ProtectService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.v("LOOOG_ALARM", TAG + " restart OfflineAlarmService");
		try {
			startService(new Intent(this, OfflineAlarmService.class));
		} catch (IllegalStateException e) {
			MyLog.e(TAG, "restart failed: " + e.getMessage());
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
