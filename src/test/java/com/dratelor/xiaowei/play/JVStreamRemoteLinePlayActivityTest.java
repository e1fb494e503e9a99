package com.dratelor.xiaowei.play;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A stream camera with time points (S367000002 today: 08:00:00 normal 300 s, 09:30:15 alarm 20 s) on the timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class JVStreamRemoteLinePlayActivityTest {

    @After
    public void close() {
        PlayScreens.closeAll();
    }

    @Test
    public void alarmListPlaysTheDaysAlarmRecordingAndTheFileListAPickedOne() {
        PlayScreens.timelinePlaysTheAlarmAndAPickedRecording(JVStreamRemoteLinePlayActivity.class, "play27s@example.com", "S367000002");
    }
}
