/*
 * Sends camera settings and queries over one of three transports, chosen per call by an integer
 * connectType. Type 0 calls Jni.sendString or Jni.sendSuperBytes on a window index. Type 1 sends
 * "key=value;" text packets through Jni.sovSendData on a window, or through Jni.sovDirectSendData
 * addressed by ystNo with credentials when ystNo is non-empty. Type 3 builds a JSON request whose
 * user block carries an MD5 digest of name+method+password, and octRemoteConfig hands it to the
 * native layer on a new thread. Type 3 setters change a bean the caller fetched earlier and send
 * all of it back, so its other fields must still hold the device's current values. Apart from the
 * TAG constant, nothing is shared between calls.
 */
package com.dratelor.encode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dratelor.Jni;
import com.dratelor.common.utils.MD5Util;
import com.dratelor.encode.encodebean.OctAlarmTask;
import com.dratelor.encode.encodebean.OctDayNightCut;
import com.dratelor.encode.encodebean.OctInvade;
import com.dratelor.encode.encodebean.OctMotionDetect;
import com.dratelor.encode.encodebean.OctMotionTrack;
import com.dratelor.encode.encodebean.OctOtherSetInfo;
import com.dratelor.encode.encodebean.RecordInfo;
import com.dratelor.encode.encodebean.SDCardInfo;
import com.dratelor.encode.encodebean.TimeInfo;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.xiaowei.IHandlerLikeNotify;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helper with no instance state; every public dispatcher returns false for a connectType it
 * has no case for, including 2, and sends nothing in that case.
 */
public class SettingsUtil {
    private final static String TAG = "SettingsUtil";

    /**
     * Only type 3 uses channel, and only the ystNo-direct and type 3 paths use the credentials. A
     * null or empty ystNo picks the window-based send on index. For example, connectType 1 with
     * ystNo "" calls streamGetDeviceInfo(index).
     */
    public static boolean getDeviceInfo(int index, int channel, int connectType, String connectUsername, String connectPassword, String ystNo) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudGetDeviceInfo(index);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    result = streamGetDeviceInfo(index);
                } else {
                    result = streamGetDeviceInfoDirect(ystNo, connectUsername, connectPassword);
                }
                break;
            case 3:
                result = octGetDeviceInfo(index, channel, connectUsername, connectPassword);
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudGetDeviceInfo(int index) {
        // Sends an empty string with the second flag false. The result is only what Jni.sendString
        // reports about sending; no reply is read here.
        boolean res = Jni.sendString(index, (byte) 0x51, false, 0, 2, "");
        Log.e(TAG, "function=cloudGetDeviceInfo: res=" + res + ", index=" + index);
        return res;
    }


    /**
     * The payload is just the method plus {"channelid": channel}, built by octSimpleRequest, so
     * true means the request was queued, not answered.
     */
    private static boolean octGetDeviceInfo(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("dev_get_hwinfo", index, channel, connectUsername, connectPassword);
    }

    private static boolean streamGetDeviceInfo(int index) {
        // A pure query: the payload is null and the length is 0, so only the source and packet
        // type reach the device.
        boolean res = Jni.sovSendData(index, JVStreamConst.SRC_PARAM_ALL, 0, JVStreamConst.NPACKETTYPE_SRC_EX_GETPARAM, null, 0);
        Log.e(TAG, "function=streamGetDeviceInfo: res=" + res + ";window=" + index);
        return res;
    }

    private static boolean streamGetDeviceInfoDirect(String ystNo, String connectUsername, String connectPassword) {
        // Same query as streamGetDeviceInfo, but the packet is addressed by ystNo and credentials
        // instead of an open window.
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_PARAM_ALL, 0, JVStreamConst.NPACKETTYPE_SRC_EX_GETPARAM, null, 0);
        Log.e(TAG, "function=streamGetDeviceInfoDirect: res=" + res + ";ystNo=" + ystNo + ";username=" + connectUsername);
        return res;
    }

    /**
     * Asks the intelligence block for a refresh with no payload; getAlarmLight reuses it as its
     * type 1 alarm light query.
     */
    private static boolean streamGetAlarmInfo(int window) {
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_REFRESH, null, 0);
        Log.e(TAG, "function=streamGetAlarmInfo: res=" + res + ";window=" + window);
        return res;
    }

    /**
     * startTime and endTime must be non-null, since length() runs before any check. Only a value
     * exactly five characters long is padded, and other lengths pass through as given.
     */
    public static boolean setAlarmTime(int index, int channel, String startTime, String endTime, int connectType, OctMotionDetect octMotionDetect, String connectUsername, String connectPassword, String ystNo) {
        // The start is padded to the first second of its minute and the end to the last, so
        // "08:00" to "18:30" becomes 08:00:00 to 18:30:59 and the end minute is included.
        if (startTime.length() == 5) {
            startTime += ":00";
        }
        if (endTime.length() == 5) {
            endTime += ":59";
        }
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudSetAlarmTime(index, startTime, endTime);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    // Payload example: "alarmTime0SE=08:00:00-18:30:59", written without a
                    // trailing semicolon.
                    result = streamSetAlarmTime(index, String.format("alarmTime0SE=%s", startTime + "-" + endTime));
                } else {
                    result = streamSetAlarmTimeDirect(ystNo, connectUsername, connectPassword, String.format("alarmTime0SE=%s", startTime + "-" + endTime));
                }
                break;
            case 3:
                // A null bean, or one with a null result, comes back from the converter unchanged;
                // newOctMotionDetect is then null or its send fails, so nothing is queued.
                OctMotionDetect newOctMotionDetect = octConvertAlarmTimeData(octMotionDetect, startTime, endTime);
                if (newOctMotionDetect != null) {
                    result = octSetMotionDetect(index, channel, newOctMotionDetect, connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudSetAlarmTime(int index, String startTime, String endTime) {
        // Both branches of the ternary yield "start-end", so the payload looks like
        // "alarmTime0=08:00:00-18:30:59;". The selector pair (7, 2) is shared with the cloud alarm
        // push, alarm sound and alarm light setters.
        String data = String.format("alarmTime0=%s;", startTime.equals("00:00:00") && endTime.equals("23:59:59") ? "00:00:00-23:59:59" : String.format("%s-%s", startTime, endTime));
        boolean res = Jni.sendString(index, (byte) 0x51, true, 7, 2, data);
        Log.e(TAG, "function=cloudSetAlarmTime: res=" + res + ", index=" + index + ", startTime=" + startTime + ", endTime=" + endTime);
        return res;
    }

    /**
     * Changes the passed bean in place and returns that same object, not a copy. Null or empty
     * times, or a null result, return the input untouched. That lets setAlarmTime's null check
     * cover the null-bean case.
     */
    public static OctMotionDetect octConvertAlarmTimeData(OctMotionDetect result, String startTime, String endTime) {
        if (result == null || result.getResult() == null || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return result;
        }
        try {
            // Only the hour:minute prefix is compared. "00:00:00" with "23:59:59" sets bAllTime
            // true, while "00:00:00" with "23:58:59" sets it false.
            boolean bAllTime = startTime.startsWith("00:00") && endTime.startsWith("23:59");
            OctAlarmTask task = result.getResult().getTask();
            // A missing task is created here, but it is attached to the bean only after all four
            // numbers parse.
            if (task == null) {
                task = new OctAlarmTask();
            }
            // The schedule is replaced, not appended to: any earlier time entries on the task are
            // dropped and a single "EveryDay" window is left.
            List<OctAlarmTask.TimeBean> timeBeanList = new ArrayList<>();
            OctAlarmTask.TimeBean timeBean = new OctAlarmTask.TimeBean();
            // Only the first two colon fields are read, so seconds are dropped. For "18:30:59",
            // end hour is 18 and end minute is 30.
            String[] startParts = startTime.split(":");
            timeBean.setBegin_hour(Integer.parseInt(startParts[0]));
            timeBean.setBegin_min(Integer.parseInt(startParts[1]));
            String[] endParts = endTime.split(":");
            timeBean.setEnd_hour(Integer.parseInt(endParts[0]));
            timeBean.setEnd_min(Integer.parseInt(endParts[1]));
            timeBean.setWeek("EveryDay");
            timeBeanList.add(timeBean);
            task.setTime(timeBeanList);
            task.setBAllTime(bAllTime);
            // A malformed time such as "8h30" throws before task.setTime runs, so the bean is
            // returned unchanged and setAlarmTime still sends it.
            result.getResult().setTask(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "function=octConvertAlarmTimeData: result=" + JSON.toJSONString(result) + ", startTime=" + startTime + ", endTime=" + endTime);
        return result;
    }


    private static boolean streamSetAlarmTime(int window, String data) {
        // The length passed is data.length(), a char count, which equals the byte count only while
        // the payload stays ASCII. The same rule holds for every stream helper below that passes
        // data.length().
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_TIME, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetAlarmTime: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetAlarmTimeDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        // The direct variant of streamSetAlarmTime: same source, packet type and payload,
        // addressed by ystNo and credentials.
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_TIME, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetAlarmTimeDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * Unlike most dispatchers this switch has no default, but any unmatched type still falls
     * through to false.
     */
    public static boolean setAlarmPush(int index, int channel, boolean enable, int connectType, OctMotionDetect result, String connectUsername, String connectPassword, String ystNo) {
        boolean octResult = false;
        switch (connectType) {
            case 0:
                octResult = cloudSetAlarmPush(index, enable);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    // Payload example: enable true gives "bAlarmEnable=1;".
                    octResult = streamSetAlarmPush(index, String.format("bAlarmEnable=%d;", enable ? 1 : 0));
                } else {
                    octResult = streamSetAlarmPushDirect(ystNo, connectUsername, connectPassword, String.format("bAlarmEnable=%d;", enable ? 1 : 0));
                }
                break;
            case 3:
                // For type 3 the flag lives on the task (bsos), not on the result itself. A
                // missing task is created and attached before the whole bean is sent.
                if (result != null && result.getResult() != null) {
                    OctAlarmTask task = result.getResult().getTask();
                    if (task == null) {
                        task = new OctAlarmTask();
                    }
                    task.setBsos(enable);
                    result.getResult().setTask(task);
                    octResult = octSetMotionDetect(index, channel, result, connectUsername, connectPassword);
                }
                break;
        }
        return octResult;
    }

    private static boolean cloudSetAlarmPush(int window, boolean enable) {
        // Uses Locale.CHINA only for formatting a 0 or 1, so the digits come out as plain ASCII.
        boolean res = Jni.sendString(window, (byte) 0x51, true, 7, 2, String.format(Locale.CHINA, "bAlarmEnable=%d;", enable ? 1 : 0));
        Log.e(TAG, "function=cloudSetAlarmPush: index=" + window + ", enable=" + enable + ", res=" + res);
        return res;
    }

    private static boolean streamSetAlarmPush(int window, String data) {
        // Same intelligence source as the alarm time packet, but the ALARM_ENABLE packet type.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_ENABLE, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetAlarmPush: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetAlarmPushDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_ENABLE, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetAlarmPushDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * Same dispatch shape as setAlarmPush, except that type 3 sets the flag on the result directly
     * instead of on its task.
     */
    public static boolean setAlarmSoundEnable(int index, int channel, boolean enable, int connectType, OctMotionDetect result, String connectUsername, String connectPassword, String ystNo) {
        boolean octResult = false;
        switch (connectType) {
            case 0:
                octResult = cloudSetAlarmSoundEnable(index, enable);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    // Payload example: enable false gives "bAlarmSound=0;".
                    octResult = streamSetAlarmSoundEnable(index, String.format("bAlarmSound=%d;", enable ? 1 : 0));
                } else {
                    octResult = streamSetAlarmSoundEnableDirect(ystNo, connectUsername, connectPassword, String.format("bAlarmSound=%d;", enable ? 1 : 0));
                }
                break;
            case 3:
                if (result != null && result.getResult() != null) {
                    result.getResult().setBAlarmSoundEnable(enable);
                    octResult = octSetMotionDetect(index, channel, result, connectUsername, connectPassword);
                }
                break;
        }
        return octResult;
    }

    private static boolean cloudSetAlarmSoundEnable(int window, boolean enable) {
        // Same selector pair (7, 2) as cloudSetAlarmPush; only the key in the text differs.
        boolean res = Jni.sendString(window, (byte) 0x51, true, 7, 2, String.format(Locale.CHINA, "bAlarmSound=%d;", enable ? 1 : 0));
        Log.e(TAG, "function=cloudSetAlarmSoundEnable: index=" + window + ", enable=" + enable + ", res=" + res);
        return res;
    }

    private static boolean streamSetAlarmSoundEnable(int window, String data) {
        // Carried as the ALARM_SOUND packet type of the intelligence source.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_SOUND, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetAlarmSoundEnable: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetAlarmSoundEnableDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_SOUND, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetAlarmSoundEnableDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * Type 3 ties two result flags, bEnable and bOutClient, to the one switch.
     */
    public static boolean setMotionDetect(int index, int channel, boolean enable, int connectType, OctMotionDetect result, String connectUsername, String connectPassword, String ystNo) {
        boolean octResult = false;
        switch (connectType) {
            case 0:
                octResult = cloudSetMotionDetect(index, enable);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    octResult = streamSetMotionDetect(index, String.format("bMDEnable=%d;", enable ? 1 : 0));
                } else {
                    octResult = streamSetMotionDetectDirect(ystNo, connectUsername, connectPassword, String.format("bMDEnable=%d;", enable ? 1 : 0));
                }
                break;
            case 3:
                if (result != null && result.getResult() != null) {
                    result.getResult().setBEnable(enable);
                    result.getResult().setBOutClient(enable);
                    // Turning detection on also forces recording on, while turning it off leaves
                    // the recording flag as it was. For example, enable false keeps bEnableRecord
                    // true if it was true.
                    if (enable) {
                        result.getResult().setBEnableRecord(true);
                    }
                    octResult = octSetMotionDetect(index, channel, result, connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return octResult;
    }

    private static boolean cloudSetMotionDetect(int window, boolean enable) {
        // Uses selector pair (6, 2), which it shares with the cloud sensitivity setter, while the
        // alarm setters use (7, 2).
        boolean res = Jni.sendString(window, (byte) 0x51, true, 6, 2, String.format(Locale.CHINA, "bMDEnable=%d;", enable ? 1 : 0));
        Log.e(TAG, "function=cloudSetMotionDetect: index=" + window + ", enable=" + enable + ", res=" + res);
        return res;
    }

    private static boolean streamSetMotionDetect(int window, String data) {
        // Sent as the MDETECT_SWITCH packet type of the intelligence source.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_MDETECT_SWITCH, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetMotionDetect: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetMotionDetectDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_MDETECT_SWITCH, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetMotionDetectDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * The sensitivity goes out unchecked on every path, so any range limit must be enforced by the
     * caller or the device. For example, 5 becomes "nMDSensitivity=5;" on type 1.
     */
    public static boolean setMotionDetectSensitivity(int index, int channel, int sensitivity, int connectType, OctMotionDetect result, String connectUsername, String connectPassword, String ystNo) {
        boolean octResult = false;
        switch (connectType) {
            case 0:
                octResult = cloudSetMotionDetectSensitivity(index, sensitivity);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    octResult = streamSetMotionDetectSensitivity(index, String.format("nMDSensitivity=%d;", sensitivity));
                } else {
                    octResult = streamSetMotionDetectSensitivityDirect(ystNo, connectUsername, connectPassword, String.format("nMDSensitivity=%d;", sensitivity));
                }
                break;
            case 3:
                if (result != null && result.getResult() != null) {
                    // Only the sensitivity field changes; the rest of the fetched bean is sent
                    // back as it is.
                    result.getResult().setSensitivity(sensitivity);
                    octResult = octSetMotionDetect(index, channel, result, connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return octResult;
    }

    private static boolean cloudSetMotionDetectSensitivity(int window, int sensitivity) {
        // Same selector pair (6, 2) as cloudSetMotionDetect, with the number in place of the
        // switch.
        boolean res = Jni.sendString(window, (byte) 0x51, true, 6, 2, String.format(Locale.CHINA, "nMDSensitivity=%d;", sensitivity));
        Log.e(TAG, "function=cloudSetMotionDetectSensitivity: index=" + window + ", sensitivity=" + sensitivity + ", res=" + res);
        return res;
    }

    private static boolean streamSetMotionDetectSensitivity(int window, String data) {
        // Sent as the MDETECT_SENS packet type of the intelligence source.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_MDETECT_SENS, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetMotionDetectSensitivity: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetMotionDetectSensitivityDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_MDETECT_SENS, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetMotionDetectSensitivityDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * Type 0 has no path here and returns false. needCheckSMD only affects the type 3 payload,
     * where it decides whether smd_enable is included.
     */
    public static boolean setMotionTrack(int index, int channel, boolean enable, int connectType, OctMotionTrack result, boolean needCheckSMD, String connectUsername, String connectPassword, String ystNo) {
        boolean octResult = false;
        switch (connectType) {
            case 0:
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    octResult = streamSetMotionTrack(index, String.format("bMoveTrackEn=%d;", enable ? 1 : 0));
                } else {
                    octResult = streamSetMotionTrackDirect(ystNo, connectUsername, connectPassword, String.format("bMoveTrackEn=%d;", enable ? 1 : 0));
                }
                break;
            case 3:
                if (result != null && result.getResult() != null) {
                    // Both enabling and disabling tracking force btrack_record to true before the
                    // send.
                    result.getResult().setTrack_enable(enable);
                    result.getResult().setBtrack_record(true);
                    octResult = octSetMotionTrack(index, channel, result, needCheckSMD, connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return octResult;
    }

    private static boolean streamSetMotionTrack(int window, String data) {
        // Motion tracking packets go to the PTZ source rather than the intelligence source.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_PTZ, 0, JVStreamConst.NPACKETTYPE_SRC_PTZ_MOVETRACE_EN, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetMotionTrack: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetMotionTrackDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_PTZ, 0, JVStreamConst.NPACKETTYPE_SRC_PTZ_MOVETRACE_EN, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetMotionTrackDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * Same dispatch as setMotionTrack; type 0 returns false. Type 3 also forces btrack_record
     * true, and the value goes out unchecked.
     */
    public static boolean setMotionTrackSensitivity(int index, int channel, int sensitivity, int connectType, OctMotionTrack result, boolean needCheckSMD, String connectUsername, String connectPassword, String ystNo) {
        boolean octResult = false;
        switch (connectType) {
            case 0:
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    octResult = streamSetMotionTrackSensitivity(index, String.format("mtrack_sens=%d;", sensitivity));
                } else {
                    octResult = streamSetMotionTrackSensitivityDirect(ystNo, connectUsername, connectPassword, String.format("mtrack_sens=%d;", sensitivity));
                }
                break;
            case 3:
                if (result != null && result.getResult() != null) {
                    result.getResult().setTrack_sens(sensitivity);
                    result.getResult().setBtrack_record(true);
                    octResult = octSetMotionTrack(index, channel, result, needCheckSMD, connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return octResult;
    }

    private static boolean streamSetMotionTrackSensitivity(int window, String data) {
        // Sent as the MOVETRACE_SET_SENS packet type of the PTZ source, e.g. "mtrack_sens=3;".
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_PTZ, 0, JVStreamConst.NPACKETTYPE_SRC_PTZ_MOVETRACE_SET_SENS, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetMotionTrackSensitivity: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetMotionTrackSensitivityDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_PTZ, 0, JVStreamConst.NPACKETTYPE_SRC_PTZ_MOVETRACE_SET_SENS, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetMotionTrackSensitivityDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * Type 0 returns false. Type 3 writes resetTime into track_sec and, like the other track
     * setters, forces btrack_record true.
     */
    public static boolean setMotionTrackResetTime(int index, int channel, int resetTime, int connectType, OctMotionTrack result, boolean needCheckSMD, String connectUsername, String connectPassword, String ystNo) {
        boolean octResult = false;
        switch (connectType) {
            case 0:
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    octResult = streamSetMotionTrackResetTime(index, String.format("mtrack_track_sec=%d;", resetTime));
                } else {
                    octResult = streamSetMotionTrackResetTimeDirect(ystNo, connectUsername, connectPassword, String.format("mtrack_track_sec=%d;", resetTime));
                }
                break;
            case 3:
                if (result != null && result.getResult() != null) {
                    result.getResult().setTrack_sec(resetTime);
                    result.getResult().setBtrack_record(true);
                    octResult = octSetMotionTrack(index, channel, result, needCheckSMD, connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return octResult;
    }

    private static boolean streamSetMotionTrackResetTime(int window, String data) {
        // Payload example: resetTime 30 gives "mtrack_track_sec=30;".
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_PTZ, 0, JVStreamConst.NPACKETTYPE_SRC_PTZ_MOVETRACE_SET_TRACKTIME, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetMotionTrackResetTime: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetMotionTrackResetTimeDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_PTZ, 0, JVStreamConst.NPACKETTYPE_SRC_PTZ_MOVETRACE_SET_TRACKTIME, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetMotionTrackResetTimeDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * Of the four track setters this is the only one that can clear btrack_record; the other three
     * always set it to true.
     */
    public static boolean setMotionTrackRecord(int index, int channel, boolean enable, int connectType, OctMotionTrack result, boolean needCheckSMD, String connectUsername, String connectPassword, String ystNo) {
        boolean octResult = false;
        switch (connectType) {
            case 0:
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    octResult = streamSetMotionTrackRecord(index, String.format("mtrack_record_en=%d;", enable ? 1 : 0));
                } else {
                    octResult = streamSetMotionTrackRecordDirect(ystNo, connectUsername, connectPassword, String.format("mtrack_record_en=%d;", enable ? 1 : 0));
                }
                break;
            case 3:
                if (result != null && result.getResult() != null) {
                    result.getResult().setBtrack_record(enable);
                    octResult = octSetMotionTrack(index, channel, result, needCheckSMD, connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return octResult;
    }

    private static boolean streamSetMotionTrackRecord(int window, String data) {
        // Sent as the MOVETRACE_SET_RECORD packet type of the PTZ source.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_PTZ, 0, JVStreamConst.NPACKETTYPE_SRC_PTZ_MOVETRACE_SET_RECORD, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetMotionTrackRecord: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetMotionTrackRecordDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_PTZ, 0, JVStreamConst.NPACKETTYPE_SRC_PTZ_MOVETRACE_SET_RECORD, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetMotionTrackRecordDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * Type 3 writes bEnableNtp into the caller's tzObject, changing it, and sends the whole
     * object. A null tzObject throws inside the try and yields false. Channel is not part of this
     * call.
     */
    public static boolean setNTP(int index, int connectType, boolean enable, JSONObject tzObject, String connectUsername, String connectPassword, String ystNo) {
        boolean octResult = false;
        switch (connectType) {
            case 0:
                octResult = cloudSetNTP(index, enable);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    octResult = streamSetNTP(index, String.format("bSntp=%d;", enable ? 1 : 0));
                } else {
                    octResult = streamSetNTPDirect(ystNo, connectUsername, connectPassword, String.format("bSntp=%d;", enable ? 1 : 0));
                }
                break;
            case 3:
                try {
                    tzObject.put("bEnableNtp", enable);
                    octResult = octSetNTP(index, tzObject.toJSONString(), connectUsername, connectPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return octResult;
    }

    private static boolean cloudSetNTP(int index, boolean enable) {
        // Uses the (false, 0, 3) form also used by cloudSetTimeZone and cloudSetLedState, rather
        // than the (true, n, m) forms of the alarm setters.
        boolean res = Jni.sendString(index, (byte) 0x51, false, 0, 3, String.format("bSntp=%d;", enable ? 1 : 0));
        Log.e(TAG, "function=cloudSetNTP: index=" + index + ", enable=" + enable + ", res=" + res);
        return res;
    }

    /**
     * Unlike octSimpleRequest, the param is an empty object with no channelid.
     */
    public static boolean octGetNTP(int index, String connectUsername, String connectPassword) {
        try {
            JSONObject request = getOctBaseData("dev_ntp_get", connectUsername, connectPassword);
            JSONObject params = new JSONObject();
            request.put("param", params);

            String dataJson = request.toString();
            Log.e(TAG, "function=octGetNTP: method=dev_ntp_get, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * paramString is parsed back into a JSONObject, so text that is not valid JSON throws and
     * returns false before anything is queued.
     */
    private static boolean octSetNTP(int index, String paramString, String connectUsername, String connectPassword) {
        try {
            JSONObject request = getOctBaseData("dev_ntp_set", connectUsername, connectPassword);
            JSONObject params = JSONObject.parseObject(paramString);
            request.put("param", params);

            String dataJson = request.toString();
            Log.e(TAG, "function=octSetNTP: method=dev_ntp_set, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean streamSetNTP(int window, String data) {
        // Example: enable true gives "bSntp=1;" on the SETTIME_SNTP packet of the time source.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_TIME, 0, JVStreamConst.NPACKETTYPE_SRC_EX_SETTIME_SNTP, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetNTP: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetNTPDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_TIME, 0, JVStreamConst.NPACKETTYPE_SRC_EX_SETTIME_SNTP, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetNTPDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * Types 0 and 1 send the integer timeZone; type 3 sends the tz string instead. For type 3,
     * tzInfo must already hold the device's time settings.
     */
    public static boolean setTimeZone(int index, int connectType, int timeZone, TimeInfo tzInfo, String tz, String connectUsername, String connectPassword, String ystNo) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudSetTimeZone(index, timeZone);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    result = streamSetTimeZone(index, String.format("timezone=%d", timeZone));
                } else {
                    result = streamSetTimeZoneDirect(ystNo, connectUsername, connectPassword, String.format("timezone=%d", timeZone));
                }
                break;
            case 3:
                if (tzInfo != null && tzInfo.getResult() != null) {
                    // Serializing to a string and parsing again gives a detached JSONObject, so
                    // the remove and put below leave tzInfo unchanged.
                    JSONObject dateJson = JSONObject.parseObject(JSON.toJSONString(tzInfo.getResult()));
                    // Dropping tminfo leaves the clock fields out of dev_stime, so only the zone
                    // and the remaining settings are written.
                    dateJson.remove("tminfo");
                    dateJson.put("tz", tz);
                    result = octSetDeviceTime(index, dateJson.toJSONString(), connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudSetTimeZone(int index, int timeZone) {
        // This path always adds bSntp=1, so changing the zone also turns NTP on. For example,
        // timeZone 8 gives "timezone=8;bSntp=1".
        boolean res = Jni.sendString(index, (byte) 0x51, false, 0, 3, String.format("timezone=%d;bSntp=1", timeZone));
        Log.e(TAG, "function=octSetTimeZone: index=" + index + ", timeZone=" + timeZone + ", res=" + res);
        return res;
    }

    public static boolean streamSetTimeZone(int window, String data) {
        // Payload example: "timezone=8", with no trailing semicolon.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_TIME, 0, JVStreamConst.NPACKETTYPE_SRC_EX_SETTIME_ZONE, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetTimeZone: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetTimeZoneDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_TIME, 0, JVStreamConst.NPACKETTYPE_SRC_EX_SETTIME_ZONE, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetTimeZoneDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * Type 0 reuses cloudSetTime, so it sends the time string together with the format. Type 3
     * writes timeFormatValue (a string) into the caller's timeObject and sends it as the attr
     * block.
     */
    public static boolean setTimeFormat(int index, int channel, int connectType, int timeFormat, String time, JSONObject timeObject, String timeFormatValue, String connectUsername, String connectPassword, String ystNo) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudSetTime(index, timeFormat, time);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    result = streamSetTimeFormat(index, String.format("timeFormat=%d", timeFormat));
                } else {
                    result = streamSetTimeFormatDirect(ystNo, connectUsername, connectPassword, String.format("timeFormat=%d", timeFormat));
                }
                break;
            case 3:
                try {
                    timeObject.put("timeFormat", timeFormatValue);
                    result = octSetTimeFormat(index, channel, timeObject.toJSONString(), connectUsername, connectPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Fetches the channel's on-screen display parameters; their result is what setTimeFormat's
     * timeObject is expected to hold.
     */
    public static boolean octGetTimeFormat(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("chnosd_get_param", index, channel, connectUsername, connectPassword);
    }

    /**
     * Builds param as {"channelid": channel, "attr": {...}}, nesting the settings one level deeper
     * than the other image setters do.
     */
    private static boolean octSetTimeFormat(int index, int channel, String paramString, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("chnosd_set_param", connectUsername, connectPassword);
            JSONObject params = getOctBaseParams(channel);
            JSONObject attrs = JSONObject.parseObject(paramString);
            params.put("attr", attrs);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetTimeFormat: method=chnosd_set_param, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean streamSetTimeFormat(int window, String data) {
        // Payload example: timeFormat 1 gives "timeFormat=1" on the SETTIME_FORMAT packet.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_TIME, 0, JVStreamConst.NPACKETTYPE_SRC_EX_SETTIME_FORMAT, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSeTimeFormat: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetTimeFormatDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_TIME, 0, JVStreamConst.NPACKETTYPE_SRC_EX_SETTIME_FORMAT, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSeTimeFormatDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * time is expected as "yyyy-MM-dd HH:mm:ss". Type 1 changes it in place, type 0 sends it with
     * the format prefix, and type 3 parses it into the bean's tminfo.
     */
    public static boolean setTime(int index, int connectType, String time, int timeFormat, TimeInfo timeInfo, String connectUsername, String connectPassword, String ystNo) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudSetTime(index, timeFormat, time);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    // Every space becomes "-", so "yyyy-MM-dd HH:mm:ss" is sent as
                    // "yyyy-MM-dd-HH:mm:ss".
                    result = streamSetTime(index, time.replace(" ", "-"));
                } else {
                    result = streamSetTimeDirect(ystNo, connectUsername, connectPassword, time.replace(" ", "-"));
                }
                break;
            case 3:
                TimeInfo newTimeInfo = octConvertTimeData(timeInfo, time);
                if (newTimeInfo != null) {
                    // Unlike setTimeZone, tminfo is kept here, since it carries the new clock
                    // values.
                    result = octSetDeviceTime(index, JSON.toJSONString(newTimeInfo.getResult()), connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudSetTime(int index, int tzFormat, String time) {
        // The payload is "format:time". For example, tzFormat 1 with "yyyy-MM-dd HH:mm:ss" becomes
        // "1:yyyy-MM-dd HH:mm:ss".
        String ybptStrTime = tzFormat + ":" + time;
        // The byte count is passed both as the third numeric argument and as the final length, and
        // 10 is the selector value.
        boolean ybptRes = Jni.sendSuperBytes(index, (byte) (0x51), false, ybptStrTime.getBytes().length, 10, 0, 0, 0, ybptStrTime.getBytes(), ybptStrTime.getBytes().length);
        Log.e(TAG, "function=octSetTime: index=" + index + ", timeStr=" + time + ", timeFormat=" + tzFormat + ", res=" + ybptRes);
        return ybptRes;
    }

    /**
     * Changes the bean's tminfo in place and returns the same object; a null bean or result is
     * returned as is.
     */
    public static TimeInfo octConvertTimeData(TimeInfo result, String time) {
        if (result == null || result.getResult() == null) {
            return result;
        }
        try {
            // The fields are set in the order day, month, year, hour, minute, second, so a failure
            // partway keeps the earlier writes. For example, "yyyy-MM-dd HH:mm" updates date, hour
            // and minute, then throws on timeParts[2] and leaves the old seconds.
            String[] dateTimeParts = time.split(" ");
            String[] dateParts = dateTimeParts[0].split("-");
            String[] timeParts = dateTimeParts[1].split(":");
            result.getResult().getTminfo().setDay(Integer.parseInt(dateParts[2]));
            result.getResult().getTminfo().setMonth(Integer.parseInt(dateParts[1]));
            result.getResult().getTminfo().setYear(Integer.parseInt(dateParts[0]));
            result.getResult().getTminfo().setHour(Integer.parseInt(timeParts[0]));
            result.getResult().getTminfo().setMin(Integer.parseInt(timeParts[1]));
            result.getResult().getTminfo().setSec(Integer.parseInt(timeParts[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "function=octConvertTimeData: result=" + JSON.toJSONString(result) + ", timeStr=" + time);
        return result;
    }

    public static boolean streamGetTime(int window) {
        // Queries the device clock with no payload on the GETSYSTIME packet of the time source.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_TIME, 0, JVStreamConst.NPACKETTYPE_SRC_EX_GETSYSTIME, null, 0);
        Log.e(TAG, "function=getStreamTime: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean streamSetTime(int window, String data) {
        // data must already be in the dashed "date-time" form that setTime produces.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_TIME, 0, JVStreamConst.NPACKETTYPE_SRC_EX_SETSYSTIME, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSeTime: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetTimeDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_TIME, 0, JVStreamConst.NPACKETTYPE_SRC_EX_SETSYSTIME, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSeTimeDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data:" + data);
        return res;
    }

    /**
     * None of the reboot paths takes a channel; type 3 uses only the credentials.
     */
    public static boolean restartDevice(int index, int connectType, String connectUsername, String connectPassword, String ystNo) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudRestartDevice(index);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    result = streamRestartDevice(index);
                } else {
                    result = streamRestartDeviceDirect(ystNo, connectUsername, connectPassword);
                }
                break;
            case 3:
                result = octRestartDevice(index, connectUsername, connectPassword);
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudRestartDevice(int index) {
        // Differs from cloudResetDevice only in its selector value (160 against 161). The empty
        // array is sent with length 0.
        boolean res = Jni.sendSuperBytes(index, (byte) 0x51, true, 1, 160, 0, 0, 0, new byte[0], 0);
        Log.e(TAG, "function=cloudRestartDevice: index=" + index + ", res=" + res);
        return res;
    }

    private static boolean octRestartDevice(int index, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("dev_reboot", connectUsername, connectPassword);
            JSONObject params = new JSONObject();
            // The reboot request carries delaymSec set to 1000.
            params.put("delaymSec", 1000);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octRestartDevice: method=dev_reboot, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean streamRestartDevice(int window) {
        // Reboot is the ABOUT_REBOOT packet of the aboutEye source, with no payload.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_ABOUTEYE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_ABOUT_REBOOT, null, 0);
        Log.e(TAG, "function=streamRestartDevice: res=" + res + ";window=" + window);
        return res;
    }

    private static boolean streamRestartDeviceDirect(String ystNo, String connectUsername, String connectPassword) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_ABOUTEYE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_ABOUT_REBOOT, null, 0);
        Log.e(TAG, "function=streamRestartDeviceDirect: res=" + res + ";ystNo=" + ystNo + ";username=" + connectUsername);
        return res;
    }

    /**
     * Same dispatch shape as restartDevice. Type 1 uses the ABOUT_FORMAT packet and type 3 the
     * dev_factory_default method.
     */
    public static boolean resetDevice(int index, int connectType, String connectUsername, String connectPassword, String ystNo) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudResetDevice(index);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    result = streamResetDevice(index);
                } else {
                    result = streamResetDeviceDirect(ystNo, connectUsername, connectPassword);
                }
                break;
            case 3:
                result = octResetDevice(index, connectUsername, connectPassword);
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudResetDevice(int index) {
        // Same call as cloudRestartDevice, but with selector value 161.
        boolean res = Jni.sendSuperBytes(index, (byte) 0x51, true, 1, 161, 0, 0, 0, new byte[0], 0);
        Log.e(TAG, "function=cloudResetDevice: index=" + index + ", res=" + res);
        return res;
    }

    private static boolean octResetDevice(int index, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("dev_factory_default", connectUsername, connectPassword);
            JSONObject params = new JSONObject();
            // bHard is always true; this helper has no way to ask for a softer reset.
            params.put("bHard", true);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octResetDevice: method=dev_factory_default, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean streamResetDevice(int window) {
        // Same source as the reboot packet, with the ABOUT_FORMAT type and no payload.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_ABOUTEYE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_ABOUT_FORMAT, null, 0);
        Log.e(TAG, "function=streamResetDevice: res=" + res + ";window=" + window);
        return res;
    }

    private static boolean streamResetDeviceDirect(String ystNo, String connectUsername, String connectPassword) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_ABOUTEYE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_ABOUT_FORMAT, null, 0);
        Log.e(TAG, "function=streamResetDeviceDirect: res=" + res + ";ystNo=" + ystNo + ";username=" + connectUsername);
        return res;
    }

    public static boolean streamShutdown(int window) {
        // Window-only shutdown with no payload. No direct variant exists and no dispatcher calls
        // it.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_ABOUTEYE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_ABOUT_SHUTDOWN, null, 0);
        Log.e(TAG, "function=streamShutdown: res=" + res + ";window=" + window);
        return res;
    }

    /**
     * description and oldUserLevel are used only by type 0. Type 1 always renames the "admin"
     * account, whoever is connected, while type 3 changes connectUsername's own account.
     */
    public static boolean modifyAdminPassword(int index, int connectType, String newPassword, String description, int oldUserLevel, String connectUsername, String connectPassword, String ystNo) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudModifyAdminPassword(index, newPassword, description, oldUserLevel);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    result = streamModifyAdminPassword(index, newPassword);
                } else {
                    result = streamModifyAdminPasswordDirect(ystNo, connectUsername, connectPassword, newPassword);
                }
                break;
            case 3:
                result = octModifyAdminPassword(index, newPassword, connectUsername, connectPassword);
                break;
            default:
                break;
        }
        return result;
    }

    public static boolean cloudGetAdminInfo(int index) {
        // Asks for account info with the fixed numbers 4, 3 and 4 and an empty payload.
        boolean res = Jni.sendSuperBytes(index, (byte) 0x51, true, 4, 3, 4, 0, 0, new byte[0], 0);
        Log.e(TAG, "function=cloudGetAdminInfo: res=" + res + ";window=" + index);
        return res;
    }

    /**
     * Packs a fixed 72-byte record. The user name goes at offset 0 and the password at 20, each in
     * a 20-byte slot, and the description at 40 in a 32-byte slot. Unused bytes stay zero, so
     * shorter values are zero-padded.
     */
    private static boolean cloudModifyAdminPassword(int index, String newPassword, String description, int oldUserLevel) {
        boolean res = false;
        try {
            byte[] sendData = new byte[72];
            byte[] strUser = "admin".getBytes();
            byte[] strPass = newPassword.getBytes();
            // Length is counted in default-charset bytes, and anything over 20 returns false
            // before sending. A password of exactly 20 bytes fills its slot with no zero after it.
            // For example, "abc" occupies bytes 20 to 22, and 23 to 39 stay zero.
            if (strPass.length > 20) {
                Log.e(TAG, "function=cloudModifyAdminPassword: password too long, index=" + index);
                return false;
            }
            byte[] strDesc = null;
            if (description == null) {
                // 如果备注为null，把strDesc置为空字节数组。
                strDesc = new byte[0];
            } else {
                // The description is encoded as GBK. Only its first 32 bytes are copied, so a
                // 40-byte description is cut at 32.
                strDesc = description.getBytes("GBK");
            }
            System.arraycopy(strUser, 0, sendData, 0, strUser.length);
            System.arraycopy(strPass, 0, sendData, 20, strPass.length);
            System.arraycopy(strDesc, 0, sendData, 40, Math.min(strDesc.length, 32));
            // oldUserLevel travels as the first extra number of sendSuperBytes, not inside the
            // byte record.
            res = Jni.sendSuperBytes(index, (byte) 0x51, true, 4, 6, oldUserLevel, 0, 0, sendData, sendData.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "function=cloudModifyAdminPassword: index=" + index + ", descript=" + description + ", power=" + oldUserLevel + ", res=" + res);
        return res;
    }

    /**
     * The account name comes from connectUsername, and the level appears twice: "admin" inside
     * param and "Administrator" on the request itself.
     */
    private static boolean octModifyAdminPassword(int index, String newPassword, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("account_modify_user", connectUsername, connectPassword);
            JSONObject params = new JSONObject();
            params.put("name", connectUsername);
            params.put("passwd", newPassword);
            params.put("level", "admin");
            params.put("description", "This is Adiministrator");
            requestData.put("param", params);
            requestData.put("level", "Administrator");

            String dataJson = requestData.toString();
            // The log line gives only the method name, so the JSON that holds the new password
            // does not reach the log.
            Log.e(TAG, "function=octModifyAdminPassword: method=account_modify_user");
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean streamModifyAdminPassword(int window, String newPassword) {
        // The payload is "user_name=admin;user_pwd=<new>;"; the user name is fixed to "admin".
        String data = String.format(Locale.CHINA, "user_name=%s;user_pwd=%s;", "admin", newPassword);
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_REMOTE_ACCOUNT, 0, JVStreamConst.NPACKETTYPE_SRC_EX_REMOTE_MODIFY, data.getBytes(), data.length());
        Log.e(TAG, "function=streamModifyAdminPassword: res=" + res + ";window=" + window);
        return res;
    }

    private static boolean streamModifyAdminPasswordDirect(String ystNo, String connectUsername, String connectPassword, String newPassword) {
        String data = String.format(Locale.CHINA, "user_name=%s;user_pwd=%s;", "admin", newPassword);
        // Authenticates with connectUsername and connectPassword, but the packet still names the
        // "admin" account.
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_REMOTE_ACCOUNT, 0, JVStreamConst.NPACKETTYPE_SRC_EX_REMOTE_MODIFY, data.getBytes(), data.length());
        Log.e(TAG, "function=streamModifyAdminPasswordDirect: res=" + res + ";ystNo=" + ystNo + ";connectUsername=" + connectUsername);
        return res;
    }

    /**
     * Same dispatch shape as restartDevice; no channel is involved.
     */
    public static boolean getSDCardInfo(int index, int connectType, String connectUsername, String connectPassword, String ystNo) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudGetSDCardInfo(index);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    result = streamGetSDCardInfo(index);
                } else {
                    result = streamGetSDCardInfoDirect(ystNo, connectUsername, connectPassword);
                }
                break;
            case 3:
                result = octGetSDCardInfo(index, connectUsername, connectPassword);
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudGetSDCardInfo(int index) {
        // A null string payload under selector pair (3, 1); cloudFormatSDCard uses (3, 6).
        boolean res = Jni.sendString(index, (byte) 0x51, true, 3, 1, null);
        Log.e(TAG, "function=cloudGetSDCardInfo: index=" + index + ", res=" + res);
        return res;
    }

    /**
     * The param is an empty object with no channelid; the answer is what formatSDCard later needs
     * as its SDCardInfo.
     */
    private static boolean octGetSDCardInfo(int index, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("storage_get_info", connectUsername, connectPassword);
            JSONObject params = new JSONObject();
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octGetSDCardInfo: method=storage_get_info, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean streamGetSDCardInfo(int window) {
        // Storage refresh on the STORAGE source with no payload.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_STORAGE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_REFRESH, null, 0);
        Log.e(TAG, "function=streamGetSDCardInfo: res=" + res + ";window=" + window);
        return res;
    }

    private static boolean streamGetSDCardInfoDirect(String ystNo, String connectUsername, String connectPassword) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_STORAGE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_REFRESH, null, 0);
        Log.e(TAG, "function=streamGetSDCardInfoDirect: res=" + res + ";ystNo=" + ystNo + ";username=" + connectUsername);
        return res;
    }

    /**
     * Type 1 branches on supportDFrame and recordMode together. Type 3 rewrites the first record
     * entry of the fetched RecordInfo. chFrameTime reaches type 1 only when supportDFrame is true
     * and the mode is 3.
     */
    public static boolean setSDCardRecordMode(int index, int connectType, int recordMode, boolean supportDFrame, int chFrameTime, RecordInfo recordInfo, String connectUsername, String connectPassword, String ystNo) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudSetSDCardRecordMode(index, recordMode, supportDFrame, chFrameTime);
                break;
            case 1:
                // With support and mode 3, the interval is sent on its own packet type. For
                // example, chFrameTime 10 gives "nRecordType=3;chFrameSec=10;" on
                // RECORDMODE_CHFRAME_TIME.
                if (supportDFrame) {
                    if (recordMode == 3) {
                        if (TextUtils.isEmpty(ystNo)) {
                            result = streamSetChFrameTime(index, String.format(Locale.CHINA, "nRecordType=%d;chFrameSec=%d;", recordMode, chFrameTime));
                        } else {
                            result = streamSetChFrameTimeDirect(ystNo, connectUsername, connectPassword, String.format(Locale.CHINA, "nRecordType=%d;chFrameSec=%d;", recordMode, chFrameTime));
                        }
                    } else {
                        // Other modes send only the type, with no semicolon, e.g. "nRecordType=2".
                        String data = String.format(Locale.CHINA, "nRecordType=%d", recordMode);
                        if (TextUtils.isEmpty(ystNo)) {
                            result = streamSetSDCardRecordMode(index, data);
                        } else {
                            result = streamSetSDCardRecordModeDirect(ystNo, connectUsername, connectPassword, data);
                        }
                    }
                } else {
                    String data;
                    // Without support, mode 3 still goes on the plain RECORDMODE packet with the
                    // interval fixed at 4. For example, chFrameTime 10 is ignored and
                    // "nRecordType=3;chFrameSec=4;" is sent.
                    if (recordMode == 3) {
                        data = String.format(Locale.CHINA, "nRecordType=%d;chFrameSec=%d;", recordMode, 4);// 使用默认的间隔
                    } else {
                        data = String.format(Locale.CHINA, "nRecordType=%d", recordMode);
                    }
                    if (TextUtils.isEmpty(ystNo)) {
                        result = streamSetSDCardRecordMode(index, data);
                    } else {
                        result = streamSetSDCardRecordModeDirect(ystNo, connectUsername, connectPassword, data);
                    }
                }
                break;
            case 3:
                // A null RecordInfo or result passes through the converter as is; the non-null
                // check then skips the send only for a null bean.
                RecordInfo newRecordInfo = octConvertRecordModeData(recordInfo, recordMode, chFrameTime);
                if (newRecordInfo != null) {
                    result = octSetSDCardRecordMode(index, newRecordInfo, connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Mode 0 without supportDFrame sends a fixed string that clears every recording flag, on
     * selector pair (3, 2). Every other case sends storageMode on pair (3, 7), including mode 0
     * with supportDFrame true.
     */
    private static boolean cloudSetSDCardRecordMode(int index, int recordMode, boolean supportDFrame, int chFrameTime) {
        if (recordMode == 0 && !supportDFrame) {
            boolean res = Jni.sendString(index, (byte) 0x51, true, 3, 2, "bRecEnable=0;RecFileLength=600;bRecDisconEnable=0;bRecTimingEnable=0;RecTimingStart=0;RecTimingStop=0;bRecAlarmEnable=0;");
            Log.e(TAG, "function=cloudSetSDCardRecordMode: index=" + index + ", recordMode=" + recordMode + ", supportChFrame=" + supportDFrame + ", chFrameTime=" + chFrameTime + ", res=" + res);
            return res;
        } else {
            // Examples: mode 2 with chFrameTime -1 gives "storageMode=2;", and mode 3 with 8 gives
            // "storageMode=3;chFrameSec=8;".
            boolean res = Jni.sendString(index, (byte) 0x51, true, 3, 7, chFrameTime < 0 ? // 不发chFrameSec
                    String.format("storageMode=%d;", recordMode) :
                    String.format("storageMode=%d;chFrameSec=%d;", recordMode, chFrameTime));
            Log.e(TAG, "function=cloudSetSDCardRecordMode: index=" + index + ", recordMode=" + recordMode + ", supportChFrame=" + supportDFrame + ", chFrameTime=" + chFrameTime + ", res=" + res);
            return res;
        }
    }

    /**
     * Fetches the record settings that setSDCardRecordMode's type 3 path expects in its
     * RecordInfo.
     */
    public static boolean octGetSDCardRecordMode(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("record_get", index, channel, connectUsername, connectPassword);
    }

    private static boolean octSetSDCardRecordMode(int index, RecordInfo recordInfo, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("record_set", connectUsername, connectPassword);
            // The whole result becomes param, and no channelid is added here, so the channel is
            // whatever the fetched bean carries.
            JSONObject params = JSONObject.parseObject(JSON.toJSONString(recordInfo.getResult()));
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetSDCardRecordMode: method=record_set, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the first record_params entry is changed. An empty list throws on get(0), so the bean
     * comes back unchanged and setSDCardRecordMode still sends it.
     */
    public static RecordInfo octConvertRecordModeData(RecordInfo result, int recordMode, int chFrameTime) {
        if (result == null || result.getResult() == null) {
            return result;
        }
        try {
            // All three flags are cleared first so exactly one, or none, ends up set. Mode 1 maps
            // to normal, 2 to alarm and 3 to extract, and any other value such as 0 leaves all
            // three false.
            result.getResult().getRecord_params().get(0).setNormal_record(false);
            result.getResult().getRecord_params().get(0).setAlarm_record(false);
            result.getResult().getRecord_params().get(0).setExtract_record(false);
            if (recordMode == 1) {
                result.getResult().getRecord_params().get(0).setNormal_record(true);
            } else if (recordMode == 2) {
                result.getResult().getRecord_params().get(0).setAlarm_record(true);
            } else if (recordMode == 3) {
                result.getResult().getRecord_params().get(0).setExtract_record(true);
            }
            // extract_sec is overwritten for every mode, not only mode 3. For example, mode 1 with
            // chFrameTime -1 stores -1.
            result.getResult().getRecord_params().get(0).setExtract_sec(chFrameTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "function=octConvertRecordModeData: result=" + JSON.toJSONString(result) + ", recordMode=" + recordMode + ", chFrameTime=" + chFrameTime);
        return result;
    }

    private static boolean streamSetSDCardRecordMode(int window, String data) {
        // Used for every record-mode payload except the supportDFrame mode 3 case, which goes
        // through streamSetChFrameTime.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_STORAGE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_RECORDMODE, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetSDCardRecordMode: res=" + res + ";window=" + window);
        return res;
    }

    private static boolean streamSetSDCardRecordModeDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_STORAGE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_RECORDMODE, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetSDCardRecordModeDirect: res=" + res + ";ystNo=" + ystNo + ";username=" + connectUsername);
        return res;
    }

    private static boolean streamSetChFrameTime(int window, String data) {
        // The same STORAGE source, but the RECORDMODE_CHFRAME_TIME packet type.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_STORAGE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_RECORDMODE_CHFRAME_TIME, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetChFrameTime: res=" + res + ";window=" + window);
        return res;
    }

    private static boolean streamSetChFrameTimeDirect(String ystNo, String connectUsername, String connectPassword, String data) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_STORAGE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_RECORDMODE_CHFRAME_TIME, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetChFrameTime: res=" + res + ";ystNo=" + ystNo + ";username=" + connectUsername);
        return res;
    }

    /**
     * Only type 3 reads info, which must come from an earlier getSDCardInfo answer.
     */
    public static boolean formatSDCard(int index, int connectType, SDCardInfo info, String connectUsername, String connectPassword, String ystNo) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudFormatSDCard(index);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    result = streamFormatSDCard(index);
                } else {
                    result = streamFormatSDCardDirect(ystNo, connectUsername, connectPassword);
                }
                break;
            case 3:
                result = octFormatSDCard(index, info, connectUsername, connectPassword);
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudFormatSDCard(int index) {
        // A null string payload under selector pair (3, 6).
        boolean res = Jni.sendString(index, (byte) 0x51, true, 3, 6, null);
        Log.e(TAG, "function=cloudFormatSDCard: index=" + index + ", res=" + res);
        return res;
    }

    private static boolean octFormatSDCard(int index, SDCardInfo info, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("storage_format", connectUsername, connectPassword);
            JSONObject params = new JSONObject();
            // Targets the first disk in info and partition 0. A null info, null result or empty
            // disk list throws here, returning false with nothing queued.
            params.put("diskNum", info.getResult().getDisk().get(0).getDiskNum());
            params.put("diskName", info.getResult().getDisk().get(0).getDevName());
            params.put("partionNum", 0);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octFormatSDCard: method=storage_format, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the same disk and partition param as octFormatSDCard, so polling asks about the disk
     * that was formatted.
     */
    public static boolean octGetFormatSDCardProgress(int index, SDCardInfo info, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("storage_format_get_progress", connectUsername, connectPassword);
            JSONObject params = new JSONObject();
            params.put("diskNum", info.getResult().getDisk().get(0).getDiskNum());
            params.put("diskName", info.getResult().getDisk().get(0).getDevName());
            params.put("partionNum", 0);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octGetFormatSDCardProgress: method=storage_format_get_progress, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean streamFormatSDCard(int window) {
        // Format command on the STORAGE source with no payload.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_STORAGE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_CMD_FORMAT, null, 0);
        Log.e(TAG, "function=streamFormatSDCard: res=" + res + ";window=" + window);
        return res;
    }

    private static boolean streamFormatSDCardDirect(String ystNo, String connectUsername, String connectPassword) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_STORAGE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_STORAGE_CMD_FORMAT, null, 0);
        Log.e(TAG, "function=streamFormatSDCardDirect: res=" + res + ";ystNo=" + ystNo + ";username=" + connectUsername);
        return res;
    }

    public static boolean cloudCancelUpdate(int window) {
        // The cloud firmware helpers differ only in the selector value after 1: start 1, cancel 2,
        // finish 3, download progress 4, write start 5 and write progress 6.
        boolean res = Jni.sendSuperBytes(window, (byte) 0x51, true, 1, 2, 0, 0, 0, new byte[]{}, 0);
        Log.e(TAG, "function=cloudCancelUpdate: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean cloudStartUpdate(int window) {
        // The only one of these helpers that passes null instead of an empty array; the length is
        // 0 either way.
        boolean res = Jni.sendSuperBytes(window, (byte) 0x51, true, 1, 1, 0, 0, 0, null, 0);
        Log.e(TAG, "function=cloudStartUpdate: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean cloudGetDownloadProgramProgress(int window) {
        boolean res = Jni.sendSuperBytes(window, (byte) 0x51, true, 1, 4, 0, 0, 0, new byte[]{}, 0);
        Log.e(TAG, "function=cloudGetDownloadProgramProgress: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean cloudDownloadProgramFinish(int window) {
        boolean res = Jni.sendSuperBytes(window, (byte) 0x51, true, 1, 3, 0, 0, 0, new byte[]{}, 0);
        Log.e(TAG, "function=cloudDownloadProgramFinish: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean cloudStartWriteProgram(int window) {
        boolean res = Jni.sendSuperBytes(window, (byte) 0x51, true, 1, 5, 0, 0, 0, new byte[]{}, 0);
        Log.e(TAG, "function=cloudStartWriteProgram: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean cloudGetWriteProgramProgress(int window) {
        boolean res = Jni.sendSuperBytes(window, (byte) 0x51, true, 1, 6, 0, 0, 0, new byte[]{}, 0);
        Log.e(TAG, "function=cloudGetWriteProgramProgress: res=" + res + ";window=" + window);
        return res;
    }

    /**
     * Every value is fixed: method "http", url "wt", port "1001" sent as a string, and type
     * "sctrl".
     */
    public static boolean octCheckUpdate(int index, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("dev_update_check", connectUsername, connectPassword);
            JSONObject params = new JSONObject();
            params.put("method", "http");
            params.put("url", "wt");
            params.put("port", "1001");
            params.put("type", "sctrl");
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octCheckUpdate: method=dev_update_check, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same method, url and port as octCheckUpdate, but without the type field.
     */
    public static boolean octStartUpdate(int index, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("dev_update", connectUsername, connectPassword);
            JSONObject params = new JSONObject();
            params.put("method", "http");
            params.put("url", "wt");
            params.put("port", "1001");
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octStartUpdate: method=dev_update, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only type "sctrl" is sent, matching the type octCheckUpdate asks about.
     */
    public static boolean octGetUpdateProgress(int index, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("dev_update_get_progress", connectUsername, connectPassword);
            JSONObject params = new JSONObject();
            params.put("type", "sctrl");
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octCheckUpdate: method=dev_update_get_progress, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean streamRequestUpdate(int window) {
        // The stream firmware helpers all use the FIRMUP source with no payload and differ only in
        // packet type; most have a direct variant addressed by ystNo.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_FIRMUP, 0, JVStreamConst.NPACKETTYPE_SRC_EX_FIRMUP_REQ, null, 0);
        Log.e(TAG, "function=streamRequestUpdate: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean streamRequestUpdateDirect(String ystNo, String connectUsername, String connectPassword) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_FIRMUP, 0, JVStreamConst.NPACKETTYPE_SRC_EX_FIRMUP_REQ, null, 0);
        Log.e(TAG, "function=streamRequestUpdateDirect: res=" + res + ";ystNo=" + ystNo + ";username=" + connectUsername);
        return res;
    }

    public static boolean streamStartDownloadProgram(int window) {
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_FIRMUP, 0, JVStreamConst.NPACKETTYPE_SRC_EX_UPLOAD_START_STREAM, null, 0);
        Log.e(TAG, "function=streamStartDownloadProgram: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean streamStartDownloadProgramDirect(String ystNo, String connectUsername, String connectPassword) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_FIRMUP, 0, JVStreamConst.NPACKETTYPE_SRC_EX_UPLOAD_START_STREAM, null, 0);
        Log.e(TAG, "function=streamStartDownloadProgramDirect: res=" + res + ";ystNo=" + ystNo + ";username=" + connectUsername);
        return res;
    }

    public static boolean streamCancelDownloadProgram(int window) {
        // Cancel exists only in the window form; no direct variant is shown.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_FIRMUP, 0, JVStreamConst.NPACKETTYPE_SRC_EX_UPLOAD_CANCEL_STREAM, null, 0);
        Log.e(TAG, "function=streamCancelDownloadProgram: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean streamGetDownloadProgramProgress(int window) {
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_FIRMUP, 0, JVStreamConst.NPACKETTYPE_SRC_EX_UPLOAD_PROGRESS, null, 0);
        Log.e(TAG, "function=streamGetDownloadProgramProgress: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean streamGetDownloadProgramProgressDirect(String ystNo, String connectUsername, String connectPassword) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_FIRMUP, 0, JVStreamConst.NPACKETTYPE_SRC_EX_UPLOAD_PROGRESS, null, 0);
        Log.e(TAG, "function=streamGetDownloadProgramProgressDirect: res=" + res + ";ystNo=" + ystNo + ";username=" + connectUsername);
        return res;
    }

    public static boolean streamRequestWriteProgram(int window) {
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_FIRMUP, 0, JVStreamConst.NPACKETTYPE_SRC_EX_FIRMUP_OK, null, 0);
        Log.e(TAG, "function=streamRequestWriteProgram: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean streamRequestWriteProgramDirect(String ystNo, String connectUsername, String connectPassword) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_FIRMUP, 0, JVStreamConst.NPACKETTYPE_SRC_EX_FIRMUP_OK, null, 0);
        Log.e(TAG, "function=streamRequestWriteProgramDirect: res=" + res + ";ystNo=" + ystNo + ";username=" + connectUsername);
        return res;
    }

    public static boolean streamNotifyDeviceUpdate(String ystNo) {
        // Uses a separate Jni entry point that takes only ystNo, with no credentials and no packet
        // type.
        boolean res = Jni.sovDeviceUpgrade(ystNo);
        Log.e(TAG, "function=streamNotifyDeviceUpdate: res=" + res + ";ystNo=" + ystNo);
        return res;
    }

    public static boolean streamStartWriteProgram(int window) {
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_FIRMUP, 0, JVStreamConst.NPACKETTYPE_SRC_EX_FIRMUP_START, null, 0);
        Log.e(TAG, "function=streamStartWriteProgram: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean streamStartWriteProgramDirect(String ystNo, String connectUsername, String connectPassword) {
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_FIRMUP, 0, JVStreamConst.NPACKETTYPE_SRC_EX_FIRMUP_START, null, 0);
        Log.e(TAG, "function=streamStartWriteProgramDirect: res=" + res + ";ystNo=" + ystNo + ";username=" + connectUsername);
        return res;
    }

    /**
     * Type 1 always uses the window query, since ystNo is not a parameter. Type 3 returns true
     * without looking at octGetAlarmLight's result.
     */
    public static boolean getAlarmLight(int index, int channel, int connectType, String connectUsername, String connectPassword) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudGetAlarmLight(index);
                break;
            case 1:
                result = streamGetAlarmInfo(index);
                break;
            case 3:
                octGetAlarmLight(index, channel, connectUsername, connectPassword);
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudGetAlarmLight(int window) {
        // A null string payload under selector pair (7, 4).
        boolean res = Jni.sendString(window, (byte) 0x51, true, 7, 4, null);
        Log.e(TAG, "function=cloudGetAlarmLight: res=" + res + ";window=" + window);
        return res;
    }

    public static boolean octGetAlarmLight(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("alarmlight_balarming", index, channel, connectUsername, connectPassword);
    }

    /**
     * Type 1 has only a window path here; the direct sender is a separate public method. Type 3
     * returns true whatever octSetAlarmLight reports.
     */
    public static boolean setAlarmLight(int index, int connectType, boolean status, String connectUsername, String connectPassword) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudSetAlarmLight(index, status);
                break;
            case 1:
                result = streamSetAlarmLight(index, status);
                break;
            case 3:
                octSetAlarmLight(index, status, connectUsername, connectPassword);
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudSetAlarmLight(int window, boolean enable) {
        // Example: status true gives "alarmLightStatus=1;" on the shared (7, 2) pair.
        String data = String.format("alarmLightStatus=%d;", enable ? 1 : 0);
        boolean res = Jni.sendString(window, (byte) 0x51, true, 7, 2, data);
        Log.e(TAG, "function=cloudSetAlarmLight: res=" + res + ";window=" + window + ";enable:" + enable + ";data:" + data);
        return res;
    }

    /**
     * Switches the light by hand with a bOpen flag and no channelid.
     */
    public static boolean octSetAlarmLight(int index, boolean enable, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("manual_set_alarmlight", connectUsername, connectPassword);

            JSONObject params = new JSONObject();
            params.put("bOpen", enable);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetAlarmLight: method=manual_set_alarmlight, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private static boolean streamSetAlarmLight(int window, boolean enable) {
        String data = String.format(Locale.CHINA, "alarmLightStatus=%d;", enable ? 1 : 0);
        // Sent as the ALARM_LIGHT packet type of the intelligence source.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_LIGHT, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetAlarmLight: res=" + res + ";window=" + window + ";data=" + data);
        return res;
    }

    public static boolean streamSetAlarmLightDirect(String ystNo, String connectUsername, String connectPassword, boolean enable) {
        // Same payload as streamSetAlarmLight, addressed by ystNo with credentials.
        String data = String.format(Locale.CHINA, "alarmLightStatus=%d;", enable ? 1 : 0);
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_ALARM_LIGHT, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetAlarmLightDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";data=" + data);
        return res;
    }

    /**
     * Type 0 changes only bit 0x04 of effectFlag, while type 1 changes 0x04 and 0x02 together. For
     * example, effectFlag 1 with status true sends 5 on type 0 and 7 on type 1.
     */
    public static boolean setVideoDirection(int index, int channel, int connectType, boolean status, int effectFlag, OctOtherSetInfo octOtherSetInfo, String connectUsername, String connectPassword, String ystNo) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudSetVideoDirection(index, status, effectFlag);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    result = streamSetVideoDirection(index, status, effectFlag);
                } else {
                    result = streamSetVideoDirectionDirect(ystNo, connectUsername, connectPassword, status, effectFlag);
                }
                break;
            case 3:
                // The bEnableMI and bEnableST setters run outside any try, so a bean with a null
                // result throws to the caller instead of returning false.
                if (octOtherSetInfo != null) {
                    octOtherSetInfo.getResult().setBEnableMI(status);
                    octOtherSetInfo.getResult().setBEnableST(status);
                    result = octSetImageParam(index, channel, octOtherSetInfo, connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return result;
    }

    public static boolean cloudGetVideoDirection(int index) {
        String configString = "";
        // Reads the current flags with pair (8, 5) and an empty string; the setters below write
        // with (8, 4).
        boolean sendRes = Jni.sendString(index, (byte) 0x51, true, 8, 5, configString);
        Log.e(TAG, "function=cloudGetVideoDirection: index=" + index + ", sendRes=" + sendRes);
        return sendRes;
    }

    /**
     * Both native calls always run, since each result is stored before the &&, and true needs
     * both. For example, status false with effectFlag 7 sends effect_flag=3;.
     */
    private static boolean cloudSetVideoDirection(int index, boolean status, int effectFlag) {
        int value;
        if (status) {
            value = effectFlag | 4; // 置上上下翻转位(0x04)
        } else {
            value = effectFlag & ~4; // 清除上下翻转位(0x04)
        }

        boolean rotateRes = Jni.rotateVideo(index, (byte) 0x51, String.format("effect_flag=%d;", value));
        String configString = String.format("effect_flag=%d;", value);
        boolean sendRes = Jni.sendString(index, (byte) 0x51, true, 8, 4, configString);
        Log.e(TAG, "function=cloudSetVideoDirection: index=" + index + ", inversion=" + status + ", effectFlag=" + effectFlag + ", send=" + value + ", rotateRes=" + rotateRes + ", sendRes=" + sendRes);
        return rotateRes && sendRes;
    }

    /**
     * Same two-step send as cloudSetVideoDirection, but on bit 0x02. For example, effectFlag 4
     * with status true sends effect_flag=6;.
     */
    public static boolean cloudSetVideoMirror(int index, boolean status, int effectFlag) {
        int value;
        if (status) {
            value = effectFlag | 2;
        } else {
            value = effectFlag & ~2;
        }

        boolean rotateRes = Jni.rotateVideo(index, (byte) 0x51, String.format("effect_flag=%d;", value));
        String configString = String.format("effect_flag=%d;", value);
        boolean sendRes = Jni.sendString(index, (byte) 0x51, true, 8, 4, configString);
        Log.e(TAG, "function=cloudSetVideoMirror: index=" + index + ", inversion=" + status + ", effectFlag=" + effectFlag + ", send=" + value + ", rotateRes=" + rotateRes + ", sendRes=" + sendRes);
        return rotateRes && sendRes;
    }

    public static boolean streamSetVideoDirection(int window, boolean status, int effectFlag) {
        int value;
        if (status) {
            value = effectFlag | 4 | 2;// 置上0x04和0x02
        } else {
            value = effectFlag & ~4 & ~2;// 清除0x04和0x02
        }
        // Payload example: effectFlag 1 with status true gives "nEffectFlag=7", with no trailing
        // semicolon.
        String data = String.format("nEffectFlag=%d", value);
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_EFFECT_FLAG, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetVideoDirection: res=" + res + ";window=" + window + ";inversion:" + status + ";effectFlag:" + effectFlag + ";send:" + value + ";data:" + data);
        return res;
    }

    private static boolean streamSetVideoDirectionDirect(String ystNo, String connectUsername, String connectPassword, boolean status, int effectFlag) {
        int value;
        if (status) {
            value = effectFlag | 4 | 2;// 置上0x04和0x02
        } else {
            value = effectFlag & ~4 & ~2;// 清除0x04和0x02
        }
        String data = String.format("nEffectFlag=%d", value);
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_EFFECT_FLAG, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetVideoDirectionDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";inversion:" + status + ";effectFlag:" + effectFlag + ";send:" + value + ";data:" + data);
        return res;
    }

    /**
     * Sends the same EFFECT_FLAG packet as the direction setter, touching bit 0x04 and leaving
     * 0x02 as given. For example, effectFlag 6 with status true sends 2, and with status false
     * sends 6.
     */
    public static boolean streamSetVideoMirror(int window, boolean status, int effectFlag) {
        int value;
        if (status) {
            value = effectFlag & ~4;// 清除0x04
        } else {
            value = effectFlag | 4;// 置上0x04
        }
        String data = String.format("nEffectFlag=%d", value);
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_EFFECT_FLAG, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetVideoMirror: res=" + res + ";window=" + window + ";inversion:" + status + ";effectFlag:" + effectFlag + ";send:" + value + ";data:" + data);
        return res;
    }

    /**
     * Same bit handling and payload as streamSetVideoMirror, addressed by ystNo with credentials.
     */
    private static boolean streamSetVideoMirrorDirect(String ystNo, String connectUsername, String connectPassword, boolean status, int effectFlag) {
        int value;
        if (status) {
            value = effectFlag & ~4;// 清除0x04
        } else {
            value = effectFlag | 4;// 置上0x04
        }
        String data = String.format("nEffectFlag=%d", value);
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_EFFECT_FLAG, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetVideoMirrorDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";inversion:" + status + ";effectFlag:" + effectFlag + ";send:" + value + ";data:" + data);
        return res;
    }

    /**
     * Type 1 has only a window path. Type 3 maps status to lightMode "AutoWhite" or "AutoIR" on
     * the fetched day/night bean; a null result there throws outside any try.
     */
    public static boolean setNightFullColor(int index, int channel, int connectType, boolean status, OctDayNightCut octDayNightCut, String connectUsername, String connectPassword) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudSetNightFullColor(index, status);
                break;
            case 1:
                result = streamSetNightFullColor(index, status);
                break;
            case 3:
                if (octDayNightCut != null) {
                    if (status) {
                        octDayNightCut.getResult().setLightMode("AutoWhite");
                    } else {
                        octDayNightCut.getResult().setLightMode("AutoIR");
                    }
                    result = octSetDayNightCut(index, channel, octDayNightCut, connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudSetNightFullColor(int window, boolean enable) {
        // Shares selector pair (8, 2) with cloudSetDayNightMode. Example: status true gives
        // "bRedWhiteCtrlEnabled=1;".
        String data = String.format("bRedWhiteCtrlEnabled=%d;", enable ? 1 : 0);
        boolean res = Jni.sendString(window, (byte) 0x51, true, 8, 2, data);
        Log.e(TAG, "function=cloudSetNightFullColor: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    private static boolean streamSetNightFullColor(int window, boolean enable) {
        String data = String.format("bRedWhiteCtrlEnabled=%d;", enable ? 1 : 0);
        // Sent as the NIGHT_MODE packet type of the intelligence source.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_NIGHT_MODE, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetNightFullColor: res=" + res + ";window=" + window + ";enable:" + enable + ";data:" + data);
        return res;
    }

    public static boolean streamSetNightFullColorDirect(String ystNo, String connectUsername, String connectPassword, boolean enable) {
        // Same payload as streamSetNightFullColor, addressed by ystNo with credentials.
        String data = String.format("bRedWhiteCtrlEnabled=%d;", enable ? 1 : 0);
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_NIGHT_MODE, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetNightFullColorDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";enable:" + enable + ";data:" + data);
        return res;
    }

    /**
     * Type 1 returns false. On type 3, modes 0, 1 and 2 map to "auto", "alwaysDay" and
     * "alwaysNight". Any other value leaves the bean's mode as it was but still sends the bean.
     */
    public static boolean setDayNightMode(int index, int channel, int connectType, int nightMode, OctOtherSetInfo octOtherSetInfo, String connectUsername, String connectPassword) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudSetDayNightMode(index, nightMode);
                break;
            case 1:
                // 流量不支持该设置
                break;
            case 3:
                if (octOtherSetInfo != null) {
                    if (nightMode == 0) {
                        octOtherSetInfo.getResult().setDaynightMode("auto");
                    } else if (nightMode == 1) {
                        octOtherSetInfo.getResult().setDaynightMode("alwaysDay");
                    } else if (nightMode == 2) {
                        octOtherSetInfo.getResult().setDaynightMode("alwaysNight");
                    }
                    result = octSetImageParam(index, channel, octOtherSetInfo, connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudSetDayNightMode(int window, int dayNightMode) {
        // The integer mode goes out unmapped, e.g. 2 gives "daynightMode=2;".
        String data = String.format("daynightMode=%d;", dayNightMode);
        boolean res = Jni.sendString(window, (byte) 0x51, true, 8, 2, data);
        Log.e(TAG, "function=cloudSetDayNightMode: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    /**
     * Type 1 returns false; types 0 and 3 pass ledState through unchecked.
     */
    public static boolean setLedState(int index, int connectType, int ledState, String connectUsername, String connectPassword) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudSetLedState(index, ledState);
                break;
            case 1:
                break;
            case 3:
                result = octSetLEDState(index, ledState, connectUsername, connectPassword);
                break;
            default:
                break;
        }
        return result;
    }

    private static boolean cloudSetLedState(int window, int ledState) {
        // Sent with no trailing semicolon on the same (false, 0, 3) form as the NTP and time zone
        // setters.
        String data = String.format("LedControl=%d", ledState);
        boolean res = Jni.sendString(window, (byte) 0x51, false, 0, 3, data);
        Log.e(TAG, "function=cloudSetLedState: res=" + res + ";window=" + window + ";data:" + data);
        return res;
    }

    /**
     * Type 3 changes bDistortionCorrection on the fetched image bean and resends it all through
     * octSetImageParam.
     */
    public static boolean setDistortionCorrection(int index, int channel, int connectType, boolean status, OctOtherSetInfo octOtherSetInfo, String connectUsername, String connectPassword, String ystNo) {
        boolean result = false;
        switch (connectType) {
            case 0:
                result = cloudSetDistortionCorrection(index, status);
                break;
            case 1:
                if (TextUtils.isEmpty(ystNo)) {
                    result = streamSetDistortionCorrection(index, status);
                } else {
                    result = streamSetDistortionCorrectionDirect(ystNo, connectUsername, connectPassword, status);
                }
                break;
            case 3:
                if (octOtherSetInfo != null) {
                    octOtherSetInfo.getResult().setBDistortionCorrection(status);
                    result = octSetImageParam(index, channel, octOtherSetInfo, connectUsername, connectPassword);
                }
                break;
            default:
                break;
        }
        return result;
    }

    public static boolean cloudGetDistortionCorrection(int index) {
        // Reads the correction state with pair (23, 1); cloudSetDistortionCorrection writes with
        // (23, 2).
        boolean res = Jni.sendString(index, (byte) 0x51, true, 23, 1, "");
        Log.e(TAG, "function=cloudGetDistortionCorrection: res=" + res + ";window=" + index);
        return res;
    }

    private static boolean cloudSetDistortionCorrection(int window, boolean enable) {
        // Example: status true gives "bLDCEnable=1;".
        String data = String.format("bLDCEnable=%d;", enable ? 1 : 0);
        boolean res = Jni.sendString(window, (byte) 0x51, true, 23, 2, data);
        Log.e(TAG, "function=cloudSetDistortionCorrection: res=" + res + ";window=" + window + ";enable:" + enable + ";data:" + data);
        return res;
    }

    private static boolean streamSetDistortionCorrection(int window, boolean enable) {
        String data = String.format("bLDCEnable=%d;", enable ? 1 : 0);
        // Sent as the LDC packet type of the intelligence source.
        boolean res = Jni.sovSendData(window, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_LDC, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetDistortionCorrection: res=" + res + ";window=" + window + ";enable:" + enable + ";data:" + data);
        return res;
    }

    private static boolean streamSetDistortionCorrectionDirect(String ystNo, String connectUsername, String connectPassword, boolean enable) {
        // Same payload as streamSetDistortionCorrection, addressed by ystNo with credentials.
        String data = String.format("bLDCEnable=%d;", enable ? 1 : 0);
        boolean res = Jni.sovDirectSendData(ystNo, connectUsername, connectPassword, JVStreamConst.SRC_INTELLIGENCE, 0, JVStreamConst.NPACKETTYPE_SRC_EX_INTELLIGENCE_LDC, data.getBytes(), data.length());
        Log.e(TAG, "function=streamSetDistortionCorrectionDirect: res=" + res + ";ystNo=" + ystNo + ";username:" + connectUsername + ";enable:" + enable + ";data:" + data);
        return res;
    }

    /**
     * Each of these getters is a one-line octSimpleRequest, so the payload is only the method and
     * channelid.
     */
    public static boolean octGetSupportAlarm(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("ivp_support_get", index, channel, connectUsername, connectPassword);
    }

    public static boolean octGetMotionDetect(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("mdetect_get_param", index, channel, connectUsername, connectPassword);
    }

    /**
     * Builds param as {"channelid": channel, "md": {...}}, nesting the bean's result one level
     * deep.
     */
    private static boolean octSetMotionDetect(int index, int channel, OctMotionDetect data, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("mdetect_set_param", connectUsername, connectPassword);
            JSONObject params = getOctBaseParams(channel);

            // The bean is logged through both fastjson and Gson, but only the fastjson form goes
            // into the request.
            Log.e(TAG, "octSetMotionDetect: j=" + JSONObject.toJSONString(data.getResult()));
            Log.e(TAG, "octSetMotionDetect: g=" + new Gson().toJson(data.getResult()));

            JSONObject attrs = JSONObject.parseObject(JSON.toJSONString(data.getResult()));
            params.put("md", attrs);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetMotionDetect: method=mdetect_set_param, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean octGetMotionTrack(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("get_move_track", index, channel, connectUsername, connectPassword);
    }

    /**
     * Unlike the bean-based setters, this one builds a flat param by hand and sends booleans as 1
     * or 0. For example, tracking on with recording off gives track_enable 1 and btrack_record 0.
     */
    private static boolean octSetMotionTrack(int index, int channel, OctMotionTrack data, boolean needCheckSMD, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("set_move_track", connectUsername, connectPassword);
            JSONObject params = getOctBaseParams(channel);

            params.put("track_enable", data.getResult().isTrack_enable() ? 1 : 0);
            params.put("track_sens", data.getResult().getTrack_sens());
            params.put("track_sec", data.getResult().getTrack_sec());
            params.put("btrack_record", data.getResult().isBtrack_record() ? 1 : 0);
            // smd_enable is left out entirely, rather than sent as 0, when needCheckSMD is false.
            if (needCheckSMD) {
                params.put("smd_enable", data.getResult().isSmd_enable() ? 1 : 0);
            }
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetMotionTrack: method=set_move_track, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean octGetInvade(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("ivp_rl_get_param", index, channel, connectUsername, connectPassword);
    }

    /**
     * The bean's result is copied and channelid is put last, so it replaces any channelid the bean
     * carried.
     */
    public static boolean octSetInvade(int index, int channel, OctInvade data, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("ivp_rl_set_param", connectUsername, connectPassword);
            JSONObject params = JSONObject.parseObject(JSON.toJSONString(data.getResult()));
            params.put("channelid", channel);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetInvade: method=ivp_rl_set_param, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean octGetHide(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("ivp_hide_get_param", index, channel, connectUsername, connectPassword);
    }

    /**
     * data is copied through a string round-trip, so adding channelid leaves the caller's
     * JSONObject unchanged.
     */
    public static boolean octSetHide(int index, int channel, JSONObject data, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("ivp_hide_set_param", connectUsername, connectPassword);
            JSONObject params = JSONObject.parseObject(data.toJSONString());
            params.put("channelid", channel);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetHide: method=ivp_hide_set_param, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean octGetAlarmSoundVolume(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("soundfile_level_get", index, channel, connectUsername, connectPassword);
    }

    /**
     * The volume is sent as given in soundfile_level, with no range check.
     */
    public static boolean octSetAlarmSoundVolume(int index, int channel, int data, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("soundfile_level_set", connectUsername, connectPassword);
            JSONObject params = getOctBaseParams(channel);

            params.put("soundfile_level", data);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetAlarmSoundVolume: method=soundfile_level_set, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * bGetData false is sent with every request; this helper has no way to set it true.
     */
    public static boolean octGetAlarmSound(int index, int channel, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("alarm_sound_get", connectUsername, connectPassword);
            JSONObject params = getOctBaseParams(channel);
            params.put("bGetData", false);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octGetAlarmSound: method=alarm_sound_get, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将base64、aac发送到设备
     */
    public static boolean octSetAlarmSound(int index, int channel, String fileName, String fileData, String connectUsername, String connectPassword) {
        // fileData must already be Base64 text, and file_type is always "aac" whatever the data
        // holds.
        try {
            JSONObject requestData = getOctBaseData("alarm_sound_set", connectUsername, connectPassword);
            JSONObject params = getOctBaseParams(channel);
            params.put("file_name", fileName);
            params.put("file_type", "aac");
            params.put("file_data", fileData);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octGetAlarmSound: method=alarm_sound_set, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike the SD-card variant, an unreadable asset gives "" and that empty file_data is still
     * sent, with no failure notice.
     */
    public static void octSetAlarmSoundAssetFile(Context context, int index, int channel, String fileName, String assetFilePath, String connectUsername, String connectPassword) {
        String fileData = encodeBase64AssetFile(context, assetFilePath);
        octSetAlarmSound(index, channel, fileName, fileData, connectUsername, connectPassword);
    }

    public static void octSetAlarmSoundSDFile(int index, int channel, String fileName, String sdFilePath, String connectUsername, String connectPassword) {
        // An empty file also encodes to "", so it takes the same failure branch as a missing file.
        String fileData = encodeBase64SDFile(sdFilePath);
        if (TextUtils.isEmpty(fileData)) {
            // Nothing is sent; the screen gets the failed answer (3889, arg2 1) so its wait ends.
            IHandlerLikeNotify notifyer = MainApplication.getInstance().getCurrentNotifyer();
            if (notifyer != null) {
                notifyer.onNotify(3889, index, 1, null);
            }
            return;
        }
        octSetAlarmSound(index, channel, fileName, fileData, connectUsername, connectPassword);
    }

    /**
     * Reads the whole asset into memory. On any exception it returns "", and
     * octSetAlarmSoundAssetFile still sends that result.
     */
    public static String encodeBase64AssetFile(Context context, String filePath) {
        try {
            InputStream in = context.getAssets().open(filePath);
            // The buffer is sized by available() and filled by a single read call, so the result
            // holds whatever that read returned.
            int fileSize = in.available();
            // 创建一个字节数组，准备存储文件数据
            byte[] buffer = new byte[fileSize];

            // 从InputStream中读取数据
            in.read(buffer);
            in.close();
            // Base64.DEFAULT inserts line breaks into the output, and those breaks are carried
            // inside file_data.
            String result = Base64.encodeToString(buffer, Base64.DEFAULT);
            MyLog.e(TAG, "encodeBase64AssetFile, filePath = " + filePath + ", result = " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the whole file into memory. A missing file raises FileNotFoundException, an
     * IOException, so it returns "" instead of throwing.
     */
    public static String encodeBase64SDFile(String filePath) {
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);

            // 创建一个字节数组，准备存储文件数据
            byte[] buffer = new byte[(int) file.length()];

            // 从FileInputStream中读取数据
            fis.read(buffer);
            fis.close();

            // 将字节数组编码为Base64字符串
            String result = Base64.encodeToString(buffer, Base64.DEFAULT);
            // Logs the entire encoded file, so large files produce very long log lines.
            MyLog.e(TAG, "encodeBase64SDFile, filePath = " + filePath + ", result = " + result);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The param is an empty object with no channelid; the answer is the TimeInfo that setTime and
     * setTimeZone later edit.
     */
    public static boolean octGetDeviceTime(int index, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("dev_gtime", connectUsername, connectPassword);
            requestData.put("param", new JSONObject());

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octGetDeviceTime: method=dev_gtime, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * paramString is parsed back, so text that is not valid JSON throws and returns false. Both
     * setTime and setTimeZone send through here.
     */
    private static boolean octSetDeviceTime(int index, String paramString, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("dev_stime", connectUsername, connectPassword);
            JSONObject params = JSONObject.parseObject(paramString);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetDeviceTime: method=dev_stime, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean octGetPrivacyMask(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("privacy_hide_get_param", index, channel, connectUsername, connectPassword);
    }

    /**
     * Only bEnable and channelid are sent; the mask regions are not part of this call.
     */
    public static boolean octSetPrivacyMask(int index, int channel, boolean data, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("privacy_hide_set_param", connectUsername, connectPassword);
            JSONObject params = getOctBaseParams(channel);

            params.put("bEnable", data);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetAlarmSoundVolume: method=privacy_hide_set_param, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean octGetImageAbility(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("image_get_ability", index, channel, connectUsername, connectPassword);
    }

    public static boolean octGetImageParam(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("image_get_param", index, channel, connectUsername, connectPassword);
    }

    /**
     * Sends the whole fetched image bean plus channelid. setVideoDirection, setDayNightMode and
     * setDistortionCorrection each change one field before calling it.
     */
    private static boolean octSetImageParam(int index, int channel, OctOtherSetInfo data, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("image_set_param", connectUsername, connectPassword);
            JSONObject params = JSONObject.parseObject(JSON.toJSONString(data.getResult()));
            params.put("channelid", channel);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetImageParam: method=image_set_param, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean octGetDayNightCut(int index, int channel, String connectUsername, String connectPassword) {
        return octSimpleRequest("image_get_dncut_param", index, channel, connectUsername, connectPassword);
    }

    /**
     * Same copy-and-stamp pattern as octSetImageParam, for the day/night bean setNightFullColor
     * changes.
     */
    private static boolean octSetDayNightCut(int index, int channel, OctDayNightCut data, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("image_set_dncut_param", connectUsername, connectPassword);
            JSONObject params = JSONObject.parseObject(JSON.toJSONString(data.getResult()));
            params.put("channelid", channel);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetDayNightMode: method=image_set_dncut_param, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends ledState as mode with no channelid.
     */
    private static boolean octSetLEDState(int index, int ledState, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData("dev_set_indicatorled", connectUsername, connectPassword);
            JSONObject params = new JSONObject();
            params.put("mode", ledState);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            Log.e(TAG, "function=octSetLEDState: method=dev_set_indicatorled, dataJson=" + dataJson);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Overload for requests that need no channel: it sends channelid 0.
     */
    public static boolean octSimpleRequest(String method, int index, String connectUsername, String connectPassword) {
        return octSimpleRequest(method, index, 0, connectUsername, connectPassword);
    }


    /**
     * The resulting request is {"method": m, "user": {"name", "digest"}, "param": {"channelid":
     * c}}. True means only that it was built and handed to a new thread.
     */
    public static boolean octSimpleRequest(String method, int index, int channel, String connectUsername, String connectPassword) {
        try {
            JSONObject requestData = getOctBaseData(method, connectUsername, connectPassword);
            JSONObject params = getOctBaseParams(channel);
            requestData.put("param", params);

            String dataJson = requestData.toString();
            // Only the method name is logged, not the JSON with its digest.
            Log.e(TAG, "function=octSimpleRequest: method=" + method);
            octRemoteConfig(index, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Each request carries the method name and a user block. The digest depends on the method, so
     * each method gets its own digest even for the same account. A JSONException is printed and
     * the partly built object is still returned.
     */
    public static JSONObject getOctBaseData(String method, String connectUsername, String connectPassword) {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("method", method);

            JSONObject joUser = new JSONObject();
            joUser.put("name", connectUsername);
            joUser.put("digest", getDigest(connectUsername, method, connectPassword));

            requestData.put("user", joUser);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestData;
    }

    /**
     * Every channel-scoped oct request starts from this object; callers then add their own keys
     * beside channelid.
     */
    public static JSONObject getOctBaseParams(int channel) {
        JSONObject params = new JSONObject();
        try {
            params.put("channelid", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Concatenates with no separators, so name "admin", method "dev_gtime" and password "pw" hash
     * "admindev_gtimepw". A null argument is concatenated as the text "null".
     */
    public static String getDigest(String name, String method, String password) {
        return MD5Util.encrypt(name + method + password);
    }

    /**
     * Returns at once; the native result is only logged, so no oct* caller learns whether the
     * device accepted a request. Each call starts its own thread, so two requests sent back to
     * back can reach Jni in either order.
     */
    public static void octRemoteConfig(final int window, final String dataJson) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Re-decodes the default-charset bytes as UTF-8, and the length passed is the
                    // UTF-8 byte count. For example, "é" counts as 2.
                    String configJson = new String(dataJson.getBytes(), "UTF-8");
                    int res = Jni.octRemoteConfig(window, 0, 1, configJson, configJson.getBytes("UTF-8").length);
                    Log.e(TAG, "function=octRemoteConfig: window=" + window + ";res=" + res);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "function=octRemoteConfig: exception=" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Same as octRemoteConfig, but the caller's timeOut goes into the argument slot where
     * octRemoteConfig passes 1.
     */
    public static void octRemoteConfigHasTimeout(final int window, final String dataJson, final int timeOut) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String configJson = new String(dataJson.getBytes(), "UTF-8");
                    int res = Jni.octRemoteConfig(window, 0, timeOut, configJson, configJson.getBytes("UTF-8").length);
                    Log.e(TAG, "function=octRemoteConfigHasTimeout: window=" + window + ";res=" + res);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "function=octRemoteConfig: exception=" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Uses the separate octRemoteConfigRequest entry point with 3 in that slot, and logs at
     * verbose level.
     */
    public static void octRemoteConfigRequest(final int window, final String dataJson) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String configJson = new String(dataJson.getBytes(), "UTF-8");
                    int res = Jni.octRemoteConfigRequest(window, 0, 3, configJson, configJson.getBytes("UTF-8").length);
                    MyLog.v(TAG, "function=octRemoteConfigRequest_thread:window=" + window + ";res=" + res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends a response rather than a request, through octRemoteConfigResponse2 with 3 in the same
     * slot; the full payload is logged.
     */
    public static void octRemoteConfigResponse(final int window, final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String configJson = new String(data.getBytes(), "UTF-8");
                    int res = Jni.octRemoteConfigResponse2(window, 0, 3, configJson, configJson.getBytes("UTF-8").length);
                    MyLog.v(TAG, "function=octRemoteConfigResponse_thread:window=" + window + ";configJson=" + configJson + ";res=" + res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and blocks until Jni returns, unlike the threaded variants
     * above.
     */
    public static void octRemoteConfigUIThread(final int window, final String dataJson) {
        try {
            String configJson = new String(dataJson.getBytes(), "UTF-8");
            int res = Jni.octRemoteConfig(window, 0, 1, configJson, configJson.getBytes("UTF-8").length);
            MyLog.v(TAG, "octRemoteConfigNoThread:window=" + window + ";configJson=" + configJson + ";res=" + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 第三方告警接口

    public static boolean queryThirdAlarmDevice(int index) {
        // The buffer is never filled, so config_json is always "". The four third-party alarm
        // helpers differ by selector: add 16, set 17, query 18, delete 19.
        MyLog.e("LOOOG_ALARM", "PlayUtil--queryThirdAlarmDevice start--" + index);
        StringBuffer sb = new StringBuffer();
        String config_json = sb.toString().trim();
        boolean bRet = Jni.sendString(index, (byte) 0x51,
                false, 0, 18, config_json);
        MyLog.e("LOOOG_ALARM", "PlayUtil--queryThirdAlarmDevice start--" + config_json);
        return bRet;
    }

    /**
     * Example: type 2 gives "type=2;".
     */
    public static boolean addThirdAlarmDev(int index, int type) {
        return Jni.sendString(index, (byte) 0x51, false, 0, 16, String.format("type=%d;", type));
    }

    /**
     * name goes into the text as given, e.g. "type=1;guid=5;name=door;enable=1;".
     */
    public static boolean setThirdAlarmParam(int index, int type, int guid, String name, int enable) {
        return Jni.sendString(index, (byte) 0x51, false, 0, 17, String.format("type=%d;guid=%d;name=%s;enable=%d;", type, guid, name, enable));
    }

    /**
     * Same payload shape as setThirdAlarmParam, but it uses the (false, 24, 24) form rather than
     * (false, 0, n).
     */
    public static boolean bindPtz(int index, int type, int guid, String name, int enable) {
        return Jni.sendString(index, (byte) 0x51,
                false, 24, 24, String.format("type=%d;guid=%d;name=%s;enable=%d;", type, guid, name, enable));
    }

    /**
     * The device entry is chosen by type and guid, e.g. "type=1;guid=5;".
     */
    public static boolean deleteThirdAlarmDev(int index, int type, int guid) {
        return Jni.sendString(index, (byte) 0x51, false, 0, 19, String.format("type=%d;guid=%d;", type, guid));
    }

    /**
     * Returns the masked bit value, 4 or 0, not a boolean. For example, effectFlag 6 gives 4 and
     * effectFlag 2 gives 0.
     */
    public static int getVideoDirection(int effectFlag) {
        int value = 0;
        if ((effectFlag & 4) != 0) {
            value = 4;
        }
        MyLog.e(TAG, "getVideoDirection=" + value);
        return value;
    }

    /**
     * Returns 2 or 0. For example, effectFlag 6 gives 2 and effectFlag 4 gives 0.
     */
    public static int getVideoMirror(int effectFlag) {
        int value = 0;
        if ((effectFlag & 2) != 0) {
            value = 2;
        }
        MyLog.e(TAG, "getVideoMirror=" + value);
        return value;
    }

    /**
     * The only call here that uses type 0x50 instead of 0x51. It sends an empty array with 8 as
     * the length argument.
     */
    public static boolean requestTextChat(int index) {
        MyLog.e(TAG, "requestTextChat:index=" + index);
        return Jni.sendBytes(index, (byte) 0x50, new byte[0], 8);
    }
}
