package com.dratelor.xiaowei.play;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J27: an OCT camera's recordings on the timeline (O267000001 today: 08:00:00 normal 300 s, 09:30:15 alarm 20 s). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class JVOctRemoteLinePlayActivityTest {

    @After
    public void close() {
        PlayScreens.closeAll();
    }

    @Test
    public void alarmListPlaysTheDaysAlarmRecordingAndTheFileListAPickedOne() {
        PlayScreens.timelinePlaysTheAlarmAndAPickedRecording(JVOctRemoteLinePlayActivity.class, "play27o@example.com", "O267000001");
    }
}
