package com.dratelor.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dratelor.xiaowei.R;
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
		Intent alarm = new Intent(this, OfflineAlarmService.class);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null
					&& intent.getBooleanExtra("foreground", false)) {
				// Started by startForegroundService: it must enter the foreground before it ends,
				// and it starts the alarm service the same way. Id 3 keeps its notification apart
				// from the alarm service's ids 1 and 2.
				NotificationChannel channel = new NotificationChannel("alarm",
						getString(R.string.alarm_msg), NotificationManager.IMPORTANCE_DEFAULT);
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
				startForeground(3, new NotificationCompat.Builder(this, "alarm")
						.setSmallIcon(R.drawable.icon_notification).build());
				alarm.putExtra("foreground", true);
				startForegroundService(alarm);
			} else {
				startService(alarm);
			}
		} catch (IllegalStateException e) {
			MyLog.e(TAG, "restart failed: " + e.getMessage());
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
