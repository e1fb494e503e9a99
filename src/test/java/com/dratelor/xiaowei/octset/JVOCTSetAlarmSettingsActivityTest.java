package com.dratelor.xiaowei.octset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVOCTSetAlarmSettingsActivityTest {

    /** Opens the alarm screen and waits until it shows the camera's motion detection. */
    private static OptionItemView detection(JVOCTSetMainActivity settings) {
        JVOCTSetAlarmSettingsActivity alarm = C1Steps.open(settings, 0, JVOCTSetAlarmSettingsActivity.class);
        OptionItemView sensitivity = (OptionItemView) alarm.findViewById(R.id.oiv_detect_sensitivity);
        TestHosts.waitUntil(() -> !sensitivity.getContent().isEmpty());
        return (OptionItemView) alarm.findViewById(R.id.oiv_detect_switch);
    }

    @Test
    public void motionDetectionSwitchReachesTheCameraAndShowsWhenOpenedAgain() {
        JVOCTSetMainActivity settings = C1Steps.openSettings(JVOCTSetMainActivity.class,
                "octalarm1@example.com", "O200000001");
        OptionItemView on = detection(settings);
        boolean was = on.isChecked();

        tap(on);
        TestHosts.waitUntil(() -> C1Steps.text(R.string.devset_dev_success).equals(C1Steps.toast()));

        assertEquals(!was, detection(settings).isChecked());
    }

    @Test
    public void alarmScreenShowsTheCamerasMotionDetection() {
        OptionItemView on = detection(C1Steps.openSettings(JVOCTSetMainActivity.class, "octalarm2@example.com",
                "O244000001"));
        JSONObject md = DeviceWorld.get().find("O244000001").getOctConfig("mdetect_get_param");

        assertEquals(md.getString("sensitivity"),
                ((OptionItemView) on.getRootView().findViewById(R.id.oiv_detect_sensitivity)).getContent());
        assertEquals(md.getBooleanValue("bEnable"), on.isChecked());
        assertTrue(on.isShown()); // detection mode shows its rows, not another mode's
        assertFalse(on.getRootView().findViewById(R.id.oiv_track_switch).isShown());
        assertFalse(on.getRootView().findViewById(R.id.oiv_invade_switch).isShown());
    }

    /** Opens the alarm screen and waits until it shows the camera's motion tracking; its switch. */
    private static OptionItemView tracking(JVOCTSetMainActivity settings) {
        JVOCTSetAlarmSettingsActivity alarm = C1Steps.open(settings, 0, JVOCTSetAlarmSettingsActivity.class);
        OptionItemView duration = (OptionItemView) alarm.findViewById(R.id.oiv_track_duration);
        OptionItemView sensitivity = (OptionItemView) alarm.findViewById(R.id.oiv_detect_sensitivity);
        TestHosts.waitUntil(() -> !duration.getContent().isEmpty() && !sensitivity.getContent().isEmpty());
        return (OptionItemView) alarm.findViewById(R.id.oiv_track_switch);
    }

    /** Picks the alarm mode (0 motion detection, 1 motion tracking) and turns its switch on; waits for the answer. */
    private static void turnOn(OptionItemView on, int mode) {
        tap(on.getRootView().findViewById(R.id.oiv_select_alarm_mode));
        C1Steps.pick(mode);
        assertFalse(on.isChecked());
        ShadowToast.reset();
        tap(on);
        TestHosts.waitUntil(() -> C1Steps.text(R.string.devset_dev_success).equals(C1Steps.toast()));
    }

    @Test
    public void theCameraIsInTheChosenAlarmModeOnlyWhenOpenedAgain() {
        JVOCTSetMainActivity settings = C1Steps.openSettings(JVOCTSetMainActivity.class,
                "octtrack1@example.com", "O240000001");
        OptionItemView track = tracking(settings);
        turnOn(track, 1); // motion tracking: its rows only
        assertFalse(track.getRootView().findViewById(R.id.oiv_detect_switch).isShown());
        assertTrue(DeviceWorld.get().find("O240000001").getOctConfig("get_move_track").getBooleanValue("track_enable"));

        track = tracking(settings);
        OptionItemView detect = (OptionItemView) track.getRootView().findViewById(R.id.oiv_detect_switch);
        assertTrue(track.isChecked());
        assertFalse(detect.isChecked());

        turnOn(detect, 0);

        track = tracking(settings);
        assertTrue(((OptionItemView) track.getRootView().findViewById(R.id.oiv_detect_switch)).isChecked());
        assertFalse(track.isChecked());
    }
}
