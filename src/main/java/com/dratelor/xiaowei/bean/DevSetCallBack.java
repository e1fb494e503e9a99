/*
 * Plain holder for a device-setting reply: a method string, a DeviceUser, an error object and a
 * PTZMoveSpeedResult. Each field stays null until its setter is called, and no setter checks or
 * links the fields.
 */
package com.dratelor.xiaowei.bean;

import com.dratelor.xiaowei.multiplay.bean.DeviceUser;

public class DevSetCallBack {

    private String method;
    private DeviceUser user;
    private Error error;
    private PTZMoveSpeedResult result;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public DeviceUser getUser() {
        return user;
    }

    public void setUser(DeviceUser user) {
        this.user = user;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public PTZMoveSpeedResult getResult() {
        return result;
    }

    public void setResult(PTZMoveSpeedResult result) {
        this.result = result;
    }
}
