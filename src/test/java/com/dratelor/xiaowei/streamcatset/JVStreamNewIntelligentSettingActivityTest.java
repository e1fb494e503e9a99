package com.dratelor.xiaowei.streamcatset;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamNewIntelligentSettingActivityTest {

    @Test
    public void wdrAndBellLightRowsSwitchWhatTheyNameAndShowWhenOpenedAgain() {
        JVStreamCatSettingActivity settings = C1Steps.openSettings(JVStreamCatSettingActivity.class,
                "streamcatsmart1@example.com", "C244000001");
        // opened from the list, the screen connects itself: the row shows once the cat-eye has answered
        ListView rows = C1Steps.list(settings);
        TestHosts.waitUntil(() -> {
            rows.setSelection(5); // scrolled down to it
            View row = rows.getChildAt(5 - rows.getFirstVisiblePosition());
            return row != null && row.findViewById(R.id.itermlayout).isShown();
        });
        JVStreamNewIntelligentSettingActivity smart = C1Steps.open(settings, 5, JVStreamNewIntelligentSettingActivity.class);

        assertEquals(Arrays.asList("Wide dynamic range", "Doorbell light", "Overwrite when full"),
                C1Steps.names(C1Steps.list(smart)));
        C1Steps.press(smart, "Wide dynamic range");
        C1Steps.waitShows(smart, 0, "on");
        C1Steps.press(smart, "Doorbell light");
        C1Steps.waitShows(smart, 1, "on");

        assertEquals("1", DeviceWorld.get().find("C244000001").getSetting("bEnableWdr"));
        assertEquals("1", DeviceWorld.get().find("C244000001").getSetting("bBellLight"));
        JVStreamNewIntelligentSettingActivity again = C1Steps.open(settings, 5, JVStreamNewIntelligentSettingActivity.class);
        assertEquals("on", C1Steps.shows(again, 0));
        assertEquals("on", C1Steps.shows(again, 1));
    }
}
