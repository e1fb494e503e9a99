/*
 * Handles system broadcasts only while a stored preference flag allows it. A locale change clears
 * the tracked activities and ends the process. A connectivity change checks Wi-Fi: on loss it
 * clears the helper cache and device IPs, passes the local IP to the cloud side, and searches the
 * LAN when Wi-Fi is available. On connection it does the same, and also sets helpers on the
 * devices, but only when the SSID from getCurrentWifi differs from the one kept in the static
 * lastWifi.
 */
package com.dratelor.xiaowei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.text.TextUtils;

import com.dratelor.JVSharedPreferencesConsts;
import com.dratelor.Jni;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.encode.CloudHelperUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.NetWorkUtil;

import java.util.ArrayList;

public class JVBroadcastReceiver extends BroadcastReceiver {
    /**
     * Being static, the value outlives each receiver object for the life of the process; empty
     * means no network is remembered.
     */
    private static String lastWifi = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default is false, so nothing is handled until the flag has been stored as true.
        boolean handleBroadcast = MySharedPreference.getBoolean(JVSharedPreferencesConsts.HANDLE_BROADCAST, false);
        if (!handleBroadcast) {
            return;
        }
        final String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_LOCALE_CHANGED)) {
            //收到语言变化的广播
            MyLog.e("LOOOG_COMMON", "action=1-语言切换广播,杀进程;" + action);
            // Tracked activities are popped before the process is killed, and System.exit follows,
            // so nothing after this branch runs for a locale change.
            MyActivityManager.getActivityManager().popAllActivityExceptOne(null);
            Process.killProcess(Process.myPid());
            System.exit(0);

        } else if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            //收到网络变化的广播
            MyLog.e("LOOOG_COMMON", "action=2-网络变化广播;" + action);
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // 检索与网络接口类型关联的 NetworkInfo 对象。--TYPE_WIFI
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            MyLog.e("LOOOG_COMMON", "收到网络切换广播,当前网络状态：" + wifiInfo.isConnected() + ";lastWifi=" + lastWifi);
            // On disconnect the refresh runs without checking lastWifi. lastWifi is reset, so
            // rejoining the same network afterwards refreshes again.
            if (!wifiInfo.isConnected()) {
                //网络断开
                lastWifi = "";
                // The copy gives the following steps a snapshot of the device map's values.
                final ArrayList deviceInfoArrayList = new ArrayList<>(JVDeviceGroupManager.getInstance().getDeviceMap().values());
                // 网络变化 清除缓存
                Jni.clearHelperCache();
                DeviceListUtil.deleteAllIp(deviceInfoArrayList);
                // Runs after the device IPs are cleared, so the cloud side gets the current local
                // address.
                FunctionUtil.changeCloudIP(NetWorkUtil.getLocalHostIp());
                // A LAN search is sent only when Wi-Fi is available; otherwise the case is just
                // logged.
                if (NetWorkUtil.isWifiAvailable()) {
                    //发广播
                    FunctionUtil.searchAllLanDev();
                    MyLog.e("LOOOG_COMMON", "当前网络是wifi，发广播,ip=" + NetWorkUtil.getLocalHostIp());
                } else {
                    MyLog.e("LOOOG_COMMON", "当前网络是3G，不发广播");
                }
            } else {
                //网络连接
                String currentWifi = getCurrentWifi(context);
                MyLog.e("LOOOG_COMMON", "currentWifi：" + currentWifi);
                // An unreadable SSID returns without changing lastWifi, so the next readable one
                // is still compared with the previous network.
                if ("0x".equalsIgnoreCase(currentWifi) || "<unknown ssid>".equalsIgnoreCase(currentWifi)) {
                    //获取不到,不处理
                    return;
                }
                // 连接的Wi-Fi与上次不同时才发广播
                if (!lastWifi.equalsIgnoreCase(currentWifi)) {

                    // Reached only when the SSID differs case-insensitively from lastWifi. For
                    // example, after a disconnect lastWifi is empty and any named network
                    // refreshes, while a second broadcast for that same network changes nothing.
                    final ArrayList deviceInfoArrayList = new ArrayList<>(JVDeviceGroupManager.getInstance().getDeviceMap().values());
                    // 网络变化 清除缓存
                    Jni.clearHelperCache();


                    // Helpers are set only when the map has entries, and this step exists only on
                    // the connect path.
                    if (deviceInfoArrayList != null && deviceInfoArrayList.size() != 0) {
                        CloudHelperUtil.setHelperToDeviceList(deviceInfoArrayList);
                    }

                    // Recorded before the IP and LAN steps, so a repeated broadcast for this SSID
                    // is skipped even if a later step throws.
                    lastWifi = currentWifi;
                    DeviceListUtil.deleteAllIp(deviceInfoArrayList);
                    FunctionUtil.changeCloudIP(NetWorkUtil.getLocalHostIp());
                    if (NetWorkUtil.isWifiAvailable()) {
                        //发广播
                        FunctionUtil.searchAllLanDev();
                        MyLog.e("LOOOG_COMMON", "当前网络是wifi，发广播,ip=" + NetWorkUtil.getLocalHostIp());
                    } else {
                        MyLog.e("LOOOG_COMMON", "当前网络是3G，不发广播");
                    }
                    MyLog.e("LOOOG_COMMON", "收到网络变化了，1：清缓存 2：给设备设置小助手  3：清空ip 4：调用广播，" +
                            " currentWifi：" + currentWifi
                            + ";lastWifi=" + lastWifi);

                }
            }
        }
    }


    /**
     * 获取当前Wi-Fi的SSID
     *
     * @param context
     * @return currentWifi
     */
    public String getCurrentWifi(Context context) {
        // Stays empty if no info is returned or an exception is caught. The caller then refreshes
        // only if lastWifi is non-empty, and stores the empty value.
        String currentWifi = "";
        try {

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // Android returns a readable SSID wrapped in quotes, so the stored and compared
                // values include them.
                currentWifi = wifiInfo.getSSID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentWifi;
    }
}
