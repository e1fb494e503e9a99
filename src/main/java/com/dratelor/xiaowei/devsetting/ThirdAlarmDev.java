/*
 * Holds one alarm device's data, a numeric guid, nickname, type code and type name, safeguard
 * state and the devBelongYst string, with plain getters and setters.
 */
package com.dratelor.xiaowei.devsetting;

public class ThirdAlarmDev {

    /**
     * Ints start at 0 and strings at an empty string, so getters return no null until a setter
     * stores one.
     */
    private int devGuid = 0;
    private String devNickName = "";
    private int devType = 0;
    private String devTypeName = "";
    private int devSafeguardState = 0;
    private String devBelongYst = "";

    public int getDevGuid() {
        return devGuid;
    }

    public void setDevGuid(int devGuid) {
        this.devGuid = devGuid;
    }

    public String getDevNickName() {
        return devNickName;
    }

    public void setDevNickName(String devNickName) {
        this.devNickName = devNickName;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getDevTypeName() {
        return devTypeName;
    }

    public void setDevTypeName(String devTypeName) {
        this.devTypeName = devTypeName;
    }

    public int getDevSafeguardState() {
        return devSafeguardState;
    }

    public void setDevSafeguardState(int devSafeguardState) {
        this.devSafeguardState = devSafeguardState;
    }

    public String getDevBelongYst() {
        return devBelongYst;
    }

    public void setDevBelongYst(String devBelongYst) {
        this.devBelongYst = devBelongYst;
    }

}
