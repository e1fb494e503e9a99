package com.dratelor.xiaowei.play;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static com.dratelor.xiaowei.play.PlayScreens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J26: a stream camera's SD-card recordings from a file list (S367000001 today: 08:00:00 300 s, 09:30:15 20 s). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class JVStreamRemotePlayActivityTest {

    @After
    public void close() {
        PlayScreens.closeAll();
    }

    private static JVStreamRemotePlayActivity open(String user) {
        PlaySupport.setUpPhone();
        JVMultiPlayActivity player = PlayScreens.openMultiPlayer(PlayScreens.tapDevice(user, "S367000001"));
        PlayScreens.waitStreamSettings(player);
        PlayScreens.tap(player.findViewById(R.id.btn_remote));
        Intent remote = TestHosts.nextStarted(player);
        return PlayScreens.openWithSurfaces(JVStreamRemotePlayActivity.class, remote);
    }

    @Test
    public void aRowPickedAfterThePlaybackEndedIsTheOneThatPlays() {
        JVStreamRemotePlayActivity a = open("play26p@example.com");
        SeekBar progress = a.findViewById(R.id.playback_vseekback);
        ConnectView connect = a.findViewById(R.id.connectview);
        waitFor(() -> progress.getMax() == 300 && progress.getProgress() > 0);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(progress).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(progress);
        progress.setProgress(298);
        drag.onStopTrackingTouch(progress);
        waitFor(() -> connect.getConnectState() == 36); // the first file ended, then the 20 s one: play over
        tap(a.findViewById(R.id.right_btn));
        ListView list = a.findViewById(R.id.videolist);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0)); // the 08:00 recording
        tap(a.findViewById(R.id.link_play_area));
        waitFor(() -> progress.getMax() == 300 && progress.getProgress() > 0);
    }

    @Test
    public void playerRemoteButtonListsTheDaysRecordingsAndPlaysTheFirst() {
        JVStreamRemotePlayActivity a = open("play26s@example.com");
        ListView list = a.findViewById(R.id.videolist);
        SeekBar progress = a.findViewById(R.id.playback_vseekback);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        waitFor(() -> progress.getMax() == 300 && progress.getProgress() > 0);
        assertFalse(PlayScreens.shownTexts(a.getWindow().getDecorView()).contains("PTZ")); // no live player's buttons
    }
}
