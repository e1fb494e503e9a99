package com.dratelor.xiaowei.octset;

import static org.junit.Assert.assertEquals;

import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JVOCTSetMainActivityTest {

    @Test
    public void settingsOpenFromTheListConnectAndLeadToTheAlarmScreen() {
        JVMainActivity main = C1Steps.openList("octset1@example.com", "O200000001");
        JVOCTSetMainActivity settings =
                C1Steps.start(JVOCTSetMainActivity.class, C1Steps.settingsFromMenu(main, "O200000001"));
        assertEquals(5, C1Steps.list(settings).getAdapter().getCount());
        TestHosts.waitUntil(() -> !settings.isFinishing());
        C1Steps.open(settings, 0, JVOCTSetAlarmSettingsActivity.class);
    }
}
