/*
 * Timer task that, each time it runs, asks the application's serial instance to identify the
 * device given at construction, passing the byte 0x03.
 */
package com.eltezo.demo_door.util;

import com.eltezo.demo_door.FakeApplication;
import com.eltezo.zllctl.DeviceInfo;

import java.util.TimerTask;

public class MyTimerTask extends TimerTask {

    private DeviceInfo deviceInfo;

    public MyTimerTask(DeviceInfo deviceInfo){
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void run() {
        FakeApplication.getInstance().mLibApp.getSerialInstance().identifyDevice(deviceInfo, (byte) 0x03);
    }
}
