package com.dratelor.xiaowei.streamcatset;

import static org.junit.Assert.assertEquals;

import com.dratelor.xiaowei.cloudipcset.C1Steps;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamDisplaySettingActivityTest {

    @Test
    public void screenOnRingingReachesTheCatEyeAndShowsWhenOpenedAgain() {
        JVStreamCatSettingActivity settings = C1Steps.openSettings(JVStreamCatSettingActivity.class,
                "streamcatdisplay1@example.com", "C244000001");
        JVStreamDisplaySettingActivity display = C1Steps.open(settings, 0, JVStreamDisplaySettingActivity.class);
        // the rows the screen handles
        assertEquals(Arrays.asList("Screen on when ringing", "Standby time"), C1Steps.names(C1Steps.list(display)));
        assertEquals("off", C1Steps.shows(display, 0));
        assertEquals("1 minute", C1Steps.shows(display, 1)); // the cat-eye's standby time (60 s)

        C1Steps.press(display, 0);
        C1Steps.waitShows(display, 0, "on");

        assertEquals("1", DeviceWorld.get().find("C244000001").getSetting("nRingAndLCD"));
        assertEquals("on", C1Steps.shows(C1Steps.open(settings, 0, JVStreamDisplaySettingActivity.class), 0));
    }
}
