package com.dratelor.xiaowei.play;

import static com.dratelor.xiaowei.play.PlayScreens.waitFor;

import com.dratelor.xiaowei.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class JVStreamCatPlayActivityTest {

    @After
    public void close() {
        PlayScreens.closeAll();
    }

    /** The active alarm of a stream cat-eye (K1), from its player: the cat-eye sounds it until it is stopped. */
    @Test
    public void activeAlarmSoundsOnTheCatEyeUntilStopped() {
        JVStreamCatPlayActivity player = PlayScreens.openStreamCatPlayer("play23c@example.com", "C264000001");
        PlayScreens.tap(player.findViewById(R.id.right_btn));
        waitFor(() -> DeviceWorld.get().live().isSoundingAlarm("C264000001"));
        PlayScreens.tap(player.findViewById(R.id.right_btn));
        waitFor(() -> !DeviceWorld.get().live().isSoundingAlarm("C264000001"));
    }
}
