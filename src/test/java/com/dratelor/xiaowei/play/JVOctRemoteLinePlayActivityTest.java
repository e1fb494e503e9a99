package com.dratelor.xiaowei.play;

import static com.dratelor.xiaowei.play.PlayScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dratelor.xiaowei.R;

import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An OCT camera's recordings on the timeline (O267000001 today: 08:00:00 normal 300 s, 09:30:15 alarm 20 s). */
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

    /** The full-screen button turns the timeline sideways: the landscape bar shows, the recording plays on and
     *  the bar's speed opens the speed list. */
    @Test
    public void fullScreenButtonTurnsTheTimelineSidewaysAndItPlaysOn() {
        JVBaseRemoteLinePlayActivity a = PlayScreens.openTimeline(JVOctRemoteLinePlayActivity.class,
                "play27l@example.com", "O267000001");
        assertTrue(a.findViewById(R.id.current_speed).isShown()); // the portrait bar's speed, in its speed control
        assertEquals(1, Collections.frequency(PlayScreens.shownTexts(a.getWindow().getDecorView()), "1.0X"));
        PlayScreens.tap(a.findViewById(R.id.fullscreen_vbtn));
        PlayScreens.turn(a);
        assertTrue(a.findViewById(R.id.remote_horizon_bar_line).isShown());
        assertFalse(a.findViewById(R.id.remote_vertical_bar_line).isShown());
        TextView time = a.findViewById(R.id.select_time);
        String now = time.getText().toString();
        waitFor(() -> !now.equals(time.getText().toString()));

        TextView speed = a.findViewById(R.id.current_speed_hor); // the one speed label in landscape
        assertEquals(Collections.singletonList("1.0X"), PlayScreens.shownTexts(a.getWindow().getDecorView()).stream()
                .filter(t -> t.endsWith("X")).collect(Collectors.toList()));
        assertEquals("1.0X", speed.getText().toString());
        PlayScreens.tap(speed);
        assertTrue(a.findViewById(R.id.speed_listview).isShown());
    }
}
