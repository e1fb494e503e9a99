package com.dratelor.xiaowei.doorbell.set;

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
public class JVDoorbellSetAlarmActivityTest {

    /** Presses the alarm row (once the doorbell's config is read) and opens the alarm screen; its PIR switch. */
    private static OptionItemView pir(JVDoorbellSetMainActivity settings) {
        Intent[] next = new Intent[1];
        C1Steps.drain(settings);
        TestHosts.waitUntil(() -> {
            settings.findViewById(R.id.oiv_alarm_setting).performClick();
            next[0] = shadowOf(settings).getNextStartedActivity();
            return next[0] != null && next[0].getStringExtra("config_data") != null;
        });
        return (OptionItemView) C1Steps.start(JVDoorbellSetAlarmActivity.class, next[0])
                .findViewById(R.id.oiv_body_induction_alarm);
    }

    @Test
    public void pirSwitchReachesTheDoorbellAndTheCloudAndShowsWhenOpenedAgain() {
        JVDoorbellSetMainActivity settings = C1Steps.start(JVDoorbellSetMainActivity.class, C1Steps.settingsFromMenu(
                C1Steps.openList("doorbellpir1@example.com", "M100000001"), "M100000001"));
        OptionItemView pir = pir(settings);
        boolean was = pir.isChecked();

        pir.performClick();
        TestHosts.waitUntil(() -> pir.isChecked() != was);

        TestHosts.waitUntil(() -> (was ? "0" : "1").equals(DeviceWorld.get().find("M100000001").getSetting("bPirEnable")));
        assertEquals(!was, pir(settings).isChecked());
    }
}
