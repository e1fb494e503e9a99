/*
 * Sends doorbell settings and queries over the same native channel. Each method formats its
 * argument into a key=value; text, pairs it with a JVStreamConst source group and packet type, and
 * calls Jni.sovSendData with a fixed 0 in the third slot. It then returns and logs the native
 * result. Time, time zone, time format and NTP go through SettingsUtil instead. No fields beyond
 * the log tag are kept, so calls are independent and can come in any order. Several keys match the
 * ones StreamCatUtil sends, but friend alarm and PIR time use packet types with a DOORBELL suffix.
 */
package com.dratelor.encode;

import android.util.Log;

import com.dratelor.Jni;
import com.dratelor.encode.encodeconst.JVStreamConst;

import java.util.Locale;

public class StreamDoorbellUtil {

    private static final String TAG = "StreamDoorbellUtil";

    /**
     * Passes a fixed 1 and four nulls to SettingsUtil.setNTP; only the handle and the switch come
     * from the caller.
     */
    public static boolean setNTP(int handle, boolean isOpen) {
        return SettingsUtil.setNTP(handle, 1, isOpen, null, null, null, null);
    }

    /**
     * timeZone 8 becomes the string nTimeZone=8, which SettingsUtil.streamSetTimeZone sends.
     */
    public static boolean setTimeZone(int handle, int timeZone) {
        return SettingsUtil.streamSetTimeZone(handle, String.format("nTimeZone=%d", timeZone));
    }

    /**
     * format 1 becomes nTimeFormat=1 for SettingsUtil.streamSetTimeFormat.
     */
    public static boolean setTimeFormat(int handle, int format) {
        return SettingsUtil.streamSetTimeFormat(handle, String.format("nTimeFormat=%d", format));
    }

    /**
     * timestr goes through untouched; its layout is set by SettingsUtil.streamSetTime and the
     * device.
     */
    public static boolean setTime(int handle, String timestr) {
        return SettingsUtil.streamSetTime(handle, timestr);
    }

    /**
     * The only sender here under SRC_FIRMUP; true gives bAutoUpdate=1; and false gives
     * bAutoUpdate=0;.
     */
    public static boolean setAutoUpdate(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bAutoUpdate=%d;", isOpen ? 1 : 0);
        // Argument order is handle, source group, fixed 0, packet type, payload bytes and payload
        // length, the same in every sender in this class.
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_FIRMUP, 0, JVStreamConst.NPACKETTYPE_SRC_EX_AUTO_UPDATE, data.getBytes(), data.length());
        // Logged at error level with the handle labelled window, whether or not the send
        // succeeded.
        Log.e(TAG, "function=setAutoUpdate: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    public static boolean setLanguage(int handle, int language) {
        String data = String.format(Locale.CHINA, "nLanguage=%d;", language);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_DISPLAY, 0, JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_LANGUAGE, data.getBytes(), data.length());
        Log.e(TAG, "function=setLanguage: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    public static boolean setWDR(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bEnableWdr=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_DISPLAY, 0, JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_WDR, data.getBytes(), data.length());
        Log.e(TAG, "function=setWDR: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * ringIndex is written as given with %d; ringIndex 3 gives nBellRing=3;.
     */
    public static boolean setBellRing(int handle, int ringIndex) {
        String data = String.format(Locale.CHINA, "nBellRing=%d;", ringIndex);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_DISPLAY, 0, JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_BELL_RING, data.getBytes(), data.length());
        Log.e(TAG, "function=setBellRing: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * volume is not clamped here; 50 gives nBellVolume=50;.
     */
    public static boolean setBellVolume(int handle, int volume) {
        String data = String.format(Locale.CHINA, "nBellVolume=%d;", volume);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_DISPLAY, 0, JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_BELL_VOLUME, data.getBytes(), data.length());
        Log.e(TAG, "function=setBellVolume: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * mode is an int chosen by the caller and written as is under nDayNightMode.
     */
    public static boolean setDayNightMode(int handle, int mode) {
        String data = String.format(Locale.CHINA, "nDayNightMode=%d;", mode);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_DISPLAY, 0, JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_DAYNIGHT_MODE, data.getBytes(), data.length());
        Log.e(TAG, "function=setDayNightMode: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    public static boolean setPirEnable(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bPirEnable=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_PIR, data.getBytes(), data.length());
        Log.e(TAG, "function=setPirEnable: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * Same key as the StreamCatUtil version, but sent with the DOORBELL friend-alarm packet type.
     */
    public static boolean setFriendAlarm(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bFriendAlarmEnable=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_FRIEND_ALARM_DOORBELL, data.getBytes(), data.length());
        Log.e(TAG, "function=setFriendAlarm: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * Same PirTime key as the StreamCatUtil version, sent with the DOORBELL PIR-time packet type;
     * seconds 10 gives PirTime=10;.
     */
    public static boolean setPirTime(int handle, int seconds) {
        String data = String.format(Locale.CHINA, "PirTime=%d;", seconds);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_PIR_TIME_DOORBELL, data.getBytes(), data.length());
        Log.e(TAG, "function=setPirTime: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    public static boolean setKnockMessage(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bKnockDoorNotice=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_KNOCKDOOR, data.getBytes(), data.length());
        Log.e(TAG, "function=setKnockMessage: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * The switch is sent under the key bSMDEnable with the SMD packet type.
     */
    public static boolean setBodyRecognition(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bSMDEnable=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_SMD, data.getBytes(), data.length());
        Log.e(TAG, "function=setBodyRecognition: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * Takes a String and inserts it with %s, so the text lands in the payload exactly as given,
     * including any separator characters; "20" gives nPirInterval=20;.
     */
    public static boolean setPirInterval(int handle, String interval) {
        String data = String.format(Locale.CHINA, "nPirInterval=%s;", interval);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_PIR_INTERVAL, data.getBytes(), data.length());
        Log.e(TAG, "function=setPirInterval: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * As in setPirInterval, the duration string is pasted in verbatim: "15" gives nRecTime=15;.
     */
    public static boolean setRecordDuration(int handle, String duration) {
        String data = String.format(Locale.CHINA, "nRecTime=%s;", duration);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_RECTIME, data.getBytes(), data.length());
        Log.e(TAG, "function=setRecordDuration: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    public static boolean setDismantle(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bDismantleAlarmEnable=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_DISMANTLE, data.getBytes(), data.length());
        Log.e(TAG, "function=setDismantle: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    public static boolean setPowerSaving(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bPowerSaving=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_POWERSAVING, data.getBytes(), data.length());
        Log.e(TAG, "function=setPowerSaving: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * A query with null payload and length 0. The boolean tells only whether the request was sent,
     * not the IP.
     */
    public static boolean getIP(int handle) {
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_REMOTE_CMD, 0, JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_IP, null, 0);
        Log.e(TAG, "function=getIP: res=" + result + ";window=" + handle);
        return result;
    }

    /**
     * getBattery, getNetQuality, getGateway and getCloudResolution follow the same no-payload
     * pattern, each with its own SRC_REMOTE_CMD packet type.
     */
    public static boolean getBattery(int handle) {
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_REMOTE_CMD, 0, JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_BATTERY, null, 0);
        Log.e(TAG, "function=getBattery: res=" + result + ";window=" + handle);
        return result;
    }

    public static boolean getNetQuality(int handle) {
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_REMOTE_CMD, 0, JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_NET_QUALITY, null, 0);
        Log.e(TAG, "function=getNetQuality: res=" + result + ";window=" + handle);
        return result;
    }

    public static boolean getGateway(int handle) {
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_REMOTE_CMD, 0, JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_GATEWAY, null, 0);
        Log.e(TAG, "function=getGateway: res=" + result + ";window=" + handle);
        return result;
    }

    public static boolean getCloudResolution(int handle) {
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_REMOTE_CMD, 0, JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_CLOUD_REC_RESOLUTION, null, 0);
        Log.e(TAG, "function=getCloudResolution: res=" + result + ";window=" + handle);
        return result;
    }

    /**
     * The one SRC_REMOTE_CMD command here that carries a payload: the int text is sent as
     * nQuickReply=<n>;, so for example 2 gives nQuickReply=2;.
     */
    public static boolean setQuickReply(int handle, int text) {
        String data = String.format(Locale.CHINA, "nQuickReply=%d;", text);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_REMOTE_CMD, 0, JVStreamConst.NPACKETTYPE_SRC_EX_CMD_QUICK_REPLY, data.getBytes(), data.length());
        Log.e(TAG, "function=setQuickReply: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

}
