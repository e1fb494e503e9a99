package com.dratelor.xiaowei.streamipcset;

import static org.junit.Assert.assertEquals;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.play.PlayScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVStreamIpcSetAlarmSmartSettingsActivityTest {

    private static OptionItemView row(JVStreamIpcSetMainActivity settings, int id) {
        JVStreamIpcSetAlarmActivity alarm = JVStreamIpcSetAlarmActivityTest.open(settings, R.id.oiv_alarm_setting,
                JVStreamIpcSetAlarmActivity.class);
        return (OptionItemView) JVStreamIpcSetAlarmActivityTest.open(alarm, R.id.oiv_smart_alarm_setting,
                JVStreamIpcSetAlarmSmartSettingsActivity.class).findViewById(id);
    }

    @After
    public void close() {
        PlayScreens.closeAll();
    }

    /** J41: the alarm light, from the device list's settings (sent to the device by its number). */
    @Test
    public void alarmLightReachesTheCameraAndShowsWhenOpenedAgain() {
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamlight1@example.com", "S341000001");
        OptionItemView light = row(settings, R.id.oiv_light_alarm);

        light.performClick();
        TestHosts.waitUntil(light::isChecked);

        assertEquals("1", DeviceWorld.get().find("S341000001").getSetting("bAlarmLight"));
        assertEquals(true, row(settings, R.id.oiv_light_alarm).isChecked());
    }

    @Test
    public void alarmSoundReachesTheCameraAndShowsWhenOpenedAgain() {
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamsound1@example.com", "S341000001");
        OptionItemView sound = row(settings, R.id.oiv_sound_alarm);

        sound.performClick();
        TestHosts.waitUntil(sound::isChecked);

        assertEquals("1", DeviceWorld.get().find("S341000001").getSetting("bAlarmSound"));
        assertEquals(true, row(settings, R.id.oiv_sound_alarm).isChecked());
    }
}
