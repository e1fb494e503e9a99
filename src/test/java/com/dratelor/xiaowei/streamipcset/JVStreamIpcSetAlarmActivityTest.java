package com.dratelor.xiaowei.streamipcset;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.function.Supplier;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;
import standin.devices.WorldDevice;

@RunWith(RobolectricTestRunner.class)
public class JVStreamIpcSetAlarmActivityTest {

    /** Opens the camera's settings from the device list. */
    static JVStreamIpcSetMainActivity settings(String user, String number) {
        return C1Steps.openSettings(JVStreamIpcSetMainActivity.class, user, number);
    }

    /** Presses the row once it shows (again, until the settings are read) and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        Intent[] next = new Intent[1];
        C1Steps.drain(from);
        TestHosts.waitUntil(() -> {
            if (!from.findViewById(row).isShown()) {
                return false;
            }
            tap(from.findViewById(row));
            return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
        });
        return C1Steps.start(screen, next[0]);
    }

    /** Switches the row on; the camera then holds 1 under its key, and the row opened again shows it on. */
    static void switchOnSeenAgain(Supplier<OptionItemView> row, String number, String key) {
        OptionItemView item = row.get();
        tap(item);
        TestHosts.waitUntil(item::isChecked);

        assertEquals("1", DeviceWorld.get().find(number).getSetting(key));
        assertEquals(true, row.get().isChecked());
    }

    /** Opens the alarm screen; its switch of that id. */
    private static OptionItemView alarmSwitch(JVStreamIpcSetMainActivity settings, int id) {
        return (OptionItemView) open(settings, R.id.oiv_alarm_setting, JVStreamIpcSetAlarmActivity.class).findViewById(id);
    }

    /** Picks the alarm mode (0 motion detection, 1 motion tracking); its rows show once the camera has it on. */
    private static void alarmMode(JVStreamIpcSetAlarmActivity alarm, int mode) {
        tap(alarm.findViewById(R.id.oiv_select_alarm_mode));
        C1Steps.pick(mode);
        TestHosts.waitUntil(() -> alarm.findViewById(mode == 1 ? R.id.ll_alarm_track : R.id.ll_alarm_detect).isShown());
    }

    /** Opens the camera's settings again from the device list (read from the camera), then its alarm screen. */
    private static JVStreamIpcSetAlarmActivity alarmOpenedAgain(JVMainActivity main, String number) {
        JVStreamIpcSetMainActivity settings = C1Steps.start(JVStreamIpcSetMainActivity.class,
                C1Steps.settingsFromMenu(main, number));
        return open(settings, R.id.oiv_alarm_setting, JVStreamIpcSetAlarmActivity.class);
    }

    @Test
    public void motionDetectionSwitchReachesTheCameraAndShowsWhenOpenedAgain() {
        JVStreamIpcSetMainActivity settings = settings("streamalarm1@example.com", "S300000001");
        OptionItemView detect = alarmSwitch(settings, R.id.oiv_detect_switch);
        boolean was = detect.isChecked();

        tap(detect);
        TestHosts.waitUntil(() -> detect.isChecked() != was);

        assertEquals(was ? "0" : "1", DeviceWorld.get().find("S300000001").getSetting("bMDEnable"));
        assertEquals(!was, alarmSwitch(settings, R.id.oiv_detect_switch).isChecked());
        for (int row : new int[] {R.id.oiv_track_switch, R.id.oiv_track_sensitivity, R.id.oiv_track_duration}) {
            assertFalse(detect.getRootView().findViewById(row).isShown()); // this camera has no tracking
        }
    }

    @Test
    public void sensitivityRowsShowTheCamerasValues() {
        JVStreamIpcSetAlarmActivity alarm = open(settings("streamsens1@example.com", "S340000001"),
                R.id.oiv_alarm_setting, JVStreamIpcSetAlarmActivity.class);
        WorldDevice camera = DeviceWorld.get().find("S340000001");
        OptionItemView detect = (OptionItemView) alarm.findViewById(R.id.oiv_detect_sensitivity);
        TestHosts.waitUntil(() -> camera.getSetting("nMDSensitivity").equals(detect.getContent()));
        assertEquals(camera.getSetting("mtrack_sens"),
                ((OptionItemView) alarm.findViewById(R.id.oiv_track_sensitivity)).getContent());
    }

    @Test
    public void theCameraIsInTheChosenAlarmModeOnlyWhenOpenedAgain() {
        JVMainActivity main = C1Steps.openList("streamtrack1@example.com", "S340000001");
        JVStreamIpcSetAlarmActivity alarm = alarmOpenedAgain(main, "S340000001");
        OptionItemView track = (OptionItemView) alarm.findViewById(R.id.oiv_track_switch);
        OptionItemView detect = (OptionItemView) alarm.findViewById(R.id.oiv_detect_switch);

        alarmMode(alarm, 1);

        assertEquals(true, track.isChecked());
        assertEquals(false, detect.isChecked());
        assertFalse(detect.isShown()); // the detection rows are not tracking mode's
        assertEquals("1", DeviceWorld.get().find("S340000001").getSetting("bMoveTrackEn"));
        alarm = alarmOpenedAgain(main, "S340000001");
        assertTrue(alarm.findViewById(R.id.ll_alarm_track).isShown());
        assertFalse(alarm.findViewById(R.id.ll_alarm_detect).isShown());

        alarmMode(alarm, 0);

        alarm = alarmOpenedAgain(main, "S340000001");
        assertTrue(alarm.findViewById(R.id.ll_alarm_detect).isShown());
        assertFalse(alarm.findViewById(R.id.ll_alarm_track).isShown());
    }

    @Test
    public void chosenTrackingDurationReachesTheCamera() {
        JVStreamIpcSetMainActivity settings = settings("streamtrack2@example.com", "S340000001");
        JVStreamIpcSetAlarmActivity alarm = open(settings, R.id.oiv_alarm_setting, JVStreamIpcSetAlarmActivity.class);
        alarmMode(alarm, 1);

        tap(alarm.findViewById(R.id.oiv_track_duration));
        C1Steps.pick(3);

        TestHosts.waitUntil(() -> "30".equals(DeviceWorld.get().find("S340000001").getSetting("mtrack_track_sec")));
    }
}
