/*
 * Serializable holder that pairs an account string with an array of JVDevice, which fastjson maps
 * under the default keys account and device.
 */
package com.dratelor.xiaowei.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class APDevices implements Serializable {

    @JSONField
    private String account;
    @JSONField
    private JVDevice[] device;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public JVDevice[] getDevice() {
        return device;
    }

    public void setDevice(JVDevice[] device) {
        this.device = device;
    }
}
