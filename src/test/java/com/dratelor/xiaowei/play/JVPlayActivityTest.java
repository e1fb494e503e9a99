package com.dratelor.xiaowei.play;

import static com.dratelor.xiaowei.play.PlayScreens.createSurfaces;
import static com.dratelor.xiaowei.play.PlayScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.gateway.Gateways;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.devices.DeviceWorld;
import standin.gateway.ZiYanGateway;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class JVPlayActivityTest {

    private JVPlayActivity opened;

    /** Leaves the player as the user does (back: it disconnects the camera first). */
    @After
    public void leavePlayer() {
        if (opened != null && !opened.isFinishing()) {
            opened.onBackPressed();
            waitFor(opened::isFinishing);
        }
        PlayScreens.closeAll();
    }

    private JVPlayActivity open(Intent play) {
        assertEquals(JVPlayActivity.class.getName(), play.getComponent().getClassName());
        opened = PlayScreens.keep(Robolectric.buildActivity(JVPlayActivity.class, play)).setup().get();
        createSurfaces(opened);
        return opened;
    }

    /** Waits until the player plays (connected, no link text, snapshots allowed). */
    private static void waitPlaying(JVPlayActivity player) {
        ConnectView view = player.findViewById(R.id.connectview);
        waitFor(() -> view.isConnected() && !view.linkState.isShown() && player.findViewById(R.id.capture_vbtn).isEnabled());
    }

    /** A cat-eye tapped in the list opens the single-channel player, which wakes it (by its number) and plays. */
    @Test
    public void tappedCatEyeWakesAndPlaysInTheSingleChannelPlayer() {
        Intent play = PlayScreens.tapDevice("play18c@example.com", "C366001");
        JVPlayActivity player = open(play);
        waitPlaying(player);
        assertEquals(1, DeviceWorld.get().connectionsTo("C366001"));
        assertFalse(PlayScreens.shownTexts(player.getWindow().getDecorView()).contains("Pause")); // no playback bars
    }

    /** The full-screen button turns the player sideways (the landscape bar shows, the video plays on), and the
     *  landscape bar's button turns it upright again. */
    @Test
    public void fullScreenButtonTurnsThePlayerSidewaysAndItPlaysOn() {
        JVPlayActivity player = open(PlayScreens.tapDevice("play18l@example.com", "C366001"));
        waitPlaying(player);
        PlayScreens.tap(player.findViewById(R.id.fullscreen_vbtn));
        PlayScreens.turn(player);
        assertTrue(player.findViewById(R.id.play_horizon_bar).isShown());
        assertFalse(player.findViewById(R.id.play_vertical_bar).isShown());
        assertTrue(((ConnectView) player.findViewById(R.id.connectview)).isConnected());
        assertEquals(1, DeviceWorld.get().connectionsTo("C366001"));

        PlayScreens.tap(player.findViewById(R.id.fullscreen_hbtn));
        PlayScreens.turn(player);
        assertTrue(player.findViewById(R.id.play_vertical_bar).isShown());
    }

    /**
     * The cat-eye's active alarm button sounds the cat-eye's alarm, which stops by itself after 10 s (the button
     * is then back to start); started again, a second press stops it.
     */
    @Test
    public void activeAlarmButtonStartsAndStopsTheCatEyesAlarm() {
        JVPlayActivity player = open(PlayScreens.tapDevice("play23c@example.com", "C366001"));
        waitPlaying(player);
        PlayScreens.tap(player.findViewById(R.id.right_btn));
        waitFor(() -> DeviceWorld.get().live().isSoundingAlarm("C366001"));
        ImageView icon = player.findViewById(R.id.iv_right);
        waitFor(() -> !DeviceWorld.get().live().isSoundingAlarm("C366001")
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_alarm_normal);
        PlayScreens.tap(player.findViewById(R.id.right_btn));
        waitFor(() -> DeviceWorld.get().live().isSoundingAlarm("C366001"));
        PlayScreens.tap(player.findViewById(R.id.right_btn));
        waitFor(() -> !DeviceWorld.get().live().isSoundingAlarm("C366001"));
    }

    /** The cat-eye's password was changed elsewhere; the player tells the user the cat-eye needs a firmware update. */
    @Test
    public void wrongCatEyePasswordShowsTheAppsPrompt() {
        Intent play = PlayScreens.tapDevice("play18d@example.com", "C366001");
        DeviceWorld.get().find("C366001").setPassword("changed1");
        try {
            JVPlayActivity player = open(play);
            String expected = player.getString(R.string.connfailed_auth_cat);
            waitFor(() -> TestHosts.dialogShowing(expected) != null);
        } finally {
            DeviceWorld.get().find("C366001").setPassword("123456");
        }
    }

    /** The door lock paired with the cat-eye (on the account's gateway) opens from the cat-eye's video. */
    @Test
    public void doorLockPairedWithTheCatEyeOpensFromItsVideo() {
        Intent play = PlayScreens.tapDevice("play25@example.com", "C366001");
        ZiYanGateway.Device lock = new ZiYanGateway.Device(0x6601L, ZiYanGateway.DEVICE_LOCK, -1, 1, "LK-1", "246813");
        // set up earlier in the gateway screens: the lock joined to the account's gateway, bound and paired with the cat-eye
        Gateways.join("R6600001", lock);
        Gateways.pairLock("0000000000006601", "R6600001", "pw066", "C366001");

        JVPlayActivity player = open(play);
        View lockButton = player.findViewById(R.id.yt_vbtn);
        // the lock shows once the video plays; the player then switches the cat-eye's stream, whose video starts
        // again and greys the lock a moment: the user taps once the lock stays
        long[] since = {Long.MAX_VALUE};
        waitFor(() -> {
            boolean lockShown = lockButton.isEnabled()
                    && shadowOf(lockButton.getBackground()).getCreatedFromResId() == R.drawable.icon_gw_gatelock;
            since[0] = !lockShown ? Long.MAX_VALUE : Math.min(since[0], System.currentTimeMillis());
            return System.currentTimeMillis() - since[0] > 500;
        });
        PlayScreens.tap(lockButton);
        String tip = player.getString(R.string.gw_lock_unlock_tips);
        waitFor(() -> TestHosts.dialogShowing(tip) != null); // after the gateway's answer (a progress dialog shows first)
        PlayScreens.tap(TestHosts.dialogShowing(tip).findViewById(R.id.btn_positive)); // the tip: "I know"
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.fl_content) != null); // the PIN dialog
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fl_content)).getChildAt(0)).setText("246813");
        PlayScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        waitFor(lock::isUnlocked);
        Gateways.settle();
    }
}
