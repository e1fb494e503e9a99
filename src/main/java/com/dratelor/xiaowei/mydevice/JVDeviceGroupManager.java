/*
 * Keeps an in-memory, per-account picture of device groups and their devices, seeded from the
 * local database and refreshed from the web API. Two maps share group ids as keys: mLocalGroupMap
 * holds each group's metadata, and mLocalDevMap holds each group's devices keyed by guid. A
 * synthetic "free"+accountId group and an optional "ap" group sit beside the server groups. The
 * expected order is init, then refreshGroup, then refreshDevices to rebuild each group's members,
 * then refreshDevInfos and refreshDevState, which write details and online flags into the Device
 * objects already in the maps. Each asynchronous step clears a completion flag or raises a counter
 * when it starts, settles it in its callbacks, and reports through the one DeviceCallbackListener;
 * doorbell devices also trigger requests whose results go to shared preferences and the EventBus.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.doorbell.JVDoorbellEvent;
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

/**
 * Single shared instance obtained through getInstance. Its state is plain fields read and written
 * both by public calls and by network callbacks.
 */
public class JVDeviceGroupManager {

    /**
     * Set by init. Used as the suffix of the free group's id and as the account key for every
     * database read and write.
     */
    private String mAccountId;
    private DeviceCallbackListener mCallbackListener;
    /**
     * Outer key is the group id, inner key is the device guid. getGroupList and isGroupExist
     * iterate this map's keys and read the matching entry of mLocalGroupMap for each one, so a key
     * here is expected to have a group there.
     */
    private HashMap<String, HashMap<String, Device>> mLocalDevMap = new HashMap<>();
    private HashMap<String, Group> mLocalGroupMap = new HashMap<>();
    /**
     * Keys are the three REQUEST_* constants. true means no request of that kind is pending, and
     * isRequestFinish needs all of them true.
     */
    private SparseBooleanArray mRequestStateArray = new SparseBooleanArray(3);

    private final int REQUEST_GROUP_ISFINISH = 1;
    private final int REQUEST_DEVICES_DETAIL_ISFINISH = 2;
    private final int REQUEST_DEVICES_STATE_ISFINISH = 3;

    /**
     * Number of loadDevices callbacks still owed. It is raised once per call and lowered once per
     * success or error, and onDevicesResult reports isAll when it reaches zero or less.
     */
    private int requestGroupDeviceCount = 0;
    /**
     * In init this is the stored row count minus one. refreshGroup stores the free group as one
     * row beside the server groups, so 3 stored rows give 2, the same figure refreshGroup takes
     * from the server list.
     */
    private int groupSize = 0;
    /**
     * Both display names come from string resources in init, so init must run before refreshGroup
     * or setApGroup build groups with them.
     */
    private String apGroupName;
    private String freeGroupName;

    private static JVDeviceGroupManager manager;

    private JVDeviceGroupManager() {
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both passed the first check from creating two managers.
     */
    public static JVDeviceGroupManager getInstance() {
        if (manager != null) {
            return manager;
        }
        synchronized (JVDeviceGroupManager.class) {
            if (manager != null) {
                return manager;
            }
            manager = new JVDeviceGroupManager();
            return manager;
        }
    }

    /**
     * Only one listener is held, and a new call replaces the previous one. null is allowed,
     * because every callback checks for it before calling.
     */
    public void setDeviceCallbackListener(DeviceCallbackListener listener) {
        mCallbackListener = listener;
    }

    /**
     * 初始化账户下设备列表
     *
     * @param accountId
     */
    public void init(String accountId, Context context) {
        // All three flags start as true so that nothing counts as pending. With the counter at
        // zero, an unforced refreshDevices can run right after init.
        mAccountId = accountId;
        freeGroupName = context.getString(R.string.device_group_free);
        apGroupName = context.getString(R.string.mydev_local_ap_title);
        mRequestStateArray.put(REQUEST_GROUP_ISFINISH, true);
        mRequestStateArray.put(REQUEST_DEVICES_DETAIL_ISFINISH, true);
        mRequestStateArray.put(REQUEST_DEVICES_STATE_ISFINISH, true);

        // Both maps are emptied before the reload, so entries of a previously initialised account
        // do not survive an account switch.
        mLocalGroupMap.clear();
        mLocalDevMap.clear();

        //创建时获取本地存储
        Serializable[] groups = JVDbHelper.getInstance().getList("groups", "data", "accountId", accountId);
        MyLog.v("LOOOG_DEVICE", "设备数量 = " + groups.length);
        groupSize = groups.length - 1;
        // Each stored group with an id is registered and gets a device map loaded from its stored
        // device rows. Rows that are null or have no id are skipped.
        for (Serializable group : groups) {
            Group ggroup = (Group) group;
            if (ggroup != null && ggroup.getId() != null) {
                mLocalGroupMap.put(ggroup.getId(), ggroup);
                // When the stored free group has not been read yet, an empty Group placeholder is
                // registered under the free id. If the stored free group row comes later in the
                // loop, its put replaces the placeholder.
                if (!mLocalGroupMap.containsKey("free" + mAccountId)) {
                    mLocalGroupMap.put("free"+mAccountId, new Group());
                }
                Serializable[] devices = JVDbHelper.getInstance().getList("device", "data",
                        "accountId", accountId, "groupId", ggroup.getId());
                HashMap<String, Device> map = new HashMap<>();
                for (Serializable device : devices) {
                    JVDevice jvDevice = (JVDevice) device;
                    // Devices are keyed by getGid, and rows with an empty gid are dropped. If the
                    // same gid appears twice, the later row wins.
                    if (jvDevice != null && !TextUtils.isEmpty(jvDevice.getGid())) {
                        map.put(jvDevice.getGid(), new Device(jvDevice));
                    }
                }
                if (mLocalGroupMap.containsKey(ggroup.getId())) {
                    mLocalDevMap.put(ggroup.getId(), map);
                }
            }
        }

        Log.e("groupManage", "init: groups = " + mLocalGroupMap + "; devices = " + mLocalDevMap);
    }

    /**
     * 刷新设备组
     */
    public void refreshGroup() {
        Log.e("groupManage", "refreshGroup: ");

        // Marks the group request as pending, so isRequestFinish returns false and unforced
        // refreshDevices calls do nothing until one of the callbacks below runs.
        mRequestStateArray.put(REQUEST_GROUP_ISFINISH, false);

        WebApiImpl.getInstance().getGroups(new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {

                // A null body takes the error path, which clears the pending flag, keeps the
                // current maps and reports failure.
                if (result == null) {
                    onError(new RequestError(0, ""));
                    return;
                }

                groupSize = result.size();

                // Every group and member map is dropped here, including the "ap" group. Device
                // lists stay empty until refreshDevices reloads them, and the AP group stays gone
                // until setApGroup is called again.
                mLocalDevMap.clear();
                MyLog.e("3Minute-123-444","mLocalDevMap.clear()");
                mLocalGroupMap.clear();

                // Deletes this account's stored group rows. The groups are then written back one
                // by one below, so the stored set ends up matching the server list plus the free
                // group.
                JVDbHelper.getInstance().clearDevice("groups", mAccountId);

                // Right after the clear this check cannot find the key. The free group, with state
                // 0 and tag "a", is therefore always recreated and stored on success.
                if (!mLocalGroupMap.containsKey("free" + mAccountId)) {
                    Group defaultGroup = new Group(freeGroupName, 0, "free" + mAccountId, new ArrayList<Device>(), "a");
                    mLocalGroupMap.put("free" + mAccountId, defaultGroup);//加一个设备组
                    mLocalDevMap.put("free" + mAccountId, new HashMap<String, Device>());
                    MyLog.e("3Minute-123-444","mLocalDevMap.put(),new HashMap<String, Device>()");
                    JVDbHelper.getInstance().insertGroup(defaultGroup, mAccountId);//存到本地
                }

                // Server groups get tag "c". GroupOrder sorts by tag first, so the free group
                // ("a") comes first, the AP group ("b") second, and server groups after them,
                // ordered by name.
                for (int i = 0; i < result.size(); i++) {
                    JSONObject json = result.getJSONObject(i);
                    Group ggroup = new Group(json.getString("groupName"), json.getIntValue("sendSwitch"), json.getString("groupId"), new ArrayList<Device>(), "c");
                    mLocalGroupMap.put(ggroup.getId(), ggroup);
                    mLocalDevMap.put(ggroup.getId(), new HashMap<String, Device>());
                    MyLog.e("3Minute-123-444","mLocalDevMap.put(),new HashMap<String, Device>()");
                    JVDbHelper.getInstance().insertGroup(ggroup, mAccountId);
                }
                // The flag is cleared before the listener runs, so onGroupsResult can call
                // refreshDevices and pass its isRequestFinish check.
                mRequestStateArray.put(REQUEST_GROUP_ISFINISH, true);
                if (mCallbackListener != null)
                    mCallbackListener.onGroupsResult(true, null);
            }

            @Override
            public void onError(RequestError error) {
                // On failure the existing maps are kept. Only the free group's metadata is
                // ensured; its member map is not.
                mRequestStateArray.put(REQUEST_GROUP_ISFINISH, true);
                if (!mLocalGroupMap.containsKey("free" + mAccountId)) {
                    mLocalGroupMap.put("free" + mAccountId, new Group(freeGroupName, 0, "free" + mAccountId, new ArrayList<Device>(), "a"));//加一个设备组
                }
                if (mCallbackListener != null)
                    mCallbackListener.onGroupsResult(false, error);
            }
        });
    }

    /**
     * 刷新设备组列表信息
     * isSearch 是否刷新所有组
     * isWhole 是否忽略未完成的请求强制刷新
     */
    public void refreshDevices(boolean isSearch, boolean isWhole, String... groupIds) {
        Log.e("groupManage", "refreshGroup: ");
        // && binds tighter than ||. A forced call always runs; otherwise it runs only when no
        // group load is pending and all three flags are done. An unforced call resets the counter
        // before new loads are issued; a forced call adds to loads still pending.
        if (isWhole || requestGroupDeviceCount <= 0 && isRequestFinish()) {
            if (!isWhole)
                requestGroupDeviceCount = 0;
            // With isSearch every group key currently in mLocalDevMap is loaded and groupIds is
            // ignored. Otherwise only the given ids that are already known are loaded. For
            // example, a search over free, A and B raises the counter to 3, and the three
            // callbacks report isAll as false, false, true.
            if (isSearch) {
                for (String id : mLocalDevMap.keySet()) {
                    requestGroupDeviceCount++;
                    loadDevices(id);
                }
            } else {
                for (String groupId : groupIds) {
                    if (mLocalDevMap.containsKey(groupId)) {
                        requestGroupDeviceCount++;
                        loadDevices(groupId);
                    }
                }
            }
        }
    }

    /**
     * 刷新设备详细信息
     * isWholeDev 是否刷新所有设备的详细信息
     *
     * @param groupIds 待刷新的设备组id
     */
    public void refreshDevInfos(boolean isWholeDev, String... groupIds) {
        // Marks the detail request as pending and joins the guids of the chosen groups with
        // commas. For example, group A with g1 and g2 and the free group with g3 give "g1,g2,g3",
        // in HashMap iteration order. Ids of unknown groups are skipped, and with no devices an
        // empty string is still sent.
        mRequestStateArray.put(REQUEST_DEVICES_DETAIL_ISFINISH, false);
        StringBuilder guids = new StringBuilder();
        if (isWholeDev) {
            for (String tempGroup : mLocalDevMap.keySet()) {
                for (String id : mLocalDevMap.get(tempGroup).keySet()) {
                    if (guids.length() > 0) {
                        guids.append(",");
                    }
                    guids.append(id);
                }
            }
        } else {
            for (String groupId : groupIds) {
                if (mLocalDevMap.containsKey(groupId)) {
                    for (String id : mLocalDevMap.get(groupId).keySet()) {
                        if (guids.length() > 0) {
                            guids.append(",");
                        }
                        guids.append(id);
                    }
                }
            }
        }

        loadDevicesDetails(guids.toString());
    }

    /**
     * 刷新设备的在线状态信息
     *
     * @param groupIds 待刷新的设备组id
     */
    public void refreshDevState(boolean isWholeDev, String... groupIds) {
        // Same guid collection as refreshDevInfos, but it marks the online-state request as
        // pending and asks for online flags instead of details.
        mRequestStateArray.put(REQUEST_DEVICES_STATE_ISFINISH, false);
        StringBuilder guids = new StringBuilder();
        if (isWholeDev) {
            for (String tempGroup : mLocalDevMap.keySet()) {
                for (String id : mLocalDevMap.get(tempGroup).keySet()) {
                    if (guids.length() > 0) {
                        guids.append(",");
                    }
                    guids.append(id);
                }
            }
        } else {
            for (String groupId : groupIds) {
                if (mLocalDevMap.containsKey(groupId)) {
                    for (String id : mLocalDevMap.get(groupId).keySet()) {
                        if (guids.length() > 0) {
                            guids.append(",");
                        }
                        guids.append(id);
                    }
                }
            }
        }

        loadDevicesState(guids.toString());
    }

    /**
     * 根据设备组id获取某一个分组下的成员Map
     *
     * @param groupId 设备组id
     */
    private void loadDevices(final String groupId) {
        MyLog.e("groupManage", "loadDevices: id = " + groupId + "; devs = " + mLocalDevMap.get(groupId));
        // The free group is fetched through a call that takes no group id. Every other id is
        // passed to the per-group call.
        if (groupId.equals("free" + mAccountId)) {
            WebApiImpl.getInstance().getDevicesFree(new ResponseListener<JSONArray>() {
                @Override
                public void onSuccess(JSONArray result) {

                    if (result == null) {
                        onError(new RequestError(0, ""));
                        return;
                    }
                    // This group's stored device rows are deleted before the fresh list is
                    // written, so the database ends up holding exactly the server's list for this
                    // group.
                    JVDbHelper.getInstance().clearDevice("device", groupId, mAccountId);

                    HashMap<String, Device> map = new HashMap<>();
                    for (int i = 0; i < result.size(); i++) {
                        JSONObject json = result.getJSONObject(i);
                        JVDevice jvDevice = new JVDevice();
                        jvDevice.initWithJsonOfAccountSDK(json);
                        Device device = new Device(jvDevice);
                        // Members are keyed by getGid. A guid repeated in the response leaves only
                        // its later entry in the map.
                        map.put(jvDevice.getGid(), device);
                        JVDbHelper.getInstance().insertDevice("device", jvDevice, groupId, mAccountId);
                    }

                    // This replaces the whole group map with new Device objects, so details and
                    // online state from earlier refreshes are lost until refreshDevInfos and
                    // refreshDevState run again.
                    // (not for a group no longer listed: another account has logged in since)
                    if (mLocalGroupMap.containsKey(groupId))
                    mLocalDevMap.put(groupId, map);//添加到设备组成员列表中
                    // The counter drops after the map has been replaced, so a listener told isAll
                    // already sees every group's new members.
                    requestGroupDeviceCount--;
                    if (mCallbackListener != null)
                        mCallbackListener.onDevicesResult(true, requestGroupDeviceCount <= 0, groupId, null);
                }

                @Override
                public void onError(RequestError error) {
                    // Also reached from a null body. The map and database stay as they were, but
                    // the counter still drops, so isAll can be reported even when some groups
                    // failed.
                    requestGroupDeviceCount--;
                    if (mCallbackListener != null)
                        mCallbackListener.onDevicesResult(false, requestGroupDeviceCount <= 0, groupId, error);
                }
            });
        } else {
            WebApiImpl.getInstance().getDevicesInGroup(groupId, new ResponseListener<JSONArray>() {
                @Override
                public void onSuccess(JSONArray result) {

                    if (result == null) {
                        onError(new RequestError(0, ""));
                        return;
                    }

                    // Same replacement as the free-group branch: stored rows for the group are
                    // cleared, then rewritten from the response.
                    JVDbHelper.getInstance().clearDevice("device", groupId, mAccountId);

                    HashMap<String, Device> map = new HashMap<>();
                    for (int i = 0; i < result.size(); i++) {
                        JSONObject json = result.getJSONObject(i);
                        JVDevice jvDevice = new JVDevice();
                        jvDevice.initWithJsonOfAccountSDK(json);
                        map.put(jvDevice.getGid(), new Device(jvDevice));
                        JVDbHelper.getInstance().insertDevice("device", jvDevice, groupId, mAccountId);
                    }

                    // (not for a group no longer listed: another account has logged in since)
                    if (mLocalGroupMap.containsKey(groupId))
                    mLocalDevMap.put(groupId, map);//添加到设备组成员列表中
                    // Decrement and notify come after the map update, for the same reason as in
                    // the free-group branch.
                    requestGroupDeviceCount--;
                    if (mCallbackListener != null)
                        mCallbackListener.onDevicesResult(true, requestGroupDeviceCount <= 0, groupId, null);
                }

                @Override
                public void onError(RequestError error) {
                    requestGroupDeviceCount--;
                    if (mCallbackListener != null)
                        mCallbackListener.onDevicesResult(false, requestGroupDeviceCount <= 0, groupId, error);
                }
            });
        }
    }

    /**
     * 获取设备在线状态
     */
    private void loadDevicesState(String guids) {
        Log.e("groupManage", "loadDevicesState: id = " + guids);
        WebApiImpl.getInstance().getDeviceOnlineList(guids, new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {

                if (result == null) {
                    Log.e("groupManage", "loadDevicesState-res: result == null");
                    onError(new RequestError(0, ""));
                } else {
                    Log.e("groupManage", "loadDevicesState-res: result = " + result.toString());
                    // Each returned entry is matched to the first group holding its deviceGuid,
                    // and that Device's online flag is set only when "online" equals 1. For
                    // example, 0 or an absent value gives false. Guids not found in any group are
                    // ignored.
                    for (int i = 0; i < result.size(); i++) {
                        JSONObject json = result.getJSONObject(i);
                        for (String groupId : mLocalDevMap.keySet()) {
                            if (mLocalDevMap.get(groupId).containsKey(json.getString("deviceGuid"))) {
                                Log.e("groupManage", "loadDevicesState-res: result;dev = " + json.getString("deviceGuid") + ";;" + json.getIntValue("online") + ";;" + (json.getIntValue("online") == 1));
                                mLocalDevMap.get(groupId).get(json.getString("deviceGuid")).setOnline(json.getIntValue("online") == 1);
                                break;
                            }
                        }
                    }

                    // The flag is cleared only after every entry has been applied, so a listener
                    // sees the final flags.
                    mRequestStateArray.put(REQUEST_DEVICES_STATE_ISFINISH, true);
                    if (mCallbackListener != null)
                        mCallbackListener.onDevicesStateResult(true, null);
                }
            }

            @Override
            public void onError(RequestError error) {
                mRequestStateArray.put(REQUEST_DEVICES_STATE_ISFINISH, true);
                if (mCallbackListener != null)
                    mCallbackListener.onDevicesStateResult(false, error);
            }
        });
    }

    /**
     * 获取设备详细信息
     */
    private void loadDevicesDetails(String guids) {
        MyLog.e("groupManage", "loadDevicesDetails: id = " + guids);
        WebApiImpl.getInstance().getDeviceInfoList(guids, new ResponseListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray result) {
                if (result == null) {
                    onError(new RequestError(0, ""));
                } else {
                    MyLog.e("oojhkkll", "size=" + result.size());
                    for (int i = 0; i < result.size(); i++) {

                        JSONObject json = result.getJSONObject(i);
                        String guid = json.getString("deviceGuid");
                        MyLog.e("oojhkkll", "index=" + i + "--" + guid);
                        // getDeviceById returns the Device object held in the map, so the setters
                        // below change the live entry seen by every caller. Guids that are not in
                        // any group are skipped.
                        Device device = getDeviceById(guid);
                        if (device != null) {
                            device.setUser(json.getString("deviceUsername"));
                            device.setPwd(json.getString("devicePassword"));
                            device.setDeviceType(json.getString("deviceType"));
                            // The SD-card flag is set to true for every returned device, and the
                            // actual card state comes from "deviceSdcard".
                            device.setSdCard(true);
                            device.setSdCardState(json.getInteger("deviceSdcard"));
                            device.setChannel(json.getIntValue("deviceChannel"));
                            device.setVersion(json.getString("deviceVersion"));
                            device.setCloudStorage(json.getIntValue("cloudStorage"));
                            device.setCloudEnabled(json.getIntValue("csSwitch"));
                            device.setCatBattery(json.getIntValue("battery"));
                            device.setDevNetVersionName(json.getString("dev_netstr"));
                            device.setDevNetVersion(json.getIntValue("dev_net"));
                            device.setDevConnWay(json.getIntValue("constyle"));
                            device.setIsCh(json.getIntValue("isCh"));
                            device.setIsFish(json.getIntValue("isFish"));
                            device.setUnReadAlarm(json.getIntValue("unreadAlarm"));
                            device.setTimePoint(json.getInteger("timePoint"));

                            // Finds the group holding the guid again so the updated device can be
                            // re-put and its row written under that group id. With no group found,
                            // the device is updated in memory only.
                            String groupId = "";
                            for (String group : mLocalDevMap.keySet()) {
                                if (mLocalDevMap.get(group).containsKey(guid)) {
                                    groupId = group;
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(groupId)) {
                                mLocalDevMap.get(groupId).put(guid, device);
                                JVDbHelper.getInstance().insertDevice("device", device.device, groupId, mAccountId);
                            }

                            // 门铃设备加载报警次数
                            if (device.isMenLingDevice()) {
                                // Every detail refresh of a doorbell device re-fetches today's
                                // alarm statistics.
                                loadDoorbellAlarmCount(device);
                                // 检查门铃设备的详细信息
                                if (-1 == MySharedPreference.getInt("doorbell_detail_battery_" + device.getFullNo(), -1)
                                        || TextUtils.isEmpty(MySharedPreference.getString("doorbell_detail_ip_" + device.getFullNo()))
                                        || -1 == MySharedPreference.getInt("doorbell_detail_net_quality_" + device.getFullNo(), -1)
                                        || TextUtils.isEmpty(MySharedPreference.getString("doorbell_detail_gateway_" + device.getFullNo()))
                                        || TextUtils.isEmpty(MySharedPreference.getString("doorbell_detail_cloud_resolution_" + device.getFullNo()))) {
                                    loadDoorbellDetail(device);
                                }
                                // 检查如果是新添加的门铃设备
                                if (TextUtils.equals(device.getFullNo(), MySharedPreference.getString("doorbell_add_new_no"))) {
                                    loadDoorbellConfig(device);
                                }
                            }
                        }
                    }
                    // Set once the loop is done, while doorbell requests started above may still
                    // be in flight. Those requests do not touch this flag.
                    mRequestStateArray.put(REQUEST_DEVICES_DETAIL_ISFINISH, true);
                    if (mCallbackListener != null)
                        mCallbackListener.onDevicesDetailsResult(true, null);
                }
            }

            @Override
            public void onError(RequestError error) {
                mRequestStateArray.put(REQUEST_DEVICES_DETAIL_ISFINISH, true);
                if (mCallbackListener != null)
                    mCallbackListener.onDevicesDetailsResult(false, error);
            }
        });
    }

    private void loadDoorbellAlarmCount(Device device) {
        // Asks for today's alarm statistics. The raw JSON is kept on the device, persisted through
        // updateDevice, and reported as another onDevicesDetailsResult, so the listener can
        // receive that callback several times per refresh. Errors are only logged.
        WebApiImpl.getInstance().getAlarmStatisByDate(device.getFullNo(), DateUtil.getCurrentDateSimple(), new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                MyLog.e("loadDoorbellAlarmCount", "onSuccess: " + res.toJSONString());
                device.setDoorbellExtra(res.toJSONString());
                updateDevice(device);
                if (mCallbackListener != null) {
                    mCallbackListener.onDevicesDetailsResult(true, null);
                }
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("loadDoorbellAlarmCount", "onError: " + error.errmsg + ", " + error.errcode);
            }
        });
    }

    /**
     * Caches five doorbell fields per device number in shared preferences. An absent key is stored
     * as 0 or "". For example, a reply without "IP" stores "", so the next detail refresh requests
     * it again. A reply without "nBatteryVal" stores 0, which passes the -1 check. If an exception
     * is thrown partway, the values already written stay and the rest are skipped.
     */
    private void loadDoorbellDetail(Device device) {
        WebApiImpl.getInstance().getDoorbellDetail(device.getFullNo(), new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                MyLog.e("loadDoorbellDetail", "onSuccess: " + res.toJSONString());
                try {
                    int battery = 0;
                    if (res.containsKey("nBatteryVal")) {
                        battery = res.getInteger("nBatteryVal");
                    }
                    MySharedPreference.putInt("doorbell_detail_battery_" + device.getFullNo(), battery);

                    String ip = "";
                    if (res.containsKey("IP")) {
                        ip = res.getString("IP");
                    }
                    MySharedPreference.putString("doorbell_detail_ip_" + device.getFullNo(), ip);

                    int netQuality = 0;
                    if (res.containsKey("nNetQuality")) {
                        netQuality = res.getInteger("nNetQuality");
                    }
                    MySharedPreference.putInt("doorbell_detail_net_quality_" + device.getFullNo(), netQuality);

                    String gateway = "";
                    if (res.containsKey("GateWay")) {
                        gateway = res.getString("GateWay");
                    }
                    MySharedPreference.putString("doorbell_detail_gateway_" + device.getFullNo(), gateway);

                    String cloudResolution = "";
                    if (res.containsKey("CloudRecResolution")) {
                        cloudResolution = res.getString("CloudRecResolution");
                    }
                    MySharedPreference.putString("doorbell_detail_cloud_resolution_" + device.getFullNo(), cloudResolution);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("loadDoorbellDetail", "onError: " + error.errmsg + ", " + error.errcode);
            }
        });
    }

    /**
     * A "bAutoUpdate" of 1 means updates are automatic, so the newly-added marker is cleared and
     * the config is not fetched again. Any other value, or an absent key (0), goes on to the
     * firmware update check.
     */
    private void loadDoorbellConfig(Device device) {
        WebApiImpl.getInstance().getDoorbellConfig(device.getFullNo(), device.getDeviceType(), new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                MyLog.e("loadDoorbellConfig", "onSuccess: " + res.toJSONString());
                try {
                    int autoUpdate = 0;
                    if (res.containsKey("bAutoUpdate")) {
                        autoUpdate = res.getInteger("bAutoUpdate");
                    }
                    if (autoUpdate != 1) {
                        // 自动更新未开启，检查新版本状态
                        checkDoorbellUpdate(device, res);
                    } else {
                        // 自动更新已开启，则无需检查新版本
                        MySharedPreference.putString("doorbell_add_new_no", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("loadDoorbellConfig", "onError: " + error.errmsg + ", " + error.errcode);
            }
        });
    }

    /**
     * Posts doorbell event 8 with the config data when "update" is 1, and clears the newly-added
     * marker otherwise. In the update case, and on error, the marker stays set, so each later
     * detail refresh repeats the config request for that device.
     */
    private void checkDoorbellUpdate(Device device, JSONObject configData) {
        WebApiImpl.getInstance().checkDoorbellUpdate(device.getFullNo(), device.getDeviceType(), new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                MyLog.e("checkDoorbellUpdate", "onSuccess: " + res.toJSONString());
                int updateStatus = 0; // 0 - 无更新，1 - 有更新
                if (res.containsKey("update")) {
                    updateStatus = res.getInteger("update");
                }

                if (updateStatus == 1) {
                    EventBus.getDefault().post(new JVDoorbellEvent(8, configData));
                } else {
                    MySharedPreference.putString("doorbell_add_new_no", "");
                }
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("checkDoorbellUpdate", "onError: " + error.errmsg + ", " + error.errcode);
            }
        });
    }

    /**
     * Posts message event 6, then forces a reload of the free group. The forced call runs even
     * while other requests are pending and adds to the counter. Finally it registers the device
     * number with StreamPlayUtils.
     */
    public void refreshAndSendNotice(String id) {
        JVMessageEvent event = new JVMessageEvent(6);
        EventBus.getDefault().post(event);

        refreshDevices(false, true, "free" + mAccountId);

        StreamPlayUtils.addStreamIPCNumberToGetAddress(new String[]{id});
    }

    /**
     * 删除设备组中的某一台设备
     */
    public void deleteDevice(@NonNull Device device) {
        // Finds the first group whose member key equals the device's full number. It then deletes
        // the device's scene image, its map entry and its stored row. A device found in no group
        // changes nothing, and the listener is not notified.
        String aimId = null;
        Device aim = null;
        for (String tempGroup : mLocalDevMap.keySet()) {
            for (String tempDev : mLocalDevMap.get(tempGroup).keySet()) {
                if (tempDev.equals(device.getFullNo())) {
                    aim = mLocalDevMap.get(tempGroup).get(tempDev);
                    aimId = tempGroup;
                    break;
                }
            }
            if (aim != null) {
                break;
            }
        }
        if (aim != null && aimId != null) {
            File file1 = new File(AppConsts.SCENE_PATH + aim.getFullNo() + ".jpg");
            if (file1.exists()) {
                file1.delete();
            }
            mLocalDevMap.get(aimId).remove(aim.getFullNo());
            JVDbHelper.getInstance().deleteDevice("device", aim.device, mAccountId);
        }
    }

    /**
     * 删除设备组中某一分组下的某一台设备
     *
     * @param groupId 组ID
     * @param guid    设备guid
     */
    public void deleteDevice(String groupId, String guid) {
        // Looks only in the named group. An unknown group or guid leaves files, map and database
        // untouched.
        Device aim = null;
        if (mLocalDevMap.containsKey(groupId)) {
            if (mLocalDevMap.get(groupId).containsKey(guid)) {
                aim = mLocalDevMap.get(groupId).get(guid);
            }
        }
        if (aim != null && groupId != null) {
            File file1 = new File(AppConsts.SCENE_PATH + aim.getFullNo() + ".jpg");
            if (file1.exists()) {
                file1.delete();
            }
            mLocalDevMap.get(groupId).remove(guid);
            JVDbHelper.getInstance().deleteDevice("device", aim.device, mAccountId);
        }
    }

    /**
     * 更新某一设备组中的某一台设备
     *
     * @param groupId 组ID
     * @param guid    设备guid
     */
    public void updateDevice(String groupId, String guid) {
        // Writes the in-memory device to the database. The group and the guid must both be
        // present, because the lookups are not checked for null.
        Device device = mLocalDevMap.get(groupId).get(guid);
        JVDbHelper.getInstance().insertDevice("device", device.device, groupId, mAccountId);
    }

    /**
     * Replaces the map entry in the first group holding a device with the same full number, and
     * persists it under that group. A device in no group is neither added nor stored.
     */
    public void updateDevice(@NonNull Device device) {
        MyLog.e("3Minute-123", "updateDevice-E:device=" + device.getFullNo() + ";ip=" + device.getIp() + ";port=" + device.getPort());
        String id = device.getFullNo();
        String groupId = null;
        for (String groupId0 : mLocalDevMap.keySet()) {
            MyLog.e("3Minute-123-1", "updateDevice-mLocalDevMap:gid=" + groupId0);
            for (String id0 : mLocalDevMap.get(groupId0).keySet()) {
                MyLog.e("3Minute-123-2", "updateDevice-mLocalDevMap:id=" + id0);
                if (id0.equals(device.getFullNo())) {
                    groupId = groupId0;
                    break;
                }
            }
            if (groupId != null)
                break;
        }

        MyLog.e("3Minute-123", "updateDevice-groupId=" + groupId);
        if (groupId == null)
            return;
        mLocalDevMap.get(groupId).put(id, device);
        MyLog.e("sdagegsdfg", "add:groupId=" + groupId + ";guid=" + id + ";device=" + device.getFullNo() + ";mAccountId=" + mAccountId);
        MyLog.v("LOOOG_DEVICE", "7977updateDevice:" + device.getFullNo() + "; ip=" + device.getIp());
        JVDbHelper.getInstance().insertDevice("device", device.device, groupId, mAccountId);
    }

    /**
     * Before init the flag array is empty, so only the counter decides the result.
     */
    public boolean isRequestFinish() {
        for (int i = 0; i < mRequestStateArray.size(); i++) {
            if (!mRequestStateArray.valueAt(i)) {
                return false;
            }
        }
        return requestGroupDeviceCount <= 0;
    }

    /**
     * 获取设备组按标签和名称排序后的列表
     */
    public ArrayList<Group> getGroupList() {
        // Builds new Group objects for each key of mLocalDevMap, so a group with no member map is
        // left out of the list. Edits to these groups do not reach mLocalGroupMap, but the Device
        // objects in them are the same ones the maps hold.
        ArrayList<Group> list = new ArrayList<>();
        for (String groupId : mLocalDevMap.keySet()) {
            ArrayList<Device> devices = new ArrayList<>(mLocalDevMap.get(groupId).values());
            Collections.sort(devices, new OrderDesc());
            list.add(new Group(mLocalGroupMap.get(groupId).getName()
                    , mLocalGroupMap.get(groupId).getState()
                    , mLocalGroupMap.get(groupId).getId()
                    , devices
                    , mLocalGroupMap.get(groupId).getTag()
                    , mLocalGroupMap.get(groupId).isAPMode()));
        }
        Collections.sort(list, new GroupOrder());
        return list;
    }

    /**
     * The group's alarm switch as the server now holds it: getGroupList's groups are copies, built
     * from this group.
     */
    public void setGroupState(String groupId, int state) {
        // An unknown id is ignored.
        if (mLocalGroupMap.containsKey(groupId)) {
            mLocalGroupMap.get(groupId).setState(state);
        }
    }

    public int getGroupSize() {
        return groupSize;
    }

    /**
     * Joins the full numbers of the given devices with commas, in HashMap iteration order. An
     * empty map gives "".
     */
    public String getDeviceGuids(HashMap<String, Device> devices) {
        StringBuilder guids = new StringBuilder();
        ArrayList<Device> tempList = new ArrayList<>(devices.values());
        for (Device tempDev : tempList) {
            if (guids.length() > 0) {
                guids.append(",");
            }
            guids.append(tempDev.getFullNo());
        }
        return guids.toString();
    }

    /**
     * Returns the first group holding the guid, or "" when none does.
     */
    public String getGroupId(String guid) {
        for (String groupId : mLocalDevMap.keySet()) {
            for (String devId : mLocalDevMap.get(groupId).keySet()) {
                Log.e("groupManage", "getGroupId: groupId = " + groupId + "; devId = " + devId + "; guid = " + guid);
                if (devId.equals(guid)) {
                    return groupId;
                }
            }
        }
        return "";
    }

    /**
     * Returns the live Device object, or null when no group holds the guid.
     */
    public Device getDeviceById(String guid) {
        Log.e("groupManage", "getDeviceById: guid = " + guid + "; appMap = " + mLocalDevMap);
        for (String groupId : mLocalDevMap.keySet()) {
            for (String devId : mLocalDevMap.get(groupId).keySet()) {
                if (devId.equals(guid)) {
                    return mLocalDevMap.get(groupId).get(devId);
                }
            }
        }

        return null;
    }

    /**
     * Skips the "ap" group, so a guid present in both the AP list and another group resolves to
     * the other group's entry.
     */
    public Device getDeviceByIdWithoutAp(String guid) {
        for (String groupId : mLocalDevMap.keySet()) {
            if (groupId.equals("ap")) {
                continue;
            }
            for (String devId : mLocalDevMap.get(groupId).keySet()) {
                if (devId.equals(guid)) {
                    return mLocalDevMap.get(groupId).get(devId);
                }
            }
        }
        return null;
    }

    /**
     * Merges every group into one new map. A guid in several groups keeps the entry of the group
     * iterated last, and the Device objects are shared with the manager.
     */
    public HashMap<String, Device> getDeviceMap() {
        HashMap<String, Device> map = new HashMap<>();
        for (String groupId : mLocalDevMap.keySet()) {
            map.putAll(mLocalDevMap.get(groupId));
        }
        return map;
    }

    /**
     * Returns the manager's own inner map, so changes to it write through. An unknown id gives
     * null.
     */
    public HashMap<String, Device> getDeviceMap(String groupId) {
        return mLocalDevMap.get(groupId);
    }

    /**
     * Checks for a duplicate group name among the groups that have members maps. excludeId lets a
     * rename skip the group being renamed; for example, renaming group A to its current name with
     * excludeId A returns false.
     */
    public boolean isGroupExist(String targetName, String excludeId) {
        if (TextUtils.isEmpty(excludeId)) {
            for (String id : mLocalDevMap.keySet()) {
                if (mLocalGroupMap.get(id).getName().equals(targetName)) {
                    return true;
                }
            }
        } else {
            for (String id : mLocalDevMap.keySet()) {
                if (mLocalGroupMap.get(id).getName().equals(targetName) && !id.equals(excludeId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Without ordering, the list follows HashMap iteration order.
     */
    public ArrayList<Device> getAllDevList(boolean isOrderByOnline) {
        ArrayList<Device> devices = new ArrayList<>(getDeviceMap().values());
        if (!isOrderByOnline) {
            return devices;
        }
        Collections.sort(devices, new OrderDesc());
        return devices;
    }

    /**
     * A null or empty list removes the AP group and notifies failure, but only if the group
     * existed. Otherwise the whole AP group is replaced with tag "b" and members keyed by full
     * number, and it is kept in memory only, never in the database.
     */
    public void setApGroup(ArrayList<Device> devList) {
        if (devList == null || devList.isEmpty()) {
            if (mLocalGroupMap.containsKey("ap")) {
                mLocalGroupMap.remove("ap");
                if (mLocalDevMap.containsKey("ap")) {
                    mLocalDevMap.remove("ap");
                }
                if (mCallbackListener != null) {
                    mCallbackListener.onDevicesApResult(false, null);
                }
            }
            return;
        }
        Group apGroup = new Group(apGroupName, 0, "ap", devList, "b");
        apGroup.setAPMode(true);
        mLocalGroupMap.put("ap", apGroup);
        HashMap<String, Device> map1 = new HashMap<>();
        for (Device device : devList) {
            map1.put(device.getFullNo(), device);
        }
        mLocalDevMap.put("ap", map1);
        if (mCallbackListener != null) {
            mCallbackListener.onDevicesApResult(true, null);
        }
    }

    /**
     * 组列表按标签和名称排序
     */
    private class GroupOrder implements Comparator<Group> {

        @Override
        public int compare(Group groupA, Group groupB) {
            // Sorts by tag, then by name, both with case-sensitive String.compareTo. For example,
            // two "c" groups named "Home" and "Office" sort with "Home" first.
            if (groupA.getTag().compareTo(groupB.getTag()) > 0) {
                return 1;
            } else if (groupA.getTag().compareTo(groupB.getTag()) < 0) {
                return -1;
            } else {
                if (groupA.getName().compareTo(groupB.getName()) > 0) {
                    return 1;
                } else if (groupA.getName().compareTo(groupB.getName()) < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * 设备列表按在线状态和添加时间排序
     */
    private class OrderDesc implements Comparator<Device> {

        @Override
        public int compare(Device device1, Device device2) {
            MyLog.fmt("LOOOG_DEVICE", "online1 %s,online2 %s", new Object[]{device1.isOnline() + "", device2.isOnline() + ""});
            // Online devices come first. Among devices with the same online state, the larger
            // add-time string comes first, because time1 greater than time2 returns -1. A null
            // time on either side counts as equal.
            if (device1.isOnline() == device2.isOnline()) {
                String time1 = device1.getDeviceAddTime();
                String time2 = device2.getDeviceAddTime();

                if (time1 == null || time2 == null) {
                    return 0;
                }
                MyLog.fmt("LOOOG_DEVICE", "time1 %s,time2 %s", new Object[]{time1, time2});
                if (time1.compareTo(time2) > 0) {
                    return -1;
                } else if (time1.compareTo(time2) < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
            if (device1.isOnline()) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * 设备信息加载结果回调
     */
    public interface DeviceCallbackListener {

        /**
         * isAll is true once the loadDevices counter reaches zero, whether the other loads
         * succeeded or failed.
         */
        void onDevicesResult(boolean isSuccess, boolean isAll, String groupId, RequestError error);

        /**
         * Sent after each detail refresh, and again after each doorbell alarm count arrives.
         */
        void onDevicesDetailsResult(boolean isSuccess, RequestError error);

        void onDevicesStateResult(boolean isSuccess, RequestError error);

        void onGroupsResult(boolean isSuccess, RequestError error);

        /**
         * Sent by setApGroup: true when an AP group is set, false when an existing one is removed.
         */
        void onDevicesApResult(boolean isSuccess, RequestError requestError);
    }
}
