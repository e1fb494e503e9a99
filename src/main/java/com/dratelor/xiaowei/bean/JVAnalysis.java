/*
 * Holds one record of status, timing, network and error values, stored through plain getters and
 * setters. The setters store any value as given, with no checks or conversions. Fields that are
 * never set keep Java defaults: getters return 0 for numbers and null for the strings. The
 * exception is connectWay, which starts at 2.
 */
package com.dratelor.xiaowei.bean;

public class JVAnalysis {

    /**
     * Public field with no accessor, so callers read and write it directly.
     */
    public int plat = 0;

    private int netProvider;
    private int netType;

    private int status;
    /**
     * Unlike the other ints, this starts non-zero, so getConnectWay returns 2 until set.
     */
    private int connectWay = 2;
    private int errorCode;
    /**
     * The four time fields use no shared unit or base, and none is derived from another.
     */
    private long startTime;
    private long sucTime;
    private long IFrameTime;
    private long OFrameTime;
    private String videoGuid;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getIFrameTime() {
        return IFrameTime;
    }

    /**
     * Stores the value as given; nothing checks its order against the start or success times.
     */
    public void setIFrameTime(long IFrameTime) {
        this.IFrameTime = IFrameTime;
    }

    public long getOFrameTime() {
        return OFrameTime;
    }

    public void setOFrameTime(long OFrameTime) {
        this.OFrameTime = OFrameTime;
    }


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSucTime() {
        return sucTime;
    }

    public void setSucTime(long sucTime) {
        this.sucTime = sucTime;
    }

    public String getVideoGuid() {
        return videoGuid;
    }

    public void setVideoGuid(String videoGuid) {
        this.videoGuid = videoGuid;
    }

    public int getConnectWay() {
        return connectWay;
    }

    public void setConnectWay(int connectWay) {
        this.connectWay = connectWay;
    }

    public int getNetProvider() {
        return netProvider;
    }

    public void setNetProvider(int netProvider) {
        this.netProvider = netProvider;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
