package com.dratelor.xiaowei.streamipcset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamIpcSetMainActivityTest {

    @Test
    public void settingsOpenFromTheListReadTheCameraAndLeadToTheAlarmScreen() {
        JVMainActivity main = C1Steps.openList("streamset1@example.com", "S300000001");
        JVStreamIpcSetMainActivity settings =
                C1Steps.start(JVStreamIpcSetMainActivity.class, C1Steps.settingsFromMenu(main, "S300000001"));
        Intent[] next = new Intent[1];
        TestHosts.waitUntil(() -> {
            tap(settings.findViewById(R.id.oiv_alarm_setting));
            return (next[0] = shadowOf(settings).getNextStartedActivity()) != null;
        });
        assertEquals(JVStreamIpcSetAlarmActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void titleBarBackLeavesTheSettingsWhenTheCameraDoesNotAnswer() {
        JVMainActivity main = C1Steps.openList("streamset2@example.com", "S300000001");
        Intent intent = C1Steps.settingsFromMenu(main, "S300000001");
        DeviceWorld.get().find("S300000001").setOnline(false);
        JVStreamIpcSetMainActivity settings = C1Steps.start(JVStreamIpcSetMainActivity.class, intent);

        tap(settings.findViewById(R.id.left_btn));
        assertTrue(settings.isFinishing());
    }
}
