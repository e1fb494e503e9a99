/*
 * Listener told when a device is appended or replaced at a position.
 */
package com.eltezo.demo_door;

import com.eltezo.zllctl.DeviceInfo;

public interface OnDevicesChange {

    void onIncrease(DeviceInfo deviceInfo);

    void onRefresh(int position, DeviceInfo deviceInfo);
}
