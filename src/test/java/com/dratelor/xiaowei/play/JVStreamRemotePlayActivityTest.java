package com.dratelor.xiaowei.play;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static com.dratelor.xiaowei.play.PlayScreens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dratelor.view.ConnectView;
import com.dratelor.view.Ruler;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A stream camera's SD-card recordings from a file list (S367000001 today: 08:00:00 300 s, 09:30:15 20 s). */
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
    public void aRowOrTimePickedFromTheListPlaysThatRecording() {
        JVStreamRemotePlayActivity a = open("play26p@example.com");
        ListView list = a.findViewById(R.id.videolist);
        plays(a, 300); // the first recording

        pick(a, 1); // the list pauses it; the 09:30:15 recording
        plays(a, 20);

        // the list's ruler dragged an hour back (12 dp a 12-minute block): 08:30, in the first recording
        tap(a.findViewById(R.id.right_btn));
        Ruler ruler = a.findViewById(R.id.ruler);
        assertTrue(ruler.isShown());
        PlayScreens.assertInWindow(ruler);
        float hour = 60 * a.getResources().getDisplayMetrics().density;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 + hour, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + hour, 10, 0));
        plays(a, 300);

        assertTrue(list.isShown()); // the list stays while it plays
        PlayScreens.tapRow(list, 1);
        plays(a, 20);
        pick(a, 0); // the first row plays the first
        plays(a, 300);
    }

    /** Until the recording of that length plays: its frame count on the bar, the connection up again (the bar keeps
     *  the last recording's position until the first frame). */
    private static void plays(JVStreamRemotePlayActivity a, int frames) {
        SeekBar progress = a.findViewById(R.id.playback_vseekback);
        ConnectView connect = a.findViewById(R.id.connectview);
        waitFor(() -> progress.getMax() == frames && connect.isRealConnected());
    }

    /** The file list opened from the top bar and a row picked. */
    private static void pick(JVStreamRemotePlayActivity a, int row) {
        tap(a.findViewById(R.id.right_btn));
        ListView list = a.findViewById(R.id.videolist);
        waitFor(() -> list.isShown() && list.getChildCount() == 2);
        PlayScreens.tapRow(list, row);
    }

    @Test
    public void playerRemoteButtonListsTheDaysRecordingsAndPlaysTheFirst() {
        JVStreamRemotePlayActivity a = open("play26s@example.com");
        ListView list = a.findViewById(R.id.videolist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        plays(a, 300);
        assertFalse(PlayScreens.shownTexts(a.getWindow().getDecorView()).contains("PTZ")); // no live player's buttons
    }

    /** A snapshot taken while a recording plays leaves its speed: one second of it a tick of the device (100 ms). */
    @Test
    public void captureWhilePlayingKeepsTheRecordingAtItsSpeed() {
        JVStreamRemotePlayActivity a = open("play26c@example.com");
        plays(a, 300);
        SeekBar progress = a.findViewById(R.id.playback_vseekback);
        tap(a.findViewById(R.id.capture_vbtn));
        int from = progress.getProgress();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(progress.getProgress() - from < 20); // about 10 at its speed, 40 at four times
    }
}
