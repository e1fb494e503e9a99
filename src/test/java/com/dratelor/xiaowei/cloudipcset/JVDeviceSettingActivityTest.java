package com.dratelor.xiaowei.cloudipcset;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dratelor.xiaowei.mydevice.JVMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JVDeviceSettingActivityTest {

    @Test
    public void theDeviceMenuOpensTheSettingsWhichReadTheDevice() {
        JVMainActivity main = C1Steps.openList("c1set1@example.com", "A369001");
        Intent intent = C1Steps.settingsFromMenu(main, "A369001");
        assertEquals(JVDeviceSettingActivity.class.getName(), intent.getComponent().getClassName());
        JVDeviceSettingActivity settings = C1Steps.start(JVDeviceSettingActivity.class, intent);
        assertEquals(5, C1Steps.list(settings).getAdapter().getCount());

        JVDeviceAlarmSettingActivity alarm = C1Steps.open(settings, 0, JVDeviceAlarmSettingActivity.class);
        assertEquals("on", C1Steps.shows(alarm, 1));
        assertEquals("50", C1Steps.shows(alarm, 5));
    }
}
