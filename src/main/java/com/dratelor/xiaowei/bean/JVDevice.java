package com.dratelor.xiaowei.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A device record of the account: number (gid), name, credentials, share permission, connection
 * way and add time. It is what the device list keeps in the database and what mydevice.Device is
 * built from.
 */
public class JVDevice implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Full device number, e.g. "A361".
     */
    private String gid;
    private String nickname;
    private String username;
    private String password = "";
    /**
     * 0 for an own device, 1 for a device shared to this account.
     */
    private int permission;
    /**
     * 0 cloud (C1), 1 stream media (S1), 3 OCT (C2).
     */
    private int devConnWay;
    private String deviceAddTime;
    /**
     * 1 for a device reached directly through its own access point.
     */
    private int isLocal;

    public JVDevice() {
    }

    public JVDevice(String gid, String username, String password, int isLocal) {
        this.gid = gid;
        this.nickname = gid;
        this.username = username;
        this.password = password;
        this.isLocal = isLocal;
    }

    /**
     * Fills the record from a device of the account server's answers (device list, add device).
     */
    public void initWithJsonOfAccountSDK(JSONObject json) {
        gid = json.getString("deviceGuid");
        nickname = json.getString("deviceNickname");
        username = json.getString("deviceUsername");
        password = json.getString("devicePassword");
        permission = json.getIntValue("permission");
        devConnWay = json.getIntValue("constyle");
        deviceAddTime = json.getString("addtime");
    }

    /**
     * Fills the record from a device found by the LAN search. A cat-eye's broadcast carries its
     * number as "ystNum", the others carry it split into "gid" and "no".
     */
    public void initWithJson(org.json.JSONObject json, boolean isCatBroadcast) {
        if (isCatBroadcast) {
            gid = json.optString("ystNum");
        } else {
            gid = json.optString("gid") + json.optInt("no");
        }
        nickname = gid;
        username = "admin";
        password = "";
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getDevConnWay() {
        return devConnWay;
    }

    public void setDevConnWay(int devConnWay) {
        this.devConnWay = devConnWay;
    }

    public String getDeviceAddTime() {
        return deviceAddTime;
    }

    public void setDeviceAddTime(String deviceAddTime) {
        this.deviceAddTime = deviceAddTime;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    @Override
    public String toString() {
        // The password is left out, as everywhere else the app logs a device.
        return "JVDevice{gid=" + gid + ", nickname=" + nickname + ", username=" + username
                + ", permission=" + permission + ", devConnWay=" + devConnWay
                + ", deviceAddTime=" + deviceAddTime + ", isLocal=" + isLocal + "}";
    }
}
