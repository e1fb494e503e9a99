package com.dratelor.xiaowei.streamipcset;

import static org.junit.Assert.assertEquals;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamIpcSetAlarmSmartSettingsActivityTest {

    private static OptionItemView sound(JVStreamIpcSetMainActivity settings) {
        JVStreamIpcSetAlarmActivity alarm = JVStreamIpcSetAlarmActivityTest.open(settings, R.id.oiv_alarm_setting,
                JVStreamIpcSetAlarmActivity.class);
        return (OptionItemView) JVStreamIpcSetAlarmActivityTest.open(alarm, R.id.oiv_smart_alarm_setting,
                JVStreamIpcSetAlarmSmartSettingsActivity.class).findViewById(R.id.oiv_sound_alarm);
    }

    @Test
    public void alarmSoundReachesTheCameraAndShowsWhenOpenedAgain() {
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamsound1@example.com", "S341000001");
        OptionItemView sound = sound(settings);

        sound.performClick();
        TestHosts.waitUntil(sound::isChecked);

        assertEquals("1", DeviceWorld.get().find("S341000001").getSetting("bAlarmSound"));
        assertEquals(true, sound(settings).isChecked());
    }
}
