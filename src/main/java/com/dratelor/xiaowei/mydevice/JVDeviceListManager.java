/*
 * Keeps two in-memory maps of devices for the current account, keyed by device id: the account's
 * own devices and a separate "ext" set from the third-party list. Both maps are seeded from the
 * local database and refreshed through the web API. refreshDevicesInfo either reloads the device
 * list, which then chains the state, details and ext requests, or reruns only those three for the
 * ids already known. Each request's completion is tracked in mRequestStateArray, which
 * isRequestFinish reads, and results go to one DeviceCallbackListener. That listener is called
 * without a null check, so it must be set before any load.
 */
package com.dratelor.xiaowei.mydevice;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.storage.JVDbHelper;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class JVDeviceListManager {

    /**
     * Keys into mRequestStateArray, one per request kind: false while that request is outstanding,
     * true once its callback has run, whether it succeeded or failed.
     */
    private final int REQUEST_DEVICE_ISFINISH = 0;
    private final int REQUEST_DEVICE_DETAILS_ISFINISH = 1;
    private final int REQUEST_DEVICE_STATE_ISFINISH = 2;
    private final int REQUEST_DEVICE_EXT_ISFINISH = 3;

    private static JVDeviceListManager manager;
    /**
     * Devices owned by the account, keyed by gid. A successful list reload clears this map and
     * replaces it with a new one, so a reference taken earlier from getDeviceMap ends up empty.
     */
    private HashMap<String, Device> mLocalDevicesMap = new HashMap<>();
    /**
     * Third-party devices keyed by gid. initExt rebuilds this map from the "device_ext" table each
     * time that table is rewritten.
     */
    private HashMap<String, Device> mLocalDevicesMapExt = new HashMap<>();
    private DeviceCallbackListener mCallbackListener;
    /**
     * Holds only the keys that have been put, so before the first refresh it is empty and
     * isRequestFinish reports true.
     */
    private SparseBooleanArray mRequestStateArray = new SparseBooleanArray(4);

    /**
     * Set only when a getDevices response arrives, and reset by init or by any failure.
     * refreshDevicesInfo uses it to decide whether the list must be fetched again.
     */
    private boolean hasLoadedDevicesByServer;
    private String mAccountId;

    /**
     * Lazily created singleton; the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static JVDeviceListManager getInstance() {
        if (manager != null) {
            return manager;
        }
        synchronized (JVDeviceListManager.class) {
            if (manager != null) {
                return manager;
            }
            manager = new JVDeviceListManager();
        }
        return manager;
    }

    private JVDeviceListManager() {
    }

    public void setDeviceCallbackListener(DeviceCallbackListener callback) {
        mCallbackListener = callback;
    }

    /**
     * Resets the loaded flag so the next refreshDevicesInfo fetches the list, then rebuilds the
     * map from this account's "device" rows. Each stored row is cast to JVDevice, and rows that
     * are null or have no gid are logged and skipped. The ext map is reloaded last.
     */
    public void init(String accountId) {
        hasLoadedDevicesByServer = false;
        mAccountId = accountId;
        mLocalDevicesMap.clear();
        Serializable[] devArray = JVDbHelper.getInstance().getList("device", "data", "accountId", accountId);
        MyLog.v("LOOOG_DEVICE", "设备数量 = " + devArray.length);
        for (int i = 0; i < devArray.length; i++) {
            JVDevice dev = (JVDevice) devArray[i];
            if (dev != null && dev.getGid() != null) {
                MyLog.v("LOOOG_STREAM_CAT", "遍历本地设备列表, index = " + i + ";dev = " + dev.getGid() + "; conWay = " + dev.getDevConnWay());
                mLocalDevicesMap.put(dev.getGid(), new Device(dev));
            } else {
                MyLog.e("LOOOG_DEVICE", "遍历本地设备列表, index = " + i + ",dev is null or gid is null");
            }
        }
        initExt(accountId);
    }

    /**
     * Also called after each ext response, so the map always mirrors what was just written to
     * "device_ext" rather than the raw response.
     */
    public void initExt(String accountId) {
        mAccountId = accountId;
        mLocalDevicesMapExt.clear();
        Serializable[] devArray = JVDbHelper.getInstance().getList("device_ext", "data", "accountId", accountId);
        MyLog.v("LOOOG_DEVICE", "设备数量 = " + devArray.length);
        for (int i = 0; i < devArray.length; i++) {
            JVDevice dev = (JVDevice) devArray[i];
            if (dev != null && dev.getGid() != null) {
                MyLog.v("LOOOG_STREAM_CAT", "遍历本地设备列表, index = " + i + ";dev = " + dev.getGid() + "; conWay = " + dev.getDevConnWay());
                mLocalDevicesMapExt.put(dev.getGid(), new Device(dev));
            } else {
                MyLog.e("LOOOG_DEVICE", "遍历本地设备列表, index = " + i + ",dev is null or gid is null");
            }
        }
    }


    /**
     * 更新设备信息
     */
    public void refreshDevicesInfo(boolean loadDevices) {
        MyLog.v("LOOOG_DEVICE", "更新设备信息, reload = " + loadDevices + ", hasLoadedDevicesByServer = " + hasLoadedDevicesByServer);
        // A full reload resets all four flags before the request, so isRequestFinish stays false
        // until the list request and every request it triggers have called back. Otherwise only
        // state, details and ext run, for the ids already in the map.
        if (loadDevices || !hasLoadedDevicesByServer) {
            mRequestStateArray.put(REQUEST_DEVICE_ISFINISH, false);
            mRequestStateArray.put(REQUEST_DEVICE_DETAILS_ISFINISH, false);
            mRequestStateArray.put(REQUEST_DEVICE_STATE_ISFINISH, false);
            mRequestStateArray.put(REQUEST_DEVICE_EXT_ISFINISH, false);
            loadDevices();
        } else {
            refreshDeviceInfo(getDeviceGuids());
        }
    }

    /**
     * 更新设备信息
     *
     * @param gids
     */
    public void refreshDeviceInfo(String gids) {
        // The list flag is left as it is. The three requests are started together, and their
        // callbacks may arrive in any order.
        mRequestStateArray.put(REQUEST_DEVICE_DETAILS_ISFINISH, false);
        mRequestStateArray.put(REQUEST_DEVICE_STATE_ISFINISH, false);
        mRequestStateArray.put(REQUEST_DEVICE_EXT_ISFINISH, false);
        loadDevicesState(gids);
        loadDevicesDetails(gids);
        loadDevicesExt();
    }

    public void loadDevices() {
        WebApiImpl.getInstance().getDevices(new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                // Marked finished before parsing, so a parse failure still counts the list request
                // as done.
                mRequestStateArray.put(REQUEST_DEVICE_ISFINISH, true);
                hasLoadedDevicesByServer = true;
                try {
                    MyLog.v("LOOOG_DEVICE", "onSuccess = " + jsonArray.toString());
                    // Must run before getDeviceGuids below so the follow-up requests query the new
                    // id set. For example, a response holding A and B makes the state and details
                    // requests ask for "A,B".
                    mLocalDevicesMap = rebuildDatas("device", jsonArray, mLocalDevicesMap);

                    mCallbackListener.onDevicesResult(true, null);

                    refreshDeviceInfo(getDeviceGuids());

                } catch (Exception e) {
                    e.printStackTrace();
                    // State and details will not be requested on this path, so their flags are set
                    // true here. Ext is still requested, and its own callback will set the fourth
                    // flag.
                    hasLoadedDevicesByServer = false;
                    mRequestStateArray.put(REQUEST_DEVICE_DETAILS_ISFINISH, true);
                    mRequestStateArray.put(REQUEST_DEVICE_STATE_ISFINISH, true);
                    mCallbackListener.onDevicesResult(false, null);
                    loadDevicesExt();
                }
            }

            @Override
            public void onError(RequestError error) {
                // The ext flag is left for the loadDevicesExt callback to set.
                mRequestStateArray.put(REQUEST_DEVICE_ISFINISH, true);
                mRequestStateArray.put(REQUEST_DEVICE_DETAILS_ISFINISH, true);
                mRequestStateArray.put(REQUEST_DEVICE_STATE_ISFINISH, true);
                hasLoadedDevicesByServer = false;
                mCallbackListener.onDevicesResult(false, error);

                loadDevicesExt();
            }
        });
    }


    public void loadDevicesExt() {
        WebApiImpl.getInstance().getThirdDevList(new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                mRequestStateArray.put(REQUEST_DEVICE_EXT_ISFINISH, true);
                try {
                    // the response carries device passwords, so only its size is logged
                    MyLog.e("LOOOG_DEVICE", "onSuccess, size = " + jsonArray.size());
                    MyLog.e("oojhkkll-1", "size = " + jsonArray.size());
                    int length = jsonArray.size();
                    // The account's ext rows are deleted before every entry in the response is
                    // written back. Ids that are absent from the response therefore vanish once
                    // initExt reloads the map.
                    JVDbHelper.getInstance().clearDevice("device_ext", mAccountId);
                    for (int i = 0; i < length; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String gid = object.getString("deviceGuid");

                        Device device = null;
                        // A known device is reused so fields this response lacks keep their
                        // values; an unknown gid gets a fresh JVDevice.
                        if (mLocalDevicesMapExt.containsKey(gid)) {
                            device = mLocalDevicesMapExt.get(gid);
                        } else {
                            device = new Device(new JVDevice());
                        }
                        device.setUser(object.getString("deviceUsername"));
                        device.setPwd(object.getString("devicePassword"));
                        device.setFullNo(object.getString("deviceGuid"));
                        device.setDeviceType(object.getString("deviceType"));
                        device.setDeviceAddTime(object.getString("addtime"));
                        device.setNickName(object.getString("deviceNickName"));
                        device.setPermission(object.getInteger("permission"));
                        JVDbHelper.getInstance().insertDevice("device_ext", device.device, "", mAccountId);
                    }
                    initExt(mAccountId);
                    mCallbackListener.onDevicesExtResult(true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the failure came after clearDevice, the table may be empty or partly
                    // refilled, so every entry still in the map is written back before the map is
                    // reloaded.
                    for (Device device : mLocalDevicesMapExt.values()) {
                        JVDbHelper.getInstance().insertDevice("device_ext", device.device, "", mAccountId);
                    }
                    initExt(mAccountId);
                    mCallbackListener.onDevicesExtResult(false, null);
                }
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("LOOOG_DEVICE", "error = " + error);
                // On error neither the table nor the map is touched.
                mRequestStateArray.put(REQUEST_DEVICE_EXT_ISFINISH, true);
                mCallbackListener.onDevicesExtResult(false, error);
            }
        });
    }


    /**
     * 获取设备状态信息
     *
     * @param gids
     */
    public void loadDevicesState(String gids) {
        // An empty id string means there are no devices: no request is made, success is reported
        // and the flag is set, so isRequestFinish is not left waiting.
        if (TextUtils.isEmpty(gids)) {
            mRequestStateArray.put(REQUEST_DEVICE_STATE_ISFINISH, true);
            mCallbackListener.onDevicesStateResult(true, null);
            return;
        }
        WebApiImpl.getInstance().getDeviceOnlineList(gids, new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray jsonArray) {

                mRequestStateArray.put(REQUEST_DEVICE_STATE_ISFINISH, true);

                int length = jsonArray.size();
                for (int i = 0; i < length; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String gid = object.getString("deviceGuid");

                    // Only ids already in the map are updated; any other id in the response is
                    // ignored. An "online" value of 1 means online, and any other value, or a
                    // missing field, gives offline.
                    if (mLocalDevicesMap.containsKey(gid)) {
                        boolean isOnline = object.getIntValue("online") == 1;
                        Device device = mLocalDevicesMap.get(gid);
                        device.setOnline(isOnline);
                    }
                }
                // Online status lives only in memory; unlike the details, it is not written to the
                // database.
                mCallbackListener.onDevicesStateResult(true, null);
            }

            @Override
            public void onError(RequestError error) {
                mRequestStateArray.put(REQUEST_DEVICE_STATE_ISFINISH, true);
                mCallbackListener.onDevicesStateResult(false, error);
            }
        });
    }


    /**
     * 获取设备详情
     *
     * @param gids
     */
    public void loadDevicesDetails(String gids) {
        if (TextUtils.isEmpty(gids)) {
            mRequestStateArray.put(REQUEST_DEVICE_DETAILS_ISFINISH, true);
            mCallbackListener.onDevicesDetailsResult(true, null);
            return;
        }
        WebApiImpl.getInstance().getDeviceInfoList(gids, new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                mRequestStateArray.put(REQUEST_DEVICE_DETAILS_ISFINISH, true);

                int length = jsonArray.size();
                for (int i = 0; i < length; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String gid = object.getString("deviceGuid");

                    // Response fields are copied onto the existing Device, and its row is saved
                    // again once per device.
                    if (mLocalDevicesMap.containsKey(gid)) {
                        Device device = mLocalDevicesMap.get(gid);
                        device.setUser(object.getString("deviceUsername"));
                        device.setPwd(object.getString("devicePassword"));
                        device.setDeviceType(object.getString("deviceType"));
                        device.setSdCard(object.getBooleanValue("deviceSdcard"));
                        device.setChannel(object.getIntValue("deviceChannel"));
                        device.setVersion(object.getString("deviceVersion"));
                        device.setCloudStorage(object.getIntValue("cloudStorage"));
                        device.setCloudEnabled(object.getIntValue("csSwitch"));
                        device.setCatBattery(object.getIntValue("battery"));
                        device.setDevNetVersionName(object.getString("dev_netstr"));
                        device.setDevNetVersion(object.getIntValue("dev_net"));

                        device.setDevConnWay(object.getIntValue("constyle"));
                        device.setIsCh(object.getIntValue("isCh"));
                        device.setIsFish(object.getIntValue("isFish"));

                        device.setUnReadAlarm(object.getIntValue("unreadAlarm"));

                        device.setTimePoint(object.getInteger("timePoint"));
                        JVDbHelper.getInstance().insertDevice("device", device.device, "", mAccountId);
                    }
                }

                mCallbackListener.onDevicesDetailsResult(true, null);
            }

            @Override
            public void onError(RequestError error) {
                mRequestStateArray.put(REQUEST_DEVICE_DETAILS_ISFINISH, true);
                mCallbackListener.onDevicesDetailsResult(false, error);
            }
        });
    }

    /**
     * 获取设备未读报警消息
     */
    public void getDevicesUnReadAlarms() {
        // The unread alarm count comes with the details response, so this reruns the details
        // request for all known ids. The details flag is not reset first.
        loadDevicesDetails(getDeviceGuids());
    }

    /**
     * 刷新设备定时序列和未读通知时，比起 refreshDeviceInfo 只更新当前设备多了一步获取IP地址流程
     *
     * @param fullNo
     */
    public void refreshAndSendNotice(String fullNo) {
        // The event is posted before the refresh starts, so subscribers hear of it before any
        // response arrives.
        JVMessageEvent event = new JVMessageEvent(6);
        EventBus.getDefault().post(event);
        refreshDeviceInfo(getDeviceGuids());
        // Unlike the refresh above, only the given device number is queued for address lookup.
        StreamPlayUtils.addStreamIPCNumberToGetAddress(new String[]{fullNo});
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect the manager directly.
     */
    public HashMap<String, Device> getDeviceMap() {
        return mLocalDevicesMap;
    }

    public HashMap<String, Device> getDeviceExtMap() {
        return mLocalDevicesMapExt;
    }

    /**
     * Builds a new list on each call, sorted by OrderDesc; the map itself is left unchanged.
     */
    public ArrayList<Device> getDeviceExtList() {
        ArrayList<Device> list = new ArrayList<>(mLocalDevicesMapExt.values());
        Collections.sort(list, new OrderDesc());
        return list;
    }

    public ArrayList<Device> getDeviceList() {
        ArrayList<Device> list = new ArrayList<>(mLocalDevicesMap.values());
        Collections.sort(list, new OrderDesc());
        return list;
    }

    /**
     * 通过gid 删除设备
     *
     * @param gid
     */
    public void deleteDevice(String gid) {
        MyLog.i("LOOOG_DEVICE", "JVDeviceListManager" + gid);
        // An unknown gid is ignored. Otherwise the snapshot image named after the device's full
        // number is removed if present, and then the device is removed from the map and its row
        // from the table.
        if (!mLocalDevicesMap.containsKey(gid)) {
            return;
        }
        Device device = mLocalDevicesMap.get(gid);
        MyLog.i("LOOOG_DEVICE", "delete dev:" + device.toString());
        // 删除图片文件
        File file = new File(AppConsts.SCENE_PATH + device.getFullNo() + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        mLocalDevicesMap.remove(gid);
        // 删除数据库的内容
        JVDbHelper.getInstance().deleteDevice("device", device.device, mAccountId);
    }

    /**
     * 通过gid 删除设备
     *
     * @param gid
     */
    public void deleteDeviceExt(String gid) {
        MyLog.i("LOOOG_DEVICE", "JVDeviceListManager" + gid);
        // Uses the same image path as deleteDevice, so a device present in both maps shares one
        // snapshot file.
        if (!mLocalDevicesMapExt.containsKey(gid)) {
            return;
        }
        Device device = mLocalDevicesMapExt.get(gid);
        MyLog.i("LOOOG_DEVICE", "deleteDeviceExt dev:" + device.toString());
        // 删除图片文件
        File file = new File(AppConsts.SCENE_PATH + device.getFullNo() + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        mLocalDevicesMapExt.remove(gid);
        // 删除数据库的内容
        JVDbHelper.getInstance().deleteDevice("device_ext", device.device, mAccountId);
    }

    public void updateDevice(String gid) {
        // Saves the in-memory state of a known device, for instance after a caller edits an object
        // taken from getDeviceMap. Does nothing for an unknown gid.
        if (!mLocalDevicesMap.containsKey(gid)) {
            return;
        }
        Device device = mLocalDevicesMap.get(gid);
        JVDbHelper.getInstance().insertDevice("device", device.device, "", mAccountId);
    }

    public void updateDeviceExt(String gid) {
        if (!mLocalDevicesMapExt.containsKey(gid)) {
            return;
        }
        Device device = mLocalDevicesMapExt.get(gid);
        JVDbHelper.getInstance().insertDevice("device_ext", device.device, "", mAccountId);
    }


    /**
     * Keyed by getFullNo and not by gid, so this replaces any entry under that key or adds a new
     * one. A null argument is ignored.
     */
    public void updateDevice(Device device) {
        if (device == null) {
            return;
        }
        String gid = device.getFullNo();
        mLocalDevicesMap.put(gid, device);
        MyLog.v("LOOOG_DEVICE", "updateDevice:" + device.getFullNo() + "; ip=" + device.getIp());
        JVDbHelper.getInstance().insertDevice("device", device.device, "", mAccountId);
    }

    public void updateDeviceExt(Device device) {
        if (device == null) {
            return;
        }
        String gid = device.getFullNo();
        mLocalDevicesMapExt.put(gid, device);
        MyLog.v("LOOOG_DEVICE", "updateDeviceExt:" + device.getFullNo() + "; ip=" + device.getIp());
        JVDbHelper.getInstance().insertDevice("device_ext", device.device, "", mAccountId);
    }


    /**
     * 查看请求是否完成
     *
     * @return
     */
    public boolean isRequestFinish() {
        // True only if every key that has been put is true. For example, after refreshDeviceInfo
        // with the list already loaded, the flags are 0 true, 1 false, 2 false and 3 false, so
        // this stays false until all three callbacks have run.
        for (int i = 0; i < mRequestStateArray.size(); i++) {
            if (!mRequestStateArray.valueAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 重整设备列表数据
     */
    private HashMap<String, Device> rebuildDatas(String type, JSONArray jsonArray, HashMap<String, Device> devices) {
        // Clears the table for the given type, then reinserts one row per response entry. A device
        // already known keeps its object and takes only the nickname, add time and permission from
        // the response; a new id is wrapped in a new Device. Finally the map passed in is cleared.
        HashMap<String, Device> deviceMap = new HashMap<>();
        JVDbHelper.getInstance().clearDevice(type, mAccountId);

        for (int i = 0; i < jsonArray.size(); i++) {
            JVDevice tmp = new JVDevice();
            tmp.initWithJsonOfAccountSDK(jsonArray.getJSONObject(i));
            String gid = tmp.getGid();

            Device dev = null;
            if (devices.containsKey(gid)) {
                dev = devices.get(gid);
                dev.setNickName(tmp.getNickname());
                dev.setDeviceAddTime(tmp.getDeviceAddTime());
                dev.setPermission(tmp.getPermission());
            } else {
                dev = new Device(tmp);
            }

            // If the response repeats a gid, the later entry replaces the earlier one in the map.
            deviceMap.put(tmp.getGid(), dev);
            JVDbHelper.getInstance().insertDevice(type, dev.device, "", mAccountId);
        }
        Log.e("", "rebuildDatas: deviceMap = " + deviceMap + "; result = " + jsonArray);
        devices.clear();

        return deviceMap;
    }


    /**
     * 获取设备全号，并用 ","分隔开
     *
     * @return
     */
    private String getDeviceGuids() {
        // HashMap order makes the id order unspecified. For example, A, B and C give "A,B,C" in
        // some order, and an empty map gives "", which the state and details loaders treat as
        // nothing to query.
        StringBuffer deviceGuids = new StringBuffer();
        int index = 0;
        for (String gid : mLocalDevicesMap.keySet()) {
            if (index > 0) {
                deviceGuids.append(",");
            }
            deviceGuids.append(gid);
            index++;
        }
        return deviceGuids.toString();
    }

    /**
     * 获取设备全号，并用 ","分隔开
     *
     * @return
     */
    private String getDeviceGuidsExt() {
        StringBuffer deviceGuids = new StringBuffer();
        int index = 0;
        for (String gid : mLocalDevicesMapExt.keySet()) {
            if (index > 0) {
                deviceGuids.append(",");
            }
            deviceGuids.append(gid);
            index++;
        }
        return deviceGuids.toString();
    }

    /**
     * Each callback gets a success flag and, when the network request failed, its RequestError. On
     * failures caused by exceptions in this class, the error is null.
     */
    public interface DeviceCallbackListener {

        void onDevicesResult(boolean result, RequestError error);

        void onDevicesStateResult(boolean result, RequestError error);

        void onDevicesExtResult(boolean result, RequestError error);

        void onDevicesDetailsResult(boolean result, RequestError error);
    }

    /**
     * Sorts online devices ahead of offline ones. Among devices with the same status, it compares
     * add times with DateUtil.getTimeSpan: a positive span puts the first device earlier, a
     * negative span puts it later.
     */
    private class OrderDesc implements Comparator<Device> {

        @Override
        public int compare(Device device, Device t2) {
            MyLog.fmt("LOOOG_DEVICE", "online1 %s,online2 %s", "" + device.isOnline(), "" + t2.isOnline());
            if (device.isOnline() != t2.isOnline()) {
                if (device.isOnline()) {
                    return -1;
                } else if (t2.isOnline()) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                String time1 = device.getDeviceAddTime();
                String time2 = t2.getDeviceAddTime();
                // A missing time counts as a tie. Collections.sort is stable, so tied devices keep
                // the order they had in the copied list.
                if (time1 == null || time2 == null) {
                    return 0;
                }
                MyLog.fmt("LOOOG_DEVICE", "time1 %s,time2 %s", time1, time2);
                // Both times are parsed with the "yyyy-MM-dd HH:mm:ss" pattern, which is the
                // format expected in the add-time fields.
                long span = DateUtil.getTimeSpan(time1, time2, "yyyy-MM-dd HH:mm:ss");
                if (span < 0) {
                    return 1;
                } else if (span > 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

}
