/* Stand-in for the ZiYan Zigbee gateways ("R..." numbers; hardware, not served by any registry). The app reaches a
 * gateway through its account session: Account.push(5, base64 of [gateway-id length][gateway id][len lo, len hi,
 * sysId, cmdId][protobuf body]) reaches the cloud stand-in, which hands it to this listener; the gateway answers
 * with pushes of type 7 carrying base64 of [len lo, len hi, sysId, cmdId][protobuf body] (GatewayProto /
 * NwkmgrProto, the app's own schema). Each gateway keeps its sensors, switches and door locks; a device joins
 * only while the gateway permits joining (see join). */
package standin.gateway;

import com.dratelor.gw.GatewayProto;
import com.dratelor.nw.NwkmgrProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudServer;

public final class ZiYanGateway implements CloudServer.PushListener {

	/** Account push types: app to gateway, gateway to app. */
	public static final int PUSH_TO_GATEWAY = 5;
	public static final int PUSH_FROM_GATEWAY = 7;

	public static final String VERSION = "V1.0.3";
	/** The firmware the cloud publishes for the gateways (getGwUpdate); an upgraded gateway runs it. */
	public static final String FIRMWARE = "V1.0.4";

	/** Zigbee device ids the app knows. */
	public static final int DEVICE_LOCK = 0x000A;
	public static final int DEVICE_IAS_ZONE = 0x0402;
	public static final int DEVICE_SWITCH = 0x0002;
	public static final int DEVICE_SOCKET = 0x0009;
	public static final int DEVICE_TEMPERATURE = 0x0302;

	private static final int SYS_NWK = NwkmgrProto.zStackNwkMgrSysId_t.RPC_SYS_PB_NWK_MGR.getNumber();
	private static final int SYS_GW = GatewayProto.zStackGwSysId_t.RPC_SYS_PB_GW.getNumber();
	private static final int CLUSTER_BASIC = 0x0000;
	private static final int CLUSTER_POWER = 0x0001;
	private static final int CLUSTER_IAS_ZONE = 0x0500;
	private static final int ATTR_LOCATION_DESC = 0x0010;
	private static final int ATTR_MODEL_ID = 0x0005;
	/** A failed PIN is reported with a user id past every real one (the app checks > 500). */
	private static final int USER_ID_AUTH_FAILED = 0xFFFF;

	/** One device joined to a gateway. */
	public static final class Device {
		final long ieee;
		final int deviceId;
		final int zoneType;
		final int endpoints;
		final String modelId;
		final String pin;
		String name = "";
		boolean[] onOff;
		boolean unlocked;
		int batteryDeciVolt = 30;

		/**
		 * @param zoneType IAS zone type of a 0x0402 sensor (e.g. 0x15 door, 0x0D motion), -1 for none
		 * @param endpoints switch/socket channels (1 for others)
		 * @param pin PIN of a door lock (digits), null for other devices
		 */
		public Device(long ieee, int deviceId, int zoneType, int endpoints, String modelId, String pin) {
			this.ieee = ieee;
			this.deviceId = deviceId;
			this.zoneType = zoneType;
			this.endpoints = Math.max(1, endpoints);
			this.modelId = modelId == null ? "" : modelId;
			this.pin = pin;
			this.onOff = new boolean[this.endpoints];
		}

		/** What the app reads from the gateway: the name it gave, a switch channel's state, the lock's state. */
		public String getName() {
			synchronized (get()) {
				return name;
			}
		}

		public boolean isOn(int endpoint) {
			synchronized (get()) {
				return onOff[endpoint - 1];
			}
		}

		public boolean isUnlocked() {
			synchronized (get()) {
				return unlocked;
			}
		}
	}

	private static final class Gateway {
		final String id;
		final Map<Long, Device> devices = new LinkedHashMap<Long, Device>();
		long permitJoinUntil;
		String account;
		String version = VERSION;

		Gateway(String id) {
			this.id = id;
		}
	}

	private static ZiYanGateway instance;

	private final Map<String, Gateway> gateways = new LinkedHashMap<String, Gateway>();
	private volatile CloudServer cloud;

	public static synchronized ZiYanGateway get() {
		if (instance == null) {
			instance = new ZiYanGateway();
		}
		return instance;
	}

	/** Makes the cloud stand-in hand the app's gateway messages to the gateways. */
	public void attach(CloudServer cloudServer) {
		cloud = cloudServer;
		cloudServer.setPushListener(this);
	}

	/**
	 * A device asks to join the gateway (its pairing button is pressed). It joins, and the gateway
	 * announces it, only while joining is permitted; returns whether it joined.
	 */
	public boolean join(String gatewayId, Device device) {
		String account;
		synchronized (this) {
			Gateway gw = gateway(gatewayId);
			if (System.currentTimeMillis() > gw.permitJoinUntil) {
				return false;
			}
			gw.devices.put(device.ieee, device);
			account = gw.account;
		}
		// sent without holding this gateway's lock: the cloud calls onPush holding its own
		send(account, SYS_NWK, NwkmgrProto.nwkMgrCmdId_t.NWK_ZIGBEE_DEVICE_IND.getNumber(),
				NwkmgrProto.NwkZigbeeDeviceInd.newBuilder()
						.setCmdId(NwkmgrProto.nwkMgrCmdId_t.NWK_ZIGBEE_DEVICE_IND)
						.setDeviceInfo(info(device, NwkmgrProto.nwkDeviceStatus_t.DEVICE_ONLINE))
						.build());
		return true;
	}

	/** The firmware a gateway runs. */
	public synchronized String getVersion(String gatewayId) {
		return gateway(gatewayId).version;
	}

	/** The devices joined to a gateway. */
	public synchronized List<Device> getDevices(String gatewayId) {
		return new ArrayList<Device>(gateway(gatewayId).devices.values());
	}

	private Gateway gateway(String id) {
		Gateway gw = gateways.get(id);
		if (gw == null) {
			gw = new Gateway(id);
			gateways.put(id, gw);
		}
		return gw;
	}

	@Override
	public synchronized void onPush(CloudServer cloudServer, String account, int type, String payload) {
		if (type != PUSH_TO_GATEWAY || payload == null) {
			return;
		}
		cloud = cloudServer;
		byte[] frame;
		try {
			frame = Base64.getDecoder().decode(payload);
		} catch (IllegalArgumentException e) {
			return;
		}
		if (frame.length < 1 || frame.length < 1 + (frame[0] & 0xFF) + 4) {
			return;
		}
		int idLength = frame[0] & 0xFF;
		String id = new String(frame, 1, idLength, StandardCharsets.UTF_8);
		int sysId = frame[1 + idLength + 2];
		int cmdId = frame[1 + idLength + 3];
		byte[] body = Arrays.copyOfRange(frame, 1 + idLength + 4, frame.length);
		Gateway gw = gateway(id);
		gw.account = account;
		try {
			if (sysId == SYS_NWK) {
				network(gw, cmdId, body);
			} else if (sysId == SYS_GW) {
				device(gw, cmdId, body);
			}
		} catch (InvalidProtocolBufferException e) {
			// a message the gateway cannot read gets no answer
		}
	}

	private void network(Gateway gw, int cmdId, byte[] body) throws InvalidProtocolBufferException {
		NwkmgrProto.nwkMgrCmdId_t cmd = NwkmgrProto.nwkMgrCmdId_t.forNumber(cmdId);
		if (cmd == null) {
			return;
		}
		switch (cmd) {
			case NWK_GET_GATEWAY_INFO_REQ:
				send(gw.account, SYS_NWK, NwkmgrProto.nwkMgrCmdId_t.NWK_GET_GATEWAY_INFO_CNF.getNumber(),
						NwkmgrProto.NwkGetGatewayInfoCnf.newBuilder()
								.setStatus(NwkmgrProto.nwkStatus_t.STATUS_SUCCESS)
								.setVersion(ByteString.copyFromUtf8(gw.version))
								.build());
				break;
			case NWK_GET_DEVICE_LIST_EX_REQ: {
				NwkmgrProto.NwkGetDeviceListExCnf.Builder cnf = NwkmgrProto.NwkGetDeviceListExCnf.newBuilder();
				for (Device d : gw.devices.values()) {
					cnf.addDeviceList(info(d, NwkmgrProto.nwkDeviceStatus_t.DEVICE_ONLINE));
				}
				send(gw.account, SYS_NWK, NwkmgrProto.nwkMgrCmdId_t.NWK_GET_DEVICE_LIST_EX_CNF.getNumber(), cnf.build());
				break;
			}
			case NWK_SET_PERMIT_JOIN_REQ: {
				NwkmgrProto.NwkSetPermitJoinReq req = NwkmgrProto.NwkSetPermitJoinReq.parseFrom(body);
				gw.permitJoinUntil = System.currentTimeMillis() + req.getPermitJoinTime() * 1000L;
				break;
			}
			case NWK_REMOVE_DEVICE_REQ: {
				NwkmgrProto.NwkRemoveDeviceReq req = NwkmgrProto.NwkRemoveDeviceReq.parseFrom(body);
				Device d = gw.devices.remove(req.getDstAddr().getIeeeAddr());
				if (d != null) {
					send(gw.account, SYS_NWK, NwkmgrProto.nwkMgrCmdId_t.NWK_ZIGBEE_DEVICE_IND.getNumber(),
							NwkmgrProto.NwkZigbeeDeviceInd.newBuilder()
									.setDeviceInfo(info(d, NwkmgrProto.nwkDeviceStatus_t.DEVICE_REMOVED))
									.build());
				}
				break;
			}
			case NWK_ZIGBEE_SYSTEM_RESET_REQ:
				// the Zigbee stack restarts: joining that was open closes; joined devices stay
				gw.permitJoinUntil = 0;
				send(gw.account, SYS_NWK, NwkmgrProto.nwkMgrCmdId_t.NWK_ZIGBEE_SYSTEM_RESET_CNF.getNumber(),
						NwkmgrProto.NwkZigbeeSystemResetCnf.newBuilder()
								.setStatus(NwkmgrProto.nwkStatus_t.STATUS_SUCCESS)
								.build());
				break;
			case NWK_GATEWAY_SYSTEM_RESET_REQ:
				// the gateway confirms and upgrades to the published firmware; its devices stay
				gw.version = FIRMWARE;
				send(gw.account, SYS_NWK, NwkmgrProto.nwkMgrCmdId_t.NWK_GATEWAY_SYSTEM_RESET_CNF.getNumber(),
						NwkmgrProto.NwkZigbeeSystemResetCnf.newBuilder()
								.setStatus(NwkmgrProto.nwkStatus_t.STATUS_SUCCESS)
								.build());
				break;
			default:
				break;
		}
	}

	private void device(Gateway gw, int cmdId, byte[] body) throws InvalidProtocolBufferException {
		GatewayProto.gwCmdId_t cmd = GatewayProto.gwCmdId_t.forNumber(cmdId);
		if (cmd == null) {
			return;
		}
		switch (cmd) {
			case GW_WRITE_DEVICE_ATTRIBUTE_REQ: {
				GatewayProto.GwWriteDeviceAttributeReq req = GatewayProto.GwWriteDeviceAttributeReq.parseFrom(body);
				Device d = gw.devices.get(req.getDstAddress().getIeeeAddr());
				boolean ok = d != null && req.getClusterId() == CLUSTER_BASIC;
				if (ok) {
					for (GatewayProto.gwAttributeRecord_t r : req.getAttributeRecordListList()) {
						if (r.getAttributeId() == ATTR_LOCATION_DESC) {
							d.name = r.getAttributeValue().toStringUtf8();
						}
					}
				}
				send(gw.account, SYS_GW, GatewayProto.gwCmdId_t.GW_WRITE_DEVICE_ATTRIBUTE_RSP_IND.getNumber(),
						GatewayProto.GwWriteDeviceAttributeRspInd.newBuilder()
								.setStatus(ok ? GatewayProto.gwStatus_t.STATUS_SUCCESS : GatewayProto.gwStatus_t.STATUS_FAILURE)
								.setSrcAddress(req.getDstAddress())
								.build());
				break;
			}
			case GW_READ_DEVICE_ATTRIBUTE_REQ: {
				GatewayProto.GwReadDeviceAttributeReq req = GatewayProto.GwReadDeviceAttributeReq.parseFrom(body);
				Device d = gw.devices.get(req.getDstAddress().getIeeeAddr());
				GatewayProto.GwReadDeviceAttributeRspInd.Builder rsp = GatewayProto.GwReadDeviceAttributeRspInd.newBuilder()
						.setStatus(d == null ? GatewayProto.gwStatus_t.STATUS_FAILURE : GatewayProto.gwStatus_t.STATUS_SUCCESS)
						.setClusterId(req.getClusterId())
						.setSrcAddress(req.getDstAddress());
				if (d != null && req.getClusterId() == CLUSTER_BASIC) {
					for (int attribute : req.getAttributeListList()) {
						String value = attribute == ATTR_MODEL_ID ? d.modelId
								: attribute == ATTR_LOCATION_DESC ? d.name : null;
						if (value != null) {
							rsp.addAttributeRecordList(GatewayProto.gwAttributeRecord_t.newBuilder()
									.setAttributeId(attribute)
									.setAttributeType(GatewayProto.gwZclAttributeDataTypes_t.ZCL_DATATYPE_CHAR_STR)
									.setAttributeValue(ByteString.copyFromUtf8(value)));
						}
					}
				}
				send(gw.account, SYS_GW, GatewayProto.gwCmdId_t.GW_READ_DEVICE_ATTRIBUTE_RSP_IND.getNumber(), rsp.build());
				break;
			}
			case DEV_GET_ONOFF_STATE_REQ: {
				GatewayProto.DevGetOnOffStateReq req = GatewayProto.DevGetOnOffStateReq.parseFrom(body);
				sendOnOff(gw, req.getDstAddress());
				break;
			}
			case DEV_SET_ONOFF_STATE_REQ: {
				GatewayProto.DevSetOnOffStateReq req = GatewayProto.DevSetOnOffStateReq.parseFrom(body);
				Device d = gw.devices.get(req.getDstAddress().getIeeeAddr());
				int index = req.getDstAddress().getEndpointId() - 1;
				if (d != null && index >= 0 && index < d.onOff.length) {
					switch (req.getState()) {
						case ON_STATE:
							d.onOff[index] = true;
							break;
						case OFF_STATE:
							d.onOff[index] = false;
							break;
						case TOGGLE_STATE:
							d.onOff[index] = !d.onOff[index];
							break;
					}
				}
				sendOnOff(gw, req.getDstAddress());
				break;
			}
			case DEV_GET_POWER_REQ: {
				GatewayProto.DevGetPowerReq req = GatewayProto.DevGetPowerReq.parseFrom(body);
				Device d = gw.devices.get(req.getDstAddress().getIeeeAddr());
				send(gw.account, SYS_GW, GatewayProto.gwCmdId_t.DEV_GET_POWER_RSP_IND.getNumber(),
						GatewayProto.DevGetPowerRspInd.newBuilder()
								.setStatus(d == null ? GatewayProto.gwStatus_t.STATUS_FAILURE : GatewayProto.gwStatus_t.STATUS_SUCCESS)
								.setSrcAddress(req.getDstAddress())
								.setPowerValue(d == null ? 0 : d.batteryDeciVolt)
								.build());
				break;
			}
			case DEV_GET_DOOR_LOCK_STATE_REQ: {
				GatewayProto.DevGetDoorLockStateReq req = GatewayProto.DevGetDoorLockStateReq.parseFrom(body);
				Device d = gw.devices.get(req.getDstAddress().getIeeeAddr());
				boolean lock = d != null && d.deviceId == DEVICE_LOCK;
				GatewayProto.DevGetDoorLockStateRspInd.Builder rsp = GatewayProto.DevGetDoorLockStateRspInd.newBuilder()
						.setStatus(lock ? GatewayProto.gwStatus_t.STATUS_SUCCESS : GatewayProto.gwStatus_t.STATUS_FAILURE);
				if (lock) {
					rsp.setLockState(d.unlocked ? GatewayProto.gwLockState_t.LOCK_UNLOCKED : GatewayProto.gwLockState_t.LOCK_LOCKED)
							.setDoorState(d.unlocked ? GatewayProto.gwDoorState_t.DOOR_OPEN : GatewayProto.gwDoorState_t.DOOR_CLOSED);
				}
				send(gw.account, SYS_GW, GatewayProto.gwCmdId_t.DEV_GET_DOOR_LOCK_STATE_RSP_IND.getNumber(), rsp.build());
				break;
			}
			case DEV_SET_DOOR_LOCK_REQ: {
				GatewayProto.DevSetDoorLockReq req = GatewayProto.DevSetDoorLockReq.parseFrom(body);
				Device d = gw.devices.get(req.getDstAddress().getIeeeAddr());
				if (d == null || d.deviceId != DEVICE_LOCK) {
					break;
				}
				boolean unlock = req.getLockMode() == GatewayProto.gwLockMode_t.LOCK_MODE_UNLOCK;
				boolean ok = d.pin != null && d.pin.equals(pinDigits(req.getPinCodeValue().toByteArray()));
				if (ok) {
					d.unlocked = unlock;
				}
				send(gw.account, SYS_GW, GatewayProto.gwCmdId_t.DEV_DOOR_LOCK_OPERATION_EVENT_NOTIFICATION_IND.getNumber(),
						GatewayProto.DevDoorLockOperationEventNotificationInd.newBuilder()
								.setSrcAddress(req.getDstAddress())
								.setOpSource(GatewayProto.gwOperationEventSource_t.SOURCE_REMOTE)
								.setOpCode(unlock
										? (ok ? GatewayProto.gwOperationEventCode_t.CODE_UNLOCK
										: GatewayProto.gwOperationEventCode_t.CODE_UNLOCK_FAILURE_INVALID_PIN_OR_ID)
										: (ok ? GatewayProto.gwOperationEventCode_t.CODE_LOCK
										: GatewayProto.gwOperationEventCode_t.CODE_LOCK_FAILURE_INVALID_PIN_OR_ID))
								.setUserId(ok ? 1 : USER_ID_AUTH_FAILED)
								.build());
				break;
			}
			default:
				break;
		}
	}

	private void sendOnOff(Gateway gw, GatewayProto.gwAddressStruct_t address) {
		Device d = gw.devices.get(address.getIeeeAddr());
		int index = address.getEndpointId() - 1;
		boolean known = d != null && index >= 0 && index < d.onOff.length;
		send(gw.account, SYS_GW, GatewayProto.gwCmdId_t.DEV_GET_ONOFF_STATE_RSP_IND.getNumber(),
				GatewayProto.DevGetOnOffStateRspInd.newBuilder()
						.setStatus(known ? GatewayProto.gwStatus_t.STATUS_SUCCESS : GatewayProto.gwStatus_t.STATUS_FAILURE)
						.setSrcAddress(address)
						.setStateValue(known && d.onOff[index] ? GatewayProto.gwOnOffStateValue_t.ON
								: GatewayProto.gwOnOffStateValue_t.OFF)
						.build());
	}

	private static NwkmgrProto.nwkDeviceInfoEx_t info(Device d, NwkmgrProto.nwkDeviceStatus_t status) {
		NwkmgrProto.nwkDeviceInfoEx_t.Builder info = NwkmgrProto.nwkDeviceInfoEx_t.newBuilder()
				.setNetworkAddress((int) (d.ieee & 0xFFFF))
				.setIeeeAddress(d.ieee)
				.setParentIeeeAddress(0)
				.setManufacturerId(0)
				.setDeviceStatus(status)
				.setDeviceAttribute(NwkmgrProto.nwkDeviceAttribute_t.newBuilder()
						.setManufacturerName(ByteString.copyFromUtf8("ZiYan"))
						.setModelId(ByteString.copyFromUtf8(d.modelId))
						.setPowerSource(d.deviceId == DEVICE_SOCKET ? 1 : 3)
						.setLocationDesc(ByteString.copyFromUtf8(d.name)));
		for (int endpoint = 1; endpoint <= d.endpoints; endpoint++) {
			NwkmgrProto.nwkSimpleDescriptorEx_t.Builder desc = NwkmgrProto.nwkSimpleDescriptorEx_t.newBuilder()
					.setEndpointId(endpoint)
					.setProfileId(0x0104)
					.setDeviceId(d.deviceId)
					.setDeviceVer(1);
			if (d.zoneType >= 0) {
				desc.addZclAttributeList(NwkmgrProto.nwkZclAttribute_t.newBuilder()
						.setClusterId(CLUSTER_IAS_ZONE).setAttributeId(0x0001).setAttributeValue(d.zoneType));
			}
			desc.addZclAttributeList(NwkmgrProto.nwkZclAttribute_t.newBuilder()
					.setClusterId(CLUSTER_POWER).setAttributeId(0x0020).setAttributeValue(d.batteryDeciVolt));
			info.addSimpleDescList(desc);
		}
		return info.build();
	}

	/** The PIN as the app sends it: each digit minus '0', mixed with the key of the app's Tool.encrypt. */
	private static String pinDigits(byte[] mixed) {
		byte[] key = {0x5A, (byte) 0xA5, 0x3C, (byte) 0xC3};
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < mixed.length; i++) {
			digits.append((char) (((mixed[i] ^ key[i % key.length]) & 0xFF) + '0'));
		}
		return digits.toString();
	}

	private void send(String account, int sysId, int cmdId, MessageLite message) {
		CloudServer c = cloud;
		if (c == null || account == null) {
			return;
		}
		byte[] body = message.toByteArray();
		byte[] frame = new byte[4 + body.length];
		frame[0] = (byte) body.length;
		frame[1] = (byte) (body.length >> 8);
		frame[2] = (byte) sysId;
		frame[3] = (byte) cmdId;
		System.arraycopy(body, 0, frame, 4, body.length);
		c.push(account, PUSH_FROM_GATEWAY, Base64.getEncoder().encodeToString(frame));
	}
}
