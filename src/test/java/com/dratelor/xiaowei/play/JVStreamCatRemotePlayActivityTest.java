package com.dratelor.xiaowei.play;

import static com.dratelor.xiaowei.play.PlayScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.devices.DeviceWorld;

/**
 * J26: a stream cat-eye's playback screen from its player's remote button (C267000001, whose row opens the player).
 * The screen plays only an alarm file it is given (its other starter, JVDevAlarmDetailActivity, is unreached): from
 * the player it opens on the player's connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class JVStreamCatRemotePlayActivityTest {

    @After
    public void close() {
        PlayScreens.closeAll();
    }

    @Test
    public void playerRemoteButtonOpensThePlaybackScreenOnThePlayersConnection() {
        JVStreamCatPlayActivity player = PlayScreens.openStreamCatPlayer("play26c@example.com", "C267000001"); // J18
        player.findViewById(R.id.remote_vbtn).performClick();
        Intent remote = TestHosts.nextStarted(player);
        assertEquals(JVStreamCatRemotePlayActivity.class.getName(), remote.getComponent().getClassName());
        assertTrue(remote.getBooleanExtra("connected", false));
        JVStreamCatRemotePlayActivity a = PlayScreens.openWithSurfaces(JVStreamCatRemotePlayActivity.class, remote);
        PlayScreens.waitFor(() -> ((ConnectView) a.findViewById(R.id.connectview)).isConnected());
        assertFalse(a.isFinishing());
        assertEquals(1, DeviceWorld.get().connectionsTo("C267000001"));
    }
}
