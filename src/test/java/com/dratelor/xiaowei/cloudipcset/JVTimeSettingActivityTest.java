package com.dratelor.xiaowei.cloudipcset;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVTimeSettingActivityTest {

    @Test
    public void timeZoneNetworkTimeAndDateFormatReachTheCameraAndShowWhenOpenedAgain() throws Exception {
        JVDeviceSettingActivity settings = C1Steps.openSettings("c1time1@example.com", "A369001");
        JVTimeSettingActivity time = C1Steps.open(settings, 3, JVTimeSettingActivity.class);
        assertEquals("GMT+08:00", C1Steps.shows(time, 3));

        C1Steps.press(time, 3);
        C1Steps.pick(11);
        // a time zone is set with network time on: the date rows go
        C1Steps.waitShows(time, 3, "GMT+01:00");
        assertEquals("on", C1Steps.shows(time, 0));
        assertEquals("", C1Steps.shows(time, 1));

        C1Steps.press(time, 0);
        C1Steps.waitShows(time, 0, "off");
        String date = C1Steps.shows(time, 2);
        C1Steps.press(time, 1);
        C1Steps.pick(2);
        assertEquals("DD/MM/YYYY", C1Steps.shows(time, 1));
        // the date row is shown in the chosen format
        assertEquals(C1Steps.dateAs("d/M/yyyy HH:mm:ss", date), C1Steps.shows(time, 2));

        C1Steps.back(time, settings);
        // back at the front, the settings read the camera again
        JVTimeSettingActivity again = C1Steps.open(settings, 3, JVTimeSettingActivity.class, ";timezone=1;");
        assertEquals("GMT+01:00", C1Steps.shows(again, 3));
        assertEquals("off", C1Steps.shows(again, 0));
        assertEquals("DD/MM/YYYY", C1Steps.shows(again, 1));
        assertEquals("2", DeviceWorld.get().find("A369001").getSetting("nTimeFormat"));
    }
}
