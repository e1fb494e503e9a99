package com.dratelor.xiaowei.cloudcatset;

import static org.junit.Assert.assertEquals;

import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

@RunWith(RobolectricTestRunner.class)
public class JVDisplaySettingActivityTest {

    @Test
    public void doorbellLightAndStandbyTimeReachTheCatEyeAndShowWhenOpenedAgain() {
        WorldDevice cat = DeviceWorld.get().find("C129001");
        String light = "1".equals(cat.getSetting("bBellLight")) ? "on" : "off";
        String toggled = light.equals("on") ? "off" : "on";
        JVCatSettingActivity settings = C1Steps.openCatSettings("c1disp1@example.com", "C129001");
        JVDisplaySettingActivity display = C1Steps.open(settings, 0, JVDisplaySettingActivity.class);
        C1Steps.waitShows(display, 0, light);

        C1Steps.press(display, 0);
        C1Steps.waitShows(display, 0, toggled);
        C1Steps.press(display, 1);
        C1Steps.pick(0);
        C1Steps.waitShows(display, 1, "15 seconds");

        C1Steps.back(display, settings);
        JVDisplaySettingActivity again = C1Steps.open(settings, 0, JVDisplaySettingActivity.class);
        C1Steps.waitShows(again, 1, "15 seconds");
        assertEquals(toggled, C1Steps.shows(again, 0));
        assertEquals("15", cat.getSetting("nSuspendTime"));
        settings.onBackPressed();
    }
}
