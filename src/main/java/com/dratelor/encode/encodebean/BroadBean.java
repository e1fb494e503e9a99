package com.dratelor.encode.encodebean;

/**
 * 局域网广播搜索到的设备
 */
public class BroadBean {

    private String ystNum;
    private String devIp;
    private int devPort;
    private int channelNum;
    private int devType;
    private int streamNum;

    public String getYstNum() {
        return ystNum;
    }

    public void setYstNum(String ystNum) {
        this.ystNum = ystNum;
    }

    public String getDevIp() {
        return devIp;
    }

    public void setDevIp(String devIp) {
        this.devIp = devIp;
    }

    public int getDevPort() {
        return devPort;
    }

    public void setDevPort(int devPort) {
        this.devPort = devPort;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setStreamNum(int streamNum) {
        this.streamNum = streamNum;
    }
}
