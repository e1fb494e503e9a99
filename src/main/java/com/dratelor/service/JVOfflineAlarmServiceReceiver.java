/*
 * Starts OfflineAlarmService whenever any broadcast reaches this receiver. On Android 8.0 and
 * later it uses startForegroundService and adds a "foreground" extra, which the service reads in
 * onStartCommand to post a notification in time. Before 8.0 it uses plain startService.
 */
package com.dratelor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dratelor.xiaowei.utils.MyLog;

/**
 * 收到广播时启动 OfflineAlarmService
 */
public class JVOfflineAlarmServiceReceiver extends BroadcastReceiver {

    private static final String TAG = "xiaowei_receiver_JVOfflineAlarmServiceReciver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The same explicit intent is used on both branches; only the extra and the start call
        // differ by API level.
        Intent intent1 = new Intent(context,OfflineAlarmService.class);
        // Any failure to start the service is printed and swallowed, so the broadcast never
        // crashes the receiver.
        try {
             MyLog.e("service-start-all", "JVOfflineAlarmServiceReceiver-OfflineAlarmService");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MyLog.e("service-start", "JVOfflineAlarmServiceReceiver-OfflineAlarmService");
                // The service must then call startForeground, or the system ends the app.
                intent1.putExtra("foreground", true);
                context.startForegroundService(intent1);
            }else{
                context.startService(intent1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
