/*
 * Builds and sends protobuf requests to a gateway and matches the replies back to the code that
 * asked. Each request goes out as a four-byte header (body length low byte, length high byte,
 * system id, command id) plus the protobuf body, prefixed by the gateway MAC, Base64-encoded and
 * handed to Account.push. Incoming frames arrive through onReceive, which stores the last system
 * id, command id and payload in shared static fields. It then updates ZYGWManager for device and
 * attribute indications and notifies registered listeners. Requests that expect an answer start a
 * Wait task that polls those shared fields until the expected id pair shows up or the timeout
 * passes, then reports to its own callback.
 */
package com.dratelor.xiaowei.gateway;

import android.os.AsyncTask;
import android.util.Log;

import com.eltezo.demo_door.util.Tool;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dratelor.gw.GatewayProto.DevGetDoorLockStateReq;
import com.dratelor.gw.GatewayProto.DevGetOnOffStateReq;
import com.dratelor.gw.GatewayProto.DevGetPowerReq;
import com.dratelor.gw.GatewayProto.DevSetDoorLockReq;
import com.dratelor.gw.GatewayProto.DevSetOnOffStateReq;
import com.dratelor.gw.GatewayProto.GwDeviceAttributeInd;
import com.dratelor.gw.GatewayProto.GwReadDeviceAttributeReq;
import com.dratelor.gw.GatewayProto.GwWriteDeviceAttributeReq;
import com.dratelor.gw.GatewayProto.gwAddressStruct_t;
import com.dratelor.gw.GatewayProto.gwAddressType_t;
import com.dratelor.gw.GatewayProto.gwAttributeRecord_t;
import com.dratelor.gw.GatewayProto.gwCmdId_t;
import com.dratelor.gw.GatewayProto.gwLockMode_t;
import com.dratelor.gw.GatewayProto.gwOnOffState_t;
import com.dratelor.gw.GatewayProto.gwZclAttributeDataTypes_t;
import com.dratelor.gw.GatewayProto.zStackGwSysId_t;
import com.dratelor.nw.NwkmgrProto.NwkGatewaySystemResetReq;
import com.dratelor.nw.NwkmgrProto.NwkGetDeviceListReq;
import com.dratelor.nw.NwkmgrProto.NwkGetGatewayInfoReq;
import com.dratelor.nw.NwkmgrProto.NwkRemoveDeviceReq;
import com.dratelor.nw.NwkmgrProto.NwkSetPermitJoinReq;
import com.dratelor.nw.NwkmgrProto.NwkZigbeeDeviceInd;
import com.dratelor.nw.NwkmgrProto.NwkZigbeeSystemResetReq;
import com.dratelor.nw.NwkmgrProto.nwkAddressStruct_t;
import com.dratelor.nw.NwkmgrProto.nwkAddressType_t;
import com.dratelor.nw.NwkmgrProto.nwkGwResetMode_t;
import com.dratelor.nw.NwkmgrProto.nwkLeaveMode_t;
import com.dratelor.nw.NwkmgrProto.nwkMgrCmdId_t;
import com.dratelor.nw.NwkmgrProto.nwkPermitJoinType_t;
import com.dratelor.nw.NwkmgrProto.nwkResetMode_t;
import com.dratelor.nw.NwkmgrProto.zStackNwkMgrSysId_t;
import com.dratelor.xiaowei.bean.Sensor;
import com.dratelor.xiaowei.utils.MyLog;
import com.zenveria.comm.Account;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedList;

import org.apache.commons.codec.binary.Base64;

public class ZYGWUtil {

    private static final String TAG = "ZYGWUtil";

    /**
     * Cluster id used by both modifySensorName and getSensorState; the attribute ids below are
     * written or read within this cluster.
     */
    public static final int ZCL_CLUSTER_ID_GEN_BASIC = 0x0000;

    public static final int ATTRID_BASIC_MODEL_ID = 0x0005;

    public static final int ATTRID_BASIC_LOCATION_DESC = 0x0010;

    public static final int ATTRID_BASIC_LOCATION_STATES = 0x0043;

    /**
     * 等待线程的超时时长 单位：ms
     */
    public static final int DURATION_TIMEOUT = 7000;

    /**
     * 等待超时，没有收到响应
     */
    public static final int ERROR_CODE_NO_RESPONSE = 1;

    /**
     * Last received frame's system id, command id and payload. onReceive writes them and
     * Wait.matches reads them, both under the ZYGWUtil class lock, so a poller takes the payload
     * together with the id pair it just matched.
     */
    private static int sysId;
    private static int cmdId;
    private static byte[] resData;

    /**
     * Listeners that onReceive notifies for device indications, attribute indications and reset
     * confirmations; null until the first addSensorChangeListener call.
     */
    private static LinkedList<ZYCallBack> mCallbacks;

    /**
     * Frames one request for Account.push: a length byte for gwMac, the gwMac characters, the
     * header, then the body, all Base64-encoded into a string.
     */
    public static void sendRequest(String gwMac, byte[] header, byte[] body) {
        // Sized by gwMac character count, so each character must encode to a single byte. Example:
        // a 4-character MAC, a 4-byte header and a 10-byte body give 1+4+4+10 = 19 bytes, with
        // byte 0 set to 4.
        byte[] paramByte = new byte[1 + gwMac.length() + header.length + body.length];
        paramByte[0] = (byte) gwMac.length();
        System.arraycopy(gwMac.getBytes(), 0, paramByte, 1, gwMac.length());
        System.arraycopy(header, 0, paramByte, 1 + gwMac.length(), header.length);
        System.arraycopy(body, 0, paramByte, 1 + gwMac.length() + header.length, body.length);
        // The frame travels as text, so its Base64 form is pushed, and the string's length is
        // passed alongside it.
        String param = encode(paramByte);
        Account.push(5, param.length(), param);
        MyLog.e(TAG, "sendRequest-paramByte=" + param + ";len=" + param.length());
    }

    /**
     * Encodes to standard Base64 without line breaks and wraps the ASCII result in a String.
     */
    public static String encode(byte[] paramByte) {
        return new String(Base64.encodeBase64(paramByte));
    }

    /**
     * Reverses encode; onReceive uses it on the UTF-8 bytes of the incoming string.
     */
    public static byte[] decode(byte[] paramByte) {
        return Base64.decodeBase64(paramByte);
    }

    /**
     * 接收消息
     */
    public static void onReceive(String paramStr) {
        // Decodes one Base64 frame from the gateway, records it in the shared fields for any
        // waiting Wait task, and then dispatches by system id and command id.
        byte[] buf = null;
        try {
            buf = decode(paramStr.getBytes("UTF-8"));
            // Four bytes are the minimum because the ids sit at indexes 2 and 3. Shorter or
            // undecodable input returns early and leaves the shared fields untouched, so pending
            // waits keep polling.
            if (buf == null || buf.length < 4) {
                Log.e(TAG, "onReceive: invalid length = " + (buf == null ? 0 : buf.length));
                return;
            }
            // 要注意这几个变量都是全局的变量，不然得在它调用前面执行一次
            synchronized (ZYGWUtil.class) {
                // Bytes 0 and 1 are not read. The payload is everything after index 3, copied so
                // it doesn't share the decode buffer.
                sysId = buf[2];
                cmdId = buf[3];
                resData = Arrays.copyOfRange(buf, 4, buf.length);
            }

            // Device join/leave indication from the network manager: the device list in
            // ZYGWManager is updated first, and the listeners are told afterwards.
            if (zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber() == sysId
                    && nwkMgrCmdId_t.NWK_ZIGBEE_DEVICE_IND.getNumber() == cmdId) {
                try {
                    NwkZigbeeDeviceInd nwkZigbeeDeviceInd = NwkZigbeeDeviceInd.parseFrom(resData);
                    Log.e(TAG, "onReceive: nwkZigbeeDeviceInd = " + nwkZigbeeDeviceInd);
                    if (nwkZigbeeDeviceInd != null) {
                        // Status 0 or 1 adds or refreshes the sensor, and status 2 removes it by
                        // IEEE address. Any other status changes nothing but still reaches the
                        // listeners.
                        switch (nwkZigbeeDeviceInd.getDeviceInfo().getDeviceStatus().getNumber()) {
                            case 0:
                            case 1:
                                /**
                                 * 插入新的设备，调用此函数
                                 */
                                ZYGWManager.getInstance().updateSensor(nwkZigbeeDeviceInd.getDeviceInfo());
                                break;
                            case 2:
                                /**
                                 * 删除设备调用此函数
                                 */
                                ZYGWManager.getInstance().remove(nwkZigbeeDeviceInd.getDeviceInfo().getIeeeAddress());
                                break;
                        }
                    }

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing above failed, because that exception is caught locally.
                // Listeners receive the shared id and payload values.
                if (mCallbacks != null) {
                    for (ZYCallBack cb : mCallbacks) {
                        if (cb != null) {
                            cb.onResult(sysId, cmdId, resData);
                        }
                    }
                }
            } else if (19 == sysId
                    && 61 == cmdId) {
                // A parse failure here goes to the outer catch, so the listeners below are skipped
                // for a malformed frame with ids 19 and 61.
                GwDeviceAttributeInd gwDeviceAttributeInd = GwDeviceAttributeInd.parseFrom(resData);
                Log.e(TAG, "onReceive: attr " + gwDeviceAttributeInd);
                Sensor sensor = ZYGWManager.getInstance().getSensor(gwDeviceAttributeInd.getSrcAddress().getIeeeAddr());
                // Attribute data only updates a sensor ZYGWManager already knows; it never creates
                // one.
                if (sensor == null) {
                    Log.e(TAG, "onReceive: sensor = null");
                } else {
                    ZYGWManager.getInstance().updateSensor(gwDeviceAttributeInd);
                }
                if (mCallbacks != null) {
                    for (ZYCallBack cb : mCallbacks) {
                        if (cb != null) {
                            cb.onResult(sysId, cmdId, resData);
                        }
                    }
                }
            } else if (zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber() == sysId
                    && nwkMgrCmdId_t.NWK_GATEWAY_SYSTEM_RESET_CNF.getNumber() == cmdId) {
                // Reset confirmation is only forwarded to listeners. A gwUpdate Wait polling for
                // this same id pair also picks it up through the shared fields.
                if (mCallbacks != null) {
                    for (ZYCallBack cb : mCallbacks) {
                        if (cb != null) {
                            cb.onResult(sysId, cmdId, resData);
                        }
                    }
                }
            }
            // Frames matching none of the branches above still end up in the shared fields, which
            // is how replies such as the device list or door lock answer reach their Wait tasks.
            Log.e(TAG, "onReceive: sysId = " + sysId + "; cmdId = " + cmdId + "; resData = " + Arrays.toString(resData));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, "onReceive: error = " + e);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            Log.e(TAG, "onReceive: error = " + e);
        }
    }

    /**
     * 添加新的设备状态变化的监听器
     *
     * @param cb
     */
    public static void addSensorChangeListener(ZYCallBack cb) {
        // The list is created on first use. Duplicates are not filtered, so a callback added twice
        // is called twice per frame.
        if (mCallbacks == null) {
            mCallbacks = new LinkedList<>();
        }
        mCallbacks.add(cb);
    }

    /**
     * 移除设备状态变化的监听器
     *
     * @param cb
     */
    public static void removeSensorChangeListener(ZYCallBack cb) {
        if (cb == null) {
            return;
        }
        // A null, unknown or never-created listener is ignored. LinkedList.remove drops only the
        // first occurrence of a duplicate.
        if (mCallbacks == null || !mCallbacks.contains(cb)) {
            return;
        }
        mCallbacks.remove(cb);
    }

    /**
     * 清除回调
     */
    public static void clearSensorChangeListener() {
        // Empties the list but keeps the instance, so later adds reuse it.
        if (mCallbacks != null) {
            mCallbacks.clear();
        }
    }

    public static void getGwInfo(String gwId, ZYCallBack cb) {
        // Asks the network manager for gateway info, then waits for the matching info confirmation
        // and hands it to cb.
        NwkGetGatewayInfoReq req = NwkGetGatewayInfoReq.newBuilder()
                .setCmdId(nwkMgrCmdId_t.NWK_GET_GATEWAY_INFO_REQ)
                .build();
        byte[] reqByte = req.toByteArray();
        // Length is split into two bytes, low byte first. Example: a 300-byte body gives 0x2C then
        // 0x01. Only the low 16 bits of the length are carried.
        byte[] header = new byte[]{
                (byte) reqByte.length,
                (byte) (reqByte.length >> 8),
                (byte) zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber(),
                (byte) nwkMgrCmdId_t.NWK_GET_GATEWAY_INFO_REQ.getNumber()
        };
        // Sent before the Wait starts; the Wait's onPreExecute then clears the shared ids on the
        // main thread before polling begins.
        sendRequest(gwId, header, reqByte);
        Wait wait = new Wait(zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber(),
                nwkMgrCmdId_t.NWK_GET_GATEWAY_INFO_CNF.getNumber(),
                cb);
        // Runs on the thread pool executor, so several waits can poll at the same time instead of
        // queueing on the serial default executor.
        wait.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void gwUpdate(String gwId, ZYCallBack cb) {
        // Requests a gateway system reset in keep-config upgrade mode, with a firmware location
        // passed as UTF-8 extra data. cb receives the reset confirmation, or onError after the
        // timeout.
        NwkGatewaySystemResetReq req = NwkGatewaySystemResetReq.newBuilder()
                .setCmdId(nwkMgrCmdId_t.NWK_GATEWAY_SYSTEM_RESET_REQ)
                .setMode(nwkGwResetMode_t.KEEP_CONFIG_UPGRADE)
                .setExtData(ByteString.copyFromUtf8("http://firmware.example/router/hg200a/firmware.bin"))
                .build();
        byte[] reqByte = req.toByteArray();
        byte[] header = new byte[]{
                (byte) reqByte.length,
                (byte) (reqByte.length >> 8),
                (byte) zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber(),
                (byte) nwkMgrCmdId_t.NWK_GATEWAY_SYSTEM_RESET_REQ.getNumber()
        };
        sendRequest(gwId, header, reqByte);
        Wait wait = new Wait(zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber(),
                nwkMgrCmdId_t.NWK_GATEWAY_SYSTEM_RESET_CNF.getNumber(),
                cb);
        wait.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取所有设备信息
     *
     * @param gwID 网关的id
     * @param cb   回调
     */
    public static void getAllDevices(String gwID, ZYCallBack cb) {
        // Requests the extended device list and waits for a reply carrying system id 18 and
        // command id 29. The reply's bytes are passed to cb as they are, without parsing.
        NwkGetDeviceListReq getDeviceListReq = NwkGetDeviceListReq.newBuilder()
                .setCmdId(nwkMgrCmdId_t.NWK_GET_DEVICE_LIST_EX_REQ)
                .build();
        byte[] reqByte = getDeviceListReq.toByteArray();
        byte[] header = new byte[]{
                (byte) reqByte.length,
                (byte) (reqByte.length >> 8),
                (byte) zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber(),
                (byte) nwkMgrCmdId_t.NWK_GET_DEVICE_LIST_EX_REQ.getNumber()
        };
        sendRequest(gwID, header, reqByte);
        // The awaited ids are literals here rather than enum values; the reply is matched only on
        // this exact pair.
        Wait wait = new Wait(18,
                29,
                cb);
        wait.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 打开网关的渠道
     *
     * @param gwId    网关id
     * @param timeOut 超时时长
     */
    public static void permitJoin(String gwId, int timeOut) {
        // Opens the network for joining for timeOut, passed unchanged as the permit join time. It
        // is fire-and-forget, with no Wait and no callback.
        NwkSetPermitJoinReq req = NwkSetPermitJoinReq.newBuilder()
                .setCmdId(nwkMgrCmdId_t.NWK_SET_PERMIT_JOIN_REQ)
                .setPermitJoin(nwkPermitJoinType_t.PERMIT_NETWORK)
                .setPermitJoinTime(timeOut)
                .build();
        byte[] reqByte = req.toByteArray();
        byte[] header = new byte[]{
                (byte) reqByte.length,
                (byte) (reqByte.length >> 8),
                (byte) zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber(),
                (byte) nwkMgrCmdId_t.NWK_SET_PERMIT_JOIN_REQ.getNumber()
        };
        sendRequest(gwId, header, reqByte);
    }

    /**
     * 重启网关
     *
     * @param gwId
     */
    public static void restart(String gwId) {
        // Requests a soft reset of the ZigBee system. No reply is awaited, so the caller gets no
        // confirmation.
        NwkZigbeeSystemResetReq req = NwkZigbeeSystemResetReq.newBuilder()
                .setCmdId(nwkMgrCmdId_t.NWK_ZIGBEE_SYSTEM_RESET_REQ)
                .setMode(nwkResetMode_t.SOFT_RESET)
                .build();
        byte[] reqByte = req.toByteArray();
        byte[] header = new byte[]{
                (byte) reqByte.length,
                (byte) (reqByte.length >> 8),
                (byte) zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber(),
                (byte) nwkMgrCmdId_t.NWK_ZIGBEE_SYSTEM_RESET_REQ.getNumber()
        };
        sendRequest(gwId, header, reqByte);
    }

    public static void deleteSensor(final String gwId, final Sensor sensor, ZYCallBack cb) {
        // sensor must be non-null, because its IEEE address and endpoint id form the unicast
        // target. The local device list is not changed here; removal happens when onReceive later
        // gets a device indication with status 2.
        nwkAddressStruct_t address = nwkAddressStruct_t.newBuilder()
                .setIeeeAddr(sensor.getIeeeAddress())
                .setEndpointId(sensor.getEndpointId())
                .setAddressType(nwkAddressType_t.UNICAST)
                .build();
        NwkRemoveDeviceReq req = NwkRemoveDeviceReq.newBuilder()
                .setCmdId(nwkMgrCmdId_t.NWK_REMOVE_DEVICE_REQ)
                .setDstAddr(address)
                .setLeaveMode(nwkLeaveMode_t.LEAVE)
                .build();
        byte[] reqByte = req.toByteArray();
        byte[] header = new byte[]{
                (byte) reqByte.length,
                (byte) (reqByte.length >> 8),
                (byte) zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber(),
                (byte) nwkMgrCmdId_t.NWK_REMOVE_DEVICE_REQ.getNumber()
        };
        sendRequest(gwId, header, reqByte);
        // Completes when a frame with system id 18 and command id 21 arrives, or fails with
        // ERROR_CODE_NO_RESPONSE after the timeout.
        Wait wait = new Wait(18,
                21,
                cb);
        wait.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Renames a device by writing its location description attribute in the basic cluster, sending
     * the name as a UTF-8 character string. Completion is the first frame with ids 19 and 19.
     */
    public static void modifySensorName(final String gwId, final long ieeeAddr, final int endpoindID, final String name, ZYCallBack cb) {
        gwAddressStruct_t address = gwAddressStruct_t.newBuilder()
                .setAddressType(gwAddressType_t.UNICAST)
                .setIeeeAddr(ieeeAddr)
                .setEndpointId(endpoindID)
                .build();
        gwAttributeRecord_t attr = gwAttributeRecord_t.newBuilder()
                .setAttributeId(ATTRID_BASIC_LOCATION_DESC)
                .setAttributeType(gwZclAttributeDataTypes_t.ZCL_DATATYPE_CHAR_STR)
                .setAttributeValue(ByteString.copyFromUtf8(name))
                .build();
        GwWriteDeviceAttributeReq req = GwWriteDeviceAttributeReq.newBuilder()
                .setCmdId(gwCmdId_t.GW_WRITE_DEVICE_ATTRIBUTE_REQ)
                .setDstAddress(address)
                .setClusterId(ZCL_CLUSTER_ID_GEN_BASIC)
                .addAttributeRecordList(attr)
                .build();
        byte[] rspBytes = req.toByteArray();
        byte[] header = new byte[]{
                (byte) rspBytes.length,
                (byte) (rspBytes.length >> 8),
                (byte) zStackGwSysId_t.RPC_SYS_PB_GW.getNumber(),
                (byte) gwCmdId_t.GW_WRITE_DEVICE_ATTRIBUTE_REQ.getNumber()
        };
        sendRequest(gwId, header, rspBytes);
        Wait wait = new Wait(19,
                19,
                cb);
        wait.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends an unlock command with the PIN processed by Tool.encrypt, then waits for a frame with
     * ids 19 and 60.
     */
    public static void unLock(final String gwId, final long ieeeAddr, final int endpointId, final String pinCode, final ZYCallBack cb) {
        gwAddressStruct_t address = gwAddressStruct_t.newBuilder()
                .setAddressType(gwAddressType_t.UNICAST)
                .setIeeeAddr(ieeeAddr)
                .setEndpointId(endpointId)
                .build();
        // Turns ASCII digits into their numeric values. Example: "2580" gives bytes
        // 0x32,0x35,0x38,0x30, which become 2,5,8,0. A non-digit character yields some other byte
        // value.
        byte[] code = pinCode.getBytes();
        for (int i = 0; i < code.length; i++) {
            code[i] -= 0x30;
        }
        DevSetDoorLockReq req = DevSetDoorLockReq.newBuilder()
                .setCmdId(gwCmdId_t.DEV_SET_DOOR_LOCK_REQ)
                .setDstAddress(address)
                .setLockMode(gwLockMode_t.LOCK_MODE_UNLOCK)
                .setPinCodeValue(ByteString.copyFrom(Tool.encrypt(code)))
                .build();
        byte[] rspBytes = req.toByteArray();
        byte[] header = new byte[]{
                (byte) rspBytes.length,
                (byte) (rspBytes.length >> 8),
                (byte) zStackGwSysId_t.RPC_SYS_PB_GW.getNumber(),
                (byte) gwCmdId_t.DEV_SET_DOOR_LOCK_REQ.getNumber()
        };
        sendRequest(gwId, header, rspBytes);
        Wait wait = new Wait(19,
                60,
                cb);
        wait.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks for the door lock state without a Wait. The reply only updates the shared fields, and
     * listeners see it only if it matches one of onReceive's branches.
     */
    public static void getLockState(final String gwId, final long ieeeAddr, final int endpointId) {
        gwAddressStruct_t address = gwAddressStruct_t.newBuilder()
                .setAddressType(gwAddressType_t.UNICAST)
                .setIeeeAddr(ieeeAddr)
                .setEndpointId(endpointId)
                .build();
        DevGetDoorLockStateReq req = DevGetDoorLockStateReq.newBuilder()
                .setCmdId(gwCmdId_t.DEV_GET_DOOR_LOCK_STATE_REQ)
                .setDstAddress(address)
                .build();
        byte[] rspBytes = req.toByteArray();
        byte[] header = new byte[]{
                (byte) rspBytes.length,
                (byte) (rspBytes.length >> 8),
                (byte) zStackGwSysId_t.RPC_SYS_PB_GW.getNumber(),
                (byte) gwCmdId_t.DEV_GET_DOOR_LOCK_STATE_REQ.getNumber()
        };
        sendRequest(gwId, header, rspBytes);
    }

    /**
     * Requests the device's power reading the same fire-and-forget way; nothing here waits for or
     * parses the answer.
     */
    public static void getSensorPower(final String gwId, final long ieeeAddr, final int endpointId) {
        gwAddressStruct_t address = gwAddressStruct_t.newBuilder()
                .setAddressType(gwAddressType_t.UNICAST)
                .setIeeeAddr(ieeeAddr)
                .setEndpointId(endpointId)
                .build();
        DevGetPowerReq req = DevGetPowerReq.newBuilder()
                .setCmdId(gwCmdId_t.DEV_GET_POWER_REQ)
                .setDstAddress(address)
                .build();
        byte[] rspBytes = req.toByteArray();
        byte[] header = new byte[]{
                ((byte) rspBytes.length),
                ((byte) (rspBytes.length >> 8)),
                ((byte) zStackGwSysId_t.RPC_SYS_PB_GW.getNumber()),
                ((byte) gwCmdId_t.DEV_GET_POWER_REQ.getNumber())
        };
        sendRequest(gwId, header, rspBytes);
    }

    /**
     * Reads the model id attribute of the basic cluster, without waiting. Any attribute indication
     * that comes back updates a known sensor in onReceive.
     */
    public static void getSensorState(final String gwId, final long ieeeAddr, final int endpointId) {
        gwAddressStruct_t address = gwAddressStruct_t.newBuilder()
                .setAddressType(gwAddressType_t.UNICAST)
                .setIeeeAddr(ieeeAddr)
                .setEndpointId(endpointId)
                .build();
        GwReadDeviceAttributeReq req = GwReadDeviceAttributeReq.newBuilder()
                .setCmdId(gwCmdId_t.GW_READ_DEVICE_ATTRIBUTE_REQ)
                .setDstAddress(address)
                .setClusterId(ZCL_CLUSTER_ID_GEN_BASIC)
                .addAttributeList(ATTRID_BASIC_MODEL_ID)
                .build();
        byte[] rspBytes = req.toByteArray();
        byte[] header = new byte[]{
                (byte) rspBytes.length,
                (byte) (rspBytes.length >> 8),
                (byte) zStackGwSysId_t.RPC_SYS_PB_GW.getNumber(),
                (byte) gwCmdId_t.GW_READ_DEVICE_ATTRIBUTE_REQ.getNumber()
        };
        sendRequest(gwId, header, rspBytes);
    }

    /**
     * Queries the on/off state and passes the on/off response indication's payload to cb.
     */
    public static void getStatesSensor(final String gwId, final long ieeeAddr, final int endpointId, ZYCallBack cb) {
        gwAddressStruct_t address = gwAddressStruct_t.newBuilder()
                .setAddressType(gwAddressType_t.UNICAST)
                .setIeeeAddr(ieeeAddr)
                .setEndpointId(endpointId)
                .build();
        DevGetOnOffStateReq req = DevGetOnOffStateReq.newBuilder()
                .setCmdId(gwCmdId_t.DEV_GET_ONOFF_STATE_REQ)
                .setDstAddress(address)
                .build();
        byte[] rspBytes = req.toByteArray();
        byte[] header = new byte[]{
                (byte) rspBytes.length,
                (byte) (rspBytes.length >> 8),
                (byte) zStackGwSysId_t.RPC_SYS_PB_GW.getNumber(),
                (byte) gwCmdId_t.DEV_GET_ONOFF_STATE_REQ.getNumber()
        };
        sendRequest(gwId, header, rspBytes);
        Wait wait = new Wait(19,
                gwCmdId_t.DEV_GET_ONOFF_STATE_RSP_IND.getNumber(),
                cb);
        wait.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets on/off: state 0 means OFF and any other value means ON, so 1 and 2 both switch on. It
     * waits for the same response indication as getStatesSensor.
     */
    public static void setStatesSensor(final String gwId, final long ieeeAddr, final int endpointId, int state, ZYCallBack cb) {
        gwAddressStruct_t address = gwAddressStruct_t.newBuilder()
                .setAddressType(gwAddressType_t.UNICAST)
                .setIeeeAddr(ieeeAddr)
                .setEndpointId(endpointId)
                .build();
        DevSetOnOffStateReq req = DevSetOnOffStateReq.newBuilder()
                .setCmdId(gwCmdId_t.DEV_SET_ONOFF_STATE_REQ)
                .setDstAddress(address)
                .setState((state == 0) ? gwOnOffState_t.OFF_STATE : gwOnOffState_t.ON_STATE)
                .build();
        byte[] rspBytes = req.toByteArray();
        byte[] header = new byte[]{
                ((byte) rspBytes.length),
                ((byte) (rspBytes.length >> 8)),
                ((byte) zStackGwSysId_t.RPC_SYS_PB_GW.getNumber()),
                ((byte) gwCmdId_t.DEV_SET_ONOFF_STATE_REQ.getNumber())
        };
        sendRequest(gwId, header, rspBytes);
        Wait wait = new Wait(19,
                gwCmdId_t.DEV_GET_ONOFF_STATE_RSP_IND.getNumber(),
                cb);
        wait.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One pending request: it polls the shared fields in the background and reports on the main
     * thread. Each instance serves one execution, which fits AsyncTask's single-use rule.
     */
    private static class Wait extends AsyncTask<Void, Void, Integer> {

        /**
         * reqSysId and reqCmdId are the id pair to wait for, and data receives the matched
         * payload.
         */
        private int reqSysId;
        private int reqCmdId;
        private ZYCallBack callBack;
        private byte[] data;

        public Wait(int sysId, int cmdId, ZYCallBack cb) {
            this.reqSysId = sysId;
            this.reqCmdId = cmdId;
            this.callBack = cb;
            Log.e(TAG, "Wait: 1");
        }

        @Override
        protected void onPreExecute() {
            // Clears the shared ids before polling, so a frame with the same pair received for an
            // earlier request isn't taken as this reply.
            ZYGWUtil.sysId = 0;
            ZYGWUtil.cmdId = 0;
            Log.e(TAG, "Wait: 2");
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Counts poll rounds, not elapsed time. Each round sleeps at least 1 ms, so the
            // 7000-round limit is at least about 7 seconds.
            int count = 0;
            Log.e(TAG, "Wait: 3");
            while (true) {
                if (!matches()) {
                    if (count < DURATION_TIMEOUT) {
                        try {
                            // An interrupted sleep skips the increment, so that round doesn't
                            // count toward the timeout.
                            Thread.sleep(1);
                            count++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            Log.e(TAG, "Wait: 6 count = " + count);
            // A count below DURATION_TIMEOUT means a match was found; equal means the limit was
            // hit.
            return count;
        }

        /**
         * Checks the shared id pair under the class lock and takes the payload in the same locked
         * block, so onReceive can't swap the frame between the check and the read.
         */
        private boolean matches() {
            synchronized (ZYGWUtil.class) {
                if (sysId != reqSysId || cmdId != reqCmdId) {
                    return false;
                }
                // Keeps a reference to the received payload; later frames replace the shared field
                // with a new array rather than changing this one.
                data = resData;
                return true;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Reaching the limit reports ERROR_CODE_NO_RESPONSE; a null callback means the result
            // is silently dropped.
            if (integer >= DURATION_TIMEOUT) {
                if (callBack != null) {
                    Log.e(TAG, "Wait: 7");
                    callBack.onError(ERROR_CODE_NO_RESPONSE);
                }
            } else {
                if (callBack != null) {
                    Log.e(TAG, "Wait: 8");
                    // The requested ids are passed, and they equal the received ones because
                    // matches only succeeds on an exact pair.
                    callBack.onResult(reqSysId, reqCmdId, data);
                }
            }
            super.onPostExecute(integer);
        }
    }

    /**
     * Implemented by callers. onReceive calls onResult for each registered listener, and a Wait
     * calls either onResult or onError for the request it tracks, on the main thread.
     */
    public interface ZYCallBack {
        void onExecute(int state);

        void onResult(int sysId, int cmdId, byte[] data);

        void onError(int errorCode);
    }

}
