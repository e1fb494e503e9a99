package com.dratelor.xiaowei.play;

import static com.dratelor.xiaowei.play.PlayScreens.waitFor;

import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J27: an OCT camera's recordings on the timeline (O267000001 today: 08:00:00 300 s, 09:30:15 20 s). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class JVOctRemoteLinePlayActivityTest {

    @After
    public void close() {
        PlayScreens.closeAll();
    }

    @Test
    public void playerRemoteButtonPlaysTheDayOnTheTimelineAndSeeksToAPickedRecording() {
        PlaySupport.setUpPhone();
        JVMultiPlayActivity player = PlayScreens.openMultiPlayer(PlayScreens.tapDevice("play27o@example.com", "O267000001"));
        player.findViewById(R.id.btn_remote).performClick();
        JVOctRemoteLinePlayActivity a = PlayScreens.openWithSurfaces(JVOctRemoteLinePlayActivity.class,
                TestHosts.nextStarted(player));
        ListView list = a.findViewById(R.id.videolist);
        TextView time = a.findViewById(R.id.select_time);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && time.getText().toString().startsWith("08:00:0"));

        list.performItemClick(null, 1, 1);
        waitFor(() -> time.getText().toString().startsWith("09:30:1"));
    }
}
