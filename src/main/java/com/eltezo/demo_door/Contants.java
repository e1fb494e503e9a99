/*
 * Holds shared action-name strings for door lock updates, device and date callbacks and gateway
 * info, plus a numeric door lock identifier.
 */
package com.eltezo.demo_door;

public class Contants {

	/**
	 * The two door lock actions share one prefix and differ only in their final segment.
	 */
	public static final String ACTION_UPDATE_DOOR_LOCK_CONTROL_STATE = "com.eltezo.smarthome_fb.activity.DoorLockActivity.updateControl";
	public static final String ACTION_UPDATE_DOOR_LOCK_DATA = "com.eltezo.smarthome_fb.activity.DoorLockActivity.updateData";

	public static final String ACTION_NEW_DEVICE = "com.feibi.callback.newDevice";

	public static final String ACTION_CALLBACK = "com.feibi.callback";
	
	public static final String ACTION_DATECALLBACK = "com.feibi.datecallback";
	
	public static final String ACTION_GET_GATEWAYINFO = "com.feibi.callback.getGateWayInfo";
	
	/**
	 * Hex 0x0A equals decimal 10.
	 */
	public static final int ID_DOOR_LOCK = 0x0A;
}
