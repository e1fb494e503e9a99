package com.dratelor.xiaowei.cloudcatset;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.cloudipcset.JVTimeZoneSettingActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.DeviceListUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVCatSettingActivityTest {

    @Test
    public void theDeviceMenuWakesTheCatEyeAndOpensItsSettings() {
        JVMainActivity main = C1Steps.openList("c1cat1@example.com", "C129001");
        Intent intent = C1Steps.settingsFromMenu(main, "C129001");
        assertEquals(JVCatSettingActivity.class.getName(), intent.getComponent().getClassName());
        // the list learns where the sleeping cat-eye is from its broadcasts; the settings wake it there
        TestHosts.waitUntil(() -> !"".equals(DeviceListUtil.getDeviceByNum("C129001").getIp()));
        JVCatSettingActivity settings = C1Steps.start(JVCatSettingActivity.class, intent);
        assertEquals(5, C1Steps.list(settings).getAdapter().getCount());
        C1Steps.open(settings, 4, JVAboutCatActivity.class);
        settings.onBackPressed();
    }

    @Test
    public void theTimeZoneReachesTheCatEyeAndShowsWhenOpenedAgain() {
        JVCatSettingActivity settings = C1Steps.openCatSettings("c1cat2@example.com", "C129001");
        JVTimeZoneSettingActivity zone = C1Steps.open(settings, 1, JVTimeZoneSettingActivity.class);
        C1Steps.waitShows(zone, 0, "GMT+08:00");
        C1Steps.press(zone, 0);
        C1Steps.pick(3);
        C1Steps.waitShows(zone, 0, "GMT+09:00");

        C1Steps.back(zone, settings);
        JVTimeZoneSettingActivity again = C1Steps.open(settings, 1, JVTimeZoneSettingActivity.class);
        C1Steps.waitShows(again, 0, "GMT+09:00");
        assertEquals("9", DeviceWorld.get().find("C129001").getSetting("timezone"));
        settings.onBackPressed();
    }
}
