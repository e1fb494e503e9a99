/*
 * Mutable bean for a PTZ move request or reply, shaped like the focus bean: a method name, nested
 * parameters, untyped result and error, and a DeviceUser. Accessors only read or write fields
 * without validation, and unset references stay null.
 */
package com.dratelor.xiaowei.multiplay.bean;

public class PTZMoveStart {


    private String method;
    private PtzParam param;
    /**
     * Held as Object so any result or error value fits, and readers cast it themselves.
     */
    private Object result;
    private Object error;
    private DeviceUser user;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public PtzParam getParam() {
        return param;
    }

    public void setParam(PtzParam param) {
        this.param = param;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public DeviceUser getUser() {
        return user;
    }

    public void setUser(DeviceUser user) {
        this.user = user;
    }

    /**
     * Movement parameters for one channel. Pan, tilt and zoom are separate ints, each 0 until set,
     * and nothing here enforces a sign or range on them.
     */
    public static class PtzParam {

        private int channelid;
        private int panLeft;
        private int tiltUp;
        private int zoomIn;

        public int getChannelid() {
            return channelid;
        }

        public void setChannelid(int channelid) {
            this.channelid = channelid;
        }

        public int getPanLeft() {
            return panLeft;
        }

        public void setPanLeft(int panLeft) {
            this.panLeft = panLeft;
        }

        public int getTiltUp() {
            return tiltUp;
        }

        public void setTiltUp(int tiltUp) {
            this.tiltUp = tiltUp;
        }

        public int getZoomIn() {
            return zoomIn;
        }

        public void setZoomIn(int zoomIn) {
            this.zoomIn = zoomIn;
        }
    }
}
