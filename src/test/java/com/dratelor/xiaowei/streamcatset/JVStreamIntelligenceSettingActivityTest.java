package com.dratelor.xiaowei.streamcatset;

import static org.junit.Assert.assertEquals;

import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamIntelligenceSettingActivityTest {

    @Test
    public void pirSwitchReachesTheCatEyeAndShowsWhenOpenedAgain() {
        JVStreamCatSettingActivity settings = C1Steps.openSettings(JVStreamCatSettingActivity.class,
                "streamcatpir1@example.com", "C200000001");
        JVStreamIntelligenceSettingActivity smart = C1Steps.open(settings, 1, JVStreamIntelligenceSettingActivity.class);
        // one row for each setting the screen handles: file type, PIR, PIR time, mode, lens cover, friend alarm
        assertEquals(6, C1Steps.list(smart).getAdapter().getCount());
        String pir = C1Steps.shows(smart, 1);
        String flipped = pir.equals("on") ? "off" : "on";

        C1Steps.press(smart, 1);
        C1Steps.waitShows(smart, 1, flipped);

        assertEquals(flipped.equals("on") ? "1" : "0", DeviceWorld.get().find("C200000001").getSetting("bPirEnable"));
        C1Steps.waitShows(C1Steps.open(settings, 1, JVStreamIntelligenceSettingActivity.class), 1, flipped);
    }
}
