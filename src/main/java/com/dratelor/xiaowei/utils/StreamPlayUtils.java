/*
 * Static wrappers over native Jni calls for stream-server forwarding: connecting a play window to
 * a device, sending data packets, setting the user name, registering and removing device numbers,
 * and requesting a file download. getGroup splits a device number into its letters and getYST into
 * its digits, and streamCatConnect passes both parts to Jni.connect. Native results are logged
 * and, except in startStreamDownload, returned unchanged.
 */
package com.dratelor.xiaowei.utils;

import android.util.Log;
import android.view.Surface;

import com.dratelor.Jni;
import com.dratelor.encode.encodeconst.JVStreamConst;

import java.util.Arrays;

/**
 * 接收流媒体转发
 */

public class StreamPlayUtils {

    /**
     * devNum is split here, so "A361" connects with group "A" and number 361. surface and is264 go
     * to Jni.connect unchanged, and its return code is the result.
     */
    public static int streamCatConnect(int windowId, Surface surface, String devNum, String userName, String devName, String streamKey,boolean is264) {
        //先写死
        String devType = "";

        int ret = Jni.connect(windowId, 1, 1, devType, 0,
                devName, streamKey, getYST(devNum), getGroup(devNum), 1,
                5, surface, is264, userName, 1, 2,false,"",0);

        Log.e("LOOOG_STREAM_CAT", "connected By Sov:devNum=" + devNum
                + ";user=" + devName + ";pwd=***" + ";group=" + getGroup(devNum)
                + ";num=" + getYST(devNum) + ";\nresult=" + ret);
        Log.e("20171201", "streamCatConnect: 流媒体连接");

        return ret;

    }

    /**
     * 取设备号中的字母部分作为group
     *
     * @param ystNumber
     * @return
     */
    public static String getGroup(String ystNumber) {
        StringBuffer sb = new StringBuffer();
        // An empty string yields an empty group. A null one passes this check and then throws
        // NullPointerException at length().
        if (!"".equalsIgnoreCase(ystNumber)) {
            for (int index = 0; index < ystNumber.length(); index++) {
                char s = ystNumber.charAt(index);
                // Letters are kept in order wherever they occur, so "AB12C" gives "ABC".
                if (Character.isLetter(s)) {
                    sb.append(s);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 取设备号中的数字部分作为num，没有数字时返回0
     *
     * @param ystNumber
     * @return
     */
    public static int getYST(String ystNumber) {
        StringBuffer sb = new StringBuffer();

        int result = 0;

        if (!"".equalsIgnoreCase(ystNumber)) {
            for (int index = 0; index < ystNumber.length(); index++) {
                char s = ystNumber.charAt(index);
                // Digits from anywhere are joined, so "A1B2" gives 12. A digit run above
                // Integer.MAX_VALUE, such as ten nines, makes parseInt throw
                // NumberFormatException.
                if (Character.isDigit(s)) {
                    sb.append(s);
                }
            }
        }

        // With no digits at all, as in "ABC", result stays 0.
        if (!"".equalsIgnoreCase(sb.toString())) {
            result = Integer.parseInt(sb.toString());
        }

        return result;
    }

    public static boolean streamCatSendData(int playID, int fType, int fSubType, byte SID, byte[] buffer, int length) {
        boolean ret = Jni.sovSendData(playID, fType, fSubType,
                SID, buffer, length);
        MyLog.e("LOOOG_STREAM_CAT", "streamCatSendData=" + ret + ";window=" + playID);
        return ret;
    }

    public static void strMedSetUserName(String name) {
        Jni.sovSetUserName(name);
        MyLog.e("LOOOG_STREAM_CAT", "strMedSetUserName=" + name + "；only once");
    }

    /**
     * IPC设备根据设备号请求流媒体地址
     *
     * @param deviceNumbers
     */
    public static void addStreamIPCNumberToGetAddress(String[] deviceNumbers) {
        MyLog.e("runnable", "(IPC设备)设置需要维护的设备号" + Arrays.toString(deviceNumbers));
        // The log runs before this check, and Arrays.toString prints "null" for a null array. The
        // native call is skipped for null or empty input.
        if (deviceNumbers == null || deviceNumbers.length == 0) {
            return;
        }
        Jni.sovAddYSTNOS(deviceNumbers);
    }

    /**
     * IPC设备删除设备
     *
     * @param deviceNumbers
     */
    public static void delStreamIPCNumberToGetAddress(String[] deviceNumbers) {
        MyLog.e("runnable", "(IPC设备)取消需要维护的设备");
        if (deviceNumbers == null || deviceNumbers.length == 0) {
            return;
        }
        Jni.sovDelYSTNOS(deviceNumbers);
    }

    /**
     * Downloads a file of a stream device (its device path) to the name set before with
     * Jni.setDownloadFileName; progress and result come through the download callbacks.
     */
    public static void startStreamDownload(int windowId, String devicePath) {
        // getBytes uses the platform default charset, which is UTF-8 on Android. The send result
        // is only logged, not returned.
        byte[] data = devicePath.getBytes();
        // Packet type 17 (download), command 1 (start), as the file playback's download.
        boolean ret = Jni.sovSendData(windowId, JVStreamConst.SRC_REMOTE_DOWNLOAD, 0, JVStreamConst.NPACKETTYPE_SRC_EX_RD_REQ_DOWNLOAD, data, data.length);
        MyLog.e("LOOOG_STREAM_CAT", "startStreamDownload=" + ret + ";path=" + devicePath);
    }
}
