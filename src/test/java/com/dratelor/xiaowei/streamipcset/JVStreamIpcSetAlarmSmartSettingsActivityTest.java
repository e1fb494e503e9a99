package com.dratelor.xiaowei.streamipcset;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** The alarm light, from the device list's settings (sent to the device by its number). */
    @Test
    public void alarmLightReachesTheCameraAndShowsWhenOpenedAgain() {
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamlight1@example.com", "S341000001");
        JVStreamIpcSetAlarmActivityTest.switchOnSeenAgain(() -> row(settings, R.id.oiv_light_alarm), "S341000001", "bAlarmLight");
    }

    @Test
    public void alarmSoundReachesTheCameraAndShowsWhenOpenedAgain() {
        JVStreamIpcSetMainActivity settings = JVStreamIpcSetAlarmActivityTest.settings("streamsound1@example.com", "S341000001");
        JVStreamIpcSetAlarmActivityTest.switchOnSeenAgain(() -> row(settings, R.id.oiv_sound_alarm), "S341000001", "bAlarmSound");
    }
}
