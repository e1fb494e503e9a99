/*
 * Wraps native SDK calls for one device family. Two calls start and stop a self-built server, one
 * sends a raw packet through it, and the rest build a settings or command request and send it to
 * the connected channel given by index. Every request method calls Jni.sendString with the same
 * first byte and flag, then a group code and an item code, and a payload that is null, an empty
 * string, or a single key=value; pair. Each returns whatever boolean the native call gives.
 */
package com.dratelor.encode;

import android.util.Log;

import com.dratelor.Jni;
import com.dratelor.xiaowei.utils.MyLog;

public class CloudCatUtil {
    private final static String TAG = "CloudCatUtil";

    /**
     * 云猫开始自建服务器
     */
    public static int startBCSelfServer() {
        Log.e(TAG, "function=startBCSelfServer-E");

        // Both integer arguments are fixed constants, and the native result is returned unchanged
        // for the caller to check.
        int res = Jni.startBCSelfServer(9700,9108);
        Log.e(TAG, "function=startBCSelfServer-X-res=" + res);
        return res;
    }

    /**
     * 云猫停止自建服务器
     */
    public static void stopBCSelfServer() {

        Log.e(TAG, "function=stopBCSelfServer-E");

        Jni.stopBCSelfServer();

        Log.e(TAG, "function=stopBCSelfServer-X");
    }

    /**
     * 云猫自建服务器收发包
     */
    public static void sendSelfDataOnceFromBC(byte[] data, int dataLen, String ip, int port) {
        Log.e(TAG, "function=sendSelfDataOnceFromBC-E");

        // Forwards the buffer, its length and the destination ip and port to native without
        // checks; nothing is returned to the caller.
        Jni.sendSelfDataOnceFromBC(data, dataLen, ip, port);

        Log.e(TAG, "function=sendSelfDataOnceFromBC-X");
    }

    /**
     * 获取显示标定信息
     */
    public static boolean getCatDisplayInfo(int index) {
        // A read request: item 0x01 under group 0x30 carries a null payload, while the setters in
        // the same group use items 0x02, 0x03 and 0x05.
        return Jni.sendString(index, (byte) 0x51, true, 0x30, 0x01, null);
    }

    /**
     * 门铃设置
     */
    public static boolean changeDoorBell(int index, int state) {
        // Formats a single integer field with its trailing semicolon; for example, state 1 gives
        // the payload bBellLight=1;.
        String setString = String.format("bBellLight=%d;", state);
        return Jni.sendString(index, (byte) 0x51, true, 0x30, 0x02, setString);
    }

    /**
     * 休眠时间设置
     */
    public static boolean changeSuspendTime(int index, int pos) {
        String setString = String.format("nSuspendTime=%d;", pos);
        return Jni.sendString(index, (byte) 0x51, true, 0x30, 0x03, setString);
    }

    /**
     * 来访提示、提示时长设置
     */
    public static boolean changeRingAndLCD(int index, int pos) {
        String setString = String.format("nRingAndLCD=%d;", pos);
        MyLog.e("RingAndLCD","setStr="+setString);
        return Jni.sendString(index, (byte) 0x51, true, 0x30, 0x05,
                setString);
    }

    /**
     * 获取智能设置信息
     */
    public static boolean getCatIntelligenceInfo(int index) {
        // Group 0x31 follows the same pattern: item 0x01 reads with a null payload, and items 0x02
        // to 0x06 each set one field.
        return Jni.sendString(index, (byte) 0x51, true, 0x31, 0x01, null);
    }


    /**
     * 报警文件类型设置
     */
    public static boolean changeAlarmFileKind(int index, int pos) {
        String setString = String.format("bAlarmType=%d;", pos);
        return Jni.sendString(index, (byte) 0x51, true, 0x31, 0x02,
                setString);
    }

    /**
     * 人体检测设置
     */
    public static boolean changePirState(int index, int pos) {
        String setString = String.format("bPirEnable=%d;", pos);
        return Jni.sendString(index, (byte) 0x51, true, 0x31, 0x03,
                setString);
    }

    /**
     * 震动检测开关
     */
    public static boolean changeSensorState(int index, int pos) {
        String setString = String.format("bGsensorEnable=%d;", pos);
        return Jni.sendString(index, (byte) 0x51, true, 0x31, 0x04,
                setString);
    }

    /**
     * 移动侦测设置
     */
    public static boolean changeDetectionState(int index, int pos) {
        String setString = String.format("bMDetect=%d;", pos);
        return Jni.sendString(index, (byte) 0x51, true, 0x31, 0x05,
                setString);
    }

    /**
     * 场景设置
     */
    public static boolean changeSceneModeState(int index, int pos) {
        String setString = String.format("nSceneMode=%d;", pos);
        return Jni.sendString(index, (byte) 0x51, true, 0x31, 0x06,
                setString);
    }

    /**
     * 重启设备
     */
    public static boolean restartCatDev(int index) {
        // The group 0x32 commands carry no payload; restart, restore, shutdown and device info
        // differ only in the item code.
        return Jni.sendString(index, (byte) 0x51, true, 0x32, 0x02, null);
    }

    /**
     * 恢复配置
     */
    public static boolean restoreCatDev(int index) {
        return Jni.sendString(index, (byte) 0x51, true, 0x32, 0x03, null);
    }

    /**
     * 关机
     */
    public static boolean shutdownCatDev(int index) {
        return Jni.sendString(index, (byte) 0x51, true, 0x32, 0x04, null);
    }

    /**
     * 获取设备信息
     */
    public static boolean getCatDevInfo(int index) {
        return Jni.sendString(index, (byte) 0x51, true, 0x32, 0x01, null);
    }
    
    /**
     * 设置云储存分辨率
     */
    public static boolean setCatStorageResolution(int index, int pos) {
        String setString = String.format("nStorageResolution=%d;", pos);
        // These two setters use group 0x03 with items 0x10 and 0x11; for example, pos 2 in
        // setCatRecordTime sends nRecordTime=2;.
        return Jni.sendString(index, (byte) 0x51, true, 0x03, 0x10,
                setString);
    }
    
    /**
     * 设置云储存录制时长
     */
    public static boolean setCatRecordTime(int index, int pos) {
        String setString = String.format("nRecordTime=%d;", pos);
        return Jni.sendString(index, (byte) 0x51, true, 0x03, 0x11,
                setString);
    }
    
    /**
     * 开启主动报警
     */
    public static boolean startCatActiveAlarm(int index) {
        String setString = "";
        // Unlike the null-payload commands, both alarm calls pass an empty string under group
        // 0x14, with item 0x10 to start and 0x11 to stop.
        return Jni.sendString(index, (byte)0x51, true, 0x14, 0x10, setString);
    }
    
    /**
     * 停止主动报警
     */
    public static boolean stopCatActiveAlarm(int index) {
        String setString = "";
        return Jni.sendString(index, (byte)0x51, true, 0x14, 0x11, setString);
    }
}
