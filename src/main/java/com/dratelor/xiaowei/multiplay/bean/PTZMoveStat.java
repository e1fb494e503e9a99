package com.dratelor.xiaowei.multiplay.bean;

/**
 * Call envelope for the ptz_move_stat_get request: a method name, its parameters and the device user.
 */
public class PTZMoveStat {

    private String method;
    private PtzStatParam param;
    private DeviceUser user;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public PtzStatParam getParam() {
        return param;
    }

    public void setParam(PtzStatParam param) {
        this.param = param;
    }

    public DeviceUser getUser() {
        return user;
    }

    public void setUser(DeviceUser user) {
        this.user = user;
    }

    /**
     * Parameters: only the channel id.
     */
    public static class PtzStatParam {

        private int channelid;

        public int getChannelid() {
            return channelid;
        }

        public void setChannelid(int channelid) {
            this.channelid = channelid;
        }
    }
}
