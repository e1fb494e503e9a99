package com.eltezo.demo_door;

public class Constants {

    /**
     * Both receivers listen only on ACTION_CALLBACK; the concrete event is carried in the "Type"
     * extra.
     */
    public final static String ACTION_DATECALLBACK = "com.dratelor.soovvi.datecallback";
    public final static String ACTION_CALLBACK = "com.dratelor.soovvi.callback";

    /**
     * 获取网关信息
     */
    public static final String ACTION_GET_GATEWAYINFO = "com.dratelor.soovvi.callback.getGateWayInfo";

    /**
     * 新设备
     */
    public static final String ACTION_NEW_DEVICE = "com.dratelor.soovvi.callback.newDevice";

    /**
     * 门锁数据更新
     */
    public static final String ACTION_UPDATE_DOOR_LOCK_DATA = "com.dratelor.soovvi.lock.updateData";

    /**
     * 门锁控制
     */
    public static final String ACTION_UPDATE_DOOR_LOCK_CONTROL_STATE = "com.dratelor.soovvi.lock.updateControl";

    /**
     * 门锁类型ID
     */
    public static final int FB_TYPE_LOCK = 0x000A;

    /**
     * 所有传感器设备ID（ Zone ID 0x0002）
     */
    public static final int JV_ZONE_SENSOR_SWITCH = 0x0002;

    /**
     * 智能插座
     */
    public static final int JV_ZONE_SENSOR_SOCKET = 0x0009;

    /**
     * 一键报警
     */
    public static final int JV_ZONE_SENSOR_ALARMBUTTON = 0x0402;

    /**
     * PM2.5
     */
    public static final int JV_ZONE_SENSOR_CO = 0x8001;

    /**
     * 温湿度传感器type
     */
    public static final int FB_TYPE_SENSOR_THTB = 0x0302;

    /**
     * 人体传感器Zone ID
     */
    public static final int FB_ZONE_SENSOR_HUMAN = 0x000D;
    /**
     * 人体传感器type（Type ID 0x0402）
     */
    public static final int FB_TYPE_SENSOR_HUMAN = 0x0402;

    /**
     * 门磁传感器Zone ID
     */
    public static final int FB_ZONE_SENSOR_DOOR = 0x0015;
    /**
     * 门磁传感器Type
     */
    public static final int FB_TYPE_SENSOR_DOOR = 0x0402;

    /**
     * 烟味传感器 ZoneID 0x0028 Type ID 0x0402
     */
    public static final int FB_ZONE_SENSOR_SMOKE_1 = 0x0028;
    /**
     * 烟味传感器 ZoneID 0x8000 Type ID 0x0402
     */
    public static final int FB_ZONE_SENSOR_SMOKE_2 = 0x8000;
    /**
     * Human, door, smoke, water, gas and CO sensors all share type 0x0402, so only the zone ID
     * tells them apart.
     */
    public static final int FB_TYPE_SENSOR_SMOKE = 0x0402;

    /**
     * 水浸传感器 ZoneID 0x002A Type ID 0x0402
     */
    public static final int FB_ZONE_SENSOR_WATER = 0x002A;
    public static final int FB_TYPE_SENSOR_WATER = 0x0402;

    /**
     * 气感传感器 ZoneID 0x002B Type ID 0x0402
     */
    public static final int FB_ZONE_SENSOR_GAS = 0x002B;
    public static final int FB_TYPE_SENSOR_GAS = 0x0402;

    /**
     * -32767 is 0x8001 read as a signed 16-bit short, the CO zone as it appears after sign
     * extension; as an int, 0x8001 is 32769.
     */
    public static final int FB_ZONE_SENSOR_CO = -32767;
    public static final int FB_TYPE_SENSOR_CO = 0x0402;


}
