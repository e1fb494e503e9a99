package com.dratelor.xiaowei.streamipcset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamIpcSetAlarmActivityTest {

    /** Presses the alarm row (once the settings are read) and opens the alarm screen; its detection switch. */
    private static OptionItemView detection(JVStreamIpcSetMainActivity settings) {
        Intent[] next = new Intent[1];
        C1Steps.drain(settings);
        TestHosts.waitUntil(() -> {
            settings.findViewById(R.id.oiv_alarm_setting).performClick();
            return (next[0] = shadowOf(settings).getNextStartedActivity()) != null;
        });
        return (OptionItemView) C1Steps.start(JVStreamIpcSetAlarmActivity.class, next[0])
                .findViewById(R.id.oiv_detect_switch);
    }

    @Test
    public void motionDetectionSwitchReachesTheCameraAndShowsWhenOpenedAgain() {
        JVStreamIpcSetMainActivity settings = C1Steps.start(JVStreamIpcSetMainActivity.class, C1Steps.settingsFromMenu(
                C1Steps.openList("streamalarm1@example.com", "S300000001"), "S300000001"));
        OptionItemView detect = detection(settings);
        boolean was = detect.isChecked();

        detect.performClick();
        TestHosts.waitUntil(() -> detect.isChecked() != was);

        assertEquals(was ? "0" : "1", DeviceWorld.get().find("S300000001").getSetting("bMDEnable"));
        assertEquals(!was, detection(settings).isChecked());
    }
}
