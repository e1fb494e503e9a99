package com.dratelor.xiaowei.multiplay.bean;

/**
 * The "user" part of a device request: the login name and the digest of name, method and password.
 */
public class DeviceUser {

    private String name;
    private String digest;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
