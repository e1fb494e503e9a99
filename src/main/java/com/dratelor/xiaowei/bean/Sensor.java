/*
 * Serializable record of one network node as reported through NwkmgrProto. It holds the short
 * network address, IEEE and parent IEEE addresses, manufacturer and model data, power source,
 * location text, and a single endpoint, device, cluster and attribute reading, along with the
 * node's list of simple descriptors. getZoneType and getDeviceName derive values from these
 * fields, and DEVICE_STATUS groups integer status constants.
 */
package com.dratelor.xiaowei.bean;

import com.dratelor.nw.NwkmgrProto;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class Sensor implements Serializable {
    private int networkAddress;
    /**
     * IEEE addresses are stored as long, and toString prints them in decimal through %d.
     */
    private long ieeeAddress;
    private long parentIeeeAddress;
    private int manufacturerId;
    /**
     * Plain int; nothing here checks it against the DEVICE_STATUS values.
     */
    private int status;
    private String manufacturerName;
    private String modelId;
    private int powerSource;
    private String locationDesc;
    private int endpointId;
    private int deviceId;
    private int clusterId;
    private int attributeId;
    private int attributeValue;
    /**
     * The descriptor list is not included in toString.
     */
    private List<NwkmgrProto.nwkSimpleDescriptorEx_t> simpleDescList_;

    public List<NwkmgrProto.nwkSimpleDescriptorEx_t> getSimpleDescList_() {
        return simpleDescList_;
    }

    public void setSimpleDescList_(List<NwkmgrProto.nwkSimpleDescriptorEx_t> simpleDescList_) {
        this.simpleDescList_ = simpleDescList_;
    }

    @Override
    public String toString() {
        // Formats with Locale.CHINA rather than the device default. descriptorEx always prints as
        // an empty string, and the endpoint, device, cluster and attribute fields are not shown.
        return String.format(Locale.CHINA, "networkAddress:%d,ieeeAddress:%d,parentIeeeAddress:%d,manufacturerId:%d,status:%d,manufacturerName:%s,modelId:%s,powerSource:%d,descriptorEx:%s,locationDesc:%s",
                networkAddress, ieeeAddress, parentIeeeAddress, manufacturerId, status, manufacturerName, modelId, powerSource,"", locationDesc);
    }

    public int getNetworkAddress() {
        return networkAddress;
    }

    public void setNetworkAddress(int networkAddress) {
        this.networkAddress = networkAddress;
    }

    public long getIeeeAddress() {
        return ieeeAddress;
    }

    public void setIeeeAddress(long sensorIeeeAddress) {
        this.ieeeAddress = sensorIeeeAddress;
    }

    public long getParentIeeeAddress() {
        return parentIeeeAddress;
    }

    public void setParentIeeeAddress(long parentIeeeAddress) {
        this.parentIeeeAddress = parentIeeeAddress;
    }

    public int getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(int manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getPowerSource() {
        return powerSource;
    }

    public void setPowerSource(int powerSource) {
        this.powerSource = powerSource;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public int getEndpointId() {
        return endpointId;
    }

    public void setEndpointId(int endpointId) {
        this.endpointId = endpointId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
    }

    public int getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(int attributeValue) {
        this.attributeValue = attributeValue;
    }

    /**
     * Returns attributeValue only when the stored reading is cluster 0x500 with attribute 0x1. Any
     * other pair, for example cluster 0x500 with attribute 0x2, returns -1.
     */
    public int getZoneType(){
        if (getClusterId() == 0x500
                && getAttributeId() == 0x1){
            return getAttributeValue();
        }
        return -1;
    }

    /**
     * Returns the same value as getLocationDesc, since no separate name field exists.
     */
    public String getDeviceName(){
        return getLocationDesc();
    }
    /**
     * Non-static inner class used only to group int constants. They are compile-time constants, so
     * Sensor.DEVICE_STATUS.ON_LINE can be read without any instance.
     */
    public class DEVICE_STATUS{
        public static final int OFF_LINE = 0;
        public static final int ON_LINE = 1;
        public static final int REMOVED = 2;
        public static final int NA = 255;
    }
}
