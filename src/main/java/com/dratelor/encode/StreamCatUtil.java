/*
 * Sends settings and queries to a device over a native channel. Each public method turns its
 * arguments into one small text payload of the form key=value; and passes it to Jni.sovSendData,
 * together with a source group and a packet type from JVStreamConst. Time settings are handed to
 * SettingsUtil instead. No state is kept between calls, so the methods can be called in any order.
 * Each returns the boolean from the send call and logs it with the handle and payload. Boolean
 * switches travel as 1 or 0, and query methods send no payload at all.
 */
package com.dratelor.encode;

import android.util.Log;

import com.dratelor.Jni;
import com.dratelor.encode.encodeconst.JVStreamConst;

import java.util.Locale;

public class StreamCatUtil {

    private static final String TAG = "StreamCatUtil";

    /**
     * Forwards to SettingsUtil.setNTP with a fixed 1 as the second argument and null for the last
     * four, so only the handle and the on/off flag vary between callers.
     */
    public static boolean setNTP(int handle, boolean isOpen) {
        return SettingsUtil.setNTP(handle, 1, isOpen, null, null, null, null);
    }

    /**
     * Builds the text and leaves the sending to SettingsUtil.streamSetTimeZone; for example
     * timeZone 8 gives the string nTimeZone=8.
     */
    public static boolean setTimeZone(int handle, int timeZone) {
        return SettingsUtil.streamSetTimeZone(handle, String.format("nTimeZone=%d", timeZone));
    }

    /**
     * Same pattern as setTimeZone with the key nTimeFormat; format 1 gives nTimeFormat=1.
     */
    public static boolean setTimeFormat(int handle, int format) {
        return SettingsUtil.streamSetTimeFormat(handle, String.format("nTimeFormat=%d", format));
    }

    /**
     * The time string is passed through unchanged, so its layout is whatever
     * SettingsUtil.streamSetTime and the device expect.
     */
    public static boolean setTime(int handle, String timestr) {
        return SettingsUtil.streamSetTime(handle, timestr);
    }

    /**
     * Locale.CHINA fixes how %d is rendered, so the number in the payload does not depend on the
     * phone's default locale; resolution 2 gives nStorageResolution=2;.
     */
    public static boolean setStorageResolution(int handle, int resolution) {
        String data = String.format(Locale.CHINA, "nStorageResolution=%d;", resolution);
        // Arguments are handle, source group, a fixed 0, packet type, payload bytes and payload
        // length. The same shape repeats in every sender in this class, and the boolean from the
        // native call is returned as is.
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_STORAGE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_RESOLUTION_STREAM, data.getBytes(), data.length());
        // The handle is logged under the label window, and the line is written at error level
        // whether the send succeeded or not.
        Log.e(TAG, "function=setStorageResolution: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * minutes 30 yields nRecordTime=30;, which is 15 characters, and that count is the length
     * passed beside the bytes.
     */
    public static boolean setRecordTime(int handle, int minutes) {
        String data = String.format(Locale.CHINA, "nRecordTime=%d;", minutes);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_STORAGE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_RECORDTIME_STREAM, data.getBytes(), data.length());
        Log.e(TAG, "function=setRecordTime: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * true maps to 1 and false to 0, the encoding every on/off switch here uses; true gives
     * bAutoSwitch=1;.
     */
    public static boolean setStorageAutoCover(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bAutoSwitch=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_STORAGE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_AUTOSWITCH_STREAM, data.getBytes(), data.length());
        Log.e(TAG, "function=setStorageAutoCover: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * Display settings from here to setWDR share SRC_DISPLAY and differ only in key and packet
     * type.
     */
    public static boolean setBellLight(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bBellLight=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_DISPLAY, 0, JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_BELLLIGHT, data.getBytes(), data.length());
        Log.e(TAG, "function=setBellLight: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * The seconds value is sent as given, with no range check, under the key nLCDShowTime.
     */
    public static boolean setSuspendTime(int handle, int seconds) {
        String data = String.format(Locale.CHINA, "nLCDShowTime=%d;", seconds);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_DISPLAY, 0, JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_SUSPENDTIME, data.getBytes(), data.length());
        Log.e(TAG, "function=setSuspendTime: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    public static boolean setRingLCD(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "nRingAndLCD=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_DISPLAY, 0, JVStreamConst.NPACKETTYPE_SRC_EX_DISPLAY_RINGANDLCD, data.getBytes(), data.length());
        Log.e(TAG, "function=setRingLCD: res=" + result + ";window=" + handle + ";data=" + data);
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
     * Intelligence settings from here to setCoverAlarm share SRC_INTELLIGENCE. The type int is
     * written with %d as is, so any value reaches the device.
     */
    public static boolean setAlarmType(int handle, int type) {
        String data = String.format(Locale.CHINA, "bAlarmType=%d;", type);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARMTYPE, data.getBytes(), data.length());
        Log.e(TAG, "function=setAlarmType: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    public static boolean setPirEnable(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bPirEnable=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_PIR, data.getBytes(), data.length());
        Log.e(TAG, "function=setPirEnable: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    public static boolean setGSensorEnable(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bGsensorEnable=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_GSENSOR, data.getBytes(), data.length());
        Log.e(TAG, "function=setGSensorEnable: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    public static boolean setMotionDetect(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bMDetect=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_MDETECT_SWITCH, data.getBytes(), data.length());
        Log.e(TAG, "function=setMotionDetect: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    public static boolean setFriendAlarm(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bFriendAlarmEnable=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_FRIEND_ALARM, data.getBytes(), data.length());
        Log.e(TAG, "function=setFriendAlarm: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * The key here is PirTime; seconds 10 gives PirTime=10;.
     */
    public static boolean setPirTime(int handle, int seconds) {
        String data = String.format(Locale.CHINA, "PirTime=%d;", seconds);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_PIR_TIME, data.getBytes(), data.length());
        Log.e(TAG, "function=setPirTime: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    public static boolean setCoverAlarm(int handle, boolean isOpen) {
        String data = String.format(Locale.CHINA, "bCoverEn=%d;", isOpen ? 1 : 0);
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_COVER_ALARM, data.getBytes(), data.length());
        Log.e(TAG, "function=setCoverAlarm: res=" + result + ";window=" + handle + ";data=" + data);
        return result;
    }

    /**
     * A command with no payload: null bytes and length 0, so the packet type alone says what to
     * do. stopAlarmSound mirrors it with the stop packet type.
     */
    public static boolean startAlarmSound(int handle) {
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_REMOTE_CMD, 0, JVStreamConst.NPACKETTYPE_SRC_EX_CMD_MANUAL_ALARM_START, null, 0);
        Log.e(TAG, "function=startAlarmSound: res=" + result + ";window=" + handle);
        return result;
    }

    public static boolean stopAlarmSound(int handle) {
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_REMOTE_CMD, 0, JVStreamConst.NPACKETTYPE_SRC_EX_CMD_MANUAL_ALARM_STOP, null, 0);
        Log.e(TAG, "function=stopAlarmSound: res=" + result + ";window=" + handle);
        return result;
    }

    /**
     * Returns only whether the request was sent; the IP itself is not returned by this method, and
     * the same holds for getSDCardInfo and getCatInfo.
     */
    public static boolean getIP(int handle) {
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_REMOTE_CMD, 0, JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_IP, null, 0);
        Log.e(TAG, "function=getIP: res=" + result + ";window=" + handle);
        return result;
    }

    public static boolean getSDCardInfo(int handle) {
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_REMOTE_CMD, 0, JVStreamConst.NPACKETTYPE_SRC_EX_CMD_GET_STORAGE, null, 0);
        Log.e(TAG, "function=getSDCardInfo: res=" + result + ";window=" + handle);
        return result;
    }

    /**
     * Unlike the other queries, this one goes to SRC_ABOUTEYE with the refresh packet type.
     */
    public static boolean getCatInfo(int handle) {
        boolean result = Jni.sovSendData(handle, JVStreamConst.SRC_ABOUTEYE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_ABOUT_REFRESH, null, 0);
        Log.e(TAG, "function=getCatInfo: res=" + result + ";window=" + handle);
        return result;
    }

}
