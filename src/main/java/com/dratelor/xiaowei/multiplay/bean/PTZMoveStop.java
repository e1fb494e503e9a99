package com.dratelor.xiaowei.multiplay.bean;

/**
 * Call envelope for the ptz_move_stop request: a method name, its parameters and the device user.
 */
public class PTZMoveStop {

    private String method;
    private PtzStopParam param;
    private DeviceUser user;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public PtzStopParam getParam() {
        return param;
    }

    public void setParam(PtzStopParam param) {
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
    public static class PtzStopParam {

        private int channelid;

        public int getChannelid() {
            return channelid;
        }

        public void setChannelid(int channelid) {
            this.channelid = channelid;
        }
    }
}
