package com.dratelor.xiaowei.cloudcatset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

@RunWith(RobolectricTestRunner.class)
public class JVAboutCatActivityTest {

    @Test
    public void theCatEyeTellsItsVersionUpgradesAndPowersOff() {
        WorldDevice cat = DeviceWorld.get().find("C129002");
        JVCatSettingActivity settings = C1Steps.openCatSettings("c1about1@example.com", "C129002");
        JVAboutCatActivity about = C1Steps.open(settings, 4, JVAboutCatActivity.class);

        C1Steps.press(about, 0);
        C1Steps.confirm(R.string.cat_version_info);
        C1Steps.confirm(R.string.newest_content);
        TestHosts.waitUntil(() -> C1Steps.text(R.string.cat_update_success).equals(C1Steps.toast()));
        assertEquals("V1.0.9", cat.getVersion());

        C1Steps.press(about, 3);
        C1Steps.confirm(R.string.sure_to_poweroff);
        assertTrue(about.isFinishing());
        assertFalse(cat.isOnline());
    }
}
