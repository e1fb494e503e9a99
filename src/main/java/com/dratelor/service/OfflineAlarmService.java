/*
 * Hosts the push client and turns its messages into notifications, call screens or callbacks to a
 * bound client. onCreate caches resources, starts BizPush with an install-based id, and then
 * initializes storage, preferences and the device list for the saved user. The OnBizPush* methods
 * store the push token, send alarm JSON through parsePushMsg, and send pass-through ads through
 * parseAdPush. Bound clients get an IOfflineService binder that stores one INotifyCallback in mCB,
 * which parsePushMsg uses for type 21, and that can also send a hang-up command. onStartCommand
 * starts OfflineAlarmService2, and onDestroy starts ProtectService, so another service is started
 * whenever this one stops.
 */
package com.dratelor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.OEMConst;
import com.dratelor.common.utils.MD5Util;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.INotifyCallback;
import com.dratelor.xiaowei.IOfflineService;
import com.dratelor.xiaowei.doorbell.JVDoorbellPlayActivity;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.storage.JVDbHelper;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.Installation;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.ResourcesUnusualUtil;
import com.dratelor.xiaowei.utils.TokenUtil;
import com.dratelor.xiaowei.visibleintertalk.JVVisibleInterTalkActivity;
import com.dratelor.xiaowei.web.JVWebShopActivity;
import com.dratelor.xiaowei.welcome.JVWelcomeActivity;
import com.qq.e.R;
import com.zenveria.core.CoreApplication;
import com.zenveria.push.BizPush;

import java.util.Locale;

/**
 * 1.云报警
 * 2.可视
 * 3.门铃
 */
public class OfflineAlarmService extends Service {
    private static String TAG = "OfflineAlarmService";
    /**
     * Log directory handed to BizPush.start in onCreate.
     */
    public String mPath;
    /**
     * Per-installation id (Installation.id plus a fixed suffix) used to register with BizPush.
     */
    public String mAppOnlyCode;
    public String mUrl;

    /**
     * AIDL calls arrive on binder threads, not the main thread, so mCB is written and read across
     * threads.
     */
    private   IBinder iOfflineService = new IOfflineService.Stub() {

        @Override

        public void registerCallback(INotifyCallback cb) {
            //绑定时保存客户端回调
            Log.e("aidl", "registerCallback: ");
            // Only one client callback is kept; a second registerCallback replaces the first.
            mCB = cb;

        }

        @Override

        public void unregisterCallback() {
            //解绑时，设置null ,注销掉客户端
            Log.e("aidl", "unregisterCallback: ");
            mCB = null;
        }

        @Override
        public void sendHangUpToDevice(String devId, String sessionId) throws RemoteException {
            // The signed key is devId + "04" + sessionId; e.g. devId "A1" and sessionId "s9" give
            // "A104s9", which is hashed with MD5 after a fixed prefix.
            String key = devId;
            key += "04";
            key += sessionId;
            String sign = MD5Util.md5("SIGN_SALT_PLACEHOLDER" + key);
            // The call returns before the server answers; the result and any error are only
            // logged, so the caller never learns whether the hang-up reached the device.
            WebApiImpl.getInstance().sendCmd2Device(devId, 0, 4, sessionId, sign
                    , new ResponseListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            MyLog.e(TAG, "doHangUp sendCmd2Device onSuccess result = " + result);
                        }

                        @Override
                        public void onError(RequestError error) {
                            MyLog.e(TAG, "doHangUp sendCmd2Device onError code = " + error.errcode + "; msg = " + error.errmsg);
                        }
                    });

        }
    };
    /**
     * Null whenever no client is registered; every reader must check for null.
     */
    private INotifyCallback mCB;
    /**
     * Set in onCreate and used by appendAlarmTitle, so titles can only be built after onCreate has
     * run.
     */
    private Resources mResources;

    @Override
    public IBinder onBind(Intent intent) {
        return iOfflineService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyLog.v("LOOOG_ALARM", TAG + "Service Start");
        // Cached before any push can arrive, because appendAlarmTitle reads mResources directly.
        mResources = getResources();

        ResourcesUnusualUtil.register(this);

        mPath = AppConsts.LOG_PATH_EXT;

        // The same installation id always yields the same code, so the push registration stays
        // stable across restarts.
        mAppOnlyCode = Installation.id(this) + "dratelor";

        MyLog.v("LOOOG_ALARM", TAG + "mAppOnlyCode:" + mAppOnlyCode);

        Log.e(TAG, "onStartCommand: mAppOnlyCode" + mAppOnlyCode);
        BizPush.start(16, 0, mAppOnlyCode, mPath, this);
        JVDbHelper.getInstance().init(getApplicationContext());
        MySharedPreference.init(getApplicationContext(), OEMConst.IS_OEM ? "ZNHCONFIG" : "JVCONFIG");
        CoreApplication.init(getApplicationContext());
        // Reads the username saved in preferences, so it must run after MySharedPreference.init.
        JVDeviceGroupManager.getInstance().init(MySharedPreference.getString("username"), this);


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.v("LOOOG_ALARM", TAG + "onStartCommand");
        // Started by startForegroundService (JVOfflineAlarmServiceReceiver): it must enter the
        // foreground within a few seconds, or the system ends the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null
                && intent.getBooleanExtra("foreground", false)) {
            sendNotification(getString(com.dratelor.xiaowei.R.string.app_name), "");
        }

        // OfflineAlarmService2 is a JobService, and JobScheduler needs API 21, hence the Lollipop
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                 MyLog.e("service-start-all", "1-OfflineAlarmService-OfflineAlarmService2");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MyLog.e("service-start", "1-OfflineAlarmService-OfflineAlarmService2");
                    startService(new Intent(this, OfflineAlarmService2.class));
                }else{
                    startService(new Intent(this, OfflineAlarmService2.class));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so the "foreground" extra is seen again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        MyLog.v("LOOOG_ALARM", TAG + "onDestroy");
        // The push client is stopped before ProtectService is started to take over.
        BizPush.stop();
        Intent localIntent = new Intent(this, ProtectService.class);
        try {
             MyLog.e("service-start-all", "2-OfflineAlarmService-ProtectService");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MyLog.e("service-start", "2-OfflineAlarmService-ProtectService");
                // A background start is refused here; the service must then call startForeground.
                localIntent.putExtra("foreground", true);
                startForegroundService(localIntent);
            }else{
                startService(localIntent);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void OnBizPushReg(int bizCode, String who) {
        MyLog.v("LOOOG_ALARM", TAG + "version:" + bizCode + ", token received");
        Log.v("LOOOG_ALARM", TAG + "version:" + bizCode + ", token received");
        // The token text ("who") is persisted through TokenUtil so other code can read it after a
        // restart.
        TokenUtil.writeToken(this, who);
    }

    public void OnBizPushPush(String msg) {
        MyLog.v("LOOOG_ALARM", TAG + "OnBizPushPush, pushMsg:" + msg);
        Log.e("LOOOG_ALARM", TAG + "OnBizPushPush 1, pushMsg:" + msg);
        // Null or empty payloads are dropped before JSON parsing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        parsePushMsg(msg);
    }

    public void OnBizPushPushMessage(int action, String data) {
        Log.e(TAG, "OnBizPushPushMessage: payload = " + data + "; type = " + action);
        // Any other action value is ignored.
        if (action == 0) {
            //透传消息
            parseAdPush(data);
        }
    }

    /**
     * Expects {"atype":200,"parm":{"title_noti","content_noti","url","login"}}; other atype values
     * post nothing. A missing atype or login fails while unboxing a null, and the catch only logs
     * it.
     */
    private void parseAdPush(String data) {
        try {
            JSONObject msg = JSONObject.parseObject(data);

            int type = msg.getInteger("atype");

            if (type == 200) {
                JSONObject param = msg.getJSONObject("parm");
                sendNotification(param.getString("title_noti"), param.getString("content_noti"), param.getString("url"), param.getBoolean("login"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e("LOOOG_ERROR", e.toString());
        }

    }

    /**
     * 发送通知
     */
    public void sendNotification(String title, String content, String url, boolean login) {
        // Without a URL no notification is posted at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String urlStr = url;
        if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://")) {
            urlStr = "http://" + urlStr;
        }
        Intent intent = new Intent(this, JVWebShopActivity.class);
        Bundle params = new Bundle();
        params.putString("url", urlStr);
        params.putBoolean("login", login);
        intent.putExtra("extra", params);
        intent.putExtra("linkUrl", urlStr);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = null;
        // The time-based request code gives each ad its own PendingIntent; with one shared code,
        // FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications.
        pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        notiStyle.bigText(content);
        notiStyle.setSummaryText(getResources().getString(R.string.app_name));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String adName = getResources().getString(com.dratelor.xiaowei.R.string.system_info);

            // The "system" channel is created on every call; creating a channel whose id already
            // exists is allowed and keeps the existing channel.
            NotificationChannel notificationChannel = new NotificationChannel("system", adName, NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"system");
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setSmallIcon(com.dratelor.xiaowei.R.drawable.icon_notification);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setStyle(notiStyle);
            builder.setContentIntent(pendingIntent);


            Notification notification = builder.build();

            // On 8.0+ the ad is shown as foreground notification id 2, so a new ad replaces the
            // previous one. Below 8.0 the time-based id lets ads stack.
            startForeground(2,notification);
        } else {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setSmallIcon(com.dratelor.xiaowei.R.drawable.icon_notification);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setStyle(notiStyle);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            notificationManager.notify((int) System.currentTimeMillis(), notification);
        }
    }


    public void parsePushMsg(String msg) {
        String dguid;
        String atss;
        int type;
        String other;
        String days;

        // fastjson returns null for a missing string key and 0 from getIntValue for a missing
        // atype, so an incomplete payload falls through to the default branches.
        JSONObject josn = JSON.parseObject(msg);

        dguid = josn.getString("dguid");
        atss = josn.getString("atss");
        type = josn.getIntValue("atype");
        other = josn.getString("other");
        days = josn.getString("days");

        String did = dguid;

        if (type == 11) {
            // Only type 11 adds the device name to the displayed id, e.g. "G123" becomes
            // "G123-Front".
            did = did + "-" + josn.getString("dname");
        }

        String title = "";

        // The range tests run in order and do not overlap, so each type gets exactly one title.
        if (type >= 100 && type < 200) {
            title = getResources().getString(com.dratelor.xiaowei.R.string.offline_cloud_alarm_msg);
        } else if (type >= 200 && type < 300) {
            title = getResources().getString(com.dratelor.xiaowei.R.string.offline_alarm_msg);
        } else if (type >= 0x0000f602 && type <= 0x0000f60a) {
            title = getResources().getString(com.dratelor.xiaowei.R.string.alarm_alarmbutton_warning);
        } else if (type >= 300 && type <= 399) {
            // The tens digit selects the kind; e.g. 312 gives 312 % 100 / 10 = 1, which opens the
            // doorbell screen and skips all notification code. Other 3xx types keep an empty
            // title.
            int alarmKind2 = type % 100 / 10;
            if (alarmKind2 == 1) {
                toForeGroundMenlingBell(msg);
                return;
            }
        } else {
            title = getResources().getString(com.dratelor.xiaowei.R.string.offline_alarm_msg);
        }

        String titleStr = appendAlarmTitle(atss, did, type, other, days);

        // Null when dguid is not in the local device list, which sends types 14, 20 and 21 down
        // the non-permission branches.
        Device dev = DeviceListUtil.getDeviceByNum(dguid);

        switch (type) {
            case 14:
            case 20:
                // Permission 1 gets a plain notification; any other permission, or an unknown
                // device, opens the intercom screen at once.
                if (dev != null && dev.getPermission() == 1) {
                    sendNotification(title, titleStr);
                } else {
                    toForeGroundBell(msg);
                }

                break;
            case 21:// 可视对讲消息
                if (dev != null && dev.getPermission() == 1) {
                    // For permission-1 devices intercom messages are dropped without a
                    // notification.
                    return;
                } else {
                    // Copied to a local first, so an unregisterCallback on a binder thread cannot
                    // null it between the check and the call.
                    INotifyCallback cb = mCB;
                    if(cb != null) {
                        try {
                            cb.pushMessage(msg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                // Every other type, including 3xx types whose tens digit is not 1, ends as a
                // notification.
                sendNotification(title, titleStr);
                break;
        }
    }

    private void handleCatAlarm(String msg) {
        Intent intent = new Intent(getApplicationContext(), JVVisibleInterTalkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle extras = new Bundle();
        extras.putString("msg", msg);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void toForeGroundBell(String msg) {
        Intent intent = new Intent();
        intent.setClass(this, JVVisibleInterTalkActivity.class);
        // These flags start the activity from the service context and bring an existing instance
        // or task to the front instead of stacking copies.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        Bundle extras = new Bundle();
        extras.putString("msg", msg);
        // Marks the screen as opened from a push rather than from a live connection.
        extras.putBoolean("isOffLine", true);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void toForeGroundMenlingBell(String msg) {
        Intent intent = new Intent();
        intent.setClass(this, JVDoorbellPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The doorbell screen gets is_called, the raw message and isOffLine as separate extras,
        // not inside a Bundle.
        intent.putExtra("is_called", true);
        intent.putExtra("msg", msg);
        intent.putExtra("isOffLine", true);
        startActivity(intent);
    }

    /**
     * 发送通知
     */
    public void sendNotification(String title, String content) {
        Intent intent = new Intent(this, JVWelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = null;
        // Request code 0 with FLAG_UPDATE_CURRENT means all alarm notifications share one
        // PendingIntent to the welcome screen.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String adName = getResources().getString(com.dratelor.xiaowei.R.string.alarm_msg);

            // The "alarm" channel is kept apart from the "system" channel used for ads, so the
            // user can control each one on its own.
            NotificationChannel notificationChannel = new NotificationChannel("alarm",adName, NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = (NotificationManager) OfflineAlarmService.this.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            Notification notification = new NotificationCompat.Builder(this,"alarm").setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(com.dratelor.xiaowei.R.drawable.icon_notification)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .build();
            // Uses foreground id 1, so each alarm replaces the previous one. This call is also
            // what satisfies startForegroundService when onStartCommand sees the "foreground"
            // extra.
            startForeground(1, notification);
        } else {
            NotificationManager notificationManager = (NotificationManager) OfflineAlarmService.this.getSystemService(NOTIFICATION_SERVICE);
            android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    OfflineAlarmService.this);
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setSmallIcon(com.dratelor.xiaowei.R.drawable.icon_notification);

            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setContentIntent(pendingIntent);

            // The fixed id R.string.app_name makes each new alarm replace the previous one below
            // 8.0.
            notificationManager.notify(R.string.app_name, builder.build());
        }
    }

    /**
     * Builds the text as "<time>  " + alarm_title1 filled with the device id and the alarm kind.
     * 100-199 and 300-399 are decoded by tens digit, 200-299 by a "gw_alarm_type_<type>" resource
     * lookup, 0-99 by exact code, and anything else (negative or at least 400) by a
     * "gw_sensor_type_<type>" lookup.
     */
    private String appendAlarmTitle(String dtime, String did, int type, String sValue, String days) {
        String alarmContentStr = "";

        if (type >= 100 && type < 200) {
            // E.g. type 145 gives 145 % 100 / 10 = 4, the PIR string; a tens digit with no case
            // leaves the content empty.
            int alarmKind2 = type % 100 / 10;
            int alarmKind3 = type % 10;
            MyLog.e("LOOOG_ALARM", TAG + "alarmKind2=" + alarmKind2 + ";alarmKind3=" + alarmKind3);
            switch (alarmKind2) {
                case 0:// 移动报警
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_move);
                    break;
                case 1:// 门铃报警
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_bell);
                    break;
                case 2:// 第三方报警
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_third);
                    break;
                case 3:// 外部报警
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_external);
                    break;
                case 4:// 热释电报警
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_pir);
                    break;
                case 5:// 低电量报警
                    // The "other" field of the push fills the placeholder in the low-power string.
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_low_power, sValue);
                    break;
                case 6:// 一分钟录像
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_one_minute_record);
                    break;
                case 7:// 录像时间不足
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_cloud_time_end);
                    break;
                case 8:// 进入区域报警
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_area_in);
                    break;
                case 9:// 相机被遮挡
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_device_coverd);
                    break;
            }
            switch (alarmKind3) {
                case 1:
                    break;
            }

        } else if (type >= 200 && type < 300) {
            // Locale.CHINA keeps %d in ASCII digits, so the built resource name matches; an
            // unknown name falls back to alarm_type_unknown.
            alarmContentStr = ResourcesUnusualUtil.getString(String.format(Locale.CHINA, "gw_alarm_type_%d", type), getString(com.dratelor.xiaowei.R.string.alarm_type_unknown));
        } else if (type >= 300 && type <= 399) {
            // Same tens-digit decoding as 1xx, but digits 3 and 6 have their own meanings here and
            // 8 and 9 are not handled.
            int alarmKind2 = type % 100 / 10;
            int alarmKind3 = type % 10;
            MyLog.e("LOOOG_ALARM", TAG + "alarmKind2=" + alarmKind2 + ";alarmKind3=" + alarmKind3);
            switch (alarmKind2) {
                case 0:// 移动报警
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_move);
                    break;
                case 1:// 门铃报警
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_bell);
                    break;
                case 2:// 第三方报警
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_third);
                    break;
                case 3:// 强拆
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_force_breakdown);
                    break;
                case 4:// 热释电报警
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_pir);
                    break;
                case 5:// 低电量报警
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_low_power, sValue);
                    break;
                case 6:
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_not_leave);
                    break;
                case 7:// 录像时间不足
                    alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_cloud_time_end);
                    break;
            }

            switch (alarmKind3) {
                case 1:
                    break;
            }

        } else if (type >= 0 && type < 100) {
            // Codes below 100 are matched one by one; any code not listed maps to
            // alarm_type_unknown.
            if (type == 7) {
                alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_move) + mResources.getString(com.dratelor.xiaowei.R.string.alarm_suffix);
            } else if (type == 11) {
                alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_third);
            } else if (type == 12) {
                alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_area_in);
            } else if (type == 4) {
                alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_external);
            } else if (type == 14) {
                alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_bell);
            } else if (type == 15) {
                alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_pir);
            } else if (type == 16) {
                alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_low_power, sValue);
            } else if (type == 17) {
                alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_one_minute_record);
            } else if (type == 22) {
                alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_device_coverd);
            } else if (type == 20) {
                alarmContentStr = mResources.getString(com.dratelor.xiaowei.R.string.alarm_type_visible_intertalk);
            } else {
                alarmContentStr = getString(com.dratelor.xiaowei.R.string.alarm_type_unknown);
            }
        } else {
            alarmContentStr = ResourcesUnusualUtil.getString(String.format(Locale.CHINA, "gw_sensor_type_%d", type), getString(com.dratelor.xiaowei.R.string.alarm_type_unknown));
        }

        String titleStr;
        if (type == 17) {
            // E.g. atss "12:00" and did "G1" give "12:00  " followed by alarm_title1 formatted
            // with "G1" and the kind text.
            titleStr = dtime + "  " + String.format(mResources.getString(com.dratelor.xiaowei.R.string.alarm_title1), did, alarmContentStr);
        } else {
            titleStr = dtime + "  " + String.format(mResources.getString(com.dratelor.xiaowei.R.string.alarm_title1), did, alarmContentStr);
        }
        return titleStr;
    }


}
