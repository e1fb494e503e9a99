/*
 * Starts and stops the native playback SDK. initPlaySDK runs native init with fixed proxy settings
 * and, only if that succeeds, starts the link helper and native logging. LAN search, statistics
 * and OCT search are started either way, and only the init result is returned.
 */
package com.dratelor.encode;

import android.app.Application;
import android.util.Log;

import com.dratelor.Jni;

public class InitUtil {
    private final static String TAG = "InitUtil";

    /**
     * 初始化sdk，主要做init相关的功能
     * 1.初始化，确定路径
     * 2.设置http代理
     * 3.开启log
     * 4.开启搜索
     * 5.开启小助手
     */
    public static boolean initPlaySDK(Application application, String workDirs, String lSearchLocalIp, String countryId) {
        int httpProxyPort = 9200;
        String httpProxyIp = "";
        int httpProxyNetType = 0;

        // workDirs and lSearchLocalIp go straight to native, and lSearchLocalIp is reused below
        // for the LAN search server.
        boolean isSetSuccess = Jni.init(application, httpProxyPort, workDirs, lSearchLocalIp, httpProxyNetType, httpProxyIp);
        Log.e(TAG, "function1=init:logPath=" + workDirs + ";localIp=" + lSearchLocalIp + ";countryId="
                + countryId + ";res=" + isSetSuccess);
        Log.e(TAG, "function2=getVersion:version=" + Jni.getVersion());
        if (isSetSuccess) {
            //小助手
            int enableHelper = Jni.startLinkHelper(3, 10);
            Log.e(TAG, "function3=startLinkHelper:enableHelper=" + enableHelper);
            //开启日志
            Jni.enableLog(true);
        }
        //开启局域网搜索接口
        int lanSearchRes = Jni.startLanSearchServer(9400, 6666, lSearchLocalIp, 1);
        Log.e(TAG, "function4=startLanSearchServer:lanSearchRes=" + lanSearchRes);

        Jni.enableStatistics(true);
        //开启OCT工具搜索接口
        int octRes = Jni.octStartSearchDevice(8888, 29999, null);
        Log.e(TAG, "function5=octStartSearchDevice:octRes=" + octRes);
        return isSetSuccess;
    }

    /**
     * 关闭sdk
     */
    public static void deInitPlaySDK() {
        Log.e(TAG, "function=deInit-E");

        Jni.deInit();

        Log.e(TAG, "function=deInit-X");
    }

    /**
     * 关闭搜索接口
     */
    public static void stopLanSearchServer() {
        Log.v(TAG, "function=stopLanSearchServer-E");

        Jni.stopLanSearchServer();

        Log.v(TAG, "function=stopLanSearchServer-X");
    }
}
