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

    private static OptionItemView sound(JVStreamIpcSetMainActivity settings) {
        JVStreamIpcSetAlarmActivity alarm = JVStreamIpcSetAlarmActivityTest.open(settings, R.id.oiv_alarm_setting,
                JVStreamIpcSetAlarmActivity.class);
        return (OptionItemView) JVStreamIpcSetAlarmActivityTest.open(alarm, R.id.oiv_smart_alarm_setting,
                JVStreamIpcSetAlarmSmartSettingsActivity.class).findViewById(R.id.oiv_sound_alarm);
    }

    @After
    public void close() {
        PlayScreens.closeAll();
    }

    /** J41: the alarm light, from the player's settings. */
    @Test
    public void alarmLightReachesTheCamera() {
        DeviceWorld.get().find("S341000001").putSetting("bSupportAlarmLight", "1");
        DeviceWorld.get().find("S341000001").putSetting("bAlarmLight", "0");
        JVStreamIpcSetAlarmActivity alarm = JVStreamIpcSetAlarmActivityTest.open(JVStreamIpcSetAlarmActivityTest.settingsFromPlayer(
                "streamlight1@example.com", "S341000001"), R.id.oiv_alarm_setting, JVStreamIpcSetAlarmActivity.class);
        OptionItemView light = (OptionItemView) JVStreamIpcSetAlarmActivityTest.open(alarm, R.id.oiv_smart_alarm_setting,
                JVStreamIpcSetAlarmSmartSettingsActivity.class).findViewById(R.id.oiv_light_alarm);

        light.performClick();
        TestHosts.waitUntil(light::isChecked);
        assertEquals("1", DeviceWorld.get().find("S341000001").getSetting("alarmLightStatus"));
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
