/*
 * Test screen for the gateway named by the "deviceNum" extra. The methods F1, F2 and F3 each build
 * a protobuf request (device list, soft reset, 60-second permit join), put a four-byte header in
 * front of it and send it through ZYGWUtil.sendRequest. Gateway callbacks come in through
 * onNotify, which re-posts them to handler. onHandler Base64-decodes message code 7 and dispatches
 * on bytes 2 and 3 of the decoded bytes. A device-list reply replaces devList, is passed entry by
 * entry to ZYGWManager and is bound to the ListView. List clicks and the delete message both index
 * into devList, so they depend on a list reply having arrived, and a delete ends by requesting the
 * list again.
 */
package com.dratelor.xiaowei.mydevice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.gw.GatewayProto;
import com.dratelor.nw.NwkmgrProto;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.gateway.ZYGWManager;
import com.dratelor.xiaowei.gateway.ZYGWUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * @des 自研网关测试
 * @remarks 【自研网关】
 */
public class JYGateWayTestActivity extends BaseActivity {

    /**
     * Gateway number read from the launching intent; every request in this class is sent to it,
     * and it is passed on to JYDeviceActivity.
     */
    private String gateWayYSTNum="";

    private ListView devListView;//设备列表

    private ZYGateWayDevAdapter zyGateWayDevAdapter;
    /**
     * Last device list parsed from an NWK_GET_DEVICE_LIST_EX_CNF reply and null until one arrives;
     * the adapter, the click handler and the delete case all use this same list, so a row position
     * and a devList index refer to the same device.
     */
    private List<NwkmgrProto.nwkDeviceInfoEx_t> devList;

    @Override
    protected void initSettings() {
        gateWayYSTNum=getIntent().getStringExtra("deviceNum");
        getTopBarView().setTitle("自研网关Demo-设备列表");

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.test_gateway);
        devListView= (ListView) this.findViewById(R.id.device_listview);
        // The adapter is created here but attached to the ListView only when a device list reply
        // is handled in onHandler.
        zyGateWayDevAdapter=new ZYGateWayDevAdapter(this);



        devListView.setOnItemClickListener(mOnItemClickListener);


    }

    /**
     * Opens JYDeviceActivity for the tapped row, passing the device's addresses, manufacturer and
     * status. Endpoint, profile, device id and version come from the first simple descriptor and
     * are put in only when the device has at least one, so the receiving screen may find them
     * absent.
     */
    AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent=new Intent();
            intent.setClass(JYGateWayTestActivity.this,JYDeviceActivity.class);
            intent.putExtra("deviceNum",gateWayYSTNum);
            intent.putExtra("networkAddress",devList.get(i).getNetworkAddress());
            intent.putExtra("ieeeAddress",devList.get(i).getIeeeAddress());
            intent.putExtra("manufacturerId",devList.get(i).getManufacturerId());
            intent.putExtra("deviceStatus",devList.get(i).getDeviceStatus());
            if (devList.get(i).getSimpleDescListCount() > 0) {
                intent.putExtra("endpointId",devList.get(i).getSimpleDescList(0).getEndpointId());
                intent.putExtra("profileId",devList.get(i).getSimpleDescList(0).getProfileId());
                intent.putExtra("deviceId",devList.get(i).getSimpleDescList(0).getDeviceId());
                intent.putExtra("deviceVer",devList.get(i).getSimpleDescList(0).getDeviceVer());
            }
            JYGateWayTestActivity.this.startActivity(intent);
        }
    };


    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {

    }

    // Base64 解码
    public static byte[] decode(byte[] binaryData) {
        // Decodes Base64 with commons-codec; applied to the text of each code-7 gateway callback.
        return Base64.decodeBase64(binaryData);
    }
    /**
     * handler 回调
     */
    @Override
    public void onHandler(int arg0, int arg1, int arg2, Object arg3) {
        // arg0 selects the case; for a delete, arg1 is a position in devList, and for gateway data
        // arg3 carries the Base64 text.
        switch (arg0) {
            // 网关数据回调
            case 7:
                try {
                    // After decoding, byte 2 holds the subsystem id and byte 3 the command id, in
                    // the same layout the send methods build, so each branch parses the protobuf
                    // message from index 4 onward.
                    byte[] pdu = decode(arg3.toString().getBytes("UTF-8"));
                    /////////////////////////网管信息 start/////////////////////////////
                    if (NwkmgrProto.zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber() == pdu[2]
                            && NwkmgrProto.nwkMgrCmdId_t.NWK_GET_DEVICE_LIST_EX_CNF.getNumber() == pdu[3]) {
                        NwkmgrProto.NwkGetDeviceListExCnf rsp = NwkmgrProto.NwkGetDeviceListExCnf.parseFrom(Arrays.copyOfRange(pdu, 4, pdu.length));
                        // Replaces the previous list, so the adapter and later clicks see only the
                        // newest reply.
                        devList =rsp.getDeviceListList();
                        Log.e("ZYWG","devList  111 ="+devList);
                        if(devList==null)return;
                        Log.e("ZYWG","devList.size="+devList.size());
                        Log.e("ZYWG","devList 222 ="+devList);
                        // Every device in the reply is handed to ZYGWManager before the list is
                        // shown.
                        for(NwkmgrProto.nwkDeviceInfoEx_t mdeviceInfo:devList)
                        {
                            ZYGWManager.getInstance().updateSensor(mdeviceInfo);
                        }
                        zyGateWayDevAdapter.setData(devList);
                        // Re-attaching the adapter after setData makes the ListView redraw with
                        // the new list.
                        devListView.setAdapter(zyGateWayDevAdapter);


                    } else if (NwkmgrProto.zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber() == pdu[2]
                            && NwkmgrProto.nwkMgrCmdId_t.NWK_ZIGBEE_SYSTEM_RESET_CNF.getNumber() == pdu[3]) {
                        NwkmgrProto.NwkZigbeeSystemResetCnf rsp = NwkmgrProto.NwkZigbeeSystemResetCnf.parseFrom(Arrays.copyOfRange(pdu, 4, pdu.length));
                        // Reply to the soft reset sent by F2; only its status is shown.
                        ToastUtil.show(JYGateWayTestActivity.this,"网关重启了,status="+rsp.getStatus());
                    }  else if (NwkmgrProto.zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber() == pdu[2]
                            && NwkmgrProto.nwkMgrCmdId_t.NWK_ZIGBEE_DEVICE_IND.getNumber() == pdu[3]) {

                        NwkmgrProto.NwkZigbeeDeviceInd rsp = NwkmgrProto.NwkZigbeeDeviceInd.parseFrom(Arrays.copyOfRange(pdu, 4, pdu.length));
                        ToastUtil.show(JYGateWayTestActivity.this,"设备删除成功了,status="+rsp.getDeviceInfo().getDeviceStatus());
                    }
                    ///////////////////////////网关信息 end /////////////////////////////

                    ///////////////////////////网关信息 start /////////////////////////////

                    else if (GatewayProto.zStackGwSysId_t.RPC_SYS_PB_GW.getNumber() == pdu[2]
                            && GatewayProto.gwCmdId_t.GW_DEVICE_ATTRIBUTE_IND.getNumber() == pdu[3]){

                        GatewayProto.GwDeviceAttributeInd rsp = GatewayProto.GwDeviceAttributeInd.parseFrom(Arrays.copyOfRange(pdu, 4, pdu.length));

                        // Fields of the attribute indication are read out only for the log and the
                        // toast below; nothing is stored.
                        int cmdId=rsp.getCmdId().getNumber();
                        int addressType=rsp.getSrcAddress().getAddressType().getNumber();

                        long ieeeAddr=rsp.getSrcAddress().getIeeeAddr();

                        int groupAddr=rsp.getSrcAddress().getGroupAddr();
                        int broadcastAddr=rsp.getSrcAddress().getBroadcastAddr();
                        int endPoint=rsp.getSrcAddress().getEndpointId();

                        int clusterId=rsp.getClusterId();

                        List<?> attributeRecordListList=rsp.getAttributeRecordListList();

                        MyLog.e("GW_DEVICE_ATTRIBUTE_IND","cmdId="+cmdId
                                +";addressType="+addressType+";ieeeAddr="+ieeeAddr+";groupAddr="+groupAddr
                                        +";broadcastAddr="+broadcastAddr
                                        +";endPoint="+endPoint+";clusterId="+clusterId
                                        +";attributeRecordListList.size="+attributeRecordListList.size()
                        );

                        ToastUtil.show(JYGateWayTestActivity.this,"设备添加成功,cmdId="+cmdId
                                +";addressType="+addressType+";ieeeAddr="+ieeeAddr+";groupAddr="+groupAddr
                                +";broadcastAddr="+broadcastAddr
                                +";endPoint="+endPoint+";clusterId="+clusterId
                                +";attributeRecordListList.size="+attributeRecordListList.size()
                        );
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.e("ZYWG","CALL_BACK_SOOVVI_GATE_WAY error = "+e.toString());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            // 删除设备，然后刷新设备列表
            case SelfConsts.DELETE_DEVICE_ON_GATEWAY: {
                // Addresses the device at position arg1 by IEEE address, using the first
                // descriptor's endpoint or 0 when the device has none, as a unicast target.
                NwkmgrProto.nwkAddressStruct_t dstAddr = NwkmgrProto.nwkAddressStruct_t.newBuilder()
                        .setIeeeAddr(devList.get(arg1).getIeeeAddress())
                        .setEndpointId(devList.get(arg1).getSimpleDescListCount() > 0 ? devList.get(arg1).getSimpleDescList(0).getEndpointId() : 0)
                        .setAddressType(NwkmgrProto.nwkAddressType_t.UNICAST)
                        .build();
                NwkmgrProto.NwkRemoveDeviceReq nwkRemoveDeviceReq = NwkmgrProto.NwkRemoveDeviceReq.newBuilder()
                        .setCmdId(NwkmgrProto.nwkMgrCmdId_t.NWK_REMOVE_DEVICE_REQ)
                        .setDstAddr(dstAddr)
                        .setLeaveMode(NwkmgrProto.nwkLeaveMode_t.LEAVE)
                        .build();

                byte[] payload = nwkRemoveDeviceReq.toByteArray();
                // Header: payload length as two bytes low byte first, then subsystem id and
                // command id; for example a 300-byte payload gives 44 and 1. Only the low 16 bits
                // of the length are sent.
                byte[] header = new byte[]{
                        (byte) payload.length, (byte) (payload.length >> 8),
                        (byte) NwkmgrProto.zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber(),
                        (byte) NwkmgrProto.nwkMgrCmdId_t.NWK_REMOVE_DEVICE_REQ.getNumber()
                };
                ZYGWUtil.sendRequest(gateWayYSTNum, header, payload);
                // Requests the device list straight after sending the removal, without waiting for
                // a confirmation; the refreshed list is shown when its reply comes in as code 7.
                F1(null);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 回调
     */
    @Override
    public void onNotify(int arg0, int arg1, int arg2, Object arg3) {
        // Wraps the callback's four values into a Message (what, arg1, arg2, obj) on handler, so
        // the work is done through the handler rather than in the caller of onNotify.
        handler.sendMessage(handler.obtainMessage(arg0, arg1, arg2, arg3));
    }


    public void F1(View view) {
        // Requests the gateway's device list; the reply fills devList in onHandler, and the delete
        // case calls this to refresh.
        NwkmgrProto.NwkGetDeviceListExReq nwkGetDeviceListExReq = NwkmgrProto.NwkGetDeviceListExReq.newBuilder()
                .setCmdId(NwkmgrProto.nwkMgrCmdId_t.NWK_GET_DEVICE_LIST_EX_REQ)
                .build();

        byte[] payload = nwkGetDeviceListExReq.toByteArray();
        byte[] header = new byte[]{
                (byte) payload.length, (byte) (payload.length >> 8),
                (byte) NwkmgrProto.zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber(),
                (byte) NwkmgrProto.nwkMgrCmdId_t.NWK_GET_DEVICE_LIST_EX_REQ.getNumber()
        };
        // send
       ZYGWUtil.sendRequest(gateWayYSTNum, header, payload);
    }

    public void F2(View view) {
        // Requests a soft reset of the Zigbee network; the confirmation is shown by the
        // NWK_ZIGBEE_SYSTEM_RESET_CNF branch in onHandler.
        NwkmgrProto.NwkZigbeeSystemResetReq nwkZigbeeSystemResetReq = NwkmgrProto.NwkZigbeeSystemResetReq.newBuilder()
                .setCmdId(NwkmgrProto.nwkMgrCmdId_t.NWK_ZIGBEE_SYSTEM_RESET_REQ)
                .setMode(NwkmgrProto.nwkResetMode_t.SOFT_RESET)
                .build();
        byte[] payload = nwkZigbeeSystemResetReq.toByteArray();
        byte[] header = new byte[]{
                (byte) payload.length, (byte) (payload.length >> 8),
                (byte) NwkmgrProto.zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber(),
                (byte) NwkmgrProto.nwkMgrCmdId_t.NWK_ZIGBEE_SYSTEM_RESET_REQ.getNumber()
        };
        ZYGWUtil.sendRequest(gateWayYSTNum, header, payload);
    }

    //开启无线配对（60秒）
    public void F3(View view) {
        // Permits devices to join the network, with 60 as the permit-join time.
        NwkmgrProto.NwkSetPermitJoinReq nwkSetPermitJoinReq = NwkmgrProto.NwkSetPermitJoinReq.newBuilder()
                .setCmdId(NwkmgrProto.nwkMgrCmdId_t.NWK_SET_PERMIT_JOIN_REQ)
                .setPermitJoin(NwkmgrProto.nwkPermitJoinType_t.PERMIT_NETWORK)
                .setPermitJoinTime(60)
                .build();

        byte[] payload = nwkSetPermitJoinReq.toByteArray();
        byte[] header = new byte[]{
                (byte) payload.length, (byte) (payload.length >> 8),
                (byte) NwkmgrProto.zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber(),
                (byte) NwkmgrProto.nwkMgrCmdId_t.NWK_SET_PERMIT_JOIN_REQ.getNumber()
        };
        // send
        ZYGWUtil.sendRequest(gateWayYSTNum, header, payload);
    }
}
