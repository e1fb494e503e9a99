/*
 * Keeps an in-memory table of sensors keyed by IEEE address, shared through one lazily created
 * instance. Sensors are built or replaced from two kinds of network-manager device records.
 * Attribute indications from the gateway update the cluster, the attribute id and the decoded
 * value of a sensor already in the table. Every method that touches the table is synchronized on
 * the instance, and reads return either a Sensor object from the table or a copied list. Two
 * static helpers convert between a long and a hex string.
 */
package com.dratelor.xiaowei.gateway;

import android.util.Log;

import com.google.protobuf.ByteString;
import com.dratelor.gw.GatewayProto;
import com.dratelor.nw.NwkmgrProto;
import com.dratelor.xiaowei.bean.Sensor;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 智能网关传感器管理类
 */

public class ZYGWManager {

    /**
     * Hashtable keyed by IEEE address; a later update for the same address replaces the earlier
     * Sensor.
     */
    private Hashtable<Long, Sensor> sensorMap;
    private static volatile ZYGWManager mManager;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from both creating
     * one.
     */
    public static ZYGWManager getInstance() {
        if (mManager == null) {
            synchronized (ZYGWManager.class) {
                if (mManager == null)
                    mManager = new ZYGWManager();
            }
        }
        return mManager;
    }

    private ZYGWManager() {
        if (sensorMap == null) {
            sensorMap = new Hashtable<>();
        } else {
            sensorMap.clear();
        }
    }

    /**
     * Returns a new list on each call, so callers can iterate or change it without touching the
     * table, though the Sensor objects in it are shared.
     */
    public synchronized LinkedList<Sensor> getSensorArray() {
        return new LinkedList<>(sensorMap.values());
    }

    public synchronized Sensor getSensor(long ieeeAddress) {
        if (sensorMap.containsKey(ieeeAddress)) {
            return sensorMap.get(ieeeAddress);
        }
        return null;
    }

    public synchronized boolean isSensorExist(long ieeeAddress) {
        return sensorMap.containsKey(ieeeAddress);
    }

    /**
     * Builds a new Sensor rather than editing the stored one, so values set by earlier updates,
     * such as the attribute value, are not carried over; endpoint and device id come from the
     * first simple descriptor only and stay at the Sensor defaults when there is none.
     */
    public synchronized void updateSensor(NwkmgrProto.nwkDeviceInfo_t infoEx_t) {
        Sensor sensor = new Sensor();
        sensor.setNetworkAddress(infoEx_t.getNetworkAddress());
        sensor.setIeeeAddress(infoEx_t.getIeeeAddress());
        sensor.setParentIeeeAddress(infoEx_t.getParentIeeeAddress());
        sensor.setManufacturerId(infoEx_t.getManufacturerId());
        if (infoEx_t.getSimpleDescListList() != null && !infoEx_t.getSimpleDescListList().isEmpty()) {
            sensor.setEndpointId(infoEx_t.getSimpleDescListList().get(0).getEndpointId());
            sensor.setDeviceId(infoEx_t.getSimpleDescListList().get(0).getDeviceId());
        }
        sensor.setStatus(infoEx_t.getDeviceStatus().getNumber());
        sensorMap.put(infoEx_t.getIeeeAddress(), sensor);
        Log.e("ZYGW", "updateSensor infoEx_t = " + sensor);
    }

    /**
     * Does the same as the variant above, and also stores the full descriptor list, the first ZCL
     * attribute of the first descriptor and the device attribute strings decoded as UTF-8.
     */
    public synchronized void updateSensor(NwkmgrProto.nwkDeviceInfoEx_t infoEx_t) {
        Sensor sensor = new Sensor();
        sensor.setSimpleDescList_(infoEx_t.getSimpleDescListList());
        sensor.setNetworkAddress(infoEx_t.getNetworkAddress());
        sensor.setIeeeAddress(infoEx_t.getIeeeAddress());
        sensor.setParentIeeeAddress(infoEx_t.getParentIeeeAddress());
        sensor.setManufacturerId(infoEx_t.getManufacturerId());
        if (infoEx_t.getSimpleDescListList() != null && !infoEx_t.getSimpleDescListList().isEmpty()) {
            sensor.setEndpointId(infoEx_t.getSimpleDescListList().get(0).getEndpointId());
            sensor.setDeviceId(infoEx_t.getSimpleDescListList().get(0).getDeviceId());
            if (infoEx_t.getSimpleDescListList().get(0).getZclAttributeListList() != null
                    && !infoEx_t.getSimpleDescListList().isEmpty() &&
                    infoEx_t.getSimpleDescListList().get(0).getZclAttributeListList() != null &&
                    !infoEx_t.getSimpleDescListList().get(0).getZclAttributeListList().isEmpty()) {
                sensor.setClusterId(infoEx_t.getSimpleDescListList().get(0).getZclAttributeListList().get(0).getClusterId());
                sensor.setAttributeId(infoEx_t.getSimpleDescListList().get(0).getZclAttributeListList().get(0).getAttributeId());
                sensor.setAttributeValue(infoEx_t.getSimpleDescListList().get(0).getZclAttributeListList().get(0).getAttributeValue());
            }
        }
        sensor.setStatus(infoEx_t.getDeviceStatus().getNumber());
        sensor.setManufacturerName(infoEx_t.getDeviceAttribute().getManufacturerName().toStringUtf8());
        sensor.setModelId(infoEx_t.getDeviceAttribute().getModelId().toStringUtf8());
        sensor.setPowerSource(infoEx_t.getDeviceAttribute().getPowerSource());
        sensor.setLocationDesc(infoEx_t.getDeviceAttribute().getLocationDesc().toStringUtf8());
        Log.e("ZYGW", "updateSensor infoEx_t = " + sensor);
        sensorMap.put(infoEx_t.getIeeeAddress(), sensor);
    }

    public synchronized boolean updateSensor(GatewayProto.GwDeviceAttributeInd ind) {
        // An indication for an address not yet in the table, or one with no attribute records,
        // returns false and changes nothing.
        Sensor sensor = sensorMap.get(ind.getSrcAddress().getIeeeAddr());
        if (sensor == null || ind.getAttributeRecordListCount() == 0) {
            return false;
        }
        int id = 0;
        // Cluster and attribute id are written to the stored object before the checks below, so
        // they stay changed even when the method returns false.
        sensor.setClusterId(ind.getClusterId());
        sensor.setAttributeId(ind.getAttributeRecordListList().get(0).getAttributeId());
        // Only cluster 1280 with an integer or enum type yields a decoded value and true; a
        // character string is only logged, and every other case returns false.
        if (ind.getClusterId() == 1280) {
            switch (ind.getAttributeRecordListList().get(0).getAttributeType()) {
                case ZCL_DATATYPE_CHAR_STR:
                    Log.e("updateSensor", "updateSensor str: " + ind.getAttributeRecordListList().get(0).getAttributeValue());
                    break;
                case ZCL_DATATYPE_UINT8:
                case ZCL_DATATYPE_INT16:
                case ZCL_DATATYPE_INT24:
                case ZCL_DATATYPE_INT32:
                case ZCL_DATATYPE_INT8:
                case ZCL_DATATYPE_UINT16:
                case ZCL_DATATYPE_UINT24:
                case ZCL_DATATYPE_UINT32:
                case ZCL_DATATYPE_ENUM8:
                case ZCL_DATATYPE_ENUM16:
                    Log.e("updateSensor", "updateSensor int: " + ind.getAttributeRecordListList().get(0).getAttributeValue());
                    ByteString byteString = ind.getAttributeRecordListList().get(0).getAttributeValue();
                    // Type names starting with ZCL_DATATYPE_INT are signed; the UINT and ENUM
                    // names do not match that prefix.
                    boolean signed = ind.getAttributeRecordListList().get(0).getAttributeType().name().startsWith("ZCL_DATATYPE_INT");
                    // little-endian value: most significant byte comes last
                    for (int i = byteString.size() - 1; i >= 0; i--) {
                        Log.e("updateSensor", "updateSensor: byte = " + byteString.byteAt(i));
                        // The most significant byte is read first and is sign-extended only for
                        // signed types, while lower bytes are masked to 0..255. For example UINT16
                        // bytes 34 12 (hex): i=1 gives 0x12, shifted to 0x1200, and i=0 ORs in
                        // 0x34 for 4660. INT16 bytes FE FF: i=1 gives -1, shifted to 0xFFFFFF00,
                        // and i=0 ORs in 0xFE for -2.
                        id |= (signed && i == byteString.size() - 1) ? byteString.byteAt(i) : (byteString.byteAt(i) & 0xFF);
                        // There is no shift after the last byte, otherwise the result would be 256
                        // times too large.
                        if (i > 0) {
                            id <<= 8;
                        }
                    }
                    sensor.setAttributeValue(id);
                    Log.e("updateSensor", "updateSensor int id = " + id);
                    // The sensor is already in the table, so put stores the same object again
                    // under its own address.
                    sensorMap.put(sensor.getIeeeAddress(), sensor);
                    return true;
            }
        }
        return false;
    }

    public synchronized void updateSensor(Sensor sensor) {
        sensorMap.put(sensor.getIeeeAddress(), sensor);
    }

    /**
     * Returns whether an entry existed for the address before removal.
     */
    public synchronized boolean remove(long ieeeAddress) {
        if (sensorMap.containsKey(ieeeAddress)) {
            sensorMap.remove(ieeeAddress);
            return true;
        }
        return false;
    }

    public synchronized void removeAll() {
        sensorMap.clear();
    }


    static final char[] digits =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
                    'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

    /**
     * Always returns 16 uppercase digits, zero-padded, taking four bits per loop from the low end.
     * The unsigned shift lets negative values fill every digit, so 255 gives 00000000000000FF and
     * -1 gives FFFFFFFFFFFFFFFF.
     */
    public static synchronized String longToHexString(long aValue) {
        int index = 16;
        char[] buffer = new char[16];

        do {
            buffer[--index] = digits[(int) (aValue & 0x0F)];
            aValue >>>= 4;
        } while (index > 0);

        return new String(buffer).toUpperCase();
    }

    /**
     * Parses hex digits as a signed long and accepts values up to 7FFFFFFFFFFFFFFF. A 16-digit
     * string with a higher top digit, such as FFFFFFFFFFFFFFFF, throws NumberFormatException, as
     * does any non-hex text.
     */
    public static long stringToHex(String string) {
        return Long.parseLong(string, 16);
    }
}
