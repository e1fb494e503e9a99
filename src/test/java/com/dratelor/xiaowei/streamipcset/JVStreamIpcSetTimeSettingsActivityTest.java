package com.dratelor.xiaowei.streamipcset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamIpcSetTimeSettingsActivityTest {

    private static OptionItemView zone(JVStreamIpcSetMainActivity settings) {
        return (OptionItemView) JVStreamIpcSetAlarmActivityTest.open(settings, R.id.oiv_language_time_zone,
                JVStreamIpcSetTimeSettingsActivity.class).findViewById(R.id.oiv_time_zone);
    }

    @Test
    public void timeZoneReachesTheCameraAndShowsWhenOpenedAgain() throws Exception {
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamtime1@example.com", "S343000001");
        String utc7 = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.array_time_zone)[5];
        OptionItemView zone = zone(settings);

        tap(zone);
        C1Steps.pick(5);
        TestHosts.waitUntil(() -> utc7.equals(zone.getContent()));
        // the date is shown in the chosen format (DD/MM/YYYY)
        C1Steps.chooseDayFirstDate(zone.getRootView());

        assertEquals("7", DeviceWorld.get().find("S343000001").getSetting("timezone"));
        assertEquals(utc7, zone(settings).getContent());
    }
}
