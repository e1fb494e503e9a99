/* Stand-in for the Feibi Zigbee gateway SDK (com.eltezo.zllctl, a vendor jar with a native library,
 * not served by any registry): called members only. A device (sensor, switch or door lock) as the
 * gateway reports it; Serial fills it in. */
package com.eltezo.zllctl;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    byte[] IEEE;
    int uId;
    short deviceId;
    String deviceName;
    int zoneType;
    short clusterId;
    short attribID;
    int sensordata;

    DeviceInfo() {
    }

    DeviceInfo(DeviceInfo other) {
        IEEE = other.IEEE == null ? null : other.IEEE.clone();
        uId = other.uId;
        deviceId = other.deviceId;
        deviceName = other.deviceName;
        zoneType = other.zoneType;
        clusterId = other.clusterId;
        attribID = other.attribID;
        sensordata = other.sensordata;
    }

    /** 8-byte IEEE address. */
    public byte[] getIEEE() {
        return IEEE;
    }

    /** Short id the gateway gives the device. */
    public int getUId() {
        return uId;
    }

    /** Zigbee device type, e.g. 0x000A door lock, 0x0402 IAS zone sensor, 0x0302 temperature/humidity. */
    public short getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** IAS zone type of a 0x0402 sensor (e.g. 0x15 door, 0x0D motion, 0x28 smoke). */
    public int getZoneType() {
        return zoneType;
    }

    /** Cluster of the last reported attribute. */
    public short getClusterId() {
        return clusterId;
    }

    /** Id of the last reported attribute. */
    public short getAttribID() {
        return attribID;
    }

    /** Value of the last reported attribute (a lock report packs way << 8 | state). */
    public int getSensordata() {
        return sensordata;
    }
}
