package com.dratelor.xiaowei.cloudipcset;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.SeekBar;

import com.dratelor.xiaowei.R;
import com.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

@RunWith(RobolectricTestRunner.class)
public class JVDeviceAlarmSettingActivityTest {

    private final WorldDevice camera = DeviceWorld.get().find("A369001");

    @Test
    public void pushSensitivityAndScheduleReachTheCameraAndShowWhenOpenedAgain() {
        JVDeviceSettingActivity settings = C1Steps.openSettings("c1alarm1@example.com", "A369001");
        JVDeviceAlarmSettingActivity alarm = C1Steps.open(settings, 0, JVDeviceAlarmSettingActivity.class);
        // the push state read from the camera, not the row's state before the settings are read
        C1Steps.waitShows(alarm, 1, "1".equals(camera.getSetting("bAlarmEnable")) ? "on" : "off");
        String push = C1Steps.shows(alarm, 1);

        C1Steps.press(alarm, 1);
        C1Steps.waitShows(alarm, 1, push.equals("on") ? "off" : "on");

        C1Steps.press(alarm, 5);
        Dialog sensitivity = ShadowDialog.getLatestDialog();
        ((SeekBar) sensitivity.findViewById(R.id.seekbar)).setProgress(77);
        C1Steps.confirm();
        C1Steps.waitShows(alarm, 5, "80");

        JVDeviceAlarmTimeActivity schedule = C1Steps.open(alarm, 2, JVDeviceAlarmTimeActivity.class);
        C1Steps.press(schedule, 1);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.hourwheel)).setCurrentItem(8);
        C1Steps.confirm();

        JVDeviceAlarmSettingActivity again = C1Steps.open(settings, 0, JVDeviceAlarmSettingActivity.class);
        C1Steps.waitShows(again, 2, "08:00-23:59");
        assertEquals(push.equals("on") ? "off" : "on", C1Steps.shows(again, 1));
        assertEquals("80", C1Steps.shows(again, 5));
        assertEquals("80", camera.getSetting("nMDSensitivity"));
    }

    @Test
    public void alarmLightAndSoundReachTheCameraAndShowWhenOpenedAgain() {
        JVDeviceSettingActivity settings = C1Steps.openSettings("c1alarm2@example.com", "A369001");
        JVDeviceAlarmSettingActivity alarm = C1Steps.open(settings, 0, JVDeviceAlarmSettingActivity.class);
        JVDeviceAlarmIntelligenceSettingActivity smart =
                C1Steps.open(alarm, 9, JVDeviceAlarmIntelligenceSettingActivity.class);
        C1Steps.waitShows(smart, 3, "0".equals(camera.getSetting("bAlarmLight")) ? "off" : "on");
        String light = C1Steps.shows(smart, 3);
        String sound = C1Steps.shows(smart, 4);

        C1Steps.press(smart, 3);
        C1Steps.waitShows(smart, 3, light.equals("on") ? "off" : "on");
        C1Steps.press(smart, 4);
        C1Steps.waitShows(smart, 4, sound.equals("on") ? "off" : "on");

        JVDeviceAlarmIntelligenceSettingActivity again =
                C1Steps.open(alarm, 9, JVDeviceAlarmIntelligenceSettingActivity.class);
        C1Steps.waitShows(again, 3, light.equals("on") ? "off" : "on");
        assertEquals(sound.equals("on") ? "off" : "on", C1Steps.shows(again, 4));
    }

    @Test
    public void theScreensOpenedAfterTheScheduleGetTheCameraSettings() {
        JVDeviceSettingActivity settings = C1Steps.openSettings("c1alarm3@example.com", "A369001");
        JVDeviceAlarmSettingActivity alarm = C1Steps.open(settings, 0, JVDeviceAlarmSettingActivity.class);
        JVDeviceAlarmTimeActivity schedule = C1Steps.open(alarm, 2, JVDeviceAlarmTimeActivity.class);
        C1Steps.back(schedule, alarm);

        // the smart arming screen gets the camera's settings, not an empty text
        C1Steps.open(alarm, 9, JVDeviceAlarmIntelligenceSettingActivity.class, "bAlarmLight");
    }
}
