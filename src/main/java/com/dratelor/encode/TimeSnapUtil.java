/*
 * Builds JSON requests about timed snapshots and snapshot lists and hands them to
 * SettingsUtil.octRemoteConfig. Each method gets a root object from SettingsUtil.getOctBaseData
 * with a method name and the ip and ms strings. It also gets a param object for the channel from
 * SettingsUtil.getOctBaseParams, adds its own fields to param and puts param under the key
 * "param". It then serialises the result with fastjson, logs it and sends it. True means the
 * request was built and handed over without an exception; any exception is printed and turned into
 * false. The three list methods share the method name snap_file_data_list_get and differ only in
 * the time window.
 */
package com.dratelor.encode;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

public class TimeSnapUtil {
    private static final String TAG = "TimeSnapUtil";

    //获取定时抓拍
    public static boolean devTimingSnapGet(int handle, int channel, String ip, String ms){
        // The method name is passed to getOctBaseData and also used in the log line.
        String method = "timing_snap_get";
        try {
            //根数据对象
            JSONObject jsonRoot = SettingsUtil.getOctBaseData(method, ip, ms);

            //param 成员
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            // The get request carries only the base channel params, with no extra fields.
            jsonRoot.put("param", param);
            String dataJson = jsonRoot.toString();
            Log.e(TAG, "function=" + method + ": method=" + method + ", dataJson=" + dataJson);

            // The method returns true after this call unless it throws, in which case the catch
            // below returns false.
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The caller's org.json object is copied into fastjson by serialising it and parsing the text
     * again. putAll lets a caller key replace a base key of the same name. A null param throws
     * inside the try and yields false.
     */
    public static boolean devTimingSnapSet(int handle, int channel, String ip, String ms, org.json.JSONObject param){
        String method = "timing_snap_set";
        try {
            //根数据对象
            JSONObject jsonRoot = SettingsUtil.getOctBaseData(method, ip, ms);

            //param 成员
            JSONObject commParams = SettingsUtil.getOctBaseParams(channel);

            // The base channel params from getOctBaseParams and the caller's settings are attached under "param" here.
            commParams.putAll(JSONObject.parseObject(param.toString()));
            jsonRoot.put("param", commParams);
            String dataJson = jsonRoot.toString();
            Log.e(TAG, "function=" + method + ": method=" + method + ", dataJson=" + dataJson);

            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取指定月份(1日至31日)的快拍数据
     */
    public static boolean devSnapFileDataListGet(int handle, int channel, String ip, String ms, int year, int month){
        // Same method name as the two half-day queries; this one asks for a whole month's window.
        String method = "snap_file_data_list_get";
        try {
            //根数据对象
            JSONObject jsonRoot = SettingsUtil.getOctBaseData(method, ip, ms);

            //param 成员
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            // start_time and end_time are fastjson objects nested inside param. Each has the fields
            // year, month, day, hour, min and sec.
            JSONObject start_time = new JSONObject();
            // The end day below is the fixed 31 for every month, so the window is built the same
            // way whatever month is given, starting at day 1 00:00:00.
            start_time.put("year", year);
            start_time.put("month", month);
            start_time.put("day", 1);
            start_time.put("hour", 0);
            start_time.put("min", 0);
            start_time.put("sec", 0);
            param.put("start_time", start_time);

            JSONObject end_time = new JSONObject();
            end_time.put("year", year);
            end_time.put("month", month);
            end_time.put("day", 31);
            end_time.put("hour", 23);
            end_time.put("min", 59);
            end_time.put("sec", 59);
            param.put("end_time", end_time);

            jsonRoot.put("param", param);
            String dataJson = jsonRoot.toString();
            Log.e(TAG, "function=" + method + ": method=" + method + ", dataJson=" + dataJson);

            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //获取指定日期上半天(00:00:00 - 11:59:59)的快拍列表
    public static boolean devSnapFileListGet_1(int handle, int channel, String ip, String ms, int year, int month, int day){
        // Same method name as the month query; only the window differs, covering 00:00:00 to
        // 11:59:59 of one day.
        String method = "snap_file_data_list_get";
        try {
            //根数据对象
            JSONObject jsonRoot = SettingsUtil.getOctBaseData(method, ip, ms);

            //param 成员
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            JSONObject start_time = new JSONObject();
            // The caller's year, month and day are copied unchecked into both start_time and
            // end_time, so the window never crosses a day boundary.
            start_time.put("year", year);
            start_time.put("month", month);
            start_time.put("day", day);
            start_time.put("hour", 0);
            start_time.put("min", 0);
            start_time.put("sec", 0);
            param.put("start_time", start_time);

            JSONObject end_time = new JSONObject();
            end_time.put("year", year);
            end_time.put("month", month);
            end_time.put("day", day);
            end_time.put("hour", 11);
            end_time.put("min", 59);
            end_time.put("sec", 59);
            param.put("end_time", end_time);

            jsonRoot.put("param", param);
            String dataJson = jsonRoot.toString();
            // _1 is added to the log label so the two half-day requests, which share a method
            // name, can be told apart in the log.
            Log.e(TAG, "function=" + method + "_1: method=" + method + ", dataJson=" + dataJson);


            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //获取指定日期下半天(12:00:00 - 23:59:59)的快拍列表
    public static boolean devSnapFileLisGet_2(int handle, int channel, String ip, String ms, int year, int month, int day){
        // Run together with devSnapFileListGet_1, the two requests cover 00:00:00 to 23:59:59 of
        // the day with no gap and no overlap.
        String method = "snap_file_data_list_get";
        try {
            //根数据对象
            JSONObject jsonRoot = SettingsUtil.getOctBaseData(method, ip, ms);

            //param 成员
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            JSONObject start_time = new JSONObject();
            start_time.put("year", year);
            start_time.put("month", month);
            start_time.put("day", day);
            // The start of 12:00:00 follows directly on the 11:59:59 end of the first half.
            start_time.put("hour", 12);
            start_time.put("min", 0);
            start_time.put("sec", 0);
            param.put("start_time", start_time);

            JSONObject end_time = new JSONObject();
            end_time.put("year", year);
            end_time.put("month", month);
            end_time.put("day", day);
            end_time.put("hour", 23);
            end_time.put("min", 59);
            end_time.put("sec", 59);
            param.put("end_time", end_time);

            jsonRoot.put("param", param);
            String dataJson = jsonRoot.toString();
            // _2 in the log label marks this as the second half-day request.
            Log.e(TAG, "function=" + method + "_2: method=" + method + ", dataJson=" + dataJson);


            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
