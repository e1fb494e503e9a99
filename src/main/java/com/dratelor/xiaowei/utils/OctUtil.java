/*
 * Drives devices through the Jni layer. It connects a play window to a device either by IP and
 * port or by device number, opens, closes and switches the live stream, and sends JSON
 * remote-config commands. Each command is a JSON object holding a method name, a user block whose
 * digest is the MD5 of user name, method and password concatenated, and usually a param object.
 * octRemoteConfig sends the command on a new background thread and only logs the Jni result. The
 * int index used throughout identifies the window or connection slot shared by the connect, stream
 * and config calls.
 */
package com.dratelor.xiaowei.utils;

import android.text.TextUtils;
import android.view.Surface;

import com.alibaba.fastjson.JSON;
import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.common.utils.MD5Util;
import com.dratelor.xiaowei.multiplay.bean.DeviceUser;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.bean.PTZMoveStart;
import com.dratelor.xiaowei.multiplay.bean.PTZMoveStat;
import com.dratelor.xiaowei.multiplay.bean.PTZMoveStop;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.youzan.spiderman.utils.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OctUtil {

    private static final String TAG = "OctUtil";
    public static final int OCT_DEFAULT_STREAM = 2;

    public static int connectC2Device(Glass mGlass, Surface surface) {
        Device device = mGlass.getChannel().getParent();
        Channel channel = mGlass.getChannel();
        // Stays -1 and is returned unchanged when device or channel is null, in which case no
        // connect is attempted.
        int connectRes = -1;
        if (null != device && null != channel) {
            // Snapshot path is the scene directory plus the full device number and ".jpg", e.g.
            // SCENE_PATH + "A123" + ".jpg".
            String scenePath = AppConsts.SCENE_PATH + device.getFullNo() + ".jpg";
            // A direct IP connect needs both a non-empty IP and a non-zero port. Otherwise the
            // call connects by device number, with an empty IP, port 0 and 1 instead of 0 as the
            // second argument.
            if (!"".equalsIgnoreCase(device.getIp()) && device.getPort() != 0) {
                connectRes = Jni.connect(mGlass.getNo(), 0, channel.getChannel(), device.getIp(), device.getPort(), device.getUser(),
                        device.getPwd(), -1, "", 1, 5, surface, false, scenePath, 1, 3, true, device.getFullNo(), 2);
                MyLog.e(TAG, "connectC2Device by ip:devNum=" + device.getFullNo() + ";window=" + mGlass.getNo()
                        + ";ip=" + device.getIp() + ";port=" + device.getPort() + ";index=" + channel.getIndex() + ";result=" + connectRes);
            } else {
                connectRes = Jni.connect(mGlass.getNo(), 1, channel.getChannel(), "", 0, device.getUser(), device.getPwd(),
                        0, "", 1, 5, surface, false, scenePath, 1, 3, true, device.getFullNo(), 2);
                MyLog.e(TAG, "connectC2Device By Yst:devNum=" + device.getFullNo() + ";window=" + mGlass.getNo()
                        + ";user=" + device.getUser() + ";group=" + device.getGroupId() + ";index=" + channel.getIndex() + ";result=" + connectRes);
            }
        }
        return connectRes;
    }

    public static int connectC2Device(int index, Device device) {
        // Connect without video: it passes channel 1, a null surface and a null scene path, and
        // uses the caller's index as the window.
        int connectRes = -1;
        if (null != device) {
            if (!"".equalsIgnoreCase(device.getIp()) && device.getPort() != 0) {
                connectRes = Jni.connect(index, 0, 1, device.getIp(), device.getPort(), device.getUser(), device.getPwd(), -1, "", 1, 5,
                        null, false, null, 1, 3, true, device.getFullNo(), 2);
                MyLog.e(TAG, "connectC2Device no Video by ip:devNum=" + device.getFullNo() + ";ip=" + device.getIp() + ";port=" + device.getPort() + ";index=" + index + ";result=" + connectRes);
            } else {
                connectRes = Jni.connect(index, 1, 1, "", 0, device.getUser(), device.getPwd(), 0, "", 1, 5, null,
                        false, null, 1, 3, true, device.getFullNo(), 2);
                MyLog.e(TAG, "connectC2Device no Video By Yst:devNum=" + device.getFullNo() + ";user=" + device.getUser() + ";group=" + device.getGroupId() + ";result=" + connectRes);
            }
        }
        return connectRes;
    }

    public static int apConnect2Device(int index, String devNum) {
        // AP-mode connect uses user admin, an empty password and an empty address, and passes true
        // where the other connects pass false.
        int connectRes = Jni.connect(index, 0, 1, "", 0, "admin", "", -1, "", 1, 5, null, true, "", 1, 3,
                true, devNum, 2);
        MyLog.e(TAG, "apConnect2Device no Video by ip:devNum=" + devNum + ";index=" + index + ";user=" + "admin" + ";pwd=" + "" + ";result=" + connectRes);
        return connectRes;
    }

    public static boolean changeStream(int index, int channel, int stream) {
        boolean res = false;
        int res1 = -1;
        int res2 = -1;

        // The current stream must close with result 0 before the new one opens, and the method
        // returns true only if the open then returns a positive value. E.g. close 0 and open 2
        // give true; close -1 skips the open and logs openRes=-1.
        res1 = Jni.octStreamClose(index);

        if (res1 == 0) {
            res2 = Jni.octStreamOpen(index, channel, stream, 0);
            if (res2 > 0) {
                res = true;
            }
        }

        MyLog.e(TAG, "octChangeStream:stream=" + stream + ";closeRes=" + res1 + ";openRes=" + res2);

        return res;
    }

    public static void octRemoteConfig(int index, String dataJson) {
        // Each call starts its own thread, so several commands may reach Jni in any order, and the
        // caller gets no result back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rebuilds the string from its default-charset bytes as UTF-8. The UTF-8 byte
                    // count is then passed as the length, not the character count, so one Chinese
                    // character adds 3.
                    String configJson = new String(dataJson.getBytes(), "UTF-8");

                    int res = Jni.octRemoteConfig(index, 0, 1, configJson, configJson.getBytes("UTF-8").length);
                    MyLog.v(TAG, "octRemoteConfig_thread:window=" + index + ";configJson=" + configJson + ";res=" + res);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public static int length(String value) {
        int valueLength = 0;
        // value must not be null. Characters from U+0391 to U+FFE5 count 3 and all others count 1,
        // e.g. "a中" gives 4. Each UTF-16 half of a surrogate pair falls in that range, so a
        // supplementary character counts 6.
        String chinese = "[\u0391-\uFFE5]";
        // 获取字段值的长度，如果含中文字符，则每个中文字符长度为3，否则为1
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为3
                valueLength += 3;
            } else {
                // 其他字符长度为1
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /*
     * 获得字节长度
     */
    public static int length2(String value) {
        int valueLength = 0;
        // Same range test, but such characters count 2: "a中" gives 3, and a surrogate pair gives
        // 4.
        String chinese = "[\u0391-\uFFE5]";
        // 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为2
                valueLength += 2;
            } else {
                // 其他字符长度为1
                valueLength += 1;
            }
        }
        return valueLength;
    }


    public static int octOpenLiveStream(int index, int monitorChannel, int sub, int audioVideo) {
        // Returns the raw Jni result; the fourth argument appears in the log as onlyKeyFrame, and
        // changeStream treats a positive result from this open as success.
        int result = Jni.octStreamOpen(index, monitorChannel, sub, audioVideo);

        MyLog.e(TAG, "octOpenLiveStream:window=" + index + ";channel=" + monitorChannel + ";subStream=" + sub + ";onlyKeyFrame=" + audioVideo + ";result=" + result);

        return result;
    }

    public static int octCloseLiveStream(int index) {
        int result;

        // changeStream treats a result of 0 from this close as success.
        result = Jni.octStreamClose(index);

        MyLog.e(TAG, "octCloseLiveStream:result=" + result);

        return result;
    }

    public static void ptzMoveStart(int index, int channel, int panLeft, int tiltUp, int zoomIn, Device device) {
        // Builds a ptz_move_start request from fastjson beans. Pan, tilt and zoom values are
        // copied as given, the channelid is always 0, and the digest hashes user, method name and
        // password concatenated. Error and result are set to empty objects before serialising.
        PTZMoveStart mPTZMoveStart = new PTZMoveStart();
        mPTZMoveStart.setMethod("ptz_move_start");
        PTZMoveStart.PtzParam mPtzParam = new PTZMoveStart.PtzParam();
        mPtzParam.setChannelid(0);
        mPtzParam.setPanLeft(panLeft);
        mPtzParam.setTiltUp(tiltUp);
        mPtzParam.setZoomIn(zoomIn);
        mPTZMoveStart.setParam(mPtzParam);
        DeviceUser mDeviceUser = new DeviceUser();
        mDeviceUser.setName(device.getUser());
        mDeviceUser.setDigest(MD5Util.encrypt(TextUtils.concat(device.getUser(), "ptz_move_start", device.getPwd()).toString()));
        mPTZMoveStart.setUser(mDeviceUser);
        mPTZMoveStart.setError(new Object());
        mPTZMoveStart.setResult(new Object());

        String ptzMoveStartJson = JSON.toJSONString(mPTZMoveStart);
        OctUtil.octRemoteConfig(index, ptzMoveStartJson);
    }

    public static void ptzMoveStop(int index, int channel, Device device) {
        // Uses the same user and digest scheme with method ptz_move_stop, and its only param is
        // channelid 0.
        PTZMoveStop mPTZMoveStop = new PTZMoveStop();
        mPTZMoveStop.setMethod("ptz_move_stop");
        PTZMoveStop.PtzStopParam mPtzStopParam = new PTZMoveStop.PtzStopParam();
        mPtzStopParam.setChannelid(0);
        mPTZMoveStop.setParam(mPtzStopParam);
        DeviceUser mDeviceUser = new DeviceUser();
        mDeviceUser.setName(device.getUser());
        mDeviceUser.setDigest(MD5Util.encrypt(TextUtils.concat(device.getUser(), "ptz_move_stop", device.getPwd()).toString()));
        mPTZMoveStop.setUser(mDeviceUser);

        String ptzMoveStartJson = JSON.toJSONString(mPTZMoveStop);
        OctUtil.octRemoteConfig(index, ptzMoveStartJson);
    }

    public static void getPTZStat(int index, int channel, Device device) {
        // Requests PTZ state with method ptz_move_stat_get; this method does not return the
        // answer.
        PTZMoveStat mPTZMoveStat = new PTZMoveStat();
        mPTZMoveStat.setMethod("ptz_move_stat_get");
        PTZMoveStat.PtzStatParam mPtzStatParam = new PTZMoveStat.PtzStatParam();
        mPtzStatParam.setChannelid(0);
        mPTZMoveStat.setParam(mPtzStatParam);
        DeviceUser mDeviceUser = new DeviceUser();
        mDeviceUser.setName(device.getUser());
        mDeviceUser.setDigest(MD5Util.encrypt(TextUtils.concat(device.getUser(), "ptz_move_stat_get", device.getPwd()).toString()));
        mPTZMoveStat.setUser(mDeviceUser);

        String ptzMoveStartJson = JSON.toJSONString(mPTZMoveStat);
        OctUtil.octRemoteConfig(index, ptzMoveStartJson);
    }


    public static String getDigest(String name, String method, String psw) {
        // MD5 of the plain concatenation: name "admin", method "dev_update_check" and password "p"
        // hash the string "admindev_update_checkp".
        return MD5Utils.getStringMd5(name + method + psw);
    }


    private static JSONObject getBaseJSONObject(String method, String user, String psw) {
        // Builds the shared method-plus-user envelope; a JSONException is only printed, and
        // whatever was filled in so far is returned.
        JSONObject json = new JSONObject();
        try {
            json.put("method", method);
            JSONObject juser = new JSONObject();
            juser.put("name", user);
            juser.put("digest", getDigest(user, method, psw));
            json.put("user", juser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    private static JSONObject getBaseParamsJSONObject(int channelid) {
        JSONObject json = new JSONObject();
        try {
            // Param object that holds only the channel id.
            json.put("channelid", channelid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void baseRequest(String methodArray, int index, String user, String psw) {
        try {
            // Sends a command with no extra parameters for channel 0: the envelope from
            // getBaseJSONObject plus param {"channelid":0}, logged before it is sent.
            JSONObject jsonObject = getBaseJSONObject(methodArray, user, psw);
            jsonObject.put("param", getBaseParamsJSONObject(0));
            String paramsJson = jsonObject.toString();
            MyLog.e(TAG, "ParamsJson-" + methodArray + ": " + paramsJson);
            OctUtil.octRemoteConfig(index, paramsJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static void stream_set(int index,String param,String user, String psw){
        JSONObject streamObject = new JSONObject();
        try {
            streamObject.put("method", "stream_set_mobile_quality");
            // param must be the text of a JSON object; if parsing fails, the JSONException is
            // printed and nothing is sent.
            streamObject.put("param", new JSONObject(param));
            JSONObject juser = new JSONObject();
            juser.put("name", user);
            juser.put("digest", getDigest(user, "stream_set_mobile_quality", psw));
            streamObject.put("user", juser);
            String streamjson = streamObject.toString();
            MyLog.e(TAG, "2.0json-stream_set_mobile_quality:"+streamjson);
            OctUtil.octRemoteConfig(index, streamjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void dev_update_check(int index,String user, String psw){
        JSONObject streamObject = new JSONObject();
        try {
            streamObject.put("method", "dev_update_check");
            JSONObject param = new JSONObject();
            // Update-check parameters are fixed: method http, url wt, port 1001 as a string and
            // type sctrl.
            param.put("method", "http");
            param.put("url", "wt");
            param.put("port", "1001");
            param.put("type", "sctrl");
            JSONObject juser = new JSONObject();
            juser.put("name", user);
            juser.put("digest", getDigest(user, "dev_update_check", psw));
            streamObject.put("user", juser);
            streamObject.put("param", param);
            String streamjson = streamObject.toString();
            MyLog.e(TAG, "2.0jsondev_update_check_param:"+streamjson);
            OctUtil.octRemoteConfig(index, streamjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public static void alarmin_get_param(int index,String user, String psw){
        JSONObject streamObject = new JSONObject();
        try {
            streamObject.put("method", "alarmin_get_param");
            JSONObject param = new JSONObject();
            // Queries alarm input group 0 on channel 0.
            param.put("almgroup_id", 0);
            param.put("channelid", 0);
            JSONObject juser = new JSONObject();
            juser.put("name", user);
            juser.put("digest", getDigest(user, "alarmin_get_param", psw));
            streamObject.put("user", juser);
            streamObject.put("param", param);
            String streamjson = streamObject.toString();
            MyLog.e(TAG, "2.0json-alarmin_get_param:"+streamjson);
            OctUtil.octRemoteConfig(index, streamjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public static void alarmin_set_param(int index,String param,String user, String psw){
        JSONObject streamObject = new JSONObject();
        try {
            streamObject.put("method", "alarmin_set_param");
            // Same parsing rule as stream_set: an invalid param string means nothing is sent.
            streamObject.put("param", new JSONObject(param));
            JSONObject juser = new JSONObject();
            juser.put("name", user);
            juser.put("digest", getDigest(user, "alarmin_set_param", psw));
            streamObject.put("user", juser);
            String streamjson = streamObject.toString();
            MyLog.e(TAG, "2.0json-alarmin_set_param:"+streamjson);
            OctUtil.octRemoteConfig(index, streamjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



}
