package com.dratelor.xiaowei.doorbell.set;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceWorld;

@RunWith(RobolectricTestRunner.class)
public class JVDoorbellSetAlarmActivityTest {

    /** Opens the doorbell's settings from the device list. */
    static JVDoorbellSetMainActivity settings(String user, String number) {
        return C1Steps.openSettings(JVDoorbellSetMainActivity.class, user, number);
    }

    /** Presses the row, which shows its title (once the doorbell's config is read), and opens the screen it starts. */
    static <T extends Activity> T open(JVDoorbellSetMainActivity settings, int row, Class<T> screen) {
        Intent[] next = new Intent[1];
        C1Steps.drain(settings);
        assertNotEquals("", ((OptionItemView) settings.findViewById(row)).getTitle());
        TestHosts.waitUntil(() -> {
            tap(settings.findViewById(row));
            next[0] = shadowOf(settings).getNextStartedActivity();
            return next[0] != null && next[0].getStringExtra("config_data") != null;
        });
        return C1Steps.start(screen, next[0]);
    }

    /** The alarm screen's switch of that id. */
    private static OptionItemView alarmSwitch(JVDoorbellSetMainActivity settings, int id) {
        return (OptionItemView) open(settings, R.id.oiv_alarm_setting, JVDoorbellSetAlarmActivity.class).findViewById(id);
    }

    private static OptionItemView pir(JVDoorbellSetMainActivity settings) {
        return alarmSwitch(settings, R.id.oiv_body_induction_alarm);
    }

    @Test
    public void pirSwitchReachesTheDoorbellAndTheCloudAndShowsWhenOpenedAgain() {
        JVDoorbellSetMainActivity settings = settings("doorbellpir1@example.com", "M100000001");
        assertFalse(settings.findViewById(R.id.oiv_sound_reply).isShown()); // no code of the list fills this row
        OptionItemView pir = pir(settings);
        boolean was = pir.isChecked();

        tap(pir);
        TestHosts.waitUntil(() -> pir.isChecked() != was);

        TestHosts.waitUntil(() -> (was ? "0" : "1").equals(DeviceWorld.get().find("M100000001").getSetting("bPirEnable")));
        assertEquals(!was, pir(settings).isChecked());
    }

    @Test
    public void bodyRecognitionKnockMessageTamperAndPowerSavingReachTheDoorbellAndShowWhenOpenedAgain() {
        JVDoorbellSetMainActivity settings = settings("doorbellalarm1@example.com", "M147000002");
        JVDoorbellSetAlarmActivity alarm = open(settings, R.id.oiv_alarm_setting, JVDoorbellSetAlarmActivity.class);
        int[] rows = {R.id.oiv_body_recognition_alarm, R.id.oiv_knock_message, R.id.oiv_forced_demolition_alarm,
                R.id.oiv_power_save};
        String[] names = {"bSMDEnable", "bKnockDoorNotice", "bDismantleAlarmEnable", "bPowerSaving"};
        int[] tips = {R.string.body_recognition_tip, R.string.knock_message_tip, 0, 0};

        for (int i = 0; i < rows.length; i++) {
            OptionItemView row = (OptionItemView) alarm.findViewById(rows[i]);
            tap(row);
            if (tips[i] != 0) {
                C1Steps.confirm(tips[i]);
            }
            String name = names[i];
            TestHosts.waitUntil(() -> row.isChecked() && "1".equals(DeviceWorld.get().find("M147000002").getSetting(name)));
        }

        for (int row : rows) {
            assertEquals(true, alarmSwitch(settings, row).isChecked());
        }
    }

    @Test
    public void recordIntervalAndLengthReachTheDoorbellAndShowWhenOpenedAgain() {
        JVDoorbellSetMainActivity settings = settings("doorbellrec1@example.com", "M147000002");
        JVDoorbellSetAlarmActivity alarm = open(settings, R.id.oiv_alarm_setting, JVDoorbellSetAlarmActivity.class);

        tap(alarm.findViewById(R.id.oiv_video_record_interval));
        C1Steps.pick(1);
        TestHosts.waitUntil(() -> "60".equals(DeviceWorld.get().find("M147000002").getSetting("nPirInterval")));
        tap(alarm.findViewById(R.id.oiv_video_record_duration));
        C1Steps.pick(3);
        TestHosts.waitUntil(() -> "30".equals(DeviceWorld.get().find("M147000002").getSetting("nRecTime")));

        JVDoorbellSetAlarmActivity again = open(settings, R.id.oiv_alarm_setting, JVDoorbellSetAlarmActivity.class);
        String s = again.getString(R.string.second_short);
        assertEquals("60" + s, ((OptionItemView) again.findViewById(R.id.oiv_video_record_interval)).getContent());
        assertEquals("30" + s, ((OptionItemView) again.findViewById(R.id.oiv_video_record_duration)).getContent());
    }
}
