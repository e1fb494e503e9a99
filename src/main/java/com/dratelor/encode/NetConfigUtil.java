/*
 * Sends Wi-Fi settings to a device by one of several routes: sound waves through Jni.genVoice or
 * Jni.genSound, Elian smart connection through ElianNative, or AP-mode messages through Jni or
 * SettingsUtil. The Elian route keeps one static ElianNative, so initElian has to run before
 * sendElian, and every Elian call is skipped when the primary ABI is x86. The AP-mode methods keep
 * no state and build their payload anew on each call.
 */
package com.dratelor.encode;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.Jni;
import com.mediatek.elian.ElianNative;

public class NetConfigUtil {
    private static final String TAG = "NetConfigUtil";

    /**
     * Assigned only inside initElian and read by sendElian and stopElian; it stays null on x86 or
     * until initElian runs.
     */
    private static ElianNative elian = null;

    // 老版本发声
    public static void oldSendSoundWave(String params, int times) {
        Jni.genVoice(params, times);
        Log.v(TAG, "function=genVoice:params=" + params + ";times=" + times);
    }

    // 新发声库
    public static void newSendSoundWave(String params, int times) {
        Jni.genSound(params, times);
        Log.v(TAG, "function=genSound:params=" + params + ";times=" + times);
    }

    // 停止发音
    public static void stopNewWave() {
        Log.v(TAG, "function=stopSound-E");
        Jni.stopSound();
        Log.v(TAG, "function=stopSound-X");
    }

    // 初始化Elian库（x86不支持）
    public static boolean initElian() {
        boolean result = false;

        // Build.CPU_ABI reports only the primary ABI, and only the exact value x86 (any case)
        // disables Elian.
        if (!"x86".equalsIgnoreCase(Build.CPU_ABI)) {
            result = ElianNative.LoadLib();
            Log.e(TAG, "function=initElian:result=" + result);
            // The instance is created even when LoadLib returns false, so a non-null elian does
            // not by itself show that the library loaded; the returned flag does.
            elian = new ElianNative();
        }

        return result;
    }

    // 通过Elian发送Wifi信息
    public static void sendElian(String wifiName, String wifiPass, byte authMode) {
        if (!"x86".equalsIgnoreCase(Build.CPU_ABI)) {
            Log.v(TAG, "function=sendElian:wifiName=" + wifiName + ";authMode=" + authMode);

            elian.InitSmartConnection(null, 1, 1);
            elian.StartSmartConnection(wifiName, wifiPass, "android smart custom", authMode);
        }
    }

    // 停止Elian
    public static void stopElian() {
        // The else branch logs "already stopped" both on x86 and when initElian never ran, and
        // makes no native call in either case.
        if (!"x86".equalsIgnoreCase(Build.CPU_ABI) && null != elian) {
            Log.v(TAG, "function=stopElian:res=" + elian.StopSmartConnection());
        } else {
            Log.v(TAG, "function=stopElian:is already stopped.");
        }
    }

    // AP模式设置Wifi
    public static boolean cloudApSetWifi(int handle, String wifiName,
                                         String wifiPass) {
        // For wifiName "home" and wifiPass "abc" this yields "wifi_ssid=home;wifi_pwd=abc;", with
        // the values inserted as given.
        String sendStr = String.format("wifi_ssid=%s;wifi_pwd=%s;", wifiName,
                wifiPass);
        boolean res = Jni.sendString(handle, (byte) 0x51, true, 2, 11, sendStr);
        Log.v(TAG, "function=1.0apSetWifi:inde" + handle + ";wifiName="
                + wifiName + ";res=" + res);
        return res;
    }

    // oct设备AP模式设置Wifi
    public static boolean octApSetWifi(int handle, String wifiName,
                                       String wifiPass, String user, String pwd) {
        try {
            JSONObject param = new JSONObject();
            param.put("name", wifiName);
            param.put("passwd", wifiPass);

            JSONObject data = new JSONObject();
            data.put("method", "ifconfig_wifi_apconfig");
            data.put("param", param);

            // The user block is added only when both user and pwd are non-empty; its digest is
            // computed by SettingsUtil.getDigest from the user, the method name and pwd. Otherwise
            // the request goes out without credentials.
            if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd)) {
                String digest = SettingsUtil.getDigest(user,
                        "ifconfig_wifi_apconfig", pwd);
                JSONObject userParams = new JSONObject();
                userParams.put("name", user);
                userParams.put("digest", digest);
                data.put("user", userParams);
            }

            String dataJson = data.toString();
            Log.v(TAG, "function=octApSetWifi: method=ifconfig_wifi_apconfig");

            SettingsUtil.octRemoteConfig(handle, dataJson);
            // True means only that no exception arose up to the return of octRemoteConfig; any
            // exception is printed and becomes false.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // sov设备AP模式设置Wifi
    public static void sovApSetWifi(String devNum, String user, String pwd,
                                    String wifiName, String wifiPass) {
        String sendStr = String.format("wifi_ssid=%s;wifi_pwd=%s;", wifiName,
                wifiPass);
        // getBytes uses the platform default charset, and the byte count, not the character count,
        // is passed on as the length.
        byte[] sendBytes = sendStr.getBytes();
        Jni.sovConfigWifiByAP(devNum, user, pwd, 20, 0, (byte) 0x3, sendBytes, sendBytes.length);
        Log.v(TAG, "function=Stream.sovConfigWifiByAP:devNum=" + devNum
                + ";user=" + user + ";wifiName=" + wifiName);
    }
}
