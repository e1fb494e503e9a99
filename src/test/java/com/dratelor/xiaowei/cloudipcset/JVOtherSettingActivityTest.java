package com.dratelor.xiaowei.cloudipcset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVOtherSettingActivityTest {

    @Test
    public void flipFullColourLedAndDistortionReachTheCameraAndShowWhenOpenedAgain() {
        JVDeviceSettingActivity settings = C1Steps.openSettings("c1other1@example.com", "A369001");
        JVOtherSettingActivity other = C1Steps.open(settings, 4, JVOtherSettingActivity.class);
        C1Steps.waitShows(other, 0, C1Steps.text(R.string.camera_normal));
        assertEquals("off", C1Steps.shows(other, 1));
        assertEquals("Auto", C1Steps.shows(other, 3));
        assertEquals("off", C1Steps.shows(other, 4));

        C1Steps.press(other, 0);
        C1Steps.chooseUpsideDown();
        C1Steps.waitShows(other, 0, C1Steps.text(R.string.camera_turn));
        C1Steps.press(other, 1);
        C1Steps.waitShows(other, 1, "on");
        C1Steps.press(other, 3);
        C1Steps.pick(2);
        C1Steps.waitShows(other, 3, "On");
        C1Steps.press(other, 4);
        C1Steps.waitShows(other, 4, "on");

        C1Steps.back(other, settings);
        JVOtherSettingActivity again = C1Steps.open(settings, 4, JVOtherSettingActivity.class);
        C1Steps.waitShows(again, 0, C1Steps.text(R.string.camera_turn));
        C1Steps.waitShows(again, 4, "on");
        assertEquals("on", C1Steps.shows(again, 1));
        assertEquals("On", C1Steps.shows(again, 3));
        // flipped upside down and mirrored: the picture turned round
        assertEquals("6", DeviceWorld.get().find("A369001").getSetting("effect_flag"));
    }

    @Test
    public void theFullColourHelpShownAgainClosesWithItsButtonAfterItsCountdown() {
        JVDeviceSettingActivity settings = C1Steps.openSettings("c1other2@example.com", "A369001");
        JVOtherSettingActivity other = C1Steps.open(settings, 4, JVOtherSettingActivity.class);
        TestHosts.waitUntil(() -> C1Steps.text(R.string.camera_normal).equals(C1Steps.shows(other, 0))
                || C1Steps.text(R.string.camera_turn).equals(C1Steps.shows(other, 0)));
        if ("on".equals(C1Steps.shows(other, 1))) {
            C1Steps.press(other, 1);
            C1Steps.waitShows(other, 1, "off");
        }
        String conflict = C1Steps.text(R.string.dev_set_night_light_conflict);

        // the help comes with full colour turned on; its countdown ends and the back key closes it
        C1Steps.press(other, 1);
        Dialog help = TestHosts.dialogShowing(conflict);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        help.onBackPressed();
        assertFalse(help.isShowing());
        C1Steps.waitShows(other, 1, "on");
        C1Steps.press(other, 1);
        C1Steps.waitShows(other, 1, "off");

        // shown again: once its countdown has ended, its button closes it
        C1Steps.press(other, 1);
        TestHosts.waitUntil(() -> TestHosts.dialogShowing(conflict) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tap(help.findViewById(R.id.btn_positive));
        assertFalse(help.isShowing());

        // full colour off again, as the camera was
        C1Steps.waitShows(other, 1, "on");
        C1Steps.press(other, 1);
        C1Steps.waitShows(other, 1, "off");
    }
}
