/*
 * Serializable pair of a network-manager simple descriptor and an integer state that starts at 0.
 * Both fields are public, so callers can read or write them without the setters.
 */
package com.dratelor.xiaowei.bean;

import com.dratelor.nw.NwkmgrProto;

import java.io.Serializable;

public class GWDev_Switch_bean implements Serializable {
    public NwkmgrProto.nwkSimpleDescriptorEx_t switchInfo;
    public int State = 0;

    public void setSwitchInfo(NwkmgrProto.nwkSimpleDescriptorEx_t switchInfo) {
        this.switchInfo = switchInfo;
    }

    public void setState(int state) {
        State = state;
    }

    public NwkmgrProto.nwkSimpleDescriptorEx_t getSwitchInfo() {
        return switchInfo;
    }

    public int getState() {
        return State;
    }
}
