/*
 * Mutable bean for a PTZ focus request or reply. It holds a method name, a nested parameter block,
 * untyped result and error slots, and the DeviceUser involved. Every accessor simply reads or
 * writes its field with no checks, so unset object fields stay null.
 */
package com.dratelor.xiaowei.multiplay.bean;

public class PTZFocusStart {

    private String method;
    private PtzFocusParam param;
    /**
     * Result and error are typed Object so any reply shape can be stored, and callers must cast or
     * inspect them themselves.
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

    public PtzFocusParam getParam() {
        return param;
    }

    public void setParam(PtzFocusParam param) {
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
     * Parameters for one channel. The int fields default to 0 until set, so an unset value cannot
     * be told apart from an explicit 0.
     */
    public static class PtzFocusParam {

        private int channelid;
        private int irisOpen;
        private int focusFar;

        public int getChannelid() {
            return channelid;
        }

        public void setChannelid(int channelid) {
            this.channelid = channelid;
        }

        public int getFocusFar() {
            return focusFar;
        }

        public void setFocusFar(int focusFar) {
            this.focusFar = focusFar;
        }

        public int getIrisOpen() {
            return irisOpen;
        }

        public void setIrisOpen(int irisOpen) {
            this.irisOpen = irisOpen;
        }
    }
}
