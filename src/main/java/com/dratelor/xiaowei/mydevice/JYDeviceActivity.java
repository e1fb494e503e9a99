/*
 * Demonstrates device operations against a self-developed gateway: each FUN method builds a
 * protobuf request, addressed by the IEEE address and endpoint taken from the launching Intent. It
 * prefixes a 4-byte header (little-endian payload length, subsystem id, command id) and sends it
 * with the gateway number through ZYGWUtil.sendRequest. Replies come in through onNotify, which
 * reposts them on the inherited handler. Case 7 of onHandler Base64-decodes the text, reads the
 * same header layout and picks on the command id, then parses the body into a TextView or shows a
 * toast. initSettings must run before any FUN method, or the address fields stay 0.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.gw.GatewayProto.DevGetDoorLockStateReq;
import com.dratelor.gw.GatewayProto.DevGetDoorLockStateRspInd;
import com.dratelor.gw.GatewayProto.DevGetPowerReq;
import com.dratelor.gw.GatewayProto.DevGetPowerRspInd;
import com.dratelor.gw.GatewayProto.DevSetDoorLockReq;
import com.dratelor.gw.GatewayProto.DevSetDoorLockRspInd;
import com.dratelor.gw.GatewayProto.GwReadDeviceAttributeReq;
import com.dratelor.gw.GatewayProto.GwReadDeviceAttributeRspInd;
import com.dratelor.gw.GatewayProto.GwWriteDeviceAttributeReq;
import com.dratelor.gw.GatewayProto.gwAddressStruct_t;
import com.dratelor.gw.GatewayProto.gwAddressType_t;
import com.dratelor.gw.GatewayProto.gwAttributeRecord_t;
import com.dratelor.gw.GatewayProto.gwCmdId_t;
import com.dratelor.gw.GatewayProto.gwLockMode_t;
import com.dratelor.gw.GatewayProto.gwZclAttributeDataTypes_t;
import com.dratelor.gw.GatewayProto.zStackGwSysId_t;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.gateway.ZYGWUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * 自研网关demo
 */
public class JYDeviceActivity extends BaseActivity {

    /**
     * Gateway number passed to every sendRequest call; initSettings overwrites this default with
     * the "deviceNum" extra, which is null if the extra is absent.
     */
    private String gateWayYSTNum = "";

    /**
     * Each reply kind has its own view: lock state (FUN1), unlock (FUN2), power via deviceStateTV
     * (FUN3) and attribute read via thirdDeviceStateTV (FUN4).
     */
    private TextView lockStateTV;
    private TextView unlockTV;
    private TextView deviceStateTV;
    private TextView thirdDeviceStateTV;
    /**
     * Text typed here becomes the location description that FUN5 writes.
     */
    private EditText nickNameET;

    /* test data*/
    private int deviceId;
    private int deviceVer;
    private int deviceStatus;
    private int endpointId;
    private int profileId;
    private int networkAddress;
    /**
     * With endpointId this forms the unicast destination of every request; both fall back to 0
     * when the Intent lacks them.
     */
    private long ieeeAddress;
    private int manufacturerId;


    public static final String SENSOR_BOT = "FB56-BOT05HM1.1";
    public static final String SENSOR_GAS = "FB56-GAS02HM1B4";
    public static final String SENSOR_SMF = "FB56-SMF02HM1.4";
    public static final String SENSOR_DOS = "FB56-DOS06";

    // General (basic) cluster identifier
    public static final int ZCL_CLUSTER_ID_GEN_BASIC = 0x0000;

    // Basic cluster attribute identifiers
    public static final int ATTRID_BASIC_MODEL_ID = 0x0005;
    /**
     * FUN5 writes this basic-cluster attribute, while FUN4 reads ATTRID_BASIC_MODEL_ID from the
     * same cluster.
     */
    public static final int ATTRID_BASIC_LOCATION_DESC = 0x0010;

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {

    }

    /**
     * onHandler calls this on the UTF-8 bytes of the incoming message text to recover the binary
     * frame.
     */
    public static byte[] decode(byte[] value) {

        return Base64.decodeBase64(value);
    }


    /**
     * Only message code 7 is handled; any other code is ignored. Any parse or decode failure
     * inside it is caught and only logged, so the views keep their previous text.
     */
    @Override
    public void onHandler(final int what, int arg1, int arg2, Object obj) {
        switch (what) {
            /**
             * 自研网关zigbee message
             */
            case 7:
                try {
                    byte[] decodingData = decode(obj.toString().getBytes("UTF-8"));
                    // The body is everything after the 4-byte header; the length bytes 0 and 1 are
                    // not checked. A frame under 4 bytes makes copyOfRange throw
                    // IllegalArgumentException into the catch, and exactly 4 bytes yields an empty
                    // body. Every branch below requires byte 2 to equal the gateway subsystem id
                    // and then picks by command id in byte 3; anything else falls to the last
                    // toast, which shows both bytes.
                    byte[] decodeArray = Arrays.copyOfRange(decodingData, 4, decodingData.length);
                    //门锁状态回调
                    if (zStackGwSysId_t.RPC_SYS_PB_GW.getNumber() == decodingData[2] && gwCmdId_t.DEV_GET_DOOR_LOCK_STATE_RSP_IND.getNumber() == decodingData[3]) {
                        ToastUtil.show(JYDeviceActivity.this, "19.57回调");
                        // Parsing uses only the body, since the header is not part of the protobuf
                        // message.
                        DevGetDoorLockStateRspInd devGetDoorLockStateRspInd = DevGetDoorLockStateRspInd.parseFrom(decodeArray);
                        lockStateTV.setText("DoorState:" + devGetDoorLockStateRspInd.getDoorState() +
                                "\nLockState:" + devGetDoorLockStateRspInd.getLockState() +
                                "\nStatus:" + devGetDoorLockStateRspInd.getStatus());
                    } else if (zStackGwSysId_t.RPC_SYS_PB_GW.getNumber() == decodingData[2]
                            && gwCmdId_t.DEV_SET_DOOR_LOCK_RSP_IND.getNumber() == decodingData[3]) {
                        ToastUtil.show(JYDeviceActivity.this, "19.55开门回调");
                        DevSetDoorLockRspInd devSetDoorLockRspInd = DevSetDoorLockRspInd.parseFrom(decodeArray);
                        // Replaces the previous text with the unlock reply's sequence number,
                        // status, source address and lock mode.
                        unlockTV.setText("SequenceNumber:" + devSetDoorLockRspInd.getSequenceNumber() + "\nStatus:" + devSetDoorLockRspInd.getStatus() +
                                "\nAddress:" + devSetDoorLockRspInd.getSrcAddress() +
                                "\nLockMode:" + devSetDoorLockRspInd.getLockMode()
                        );
                    } else if (zStackGwSysId_t.RPC_SYS_PB_GW.getNumber() == decodingData[2]
                            && gwCmdId_t.DEV_GET_POWER_RSP_IND.getNumber() == decodingData[3]) {
                        DevGetPowerRspInd devGetPowerRspInd = DevGetPowerRspInd.parseFrom(decodeArray);
                        // Power replies fill deviceStateTV, the view tied to FUN3's request.
                        deviceStateTV.setText("SequenceNumber:" + devGetPowerRspInd.getSequenceNumber() + "\nStatus:" + devGetPowerRspInd.getStatus() +
                                "\nAddress:" + devGetPowerRspInd.getSrcAddress() +
                                "\nPowerValue:" + devGetPowerRspInd.getPowerValue()
                        );
                        ToastUtil.show(JYDeviceActivity.this, "19.51回调");
                    } else if (zStackGwSysId_t.RPC_SYS_PB_GW.getNumber() == decodingData[2] &&
                            gwCmdId_t.GW_ATTRIBUTE_REPORTING_IND.getNumber() == decodingData[3]) {
                        // Attribute reports and lock operation events only raise a toast; their
                        // bodies are not parsed.
                        ToastUtil.show(JYDeviceActivity.this, "19.22门操作回调");

                    } else if (zStackGwSysId_t.RPC_SYS_PB_GW.getNumber() == decodingData[2]
                            && gwCmdId_t.DEV_DOOR_LOCK_OPERATION_EVENT_NOTIFICATION_IND.getNumber() == decodingData[3]) {
                        ToastUtil.show(JYDeviceActivity.this, "19.60回调");

                    } else if (zStackGwSysId_t.RPC_SYS_PB_GW.getNumber() == decodingData[2] && gwCmdId_t.GW_READ_DEVICE_ATTRIBUTE_RSP_IND.getNumber() == decodingData[3]) {
                        GwReadDeviceAttributeRspInd gwReadDeviceAttributeRspInd = GwReadDeviceAttributeRspInd.parseFrom(decodeArray);
                        // Only the first attribute record is shown, its value decoded as UTF-8; an
                        // empty record list shows an empty value instead of throwing on get(0).
                        List<gwAttributeRecord_t> list = gwReadDeviceAttributeRspInd.getAttributeRecordListList();
                        thirdDeviceStateTV.setText("CmdId:" + gwReadDeviceAttributeRspInd.getCmdId().getNumber() +
                                "\nStatus:" + gwReadDeviceAttributeRspInd.getStatus() +
                                "\nClusterId:" + gwReadDeviceAttributeRspInd.getClusterId() +
                                "\nSrcAddress:\n" + gwReadDeviceAttributeRspInd.getSrcAddress() +
                                "\nAttributeValue:" + (list.isEmpty() ? "" : list.get(0).getAttributeValue().toStringUtf8()));
                        ToastUtil.show(JYDeviceActivity.this, "19.17传感器回调.");
                    } else if (zStackGwSysId_t.RPC_SYS_PB_GW.getNumber() == decodingData[2] && gwCmdId_t.GW_WRITE_DEVICE_ATTRIBUTE_RSP_IND.getNumber() == decodingData[3]) {
                        // Write replies are not parsed; the toast reports the raw header ids.
                        ToastUtil.show(JYDeviceActivity.this, "设置传感器昵称回调" + ":decodeArray[2]=" + decodingData[2] + ";decodeArray[3]=" + decodingData[3]);
                    } else {
                        ToastUtil.show(JYDeviceActivity.this, "其他:decodeArray[2]=" + decodingData[2] + ";decodeArray[3]=" + decodingData[3]);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
        }
    }

    @Override
    public void onNotify(final int what, int arg1, int arg2, Object obj) {

        // Posts the notification to the inherited handler with what, arg1, arg2 and obj unchanged,
        // instead of acting on it in the caller's thread.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }


    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        // A missing "deviceNum" makes gateWayYSTNum null; the int and long extras below fall back
        // to 0 when absent.
        gateWayYSTNum = getIntent().getStringExtra("deviceNum");
        networkAddress = intent.getIntExtra("networkAddress", 0);
        ieeeAddress = intent.getLongExtra("ieeeAddress", 0);
        manufacturerId = intent.getIntExtra("manufacturerId", 0);
        deviceStatus = intent.getIntExtra("deviceStatus", 0);
        endpointId = intent.getIntExtra("endpointId", 0);
        profileId = intent.getIntExtra("profileId", 0);
        deviceId = intent.getIntExtra("deviceId", 0);
        deviceVer = intent.getIntExtra("deviceVer", 0);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.test_device);
        getTopBarView().setTitle("自研网关Demo-设备功能");

        // These lookups need setContentView first; onHandler writes to these views and FUN5 reads
        // nickNameET.
        lockStateTV = (TextView) findViewById(R.id.lockstate_textview);
        unlockTV = (TextView) findViewById(R.id.unlock_textview);
        deviceStateTV = (TextView) findViewById(R.id.devicestate_textview);
        thirdDeviceStateTV = (TextView) findViewById(R.id.thirddevicestate_textview);
        nickNameET = (EditText) findViewById(R.id.nickname);

    }
    /**
     * Requests the door lock state; onHandler matches the reply by DEV_GET_DOOR_LOCK_STATE_RSP_IND
     * and fills lockStateTV.
     */
    public void FUN1(View view) {
        gwAddressStruct_t destAddress = gwAddressStruct_t.newBuilder()
                .setAddressType(gwAddressType_t.UNICAST)
                .setIeeeAddr(ieeeAddress)
                .setEndpointId(endpointId)
                .build();

        DevGetDoorLockStateReq doorLockStateReq = DevGetDoorLockStateReq.newBuilder()
                .setCmdId(gwCmdId_t.DEV_GET_DOOR_LOCK_STATE_REQ)
                .setDstAddress(destAddress)
                .build();

        byte[] payload = doorLockStateReq.toByteArray();
        byte[] head = new byte[4];
        // The length goes little-endian into two bytes: a 300-byte payload (0x012C) gives
        // head[0]=0x2C and head[1]=0x01. Only lengths up to 65535 fit, as the byte casts drop
        // higher bits.
        head[0] = (byte) payload.length;
        head[1] = (byte) (payload.length >> 8);
        // Bytes 2 and 3 carry the subsystem and command ids in the same positions onHandler reads
        // from replies.
        head[2] = (byte) zStackGwSysId_t.RPC_SYS_PB_GW.getNumber();
        head[3] = (byte) gwCmdId_t.DEV_GET_DOOR_LOCK_STATE_REQ.getNumber();
        ZYGWUtil.sendRequest(gateWayYSTNum, head, payload);

    }
    /**
     * Sends an unlock command carrying a 6-byte PIN; the reply is shown in unlockTV.
     */
    public void FUN2(View view) {
        gwAddressStruct_t destAddress = gwAddressStruct_t.newBuilder()
                .setAddressType(gwAddressType_t.UNICAST)
                .setIeeeAddr(ieeeAddress)
                .setEndpointId(endpointId)
                .build();
        // Seven bytes are allocated, but only the first six are XORed and copied into the request;
        // copyFrom(pwd, 0, 6) leaves out the trailing byte.
        byte[] pwd = new byte[]{1, 2, 3, 4, 5, 6, 0};
        // XOR key applied to the PIN code
        byte[] revpwd = new byte[]{0, 0, 0, 0, 0, 0};
        // Each PIN byte is XORed in place with the key byte at the same index, for indexes 0
        // through 5.
        pwd[0] = (byte) (pwd[0] ^ revpwd[0]);
        pwd[1] = (byte) (pwd[1] ^ revpwd[1]);
        pwd[2] = (byte) (pwd[2] ^ revpwd[2]);
        pwd[3] = (byte) (pwd[3] ^ revpwd[3]);
        pwd[4] = (byte) (pwd[4] ^ revpwd[4]);
        pwd[5] = (byte) (pwd[5] ^ revpwd[5]);
        DevSetDoorLockReq devSetDoorLockReq = DevSetDoorLockReq.newBuilder()
                .setCmdId(gwCmdId_t.DEV_SET_DOOR_LOCK_REQ)
                .setDstAddress(destAddress)
                .setLockMode(gwLockMode_t.LOCK_MODE_UNLOCK)
                .setPinCodeValue(ByteString.copyFrom(pwd, 0, 6))
                .build();

        byte[] payload = devSetDoorLockReq.toByteArray();
        byte[] head = new byte[4];
        head[0] = (byte) payload.length;
        head[1] = (byte) (payload.length >> 8);
        head[2] = (byte) zStackGwSysId_t.RPC_SYS_PB_GW.getNumber();
        head[3] = (byte) gwCmdId_t.DEV_SET_DOOR_LOCK_REQ.getNumber();
        ZYGWUtil.sendRequest(gateWayYSTNum, head, payload);
    }
    /**
     * Requests the device's power value; the reply is shown in deviceStateTV.
     */
    public void FUN3(View view) {
        gwAddressStruct_t destAddress = gwAddressStruct_t.newBuilder()
                .setAddressType(gwAddressType_t.UNICAST)
                .setIeeeAddr(ieeeAddress)
                .setEndpointId(endpointId)
                .build();

        DevGetPowerReq bot = DevGetPowerReq.newBuilder()
                .setCmdId(gwCmdId_t.DEV_GET_POWER_REQ)
                .setDstAddress(destAddress)
                .build();

        byte[] payloadBot = bot.toByteArray();
        byte[] headBot = new byte[4];
        // Same header layout as FUN1, with the power request's command id in byte 3.
        headBot[0] = (byte) payloadBot.length;
        headBot[1] = (byte) (payloadBot.length >> 8);
        headBot[2] = (byte) zStackGwSysId_t.RPC_SYS_PB_GW.getNumber();
        headBot[3] = (byte) gwCmdId_t.DEV_GET_POWER_REQ.getNumber();
        ZYGWUtil.sendRequest(gateWayYSTNum, headBot, payloadBot);

    }
    /**
     * Reads the model id attribute (0x0005) from the basic cluster (0x0000); onHandler shows the
     * first returned record in thirdDeviceStateTV.
     */
    public void FUN4(View view) {
        gwAddressStruct_t destAddress = gwAddressStruct_t.newBuilder()
                .setAddressType(gwAddressType_t.UNICAST)
                .setIeeeAddr(ieeeAddress)
                .setEndpointId(endpointId)
                .build();
        GwReadDeviceAttributeReq bot = GwReadDeviceAttributeReq.newBuilder()
                .setCmdId(gwCmdId_t.GW_READ_DEVICE_ATTRIBUTE_REQ)
                .setDstAddress(destAddress)
                .setClusterId(ZCL_CLUSTER_ID_GEN_BASIC)
                .addAttributeList(ATTRID_BASIC_MODEL_ID)
                .build();

        byte[] payloadBot = bot.toByteArray();
        byte[] headBot = new byte[4];
        // Same header layout as FUN1, with the attribute-read command id in byte 3.
        headBot[0] = (byte) payloadBot.length;
        headBot[1] = (byte) (payloadBot.length >> 8);
        headBot[2] = (byte) zStackGwSysId_t.RPC_SYS_PB_GW.getNumber();
        headBot[3] = (byte) gwCmdId_t.GW_READ_DEVICE_ATTRIBUTE_REQ.getNumber();
        ZYGWUtil.sendRequest(gateWayYSTNum, headBot, payloadBot);
    }
    /**
     * Writes the nickname from nickNameET as the basic cluster's location description attribute,
     * and the reply only triggers a toast.
     */
    public void FUN5(View view) {
        gwAddressStruct_t destAddress = gwAddressStruct_t.newBuilder()
                .setAddressType(gwAddressType_t.UNICAST)
                .setIeeeAddr(ieeeAddress)
                .setEndpointId(endpointId)
                .build();
        // The value is the field's text as UTF-8 bytes, declared as a ZCL character string; one
        // record in the request's list carries it.
        gwAttributeRecord_t bot = gwAttributeRecord_t.newBuilder()
                .setAttributeId(ATTRID_BASIC_LOCATION_DESC)
                .setAttributeType(gwZclAttributeDataTypes_t.ZCL_DATATYPE_CHAR_STR)
                .setAttributeValue(ByteString.copyFromUtf8(nickNameET.getText().toString()))
                .build();
        GwWriteDeviceAttributeReq attributeReqBot = GwWriteDeviceAttributeReq.newBuilder()
                .setCmdId(gwCmdId_t.GW_WRITE_DEVICE_ATTRIBUTE_REQ)
                .setDstAddress(destAddress)
                .setClusterId(ZCL_CLUSTER_ID_GEN_BASIC)
                .addAttributeRecordList(bot)
                .build();


        byte[] payloadBot = attributeReqBot.toByteArray();
        byte[] headBot = new byte[4];
        // Same header layout as FUN1, with the attribute-write command id in byte 3.
        headBot[0] = (byte) payloadBot.length;
        headBot[1] = (byte) (payloadBot.length >> 8);
        headBot[2] = (byte) zStackGwSysId_t.RPC_SYS_PB_GW.getNumber();
        headBot[3] = (byte) gwCmdId_t.GW_WRITE_DEVICE_ATTRIBUTE_REQ.getNumber();
        ZYGWUtil.sendRequest(gateWayYSTNum, headBot, payloadBot);
    }
}
