/*
 * Keeps, per login account, the list of devices set up through AP provisioning, stored as one JSON
 * array of APDevices under the shared-preference key "device_ap_local". accountArray mirrors the
 * stored array for all accounts, and devArray holds the current account's devices, newest first.
 * Every edit changes devArray, copies it into the matching APDevices entry and then rewrites the
 * whole array through saveDevs. checkLocalAPs loads both lists from storage, so it has to run
 * before the edit methods; otherwise they work on empty in-memory lists and a save replaces the
 * stored data of all other accounts.
 */
package com.dratelor.xiaowei.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.xiaowei.bean.APDevices;
import com.dratelor.xiaowei.bean.JVDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 类描述：本地记录AP配网的设备信息，增删查改
 */
public class LocalAPManager {

    private static final String TAG = "LocalAPManager";

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static LocalAPManager instance;
    /**
     * Read once from the "username" preference when the instance is built; an empty value makes
     * addDev and delDev return false.
     */
    private String account;
    /**
     * Entries for all accounts as last loaded or edited; saveDevs always writes this whole list.
     */
    private List<APDevices> accountArray = null;
    /**
     * Devices of the current account; index 0 is the device most recently added or re-added.
     */
    private ArrayList<JVDevice> devArray = null;

    public LocalAPManager() {
        accountArray = new ArrayList<>();
        devArray = new ArrayList<>();
        account = MySharedPreference.getString("username");
    }

    /**
     * The method itself is synchronized, so every caller gets the same object, and its account
     * stays the one read when that object was first built.
     */
    public static synchronized LocalAPManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (LocalAPManager.class) {
                if (instance == null) {
                    instance = new LocalAPManager();
                }
                return instance;
            }
        }
    }

    /**
     * @Description 读取本地记录的当前账号下的AP配网设备
     */
    public ArrayList<JVDevice> checkLocalAPs() {
        // Returns null when nothing is stored or when parsing yields null; otherwise it returns
        // the matching account's devices, or the devArray already in memory when no entry matches.
        String jsonStr = MySharedPreference.getString("device_ap_local");
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        accountArray = JSONArray.parseArray(jsonStr, APDevices.class);
        if (accountArray == null) {
            return null;
        }
        Iterator<APDevices> iterator = accountArray.iterator();
        while (iterator.hasNext()) {
            APDevices apDevices = iterator.next();
            if (apDevices.getAccount().equals(account)) {
                devArray = new ArrayList<JVDevice>(Arrays.asList(apDevices.getDevice()));
            }
            // Entries with an empty device array are dropped and the store is rewritten at once,
            // so empty accounts are cleaned up while reading.
            if (apDevices.getDevice().length == 0) {
                iterator.remove();
                saveDevs();
            }
        }
        return devArray;
    }

    /**
     * @Description 保存设备到本地
     */
    public boolean addDev(JVDevice newDev) {
        if (newDev == null) {
            throw new NullPointerException("can not update device with null parameters");
        }
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        if (devArray == null) {
            devArray = new ArrayList<>();
        }
        // Duplicate gid: the existing entry moves to the front, e.g. re-adding B to [A,B,C] gives
        // [B,A,C]. The account entry is updated and saved, and false is returned.
        for (int i = 0; i < devArray.size(); i++) {
            if (devArray.get(i).getGid().equals(newDev.getGid())) {
                Log.e(TAG, "add " + devArray.get(i).getGid() + " to local failed, this device was added earlier. " + i);
                devArray.add(0, devArray.remove(i));
                for (int m = 0; m < accountArray.size(); m++) {
                    if (accountArray.get(m).getAccount().equals(account)) {
                        accountArray.get(m).setDevice(devArray.toArray(new JVDevice[devArray.size()]));
                        saveDevs();
                        return false;
                    }
                }
                return false;
            }
        }
        // The new device goes first, so the list stays newest-first.
        devArray.add(0, newDev);

        for (int i = 0; i < accountArray.size(); i++) {
            if (accountArray.get(i).getAccount().equals(account)) {
                accountArray.get(i).setDevice(devArray.toArray(new JVDevice[devArray.size()]));
                saveDevs();
                return true;
            }
        }

        // No entry exists for this account yet, so one is created; toArray allocates a larger
        // array if devArray holds more than one device.
        APDevices apDevices = new APDevices();
        apDevices.setAccount(account);
        apDevices.setDevice(devArray.toArray(new JVDevice[1]));
        accountArray.add(apDevices);
        saveDevs();
        return true;
    }

    /**
     * @Description 根据gid删除本地对应AP配网设备
     */
    public boolean delDev(String gid) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        for (int i = 0; i < devArray.size(); i++) {
            if (devArray.get(i).getGid().equals(gid)) {
                devArray.remove(i);
                for (int m = 0; m < accountArray.size(); m++) {
                    if (accountArray.get(m).getAccount().equals(account)) {
                        // Removing the last device drops the whole account entry instead of
                        // keeping an empty array.
                        if (devArray.size() == 0) {
                            accountArray.remove(m);
                        } else {
                            accountArray.get(m).setDevice(devArray.toArray(new JVDevice[devArray.size()]));
                        }
                        saveDevs();
                        return true;
                    }
                }
            }
        }
        // Reached when no device in devArray has this gid.
        Log.e(TAG, "delete device " + gid + " failed, the device has not been added");
        return false;
    }

    /**
     * @Description 删除account下的本地AP配网设备
     */
    public void delDevBelong2Account() {
        // Removes the current account's entry and clears the in-memory list, saving after the
        // removal.
        for (int i = 0; i < accountArray.size(); i++) {
            if (accountArray.get(i).getAccount().equals(account)) {
                accountArray.remove(i);
                devArray.clear();
                saveDevs();
            }
        }
    }

    /**
     * @Description 更新account下的本地AP配网设备
     */
    public void updateDev(JVDevice device) {
        // Replaces the first device with the same gid; if none matches, the list stays unchanged
        // but is still written back and saved.
        for (int i = 0; i < devArray.size(); i++) {
            if (devArray.get(i).getGid().equals(device.getGid())) {
                devArray.set(i, device);
                break;
            }
        }
        for (int i = 0; i < accountArray.size(); i++) {
            if (accountArray.get(i).getAccount().equals(account)) {
                accountArray.get(i).setDevice(devArray.toArray(new JVDevice[devArray.size()]));
                break;
            }
        }
        saveDevs();
    }

    /**
     * Serialises accountArray with fastjson and overwrites the stored string; callers must copy
     * devArray into the account entry first, because devArray itself is not saved.
     */
    private void saveDevs() {
        MySharedPreference.putString("device_ap_local", JSON.toJSONString(accountArray));
    }

}
