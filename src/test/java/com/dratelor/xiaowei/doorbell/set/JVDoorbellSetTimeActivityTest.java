package com.dratelor.xiaowei.doorbell.set;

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
public class JVDoorbellSetTimeActivityTest {

    private static OptionItemView zone(JVDoorbellSetMainActivity settings) {
        return (OptionItemView) JVDoorbellSetAlarmActivityTest.open(settings, R.id.oiv_language_time_zone,
                JVDoorbellSetTimeActivity.class).findViewById(R.id.oiv_time_zone);
    }

    @Test
    public void timeZoneReachesTheDoorbellAndShowsWhenOpenedAgain() throws Exception {
        JVDoorbellSetMainActivity settings = JVDoorbellSetAlarmActivityTest.settings("doorbelltime1@example.com", "M143000001");
        String utc7 = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.array_time_zone)[5];
        OptionItemView zone = zone(settings);

        tap(zone);
        C1Steps.pick(5);
        TestHosts.waitUntil(() -> utc7.equals(zone.getContent())
                && "7".equals(DeviceWorld.get().find("M143000001").getSetting("nTimeZone")));
        // the date is shown in the chosen format (DD/MM/YYYY)
        C1Steps.chooseDayFirstDate(zone.getRootView());

        assertEquals(utc7, zone(settings).getContent());
    }
}
