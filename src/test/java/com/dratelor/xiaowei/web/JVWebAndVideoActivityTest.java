package com.dratelor.xiaowei.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.play.PlayScreens;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** The video square's web video (no present caller sets videoSquare, so the screen is opened with the Intent
 *  that WebActivity sends for a page's live video link). */
@RunWith(RobolectricTestRunner.class)
public class JVWebAndVideoActivityTest {

    /** Full screen turns the phone; the video fills the screen without the top bar. */
    @Test
    public void fullScreenTurnsTheVideoSideways() {
        // the portrait layout listener (setPlayWH) sets layout params on every layout, which asks for the next one:
        // frames come only as the clock moves, not all at once in an idle main looper
        ShadowChoreographer.setPaused(true);
        String host = TestHosts.cloud().getHostPort();
        Intent live = new Intent(RuntimeEnvironment.getApplication(), JVWebAndVideoActivity.class)
                .putExtra("linkUrl", "http://" + host + "/square").putExtra("rtmp", "rtmp://" + host + "/live/A5678_1")
                .putExtra("cloudnum", "A5678").putExtra("channel", "1").putExtra("vmode", "live");
        ActivityController<JVWebAndVideoActivity> screen = Robolectric.buildActivity(JVWebAndVideoActivity.class, live).setup();
        assertTrue(screen.get().findViewById(R.id.left_btn).isShown());
        assertFalse(screen.get().findViewById(R.id.loadfailed_layout).isShown()); // only a failed load shows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen is drawn
        PlayScreens.tap(screen.get().findViewById(R.id.fullscreen_btn));

        JVWebAndVideoActivity video = PlayScreens.turn(screen);
        assertFalse(video.findViewById(R.id.left_btn).isShown());
        assertTrue(video.findViewById(R.id.fullscreen_btn).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PlayScreens.assertInWindow(video.findViewById(R.id.fullscreen_btn)); // the way back to portrait
    }

    /** A page's replay link opens the replay; the screen resumes and is left before its video surface
     *  exists, and neither the delayed restart nor the pause touches a player that is not there yet. */
    @Test
    public void replayLeftBeforeItsSurfaceExistsClosesCleanly() {
        ShadowChoreographer.setPaused(true); // as above: frames only as the clock moves
        String host = TestHosts.cloud().getHostPort();
        Intent vod = new Intent(RuntimeEnvironment.getApplication(), JVWebAndVideoActivity.class)
                .putExtra("linkUrl", "http://" + host + "/square").putExtra("rtmp", "http://" + host + "/vod/A5678_1.mp4")
                .putExtra("cloudnum", "A5678").putExtra("channel", "1").putExtra("vmode", "vod").putExtra("isvod", true);
        ActivityController<JVWebAndVideoActivity> screen = Robolectric.buildActivity(JVWebAndVideoActivity.class, vod).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the restart posted by onResume
        screen.pause().stop().destroy();
        assertTrue(screen.get().isDestroyed());
    }
}
